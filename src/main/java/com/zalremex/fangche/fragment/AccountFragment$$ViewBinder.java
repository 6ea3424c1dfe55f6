/*
 * Connects AccountFragment to its layout: two views are stored in fields (the name text and the
 * photo) and each also gets a click handler, while six more views with no field only get a click
 * handler that calls one navigation method on the fragment. Each handler is a
 * DebouncingOnClickListener, which ignores a further click arriving before the previous one has
 * been handled, so a quick double tap does not open two screens. Every id is looked up with
 * findRequiredView, so a layout missing any of the eight views fails when bind runs.
 */
package com.zalremex.fangche.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

public class AccountFragment$$ViewBinder<T extends com.zalremex.fangche.fragment.AccountFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_account_name, "field 'tv_account_name' and method 'alterInfo'");
    target.tv_account_name = finder.castView(view, R.id.tv_account_name, "field 'tv_account_name'");
    // A tap on the name text calls alterInfo, which opens the info editor for a result.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.alterInfo();
      }
    });
    // A tap on the photo calls alterPhoto, which opens the photo source dialog.
    view = finder.findRequiredView(source, R.id.iv_user_photo, "field 'mIvPhoto' and method 'alterPhoto'");
    target.mIvPhoto = finder.castView(view, R.id.iv_user_photo, "field 'mIvPhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.alterPhoto();
      }
    });
    // From here on the views are looked up only to attach listeners; they are not kept in fields.
    view = finder.findRequiredView(source, R.id.tv_btn_acc_info, "method 'loadAccountInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.loadAccountInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_btn_acc_footprint, "method 'loadFootprintList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.loadFootprintList();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_btn_acc_interest, "method 'loadInterestList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.loadInterestList();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_btn_acc_followers, "method 'loadFollowerList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.loadFollowerList();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_btn_acc_about, "method 'loadAbout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.loadAbout();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_btn_acc_feedback, "method 'loadFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.loadFeedback();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_btn_acc_settings, "method 'loadSettingsUi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.loadSettingsUi();
      }
    });
  }

  /**
   * Only the two stored fields are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.tv_account_name = null;
    target.mIvPhoto = null;
  }
}
