/*
 * Wires FeedbackFragment's toolbar and form views: bind finds each required view by id, casts it
 * into the target's field, and attaches a debounced click listener to the submit view that calls
 * onFeedBackSubmit. unbind sets all five fields back to null.
 */
package com.zalremex.fangche.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

public class FeedbackFragment$$ViewBinder<T extends com.zalremex.fangche.fragment.FeedbackFragment>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The left toolbar button is bound as a field only; no click listener is attached to it
		// here.
		view = finder.findRequiredView(source, R.id.iv_btn_left,
				"field 'iv_btn_left'");
		target.iv_btn_left = finder.castView(view, R.id.iv_btn_left,
				"field 'iv_btn_left'");
		view = finder.findRequiredView(source, R.id.tv_top_title_center,
				"field 'tv_top_title_center'");
		target.tv_top_title_center = finder.castView(view,
				R.id.tv_top_title_center, "field 'tv_top_title_center'");
		view = finder.findRequiredView(source, R.id.et_feed_back_title,
				"field 'et_feed_back_title'");
		target.et_feed_back_title = finder.castView(view,
				R.id.et_feed_back_title, "field 'et_feed_back_title'");
		view = finder.findRequiredView(source, R.id.et_feed_back_content,
				"field 'et_feed_back_content'");
		target.et_feed_back_content = finder.castView(view,
				R.id.et_feed_back_content, "field 'et_feed_back_content'");
		view = finder.findRequiredView(source, R.id.btn_feed_back_submit,
				"field 'btn_feed_back_submit' and method 'onFeedBackSubmit'");
		target.btn_feed_back_submit = finder.castView(view,
				R.id.btn_feed_back_submit, "field 'btn_feed_back_submit'");
		// The debounced listener ignores rapid repeat taps, which keeps a quick double tap from
		// calling onFeedBackSubmit twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onFeedBackSubmit();
			}
		});
	}

	@Override
	public void unbind(T target) {
		target.iv_btn_left = null;
		target.tv_top_title_center = null;
		target.et_feed_back_title = null;
		target.et_feed_back_content = null;
		target.btn_feed_back_submit = null;
	}
}
