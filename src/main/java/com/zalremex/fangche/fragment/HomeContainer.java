/*
 * A fragment whose layout is container_home and which holds one FrameLayout bound by id; its init
 * hooks only pass through to BaseFragment, so it adds no behaviour of its own.
 */
package com.zalremex.fangche.fragment;

import android.widget.FrameLayout;

import butterknife.Bind;

import com.zalremex.fangche.R;

public class HomeContainer extends BaseFragment {

    @Bind(R.id.fl_container_home)
    FrameLayout fl_container_home;

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.container_home;
    }

    @Override
    protected void initView() {
        super.initView();
    }
}
