/*
 * Shows the home tab as a vertical list of feed cards, fed by a discover request and a stories
 * request. getDiscoverList preloads the first ad and fetches the discover feeds, then the stories
 * feed, which is put at position 0. update() then rewrites the feeds in place: it fills empty
 * favorites cards, swaps ad slots for ad containers and drops other empty feeds, before handing
 * them to the adapter. The adapter pages further through feedRequester, which shares scrollId with
 * update(). Two local broadcast receivers keep the favorites card and the watched stories in sync,
 * and the lifecycle callbacks log click-stream page views.
 */
package nl.brabetor.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import nl.brabetor.app.R;
import nl.brabetor.app.RealmRuntime;
import nl.brabetor.app.activity.LocationActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.RequestCodes;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.neww.AdViewContainer;
import nl.brabetor.app.dataModel.neww.DiscoverV2;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFakeEmptyFav;
import nl.brabetor.app.dataModel.neww.TypeFeaturedStore;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.dataModel.neww.story.TypeStory;
import nl.brabetor.app.fragment.base.BaseTabFragment;
import nl.brabetor.app.helper.AnimationUtils;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.SearchController;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.helper.ToolTip;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.interfaces.NetworkCallbackDelegate;
import nl.brabetor.app.interfaces.UndoFavoriteListener;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.other.FeedItemView;
import nl.brabetor.app.recyclerview.adapter.impl.FeedCollectionAdapter;
import nl.brabetor.app.recyclerview.adapter.impl.HomeFragmentAdapter;
import nl.brabetor.app.recyclerview.decoration.MyDividerDecoration;
import nl.brabetor.app.recyclerview.listener.EveryThingListener;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.viewmodel.LocationChangeViewModel;

public class HomeFragment extends BaseTabFragment implements EveryThingListener, View.OnClickListener, UndoFavoriteListener {

    /**
     * Alias of the feed whose responses carry a scroll id, which the next page request sends back.
     */
    public static final String RECOMMENDED_OFFERS_ALIAS = "recommended_offers";
    public static final String STORIES_ALIAS = "feed-stories-android";

    /**
     * 5 × 60 × 1000 = 300000 ms, the time after which scrollId is reset to an empty string.
     */
    private static final long FIVE_MINUTES_DELAY = 5 * 60 * 1000;
    /**
     * Static, so it is shared by every instance. onItemClick sets it when a story opens, and while
     * it is true onResume and onHiddenChanged log no page view.
     */
    public static boolean storyIsOpen = false;
    /**
     * Logs the page view again when an offer bottom sheet closes. It is registered only when a
     * page view is tracked and is nulled in onDestroy.
     */
    OfferFragment.BottomSheetDismissListener dismissListener = this::trackPageView;
    private RecyclerView rv;
    private HomeFragmentAdapter adapter;
    /**
     * Sent with every generic feed page request. Each recommended-offers response replaces it, and
     * the timer clears it five minutes after the latest one.
     */
    private String scrollId;
    private DiscoverV2 discoverList;
    /**
     * The stories feed that was put at position 0 of the list. It stays null until a non-empty
     * stories response arrives, and each reload clears it first.
     */
    private FeedObject storiesFeed;
    private SwipeRefreshLayout mSwipeContainer;
    /**
     * Every ad container handed to the feed list, so that clearAdViewContainers can destroy them
     * all.
     */
    private final List<AdViewContainer> adViewContainers = new ArrayList<>();
    private AdViewContainer firstAdViewContainer;
    /**
     * Counts ad slots since the last clear; 0 means the next ad slot is the first one, which may
     * reuse the preloaded container.
     */
    private int adCounter = 0;
    private final Handler scrollIdHandler = new Handler();
    private final Handler tooltipHandler = new Handler();


