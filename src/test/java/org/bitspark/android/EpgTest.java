/*
 * Robolectric tests of the programme-guide page. Each test starts the app logged in, waits for the
 * channel list, switches to the group tab and then drives the EpgFragment's channel list, guide
 * list and search field directly. The tests check adapter counts, row backgrounds, dialogs and
 * player state. Helpers choose a channel and wait until the guide adapter reflects it, or press
 * DPAD down and report which drawable the selected row received.
 */
package org.bitspark.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;

import com.connect.bin.R;

import org.bitspark.android.beans.EpgBeans;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import adapters.EpgListAdapter;
import app.pager.EpgFragment;
import store.ChannelStore;

public class EpgTest extends SparkTestBase {
    EpgFragment page;

    @Before
    public void openGroupTab() {
        // Clearing both statics first makes the await below wait for this run's load, so it cannot
        // pass on data left by an earlier test.
        ChannelStore.channels = null;
        EpgListAdapter.playingId = null;
        Spark spark = start("alice@spark", "secret1");
        await(() -> ChannelStore.channels != null);
        // Checking the group tab is what brings up the EPG page; the fragment is read from spark
        // only after that.
        spark.groupTab.setChecked(true);
        page = spark.epgFragment;
    }

    private void choose(int channel) {
        page.channelListView.performItemClick(null, channel, 0);
        // The wait ends only when the guide adapter's channelId equals the id of the channel at
        // that position, so an adapter left over from an earlier choice does not count.
        await(() -> page.epgAdapter != null && page.epgAdapter.channelId == ChannelStore.channels.get(channel).getId());
    }

    @Test
    public void choosingChannelLoadsItsGuide() {
        // There are four channels, and channel 1's guide has two groups with five programmes in
        // the second.
        assertEquals(4, page.channelListView.getAdapter().getCount());
        choose(1);
        assertEquals(2, page.epgAdapter.getGroupCount());
        assertEquals(5, page.epgAdapter.getChildrenCount(1));
        // Message 130 with arg1 2, posted to the shared handler, must leave the guide showing
        // channel id 21.
        Spark.handler.obtainMessage(130, 2, 0).sendToTarget();
        await(() -> page.epgAdapter.channelId == 21);
    }

    private int moveDown(AbsListView list) {
        list.requestFocus();
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // The always-true await is used only for the single wait it performs before the background
        // is read.
        await(() -> true);
        // Returns the resource id that the selected row's background was created from, so callers
        // can compare it with R.drawable.epg_focus_bg.
        return shadowOf(page.selectedView.getBackground()).getCreatedFromResId();
    }

    @Test
    public void movingMarksSelectedRowUnlessSkipped() {
        choose(0);
        moveDown(page.channelListView);
        // With the flag set, the next move must not apply the focus background, and the flag must
        // be cleared by it, so the guide-list move afterwards gets the background again.
        page.skipFocusBackground = true;
        assertNotEquals(R.drawable.epg_focus_bg, moveDown(page.channelListView));
        assertFalse(page.skipFocusBackground);
        assertEquals(R.drawable.epg_focus_bg, moveDown(page.epgListView));
    }

    private View row(int child) {
        // Builds group 0's child with no view to reuse, so each call yields a fresh view that
        // reflects the adapter's current state.
        return page.epgAdapter.getChildView(0, child, false, null, page.epgListView);
    }

    // The player Bundle's keys are hidden (all ""), so its content is not checked.
    @Test
    public void clickingProgrammeWithUrlPlaysIt() {
        choose(0);
        // The flat positions count group 0's header as position 0, so child 2 sits at 3 and child
        // 0 at 1.
        page.epgListView.performItemClick(row(2), 3, 2);
        await(() -> true);
        // Clicking the third programme opens no dialog. Clicking the first opens one, colours its
        // row item_playing and sets the player state to ACTIVE.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        page.epgListView.performItemClick(row(0), 1, 0);
        await(() -> true);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(R.color.item_playing, shadowOf(row(0).getBackground()).getCreatedFromResId());
        assertEquals(Constants.PlayerState.ACTIVE, page.playerState);
    }

    @Test
    public void menuFocusWithTextSearchesGuide() {
        choose(0);
        // Focusing the menu item with empty input leaves the full guide in place: five programmes
        // in group 0.
        page.menuItem.requestFocus();
        assertEquals(5, page.epgAdapter.getChildrenCount(0));
        page.channelListView.requestFocus();
        // The text is typed while focus is elsewhere. Moving focus back to the menu item runs the
        // search, which leaves one match in group 1 and puts the matching programme first in group
        // 0.
        page.inputText.setText("film");
        page.menuItem.requestFocus();
        assertEquals(2, page.epgAdapter.getGroupCount());
        assertEquals(1, page.epgAdapter.getChildrenCount(1));
        assertEquals("20:00 Evening film", ((EpgBeans.EpgBean) page.epgAdapter.getChild(0, 0)).getName());
    }
}
