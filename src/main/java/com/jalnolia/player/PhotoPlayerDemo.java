/*
 * Full-screen demo that shows a fixed file, SpherePano.jpg in the DCIM Camera folder of external
 * storage, in a PanoView. The view kept is the second one built, with fieldOfView 2.5 and
 * gyroscope input off, and the activity forwards pause, resume and destroy to it.
 */
package com.jalnolia.player;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;

public class PhotoPlayerDemo extends Activity {
	private PanoView panoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//获取图片路径
		String path = Environment.getExternalStorageDirectory()
				+ File.separator + Environment.DIRECTORY_DCIM + File.separator
				+ "Camera" + File.separator + "SpherePano.jpg";

		panoView = new PanoView(PhotoPlayerDemo.this,path, 3.5f);
		// Only this view is kept and shown.
		panoView = new PanoView(PhotoPlayerDemo.this,path, 2.5f);
		panoView.setGyroEnabled(true);
		// The later call wins, so gyroscope readings are ignored and only touch moves the view.
		panoView.setGyroEnabled(false);
		setContentView(panoView);
	}

	@Override
	protected void onDestroy() {
		// 清除陀螺仪资源
		panoView.stopSensors();
		// Sensors are released before the activity's own teardown.
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// 暂停显示器
		super.onPause();
		// Pausing the GLSurfaceView stops its render thread while the activity is hidden.
		panoView.onPause();
	}

	@Override
	protected void onResume() {
		// 恢复显示器
		super.onResume();
		panoView.onResume();
	}
}
