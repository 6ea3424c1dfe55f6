/*
 * Shows a custom view as a full-width dialog anchored to the bottom of the screen.
 */
package com.zalremex.fangche.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zalremex.fangche.R;

public class PhotoDialog extends Dialog implements View.OnClickListener {

	protected Context context;
	protected View contentView = null;

	public PhotoDialog(Context context) {
		super(context, R.style.customDialog);
		Window window = getWindow();
		// Bottom gravity places the dialog against the lower screen edge.
		window.setGravity(Gravity.BOTTOM);
		this.context = context;
	}

	/**
	 * Must be called before show for the view to be installed.
	 */
	public void setCustomView(View view) {
		this.contentView = view;
	}

	@Override
	public void dismiss() {
		// Clearing the view means it has to be set again before the next show.
		if (contentView != null) {
			contentView = null;
		}
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void show() {
		if (contentView != null) {
			// Width is the display's width in pixels and height wraps the content. Cancelling by
			// back or by an outside touch is enabled only on this path.
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
			setContentView(contentView, params);
			this.setCancelable(true);
			this.setCanceledOnTouchOutside(true);
		}
		super.show();
	}
}
