/*
 * Shows a separator whose only content is the translated OFFERS label; bind ignores the item it is
 * given.
 */
package nl.brabetor.app.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;

public class SeparatorViewHolder extends BaseViewHolder {

  private final TextView offersTextView;

  public SeparatorViewHolder(View itemView) {
    super(itemView);
    offersTextView = itemView.findViewById(R.id.text_offers);
  }

  @Override
  public void bind(ItemTypeV2 item) {

    // The label is read from App.translations() again on every bind.
    offersTextView.setText(App.translations().OFFERS);

  }
}
