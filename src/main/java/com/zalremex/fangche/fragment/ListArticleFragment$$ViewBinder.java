/*
 * Binds the five views that ListArticleFragment declares to its fields, and later clears them.
 * bind asks the finder for each id in the source view tree, where the view is required to exist,
 * then casts it to the field's type and stores it on the target. unbind sets the same five fields
 * back to null. The quoted text passed with each lookup names the field in the finder's messages.
 */
package com.zalremex.fangche.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalremex.fangche.R;
import com.zalremex.ui.pull2referesh.PullToRefreshLayout;
import com.zalremex.ui.pull2referesh.PullableListView;

public class ListArticleFragment$$ViewBinder<T extends ListArticleFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup and cast pair uses the same id, so the view cast is the one just found; a
    // missing id stops binding at that field.
    view = finder.findRequiredView(source, R.id.iv_btn_left, "field 'iv_btn_left'");
    target.iv_btn_left = finder.castView(view, R.id.iv_btn_left, "field 'iv_btn_left'");
    view = finder.findRequiredView(source, R.id.tv_top_title_center, "field 'tv_top_title_center'");
    target.tv_top_title_center = finder.castView(view, R.id.tv_top_title_center, "field 'tv_top_title_center'");
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'refresh_view'");
    target.refresh_view = finder.castView(view, R.id.refresh_view, "field 'refresh_view'");
    view = finder.findRequiredView(source, R.id.pull_lv_article, "field 'pull_lv_article'");
    target.pull_lv_article = finder.castView(view, R.id.pull_lv_article, "field 'pull_lv_article'");
    view = finder.findRequiredView(source, R.id.tv_no_cm_live, "field 'tv_no_cm_live'");
    target.tv_no_cm_live = finder.castView(view, R.id.tv_no_cm_live, "field 'tv_no_cm_live'");
  }

  /**
   * Nulls every field that bind filled, so the target keeps no view references once it is unbound.
   */
  @Override public void unbind(T target) {
    target.iv_btn_left = null;
    target.tv_top_title_center = null;
    target.refresh_view = null;
    target.pull_lv_article = null;
    target.tv_no_cm_live = null;
  }
}
