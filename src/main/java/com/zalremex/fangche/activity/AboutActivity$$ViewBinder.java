/*
 * Binds the about screen's back icon and centred title view to an AboutActivity's fields, and
 * routes a debounced click on the back icon to onBackClick. findRequiredView fails with the given
 * description if a view id is missing from the layout.
 */
package com.zalremex.fangche.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_btn_left, "field 'iv_btn_left' and method 'onBackClick'");
    target.iv_btn_left = finder.castView(view, R.id.iv_btn_left, "field 'iv_btn_left'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onBackClick();
      }
    });
    target.tv_top_title_center = finder.castView(finder.findRequiredView(source, R.id.tv_top_title_center, "field 'tv_top_title_center'"), R.id.tv_top_title_center, "field 'tv_top_title_center'");
  }

  /**
   * Drops the activity's references to both views; the click listener set in bind stays on the
   * view.
   */
  @Override public void unbind(T target) {
    target.iv_btn_left = null;
    target.tv_top_title_center = null;
  }
}
