/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.MobileAds): the ad service can't be reached here, so
 * initialising only notes that ads run on the stand-in, whose ad views never receive an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.i("MobileAds", "Ad service stand-in for " + context.getPackageName() + ": ad requests get no fill");
    }
}
