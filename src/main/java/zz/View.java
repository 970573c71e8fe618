/*
 * Shows an image kept in the app's cache directory as an ImageView, with a bundled logo as the
 * fallback. Every constructor saves the context and a reference to itself, then calls init, which
 * runs loadImage at once. loadImage reads mContext, so that assignment has to come before init.
 * Because loadImage is public, calling it again later rereads the cache and replaces the shown
 * image.
 */
package zz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.connect.bin.R;

import java.io.File;

public class View extends ImageView {
    public Context mContext;
    /**
     * Always points to this same view, so calls on it set this view's own image.
     */
    private ImageView mImageView;

    public View(Context context) {
        super(context);
        mContext = context;
        mImageView = this;
        init(context);
    }

    public View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mImageView = this;
        init(context);
    }

    public View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mImageView = this;
        init(context);
    }

    private void init(Context context) {
        // get your custom attribute here using
        // context.getTheme().obtainStyledAttributes
        loadImage();
    }

    @SuppressLint("SdCardPath")
    public void loadImage()
    {
        try
        {
            File cacheDir = mContext.getCacheDir();
            // If old_image0.jpg exists but fails to decode, image0.jpg is not tried; the logo is
            // shown instead.
            File old = new File(cacheDir, "old_image0.jpg");
            File file = new File(cacheDir,"image0.jpg");

            // old_image0.jpg wins over image0.jpg when both exist; the logo shows when neither
            // is in the cache directory or the file fails to decode.
            if (old.exists()) {
                // decodeFile returns null rather than throwing for data it cannot decode, and the
                // null check turns that into the logo.
                Bitmap myBitmap = BitmapFactory.decodeFile(String.valueOf(old));
                if (myBitmap != null) mImageView.setImageBitmap(myBitmap); else mImageView.setImageResource(R.mipmap.logo);
            }

            else
                if(file.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(String.valueOf(file));
                    if (myBitmap != null) mImageView.setImageBitmap(myBitmap); else mImageView.setImageResource(R.mipmap.logo);
                }
                else {
                    mImageView.setImageResource(R.mipmap.logo);
                }
        }
        catch(Exception e)
        {
            mImageView.setImageResource(R.mipmap.logo);
        }
    }
}
