/*
 * Shows a list of cities to pick from, with headers supplied by the base adapter. A click on a row
 * passes its city to the EventListener, and bind marks the row whose slug and name both match the
 * location set when the adapter was built. Header holders from the base class get extra top
 * padding and a fixed text size.
 */
package nl.brabetor.app.recyclerview.adapter.impl;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.dataModel.modelCityes.ItemsItem;
import nl.brabetor.app.helper.ViewUtil;
import nl.brabetor.app.recyclerview.adapter.base.HeaderRecyclerAdapter;

public class SearchCitiesAdapter extends HeaderRecyclerAdapter<ItemsItem> {

    private EventListener listener;
    /**
     * Fixed at construction; a newly chosen city is not marked until a new adapter is built with
     * it.
     */
    private ModelLocationSettings currentSetLocation;

    /**
     * Converted once from 14 dp to pixels when the class loads.
     */
    private static final int headerTopPadding = ViewUtil.dpToPx(14);

    public SearchCitiesAdapter(ModelLocationSettings currentSetLocation, EventListener listener) {
        super(R.layout.city_rv_item);
        this.currentSetLocation = currentSetLocation;
        this.listener = listener;
    }

    @NonNull
    @Override
    public HeaderHolder createHeaderHolder(View headerView) {
        HeaderHolder holder = super.createHeaderHolder(headerView);
        // Replaces all of the base header's padding, leaving only the top inset.
        holder.itemView.setPadding(0, headerTopPadding, 0, 0);
        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return holder;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder create(View view, int viewType) {
        final Holder holder = new Holder(view);
        holder.itemView.setOnClickListener(view1 -> {
            // The position is read at click time so the listener gets the item the row shows now;
            // a null item or a missing listener makes the click do nothing.
            int position = holder.getBindingAdapterPosition();
            ItemsItem item = getItem(position);
            if (item != null && listener != null) {
                listener.onCityItemClick(item);
            }
        });
        return holder;
    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder, ItemsItem item) {
        Holder holder = (Holder) viewHolder;
        ModelLocationSettings current = currentSetLocation;
        // Both slug and name must match; TextUtils.equals counts two nulls as equal and does not
        // throw on a null value.
        if (current != null && TextUtils.equals(
                current.slug,
                item.getSlug()) && TextUtils.equals(current.cityName, item.getName())) {
            holder.checkedView.setVisibility(View.VISIBLE);
            holder.pinView.setSelected(true);
        } else {
            // INVISIBLE rather than GONE keeps the check mark's space, so city names stay aligned
            // whether or not they are marked.
            holder.checkedView.setVisibility(View.INVISIBLE);
            holder.pinView.setSelected(false);
        }
        holder.cityName.setText(item.getName());

        String provinceLabel = item.getProvince();
        // A null or empty province collapses the label with GONE, so its space is removed.
        if (provinceLabel != null && !provinceLabel.isEmpty()) {
            holder.province.setVisibility(View.VISIBLE);
            holder.province.setText(provinceLabel);
        } else {
            holder.province.setVisibility(View.GONE);
        }
    }


    static class Holder extends RecyclerView.ViewHolder {
        private TextView cityName;
        private TextView province;
        private View pinView;
        private View checkedView;

        Holder(@NonNull View itemView) {
            super(itemView);
            this.cityName = itemView.findViewById(R.id.tv_city_name);
            this.province = itemView.findViewById(R.id.tv_province);
            this.checkedView = itemView.findViewById(R.id.check_box);
            this.pinView = itemView.findViewById(R.id.pin_icon);
        }
    }

    /**
     * Implemented by the screen that hosts the list to receive the chosen city.
     */
    public interface EventListener {
        void onCityItemClick(ItemsItem city);
    }
}
