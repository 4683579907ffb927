/*
 * Supplies fallback text for a translations Map by reflection. Each field with a serialized name
 * is filled from the JSON file saved in app storage, then from the bundled translations.json
 * asset, and finally with the key name itself. saveTranslationBackup writes the file that get
 * later reads. Both caches load lazily on the first lookup and are then kept for the life of the
 * instance, so a save made after that first lookup does not reach the same instance.
 */
package nl.brabetor.app.webservice.translationService;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.reflect.ReflectionAccessor;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

import nl.brabetor.app.application.App;
import nl.brabetor.app.helper.FileUtils;
import nl.brabetor.app.webservice.translationService.model.Map;

public class TranslationsBackup {

    public static final String TRANSLATIONS_FILE_NAME = "s_trans.json";

    private HashMap<String, String> apiLatestCache;
    private HashMap<String, String> assetCache;
    private final File cacheFile;
    private static final ReflectionAccessor accessor = ReflectionAccessor.getInstance();

    TranslationsBackup() {
        cacheFile = new File(App.getAppContext().getFilesDir(), TRANSLATIONS_FILE_NAME);
    }

    public static void saveTranslationBackup(Map translations) {
        FileUtils.writeToFile(Map.class, translations, new File(App.getAppContext().getFilesDir(), TRANSLATIONS_FILE_NAME));
    }

    /**
     * Tries the saved file first and falls back to the asset when the file's value is null or
     * empty; returns null if neither has the key.
     */
    private String get(String key) {
        if (apiLatestCache == null) {
            apiLatestCache = FileUtils.readMapFromFile(cacheFile, new HashMap<>());
        }

        String value = apiLatestCache.get(key);
        if (TextUtils.isEmpty(value)) {
            if (assetCache == null) {
                assetCache = FileUtils.readMapFromAssets("translations.json", new HashMap<>());
            }
            value = assetCache.get(key);
        }

        return value;
    }

    public void fillInDefaults(Map translations) {
        try {
            final Field[] declaredFields = translations.getClass().getDeclaredFields();
            for (Field field : declaredFields) {
                // Lets the private fields of Map be read and set.
                accessor.makeAccessible(field);
                SerializedName sn = field.getAnnotation(SerializedName.class);
                if (sn != null) {
                    String keyName = sn.value();
                    String translation = get(keyName);
                    // A key missing from both sources gets its own name as text, e.g. a field
                    // named "btn_ok" in SerializedName ends up holding "btn_ok".
                    if (TextUtils.isEmpty(translation)) {
                        translation = keyName;
                    }
                    field.set(translations, translation);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Unlike fillInDefaults, this only touches fields that are still null and sets them to their
     * key name without consulting the file or the asset.
     */
    public static void replaceNullFields(Map translations) {
        try {
            final Field[] declaredFields = translations.getClass().getDeclaredFields();
            for (Field field : declaredFields) {
                accessor.makeAccessible(field);
                Object value = field.get(translations);
                if (value == null) {
                    SerializedName sn = field.getAnnotation(SerializedName.class);
                    if (sn != null) {
                        field.set(translations, sn.value());
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
