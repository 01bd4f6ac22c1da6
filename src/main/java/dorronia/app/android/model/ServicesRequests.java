/*
 * Service request options, each fixed to three flags and a label resource. NOW sets only
 * servicesNow and SUBSCRIPTION only servicesNext; neither sets servicesEvery, so isServicesEvery
 * is false for both.
 */
package dorronia.app.android.model;

import dorronia.app.android.R;
import dorronia.app.android.components.ResourceLinkEnum;

public enum ServicesRequests implements ResourceLinkEnum {
    NOW(true, false, false, R.string.now_this_storm),
    SUBSCRIPTION(false, true, false, R.string.subscription),
    ;

    private boolean servicesNow;
    private boolean servicesNext;
    private boolean servicesEvery;
    private int descriptionResourceId;

    /**
     * The flags are set only here and have no setters, so each constant's combination stays fixed.
     */
    ServicesRequests(boolean servicesNow, boolean servicesNext, boolean servicesEvery, int descriptionResourceId) {
        this.servicesNow = servicesNow;
        this.servicesNext = servicesNext;
        this.servicesEvery = servicesEvery;
        this.descriptionResourceId = descriptionResourceId;
    }

    public boolean isServicesNow() {
        return servicesNow;
    }

    public boolean isServicesNext() {
        return servicesNext;
    }

    public boolean isServicesEvery() {
        return servicesEvery;
    }

    @Override
    public int getDescriptionResourceId() {
        return descriptionResourceId;
    }
}
