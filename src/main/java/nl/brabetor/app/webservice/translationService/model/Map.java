/*
 * Holds one language's interface texts as String fields, each bound to a JSON key through Gson's
 * @SerializedName, so parsing a translations object with Gson fills the matching fields and leaves
 * the rest null. The second constructor takes a different route: it passes the still-empty
 * instance to TranslationsBackup.fillInDefaults. Screens read a text through a public field, a
 * getter, or one of several alias getters that return the same field under a screen-specific name.
 * Changing one field therefore changes every screen that reads it under any of those names. The
 * methods only return or assign fields, except shouldShowCancelInOnBoarding, which returns a
 * constant; none validates, copies or formats a value.
 */
package nl.brabetor.app.webservice.translationService.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import nl.brabetor.app.webservice.translationService.TranslationsBackup;

public class Map implements Serializable {

	/**
	 * Gson uses this no-argument constructor when it creates an instance, so fillInDefaults is not
	 * called on that path. Any key missing from the parsed JSON leaves its field null, and callers
	 * of the getters must expect null for such keys.
	 */
	public Map() {
	}

	/**
	 * No field has an initializer, so every field is still null when this constructor hands the
	 * instance over. Whatever values the object ends up with on this path come from
	 * fillInDefaults, not from this class.
	 */
	public Map(TranslationsBackup translationsBackup) {
		// The call receives this, not a copy, so fillInDefaults writes into the very object the
		// constructor returns. Callers should treat the object as complete only after the
		// constructor has finished.
		translationsBackup.fillInDefaults(this);
	}

	@SerializedName("FLYERS_NEAR_YOU")
	private String locationTitle;
	/**
	 * This text is reachable three ways: the public field, onBoardingAutoButton and
	 * getLOCATIONAUTOMATICDETECTION. setLOCATIONAUTOMATICDETECTION and a direct field write both
	 * change what all three return.
	 */
	@Expose
	@SerializedName("LOCATION_AUTOMATIC_DETECTION")
	public String LOCATION_AUTOMATIC_DETECTION;
	/**
	 * CANCEL is shared by onBoardingCancelButton, getFAVORITESCANCEL and getCANCEL. Replacing it
	 * through setCANCEL or the public field changes the cancel text on every screen that uses any
	 * of these getters.
	 */
	@Expose
	@SerializedName("CANCEL")
	public String CANCEL;
	@SerializedName("LOCATION_PERMISSION")
	public String LOCATION_PERMISSION;
	@SerializedName("LOCATION_GRANT_PERMISSION_MESSAGE")
	public String LOCATION_GRANT_PERMISSION_MESSAGE;
	@SerializedName("NO")
	public String NO;
	@SerializedName("YES")
	public String YES;
	@SerializedName("PUSH_NOTIFICATION_PERMISSION")
	public String PUSH_NOTIFICATION_PERMISSION;
	@SerializedName("PUSH_NOTIFICATION_GRANT_PERMISSION_MESSAGE")
	public String PUSH_NOTIFICATION_GRANT_PERMISSION_MESSAGE;
	/**
	 * The public field and the pair getPUSH_NOTIFICATIONS and setPUSH_NOTIFICATIONS touch the same
	 * storage. A write through either route is visible through the other at once.
	 */
	@Expose
	@SerializedName("PUSH_NOTIFICATIONS")
	public String PUSH_NOTIFICATIONS;
	@SerializedName("QUICK_AND_SIMPLE")
	public String QUICK_AND_SIMPLE;
	@SerializedName("SAVE_YOUR_LIST")
	public String SAVE_YOUR_LIST;
	@SerializedName("FREE_ACCOUNT_PITCH")
	public String FREE_ACCOUNT_PITCH;
	/**
	 * The key LOCATION_ACCESS_ALERT_MESSAGE feeds getSetYourLocationMessage, even though that
	 * getter's name suggests a different key. Look keys up by the annotation value, not by the
	 * Java or getter name.
	 */
	@SerializedName("LOCATION_ACCESS_ALERT_MESSAGE")
	private String setYourLocationMessage;

	@SerializedName("SELECT_YOUR_FAVORITES")
	private String selectYourFavorites;

	@SerializedName("AUTO_DETECT_FAILED_TITLE")
	public String AUTO_DETECT_FAILED_TITLE;
	@SerializedName("GPS_DISABLED_TITLE")
	public String GPS_DISABLED_TITLE;
	@SerializedName("GPS_DISABLED_WANT_TO_ENABLE")
	public String GPS_DISABLED_WANT_TO_ENABLE;
	@SerializedName("TURN_ON")
	public String TURN_ON;
	@Expose
	@SerializedName("ADD")
	public String ADD;

	/**
	 * This field is private and read only through getCurrentlyNoFlyers. The class has no setter
	 * for it, so it is filled only by reflective writes, such as Gson's during parsing.
	 */
	@Expose
	@SerializedName("CURRENTLY_NO_FLYERS")
	private String currentlyNoFlyers;

	@SerializedName("SUCCEEDED")
	public String SUCCEEDED;
	/**
	 * The key is STOREPAGE_NOCONTENT_MESSAGE, with the underscore placement shown in the
	 * annotation. getSTOREPAGENOCONTENTMESSAGE is its only accessor, and there is no setter.
	 */
	@Expose
	@SerializedName("STOREPAGE_NOCONTENT_MESSAGE")
	private String sTOREPAGENOCONTENTMESSAGE;

	@Expose
	@SerializedName("SORT_TYPE_SPOTLIGHT")
	private String sORTTYPESPOTLIGHT;

	/**
	 * The JSON key uses hyphens, which a Java identifier cannot contain. The field name therefore
	 * uses underscores, and only the annotation value links it to CHANGE-PASSWORD-WEBSITE in the
	 * data.
	 */
	@SerializedName("CHANGE-PASSWORD-WEBSITE")
	public String CHANGE_PASSWORD_WEBSITE;

	@SerializedName("GOOGLE_LOGIN_ERROR_MESSAGE")
	public String GOOGLE_LOGIN_ERROR_MESSAGE;
	@SerializedName("FACEBOOK_LOGIN_ERROR_MESSAGE")
	public String FACEBOOK_LOGIN_ERROR_MESSAGE;
	@SerializedName("DELETE_ACCOUNT_MESSAGE")
	public String DELETE_ACCOUNT_MESSAGE;
	@SerializedName("DELETE_ACCOUNT_TITLE")
	public String DELETE_ACCOUNT_TITLE;
	@SerializedName("LOGGED_IN_SUCCESSFULLY")
	public String LOGGED_IN_SUCCESSFULLY;
	@SerializedName("CONTINUE_WITH_GOOGLE")
	public String CONTINUE_WITH_GOOGLE;
	@SerializedName("COUNT_FLYERS")
	public String COUNT_FLYERS;
	@SerializedName("COUNT_OFFERS")
	public String COUNT_OFFERS;
	@SerializedName("AMOUNT_OFFERS_FOR_CONTEXT")
	public String AMOUNT_OFFERS_FOR_CONTEXT;
	@SerializedName("AMOUNT_FLYERS_FOR_CONTEXT")
	public String AMOUNT_FLYERS_FOR_CONTEXT;
	@SerializedName("FOUND_OFFERS_FOR")
	public String FOUND_OFFERS_FOR;
	@SerializedName("FOLLOWING_PRODUCT_KEYWORDS_AND_PRODUCTS")
	public String FOLLOWING_PRODUCT_KEYWORDS_AND_PRODUCTS;
	/**
	 * This field is read through getStoreLocationsHeaderAddition. As a private field without a
	 * setter, its value comes only from the parsed JSON or from reflective writes.
	 */
	@Expose
	@SerializedName("STORE_LOCATIONS_HEADER_ADDITION")
	private String storeLocationsHeaderAddition;

	@SerializedName("COMPLETE_PROFILE_HERE")
	public String COMPLETE_PROFILE_HERE;
	@SerializedName("CONFIRM_REMOVE_ACCOUNT_POPUP_TITLE")
	public String CONFIRM_REMOVE_ACCOUNT_POPUP_TITLE;
	@SerializedName("BAD_PASSWORD_ERROR")
	public String BAD_PASSWORD_ERROR;
	@SerializedName("RELATED_OFFERS")
	public String RELATED_OFFERS;
	@SerializedName("MORE_OFFERS_FOR")
	public String MORE_OFFERS_FOR;
	@SerializedName("CREATING_FAVORITES")
	public String CREATING_FAVORITES;
	@SerializedName("MANAGING_FAVORITES")
	public String MANAGING_FAVORITES;
	@SerializedName("FAVORITE_STORES_PROS")
	public String FAVORITE_STORES_PROS;
	@SerializedName("BAD_PASSWORD_MSG")
	public String BAD_PASSWORD_MSG;
	/**
	 * The field name differs from its key CHECKED_OFF. Code that searches the JSON for
	 * CHECKED_SECTION finds nothing; the annotation value is what the data must contain.
	 */
	@SerializedName("CHECKED_OFF")
	public String CHECKED_SECTION;
	@SerializedName("SEARCH_FIND")
	public String SEARCH_FIND;
	@SerializedName("ADD_NEW_PRODUCT")
	public String ADD_NEW_PRODUCT;
	@SerializedName("REMOVE_FROM_LIST")
	public String REMOVE_FROM_LIST;
	@SerializedName("ADDED_TO_FAVORITES")
	public String ADDED_TO_FAVORITES;
	@SerializedName("DELETE_ALL_CHECKED_OFFERS")
	public String DELETE_ALL_CHECKED_OFFERS;
	@SerializedName("DATA")
	public String DATA;
	@SerializedName("DATA_LOSE_WARNING")
	public String DATA_LOSE_WARNING;
	@SerializedName("LIST_CREATED_WITH_DOMAIN")
	public String LIST_CREATED_WITH_DOMAIN;
	@SerializedName("NUMBER_OF_PRODUCTS")
	public String NUMBER_OF_PRODUCTS;
	@SerializedName("ITEM_ADDED_TO_SHOPPING_LIST")
	public String ITEM_ADDED_TO_SHOPPING_LIST;
	/**
	 * Bound to NO_PRODUCT_KEYWORDS_FOLLOWED_YET despite the Java name NOT_FOLLOWING_TOPIC.
	 * Renaming the field is safe for parsing as long as the annotation value is kept.
	 */
	@SerializedName("NO_PRODUCT_KEYWORDS_FOLLOWED_YET")
	public String NOT_FOLLOWING_TOPIC;
	@SerializedName("WHAT_TO_FOLLOW_QUESTION")
	public String WHAT_TO_FOLLOW_QUESTION;
	@SerializedName("SELECT_ONE_OFFER")
	public String SELECT_ONE_OFFER;
	@SerializedName("EMAIL_SENT")
	public String EMAIL_SENT;
	@SerializedName("MY_LIST")
	public String MY_LIST;
	@SerializedName("OFFERS_FOR_STORE")
	public String OFFERS_FOR_STORE;
	@SerializedName("YOUR_FAVORITES")
	public String YOUR_FAVORITES;
	@SerializedName("MADE_CHANGES")
	public String MADE_CHANGES;
	@SerializedName("DOWNLOADING")
	public String DOWNLOADING;
	@SerializedName("DOWNLOADED")
	public String DOWNLOADED;
	@SerializedName("LOADING_AD")
	public String LOADING_AD;

