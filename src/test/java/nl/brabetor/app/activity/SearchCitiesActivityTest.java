/*
 * Opens the city search from the location screen's city row and checks it against the list it
 * shows. After typing, the search answers only after a pause: 200 ms of looper time still shows
 * the four popular cities, and only a later wait sees Breda. The search's result is then handed
 * back to the location screen, which must finish after storing Breda.
 */
package nl.brabetor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.application.App;
import nl.brabetor.app.settings.SettingsLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** J45: the location screen's city row opens the city search; a found city becomes the app's location. */
@RunWith(RobolectricTestRunner.class)
public class SearchCitiesActivityTest {

    @Test
    public void typingSearchesAfterAPauseAndTheFoundCityBecomesTheLocation() {
        Run.guest();
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class).setup().get();
        location.findViewById(R.id.relativeLayoutMyLocationWrapper).performClick();
        ShadowActivity.IntentForResult open = shadowOf(location).getNextStartedActivityForResult();
        // Built from the intent the location screen started for a result, so the result can be
        // passed back below.
        SearchCitiesActivity search = Robolectric.buildActivity(SearchCitiesActivity.class, open.intent).setup().get();
        RecyclerView rv = search.findViewById(R.id.rv);
        // Your location first, then the popular cities without it.
        Run.until("the popular cities", () -> cities(rv).size() == 4);
        assertEquals(Arrays.asList("Amsterdam", "Rotterdam", "Utrecht", "Eindhoven"), cities(rv));

        ((EditText) search.findViewById(R.id.app_bar_search)).setText("Bre");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The popular list is still shown 200 ms after typing "Bre", because no search has
        // replaced it yet.
        assertEquals(4, cities(rv).size());
        Run.until("the found city", () -> cities(rv).equals(Arrays.asList("Breda")));
        rv.getChildAt(0).performClick();

        assertTrue(search.isFinishing());
        // Delivers the search's result code and data to the location screen, as the system would.
        shadowOf(location).receiveResult(open.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(location.isFinishing());
        SettingsLocation saved = SettingsLocation.getInstance(App.context());
        assertEquals("Breda", saved.getCityName());
        assertEquals(SettingsLocation.SELECTION_TYPE_FROM_LIST, saved.getLocationSelectionType());
        assertEquals("Noord-Brabant", saved.getProvince());
    }

    private static List<String> cities(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Rows without a city name view are skipped, so only city rows are counted and
            // compared.
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_city_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }
}
