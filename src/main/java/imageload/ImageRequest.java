/*
 * Fetches an image url on a shared pool of two threads, decodes it, and posts the bitmap back to
 * the main thread for an ImageView.
 */
package imageload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageRequest {
    /**
     * Shared by every request, so at most two downloads run at once and the rest wait in the
     * queue.
     */
    static final ExecutorService executor = Executors.newFixedThreadPool(2);
    static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final String url;
    /**
     * 0 means no placeholder is set.
     */
    public int placeholder;

    public ImageRequest(String url) {
        this.url = url;
    }

    // Shows the placeholder, then the image once it is fetched and decoded off the main thread.
    public void into(ImageView view) {
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        // The tag records the url this view now expects; it is set even for an empty url, so older
        // loads still in flight are dropped.
        view.setTag(url);
        if (url == null || url.isEmpty()) {
            return;
        }
        executor.execute(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // Data that does not decode gives null and leaves the placeholder in place.
                if (bitmap != null) {
                    mainHandler.post(() -> {
                        // For example, a cell bound to A and then to B drops A's late bitmap,
                        // because its tag now reads B.
                        if (url.equals(view.getTag())) view.setImageBitmap(bitmap);
                    });
                }
            } catch (Exception e) {
                // Any failure, such as a malformed url or a network error, is only logged, and the
                // placeholder stays.
                com.tencent.mars.xlog.Log.i("ImageRequest", url + " " + e);
            }
        });
    }
}
