/*
 * Picks a layout for each feed item from the item's runtime type and, for offers, from the name of
 * the section it sits in. A FeedObject is classed by its first element only. An offer becomes a
 * highlight, trending or top-ten offer when the section name matches exactly, and a plain offer
 * otherwise. Featured stores get MIX, which has no layout, and an unmatched type or an empty feed
 * object yields null. Some constants, such as TEXT, FULL_WIDTH_OFFER, CATEGORY_FAT, SIMILAR_STORE
 * and SEPARATOR, are never returned by these lookups. Distinct constants can share one layout, as
 * HIGHLIGHT_OFFER and TRENDING_OFFER do.
 */
package nl.brabetor.app.other;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeCategory;
import nl.brabetor.app.dataModel.neww.TypeFakeEmptyFav;
import nl.brabetor.app.dataModel.neww.TypeFeaturedStore;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.dataModel.neww.story.TypeStory;
import nl.brabetor.app.helper.Utility;

/**
 * View types of feed items, each mapped to the layout used to show it.
 */
public enum FeedItemView {
    /**
     * -1 stands for no layout of its own.
     */
    MIX(-1),
    TEXT(R.layout.rv_text_view),
    OFFER(R.layout.default_offer_item),
    HIGHLIGHT_OFFER(R.layout.offer_highlight),
    TRENDING_OFFER(R.layout.offer_highlight),
    TOP_TEN_OFFER(R.layout.default_offer_item),
    FULL_WIDTH_OFFER(R.layout.rv_row_offer_item_new),
    CATEGORY(R.layout.category_item),
    CATEGORY_FAT(R.layout.category_item),
    KEYWORD(R.layout.keyword_item),
    STORE(R.layout.feed_store_item),
    SIMILAR_STORE(R.layout.feed_store_item_2),
    EMPTY_FAVORITE_CARD(R.layout.empty_favorite_card),
    STORY(R.layout.story_rv_item),
    FLIER(R.layout.discover_flyer),
    SEPARATOR(R.layout.separator);

    private int layoutId;

    FeedItemView(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    /**
     * Looks only at the first element; null or empty elements give null.
     */
    public static FeedItemView getFeedItemViewType(FeedObject fo) {
        if (!Utility.isEmpty(fo.getElements())) {
            return getFeedItemViewType(fo.getElements().get(0));
        }
        return null;
    }

    public static FeedItemView getFeedItemViewType(ItemTypeV2 itemTypeV2) {
        // With an empty section name, no section test matches, so an offer always maps to OFFER
        // here.
        return getFeedItemViewType(itemTypeV2, "");
    }

    /**
     * The checks run in order and the first instanceof that matches wins; for example, a TypeOffer
     * in section "trending_offers" gives TRENDING_OFFER.
     */
    public static FeedItemView getFeedItemViewType(ItemTypeV2 itemTypeV2, String sectionName) {
        if (itemTypeV2 instanceof TypeFlier) {
            return FLIER;
        } else if (itemTypeV2 instanceof TypeOffer) {
            if ("highlighted_offers".equals(sectionName)) {
                return HIGHLIGHT_OFFER;
            } else if ("trending_offers".equals(sectionName)) {
                return TRENDING_OFFER;
            } else if ("top_ten_offers".equals(sectionName)) {
                return TOP_TEN_OFFER;
            }
            return OFFER;
        } else if (itemTypeV2 instanceof TypeCategory) {
            return CATEGORY;
        } else if (itemTypeV2 instanceof TypeKeyword) {
            return KEYWORD;
        } else if (itemTypeV2 instanceof TypeStoreSimple) {
            return STORE;
        } else if (itemTypeV2 instanceof TypeFakeEmptyFav) {
            return EMPTY_FAVORITE_CARD;
        } else if (itemTypeV2 instanceof TypeFeaturedStore) {
            return MIX;
        } else if (itemTypeV2 instanceof TypeStory) {
            return STORY;
        }
        return null;
    }
}
