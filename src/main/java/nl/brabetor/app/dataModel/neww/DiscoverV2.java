/*
 * Top-level discover response: the list of FeedObject feeds under the "feeds" key.
 */
package nl.brabetor.app.dataModel.neww;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscoverV2 {
    @SerializedName("feeds")
    private List<FeedObject> feeds;

    public List<FeedObject> getFeeds() {
        return feeds;
    }
}
