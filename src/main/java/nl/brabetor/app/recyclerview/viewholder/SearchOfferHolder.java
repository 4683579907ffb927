/*
 * Binds a TypeOffer search result into a row showing its name, thumbnail and store. The price view
 * shows the offer price when there is one, otherwise the normal price, and is hidden when neither
 * exists.
 */
package nl.brabetor.app.recyclerview.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeOffer;

public class SearchOfferHolder extends BaseViewHolder {

  TextView titleView;
  private TextView storeNameView;
  ImageView coverImageView;
  TextView priceTextView;

  public SearchOfferHolder(View itemView) {
    super(itemView);
    titleView = itemView.findViewById(R.id.offer_name);
    storeNameView = itemView.findViewById(R.id.store_name);
    coverImageView = itemView.findViewById(R.id.cover_image);
    priceTextView = itemView.findViewById(R.id.prod_price);
  }

  @Override
  public void bind(ItemTypeV2 item) {
    // The item must be a TypeOffer; any other type throws ClassCastException.
    TypeOffer typeOffer = (TypeOffer) item;
    titleView.setText(typeOffer.name);
    if (typeOffer.imageData != null) {
      loadThumbImage(typeOffer.imageData.getUrl(), coverImageView);
    } else {
      loadThumbImage(null, coverImageView);
    }
    // A missing store clears the store name instead of keeping the previous row's text.
    storeNameView.setText(typeOffer.store != null ? typeOffer.store.getName() : "");
    // Both price branches set VISIBLE again, so a recycled row whose price view was hidden shows
    // its price once more.
    if (!TextUtils.isEmpty(typeOffer.offerPrice)) {
      priceTextView.setVisibility(View.VISIBLE);
      priceTextView.setText(typeOffer.offerPrice);
    } else if (!TextUtils.isEmpty(typeOffer.normalPrice)) {
      priceTextView.setVisibility(View.VISIBLE);
      priceTextView.setText(typeOffer.normalPrice);
    } else {
      priceTextView.setVisibility(View.GONE);
    }
  }
}
