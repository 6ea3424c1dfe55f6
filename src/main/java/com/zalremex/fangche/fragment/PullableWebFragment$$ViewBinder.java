package com.zalremex.fangche.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;
import com.zalremex.ui.pull2referesh.PullToRefreshLayout;
import com.zalremex.ui.pull2referesh.PullableWebView;

public class PullableWebFragment$$ViewBinder<T extends PullableWebFragment>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    target.ll_container_web_view = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_container_web_view, "field 'll_container_web_view'"), R.id.ll_container_web_view, "field 'll_container_web_view'"));
    target.refresh_view = ((PullToRefreshLayout)finder.castView((View)finder.findRequiredView(source, R.id.refresh_view, "field 'refresh_view'"), R.id.refresh_view, "field 'refresh_view'"));
    target.mWebView = ((PullableWebView)finder.castView((View)finder.findRequiredView(source, R.id.web_view, "field 'mWebView'"), R.id.web_view, "field 'mWebView'"));
    target.rl_error = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.rl_error, "field 'rl_error'"), R.id.rl_error, "field 'rl_error'"));
    View view = (View)finder.findRequiredView(source, R.id.btn_error_refresh, "field 'btn_error_refresh' and method 'errorRefresh'");
    target.btn_error_refresh = ((Button)finder.castView(view, R.id.btn_error_refresh, "field 'btn_error_refresh'"));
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
    target.ll_container_web_view = null;
    target.refresh_view = null;
    target.mWebView = null;
    target.rl_error = null;
    target.btn_error_refresh = null;
  }
}