	@SerializedName("ADD_AS_FAVORITE")
	public String ADD_AS_FAVORITE;
	@SerializedName("ADD_STORE_FAVORITE_PITCH")
	public String ADD_STORE_FAVORITE_PITCH;
	@SerializedName("NEXT_FLYER")
	public String NEXT_FLYER;
	@SerializedName("TOOLTIP_OPEN_STORY")
	public String TOOLTIP_OPEN_STORY;
	@SerializedName("TOOLTIP_STORY")
	public String TOOLTIP_STORY;
	@SerializedName("TOOLTIP_NEXT_FLYER")
	public String TOOLTIP_NEXT_FLYER;
	@SerializedName("TOOLTIP_HOTSPOT")
	public String TOOLTIP_HOTSPOT;
	@SerializedName("TOOLTIP_ADD_FAVORITE_TOPIC")
	public String TOOLTIP_ADD_FAVORITE_TOPIC;
	@SerializedName("TOOLTIP_ADD_FAVORITE")
	public String TOOLTIP_ADD_FAVORITE;
	@SerializedName("TOOLTIP_FLYER_HIDE_MENU")
	public String TOOLTIP_FLYER_HIDE_MENU;
	@SerializedName("TOOLTIP_SEARCH")
	public String TOOLTIP_SEARCH;
	@SerializedName("TOOLTIP_SHOPPING_LIST")
	public String TOOLTIP_SHOPPING_LIST;
	@SerializedName("NO_STORE_FLYERS")
	public String NO_STORE_FLYERS;
	@SerializedName("NO_STORE_OFFERS")
	public String NO_STORE_OFFERS;
	@SerializedName("YES_PLEASE")
	public String YES_PLEASE;
	@SerializedName("ONBOARDING_PUSH_TITLE")
	public String ONBOARDING_PUSH_TITLE;
	@SerializedName("ONBOARDING_PUSH_MESSAGE")
	public String ONBOARDING_PUSH_MESSAGE;
	@SerializedName("LOCATION_RANGE")
	public String LOCATION_RANGE;
	@SerializedName("MY_LIST_PITCH")
	public String MY_LIST_PITCH;
	@SerializedName("UP_TO_DATE_MESSAGE")
	public String UP_TO_DATE_MESSAGE;
	@SerializedName("UPDATE_DOWNLOADED")
	public String UPDATE_DOWNLOADED;
	@SerializedName("INSTALL")
	public String INSTALL;
	@SerializedName("INSTALL_NEWEST_VERSION")
	public String INSTALL_NEWEST_VERSION;
	@SerializedName("UPDATE_APP")
	public String UPDATE_APP;
	@SerializedName("FOUND_OFFERS_OPINION_ASK")
	public String FOUND_OFFERS_OPINION_ASK;
	@SerializedName("CONFIRM_RESTRICTED_CONTENT")
	public String CONFIRM_RESTRICTED_CONTENT;
	/**
	 * The Java name WANT_TO_SEE_MORE reads the key SEE_MORE_QUESTION. That key is separate from
	 * SEE_MORE_OFFERS_QUESTION, which has its own field further down.
	 */
	@SerializedName("SEE_MORE_QUESTION")
	public String WANT_TO_SEE_MORE;
	@SerializedName("NO_OFFERS_NO_FLYERS_FOR_CONTEXT_FOUND")
	public String NO_OFFERS_NO_FLYERS_FOR_CONTEXT_FOUND;
	@SerializedName("OPEN_THIS_FLYER")
	public String OPEN_THIS_FLYER;
	@SerializedName("OPEN_THIS_OFFER")
	public String OPEN_THIS_OFFER;
	@SerializedName("UPDATE_REQUIRED_TITLE")
	public String UPDATE_REQUIRED_TITLE;
	@SerializedName("UPDATE_REQUIRED_MESSAGE")
	public String UPDATE_REQUIRED_MESSAGE;
	@SerializedName("RELATED_STORES")
	public String RELATED_STORES;
	@SerializedName("FOUND_RELATED_OFFERS")
	public String FOUND_RELATED_OFFERS;
	@SerializedName("FOUND_NO_OFFERS_FOR")
	public String FOUND_NO_OFFERS_FOR;
	@SerializedName("REMOVED_OFFER")
	public String REMOVED_OFFER;
	@SerializedName("FOLLOW_EXCLUSIVE_OFFERS")
	public String FOLLOW_EXCLUSIVE_OFFERS;
	@SerializedName("SEE_MORE_OFFERS_QUESTION")
	public String SEE_MORE_OFFERS_QUESTION;
	@SerializedName("RELEVANCE")
	public String RELEVANCE;
	@SerializedName("SEE_REST_OF_FLYER_QUESTION")
	public String SEE_REST_OF_FLYER_QUESTION;
	@SerializedName("FOLLOW_HASH")
	public String FOLLOW_HASH;
	@SerializedName("TOPICS")
	public String TOPICS;
	@SerializedName("FOLLOW_RELATED_TOPICS")
	public String FOLLOW_RELATED_TOPICS;
	@SerializedName("FOLLOW_RELATED_OFFERS")
	public String FOLLOW_RELATED_OFFERS;
	/**
	 * This field carries the key POPULAR_PRODUCT_KEYWORDS_TO_FOLLOW under the Java name
	 * POPULAR_TOPICS_TO_FOLLOW. Only the annotation ties the two together.
	 */
	@SerializedName("POPULAR_PRODUCT_KEYWORDS_TO_FOLLOW")
	public String POPULAR_TOPICS_TO_FOLLOW;
	@SerializedName("PRIVACY_OPTIONS")
	public String PRIVACY_OPTIONS;
	@SerializedName("OFFER_PRICE_DISCLAIMER_APP")
	public String OFFER_PRICE_DISCLAIMER_APP;
	/**
	 * The four private fields starting here feed the onBoarding accessors. LOCATION_SET_MANUAL
	 * goes to onBoardingManualButton, POPULAIR_LOCATIONS (spelled that way in the data) to
	 * onBoardingPopularLocations, SET_YOUR_LOCATION_PITCH to onBoardingLocationMsg, and
	 * SET_YOUR_LOCATION to getSetYourLocationTitle.
	 */
	@SerializedName("LOCATION_SET_MANUAL")
	private String locManualButton;
	@SerializedName("POPULAIR_LOCATIONS")
	private String onBoardingPopularLocations;
	@SerializedName("SET_YOUR_LOCATION_PITCH")
	private String locationDesc;
	@SerializedName("SET_YOUR_LOCATION")
	private String setYourLocationTitle;
	@SerializedName("SAVE_SHOPPING_LIST_AND_FAVORITES")
	public String SAVE_SHOPPING_LIST_AND_FAVORITES;
	/**
	 * SAVE backs three getters: getSAVE, getSAVECHANGES and getSAVECHANGESALERTSAVEBUTTON. The key
	 * SAVE_CHANGES is a separate field, read only through getSaveChangesNew.
	 */
	@Expose
	@SerializedName("SAVE")
	public String SAVE;
	@SerializedName("SHARE")
	public String SHARE;
	/**
	 * The form value = "LOGIN" binds the same way as the plain form used elsewhere. This text is
	 * also returned by getLOGINLOGINBUTTON and getSETTINGSLOGIN, and setLOGINLOGINBUTTON writes
	 * it.
	 */
	@Expose
	@SerializedName(value = "LOGIN")
	public String LOGIN;
	@Expose
	@SerializedName("LOGOUT")
	public String LOGOUT;
	@SerializedName("PRIVACY")
	public String PRIVACY;
	@SerializedName("VIEW")
	public String VIEW;
	@Expose
	@SerializedName("PAGES")
	public String PAGES;
	/**
	 * A private field with an upper-case name, accessed only through getBRANDS_NOCONTENT_MESSAGE
	 * and setBRANDS_NOCONTENT_MESSAGE.
	 */
	@Expose
	@SerializedName("BRANDS_NOCONTENT_MESSAGE")
	private String BRANDS_NOCONTENT_MESSAGE;
	@SerializedName("ADD_STORE")
	public String ADD_STORE;
	@SerializedName("REMOVE_ACCOUNT_CONTACT_US")
	public String REMOVE_ACCOUNT_CONTACT_US;
	@SerializedName("ACCOUNT")
	public String ACCOUNT;
	@SerializedName("TOP_TEN_OFFERS")
	public String TOP_TEN_OFFERS;
	@SerializedName("NO_DISCOUNT_REMOVE_ACCOUNT")
	public String NO_DISCOUNT_REMOVE_ACCOUNT;
	/**
	 * The key TIP_SAVE_YOUR_LIST lands in MY_LIST_TIP_TITLE. The next field likewise maps
	 * WARNING_REGISTER_OR_LOGIN_DATA to MY_LIST_PLEASE_LOGIN.
	 */
	@SerializedName("TIP_SAVE_YOUR_LIST")
	public String MY_LIST_TIP_TITLE;
	@SerializedName("WARNING_REGISTER_OR_LOGIN_DATA")
	public String MY_LIST_PLEASE_LOGIN;
	@SerializedName("UNLIMITED_PRODUCTS_SHOPPINGLIST")
	public String UNLIMITED_PRODUCTS_SHOPPINGLIST;
	@SerializedName("NO_FAVORITE_STORE_YET")
	public String NO_FAVORITE_STORE_YET;
	/**
	 * CATEGORIES is also returned by getDISCOVERSEGMENTEDCONTROLCATEGORY, which has no field of
	 * its own.
	 */
	@Expose
	@SerializedName("CATEGORIES")
	public String CATEGORIES;
	@SerializedName("ADD_A_TOPIC")
	public String ADD_A_TOPIC;
	@SerializedName("MAKE_TOPIC_FAVORITE_INFORM_MESSAGE")
	public String MAKE_TOPIC_FAVORITE_INFORM_MESSAGE;
	@SerializedName("PRODUCT_KEYWORD_PAGE_TITLE")
	public String PRODUCT_KEYWORD_PAGE_TITLE;
	@Expose
	@SerializedName("DELETE")
	public String DELETE;
	/**
	 * MY_LOCATION is read by getLOCATIONMYLOCATION and getSETTINGSMYLOCATION and written by
	 * setLOCATIONMYLOCATION. The settings and location screens therefore always show the same
	 * text.
	 */
	@Expose
	@SerializedName("MY_LOCATION")
	public String MY_LOCATION;

	@SerializedName("INDEX")
	public String INDEX;

	@SerializedName("HOME")
	public String HOME;
	@SerializedName("UNDO")
	public String UNDO;
	@Expose
	@SerializedName(value = "CONTINUE")
	public String CONTINUE;

	/**
	 * The key FREQUENTLY_ASKED_QUESTIONS fills this field, which both getFAQNAVIGATIONTITLE and
	 * getSETTINGSFAQ return.
	 */
	@Expose
	@SerializedName("FREQUENTLY_ASKED_QUESTIONS")
	private String FAQNAVIGATIONTITLE;

	@Expose
	@SerializedName("LOGIN_DESCRIPTION")
	private String LOGIN_DESCRIPTION;

	@Expose
	@SerializedName("NOTIFICATIONS_AND_MESSAGES")
	public String NOTIFICATIONS_AND_MESSAGES;

	/**
	 * Bound to CONTINUE_WITHOUT_ACCOUNT. This is a different text from lOGINSKIPBUTTON, which is
	 * bound to SKIP; the 2 in the name keeps the two apart.
	 */
	@Expose
	@SerializedName("CONTINUE_WITHOUT_ACCOUNT")
	private String LOGIN_SKIP_BUTTON2;

	@SerializedName("NOTIFICATION_RATIONAL_POPUP_MESSAGE")
	public String NOTIFICATION_RATIONAL_POPUP_MESSAGE;

	@SerializedName("RECENT_SEARCHES")
	public String RECENT_SEARCHES;

	@SerializedName("POPULAR_SEARCHES")
	public String POPULAR_SEARCHES;

	/**
	 * OFFERS is the field behind getSUGGESTION and setSUGGESTION. It also stays public for direct
	 * access.
	 */
	@SerializedName("OFFERS")
	public String OFFERS;

	@SerializedName("UNREGISTERED_ACCOUNT")
	public String UNREGISTERED_ACCOUNT;

	@Expose
	@SerializedName("FROM")
	private String fROM;

	/**
	 * The key POPULAR fills this field. It is returned both by getSHOPSSEGMENTEDCONTROLPOPULAR and
	 * by getfLYERTYPEPOPULAR, so the popular tab for stores and for flyers show one text.
	 */
	@Expose
	@SerializedName("POPULAR")
	private String sHOPSSEGMENTEDCONTROLPOPULAR;

	@Expose
	@SerializedName("TIP")
	private String fLYERTYPETIP;

	@Expose
	@SerializedName("DENY")
	private String pOPUPNEGATIVE;

	@Expose
	@SerializedName("ALLOW")
	private String pOPUPPOSITIVE;

	@Expose
	@SerializedName("POPUP_PERMISSION_MASSAGE")
	private String pOPUPPERMISSIONMASSAGE;

	@Expose
	@SerializedName("SET_LOCATION")
	private String oNBOARDINGLOCATIONOKBUTTON;

	/**
	 * The key SKIP is read by getlOGINSKIPBUTTON and by getoNBOARDINGLOCATIONSKIPBUTTON. Login and
	 * location onboarding share this text.
	 */
	@Expose
	@SerializedName("SKIP")
	private String lOGINSKIPBUTTON;

	/**
	 * The key IN_YOUR_VACINITY is spelled that way in the data. The field is matched by exact
	 * string, so correcting the spelling here alone would stop it from being filled.
	 */
	@Expose
	@SerializedName("IN_YOUR_VACINITY")
	private String oNBOARDINGLOCATIONTITLE;

	/**
	 * The key ONBOARDING_LOCATION_MESSAGE fills this field, and getoNBOARDINGLOCATIONMASSAGE reads
	 * it. The MASSAGE spelling lives only in the Java names, not in the key.
	 */
	@Expose
	@SerializedName("ONBOARDING_LOCATION_MESSAGE")
	private String oNBOARDINGLOCATIONMASSAGE;

