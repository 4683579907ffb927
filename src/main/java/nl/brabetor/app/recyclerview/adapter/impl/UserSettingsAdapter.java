/*
 * Extends CustomHeaderAdapter with the header and plain row layouts and adds a third row type for
 * the notifications switch. Titles come from the translation map read at construction, while
 * location values are read again on each bind. The switch state lives in this adapter. The owner
 * sets it through setNotificationEnabled, and the switch updates it when the user toggles it. Taps
 * and toggles reach the owner only through the ItemActionListener, which may be null.
 */
package nl.brabetor.app.recyclerview.adapter.impl;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.other.UserSetting;
import nl.brabetor.app.recyclerview.adapter.base.CustomHeaderAdapter;
import nl.brabetor.app.recyclerview.viewholder.SettingItemViewHolder;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.webservice.translationService.model.Map;

/**
 * Settings rows under section headers. The notifications row is a switch; location rows show
 * their current value, and the other rows an arrow.
 */
public class UserSettingsAdapter extends CustomHeaderAdapter<UserSetting> {

    /**
     * onItemCheckedChanged comes only from the notifications switch; onItemClick comes from the
     * other non-header rows.
     */
    public interface ItemActionListener {
        void onItemCheckedChanged(UserSetting item, boolean newValue);

        void onItemClick(UserSetting item);
    }

    private final Map words;
    /**
     * May stay null, so every call site checks it before use.
     */
    private ItemActionListener listener;
    /**
     * The value the switch shows on each bind; user toggles write it back, so a rebind after
     * scrolling keeps the user's choice.
     */
    private boolean notificationEnabled;

    public UserSettingsAdapter() {
        super(R.layout.rv_header, R.layout.rv_more_item);
        // Read once here; every bind takes its titles from this same map instance.
        this.words = App.translations();
    }

    public void setItemClickListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the notifications switch without reporting a change.
     */
    public void setNotificationEnabled(boolean enabled) {
        notificationEnabled = enabled;
        // The whole list is rebound because the switch row's position is not tracked here.
        notifyDataSetChanged();
    }

    @Override
    protected int getNonHeaderViewType(int position) {
        // Only the NOTIFICATIONS item gets the switch layout; other items take the superclass's
        // type, which create builds as a plain setting row.
        return getItem(position) == UserSetting.NOTIFICATIONS ? R.layout.rv_setting_switch_item : super.getNonHeaderViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder create(View view, int viewType) {
        if (viewType == R.layout.rv_setting_switch_item) {
            SwitchHolder holder = new SwitchHolder(view);
            // A tap on the row flips the switch, which reports through its own listener.
            holder.itemView.setOnClickListener(v -> holder.switchView.toggle());
            return holder;
        }
        SettingItemViewHolder holder = new SettingItemViewHolder(view);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, since rows can move after the holder was
            // created; the null check skips taps that yield no item.
            UserSetting item = getItem(holder.getBindingAdapterPosition());
            if (item != null && listener != null) {
                listener.onItemClick(item);
            }
        });
        return holder;
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, UserSetting item) {
        if (holder instanceof SwitchHolder) {
            SwitchHolder switchHolder = (SwitchHolder) holder;
            switchHolder.titleView.setText(getTitle(item));
            // The listener is detached while the state is restored, so a bind is not reported as
            // a user change.
            switchHolder.switchView.setOnCheckedChangeListener(null);
            switchHolder.switchView.setChecked(notificationEnabled);
            // The lambda captures this bind's item, so the listener is set again on every bind
            // instead of once in create.
            switchHolder.switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                notificationEnabled = isChecked;
                if (listener != null) {
                    listener.onItemCheckedChanged(item, isChecked);
                }
            });
        } else {
            SettingItemViewHolder settingHolder = (SettingItemViewHolder) holder;
            settingHolder.titleView.setText(getTitle(item));
            String info = getInfo(item);
            // Both views' visibility is set in each branch because a reused holder may still show
            // the other state.
            if (info != null) {
                settingHolder.buttonView.setVisibility(View.GONE);
                settingHolder.infoView.setVisibility(View.VISIBLE);
                settingHolder.infoView.setText(info);
            } else {
                settingHolder.buttonView.setVisibility(View.VISIBLE);
                settingHolder.infoView.setVisibility(View.GONE);
            }
        }
    }

    private String getTitle(UserSetting item) {
        // Every item not named here falls to the default and gets the privacy options title.
        switch (item) {
            case MY_LOCATION:
                return words.getSETTINGSMYLOCATION();
            case DISTANCE:
                return words.getLOCATIONRANGE();
            case LOCATION_AUTO_DETECT:
                return words.getLOCATIONAUTOMATICDETECTION();
            case NOTIFICATIONS:
                return words.PUSH_NOTIFICATIONS;
            case REMOVE_ACCOUNT:
                return words.DELETE_ACCOUNT_TITLE;
            default:
                return words.PRIVACY_OPTIONS;
        }
    }

    /**
     * The current value shown at the right of a row, or null for rows that show an arrow.
     */
    private String getInfo(UserSetting item) {
        switch (item) {
            case MY_LOCATION:
                return SettingsLocation.cityName();
            case DISTANCE:
                // Appends the unit text to the stored range; for example, a range of 10 with a
                // unit text of " km" shows "10 km".
                return SettingsLocation.getInstance(App.context()).getRange() + words.getLOCATIONKM();
            default:
                return null;
        }
    }

    /**
     * Holder for the notifications row; the switch is looked up as a CompoundButton, so any
     * checkable button with that id works.
     */
    static class SwitchHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final CompoundButton switchView;

        SwitchHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_text);
            switchView = itemView.findViewById(R.id.switch_view);
        }
    }
}
