/*
 * Hosts one ShowFragment inside a frame layout by using the child fragment manager. The child is
 * looked up by the tag "showFragment". If none is found, a new one is created, given this
 * container and added to the frame. If one is already present, for example after the manager
 * restores it, it is shown again and no copy is added.
 */
package com.zalremex.fangche.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
        FragmentManager manager = getChildFragmentManager();
        // Looking up by tag first keeps repeated initView calls and state restores from stacking
        // duplicate children in the frame.
        showFragment = (ShowFragment) manager.findFragmentByTag("showFragment");
        FragmentTransaction transaction = manager.beginTransaction();
        // Both branches commit their own transaction, so exactly one commit runs per call.
        if(showFragment == null) {
            showFragment = ShowFragment.newInstance(this);
            transaction.add(R.id.fl_container_show, showFragment, "showFragment");
            transaction.commit();
        }else{
            transaction.show(showFragment);
            transaction.commit();
        }
    }
}