	@Expose
	@SerializedName("FAVORITES_NOCONTENT_MESSAGE")
	private String fAVORITESNOCONTENTMESSAGE;

	@Expose
	@SerializedName("FAVORITES_NOCONTENT_TITLE")
	private String fAVORITESNOCONTENTTITLE;

	@Expose
	@SerializedName("RECOMMENDED_STORES")
	private String fAVORITESRECOMMENDEDSHOPS;

	@Expose
	@SerializedName("NOT_NOW_MAYBE_LATER")
	public String NOT_NOW_MAYBE_LATER;

	@Expose
	@SerializedName("ADD_FAVORITE_VIEW_MESSAGE")
	private String aDDFAVORITEVIEWMASSAGE;

	@Expose
	@SerializedName("SET_UP")
	private String aDDFAVORITEVIEWBUTTON;

	@Expose
	@SerializedName("LOGIN_SUBSCRIBE_MESSAGE")
	private String lOGINSUBSCRIBEMESSAGE;

	@Expose
	@SerializedName("APPEND")
	private String aPPEND;

	@Expose
	@SerializedName("AGAIN")
	private String aGAIN;

	@Expose
	@SerializedName("RESENT")
	private String rESENT;

	@Expose
	@SerializedName("PAGE")
	private String pAGE;

	@Expose
	@SerializedName("PAGE_FLYER")
	private String pAGEFLYER;

	@Expose
	@SerializedName("RESULTS")
	private String sEARCHRESULTS;

	@Expose
	@SerializedName("ALL")
	private String sEARCHRESULTALL;

	/**
	 * DATE_TILL and the DATE_* fields below are returned exactly as stored. No method here inserts
	 * hours, days or dates into them, so any substitution happens wherever the caller uses the
	 * text.
	 */
	@Expose
	@SerializedName("DATE_TILL")
	private String DATE_TILL;

	@Expose
	@SerializedName("ALL_STORES")
	private String sHOPSSEGMENTEDCONTROLALLSHOPS;

	@Expose
	@SerializedName("DATE_VALID")
	private String dATEVALID;

	@Expose
	@SerializedName("DATE_VALID_IN_HOUR")
	private String dATEVALIDINHOUR;

	@Expose
	@SerializedName("DATE_VALID_IN_DAYS")
	private String dATEVALIDINDAYS;

	@Expose
	@SerializedName("DATE_VALID_IN_WEEK")
	private String dATEVALIDINWEEK;

	@Expose
	@SerializedName("DATE_STILL_VALID_HOURS")
	private String dATEVALIDSTILLHOUR;

	@Expose
	@SerializedName("DATE_STILL_VALID_DAYS")
	private String dATEVALIDSTILLDAYS;

	@Expose
	@SerializedName("DATE_STILL_VALID_WEEK")
	private String dATESTILLVALIDWEEK;

	@Expose
	@SerializedName("DATE_VALID_UNTIL_TOMORROW")
	private String dATEVALIDUNTILTOMORROW;

	@Expose
	@SerializedName("DATE_VALID_FROM_TOMORROW")
	private String dATEVALIDFROMTOMORROW;

	@Expose
	@SerializedName("DATE_EXPIRED")
	private String dATEEXPIRED;

	@Expose
	@SerializedName("CONGRATULATIONS")
	private String lOGINSUCCESSTITLE;

	@Expose
	@SerializedName("REGISTER_SUCCESS_MESSAGE")
	private String lOGINSUCCESSMESSAGE;

	/**
	 * The key UPDATE fills the field spelled uODATE, accessed through getUODATE and setUODATE.
	 */
	@Expose
	@SerializedName("UPDATE")
	private String uODATE;

	/**
	 * getSaveChangesNew is the only reader of this SAVE_CHANGES field. getSAVECHANGES returns SAVE
	 * instead.
	 */
	@Expose
	@SerializedName("SAVE_CHANGES")
	private String saveChanges;

	@Expose
	@SerializedName("CATEGORY_NOCONTENT_MESSAGE")
	private String categoryNOContentMsg;

	@Expose
	@SerializedName("RATE_APP_TITLE")
	private String rateAppTitle;

	@Expose
	@SerializedName("BRANDS")
	private String brandsTitle;

	@Expose
	@SerializedName("RATE_APP_DESCRIPTION")
	private String rateAppDescription;

	@Expose
	@SerializedName("NOT_NOW")
	private String rateNotNow;

	/**
	 * The key SAVED fills this field, which three getters return: getBOOKMARKNAVIGATIONBARTITLE,
	 * getFLYERTABBARBOOKMARK and getTABBARBOOKMARK. setBOOKMARKNAVIGATIONBARTITLE therefore
	 * changes all three.
	 */
	@Expose
	@SerializedName("SAVED")
	private String bOOKMARKNAVIGATIONBARTITLE;

	@Expose
	@SerializedName("DELETE_FAVORITE")
	private String fAVORITESDELETEALERTTITLE;

	@Expose
	@SerializedName("DELETE_FAVORITE_PROMPT")
	private String fAVORITESDELETEALERTMESSAGE;

	@Expose
	@SerializedName("BOOKMARK_NOCONTENT_TITLE")
	private String bOOKMARKNOCONTENTTITLE;

	@SerializedName("YOUR_LOCATION")
	public String YOUR_LOCATION;

	@Expose
	@SerializedName("STORE_REMOVED_FAVORITE")
	private String fLYERDELETEFAVORITEMESSAGE;

	@Expose
	@SerializedName("BOOKMARK_NOCONTENT_MESSAGE")
	private String bOOKMARKNOCONTENTMESSAGE;

	@Expose
	@SerializedName("NO_OFFERS_SAVED")
	private String bOOKMARKNOSUGGESTIONTITLE;

	@Expose
	@SerializedName("ANONYMOUS_USER")
	private String bOOKMARKGUESTUSER;

	@Expose
	@SerializedName("BOOKMARK_GUEST_TITLE")
	private String bOOKMARKGUESTTITLE;

	@Expose
	@SerializedName("BOOKMARK_GUEST_MESSAGE")
	private String bOOKMARKGUESTMESSAGE;

	@Expose
	@SerializedName("PAGE_SAVED")
	private String fLYERADDBOOKMARKMESSAGE;

	@Expose
	@SerializedName("PAGE_REMOVED")
	private String fLYERDELETEBOOKMARKMESSAGE;

	@Expose
	@SerializedName("STORE_ADDED_FAVORITE")
	private String fLYERADDFVORITEMESSAGE;

	@Expose
	@SerializedName("ADD_FAVORITE_HINT")
	private String fLYERADDFVORITEHINTMESSAGE;

	@Expose
	@SerializedName("SAVE_AS_FAVORITE")
	private String fLYERADDFVORITEBUTTON;

	@Expose
	@SerializedName("ALSO_INTERESTING")
	private String fLYERLASTPAGEALSOINTERESTING;

	@Expose
	@SerializedName("OVERVIEW")
	private String fLYERTABBAROVERVIEW;

	@Expose
	@SerializedName("WEBSITE")
	private String fLYERTABBARWEBSITE;

	@Expose
	@SerializedName("DISCOVER")
	private String tABBARDISCOVER;

	/**
	 * The key FAVORITES fills this field, which getTABBARFAVORITE and
	 * getFAVORITESNAVIGATIONBARTITLE both return.
	 */
	@Expose
	@SerializedName("FAVORITES")
	private String tABBARFAVORITE;

	/**
	 * The key SETTINGS fills this field, which getTABBARSETTINGS and getSETTINGSNAVIGATIONBARTITLE
	 * both return.
	 */
	@Expose
	@SerializedName("SETTINGS")
	private String tABBARSETTINGS;

	@Expose
	@SerializedName("LOCATION")
	private String lOCATIONNAVIGATIONTITLE;

	@Expose
	@SerializedName("NEW")
	private String fLYERTYPENEW;

	@Expose
	@SerializedName("TRENDING")
	private String fLYERTYPETRENDING;

	@Expose
	@SerializedName("LOCATION_KM")
	private String lOCATIONKM;

	@Expose
	@SerializedName("POPULAR_CITIES")
	private String lOCATIONPOPULARCITIES;

	/**
	 * TERMS_AND_CONDITIONS fills this field, which getLICENSENAVIGATIONTITLE and
	 * getSETTINGSTERMSANDCONDITIONS both return.
	 */
	@Expose
	@SerializedName("TERMS_AND_CONDITIONS")
	private String lICENSENAVIGATIONTITLE;

	/**
	 * Like every other field, LOCALE is an unparsed String. This class neither checks nor converts
	 * it into a locale object.
	 */
	@Expose
	@SerializedName("LOCALE")
	private String lOCALE;

	/**
	 * No setter named after READY exists. setOK is the method that writes this field, and getREADY
	 * reads it.
	 */
	@Expose
	@SerializedName("READY")
	private String READY;

	@Expose
	@SerializedName("EMAIL")
	private String lOGINEMAIL;

	@Expose
	@SerializedName("LOGIN_ASK_EMAIL")
	private String lOGINASKEMAIL;

	@Expose
	@SerializedName("PASSWORD")
	private String lOGINPASSWORD;

	@Expose
	@SerializedName("SHOW")
	private String lOGINSHOWPASSWORD;

	@Expose
	@SerializedName("HIDE")
	private String lOGINHIDEPASSWORD;

	@Expose
	@SerializedName("FORGET")
	private String lOGINFORGET;

	@Expose
	@SerializedName("LOGIN_ASK_NAME")
	private String lOGINASKNAME;

	@Expose
	@SerializedName("LOGIN_CREATE_PASSWORD")
	private String lOGINCREATEPASSWORD;

	@Expose
	@SerializedName("PASSWORD_LIMITS")
	private String lOGINPASSWORDINFOMESSAGE;

	/**
	 * INVALID_ENTRY also serves as the invalid-email alert title, through
	 * getLOGININVALIDEMAILALERTTITLE and setLOGININVALIDEMAILALERTTITLE.
	 */
	@SerializedName("INVALID_ENTRY")
	public String INVALID_ENTRY;

	@Expose
	@SerializedName("INVALID_EMAIL_OR_PASSWORD")
	private String lOGININVALIDEMAILALERTMESSAGE;

	@Expose
	@SerializedName("FOR_YOU")
	private String dISCOVERSEGMENTEDCONTROLFORYOU;

	@SerializedName("LOGIN_USER_NOT_FOUND_MESSAGE")
	public String LOGIN_USER_NOT_FOUND_MESSAGE;

	@Expose
	@SerializedName("SHOW_ALL")
	private String dISCOVERSHOWALL;

	@SerializedName("LOGIN_FAILED_TITLE")
	public String LOGIN_FAILED_TITLE;

	@Expose
	@SerializedName("CREATE_ACCOUNT")
	private String lOGINSTARTCREATEACCOUNTBUTTON;

	@Expose
	@SerializedName("LOGIN_FAILED_MESSAGE")
	private String lOGINFAILEDMESSAGE;

	@Expose
	@SerializedName("CONTINUE_WITH_FACEBOOK")
	private String lOGINSTARTFACEBOOKBUTTON;

	@Expose
	@SerializedName("ACCOUNT_CREATED_FACEBOOK")
	private String lOGINFACEBOOKTEXT;

	@Expose
	@SerializedName("LOGIN_DISCLAIMER_APP")
	private String lOGINSTARTDISCLAIMER;

	@Expose
	@SerializedName("APP_PITCH_1")
	private String lOGINSTARTINFO1;

	@Expose
	@SerializedName("APP_PITCH_2")
	private String lOGINSTARTINFO2;

	@Expose
	@SerializedName("APP_PITCH_3")
	private String lOGINSTARTINFO3;

	@Expose
	@SerializedName("WELCOME_TO_PLATFORM")
	private String lOGINSTARTWELCOME;

	@Expose
	@SerializedName("VIEW_AND_EDIT_PROFILE")
	private String sETTINGSEDITPROFILE;

	@Expose
	@SerializedName("PROFILE_COMPLETENESS")
	private String sETTINGSPROFILECOMPLETENESS;

	@Expose
	@SerializedName("APP_VERSION")
	private String sETTINGSAPPVERSION;

	@Expose
	@SerializedName("RATE_OUR_APP")
	private String sETTINGSRATEAPP;

	/**
	 * PRIVACY_POLICY fills this field, which getSETTINGSPRIVACYPOLICY and
	 * getPRIVACYNAVIGATIONTITLE both return. The separate key PRIVACY has its own public field
	 * above.
	 */
	@Expose
	@SerializedName("PRIVACY_POLICY")
	private String sETTINGSPRIVACYPOLICY;

	@SerializedName("NOTIFICATIONS_STORES_YOUR_AREA")
	public String NOTIFICATIONS_STORES_YOUR_AREA;

