package com.zalremex.fangche.fragment;

import android.support.v4.app.r;
import android.support.v4.app.v;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.zalremex.fangche.R;

public class ShowContainer extends BaseFragment{

    @Bind(R.id.fl_container_show)
    FrameLayout fl_container_show;

    ShowFragment showFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.contaner_show;
    }

    @Override
    protected void initView() {
        super.initView();
        initFragment();
    }

    private void initFragment(){
        r manager = l();
        // The tag must match the one used when adding below, so an existing instance is reused
        // instead of a second copy being added.
        showFragment = (ShowFragment) manager.a("showFragment");
        v transaction = manager.a();
        if(showFragment == null) {
            showFragment = ShowFragment.newInstance(this);
            transaction.a(R.id.fl_container_show, showFragment, "showFragment");
            transaction.b();
        }else{
            transaction.b(showFragment);
            transaction.b();
        }
    }
}
