/*
 * Lists click-stream event names with their string values, and maps a sort alias to its sort event
 * name. The companion lookup turns a short alias such as "lowest-price" into the matching SORT_*
 * constant, whose value carries a "sort-" prefix ("sort-lowest-price").
 */
package nl.brabetor.app.constants.enums

enum class ClickStreamName(val value: String) {
    VIEW_OFFER("view-offer"),

    STORY_LINK("story-link"),

    VIEW_PAGE_INDEX("view-page-index"),

    VIEW_OFFERS("view-offers"),

    SHARE_FLYER("share-flyer"),

    LOCATION_POPUP("location-popup"),

    NOTIFICATION_RATIONAL_POPUP("notification_rational_popup"),

    NOTIFICATION_MAYBE_LATER("notification_maybe_later"),

    NOTIFICATION_TURN_ON("notification_turn_on"),

    LOCATION_SCREEN("location-screen"),

    CLOSE_POPUP("close-popup"),

    USE_MY_CURRENT_LOCATION("use-my-current-location"),

    USE_CITY_LOCATION("use-city-location"),

    SETTINGS_SCREEN("settings-screen"),

    SUGGEST("suggest"),

    FILTER_BTN_CLICK("filter-btn-click"),

    SORT_NEWEST("sort-newest"),

    SORT_POPULAR("sort-popular"),

    SORT_RELEVANCE("sort-relevance"),

    SORT_SPOTLIGHT("sort-spotlight"),

    SORT_ALMOST_EXPIRED("sort-almost-expired"),

    SORT_LOWEST_PRICE("sort-lowest-price"),

    SORT_HIGHEST_DISCOUNT("sort-highest-discount"),

    TOGGLE_FLYER_MENU("toggle-flyer-menu"),

    NEXT_FLYER("next-flyer"),

    OPEN_MY_LIST("open-my-list"),

    SHARE("share");

    companion object {
        /**
         * Matches the alias exactly and case-sensitively: "popular" gives SORT_POPULAR, whose
         * value is "sort-popular". Any other string, such as "Popular" or "sort-popular", throws
         * IllegalArgumentException, so callers must pass one of the seven known aliases or handle
         * the exception.
         */
        fun getSortingNameForAlias(alias: String): ClickStreamName {
            return when (alias) {
                "newest" -> SORT_NEWEST
                "spotlight" -> SORT_SPOTLIGHT
                "lowest-price" -> SORT_LOWEST_PRICE
                "popular" -> SORT_POPULAR
                "almost-expired" -> SORT_ALMOST_EXPIRED
                "highest-discount" -> SORT_HIGHEST_DISCOUNT
                "relevance" -> SORT_RELEVANCE
                else -> throw IllegalArgumentException("Invalid sorting name: $alias")
            }
        }
    }
}
