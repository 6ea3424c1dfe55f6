/*
 * Connects WebFragment's annotated fields to views under the given source. bind finds each view by
 * id, casts it to the field's type and stores it, and wires the two refresh buttons to refreshWeb
 * and errorRefresh. unbind clears the same fields so the fragment keeps no views once its layout
 * is gone.
 */
package com.zalremex.fangche.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

public class WebFragment$$ViewBinder<T extends com.zalremex.fangche.fragment.WebFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, so the layout must
    // contain every one of these views.
    view = finder.findRequiredView(source, R.id.ll_container_web_view, "field 'll_container_web_view'");
    target.ll_container_web_view = finder.castView(view, R.id.ll_container_web_view, "field 'll_container_web_view'");
    view = finder.findRequiredView(source, R.id.rl_title_container, "field 'rl_title_container'");
    target.rl_title_container = finder.castView(view, R.id.rl_title_container, "field 'rl_title_container'");
    view = finder.findRequiredView(source, R.id.tv_web_title, "field 'tv_web_title'");
    target.tv_web_title = finder.castView(view, R.id.tv_web_title, "field 'tv_web_title'");
    view = finder.findRequiredView(source, R.id.iv_btn_web_refresh, "field 'iv_btn_web_refresh' and method 'refreshWeb'");
    target.iv_btn_web_refresh = finder.castView(view, R.id.iv_btn_web_refresh, "field 'iv_btn_web_refresh'");
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap starts
    // one reload, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.refreshWeb();
      }
    });
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.web_view, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.rl_error, "field 'rl_error'");
    target.rl_error = finder.castView(view, R.id.rl_error, "field 'rl_error'");
    view = finder.findRequiredView(source, R.id.btn_error_refresh, "field 'btn_error_refresh' and method 'errorRefresh'");
    target.btn_error_refresh = finder.castView(view, R.id.btn_error_refresh, "field 'btn_error_refresh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.errorRefresh();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // webSettings is not a bound field and is left untouched here.
    target.ll_container_web_view = null;
    target.rl_title_container = null;
    target.tv_web_title = null;
    target.iv_btn_web_refresh = null;
    target.mWebView = null;
    target.rl_error = null;
    target.btn_error_refresh = null;
  }
}
