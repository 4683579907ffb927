package nl.brabetor.app.constants.enums;

/**
 * Texts of the three registration pages. Each value is the Dutch text shown when no translation
 * is loaded; callers also match on it to pick the translation, so values must differ.
 */
public enum RegistrationEnum implements BaseEnum {
    HOE_HEET("Hoe heet je?"), VOORNAAM("Voornaam"), ACHTERNAAM("Achternaam"), VOLGENDE("Volgende"),
    EN_JE_E_MAIL("En wat is je e-mailadres?"), E_MAIL_ADDRESS("E-mailadres"), IK_ONTVANG("Ik ontvang graag de beste aanbiedingen per e-mail"),
    /**
     * JE_WACHTWOORD only states the 8-character minimum; nothing here enforces it, so any length
     * check must agree with this text.
     */
    CREEER_EEN("Creëer een wachtwoord"), JE_WACHTWOORD("Je wachtwoord moet minimaal 8 tekens lang zijn"), WACHTWOORD("Wachtwoord"),
    TOON("Toon"), VERBERG("Verberg");

    private String value;

    RegistrationEnum(String s) {
        value = s;
    }

    @Override
    public String getValue() {
        return value;
    }
}
