package nl.brabetor.app.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import nl.brabetor.app.application.App;
import nl.brabetor.app.webservice.translationService.model.Map;

/**
 * Builds the shared "no network" dialog. Its retry button checks the connection again a moment
 * later: online closes the dialog, still offline shows the "try again" message. The check runs on
 * this builder's handler, so pending checks can be dropped before a new dialog is built.
 */
public class NoNetworkDialogBuilder {

    private static final long RETRY_CHECK_DELAY = 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NoNetworkDialogBuilder(Activity activity) {
        // Created while the activity is constructed, so nothing of the activity is read here.
        this.activity = activity;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Builds and shows the dialog; it cannot be cancelled, only closed by a working connection.
     */
    public AlertDialog createNoNetworkDialog() {
        Map translations = App.translations();

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(translations.getNOCONNECTIONALERTTITLE())
                .setMessage(translations.getNOCONNECTIONALERTMESSAGE())
                .setCancelable(false)
                .setPositiveButton("Opnieuw proberen", null)
                .create();
        dialog.show();

        // Set after show, so a tap does not close the dialog by itself.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> {
                if (!dialog.isShowing()) {
                    return;
                }
                if (App.isOnline()) {
                    dialog.dismiss();
                } else {
                    dialog.setMessage(translations.getNOCONNECTIONALERTAGAINMESSAGE());
                }
            }, RETRY_CHECK_DELAY);
        });
        return dialog;
    }
}
