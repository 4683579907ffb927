package nl.brabetor.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import nl.brabetor.app.dataModel.LocationPointModel;
import nl.brabetor.app.dataModel.ModelLocationSettings;
import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.ModelUserRegistrationForm;
import nl.brabetor.app.legacy.LocationPresenter;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.network.manager.request.AuthRequestManager;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.settings.User;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.rules.ExternalResource;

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

    /** Puts this client in place of NetworkManager's shared one; the service is built on it at the next request. */
    public static void setClient(OkHttpClient client) throws Exception {
        for (String name : new String[]{"httpClient", "networkService"}) {
            Field f = NetworkManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("httpClient") ? client : null);
        }
    }

    /** Until closed, each request that is wanted gets a 500 in place of the server's answer; the others go on. */
    public static AutoCloseable refusing(Predicate<Request> wanted) throws Exception {
        OkHttpClient appClient = NetworkManager.getSingleClient();
        setClient(appClient.newBuilder().addInterceptor(chain -> wanted.test(chain.request())
                ? new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(500).message("Refused")
                        .body(ResponseBody.create(null, "")).build()
                : chain.proceed(chain.request())).build());
        return () -> setClient(appClient);
    }

    /** For the length of a test, keeps each request the app sends, as its own header interceptor leaves it. */
    public static class Requests extends ExternalResource {
        public final List<Request> sent = Collections.synchronizedList(new ArrayList<>());
        private OkHttpClient appClient;

        @Override
        protected void before() throws Exception {
            appClient = NetworkManager.getSingleClient();
            setClient(appClient.newBuilder().addInterceptor(chain -> {
                sent.add(chain.request());
                return chain.proceed(chain.request());
            }).build());
        }

        @Override
        protected void after() {
            try {
                setClient(appClient);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** The first request from the index on that is wanted, once the app has sent it. */
        public Request await(int from, Predicate<Request> wanted) {
            Request[] found = new Request[1];
            until("a request", () -> {
                synchronized (sent) {
                    sent.stream().skip(from).filter(wanted).findFirst().ifPresent(r -> found[0] = r);
                }
                return found[0] != null;
            });
            return found[0];
        }
    }

    /** Registers this account on the backend stand-in, as a guest does; the account's session once it came. */
    public static ModelUserInfo register(ModelUserRegistrationForm form) {
        AtomicReference<ModelUserInfo> account = new AtomicReference<>();
        RequestManager.register(null, new SimpleNetCallback<ModelUserInfo>() {
            @Override
            public void onSuccess(ModelUserInfo result, int statusCode) {
                account.set(result);
            }
        }, form);
        until("the account", () -> account.get() != null);
        return account.get();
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
