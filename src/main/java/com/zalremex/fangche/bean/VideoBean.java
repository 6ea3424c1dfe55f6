/*
 * Fills a video entry from JSON text: loadJson parses the string into an object, and parseJson
 * copies uuid, name, video_id, theme and liveurl into the fields through the setters.
 */
package com.zalremex.fangche.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoBean extends BaseBean {


    String uuid;
    String name;
    String videoId;
    String theme;
    String liveUrl;

    private void  parseJson(JSONObject jsonObject){


        String uuid = jsonObject.optString("uuid");
        // optString returns the text "null" for a JSON null value, so that case is stored as an
        // empty string instead.
        uuid = "null".equals(uuid) ? "" : uuid;//默认null
        String name = jsonObject.optString("name");
        String videoId = jsonObject.optString("video_id");
        String theme = jsonObject.optString("theme");
        String liveUrl = jsonObject.optString("liveurl");

        setUuid(uuid);
        setName(name);
        setVideoId(videoId);
        setTheme(theme);
        setLiveUrl(liveUrl);
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    /**
     * Malformed text raises JSONException, which is printed; no field changes in that case.
     */
    public void loadJson(String jsonStr){

        try {
            parseJson(new JSONObject(jsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
