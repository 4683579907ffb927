/*
 * Texts a story page or story shows: a title, validity start and end kept as raw strings, and the
 * store info.
 */
package nl.brabetor.app.dataModel.neww.story;

import com.google.gson.annotations.SerializedName;

import nl.brabetor.app.dataModel.neww.TypeStoreSimple;

public class StoryPageDisplay {

    @SerializedName("title")
    public String title;

    @SerializedName("start_valid")
    public String start;

    @SerializedName("end_valid")
    public String end;

    @SerializedName("store_info")
    public TypeStoreSimple storeInfo;

}
