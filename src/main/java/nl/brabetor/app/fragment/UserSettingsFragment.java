/*
 * Settings screen that shows location, distance, auto-detect, notification, account removal and
 * privacy rows in one sectioned list and reacts to taps and toggles on them. Location choices go
 * out to child activities with startActivityForResult, come back through onActivityResult and pass
 * into setLocationData. setLocationData sets hasChange when the city name differs, and
 * onDestroyView publishes that flag to an activity-scoped ChangeViewModel. The notification toggle
 * stores the user's choice, then either sends it to the server or runs a permission and
 * system-settings flow. onResume re-sends the combined preference and system state to the server.
 */
package nl.brabetor.app.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.LocationDistanceActivity;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.activity.SearchCitiesActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.RequestCodes;
import nl.brabetor.app.constants.SharedPreferenceKeys;
import nl.brabetor.app.constants.enums.ClickStreamButtonLocation;
import nl.brabetor.app.constants.enums.ClickStreamEventGroup;
import nl.brabetor.app.constants.enums.ClickStreamName;
import nl.brabetor.app.constants.enums.ClickStreamPage;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.dataModel.NotificationSetting;
import nl.brabetor.app.fragment.base.BaseTabFragment;
import nl.brabetor.app.helper.AlertDialogHelper;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.ClickStreamSourceManager;
import nl.brabetor.app.helper.ConsentHelper;
import nl.brabetor.app.helper.LocationHelper;
import nl.brabetor.app.helper.NotificationHelper;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.legacy.LocationPresenter;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.other.UserSetting;
import nl.brabetor.app.recyclerview.adapter.impl.UserSettingsAdapter;
import nl.brabetor.app.recyclerview.decoration.SectionItemsDecoration;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.viewmodel.ChangeViewModel;

public class UserSettingsFragment extends BaseTabFragment {

    /**
     * Request code passed to requestPermissions for POST_NOTIFICATIONS and matched again in
     * onRequestPermissionsResult.
     */
    private static final int NOTIFICATION_REQUEST_CODE = 10;

    private RecyclerView rv;
    private UserSettingsAdapter adapter;
    /**
     * Set when the chosen city changes or the account is deleted; it is read only in
     * onDestroyView, so it must be set before the view is torn down.
     */
    private boolean hasChange;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rv = view.findViewById(R.id.rv);

        // Rows appear in the order they are added, and each header is inserted just before its
        // group; the first three location rows have no header.
        adapter = new UserSettingsAdapter();
        adapter.add(UserSetting.MY_LOCATION);
        adapter.add(UserSetting.DISTANCE);
        adapter.add(UserSetting.LOCATION_AUTO_DETECT);

        adapter.addHeader(App.translations().NOTIFICATIONS_AND_MESSAGES);
        adapter.add(UserSetting.NOTIFICATIONS);

        adapter.addHeader(App.translations().DATA);
        adapter.add(UserSetting.REMOVE_ACCOUNT);

        adapter.addHeader(App.translations().PRIVACY);
        adapter.add(UserSetting.PRIVACY_OPTIONS);

        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        rv.addItemDecoration(new SectionItemsDecoration());

