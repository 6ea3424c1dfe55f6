/*
 * Binds the target's tv_demo field to the TextView with that id found in source, failing at bind
 * time if the layout lacks it, and sets it back to null on unbind.
 */
package com.zalremex.fangche.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalremex.fangche.R;

public class DemoFragment$$ViewBinder<T extends com.zalremex.fangche.fragment.DemoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_demo, "field 'tv_demo'");
    target.tv_demo = finder.castView(view, R.id.tv_demo, "field 'tv_demo'");
  }

  @Override public void unbind(T target) {
    target.tv_demo = null;
  }
}
