/*
 * Shows a custom layout in a non-cancelable dialog fragment and caches lookups of its child views.
 */
package com.zalremex.fangche.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import com.zalremex.fangche.R;

public class CommonDialog extends DialogFragment {

	View           contentView;
	private SparseArray<View> views;

	/**
	 * Instances must come from here, because onCreateDialog and findView rely on contentView and
	 * views being set. Inflating with a null parent means the layout root's own layout attributes
	 * are not applied.
	 */
	public static CommonDialog create(Context context, int layoutId) {
		CommonDialog dialog = new CommonDialog();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialog.contentView = inflater.inflate(layoutId, null);
		dialog.views = new SparseArray<>();
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
		dialog.setContentView(contentView);
		// Neither back nor an outside touch closes it; the code must dismiss it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public <T extends View> T findView(int id) {
		// A null lookup result is stored as null, so a missing id is searched again on each call.
		// The cast is unchecked; a wrong T fails where the result is assigned.
		View view = views.get(id);
		if (view == null) {
			view = contentView.findViewById(id);
			views.put(id, view);
		}
		return (T) view;
	}
}
