package a;

public class a_2 {

    public static void n(boolean expression, String template, long value) {
        if (!expression) {
            throw new IllegalStateException(String.format(template, value));
        }
    }
}
