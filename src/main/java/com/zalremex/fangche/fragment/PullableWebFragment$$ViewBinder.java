/*
 * Binds PullableWebFragment's container, refresh layout, WebView, error panel and retry button by
 * looking up each required view by id and casting it, and routes retry-button clicks to
 * errorRefresh. bind must run before the fragment uses these fields, and unbind sets each one back
 * to null.
 */
package com.zalremex.fangche.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

public class PullableWebFragment$$ViewBinder<T extends PullableWebFragment>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    target.ll_container_web_view = finder.castView(finder.findRequiredView(source, R.id.ll_container_web_view, "field 'll_container_web_view'"), R.id.ll_container_web_view, "field 'll_container_web_view'");
    target.refresh_view = finder.castView(finder.findRequiredView(source, R.id.refresh_view, "field 'refresh_view'"), R.id.refresh_view, "field 'refresh_view'");
    target.mWebView = finder.castView(finder.findRequiredView(source, R.id.web_view, "field 'mWebView'"), R.id.web_view, "field 'mWebView'");
    target.rl_error = finder.castView(finder.findRequiredView(source, R.id.rl_error, "field 'rl_error'"), R.id.rl_error, "field 'rl_error'");
    // One lookup serves both the field and the click listener, and its description names both, so
    // a missing view's failure message says what needed it.
    View view = finder.findRequiredView(source, R.id.btn_error_refresh, "field 'btn_error_refresh' and method 'errorRefresh'");
    target.btn_error_refresh = finder.castView(view, R.id.btn_error_refresh, "field 'btn_error_refresh'");
    // DebouncingOnClickListener filters rapid repeated taps before calling doClick, so one burst
    // of taps triggers a single reload.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.errorRefresh();
      }
    });
  }
  
  @Override
  public void unbind(T target)
  {
    // After unbind the fragment keeps no reference to these views.
    target.ll_container_web_view = null;
    target.refresh_view = null;
    target.mWebView = null;
    target.rl_error = null;
    target.btn_error_refresh = null;
  }
}
