/*
 * Shows a store's information header row. The constructor finds the views and sets the header and
 * the three section titles from the translations, and bind only fills the locations count from the
 * given store.
 */
package nl.brabetor.app.recyclerview.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.StoresEnum;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.helper.Translation;

public class StoreInfoViewHolder extends RecyclerView.ViewHolder {

    public TextView locTitleView, websiteTitleView, aboutTitleView;
    public final TextView locationsCountView;

    public StoreInfoViewHolder(View itemView) {
        super(itemView);
        locTitleView = itemView.findViewById(R.id.locations_title);
        websiteTitleView = itemView.findViewById(R.id.website_title);
        aboutTitleView = itemView.findViewById(R.id.about_title);
        locationsCountView = itemView.findViewById(R.id.locations_count);

        ((TextView)itemView.findViewById(R.id.header_text)).setText(App.translations().getSTOREPAGEINFORMATION());
        // These titles depend only on the translations, not on the bound store, so they are set
        // once here instead of on every bind.
        locTitleView.setText(Translation.get(StoresEnum.LOCATIES));
        websiteTitleView.setText(Translation.get(StoresEnum.NAAR_DE_WEBSITE));
        aboutTitleView.setText(Translation.get(StoresEnum.OVER));

    }

    public void bind(TypeStore typeStore) {
        // Converting to a String keeps setText from reading a number as a string resource id.
        locationsCountView.setText(String.valueOf(typeStore.locationsCount));
    }
}
