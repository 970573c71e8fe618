/*
 * Feeds a ListView from the shared ChannelStore.channels list, one text row per channel. Every
 * instance sees the same data, so the adapter must be notified whenever the store is replaced.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.connect.bin.R;

import store.ChannelStore;

// The live channels of ChannelStore; selectedPosition is drawn selected.
public class ChannelListAdapter extends BaseAdapter {
    /**
     * Static, so the highlight is shared by all instances and outlives any one adapter; -1
     * highlights no row.
     */
    public static int selectedPosition = -1;
    public final Context context;

    public ChannelListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list, before the live channels arrive, shows as an empty list.
        return ChannelStore.channels == null ? 0 : ChannelStore.channels.size();
    }

    @Override
    public Object getItem(int position) {
        return ChannelStore.channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are channel ids, so the id handed to item listeners is the channel's own id.
        return ChannelStore.channels.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; the item_text root must be a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_text, parent, false));
        view.setText(ChannelStore.channels.get(position).getName().getInit());
        // The background is set on every bind, so a recycled row loses an old highlight.
        view.setBackgroundResource(position == selectedPosition ? R.color.item_selected : R.color.transparency);
        return view;
    }
}
