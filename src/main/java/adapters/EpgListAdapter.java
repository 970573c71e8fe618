/*
 * Adapts a list of EpgBeans days to an ExpandableListView. Each day is a group headed by its date,
 * and its programmes are the children, named after the programme. Child rows carry the programme
 * and the channel id as tags for click handlers. They are tinted when their id equals the static
 * playingId. Group and child views are plain TextViews from item_text, recycled through textView.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.connect.bin.R;

import java.util.List;

import org.bitspark.android.beans.EpgBeans;

// One channel's guide: days, then their programmes; playingId is drawn as playing.
public class EpgListAdapter extends BaseExpandableListAdapter {
    /**
     * Static, so setting it affects every instance. While it is null no row is tinted, because
     * equals(null) is false.
     */
    public static String playingId;
    public final Context context;
    public final List<EpgBeans> days;
    public final int channelId;

    public EpgListAdapter(Context context, List<EpgBeans> days, int channelId) {
        this.context = context;
        this.days = days;
        this.channelId = channelId;
    }

    @Override
    public int getGroupCount() {
        return days.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return days.get(groupPosition).list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return days.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return days.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions and hasStableIds is false, so rows are not tracked across data
        // changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public TextView textView(View convertView, ViewGroup parent) {
        return (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_text, parent, false));
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = textView(convertView, parent);
        view.setText(days.get(groupPosition).date);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        EpgBeans.EpgBean epg = days.get(groupPosition).list.get(childPosition);
        TextView view = textView(convertView, parent);
        view.setText(epg.getName());
        // The default tag holds the programme and R.id.chid holds the channel, so a listener given
        // only the view knows which programme of which channel was picked.
        view.setTag(epg);
        view.setTag(R.id.chid, channelId);
        // Reset on every bind so that a recycled row does not keep an old playing tint.
        view.setBackgroundResource(epg.getId().equals(playingId) ? R.color.item_playing : R.color.transparency);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child clicks reach the list's OnChildClickListener.
        return true;
    }
}
