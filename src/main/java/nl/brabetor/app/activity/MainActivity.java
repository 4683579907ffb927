/*
 * Hosts the app's tabbed main screen: a ViewPager whose NestedFragmentPagerAdapter gives each page
 * a primary fragment holding its own fragment stack, and every navigation request (feed "show all"
 * buttons, item clicks, snackbar actions, deep-link extras from the launching or a new intent)
 * either switches pages or pushes a fragment onto the current page's stack through addFragment. A
 * window-insets listener sizes the top gradient and the root view's bottom margin. A local
 * broadcast receiver keeps the badge on tab 3 and the activity-scoped ChangeViewModel in step with
 * item changes. Launch extras are processed only once, after the current page's primary fragment
 * has its view, and that fact survives recreation through saved instance state.
 */
package nl.brabetor.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.RealmRuntime;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.RequestCodes;
import nl.brabetor.app.constants.SharedPreferenceKeys;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.ModelSort;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeCategory;
import nl.brabetor.app.dataModel.neww.TypeFakeEmptyFav;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.dataModel.neww.TypeShopListItem;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.fragment.AccountEditFragment;
import nl.brabetor.app.fragment.BookmarkItemsListFragment;
import nl.brabetor.app.fragment.CategoriesFragment;
import nl.brabetor.app.fragment.CategoryItemFragment;
import nl.brabetor.app.fragment.FavoriteTabFragment;
import nl.brabetor.app.fragment.NewItemsTabFragment;
import nl.brabetor.app.fragment.OfferFragment;
import nl.brabetor.app.fragment.ShoppingListFragment;
import nl.brabetor.app.fragment.StoreViewFragment;
import nl.brabetor.app.fragment.StoryViewFragment;
import nl.brabetor.app.fragment.TopicFragment;
import nl.brabetor.app.fragment.base.BaseFragment;
import nl.brabetor.app.fragment.base.BaseTabFragment;
import nl.brabetor.app.fragment.base.FeedItemFragment;
import nl.brabetor.app.fragment.dialog.SortingBottomFragment;
import nl.brabetor.app.helper.AlertDialogHelper;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.BundleBuilder;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.Compat;
import nl.brabetor.app.helper.ConsentHelper;
import nl.brabetor.app.helper.InAppUpdateManager;
import nl.brabetor.app.helper.LocationHelper;
import nl.brabetor.app.helper.NotificationHelper;
import nl.brabetor.app.helper.SearchController;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.helper.ToolTip;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.helper.snackbar.SnackBarHelper;
import nl.brabetor.app.helper.snackbar.model.SnackBar;
import nl.brabetor.app.interfaces.HostActivityListener;
import nl.brabetor.app.interfaces.ResultListener;
import nl.brabetor.app.interfaces.UndoFavoriteListener;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.recyclerview.viewholder.BaseViewHolder;
import nl.brabetor.app.settings.User;
import nl.brabetor.app.viewmodel.ChangeViewModel;
import nl.brabetor.app.viewmodel.LocationChangeViewModel;
import nl.brabetor.app.viewpager.MainTabLayout;
import nl.brabetor.app.viewpager.NestedFragmentPagerAdapter;
import nl.brabetor.app.viewtracker.ImpressionTracker;

public class MainActivity extends NetworkAwareActivity implements HostActivityListener {

    /**
     * Set once the launching intent's extras have been consumed, and saved in onSaveInstanceState,
     * so a recreated activity does not open the same deep-linked screen a second time.
     */
    boolean deepLinkHandled;
    private InAppUpdateManager inAppUpdateManager;
    private MainTabLayout tabLayout;
    private ViewPager fragmentContainer;
    private NestedFragmentPagerAdapter tabsAdapter;
    /**
     * Handed out through getCachePool so nested RecyclerViews in the pages can share recycled view
     * holders.
     */
    private RecyclerView.RecycledViewPool nestedItemCachePool;
    private LinearLayout snackBarContainer;
    /**
     * Holder remembered by markRecyclerViewItem; invalidateMarkedViewItem refreshes it once when
     * an opened offer, topic or flier returns, then drops it.
     */
    private BaseViewHolder markedRVViewHolder;

