/*
 * Connects LoginActivity's annotated fields and click handlers to the views of a layout. bind
 * looks up each view by id in source through the finder, casts it to the field's type and stores
 * it on the target. For three of the views it also installs a click listener that forwards to a
 * method on the target. unbind clears the same seven fields, so bind must run before unbind to
 * make the view references usable, and unbind releases them.
 */
package com.zalremex.fangche.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required. The description string names the field, and the method where there
    // is one, and it appears in the failure if the id is absent from source.
    view = finder.findRequiredView(source, R.id.tv_label_slogan, "field 'tv_label_slogan'");
    target.tv_label_slogan = finder.castView(view, R.id.tv_label_slogan, "field 'tv_label_slogan'");
    view = finder.findRequiredView(source, R.id.et_login_tel, "field 'et_login_tel'");
    target.et_login_tel = finder.castView(view, R.id.et_login_tel, "field 'et_login_tel'");
    view = finder.findRequiredView(source, R.id.et_login_pwd, "field 'et_login_pwd'");
    target.et_login_pwd = finder.castView(view, R.id.et_login_pwd, "field 'et_login_pwd'");
    // The local view is reused, so the listener must be attached to the found view before the
    // variable is reassigned for the next id.
    view = finder.findRequiredView(source, R.id.btn_login_submit, "field 'btn_login_submit' and method 'login'");
    target.btn_login_submit = finder.castView(view, R.id.btn_login_submit, "field 'btn_login_submit'");
    // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap on submit calls
    // login once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_login_forget_pwd, "field 'tv_login_forget_pwd' and method 'forgetPwd'");
    target.tv_login_forget_pwd = finder.castView(view, R.id.tv_login_forget_pwd, "field 'tv_login_forget_pwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forgetPwd();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_login_register, "field 'tv_login_register' and method 'register'");
    target.tv_login_register = finder.castView(view, R.id.tv_login_register, "field 'tv_login_register'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.register();
      }
    });
    // No listener is set here; the wechat view is only stored on the target.
    view = finder.findRequiredView(source, R.id.tv_login_wechat, "field 'tv_login_wechat'");
    target.tv_login_wechat = finder.castView(view, R.id.tv_login_wechat, "field 'tv_login_wechat'");
  }

  @Override
  public void unbind(T target) {
    // This list mirrors bind: every field assigned there must be nulled here, or the target keeps
    // holding the view.
    target.tv_label_slogan = null;
    target.et_login_tel = null;
    target.et_login_pwd = null;
    target.btn_login_submit = null;
    target.tv_login_forget_pwd = null;
    target.tv_login_register = null;
    target.tv_login_wechat = null;
  }
}
