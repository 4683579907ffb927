/*
 * A flyer item in a feed: its store, validity period, cover images in two formats, display flags
 * and whether impressions are tracked. Gson fills it from JSON, and it extends the parcel layout
 * of ItemTypeV2: the base fields come first, then the flyer fields in a fixed order that the
 * Parcel constructor and writeToParcel share.
 */
package nl.brabetor.app.dataModel.neww;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import nl.brabetor.app.dataModel.DatePeriod;
import nl.brabetor.app.dataModel.ModelDateRangeDto;
import nl.brabetor.app.dataModel.ModelImageMediaDto;
import nl.brabetor.app.dataModel.ModelImageMediaWebpDto;
import nl.brabetor.app.helper.Utility;

public class TypeFlier extends ItemTypeV2 implements Parcelable {


    private int store_id;

    @SerializedName("stores")
    public List<TypeStoreSimple> stores;

    private String store_name;

    private boolean ext_webview;

    private String webview_url;

    private DatePeriod period;

    private ModelImageMediaDto cover_tn;

    private ModelImageMediaWebpDto cover_tn_webp;

    private boolean spotlight;

    private boolean in_newest;

    private boolean popular_lt;

    private boolean popular;

    private boolean in_webview;

    @SerializedName("store_record_flyer_impressions")
    public boolean trackEnabled;

    /**
     * super(in) must run first because ItemTypeV2 wrote its four fields ahead of these; the stores
     * list is not in the parcel and comes back null.
     */
    protected TypeFlier(Parcel in) {
        super(in);
        store_id = in.readInt();
        store_name = in.readString();
        // Each boolean travels as one byte, 1 for true; any nonzero byte reads back as true.
        ext_webview = in.readByte() != 0;
        webview_url = in.readString();
        period = in.readParcelable(ModelDateRangeDto.class.getClassLoader());
        cover_tn = in.readParcelable(ModelImageMediaDto.class.getClassLoader());
        cover_tn_webp = in.readParcelable(ModelImageMediaWebpDto.class.getClassLoader());
        spotlight = in.readByte() != 0;
        in_newest = in.readByte() != 0;
        popular = in.readByte() != 0;
        popular_lt = in.readByte() != 0;
        in_webview = in.readByte() != 0;
        trackEnabled = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the base fields first mirrors super(in) in the Parcel constructor; popular is
        // written before popular_lt, matching the read order.
        super.writeToParcel(dest, flags);
        dest.writeInt(store_id);
        dest.writeString(store_name);
        dest.writeByte((byte) (ext_webview ? 1 : 0));
        dest.writeString(webview_url);
        dest.writeParcelable(period, flags);
        dest.writeParcelable(cover_tn, flags);
        dest.writeParcelable(cover_tn_webp, flags);
        dest.writeByte((byte) (spotlight ? 1 : 0));
        dest.writeByte((byte) (in_newest ? 1 : 0));
        dest.writeByte((byte) (popular ? 1 : 0));
        dest.writeByte((byte) (popular_lt ? 1 : 0));
        dest.writeByte((byte) (in_webview ? 1 : 0));
        dest.writeByte((byte) (trackEnabled ? 1 : 0));
    }

    /**
     * Returns the first store, or null when Utility.isEmpty reports the list empty, so callers
     * must handle a missing store.
     */
    public TypeStoreSimple getStoreItem(){
        return !Utility.isEmpty(stores) ? stores.get(0) : null;
    }

    public ModelImageMediaWebpDto getCover_tn_webp() {
        return cover_tn_webp;
    }

    public String getStore_name() {
        return store_name;
    }

    public boolean isExt_webview() {
        return ext_webview;
    }

    public String getWebview_url() {
        return webview_url;
    }

    public String getName() {
        return name;
    }

    public DatePeriod getPeriod() {
        return period;
    }

    public ModelImageMediaDto getCover_tn() {
        return cover_tn;
    }

    public boolean isSpotlight() {
        return spotlight;
    }

    public boolean isIn_newest() {
        return in_newest;
    }

    public boolean isPopular_lt() {
        return popular_lt;
    }

    public boolean isPopular() {
        return popular;
    }


    public int getStore_id() {
        return store_id;
    }

    public boolean isIn_webview() {
        return in_webview;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Without this CREATOR, the inherited one would rebuild a plain ItemTypeV2 and drop every
     * flyer field.
     */
    public static final Creator<TypeFlier> CREATOR = new Creator<TypeFlier>() {
        @Override
        public TypeFlier createFromParcel(Parcel in) {
            return new TypeFlier(in);
        }

        @Override
        public TypeFlier[] newArray(int size) {
            return new TypeFlier[size];
        }
    };
}
