/*
 * Draws tappable hotspot outlines over a zoomable flyer image and hosts GIF and click-out button
 * child views, keeping them aligned with the image as it is resized, zoomed and panned. Page-space
 * coordinates from the data models are first mapped into the fit-center rectangle of this view's
 * measured size. A matrix built from the ZoomImageView's image matrix then carries those layout
 * positions onto the zoomed image; it is used for drawing, for placing children and, inverted, for
 * hit-testing touches. Configuration calls made before the first measure are queued and run from
 * onSizeChanged, which also rebuilds from the last data on every size change. Hotspots are plain
 * rectangles drawn in dispatchDraw that fade out with an alpha animation, while GIFs and buttons
 * are real child views.
 */
package nl.brabetor.app.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import nl.brabetor.app.dataModel.modelflyer.ClickOutButton;
import nl.brabetor.app.dataModel.modelflyer.ClickOutButtons;
import nl.brabetor.app.dataModel.modelflyer.Gif;
import nl.brabetor.app.dataModel.modelflyer.Hotspot;
import nl.brabetor.app.dataModel.modelflyer.HotspotsData;
import nl.brabetor.app.dataModel.modelflyer.Overlays;
import nl.brabetor.app.helper.Utility;
import nl.brabetor.app.helper.ViewUtil;

public class OverlaysContainerView extends FrameLayout {
    /**
     * Scratch matrix reused by drawing, touch handling and repositioning; each user rebuilds it
     * through constructTransformMatrix before reading it.
     */
    private final Matrix tempMtx = new Matrix();

    private ZoomImageView zoomImageView;
    /**
     * Measured width and height, null until the first onSizeChanged; the configure methods and
     * handleTouch test for null to know the view is not yet measured.
     */
    private int[] viewSizeCache;

    /**
     * Hotspot rectangles in unzoomed layout coordinates of this view, rebuilt from
     * currentHotSpotData and drawn through the zoom matrix.
     */
    private final List<Child> hotSpots = new ArrayList<>();

    private final List<GifView> gifViews = new ArrayList<>();
    private final List<ClickOutButtonView> clickOutButtonViews = new ArrayList<>();

    /**
     * Last configured data for each overlay kind, kept so onSizeChanged can recompute positions;
     * removeGifs and removeClickOutButtons reset theirs to null.
     */
    private HotspotsData currentHotSpotData;
    private Overlays currentGifsData;
    private ClickOutButtons currentClickOutButtonsData;

    private SpotClickListener spotClickListener;
    /**
     * Read by the polling thread to decide whether to keep waiting; null until setFlyerPageIndex
     * is called.
     */
    private Integer flyerPageIndex = null;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int cornerRadius = ViewUtil.dpToPx(4.0F);
    /**
     * Stroke alpha for the hotspot outlines, 0 to 255: set to 255 by animateHotspots, driven back
     * to 0 by the fade, and zeroed when hotspots are cleared.
     */
    private int alpha;

    private ValueAnimator currentAnimation;
    /**
     * Milliseconds before the hotspot fade starts; the same delay is passed to each button's
     * animateButton.
     */
    private final int ANIMATION_DELAY = 1500;

    /**
     * Work deferred until the first measure, drained in first-in first-out order at the end of
     * onSizeChanged.
     */
    private final LinkedList<Runnable> jobsAfterMeasure = new LinkedList<>();
    /**
     * Bound to the looper of the thread that constructs the view; the polling thread posts its
     * updates through it.
     */
    private final Handler handler = new Handler();

    public OverlaysContainerView(Context context) {
        this(context, null);
    }

    public OverlaysContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public OverlaysContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Stroke style makes hotspots show as rounded frames over the image rather than filled
        // boxes.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#62C8EC"));
        paint.setStrokeWidth(ViewUtil.dpToPx(2.0F));

