/*
 * Binds FindUrPwdActivity's fields to the registration layout's ids: et_register_phone fills
 * et_account_phone, et_register_code fills et_update_pwd_code, et_register_pwd fills et_update_pwd
 * and btn_register_submit fills btn_pwd_update. Clicks on the send-SMS text, the submit button and
 * the login link go to onSendSmsBtnClick, onUpdatePwd and backToLogin, each through a debouncing
 * listener. Every lookup is required, so a layout missing any of these ids fails at bind time.
 */
package com.zalremex.fangche.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

public class FindUrPwdActivity$$ViewBinder<T extends com.zalremex.fangche.activity.FindUrPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // No method is bound for the back icon here; the activity sets its own listener on it in
    // initViews.
    view = finder.findRequiredView(source, R.id.iv_btn_left, "field 'iv_btn_left'");
    target.iv_btn_left = finder.castView(view, R.id.iv_btn_left, "field 'iv_btn_left'");
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'");
    target.tv_top_title = finder.castView(view, R.id.tv_top_title, "field 'tv_top_title'");
    view = finder.findRequiredView(source, R.id.tv_top_title_center, "field 'tv_top_title_center'");
    target.tv_top_title_center = finder.castView(view, R.id.tv_top_title_center, "field 'tv_top_title_center'");
    view = finder.findRequiredView(source, R.id.et_register_phone, "field 'et_account_phone'");
    target.et_account_phone = finder.castView(view, R.id.et_register_phone, "field 'et_account_phone'");
    view = finder.findRequiredView(source, R.id.et_register_code, "field 'et_update_pwd_code'");
    target.et_update_pwd_code = finder.castView(view, R.id.et_register_code, "field 'et_update_pwd_code'");
    view = finder.findRequiredView(source, R.id.tv_btn_send_sms, "field 'tv_btn_send_sms' and method 'onSendSmsBtnClick'");
    target.tv_btn_send_sms = finder.castView(view, R.id.tv_btn_send_sms, "field 'tv_btn_send_sms'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSendSmsBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.et_register_pwd, "field 'et_update_pwd'");
    target.et_update_pwd = finder.castView(view, R.id.et_register_pwd, "field 'et_update_pwd'");
    view = finder.findRequiredView(source, R.id.btn_register_submit, "field 'btn_pwd_update' and method 'onUpdatePwd'");
    target.btn_pwd_update = finder.castView(view, R.id.btn_register_submit, "field 'btn_pwd_update'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onUpdatePwd();
      }
    });
    // The login link gets a listener but no field, which is why unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.tv_register_login, "method 'backToLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.backToLogin();
      }
    });
  }

  /**
   * Unbinding only nulls the eight fields; the listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.iv_btn_left = null;
    target.tv_top_title = null;
    target.tv_top_title_center = null;
    target.et_account_phone = null;
    target.et_update_pwd_code = null;
    target.tv_btn_send_sms = null;
    target.et_update_pwd = null;
    target.btn_pwd_update = null;
  }
}
