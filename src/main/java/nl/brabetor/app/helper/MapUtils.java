package nl.brabetor.app.helper;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Camera helpers for the radius map.
 */
public class MapUtils {

    /**
     * Mean radius of the earth in metres.
     */
    private static final double EARTH_RADIUS = 6371009;

    /**
     * Space in dp between the circle and the map's edges.
     */
    private static final int PADDING_DP = 16;

    /**
     * A camera move that fits the whole circle on the map. The bounds are the square around the
     * circle: for a 5 km radius at latitude 52 they reach about 0.045 degrees north and south and
     * 0.073 degrees east and west of the centre.
     */
    public static CameraUpdate getCameraBounds(Circle circle) {
        LatLng center = circle.getCenter();
        double latOffset = Math.toDegrees(circle.getRadius() / EARTH_RADIUS);
        double lonOffset = latOffset / Math.cos(Math.toRadians(center.latitude));

        LatLng southwest = new LatLng(center.latitude - latOffset, center.longitude - lonOffset);
        LatLng northeast = new LatLng(center.latitude + latOffset, center.longitude + lonOffset);
        return CameraUpdateFactory.newLatLngBounds(new LatLngBounds(southwest, northeast), ViewUtil.dpToPx(PADDING_DP));
    }
}
