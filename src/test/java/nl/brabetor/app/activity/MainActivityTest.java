/*
 * Builds MainActivity as a guest and checks its tabbed navigation through the pager adapter. top()
 * reads the screen on top of the visible tab's stack, and showsTop polls until it has the expected
 * class. The tests cover separate back stacks and back presses, ActivityModes intents at start and
 * through newIntent, the My-list badge tracking saved shopping items, and the snackbar actions.
 * find() searches the snackbar area recursively by exact text, so the checks rely on the
 * translated strings from App.translations().
 */
package nl.brabetor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;

import nl.brabetor.app.R;
import nl.brabetor.app.RealmRuntime;
import nl.brabetor.app.Run;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.TypeShopListItem;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.fragment.CategoryItemFragment;
import nl.brabetor.app.fragment.HomeFragment;
import nl.brabetor.app.fragment.ShoppingListFragment;
import nl.brabetor.app.fragment.StoreViewFragment;
import nl.brabetor.app.fragment.TopicFragment;
import nl.brabetor.app.helper.ActivityModes;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.service.realmEngine.BrabetorAsyncRealm;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.viewpager.NestedFragmentPagerAdapter;
import nl.brabetor.app.webservice.translationService.model.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J05: the main screen's five tabs, each with its own back stack, the My-list badge and the snackbars; J04's view modes. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static ActivityController<MainActivity> start(Intent intent) {
        // Each test starts from a guest session before the activity is built.
        Run.guest();
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** The screen on top of the tab the user sees. */
    private static Fragment top(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.fragment_container);
        // The primary fragment is the page currently shown; getTopFragment gives the top of that
        // page's stack.
        return ((NestedFragmentPagerAdapter) pager.getAdapter()).getPrimaryFragment().getTopFragment();
    }

    private static void showsTop(MainActivity main, Class<?> screen) {
        // Uses the class's simple name as the label for the wait.
        Run.until(screen.getSimpleName(), () -> screen.isInstance(top(main)));
    }

    private static TabLayout tabs(MainActivity main) {
        return main.findViewById(R.id.tab_layout);
    }

    @Test
    public void eachTabKeepsItsOwnStackAndBackWalksHomeThenOut() {
        MainActivity main = start(new Intent()).get();
        assertEquals(5, tabs(main).getTabCount());
        showsTop(main, HomeFragment.class);
        main.onItemClick(new TypeStoreSimple(1, "Albert Markt"));
        showsTop(main, StoreViewFragment.class);

        // Switching to tab 3 and back to tab 0 keeps the store screen on top of tab 0, because
        // each tab keeps its own stack.
        tabs(main).getTabAt(3).select();
        showsTop(main, ShoppingListFragment.class);
        tabs(main).getTabAt(0).select();
        showsTop(main, StoreViewFragment.class);
        // Selecting the tab already shown pops its stack back to its root, HomeFragment.
        tabs(main).getTabAt(0).select();
        showsTop(main, HomeFragment.class);

        main.onItemClick(new TypeStoreSimple(2, "Bakkerij Jansen"));
        showsTop(main, StoreViewFragment.class);
        // Back pops the store screen and returns to home within tab 0.
        main.onBackPressed();
        showsTop(main, HomeFragment.class);
        tabs(main).getTabAt(4).select();
        // Back on tab 4 with nothing to pop returns to tab 0 instead of leaving. Only back on tab
        // 0's root finishes the activity.
        main.onBackPressed();
        assertEquals(0, tabs(main).getSelectedTabPosition());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void viewModesOpenTheirScreenOnStartAndOnANewIntent() {
        // A VIEW_TOPIC intent for id 1 at start opens TopicFragment.
        ActivityController<MainActivity> controller = start(ActivityModes.getIntent(ActivityModes.VIEW_TOPIC, 1));
        MainActivity main = controller.get();
        showsTop(main, TopicFragment.class);

        // newIntent reaches the running activity; VIEW_TAB 3 brings up My list.
        controller.newIntent(ActivityModes.getIntent(ActivityModes.VIEW_TAB, 3));
        showsTop(main, ShoppingListFragment.class);
        controller.newIntent(ActivityModes.getIntent(ActivityModes.VIEW_CATEGORY, 2));
        showsTop(main, CategoryItemFragment.class);
        // The category opens on the tab already shown, tab 3, without switching tabs.
        assertEquals(3, tabs(main).getSelectedTabPosition());
        controller.newIntent(ActivityModes.getIntent(ActivityModes.VIEW_OFFER, 4));
        // The offer opens as a fragment tagged "tag_offer" in the activity's own fragment manager.
        Run.until("the offer sheet", () -> main.getSupportFragmentManager().findFragmentByTag("tag_offer") != null);
    }

    @Test
    public void theMyListBadgeCountsTheItemsAndHidesWhenTheListIsEmpty() {
        // One item is saved before start and one after, so the count of 2 covers both.
        BrabetorAsyncRealm.saveShopItem(5, 2, false);
        MainActivity main = start(new Intent()).get();
        BrabetorAsyncRealm.saveShopItem(6, 1, false);
        RequestManager.addShoppingItemWithOfferId(main, 6, 1, false, null);
        Run.until("a badge of 2", () -> badge(main).isVisible() && badge(main).getNumber() == 2);

        BrabetorAsyncRealm.deleteShopItem(5);
        BrabetorAsyncRealm.deleteShopItem(6);
        // With both items deleted the list is empty, and the badge must hide rather than show 0.
        RequestManager.addShoppingItemWithOfferId(main, 6, 0, false, null);
        Run.until("no badge", () -> !badge(main).isVisible());
    }

    private static BadgeDrawable badge(MainActivity main) {
        // Tab 3 keeps its badge as its tag.
        return (BadgeDrawable) tabs(main).getTabAt(3).getTag();
    }

    @Test
    public void snackbarsOpenTheFavouriteUndoItsRemovalOrOpenMyList() {
        MainActivity main = start(new Intent()).get();
        LinearLayout bar = main.findViewById(R.id.snackbar_container);
        Map tr = App.translations();

        // The first snackbar for store 3 offers to undo a removal; undo puts it back in the stored
        // favourites.
        main.showSnackBar(new TypeStoreSimple(3, "DierenPlaza"));
        assertNotNull(find(bar, tr.REMOVE_FROM_FAVORITES));
        find(bar, tr.UNDO).performClick();
        Run.until("the store back in favourites", () -> RealmDataService.getFavoriteStoreIds().contains(3));

        // Refreshes the favourite ids from storage, so the next snackbar sees store 3 as a
        // favourite and offers to view it.
        RealmRuntime.updateFavoriteIds();
        main.showSnackBar(new TypeStoreSimple(3, "DierenPlaza"));
        assertNotNull(find(bar, tr.ADDED_TO_FAVORITES));
        find(bar, tr.VIEW).performClick();
        showsTop(main, StoreViewFragment.class);

        // A shopping-list item's snackbar offers a way to My list.
        main.showSnackBar(new TypeShopListItem(1));
        assertNotNull(find(bar, tr.ITEM_ADDED_TO_SHOPPING_LIST));
        find(bar, tr.MY_LIST).performClick();
        showsTop(main, ShoppingListFragment.class);
    }

    /** The text in the snackbar area that reads so, or null. */
    private static TextView find(ViewGroup group, String text) {
        // Depth-first in child order; the first TextView whose text matches exactly wins.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) return (TextView) child;
            TextView inside = child instanceof ViewGroup ? find((ViewGroup) child, text) : null;
            if (inside != null) return inside;
        }
        return null;
    }
}
