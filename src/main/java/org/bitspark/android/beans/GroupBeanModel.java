/*
 * A group of VOD tags; SessionHolder.findTag searches items across every such group.
 */
package org.bitspark.android.beans;

import java.util.List;

public class GroupBeanModel {
    public int group_id;
    public String name;
    public List<ChannelBean.TagsBean> items;
}
