/*
 * Base for fragments that issue network requests: every reply, failure and finish callback
 * dismisses the shared loading dialog, while progress updates are ignored.
 */
package com.zalremex.fangche.fragment;

import com.zalremex.fangche.callback.HttpCallback;
import com.zalremex.fangche.http.ApiResponse;
import com.zalremex.fangche.http.RequestCallback;
import com.zalremex.fangche.util.LoadingDialogUtil;

import org.json.JSONObject;

public abstract class CallbackFragment extends BaseFragment implements HttpCallback, RequestCallback{

    /**
     * Subclasses that override these handlers need to call super, or the loading dialog stays on
     * screen.
     */
    @Override
    public void onBadReply(int result, int requestId) {
        LoadingDialogUtil.dismiss();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading, int requestId) {
        
    }

    @Override
    public void onSuccess(ApiResponse response, int requestId) {
        LoadingDialogUtil.dismiss();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback, int requestId) {
        LoadingDialogUtil.dismiss();
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int requestId) {
        LoadingDialogUtil.dismiss();
    }

    @Override
    public void onFinish() {
        LoadingDialogUtil.dismiss();
    }
}
