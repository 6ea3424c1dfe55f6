/*
 * Wires the interest list screen's four views from its layout into the activity's fields by id. It
 * also sends debounced taps on the back button to the activity's back method. unbind clears the
 * same four fields.
 */
package com.zalremex.fangche.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

public class InterestListActivity$$ViewBinder<T extends InterestListActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the id is absent from the layout, so
    // every id listed here must exist.
    view = finder.findRequiredView(source, R.id.interest_lv, "field 'mLv'");
    target.mLv = finder.castView(view, R.id.interest_lv, "field 'mLv'");
    view = finder.findRequiredView(source, R.id.iv_btn_left, "field 'mIvBack' and method 'back'");
    target.mIvBack = finder.castView(view, R.id.iv_btn_left, "field 'mIvBack'");
    // DebouncingOnClickListener drops repeated taps that arrive in quick succession, so a fast
    // double tap calls back() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_top_title_center, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_top_title_center, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.interest_no, "field 'mTvNo'");
    target.mTvNo = finder.castView(view, R.id.interest_no, "field 'mTvNo'");
  }

  @Override public void unbind(T target) {
    target.mLv = null;
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvNo = null;
  }
}
