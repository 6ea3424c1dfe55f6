/*
 * Binds LiveFragment's view fields by looking up each required view by id in the source and
 * casting it to the field's type, and routes clicks on the search icon to onSearchClick. bind must
 * run before the fragment touches these fields, and unbind sets every one of them back to null.
 */
package com.zalremex.fangche.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

public class LiveFragment$$ViewBinder<T extends LiveFragment>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    target.ll_container_search = finder.castView(finder.findRequiredView(source, R.id.ll_container_search, "field 'll_container_search'"), R.id.ll_container_search, "field 'll_container_search'");
    target.et_search = finder.castView(finder.findRequiredView(source, R.id.et_search, "field 'et_search'"), R.id.et_search, "field 'et_search'");
    // One lookup serves both the field and the click listener, and its description names both, so
    // a missing view's failure message says what needed it.
    View view = finder.findRequiredView(source, R.id.iv_search, "field 'iv_search' and method 'onSearchClick'");
    target.iv_search = finder.castView(view, R.id.iv_search, "field 'iv_search'");
    // DebouncingOnClickListener filters rapid repeated taps before calling doClick, so a burst of
    // taps starts one search.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onSearchClick();
      }
    });
    target.refresh_view = finder.castView(finder.findRequiredView(source, R.id.refresh_view, "field 'refresh_view'"), R.id.refresh_view, "field 'refresh_view'");
    target.gridView = finder.castView(finder.findRequiredView(source, R.id.gridView_live, "field 'gridView'"), R.id.gridView_live, "field 'gridView'");
    target.tv_no_cm_live = finder.castView(finder.findRequiredView(source, R.id.tv_no_cm_live, "field 'tv_no_cm_live'"), R.id.tv_no_cm_live, "field 'tv_no_cm_live'");
  }
  
  @Override
  public void unbind(T target)
  {
    // After unbind the fragment keeps no reference to these views.
    target.ll_container_search = null;
    target.et_search = null;
    target.iv_search = null;
    target.refresh_view = null;
    target.gridView = null;
    target.tv_no_cm_live = null;
  }
}
