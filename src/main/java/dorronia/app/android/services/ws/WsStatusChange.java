/*
 * Status message posted through the UI proxy when the web socket opens or closes; the status can
 * be replaced after creation.
 */
package dorronia.app.android.services.ws;

public class WsStatusChange {

    private Status status;

    public WsStatusChange(Status status) {
        this.status = status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public enum Status {
        OPENED,
        CLOSED
    }
}
