/*
 * Maps each shared-preferences entry to the exact key string it is stored under. Callers use the
 * enum constant and pass its value to the preferences store, so the strings, not the constant
 * names, identify saved data.
 */
package nl.brabetor.app.constants

enum class SharedPreferenceKeys(val value: String) {
    FIRST_APP_OPEN_DATE_FOR_REVIEW("FIRST_APP_OPEN_DATE_FOR_REVIEW"),
    DATE_NOTIFICATION_RATIONAL_SEEN("date_notification_rational_seen"),
    DID_SHOW_REVIEW_ONCE("DID_SHOW_REVIEW_ONCE"),
    FLEXIBLE_UPDATE_DATE_SEEN("FLEXIBLE_UPDATE_DATE_SEEN"),
    /**
     * The stored key differs from the constant name. Renaming the constant is harmless, but
     * changing the string would stop earlier saved entries from being found.
     */
    IS_FIRST_TIME_NOTIFICATION_PERMISSION("SHOULD_ASK_NOTIFICATION_PERMISSION_ONCE"),
    TOPIC_TOOLTIP_LIKE_DATETIME("TOPIC_TOOLTIP_LIKE_DATETIME"),
    NEXT_FLYER_IDS_SEEN("NEXT_FLYER_IDS_SEEN"),
    DATE_FLYER_SEEN("DATE_FLYER_SEEN"),
    FAVORITE_STORE_FLYER_END_DATETIME("FAVORITE_STORE_FLYER_END_DATETIME"),
    REGISTER_POP_UP_TIME("REGISTER_POP_UP_TIME"),
    FLYER_NUMBER_PAGE("NUMBER_PAGE"),
    HASH("hash"),
    PUSH_NOTIFICATIONS("PUSH_NOTIFICATIONS"),
    IS_FIRST_TIME_LOCATION_PERMISSION("isFirstTimeLocationPermission"),
    LAST_UPDATED_VERSION("last_updated_version"),
    SAVE_DATA_CALENDAR("save_data_calendar"),
    LAT_LONG("LAT_LONG"),
    PUSH_ID_KEY("push_id_key"),
    APP_UUID("app_uuid"),
    LATITUDE("latitude"),
    LONGITUDE("longitude"),
    COUNT_FOR_SEARCH_TOOLTIP("COUNT_FOR_SEARCH_TOOLTIP"),
    COUNT_FOR_NOTIFICATION_PROMPT("COUNT_FOR_NOTIFICATION_PROMPT"),
    COUNT_NOTIFICATION_RATIONAL_SEEN("count_notification_rational_seen"),
}
