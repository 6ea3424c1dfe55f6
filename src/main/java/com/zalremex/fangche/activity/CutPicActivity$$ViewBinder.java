/*
 * Looks up the crop layout and the cancel and select text views in the given source and assigns
 * them to the matching CutPicActivity fields; unbind clears those same three fields.
 */
package com.zalremex.fangche.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.zalremex.fangche.R;

public class CutPicActivity$$ViewBinder<T extends CutPicActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails, reporting the quoted field name, when its id is absent from
   * the source, so castView only ever receives a found view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.clipImageLayout, "field 'clipImageLayout'");
    target.clipImageLayout = finder.castView(view, R.id.clipImageLayout, "field 'clipImageLayout'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view = finder.findRequiredView(source, R.id.tv_select, "field 'tvSelect'");
    target.tvSelect = finder.castView(view, R.id.tv_select, "field 'tvSelect'");
  }

  @Override public void unbind(T target) {
    target.clipImageLayout = null;
    target.tvCancel = null;
    target.tvSelect = null;
  }
}
