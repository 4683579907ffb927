/*
 * Serializable holder for a location choice: selection type, city name, province, slug, a point
 * and a range that may be null. Two static strings hold key names, and toString prints every
 * instance field.
 */
package nl.brabetor.app.dataModel;

import java.io.Serializable;

public class ModelLocationSettings implements Serializable {
    public static String TagModelLocationSettings = "TagModelLocationSettings";
    public static String AUTO_SAVE = "LOCATIONS_AUTO_SAVE";

    public String selectType;
    public String cityName;
    public String province;
    public String slug;
    public LocationPointModel latLon;
    public Integer range;

    @Override
    public String toString() {
        return "ModelLocationSettings{" +
                "selectType='" + selectType + '\'' +
                ", cityName='" + cityName + '\'' +
                ", province='" + province + '\'' +
                ", slug='" + slug + '\'' +
                ", latLon=" + latLon +
                ", range=" + range +
                '}';
    }
}
