package nl.brabetor.app.constants.enums;

/**
 * Titles of the privacy and conditions pages; values are the Dutch texts shown when no translation
 * is loaded.
 */
public enum PrivacyEnum implements BaseEnum {
    /**
     * Texts match SettingsEnum's constants of the same names; each fallback is changed separately.
     */
    ALGEMENE_VOORVAARDEN("Algemene voorwaarden"), PRIVACY_BELEID("Privacybeleid");

    private String value;

    PrivacyEnum(String s) {
        value = s;
    }

    @Override
    public String getValue() {
        return value;
    }
}
