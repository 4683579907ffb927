/*
 * Grid screen for one discover feed. Arguments are read in onCreate and the grid is built in
 * onViewCreated. Each invalidate from the base tab lifecycle reloads through a lazily created
 * DiscoverPresenter. The presenter reports back through setData, which creates a fresh adapter
 * chosen by the first item's view type and optionally prepends a sort header, and through addData,
 * which appends pages when the list end is reached. Choosing a sort returns through
 * onActivityResult, which stores the new strategy and reloads.
 */
package nl.brabetor.app.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.RequestCodes;
import nl.brabetor.app.constants.Tag;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFeaturedStore;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.SearchController;
import nl.brabetor.app.helper.Translation;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.helper.snackbar.model.SnackBar;
import nl.brabetor.app.interfaces.UndoFavoriteListener;
import nl.brabetor.app.legacy.DiscoverPresenter;
import nl.brabetor.app.other.FeedItemView;
import nl.brabetor.app.recyclerview.adapter.base.FeedRowAdapter;
import nl.brabetor.app.recyclerview.adapter.base.ViewTypeItemsAdapter;
import nl.brabetor.app.recyclerview.adapter.impl.MixedFeedRowAdapter;
import nl.brabetor.app.recyclerview.decoration.FlyerGridDecoration;
import nl.brabetor.app.recyclerview.listener.EndReachScrollListener;
import nl.brabetor.app.recyclerview.listener.FeedElementListener;
import nl.brabetor.app.recyclerview.viewholder.SortHeaderViewHolder;
import nl.brabetor.app.settings.SettingsLocation;

public class FeedItemFragment extends BaseTabFragment implements FeedElementListener, DiscoverPresenter.ContractView, View.OnClickListener, UndoFavoriteListener {

    /**
     * Replaced with a new instance on every setData that has elements; it is null until the first
     * non-empty page.
     */
    protected FeedRowAdapter adapter;
    /**
     * Created on the first reload and reused afterwards, so the discover alias it was built with
     * never changes for this fragment.
     */
    private DiscoverPresenter presenter;
    private RecyclerView rv;

    private View footerProgressView;

    protected String discoverAlias;
    protected String discoverName;
    protected String sortStrategy;
    /**
     * Label shown in the sort header; it tracks sortStrategy after a sort result arrives.
     */
    private String sortStrategyName = Translation.sortName("newest");
    /**
     * Read only when setData builds the adapter, so it must be set before data arrives to take
     * effect.
     */
    private boolean showSortingHeader;
    private TextView titleView;

    private final SnackBar snackBar = new SnackBar();

    @Override
    public void invalidate() {
        super.invalidate();
        // The base call clears the pending-request flag, then the feed is reloaded with the
        // current sort strategy.
        updateData();
    }

    private void parseArguments() {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            discoverAlias = bundle.getString(Tag.DISCOVER_ALIAS);
            discoverName = bundle.getString(Tag.DISCOVER_NAME);
            sortStrategy = bundle.getString("SORT_STRATEGY");
        }
        // A missing or empty alias or sort both fall back to "newest"; discoverName may stay null.
        if (TextUtils.isEmpty(discoverAlias)) {
            discoverAlias = "newest";
        }