        adapter.setItemClickListener(new UserSettingsAdapter.ItemActionListener() {
            @Override
            public void onItemCheckedChanged(UserSetting item, boolean newValue) {
                switch (item) {
                    case NOTIFICATIONS:
                        // The choice is stored before the system checks, so it is kept even when
                        // the permission flow below takes over; some of that flow's dismiss paths
                        // later reset it to false.
                        SharedPreferencesHelper.putBoolean(SharedPreferenceKeys.PUSH_NOTIFICATIONS, newValue);

                        // When notifications are blocked at app level or channel1 is off, the
                        // server is not updated here and the user is led through the permission or
                        // settings flow instead.
                        if (!NotificationHelper.isNotificationEnabled() || !NotificationHelper.isNotificationChannel1Enabled()) {
                            enableInternalNotificationFlow(getActivity());
                        } else {
                            changeNotificationSetting(newValue);
                        }
                        break;
                }
            }

            @Override
            public void onItemClick(UserSetting item) {
                // Every branch below starts activities or dialogs, so nothing happens once the
                // fragment is detached or its activity is finishing.
                if (getActivity() == null || getActivity().isFinishing())
                    return;

                switch (item) {
                    case MY_LOCATION:
                        // Current location settings are sent along so the city list can start from
                        // them; the pick returns in onActivityResult under OPEN_CITIES_LIST.
                        Intent cities = new Intent(getActivity(), SearchCitiesActivity.class)
                                .putExtra(ModelLocationSettings.TagModelLocationSettings, getLocationSettings());

                        startActivityForResult(cities, RequestCodes.OPEN_CITIES_LIST);
                        break;
                    case LOCATION_AUTO_DETECT:
                        // Auto-detection works only through MainActivity's locationHelper; the
                        // listener is registered before requestAutoLocation so the result has
                        // somewhere to go.
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).locationHelper.setResultListener(modelLocationSettings -> {
                                if (getActivity() == null || getActivity().isFinishing())
                                    return;

                                ((MainActivity)getActivity()).locationHelper.setResultListener(null);
                                adapter.notifyDataSetChanged();

                                // A non-null result is applied, logged and followed by navigation
                                // up; a null result with permission granted counts as a failed
                                // detection and falls back to the default location; a null result
                                // without permission only refreshes the list.
                                if (modelLocationSettings != null) {
                                    setLocationData(modelLocationSettings);
                                    ClickStreamHelper.registerButtonClickEventGroup(ClickStreamName.USE_MY_CURRENT_LOCATION,
                                            ClickStreamPage.SETTINGS, ClickStreamButtonLocation.CITIES_AUTO_DETECT,
                                            ClickStreamEventGroup.LOCATION_POPUP);
                                    onNavigationUp();
                                } else if (LocationHelper.hasLocationPermission(getActivity())){
                                    // Detection failed: fall back to the default location
                                    AlertDialogHelper.createAndShowAlertDialog(getActivity(),
                                            App.translations().AUTO_DETECT_FAILED_TITLE,
                                            App.translations().getAutomaticLocationNotDetected(),
                                            null, App.translations().getREADY(), null, null, true);
                                    LocationPresenter.setupLocationData(LocationHelper.getDefaultLocation());

                                    ClickStreamHelper.registerButtonClickEventGroup(ClickStreamName.USE_MY_CURRENT_LOCATION,
                                            ClickStreamPage.SETTINGS, ClickStreamButtonLocation.CITIES_AUTO_DETECT,
                                            ClickStreamEventGroup.LOCATION_POPUP);
                                }
                            });

                            ((MainActivity)getActivity()).locationHelper.requestAutoLocation();
                        } else {
                            // No location helper available: use the default location
                            LocationPresenter.setupLocationData(LocationHelper.getDefaultLocation());
                            ClickStreamHelper.registerButtonClickEventGroup(ClickStreamName.USE_MY_CURRENT_LOCATION,
                                    ClickStreamPage.SETTINGS, ClickStreamButtonLocation.CITIES_AUTO_DETECT,
                                    ClickStreamEventGroup.LOCATION_POPUP);
                            // Refresh so the location rows show the default location just applied.
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case DISTANCE:
                        // Same settings snapshot as the city list; the chosen range comes back
                        // under OPEN_LOCATION_DISTANCE.
                        Intent distance = new Intent(getActivity(), LocationDistanceActivity.class)
                                .putExtra(ModelLocationSettings.TagModelLocationSettings, getLocationSettings());
                        startActivityForResult(distance, RequestCodes.OPEN_LOCATION_DISTANCE);
                        break;
                    case REMOVE_ACCOUNT:
                        // The server deletion runs only from the confirm button callback; the
                        // cancel button has no action.
                        AlertDialogHelper.createAndShowAlertDialog(getActivity(), App.translations().DELETE_ACCOUNT_TITLE,
                                App.translations().DELETE_ACCOUNT_MESSAGE,
                                App.translations().getCANCEL(), App.translations().getDELETE(), null, v -> {
                            RequestManager.deleteUser(getActivity(), wrap(new SimpleNetCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean response, int statusCode) {
                                    // On true, hasChange is set before navigating up so
                                    // onDestroyView publishes the change; on false the hosting
                                    // activity is finished instead.
                                    if (response) {
                                        hasChange = true;
                                        onNavigationUp();
                                    } else {
                                        getActivity().finish();
                                    }
                                }
                            }));
                        }, true);
                        break;
                    case PRIVACY_OPTIONS:
                        // requireActivity cannot throw here because the activity was checked at
                        // the top of onItemClick.
                        ConsentHelper.showPrivacyOptionsForm(requireActivity());
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // A page view is logged only when the click-stream helper allows it for SETTINGS.
        if (ClickStreamHelper.shouldTrackPageView(ClickStreamPage.SETTINGS))
            trackPageView();

        // Each resume re-sends the combined value, so changes made in system settings while away
        // reach the server and the toggle.
        if (adapter != null) {
            changeNotificationSetting(updatedNotificationSettings());
            adapter.notifyDataSetChanged();
        }
    }

