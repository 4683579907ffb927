/*
 * Drives a search screen that shows one of two lists. When the trimmed query is one character or
 * less, it shows suggestions: popular searches from the network and recent searches from Realm.
 * Otherwise it runs a full search and shows the hit for the selected tab. The full response is
 * kept in rootResult, so onCheckedChanged can swap tabs without a new request, and a scroll
 * listener pages in more rows for the current query and tab. Callbacks compare against
 * currentQuery and searchMode so that late responses for older input are dropped. Item clicks save
 * the query to history and forward the item to hostCallback.
 */
package nl.brabetor.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.CancellationTokenSource;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.LoadMoreController;
import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.Config;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.SearchHistoryItem;
import nl.brabetor.app.dataModel.neww.SearchHit;
import nl.brabetor.app.dataModel.neww.SearchResultV2;
import nl.brabetor.app.dataModel.neww.SearchSuggest;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.fragment.base.BaseFragment;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.interfaces.TextChangeListener;
import nl.brabetor.app.manager.imageLoad.ImageData;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.other.SearchItemView;
import nl.brabetor.app.recyclerview.adapter.impl.SearchResultAdapter;
import nl.brabetor.app.recyclerview.adapter.impl.SearchSuggestAdapter;
import nl.brabetor.app.recyclerview.listener.EndReachScrollListener;
import nl.brabetor.app.recyclerview.listener.FeedElementListener;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.BrabetorAsyncRealm;
import nl.brabetor.app.service.realmEngine.RealmDataService;
import nl.brabetor.app.views.MyRadioGroup;
import nl.brabetor.app.viewtracker.ImpressionTracker;

public class SearchFragment extends BaseFragment implements MyRadioGroup.OnCheckedChangeListener, FeedElementListener {

    protected SearchResultAdapter resultAdapter;
    protected RecyclerView recyclerView;

    /**
     * Trimmed text from the last setQuery call; async callbacks compare against it to discard
     * responses for earlier input.
     */
    private String currentQuery = "";
    /**
     * Last full search response, holding one SearchHit per tab; null until the first successful
     * search.
     */
    private SearchResultV2 rootResult;
    /**
     * Tab whose hit is shown and paged; only onCheckedChanged changes it.
     */
    private String searchMode = SearchResultV2.SEARCH_TYPE_OFFER;
    private LinearLayout headerLayout;
    /**
     * Tab chooser in the app bar; it is bound to rootResult after each search and hidden on the
     * suggestion screen.
     */
    private SearchResultAdapter.ChooserViewHolder stickyViewHolder;
    private AppBarLayout appBarLayout;
    private CancellationTokenSource cts;
    private List<Long> times = new ArrayList<>();

    private TextChangeListener textChangeListener;

    /**
     * The query is stored before the view check, so a query set before onViewCreated is applied
     * there by its setQuery(currentQuery) call. Example: "  a " trims to "a", which has length 1,
     * so suggestions appear instead of a search.
     */
    public void setQuery(String query) {

        final String searchedQuery = query.trim();
        currentQuery = searchedQuery;
        if (resultAdapter != null) {
            resultAdapter.setCurrentSearchQuery(searchedQuery);
        }

        if (getView() == null) {
            return;
        }

        if (TextUtils.isEmpty(currentQuery) || currentQuery.length() <= 1) {
            configureEmptyQueryView();
        } else {
            search(searchedQuery, new SimpleNetCallback<SearchResultV2>() {
                @Override
                public void onSuccess(SearchResultV2 result, int code) {
                    // Ignore responses for queries that are no longer current
                    if (!searchedQuery.equals(currentQuery)) {
                        return;
                    }
                    // The active tab's hit fills the list; a missing hit gives an empty list with
                    // total 0 rather than leaving the old rows in place.
                    SearchHit hit = result.resultFor(searchMode);
                    if (hit != null) {
                        setData(hit.items, hit.total);
                    } else {
                        setData(new ArrayList<>(), 0);
                    }
                    // Stored so that later tab switches read from this response instead of
                    // requesting again.
                    rootResult = result;
                    configureHeaderView(result.resultFor(SearchResultV2.SEARCH_TYPE_SUGGESTIONS), headerLayout);
                    configureTabsStickyView();
                    // New results start at the top with the app bar fully expanded, keeping the
                    // header suggestions and tabs in view.
                    recyclerView.scrollToPosition(0);
                    appBarLayout.setExpanded(true, false);

                    // The result adapter replaces the suggestion adapter only when it is not
                    // already attached, which avoids resetting the list needlessly.
                    if (recyclerView.getAdapter() != resultAdapter) {
                        recyclerView.setAdapter(resultAdapter);
                    }
                }
            });
        }
    }

    /**
     * Subclasses override this to use a different request; the last argument is passed as null.
     */
    protected void search(String query, BaseCallback<SearchResultV2> callback) {
        RequestManager.searchAll(getActivity(), query, callback, null);
    }

