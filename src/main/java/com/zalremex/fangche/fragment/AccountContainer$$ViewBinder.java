/*
 * Binds the target's fl_container_account field to the FrameLayout with that id in source, failing
 * at bind time if the layout lacks it, and sets the field back to null when unbind is called.
 */
package com.zalremex.fangche.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.zalremex.fangche.R;

public class AccountContainer$$ViewBinder<T extends com.zalremex.fangche.fragment.AccountContainer> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_container_account, "field 'fl_container_account'");
    target.fl_container_account = finder.castView(view, R.id.fl_container_account, "field 'fl_container_account'");
  }

  @Override public void unbind(T target) {
    target.fl_container_account = null;
  }
}
