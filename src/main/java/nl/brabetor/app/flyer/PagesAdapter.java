/*
 * Feeds the flyer index grid with one invisible placeholder cell at position 0 followed by one
 * thumbnail cell per page, so every adapter position is the page index plus one. Binding labels
 * each cell with its one-based page number and dims the selected page's image, and a tap reports
 * the zero-based page through EventListener.
 */
package nl.brabetor.app.flyer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.modelflyer.PagesItem;
import nl.brabetor.app.recyclerview.viewholder.BaseViewHolder;

public class PagesAdapter extends RecyclerView.Adapter<PagesAdapter.ItemViewHolder> {

    private ArrayList<PagesItem> mItems = new ArrayList<>();
    /**
     * firstEmptyViewTypeId borrows a layout resource id purely as a view-type value distinct from
     * the page cell's type; selectedPage is zero-based.
     */
    private final int selectedPage, firstEmptyViewTypeId;
    private final EventListener listener;

    public PagesAdapter(EventListener listener, int selectedPage) {
        this.firstEmptyViewTypeId = R.layout.flier_index_bottom_sheet;
        this.selectedPage = selectedPage;
        this.listener = listener;
    }

    public void update(ArrayList<PagesItem> mItems) {
        // Keeps the given list itself rather than a copy, then redraws the whole grid.
        this.mItems = mItems;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemViewHolder holder;
        holder = new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.flier_page_item, parent, false));
        // The placeholder is inflated from the same page layout but stays hidden and never gets a
        // click listener.
        if (viewType == firstEmptyViewTypeId)
            holder.itemView.setVisibility(View.INVISIBLE);
        else
            holder.itemView.setOnClickListener(v -> {
                // Position 0 is the placeholder and NO_POSITION is -1, so the > 0 check skips
                // both; a tap at position 3 reports page 2.
                if (listener != null && holder.getBindingAdapterPosition() > 0) {
                    listener.onPageItemClick(holder.getBindingAdapterPosition() - 1);
                }
            });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        if (position == 0)
            return;
        int actualPosition = position - 1;
        PagesItem item = mItems.get(actualPosition);
        // The label is one-based, so the page at index 0 of mItems shows 1.
        holder.pageIndexView.setText(String.valueOf(actualPosition + 1));
        // Uses the WebP image when present, else the plain page image.
        BaseViewHolder.loadThumbImage((item.getPage_webp() != null ? item.getPage_webp() : item.getPage()).getUrl(), holder.image);
        // Selection state and alpha are set on every bind, so a recycled cell drops the highlight
        // of the page it showed before.
        holder.itemView.setSelected(actualPosition == selectedPage);
        holder.image.setAlpha(actualPosition == selectedPage ? 0.3f : 1f);
    }

    @Override
    public int getItemCount() {
        // The extra item is the placeholder, so an empty list still yields one hidden cell.
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? firstEmptyViewTypeId : R.layout.flier_page_item;
    }

    public interface EventListener {
        void onPageItemClick(int page);
    }

    static class ItemViewHolder extends BaseViewHolder {
        private final ImageView image;
        private final TextView pageIndexView;

        ItemViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            pageIndexView = itemView.findViewById(R.id.text_pageIndex);
        }
    }
}
