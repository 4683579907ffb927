package nl.brabetor.app.helper

import com.google.gson.annotations.SerializedName
import java.lang.reflect.Field
import nl.brabetor.app.application.App
import nl.brabetor.app.constants.enums.BaseEnum
import nl.brabetor.app.constants.enums.DiscoverEnum
import nl.brabetor.app.constants.enums.LoginEnum
import nl.brabetor.app.constants.enums.PrivacyEnum
import nl.brabetor.app.constants.enums.SettingsEnum
import nl.brabetor.app.constants.enums.StoresEnum
import nl.brabetor.app.constants.enums.UserEnum
import nl.brabetor.app.webservice.translationService.model.Map as Translations

/**
 * Texts by translation key (the @SerializedName keys of the translations Map) from the loaded
 * translations, App.translations().
 *
 * A loaded Map already holds the whole fallback chain for each key: the server's text, else the
 * last saved server copy, else assets/translations.json, else the key itself (TranslationsBackup
 * fills these in). For an enum constant a text that is only the key gives way to the constant's
 * own value, its default text.
 */
object Translation {

    /**
     * The Map's fields by their translation key, read once.
     */
    private val fields: Map<String, Field> by lazy {
        // Keyed by the annotation value, not the field name. Private fields are made accessible
        // here, and if two fields share a key, the last one wins.
        Translations::class.java.declaredFields
            .filter { it.isAnnotationPresent(SerializedName::class.java) }
            .onEach { it.isAccessible = true }
            .associateBy { it.getAnnotation(SerializedName::class.java)!!.value }
    }

    /**
     * The loaded text of a translation key; null for a key the Map does not have.
     */
    private fun text(key: String): String? = fields[key]?.get(App.translations()) as String?

    /**
     * The text of an enum constant, for example SettingsEnum.NIET_INGELOGD gives the NOT_LOGGED_IN
     * text. A constant without a key, or a key with no text but itself, gives the constant's
     * value.
     */
    @JvmStatic
    fun get(item: BaseEnum): String {
        val key = keyOf(item) ?: return item.value
        // Read from App.translations() on every call, so a newly loaded Map is used at once. Every
        // annotated field must hold a String, or the cast fails.
        val text = text(key)
        // An empty text, or one that is only the key, counts as untranslated.
        return if (text.isNullOrEmpty() || text == key) item.value else text
    }

    private fun keyOf(item: BaseEnum): String? = when (item) {
        // Both constants share one key and so one text.
        UserEnum.EMAIL, UserEnum.EMAILPROFILE -> "EMAIL"
        UserEnum.VOORNAME -> "FIRSTNAME"
        UserEnum.ACHTERNAAM -> "LASTNAME"
        UserEnum.GESLACHT -> "GENDER"
        UserEnum.POSTCODE -> "POSTALCODE"
        UserEnum.STRAATNUMMER -> "STREETNUMBER"
        UserEnum.TOEVOEGING -> "STREETNUMBER_SUFFIX"
        UserEnum.GEBOORTEDATUM -> "DATE_OF_BIRTH"
        UserEnum.UITLOGGEN -> "LOGOUT"
        UserEnum.OPSLAAN -> "SAVE"
        UserEnum.INSTELLINGEN -> "SETTINGS"
        UserEnum.ANULLEER -> "CANCEL"
        UserEnum.KLAAR -> "READY"
        UserEnum.MAN -> "GENDER_MALE"
        UserEnum.WOMAN -> "GENDER_FEMALE"
        UserEnum.UNKNOWN -> "GENDER_UNKNOWN"
        UserEnum.OTHER -> "OTHER"
        SettingsEnum.SETTINGSFAQ -> "FREQUENTLY_ASKED_QUESTIONS"
        // The Settings and Privacy constants share each key.
        SettingsEnum.ALGEMENE_VOORVAARDEN, PrivacyEnum.ALGEMENE_VOORVAARDEN -> "TERMS_AND_CONDITIONS"
        SettingsEnum.PRIVACY_BELEID, PrivacyEnum.PRIVACY_BELEID -> "PRIVACY_POLICY"
        SettingsEnum.BEOORDEEL_ONZE_APP -> "RATE_OUR_APP"
        SettingsEnum.APP_VERSIE -> "APP_VERSION"
        SettingsEnum.NIET_INGELOGD -> "NOT_LOGGED_IN"
        SettingsEnum.INLOGGEN -> "LOGIN"
        LoginEnum.WELKOM_BIJ -> "WELCOME_TO_PLATFORM"
        DiscoverEnum.NIEUW -> "NEW"
        DiscoverEnum.TIP -> "TIP"
        DiscoverEnum.TRENDING -> "TRENDING"
        DiscoverEnum.POPULAR -> "POPULAR"
        StoresEnum.LOCATIES -> "LOCATIONS"
        StoresEnum.NAAR_DE_WEBSITE -> "GO_TO_WEBSITE"
        StoresEnum.OVER -> "ABOUT"
        else -> null
    }

    /**
     * The name of a sort strategy, for example "newest" gives the SORT_TYPE_NEW text. An unknown
     * strategy is returned as it is.
     */
    @JvmStatic
    fun sortName(sortStrategy: String?): String? {
        // Returns the input unchanged for an unknown strategy, including null.
        val key = when (sortStrategy) {
            "newest" -> "SORT_TYPE_NEW"
            "popular", "weekly_views" -> "SORT_TYPE_POPULAR"
            "alpha" -> "SORT_TYPE_ALPHABETIC"
            "spotlight" -> "SORT_TYPE_SPOTLIGHT"
            "relevance" -> "RELEVANCE"
            else -> return sortStrategy
        }
        // A known strategy whose key the Map lacks gives null, not the strategy.
        return text(key)
    }

    /**
     * The title of a main tab by its tab key ("home", "new", "favorite", "my_list", "more"), or
     * null for another key.
     */
    @JvmStatic
    fun getMainTabTitle(tabKey: String?): String? {
        val key = when (tabKey) {
            "home" -> "HOME"
            "new" -> "NEW"
            "favorite" -> "FAVORITES"
            "my_list" -> "MY_LIST"
            "more" -> "MORE"
            else -> return null
        }
        // null when the Map has no field for the key.
        return text(key)
    }

    /**
     * The COUNT_OFFERS text filled with the count, for example "12 aanbiedingen".
     */
    @JvmStatic
    fun offersCountText(count: Int): String = Utility.format(text("COUNT_OFFERS"), count)
}
