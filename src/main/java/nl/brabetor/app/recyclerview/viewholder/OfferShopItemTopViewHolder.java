/*
 * Binds one TypeOffer into a detail block showing its name, image, store, a main price with the
 * normal price beside it, the validity dates and a disclaimer that names the store. Price strings
 * pass through modifyPrice before PriceTextView.initValues receives them.
 */
package nl.brabetor.app.recyclerview.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.views.PriceTextView;

public class OfferShopItemTopViewHolder extends RecyclerView.ViewHolder {

  private TextView titleView;
  private TextView storeNameView;
  private ImageView coverImageView;
  private TextView offerDescView;
  private PriceTextView priceTextView;
  private TextView normalPriceView;
  private TextView dateView;

  public OfferShopItemTopViewHolder(View itemView) {
    super(itemView);
    titleView = itemView.findViewById(R.id.offer_name);
    storeNameView = itemView.findViewById(R.id.store_name);
    coverImageView = itemView.findViewById(R.id.cover_image);
    priceTextView = itemView.findViewById(R.id.prod_price);
    normalPriceView = itemView.findViewById(R.id.prod_normal_price);
    dateView = itemView.findViewById(R.id.valid_date_txt);
    offerDescView = itemView.findViewById(R.id.offer_desc);
  }

  public void bind(TypeOffer typeOffer) {
    // A null offer leaves every view as it was.
    if (typeOffer == null)
      return;

    titleView.setText(typeOffer.name);
    // Without image data loadThumbImage is not called, so the image view keeps whatever it already
    // showed.
    if (typeOffer.imageData != null) {
      BaseViewHolder.loadThumbImage(typeOffer.imageData.getUrl(), coverImageView);
    }

    storeNameView.setText(typeOffer.store != null ? typeOffer.store.getName() : "");

    // The offer price takes precedence and the normal price is then shown next to it. When only a
    // normal price exists, it becomes the main price and the second view is hidden.
    if (!TextUtils.isEmpty(typeOffer.offerPrice)) {
      priceTextView.initValues(modifyPrice(typeOffer.offerPrice));
      normalPriceView.setVisibility(View.VISIBLE);
      normalPriceView.setText(typeOffer.normalPrice);
    } else if (!TextUtils.isEmpty(typeOffer.normalPrice)) {
      priceTextView.initValues(modifyPrice(typeOffer.normalPrice));
      normalPriceView.setVisibility(View.GONE);
    } else {
      normalPriceView.setVisibility(View.GONE);
      priceTextView.setVisibility(View.GONE);
    }

    // With no valid period the date text is cleared to an empty string.
    dateView.setText(typeOffer.validPeriod != null ? typeOffer.validPeriod.getDateDisplay(true) : "");

    // The store name fills both format arguments of the disclaimer; without a store the disclaimer
    // text is left unchanged.
    if (typeOffer.store != null)
      offerDescView.setText(Utility.format(App.translations().OFFER_PRICE_DISCLAIMER_APP, typeOffer.store.getName(), typeOffer.store.getName()));

  }

  // Puts a single space between the leading currency prefix and the amount.
  private String modifyPrice(String value) {
    // For "€12,99", splitting on the leading non-digits gives ["", "12,99"], so the prefix "€" is
    // trimmed and the result is "€ 12,99". A value that starts with a digit splits into one part
    // and is returned unchanged. indexOf finds the right spot because the prefix holds no digits
    // while price starts with one.
    String resultString = value;
    String[] split = value.split("^\\D*");
    if(split.length == 2) {
      String price = split[1];
      int i = value.indexOf(price);
      String newPriceString = value.substring(0, i).trim();
      resultString = newPriceString + " " + price;
    }

    return resultString;
  }
}
