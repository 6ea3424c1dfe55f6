/*
 * Settings screen from which the user can go back, clear the cache, open the password or phone
 * change screens, or log out. Clearing the cache first measures its size and shows a confirm
 * dialog. The clearing then runs on a worker thread, which posts its result toast through
 * uiHandler. Logging out, after its own confirmation, removes the stored user keys and restarts
 * MainActivity in a fresh task.
 */
package com.zalremex.fangche.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalremex.fangche.R;
import com.zalremex.fangche.TApplication;
import com.zalremex.fangche.dialog.CommonDialog;
import com.zalremex.fangche.util.CacheCleaner;
import com.zalremex.fangche.util.CacheSizeUtil;
import com.zalremex.fangche.util.SharedPrefs;

public class SettingsActivity extends BaseActivity {
	@Bind(R.id.iv_btn_left)
	ImageView iv_btn_left;
	@Bind(R.id.tv_top_title_center)
	TextView tv_top_title_center;

	/**
	 * Created on the main looper in onCreate, so the toasts posted from the cache-clearing thread
	 * run on the UI thread.
	 */
	Handler uiHandler;

	/**
	 * Reuses the logout dialog layout but replaces its message with one formatted with the
	 * measured cache size.
	 */
	private void showCleanCacheDialog(String cacheSize) {
		final CommonDialog dialog = CommonDialog.create(
				getApplicationContext(), R.layout.dialog_logout);

		TextView dialogText = dialog.findView(R.id.tv_dialog_txt_msg);
		dialogText.setText(getString(R.string.tv_dialog_txt_msg_clean_cache, cacheSize));

		dialog.findView(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing runs on its own thread, so the dialog closes at once instead of waiting
				// for the files to be deleted.
				cleanCacheInBackground();
				dialog.dismiss();
			}
		});
		dialog.findView(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show(getSupportFragmentManager(), "DialogBox");
	}

	/**
	 * Keeps the layout's default message text, unlike showCleanCacheDialog.
	 */
	private void showLogoutDialog() {
		final CommonDialog dialog = CommonDialog.create(
				getApplicationContext(), R.layout.dialog_logout);
		dialog.findView(R.id.tv_dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				logout();
			}
		});
		dialog.findView(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show(getSupportFragmentManager(), "DialogBox");
	}

	private void cleanCacheInBackground() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread; the boolean result only chooses whether the success or
				// the failure toast is posted.
				boolean success = CacheCleaner.clearAll(getApplicationContext(), TApplication.cacheDir);
				if (success) {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), R.string.toast_clean_cache_success, Toast.LENGTH_LONG).show();
						}
					});
				} else {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), R.string.toast_clean_cache_fail, Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Removing the uuid and secret keys makes StartActivity find them empty on the next launch, so
	 * it skips fetching user info and opens MainActivity after its delay.
	 */
	private void logout() {
		SharedPrefs prefs = SharedPrefs.getInstance(getApplicationContext());
		prefs.remove(getString(R.string.prefs_user_uid));
		prefs.remove(getString(R.string.prefs_user_uuid));
		prefs.remove(getString(R.string.prefs_user_secret));
		prefs.remove(getString(R.string.prefs_user_name));
		prefs.remove(getString(R.string.prefs_user_nickname));

		Intent outIntent = new Intent(getApplicationContext(), MainActivity.class);
		// NEW_TASK together with CLEAR_TASK finishes every activity in the current task, including
		// this one, so Back cannot return to the logged-out user's settings.
		outIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(outIntent);
	}

	@OnClick(R.id.tv_btn_app_exit)
	public void appExit() {
		showLogoutDialog();
	}

	@OnClick(R.id.tv_btn_change_bind_phone)
	public void changeBindPhone() {
		Intent intent = new Intent(getApplicationContext(), AlterPhoneActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.tv_btn_change_pwd)
	public void changePwd() {
		Intent intent = new Intent(getApplicationContext(), AlterPwdActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.tv_btn_clean_cache)
	public void cleanCache() {
		// Any exception while measuring the size is treated as having nothing to clean, and shows
		// that toast instead of the dialog.
		try {
			String cacheSize = CacheSizeUtil.getCacheSize(getApplicationContext());
			showCleanCacheDialog(cacheSize);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), R.string.toast_clean_cache_no_need, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_settings;
	}

	@Override
	protected void initViews() {
		iv_btn_left.setVisibility(View.VISIBLE);

		tv_top_title_center.setVisibility(View.VISIBLE);
		tv_top_title_center.setText(R.string.title_activity_settings);
		tv_top_title_center.setTextColor(getResources().getColor(R.color.color_383838));
	}

	@OnClick(R.id.iv_btn_left)
	public void onBackClick() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uiHandler = new Handler(getMainLooper());
	}
}
