/*
 * Wires the detail screen's views into the DiscoveryDetailActivity fields and attaches click
 * handlers that forward to the activity's methods: back arrow to exitPage, avatar to
 * onHeadImgClick, content image to onContentImgClick, like count to pressLike, comment count to
 * getCommentByPid, load-more text to loadMoreComment and the send button to sendPicComment. Every
 * lookup is required, so a source lacking any of these ids makes bind fail. unbind releases all
 * seventeen view fields.
 */
package com.zalremex.fangche.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

public class DiscoveryDetailActivity$$ViewBinder<T extends DiscoveryDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * target is final so the anonymous listeners below can still call its methods after bind
   * returns.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so a missing id reports which binding
    // could not be made.
    view = finder.findRequiredView(source, R.id.iv_btn_left, "field 'iv_btn_left' and method 'exitPage'");
    target.iv_btn_left = finder.castView(view, R.id.iv_btn_left, "field 'iv_btn_left'");
    // Each clickable view gets ButterKnife's DebouncingOnClickListener, which suppresses rapid
    // repeated taps; a tap then calls the activity method directly.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.exitPage();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_top_title_center, "field 'tv_top_title_center'");
    target.tv_top_title_center = finder.castView(view, R.id.tv_top_title_center, "field 'tv_top_title_center'");
    // Avatar taps go to onHeadImgClick, which opens the poster's footprint screen.
    view = finder.findRequiredView(source, R.id.iv_disco_user_header_img, "field 'iv_disco_user_header_img' and method 'onHeadImgClick'");
    target.iv_disco_user_header_img = finder.castView(view, R.id.iv_disco_user_header_img, "field 'iv_disco_user_header_img'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onHeadImgClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_disco_username, "field 'tv_disco_username'");
    target.tv_disco_username = finder.castView(view, R.id.tv_disco_username, "field 'tv_disco_username'");
    view = finder.findRequiredView(source, R.id.tv_disco_content, "field 'tv_disco_content'");
    target.tv_disco_content = finder.castView(view, R.id.tv_disco_content, "field 'tv_disco_content'");
    // Content image taps go to onContentImgClick, which ignores them until the image has been
    // downloaded.
    view = finder.findRequiredView(source, R.id.iv_content_img, "field 'iv_content_img' and method 'onContentImgClick'");
    target.iv_content_img = finder.castView(view, R.id.iv_content_img, "field 'iv_content_img'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onContentImgClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_disco_post_time, "field 'tv_disco_post_time'");
    target.tv_disco_post_time = finder.castView(view, R.id.tv_disco_post_time, "field 'tv_disco_post_time'");
    view = finder.findRequiredView(source, R.id.tv_disco_read_times, "field 'tv_disco_read_times'");
    target.tv_disco_read_times = finder.castView(view, R.id.tv_disco_read_times, "field 'tv_disco_read_times'");
    // The like count text view doubles as the like button.
    view = finder.findRequiredView(source, R.id.tv_disco_fav, "field 'tv_disco_fav' and method 'pressLike'");
    target.tv_disco_fav = finder.castView(view, R.id.tv_disco_fav, "field 'tv_disco_fav'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.pressLike();
        }
      });
    // The comment count text view doubles as the button that reloads the first comment page and
    // reveals the input bar.
    view = finder.findRequiredView(source, R.id.tv_disco_comment, "field 'tv_disco_comment' and method 'getCommentByPid'");
    target.tv_disco_comment = finder.castView(view, R.id.tv_disco_comment, "field 'tv_disco_comment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.getCommentByPid();
        }
      });
    view = finder.findRequiredView(source, R.id.ll_container_comment, "field 'll_container_comment'");
    target.ll_container_comment = finder.castView(view, R.id.ll_container_comment, "field 'll_container_comment'");
    view = finder.findRequiredView(source, R.id.lv_disco_comment, "field 'lv_disco_comment'");
    target.lv_disco_comment = finder.castView(view, R.id.lv_disco_comment, "field 'lv_disco_comment'");
    view = finder.findRequiredView(source, R.id.tv_load_more, "field 'tv_load_more' and method 'loadMoreComment'");
    target.tv_load_more = finder.castView(view, R.id.tv_load_more, "field 'tv_load_more'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.loadMoreComment();
        }
      });
    // view_bottom is declared as a plain View, so it is assigned without castView.
    view = finder.findRequiredView(source, R.id.view_bottom, "field 'view_bottom'");
    target.view_bottom = view;
    view = finder.findRequiredView(source, R.id.ll_container_send_comment, "field 'll_container_send_comment'");
    target.ll_container_send_comment = finder.castView(view, R.id.ll_container_send_comment, "field 'll_container_send_comment'");
    view = finder.findRequiredView(source, R.id.et_comment_content, "field 'et_comment_content'");
    target.et_comment_content = finder.castView(view, R.id.et_comment_content, "field 'et_comment_content'");
    view = finder.findRequiredView(source, R.id.btn_send_comment, "field 'btn_send_comment' and method 'sendPicComment'");
    target.btn_send_comment = finder.castView(view, R.id.btn_send_comment, "field 'btn_send_comment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.sendPicComment();
        }
      });
  }

  /**
   * Nulls every bound field so the activity holds no views after unbinding; the listeners stay
   * attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.iv_btn_left = null;
    target.tv_top_title_center = null;
    target.iv_disco_user_header_img = null;
    target.tv_disco_username = null;
    target.tv_disco_content = null;
    target.iv_content_img = null;
    target.tv_disco_post_time = null;
    target.tv_disco_read_times = null;
    target.tv_disco_fav = null;
    target.tv_disco_comment = null;
    target.ll_container_comment = null;
    target.lv_disco_comment = null;
    target.tv_load_more = null;
    target.view_bottom = null;
    target.ll_container_send_comment = null;
    target.et_comment_content = null;
    target.btn_send_comment = null;
  }
}
