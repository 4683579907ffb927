/*
 * Binds a TypeFlier search result into a card showing its trimmed name, the display text of its
 * period and its cover image, and keeps the bound flier for callers through getLastBoundItem.
 */
package nl.brabetor.app.recyclerview.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeFlier;

public class SearchFlierHolder extends BaseViewHolder {
  private final TextView title;
  private final TextView description;
  private final ImageView imageView;

  /**
   * Null until the first bind.
   */
  private TypeFlier lastBoundItem;

  public SearchFlierHolder(View itemView) {
    super(itemView);
    this.imageView = itemView.findViewById(R.id.cardFlyerImageView);
    title = itemView.findViewById(R.id.cardFlyerTitle);
    description = itemView.findViewById(R.id.cardFlyerDescription);
  }

  public TypeFlier getLastBoundItem() {
    return lastBoundItem;
  }

  @Override
  public void bind(ItemTypeV2 item) {
    // The item must be a TypeFlier; any other type throws ClassCastException.
    TypeFlier typeFlier = (TypeFlier) item;
    lastBoundItem = typeFlier;
    // A null name or an empty date clears the previous text, so a recycled holder shows no stale
    // values.
    if (typeFlier.getName() != null) {
      title.setText(typeFlier.getName().trim());
    } else {
      title.setText("");
    }

    // A missing period is turned into an empty string here rather than passed on as null.
    String dateForDisplay = typeFlier.getPeriod() != null ? typeFlier.getPeriod().getDateDisplay(true) : "";
    if (!TextUtils.isEmpty(dateForDisplay)) {
      description.setText(dateForDisplay);
    } else {
      description.setText("");
    }

    // loadCoverImage receives the whole flier rather than a URL.
    loadCoverImage(typeFlier, this.imageView);
  }
}
