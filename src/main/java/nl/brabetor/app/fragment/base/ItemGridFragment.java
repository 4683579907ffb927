/*
 * Shows a paged, sortable grid of feed items in a RecyclerView, with optional full-width header
 * rows ("decorations") kept in topItemsAdapter above the items. onCreate reads the base URL and
 * sort strategy from the arguments. loadData resets the FeedItemsLoader and fetches the first page
 * through RequestManager. On success it builds the FeedRowAdapter once and attaches it either
 * alone or behind the decorations in a ConcatAdapter. Reaching the end of the list appends further
 * pages to that same adapter. Choosing a new sort from the header stores it and calls invalidate,
 * which drops the adapter and reloads from the start.
 */
package nl.brabetor.app.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.regex.Pattern;

import nl.brabetor.app.FeedItemsLoader;
import nl.brabetor.app.R;
import nl.brabetor.app.constants.Config;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.fragment.NewItemsTabFragment;
import nl.brabetor.app.fragment.dialog.SortingBottomFragment;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.Translation;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.interfaces.OnShoppingListAddListener;
import nl.brabetor.app.interfaces.UndoFavoriteListener;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.other.FeedItemView;
import nl.brabetor.app.recyclerview.adapter.base.FeedRowAdapter;
import nl.brabetor.app.recyclerview.adapter.base.ViewTypeItemsAdapter;
import nl.brabetor.app.recyclerview.decoration.FlyerGridDecoration;
import nl.brabetor.app.recyclerview.listener.EndReachScrollListener;
import nl.brabetor.app.recyclerview.listener.FeedElementListener;
import nl.brabetor.app.recyclerview.viewholder.SortHeaderViewHolder;
import nl.brabetor.app.service.BaseCallback;

public abstract class ItemGridFragment extends BaseTabFragment implements FeedElementListener, UndoFavoriteListener {

    /**
     * 300,000 ms, after which a stored scroll id is cleared.
     */
    private static final long FIVE_MINUTES_DELAY = 1000 * 60 * 5;
    protected static final String MAIN_URL_KEY = "internal_url";
    // Matches urls that already contain a query parameter
    private static final Pattern pattern = Pattern.compile(".+?=\\w.*");

    private String baseUrl;
    protected String sortStrategy;
    private String sortStrategyName;

    /**
     * Static, so one value is shared by every instance; each newly built FeedRowAdapter receives
     * it as its discover alias.
     */
    public static String sortingAlias = ClickStreamSourceSection.CLICK.getStringValue();
    protected FeedRowAdapter adapter;
    /**
     * Only set on the recommender page, from each response, and appended to paging URLs until the
     * timer clears it.
     */
    private String scrollId;
    private final String OFFERS_BASE_URL = "offers";
    private final String SPOTLIGHT_SORT_STRATEGY = "spotlight";
    private OnLayoutCompletedListener layoutCompletedListener;
    protected OnShoppingListAddListener onShoppingListAddListener;

    /**
     * Requests are keyed by requestTag(), and the loader also supplies the total count shown in
     * the sort header.
     */
    private FeedItemsLoader<FeedObject> feedItemsLoader = new FeedItemsLoader<>();
    /**
     * Turned off by updateDataLocally so that end-of-list scrolling no longer fetches pages.
     */
    private boolean supportLazyLoading = true;
    private final Handler handler = new Handler();
    protected RecyclerView recyclerView;

    public void setBaseUrl(String baseUrl) {
        // A null argument is ignored and the previous URL is kept.
        if (baseUrl != null) {
            this.baseUrl = baseUrl;
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public abstract View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                      @Nullable Bundle savedInstanceState);

    @Override
    public void invalidate() {
        super.invalidate();
        if (recyclerView.getAdapter() != null) {
            recyclerView.setAdapter(null);
        }
        adapter = null;
        loadData();
    }

    private void parseArguments() {
        parseSortStrategy();
        // Without arguments the URL is "", which the pattern does not match, so the static query
        // starts with "?".
        baseUrl = getArguments() != null ? getArguments().getString(MAIN_URL_KEY) : "";
    }

    public void parseSortStrategy() {
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // Missing arguments fall back to "newest", with its display name from Translation unless
        // SORT_STRATEGY_NAME is given.
        final String sortStrategy = args.getString("SORT_STRATEGY", "newest");
        final String sortStrategyName = args.getString("SORT_STRATEGY_NAME", Translation.sortName(sortStrategy));
        setSortStrategy(sortStrategy, sortStrategyName);
    }

    public void setSortStrategy(String sortStrategy, String sortStrategyName) {
        this.sortStrategy = sortStrategy;
        this.sortStrategyName = sortStrategyName;
    }

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsed here, before any view exists, so the URL and sort are ready when loading starts.
        parseArguments();
    }

