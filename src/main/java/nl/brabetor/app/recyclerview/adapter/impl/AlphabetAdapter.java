/*
 * Shows each element of a list as one text cell, converted with String.valueOf, and reports the
 * tapped cell's text to the EventListener. update replaces the list and redraws everything. Items
 * must be set through update before the adapter is laid out, since getItemCount reads the list
 * directly.
 */
package nl.brabetor.app.recyclerview.adapter.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nl.brabetor.app.R;

public class AlphabetAdapter extends RecyclerView.Adapter<AlphabetAdapter.ViewHolder> {

    private EventListener listener;
    /**
     * Raw list, so any element type works: both display and click use String.valueOf.
     */
    private List mItems;

    public AlphabetAdapter(EventListener listener) {
        this.listener = listener;
    }

    public void update(List items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alphabet_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The position is read at click time; a click during removal gives NO_POSITION and is
        // ignored.
        holder.alphabet.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            // The listener receives the same string the cell shows.
            listener.onAlphabetItemClick(String.valueOf(mItems.get(position)));
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Converted the same way as in the click handler, so the shown text and the reported text
        // always match.
        holder.alphabet.setText(String.valueOf(mItems.get(position)));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public interface EventListener {
        void onAlphabetItemClick(String alphabetItem);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView alphabet;

        public ViewHolder(View itemView) {
            super(itemView);
            alphabet = itemView.findViewById(R.id.textAlphabet);
        }
    }
}
