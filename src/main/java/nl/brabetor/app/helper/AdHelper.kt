/*
 * Creates Ad Manager banner views using the application context and the ad unit id string
 * resource. loadAdViewWithMultipleAdSizes lets the server choose among the given sizes, passes
 * events straight to an optional listener, and starts loading at once.
 * createAdViewWithPlaceholderText shows a translated loading text inside the view and wraps the
 * caller's listener so the text is removed before events are forwarded. Neither method attaches
 * the returned view to a parent.
 */
package nl.brabetor.app.helper

import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import kotlin.jvm.JvmStatic
import nl.brabetor.app.application.App

/**
 * Utility class for loading ads
 */
object AdHelper {

    @JvmStatic
    @JvmOverloads
    fun loadAdViewWithMultipleAdSizes(
        adSizes: List<AdSize>,
        @StringRes adUnitId: Int,
        listener: AdListener? = null
    ) : AdManagerAdView {

        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER

        val view = AdManagerAdView(App.context())
        view.layoutParams = params
        view.adUnitId = App.context().getString(adUnitId)
        // The spread operator turns the list into the vararg array that setAdSizes expects.
        view.setAdSizes(*adSizes.toTypedArray())

        if (listener!=null)
            view.adListener = listener

        val adRequest = AdRequest.Builder().build()
        view.loadAd(adRequest)
        return view
    }

    /*
     * Creates an adview that displays a translated loading text while the ad loads
     */
    @JvmStatic
    @JvmOverloads
    fun createAdViewWithPlaceholderText(
        adSize: AdSize,
        @StringRes adUnitId: Int,
        externalAdListener: AdListener? = null
    ) : AdManagerAdView {

        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER

        val placeholderText = TextView(App.context())
        placeholderText.text = App.translations().LOADING_AD
        placeholderText.gravity = Gravity.CENTER
        // The placeholder matches the ad's pixel height so the slot keeps its size while loading;
        // for example, a 50 dp banner on a 3x screen gives 150 px.
        placeholderText.height = adSize.getHeightInPixels(App.context())

        val adView = AdManagerAdView(App.context()).apply {
            val internalAdListener = object : AdListener() {
                override fun onAdLoaded() {
                    // Removed before forwarding, so the external listener sees only the ad.
                    this@apply.removeView(placeholderText)
                    externalAdListener?.onAdLoaded()
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    this@apply.removeView(placeholderText)
                    externalAdListener?.onAdFailedToLoad(loadAdError)
                    removeView(this@apply)
                }
            }

            layoutParams = params
            this.adUnitId = App.context().getString(adUnitId)
            adListener = internalAdListener
            // No request is made in this method; loadAd must be called on the returned view before
            // any listener event fires.
            setAdSize(adSize)
            addView(placeholderText)
        }

        return adView
    }
}
