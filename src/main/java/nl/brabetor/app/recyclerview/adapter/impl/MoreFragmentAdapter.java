/*
 * Builds the settings list of the "more" screen under a header supplied by the base adapter. Each
 * SettingItem gets one of three layouts by class: a login card, a profile-completeness row or a
 * plain setting row. Click listeners are attached once at holder creation and look up the current
 * item at click time, while bind fills in per-item text and the profile score. The profile is
 * pushed in through setUserProfile, which redraws the list so the completeness row can show it.
 */
package nl.brabetor.app.recyclerview.adapter.impl;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.ClickStreamSourceSection;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;
import nl.brabetor.app.helper.AppUtils;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.other.LoginCardSettingItem;
import nl.brabetor.app.other.ProfileStatusSettingItem;
import nl.brabetor.app.other.SettingItem;
import nl.brabetor.app.recyclerview.adapter.base.CustomHeaderAdapter;
import nl.brabetor.app.recyclerview.viewholder.SettingItemViewHolder;
import nl.brabetor.app.webservice.translationService.model.Map;

public class MoreFragmentAdapter extends CustomHeaderAdapter<SettingItem> {

    private ModelGetProfile userProfile;
    /**
     * Translation strings read once in the constructor and used for the login card and the
     * completeness label.
     */
    private Map words;


    public MoreFragmentAdapter() {
        // Header row uses rv_header.
        super(R.layout.rv_header, -1);
        this.words = App.translations();
    }

    public void setUserProfile(ModelGetProfile userProfile) {
        // Compares references, so passing the same profile object again, even after its fields
        // have changed, does not redraw the list.
        if (userProfile != this.userProfile) {
            this.userProfile = userProfile;
            notifyDataSetChanged();
        }
    }

    @Override
    protected int getNonHeaderViewType(int position) {
        // Login card items are checked first, then profile status items; every other SettingItem
        // gets the plain row layout.
        SettingItem item = getItem(position);
        if (item instanceof LoginCardSettingItem) {
            return R.layout.in_more_login_card;
        }
        return (item instanceof ProfileStatusSettingItem) ? R.layout.in_more_profile_status : R.layout.rv_more_item;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder create(View view, int viewType) {

        if (viewType == R.layout.rv_more_item) {
            final SettingItemViewHolder holder = new SettingItemViewHolder(view);
            holder.itemView.setOnClickListener(view1 -> {
                // The position is read when the click happens, not when the holder is created, so
                // recycled or moved holders still run the handler of the item they currently show.
                SettingItem item = getItem(holder.getBindingAdapterPosition());
                if (item != null && item.getClickHandler() != null) {
                    item.getClickHandler().run();
                }
            });
            return holder;
        } else if (viewType == R.layout.in_more_login_card) {
            final LoginCardViewHolder holder = new LoginCardViewHolder(view);
            // Login card text is the same for every binding, so it is set once here and bind does
            // nothing for this holder.
            holder.titleView.setText(words.UNREGISTERED_ACCOUNT);
            holder.descView.setText(words.DATA_LOSE_WARNING);
            holder.loginButton.setText(words.LOGIN);
            holder.loginButton.setOnClickListener(v -> {
                // Records the login section as the click source before the welcome screen opens.
                ClickStreamSourceManager.updateClickStreamSource(ClickStreamSourceSection.LOGIN.getStringValue());
                AppUtils.openWelcomeActivity(view.getContext());
            });
            return holder;
        }

        // Any view type other than the two above, in practice the profile status layout, gets the
        // completeness holder.
        final ProfileSettingViewHolder holder = new ProfileSettingViewHolder(view);
        holder.itemView.setOnClickListener(view12 -> {
            SettingItem item = getItem(holder.getBindingAdapterPosition());
            if (item != null && item.getClickHandler() != null) {
                item.getClickHandler().run();
            }
        });
        return holder;
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, SettingItem item) {
        if (holder instanceof SettingItemViewHolder) {
            ((SettingItemViewHolder) holder).buttonView.setVisibility(item.withButton() ? View.VISIBLE : View.GONE);
            // Rows with a button hide the info text; rows without one show their info text in its
            // place.
            if (item.withButton()) {
                ((SettingItemViewHolder) holder).buttonView.setVisibility(View.VISIBLE);
                ((SettingItemViewHolder) holder).infoView.setVisibility(View.GONE);
            } else {
                ((SettingItemViewHolder) holder).buttonView.setVisibility(View.GONE);
                ((SettingItemViewHolder) holder).infoView.setVisibility(View.VISIBLE);
                ((SettingItemViewHolder) holder).infoView.setText(item.getInfo());
            }
            ((SettingItemViewHolder) holder).titleView.setText(item.getTitle());
        } else if (holder instanceof ProfileSettingViewHolder && userProfile != null) {
            ((ProfileSettingViewHolder) holder).textView.setText(Utility.format(words.getSETTINGSPROFILECOMPLETENESS(), userProfile.getCompletenessScore()));
            ((ProfileSettingViewHolder) holder).progressBar.setProgress(userProfile.getCompletenessScore());
        }
    }

    static class ProfileSettingViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private ProgressBar progressBar;

        ProfileSettingViewHolder(@NonNull View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.title_view);
            this.progressBar = itemView.findViewById(R.id.status_progress);
        }
    }

    static class LoginCardViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView descView;
        private TextView loginButton;

        LoginCardViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.title_view);
            this.descView = itemView.findViewById(R.id.desc_view);
            this.loginButton = itemView.findViewById(R.id.login_btn);
        }
    }
}
