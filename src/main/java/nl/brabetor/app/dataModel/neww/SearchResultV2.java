/*
 * Holds every search hit of one response, with resultFor picking one out by its handle.
 */
package nl.brabetor.app.dataModel.neww;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import nl.brabetor.app.helper.Utility;

public class SearchResultV2 {
    @SerializedName("items")
    public List<SearchHit> searchHits;

    public static transient String SEARCH_TYPE_OFFER = "offers_search";
    public static transient String SEARCH_TYPE_FLIER = "flyers_search";
    public static transient String SEARCH_TYPE_KEYWORDS = "product_keywords_search";
    public static transient String SEARCH_TYPE_SUGGESTIONS = "suggestions_search";

    /**
     * Returns the first hit whose handle equals the argument, or null when none matches or the
     * list is empty; a null argument throws once the list has entries.
     */
    public SearchHit resultFor(String handle){
        if(!Utility.isEmpty(searchHits))
        for(SearchHit i : searchHits){
            if(handle.equals(i.handle))
                return i;
        }
        return null;
    }
}
