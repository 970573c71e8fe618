/*
 * Records the selected EPG row on the fragment and gives it the focus background. When
 * skipFocusBackground is set, that one selection goes without the background and the flag is
 * cleared, so the skip applies once.
 */
package app.pager;

import android.view.View;
import android.widget.AdapterView;

import com.connect.bin.R;

public class EpgItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final EpgFragment owner;

    public EpgItemSelectedListener(EpgFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (view == null) {
            return;
        }
        owner.selectedView = view;
        if (!owner.skipFocusBackground) {
            view.setBackgroundResource(R.drawable.epg_focus_bg);
            return;
        }

        owner.skipFocusBackground = false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
