package com.jalnolia.player;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;

import io.vov.vitamio.MediaPlayer;

import java.io.File;

/**
 * Plays the fixed file panovideo.mp4 from DCIM/Camera on the sphere through a Vitamio MediaPlayer.
 * The activity closes on a playback error or when playback completes.
 */
public class VideoPlayerDemo extends Activity {
	/** 视频播放器 */
	private MediaPlayer mediaPlayer = null;
	/** 用于保存视频显示器的成员 */
	private VideoPanoView panoView;
	/** 视频路径 */
	private String videoPath; 
	/** Set when onPause paused the playing video, so that onResume starts it again. */
	private boolean pausedPlayer = false;
	
	/**
	 * Kills the process directly, so onDestroy and release are not reached through this path.
	 */
	@Override
	public void onBackPressed() {
		//退出应用程序
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//获取视频路径
		videoPath = Environment.getExternalStorageDirectory()
				+ File.separator + Environment.DIRECTORY_DCIM + File.separator
				+ "Camera" + File.separator + "panovideo.mp4";
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer(VideoPlayerDemo.this, true);
		}
		
		//设置资源地址
		try {
			// A bad source is only logged; prepareAsync below still runs.
			mediaPlayer.setDataSource(videoPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//准备播放视频
		mediaPlayer.prepareAsync();
		//使用MediaPlayer.OnPreparedListener添加监听器，当MediaPlayer已经准备好时，激活该监听器
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				//准备完成后开始播放
				mp.start();
			}
		});
		//使用MediaPlayer.OnErrorListener添加监听器，当播放过程中出现错误时，激活该监听器
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				//出现错误时，使用finish()函数销毁当前Activity
				finish();
				return false;
			}
		});
		//使用MediaPlayer.OnCompletionListener添加监听器，当MediaPlayer播放完成后，激活该监听器
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				//使用finish()函数销毁当前Activity
				finish();
			}
		});
		
		//音量键控制媒体音量
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		//利用参数3.5f 和 2.5f 可以调整视场大小
		panoView = new VideoPanoView(VideoPlayerDemo.this, mediaPlayer, 3.5f);
		// Replaces the view built above; only the one with 2.5 is set as content.
		panoView = new VideoPanoView(VideoPlayerDemo.this, mediaPlayer, 2.5f);
		//开启和关闭陀螺仪
		panoView.setSensorEnabled(true);
		// Playback starts with the gyro disabled.
		panoView.setSensorEnabled(false);
		setContentView(panoView);
	}

	@Override
	protected void onDestroy() {
		//清除陀螺仪资源
		panoView.release();
		// Finishing on completion or error also ends here, so the player is let go with the screen.
		mediaPlayer.release();
		mediaPlayer = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			pausedPlayer = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pausedPlayer) {
			pausedPlayer = false;
			mediaPlayer.start();
		}
	}
}
