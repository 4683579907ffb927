package nl.brabetor.app.constants.enums;

/**
 * Texts of the dialogs on the location screen. Each value is the Dutch text shown when no
 * translation is loaded; callers also match on it to pick the translation, so values must differ.
 */
public enum DialogsEnum implements BaseEnum {
    JE_WIJZIGINGEN("Je wijzigingen opslaan?"), OPSLAAN("Opslaan"), VERWIJDEREN("Verwijderen"), ALLOW("Toestaan"), DENY("Weigeren"),
    MASSAGE("Sta toegang tot je locatie toe om folders bij jou in de buurt te zien.");

    /**
     * Assigned only by the constructor, so each constant's text is fixed.
     */
    private String value;

    DialogsEnum(String s) {
        value = s;
    }

    @Override
    public String getValue() {
        return value;
    }
}
