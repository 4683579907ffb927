package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

/**
 * A category a store belongs to, as listed in the "categories" of a store.
 */
public class ModelCategory {

    /**
     * Missing fields deserialise as 0 for id and null for name and slug.
     */
    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("slug")
    public String slug;
}
