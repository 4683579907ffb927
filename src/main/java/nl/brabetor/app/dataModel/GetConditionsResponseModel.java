package nl.brabetor.app.dataModel;

import com.google.gson.annotations.SerializedName;

/**
 * Response of content/conditions; body holds the terms as HTML.
 */
public class GetConditionsResponseModel {

    /**
     * Null when the response has no body field; Gson leaves it unset.
     */
    @SerializedName("body")
    private String body;

    public String getBody() {
        return body;
    }
}
