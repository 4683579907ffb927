/*
 * Shopping-list variant of the search screen. It uses a shopping search request with offset 0 and
 * limit 25, a shopping tab layout in the app bar, and the second offer style for offer rows. Its
 * header suggestions show either an add button or the count of list entries for that topic. Adding
 * a keyword topic or favoriting an offer sets invalidateShoppingList; on view destruction, that
 * flag posts true once to the activity-scoped ChangeViewModel so observers can reload the list.
 */
package nl.brabetor.app.fragment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.SearchHit;
import nl.brabetor.app.dataModel.neww.SearchResultV2;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.helper.AddToMyListHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.other.SearchItemView;
import nl.brabetor.app.recyclerview.adapter.impl.SearchResultAdapter;
import nl.brabetor.app.recyclerview.decoration.MyDividerDecoration;
import nl.brabetor.app.service.BaseCallback;
import nl.brabetor.app.service.realmEngine.BrabetorAsyncRealm;
import nl.brabetor.app.viewmodel.ChangeViewModel;

public class SearchFragmentShopping extends SearchFragment {

    /**
     * Used for topic counts in the header and to open adding a topic; when it is null, every count
     * reads as 0.
     */
    AddToMyListHelper addToMyListHelper;
    /**
     * Marks that the shopping list may have changed during this view; it is cleared once observers
     * are notified.
     */
    private boolean invalidateShoppingList;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(App.context(), R.color.gray200));
        final int dividerHeight = ViewUtil.dpToPx(1.0F);

        // Row dividers are drawn only while a SearchResultAdapter is attached, so the suggestion
        // list gets none.
        recyclerView.addItemDecoration(new MyDividerDecoration(getActivity(), 1) {
            @Override
            protected boolean shouldDraw(View view, int parent, int itemCount) {
                return recyclerView.getAdapter() instanceof SearchResultAdapter && super.shouldDraw(view, parent, itemCount);
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The top line is drawn whatever adapter is attached: 1dp tall, gray200, full
                // width.
                super.onDraw(c, parent, state);
                // Top divider line above the list
                c.drawRect(0, 0, parent.getWidth(), dividerHeight, paint);
            }
        });

    }

    @Override
    protected void search(String query, BaseCallback<SearchResultV2> callback) {
        // Requests the first 25 results from offset 0; the base paging listener fetches later
        // pages.
        RequestManager.searchOffersAndProductsForShopping(getActivity(), query, 0, 25, callback, null);
    }

    @Override
    protected void setData(List<ItemTypeV2> data, int total) {
        SearchItemView searchView = null;
        if (!Utility.isEmpty(data)) {
            searchView = SearchItemView.figure(data.get(0));
        }
        // Offer results use the second offer style; every other type keeps the style chosen from
        // the first item.
        if (searchView == SearchItemView.OFFER) {
            searchView = SearchItemView.OFFER_STYLE_2;
        }
        resultAdapter.setData(data, total, searchView);
    }

    @Override
    protected void configureAppBarLayout(AppBarLayout appBarLayout) {
        LayoutInflater.from(appBarLayout.getContext()).inflate(R.layout.search_tab_rv_item_shopping, appBarLayout, true);
    }

    @Override
    protected void configureHeaderView(SearchHit suggestResult, LinearLayout headerContainer) {
        headerContainer.removeAllViews();
        if (suggestResult == null || Utility.isEmpty(suggestResult.items)) {
            return;
        }
        SearchHit hit = suggestResult;
        for (ItemTypeV2 item : hit.items) {
            View elementView = LayoutInflater
                    .from(headerContainer.getContext())
                    .inflate(R.layout.search_suggest_add_keyword, headerContainer, false);
            TextView titleView = elementView.findViewById(R.id.title_view);
            titleView.setText(item.name);

            View addListView = elementView.findViewById(R.id.add_list);
            TextView countView = elementView.findViewById(R.id.count_view);

            // A positive count hides the add button and shows the number; zero shows the add
            // button instead.
            int count = addToMyListHelper != null ? addToMyListHelper.findListCountForTopic(item.name) : 0;
            if (count > 0) {
                addListView.setVisibility(View.GONE);
                countView.setVisibility(View.VISIBLE);
                countView.setText(String.valueOf(count));
            } else {
                addListView.setVisibility(View.VISIBLE);
                countView.setVisibility(View.GONE);
            }

            // Tapping either the add button or the count adds the topic and saves the current
            // query to history.
            addListView.setOnClickListener(v -> onShoppingItemAddAndSaveQuery(item, addListView, countView));
            countView.setOnClickListener(v -> onShoppingItemAddAndSaveQuery(item, addListView, countView));
            elementView.setOnClickListener((v) -> {
                ClickStreamSourceManager.INSTANCE.updateClickStreamSource(ClickStreamSourceSection.Companion.getSearchBarSourceSection(hit.handle) , hit.items.indexOf(item)+1);
                 onItemClick(item, hit.items.indexOf(item));
            });
            headerContainer.addView(elementView);
        }
    }

    private void onShoppingItemAddAndSaveQuery(ItemTypeV2 item, View addListView, TextView countView) {
        onShoppingItemAdd(item, addListView, countView);
        BrabetorAsyncRealm.saveSearchQuery(getCurrentQuery());

    }

    private void onShoppingItemAdd(ItemTypeV2 topic, View addListView, TextView countView) {
        // Only keyword topics can be added; other types do nothing here, though the caller still
        // saves the query.
        if (topic instanceof TypeKeyword) {
            invalidateShoppingList = true;
            addToMyListHelper.open(topic, addListView, countView, false, false);
        }
    }

    @Override
    public void onFavoriteAdd(ItemTypeV2 item, int pos) {
        // Only offers mark the shopping list stale; the base handler runs afterwards.
        if (item instanceof TypeOffer) {
            invalidateShoppingList = true;
        }
        super.onFavoriteAdd(item, pos);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The flag is reset before posting, so each view lifetime notifies at most once; without
        // an activity, the flag stays set.
        if (getActivity() != null
                && invalidateShoppingList) {
            invalidateShoppingList = false;
            ChangeViewModel changeViewModel = new ViewModelProvider(getActivity()).get(ChangeViewModel.class);
            changeViewModel.getListChangeViewModel().setValue(true);
        }
    }
}
