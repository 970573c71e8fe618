/*
 * Data for one channel: a numeric id, a nested name holder, a url and an image. The getters only
 * read the public fields. TagsBean reuses all of this and adds a restricted-access flag.
 */
package org.bitspark.android.beans;

public class ChannelBean {
    public int id;
    public NameBean name;
    public String url;
    public String image;

    /**
     * SessionHolder.findTag and the tests match entries by this id.
     */
    public int getId() {
        return id;
    }

    public NameBean getName() {
        return name;
    }

    public static class NameBean {
        public String init;

        public String getInit() {
            return init;
        }
    }

    // A VOD tag: id, name and url as a channel's.
    public static class TagsBean extends ChannelBean {
        public boolean restrictedAccess;

        public boolean isRestrictedAccess() {
            return restrictedAccess;
        }
    }
}
