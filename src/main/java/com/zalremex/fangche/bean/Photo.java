/*
 * Holds one picture's URL, type, time, description, read, like and comment counts and uploader id,
 * filled from JSON by parseJson.
 */
package com.zalremex.fangche.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Photo extends BaseBean {

    String id;
    String url;
    int type;
    long time;
    String description;
    int readCount;
    int likeCount;
    int commentCount;
    String userId;
    String picId;

    /**
     * The id given here is replaced when parseJson runs.
     */
    public Photo(String id) {
        this.id = id;
    }

    private void fillFields(JSONObject json) throws JSONException {
        // pic_id is read twice: as text for id and as an int for picId. A number 42 gives "42" for
        // both. A non-numeric value such as "abc" gives id "abc" but picId "0". A missing key
        // gives an empty id and picId "0".
        String pic_id = json.optString("pic_id");
        String url = json.optString("pic_url");
        int type = json.optInt("pic_type");
        // The time key is pictime, with no underscore.
        long time = json.optLong("pictime");
        String desc = json.optString("pic_desc");
        int readNum = json.optInt("pic_read");
        int likeNum = json.optInt("pic_like");
        int comNum = json.optInt("pic_comment");
        // user_id is read as a long, so a missing key becomes "0".
        String userID = String.valueOf(json.optLong("user_id"));
        String picID = String.valueOf(json.optInt("pic_id"));

        this.setId(pic_id);
        this.setUrl(url);
        this.setType(type);
        this.setTime(time);
        this.setDescription(desc);
        this.setReadCount(readNum);
        this.setLikeCount(likeNum);
        this.setCommentCount(comNum);
        this.setUserId(userID);
        this.setPicId(picID);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * A JSONException is printed and swallowed, leaving earlier fields set.
     */
    public void parseJson(JSONObject json) {
        try {
            fillFields(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }
}
