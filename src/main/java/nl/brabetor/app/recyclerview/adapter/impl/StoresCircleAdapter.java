/*
 * Shows stores as round logo thumbnails with names under them. The list only grows through
 * addItems, and a tap on a logo passes the store at the tapped position to the StoreListener, if
 * one was given.
 */
package nl.brabetor.app.recyclerview.adapter.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.manager.imageLoad.ImageData;
import nl.brabetor.app.manager.imageLoad.StoreCircleTransform;

public class StoresCircleAdapter extends RecyclerView.Adapter<StoresCircleAdapter.ViewHolder> {

    private List<TypeStore> items = new ArrayList<>();
    private StoreListener storeListener;
    private StoreCircleTransform storeCircleTransform;

    public StoresCircleAdapter(StoreListener storeListener) {
        this.storeListener = storeListener;
        storeCircleTransform = new StoreCircleTransform();
    }

    /**
     * Appends without removing duplicates, then redraws the whole list.
     */
    public void addItems(List<TypeStore> storeList) {
        this.items.addAll(storeList);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StoresCircleAdapter.ViewHolder viewHolder = new StoresCircleAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.store_image_item, parent, false));
        // set click listener
        viewHolder.imageView.setOnClickListener(v -> {
            // Taps on a holder that is no longer bound are ignored.
            if (viewHolder.getBindingAdapterPosition() == ListView.INVALID_POSITION) return;
            if (storeListener != null) {
                storeListener.onStoreClicked((TypeStore) items.get(viewHolder.getBindingAdapterPosition()));
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TypeStore cardInfo = items.get(position);
        // Starts as an empty string so a missing logo falls into the clear branch below. A null
        // URL from getUrl goes there too.
        String imageUrl = "";
        if (cardInfo.logoTn != null) {
            imageUrl = cardInfo.logoTn.getUrl();
        }

        // The logo is cropped to a circle and scaled to fit a THUMB_SIZE square. onlyScaleDown
        // keeps smaller logos at their own size.
        if (imageUrl != null && imageUrl.trim().length() > 0)
            Picasso.get()
                    .load(imageUrl)
                    .transform(storeCircleTransform)
                    .resize(ImageData.THUMB_SIZE, ImageData.THUMB_SIZE)
                    .centerInside()
                    .onlyScaleDown()
                    .into(holder.imageView);
        else {
            // Cancelling stops an earlier load for this recycled view from later filling it with
            // another store's logo.
            Picasso.get().cancelRequest(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }

        holder.titleView.setText(cardInfo.name);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView titleView;

        ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image_view);
            titleView = itemView.findViewById(R.id.title_view);
        }
    }

    interface StoreListener {
        void onStoreClicked(TypeStore cardInfo);
    }
}