    private String constructPagingUrl(int offset) {
        // Example: baseUrl "offers", offset 0, sort "spotlight" gives "offers?offset=0&limit=" +
        // DISCOVER_LIMIT + location filter + "&sort_strategy=spotlight", then the scroll id only
        // on the recommender page.
        final String url = baseUrl + getStaticQuery(offset) + getSortQuery() + getStoreFilterQuery();
        return isRecommenderPage() ? url + getScrollId() : url;
    }

    private SortingBottomFragment createAndShowSortChooser(String sortStrategy) {
        return AppUtils.showBottomSort(this, sortStrategy, getSortType());
    }

    // The scroll id expires after five minutes
    private void resetAndStartScrollIdTimer() {
        // Clearing all pending callbacks first keeps only one expiry timer, so each page received
        // restarts the five-minute window.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> scrollId = "", FIVE_MINUTES_DELAY);
    }

    private boolean isRecommenderPage() {
        // All three must hold: the URL is exactly "offers", the sort is "spotlight" and this is a
        // NewItemsTabFragment.
        return baseUrl.equals(OFFERS_BASE_URL) && sortStrategy.equals(SPOTLIGHT_SORT_STRATEGY) && (this instanceof NewItemsTabFragment);
    }

    private String getScrollId() {
        // A null or empty scroll id adds nothing to the URL.
        return !TextUtils.isEmpty(scrollId) ? "&scroll_id=" + scrollId : "";
    }

    private String getSortQuery() {
        return !TextUtils.isEmpty(sortStrategy) ? "&sort_strategy=" + sortStrategy : "";
    }

    protected String getStoreFilterQuery() {
        return "";
    }