        pollForOverlays();
    }

    // Waits in the background until the view is measured and the image is loaded, then positions the overlays
    private void pollForOverlays() {
        new Thread() {
            @Override
            public void run() {
                // Each round sleeps 50 ms while the view is unmeasured or has no drawable; once
                // both exist it posts one update and exits. The loop repeats only while
                // flyerPageIndex is null, 0 or 1, so for any other index the thread ends after at
                // most one sleep.
                do {
                    if (viewSizeCache == null || zoomImageView.getDrawable() == null) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // GIFs and buttons are repositioned through the handler rather than from
                        // this background thread.
                        handler.post(() -> {
                            updateGifs();
                            updateClickOutButtons();
                        });
                        return;
                    }
                } while (flyerPageIndex == null || flyerPageIndex == 0 || flyerPageIndex == 1);
            }
        }.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The size is cached first because the recompute methods and the queued jobs below read
        // viewSizeCache.
        viewSizeCache = new int[]{w, h};
        // Existing data is refit to the new size before queued jobs run, so a queued configure
        // call replaces it afterwards instead of being overwritten by it.
        if (currentHotSpotData != null) {
            configureHotSpotsInternal(currentHotSpotData);
        }
        if (currentGifsData != null) {
            reCalculateGifPositions();
        }
        if (currentClickOutButtonsData != null) {
            reCalculateClickOutButtonPositions();
        }
        // Each job is removed before it runs, so the queue ends empty; later configure calls go
        // straight through because viewSizeCache is now set.
        while (!jobsAfterMeasure.isEmpty()) {
            Runnable poll = jobsAfterMeasure.poll();
            if (poll != null) poll.run();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the hotspot outlines land on top of GIFs and buttons.
        super.dispatchDraw(canvas);
        if (!Utility.isEmpty(hotSpots) || alpha == 0) {
            if (zoomImageView != null && zoomImageView.getDrawable() != null) {
                // Hotspot rects are stored unzoomed; concatenating the zoom matrix makes them
                // follow the image's scale and pan. Without a drawable the canvas stays unzoomed.
                constructTransformMatrix(tempMtx);
                canvas.concat(tempMtx);
            }

            paint.setAlpha(alpha);
            for (Child hotSpot : hotSpots) {
                canvas.drawRoundRect(
                        hotSpot.left, hotSpot.top,
                        hotSpot.left + hotSpot.width, hotSpot.top + hotSpot.height,
                        cornerRadius, cornerRadius,
                        paint);
            }
        }
    }

    public void animateHotspots() {
        if (hotSpots.size() == 0) {
            return;
        }

        // Outlines appear at full opacity at once, then fade after ANIMATION_DELAY.
        alpha = 0xFF;
        invalidate();

        splashAnimateAlpha(ANIMATION_DELAY);
    }

    public void animateClickOutButtons() {
        if (clickOutButtonViews.size() == 0) {
            return;
        }
        for (ClickOutButtonView clickOutButtonView : clickOutButtonViews) {
            clickOutButtonView.animateButton(ANIMATION_DELAY);
        }
    }

    /**
     * Clears only the hotspots and their alpha; GIF and click-out button views stay attached.
     */
    public void removeViewsExceptSticky() {
        alpha = 0;
        hotSpots.clear();
        invalidate();
    }

    /**
     * Each view's drawable is dropped before it is detached; resetting currentGifsData keeps
     * onSizeChanged from recomputing removed GIFs.
     */
    public void removeGifs() {
        for (GifView v : gifViews) {
            v.setImageDrawable(null);
            removeView(v);
        }
        currentGifsData = null;
        gifViews.clear();
    }

    public void removeClickOutButtons() {
        for (ClickOutButtonView clickOutButtonView : clickOutButtonViews) {
            clickOutButtonView.setImageDrawable(null);
            removeView(clickOutButtonView);
        }
        currentClickOutButtonsData = null;
        clickOutButtonViews.clear();
    }

    /**
     * Before the first measure the call is queued with this data; several early calls queue
     * several jobs that run in order, and because each one clears first, the last one wins.
     */
    public void configureHotSpots(final HotspotsData hotspotsData) {
        if (viewSizeCache == null) {
            jobsAfterMeasure.add(() -> configureHotSpotsInternal(hotspotsData));
            return;
        }

        configureHotSpotsInternal(hotspotsData);
    }

    /**
     * Same queueing as configureHotSpots.
     */
    public void configureOverlays(final Overlays gifsData) {
        if (viewSizeCache == null) {
            jobsAfterMeasure.add(() -> configureGifsInternal(gifsData));
            return;
        }

        configureGifsInternal(gifsData);
    }

    /**
     * Same queueing as configureHotSpots.
     */
    public void configureClickOutButtons(ClickOutButtons clickOutButtons) {
        if (viewSizeCache == null) {
            jobsAfterMeasure.add(() -> configureClickOutButtonsInternal(clickOutButtons));
            return;
        }

        configureClickOutButtonsInternal(clickOutButtons);
    }

    /**
     * Existing GIF views are removed first, so repeated configuration never stacks duplicates;
     * GIFs without an image URL get no view.
     */
    private void configureGifsInternal(Overlays gifsData) {
        removeGifs();
        currentGifsData = gifsData;
        int[] originalDimensions = {gifsData.pageWidth, gifsData.pageHeight};

        for (Gif gif : gifsData.gifs) {
            GifView child = createGifView(gif, originalDimensions, viewSizeCache);
            if (child != null) {
                gifViews.add(child);
                addView(child);
            }
        }
    }

    /**
     * Existing buttons are removed first; buttons without a link get no view.
     */
    private void configureClickOutButtonsInternal(ClickOutButtons clickOutButtons) {
        removeClickOutButtons();
        currentClickOutButtonsData = clickOutButtons;
        int[] originalDimensions = {clickOutButtons.pageWidth, clickOutButtons.pageHeight};

        for (ClickOutButton clickOutButton : clickOutButtons.buttons) {
            ClickOutButtonView child = createClickOutButtonView(clickOutButton, originalDimensions, viewSizeCache);
            if (child != null) {
                clickOutButtonViews.add(child);
                addView(child);
            }
        }
    }

    /**
     * The data is stored before clearing so later size changes can rebuild from it; clearing also
     * drops alpha to 0, so new outlines stay invisible until animateHotspots.
     */
    private void configureHotSpotsInternal(HotspotsData hotspotsData) {
        currentHotSpotData = hotspotsData;
        removeViewsExceptSticky();
        int[] originalDimensions = {hotspotsData.pageWidth, hotspotsData.pageHeight};

        for (Hotspot spot : hotspotsData.hotspotList) {
            addChildV(spot, originalDimensions);
        }
    }

    private void addChildV(Hotspot spot, int[] originalDimensions) {
        Child child = getChild(spot, originalDimensions, viewSizeCache);
        if (child != null) {
            hotSpots.add(child);
        }
    }

    /**
     * Maps a hotspot's page-space box into layout coordinates inside the fit-center rectangle and
     * returns null for a hotspot without a link. Example: a 1000x2000 page in a 600x800 view gives
     * rect (100,0)-(500,800); a spot from (200,400) to (400,600) becomes left
     * 100+200*400/1000=180, top 160, size 80x80.
     */
    public static Child getChild(Hotspot spot, int[] originalDimensions, int[] viewSize) {
        if (TextUtils.isEmpty(spot.link)) {
            return null;
        }
        final float originalAspectRatio = originalDimensions[0] * 1f / originalDimensions[1];
        Rect fitCenterRect = getFitCenterInsets(originalAspectRatio, viewSize);

        // Width and height are truncated to int, and the scaling below is integer division, so
        // fractions of layout pixels are dropped.
        int childWidth = (int) (spot.x2 - spot.x1);
        int childHeight = (int) (spot.y2 - spot.y1);

        int left = fitCenterRect.left + (int) (spot.x1 * fitCenterRect.width() / originalDimensions[0]);
        int top = fitCenterRect.top + (int) (spot.y1 * fitCenterRect.height() / originalDimensions[1]);
        Child child = new Child(
                left,
                top,
                childWidth * fitCenterRect.width() / originalDimensions[0],
                childHeight * fitCenterRect.height() / originalDimensions[1]
        );
        child.setTag(spot);
        return child;
    }

    /**
     * The view receives both the scaled metrics and the original page-space Gif, so it can be
     * repositioned later from the original.
     */
    public GifView createGifView(Gif child, int[] originalDimensions, int[] viewDimensions) {
        if (TextUtils.isEmpty(child.getImageUrl())) {
            return null;
        }
        Gif metrics = calculateGifMetrics(child, originalDimensions, viewDimensions);
        return new GifView(getContext(), metrics, child);
    }

    public ClickOutButtonView createClickOutButtonView(ClickOutButton child, int[] originalDimensions, int[] viewDimensions) {
        if (TextUtils.isEmpty(child.getLink())) {
            return null;
        }
        ClickOutButton metrics = calculateClickOutButtonMetrics(child, originalDimensions, viewDimensions);
        return new ClickOutButtonView(getContext(), metrics, child);
    }

    /**
     * Rebuilds each GIF's layout metrics from its original page-space Gif for the new size, then
     * applies the current zoom matrix.
     */
    private void reCalculateGifPositions() {
        constructTransformMatrix(tempMtx);
        int[] originalDimensions = {currentGifsData.pageWidth, currentGifsData.pageHeight};
        for (GifView v : gifViews) {
            Gif child = v.getOriginalGif();
            Gif metrics = calculateGifMetrics(child, originalDimensions, viewSizeCache);
            v.updateGifPosition(tempMtx, metrics);
        }
    }

    private void reCalculateClickOutButtonPositions() {
        constructTransformMatrix(tempMtx);
        int[] originalDimensions = {currentClickOutButtonsData.pageWidth, currentClickOutButtonsData.pageHeight};
        for (ClickOutButtonView v : clickOutButtonViews) {
            final ClickOutButton child = v.getOriginalClickOut();
            ClickOutButton metrics = calculateClickOutButtonMetrics(child, originalDimensions, viewSizeCache);
            v.updateClickOutPositions(tempMtx, metrics);
        }
    }

    /**
     * Same mapping as getChild, computed in float. With the 1000x2000 page in a 600x800 view
     * widthScale and heightScale are both 2.5, so a 250x500 GIF at (200,400) becomes 100x200 at
     * (180,160).
     */
    private Gif calculateGifMetrics(Gif original, int[] originalDimensions, int[] viewDimensions) {
        final float originalAspectRatio = originalDimensions[0] * 1f / originalDimensions[1];
        Rect fitCenterRect = getFitCenterInsets(originalAspectRatio, viewDimensions);

        final float widthScale = (float) originalDimensions[0] / fitCenterRect.width();
        final float heightScale = (float) originalDimensions[1] / fitCenterRect.height();

        int newWidth = (int) (original.getWidth() / widthScale);
        int newHeight = (int) (original.getHeight() / heightScale);

        int left = fitCenterRect.left + (int) (fitCenterRect.width() * 1f / originalDimensions[0] * original.getX());
        int top = fitCenterRect.top + (int) (fitCenterRect.height() * 1f / originalDimensions[1] * original.getY());
        return new Gif(
                left, top,
                newWidth, newHeight,
                original.getImageUrl()
        );
    }

    /**
     * Buttons are only positioned, not sized; the link is carried over unchanged.
     */
    private ClickOutButton calculateClickOutButtonMetrics(ClickOutButton original, int[] originalDimensions, int[] viewDimensions) {
        final float originalAspectRatio = originalDimensions[0] * 1f / originalDimensions[1];
        Rect fitCenterRect = getFitCenterInsets(originalAspectRatio, viewDimensions);

        int left = fitCenterRect.left + (int) (fitCenterRect.width() * 1f / originalDimensions[0] * original.getX());
        int top = fitCenterRect.top + (int) (fitCenterRect.height() * 1f / originalDimensions[1] * original.getY());
        return new ClickOutButton(
                left, top,
                original.getLink()
        );
    }

    /**
     * Returns the rectangle an image of the given aspect ratio fills when fit-centered in
     * viewSize. A relatively wider view keeps full height and gets side insets, otherwise full
     * width with top and bottom insets; for example 600x800 at ratio 0.5 gives width 400, wInset
     * 100 and rect (100,0,500,800). Equal ratios take the else branch with a zero inset.
     */
    private static Rect getFitCenterInsets(float originalAspectRatio, int[] viewSize) {
        int fitCenterWidth = viewSize[0];
        int fitCenterHeight = viewSize[1];
        int wInset = 0;
        int hInset = 0;
        float newAspectRatio = fitCenterWidth * 1f / fitCenterHeight;
        if (newAspectRatio > originalAspectRatio) {
            fitCenterWidth = (int) (fitCenterHeight * originalAspectRatio);
            wInset = (viewSize[0] - fitCenterWidth) / 2;
        } else {
            fitCenterHeight = (int) (fitCenterWidth / originalAspectRatio);
            hInset = (viewSize[1] - fitCenterHeight) / 2;
        }
        return new Rect(wInset, hInset, fitCenterWidth + wInset, fitCenterHeight + hInset);
    }

    /**
     * Builds the matrix from this view's layout coordinates onto the zoomed image. Pre-operations
     * apply first, so a point is shifted by the letterbox offset, scaled into drawable pixels and
     * then passed through the image matrix. With no drawable, outMatrix is left as it was.
     */
    private void constructTransformMatrix(Matrix outMatrix) {
        if (zoomImageView == null || zoomImageView.getDrawable() == null) {
            return;
        }

        outMatrix.set(zoomImageView.getImageMatrix());

        int drawableWidth = zoomImageView.getDrawable().getIntrinsicWidth();
        int drawableHeight = zoomImageView.getDrawable().getIntrinsicHeight();
        float drawableAspectRatio = drawableWidth * 1f / drawableHeight;

        float dims = 0, pendingOffset = 0;

        // Example: a 1000x2000 drawable in a 600x800 view has 0.75 > 0.5, so dims = 2000/800 = 2.5
        // and the offset is (600-400)/2 = 100; layout point (180,160) becomes (80,160), then
        // drawable pixel (200,400). The letterbox here uses the drawable's ratio, while the
        // overlay layout uses the page ratio.
        if (viewSizeCache[0] * 1f / viewSizeCache[1] > drawableAspectRatio) {
            dims = 1f * drawableHeight / viewSizeCache[1];
            pendingOffset = (viewSizeCache[0] - viewSizeCache[1] * drawableAspectRatio) / 2;

            outMatrix.preScale(dims, dims);
            outMatrix.preTranslate(-pendingOffset, 0);
        } else {
            dims = 1f * drawableWidth / viewSizeCache[0];
            pendingOffset = (viewSizeCache[1] - viewSizeCache[0] / drawableAspectRatio) / 2;

            outMatrix.preScale(dims, dims);
            outMatrix.preTranslate(0, -pendingOffset);
        }
    }

    /**
     * Applies only the current zoom matrix to the existing layout metrics, without recomputing
     * them.
     */
    public void updateGifs() {
        constructTransformMatrix(tempMtx);

        for (GifView v : gifViews) {
            v.updateGifPosition(tempMtx);
        }
    }

    public void updateClickOutButtons() {
        constructTransformMatrix(tempMtx);

        for (ClickOutButtonView v : clickOutButtonViews) {
            v.updateClickOutPositions(tempMtx);
        }
    }

    /**
     * While a fade is running the call is ignored, and that fade's next update overwrites the
     * alpha already reset to 255. Otherwise alpha falls linearly from 255 to 0 over 250 ms once
     * the delay has passed.
     */
    private void splashAnimateAlpha(long delay) {
        if (currentAnimation != null) {
            return;
        }

        final ValueAnimator colorAnimation = ValueAnimator.ofInt(0xFF, 0);
        colorAnimation.setInterpolator(new LinearInterpolator());
        colorAnimation.setDuration(250);
        colorAnimation.setStartDelay(delay);
        colorAnimation.addUpdateListener((ValueAnimator animator) -> {
            alpha = (int) animator.getAnimatedValue();
            invalidate();
        });
        colorAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Clearing currentAnimation on end lets the next animateHotspots start a fresh
                // fade.
                colorAnimation.removeListener(this);
                currentAnimation = null;
            }
        });
        colorAnimation.start();

        currentAnimation = colorAnimation;
    }

    /**
     * Returns false without notifying anyone when there is no listener or no measured size. The
     * touch is mapped through the inverted zoom matrix back into unzoomed layout coordinates, the
     * space the hotspot rects use. Edges are exclusive and the first containing hotspot in list
     * order wins, giving true; a miss reports null to the listener and returns false.
     */
    public boolean handleTouch(MotionEvent event) {
        if (spotClickListener == null || viewSizeCache == null) {
            return false;
        }

        float x = event.getX(), y = event.getY();
        final float pts[] = new float[]{x, y};

        if (zoomImageView != null && zoomImageView.getDrawable() != null) {
            constructTransformMatrix(tempMtx);
            Matrix inverse = new Matrix();
            tempMtx.invert(inverse);
            inverse.mapPoints(pts);
            x = pts[0];
            y = pts[1];
        }

        for (int i = 0; i < hotSpots.size(); i++) {
            final Child spotChild = hotSpots.get(i);
            if (x > spotChild.getLeft() && x < spotChild.getRight() && y > spotChild.getTop() && y < spotChild.getBottom()) {
                if (spotChild.tag instanceof Hotspot) {
                    spotClickListener.onClick((Hotspot) spotChild.tag);
                    return true;
                }
            }
        }
        spotClickListener.onClick(null);
        return false;
    }

    /**
     * Each zoom or pan update redraws the hotspot outlines and moves GIFs and buttons with the
     * image.
     */
    public void setZoomImageView(ZoomImageView zoomImageView) {
        this.zoomImageView = zoomImageView;
        this.zoomImageView.setUpdateListener(uiMatrix -> {
            invalidate();
            updateGifs();
            updateClickOutButtons();
        });
    }

    public void setSpotClickListener(SpotClickListener spotClickListener) {
        this.spotClickListener = spotClickListener;
    }

    /**
     * Decides how long the polling thread started in the constructor keeps waiting.
     */
    public void setFlyerPageIndex(Integer flyerPageIndex) {
        this.flyerPageIndex = flyerPageIndex;
    }

    public interface SpotClickListener {
        void onClick(Hotspot spot);
    }

    /**
     * Rectangle in unzoomed layout coordinates, with its Hotspot kept as tag; right and bottom are
     * derived from width and height.
     */
    public static class Child {
        public int left;
        public int top;
        public int width;
        public int height;
        public Object tag;

        public int getRight() {
            return left + width;
        }

        public int getBottom() {
            return top + height;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public Rect bounds() {
            return new Rect(getLeft(), getTop(), getRight(), getBottom());
        }

        public void setTag(Object o) {
            tag = o;
        }

        Child(int left, int top, int width, int height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }
    }
}
