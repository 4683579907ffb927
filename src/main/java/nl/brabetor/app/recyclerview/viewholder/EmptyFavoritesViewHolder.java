/*
 * Shows the empty-favorites message, filling title, description and add-a-store label from the
 * app's translation map on each bind; the bound item is ignored.
 */
package nl.brabetor.app.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.webservice.translationService.model.Map;

public class EmptyFavoritesViewHolder extends BaseViewHolder {

    private TextView titleView;
    private TextView subTitleView;
    /**
     * Public, unlike the other labels, so code outside the holder can reach the add-a-store view.
     */
    public TextView addStoreView;

    public EmptyFavoritesViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.empty_fav_title);
        subTitleView = itemView.findViewById(R.id.empty_fav_desc);
        addStoreView = itemView.findViewById(R.id.add_a_store);
    }

    @Override
    public void bind(ItemTypeV2 object) {
        // Read at bind time, so each bind uses the map App returns then instead of one cached in
        // the holder.
        Map translations = App.translations();
        titleView.setText(translations.QUICK_AND_SIMPLE);
        subTitleView.setText(translations.SAVE_FAVORITES_SAVE_MONEY);
        addStoreView.setText(translations.ADD_STORE);
    }
}
