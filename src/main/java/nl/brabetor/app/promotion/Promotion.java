package nl.brabetor.app.promotion;

import com.google.gson.annotations.SerializedName;

/**
 * Splash promotion: the image to show, where a tap leads, and id and name for the clickstream.
 */
public class Promotion {
    /**
     * Zero when the JSON has no id, the int default.
     */
    @SerializedName("id")
    public int id;

    /**
     * Part of the clickstream URLs; without it nothing is tracked.
     */
    @SerializedName("name")
    public String name;

    @SerializedName("image")
    public String image;

    @SerializedName("link")
    public PromotionLink link;
}
