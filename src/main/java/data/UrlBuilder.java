/*
 * Builds request URLs from one base address and appends the session's token and search keyword as
 * query parameters.
 */
package data;

import android.net.Uri;

import store.SessionHolder;

public class UrlBuilder {
    // The backend's address: a setting, by default the stand-in server on this machine.
    public static String base = System.getProperty("backend.url", "http://127.0.0.1:8686/");

    public enum Host {
        MAIN
    }

    /**
     * Every Host returns the same base.
     */
    public static String baseUrl(Host host) {
        return base;
    }

    /**
     * For example, base + "epg/42" with token t and keyword k becomes
     * ".../epg/42?token=t&keyword=k". Once a keyword is stored, it is appended to every URL built
     * until SessionHolder.values is cleared.
     */
    public static String build(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        String token = SessionHolder.getValue(SessionHolder.Key.TOKEN);
        if (token != null) {
            builder.appendQueryParameter("token", token);
        }
        String keyword = SessionHolder.getValue(SessionHolder.Key.KEYWORD);
        if (keyword != null) {
            builder.appendQueryParameter("keyword", keyword);
        }
        return builder.build().toString();
    }
}
