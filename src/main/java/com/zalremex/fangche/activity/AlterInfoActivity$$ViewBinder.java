/*
 * Looks up the title bar and input field of an AlterInfoActivity by id, casts each to its field's
 * type, and nulls both fields on unbind.
 */
package com.zalremex.fangche.activity;

import butterknife.ButterKnife;

import com.zalremex.fangche.R;

public class AlterInfoActivity$$ViewBinder<T extends AlterInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mTitleView = finder.castView(finder.findRequiredView(source, R.id.alter_info_titleView, "field 'mTitleView'"), R.id.alter_info_titleView, "field 'mTitleView'");
    target.mEtInput = finder.castView(finder.findRequiredView(source, R.id.alter_et_input, "field 'mEtInput'"), R.id.alter_et_input, "field 'mEtInput'");
  }

  @Override public void unbind(T target) {
    target.mTitleView = null;
    target.mEtInput = null;
  }
}
