/*
 * Reads and writes JSON with one Gson instance created on first use. Three readers load a
 * string-to-string map from an asset, a raw resource or a file, and return the given default after
 * an IOException. readFromFile and writeToFile convert any type described by a reflection Type.
 */
package nl.brabetor.app.helper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import nl.brabetor.app.application.App;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class FileUtils {

    private static Gson gson;

    public static HashMap<String, String> readMapFromAssets(String namePath, HashMap<String, String> def) {
        String buffer;
        try {
            InputStream inputStream = App.getAppContext().getAssets().open(namePath);
            BufferedSource bufferedSource = Okio.buffer(Okio.source(inputStream));
            buffer = bufferedSource.readString(StandardCharsets.UTF_8);
            // The anonymous TypeToken subclass keeps the generic map type so Gson builds String
            // keys and values. Only IOException is caught, so other exceptions reach the caller.
            return (HashMap<String, String>) getSimpleGSON().getAdapter(new TypeToken<HashMap<String, String>>() {
            }).fromJson(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return def;
    }

    public static HashMap<String, String> readMapFromResources(int res, HashMap<String, String> def) {
        String buffer;
        try {
            InputStream inputStream = App.getAppContext().getResources().openRawResource(res);
            BufferedSource bufferedSource = Okio.buffer(Okio.source(inputStream));
            buffer = bufferedSource.readString(StandardCharsets.UTF_8);
            return (HashMap<String, String>) getSimpleGSON().getAdapter(new TypeToken<HashMap<String, String>>() {
            }).fromJson(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return def;
    }

    public static HashMap<String, String> readMapFromFile(File file, HashMap<String, String> def) {
        String buffer;
        try {
            BufferedSource bufferedSource = Okio.buffer(Okio.source(file));
            buffer = bufferedSource.readString(StandardCharsets.UTF_8);
            return (HashMap<String, String>) getSimpleGSON().getAdapter(new TypeToken<HashMap<String, String>>() {
            }).fromJson(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return def;
    }

    /**
     * Returns null when the file is missing or reading fails; T is whatever the caller assigns,
     * unchecked against the Type.
     */
    public static <T> T readFromFile(Type responseArrayType, File file) {
        String buffer;
        if (file.exists()) {
            try {
                BufferedSource bufferedSource = Okio.buffer(Okio.source(file));
                buffer = bufferedSource.readString(StandardCharsets.UTF_8);
                return getSimpleGSON().fromJson(buffer, responseArrayType);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static <T> void writeToFile(Type responseArrayType, T value, File file) {
        // A null value writes nothing, leaving any existing file as it was.
        if (value != null) {
            writeToFile(getSimpleGSON().toJson(value, responseArrayType), file);
        }
    }

    public static void writeToFile(String buffer, File file) {
        try {
            // Okio.sink opens the file without append, so its previous contents are replaced, and
            // IO errors are dropped silently.
            BufferedSink bufferedSink = Okio.buffer(Okio.sink(file));
            bufferedSink.writeString(buffer, StandardCharsets.UTF_8);
            bufferedSink.flush();
            bufferedSink.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * The same Gson is reused by every reader and writer here.
     */
    public static Gson getSimpleGSON() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
