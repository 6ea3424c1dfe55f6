/*
 * Splash screen that decides how the app starts. initData reads the stored uuid and secret.
 * Without both, it waits 2.5 s and opens MainActivity; otherwise it shows a loading dialog and
 * sends request 1000. A complete JSON reply to 1000 stores the user fields and sends request 2000
 * with the name and mobile. The other outcomes shown for either code (errors, bad replies,
 * failures or incomplete data) open MainActivity and finish. The codes 1000 and 2000 tie each
 * callback to the call that caused it.
 */
package com.zalremex.fangche.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalremex.fangche.R;
import com.zalremex.fangche.http.ApiResponse;
import com.zalremex.fangche.http.PanoramaApi;
import com.zalremex.fangche.util.LoadingDialogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 开屏页面，检查登录状态，并向服务器提交拿用户资料
 */
public class StartActivity extends BaseHttpActivity {

    /**
     * The reply to this call arrives in the callbacks below with requestCode 1000.
     */
    private void fetchUserInfo(String uuid, String secret) {
        LoadingDialogUtil.show(this, getString(R.string.login_user_info_loading));
        PanoramaApi.getInstance().flushUuid(uuid, secret, 1000, this);
    }

    private void submitUserProfile(HashMap<String, String> request) {
        // The flush reply stores uuid, secret and names but no uid, so this is the uid left by an
        // earlier login.
        String uid = prefs.getString(getString(R.string.prefs_user_uid));
        PanoramaApi.getInstance().setUserInfo(uid, request, 2000, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    public void onSuccess(ApiResponse result, int requestCode) {
        super.onSuccess(result, requestCode);

        if (requestCode == 1000) {
            if (result.isSuccess()) {
                // A blank url is not stored, which keeps any value already saved under
                // prefs_user_info; either branch then goes on to MainActivity.
                String url = result.getUrl();

                if (!TextUtils.isEmpty(url)) {
                    prefs.putString(getString(R.string.prefs_user_info), url);
                }
            } else {
                // A failed reply only shows the server message and still continues to MainActivity
                // below.
                String message = result.getMessage();
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        } else if (requestCode == 2000) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int requestCode) {
        super.onError(ex, isOnCallback, requestCode);

        if (requestCode == 1000) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }

        if (requestCode == 2000) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBadReply(int result, int requestCode) {
        super.onBadReply(result, requestCode);

        // Both request codes leave the splash on a bad reply, so startup never stalls here.
        if (requestCode == 1000 || requestCode == 2000) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void initData() {
        String uuid = prefs.getString(getString(R.string.prefs_user_uuid));
        String secret = prefs.getString(getString(R.string.prefs_user_secret));

        // Both values must be non-empty; for example, after SettingsActivity's logout removes
        // them, the delayed branch is taken.
        if (!TextUtils.isEmpty(uuid) && !TextUtils.isEmpty(secret)) {
            fetchUserInfo(uuid, secret);
        } else {
            // Posted on the decor view so it runs on the UI thread 2500 ms later, keeping the
            // splash visible that long.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 2500L);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSuccess(JSONObject result, int requestCode) {
        super.onSuccess(result, requestCode);

        if (requestCode == 1000) {
            // optBoolean yields false when the key is absent, so a reply without "success" goes
            // straight to MainActivity.
            boolean success = result.optBoolean("success");

            if (success) {
                JSONObject data = result.optJSONObject("data");

                String uuid = data.optString("uuid");
                String secret = data.optString("secret");
                String username = data.optString("username");
                String nickname = data.optString("nickname");

                // optString yields an empty string for missing keys, so a single absent field
                // skips storing anything and opens MainActivity.
                if (!TextUtils.isEmpty(uuid)
                        && !TextUtils.isEmpty(secret)
                        && !TextUtils.isEmpty(username)
                        && !TextUtils.isEmpty(nickname)) {

                    prefs.putString(getString(R.string.prefs_user_uuid), uuid);
                    prefs.putString(getString(R.string.prefs_user_secret), secret);
                    prefs.putString(getString(R.string.prefs_user_name), username);
                    prefs.putString(getString(R.string.prefs_user_nickname), nickname);

                    HashMap<String, String> request = new HashMap<>();
                    // The server's nickname is sent as user_name and its username as user_mobile.
                    request.put("user_name", nickname);
                    request.put("user_mobile", username);

                    // Navigation waits for the reply to request 2000 instead of happening here.
                    submitUserProfile(request);
                } else {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        } else if (requestCode == 2000) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
