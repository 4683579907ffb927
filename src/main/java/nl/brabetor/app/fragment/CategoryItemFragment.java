/*
 * Shows one category's flyers or offers as a grid feed, with a two-button radio group in the nav
 * bar to switch between them. invalidate reads the checked button and the sort stored for that
 * tab, sets the matching flyer or offer endpoint as the base URL and lets the grid base reload. It
 * also asks for the other tab's total so both button titles can show a number. Totals from feed
 * loads, count requests and failures are kept in two fields and written back to the buttons on
 * resume. Page views go to the click-stream helpers on resume, when the fragment becomes visible,
 * on tab changes and when an offer sheet is dismissed.
 */
package nl.brabetor.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.ModelSort;
import nl.brabetor.app.dataModel.neww.CountObject;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeCategory;
import nl.brabetor.app.fragment.base.ItemGridFragment;
import nl.brabetor.app.fragment.dialog.SortingBottomFragment;
import nl.brabetor.app.helper.AnimationUtils;
import nl.brabetor.app.helper.BundleBuilder;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.SearchController;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.network.FeedFilter;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.other.FeedItemView;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.viewtracker.ImpressionTracker;

public class CategoryItemFragment extends ItemGridFragment {

    /**
     * These prefixes are compared with getBaseUrl in onSortStrategyChanged to decide which tab a
     * new sort belongs to.
     */
    private static final String OFFERS_BASE_URL = "offers";
    private static final String FLYERS_BASE_URL = "flyers";

    private int categoryId;
    private String categoryName;
    private String categorySlug;
    private RadioGroup radioGroup;
    private FrameLayout noFlyersOrOffersContainer;
    /**
     * OfferFragment receives this listener so that closing an offer sheet registers this page view
     * again. It is nulled in onDestroy.
     */
    OfferFragment.BottomSheetDismissListener dismissListener = this::trackPageView;
    /**
     * Both tabs start on the "newest" sort, which matches the SORT_STRATEGY argument that instance
     * writes.
     */
    private final ModelSort newestSorting = new ModelSort("newest", App.translations().getSORTTYPENEW());

    private ModelSort currentFlyerSort = newestSorting;
    private ModelSort currentOfferSort = newestSorting;
    /**
     * A value of -1 means no total is known yet. onResume writes the totals back only when both
     * are no longer -1.
     */
    private int totalFliersCount = -1;
    private int totalOffersCount = -1;

    /**
     * The name, id, slug and initial sort alias go into the arguments bundle, and onCreate reads
     * them back.
     */
    public static CategoryItemFragment instance(String name, int id, String slug) {
        CategoryItemFragment f = new CategoryItemFragment();
        Bundle args = new BundleBuilder()
                .with("_name", name)
                .with("_id", id)
                .with("_slug", slug)
                .with("SORT_STRATEGY", "newest")
                .get();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSortingHeader();
        // Without arguments, the name and slug fall back to "" and the id to -1.
        categoryName = getArguments() != null ? getArguments().getString("_name") : "";
        categoryId = getArguments() != null ? getArguments().getInt("_id", -1) : -1;
        categorySlug = getArguments() != null ? getArguments().getString("_slug") : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.category_item_layout, container, false);
        noFlyersOrOffersContainer = v.findViewById(R.id.no_flyers_category_container);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tracker is bound here and unbound in onDestroyView, so the binding follows the
        // view's lifetime and not the fragment's.
        ImpressionTracker.bindImpressionTracker(getActivity(), recyclerView, ClickStreamPage.CATEGORY_FLYERS.getValue(), ClickStreamSourceSection.Companion.getCategorySourceSection(categorySlug));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ImpressionTracker.unBindImpressionTracker(getActivity(), recyclerView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener reference is dropped once the fragment is destroyed.
        dismissListener = null;
    }

