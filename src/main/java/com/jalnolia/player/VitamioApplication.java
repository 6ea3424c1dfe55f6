/*
 * Calls Vitamio.isInitialized when the process starts, before any activity, and does nothing with
 * its result.
 */
package com.jalnolia.player;

import android.app.Application;

import io.vov.vitamio.Vitamio;

public class VitamioApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		// 检查Vitamio解码库是否已初始化
		Vitamio.isInitialized(this);
	}
}
