/*
 * Base activity that tracks network state and owns at most one no-network dialog. A system
 * receiver, registered from onStart to onStop, compares each connectivity or Wi-Fi broadcast with
 * the state seeded in onCreate. It calls connectedToNetwork only on an offline-to-online change
 * and hides the dialog while online. A local broadcast receiver, alive from onCreate to onDestroy,
 * shows or hides the dialog on request, and showNoNetworkDialog shows it directly.
 */
package nl.brabetor.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import nl.brabetor.app.application.App;
import nl.brabetor.app.helper.NoNetworkDialogBuilder;
import nl.brabetor.app.viewmodel.RetryRequestViewModel;

public abstract class NetworkAwareActivity extends ParentActivity {

    static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    static final String WIFI_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_STATE_CHANGED";

    private BroadcastReceiver networkStateReceiver;
    /**
     * Last known online state, seeded in onCreate, so a broadcast that arrives while already
     * online is not treated as a reconnect.
     */
    private boolean appIsOnlineState;

    private AlertDialog noINETDialog;
    private final BroadcastReceiver noNetDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A missing "offline" extra reads as false, so such a broadcast hides the dialog
                // rather than showing it.
                boolean isOffline = intent.getBooleanExtra("offline", false);
                toggleNoNetDialog(isOffline);
            }
        }
    };

    private final NoNetworkDialogBuilder noNetworkDialogBuilder = new NoNetworkDialogBuilder(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appIsOnlineState = App.isOnline();
        networkStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!App.isOnline()) {
                    appIsOnlineState = false;
                } else if (!appIsOnlineState) {
                    appIsOnlineState = true;
                    connectedToNetwork();
                }

                if (appIsOnlineState)
                    toggleNoNetDialog(false);
            }
        };

        LocalBroadcastManager.getInstance(App.context()).registerReceiver(noNetDialogReceiver,
                new IntentFilter("action_req_non_net"));
    }

    private void toggleNoNetDialog(boolean show) {
        // Dialog work is skipped once the window is going away.
        if (isDestroyed() || isFinishing())
            return;

        // A show request while a dialog exists does nothing, so repeated requests never stack
        // dialogs; the dismiss listener clears the field so the next request builds a fresh one.
        if (show && noINETDialog == null) {
            noNetworkDialogBuilder.getHandler().removeCallbacksAndMessages(null);
            noINETDialog = noNetworkDialogBuilder.createNoNetworkDialog();
            noINETDialog.setOnDismissListener(dialog -> noINETDialog = null);
        }

        else if (!show && noINETDialog != null)
            noINETDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(App.context()).unregisterReceiver(noNetDialogReceiver);
    }

    private void registerNetworkStateBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NetworkAwareActivity.CONNECTIVITY_CHANGE_ACTION);
        intentFilter.addAction(NetworkAwareActivity.WIFI_STATE_CHANGED_ACTION);

        registerReceiver(networkStateReceiver, intentFilter);
    }

    @Override
    protected void onStart() {
        // Registered before super and unregistered in onStop, so the receiver runs only while the
        // activity is visible and each register has one matching unregister.
        registerNetworkStateBroadCast();
        super.onStart();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkStateReceiver);
        super.onStop();
    }

    public void showNoNetworkDialog() {
        toggleNoNetDialog(true);
    }

    protected void connectedToNetwork() {
        // The ViewModel is scoped to this activity, so every observer sharing that scope sees the
        // true value; an override that skips super drops this retry signal.
        RetryRequestViewModel vm = new ViewModelProvider(this).get(RetryRequestViewModel.class);
        vm.getLiveData().setValue(true);
    }
}
