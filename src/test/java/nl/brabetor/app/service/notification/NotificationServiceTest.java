/*
 * Drives NotificationService under Robolectric through onNewToken, through onMessageReceived on a
 * separate thread, and through the static createIntent. Before each test the app's shared OkHttp
 * client is replaced by a copy that records each request as text, and after each test the original
 * is restored. awaitRequest polls that record, and posted notifications are read from the shadow
 * NotificationManager.
 */
package nl.brabetor.app.service.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.brabetor.app.Run;
import nl.brabetor.app.activity.LaunchActivity;
import nl.brabetor.app.activity.MainActivity;
import nl.brabetor.app.application.App;
import nl.brabetor.app.constants.SharedPreferenceKeys;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.network.manager.NetworkManager;

import okhttp3.OkHttpClient;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J40: a new FCM token is kept and registered; a data message becomes a notification that is counted and opens the app. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    /** What the app sent, as "METHOD url body", seen after its own header interceptor. */
    private final List<String> sent = Collections.synchronizedList(new ArrayList<>());
    /**
     * The app's own client, kept so restoreClient can put it back and later tests run without the
     * recorder.
     */
    private OkHttpClient appClient;

    @Before
    public void recordRequests() throws Exception {
        appClient = NetworkManager.getSingleClient();
        // The added interceptor only records and then passes the request on unchanged.
        Run.setClient(appClient.newBuilder().addInterceptor(chain -> {
            Buffer body = new Buffer();
            // A request without a body, such as a GET, leaves the body part empty.
            if (chain.request().body() != null) chain.request().body().writeTo(body);
            // Stored as method, URL and body text, which awaitRequest matches by substring.
            sent.add(chain.request().method() + " " + chain.request().url() + " " + body.readUtf8());
            return chain.proceed(chain.request());
        }).build());
    }

    @After
    public void restoreClient() throws Exception {
        Run.setClient(appClient);
    }

    @Test
    public void aNewTokenIsKeptAndRegisteredForPushes() {
        Run.guest();
        // Calls onNewToken directly on a created service instead of going through Firebase.
        Robolectric.buildService(NotificationService.class).create().get().onNewToken("fcm-1");

        // The token is already stored when onNewToken returns. The register request is polled for
        // instead.
        assertEquals("fcm-1", SharedPreferencesHelper.getString(App.context(), SharedPreferenceKeys.PUSH_ID_KEY));
        String register = awaitRequest("push-notifications/register");
        assertTrue(register, register.startsWith("POST "));
        assertTrue(register, register.contains("\"service_reg_id\":\"fcm-1\"") && register.contains("\"service\":\"firebase\""));
    }

    @Test
    public void aDataMessageShowsTitleTextAndPictureCountsAnImpressionAndOpensTheLauncher() throws Exception {
        Run.guest();
        // type and id go into the payload the tap opens. notification_id 7 and notification_type
        // flyer make up the impression path awaited below.
        Map<String, String> data = message("https://img.catalog-app.example/img/promo-1.png");
        data.put("type", "FLYER");
        data.put("id", "3");
        Notification n = receive(data);

        assertEquals("Nieuwe folder", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bekijk de aanbiedingen", n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        // The content PendingIntent's saved intent must target LaunchActivity and carry the
        // from_notification flag and both bundles.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LaunchActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("from_notification", false));
        assertEquals("3", tap.getBundleExtra("notification_payload").getString("id"));
        assertEquals("7", tap.getBundleExtra("brabetor_fcm_data").getString("notification_id"));
        String impression = awaitRequest("clickstream/notification-impression/android/flyer/7");
        // With notifications enabled, the impression carries user-impression-true.
        assertTrue(impression, impression.contains("\"query\":\"user-impression-true\""));
    }

    @Test
    public void anImageThatFailsStillPostsTheNotificationAndNotificationsOffCountAsAppReached() throws Exception {
        Run.guest();
        // With notifications disabled, the impression is still sent but carries app-reached. The
        // image that fails to load leaves EXTRA_PICTURE null, yet the notification is posted.
        shadowOf(manager()).setNotificationsEnabled(false);
        Notification n = receive(message("https://img.catalog-app.example/missing/1.png"));

        assertEquals("Nieuwe folder", n.extras.getString(Notification.EXTRA_TITLE));
        assertNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertTrue(awaitRequest("notification-impression").contains("\"query\":\"app-reached\""));
    }

    @Test
    public void anExternalWebsitePushOpensTheMainScreenOnThatPage() {
        Map<String, String> data = new HashMap<>();
        data.put("type", "WEBSITE");
        data.put("url", "https://www.catalog-app.example/actie");
        data.put("external", "true");
        // An external WEBSITE push gives a MainActivity intent with the view mode and URL extras,
        // and no notification_payload bundle.
        Intent intent = NotificationService.createIntent(App.context(), data);

        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("view_website", intent.getStringExtra("view_mode"));
        assertEquals("https://www.catalog-app.example/actie", intent.getStringExtra("f_data_extra"));
        assertNull(intent.getBundleExtra("notification_payload"));
    }

    /**
     * Base data shared by the message tests. Callers add type and id where needed.
     */
    private static Map<String, String> message(String image) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Nieuwe folder");
        data.put("description", "Bekijk de aanbiedingen");
        data.put("image", image);
        data.put("notification_id", "7");
        data.put("notification_type", "flyer");
        return data;
    }

    /** Delivers the message as Firebase does, off the main thread, and returns the one notification it posted. */
    private static Notification receive(Map<String, String> data) throws Exception {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        // join waits up to 20 s for delivery, image fetch included. If it times out first, the
        // size check below fails.
        Thread delivery = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        delivery.start();
        delivery.join(20000);
        List<Notification> posted = shadowOf(manager()).getAllNotifications();
        // Exactly one notification must be posted per message delivered.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private static NotificationManager manager() {
        // The shadow of the app context's manager is where the service's posted notifications are
        // read from.
        return (NotificationManager) App.context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Polls until an entry contains part and returns the last matching entry. It iterates while
     * holding the lock of the synchronized list, so the interceptor cannot add an entry during the
     * loop.
     */
    private String awaitRequest(String part) {
        String[] found = new String[1];
        Run.until(part, () -> {
            synchronized (sent) {
                for (String s : sent) if (s.contains(part)) found[0] = s;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
