/*
 * Resolves a color resource against the context's current theme, so theme-dependent colors come
 * out right.
 */
package colors;

import android.content.Context;

public class ColorResolver {

    public static int getColor(Context context, int id) {
        return context.getResources().getColor(id, context.getTheme());
    }
}
