package dorronia.app.android.services.ws;

import dorronia.app.android.utils.ValidationException;

/**
 * Base of the socket messages: holds the message's "data". WSResponseDeserializer builds the
 * subclass for the message type. Subclasses marked Validator get validate() run before delivery.
 */
public class WSResponse<T> {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Same rule as BusResponse.validate: a message without data is rejected.
     */
    public void validate() throws ValidationException {
        if (data == null) {
            throw new ValidationException("Response returned empty body");
        }
    }
}
