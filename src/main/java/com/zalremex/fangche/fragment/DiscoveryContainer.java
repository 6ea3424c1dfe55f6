/*
 * Hosts DiscoveryFragment as a child fragment inside the frame layout bound to
 * fl_container_discovery. initView runs the parent's setup and then showDiscoveryFragment, which
 * adds the child the first time and only shows it on later calls.
 */
package com.zalremex.fangche.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.zalremex.fangche.R;

public class DiscoveryContainer extends BaseFragment {
    @Bind(R.id.fl_container_discovery)
    FrameLayout fl_container_discovery;

    DiscoveryFragment discoveryFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.container_discovery;
    }

    @Override
    protected void initView() {
        super.initView();
        showDiscoveryFragment();
    }

    public void showDiscoveryFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // The lookup by tag reuses a child the child FragmentManager already holds, such as one it
        // restored, rather than adding a second copy; the add below registers under the same tag.
        discoveryFragment = (DiscoveryFragment) fragmentManager.findFragmentByTag("discoveryFragment");
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (discoveryFragment == null) {
            discoveryFragment = DiscoveryFragment.newInstance(this);
            transaction.add(R.id.fl_container_discovery, discoveryFragment, "discoveryFragment");
            transaction.commit();
        } else {
            transaction.show(discoveryFragment);
            transaction.commit();
        }
    }
}
