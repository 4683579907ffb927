package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

/**
 * A saved flyer page; only its id is kept.
 */
public class ModelPage {

    /**
     * 0 when the JSON has no id, as Gson leaves an int at its default.
     */
    @SerializedName("id")
    private int id;

    public int getId() {
        return id;
    }
}
