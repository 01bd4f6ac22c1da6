/*
 * Wraps a CalculateOrderPriceRequest with the receiver's name, phone and address, an order type, a
 * preferred time, notes and a source string. The constructor has package access, so code elsewhere
 * starts from builder(priceRequest), which seeds the price request before the other values are
 * chained in. No field is checked, so anything left unset is null in the built request and from
 * its getters.
 */
package dorronia.app.android.services.http;

public class ChargeOrderRequest {
    /**
     * Held by reference, so this request shares the same price request object, lists included,
     * with the code that built it.
     */
    private CalculateOrderPriceRequest priceRequest;
    private String receiverName;
    private String receiverPhone;
    private String receiverAddress;
    private Integer orderType;
    private Long preferredTime;
    private String notes;
    private String source;

    ChargeOrderRequest(CalculateOrderPriceRequest priceRequest, String receiverName, String receiverPhone,
                       String receiverAddress, Integer orderType, Long preferredTime, String notes, String source) {
        this.priceRequest = priceRequest;
        this.receiverName = receiverName;
        this.receiverPhone = receiverPhone;
        this.receiverAddress = receiverAddress;
        this.orderType = orderType;
        this.preferredTime = preferredTime;
        this.notes = notes;
        this.source = source;
    }

    public CalculateOrderPriceRequest getPriceRequest() {
        return priceRequest;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public Long getPreferredTime() {
        return preferredTime;
    }

    public String getNotes() {
        return notes;
    }

    public String getSource() {
        return source;
    }

    /**
     * Seeds the builder with priceRequest, which can still be replaced through priceRequest(...)
     * before build; passing null gives a request with no price data.
     */
    public static ChargeOrderRequestBuilder builder(CalculateOrderPriceRequest priceRequest) {
        return new ChargeOrderRequestBuilder()
                .priceRequest(priceRequest);
    }

    /**
     * Setters return the same builder, so calls chain in any order. build can run more than once,
     * each time creating a new request from the current values.
     */
    public static class ChargeOrderRequestBuilder {
        private CalculateOrderPriceRequest priceRequest;
        private String receiverName;
        private String receiverPhone;
        private String receiverAddress;
        private Integer orderType;
        private Long preferredTime;
        private String notes;
        private String source;

        ChargeOrderRequestBuilder() {
        }

        public ChargeOrderRequestBuilder priceRequest(CalculateOrderPriceRequest priceRequest) {
            this.priceRequest = priceRequest;
            return this;
        }

        public ChargeOrderRequestBuilder receiverName(String receiverName) {
            this.receiverName = receiverName;
            return this;
        }

        public ChargeOrderRequestBuilder receiverPhone(String receiverPhone) {
            this.receiverPhone = receiverPhone;
            return this;
        }

        public ChargeOrderRequestBuilder receiverAddress(String receiverAddress) {
            this.receiverAddress = receiverAddress;
            return this;
        }

        public ChargeOrderRequestBuilder orderType(Integer orderType) {
            this.orderType = orderType;
            return this;
        }

        public ChargeOrderRequestBuilder preferredTime(Long preferredTime) {
            this.preferredTime = preferredTime;
            return this;
        }

        public ChargeOrderRequestBuilder notes(String notes) {
            this.notes = notes;
            return this;
        }

        public ChargeOrderRequestBuilder source(String source) {
            this.source = source;
            return this;
        }

        public ChargeOrderRequest build() {
            return new ChargeOrderRequest(priceRequest, receiverName, receiverPhone, receiverAddress, orderType, preferredTime, notes, source);
        }

        /**
         * priceRequest is printed through its own toString. CalculateOrderPriceRequest does not
         * override toString, so it shows as a class name and hash code rather than its contents.
         */
        public String toString() {
            return "ChargeOrderRequest.ChargeOrderRequestBuilder(priceRequest=" + this.priceRequest + ", receiverName=" + this.receiverName + ", receiverPhone=" + this.receiverPhone + ", receiverAddress=" + this.receiverAddress + ", orderType=" + this.orderType + ", preferredTime=" + this.preferredTime + ", notes=" + this.notes + ", source=" + this.source + ")";
        }
    }
}
