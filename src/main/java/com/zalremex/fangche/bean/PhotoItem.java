/*
 * Holds one picture as listed with its uploader: id, like, read and comment counts, description,
 * image URL and time, plus the uploader's id, name and head image, filled from JSON by parseJson.
 */
package com.zalremex.fangche.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoItem extends BaseBean {

    String id;
    int likeCount;
    int readCount;
    int commentCount;
    String description;
    String url;
    long time;
    String userId;
    String userName;
    String headImg;

    private void fillFields(JSONObject json) throws JSONException {
        // The id is read as text, so a numeric pic_id such as 42 becomes "42" and a missing one
        // becomes empty.
        String codeId = json.optString("pic_id");
        int like = json.optInt("pic_like");
        int read = json.optInt("pic_read");
        int comment = json.optInt("pic_comment");
        String desc = json.optString("pic_desc");
        // The picture URL comes from pic_url and is stored in url.
        String image = json.optString("pic_url");
        // The time key is pictime, without an underscore.
        long time = json.optLong("pictime");
        // user_id is read as a long and turned into text, so a missing key gives "0". A missing
        // name or head image gives empty text.
        String userId = String.valueOf(json.optLong("user_id"));
        String userName = json.optString("user_name");
        String headImg = json.optString("user_headimg");

        this.setId(codeId);
        this.setLikeCount(like);
        this.setReadCount(read);
        this.setCommentCount(comment);
        this.setDescription(desc);
        this.setUrl(image);
        this.setTime(time);
        this.setUserId(userId);
        this.setUserName(userName);
        this.setHeadImg(headImg);
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    /**
     * Any JSONException is printed and swallowed, leaving earlier fields set.
     */
    public void parseJson(JSONObject json) {
        try {
            fillFields(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
