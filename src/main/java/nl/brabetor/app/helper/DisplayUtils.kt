package nl.brabetor.app.helper

import android.content.res.Resources
import android.util.DisplayMetrics

object DisplayUtils {

    /**
     * Read once from the system resources, so these values may not follow later rotation or
     * resizing.
     */
    private val displayMetrics: DisplayMetrics = Resources.getSystem().displayMetrics

    /**
     * Return the display width in dp.
     */
    @JvmStatic
    val widthInDp: Int
        get() = ViewUtil.pxToDp(displayMetrics.widthPixels)

    /**
     * Return the display height in dp.
     */
    @JvmStatic
    val heightInDp: Int
        get() = ViewUtil.pxToDp(displayMetrics.heightPixels)
}
