/*
 * At construction, sets the header text and, only when listSize is positive, a translated prompt
 * subtitle, using the platform text1/text2 view ids.
 */
package nl.brabetor.app.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.application.App;

public class RelatedOffersTextViewHolder extends RecyclerView.ViewHolder {

  public RelatedOffersTextViewHolder(View itemView, int listSize, String headerText) {
    super(itemView);

    TextView headerTextView = itemView.findViewById(android.R.id.text1);
    TextView subtitleTextView = itemView.findViewById(android.R.id.text2);

    // A listSize of 0 gives an empty subtitle, so no prompt appears over an empty list.
    String subtitle = listSize > 0 ? App.translations().SELECT_ONE_OFFER : "";

    headerTextView.setText(headerText);
    subtitleTextView.setText(subtitle);
  }
}
