/*
 * Mirrors BaseActivity for fragments. Each onCreateView fetches the manager singleton, keeps the
 * host activity as context and inflates without attaching to the container, since the fragment
 * manager adds the view. Views are unbound in onDestroyView, so binding and the hooks run again
 * whenever the view is recreated, for example on return from the back stack.
 */
package com.jalvono.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvono.callback.JalvonoManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The frame of the tab fragments: inflates the layout, binds its views, then runs the hooks.
 */
public abstract class BaseFragment extends Fragment {

    protected JalvonoManager controller;
    protected Context context;
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void setupListeners();

    protected abstract void initState();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        controller = JalvonoManager.getInstance();
        context = getActivity();
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initData();
        setupListeners();
        initState();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
