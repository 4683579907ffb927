package nl.brabetor.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import nl.brabetor.app.R;
import nl.brabetor.app.application.App;
import nl.brabetor.app.views.TooltipView;

/**
 * One-time guides: a bubble with a title and a message, shown over a dimmed screen with the
 * highlighted area (an anchor view or a rect, in window coordinates) cut out. Whether a guide was
 * already shown is remembered per key.
 */
public class ToolTip {

    private static final String OVERLAY_TAG = "tooltip_overlay";
    private static final String PREFS_NAME = "tooltips";

    private final View anchor;
    private final String title;
    private final String message;
    private final int hPadding;
    private final int hRadius;
    private final int gravity;
    private final int highlightColor;
    private final Runnable onClick;
    private final int layoutId;
    private final int width;
    private final int margin;

    private ToolTip(Builder builder) {
        this.anchor = builder.anchor;
        this.title = builder.title;
        this.message = builder.message;
        this.hPadding = builder.hPadding;
        this.hRadius = builder.hRadius;
        this.gravity = builder.gravity;
        this.highlightColor = builder.highlightColor;
        this.onClick = builder.onClick;
        this.layoutId = builder.layoutId;
        this.width = builder.width;
        this.margin = builder.margin;
    }

    public static class Builder {
        private View anchor;
        private String title;
        private String message;
        private int hPadding;
        private int hRadius;
        private int gravity = Gravity.BOTTOM;
        // Integer.MIN_VALUE leaves the highlight unfilled (see TooltipView.Info).
        private int highlightColor = Integer.MIN_VALUE;
        private Runnable onClick;
        private int layoutId;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int margin = ViewUtil.dpToPx(16);

