/*
 * Resets a forgotten password on the registration layout, which initViews relabels. Tapping send
 * checks the phone and asks the server for an SMS code as request 1000. A positive reply posts
 * message 0 to the handler, which locks the phone field and runs a 30-second resend countdown; a
 * negative reply posts message 1, which restores the send button. Submitting checks phone,
 * password and code, then sends request 2000, and success closes the screen. Replies may arrive as
 * an ApiResponse or as a raw JSONObject, and both onSuccess overloads map them to the same
 * outcomes.
 */
package com.zalremex.fangche.activity;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.zalremex.fangche.util.LoadingDialogUtil;
import com.zalremex.fangche.util.Logger;
import com.zalremex.fangche.view.SloganTextView;

import org.json.JSONObject;

/**
 * 找回密码界面
 * 
 */
public class FindUrPwdActivity extends BaseHttpActivity {
    @Bind(R.id.iv_btn_left)
    ImageView iv_btn_left;

    @Bind(R.id.tv_top_title)
    TextView tv_top_title;

    @Bind(R.id.tv_top_title_center)
    TextView tv_top_title_center;

    @Bind(R.id.et_register_phone)
    EditText et_account_phone;// 注册时的手机号

    @Bind(R.id.et_register_code)
    EditText et_update_pwd_code;

    @Bind(R.id.tv_btn_send_sms)
    SloganTextView tv_btn_send_sms;

    @Bind(R.id.et_register_pwd)
    EditText et_update_pwd;

    @Bind(R.id.btn_register_submit)
    SloganTextView btn_pwd_update;

    /**
     * Holds only the latest countdown. A new one is created on every message 0, and it is
     * cancelled by message 1 and by onDestroy.
     */
    CountDownTimer countDownTimer;

