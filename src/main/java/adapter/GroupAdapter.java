/*
 * Lists VOD groups from a SparseArray in a RecyclerView, reusing GroupL1Adapter's text-only holder
 * and row layout. Positions map to groups through groupIds, a snapshot of the array's keys taken
 * in the constructor, so the array must not change size afterwards. Choosing a row moves the
 * selection, redraws the affected rows and posts message 3 with the group's id and url.
 * requestedPosition prevents repeat requests for the row already loaded.
 */
package adapter;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.connect.bin.R;

import org.bitspark.android.beans.Group;

// The second-level VOD groups; choosing one, or setting selectedPosition and rebinding it, sends message 3 with its id and url.
public class GroupAdapter extends RecyclerView.Adapter<GroupL1Adapter.Holder> {
    public final SparseArray<Group> groups;
    public final Context context;
    public final Handler handler;
    public final Integer[] groupIds;
    public int selectedPosition = 0;
    public int focusedPosition = 0;
    public RecyclerView recyclerView;
    // The VOD page loads the first list itself when it sets a new row.
    private int requestedPosition = 0;

    public GroupAdapter(SparseArray<Group> groups, Context context, Handler handler) {
        this.groups = groups;
        this.context = context;
        this.handler = handler;
        // keyAt runs in ascending key order, so keys -10 and -5 give groupIds [-10, -5] and -10
        // becomes row 0.
        groupIds = new Integer[groups.size()];
        for (int i = 0; i < groupIds.length; i++) {
            groupIds[i] = groups.keyAt(i);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void choose(int position) {
        int old = selectedPosition;
        selectedPosition = focusedPosition = position;
        // Both the old and the new row are redrawn so that only one shows as selected.
        notifyItemChanged(old);
        notifyItemChanged(position);
        request(position);
    }

    private void request(int position) {
        requestedPosition = position;
        Group group = groups.get(groupIds[position]);
        // arg1 carries the group id, obj carries the url, and arg2 is always 0.
        handler.sendMessage(handler.obtainMessage(3, group.id, 0, group.url));
    }

    @Override
    public GroupL1Adapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupL1Adapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_group_l1, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupL1Adapter.Holder holder, int position) {
        holder.name.setText(groups.get(groupIds[position]).name);
        holder.name.setSelected(position == selectedPosition);
        // A row bound as selected, while a different row was last requested, sends its own
        // request. Setting selectedPosition and rebinding is therefore enough to load a group.
        // Because both fields start at 0, binding row 0 first sends nothing.
        if (position == selectedPosition && position != requestedPosition) request(position);
        // Reads the adapter position at click time, so a row that has shifted still chooses
        // itself.
        holder.name.setOnClickListener(v -> choose(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return groupIds.length;
    }
}
