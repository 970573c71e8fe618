/*
 * Username and password login form. onCreateView binds the views, runs the hv check against the
 * submit button, prefills the last stored username and wires click and key listeners to this
 * fragment. Submit validates both fields and shows a disabled "logging in" button. It then saves
 * mode, username and password to PreferenceStore and posts message 13 to Spark.handler.
 * showLoginError reads the stored LOGIN_RESULT into an inline message and re-enables submit. Each
 * validation failure path calls enableSubmit to restore the button.
 */
package app.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.connect.bin.R;
import com.tencent.mars.xlog.Log;

import org.bitspark.android.AppIdentity;
import org.bitspark.android.Config;
import org.bitspark.android.Constants;
import org.bitspark.android.Spark;
import org.bitspark.android.SpkApplication;

import app.pager.BaseFragment;
import app.pager.HomeFragment;
import prefs.PreferenceStore;
import strings.StringResolver;

public class UsernameLoginFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {
    public static final String LOG_TAG = StringResolver.resolve("");
    public RelativeLayout usernameLoginLayout;
    public EditText usernameInput;
    public EditText passwordInput;
    public String username;
    public String password;
    public Button submitButton;
    public ImageView iconView;
    public Button deviceLoginButton;
    public Button usernameLoginButton;
    /**
     * Set only in onResume; until then refreshLoginView just logs and returns.
     */
    public boolean resumed = false;
    public TextView errorText;

    public static String th() {
        return StringResolver.resolve("");
    }

    public static String blankInputText() {
        return StringResolver.resolve("");
    }

    public static String submitText() {
        return StringResolver.resolve("");
    }

    public static String loggingInText() {
        return StringResolver.resolve("");
    }

    public UsernameLoginFragment() {
    }

    // Disables login when the package name or the app label differ from the expected ones.
    public static void hv(UsernameLoginFragment fragment) {
        String expectedPackage = HomeFragment.decodeText4();
        AppIdentity.np = SpkApplication.instance.getApplicationContext().getPackageName();
        AppIdentity.ap = SpkApplication.instance.getApplicationContext().getApplicationInfo().loadLabel(SpkApplication.instance.getApplicationContext().getPackageManager()).toString();
        // A package mismatch ends the process with System.exit(0) right after disabling the
        // button. A label mismatch only disables the button, leaving the app running.
        if (!expectedPackage.equals(AppIdentity.np)) {
            fragment.submitButton.setText(th());
            fragment.submitButton.setEnabled(false);
            System.exit(0);
        }

        String expectedLabel = HomeFragment.decodeText5();
        if (!expectedLabel.equals(AppIdentity.ap)) {
            fragment.submitButton.setText(th());
            fragment.submitButton.setEnabled(false);
        }

    }

