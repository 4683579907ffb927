/*
 * Displays a store flyer as a horizontally paged, snapping RecyclerView of page images, with a top
 * bar, a bottom bar and a page progress bar around it. A flyer is fetched by id from the intent,
 * the saved state or the next-flyer request, then handed to FlyerOverviewAdapter. The adapter
 * converts between absolute list positions and a (flyer, page) pair, because each flyer gets one
 * extra item after its last page and further flyers can follow in the same list. Each settled
 * scroll goes through setCurrentPosition and onPageChanged, which update the header, progress,
 * grid label, analytics, click-stream page views, ads and onboarding tooltips. Favorite, share,
 * shopping-list, offers and next-flyer actions read the flyer that setCurrentPosition or
 * onFlierInvalidate last made current.
 */
package nl.brabetor.app.flyer;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.RealmRuntime;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.activity.UIAwareActivity;
import nl.brabetor.app.analytics.Analytics;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.RequestCodes;
import nl.brabetor.app.constants.SharedPreferenceKeys;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.constants.enums.ClickStreamButtonLocation;
import nl.brabetor.app.constants.enums.ClickStreamName;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.constants.enums.FlyerEnum;
import nl.brabetor.app.dataModel.modelflyer.Hotspot;
import nl.brabetor.app.dataModel.modelflyer.HotspotsData;
import nl.brabetor.app.dataModel.modelflyer.ResponseModelFlyer;
import nl.brabetor.app.dataModel.modelflyer.ResponseModelNextFlyer;
import nl.brabetor.app.dataModel.neww.CountObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.fragment.OfferFragment;
import nl.brabetor.app.helper.ActivityModes;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.BookmarkHelper;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.helper.ToolTip;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.helper.snackbar.SnackBarHelper;
import nl.brabetor.app.helper.snackbar.model.SnackBar;
import nl.brabetor.app.interfaces.HostListenerBase;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.recyclerview.listener.FeedElementListener;
import nl.brabetor.app.service.realmEngine.BrabetorAsyncRealm;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.views.OverlaysContainerView;
import nl.brabetor.app.viewtracker.ImpressionTracker;
import nl.brabetor.app.webservice.translationService.model.Map;

import org.joda.time.LocalDateTime;

/**
 * Also serves as the adapter's host for item clicks; adapter events that need activity state
 * arrive through the inner AdapterCallback.
 */
public class FlyerActivity extends UIAwareActivity implements HostListenerBase {

    // ui
    private ProgressBar pageProgressBar;
    private RecyclerView recyclerView;
    private FlyerOverviewAdapter adapter;
    private LinearLayoutManager layoutManager;
    private View topAppBar;
    private View bottomTabBar;
    /**
     * Absolute adapter position of the settled item. It is not a page index:
     * adapter.getRelativeToFlierPageInfo turns it into the flyer and its zero-based page.
     */
    private int currentPosition = 0;
    private ImageView imageFavorite;
    private ImageView shoppingListIcon;
    private LinearLayout snackBarContainer;
    /**
     * totalDx is the horizontal scroll in pixels, rebased by invalidateScrollDx to width times
     * page; pageCount is the current flyer's pages plus one for the item after its last page.
     */
    private int totalDx, pageCount;
    private ImageView openMenuFab;
    /**
     * noNetFromImageLoad is set when a scroll settles offline and consumed by connectedToNetwork;
     * actionButtonsHidden flips in toggleActionButtons; isImageViewerWrapped is true when the list
     * is laid out below the progress bar rather than under the bars.
     */
    private boolean noNetFromImageLoad, actionButtonsHidden, isImageViewerWrapped;
    private TextView nextFlyerButton;
    private TextView offersButton;
    private TextView gridButton;
    // data
    private int offerId, storeId, pageId, initialPosition;
    private ResponseModelFlyer currentFlier;// this var always has the last (current ) visible flier
    /**
     * Suppress the page view that onResume would record when returning from the share sheet or
     * while a hotspot offer sheet is open.
     */
    private boolean sharePressed = false, hotspotOpened = false;
    private LinearLayout titleContainer;
    private TextView shoppingListBadge;
    private FrameLayout shoppingListContainer;
    private TextView textViewTitle;
    private TextView textViewDescription;

    public ImpressionTracker impressionTracker;
    /**
     * Extra layout space in pixels, so neighbouring pages are laid out before they scroll into
     * view.
     */
    private final int LIST_EXTRA_CACHE = 200;

    /**
     * Offer totals keyed by store id, so that moving between flyers of a store already seen skips
     * the count request.
     */
    private HashMap<Integer, Integer> offersCountMap = new HashMap<>();
    /**
     * Flyer id for which adapter.loadAd was already called, so each flyer triggers it once.
     */
    private int currentFlyerIdForAd = -1;
    /**
     * Extra fields sent with the next registered page view; onPageChanged replaces the map on
     * every page change.
     */
    HashMap<String, Object> params = new HashMap();

    /**
     * Set on OfferFragment in onResume so that dismissing an offer sheet records a flyer page
     * view; onStop puts the previous listener back.
     */
    OfferFragment.BottomSheetDismissListener dismissListener = this::trackPageView;
    private ArrayList<String> visitedFlyerIds = new ArrayList<>();
    /**
     * Reused for every favorite message; onFavoriteResult resets its title and action before it is
     * shown.
     */
    private final SnackBar snackBar;

    @Override
    protected void connectedToNetwork() {
        super.connectedToNetwork();
        if (noNetFromImageLoad) {
            noNetFromImageLoad = false;
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentFlier != null && adapter != null) {
            outState.putInt(Tag.FLYER_ID, currentFlier.getId());
            Pair<ResponseModelFlyer, Integer> flierPageInfo = adapter.getRelativeToFlierPageInfo(currentPosition);
            if (flierPageInfo != null) {
                outState.putInt(Tag.FLYER_NUMBER_PAGE, flierPageInfo.second <= currentFlier.getPages().size() ? 1 + flierPageInfo.second : 1);
            }

        }
    }

    final private SnackBarHelper snackBarHelper;

