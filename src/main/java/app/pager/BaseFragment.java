/*
 * Common base for the app's pages: a key listener that consumes nothing by default, plus the
 * page-tracking state.
 */
package app.pager;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import page.PageTracker;

public class BaseFragment extends Fragment implements View.OnKeyListener {
    // set with each page record, and the tracker of the page last recorded
    public boolean pageRecorded;
    public PageTracker pageTracker = new PageTracker();

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves every key to default handling; subclasses override this to claim
        // keys.
        return false;
    }
}
