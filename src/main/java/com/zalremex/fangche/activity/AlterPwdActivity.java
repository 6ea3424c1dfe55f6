/*
 * Screen where a logged-in user changes the password, with fields for the old password, the new
 * one and its repeat, and a submit button. Each field's text watcher recolours and selects the
 * button once all three hold at least six characters and the two new ones match. On submit,
 * onSubmit() checks everything again in a fixed order; if all passes, changePassword() reads the
 * stored session uuid and secret and sends the change request with code 1000. The reply comes back
 * through onSuccess or onError, while a missing session clears the stored login and restarts at
 * LoginActivity.
 */
package com.zalremex.fangche.activity;

import android.content.Intent;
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
import com.zalremex.fangche.http.ApiResponse;
import com.zalremex.fangche.http.PanoramaApi;
import com.zalremex.fangche.util.LoadingDialogUtil;
import com.zalremex.fangche.view.SloganTextView;

import org.json.JSONObject;

/**
 * 密码修改
 */
public class AlterPwdActivity extends BaseHttpActivity {

    /**
     * Bound by AlterPwdActivity$$ViewBinder when BaseActivity calls ButterKnife.bind, so these
     * fields are null until just before initViews().
     */
    @Bind(R.id.iv_btn_left)
    ImageView iv_btn_left;  // 返回

    @Bind(R.id.tv_top_title)
    TextView tv_top_title;
    @Bind(R.id.tv_top_title_center)
    TextView tv_top_title_center;

    @Bind(R.id.et_alter_pwd_old)
    EditText et_alter_pwd_old;

    @Bind(R.id.et_alter_pwd_new)
    EditText et_alter_pwd_new;

    @Bind(R.id.et_alter_pwd_new_again)
    EditText et_alter_pwd_new_again;