    /**
     * The snackbar objects are final, so they are built here, before onCreate.
     */
    public FlyerActivity() {
        super();
        snackBar = new SnackBar();
        snackBarHelper = new SnackBarHelper();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int flyerId = intent != null ? intent.getIntExtra(Tag.FLYER_ID, -1) : -1;
        if (flyerId != -1) {
            adapter.clear();
            currentPosition = 0;
            readFromIntent(intent);
            fetchFlier(intent.getIntExtra(Tag.FLYER_ID, 0));
        }
    }

    /**
     * Points at the heart icon, below it, to explain adding the store as a favorite.
     */
    private void showFavoriteTooltip() {
        ToolTip.show(this,
                new ToolTip.Builder()
                        .on(imageFavorite)
                        .texts(App.translations().CREATING_FAVORITES, App.translations().TOOLTIP_ADD_FAVORITE)
                        .hPadding(ViewUtil.dpToPx(4))
                        .hRadius(ViewUtil.dpToPx(30))
                        .gravity(Gravity.BOTTOM)
                        .build()
        );
    }

    /**
     * Points at the menu button, above it, to explain hiding the bars.
     */
    private void showMenuToolTip() {
        ToolTip.show(this,
                new ToolTip.Builder()
                        .on(openMenuFab)
                        .texts(App.translations().HIDE_MENU, App.translations().TOOLTIP_FLYER_HIDE_MENU)
                        .hRadius(ViewUtil.dpToPx(24))
                        .gravity(Gravity.TOP)
                        .build()
        );
    }

    /**
     * The rect is in activity coordinates; tapping the tooltip runs onClick, which opens the
     * hotspot's offer.
     */
    public void showHotspotTip(Rect rect, String storeName, Runnable onClick) {
        ToolTip.show(this, rect, new ToolTip.Builder()
                .texts(App.translations().HOTSPOTS, Utility.format(App.translations().TOOLTIP_HOTSPOT, storeName))
                .hRadius(ViewUtil.dpToPx(4))
                .highlightColor(Color.parseColor("#4effffff"))
                .onClick(onClick)
                .build());
    }

    /**
     * Points at the next-flyer button, above it.
     */
    private void showNextFlyerTooltip() {
        ToolTip.show(this,
                new ToolTip.Builder()
                        .on(nextFlyerButton)
                        .texts(App.translations().NEXT_FLYER, App.translations().TOOLTIP_NEXT_FLYER)
                        .hRadius(ViewUtil.dpToPx(6))
                        .gravity(Gravity.TOP)
                        .build()
        );
    }