    @Override
    protected void configureNavBar(View v) {
        super.configureNavBar(v);

        // Subtitle
        TextView subtitle = v.findViewById(R.id.bar_subtitle);
        if (subtitle != null)
            subtitle.setText(SettingsLocation.getInstance(App.context()).getCityName());

        // Title
        final TextView title = v.findViewById(R.id.bar_title);
        if (title != null) {
            // If no name came in the arguments, the category is fetched by id. On success the
            // title, categoryName and categorySlug are all filled in from the response.
            if (!TextUtils.isEmpty(categoryName)) {
                title.setText(categoryName);
            } else {
                RequestManager.getCategory(getActivity(), categoryId, wrap(new SimpleNetCallback<TypeCategory>() {
                    @Override
                    public void onSuccess(TypeCategory c, int page) {
                        title.setText(c.name);
                        categoryName = c.name;
                        categorySlug = c.slug;
                    }
                }, false));
            }
        }

        radioGroup = v.findViewById(R.id.radioGroup);
        final RadioButton flyersButton = radioGroup.findViewById(R.id.btn_first);
        final RadioButton offersButton = radioGroup.findViewById(R.id.btn_second);

        // isPressed separates user taps from programmatic checks when choosing the click-stream
        // source. The reload and page view run only while resumed, so a check made before onResume
        // does not start a feed load.
        radioGroup.setOnCheckedChangeListener((group, i) -> {
            if (flyersButton.isPressed()) {
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.HEADER_FLYERS.getStringValue());
            } else if (offersButton.isPressed()) {
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.HEADER_OFFERS.getStringValue());
            }

            if (isResumed()) {
                parseSortStrategy();
                trackPageView();
                invalidate();
            }
        });

        flyersButton.setText(App.translations().FLYERS);
        offersButton.setText(App.translations().OFFERS);

        // The radio group is hidden while search is open and shown again when it closes, before
        // the base behaviour runs in each case.
        searchController = new SearchController(v, this::getChildFragmentManager, ClickStreamPage.CATEGORY_FLYERS) {

            @Override
            public void openSearch(boolean triggerByUser) {
                AnimationUtils.hideViewUp(radioGroup, true);
                super.openSearch(triggerByUser);
            }

            @Override
            public void closeSearch() {
                AnimationUtils.showViewDown(radioGroup, true);
                super.closeSearch();
            }
        };
    }

    @Override
    public void onResume() {
        // No page view is sent while an offer sheet is open, because the dismiss listener reports
        // it once the sheet closes.
        if (!isHidden() && !OfferFragment.getIsOfferOpen()) {
            OfferFragment.setDismissListener(dismissListener);
            trackPageView();
        }

        // The cached totals are written back to the button titles, because the radio group may
        // belong to a freshly created view.
        if (totalFliersCount != -1 && totalOffersCount != -1) {
            updateFliersCount(totalFliersCount);
            updateOffersCount(totalOffersCount);
        }

        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden && !OfferFragment.getIsOfferOpen()) {
            OfferFragment.setDismissListener(dismissListener);
            trackPageView();
        }
    }

    @Override
    protected void onFeedObject(FeedObject feedObject) {
        // The first element decides which total the feed belongs to. A flier element updates the
        // flyer count, an offer element updates the offer count, and any other type changes
        // nothing.
        final FeedItemView viewType = FeedItemView.getFeedItemViewType((ItemTypeV2) feedObject.getElements().get(0));
        if (viewType == FeedItemView.FLIER) {
            updateFliersCount(feedObject.getTotal());
        } else if (viewType == FeedItemView.OFFER) {
            updateOffersCount(feedObject.getTotal());
        }
    }

    @Override
    protected void onFeedFail(String endpoint) {
        // An endpoint containing "flyers" sets the flyer title to 0 and shows the flyer card. Any
        // other non-empty endpoint is treated as offers. An empty or null endpoint does nothing.
        if (!TextUtils.isEmpty(endpoint)) {
            if (endpoint.contains("flyers")) {
                final TextView flyersButton = radioGroup.findViewById(R.id.btn_first);
                ViewUtil.setFliersTitle(flyersButton, 0);
                ShowNoFliersOrOffersCard(true);
            } else {
                final TextView offersButton = radioGroup.findViewById(R.id.btn_second);
                ViewUtil.setOffersTitle(offersButton, 0);
                ShowNoFliersOrOffersCard(false);
            }

        }
    }

    /**
     * Requests the offers total for the same category filter, and on success writes it to the
     * offers button title through updateOffersCount.
     */
    private void getOffersCount(FeedFilter feedFilter) {
        if (totalFliersCount >= 0) {
            return;
        }
        totalFliersCount = 0;
        RequestManager.getTotalCount(getActivity(), RequestManager.offersEndpoint(feedFilter), new SimpleNetCallback<CountObject>() {
            @Override
            public void onSuccess(CountObject countObject, int page) {
                updateOffersCount(countObject.total);
            }
        });
    }

    /**
     * Requests the flyers total for the same category filter, and on success writes it to the
     * flyers button title through updateFliersCount.
     */
    private void getFliersCount(FeedFilter feedFilter) {
        if (totalOffersCount >= 0) {
            return;
        }

        totalOffersCount = 0;
        RequestManager.getTotalCount(getActivity(), RequestManager.fliersEndpoint(feedFilter), new SimpleNetCallback<CountObject>() {
            @Override
            public void onSuccess(CountObject countObject, int page) {
                updateFliersCount(countObject.total);
            }
        });
    }

    /**
     * Stores the offers total and rewrites the second button's title through ViewUtil. It is
     * called from feed totals, count responses and onResume.
     */
    private void updateOffersCount(int totalOffers) {
        totalOffersCount = totalOffers;
        final TextView offersButton = radioGroup.findViewById(R.id.btn_second);
        ViewUtil.setOffersTitle(offersButton, totalOffersCount);
    }

    /**
     * Stores the flyers total and rewrites the first button's title through ViewUtil.
     */
    private void updateFliersCount(int totalFliers) {
        totalFliersCount = totalFliers;
        final TextView flyersButton = radioGroup.findViewById(R.id.btn_first);
        ViewUtil.setFliersTitle(flyersButton, totalFliersCount);
    }

    /**
     * Fills in the empty-state card text for the chosen tab and makes the card visible. invalidate
     * hides it again before the next load.
     */
    private void ShowNoFliersOrOffersCard(boolean showFlyers) {
        TextView NoFliersOrOffersDescription = noFlyersOrOffersContainer.findViewById(R.id.tv_no_flyers_offers);
        NoFliersOrOffersDescription.setText(getTextForCard(showFlyers));
        noFlyersOrOffersContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The card text uses the stored total, not the 0 set on the button. For example, a flyer total
     * of 3 in category "X" passes "3" and "X" to the AMOUNT_FLYERS_FOR_CONTEXT template.
     */
    private String getTextForCard(boolean showFlyers) {
        if (showFlyers) {
            return Utility.format(App.translations().AMOUNT_FLYERS_FOR_CONTEXT, Integer.toString(totalFliersCount), categoryName);
        }
        return Utility.format(App.translations().AMOUNT_OFFERS_FOR_CONTEXT, Integer.toString(totalOffersCount), categoryName);
    }

    @Override
    public void invalidate() {
        // The empty card is hidden so that a card left by an earlier failure does not stay over
        // the new load.
        noFlyersOrOffersContainer.setVisibility(View.GONE);

        FeedFilter feedFilter = new FeedFilter.Builder()
                .withCategory(categoryId)
                .build();

        // Any checked id other than btn_first takes the offers branch, including -1, which
        // RadioGroup returns when no button is checked.
        final int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
        if (checkedRadioButtonId == R.id.btn_first) {
            // The current tab's sort alias is looked up in the analytics map, then mapped to a
            // click-stream page value, which becomes sortingAlias.
            final String flyersUuid = SortingBottomFragment.flierSortAnalyticMap.get(currentFlyerSort.getAlias());
            sortingAlias = ClickStreamPage.Companion.getClickStreamPageBySortingAlias(flyersUuid).getValue();
            setBaseUrl(RequestManager.fliersEndpoint(feedFilter));
            getOffersCount(feedFilter);
        } else {
            final String offersUuid = SortingBottomFragment.offerSortAnalyticMap.get(currentOfferSort.getAlias());
            sortingAlias = ClickStreamPage.Companion.getClickStreamPageBySortingAlias(offersUuid).getValue();
            setBaseUrl(RequestManager.offersEndpoint(feedFilter));
            getFliersCount(feedFilter);
        }
        // The base reload runs after setBaseUrl, so it fetches the endpoint chosen above.
        super.invalidate();

    }

    private void trackPageView() {
        // This uses the same button test as invalidate. The page view is registered with the
        // current source first, then the source is replaced with this page and category, so the
        // next page records this one as its origin.
        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();

        if (checkedRadioButtonId == R.id.btn_first) {
            ClickStreamHelper.registerPageView(ClickStreamPage.CATEGORY_FLYERS, ClickStreamSourceManager.getCurrentClickStreamSource(), categoryId);
            ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.CATEGORY_FLYERS, categoryId);
        } else {
            ClickStreamHelper.registerPageView(ClickStreamPage.CATEGORY_OFFERS, ClickStreamSourceManager.getCurrentClickStreamSource(), categoryId);
            ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.CATEGORY_OFFERS, categoryId);
        }
    }

    @Override
    protected void onSortStrategyChanged(String alias, String title) {
        // The sort is stored per tab so that invalidate restores each tab's own sort. A base URL
        // that starts with neither prefix leaves both sorts unchanged.
        if (getBaseUrl().startsWith(FLYERS_BASE_URL)) {
            currentFlyerSort = new ModelSort(alias, title);
        } else if (getBaseUrl().startsWith(OFFERS_BASE_URL)) {
            currentOfferSort = new ModelSort(alias, title);
        }
    }
}
