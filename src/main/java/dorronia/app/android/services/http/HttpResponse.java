/*
 * Generic envelope for most HttpRemoteApi replies: the payload in data, an error string, and an
 * Integer success field, with plain accessors.
 */
package dorronia.app.android.services.http;

public class HttpResponse<D> {
    private D data;
    private String error;
    private Integer success;

    public void setData(D data) {
        this.data = data;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public D getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public Integer getSuccess() {
        return success;
    }
}
