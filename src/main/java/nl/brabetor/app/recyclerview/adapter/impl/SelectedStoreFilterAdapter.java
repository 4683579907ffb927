/*
 * Lists the selected store filters, one row per item showing its trimmed name and a remove button
 * that reports the item's id to AdapterListener. The list is held by reference, so the caller's
 * changes show once the adapter is notified.
 */
package nl.brabetor.app.recyclerview.adapter.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.StoreFilterItem;

public class SelectedStoreFilterAdapter extends RecyclerView.Adapter<SelectedStoreFilterAdapter.SelectedStoreFilterViewHolder> {
    private final AdapterListener listener;
    private final List<StoreFilterItem> selectedStoreFilterItems;

    public SelectedStoreFilterAdapter(AdapterListener listener, List<StoreFilterItem> storesList) {
        this.listener = listener;
        // Keeps the caller's list itself; the adapter never changes it.
        this.selectedStoreFilterItems = storesList;
    }

    @Override
    public SelectedStoreFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_selected_store_filter_item, parent, false);
        return new SelectedStoreFilterViewHolder(holder);
    }

    @Override
    public void onBindViewHolder(SelectedStoreFilterViewHolder holder, int position) {
        StoreFilterItem currentItem = selectedStoreFilterItems.get(position);
        holder.storeName.setText(currentItem.getName().trim());
        // The listener is reset on every bind and captures that bind's item, so a recycled row
        // reports the item it now shows.
        holder.removeFilterButton.setOnClickListener(view -> listener.onRemoveStoreFilterListener(currentItem.getId()));
    }

    @Override
    public int getItemCount() {
        return selectedStoreFilterItems.size();
    }

    public interface AdapterListener {
        /**
         * Receives the id of the store filter whose remove button was tapped.
         */
        void onRemoveStoreFilterListener(Integer storeFilterId);
    }

    static class SelectedStoreFilterViewHolder extends RecyclerView.ViewHolder {
        private final TextView storeName;
        private final ImageView removeFilterButton;

        public SelectedStoreFilterViewHolder(View itemView) {
            super(itemView);
            storeName = itemView.findViewById(R.id.tv_selected_store_name);
            removeFilterButton = itemView.findViewById(R.id.iv_remove_store_filter_button);
        }
    }
}