    /**
     * Built with the no-argument constructor, so it is tied to the Looper of the thread that
     * creates the activity. Overriding dispatchMessage means every message sent through it reaches
     * this switch directly. Message 0 means the code request went through and message 1 means it
     * failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Logger.log("FindUrPwdActivity", "服务器请求成功，等待运营商短信...");
                    Toast.makeText(FindUrPwdActivity.this, R.string.register_sms_loading_ok, Toast.LENGTH_SHORT).show();

                    // 让手机号不被编辑,确保和返回的短信短信一致
                    if (null != et_account_phone) {
                        // Clearing the input type and key listener stops any further typing, and
                        // nothing in this class turns editing back on. The number that received
                        // the code is therefore the one later submitted.
                        et_account_phone.setInputType(InputType.TYPE_NULL);
                        et_account_phone.setKeyListener(null);
                    }

                    // Counts 30000 ms in 1000 ms steps. Each tick keeps the button disabled and
                    // shows the remaining whole seconds, and onFinish re-enables it with its
                    // normal text.
                    countDownTimer = new CountDownTimer(30000, 1000) {
                        @Override
                        public void onFinish() {
                            // The binder's unbind sets this field to null, so a tick or finish
                            // that lands after unbinding skips the view instead of throwing.
                            if (null != tv_btn_send_sms) {
                                tv_btn_send_sms.setClickable(true);
                                tv_btn_send_sms.setEnabled(true);
                                tv_btn_send_sms.setText(R.string.tv_btn_send_sms);
                            }

                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (null != tv_btn_send_sms) {
                                tv_btn_send_sms.setClickable(false);
                                tv_btn_send_sms.setEnabled(false);
                                // Integer division drops the fraction, so 29400 ms left shows as
                                // 29.
                                tv_btn_send_sms.setText(getString(R.string.tv_btn_send_sms_waiting, millisUntilFinished / 1000));
                            }

                        }
                    }.start();
                    break;

                case 1:
                    // Stops any countdown still running from an earlier successful request, so it
                    // cannot disable the button again after the reset below.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    Toast.makeText(FindUrPwdActivity.this, R.string.register_sms_loading_server_error, Toast.LENGTH_SHORT).show();
                    if (null != tv_btn_send_sms) {
                        tv_btn_send_sms.setText(R.string.tv_btn_send_sms);
                        tv_btn_send_sms.setClickable(true);
                        tv_btn_send_sms.setEnabled(true);
                    }
                    break;
            }
        }
    };

    @Override
    public void onSuccess(ApiResponse response, int requestCode) {
        super.onSuccess(response, requestCode);
        switch (requestCode) {
            // 1000 is the SMS-code request and 2000 the password reset; sendSmsCode,
            // submitNewPassword and onError use the same codes.
            case 1000:

                // Code 1000 succeeds only when the outer response succeeds and its "resp" object
                // carries respCode "000000". A missing "resp" gives null from optJSONObject and
                // leads to message 1. When the outer response fails, only its message is shown and
                // the handler is not called, so the send button keeps its current state.
                if (response.isSuccess()) {
                    JSONObject json = response.getJson();
                    json = json.optJSONObject("resp");
                    if (null != json && "000000".equals(json.optString("respCode"))) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    String msg = response.getMessage();
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }

                break;

            case 2000:

                if (response.isSuccess()) {
                    Toast.makeText(getApplicationContext(), R.string.find_pwd_submit_success, Toast.LENGTH_SHORT).show();
                    // Finishing returns to the previous screen once the new password is accepted.
                    finish();
                } else {
                    String msg = response.getMessage();
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }

                break;

        }

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int requestCode) {
        // Only the two known codes get a toast here; the send button and the countdown are left as
        // they were.
        super.onError(ex, isOnCallback, requestCode);
        if (requestCode == 1000) {
            Toast.makeText(getApplicationContext(), R.string.find_pwd_sms_loading_wrong, Toast.LENGTH_SHORT).show();
        }
        if (requestCode == 2000) {
            Toast.makeText(getApplicationContext(), R.string.find_pwd_submit_wrong, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onSuccess(JSONObject json, int requestCode) {
        // optBoolean returns false when "success" is absent, so a reply without that key counts as
        // a failure. For code 1000 that means message 1; for code 2000 it means the "msg" toast,
        // and optString gives an empty string if "msg" is missing.
        super.onSuccess(json, requestCode);
        switch (requestCode) {
            case 1000:
                if (json.optBoolean("success")) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }
                break;

            case 2000:

                if (json.optBoolean("success")) {
                    Toast.makeText(getApplicationContext(), R.string.find_pwd_submit_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    String msg = json.optString("msg");
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }

                break;

        }

    }

    @Override
    protected int getLayoutId() {
        // The registration layout is shared. initViews hides its left title, sets the centered
        // title, and replaces the hints and the submit label for this flow.
        return R.layout.activity_register;
    }

    @Override
    protected void initViews() {

        iv_btn_left.setVisibility(View.VISIBLE);
        // Set here rather than by the binder, which binds no method for the back icon.
        iv_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_top_title.setVisibility(View.GONE);
        tv_top_title_center.setVisibility(View.VISIBLE);
        tv_top_title_center.setText(R.string.title_activity_find_pwd);

        et_account_phone.setHint(R.string.et_find_pwd_phone_hint);// 手机号码
        et_update_pwd.setHint(R.string.et_find_pwd_new_pwd_hint);// 新的密码

        btn_pwd_update.setText(R.string.btn_find_pwd_submit);// 提交密码

        // 文本变化时改变颜色
        et_account_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // All three watchers run the same rule: submit looks active only with a valid
                // phone, a non-empty code and a trimmed password of at least 6 chars. The selected
                // state only changes the look; onUpdatePwd still runs its own checks on click.
                String account = et_account_phone.getText().toString().trim();
                String msgCode = et_update_pwd_code.getText().toString().trim();
                String pwd = et_update_pwd.getText().toString().trim();
                // 账号密码都不能为空
                if (LoadingDialogUtil.isPhoneNumber(account) && !TextUtils.isEmpty(msgCode) && pwd.length() >= 6) {
                    btn_pwd_update.setTextColor(getResources().getColor(R.color.color_white));
                    btn_pwd_update.setSelected(true);
                } else {
                    btn_pwd_update.setTextColor(getResources().getColor(R.color.color_c4f0ca));
                    btn_pwd_update.setSelected(false);
                }
            }
        });

        // 文本变化时改变颜色
        et_update_pwd_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String account = et_account_phone.getText().toString().trim();
                String msgCode = et_update_pwd_code.getText().toString().trim();
                String pwd = et_update_pwd.getText().toString().trim();
                // 账号密码都不能为空
                if (LoadingDialogUtil.isPhoneNumber(account) && !TextUtils.isEmpty(msgCode) && pwd.length() >= 6) {
                    btn_pwd_update.setTextColor(getResources().getColor(R.color.color_white));
                    btn_pwd_update.setSelected(true);
                } else {
                    btn_pwd_update.setTextColor(getResources().getColor(R.color.color_c4f0ca));
                    btn_pwd_update.setSelected(false);
                }
            }
        });

        // 文本变化时改变颜色
        et_update_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String account = et_account_phone.getText().toString().trim();
                String msgCode = et_update_pwd_code.getText().toString().trim();
                String pwd = et_update_pwd.getText().toString().trim();
                // 账号密码都不能为空
                if (LoadingDialogUtil.isPhoneNumber(account) && !TextUtils.isEmpty(msgCode) && pwd.length() >= 6) {
                    btn_pwd_update.setTextColor(getResources().getColor(R.color.color_white));
                    btn_pwd_update.setSelected(true);
                } else {
                    btn_pwd_update.setTextColor(getResources().getColor(R.color.color_c4f0ca));
                    btn_pwd_update.setSelected(false);
                }
            }
        });

    }

    @OnClick(R.id.tv_btn_send_sms)
    public void onSendSmsBtnClick() {
        String phone = et_account_phone.getText().toString().trim();

        // isPhoneNumber gates the request, so no SMS is requested for a malformed number; the
        // toast is the only feedback.
        if (LoadingDialogUtil.isPhoneNumber(phone)) {
            sendSmsCode(phone);
        } else {

            Toast.makeText(getApplicationContext(), R.string.find_pwd_tel_wrong, Toast.LENGTH_SHORT).show();
        }

    }

    private void sendSmsCode(String phone) {

        // The dialog is shown before the request; the reply comes back through onSuccess or
        // onError with code 1000.
        LoadingDialogUtil.show(this, getString(R.string.find_pwd_sms_loading));
        PanoramaApi.getInstance().verifyResetPassword(phone, 1000, this);
    }

    @OnClick(R.id.tv_register_login)
    public void backToLogin() {
        finish();
    }

    @OnClick(R.id.btn_register_submit)
    public void onUpdatePwd() {
        String phone = et_account_phone.getText().toString().trim();
        String password = et_update_pwd.getText().toString().trim();

        String code = et_update_pwd_code.getText().toString().trim();
        // Checks run in the order phone, password, code, and the first failure shows its toast and
        // stops. Unlike the watchers, a password here only has to be non-empty after trimming, so
        // "abc" is sent even though the button stays unselected.
        if (!LoadingDialogUtil.isPhoneNumber(phone)) {

            Toast.makeText(getApplicationContext(), R.string.find_pwd_tel_wrong, Toast.LENGTH_SHORT).show();
            return;

        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getApplicationContext(), R.string.find_pwd_pwd_wrong, Toast.LENGTH_SHORT).show();

            return;

        }

        if (TextUtils.isEmpty(code)) {
            Toast.makeText(getApplicationContext(), R.string.find_pwd_code_wrong, Toast.LENGTH_SHORT).show();
            return;
        }

        submitNewPassword(phone, password, code);

    }

    private void submitNewPassword(String phone, String password, String code) {
        // The loading dialog goes up before request 2000, whose reply is handled in onSuccess or
        // onError under that code.
        LoadingDialogUtil.show(this, getString(R.string.find_pwd_loading));
        PanoramaApi.getInstance().resetPassword(phone, password, code, 2000, this);
    }

    /**
     * Stops a running resend countdown, so it no longer holds the closed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
