/*
 * Gson payload for a splash-screen click event that PromotionHandler sends as a JSON PUT body to
 * the clickstream service. All fields are set once through the constructor and never read back in
 * Java. Gson reads private fields by reflection, so every field is still serialized under its
 * @SerializedName key.
 */
package nl.brabetor.app.promotion;

import com.google.gson.annotations.SerializedName;

public class ClickMeasure {

    @SerializedName("type")
    private String type;

    @SerializedName("id")
    private String id;

    @SerializedName("event_group")
    private String eventGroup;

    @SerializedName("button_location")
    private String buttonLocation;

    /**
     * Null unless the promotion link is flagged external.
     */
    @SerializedName("external_link")
    private String externalLink;

    @SerializedName("identifier")
    private String identifier;

    @SerializedName("location_strategy")
    private String locationStrategy;

    public ClickMeasure(String type, String id, String eventGroup, String buttonLocation, String externalLink, String identifier, String locationStrategy) {
        this.type = type;
        this.id = id;
        this.eventGroup = eventGroup;
        this.buttonLocation = buttonLocation;
        this.externalLink = externalLink;
        this.identifier = identifier;
        this.locationStrategy = locationStrategy;
    }
}
