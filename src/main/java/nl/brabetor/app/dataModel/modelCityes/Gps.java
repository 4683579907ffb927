package nl.brabetor.app.dataModel.modelCityes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

import nl.brabetor.app.dataModel.LocationPointModel;

/**
 * Coordinates {"lat": .., "lon": ..} of a city or a store location.
 */
public class Gps implements Serializable {

    private static final double EARTH_RADIUS_KM = 6371.0;

    @SerializedName("lat")
    private double lat;

    @SerializedName("lon")
    private double lon;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    /**
     * Great-circle (haversine) distance from the given point to these coordinates in km, with one
     * decimal, e.g. "2.4" (the decimal separator follows the default locale).
     */
    public String getDistance(LocationPointModel from) {
        double dLat = Math.toRadians(lat - from.lat);
        double dLon = Math.toRadians(lon - from.lon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(from.lat)) * Math.cos(Math.toRadians(lat))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double km = 2 * EARTH_RADIUS_KM * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return String.format(Locale.getDefault(), "%.1f", km);
    }
}
