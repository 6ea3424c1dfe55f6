/*
 * Fragment that shows the string passed in its arguments in the tv_demo view of fragment_demo.
 */
package com.zalremex.fangche.fragment;

import android.widget.TextView;

import butterknife.Bind;

import com.zalremex.fangche.R;

public class DemoFragment extends BaseFragment
{
    @Bind(R.id.tv_demo)
    TextView tv_demo;

    private String contentText;

    @Override
    protected void initData()
    {
        // Arguments must have been set on the fragment; when the "content" key is absent the text
        // DemoFragment is shown.
        contentText = getArguments().getString("content", "DemoFragment");
        tv_demo.setText(contentText);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_demo;
    }
}
