/*
 * Stand-in for Google Ad Manager's banner view (com.google.android.gms.ads.admanager.AdManagerAdView): a real
 * ViewGroup of the first requested ad size that shows a grey box with the word "Advertentie". The ad service can't be
 * reached here, so every loadAd ends in onAdFailedToLoad (no fill), posted on the main looper like a real answer.
 */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

/**
 * The view takes its measured size from the first ad size alone and never reads the AdRequest
 * passed to loadAd, whereas the real view sends that request to the ad service. destroy drops the
 * listener and any no-fill report still pending.
 */
public class AdManagerAdView extends FrameLayout {

    private static final int ERROR_CODE_NO_FILL = 3;

    private String adUnitId;
    private AdListener adListener;
    private AdSize[] adSizes = new AdSize[0];

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable reportNoFill = () -> {
        if (adListener != null) {
            adListener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No ad: the ad service stand-in has no fill"));
        }
    };

    public AdManagerAdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setWillNotDraw(false);
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSize(AdSize adSize) {
        setAdSizes(adSize);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
        requestLayout();
    }

    public void loadAd(AdRequest adRequest) {
        mainHandler.removeCallbacks(reportNoFill);
        mainHandler.post(reportNoFill);
    }

    /** After destroy the view reports nothing more and holds no content. */
    public void destroy() {
        mainHandler.removeCallbacks(reportNoFill);
        adListener = null;
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSizes.length == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = resolveSize(adSizes[0].getWidthInPixels(getContext()), widthMeasureSpec);
        int height = resolveSize(adSizes[0].getHeightInPixels(getContext()), heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float baseline = getHeight() / 2f - (labelPaint.descent() + labelPaint.ascent()) / 2f;
        canvas.drawText("Advertentie", getWidth() / 2f, baseline, labelPaint);
    }
}
