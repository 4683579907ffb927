/*
 * Slides a view out of sight upward or back down by animating its top margin between zero and
 * minus its height plus bottom margin, and fades alpha along with it when asked. A weak map holds
 * the one running hide animator per view. Hides check that map so they don't restart. A show
 * removes the entry, resumes from that animator's current value and cancels it. A hide that ends
 * normally sets the view GONE, while a show sets it VISIBLE before animating.
 */
package nl.brabetor.app.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.Map;
import java.util.WeakHashMap;

public class AnimationUtils {

    /**
     * Keys are held weakly, so an entry never keeps a detached view alive.
     */
    private static final Map<View, ValueAnimator> HIDING = new WeakHashMap<>();

    public static void hideViewUp(final View view) {
        hideViewUp(view, false);
    }

    /**
     * Up animation
     */
    public static void hideViewUp(final View view, boolean isAlphaEnabled) {
        // Already hidden or hiding: skip, so no animation runs against a zero height and a later
        // show cancels the one running hide.
        if (view.getVisibility() == View.GONE || HIDING.containsKey(view)) {
            return;
        }
        // 1 means fully shown and 0 fully hidden, matching the margin formula in
        // configureAnimatorOld.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        configureAnimatorOld(view, animator, isAlphaEnabled);
        animator.addListener(new AnimatorListenerAdapter() {
            // ValueAnimator.cancel fires onAnimationCancel and then onAnimationEnd, so this flag
            // stops a hide cancelled by showViewDown from still setting the view GONE.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // showViewDown may already have removed this entry, and only the animator stored
                // for the view may clear it.
                if (HIDING.get(view) == animator) {
                    HIDING.remove(view);
                }
                if (!cancelled) {
                    view.setVisibility(View.GONE);
                }
                animator.removeAllListeners();
                animator.removeAllUpdateListeners();
            }
        });
        HIDING.put(view, animator);
        animator.start();
    }

    /**
     * Down animation
     */
    public static void showViewDown(final View view, boolean isAlphaEnabled) {
        // Resuming from the hide's current value avoids a jump: a hide cancelled at 0.4 becomes a
        // show from 0.4 to 1.
        ValueAnimator hiding = HIDING.remove(view);
        float start = 0f;
        if (hiding != null) {
            start = (float) hiding.getAnimatedValue();
            hiding.cancel();
        } else if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        view.setVisibility(View.VISIBLE);

        ValueAnimator animator = ValueAnimator.ofFloat(start, 1f);
        configureAnimatorOld(view, animator, isAlphaEnabled);
        animator.start();
    }

    public static void showViewDown(final View view) {
        showViewDown(view, false);
    }

    private static void configureAnimatorOld(final View view, ValueAnimator animator, boolean isAlphaEnabled) {
        // The view's layout params must be MarginLayoutParams, or this cast throws
        // ClassCastException.
        final ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // length is fixed when the animator is set up, so a later change in height is not
        // followed. For height 100 and bottom margin 20, length is 120: value 1 gives top margin
        // 0, value 0.25 gives -90, and value 0 gives -120.
        final int length = view.getHeight() + lp.bottomMargin;
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            int margin = (int) ((value - 1f) * length);
            // The int cast truncates toward zero, and layout is requested only when that
            // whole-pixel margin changes.
            if(margin != lp.topMargin) {
                lp.topMargin = margin;
                view.requestLayout();
            }
            if (isAlphaEnabled) {
                view.setAlpha(value);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
    }

    private static void configureAnimator(final View view, ValueAnimator animator, boolean isAlphaEnabled) {
        final ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        final int length = view.getHeight() + lp.bottomMargin;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float prev = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float cvalue = (value - 1f) * length;
                int margin = Math.round(cvalue - prev);
                if(lp.topMargin != lp.topMargin + margin) {
                    lp.topMargin += margin;
                }
                view.requestLayout();
                if (isAlphaEnabled) {
                    float scrollRatio = (cvalue - prev) / length;
                    float alpha = view.getAlpha() + scrollRatio;
                    view.setAlpha(alpha);
                }
                prev = cvalue + (cvalue - prev - margin);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
    }
}
