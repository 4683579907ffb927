package nl.brabetor.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import nl.brabetor.app.Run;
import nl.brabetor.app.activity.LaunchActivity;
import nl.brabetor.app.dataModel.Experiment;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.service.realmEngine.RealmHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J43: the splash keeps the backend's experiments, reports each new one once, and names it on every request. */
@RunWith(RobolectricTestRunner.class)
public class ExperimentHelperTest {

    private static final String EVENT = "clickstream/experiment/android/home_layout/a";

    /** What the app sent, seen after its own header interceptor. */
    private final List<Request> sent = Collections.synchronizedList(new ArrayList<>());
    private OkHttpClient appClient;

    @Before
    public void recordRequests() throws Exception {
        appClient = NetworkManager.getSingleClient();
        setClient(appClient.newBuilder().addInterceptor(chain -> {
            sent.add(chain.request());
            return chain.proceed(chain.request());
        }).build());
    }

    @After
    public void restoreClient() throws Exception {
        setClient(appClient);
    }

    @Test
    public void theSplashKeepsTheCurrentExperimentsReportsANewOneOnceAndSendsItWithEachRequest() throws Exception {
        Run.guest();
        RealmHelper.insertExperiment(new Experiment("exp-ended", "old_layout", "b", "Oud"));
        Robolectric.buildActivity(LaunchActivity.class).setup();

        Experiment current = new Experiment("exp-home-1", "home_layout", "a", "Controle");
        Run.until("the server's experiments kept", () -> RealmHelper.getExperiments().equals(Collections.singletonList(current)));
        Buffer event = new Buffer();
        await(0, r -> r.url().toString().endsWith(EVENT)).body().writeTo(event);
        assertTrue(event.readUtf8().contains("\"variant_name\":\"Controle\""));

        // The next start sends the stored experiment along and does not report it again.
        int before = sent.size();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Request again = await(before, r -> r.url().encodedPath().endsWith("experiment/init") && r.header("x-experiment-name") != null);
        assertEquals("home_layout", again.header("x-experiment-name"));
        assertEquals("a", again.header("x-experiment-variant"));
        assertEquals("Controle", again.header("x-experiment-variant-name"));
        Run.idle(1000);
        synchronized (sent) {
            assertEquals(1, sent.stream().filter(r -> r.url().toString().endsWith(EVENT)).count());
        }
    }

    /** The first request from the index on that is wanted. */
    private Request await(int from, Predicate<Request> wanted) {
        Request[] found = new Request[1];
        Run.until("a request", () -> {
            synchronized (sent) {
                sent.stream().skip(from).filter(wanted).findFirst().ifPresent(r -> found[0] = r);
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void setClient(OkHttpClient client) throws Exception {
        for (String name : new String[]{"httpClient", "networkService"}) {
            Field f = NetworkManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("httpClient") ? client : null);
        }
    }
}
