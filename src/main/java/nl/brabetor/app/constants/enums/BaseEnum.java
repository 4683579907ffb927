package nl.brabetor.app.constants.enums;

/**
 * Common type of the text enums, so that one lookup (AppUtils.getTextByKey, Translation) can take
 * a constant of any of them. getValue() is the text shown when no translation is found; for
 * UserEnum it is a lookup key instead.
 */
public interface BaseEnum {
    /**
     * Never null for the enums shown here; each constant passes a literal.
     */
    String getValue();
}
