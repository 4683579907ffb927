package nl.brabetor.app.webservice.translationService;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

import nl.brabetor.app.webservice.translationService.model.Map;

/**
 * Lets Gson start every translation Map filled with defaults: the last saved translations, then
 * the bundled asset, then the key name itself. Keys present in the JSON then overwrite them, so a
 * response missing some keys still yields a text for every key.
 */
public class TranslationInstanceCreator implements InstanceCreator<Map> {

    @Override
    public Map createInstance(Type type) {
        // Gson calls this for each Map it creates, so every Map gets its own TranslationsBackup.
        return new Map(new TranslationsBackup());
    }
}
