/*
 * Drives the running main screen as a guest to check that the More tab's two info rows each open a
 * PrivacyPolicyFragment page with the expected title and server text. moreRow finds a row in the
 * More list by its visible text, shown looks through each tab's child stack for a policy page that
 * has a view, and assertPage polls through shown until the body text has arrived before asserting
 * on it. The back arrow must empty the stack, so that shown returns null, before the second row is
 * looked up, so the two pages are never checked at the same time.
 */
package nl.brabetor.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.google.android.material.tabs.TabLayout;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J37: More → terms (flag 1) and More → privacy (flag 2) each show their own server HTML under their own title. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyFragmentTest {

    @Test
    public void moreShowsTheTermsAndThePrivacyPolicyAsText() {
        Run.guest();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(4).select();

        moreRow(main, "Algemene voorwaarden").performClick();
        assertPage(main, "Algemene voorwaarden", "Voorwaarden\n\nDoor de app te gebruiken ga je akkoord met deze voorwaarden.");

        // Waiting for shown to return null proves the first page has left the stack; otherwise
        // assertPage for the second row could still read the first page.
        shown(main).requireView().findViewById(R.id.nav_back).performClick();
        Run.until("back in More", () -> shown(main) == null);
        moreRow(main, "Privacybeleid").performClick();
        assertPage(main, "Privacybeleid", "Privacy\n\nWe bewaren alleen wat nodig is om de app te laten werken.");
    }

    private static void assertPage(MainActivity main, String title, String body) {
        // A one-slot array lets the polling lambda hand the found view back out, since a lambda
        // can only capture effectively final locals.
        View[] page = new View[1];
        Run.until("the page text", () -> {
            page[0] = shown(main) == null ? null : shown(main).requireView();
            // Polls for non-empty text because the HTML reaches the page only after the page
            // itself is shown.
            return page[0] != null && ((TextView) page[0].findViewById(R.id.textPrivacy)).getText().length() > 0;
        });
        TextView text = page[0].findViewById(R.id.textPrivacy);
        // Trimmed because the converted HTML can carry leading or trailing blank lines, while the
        // blank line between heading and paragraph must still match.
        assertEquals(body, text.getText().toString().trim());
        // The movement method is what makes links inside the HTML text tappable.
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        assertEquals(title, ((TextView) page[0].findViewById(R.id.nav_title)).getText().toString());
    }

    /** The row of the More tab's info section (at the list's end) that shows the title. */
    private static View moreRow(MainActivity main, String title) {
        View[] row = new View[1];
        Run.until(title + " in More", () -> {
            RecyclerView rv = main.findViewById(R.id.more_rv);
            // Fewer than 6 items means the list has not been filled yet, and the info rows would
            // not be there.
            if (rv == null || rv.getAdapter().getItemCount() < 6) return false;
            // The info rows sit at the end, so scrolling to the last position lays them out as
            // children that the loop below can search.
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            for (int i = 0; i < rv.getChildCount(); i++) {
                ArrayList<View> found = new ArrayList<>();
                rv.getChildAt(i).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
                // Every child is checked and no early exit is taken, so if several rows contain
                // the title, the last one wins.
                if (!found.isEmpty()) row[0] = rv.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** The page on top of a tab's stack. */
    private static PrivacyPolicyFragment shown(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            List<Fragment> stack = tab.getChildFragmentManager().getFragments();
            // Only the last fragment in a tab's child manager counts as the page on top.
            Fragment top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            // A page without a view has not been created yet or has already been torn down, so it
            // is not reported as shown.
            if (top instanceof PrivacyPolicyFragment && top.getView() != null) return (PrivacyPolicyFragment) top;
        }
        return null;
    }
}
