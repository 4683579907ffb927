/*
 * Builds three dialogs: a remove-favorite confirmation whose texts come from the app translations
 * with the enum key as fallback, a single-choice gender picker that writes the choice into the
 * profile, and a date picker seeded from a stored birth date or a fallback date.
 */
package nl.brabetor.app.helper;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.FavoriteDialogEnum;
import nl.brabetor.app.constants.enums.UserEnum;
import nl.brabetor.app.dataModel.ModelDateRangeDto;
import nl.brabetor.app.dataModel.modelProfile.ModelGetProfile;
import nl.brabetor.app.webservice.translationService.model.Map;

public class DialogUtils {

    public static void showRemoveDialog(Context context, String storeName, int itemPosition, Runnable actionRemove) {
        // "%@" in the message text is replaced by the store name. The cancel button gets no
        // action, and the confirm button runs actionRemove when it is not null.
        AlertDialogHelper.createAndShowAlertDialog(
                context,
                getTextByKey(FavoriteDialogEnum.VERWIJDEREN_FAVORITE.getValue()),
                getTextByKey(FavoriteDialogEnum.WEET_JE_ZEKER.getValue()).replace("%@", storeName),
                getTextByKey(FavoriteDialogEnum.ANNULEER.getValue()),
                getTextByKey(FavoriteDialogEnum.VERWIJDER.getValue()),
                null,
                v -> {
                    if (actionRemove != null) {
                        actionRemove.run();
                    }
                },
                false);
    }

    public static void showGenderDialog(Context context, ModelGetProfile userProfile, Runnable doneAction) {
        String[] genders = {Translation.get(UserEnum.UNKNOWN), Translation.get(UserEnum.MAN), Translation.get(UserEnum.WOMAN), Translation.get(UserEnum.OTHER)};
        // MAN maps to index 1, WOMAN to 2 and OTHER to 3. Anything else, including null or an
        // empty string, maps to 0, the UNKNOWN entry.
        int gender = UserEnum.MAN.getValue().equals(userProfile.getGender()) ? 1 : UserEnum.WOMAN.getValue().equals(userProfile.getGender()) ? 2 : UserEnum.OTHER.getValue().equals(userProfile.getGender()) ? 3 : 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        builder.setSingleChoiceItems(genders, gender,
                (dialog, which) -> {
                    // Index 0 is stored as an empty gender string. doneAction runs before the
                    // dialog closes, even when the already selected item is tapped.
                    UserEnum genderEnum = which == 0 ? null : which == 1 ? UserEnum.MAN : which == 2 ? UserEnum.WOMAN : UserEnum.OTHER;
                    userProfile.setGender(genderEnum == null ? "" : genderEnum.getValue());
                    doneAction.run();
                    dialog.dismiss();
                });
        builder.create().show();
    }

    public static DatePickerDialog datePicker(String birthDate, DatePickerDialog.OnDateSetListener onDateSetListener) {
        DatePickerDialog datePickerDialog = null;
        try {
            if (!TextUtils.isEmpty(birthDate)) {
                // The string must hold the year at characters 0 to 3, the month at 5 to 6 and the
                // day at 8 to 9. The month is reduced by one because the picker counts months from
                // zero, so "07" becomes 6.
                int year = Integer.parseInt(birthDate.substring(0, 4));
                int month = Integer.parseInt(birthDate.substring(5, 7)) - 1;
                int day = Integer.parseInt(birthDate.substring(8, 10));
                datePickerDialog = DatePickerDialog.newInstance(onDateSetListener, year, month, day);
            }
        } catch (Exception ignored) {
        }
        // A short or non-numeric string throws during parsing and leaves the picker null, so it
        // falls back to year 1980 with the current month and day.
        if (datePickerDialog == null) {
            Calendar calendar = Calendar.getInstance();
            datePickerDialog = DatePickerDialog.newInstance(onDateSetListener, 1980, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        datePickerDialog.setLocale(ModelDateRangeDto.locale());
        datePickerDialog.setCancelText(Translation.get(UserEnum.ANULLEER));
        datePickerDialog.setOkText(Translation.get(UserEnum.KLAAR));
        return datePickerDialog;
    }

    /**
     * Resolves the four remove-dialog keys to their translation fields. The key itself is returned
     * when translations are not loaded, the field is null or the key is not one of the four.
     */
    private static String getTextByKey(String key) {
        Map translations = App.translations();
        if (translations != null) {
            String value = null;
            if (FavoriteDialogEnum.VERWIJDEREN_FAVORITE.getValue().equals(key)) {
                value = translations.getFAVORITESDELETEALERTTITLE();
            } else if (FavoriteDialogEnum.WEET_JE_ZEKER.getValue().equals(key)) {
                value = translations.getFAVORITESDELETEALERTMESSAGE();
            } else if (FavoriteDialogEnum.ANNULEER.getValue().equals(key)) {
                value = translations.getCANCEL();
            } else if (FavoriteDialogEnum.VERWIJDER.getValue().equals(key)) {
                value = translations.getDELETE();
            }
            if (value != null) {
                return value;
            }
        }
        return key;
    }
}
