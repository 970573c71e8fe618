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
    public static Context mContext;
    /**
     * Static, so every constructor replaces it and loadImage draws into the most recently built
     * View, whichever instance calls it.
     */
    private static ImageView mImageView;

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
            File cateDir = mContext.getCacheDir();
            File old = new File(cateDir, "old_image0.jpg");
            File file = new File(cateDir,"image0.jpg");

            // old_image0.jpg wins over image0.jpg when both exist; the logo shows only when
            // neither is in the cache directory.
            if (old.exists()) {
                // If decoding fails this gets null and clears the image instead of showing the
                // logo.
                Bitmap myBitmap = BitmapFactory.decodeFile(String.valueOf(old));
                mImageView.setImageBitmap(myBitmap);
            }

            else
                if(file.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(String.valueOf(file));
                    mImageView.setImageBitmap(myBitmap);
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