    protected String getStaticQuery(int offset) {
        // Example: "offers" gives "?offset=20&limit=…", while "offers?cat=5" matches the pattern
        // and gives "&offset=20&limit=…".
        return (pattern.matcher(baseUrl).matches() ? "&" : "?") + "offset=" + offset + "&limit=" + Config.DISCOVER_LIMIT + RequestManager.locationFilter("&");
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Context context = view.getContext();

        recyclerView = view.findViewById(R.id.recycler_view);

        // Tablets use 4 columns in portrait and 5 in landscape; everything else uses 2.
        final int grid = ViewUtil.isTablet(context) ? ViewUtil.isPortrait(context) ? 4 : 5 : 2;
        GridLayoutManager layoutManager = new GridLayoutManager(context, grid) {

            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                // Each completed layout pass is forwarded to the optional listener set via
                // setOnLayoutCompletedListener.
                super.onLayoutCompleted(state);
                if (layoutCompletedListener != null) {
                    layoutCompletedListener.onLayoutCompleted();
                }
            }
        };

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The loading row and any decoration type span every column, and all other rows
                // take one. This works because the ConcatAdapter does not isolate view types, so a
                // decoration's type stays its layout id.
                return recyclerView.getAdapter() != null
                        &&
                        (recyclerView.getAdapter().getItemViewType(position) == R.layout.loading_view_item
                                ||
                                topItemsAdapter.getItems()
                                        .contains(recyclerView.getAdapter().getItemViewType(position))) ? grid : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new FlyerGridDecoration(grid));

        recyclerView.addOnScrollListener(new EndReachScrollListener() {
            @Override
            public void onEndReached() {
                // Paging starts only after a first page has bound a non-empty adapter and while
                // lazy loading is enabled.
                if (supportLazyLoading && adapter != null && adapter.getItemCount() > 0) {
                    // Later pages call request directly, without the wrap applied to the first
                    // page in loadData.
                    feedItemsLoader.load(requestTag(), ItemGridFragment.this::request).onSuccess(feedObject -> {
                        if (isRecommenderPage()) {
                            // The timer restarts before the new id is stored, so a fresh id gets a
                            // full five minutes.
                            resetAndStartScrollIdTimer();
                            scrollId = feedObject.scrollId;
                        }

                        adapter.addAll(feedObject.items);
                    });
                }
            }
        });
    }

    /**
     * Rows fill the width and take their content's height.
     */
    private ViewGroup.LayoutParams childLP() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onItemClick(ItemTypeV2 item, int position) {
        if (hostCallbackSimple != null) {
            hostCallbackSimple.onItemClick(item);
        }
    }

    @Override
    public void onFavoriteAdd(ItemTypeV2 data, int position) {
        changeFavoriteState(data);
    }

    @Override
    protected void onFavoriteResult(ItemTypeV2 model) {
        // The snackbar appears only for an item with a name while a host callback is attached; the
        // list is refreshed either way.
        if (!TextUtils.isEmpty(model.name) && hostCallback != null) {
            hostCallback.showSnackBar(model);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUndoFavoriteChange() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void invalidateDecorationItem(int type) {
        // indexOf returns -1 for an absent type, which the range check skips. The
        // "internal_invalidate" payload reaches bindDecorationViewHolder for a partial rebind.
        int position = topItemsAdapter.getItems().indexOf(type);
        if (topItemsAdapter != null && position >= 0 && position < topItemsAdapter.getItemCount()) topItemsAdapter.notifyItemChanged(position, "internal_invalidate");
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter when the view goes lets a later view start from no adapter.
        recyclerView.setAdapter(null);
    }

    private void ensureBindAdapter(final FeedItemView feedItemView) {
        // The view type is refreshed on every call, even when the adapter already exists, so newly
        // created header holders use the latest type.
        topItemsAdapter.feedItemView = feedItemView;
        if (adapter == null) {
            // Built once per invalidate, on the first successful result or local update.
            adapter = new FeedRowAdapter(this, feedItemView, true, childLP(), false) {
                @Override
                protected void bindProgressViewHolder(final FeedRowAdapter.ProgressHolder holder) {
                    // Makes the progress row wrap its content, with 12 px of padding above and
                    // below.
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.itemView.setPadding(0, 12, 0, 12);
                }

            };
            adapter.setDiscoverAlias(sortingAlias);
            adapter.setOnShoppingListAddListener(onShoppingListAddListener);

            // Whether decorations are shown alongside the items is decided only here, when the
            // adapter is created, from the decorations present at that moment.
            if (topItemsAdapter.getItemCount() > 0) {
                recyclerView.setAdapter(new ConcatAdapter(
                        new ConcatAdapter.Config.Builder()
                                .setIsolateViewTypes(false)
                                .build(),
                        topItemsAdapter,
                        adapter));
            } else {
                recyclerView.setAdapter(adapter);
            }
        }
    }

    private String requestTag() {
        // The base URL doubles as the loader key, so counts and requests are tracked per URL.
        return baseUrl;
    }

    protected RecyclerView.ViewHolder createDecorationViewHolder(View view, int type, final FeedItemView feedItemView) {
        // Only the sort header is built here; other types return null unless a subclass overrides
        // this.
        if (type == R.layout.item_header_sort) {
            SortHeaderViewHolder holder = new SortHeaderViewHolder(view);

            final int count = feedItemsLoader.getTotalCount(requestTag());
            holder.updateCount(count, feedItemView);

            // A known name is shown at once; otherwise it is fetched asynchronously and filled in
            // when found.
            if (!TextUtils.isEmpty(sortStrategyName)) {
                holder.sortView.setText(sortStrategyName);
            } else {
                loadSortStrategyName(holder.sortView);
            }

            // Opens the chooser on the current strategy, and its dismiss result goes to
            // onSortDialogFragmentResult.
            holder.sortView.setOnClickListener(v ->
                    createAndShowSortChooser(sortStrategy)
                            .addDismissListener(this::onSortDialogFragmentResult));
            return holder;
        }
        return null;
    }

    protected void bindDecorationViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {

    }

    private void loadSortStrategyName(TextView sortName) {
        SortingBottomFragment.loadSorting(getActivity(), getSortType(), sortStrategy, sort -> {
            if (sort != null) {
                sortName.setText(sort.getName());
            }
        });
    }

    /**
     * Carries the current item view type so that decoration holders can be created with it.
     */
    static class TopItemsAdapter extends ViewTypeItemsAdapter {
        FeedItemView feedItemView;
    }

    private TopItemsAdapter topItemsAdapter = new TopItemsAdapter() {
        @Override
        protected RecyclerView.ViewHolder onDelegateCreateViewHolder(View view, int type) {
            return createDecorationViewHolder(view, type, feedItemView);
        }

        @Override
        protected void onDelegateBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            bindDecorationViewHolder(holder, position, payloads);
        }
    };

    protected String getSortType() {
        // The sort type follows the view type of the first loaded item, or uses null before any
        // items are loaded.
        return AppUtils.getSortTypeString(figureType(adapter != null ? adapter.getItems() : null));
    }

    private void request(BaseCallback<FeedObject> callback, int offset) {
        RequestManager.request(callback, FeedObject.class, constructPagingUrl(offset), getActivity());
    }

    private void loadData() {
        // Captured now so a failure reports the URL that was actually requested, even if baseUrl
        // changes meanwhile.
        final String baseUrl = this.baseUrl;

        // Resetting makes paging restart at offset 0 for the new URL or sort.
        feedItemsLoader.reset();

        feedItemsLoader.load(requestTag(), (callback, offset) -> {
                    // Only the first page (offset 0) is flagged to wrap.
                    request(wrap(callback, offset == 0), offset);
                }
        ).onSuccess(feedObject -> {
                    if (isRecommenderPage()) {
                        resetAndStartScrollIdTimer();
                        scrollId = feedObject.scrollId;
                    }

                    // The first element decides the view type used for the whole grid.
                    ensureBindAdapter(figureType(feedObject.getElements()));
                    adapter.update(feedObject.items, feedObject.getTotal());
                    onFeedObject(feedObject);
                }
        ).onRequestFail(() -> {
            // Request failures and general failures take the same path.
            onFeedFail(baseUrl);
        }).onFailure(() -> {
            onFeedFail(baseUrl);
        });
    }

    protected void updateDataLocally(FeedObject feedObject) {
        // Data supplied here replaces the feed, and end-of-list paging stays off afterwards.
        supportLazyLoading = false;

        ensureBindAdapter(figureType(feedObject.getElements()));
        adapter.update(feedObject.items, feedObject.getTotal());
        onFeedObject(feedObject);
    }

    private FeedItemView figureType(final List<ItemTypeV2> items) {
        // Only the first item is looked at; an empty list gives null.
        return !Utility.isEmpty(items) ? FeedItemView.getFeedItemViewType(items.get(0)) : null;
    }

    protected void onFeedFail(String baseUrl) {
        if (shouldShowDecorationsWhenEmpty()) {
            // Subclasses can opt in to show the decorations alone when the feed cannot load.
            recyclerView.setAdapter(topItemsAdapter);
        }
    }

    protected void onFeedObject(FeedObject feedObject) {

    }

    protected boolean shouldShowDecorationsWhenEmpty() {
        return false;
    }

    private void onSortDialogFragmentResult(Bundle bundle) {
        // A null bundle means the chooser closed without a choice.
        if (bundle == null) return;
        final String sortStrategy = bundle.getString("SORT_STRATEGY");
        String sortStrategyName = bundle.getString("SORT_STRATEGY_NAME");
        if (!TextUtils.isEmpty(sortStrategy)) {
            this.sortStrategy = sortStrategy;
            // A missing name falls back to the translated name of the strategy.
            sortStrategyName = TextUtils.isEmpty(sortStrategyName) ? Translation.sortName(this.sortStrategy) : sortStrategyName;
            this.sortStrategyName = sortStrategyName;
            onSortStrategyChanged(this.sortStrategy, this.sortStrategyName);
            // Subclasses are told of the change first; invalidate then reloads from offset 0 with
            // the new sort query.
            invalidate();
        }
    }

    protected void onSortStrategyChanged(String sortStrategy, String sortStrategyName) {

    }

    public boolean hasDecoration(int type) {
        return topItemsAdapter.getItems().contains(type);
    }

    public void addDecoration(int type, int pos) {
        topItemsAdapter.add(type, pos);
    }

    public void addDecoration(int type) {
        topItemsAdapter.add(type);
    }

    public void removeDecoration(int type, boolean withAnimation) {
        topItemsAdapter.removeItem(type);
    }

    public void removeDecoration(int type) {
        removeDecoration(type, false);
    }

    public void clearDecorations() {
        topItemsAdapter.clear();
    }

    public void showSortingHeader() {
        // The sort header is appended after any existing decorations.
        addDecoration(R.layout.item_header_sort);
    }

    public interface OnLayoutCompletedListener {
        void onLayoutCompleted();
    }

    public void setOnLayoutCompletedListener(OnLayoutCompletedListener layoutCompletedListener) {
        this.layoutCompletedListener = layoutCompletedListener;
    }
}