	@SerializedName("ACCEPT")
	public String ACCEPT;

	@Expose
	@SerializedName("SELECT")
	private String sELECT;

	@Expose
	@SerializedName("SEND")
	private String sEND;

	@SerializedName("UNDERSTAND")
	public String UNDERSTAND;

	@SerializedName("NEXT")
	public String NEXT;

	@Expose
	@SerializedName("FORGOT_PASSWORD")
	private String lOGINFORGETPASSWORD;

	@Expose
	@SerializedName("LOGIN_EMAIL_USED")
	private String lOGINEMAILUSED;

	@Expose
	@SerializedName("LOGIN_EMAIL_USED_TEXT")
	private String lOGINEMAILUSEDTEXT;

	@Expose
	@SerializedName("PASSWORD_FORGOTTEN_MESSAGE")
	private String lOGINENTEREMAIL;

	@SerializedName("PASSWORD_FORGOTTEN_EMAIL_SENT")
	public String PASSWORD_FORGOTTEN_EMAIL_SENT;

	@Expose
	@SerializedName("ACCOUNT_CREATED_EMAIL")
	private String lOGINEMAILTEXT;

	@Expose
	@SerializedName("SAVE_CHANGES_ALERT_TITLE")
	private String sAVECHANGESALERTTITLE;

	@Expose
	@SerializedName("NOT_LOGGED_IN")
	private String nOTLOGGEDINTEXT;

	@Expose
	@SerializedName("NOCONNECTION_ALERT_TITLE")
	private String nOCONNECTIONALERTTITLE;

	@Expose
	@SerializedName("NOCONNECTION_ALERT_MESSAGE")
	private String nOCONNECTIONALERTMESSAGE;

	/**
	 * Written by setNOCONNECTIONALERTAGAINMESSAGE. That setter's parameter is named after the
	 * neighbouring message field, but the assignment targets this field.
	 */
	@Expose
	@SerializedName("NOCONNECTION_ALERT_AGAIN_MESSAGE")
	private String nOCONNECTIONALERTAGAINMESSAGE;

	@Expose
	@SerializedName("TST_BUTTON_TEST")
	private String tSTBUTTONTEST;

	@Expose
	@SerializedName("TST_HELLO")
	private String tSTHELLO;

	@Expose
	@SerializedName("TST_BUTTON_TEXT")
	private String tSTBUTTONTEXT;

	@Expose
	@SerializedName("TST_BUTTON_RIGHT_TEST")
	private String tSTBUTTONRIGHTTEST;

	@Expose
	@SerializedName("TST_TEST345")
	private String tSTTEST345;

	@Expose
	@SerializedName("STORE")
	private String sHOP;

	/**
	 * FLYERS has no setter. getSEARCHRESULTFOLDERS and getSTOREPAGEFOLDERS both return it.
	 */
	@SerializedName("FLYERS")
	public String FLYERS;

	/**
	 * STORES is the widest-shared text in the class. getSEARCHRESULTSHOPS,
	 * getSHOPSNAVIGATIONBARTITLE, getSTOREPAGESHOPS and getTABBARSHOPS all return it, and
	 * setTABBARSHOPS rewrites it for all four.
	 */
	@Expose
	@SerializedName("STORES")
	public String STORES;

	@SerializedName("TOOLTIP_OPEN_STORY_1")
	public String TOOLTIP_OPEN_STORY_1;

	@SerializedName("TOOLTIP_OPEN_STORY_2")
	public String TOOLTIP_OPEN_STORY_2;

	@SerializedName("TOOLTIP_OPEN_STORY_3")
	public String TOOLTIP_OPEN_STORY_3;

	@Expose
	@SerializedName("SORT")
	private String sORTERNAVIGATIONBARTITLE;

	@Expose
	@SerializedName("SORT_TYPE_ALPHABETIC")
	private String sORTTYPEALPHABETIC;

	/**
	 * SORT_TYPE_NEW is also returned by getNewestFlyers, so the sort option and the newest-flyers
	 * label cannot differ.
	 */
	@Expose
	@SerializedName("SORT_TYPE_NEW")
	private String sORTTYPENEW;

	@Expose
	@SerializedName("SORT_TYPE_POPULAR")
	private String sORTTYPEPOPULAR;

	@Expose
	@SerializedName("ABOUT")
	private String sTOREPAGEABOUT;

	@Expose
	@SerializedName("FAVORITE")
	private String sTOREPAGEFAVORITEBUTTON;

	@Expose
	@SerializedName("INFORMATION")
	private String sTOREPAGEINFORMATION;

	/**
	 * LOCATIONS fills this field, returned by both getSTOREPAGELOCATIONS and
	 * getSTOREPAGELOCATIONSNAVIGATIONTITLE. It is separate from the LOCATION key two blocks above.
	 */
	@Expose
	@SerializedName("LOCATIONS")
	private String sTOREPAGELOCATIONS;

	@Expose
	@SerializedName("GO_TO_WEBSITE")
	private String sTOREPAGEWEBSITE;

	@Expose
	@SerializedName("OPEN_IN_BROWSER")
	private String sTOREPAGEWEBSITEOPENINBROWSER;

	@Expose
	@SerializedName("DISCOVER_COOKIEMESSAGE_LICENCEBUTTON")
	private String dISCOVERCOOKIEMESSAGELICENCEBUTTON;

	@Expose
	@SerializedName("DISCOVER_COOKIEMESSAGE_CANCELBUTTON")
	private String dISCOVERCOOKIEMESSAGECANCELBUTTON;

	/**
	 * The key READY is written through this method rather than a setREADY. Any String is accepted,
	 * including null, and nothing is checked.
	 */
	public void setOK(String OK) {
		this.READY = OK;
	}

	@SerializedName("SHOW_RESULTS")
	public String SHOW_RESULTS;

	@SerializedName("SEARCH_PLACEHOLDER")
	@Expose
	public String SEARCH_PLACEHOLDER;

	@SerializedName("CHECK")
	public String CHECK;
	@SerializedName("CLEAR")
	public String CLEAR;
	@SerializedName("EMPTY_MY_LIST_MESSAGE")
	public String EMPTY_MY_LIST_MESSAGE;
	@SerializedName("EMPTY_MY_LIST_TITLE")
	public String EMPTY_MY_LIST_TITLE;
	@SerializedName("FILTER")
	public String FILTER;
	@SerializedName("HIDE_MENU")
	public String HIDE_MENU;
	@SerializedName("HOTSPOTS")
	public String HOTSPOTS;
	@SerializedName("LINK_TO_FLYER")
	public String LINK_TO_FLYER;
	@SerializedName("LINK_TO_OFFER")
	public String LINK_TO_OFFER;
	@SerializedName("MORE")
	public String MORE;
	@SerializedName("MORE_INFO")
	public String MORE_INFO;
	@SerializedName("NAME")
	public String NAME;
	/**
	 * The key ONBOARDING_FAVORITES_MESSAGE fills this private field. getONBOARDINGFAVORITESMESSAGE
	 * and its setter are its accessors.
	 */
	@Expose
	@SerializedName("ONBOARDING_FAVORITES_MESSAGE")
	private String ONBOARDINGFAVORITESMESSAGE;
	@SerializedName("OTHER")
	public String OTHER;
	@SerializedName("POPULAR_STORES")
	public String POPULAR_STORES;
	@SerializedName("PROFILE")
	public String PROFILE;
	@SerializedName("REGISTER")
	public String REGISTER;
	@SerializedName("REGISTERED_SUCCESSFULLY")
	public String REGISTERED_SUCCESSFULLY;
	@SerializedName("REMOVE_FROM_FAVORITES")
	public String REMOVE_FROM_FAVORITES;
	@SerializedName("REMOVE_MY_ACCOUNT")
	public String REMOVE_MY_ACCOUNT;
	@SerializedName("SAVE_FAVORITES_SAVE_MONEY")
	public String SAVE_FAVORITES_SAVE_MONEY;
	@SerializedName("SETTINGS_AND_NOTIFICATIONS")
	public String SETTINGS_AND_NOTIFICATIONS;
	@SerializedName("STORE_FAVORITE_ADD_TUTORIAL")
	public String STORE_FAVORITE_ADD_TUTORIAL;
	@SerializedName("UNLIMITED_APP_USAGE_WITH_ACCOUNT")
	public String UNLIMITED_APP_USAGE_WITH_ACCOUNT;
	@SerializedName("VIEW_IN_FLYER")
	public String VIEW_IN_FLYER;
	@SerializedName("VIEW_OFFER")
	public String VIEW_OFFER;
	@SerializedName("VIEW_OFFERS")
	public String VIEW_OFFERS;
	/**
	 * The key FAVORITE_STORES fills this field, which both getaDDFAVORITEVIEWTITLE and
	 * getONBOARDINGFAVORITESTITLE return.
	 */
	@Expose
	@SerializedName("FAVORITE_STORES")
	private String aDDFAVORITEVIEWTITLE;
	@Expose
	@SerializedName("LOCATION_SEARCH_PLACEHOLDER")
	private String cITIESSEARCHPLACEHOLDER;
	/**
	 * The key RELATED_FLYERS fills this field, which getSTOREPAGERELATEDFOLDERS reads. The Java
	 * name says folders while the key says flyers.
	 */
	@Expose
	@SerializedName("RELATED_FLYERS")
	private String sTOREPAGERELATEDFOLDERS;
	@Expose
	@SerializedName("DATE_OF_BIRTH")
	private String uSERPAGEBIRTHDATE;
	@Expose
	@SerializedName("GENDER")
	private String uSERPAGEGENDER;
	@Expose
	@SerializedName("GENDER_MALE")
	private String uSERPAGEGENDERMAN;
	@Expose
	@SerializedName("GENDER_UNKNOWN")
	private String uSERPAGEGENDERUNKNOWN;
	@Expose
	@SerializedName("GENDER_FEMALE")
	private String uSERPAGEGENDERWOMAN;
	@Expose
	@SerializedName("FIRSTNAME")
	private String uSERPAGENAME;
	@Expose
	@SerializedName("POSTALCODE")
	private String uSERPAGEPOSTCODE;
	@Expose
	@SerializedName("POSTALCODE_PLACEHOLDER")
	private String uSERPAGEPOSTCODEPLACEHOLDER;
	@Expose
	@SerializedName("STREETNUMBER_SUFFIX")
	private String uSERPAGESTREETNAMESUFFIX;
	@Expose
	@SerializedName("STREETNUMBER")
	private String uSERPAGESTREETNUMBER;
	@Expose
	@SerializedName("LASTNAME")
	private String uSERPAGESURNAME;

	/**
	 * Returns the FLYERS_NEAR_YOU text. The SET_YOUR_LOCATION text is a different field, reached
	 * through getSetYourLocationTitle.
	 */
	public String onBoardingLocationTitle() {
		return locationTitle;
	}

	/**
	 * Returns the SET_YOUR_LOCATION_PITCH text held in locationDesc.
	 */
	public String onBoardingLocationMsg() {
		return locationDesc;
	}

	public String onBoardingManualButton() {
		return locManualButton;
	}

	/**
	 * Shares LOCATION_AUTOMATIC_DETECTION with getLOCATIONAUTOMATICDETECTION.
	 */
	public String onBoardingAutoButton() {
		return LOCATION_AUTOMATIC_DETECTION;
	}

	/**
	 * Returns the shared CANCEL field, the same value getCANCEL and getFAVORITESCANCEL give.
	 */
	public String onBoardingCancelButton() {
		return CANCEL;
	}

	public String onBoardingPopularLocations() {
		return onBoardingPopularLocations;
	}

	/**
	 * Trace: "true".toLowerCase() yields "true" under any default locale, because the letters are
	 * already lower-case ASCII; "true".equals("true") is then true. The result is true on every
	 * call and depends on no field.
	 */
	public boolean shouldShowCancelInOnBoarding() {
		return "true".equals("true".toLowerCase());
	}

	public String getLOGIN_DESCRIPTION() {
		return LOGIN_DESCRIPTION;
	}

	public void setLOGIN_DESCRIPTION(String lOGIN_DESCRIPTION) {
		LOGIN_DESCRIPTION = lOGIN_DESCRIPTION;
	}

	public String getBRANDS_NOCONTENT_MESSAGE() {
		return BRANDS_NOCONTENT_MESSAGE;
	}

	public void setBRANDS_NOCONTENT_MESSAGE(String bRANDS_NOCONTENT_MESSAGE) {
		BRANDS_NOCONTENT_MESSAGE = bRANDS_NOCONTENT_MESSAGE;
	}

	public String getLOGIN_SKIP_BUTTON2() {
		return LOGIN_SKIP_BUTTON2;
	}

