/*
 * A title bar that inflates view_title, adds it as a child, and gives callers setTitle and the
 * public right-hand text view.
 */
package com.zalremex.fangche.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalremex.fangche.R;

/**
* 自定义标题栏
*/
public class TitleView extends RelativeLayout {

    private Context context;
    private RelativeLayout titleBar;
    private ImageView backButton;
    private TextView titleText;
    /**
     * Public so callers can set text or listeners on the right-hand label directly.
     */
    public TextView rightText;

    public TitleView(Context context) {
        this(context,null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init(){
        titleBar = (RelativeLayout) View.inflate(context, R.layout.view_title, null);

        titleText = (TextView) titleBar.findViewById(R.id.title);

        rightText = (TextView) titleBar.findViewById(R.id.title_tv_right);
        backButton = (ImageView) titleBar.findViewById(R.id.title_iv_back);
        // The back button finishes the hosting screen, so the context passed in must be an
        // Activity or the cast fails on click.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)context).finish();
            }
        });
        addView(titleBar);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title){
        titleText.setText(title);
    }
}
