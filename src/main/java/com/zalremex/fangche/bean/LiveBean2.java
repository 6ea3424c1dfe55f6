/*
 * Models one video entry filled from JSON: loadJson passes the object to parseJson, which reads
 * each key with the opt readers into locals and then stores them through the setters. The id given
 * to the constructor is only a starting value, since every load replaces it with the JSON id.
 */
package com.zalremex.fangche.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveBean2 extends BaseBean {

    String liveId;
    String imei;
    String name;
    String liveUrl;
    String videoCode;
    /**
     * Copied from create_time as a long with no unit conversion.
     */
    long createTime;
    /**
     * This counter and the two below it fall back to 0 when their key is missing.
     */
    int videoRead;
    int videoLike;
    int videoComment;
    int isRecommend;
    String theme;
    String picUrl;

    /**
     * Lets a caller create an entry with just its id, before or without loading any JSON.
     */
    public LiveBean2(String liveId){
        this.liveId = liveId;
    }

    /**
     * Missing keys give defaults instead of exceptions: an absent id becomes the string "0",
     * absent text becomes an empty string and absent numbers become 0. live_type is read and
     * handed to setLiveType in the same way as the other keys.
     */
    private void parseJson(JSONObject jsonObject) throws JSONException {
        String liveId = String.valueOf(jsonObject.optInt("id"));
        String imei = jsonObject.optString("imei");
        String name = jsonObject.optString("name");
        String liveUrl = jsonObject.optString("liveurl");
        String videoCode = jsonObject.optString("video_code");
        int liveType = jsonObject.optInt("live_type");
        long createTime = jsonObject.optLong("create_time");
        int videoRead = jsonObject.optInt("video_read");
        int videoLike = jsonObject.optInt("video_like");
        int videoComment = jsonObject.optInt("video_comment");
        int isRecommend = jsonObject.optInt("is_recommend");
        String theme = jsonObject.optString("theme");
        String picUrl = jsonObject.optString("pic_url");

        setLiveId(liveId);
        setImei(imei);
        setName(name);
        setLiveUrl(liveUrl);
        setVideoCode(videoCode);
        setLiveType(liveType);
        setCreateTime(createTime);
        setVideoRead(videoRead);
        setVideoLike(videoLike);
        setVideoComment(videoComment);
        setIsRecommend(isRecommend);
        setTheme(theme);
        setPicUrl(picUrl);
    }



    /**
     * A JSONException is printed and ignored, leaving the fields with whatever values they already
     * had.
     */
    public void loadJson(JSONObject jsonObject){

        try {
            parseJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }


    public void setVideoRead(int videoRead) {
        this.videoRead = videoRead;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setVideoLike(int videoLike) {
        this.videoLike = videoLike;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVideoComment(int videoComment) {
        this.videoComment = videoComment;
    }

    // the live type is not stored
    public void setLiveType(int liveType) {
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public void setVideoCode(String videoCode) {
        this.videoCode = videoCode;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getTheme() {
        return theme;
    }

    public int getVideoRead() {
        return videoRead;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getName() {
        return name;
    }

    public String getVideoCode() {
        return videoCode;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }


}