    private void changeNotificationSetting(boolean newValue) {
        // On success, the toggle is redrawn from local state through invalidateNotificationButton,
        // not from the response.
        RequestManager.changeNotificationSetting(getActivity(), newValue, wrap(new SimpleNetCallback<NotificationSetting>() {
            @Override
            public void onSuccess(NotificationSetting response, int statusCode) {
                invalidateNotificationButton();
            }
        }));
    }

    private boolean updatedNotificationSettings() {
        // True only when the stored choice (true if never stored) and the system state both allow
        // it; for example, stored true with system notifications off gives false.
        return SharedPreferencesHelper.getBoolean(SharedPreferenceKeys.PUSH_NOTIFICATIONS, true) &&
                NotificationHelper.areNotificationsEnabled();
    }

    private void invalidateNotificationButton() {
        if (adapter != null) {
            // Skipped before onViewCreated has built the adapter.
            adapter.setNotificationEnabled(updatedNotificationSettings());
        }
    }

    private void enableInternalNotificationFlow(Activity activity) {
        // On Android 13 and later without POST_NOTIFICATIONS, the system prompt is used when a
        // rationale is due or on the very first request; otherwise a dialog offers the settings
        // screens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) || SharedPreferencesHelper.ifFirstTimeNotificationPermission()) {
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        NOTIFICATION_REQUEST_CODE);

