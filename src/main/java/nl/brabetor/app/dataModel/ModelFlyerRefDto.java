package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

/**
 * A store reference as carried by a flyer: the store's id and name.
 */
public class ModelFlyerRefDto {

    /**
     * 0 when store_id is absent, as Gson leaves an int at its default.
     */
    @SerializedName("store_id")
    private int store_id;

    @SerializedName("name")
    private String name;

    public int getStore_id() {
        return store_id;
    }

    public String getName() {
        return name;
    }
}
