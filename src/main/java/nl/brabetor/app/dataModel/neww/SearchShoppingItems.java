/*
 * Pairs the offer hits and the product keyword hits of one shopping search.
 */
package nl.brabetor.app.dataModel.neww;

import com.google.gson.annotations.SerializedName;

public class SearchShoppingItems {
    @SerializedName("offers")
    public SearchHit offers;

    @SerializedName("product_keywords")
    public SearchHit keywords;
}
