/*
 * Bridge object that the WebView's page calls through JavascriptInterface methods to open native
 * screens. Each method turns the page's arguments into an Intent and starts it from the activity
 * given to the constructor, or, for the head and name calls, asks MainActivity to show its own UI.
 * The JSON carried by tolive and topic is parsed through the bean classes' loadJson before any
 * value is read.
 */
package com.zalremex.fangche.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zalremex.fangche.activity.ImagePlayerActivity;
import com.zalremex.fangche.activity.LoginActivity;
import com.zalremex.fangche.activity.MainActivity;
import com.zalremex.fangche.activity.SettingsActivity;
import com.zalremex.fangche.bean.LiveBean2;
import com.zalremex.fangche.bean.PicBean;
import com.zalremex.fangche.bean.VideoBean;
import com.jalnolia.player.CmLiveActivity;
import com.jalnolia.player.ImagePlayerDemo;

public class JsBridge {

    /**
     * Holds the activity passed in, so startActivity runs from an activity context.
     */
    Context context;
    WebView webView;

    public JsBridge(Activity activity, WebView webView){
        context = activity;
        this.webView = webView;
    }

    /**
     * JavascriptInterface methods are invoked by the WebView on its own bridge thread, not the UI
     * thread.
     */
    @JavascriptInterface
    public void setting() {

        Intent intent = new Intent(context,SettingsActivity.class);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void toLogin(){
        Intent intent = new Intent(context,LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * The page's JSON is parsed into a VideoBean, from which the player gets a LiveBean2 under the
     * "data" extra and the page's uuid as "userId".
     */
    @JavascriptInterface
    public void tolive(String json){
        VideoBean bean = new VideoBean();
        bean.loadJson(json);
        LiveBean2 live = new LiveBean2(bean.getVideoId());
        live.setLiveUrl(bean.getLiveUrl());
        Intent intent = new Intent(context,CmLiveActivity.class);
        intent.putExtra("data",live);
        intent.putExtra("userId",bean.getUuid());
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void topic(String json){
        PicBean bean = new PicBean();
        bean.loadJson(json);

        // picType 1 opens ImagePlayerDemo and any other value opens ImagePlayerActivity; both
        // receive picUrl under "path".
        if (bean.getPicType() == 1) {
            Intent intent = new Intent(context, ImagePlayerDemo.class);
            intent.putExtra("path", bean.getPicUrl());//parameter name : path
            context.startActivity(intent);
        }else {
            Intent intent = new Intent(context, ImagePlayerActivity.class);
            intent.putExtra("path", bean.getPicUrl());//parameter name : path
            context.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void modifyHead(String path){
        // The path argument is not used; the call does nothing unless the bridge was built with a
        // MainActivity.
        if (context instanceof  MainActivity) {
            ((MainActivity) context).showSelectDialog();
        }
    }

    @JavascriptInterface
    public void userName(String name){
        // The name argument is not used; like modifyHead, nothing happens unless the context is a
        // MainActivity.
        if (context instanceof  MainActivity) {
            ((MainActivity) context).openAlterInfo();
        }
    }

}
