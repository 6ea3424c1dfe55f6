/*
 * Holds an ad's id, link, title, URL and update time, filled from a JSON object by parseJson.
 */
package com.zalremex.fangche.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Ad extends BaseBean {

    String id;
    String link;
    String title;
    String url;
    long updateTime;

    private void fillFields(JSONObject json) throws JSONException {
        // Missing keys give defaults instead of throwing: ad_ID becomes "0", strings become empty
        // and the time becomes 0.
        String codeId = String.valueOf(json.optInt("ad_ID"));
        String link = json.optString("ad_link");
        String title = json.optString("ad_title");
        String url = json.optString("ad_url");
        long time = json.optLong("update_time");

        this.setId(codeId);
        this.setLink(link);
        this.setTitle(title);
        this.setUrl(url);
        this.setUpdateTime(time);
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }


    public void setId(String id) {
        this.id = id;
    }

    /**
     * A JSONException is printed and swallowed, leaving the fields assigned so far.
     */
    public void parseJson(JSONObject json) {
        try {
            fillFields(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
