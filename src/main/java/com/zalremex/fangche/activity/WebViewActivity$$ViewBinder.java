/*
 * Connects WebViewActivity's annotated view fields and its retry click handler to the inflated
 * layout. bind looks up each view by resource id inside source, casts it to the field's declared
 * type and stores it on target. unbind clears the same fields, so any field added to one method
 * also needs handling in the other.
 */
package com.zalremex.fangche.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

public class WebViewActivity$$ViewBinder<T extends com.zalremex.fangche.activity.WebViewActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description if the id is absent from the layout,
        // so a renamed or removed id breaks binding here rather than leaving a null field.
        target.ll_container_web_view = finder.castView(finder.findRequiredView(source, R.id.ll_container_web_view, "field 'll_container_web_view'"), R.id.ll_container_web_view, "field 'll_container_web_view'");
        target.rl_container_top = finder.castView(finder.findRequiredView(source, R.id.rl_container_top, "field 'rl_container_top'"), R.id.rl_container_top, "field 'rl_container_top'");
        target.iv_btn_left = finder.castView(finder.findRequiredView(source, R.id.iv_btn_left, "field 'iv_btn_left'"), R.id.iv_btn_left, "field 'iv_btn_left'");
        target.tv_btn_left_close = finder.castView(finder.findRequiredView(source, R.id.tv_btn_left_close, "field 'tv_btn_left_close'"), R.id.tv_btn_left_close, "field 'tv_btn_left_close'");
        target.tv_top_title = finder.castView(finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'"), R.id.tv_top_title, "field 'tv_top_title'");
        target.pb_web_load = finder.castView(finder.findRequiredView(source, R.id.pb_web_load, "field 'pb_web_load'"), R.id.pb_web_load, "field 'pb_web_load'");
        target.mWebView = finder.castView(finder.findRequiredView(source, R.id.web_view, "field 'mWebView'"), R.id.web_view, "field 'mWebView'");
        target.rl_error = finder.castView(finder.findRequiredView(source, R.id.rl_error, "field 'rl_error'"), R.id.rl_error, "field 'rl_error'");
        View view;
        // The retry button is looked up once and used both for its field and for the click
        // listener, which is why the description names both the field and the method.
        view = finder.findRequiredView(source, R.id.btn_error_refresh, "field 'btn_error_refresh' and method 'errorRefresh'");
        target.btn_error_refresh = finder.castView(view, R.id.btn_error_refresh, "field 'btn_error_refresh'");
        // DebouncingOnClickListener suppresses rapid repeat taps, so a quick double tap triggers a
        // single errorRefresh.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.errorRefresh();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listener set in bind stays on the button view.
        target.ll_container_web_view = null;
        target.rl_container_top = null;
        target.iv_btn_left = null;
        target.tv_btn_left_close = null;
        target.tv_top_title = null;
        target.pb_web_load = null;
        target.mWebView = null;
        target.rl_error = null;
        target.btn_error_refresh = null;
    }
}
