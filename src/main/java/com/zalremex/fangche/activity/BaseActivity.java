/*
 * Base for screens: onCreate() loads the shared prefs, sets the layout from getLayoutId(), binds
 * views with ButterKnife, then calls initViews() and initData() in that order, so both hooks can
 * use bound fields and prefs.
 */
package com.zalremex.fangche.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.zalremex.fangche.util.SharedPrefs;

public abstract class BaseActivity extends AppCompatActivity {
    protected SharedPrefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = SharedPrefs.getInstance(getApplicationContext());
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected abstract int getLayoutId();
}
