/*
 * Shows an item grid that switches between a flyers feed and an offers feed through a radio group
 * in the nav bar, and keeps a separate sort for each feed. invalidate reads the checked button,
 * applies that feed's sort and base URL, then reloads through the superclass. The radio listener,
 * selectTab and location changes all reach invalidate. trackPageView maps the current feed's sort
 * alias to an analytics page name, records a click-stream page view and points the search
 * controller at that page. configureNavBar must run before invalidate or trackPageView, because
 * both read radioGroup without a null check.
 */
package nl.brabetor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.LocationActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.RequestCodes;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.ModelSort;
import nl.brabetor.app.fragment.base.ItemGridFragment;
import nl.brabetor.app.fragment.dialog.SortingBottomFragment;
import nl.brabetor.app.helper.AnimationUtils;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.SearchController;
import nl.brabetor.app.helper.Translation;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.viewmodel.LocationChangeViewModel;
import nl.brabetor.app.viewtracker.ImpressionTracker;

public class NewItemsTabFragment extends ItemGridFragment implements View.OnClickListener {

    private RadioGroup radioGroup;
    private TextView locationView;
    /**
     * Sort for the flyers feed, starting at "newest"; selectTab and onSortStrategyChanged replace
     * it, and invalidate reapplies it.
     */
    private ModelSort currentFlierSort = new ModelSort("newest", App.translations().getSORTTYPENEW());
    /**
     * Sort for the offers feed, starting at "spotlight", kept apart from the flyers sort so each
     * tab keeps its own choice when switching.
     */
    private ModelSort currentOfferSort = new ModelSort("spotlight", App.translations().getSORTTYPESPOTLIGHT());
    private static final String FLIERS_BASE_URL = "flyers";
    private static final String OFFERS_BASE_URL = "offers";
    /**
     * Last analytics page name computed by trackPageView; onSortStrategyChanged falls back to it
     * when the base URL matches neither feed.
     */
    private String page;

    /**
     * Given to OfferFragment so that dismissing its bottom sheet records this page view again.
     */
    OfferFragment.BottomSheetDismissListener dismissListener = this::trackPageView;

    /**
     * Set by trackPageView; the delayed check in onResume skips its own tracking when it is set.
     * onPause and a location click clear it so the next resume tracks again.
     */
    private boolean isPageTracked = false;

    @Override
    public Bundle createArguments() {
        Bundle args = new Bundle(1);
        // Starts the grid on the same "newest" strategy as the default flyer sort.
        args.putString("SORT_STRATEGY", "newest");
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSortingHeader();
        LocationChangeViewModel locationChangeViewModel = new ViewModelProvider(getActivity()).get(LocationChangeViewModel.class);
        // With the fragment as lifecycle owner, changes arrive only while it is active. A true
        // value refreshes the city label when the view exists, then reloads the feed for the new
        // location.
        locationChangeViewModel.getLiveData().observe(this, isChanged -> {
            if (isChanged) {
                if (locationView != null)
                    locationView.setText(SettingsLocation.cityName());
                invalidate();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(sortStrategy)) {
            // Uses the analytic name from the flyer map when it has one, otherwise the raw
            // strategy, for both tracker labels.
            String sortType = SortingBottomFragment.flierSortAnalyticMap.containsKey(sortStrategy) ? SortingBottomFragment.flierSortAnalyticMap.get(sortStrategy) : sortStrategy;
            ImpressionTracker.bindImpressionTracker(getActivity(), recyclerView, sortType, sortType);
        }
        OfferFragment.setDismissListener(dismissListener);
        // Waits 500 ms so that a page view already recorded during resume, for example by
        // selectTab, is not counted twice. The flag is then cleared either way for the next
        // resume.
        new Handler().postDelayed(() -> {
            if (!isPageTracked) {
                trackPageView();
            }
            isPageTracked = false;
        }, 500);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            OfferFragment.setDismissListener(dismissListener);
            // Under show/hide transactions onResume is not called again, so becoming visible
            // records the page view here.
            trackPageView();
        }
    }

    /**
     * Uses the offers sort when the second button is checked and the flyers sort otherwise,
     * including when nothing is checked. A missing map entry falls back to "newest-offers" or
     * "newest-flyers". The view is registered against the current source before that source is
     * replaced with this page, so it is credited to where the user came from.
     */
    public void trackPageView() {
        isPageTracked = true;
        if (radioGroup.getCheckedRadioButtonId() == R.id.btn_second) {
            String currentFlierSortAlias = currentOfferSort.getAlias();
            page = SortingBottomFragment.offerSortAnalyticMap.containsKey(currentFlierSortAlias) ? SortingBottomFragment.offerSortAnalyticMap.get(currentFlierSortAlias) : "newest-offers";
        } else {
            String currentFlierSortAlias = currentFlierSort.getAlias();
            page = SortingBottomFragment.flierSortAnalyticMap.containsKey(currentFlierSortAlias) ? SortingBottomFragment.flierSortAnalyticMap.get(currentFlierSortAlias) : "newest-flyers";
        }
        searchController.setPageSearchingOn(ClickStreamPage.Companion.getClickStreamPageBySortingAlias(page));
        ClickStreamHelper.registerPageView(ClickStreamPage.Companion.getClickStreamPageBySortingAlias(page), ClickStreamSourceManager.getCurrentClickStreamSource());
        ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.Companion.getClickStreamPageBySortingAlias(page), -1, ClickStreamPage.Companion.getClickStreamPageBySortingAlias(page).getValue());
        sortingAlias = page;
    }

