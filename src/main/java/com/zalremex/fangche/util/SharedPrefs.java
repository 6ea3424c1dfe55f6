/*
 * Single shared wrapper around the app's private preferences file named by R.string.prefs_name,
 * offering string reads with a default, writes and removal. Writes go through apply, while remove
 * goes through commit.
 */
package com.zalremex.fangche.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalremex.fangche.R;

@SuppressLint("CommitPrefEdits")
public class SharedPrefs {
    /**
     * Created from the first context passed to getInstance; later contexts are ignored.
     */
    private static SharedPrefs instance;
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    private SharedPrefs(Context context) {
        this.prefs = context.getSharedPreferences(context.getResources().getString(R.string.prefs_name), Context.MODE_PRIVATE);
    }

    public static SharedPrefs getInstance(Context context) {
        if (instance == null)
            instance = new SharedPrefs(context);
        return instance;
    }

    public String getString(String key) {
        // A missing key yields an empty string, not null.
        return this.prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        this.editor = this.prefs.edit();
        this.editor.putString(key, value);
        // apply writes in memory at once and saves to disk in the background.
        this.editor.apply();
    }

    public String getString(String key,String value){
        return this.prefs.getString(key,value);
    }

    public void remove(String key){
        this.editor = this.prefs.edit();
        this.editor.remove(key);
        // commit saves synchronously on the calling thread and returns whether the write worked.
        this.editor.commit();
    }
}
