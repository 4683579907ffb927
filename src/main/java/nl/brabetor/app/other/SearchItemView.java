/*
 * Maps a search result to its row layout by runtime type: keyword, offer or flier. Any other type
 * maps to null. OFFER_STYLE_2 has a layout, but figure never returns it.
 */
package nl.brabetor.app.other;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeOffer;

/**
 * The following enum is as consisted of Enum Constants of OFFER,OFFER_STYLE_2
 * KEYWORD & FLIER
 */

public enum SearchItemView {
    OFFER(R.layout.search_offer_rv_item),
    OFFER_STYLE_2(R.layout.rv_row_offer_item_new),
    KEYWORD(R.layout.search_result_topic_item),
    FLIER(R.layout.search_flier_rv_item);

    private int layoutId;

    SearchItemView(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }
    /**
     * Tests keyword first, then offer, then flier, and the first match wins.
     */
    public static SearchItemView figure(ItemTypeV2 it) {
        if (it instanceof TypeKeyword) {
            return KEYWORD;
        } else if (it instanceof TypeOffer) {
            return OFFER;
        } else if (it instanceof TypeFlier) {
            return FLIER;
        }
        return null;
    }
}
