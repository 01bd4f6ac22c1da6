/*
 * Driveway surfaces, each with a one-letter code and a string resource for its label; NULL carries
 * a null code and the default label.
 */
package dorronia.app.android.model;

import dorronia.app.android.R;
import dorronia.app.android.components.ResourceLinkEnum;

public enum DrivewayType implements ResourceLinkEnum {
    NULL(null, R.string.driveway_type_default),
    ASPHALT('a', R.string.driveway_type_asp),
    GRAVEL('g', R.string.driveway_type_gra),
    COBBLESTONE('c', R.string.driveway_type_cobblestone);

    private Character value;
    private int descriptionResourceId;

    DrivewayType(Character value, int descriptionResourceId) {
        this.value = value;
        this.descriptionResourceId = descriptionResourceId;
    }

    public Character getValue() {
        return value;
    }

    @Override
    public int getDescriptionResourceId() {
        return descriptionResourceId;
    }

    /**
     * A null value matches NULL, so only a code that no constant holds, such as 'x', returns null.
     */
    public static DrivewayType fromValue(Character value) {
        for (DrivewayType type : DrivewayType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }
}
