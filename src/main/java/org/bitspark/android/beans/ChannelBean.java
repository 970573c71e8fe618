package org.bitspark.android.beans;

public class ChannelBean {
    public int id;
    public NameBean name;
    public String url;
    public String image;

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

    public static class TagsBean {
        public int id;
        public NameBean name;
        public String url;
        public boolean restrictedAccess;

        public int getId() {
            return id;
        }

        public NameBean getName() {
            return name;
        }

        public boolean isRestrictedAccess() {
            return restrictedAccess;
        }
    }
}
