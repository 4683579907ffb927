/*
 * Robolectric tests that drive MainActivity's favourites tab as a guest. They seed favourites
 * through RequestManager, open the tab, wait for fragments found anywhere in the fragment tree,
 * and click hearts located from the text shown beside them. Every helper that looks up fragments
 * reads the shared main field, so favouritesTab or a direct build must run first. Each outcome is
 * checked twice: in the local store through RealmDataService, and on the server through
 * getFavoriteStores. The welcome-screen round trip is replayed by hand: the started intent is
 * taken from main's shadow, WelcomeActivity is built with it, its guest button is clicked, and its
 * result is fed back to main.
 */
package nl.brabetor.app.fragment;

import static nl.brabetor.app.Run.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.activity.WelcomeActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.RealmDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** J23 favourites tab and J25 favouriting a store from a card or a topic from the offer sheet, as a guest. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTabFragmentTest {

    /**
     * The activity under test, reassigned by each test before shown or find is called.
     */
    private MainActivity main;

    private void favouritesTab() {
        // setup() takes the activity through create, start and resume, so its fragments are
        // attached before the tab switch.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to tab index 2, which the tests then find showing one of the favourites
        // fragments.
        main.handleScreen("view_tab", 2, false);
    }

    /**
     * Waits, through Run.until, until a fragment of the given type is attached somewhere under
     * main, has a view, and that view contains the given text, then returns that view. The
     * one-element array carries the view out of the lambda, because a lambda can only capture
     * effectively final locals.
     */
    private <T extends Fragment> View shown(Class<T> type, String text) {
        View[] view = new View[1];
        Run.until(type.getSimpleName() + " showing " + text, () -> {
            Fragment f = find(main.getSupportFragmentManager(), type);
            view[0] = f == null ? null : f.getView();
            return view[0] != null && withText(view[0], text) != null;
        });
        return view[0];
    }

    /**
     * Depth-first search that returns the first fragment of the given type, in fragment-list
     * order, or null. Only added fragments are descended into, because getChildFragmentManager
     * throws on a fragment that is not attached.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            T found = type.isInstance(f) ? type.cast(f) : f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (found != null) return found;
        }
        return null;
    }

    private static View heartOf(View root, String store) {
        return heartOf(root, store, R.id.feed_store_fav);
    }

    /**
     * Climbs from the view showing the name to the nearest ancestor that contains the heart id,
     * then returns that heart. findViewById also searches the ancestor's descendants, so the first
     * match found is the heart in the smallest enclosing card, not a heart from another card.
     */
    private static View heartOf(View root, String name, int heart) {
        View v = withText(root, name);
        while (v.findViewById(heart) == null) v = (View) v.getParent();
        return v.findViewById(heart);
    }

    /**
     * Goes two parents up from the offer-count label to the store's row container, and returns its
     * horizontal RecyclerView of flyers and offers.
     */
    private static RecyclerView storeRow(View stores) {
        return ((View) withText(stores, "7 aanbiedingen").getParent().getParent()).findViewById(R.id.rv);
    }

    /**
     * Turns a callback request into a blocking call: the callback stores the success value, and
     * the method waits until that value is non-null. Only onSuccess is overridden, so a failed
     * request, or a success with a null value, never satisfies the wait. The cast is unchecked
     * because the holder array is typed Object.
     */
    @SuppressWarnings("unchecked")
    private static <T> T reply(Consumer<BaseCallback<T>> request) {
        Object[] result = new Object[1];
        request.accept(new SimpleNetCallback<T>() {
            @Override
            public void onSuccess(T value, int code) {
                result[0] = value;
            }
        });
        Run.until("a reply", () -> result[0] != null);
        return (T) result[0];
    }

    /**
     * Reads the server's favourite stores as a list of ids. A reply with null elements yields an
     * empty list, which is what the last test expects after unfavouriting.
     */
    private static List<Integer> serverFavouriteStores() {
        FeedObjectTyped<TypeStore> stores = reply(cb -> RequestManager.getFavoriteStores(null, "", cb));
        List<Integer> ids = new ArrayList<>();
        if (stores.getElements() != null) for (TypeStore s : stores.getElements()) ids.add(s.id);
        return ids;
    }

    @Test
    public void showsEachFavouriteStoreWithItsOffersTheManageGridAndFollowedTopics() {
        Run.guest();
        FavoriteTabFragmentTest.<List<Integer>>reply(cb -> RequestManager.addStoresToFavorites(null, Collections.singletonList(1), cb));
        FavoriteTabFragmentTest.<List<Integer>>reply(cb -> RequestManager.addTopicToFavorites(null, 1, cb));
        favouritesTab();

        View stores = shown(FavoriteStoresListFragment.class, "7 aanbiedingen");
        // A 2000-pixel scroll reaches the row's end, which triggers the row to load its next page.
        storeRow(stores).scrollBy(2000, 0);
        // scrolled to its end, the row pages in the store's 7 offers after its 2 flyers and the separator
        Run.until("the store's offers in its row", () -> storeRow(stores).getAdapter().getItemCount() == 2 + 1 + 7);

        // The edit label opens the manage screen.
        withText(stores, "Bewerken").performClick();
        View manage = shown(ManageFavoritesFragment.class, "Populaire winkels");
        RecyclerView grid = manage.findViewById(R.id.rv);
        // Grid order is a favourites header, the seeded favourite, the popular header, then the
        // first popular store.
        assertEquals("Je favorieten", ((TextView) grid.getChildAt(0).findViewById(R.id.header_text)).getText().toString());
        assertEquals("Albert Markt", ((TextView) grid.getChildAt(1).findViewById(R.id.feed_store_name)).getText().toString());
        // the popular part leaves out what is a favourite already
        assertEquals("Populaire winkels", ((TextView) grid.getChildAt(2).findViewById(R.id.header_text)).getText().toString());
        assertEquals("Bakkerij Jansen", ((TextView) grid.getChildAt(3).findViewById(R.id.feed_store_name)).getText().toString());

        // Back pops the manage screen, returning to the tab.
        main.onBackPressed();
        // btn_second switches the tab from stores to followed topics.
        shown(FavoriteTabFragment.class, "# Volgen").findViewById(R.id.btn_second).performClick();
        View topics = shown(FavoriteTopicsFragment.class, "4 aanbiedingen").findViewById(R.id.rv_favorite_topics);
        assertNotNull(withText(topics, "Appels per stuk"));
        // the row's header opens the topic's own page
        ((View) withText(topics, "# Appels").getParent()).performClick();
        // The topic page can be nested anywhere in the fragment tree, so it is looked up with
        // find.
        Run.until("the topic page", () -> find(main.getSupportFragmentManager(), TopicFragment.class) != null);
    }

    @Test
    public void aGuestIsSentToTheWelcomeScreenAndTheFavouriteFollowsOnReturn() {
        Run.guest();
        favouritesTab();
        // The empty-favourites screen lists suggested stores, each with its own heart.
        heartOf(shown(EmptyFavoritesFragment.class, "Albert Markt"), "Albert Markt").performClick();
        ShadowActivity.IntentForResult prompt = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WelcomeActivity.class.getName(), prompt.intent.getComponent().getClassName());
        assertFalse(RealmDataService.isStoreFavorite(1));

        // "continue as guest" hands the store back, and the favourite it was for is added then
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, prompt.intent).setup().get();
        // The guest button closes the welcome screen with a result.
        welcome.findViewById(R.id.btnGuestFavorite).performClick();
        // The result is delivered to main as the reply to the original request intent, so main can
        // finish the favourite that started the prompt.
        shadowOf(main).receiveResult(prompt.intent, shadowOf(welcome).getResultCode(), shadowOf(welcome).getResultIntent());
        shown(FavoriteStoresListFragment.class, "7 aanbiedingen");
        assertTrue(RealmDataService.isStoreFavorite(1));
        assertEquals(Collections.singletonList(1), serverFavouriteStores());
    }

    @Test
    public void aGuestsTopicFromTheOfferSheetIsFollowedOnReturnFromTheWelcomeScreen() {
        Run.guest();
        // The controller is kept so the test can drive main's lifecycle around the welcome screen.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
        main.showOffersScreen(10);
        View sheet = shown(OfferFragment.class, "# Melk");
        heartOf(sheet, "# Melk", R.id.favorite_badge).performClick();
        ShadowActivity.IntentForResult prompt = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(6, prompt.intent.getIntExtra("keywordId", -1));

        // "continue as guest" hands the topic back, through the main screen, to the sheet that asked, which follows it then
        home.pause().stop();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, prompt.intent).setup().get();
        welcome.findViewById(R.id.btnGuestFavorite).performClick();
        // Main is restarted before the result and resumed after it, matching the order in which
        // Android delivers onActivityResult, before onResume.
        home.restart();
        shadowOf(main).receiveResult(prompt.intent, shadowOf(welcome).getResultCode(), shadowOf(welcome).getResultIntent());
        home.resume();
        // getCreatedFromResId on the drawable's shadow shows which resource the badge now
        // displays.
        Run.until("the heart filled", () -> R.drawable.ic_heart_fill
                == shadowOf(((ImageView) heartOf(sheet, "# Melk", R.id.favorite_badge)).getDrawable()).getCreatedFromResId());
        assertTrue(RealmDataService.isKeywordFavorite(6));

        // The sheet is dismissed before switching tabs, so the topics list can be checked on the
        // favourites tab.
        find(main.getSupportFragmentManager(), OfferFragment.class).dismiss();
        main.handleScreen("view_tab", 2, false);
        shown(FavoriteTabFragment.class, "# Volgen").findViewById(R.id.btn_second).performClick();
        View followed = shown(FavoriteTopicsFragment.class, App.translations().FOLLOWING_PRODUCT_KEYWORDS_AND_PRODUCTS).findViewById(R.id.rv_favorite_topics);
        Run.until("# Melk among the followed topics", () -> withText(followed, "# Melk") != null);
    }

    @Test
    public void theHeartAsksOnlyOnceADayThenTogglesTheFavouriteInRealmAndOnTheServer() {
        Run.guest();
        favouritesTab();
        View heart = heartOf(shown(EmptyFavoritesFragment.class, "Bakkerij Jansen"), "Bakkerij Jansen");
        heart.performClick();
        assertNotNull(shadowOf(main).getNextStartedActivity());
        heart.performClick();
        View list = shown(FavoriteStoresListFragment.class, "Bakkerij Jansen");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(RealmDataService.isStoreFavorite(2));
        assertEquals(Collections.singletonList(2), serverFavouriteStores());

        View popular = list.findViewById(R.id.rv_popular_stores);
        Run.until("the store among the popular stores", () -> withText(popular, "Bakkerij Jansen") != null);
        heartOf(popular, "Bakkerij Jansen").performClick();
        shown(EmptyFavoritesFragment.class, "Bakkerij Jansen");
        assertFalse(RealmDataService.isStoreFavorite(2));
        assertEquals(Collections.emptyList(), serverFavouriteStores());
    }
}
