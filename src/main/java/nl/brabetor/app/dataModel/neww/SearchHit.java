/*
 * One block of search results: the handle that SearchResultV2.resultFor matches against, a total
 * and the items.
 */
package nl.brabetor.app.dataModel.neww;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchHit {
    @SerializedName("handle")
    public String handle;
    @SerializedName("total")
    public int total;
    @SerializedName("items")
    public List<ItemTypeV2> items;
}