	public void setLOGIN_SKIP_BUTTON2(String lOGIN_SKIP_BUTTON2) {
		LOGIN_SKIP_BUTTON2 = lOGIN_SKIP_BUTTON2;
	}

	public String getFAQNAVIGATIONTITLE() {
		return FAQNAVIGATIONTITLE;
	}

	public void setFAQNAVIGATIONTITLE(String fAQNAVIGATIONTITLE) {
		FAQNAVIGATIONTITLE = fAQNAVIGATIONTITLE;
	}

	/**
	 * Reads and, through the matching setter, writes the NOTIFICATIONS_AND_MESSAGES field. The
	 * accessor names drop the S that the field and key carry.
	 */
	public String getNOTIFICATION_AND_MESSAGES() {
		return NOTIFICATIONS_AND_MESSAGES;
	}

	public void setNOTIFICATION_AND_MESSAGES(String nOTIFICATIONS_AND_MESSAGES) {
		NOTIFICATIONS_AND_MESSAGES = nOTIFICATIONS_AND_MESSAGES;
	}

	public String getPUSH_NOTIFICATIONS() {
		return PUSH_NOTIFICATIONS;
	}

	public void setPUSH_NOTIFICATIONS(String pUSH_NOTIFICATIONS) {
		PUSH_NOTIFICATIONS = pUSH_NOTIFICATIONS;
	}

	/**
	 * Has no field of its own. It returns aDDFAVORITEVIEWTITLE, bound to FAVORITE_STORES.
	 */
	public String getONBOARDINGFAVORITESTITLE() {
		return aDDFAVORITEVIEWTITLE;
	}

	public String getONBOARDINGFAVORITESMESSAGE() {
		return ONBOARDINGFAVORITESMESSAGE;
	}

	/**
	 * Returns CANCEL, so the favorites cancel button follows any change made through setCANCEL.
	 */
	public String getFAVORITESCANCEL() {
		return CANCEL;
	}

	public void setONBOARDINGFAVORITESMESSAGE(String oNBOARDINGFAVORITESMESSAGE) {
		ONBOARDINGFAVORITESMESSAGE = oNBOARDINGFAVORITESMESSAGE;
	}

	public String getaDDFAVORITEVIEWBUTTON() {
		return aDDFAVORITEVIEWBUTTON;

	}

	public void setaDDFAVORITEVIEWBUTTON(String aDDFAVORITEVIEWBUTTON) {
		this.aDDFAVORITEVIEWBUTTON = aDDFAVORITEVIEWBUTTON;
	}

	public String getaDDFAVORITEVIEWMASSAGE() {
		return aDDFAVORITEVIEWMASSAGE;
	}

	public void setaDDFAVORITEVIEWMASSAGE(String aDDFAVORITEVIEWMASSAGE) {
		this.aDDFAVORITEVIEWMASSAGE = aDDFAVORITEVIEWMASSAGE;
	}

	public String getaDDFAVORITEVIEWTITLE() {
		return aDDFAVORITEVIEWTITLE;
	}

	public void setaDDFAVORITEVIEWTITLE(String aDDFAVORITEVIEWTITLE) {
		this.aDDFAVORITEVIEWTITLE = aDDFAVORITEVIEWTITLE;
	}

	/**
	 * Returns sHOPSSEGMENTEDCONTROLPOPULAR, bound to POPULAR. The class has no separate flyer-type
	 * popular field and no setter under this name.
	 */
	public String getfLYERTYPEPOPULAR() {
		return sHOPSSEGMENTEDCONTROLPOPULAR;
	}

	public String getfLYERTYPETIP() {
		return fLYERTYPETIP;
	}

	public void setfLYERTYPETIP(String fLYERTYPETIP) {
		this.fLYERTYPETIP = fLYERTYPETIP;
	}

	public String getpOPUPPOSITIVE() {
		return pOPUPPOSITIVE;
	}

	public void setpOPUPPOSITIVE(String pOPUPPOSITIVE) {
		this.pOPUPPOSITIVE = pOPUPPOSITIVE;
	}

	public String getpOPUPNEGATIVE() {
		return pOPUPNEGATIVE;
	}

	public void setpOPUPNEGATIVE(String pOPUPNEGATIVE) {
		this.pOPUPNEGATIVE = pOPUPNEGATIVE;
	}

	public String getpOPUPPERMISSIONMASSAGE() {
		return pOPUPPERMISSIONMASSAGE;
	}

	public void setpOPUPPERMISSIONMASSAGE(String pOPUPPERMISSIONMASSAGE) {
		this.pOPUPPERMISSIONMASSAGE = pOPUPPERMISSIONMASSAGE;
	}

	/**
	 * Returns lOGINSKIPBUTTON, bound to SKIP, so location onboarding shows the login skip text.
	 */
	public String getoNBOARDINGLOCATIONSKIPBUTTON() {
		return lOGINSKIPBUTTON;
	}

	public String getoNBOARDINGLOCATIONTITLE() {
		return oNBOARDINGLOCATIONTITLE;
	}

	public void setoNBOARDINGLOCATIONTITLE(String oNBOARDINGLOCATIONTITLE) {
		this.oNBOARDINGLOCATIONTITLE = oNBOARDINGLOCATIONTITLE;
	}

	public String getoNBOARDINGLOCATIONMASSAGE() {
		return oNBOARDINGLOCATIONMASSAGE;
	}

	public void setoNBOARDINGLOCATIONMASSAGE(String oNBOARDINGLOCATIONMASSAGE) {
		this.oNBOARDINGLOCATIONMASSAGE = oNBOARDINGLOCATIONMASSAGE;
	}

	public String getoNBOARDINGLOCATIONOKBUTTON() {
		return oNBOARDINGLOCATIONOKBUTTON;
	}

	public void setoNBOARDINGLOCATIONOKBUTTON(String oNBOARDINGLOCATIONOKBUTTON) {
		this.oNBOARDINGLOCATIONOKBUTTON = oNBOARDINGLOCATIONOKBUTTON;
	}

	public String getNOT_NOW_MAYBE_LATER() {
		return NOT_NOW_MAYBE_LATER;
	}

	/**
	 * The parameter shadows the field, so this.NOT_NOW_MAYBE_LATER is required here. Without the
	 * this qualifier, the line would assign the parameter to itself and leave the field unchanged.
	 */
	public void setNOT_NOW_MAYBE_LATER(String NOT_NOW_MAYBE_LATER) {
		this.NOT_NOW_MAYBE_LATER = NOT_NOW_MAYBE_LATER;
	}

	public String getbOOKMARKGUESTUSER() {
		return bOOKMARKGUESTUSER;
	}

	public void setbOOKMARKGUESTUSER(String bOOKMARKGUESTUSER) {
		this.bOOKMARKGUESTUSER = bOOKMARKGUESTUSER;
	}

	public String getfROM() {
		return fROM;
	}

	public void setfROM(String fROM) {
		this.fROM = fROM;
	}

	public String getpAGEFLYER() {
		return pAGEFLYER;
	}

	public void setpAGEFLYER(String pAGEFLYER) {
		this.pAGEFLYER = pAGEFLYER;
	}

	public String getACCEPT() {
		return ACCEPT;
	}

	public void setACCEPT(String aCCEPT) {
		ACCEPT = aCCEPT;
	}

	public String getCANCEL() {
		return CANCEL;
	}

	public void setCANCEL(String cANCEL) {
		CANCEL = cANCEL;
	}

	public String getADD() {
		return ADD;
	}

	public void setADD(String ADD) {
		this.ADD = ADD;
	}

	public String getAGAIN() {
		return aGAIN;
	}

	public void setAGAIN(String aGAIN) {
		this.aGAIN = aGAIN;
	}

	public String getAPPEND() {
		return aPPEND;
	}

	public void setAPPEND(String aPPEND) {
		this.aPPEND = aPPEND;
	}

	public String getBOOKMARKGUESTMESSAGE() {
		return bOOKMARKGUESTMESSAGE;
	}

	public void setBOOKMARKGUESTMESSAGE(String bOOKMARKGUESTMESSAGE) {
		this.bOOKMARKGUESTMESSAGE = bOOKMARKGUESTMESSAGE;
	}

	public String getBOOKMARKGUESTTITLE() {
		return bOOKMARKGUESTTITLE;
	}

	public void setBOOKMARKGUESTTITLE(String bOOKMARKGUESTTITLE) {
		this.bOOKMARKGUESTTITLE = bOOKMARKGUESTTITLE;
	}

	public String getBOOKMARKNAVIGATIONBARTITLE() {
		return bOOKMARKNAVIGATIONBARTITLE;
	}

	public void setBOOKMARKNAVIGATIONBARTITLE(String bOOKMARKNAVIGATIONBARTITLE) {
		this.bOOKMARKNAVIGATIONBARTITLE = bOOKMARKNAVIGATIONBARTITLE;
	}

	public String getBOOKMARKNOCONTENTMESSAGE() {
		return bOOKMARKNOCONTENTMESSAGE;
	}

	public void setBOOKMARKNOCONTENTMESSAGE(String bOOKMARKNOCONTENTMESSAGE) {
		this.bOOKMARKNOCONTENTMESSAGE = bOOKMARKNOCONTENTMESSAGE;
	}

	public String getBOOKMARKNOCONTENTTITLE() {
		return bOOKMARKNOCONTENTTITLE;
	}

	public void setBOOKMARKNOCONTENTTITLE(String bOOKMARKNOCONTENTTITLE) {
		this.bOOKMARKNOCONTENTTITLE = bOOKMARKNOCONTENTTITLE;
	}

	public String getBOOKMARKNOSUGGESTIONTITLE() {
		return bOOKMARKNOSUGGESTIONTITLE;
	}

	public void setBOOKMARKNOSUGGESTIONTITLE(String bOOKMARKNOSUGGESTIONTITLE) {
		this.bOOKMARKNOSUGGESTIONTITLE = bOOKMARKNOSUGGESTIONTITLE;
	}

	public String getCITIESSEARCHPLACEHOLDER() {
		return cITIESSEARCHPLACEHOLDER;
	}

	public void setCITIESSEARCHPLACEHOLDER(String cITIESSEARCHPLACEHOLDER) {
		this.cITIESSEARCHPLACEHOLDER = cITIESSEARCHPLACEHOLDER;
	}

	public String getCONTINUE() {
		return CONTINUE;
	}

	public void setCONTINUE(String cONTINUE) {
		CONTINUE = cONTINUE;
	}

	public String getDATEEXPIRED() {
		return dATEEXPIRED;
	}

	public void setDATEEXPIRED(String dATEEXPIRED) {
		this.dATEEXPIRED = dATEEXPIRED;
	}

	public String getDATESTILLVALIDWEEK() {
		return dATESTILLVALIDWEEK;
	}

	public void setDATESTILLVALIDWEEK(String dATESTILLVALIDWEEK) {
		this.dATESTILLVALIDWEEK = dATESTILLVALIDWEEK;
	}

	public String getDATEVALID() {
		return dATEVALID;
	}

	public void setDATEVALID(String dATEVALID) {
		this.dATEVALID = dATEVALID;
	}

	public String getDATEVALIDFROMTOMORROW() {
		return dATEVALIDFROMTOMORROW;
	}

	public void setDATEVALIDFROMTOMORROW(String dATEVALIDFROMTOMORROW) {
		this.dATEVALIDFROMTOMORROW = dATEVALIDFROMTOMORROW;
	}

	public String getDATEVALIDINDAYS() {
		return dATEVALIDINDAYS;
	}

	public void setDATEVALIDINDAYS(String dATEVALIDINDAYS) {
		this.dATEVALIDINDAYS = dATEVALIDINDAYS;
	}

	public String getDATEVALIDINHOUR() {
		return dATEVALIDINHOUR;
	}

	public void setDATEVALIDINHOUR(String dATEVALIDINHOUR) {
		this.dATEVALIDINHOUR = dATEVALIDINHOUR;
	}

	public String getDATEVALIDINWEEK() {
		return dATEVALIDINWEEK;
	}

	public void setDATEVALIDINWEEK(String dATEVALIDINWEEK) {
		this.dATEVALIDINWEEK = dATEVALIDINWEEK;
	}

	public String getDATEVALIDSTILLDAYS() {
		return dATEVALIDSTILLDAYS;
	}

	public void setDATEVALIDSTILLDAYS(String dATEVALIDSTILLDAYS) {
		this.dATEVALIDSTILLDAYS = dATEVALIDSTILLDAYS;
	}

	public String getDATEVALIDSTILLHOUR() {
		return dATEVALIDSTILLHOUR;
	}

	public void setDATEVALIDSTILLHOUR(String dATEVALIDSTILLHOUR) {
		this.dATEVALIDSTILLHOUR = dATEVALIDSTILLHOUR;
	}

