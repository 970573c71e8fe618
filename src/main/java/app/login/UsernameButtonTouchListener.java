/*
 * Turns a finger lift on a view into a click of the fragment's username login button.
 */
package app.login;

import android.view.MotionEvent;
import android.view.View;

public class UsernameButtonTouchListener implements View.OnTouchListener {
    public final UsernameLoginFragment fragment;

    public UsernameButtonTouchListener(UsernameLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            fragment.onClick(fragment.usernameLoginButton);
        }
        // Returning true consumes every touch event, so the view's own press and click handling
        // never runs; only ACTION_UP acts.
        return true;
    }
}
