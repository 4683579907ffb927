/*
 * Lists the source sections attached to click-stream events, and builds section strings for
 * category and search-bar origins. The property is named stringValue rather than value as in the
 * sibling enums. Both companion helpers return a plain String, not a constant, so a category
 * section can be built from any alias.
 */
package nl.brabetor.app.constants.enums

enum class ClickStreamSourceSection(val stringValue: String) {
    /**
     * DEFAULT's string is what getSearchBarSourceSection returns for an unknown alias.
     */
    DEFAULT("default"),
    RELATED_FLYERS("related-flyers"),
    SEARCHBAR_FLYERS_TAB("searchbar-flyers-tab"),
    SEARCHBAR_OFFERS_TAB("searchbar-offers-tab"),
    SEARCHBAR_PRODUCT_KEYWORD_TAB("searchbar-product-keyword-tab"),
    SEARCHBAR_SEARCH_RESULTS("searchbar-search-results"),
    STORE_FLYERS("store-flyers"),
    STORE_ROW_PROFILE_FAVORITES("store-row-profile-favorites"),
    RECOMMENDED_FLYERS("recommended-flyers"),
    POPULAR_FLYERS("popular-flyers"),
    NEWEST_FLYERS("newest-flyers"),
    STORE_OFFERS("store-offers"),
    RELATED_OFFERS("related-offers"),
    FAVORITE_STORES("favorite-stores"),
    TRENDING_OFFERS("trending-offers"),
    TOP_TEN_OFFERS("top-ten-offers"),
    ALL_CATEGORIES("all-categories"),
    NEWEST_OFFERS("newest-offers"),
    RECOMMENDED_OFFERS("recommended-offers"),
    POPULAR_PRODUCT_KEYWORDS("popular-product-keywords"),
    BACK("back"),
    TAB_HOME("tab-home"),
    TAB_NEW("tab-new"),
    TAB_FAVORITES("tab-favorites"),
    TAB_MY_LIST("tab-my-list"),
    TAB_MORE("tab-more"),
    REOPENED("reopened"),
    RELAUNCHED("relaunched"),
    HEADER_FLYERS("header-flyers"),
    HEADER_OFFERS("header-offers"),
    HEADER_STORES("header-stores"),
    HEADER_TOPICS("header-topics"),
    CLICK("click"),
    SWIPE("swipe"),
    RELATED_STORES("related-stores"),
    POPULAR_STORES("popular-stores"),
    STORES("stores"),
    /**
     * This value uses an underscore where the other entries use hyphens, and it is returned
     * exactly as written.
     */
    PROMOTED_CATEGORY("promoted_category"),
    SETTINGS("settings"),
    PROFILE("profile"),
    FAQ("faq"),
    TERMS_AND_CONDITIONS("terms-and-conditions"),
    PRIVACY("privacy"),
    LOGIN("login"),
    GOOGLE_LOGIN("google-login"),
    FACEBOOK_LOGIN("facebook-login"),
    SIGN_UP("sign-up"),
    REGISTER("register"),
    HEADER_LOGIN("header-login"),
    CATEGORY_ROW_ITEM("category-row-item"),
    HEADER_CATEGORY_ITEM("header-category-item"),
    NEXT_FLYER("next-flyer"),
    ADD_BTN("add-btn"),
    ADD_ICON("add-icon"),
    EDIT_ICON("edit-icon"),
    WAIT("wait"),
    KEYWORD_ROW_PROFILE_FAVORITES("keyword-row-profile-favorites"),
    POPULAR_OFFERS("popular-offers"),
    STORE_NAME("store-name"),
    VIEW_IN_FLYER("view-in-flyer"),
    VIEW_OFFER("view-offer"),
    RELATED_TOPICS("related-topics"),
    SKIP_BTN("skip-btn"),
    NOT_NOW_BTN("not-now-btn"),
    GUEST_BTN("guest-btn"),
    NEXT_FLYER_BTN("next-flyer-btn"),
    MY_LIST("my-list"),
    FAVORITE_STORE("favorite-store"),
    FAVORITE_KEYWORD("favorite-keyword"),
    SNACKBAR_BTN("snackbar-btn"),
    PUSH_NOTIFICATION("push-notification");


    companion object {
        /**
         * Appends a fixed suffix without checking the alias: "fruit" gives "fruit-category". The
         * result matches none of the enum values, so it can only be returned as a String.
         */
        fun getCategorySourceSection(categoryAlias: String): String {
            return "$categoryAlias-category"
        }

        /**
         * Maps a search-bar alias written with underscores to the hyphenated section string:
         * "flyers_search" gives "searchbar-flyers-tab". Exact matching is used, and any other
         * alias gives "default" instead of throwing.
         */
        fun getSearchBarSourceSection(searchBarAlias: String): String {
            return when (searchBarAlias) {
                "suggestions_search" -> SEARCHBAR_SEARCH_RESULTS.stringValue
                "product_keywords_search" -> SEARCHBAR_PRODUCT_KEYWORD_TAB.stringValue
                "flyers_search" -> SEARCHBAR_FLYERS_TAB.stringValue
                "offers_search" -> SEARCHBAR_OFFERS_TAB.stringValue
                else -> DEFAULT.stringValue
            }
        }
    }
}
