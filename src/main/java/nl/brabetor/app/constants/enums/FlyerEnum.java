package nl.brabetor.app.constants.enums;

/**
 * Messages on the flyer screen after a favourite change; values are the Dutch texts shown when no
 * translation is loaded.
 */
public enum FlyerEnum implements BaseEnum {
    /**
     * ALS_FAVORIET is shown after adding and VERVIJDER_favoriet after removing a favourite.
     */
    ALS_FAVORIET("Als favoriet toegevoegd"), VERVIJDER_favoriet("Verwijderd uit favorieten");

    private String value;

    FlyerEnum(String s) {
        value = s;
    }

    @Override
    public String getValue() {
        return value;
    }
}
