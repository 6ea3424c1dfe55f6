/*
 * Shows one panorama image in a PanoView placed inside a layout container, starting with an empty
 * viewer and replacing it once the image file is ready. onCreate looks up the buttons, reads a
 * path or URL from the launching intent, builds the empty viewer with setupPlayer, then starts
 * ImageLoadTask. That task downloads the file off the main thread through Glide and, on success,
 * stores it in imageFile and calls setupPlayer again. setupPlayer needs the buttons looked up
 * first, since it touches them on every call. The activity also implements RequestCallback, whose
 * onSuccess parses a JSON reply and closes the loading dialog.
 */
package com.jalnolia.player;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zalremex.fangche.R;
import com.zalremex.fangche.http.ApiResponse;
import com.zalremex.fangche.http.RequestCallback;
import com.zalremex.fangche.util.LoadingDialogUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePlayerDemo extends Activity implements RequestCallback {
    // 用于保存图片显示器的成员
    private PanoView imagePlayer;
    /**
     * Looked up inside setupPlayer rather than in onCreate, so it is still null during the first
     * setupPlayer call.
     */
    private LinearLayout container;

    // 已下载的图片文件
    File imageFile;
    private ImageView backButton;
    // gyro image
    private ImageView gyroButton;
    private ImageView shareButton;
    /**
     * Intent extra "path"; handed to Glide as the load source, so it may be a URL or a local path.
     */
    private String path;

    /**
     * Builds a fresh PanoView from the current imageFile and scale, because the image path is only
     * given to PanoRenderer through its constructor. Called once from onCreate with no file and
     * again after each successful download.
     */
    private void setupPlayer() {
        // 首先将已存在的播放器从容器中移除

        if (imagePlayer != null) {
            // On the first call imagePlayer is null, so container, which is not yet assigned, is
            // never dereferenced here.
            container.removeView(imagePlayer);
        }
        // 利用scale参数创建PanoView播放器，该参数可以调整视场大小
        if (imageFile == null) {
            // An empty path makes PanoRenderer's file check fail, so the sphere is drawn without
            // image data.
            imagePlayer = new PanoView(ImagePlayerDemo.this, "", scale);
        } else {
            imagePlayer = new PanoView(ImagePlayerDemo.this,
                    imageFile.getAbsolutePath(), scale);
        }
        // Each rebuilt viewer starts with the gyroscope toggle off, so a rebuild after download
        // turns off the gyroscope even if the user had turned it on.
        gyroButton.setSelected(false);
        // 根据变量的值启用或禁用陀螺仪
        imagePlayer.setGyroEnabled(gyroButton.isSelected());
        // 将图片显示器添加到界面上的容器中
        container = (LinearLayout) findViewById(R.id.imgplayer_container_720);
        container.addView(imagePlayer);

        // Listeners are set again on every rebuild so they point at the current imagePlayer
        // through the field.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imagePlayer.onPause();
                finish();
                // Ending the whole process after finish means onDestroy and any other activities
                // in this process do not survive the back button.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        // The button's selected state is the only record of the toggle; setGyroEnabled is fed from
        // it on each tap.
        gyroButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 反转gyroButton按钮的状态，模拟开关
                gyroButton.setSelected(!gyroButton.isSelected());
                // 根据变量的值启用或禁用陀螺仪
                imagePlayer.setGyroEnabled(gyroButton.isSelected());
            }
        });
    }


    @Override
    public void onBadReply(int errorKind, int requestId) {

    }

    @Override
    public void onLoading(long total, long current, boolean isUploading, int id) {

    }

    @Override
    public void onSuccess(ApiResponse response, int id) {

        // The reply body is read through getUrl and parsed as a JSON object; a JSONException skips
        // dismissing the loading dialog.
        if (response.isSuccess()) {
            try {
                JSONObject result;
                result = new JSONObject(response.getUrl());
                String shareurl = result.optString("shareurl");
                LoadingDialogUtil.dismiss();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable error, boolean isCallbackError, int id) {

    }

    @Override
    public void onFinish() {

    }

    /** 当前放大倍数 */
    private float scale = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cm720_picplayer);
        backButton = (ImageView) findViewById(R.id.pic_iv_back);
        gyroButton = (ImageView) findViewById(R.id.cm720_iv_gyro);
        shareButton = (ImageView) findViewById(R.id.share);
        // An empty or missing extra leaves only the empty viewer on screen, because no download is
        // started.
        path = getIntent().getStringExtra("path");
        // 设置播放器
        setupPlayer();
        if (!TextUtils.isEmpty(path)) {
            // The application context is given to the task so Glide's request is not tied to this
            // activity's lifecycle.
            new ImageLoadTask(getApplicationContext()).execute(path);

        }

    }

    /**
     * Runs the blocking Glide download on a worker thread and hands the resulting File back on the
     * main thread, where views may be changed.
     */
    private class ImageLoadTask extends AsyncTask<String, Void, File> {
        private final Context context;

        public ImageLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected File doInBackground(String... params) {
            // Glide's get() blocks until the download finishes, which is why it runs here and not
            // on the main thread.
            return loadImage(params);
        }

        @Override
        protected void onPostExecute(File imageFile) {
            showImage(imageFile);
        }

        protected File loadImage(String... params) {
            String url = params[0];

            File cacheFile = null;
            try {
                // 下载原始尺寸的图片到缓存文件
                cacheFile = Glide
                        .with(context)
                        .load(url)
                        .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();

            } catch (Exception ex) {

            }
            // Null when any exception was thrown, including a failed download or an interrupted
            // wait.
            return cacheFile;
        }

        protected void showImage(File imageFile) {
            // 首先判断是否成功
            if (imageFile != null) {
                // Stored on the activity so setupPlayer, which reads the field, builds the viewer
                // from this file.
                ImagePlayerDemo.this.imageFile = imageFile;
                // 如果成功了，则重设新的播放器
                setupPlayer();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // 清除陀螺仪资源
        super.onDestroy();
        if (imagePlayer != null) {
            // Unregisters the gyroscope listener that each PanoView registers in its constructor.
            imagePlayer.stopSensors();
        }
        // After cleanup the process is ended, so nothing else in it keeps running after this
        // screen is destroyed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onPause() {
        // 暂停显示器
        super.onPause();
        if (imagePlayer != null) {
            // GLSurfaceView needs onPause and onResume forwarded from the activity to pause and
            // restart its render thread.
            imagePlayer.onPause();
        }
    }

    @Override
    protected void onResume() {
        // 恢复显示器
        super.onResume();
        if (imagePlayer != null) {
            imagePlayer.onResume();
        }
    }

}
