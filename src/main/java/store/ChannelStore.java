/*
 * Static holders for loaded channel groups and channels. The tests set them to null and then wait
 * for them to be non-null again as the sign that a load has finished.
 */
package store;

import java.util.List;
import java.util.Map;

import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.beans.Group;

public class ChannelStore {
    public static Map<Integer, Group> groups;
    public static List<ChannelBean> channels;
}
