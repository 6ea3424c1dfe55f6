/*
 * Abstract base for TakePhotoActivity screens that make HTTP calls. onCreate sets up prefs,
 * applies the subclass layout, binds views, and then calls initViews and initData. Subclasses can
 * therefore use prefs and bound fields in both hooks. Each HTTP callback and onFinish only dismiss
 * the loading dialog; overrides should call super to keep that behaviour.
 */
package com.zalremex.fangche.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.zalremex.fangche.callback.HttpCallback;
import com.zalremex.fangche.http.ApiResponse;
import com.zalremex.fangche.http.RequestCallback;
import com.zalremex.fangche.util.LoadingDialogUtil;
import com.zalremex.fangche.util.SharedPrefs;
import com.jph.takephoto.app.TakePhotoActivity;

import org.json.JSONObject;

public abstract class TakePhotoHttpActivity extends TakePhotoActivity implements HttpCallback, RequestCallback {
    /**
     * Assigned in onCreate before initViews and initData run; null before then.
     */
    protected SharedPrefs prefs;

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void initData() {
    }

    /**
     * Progress is ignored, and the loading dialog is left as it is.
     */
    @Override
    public void onLoading(long total, long current, boolean isUploading, int requestCode) {
    }

    @Override
    public void onSuccess(ApiResponse result, int requestCode) {
        LoadingDialogUtil.dismiss();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int requestCode) {
        LoadingDialogUtil.dismiss();
    }

    @Override
    public void onSuccess(JSONObject result, int requestCode) {
        LoadingDialogUtil.dismiss();
    }

    @Override
    public void onBadReply(int result, int requestCode) {
        LoadingDialogUtil.dismiss();
    }

    @Override
    public void onFinish() {
        LoadingDialogUtil.dismiss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = SharedPrefs.getInstance(getApplicationContext());
        // The layout must be set before ButterKnife binds, and binding must come before initViews
        // touches the fields.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initViews();
        initData();
    }

}
