/*
 * Builds request bodies for the panorama content server and the passport account server, then
 * hands each to a sending helper inherited from BaseRequest. The caller's tag and callback pass
 * through unchanged, so a reply can be matched to its call. Every method takes the same path: pick
 * an endpoint by appending a path to a fixed base, fill a JSONObject, then send it with get, post,
 * postRaw, postWithTimeout, postWithFlag, postForJson or uploadFile. Passport calls that change an
 * account also append uuid and a signature derived from the finished body text to the query
 * string.
 */
package com.zalremex.fangche.http;

import android.text.TextUtils;

import com.zalremex.fangche.callback.HttpCallback;
import com.zalremex.fangche.util.DigestUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * <p/>
 * 方仓相关的API
 *
 */
public class PanoramaApi extends BaseRequest {

    /**
     * Created on the first getInstance call and reused afterwards; LiveApi keeps its own separate
     * field, so getInstance reached through LiveApi still yields a plain PanoramaApi.
     */
    private static PanoramaApi instance;

    public static PanoramaApi getInstance() {
        if (instance == null) {
            instance = new PanoramaApi();
        }
        return instance;
    }

    /*******************************************
     * 方仓类接口
     *******************************************/

    /**
     * 获取首页数据
     */
    public void getIndexPage(int tag, RequestCallback callback) {
        // This is the only call here sent with get, so no JSON body is built.
        String url = "http://panorama.example/panorama-cm720".concat("/rest/app/GetindexPage.do");
        get(url, tag, callback);
    }

    /**
     * 查询方仓图标
     *
     * @param sortType 0:最新，1:最热 2：推荐 3 附近
     * @param pages    第几页
     * @param rows     一页的条数
     */
    public void getPicList(int sortType, String content, int pages, int rows, int tag, RequestCallback callback) {
        String url = "http://panorama.example/panorama-cm720".concat("/rest/pic/getpicList.do");
        JSONObject params = new JSONObject();
        try {
            // Each sort mode is marked by a key whose value repeats its own name. The checks are
            // independent, so a sortType outside 0 to 3, such as 5, adds no sort key and sends
            // only the optional pic_desc with the paging fields.
            if (sortType == 0) {
                params.put("Newest", "Newest");
            }
            if (sortType == 1) {
                params.put("Hottest", "Hottest");
            }

            if (sortType == 2) {
                params.put("Recommend", "Recommend");
            }

            // For every mode except 3, content is an optional text filter, added as pic_desc only
            // when it is neither null nor empty; for example, sortType 0 with content abc sends
            // Newest, pic_desc, pages and rows.
            if (sortType != 3) {
                if (!TextUtils.isEmpty(content))
                    params.put("pic_desc", content);
            }

            // In mode 3, content goes under Vicinity without the emptiness check and pic_desc is
            // never sent, so sortType 3 with content x sends Vicinity, pages and rows.
            if (sortType == 3) {
                params.put("Vicinity", content);
            }

            params.put("pages", pages);
            params.put("rows", rows);
        } catch (JSONException e) {
            // If a put throws, onFinish runs and the trace is printed, then control falls through
            // to post with whatever fields were already in params; the same pattern recurs in
            // every method below.
            callback.onFinish();
            e.printStackTrace();
        }
        post(url, params, tag, callback);
    }