    @Override
    public void onItemClick(ItemTypeV2 item) {
        if (!isFinishing() && !isDestroyed() && !getSupportFragmentManager().isStateSaved() && item instanceof TypeOffer) {
            OfferFragment.newInstance(item.id).show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void addFragment(Fragment fragment) {

    }

    /**
     * Lets list views that only hold a Context register for impression tracking; the call does
     * nothing when the context is not a FlyerActivity.
     */
    public static void bindImpressionTracker(Context context, RecyclerView view, String screenName, String listName) {
        if (context instanceof FlyerActivity) {
            ((FlyerActivity) context).impressionTracker.addView(view, screenName, listName);
        }
    }

    /**
     * Counterpart of bindImpressionTracker, with the same Context check.
     */
    public static void unBindImpressionTracker(Context context, RecyclerView view) {
        if (context instanceof FlyerActivity) {
            ((FlyerActivity) context).impressionTracker.removeView(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.lockOrientation(this);
        //after a day has passed, reset the next flyers the user has already seen
        if(shouldResetNextFlyersSeenAfterOneDay()){
            // Storing a new date before clearing the list means the next reset comes only after
            // another full day.
            SharedPreferencesHelper.setDateFlyerSeen();
            SharedPreferencesHelper.removeData(App.getAppContext(), SharedPreferenceKeys.NEXT_FLYER_IDS_SEEN);
        }

        // onStop restores this previous listener through OfferFragment.getPreviousDismissListener.
        OfferFragment.setPreviousDismissListener();
        setContentView(R.layout.activity_flyer);
        int flyerId;
        // An empty intent makes every extra read as its default, so flyer id 0 is fetched.
        Intent intent = getIntent() != null ? getIntent() : new Intent();
        readFromIntent(intent);
        flyerId = intent.getIntExtra(Tag.FLYER_ID, 0);

        setupActivity();

        // Opens the store whose id onFlierInvalidate last stored; before a flyer loads, storeId is
        // still 0.
        titleContainer.setOnClickListener(view -> {
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.STORE_NAME.getStringValue());
            startActivity(ActivityModes.getIntent("view_store", storeId).putExtra("extra.from.parent", true));
        });

        // Saved state wins over the intent and clears the offer and page targets, so fetchFlier
        // keeps the restored page instead of refocusing.
        if (savedInstanceState != null && savedInstanceState.containsKey(Tag.FLYER_ID)) {
            flyerId = savedInstanceState.getInt(Tag.FLYER_ID);
            // The saved page is 1-based: 3 restores position 2, and a missing key gives 1, so
            // position 0.
            currentPosition = initialPosition = savedInstanceState.getInt(Tag.FLYER_NUMBER_PAGE, 1) - 1;
            offerId = pageId = 0;
        }

        fetchFlier(flyerId);

        impressionTracker = new ImpressionTracker(this, 700);
    }

    /**
     * On success the flyer is shown, marked as seen for next-flyer requests, and then focused on
     * the requested offer, on the requested page, or on the current position, in that order of
     * priority.
     */
    private void fetchFlier(int flyerId) {
        RequestManager.getFlier(this, flyerId, wrap(new SimpleNetCallback<ResponseModelFlyer>() {
            @Override
            public void onSuccess(ResponseModelFlyer flyer, int reference) {
                Analytics.sendFlierOpen(flyer.getName(), flyer.getStoreName());
                // A flyer without pages is dropped before setData, so nothing is shown and its id
                // is not recorded as seen.
                if (Utility.isEmpty(flyer.getPages())) {
                    return;
                }
                setData(flyer, flyerId);
                String nextFlyerIdsSeen = SharedPreferencesHelper.getNextFlyerIdsSeen();
                // Seen ids are kept as one string of "id, " entries that getNextFlier sends to the
                // server, so a whole entry is looked for (flyer 1 is not seen when only 11 is).
                if(!(", " + nextFlyerIdsSeen).contains(", " + flyerId + ", "))
                //remember this flyer as seen
                SharedPreferencesHelper.setNextFlyerIdsSeen(nextFlyerIdsSeen.concat(flyerId + ", "));

                // An offer target takes priority over a page id; with neither, the page at
                // currentPosition is reported so analytics and guides run for the first view.
                if (offerId > 0) {
                    focusOnPageWithOffer(flyer, offerId);

                    // The sheet is opened automatically only when the activity's intent carries
                    // the show_offer flag; isOffer picks the sheet style without an enter
                    // animation.
                    if (getIntent() != null && getIntent().getBooleanExtra("show_offer", false)) {
                        openHotspotOffer(offerId, flyerId, true);
                    }
                } else if (pageId > 0) {
                    focusOnPage(flyer);
                } else {
                    onPageChanged(currentFlier, currentPosition);
                }
            }
        }));
    }

    /**
     * Scans the pages in order and selects each page whose hotspot list contains a hotspot with
     * the offer id; pages without hotspot data are skipped.
     */
    private void focusOnPageWithOffer(ResponseModelFlyer flyer, int offerId) {
        for (int i = 0; i < flyer.getPages().size(); i++) {

            HotspotsData data = flyer.getPages().get(i).getHotspots();

            if (data != null && !Utility.isEmpty(data.hotspotList)) {
                for (Hotspot hotspot : data.hotspotList) {
                    if (offerId == hotspot.id) {
                        onPageSelected(i);
                        break;
                    }
                }
            }

        }
    }

    /**
     * Selects the first page whose id equals pageId; when none matches, the position and analytics
     * are left as they are.
     */
    private void focusOnPage(ResponseModelFlyer flyer) {
        for (int i = 0; i < flyer.getPages().size(); i++) {
            if (pageId == flyer.getPages().get(i).getId()) {
                onPageSelected(i);
                break;
            }
        }
    }

    /**
     * The page number extra is 1-based, and 0 means absent: 4 gives initialPosition 3.
     * initialPosition is reset first so a page from an earlier flyer does not carry over.
     */
    private void readFromIntent(Intent intent) {
        pageId = intent.getIntExtra(Tag.FLYER_PAGE_ID, 0);
        offerId = intent.getIntExtra(Tag.FLYER_PAGE_OFFER_ID, 0);
        int pageNumber = intent.getIntExtra(Tag.FLYER_NUMBER_PAGE, 0);
        initialPosition = 0;
        if (pageNumber != 0) {
            setCurrentPosition(initialPosition = pageNumber - 1);
        }
    }

    /**
     * Binds views and builds the paging list and its scroll listener; must run before any flyer
     * data arrives, because setData and onFlierInvalidate use these fields.
     */
    private void setupActivity() {

        // Tablets drop the status bar by using a fullscreen window.
        if (isTablet(this)) {
            hideStatusBar();
        }

        topAppBar = findViewById(R.id.top_bar);
        bottomTabBar = findViewById(R.id.bottom_bar);
        pageProgressBar = findViewById(R.id.page_progress);
        loadingView = findViewById(R.id.layout_progress);
        ImageView closeIcon = findViewById(R.id.tab_bar_close_icon);
        openMenuFab = findViewById(R.id.openMenuFab);
        openMenuFab.setOnClickListener(view -> {
            // The location records whether the bars were hidden before this toggle.
            ClickStreamButtonLocation buttonLocation = actionButtonsHidden ? ClickStreamButtonLocation.FLYER_MENU_BTN_HIDDEN : ClickStreamButtonLocation.FLYER_MENU_BTN_VISIBLE;
            if (currentFlier != null)
                ClickStreamHelper.registerButtonClick(ClickStreamName.TOGGLE_FLYER_MENU, ClickStreamPage.FLYER, buttonLocation, currentFlier.getId(), currentFlier.type);
            toggleActionButtons();
        });
        titleContainer = findViewById(R.id.flyer_title_container);
        textViewTitle = findViewById(R.id.tv_tab_bar_title);
        textViewDescription = findViewById(R.id.tv_tab_bar_description);
        snackBarContainer = findViewById(R.id.snackbar_container);
        // Name and date extras fill the header until the flyer loads, when onFlierInvalidate
        // replaces them with the store name and period.
        Intent intent = getIntent() != null ? getIntent() : new Intent();

        String name = intent.getStringExtra(Tag.FLYER_NAME);
        String date = intent.getStringExtra(Tag.FLYER_DATE_FOR_VIEW);

        if (name != null)
            textViewTitle.setText(name);
        if (date != null)
            textViewDescription.setText(date);

        imageFavorite = findViewById(R.id.tab_bar_favorite_icon);
        shoppingListIcon = findViewById(R.id.tab_bar_shopping_list_icon);
        shoppingListBadge = findViewById(R.id.shopping_list_badge);
        shoppingListContainer = findViewById(R.id.shopping_list_container);
        nextFlyerButton = findViewById(R.id.next_flyer_btn);
        nextFlyerButton.setText(App.translations().NEXT_FLYER);

        offersButton = findViewById(R.id.offers_btn);
        offersButton.setText(App.translations().OFFERS);
        gridButton = findViewById(R.id.grid_btn);

        recyclerView = findViewById(R.id.imageRecyclerView);
        // The list does not restore its own scroll state; the page is restored from the saved page
        // number instead.
        recyclerView.setSaveEnabled(false);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        // RelativeLayout keeps each rule's anchor id in getRules(); a BELOW rule on the progress
        // bar means the bars do not overlap the list, so no bar insets or tooltip clipping are
        // needed.
        isImageViewerWrapped = params.getRules()[RelativeLayout.BELOW] == pageProgressBar.getId();
        adapter = new FlyerOverviewAdapter(this, recyclerView, new AdapterCallback());
        // State restoration waits until the adapter has items, since the flyer arrives
        // asynchronously.
        adapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return LIST_EXTRA_CACHE;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Without an item animator, the show_hot_spots payload updates rebind in place with no
        // change animation.
        recyclerView.setItemAnimator(null);
        // Snaps to one page per fling, so a settled scroll always shows a whole page.
        SnapHelper snappyRVHelper = new PagerSnapHelper();
        snappyRVHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDx += dx;

                if (pageCount > 0 && recyclerView.getWidth() > 0) {
                    int width = recyclerView.getWidth();
                    // Progress for the scroll so far: with max 100, pageCount 11, width 1080 and
                    // totalDx 2160, 100/11 + 100*2160/(1080*11) = 9 + 18 = 27, the same value
                    // invalidateScrollDx gives for page 2.
                    pageProgressBar.setProgress((pageProgressBar.getMax() / pageCount) + pageProgressBar.getMax() * totalDx / (width * pageCount));
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // After snapping, the last visible item is the settled page; -1 means no
                    // items, and an unchanged position is ignored.
                    int position = layoutManager.findLastVisibleItemPosition();
                    if (position != -1 && currentPosition != position) {
                        setCurrentPosition(position);
                        // The payload asks the newly settled page to show its hotspots; it is
                        // posted through ViewUtil rather than sent during the scroll callback.
                        ViewUtil.postJobInRecyclerView(() -> adapter.notifyItemChanged(position, "show_hot_spots"), recyclerView);
                    }
                    // Going offline while paging marks that images need a rebind when the network
                    // returns.
                    if (!App.isOnline()) {
                        noNetFromImageLoad = true;
                        showNoNetworkDialog();
                    }
                }
            }
        });
        closeIcon.setOnClickListener((view) -> {
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.BACK.getStringValue());

            finishActivity();
        });
        // Toggles the current flyer's store as a favorite; on success the snackbar and heart
        // update, and an item_change broadcast with what=flier goes to local receivers.
        imageFavorite.setOnClickListener((view) -> {
            if (currentFlier != null) {
                BookmarkHelper.updateFavoriteState(
                        currentFlier.getStore(),
                        this,
                        null,
                        () -> wrap(new SimpleNetCallback<List<Integer>>() {
                            @Override
                            public void onSuccess(List<Integer> result, int requestCode) {
                                onFavoriteResult(currentFlier.getStore());
                                LocalBroadcastManager.getInstance(App.context()).sendBroadcast(new Intent("item_change").putExtra("what", "flier"));
                            }
                        })
                );
            }
        });
        // Opens the main screen's tab 3 through ActivityModes and records the click against the
        // current flyer.
        shoppingListIcon.setOnClickListener((view) -> {
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.MY_LIST.getStringValue());
            if (currentFlier != null)
                ClickStreamHelper.registerButtonClick(ClickStreamName.OPEN_MY_LIST, ClickStreamPage.FLYER, ClickStreamButtonLocation.MENU_TOP, currentFlier.getId(), currentFlier.type);
            startActivity(ActivityModes.getIntent("view_tab", 3));
        });
    }

    /**
     * Drops the bitmaps of attached page holders only; detached or cached holders are left alone.
     */
    private void clearImageDrawablesInRecyclerView() {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(recyclerView.getChildAt(i));
            if (viewHolder instanceof FlyerOverviewAdapter.PageItemViewHolder) {
                ((FlyerOverviewAdapter.PageItemViewHolder) viewHolder).zoomImageView.setImageDrawable(null);
            }
        }
    }

    /**
     * Clears page images and posts a full rebind so the pages reload when shown again; any failure
     * is recorded to Crashlytics instead of being thrown.
     */
    private void preventOOM() {
        try {
            clearImageDrawablesInRecyclerView();
            ViewUtil.postJobInRecyclerView(() -> adapter.notifyDataSetChanged(), recyclerView);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        sharePressed = false;
        OfferFragment.setDismissListener(OfferFragment.getPreviousDismissListener());
        preventOOM();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (currentFlier != null) {
            setStoreStatus(RealmRuntime.getFavoriteStoreIds().contains(currentFlier.getStoreId()));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Maps the absolute position to a flyer and relative page. Entering another flyer rebinds the
     * header; reaching the item after a non-favorite store's last page brings hidden bars back.
     * The position field is set even when no mapping exists, as during onCreate.
     */
    private void setCurrentPosition(int position) {
        Pair<ResponseModelFlyer, Integer> flierPageInfo = adapter != null ? adapter.getRelativeToFlierPageInfo(position) : null;
        if (flierPageInfo != null) {
            Log.d("pair_me", flierPageInfo.second + " " + flierPageInfo.first.getName());

            if (currentFlier != flierPageInfo.first) {
                onFlierInvalidate(flierPageInfo.first, flierPageInfo.second);
            }
            if (actionButtonsHidden && (flierPageInfo.first.getPages().size() == flierPageInfo.second) && !RealmRuntime.getFavoriteStoreIds().contains(flierPageInfo.first.getStoreId())) {
                toggleActionButtons();
            }

            // The label is clamped so the item after the last page still reads as the last page:
            // with 10 pages, relative 10 shows "10/10".
            gridButton.setText(Math.min(flierPageInfo.second + 1, flierPageInfo.first.getPages().size()) + "/" + flierPageInfo.first.getPages().size());
            onPageChanged(currentFlier, flierPageInfo.second);
            // Stored 1-based; finishActivity removes it again.
            SharedPreferencesHelper.putInt(SharedPreferenceKeys.FLYER_NUMBER_PAGE, flierPageInfo.second + 1);
        }
        currentPosition = position;
    }

    /**
     * pageNumber is relative to the flyer, and a value equal to the page count means the item
     * after the last page, which is tracked with last_page. An ad load starts once per flyer in
     * its last three pages: with 10 pages, from index 7.
     */
    private void onPageChanged(ResponseModelFlyer flier, int pageNumber) {
        if (flier == null) {
            return;
        }
        if (pageNumber >= flier.getPages().size() - 3 && currentFlyerIdForAd != flier.getId()) {
            currentFlyerIdForAd = flier.getId();
            adapter.loadAd();
        }
        if (pageNumber < flier.getPages().size()) {
            Analytics.sendFlierPageView(flier.getName(), flier.getStoreName(), pageNumber);
            params = new HashMap();
            params.put("pagenumber", String.valueOf(pageNumber + 1));
            // Page views while the source page is an offer sheet are skipped here; the dismiss
            // listener records them when the sheet closes.
            if (!ClickStreamSourceManager.getCurrentClickStreamSource().getSourcePage().equals(ClickStreamPage.OFFER))
                trackPageView();
        } else {
            params = new HashMap();
            params.put("pagenumber", String.valueOf(pageNumber + 1));
            params.put("last_page", true);
            trackPageView();
            // The favorite tooltip needs no favorite stores and more than a week since the stored
            // date, which is refreshed before showing.
            if (RealmRuntime.getFavoriteStoreIds().isEmpty() && didNotShowToolTipThisWeek()) {
                setLastDateFavoriteStoreFlyerEnd();
                showFavoriteTooltip();
            }
        }
        // Guides are tried only when no tooltip is already on screen, so at most one shows at a
        // time.
        if (!ToolTip.hasToolTipView(this)) {
            maybeShowSomeGuides(flier, pageNumber);
        }
        // Marks the next page view as coming from a swipe.
        ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.SWIPE.getStringValue());
    }

    private void setLastDateFavoriteStoreFlyerEnd() {
        SharedPreferencesHelper.setFavoriteStoreFlyerEndDate();
    }

    /**
     * True once the current time is more than one week after the stored favorite-tooltip date.
     */
    private Boolean didNotShowToolTipThisWeek() {
        LocalDateTime favoriteStoreFlyerEndLocalDate = new LocalDateTime(SharedPreferencesHelper.getFavoriteStoreFlyerEndDate());
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime favoriteDatePlusAWeek = favoriteStoreFlyerEndLocalDate.plusWeeks(1);

        return now.isAfter(favoriteDatePlusAWeek);
    }

    /**
     * True once the current time is more than one day after the stored next-flyers date.
     */
    private Boolean shouldResetNextFlyersSeenAfterOneDay() {
        LocalDateTime lastTimeUserSawNextFlyers = new LocalDateTime(SharedPreferencesHelper.getDateNextFlyersSeen());
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime lastDate = lastTimeUserSawNextFlyers.plusDays(1);

        return now.isAfter(lastDate);
    }

    @SuppressWarnings("all")
    private void maybeShowSomeGuides(final ResponseModelFlyer flier, final int currentPosition) {
        if (ToolTip.shouldShowGetAndSet("flier_fav")) {
            setLastDateFavoriteStoreFlyerEnd();
            showFavoriteTooltip();
        } else if (ToolTip.shouldShow("hotspot")) {
            // The item after the last page has no hotspots, so out-of-range pages show no guide.
            if (flier == null || currentPosition < 0 || currentPosition >= flier.getPages().size())
                return;

            HotspotsData data = flier.getPages().get(currentPosition).getHotspots();

            // A page without hotspots falls back to the menu guide.
            if (data == null || Utility.isEmpty(data.hotspotList)) {
                if (ToolTip.shouldShowGetAndSet("flier_menu")) {
                    showMenuToolTip();
                }
                return;
            }

            // Hotspots are in page image units; getChild maps them to list coordinates using both
            // sizes, and hotspots it cannot place are skipped.
            int[] pageDim = {data.pageWidth, data.pageHeight};

            int[] recyclerViewDim = {recyclerView.getWidth(), recyclerView.getHeight()};

            // Sorted by bottom edge, so the tip goes to the first hotspot, from the top, that can
            // be placed.
            for (Hotspot hotspot : getSortedHotSpots(data.hotspotList)) {
                OverlaysContainerView.Child child = OverlaysContainerView.getChild(hotspot, pageDim, recyclerViewDim);
                if (child == null)
                    continue;
                Rect rect = child.bounds();
                // Shifts from list coordinates to activity coordinates, which showHotspotTip
                // expects.
                rect.offset(0, ViewUtil.getViewBoundsInActivity(this, recyclerView).top);

                // When visible bars overlap the page, the highlight is cut to the area between the
                // top bar plus progress bar and the bottom bar.
                if (!isImageViewerWrapped && !actionButtonsHidden) {
                    int toolbarHeight = topAppBar.getHeight() + pageProgressBar.getHeight();
                    if (rect.intersects(0, 0, topAppBar.getWidth(), toolbarHeight)) {
                        rect.top = toolbarHeight;
                    }
                    Rect bottomBarRect = ViewUtil.getViewBoundsInActivity(this, bottomTabBar);
                    if (Rect.intersects(rect, bottomBarRect)) rect.bottom = bottomBarRect.top;
                }

                ToolTip.remember("hotspot");
                showHotspotTip(rect, flier.getStoreName(), () -> openHotspotOffer(hotspot.id, flier.getId(), false));

                break;
            }
        } else if (ToolTip.shouldShowGetAndSet("next_flyer")) {
            showNextFlyerTooltip();
        } else if (ToolTip.shouldShowGetAndSet("flier_menu")) {
            showMenuToolTip();
        }
    }

    /**
     * Sorts a copy, leaving the flyer's own hotspot list in its original order.
     */
    private List<Hotspot> getSortedHotSpots(List<Hotspot> hotspotList) {
        List<Hotspot> hotspots = new ArrayList<>(hotspotList);
        Collections.sort(hotspots, (hotspot, other) -> (int) (hotspot.y2 - other.y2));
        return hotspots;
    }

    /**
     * The value 4 equals Configuration.SCREENLAYOUT_SIZE_XLARGE; large and extra-large screens
     * count as tablets.
     */
    public boolean isTablet(@NonNull Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    public void hideStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * isTaskRoot is read before finish. When this activity was the task's only screen,
     * MainActivity is started in a new task so leaving the flyer lands in the app. The stored page
     * number is cleared on the way out.
     */
    public void finishActivity() {
        boolean isTaskRoot = isTaskRoot();
        SharedPreferencesHelper.removeData(App.getAppContext(), SharedPreferenceKeys.FLYER_NUMBER_PAGE);

        setResult(Activity.RESULT_OK);

        finish();
        overridePendingTransition(R.anim.no_slide, R.anim.slide_down);

        if (isTaskRoot) {
            startActivity(
                    new Intent(App.getAppContext(), MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            );
        }
    }

    @Override
    public void onBackPressed() {
        if (!ToolTip.handleBackPress(this)) {
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.BACK.getStringValue());
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                super.onBackPressed();
            } else {
                finishActivity();
            }
        }
    }

    /**
     * Slides both bars by animating their margins: t goes 1→0 to hide and 0→1 to show, with margin
     * = height*(t-1). A 160 px bar at t = 0.5 sits at -80. Heights are read once, before the
     * animation starts.
     */
    private void toggleActionButtons() {
        int bottomTabBarHeight = bottomTabBar.getHeight();
        int topTabBarHeight = topAppBar.getHeight();

        ValueAnimator animator;
        if (!actionButtonsHidden) {
            // The snackbar area is hidden with the bars; showing the bars again does not make it
            // visible.
            snackBarContainer.setVisibility(View.GONE);
            openMenuFab.setImageResource(R.drawable.ic_menu_lines);
            animator = ValueAnimator.ofFloat(1, 0);
        } else {
            openMenuFab.setImageResource(R.drawable.ic_flyer_menu_down);
            animator = ValueAnimator.ofFloat(0, 1);
        }
        animator.addUpdateListener(valueAnimator -> {
            float tempValue = (float) valueAnimator.getAnimatedValue();
            ViewGroup.MarginLayoutParams topParams = (ViewGroup.MarginLayoutParams) topAppBar.getLayoutParams();
            topParams.topMargin = (int) (topTabBarHeight * (tempValue - 1));
            ViewGroup.MarginLayoutParams bottomParams = (ViewGroup.MarginLayoutParams) bottomTabBar.getLayoutParams();
            bottomParams.bottomMargin = (int) (bottomTabBarHeight * (tempValue - 1));
            bottomTabBar.requestLayout();
            topAppBar.requestLayout();
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
        animator.start();

        // The flag flips when the animation starts, so a second tap during it reverses from the
        // new state.
        actionButtonsHidden = !actionButtonsHidden;
    }

    public void setStoreStatus(boolean isFavorite) {
        Context context = getApplicationContext();
        imageFavorite.setImageDrawable(AppCompatResources.
                getDrawable(context, isFavorite ? R.drawable.ic_heart_fill : R.drawable.ic_heart_stroke_gray));
    }

    /**
     * Reads the shopping item count each call; the badge is hidden at zero.
     */
    public void setShoppingListBadgeCount() {

        int shoppingItemSize = BrabetorAsyncRealm.getShoppingItems(false).size();

        if (shoppingItemSize > 0) {
            shoppingListBadge.setVisibility(View.VISIBLE);
            shoppingListBadge.setText(String.valueOf(shoppingItemSize));
        } else {
            shoppingListBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Bar heights become end page insets only when the bars overlay the list. The page check
     * accepts the page count itself, which is the item after the last page. Hotspots are shown on
     * the first item through a posted payload, and the list scrolls only when the start is not 0.
     */
    public void setData(ResponseModelFlyer flier, int flyerId) {
        adapter.setData(flier, flyerId);

        Rect pagePadding = isImageViewerWrapped ? new Rect(0, 0, 0, 0) :
                new Rect(0, topAppBar.getHeight(), 0, bottomTabBar.getHeight());

        adapter.setEndPageInsets(pagePadding);
        onFlierInvalidate(flier, initialPosition);

        boolean validPosition = initialPosition >= 0 && initialPosition <= flier.getPages().size();

        if (flier.getPages().size() > 0 && validPosition) {
            // Posted so the item update runs after this call returns and the adapter has handled
            // its new data.
            new Handler().post(() -> adapter.notifyItemChanged(initialPosition, "show_hot_spots"));
        }

        if (initialPosition != 0 && validPosition)
            layoutManager.scrollToPosition(initialPosition);

        // Always starts at "1/N"; setCurrentPosition writes the real page once a page is selected
        // or a scroll settles.
        gridButton.setText("1/" + flier.getPages().size());
    }

    /**
     * Makes the flyer current: store id, page count with the extra end item (10 pages gives 11),
     * progress for the given relative page, header, icons and every button listener, which are
     * rebuilt to capture this flyer.
     */
    private void onFlierInvalidate(ResponseModelFlyer flier, int currentPosition) {
        AppUtils.onFlierVisible(flier);

        currentFlier = flier;
        storeId = flier.getStoreId();
        pageCount = flier.getPages().size() + 1;
        invalidateScrollDx(currentPosition, pageCount);

        setStoreStatus(RealmRuntime.getFavoriteStoreIds().contains(flier.getStoreId()));
        shoppingListContainer.setVisibility(View.VISIBLE);

        shoppingListIcon.setImageDrawable(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_list_add));
        ImageView shareWithFriendsIcon = findViewById(R.id.tab_bar_share_icon);
        shareWithFriendsIcon.setImageDrawable(AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_share));

        textViewTitle.setText(flier.getStoreName());
        textViewDescription.setText(Utility.capitalize(flier.getPeriod().getDateDisplay(false)));
        // Opens the page grid at the current page; on the item after the last page, the grid opens
        // at the last page.
        gridButton.setOnClickListener(v -> {
            if (isFinishing() || isDestroyed() || getSupportFragmentManager().isStateSaved()) {
                return;
            }
            Pair<ResponseModelFlyer, Integer> flierPageInfo = adapter.getRelativeToFlierPageInfo(this.currentPosition);
            if (flierPageInfo != null) {
                int pageNumber = Math.min(flierPageInfo.second, flierPageInfo.first.getPages().size() - 1);
                FlyerPagesGridFragment.instance(flierPageInfo.first, pageNumber)
                        .show(getSupportFragmentManager(), "indexTag");
            }
            ClickStreamHelper.registerButtonClick(ClickStreamName.VIEW_PAGE_INDEX, ClickStreamPage.FLYER, ClickStreamButtonLocation.FLYER_PAGE_INDEX, currentFlier.getId(), flier.type);
        });
        offersButton.setOnClickListener(v -> {
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.STORE_OFFERS.getStringValue());
            startActivity(ActivityModes.getIntent("view_flier_offers", storeId).putExtra("extra.from.parent", true));
            ClickStreamHelper.registerButtonClick(ClickStreamName.VIEW_OFFERS, ClickStreamPage.FLYER, ClickStreamButtonLocation.FLYER_OFFERS, currentFlier.getId(), flier.type);

        });
        shareWithFriendsIcon.setOnClickListener(view -> {
            if (currentFlier != null && !TextUtils.isEmpty(currentFlier.shareUrl)) {
                String socialMediaLink = Utility.format(App.translations().LINK_TO_FLYER, currentFlier.shareUrl);
                Utility.shareString(this, socialMediaLink);
                ClickStreamHelper.registerButtonClick(ClickStreamName.SHARE_FLYER, ClickStreamPage.FLYER, ClickStreamButtonLocation.FLYER_SHARE, currentFlier.getId(), flier.type);
                sharePressed = true;
            }
        });

        nextFlyerButton.setEnabled(true);
        // Re-enabled for each new current flyer; the click disables it until the next flyer
        // arrives.
        nextFlyerButton.setOnClickListener(getAndLoadNextFlier());

        TextView offersCountView = findViewById(R.id.offers_cnt);

        // A cached total is shown at once; otherwise it is fetched and cached under storeId.
        Integer count = offersCountMap.get(storeId);

        if (count != null) {
            updateOffersCount(count, offersCountView);
        } else {
            RequestManager.getTotalCount(this, "stores/" + storeId + "/offers", new SimpleNetCallback<CountObject>() {
                @Override
                public void onSuccess(CountObject result, int reference) {
                    offersCountMap.put(storeId, result.total);
                    updateOffersCount(result.total, offersCountView);
                }
            });
        }
    }

    @NonNull
    private View.OnClickListener getAndLoadNextFlier() {
        return v -> {
            nextFlyerButton.setEnabled(false);
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.NEXT_FLYER_BTN.getStringValue());
            if (currentFlier != null)
                ClickStreamHelper.registerButtonClick(ClickStreamName.NEXT_FLYER, ClickStreamPage.FLYER, ClickStreamButtonLocation.MENU_BOTTOM, currentFlier.getId(), currentFlier.type);
            String nextFlyerIdsSeen = SharedPreferencesHelper.getNextFlyerIdsSeen();
            RequestManager.getNextFlier(this, currentFlier.getId(), nextFlyerIdsSeen, new SimpleNetCallback<ResponseModelNextFlyer>() {
                @Override
                public void onSuccess(ResponseModelNextFlyer result, int reference) {
                    if (result.allFlyersSeen)
                        SharedPreferencesHelper.removeData(App.getAppContext(), SharedPreferenceKeys.NEXT_FLYER_IDS_SEEN);
                    Intent intent = new Intent().putExtra(Tag.FLYER_ID, result.nextFlyerId);
                    onNewIntent(intent);
                }
            });
        };
    }

    /**
     * 1 to 99 are shown as is, 100 and more as "99+", and zero or less hides the count.
     */
    private void updateOffersCount(int count, TextView offersCountView) {
        if (count > 0) {
            String text = count < 100 ? String.valueOf(count) : "99+";
            offersCountView.setVisibility(View.VISIBLE);
            offersCountView.setText(text);
        } else {
            offersCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebases the scroll count as if the list had scrolled from this flyer's first page, so later
     * deltas give progress within this flyer: page 2 of pageCount 11 gives max*3/11.
     */
    private void invalidateScrollDx(int currentPosition, int pagesCount) {
        totalDx = recyclerView.getWidth() * currentPosition;
        pageProgressBar.setProgress(pageProgressBar.getMax() * (currentPosition + 1) / pagesCount);
    }

    /**
     * position is relative to the current flyer and is converted to an absolute list position;
     * without a current flyer the call is ignored.
     */
    public void onPageSelected(int position) {
        if (currentFlier == null) {
            return;
        }
        int absolutePosition = adapter.getAbsolutePosition(currentFlier, position);
        {
            setCurrentPosition(absolutePosition);
            layoutManager.scrollToPosition(currentPosition);
            invalidateScrollDx(position, pageCount);
            // The hotspot payload waits 100 ms after the jump, then is posted again through
            // ViewUtil, so the target page is bound before it is updated.
            recyclerView.postDelayed(() -> ViewUtil.postJobInRecyclerView(() -> adapter.notifyItemChanged(currentPosition, "show_hot_spots"), recyclerView), 100);
        }
    }

    /**
     * The two favorite keys map to translated messages; every other key uses its own enum value.
     */
    private String getTextByKey(final FlyerEnum key) {
        String result;
        Map translations = App.translations();
        switch (key) {
            case ALS_FAVORIET:
                result = translations.getFLYERADDFVORITEMESSAGE();
                break;
            case VERVIJDER_favoriet:
                result = translations.getFLYERDELETEFAVORITEMESSAGE();
                break;
            default:
                result = key.getValue();
                break;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodes.WELCOME_CODE_FOR_FAVORITES && resultCode == Activity.RESULT_OK) {
            final ItemTypeV2 activityResult = BookmarkHelper.onLoginResultBookmark(data);
            if (activityResult instanceof TypeStoreSimple) {
                RequestManager.addStoresToFavorites(this, (TypeStoreSimple) activityResult, wrap(new SimpleNetCallback<List<Integer>>() {
                    @Override
                    public void onSuccess(List<Integer> result, int reference) {
                        onFavoriteResult(activityResult);
                    }
                }));
            }
        }
    }

    /**
     * The snackbar action is chosen from the item's favorite state now. For the current flyer's
     * store, the heart is reread and all items rebound; for another store only the current item is
     * told of the change.
     */
    private void onFavoriteResult(final ItemTypeV2 item) {
        snackBar.setTitle(item.name);
        setSnackBarActionClick(item, snackBarHelper.isItemFavorite(item));
        if (currentFlier != null && currentFlier.getStoreId() == item.id) {
            setStoreStatus(RealmDataService.isStoreFavorite(item.id));
            adapter.notifyDataSetChanged();
        } else {
            adapter.onInternalItemFavoriteStatusChanged(currentPosition);
        }

        snackBarHelper.showSavedFavoriteMessage(this, snackBarContainer, snackBar);
    }

    /**
     * itemInfo is fixed when the snackbar is built: a favorite store opens its page, and any other
     * store is added as a favorite.
     */
    private void setSnackBarActionClick(ItemTypeV2 item, SnackBarHelper.ItemInfo itemInfo) {
        this.snackBar.setActionClick(view -> {
            if (itemInfo.isFavorite()) {
                startActivity(ActivityModes.getIntent("view_store", item.id).putExtra("extra.from.parent", true));
            } else {
                addStoreToFavorite(item.id, item.name);
            }
        });
    }

    /**
     * On success the heart reflects the current flyer's store, read from the storeId field rather
     * than the argument, and all items are rebound.
     */
    private void addStoreToFavorite(int storeId, String storeName) {
        RequestManager.addStoresToFavorites(this, new TypeStoreSimple(storeId, storeName), new SimpleNetCallback<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> result, int reference) {
                setStoreStatus(RealmDataService.isStoreFavorite(FlyerActivity.this.storeId));
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * hotspotOpened stays true until the sheet is dismissed, so onResume skips the page view
     * meanwhile. A flyer id of 0 is left out of the arguments.
     */
    private void openHotspotOffer(int offerId, int flierId, boolean isOffer) {
        if (isFinishing() || isDestroyed() || getSupportFragmentManager().isStateSaved()) {
            return;
        }

        hotspotOpened = true;

        final Bundle args = new Bundle();
        args.putInt("offerId", offerId);
        if (flierId != 0) {
            args.putInt("flierId", flierId);
        }

        if (isOffer) {
            args.putInt("dialog_style", R.style.BottomSheetNoEnterTheme);
        }

        final OfferFragment fragment = OfferFragment.newInstance(args);
        fragment.show(getSupportFragmentManager(), null);
        // A dismiss result with an offer id releases one hotspot show blocker in the adapter and
        // jumps to the page holding that offer; the badge is refreshed because the sheet can
        // change the shopping list.
        fragment.addDismissListener(result -> {
            if (result != null) {
                int offerId1 = result.getInt("offerId", 0);
                if (offerId1 > 0) {
                    adapter.decreaseHotspotShowBlocker();
                    focusOnPageWithOffer(currentFlier, offerId1);
                }
            }
            hotspotOpened = false;
            setShoppingListBadgeCount();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        impressionTracker.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        OfferFragment.setDismissListener(dismissListener);
        setShoppingListBadgeCount();
        if (currentFlier != null && !sharePressed && !hotspotOpened) {
            trackPageView();
        }
        sharePressed = false;
    }

    /**
     * When the current source is this flyer page itself, a blank source is used instead, keeping
     * only a REOPENED section. The view is sent with flyer id -1 when no flyer is loaded, and the
     * source is then set to this flyer so later screens see where they came from.
     */
    private void trackPageView() {
        ClickStreamSourceManager.ClickStreamSource clickStreamSource = ClickStreamSourceManager.getCurrentClickStreamSource();
        if (clickStreamSource.getSourcePage().equals(ClickStreamPage.FLYER)) {
            boolean isReopened = clickStreamSource.getSourceSectionName().equals(ClickStreamSourceSection.REOPENED.getStringValue());
            clickStreamSource = new ClickStreamSourceManager.ClickStreamSource();
            if (isReopened)
                clickStreamSource.setSourceSectionName(ClickStreamSourceSection.REOPENED.getStringValue());
        }
        int currentFlyerId = -1;
        if (currentFlier != null)
            currentFlyerId = currentFlier.getId();
        ClickStreamHelper.registerPageView(ClickStreamPage.FLYERPAGE, clickStreamSource, currentFlyerId, "", params);
        ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.FLYER, currentFlyerId);
    }

    /**
     * Receives events from adapter items and maps them onto activity actions.
     */
    public class AdapterCallback implements FeedElementListener {
        /**
         * Scrolls one list width, which the snap helper settles on the next item.
         */
        public void onNextFlier(ItemTypeV2 item) {
            recyclerView.smoothScrollBy(recyclerView.getWidth(), 0);
        }

        public void onHotspotClick(Hotspot hotspot, int position) {
            // A link opens directly when it is non-empty and the hotspot has no offer id or
            // openDirectLink is set: id 5 with openDirectLink false and a link opens the offer
            // instead.
            boolean isWebLink = !((hotspot.id > 0 && !hotspot.openDirectLink) || hotspot.link == null || hotspot.link.isEmpty());
            //a hotspot with a link opens it, unless it is an offer that should not open the link directly
            if (isWebLink) {
                // The click-out is recorded as the source, with a back section for the return to
                // this screen.
                ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.CLICK_OUT_HOTSPOT, hotspot.id, ClickStreamSourceSection.BACK.getStringValue());
                AppUtils.openWebPage(hotspot.link);
                return;
            }

            //otherwise open the offer of the hotspot
            if (hotspot.id > 0) {
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.CLICK.getStringValue());
                // The flyer id comes from the tapped item's position; 0 when it cannot be
                // resolved. A hotspot without an offer id and without a link does nothing.
                Pair<ResponseModelFlyer, Integer> flierPageInfo = adapter.getRelativeToFlierPageInfo(position);
                openHotspotOffer(hotspot.id, flierPageInfo != null ? flierPageInfo.first.getId() : 0, false);
            }
        }

        @Override
        public void onItemClick(ItemTypeV2 item, int pos) {
            if (item instanceof TypeFlier) {
                TypeFlier nextFlier = (TypeFlier) item;
                Intent intent = new Intent(App.context(), FlyerActivity.class).putExtra(Tag.FLYER_ID, nextFlier.getId())
                        .putExtra(Tag.STORE_ID, nextFlier.getStore_id()).putExtra(Tag.FLYER_NAME, nextFlier.getName()).putExtra(Tag.FLYER_DATE_FOR_VIEW, nextFlier.getPeriod().getDateDisplay(false));
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_down);
            }
        }

        @Override
        public void onFavoriteAdd(ItemTypeV2 item, int pos) {
            if (item instanceof TypeFlier) {
                final TypeFlier flier = (TypeFlier) item;

                BookmarkHelper.updateFavoriteState(
                        flier,
                        FlyerActivity.this,
                        null,
                        () -> wrap(new SimpleNetCallback<List<Integer>>() {
                            @Override
                            public void onSuccess(List<Integer> result, int requestCode) {
                                onFavoriteResult(flier.getStoreItem());
                            }
                        })
                );
            }
        }
    }
}
