package nl.brabetor.app.dataModel.modelCityes;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of the cities endpoints. items starts as an empty list, so an adapter holding a fresh
 * Response has no rows; callers may remove entries from it.
 */
public class Response {

    @SerializedName("items")
    private List<ItemsItem> items = new ArrayList<>();

    public List<ItemsItem> getItems() {
        return items;
    }
}
