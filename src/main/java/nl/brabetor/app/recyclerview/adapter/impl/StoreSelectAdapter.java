/*
 * Lets the user pick stores by tapping rows. Each tap toggles the store's id in a selection set,
 * and the set is shown through the selected state of a favourite image. The set lives in the
 * adapter and setData does not clear it. Selections therefore persist across data swaps and are
 * read back through getSelectedItems. Each tap is also passed to the listener when one is set.
 */
package nl.brabetor.app.recyclerview.adapter.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.interfaces.AdapterItemClickListener;
import nl.brabetor.app.manager.imageLoad.ImageData;

public class StoreSelectAdapter extends RecyclerView.Adapter<StoreSelectAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView storeImage;
        private final TextView storeName;
        private final ImageView imageFavorite;

        public ViewHolder(View itemView) {
            super(itemView);
            storeImage = itemView.findViewById(R.id.imageStore);
            storeName = itemView.findViewById(R.id.textName);
            imageFavorite = itemView.findViewById(R.id.imageViewStoreFavorite);
        }
    }

    private List<TypeStore> mItems = new ArrayList<>();
    private final AdapterItemClickListener<TypeStore> listener;
    /**
     * Holds store ids rather than positions, so a selection follows the store when the list
     * changes.
     */
    private final HashSet<Integer> selectedItems = new HashSet<>();

    public StoreSelectAdapter(AdapterItemClickListener<TypeStore> listener) {
        this.listener = listener;
    }

    public void setData(List<TypeStore> items) {
        this.mItems = items;
        notifyDataSetChanged();
    }

    /**
     * Returns the live set, so changes the caller makes alter what rows show after their next
     * bind.
     */
    public HashSet<Integer> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_select_favorite, parent, false);

        ViewHolder holder = new ViewHolder(view);

        // The click listener is attached once per holder, and the position is read at click time.
        // A tap ends without action when the position is NO_POSITION, which is what the holder
        // reports while it isn't bound to a position.
        holder.itemView.setOnClickListener(
                v -> {
                    final int position = holder.getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final TypeStore item = (TypeStore) (mItems.get(position));
                    // Toggles membership, so a second tap on the same store deselects it.
                    if (selectedItems.contains(item.getId()))
                        selectedItems.remove(item.getId());
                    else
                        selectedItems.add(item.getId());

                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                    // Rebinding only this row updates its favourite image from the new selection.
                    notifyItemChanged(position);
                }
        );
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TypeStore element = (TypeStore) (mItems.get(position));
        boolean isFavorite = selectedItems.contains(element.getId());
        holder.imageFavorite.setSelected(isFavorite);
        // A store without a thumbnail logo passes a null URL to the loader.
        ImageData.picassoLoadImage(element.logoTn != null ? element.logoTn.getUrl() : null, holder.storeImage, ImageData.THUMB_SIZE, null);
        holder.storeName.setText(element.name);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
