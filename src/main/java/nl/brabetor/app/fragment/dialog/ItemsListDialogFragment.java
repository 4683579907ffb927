/*
 * Shows a paged feed loaded from a base URL in a RecyclerView, with optional decoration rows such
 * as a sort header above the feed rows. A ConcatAdapter joins topItemsAdapter, whose items are
 * layout resource ids used directly as view types, with the FeedRowAdapterExtended holding the
 * feed rows. loadData resets a FeedItemsLoader and fetches the first page; the scroll listener
 * asks the same loader for further pages, each URL built from baseUrl, a paging query and a sort
 * query. onCreate reads base URL and sort from the arguments, and onViewCreated must have created
 * the adapter before invalidate is called.
 */
package nl.brabetor.app.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.regex.Pattern;

import nl.brabetor.app.FeedItemsLoader;
import nl.brabetor.app.R;
import nl.brabetor.app.constants.Config;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.fragment.base.BaseSwappableFragment;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.Translation;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.other.FeedItemView;
import nl.brabetor.app.recyclerview.adapter.base.FeedRowAdapter;
import nl.brabetor.app.recyclerview.adapter.base.ViewTypeItemsAdapter;
import nl.brabetor.app.recyclerview.adapter.impl.FeedRowAdapterExtended;
import nl.brabetor.app.recyclerview.listener.EndReachScrollListener;
import nl.brabetor.app.recyclerview.listener.FeedElementListener;
import nl.brabetor.app.recyclerview.viewholder.SortHeaderViewHolder;
import nl.brabetor.app.service.BaseCallback;

