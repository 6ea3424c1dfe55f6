/*
 * Hosts a four-page tab screen (home, discovery, show, mine) in a pager that cannot be swiped,
 * where the discovery and mine pages are WebFragments loaded with URLs rebuilt from stored user
 * preferences. It also runs an avatar-change chain: a picked or camera photo goes to a crop
 * screen, the cropped file is uploaded (request 1000), the returned URL is saved with the profile
 * (2000) and then sent as user info (3000), after which the mine page is reloaded with a fresh
 * URL. The uploadedImageUrl field carries the image URL across these asynchronous callbacks. The
 * adapter's fragment cache is how the activity reaches its page fragments. initViews must build
 * the page URLs before it sets the adapter, because getItem copies them into the page arguments.
 */
package com.zalremex.fangche.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalremex.fangche.R;
import com.zalremex.fangche.TApplication;
import com.zalremex.fangche.dialog.CommonDialog;
import com.zalremex.fangche.dialog.PhotoDialog;
import com.zalremex.fangche.fragment.HomeFragment;
import com.zalremex.fangche.fragment.ShowFragment;
import com.zalremex.fangche.fragment.WebFragment;
import com.zalremex.fangche.http.ApiResponse;
import com.zalremex.fangche.http.PanoramaApi;
import com.zalremex.fangche.util.LoadingDialogUtil;
import com.shizhefei.view.viewpager.SViewPager;

import io.vov.vitamio.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.common.Callback;

public class MainActivity extends BaseHttpActivity implements View.OnClickListener, HomeFragment.OnEntryClickListener {

    /**
     * Filled by the generated binder from the layout and set back to null by its unbind.
     */
    @Bind(R.id.tab_main_viewPager)
    SViewPager viewPager;
    @Bind(R.id.ll_tab_home)
    LinearLayout ll_tab_home;
    @Bind(R.id.tab_home_iv)
    ImageView tab_home_iv;
    @Bind(R.id.ll_tab_discovery)
    LinearLayout ll_tab_discovery;
    @Bind(R.id.tab_discovery_iv)
    ImageView tab_discovery_iv;
    @Bind(R.id.ll_tab_show)
    LinearLayout ll_tab_show;
    @Bind(R.id.tab_show_iv)
    ImageView tab_show_iv;
    @Bind(R.id.ll_tab_mine)
    LinearLayout ll_tab_mine;
    @Bind(R.id.tab_mine_iv)
    ImageView tab_mine_iv;

    /**
     * Shared with the adapter: getItem stores each fragment it creates here before giving it its
     * arguments.
     */
    Fragment currentFragment = null;

    /**
     * Set only when upload 1000 returns a non-empty real_url, then read by the 2000 and 3000
     * handlers, so it holds the last uploaded image even when the later steps fail.
     */
    String uploadedImageUrl;

    Handler mainHandler;
    public MainPagerAdapter pagerAdapter;
    Callback.Cancelable uploadCallback;

    /**
     * Image to crop: either the camera target built in takePhoto or the first picked file; it must
     * survive between startActivityForResult and onActivityResult.
     */
    private String photoPath;
    PostOkReceiver postOkReceiver;
    /**
     * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
     * portrait press always show the toast.
     */
    private long lastBackPressTime = 0;

    //发现界面URL
    private String discoveryUrl = "http://tracks.example/panorama-cm720/track/html/trackFind.html";
    //秀出界面URL
    private String showUrl = "http://tracks.example/panorama-cm720/track/html/showField.html";
    //我的界面URL
    private String mineUrl = "http://tracks.example/panorama-cm720/track/html/trackMine.html";


    private PhotoDialog selectDialog = null;

    /**
     * Assigned 1, 2 and 3 in the constructor; onActivityResult matches these values as literal
     * cases, so changing one here requires changing its case as well.
     */
    private final int requestSelectPic;
    private final int requestCamera;
    public final int requestCrop;

