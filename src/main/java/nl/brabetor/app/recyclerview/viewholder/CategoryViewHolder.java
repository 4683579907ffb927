/*
 * Binds a category as a bordered label whose border color cycles through a fixed palette by list
 * position.
 */
package nl.brabetor.app.recyclerview.viewholder;

import android.graphics.Color;
import android.view.View;

import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeCategory;
import nl.brabetor.app.views.BorderTextView;

public class CategoryViewHolder extends BaseViewHolder {

    /**
     * Twelve hex colors, parsed again on each bind.
     */
    private static final String[] fixedColors = new String[]{"#FD7817", "#F83750", "#FF21A0", "#2CB5E6", "#19BC81", "#FDA117", "#F04C03", "#FC2B7B", "#24ABDB", "#A55BC8", "#50DC99", "#FF661F"};


    private BorderTextView nameView;

    public CategoryViewHolder(View itemView) {
        super(itemView);
        // The whole row view must be a BorderTextView, or this cast fails.
        nameView = (BorderTextView) itemView;
    }

    @Override
    public void bind(ItemTypeV2 object, int position) {
        TypeCategory topic = (TypeCategory) object;

        // Position 13 gives index 13 % 12 = 1, the second color, so colors repeat every twelve
        // rows; the item must be a TypeCategory.
        int borderColor = Color.parseColor(fixedColors[position % fixedColors.length]);
        nameView.setBorderColor(borderColor);

        nameView.setText(topic.name);
    }
}
