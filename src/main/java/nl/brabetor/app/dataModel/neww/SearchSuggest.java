/*
 * Search suggestions as two feeds: pinned flyers and product keywords.
 */
package nl.brabetor.app.dataModel.neww;

import com.google.gson.annotations.SerializedName;

public class SearchSuggest {
    @SerializedName("pinned_flyers")
    public FeedObject fliers;

    @SerializedName("product_keywords")
    public FeedObject keywords;
}
