/*
 * Holds a typed start and end string and formats them as validity text for a page or a flyer.
 * getDateForPage gives a long range; getDateFlyer gives a relative phrase within about a week of
 * start or end, and otherwise a short range from getFromTo. The translation model is cached in the
 * translate field: getDateForPage refreshes it on each valid call, while getDateFlyer fetches it
 * only when it is null. Only _type, start and end are parceled, so an unparceled copy starts with
 * no translation.
 */
package nl.brabetor.app.dataModel;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.HOUR_OF_DAY;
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

public class ModelDateRangeDto implements Parcelable {

    private TranslationResponseModel translate;
    private String _type;
    private String start;
    private String end;

    private static Locale locale = null;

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

    public ModelDateRangeDto() {
    }

    public ModelDateRangeDto(String type, String start, String end) {
        this._type = type;
        this.start = start;
        this.end = end;

    }

    public String getDateForPage() {
        boolean isValid = (start != null && end != null);
        if (isValid) {
            isValid = start.length() >= 10 && end.length() >= 10;
        }
        if (!isValid) return "";

        // Overwrites the cached translation, so a later getDateFlyer uses this fresh copy.
        this.translate = App.getInstance().getTranslationModel();
        GregorianCalendar startC = Utility.convertStringToDate(start);
        GregorianCalendar endC = Utility.convertStringToDate(end);
        String startM = startC.getDisplayName(MONTH, SHORT, locale());
        String endM = endC.getDisplayName(MONTH, SHORT, locale());
        int day1 = startC.get(DAY_OF_MONTH);
        int day2 = endC.get(DAY_OF_MONTH);
        // Days use %s, so they are not zero-padded: day 3 prints "3". This String.format uses the
        // default locale.
        return String.format("%s %s %s %s %s %s", getTextByKey(DateEnum.DATE_VALID, translate), day1, startM, getTextByKey(DateEnum.T_M, translate), day2, endM);
    }


    /**
     * Checks the object's own start and end strings but takes month names from the passed
     * calendars; the days are cut from characters 8 and 9 of the raw strings, so they keep any
     * leading zero.
     */
    public String getFromTo(TranslationResponseModel response, Calendar start, Calendar end) {
        boolean isValid = (this.start != null && this.end != null);
        if (isValid) {
            isValid = this.start.length() >= 10 && this.end.length() >= 10;
        }
        if (!isValid) return "";
        String startM = start.getDisplayName(MONTH, SHORT, locale());
        String endM = end.getDisplayName(MONTH, SHORT, locale());
        String day1 = this.start.substring(8, 10);
        String day2 = this.end.substring(8, 10);
        return String.format("%s %s %s %s %s", day1, startM, getTextByKey(DateEnum.T_M, response), day2, endM);
    }

    /**
     * Unlike DatePeriod, the translation is passed in; %count% becomes %d for String.format, and
     * null becomes an empty string.
     */
    private String getTextByKey(DateEnum key, TranslationResponseModel response) {
        String result = DateEnum.translation(key, response);
        return result != null ? result.replace("%count%", "%d") : "";
    }

    public String getDateFlyer() {

        boolean isValid = (start != null && end != null);
        if (isValid) {
            isValid = start.length() >= 10 && end.length() >= 10;
        }
        if (!isValid) return "";

        String result = "";
        // Fetched only when missing, for example after the object was rebuilt from a Parcel.
        if (translate == null) {
            translate = App.getInstance().getTranslationModel();
        }

        //NOW
        GregorianCalendar now = new GregorianCalendar();
        GregorianCalendar startC = Utility.convertStringToDate(start);
        GregorianCalendar endC = Utility.convertStringToDate(end);
        // A single now, set to start's time zone, is used for both comparisons, whereas DatePeriod
        // takes one per end.
        now.setTimeZone(startC.getTimeZone());

        // Start is tested first. There is no expired branch: once end is not after now, result
        // stays empty and the range from getFromTo is returned.
        if (now.before(startC)) {
            //date start in future
            int days = (int) ((startC.getTimeInMillis() - now.getTimeInMillis()) / (24 * 60 * 60 * 1000));
            // Hours count what is left of today: at 20:00 this is 4, however far away start is.
            int hours = 24 - now.get(HOUR_OF_DAY);
            result = getTextByDuration(true, days, hours);
        } else if (endC.after(now)) {
            //date end in future
            int days = (int) ((endC.getTimeInMillis() - now.getTimeInMillis()) / (24 * 60 * 60 * 1000));
            int hours = 24 - now.get(HOUR_OF_DAY);
            result = getTextByDuration(false, days, hours);
        }
        // Empty when the gap is 7 or more days, when the period has ended, or when a translation
        // is missing.
        if (TextUtils.isEmpty(result)) {
            result = getFromTo(translate, startC, endC);
        }
        return result;

    }

    /**
     * Uses the same thresholds as DatePeriod: days under 1 shows hours, 1 to 5 shows days + 1, 6
     * gives the one-week text, and 7 or more returns empty. Example: days 4 with the end ahead
     * gives STILL_VALID_DAYS with 5.
     */
    private String getTextByDuration(boolean future, int days, int hours) {
        if (future) {
            if (days < 1) {
                return String.format(getTextByKey(DateEnum.VALID_IN_HOURS, translate), hours);
            } else if (days == 1 && hours == 0) {
                return getTextByKey(DateEnum.VALID_FROM_TOMMOROW, translate);
            } else if (days < 6) {
                return String.format(getTextByKey(DateEnum.VALID_IN_DAYS, translate), days + 1);
            } else if (days < 7) {
                return getTextByKey(DateEnum.VALID_IN_1_WEEK, translate);

            } else {
                return "";
            }
        } else {
            if (days < 1) {
                return String.format(getTextByKey(DateEnum.STILL_VALID_HOURS, translate), hours);
            } else if (days == 1 && hours == 0) {
                return getTextByKey(DateEnum.VALID_TILL_TOMMOROW, translate);
            } else if (days < 6) {
                return String.format(getTextByKey(DateEnum.STILL_VALID_DAYS, translate), days + 1);
            } else if (days < 7) {
                return getTextByKey(DateEnum.STILL_VALID_WEEK, translate);
            } else {
                return "";
            }
        }

    }


    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    @Override
    public String toString() {
        return "ModelDateRangeDto{" +
                "_type='" + _type + '\'' +
                ", start='" + start + '\'' +
                ", end='" + end + '\'' +
                '}';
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

    public static final Parcelable.Creator<ModelDateRangeDto> CREATOR = new Parcelable.Creator<ModelDateRangeDto>() {
        @Override
        public ModelDateRangeDto createFromParcel(Parcel in) {
            return new ModelDateRangeDto(in);
        }

        @Override
        public ModelDateRangeDto[] newArray(int size) {
            return new ModelDateRangeDto[size];
        }
    };

    /**
     * Reads _type, start and end in the order writeToParcel writes them; translate stays null.
     */
    protected ModelDateRangeDto(Parcel in) {
        _type = in.readString();
        start = in.readString();
        end = in.readString();
    }
}
