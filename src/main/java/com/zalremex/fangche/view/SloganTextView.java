package com.zalremex.fangche.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.zalremex.fangche.Styleable;

/**
 * description:从assets加载字体
 */
public class SloganTextView extends AppCompatTextView {
    private String fontPath;

    public SloganTextView(Context context) {
        this(context, null);
    }

    public SloganTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SloganTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleable.Attrs.SloganTextView, defStyleAttr, 0);
        try {
            // Index 0 is the font path relative to the assets folder.
            fontPath = a.getString(0);
        } finally {
            a.recycle();
        }

        // Without a font path the default font stays; a given path must name an existing font
        // under assets, because createFromAsset throws when the asset cannot be found.
        Typeface typeface = fontPath == null ? null : Typeface.createFromAsset(context.getAssets(), fontPath);
        // The style already set, such as bold from textStyle, is kept when the new font is
        // applied.
        int fontStyle = Typeface.NORMAL;
        if (getTypeface() != null) {
            fontStyle = getTypeface().getStyle();
        }

        if (typeface != null) {
            setTypeface(typeface, fontStyle);
        }
    }

}
