/*
 * Part of the Maps stand-in (com.google.android.gms.maps): the Web Mercator projection of a map view, a world 256 dp
 * wide at zoom 0 and twice as wide at each next zoom level, to turn taps into points and fit areas into the view.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

final class MapProjection {

    private static final double TILE_DP = 256;

    private final View view;

    MapProjection(View view) {
        this.view = view;
    }

    /** The point under the pixel (x, y) of the view while the camera is at camera. */
    LatLng fromScreen(CameraPosition camera, float x, float y) {
        float density = view.getResources().getDisplayMetrics().density;
        double world = TILE_DP * Math.pow(2, camera.zoom);
        double px = worldX(camera.target.longitude) * world + (x - view.getWidth() / 2f) / density;
        double py = worldY(camera.target.latitude) * world + (y - view.getHeight() / 2f) / density;
        double longitude = px / world * 360 - 180;
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - py / world) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(latitude, longitude);
    }

    /**
     * The camera that shows all of bounds with paddingPx free on each side, at its centre; a view without a size yet
     * keeps the given zoom.
     */
    CameraPosition fit(LatLngBounds bounds, int paddingPx, float currentZoom) {
        double west = bounds.southwest.longitude;
        double east = bounds.northeast.longitude;
        double lngSpan = east >= west ? east - west : east - west + 360;
        LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                normalizeLongitude(west + lngSpan / 2));
        float zoom = currentZoom;
        float density = view.getResources().getDisplayMetrics().density;
        double widthDp = (view.getWidth() - 2 * paddingPx) / density;
        double heightDp = (view.getHeight() - 2 * paddingPx) / density;
        // A view not laid out yet keeps the zoom here. Real Maps instead throws
        // IllegalStateException for a bounds update on a map of size zero.
        if (widthDp > 0 && heightDp > 0) {
            double xFraction = lngSpan / 360;
            double yFraction = Math.abs(worldY(bounds.southwest.latitude) - worldY(bounds.northeast.latitude));
            double zoomX = xFraction > 0 ? log2(widthDp / (TILE_DP * xFraction)) : Double.MAX_VALUE;
            double zoomY = yFraction > 0 ? log2(heightDp / (TILE_DP * yFraction)) : Double.MAX_VALUE;
            zoom = (float) Math.min(Math.min(zoomX, zoomY), GoogleMap.MAX_ZOOM);
        }
        return new CameraPosition.Builder().target(center).zoom(zoom).build();
    }

    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double normalizeLongitude(double longitude) {
        return longitude > 180 ? longitude - 360 : longitude;
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
