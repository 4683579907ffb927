/*
 * Shows a grid of offers tagged with one product keyword, with decoration rows above it: a header
 * with the keyword title and a like button, a sort row with a store-filter button, and chips for
 * the chosen stores. createArgs puts the offers URL, header text and keyword into the arguments,
 * and onCreate reads the keyword back, adds the decorations and requests the stores this keyword
 * can be filtered by. Chosen store ids live in selectedStoreFilters, reach each request through
 * getStoreFilterQuery, and every change to them calls invalidate. When the feed fails, the
 * decorations are swapped for empty-state rows and related keywords and offers are loaded in their
 * place. A page view is tracked whenever the fragment becomes visible while no offer sheet is
 * open.
 */
package nl.brabetor.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.FeedItemsLoader;
import nl.brabetor.app.R;
import nl.brabetor.app.RealmRuntime;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.Config;
import nl.brabetor.app.constants.enums.ClickStreamButtonLocation;
import nl.brabetor.app.constants.enums.ClickStreamName;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.dataModel.ModelSort;
import nl.brabetor.app.dataModel.StoreFilterItem;
import nl.brabetor.app.dataModel.StoreFiltersResponseModel;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.fragment.base.ItemGridFragment;
import nl.brabetor.app.fragment.dialog.SortingBottomFragment;
import nl.brabetor.app.fragment.dialog.StoreFilterBottomFragment;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.helper.ToolTip;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.interfaces.OnShoppingListAddListener;
import nl.brabetor.app.interfaces.UndoFavoriteListener;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.other.FeedItemView;
import nl.brabetor.app.recyclerview.adapter.impl.SelectedStoreFilterAdapter;
import nl.brabetor.app.recyclerview.viewholder.EmptyViewHolder;
import nl.brabetor.app.recyclerview.viewholder.HorizontalListViewHolder;
import nl.brabetor.app.recyclerview.viewholder.SortHeaderViewHolder;
import nl.brabetor.app.viewmodel.ChangeViewModel;
import nl.brabetor.app.webservice.translationService.model.Map;

import org.joda.time.LocalDateTime;

/**
 * Also listens for layout completion, which drives the weekly favorite tooltip, and for undone
 * favorites, which refresh the header.
 */
public class TopicFragment extends ItemGridScreenFragment implements ItemGridFragment.OnLayoutCompletedListener, UndoFavoriteListener {

    /**
     * Makes sure onFeedFail builds the fallback rows only once per instance, even when the feed
     * fails repeatedly.
     */
    private boolean feedFailed;
    /**
     * The header's like button, kept as the anchor for the favorite tooltip; it stays null until
     * the header holder is created.
     */
    private ImageView likeBtn;
    /**
     * Read from the "item" argument in onCreate; if it is null, none of the keyword decorations
     * are added.
     */
    private TypeKeyword productKeyword;
    /**
     * Filled by the related loader started in onFeedFail and bound into the horizontal list row.
     */
    private FeedObject relatedProducts;
    private Map translations = App.translations();
    /**
     * Chosen store ids in selection order; they are joined into the request query and counted on
     * the filter button.
     */
    private ArrayList<Integer> selectedStoreFilters = new ArrayList<>();
    /**
     * Every store offered for this keyword, replaced by each successful response; it feeds the
     * filter dialog and turns selected ids back into chip items.
     */
    private ArrayList<StoreFilterItem> storesFilterItems = new ArrayList<>();
    /**
     * Kept so a sort header bound after the store response still gets the right visibility.
     */
    private boolean showFilterView = false;
    /**
     * Filter button of the most recently bound sort header; it is null until that header binds, so
     * every writer checks it first.
     */
    private TextView filterView;

    /**
     * Registered with OfferFragment while this page is visible, so closing an offer sheet records
     * this page view again.
     */
    OfferFragment.BottomSheetDismissListener dismissListener = this::trackPageView;
    private ModelSort currentOfferSort = new ModelSort("relevance", App.translations().RELEVANCE);
    /**
     * Runs the delayed tooltip; onStop removes all of its pending callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Removing a chip drops that store from the selection and calls invalidate so the list
     * reflects the smaller selection.
     */
    SelectedStoreFilterAdapter.AdapterListener onRemoveFilterListener = storeId -> {
        selectedStoreFilters.remove(storeId);
        invalidate();
    };
    // Empty constructor for the library
    public TopicFragment() {
    }

