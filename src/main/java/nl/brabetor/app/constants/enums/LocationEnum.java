package nl.brabetor.app.constants.enums;

import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

/**
 * Texts of the location, distance, city search and store locations screens. Each value is the
 * Dutch text shown when no translation is loaded; callers also match on it to pick the
 * translation, so values on one screen must differ. LOCATION_HEADER is a format taking the store
 * name.
 */
public enum LocationEnum implements BaseEnum {
    LOCATIE("Locatie"), MIJN_LOCATIE("Mijn locatie"), AFSTAND_TOT("Afstand tot je locatie"), DETECTEREN("Detecteren"),
    POPULAIR_STEDEN("Populaire steden"), BEWAAR("Bewaar"), KM(" km"), SELECTEER("Selecteer"), IN_WELKE("In welke plaats zoek je?"),
    LOCATIES("Locaties"), LOCATION_HEADER("Alle locaties van %s");

    private String value;

    LocationEnum(String s) {
        value = s;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * The key's text in the loaded translations, or null when none are loaded. Unlike getValue()
     * there is no Dutch fallback here, so a caller can tell a missing translation apart.
     */
    public static String translation(TranslationResponseModel translation, LocationEnum key) {
        if (translation == null) {
            return null;
        }
        // A null key throws NullPointerException here; translation may be null, key may not.
        switch (key) {
            case LOCATIE:
                return translation.getMap().getLOCATIONNAVIGATIONTITLE();
            case MIJN_LOCATIE:
                return translation.getMap().getSETTINGSMYLOCATION();
            case AFSTAND_TOT:
                return translation.getMap().getLOCATIONRANGE();
            case DETECTEREN:
                return translation.getMap().getLOCATIONAUTOMATICDETECTION();
            case POPULAIR_STEDEN:
                return translation.getMap().getLOCATIONPOPULARCITIES();
            case BEWAAR:
                return translation.getMap().getSAVE();
            // The fallback " km" starts with a space so it follows a number directly: 5 plus " km"
            // gives "5 km".
            case KM:
                return translation.getMap().getLOCATIONKM();
            case SELECTEER:
                return translation.getMap().getSELECT();
            case IN_WELKE:
                return translation.getMap().getCITIESSEARCHPLACEHOLDER();
            case LOCATIES:
                return translation.getMap().getSTOREPAGELOCATIONSNAVIGATIONTITLE();
            case LOCATION_HEADER:
                return translation.getMap().getStoreLocationsHeaderAddition();
        }
        // Reached only for a constant with no case above; a new constant needs a case or it reads
        // as missing.
        return null;
    }
}
