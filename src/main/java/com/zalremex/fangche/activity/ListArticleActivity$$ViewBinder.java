/*
 * Binds the article list screen's back button, title, pull-to-refresh container, list and
 * empty-text view from the layout into the activity's same-named fields. Debounced back-button
 * taps go to onBackClick. unbind sets all five fields back to null.
 */
package com.zalremex.fangche.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

public class ListArticleActivity$$ViewBinder<T extends ListArticleActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field and method, when the layout lacks this id,
    // so each of the five ids must be present.
    view = finder.findRequiredView(source, R.id.iv_btn_left, "field 'iv_btn_left' and method 'onBackClick'");
    target.iv_btn_left = finder.castView(view, R.id.iv_btn_left, "field 'iv_btn_left'");
    // Only the back button gets a listener; the other four views are just looked up, cast and
    // assigned.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_top_title_center, "field 'tv_top_title_center'");
    target.tv_top_title_center = finder.castView(view, R.id.tv_top_title_center, "field 'tv_top_title_center'");
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'refresh_view'");
    target.refresh_view = finder.castView(view, R.id.refresh_view, "field 'refresh_view'");
    view = finder.findRequiredView(source, R.id.pull_lv_article, "field 'pull_lv_article'");
    target.pull_lv_article = finder.castView(view, R.id.pull_lv_article, "field 'pull_lv_article'");
    view = finder.findRequiredView(source, R.id.tv_no_cm_live, "field 'tv_no_cm_live'");
    target.tv_no_cm_live = finder.castView(view, R.id.tv_no_cm_live, "field 'tv_no_cm_live'");
  }

  @Override public void unbind(T target) {
    target.iv_btn_left = null;
    target.tv_top_title_center = null;
    target.refresh_view = null;
    target.pull_lv_article = null;
    target.tv_no_cm_live = null;
  }
}
