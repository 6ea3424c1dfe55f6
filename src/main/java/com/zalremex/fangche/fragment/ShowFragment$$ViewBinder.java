/*
 * Connects ShowFragment's layout views to its fields and the clicks on the four tab views to its
 * tab handlers. bind looks up each id in source through the finder, casts the view into the
 * matching field and, for the tabs, attaches a click listener that calls the handler on target.
 * unbind sets all eight fields back to null.
 */
package com.zalremex.fangche.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

/**
 * ButterKnife uses this binder for ShowFragment and its subclasses. It writes the target's fields
 * directly, so those fields cannot be private.
 */
public class ShowFragment$$ViewBinder<T extends com.zalremex.fangche.fragment.ShowFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the description text when the id is not found in source, so
    // every id used here must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.tv_tab_new, "field 'tv_tab_new' and method 'onTabNewSelected'");
    target.tv_tab_new = finder.castView(view, R.id.tv_tab_new, "field 'tv_tab_new'");
    // The debouncing listener drops further taps until the main thread runs its re-enable post, so
    // a quick double tap does not start the same tab's requests twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onTabNewSelected();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tab_hot, "field 'tv_tab_hot' and method 'onTabHotSelected'");
    target.tv_tab_hot = finder.castView(view, R.id.tv_tab_hot, "field 'tv_tab_hot'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onTabHotSelected();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tab_recom, "field 'tv_tab_recom' and method 'onTabRecomSelected'");
    target.tv_tab_recom = finder.castView(view, R.id.tv_tab_recom, "field 'tv_tab_recom'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onTabRecomSelected();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tab_nearby, "field 'tv_tab_nearby' and method 'onTabNearbySelected'");
    target.tv_tab_nearby = finder.castView(view, R.id.tv_tab_nearby, "field 'tv_tab_nearby'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onTabNearbySelected();
      }
    });
    // The search box, refresh layout, grid and empty-state text get fields only, with no click
    // listener.
    view = finder.findRequiredView(source, R.id.et_search_keyword, "field 'et_search_keyword'");
    target.et_search_keyword = finder.castView(view, R.id.et_search_keyword, "field 'et_search_keyword'");
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'refresh_view'");
    target.refresh_view = finder.castView(view, R.id.refresh_view, "field 'refresh_view'");
    // The id gridView_disco is stored in the field named gridView.
    view = finder.findRequiredView(source, R.id.gridView_disco, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridView_disco, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.tv_no_cm_live, "field 'tv_no_cm_live'");
    target.tv_no_cm_live = finder.castView(view, R.id.tv_no_cm_live, "field 'tv_no_cm_live'");
  }

  /**
   * Only the fields are cleared; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.tv_tab_new = null;
    target.tv_tab_hot = null;
    target.tv_tab_recom = null;
    target.tv_tab_nearby = null;
    target.et_search_keyword = null;
    target.refresh_view = null;
    target.gridView = null;
    target.tv_no_cm_live = null;
  }
}
