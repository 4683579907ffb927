/*
 * Shows a list of store locations under a fixed header row, followed by a progress row while more
 * locations remain to load. Adapter position 0 is always the header, positions 1..n map to
 * mItems[0..n-1], and one trailing progress row is added by getItemCount when hasMore() is true.
 * Layout resource ids double as view types, so getItemViewType and onCreateViewHolder must agree
 * on the three layouts. Callers append pages with update or updateData and compare getSize against
 * totalCount to decide whether to keep paging.
 */
package nl.brabetor.app.recyclerview.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.LocationEnum;
import nl.brabetor.app.dataModel.ModelLocation;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class LocationItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Store name shown as the title of every location card; it is replaced by each update call,
     * not stored per item.
     */
    String storeName;
    private Context mContext;
    /**
     * Accumulates pages in arrival order; every add appends, so items passed twice appear twice.
     */
    private List<ModelLocation> mItems = new ArrayList<>();
    private final String text1;
    private final String text2;
    /**
     * Expected total number of locations; hasMore compares against it to decide whether the
     * progress row is shown.
     */
    private final int totalCount;

    private TranslationResponseModel translate;

    public LocationItemAdapter(Context mContext, String text1, String text2, int totalCount) {

        this.text1 = text1;
        this.text2 = text2;
        this.totalCount = totalCount;
        // Read once at construction; a translation model loaded later is not picked up, and a null
        // model makes getTextByKey fall back to the raw key.
        translate = App.getInstance().getTranslationModel();

        this.mContext = mContext;
    }

    /**
     * Appends a page and redraws the whole list.
     */
    public void update(List<ModelLocation> items, String storeName) {
        this.mItems.addAll(items);
        this.storeName = storeName;
        notifyDataSetChanged();
    }

    /**
     * Appends without any notify call, so the caller must refresh the adapter itself or the
     * RecyclerView keeps showing stale counts.
     */
    public void updateData(List<ModelLocation> items, String storeName) {
        this.mItems.addAll(items);
        this.storeName = storeName;
    }

    /**
     * Also sends no notification; clear and refill in the same pass before notifying.
     */
    public void clearList() {
        mItems.clear();
    }

    public List<ModelLocation> getItems() {
        return mItems;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return R.layout.location_list_header;
        }
        // With 10 items and totalCount 25, positions 1..10 are cards and position 11, which exists
        // only because hasMore() is true, becomes the progress row.
        return position <= mItems.size() ? R.layout.card_location_item : R.layout.progress_layout;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        if (viewType == R.layout.location_list_header) {
            return new HeaderHolder(v);
        } else if (viewType == R.layout.card_location_item) {
            return new ViewHolder(v);
        }
        return new ProgressHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder itemHolder = (ViewHolder) holder;
            // Shift by one because position 0 is the header.
            ModelLocation item = mItems.get(position - 1); // -1 for header
            itemHolder.title.setText(storeName);
            String description = item.getAddress().getStreet();
            itemHolder.description.setText(description);
            String description2 = item.getAddress().getZipCode() + " " + item.getAddress().getCity();
            itemHolder.description2.setText(description2);
            // Distance from the stored user coordinates, followed by the translated kilometre
            // suffix.
            String location = item.getGps().getDistance(SettingsLocation.getInstance(mContext.getApplicationContext()).getLatLon()) + getTextByKey(LocationEnum.KM.getValue(), translate);
            itemHolder.location.setText(location);
        } else if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).text1View.setText(text1);
            ((HeaderHolder) holder).text2View.setText(text2);

        } else {
            // Progress rows need no data; they are only made visible.
            holder.itemView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the KM key has a translation; any other key, a null model or a missing word returns the
     * key itself.
     */
    private String getTextByKey(String key, TranslationResponseModel translation) {
        if (translation != null) {
            String word = null;
            if (LocationEnum.KM.getValue().equals(key)) {
                word = translation.getMap().getLOCATIONKM();
            }
            if (word != null) {
                return word;
            }
        }
        return key;
    }

    private boolean hasMore() {
        // An empty list never shows the progress row, so an initial empty page gives just the
        // header.
        return mItems.size() > 0 && mItems.size() < totalCount;
    }

    public int getSize() {
        return mItems.size();
    }

    @Override
    public int getItemCount() {
        // Header plus items plus an optional progress row; for example, 10 items of 25 gives 12
        // rows, and 25 of 25 gives 26.
        return mItems.size() + 1 + (hasMore() ? 1 : 0); // header
    }


    static class HeaderHolder extends RecyclerView.ViewHolder {

        TextView text1View;
        TextView text2View;

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            this.text1View = itemView.findViewById(R.id.textView);
            this.text2View = itemView.findViewById(R.id.textView2);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title, description, description2;
        private Button location;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.location = itemView.findViewById(R.id.buttonLocation);
            this.title = itemView.findViewById(R.id.textViewTitle);
            this.description = itemView.findViewById(R.id.textViewDescription);
            this.description2 = itemView.findViewById(R.id.textViewDescription2);
        }
    }

    static class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressHolder(@NonNull View itemView) {
            super(itemView);
            // Resizes the inflated progress layout to span the full row width and wrap its height.
            itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
            itemView.getLayoutParams().width = RecyclerView.LayoutParams.MATCH_PARENT;
        }
    }
}
