package com.zalremex.fangche.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.zalremex.fangche.R;
import com.zalremex.fangche.view.TitleView;

public class AlterInfoActivity$$ViewBinder<T extends AlterInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Both views are required. A missing id fails binding and names the field in the message.
    target.mTitleView = (TitleView) finder.castView((View) finder.findRequiredView(source, R.id.alter_info_titleView, "field 'mTitleView'"), R.id.alter_info_titleView, "field 'mTitleView'");
    target.mEtInput = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.alter_et_input, "field 'mEtInput'"), R.id.alter_et_input, "field 'mEtInput'");
  }

  /**
   * Nulls the fields so no views are referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.mTitleView = null;
    target.mEtInput = null;
  }
}
