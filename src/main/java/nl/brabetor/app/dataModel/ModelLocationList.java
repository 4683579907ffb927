/*
 * Gson fills items from the JSON items array; items stays null when that key is absent.
 */
package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of stores/{id}/locations.
 */
public class ModelLocationList {

    @SerializedName("items")
    private List<ModelLocation> items;

    public List<ModelLocation> getItems() {
        return items;
    }
}
