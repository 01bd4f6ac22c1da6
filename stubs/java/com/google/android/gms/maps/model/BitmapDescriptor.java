// Stand-in for Google Play services maps' BitmapDescriptor: names a marker image by its drawable
// resource id; nothing is decoded.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
