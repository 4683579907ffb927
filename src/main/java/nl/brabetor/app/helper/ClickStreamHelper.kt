/*
 * Builds click-stream analytics events (button clicks, impressions, page views, notification opens
 * and impressions) as key/value query maps and passes them to the matching Api call. The object
 * keeps one piece of shared state, the cached advertising ID. cacheAdvertisingId fills it
 * asynchronously, and registerPageView reads it only when trackAdId is set, so page views sent
 * before the fetch finishes carry no "maid". Both page-view methods send nothing while
 * App.isAppRelaunched is true. Other helpers turn section aliases into source-section labels and
 * map the location setting to a strategy string.
 */
package nl.brabetor.app.helper

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.brabetor.app.application.App
import nl.brabetor.app.constants.SharedPreferenceKeys
import nl.brabetor.app.constants.enums.ClickStreamButtonLocation
import nl.brabetor.app.constants.enums.ClickStreamEventGroup
import nl.brabetor.app.constants.enums.ClickStreamName
import nl.brabetor.app.constants.enums.ClickStreamPage
import nl.brabetor.app.constants.enums.ClickStreamSourceSection
import nl.brabetor.app.network.manager.Api
import nl.brabetor.app.settings.SettingsLocation

object ClickStreamHelper {

    /**
     * Returned by locationSelectionStrategy when the stored selection type is not one of the three
     * user-chosen types.
     */
    private const val DEFAULT = "DEFAULT"
    private const val USER_INPUT = "USER_INPUT"

    /**
     * Written from an IO coroutine and read from caller threads. It stays null until Play services
     * report SUCCESS and a fetch succeeds, and a failed fetch keeps whatever value was already
     * there.
     */
    private var advertisingId: String? = null

    /**
     * Values sent under KEY_QUERY by registerNotificationImpression.
     */
    private const val VARIANT_APP_REACHED = "app-reached"
    private const val VARIANT_USER_IMPRESSION_TRUE = "user-impression-true"
    private const val VARIANT_USER_IMPRESSION_FALSE = "user-impression-false"
    private const val KEY_QUERY = "query"

