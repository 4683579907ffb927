package nl.brabetor.app.constants.enums;

/**
 * Info rows of the store page, also the pages they open; values are the Dutch texts shown when
 * no translation is loaded.
 */
public enum StoresEnum implements BaseEnum {
    /**
     * LOCATIES has the same text as LocationEnum.LOCATIES but is a separate constant.
     */
    LOCATIES("Locaties"), NAAR_DE_WEBSITE("Naar de website"), OVER("Over");

    private String value;

    StoresEnum(String s) {
        value = s;
    }

    @Override
    public String getValue() {
        return value;
    }
}
