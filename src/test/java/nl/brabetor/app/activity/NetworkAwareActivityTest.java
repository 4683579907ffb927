/*
 * Simulates losing and regaining connectivity by swapping the shadow ConnectivityManager's active
 * network and broadcasting CONNECTIVITY_ACTION. It checks that the splash waits behind the
 * no-network dialog and that a favourite made offline is sent once the connection returns. It also
 * checks that the dialog retries on tap, never stacks, and that a failure while online is not
 * retried later. The connected field keeps the original network info, so any later call can
 * restore it.
 */
package nl.brabetor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import nl.brabetor.app.Run;
import nl.brabetor.app.application.App;
import nl.brabetor.app.dataModel.neww.TypeStore;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.network.RequestManager;
import nl.brabetor.app.network.SimpleNetCallback;
import nl.brabetor.app.service.realmEngine.RealmDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J06: offline nothing is sent and the "no network" dialog shows; when the connection returns the screens go on. */
@RunWith(RobolectricTestRunner.class)
public class NetworkAwareActivityTest {

    /**
     * Filled on the first call to online, before anything changes, so later calls can restore it;
     * the third test also uses it directly.
     */
    private NetworkInfo connected;

    /** Switches the device's connection and lets the system announce it. */
    private void online(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) App.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connected == null) connected = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(on ? connected : null);
        // The broadcast is what notifies the app; the shadow alone only changes what
        // getActiveNetworkInfo returns.
        App.context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A short idle lets the receivers run.
        Run.idle(10);
    }

    private static AlertDialog noNetworkDialog() {
        Run.until("the no-network dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        // The message text identifies the dialog as the no-network one.
        assertEquals(App.translations().getNOCONNECTIONALERTMESSAGE(), message.getText().toString());
        return (AlertDialog) dialog;
    }

    @Test
    public void anOfflineSplashWaitsWithTheDialogAndGoesOnWhenTheConnectionReturns() {
        Run.guest();
        online(false);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        AlertDialog dialog = noNetworkDialog();
        // Waits 300 ms to show the splash holds while offline: no next activity is started.
        Run.idle(300);
        assertNull(shadowOf(launch).getNextStartedActivity());

        online(true);
        // Reconnecting closes the dialog at once, and the splash then moves on.
        assertFalse(dialog.isShowing());
        Intent[] next = new Intent[1];
        // The one-element array keeps the intent the lambda polled, since getNextStartedActivity
        // removes it from the queue.
        Run.until("the main screen", () -> (next[0] = shadowOf(launch).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void aFavouriteMadeOfflineIsSentOnceTheConnectionReturns() {
        Run.guest();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        online(false);
        AtomicInteger done = new AtomicInteger();
        // Made offline: the dialog appears, and the favourite is not stored until the connection
        // returns.
        RequestManager.addStoresToFavorites(main, new TypeStoreSimple(4, "Elektro Centrum"), new SimpleNetCallback<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> ids, int code) {
                done.incrementAndGet();
            }
        });
        noNetworkDialog();
        assertFalse(RealmDataService.getFavoriteStoreIds().contains(4));

        online(true);
        // done equal to 1 shows the callback ran exactly once after reconnecting.
        Run.until("the favourite stored", () -> done.get() == 1 && RealmDataService.getFavoriteStoreIds().contains(4));
    }

    @Test
    public void theDialogRetriesOnTapOneShowsAtATimeAndAFailureWhileOnlineIsNotRetried() {
        Run.guest();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AtomicInteger failures = new AtomicInteger();
        // The request for store 999 fails while online, once.
        RequestManager.getStore(main, 999, new SimpleNetCallback<TypeStore>() {
            @Override
            public void onSuccess(TypeStore store, int code) {
            }

            @Override
            public void onFailure(Object error, String message, int code) {
                failures.incrementAndGet();
            }
        });
        Run.until("the unknown store to fail", () -> failures.get() == 1);

        online(false);
        main.showNoNetworkDialog();
        AlertDialog dialog = noNetworkDialog();
        // A second call must not stack another dialog: the same dialog stays the latest.
        main.showNoNetworkDialog();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // Tapping the positive button while still offline keeps the dialog and swaps in the
        // try-again message.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView message = dialog.findViewById(android.R.id.message);
        Run.until("the try-again message", () -> App.translations().getNOCONNECTIONALERTAGAINMESSAGE().equals(message.getText().toString()));

        // Restores the network without a broadcast, so only the next tap can notice it and close
        // the dialog.
        shadowOf((ConnectivityManager) App.context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(connected);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Run.until("the dialog to close", () -> !dialog.isShowing());
        // A later offline and online cycle must not resend the earlier failed request; after 500
        // ms failures is still 1.
        online(false);
        online(true);
        Run.idle(500);
        assertEquals(1, failures.get());
    }
}
