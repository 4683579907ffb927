package nl.brabetor.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.core.util.Pair;

import org.joda.time.format.ISODateTimeFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small text, number and date helpers shared by screens and models.
 */
public class Utility {

    /**
     * A slot in a translated template: a named one such as "%count%" or "%for%", the iOS style
     * "%@", or a Java style "%s", "%d" or "%1$s".
     */
    private static final Pattern SLOT = Pattern.compile("%[A-Za-z_]+%|%@|%(\\d+\\$)?[sd]");

    private static final Pattern LETTER = Pattern.compile("\\p{L}");
    private static final Pattern DIGIT = Pattern.compile("\\d");

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Fills a translated template. Pair arguments fill the named slot "%first%" with second, for
     * example ("%amount% offers for %for%", ("amount", "3"), ("for", "milk")) gives "3 offers for
     * milk". Other arguments fill the slots in the order they appear, whatever their style, so
     * ("Offers at %@, only at %@", "X", "X") gives "Offers at X, only at X". Slots without an
     * argument stay as they are; a null template gives "".
     */
    public static String format(String template, Object... args) {
        if (template == null) {
            return "";
        }
        String text = template;
        if (args == null || args.length == 0) {
            return text;
        }

        List<Object> ordered = new ArrayList<>();
        for (Object arg : args) {
            if (arg instanceof Pair) {
                Pair<?, ?> pair = (Pair<?, ?>) arg;
                text = text.replace("%" + pair.first + "%", String.valueOf(pair.second));
            } else {
                ordered.add(arg);
            }
        }
        if (ordered.isEmpty()) {
            return text;
        }

        StringBuilder positional = new StringBuilder();
        Matcher matcher = SLOT.matcher(text);
        int index = 0;
        int last = 0;
        while (matcher.find() && index < ordered.size()) {
            positional.append(text, last, matcher.start());
            Object value = ordered.get(index++);
            positional.append(value == null ? "" : String.valueOf(value));
            last = matcher.end();
        }
        positional.append(text.substring(last));
        return positional.toString();
    }

    /**
     * Two decimals with a point, for example 2.5 gives "2.50".
     */
    public static String formatToTwoDecimals(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * The first letter in upper case, the rest unchanged: "geldig t/m" gives "Geldig t/m".
     */
    public static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        int first = text.codePointAt(0);
        return new String(Character.toChars(Character.toUpperCase(first))) + text.substring(Character.charCount(first));
    }

    /**
     * Parses an API date such as "2025-01-06T00:00:00+01:00" (ISO 8601, time and offset optional).
     * The calendar keeps the offset of the text as its time zone; text without an offset is read
     * in the device's zone. When the whole text is not ISO 8601 only its first ten characters,
     * "yyyy-MM-dd", are read.
     */
    public static GregorianCalendar convertStringToDate(String date) {
        try {
            return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(date).toGregorianCalendar();
        } catch (IllegalArgumentException e) {
            return ISODateTimeFormat.date().parseDateTime(date.substring(0, 10)).toGregorianCalendar();
        }
    }

    /**
     * A valid e-mail address: something@domain.tld, for example "jan@example.nl".
     */
    public static boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A password needs at least 8 characters with at least one letter and one digit.
     */
    public static boolean isValidPassword(String password) {
        return password != null
                && password.length() >= 8
                && LETTER.matcher(password).find()
                && DIGIT.matcher(password).find();
    }

    /**
     * Returns defaultValue for null or text that is not an integer.
     */
    public static int parseIntWithDefault(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Opens the system share sheet with the text.
     */
    public static void shareString(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * Removes emoji from a title and tidies the spaces, for example "🍎 Fruit & groente" gives
     * "Fruit & groente". A null title gives "".
     */
    public static String splitEmojis(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (isEmojiPart(cp)) {
                continue;
            }
            sb.appendCodePoint(cp);
        }
        return sb.toString().trim().replaceAll("\\s{2,}", " ");
    }

    private static boolean isEmojiPart(int cp) {
        int type = Character.getType(cp);
        return type == Character.OTHER_SYMBOL && cp > 0xFF
                || cp == 0x200D                       // zero width joiner
                || cp >= 0xFE00 && cp <= 0xFE0F       // variation selectors
                || cp >= 0x1F3FB && cp <= 0x1F3FF     // skin tones
                || cp >= 0x1F1E6 && cp <= 0x1F1FF     // flag letters
                || cp == 0x20E3;                      // keycap
    }
}
