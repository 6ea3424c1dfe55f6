/*
 * Shows a feedback form under a titled toolbar and sends the entered title and content to
 * PanoramaApi.submitAdvise with request tag 1000. onFeedBackSubmit validates and sends; the reply
 * arrives in onSuccess, which reacts only to tag 1000 and clears the form after a successful
 * submit.
 */
package com.zalremex.fangche.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalremex.fangche.R;
import com.zalremex.fangche.http.ApiResponse;
import com.zalremex.fangche.http.PanoramaApi;

public class FeedbackFragment extends CallbackFragment {

    @Bind(R.id.iv_btn_left)
    ImageView iv_btn_left;
    @Bind(R.id.tv_top_title_center)
    TextView tv_top_title_center;
    @Bind(R.id.et_feed_back_title)
    EditText et_feed_back_title;
    @Bind(R.id.et_feed_back_content)
    EditText et_feed_back_content;
    @Bind(R.id.btn_feed_back_submit)
    TextView btn_feed_back_submit;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onSuccess(ApiResponse response, int requestTag) {
        super.onSuccess(response, requestTag);
        // Other request tags are ignored, so the 1000 passed in onFeedBackSubmit must match this
        // check.
        if (requestTag == 1000) {
            if (response.isSuccess()) {
                Toast.makeText(getContext(), R.string.toast_feed_back_submit_ok, Toast.LENGTH_SHORT).show();
                // The fields are cleared only on success, so after a failure the typed text stays
                // for a retry.
                et_feed_back_title.setText("");
                et_feed_back_content.setText("");
            } else {
                Toast.makeText(getContext(), R.string.toast_feed_back_submit_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        //显示工具栏左按钮
        iv_btn_left.setVisibility(View.VISIBLE);
        tv_top_title_center.setVisibility(View.VISIBLE);
        tv_top_title_center.setText(R.string.tv_title_feedback);
        tv_top_title_center.setTextColor(getResources().getColor(R.color.color_383838));
    }

    @OnClick(R.id.btn_feed_back_submit)
    public void onFeedBackSubmit() {
        String title = et_feed_back_title.getText().toString().trim();
        String content = et_feed_back_content.getText().toString().trim();
        String uid = appHelper.getString(getString(R.string.prefs_user_uid));
        // Both fields are checked after trimming, so input of only spaces counts as empty and
        // nothing is sent; the uid from preferences is sent as read.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            Toast.makeText(getActivity(), R.string.toast_feed_back_submit_check_error, Toast.LENGTH_SHORT).show();
        } else {
            PanoramaApi.getInstance().submitAdvise(title, content, uid, 1000, this);
        }
    }
}
