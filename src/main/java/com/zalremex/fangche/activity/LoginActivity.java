/*
 * Handles phone-and-password sign-in. login validates the two inputs and sends a request tagged
 * with code 1000, and the inherited HTTP callbacks route each reply by its request code. A
 * successful login stores credentials and the returned identity in prefs. It then chains either a
 * user-info fetch (2000) or an info update (3000), and completion of either opens MainActivity as
 * the only activity in its task. Inputs are re-read from the text fields when a reply arrives, so
 * what is saved is what the fields hold at that moment. The error callback maps each code to its
 * own message.
 */
package com.zalremex.fangche.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalremex.fangche.R;
import com.zalremex.fangche.http.ApiResponse;
import com.zalremex.fangche.http.PanoramaApi;
import com.zalremex.fangche.util.LoadingDialogUtil;
import com.zalremex.fangche.view.SloganTextView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户登录
 */
public class LoginActivity extends BaseHttpActivity {
    /**
     * All seven fields are filled when the views are bound and nulled on unbind, so they are only
     * valid between those two calls.
     */
    @Bind(R.id.tv_label_slogan)
    SloganTextView tv_label_slogan;
    @Bind(R.id.et_login_tel)
    EditText et_login_tel;
    @Bind(R.id.et_login_pwd)
    EditText et_login_pwd;
    @Bind(R.id.btn_login_submit)
    SloganTextView btn_login_submit;
    @Bind(R.id.tv_login_forget_pwd)
    TextView tv_login_forget_pwd;
    @Bind(R.id.tv_login_register)
    TextView tv_login_register;
    @Bind(R.id.tv_login_wechat)
    TextView tv_login_wechat;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        // Prefills the phone field with the number saved by an earlier login, if one exists.
        String userTel = prefs.getString(getString(R.string.prefs_user_tel));
        if (!TextUtils.isEmpty(userTel)) {
            et_login_tel.setText(userTel);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void requestLogin(String tel, String pwd) {
        LoadingDialogUtil.show(this, getString(R.string.login_loading));
        // Code 1000 marks the reply as a login result in both onSuccess overloads. This activity
        // is passed as the callback that receives it.
        PanoramaApi.getInstance().login(tel, pwd, 1000, this);
    }

    private void requestUserInfo(String userUid) {
        LoadingDialogUtil.show(this, getString(R.string.login_user_info_loading));
        // Code 2000 routes the reply to the branch that stores user info and opens the main
        // screen.
        PanoramaApi.getInstance().noOp(userUid, 2000, this);
    }

    private void updateUserInfo(HashMap<String, String> params) {
        String userUid = prefs.getString(getString(R.string.prefs_user_uid));
        // Reads the uid that the JSON login branch has just written to prefs, so this must run
        // after that write. Code 3000 routes its reply.
        PanoramaApi.getInstance().setUserInfo(userUid, params, 3000, this);
    }

    @Override
    public void onSuccess(ApiResponse response, int requestCode) {
        // super runs first, so base-class handling happens before the branch on request code.
        super.onSuccess(response, requestCode);
        if (requestCode == 1000) {
            if (response.isSuccess()) {
                // The phone number and password come from the fields, not from the reply. If
                // either field was emptied in the meantime, the branch stops with an error and
                // saves nothing.
                String userTel = et_login_tel.getText().toString().trim();
                String password = et_login_pwd.getText().toString().trim();
                String userUid = response.getUrl();
                if (TextUtils.isEmpty(userTel) || TextUtils.isEmpty(password) || TextUtils.isEmpty(userUid)) {
                    Toast.makeText(getApplicationContext(), R.string.login_load_uid_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                prefs.putString(getString(R.string.prefs_user_tel), userTel);
                prefs.putString(getString(R.string.prefs_user_pwd), password);
                prefs.putString(getString(R.string.prefs_user_uid), userUid);

                // Info is fetched only after all three values are saved, so the uid stored in
                // prefs matches the one requested.
                requestUserInfo(userUid);
            } else {
                String errMsg = response.getMessage();
                Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2000) {
            if (response.isSuccess()) {
                String userInfo = response.getUrl();
                if (TextUtils.isEmpty(userInfo)) {
                    Toast.makeText(getApplicationContext(), R.string.login_load_user_info_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                prefs.putString(getString(R.string.prefs_user_info), userInfo);
                Toast.makeText(getApplicationContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // NEW_TASK combined with CLEAR_TASK empties the current task, so MainActivity
                // becomes its root and Back does not return to login.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                String errMsg = response.getMessage();
                Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 3000) {
            // The update reply is not inspected; any success reply with code 3000 counts as a
            // completed login.
            Toast.makeText(getApplicationContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int requestCode) {
        super.onError(ex, isOnCallback, requestCode);
        // The codes are tested separately, but a call carries one code, so at most one toast
        // appears per error.
        if (requestCode == 1000) {
            Toast.makeText(getApplicationContext(), R.string.login_get_uid_error, Toast.LENGTH_SHORT).show();
        }

        if (requestCode == 2000) {
            Toast.makeText(getApplicationContext(), R.string.login_get_user_info_error, Toast.LENGTH_SHORT).show();
        }

        if (requestCode == 3000) {
            Toast.makeText(getApplicationContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int requestCode) {
        super.onSuccess(jsonObject, requestCode);
        if (requestCode == 1000) {
            // optBoolean treats a missing "success" key as false, which sends the reply to the
            // error branch.
            if (jsonObject.optBoolean("success")) {
                JSONObject dataJson = jsonObject.optJSONObject("data");
                // optString returns an empty string rather than null for an absent key, so the
                // TextUtils.isEmpty check below catches both cases.
                String uid = dataJson.optString("id");
                String uuid = dataJson.optString("uuid");
                String secret = dataJson.optString("secret");
                String yehUsername = dataJson.optString("username");
                String yehNickname = dataJson.optString("nickname");
                String yehAvatarUrl = dataJson.optString("avatarUrl");

                String userTel = et_login_tel.getText().toString().trim();
                // The phone number is saved even if the checks below fail, so the next launch
                // still prefills it.
                if (!TextUtils.isEmpty(userTel)) {
                    prefs.putString(getString(R.string.prefs_user_tel), userTel);
                }

                // uid and avatarUrl are not required. The other four values must be non-empty
                // before anything else is stored.
                if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(secret) || TextUtils.isEmpty(yehUsername) || TextUtils.isEmpty(yehNickname)) {
                    Toast.makeText(getApplicationContext(), R.string.login_load_user_info_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                prefs.putString(getString(R.string.prefs_user_uid), uid);
                prefs.putString(getString(R.string.prefs_user_uuid), uuid);
                prefs.putString(getString(R.string.prefs_user_secret), secret);
                prefs.putString(getString(R.string.prefs_user_name), yehUsername);
                prefs.putString(getString(R.string.prefs_user_nickname), yehNickname);
                prefs.putString(getString(R.string.prefs_user_avatarUrl), yehAvatarUrl);

                String password = et_login_pwd.getText().toString().trim();
                HashMap<String, String> params = new HashMap<>();
                // Maps the reply's fields onto the update's keys: nickname goes to user_name and
                // username to user_mobile.
                params.put("user_name", yehNickname);
                params.put("user_pwd", password);
                params.put("user_headimg", yehAvatarUrl);
                params.put("user_mobile", yehUsername);

                updateUserInfo(params);
            } else {
                String errMsg = jsonObject.optString("msg");
                Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.btn_login_submit)
    public void login() {
        String userTel = et_login_tel.getText().toString().trim();
        String pwd = et_login_pwd.getText().toString().trim();
        // The phone format is checked first, so an invalid number reports that error even when the
        // password is also invalid.
        if (!LoadingDialogUtil.isPhoneNumber(userTel)) {
            Toast.makeText(getApplicationContext(), R.string.login_tel_wrong, Toast.LENGTH_SHORT).show();
            return;
        }

        // The trimmed password needs at least 6 characters: "12345" is rejected and "123456" is
        // sent.
        if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
            Toast.makeText(getApplicationContext(), R.string.login_pwd_wrong, Toast.LENGTH_SHORT).show();
            return;
        }

        requestLogin(userTel, pwd);
    }

    @OnClick(R.id.tv_login_forget_pwd)
    public void forgetPwd() {
        // Opens password recovery on top of this screen, which stays on the back stack.
        Intent intent = new Intent(getApplicationContext(), FindUrPwdActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_login_register)
    public void register() {
        Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
        startActivity(intent);
    }
}