        if (TextUtils.isEmpty(sortStrategy)) {
            sortStrategy = "newest";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.full_feed_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        footerProgressView = getFooterLoadingView(view);
        rv = getRecyclerView(view);

        // Tablets use 4 columns in portrait and 5 in landscape; phones use 2.
        int colCount = ViewUtil.isTablet(context) ? ( ViewUtil.isPortrait(context) ? 4 : 5 ) : 2;

        final int spanCount = colCount;

        final GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                // the sort header spans the full row
                return rv.getAdapter() != null && rv.getAdapter().getItemViewType(pos) == R.layout.item_header_sort ? spanCount : 1;
            }
        });

        rv.setLayoutManager(layoutManager);
        rv.addItemDecoration(new FlyerGridDecoration(spanCount));
        // With no item animator, the full refresh after a favorite change and the appended pages
        // render without change animations.
        rv.setItemAnimator(null);


        rv.addOnScrollListener(new EndReachScrollListener() {
            @Override
            public void onEndReached() {
                // Before the first reload the presenter is null, so reaching the end of the list
                // does nothing.
                if (presenter != null) {
                    presenter.loadMore();
                }
            }
        });
    }

    protected RecyclerView getRecyclerView(View view) {
        return view.findViewById(R.id.recycler_view);
    }

    protected View getFooterLoadingView(View view) {
        return view.findViewById(R.id.footer_progress);
    }

    /**
     * A new full-width, wrap-height params object for each adapter.
     */
    private ViewGroup.LayoutParams childLP() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void configureNavBar(View view) {
        // Runs from BaseTabFragment.onActivityCreated, which is after onViewCreated, so the grid
        // already exists by the time the bar is set up.
        super.configureNavBar(view);

        TextView subTitle = view.findViewById(R.id.bar_subtitle);
        if (subTitle != null) {
            subTitle.setText(SettingsLocation.getInstance(App.context()).getCityName());
        }

        titleView = view.findViewById(R.id.bar_title);
        // The initial title is the argument name; setData later replaces it with the feed's own
        // title.
        titleView.setText(discoverName);

        // Created here so that the base class's back and destroy-view handling reaches it.
        searchController = new SearchController(view, this::getChildFragmentManager, ClickStreamPage.DISCOVER);
    }

    private void updateData() {
        if (presenter == null) {
            // The hosting activity must be an AppCompatActivity for this cast to succeed.
            presenter = new DiscoverPresenter((AppCompatActivity) getActivity(), this, discoverAlias);
            presenter.attachView(this);
        }

        presenter.reloadData(sortStrategy);
    }

    @Override
    public void setProgressVisibility(int visibility) {
        // INVISIBLE and GONE both hide the loading view, which hideLoading sets to GONE.
        if (visibility == View.VISIBLE) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    public void setFooterProgressVisibility(int visibility) {
        footerProgressView.setVisibility(visibility);
    }

    @Override
    public void addData(FeedObject object) {
        if (!hasActiveContext()) return;
        // Pages that arrive before setData has built an adapter, and empty pages, are dropped.
        if (adapter != null && !Utility.isEmpty(object.getElements())) {
            adapter.addAll(object.getElements());
        }
    }

    @Override
    public void setData(FeedObject object) {
        if (!hasActiveContext()) return;
        if (titleView != null) {
            titleView.setText(object.title);
        }
        // An empty feed leaves the previous adapter and list untouched.
        if (!Utility.isEmpty(object.getElements())) {
            ItemTypeV2 firstElement = object.getElements().get(0);
            final FeedItemView feedItemView = FeedItemView.getFeedItemViewType(firstElement, discoverAlias);

            // Mixed feeds take all their rows from the first element's mixed data and ignore the
            // rest of the list; other feeds use every element plus the server total.
            if (feedItemView == FeedItemView.MIX) {
                adapter = new MixedFeedRowAdapter(this, true, childLP());
                adapter.hasSeparator = true;
                adapter.update(((TypeFeaturedStore) firstElement).getMixedData());
            } else {
                adapter = new FeedRowAdapter(this, feedItemView, false, childLP(), false);
                adapter.update(object.getElements(), object.getTotal());
            }

            if (showSortingHeader) {
                final ViewTypeItemsAdapter headerAdapter = new ViewTypeItemsAdapter() {
                    @Override
                    protected RecyclerView.ViewHolder onDelegateCreateViewHolder(View view, int viewType) {
                        SortHeaderViewHolder holder = new SortHeaderViewHolder(view);
                        if (presenter != null) {
                            // The count and sort label are read when the header holder is created,
                            // so they show the values at that moment.
                            holder.updateCount(presenter.getTotalCount(), feedItemView);
                        }
                        holder.sortView.setText(sortStrategyName);
                        holder.sortView.setOnClickListener(view1 -> {
                            AppUtils.showBottomSort(FeedItemFragment.this, sortStrategy, feedItemView);
                        });
                        return holder;
                    }
                };
                headerAdapter.add(R.layout.item_header_sort);

                ConcatAdapter.Config config = new ConcatAdapter.Config.Builder()
                        .setIsolateViewTypes(false)
                        .build();

                rv.setAdapter(new ConcatAdapter(config, headerAdapter, adapter));
            } else {
                rv.setAdapter(adapter);
            }
        }
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK
                && requestCode == RequestCodes.SORT_LIST_CODE) {
            // A missing intent or empty strategy leaves the current sort in place and does not
            // reload.
            String currentSort = data != null ? data.getStringExtra("SORT_STRATEGY") : "";
            String currentSortName = data != null ? data.getStringExtra("SORT_STRATEGY_NAME") : "";
            if (!TextUtils.isEmpty(currentSort)) {
                sortStrategy = currentSort;
                // Without a returned display name, the label is derived from the strategy through
                // Translation.
                sortStrategyName = TextUtils.isEmpty(currentSortName) ? Translation.sortName(sortStrategy) : currentSortName;
                invalidate();
            }
        }
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(ItemTypeV2 item, int position) {
        // Clicks are forwarded only when the host implements the full listener interface;
        // otherwise they are dropped.
        if (hostCallback != null) {
            hostCallback.onItemClick(item);
        }
    }

    @Override
    public void onFavoriteAdd(ItemTypeV2 type, int position) {
        // Only flier items are favorited from this list; other types are ignored.
        if (type instanceof TypeFlier) {
            changeFavoriteState(type);
        }
    }

    @Override
    protected void onFavoriteResult(ItemTypeV2 result) {
        // A snackbar is shown only for items with a name, but the list is redrawn in every case.
        if (!TextUtils.isEmpty(result.name)) {
            if (hostCallback != null) {
                hostCallback.showSnackBar(result);
            }
        }
        if (adapter != null) {
            // A full redraw so that every row bound to the changed store or keyword refreshes its
            // favorite state.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUndoFavoriteChange() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Guards the presenter callbacks, which can arrive after the activity has started finishing.
     */
    private boolean hasActiveContext() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    public void showSortingHeader(boolean showSortingHeader) {
        this.showSortingHeader = showSortingHeader;
    }
}
