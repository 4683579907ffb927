package nl.brabetor.app.service.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.common.util.concurrent.NamedThreadFactory;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.threads.PoolableExecutors;
import com.google.firebase.messaging.threads.ThreadPriority;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import nl.brabetor.app.R;
import nl.brabetor.app.activity.LaunchActivity;
import nl.brabetor.app.constants.SharedPreferenceKeys;
import nl.brabetor.app.constants.enums.PageType;
import nl.brabetor.app.helper.ActivityModes;
import nl.brabetor.app.helper.ClickStreamHelper;
import nl.brabetor.app.helper.SharedPreferencesHelper;
import nl.brabetor.app.push.controller.PushRequestController;
import nl.brabetor.app.push.model.PushNotificationModel;

/**
 * Receives Firebase push tokens and messages and shows the notifications.
 */
public class NotificationService extends FirebaseMessagingService {
    /**
     * Static, so the value is shared by all instances of the service for the lifetime of the
     * process.
     */
    private static String priorityDebug = "";

    /**
     * The token has changed, store it locally and register it with the push backend
     *
     * @param refreshedToken the new firebase push ID
     */
    public void onNewToken(String refreshedToken) {
        // Log token value
        Log.i("firebase_study", "Token updated: " + refreshedToken);

        // Save the new push ID to the preferences
        SharedPreferencesHelper.putString(getApplicationContext(), SharedPreferenceKeys.PUSH_ID_KEY, refreshedToken);

        // Create model
        PushNotificationModel pushNotificationModel = new PushNotificationModel("android" ,refreshedToken, "firebase", refreshedToken);

        // Call controller
        new PushRequestController().register(pushNotificationModel, (result, error) -> {
        });
    }

    /**
     * New message received!
     * When the message carries a data payload, a notification is built from it and posted to the tray
     *
     * @param remoteMessage The notification message
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data payload
        Map<String, String> data = remoteMessage.getData();

        // Data notification received, yeah!
        if (data.size() > 0) {
            // Check if we should log a notification impression
            checkForNotificationImpression(data);

            // Create the intent, will also be used to potentially register the notification impression in clickstream
            Intent intent = createIntent(this, data);

            // Check if there is a notification image to download
            // Create’s an executor to easily execute a runnable in the background without the need to create a separate thread manually
            ExecutorService executor = newNetworkIOExecutor();

            // The executor is shut down in all cases; shutdown lets an already submitted download
            // finish, and postNotification waits on it before this block ends.
            try {
                // Create’s a object that let’s you download the image of the notification + it’s asynchronous will already start doing that
                final ImageDownload imageDownload = startImageDownloadInBackground(data.get("image"), executor);

                // Post the notification now
                postNotification(this, intent, data.get("title"), data.get("description"), imageDownload, false);
            } finally {
                // Clean up used resources
                executor.shutdown();
            }
        }
    }

    /**
     * Check if we should register the notification with clickstream, if there is registered a notification id and type
     */
    private void checkForNotificationImpression(Map<String, String> data) {
        // Get notification id and type
        String id = data.get("notification_id");
        // Both values must be non-empty for an impression to be registered; a message with only
        // one of them is shown but not counted.
        String type = data.get("notification_type");

        // If it is not null, and there is an ID and type
        if (id != null && !id.isEmpty() && type != null && !type.isEmpty()) {
            // Register a new impression for the notification
            ClickStreamHelper.registerNotificationImpression(type, id);
        }
    }

