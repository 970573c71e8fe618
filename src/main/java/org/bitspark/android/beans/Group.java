/*
 * A channel group: id, name, url, a restricted-access flag and its channel list, held in
 * channnels.
 */
package org.bitspark.android.beans;

import java.util.List;

public class Group {
    public int id;
    public String name;
    public String url;
    public boolean restrictedAccess;
    public List<ChannelBean> channnels;
}
