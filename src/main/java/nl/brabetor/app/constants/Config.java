package nl.brabetor.app.constants;

/**
 * this class contain APP config settings, for example limits and delays.
 */
public class Config {
    /**
     * MAX items for Discover items loading in one time
     */
    public static int DISCOVER_LIMIT = 20;

    /**
     * Period for automatic update DATA.
     */
    public static int UPDATE_DATA_PERIOD = 3;

    /**
     * Delay in search field before start search for new text.
     */
    public static int SEARCH_DELAY = 300;
}
