package nl.brabetor.app.analytics;

/*
       Basic Events
 */
public interface AnalyticsConstants {
    /**
     * These values are the event names sent to Firebase; the switch in BrabetorAnalytics matches on
     * them, so renaming one changes which parameters get copied.
     */
    String
            EVENT_SAVE = "save",
            EVENT_OPEN_CATEGORY = "open_category",
            EVENT_CREATE_ACCOUNT = "create_account",
            EVENT_LOGIN = "login",
            EVENT_OPEN_BRABETOR = "open_folder",
            EVENT_FOLDER_PAGE = "folder_page",
            EVENT_FAVORITES_ADD = "favorites_add",
            EVENT_SAVE_LOCATION = "location_changed";

    /*
        Basic Parameters
     */

    String
            WAY_OF_LOGIN_IN = "way_of_loging_in",
            USER_ID = "userId",
            NAME = "name",
            STORE_NAME = "storeName",
            PAGE_NUMBER = "page_number",
            FOLDER_NAME = "flyer_name",
            STORE_NAMES = "store_name";
    /**
     * Read only by the EVENT_OPEN_CATEGORY and EVENT_SAVE cases, and NAME_OF_THE_CITY only by
     * EVENT_SAVE_LOCATION.
     */
    String CATEGORY = "category";
    String NAME_OF_THE_CITY = "city_name";
}
