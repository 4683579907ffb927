package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

/**
 * A sort strategy: alias is sent as sort_strategy, name is the label shown to the user.
 */
public class ModelSort {

    /**
     * alias is the value sent to the server; changing it changes the request, name only the label.
     */
    @SerializedName("alias")
    private String alias;

    @SerializedName("name")
    private String name;

    public ModelSort(String alias, String name) {
        this.alias = alias;
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public String getName() {
        return name;
    }
}
