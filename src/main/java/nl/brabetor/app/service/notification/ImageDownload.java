package nl.brabetor.app.service.notification;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.squareup.picasso.Picasso;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Downloads a notification's image in the background while the notification is being built. The
 * image is scaled down to fit within 720x720, keeping its aspect ratio.
 */
public class ImageDownload {

    /**
     * Both sides are capped at this value: a 1440x960 image arrives as 720x480, and a 600x400 one
     * is not enlarged.
     */
    private static final int MAX_SIZE = 720;

    private final String imageUrl;
    private final TaskCompletionSource<Bitmap> completion = new TaskCompletionSource<>();
    private Future<?> future;

    private ImageDownload(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns null when there is no image to download.
     */
    public static ImageDownload create(String imageUrl) {
        // Null and empty urls both give null, so callers must check before calling start.
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        return new ImageDownload(imageUrl);
    }

    /**
     * Starts the download on the executor; the task completes with the bitmap or with the error.
     */
    public void start(ExecutorService executor) {
        // The future is kept only so close can cancel the download.
        future = executor.submit(() -> {
            try {
                // Picasso's get() blocks, so it runs on the executor's thread.
                Bitmap bitmap = Picasso.get().load(imageUrl)
                        .resize(MAX_SIZE, MAX_SIZE)
                        .centerInside()
                        .onlyScaleDown()
                        .get();
                completion.setResult(bitmap);
            } catch (Exception e) {
                // Every failure completes the task, so a listener on it hears of the error too.
                completion.setException(e);
            }
        });
    }

    public Task<Bitmap> getTask() {
        return completion.getTask();
    }

    /**
     * Abandons a download that is still running; the task is then never completed.
     */
    public void close() {
        // Calling close before start does nothing.
        if (future != null) {
            future.cancel(true);
        }
    }
}
