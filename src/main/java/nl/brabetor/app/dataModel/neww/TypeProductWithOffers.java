/*
 * Gson model for a product item whose offers arrive as a nested FeedObject.
 */
package nl.brabetor.app.dataModel.neww;

import com.google.gson.annotations.SerializedName;

public class TypeProductWithOffers extends ItemTypeV2 {

    @SerializedName("offers")
    public FeedObject offers;

}
