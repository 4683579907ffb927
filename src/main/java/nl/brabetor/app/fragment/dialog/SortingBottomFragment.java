/*
 * Shows a bottom-sheet list of sort options for one kind of content and hands the chosen option
 * back to the caller. Options are fetched per sort object through RequestManager and kept in a
 * static map that every instance shares, so loadSorting and findSortObject can resolve an alias
 * without opening the dialog. On a click, the alias is mapped to an analytics name, static
 * sortingAlias fields on other fragments are set, and page views or button events are logged
 * depending on the current click-stream source page. A result bundle with the alias and name is
 * then set before dismissing. Arguments are read in onViewCreated, so they must be in place before
 * the view is built.
 */
package nl.brabetor.app.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.ClickStreamButtonLocation;
import nl.brabetor.app.constants.enums.ClickStreamName;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.dataModel.ModelSort;
import nl.brabetor.app.fragment.CategoryItemFragment;
import nl.brabetor.app.fragment.NewItemsTabFragment;
import nl.brabetor.app.fragment.StoreViewFragment;
import nl.brabetor.app.fragment.TopicFragment;
import nl.brabetor.app.fragment.base.BaseSwappableFragment;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.interfaces.ResultListener;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.recyclerview.adapter.impl.SortItemAdapter;

public class SortingBottomFragment extends BaseSwappableFragment implements SortItemAdapter.AdapterListener {

    /**
     * Key into sortOptionsCache and selector for the analytics branch in onItemClick; it defaults
     * to "flyer" when no argument is given.
     */
    private String sortingObject;
    /**
     * Alias of the currently selected option, passed to the adapter along with the list; it
     * defaults to "newest".
     */
    private String alias = "";
    private SortItemAdapter adapter;

    /**
     * Sort options keyed by sort object, shared by all instances for the life of the process; an
     * entry is stored only when a fetch returned a non-empty list.
     */
    public static HashMap<String, List<ModelSort>> sortOptionsCache = new HashMap<>();
    /**
     * Maps flyer sort aliases to the sorting-alias strings that ClickStreamPage resolves into
     * analytics pages.
     */
    public static HashMap<String, String> flierSortAnalyticMap = new HashMap<>();

    static {
        flierSortAnalyticMap.put("newest", "newest-flyers");
        flierSortAnalyticMap.put("almost_expired", "almost-expired-flyers");
        flierSortAnalyticMap.put("popular", "popular-flyers");
        flierSortAnalyticMap.put("spotlight", "recommended-flyers");
        flierSortAnalyticMap.put("alpha", "alpha-flyers");
    }

    /**
     * Offer counterpart of flierSortAnalyticMap; "popular_total_views" and "popular" both map to
     * the same analytics name.
     */
    public static HashMap<String, String> offerSortAnalyticMap = new HashMap<>();

    static {
        offerSortAnalyticMap.put("newest", "newest-offers");
        offerSortAnalyticMap.put("almost-expired", "almost-expired-offers");
        offerSortAnalyticMap.put("popular_total_views", "popular-offers");
        offerSortAnalyticMap.put("popular", "popular-offers");
        offerSortAnalyticMap.put("spotlight", "recommended-offers");
        offerSortAnalyticMap.put("alpha", "alpha-offers");
        offerSortAnalyticMap.put("relevance", "relevant-offers");
        offerSortAnalyticMap.put("lowest-price", "lowest-price-offers");
        offerSortAnalyticMap.put("highest-discount", "highest-discount-offers");
    }

    /**
     * Returns the first cached option whose alias contains the given alias, ignoring case, or null
     * when nothing is cached for the sort object or no alias matches. Matching is by substring, so
     * "popular" also matches an option with alias "popular_total_views" if that option comes first
     * in the list.
     */
    public static ModelSort findSortObject(String sortObject, String alias) {
        List<ModelSort> cash = sortOptionsCache.get(sortObject);

        if (Utility.isEmpty(cash))
            return null;

        for (ModelSort item : cash)
            if (!TextUtils.isEmpty(item.getAlias()) && item.getAlias().toLowerCase().contains(alias.toLowerCase()))
                return item;

        return null;
    }

