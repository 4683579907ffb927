package nl.brabetor.app.constants.enums;

/**
 * Texts of the "remove favourite" dialog; values are the Dutch texts shown when no translation is
 * loaded. %@ in WEET_JE_ZEKER is replaced by the name of the favourite.
 */
public enum FavoriteDialogEnum implements BaseEnum {
    /**
     * Replace %@ with a plain string replace; String.format would throw on the %@ conversion.
     */
    VERWIJDEREN_FAVORITE("Verwijderen uit favorieten"), WEET_JE_ZEKER("Weet je zeker dat je %@ wilt verwijderen uit je favorieten?"),
    ANNULEER("Annuleer"), VERWIJDER("Verwijder");

    private String value;

    FavoriteDialogEnum(String s) {
        value = s;
    }

    @Override
    public String getValue() {
        return value;
    }
}
