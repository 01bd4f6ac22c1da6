// Stand-in for Google Play services maps' Marker: a marker kept in its map's list until removed.
// GoogleMap.performMarkerClick(Marker) clicks it as a touch on the map would.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> map;
    private final BitmapDescriptor icon;
    private final float zIndex;
    private LatLng position;
    private float rotation;
    private boolean visible = true;
    private Object tag;

    /**
     * Called by the map; the marker adds itself to the map's collection.
     */
    public Marker(MarkerOptions options, Collection<Marker> map) {
        this.map = map;
        this.position = options.position;
        this.icon = options.icon;
        this.zIndex = options.zIndex;
        map.add(this);
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "Marker{position=" + position + ", tag=" + tag + ", visible=" + visible + ", zIndex=" + zIndex
                + ", icon=" + (icon == null ? null : icon.getResourceId()) + "}";
    }
}
