package nl.brabetor.app.dataModel.neww;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TypeFeaturedStore extends ItemTypeV2 {
	@SerializedName("online_offers")
	public FeedObject onlineOffers;

	@SerializedName("online_flyers")
	public FeedObject onlineFliers;


	/**
	 * A missing feed gives an empty list; a feed present without items gets an empty mutable one,
	 * so additions are kept.
	 */
	public List<ItemTypeV2> getOnlineFliersList(){
		if (onlineFliers == null) return new ArrayList<>();
		if (onlineFliers.items == null) onlineFliers.items = new ArrayList<>();
		return onlineFliers.items;
	}

	public List<ItemTypeV2> getOnlineOffersList(){
		if (onlineOffers == null) return new ArrayList<>();
		if (onlineOffers.items == null) onlineOffers.items = new ArrayList<>();
		return onlineOffers.items;
	}

	/**
	 * Get mixed data: flyers first, then a separator, then offers.
	 */
	public List<ItemTypeV2> getMixedData(){
		List<ItemTypeV2> fliers=getOnlineFliersList(), offers=getOnlineOffersList();
		List<ItemTypeV2> mixed = new ArrayList<>(fliers.size()+offers.size());

		mixed.addAll(fliers);
		mixed.add(new SeparatorContainer());
		mixed.addAll(offers);

		return mixed;
	}
}
