/*
 * Opens the in-app web view with different intents. With a store id and title it shows a store
 * header with a favourite heart and a tappable title; without a store both are hidden; and with no
 * url at all the screen closes at once. Each test starts as a guest.
 */
package nl.brabetor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.RealmRuntime;
import nl.brabetor.app.Run;
import nl.brabetor.app.helper.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J19: the in-app web view, with the store header and favourite toggle when a store is named. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void aStoresWebsiteLoadsOverHttpsUnderTheStoreHeaderWhoseHeartFollowsTheStore() {
        Run.guest();
        SharedPreferencesHelper.setRegisterPopUpTime(); // the guest saw the sign-in pitch today
        WebViewActivity web = open(new Intent().putExtra("url", "http://www.albertmarkt.example/acties")
                .putExtra("store_id", 1).putExtra("title", "Albert Markt"));
        // The http address is loaded as https, with the rest of the URL unchanged.
        assertEquals("https://www.albertmarkt.example/acties", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // The header shows only the host of the loaded address.
        assertEquals("www.albertmarkt.example", ((TextView) web.findViewById(R.id.urlText)).getText().toString());

        View heart = web.findViewById(R.id.imageViewRight);
        heart.performClick();
        // The heart becomes selected once the favourite is stored, and store 1 is then among the
        // favourite ids.
        Run.until("a favourite store", heart::isSelected);
        assertTrue(RealmRuntime.getFavoriteStoreIds().contains(1));

        // Tapping the title opens the main screen in store mode for store 1.
        web.findViewById(R.id.textViewTitle).performClick();
        Intent store = shadowOf(web).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("view_store", store.getStringExtra("view_mode"));
        assertEquals(1, store.getIntExtra("f_data_id", 0));
    }

    @Test
    public void withoutAStoreThereIsNoHeaderAndWithoutAUrlTheScreenCloses() {
        Run.guest();
        WebViewActivity web = open(new Intent().putExtra("url", "https://www.catalog-app.example/actie"));
        // Without a store_id both the heart and the title are gone, while the page stays open.
        assertEquals(View.GONE, web.findViewById(R.id.imageViewRight).getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.textViewTitle).getVisibility());
        assertFalse(web.isFinishing());

        // An intent without a url makes the screen finish during setup.
        assertTrue(open(new Intent()).isFinishing());
    }
}
