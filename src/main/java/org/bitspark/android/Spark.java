/*
 * Hosts the four tabbed pages and drives the session. Startup posts a login message to handler,
 * whose handle method logs in by device id or by stored credentials. A successful login stores the
 * token, then loadData fetches VOD groups, live channels and version info in parallel. Each
 * callback fills its store and nudges whichever page already exists. Tab switches hide the current
 * page and show or add the chosen one, each page created once. Static handlers and Favorites let
 * adapters and pages reach the activity without holding a reference to it.
 */
package org.bitspark.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.connect.bin.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Consumer;

import org.bitspark.android.beans.AuthInfo;
import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.beans.Group;
import org.bitspark.android.beans.GroupBeanModel;

import app.pager.EpgFragment;
import app.pager.HomeFragment;
import app.pager.UpdateFragment;
import app.pager.UserPagerFragment;
import app.pager.VodFragment;
import data.UrlBuilder;
import player.PlayerStandIn;
import prefs.PreferenceStore;
import store.ChannelStore;
import store.SessionHolder;
import store.UpdateStore;

public class Spark extends FragmentActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Routes messages from other classes to handle on the main thread. It is static and replaced
     * on every onCreate.
     */
    public static Handler handler;
    /**
     * Acts only on message 105, which refocuses the VOD group row for the orientation in use.
     */
    public static Handler mainHandler;
    /**
     * Static; its state lives in PreferenceStore, not in the object.
     */
    public static Favorites favorites = new Favorites();
    public static boolean accessUnlocked = false;
    public static boolean focusLocked = false;

    public RadioButton homeTab, groupTab, tagTab, menuTab;
    public HomeFragment homeFragment;
    public EpgFragment epgFragment;
    public VodFragment vodFragment;
    public UserPagerFragment userFragment;
    public UpdateFragment updateFragment;
    public Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spark);
        // Must exist before the login message is sent at the end of onCreate.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handle(msg);
            }
        };
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 105 && vodFragment != null) {
                    (vodFragment.useHorizontal ? vodFragment.groupL1View : vodFragment.groupL1VerticalView).requestFocus();
                }
            }
        };
        homeTab = findViewById(R.id.homeTab);
        groupTab = findViewById(R.id.groupTab);
        tagTab = findViewById(R.id.tagTab);
        menuTab = findViewById(R.id.menuTab);
        for (RadioButton tab : new RadioButton[]{homeTab, groupTab, tagTab, menuTab}) {
            tab.setOnCheckedChangeListener(this);
        }
        // Checking the tab fires onCheckedChanged, which creates and attaches the home page at
        // once. That page therefore exists before the asynchronous login calls homeFragment.
        homeTab.setChecked(true);
        // Mode 1 logs in with the stored username and password (message 13). Any other mode,
        // including the default 0, logs in by device (message 9).
        handler.sendEmptyMessage(PreferenceStore.getInt(Constants.LOGIN_MODE, 0) == 1 ? 13 : 9);
    }

    public void handle(Message msg) {
        switch (msg.what) {
            case 9:
                // Records device mode 2 before the request goes out.
                PreferenceStore.putInt(Constants.LOGIN_MODE, 2);
                // The device's ANDROID_ID serves as its login identity.
                login("device=" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                break;
            case 13:
                // Missing credentials are sent as empty strings.
                login("user=" + PreferenceStore.getString(Constants.USERNAME, "")
                        + "&password=" + PreferenceStore.getString(Constants.PASSWORD, ""));
                break;
            case 80:
                // Passes the message's Bundle on to the player.
                PlayerStandIn.play(this, msg.getData());
                break;
            case 111:
                // Simulates a centre press on the home banner.
                homeFragment.onKey(homeFragment.banner, KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
                break;
            case 130: {
                groupTab.setChecked(true);
                // arg1 is a live group id. For example, group 4 whose first channel has id 101
                // selects the list row holding channel 101. The tab switches even when the group
                // is unknown or empty.
                Group group = ChannelStore.groups == null ? null : ChannelStore.groups.get(msg.arg1);
                if (group == null || group.channnels == null || group.channnels.isEmpty()) break;
                for (int n = 0; n < ChannelStore.channels.size(); n++) {
                    if (ChannelStore.channels.get(n).getId() == group.channnels.get(0).getId()) {
                        epgFragment.selectChannel(n);
                        // This break ends only the search loop, not the switch case.
                        break;
                    }
                }
                break;
            }
            case 131: {
                tagTab.setChecked(true);
                int tag = msg.arg1;
                // Posted so that focusChannel runs after the tab change; checking the tab has
                // already created vodFragment.
                handler.post(() -> vodFragment.focusChannel(tag));
                break;
            }
        }
    }

    // The tab's page is created the first time the tab is checked.
    @Override
    public void onCheckedChanged(CompoundButton tab, boolean checked) {
        // The listener also fires for the tab that just became unchecked, and that call is
        // ignored.
        if (!checked) return;
        boolean created = false;
        Fragment page;
        if (tab == homeTab) {
            if (homeFragment == null) homeFragment = new HomeFragment();
            page = homeFragment;
        } else if (tab == groupTab) {
            if (epgFragment == null) epgFragment = new EpgFragment();
            page = epgFragment;
        } else if (tab == tagTab) {
            // Remembers whether this switch created the VOD page, so it can be told about groups
            // loaded earlier.
            created = vodFragment == null;
            if (created) vodFragment = new VodFragment();
            page = vodFragment;
        } else {
            if (userFragment == null) userFragment = new UserPagerFragment();
            page = userFragment;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) transaction.hide(currentFragment);
        // Hidden pages keep their views and state; show brings one back without recreating it.
        if (page.isAdded()) transaction.show(page);
        else transaction.add(R.id.content, page);
        // commitNow attaches the page synchronously, before message 1 below can reach it.
        transaction.commitNow();
        currentFragment = page;
        // Message 1 tells the VOD page the groups are ready. If they arrive later, loadData sends
        // it instead, so the page gets it in either order.
        if (created && SessionHolder.groups != null) VodFragment.uiHandler.sendEmptyMessage(1);
    }

    // Logs in with the given query; an answer that carries the account starts the session.
    public void login(String query) {
        // Built without UrlBuilder.build, so no token or keyword is appended to the login URL.
        request(UrlBuilder.baseUrl(UrlBuilder.Host.MAIN) + "login?" + query, body -> {
            JSONObject answer = body == null ? null : JSON.parseObject(body);
            // Stores -1 when there is no answer, otherwise the server's code.
            PreferenceStore.putInt(Constants.LOGIN_RESULT, answer == null ? -1 : answer.getIntValue("code"));
            // An answer without auth counts as a failed login; the error is shown only if the
            // login page's views exist.
            if (answer == null || !answer.containsKey("auth")) {
                if (userFragment != null && userFragment.loginFragment.errorText != null) {
                    userFragment.loginFragment.showLoginError();
                }
                return;
            }
            SessionHolder.authInfo = answer.getObject("auth", AuthInfo.class);
            // Stored before loadData, because each data URL is built by UrlBuilder.build, which
            // appends the token.
            SessionHolder.values.put(SessionHolder.Key.TOKEN, answer.getString("token"));
            SessionHolder.values.put(SessionHolder.Key.EVENTS_URL, UrlBuilder.build(answer.getString("events")));
            // Server time minus local time; a server 1000 ms ahead gives an offset of +1000.
            PreferenceStore.clockOffset = answer.getLongValue("time") - System.currentTimeMillis();
            loadData();
            // homeFragment is non-null here, because onCreate checked the home tab.
            homeFragment.loadEvents();
            homeFragment.hideLoading();
            if (userFragment != null && userFragment.pager != null) {
                userFragment.pager.setCurrentItem(Constants.PAGE_INDEXES[1]);
                userFragment.successFragment.refreshAccountInfo();
                userFragment.successFragment.setLogoutVisible(true);
            }
        });
    }

    // Loads the VOD groups, the live channels and the version after a login.
    public void loadData() {
        // The three requests are independent and may arrive in any order, so each callback touches
        // only its own store.
        String base = UrlBuilder.baseUrl(UrlBuilder.Host.MAIN);
        request(UrlBuilder.build(base + "groups"), body -> {
            if (body == null) return;
            SessionHolder.groupModels = JSON.parseArray(body, GroupBeanModel.class);
            // A synthetic Popular entry with group_id -10 and no items is placed at index 0, ahead
            // of the server's groups.
            GroupBeanModel first = new GroupBeanModel();
            first.group_id = -10;
            first.name = getString(R.string.Popular);
            first.items = new ArrayList<>();
            SessionHolder.topGroups = new ArrayList<>();
            SessionHolder.topGroups.add(first);
            SessionHolder.topGroups.addAll(SessionHolder.groupModels);
            // Holds only the two synthetic groups, Popular (-10) and Favorites (-5), which
            // GroupAdapter lists in key order.
            SparseArray<Group> groups = new SparseArray<>();
            groups.put(-10, newGroup(-10, R.string.Popular));
            groups.put(-5, newGroup(-5, R.string.Favorites));
            SessionHolder.groups = groups;
            // A null uiHandler means the VOD page has not been created yet; it receives message 1
            // when its tab is first checked.
            if (VodFragment.uiHandler != null) VodFragment.uiHandler.sendEmptyMessage(1);
        });
        request(UrlBuilder.build(base + "live"), body -> {
            if (body == null) return;
            // LinkedHashMap keeps the server's order, and channels are flattened in that same
            // order, so list positions follow the groups.
            ChannelStore.groups = new LinkedHashMap<>();
            ChannelStore.channels = new ArrayList<>();
            for (Group group : JSON.parseArray(body, Group.class)) {
                ChannelStore.groups.put(group.id, group);
                // A channel listed in two groups appears twice in channels.
                ChannelStore.channels.addAll(group.channnels);
            }
            if (epgFragment != null && epgFragment.channelAdapter != null) {
                epgFragment.channelAdapter.notifyDataSetChanged();
            }
        });
        request(UrlBuilder.build(base + "version"), body -> {
            if (body == null) return;
            UpdateStore.versionInfo = JSON.parseObject(body, UpdateStore.VersionInfo.class);
            // An update is offered only for a newer release and only once per activity.
            if (UpdateStore.versionInfo.release.versionCode > AppConfig.versionCode && updateFragment == null) {
                updateFragment = new UpdateFragment();
                // Adds the view-less page by tag; allowing state loss lets it go in even after the
                // activity has saved its state.
                getSupportFragmentManager().beginTransaction().add(updateFragment, "update").commitNowAllowingStateLoss();
            }
        });
    }

    /**
     * Only id and name are set; the group's other fields keep their defaults.
     */
    public Group newGroup(int id, int name) {
        Group group = new Group();
        group.id = id;
        group.name = getString(name);
        return group;
    }

    // GETs the url; the body reaches onBody on the main thread, or null when the request failed.
    public void request(String url, Consumer<String> onBody) {
        // Every request carries AppConfig.headerValue as its User-Agent.
        OkGo.<String>get(url).headers("User-Agent", AppConfig.headerValue).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                onBody.accept(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                // Errors collapse to null with no status or message, so every caller checks for
                // null first.
                onBody.accept(null);
            }
        });
    }

    // Ends the session and turns the user pager to the login page.
    public void logout() {
        // Clearing values drops the token and the keyword, so later URLs carry neither.
        SessionHolder.authInfo = null;
        SessionHolder.values.clear();
        // Mode 0 makes the next start use device login.
        PreferenceStore.putInt(Constants.LOGIN_MODE, 0);
        // A value distinct from the -1 written when a login gets no answer.
        PreferenceStore.putInt(Constants.LOGIN_RESULT, -65535);
        if (userFragment != null && userFragment.pager != null) {
            userFragment.successFragment.setLogoutVisible(false);
            userFragment.pager.setCurrentItem(Constants.PAGE_INDEXES[0]);
        }
    }

    public static void showToast(int id) {
        Toast.makeText(SpkApplication.getAppContext(), id, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text, int duration) {
        Toast.makeText(SpkApplication.getAppContext(), text, duration).show();
    }

    // The favourite VOD items, kept in PreferenceStore across restarts.
    public static class Favorites {
        /**
         * The preference key under which the whole list is stored as one JSON array.
         */
        public static final String KEY = "favorites";

        public List<ChannelBean> getAll() {
            // Parses a fresh list on every call; with nothing stored, the "[]" default gives an
            // empty list.
            return JSON.parseArray(PreferenceStore.getString(KEY, "[]"), ChannelBean.class);
        }

        public void add(ChannelBean channel) {
            List<ChannelBean> all = getAll();
            // Not checked for duplicates; ChannelAdapter calls remove first, so a long press
            // toggles the item.
            all.add(channel);
            PreferenceStore.putString(KEY, JSON.toJSONString(all));
        }

        public boolean remove(ChannelBean channel) {
            List<ChannelBean> all = getAll();
            // Matches by id, so every copy is removed; the list is written back even when nothing
            // matched.
            boolean removed = all.removeIf(c -> c.getId() == channel.getId());
            PreferenceStore.putString(KEY, JSON.toJSONString(all));
            return removed;
        }
    }
}
