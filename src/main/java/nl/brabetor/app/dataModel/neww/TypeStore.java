/*
 * Models a store item from JSON: logos, website, categories, a nested feed, content text, online
 * flyers and offer and location counts. Its constructors build it from an id and name, from a
 * ModelStore, or from a parcel.
 */
package nl.brabetor.app.dataModel.neww;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.dataModel.ModelCategory;
import nl.brabetor.app.dataModel.ModelImageMediaDto;
import nl.brabetor.app.dataModel.ModelStore;

public class TypeStore extends ItemTypeV2 {


    @SerializedName("logo")
    public ModelImageMediaDto logo;

    @SerializedName("logo_tn")
    public ModelImageMediaDto logoTn;

    @SerializedName("website_url")
    public String websiteUrl;

    @SerializedName("categories")
    public List<ModelCategory> categories;

    @SerializedName("feed")
    public FeedObject feed;

    @SerializedName("content")
    public String content;

    @SerializedName("online_flyers")
    public List<ItemTypeV2> onlineFliers;

    @SerializedName("offers_count")
    public int offersCount;

    @SerializedName("locations_count")
    public int locationsCount;

    public TypeStore(int storeId, String storeName) {
        this.id = storeId;
        this.name = storeName;
    }

    /**
     * Copies only logo, logoTn and categories; id and name keep their defaults.
     */
    public TypeStore(ModelStore store) {
        this.logo = store.getLogo();
        this.logoTn = store.getLogo_tn();
        this.categories = store.getCategories();
    }

    /**
     * Restores only what ItemTypeV2 reads from the parcel.
     */
    protected TypeStore(Parcel in) {
        super(in);
    }

    public TypeStore() {

    }

    /**
     * Creates the list on first use and stores it, so callers always get a non-null list, and
     * items added to it stay on this object.
     */
    public List<ItemTypeV2> getOnlineFliersList() {
        if (onlineFliers == null) {
            onlineFliers = new ArrayList<>();
        }
        return onlineFliers;
    }
}
