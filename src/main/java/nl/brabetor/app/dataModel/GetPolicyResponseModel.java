package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

/**
 * Response of content/privacy; body holds the privacy policy as HTML.
 */
public class GetPolicyResponseModel {

    /**
     * Stays null if the JSON lacks "body", as Gson leaves missing fields unset.
     */
    @SerializedName("body")
    private String body;

    public String getBody() {
        return body;
    }
}
