package com.zalremex.fangche.activity;

import com.zalremex.fangche.callback.HttpCallback;
import com.zalremex.fangche.http.ApiResponse;
import com.zalremex.fangche.http.RequestCallback;
import com.zalremex.fangche.util.LoadingDialogUtil;

import org.json.JSONObject;

/**
 * Base for screens that make HTTP requests. Every success, error, bad-reply and finish callback
 * closes the shared loading dialog, so a subclass that overrides one should call super to keep
 * that.
 */
public abstract class BaseHttpActivity extends BaseActivity implements HttpCallback, RequestCallback {

    @Override
    public void onBadReply(int result, int requestCode) {
        LoadingDialogUtil.dismiss();
    }

    @Override
    public void onSuccess(ApiResponse response, int requestCode) {
        LoadingDialogUtil.dismiss();
    }

    @Override
    public void onFinish() {
        LoadingDialogUtil.dismiss();
    }

    @Override
    public void onError(Throwable e, boolean isOnCallback, int requestCode) {
        LoadingDialogUtil.dismiss();
    }

    @Override
    public void onSuccess(JSONObject response, int requestCode) {
        LoadingDialogUtil.dismiss();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading, int requestCode) {

    }
}
