/*
 * Robolectric tests of the home page. The app starts without credentials, and home() waits for
 * three banner events and both group maps. The tests check the username and expiry texts, banner
 * images, failed event loads, and where a banner click or key leads for a given event tag. press()
 * plants an EventBean with the chosen tag before the click or key, then idles the main looper for
 * one second so the resulting navigation completes.
 */
package org.bitspark.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.TextView;

import com.connect.bin.R;
import com.youth.banner.holder.BannerImageHolder;

import java.time.Duration;

import org.bitspark.android.beans.EventBean;
import org.junit.Before;
import org.junit.Test;

import adapter.ChannelAdapter;
import adapter.GroupAdapter;
import adapters.ChannelListAdapter;
import app.pager.HomeFragment;
import app.pager.VodFragment;
import data.UrlBuilder;
import imageoption.Placeholder;
import prefs.PreferenceStore;
import store.ChannelStore;
import store.SessionHolder;

public class HomeTest extends SparkTestBase {
    Spark spark;

    @Before
    public void resetLive() {
        // Nulling the groups makes home() wait for a fresh load. Resetting selectedPosition to 0
        // ensures the banner-click test reads a position set during this run.
        ChannelStore.groups = null;
        ChannelListAdapter.selectedPosition = 0;
    }

    HomeFragment home() {
        spark = start(null, null);
        // All three conditions are needed because the banner tests navigate into both group maps,
        // not just the banner.
        await(() -> spark.homeFragment.banner.getRealCount() == 3 && ChannelStore.groups != null && SessionHolder.groups != null);
        return spark.homeFragment;
    }

    String text(int id) {
        return ((TextView) spark.findViewById(id)).getText().toString();
    }

    // Sets the banner's event, then clicks the banner (code 0) or presses the key.
    void press(int tag, int code) {
        HomeFragment home = spark.homeFragment;
        home.currentEvent = new EventBean();
        home.currentEvent.tag = tag;
        // Code 0, KEYCODE_UNKNOWN on Android, is never sent as a key here; it stands for a click
        // instead.
        if (code == 0) home.banner.performClick();
        else home.onKey(home.banner, code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void homeShowsUserAndExpiry() {
        spark = start(null, null);
        // Without a login the username is empty and the expiry shows the nolimit string. After
        // storing mode 1 and credentials and sending message 13, as LoginTest's login helper does,
        // the username shows the account name and the expiry goes empty.
        assertEquals("", text(R.id.home_username));
        assertEquals(spark.getString(R.string.nolimit), text(R.id.home_expire));
        PreferenceStore.putInt(Constants.LOGIN_MODE, 1);
        PreferenceStore.putString(Constants.USERNAME, "alice@spark");
        PreferenceStore.putString(Constants.PASSWORD, "secret1");
        Spark.handler.sendEmptyMessage(13);
        await(() -> text(R.id.home_username).equals("alice"));
        assertEquals("", text(R.id.home_expire));
    }

    @Test
    public void eventsFillTheBanner() {
        HomeFragment home = home();
        assertEquals("Sports tonight", text(R.id.home_banner_title));
        var adapter = home.banner.getAdapter();
        BannerImageHolder holder = (BannerImageHolder) adapter.createViewHolder(home.banner, 0);
        // Binding position 2 must tag the image view with the third event's image path while its
        // drawable is still the default placeholder.
        adapter.bindViewHolder(holder, 2);
        assertTrue(holder.imageView.getTag().toString().endsWith("/images/green.png"));
        assertEquals(Placeholder.DEFAULT, shadowOf(holder.imageView.getDrawable()).getCreatedFromResId());
    }

    // 403, an empty list and a body that is no JSON.
    @Test
    public void refusedEmptyOrBrokenEventsKeepTheBanner() throws Exception {
        HomeFragment home = home();
        Object adapter = home.banner.getAdapter();
        // The three URLs give, in the order of the comment above, a refused request, an empty list
        // and a body that is not JSON. drain() lets each load finish, and the banner must keep the
        // very same adapter object each time.
        for (String url : new String[]{UrlBuilder.base + "events", UrlBuilder.build(UrlBuilder.base + "-20?keyword=none"), UrlBuilder.base + "images/red.png"}) {
            SessionHolder.values.put(SessionHolder.Key.EVENTS_URL, url);
            home.loadEvents();
            drain();
            assertSame(adapter, home.banner.getAdapter());
        }
    }

    @Test
    public void bannerClickOpensTheEventsLiveGroup() {
        home();
        // Tag 2 must switch to the group tab and select the channel whose id is 21.
        press(2, 0);
        assertTrue(spark.groupTab.isChecked());
        assertEquals(21, ChannelStore.channels.get(ChannelListAdapter.selectedPosition).getId());
    }

    @Test
    public void bannerKeys() {
        HomeFragment home = home();
        // DPAD_CENTER with tag 0 keeps the home page current, and VOLUME_UP is not consumed, since
        // onKey returns false for it.
        press(0, KeyEvent.KEYCODE_DPAD_CENTER);
        assertSame(home, spark.currentFragment);
        assertFalse(home.onKey(home.banner, KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // ENTER with tag 102 opens the VOD page with tag 102 selected in whichever group list is
        // active, horizontal or vertical. The channel grid then fills with that tag's three items,
        // led by "Laugh Track".
        press(102, KeyEvent.KEYCODE_ENTER);
        VodFragment vod = spark.vodFragment;
        GroupAdapter tags = (GroupAdapter) (vod.useHorizontal ? vod.groupView : vod.groupVerticalView).getAdapter();
        assertEquals(102, (int) tags.groupIds[tags.selectedPosition]);
        await(() -> VodFragment.channelView.getAdapter() instanceof ChannelAdapter grid && grid.getItemCount() == 3
                && "Laugh Track".equals(grid.channels.get(0).getName().getInit()));
        assertSame(vod, spark.currentFragment);
        // BACK from the banner returns focus to the home tab.
        press(0, KeyEvent.KEYCODE_BACK);
        assertTrue(spark.homeTab.isFocused());
    }
}
