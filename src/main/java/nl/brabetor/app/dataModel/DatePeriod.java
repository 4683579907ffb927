/*
 * Turns start and end strings into display text for a validity period: a relative phrase when the
 * period starts or ends within about a week, otherwise a from-to range. getDateDisplay parses both
 * ends, asks getShortDateText for the phrase, and falls back to the short or long range when that
 * phrase is empty. All texts come from the App singleton's translation model through getTextByKey.
 * The three fields are parceled in a fixed order.
 */
package nl.brabetor.app.dataModel;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.SHORT;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.DateEnum;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

public class DatePeriod implements Parcelable {

    private String _type;
    private String start;
    private String end;

    private static Locale locale = null;

    /**
     * Builds the shared locale once; if creation throws, the error goes to Crashlytics and
     * Locale.US is kept instead.
     */
    public static Locale locale() {
        if (locale == null) {
            try {
                locale = Locale.forLanguageTag("nl-Nl");
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                locale = Locale.US;
            }
        }
        return locale;
    }

    /**
     * Formats the period for display
     * @param isShort whether the short range format is used
     * @return a relative text when the period is near, otherwise the range: "%s %02d %s %s %02d %s" or "%02d %s %s %02d %s"
     */
    public String getDateDisplay(boolean isShort) {
        // Both ends must be non-null and at least 10 characters long, else the result is empty.
        boolean isValid = (start != null && end != null);
        if (isValid) {
            isValid = start.length() >= 10 && end.length() >= 10;
        }
        if (!isValid) return "";
        GregorianCalendar startC = Utility.convertStringToDate(start);
        GregorianCalendar endC = Utility.convertStringToDate(end);
        String result = getShortDateText(startC, endC);
        // The phrase is empty when the period is 7 or more days away or its translation is
        // missing.
        if (TextUtils.isEmpty(result)) {
            // Range format
            result = isShort ? getFromToShort(startC, endC) : getFromToLong(startC, endC);
        }
        return result;
    }

    private String getFromToShort(Calendar startC, Calendar endC) {
        String startM = startC.getDisplayName(MONTH, SHORT, locale());
        String endM = endC.getDisplayName(MONTH, SHORT, locale());
        // Example: days 3 and 17 give "03 <month> <till text> 17 <month>", with the days
        // zero-padded by %02d.
        return String.format(locale(), "%02d %s %s %02d %s", startC.get(DAY_OF_MONTH), startM, getTextByKey(DateEnum.T_M), endC.get(DAY_OF_MONTH), endM);
    }

    private String getFromToLong(Calendar startC, Calendar endC) {
        String startM = startC.getDisplayName(MONTH, SHORT, locale());
        String endM = endC.getDisplayName(MONTH, SHORT, locale());
        return String.format(locale(), "%s %02d %s %s %02d %s", getTextByKey(DateEnum.DATE_VALID), startC.get(DAY_OF_MONTH), startM, getTextByKey(DateEnum.T_M), endC.get(DAY_OF_MONTH), endM);
    }

    private String getShortDateText(GregorianCalendar startC, GregorianCalendar endC) {
        GregorianCalendar nowBegin = new GregorianCalendar();
        nowBegin.setTimeZone(startC.getTimeZone());

        GregorianCalendar nowEnd = new GregorianCalendar();
        nowEnd.setTimeZone(endC.getTimeZone());
        // Start is tested first, so a period not yet begun is described by its start; it counts as
        // expired only when start is past and end is not after now.
        if (nowBegin.before(startC)) {
            //date start in future
            int daysToStart = (int) ((startC.getTimeInMillis() - nowBegin.getTimeInMillis()) / (24 * 60 * 60 * 1000));
            // Days truncate the millisecond gap; hours count what is left of today, not the time
            // to start. Example: at 14:00 with start 30 hours away, days is 1 and hours is 10.
            int hoursToStart = 24 - nowBegin.get(HOUR_OF_DAY);
            return getTextByDuration(true, daysToStart, hoursToStart);
        } else if (endC.after(nowEnd)) {
            //date end in future
            int daysLeft = (int) ((endC.getTimeInMillis() - nowEnd.getTimeInMillis()) / (24 * 60 * 60 * 1000));
            int hoursLeft = 24 - nowEnd.get(HOUR_OF_DAY);
            // At 23:59 the hours value would be 1; it is raised to 24.
            boolean isLastHour = nowEnd.get(HOUR_OF_DAY) == 23 && nowEnd.get(MINUTE) == 59;
            hoursLeft = isLastHour ? 24 : hoursLeft;
            return getTextByDuration(false, daysLeft, hoursLeft);
        } else {
            return getTextExpired();
        }
    }

    private String getTextExpired() {
        return String.format(getTextByKey(DateEnum.DATE_EXPIRED));
    }

    /**
     * The shown day count is days + 1: a gap of 1 to 5 whole days shows 2 to 6, 6 days gives the
     * one-week text, and 7 or more returns an empty string so the caller uses the range.
     */
    private String getTextByDuration(boolean isFuture, int daysLeft, int hoursToEvent) {
        if (isFuture) {
            if (daysLeft < 1) {
                return String.format(getTextByKey(DateEnum.VALID_IN_HOURS), hoursToEvent);
            } else if (daysLeft == 1 && hoursToEvent == 0) {
                return getTextByKey(DateEnum.VALID_FROM_TOMMOROW);
            } else if (daysLeft < 6) {
                return String.format(getTextByKey(DateEnum.VALID_IN_DAYS), daysLeft + 1);
            } else if (daysLeft < 7) {
                return getTextByKey(DateEnum.VALID_IN_1_WEEK);
            } else {
                return "";
            }
        } else {
            if (daysLeft < 1) {
                return String.format(getTextByKey(DateEnum.STILL_VALID_HOURS), hoursToEvent);
            } else if (daysLeft == 1 && hoursToEvent == 0) {
                return getTextByKey(DateEnum.VALID_TILL_TOMMOROW);
            } else if (daysLeft < 6) {
                return String.format(getTextByKey(DateEnum.STILL_VALID_DAYS), daysLeft + 1);
            } else if (daysLeft < 7) {
                return getTextByKey(DateEnum.STILL_VALID_WEEK);
            } else {
                return "";
            }
        }

    }

    /**
     * Reads the current translation on each call and swaps %count% for %d so String.format can
     * insert the number; a null text becomes empty.
     */
    private String getTextByKey(DateEnum key) {
        TranslationResponseModel translation = App.getInstance().getTranslationModel();
        String result = DateEnum.translation(key, translation);
        return  result != null ? result.replace("%count%", "%d"): "";
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    /**
     * Reads in the same order writeToParcel writes: _type, start, end; both orders must change
     * together.
     */
    private DatePeriod(Parcel in) {
        _type = in.readString();
        start = in.readString();
        end = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        parcel.writeString(_type);
        parcel.writeString(start);
        parcel.writeString(end);
    }

    public static final Parcelable.Creator<DatePeriod> CREATOR = new Parcelable.Creator<DatePeriod>() {
        @Override
        public DatePeriod createFromParcel(Parcel in) {
            return new DatePeriod(in);
        }

        @Override
        public DatePeriod[] newArray(int size) {
            return new DatePeriod[size];
        }
    };
}
