/*
 * Robolectric tests of the login flow and the account pages. Each test clears shared preferences,
 * starts the app, then drives UsernameLoginFragment, LoginSuccessFragment and UserPagerFragment
 * hosted by hand. Outcomes are read from the stored LOGIN_RESULT and LOGIN_MODE and from
 * SessionHolder.authInfo. login() stores credentials and sends handler message 13, host() adds a
 * fragment capped at a lifecycle state, and form() wires views from an inflated login layout onto
 * a fragment that never built its own.
 */
package org.bitspark.android;

import static org.bitspark.android.Constants.LOGIN_MODE;
import static org.bitspark.android.Constants.LOGIN_RESULT;
import static org.bitspark.android.Constants.PASSWORD;
import static org.bitspark.android.Constants.USERNAME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static prefs.PreferenceStore.clockOffset;
import static prefs.PreferenceStore.getInt;
import static prefs.PreferenceStore.getString;
import static prefs.PreferenceStore.prefs;
import static prefs.PreferenceStore.putInt;
import static prefs.PreferenceStore.putString;
import static store.SessionHolder.authInfo;
import static store.SessionHolder.groups;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.connect.bin.R;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;

import app.login.LoginSuccessFragment;
import app.login.UsernameLoginFragment;
import app.pager.UserPagerFragment;
import data.UrlBuilder;

public class LoginTest extends SparkTestBase {

    @Before
    public void reset() {
        // commit() writes synchronously, so no earlier test's mode, credentials or result can
        // reach start().
        prefs().edit().clear().commit();
    }

    @Test
    public void startsWithMenuAndHomeAndLogsIn() {
        var spark = start("alice@spark", "secret1");
        // Right after start the home tab is checked, the home page is visible and the stored
        // result is 0. The account name appears only once the groups have loaded.
        assertTrue(spark.homeTab.isChecked() && spark.homeFragment.isVisible() && result() == 0);
        await(() -> groups != null);
        assertEquals("alice", ((TextView) spark.findViewById(R.id.home_username)).getText().toString());
        // With preferences cleared again and no credentials, the app falls back to mode 2 and logs
        // in as the box account.
        reset();
        start(null, null);
        assertTrue(mode() == 2 && user("box@spark"));
    }

    @Test
    public void loginFormChecksInputAndLogsIn() {
        var form = form(start(null, null));
        // An empty form shows the error, and so does a username without a password.
        form.onClick(form.submitButton);
        assertTrue(error(form));
        form.errorText.setVisibility(View.INVISIBLE);
        form.usernameInput.setText("alice@spark");
        form.onClick(form.submitButton);
        assertTrue(error(form));
        // A short, space-padded password leaves the button enabled, unlike the valid password
        // after it, which disables the button. Mode 1 and both credentials are stored before the
        // login completes.
        form.passwordInput.setText("  ab");
        form.onClick(form.submitButton);
        assertTrue(form.submitButton.isEnabled());
        form.passwordInput.setText("secret1");
        form.onClick(form.submitButton);
        assertFalse(form.submitButton.isEnabled() || error(form));
        assertEquals("1 alice@spark secret1", mode() + " " + getString(USERNAME, "") + " " + getString(PASSWORD, ""));
        await(() -> user("alice@spark"));
        // The device-login button switches the session to the box account and sets mode 2.
        form.onClick(form.deviceLoginButton);
        await(() -> user("box@spark") && mode() == 2);
    }

    @Test
    public void refusedLoginsShowTheirError() {
        var form = form(start(null, null));
        // Each entry holds a username, a password and the expected result code. The double space
        // in the third entry leaves its password field empty.
        String[] logins = {"alice@spark wrong1 -10", "nobody@spark secret1 -11", "alice@spark  -2", "alice@spark secret1 -1"};
        int[] texts = {R.string.password_err, R.string.no_such_accout_err, R.string.no_input_data_err, R.string.server_err};
        for (int i = 0; i < logins.length; i++) {
            String login = logins[i];
            String[] parts = login.split(" ");
            // For the last entry, requests go to port 1 on the loopback address, so the login
            // cannot reach the test server and the form must show server_err. base stays changed
            // for the rest of this test.
            if (parts[2].equals("-1")) UrlBuilder.base = "http://127.0.0.1:1/";
            // Hiding the error before each attempt makes await(error) wait for this attempt's
            // error, not the previous one.
            form.errorText.setVisibility(View.INVISIBLE);
            login(parts[0], parts[1]);
            await(() -> error(form));
            // The login line is the assertion message, so a failure names the entry that broke.
            assertEquals(login, Integer.parseInt(parts[2]), result());
            assertEquals(form.getString(texts[i]), form.errorText.getText().toString());
        }
    }

    @Test
    public void identityCheckDisablesLoginAndExits() {
        var form = form(start(null, null));
        SecurityManager old = System.getSecurityManager();
        // The manager grants every permission but turns System.exit into a SecurityException
        // carrying the exit status, so hv's exit is caught and its status checked as 0. The
        // finally block restores the previous manager.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) {
            }

