/*
 * Wires FeedbackActivity's header back icon, title text, two feedback inputs and submit button by
 * view id. Clicks on the back icon go to onBackClick and clicks on the submit button go to
 * onFeedBackSubmit. unbind clears only the five fields and leaves the click listeners attached to
 * their views.
 */
package com.zalremex.fangche.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

public class FeedbackActivity$$ViewBinder<T extends com.zalremex.fangche.activity.FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming this description when the id is missing from the
    // layout. Renaming an id in the layout therefore breaks binding at startup instead of leaving
    // a null field.
    view = finder.findRequiredView(source, R.id.iv_btn_left, "field 'iv_btn_left' and method 'onBackClick'");
    target.iv_btn_left = finder.castView(view, R.id.iv_btn_left, "field 'iv_btn_left'");
    // DebouncingOnClickListener drops repeat clicks that land in the same brief window, so a quick
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_top_title_center, "field 'tv_top_title_center'");
    target.tv_top_title_center = finder.castView(view, R.id.tv_top_title_center, "field 'tv_top_title_center'");
    view = finder.findRequiredView(source, R.id.et_feed_back_title, "field 'et_feed_back_title'");
    target.et_feed_back_title = finder.castView(view, R.id.et_feed_back_title, "field 'et_feed_back_title'");
    view = finder.findRequiredView(source, R.id.et_feed_back_content, "field 'et_feed_back_content'");
    target.et_feed_back_content = finder.castView(view, R.id.et_feed_back_content, "field 'et_feed_back_content'");
    view = finder.findRequiredView(source, R.id.btn_feed_back_submit, "field 'btn_feed_back_submit' and method 'onFeedBackSubmit'");
    target.btn_feed_back_submit = finder.castView(view, R.id.btn_feed_back_submit, "field 'btn_feed_back_submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onFeedBackSubmit();
      }
    });
  }

  @Override public void unbind(T target) {
    target.iv_btn_left = null;
    target.tv_top_title_center = null;
    target.et_feed_back_title = null;
    target.et_feed_back_content = null;
    target.btn_feed_back_submit = null;
  }
}
