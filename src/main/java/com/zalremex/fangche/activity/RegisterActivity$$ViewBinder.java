/*
 * Connects RegisterActivity's fields and click handlers to the views in its layout. bind runs once
 * per target: it looks up each required view by ID, casts it into the matching field, and gives
 * three of the views click listeners that call the activity's own methods. unbind clears the eight
 * fields afterwards. No state is kept here between the two calls, so both calls must receive the
 * same target.
 */
package com.zalremex.fangche.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the ID is missing from the layout, and the quoted description
    // names the field in that error, so a renamed or removed layout ID breaks binding here.
    view = finder.findRequiredView(source, R.id.iv_btn_left, "field 'iv_btn_left'");
    target.iv_btn_left = finder.castView(view, R.id.iv_btn_left, "field 'iv_btn_left'");
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'");
    target.tv_top_title = finder.castView(view, R.id.tv_top_title, "field 'tv_top_title'");
    view = finder.findRequiredView(source, R.id.tv_top_title_center, "field 'tv_top_title_center'");
    target.tv_top_title_center = finder.castView(view, R.id.tv_top_title_center, "field 'tv_top_title_center'");
    view = finder.findRequiredView(source, R.id.et_register_phone, "field 'et_register_phone'");
    target.et_register_phone = finder.castView(view, R.id.et_register_phone, "field 'et_register_phone'");
    view = finder.findRequiredView(source, R.id.et_register_code, "field 'et_register_code'");
    target.et_register_code = finder.castView(view, R.id.et_register_code, "field 'et_register_code'");
    view = finder.findRequiredView(source, R.id.tv_btn_send_sms, "field 'tv_btn_send_sms' and method 'onSendSmsBtnClick'");
    target.tv_btn_send_sms = finder.castView(view, R.id.tv_btn_send_sms, "field 'tv_btn_send_sms'");
    // The debouncing listener drops rapid repeat taps, so a double tap cannot request two SMS
    // codes at once; doClick ignores the clicked view and calls the handler on the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onSendSmsBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.et_register_pwd, "field 'et_register_pwd'");
    target.et_register_pwd = finder.castView(view, R.id.et_register_pwd, "field 'et_register_pwd'");
    view = finder.findRequiredView(source, R.id.btn_register_submit, "field 'btn_register_submit' and method 'onRegisterClick'");
    target.btn_register_submit = finder.castView(view, R.id.btn_register_submit, "field 'btn_register_submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onRegisterClick();
      }
    });
    // This view is bound only for its click method and not stored in a field, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tv_register_login, "method 'backToLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.backToLogin();
      }
    });
  }

  /**
   * Only the fields are set to null here; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.iv_btn_left = null;
    target.tv_top_title = null;
    target.tv_top_title_center = null;
    target.et_register_phone = null;
    target.et_register_code = null;
    target.tv_btn_send_sms = null;
    target.et_register_pwd = null;
    target.btn_register_submit = null;
  }
}
