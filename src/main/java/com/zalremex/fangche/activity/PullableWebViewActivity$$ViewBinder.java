/*
 * Binds the views of PullableWebViewActivity for ButterKnife. bind looks up each view by resource
 * id in the source, casts it to the type of its target field and stores it there. It also attaches
 * the click handler for the error-panel button. unbind clears those same fields, so they do not
 * keep the views alive after unbinding. The description strings passed with each lookup are only
 * used to name the field in the exception ButterKnife throws when a required view is absent from
 * the layout.
 */
package com.zalremex.fangche.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

public class PullableWebViewActivity$$ViewBinder<T extends PullableWebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_container_web_view, "field 'll_container_web_view'");
    target.ll_container_web_view = finder.castView(view, R.id.ll_container_web_view, "field 'll_container_web_view'");
    view = finder.findRequiredView(source, R.id.rl_container_top, "field 'rl_container_top'");
    target.rl_container_top = finder.castView(view, R.id.rl_container_top, "field 'rl_container_top'");
    view = finder.findRequiredView(source, R.id.iv_btn_left, "field 'iv_btn_left'");
    target.iv_btn_left = finder.castView(view, R.id.iv_btn_left, "field 'iv_btn_left'");
    view = finder.findRequiredView(source, R.id.tv_btn_left_close, "field 'tv_btn_left_close'");
    target.tv_btn_left_close = finder.castView(view, R.id.tv_btn_left_close, "field 'tv_btn_left_close'");
    view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'");
    target.tv_top_title = finder.castView(view, R.id.tv_top_title, "field 'tv_top_title'");
    view = finder.findRequiredView(source, R.id.pb_web_load, "field 'pb_web_load'");
    target.pb_web_load = finder.castView(view, R.id.pb_web_load, "field 'pb_web_load'");
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'refresh_view'");
    target.refresh_view = finder.castView(view, R.id.refresh_view, "field 'refresh_view'");
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.web_view, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.rl_error, "field 'rl_error'");
    target.rl_error = finder.castView(view, R.id.rl_error, "field 'rl_error'");
    // This one lookup serves both the field and the errorRefresh click binding, which is why its
    // description names both. A missing button would fail here, before either one is set up.
    view = finder.findRequiredView(source, R.id.btn_error_refresh, "field 'btn_error_refresh' and method 'errorRefresh'");
    target.btn_error_refresh = finder.castView(view, R.id.btn_error_refresh, "field 'btn_error_refresh'");
    // The debouncing listener drops clicks that arrive in quick succession, so a burst of taps on
    // the retry button starts one reload rather than several.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.errorRefresh();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Each field bound above is reset to null.
    target.ll_container_web_view = null;
    target.rl_container_top = null;
    target.iv_btn_left = null;
    target.tv_btn_left_close = null;
    target.tv_top_title = null;
    target.pb_web_load = null;
    target.refresh_view = null;
    target.mWebView = null;
    target.rl_error = null;
    target.btn_error_refresh = null;
  }
}