            public void checkExit(int status) {
                throw new SecurityException("" + status);
            }
        });
        try {
            assertEquals("0", assertThrows(SecurityException.class, () -> UsernameLoginFragment.hv(form)).getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // After the check, the submit button must stay disabled.
        assertFalse(form.submitButton.isEnabled());
    }

    @Test
    public void accountPageShowsAccountAndTimeLeft() {
        var spark = start("alice@spark", "secret1");
        // Time moves forward one minute, then 29 days (86_400_000 ms each). The page goes from "29
        // days left" to "23 hours left" once less than a day remains.
        clockOffset += 60_000;
        var page = host(spark, new LoginSuccessFragment(), true);
        // Fields are joined with "|" in the order service name, reseller, username, status, expiry
        // time, notice, phone and website; here the expiry time is empty and the notice holds the
        // days left.
        assertEquals("Spark TV|Spark|alice|Enabled||29 days left|+1 555 0100|http://spark.example|", texts(page));
        clockOffset += 29 * 86_400_000L;
        page.refreshAccountInfo();
        assertTrue(texts(page).contains("|23 hours left|"));
        // Message 9 switches the session to the box account. Setting status -1 and service type 1
        // then makes the page show an empty username, Registered, No limit and Demo service.
        Spark.handler.sendEmptyMessage(9);
        await(() -> user("box@spark"));
        authInfo.user.user_status = -1;
        authInfo.service.type = 1;
        page.refreshAccountInfo();
        assertTrue(texts(page).startsWith("Spark TV Box|Spark||Registered|No limit|Demo service|"));
    }

    @Test
    public void userPagerFollowsLoginAndLogout() {
        var spark = start("alice@spark", "secret1");
        // When logged in, the pager shows item 1. Storing result -11 makes a freshly built pager
        // show item 0, and logging in as another account moves it back to 1.
        assertEquals(1, userPager(spark).pager.getCurrentItem());
        putInt(LOGIN_RESULT, -11);
        var user = userPager(spark);
        assertEquals(0, user.pager.getCurrentItem());
        var page = user.successFragment = host(spark, new LoginSuccessFragment(), true);
        login("bob@spark", "secret2");
        await(() -> user.pager.getCurrentItem() == 1);
        // After logout the pager leaves item 1, the button hides, authInfo is cleared and the mode
        // returns to 0.
        assertTrue(page.userStatusText.getCurrentTextColor() == -65536 && page.logoutButton.isShown());
        page.onClick(page.logoutButton);
        assertFalse(user.pager.getCurrentItem() == 1 || page.logoutButton.isShown() || authInfo != null || mode() != 0);
    }

    private static void login(String user, String password) {
        putString(USERNAME, user);
        putString(PASSWORD, password);
        Spark.handler.sendEmptyMessage(13);
    }

    private static boolean user(String name) {
        return name.equals(authInfo.user.user_name);
    }

    private static boolean error(UsernameLoginFragment form) {
        return form.errorText.getVisibility() == View.VISIBLE;
    }

    private static int result() {
        // -65535 is a default outside the codes the tests expect (0, -1, -2, -10, -11), so an
        // unwritten result is never mistaken for one of them.
        return getInt(LOGIN_RESULT, -65535);
    }

    private static int mode() {
        return getInt(LOGIN_MODE, -1);
    }

    // Resumed, or only created: no view, so no identity check.
    private static <T extends Fragment> T host(Spark spark, T page, boolean resumed) {
        // commitNow runs the transaction at once, so the page is attached and at its capped state
        // when it is returned.
        spark.getSupportFragmentManager().beginTransaction().add(R.id.content, page)
                .setMaxLifecycle(page, resumed ? Lifecycle.State.RESUMED : Lifecycle.State.CREATED).commitNow();
        return page;
    }

    // No window: the pager creates none of its pages.
    private static UserPagerFragment userPager(Spark spark) {
        // The pager fragment stops at CREATED, and onCreateView is called directly so its pager
        // and page fields exist anyway.
        spark.userFragment = host(spark, new UserPagerFragment(), false);
        spark.userFragment.onCreateView(LayoutInflater.from(spark), null, null);
        return spark.userFragment;
    }

    private static UsernameLoginFragment form(Spark spark) {
        // The form is also set as the pager's loginFragment, so the pager sees it. Its views come
        // from an inflated login layout, and the error starts hidden so error() begins false.
        UsernameLoginFragment form = userPager(spark).loginFragment = host(spark, new UsernameLoginFragment(), false);
        View view = View.inflate(spark, R.layout.userviewpager_login, null);
        form.usernameInput = view.findViewById(R.id.et_username);
        form.passwordInput = view.findViewById(R.id.old_password);
        form.submitButton = view.findViewById(R.id.username_login_submit_btn);
        form.deviceLoginButton = view.findViewById(R.id.deviceId_login_btn);
        form.errorText = view.findViewById(R.id.login_error);
        form.errorText.setVisibility(View.INVISIBLE);
        return form;
    }

    private static String texts(LoginSuccessFragment page) {
        // The texts are collected in the fixed order the assertions expect, each followed by "|",
        // so an empty field shows up as "||".
        String text = "";
        for (TextView view : new TextView[]{page.serviceNameText, page.resellerText, page.usernameText, page.userStatusText,
                page.expireTimeText, page.expireNoticeText, page.phoneText, page.websiteText}) text += view.getText() + "|";
        return text;
    }
}
