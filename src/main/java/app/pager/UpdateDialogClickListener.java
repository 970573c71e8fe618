/*
 * Starts the APK download when the update dialog's button is pressed, then locks the dialog's
 * buttons. The file goes into the activity's external Downloads folder under a name taken from the
 * release URL. ApkDownloadCallback reports progress into the same view holder and closes the
 * dialog on success. The cancel button is locked only when the app version is above
 * incompatibleVersion, the same test ApkDownloadCallback uses to unlock it after a failure.
 */
package app.pager;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import com.connect.bin.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.io.File;

import org.bitspark.android.AppConfig;
import org.bitspark.android.Spark;

import dialogs.UpdateDialog;
import store.UpdateStore;
import strings.StringResolver;

public class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    public final UpdateFragment fragment;
    public final UpdateDialog.ViewHolder binding;

    public UpdateDialogClickListener(UpdateFragment fragment, UpdateDialog.ViewHolder binding) {
        this.fragment = fragment;
        this.binding = binding;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = UpdateStore.versionInfo.release.url;
        // With no activity or no external Downloads folder, a toast is shown and nothing is
        // downloaded, but the buttons below are still disabled.
        if (fragment.getActivity() == null) {
            Spark.showToast(StringResolver.decode(""), Toast.LENGTH_SHORT);
        } else if (fragment.getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) == null) {
            Spark.showToast(StringResolver.decode(""), Toast.LENGTH_SHORT);
        } else {
            String downloadDir = fragment.getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            if (downloadDir == null) {
                Spark.showToast(StringResolver.decode(""), Toast.LENGTH_SHORT);
            } else {
                // The name is the part after the last occurrence of the resolved separator; if the
                // separator is absent, lastIndexOf gives -1 and the whole URL becomes the name.
                String fileName = url.substring(url.lastIndexOf(StringResolver.decode("")) + 1);
                OkGo.<File>get(url).cacheMode(CacheMode.NO_CACHE)
                        .execute(new ApkDownloadCallback(fragment, downloadDir, fileName, dialog, binding));
            }
        }

        // Runs whether or not the download started: the update button and text are disabled, and
        // the text is recoloured with dialog_btn_text.
        int color = fragment.getResources().getColor(R.color.dialog_btn_text);
        binding.updateButton.setClickable(false);
        binding.updateButton.setFocusable(false);
        binding.updateButton.setFocusableInTouchMode(false);
        binding.updateText.setClickable(false);
        binding.updateText.setFocusable(false);
        binding.updateText.setFocusableInTouchMode(false);
        binding.updateText.setTextColor(color);

        if (AppConfig.versionCode > UpdateStore.versionInfo.incompatibleVersion) {
            binding.cancelButton.setTextColor(color);
            binding.cancelButton.setFocusable(false);
            binding.cancelButton.setClickable(false);
            binding.cancelButton.setFocusableInTouchMode(false);
        }

    }
}
