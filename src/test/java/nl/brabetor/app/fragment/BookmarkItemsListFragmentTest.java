/*
 * Opens the favourites tab of MainActivity as a guest and follows its add buttons into
 * BookmarkItemsListFragment, first in store mode and then in topic mode. It reads each list as a
 * flat sequence of TextView texts. Typing into search_box filters the rows by name. Tapping a
 * row's favourite control must be stored in RealmDataService and must appear on the favourites
 * screen after going back. Fragments are found by walking the fragment managers recursively,
 * because screens may sit in child managers.
 */
package nl.brabetor.app.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.service.realmEngine.RealmDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J24: all stores A–Z and popular topics, each with a name search and a favourite toggle on its rows. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkItemsListFragmentTest {

    private MainActivity main;

    /**
     * Waits until a visible fragment of the type has a view that contains the text, then returns
     * that view; the one-element array carries the view out of the lambda.
     */
    private <T extends Fragment> View shown(Class<T> type, String text) {
        View[] view = new View[1];
        Run.until(type.getSimpleName() + " showing " + text, () -> {
            Fragment f = find(main.getSupportFragmentManager(), type);
            view[0] = f == null || !f.isVisible() ? null : f.getView();
            return view[0] != null && texts(view[0]).contains(text);
        });
        return view[0];
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            // A match at this level wins; otherwise the search goes into the child manager, but
            // only for added fragments, and the first match found depth first is returned.
            T found = type.isInstance(f) ? type.cast(f) : f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** The texts shown under root, in layout order. */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root instanceof TextView) texts.add(((TextView) root).getText().toString());
        // Children are visited depth first, so the result follows layout order, and a TextView's
        // own text comes before anything nested under it.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
        return texts;
    }

    private static List<String> rows(View list, String typed) {
        ((TextView) list.findViewById(R.id.search_box)).setText(typed);
        RecyclerView rv = list.findViewById(R.id.rv);
        // The wait ends once the first entries of the unfiltered store list (Albert Markt) and
        // topic list (# Appels) are gone; the short idle afterwards lets the remaining rows
        // settle.
        Run.until("the list for " + typed, () -> !texts(rv).contains("Albert Markt") && !texts(rv).contains("# Appels"));
        Run.idle(100);
        return texts(rv);
    }

    @Test
    public void allStoresComeAToZUnderLetterHeadersAndTheTypedPrefixFiltersThem() {
        SharedPreferencesHelper.setRegisterPopUpTime();
        Run.guest();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 2 is the favourites tab, which for a guest with no favourites starts on
        // EmptyFavoritesFragment.
        main.handleScreen("view_tab", 2, false);
        shown(EmptyFavoritesFragment.class, "Populaire winkels").findViewById(R.id.add_a_store).performClick();
        View list = shown(BookmarkItemsListFragment.class, "Albert Markt");
        // Each letter header comes just before the stores that begin with that letter; only the
        // first six entries are compared.
        assertEquals(Arrays.asList("A", "Albert Markt", "B", "Bakkerij Jansen", "D", "DierenPlaza"), texts(list.findViewById(R.id.rv)).subList(0, 6));

        // he keeps only Hema Huis, and its H header stays with it.
        assertEquals(Arrays.asList("H", "Hema Huis"), rows(list, "he"));

        // a store favoured here shows on the favourites tab when the user goes back to it
        list.findViewById(R.id.rv).findViewById(R.id.feed_store_fav).performClick();
        Run.until("Hema Huis a favourite", () -> RealmDataService.isStoreFavorite(5));
        main.onBackPressed();
        shown(FavoriteStoresListFragment.class, "Hema Huis");
    }

    @Test
    public void topicModeListsPopularTopicsAndSearchesThemByName() {
        SharedPreferencesHelper.setRegisterPopUpTime();
        Run.guest();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.handleScreen("view_tab", 2, false);
        // btn_second switches the favourites tab from stores to topics.
        shown(FavoriteTabFragment.class, "# Volgen").findViewById(R.id.btn_second).performClick();
        shown(FavoriteTopicsFragment.class, "Product toevoegen").findViewById(R.id.add_a_topic_container).performClick();
        View list = shown(BookmarkItemsListFragment.class, "# Appels");
        // In topic mode one title header comes before the topics, in place of letter headers.
        assertEquals(Arrays.asList("Populaire producten om te volgen", "# Appels", "# Brood"), texts(list.findViewById(R.id.rv)).subList(0, 3));

        assertEquals(Arrays.asList("# Kaas"), rows(list, "kaa"));
        list.findViewById(R.id.rv).findViewById(R.id.favorite_badge).performClick();
        // 7 is the keyword id polled for # Kaas, the only row left after typing kaa.
        Run.until("Kaas followed", () -> RealmDataService.isKeywordFavorite(7));
        main.onBackPressed();
        Run.until("Kaas among the followed topics", () -> {
            View topics = find(main.getSupportFragmentManager(), FavoriteTopicsFragment.class).getView();
            return topics != null && texts(topics.findViewById(R.id.rv_favorite_topics)).contains("# Kaas");
        });
    }
}
