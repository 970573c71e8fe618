/*
 * Switches the fragment's menu item between its focused and unfocused backgrounds as focus arrives
 * and leaves. On gaining focus it also re-runs EpgFragment.search with the current input text,
 * unless that text is empty.
 */
package app.pager;

import android.view.View;

import com.connect.bin.R;

public class MenuFocusListener implements View.OnFocusChangeListener {

    public final EpgFragment owner;

    public MenuFocusListener(EpgFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            owner.menuItem.setBackgroundResource(R.drawable.kb_menu_item_bg_focused);
            if (!owner.inputText.getText().toString().isEmpty()) {
                EpgFragment.search(owner, owner.inputText.getText().toString());
            }
        } else {
            owner.menuItem.setBackgroundResource(R.color.group_bg_un);
        }
    }
}
