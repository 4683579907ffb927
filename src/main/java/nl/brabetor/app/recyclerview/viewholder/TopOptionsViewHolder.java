/*
 * Heads a shopping-list item editor with the item's name, a product count with plus and minus
 * buttons, and a two-line text about found offers. The count starts at item.amount and is kept
 * only in this holder; callers read it through getAmount. At 1 the minus button turns into a trash
 * icon, and pressing it there runs dltOffers and hides the count and minus button. updateTextView
 * rewrites the offers text whenever it is called.
 */
package nl.brabetor.app.recyclerview.viewholder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.TypeShopListItem;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.webservice.translationService.model.Map;

public class TopOptionsViewHolder extends RecyclerView.ViewHolder {

    /**
     * The translation map is fetched once, when the holder is created.
     */
    private Map words = App.translations();

    TextView nameTitleView, nameInputBox, listHeaderTextView, productionCountTitle, countView;
    ImageView incBtn, decBtn;

    private int amount;

    public TopOptionsViewHolder(View itemView, TypeShopListItem item, Runnable dltOffers) {
        super(itemView);
        this.amount = item.amount;

        incBtn = itemView.findViewById(R.id.inc_btn);
        decBtn = itemView.findViewById(R.id.dec_btn);
        countView = itemView.findViewById(R.id.count_view);
        nameInputBox = itemView.findViewById(R.id.list_item_input);
        productionCountTitle = itemView.findViewById(R.id.prod_num_title);
        nameTitleView = itemView.findViewById(R.id.name_title);
        listHeaderTextView = itemView.findViewById(R.id.textview_1);

        // Only the name title and input are null-checked, so they may be absent from the layout;
        // every other view looked up here must exist.
        if(nameTitleView!= null){
            nameTitleView.setText(words.NAME);
        }

        if(nameInputBox != null){
            nameInputBox.setText(item.name);
        }

        productionCountTitle.setText(words.NUMBER_OF_PRODUCTS);

        countView.setText(String.valueOf(amount));
        // At 1 the next minus press removes the products, so the button shows a trash icon instead
        // of a minus.
        if(amount == 1){
            decBtn.setImageResource(R.drawable.ic_trash);
        } else {
            decBtn.setImageResource(R.drawable.ic_minus);
        }

        incBtn.setOnClickListener((v) -> {
            // Plus brings back the count and minus button that a minus press at 1 hid. From 1, the
            // trash icon turns back into a minus and the count becomes 2.
            countView.setVisibility(View.VISIBLE);
            decBtn.setVisibility(View.VISIBLE);
            if(amount == 1){
                decBtn.setImageResource(R.drawable.ic_minus);
            }
            amount++;
            countView.setText(String.valueOf(amount));
        });

        decBtn.setOnClickListener((v) -> {

            // This guard keeps the amount from going below 0.
            if(amount == 0){
                return; // nothing to do
            }

            if(amount == 1){
                if(dltOffers != null){
                    dltOffers.run();
                }
                decBtn.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
            } else if(amount == 2){
                decBtn.setImageResource(R.drawable.ic_trash);
            }

            amount--;
            // A count of 0 is shown as a dash.
            countView.setText(amount > 0 ? String.valueOf(amount) : "-");
        });
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Builds a text of two lines: the found-offers sentence with the nearby count and address
     * filled in, then a prompt to pick an offer when nearby is above 0, or the opinion question
     * when it is 0 or less.
     */
    public void updateTextView(int nearby, String jsonAddress) {
        String foundOfferText = Utility.format(words.FOUND_OFFERS_FOR, new Pair("amount", String.valueOf(nearby)), new Pair("for", jsonAddress));
        String line2TextString = "";
        int color;

        if(nearby > 0){
            line2TextString = words.SELECT_ONE_OFFER;
            color = R.color.colorPrimary;
        } else{
            line2TextString = words.FOUND_OFFERS_OPINION_ASK;
            color = R.color.gray700;
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(foundOfferText.concat("\n").concat(line2TextString));
        // The span runs from 0 to the first line's length, so only the found-offers sentence gets
        // the primary or gray700 color and the second line keeps the view's own color.
        stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(App.context(), color)), 0, foundOfferText.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        listHeaderTextView.setText(stringBuilder);
    }
}
