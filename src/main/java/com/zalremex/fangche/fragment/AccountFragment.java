/*
 * Account screen: shows the stored name and avatar, opens other screens on taps, and runs the
 * avatar change flow. The flow goes photo dialog, then gallery picker (REQUEST_PICK) or camera
 * (REQUEST_CAMERA), then CutPicActivity (REQUEST_CROP), then uploadPhoto with request code 1000.
 * The upload reply's real_url is kept in avatarUrl and sent through updateAccount with code 2000;
 * when that reply succeeds the URL is saved and the image reloaded, and the profile is pushed
 * again through setUserInfo with code 3000. photoPath carries the chosen file from picker or
 * camera to the crop step, and a dispatcher message with what 10001 reloads the profile.
 */
package com.zalremex.fangche.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zalremex.fangche.R;
import com.zalremex.fangche.TApplication;
import com.zalremex.fangche.activity.AboutActivity;
import com.zalremex.fangche.activity.AlterInfoActivity;
import com.zalremex.fangche.activity.CutPicActivity;
import com.zalremex.fangche.activity.FeedbackActivity;
import com.zalremex.fangche.activity.InterestListActivity;
import com.zalremex.fangche.activity.SelectPicActivity;
import com.zalremex.fangche.activity.SettingsActivity;
import com.zalremex.fangche.activity.UserFootprintActivity;
import com.zalremex.fangche.dialog.PhotoDialog;
import com.zalremex.fangche.http.ApiResponse;
import com.zalremex.fangche.http.PanoramaApi;
import com.zalremex.fangche.util.LoadingDialogUtil;
import com.zalremex.fangche.util.LogUtil;
import com.zalremex.fangche.util.MessageDispatcher;
import com.zalremex.fangche.util.UserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.common.Callback;

//我的信息
public class AccountFragment extends CallbackFragment implements View.OnClickListener, MessageDispatcher.MessageListener {

    @Bind(R.id.tv_account_name)
    TextView tv_account_name;

    @Bind(R.id.iv_user_photo)
    ImageView mIvPhoto;

    /**
     * Built on first use in showPhotoDialog and then reused; it is dismissed either from its own
     * buttons or once a cropped image comes back.
     */
    private PhotoDialog photoDialog = null;

    /**
     * The four request codes (1, 2, 4 and 3) differ, and onActivityResult tells the returning
     * screens apart by them.
     */
    private final int REQUEST_PICK = 1;
    private final int REQUEST_CAMERA = 2;
    private final int REQUEST_ALTER_INFO = 4;
    public final int REQUEST_CROP = 3;
    /**
     * Holds the image file to crop: the camera target set in openCamera, or the first entry the
     * picker returns.
     */
    private String photoPath;
    /**
     * Handle of the most recent upload, cancelled in onDestroy; only the latest one is kept.
     */
    Callback.Cancelable uploadTask;
    /**
     * Set from the code-1000 upload reply and read again when the code-2000 reply arrives, so it
     * must survive between the two requests.
     */
    String avatarUrl;

    @Override
    protected void initData() {
        super.initData();
        // The listener added here is removed again at the end of onDestroy() below.
        MessageDispatcher.getInstance().addListener(this);
        // Fills the name and photo from the stored preferences.
        UserUtil.bindUserProfile(mIvPhoto, tv_account_name, appHelper, getActivity());

    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_account;
    }

