/*
 * Selects the More tab as a guest, scrolls its list to the end and taps the FAQ row. It then
 * checks that FAQFragment shows three backend questions as an accordion. Which answers are open is
 * written as a string of 1s and 0s over the laid-out rows, so 100 means only the first answer is
 * open. Tapping a closed question opens it and closes the others, and tapping the open one closes
 * it, which leaves all answers closed.
 */
package nl.brabetor.app.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J36: More → FAQ lists the backend's questions as an accordion, the first one open. */
@RunWith(RobolectricTestRunner.class)
public class FAQFragmentTest {

    @Test
    public void moreOpensTheFaqAndEachTapOpensOneAnswerAtATime() {
        Run.guest();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(4).select();
        moreRow(main, "Veelgestelde vragen").performClick();

        Fragment[] faq = new Fragment[1];
        // The assignment inside the condition keeps the fragment that was found for use after the
        // wait.
        Run.until("the FAQ screen", () -> (faq[0] = find(main.getSupportFragmentManager(), FAQFragment.class)) != null);
        RecyclerView rv = faq[0].requireView().findViewById(R.id.rv);
        // Three children are the three questions, since getChildCount counts only laid-out rows.
        Run.until("the questions", () -> rv.getChildCount() == 3);
        assertEquals("Hoe voeg ik een winkel toe aan mijn favorieten?", text(rv, 0, R.id.textViewTitle));
        assertEquals("Tik op het hartje bij de winkel.", text(rv, 0, R.id.textViewContent));
        assertEquals("100", opened(rv));

        // Tapping question 2 opens it and closes the first, so 100 becomes 010; tapping it again
        // gives 000.
        rv.getChildAt(1).findViewById(R.id.layoutQuestion).performClick();
        Run.idle(50);
        assertEquals("010", opened(rv));
        rv.getChildAt(1).findViewById(R.id.layoutQuestion).performClick();
        Run.idle(50);
        assertEquals("000", opened(rv));
    }

    /** Which answers show, as a string of 1s (open) and 0s (closed) in list order. */
    private static String opened(RecyclerView rv) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            s.append(rv.getChildAt(i).findViewById(R.id.textViewContent).getVisibility() == View.VISIBLE ? 1 : 0);
        }
        return s.toString();
    }

    private static String text(RecyclerView rv, int row, int id) {
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The row of the More tab's info section (at the list's end) that shows the title. */
    private static View moreRow(MainActivity main, String title) {
        View[] row = new View[1];
        Run.until(title + " in More", () -> {
            RecyclerView rv = main.findViewById(R.id.more_rv);
            // Fewer than 6 items means the menu has not fully loaded; the info section sits at the
            // end, so the list is scrolled there before the search.
            if (rv == null || rv.getAdapter().getItemCount() < 6) return false;
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return (row[0] = row(rv, title)) != null;
        });
        return row[0];
    }

    private static View row(RecyclerView rv, String title) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches any text that contains the title, ignoring case, so a row
            // qualifies if any view in it holds the title.
            rv.getChildAt(i).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return rv.getChildAt(i);
        }
        return null;
    }

    /** The last added fragment of the type that has a view, anywhere under the manager. */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        T found = null;
        for (Fragment f : fm.getFragments()) {
            // Later matches overwrite earlier ones, and a match in a child manager overwrites its
            // parent, so the deepest and latest fragment with a view is returned.
            if (type.isInstance(f) && f.getView() != null) found = type.cast(f);
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) found = child;
        }
        return found;
    }
}
