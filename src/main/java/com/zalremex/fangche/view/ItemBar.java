/*
 * A row made of an icon, a text label and a bottom divider, inflated from view_item_bar and set up
 * once from XML attributes in the constructor. The attribute values are read before initViews
 * runs, because initViews applies them to the inflated children.
 */
package com.zalremex.fangche.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalremex.fangche.R;
import com.zalremex.fangche.Styleable;

/**
 * 条目
 */
public class ItemBar extends FrameLayout {

	private String text;
	private Drawable iconDrawable;
	private boolean showBottomLine, showIcon;

	private Context context;

	ImageView icon;
	TextView label;
	View bottomLine;

	public ItemBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ItemBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleable.Attrs.ItemBar, defStyle, 0);

		try {
			// Attributes are read by index in the order icon, showIcon, text, showBottomLine; both
			// booleans default to true when absent.
			iconDrawable = a.getDrawable(0);
			showIcon = a.getBoolean(1, true);
			text = a.getString(2);
			showBottomLine = a.getBoolean(3, true);
		} finally {
			a.recycle();
		}
		initViews();
	}

	private void initViews(){


		// Inflated with no parent, so the row is attached by addView with FrameLayout's default
		// layout params.
		View root = LayoutInflater.from(context).inflate(R.layout.view_item_bar, null);
		icon = (ImageView) root.findViewById(R.id.iv_item_bar_ic);
		if (iconDrawable != null) {
			icon.setImageDrawable(iconDrawable);
		}
		if (showIcon) {
			icon.setVisibility(VISIBLE);
		} else {
			icon.setVisibility(GONE);
		}

		label = (TextView) root.findViewById(R.id.iv_item_bar_txt);
		// A missing text attribute gives null, which shows an empty label.
		label.setText(text);

		bottomLine = root.findViewById(R.id.v_item_bar_bottom_line);
		if (showBottomLine) {
			bottomLine.setVisibility(VISIBLE);
		} else {
			bottomLine.setVisibility(GONE);
		}

		addView(root);

	}

	@Override
	public void setVisibility(int visibility) {
		// The bottom line follows the bar's visibility, and stays hidden when showBottomLine was
		// false.
		super.setVisibility(visibility);
		bottomLine.setVisibility(showBottomLine ? visibility : GONE);
	}
}
