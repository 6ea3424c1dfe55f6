/*
 * Wires DiscoveryFragment's views. bind finds each required view by id in the source and casts it
 * into the matching field. For the four tab labels it also installs a debounced click listener
 * that forwards to the target's tab handler. unbind nulls the same eight fields, so the fragment
 * keeps no views afterwards.
 */
package com.zalremex.fangche.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalremex.fangche.R;

public class DiscoveryFragment$$ViewBinder<T extends com.zalremex.fangche.fragment.DiscoveryFragment>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with an error naming the given field and method when the id is
		// missing from the layout, so the layout must contain every id bound here.
		view = finder.findRequiredView(source, R.id.tv_tab_new,
				"field 'tv_tab_new' and method 'onTabNewSelected'");
		target.tv_tab_new = finder.castView(view, R.id.tv_tab_new,
				"field 'tv_tab_new'");
		// DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
		// runs onTabNewSelected once; the other three tabs follow the same pattern.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onTabNewSelected();
			}
		});
		view = finder.findRequiredView(source, R.id.tv_tab_hot,
				"field 'tv_tab_hot' and method 'onTabHotSelected'");
		target.tv_tab_hot = finder.castView(view, R.id.tv_tab_hot,
				"field 'tv_tab_hot'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onTabHotSelected();
			}
		});
		view = finder.findRequiredView(source, R.id.tv_tab_recom,
				"field 'tv_tab_recom' and method 'onTabRecomSelected'");
		target.tv_tab_recom = finder.castView(view, R.id.tv_tab_recom,
				"field 'tv_tab_recom'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onTabRecomSelected();
			}
		});
		view = finder.findRequiredView(source, R.id.tv_tab_nearby,
				"field 'tv_tab_nearby' and method 'onTabNearbySelected'");
		target.tv_tab_nearby = finder.castView(view, R.id.tv_tab_nearby,
				"field 'tv_tab_nearby'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onTabNearbySelected();
			}
		});
		view = finder.findRequiredView(source, R.id.et_search_keyword,
				"field 'et_search_keyword'");
		target.et_search_keyword = finder.castView(view,
				R.id.et_search_keyword, "field 'et_search_keyword'");
		view = finder.findRequiredView(source, R.id.refresh_view,
				"field 'refresh_view'");
		target.refresh_view = finder.castView(view, R.id.refresh_view,
				"field 'refresh_view'");
		// The view id gridView_disco is bound to the field named gridView, so the id and the field
		// name differ here.
		view = finder.findRequiredView(source, R.id.gridView_disco,
				"field 'gridView'");
		target.gridView = finder.castView(view, R.id.gridView_disco,
				"field 'gridView'");
		view = finder.findRequiredView(source, R.id.tv_no_cm_live,
				"field 'tv_no_cm_live'");
		target.tv_no_cm_live = finder.castView(view, R.id.tv_no_cm_live,
				"field 'tv_no_cm_live'");
	}

	@Override
	public void unbind(T target) {
		target.tv_tab_new = null;
		target.tv_tab_hot = null;
		target.tv_tab_recom = null;
		target.tv_tab_nearby = null;
		target.et_search_keyword = null;
		target.refresh_view = null;
		target.gridView = null;
		target.tv_no_cm_live = null;
	}
}
