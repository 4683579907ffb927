package nl.brabetor.app.webservice.translationService.listener;

import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

/**
 * Result of a translations request.
 */
public interface GetTranslationCallback {

    /**
     * keepCurrent is true when the translations are unchanged (304) or could not be fetched, in
     * which case model may be null and the caller keeps what it has; false means model holds new
     * translations to store.
     */
    void onResult(boolean keepCurrent, TranslationResponseModel model);
}
