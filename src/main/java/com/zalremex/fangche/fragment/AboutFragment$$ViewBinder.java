/*
 * Binds the target's iv_btn_left and tv_top_title_center fields to the views with those ids found
 * in source, and sets both fields back to null in unbind.
 */
package com.zalremex.fangche.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalremex.fangche.R;

public class AboutFragment$$ViewBinder<T extends com.zalremex.fangche.fragment.AboutFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws with the quoted field description when the id is absent from the
   * layout, so a layout lacking either view fails at bind time rather than later with a null
   * field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_btn_left, "field 'iv_btn_left'");
    target.iv_btn_left = finder.castView(view, R.id.iv_btn_left, "field 'iv_btn_left'");
    view = finder.findRequiredView(source, R.id.tv_top_title_center, "field 'tv_top_title_center'");
    target.tv_top_title_center = finder.castView(view, R.id.tv_top_title_center, "field 'tv_top_title_center'");
  }

  @Override public void unbind(T target) {
    target.iv_btn_left = null;
    target.tv_top_title_center = null;
  }
}
