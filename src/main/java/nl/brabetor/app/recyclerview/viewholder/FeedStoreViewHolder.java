/*
 * Binds a store to a feed row: thumbnail logo, name, and a heart that is filled when the store id
 * is among RealmRuntime's favorite store ids. The name and favorite views are optional and skipped
 * when the layout lacks them. The item must be a TypeStoreSimple.
 */
package nl.brabetor.app.recyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import nl.brabetor.app.R;
import nl.brabetor.app.RealmRuntime;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;

public class FeedStoreViewHolder extends BaseViewHolder {

    private ImageView storeLogoView;
    private TextView storeNameView;
    public ImageView storeFavoriteButton;

    public FeedStoreViewHolder(View view) {
        super(view);
        this.storeLogoView = view.findViewById(R.id.feed_store_image);
        this.storeNameView = view.findViewById(R.id.feed_store_name);
        this.storeFavoriteButton = view.findViewById(R.id.feed_store_fav);
    }

    @Override
    public void bind(ItemTypeV2 itemType) {
        TypeStoreSimple store = (TypeStoreSimple) itemType;
        // Without logoTn the loader is still called, with a null url.
        if (store.logoTn != null) {
            loadThumbImage(store.logoTn.getUrl(), this.storeLogoView);
        } else {
            loadThumbImage(null, this.storeLogoView);
        }
        if (this.storeNameView != null) {
            this.storeNameView.setText(store.name);
        }
        if (this.storeFavoriteButton != null) {
            // Favorite state is read at bind time; a later change only shows after the row is
            // bound again.
            if (RealmRuntime.getFavoriteStoreIds().contains(itemType.id)) {
                this.storeFavoriteButton.setImageDrawable(AppCompatResources.getDrawable(this.itemView.getContext(), R.drawable.ic_heart_fill));
                // The early return keeps the stroke icon from replacing the filled one.
                return;
            }
            this.storeFavoriteButton.setImageDrawable(AppCompatResources.getDrawable(this.itemView.getContext(), R.drawable.ic_heart_stroke_gray));
        }
    }
}
