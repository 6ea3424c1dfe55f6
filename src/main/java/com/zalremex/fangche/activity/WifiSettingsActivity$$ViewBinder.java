/*
 * Connects WifiSettingsActivity's header, SSID and password inputs and log text view to the
 * layout, and routes taps on the submit button to onSubmit. bind finds each view by id inside
 * source and assigns it to target; unbind clears the same fields.
 */
package com.zalremex.fangche.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

public class WifiSettingsActivity$$ViewBinder<T extends com.zalremex.fangche.activity.WifiSettingsActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.rl_container_top = finder.castView(finder.findRequiredView(source, R.id.rl_container_top, "field 'rl_container_top'"), R.id.rl_container_top, "field 'rl_container_top'");
        target.iv_btn_left = finder.castView(finder.findRequiredView(source, R.id.iv_btn_left, "field 'iv_btn_left'"), R.id.iv_btn_left, "field 'iv_btn_left'");
        target.tv_top_title = finder.castView(finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title'"), R.id.tv_top_title, "field 'tv_top_title'");
        target.et_wifi_id = finder.castView(finder.findRequiredView(source, R.id.et_wifi_id, "field 'et_wifi_id'"), R.id.et_wifi_id, "field 'et_wifi_id'");
        target.et_wifi_pwd = finder.castView(finder.findRequiredView(source, R.id.et_wifi_pwd, "field 'et_wifi_pwd'"), R.id.et_wifi_pwd, "field 'et_wifi_pwd'");
        target.tv_connect_log = finder.castView(finder.findRequiredView(source, R.id.tv_connect_log, "field 'tv_connect_log'"), R.id.tv_connect_log, "field 'tv_connect_log'");
        View view;
        // The submit button has no field of its own, so it is found only to attach the listener; a
        // missing id still fails here with the quoted description.
        view = finder.findRequiredView(source, R.id.tv_btn_submit_wifi_config, "method 'onSubmit'");
        // DebouncingOnClickListener suppresses rapid repeat taps, so one burst of taps calls
        // onSubmit once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSubmit();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // The submit button needs no clearing here because only its listener was set.
        target.rl_container_top = null;
        target.iv_btn_left = null;
        target.tv_top_title = null;
        target.et_wifi_id = null;
        target.et_wifi_pwd = null;
        target.tv_connect_log = null;
    }
}