    //发现主题活跃度
    private int findActive = 0;
    //秀出主题活跃度
    private int showActive = 0;

    /**
     * Registered in initViews for the post-ok action and unregistered in onDestroy.
     */
    class PostOkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(ArticlePostActivity.INTENT_ACTION_POST_OK)){
            }
        }
    }

    /**
     * The reply arrives as request code 1000 in the ApiResponse overload of onSuccess.
     */
    private void uploadPhoto(String filePath) {
        LoadingDialogUtil.show(this, "正在上传图片");
        uploadCallback = PanoramaApi.getInstance().uploadFile(filePath, 1000, this);
    }

    /**
     * The reply arrives as request code 3000, which rebuilds and reloads the mine page.
     */
    private void submitUserInfo(HashMap<String, String> userInfoMap) {
        String uid = prefs.getString(getString(R.string.prefs_user_uid));
        PanoramaApi.getInstance().setUserInfo(uid, userInfoMap, 3000, this);
    }

    /**
     * Sends the stored nickname together with the new image URL under request code 2000, whose
     * reply is handled in the JSONObject onSuccess, onBadReply or onError.
     */
    private void saveProfile(String imageUrl) {
        LoadingDialogUtil.show(MainActivity.this, getString(R.string.waiting));
        String uuid = prefs.getString(getString(R.string.prefs_user_uuid));
        String secret = prefs.getString(getString(R.string.prefs_user_secret));
        String nickname = prefs.getString(getString(R.string.prefs_user_nickname));
        PanoramaApi.getInstance().changeNickname("", nickname, imageUrl, uuid, secret, 2000, this);
    }

    /**
     * The stored uid is added only when non-empty, while active is always added; for example uid
     * "u1" with findActive 0 gives the params uuid=u1 and active=0.
     */
    private void buildFindUrl() {
        String uid = prefs.getString(getString(R.string.prefs_user_uid));
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        if(!TextUtils.isEmpty(uid)) {
            paramsMap.put("uuid", uid);
        }
        paramsMap.put("active", String.valueOf(findActive));
        String newUrl = LoadingDialogUtil.buildUrl("http://tracks.example/panorama-cm720/track/html/trackFind.html", paramsMap);
        if(!newUrl.equals(discoveryUrl)) {
            discoveryUrl = newUrl;
        }
    }

    private void buildShowUrl() {
        String uid = prefs.getString(getString(R.string.prefs_user_uid));
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        if(!TextUtils.isEmpty(uid)) {
            paramsMap.put("uuid", uid);
        }
        paramsMap.put("active", String.valueOf(showActive));
        String newUrl = LoadingDialogUtil.buildUrl("http://tracks.example/panorama-cm720/track/html/showField.html", paramsMap);
        if(!newUrl.equals(showUrl)) {
            showUrl = newUrl;
        }
    }

    /**
     * Starts from the plain mine address and adds parameters only when a uid is stored, so a
     * logged-out user gets the base address with no uuid, user_name or user_pic.
     */
    private void buildMineUrl() {
        String newMineUrl = "http://tracks.example/panorama-cm720/track/html/trackMine.html";
        String uid = prefs.getString(getString(R.string.prefs_user_uid));
        String nickname = prefs.getString(getString(R.string.prefs_user_nickname));
        String headPic = prefs.getString(getString(R.string.prefs_user_avatarUrl));
        if(!TextUtils.isEmpty(uid)) {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("uuid", uid);
            if(!TextUtils.isEmpty(nickname)) {
                // The nickname goes through LoadingDialogUtil.encode before being added, while the
                // avatar URL is added as stored.
                paramsMap.put("user_name", LoadingDialogUtil.encode(nickname));
            }
            if(!TextUtils.isEmpty(headPic)) {
                paramsMap.put("user_pic", headPic);
            }
            newMineUrl = LoadingDialogUtil.buildUrl("http://tracks.example/panorama-cm720/track/html/trackMine.html", paramsMap);
        }
        if(!newMineUrl.equals(mineUrl)) {
            mineUrl = newMineUrl;
        }
    }

    /**
     * The OK button dismisses the dialog and opens LoginActivity; cancel only dismisses it.
     */
    private void showLoginDialog(){
        final CommonDialog dialog = CommonDialog.create(getApplicationContext(), R.layout.dialog_logout);
        TextView tv = dialog.findView(R.id.tv_dialog_txt_msg);
        tv.setText(R.string.tv_dialog_txt_msg_not_sign_in);

        TextView tv_ok = dialog.findView(R.id.tv_dialog_ok);
        tv_ok.setText(R.string.tv_dialog_ok_not_sign_in);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(loginIntent);
            }
        });

        View tv_cancel = dialog.findView(R.id.tv_dialog_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show(getSupportFragmentManager(), "DialogBox");
    }

    private void refreshMineTab() {
        // Acts only while the mine page (index 3) is showing, so callers that need a refresh must
        // switch to page 3 first.
        if(viewPager.getCurrentItem() == 3){
            String nickname = "";
            String headPic = "";
            String uid = prefs.getString(getString(R.string.prefs_user_uid));
            String cacheNickname = prefs.getString(getString(R.string.prefs_user_nickname));
            if(cacheNickname != null) {
                nickname = cacheNickname;
            }
            String cacheHeadPic = prefs.getString(getString(R.string.prefs_user_avatarUrl));
            if(cacheHeadPic != null) {
                headPic = cacheHeadPic;
            }

            //如果没有uid直接进入登录界面
            if(!TextUtils.isEmpty(uid)) {
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("uuid", uid);
                if(!TextUtils.isEmpty(nickname)) {
                    paramsMap.put("user_name", LoadingDialogUtil.encode(nickname));
                }
                if(!TextUtils.isEmpty(headPic)) {
                    paramsMap.put("user_pic", headPic);
                }
                String newUrl = LoadingDialogUtil.buildUrl("http://tracks.example/panorama-cm720/track/html/trackMine.html", paramsMap);
                // Reloads only when the rebuilt URL differs from the last one loaded, so an
                // unchanged nickname and avatar cause no reload.
                if(!newUrl.equals(mineUrl)) {
                    viewPager.setCurrentItem(3, false);
                    mineUrl = newUrl;
                    ((WebFragment) pagerAdapter.getCachedFragment(3)).loadUrl(mineUrl);
                }
            } else {
                Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(loginIntent);
            }
        }
    }

    /**
     * For 2000 and 3000 an empty or unreadable reply still stores the uploaded avatar URL and
     * refreshes the mine tab.
     */
    @Override
    public void onBadReply(int result, int requestCode) {
        super.onBadReply(result, requestCode);
        switch (requestCode) {
            case 3000:
            case 2000:
                prefs.putString(getString(R.string.prefs_user_avatarUrl), uploadedImageUrl);
                prefs.getString(getString(R.string.prefs_user_nickname));
                prefs.getString(getString(R.string.prefs_user_name));
                refreshMineTab();
                break;
        }
    }

    @Override
    public void onSuccess(ApiResponse apiResponse, int requestCode) {
        super.onSuccess(apiResponse, requestCode);
        switch (requestCode) {
            // A successful upload with a non-empty real_url starts saveProfile (request 2000); an
            // empty real_url ends the chain with no message.
            case 1000:
                if(apiResponse.isSuccess()){
                    JSONObject json = apiResponse.getJson();
                    if(json != null) {
                        String imageUrl = json.optString("real_url");

                        if(!TextUtils.isEmpty(imageUrl)) {
                            // 更新头像
                            uploadedImageUrl = imageUrl;
                            saveProfile(uploadedImageUrl);
                        }
                    }
                } else {
                    // A failed upload shows the toast only when the reply carried JSON.
                    if(apiResponse.getJson() != null) {
                        Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Same rebuild as refreshMineTab, but it runs whichever page is showing and reloads
            // page 3 in place without switching to it.
            case 3000:
                //设置主站用户信息成功后刷新我的界面
                String nickname = "";
                String headPic = "";
                String uid = prefs.getString(getString(R.string.prefs_user_uid));
                String cacheNickname = prefs.getString(getString(R.string.prefs_user_nickname));
                if(cacheNickname != null) {
                    nickname = cacheNickname;
                }
                String cacheHeadPic = prefs.getString(getString(R.string.prefs_user_avatarUrl));
                if(cacheHeadPic != null) {
                    headPic = cacheHeadPic;
                }

                //如果没有uid直接进入登录界面
                if(!TextUtils.isEmpty(uid)) {
                    HashMap<String, String> paramsMap = new HashMap<String, String>();
                    paramsMap.put("uuid", uid);
                    if(!TextUtils.isEmpty(nickname)) {
                        paramsMap.put("user_name", LoadingDialogUtil.encode(nickname));
                    }
                    if(!TextUtils.isEmpty(headPic)) {
                        paramsMap.put("user_pic", headPic);
                    }
                    String newUrl = LoadingDialogUtil.buildUrl("http://tracks.example/panorama-cm720/track/html/trackMine.html", paramsMap);
                    if(!newUrl.equals(mineUrl)) {
                        ((WebFragment) pagerAdapter.getCachedFragment(3)).loadUrl(newUrl);
                        mineUrl = newUrl;
                    }
                } else {
                    Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int requestCode) {
        super.onError(ex, isOnCallback, requestCode);
        switch (requestCode) {
            // A failed profile or user-info call still stores the uploaded URL locally and
            // refreshes page 3, so the new avatar shows even though the server call did not
            // succeed.
            case 2000:
            case 3000:
                prefs.putString(getString(R.string.prefs_user_avatarUrl), uploadedImageUrl);
                refreshMineTab();
                break;
        }
    }

    @Override
    public void onSuccess(JSONObject json, int requestCode) {
        super.onSuccess(json, requestCode);
        switch (requestCode) {
            // On success the avatar is stored first, then a second call (3000) sends the nickname,
            // the mobile number read from prefs_user_name, and the image URL.
            case 2000:
                boolean isSucc = json.optBoolean("success");
                if (isSucc) {
                    // 更新头像
                    prefs.putString(getString(R.string.prefs_user_avatarUrl), uploadedImageUrl);
                    String nickname = prefs.getString(getString(R.string.prefs_user_nickname));
                    String mobile = prefs.getString(getString(R.string.prefs_user_name));
                    HashMap<String, String> updateMap = new HashMap<String, String>();
                    updateMap.put("user_name", nickname);
                    updateMap.put("user_mobile", mobile);
                    updateMap.put("user_headimg", uploadedImageUrl);
                    submitUserInfo(updateMap);
                }  else {
                    // A msg equal to the not-logged-in text gets the login-failure toast and
                    // returns early; any other failure, with or without msg, gets the
                    // network-error toast.
                    if(json.has("msg")) {
                        String msg = json.optString("msg");  //未登录， 登录失败
                        if("未登录".equals(msg)) {
                            Toast.makeText(getApplicationContext(), R.string.logon_failure, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onEntryClick(int index) {
        // Index 0 opens the show page's new list, 2 reloads discovery with active 0, and 3 opens
        // the show page's recommended list with showActive 2; index 1 and any other value do
        // nothing.
        if(index == 0) {
            // The cast below relies on getItem having created page 2, which
            // setOffscreenPageLimit(3) in initViews brings about.
            viewPager.setCurrentItem(2, false);
            ((ShowFragment) pagerAdapter.getCachedFragment(2)).onTabNewSelected();
        }
        if(index == 2) {
            //发现界面
            viewPager.setCurrentItem(1, false);

            findActive = 0;
            String uid = prefs.getString(getString(R.string.prefs_user_uid));
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            if(!TextUtils.isEmpty(uid)) {
                paramsMap.put("uuid", uid);
            }
            paramsMap.put("active", String.valueOf(findActive));
            // Unlike buildFindUrl, this path always calls loadUrl, even when the URL equals
            // discoveryUrl, so the page reloads each time.
            String newUrl = LoadingDialogUtil.buildUrl("http://tracks.example/panorama-cm720/track/html/trackFind.html", paramsMap);
            ((WebFragment) pagerAdapter.getCachedFragment(1)).loadUrl(newUrl);
            discoveryUrl = newUrl;
        }
        if(index == 3) {
            viewPager.setCurrentItem(2, false);

            showActive = 2;
            ((ShowFragment) pagerAdapter.getCachedFragment(2)).onTabRecomSelected();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        mainHandler = new Handler(getMainLooper());

        // These calls must come before the adapter is created, because getItem reads discoveryUrl
        // and mineUrl when it builds pages 1 and 3.
        buildFindUrl();
        buildShowUrl();
        buildMineUrl();

        // Pages change only through setCurrentItem from tab clicks and callbacks; a limit of 3
        // around page 0 makes the pager create all four pages, which fills the adapter's cache.
        viewPager.setCanScroll(false);
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new MainPagerAdapter(getApplicationContext(), getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // All four icons are cleared first, then only the one for the new position is
                // selected; page 3 lights its icon only when a uid is stored.
                tab_home_iv.setSelected(false);
                tab_discovery_iv.setSelected(false);
                tab_show_iv.setSelected(false);
                tab_mine_iv.setSelected(false);

                if(position == 0) {
                    tab_home_iv.setSelected(true);
                } else if(position == 1) {
                    tab_discovery_iv.setSelected(true);
                } else if(position == 2) {
                    tab_show_iv.setSelected(true);
                } else if (position == 3) {
                    String uid = prefs.getString(getString(R.string.prefs_user_uid));
                    if(!TextUtils.isEmpty(uid)) {
                        tab_mine_iv.setSelected(true);
                    }
                }
            }
        });
        // The initial icon state is set directly, since onPageSelected does not fire for the
        // starting page 0.
        tab_home_iv.setSelected(true);
        tab_discovery_iv.setSelected(false);
        tab_show_iv.setSelected(false);
        tab_mine_iv.setSelected(false);

        postOkReceiver = new PostOkReceiver();
        registerReceiver(postOkReceiver, new IntentFilter(ArticlePostActivity.INTENT_ACTION_POST_OK));

    }

    public void showSelectDialog() {
        // The dialog is built once and reused; its three options are routed to this activity's
        // onClick.
        if (null == selectDialog) {
            selectDialog = new PhotoDialog(MainActivity.this);
            View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_select_dialog, null);
            contentView.findViewById(R.id.tv_select_photo).setOnClickListener(this);
            contentView.findViewById(R.id.tv_select_cancel).setOnClickListener(this);
            contentView.findViewById(R.id.tv_select_camera).setOnClickListener(this);
            selectDialog.setCustomView(contentView);
        }

        selectDialog.show();
    }

    public void takePhoto() {
        // A File with an empty child name refers to photoDir itself, which is created here so the
        // camera has a folder to write into.
        File tempFile = new File(TApplication.photoDir, "");
        if(!tempFile.exists()){
            tempFile.mkdirs();
        }

        // photoDir is joined to the file name by plain string concatenation, so it must end in a
        // separator: "/sd/photos/" gives "/sd/photos/<millis>.png".
        photoPath = TApplication.photoDir;
        String fileName = System.currentTimeMillis()+".png";
        photoPath = photoPath + fileName;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri fileUri = Uri.fromFile(new File(photoPath));
        intent.putExtra("orientation", 0);
        // The camera writes to this file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, requestCamera);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is ignored for every request code and leaves photoPath
        // unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Picker result: the first entry of "list" becomes photoPath, and an empty or missing
            // list keeps the earlier path; the crop uses delete false so the picked original is
            // kept.
            case 1:
                if(data != null) {
                    ArrayList<String> selectedPhotos = data.getStringArrayListExtra("list");
                    if(null != selectedPhotos && selectedPhotos.size() > 0) {
                        photoPath = selectedPhotos.get(0);
                    }
                    Log.d("MainActivity", "photoSavePath == " + photoPath);
                    Intent intent = new Intent(getApplicationContext(), CutPicActivity.class);
                    intent.putExtra("path", photoPath);
                    intent.putExtra("delete", false);
                    startActivityForResult(intent, requestCrop);
                }
                break;
            // Camera result: data is not read because EXTRA_OUTPUT already wrote the photo to
            // photoPath; the crop uses delete true for this temporary file.
            case 2:
                Intent cropIntent = new Intent(getApplicationContext(), CutPicActivity.class);
                cropIntent.putExtra("path", photoPath);
                cropIntent.putExtra("delete", true);
                startActivityForResult(cropIntent, requestCrop);
                break;
            // Crop result: the dialog is closed and the cropped file is uploaded, which starts
            // request 1000.
            case 3:
                if(data != null) {
                    String cropPath = data.getStringExtra("path");
                    if(null != selectDialog) {
                        selectDialog.dismiss();
                    }

                    uploadPhoto(cropPath);
                }
                break;
            // Result of openAlterInfo: the pager switches to page 3 first because refreshMineTab
            // acts only there.
            case 4:
                viewPager.setCurrentItem(3, false);
                refreshMineTab();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_select_camera:
                takePhoto();
                break;
            case R.id.tv_select_photo:
                // The photo folder is created before the picker starts; max 1 lets only one image
                // be chosen.
                File tempFile = new File(TApplication.photoDir, "");
                if(!tempFile.exists()){
                    tempFile.mkdirs();
                }

                if(null != selectDialog) {
                    selectDialog.dismiss();
                }
                Intent intent = new Intent(getApplicationContext(), SelectPicActivity.class);
                intent.putExtra("max", 1);
                startActivityForResult(intent, requestSelectPic);
                break;
            case R.id.tv_select_cancel:
                // selectDialog is non-null here because this button exists only inside its content
                // view.
                selectDialog.dismiss();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in initViews.
        if(null != postOkReceiver) {
            unregisterReceiver(postOkReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Requiring repeat count 0 means that holding the key down counts as one press, not many.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //全屏下返回只是退出全屏效果
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            }
            //双击返回退出APP
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                long currentTime = System.currentTimeMillis();
                // Presses more than 2000 ms apart only show the toast: a press at 10000 stores
                // 10000; a press at 11500 (gap 1500) finishes, while one at 12500 (gap 2500) shows
                // the toast again.
                if (currentTime - lastBackPressTime > 2000) {
                    Toast.makeText(getApplicationContext(), R.string.exit_time, Toast.LENGTH_LONG).show();
                    lastBackPressTime = currentTime;
                    return true;
                } else {
                    this.finish();
                    return true;
                }
            }
            // In any other orientation the back key is still consumed.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the request codes that onActivityResult matches as literals 1, 2 and 3.
     */
    public MainActivity() {
        requestSelectPic = 1;
        requestCamera = 2;
        requestCrop = 3;
        findActive = 0;
        showActive = 0;
    }

    /**
     * Request code 4, which onActivityResult handles by showing and refreshing the mine page.
     */
    public void openAlterInfo() {
        Intent intent = new Intent(getApplicationContext(), AlterInfoActivity.class);
        intent.putExtra("type", 1);
        startActivityForResult(intent, 4);
    }

    @OnClick(R.id.ll_tab_home)
    public void onTabHomeClick() {
        // Tab clicks set the icons themselves and jump without animation; onPageSelected then sets
        // the same state when the page actually changes.
        tab_home_iv.setSelected(true);
        tab_discovery_iv.setSelected(false);
        tab_show_iv.setSelected(false);
        tab_mine_iv.setSelected(false);
        viewPager.setCurrentItem(0, false);
    }

    @OnClick(R.id.ll_tab_discovery)
    public void onTabDiscoveryClick() {
        tab_home_iv.setSelected(false);
        tab_discovery_iv.setSelected(true);
        tab_show_iv.setSelected(false);
        tab_mine_iv.setSelected(false);
        viewPager.setCurrentItem(1, false);
    }

    @OnClick(R.id.ll_tab_show)
    public void onTabShowClick() {
        tab_home_iv.setSelected(false);
        tab_discovery_iv.setSelected(false);
        tab_show_iv.setSelected(true);
        tab_mine_iv.setSelected(false);
        viewPager.setCurrentItem(2, false);
    }

    @OnClick(R.id.ll_tab_mine)
    public void onTabMineClick() {
        // With no uid the login screen opens and the current page is left as it was.
        String uid = prefs.getString(getString(R.string.prefs_user_uid));
        if(TextUtils.isEmpty(uid)) {
            Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(loginIntent);
        } else {
            tab_home_iv.setSelected(false);
            tab_discovery_iv.setSelected(false);
            tab_show_iv.setSelected(false);
            tab_mine_iv.setSelected(true);
            viewPager.setCurrentItem(3, false);
        }
    }

    @OnClick(R.id.iv_tab_post_news)
    public void postNews() {
        String uuid = prefs.getString(getString(R.string.prefs_user_uuid));
        String secret = prefs.getString(getString(R.string.prefs_user_secret));
        // Posting requires both uuid and secret, unlike the mine tab, which checks only uid.
        if(TextUtils.isEmpty(uuid) || TextUtils.isEmpty(secret)) {
            showLoginDialog();
        } else {
            Intent intent = new Intent(getApplicationContext(), ArticlePostActivity.class);
            startActivity(intent);
        }
    }

        /**
         * Creates the four page fragments and records each one in fragmentCache so the activity
         * can call methods on them later.
         */
        private class MainPagerAdapter extends FragmentPagerAdapter {
        private Context context;
        private String[] tabTitles;
        private SparseArray<Fragment> fragmentCache;

            public MainPagerAdapter(Context context, FragmentManager fm) {
                super(fm);
                this.context = context;

                // The title array sets getCount, so its length must match the four cases in
                // getItem.
                this.tabTitles = this.context.getResources().getStringArray(R.array.activity_main_tab_txt);
                this.fragmentCache = new SparseArray<Fragment>(4);
            }

            @Override
            public Fragment getItem(int position) {
                // Only web pages 1 and 3 get a "url" argument, taken from discoveryUrl or mineUrl
                // at creation time; later URL changes reach those pages through loadUrl on the
                // cached fragment.
                Bundle bundle = new Bundle();
                switch (position){
                    case 0:
                        currentFragment = new HomeFragment();
                        fragmentCache.put(0,currentFragment);
                        break;
                    case 1:
                        currentFragment = WebFragment.newInstance(true, tabTitles[1]);
                        bundle.putString("url", discoveryUrl);
                        fragmentCache.put(1,currentFragment);
                        break;
                    case 2:
                        currentFragment = new ShowFragment();
                        fragmentCache.put(2,currentFragment);
                        break;
                    case 3:
                        currentFragment = WebFragment.newInstance(true, tabTitles[3]);
                        bundle.putString("url", mineUrl);
                        fragmentCache.put(3,currentFragment);
                        break;
                }
                currentFragment.setArguments(bundle);
                return currentFragment;
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            /**
             * Returns null for a position whose getItem has not run; FragmentPagerAdapter calls
             * getItem only when the FragmentManager holds no fragment for that position, so a
             * fragment it restores never enters this cache.
             */
            public Fragment getCachedFragment(int position){
                return fragmentCache.get(position);
            }
        }
}
