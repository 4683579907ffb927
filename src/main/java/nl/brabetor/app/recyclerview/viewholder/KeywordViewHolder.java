/*
 * Shows a keyword as a "# name" chip, with an optional heart badge that reflects whether the
 * keyword is in RealmRuntime's favourite keyword set. A green mode, switched on through the
 * two-argument constructor, restyles the chip, and brand keywords in that mode get white text on a
 * green background. bind records the item id and its favourite state, so needsInvalidate can
 * report when the stored set has changed since then.
 */
package nl.brabetor.app.recyclerview.viewholder;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import nl.brabetor.app.R;
import nl.brabetor.app.RealmRuntime;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeKeyword;

public class KeywordViewHolder extends BaseViewHolder {
  private final TextView nameView;
  public ImageView favoriteBadgeView;
  private int itemId;
  private boolean favoriteState;

  private final LinearLayout keywordContainer;
  /**
   * Only the two-argument constructor sets this; the other constructor leaves it false.
   */
  private boolean backgroundShouldBeGreen;

  public KeywordViewHolder(View itemView, boolean backgroundShouldBeGreen) {
    super(itemView);
    nameView = itemView.findViewById(R.id.name);
    favoriteBadgeView = itemView.findViewById(R.id.favorite_badge);
    keywordContainer = itemView.findViewById(R.id.keyword_container);
    this.backgroundShouldBeGreen = backgroundShouldBeGreen;
  }

  @SuppressLint("UseCompatLoadingForDrawables")
  @Override
  public void bind(ItemTypeV2 item) {
    itemId = item.id;
    nameView.setText("# " + item.name);
    // The non-brand green style is applied first, so a recycled holder that last showed a brand
    // keyword is reset before the brand check below overrides it.
    if (backgroundShouldBeGreen) {
      nameView.setTextColor(itemView.getResources().getColor(R.color.gray700));
      keywordContainer.setBackgroundResource(R.drawable.bg_40radius);
    }

    boolean isBrand = item instanceof TypeKeyword && ((TypeKeyword) item).isBrand;

    if (isBrand && backgroundShouldBeGreen) {
      nameView.setTextColor(Color.WHITE);
      keywordContainer.setBackgroundResource(R.drawable.bg_40radius_green);
    }

    if (favoriteBadgeView != null) {
      favoriteState = RealmRuntime.getFavKeywords().contains(item.id);
      // The white outline heart is used only on the green brand chip, where gray would not stand
      // out. A favourite always shows the filled heart.
      int notFavDrawableId =
          isBrand && backgroundShouldBeGreen ?
              R.drawable.ic_heart_stroke_white :
              R.drawable.ic_heart_stroke_gray;
      int drawableId = favoriteState ? R.drawable.ic_heart_fill : notFavDrawableId;
      favoriteBadgeView.setImageDrawable(AppCompatResources.getDrawable(itemView.getContext(), drawableId));
    }
  }

  /**
   * Compares the state shown at bind time with the current set; for example, bound as not
   * favourite and favourited since gives true, so the row is rebound.
   */
  @Override
  public boolean needsInvalidate() {
    if (favoriteState != RealmRuntime.getFavKeywords().contains(itemId))
      return true;
    return super.needsInvalidate();
  }

  /**
   * Leaves backgroundShouldBeGreen false, so bind never applies the green styles for this holder.
   */
  public KeywordViewHolder(View itemView) {
    super(itemView);
    nameView = itemView.findViewById(R.id.name);
    favoriteBadgeView = itemView.findViewById(R.id.favorite_badge);
    keywordContainer = itemView.findViewById(R.id.keyword_container);
  }
}