    /**
     * Called by the adapter to load the next page of one card from offset offs. The card type
     * picks the request, and each result goes to the adapter's callback through the delegate.
     */
    private final FeedCollectionAdapter.Requester feedRequester = (feedItem, offs, callback) -> {
        if (FeedItemView.STORY == FeedItemView.getFeedItemViewType(feedItem) || STORIES_ALIAS.equals(feedItem.alias)) {
            // Story paging starts right after the loaded page, e.g. offset 0 with pageSize 10 asks
            // from 10. A pageSize of 0 means there are no more pages, so the callback fails at
            // once with "the end".
            if (feedItem.pageSize > 0) {
                RequestManager.getStories(getActivity(), feedItem.offset + feedItem.pageSize, new NetworkCallbackDelegate<FeedObject>(callback) {
                    @Override
                    public void onSuccess(FeedObject response, int priority) {
                        super.onSuccess(response, priority);
                        // If the server still reports a page size but sends no elements, the
                        // adapter is told the end was reached.
                        if (response.pageSize > 0 && Utility.isEmpty(response.getElements())) {
                            adapter.onEndReached(0);
                        }
                    }
                });
            } else {
                callback.onFailure(null, "the end", 200);
            }
        } else if ("featured_store".equals(feedItem.alias)) {
            // The first element of a featured-store card is the store. Its popular offers are
            // fetched and appended to the store's own online offers list.
            TypeFeaturedStore featuredStore = (TypeFeaturedStore) feedItem.getElements().get(0);
            RequestManager.getStoreOffers(getActivity(), featuredStore.id, offs, "popular", new NetworkCallbackDelegate<FeedObject>(callback) {
                @Override
                public void onSuccess(FeedObject response, int priority) {
                    super.onSuccess(response, priority);
                    featuredStore.onlineOffers.items.addAll(response.getElements());
                }
            });
        } else {
            // Any other card pages by alias and sends the current scrollId.
            RequestManager.getFeedItems(getActivity(), feedItem.alias, offs, scrollId, new NetworkCallbackDelegate<FeedObject>(callback) {
                @Override
                public void onSuccess(FeedObject response, int priority) {
                    super.onSuccess(response, priority);
                    if (RECOMMENDED_OFFERS_ALIAS.equals(feedItem.alias)) {
                        // The timer restarts before the new id is stored, so the id expires five
                        // minutes after the latest recommended page.
                        resetAndStartScrollIdTimer();
                        scrollId = response.scrollId;
                    }
                }
            });
        }
    };