    /**
     * Create the intent and intentExtras, will be used for creation of notification and when the "visitor" puts the notification to get to some particular thing
     *
     * @param context The context to create the intent from
     * @param data    The data payload from the notification
     * @return The intent object based on the notification data
     */
    public static Intent createIntent(Context context, Map<String, String> data) {
        // Create new intent for "visitor" that gets the push in the background
        Intent intent = new Intent(context, LaunchActivity.class);

        // Get the "type" in the payload, for example "website"
        String type = data.get("type");

        // Get the "external" in the payload, for example "true" than it should open the website in a new url in native mode
        String url = data.get("url");
        String external = data.get("external");

        // A new-tab website needs all three: type equal to the WEBSITE page value, a non-empty
        // url, and external exactly "true". Any other combination falls through to the generic
        // launch intent carrying the full payload.
        boolean isNewTabWebsite = (null != type && type.equals(PageType.WEBSITE.getValue()) && !TextUtils.isEmpty(url) && "true".equals(external));

        // Only open external website in new tab
        if (isNewTabWebsite) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // This replaces the intent built above, so the SINGLE_TOP flag just added and the
            // LaunchActivity target are not carried over; only the website intent from
            // ActivityModes is used from here on.
            intent = ActivityModes.getIntentWithStringExtra("view_website", url);
        } else {
            // Put boolean to tell that this is a forwarded notification and probably require some extra attention
            intent.putExtra("from_notification", true);

            // Loop data to add it to the bundle
            Bundle bundle = new Bundle();
            // Every payload entry is copied as a string extra, so the launch screen receives all
            // keys of the message, including title and description, not only the routing ones.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }

            // Add the bundle to the intent
            intent.putExtra("notification_payload", bundle);
        }

        // Set the action on something unique
        intent.setAction(Long.toString(System.currentTimeMillis()));

        // Create bundle to hold the ID and Type of the notification if set
        Bundle notificationData = new Bundle(2);
        // These two are put even when absent from the payload, in which case the bundle holds null
        // values; the click handler has to accept missing ID and type.
        notificationData.putString("notification_id", data.get("notification_id"));
        notificationData.putString("notification_type", data.get("notification_type"));

        // Now add the data payload to the intent that is used to handle the click on the notification, will potentially be used to register the impression
        intent.putExtra("brabetor_fcm_data", notificationData);

