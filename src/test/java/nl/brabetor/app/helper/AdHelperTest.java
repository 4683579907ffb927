/*
 * Checks AdHelper.createAdViewWithPlaceholderText. The returned view carries the ad unit id from
 * the string resource and holds one child TextView with the translated loading text, whose minimum
 * height is the ad size's height in pixels. After loadAd in the test environment, the listener
 * passed in receives a failure and the placeholder is removed.
 */
package nl.brabetor.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import nl.brabetor.app.R;
import nl.brabetor.app.Run;
import nl.brabetor.app.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J43 ads: a banner shows a loading text at the ad's height until the ad service answers. */
@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    @Test
    public void theLoadingTextStaysUntilTheAnswerAndAFailureReachesTheCaller() {
        // A one-element array lets the anonymous listener store the error, since a captured local
        // must be effectively final.
        LoadAdError[] failed = new LoadAdError[1];
        AdManagerAdView ad = AdHelper.createAdViewWithPlaceholderText(AdSize.LARGE_BANNER, R.string.ad_manager_home1_banner_unit_id,
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        failed[0] = error;
                    }
                });
        // The unit id is resolved from the string resource passed in.
        assertEquals("/0000000/brabetor/home1_banner", ad.getAdUnitId());
        TextView loading = (TextView) ad.getChildAt(0);
        assertEquals(App.translations().LOADING_AD, loading.getText().toString());
        // The placeholder is as tall as the ad, so the space it keeps matches the banner.
        assertEquals(AdSize.LARGE_BANNER.getHeightInPixels(App.context()), loading.getMinHeight());

        ad.loadAd(new AdRequest.Builder().build());
        // A short idle lets the failure callback run before the checks.
        Run.idle(10);
        assertNotNull(failed[0]);
        // No children are left, which shows that the failure path also removed the loading text.
        assertEquals(0, ad.getChildCount());
    }
}