    /**
     * Answers synchronously from the cache when an option matches; otherwise it fetches the list,
     * caches it, and answers from the callback.
     */
    public static void loadSorting(final Activity activity, String sortingObject, String alias,
                                   final ResultListener<ModelSort> callback) {
        final ModelSort cached = findSortObject(sortingObject, alias);

        if (cached == null) {
            RequestManager.getSortingOptions(activity, sortingObject, new SimpleNetCallback<List<ModelSort>>() {
                @Override
                public void onSuccess(List<ModelSort> result, int statusCode) {
                    // Results are dropped once the activity is finishing or destroyed, so in that
                    // case the listener is never called.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        if (!Utility.isEmpty(result))
                            sortOptionsCache.put(sortingObject, result);

                        // An empty result leaves the cache unchanged, but the lookup runs either
                        // way, so the callback gets null when no option matches.
                        callback.onResult(findSortObject(sortingObject, alias));
                    }
                }

                @Override
                public void onFailure(Object error, String errorMessage, int statusCode) {
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        callback.onResult(null);
                    }
                }
            });
        } else {
            callback.onResult(cached);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.sort_bottom_layout;
    }

    private void parseArgs() {
        // Missing arguments fall back to an empty bundle so the defaults below apply.
        final Bundle arguments = getArguments() != null ? getArguments() : new Bundle(1);
        sortingObject = arguments.getString("SORT_OBJECT", "flyer");
        alias = arguments.getString("ALIAS", "newest");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseArgs();

        TextView navTitle = view.findViewById(R.id.nav_title);
        navTitle.setText(App.translations().getSORTERNAVIGATIONBARTITLE());

        view.findViewById(R.id.nav_close).setOnClickListener(v -> {
            dismissAllowingStateLoss();
        });

        final RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(App.context()));
        adapter = new SortItemAdapter(this, App.context());
        // A cached list is shown at once; otherwise the list stays empty until the fetch succeeds,
        // and an empty result shows nothing and caches nothing.
        if (sortOptionsCache.containsKey(sortingObject))
            adapter.update(sortOptionsCache.get(sortingObject), alias);
        else {
            RequestManager.getSortingOptions(getActivity(), sortingObject, wrap(new SimpleNetCallback<List<ModelSort>>() {
                @Override
                public void onSuccess(List<ModelSort> result, int statusCode) {
                    if (!Utility.isEmpty(result)) {
                        adapter.update(result, alias);
                        sortOptionsCache.put(sortingObject, result);
                    }
                }
            }));
        }
        rv.setAdapter(adapter);
    }

    @Override
    public void onItemClick(ModelSort item) {
        // The current source page decides which fragment's sortingAlias changes. For flyers opened
        // from the category flyers page, only CategoryItemFragment is updated and no page view is
        // logged. From any other page, NewItemsTabFragment is updated, a page view is registered,
        // and a new current source is set with that alias.
        final ClickStreamSourceManager.ClickStreamSource clickStreamSource = ClickStreamSourceManager.getCurrentClickStreamSource();
        if ("flyer".equals(this.sortingObject)) {

            // An alias missing from the map skips analytics, but the result below is still
            // returned.
            if (flierSortAnalyticMap.containsKey(item.getAlias())) {
                final String s = flierSortAnalyticMap.get(item.getAlias());
                if (clickStreamSource.getSourcePage().equals(ClickStreamPage.CATEGORY_FLYERS)) {
                    CategoryItemFragment.sortingAlias = ClickStreamPage.Companion.getClickStreamPageBySortingAlias(s).getValue();
                } else {
                    NewItemsTabFragment.sortingAlias = ClickStreamPage.Companion.getClickStreamPageBySortingAlias(s).getValue();
                    ClickStreamHelper.registerPageView(ClickStreamPage.Companion.getClickStreamPageBySortingAlias(s), clickStreamSource);
                    ClickStreamSourceManager.createAndSetCurrentClickStreamSource(
                            ClickStreamPage.Companion.getClickStreamPageBySortingAlias(s), -1, NewItemsTabFragment.sortingAlias);
                }
            }
        }

        // Offers follow the same pattern with an extra store-offers branch; for example
        // "lowest-price" maps to "lowest-price-offers", which ClickStreamPage turns into the page
        // whose value becomes the sorting alias.
        if ("offer".equals(this.sortingObject)) {
            //register Offer/offers tab filter relevant event
            if (offerSortAnalyticMap.containsKey(item.getAlias())) {
                final String s = offerSortAnalyticMap.get(item.getAlias());
                if (clickStreamSource.getSourcePage().equals(ClickStreamPage.STORE_OFFERS)) {
                    StoreViewFragment.sortingAlias = ClickStreamPage.Companion.getClickStreamPageBySortingAlias(s).getValue();
                } else if (clickStreamSource.getSourcePage().equals(ClickStreamPage.CATEGORY_OFFERS)) {
                    CategoryItemFragment.sortingAlias = ClickStreamPage.Companion.getClickStreamPageBySortingAlias(s).getValue();
                } else {
                    NewItemsTabFragment.sortingAlias = ClickStreamPage.Companion.getClickStreamPageBySortingAlias(s).getValue();
                    ClickStreamHelper.registerPageView(ClickStreamPage.Companion.getClickStreamPageBySortingAlias(s), clickStreamSource);
                    ClickStreamSourceManager.createAndSetCurrentClickStreamSource(
                            ClickStreamPage.Companion.getClickStreamPageBySortingAlias(s), -1, NewItemsTabFragment.sortingAlias);
                }

            }
        }
        // Product keyword sorting reuses the offer map and logs a button-click event group for the
        // filters row instead of a page view.
        if ("product-keyword/offers".equals(this.sortingObject)) {
            //register Product Keyword Page filter click
            final String s = offerSortAnalyticMap.get(item.getAlias());
            TopicFragment.sortingAlias = ClickStreamPage.Companion.getClickStreamPageBySortingAlias(s).getValue();
            ClickStreamHelper.registerButtonClickEventGroup(ClickStreamName.Companion.getSortingNameForAlias(item.getAlias()),
                    ClickStreamPage.PRODUCT_KEYWORD, ClickStreamButtonLocation.PRODUCT_KEYWORD_FILTERS_ROW);
        }
        // The result carries the option's alias and display name, and it is set before the dialog
        // is dismissed.
        Bundle result = new Bundle(2);
        result.putString("SORT_STRATEGY", item.getAlias());
        result.putString("SORT_STRATEGY_NAME", item.getName());
        setResult(result);
        dismissAllowingStateLoss();
    }
}
