/*
 * Holds one fixed browser-style user-agent string as a public constant.
 */
package util;

public class IOUtils {
    public static final String UA = "Mozilla/5.0 (Linux; Android 9; Android TV) AppleWebKit/537.36 (KHTML, like Gecko) Spark";
}
