package nl.brabetor.app.constants.enums;

/**
 * Texts of the "e-mail already registered" dialog; values are the Dutch texts shown when no
 * translation is loaded.
 */
public enum RegisterDialogEnum implements BaseEnum {
    /**
     * DIT_E_MAIL and DIT_E_MAIL_ADRES are different constants; LOGIN here is apart from
     * LoginEnum.LOGIN.
     */
    DIT_E_MAIL("Dit e-mailadres is al in gebruik"),
    DIT_E_MAIL_ADRES("Dit e-mailadres is al geregistreerd. Log in of vraag een nieuw wachtwoord aan."), LOGIN("Login"),
    VERGETEN("Wachtwoord vergeten");

    private String value;

    RegisterDialogEnum(String s) {
        value = s;
    }

    @Override
    public String getValue() {
        return value;
    }
}
