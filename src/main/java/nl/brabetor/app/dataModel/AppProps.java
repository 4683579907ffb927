/*
 * Holds app properties parsed by Gson: a default locale, a default city with its GPS point, and a
 * country. The coordinate and city getters fall back to hard-coded values when the city or its GPS
 * block is missing. The mock methods overwrite fields of the parsed city in place.
 */
package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

public class AppProps {

    @SerializedName("default_locale")
    String defaultLocale;

    @SerializedName("default_city")
    private City defaultCity;

    @SerializedName("country")
    Country country;

    /**
     * Example: with no default_city in the JSON this returns 52.37; with a city whose gps block is
     * present it returns that block's lat.
     */
    public double getDefaultLatitude() {
        double latitude = 52.37;
        if (defaultCity != null && defaultCity.location != null) {
            latitude = defaultCity.location.latitude;
        }
        return latitude;
    }

    public double getDefaultLongitude() {
        double longitude = 4.89;
        if (defaultCity != null && defaultCity.location != null) {
            longitude = defaultCity.location.longitude;
        }
        return longitude;
    }

    public String getCity() {
        return this.defaultCity != null ? this.defaultCity.name : "Amsterdam";
    }

    public String getSlug() {
        return this.defaultCity != null ? this.defaultCity.slug : "amsterdam";
    }

    /**
     * Writes into the existing defaultCity rather than creating one, so it needs a parsed default
     * city; later getCity calls return the new name.
     */
    public void mockCity(String city) {
        this.defaultCity.name = city;
    }

    public void mockSlug(String slug) {
        this.defaultCity.slug = slug;
    }

    static class Country {
        @SerializedName("code")
        String code;

        @SerializedName("name")
        String name;
    }

    static class City {
        @SerializedName("id")
        int id;

        @SerializedName("country_code")
        String countryCode;

        @SerializedName("name")
        String name;

        @SerializedName("slug")
        String slug;

        @SerializedName("gps")
        Location location;
    }

    static class Location {
        @SerializedName("_type")
        String type;

        @SerializedName("lat")
        double latitude;

        @SerializedName("lon")
        double longitude;
    }
}