    /**
     * Restores the submit button's normal text and clickable state; called after every rejected
     * input and from showLoginError.
     */
    public static void enableSubmit(UsernameLoginFragment fragment) {
        fragment.submitButton.setText(submitText());
        fragment.submitButton.setEnabled(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.userviewpager_login, null);
        this.iconView = v.findViewById(R.id.userlogin_icon);
        this.deviceLoginButton = v.findViewById(R.id.deviceId_login_btn);
        this.usernameLoginButton = v.findViewById(R.id.username_login_btn);
        this.usernameLoginLayout = v.findViewById(R.id.username_login_layout);
        this.usernameInput = v.findViewById(R.id.et_username);
        // Lets the username field take focus in touch mode, so requestFocusFromTouch in
        // refreshLoginView can land on it.
        this.usernameInput.setFocusableInTouchMode(true);
        this.passwordInput = v.findViewById(R.id.old_password);
        this.submitButton = v.findViewById(R.id.username_login_submit_btn);
        // hv uses submitButton, so this call must stay after that view is bound.
        hv(this);
        this.errorText = v.findViewById(R.id.login_error);
        this.errorText.setVisibility(View.INVISIBLE);
        this.deviceLoginButton.setOnClickListener(this);
        this.usernameLoginButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        this.deviceLoginButton.setOnKeyListener(this);
        this.usernameLoginButton.setOnKeyListener(this);
        this.submitButton.setOnKeyListener(this);
        this.usernameInput.setOnKeyListener(this);
        this.passwordInput.setOnKeyListener(this);
        this.usernameLoginButton.setOnTouchListener(new UsernameButtonTouchListener(this));
        // Prefill is the stored username with the account suffix removed; in login mode 2 it is
        // cut to its first 6 characters. Example: a stored mode-2 value "12345678" plus suffix
        // shows as "123456".
        String decodedUsername = PreferenceStore.getString(Constants.USERNAME, "");
        decodedUsername = decodedUsername.replace(Config.accountSuffix, "");
        if (PreferenceStore.getInt(Constants.LOGIN_MODE, 0).intValue() == 2 && decodedUsername.length() > 6) {
            decodedUsername = decodedUsername.substring(0, 6);
        }

        EditText input = this.usernameInput;
        input.setText(decodedUsername);
        input.setSelection(input.getText().length());
        // resumed is still false at this point, so this call only logs.
        this.refreshLoginView();
        return v;
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onStart() {
        Log.i(LOG_TAG, StringResolver.resolve(""));
        super.onStart();
        // On the first start resumed is still false, so this only logs. Once the fragment has
        // resumed, the flag stays true and later restarts re-apply the layout and focus.
        this.refreshLoginView();
    }

    public void onResume() {
        Log.i(LOG_TAG, StringResolver.resolve(""));
        super.onResume();
        this.resumed = true;
    }

    public void showLoginError() {
        // -65535 is the default when no result has been stored. It, and any code not listed below,
        // keeps the message from the initial resolve.
        int errInfo = PreferenceStore.getInt(Constants.LOGIN_RESULT, -65535);
        String message = StringResolver.resolve("");
        switch(errInfo) {
            case -12:
                message = this.getString(R.string.disabled_or_expired_err);
                break;
            case -11:
                message = this.getString(R.string.no_such_accout_err);
                break;
            case -10:
                message = this.getString(R.string.password_err);
                break;
            case -2:
                message = this.getString(R.string.no_input_data_err);
                break;
            case -1:
                message = this.getString(R.string.server_err);
                break;
        }

        this.errorText.setText(message);
        this.errorText.setVisibility(View.VISIBLE);
        enableSubmit(this);
    }

    public void refreshLoginView() {
        if (!this.resumed) {
            Log.i(LOG_TAG, StringResolver.resolve(""));
        } else {
            this.iconView.setVisibility(View.GONE);
            this.deviceLoginButton.setVisibility(View.GONE);
            this.usernameLoginButton.setVisibility(View.GONE);
            this.usernameLoginLayout.setVisibility(View.VISIBLE);
            Log.i(LOG_TAG, StringResolver.resolve(""));
            this.usernameInput.requestFocusFromTouch();
            this.usernameInput.requestFocus();
        }
    }

    public void onClick(View v) {
        int vID = v.getId();
        if (vID == this.deviceLoginButton.getId()) {
            // The device-login button only posts message 9 to the activity handler;
            // refreshLoginView hides this button once the fragment has resumed.
            Spark.handler.sendEmptyMessage(9);
        } else if (vID == this.submitButton.getId()) {
            // The first checks use raw, untrimmed lengths: 3 characters or fewer is too short. If
            // such short input is also blank after trimming, an inline error shows instead of a
            // toast. Example: "ab" gets the too-short toast, while "   " gets the inline
            // blank-input error.
            if (3 >= this.usernameInput.getText().length()) {
                if (this.usernameInput.getText().toString().trim().equals("")) {
                    enableSubmit(this);
                    this.errorText.setVisibility(View.VISIBLE);
                    this.errorText.setText(blankInputText());
                    return;
                }

                Spark.showToast(String.format(this.getString(R.string.username_too_short), 4), Toast.LENGTH_SHORT);
                enableSubmit(this);
                return;
            }

            if (3 >= this.passwordInput.getText().length()) {
                if (this.passwordInput.getText().toString().trim().equals("")) {
                    enableSubmit(this);
                    this.errorText.setVisibility(View.VISIBLE);
                    this.errorText.setText(blankInputText());
                    return;
                }

                Spark.showToast(String.format(this.getString(R.string.password_too_short), 4), Toast.LENGTH_SHORT);
                enableSubmit(this);
                return;
            }

            // The button enters its logging-in state before the trimmed values are checked again;
            // every failing branch below calls enableSubmit. Example: "  ab  " passes the raw
            // check (length 6) but fails here with the under-4 toast.
            this.submitButton.setText(loggingInText());
            this.submitButton.setEnabled(false);
            this.errorText.setVisibility(View.INVISIBLE);
            this.username = this.usernameInput.getText().toString().trim();
            this.password = this.passwordInput.getText().toString().trim();
            if (TextUtils.isEmpty(this.username)) {
                Spark.showToast(R.string.username_cannot_blank);
                enableSubmit(this);
            } else if (this.username.length() < 4) {
                Spark.showToast(String.format(this.getString(R.string.username_too_short), 4), Toast.LENGTH_SHORT);
                enableSubmit(this);
            } else if (TextUtils.isEmpty(this.password)) {
                Spark.showToast(R.string.password_cannot_blank);
                enableSubmit(this);
            } else if (this.password.length() < 4) {
                Spark.showToast(String.format(this.getString(R.string.password_too_short), 4), Toast.LENGTH_SHORT);
                enableSubmit(this);
            } else {
                // When the typed name lacks the resolved marker string, Config.accountSuffix is
                // appended. The stored USERNAME therefore normally ends in the suffix that
                // onCreateView strips again.
                if (this.username.indexOf(StringResolver.resolve("")) == -1) {
                    this.username = this.username + Config.accountSuffix;
                }

                Log.i(LOG_TAG, StringResolver.resolve("") + this.username + StringResolver.resolve(""));
                // Mode 1 is recorded, so the mode-2 truncation and display do not apply on the
                // next load. The credentials are written to PreferenceStore before message 13 is
                // posted.
                PreferenceStore.putInt(Constants.LOGIN_MODE, 1);
                PreferenceStore.putString(Constants.USERNAME, this.username);
                PreferenceStore.putString(Constants.PASSWORD, this.password);
                Spark.handler.sendEmptyMessage(13);
            }
        } else if (vID == this.usernameLoginButton.getId()) {
            this.usernameLoginLayout.setVisibility(View.VISIBLE);
            this.refreshLoginView();
        }

    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean ret = false;
        int vId = v.getId();
        // Only the first ACTION_DOWN of a press is handled here; repeats and key-up events go to
        // BaseFragment.onKey.
        boolean act = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        if (act) {
            // Back while the form is shown hides it and consumes the key before any other check.
            if (keyCode == KeyEvent.KEYCODE_BACK && this.usernameLoginLayout.getVisibility() == View.VISIBLE) {
                this.usernameLoginLayout.setVisibility(View.GONE);
                this.refreshLoginView();
                return true;
            }

            if (vId == this.deviceLoginButton.getId() && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                this.deviceLoginButton.requestFocus();
                this.deviceLoginButton.setSelected(true);
                return true;
            }

            Spark spark;
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Left inside a text field moves the cursor while it is past position 0. Only at
                // the start, in an empty field, or from a button does left move focus to the menu
                // tab. Example: cursor at 3 in "abcd" stays in the field; at 0 it jumps to the
                // menu.
                if (vId == this.usernameInput.getId() && this.usernameInput.getText().length() > 0 && this.usernameInput.getSelectionStart() > 0) {
                    ret = false;
                } else if (vId == this.passwordInput.getId() && this.passwordInput.getText().length() > 0 && this.passwordInput.getSelectionStart() > 0) {
                    ret = false;
                } else {
                    spark = (Spark)this.getActivity();
                    spark.menuTab.requestFocus();
                    spark.menuTab.setChecked(true);
                    ret = true;
                }

                return ret;
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Right is consumed unless a text field's cursor is before the end of its text, so
                // focus never moves right off the form.
                if (vId == this.usernameInput.getId() && this.usernameInput.getText().length() > 0 && this.usernameInput.getSelectionStart() < this.usernameInput.getText().length()) {
                    ret = false;
                } else if (vId == this.passwordInput.getId() && this.passwordInput.getText().length() > 0 && this.passwordInput.getSelectionStart() < this.passwordInput.getText().length()) {
                    ret = false;
                } else {
                    ret = true;
                }

                return ret;
            }
        }

        return super.onKey(v, keyCode, event);
    }
}
