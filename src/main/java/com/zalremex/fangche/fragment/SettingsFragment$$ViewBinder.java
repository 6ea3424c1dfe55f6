/*
 * Binds SettingsFragment's header views and its three settings buttons to the fragment. bind looks
 * up each view by id, casts the two header views into the target's fields, and attaches debounced
 * click listeners that call the target's changePwd, changeBindPhone and appExit. unbind clears
 * only the two view fields.
 */
package com.zalremex.fangche.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from the inflated layout, so every id used here
   * must exist in the source view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.iv_btn_left = finder.castView(finder.findRequiredView(source, R.id.iv_btn_left, "field 'iv_btn_left'"), R.id.iv_btn_left, "field 'iv_btn_left'");
    target.tv_top_title_center = finder.castView(finder.findRequiredView(source, R.id.tv_top_title_center, "field 'tv_top_title_center'"), R.id.tv_top_title_center, "field 'tv_top_title_center'");
    // The same local view is reused for each button because only the listener, not the view, needs
    // to be kept.
    view = finder.findRequiredView(source, R.id.tv_btn_change_pwd, "method 'changePwd'");
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not open two
    // screens or two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.changePwd();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_btn_change_bind_phone, "method 'changeBindPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.changeBindPhone();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_btn_app_exit, "method 'appExit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.appExit();
      }
    });
  }

  /**
   * The click listeners stay attached to their views; only the field references are released.
   */
  @Override public void unbind(T target) {
    target.iv_btn_left = null;
    target.tv_top_title_center = null;
  }
}
