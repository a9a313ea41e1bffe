/*
 * Base fragment that inflates getLayoutId, runs initialize on the new view, and calls
 * onFirstUserVisible once. That call comes when the view exists and the fragment is marked
 * visible. Both onActivityCreated and setUserVisibleHint run the check, so it fires whether the
 * hint arrives before or after the view is created.
 */
package com.dk.mp.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Fragment 基类：布局由 getLayoutId 给出，创建视图后调用 initialize；
 * 第一次对用户可见时调用 onFirstUserVisible。
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    /**
     * Set once and never reset, so onFirstUserVisible runs at most once per fragment instance,
     * even if the view is rebuilt.
     */
    private boolean firstVisibleDone;

    protected abstract int getLayoutId();

    protected void initialize(View view) {
    }

    public void onFirstUserVisible() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initialize(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        checkFirstVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkFirstVisible();
    }

    private void checkFirstVisible() {
        // getView() is null until onCreateView has returned. A visible hint that arrives earlier
        // is skipped here and checked again in onActivityCreated.
        if (!firstVisibleDone && getView() != null && getUserVisibleHint()) {
            firstVisibleDone = true;
            onFirstUserVisible();
        }
    }

    public void showMessage(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
