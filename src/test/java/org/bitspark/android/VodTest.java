/*
 * Robolectric tests of the VOD page. Each test starts Spark with the device login and opens the
 * page through vod(). Group lists, item lists and searches come from BackendServer, so counts such
 * as 3 for Popular or 1 for the search follow its data files. The page keeps much of its state in
 * static fields, which resetVod puts back before every test. Most steps end in shows, which waits
 * until the grid holds an exact number of items.
 */
package org.bitspark.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.bin.R;

import java.time.Duration;

import org.bitspark.android.keyboard.custom.MyKeyBoardView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import adapter.ChannelAdapter;
import adapter.GroupAdapter;
import app.pager.VodFragment;
import data.UrlBuilder;
import store.SessionHolder;

// A TV-sized screen, so the vertical row leaves room for the groups.
@Config(qualifiers = "w1280dp-h720dp")
public class VodTest extends SparkTestBase {

    @Before
    public void resetVod() {
        // These are static, so values left by a previous test would otherwise carry over.
        VodFragment.searchMode = false;
        VodFragment.restrictedWarnCount = 0;
        VodFragment.focusState = Navigation.Focus.DEFAULT;
        AppConfig.vodColumns = 5;
        AppConfig.restrictedHintMax = 3;
    }

    // Starts Spark, opens the VOD page and waits for its first list, Popular.
    private static VodFragment vod() {
        Spark spark = start(null, null);
        spark.tagTab.setChecked(true);
        shows(3);
        return spark.vodFragment;
    }

