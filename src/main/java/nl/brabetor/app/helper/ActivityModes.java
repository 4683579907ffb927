/*
 * Builds Intents that open MainActivity, putting a view-mode string under TAG and either an int id
 * under DATA_ID or a string under DATA_EXTRA. The constants name the recognised view modes, login
 * states and a parent-origin extra key.
 */
package nl.brabetor.app.helper;

import android.content.Intent;

import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.application.App;

public class ActivityModes
{
	public static final String TAG = "view_mode", DATA_ID = "f_data_id", DATA_EXTRA = "f_data_extra";

	public static final String VIEW_CATEGORY = "view_category", VIEW_OFFER = "view_offer",
			VIEW_OFFERS_IN_STORE = "view_flier_offers", VIEW_STORE = "view_store",
			VIEW_NEW_OFFERS = "view_new_offers", VIEW_TAB = "view_tab",
			VIEW_WEBSITE = "view_website", VIEW_TOPIC = "view_topic";

	public static final String LOGGED_IN = "logged_in", REGISTERED = "registered";

	public static final String EXTRA_FROM_PARENT = "extra.from.parent";

	/**
	 * The view mode goes under TAG and the number under DATA_ID, so the receiver reads an int
	 * extra for this variant.
	 */
	public static Intent getIntent(String viewMode, int dataId)
	{
		return new Intent(App.context(), MainActivity.class)
				.putExtra(TAG, viewMode)
				.putExtra(DATA_ID, dataId);
	}

	/**
	 * Same as getIntent, except the id travels as a string under DATA_EXTRA and no DATA_ID is set.
	 */
	public static Intent getIntentWithStringExtra(String viewMode, String dataIdString)
	{
		return new Intent(App.context(), MainActivity.class)
				.putExtra(TAG, viewMode)
				.putExtra(DATA_EXTRA, dataIdString);
	}
}
