/*
 * Binds ArticlePostActivity's title bar, text field, add-image button and preview image into the
 * activity, and wires three clicks: the left title to onCancelPost(), the right title to
 * onPostArticle() and the add button to addFile(). The preview and the centered title get no click
 * handler. unbind() clears all six fields.
 */
package com.zalremex.fangche.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

/**
 * 发布文章
 */
public class ArticlePostActivity$$ViewBinder<T extends ArticlePostActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One view variable is reused for each clickable view, since each needs both a field cast
        // and a listener.
        View view = finder.findRequiredView(source, R.id.tv_top_title, "field 'tv_top_title' and method 'onCancelPost'");
        target.tv_top_title = finder.castView(view, R.id.tv_top_title, "field 'tv_top_title'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelPost();
            }
        });
        // findRequiredView throws, naming the field, when the layout lacks this id.
        target.tv_top_title_center = finder.castView(finder.findRequiredView(source, R.id.tv_top_title_center, "field 'tv_top_title_center'"), R.id.tv_top_title_center, "field 'tv_top_title_center'");

        view = finder.findRequiredView(source, R.id.tv_top_title_right, "field 'tv_top_title_right' and method 'onPostArticle'");
        target.tv_top_title_right = finder.castView(view, R.id.tv_top_title_right, "field 'tv_top_title_right'");
        // Debouncing drops a second tap that arrives before the main thread's next pass, on top of
        // the activity disabling this button while sending.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPostArticle();
            }
        });

        target.et_moment_content = finder.castView(finder.findRequiredView(source, R.id.et_moment_content, "field 'et_moment_content'"), R.id.et_moment_content, "field 'et_moment_content'");

        view = finder.findRequiredView(source, R.id.iv_plus_file_add, "field 'iv_plus_file_add' and method 'addFile'");
        target.iv_plus_file_add = finder.castView(view, R.id.iv_plus_file_add, "field 'iv_plus_file_add'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addFile();
            }
        });

        target.iv_image_demo = finder.castView(finder.findRequiredView(source, R.id.iv_image_demo, "field 'iv_image_demo'"), R.id.iv_image_demo, "field 'iv_image_demo'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every bound field releases the views held by the activity.
        target.tv_top_title = null;
        target.tv_top_title_center = null;
        target.tv_top_title_right = null;

        target.et_moment_content = null;

        target.iv_plus_file_add = null;
        target.iv_image_demo = null;
    }
}