    /**
     * Handles "fav_change" broadcasts. The store in the "store_info" extra is added to or removed
     * from the favorites card, and the whole list is redrawn.
     */
    private final BroadcastReceiver favoriteChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                TypeStoreSimple storeInfo = intent.getParcelableExtra("store_info");
                if (storeInfo != null && adapter != null) {
                    updateFavoriteCard(storeInfo);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Handles "story_view" broadcasts. The story whose id is in the "_id" extra is marked as
     * watched and moved within the stories feed.
     */
    private final BroadcastReceiver storyViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int id = intent.getIntExtra("_id", -1);
                // -1 is the default, so a broadcast without "_id" is ignored, as it is before any
                // stories are loaded.
                if (id == -1 || storiesFeed == null || Utility.isEmpty(storiesFeed.getElements())) {
                    return;
                }
                TypeStory toCheck = null;
                for (ItemTypeV2 itemTypeV2 : storiesFeed.getElements()) {
                    if (!(itemTypeV2 instanceof TypeStory)) continue;
                    TypeStory storyV2 = (TypeStory) itemTypeV2;
                    // Takes only the first story with this id that is not yet watched, so a
                    // repeated broadcast for the same story does nothing.
                    if (storyV2.objectId == id && !RequestManager.isStoryWatched(storyV2)) {
                        toCheck = storyV2;
                        break;
                    }
                }
                if (toCheck != null) {
                    // The watched state is kept in three places: the stored object, the remembered
                    // id set and the watched map keyed by object id.
                    AppUtils.rememberObject(new TypeStory(id));
                    RequestManager.rememberedStories.add(id);
                    RequestManager.watchedStoryObjects.put(toCheck.objectId, toCheck);
                    // Computed before the removal. With total 8 and 8 loaded it is true. With 5 of
                    // 8 loaded it is false and the story is only removed, not appended again.
                    boolean isLast = storiesFeed.total == storiesFeed.getElements().size();
                    storiesFeed.getElements().remove(toCheck);
                    // Watched stories move to the end when the whole feed is already loaded
                    if (storiesFeed.pageSize == 0 || isLast) {
                        storiesFeed.getElements().add(toCheck);
                    }
                    // The stories card sits at position 0. The "only_adapter" payload asks for a
                    // partial rebind of that card only.
                    adapter.notifyItemChanged(0, "only_adapter");
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feed_list, container, false);
        rv = rootView.findViewById(R.id.recycler_view);
        rv.setHasFixedSize(true);
        LinearLayoutManager layoutMgr = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // cachePool() comes from the base class, and "home" names this list to the adapter.
        adapter = new HomeFragmentAdapter(this, cachePool(), feedRequester, "home");

        mSwipeContainer = rootView.findViewById(R.id.refContainer);
        // A refresh destroys the current ads first, so the newly preloaded first ad replaces them.
        // It reloads with addLoading false because the swipe spinner already shows progress.
        mSwipeContainer.setOnRefreshListener(() -> {
            clearAdViewContainers();
            getDiscoverList(false);
        });
        mSwipeContainer.setColorSchemeColors(Color.rgb(0xc9, 0x34, 0x37), Color.rgb(55, 91, 241), Color.rgb(247, 210, 62), Color.rgb(52, 163, 80));
        rv.setLayoutManager(layoutMgr);
        // No item animator, so bulk updates and item removals don't animate.
        rv.setItemAnimator(null);
        rv.setAdapter(adapter);

        rv.addItemDecoration(new MyDividerDecoration(getActivity(), DividerItemDecoration.VERTICAL) {
            private final int topExtra = ViewUtil.dpToPx(14);
            private final int bottomExtra = ViewUtil.dpToPx(16);
            private final int bottomExtraForStories = ViewUtil.dpToPx(6);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The top-ten card gets no divider spacing at all.
                if (view.getId() == R.id.top_ten_layout) {
                    return;
                }
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.ViewHolder vh = parent.getChildViewHolder(view);
                outRect.top += topExtra;
                // Adds 14dp on top and 16dp below, or only 6dp below the item at adapter position
                // 0, which is the stories card once stories are loaded.
                outRect.bottom += (vh != null && vh.getBindingAdapterPosition() == 0) ? bottomExtraForStories : bottomExtra;
            }

            @Override
            protected boolean shouldDraw(View view, int position, int childCount) {
                if (view.getId() == R.id.top_ten_layout) {
                    return false;
                }
                // The divider under a card is also skipped when the next visible child is the
                // top-ten card. indexOfChild is -1 for a view not attached, and the bounds check
                // covers the last child.
                int index = rv.indexOfChild(view);
                if (index >= 0 && index + 1 < rv.getChildCount()) {
                    View viewNext = rv.getChildAt(index + 1);
                    if (viewNext.getId() == R.id.top_ten_layout) {
                        return false;
                    }
                }
                return super.shouldDraw(view, position, childCount);
            }
        });