public abstract class ItemsListDialogFragment extends BaseSwappableFragment implements FeedElementListener {
    private static final String MAIN_URL_KEY = "internal_url";
    /**
     * Whole-string match meaning the URL already carries a parameter, e.g. "stores?type=1" matches
     * so paging parameters start with '&', while "stores" has no '=' and gets '?'.
     */
    private static final Pattern pattern = Pattern.compile(".+?=\\w.*");
    protected FeedRowAdapterExtended adapter;
    private String baseUrl;
    private String sortStrategy;
    private String sortStrategyName;
    private RecyclerView recyclerView;
    /**
     * Supplies the offset for each page request and keeps the total count, looked up by request
     * tag.
     */
    private FeedItemsLoader<FeedObject> feedItemsLoader = new FeedItemsLoader();
    /**
     * Cleared by updateDataLocally; nothing here sets it back, so end-of-list paging stays off
     * afterwards.
     */
    private boolean supportLazyLoading = true;
    /**
     * Decoration rows whose stored value is a layout id; view creation and binding go to the
     * overridable methods below.
     */
    private ViewTypeItemsAdapter topItemsAdapter = new ViewTypeItemsAdapter() {
        @Override
        protected RecyclerView.ViewHolder onDelegateCreateViewHolder(View itemView, int viewType) {
            return createDecorationViewHolder(itemView, viewType);
        }

        @Override
        protected void onDelegateBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            bindDecorationViewHolder(holder, position, payloads);
        }
    };

    /**
     * Set base url used for loading data; the sort strategy is re-read when it changes
     *
     * @param baseUrl newBaseUrl, ignored when null or unchanged
     */
    public void setBaseUrl(String baseUrl) {
        // Re-reading the sort from the arguments drops any sort the user picked, and no reload is
        // started here.
        if (baseUrl != null && !baseUrl.equals(this.baseUrl)) {
            this.baseUrl = baseUrl;
            parseSortStrategy();
        }
    }

    /**
     * @return the current base url
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Restarts loading from the first page with the current URL and sort.
     */
    public void invalidate() {
        loadData();
    }

    private void parseArguments() {
        parseSortStrategy();
        // With no arguments the URL is empty; with arguments but no entry under the key,
        // Bundle.getString gives null.
        this.baseUrl = getArguments() != null ? getArguments().getString(MAIN_URL_KEY) : "";
    }

    private void parseSortStrategy() {
        // Falls back to "newest" when there are no arguments or no SORT_STRATEGY entry.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        sortStrategy = args.getString("SORT_STRATEGY", "newest");
        sortStrategyName = Translation.sortName(sortStrategy);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
    }

    private String constructPagingUrl(int offset) {
        // E.g. baseUrl "stores", offset 20, sort "newest" gives "stores?offset=20&limit=" +
        // Config.DISCOVER_LIMIT, then the location filter, then "&sort_strategy=newest".
        return baseUrl + getStaticQuery(offset) + getSortQuery();
    }

    protected String getSortQuery() {
        return !TextUtils.isEmpty(sortStrategy) ? "&sort_strategy=" + sortStrategy : "";
    }

    protected String getStaticQuery(int offset) {
        String delimiter = pattern.matcher(baseUrl).matches() ? "&" : "?";
        // These two endpoints take paging parameters prefixed with "filter.".
        if (baseUrl.startsWith("search4") || baseUrl.startsWith("product-keywords")) {
            return delimiter + "filter.offset=" + offset + "&filter.limit=" + Config.DISCOVER_LIMIT + RequestManager.locationFilter("&");
        }
        return delimiter + "offset=" + offset + "&limit=" + Config.DISCOVER_LIMIT + RequestManager.locationFilter("&");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(new EndReachScrollListener() {
            @Override
            public void onEndReached() {
                // Pages only after the first page produced rows; these requests are not wrapped,
                // so no loading view shows, and a failed page caps the adapter's item count at the
                // rows already loaded.
                if (supportLazyLoading && adapter != null && adapter.getItemCount() > 0) {
                    feedItemsLoader.load(requestTag(), (callback, offset) -> request(callback, offset)).onSuccess(object -> adapter.addAll(object.items)).onFailure(() -> adapter.setMaxItemCount(adapter.getItems().size()));
                }
            }
        });

        adapter = new FeedRowAdapterExtended(getActivity(), this, null, true, childLP()) {
            @Override
            protected void bindProgressViewHolder(FeedRowAdapter.ProgressHolder holder) {
                View itemView = holder.itemView;
                itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // The progress row sizes to its content with 12 px vertical padding.
                itemView.setPadding(0, 12, 0, 12);
            }
        };

        // View types are not isolated, so both adapters' types are used as-is and decoration
        // layout ids must not clash with feed row types.
        ConcatAdapter.Config config = new ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build();
        recyclerView.setAdapter(new ConcatAdapter(config, topItemsAdapter, adapter));
    }

    private ViewGroup.LayoutParams childLP() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onItemClick(ItemTypeV2 item, int position) {
        if (hostCallback != null) hostCallback.onItemClick(item);
    }

    @Override
    public void onFavoriteAdd(ItemTypeV2 item, int position) {
        changeFavoriteState(item);
    }

    @Override
    protected void onFavoriteResult(ItemTypeV2 item) {
        // Redraws every row after a favorite change; the item itself is not used.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void invalidateDecorationItem(int viewType) {
        // indexOf gives -1 when the decoration is absent, so nothing is notified; the payload lets
        // binding treat it as a partial refresh.
        int indexOfItem = topItemsAdapter.getItems().indexOf(viewType);
        if (topItemsAdapter != null && indexOfItem >= 0 && indexOfItem < topItemsAdapter.getItemCount()) {
            topItemsAdapter.notifyItemChanged(indexOfItem, "internal_invalidate");
        }
    }

    private String requestTag() {
        // Using the URL as tag keeps counts for different URLs apart in the loader.
        return baseUrl;
    }

    protected RecyclerView.ViewHolder createDecorationViewHolder(View itemView, int viewType) {
        // Only the sort header is built here; any other decoration type yields null.
        if (viewType == R.layout.item_header_sort) {
            SortHeaderViewHolder header = new SortHeaderViewHolder(itemView);
            FeedItemView feedItemViewType = figureType(adapter != null ? adapter.getItems() : null);
            header.updateCount(feedItemsLoader.getTotalCount(requestTag()), feedItemViewType);
            if (!TextUtils.isEmpty(sortStrategyName)) {
                header.sortView.setText(sortStrategyName);
            } else {
                // Without a translated name, the name is looked up asynchronously and set only
                // when a sort is found.
                SortingBottomFragment.loadSorting(getActivity(), getSortType(), sortStrategy, sort -> {
                    if (sort != null) header.sortView.setText(sort.getName());
                });
            }
            // The chooser's dismiss result goes to onDialogFragmentResult, which reloads when a
            // new strategy was picked.
            header.sortView.setOnClickListener(v -> createAndShowSortChooser(sortStrategy)
                    .addDismissListener(ItemsListDialogFragment.this::onDialogFragmentResult));
            return header;
        }
        return null;
    }

    protected void bindDecorationViewHolder(RecyclerView.ViewHolder holder, int itemViewType, List<Object> payloads) {
        if (holder instanceof SortHeaderViewHolder) {
            SortHeaderViewHolder header = (SortHeaderViewHolder) holder;
            // Runs again after each first-page load through invalidateDecorationItem, so the count
            // shown follows the loader's latest total.
            header.updateCount(feedItemsLoader.getTotalCount(requestTag()), figureType(adapter != null ? adapter.getItems() : null));
            if (!TextUtils.isEmpty(sortStrategyName)) header.sortView.setText(sortStrategyName);
        }
    }

    protected SortingBottomFragment createAndShowSortChooser(String sortId) {
        return AppUtils.showBottomSort(this, sortId, getSortType());
    }

    protected String getSortType() {
        return AppUtils.getSortTypeString(figureType(adapter != null ? adapter.getItems() : null));
    }

    private void request(BaseCallback<FeedObject> callback, int offset) {
        RequestManager.request(callback, FeedObject.class, constructPagingUrl(offset), getActivity());
    }

    private void loadData() {
        // Captured before loading so failure handlers get the URL actually requested even if
        // setBaseUrl changes it meanwhile.
        final String url = baseUrl;
        feedItemsLoader.reset();
        // Only the request at offset 0 shows the loading view.
        feedItemsLoader.load(requestTag(), (callback, offset) -> request(wrap(callback, offset == 0), offset))
                .onSuccess(object -> {
                    // The first item's type sets the view type for the whole list.
                    adapter.update(object.items, object.total, figureType(object.getElements()));
                    adapter.setDiscoverAlias(ClickStreamSourceSection.RELATED_OFFERS.getStringValue());
                    invalidateDecorationItem(R.layout.item_header_sort);
                    onFeedObject(object);
                })
                .onRequestFail(() -> onRequestFail(url))
                .onFailure(() -> onFeedFail(url));
    }

    protected void onFeedObject(FeedObject object) {
    }

    protected void updateDataLocally(FeedObject object) {
        // Rows supplied directly do not come from the URL, so scrolling to the end must not fetch
        // more pages.
        supportLazyLoading = false;
        adapter.update(object.items, object.getTotal(), figureType(object.getElements()));
        onFeedObject(object);
    }

    protected FeedItemView figureType(@Nullable List<ItemTypeV2> items) {
        // For a list Utility.isEmpty treats as empty, no view type is chosen and null is returned.
        return !Utility.isEmpty(items) ? FeedItemView.getFeedItemViewType(items.get(0)) : null;
    }

    protected void onFeedFail(String urlUsed) {
        // Decorations are removed on failure unless shouldShowDecorationsWhenEmpty is overridden
        // to return true.
        if (!shouldShowDecorationsWhenEmpty()) topItemsAdapter.clear();
    }

    protected void onRequestFail(String urlUsed) {
        if (!shouldShowDecorationsWhenEmpty()) topItemsAdapter.clear();
    }

    protected boolean shouldShowDecorationsWhenEmpty() {
        return false;
    }

    private void onDialogFragmentResult(Bundle result) {
        // A dismiss without a result bundle changes nothing.
        if (result == null) return;
        String newStrategy = result.getString("SORT_STRATEGY");
        String newSortStrategyName = result.getString("SORT_STRATEGY_NAME");
        if (!TextUtils.isEmpty(newStrategy)) {
            this.sortStrategy = newStrategy;
            // A missing display name is derived from the strategy id via Translation.sortName.
            this.sortStrategyName = TextUtils.isEmpty(newSortStrategyName) ? Translation.sortName(sortStrategy) : newSortStrategyName;
            invalidate();
        }
    }

    public int getDecorationItemsCount() {
        return topItemsAdapter.getItemCount();
    }

    boolean hasDecoration(int viewType) {
        return topItemsAdapter.getItems().contains(viewType);
    }

    /**
     * Add a decoration item to top view of the list
     */
    public void addDecoration(int index, int decorationResId) {
        topItemsAdapter.add(index, decorationResId);
    }

    public void addDecoration(int decorationResId) {
        topItemsAdapter.add(decorationResId);
    }


    /**
     * Removes a decoration item from top view of the list
     */
    public void removeDecoration(int decorationResId, boolean refresh) {
        topItemsAdapter.removeItem(decorationResId);
    }

    void removeDecoration(int decorationResId) {
        removeDecoration(decorationResId, false);
    }

    /**
     * Clear all added decorations
     */
    public void clearDecorations() {
        topItemsAdapter.clear();
    }

    public void showSortingHeader() {
        // Appended after any decorations already present.
        addDecoration(R.layout.item_header_sort);
    }
}
