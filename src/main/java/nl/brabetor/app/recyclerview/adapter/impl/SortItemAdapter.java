/*
 * Lists sort options in a RecyclerView. The option whose alias matches the last applied one shows
 * an image, and the last row hides its separator. Callers replace the whole list through update,
 * and a row tap hands its ModelSort to the AdapterListener.
 */
package nl.brabetor.app.recyclerview.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.ModelSort;

public class SortItemAdapter extends RecyclerView.Adapter<SortItemAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        private View line;
        private ImageView image;
        private TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.viewCardSettings);
            image = itemView.findViewById(R.id.imageView);
            title = itemView.findViewById(R.id.textViewCardSettings);
        }
    }

    private AdapterListener listener;
    private List<ModelSort> mItems  = new ArrayList<>();
    /**
     * Alias of the applied sort; each item's alias is compared with it to choose the marked row.
     */
    private String alias ="";

    public SortItemAdapter(AdapterListener listener, Context context) {
        this.listener = listener;
    }

    /**
     * Replaces the items and the marked alias together, then redraws every row.
     */
    public void  update(List<ModelSort> items,String lastAppliedFilter){
        this.alias =lastAppliedFilter;
        this.mItems = items ;
        notifyDataSetChanged();
    }

    /**
     * Keeps the current alias, so the applied sort stays marked if it is still in the new list.
     */
    public void  update(List<ModelSort> items){
        this.mItems = items ;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_sort, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ModelSort item = mItems.get(position);
        holder.title.setText(item.getName().trim());

        // With a null alias no row shows the selection image.
        if (null != alias && alias.equals( item.getAlias())) {
            holder.image.setVisibility( View.VISIBLE);
        } else {
            holder.image.setVisibility( View.GONE);
        }

        // The listener is set on every bind so it captures this position's item rather than one
        // from an earlier use of the recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(item);
            }
        });
        // The separator is hidden on the last row only, so a recycled row shows it again.
        holder.line.setVisibility(position == (mItems.size() - 1) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public interface AdapterListener {

        void onItemClick(ModelSort modelSort);
    }
}
