/*
 * Gson maps one JSON location object onto three nested parts. The address holds the street, zip
 * code and city as text, gps uses the shared Gps type for the coordinates, and city is an object
 * that carries its own name.
 */
package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

import nl.brabetor.app.dataModel.modelCityes.Gps;

/**
 * One location (branch) of a store: its address, coordinates and city.
 */
public class ModelLocation {

    @SerializedName("address")
    private Address address;

    @SerializedName("gps")
    private Gps gps;

    /**
     * Filled from the top-level "city" object, which is separate from the plain "city" string
     * inside the address.
     */
    @SerializedName("city")
    private City city;

    public Address getAddress() {
        return address;
    }

    public Gps getGps() {
        return gps;
    }

    public City getCity() {
        return city;
    }

    public static class Address {
        @SerializedName("street")
        private String street;

        @SerializedName("zip_code")
        private String zipCode;

        @SerializedName("city")
        private String city;

        public String getStreet() {
            return street;
        }

        public String getZipCode() {
            return zipCode;
        }

        public String getCity() {
            return city;
        }
    }

    public static class City {
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }
    }
}
