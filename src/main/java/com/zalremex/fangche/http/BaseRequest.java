/*
 * Wraps xUtils HTTP calls for the app's API. Each method builds RequestParams, sends the request
 * asynchronously and turns the string reply into a callback carrying the caller's requestId, so
 * one callback object can tell several requests apart. Replies are checked in a fixed order: an
 * empty body gives onBadReply(1), text that isn't JSON gives onBadReply(2), and JSON lacking the
 * required keys gives onBadReply(3); transport failures go to onError. Most methods require code
 * and msg and copy them into an ApiResponse, while postForJson requires a success key and hands
 * over the raw object.
 */
package com.zalremex.fangche.http;

import android.text.TextUtils;

import com.zalremex.fangche.callback.HttpCallback;
import com.zalremex.fangche.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.x;

public class BaseRequest {

    /**
     * Uploads one file as a multipart POST whose single part is named newfile and returns the
     * Cancelable so the caller can abort it; cancellation and completion are only logged, not
     * passed to the callback.
     */
    protected Callback.Cancelable uploadFile(String url, String filePath, final int requestId, final RequestCallback callback) {
        // The path and whether the file exists are logged before the request is built, to trace
        // uploads that fail on a missing file.
        Logger.log("BaseRequest", "filePath == "+filePath);
        Logger.log("BaseRequest", "file exists == "+new File(filePath).exists());

        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        List<KeyValue> list = new ArrayList<KeyValue>();
        list.add(new KeyValue("newfile",new File(filePath)));
        params.setRequestBody(new MultipartBody(list, "UTF-8"));

        // The connect timeout is in milliseconds, so 300000 is five minutes, and the library may
        // retry up to five times before onError.
        params.setConnectTimeout(300000);//300秒
        params.setMaxRetryCount(5);
        // This is a ProgressCallback so onLoading reports transfer progress; the other methods
        // here use CommonCallbacks without progress.
        return x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Logger.log("BaseRequest", "onCancelled");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.log("BaseRequest", "onError == " + ex.getMessage());
                callback.onError(ex, isOnCallback, requestId);
            }

            @Override
            public void onFinished() {
                Logger.log("BaseRequest", "onFinished");
            }

