/*
 * Hosts the login page and the login-success page in a pager, and picks which one to open from the
 * stored login result. onCreateView creates both fragments fresh each time. It places them at the
 * positions given by Constants.PAGE_INDEXES and hands the list to LoginPagerAdapter with the child
 * fragment manager.
 */
package app.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.connect.bin.R;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import org.bitspark.android.Constants;
import org.bitspark.android.view.MyViewPager;

import adapter.LoginPagerAdapter;
import app.login.LoginSuccessFragment;
import app.login.UsernameLoginFragment;
import page.PageKey;
import prefs.PreferenceStore;
import strings.StringResolver;

public class UserPagerFragment extends BaseFragment implements View.OnTouchListener {
    public static final String logTag = StringResolver.resolve("");
    public MyViewPager pager;
    public List<Fragment> fragments;
    public UsernameLoginFragment loginFragment;
    public LoginSuccessFragment successFragment;
    public static ImageView YY;

    public UserPagerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user, null);
        this.pager = v.findViewById(R.id.page_login);
        this.loginFragment = new UsernameLoginFragment();
        this.successFragment = new LoginSuccessFragment();
        this.fragments = new ArrayList();
        // List.add at an index needs PAGE_INDEXES[0] to be 0 and PAGE_INDEXES[1] to be 0 or 1; any
        // other value throws IndexOutOfBoundsException.
        this.fragments.add(Constants.PAGE_INDEXES[0].intValue(), this.loginFragment);
        this.fragments.add(Constants.PAGE_INDEXES[1].intValue(), this.successFragment);
        LoginPagerAdapter mPagerAdapter = new LoginPagerAdapter(this.getChildFragmentManager(), this.fragments);
        this.pager.setAdapter(mPagerAdapter);
        // A limit of 2 keeps both pages alive off screen, so neither fragment's views are
        // destroyed when the pager switches between them.
        this.pager.setOffscreenPageLimit(2);
        Log.i(logTag, StringResolver.resolve("") + PreferenceStore.getInt(Constants.LOGIN_RESULT, -65535));
        // Result 0 or -12 opens the success page; -12 is the disabled-or-expired code in
        // UsernameLoginFragment. Any other value, including the -65535 default when nothing is
        // stored, opens the login form.
        if (PreferenceStore.getInt(Constants.LOGIN_RESULT, -65535).intValue() != 0
                && PreferenceStore.getInt(Constants.LOGIN_RESULT, -65535).intValue() != -12) {
            this.pager.setCurrentItem(Constants.PAGE_INDEXES[0]);
        } else {
            this.pager.setCurrentItem(Constants.PAGE_INDEXES[1]);
        }

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The user-pager page key is recorded when this fragment is destroyed, not when it is
        // shown.
        this.pageTracker.record(PageKey.USER_PAGER);
        this.pageRecorded = true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch event delivered to this listener.
        return true;
    }
}
