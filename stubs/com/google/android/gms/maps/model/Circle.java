/*
 * Stand-in for the Maps model's Circle (com.google.android.gms.maps.model.Circle): a circle on the map, with the
 * centre and radius (metres) it was given or moved to.
 */
package com.google.android.gms.maps.model;

public final class Circle {

    private LatLng center;
    private double radius;

    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
