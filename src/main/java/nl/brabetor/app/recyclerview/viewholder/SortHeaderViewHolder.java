/*
 * Keeps the sort, filter and total-count views of a list header and formats the count text for
 * either fliers or offers.
 */
package nl.brabetor.app.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.other.FeedItemView;

public class SortHeaderViewHolder extends RecyclerView.ViewHolder {

  public TextView sortView;
  public TextView filterView;
  public TextView totalCountIndicator;

  public SortHeaderViewHolder(View itemView) {
    super(itemView);
    totalCountIndicator = itemView.findViewById(R.id.count_txt);
    sortView = itemView.findViewById(R.id.option_sort);
    filterView = itemView.findViewById(R.id.option_filter);
  }

  /**
   * A null viewType leaves the count text untouched, and Integer.MAX_VALUE clears it. Otherwise
   * FLIER uses COUNT_FLYERS and any other type uses COUNT_OFFERS; for example, 12 with FLIER
   * formats COUNT_FLYERS with 12.
   */
  public void updateCount(int flierCount, FeedItemView viewType) {
    if (viewType != null) {
      if(flierCount == Integer.MAX_VALUE) {
        totalCountIndicator.setText("");
      }else {

        String countText = Utility.format(viewType == FeedItemView.FLIER ?
                App.translations().COUNT_FLYERS :
                App.translations().COUNT_OFFERS,
            flierCount
        );

        totalCountIndicator.setText(countText);
      }
    }
  }
}
