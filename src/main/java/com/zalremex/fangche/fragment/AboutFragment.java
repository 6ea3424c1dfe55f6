/*
 * Fragment for the about screen: it inflates fragment_about, then shows the bound left icon and a
 * centred title with the about string in color_383838.
 */
package com.zalremex.fangche.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.zalremex.fangche.R;

//关于界面
public class AboutFragment extends BaseFragment {

    @Bind(R.id.iv_btn_left)
    ImageView iv_btn_left;

    @Bind(R.id.tv_top_title_center)
    TextView tv_top_title_center;

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    protected void initView() {
        super.initView();
        // Both views are made visible explicitly and nothing in this class hides them again; the
        // title text and color come from resources.
        iv_btn_left.setVisibility(View.VISIBLE);
        tv_top_title_center.setVisibility(View.VISIBLE);
        tv_top_title_center.setText(R.string.tv_title_about);
        tv_top_title_center.setTextColor(getResources().getColor(R.color.color_383838));
    }
}
