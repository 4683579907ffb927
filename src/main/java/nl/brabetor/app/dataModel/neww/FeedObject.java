/*
 * One page of a feed decoded from JSON: paging data (offset, total, page size, scroll id), display
 * data (title, icon, icon background) and the items themselves as ItemTypeV2.
 */
package nl.brabetor.app.dataModel.neww;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import nl.brabetor.app.helper.Utility;

public class FeedObject {
    @SerializedName("offset")
    public int offset;
    @SerializedName("total")
    public int total;
    @SerializedName("discover_alias")
    public String alias;
    @SerializedName("scroll_id")
    public String scrollId;
    @SerializedName("items")
    public List<ItemTypeV2> items;
    @SerializedName("title")
    public String title;
    @SerializedName("icon")
    public String icon;
    @SerializedName("icon_background")
    public String iconBackground;
    @SerializedName("page_size")
    public int pageSize;
    @SerializedName("_type")
    public String type;

    public List<ItemTypeV2> getElements() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Static so it also accepts null: it returns true for a null feed, or when Utility.isEmpty
     * reports the items empty.
     */
    public static boolean isEmpty(FeedObject feedObject) {
        return feedObject == null || Utility.isEmpty(feedObject.items);
    }

    /**
     * Scans the items in order by id; items must not be null here, since looping over a null list
     * throws NullPointerException.
     */
    public boolean contains(int id) {
        for (ItemTypeV2 item : items) {
            if (item.id == id)
                return true;
        }

        return false;
    }
}
