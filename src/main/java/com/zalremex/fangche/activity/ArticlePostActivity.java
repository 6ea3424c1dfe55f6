/*
 * Screen for posting a short text with one picture. The user picks a picture by camera or gallery
 * through TakePhoto, and the result is shown as a preview. The send action checks the text,
 * uploads the picture as request 1000 and, once the upload returns a real_url, publishes the text
 * and URL as request 2000, then broadcasts INTENT_ACTION_POST_OK and closes. The send button stays
 * disabled from the start of the upload until a reply or an error re-enables it.
 */
package com.zalremex.fangche.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zalremex.fangche.R;
import com.zalremex.fangche.dialog.PhotoDialog;
import com.zalremex.fangche.http.ApiResponse;
import com.zalremex.fangche.http.PanoramaApi;
import com.zalremex.fangche.util.EmojiDetector;
import com.zalremex.fangche.util.ImageFileUtil;
import com.zalremex.fangche.util.LoadingDialogUtil;
import com.zalremex.fangche.view.SloganTextView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;

import org.xutils.common.Callback;

public class ArticlePostActivity extends TakePhotoHttpActivity implements View.OnClickListener {
    /**
     * Action of the broadcast sent after request 2000 succeeds.
     */
    public static final String INTENT_ACTION_POST_OK = "com.zalremex.fangche.activity.ArticlePostActivity.INTENT_ACTION_POST_OK";
    /**
     * Built on first use and kept, so later taps reopen the same dialog.
     */
    private PhotoDialog selectDialog;
    /**
     * Set in initData(), which BaseActivity calls after initViews(); the picker options rely on it
     * being set.
     */
    TakePhoto takePhoto;

    @Bind(R.id.tv_top_title)
    SloganTextView tv_top_title;
    @Bind(R.id.tv_top_title_center)
    SloganTextView tv_top_title_center;
    @Bind(R.id.tv_top_title_right)
    TextView tv_top_title_right;
    @Bind(R.id.et_moment_content)
    EditText et_moment_content;
    @Bind(R.id.iv_plus_file_add)
    ImageView iv_plus_file_add;
    @Bind(R.id.iv_image_demo)
    ImageView iv_image_demo;

