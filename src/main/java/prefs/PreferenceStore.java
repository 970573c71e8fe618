/*
 * Static helpers over one private SharedPreferences file, fetched afresh through SpkApplication on
 * every call, so they work only after the application's onCreate has run. Writes use apply(),
 * which updates the in-memory values at once and saves to disk later, so a get right after a put
 * already sees the new value.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.bitspark.android.SpkApplication;

import strings.StringResolver;

public class PreferenceStore {
    /**
     * Static and never reset in this class; LoginTest raises it to move the account page's
     * remaining-time text forward.
     */
    public static long clockOffset = 0;

    public static SharedPreferences prefs() {
        return SpkApplication.getInstance().getSharedPreferences(StringResolver.resolve(""), Context.MODE_PRIVATE);
    }

    public static Integer getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }
}