        // The intent always has a time-based action, so PendingIntents created from it with the
        // same request code 0 are not treated as equal and do not overwrite each other.
        return intent;
    }

    /**
     * Post the notification to the notification tray
     * Depending on the payload it will behave different options
     *
     * @param context         The context to create the pending intent from
     * @param intent          The intent used as pending intent for the notification tray
     * @param title           The title of the notification
     * @param description     The description of the notification
     * @param imageDownload   The ImageDownload object which is in the progress of downloading of already should be downloaded, can be null
     * @param isJobDispatcher If the notification is sent by the JobDispatcher or not, to create a broadcast or an activity pending intent
     */
    public static void postNotification(Context context, Intent intent, String title, String description, ImageDownload imageDownload, boolean isJobDispatcher) {
        // Create flags for the pending intent
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_ONE_SHOT
                | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT;

        // Create the pending intent, depending if it is opened from the dispatcher or not
        PendingIntent pendingIntent = isJobDispatcher
                ? PendingIntent.getBroadcast(context, 0 /* request code */, intent, flags)
                : PendingIntent.getActivity(context, 0 /* request code */, intent, flags);

        // Create sound notification part
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Build the notification with default settings
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "channel1")
                .setSmallIcon(R.drawable.notification_icon)
                .setColor(context.getResources().getColor(R.color.colorPrimary))
                .setContentTitle(title)
                .setContentText(description)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                // No system generated action buttons in the notification
                .setAllowSystemGeneratedContextualActions(false)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
                .setVibrate(new long[]{1000, 1000});

        // The image is optional: a null download posts a text-only notification. The wait is
        // capped at 6 seconds so a slow image delays the notification by at most that long; on
        // failure, interrupt or timeout the notification is still posted, just without the
        // picture.
        if (imageDownload != null) {
            try {
                // Check for the image, now is the last moment to wait for picasso to finish. Since we already started the thread before creating the payload, we probably can show the image
                Bitmap bitmap = Tasks.await(imageDownload.getTask(), 6, TimeUnit.SECONDS);

                // Set the image as icon
                notificationBuilder.setLargeIcon(bitmap);

                // Other style to change appearance
                NotificationCompat.BigPictureStyle notificationStyle = new NotificationCompat.BigPictureStyle();

                // Enable the picture, but hide the icon (even though we set the image as icon)
                notificationBuilder.setStyle(notificationStyle
                        .bigPicture(bitmap)
                        .bigLargeIcon(null));

            } catch (ExecutionException exception) {
                // The download failed inside the task; only the cause is logged and the
                // notification goes out without an image.
                Log.w("firebase_study", "Failed to download image: " + exception.getCause());
            } catch (InterruptedException exception) {
                // Handle interrupt.
                Log.w("firebase_study", "Interrupted while downloading image, showing notification without it");

                // Close ImageDownload task that may be still waiting.
                imageDownload.close();

                // Restore the interrupted status.
                Thread.currentThread().interrupt();
            } catch (TimeoutException exception) {
                // Handle timeout.
                // Close ImageDownload task that is still waiting.
                imageDownload.close();
            }
        }

        // Show the notification in the tray
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        // The notification ID is derived from the current time truncated to int, so each post gets
        // its own tray entry instead of replacing the previous one. Two posts within the same
        // millisecond would share an ID and the second would replace the first.
        notificationManagerCompat.notify((int) System.currentTimeMillis(), notificationBuilder.build());
    }


    /**
     * Single threaded executor used for downloading the notification image
     */
    static ExecutorService newNetworkIOExecutor() {
        // A new single-thread executor is created on every call, so each caller owns it and is
        // responsible for shutting it down.
        return PoolableExecutors.factory().newSingleThreadExecutor(new NamedThreadFactory("Firebase-Messaging-Network-Io"), ThreadPriority.HIGH_SPEED);
    }

    /**
     * Start the image download task in the background and return the ImageDownload object
     *
     * @param imageUrl The url of the image
     * @param executor The executor to execute the job in the background
     * @return returns ImageDownload object which can be used to grab the imageDownload or close it, can be null
     */
    private static ImageDownload startImageDownloadInBackground(String imageUrl, ExecutorService executor) {
        // Create the object
        ImageDownload imageDownload = ImageDownload.create(imageUrl);

        // Only start when a download object could be created
        if (null != imageDownload) {
            // start is only called on a non-null object, because create returns null when there is
            // nothing to download, for example when the payload has no "image" key.
            imageDownload.start(executor);
        }

        // May be null; postNotification treats null as "no image".
        return imageDownload;
    }

    /**
     * Returns the image download task which will return a Bitmap if the urlString is not null or not empty
     * The image is scaled down to fit within 720x720
     *
     * @param urlString The url of the image
     * @return returns Task<Bitmap> (or null if the urlString was empty)
     */
    private static Task<Bitmap> getImageDownloadTask(String urlString) {
        // Validate url
        if (!TextUtils.isEmpty(urlString)) {
            // Do actions in the background
            return Tasks.call(
                    newNetworkIOExecutor(),
                    () -> {
                        // Picasso's get() runs synchronously, so it must stay on the background
                        // executor and never on the main thread. The image is only ever scaled
                        // down to fit 720x720 while keeping its aspect ratio: a 1440x960 image
                        // becomes 720x480, and a 400x300 image stays as it is.
                        return Picasso.get().load(urlString)
                                .resize(720, 720)
                                .centerInside()
                                .onlyScaleDown()
                                .get();
                    }
            );
        }

        // Callers must handle null here, which happens for a null or empty url.
        return null;
    }

    private static void logPayload(Map<String, String> data, String startBy) {
    }

    /**
     * Builds a fixed sample payload and posts it through the same path as a received push. The
     * payload has no "image" key, so the notification is posted without a picture.
     */
    public static void generateNotificationTEST(Context context, String orderId, String page) {
        Map<String, String> payload = new HashMap<>();

        payload.put("title", "Kingbee");
        payload.put("description", "Welcome Welcome Welcome Welcome");
        payload.put("type", "WEBSITE");
        payload.put("external", "false");
        payload.put("url", "https://www.leaflets.example");
        payload.put("id", "661");
        payload.put("page", page);
        payload.put("notification_id", "888");
        payload.put("notification_type", "firebase_notification");

        Intent intent = createIntent(context, payload);

        // Run on a background thread, since posting waits for the image download
        Thread backgroundThread = new Thread(new Runnable() {
            // Posting can block for up to 6 seconds while waiting for an image, so this work runs
            // off the caller's thread.
            public void run() {
                ExecutorService executor = newNetworkIOExecutor();

                // If at the end the executor should shutdown.
                try {
                    // Start the image download
                    final ImageDownload imageDownload = startImageDownloadInBackground(payload.get("image"), executor);

                    // Post the notification to the tray
                    postNotification(context, intent, payload.get("title"), payload.get("description"), imageDownload, false);
                } finally {
                    // Shut down after posting, which has already waited for or abandoned the
                    // download.
                    executor.shutdown();
                }
            }
        });

        backgroundThread.start();
    }
}