    /**
     * Tab 0 stores the flyers sort and tab 1 stores the offers sort. Checking a button that is not
     * yet checked fires the radio listener, which reloads only while the fragment is resumed. If
     * the button is already checked, invalidate is called directly so the new sort still takes
     * effect.
     */
    public void selectTab(int tab, ModelSort sort) {
        if (radioGroup != null) {
            if (tab == 0) {
                currentFlierSort = sort;
            } else if (tab == 1) {
                currentOfferSort = sort;
            }
            if (tab == 0 && radioGroup.getCheckedRadioButtonId() != R.id.btn_first)
                radioGroup.check(R.id.btn_first);
            else if (tab == 1 && radioGroup.getCheckedRadioButtonId() != R.id.btn_second)
                radioGroup.check(R.id.btn_second);
            else
                invalidate();
        }
        trackPageView();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_tab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onSortStrategyChanged(String sortStrategy, String sortLabel) {
        // Starts from the last tracked page so an unknown base URL keeps the previous search page.
        String page = this.page;
        if (FLIERS_BASE_URL.equals(getBaseUrl())) {
            currentFlierSort = new ModelSort(sortStrategy, sortLabel);
            String sortType = sortStrategy;
            if (SortingBottomFragment.flierSortAnalyticMap.containsKey(sortStrategy)) {
                sortType = SortingBottomFragment.flierSortAnalyticMap.get(sortStrategy);
            }
            // Rebinds the impression tracker so flyer impressions carry the new sort type; the
            // offers branch leaves the tracker as it is.
            ImpressionTracker.unBindImpressionTracker(getActivity(), recyclerView);
            ImpressionTracker.bindImpressionTracker(getActivity(), recyclerView, sortType, sortType);
            page = sortType;
        } else if (OFFERS_BASE_URL.equals(getBaseUrl())) {
            currentOfferSort = new ModelSort(sortStrategy, sortLabel);
            String sortType = sortStrategy;
            if (SortingBottomFragment.offerSortAnalyticMap.containsKey(sortStrategy)) {
                sortType = SortingBottomFragment.offerSortAnalyticMap.get(sortStrategy);
            }
            page = sortType;
        }
        searchController.setPageSearchingOn(ClickStreamPage.Companion.getClickStreamPageBySortingAlias(page));
    }

    @Override
    protected boolean shouldShowDecorationsWhenEmpty() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ImpressionTracker.unBindImpressionTracker(getActivity(), recyclerView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so the delayed check in the next onResume records a view unless something else
        // does first.
        isPageTracked = false;
        ImpressionTracker.unBindImpressionTracker(getActivity(), recyclerView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissListener = null;
    }

    @Override
    protected void configureNavBar(View root) {
        super.configureNavBar(root);
        locationView = root.findViewById(R.id.location_name);
        locationView.setText(SettingsLocation.getInstance(App.context()).getCityName());
        locationView.setOnClickListener(this);

        radioGroup = root.findViewById(R.id.radioGroup);
        RadioButton rdFlyers = radioGroup.findViewById(R.id.btn_first);
        RadioButton rdOffers = radioGroup.findViewById(R.id.btn_second);

        // isPressed is true only for a user tap, so a programmatic check from selectTab neither
        // updates the click-stream source nor tracks here. A reload also requires the fragment to
        // be resumed and a button to be checked, since a cleared group reports -1. Tracking runs
        // before invalidate.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            boolean sourceChanged = rdFlyers.isPressed() || rdOffers.isPressed();
            boolean updateFlyerFeed = isResumed() && checkedId != -1;
            if (rdFlyers.isPressed()) {
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.HEADER_FLYERS.getStringValue());
            } else if (rdOffers.isPressed()) {
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.HEADER_OFFERS.getStringValue());
            }
            if (sourceChanged && updateFlyerFeed) {
                trackPageView();
            }
            if (updateFlyerFeed)
                invalidate();
        });

        ((TextView) root.findViewById(R.id.app_bar_title)).setText(Translation.INSTANCE.getMainTabTitle("new"));
        rdFlyers.setText(App.translations().FLYERS);
        rdOffers.setText(App.translations().OFFERS);

        // Starts on the NEW page; trackPageView later repoints it, and the radio group is hidden
        // while search is open.
        searchController = new SearchController(root, this::getChildFragmentManager, ClickStreamPage.NEW) {
            @Override
            public void openSearch(boolean animate) {

                AnimationUtils.hideViewUp(radioGroup, true);
                super.openSearch(animate);
            }

            @Override
            public void closeSearch() {
                AnimationUtils.showViewDown(radioGroup, true);
                super.closeSearch();
            }
        };

    }

    @Override
    public void invalidate() {
        // With no button checked it returns without reloading. Sort and base URL are both set
        // before super.invalidate so the reload uses them.
        String baseUrl = null;
        if (radioGroup.getCheckedRadioButtonId() == R.id.btn_first) {
            baseUrl = FLIERS_BASE_URL;
            setSortStrategy(currentFlierSort.getAlias(), currentFlierSort.getName());
        } else if (radioGroup.getCheckedRadioButtonId() == R.id.btn_second) {
            baseUrl = OFFERS_BASE_URL;
            setSortStrategy(currentOfferSort.getAlias(), currentOfferSort.getName());
        } else {
            return;
        }
        setBaseUrl(baseUrl);
        super.invalidate();
    }

    @Override
    public void onClick(View v) {
        if (v == locationView) {
            ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.CLICK.getStringValue());
            // Started through the activity, so the activity receives the result. isPageTracked is
            // cleared so the resume after returning records a view.
            getActivity().startActivityForResult(new Intent(getActivity(), LocationActivity.class), RequestCodes.OPEN_LOCATIONS_CODE);
            isPageTracked = false;
        }
    }

}
