/*
 * Lists either stores or followable keywords, chosen by the "type" argument, in a paged,
 * searchable list with favourite toggles. A debounced search box and an end-of-list scroll
 * listener both go through load, which uses a FeedItemsLoader keyed "_this" to fetch page by page
 * from RequestManager and then appends the results to ItemBookmarkViewAdapter. Favourite changes
 * made here are published through the activity-scoped ChangeViewModel, and this fragment also
 * observes that flag, so the lists of other fragments in the same activity refresh too.
 * configureNavBar reads recyclerView, so it relies on onViewCreated having set it up first.
 */
package nl.brabetor.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.FeedItemsLoader;
import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.SearchResultV2;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.fragment.base.BaseTabFragment;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.interfaces.TextChangeListener;
import nl.brabetor.app.interfaces.UndoFavoriteListener;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.recyclerview.adapter.impl.ItemBookmarkViewAdapter;
import nl.brabetor.app.recyclerview.decoration.SectionItemsDecoration;
import nl.brabetor.app.recyclerview.listener.EndReachScrollListener;
import nl.brabetor.app.viewmodel.ChangeViewModel;

public class BookmarkItemsListFragment extends BaseTabFragment implements ItemBookmarkViewAdapter.Listener, UndoFavoriteListener {
    private ItemBookmarkViewAdapter adapter;
    private static final String KEY_TYPE = "type";
    private String type;
    private View footerLoading;
    private RecyclerView recyclerView;
    /**
     * Paging state for the single key "_this"; calling reset before load makes the next load start
     * a fresh list, while calling load without reset fetches the next page.
     */
    private FeedItemsLoader<FeedObject> loader = new FeedItemsLoader<>();
    private ChangeViewModel changeViewModel;

