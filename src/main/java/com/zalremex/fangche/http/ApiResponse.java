/*
 * Holds one parsed server reply: a result code and message, plus an optional JSON object, JSON
 * array, extra text, URL and count, all set through setters and read through getters.
 */
package com.zalremex.fangche.http;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Response结果封装对象
 *
 */
public class ApiResponse {

    private int code;//返回码
    private String message;
    /**
     * url and count are public as well as having accessors, so they can be changed without going
     * through the setters.
     */
    public String url;
    public int count;
    private String extra;
    private JSONObject json;
    private JSONArray array;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setArray(JSONArray array) {
        this.array = array;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setCount(int count) {
        this.count = count;
    }


    public JSONObject getJson() {
        return json;
    }



    public void setUrl(String url) {
        this.url = url;
    }

    public JSONArray getArray() {
        return array;
    }

    public String getExtra() {
        return extra;
    }

    public String getUrl() {
        return url;
    }

    public int getCount() {
        return count;
    }

    public boolean isSuccess() {
        // isSuccess is true only for code 200; a new object has code 0, so a reply whose code was
        // never set counts as a failure.
        return 200 == code;
    }
}
