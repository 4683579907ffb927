package nl.brabetor.app.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that can be pinched to zoom and dragged while zoomed. The image starts fit-center;
 * that matrix is kept as the start values and the view switches to a matrix scale type once a
 * gesture begins. Zoom only works while the view is enabled. When a gesture ends zoomed out below
 * the start scale, the image animates back to its start (AutoResetMode.UNDER).
 */
public class ZoomageView extends AppCompatImageView {

    /**
     * MIN_SCALE and MAX_SCALE are factors of the start scale, not absolute scales: a start scale
     * of 0.5 allows 0.3 to 4.0.
     */
    private static final float MIN_SCALE = 0.6f;
    private static final float MAX_SCALE = 8f;
    /**
     * Length of the reset animation in milliseconds.
     */
    private static final long RESET_DURATION = 200L;

    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    /**
     * Scratch array reused by every getValues call, so touch events allocate nothing.
     */
    private final float[] values = new float[9];
    private final RectF bounds = new RectF();
    /**
     * Null until the first touch after a new image; prepareMatrix fills it from the fit-center
     * matrix.
     */
    private float[] startValues;

    private final @AutoResetMode int autoResetMode = AutoResetMode.UNDER;
    private final ScaleGestureDetector scaleDetector;
    private ValueAnimator resetAnimator;
    private float lastX, lastY;
    private int lastPointerCount;

    public ZoomageView(Context context) {
        this(context, null);
    }

    public ZoomageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Before the first ACTION_DOWN there is no start scale to clamp against, so this
                // scale step is dropped.
                if (!hasStartValues()) {
                    return true;
                }
                matrix.getValues(values);
                float startScale = startValues[Matrix.MSCALE_X];
                float current = values[Matrix.MSCALE_X];
                // The factor is limited so the scale stays between MIN_SCALE and MAX_SCALE times
                // the start scale.
                float target = Math.max(startScale * MIN_SCALE, Math.min(current * detector.getScaleFactor(), startScale * MAX_SCALE));
                // Worked example: start scale 1, current 7, detector factor 1.5 gives target
                // min(10.5, 8) = 8, so factor = 8 / 7, about 1.14.
                float factor = target / current;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public boolean hasStartValues() {
        return startValues != null;
    }

    public void setStartValues(Matrix start) {
        // Both are copies, so later changes to the passed matrix leave the start values alone.
        startValues = new float[9];
        start.getValues(startValues);
        startMatrix.set(start);
    }

    /**
     * True while the image is scaled differently from its start scale.
     */
    public boolean hasZoom() {
        // Under FIT_CENTER the view computes its own matrix, so the matrix field says nothing
        // about the image on screen.
        if (!hasStartValues() || getScaleType() != ScaleType.MATRIX) {
            return false;
        }
        matrix.getValues(values);
        // The 0.001 tolerance absorbs float drift, so an image clamped or animated back to its
        // start scale counts as unzoomed.
        return Math.abs(values[Matrix.MSCALE_X] - startValues[Matrix.MSCALE_X]) > 0.001f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A new image starts over from fit-center with new start values.
        cancelReset();
        // Clearing the start values makes the next touch capture the new image's fit-center
        // matrix.
        startValues = null;
        setScaleType(ScaleType.FIT_CENTER);
        super.setImageDrawable(drawable);
    }

    /**
     * Called with the image matrix whenever a gesture or reset changes it.
     */
    protected void updateView(Matrix matrix) {
    }

    /**
     * Whether the parent may not steal this touch: while zoomed or with more than one finger.
     */
    protected boolean disallowParentTouch(MotionEvent event) {
        // The scale detector being in progress also counts, so the parent is kept out for a whole
        // pinch.
        return event.getPointerCount() > 1 || hasZoom() || scaleDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled, or with no image, the view behaves as a plain ImageView.
        if (!isEnabled() || getDrawable() == null) {
            return super.onTouchEvent(event);
        }

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The running reset is cancelled before prepareMatrix, so no animation frame
            // overwrites the matrix once the new gesture starts.
            cancelReset();
            prepareMatrix();
        }

        ViewParent parent = getParent();
        if (parent != null) {
            // Asked again on every event, because a drag or pinch can zoom in or out partway
            // through a gesture.
            parent.requestDisallowInterceptTouchEvent(disallowParentTouch(event));
        }

        scaleDetector.onTouchEvent(event);

        // Dragging follows the centre of all fingers; a change in finger count restarts it so the
        // image does not jump.
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        // A MotionEvent always has at least one pointer, so count is never zero here.
        x /= count;
        y /= count;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // When a finger is added or lifted, the centre jumps; that move is skipped and
                // only sets the new reference point.
                if (count == lastPointerCount && hasZoom()) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    applyMatrix();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onGestureEnd();
                // Stored as 0, so no reference point from the ended gesture matches the next one.
                count = 0;
                break;
        }

        lastX = x;
        lastY = y;
        lastPointerCount = count;
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private void prepareMatrix() {
        if (!hasStartValues()) {
            // Must run while the scale type is still FIT_CENTER; after the switch, getImageMatrix
            // no longer returns the fit-center matrix.
            setStartValues(getImageMatrix());
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // Starting from the start matrix means switching to MATRIX shows no jump.
            matrix.set(startMatrix);
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(matrix);
        }
    }

    private void onGestureEnd() {
        if (!hasStartValues()) {
            return;
        }
        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float startScale = startValues[Matrix.MSCALE_X];
        boolean reset;
        switch (autoResetMode) {
            case AutoResetMode.OVER:
                reset = scale > startScale;
                break;
            case AutoResetMode.ALWAYS:
                reset = true;
                break;
            case AutoResetMode.NEVER:
                reset = false;
                break;
            case AutoResetMode.UNDER:
            default:
                reset = scale < startScale;
                break;
        }
        if (reset) {
            animateToStart();
        }
    }

    /**
     * Interpolates all nine matrix values linearly from the current matrix to the start values,
     * eased by the interpolator.
     */
    private void animateToStart() {
        final float[] from = new float[9];
        matrix.getValues(from);
        final float[] current = new float[9];
        resetAnimator = ValueAnimator.ofFloat(0f, 1f);
        resetAnimator.setDuration(RESET_DURATION);
        resetAnimator.setInterpolator(new DecelerateInterpolator());
        resetAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            for (int i = 0; i < 9; i++) {
                // setImageDrawable cancels this animation before clearing startValues, which this
                // listener reads on every frame.
                current[i] = from[i] + (startValues[i] - from[i]) * fraction;
            }
            // Set directly, not through applyMatrix, so edge correction does not act on the
            // in-between frames.
            matrix.setValues(current);
            setImageMatrix(matrix);
            updateView(matrix);
        });
        resetAnimator.start();
    }

    private void cancelReset() {
        if (resetAnimator != null) {
            resetAnimator.cancel();
            resetAnimator = null;
        }
    }

    /**
     * Keeps a zoomed image covering the view: an edge is never dragged inside the view, and a side
     * smaller than the view stays centred.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(bounds);
            float dx = correction(bounds.left, bounds.right, getWidth());
            float dy = correction(bounds.top, bounds.bottom, getHeight());
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
        updateView(matrix);
    }

    /**
     * With a view size of 1000: span 100..700 fits, so it shifts by 200 - 100 = 100 and ends
     * centred at 200..800. Span 50..1550 shifts by -50. Span -200..1300 already covers the view,
     * so it stays put.
     */
    private static float correction(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2f - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
