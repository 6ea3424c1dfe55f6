/*
 * Binds DiscoveryContainer's frame layout: bind finds the required view fl_container_discovery in
 * the source and casts it into the target's field, and unbind sets that field back to null.
 */
package com.zalremex.fangche.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.zalremex.fangche.R;

public class DiscoveryContainer$$ViewBinder<T extends com.zalremex.fangche.fragment.DiscoveryContainer>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.fl_container_discovery,
				"field 'fl_container_discovery'");
		target.fl_container_discovery = finder.castView(view,
				R.id.fl_container_discovery, "field 'fl_container_discovery'");
	}

	@Override
	public void unbind(T target) {
		target.fl_container_discovery = null;
	}
}
