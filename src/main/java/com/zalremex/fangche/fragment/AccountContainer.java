/*
 * Fragment that inflates container_account and binds its fl_container_account frame; initData and
 * initView only defer to BaseFragment, so nothing is placed into the frame here.
 */
package com.zalremex.fangche.fragment;

import android.widget.FrameLayout;

import butterknife.Bind;

import com.zalremex.fangche.R;

//我的信息
public class AccountContainer extends BaseFragment {

    @Bind(R.id.fl_container_account)
    FrameLayout fl_container_account;

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.container_account;
    }

    @Override
    protected void initView() {
        super.initView();
    }
}
