/*
 * Opens the branch list for store 1, which has three branches, and checks the first order, the
 * first card's address and distance, and the A–Z strip. The first letter tap reloads the list in
 * alphabetical order. A second tap must leave that order as it is.
 */
package nl.brabetor.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.dataModel.ModelLocation;
import nl.brabetor.app.recyclerview.adapter.impl.LocationItemAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J17: a store's branches by distance from the chosen city, and the A–Z strip that switches to alphabetical order. */
@RunWith(RobolectricTestRunner.class)
public class LocationsActivityTest {

    /**
     * Reduces the adapter's items to city names, so the order compares as a plain list.
     */
    private static List<String> cities(LocationItemAdapter adapter) {
        List<String> cities = new ArrayList<>();
        for (ModelLocation location : adapter.getItems()) cities.add(location.getCity().getName());
        return cities;
    }

    @Test
    public void theBranchesComeByDistanceAndALetterSwitchesToAlphabeticalOrderOnce() {
        Run.guest(); // Amsterdam
        LocationsActivity activity = Robolectric.buildActivity(LocationsActivity.class, new Intent()
                .putExtra(Tag.STORE_ID, 1).putExtra(Tag.STORE_LOCATIONS_COUNT, 3).putExtra("STORE_NAME", "Albert Markt")).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        LocationItemAdapter adapter = (LocationItemAdapter) list.getAdapter();
        RecyclerView letters = activity.findViewById(R.id.rvLocations);
        // Three branches are expected, matching the STORE_LOCATIONS_COUNT extra.
        Run.until("the branches", () -> adapter.getSize() == 3);
        assertEquals(List.of("Amsterdam", "Rotterdam", "Eindhoven"), cities(adapter));
        // The strip's parent becomes visible once the letters load; three cities give three
        // letters, so index 1 is E and index 2 is R.
        Run.until("the letters", () -> ((View) letters.getParent()).getVisibility() == View.VISIBLE && letters.getChildCount() == 3);

        Run.until("the first card", () -> list.findViewHolderForAdapterPosition(1) != null);
        // The first branch card sits at adapter position 1, after position 0. It shows Amsterdam's
        // postcode and the nearest distance, 1.3 km.
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("1007AB Amsterdam", ((TextView) first.findViewById(R.id.textViewDescription2)).getText().toString());
        assertEquals("1.3 km", ((TextView) first.findViewById(R.id.buttonLocation)).getText().toString());

        letters.getChildAt(1).findViewById(R.id.textAlphabet).performClick(); // E
        Run.until("alphabetical order", () -> cities(adapter).equals(List.of("Amsterdam", "Eindhoven", "Rotterdam")));
        // The loading indicator is hidden again once the reordering is done.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_progress).getVisibility());

        // another letter only scrolls within the alphabetical list, it loads nothing again
        letters.getChildAt(2).findViewById(R.id.textAlphabet).performClick(); // R
        // Half a second of idle time lets any reload run before the order is checked again.
        Run.idle(500);
        assertEquals(List.of("Amsterdam", "Eindhoven", "Rotterdam"), cities(adapter));
    }
}
