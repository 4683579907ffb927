/*
 * Opens the store info screen with the extras the store page sends, then checks the title, the
 * text and the website button. The extra keys differ between the two screens: webInfo becomes
 * title, webUrl becomes url and storeId becomes store_id on the web view intent.
 */
package nl.brabetor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J18: the store's "about" text, with a button that opens its website in the in-app web view. */
@RunWith(RobolectricTestRunner.class)
public class StoreInfoWebActivityTest {

    @Test
    public void theAboutPageShowsTheStoresTextAndOpensItsWebsite() {
        Run.guest();
        // the extras the store page's footer sends
        StoreInfoWebActivity about = Robolectric.buildActivity(StoreInfoWebActivity.class, new Intent()
                .putExtra("webData", "Albert Markt is een winkel.").putExtra("webInfo", "Albert Markt")
                .putExtra("webUrl", "https://www.albertmarkt.example/").putExtra("storeId", 1)).setup().get();
        // The title comes from webInfo and the body text from webData.
        assertEquals("Albert Markt", ((TextView) about.findViewById(R.id.textViewTitle)).getText().toString());
        assertEquals("Albert Markt is een winkel.", ((TextView) about.findViewById(R.id.webContent)).getText().toString());

        TextView website = about.findViewById(R.id.goto_web);
        // The button label is fixed text that does not come from the extras.
        assertEquals("Naar de website", website.getText().toString());
        website.performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Store id 1 is passed on; the default of -1 would show up if it were missing.
        assertEquals(1, web.getIntExtra("store_id", -1));
        assertEquals("Albert Markt", web.getStringExtra("title"));
        assertEquals("https://www.albertmarkt.example/", web.getStringExtra("url"));
    }
}
