/*
 * Lists the page names reported with click-stream events, and resolves a sort alias string to the
 * sorted-listing page it names, falling back to DEFAULT.
 */
package nl.brabetor.app.constants.enums

enum class ClickStreamPage(val value: String) {
    /**
     * DEFAULT is what the companion lookup returns for a null or unrecognised alias.
     */
    DEFAULT("default"),
    OFFER("offer"),
    STORY("story"),
    FLYER("flyer"),
    FLYERPAGE("flyerpage"),
    ONBOARDING("onboarding"),
    CITIES("cities"),
    SETTINGS("settings"),
    HOME("home"),
    CATEGORIES("categories"),
    CATEGORY_FLYERS("category-flyers"),
    CATEGORY_OFFERS("category-offers"),
    FAVORITES_STORES("favorites-stores"),
    FAVORITES_PRODUCT_KEYWORDS("favorites-product-keywords"),
    NEW("new"),
    SHOPPING_LIST("shopping-list"),
    DISCOVER("discover"),
    PRODUCT_KEYWORD("product-keyword"),
    PRODUCT_KEYWORDS("product-keywords"),
    STORE_OFFERS("store-offers"),
    SIMILAR_FLYERS("similar-flyers"),
    SEARCH("search"),
    STORE("store"),
    STORE_ABOUT("store-about"),
    STORES("stores"),
    START("start"),
    LOGIN_POPUP("login-popup"),
    SPLASH_SCREEN("splash-screen"),
    STORE_LOCATIONS("store-locations"),
    /**
     * The entries from here through ALPHA_FLYERS are the only ones the companion lookup can return
     * besides DEFAULT. A new sorted page added here is never returned unless a branch is added
     * there too.
     */
    NEWEST_OFFERS("newest-offers"),
    ALMOST_EXPIRED_OFFERS("almost-expired-offers"),
    POPULAR_OFFERS("popular-offers"),
    RECOMMENDED_OFFERS("recommended-offers"),
    ALPHA_OFFERS("alpha-offers"),
    RELEVANT_OFFERS("relevant-offers"),
    LOWEST_PRICE_OFFERS("lowest-price-offers"),
    HIGHEST_DISCOUNT_OFFERS("highest-discount-offers"),
    NEWEST_FLYERS("newest-flyers"),
    ALMOST_EXPIRED_FLYERS("almost-expired-flyers"),
    POPULAR_FLYERS("popular-flyers"),
    RECOMMENDED_FLYERS("recommended-flyers"),
    ALPHA_FLYERS("alpha-flyers"),
    CLICK_OUT_STORE("click-out-store"),
    FAVORITES_STORES_MANAGE_POPUP("favorites-stores-manage-popup"),
    PRIVACY("privacy"),
    FAQ("faq"),
    TERMS_AND_CONDITIONS("terms-and-conditions"),
    SHOPPING_LIST_ITEM("shopping-list-item"),
    MORE("more"),
    CLICK_OUT_OFFER("click-out-offer"),
    CLICK_OUT_HOTSPOT("click-out-hotspot"),
    CLICK_OUT_FLYER("click-out-flyer"),
    SHOPPING_LIST_LIMIT("shopping-list-limit"),
    WEB_VIEW("web-view"),
    PROFILE("profile");



    companion object {
        /**
         * Unlike ClickStreamName.getSortingNameForAlias, this compares against the full page
         * value, not a short alias, and never throws. For example, "popular-offers" yields
         * POPULAR_OFFERS, while "popular" or null falls through to DEFAULT. Only the thirteen
         * offer and flyer listing pages are matched, so any other page value, such as "home", also
         * yields DEFAULT.
         */
        fun getClickStreamPageBySortingAlias(sortingAlias: String?): ClickStreamPage {
            // Branches are checked in order, and the compared values are all distinct, so at most
            // one can match. Using == on the nullable String is null-safe, so a null alias simply
            // matches nothing.
            return when {
                sortingAlias == NEWEST_OFFERS.value -> NEWEST_OFFERS
                sortingAlias == ALMOST_EXPIRED_OFFERS.value -> ALMOST_EXPIRED_OFFERS
                sortingAlias == POPULAR_OFFERS.value -> POPULAR_OFFERS
                sortingAlias == RECOMMENDED_OFFERS.value -> RECOMMENDED_OFFERS
                sortingAlias == ALPHA_OFFERS.value -> ALPHA_OFFERS
                sortingAlias == RELEVANT_OFFERS.value -> RELEVANT_OFFERS
                sortingAlias == LOWEST_PRICE_OFFERS.value -> LOWEST_PRICE_OFFERS
                sortingAlias == HIGHEST_DISCOUNT_OFFERS.value -> HIGHEST_DISCOUNT_OFFERS
                sortingAlias == NEWEST_FLYERS.value -> NEWEST_FLYERS
                sortingAlias == ALMOST_EXPIRED_FLYERS.value -> ALMOST_EXPIRED_FLYERS
                sortingAlias == POPULAR_FLYERS.value -> POPULAR_FLYERS
                sortingAlias == RECOMMENDED_FLYERS.value -> RECOMMENDED_FLYERS
                sortingAlias == ALPHA_FLYERS.value -> ALPHA_FLYERS
                else -> DEFAULT
            }
        }
    }
}
