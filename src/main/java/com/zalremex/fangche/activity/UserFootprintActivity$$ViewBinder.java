/*
 * Binds the views in UserFootprintActivity's layout to its fields and connects three of those
 * views to its methods. bind looks up each id in the source, casts the view into the matching
 * field, and attaches click listeners to the back icon, the empty-list text and the follow button.
 * unbind clears the same nine fields. bind must run after the layout is set and before the fields
 * are read.
 */
package com.zalremex.fangche.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

public class UserFootprintActivity$$ViewBinder<T extends UserFootprintActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout, and the quoted text names the
    // field in that error, so every binding here is mandatory.
    view = finder.findRequiredView(source, R.id.foot_list, "field 'mLv'");
    target.mLv = finder.castView(view, R.id.foot_list, "field 'mLv'");
    view = finder.findRequiredView(source, R.id.iv_btn_left, "field 'mIvBack' and method 'back'");
    target.mIvBack = finder.castView(view, R.id.iv_btn_left, "field 'mIvBack'");
    // The debouncing listener ignores further clicks until the main thread has handled the first
    // one, so a double tap calls back only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_top_title_center, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_top_title_center, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.foot_no, "field 'mTvNo' and method 'reLoad'");
    target.mTvNo = finder.castView(view, R.id.foot_no, "field 'mTvNo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.reLoad();
      }
    });
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'mRefreshView'");
    target.mRefreshView = finder.castView(view, R.id.refresh_view, "field 'mRefreshView'");
    view = finder.findRequiredView(source, R.id.rl_attention, "field 'mRlAttention'");
    target.mRlAttention = finder.castView(view, R.id.rl_attention, "field 'mRlAttention'");
    view = finder.findRequiredView(source, R.id.iv_user_photo, "field 'mIvUserPhoto'");
    target.mIvUserPhoto = finder.castView(view, R.id.iv_user_photo, "field 'mIvUserPhoto'");
    view = finder.findRequiredView(source, R.id.btn_attention, "field 'mBtnAttention' and method 'attention'");
    target.mBtnAttention = finder.castView(view, R.id.btn_attention, "field 'mBtnAttention'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.attention();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'mTvUserName'");
    target.mTvUserName = finder.castView(view, R.id.tv_user_name, "field 'mTvUserName'");
  }

  /**
   * Nulls each field that bind set so the activity stops holding view references; the listeners
   * stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mLv = null;
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvNo = null;
    target.mRefreshView = null;
    target.mRlAttention = null;
    target.mIvUserPhoto = null;
    target.mBtnAttention = null;
    target.mTvUserName = null;
  }
}
