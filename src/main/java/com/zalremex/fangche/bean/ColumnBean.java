/*
 * Fills a link entry from a JSON object: loadJson hands the object to parseJson, which reads four
 * keys and stores them through the setters, and the getters then expose the image, text and URL.
 */
package com.zalremex.fangche.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ColumnBean extends BaseBean{

    String columnId;
    String columnImg;
    String columnText;
    String columnUrl;


    /**
     * Uses only the opt readers, so a missing key never throws here: an absent column_id becomes
     * the string "0" and absent text keys become empty strings.
     */
    private void parseJson(JSONObject jsonObject) throws JSONException {
        String columnId = String.valueOf(jsonObject.optInt("column_id"));
        String columnImg = jsonObject.optString("column_img");
        String columnText = jsonObject.optString("column_text");
        String columnUrl = jsonObject.optString("column_url");

        setColumnId(columnId);
        setColumnImg(columnImg);
        setColumnText(columnText);
        setColumnUrl(columnUrl);
    }

    public String getColumnImg() {
        return columnImg;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    /**
     * A JSONException is printed and swallowed, so the fields keep whatever values they had before
     * the call.
     */
    public void loadJson(JSONObject jsonObject){

        try {
            parseJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getColumnText() {
        return columnText;
    }

    public void setColumnImg(String columnImg) {
        this.columnImg = columnImg;
    }

    public String getColumnUrl() {
        return columnUrl;
    }

    public void setColumnText(String columnText) {
        this.columnText = columnText;
    }

    public void setColumnUrl(String columnUrl) {
        this.columnUrl = columnUrl;
    }
}
