/*
 * Shows search suggestions under headers: flier suggestions as rows with title, date and cover
 * image, every other item as a word row whose icon marks history entries apart from plain
 * suggestions. View types are layout ids, so create receives a view already inflated for the
 * chosen layout, while header handling comes from HeaderRecyclerAdapter. Tapping a word row passes
 * the item's name to ItemClickListener; flier rows get no click handler here.
 */
package nl.brabetor.app.recyclerview.adapter.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.SearchHistoryItem;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.recyclerview.adapter.base.HeaderRecyclerAdapter;
import nl.brabetor.app.recyclerview.viewholder.BaseViewHolder;

public class SearchSuggestAdapter extends HeaderRecyclerAdapter<ItemTypeV2> {
    public static final int headerLayoutId = R.layout.header_search_item;
    public int textLayoutId = R.layout.search_result_word;
    public int flierLayoutId = R.layout.search_result_flier;
    private ItemClickListener itemClickListener;

    public SearchSuggestAdapter(ItemClickListener itemClickListener) {
        super(R.layout.header_search_item, -1);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Header positions use the header layout; of the rest, TypeFlier items get the flier
        // layout and everything else the word layout.
        return isHeader(position) ? headerLayoutId : getItem(position) instanceof TypeFlier ? flierLayoutId : textLayoutId;
    }

    @Override
    public RecyclerView.ViewHolder create(View itemView, int viewType) {
        // Any view type other than the flier layout gets a WordHolder.
        if (viewType == flierLayoutId) {
            return new FlierHolder(itemView);
        } else {
            WordHolder holder = new WordHolder(itemView);
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    // The item is looked up at click time, and a null item is ignored.
                    ItemTypeV2 wordItem = getItem(holder.getBindingAdapterPosition());
                    if (wordItem != null) {
                        itemClickListener.onWordSelected(wordItem.name);
                    }
                }
            });
            return holder;
        }
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, ItemTypeV2 item) {
        // The cast to TypeFlier holds because only TypeFlier items get the flier layout, hence a
        // FlierHolder.
        if (holder instanceof FlierHolder) {
            FlierHolder flierHolder = (FlierHolder) holder;
            TypeFlier flier = (TypeFlier) item;
            // With a null name the row's views are left as they were.
            if (flier.getName() != null) {
                flierHolder.title.setText(flier.getName().trim());

                String dateString = "";
                if (flier.getPeriod() != null) {
                    dateString = flier.getPeriod().getDateDisplay(true);
                }
                // An empty date clears the description's earlier text.
                flierHolder.description.setText(dateString);

                BaseViewHolder.loadCoverImage(flier, flierHolder.imageView);
            }
        } else if (holder instanceof WordHolder) {
            WordHolder wordHolder = (WordHolder) holder;
            wordHolder.textView.setText(item.name);
            int iconRes = R.drawable.ic_search;
            // History items get the history icon, all others the search icon.
            if (item instanceof SearchHistoryItem) {
                iconRes = R.drawable.ic_history;
            }
            wordHolder.icon.setImageDrawable(AppCompatResources.getDrawable(holder.itemView.getContext(), iconRes));
        }
    }

    @Override
    protected void bindHeader(HeaderHolder holder, int position) {
        // Header text comes from headerIndex, keyed by adapter position.
        holder.textView.setText(headerIndex.get(position).text);
    }

    public interface ItemClickListener {
        /**
         * Receives the name of the tapped word item.
         */
        void onWordSelected(String itemKey);
    }

    public static class FlierHolder extends BaseViewHolder {
        public TextView title;
        public TextView description;
        public ImageView imageView;

        public FlierHolder(View v) {
            super(v);
            title = v.findViewById(R.id.name);
            description = v.findViewById(R.id.date);
            imageView = v.findViewById(R.id.image);
        }
    }

    static class WordHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView textView;

        WordHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.icon);
            textView = v.findViewById(android.R.id.text1);
        }
    }
}
