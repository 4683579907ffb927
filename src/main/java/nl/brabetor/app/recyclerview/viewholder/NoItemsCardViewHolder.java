package nl.brabetor.app.recyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;

/**
 * Card shown on a store page that has no fliers or offers: the store logo, a message, a favorite
 * pitch and an add-as-favorite button. The owner fills the texts and toggles the pitch.
 */
public class NoItemsCardViewHolder extends RecyclerView.ViewHolder {

    public final ImageView imageView;
    public final TextView textView1;
    public final TextView textView2;
    public final View addButton;
    public final TextView addButtonText;

    /**
     * Views are looked up once here. A layout missing any of these ids leaves the matching field
     * null.
     */
    public NoItemsCardViewHolder(@NonNull View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.no_items_image);
        textView1 = itemView.findViewById(R.id.no_items_text1);
        textView2 = itemView.findViewById(R.id.no_items_text2);
        addButton = itemView.findViewById(R.id.add_button);
        addButtonText = itemView.findViewById(R.id.add_button_text);
    }
}
