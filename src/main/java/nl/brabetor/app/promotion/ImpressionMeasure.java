/*
 * Gson payload for a splash-screen impression event. It is the click payload without button
 * location and external link, and PromotionHandler sends it as JSON when the banner image has
 * loaded.
 */
package nl.brabetor.app.promotion;

import com.google.gson.annotations.SerializedName;

public class ImpressionMeasure {

    @SerializedName("type")
    public String type;

    @SerializedName("id")
    public String id;

    @SerializedName("event_group")
    public String eventGroup;

    @SerializedName("identifier")
    public String identifier;

    /**
     * This field is private, unlike the others, but Gson still writes it because it reads fields
     * reflectively.
     */
    @SerializedName("location_strategy")
    private String locationStrategy;

    public ImpressionMeasure(String type, String id, String eventGroup, String identifier, String locationStrategy) {
        this.type = type;
        this.id = id;
        this.eventGroup = eventGroup;
        this.identifier = identifier;
        this.locationStrategy = locationStrategy;
    }
}
