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
	 * A missing feed gives an empty list, but a feed present without items still returns null.
	 */
	public List<ItemTypeV2> getOnlineFliersList(){
		return onlineFliers != null ? onlineFliers.items : new ArrayList<>();
	}

	public List<ItemTypeV2> getOnlineOffersList(){
		return onlineOffers != null ? onlineOffers.items : new ArrayList<>();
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
