/*
 * A contract for objects that are told when a view is attached and detached, and that identify
 * themselves by a string id.
 */
package callbacks;

import android.view.View;

public interface ViewCallback {
    void onViewAttached(View view);

    void onViewDetached(View view);

    String getId();
}
