/*
 * Payload of the orders/isOpened call: an open flag and a user message, both read by Gson names
 * and both marked with the project's JsonRequired annotation.
 */
package dorronia.app.android.services.http;

import com.google.gson.annotations.SerializedName;

import dorronia.app.android.utils.JsonRequired;

public class IsOrdersOpen {

    @SerializedName("ordering_opened") @JsonRequired
    Boolean isOpen;

    @SerializedName("message") @JsonRequired
    String userMessage;

    public void setIsOpen(Boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }

    public Boolean getIsOpen() {
        return isOpen;
    }

    public String getUserMessage() {
        return userMessage;
    }
}
