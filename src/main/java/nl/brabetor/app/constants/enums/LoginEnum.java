package nl.brabetor.app.constants.enums;

/**
 * Texts of the welcome, login and reset password screens. Each value is the Dutch text shown
 * when no translation is loaded; callers also match on it to pick the translation, so values on
 * one screen must differ.
 */
public enum LoginEnum implements BaseEnum {
    INLOGGEN("Inloggen"), WELKOM_BIJ("Welkom bij Brabetor"), ALTIJD_ALS("Altijd als eerste de nieuwste folders"),
    EXCLUSIVE_DEALS("Exclusieve deals en aanbiedingen"), BEWAAR_FOLDERS("Bewaar folders en aanbiedingen in je lijst"),
    MET_FACEBOOK("Met Facebook"), ACCOUNT_AANMAKEN("Account aanmaken"),
    DOOR_TE("Door te registreren ga je akkoord met de algemene voorwaarden en het privacybeleid."), OVERSLAAN("Overslaan"),
    WIL_JE("Wil je je favorieten en je lijst bewaren? Maak dan een gratis account aan."),
    /**
     * E_MAIL_ADDRESS, WACHTWOORD, TOON and VERBERG repeat RegistrationEnum texts but are separate
     * constants; changing one fallback leaves the other.
     */
    WACHTWOORD_VERGETEN("Wachtwoord vergeten?"), E_MAIL_ADDRESS("E-mailadres"), WACHTWOORD("Wachtwoord"), LOGIN("Login"), OK("OK"),
    TOON("Toon"), VERBERG("Verberg"), JE_E_MAIL("Je e-mailadres of wachtwoord is onjuist."), ONGELDIGE_INVOER("Ongeldige invoer"),
    VOER_JE("Voer je e-mailadres in, dan sturen we je een link om een nieuw wachtwoord te maken."), VERSTUUR("Verstuur");

    /**
     * Assigned only in the constructor.
     */
    private String value;

    LoginEnum(String s) {
        value = s;
    }

    @Override
    public String getValue() {
        return value;
    }
}