            @Override
            public void onSuccess(String result) {
                Logger.log("BaseRequest", "result == " + result);

                // TextUtils.isEmpty treats null and "" alike, so a null body is also reply kind 1.
                if (TextUtils.isEmpty(result)) {
                    callback.onBadReply(1, requestId);
                } else {

                    try {
                        JSONObject json = new JSONObject(result);

                        ApiResponse response = new ApiResponse();

                        // Both keys must exist even if empty; a reply like {"result":{}} without
                        // code and msg is rejected with 3.
                        if (!json.has("code") || !json.has("msg")) {
                            callback.onBadReply(3, requestId);
                            return;
                        }

                        // code is taken as text and parsed, so a numeric 200 and a string "200"
                        // both give 200.
                        response.setCode(Integer.valueOf(json.optString("code", "-1")));
                        response.setMessage(json.optString("msg"));

                        // An object result is stored twice: as its JSON text in the url slot and
                        // as the parsed object.
                        if (json.has("result") && null != json.optJSONObject("result")) {
                            response.setUrl(json.optString("result"));
                            response.setJson(json.getJSONObject("result"));
                        }

                        // An array result likewise fills url with its text and the array slot; the
                        // two checks never both match, since result can't be both.
                        if (json.has("result") && null != json.optJSONArray("result")) {
                            response.setUrl(json.optString("result"));
                            response.setArray(json.getJSONArray("result"));
                        }

                        if (json.has("staticurl") && !TextUtils.isEmpty(json.optString("staticurl"))) {
                            response.setExtra(json.optString("staticurl"));
                        }

                        callback.onSuccess(response, requestId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onBadReply(2, requestId);
                    }

                }
            }

            @Override
            public void onWaiting() {
                Logger.log("BaseRequest", requestId+" onWaiting ");
            }

            @Override
            public void onStarted() {
                Logger.log("BaseRequest", requestId+" onStarted ");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Logger.log("BaseRequest", requestId+" onLoading "+ current + "/" + total);
                // Progress is forwarded with the requestId so the caller can tell which upload it
                // belongs to.
                callback.onLoading(total, current, isDownloading, requestId);
            }

        });
    }

    /**
     * Sends a plain GET; the reply is parsed as in uploadFile, with one addition below.
     */
    protected void get(String url, final int requestId, final RequestCallback callback) {
        Callback.CommonCallback<String> commonCallback = new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Logger.log("BaseRequest", "onCancelled");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.log("BaseRequest", "onError == " + ex.getMessage());
                callback.onError(ex, isOnCallback,requestId);
            }

            @Override
            public void onFinished() {
                Logger.log("BaseRequest", "onFinished");
            }

            @Override
            public void onSuccess(String result) {
                Logger.log("BaseRequest", "result == " + result);

                if (TextUtils.isEmpty(result)) {
                    callback.onBadReply(1, requestId);
                } else {

                    try {
                        JSONObject json = new JSONObject(result);

                        ApiResponse response = new ApiResponse();

                        if (!json.has("code") || !json.has("msg")) {
                            callback.onBadReply(3, requestId);
                            return;
                        }

                        response.setCode(Integer.valueOf(json.optString("code", "-1")));
                        response.setMessage(json.optString("msg"));

                        if (json.has("result") && null != json.optJSONObject("result")) {
                            response.setUrl(json.optString("result"));
                            response.setJson(json.getJSONObject("result"));
                        }

                        if (json.has("result") && null != json.optJSONArray("result")) {
                            response.setUrl(json.optString("result"));
                            response.setArray(json.getJSONArray("result"));
                        }

                        if (json.has("staticurl") && !TextUtils.isEmpty(json.optString("staticurl"))) {
                            response.setExtra(json.optString("staticurl"));
                        }

                        // When result is missing or is a plain value, the whole reply becomes the
                        // json field, so callers can read other top-level keys; e.g.
                        // {"code":0,"msg":"ok","data":{}} yields json equal to that entire object.
                        if (null == json.optJSONObject("result") && null == json.optJSONArray("result")) {
                            response.setJson(json);
                        }

                        callback.onSuccess(response, requestId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onBadReply(2, requestId);
                    }

                }
            }
        };

        Logger.log("BaseRequest", "url == " + url);
        RequestParams params = new RequestParams(url);
        x.http().get(params, commonCallback);
    }

    /**
     * Posts a JSON body and reports to an HttpCallback instead: a reply needs only a success key,
     * whatever its value, and the parsed object goes to onSuccess unchanged.
     */
    protected void postForJson(String url, final JSONObject content, final int requestId, final HttpCallback callback) {
        Callback.CommonCallback<String> commonCallback = new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Logger.log("BaseRequest", "onCancelled");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.log("BaseRequest", "onError == " + ex.getMessage());
                callback.onError(ex,isOnCallback,requestId);
            }

            @Override
            public void onFinished() {
                Logger.log("BaseRequest", "onFinished");
            }

            @Override
            public void onSuccess(String result) {
                Logger.log("BaseRequest", "result == " + result);

                if (TextUtils.isEmpty(result)) {
                    callback.onBadReply(1, requestId);
                } else {
                    try {
                        JSONObject json = new JSONObject(result);

                        // {"success":false} still counts as a good reply here; judging the value
                        // is left to the callback.
                        if (!json.has("success")) {
                            callback.onBadReply(3, requestId);
                            return;
                        }

                        callback.onSuccess(json, requestId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onBadReply(2, requestId);
                    }

                }
            }
        };

        Logger.log("BaseRequest", "url == " + url);
        RequestParams params = new RequestParams(url);

        // With null content no body or JSON header is set, and the POST goes out with an empty
        // body.
        if (null != content) {
            Logger.log("BaseRequest", "json == " + content.toString());
            params.setAsJsonContent(true);
            params.setCharset("UTF-8");
            params.setBodyContent(content.toString());
            params.addHeader("Content-Type","application/json");
        }

        x.http().post(params, commonCallback);
    }

    /**
     * Posts with the library's default connect timeout, since useTimeout is false.
     */
    protected void post(String url, JSONObject content, int requestId, RequestCallback callback) {
        postWithFlag(url, content, false, requestId, callback);
    }

    /**
     * With useTimeout true the connect timeout is 5000 ms, five seconds; with false the 5000 is
     * passed on but not applied.
     */
    protected void postWithFlag(String url, final JSONObject content, boolean useTimeout, int requestId, RequestCallback callback) {
        postWithTimeout(url, content, useTimeout, 5000, requestId, callback);
    }

    /**
     * The fullest parser: besides object and array results it also keeps plain-value results and
     * the total count.
     */
    protected void postWithTimeout(String url, final JSONObject content, boolean useTimeout, int timeout , final int requestId, final RequestCallback callback) {
        Callback.CommonCallback<String> commonCallback = new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Logger.log("BaseRequest", "onCancelled");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.log("BaseRequest", "onError == " + ex.getMessage());

                callback.onError(ex,isOnCallback,requestId);
            }

            @Override
            public void onFinished() {
                Logger.log("BaseRequest", "onFinished");
            }

            @Override
            public void onSuccess(String result) {
                Logger.log("BaseRequest", "result == " + result);

                if (TextUtils.isEmpty(result)) {
                    callback.onBadReply(1, requestId);
                } else {

                    try {
                        JSONObject json = new JSONObject(result);

                        ApiResponse response = new ApiResponse();

                        if (!json.has("code") || !json.has("msg")) {
                            callback.onBadReply(3, requestId);
                            return;
                        }

                        response.setCode(Integer.valueOf(json.optString("code", "-1")));
                        response.setMessage(json.optString("msg"));

                        if (json.has("result") && null != json.optJSONObject("result")) {
                            response.setUrl(json.optString("result"));
                            response.setJson(json.getJSONObject("result"));
                        }

                        if (json.has("result") && null != json.optJSONArray("result")) {
                            response.setUrl(json.optString("result"));
                            response.setArray(json.getJSONArray("result"));
                        }

                        // This runs after the two checks above and sets url from any result, so a
                        // string result such as a link ends up in url; for objects and arrays it
                        // writes the same text again.
                        if (json.has("result")) {
                            response.setUrl(json.optString("result"));
                        }

                        if (json.has("staticurl") && !TextUtils.isEmpty(json.optString("staticurl"))) {
                            response.setExtra(json.optString("staticurl"));
                        }

                        // optInt gives 0 when total can't be read as a number, e.g. "total":"n/a"
                        // yields count 0.
                        if (json.has("total")) {
                            response.setCount(json.optInt("total"));
                        }

                        callback.onSuccess(response, requestId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onBadReply(2, requestId);
                    }

                }
            }
        };

        Logger.log("BaseRequest", "url == " + url);
        RequestParams params = new RequestParams(url);

        if (null != content) {
            Logger.log("BaseRequest", "json == " + content.toString());
            params.setAsJsonContent(true);
            params.setCharset("UTF-8");
            params.setBodyContent(content.toString());
            params.addHeader("Content-Type","application/json");
        }

        // timeout is in milliseconds and only used when useTimeout is true; otherwise the library
        // default holds.
        if (useTimeout) {
            params.setConnectTimeout(timeout);
        }

        x.http().post(params, commonCallback);
    }

    /**
     * Posts like post but keeps the whole reply: after the code and msg check, url holds the full
     * JSON text, and no result, staticurl or total is extracted, leaving the caller to parse it.
     */
    protected void postRaw(String url, final JSONObject content, boolean useTimeout, final int requestId, final RequestCallback callback) {
        Callback.CommonCallback<String> commonCallback = new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Logger.log("BaseRequest", "onCancelled");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.log("BaseRequest", "onError == " + ex.getMessage());

                callback.onError(ex,isOnCallback,requestId);
            }

            @Override
            public void onFinished() {
                Logger.log("BaseRequest", "onFinished");
            }

            @Override
            public void onSuccess(String result) {
                Logger.log("BaseRequest", "result == " + result);

                if (TextUtils.isEmpty(result)) {
                    callback.onBadReply(1, requestId);
                } else {

                    try {
                        JSONObject json = new JSONObject(result);

                        ApiResponse response = new ApiResponse();

                        if (!json.has("code") || !json.has("msg")) {
                            callback.onBadReply(3, requestId);
                            return;
                        }

                        response.setCode(Integer.valueOf(json.optString("code", "-1")));
                        response.setMessage(json.optString("msg"));
                        // E.g. {"code":0,"msg":"ok","result":[1]} is stored as that full text,
                        // serialized again by JSONObject, so the server's spacing is not kept.
                        response.setUrl(json.toString());

                        callback.onSuccess(response, requestId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onBadReply(2, requestId);
                    }

                }
            }
        };

        Logger.log("BaseRequest", "url == " + url);
        RequestParams params = new RequestParams(url);

        if (null != content) {
            Logger.log("BaseRequest", "json == " + content.toString());
            params.setAsJsonContent(true);
            params.setCharset("UTF-8");
            params.setBodyContent(content.toString());
            params.addHeader("Content-Type","application/json");
        }

        if (useTimeout) {
            // Here the timeout is fixed at 5000 ms rather than passed in.
            params.setConnectTimeout(5000);
        }

        x.http().post(params, commonCallback);
    }

}
