package nl.brabetor.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.legacy.LocationPresenter;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.network.manager.request.AuthRequestManager;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.settings.User;

/** Steps the job tests share: running the app while the backend stand-in answers, and the state a first run leaves. */
public final class Run {

    private Run() {
    }

    /** Runs the main looper and moves its clock while replies arrive, until the condition holds; fails after 20 s. */
    public static void until(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            idle(10);
        }
    }

    /** Lets background work (replies, Realm writes) finish for the given time while the main looper runs. */
    public static void idle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The visible fragment of this type in one of the activity's tab hosts, or null. */
    public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment host : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isVisible()) return type.cast(f);
            }
        }
        return null;
    }

    /** The view under root (itself included) that shows exactly this text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** A first run done: the stand-in's anonymous token kept and Amsterdam chosen, as onboarding leaves them. */
    public static void guest() {
        AtomicBoolean done = new AtomicBoolean();
        AuthRequestManager.getAnonymousTokens(new SimpleNetCallback<ModelUserInfo>() {
            @Override
            public void onSuccess(ModelUserInfo model, int responseCode) {
                User.getInstance().updateUserInfo(model);
                done.set(true);
            }
        });
        until("an anonymous token", done::get);
        ModelLocationSettings city = new ModelLocationSettings();
        city.cityName = "Amsterdam";
        city.province = "Noord-Holland";
        city.slug = "amsterdam";
        city.selectType = SettingsLocation.SELECTION_TYPE_FROM_LIST;
        city.latLon = new LocationPointModel(52.37, 4.89);
        city.range = 25;
        LocationPresenter.setupLocationData(city);
    }
}
