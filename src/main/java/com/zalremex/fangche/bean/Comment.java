/*
 * Holds one comment: its id, the author's id, name, mobile and head image, and the text with its
 * time, filled from JSON by parseJson.
 */
package com.zalremex.fangche.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment extends BaseBean {

    String id;
    String userId;
    String userName;
    String mobile;
    String headImg;
    String memo;
    long memoTime;

    private void fillFields(JSONObject json) throws JSONException {
        // Both ids are read as ints and turned into text, so missing keys give "0". Missing
        // strings give empty text, and a missing memo_time gives 0.
        String comid = String.valueOf(json.optInt("com_id"));
        String userid = String.valueOf(json.optInt("user_id"));
        String name = json.optString("user_name");
        String phone = json.optString("user_mobile");
        String headImg = json.optString("user_headimg");
        String memo = json.optString("memo");
        long time = json.optLong("memo_time");

        this.setId(comid);
        this.setUserId(userid);
        this.setUserName(name);
        this.setMobile(phone);
        this.setHeadImg(headImg);
        this.setMemo(memo);
        this.setMemoTime(time);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public long getMemoTime() {
        return memoTime;
    }

    public void setMemoTime(long memoTime) {
        this.memoTime = memoTime;
    }

    /**
     * A JSONException is printed and swallowed, leaving the fields set so far in place.
     */
    public void parseJson(JSONObject json) {
        try {
            fillFields(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
