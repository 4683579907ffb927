/*
 * Shows the categories for the user's saved city, with categories that have flyers ordered first,
 * in an AllCategoriesAdapter list. Categories are fetched by getDiscoverCategoriesExpanded, which
 * runs on invalidate and again when the activity-scoped LocationChangeViewModel reports a change.
 * Page views are recorded on resume, on un-hiding, and through a dismiss listener registered with
 * OfferFragment, but not while OfferFragment reports an offer as open, so closing the offer sheet
 * records the view instead. Clicks on flyers go to the host, and clicks on categories open a
 * CategoryItemFragment.
 */
package nl.brabetor.app.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.FeedObjectTyped;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeCategory;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.fragment.base.BaseTabFragment;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.SearchController;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.interfaces.UndoFavoriteListener;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.recyclerview.adapter.impl.AllCategoriesAdapter;
import nl.brabetor.app.recyclerview.decoration.MyDividerDecoration;
import nl.brabetor.app.recyclerview.listener.EveryThingListener;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.viewmodel.LocationChangeViewModel;

public class CategoriesFragment extends BaseTabFragment implements EveryThingListener, UndoFavoriteListener {

    private AllCategoriesAdapter adapter;
    /**
     * OfferFragment holds this listener statically, so closing the offer sheet records a
     * categories page view.
     */
    OfferFragment.BottomSheetDismissListener dismissListener = this::trackPageView;

    @Override public void invalidate() {
        super.invalidate();
        // A full reload that replaces the adapter's contents through update.
        getDiscoverCategoriesExpanded(true);
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_all_categories, container, false);

        RecyclerView rvCategories = view.findViewById(R.id.rvCategories);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());

        // The list shares the base fragment's cachePool with the adapter.
        adapter = new AllCategoriesAdapter(this, (AppCompatActivity) getActivity(), cachePool());

        rvCategories.setLayoutManager(llm);
        rvCategories.setAdapter(adapter);

        new ViewModelProvider(getActivity())
                .get(LocationChangeViewModel.class)
                .getLiveData()
                .observe(getViewLifecycleOwner(), aBoolean -> {
                    // Only a true flag triggers a reload, and only once categories are already
                    // shown; a location change before any categories are shown does nothing here.
                    if (aBoolean && adapter.getItemCount() > 0) {
                        adapter.clear();
                        getDiscoverCategoriesExpanded(true);
                    }
                });

        rvCategories.addItemDecoration(new MyDividerDecoration(getActivity(), DividerItemDecoration.VERTICAL) {
            @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        }
        );

        return view;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void onResume() {
        super.onResume();

        // The listener is registered again on every resume and visibility change, so this
        // fragment's listener is the one OfferFragment holds while it is on screen.
        OfferFragment.setDismissListener(dismissListener);

        if (!isHidden() && !OfferFragment.getIsOfferOpen()) {
            trackPageView();
        }
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        OfferFragment.setDismissListener(dismissListener);
        if (!hidden && !OfferFragment.getIsOfferOpen()) {
            trackPageView();
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();

        // The field is cleared, but OfferFragment may still hold the listener set in onResume or
        // onHiddenChanged.
        dismissListener = null;
    }

    @Override protected void configureNavBar(@NonNull View view) {
        super.configureNavBar(view);

        ((TextView) view.findViewById(R.id.bar_subtitle)).setText(SettingsLocation.getInstance(App.context()).getCityName());
        ((TextView) view.findViewById(R.id.bar_title)).setText(App.translations().getDISCOVERSEGMENTEDCONTROLCATEGORY());

        searchController = new SearchController(view, this::getChildFragmentManager, ClickStreamPage.CATEGORIES);
    }

    private void getDiscoverCategoriesExpanded(final boolean useDiffUtil) {
        RequestManager.getCategories(getActivity(), wrap(new SimpleNetCallback<FeedObjectTyped<TypeCategory>>() {
            @Override
            public void onSuccess(FeedObjectTyped<TypeCategory> t, int page) {
                // A missing adapter or an empty item list leaves the shown list untouched.
                if (adapter != null && !Utility.isEmpty(t.items)){
                    // Categories with flyers come first, empty ones are appended at the end
                    List<TypeCategory> withFeeds = new ArrayList<>();
                    int smallestPos = 0;
                    for (TypeCategory category : t.items) {
                        if (!Utility.isEmpty(category.flyers)) {
                            // smallestPos counts the empty categories at the tail, so each flyer
                            // category is inserted just before them and original order is kept in
                            // both groups: A(flyers), B(empty), C(flyers) builds [A], then [A,B],
                            // then inserts C at 2-1=1, giving [A,C,B].
                            withFeeds.add(withFeeds.size() - smallestPos, category);
                        } else {
                            smallestPos++;
                            withFeeds.add(category);
                        }
                    }

                    adapter.update(withFeeds);
                }
            }
        }));
    }

    @Override public void onItemClick(ItemTypeV2 item, int position) {
        // With no host, clicks are ignored, as are items that are neither flyers nor categories.
        if (null != hostCallback)
            if (item instanceof TypeFlier)
                hostCallback.onItemClick(item);
            else if (item instanceof TypeCategory)
                hostCallback.addFragment(CategoryItemFragment.instance(item.name, item.id, item.slug));
    }

    @Override public void onClickShowAll(FeedObject item) {

    }

    @Override
    public void onFavoriteAdd(ItemTypeV2 item, int position) {
        changeFavoriteState(item);
    }

    @Override protected void onFavoriteResult(ItemTypeV2 item) {
        // The whole list is redrawn because the favourite item's position is not tracked here.
        adapter.notifyDataSetChanged();

        if (!TextUtils.isEmpty(item.name) && hostCallback != null) {
            hostCallback.showSnackBar(item);
        }
    }

    private void trackPageView(){
        // The view is attributed to the current source first, and then this page becomes the
        // source for whatever opens next.
        ClickStreamHelper.registerPageView(ClickStreamPage.CATEGORIES, ClickStreamSourceManager.getCurrentClickStreamSource());
        ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.CATEGORIES);
    }

    @Override
    public void onUndoFavoriteChange() {
        adapter.notifyDataSetChanged();
    }
}
