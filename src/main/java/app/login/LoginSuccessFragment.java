/*
 * Shows account details after a successful login and offers a logout button, with remote-control
 * key handling that moves focus. onCreateView binds the views. onResume then sets the resumed flag
 * and fills the views from the shared SessionHolder.authInfo. Because onResume runs after
 * onCreateView, the flag ensures refreshAccountInfo only writes to bound views. Logout and
 * menu-focus actions go through the hosting activity cast to Spark, so this fragment only works
 * inside that activity.
 */
package app.login;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.connect.bin.R;
import com.tencent.mars.xlog.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.bitspark.android.Config;
import org.bitspark.android.Constants;
import org.bitspark.android.Spark;

import colors.ColorResolver;
import page.PageKey;
import app.pager.BaseFragment;
import prefs.PreferenceStore;
import store.SessionHolder;
import strings.StringResolver;

public class LoginSuccessFragment extends BaseFragment implements View.OnKeyListener, View.OnClickListener {
    public Button logoutButton;
    /**
     * Set in onResume and never cleared in this class, so once the fragment has resumed, later
     * refreshAccountInfo calls always update the views.
     */
    public boolean resumed = false;
    public TextView serviceNameText;
    public TextView resellerText;
    public TextView usernameText;
    public TextView userStatusText;
    public TextView expireTimeText;
    public TextView expireNoticeText;
    public TextView phoneText;
    public TextView websiteText;

    public LoginSuccessFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.pageRecorded = true;
        this.pageTracker.record(PageKey.LOGIN_SUCCESS);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        View v = inflater.inflate(R.layout.userviewpager_loginsuccess, null);
        this.logoutButton = v.findViewById(R.id.logout);
        this.logoutButton.setOnClickListener(this);
        this.logoutButton.setOnKeyListener(this);
        this.serviceNameText = v.findViewById(R.id.service_name);
        this.resellerText = v.findViewById(R.id.reseller);
        this.usernameText = v.findViewById(R.id.username);
        this.userStatusText = v.findViewById(R.id.user_status);
        this.expireTimeText = v.findViewById(R.id.expire_time);
        this.expireNoticeText = v.findViewById(R.id.expire_notice);
        this.phoneText = v.findViewById(R.id.phone);
        this.websiteText = v.findViewById(R.id.website);
        RelativeLayout period = v.findViewById(R.id.servie_period_panel);
        // Config.showServicePeriod is checked only here; refreshAccountInfo still writes the
        // expiry texts whatever this flag is.
        if (!Config.showServicePeriod) {
            period.setVisibility(View.GONE);
        }

