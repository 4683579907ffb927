/*
 * Checks that starting the splash screen replaces the stored experiments with the server's list,
 * reports a newly seen experiment once, and sends the stored experiment as three headers.
 * LaunchActivity is built twice. The Requests rule records each request the app sends, and await
 * searches that record from a given index. Counting the event after the second start shows that it
 * was not reported again.
 */
package nl.brabetor.app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import nl.brabetor.app.Run;
import nl.brabetor.app.activity.LaunchActivity;
import nl.brabetor.app.dataModel.Experiment;
import nl.brabetor.app.service.realmEngine.RealmHelper;

import okhttp3.Request;
import okio.Buffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J43: the splash keeps the backend's experiments, reports each new one once, and names it on every request. */
@RunWith(RobolectricTestRunner.class)
public class ExperimentHelperTest {

    /**
     * Event path for the home_layout experiment in variant a. The test matches it by URL suffix
     * both when reading the report and when counting reports.
     */
    private static final String EVENT = "clickstream/experiment/android/home_layout/a";

    /** What the app sent, seen after its own header interceptor. */
    @Rule
    public final Run.Requests requests = new Run.Requests();

    @Test
    public void theSplashKeepsTheCurrentExperimentsReportsANewOneOnceAndSendsItWithEachRequest() throws Exception {
        Run.guest();
        // The server no longer returns this experiment. The equality check on the next poll only
        // passes once it is gone, which shows that the list is replaced rather than merged.
        RealmHelper.insertExperiment(new Experiment("exp-ended", "old_layout", "b", "Oud"));
        Robolectric.buildActivity(LaunchActivity.class).setup();

        Experiment current = new Experiment("exp-home-1", "home_layout", "a", "Controle");
        Run.until("the server's experiments kept", () -> RealmHelper.getExperiments().equals(Collections.singletonList(current)));
        Buffer event = new Buffer();
        // Searches from the first recorded request. The body is copied into a buffer because an
        // OkHttp RequestBody gives its content only through writeTo.
        requests.await(0, r -> r.url().toString().endsWith(EVENT)).body().writeTo(event);
        assertTrue(event.readUtf8().contains("\"variant_name\":\"Controle\""));

        // The next start sends the stored experiment along and does not report it again.
        int before = requests.sent.size();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // Starts at the count taken before the second start, so no request from the first start
        // can match. The header check picks the init call that carries the stored experiment.
        Request again = requests.await(before, r -> r.url().encodedPath().endsWith("experiment/init") && r.header("x-experiment-name") != null);
        assertEquals("home_layout", again.header("x-experiment-name"));
        assertEquals("a", again.header("x-experiment-variant"));
        assertEquals("Controle", again.header("x-experiment-variant-name"));
        // Leaves time for a late second report to be sent before counting.
        Run.idle(1000);
        // Holds the lock of sent while streaming it, because requests may still be added to it
        // while the stream runs.
        synchronized (requests.sent) {
            assertEquals(1, requests.sent.stream().filter(r -> r.url().toString().endsWith(EVENT)).count());
        }
    }
}
