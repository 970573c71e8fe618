/*
 * Opens UpdateDialog as soon as the fragment is created, needing only the activity, and wires the
 * dialog's update button to an UpdateDialogClickListener.
 */
package app.pager;

import android.os.Bundle;

import dialogs.UpdateDialog;

// A page without a view: shows the update dialog.
public class UpdateFragment extends BaseFragment {
    public UpdateDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new UpdateDialog(getActivity());
        // Assigned before show, because the update button calls the listener directly with no null
        // check.
        dialog.listener = new UpdateDialogClickListener(this, dialog.holder);
        dialog.show();
    }
}
