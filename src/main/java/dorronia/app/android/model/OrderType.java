/*
 * Order timing choices, each with an id and a label resource; fromId maps ids back, with ASAP as
 * the default.
 */
package dorronia.app.android.model;

import dorronia.app.android.R;
import dorronia.app.android.components.ResourceLinkEnum;

public enum OrderType implements ResourceLinkEnum {
    ASAP(1, R.string.order_type_asap),
    AFTER_STORM(2, R.string.order_type_after_storm);

    private int id;
    private int descriptionResourceId;

    OrderType(final int id, int descriptionResourceId) {
        this.id = id;
        this.descriptionResourceId = descriptionResourceId;
    }

    /**
     * Never returns null: an unknown id such as 0 or 3 falls back to getDefault, which is ASAP.
     */
    public static OrderType fromId(final int id) {
        for (OrderType type : OrderType.values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        return getDefault();
    }

    public static OrderType getDefault() {
        return ASAP;
    }

    public int getId() {
        return id;
    }

    @Override
    public int getDescriptionResourceId() {
        return descriptionResourceId;
    }
}
