/*
 * Represents one flyer page decoded from JSON: ids tying it to its store and flyer, four Page
 * images in normal and large size each with a webp variant, and the page's hotspots, overlays and
 * click-out buttons. As a Parcelable it can be handed between Android components.
 */
package nl.brabetor.app.dataModel.modelflyer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PagesItem implements Parcelable {
    @SerializedName("page_lrg_webp")
    private Page pageLrg_webp;
    @SerializedName("page_webp")
    private Page page_webp;
    @SerializedName("store_id")
    private int storeId;

    @SerializedName("id")
    private int id;

    @SerializedName("page")
    private Page page;

    @SerializedName("flyer_id")
    private int flyerId;

    @SerializedName("page_lrg")
    private Page pageLrg;

    @SerializedName("hotspots")
    private HotspotsData hotspots;

    @SerializedName("overlays")
    private Overlays overlays;
    @SerializedName("click_out_buttons")
    private ClickOutButtons clickOutButtons;

    /**
     * Reads in exactly the order writeToParcel writes: storeId, id, page, page_webp, flyerId,
     * pageLrg, pageLrg_webp. hotspots, overlays and clickOutButtons are not part of the parcel and
     * stay null on a rebuilt copy.
     */
    protected PagesItem(Parcel in) {
        storeId = in.readInt();
        id = in.readInt();
        page = in.readParcelable(Page.class.getClassLoader());
        page_webp = in.readParcelable(Page.class.getClassLoader());
        flyerId = in.readInt();
        pageLrg = in.readParcelable(Page.class.getClassLoader());
        pageLrg_webp = in.readParcelable(Page.class.getClassLoader());
    }

    public Page getPageLrg_webp() {
        return pageLrg_webp;
    }

    public Page getPage_webp() {
        return page_webp;
    }

    public int getStoreId() {
        return storeId;
    }

    public int getId() {
        return id;
    }

    public Page getPage() {
        return page;
    }

    public int getFlyerId() {
        return flyerId;
    }

    public Page getPageLrg() {
        return pageLrg;
    }

    public HotspotsData getHotspots() {
        return hotspots;
    }

    public Overlays getOverlays() {
        return overlays;
    }

    public ClickOutButtons getClickOutButtons() {
        return clickOutButtons;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added to the parcel must be written here and read in the Parcel constructor at the
     * same position, or every later value is read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(storeId);
        dest.writeInt(id);
        dest.writeParcelable(page, flags);
        dest.writeParcelable(page_webp, flags);
        dest.writeInt(flyerId);
        dest.writeParcelable(pageLrg, flags);
        dest.writeParcelable(pageLrg_webp, flags);
    }

    /**
     * Parcel uses this to rebuild pages, including the typed pages list inside ResponseModelFlyer.
     */
    public static final Creator<PagesItem> CREATOR = new Creator<PagesItem>() {
        @Override
        public PagesItem createFromParcel(Parcel in) {
            return new PagesItem(in);
        }

        @Override
        public PagesItem[] newArray(int size) {
            return new PagesItem[size];
        }
    };
}
