/*
 * Serves a fixed list of fragments to a ViewPager, page i being fragments.get(i) and the page
 * count the list size.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class LoginPagerAdapter extends FragmentPagerAdapter {
    public final List<Fragment> fragments;

    public LoginPagerAdapter(FragmentManager manager, List<Fragment> fragments) {
        // With this behaviour only the page on screen reaches the resumed state; the other pages
        // stop at started.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
