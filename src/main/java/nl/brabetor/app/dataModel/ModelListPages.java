package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of users/current/bookmarks/pages: the saved flyer pages.
 */
public class ModelListPages {

    /**
     * Null when "items" is missing; callers get null, not an empty list.
     */
    @SerializedName("items")
    private List<ModelPage> items;

    public List<ModelPage> getItems() {
        return items;
    }
}
