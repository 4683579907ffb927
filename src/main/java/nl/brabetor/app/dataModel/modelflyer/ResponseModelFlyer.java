/*
 * Holds one flyer as the API returns it: its store, validity period, pages, share link, tracking
 * pixels and whether impressions are tracked. Gson fills it from JSON, and as a Parcelable it can
 * be handed between Android components, with the Parcel constructor reading fields in the order
 * writeToParcel writes them. getStore gives callers a store object even when the stores list is
 * absent.
 */
package nl.brabetor.app.dataModel.modelflyer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import nl.brabetor.app.dataModel.DatePeriod;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.helper.Utility;

public class ResponseModelFlyer implements Parcelable {


    @SerializedName("_type")
    public String type;
    @SerializedName("store_id")
    private int storeId;
    @SerializedName("period")
    private DatePeriod period;
    @SerializedName("pages")
    private List<PagesItem> pages;

    @SerializedName("name")
    private String name;
    @SerializedName("store_name")
    private String storeName;
    @SerializedName("stores")
    public List<TypeStoreSimple> stores;

    @SerializedName("id")
    private int id;

    @SerializedName("share_url")
    public String shareUrl;

    @SerializedName("store_record_flyer_impressions")
    public boolean trackFlyerImpressions;

    @SerializedName("tracking_pixels")
    private List<String> trackingPixels;

    /**
     * The order here must match writeToParcel field for field; shareUrl is not part of the parcel,
     * so a rebuilt copy has it null.
     */
    protected ResponseModelFlyer(Parcel in) {
        type = in.readString();
        storeId = in.readInt();
        period = in.readParcelable(DatePeriod.class.getClassLoader());
        name = in.readString();
        stores = in.createTypedArrayList(TypeStoreSimple.CREATOR);
        storeName = in.readString();
        id = in.readInt();
        trackingPixels = in.createStringArrayList();
        // The boolean travels as an int, 1 for true and 0 for false; any other int reads back as
        // false.
        trackFlyerImpressions = in.readInt() == 1 ? true : false;
        pages = in.createTypedArrayList(PagesItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeInt(storeId);
        dest.writeParcelable(period, flags);
        dest.writeString(name);
        // Stores and pages are written as typed lists and read back through
        // TypeStoreSimple.CREATOR and PagesItem.CREATOR.
        dest.writeTypedList(stores);
        dest.writeString(storeName);
        dest.writeInt(id);
        dest.writeStringList(trackingPixels);
        dest.writeInt(trackFlyerImpressions ? 1 : 0);
        dest.writeTypedList(pages);
    }

    /**
     * Takes the first entry of stores. When Utility.isEmpty reports the list empty, it builds a
     * new TypeStoreSimple from storeId and storeName with null as the third argument; for example,
     * storeId 12 gives a store with id 12 and the flyer's store name.
     */
    public TypeStoreSimple getStore() {
        return !Utility.isEmpty(stores) ? stores.get(0) : new TypeStoreSimple(storeId, storeName, null);
    }

    public int getStoreId() {
        return storeId;
    }

    public DatePeriod getPeriod() {
        return period;
    }

    public List<PagesItem> getPages() {
        return pages;
    }

    public String getName() {
        return name;
    }

    public String getStoreName() {
        return storeName;
    }

    public int getId() {
        return id;
    }

    public List<String> getTrackingPixels() {
        return trackingPixels;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResponseModelFlyer> CREATOR = new Creator<ResponseModelFlyer>() {
        @Override
        public ResponseModelFlyer createFromParcel(Parcel in) {
            return new ResponseModelFlyer(in);
        }

        @Override
        public ResponseModelFlyer[] newArray(int size) {
            return new ResponseModelFlyer[size];
        }
    };
}
