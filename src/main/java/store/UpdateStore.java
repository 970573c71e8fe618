/*
 * Static holder for update data: an incompatible-version number and a release with its url and
 * version code. versionInfo is null until something assigns it.
 */
package store;

public class UpdateStore {
    public static VersionInfo versionInfo;

    public static class VersionInfo {
        public int incompatibleVersion;
        public Release release;
    }

    public static class Release {
        public String url;
        public int versionCode;
    }
}
