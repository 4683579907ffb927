package nl.brabetor.app.dataModel.neww;

import com.google.gson.annotations.SerializedName;

/**
 * Keyword with offers in it
 */
public class KeywordWithOffers extends TypeKeyword {
	@SerializedName("offers")
	public FeedObject offers;
}
