/*
 * Robolectric tests of the two image views made by build, the local IP helper and the
 * CHILDREN_ALPHA property. The image tests write files into the application's cache folder and
 * then inspect a newly built view: either the resource its drawable came from, or the file its
 * bitmap was decoded from. Files stay in the cache for the rest of a test, so later steps of a
 * loop see what earlier steps wrote.
 */
package org.bitspark.android;

import static app.animation.ChildrenAlphaProperty.CHILDREN_ALPHA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.connect.bin.R;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import app.netinfo.IpHelper;
import zz.ViewBG;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    Context context = RuntimeEnvironment.getApplication();

    ImageView build(int i) {
        return i == 0 ? new zz.View(context) : new ViewBG(context);
    }

    String write(String name, boolean image) throws Exception {
        File file = new File(context.getCacheDir(), name);
        // An image copies a real PNG from the server data folder; otherwise the file is a single
        // zero byte, which is not a valid image.
        Files.write(file.toPath(), image ? Files.readAllBytes(new File("stubs/server/data/images/red.png").toPath()) : new byte[1]);
        return file.getPath();
    }

    void assertDefaultShown(int i) {
        assertEquals(i == 0 ? R.mipmap.logo : R.mipmap.loginsuccess_2, shadowOf(build(i).getDrawable()).getCreatedFromResId());
    }

    String path(ImageView view) {
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromPath();
    }

    @Test
    public void localIpIsTheRoutesAddressAndChangesOnce() {
        IpHelper.localIp = "";
        assertEquals(InetAddress.getLoopbackAddress().getHostAddress(), IpHelper.resolveLocalIp());
        // The first check after the reset reports a change, and an immediate second check reports
        // none.
        assertTrue(IpHelper.hasIpChanged());
        assertFalse(IpHelper.hasIpChanged());
    }

    @Test
    public void viewsShowOldImageElseImageElseDefault() throws Exception {
        for (int i = 0; i < 2; i++) {
            assertDefaultShown(i);
            // Java evaluates write before build, so the new view already finds the file,
            // image0.jpg when i is 0.
            assertEquals(write("image" + i + ".jpg", true), path(build(i)));
            // With both files present, the view is expected to show old_image rather than image.
            assertEquals(write("old_image" + i + ".jpg", true), path(build(i)));
        }
    }

    @Test
    public void loadImageDrawsIntoItsOwnView() throws Exception {
        zz.View logo = new zz.View(context);
        ViewBG background = new ViewBG(context);
        String file0 = write("image0.jpg", true), file1 = write("image1.jpg", true);
        // Newer views of both kinds now exist, yet each loadImage must still draw into the view it
        // is called on.
        build(0);
        build(1);
        logo.loadImage();
        background.loadImage();
        assertEquals(file0, path(logo));
        assertEquals(file1, path(background));
    }

    // As on a device, a file that is no image decodes to null.
    @Test
    public void undecodableFileShowsTheDefault() throws Exception {
        // By default Robolectric makes a bitmap from any bytes, so without this the one-byte files
        // would never fall back to the default.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        for (int i = 0; i < 2; i++) {
            write("image" + i + ".jpg", false);
            assertDefaultShown(i);
            write("old_image" + i + ".jpg", false);
            assertDefaultShown(i);
        }
    }

    @Test
    public void childrenAlphaSetsEveryChild() {
        LinearLayout group = new LinearLayout(context);
        group.addView(new ImageView(context));
        group.addView(new ImageView(context));
        assertEquals(1f, CHILDREN_ALPHA.get(group), 0);
        CHILDREN_ALPHA.set(group, 0.5f);
        assertEquals(0.5f, CHILDREN_ALPHA.get(group), 0);
        for (int i = 0; i < 2; i++) assertEquals(0.5f, group.getChildAt(i).getAlpha(), 0);
    }
}
