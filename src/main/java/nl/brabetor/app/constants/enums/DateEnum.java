/*
 * Pairs each date-text constant with a string key and maps a constant to its text in a translation
 * model; DatePeriod and ModelDateRangeDto call translation and replace %count% with %d before
 * formatting.
 */
package nl.brabetor.app.constants.enums;

import nl.brabetor.app.webservice.translationService.model.TranslationResponseModel;

/**
 * enum for string keys
 */
public enum DateEnum implements BaseEnum {
    DATE_VALID("geldig_van"), STILL_VALID_WEEK("nog_1_week"), VALID_FROM_TOMMOROW("vanaf_morgen"), VALID_IN_DAYS("over_dagen"), VALID_IN_HOURS("over_uur"),
    VALID_IN_1_WEEK("over_1_week"), STILL_VALID_DAYS("nog_dagen"),  STILL_VALID_HOURS("nog_uur"), VALID_TILL_TOMMOROW("geldig_morgen"), T_M("t/m"), _T_M(".t/m"),
    DATE_EXPIRED("verlopen");

    /**
     * The key string given to the constructor and returned by getValue.
     */
    private String value;

    DateEnum(String s) {
        value = s;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Returns the text for key by calling the matching getter on translation.getMap(); the result
     * may be null, which both date classes turn into an empty string. translation must be non-null
     * because every case dereferences it.
     */
    public static String translation(DateEnum key, TranslationResponseModel translation) {
        switch (key) {
            case DATE_VALID:
                return translation.getMap().getDATEVALID();
            case STILL_VALID_WEEK:
                return translation.getMap().getDATESTILLVALIDWEEK();
            case VALID_FROM_TOMMOROW:
                return translation.getMap().getDATEVALIDFROMTOMORROW();
            case VALID_IN_DAYS:
                return translation.getMap().getDATEVALIDINDAYS();
            case VALID_IN_HOURS:
                return translation.getMap().getDATEVALIDINHOUR();
            case VALID_IN_1_WEEK:
                return translation.getMap().getDATEVALIDINWEEK();
            case STILL_VALID_DAYS:
                return translation.getMap().getDATEVALIDSTILLDAYS();
            case STILL_VALID_HOURS:
                return translation.getMap().getDATEVALIDSTILLHOUR();
            case VALID_TILL_TOMMOROW:
                return translation.getMap().getDATEVALIDUNTILTOMORROW();
            case T_M:
                return translation.getMap().getDATE_TILL();
            // _T_M shares the T_M text, so both constants render the same.
            case _T_M:
                return translation.getMap().getDATE_TILL();
            case DATE_EXPIRED:
                return translation.getMap().getDATEEXPIRED();
        }
        // Reached only when the switch matches no case.
        return "";
    }
}
