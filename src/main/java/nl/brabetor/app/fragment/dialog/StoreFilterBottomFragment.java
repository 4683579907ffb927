/*
 * Bottom-sheet filter that lets the user tick stores in a searchable list and returns the ticked
 * store ids. The caller supplies the items and preselected ids through setStoreFilter and
 * setSelectedFilters before the view is built; both fields keep the passed lists, and checkbox
 * changes edit the selected-id list in place. Typing in the search field swaps in a new adapter
 * over a name-filtered subset that shares the same selected list, so ticks survive filtering. The
 * show-results button returns that list under SELECTED_STORE_IDS_KEY, while the close button
 * dismisses without setting a result.
 */
package nl.brabetor.app.fragment.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.StoreFilterItem;
import nl.brabetor.app.fragment.base.BaseSwappableFragment;
import nl.brabetor.app.recyclerview.adapter.impl.StoreFilterAdapter;

public class StoreFilterBottomFragment extends BaseSwappableFragment {

    /**
     * Bundle key under which setResultAndClose stores the selected ids.
     */
    public static final String SELECTED_STORE_IDS_KEY = "store_ids";

    private ArrayList<Integer> selectedStoreIds = new ArrayList<>();
    private ArrayList<StoreFilterItem> storeFilterItems = new ArrayList<>();
    private StoreFilterAdapter storeFilterAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentBackground(true);
    }

    /**
     * Adds or removes the store id as its checkbox toggles; every adapter built here shares this
     * listener and list, so a store ticked in a filtered view stays selected after the filter is
     * cleared.
     */
    StoreFilterAdapter.AdapterListener checkChangeListener = (storeId, isChecked) -> {
        if (isChecked)
            selectedStoreIds.add(storeId);
        else
            selectedStoreIds.remove(storeId);

    };

    @Override
    public int getLayoutId() {
        return R.layout.store_filter_bottom_layout;
    }

    /**
     * Call before onViewCreated; this list is used directly as the unfiltered source for the
     * adapter and for searches.
     */
    public void setStoreFilter(ArrayList<StoreFilterItem> storeFilterItems) {
        this.storeFilterItems = storeFilterItems;
    }

    /**
     * Replaces the default empty list; the caller's list is the one edited and later returned.
     */
    public void setSelectedFilters(ArrayList<Integer> selectedStoreIds) {
        this.selectedStoreIds = selectedStoreIds;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        ((TextView) view.findViewById(R.id.nav_title)).setText(App.translations().FILTER);
        view.findViewById(R.id.nav_close).setOnClickListener(v -> dismissAllowingStateLoss());

        TextView showResultsButton = view.findViewById(R.id.tv_show_results_button);
        showResultsButton.setText(App.translations().SHOW_RESULTS);
        showResultsButton.setOnClickListener(v -> setResultAndClose());

        final RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(App.context()));
        storeFilterAdapter = new StoreFilterAdapter(checkChangeListener, storeFilterItems, selectedStoreIds);
        rv.setAdapter(storeFilterAdapter);

        EditText searchField = view.findViewById(R.id.et_search_field_store_filters);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field restores the full list with a fresh adapter.
                if (s.length() == 0) {
                    rv.setAdapter(new StoreFilterAdapter(checkChangeListener, storeFilterItems, selectedStoreIds));
                    return;
                }

                // Whitespace-only text keeps whatever list is currently shown.
                if (s.toString().trim().isEmpty()) {
                    return;
                }

                // Case-insensitive substring match on the store name; for example, typing " al "
                // keeps an item named "Alma".
                String searchText = s.toString().trim().toLowerCase();
                ArrayList<StoreFilterItem> filteredItems = new ArrayList<>();
                for (int i = 0; i < storeFilterItems.size(); i++) {
                    StoreFilterItem currentItem = storeFilterItems.get(i);
                    if (currentItem.getName().toLowerCase().contains(searchText))
                        filteredItems.add(currentItem);
                }

                rv.setAdapter(new StoreFilterAdapter(checkChangeListener, filteredItems, selectedStoreIds));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setResultAndClose() {
        Bundle result = new Bundle(1);
        // The same list instance that the checkboxes edited is returned.
        result.putIntegerArrayList(SELECTED_STORE_IDS_KEY, selectedStoreIds);
        setResult(result);
        dismissAllowingStateLoss();
    }
}
