package nl.brabetor.app.webservice.translationService.model;

import com.google.gson.annotations.SerializedName;

import nl.brabetor.app.webservice.translationService.TranslationInstanceCreator;

/**
 * The content/translations response: a version hash and the translation map.
 */
public class TranslationResponseModel {

    @SerializedName("hash")
    private String hash;

    @SerializedName("map")
    private Map map;

    /**
     * Used when no translations were ever stored: no hash, and a map filled from the backup, the
     * bundled asset or the key names.
     */
    public static TranslationResponseModel defaultInstance() {
        TranslationResponseModel model = new TranslationResponseModel();
        // Goes through the same creator Gson uses, so a default model and a parsed one fill
        // missing keys the same way. The hash stays null.
        model.map = new TranslationInstanceCreator().createInstance(Map.class);
        return model;
    }

    public String getHash() {
        return hash;
    }

    public Map getMap() {
        return map;
    }
}