                // Cleared right after the first request, so later calls depend only on the
                // rationale check.
                SharedPreferencesHelper.setFirstTimeNotificationPermissionToFalse();
            } else {
                // Cancel only redraws the toggle and keeps the stored choice. Accept opens the
                // channel screen when app notifications are on but channel1 is off, and the app
                // notification screen otherwise. Dismissing the dialog stores false.
                AlertDialogHelper.createAndShowAlertDialog(activity,
                        App.translations().PUSH_NOTIFICATION_PERMISSION,
                        App.translations().PUSH_NOTIFICATION_GRANT_PERMISSION_MESSAGE,
                        App.translations().getCANCEL(),
                        App.translations().getACCEPT(), v -> {
                            //no, just leave
                            invalidateNotificationButton();
                        }, v -> {
                            //open settings
                            if (!NotificationHelper.isNotificationChannel1Enabled() && NotificationHelper.isNotificationEnabled()) {
                                openNotificationChannel1Screen();
                            } else {
                                openNotificationSettingsScreen();
                            }
                        }, true).setOnCancelListener(dialogInterface -> {
                    SharedPreferencesHelper.putBoolean(SharedPreferenceKeys.PUSH_NOTIFICATIONS, false);
                    invalidateNotificationButton();
                });
            }
        } else {
            // Reached below Android 13, or when the permission is granted but app notifications or
            // channel1 are off. Cancel and dismiss both store false; Accept opens the channel1
            // screen first and the app screen second, and opens nothing if both are enabled.
            AlertDialogHelper.createAndShowAlertDialog(activity,
                    App.translations().PUSH_NOTIFICATION_PERMISSION,
                    App.translations().PUSH_NOTIFICATION_GRANT_PERMISSION_MESSAGE,
                    App.translations().getCANCEL(),
                    App.translations().getACCEPT(), v -> {
                        //no, just leave
                        SharedPreferencesHelper.putBoolean(SharedPreferenceKeys.PUSH_NOTIFICATIONS, false);
                        invalidateNotificationButton();
                    }, v -> {
                        if (!NotificationHelper.isNotificationChannel1Enabled()) {
                            openNotificationChannel1Screen();
                        } else if (!NotificationHelper.isNotificationEnabled()) {
                            openNotificationSettingsScreen();
                        }
                    }, true).setOnCancelListener(dialogInterface -> {
                SharedPreferencesHelper.putBoolean(SharedPreferenceKeys.PUSH_NOTIFICATIONS, false);
                invalidateNotificationButton();
            });
        }
    }

    private void openNotificationChannel1Screen() {
        // Channel settings screens exist only from API 26, so on older versions this does nothing;
        // it targets the channel with ID channel1.
        if ((getActivity() != null) && !getActivity().isFinishing() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName())
                    .putExtra(Settings.EXTRA_CHANNEL_ID, "channel1");
            startActivity(intent);
        }
    }

    private void openNotificationSettingsScreen() {
        if ((getActivity() != null) && !getActivity().isFinishing()) {
            // From API 26 the app notification screen is opened directly; older versions get the
            // app details screen, addressed by a package URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());

                startActivity(intent);
            } else {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result may arrive after the activity has started finishing, and the follow-up
        // screens need a live activity.
        if ((getActivity() == null) || getActivity().isFinishing())
            return;

        // Only a grant acts: if channel1 is still off, its screen opens and the preference stays
        // unchanged; otherwise the preference is set to true and the toggle is redrawn.
        if (requestCode == NOTIFICATION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (!NotificationHelper.isNotificationChannel1Enabled()) {
                openNotificationChannel1Screen();
            } else {
                SharedPreferencesHelper.putBoolean(SharedPreferenceKeys.PUSH_NOTIFICATIONS, true);
                invalidateNotificationButton();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both location screens return their settings under the same extra; only the city list
        // also logs a click and navigates up, while a distance change stays on this screen.
        if (resultCode == Activity.RESULT_OK && data != null) {

            if (requestCode == RequestCodes.OPEN_CITIES_LIST || requestCode == RequestCodes.OPEN_LOCATION_DISTANCE) {
                ModelLocationSettings modelLocationSettings = (ModelLocationSettings)
                        data.getSerializableExtra(ModelLocationSettings.TagModelLocationSettings);

                if (modelLocationSettings != null) {
                    setLocationData(modelLocationSettings);
                }
            }

            if (requestCode == RequestCodes.OPEN_CITIES_LIST) {
                ClickStreamHelper.registerButtonClickEventGroup(ClickStreamName.USE_CITY_LOCATION,
                        ClickStreamPage.SETTINGS, ClickStreamButtonLocation.CITIES_MANUAL_LIST,
                        ClickStreamEventGroup.LOCATION_POPUP);
                onNavigationUp();
            }
        }
    }

    private void setLocationData(ModelLocationSettings modelLocationSettings) {
        // The city name is read before the new data is applied so the comparison can see a change:
        // "A" to "B" sets hasChange, but the same city with only a new range does not.
        final String cityName = SettingsLocation.cityName();

        LocationPresenter.setupLocationData(modelLocationSettings);

        // Remember a changed city so listeners are notified when the view is destroyed
        if (!cityName.equals(SettingsLocation.cityName())) {
            hasChange = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The flag goes to a view model scoped to the activity, so other screens of that activity
        // can observe the change after this view is gone.
        if (hasChange && getActivity() != null)
            new ViewModelProvider(getActivity()).get(ChangeViewModel.class).getUserChangedViewModel().setValue(true);
    }

    @Override
    protected void configureNavBar(View layout) {
        super.configureNavBar(layout);
        // The title is set only when the layout has a nav_title view.
        TextView tv = layout.findViewById(R.id.nav_title);
        if(tv != null) {
            tv.setText(App.translations().SETTINGS_AND_NOTIFICATIONS);
        }
    }

    /**
     * Builds a fresh model from the stored location settings each call; child activities receive
     * this snapshot as a serializable extra.
     */
    public ModelLocationSettings getLocationSettings() {
        Context context = App.context();
        ModelLocationSettings modelLocationSettings = new ModelLocationSettings();
        modelLocationSettings.cityName = SettingsLocation.getInstance(context).getCityName();
        modelLocationSettings.province = SettingsLocation.getInstance(context).getProvince();
        modelLocationSettings.slug = SettingsLocation.getInstance(context).getSlug();
        modelLocationSettings.selectType = SettingsLocation.getInstance(context).getLocationSelectionType();
        modelLocationSettings.range = SettingsLocation.getInstance(context).getRange();
        modelLocationSettings.latLon = SettingsLocation.getInstance(context).getLatLon();
        return modelLocationSettings;
    }

    private void trackPageView() {
        // The page view is recorded with the previous source before SETTINGS becomes current, so
        // the event keeps where the user came from; swapping the two calls would log SETTINGS as
        // its own source.
        ClickStreamHelper.registerPageViewEventGroup(ClickStreamPage.SETTINGS,
                ClickStreamEventGroup.LOCATION_POPUP, ClickStreamSourceManager.getCurrentClickStreamSource());

        ClickStreamSourceManager.createAndSetCurrentClickStreamSource(ClickStreamPage.SETTINGS);
    }
}
