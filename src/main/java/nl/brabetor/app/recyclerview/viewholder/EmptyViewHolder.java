/*
 * Holder with no views or binding, extending RecyclerView.ViewHolder directly rather than
 * BaseViewHolder.
 */
package nl.brabetor.app.recyclerview.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(@NonNull View itemView) {
        super(itemView);
    }

}
