/*
 * Models a story from JSON, with its tile, title, tracking pixel URLs, optional story-level
 * display info and a list of pages. getDisplayInfo chooses between the story-level info and a
 * page's own info, using the requested page index and whether the story is a flyer.
 */
package nl.brabetor.app.dataModel.neww.story;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import nl.brabetor.app.dataModel.neww.ItemTypeV2;

public class TypeStory extends ItemTypeV2 {

    @SerializedName("object_id")
    public int objectId;

    @SerializedName("object_type")
    public String objectType;

    @SerializedName("tile_url")
    public String tileUrl;

    @SerializedName("title")
    public String title;

    @SerializedName("tracking_pixels")
    public List<String> trackingPixels;

    @SerializedName("display_info")
    public StoryPageDisplay displayInfo;

    @SerializedName("pages")
    public List<StoryPage> pages;

    public String stringId;

    /**
     * Null-safe, since equals is called on the literal.
     */
    public boolean isFlier() {
        return "flyer".equals(objectType);
    }

    public TypeStory(int objectId) {
        this.objectId = objectId;
    }

    public StoryPageDisplay getDisplayInfo(int pageIndex) {
        // -1 or a flyer story: use the story-level info, falling back to the first page
        if (pageIndex == -1 || isFlier()) {
            if (displayInfo != null) {
                return displayInfo;
            } else {
                // With no story-level info and no pages, this falls through to the null return.
                if (!pages.isEmpty()) {
                    return pages.get(0).displayInfo;
                }
            }
        } else {
            // An index past the end, e.g. 5 with three pages, falls through to the null return.
            if (pageIndex < pages.size()) {
                return pages.get(pageIndex).displayInfo;
            }
        }
        return null;
    }
}
