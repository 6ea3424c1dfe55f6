/*
 * Binds LiveAllFragment's three tab labels and its container to its fields, and ties each label's
 * clicks to a handler on the fragment. bind finds each required view in the source, casts it,
 * stores it and, for the three tabs, sets a click listener that calls onAttentionClick,
 * onLiveClick or onFindClick. unbind clears the four fields.
 */
package com.zalremex.fangche.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

public class LiveAllFragment$$ViewBinder<T extends LiveAllFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.car_community_tv_attention, "field 'car_community_tv_attention' and method 'onAttentionClick'");
    target.car_community_tv_attention = finder.castView(view, R.id.car_community_tv_attention, "field 'car_community_tv_attention'");
    // DebouncingOnClickListener drops a second click that arrives in quick succession, so a fast
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View clickedView
      ) {
        target.onAttentionClick();
      }
    });
    // The finder message names both the field and the method, since this view supplies both.
    view = finder.findRequiredView(source, R.id.car_community_tv_live, "field 'car_community_tv_live' and method 'onLiveClick'");
    target.car_community_tv_live = finder.castView(view, R.id.car_community_tv_live, "field 'car_community_tv_live'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View clickedView
      ) {
        target.onLiveClick();
      }
    });
    view = finder.findRequiredView(source, R.id.car_community_tv_find, "field 'car_community_tv_find' and method 'onFindClick'");
    target.car_community_tv_find = finder.castView(view, R.id.car_community_tv_find, "field 'car_community_tv_find'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View clickedView
      ) {
        target.onFindClick();
      }
    });
    // The container only gets a field; no listener is set on it.
    view = finder.findRequiredView(source, R.id.car_community_fl_container, "field 'car_community_fl_container'");
    target.car_community_fl_container = finder.castView(view, R.id.car_community_fl_container, "field 'car_community_fl_container'");
  }

  /**
   * Only the fields are nulled; the click listeners set in bind stay on the views and still hold
   * the target.
   */
  @Override public void unbind(T target) {
    target.car_community_tv_attention = null;
    target.car_community_tv_live = null;
    target.car_community_tv_find = null;
    target.car_community_fl_container = null;
  }
}
