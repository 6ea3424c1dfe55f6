/*
 * Sends the live-stream like and comment requests. Each method fills a JSONObject body and passes
 * it to the inherited post, using a live endpoint path on the same base address as PanoramaApi,
 * with tag and callback passed through unchanged. Paged reads use start and count; writes carry
 * live_id and, where given, the user's uuid.
 */
package com.zalremex.fangche.http;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播API
 * <p/>
 *
 */
public class LiveApi extends PanoramaApi {

    /**
     * Lazily creates a LiveApi kept apart from PanoramaApi's instance; getInstance called through
     * this class would return a PanoramaApi, so callers needing these methods must use
     * getLiveInstance.
     */
    private static LiveApi instance;

    public static LiveApi getLiveInstance() {
        if (instance == null) {
            instance = new LiveApi();
        }
        return instance;
    }

    public void setVpLike(String uuid, String live_id, int live_type, int tag, RequestCallback callback) {
        String url = "http://panorama.example/panorama-cm720".concat("/rest/live/SetVpLike.do");
        JSONObject params = new JSONObject();
        try {
            params.put("uuid", uuid);
            params.put("live_id", live_id);
            params.put("live_type", live_type);
        } catch (JSONException e) {
            // A failed put calls onFinish here, yet post below still runs with the fields put so
            // far.
            callback.onFinish();
            e.printStackTrace();
        }
        post(url, params, tag, callback);
    }

    public void getVpLike(String live_id, int start, int count, int tag, RequestCallback callback) {
        String url = "http://panorama.example/panorama-cm720".concat("/rest/live/GetVpLike.do");
        JSONObject params = new JSONObject();
        try {
            params.put("live_id", live_id);
            params.put("start", start);
            params.put("count", count);
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        post(url, params, tag, callback);
    }

    public void getVpComment(String live_id, int start, int count, int tag, RequestCallback callback) {
        String url = "http://panorama.example/panorama-cm720".concat("/rest/live/GetVpComment.do");
        JSONObject params = new JSONObject();
        try {
            params.put("live_id", live_id);
            params.put("start", start);
            params.put("count", count);
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        post(url, params, tag, callback);
    }

    public void setVpComment(String uuid, String live_id, String comment, int tag, RequestCallback callback) {
        String url = "http://panorama.example/panorama-cm720".concat("/rest/live/SetVpComment.do");
        JSONObject params = new JSONObject();
        try {
            // uuid is left out when it is null or empty, so a comment can be sent with only
            // live_id and comment.
            if (!TextUtils.isEmpty(uuid))
                params.put("uuid", uuid);
            params.put("live_id", live_id);
            params.put("comment", comment);
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        post(url, params, tag, callback);
    }
}