        // Scoped to the activity, so a location change posted anywhere in the activity reaches
        // this fragment.
        ViewModelProvider provider = new ViewModelProvider(getActivity());
        LocationChangeViewModel locationChangeViewModel = provider.get(LocationChangeViewModel.class);
        LiveData<Boolean> liveData = locationChangeViewModel.getLiveData();
        // Observed with the view lifecycle, so updates stop once the view is destroyed.
        liveData.observe(getViewLifecycleOwner(), changed -> {
            if (changed) {
                if (getView() != null) {
                    ((TextView) getView().findViewById(R.id.location_name)).setText(SettingsLocation.cityName());
                }
                // A location change empties the list and the ads, then reloads with the loading
                // indicator shown.
                adapter.clear();
                clearAdViewContainers();
                getDiscoverList(true);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page view is logged only when the tab is visible, no story or offer covers it, and the
        // current source section is not MY_LIST.
        if (!isHidden() && !storyIsOpen && !OfferFragment.getIsOfferOpen()) {
            if (ClickStreamHelper.shouldTrackPageView(ClickStreamPage.HOME)
                    && !ClickStreamSourceManager.getCurrentClickStreamSource()
                    .getSourceSectionName()
                    .equals(ClickStreamSourceSection.MY_LIST.getStringValue()))
            {
                // Registered before tracking so that closing an offer sheet logs the home page
                // again.
                OfferFragment.setDismissListener(dismissListener);
                trackPageView();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The same checks as onResume, applied when tabs are switched rather than when the
        // fragment resumes.
        if (!hidden && !storyIsOpen && !OfferFragment.getIsOfferOpen()) {
            if (ClickStreamHelper.shouldTrackPageView(ClickStreamPage.HOME)
                    && !ClickStreamSourceManager.getCurrentClickStreamSource()
                    .getSourceSectionName()
                    .equals(ClickStreamSourceSection.MY_LIST.getStringValue()))
            {
                OfferFragment.setDismissListener(dismissListener);
                trackPageView();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any tooltip on screen and cancels a tooltip that is still waiting in the 800 ms
        // delay.
        ToolTip.handleBackPress(requireActivity());
        tooltipHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void configureNavBar(View view) {
        super.configureNavBar(view);
        TextView city = view.findViewById(R.id.location_name);
        city.setText(SettingsLocation.cityName());
        city.setOnClickListener(this);
        View searchCollapseView = view.findViewById(R.id.collapsable_view);
        // Hides the collapsible header while search is open and shows it again when search closes.
        searchController = new SearchController(view, this::getChildFragmentManager, ClickStreamPage.HOME) {
            @Override
            public void openSearch(boolean fromUser) {
                AnimationUtils.hideViewUp(searchCollapseView);
                super.openSearch(fromUser);
            }

            @Override
            public void closeSearch() {
                AnimationUtils.showViewDown(searchCollapseView);
                super.closeSearch();
            }
        };
        // If search is already open when the nav bar is built, the header starts hidden so it
        // matches.
        if (searchController.isOpened()) {
            searchCollapseView.setVisibility(View.GONE);
        }
        // Focusing the input box opens search, so a tap opens it without a separate button.
        searchController.inputBox.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                searchController.openSearch();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.location_name) {
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.CLICK.getStringValue());
            // Started through the activity, so the result with OPEN_LOCATIONS_CODE goes to the
            // activity and not to this fragment.
            getActivity().startActivityForResult(new Intent(App.context(), LocationActivity.class), RequestCodes.OPEN_LOCATIONS_CODE);
        }
    }

    @Override
    public void invalidate() {
        // Ads are always cleared, but a reload happens only when the list is empty.
        super.invalidate();
        clearAdViewContainers();
        if (adapter.getItemCount() == 0) {
            getDiscoverList(true);
        }
    }

    /**
     * Rewrites the discover feeds in place, then passes them to the adapter. It may also schedule
     * the search tooltip.
     */
    public void update(DiscoverV2 discover) {
        if (adapter != null) {
            List<FeedObject> feeds = discover.getFeeds();
            // i indexes the list as it shrinks, and iRemoved counts the feeds handled, so the loop
            // runs exactly the original size times. Example: with 3 feeds and the one at index 1
            // removed, i drops back to 0, the next pass reads the old third feed at index 1, and
            // iRemoved stops the loop at 3.
            for (int i = 0, iRemoved = 0, size = feeds.size(); iRemoved < size; i++, iRemoved++) {
                FeedObject feedObject = feeds.get(i);
                if (feedObject.getElements() == null) {
                    // A favorites card without elements gets the placeholder card instead.
                    if ("favorite_stores".equals(feedObject.alias)) {
                        addEmptyFavoriteCard(feedObject);
                    } else if ("ad".equals(feedObject.alias)) {
                        AdViewContainer adViewContainer;
                        // The first ad slot reuses the preloaded container, and later slots get
                        // new ones.
                        if (adCounter == 0 && firstAdViewContainer != null) {
                            adViewContainer = firstAdViewContainer;
                        } else {
                            adViewContainer = new AdViewContainer(this::handleAdLoadFailed);
                        }
                        adViewContainers.add(adViewContainer);
                        feeds.set(i, adViewContainer);
                        // An unloaded first ad is taken out of the list. It is still tracked for
                        // destruction, and adCounter still advances, so later slots use new
                        // containers. Later unloaded ads stay in the list until handleAdLoadFailed
                        // removes them.
                        if (!adViewContainer.isAdLoaded() && adCounter == 0) {
                            feeds.remove(i);
                            i--;
                        }
                        adCounter++;
                    } else {
                        // Any other feed without elements is dropped.
                        feeds.remove(i);
                        i--;
                    }
                }
                // Checks the feed read before any replacement, so the scroll id is taken from the
                // server's recommended feed.
                if (RECOMMENDED_OFFERS_ALIAS.equals(feedObject.alias)) {
                    resetAndStartScrollIdTimer();
                    scrollId = feedObject.scrollId;
                }
            }
            adapter.update(feeds);
        }

        // The anchor is the search input, which exists only after configureNavBar has built
        // searchController.
        View tooltipAnchor = null;
        if (searchController != null) {
            tooltipAnchor = searchController.inputBox;
        }
        if (tooltipAnchor != null && shouldShowSearchToolTip()) {
            final View finalizedTooltipAnchor = tooltipAnchor;
            tooltipHandler.postDelayed(() -> {
                // Checked again after the delay, because the fragment may be hidden by then. The
                // "home_search" check also marks the tooltip as shown.
                if (isShowing() && ToolTip.shouldShowGetAndSet("home_search")) {
                    ToolTip.show(getActivity(), new ToolTip.Builder()
                                        .on(finalizedTooltipAnchor)
                                        .hRadius(ViewUtil.dpToPx(6))
                                        .texts(App.translations().SEARCH_FIND, App.translations().TOOLTIP_SEARCH)
                                        .gravity(Gravity.BOTTOM).build());
                }
            }, 800);
        }
    }

    private boolean shouldShowSearchToolTip() {
        // Each call raises the stored count. The result is true only when the count has just
        // reached 2, e.g. on the second counted update.
        SharedPreferencesHelper.incrementCountForSearchToolTip();
        return SharedPreferencesHelper.getCountForSearchToolTip() == 2;
    }

    private void preLoadFirstAd() {
        // Loaded ahead of time so the first ad slot in update() can often show at once.
        firstAdViewContainer = new AdViewContainer(this::handleAdLoadFailed);
        firstAdViewContainer.loadAd();
    }

    /**
     * Called when an ad fails to load. The container is destroyed and taken out of both lists, and
     * the row removal is announced only if it was shown. Unit.INSTANCE satisfies the Kotlin
     * function type that the constructor expects.
     */
    private Unit handleAdLoadFailed(AdViewContainer view) {
        int index = adapter.getItems().indexOf(view);
        view.destroy();
        adViewContainers.remove(view);
        adapter.getItems().remove(view);
        if (index >= 0) {
            adapter.notifyItemRemoved(index);
        }
        return Unit.INSTANCE;
    }

    private void clearAdViewContainers() {
        // Nothing to destroy, so the shared ad counter is not reset either.
        if (adViewContainers.size() == 0 && firstAdViewContainer == null) {
            return;
        }
        // The preloaded container is destroyed here only if it is not in the list, so it is not
        // destroyed twice.
        if (firstAdViewContainer != null && !adViewContainers.contains(firstAdViewContainer)) {
            firstAdViewContainer.destroy();
        }
        for (AdViewContainer view : adViewContainers) {
            view.destroy();
        }
        // Both the static counter and the local one restart, so the next update treats its first
        // ad slot as the first again.
        AdViewContainer.resetAdCounter();
        firstAdViewContainer = null;
        adCounter = 0;
        adViewContainers.clear();
    }

    private void addEmptyFavoriteCard(FeedObject feedObject) {
        // Replaces the card's items with a single placeholder element.
        feedObject.items = new ArrayList<>();
        TypeFakeEmptyFav emptyFav = new TypeFakeEmptyFav();
        feedObject.items.add(emptyFav);
    }

    @Override
    public void onClickShowAll(FeedObject feed) {
        if (hostCallback != null) {
            hostCallback.onClickButtonShowAll(getParentFragment(), feed);
        }
    }

    @Override
    public void onItemClick(ItemTypeV2 item, int view) {
        // Clicks are ignored while the activity is gone or finishing, or when there is no host.
        if (getActivity() == null || getActivity().isFinishing() || hostCallback == null) {
            return;
        }
        // A story click opens the whole stories feed, not just the one story, and sets the static
        // flag that stops page-view logging.
        if (item instanceof TypeStory && storiesFeed != null ) {
            hostCallback.onStoryClicked(storiesFeed, view);
            storyIsOpen = true;
        } else {
            hostCallback.onItemClick(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the receivers outlive view
        // recreation. They check adapter for null before use.
        LocalBroadcastManager.getInstance(App.context()).registerReceiver(favoriteChangeReceiver, new IntentFilter("fav_change"));
        LocalBroadcastManager.getInstance(App.context()).registerReceiver(storyViewReceiver, new IntentFilter("story_view"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearAdViewContainers();

        dismissListener = null;
        LocalBroadcastManager.getInstance(App.context()).unregisterReceiver(favoriteChangeReceiver);
        LocalBroadcastManager.getInstance(App.context()).unregisterReceiver(storyViewReceiver);
        if (mSwipeContainer != null) {
            mSwipeContainer.setOnRefreshListener(null);
        }
    }

    private void resetAndStartScrollIdTimer() {
        scrollIdHandler.removeCallbacksAndMessages(null);
        // Removing pending callbacks first leaves at most one reset scheduled, measured from the
        // latest call.
        scrollIdHandler.postDelayed(() -> scrollId = "", FIVE_MINUTES_DELAY);
    }

    private void getDiscoverList(boolean addLoading) {
        // The old stories feed is dropped so the stories response can insert a new one.
        storiesFeed = null;
        preLoadFirstAd();
        RequestManager.getViewDataV2(getActivity(), wrap(new SimpleNetCallback<DiscoverV2>() {
            @Override
            public void onSuccess(DiscoverV2 response, int priority) {
                mSwipeContainer.setRefreshing(false);
                storiesFeed = null;
                discoverList = response;
                // Stories are fetched only after discover succeeds, from offset 0, so they can be
                // put in front of the discover feeds.
                RequestManager.getStories(getActivity(), 0, wrap(new SimpleNetCallback<FeedObject>() {
                    @Override
                    public void onSuccess(FeedObject response, int priority) {
                        // The null check stops the stories card from being inserted twice. A
                        // non-empty response that arrives when one is already set does not call
                        // update().
                        if (!Utility.isEmpty(response.getElements()) && storiesFeed == null) {
                            storiesFeed = response;
                            discoverList.getFeeds().add(0, response);
                            update(discoverList);
                        } else if (Utility.isEmpty(response.getElements())) {
                            update(discoverList);
                        }
                        // If the list is already at the top, it stays there so the stories card
                        // put at position 0 is visible.
                        if (rv.computeVerticalScrollOffset() == 0) {
                            rv.scrollToPosition(0);
                        }
                    }

                    @Override
                    public void onFailure(Object identifier, String message, int errorCode) {
                        // A failed or invalid stories response still shows the discover feeds
                        // without stories.
                        super.onFailure(identifier, message, errorCode);
                        update(discoverList);
                    }

                    @Override
                    public void onInvalidResponse() {
                        super.onInvalidResponse();
                        update(discoverList);
                    }
                }, addLoading));
            }

            @Override
            public void onFailure(Object identifier, String message, int errorCode) {
                // A failed discover request only stops the refresh spinner; the list stays as it
                // was.
                mSwipeContainer.setRefreshing(false);
            }
        }, addLoading));
    }

    @Override
    public void onFavoriteAdd(ItemTypeV2 item, int view) {
        changeFavoriteState(item);
    }

    @Override
    protected void onFavoriteResult(ItemTypeV2 item) {
        // The snack bar appears only for an item with a name, but the list is redrawn either way.
        if (!TextUtils.isEmpty(item.name)) {
            if (hostCallback != null) {
                hostCallback.showSnackBar(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private int getFavoriteCardIndex() {
        // Returns the position of the favorites card, or -1 when there is no adapter, no items or
        // no such card.
        if (adapter != null && !Utility.isEmpty(adapter.getItems())) {
            for (int i = 0; i < adapter.getItems().size(); i++) {
                FeedObject f = adapter.getItems().get(i);
                if ("favorite_stores".equals(f.alias)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void updateFavoriteCardJob(ItemTypeV2 item, FeedObject favCard) {
        // Works on a card the caller passes in, with the same add and remove rules as
        // updateFavoriteCard.
        if (!RealmRuntime.getFavoriteStoreIds().contains(item.id)) {
            for (Iterator<ItemTypeV2> iterator = favCard.getElements().iterator(); iterator.hasNext(); ) {
                ItemTypeV2 next = iterator.next();
                if (next.id == item.id) {
                    iterator.remove();
                    break;
                }
            }
            if (Utility.isEmpty(favCard.getElements())) {
                addEmptyFavoriteCard(favCard);
            }
        } else {
            if (favCard.getElements().size() == 1 && favCard.getElements().get(0) instanceof TypeFakeEmptyFav) {
                favCard.getElements().clear();
            }
            favCard.getElements().add(item);
        }
    }

    /**
     * Finds the favorites card among the adapter's feeds; without one, nothing changes.
     */
    private void updateFavoriteCard(ItemTypeV2 item) {
        FeedObject favCard = null;
        for (FeedObject feedObject : adapter.getItems()) {
            if ("favorite_stores".equals(feedObject.alias)) {
                favCard = feedObject;
                break;
            }
        }
        if (favCard == null) {
            return;
        }
        // A store no longer in the favorites is removed by id, and an emptied card gets the
        // placeholder again. Example: a card holding only store 5, after store 5 is removed, ends
        // up with just the placeholder.
        if (!RealmRuntime.getFavoriteStoreIds().contains(item.id)) {
            for (Iterator<ItemTypeV2> iterator = favCard.getElements().iterator(); iterator.hasNext(); ) {
                ItemTypeV2 next = iterator.next();
                if (next.id == item.id) {
                    iterator.remove();
                    break;
                }
            }
            if (Utility.isEmpty(favCard.getElements())) {
                addEmptyFavoriteCard(favCard);
            }
        } else {
            // A placeholder standing alone is cleared before the store is appended, so a card that
            // showed [placeholder] becomes [store].
            if (favCard.getElements().size() == 1 && favCard.getElements().get(0) instanceof TypeFakeEmptyFav) {
                favCard.getElements().clear();
            }
            favCard.getElements().add(item);
        }
    }

    public void trackPageView() {
        // The view is logged with the previous source before HOME becomes the current source, so
        // the log records where the user came from.
        ClickStreamHelper.registerPageView(ClickStreamPage.HOME, ClickStreamSourceManager.getCurrentClickStreamSource());
        ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.HOME);
    }

    @Override
    public void onUndoFavoriteChange() {
        // After a favorite change is undone, the whole list is redrawn to match.
        adapter.notifyDataSetChanged();
    }
}
