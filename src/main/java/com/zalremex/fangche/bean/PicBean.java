/*
 * Reads a picture entry, an integer type and a URL, from JSON text: loadJson parses the string
 * into an object and parseJson copies pic_type and pic_url into the fields.
 */
package com.zalremex.fangche.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class PicBean extends BaseBean {

    int picType;
    String picUrl;

    private void parseJson(JSONObject jsonObject){

        int pic_type = jsonObject.optInt("pic_type");
        String pic_url = jsonObject.optString("pic_url");

        setPicType(pic_type);
        setPicUrl(pic_url);

    }

    public int getPicType() {
        return picType;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * Text that is not a JSON object, an empty string included, raises JSONException here; it is
     * printed and both fields stay unchanged.
     */
    public void loadJson(String jsonStr){

        try {
            parseJson(new JSONObject(jsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
