package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A chosen location point. Stored in the preferences as Gson JSON {"lat": .., "lon": ..} and
 * carried inside the Serializable ModelLocationSettings, so it is Serializable too.
 */
public class LocationPointModel implements Serializable {

    /**
     * Changing "lat" or "lon" makes points already stored read back as 0.0.
     */
    @SerializedName("lat")
    public double lat;

    @SerializedName("lon")
    public double lon;

    /**
     * Stored as given; no range check on lat or lon.
     */
    public LocationPointModel(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }
}
