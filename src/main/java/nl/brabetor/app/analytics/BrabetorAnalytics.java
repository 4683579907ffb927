/*
 * Turns analytics events into Firebase Analytics log calls. send logs one key/value pair directly.
 * handleAnalyticsEvent copies into a Bundle only the parameters that setParamsEvent's switch lists
 * for the event name, so any other map entries are dropped. Both paths fetch FirebaseAnalytics
 * through App.context(), so they rely on App.onCreate having already stored the application
 * instance.
 */
package nl.brabetor.app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import nl.brabetor.app.application.App;

import static nl.brabetor.app.analytics.AnalyticsConstants.*;

public class BrabetorAnalytics {

    private static BrabetorAnalytics INSTANCE;


    private BrabetorAnalytics(){}

    /**
     * The class holds no per-instance state, so callers get the same behaviour whichever object
     * this returns.
     */
    public static BrabetorAnalytics getInstance() {
        return INSTANCE == null ? new BrabetorAnalytics() : INSTANCE;
    }
    public BrabetorAnalytics initAnalytics() {
        return this;
    }

    public BrabetorAnalytics setContext(Context context) {
        return this;
    }

    /**
     * Skips the parameter switch entirely, so the key is logged whatever the event name is;
     * Bundle(1) only sizes the bundle for that single pair.
     */
    public void send(String event_name, String key, String value) {
        Bundle bundle = new Bundle(1);
        bundle.putString(key, value);
        FirebaseAnalytics.getInstance(App.context())
                .logEvent(event_name, bundle);
    }

    public void handleAnalyticsEvent(String event_name, Map<String, String> eventsMap) {
        Bundle bundle = new Bundle();
        // The returned Bundle is ignored. For an event name with no case, the switch returns
        // before adding anything, and the event is still logged with an empty bundle.
        setParamsEvent(bundle, event_name, eventsMap);
       FirebaseAnalytics.getInstance(App.context()).logEvent(event_name, bundle);
    }

    private Bundle setParamsEvent(Bundle bundle, String eventType, Map<String, String> eventsMap) {
        switch (eventType) {
            case EVENT_SAVE:
                bundle.putString(FOLDER_NAME, eventsMap.get(FOLDER_NAME));
                bundle.putString(STORE_NAMES, eventsMap.get(STORE_NAMES));
                bundle.putString(PAGE_NUMBER, eventsMap.get(PAGE_NUMBER));
            case EVENT_OPEN_CATEGORY:
                bundle.putString(CATEGORY, eventsMap.get(CATEGORY));
                break;
            case EVENT_SAVE_LOCATION:
                bundle.putString(NAME_OF_THE_CITY, eventsMap.get(NAME_OF_THE_CITY));
                break;
            case EVENT_FAVORITES_ADD:
                bundle.putString(NAME, eventsMap.get(NAME));
                break;
            case EVENT_OPEN_BRABETOR:
                bundle.putString(FOLDER_NAME, eventsMap.get(FOLDER_NAME));
                bundle.putString(STORE_NAMES, eventsMap.get(STORE_NAMES));
                break;
            case EVENT_LOGIN:
                bundle.putString(WAY_OF_LOGIN_IN, eventsMap.get(WAY_OF_LOGIN_IN));
                bundle.putString(USER_ID, eventsMap.get(USER_ID));
                break;
            case EVENT_FOLDER_PAGE:
                bundle.putString(NAME, eventsMap.get(NAME));
                bundle.putString(STORE_NAME, eventsMap.get(STORE_NAME));
                bundle.putString(PAGE_NUMBER, eventsMap.get(PAGE_NUMBER));
                break;
            case EVENT_CREATE_ACCOUNT:
                bundle.putString(USER_ID, eventsMap.get(USER_ID));
                break;
            default:
                return null;
        }
        return bundle;
    }

}