    /**
     * 获取方仓直播列表
     * <p/>
     * int start, //起始位置
     * int server,//0:局域网，1:外网
     */
    public void getLiveList(int type, String content, int start, int count, int server, int tag, RequestCallback callback) {
        String url = "http://panorama.example/panorama-cm720".concat("/rest/app/GetLiveList.do");
        JSONObject params = new JSONObject();
        try {
            params.put("start", start);
            params.put("count", count);
            params.put("type", type);
            params.put("content", content);
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        // server 0 ignores url and posts the same path on a fixed local-network base through
        // postWithTimeout, with a true flag and a timeout of 3 * 1000 = 3000. Any other value, not
        // only 1, takes the public base through post.
        if (server == 0) {
            postWithTimeout("http://192.168.2.120:8986/panorama-cm720".concat("/rest/app/GetLiveList.do"), params, true, 3 * 1000, tag, callback);
        } else {
            post(url, params, tag, callback);
        }
    }

    /**
     * 获取方仓直播列表
     * <p/>
     * String lat,
     * String lng,
     * int start, //起始位置
     * int server,//0:局域网，1:外网
     */
    public void getLiveListByLocation(int type, String content, String lat, String lng, int start, int count, int server, int tag, RequestCallback callback) {
        String url = "http://panorama.example/panorama-cm720".concat("/rest/app/GetLiveList.do");
        JSONObject params = new JSONObject();
        try {
            params.put("start", start);
            params.put("count", count);
            params.put("type", type);
            params.put("content", content);
            // lat and lng are the only additions over getLiveList and are put as the strings
            // passed in; with a null argument, org.json drops that key.
            params.put("lat", lat);
            params.put("lng", lng);
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        // Routing matches getLiveList: server 0 uses the local-network endpoint with the 3000
        // timeout, and every other value uses the public one.
        if (server == 0) {
            postWithTimeout("http://192.168.2.120:8986/panorama-cm720".concat("/rest/app/GetLiveList.do"), params, true, 3 * 1000, tag, callback);
        } else {
            post(url, params, tag, callback);
        }
    }

    /**
     * 获取方仓图标
     *
     * @param user_id 作者id
     * @param pages   第几页
     * @param rows    一页的条数
     */
    public void getPicListByUid(String user_id, int pages, int rows, int mine, int tag, RequestCallback callback) {
        // url is always replaced below. mine equal to 1 selects the getpicListByUidMine endpoint,
        // and any other value, including 0 or a negative, selects the getpicListByUid one; the
        // body stays the same either way.
        String url = "";
        if (mine == 1) {
            url = "http://panorama.example/panorama-cm720".concat("/rest/pic/getpicListByUidMine.do");
        } else {
            url = "http://panorama.example/panorama-cm720".concat("/rest/pic/getpicListByUid.do");
        }
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", user_id);
            params.put("pages", pages);
            params.put("rows", rows);
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        post(url, params, tag, callback);
    }

    /**
     * 获取图片的评论列表
     *
     * @param pic_id 图片id
     * @param pages  第几页
     * @param rows   一页的条数
     */
    public void getCommentListByPic(String pic_id, int pages, int rows, int tag, RequestCallback callback) {
        String url = "http://panorama.example/panorama-cm720".concat("/rest/comment/getcommentListByPic.do");

        JSONObject params = new JSONObject();
        try {
            // Paging here uses pages and rows, as the picture list calls do, whereas the live list
            // calls use start and count.
            params.put("pic_id", pic_id);
            params.put("pages", pages);
            params.put("rows", rows);
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        post(url, params, tag, callback);
    }

    /**
     * 点击图片
     */
    public void clickPic(String pic_id, int pic_type, int tag, RequestCallback callback) {
        String url = "http://panorama.example/panorama-cm720".concat("/rest/pic/clickpicBy.do");
        JSONObject params = new JSONObject();
        try {
            params.put("pic_id", pic_id);
            params.put("pic_type", pic_type);
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        post(url, params, tag, callback);
    }

    /*******************************************
     * 文章类接口
     *******************************************/

    /**
     * 获取文章列表
     */
    public void getArticleList(int pages, int rows, int tag, RequestCallback callback) {
        // Article listing sends only the paging pair, with no filter or sort field.
        String url = "http://panorama.example/panorama-cm720".concat("/rest/article/getartList.do");
        JSONObject params = new JSONObject();
        try {
            params.put("pages", pages);
            params.put("rows", rows);
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        post(url, params, tag, callback);
    }


    /**
     * 获取局域网直播列表
     * <p/>
     * String uid,
     * String name,
     * int start, //起始位置
     * int count  //取得数
     * int server,//0:局域网，1:外网
     */
    public void getLanLiveList(String uid, String name, int start, int count, int server, int tag, RequestCallback callback) {
        // There is no url variable here, because the endpoint path, the base address and the
        // sending helper all depend on server.
        JSONObject params = new JSONObject();
        try {
            // uid is sent only when server is 1. server 0 omits it, and a value such as 2 omits it
            // too while still taking the public branch below.
            if (server == 1) {
                params.put("uid", uid);
            }
            params.put("name", name);
            params.put("start", start);
            params.put("count", count);
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        // server 0 posts to getlanlivelist on the fixed local-network base through postWithFlag,
        // with a true flag and no timeout argument. Any other value posts to getoutlivelist on the
        // public base.
        if (server == 0) {
            postWithFlag("http://192.168.2.120:8986/panorama-cm720".concat("/rest/app/getlanlivelist.do"), params, true,tag,callback);
        } else {
            post("http://panorama.example/panorama-cm720".concat("/rest/app/getoutlivelist.do"), params, tag, callback);
        }

    }

    /*******************************************
     * 圈子类接口
     *******************************************/

    /**
     * 图片评论
     */
    public void pushComPic(String user_id, String pic_id, String memo, int tag, RequestCallback callback) {
        String url = "http://panorama.example/panorama-cm720".concat("/rest/comment/PushComPic.do");
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", user_id);
            params.put("pic_id", pic_id);
            params.put("memo", memo);
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        post(url, params, tag, callback);
    }

    /**
     * 点赞图片
     */
    public void likePic(String pic_id, int tag, RequestCallback callback) {
        String url = "http://panorama.example/panorama-cm720".concat("/rest/pic/Piclike.do");
        JSONObject params = new JSONObject();
        try {
            // The body carries only pic_id; no user identifier is put.
            params.put("pic_id", pic_id);
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        post(url, params, tag, callback);
    }

    /*******************************************
     * 个人中心接口
     *******************************************/

    /**
     * 设置用户信息
     */
    public void setUserInfo(String id, HashMap<String, String> userinfo, int tag, RequestCallback callback) {
        String url = "http://panorama.example/panorama-cm720".concat("/rest/app/SetUserInfo.do");
        JSONObject params = new JSONObject();

        try {
            // uuid is put before the map entries, and a later put under the same key replaces the
            // earlier value, so a userinfo entry keyed uuid would override id.
            params.put("uuid", id);

            // Entries are copied as string values in HashMap iteration order, which is
            // unspecified. A null userinfo throws NullPointerException here, which the
            // JSONException catch does not handle.
            for (String key : userinfo.keySet()) {
                params.put(key, userinfo.get(key));
            }
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        post(url, params, tag, callback);
    }

    /**
     * 设置用户关注
     */
    public void setFollow(String id, String interestUserId, int tag, RequestCallback callback) {
        String url = "http://panorama.example/panorama-cm720".concat("/rest/app/SetFollow.do");
        JSONObject params = new JSONObject();
        try {
            params.put("uuid", id);
            params.put("interest_userid", interestUserId);
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        // setFollow, delFollow, getFollowAndFans and hasFollow are the only calls sent with
        // postRaw, each with the flag false.
        postRaw(url, params, false, tag, callback);
    }

    /**
     * 删除用户关注
     */
    public void delFollow(String id, String interestUserId, int tag, RequestCallback callback) {
        String url = "http://panorama.example/panorama-cm720".concat("/rest/app/DelFollow.do");
        JSONObject params = new JSONObject();
        try {
            params.put("uuid", id);
            params.put("interest_userid", interestUserId);
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        // Same body as setFollow; only the endpoint path differs.
        postRaw(url, params, false, tag, callback);
    }

    /**
     * 获取关注和粉丝
     */
    public void getFollowAndFans(String id, int tag, RequestCallback callback) {
        String url = "http://panorama.example/panorama-cm720".concat("/rest/app/GetFollowAndFans.do");
        JSONObject params = new JSONObject();
        try {
            params.put("uuid", id);
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        postRaw(url, params, false, tag, callback);
    }

    /**
     * 设置分享信息
     */
    public void setShareInfoDefault(String uuid, String img_url, String img_desc, int tag, RequestCallback callback) {
        // Passes the string 0 for both lat and lng, keeping them strings as setShareInfo sends
        // them; lat and lng come first in setShareInfo's parameter list.
        setShareInfo("0", "0", uuid, img_url, img_desc, tag, callback);
    }

    /**
     * 设置分享信息
     */
    public void setShareInfo(String lat, String lng, String uuid, String img_url, String img_desc, int tag, RequestCallback callback) {
        String url = "http://panorama.example/panorama-cm720".concat("/rest/app/SetShareInfo.do");
        JSONObject params = new JSONObject();
        try {
            params.put("uuid", uuid);
            // img_url and img_desc are renamed to pic_url and pic_desc in the body.
            params.put("pic_url", img_url);
            params.put("pic_desc", img_desc);
            params.put("lat", lat);
            params.put("lng", lng);
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        post(url, params, tag, callback);
    }

    /*******************************************
     * 服务端接口
     *******************************************/
    /**
     * 提交意见和建议
     */
    public void submitAdvise(String advise_title, String advise_content, String uuid, int tag, RequestCallback callback) {
        String url = "http://panorama.example/panorama-cm720".concat("/rest/app/SetfcAdvise.do");
        JSONObject params = new JSONObject();
        try {
            params.put("advise_title", advise_title);
            params.put("advise_content", advise_content);
            params.put("uuid", uuid);

        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        post(url, params, tag, callback);
    }

    /**
     * 上传图片
     */
    public Callback.Cancelable uploadFile(String filePath, int tag, RequestCallback callback) {
        // Unlike the other calls, this returns the Callback.Cancelable from the inherited
        // uploadFile, letting the caller cancel the upload. It uses a separate file-upload base
        // rather than the panorama one.
        return uploadFile("http://files.example/weedfs-fileupload/rest/file/fileupload.do", filePath, tag, callback);
    }

    /**
     * 是否关注
     */
    public void hasFollow(String id, String interestUserId, int tag, RequestCallback callback) {
        String url = "http://panorama.example/panorama-cm720".concat("/rest/app/HasFollow.do");
        JSONObject params = new JSONObject();
        try {
            params.put("uuid", id);
            params.put("interest_userid", interestUserId);
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        // Same body and helper as setFollow and delFollow; only the endpoint path differs.
        postRaw(url, params, false, tag, callback);
    }

    /**
     * Takes the usual tag and callback, but sends nothing and calls no callback method, not even
     * onFinish.
     */
    public void noOp(String unused, int tag, RequestCallback callback) {
        // do nothing.
    }

    /*******************************************
     * broadcast server Api
     *******************************************/
    public void setLiveLike(String video_id, int type, int tag, RequestCallback callback) {
        // Posts to the app path rather than the live paths LiveApi uses; type is sent as a number
        // next to video_id.
        String url = "http://panorama.example/panorama-cm720".concat("/rest/app/SetLiveLike.do");
        JSONObject params = new JSONObject();
        try {
            params.put("video_id", video_id);
            params.put("type", type);
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        post(url, params, tag, callback);
    }

    /*******************************************
     * 登录模块接口
     *******************************************/
    public void login (String username, String password, int tag, HttpCallback callback){
        // Passport calls take an HttpCallback instead of a RequestCallback and always send through
        // postForJson, to a separate passport base address.
        String url = "http://passport.example".concat("/rvcamp/m/user/login/general");
        JSONObject params=new JSONObject();
        try{
            params.put("username",username) ;
            params.put("password",password);
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        postForJson(url,params,tag,callback);
    }
    public void flushUuid (String uuid, String signature, int tag, HttpCallback callback){
        String url = "http://passport.example".concat("/rvcamp/m/user/flushUuid");
        JSONObject params=new JSONObject();
        // params is still empty, so the signature is derived from uuid, the text of an empty
        // object and the caller's signature value, and the body sent is that same empty object.
        String signat= DigestUtil.sha1Concat(uuid,params.toString(),signature);
        // uuid is concatenated into the query without URL encoding, so it must not contain
        // characters such as & or spaces that would change how the query splits.
        postForJson(url.concat("?uuid=").concat(uuid).concat("&signature=").concat(signat),params,tag,callback);
    }


    /*******************************************
     * 注册模块接口
     *******************************************/

    //验证手机号
    public void verifyRegister(String username, int tag, HttpCallback callback) {
        String url = "http://passport.example".concat("/rvcamp/m/register/verify");
        JSONObject params = new JSONObject();
        try {
            params.put("username", username);
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        postForJson(url, params, tag, callback);
    }

    //验证注册
    public void submitRegister(String uuid, String username, String password, String verifycode, int tag, HttpCallback callback) {
        String url = "http://passport.example".concat("/rvcamp/m/register/submit");
        JSONObject params = new JSONObject();
        try {
            params.put("username", username);
            params.put("password", password);
            params.put("verifyCode", verifycode);
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        postForJson(url, params, tag, callback);
    }

    //重置密码
    public void resetPassword(String username, String password, String verifycode, int tag, HttpCallback callback) {
        String url = "http://passport.example".concat("/rvcamp/m/register/reset/submit");
        JSONObject params = new JSONObject();
        try {
            params.put("username", username);
            params.put("password", password);
            params.put("verifyCode", verifycode);
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        postForJson(url, params, tag, callback);
    }

    //重置密码 发送验证码
    public void verifyResetPassword(String username, int tag, HttpCallback callback) {
        String url = "http://passport.example".concat("/rvcamp/m/register/reset/verify");
        JSONObject params = new JSONObject();
        try {
            params.put("username", username);
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        postForJson(url, params, tag, callback);
    }

    //提交修改密码
    public void changePassword(String username, String old_password, String new_password, String uuid, String signature, int tag, HttpCallback callback) {
        String url = "http://passport.example".concat("/rvcamp/m/register/password/change");
        JSONObject params = new JSONObject();
        try {
            params.put("username", username);
            // The old password travels under the plain password key and the new one under
            // newPassword.
            params.put("password", old_password);
            params.put("newPassword", new_password);
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        // Signing happens after the body is complete, because it covers params.toString() as it
        // stands now; a field put after this line would be sent but not covered by the signature.
        String signat = DigestUtil.sha1Concat(uuid, params.toString(), signature);
        postForJson(url.concat("?uuid=").concat(uuid).concat("&signature=").concat(signat), params, tag, callback);
    }

    //更新用户名
    public void changeUsername(String new_username, String password, String verifycode, String uuid, String signature, int tag, HttpCallback callback) {
        String url = "http://passport.example".concat("/rvcamp/m/register/username/change");
        JSONObject params = new JSONObject();
        try {
            // The new username is sent under the same username key that login and the register
            // calls use.
            params.put("username", new_username);
            params.put("password", password);
            params.put("verifyCode", verifycode);
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        // Same signing and query layout as changePassword: uuid first, then signature set to the
        // computed value.
        String signat = DigestUtil.sha1Concat(uuid, params.toString(), signature);
        postForJson(url.concat("?uuid=").concat(uuid).concat("&signature=").concat(signat), params, tag, callback);
    }

    //更新用户昵称
    public void changeNickname(String name, String nickname, String avatarUrl, String uuid, String signature, int tag, HttpCallback callback) {
        String url = "http://passport.example".concat("/rvcamp/m/register/nickname/change");
        JSONObject params = new JSONObject();
        try {
            // All three fields, including avatarUrl, are part of the signed body, so each must be
            // put before the signature below.
            params.put("nickname", nickname);
            params.put("name", name);
            params.put("avatarUrl", avatarUrl);
        } catch (JSONException e) {
            callback.onFinish();
            e.printStackTrace();
        }
        String signat = DigestUtil.sha1Concat(uuid, params.toString(), signature);
        postForJson(url.concat("?uuid=").concat(uuid).concat("&signature=").concat(signat), params, tag, callback);
    }
}
