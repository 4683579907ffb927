/*
 * Stand-in for the Maps CameraUpdate (com.google.android.gms.maps.CameraUpdate): a camera move, either to a point (at a
 * zoom, or keeping the zoom) or fitting an area into the map view.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int paddingPx;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int paddingPx) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.paddingPx = paddingPx;
    }

    /** The camera after this move, from the current camera and the map view's size. */
    CameraPosition apply(CameraPosition current, MapProjection projection) {
        if (bounds == null) {
            return new CameraPosition.Builder().target(target).zoom(Float.isNaN(zoom) ? current.zoom : zoom).build();
        }
        return projection.fit(bounds, paddingPx, current.zoom);
    }
}
