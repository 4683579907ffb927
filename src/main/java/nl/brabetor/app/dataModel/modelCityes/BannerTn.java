package nl.brabetor.app.dataModel.modelCityes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Banner image of a city, {"_type": "image", "url": "..."}.
 */
public class BannerTn implements Serializable {

    /**
     * No accessors; the fields are only reached by Gson and Java serialization.
     */
    @SerializedName("_type")
    private String type;

    @SerializedName("url")
    private String url;
}
