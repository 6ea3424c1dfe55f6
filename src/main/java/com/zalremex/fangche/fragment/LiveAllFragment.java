/*
 * Hosts a three-tab header over a container, and places LiveFragment in that container when the
 * live tab is selected. initData and the three click handlers bound by the generated binder each
 * set currentTab and call switchTab. switchTab colours the chosen label green and the other two
 * grey, then runs one child-fragment transaction.
 */
package com.zalremex.fangche.fragment;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalremex.fangche.R;

/**
 *
 * description: The live show fragment
 *
 */
public class LiveAllFragment extends BaseFragment {

    @Bind(R.id.car_community_tv_attention)
    TextView car_community_tv_attention;
    @Bind(R.id.car_community_tv_live)
    TextView car_community_tv_live;
    @Bind(R.id.car_community_tv_find)
    TextView car_community_tv_find;
    @Bind(R.id.car_community_fl_container)
    FrameLayout car_community_fl_container;

    // 11: attention, 12: live, 13: find
    private int currentTab = 12;

    /**
     * Codes other than 11, 12 and 13 turn all three labels grey and leave the container as it is.
     */
    private void switchTab(int position){
        car_community_tv_attention.setTextColor(position == 11 ? Color.parseColor("#04d151")
                :Color.parseColor("#9f9f9f"));
        car_community_tv_live.setTextColor(position == 12 ? Color.parseColor("#04d151")
                :Color.parseColor("#9f9f9f"));
        car_community_tv_find.setTextColor(position == 13 ? Color.parseColor("#04d151")
                :Color.parseColor("#9f9f9f"));

        FragmentManager fm = getChildFragmentManager();
        // Looking the child up by tag means repeated selections of tab 12 show the existing
        // LiveFragment instead of adding another one.
        LiveFragment fragment = (LiveFragment)fm.findFragmentByTag("LiveFragment");

        FragmentTransaction transaction = fm.beginTransaction();
        switch (position){
            case 12:
                if (fragment == null){
                    LiveFragment liveFragment = new LiveFragment();
                    transaction.add(R.id.car_community_fl_container,liveFragment,"LiveFragment");
                }else{
                    transaction.show(fragment);
                }
                break;
            // Tabs 13 and 11 add no step, so the transaction committed for them is empty and only
            // the colours change.
            case 13:
                break;
        }
        transaction.commit();
    }

    @Override
    protected void initData() {
        // Starts on the live tab, so LiveFragment is added the first time data is set up.
        currentTab = 12;
        switchTab(currentTab);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_all;
    }

    @OnClick(R.id.car_community_tv_live)
    public void onLiveClick() {
        currentTab = 12;
        switchTab(currentTab);
    }

    @OnClick(R.id.car_community_tv_find)
    public void onFindClick() {
        currentTab = 13;
        switchTab(currentTab);
    }

    @OnClick(R.id.car_community_tv_attention)
    public void onAttentionClick() {
        currentTab = 11;
        switchTab(currentTab);
    }
}
