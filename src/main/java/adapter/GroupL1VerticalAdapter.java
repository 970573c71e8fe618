/*
 * Behaves exactly like GroupL1Adapter but inflates the vertical row layout; selection, redraws and
 * message 2 are all inherited.
 */
package adapter;

import android.content.Context;
import android.os.Handler;

import com.connect.bin.R;

import java.util.List;

import org.bitspark.android.beans.GroupBeanModel;

public class GroupL1VerticalAdapter extends GroupL1Adapter {

    public GroupL1VerticalAdapter(List<GroupBeanModel> topGroups, Context context, Handler handler) {
        super(topGroups, context, handler);
    }

    @Override
    public int itemLayout() {
        return R.layout.item_group_l1_v;
    }
}
