/*
 * Receives a request's outcome: success with an ApiResponse, errors, bad replies, progress, and a
 * closing onFinish.
 */
package com.zalremex.fangche.http;

/**
 * 请求回调
 *
 */
public interface RequestCallback {

    void onBadReply(int errorKind, int requestCode);

    /**
     * 请求成功回调
     */
    void onSuccess(ApiResponse response, int tag);

    /**
     * 报错回调
     */
    void onError(Throwable error, boolean isCallbackError, int tag);

    void onFinish();

    void onLoading(long total, long current, boolean isUploading, int tag);

}
