/*
 * Lists cities from a city response, marks the currently selected one with a check icon and
 * reports taps to an EventListener. The mark shows only for a city whose slug and name both match
 * the location settings, and only for list, map or automatic selection types. update with settings
 * alone redraws the marks on the existing list; the two-argument update replaces both. Rows use
 * card_city unless another layout id is given.
 */
package nl.brabetor.app.recyclerview.adapter.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.dataModel.modelCityes.ItemsItem;
import nl.brabetor.app.dataModel.modelCityes.Response;
import nl.brabetor.app.settings.SettingsLocation;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ViewHolder> {
    EventListener listener;
    /**
     * Starts as an empty Response rather than null, so the adapter has a list to read before the
     * first update.
     */
    private Response mItems = new Response();
    private Context mContext;
    private int layoutId;
    ModelLocationSettings mLocationSettings = new ModelLocationSettings();


    public CityAdapter(Context context, EventListener listener) {
        this(context, listener, R.layout.card_city);
    }

    /**
     * Any layout passed here must contain the view ids looked up in ViewHolder for binding to
     * work.
     */
    public CityAdapter(Context context, EventListener listener, int layoutId) {
        this.listener = listener;
        this.mContext = context;
        this.layoutId = layoutId;
    }

    public void update(ModelLocationSettings items) {
        mLocationSettings = items;
        notifyDataSetChanged();
    }

    public void update(Response response, ModelLocationSettings items) {
        mItems = response;
        mLocationSettings = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ItemsItem item = mItems.getItems().get(position);
        // With null settings, the check mark's visibility and image are left as an earlier bind
        // set them.
        if (mLocationSettings != null) {
            // Other selection types hide the mark even when slug and name match.
            if (SettingsLocation.SELECTION_TYPE_FROM_LIST.equals(mLocationSettings.selectType) || SettingsLocation.SELECTION_TYPE_FROM_MAP.equals(mLocationSettings.selectType) || SettingsLocation.SELECTION_TYPE_AUTOMATIC.equals(mLocationSettings.selectType)) {
                // Slug and name must both match, so two cities that share a slug but differ in
                // name are told apart.
                if (mLocationSettings.slug.equals(item.getSlug()) && item.getName().equals(mLocationSettings.cityName)) {
                    holder.imageSelected.setVisibility(View.VISIBLE);
                } else {
                    holder.imageSelected.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.imageSelected.setVisibility(View.INVISIBLE);
            }
            Drawable d = mContext.getResources().getDrawable(R.drawable.ic_check_fat);
            holder.imageSelected.setImageDrawable(d);
        }
        // Concatenation turns a null name into the text "null" rather than passing null to
        // setText.
        String a = "" + item.getName();
        holder.name.setText(a);
        if (item.getProvince() != null) {
            holder.province.setVisibility(View.VISIBLE);
            holder.province.setText(item.getProvince());
        } else {
            holder.province.setVisibility(View.GONE);
        }
        // A new listener per bind captures this position's item, replacing the one left from the
        // holder's earlier use.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCityItemClick(item);
            }
        });

        // The divider under the last row is hidden: with 4 cities, only position 3 drops it.
        if (position == mItems.getItems().size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return mItems.getItems().size();
    }

    public interface EventListener {
        void onCityItemClick(ItemsItem model);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private View line;
        private ImageView image;
        private ImageView imageSelected;
        private TextView name;
        private TextView province;

        public ViewHolder(View view) {
            super(view);
            imageSelected = view.findViewById(R.id.imageViewSelected);
            line = view.findViewById(R.id.line);
            image = view.findViewById(R.id.imageView);
            name = view.findViewById(R.id.textViewSearchItem);
            province = view.findViewById(R.id.tv_province);
        }
    }
}
