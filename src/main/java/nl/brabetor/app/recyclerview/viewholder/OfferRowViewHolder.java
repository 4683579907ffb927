/*
 * Binds a TypeOffer into a list row showing the name, thumbnail, store name, a price line and the
 * add-to-list controls inherited from BaseAddOfferViewHolder. bind remembers the item and the list
 * count it displayed. needsInvalidate then compares that count with the amount stored in
 * RealmRuntime's shopping items, so the row can be rebound once the amount changes.
 */
package nl.brabetor.app.recyclerview.viewholder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.RealmRuntime;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.helper.AddToMyListHelper;
import nl.brabetor.app.other.AngleStrikeThruSpan;
import nl.brabetor.app.views.ShopCountViewHelper;

public class OfferRowViewHolder extends BaseAddOfferViewHolder {

  private TextView titleView;
  private TextView storeNameView;
  private ImageView coverImageView;
  private TextView priceTextView;

  private ItemTypeV2 lastBoundItem;
  /**
   * The count shown at the last bind; 0 means the add button was shown instead of a count.
   */
  private int lastAddedAmountState = 0;

  public OfferRowViewHolder(View itemView, boolean inUntilVisibility) {
    super(itemView);
    titleView = itemView.findViewById(R.id.offer_name);
    storeNameView = itemView.findViewById(R.id.store_name);
    coverImageView = itemView.findViewById(R.id.cover_image);
    priceTextView = itemView.findViewById(R.id.prod_price);
    // shopCountViewHelper is inherited from the base class; the constructor flag is passed
    // straight into it.
    shopCountViewHelper = new ShopCountViewHelper(inUntilVisibility);
  }

  @Override
  public void bind(ItemTypeV2 item) {
    // The item must be a TypeOffer; any other type throws ClassCastException.
    TypeOffer typeOffer = (TypeOffer) item;
    lastBoundItem = item;
    titleView.setText(typeOffer.name);
    if (typeOffer.imageData != null) {
      loadThumbImage(typeOffer.imageData.getUrl(), coverImageView);
    } else {
      loadThumbImage(null, coverImageView);
    }

    storeNameView.setText(typeOffer.store != null ? typeOffer.store.getName() : "");

    if (!TextUtils.isEmpty(typeOffer.offerPrice) && !TextUtils.isEmpty(typeOffer.normalPrice)) {
      // With offerPrice "€1,99" and normalPrice "€2,49" the text is "€1,99  €2,49", and the span
      // starts at 5 + 2 = 7, so only the normal price is struck through.
      SpannableStringBuilder str = new SpannableStringBuilder(typeOffer.offerPrice + "  " + typeOffer.normalPrice);
      str.setSpan(AngleStrikeThruSpan.INSTANCE, typeOffer.offerPrice.length() + 2, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      priceTextView.setText(str);
    } else if (!TextUtils.isEmpty(typeOffer.offerPrice)) {
      priceTextView.setText(typeOffer.offerPrice);
    } else if (!TextUtils.isEmpty(typeOffer.normalPrice)) {
      priceTextView.setText(typeOffer.normalPrice);
    } else {
      // Clearing the text keeps a recycled row from showing the previous offer's price.
      priceTextView.setText("");
    }

    // A count above zero swaps the add button for the count view. Alpha is forced to 1 so the
    // count is fully visible whatever alpha the view had before.
    lastAddedAmountState = AddToMyListHelper.getListCountForOffer(typeOffer.id);
    if (lastAddedAmountState > 0) {
      addToListBtn.setVisibility(View.GONE);
      countView.setVisibility(View.VISIBLE);
      countView.setAlpha(1f);
      countView.setText(String.valueOf(lastAddedAmountState));
    } else {
      addToListBtn.setVisibility(View.VISIBLE);
      countView.setVisibility(View.GONE);
    }
  }

  @Override
  public boolean needsInvalidate() {
    // Before the first bind there is no id to look up, so the base class decides.
    if (lastBoundItem == null)
      return super.needsInvalidate();

    // A missing entry counts as 0. The Integer unboxes in the comparison below, so values are
    // compared, not references. For example, 2 shown and 3 stored gives true.
    Integer amount = (Integer) RealmRuntime.getShoppingItems().get(lastBoundItem.getId());
    if (amount == null) {
      amount = 0;
    }

    return amount != lastAddedAmountState;
  }
}
