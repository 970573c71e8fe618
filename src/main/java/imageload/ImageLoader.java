/*
 * Entry point for image loads: with makes a fresh loader per call, and load wraps a url in an
 * ImageRequest that is then configured and started with into.
 */
package imageload;

import android.content.Context;

public class ImageLoader {
    public final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageRequest load(String url) {
        return new ImageRequest(url);
    }
}
