/*
 * Drives the home page: a banner of events loaded from a URL held in the session, the user's name
 * and account expiry, and D-pad handling that pages the banner or sends the user to the group or
 * tag tab of the Spark activity. loadEvents installs an image adapter and a page listener that
 * keeps currentEvent in step with the banner. The Enter key reads currentEvent, resolves its tag
 * through getTagName and posts a delayed message to Spark.handler. rootView and banner are set in
 * onCreateView, and refreshUserInfo and hideLoading do nothing before it has run.
 */
package app.pager;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.connect.bin.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mars.xlog.Log;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnPageChangeListener;
import com.youth.banner.util.BannerUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bitspark.android.AppConfig;
import org.bitspark.android.Config;
import org.bitspark.android.Constants;
import org.bitspark.android.Spark;
import org.bitspark.android.SpkApplication;
import org.bitspark.android.beans.AuthInfo;
import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.beans.EventBean;
import org.bitspark.android.beans.Group;

import imageload.ImageLoader;
import imageload.ImageRequest;
import imageoption.Placeholder;
import prefs.PreferenceStore;
import store.ChannelStore;
import store.ItemStore;
import store.SessionHolder;
import strings.StringResolver;
import util.IOUtils;

public class HomeFragment extends BaseFragment implements View.OnKeyListener, View.OnClickListener, View.OnFocusChangeListener {

    public static final String TAG = StringResolver.decode("");

    /**
     * Set in onCreateView; hideLoading and refreshUserInfo return early while it is still null.
     */
    public View rootView;
    public Banner banner;
    /**
     * Event of the page last reported by the scroll listener in loadEvents, read by the Enter key
     * handler; it stays null until the first scroll callback.
     */
    public EventBean currentEvent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no container layout params are applied to the root view.
        rootView = inflater.inflate(R.layout.fragment_home, null);
        banner = rootView.findViewById(R.id.banner);
        ArrayList<EventBean> data = new ArrayList<>();
        // The banner starts with an empty adapter; loadEvents replaces it once events arrive.
        banner.setAdapter(new BannerAdapter(this, data));
        // Runs after rootView is assigned, because refreshUserInfo returns early while it is null.
        refreshUserInfo();
        banner.setOnClickListener(this);
        banner.setOnKeyListener(this);
        banner.setOnFocusChangeListener(this);
        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public void loadEvents() {
        Log.i(TAG, StringResolver.decode(""));
        refreshUserInfo();
        // With no events URL in the session, no request is made and the banner keeps its current
        // adapter.
        String url = SessionHolder.getValue(SessionHolder.Key.EVENTS_URL);
        if (url == null || url.isEmpty()) {
            return;
        }
        // The request is tagged with this fragment and bypasses OkGo's cache, so each call fetches
        // fresh data.
        OkGo.<String>get(url)
                .removeHeader(StringResolver.decode(""))
                .headers(StringResolver.decode(""), AppConfig.headerValue)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.i(StringResolver.decode(""), StringResolver.decode("") + response.body());
                        List<EventBean> dataBeans = null;

                        try {
                            // A parse failure is only logged; dataBeans stays null and the empty
                            // check below ends the callback without touching the banner.
                            dataBeans = JSON.parseArray(response.body(), EventBean.class);
                        } catch (Exception ex) {
                            Log.i(StringResolver.decode(""), ex.toString());
                        }

                        if (dataBeans == null || dataBeans.isEmpty()) {
                            // error: 列表为空
                            return;
                        }

                        Log.i(StringResolver.decode(""), StringResolver.decode("") + dataBeans);
                        // Each page loads its event image with the default placeholder shown while
                        // loading.
                        banner.setAdapter(new BannerImageAdapter<EventBean>(dataBeans) {
                            @Override
                            public void onBindView(BannerImageHolder holder, EventBean data, int position, int size) {
                                ImageRequest requestBuilder = ImageLoader.with(SpkApplication.getAppContext()).load(data.image);
                                requestBuilder.placeholder = Placeholder.DEFAULT;
                                requestBuilder.into(holder.imageView);
                            }
                        });

                        // An effectively final copy of the list, so the listener below can capture
                        // it.
                        List<EventBean> eventList = dataBeans;

                        banner.addOnPageChangeListener(new OnPageChangeListener() {
                            // Each scroll callback sets currentEvent from the list at the given
                            // position and writes its title into home_banner_title; the null
                            // checks cover a missing root view or a layout without that view.
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                //标题
                                currentEvent = eventList.get(position);
                                StringResolver.decode("");
                                StringResolver.decode("");

                                String title = currentEvent.title;
                                if (rootView == null) {
                                    return;
                                }
                                TextView viewById = rootView.findViewById(R.id.home_banner_title);
                                if (viewById == null) {
                                    return;
                                }

                                viewById.setText(currentEvent.title);
                            }

                            @Override
                            public void onPageSelected(int position) {
                                StringResolver.decode("");
                                StringResolver.decode("");
                                String title = eventList.get(position).title;

                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });

                        // The indicator view comes from the fragment layout; its width, colours
                        // and height are set before start() begins the automatic paging.
                        RectangleIndicator indicator = rootView.findViewById(R.id.indicator);
                        banner.setIndicator(indicator, false);
                        // 设置指示器宽度
                        banner.setIndicatorWidth(10, 100);
                        // 设置指示器未选中颜色
                        banner.setIndicatorNormalColorRes(R.color.home_banner_indicator_normal);
                        // 设置指示器选中颜色
                        banner.setIndicatorSelectedColorRes(R.color.home_banner_indicator_selected);
                        // 设置指示器高度
                        banner.setIndicatorHeight(10);

                        // 手动调用 start() 来启动轮播图
                        banner.start();
                    }

