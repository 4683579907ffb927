/*
 * Shows stores as check-box rows for filtering, each with a name, a logo and a separator. On bind,
 * a row's checked state is read from selectedFilterItemsIds. Every change, whether from the box or
 * from a tap on the row, goes to AdapterListener with the store id. The adapter never edits that
 * id list itself. The caller has to update it from the callback, or rebinding restores the old
 * state.
 */
package nl.brabetor.app.recyclerview.adapter.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.StoreFilterItem;
import nl.brabetor.app.manager.imageLoad.ImageData;

public class StoreFilterAdapter
        extends RecyclerView.Adapter<StoreFilterAdapter.StoreFilterViewHolder> {

    private AdapterListener listener;
    private List<StoreFilterItem> filterItems;
    /**
     * Kept as the given reference, so changes the caller makes to this list show on the next bind.
     */
    private List<Integer> selectedFilterItemsIds;

    public StoreFilterAdapter(
            AdapterListener listener,
            List<StoreFilterItem> filterItems,
            List<Integer> selectedFilterItemsIds) {
        this.listener = listener;
        this.filterItems = filterItems;
        this.selectedFilterItemsIds = selectedFilterItemsIds;
    }

    @NonNull
    @Override
    public StoreFilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_store_filter_item, parent, false);
        return new StoreFilterViewHolder(view);
    }

    /**
     * Swaps only the stores; the selected ids stay the list given to the constructor.
     */
    public void updateData(List<StoreFilterItem> filterItems) {
        this.filterItems = filterItems;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull StoreFilterViewHolder holder, int position) {
        final StoreFilterItem element = filterItems.get(position);

        String name = element.getName();
        holder.storeName.setText(name.trim());
        // A store without an image shows the placeholder; the empty load also cancels a recycled row's.
        ImageData.picassoLoadImage(element.getStoreImage() != null ? element.getStoreImage().getUrl() : null,
                holder.storeLogo, ImageData.THUMB_SIZE, null);

        boolean isChecked = selectedFilterItemsIds
                .contains(element.getId());

        // Detach the recycled row's listener so restoring the state doesn't report it for the previous item
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(isChecked);

        // The new listener captures this bind's element, so the id it reports belongs to the item
        // now shown.
        holder.checkBox.setOnCheckedChangeListener(
                (buttonView, isChecked1) ->
                        listener.onFilterCheckChangeListener(
                                element.getId(),
                                isChecked1));

        // Tapping anywhere on the row toggles the box, which fires the listener above, so both
        // paths report the same way.
        holder.itemView.setOnClickListener(
                v -> {
                    boolean b = holder.checkBox.isChecked();
                    holder.checkBox.setChecked(!b);
                });

        // Every row but the last shows the separator; with 3 stores only position 2 hides it.
        holder.separator.setVisibility(position == (filterItems.size() - 1) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return filterItems.size();
    }

    public interface AdapterListener {
        void onFilterCheckChangeListener(Integer id, boolean check);
    }

    static class StoreFilterViewHolder extends RecyclerView.ViewHolder {

        private final CheckBox checkBox;
        private final TextView storeName;
        private final ImageView storeLogo;
        private final View separator;

        public StoreFilterViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.check_box);
            storeName = itemView.findViewById(R.id.tv_store_name);
            storeLogo = itemView.findViewById(R.id.iv_store_logo);
            separator = itemView.findViewById(R.id.separator);
        }
    }
}