	public String getDATEVALIDUNTILTOMORROW() {
		return dATEVALIDUNTILTOMORROW;
	}

	public void setDATEVALIDUNTILTOMORROW(String dATEVALIDUNTILTOMORROW) {
		this.dATEVALIDUNTILTOMORROW = dATEVALIDUNTILTOMORROW;
	}

	public String getDELETE() {
		return DELETE;
	}

	public void setDELETE(String dELETE) {
		DELETE = dELETE;
	}

	public String getDISCOVERCOOKIEMESSAGECANCELBUTTON() {
		return dISCOVERCOOKIEMESSAGECANCELBUTTON;
	}

	public void setDISCOVERCOOKIEMESSAGECANCELBUTTON(String dISCOVERCOOKIEMESSAGECANCELBUTTON) {
		this.dISCOVERCOOKIEMESSAGECANCELBUTTON = dISCOVERCOOKIEMESSAGECANCELBUTTON;
	}

	public String getDISCOVERCOOKIEMESSAGELICENCEBUTTON() {
		return dISCOVERCOOKIEMESSAGELICENCEBUTTON;
	}

	public void setDISCOVERCOOKIEMESSAGELICENCEBUTTON(String dISCOVERCOOKIEMESSAGELICENCEBUTTON) {
		this.dISCOVERCOOKIEMESSAGELICENCEBUTTON = dISCOVERCOOKIEMESSAGELICENCEBUTTON;
	}

	/**
	 * Returns CATEGORIES, the public field also read directly elsewhere.
	 */
	public String getDISCOVERSEGMENTEDCONTROLCATEGORY() {
		return CATEGORIES;
	}

	public String getDISCOVERSEGMENTEDCONTROLFORYOU() {
		return dISCOVERSEGMENTEDCONTROLFORYOU;
	}

	public void setDISCOVERSEGMENTEDCONTROLFORYOU(String dISCOVERSEGMENTEDCONTROLFORYOU) {
		this.dISCOVERSEGMENTEDCONTROLFORYOU = dISCOVERSEGMENTEDCONTROLFORYOU;
	}

	public String getDISCOVERSHOWALL() {
		return dISCOVERSHOWALL;
	}

	public void setDISCOVERSHOWALL(String dISCOVERSHOWALL) {
		this.dISCOVERSHOWALL = dISCOVERSHOWALL;
	}

	public String getFAVORITESDELETEALERTMESSAGE() {
		return fAVORITESDELETEALERTMESSAGE;
	}

	public void setFAVORITESDELETEALERTMESSAGE(String fAVORITESDELETEALERTMESSAGE) {
		this.fAVORITESDELETEALERTMESSAGE = fAVORITESDELETEALERTMESSAGE;
	}

	public String getFAVORITESDELETEALERTTITLE() {
		return fAVORITESDELETEALERTTITLE;
	}

	public void setFAVORITESDELETEALERTTITLE(String fAVORITESDELETEALERTTITLE) {
		this.fAVORITESDELETEALERTTITLE = fAVORITESDELETEALERTTITLE;
	}

	/**
	 * Returns tABBARFAVORITE, the FAVORITES text also shown on the tab bar.
	 */
	public String getFAVORITESNAVIGATIONBARTITLE() {
		return tABBARFAVORITE;
	}

	public String getFAVORITESNOCONTENTMESSAGE() {
		return fAVORITESNOCONTENTMESSAGE;
	}

	public void setFAVORITESNOCONTENTMESSAGE(String fAVORITESNOCONTENTMESSAGE) {
		this.fAVORITESNOCONTENTMESSAGE = fAVORITESNOCONTENTMESSAGE;
	}

	public String getFAVORITESNOCONTENTTITLE() {
		return fAVORITESNOCONTENTTITLE;
	}

	public void setFAVORITESNOCONTENTTITLE(String fAVORITESNOCONTENTTITLE) {
		this.fAVORITESNOCONTENTTITLE = fAVORITESNOCONTENTTITLE;
	}

	public String getrESENT() {
		return rESENT;
	}

	public void setrESENT(String rESENT) {
		this.rESENT = rESENT;
	}

	public String getFAVORITESRECOMMENDEDSHOPS() {
		return fAVORITESRECOMMENDEDSHOPS;
	}

	public void setFAVORITESRECOMMENDEDSHOPS(String fAVORITESRECOMMENDEDSHOPS) {
		this.fAVORITESRECOMMENDEDSHOPS = fAVORITESRECOMMENDEDSHOPS;
	}

	public String getFLYERADDBOOKMARKMESSAGE() {
		return fLYERADDBOOKMARKMESSAGE;
	}

	public void setFLYERADDBOOKMARKMESSAGE(String fLYERADDBOOKMARKMESSAGE) {
		this.fLYERADDBOOKMARKMESSAGE = fLYERADDBOOKMARKMESSAGE;
	}

	public String getFLYERADDFVORITEBUTTON() {
		return fLYERADDFVORITEBUTTON;
	}

	public void setFLYERADDFVORITEBUTTON(String fLYERADDFVORITEBUTTON) {
		this.fLYERADDFVORITEBUTTON = fLYERADDFVORITEBUTTON;
	}

	public String getFLYERADDFVORITEHINTMESSAGE() {
		return fLYERADDFVORITEHINTMESSAGE;
	}

	public void setFLYERADDFVORITEHINTMESSAGE(String fLYERADDFVORITEHINTMESSAGE) {
		this.fLYERADDFVORITEHINTMESSAGE = fLYERADDFVORITEHINTMESSAGE;
	}

	public String getFLYERADDFVORITEMESSAGE() {
		return fLYERADDFVORITEMESSAGE;
	}

	public void setFLYERADDFVORITEMESSAGE(String fLYERADDFVORITEMESSAGE) {
		this.fLYERADDFVORITEMESSAGE = fLYERADDFVORITEMESSAGE;
	}

	public String getFLYERDELETEBOOKMARKMESSAGE() {
		return fLYERDELETEBOOKMARKMESSAGE;
	}

	public void setFLYERDELETEBOOKMARKMESSAGE(String fLYERDELETEBOOKMARKMESSAGE) {
		this.fLYERDELETEBOOKMARKMESSAGE = fLYERDELETEBOOKMARKMESSAGE;
	}

	public String getFLYERDELETEFAVORITEMESSAGE() {
		return fLYERDELETEFAVORITEMESSAGE;
	}

	public void setFLYERDELETEFAVORITEMESSAGE(String fLYERDELETEFAVORITEMESSAGE) {
		this.fLYERDELETEFAVORITEMESSAGE = fLYERDELETEFAVORITEMESSAGE;
	}

	public String getFLYERLASTPAGEALSOINTERESTING() {
		return fLYERLASTPAGEALSOINTERESTING;
	}

	public void setFLYERLASTPAGEALSOINTERESTING(String fLYERLASTPAGEALSOINTERESTING) {
		this.fLYERLASTPAGEALSOINTERESTING = fLYERLASTPAGEALSOINTERESTING;
	}

	/**
	 * One of three getters over the SAVED field.
	 */
	public String getFLYERTABBARBOOKMARK() {
		return bOOKMARKNAVIGATIONBARTITLE;
	}

	public String getFLYERTABBAROVERVIEW() {
		return fLYERTABBAROVERVIEW;
	}

	public void setFLYERTABBAROVERVIEW(String fLYERTABBAROVERVIEW) {
		this.fLYERTABBAROVERVIEW = fLYERTABBAROVERVIEW;
	}

	public String getDATE_TILL() {
		return DATE_TILL;
	}

	public void setDATE_TILL(String dATE_TILL) {
		this.DATE_TILL = dATE_TILL;
	}

	public String getFLYERTABBARWEBSITE() {
		return fLYERTABBARWEBSITE;
	}

	public void setFLYERTABBARWEBSITE(String fLYERTABBARWEBSITE) {
		this.fLYERTABBARWEBSITE = fLYERTABBARWEBSITE;
	}

	public String getFLYERTYPENEW() {
		return fLYERTYPENEW;
	}

	public void setFLYERTYPENEW(String fLYERTYPENEW) {
		this.fLYERTYPENEW = fLYERTYPENEW;
	}

	public String getFLYERTYPETRENDING() {
		return fLYERTYPETRENDING;
	}

	public void setFLYERTYPETRENDING(String fLYERTYPETRENDING) {
		this.fLYERTYPETRENDING = fLYERTYPETRENDING;
	}

	public String getLICENSENAVIGATIONTITLE() {
		return lICENSENAVIGATIONTITLE;
	}

	public void setLICENSENAVIGATIONTITLE(String lICENSENAVIGATIONTITLE) {
		this.lICENSENAVIGATIONTITLE = lICENSENAVIGATIONTITLE;
	}

	public String getLOCALE() {
		return lOCALE;
	}

	public void setLOCALE(String lOCALE) {
		this.lOCALE = lOCALE;
	}

	public String getLOCATIONAUTOMATICDETECTION() {
		return LOCATION_AUTOMATIC_DETECTION;
	}

	public void setLOCATIONAUTOMATICDETECTION(String lOCATIONAUTOMATICDETECTION) {
		this.LOCATION_AUTOMATIC_DETECTION = lOCATIONAUTOMATICDETECTION;
	}

	public String getLOCATIONKM() {
		return lOCATIONKM;
	}

	public void setLOCATIONKM(String lOCATIONKM) {
		this.lOCATIONKM = lOCATIONKM;
	}

	/**
	 * Shares MY_LOCATION with getSETTINGSMYLOCATION. The setter below writes the public field that
	 * both read.
	 */
	public String getLOCATIONMYLOCATION() {
		return MY_LOCATION;
	}

	public void setLOCATIONMYLOCATION(String lOCATIONMYLOCATION) {
		this.MY_LOCATION = lOCATIONMYLOCATION;
	}

	public String getLOCATIONNAVIGATIONTITLE() {
		return lOCATIONNAVIGATIONTITLE;
	}

	public void setLOCATIONNAVIGATIONTITLE(String lOCATIONNAVIGATIONTITLE) {
		this.lOCATIONNAVIGATIONTITLE = lOCATIONNAVIGATIONTITLE;
	}

	public String getLOCATIONPOPULARCITIES() {
		return lOCATIONPOPULARCITIES;
	}

	public void setLOCATIONPOPULARCITIES(String lOCATIONPOPULARCITIES) {
		this.lOCATIONPOPULARCITIES = lOCATIONPOPULARCITIES;
	}

	/**
	 * LOCATION_RANGE is public as well, so this pair is just a second route to it.
	 */
	public String getLOCATIONRANGE() {
		return LOCATION_RANGE;
	}

	public void setLOCATIONRANGE(String lOCATIONRANGE) {
		this.LOCATION_RANGE = lOCATIONRANGE;
	}

	public String getLOGINASKEMAIL() {
		return lOGINASKEMAIL;
	}

	public void setLOGINASKEMAIL(String lOGINASKEMAIL) {
		this.lOGINASKEMAIL = lOGINASKEMAIL;
	}

	public String getLOGINASKNAME() {
		return lOGINASKNAME;
	}

	public void setLOGINASKNAME(String lOGINASKNAME) {
		this.lOGINASKNAME = lOGINASKNAME;
	}

	public String getLOGINCREATEPASSWORD() {
		return lOGINCREATEPASSWORD;
	}

	public void setLOGINCREATEPASSWORD(String lOGINCREATEPASSWORD) {
		this.lOGINCREATEPASSWORD = lOGINCREATEPASSWORD;
	}

	public String getLOGINEMAIL() {
		return lOGINEMAIL;
	}

	public void setLOGINEMAIL(String lOGINEMAIL) {
		this.lOGINEMAIL = lOGINEMAIL;
	}

	public String getLOGINEMAILTEXT() {
		return lOGINEMAILTEXT;
	}

	public void setLOGINEMAILTEXT(String lOGINEMAILTEXT) {
		this.lOGINEMAILTEXT = lOGINEMAILTEXT;
	}

	public String getLOGINEMAILUSED() {
		return lOGINEMAILUSED;
	}

	public void setLOGINEMAILUSED(String lOGINEMAILUSED) {
		this.lOGINEMAILUSED = lOGINEMAILUSED;
	}

	public String getLOGINEMAILUSEDTEXT() {
		return lOGINEMAILUSEDTEXT;
	}

	public void setLOGINEMAILUSEDTEXT(String lOGINEMAILUSEDTEXT) {
		this.lOGINEMAILUSEDTEXT = lOGINEMAILUSEDTEXT;
	}

	public String getLOGINENTEREMAIL() {
		return lOGINENTEREMAIL;
	}

	public void setLOGINENTEREMAIL(String lOGINENTEREMAIL) {
		this.lOGINENTEREMAIL = lOGINENTEREMAIL;
	}