    Uri imageUri;
    /**
     * Absolute path of the picked image, set by takeSuccess(); while it is empty, sending is
     * refused.
     */
    String imagePath;
    String uploadedUrl;
    /**
     * Handle to the running upload, kept so cancelling the post can stop it; the publish request
     * is not kept here.
     */
    Callback.Cancelable uploadCall;
    private long lastPostTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_article;
    }

    @Override
    protected void initViews() {
        tv_top_title.setVisibility(View.VISIBLE);
        tv_top_title.setText(R.string.tv_nav_1_cancel);

        tv_top_title_center.setVisibility(View.VISIBLE);
        tv_top_title_center.setText(R.string.title_activity_post_article);

        tv_top_title_right.setVisibility(View.VISIBLE);
        tv_top_title_right.setText(R.string.btn_send);
    }

    @Override
    protected void initData() {
        super.initData();
        takePhoto = getTakePhoto();
    }


    @OnClick(R.id.tv_top_title)
    public void onCancelPost() {
        // Only a live upload is cancelled; the screen closes either way and nothing is saved.
        if (uploadCall != null && !uploadCall.isCancelled()) {
            uploadCall.cancel();
        }
        finish();
    }

    @OnClick(R.id.tv_top_title_right)
    public void onPostArticle() {
        // Checks stop at the first failure: empty text, more than 20 characters after trimming (a
        // 21-character text is refused), emoji, then a missing picture. The keyboard is hidden
        // once the text passes, before the picture check.
        String content = et_moment_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getApplicationContext(), "必须填写文字内容", Toast.LENGTH_SHORT).show();
            return;
        }
        if (content.length() > 20) {
            Toast.makeText(getApplicationContext(), "文字内容不能超过20字", Toast.LENGTH_SHORT).show();
            return;
        }
        if (EmojiDetector.containsEmoji(content)) {
            Toast.makeText(ArticlePostActivity.this, "当前发送不支持emoji表情弹幕", Toast.LENGTH_SHORT).show();
            return;
        }
        // getCurrentFocus can be null when no view has focus, so the keyboard is hidden only when
        // there is one.
        View view = getWindow().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (TextUtils.isEmpty(imagePath)) {
            Toast.makeText(getApplicationContext(), "你还没有选择要上传的图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabling the send button right after starting the upload blocks a second send until a
        // reply or error re-enables it.
        if (System.currentTimeMillis() - lastPostTime > 2000) {
            uploadCall = PanoramaApi.getInstance().uploadFile(imagePath, 1000, this);
            LoadingDialogUtil.show(ArticlePostActivity.this, "正在上传图片");
            tv_top_title_right.setClickable(false);
            tv_top_title_right.setEnabled(false);
        }
    }

    private void publishArticle(String uploadedUrl) {
        // Publishes with the user's stored uid and the text as it reads now, not as it read when
        // the upload started.
        String str_uid = prefs.getString(getString(R.string.prefs_user_uid));
        String content = et_moment_content.getText().toString().trim();
        PanoramaApi.getInstance().setShareInfoDefault(str_uid, uploadedUrl, content, 2000, ArticlePostActivity.this);
    }

    /**
     * requestCode tells the two requests apart: 1000 is the image upload, 2000 is the publish.
     */
    @Override
    public void onSuccess(ApiResponse response, int requestCode) {
        super.onSuccess(response, requestCode);
        switch (requestCode) {
            case 1000:
                // A success without a real_url is a failed upload: no publish is sent.
                if (response.isSuccess() && response.getJson() != null
                        && !TextUtils.isEmpty(response.getJson().optString("real_url"))) {
                    uploadedUrl = response.getJson().optString("real_url");
                    LoadingDialogUtil.show(this, "图片上传成功, 正在发布");
                    publishArticle(uploadedUrl);
                } else {
                    // A refusal gets the toast only with a JSON body, but the dialog is dismissed
                    // and the button re-enabled either way, so the user can retry.
                    if (response.isSuccess() || response.getJson() != null) {
                        Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                    }
                    LoadingDialogUtil.dismiss();
                    tv_top_title_right.setClickable(true);
                    tv_top_title_right.setEnabled(true);
                }
                break;
            case 2000:
                // Success or not, the publish ends the screen: the dialog is closed, the button
                // restored and the activity finished, so a failed publish means starting over.
                if (response.isSuccess()) {
                    Toast.makeText(getApplicationContext(), R.string.toast_post_article_submit_ok, Toast.LENGTH_SHORT).show();
                    Intent postOkIntent = new Intent(INTENT_ACTION_POST_OK);
                    sendBroadcast(postOkIntent);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.toast_post_article_submit_error, Toast.LENGTH_SHORT).show();
                }
                LoadingDialogUtil.dismiss();
                tv_top_title_right.setClickable(true);
                tv_top_title_right.setEnabled(true);
                finish();
                break;
        }


    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Closes the loading dialog whichever request ended.
        LoadingDialogUtil.dismiss();
    }

    /**
     * A request that fails before a reply can be read (a network error, or an empty or unreadable
     * reply) re-enables the send button too, so the user can retry.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback, int requestCode) {
        super.onError(ex, isOnCallback, requestCode);
        tv_top_title_right.setClickable(true);
        tv_top_title_right.setEnabled(true);
    }

    @Override
    public void onBadReply(int result, int requestCode) {
        super.onBadReply(result, requestCode);
        tv_top_title_right.setClickable(true);
        tv_top_title_right.setEnabled(true);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        TImage image = result.getImage();
        // The upload later reads the picture from this file's absolute path.
        File file = new File(image.getOriginalPath());
        this.imagePath = file.getAbsolutePath();
        Uri uri = Uri.fromFile(file);
        Glide.with(this).load(uri).asBitmap().centerCrop().into(iv_image_demo);
        // The add button is hidden and the preview has no click handler, so a picked image cannot
        // be swapped on this screen.
        iv_plus_file_add.setVisibility(View.GONE);
        iv_image_demo.setVisibility(View.VISIBLE);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        // A failed pick closes any loading dialog and leaves imagePath unchanged.
        LoadingDialogUtil.dismiss();
    }

    @OnClick(R.id.iv_plus_file_add)
    public void addFile() {
        showSelectDialog();
    }

    private void showSelectDialog() {
        if (selectDialog == null) {
            selectDialog = new PhotoDialog(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.view_select_dialog, null);
            // All three options route to this activity's onClick(View).
            dialogView.findViewById(R.id.tv_select_photo).setOnClickListener(this);
            dialogView.findViewById(R.id.tv_select_camera).setOnClickListener(this);
            dialogView.findViewById(R.id.tv_select_cancel).setOnClickListener(this);
            selectDialog.setContentView(dialogView);
        }
        selectDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_camera:
                // A new file URI is made for each capture, and TakePhoto reports the result
                // through takeSuccess or takeFail.
                imageUri = ImageFileUtil.createImageUri();
                takePhoto.onPickFromCapture(imageUri);
                if (selectDialog != null) {
                    selectDialog.dismiss();
                }
                break;
            case R.id.tv_select_photo:
                takePhoto.onPickFromGallery();
                if (selectDialog != null) {
                    selectDialog.dismiss();
                }
                break;
            case R.id.tv_select_cancel:
                if (selectDialog != null) {
                    selectDialog.dismiss();
                }
                break;
        }

    }
}
