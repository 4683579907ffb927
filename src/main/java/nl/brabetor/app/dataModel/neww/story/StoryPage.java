/*
 * One page of a story: its display details, the id of the object it shows, and a URL, all filled
 * by Gson.
 */
package nl.brabetor.app.dataModel.neww.story;

import com.google.gson.annotations.SerializedName;

public class StoryPage {

    @SerializedName("display_info")
    public StoryPageDisplay displayInfo;

    @SerializedName("object_id")
    public int objectId;

    @SerializedName("url")
    public String url;

}
