/*
 * Connects an AlterPhoneActivity to the views of its layout. bind looks up each required view by
 * id in source, casts it to the field's type and stores it on target. The back arrow, the
 * send-code button and the submit button also get click listeners that call exitPage,
 * onSendSmsBtnClick and onSubmitClick on the same target. unbind clears the seven fields again, so
 * bind must run before any of them are read.
 */
package com.zalremex.fangche.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

public class AlterPhoneActivity$$ViewBinder<T extends AlterPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that includes this description string when the id is
    // absent from source, so a layout without this view stops binding here.
    view = finder.findRequiredView(source, R.id.iv_btn_left, "field 'iv_btn_left' and method 'exitPage'");
    target.iv_btn_left = finder.castView(view, R.id.iv_btn_left, "field 'iv_btn_left'");
    // DebouncingOnClickListener drops a tap that arrives while an earlier tap is still pending, so
    // a quick double tap closes the page only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.exitPage();
        }
      });
    target.tv_top_title_center = finder.castView(finder.findRequiredView(source, R.id.tv_top_title_center, "field 'tv_top_title_center'"), R.id.tv_top_title_center, "field 'tv_top_title_center'");
    // The field names differ from the layout ids: the password box is et_register_pwd and the
    // new-number box is et_login_tel, and the lookup goes by id.
    target.et_pwd = finder.castView(finder.findRequiredView(source, R.id.et_register_pwd, "field 'et_pwd'"), R.id.et_register_pwd, "field 'et_pwd'");
    target.et_new_phone = finder.castView(finder.findRequiredView(source, R.id.et_login_tel, "field 'et_new_phone'"), R.id.et_login_tel, "field 'et_new_phone'");
    target.et_register_code = finder.castView(finder.findRequiredView(source, R.id.et_register_code, "field 'et_register_code'"), R.id.et_register_code, "field 'et_register_code'");
    view = finder.findRequiredView(source, R.id.tv_btn_send_sms, "field 'tv_btn_send_sms' and method 'onSendSmsBtnClick'");
    target.tv_btn_send_sms = finder.castView(view, R.id.tv_btn_send_sms, "field 'tv_btn_send_sms'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onSendSmsBtnClick();
        }
      });
    // Submit gets its field and its click handler from the same lookup, so both refer to one view.
    view = finder.findRequiredView(source, R.id.btn_register_submit, "field 'btn_submit' and method 'onSubmitClick'");
    target.btn_submit = finder.castView(view, R.id.btn_register_submit, "field 'btn_submit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onSubmitClick();
        }
      });
  }

  /**
   * Drops the target's references to every view that bind set.
   */
  @Override public void unbind(T target) {
    target.iv_btn_left = null;
    target.tv_top_title_center = null;
    target.et_pwd = null;
    target.et_new_phone = null;
    target.et_register_code = null;
    target.tv_btn_send_sms = null;
    target.btn_submit = null;
  }
}
