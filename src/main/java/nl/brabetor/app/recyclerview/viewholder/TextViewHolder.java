/*
 * Binds any ItemTypeV2 by writing its name into a row whose root view is a TextView.
 */
package nl.brabetor.app.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import nl.brabetor.app.dataModel.neww.ItemTypeV2;

public class TextViewHolder extends BaseViewHolder{

    private TextView textView;

    public TextViewHolder(View itemView) {
        super(itemView);

        // The cast fails with a ClassCastException if the inflated row is not a TextView.
        textView = (TextView) itemView;
    }

    @Override
    public void bind(ItemTypeV2 item) {
        textView.setText(item.name);
    }
}
