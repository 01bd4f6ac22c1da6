/*
 * Mutable holder pairing an order id with a picture URL string; setters store values as given,
 * getters return them, and either may be null.
 */
package dorronia.app.android.mainscreen.contractor.models;

public class UploadInProgressImageResponse {
    private Long orderId;
    private String pictureBeforeUrl;

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public void setPictureBeforeUrl(String pictureBeforeUrl) {
        this.pictureBeforeUrl = pictureBeforeUrl;
    }

    public Long getOrderId() {
        return orderId;
    }

    public String getPictureBeforeUrl() {
        return pictureBeforeUrl;
    }
}