    private static void shows(int items) {
        // An adapter is required, so shows(0) waits for an empty list instead of passing before
        // any list is set.
        await(() -> VodFragment.channelView.getAdapter() != null && VodFragment.channelView.getAdapter().getItemCount() == items);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storedVerticalRowListsGroupsAndChoicesLoadTheirLists() {
        prefs.PreferenceStore.prefs().edit().putBoolean("", false).commit();
        VodFragment vod = vod();
        assertEquals(View.GONE, vod.l1Menu.getVisibility());
        RecyclerView row = vod.groupL1VerticalView;
        assertEquals(4, row.getAdapter().getItemCount());
        row.getChildAt(1).performClick();
        shows(2);
        vod.groupVerticalView.getChildAt(1).performClick();
        shows(3);
        row.getChildAt(0).performClick();
        idle();
        // Choosing the first row entry again gives groups -10 and -5; the server's /-10 route
        // lists the items marked popular.
        assertArrayEquals(new Integer[]{-10, -5}, ((GroupAdapter) vod.groupVerticalView.getAdapter()).groupIds);
    }

    @Test
    public void listComesInConfiguredColumnsThenFromTheCache() {
        AppConfig.vodColumns = 4;
        VodFragment vod = vod();
        assertEquals(4, vod.channelLayoutManager.getSpanCount());
        // Requests now go to port 1 instead of the server, so the 3 items can only come from a
        // cache.
        UrlBuilder.base = "http://127.0.0.1:1/";
        vod.groupView.getChildAt(0).performClick();
        idle();
        shows(3);
    }

    // Removing the focused favourite sends focus back to the Home tab; the VOD page stays shown.
    @Test
    public void longPressTogglesFavouritesKeptInPreferences() {
        VodFragment vod = vod();
        // The long press adds the first Popular item; the favourites group then lists it with id
        // 1.
        VodFragment.channelView.getChildAt(0).performLongClick();
        vod.groupView.getChildAt(1).performClick();
        shows(1);
        assertEquals(1, new Spark.Favorites().getAll().get(0).getId());
        VodFragment.channelView.getChildAt(0).requestFocus();
        // Focus is moved onto the item first, so the removal happens on the focused favourite.
        VodFragment.channelView.getChildAt(0).performLongClick();
        shows(0);
        Spark spark = (Spark) vod.getActivity();
        assertSame(vod, spark.currentFragment);
        vod.groupView.getChildAt(1).performClick();
        idle();
        assertEquals(View.VISIBLE, VodFragment.favoriteHint.getVisibility());
        spark.homeTab.performClick();
        assertSame(spark.homeFragment, spark.currentFragment);
    }

    @Test
    public void refreshOfOneGroupLoadsIt() {
        vod();
        // With group -5 gone from the session, message 1 must still end with 3 items shown.
        SessionHolder.groups.remove(-5);
        VodFragment.uiHandler.sendEmptyMessage(1);
        shows(3);
    }

    // A body that is no list leaves the grid empty, with no failure off the main thread.
    @Test
    public void brokenListLeavesTheGridEmpty() throws Exception {
        VodFragment vod = vod();
        ChannelAdapter old = vod.channelAdapter;
        // Message 3 with arg1 101 loads its list from a PNG, a body that does not parse as a list.
        VodFragment.uiHandler.sendMessage(VodFragment.uiHandler.obtainMessage(3, 101, 0, UrlBuilder.base + "images/red.png"));
        await(() -> vod.channelAdapter != old);
        assertNull(vod.channelAdapter.loadTask.get());
        shows(0);
    }

    @Test
    public void restrictedGroupHidesListAndWarnsAtMostMaxTimes() {
        AppConfig.restrictedHintMax = 1;
        VodFragment vod = vod();
        // There are two clicks on the restricted group, but with restrictedHintMax 1 only one
        // toast may appear.
        for (int n = 0; n < 2; n++) {
            vod.groupL1View.getChildAt(2).performClick();
            // Waits until both the grid and the loading bar are hidden before the next click.
            await(() -> VodFragment.channelView.getVisibility() == View.GONE && vod.loadingProgress.getVisibility() == View.GONE);
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(vod.getString(R.string.Click_Restricted_Group), ShadowToast.getTextOfLatestToast());
        assertTrue(vod.groupView.hasFocus());
        vod.groupL1View.getChildAt(3).performClick();
        shows(2);
        assertEquals(View.VISIBLE, VodFragment.channelView.getVisibility());
    }

    @Test
    public void searchKeyboardTypesKeywordThatFiltersTheList() {
        VodFragment vod = vod();
        // A leftover keyword, which opening the search must clear.
        SessionHolder.values.put(SessionHolder.Key.KEYWORD, "old");
        vod.searchButton.performClick();
        assertEquals(View.VISIBLE, vod.keyboardLayout.getVisibility());
        assertEquals(R.mipmap.search_return, shadowOf(vod.searchButton.getDrawable()).getCreatedFromResId());
        assertNull(SessionHolder.getValue(SessionHolder.Key.KEYWORD));
        // Each key is found by its character's index in MyKeyBoardView.KEYS; the server matches
        // the typed CAT without regard to case, so it finds Space Cats.
        for (char key : "CAT".toCharArray()) vod.keyboardView.getChildAt(MyKeyBoardView.KEYS.indexOf(key)).performClick();
        shows(1);
        assertEquals("Space Cats", ((ChannelAdapter) VodFragment.channelView.getAdapter()).channels.get(0).getName().getInit());
        // Backspace drops the last letter, and delete empties the whole field.
        vod.backspaceButton.performClick();
        assertEquals("CA", vod.searchEditText.getText().toString());
        vod.deleteButton.performClick();
        assertEquals("", vod.searchEditText.getText().toString());
        // A second press of the search button closes the keyboard.
        vod.searchButton.performClick();
        assertEquals(View.GONE, vod.keyboardLayout.getVisibility());
    }

    @Test
    public void focusChannelSelectsTagAndReturnFocusesFirstRow() {
        VodFragment vod = vod();
        // Message 131 with arg1 102 is expected to select group 102 under the second top-level
        // entry; idleFor advances the clock by 600 ms, so delayed steps run too.
        Spark.handler.sendMessage(Spark.handler.obtainMessage(131, 102, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, vod.groupL1Adapter.selectedPosition);
        GroupAdapter groups = (GroupAdapter) vod.groupView.getAdapter();
        assertEquals(102, (int) groups.groupIds[groups.selectedPosition]);
        assertTrue(vod.groupView.hasFocus());
        vod.focusFirstGroup();
        idle();
        assertTrue(vod.groupL1View.hasFocus());
    }
}
