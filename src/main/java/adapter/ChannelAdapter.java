/*
 * Shows ChannelBean items as poster-and-name cells in a RecyclerView. The items come either from a
 * ready list or from a JSON string that an AsyncTask parses off the main thread. A parsed list
 * replaces channels and triggers a full rebind. onBindViewHolder loads each poster through
 * ImageLoader and wires a long press that toggles the item in Spark.favorites. The adapter itself
 * only swaps channels and never edits it, so getItemCount always reads whichever list was set
 * last.
 */
package adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.connect.bin.R;

import java.util.ArrayList;
import java.util.List;

import org.bitspark.android.Spark;
import org.bitspark.android.beans.ChannelBean;

import app.pager.VodFragment;
import imageload.ImageRequest;
import imageload.ImageLoader;
import imageoption.Placeholder;

// The grid of a VOD group's items; a long press adds an item to the favourites, or removes it.
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.Holder> {
    public List<ChannelBean> channels;
    public final Context context;
    /**
     * Picks special behaviour. -20 marks the search list, which is never cached. -5 marks the
     * favourites list, which reloads itself after a removal.
     */
    public final int groupId;
    /**
     * Null when the adapter is built from a ready list.
     */
    public AsyncTask<String, Void, List<ChannelBean>> loadTask;

    public ChannelAdapter(List<ChannelBean> channels, Context context, int groupId) {
        this.channels = channels;
        this.context = context;
        this.groupId = groupId;
    }

    // Parses the list off the main thread, then shows it and caches it (search results change with the keyword);
    // a body that is no list leaves the grid empty.
    public ChannelAdapter(String json, Context context, int groupId) {
        // Starts with an empty list, so the grid can be attached and shows zero items until the
        // parse finishes.
        this(new ArrayList<>(), context, groupId);
        loadTask = new AsyncTask<String, Void, List<ChannelBean>>() {
            @Override
            protected List<ChannelBean> doInBackground(String... json) {
                try {
                    return JSON.parseArray(json[0], ChannelBean.class);
                } catch (JSONException e) {
                    // A malformed body yields null, which onPostExecute treats as "keep the empty
                    // list".
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<ChannelBean> result) {
                if (result == null) return;
                // Runs on the main thread, which RecyclerView needs for any data change.
                channels = result;
                notifyDataSetChanged();
                if (groupId != -20) {
                    // Caches the list under the group id as a string; for example, group 12 is
                    // stored under "12".
                    VodFragment.channelCache.put(String.valueOf(groupId), result);
                }
            }
        };
        loadTask.execute(json);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ChannelBean channel = channels.get(position);
        holder.name.setText(channel.getName().getInit());
        ImageRequest request = ImageLoader.with(context).load(channel.image);
        // The logo shows until the fetched bitmap replaces it, and it stays if the load fails.
        request.placeholder = Placeholder.DEFAULT;
        request.into(holder.poster);
        // Toggles the favourite: if remove finds the item it is gone, otherwise it is added. For
        // example, with favourites [7, 9], a long press on 9 leaves [7], and a long press on 4
        // then gives [7, 4].
        holder.itemView.setOnLongClickListener(v -> {
            if (!Spark.favorites.remove(channel)) {
                Spark.favorites.add(channel);
            } else if (groupId == -5) {
                channels = Spark.favorites.getAll();
                notifyDataSetChanged();
            }
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * Looks up the poster and name views once for each inflated cell, not on every bind.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView poster;
        public final TextView name;

        public Holder(View view) {
            super(view);
            poster = view.findViewById(R.id.poster);
            name = view.findViewById(R.id.name);
        }
    }
}
