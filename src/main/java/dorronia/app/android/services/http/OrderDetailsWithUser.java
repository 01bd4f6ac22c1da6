/*
 * Order model adding user, vehicle and notification details to OrderDetails; instances come back
 * from the order endpoints in HttpRemoteApi. Picture paths are stored as received and passed
 * through Helper.getUploadUrl on each read. The two overridden string getters fold extra amounts
 * into the displayed totals: debt is added to price, and creditDriverFee is added to the driver
 * fee.
 */
package dorronia.app.android.services.http;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import dorronia.app.android.utils.Helper;

public class OrderDetailsWithUser extends OrderDetails {

    @SerializedName("notification_id")
    private Long notificationId;

    @SerializedName("name")
    private String name;

    @SerializedName("login")
    private String login;

    @SerializedName("profile_pic_url")
    private String driverProfilePicUrl;

    @SerializedName("vehicle_pic_url")
    private String vehiclePicUrl;

    /**
     * Null when the JSON key is absent; only used here to increase the displayed driver fee.
     */
    @Nullable
    @SerializedName("credit_driver_fee")
    private Double creditDriverFee;

    @SerializedName("vehicle_model")
    private String vehicleModel;

    public void setCreditDriverFee(@Nullable Double creditDriverFee) {
        this.creditDriverFee = creditDriverFee;
    }

    public void setDriverProfilePicUrl(String pic) {
        this.driverProfilePicUrl = pic;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setName(String name) {

        this.name = name;
    }

    public void setNotificationId(Long notificationId) {
        this.notificationId = notificationId;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public void setVehiclePicUrl(String vehiclePicUrl) {
        this.vehiclePicUrl = vehiclePicUrl;
    }

    public Long getNotificationId() {

        return notificationId;
    }

    public String getName() {
        return name;
    }

    public String getLogin() {
        return login;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    @Nullable
    public Double getCreditDriverFee() {
        return creditDriverFee;
    }

    /**
     * The setter stores the raw value, and the conversion through Helper.getUploadUrl happens on
     * every read.
     */
    public String getVehiclePicUrl() {
        return Helper.getUploadUrl(vehiclePicUrl);
    }

    public String getDriverProfilePicUrl() {
        return Helper.getUploadUrl(driverProfilePicUrl);
    }

    @Override
    public String getStrPrice() {
        // Debt is counted only when price exists. For example, debt 5.0 and price 20.0 format
        // 25.0, a null debt formats the price alone, and a null price yields null whatever the
        // debt.
        Double price;
        if (this.debt != null && this.price != null) {
            price = this.debt + this.price;
        } else if (this.price != null) {
            price = this.price;
        } else {
            price = null;
        }
        return Helper.formatPrice(price);
    }

    @Override
    public String getStrDriverFee() {
        // Same rule for the fee. For example, credit 3.0 and driverFee 12.0 format 15.0, and a
        // null driverFee passes null to formatPrice even when a credit is present.
        Double driverFee;
        if (this.creditDriverFee != null && this.driverFee != null) {
            driverFee = this.creditDriverFee + this.driverFee;
        } else if (this.driverFee != null) {
            driverFee = this.driverFee;
        } else {
            driverFee = null;
        }
        return Helper.formatPrice(driverFee);
    }
}