    @Bind(R.id.btn_alter_pwd_submit)
    SloganTextView btn_alter_pwd_submit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alter_pwd;
    }

    @Override
    protected void initViews() {
        iv_btn_left.setVisibility(View.VISIBLE);
        // The back arrow only closes this screen; nothing entered is kept.
        iv_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_top_title.setVisibility(View.GONE);

        tv_top_title_center.setVisibility(View.VISIBLE);
        tv_top_title_center.setText(R.string.title_activity_alter_pwd);

        // The same check runs on all three fields, so editing any one of them recomputes the
        // button state from the current text of all three.
        et_alter_pwd_old.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each value is trimmed first, so ' 12345 ' counts as five characters and leaves
                // the button unselected.
                String str_pwd_old = et_alter_pwd_old.getText().toString().trim();
                String str_pwd_new = et_alter_pwd_new.getText().toString().trim();
                String str_pwd_new_again = et_alter_pwd_new_again.getText().toString().trim();
                // The button turns white and selected only when all three are valid and the new
                // value equals its repeat; an old password equal to the new one still passes here
                // and is caught in onSubmit.
                if (isValidPassword(str_pwd_old) && isValidPassword(str_pwd_new) && isValidPassword(str_pwd_new_again) && str_pwd_new.equals(str_pwd_new_again)) {
                    btn_alter_pwd_submit.setTextColor(getResources().getColor(R.color.color_white));
                    // Selection changes only the look: clicks still reach onSubmit either way,
                    // which is why it validates on its own.
                    btn_alter_pwd_submit.setSelected(true);
                } else {
                    btn_alter_pwd_submit.setTextColor(getResources().getColor(R.color.color_c4f0ca));
                    btn_alter_pwd_submit.setSelected(false);
                }
            }
        });
        et_alter_pwd_new.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str_pwd_old = et_alter_pwd_old.getText().toString().trim();
                String str_pwd_new = et_alter_pwd_new.getText().toString().trim();
                String str_pwd_new_again = et_alter_pwd_new_again.getText().toString().trim();
                if (isValidPassword(str_pwd_old) && isValidPassword(str_pwd_new) && isValidPassword(str_pwd_new_again) && str_pwd_new.equals(str_pwd_new_again)) {
                    btn_alter_pwd_submit.setTextColor(getResources().getColor(R.color.color_white));
                    btn_alter_pwd_submit.setSelected(true);
                } else {
                    btn_alter_pwd_submit.setTextColor(getResources().getColor(R.color.color_c4f0ca));
                    btn_alter_pwd_submit.setSelected(false);
                }
            }
        });
        et_alter_pwd_new_again.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str_pwd_old = et_alter_pwd_old.getText().toString().trim();
                String str_pwd_new = et_alter_pwd_new.getText().toString().trim();
                String str_pwd_new_again = et_alter_pwd_new_again.getText().toString().trim();
                if (isValidPassword(str_pwd_old) && isValidPassword(str_pwd_new) && isValidPassword(str_pwd_new_again) && str_pwd_new.equals(str_pwd_new_again)) {
                    btn_alter_pwd_submit.setTextColor(getResources().getColor(R.color.color_white));
                    btn_alter_pwd_submit.setSelected(true);
                } else {
                    btn_alter_pwd_submit.setTextColor(getResources().getColor(R.color.color_c4f0ca));
                    btn_alter_pwd_submit.setSelected(false);
                }
            }
        });
    }

    @OnClick(R.id.btn_alter_pwd_submit)
    public void onSubmit() {
        // Checks run in this order and stop at the first failure with its own toast: old, new and
        // repeated password each for empty and then for under six characters, then new against
        // repeat, then new equal to old, then the stored account name. For old 'abc123', new
        // 'abc123' and repeat 'abc123', every length check passes and the request is refused by
        // the same-as-old check.
        String str_pwd_old = et_alter_pwd_old.getText().toString().trim();
        String str_pwd_new = et_alter_pwd_new.getText().toString().trim();
        String str_pwd_new_again = et_alter_pwd_new_again.getText().toString().trim();

        if (TextUtils.isEmpty(str_pwd_old)) {
            Toast.makeText(getApplicationContext(), R.string.alter_pwd_old_empty, Toast.LENGTH_SHORT).show();
            return;
        } else if (str_pwd_old.length() < 6) {
            Toast.makeText(getApplicationContext(), R.string.alter_pwd_old_less_6, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(str_pwd_new)) {
            Toast.makeText(getApplicationContext(), R.string.alter_pwd_new_empty, Toast.LENGTH_SHORT).show();
            return;
        } else if (str_pwd_new.length() < 6) {
            Toast.makeText(getApplicationContext(), R.string.alter_pwd_new_less_6, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(str_pwd_new_again)) {
            Toast.makeText(getApplicationContext(), R.string.alter_pwd_new_again_empty, Toast.LENGTH_SHORT).show();
            return;
        } else if (str_pwd_new_again.length() < 6) {
            Toast.makeText(getApplicationContext(), R.string.alter_pwd_new_again_less_6, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!str_pwd_new.equals(str_pwd_new_again)) {
            Toast.makeText(getApplicationContext(), R.string.alter_pwd_new_not_same, Toast.LENGTH_SHORT).show();
            return;
        }

        if (str_pwd_old.equals(str_pwd_new)) {
            Toast.makeText(getApplicationContext(), R.string.alter_pwd_new_same_as_old, Toast.LENGTH_SHORT).show();
            return;
        }

        // The account name comes from the login stored in prefs, not from a field; without it the
        // change is not sent.
        String str_acc = prefs.getString(getString(R.string.prefs_user_name));
        if (TextUtils.isEmpty(str_acc)) {
            Toast.makeText(getApplicationContext(), R.string.alter_pwd_acc_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }

        changePassword(str_acc, str_pwd_old, str_pwd_new);
    }


    /**
     * Callers pass trimmed text; an empty string fails the isEmpty test before its length is read,
     * and six characters is the shortest accepted length.
     */
    private boolean isValidPassword(String password) {
        return (!TextUtils.isEmpty(password) && password.length() >= 6);
    }

    private void changePassword(String account, String oldPass, String newPass) {
        // The loading dialog is shown first, so every early return below dismisses it before its
        // toast.
        LoadingDialogUtil.show(this, getString(R.string.alter_pwd_loading));

        // The session uuid and secret go with the request; if either is absent the session counts
        // as expired and the user is logged out.
        String str_uuid = prefs.getString(getString(R.string.prefs_user_uuid));
        String str_secret = prefs.getString(getString(R.string.prefs_user_secret));
        if (TextUtils.isEmpty(str_uuid) || TextUtils.isEmpty(str_secret)) {
            LoadingDialogUtil.dismiss();
            Toast.makeText(getApplicationContext(), R.string.alter_pwd_error_login_over_time, Toast.LENGTH_SHORT).show();
            logoutToLogin();
            return;
        }
        if (TextUtils.isEmpty(oldPass)) {
            LoadingDialogUtil.dismiss();
            Toast.makeText(getApplicationContext(), R.string.alter_pwd_old_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(newPass)) {
            LoadingDialogUtil.dismiss();
            Toast.makeText(getApplicationContext(), R.string.alter_pwd_new_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        // Request code 1000 ties the reply back to this call, and onError below reacts only to
        // that code; the callbacks arrive on this activity.
        PanoramaApi.getInstance().changePassword(account, oldPass, newPass, str_uuid, str_secret, 1000, this);
    }

    private void logoutToLogin() {
        // Removing these four keys drops the stored session and user name before LoginActivity
        // opens.
        prefs.remove(getString(R.string.prefs_user_uuid));
        prefs.remove(getString(R.string.prefs_user_secret));
        prefs.remove(getString(R.string.prefs_user_name));
        prefs.remove(getString(R.string.prefs_user_nickname));
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        // NEW_TASK with CLEAR_TASK clears the task LoginActivity starts in, so the login screen
        // opens with no earlier screens behind it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onSuccess(JSONObject json, int requestCode) {
        super.onSuccess(json, requestCode);
        // optBoolean yields false when 'success' is missing, so such a reply counts as a refusal
        // and shows the reply's 'msg', or an empty string if that is missing too.
        if (json.optBoolean("success")) {
            Toast.makeText(getApplicationContext(), R.string.alter_pwd_success, Toast.LENGTH_SHORT).show();
            // Only on success does the screen close; on refusal the fields stay filled so the user
            // can correct them.
            finish();
        } else {
            String msg = json.optString("msg");
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(ApiResponse response, int requestCode) {
        super.onSuccess(response, requestCode);
        // This overload reports success with a toast but leaves the screen open, unlike the JSON
        // overload above.
        if (response.isSuccess()) {
            Toast.makeText(getApplicationContext(), R.string.alter_pwd_success, Toast.LENGTH_SHORT).show();
        } else {
            String msg = response.getMessage();
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int requestCode) {
        super.onError(ex, isOnCallback, requestCode);
        // Only the password change request (code 1000) gets this toast; other codes are left to
        // the base class.
        if (requestCode == 1000) {
            Toast.makeText(getApplicationContext(), R.string.alter_pwd_error, Toast.LENGTH_SHORT).show();
        }
    }
}