    @Override
    protected void initView() {
        // Only a non-empty stored user name replaces the layout's text; an empty one leaves the
        // text as it is.
        String userName = appHelper.getString(getString(R.string.prefs_user_name));
        if (!TextUtils.isEmpty(userName)) {
            tv_account_name.setText(userName);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled pick or shot, is ignored for every
        // request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK:
                    LogUtil.logWithTag("AccountFragment", "PIC_FROM_LOCAL");
                    if (null != data) {
                        // The picker is started with max 1, so only the first path in "list" is
                        // used.
                        ArrayList<String> list = data.getStringArrayListExtra("list");
                        if (null != list && list.size() > 0) {
                            photoPath = list.get(0);
                        }
                        LogUtil.logTest("list.get(0).path = " + photoPath);
                        Intent i = new Intent(getActivity(), CutPicActivity.class);
                        i.putExtra("path", photoPath);
                        // The gallery original is sent with delete false and the camera file below
                        // with delete true, so only the app's own shot is flagged for deletion.
                        i.putExtra("delete", false);
                        startActivityForResult(i, REQUEST_CROP);
                    }
                    break;
                case REQUEST_CAMERA:
                    LogUtil.logWithTag("AccountFragment", "path = " + photoPath);
                    // The camera hands back no path here; the file named in openCamera before the
                    // launch is used.
                    Intent i = new Intent(getActivity(), CutPicActivity.class);
                    i.putExtra("path", photoPath);
                    i.putExtra("delete", true);
                    startActivityForResult(i, REQUEST_CROP);
                    break;
                case REQUEST_CROP:
                    if (data != null) {
                        String path = data.getStringExtra("path");
                        // The source dialog stays open through the camera route, so it is closed
                        // here before the upload starts.
                        if (photoDialog != null) {
                            photoDialog.dismiss();
                        }
                        uploadPhoto(path);
                    }
                    break;
                case REQUEST_ALTER_INFO:
                    // The info editor may have changed the stored nickname or avatar, so the
                    // profile is read from preferences again.
                    UserUtil.bindUserProfile(mIvPhoto, tv_account_name, appHelper, getActivity());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onMessage(Message message) {
        // Only what 10001 is acted on: it shows a toast and rebinds the profile; every other value
        // is ignored.
        switch (message.what) {
            case 10001:
                Toast.makeText(getContext(), "重新加载头像", Toast.LENGTH_SHORT).show();
                UserUtil.bindUserProfile(mIvPhoto, tv_account_name, appHelper, getActivity());
                break;
        }
    }

    @Override
    public void onSuccess(ApiResponse data, int requestCode) {
        super.onSuccess(data, requestCode);
        switch (requestCode) {
            // Code 1000 is the reply to the upload started in uploadPhoto.
            case 1000:
                if (data.isSuccess()) {
                    JSONObject json = data.getJson();
                    if (json != null) {
                        String url = json.optString("real_url");
                        // A successful upload with a non-empty real_url moves on to updateAccount;
                        // an empty URL ends the flow here without a message.
                        if (!TextUtils.isEmpty(url)) {
                            avatarUrl = url;
                            updateAccount(avatarUrl);
                        }
                    }
                } else {
                    // A failure toast appears only when the reply carried JSON.
                    if (data.getJson() != null) {
                        Toast.makeText(getContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onSuccess(JSONObject json, int requestCode) {
        super.onSuccess(json, requestCode);
        switch (requestCode) {
            // Code 2000 is the reply to updateAccount; the URL is saved and shown only after the
            // server confirms success.
            case 2000:
                boolean success = json.optBoolean("success");
                if (success) {
                    appHelper.putString(getString(R.string.prefs_user_avatarUrl), avatarUrl);
                    Glide.with(this).load(avatarUrl).asBitmap().placeholder(R.mipmap.ic_demo_user_photo).error(R.mipmap.ic_demo_user_photo).transform(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(getContext())}).animate(1000).into(mIvPhoto);
                    String userNickname = appHelper.getString(getString(R.string.prefs_user_nickname));
                    String userName = appHelper.getString(getString(R.string.prefs_user_name));
                    HashMap<String, String> map = new HashMap<>();
                    map.put("user_name", userNickname);
                    map.put("user_mobile", userName);
                    map.put("user_headimg", avatarUrl);
                    // The nickname, the user name as mobile, and the new avatar URL are sent with
                    // code 3000, which has no case here, so its reply goes only to the superclass.
                    requestUserUpdate(map);
                } else {
                    // A failure whose msg is the not-logged-in text gets logon_failure; every
                    // other failure, including one with no msg, gets internet_error.
                    if (json.has("msg") && "未登录".equals(json.optString("msg"))) {
                        Toast.makeText(getContext(), R.string.logon_failure, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @OnClick(R.id.tv_account_name)
    public void alterInfo() {
        Intent intent = new Intent(getActivity(), AlterInfoActivity.class);
        intent.putExtra("type", 1);
        startActivityForResult(intent, REQUEST_ALTER_INFO);
    }

    @OnClick(R.id.iv_user_photo)
    public void alterPhoto() {
        showPhotoDialog();
    }

    @OnClick(R.id.tv_btn_acc_info)
    public void loadAccountInfo() {

        Intent intent = new Intent(getActivity(), AlterInfoActivity.class);
        intent.putExtra("type", 1);
        startActivityForResult(intent, REQUEST_ALTER_INFO);
    }

    @OnClick(R.id.tv_btn_acc_footprint)
    public void loadFootprintList() {

        Intent intent = new Intent(getActivity(), UserFootprintActivity.class);
        intent.putExtra("type", 1);
        // The stored prefs_user_uid is passed as userId, so the footprint screen shows this user's
        // own entries.
        intent.putExtra("userId", appHelper.getString(getString(R.string.prefs_user_uid)));//查询用户ID
        startActivity(intent);
    }

    @OnClick(R.id.tv_btn_acc_interest)
    public void loadInterestList() {

        // The interest list and the follower list below use the same activity and differ only in
        // type, 1 and 2.
        Intent intent = new Intent(getActivity(), InterestListActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @OnClick(R.id.tv_btn_acc_followers)
    public void loadFollowerList() {

        Intent intent = new Intent(getActivity(), InterestListActivity.class);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    @OnClick(R.id.tv_btn_acc_about)
    public void loadAbout() {

        startActivity(new Intent(getContext(), AboutActivity.class));
    }

    @OnClick(R.id.tv_btn_acc_feedback)
    public void loadFeedback() {

        startActivity(new Intent(getContext(), FeedbackActivity.class));
    }

    @OnClick(R.id.tv_btn_acc_settings)
    public void loadSettingsUi() {

        startActivity(new Intent(getContext(), SettingsActivity.class));
    }

    private void requestUserUpdate(HashMap<String, String> map) {
        // The id is read from prefs_user_uid, while updateAccount reads prefs_user_uuid; the two
        // are separate keys.
        String userId = appHelper.getString(getString(R.string.prefs_user_uid));
        PanoramaApi.getInstance().setUserInfo(userId, map, 3000, this);
    }

    //照相选择对应对话框
    private void showPhotoDialog() {

        // The dialog view is inflated and wired once; later calls only show it again.
        if (photoDialog == null) {
            photoDialog = new PhotoDialog(getActivity());
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_select_dialog, null);
            view.findViewById(R.id.tv_select_photo).setOnClickListener(this);
            view.findViewById(R.id.tv_select_cancel).setOnClickListener(this);
            view.findViewById(R.id.tv_select_camera).setOnClickListener(this);
            photoDialog.setCustomView(view);
        }
        photoDialog.show();
    }

    @Override
    public void onClick(View view) {
        // Handles the three buttons that showPhotoDialog wires to this listener.
        switch (view.getId()) {
            case R.id.tv_select_photo:

                // 选择照片
                File cache = new File(TApplication.photoDir, "");

                //如果不存在相应目录就生成
                if (!cache.exists()) {
                    cache.mkdirs();
                }

                if (photoDialog != null) {
                    photoDialog.dismiss();
                }
                // max 1 limits the picker to one image, matching the single path read in
                // onActivityResult.
                Intent onePhoto = new Intent(getActivity(), SelectPicActivity.class);
                onePhoto.putExtra("max", 1);
                startActivityForResult(onePhoto, REQUEST_PICK);

                break;
            case R.id.tv_select_camera:
                // Unlike the gallery route, the dialog is not dismissed here; the crop result
                // closes it.
                openCamera();
                break;
            case R.id.tv_select_cancel:
                // photoDialog is set whenever this button exists, since the listener is only
                // attached inside showPhotoDialog after the dialog is created.
                photoDialog.dismiss();
                break;
            default:
                break;
        }
    }


    public void openCamera() {
        //照片要是默认路径
        File cache = new File(TApplication.photoDir, "");

        //如果不存在相应目录就生成
        if (!cache.exists()) {
            cache.mkdirs();
        }
        // The file name is appended to TApplication.photoDir with no separator added, e.g. that
        // prefix followed by "12345.png".
        photoPath = TApplication.photoDir;
        String filename = System.currentTimeMillis() + ".png";

        photoPath += filename;
        // With EXTRA_OUTPUT set, the camera writes the full image to photoPath instead of
        // returning it in the result intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        Uri uri = Uri.fromFile(new File(photoPath));

        intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        // The shot comes back through onActivityResult as REQUEST_CAMERA.
        startActivityForResult(intent, REQUEST_CAMERA);

    }

    private void uploadPhoto(String path) {

        // The upload handle is kept so onDestroy can cancel it; the reply arrives as code 1000.
        LoadingDialogUtil.show(getActivity(), "正在上传图片");
        uploadTask = PanoramaApi.getInstance().uploadFile(path, 1000, this);
    }

    private void updateAccount(String imgUrl) {
        LoadingDialogUtil.show(getActivity(), getString(R.string.waiting));
        // changeNickname gets an empty first argument, the stored nickname, the new URL, and the
        // uuid and secret from preferences; its reply arrives as code 2000.
        String userId = appHelper.getString(getString(R.string.prefs_user_uuid));
        String password = appHelper.getString(getString(R.string.prefs_user_secret));
        String userNickname = appHelper.getString(getString(R.string.prefs_user_nickname));
        PanoramaApi.getInstance().changeNickname("", userNickname, imgUrl, userId, password, 2000, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logWithTag("AccountFragment", "onDestroy");
        // Cancelling the pending upload keeps its reply from reaching a fragment whose views are
        // already gone.
        if (uploadTask != null) uploadTask.cancel();
        MessageDispatcher.getInstance().removeListener(this);
    }
}