    /**
     * One view style for the rows is chosen from the first item's type; an empty or null list
     * passes null as the style.
     */
    protected void setData(List<ItemTypeV2> data, int total) {
        SearchItemView searchView = null;
        if (!Utility.isEmpty(data)) {
            searchView = SearchItemView.figure(data.get(0));
        }
        resultAdapter.setData(data, total, searchView);
    }

    /**
     * Rebuilds the header from the suggestion hit. Stores show their thumbnail logo, keywords get
     * a "# " prefix and a logo only when one is set, and other types hide the logo. A click
     * reports a 1-based position to the click stream and a 0-based one to onItemClick, so the
     * third item reports 3 and 2.
     */
    protected void configureHeaderView(SearchHit suggestResult, LinearLayout headerContainer) {
        headerContainer.removeAllViews();
        if (suggestResult == null || Utility.isEmpty(suggestResult.items)) {
            return;
        }
        final SearchHit hit = suggestResult;
        for (ItemTypeV2 item : hit.items) {
            View elementView = LayoutInflater
                    .from(headerContainer.getContext())
                    .inflate(R.layout.search_suggest_rv_item, headerContainer, false);
            TextView titleView = elementView.findViewById(R.id.title_view);
            ImageView logoView = elementView.findViewById(R.id.end_image);
            if (item instanceof TypeStoreSimple) {
                titleView.setText(item.name);
                TypeStoreSimple store = (TypeStoreSimple) item;
                logoView.setVisibility(View.VISIBLE);
                String url = null;
                if (store.logoTn != null) {
                    url = store.logoTn.getUrl();
                }
                ImageData.picassoLoadImage(url, logoView, ImageData.THUMB_SIZE, null);
            } else if (item instanceof TypeKeyword) {
                titleView.setText(String.format("# %s", item.name));
                TypeKeyword typeKeyword = (TypeKeyword) item;
                if (typeKeyword.logo != null) {
                    logoView.setVisibility(View.VISIBLE);
                    ImageData.picassoLoadImage(typeKeyword.logo, logoView, ImageData.THUMB_SIZE, null);
                }
            } else {
                titleView.setText(item.name);
                logoView.setVisibility(View.GONE);
            }

            elementView.setOnClickListener((v) -> {
                ClickStreamSourceManager.INSTANCE.updateClickStreamSource(ClickStreamSourceSection.Companion.getSearchBarSourceSection(hit.handle ), hit.items.indexOf(item)+1);
                onItemClick(item, hit.items.indexOf(item));
            });
            headerContainer.addView(elementView);
        }
    }

    private void configureTabsStickyView() {
        stickyViewHolder.itemView.setVisibility(View.VISIBLE);
        stickyViewHolder.bind(rootResult);
    }

    /**
     * Clears the header and hides the tabs. It returns early if a suggestion adapter is already
     * attached, so typing a single character does not fetch popular searches again.
     */
    private void configureEmptyQueryView() {
        headerLayout.removeAllViews();
        stickyViewHolder.itemView.setVisibility(View.GONE);

        if (recyclerView.getAdapter() instanceof SearchSuggestAdapter) {
            return;
        }

        // Picking a suggestion is passed back as if the whole text had been typed: start 0, with
        // before and count both equal to its length.
        SearchSuggestAdapter adapter = new SearchSuggestAdapter((query) -> {

            if (textChangeListener != null) {
                textChangeListener.onTextChanged(query, 0, query.length(), query.length());
            }

        });

        recyclerView.setAdapter(adapter);

        RequestManager.getPopularSearches(getActivity(), new SimpleNetCallback<SearchSuggest>() {
            @Override
            public void onSuccess(SearchSuggest searchSuggest, int code) {
                // Popular searches are listed before recent ones; on failure, only recent searches
                // appear.
                addPopularSearches(searchSuggest, adapter);
                addRecentSearches(adapter);
            }

            @Override
            public void onFailure(Object result, String message, int code) {
                addRecentSearches(adapter);
            }
        });
    }

    private void addPopularSearches(SearchSuggest searchSuggest, SearchSuggestAdapter adapter) {
        if (searchSuggest != null && !FeedObject.isEmpty(searchSuggest.keywords)) {
            adapter.addHeader(App.translations().POPULAR_SEARCHES);
            adapter.addAll(searchSuggest.keywords.getElements());
        }
    }

