/*
 * Gson model for a promotion's click target. type selects the destination branch in
 * PromotionHandler.handlePromotionClick, which then reads id, page or url.
 */
package nl.brabetor.app.promotion;

import com.google.gson.annotations.SerializedName;

public class PromotionLink {
    @SerializedName("type")
    public String type;

    @SerializedName("id")
    public int id;

    @SerializedName("page")
    public int page;

    @SerializedName("url")
    public String url;

    /**
     * Missing from the JSON, this stays false, so the link is treated as internal.
     */
    @SerializedName("is_external")
    public boolean isExternal;

    public boolean isExternal() {
        return isExternal;
    }
}
