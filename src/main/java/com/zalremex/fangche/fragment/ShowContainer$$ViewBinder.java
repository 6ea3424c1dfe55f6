/*
 * Binds ShowContainer's frame layout field to the view with id fl_container_show, and unbind sets
 * that field back to null.
 */
package com.zalremex.fangche.fragment;

import butterknife.ButterKnife;

import com.zalremex.fangche.R;

public class ShowContainer$$ViewBinder<T extends ShowContainer> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // Fails if the layout lacks fl_container_show, the frame that ShowContainer adds its child
    // into.
    target.fl_container_show = finder.castView(finder.findRequiredView(source, R.id.fl_container_show, "field 'fl_container_show'"), R.id.fl_container_show, "field 'fl_container_show'");
  }

  @Override public void unbind(T target) {
    target.fl_container_show = null;
  }
}
