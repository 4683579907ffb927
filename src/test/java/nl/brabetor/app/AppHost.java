package nl.brabetor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host: starts the app as a launcher would (the manifest's Application, then its MAIN/LAUNCHER activity), runs
 * its looper and timers, follows each activity it starts and saves a screenshot of each screen and dialog under
 * target/screens/. On a first run it stands in for the user once: it picks the first popular city by hand.
 * Run it with `mvn -B test -Dtest=AppHost` (the backend stand-in starts with it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    @Test
    public void run() throws Exception {
        // setPackage limits the lookup to this app's own launcher activity.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Dialog dialog = null;
        // At most ten screens. The loop stops when a screen starts no activity within its wait.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            // The activity class comes from resolving the intent, so both explicit and implicit
            // intents are followed.
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            Intent next = null;
            // Each of the up to 300 ticks sleeps 20 ms for background replies and moves the looper
            // clock 100 ms. That gives one screen about 30 s of app time.
            for (int tick = 0; tick < 300 && next == null; tick++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(activity).getNextStartedActivity();
                // Every twentieth tick looks for a dialog not yet seen, so each dialog is saved
                // and answered once.
                if (tick % 20 == 19 && ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing()) {
                    dialog = ShadowDialog.getLatestDialog();
                    save(dialog.getWindow().getDecorView(), screen + "-" + type.getSimpleName() + "-dialog-" + tick);
                    firstRunUser(dialog);
                }
            }
            save(activity.getWindow().getDecorView(), screen + "-" + type.getSimpleName());
            intent = next;
        }
    }

    /** On a first run, picks a city by hand: the first of the popular cities. */
    private static void firstRunUser(Dialog dialog) {
        View manual = dialog.findViewById(R.id.loc_manual);
        RecyclerView cities = dialog.findViewById(R.id.locations_list);
        // The manual-choice view is preferred; the first list row is clicked only without it.
        if (manual != null) manual.performClick();
        else if (cities != null && cities.getChildCount() > 0) cities.getChildAt(0).performClick();
    }

    private static void save(View v, String name) throws Exception {
        // createBitmap throws on a zero size, so the view must already be laid out.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
