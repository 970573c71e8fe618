/*
 * Displays an image from the app's cache directory as an ImageView, with a bundled login success
 * picture as the fallback. Each constructor stores the context and a reference to itself, then
 * calls init, which runs loadImage straight away. loadImage needs mContext, so it must be set
 * first. loadImage is public and can be called again to reload the picture from the cache.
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

public class ViewBG extends ImageView {
    public Context mContext;
    /**
     * Holds this view itself, so its setters change this view's own picture.
     */
    private ImageView mImageView;

    public ViewBG(Context context) {
        super(context);
        mContext = context;
        mImageView = this;
        init(context);
    }

    public ViewBG(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mImageView = this;
        init(context);
    }

    public ViewBG(Context context, AttributeSet attrs, int defStyleAttr) {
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
            // When old_image1.jpg exists but cannot be decoded, image1.jpg is skipped and the
            // fallback picture is used.
            File old = new File(cacheDir, "old_image1.jpg");
            File file = new File(cacheDir,"image1.jpg");

            // old_image1.jpg takes precedence over image1.jpg; loginsuccess_2 is the fallback when
            // neither exists, decoding fails or loading throws.
            if (old.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(String.valueOf(old));
                if (myBitmap != null) mImageView.setImageBitmap(myBitmap); else mImageView.setImageResource(R.mipmap.loginsuccess_2);
            }

            else
                if(file.exists()) {
                    // A null bitmap here means image1.jpg exists but does not hold decodable image
                    // data.
                    Bitmap myBitmap = BitmapFactory.decodeFile(String.valueOf(file));
                    if (myBitmap != null) mImageView.setImageBitmap(myBitmap); else mImageView.setImageResource(R.mipmap.loginsuccess_2);
                }
                else {
                    mImageView.setImageResource(R.mipmap.loginsuccess_2);
                }
        }
        catch(Exception e)
        {
            mImageView.setImageResource(R.mipmap.loginsuccess_2);
        }
    }
}
