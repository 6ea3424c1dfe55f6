/*
 * Moves a logged-in account to a new phone number. The send-code tap requests an SMS code for the
 * number already stored in prefs, under request code 1000. The submit tap checks the new number,
 * the password and the code, then sends the change with the stored uuid and secret under code
 * 2000. Both replies come back through onSuccess, which routes by request code. A 1000 reply goes
 * through the handler, which either starts a 30 second resend countdown or resets the button. A
 * successful 2000 reply clears the stored login and reopens LoginActivity. Three text watchers
 * keep the submit button's look in step with the same checks.
 */
package com.zalremex.fangche.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import com.zalremex.fangche.http.PanoramaApi;
import com.zalremex.fangche.util.LoadingDialogUtil;
import com.zalremex.fangche.util.Logger;
import com.zalremex.fangche.view.SloganTextView;

import org.json.JSONObject;

/**
 * 更换绑定的手机号
 */
public class AlterPhoneActivity extends BaseHttpActivity {

    @Bind(R.id.iv_btn_left)
    ImageView iv_btn_left;
    @Bind(R.id.tv_top_title_center)
    TextView tv_top_title_center;

    //登录密码
    @Bind(R.id.et_register_pwd)
    EditText et_pwd;
    @Bind(R.id.et_login_tel)
    EditText et_new_phone;
    @Bind(R.id.et_register_code)
    EditText et_register_code;
    /**
     * Disabled and relabelled with the remaining seconds while a resend countdown runs.
     */
    @Bind(R.id.tv_btn_send_sms)
    SloganTextView tv_btn_send_sms;//发送验证码
    @Bind(R.id.btn_register_submit)
    SloganTextView btn_submit;

    /**
     * Null until the first successful code request, and replaced on each later one. The failure
     * branch and onDestroy cancel whichever timer it holds.
     */
    CountDownTimer countDownTimer;


