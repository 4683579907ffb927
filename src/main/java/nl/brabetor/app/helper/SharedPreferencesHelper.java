package nl.brabetor.app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import org.joda.time.Instant;
import org.joda.time.LocalDate;

import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.SharedPreferenceKeys;

/**
 * Static access to the app's default preferences file, keyed by SharedPreferenceKeys. This is a
 * different file from the one User and SettingsLocation share, so User.deletePrefs() leaves these
 * values (push id, install UUID, translation hash, prompt counters) in place.
 */
public class SharedPreferencesHelper {

    private static SharedPreferences prefs(Context context) {
        // Falls back to the given context when it has no application context; otherwise the
        // application context is used, so every caller reaches the same file.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // This is the file name PreferenceManager's default preferences use, so values written
        // here and through getDefaultSharedPreferences meet in one file.
        return appContext.getSharedPreferences(appContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        // The overloads without a Context depend on App.getAppContext() being available when they
        // are called.
        return prefs(App.getAppContext());
    }

    // Plain values

    /**
     * Returns "" when nothing is stored, never null.
     */
    public static String getString(Context context, SharedPreferenceKeys key) {
        return prefs(context).getString(key.getValue(), "");
    }

    public static void putString(Context context, SharedPreferenceKeys key, String value) {
        // apply() writes to disk in the background; the in-memory value is visible to the next
        // read at once.
        prefs(context).edit().putString(key.getValue(), value).apply();
    }

    public static void putString(SharedPreferenceKeys key, String value) {
        putString(App.getAppContext(), key, value);
    }

    public static boolean getBoolean(SharedPreferenceKeys key, boolean defaultValue) {
        return prefs().getBoolean(key.getValue(), defaultValue);
    }

    public static void putBoolean(SharedPreferenceKeys key, boolean value) {
        prefs().edit().putBoolean(key.getValue(), value).apply();
    }

    /**
     * Returns 0 when nothing is stored.
     */
    public static int getInt(SharedPreferenceKeys key) {
        return prefs().getInt(key.getValue(), 0);
    }

    public static void putInt(SharedPreferenceKeys key, int value) {
        prefs().edit().putInt(key.getValue(), value).apply();
    }

    /**
     * Returns 0 when nothing is stored.
     */
    public static long getLong(Context context, SharedPreferenceKeys key) {
        return prefs(context).getLong(key.getValue(), 0L);
    }

    public static void putLong(Context context, SharedPreferenceKeys key, long value) {
        prefs(context).edit().putLong(key.getValue(), value).apply();
    }

    /**
     * Stored as the raw bits of the double, so no precision is lost.
     */
    public static void putDouble(Context context, SharedPreferenceKeys key, double value) {
        // To read the value back, pass getLong(...) to Double.longBitsToDouble. The long on its
        // own is the bit pattern, for example 4607182418800017408 for 1.0, and a missing key gives
        // 0L, which is 0.0.
        prefs(context).edit().putLong(key.getValue(), Double.doubleToRawLongBits(value)).apply();
    }

    /**
     * The coordinates as the JSON of a LocationPointModel, or defaultValue when none are stored.
     */
    public static String getLatLong(Context context, SharedPreferenceKeys key, String defaultValue) {
        return prefs(context).getString(key.getValue(), defaultValue);
    }

    public static void putLatLong(Context context, SharedPreferenceKeys key, String latLongJson) {
        prefs(context).edit().putString(key.getValue(), latLongJson).apply();
    }

    public static void removeData(Context context, SharedPreferenceKeys key) {
        prefs(context).edit().remove(key.getValue()).apply();
    }

    // Dates, stored as epoch milliseconds. A missing date reads as the epoch, so every "has a
    // week passed since" check is true until a date is saved.

    private static Instant getInstant(SharedPreferenceKeys key) {
        return new Instant(prefs().getLong(key.getValue(), 0L));
    }

    private static void setNow(SharedPreferenceKeys key) {
        // Wall-clock time, so a change to the device clock shifts every later "since" comparison.
        prefs().edit().putLong(key.getValue(), Instant.now().getMillis()).apply();
    }

    public static Instant getDateAppOpenForReview() {
        return getInstant(SharedPreferenceKeys.FIRST_APP_OPEN_DATE_FOR_REVIEW);
    }

    public static void setDateAppOpenForReview() {
        setNow(SharedPreferenceKeys.FIRST_APP_OPEN_DATE_FOR_REVIEW);
    }

    public static boolean didShowReviewOnce() {
        return getBoolean(SharedPreferenceKeys.DID_SHOW_REVIEW_ONCE, false);
    }

    /**
     * Marks the review as shown, which stops every later review request.
     */
    public static void disableReviews() {
        putBoolean(SharedPreferenceKeys.DID_SHOW_REVIEW_ONCE, true);
    }

    public static Instant getDateFlexibleUpdateSeen() {
        return getInstant(SharedPreferenceKeys.FLEXIBLE_UPDATE_DATE_SEEN);
    }

    public static void setDateFlexibleUpdateSeen() {
        setNow(SharedPreferenceKeys.FLEXIBLE_UPDATE_DATE_SEEN);
    }

    public static Instant getDateNotificationRationalMessageSeen() {
        return getInstant(SharedPreferenceKeys.DATE_NOTIFICATION_RATIONAL_SEEN);
    }

    public static void setDateNotificationRationalMessageSeen() {
        setNow(SharedPreferenceKeys.DATE_NOTIFICATION_RATIONAL_SEEN);
    }

    public static long getTopicLikeToolTipDate() {
        // Raw epoch milliseconds, 0 when not set.
        return prefs().getLong(SharedPreferenceKeys.TOPIC_TOOLTIP_LIKE_DATETIME.getValue(), 0L);
    }

    public static void setTopicLikeToolTipDate() {
        setNow(SharedPreferenceKeys.TOPIC_TOOLTIP_LIKE_DATETIME);
    }

    public static long getFavoriteStoreFlyerEndDate() {
        return prefs().getLong(SharedPreferenceKeys.FAVORITE_STORE_FLYER_END_DATETIME.getValue(), 0L);
    }

    public static void setFavoriteStoreFlyerEndDate() {
        setNow(SharedPreferenceKeys.FAVORITE_STORE_FLYER_END_DATETIME);
    }

    public static long getDateNextFlyersSeen() {
        return prefs().getLong(SharedPreferenceKeys.DATE_FLYER_SEEN.getValue(), 0L);
    }

    public static void setDateFlyerSeen() {
        setNow(SharedPreferenceKeys.DATE_FLYER_SEEN);
    }

    /**
     * The day of the last register prompt as yyyy-MM-dd, or "" when it was never shown.
     */
    public static String getRegisterPopUpTime() {
        return prefs().getString(SharedPreferenceKeys.REGISTER_POP_UP_TIME.getValue(), "");
    }

    public static void setRegisterPopUpTime() {
        // LocalDate.now() uses the default time zone, so the stored day is the device's local day.
        prefs().edit().putString(SharedPreferenceKeys.REGISTER_POP_UP_TIME.getValue(), LocalDate.now().toString()).apply();
    }

    // Seen flyers: one string of "id, " entries.

    public static String getNextFlyerIdsSeen() {
        return prefs().getString(SharedPreferenceKeys.NEXT_FLYER_IDS_SEEN.getValue(), "");
    }

    public static void setNextFlyerIdsSeen(String ids) {
        // Replaces the whole list, so the caller passes every id it wants kept.
        prefs().edit().putString(SharedPreferenceKeys.NEXT_FLYER_IDS_SEEN.getValue(), ids).apply();
    }

    // Counters

    private static void increment(SharedPreferenceKeys key) {
        // Reads and then writes. Because apply() updates memory at once, successive calls on one
        // thread count 1, 2, 3. Past Integer.MAX_VALUE the count wraps to a negative number.
        prefs().edit().putInt(key.getValue(), getInt(key) + 1).apply();
    }

    public static int getCountForSearchToolTip() {
        return getInt(SharedPreferenceKeys.COUNT_FOR_SEARCH_TOOLTIP);
    }

    public static void incrementCountForSearchToolTip() {
        increment(SharedPreferenceKeys.COUNT_FOR_SEARCH_TOOLTIP);
    }

    public static int getCountForFirstNotificationPrompt() {
        return getInt(SharedPreferenceKeys.COUNT_FOR_NOTIFICATION_PROMPT);
    }

    public static void incrementCountForFirstNotificationPrompt() {
        increment(SharedPreferenceKeys.COUNT_FOR_NOTIFICATION_PROMPT);
    }

    public static int getCountNotificationRationalSeen() {
        return getInt(SharedPreferenceKeys.COUNT_NOTIFICATION_RATIONAL_SEEN);
    }

    public static void incrementCountNotificationRationalSeen() {
        increment(SharedPreferenceKeys.COUNT_NOTIFICATION_RATIONAL_SEEN);
    }

    // Notification permission

    /**
     * True until the notification permission has been requested once.
     */
    public static boolean ifFirstTimeNotificationPermission() {
        // The default is true, so a missing key counts as "not asked yet".
        return getBoolean(SharedPreferenceKeys.IS_FIRST_TIME_NOTIFICATION_PERMISSION, true);
    }

    public static void setFirstTimeNotificationPermissionToFalse() {
        putBoolean(SharedPreferenceKeys.IS_FIRST_TIME_NOTIFICATION_PERMISSION, false);
    }
}
