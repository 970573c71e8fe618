/*
 * Tests of the update check. Each case sets AppConfig.versionCode, starts Spark and waits until
 * UpdateStore holds the version info fetched from BackendServer. A newer release gives Spark an
 * UpdateFragment with a dialog; with versionCode 0, cancel cannot dismiss that dialog. Downloads
 * run through OkGo with the app's ApkDownloadCallback, so its progress, install and error handling
 * are checked against the served APK and against a missing file.
 */
package org.bitspark.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.lzy.okgo.OkGo;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.pager.ApkDownloadCallback;
import app.pager.UpdateFragment;
import dialogs.UpdateDialog;
import store.UpdateStore;

public class UpdateTest extends SparkTestBase {
    Spark spark;

    @After
    public void restoreVersion() {
        // versionCode is static, so the 0 and 1 set by these tests would otherwise reach later
        // tests.
        AppConfig.versionCode = 2;
    }

    private UpdateFragment open(int versionCode) {
        AppConfig.versionCode = versionCode;
        // Cleared so that the await below waits for this start's answer, not for an earlier one.
        UpdateStore.versionInfo = null;
        spark = start(null, null);
        await(() -> UpdateStore.versionInfo != null);
        // Null when no update is needed, as with versionCode 2.
        return spark.updateFragment;
    }

    private void download(UpdateFragment page, String url) {
        String dir = page.getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        OkGo.<File>get(url).execute(new ApkDownloadCallback(page, dir, "app.apk", page.dialog, page.dialog.holder));
    }

    @Test
    public void newerReleaseShowsUpdateDialog() {
        assertTrue(open(1).dialog.isShowing());
        assertNull(open(2));
    }

    @Test
    public void cancelDismissesUnlessForced() {
        UpdateDialog dialog = open(1).dialog;
        dialog.holder.cancelButton.performClick();
        assertFalse(dialog.isShowing());
        dialog = open(0).dialog;
        dialog.holder.cancelButton.performClick();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void downloadShowsProgressThenInstalls() {
        UpdateFragment page = open(1);
        download(page, UpdateStore.versionInfo.release.url);
        await(() -> !page.dialog.isShowing());
        assertEquals(View.VISIBLE, page.dialog.holder.progressBar.getVisibility());
        assertEquals(100, page.dialog.holder.progressBar.getProgress());
        Intent install = shadowOf(spark).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.connect.bin", install.getData().getAuthority());
    }

    @Test
    public void failedDownloadShowsToastAndFreesCancelUnlessForced() {
        for (int versionCode : new int[] {1, 0}) {
            UpdateFragment page = open(versionCode);
            // Made unfocusable first, so the assertion shows whether the failure handling made it
            // focusable again.
            page.dialog.holder.cancelButton.setFocusable(false);
            int toasts = ShadowToast.shownToastCount();
            download(page, UpdateStore.versionInfo.release.url + ".missing");
            // The server answers the changed URL with an error status, which the request passes on
            // to onError.
            await(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(versionCode == 1, page.dialog.holder.cancelButton.isFocusable());
        }
    }
}
