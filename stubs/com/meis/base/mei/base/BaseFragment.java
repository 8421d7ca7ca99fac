// Stand-in for MeiBase's BaseFragment (layout, show/hide hooks, EventBus, child fragments).
package com.meis.base.mei.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {

    /** Host activity, set in onAttach. */
    protected FragmentActivity b_3;

    /** Layout inflated in onCreateView. */
    protected abstract int w();

    /** Runs once the view exists. */
    protected void u() {
    }

    /** Runs when the page shows (resumed and not hidden, or unhidden while resumed). */
    protected void v() {
    }

    /** Runs when the page shows, after v(). */
    public void d() {
    }

    /** Runs when the page hides or pauses. */
    public void e() {
    }

    /** True registers this fragment with EventBus from onCreate to onDestroy. */
    public boolean c() {
        return false;
    }

    /** Puts a child fragment into the container. */
    protected void a(int containerId, Fragment fragment) {
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        b_3 = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (c() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(w(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        u();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onPageShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        e();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            e();
        } else if (isResumed()) {
            onPageShow();
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void onPageShow() {
        v();
        d();
    }
}
