/*
 * Gson writes its single field as the refresh_token JSON key.
 */
package nl.brabetor.app.network.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of auth/token/refresh.
 */
public class RefreshTokenRequestBody {

    /**
     * The annotation keeps that key if the field is renamed.
     */
    @SerializedName("refresh_token")
    private String refresh_token;

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
