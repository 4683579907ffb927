/*
 * Colours a shop-count TextView between a default look and an animated look. Two static ARGB
 * animators shared by all callers are seeked to a given play time to read an interpolated
 * background tint and text colour. Each instance remembers the end state, selected or not, that
 * reset restores.
 */
package nl.brabetor.app.views;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.TextView;

public class ShopCountViewHelper {
    public static int bgDefaultColor = Color.parseColor("#EAEAEA");
    public static int bgAnimatedColor = Color.parseColor("#FF661F");
    public static int textDefaultColor = Color.parseColor("#777777");
    public static int textAnimatedColor = Color.parseColor("#FFFFFF");

    private final int bgColor;
    private final int textColor;

    /**
     * Shared across all calls and never started; setPlayTime only seeks them, and no duration is
     * set here, so play times are measured against the animators' default duration.
     */
    private static ValueAnimator backgroundTintAnimator = ValueAnimator.ofArgb(bgDefaultColor, bgAnimatedColor);
    private static ValueAnimator textColorAnimator = ValueAnimator.ofArgb(textDefaultColor, textAnimatedColor);

    /**
     * Selected instances restore the animated colours, others the default ones.
     */
    public ShopCountViewHelper(boolean isSelected) {
        if (isSelected) {
            bgColor = bgAnimatedColor;
            textColor = textAnimatedColor;
        } else {
            bgColor = bgDefaultColor;
            textColor = textDefaultColor;
        }
    }

    /**
     * Both animators are seeked to the same time, so background and text colour move together
     * before being applied to the target.
     */
    public static void setPlayTime(long playTime, TextView target) {
        backgroundTintAnimator.setCurrentPlayTime(playTime);
        textColorAnimator.setCurrentPlayTime(playTime);

        int animatedBgColor = (int) backgroundTintAnimator.getAnimatedValue();
        int animatedTextColor = (int) textColorAnimator.getAnimatedValue();

        target.setBackgroundTintList(ColorStateList.valueOf(animatedBgColor));
        target.setTextColor(animatedTextColor);
    }

    /**
     * Restores full opacity, and rewrites both colours only when the text colour differs from this
     * instance's target, taking text colour as the sign of whether the tint is also in place.
     */
    public void reset(TextView countView) {
        countView.setAlpha(1f);
        if (countView.getCurrentTextColor() != textColor) {
            countView.setTextColor(textColor);
            countView.setBackgroundTintList(ColorStateList.valueOf(bgColor));
        }
    }
}
