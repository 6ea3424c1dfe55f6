/*
 * Collects a feedback title and body and checks that both are non-empty after trimming. It then
 * submits them, with the user id stored in preferences, as request 1000. The reply arrives in
 * onSuccess, which toasts the outcome and clears both fields only on success. initViews shows the
 * header back icon and the centered title, and the generated binder routes clicks on the back icon
 * and the submit button.
 */
package com.zalremex.fangche.activity;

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

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends BaseHttpActivity {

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
    public void onSuccess(ApiResponse response, int requestCode) {
        super.onSuccess(response, requestCode);
        // Only request 1000, the one sent by onFeedBackSubmit, is handled here; any other code
        // gets only the base class handling.
        switch (requestCode) {
            case 1000:
                if (response.isSuccess()) {
                    Toast.makeText(getApplicationContext(), R.string.toast_feed_back_submit_ok, Toast.LENGTH_SHORT).show();
                    // Clearing runs only on success, so a failed submit keeps the typed text for
                    // another try.
                    et_feed_back_title.setText("");
                    et_feed_back_content.setText("");
                } else {
                    Toast.makeText(getApplicationContext(), R.string.toast_feed_back_submit_error, Toast.LENGTH_SHORT).show();
                }
                break;

        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        super.initViews();
        iv_btn_left.setVisibility(View.VISIBLE);
        tv_top_title_center.setVisibility(View.VISIBLE);
        tv_top_title_center.setText(R.string.tv_title_feedback);
        tv_top_title_center.setTextColor(getResources().getColor(R.color.color_383838));
    }

    @OnClick(R.id.iv_btn_left)
    public void onBackClick() {
        finish();
    }

    @OnClick(R.id.btn_feed_back_submit)
    public void onFeedBackSubmit() {
        String title = et_feed_back_title.getText().toString().trim();
        String content = et_feed_back_content.getText().toString().trim();

        final String uid = prefs.getString(getString(R.string.prefs_user_uid));
        // Trimming comes first, so whitespace-only input counts as empty. A title of "   " becomes
        // "" and gets the check-error toast, and no request is sent.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {

            PanoramaApi.getInstance().submitAdvise(title, content, uid, 1000, this);
        } else {
            Toast.makeText(getApplicationContext(), R.string.toast_feed_back_submit_check_error, Toast.LENGTH_SHORT).show();
        }
    }

}
