/*
 * Shows a fixed about screen: it gives BaseActivity its layout, makes the shared top bar's back
 * icon and centred title visible, sets the title text and colour, and closes on a back tap.
 */
package com.zalremex.fangche.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalremex.fangche.R;

public class AboutActivity extends BaseActivity {
    @Bind(R.id.iv_btn_left)
    ImageView iv_btn_left;
    @Bind(R.id.tv_top_title_center)
    TextView tv_top_title_center;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews() {
        iv_btn_left.setVisibility(View.VISIBLE);
        tv_top_title_center.setVisibility(View.VISIBLE);
        tv_top_title_center.setText(R.string.tv_title_about);
        tv_top_title_center.setTextColor(getResources().getColor(R.color.color_383838));
    }

    @Override
    protected void initData() {
        super.initData();
    }
    @OnClick(R.id.iv_btn_left)
    public void onBackClick(){
        finish();
    }
}
