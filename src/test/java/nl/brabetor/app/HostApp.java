package nl.brabetor.app;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.concurrent.ThreadPoolExecutor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import nl.brabetor.app.application.App;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.settings.SettingsLocation;
import nl.brabetor.app.settings.User;
import bolts.Task;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import org.robolectric.TestLifecycleApplication;

import com.squareup.picasso.Picasso;

/**
 * The host's part of a run under Robolectric, then the app's own App.onCreate. A phone starts every run in a fresh
 * process; here one JVM holds the app's statics from test to test, so the singletons and caches a new process
 * starts without (Picasso's, User's, SettingsLocation's, the local broadcasts', RealmRuntime's and the remembered stories) are cleared first. Retrofit picks its Android platform (callbacks on the main
 * looper) only on Dalvik: it is shown Dalvik once, after OkHttp has settled on its JVM platform. As a process ends
 * with its requests, a test's requests and their parsing are let finish before the next test's app starts, for at most 10 s.
 */
public class HostApp extends App implements TestLifecycleApplication {

    /**
     * Static, so it outlives each test's app in the shared JVM and the platform step runs once.
     */
    private static boolean retrofitOnMainLooper;

    @Override
    public void onCreate() {
        set(Picasso.class, "singleton", null);
        set(User.class, "mInstance", null);
        set(SettingsLocation.class, "mInstance", null);
        set(LocalBroadcastManager.class, "mInstance", null);
        // These names must match RealmRuntime's static fields; set throws when one is missing.
        for (String cache : new String[]{"shoppingItems", "shoppingItemsWithoutMarked", "favoriteIds", "favoriteKeywords"}) set(RealmRuntime.class, cache, null);
        set(RealmRuntime.class, "openedFliers", new HashSet<Integer>());
        set(RealmRuntime.class, "openedOffers", new HashSet<Integer>());
        set(RealmRuntime.class, "freshStart", true);
        RequestManager.rememberedStories = null;
        if (!retrofitOnMainLooper) {
            // Built first, so OkHttp settles on its JVM platform before the VM name is changed.
            new OkHttpClient.Builder().build();
            String vm = System.getProperty("java.vm.name");
            // Retrofit.Builder picks its platform from java.vm.name. The old value is restored
            // right after, so nothing else sees Dalvik.
            System.setProperty("java.vm.name", "Dalvik");
            new Retrofit.Builder();
            System.setProperty("java.vm.name", vm);
            retrofitOnMainLooper = true;
        }
        // All clearing happens before App.onCreate, so the app starts against empty singletons.
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        Dispatcher calls = NetworkManager.getSingleClient().dispatcher();
        ThreadPoolExecutor parsing = (ThreadPoolExecutor) Task.BACKGROUND_EXECUTOR;
        // Waits for running and queued calls and busy parsing threads, but no longer than 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (calls.runningCallsCount() + calls.queuedCallsCount() + parsing.getActiveCount() > 0 && System.currentTimeMillis() < end) Run.idle(10);
        // One more step runs the callbacks the last finished work posted to the main looper.
        Run.idle(10);
    }

    private static void set(Class<?> owner, String field, Object value) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
