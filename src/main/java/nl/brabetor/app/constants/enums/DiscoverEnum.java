package nl.brabetor.app.constants.enums;

/**
 * Badges on flyer tiles; values are the Dutch texts shown when no translation is loaded.
 */
public enum DiscoverEnum implements BaseEnum {
    NIEUW("Nieuw"), TIP("Tip"), TRENDING("Trending"), POPULAR("Populair");

    /**
     * Only the constructor assigns it; values never change at run time.
     */
    private String value;

    DiscoverEnum(String s) {
        value = s;
    }

    @Override
    public String getValue() {
        return value;
    }
}