                    @Override
                    public void onError(Response<String> response) {
                    }
                });
    }

    // 隐藏加载中界面
    public void hideLoading() {
        // There is nothing to hide before onCreateView has run.
        if (rootView == null) {
            return;
        }

        View textView = rootView.findViewById(R.id.home_loading_text);
        textView.setVisibility(View.GONE);

        // The banner can take focus from here on, which the key handler needs, because key events
        // reach only the focused view.
        banner.setFocusable(true);
        banner.setFocusableInTouchMode(true);

    }

    /**
     * Resolves an event tag to a display name. GROUP looks for the tag as a key in
     * ChannelStore.groups, and CHANNEL asks SessionHolder.findTag and returns the tag's init name.
     * Tag 0, no match or any other type gives null, which onKey treats as having no destination.
     */
    public final String getTagName(int tag, Constants.TagType type) {
        if (tag == 0) {
            return null;
        }
        if (type == Constants.TagType.GROUP && ChannelStore.groups != null) {
            // A linear scan over the map entries for the key equal to tag.
            for (Map.Entry<Integer, Group> entry : ChannelStore.groups.entrySet()) {
                if (entry.getKey().intValue() == tag) {
                    return entry.getValue().name;
                }
            }
        }

        if (type == Constants.TagType.CHANNEL) {
            ChannelBean.TagsBean channelTag = SessionHolder.findTag(tag);
            if (channelTag != null) {
                return channelTag.getName().getInit();
            }
        }
        return null;
    }

    public final void refreshUserInfo() {
        if (rootView == null) {
            return;
        }

        AuthInfo info = SessionHolder.authInfo;
        if (info == null || info.user == null) {
            return;
        }
        TextView usernameText = rootView.findViewById(R.id.home_username);
        if (SessionHolder.authInfo.user.user_name != null) {
            // Login mode 2 shows a fixed label instead of the account name. Otherwise the name is
            // shown with Config.accountSuffix removed: an account followed by that suffix shows
            // only the account, and replace removes every occurrence, not just the last.
            if (PreferenceStore.getInt(Constants.LOGIN_MODE, 0) == 2) {
                usernameText.setText(StringResolver.decode(""));
            } else {
                usernameText.setText(SessionHolder.authInfo.user.user_name.replace(Config.accountSuffix, ""));
            }
        }


        TextView expire = rootView.findViewById(R.id.home_expire);
        // An EndTime above 0 is formatted as a date, with SimpleDateFormat reading the Long as
        // milliseconds since the epoch; 0 or less shows the nolimit string.
        if (SessionHolder.authInfo.user.EndTime > 0) {
            String expireText = new SimpleDateFormat(StringResolver.decode(""), Locale.getDefault())
                    .format(Long.valueOf(SessionHolder.authInfo.user.EndTime));
            expire.setText(expireText);
        } else {
            String nolimit = getResources().getString(R.string.nolimit);
            expire.setText(nolimit);
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // A click on the banner posts message 111 to Spark.handler.
        if (i == banner.getId()) {
            Spark.handler.sendEmptyMessage(111);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        v.getId();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the first key-down of a press is handled; repeats and key-ups return false and pass
        // on to other handlers.
        boolean isPress = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;

        if (!isPress) {
            return false;
        }

        // 按键处理
        if (v.getId() == banner.getId()) {
            // itemCount is the adapter's count and getRealCount the number of events; with no
            // events, left and right do nothing and the indicator check below ends the call.
            int itemCount = banner.getItemCount();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    if (banner.getRealCount() == 0) {
                        break;
                    }
                    int currentItem = banner.getCurrentItem();
                    // Moving left from item 1 gives 0, which returns focus to the home tab and
                    // restarts auto-loop instead of paging. For example, with itemCount 5, current
                    // item 3 gives 2 and the banner scrolls there.
                    int i = (currentItem - 1) % itemCount;
                    if (i == 0) {
                        if (getActivity() != null) {
                            ((Spark) getActivity()).homeTab.requestFocus();
                        }
                        if (banner != null) {
                            banner.isAutoLoop(true);
                            banner.start();
                        }
                        return true;
                    }
                    // A result at the last index, reached only when the current item equals
                    // itemCount, is replaced by item 1.
                    if (i == itemCount - 1) {
                        i = 1;
                    }
                    banner.setCurrentItem(i, true);
                }
                break;
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    if (banner.getRealCount() == 0) {
                        break;
                    }
                    int currentItem = banner.getCurrentItem();
                    // With itemCount 5, current item 3 gives 4, which equals itemCount - 1, so the
                    // press is ignored and the banner stays put; current item 2 gives 3 and the
                    // banner scrolls.
                    int i = (currentItem + 1) % itemCount;
                    if (i == itemCount - 1) {
                        break;
                    }
                    banner.setCurrentItem(i, true);
                }
                break;
                // Up is consumed, so focus does not move off the banner.
                case KeyEvent.KEYCODE_DPAD_UP:
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER: {
                    EventBean event2 = currentEvent;
                    // Without a current event, or with tag 0, the press is consumed and nothing
                    // happens.
                    if (event2 == null || event2.tag == 0) {
                        return true;
                    }
                    Spark activity = (Spark) getActivity();
                    if (activity == null) {
                        return true;
                    }

                    // A group match takes precedence over a channel tag match. A group goes to the
                    // group tab with message 130 after 100 ms, and a channel tag goes to the tag
                    // tab with message 131 after 200 ms; each message carries the tag in arg1.
                    String str = getTagName(event2.tag, Constants.TagType.GROUP);
                    if (str != null) {

                        activity.homeTab.setBackgroundResource(R.mipmap.home_off_bg);
                        activity.groupTab.requestFocus();

                        Message message = new Message();
                        message.what = 130;
                        message.arg1 = event2.tag;
                        Spark.handler.sendMessageDelayed(message, 100);
                        return true;

                    }

                    str = getTagName(event2.tag, Constants.TagType.CHANNEL);
                    if (str != null) {
                        activity.homeTab.setBackgroundResource(R.mipmap.home_off_bg);
                        activity.tagTab.requestFocus();

                        Message message = new Message();
                        message.what = 131;
                        message.arg1 = event2.tag;
                        Spark.handler.sendMessageDelayed(message, 200);
                    }
                    return true;
                }
                // Back does the same as moving left off the first item: focus returns to the home
                // tab and auto-loop restarts.
                case KeyEvent.KEYCODE_BACK:
                    if (getActivity() != null) {
                        ((Spark) getActivity()).homeTab.requestFocus();
                    }
                    if (banner != null) {
                        banner.isAutoLoop(true);
                        banner.start();
                    }
                    return true;

                default:
                    return false;
            }

            // After a left or right press the indicator is updated, unless there is at most one
            // event or no indicator; getRealPosition maps the adapter position to an event index.
            if (banner.getRealCount() <= 1 || banner.getIndicator() == null) {
                return true;
            }
            int realPosition = BannerUtils.getRealPosition(banner.isInfiniteLoop(), banner.getCurrentItem(), banner.getRealCount());
            banner.getIndicator().onPageSelected(realPosition);
        }


        // Key-downs on any view other than the banner are consumed as well.
        return true;
    }

    /**
     * Builds a string from the characters of IOUtils.UA at the listed positions, in list order.
     * With an empty list the result is empty, and any position at or past UA's length throws
     * StringIndexOutOfBoundsException.
     */
    public static String decodeText1() {
        String source = IOUtils.UA;
        int[] indexes = new int[]{};
        int length = indexes.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(source.charAt(indexes[i]));
        }
        return sb.toString();
    }

    /**
     * Returns the element of ItemStore.list1 at index, or null when index is at or past the end of
     * the list.
     */
    public static String getItemValue(int index) {
        List<String> list = ItemStore.list1;
        if (index < list.size()) {
            return list.get(index);
        }
        return null;
    }

    /**
     * Requires SessionHolder.authInfo and its user to be set; unlike refreshUserInfo, it formats
     * EndTime without checking that it is above 0.
     */
    public static String formatExpireTime() {
        SimpleDateFormat sdf = new SimpleDateFormat(StringResolver.decode(""), Locale.getDefault());
        return sdf.format(Long.valueOf(SessionHolder.authInfo.user.EndTime));
    }

    /**
     * Same scheme as decodeText1 with three positions, so the result has three characters and UA
     * must be at least 63 characters long.
     */
    public static String decodeText2() {
        String source = IOUtils.UA;
        int[] indexes = new int[]{23,49,62};
        int length = indexes.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(source.charAt(indexes[i]));
        }
        return sb.toString();
    }

    /**
     * Same scheme as decodeText1; with no positions it returns an empty string.
     */
    public static String decodeText3() {
        String source = IOUtils.UA;
        int[] indexes = new int[]{};
        int length = indexes.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(source.charAt(indexes[i]));
        }
        return sb.toString();
    }

    /**
     * Same scheme as decodeText1; with no positions it returns an empty string.
     */
    public static String decodeText4() {
        String source = IOUtils.UA;
        int[] indexes = new int[]{};
        int length = indexes.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(source.charAt(indexes[i]));
        }
        return sb.toString();
    }

    /**
     * Same scheme as decodeText1; with no positions it returns an empty string.
     */
    public static String decodeText5() {
        String source = IOUtils.UA;
        int[] indexes = new int[]{};
        int length = indexes.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(source.charAt(indexes[i]));
        }
        return sb.toString();
    }

    /**
     * Same scheme as decodeText1; with no positions it returns an empty string.
     */
    public static String decodeText6() {
        String source = IOUtils.UA;
        int[] indexes = new int[]{};
        int length = indexes.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(source.charAt(indexes[i]));
        }
        return sb.toString();
    }

}
