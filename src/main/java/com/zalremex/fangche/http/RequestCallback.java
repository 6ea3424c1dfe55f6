package com.zalremex.fangche.http;

/**
 * 请求回调
 *
 */
public interface RequestCallback {

    void onProgress(int errorKind, int requestCode);

    /**
     * 请求成功回调
     */
    void onSuccess(ApiResponse response, int tag);

    /**
     * 报错回调
     */
    void onError2(Throwable error, boolean isCallbackError, int tag);

    void onFinish2();

    void onLoading(long total, long current, boolean isUploading, int tag);

}