	public String getLOGINFACEBOOKTEXT() {
		return lOGINFACEBOOKTEXT;
	}

	public void setLOGINFACEBOOKTEXT(String lOGINFACEBOOKTEXT) {
		this.lOGINFACEBOOKTEXT = lOGINFACEBOOKTEXT;
	}

	public String getLOGINFAILEDMESSAGE() {
		return lOGINFAILEDMESSAGE;
	}

	public void setLOGINFAILEDMESSAGE(String lOGINFAILEDMESSAGE) {
		this.lOGINFAILEDMESSAGE = lOGINFAILEDMESSAGE;
	}

	public String getLOGINFORGET() {
		return lOGINFORGET;
	}

	public void setLOGINFORGET(String lOGINFORGET) {
		this.lOGINFORGET = lOGINFORGET;
	}

	public String getLOGINFORGETPASSWORD() {
		return lOGINFORGETPASSWORD;
	}

	public void setLOGINFORGETPASSWORD(String lOGINFORGETPASSWORD) {
		this.lOGINFORGETPASSWORD = lOGINFORGETPASSWORD;
	}

	public String getLOGINHIDEPASSWORD() {
		return lOGINHIDEPASSWORD;
	}

	public void setLOGINHIDEPASSWORD(String lOGINHIDEPASSWORD) {
		this.lOGINHIDEPASSWORD = lOGINHIDEPASSWORD;
	}

	public String getLOGININVALIDEMAILALERTMESSAGE() {
		return lOGININVALIDEMAILALERTMESSAGE;
	}

	public void setLOGININVALIDEMAILALERTMESSAGE(String lOGININVALIDEMAILALERTMESSAGE) {
		this.lOGININVALIDEMAILALERTMESSAGE = lOGININVALIDEMAILALERTMESSAGE;
	}

	/**
	 * Returns INVALID_ENTRY; the alert title has no field of its own.
	 */
	public String getLOGININVALIDEMAILALERTTITLE() {
		return INVALID_ENTRY;
	}

	public void setLOGININVALIDEMAILALERTTITLE(String lOGININVALIDEMAILALERTTITLE) {
		this.INVALID_ENTRY = lOGININVALIDEMAILALERTTITLE;
	}

	/**
	 * Returns LOGIN, as getSETTINGSLOGIN also does.
	 */
	public String getLOGINLOGINBUTTON() {
		return LOGIN;
	}

	public void setLOGINLOGINBUTTON(String lOGINLOGINBUTTON) {
		this.LOGIN = lOGINLOGINBUTTON;
	}

	public String getLOGINPASSWORD() {
		return lOGINPASSWORD;
	}

	public void setLOGINPASSWORD(String lOGINPASSWORD) {
		this.lOGINPASSWORD = lOGINPASSWORD;
	}

	public String getLOGINPASSWORDINFOMESSAGE() {
		return lOGINPASSWORDINFOMESSAGE;
	}

	public void setLOGINPASSWORDINFOMESSAGE(String lOGINPASSWORDINFOMESSAGE) {
		this.lOGINPASSWORDINFOMESSAGE = lOGINPASSWORDINFOMESSAGE;
	}

	public String getLOGINSHOWPASSWORD() {
		return lOGINSHOWPASSWORD;
	}

	public void setLOGINSHOWPASSWORD(String lOGINSHOWPASSWORD) {
		this.lOGINSHOWPASSWORD = lOGINSHOWPASSWORD;
	}

	public String getLOGINSTARTCREATEACCOUNTBUTTON() {
		return lOGINSTARTCREATEACCOUNTBUTTON;
	}

	public void setLOGINSTARTCREATEACCOUNTBUTTON(String lOGINSTARTCREATEACCOUNTBUTTON) {
		this.lOGINSTARTCREATEACCOUNTBUTTON = lOGINSTARTCREATEACCOUNTBUTTON;
	}

	public String getLOGINSTARTDISCLAIMER() {
		return lOGINSTARTDISCLAIMER;
	}

	public void setLOGINSTARTDISCLAIMER(String lOGINSTARTDISCLAIMER) {
		this.lOGINSTARTDISCLAIMER = lOGINSTARTDISCLAIMER;
	}

	public String getLOGINSTARTFACEBOOKBUTTON() {
		return lOGINSTARTFACEBOOKBUTTON;
	}

	public void setLOGINSTARTFACEBOOKBUTTON(String lOGINSTARTFACEBOOKBUTTON) {
		this.lOGINSTARTFACEBOOKBUTTON = lOGINSTARTFACEBOOKBUTTON;
	}

	public String getLOGINSTARTINFO1() {
		return lOGINSTARTINFO1;
	}

	public void setLOGINSTARTINFO1(String lOGINSTARTINFO1) {
		this.lOGINSTARTINFO1 = lOGINSTARTINFO1;
	}

	public String getLOGINSTARTINFO2() {
		return lOGINSTARTINFO2;
	}

	public void setLOGINSTARTINFO2(String lOGINSTARTINFO2) {
		this.lOGINSTARTINFO2 = lOGINSTARTINFO2;
	}

	public String getLOGINSTARTINFO3() {
		return lOGINSTARTINFO3;
	}

	public void setLOGINSTARTINFO3(String lOGINSTARTINFO3) {
		this.lOGINSTARTINFO3 = lOGINSTARTINFO3;
	}

	public String getLOGINSTARTWELCOME() {
		return lOGINSTARTWELCOME;
	}

	public void setLOGINSTARTWELCOME(String lOGINSTARTWELCOME) {
		this.lOGINSTARTWELCOME = lOGINSTARTWELCOME;
	}

	public String getLOGINSUBSCRIBEMESSAGE() {
		return lOGINSUBSCRIBEMESSAGE;
	}

	public void setLOGINSUBSCRIBEMESSAGE(String lOGINSUBSCRIBEMESSAGE) {
		this.lOGINSUBSCRIBEMESSAGE = lOGINSUBSCRIBEMESSAGE;
	}

	public String getLOGINSUCCESSMESSAGE() {
		return lOGINSUCCESSMESSAGE;
	}

	public void setLOGINSUCCESSMESSAGE(String lOGINSUCCESSMESSAGE) {
		this.lOGINSUCCESSMESSAGE = lOGINSUCCESSMESSAGE;
	}

	public String getLOGINSUCCESSTITLE() {
		return lOGINSUCCESSTITLE;
	}

	public void setLOGINSUCCESSTITLE(String lOGINSUCCESSTITLE) {
		this.lOGINSUCCESSTITLE = lOGINSUCCESSTITLE;
	}

	public String getNEXT() {
		return NEXT;
	}

	public void setNEXT(String nEXT) {
		NEXT = nEXT;
	}

	public String getNOCONNECTIONALERTAGAINMESSAGE() {
		return nOCONNECTIONALERTAGAINMESSAGE;
	}

	/**
	 * Assigns to nOCONNECTIONALERTAGAINMESSAGE, whatever its parameter is named.
	 * getNOCONNECTIONALERTAGAINMESSAGE returns the value written here.
	 */
	public void setNOCONNECTIONALERTAGAINMESSAGE(String nOCONNECTIONALERTMESSAGE) {
		this.nOCONNECTIONALERTAGAINMESSAGE = nOCONNECTIONALERTMESSAGE;
	}

	public String getNOCONNECTIONALERTMESSAGE() {
		return nOCONNECTIONALERTMESSAGE;
	}

	public void setNOCONNECTIONALERTMESSAGE(String nOCONNECTIONALERTMESSAGE) {
		this.nOCONNECTIONALERTMESSAGE = nOCONNECTIONALERTMESSAGE;
	}

	public String getNOCONNECTIONALERTTITLE() {
		return nOCONNECTIONALERTTITLE;
	}

	public void setNOCONNECTIONALERTTITLE(String nOCONNECTIONALERTTITLE) {
		this.nOCONNECTIONALERTTITLE = nOCONNECTIONALERTTITLE;
	}

	public String getNOTLOGGEDINTEXT() {
		return nOTLOGGEDINTEXT;
	}

	public void setNOTLOGGEDINTEXT(String nOTLOGGEDINTEXT) {
		this.nOTLOGGEDINTEXT = nOTLOGGEDINTEXT;
	}

	public String getPAGE() {
		return pAGE;
	}

	public void setPAGE(String pAGE) {
		this.pAGE = pAGE;
	}

	/**
	 * Returns sETTINGSPRIVACYPOLICY, the field behind getSETTINGSPRIVACYPOLICY.
	 */
	public String getPRIVACYNAVIGATIONTITLE() {
		return sETTINGSPRIVACYPOLICY;
	}

	/**
	 * Returns what setOK stored, or the READY value from parsing.
	 */
	public String getREADY() {
		return READY;
	}

	public String getSAVE() {
		return SAVE;
	}

	public void setSAVE(String sAVE) {
		SAVE = sAVE;
	}

	/**
	 * Returns SAVE, not the SAVE_CHANGES field; that one comes from getSaveChangesNew.
	 */
	public String getSAVECHANGES() {
		return SAVE;
	}

	/**
	 * Also returns SAVE, so the save-changes alert button matches the plain save label.
	 */
	public String getSAVECHANGESALERTSAVEBUTTON() {
		return SAVE;
	}

	public String getSAVECHANGESALERTTITLE() {
		return sAVECHANGESALERTTITLE;
	}

	public void setSAVECHANGESALERTTITLE(String sAVECHANGESALERTTITLE) {
		this.sAVECHANGESALERTTITLE = sAVECHANGESALERTTITLE;
	}

	public String getSEARCHRESULTS() {
		return sEARCHRESULTS;
	}

	public void setSEARCHRESULTS(String sEARCHRESULTS) {
		this.sEARCHRESULTS = sEARCHRESULTS;
	}

	public String getSEARCHRESULTALL() {
		return sEARCHRESULTALL;
	}

	public void setSEARCHRESULTALL(String sEARCHRESULTALL) {
		this.sEARCHRESULTALL = sEARCHRESULTALL;
	}

	/**
	 * Returns FLYERS; the class has no separate search-result field for it.
	 */
	public String getSEARCHRESULTFOLDERS() {
		return FLYERS;
	}

	/**
	 * Returns STORES, one of four getters over that field.
	 */
	public String getSEARCHRESULTSHOPS() {
		return STORES;
	}

	public String getSELECT() {
		return sELECT;
	}

	public void setSELECT(String sELECT) {
		this.sELECT = sELECT;
	}

	public String getSEND() {
		return sEND;
	}

	public void setSEND(String sEND) {
		this.sEND = sEND;
	}

	public String getSETTINGSAPPVERSION() {
		return sETTINGSAPPVERSION;
	}

	public void setSETTINGSAPPVERSION(String sETTINGSAPPVERSION) {
		this.sETTINGSAPPVERSION = sETTINGSAPPVERSION;
	}

	public String getSETTINGSEDITPROFILE() {
		return sETTINGSEDITPROFILE;
	}

	public void setSETTINGSEDITPROFILE(String sETTINGSEDITPROFILE) {
		this.sETTINGSEDITPROFILE = sETTINGSEDITPROFILE;
	}

	/**
	 * Returns FAQNAVIGATIONTITLE, the FREQUENTLY_ASKED_QUESTIONS text.
	 */
	public String getSETTINGSFAQ() {
		return FAQNAVIGATIONTITLE;
	}

	public String getSETTINGSLOGIN() {
		return LOGIN;
	}

	public String getSETTINGSMYLOCATION() {
		return MY_LOCATION;
	}

	/**
	 * Returns tABBARSETTINGS, shared with getTABBARSETTINGS.
	 */
	public String getSETTINGSNAVIGATIONBARTITLE() {
		return tABBARSETTINGS;
	}

	public String getSETTINGSPRIVACYPOLICY() {
		return sETTINGSPRIVACYPOLICY;
	}

	public void setSETTINGSPRIVACYPOLICY(String sETTINGSPRIVACYPOLICY) {
		this.sETTINGSPRIVACYPOLICY = sETTINGSPRIVACYPOLICY;
	}

	public String getSETTINGSPROFILECOMPLETENESS() {
		return sETTINGSPROFILECOMPLETENESS;
	}

	public void setSETTINGSPROFILECOMPLETENESS(String sETTINGSPROFILECOMPLETENESS) {
		this.sETTINGSPROFILECOMPLETENESS = sETTINGSPROFILECOMPLETENESS;
	}

	public String getSETTINGSRATEAPP() {
		return sETTINGSRATEAPP;
	}

	public void setSETTINGSRATEAPP(String sETTINGSRATEAPP) {
		this.sETTINGSRATEAPP = sETTINGSRATEAPP;
	}

