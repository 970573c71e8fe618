/*
 * Process-wide session state held in static fields: auth info, VOD tag groups, channel groups and
 * string values keyed by Key. findTag scans the tag groups for an id, and reset clears only the
 * search keyword.
 */
package store;

import android.util.SparseArray;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bitspark.android.beans.AuthInfo;
import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.beans.Group;
import org.bitspark.android.beans.GroupBeanModel;

public class SessionHolder {
    public static AuthInfo authInfo;
    public static List<GroupBeanModel> groupModels;
    public static List<GroupBeanModel> topGroups;
    public static SparseArray<Group> groups;
    public static final Map<Key, String> values = new EnumMap<>(Key.class);

    public enum Key {
        EVENTS_URL, TOKEN, KEYWORD
    }

    public static String getValue(Key key) {
        return values.get(key);
    }

    /**
     * Scans linearly in list order and returns the first tag whose id matches. It returns null
     * when groupModels is null or nothing matches. Every model's items list must be non-null.
     */
    public static ChannelBean.TagsBean findTag(int id) {
        if (groupModels != null) {
            for (GroupBeanModel model : groupModels) {
                for (ChannelBean.TagsBean tag : model.items) {
                    if (tag.getId() == id) {
                        return tag;
                    }
                }
            }
        }
        return null;
    }

    public static void reset() {
        // TOKEN and EVENTS_URL survive this call.
        values.remove(Key.KEYWORD);
    }
}
