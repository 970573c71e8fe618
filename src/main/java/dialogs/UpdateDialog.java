/*
 * Builds the update prompt from UpdateStore.versionInfo, showing the release's version code in the
 * message. The update button forwards to listener as a positive click, so listener must be set
 * before the user can press it. Whether cancel works depends on comparing AppConfig.versionCode
 * with the release's incompatibleVersion.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.connect.bin.R;

import org.bitspark.android.AppConfig;

import store.UpdateStore;

// Offers the new release; cancel does nothing while this version is incompatible (forced update).
public class UpdateDialog extends Dialog {
    public final ViewHolder holder;
    public DialogInterface.OnClickListener listener;

    public UpdateDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_update);
        // Back and outside touches cannot close the dialog; only the cancel button can.
        setCancelable(false);
        holder = new ViewHolder(this);
        holder.messageView.setText(context.getString(R.string.update_message, UpdateStore.versionInfo.release.versionCode));
        holder.updateButton.setOnClickListener(v -> listener.onClick(this, BUTTON_POSITIVE));
        // For example, versionCode 2 with incompatibleVersion 2 greys out cancel and makes it
        // unfocusable, so a remote cannot reach it.
        if (AppConfig.versionCode <= UpdateStore.versionInfo.incompatibleVersion) {
            holder.cancelButton.setTextColor(context.getColor(R.color.dialog_btn_text));
            holder.cancelButton.setFocusable(false);
        }
        holder.cancelButton.setOnClickListener(v -> {
            // Checked again at click time, so even a touch on cancel does nothing while this
            // version is incompatible.
            if (AppConfig.versionCode > UpdateStore.versionInfo.incompatibleVersion) dismiss();
        });
    }

    /**
     * Finds the dialog's views once, right after the content view is set.
     */
    public static class ViewHolder {
        public final TextView messageView;
        public final ProgressBar progressBar;
        public final TextView cancelButton;
        public final View updateButton;
        public final TextView updateText;

        public ViewHolder(Dialog dialog) {
            messageView = dialog.findViewById(R.id.update_message);
            progressBar = dialog.findViewById(R.id.update_progress);
            cancelButton = dialog.findViewById(R.id.update_cancel);
            updateButton = dialog.findViewById(R.id.update_button);
            updateText = dialog.findViewById(R.id.update_text);
        }
    }
}