	/**
	 * Returns lICENSENAVIGATIONTITLE, bound to TERMS_AND_CONDITIONS.
	 */
	public String getSETTINGSTERMSANDCONDITIONS() {
		return lICENSENAVIGATIONTITLE;
	}

	public String getSHOP() {
		return sHOP;
	}

	public void setSHOP(String sHOP) {
		this.sHOP = sHOP;
	}

	/**
	 * Returns STORES.
	 */
	public String getSHOPSNAVIGATIONBARTITLE() {
		return STORES;
	}

	public String getSHOPSSEGMENTEDCONTROLALLSHOPS() {
		return sHOPSSEGMENTEDCONTROLALLSHOPS;
	}

	public void setSHOPSSEGMENTEDCONTROLALLSHOPS(String sHOPSSEGMENTEDCONTROLALLSHOPS) {
		this.sHOPSSEGMENTEDCONTROLALLSHOPS = sHOPSSEGMENTEDCONTROLALLSHOPS;
	}

	public String getSHOPSSEGMENTEDCONTROLPOPULAR() {
		return sHOPSSEGMENTEDCONTROLPOPULAR;
	}

	public void setSHOPSSEGMENTEDCONTROLPOPULAR(String sHOPSSEGMENTEDCONTROLPOPULAR) {
		this.sHOPSSEGMENTEDCONTROLPOPULAR = sHOPSSEGMENTEDCONTROLPOPULAR;
	}

	public String getSORTERNAVIGATIONBARTITLE() {
		return sORTERNAVIGATIONBARTITLE;
	}

	public void setSORTERNAVIGATIONBARTITLE(String sORTERNAVIGATIONBARTITLE) {
		this.sORTERNAVIGATIONBARTITLE = sORTERNAVIGATIONBARTITLE;
	}

	public String getSORTTYPEALPHABETIC() {
		return sORTTYPEALPHABETIC;
	}

	public void setSORTTYPEALPHABETIC(String sORTTYPEALPHABETIC) {
		this.sORTTYPEALPHABETIC = sORTTYPEALPHABETIC;
	}

	public String getSORTTYPENEW() {
		return sORTTYPENEW;
	}

	public void setSORTTYPENEW(String sORTTYPENEW) {
		this.sORTTYPENEW = sORTTYPENEW;
	}

	public String getSORTTYPEPOPULAR() {
		return sORTTYPEPOPULAR;
	}

	public void setSORTTYPEPOPULAR(String sORTTYPEPOPULAR) {
		this.sORTTYPEPOPULAR = sORTTYPEPOPULAR;
	}

	public String getSORTTYPESPOTLIGHT() {
		return sORTTYPESPOTLIGHT;
	}

	public void setSORTTYPESPOTLIGHT(String sORTTYPESPOTLIGHT) {
		this.sORTTYPESPOTLIGHT = sORTTYPESPOTLIGHT;
	}

	public String getSTOREPAGEABOUT() {
		return sTOREPAGEABOUT;
	}

	public String getSTOREPAGEFAVORITEBUTTON() {
		return sTOREPAGEFAVORITEBUTTON;
	}

	/**
	 * Returns FLYERS, as getSEARCHRESULTFOLDERS also does.
	 */
	public String getSTOREPAGEFOLDERS() {
		return FLYERS;
	}

	public String getSTOREPAGEINFORMATION() {
		return sTOREPAGEINFORMATION;
	}

	public String getSTOREPAGELOCATIONS() {
		return sTOREPAGELOCATIONS;
	}

	/**
	 * Same field as getSTOREPAGELOCATIONS.
	 */
	public String getSTOREPAGELOCATIONSNAVIGATIONTITLE() {
		return sTOREPAGELOCATIONS;
	}

	public String getSTOREPAGENOCONTENTMESSAGE() {
		return sTOREPAGENOCONTENTMESSAGE;
	}

	public String getSTOREPAGERELATEDFOLDERS() {
		return sTOREPAGERELATEDFOLDERS;
	}

	/**
	 * Returns STORES.
	 */
	public String getSTOREPAGESHOPS() {
		return STORES;
	}

	public String getSTOREPAGEWEBSITE() {
		return sTOREPAGEWEBSITE;
	}

	public String getSTOREPAGEWEBSITEOPENINBROWSER() {
		return sTOREPAGEWEBSITEOPENINBROWSER;
	}

	/**
	 * The suggestion text is the OFFERS field. This getter and setSUGGESTION are its only
	 * accessors apart from the public field.
	 */
	public String getSUGGESTION() {
		return OFFERS;
	}

	public void setSUGGESTION(String sUGGESTION) {
		OFFERS = sUGGESTION;
	}

	/**
	 * Third getter over the SAVED field, next to getBOOKMARKNAVIGATIONBARTITLE and
	 * getFLYERTABBARBOOKMARK.
	 */
	public String getTABBARBOOKMARK() {
		return bOOKMARKNAVIGATIONBARTITLE;
	}

	public String getTABBARDISCOVER() {
		return tABBARDISCOVER;
	}

	public void setTABBARDISCOVER(String tABBARDISCOVER) {
		this.tABBARDISCOVER = tABBARDISCOVER;
	}

	public String getTABBARFAVORITE() {
		return tABBARFAVORITE;
	}

	public void setTABBARFAVORITE(String tABBARFAVORITE) {
		this.tABBARFAVORITE = tABBARFAVORITE;
	}

	public String getTABBARSETTINGS() {
		return tABBARSETTINGS;
	}

	public void setTABBARSETTINGS(String tABBARSETTINGS) {
		this.tABBARSETTINGS = tABBARSETTINGS;
	}

	public String getTABBARSHOPS() {
		return STORES;
	}

	/**
	 * Writes STORES, so the value returned by all four store getters changes, not only the tab bar
	 * label.
	 */
	public void setTABBARSHOPS(String tABBARSHOPS) {
		this.STORES = tABBARSHOPS;
	}

	public String getTSTBUTTONRIGHTTEST() {
		return tSTBUTTONRIGHTTEST;
	}

	public void setTSTBUTTONRIGHTTEST(String tSTBUTTONRIGHTTEST) {
		this.tSTBUTTONRIGHTTEST = tSTBUTTONRIGHTTEST;
	}

	public String getTSTBUTTONTEST() {
		return tSTBUTTONTEST;
	}

	public void setTSTBUTTONTEST(String tSTBUTTONTEST) {
		this.tSTBUTTONTEST = tSTBUTTONTEST;
	}

	public String getTSTBUTTONTEXT() {
		return tSTBUTTONTEXT;
	}

	public void setTSTBUTTONTEXT(String tSTBUTTONTEXT) {
		this.tSTBUTTONTEXT = tSTBUTTONTEXT;
	}

	public String getTSTHELLO() {
		return tSTHELLO;
	}

	public void setTSTHELLO(String tSTHELLO) {
		this.tSTHELLO = tSTHELLO;
	}

	public String getTSTTEST345() {
		return tSTTEST345;
	}

	public void setTSTTEST345(String tSTTEST345) {
		this.tSTTEST345 = tSTTEST345;
	}

	public String getUODATE() {
		return uODATE;
	}

	public void setUODATE(String uODATE) {
		this.uODATE = uODATE;
	}

	public String getUSERPAGEBIRTHDATE() {
		return uSERPAGEBIRTHDATE;
	}

	public void setUSERPAGEBIRTHDATE(String uSERPAGEBIRTHDATE) {
		this.uSERPAGEBIRTHDATE = uSERPAGEBIRTHDATE;
	}

	public String getUSERPAGEGENDER() {
		return uSERPAGEGENDER;
	}

	public void setUSERPAGEGENDER(String uSERPAGEGENDER) {
		this.uSERPAGEGENDER = uSERPAGEGENDER;
	}

	public String getUSERPAGEGENDERMAN() {
		return uSERPAGEGENDERMAN;
	}

	public void setUSERPAGEGENDERMAN(String uSERPAGEGENDERMAN) {
		this.uSERPAGEGENDERMAN = uSERPAGEGENDERMAN;
	}

	public String getUSERPAGEGENDERUNKNOWN() {
		return uSERPAGEGENDERUNKNOWN;
	}

	public void setUSERPAGEGENDERUNKNOWN(String uSERPAGEGENDERUNKNOWN) {
		this.uSERPAGEGENDERUNKNOWN = uSERPAGEGENDERUNKNOWN;
	}

	public String getUSERPAGEGENDERWOMAN() {
		return uSERPAGEGENDERWOMAN;
	}

	public void setUSERPAGEGENDERWOMAN(String uSERPAGEGENDERWOMAN) {
		this.uSERPAGEGENDERWOMAN = uSERPAGEGENDERWOMAN;
	}

	/**
	 * LOGOUT is the field behind this pair. It stays public for direct access too.
	 */
	public String getUSERPAGELOGOUT() {
		return LOGOUT;
	}

	public void setUSERPAGELOGOUT(String uSERPAGELOGOUT) {
		this.LOGOUT = uSERPAGELOGOUT;
	}

	public String getUSERPAGENAME() {
		return uSERPAGENAME;
	}

	public void setUSERPAGENAME(String uSERPAGENAME) {
		this.uSERPAGENAME = uSERPAGENAME;
	}

	public String getUSERPAGEPOSTCODE() {
		return uSERPAGEPOSTCODE;
	}

	public void setUSERPAGEPOSTCODE(String uSERPAGEPOSTCODE) {
		this.uSERPAGEPOSTCODE = uSERPAGEPOSTCODE;
	}

	public String getUSERPAGEPOSTCODEPLACEHOLDER() {
		return uSERPAGEPOSTCODEPLACEHOLDER;
	}

	public void setUSERPAGEPOSTCODEPLACEHOLDER(String uSERPAGEPOSTCODEPLACEHOLDER) {
		this.uSERPAGEPOSTCODEPLACEHOLDER = uSERPAGEPOSTCODEPLACEHOLDER;
	}

	public String getUSERPAGESTREETNAMESUFFIX() {
		return uSERPAGESTREETNAMESUFFIX;
	}

	public void setUSERPAGESTREETNAMESUFFIX(String uSERPAGESTREETNAMESUFFIX) {
		this.uSERPAGESTREETNAMESUFFIX = uSERPAGESTREETNAMESUFFIX;
	}

	public String getUSERPAGESTREETNUMBER() {
		return uSERPAGESTREETNUMBER;
	}

	public void setUSERPAGESTREETNUMBER(String uSERPAGESTREETNUMBER) {
		this.uSERPAGESTREETNUMBER = uSERPAGESTREETNUMBER;
	}

	public String getUSERPAGESURNAME() {
		return uSERPAGESURNAME;
	}

	public void setUSERPAGESURNAME(String uSERPAGESURNAME) {
		this.uSERPAGESURNAME = uSERPAGESURNAME;
	}

	/**
	 * Same field as getoNBOARDINGLOCATIONSKIPBUTTON, so this setter changes both.
	 */
	public String getlOGINSKIPBUTTON() {
		return lOGINSKIPBUTTON;
	}

	public void setlOGINSKIPBUTTON(String lOGINSKIPBUTTON) {
		this.lOGINSKIPBUTTON = lOGINSKIPBUTTON;
	}

	public String getStoreLocationsHeaderAddition() {
		return storeLocationsHeaderAddition;
	}

	public String getCurrentlyNoFlyers() {
		return currentlyNoFlyers;
	}

	/**
	 * Returns sORTTYPENEW, the SORT_TYPE_NEW text, shared with getSORTTYPENEW.
	 */
	public String getNewestFlyers() {
		return sORTTYPENEW;
	}

	public String getBrandsTitle() {
		return brandsTitle;
	}

	public String getRateAppTitle() {
		return rateAppTitle;
	}

	public String getRateAppDescription() {
		return rateAppDescription;
	}

	public String getRateNotNow() {
		return rateNotNow;
	}

	/**
	 * The only reader of the SAVE_CHANGES field, as opposed to getSAVECHANGES, which returns SAVE.
	 */
	public String getSaveChangesNew() {
		return saveChanges;
	}

	public String getCategoryNOContentMsg() {
		return categoryNOContentMsg;
	}

	public String getSelectYourFavorites() {
		return selectYourFavorites;
	}

	/**
	 * Returns the SET_YOUR_LOCATION text; the onboarding title getter reads FLYERS_NEAR_YOU
	 * instead.
	 */
	public String getSetYourLocationTitle() {
		return setYourLocationTitle;
	}

	public String getSetYourLocationMessage() {
		return setYourLocationMessage;
	}

	/**
	 * A method body may refer to a field declared later in the class, so placing this getter above
	 * its field compiles normally.
	 */
	public String getAutomaticLocationNotDetected() {
		return automaticLocationNotDetected;
	}

	@SerializedName("AUTOMATIC_LOCATION_NOT_DETECTED")
	private String automaticLocationNotDetected;
}
