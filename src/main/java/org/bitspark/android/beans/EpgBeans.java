/*
 * Holds a date string and its guide entries. Each EpgBean carries an id, a display name and a
 * playback url, read through getters.
 */
package org.bitspark.android.beans;

import java.util.List;

// One day of a channel's programme guide.
public class EpgBeans {
    public String date;
    public List<EpgBean> list;

    public static class EpgBean {
        public String id;
        public String name;
        public String playbackUrl;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPlaybackUrl() {
            return playbackUrl;
        }
    }
}
