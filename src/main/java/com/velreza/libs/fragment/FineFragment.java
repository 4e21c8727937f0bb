/*
 * Base fragment: subclasses give a layout id through setLayout and bind their views in inView.
 * onCreateView inflates that layout, stores it in view, keeps the host activity in context, and
 * only then calls inView, so inView can use findViewById and context.
 */
package com.velreza.libs.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class FineFragment extends Fragment {

    protected FragmentActivity context;
    protected View view;
    protected int Layout;

    public FineFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Layout = setLayout();
        view = inflater.inflate(Layout, null);
        context = getActivity();
        inView();
        return view;
    }

    /**
     * Works only after onCreateView has set view; before that, view is null.
     */
    public View findViewById(int id) {
        return view.findViewById(id);
    }

    //初始化视图
    protected abstract void inView();

    //返回 Layout
    protected abstract int setLayout();

}
