package nl.brabetor.app.constants;

/**
 * This class contain Application request codes
 */
public class RequestCodes {
    /**
     * Request CODE for Welcome activity
     */
    public static int WELCOME_CODE = 5010;
    /**
     * Codes must stay distinct from each other, since results are told apart by request code
     * alone.
     */
    public static int WELCOME_CODE_FOR_FAVORITES = 5013;
    public static int OPEN_LOCATIONS_CODE = 5011;
    public static int OPEN_CITIES_LIST = 5014;
    public static int OPEN_LOCATION_DISTANCE = 5015;
    public static int SORT_LIST_CODE = 5012;

    /**
     * Request code for the app update flow; keep it apart from the other codes here.
     */
    public static int APP_UPDATE_REQUEST_CODE = 5016;

}
