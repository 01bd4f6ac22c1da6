/*
 * Carries one network or socket result over the Otto bus: a body of type D, a status code, an
 * error text and a SUCCESS or ERROR type. Senders fill it through setters and post it, and
 * subscribers check isSuccess before reading getBody or getErrorMessage.
 */
package dorronia.app.android.services.otto;

import android.support.annotation.CallSuper;

import dorronia.app.android.utils.ValidationException;

public class BusResponse<D> {

    protected D body;
    private int code;
    private String error;
    /**
     * Defaults to SUCCESS, so an instance counts as successful until setType(ERROR) is called.
     */
    private TYPE type = TYPE.SUCCESS;

    public void setBody(D body) {
        this.body = body;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public TYPE getType() {
        return type;
    }

    public D getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return type == TYPE.SUCCESS;
    }

    /**
     * Throws IllegalStateException on a successful response; getError returns the same text
     * without that check.
     */
    public String getErrorMessage() {
        if (isSuccess()) {
            throw new IllegalStateException("Error method is called while request is success");
        }
        return error;
    }

    protected String getError() {
        return error;
    }

    /**
     * Subclasses that add checks must call super so the null-body rule still runs.
     */
    @CallSuper
    public void validate() throws ValidationException {
        if (body == null) {
            throw new ValidationException("Response returned empty body");
        }
    }

    public enum TYPE {
        SUCCESS,
        ERROR;
    }

}
