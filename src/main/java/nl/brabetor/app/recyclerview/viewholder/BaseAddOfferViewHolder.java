/*
 * Base holder for offer rows with an add-to-list button and a count label; on recycling it resets
 * the count through ShopCountViewHelper and the button through AddToMyListHelper.
 */
package nl.brabetor.app.recyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import nl.brabetor.app.R;
import nl.brabetor.app.helper.AddToMyListHelper;
import nl.brabetor.app.views.ShopCountViewHelper;

public class BaseAddOfferViewHolder extends BaseViewHolder {

    public ImageView addToListBtn;
    public TextView countView;
    /**
     * Stays null until setListHelper is called; onViewRecycled passes it as is to
     * AddToMyListHelper.reset.
     */
    private AddToMyListHelper listHelper;
    public ShopCountViewHelper shopCountViewHelper;


    public BaseAddOfferViewHolder(@NonNull View itemView) {
        super(itemView);
        addToListBtn = itemView.findViewById(R.id.add_list);
        countView = itemView.findViewById(R.id.count_view);
        shopCountViewHelper = new ShopCountViewHelper(true);
    }

    public void setListHelper(AddToMyListHelper listHelper) {
        this.listHelper = listHelper;
    }

    @Override
    public void onViewRecycled() {
        // Both resets run on every recycle, so a reused row starts without the previous item's
        // count or list state.
        shopCountViewHelper.reset(countView);
        AddToMyListHelper.reset(addToListBtn, countView, listHelper);
    }

}
