/*
 * Receives the progress and result of an APK download started from the update dialog. During the
 * download, the dialog message is replaced by a percentage bar. A failure shows a toast and, for
 * app versions above the incompatible threshold, turns the cancel button back on. Success closes
 * the dialog and hands the file to another activity through an intent that carries its URI. The
 * dialog and view holder come from UpdateDialogClickListener, which disables the dialog's buttons
 * when it starts the download.
 */
package app.pager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.connect.bin.R;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

import org.bitspark.android.AppConfig;
import org.bitspark.android.Spark;

import dialogs.UpdateDialog;
import store.UpdateStore;
import strings.StringResolver;

public class ApkDownloadCallback extends FileCallback {
    public final UpdateFragment fragment;
    public final DialogInterface dialog;
    public final UpdateDialog.ViewHolder binding;

    /**
     * path and name go to FileCallback as the target folder and file name; the dialog and view
     * holder are kept so the callbacks below can update and close them.
     */
    public ApkDownloadCallback(UpdateFragment fragment, String path, String name, DialogInterface dialog, UpdateDialog.ViewHolder binding) {
        super(path, name);
        this.fragment = fragment;
        this.dialog = dialog;
        this.binding = binding;
    }

    @Override
    public void downloadProgress(Progress progress) {
        binding.messageView.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.progressBar.setMax(100);
        // fraction runs from 0 to 1, so 0.427 becomes 42.7 and the int cast cuts it to 42 on the
        // 0–100 scale set above.
        binding.progressBar.setProgress((int) (progress.fraction * 100));

        binding.messageView.requestFocus();
    }

    @Override
    public void onError(Response<File> response) {
        Spark.showToast(StringResolver.decode(""), Toast.LENGTH_SHORT);

        // This is the same test under which UpdateDialogClickListener disabled the cancel button;
        // when the app version is at or below incompatibleVersion, the button stays disabled after
        // a failure.
        if (AppConfig.versionCode > UpdateStore.versionInfo.incompatibleVersion) {
            int color = fragment.getResources().getColor(R.color.dialog_btn_text);
            binding.cancelButton.setTextColor(color);

            binding.cancelButton.setFocusable(true);
            binding.cancelButton.setClickable(true);
            binding.cancelButton.setFocusableInTouchMode(true);
        }
    }

    @Override
    public void onSuccess(Response<File> file) {
        dialog.dismiss();
        // 打开apk
        File apk = file.body();
        Uri uri = Uri.fromFile(apk);
        // From API 24 (N) a content URI from FileProvider replaces the file URI; its authority is
        // the package name plus a suffix, and it must match the provider the app declares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Context context = fragment.getActivity();
            uri = FileProvider.getUriForFile(context, context.getPackageName().concat(StringResolver.decode("")), apk);
        }
        Intent intent = new Intent(StringResolver.decode(""), uri);
        intent.putExtra(StringResolver.decode(""), true);
        intent.setDataAndType(uri, StringResolver.decode(""));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Read permission lets the receiving activity open the content URI; setFlags on the line
        // above replaces all flags, so this addFlags call has to come after it or the grant would
        // be lost.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.getActivity().startActivity(intent);
    }
}
