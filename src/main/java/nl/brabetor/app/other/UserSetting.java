/*
 * Lists six user setting keys; the constants carry no data or behavior.
 */
package nl.brabetor.app.other;

public enum UserSetting {
    MY_LOCATION,
    DISTANCE,
    LOCATION_AUTO_DETECT,
    NOTIFICATIONS,
    REMOVE_ACCOUNT,
    PRIVACY_OPTIONS;
}
