/*
 * Order lifecycle states, each with a numeric value and three string resources: a short
 * description, a detailed text and the one returned by getDriverDescription. fromValue turns a
 * stored number back into a state, and isCurrent tells whether an order is still open.
 */
package dorronia.app.android.model;

import dorronia.app.android.R;
import dorronia.app.android.components.ResourceLinkEnum;

public enum OrderStatus implements ResourceLinkEnum {
    NEW(0, R.string.order_status_new, R.string.status_new_detailed, R.string.dummy),
    /**
     * ACCEPTED and IN_PROGRESS share one short description resource, so only their detailed and
     * driver texts tell them apart.
     */
    ACCEPTED(1, R.string.order_state, R.string.order_accepted_detailed, R.string.order_status_accepted_driver),
    IN_PROGRESS(2, R.string.order_state, R.string.order_in_progress_detailed, R.string.order_status_inprogress_driver),
    DONE(3, R.string.order_status_done, R.string.order_completed_details, R.string.order_status_done),
    CANCELED(4, R.string.order_status_canceled, R.string.order_canceled_details, R.string.order_status_canceled),
    SCHEDULED(5, R.string.order_status_scheduled, R.string.order_scheduled_details, R.string.order_status_scheduled),
    SUSPENDED(6, R.string.order_status_suspended, R.string.order_suspended_details, R.string.order_status_suspended),
    RESERVED(7, R.string.order_status_reserved, R.string.order_reserved_details, R.string.order_status_reserved)
    ;

    private final Integer value;
    private final int descriptionResourceId;
    private final int detailedResourceId;
    private final int driverDescription;

    OrderStatus(Integer value, int descriptionResourceId, int detailedResourceId, int driverDescription) {
        this.value = value;
        this.descriptionResourceId = descriptionResourceId;
        this.detailedResourceId = detailedResourceId;
        this.driverDescription = driverDescription;
    }

    public Integer getValue() {
        return value;
    }

    @Override
    public int getDescriptionResourceId() {
        return descriptionResourceId;
    }

    public int getDetailedResourceId() {
        return detailedResourceId;
    }

    public int getDriverDescription() {
        return driverDescription;
    }

    /**
     * Values run from 0 to 7; any other number returns null.
     */
    public static OrderStatus fromValue(int value) {
        for (OrderStatus type : OrderStatus.values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Compares numeric values, so every state except DONE and CANCELED, SUSPENDED and SCHEDULED
     * included, counts as current.
     */
    public boolean isCurrent() {
        return !value.equals(OrderStatus.DONE.getValue()) && !value.equals(OrderStatus.CANCELED.getValue());
    }
}