        /**
         * The view to highlight; the bubble is placed next to it.
         */
        public Builder on(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder texts(String title, String message) {
            this.title = title;
            this.message = message;
            return this;
        }

        /**
         * Extra room around the highlighted area.
         */
        public Builder hPadding(int hPadding) {
            this.hPadding = hPadding;
            return this;
        }

        /**
         * Corner radius of the highlighted area.
         */
        public Builder hRadius(int hRadius) {
            this.hRadius = hRadius;
            return this;
        }

        /**
         * BOTTOM puts the bubble below the highlight, TOP above it; without a highlight the bubble
         * is centred.
         */
        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder highlightColor(int highlightColor) {
            this.highlightColor = highlightColor;
            return this;
        }

        /**
         * Runs when the highlighted area is tapped.
         */
        public Builder onClick(Runnable onClick) {
            this.onClick = onClick;
            return this;
        }

        /**
         * A layout for the bubble instead of the default one; title and message go into its
         * R.id.title_view and R.id.msg_view.
         */
        public Builder layoutId(@LayoutRes int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /**
         * Bubble width in px, or a LayoutParams constant such as -1 (MATCH_PARENT).
         */
        public Builder width(int width) {
            this.width = width;
            return this;
        }

        /**
         * Minimum distance of the bubble to the screen edges.
         */
        public Builder margin(int margin) {
            this.margin = margin;
            return this;
        }

        public ToolTip build() {
            return new ToolTip(this);
        }
    }

    public static View show(Activity activity, ToolTip toolTip) {
        View bubble = show(activity, anchorBounds(toolTip.anchor), toolTip);
        // isLayoutRequested on the root view means a layout pass is still pending for the window.
        if (toolTip.anchor != null && toolTip.anchor.getRootView().isLayoutRequested()) {
            // The anchor may still move in the layout pass that is pending (a bar that just got
            // another button), so the guide is placed again once that pass is done.
            toolTip.anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the guide is placed again only once, not after every later
                    // layout.
                    toolTip.anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // A guide closed before the layout pass has no TooltipView parent any more, so
                    // nothing is shown again.
                    if (bubble.getParent() instanceof TooltipView) {
                        TooltipView overlay = (TooltipView) bubble.getParent();
                        overlay.removeView(bubble);
                        show(activity, overlay, anchorBounds(toolTip.anchor), toolTip);
                    }
                }
            });
        }
        return bubble;
    }

    private static Rect anchorBounds(View anchor) {
        if (anchor == null) {
            return null;
        }
        int[] location = new int[2];
        // Window coordinates match the overlay, which fills the decor view from its origin.
        anchor.getLocationInWindow(location);
        return new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
    }

    public static View show(Activity activity, Rect highlight, ToolTip toolTip) {
        return show(activity, getOrCreateOverlay(activity), highlight, toolTip);
    }

    /**
     * Shows the bubble in the given overlay and returns it; removing the bubble from its parent
     * closes the guide.
     */
    public static View show(Activity activity, TooltipView container, Rect highlight, ToolTip toolTip) {
        View bubble = createBubble(activity, container, toolTip);

        Path clipPath = null;
        if (highlight != null) {
            RectF area = new RectF(highlight);
            // A negative inset grows the rect by hPadding on every side, for example 100x40 with
            // hPadding 8 becomes 116x56.
            area.inset(-toolTip.hPadding, -toolTip.hPadding);
            clipPath = new Path();
            clipPath.addRoundRect(area, toolTip.hRadius, toolTip.hRadius, Path.Direction.CW);
        }

        // Before the overlay's first layout its size is not known yet; the window has the same
        // size.
        View sizeSource = container.getWidth() > 0 ? container : activity.getWindow().getDecorView();
        bubble.setLayoutParams(layoutParams(bubble, highlight, toolTip, sizeSource.getWidth(), sizeSource.getHeight()));

        container.add(new TooltipView.Info(bubble, toolTip.onClick, clipPath, toolTip.highlightColor));
        return bubble;
    }

    public static boolean hasToolTipView(Activity activity) {
        TooltipView overlay = findOverlay(activity);
        // The overlay stays attached when empty, so a guide is open only while it has a child.
        return overlay != null && overlay.getChildCount() > 0;
    }

    /**
     * Closes every guide shown on the activity; returns true when there was one to close.
     */
    public static boolean handleBackPress(Activity activity) {
        if (hasToolTipView(activity)) {
            // Only the bubbles are removed; the empty overlay stays in the decor view and is
            // reused.
            findOverlay(activity).removeAllViews();
            return true;
        }
        return false;
    }

    public static boolean shouldShow(String key) {
        return !preferences().getBoolean(key, false);
    }

    public static void remember(String key) {
        preferences().edit().putBoolean(key, true).apply();
    }

    /**
     * True only the first time for a key; the key is marked as shown at once.
     */
    public static boolean shouldShowGetAndSet(String key) {
        // The key is marked before anything is displayed, so a guide counts as shown even if the
        // caller then does not show it.
        boolean show = shouldShow(key);
        if (show) {
            remember(key);
        }
        return show;
    }

    private static SharedPreferences preferences() {
        // A separate "tooltips" file, apart from the default preferences.
        return App.context().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static TooltipView findOverlay(Activity activity) {
        if (activity == null) {
            return null;
        }
        // The tag lookup finds the single overlay that getOrCreateOverlay adds to the window.
        return activity.getWindow().getDecorView().findViewWithTag(OVERLAY_TAG);
    }

    private static TooltipView getOrCreateOverlay(Activity activity) {
        TooltipView overlay = findOverlay(activity);
        if (overlay == null) {
            overlay = new TooltipView(activity);
            // The tag lets findOverlay find this overlay again, so repeated guides share it
            // instead of stacking overlays.
            overlay.setTag(OVERLAY_TAG);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return overlay;
    }

    private static View createBubble(Context context, ViewGroup container, ToolTip toolTip) {
        if (toolTip.layoutId != 0) {
            // Inflated against the container so the root's layout attributes are read, but not
            // attached; show() adds it through the overlay.
            View bubble = LayoutInflater.from(context).inflate(toolTip.layoutId, container, false);
            TextView titleView = bubble.findViewById(R.id.title_view);
            TextView msgView = bubble.findViewById(R.id.msg_view);
            // A custom layout may lack either view; that text is then simply not shown.
            if (titleView != null) {
                titleView.setText(toolTip.title);
            }
            if (msgView != null) {
                msgView.setText(toolTip.message);
            }
            return bubble;
        }

        int padding = ViewUtil.dpToPx(16);
        LinearLayout bubble = new LinearLayout(context);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(ViewUtil.dpToPx(8));
        bubble.setBackground(background);

        TextView titleView = new TextView(context);
        titleView.setText(toolTip.title);
        titleView.setTextColor(Color.parseColor("#222222"));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        // setTextSize(float) takes sp, so the text follows the user's font scale.
        titleView.setTextSize(16);
        bubble.addView(titleView);

        TextView msgView = new TextView(context);
        msgView.setText(toolTip.message);
        msgView.setTextColor(Color.parseColor("#666666"));
        msgView.setTextSize(14);
        bubble.addView(msgView);

        return bubble;
    }

    /**
     * Places the bubble below (BOTTOM) or above (TOP) the highlight, centred on it and kept inside
     * the margins; without a highlight, or with CENTER, in the middle of the screen.
     */
    private static FrameLayout.LayoutParams layoutParams(View bubble, Rect highlight, ToolTip toolTip, int containerWidth, int containerHeight) {
        // With both side margins set, a centred bubble keeps margin px from each edge.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(toolTip.width, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = toolTip.margin;
        lp.rightMargin = toolTip.margin;

        if (highlight == null || toolTip.gravity == Gravity.CENTER) {
            lp.gravity = Gravity.CENTER;
            return lp;
        }

        // The drawn highlight is grown by hPadding, so the gap of 8dp is counted from the grown
        // edge.
        int gap = ViewUtil.dpToPx(8) + toolTip.hPadding;
        // Clamped at 0 for a container narrower than both margins together.
        int maxWidth = Math.max(0, containerWidth - 2 * toolTip.margin);
        // A width of 0 or more is exact px capped at maxWidth; MATCH_PARENT takes exactly
        // maxWidth; WRAP_CONTENT takes at most maxWidth.
        int widthSpec = toolTip.width >= 0
                ? View.MeasureSpec.makeMeasureSpec(Math.min(toolTip.width, maxWidth), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(maxWidth, toolTip.width == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
        bubble.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int bubbleWidth = bubble.getMeasuredWidth();

        int left = highlight.centerX() - bubbleWidth / 2;
        // Example: container 1080, margin 48, bubble 600, highlight centreX 1000 gives left 700,
        // which is clamped to 1080 - 48 - 600 = 432.
        left = Math.max(toolTip.margin, Math.min(left, containerWidth - toolTip.margin - bubbleWidth));
        lp.leftMargin = left;
        // left is now an absolute offset with START gravity, so the right margin must not push the
        // bubble back.
        lp.rightMargin = 0;

        // A bubble that does not fit on the asked side of the highlight goes on the other side.
        boolean above = toolTip.gravity == Gravity.TOP;
        // Only the asked side is measured; when neither side fits, the bubble still goes to the
        // other side.
        if (above && highlight.top - gap < bubble.getMeasuredHeight()) {
            above = false;
        } else if (!above && containerHeight - highlight.bottom - gap < bubble.getMeasuredHeight()) {
            above = true;
        }
        if (above) {
            lp.gravity = Gravity.BOTTOM | Gravity.START;
            // Counted from the container's bottom. With height 2000, highlight.top 1200 and gap
            // 40, bottomMargin is 840, so the bubble ends at 1160.
            lp.bottomMargin = containerHeight - highlight.top + gap;
        } else {
            lp.gravity = Gravity.TOP | Gravity.START;
            // With highlight.bottom 300 and gap 40, the bubble starts at 340.
            lp.topMargin = highlight.bottom + gap;
        }
        return lp;
    }
}
