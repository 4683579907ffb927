/*
 * Fills a store row from a TypeStore with the logo thumbnail, the name and a heart icon. The heart
 * is filled when the store's id is among the favourite store ids from RealmRuntime, and the
 * favourite state is only refreshed when bind runs again.
 */
package nl.brabetor.app.recyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import nl.brabetor.app.R;
import nl.brabetor.app.RealmRuntime;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeStore;

public class StoreViewHolder extends BaseViewHolder {

    ImageView storeLogoView;
    TextView storeNameView;
    public ImageView storeFavoriteButton;

    public StoreViewHolder(View itemView) {
        super(itemView);

        storeLogoView = itemView.findViewById(R.id.feed_store_image);
        storeNameView = itemView.findViewById(R.id.feed_store_name);
        storeFavoriteButton = itemView.findViewById(R.id.feed_store_fav);
    }

    @Override
    public void bind(ItemTypeV2 item) {
        // Any other ItemTypeV2 subtype passed here fails with a ClassCastException.
        TypeStore store = (TypeStore) item;

        // Load image and set to store logo image view
        if(store.logoTn != null){
            String logoThumb = store.logoTn.getUrl();
            loadThumbImage(logoThumb, storeLogoView);
        } else {
            // A store without a logo still goes through loadThumbImage, with null as the address,
            // instead of skipping the call.
            loadThumbImage(null, storeLogoView);
        }

        storeNameView.setText(store.name);

        // Both branches set a drawable, so a reused row never keeps the heart of the store it
        // showed before.
        if(RealmRuntime.getFavoriteStoreIds().contains(item.id)) {
            storeFavoriteButton.setImageDrawable(AppCompatResources.getDrawable(itemView.getContext(), R.drawable.ic_heart_fill));
        } else {
            storeFavoriteButton.setImageDrawable(AppCompatResources.getDrawable(itemView.getContext(), R.drawable.ic_heart_stroke_gray));
        }
    }
}
