/*
 * Holds the add-a-topic container and its label, looked up once from the row layout and exposed as
 * public fields for the adapter to fill and wire.
 */
package nl.brabetor.app.recyclerview.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;

public class AddATopicButtonViewHolder extends RecyclerView.ViewHolder {
    public TextView addATopicButtonText;
    public FrameLayout addATopicButton;

    public AddATopicButtonViewHolder(@NonNull View itemView) {
        super(itemView);
        addATopicButtonText = itemView.findViewById(R.id.add_a_topic_txt);
        addATopicButton = itemView.findViewById(R.id.add_a_topic_container);
    }
}
