/*
 * resolve returns its argument unchanged, and decode only calls resolve.
 */
package strings;

public class StringResolver {

    public static String resolve(String s) {
        return s;
    }

    public static String decode(String s) {
        return resolve(s);
    }
}
