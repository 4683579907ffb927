package nl.brabetor.app.constants.enums;

/**
 * Values are lookup keys; MAN, WOMAN, UNKNOWN and OTHER hold English values while the rest are
 * Dutch words.
 */
public enum UserEnum implements BaseEnum{
    EMAILPROFILE("email_profile"), FACEBOOK_PROFILE("facebook_profile"), VOORNAME("voorname"), ACHTERNAAM("achternaam"), GESLACHT("geslacht"), POSTCODE("postcode"),
    STRAATNUMMER("straatnummer"), TOEVOEGING("toevoeging"), GEBOORTEDATUM("geboortedatum"), UITLOGGEN("uitloggen"), WIJZIG("wijzig"), OPSLAAN ("opslaan"),
    INSTELLINGEN("instellingen"), ANULLEER("anulleer") ,KLAAR ("klaar") , MAN("male"), WOMAN("female"), UNKNOWN("unknown"), OTHER("other"), EMAIL("email");



    private String value;

    UserEnum(String s) {
        value = s;
    }

    @Override
    public String getValue() {
        return value;
    }
}
