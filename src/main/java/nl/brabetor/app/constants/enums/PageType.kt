/*
 * Lists page types whose values equal their names, and parses a string into one, returning DEFAULT
 * when nothing matches.
 */
package nl.brabetor.app.constants.enums

enum class PageType(val value: String) {
    FLYER_PAGE("FLYER_PAGE"),
    CATEGORY("CATEGORY"),
    TOPIC("TOPIC"),
    OFFER("OFFER"),
    STORE("STORE"),
    MY_LIST("MY_LIST"),
    WEBSITE("WEBSITE"),
    DEFAULT("DEFAULT");

    companion object {
        @JvmStatic
        fun fromString(value: String): PageType {
            return values().asSequence().find { it.value == value } ?: DEFAULT
        }
    }

}