    /**
     * With a listener set, favoriting a keyword notifies it instead of showing a snackbar.
     */
    public TopicFragment(OnShoppingListAddListener onShoppingListAddListener) {
        super();
        this.onShoppingListAddListener = onShoppingListAddListener;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Maps the current sort alias through the sort analytics map to a click-stream page value;
        // with the default "relevance" this is the relevance sort page.
        sortingAlias = ClickStreamPage.Companion.getClickStreamPageBySortingAlias(SortingBottomFragment.offerSortAnalyticMap.get(currentOfferSort.getAlias())).getValue();
        if (getArguments() != null) {
            productKeyword = (TypeKeyword) getArguments().getParcelable("item");
        }

        // Order matters: header first, then the sort row, then the selected-filter chips.
        if (productKeyword != null) {
            addDecoration(R.layout.hashtag_header_item);
            addDecoration(R.layout.item_header_sort);
            addDecoration(R.layout.item_header_selected_store_filters);
        }
        // Registers for layout completion; onLayoutCompleted unregisters once the tooltip is
        // scheduled.
        setOnLayoutCompletedListener(this);

        // Uses productKeyword.id, so it needs the keyword read from the arguments above.
        loadStoreFilterOptions();
        // onStop later gives getPreviousDismissListener back to OfferFragment.
        OfferFragment.setPreviousDismissListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        // If not hidden then we can try to add our listener.
        // However, when nested inside another fragment, we might not be hidden yet and therefore we
        // will have no listener invocations, so we need the hidden side also
        if (!isHidden() && !OfferFragment.getIsOfferOpen()) {
            OfferFragment.setDismissListener(dismissListener);
            trackPageView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Needed because showing a hidden fragment does not call onResume, so without this no page
        // view would be tracked.
        if (!hidden && !OfferFragment.getIsOfferOpen()) {
            OfferFragment.setDismissListener(dismissListener);
            trackPageView();
        }
    }

	@Override
    public void onStop() {
		super.onStop();
		// Pending tooltip posts are removed, so a tooltip scheduled just before stopping never
		// appears.
		ToolTip.handleBackPress(requireActivity());
        handler.removeCallbacksAndMessages(null);

        // Hands the dismiss listener back so closing an offer sheet no longer tracks this page.
        OfferFragment.setDismissListener(OfferFragment.getPreviousDismissListener());
	}

    /**
     * For id 42 the URL becomes "product-keywords/42/offers", which getStaticQuery recognises to
     * use the filter.offset form; the header and parcelable keyword are only added when a keyword
     * is given.
     */
    private static Bundle createArgs(TypeKeyword keyword, int id, boolean showSearch) {
        Bundle args = new Bundle();
        args.putString("internal_url", "product-keywords/" + id + "/offers");
        if (keyword != null) {
            args.putString("internal_header", "#" + keyword.name);
            args.putParcelable("item", keyword);
        }
        args.putInt("item_id", id);
        args.putString("SORT_STRATEGY", "relevance");
        args.putBoolean("show_search", showSearch);

        return args;
    }

    /**
     * Reads sf.id before createArgs runs, so sf must not be null here.
     */
    public static ItemGridFragment instance(TypeKeyword sf, boolean showSearch) {
        ItemGridFragment f = new TopicFragment();
        f.setArguments(createArgs(sf, sf.id, showSearch));

        return f;
    }

    public static ItemGridFragment instance(TypeKeyword sf, boolean showSearch, OnShoppingListAddListener onShoppingListAddListener) {
        ItemGridFragment f = new TopicFragment(onShoppingListAddListener);
        f.setArguments(createArgs(sf, sf.id, showSearch));

        return f;
    }

    /**
     * Defaults to showing the search button.
     */
    public static ItemGridFragment instance(TypeKeyword sf) {
        return instance(sf, true);
    }

    /**
     * The response may arrive before or after the sort header binds: the flag covers a later bind,
     * the direct visibility update covers an earlier one.
     */
    private void loadStoreFilterOptions() {
        RequestManager.getStoreFiltersForProductKeywordOffers(getActivity(), productKeyword.id,
                new SimpleNetCallback<StoreFiltersResponseModel>() {
                    @Override
                    public void onSuccess(StoreFiltersResponseModel response, int statusCode) {
                        storesFilterItems = response.getStoreFilterItems();
                        // A single store leaves nothing to choose between, so the button is shown
                        // only for two or more.
                        final boolean hasMultipleStores = storesFilterItems != null && storesFilterItems.size() > 1;
                        if (hasMultipleStores) {
                            showFilterView = true;
                            if (filterView != null) {
                                filterView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showFilterView = false;
                            if (filterView != null) {
                                filterView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object errorResponse, String message, int statusCode) {
                        // A failed request hides the filter button the same way as an empty list.
                        showFilterView = false;
                        if (filterView != null) {
                            filterView.setVisibility(View.GONE);
                        }
                    }
                }
        );
    }

    /**
     * A keyword favorite either refreshes the own header or the related keyword list, then
     * notifies the listener or shows a snackbar; other item types go to the parent. The shared
     * favorite-change flag is set in both cases.
     */
    @Override
    protected void onFavoriteResult(ItemTypeV2 i) {
        if (i instanceof TypeKeyword) {
            if (productKeyword != null && productKeyword.id == i.id) {
                invalidateHeader();
            } else {
                invalidateDecorationItem(R.layout.cm_horizontal_list);
            }
            if (onShoppingListAddListener != null) {
                onShoppingListAddListener.onAddedToShoppingList(i, this);
            } else if (!TextUtils.isEmpty(i.name) && hostCallback != null) {
                hostCallback.showSnackBar(i);
            }
        } else {
            super.onFavoriteResult(i);
        }

        if (getActivity() != null) {
            new ViewModelProvider(getActivity()).get(ChangeViewModel.class).getFavoriteChangeViewModel().setValue(true);
        }
    }

    /**
     * For start 20 on a keyword URL this gives "?filter.offset=20&filter.limit=" plus
     * DISCOVER_LIMIT plus the location filter; other URLs use plain offset and limit.
     */
    @Override
    protected String getStaticQuery(int start) {
        if (getBaseUrl().contains("product-keywords")) {
            return "?filter.offset=" + start + "&filter.limit=" + Config.DISCOVER_LIMIT + RequestManager.locationFilter("&");
        }

        return "?offset=" + start + "&limit=" + Config.DISCOVER_LIMIT + RequestManager.locationFilter("&");
    }

    /**
     * For selection [3, 7, 12] this returns "&filter.stores=3,7,12"; an empty selection returns an
     * empty string, adding nothing to the query.
     */
    @Override
    protected String getStoreFilterQuery() {
        final StringBuilder queryBuilder = new StringBuilder();
        if (!selectedStoreFilters.isEmpty()) {
            queryBuilder.append("&filter.stores=");
            for (int i = 0; i < selectedStoreFilters.size(); i++) {
                queryBuilder.append(String.valueOf(selectedStoreFilters.get(i)));
                if (i < (selectedStoreFilters.size() - 1)) {
                    queryBuilder.append(",");
                }
            }
        }

        return queryBuilder.toString();
    }

    /**
     * The parent handles the failure first; the fallback layout below is built at most once.
     */
    @Override
    protected void onFeedFail(String errorMessage) {
        super.onFeedFail(errorMessage);
        if (feedFailed) {
            return;
        }

        feedFailed = true;
        // The sort and filter rows are removed and replaced by the header, a no-offers message
        // and, when applicable, a favorite invitation.
        clearDecorations();

        if (productKeyword != null) {
            addDecoration(R.layout.hashtag_header_item);
            addDecoration(R.layout.hashtag_no_items);

            // The favorite invitation appears only while this keyword is not yet a favorite.
            if (!RealmRuntime.getFavKeywords().contains(productKeyword.id)) {
                addDecoration(R.layout.hashtag_no_items_no_fav);
            }

            // Shows the related offers once they arrive
            SimpleNetCallback<FeedObject> callBack = new SimpleNetCallback<FeedObject>() {
                @Override
                public void onSuccess(FeedObject response, int i) {
                    // Related offers fill the grid through updateDataLocally, and the "related
                    // offers" heading is added only once.
                    if (response != null && !Utility.isEmpty(response.getElements())) {
                        updateDataLocally(response);
                        if (!hasDecoration(R.layout.text_header)) {
                            addDecoration(R.layout.text_header);
                        }
                    }
                }
            };

            // The request receives both the wrapped loader callback and callBack; when the loader
            // succeeds, the related keywords are stored and shown as a horizontal list.
            new FeedItemsLoader<FeedObject>()
                    .load("related", (loaderCallback, page) -> RequestManager.getProductRelatedKeywordsAndOffers(this.productKeyword.name,
                            page, getActivity(), wrap(loaderCallback), callBack))
                    .onSuccess(f -> {
                        this.relatedProducts = f;
                        addDecoration(R.layout.cm_horizontal_list);
                    });
        }
    }

    @Override
    protected void configureNavBar(View view) {
        super.configureNavBar(view);
        view.findViewById(R.id.bar_subtitle).setVisibility(View.GONE);

        if (getArguments() != null) {
            // The search button is hidden only when the arguments explicitly hold show_search
            // false.
            if (!getArguments().getBoolean("show_search")) {
                searchController.searchButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a holder per decoration layout; layouts not handled here fall through to the parent.
     */
    @Override
    protected RecyclerView.ViewHolder createDecorationViewHolder(View root, int layoutRes, FeedItemView viewMode) {
        if (layoutRes == R.layout.hashtag_header_item) {
            HeaderViewHolder vh = new HeaderViewHolder(root);
            String name = "#" + productKeyword.name;
            String pageTitle = Utility.format(translations.PRODUCT_KEYWORD_PAGE_TITLE, name);

            // The keyword inside the translated title gets a gray900 span; for "Offers for
            // #cheese" it covers characters 11 to 18, and a template without the name gets plain
            // text.
            int start = pageTitle.indexOf(name);
            if (start >= 0) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(root.getContext(), R.color.gray900));

                final SpannableStringBuilder card_title = new SpannableStringBuilder(pageTitle);
                card_title.setSpan(colorSpan, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                vh.titleView.setText(card_title);
            } else {
                vh.titleView.setText(pageTitle);
            }
            // Tapping the heart toggles the favorite, and the button is kept as the tooltip
            // anchor.
            vh.likeBtn.setOnClickListener(view -> changeFavoriteState(productKeyword));
            likeBtn = vh.likeBtn;
            return vh;
        } else if (layoutRes == R.layout.hashtag_no_items) {
            EmptyViewHolder vh = new EmptyViewHolder(root);
            String text = Utility.format(translations.FOUND_NO_OFFERS_FOR, productKeyword.name);
            ((TextView) vh.itemView).setText(text);
            return vh;
        } else if (layoutRes == R.layout.hashtag_no_items_no_fav) {
            EmptyViewHolder vh = new EmptyViewHolder(root);
            final String text = Utility.format(translations.MAKE_TOPIC_FAVORITE_INFORM_MESSAGE, productKeyword.name);
            ((TextView) vh.itemView).setText(text);
            return vh;
        } else if (layoutRes == R.layout.cm_horizontal_list) {
            HorizontalListViewHolder horizontalListViewHolder = new HorizontalListViewHolder(root, this, null);
            horizontalListViewHolder.title.setText(translations.FOLLOW_RELATED_TOPICS);
            // Until related keywords arrive, only the title is set and no list is bound.
            if (relatedProducts != null) {
                horizontalListViewHolder.bind(relatedProducts, false);
                horizontalListViewHolder.nestedListView.setLayoutManager(new LinearLayoutManager(App.context(), RecyclerView.HORIZONTAL, false));
            }
            return horizontalListViewHolder;
        } else if (layoutRes == R.layout.text_header) {
            EmptyViewHolder vh = new EmptyViewHolder(root);
            ((TextView) vh.itemView).setText(translations.RELATED_OFFERS);
            return vh;
        } else if (layoutRes == R.layout.item_header_selected_store_filters) {
            // No chip row is built while nothing is selected.
            if (selectedStoreFilters.isEmpty()) {
                return null;
            }
            final SelectedStoreFilterViewHolder holder = new SelectedStoreFilterViewHolder(root);
            final ArrayList<StoreFilterItem> selectedStoreFilterIems = new ArrayList<>();
            // Chips follow selection order and skip ids missing from storesFilterItems; selection
            // [7, 3] over stores 3, 7, 9 gives chips 7 then 3.
            for (int i = 0; i < selectedStoreFilters.size(); i++) {
                int selectedId = selectedStoreFilters.get(i);
                for (int x = 0; x < storesFilterItems.size(); x++) {
                    final StoreFilterItem item = storesFilterItems.get(x);
                    if (item.getId() == selectedId) {
                        selectedStoreFilterIems.add(item);
                        break;
                    }
                }
            }

            final SelectedStoreFilterAdapter adapter = new SelectedStoreFilterAdapter(onRemoveFilterListener, selectedStoreFilterIems);
            holder.rv.setAdapter(adapter);
            return holder;
        }

        return super.createDecorationViewHolder(root, layoutRes, viewMode);
    }

    /**
     * The heart icon is set on every bind, so invalidating the header refreshes the favorite
     * state.
     */
    @Override
    protected void bindDecorationViewHolder(RecyclerView.ViewHolder holder, int layoutRes, List<Object> payloads) {
        super.bindDecorationViewHolder(holder, layoutRes, payloads);
        if (holder instanceof HeaderViewHolder) {
            if (RealmRuntime.getFavKeywords().contains(productKeyword.id)) {
                ((HeaderViewHolder) holder).likeBtn.setImageDrawable(AppCompatResources.getDrawable(holder.itemView.getContext(), R.drawable.ic_heart_fill));
            } else {
                ((HeaderViewHolder) holder).likeBtn.setImageDrawable(AppCompatResources.getDrawable(holder.itemView.getContext(), R.drawable.ic_heart_stroke_gray));
            }
        } else if (holder instanceof SortHeaderViewHolder) {
            // The reference is replaced on each bind, so later updates reach the current sort row.
            filterView = ((SortHeaderViewHolder) holder).filterView;
            filterView.setVisibility(showFilterView ? View.VISIBLE : View.GONE);
            // With two stores chosen the button reads "2"; with none it shows the translated
            // filter label.
            final String filterText = selectedStoreFilters.isEmpty() ? translations.FILTER : Integer.toString(selectedStoreFilters.size());
            filterView.setText(filterText);

            filterView.setOnClickListener(v -> {
                // The dialog gets a copy of the selection, so edits only take effect through its
                // result.
                createAndShowStoreFilter(storesFilterItems, new ArrayList<>(selectedStoreFilters))
                        .addDismissListener(this::onStoreFilterDialogFragmentResult);

                ClickStreamHelper.registerButtonClickEventGroup(
                        ClickStreamName.FILTER_BTN_CLICK,
                        ClickStreamPage.PRODUCT_KEYWORD,
                        ClickStreamButtonLocation.PRODUCT_KEYWORD_FILTERS_ROW
                );
            });
        } else if (!payloads.isEmpty() && "internal_invalidate".equals(payloads.get(0))) {
            // Refresh the related topics list
            if (holder instanceof HorizontalListViewHolder) {
                HorizontalListViewHolder hh = (HorizontalListViewHolder) holder;
                if (hh.adapter != null) {
                    hh.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * A null bundle or a missing "store_ids" list leaves the current selection untouched.
     */
    private void onStoreFilterDialogFragmentResult(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        ArrayList<Integer> newSelections = bundle.getIntegerArrayList("store_ids");
        if (newSelections == null) {
            return;
        }

        // Contents are replaced in place so every holder of this list sees the new selection.
        selectedStoreFilters.clear();
        selectedStoreFilters.addAll(newSelections);

        onStoreFilterChanged(selectedStoreFilters);
        invalidate();
    }

    /**
     * Does nothing before the sort header has bound its filter button.
     */
    protected void onStoreFilterChanged(List<Integer> selectedStoreFilters) {
        if (filterView == null) {
            return;
        }

        final String filterText = selectedStoreFilters.isEmpty() ? translations.FILTER : Integer.toString(selectedStoreFilters.size());
        filterView.setText(filterText);
    }
    private StoreFilterBottomFragment createAndShowStoreFilter(ArrayList<StoreFilterItem> filterItems, ArrayList<Integer> selectedFilterIds) {
        return AppUtils.showStoreFilterBottomFragment(this, filterItems, selectedFilterIds);
    }

    /**
     * Order matters: the view is registered against the previous source before this keyword page
     * becomes the current source for later events.
     */
    public void trackPageView() {
        ClickStreamHelper.registerPageView(
                ClickStreamPage.PRODUCT_KEYWORD,
                ClickStreamSourceManager.getCurrentClickStreamSource(),
                productKeyword.id
        );
        ClickStreamSourceManager.createAndSetCurrentClickStreamSource(
                ClickStreamPage.PRODUCT_KEYWORD,
                productKeyword.id
        );
    }

    /**
     * Anchored on the header's like button with a 16 dp corner radius; needs likeBtn set by the
     * header holder.
     */
    private void showFavoriteTooltip() {
        ToolTip.show(requireActivity(),
                new ToolTip.Builder().on(likeBtn)
                        .texts(App.translations().CREATING_FAVORITES, App.translations().TOOLTIP_ADD_FAVORITE_TOPIC)
                        .hRadius(ViewUtil.dpToPx(16.0F)).gravity(80).build());
    }

    private void setLastDateTopicLikeToolTipSeen() {
        SharedPreferencesHelper.setTopicLikeToolTipDate();
    }

    /**
     * If last seen Monday 10:00, this turns true only after the next Monday 10:00.
     */
    private Boolean didNotShowTopicLikeToolTipThisWeek() {
        LocalDateTime lastSeen = new LocalDateTime(SharedPreferencesHelper.getTopicLikeToolTipDate());
        return LocalDateTime.now().isAfter(lastSeen.plusWeeks(1));
    }

    @Override
    public void onLayoutCompleted() {
        // Show the favorite tooltip at most once a week while no topics are favorited
        if (RealmRuntime.getFavKeywords().isEmpty() && didNotShowTopicLikeToolTipThisWeek()) {
            // The date is saved before posting, the tooltip waits 300 ms, and the listener is
            // removed so it is scheduled only once per instance.
            setLastDateTopicLikeToolTipSeen();
            handler.postDelayed(this::showFavoriteTooltip, 300L);
            setOnLayoutCompletedListener(null);
        }
    }

    /**
     * Mirrors onFavoriteResult: the own header when a keyword is present, otherwise the related
     * keyword list.
     */
    @Override
    public void onUndoFavoriteChange() {
        super.onUndoFavoriteChange();
        if (productKeyword != null) {
            invalidateHeader();
        } else {
            invalidateDecorationItem(R.layout.cm_horizontal_list);
        }
    }

    /**
     * After rebinding the header, the invitation row is removed once the keyword is a favorite, or
     * put back at index 2, after the header and the no-offers row, in the failed layout.
     */
    private void invalidateHeader() {
        invalidateDecorationItem(R.layout.hashtag_header_item);
        if (RealmRuntime.getFavKeywords().contains(productKeyword.id)) {
            removeDecoration(R.layout.hashtag_no_items_no_fav, true);
        } else if (hasDecoration(R.layout.hashtag_no_items)) {
            addDecoration(R.layout.hashtag_no_items_no_fav, 2);
        }
    }

    @Override
    protected String getSortType() {
        return "product-keyword/offers";
    }

    /**
     * Keeps the header and empty-state rows visible when the grid has no offers.
     */
    @Override
    protected boolean shouldShowDecorationsWhenEmpty() {
        return true;
    }

    /**
     * Holds the title and like button of the hashtag header row.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView likeBtn;

        HeaderViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.name);
            likeBtn = view.findViewById(R.id.like_btn);
        }
    }

    /**
     * Holds the horizontal list that shows the chips for the chosen stores.
     */
    static class SelectedStoreFilterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private RecyclerView rv;

        SelectedStoreFilterViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.ll_selected_store_filters_container);
            rv = view.findViewById(R.id.rv_selected_store_filters);
        }
    }
}