    /**
     * Caches the advertising ID, fetched on the IO dispatcher, when Google Play services are available.
     */
    @JvmStatic
    fun cacheAdvertisingId(context: Context) {
        // Any result other than SUCCESS skips the fetch entirely, so advertisingId stays null.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            MainScope().launch {
                // getAdvertisingIdInfo blocks and must not run on the main thread, hence the
                // switch to the IO dispatcher.
                withContext(Dispatchers.IO) {
                    try {
                        // Uses the application context from App, not the context passed in.
                        advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(App.context()).id
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Optional fields are added only when they are non-null. The zero-based pageIndex is sent as a
     * one-based "pagenumber" clamped to at least 1: 0 gives "1", 4 gives "5", and -3 gives "1".
     */
    @JvmStatic
    @JvmOverloads
    fun registerButtonClick(
        name: ClickStreamName,
        page: ClickStreamPage,
        buttonLocation: ClickStreamButtonLocation,
        id: Int? = null,
        type: String? = null,
        pageIndex: Int? = null
    ) {
        val query = hashMapOf<String, String>()

        id?.let { query["id"] = it.toString() }
        type?.let { query["type"] = it }

        query["button_location"] = buttonLocation.value
        pageIndex?.let {
            query["pagenumber"] = (it + 1).coerceAtLeast(1).toString()
        }

        Api.buttonClick(page.value, name.value, query)
    }

    /**
     * Sends button_location every time and event_group only when both eventGroup and its value are
     * non-null.
     */
    @JvmStatic
    @JvmOverloads
    fun registerButtonClickEventGroup(
        name: ClickStreamName,
        page: ClickStreamPage,
        buttonLocation: ClickStreamButtonLocation,
        eventGroup: ClickStreamEventGroup? = null
    ) {
        val query = hashMapOf<String, String>()

        query["button_location"] = buttonLocation.value
        eventGroup?.value?.let { query["event_group"] = it }

        Api.buttonClick(page.value, name.value, query)
    }

    /**
     * Sends an impression whose only query entry is event_group.
     */
    @JvmStatic
    fun registerImpression(
        name: ClickStreamName,
        page: ClickStreamPage,
        eventGroup: ClickStreamEventGroup
    ) {
        val query = hashMapOf<String, String>()
        query["event_group"] = eventGroup.value

        Api.impression(page.value, name.value, query)
    }

    /**
     * Unlike registerPageView, this always sends "source", even for ClickStreamPage.DEFAULT. The
     * value -1 marks an absent id, section index or source id.
     */
    @JvmStatic
    @JvmOverloads
    fun registerPageViewEventGroup(
        page: ClickStreamPage,
        eventGroup: ClickStreamEventGroup,
        clickStreamSource: ClickStreamSourceManager.ClickStreamSource,
        id: Int = -1
    ) {
        // While the relaunch flag is set, the event is dropped rather than queued.
        if (App.isAppRelaunched)
            return

        val query = hashMapOf<String, Any>()

        query["event_group"] = eventGroup.value
        query["source"] = clickStreamSource.sourcePage.value

        clickStreamSource.sourceId.takeIf { it != -1 }?.let {
            query["source_id"] = it
        }

        clickStreamSource.sourceSectionName.takeIf { it.isNotEmpty() }?.let {
            query["source_section_name"] = it
        }

        clickStreamSource.sourceSectionIndex.takeIf { it != -1 }?.let {
            query["source_section_index"] = it
        }

        // The if-expression yields either "" or the Int, so toString() gives "" for -1 and "42"
        // for 42.
        Api.pageView(page.value, (if (id == -1) "" else id).toString(), query)
    }

    /**
     * Fields are inserted in a fixed order. extraParams comes after the source fields and
     * overwrites any of them with the same key, and "maid" comes last, so it overwrites an
     * extraParams entry named "maid".
     */
    @JvmStatic
    @JvmOverloads
    fun registerPageView(
        page: ClickStreamPage,
        clickStreamSource: ClickStreamSourceManager.ClickStreamSource,
        id: Int = -1,
        externalLink: String? = null,
        extraParams: Map<String, Any>? = null,
        trackAdId: Boolean = false
    ) {
        if (App.isAppRelaunched)
            return

        val query = hashMapOf<String, Any>()

        // A DEFAULT source page is treated as unknown and left out.
        clickStreamSource.sourcePage.takeIf { it != ClickStreamPage.DEFAULT }?.let {
            query["source"] = it.value
        }

        clickStreamSource.sourceId.takeIf { it != -1 }?.let {
            query["source_id"] = it
        }

        clickStreamSource.sourceSectionName.takeIf { it.isNotEmpty() }?.let {
            query["source_section_name"] = it
        }

        clickStreamSource.sourceSectionIndex.takeIf { it != -1 }?.let {
            query["source_section_index"] = it
        }

        // Null and empty links are both skipped.
        externalLink?.takeIf { it.isNotEmpty() }?.let {
            query["external_link"] = it
        }

        extraParams?.let {
            query.putAll(it)
        }

        if (trackAdId) {
            advertisingId?.let {
                query["maid"] = it
            }
        }

        Api.pageView(
            page.value,
            (if (id == -1) "" else id).toString(),
            query
        )
    }

    /**
     * Sends the raw search text under "query" as an impression.
     */
    @JvmStatic
    fun registerSearchImpression(
        name: ClickStreamName,
        page: ClickStreamPage,
        query: String
    ) {
        val clickStreamQuery = hashMapOf<String, String>()
        clickStreamQuery["query"] = query

        Api.impression(page.value, name.value, clickStreamQuery)
    }

    @JvmStatic
    fun registerNotificationOpen(type: String, id: String) {
        Api.notificationOpen(type, id)
    }

    @JvmStatic
    fun registerNotificationImpression(type: String, id: String) {
        // The preference defaults to true when it has never been stored.
        val isNotificationsEnabled = NotificationHelper.areNotificationsEnabled()
        val isPushNotificationEnabledInPreferences = SharedPreferencesHelper.getBoolean(SharedPreferenceKeys.PUSH_NOTIFICATIONS, true)

        // System notifications on with the preference on gives user-impression-true, and on with
        // the preference off gives user-impression-false. When system notifications are off, the
        // result is app-reached whatever the preference says.
        val variant = when {
            isNotificationsEnabled && isPushNotificationEnabledInPreferences -> VARIANT_USER_IMPRESSION_TRUE
            isNotificationsEnabled && !isPushNotificationEnabledInPreferences -> VARIANT_USER_IMPRESSION_FALSE
            else -> VARIANT_APP_REACHED
        }

        Api.notificationImpression(type, id, mapOf(KEY_QUERY to variant))
    }

    /**
     * Returns true when the current source section is REOPENED or the source page differs from
     * currentPage. Moving from a page to the same page with any other section returns false.
     */
    @JvmStatic
    fun shouldTrackPageView(currentPage: ClickStreamPage): Boolean {
        val clickStreamSource = ClickStreamSourceManager.currentClickStreamSource
        return clickStreamSource.sourceSectionName == ClickStreamSourceSection.REOPENED.stringValue || clickStreamSource.sourcePage != currentPage
    }

    /**
     * Read from SettingsLocation on every access and never cached.
     */
    private val locationSelectionType: String
        get() = SettingsLocation.getInstance(App.context()).getLocationSelectionType()

    @JvmStatic
    val locationSelectionStrategy: String
        get() {
            val locationSelectionType = this.locationSelectionType
            // Only the list, automatic and map selection types count as user input.
            return if (locationSelectionType == SettingsLocation.SELECTION_TYPE_FROM_LIST
                || locationSelectionType == SettingsLocation.SELECTION_TYPE_AUTOMATIC
                || locationSelectionType == SettingsLocation.SELECTION_TYPE_FROM_MAP)
                USER_INPUT
            else
                DEFAULT
        }

    /**
     * Get the source section for a section alias.
     * @param alias   the section alias.
     * @param title   the section title.
     * @return          the formatted source section.
     */
    @JvmStatic
    @JvmOverloads
    fun getSourceSection(alias: String?, title: String? = ""): String {
        // A null alias yields an empty string.
        alias ?: return ""
        // The substring checks run before the exact-match table, so any alias containing
        // "theme-category" or "featured_store" uses the title instead. A null title gives "" for
        // featured_store, and theme-category passes the title through Utility.splitEmojis.
        return when {
            alias.contains("theme-category") -> Utility.splitEmojis(title)
            alias.contains("featured_store") -> title ?: ""
            else -> getSourceSectionByAlias(alias)
        }
    }

    /**
     * Exact alias matches map to section labels, and any unknown alias is returned unchanged as
     * its own label.
     */
    private fun getSourceSectionByAlias(alias: String): String = when (alias) {
        "related_stores" -> ClickStreamSourceSection.RELATED_STORES.stringValue
        "top_ten_offers" -> ClickStreamSourceSection.TOP_TEN_OFFERS.stringValue
        "favorite_stores" -> ClickStreamSourceSection.FAVORITE_STORES.stringValue
        "newest" -> ClickStreamSourceSection.NEWEST_FLYERS.stringValue
        "spotlight" -> ClickStreamSourceSection.RECOMMENDED_FLYERS.stringValue
        "popular_product_keywords" -> ClickStreamSourceSection.POPULAR_PRODUCT_KEYWORDS.stringValue
        "trending_offers" -> ClickStreamSourceSection.POPULAR_OFFERS.stringValue
        "all_categories" -> ClickStreamSourceSection.ALL_CATEGORIES.stringValue
        "click" -> ClickStreamSourceSection.CLICK.stringValue
        "newest_offers" -> ClickStreamSourceSection.NEWEST_OFFERS.stringValue
        "recommended_offers" -> ClickStreamSourceSection.RECOMMENDED_OFFERS.stringValue
        "trending" -> ClickStreamSourceSection.POPULAR_FLYERS.stringValue
        "related_fliers" -> ClickStreamSourceSection.RELATED_FLYERS.stringValue
        else -> alias
    }
}
