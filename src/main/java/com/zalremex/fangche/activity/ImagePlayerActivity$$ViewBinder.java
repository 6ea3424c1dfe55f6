/*
 * Binds the one ScaleView at scale_pic_item into ImagePlayerActivity and fails at bind time if the
 * layout lacks that id; unbind sets the field back to null.
 */
package com.zalremex.fangche.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.zalremex.fangche.R;

public class ImagePlayerActivity$$ViewBinder<T extends com.zalremex.fangche.activity.ImagePlayerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scale_pic_item, "field 'scale_pic_item'");
    target.scale_pic_item = finder.castView(view, R.id.scale_pic_item, "field 'scale_pic_item'");
  }

  @Override public void unbind(T target) {
    target.scale_pic_item = null;
  }
}
