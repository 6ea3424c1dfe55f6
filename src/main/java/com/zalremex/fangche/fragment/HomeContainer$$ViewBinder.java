/*
 * Connects HomeContainer's single FrameLayout field to the fl_container_home view. bind looks the
 * view up as required and casts it to the field type, and unbind sets the field back to null.
 */
package com.zalremex.fangche.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.zalremex.fangche.R;

public class HomeContainer$$ViewBinder<T extends HomeContainer> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_container_home, "field 'fl_container_home'");
    target.fl_container_home = finder.castView(view, R.id.fl_container_home, "field 'fl_container_home'");
  }

  @Override public void unbind(T target) {
    target.fl_container_home = null;
  }
}
