/*
 * Stand-in for the Maps model's LatLngBounds (com.google.android.gms.maps.model.LatLngBounds): the rectangle between a
 * south-west and a north-east corner, for fitting the camera to an area.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        // There is no check here. Real LatLngBounds throws when the south latitude exceeds the
        // north.
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