        return v;
    }

    public void onResume() {
        super.onResume();
        this.resumed = true;
        Log.i(StringResolver.resolve(""), StringResolver.resolve(""));
        this.refreshAccountInfo();
    }

    /**
     * Changes visibility only when the current state differs from the requested one; a null
     * button, before onCreateView, makes this a no-op.
     */
    public void setLogoutVisible(boolean visible) {
        if (this.logoutButton != null && this.logoutButton.getVisibility() != View.VISIBLE && visible) {
            this.logoutButton.setVisibility(View.VISIBLE);
        } else if (this.logoutButton != null && this.logoutButton.getVisibility() == View.VISIBLE && !visible) {
            this.logoutButton.setVisibility(View.GONE);
        }
    }

    public void refreshAccountInfo() {
        Log.i(StringResolver.resolve(""), StringResolver.resolve(""));
        if (!this.resumed) {
            Log.i(StringResolver.resolve(""), StringResolver.resolve(""));
        } else {
            // Nothing is updated unless both authInfo and its service exist. If user is null,
            // service name, reseller, phone and website are still written, but username, status
            // and expiry keep their earlier text.
            if (SessionHolder.authInfo != null) {
                if (SessionHolder.authInfo.service != null) {
                    this.serviceNameText.setText(SessionHolder.authInfo.service.name);
                    this.resellerText.setText(SessionHolder.authInfo.service.reseller);
                    // The status color is reset before the status is evaluated, so red from an
                    // earlier disabled account does not carry over to a later refresh.
                    this.userStatusText.setTextColor(ColorResolver.getColor(this.getContext(), R.color.user_center_txt_color));
                    if (SessionHolder.authInfo.user != null) {
                        if (SessionHolder.authInfo.user.user_name != null) {
                            // Login mode 2 shows a fixed resolved string instead of the account
                            // name; other modes show the stored name with Config.accountSuffix
                            // removed.
                            if (PreferenceStore.getInt(Constants.LOGIN_MODE, 0).intValue() == 2) {
                                this.usernameText.setText(StringResolver.resolve(""));
                            } else {
                                this.usernameText.setText(SessionHolder.authInfo.user.user_name.replace(Config.accountSuffix, ""));
                            }
                        }

                        this.usernameText.setSelected(true);
                        // Status defaults to enabled: -1 maps to registered, 0 maps to disabled in
                        // red, and any other value stays enabled.
                        String status = this.getResources().getString(R.string.user_status_enabled);
                        int mStatus = SessionHolder.authInfo.user.user_status;
                        if (mStatus == -1) {
                            status = this.getResources().getString(R.string.user_status_registered);
                        } else if (mStatus == 0) {
                            status = this.getResources().getString(R.string.user_status_disabled);
                            this.userStatusText.setTextColor(Color.RED);
                        }

                        this.userStatusText.setText(status);
                        if (SessionHolder.authInfo.user.EndTime > 0L) {
                            SimpleDateFormat sdf = new SimpleDateFormat(StringResolver.resolve(""), Locale.getDefault());
                            this.expireTimeText.setText(sdf.format(SessionHolder.authInfo.user.EndTime));
                            long fromNow = 0L;
                            // Remaining time is EndTime minus device time corrected by
                            // PreferenceStore.clockOffset, truncated to whole hours. Example: 50 h
                            // 30 min left gives 50 hours, so day 2 and hour 2. For an expired
                            // account both values go negative and are clamped to 0.
                            fromNow = SessionHolder.authInfo.user.EndTime - (System.currentTimeMillis() + PreferenceStore.clockOffset);
                            fromNow = fromNow / 60L / 60L / 1000L;
                            int day = (int)(fromNow / 24L);
                            int hour = (int)(fromNow % 24L);
                            if (day < 0) {
                                day = 0;
                            }

                            if (hour < 0) {
                                hour = 0;
                            }

                            // Under one day left shows hours instead. Example: 5 hours left gives
                            // day 0, hour 5 and the hours message; an expired account shows 0
                            // hours.
                            if (day == 0) {
                                this.expireNoticeText.setText(String.format(this.getString(R.string.service_expire_info_hours), hour));
                            } else {
                                this.expireNoticeText.setText(String.format(this.getString(R.string.service_expire_info), day));
                            }
                        } else {
                            // An EndTime of zero or less is treated as no expiry; the notice text
                            // is then left as it was.
                            this.expireTimeText.setText(this.getResources().getString(R.string.nolimit));
                        }
                    }

                    // Service type 1 replaces any expiry notice with the demo-service text, so
                    // this check must stay after the expiry block.
                    if (SessionHolder.authInfo.service.type == 1) {
                        this.expireNoticeText.setText(this.getResources().getString(R.string.demo_service));
                    }

                    this.phoneText.setText(SessionHolder.authInfo.service.telephone);
                    this.websiteText.setText(SessionHolder.authInfo.service.website);
                }
            }

        }
    }

    public void onClick(View v) {
        int vId = v.getId();
        Spark spark;
        if (vId == R.id.logout) {
            // The cast assumes the host activity is Spark; any other host throws
            // ClassCastException.
            spark = (Spark)this.getActivity();
            spark.logout();
        }

    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean ret = false;
        int vId = v.getId();
        // Only the first ACTION_DOWN of a press acts; repeats and key-up events fall through to
        // BaseFragment.onKey.
        boolean act = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        if (act) {
            switch(vId) {
                case R.id.logout:
                    switch(keyCode) {
                        // Up and down on the logout button keep focus there and consume the key,
                        // so focus cannot leave the page vertically.
                        case KeyEvent.KEYCODE_DPAD_UP:
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            this.logoutButton.requestFocus();
                            this.logoutButton.setSelected(true);
                            ret = true;
                            return ret;
                    }
            }

            Spark spark;
            switch(keyCode) {
                // Back or left moves focus to the activity's menu tab and checks it. Right is
                // consumed so focus goes nowhere. Other keys, including up and down from views
                // other than logout, go to the base handler.
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    spark = (Spark)this.getActivity();
                    spark.menuTab.requestFocus();
                    spark.menuTab.setChecked(true);
                    ret = true;
                    return ret;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    ret = true;
                    return ret;
            }
        }

        return super.onKey(v, keyCode, event);
    }
}
