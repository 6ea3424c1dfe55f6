/*
 * Edits the user's nickname. A tap on the title bar's right text checks the trimmed input, then
 * sends a nickname change under request code 1000. If that succeeds, it saves the nickname to
 * prefs and sends a user info update under code 2000 with the name and the stored mobile. Both
 * requests answer through the HttpCallback methods here, which branch on the code after the base
 * class handles the reply.
 */
package com.zalremex.fangche.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;

import com.zalremex.fangche.R;
import com.zalremex.fangche.callback.HttpCallback;
import com.zalremex.fangche.http.PanoramaApi;
import com.zalremex.fangche.util.EmojiDetector;
import com.zalremex.fangche.util.LoadingDialogUtil;
import com.zalremex.fangche.view.TitleView;

import java.util.HashMap;

import org.json.JSONObject;

public class AlterInfoActivity extends BaseHttpActivity implements HttpCallback{
    @Bind(R.id.alter_info_titleView)
    TitleView mTitleView;
    @Bind(R.id.alter_et_input)
    EditText mEtInput;//编辑框
    /**
     * Read from the "type" intent extra; only 1 changes the title to the nickname heading, any
     * other value keeps the layout's title.
     */
    private int editType = 0;
    /**
     * Shows a waiting dialog, then sends the request with the uuid and secret saved in prefs.
     */
    private void updateNickname(String nickname) {
        LoadingDialogUtil.show(this, getString(R.string.waiting));
        String uuid = prefs.getString(getString(R.string.prefs_user_uuid));
        String secret = prefs.getString(getString(R.string.prefs_user_secret));
        // Sends the trimmed text. Code 1000 marks every callback for this as the nickname request.
        PanoramaApi.getInstance().changeNickname("",nickname,
                "", uuid, secret,1000,this);
    }
    /**
     * Sends the name and mobile map for the stored uid under code 2000, with no dialog of its own.
     */
    private void updateUserInfo(HashMap<String, String> map) {
        String uid = prefs.getString(getString(R.string.prefs_user_uid));
        PanoramaApi.getInstance().setUserInfo(uid, map, 2000,this);
    }

    /**
     * A bad reply to the nickname request only toasts, so the screen stays open for another try.
     * For code 2000 the nickname is already in prefs, so the screen still closes with RESULT_OK.
     */
    @Override
    public void onBadReply(int result, int requestCode) {
        super.onBadReply(result, requestCode);
        if(requestCode == 1000){//更新姓名
            Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
        if(requestCode == 2000){//更新用户信息
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Thrown errors branch by request code the same way as bad replies.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback, int requestCode) {
        super.onError(ex, isOnCallback, requestCode);
        if(requestCode == 1000){//更新姓名
        Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
        }
        if(requestCode == 2000){//更新用户信息
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onSuccess(JSONObject response, int requestCode) {
        super.onSuccess(response, requestCode);
        switch (requestCode) {
            case 1000:
                // The nickname is read back from the edit box and trimmed the same way, so prefs
                // and the name field get the text that was sent unless it was edited meanwhile.
                if (response.optBoolean("success")) {
                    prefs.putString(getString(R.string.prefs_user_nickname), mEtInput.getText().toString().trim());
                    String mobile = prefs.getString(getString(R.string.prefs_user_name));
                    HashMap<String, String> userInfo = new HashMap<>();
                    userInfo.put("user_name", mEtInput.getText().toString().trim());
                    userInfo.put("user_mobile", mobile);
                    updateUserInfo(userInfo);//更新用户信息
                } else {
                    // Only a "msg" equal to the not-logged-in text gets the login failure toast;
                    // any other failure gets the generic network toast.
                    if(response.has("msg") && "未登录".equals(response.optString("msg"))){
                        Toast.makeText(this, getString(R.string.logon_failure), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(this, getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs after both branches, so the screen closes with RESULT_OK whether or not the
                // server accepted the nickname.
                setResult(RESULT_OK);
                finish();
                break;
            case 2000:
                setResult(RESULT_OK);
                finish();
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alter_info;
    }

    @Override
    protected void initData() {
        super.initData();
        editType = getIntent().getIntExtra("type", 0);
        if(editType == 1){
            mTitleView.setTitle("修改昵称");
        }
        // The right title text acts as the save button; empty input and input with emoji are
        // rejected with a toast before any request is sent.
        mTitleView.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means whitespace-only input counts as empty; for example, "  "
                // becomes "".
                String input = mEtInput.getText().toString().trim();
                if(TextUtils.isEmpty(input)){
                    Toast.makeText(AlterInfoActivity.this, "请输入", Toast.LENGTH_SHORT).show();
                }else if(EmojiDetector.containsEmoji(input)){
                    Toast.makeText(AlterInfoActivity.this, "当前昵称不支持emoji表情", Toast.LENGTH_SHORT).show();
                }else{
                    updateNickname(input);
                }
            }
        });
    }
}
