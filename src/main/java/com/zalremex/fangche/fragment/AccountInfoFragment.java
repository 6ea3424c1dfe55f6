/*
 * Fragment for the account information screen: it inflates fragment_account_info and shows the
 * left icon and a centred title with title_activity_acc_info in color_383838.
 */
package com.zalremex.fangche.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.zalremex.fangche.R;

//账户信息
public class AccountInfoFragment extends BaseFragment {

    @Bind(R.id.iv_btn_left)
    ImageView iv_btn_left;

    @Bind(R.id.tv_top_title_center)
    TextView tv_top_title_center;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_info;
    }

    @Override
    protected void initView() {
        super.initView();
        // Both views are made visible explicitly, and the title text and color come from
        // resources.
        iv_btn_left.setVisibility(View.VISIBLE);
        tv_top_title_center.setVisibility(View.VISIBLE);
        tv_top_title_center.setText(R.string.title_activity_acc_info);
        tv_top_title_center.setTextColor(getResources().getColor(R.color.color_383838));
    }
}