    /**
     * The code goes to the old number saved under prefs_user_name, not to the number typed in the
     * new-phone box. If the stored value fails the phone check, only a toast is shown.
     */
    @OnClick(R.id.tv_btn_send_sms)
    public void onSendSmsBtnClick() {
        String oldPhone = prefs.getString(getString(R.string.prefs_user_name));
        if (LoadingDialogUtil.isPhoneNumber(oldPhone)) {
            requestSmsCode(oldPhone);
        } else {
            Toast.makeText(getApplicationContext(), R.string.old_tel_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    private void requestSmsCode(String phone) {
        LoadingDialogUtil.show(this, getString(R.string.register_sms_loading));
        // 1000 is the request code that onSuccess switches on to recognise this reply, so the two
        // values must stay equal.
        PanoramaApi.getInstance().verifyRegister(phone, 1000, this);
    }

    /**
     * The checks run in order and stop at the first failure, so only one toast appears. For
     * example, an invalid number plus an empty password shows only register_tel_wrong.
     */
    @OnClick(R.id.btn_register_submit)
    public void onSubmitClick() {
        String pwd = et_pwd.getText().toString().trim();
        String newPhone = et_new_phone.getText().toString().trim();
        String smsCode = et_register_code.getText().toString().trim();
        if (!LoadingDialogUtil.isPhoneNumber(newPhone)) {
            Toast.makeText(getApplicationContext(), R.string.register_tel_wrong, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
            Toast.makeText(getApplicationContext(), R.string.register_pwd_wrong, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(smsCode)) {
            Toast.makeText(getApplicationContext(), R.string.register_code_wrong, Toast.LENGTH_SHORT).show();
        } else {
            submitPhoneChange(pwd, newPhone, smsCode);
        }

    }


    @OnClick(R.id.iv_btn_left)
    public void exitPage() {
        finish();
    }


    private void submitPhoneChange(String pwd, String newPhone, String smsCode) {
        LoadingDialogUtil.show(this, getString(R.string.data_submit_loading));
        // The uuid and secret are read from prefs at submit time and passed with the request.
        // logoutToLogin removes both keys once the change succeeds.
        String uuid = prefs.getString(getString(R.string.prefs_user_uuid));
        String signKey = prefs.getString(getString(R.string.prefs_user_secret));
        // 2000 tags this reply for the second case in onSuccess.
        PanoramaApi.getInstance().changeUsername(newPhone, pwd, smsCode, uuid, signKey, 2000, this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_alter_phone;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The shared title bar starts with these views hidden, so this screen turns on the back
        // arrow and the centred title.
        iv_btn_left.setVisibility(View.VISIBLE);
        tv_top_title_center.setVisibility(View.VISIBLE);
        tv_top_title_center.setText(R.string.tv_btn_change_bind_phone);
        tv_top_title_center.setTextColor(getResources().getColor(R.color.color_383838));

        // Each of the three watchers re-reads all three fields, because an edit to any one box can
        // complete or break the form. The selected state only changes the button's look;
        // onSubmitClick still checks again on tap.
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same three rules as onSubmitClick: a valid number, a non-empty code, and a
                // trimmed password of at least 6 characters.
                if (
                    //手机号
                        LoadingDialogUtil.isPhoneNumber(et_new_phone.getText().toString().trim())
                                //短信验证码
                                && !TextUtils.isEmpty(et_register_code.getText().toString().trim())
                                //密码
                                && et_pwd.getText().toString().trim().length() >= 6
                        ) {
                    // White text with the selected state means the form is ready; otherwise the
                    // text uses color_c4f0ca and the button is not selected.
                    btn_submit.setTextColor(getResources().getColor(R.color.color_white));
                    btn_submit.setSelected(true);
                } else {
                    btn_submit.setTextColor(getResources().getColor(R.color.color_c4f0ca));
                    btn_submit.setSelected(false);
                }
            }
        });

        // Same check as the password watcher, triggered by edits to the new number.
        et_new_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (
                    //手机号
                        LoadingDialogUtil.isPhoneNumber(et_new_phone.getText().toString().trim())
                                //短信验证码
                                && !TextUtils.isEmpty(et_register_code.getText().toString().trim())
                                //密码
                                && et_pwd.getText().toString().trim().length() >= 6
                        ) {
                    btn_submit.setTextColor(getResources().getColor(R.color.color_white));
                    btn_submit.setSelected(true);
                } else {
                    btn_submit.setTextColor(getResources().getColor(R.color.color_c4f0ca));
                    btn_submit.setSelected(false);
                }
            }
        });

        // Same check again, triggered by edits to the SMS code.
        et_register_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (
                    //手机号
                        LoadingDialogUtil.isPhoneNumber(et_new_phone.getText().toString().trim())
                                //短信验证码
                                && !TextUtils.isEmpty(et_register_code.getText().toString().trim())
                                //密码
                                && et_pwd.getText().toString().trim().length() >= 6
                        ) {
                    btn_submit.setTextColor(getResources().getColor(R.color.color_white));
                    btn_submit.setSelected(true);
                } else {
                    btn_submit.setTextColor(getResources().getColor(R.color.color_c4f0ca));
                    btn_submit.setSelected(false);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }


    /**
     * Created without a looper argument, so it uses the looper of the thread that builds the
     * activity. onSuccess posts message 0 when a code request succeeds and 1 when it fails.
     * Overriding dispatchMessage means every message lands in this switch.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Logger.log("RegisterActivity", "服务器请求成功，等待运营商短信...");
                    Toast.makeText(AlterPhoneActivity.this, R.string.register_sms_loading_ok, Toast.LENGTH_SHORT).show();

                    // 30 seconds with one tick per second. The label shows whole seconds left,
                    // using integer division: 29 400 ms left shows 29.
                    countDownTimer = new CountDownTimer(30 * 1000, 1 * 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The null check lets a tick that arrives after the view field is
                            // cleared do nothing instead of failing.
                            if (tv_btn_send_sms != null) {
                                tv_btn_send_sms.setClickable(false);
                                tv_btn_send_sms.setEnabled(false);
                                tv_btn_send_sms.setText(getString(R.string.tv_btn_send_sms_waiting, (millisUntilFinished / 1000)));
                            }
                        }

                        @Override
                        public void onFinish() {
                            // At the end of the countdown the button is clickable again with its
                            // original label.
                            if (tv_btn_send_sms != null) {
                                tv_btn_send_sms.setClickable(true);
                                tv_btn_send_sms.setEnabled(true);
                                tv_btn_send_sms.setText(R.string.tv_btn_send_sms);
                            }
                        }
                    };
                    countDownTimer.start();
                    break;
                // Failure stops any running countdown first, so a later tick cannot overwrite the
                // label restored below.
                case 1:
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    Toast.makeText(AlterPhoneActivity.this, R.string.register_sms_loading_server_error, Toast.LENGTH_SHORT).show();
                    if (tv_btn_send_sms != null) {
                        tv_btn_send_sms.setText(R.string.tv_btn_send_sms);
                        tv_btn_send_sms.setClickable(true);
                        tv_btn_send_sms.setEnabled(true);
                    }
                    break;
            }
        }
    };


    @Override
    public void onSuccess(JSONObject json, int requestCode) {
        // The base class handles the reply before this switch does.
        super.onSuccess(json, requestCode);

        switch (requestCode) {
            case 1000:
                // optBoolean returns false when "success" is missing or not a boolean, so such a
                // reply is treated as a failure.
                if (json.optBoolean("success")) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }
                break;
            case 2000:
                if (json.optBoolean("success")) {
                    Toast.makeText(getApplicationContext(), R.string.alter_bind_phone_success, Toast.LENGTH_SHORT).show();
                    logoutToLogin();
                } else {
                    // optString returns an empty string when "msg" is absent, so the toast may
                    // then be blank.
                    String errorMsg = json.optString("msg");
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();

                }
                break;
            }
    }

    /***
     * 绑定的手机号码更换成功后，踢回登录页
     */
    private void logoutToLogin() {
        // Removes the stored login keys, including the uuid and secret used for the change
        // request, so the old session cannot be reused.
        prefs.remove(getString(R.string.prefs_user_uid));
        prefs.remove(getString(R.string.prefs_user_uuid));
        prefs.remove(getString(R.string.prefs_user_secret));
        prefs.remove(getString(R.string.prefs_user_name));
        prefs.remove(getString(R.string.prefs_user_nickname));

        Intent it = new Intent(getApplicationContext(), LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the current task, so Back cannot return to this
        // screen or any earlier one.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(it);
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
