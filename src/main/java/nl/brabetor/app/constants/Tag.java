package nl.brabetor.app.constants;

/**
 * Keys of intent extras, fragment arguments and saved state. Writer and reader must use the same
 * constant, as the strings are matched as they are.
 */
public class Tag {
    /**
     * Each value equals its constant's name; changing a string breaks reading extras or saved
     * state written under the old text.
     */
    public static final String FLYER_ID = "FLYER_ID";
    public static final String FLYER_PAGE_ID = "FLYER_PAGE_ID";
    public static final String FLYER_PAGE_OFFER_ID = "FLYER_PAGE_OFFER_ID";
    /**
     * One-based page number of a flyer.
     */
    public static final String FLYER_NUMBER_PAGE = "FLYER_NUMBER_PAGE";
    public static final String FLYER_NAME = "FLYER_NAME";
    public static final String FLYER_DATE_FOR_VIEW = "FLYER_DATE_FOR_VIEW";
    public static final String STORE_ID = "STORE_ID";
    public static final String STORE_LOCATIONS_COUNT = "STORE_LOCATIONS_COUNT";
    public static final String DISCOVER_ALIAS = "DISCOVER_ALIAS";
    public static final String DISCOVER_NAME = "DISCOVER_NAME";
    public static final String USER_REGISTRATION_FORM = "USER_REGISTRATION_FORM";
    public static final String USER_PROFILE_COMPLETENESS_SCORE = "USER_PROFILE_COMPLETENESS_SCORE";
    public static final String VIEW_OFFER_BUTTON_LOCATION = "VIEW_OFFER_BUTTON_LOCATION";
    /**
     * Boolean extra of WelcomeActivity; true hides its skip button.
     */
    public static final String VISIBLE_CHECK = "VISIBLE_CHECK";
}
