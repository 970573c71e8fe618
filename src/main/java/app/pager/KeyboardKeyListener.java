/*
 * Whenever any key is pressed, records in VodFragment's static focus state that the search
 * keyboard is in use; the key itself is not read.
 */
package app.pager;

import org.bitspark.android.Navigation;
import org.bitspark.android.keyboard.custom.MyKeyBoardView;

public class KeyboardKeyListener implements MyKeyBoardView.OnKeyClickListener {
    public final VodFragment fragment;

    public KeyboardKeyListener(VodFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onKeyClick(String key) {
        VodFragment.focusState = Navigation.Focus.SEARCH;
    }
}
