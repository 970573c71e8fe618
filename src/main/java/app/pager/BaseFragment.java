package app.pager;

import android.content.Context;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import page.PageTracker;

public class BaseFragment extends Fragment implements View.OnKeyListener {
    // "page entered" flag, and the tracker of the page last entered
    public boolean E;
    public PageTracker U = new PageTracker();

    public FragmentActivity f() {
        return getActivity();
    }

    public Context j() {
        return getContext();
    }

    public Resources q() {
        return getResources();
    }

    public String v(int id) {
        return getString(id);
    }

    public FragmentManager i() {
        return getChildFragmentManager();
    }

    public void M() {
    }

    public void O() {
    }

    public void G() {
    }

    public void I() {
    }

    @Override
    public void onStart() {
        super.onStart();
        M();
    }

    @Override
    public void onResume() {
        super.onResume();
        O();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        G();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        I();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
