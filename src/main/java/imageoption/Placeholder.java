/*
 * Names the image shown while a poster loads: the app's logo mipmap.
 */
package imageoption;

import com.connect.bin.R;

public class Placeholder {
    public static final int DEFAULT = R.mipmap.logo;
}
