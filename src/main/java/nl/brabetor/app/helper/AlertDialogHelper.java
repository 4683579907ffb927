/*
 * Builds dialogs from custom layouts inside AlertDialogs whose window background is made
 * transparent, so only the layout's own shape shows. Each button first dismisses the dialog and
 * then calls the caller's listener, if any. A dialog is shown only when the context is an Activity
 * that is not finishing, and it is returned either way, so callers can show it later or ignore it.
 * The notification variant also logs a click-stream impression, but only when the dialog was
 * actually shown.
 */
package nl.brabetor.app.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import nl.brabetor.app.R;
import nl.brabetor.app.constants.enums.ClickStreamEventGroup;
import nl.brabetor.app.constants.enums.ClickStreamName;
import nl.brabetor.app.constants.enums.ClickStreamPage;

public class AlertDialogHelper {
    /**
     * Any text that is null or empty leaves its view with whatever visibility the layout gives it,
     * so a button is wired only when its text is present. Cancelable controls back-press and
     * outside-tap dismissal.
     */
    public static AlertDialog createAndShowAlertDialog(Context context,
                                                       String headerText,
                                                       String contentText,
                                                       String negativeButtonText,
                                                       String positiveButtonText,
                                                       View.OnClickListener negativeButtonListener,
                                                       View.OnClickListener positiveButtonListener,
                                                       boolean cancelable){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
        builder.setView(layout);
        builder.setCancelable(cancelable);

        TextView headerTextView = layout.findViewById(R.id.tv_title);
        TextView contentTextView = layout.findViewById(R.id.tv_message);
        TextView negativeButton = layout.findViewById(R.id.negative_button);
        TextView positiveButton = layout.findViewById(R.id.positive_button);

        AlertDialog alertDialog = builder.create();
        if (alertDialog.getWindow() != null){
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        if (headerText != null && !headerText.isEmpty()){
            headerTextView.setVisibility(View.VISIBLE);
            headerTextView.setText(headerText);
            if (contentText == null || contentText.isEmpty()){
                // With no content text, a lone header gets 20 px padding on every side, since
                // setPadding takes pixels.
                headerTextView.setPadding(20, 20, 20, 20);
            }
        }
        if (contentText != null && !contentText.isEmpty()){
            contentTextView.setVisibility(View.VISIBLE);
            contentTextView.setText(contentText);
        }
        if (negativeButtonText != null && !negativeButtonText.isEmpty()){
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeButtonText);
            // The dialog is dismissed before the listener runs, so a listener that opens another
            // dialog does not stack it over this one.
            negativeButton.setOnClickListener(v -> {
                alertDialog.dismiss();
                if (negativeButtonListener != null){
                    negativeButtonListener.onClick(v);
                }
            });
        }
        if (positiveButtonText != null && !positiveButtonText.isEmpty()){
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveButtonText);
            positiveButton.setOnClickListener(v -> {
                alertDialog.dismiss();
                if (positiveButtonListener != null){
                    positiveButtonListener.onClick(v);
                }
            });
        }

        // For an application context or a finishing Activity the dialog is returned unshown, which
        // avoids showing a window for an Activity that is closing.
        if (context instanceof Activity && ! ((Activity) context).isFinishing() ) {
            alertDialog.show();
        }
        return alertDialog;
    }

    /**
     * Content and positive text are set without empty checks. The negative control is a
     * FrameLayout with no text, and listeners are taken positive first, the reverse of
     * createAndShowAlertDialog.
     */
    public static AlertDialog createAndShowNotificationRationalMessage(Context context,
                                                        String contentText,
                                                        String positiveButtonText,
                                                        View.OnClickListener positiveButtonListener,
                                                        View.OnClickListener negativeButtonListener,
                                                        boolean cancelable){
        View layout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_notification_rational, null);
        TextView contentTextView = layout.findViewById(R.id.tv_message);
        TextView positiveButtonTextView = layout.findViewById(R.id.tv_positive_button);
        LinearLayout positiveButton = layout.findViewById(R.id.positive_button);
        FrameLayout negativeButton = layout.findViewById(R.id.negative_button);

        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setCancelable(cancelable)
                .create();

        if (alertDialog.getWindow() != null){
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        contentTextView.setText(contentText);
        positiveButtonTextView.setText(positiveButtonText);

        positiveButton.setOnClickListener(v -> {
            alertDialog.dismiss();
            if (positiveButtonListener != null){
                positiveButtonListener.onClick(v);
            }
        });
        negativeButton.setOnClickListener(v -> {
            alertDialog.dismiss();
            if (negativeButtonListener != null){
                negativeButtonListener.onClick(v);
            }
        });

        // The impression is recorded only when show is called, so an unshown dialog is never
        // counted.
        if (context instanceof Activity && ! ((Activity) context).isFinishing() ) {
            alertDialog.show();
            registerNotificationRationalPopupImpression();
        }
        return alertDialog;
    }

    /**
     * Logs the popup as seen on the home page under the notification-rationale event group.
     */
    private static void registerNotificationRationalPopupImpression() {
        ClickStreamHelper.registerImpression(ClickStreamName.NOTIFICATION_RATIONAL_POPUP, ClickStreamPage.HOME, ClickStreamEventGroup.NOTIFICATION_RATIONAL_POPUP);
    }
}
