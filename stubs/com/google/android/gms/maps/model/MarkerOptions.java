/*
 * Stand-in for the Maps model's MarkerOptions (com.google.android.gms.maps.model.MarkerOptions): the marker to add to a
 * map, its position and image.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
