/*
 * Mutable holder pairing an order id with an OrderFee debt, carried on the bus by OnSetInProgress;
 * setters store values as given and getters return them unchecked.
 */
package dorronia.app.android.mainscreen.contractor.models;

import dorronia.app.android.services.http.OrderFee;

public class SetInProgressResponse {
    private OrderFee debt;
    private Long orderId;

    public void setDebt(OrderFee debt) {
        this.debt = debt;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Long getOrderId() {
        return orderId;
    }

    public OrderFee getDebt() {
        return debt;
    }
}
