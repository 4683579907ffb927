package nl.brabetor.app.realmModel;

import io.realm.RealmObject;

/**
 * Realm row caching the last downloaded translations as their JSON text.
 */
public class TranslationRealmModel extends RealmObject {

    /**
     * Kept as raw JSON text, so the stored row doesn't depend on the fields of the Map class.
     */
    private String translationJson;

    public String getTranslationJson() {
        return translationJson;
    }

    public void setTranslationJson(String translationJson) {
        this.translationJson = translationJson;
    }
}
