/*
 * Binds HomeFragment's annotated view fields to the views of its inflated layout, and attaches the
 * click handler for the more-articles row. bind looks up each id in source through the ButterKnife
 * Finder, casts the view to the field's type and stores it on target. unbind clears the same
 * fields. bind must run after the layout exists and before any of these fields is read, and after
 * unbind every field is null again.
 */
package com.zalremex.fangche.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: findRequiredView fails with an error naming the field when the id is
   * absent from the bound layout. Each listed id must therefore exist there, and the quoted text
   * is used only in that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_container_home, "field 'll_container_home'");
    target.ll_container_home = finder.castView(view, R.id.ll_container_home, "field 'll_container_home'");
    // Field names need not match the ids. vp_manager_viewPager goes into viewPager and
    // circle_vp_indicator into viewPagerIndicator, and the quoted text names the field, not the
    // id.
    view = finder.findRequiredView(source, R.id.vp_manager_viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.vp_manager_viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.circle_vp_indicator, "field 'viewPagerIndicator'");
    target.viewPagerIndicator = finder.castView(view, R.id.circle_vp_indicator, "field 'viewPagerIndicator'");
    view = finder.findRequiredView(source, R.id.tv_label_title, "field 'tv_label_title'");
    target.tv_label_title = finder.castView(view, R.id.tv_label_title, "field 'tv_label_title'");
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'refresh_view'");
    target.refresh_view = finder.castView(view, R.id.refresh_view, "field 'refresh_view'");
    // castView casts to the declared field type, for example PullableScrollView for sv_container,
    // so a view of another class fails at this step.
    view = finder.findRequiredView(source, R.id.sv_container, "field 'sv_container'");
    target.sv_container = finder.castView(view, R.id.sv_container, "field 'sv_container'");
    view = finder.findRequiredView(source, R.id.rl_container_life_style, "field 'rl_container_life_style'");
    target.rl_container_life_style = finder.castView(view, R.id.rl_container_life_style, "field 'rl_container_life_style'");
    view = finder.findRequiredView(source, R.id.iv_life_style, "field 'iv_life_style'");
    target.iv_life_style = finder.castView(view, R.id.iv_life_style, "field 'iv_life_style'");
    view = finder.findRequiredView(source, R.id.tv_life_style, "field 'tv_life_style'");
    target.tv_life_style = finder.castView(view, R.id.tv_life_style, "field 'tv_life_style'");
    view = finder.findRequiredView(source, R.id.rl_container_rv_hotel, "field 'rl_container_rv_hotel'");
    target.rl_container_rv_hotel = finder.castView(view, R.id.rl_container_rv_hotel, "field 'rl_container_rv_hotel'");
    view = finder.findRequiredView(source, R.id.iv_rv_hotel, "field 'iv_rv_hotel'");
    target.iv_rv_hotel = finder.castView(view, R.id.iv_rv_hotel, "field 'iv_rv_hotel'");
    view = finder.findRequiredView(source, R.id.tv_rv_hotel, "field 'tv_rv_hotel'");
    target.tv_rv_hotel = finder.castView(view, R.id.tv_rv_hotel, "field 'tv_rv_hotel'");
    view = finder.findRequiredView(source, R.id.rl_container_nearby_inst, "field 'rl_container_nearby_inst'");
    target.rl_container_nearby_inst = finder.castView(view, R.id.rl_container_nearby_inst, "field 'rl_container_nearby_inst'");
    view = finder.findRequiredView(source, R.id.iv_nearby_inst, "field 'iv_nearby_inst'");
    target.iv_nearby_inst = finder.castView(view, R.id.iv_nearby_inst, "field 'iv_nearby_inst'");
    view = finder.findRequiredView(source, R.id.tv_nearby_inst, "field 'tv_nearby_inst'");
    target.tv_nearby_inst = finder.castView(view, R.id.tv_nearby_inst, "field 'tv_nearby_inst'");
    view = finder.findRequiredView(source, R.id.rl_container_show_now, "field 'rl_container_show_now'");
    target.rl_container_show_now = finder.castView(view, R.id.rl_container_show_now, "field 'rl_container_show_now'");
    view = finder.findRequiredView(source, R.id.iv_show_now, "field 'iv_show_now'");
    target.iv_show_now = finder.castView(view, R.id.iv_show_now, "field 'iv_show_now'");
    view = finder.findRequiredView(source, R.id.tv_show_now, "field 'tv_show_now'");
    target.tv_show_now = finder.castView(view, R.id.tv_show_now, "field 'tv_show_now'");
    view = finder.findRequiredView(source, R.id.lv_article_list, "field 'lv_article_list'");
    target.lv_article_list = finder.castView(view, R.id.lv_article_list, "field 'lv_article_list'");
    // rl_more_article is not stored in any field. It is looked up only to attach the click
    // handler, and its description names the loadMoreArticle method, because a missing view would
    // leave that method unreachable.
    view = finder.findRequiredView(source, R.id.rl_more_article, "method 'loadMoreArticle'");
    // DebouncingOnClickListener ignores further clicks until the one being handled has finished,
    // so rapid repeated taps on the row are dropped rather than each opening the article list.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.loadMoreArticle();
        }
      });
  }

  /**
   * Only the fields are cleared here. The click listener set in bind stays on the rl_more_article
   * view and still holds a reference to target.
   */
  @Override public void unbind(T target) {
    target.ll_container_home = null;
    target.viewPager = null;
    target.viewPagerIndicator = null;
    target.tv_label_title = null;
    target.refresh_view = null;
    target.sv_container = null;
    target.rl_container_life_style = null;
    target.iv_life_style = null;
    target.tv_life_style = null;
    target.rl_container_rv_hotel = null;
    target.iv_rv_hotel = null;
    target.tv_rv_hotel = null;
    target.rl_container_nearby_inst = null;
    target.iv_nearby_inst = null;
    target.tv_nearby_inst = null;
    target.rl_container_show_now = null;
    target.iv_show_now = null;
    target.tv_show_now = null;
    target.lv_article_list = null;
  }
}
