/*
 * Handles a click on a programme row in one channel's EPG list. It marks the row selected and, if
 * the row's programme has a non-empty playback URL, posts a catch-up play request to
 * Spark.handler. It then refreshes the channel and EPG adapters to show what is playing. The
 * programme bean is read from the clicked view's tag and the channel id from its R.id.chid tag, so
 * the EPG adapter must set both on every child view.
 */
package app.pager;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.connect.bin.R;

import org.bitspark.android.Constants;
import org.bitspark.android.Spark;
import org.bitspark.android.beans.EpgBeans;

import adapters.ChannelListAdapter;
import adapters.EpgListAdapter;
import store.ChannelStore;
import strings.StringResolver;

public class EpgChildClickListener implements ExpandableListView.OnChildClickListener {
    public final EpgFragment owner;
    /**
     * Index into ChannelStore.channels of the channel whose programmes are listed; it supplies the
     * channel name in the play request.
     */
    public final int channelIndex;

    public EpgChildClickListener(EpgFragment fragment, int channelIndex) {
        this.owner = fragment;
        this.channelIndex = channelIndex;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // Every early exit returns true, so a click without a playable programme is reported as
        // handled and nothing further acts on it.
        if (owner.epgListView == null || v == null) {
            return true;
        }

        owner.epgListView.requestFocusFromTouch();

        owner.epgListView.setSelectedChild(groupPosition, childPosition, true);

        EpgBeans.EpgBean epgBean = (EpgBeans.EpgBean) v.getTag();
        if (epgBean == null) {
            return true;
        }

        String url = epgBean.getPlaybackUrl();
        if (url == null || url.equals("")) {
            return true;
        }

        // 传递数据给 Spark 播放
        int chid = (Integer) v.getTag(R.id.chid);

        // Message 80 carries the channel id, programme id, URL, channel name, programme name,
        // CATCHUP stream type and PENDING player state in a Bundle for the Spark handler.
        Message message = new Message();
        message.what = 80;
        Bundle extra = new Bundle();
        extra.putInt(StringResolver.decode(""), chid);
        extra.putString(StringResolver.decode(""), epgBean.getId());
        extra.putString(StringResolver.decode(""), url);
        extra.putString(StringResolver.decode(""), ChannelStore.channels.get(channelIndex).getName().getInit());
        extra.putString(StringResolver.decode(""), epgBean.getName());
        extra.putString(StringResolver.decode(""), Constants.StreamType.CATCHUP.name());
        extra.putString(StringResolver.decode(""), Constants.PlayerState.PENDING.name());
        message.setData(extra);
        Spark.handler.sendMessage(message);

        if (owner.channelAdapter != null) {
            // The channel list selection is reset to position 0 before it is redrawn.
            ChannelListAdapter.selectedPosition = 0;
            owner.channelAdapter.notifyDataSetChanged();
        }

        EpgListAdapter.playingId = epgBean.getId();
        owner.epgAdapter.notifyDataSetChanged();

        // Marks the player active and keeps the clicked row as the fragment's selected view.
        owner.playerState = Constants.PlayerState.ACTIVE;
        owner.selectedView = v;

        // After a request is posted the method returns false, leaving the click unconsumed for the
        // list's own handling.
        return false;
    }
}
