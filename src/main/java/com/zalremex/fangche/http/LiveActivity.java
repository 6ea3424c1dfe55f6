/*
 * Activity that answers every RequestCallback method with an empty body, so a subclass overrides
 * only the replies it needs; by default all replies are ignored.
 */
package com.zalremex.fangche.http;

import android.app.Activity;

public class LiveActivity extends Activity implements RequestCallback{
    @Override
    public void onLoading(long total, long current, boolean isUploading, int requestId) {}
    @Override
    public void onSuccess(ApiResponse response, int requestId) {}
    @Override
    public void onError(Throwable ex, boolean isOnCallback, int requestId) {}

    @Override
    public void onBadReply(int errorKind, int requestId) {}

    @Override
    public void onFinish() {}
}
