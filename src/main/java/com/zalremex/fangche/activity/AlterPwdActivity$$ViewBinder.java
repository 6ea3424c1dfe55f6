/*
 * Binds AlterPwdActivity's title bar, three password fields and submit button from the layout into
 * the activity's fields, and routes submit clicks to onSubmit(). bind() must run after the layout
 * is set and before the fields are used; unbind() clears them again.
 */
package com.zalremex.fangche.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

/**
 * 密码修改
 */
public class AlterPwdActivity$$ViewBinder<T extends AlterPwdActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with an exception naming the field if the layout has no view with
        // this id, so a renamed id breaks binding at once.
        target.iv_btn_left = finder.castView(finder.findRequiredView(source, R.id.iv_btn_left, "field 'iv_btn_left'"), R.id.iv_btn_left, "field 'iv_btn_left'");

        target.tv_top_title = finder.castView(finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'"), R.id.tv_top_title, "field 'tv_top_title'");
        target.tv_top_title_center = finder.castView(finder.findRequiredView(source, R.id.tv_top_title_center, "field 'tv_top_title_center'"), R.id.tv_top_title_center, "field 'tv_top_title_center'");

        target.et_alter_pwd_old = finder.castView(finder.findRequiredView(source, R.id.et_alter_pwd_old, "field 'et_alter_pwd_old'"), R.id.et_alter_pwd_old, "field 'et_alter_pwd_old'");

        target.et_alter_pwd_new = finder.castView(finder.findRequiredView(source, R.id.et_alter_pwd_new, "field 'et_alter_pwd_new'"), R.id.et_alter_pwd_new, "field 'et_alter_pwd_new'");

        target.et_alter_pwd_new_again = finder.castView(finder.findRequiredView(source, R.id.et_alter_pwd_new_again, "field 'et_alter_pwd_new_again'"), R.id.et_alter_pwd_new_again, "field 'et_alter_pwd_new_again'");

        // This one view serves both the field and the click handler, so it is looked up once and
        // reused.
        View view = finder.findRequiredView(source, R.id.btn_alter_pwd_submit, "field 'btn_alter_pwd_submit' and method 'onSubmit'");
        target.btn_alter_pwd_submit = finder.castView(view, R.id.btn_alter_pwd_submit, "field 'btn_alter_pwd_submit'");
        // DebouncingOnClickListener drops a repeat click that comes in before the main thread's
        // next pass, so a fast double tap calls onSubmit once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSubmit();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulling every bound field drops the activity's references to the views once binding
        // ends.
        target.iv_btn_left = null;

        target.tv_top_title = null;
        target.tv_top_title_center = null;

        target.et_alter_pwd_old = null;

        target.et_alter_pwd_new = null;

        target.et_alter_pwd_new_again = null;

        target.btn_alter_pwd_submit = null;
    }

}
