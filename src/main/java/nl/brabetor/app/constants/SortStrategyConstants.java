/*
 * Groups public static final string keys and has no behavior; most values equal their constant
 * names, with the exceptions noted below.
 */
package nl.brabetor.app.constants;

public class SortStrategyConstants {
    public static final String IS_STORE_ACTIVITY = "IS_STORE_ACTIVITY";
    public static final String SORT_OBJECT = "SORT_OBJECT";
    public static final String SORT_ACTIVITY = "SORT_ACTIVITY";
    public static final String ALIAS = "ALIAS";
    /**
     * The value adds _ACTIVITY, so it differs from the constant's name.
     */
    public static final String RESULT_EXPECTING = "RESULT_EXPECTING_ACTIVITY";
    public static final String SORT_STRATEGY_NAME = "SORT_STRATEGY_NAME";
    public static final String SORT_STRATEGY = "SORT_STRATEGY";
    /**
     * A lowercase literal, unlike the other keys.
     */
    public static final String SORT_STRATEGY_WEEKLY_VIEWS = "weekly_views";
    public static final String DISCOVER_ITEM_ACTIVITY = "DISCOVER_ITEM_ACTIVITY";
    /**
     * The value lacks the trailing S of the constant's name.
     */
    public static final String FROM_FAVORITES = "FROM_FAVORITE";
}
