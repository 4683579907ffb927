/*
 * Stand-in for Material DateTimePicker's date dialog (com.wdullaer.materialdatetimepicker.date.DatePickerDialog): no
 * served version compiles against the app's android.app.FragmentManager call, so this is a working dialog on
 * android.app.DialogFragment with Android's own DatePicker, in the given locale and with the given button texts. The
 * OK button hands the picked date (month zero-based) to the OnDateSetListener.
 */
package com.wdullaer.materialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Locale;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";
    private static final String KEY_DAY = "day";

    private OnDateSetListener onDateSetListener;
    /**
     * Kept only in fields, the locale and button texts are lost when the dialog is recreated,
     * unlike the library, which saves them with its instance state.
     */
    private Locale locale;
    private String okText;
    private String cancelText;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_YEAR, year);
        args.putInt(KEY_MONTH, monthOfYear);
        args.putInt(KEY_DAY, dayOfMonth);
        dialog.setArguments(args);
        dialog.onDateSetListener = listener;
        return dialog;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        if (locale != null) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
        }
        DatePicker datePicker = new DatePicker(context);
        Bundle args = getArguments();
        // The picker has no view id, so after recreation it starts again at this date rather than
        // the one picked, unlike the library, which restores the picked date.
        datePicker.updateDate(args.getInt(KEY_YEAR), args.getInt(KEY_MONTH), args.getInt(KEY_DAY));

        return new AlertDialog.Builder(getActivity())
                .setView(datePicker)
                .setPositiveButton(okText != null ? okText : context.getString(android.R.string.ok), (dialog, which) -> {
                    datePicker.clearFocus();
                    if (onDateSetListener != null) {
                        onDateSetListener.onDateSet(this, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    }
                })
                .setNegativeButton(cancelText != null ? cancelText : context.getString(android.R.string.cancel), null)
                .create();
    }
}
