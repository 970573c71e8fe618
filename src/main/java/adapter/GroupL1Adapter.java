/*
 * Shows top-level GroupBeanModel entries as single TextView rows and marks selectedPosition with
 * the selected state. choose moves the selection, redraws the old and new rows, and posts message
 * 2. That message's Bundle holds a one-element HashSet with the chosen group id. Subclasses change
 * only the item layout, through itemLayout. GroupAdapter borrows the Holder, so every layout used
 * must have a TextView as its root.
 */
package adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.bin.R;

import java.util.HashSet;
import java.util.List;

import org.bitspark.android.beans.GroupBeanModel;

import strings.StringResolver;

// The first-level VOD groups; choosing one sends message 2 with the chosen model's group id.
public class GroupL1Adapter extends RecyclerView.Adapter<GroupL1Adapter.Holder> {
    public final List<GroupBeanModel> topGroups;
    public final Context context;
    public final Handler handler;
    public int selectedPosition = 0;

    public GroupL1Adapter(List<GroupBeanModel> topGroups, Context context, Handler handler) {
        this.topGroups = topGroups;
        this.context = context;
        this.handler = handler;
    }

    /**
     * Called on every inflation; the vertical subclass overrides it to swap the row layout.
     */
    public int itemLayout() {
        return R.layout.item_group_l1;
    }

    // focusChannel clicks the RecyclerView itself to choose selectedPosition.
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // A click on the list as a whole re-chooses the current row and posts message 2 again.
        recyclerView.setOnClickListener(v -> choose(selectedPosition));
    }

    public void choose(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
        // The id travels as a Serializable set; for example, a row with group_id 7 sends {7}.
        HashSet<Integer> ids = new HashSet<>();
        ids.add(topGroups.get(position).group_id);
        Bundle data = new Bundle();
        data.putSerializable(StringResolver.resolve(""), ids);
        // obtainMessage takes a pooled Message instead of allocating a new one.
        Message message = handler.obtainMessage(2);
        message.setData(data);
        handler.sendMessage(message);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(itemLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(topGroups.get(position).name);
        holder.name.setSelected(position == selectedPosition);
        // Uses the position at click time, not the one captured when the row was bound.
        holder.name.setOnClickListener(v -> choose(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return topGroups.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;

        public Holder(View view) {
            super(view);
            // The cast fails unless the inflated layout's root view is a TextView.
            name = (TextView) view;
        }
    }
}
