/*
 * Checks helper rules under Robolectric: Utility's parsing of API dates, its e-mail and password
 * checks, and the order in which translated texts are found. The translation tests use the real
 * translations.json asset, a server copy saved through TranslationsBackup, and the shared
 * App.translations() Map. They change Map fields by reflection, matching the field's
 * SerializedName to the JSON key. readAsset, newBackup and setByKey are the helpers these tests
 * share.
 */
package nl.brabetor.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.enums.SettingsEnum;
import nl.brabetor.app.constants.enums.UserEnum;
import nl.brabetor.app.webservice.translationService.TranslationsBackup;
import nl.brabetor.app.webservice.translationService.model.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules jobs rest on: API dates (flyer and offer validity), the e-mail and password checks of
 * login, registration and reset, and the order in which translated texts are found.
 */
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    // Dates

    @Test
    public void apiDatesKeepDayTimeAndOffset() {
        GregorianCalendar full = Utility.convertStringToDate("2025-01-06T23:30:00+01:00");
        assertEquals(2025, full.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, full.get(Calendar.MONTH));
        assertEquals(6, full.get(Calendar.DAY_OF_MONTH));
        assertEquals(23, full.get(Calendar.HOUR_OF_DAY));
        // 3600000 ms is the one hour of +01:00. If the date had been converted to UTC, the
        // calendar would read 22:30 with offset 0, so the hour and the offset together show that
        // the written time and zone were kept.
        assertEquals(3600000, full.getTimeZone().getOffset(full.getTimeInMillis()));

        // A date without time or offset still parses. Only the month and day are checked.
        GregorianCalendar dateOnly = Utility.convertStringToDate("2025-02-28");
        assertEquals(Calendar.FEBRUARY, dateOnly.get(Calendar.MONTH));
        assertEquals(28, dateOnly.get(Calendar.DAY_OF_MONTH));

        // Not ISO 8601 as a whole: the leading yyyy-MM-dd still counts.
        GregorianCalendar spaced = Utility.convertStringToDate("2025-03-01 10:00:00");
        assertEquals(Calendar.MARCH, spaced.get(Calendar.MONTH));
        assertEquals(1, spaced.get(Calendar.DAY_OF_MONTH));
    }

    // E-mail and password

    @Test
    public void emailMustBeAnAddress() {
        // The local part may hold dots, hyphens and a plus sign, and the domain may have several
        // labels.
        assertTrue(Utility.isEmailValid("jan@example.nl"));
        assertTrue(Utility.isEmailValid("jan.de-vries+folders@mail.example.com"));
        // A missing domain and a missing @ both fail. Empty and null input give false rather than
        // an exception.
        assertFalse(Utility.isEmailValid("jan@"));
        assertFalse(Utility.isEmailValid("jan.example.nl"));
        assertFalse(Utility.isEmailValid(""));
        assertFalse(Utility.isEmailValid(null));
    }

    @Test
    public void passwordNeedsEightCharactersWithLetterAndDigit() {
        // "folders1" passes: eight characters with letters and a digit. "fold1" has both but only
        // five characters, the long word has no digit, and "12345678" has no letter.
        assertTrue(Utility.isValidPassword("folders1"));
        assertFalse(Utility.isValidPassword("fold1"));
        assertFalse(Utility.isValidPassword("foldersfolders"));
        assertFalse(Utility.isValidPassword("12345678"));
        assertFalse(Utility.isValidPassword(null));
    }

    // Translations

    @Test
    public void savedServerCopyComesBeforeTheAsset() throws Exception {
        // Read first so the test can confirm that the asset also has a text for the key the saved
        // copy overrides.
        HashMap<String, String> asset = readAsset();
        Map saved = new Map();
        saved.CANCEL = "Annuleren (server)";
        // Saves a server copy in which only CANCEL is set.
        TranslationsBackup.saveTranslationBackup(saved);

        assertTrue("the asset holds CANCEL too", asset.containsKey("CANCEL"));

        // Filled from a new backup. CANCEL must come from the saved copy even though the asset has
        // its own text for it.
        Map filled = new Map(newBackup());

        assertEquals("Annuleren (server)", filled.CANCEL);
    }

    @Test
    public void assetComesNextThenTheKey() throws Exception {
        HashMap<String, String> asset = readAsset();
        assertFalse("assets/translations.json holds no translations", asset.isEmpty());

        Map filled = new Map(newBackup());

        // Walks each field that carries a SerializedName and skips those without one. The
        // annotation value is the JSON key shared with the asset.
        for (Field field : Map.class.getDeclaredFields()) {
            SerializedName sn = field.getAnnotation(SerializedName.class);
            if (sn == null) continue;
            field.setAccessible(true);
            // assets/translations.json has a text for every key, so no field is left as its key.
            assertNotEquals(sn.value(), field.get(filled));
            // Each field must hold the asset's text for its key. The assert message names that
            // key.
            assertEquals(sn.value(), asset.get(sn.value()), field.get(filled));
        }

        // A copy without a text for a key shows the key; texts it has stay.
        Map stored = new Map();
        stored.YES = "Ja (server)";
        // replaceNullFields puts the key into each null field and leaves fields that hold text
        // unchanged.
        TranslationsBackup.replaceNullFields(stored);
        assertEquals("CANCEL", stored.CANCEL);
        assertEquals("Ja (server)", stored.YES);
    }

    @Test
    public void enumTextComesFromTranslationsElseFromTheEnum() throws Exception {
        // Edits the shared App.translations() instance, the one Translation.get is checked
        // against.
        setByKey(App.translations(), "GENDER_MALE", "Man");
        assertEquals("Man", Translation.get(UserEnum.MAN));

        // A text that is only the key means no translation was found anywhere.
        setByKey(App.translations(), "NOT_LOGGED_IN", "NOT_LOGGED_IN");
        assertEquals(SettingsEnum.NIET_INGELOGD.getValue(), Translation.get(SettingsEnum.NIET_INGELOGD));
        // An empty text also falls back to the enum's own value, like a text equal to its key.
        setByKey(App.translations(), "GENDER_FEMALE", "");
        assertEquals(UserEnum.WOMAN.getValue(), Translation.get(UserEnum.WOMAN));
    }

    /**
     * The backup the app builds inside its own package, for a Map filled as the app fills one.
     */
    private static TranslationsBackup newBackup() throws Exception {
        // Reached with getDeclaredConstructor and setAccessible, so this works whatever the
        // constructor's visibility.
        Constructor<TranslationsBackup> constructor = TranslationsBackup.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static HashMap<String, String> readAsset() throws Exception {
        // Reads assets/translations.json as UTF-8. The try-with-resources block closes the reader
        // after parsing.
        try (Reader reader = new InputStreamReader(App.getAppContext().getAssets().open("translations.json"), StandardCharsets.UTF_8)) {
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds a HashMap of
            // strings rather than a raw map.
            return new Gson().fromJson(reader, new TypeToken<HashMap<String, String>>() {
            }.getType());
        }
    }

    /**
     * Matches fields by JSON key, not by Java name. For example, "GENDER_MALE" reaches the field
     * that holds UserEnum.MAN's text. The method sets the first match and returns.
     */
    private static void setByKey(Map translations, String key, String value) throws Exception {
        for (Field field : Map.class.getDeclaredFields()) {
            SerializedName sn = field.getAnnotation(SerializedName.class);
            if (sn != null && sn.value().equals(key)) {
                field.setAccessible(true);
                field.set(translations, value);
                return;
            }
        }
        // Fails on a key that no field carries, so a misspelt key cannot silently change nothing.
        throw new IllegalArgumentException("no translation key " + key);
    }
}
