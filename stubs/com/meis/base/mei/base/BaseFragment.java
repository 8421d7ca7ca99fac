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
    protected FragmentActivity mActivity;

    /** Layout inflated in onCreateView. */
    protected abstract int getLayoutId();

    /** Runs once the view exists. */
    protected void initView() {
    }

    /** Runs when the page shows (resumed and not hidden, or unhidden while resumed). */
    protected void initData() {
    }

    /** Runs when the page shows, after initData(). */
    public void onSupportVisible() {
    }

    /** Runs when the page hides or pauses. */
    public void onSupportInvisible() {
    }

    /** True registers this fragment with EventBus from onCreate to onDestroy. */
    public boolean isRegisterEventBus() {
        return false;
    }

    /** Puts a child fragment into the container. */
    protected void loadRootFragment(int containerId, Fragment fragment) {
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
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
        onSupportInvisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onSupportInvisible();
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
        initData();
        onSupportVisible();
    }
}
