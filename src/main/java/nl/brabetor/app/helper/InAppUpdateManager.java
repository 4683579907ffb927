/*
 * Runs Play in-app updates for one activity, and the constructor queries update info at once. When
 * an update is available, priority 5 selects an immediate update and any other priority a flexible
 * one, which starts only if the last flexible prompt was more than seven days ago. A flexible flow
 * stores the time it was shown and registers a listener that reports download progress in a
 * snackbar, then offers a restart that completes the update. The host activity forwards its
 * results to onActivityResult, calls checkDownloadStatus and calls onDestroy to drop the listener.
 */
package nl.brabetor.app.helper;

import android.app.Activity;
import android.content.IntentSender;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.RequestCodes;
import nl.brabetor.app.constants.SharedPreferenceKeys;
import nl.brabetor.app.helper.snackbar.SnackBarHelper;
import nl.brabetor.app.helper.snackbar.model.SnackBar;

import org.joda.time.Duration;
import org.joda.time.Instant;

public class InAppUpdateManager {
    /**
     * Stays FLEXIBLE until update info arrives. checkDownloadStatus and onActivityResult read this
     * field, so they see the type chosen by the latest checkForAppUpdate.
     */
    private int appUpdateType = AppUpdateType.FLEXIBLE;
    private final AppUpdateManager appUpdateManager;
    private final AppCompatActivity parentActivity;
    private final SnackBarHelper snackBarHelper = new SnackBarHelper();
    /**
     * One SnackBar model is reused for both the progress and the restart messages.
     */
    private final SnackBar snackBar = new SnackBar();
    private final LinearLayout snackBarContainer;

    public InAppUpdateManager(AppCompatActivity parentActivity) {
        this.parentActivity = parentActivity;
        this.appUpdateManager = AppUpdateManagerFactory.create(parentActivity);
        // The layout holding R.id.snackbar_container must already be set on the activity, since
        // the lookup happens once here.
        snackBarContainer = parentActivity.findViewById(R.id.snackbar_container);

        checkForAppUpdate();
    }

    public void checkForAppUpdate() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            boolean updateAvailable = appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE;
            if (!updateAvailable) {
                return;
            }
            setAppUpdateType(appUpdateInfo);

            // True for every immediate update, and for a flexible one only after the weekly wait.
            boolean shouldContinueWithFlexibleUpdate = shouldShowFlexibleUpdate() || isImmediateUpdate();

            if (shouldContinueWithFlexibleUpdate) {
                startUpdateFlow(appUpdateInfo);
            }
        });
    }

    private void setAppUpdateType(AppUpdateInfo appUpdateInfo) {
        // Play priorities run from 0 to 5, so only the highest level forces an immediate update.
        appUpdateType = appUpdateInfo.updatePriority() == 5 ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE ;
    }

    private boolean shouldShowFlexibleUpdate() {
        Instant dateFlexibleUpdateSeen = SharedPreferencesHelper.getDateFlexibleUpdateSeen();
        // The update counts as due when now is after the stored instant plus seven days: seen
        // eight days ago gives true, and seen six days ago gives false.
        boolean updateSeenMoreThanOneWeekAgo = Instant.now().isAfter(dateFlexibleUpdateSeen.plus(Duration.standardDays(7)));
        return isFlexibleUpdate() && updateSeenMoreThanOneWeekAgo;
    }

    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    appUpdateType,
                    parentActivity,
                    RequestCodes.APP_UPDATE_REQUEST_CODE);

            // Only flexible flows track the seen time and listen for download states; an immediate
            // flow runs in Play's own full-screen UI.
            if (isFlexibleUpdate()) {
                SharedPreferencesHelper.setDateFlexibleUpdateSeen();
                appUpdateManager.registerListener(updatedListener);
            }
        } catch (IntentSender.SendIntentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * A zero total means the size is not known yet, so no progress is shown. DOWNLOADED offers the
     * restart, and other statuses are ignored.
     */
    private final InstallStateUpdatedListener updatedListener = state -> {
        switch (state.installStatus()) {
            case InstallStatus.DOWNLOADING:
                long bytesDownloaded = state.bytesDownloaded();
                long totalBytesToDownload = state.totalBytesToDownload();
                if (totalBytesToDownload != 0) {
                    showDownloadProgressSnackbar(bytesDownloaded, totalBytesToDownload);
                }
                break;
            case InstallStatus.DOWNLOADED:
                showRestartAppSnackbar();
        }
    };

    //We must call this method ourselves
    private void showRestartAppSnackbar() {
        // completeUpdate installs the downloaded update and restarts the app.
        snackBar.setActionClick(view -> {
            if (appUpdateManager != null) {
                appUpdateManager.completeUpdate();
            }
        });
        snackBarHelper.showAppRestartMessage(parentActivity, snackBarContainer, snackBar);
    }

    private void showDownloadProgressSnackbar(long bytesDownloaded, long totalBytesToDownload) {
        // Bytes become decimal megabytes: 2,500,000 of 10,000,000 gives 2.5 and 10.0.
        double downloaded = bytesDownloaded/1000000.0;
        double totalSize = totalBytesToDownload/1000000.0;

        snackBar.setTitle(App.translations().DOWNLOADING);
        snackBar.setMessage(Utility.formatToTwoDecimals(downloaded) + " MB/" +
                Utility.formatToTwoDecimals(totalSize) + " MB " + App.translations().DOWNLOADED);
        // The first progress event shows the snackbar, and later ones only move its bar.
        if (!snackBarHelper.isProgressBarVisible()) {
            snackBarHelper.showProgressSnackbar(parentActivity, snackBarContainer, snackBar, downloaded, totalSize);
        } else {
            snackBarHelper.setProgressBar(snackBar, downloaded, totalSize);
        }
    }

    public void checkDownloadStatus() {
        if (appUpdateManager != null) {
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                // A developer-triggered update already in progress is resumed for immediate
                // updates; otherwise a finished flexible download gets the restart prompt.
                if (isImmediateUpdate() && appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    startUpdateFlow(appUpdateInfo);
                    return;
                }

                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    showRestartAppSnackbar();
                }
            });
        }
    }

    private boolean isFlexibleUpdate() {
        return appUpdateType == AppUpdateType.FLEXIBLE;
    }

    private boolean isImmediateUpdate() {
        return appUpdateType == AppUpdateType.IMMEDIATE;
    }

    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == RequestCodes.APP_UPDATE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_CANCELED) {
                // Cancelling an immediate update shows a dialog whose update button runs
                // checkForAppUpdate again; cancelling a flexible one does nothing here.
                if (isImmediateUpdate()) {
                    AlertDialogHelper.createAndShowAlertDialog(
                    parentActivity,
                    App.translations().UPDATE_REQUIRED_TITLE,
                    App.translations().UPDATE_REQUIRED_MESSAGE,
                    null,
                    App.translations().UPDATE_APP,
                    null,
                    view -> checkForAppUpdate(),
                    false);
                }
            } else if (resultCode == Activity.RESULT_OK) {
                // Accepting the update clears the stored seen time.
                SharedPreferencesHelper.removeData(App.getAppContext(), SharedPreferenceKeys.FLEXIBLE_UPDATE_DATE_SEEN);
            }
        }
    }

    public void onDestroy() {
        if (appUpdateManager != null) {
            // Unregistering stops install callbacks from reaching this activity's views after it
            // is destroyed.
            appUpdateManager.unregisterListener(updatedListener);
        }
    }
}
