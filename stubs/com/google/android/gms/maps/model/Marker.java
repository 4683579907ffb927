/*
 * Stand-in for the Maps model's Marker (com.google.android.gms.maps.model.Marker): a marker on the map, at the position
 * it was given or moved to.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private LatLng position;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
