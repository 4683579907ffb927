/*
 * Wraps one banner ad as a feed item. Each new container bumps a shared counter, which picks its
 * ad unit when the ad view is built. loadAd sends a request only while the loaded flag is clear,
 * and a failed load clears it again and passes this container to the failure listener.
 */
package nl.brabetor.app.dataModel.neww

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import kotlin.jvm.JvmStatic
import nl.brabetor.app.R
import nl.brabetor.app.application.App
import nl.brabetor.app.helper.AdHelper
import nl.brabetor.app.helper.ViewUtil

data class AdViewContainer(
    private val adLoadFailedListener: (AdViewContainer) -> Unit = {}
): FeedObject() {
    init {
        alias = AD_ALIAS
        // The init block runs before adView is built, so the first container after a reset sees 0
        // and gets the first unit.
        adCounter++
    }

    private val adListener: AdListener = object : AdListener() {
        override fun onAdFailedToLoad(error: LoadAdError) {
            isAdLoaded = false
            adLoadFailedListener.invoke(this@AdViewContainer)
        }
    }

    var adView: AdManagerAdView = AdHelper.createAdViewWithPlaceholderText(getAdSize(), getCorrectAdUnit(), adListener)

    private var isAdLoaded = false

    fun isAdLoaded(): Boolean {
        return isAdLoaded
    }

    fun loadAd() {
        if (!this.isAdLoaded) {
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
            // Set as soon as the request is sent, so repeat calls do nothing unless a load failure
            // resets it.
            this.isAdLoaded = true
        }
    }

    private fun getAdSize(): AdSize {
        return if (ViewUtil.isTablet(App.context())) AdSize.LEADERBOARD else AdSize.LARGE_BANNER
    }

    // The first two ads get their own unit, later ones alternate between the last two units
    private fun getCorrectAdUnit(): Int {
        // Example: counter 4 gives (4-2)%2+2 = 2, and counter 5 gives index 3.
        var adCount: Int = adCounter
        if (adCount >= 2) {
            adCount -= 2
            adCount %= 2
            adCount += 2
        }
        return adUnits[adCount]
    }

    fun destroy() {
        adView.destroy()
    }

    companion object {
        private const val AD_ALIAS = "ad"
        private var adCounter: Int = -1
        private val adUnits: IntArray = intArrayOf(R.string.ad_manager_home1_banner_unit_id, R.string.ad_manager_home2_banner_unit_id, R.string.ad_manager_home3_banner_unit_id, R.string.ad_manager_home4_banner_unit_id)

        @JvmStatic
        fun resetAdCounter() {
            adCounter = -1
        }
    }
}
