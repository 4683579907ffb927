package nl.brabetor.app.constants.enums;

/**
 * Rows and texts of the More screen; values are the Dutch texts shown when no translation is
 * loaded.
 */
public enum SettingsEnum implements BaseEnum {
    SETTINGSFAQ("Veelgestelde vragen"), ALGEMENE_VOORVAARDEN("Algemene voorwaarden"), PRIVACY_BELEID("Privacybeleid"),
    /**
     * APP_VERSIE is a label only; the version number itself is not part of this text.
     */
    BEOORDEEL_ONZE_APP("Beoordeel onze app"), APP_VERSIE("App versie"), NIET_INGELOGD("Niet ingelogd"), INLOGGEN("Inloggen");

    private String value;

    SettingsEnum(String s) {
        value = s;
    }

    @Override
    public String getValue() {
        return value;
    }
}
