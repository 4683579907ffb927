/*
 * Shows one offer in a top-ten list: name, cover image, validity dates, store logo, a price whose
 * cents are drawn small and raised, a struck-through old price, and either an add button or the
 * amount already on the shopping list. bind stores the offer, whether it was opened and its list
 * amount. needsInvalidate compares those with RealmRuntime's current opened offers and shopping
 * items to tell when the row has to be bound again. Opened offers get a cover image at half
 * opacity.
 */
package nl.brabetor.app.recyclerview.viewholder;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.RealmRuntime;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.helper.DecimalSeparatorHelper;

public class TopTenOfferItemViewHolder extends BaseAddOfferViewHolder {

    private TextView titleView, priceTextView, oldPriceTextView, periodView;
    private ImageView coverImageView;
    public ImageView storeLogoView;

    // for updating
    private TypeOffer lastBoundItem;
    /**
     * Opened state and list amount as seen at the last bind, which needsInvalidate checks against
     * RealmRuntime.
     */
    private boolean lastOpenedState;
    private int lastAddedAmountState;

    /**
     * Both spans are static, so one instance of each is shared by every holder's price text.
     */
    private static RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.65f);
    private static SuperscriptSpan superscriptSpan = new SuperscriptSpan();

    public TopTenOfferItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.name);
        coverImageView = itemView.findViewById(R.id.cover_image);
        priceTextView = itemView.findViewById(R.id.prod_price);
        periodView = itemView.findViewById(R.id.act_date);
        oldPriceTextView = itemView.findViewById(R.id.prod_old_price);
        storeLogoView = itemView.findViewById(R.id.store_logo);
        addToListBtn = itemView.findViewById(R.id.add_list);
        countView = itemView.findViewById(R.id.count_view);
    }

    @Override
    public void bind(ItemTypeV2 item) {
        // Items of another type are ignored, and the views and lastBoundItem keep what they held
        // before.
        if(!(item instanceof TypeOffer))
            return;

        TypeOffer offer = (TypeOffer) item;
        lastBoundItem = offer;

        // set name
        titleView.setText(offer.name);

        // set image
        if(offer.imageData != null) {
            loadThumbImage(offer.imageData.getUrl(), coverImageView);
        } else {
            loadThumbImage(null, coverImageView);
        }

        // set validity date
        String validFromToString = offer.validPeriod != null ? offer.validPeriod.getDateDisplay(true) : "";
        // An empty period clears the old text, so a recycled view does not show a previous
        // offer's dates.
        if(!TextUtils.isEmpty(validFromToString)){
            periodView.setText(validFromToString);
        } else {
            periodView.setText("");
        }

        // set store logo
        if(offer.store != null && offer.store.getLogo_tn() != null){
            loadThumbImage(offer.store.getLogo_tn().getUrl(), storeLogoView);
        } else {
            loadThumbImage(null, storeLogoView);
        }

        // set price
        String priceString;
        // An offer price wins; the normal price is only the main price when no offer price is set.
        if( !TextUtils.isEmpty(offer.offerPrice)){
            priceString = offer.offerPrice;
        } else{
            priceString = offer.normalPrice;
        }
        if(!TextUtils.isEmpty(priceString)){
            String[] priceArray = priceString.split(DecimalSeparatorHelper.getSeparator("NL-"));
            // If the separator were ",", then "1,99" splits into "1" and "99", and the spans run
            // from index 2 to 4, drawing "99" at 65% size as superscript. Any other part count,
            // such as no separator, shows the price plain.
            if(priceArray.length == 2){
                SpannableStringBuilder sb = new SpannableStringBuilder(priceString);
                int priceDigitLength = priceArray[0].length();
                // The +1 steps over the separator, treating it as one character long.
                sb.setSpan(relativeSizeSpan, priceDigitLength+1, priceString.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.setSpan(superscriptSpan, priceDigitLength+1,priceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                priceTextView.setText(sb);
            } else{
                priceTextView.setText(priceString);
            }

            // strike old price - if provided
            if(!TextUtils.isEmpty(offer.offerPrice) && !TextUtils.isEmpty(offer.normalPrice)){
                oldPriceTextView.setText(offer.normalPrice);
                oldPriceTextView.setPaintFlags(oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else{
                oldPriceTextView.setText("");
            }
        } else{
            priceTextView.setText("");
            oldPriceTextView.setText("");
        }

        // add to shopping list/count view
        lastAddedAmountState = getListCount(offer.id);
        // A positive list amount replaces the add button with the count, shown at full opacity.
        if(lastAddedAmountState > 0){
            addToListBtn.setVisibility(View.GONE);
            countView.setVisibility(View.VISIBLE);
            countView.setAlpha(1);
            countView.setText(String.valueOf(lastAddedAmountState));
        }
        else {
            addToListBtn.setVisibility(View.VISIBLE);
            countView.setVisibility(View.GONE);
        }

        // transparent image if the offer was opened
        if(RealmRuntime.getOpenedOffers().contains(offer.getId())){
            lastOpenedState = true;
            coverImageView.setAlpha(0.5f);
        }
        else {
            lastOpenedState = false;
            coverImageView.setAlpha(1f);
        }
    }

    @Override
    public boolean needsInvalidate() {

        // Before any offer has been bound, the base class decides.
        if(lastBoundItem == null){
            return super.needsInvalidate();
        }

        // something was opened (image will become transparent)
        if(!lastOpenedState && RealmRuntime.getOpenedOffers().contains(lastBoundItem.getId())){
            return true;
        }

        //something was added to the list...
        Integer added = RealmRuntime.getShoppingItems().get(lastBoundItem.getId());
        // A missing entry counts as 0, the same as getListCount, so an item that is still absent
        // compares equal to what bind stored.
        if(added == null){
            added = 0;
        }
        // added is unboxed, so values are compared: bound with 2, now 3 on the list, the result is
        // true.
        return added != lastAddedAmountState;
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        // The store logo is put back at full opacity before this view shows another offer.
        storeLogoView.setAlpha(1f);
    }

    /**
     * Reads how many of the offer are on the shopping list, or 0 when it has no entry.
     */
    private int getListCount(int offerId){
        Integer listCount = RealmRuntime.getShoppingItems().get(offerId);
        if(listCount != null){
            return listCount;
        }
        return 0;
    }
}
