/*
 * Holds string constants in an interface, so each is implicitly public static final: five intent
 * extra key names and six short key strings, including the literal true.
 */
package nl.brabetor.app.constants;

public interface AppConstants {

    String INTENT_EXTRAS_KEY_BRABETOR_FCM_DATA = "brabetor_fcm_data";
    String INTENT_EXTRAS_KEY_FROM_NOTIFICATION = "from_notification";
    String INTENT_EXTRAS_KEY_NOTIFICATION_ID = "notification_id";
    String INTENT_EXTRAS_KEY_NOTIFICATION_TYPE = "notification_type";
    String INTENT_EXTRAS_KEY_NOTIFICATION_PAYLOAD = "notification_payload";

    String ID = "id";
    String URL = "url";
    String TYPE = "type";
    String EXTERNAL = "external";
    String PAGE = "page";
    String TRUE = "true";

}
