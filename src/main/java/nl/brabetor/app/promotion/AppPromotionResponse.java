/*
 * Gson model for the promotion endpoint's reply, holding the app_promotion object.
 */
package nl.brabetor.app.promotion;

import com.google.gson.annotations.SerializedName;

public class AppPromotionResponse {
    @SerializedName("app_promotion")
    public Promotion promotion;
}