    public static BookmarkItemsListFragment instance(String type) {
        BookmarkItemsListFragment fragment = new BookmarkItemsListFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is bound to the fragment's own lifecycle rather than the view's, so the
        // adapter null check covers flag changes that arrive before onViewCreated.
        new ViewModelProvider(getActivity())
                .get(ChangeViewModel.class)
                .getFavoriteChangeViewModel().observe(this, changed -> {
            if (null != adapter){
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView ( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        return inflater.inflate(R.layout.add_store_layout, container, false);
    }

    @Override
    public void onViewCreated ( @NonNull View view, @Nullable Bundle savedInstanceState ) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments the fragment falls back to the store list; any value other than
        // "keyword" also takes the store path everywhere isTypeKeyword is checked.
        type = getArguments() != null ? getArguments().getString("type") : "store";
        footerLoading = view.findViewById(R.id.footer_progress);
        recyclerView = view.findViewById(R.id.rv);
        LinearLayoutManager manager = new LinearLayoutManager(App.context());
        recyclerView.setLayoutManager(manager);
        adapter = new ItemBookmarkViewAdapter(this, !isTypeKeyword());
        recyclerView.addItemDecoration(new SectionItemsDecoration(ViewUtil.dpToPx(16), ViewUtil.dpToPx(16)) {
            @Override
            protected boolean shouldDraw ( View childView ) {
                // Separators are skipped on header rows and on the first row after a header, so a
                // header is not split from the section it introduces.
                int position = recyclerView.getChildAdapterPosition(childView);
                return !adapter.isHeader(position) && !adapter.isHeader(position - 1);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume ( ) {
        super.onResume();
        // Page views are recorded both here and on un-hiding, but a hidden tab that resumes is not
        // counted.
        if (!isHidden()) {
            trackPageView();
        }
    }

    @Override
    public void onHiddenChanged ( boolean hidden ) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            trackPageView();
        }
    }

    private boolean isTypeKeyword() {
        return "keyword".equals(type);
    }

    /**
     * The most recent query handed to load, which lets late responses for older queries be told
     * apart and dropped.
     */
    private String currentSearchQuery;

    @Override
    protected void configureNavBar ( @NonNull View view ) {
        super.configureNavBar(view);
        final Handler handler = new Handler(Looper.getMainLooper());
        TextView title = view.findViewById(R.id.nav_title);
        EditText searchBox = view.findViewById(R.id.search_box);
        searchBox.setHint(App.translations().SEARCH_PLACEHOLDER);
        searchBox.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged ( final CharSequence s, int start, int before, int count ) {
                // Each keystroke cancels the pending reload and schedules a new one 300 ms later,
                // so typing "abc" quickly triggers a single fresh load for "abc" instead of three.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(() -> {
                    loader.reset();
                    load(s.toString());
                }, 300);
            }
        });
        if (isTypeKeyword())
            title.setText(App.translations().WHAT_TO_FOLLOW_QUESTION);
        else
            title.setText(App.translations().getSHOPSSEGMENTEDCONTROLALLSHOPS());
        recyclerView.addOnScrollListener(new EndReachScrollListener(){
            @Override
            public void onEndReached ( ) {
                // Next-page loads reuse the box's current text without resetting the loader, so
                // their results are appended to the list already shown.
                load(searchBox.getText().toString());
            }
        });
    }

    private void load ( String query ) {
        currentSearchQuery = query;
        // This is captured before the request starts, so it reflects whether the loader was empty
        // beforehand; when it is true, the success handler replaces the list instead of appending
        // to it.
        boolean noLoad = loader.isEmpty("_this");
        loader.load(
                "_this",
                ( callback, page ) -> {
                    // The first page uses the base class's full loading indicator, and later pages
                    // show only the footer spinner.
                    showLoading(page > 0);
                    if (isTypeKeyword()) {
                        // Keywords with an empty or null query fall back to the "weekly_views"
                        // ranking; both keyword requests ask for 50 items per page.
                        if (!TextUtils.isEmpty(query)) {
                            RequestManager.search4AsFeedObject(
                                    getActivity(),
                                    query,
                                    page,
                                    50,
                                    SearchResultV2.SEARCH_TYPE_KEYWORDS,
                                    callback);
                        } else {
                            RequestManager.getKeywords(
                                    getActivity(),
                                    "weekly_views",
                                    page,
                                    50,
                                    callback);
                        }
                    } else {
                        RequestManager.getAllStores(
                                getActivity(),
                                page,
                                query,
                                callback);

                    }
                }).onSuccess(data -> {

                    // A response for a query that has since been replaced, for example "ab"
                    // arriving after "abc" was typed, is discarded, and the loading indicator is
                    // left for the newer request.
                    if (!TextUtils.equals(currentSearchQuery, query)) {
                        return;
                    }

                    hideLoading();

                    if (noLoad) {
                        recyclerView.scrollToPosition(0);
                        adapter.clear();
                        // The popular-topics header appears only on the unfiltered keyword list,
                        // and it is added after clearing so that it stays the first row.
                        if (isTypeKeyword() && TextUtils.isEmpty(query)) {
                            adapter.addHeader(App.translations().POPULAR_TOPICS_TO_FOLLOW);
                        }
                    }

                    adapter.addItems(data.getElements());
                }).onFailure(this::hideLoading);
    }

    private void showLoading ( boolean forPagination ) {
        if (forPagination) {
            footerLoading.setVisibility(View.VISIBLE);
        } else
            showLoading();
    }

    @Override
    protected void hideLoading () {
        super.hideLoading();
        footerLoading.setVisibility(View.GONE);
    }

    @Override
    public void invalidate () {
        // Reloading with a null query counts as an empty search: keywords show the popular list
        // with its header, and stores are requested with no query.
        super.invalidate();
        loader.reset();
        load(null);
    }

    @Override
    protected void onFavoriteResult(ItemTypeV2 item) {
        // The shared view model is fetched on the first favorite result of this fragment's
        // lifetime, and the shared favorite flag is set to true on every result.
        if (null == changeViewModel){
            changeViewModel = new ViewModelProvider(getActivity())
                .get(ChangeViewModel.class);
        }
        // Setting the flag notifies every observer of the shared model, including this fragment's
        // own observer registered in onCreate.
        changeViewModel.getFavoriteChangeViewModel().setValue(true);
        if (!TextUtils.isEmpty(item.name) && hostCallback != null) {
            hostCallback.showSnackBar(item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFavorite(ItemTypeV2 item) {
        changeFavoriteState(item);
    }

    @Override
    public void onItemClick ( ItemTypeV2 item ) {
        // Without a host nothing happens, and item types other than stores and keywords are
        // ignored.
        if (hostCallback != null) {
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.CLICK.getStringValue());
            if (item instanceof TypeStoreSimple) {
                ViewUtil.hideKeyBoard(getActivity());
                hostCallback.addFragment(StoreViewFragment.instance(item.id));
            } else if (item instanceof TypeKeyword) {
                ViewUtil.hideKeyBoard(getActivity());
                hostCallback.addFragment(TopicFragment.instance((TypeKeyword) item));
            }
        }
    }

    /**
     * The page view is registered against the current source before that source is replaced with
     * this page, so the next screen sees this page as its origin.
     */
    public void trackPageView() {
        if (isTypeKeyword()) {
            ClickStreamHelper.registerPageView(ClickStreamPage.PRODUCT_KEYWORDS, ClickStreamSourceManager.getCurrentClickStreamSource());
            ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.PRODUCT_KEYWORDS);
        } else {
            ClickStreamHelper.registerPageView(ClickStreamPage.STORES, ClickStreamSourceManager.getCurrentClickStreamSource());
            ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.STORES);
        }
    }

    @Override
    public void onUndoFavoriteChange() {
        adapter.notifyDataSetChanged();
    }
}