    /**
     * Recent searches come from Realm history, which onItemClick fills through saveSearch; when
     * the history is empty, not even the header is added.
     */
    private void addRecentSearches(SearchSuggestAdapter adapter) {
        List<String> searches = RealmDataService.getSearchHistoryItems();
        if (!Utility.isEmpty(searches)) {
            adapter.addHeader(App.translations().RECENT_SEARCHES);
            for (String search : searches) {
                adapter.add(new SearchHistoryItem(search));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_result_layout, container, false);
    }

    /**
     * The chooser is asked to pre-lay out when the group has more than two children, for example
     * three tab buttons.
     */
    protected boolean needsPreLayout(ViewGroup radioGroup) {
        return radioGroup.getChildCount() > 2;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The app bar content is inflated before radioGroup is looked up. headerLayout,
        // stickyViewHolder, recyclerView and resultAdapter are all set before
        // setQuery(currentQuery) runs at the end, which depends on them.
        super.onViewCreated(view, savedInstanceState);

        loadingView = view.findViewById(R.id.main_progress);
        headerLayout = view.findViewById(R.id.header_container);

        appBarLayout = view.findViewById(R.id.app_bar_layout);
        configureAppBarLayout(appBarLayout);

        ViewGroup radioGroup = view.findViewById(R.id.radioGroup);
        stickyViewHolder = new SearchResultAdapter.ChooserViewHolder(radioGroup, needsPreLayout(radioGroup));
        stickyViewHolder.radioGroup.setOnCheckedChangeListener(this);

        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        resultAdapter = new SearchResultAdapter(this);
        // One controller guards paging for the view's lifetime; canLoad(currentQuery) decides
        // whether another page may be requested for this query.
        final LoadMoreController<SearchHit> controller = new LoadMoreController<>();

        recyclerView.addOnScrollListener(new EndReachScrollListener() {
            @Override
            public void onEndReached() {
                // Paging applies only while search results are shown, not suggestions.
                if (recyclerView.getAdapter() != resultAdapter) {
                    return;
                }

                if (resultAdapter.canLoadMore() && controller.canLoad(currentQuery)) {
                    // Query and tab are captured here so the delegate can drop a page that arrives
                    // after either one has changed.
                    final String query = currentQuery;
                    final String mode = searchMode;
                    // The next page starts after the rows already loaded; for example, 20 loaded
                    // rows give offset 20 with a page size of Config.DISCOVER_LIMIT.
                    final int offset = resultAdapter.getData().size();
                    controller.loadMore(currentQuery, new LoadMoreController.LoaderInterface<SearchHit>() {
                        @Override
                        public void request(BaseCallback<SearchHit> callback) {
                            RequestManager.search4(getActivity(), currentQuery, offset, Config.DISCOVER_LIMIT, searchMode, callback);
                        }

                        @Override
                        public BaseCallback<SearchHit> getDelegate() {
                            return new SimpleNetCallback<SearchHit>() {
                                @Override
                                public void onSuccess(SearchHit searchHit, int code) {
                                    // Drop pages that belong to a previous query or tab
                                    if (!query.equals(currentQuery) || !mode.equals(searchMode)) {
                                        return;
                                    }
                                    if (searchHit != null && !Utility.isEmpty(searchHit.items)) {
                                        resultAdapter.addData(searchHit.items);
                                    }
                                }
                            };
                        }
                    });
                }
            }
        });

        // Applies any query set before the view existed; the initial empty query shows the
        // suggestion list.
        setQuery(currentQuery);
        ImpressionTracker.bindImpressionTracker(getActivity(), recyclerView, ClickStreamPage.SEARCH.getValue(),ClickStreamSourceSection.SEARCHBAR_FLYERS_TAB.getStringValue());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the tracker that onViewCreated bound to this recyclerView.
        ImpressionTracker.unBindImpressionTracker(getActivity(), recyclerView);
    }

    protected void configureAppBarLayout(AppBarLayout appBarLayout) {
        LayoutInflater.from(appBarLayout.getContext()).inflate(R.layout.search_tab_sticky, appBarLayout, true);
    }

    /**
     * Maps the three tab buttons to search types; any other id leaves searchMode unchanged but
     * still runs the rest. Rows come from the stored rootResult, so switching needs no request,
     * and before the first search no rows change.
     */
    @Override
    public void onCheckedChanged(int checkedId) {
        if (checkedId == R.id.btn_first) {
            searchMode = SearchResultV2.SEARCH_TYPE_OFFER;
        } else if (checkedId == R.id.btn_second) {
            searchMode = SearchResultV2.SEARCH_TYPE_FLIER;
        } else if (checkedId == R.id.btn_third) {
            searchMode = SearchResultV2.SEARCH_TYPE_KEYWORDS;
        }
        resultAdapter.setSearchBarSourceSection(searchMode);

        if (rootResult != null) {
            SearchHit hit = rootResult.resultFor(searchMode);
            // A tab absent from the response clears the previous tab's rows.
            if (hit != null) {
                setData(hit.items, hit.total);
            } else {
                setData(new ArrayList<>(), 0);
            }
        }
    }

    private void saveSearch(final String query) {
        BrabetorAsyncRealm.saveSearchQuery(query);
    }

    @Override
    public void onItemClick(ItemTypeV2 item, int pos) {
        // The current query is saved to history on every item click, including clicks on header
        // suggestions.
        saveSearch(currentQuery);
        if (hostCallback != null) {
            hostCallback.onItemClick(item);
        }
    }

    @Override
    public void onFavoriteAdd(ItemTypeV2 item, int pos) {

    }

    public void setTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public String getCurrentQuery() {
        return currentQuery;
    }
}