    /**
     * One SnackBar instance is reused: each showSnackBar call overwrites its title and action
     * before it is shown.
     */
    private final SnackBar snackBar = new SnackBar();
    private final SnackBarHelper snackBarHelper = new SnackBarHelper();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deepLinkHandled = savedInstanceState != null && savedInstanceState.getBoolean("deepLink_handled");
        AppUtils.lockOrientation(this);
        setContentView(R.layout.main_activity);
        tabLayout = findViewById(R.id.tab_layout);
        inAppUpdateManager = new InAppUpdateManager(this);
        View topGradient = findViewById(R.id.top_gradient_decorator);
        // The window draws behind the system bars, so the insets listener below must apply the bar
        // sizes itself.
        Compat.setDecorFitsStatusBar(getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_view), (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            Insets imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime());
            // The gradient's height follows the status-bar inset; layout is requested only when
            // the height really changes, so repeated inset passes don't trigger needless
            // relayouts.
            if (topGradient.getLayoutParams().height != insets.top) {
                topGradient.getLayoutParams().height = insets.top;
                topGradient.requestLayout();
            }
            int imeHeight = imeInsets.bottom;
            int bottomHeight = insets.bottom;
            // With the keyboard open, the bottom margin becomes keyboard height minus tab bar
            // height, e.g. keyboard 900 px and tab bar 150 px give a margin of 750 px; otherwise
            // the margin equals the navigation-bar inset.
            if (imeHeight > 0) {
                bottomHeight = imeHeight - tabLayout.getHeight();
            }
            if (((ViewGroup.MarginLayoutParams)v.getLayoutParams()).bottomMargin != bottomHeight) {
                ((ViewGroup.MarginLayoutParams)v.getLayoutParams()).bottomMargin = bottomHeight;
                v.requestLayout();
            }
            onViewSizeChanged(bottomHeight > 0);
            // Returning CONSUMED stops the insets from reaching child views, so they don't add the
            // same padding again.
            return WindowInsetsCompat.CONSUMED;
        });
        snackBarContainer = findViewById(R.id.snackbar_container);

        fragmentContainer = findViewById(R.id.fragment_container);

        nestedItemCachePool = new RecyclerView.RecycledViewPool();

        // Deep-link handling waits for a page fragment's view to exist, because the screens it
        // opens are pushed onto the primary fragment's stack.
        tabsAdapter = new NestedFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override public void onFragmentViewCreated(final Fragment fragment) {
                if (deepLinkHandled) {
                    return;
                }
                final Bundle extras = MainActivity.this.getIntent().getExtras();
                // Only the current page's primary fragment triggers handling; views of other pages
                // leave the flag false so a later callback can still act.
                if (extras != null && fragment == tabsAdapter.getPrimaryFragment()) {
                    final String viewMode = extras.getString("view_mode");
                    // The flag is set before any dispatch, so the extras count as consumed even
                    // when view_mode is empty or the id is 0.
                    deepLinkHandled = true;
                    if (!TextUtils.isEmpty(viewMode)) {
                        if ("view_website".equals(viewMode)) {
                            AppUtils.openWebPageDirectly(extras.getString("f_data_extra"));
                        } else {
                            int screenId = extras.getInt("f_data_id", 0);
                            // shouldFinish is passed on to handleScreen, which writes it into the
                            // new fragment's arguments.
                            boolean shouldFinish = extras.getBoolean("extra.from.parent", false);
                            if (screenId != 0) {
                                handleScreen(viewMode, screenId, shouldFinish);
                            }
                        }
                    }
                }
            }
        };
        // Tab events act on the search controller of the top fragment in the current page's stack,
        // when that fragment is a BaseFragment.
        tabLayout.addTabListener(new MainTabLayout.Listener() {
            @Override public void onTabSelected(final TabLayout.Tab tab) {
                final SearchController searchController = getSearchController();
                if (searchController != null) {
                    searchController.closeAndClearSearch();
                }
            }

            // Reselecting a tab pops the page's stack back to its root, except while a search is
            // open, in which case nothing happens.
            @Override public void onTabReselected(final TabLayout.Tab tab) {
                final SearchController searchController = getSearchController();
                if (searchController != null && searchController.isOpened()) {
                    return;
                }
                if (tabsAdapter.getPrimaryFragment() != null) {
                    tabsAdapter.getPrimaryFragment().popAllFragments();
                }
            }

            @Override protected void onTabDoubleClicked(final TabLayout.Tab tab) {
                final SearchController searchController = getSearchController();
                if (searchController != null) {
                    searchController.closeAndClearSearch();
                }
            }

            private SearchController getSearchController() {
                if (tabsAdapter.getPrimaryFragment() != null) {
                    final Fragment topFragment = tabsAdapter.getPrimaryFragment().getTopFragment();
                    if (topFragment instanceof BaseFragment) {
                        return ((BaseFragment)topFragment).searchController;
                    }
                }
                return null;
            }
        });
        ViewUtil.configureTabs(tabLayout, fragmentContainer, tabsAdapter);
        impressionTracker = new ImpressionTracker(this, 700);
        checkUserInfo();
        // Index 3 is the shopping-list tab (the page showMyList selects); at start the badge shows
        // the count of shopping items that are not marked.
        if (!RealmRuntime.getShoppingItemsWithoutMarked().isEmpty()) {
            setBadgeVisibility(true, 3, RealmRuntime.getShoppingItemsWithoutMarked().size());
        }
        // Registered through the application context; onDestroy unregisters the same receiver.
        LocalBroadcastManager.getInstance(App.context()).registerReceiver(kingBeeItemChangeReceiver,
                new IntentFilter("item_change"));

        locationHelper = new LocationHelper(this);
        ConsentHelper.requestConsentFormIfRequired(this);
    }

    /**
     * Reacts to local "item_change" broadcasts: "shop" re-counts the shopping list for the tab 3
     * badge, "flier" posts true to the favorite-change LiveData; any other "what" value is
     * ignored.
     */
    @SuppressWarnings("FieldCanBeLocal") private BroadcastReceiver kingBeeItemChangeReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (intent == null || !"item_change".equals(intent.getAction())) {
                return;
            }
            final String key = intent.getStringExtra("what");
            if ("shop".equals(key)) {
                if (!RealmRuntime.getShoppingItems().isEmpty()) {
                    setBadgeVisibility(true, 3, RealmRuntime.getShoppingItems().size());
                } else {
                    setBadgeVisibility(false, 3, 0);
                }
            } else if ("flier".equals(key)) {
                // The ViewModel is scoped to this activity, so fragments asking the activity's
                // provider for ChangeViewModel observe the same LiveData.
                final ChangeViewModel viewModel = new ViewModelProvider(MainActivity.this).get(ChangeViewModel.class);
                viewModel.getFavoriteChangeViewModel().setValue(true);
            }
        }
    };

    /**
     * Maps a view_mode string and numeric id to a screen; unknown names do nothing. The tab,
     * offer, new-offers, registered and logged_in cases do not use shouldFinish.
     */
    public void handleScreen(final String screenName, final int screenId, final boolean shouldFinish) {
        switch (screenName) {
            case "view_store":
                addFragment(StoreViewFragment.instance(screenId), shouldFinish);
                break;
            case "view_category":
                addFragment(CategoryItemFragment.instance("", screenId, ""), shouldFinish);
                break;
            case "view_tab":
                // Bounds check on the page index: with 5 pages, id 4 selects the last page and id
                // 5 is ignored.
                if (fragmentContainer.getAdapter() != null && screenId < fragmentContainer.getAdapter().getCount()) {
                    fragmentContainer.setCurrentItem(screenId);
                }
                break;
            case "view_offer":
                showOffersScreen(screenId);
                break;
            case "view_flier_offers":
                addFragment(StoreViewFragment.instance(screenId, 1), shouldFinish);
                break;
            case "view_topic":
                RequestManager.getTopic(this, screenId, new SimpleNetCallback<TypeKeyword>() {
                    @Override public void onSuccess(final TypeKeyword result, final int refId) {
                        // The topic arrives asynchronously, so the activity may already be
                        // finishing or destroyed by then; no fragment is added in that case.
                        if(!MainActivity.this.isDestroyed() && !MainActivity.this.isFinishing()) {
                            addFragment(TopicFragment.instance(result), shouldFinish);
                        }
                    }
                });
                break;
            case "view_new_offers":
                // Calls showNewTab with tab index 1, so the "offer" sort type with "newest"; with
                // no feed object, a missing sort option leads to showDiscover, which returns
                // without opening anything.
                tabLayout.postDelayed(() -> showNewTab(1, "newest", null), 100L);
                break;
            case "registered":
                fragmentContainer.setCurrentItem(4);
                // Page 4 is selected first; the fragment and dialog are posted so they run on a
                // later main-thread pass, after setCurrentItem.
                fragmentContainer.post(() -> {
                    addFragment(new AccountEditFragment());
                    AlertDialogHelper.createAndShowAlertDialog(MainActivity.this,
                            App.translations().REGISTERED_SUCCESSFULLY,
                            App.translations().COMPLETE_PROFILE_HERE,
                            null, App.translations().ACCEPT, null, null, true);
                });
                break;
            case "logged_in":
                fragmentContainer.setCurrentItem(4);
                fragmentContainer.post(() -> {
                    addFragment(new AccountEditFragment());
                    AlertDialogHelper.createAndShowAlertDialog(MainActivity.this,
                            App.translations().LOGGED_IN_SUCCESSFULLY,
                            App.translations().COMPLETE_PROFILE_HERE,
                            null, App.translations().ACCEPT, null, null, true);
                });
                break;
        }
    }

    /**
     * The finish flag is written only when the fragment already has an arguments bundle; fragments
     * created without one ignore shouldFinish.
     */
    private void addFragment(final Fragment fragment, final boolean shouldFinish) {
        if (shouldFinish && fragment.getArguments() != null) {
            fragment.getArguments().putBoolean("extra.finish.act", true);
        }
        addFragment(fragment);
    }

    public void markRecyclerViewItem(BaseViewHolder holder) {
        markedRVViewHolder = holder;
    }

    /**
     * Notifies the adapter only while the holder is still bound (position of 0 or more) and
     * reports needsInvalidate; the reference is cleared either way, so each mark is used at most
     * once.
     */
    public void invalidateMarkedViewItem(){
        if(markedRVViewHolder != null) {
            if (markedRVViewHolder.getBindingAdapter() != null && markedRVViewHolder.getBindingAdapterPosition() >= 0 && markedRVViewHolder.needsInvalidate()) {
                markedRVViewHolder.getBindingAdapter().notifyItemChanged(markedRVViewHolder.getBindingAdapterPosition());
            }
            markedRVViewHolder = null;
        }
    }

    /**
     * The alert shows only for a signed-in, non-guest user whose profile is not filled; guests and
     * complete profiles hide it.
     */
    public void checkUserInfo() {
        View userInfoAlert = findViewById(R.id.userInfoChecker);
        if (!User.getInstance(this).isGuestUser() && !User.getInstance(this).isFilled()) {
            userInfoAlert.setVisibility(View.VISIBLE);
        } else {
            userInfoAlert.setVisibility(View.GONE);
        }
    }

    @Override public RecyclerView.RecycledViewPool getCachePool() {
        return nestedItemCachePool;
    }

    /**
     * Overlays go into the root FrameLayout, on top of the pager and tab bar.
     */
    @Override public void addOverlayingView(View view) {
        ((FrameLayout)findViewById(R.id.root_view)).addView(view);
    }

    /**
     * The update manager and location helper receive every result; only RESULT_OK results trigger
     * the location LiveData update or the marked-item refresh.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (inAppUpdateManager != null) {
            inAppUpdateManager.onActivityResult(requestCode, resultCode);
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCodes.OPEN_LOCATIONS_CODE) {
                final LocationChangeViewModel viewModel = new ViewModelProvider(MainActivity.this).get(LocationChangeViewModel.class);
                viewModel.getLiveData().setValue(true);
            } else if (requestCode == AppUtils.FLY_OPEN_CODE) {
                invalidateMarkedViewItem();
            }
        }
        if (locationHelper != null) {
            locationHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        if (inAppUpdateManager != null) {
            inAppUpdateManager.checkDownloadStatus();
        }
    }

    /**
     * A count of 0 still shows a badge, with two spaces as its text instead of "0".
     */
    @Override public void setBadgeVisibility(final boolean isVisible, final int index, final int count) {
        if (isVisible) {
            ViewUtil.setBadge(index, tabLayout, count > 0 ? String.valueOf(count) : "  ");
        } else {
            ViewUtil.hideBadge(index, tabLayout);
        }
    }

    /**
     * Routes a feed section's "show all" button by its alias, after recording it as the
     * click-stream source; any alias not matched falls back to showDiscover.
     */
    @Override public void onClickButtonShowAll(Fragment fragment, FeedObject object) {
        ClickStreamSourceManager.updateClickStreamSource(ClickStreamHelper.getSourceSection(object.alias, object.title));
        if ("all_categories".equals(object.alias)) {
            addFragment(new CategoriesFragment());
        } else if ("favorite_stores".equals(object.alias)) {
            showFavorites(R.id.btn_first);
        } else if ("newest".equals(object.alias)) {
            showNewTab(0, "newest", object);
        } else if ("spotlight".equals(object.alias)) {
            showNewTab(0, "spotlight", object);
        } else if ("trending".equals(object.alias)) {
            showNewTab(0, "popular", object);
        } else if ("trending_offers".equals(object.alias)) {
            showNewTab(1, "popular", object);
        } else if ("newest_offers".equals(object.alias)) {
            showNewTab(1, "newest", object);
        } else if ("recommended_offers".equals(object.alias)) {
            showNewTab(1, "spotlight", object);
        } else if ("featured_store".equals(object.alias)) {
            // Opens the store of the first item only; an empty item list does nothing.
            if (!Utility.isEmpty(object.items)) {
                addFragment(StoreViewFragment.instance(object.items.get(0).id));
            }
        } else if (object.alias.contains("theme-category")) {
            // The category id is the part after the first colon, e.g. alias "theme-category: 12"
            // gives "12" and then 12; the title is also passed through splitEmojis.
            String categoryId = object.alias.split(":")[1].trim();
            addFragment(CategoryItemFragment.instance(object.title,
                    Integer.parseInt(categoryId), Utility.splitEmojis(object.title)));
        } else if ("popular_product_keywords".equals(object.alias)) {
            addFragment(BookmarkItemsListFragment.instance("keyword"));
        } else {
            showDiscover(object);
        }
    }

    /**
     * Delivers a sort option for sortType and tabType to the listener exactly once: from the cache
     * if found, else after fetching options through the top fragment. The result is null when no
     * page fragment or BaseFragment is on top, the request fails, or no option matches.
     */
    private void getSorting(final String sortType, final String tabType, final ResultListener<ModelSort> listener) {
        ModelSort sortObject = null;
        if (SortingBottomFragment.sortOptionsCache.containsKey(sortType)) {
            sortObject = SortingBottomFragment.findSortObject(sortType, tabType);
        }
        if (sortObject != null) {
            listener.onResult(sortObject);

        } else if (tabsAdapter.getPrimaryFragment() != null) {
            final Fragment topFragment = tabsAdapter.getPrimaryFragment().getTopFragment();
            if (topFragment instanceof BaseFragment) {
                ((BaseFragment)topFragment).runOnBehalf(callback -> RequestManager.getSortingOptions(MainActivity.this, sortType, callback), new SimpleNetCallback<List<ModelSort>>() {
                    @Override public void onSuccess(final List<ModelSort> pojo, final int refId) {
                        if (!Utility.isEmpty(pojo)) {
                            // Only non-empty responses are cached, so an empty answer leads to a
                            // new request next time.
                            SortingBottomFragment.sortOptionsCache.put(sortType, pojo);
                        }
                        listener.onResult(SortingBottomFragment.findSortObject(sortType, tabType));
                    }

                    @Override public void onFailure(final Object error, final String errorString, final int errorCode) {
                        listener.onResult(null);
                    }
                });
            } else {
                listener.onResult(null);
            }
        } else {
            listener.onResult(null);
        }
    }

    /**
     * Tab index 0 uses the "flyer" sort type, any other the "offer" type; e.g. "trending_offers"
     * calls showNewTab(1, "popular", object) and looks up "popular" among offer sort options. If
     * none is found, the feed section opens as a discover screen instead.
     */
    private void showNewTab(final int tabIndex, final String tabType, final FeedObject object) {
        final String sortType = tabIndex == 0 ? "flyer" : "offer";
        getSorting(sortType, tabType, sortObject -> {
            if (sortObject != null) {
                // BLOCK_INVALIDATE is a static flag read by BaseTabFragment; it is set only around
                // the page switch and reset right after.
                BaseTabFragment.BLOCK_INVALIDATE = true;
                fragmentContainer.setCurrentItem(1);
                BaseTabFragment.BLOCK_INVALIDATE = false;
                if (tabsAdapter.getPrimaryFragment() != null) {
                    // The page's stack and overlaying searches are cleared, so the bottom fragment
                    // is the one that shows the selected tab.
                    tabsAdapter.getPrimaryFragment().popAllFragmentsAndOverlaySearches();
                    final Fragment bottomFragment = tabsAdapter.getPrimaryFragment().getBottomFragment();
                    if (bottomFragment instanceof NewItemsTabFragment) {
                        ((NewItemsTabFragment)bottomFragment).selectTab(tabIndex, sortObject);
                    }
                }
            } else {
                showDiscover(object);
            }
        });
    }

    /**
     * Selects page 2, clears its stack, then selects the given button on the favorites fragment.
     */
    private void showFavorites(final int btnIndex) {
        fragmentContainer.setCurrentItem(2);
        if (tabsAdapter.getPrimaryFragment() != null) {
            tabsAdapter.getPrimaryFragment().popAllFragmentsAndOverlaySearches();
            final Fragment bottomFragment = tabsAdapter.getPrimaryFragment().getBottomFragment();
            if (bottomFragment instanceof FavoriteTabFragment) {
                ((FavoriteTabFragment)bottomFragment).selectTab(btnIndex);
            }
        }
    }

    /**
     * Page 3 is the shopping list, the same tab that carries the badge; its stack is cleared and
     * its search closed.
     */
    private void showMyList() {
        fragmentContainer.setCurrentItem(3);
        if (tabsAdapter.getPrimaryFragment() != null) {
            tabsAdapter.getPrimaryFragment().popAllFragmentsAndOverlaySearches();
            final Fragment bottomFragment = tabsAdapter.getPrimaryFragment().getBottomFragment();
            if (bottomFragment instanceof ShoppingListFragment) {
                ((ShoppingListFragment)bottomFragment).searchController.closeAndClearSearch();
            }
        }
    }

    @Override
    public void onStoryClicked(FeedObject feed, int storyPosition) {
        // The story view is added over the whole content area, outside any tab's stack, and goes
        // onto the activity's back stack so back closes it.
        StoryViewFragment fragment = new StoryViewFragment();
        fragment.setStories(feed, storyPosition);
        // commitAllowingStateLoss lets this run after state is saved; in that case the transaction
        // is not part of the saved state.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right)
                .add(android.R.id.content, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (locationHelper != null) {
            locationHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // This request is handled as the notification permission, and its grant result is stored
        // as the push-notification preference.
        if (requestCode == NotificationHelper.NOTIFICATION_PERMISSION_REQUEST_CODE) {
            // An empty result, as when the request is cancelled, counts as refused and turns push
            // notifications off.
            boolean accepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            SharedPreferencesHelper.putBoolean(SharedPreferenceKeys.PUSH_NOTIFICATIONS, accepted);
            NotificationHelper.updateNotificationSettings(this, accepted);
        }
    }

    /**
     * Back order: a tooltip takes it first; if this activity is not the task root, normal back
     * runs; otherwise the current page pops its stack, and only when it has nothing to pop does
     * back go to page 0, then leave the app from page 0.
     */
    @Override public void onBackPressed() {
        if (ToolTip.handleBackPress(this)) {
            return;
        }
        if (! isTaskRoot()) {
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.BACK.getStringValue());
            super.onBackPressed();
            return;
        }
        if (!handleBackPress()) {
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.BACK.getStringValue());
            if (fragmentContainer.getCurrentItem() != 0) {
                fragmentContainer.setCurrentItem(0);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * The current page's primary fragment decides; false means it had nothing to close.
     */
    private boolean handleBackPress() {
        if (tabsAdapter.getPrimaryFragment() != null) {
            return tabsAdapter.getPrimaryFragment().onBackPressed();
        }
        return false;
    }

    @Override protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("deepLink_handled", deepLinkHandled);
    }

    /**
     * Unregisters the receiver registered in onCreate and drops the marked holder so it is not
     * held after destroy.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(App.context()).unregisterReceiver(kingBeeItemChangeReceiver);
        impressionTracker.destroy();
        markedRVViewHolder = null;
        if (inAppUpdateManager != null) {
            inAppUpdateManager.onDestroy();
        }
    }

    @Override protected void onStop() {
        super.onStop();
        // Stops any running snackbar animation when the activity leaves the screen.
        snackBarHelper.cancelAnimation(snackBarContainer);
    }

    /**
     * Opens the screen for a clicked item by its type. The keyboard is hidden only when a type
     * matched; other types do nothing.
     */
    @Override
    public void onItemClick(ItemTypeV2 model) {
        boolean isCompleted = true;
        if (model instanceof TypeFlier) {
            AppUtils.openFlier(MainActivity.this, (TypeFlier) model);
        } else if (model instanceof TypeOffer) {
            showOffersScreen((TypeOffer) model);
        } else if (model instanceof TypeStoreSimple || model instanceof TypeStore) {
            addFragment(StoreViewFragment.instance(model.id));
        } else if (model instanceof TypeFakeEmptyFav) {
            addFragment(BookmarkItemsListFragment.instance("store"));
        } else if (model instanceof TypeCategory) {
            addFragment(CategoryItemFragment.instance(model.name, model.id, model.slug));
        } else if (model instanceof TypeKeyword) {
            final BaseFragment fragment = TopicFragment.instance((TypeKeyword) model);
            // Closing the topic refreshes the list row marked before opening it.
            fragment.addDismissListener((dataBack) -> {
                invalidateMarkedViewItem();
            });
            addFragment(fragment);
        } else {
            isCompleted = false;
        }
        if (isCompleted) {
            ViewUtil.hideKeyBoard(this);
        }
    }

    public void showOffersScreen(final TypeOffer offer) {
        showOffersScreen(offer.id);
    }

    public void showOffersScreen(final int offerId) {
        // Showing a DialogFragment commits a transaction, which throws once state is saved, so the
        // offer is skipped while finishing, destroyed or after state save.
        if (!isFinishing() && !isDestroyed() && !getSupportFragmentManager().isStateSaved()) {
            final OfferFragment fragment = OfferFragment.newInstance(offerId);
            fragment.show(getSupportFragmentManager(), "tag_offer");
            fragment.addDismissListener((dataBack) -> {
                invalidateMarkedViewItem();
            });
        }
    }

    @Override
    public void showSnackBar(ItemTypeV2 model) {
        // Offers and shopping-list items get the "added to my list" snackbar, whose action opens
        // page 3; other items get the saved-favorite snackbar.
        if (! (model instanceof TypeOffer) && ! (model instanceof TypeShopListItem)) {
            snackBar.setTitle(model.name);
            setSnackBarActionClick(model, snackBarHelper.isItemFavorite(model));
            snackBarHelper.showSavedFavoriteMessage(this, snackBarContainer, snackBar);
        } else {
            snackBar.setActionClick(v -> showMyList());
            snackBarHelper.showAddToMyListSnackBar(this, snackBarContainer, snackBar);
        }
    }

    private void addStoreToFavorite(ItemTypeV2 model) {
        RequestManager.addStoresToFavorites(this, new TypeStoreSimple(model.id, model.name),
                new SimpleNetCallback<List<Integer>>() {
                    @Override
                    public void onSuccess(List<Integer> pojo, int refId) {
                        // On success the visible top fragment of the current page is told to
                        // refresh, if it implements UndoFavoriteListener.
                        final Fragment topFragment = tabsAdapter.getPrimaryFragment().getTopFragment();
                        if (topFragment != null && topFragment.isVisible() && topFragment instanceof UndoFavoriteListener) {
                            ((UndoFavoriteListener) topFragment).onUndoFavoriteChange();
                        }
                    }
                });
    }

    private void addKeywordToFavorite(ItemTypeV2 model) {
        RequestManager.addTopicToFavorites(this, model.id,
                new SimpleNetCallback<List<Integer>>() {
                    @Override
                    public void onSuccess(List<Integer> pojo, int refId) {
                        final Fragment topFragment = tabsAdapter.getPrimaryFragment().getTopFragment();
                        if(topFragment != null && topFragment.isVisible() && topFragment instanceof UndoFavoriteListener){
                            ((UndoFavoriteListener)topFragment).onUndoFavoriteChange();
                        }
                    }
                });
    }

    /**
     * The favorite status is captured when the snackbar is shown: if it was a favorite, the action
     * navigates to the fragment from ItemInfo; otherwise stores and keywords are added to
     * favorites, and other types do nothing.
     */
    private void setSnackBarActionClick(ItemTypeV2 model, SnackBarHelper.ItemInfo itemType) {
        snackBar.setActionClick(v -> {
            if (itemType.isFavorite()) {
                addFragment(itemType.getFragmentToNavigate());
            } else if (model instanceof TypeStore || model instanceof TypeStoreSimple) {
                addStoreToFavorite(model);
            } else if (model instanceof TypeKeyword) {
                addKeywordToFavorite(model);
            }
        });
    }

    /**
     * Handles extras of an intent delivered to the running activity; unlike launch extras this
     * does not check deepLinkHandled and always passes shouldFinish as false.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        final String screenName = intent.getStringExtra("view_mode");
        final int screenId = intent.getIntExtra("f_data_id", 0);
        // view_website opens the page even when the id is 0; other modes need a non-zero id.
        if (!TextUtils.isEmpty(screenName)) {
            if ("view_website".equals(screenName)) {
                AppUtils.openWebPageDirectly(intent.getStringExtra("f_data_extra"));
            } else if (screenId != 0) {
                handleScreen(screenName, screenId, false);
            }
        }
    }


    public void showDiscover(FeedObject object) {
        // A null feed object is ignored, which is what the showNewTab fallback relies on when no
        // object was given.
        if (object == null) return;
        FeedItemFragment fragment = new FeedItemFragment();
        fragment.setArguments(BundleBuilder.create()
                .with(Tag.DISCOVER_ALIAS, object.alias)
                .with(Tag.DISCOVER_NAME, object.title)
                .get());
        addFragment(fragment);
    }

    /**
     * Pushes onto the current page's stack; nothing happens when the adapter has no primary
     * fragment yet.
     */
    @Override public void addFragment(final Fragment fragment) {
        if (tabsAdapter.getPrimaryFragment() != null) {
            tabsAdapter.getPrimaryFragment().addFragment(fragment, true);
        }
    }

    /**
     * Created in onCreate; activity and permission results are forwarded to it.
     */
    public LocationHelper locationHelper;
    public ImpressionTracker impressionTracker;
    private void onViewSizeChanged(boolean imeVisible) {
    }
}
