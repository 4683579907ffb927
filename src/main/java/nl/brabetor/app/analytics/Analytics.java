package nl.brabetor.app.analytics;

import java.util.HashMap;
import java.util.Map;

import static nl.brabetor.app.analytics.AnalyticsConstants.*;

/**
 * Static helpers that build the parameter map for each event and pass it to BrabetorAnalytics,
 * which keeps only the keys its switch lists for that event.
 */
public class Analytics {

    public static void sendFavoriteAdd(String name) {
        BrabetorAnalytics.getInstance().send(EVENT_FAVORITES_ADD, NAME, name);
    }

    /**
     * The id is already a String, so String.valueOf only turns a null id into the text "null".
     */
    public static void sendAccountLogin(String user_id) {
        Map<String, String> eventsMap = new HashMap<>();
        eventsMap.put(WAY_OF_LOGIN_IN, "Account");
        eventsMap.put(USER_ID, String.valueOf(user_id));
        BrabetorAnalytics.getInstance().handleAnalyticsEvent(EVENT_LOGIN, eventsMap);
    }

    /**
     * The login way is whatever string the caller passes; the numeric id is stored as its decimal
     * text.
     */
    public static void sendThirdPartyLogin(int user_id, String facebookType) {
        Map<String, String> eventsMap = new HashMap<>();
        eventsMap.put(WAY_OF_LOGIN_IN, facebookType);
        eventsMap.put(USER_ID, String.valueOf(user_id));
        BrabetorAnalytics.getInstance().handleAnalyticsEvent(EVENT_LOGIN, eventsMap);
    }

    public static void sendFlierPageView(String name, String storeName, int pageNumber) {
        Map<String, String> eventsMap = new HashMap<>();
        eventsMap.put(NAME, name);
        eventsMap.put(STORE_NAME, storeName);
        eventsMap.put(PAGE_NUMBER, String.valueOf(pageNumber));
        BrabetorAnalytics.getInstance().handleAnalyticsEvent(EVENT_FOLDER_PAGE, eventsMap);
    }

    /**
     * Uses STORE_NAMES ("store_name"), not STORE_NAME, because the EVENT_OPEN_BRABETOR case reads
     * that key.
     */
    public static void sendFlierOpen(String folderName, String storeName) {
        Map<String, String> eventsMap = new HashMap<>();
        eventsMap.put(FOLDER_NAME, folderName);
        eventsMap.put(STORE_NAMES, storeName);
        BrabetorAnalytics.getInstance().handleAnalyticsEvent(EVENT_OPEN_BRABETOR, eventsMap);
    }
}
