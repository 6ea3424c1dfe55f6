/*
 * Wires a SettingsActivity's views to its fields and click handlers. bind looks up each required
 * view by id in the source and casts two of them into the activity's fields. It then attaches
 * debouncing click listeners that call the activity's back, clean-cache, change-password,
 * change-phone and exit methods. unbind clears only the two fields and leaves the listeners on the
 * views.
 */
package com.zalremex.fangche.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // One lookup serves both the field and the back-click handler. The description string
        // names both, so it can identify them in the error raised when the id is missing from the
        // layout.
        view = finder.findRequiredView(source, R.id.iv_btn_left, "field 'iv_btn_left' and method 'onBackClick'");
        target.iv_btn_left = finder.castView(view, R.id.iv_btn_left, "field 'iv_btn_left'");
        // The debouncing listener ignores rapid repeat clicks, so a quick double tap calls
        // onBackClick once rather than finishing twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick();
            }
        });
        target.tv_top_title_center = finder.castView(finder.findRequiredView(source, R.id.tv_top_title_center, "field 'tv_top_title_center'"), R.id.tv_top_title_center, "field 'tv_top_title_center'");
        // The clean-cache, password, phone and exit buttons bind only methods, so the local view
        // is reused and no field keeps them.
        view = finder.findRequiredView(source, R.id.tv_btn_clean_cache, "method 'cleanCache'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cleanCache();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_btn_change_pwd, "method 'changePwd'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changePwd();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_btn_change_bind_phone, "method 'changeBindPhone'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeBindPhone();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_btn_app_exit, "method 'appExit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.appExit();
            }
        });
    }

    /**
     * Only the two fields assigned in bind are nulled.
     */
    @Override
    public void unbind(T target) {
        target.iv_btn_left = null;
        target.tv_top_title_center = null;
    }
}
