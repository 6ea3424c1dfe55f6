/*
 * Crop screen that reads an image path and an optional crop size from the launching intent and
 * shows the decoded image in the clip layout. On select it clips the image on a worker thread,
 * saves it as a PNG and returns the new path as the result. Cancel finishes with no result data,
 * and an unreadable source closes the screen at once. When the intent's delete flag is true, the
 * source file is removed after a successful save.
 */
package com.zalremex.fangche.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.zalremex.fangche.R;
import com.zalremex.fangche.TApplication;
import com.zalremex.fangche.util.LoadingDialogUtil;
import com.zalremex.fangche.util.Logger;
import com.zalremex.fangche.view.cropImage.ClipImageLayout;

import java.io.File;
import java.io.IOException;

public class CutPicActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = CutPicActivity.class.getSimpleName();
    @Bind(R.id.clipImageLayout)
    ClipImageLayout clipImageLayout;
    @Bind(R.id.tv_cancel)
    TextView tvCancel;
    @Bind(R.id.tv_select)
    TextView tvSelect;
    /**
     * Source image path from the "path" extra; it is also returned as the result when saving the
     * clip fails.
     */
    private String imagePath;
    /**
     * Default decode size used when the intent has no width or height extra, so a missing extra
     * gives 600 by 600.
     */
    private int targetWidth = 600;
    private int targetHeight = 600;
    private int cropWidth = 0;
    private int cropHeight = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cutpic;
    }

    @Override
    protected void initViews() {
        tvSelect.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        /*set it to be full screen*/
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        imagePath = getIntent().getStringExtra("path");
        // The crop size is used only as the target size handed to the decode helper below.
        cropWidth = getIntent().getIntExtra("width", targetWidth);
        cropHeight = getIntent().getIntExtra("height", targetHeight);
        // An empty path or a file that does not exist ends the screen with a short toast before
        // any decoding.
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Decodes through the helper at the crop size, then rotates the result by the degree
            // the helper reads for this path; a null bitmap leaves the layout empty but keeps the
            // screen open.
            Bitmap bitmap = LoadingDialogUtil.rotateBitmap(LoadingDialogUtil.readPictureDegree(imagePath),
                    LoadingDialogUtil.decodeSampledBitmap(imagePath, cropWidth, cropHeight));
            if (bitmap == null) {
                Toast.makeText(this, "图片处理失败", Toast.LENGTH_SHORT).show();
            } else clipImageLayout.setBitmap(bitmap);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_select:
                // The loading dialog stays up until the finally block in the worker dismisses it,
                // on both the success and the failure path.
                LoadingDialogUtil.show(this, getString(R.string.waiting));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Clipping and saving run off the main thread; the file name is the
                        // current time in milliseconds plus .png under the app's image directory.
                        Bitmap bitmap = clipImageLayout.clip();
                        String photoPath = TApplication.imageDir
                                + System.currentTimeMillis() + ".png";
                        try {
                            LoadingDialogUtil.saveBitmap(bitmap, photoPath);
                            Intent data = new Intent();
                            data.putExtra("path", photoPath);
                            setResult(RESULT_OK, data);
                            /*remove the source file*/
                            if (!TextUtils.isEmpty(imagePath) && getIntent().getBooleanExtra("delete", false)) {
                                // The source is deleted only after the save succeeded and only
                                // when the caller set the delete extra.
                                File file = new File(imagePath);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed save still reports RESULT_OK, but with the original path,
                            // so the caller gets a file path back either way.
                            Intent data = new Intent();
                            data.putExtra("path", imagePath);
                            setResult(RESULT_OK, data);
                        } finally {
                            // Runs whether or not saving threw, so the dialog always closes and
                            // the screen always finishes after a select.
                            LoadingDialogUtil.dismiss();
                            CutPicActivity.this.finish();
                        }
                    }
                }).start();
                break;
        }
    }

    String logTag = "CutPicActivity";

    @Override
    protected void onDestroy() {
        Logger.log(logTag, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Logger.log(logTag, "onResume");
        super.onResume();
    }

    @Override
    protected void onStart() {
        Logger.log(logTag, "onStart");
        super.onStart();
    }
}
