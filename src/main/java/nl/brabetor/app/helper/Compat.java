package nl.brabetor.app.helper;

import android.graphics.Color;
import android.view.Window;

import androidx.core.view.WindowCompat;

/**
 * Window settings that differ between Android versions, set through the compat library.
 */
public class Compat {

    /**
     * With fits false the content is laid out behind the status bar, which is made transparent,
     * so the screen has to apply the top inset itself. With fits true the system keeps the
     * content below the bars again.
     */
    public static void setDecorFitsStatusBar(Window window, boolean fits) {
        WindowCompat.setDecorFitsSystemWindows(window, fits);
        if (!fits) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
