/*
 * Wires the views of MainActivity's layout into the activity's fields and attaches its click
 * handlers, using ButterKnife's Finder to find each view by id inside source. bind fills nine
 * fields and registers five debounced listeners: four on the tab containers and one on the post
 * button, each forwarding to an activity method. unbind clears the nine fields again.
 */
package com.zalremex.fangche.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the description string when the id is absent
    // from source, so every bound id must exist in the layout.
    view = finder.findRequiredView(source, R.id.tab_main_viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.tab_main_viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.ll_tab_home, "field 'll_tab_home' and method 'onTabHomeClick'");
    target.ll_tab_home = finder.castView(view, R.id.ll_tab_home, "field 'll_tab_home'");
    // The listener captures the final target, so each click calls the activity this binder was
    // bound to; DebouncingOnClickListener filters rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabHomeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tab_home_iv, "field 'tab_home_iv'");
    target.tab_home_iv = finder.castView(view, R.id.tab_home_iv, "field 'tab_home_iv'");
    view = finder.findRequiredView(source, R.id.ll_tab_discovery, "field 'll_tab_discovery' and method 'onTabDiscoveryClick'");
    target.ll_tab_discovery = finder.castView(view, R.id.ll_tab_discovery, "field 'll_tab_discovery'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabDiscoveryClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tab_discovery_iv, "field 'tab_discovery_iv'");
    target.tab_discovery_iv = finder.castView(view, R.id.tab_discovery_iv, "field 'tab_discovery_iv'");
    view = finder.findRequiredView(source, R.id.ll_tab_show, "field 'll_tab_show' and method 'onTabShowClick'");
    target.ll_tab_show = finder.castView(view, R.id.ll_tab_show, "field 'll_tab_show'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabShowClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tab_show_iv, "field 'tab_show_iv'");
    target.tab_show_iv = finder.castView(view, R.id.tab_show_iv, "field 'tab_show_iv'");
    view = finder.findRequiredView(source, R.id.ll_tab_mine, "field 'll_tab_mine' and method 'onTabMineClick'");
    target.ll_tab_mine = finder.castView(view, R.id.ll_tab_mine, "field 'll_tab_mine'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTabMineClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tab_mine_iv, "field 'tab_mine_iv'");
    target.tab_mine_iv = finder.castView(view, R.id.tab_mine_iv, "field 'tab_mine_iv'");
    // This view gets only a click handler and no field, which is why unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.iv_tab_post_news, "method 'postNews'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.postNews();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are nulled; the listeners set in bind stay attached to their views.
    target.viewPager = null;
    target.ll_tab_home = null;
    target.tab_home_iv = null;
    target.ll_tab_discovery = null;
    target.tab_discovery_iv = null;
    target.ll_tab_show = null;
    target.tab_show_iv = null;
    target.ll_tab_mine = null;
    target.tab_mine_iv = null;
  }
}
