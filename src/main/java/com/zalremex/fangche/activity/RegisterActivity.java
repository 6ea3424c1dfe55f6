/*
 * Runs a phone registration screen in two network steps: it asks the server to send an SMS code,
 * then submits phone, code and password. Each request carries a request code, 1000 for the SMS and
 * 2000 for the submit, and the two onSuccess overloads and onError use it to route each reply. An
 * SMS reply goes through the handler, which either starts a 30-second resend countdown or restores
 * the send button. A successful submit closes the screen. The text watchers only change how the
 * submit button looks; onRegisterClick repeats the same checks before anything is sent.
 */
package com.zalremex.fangche.activity;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalremex.fangche.R;
import com.zalremex.fangche.http.ApiResponse;
import com.zalremex.fangche.http.PanoramaApi;
import com.zalremex.fangche.util.LoadingDialogUtil;
import com.zalremex.fangche.util.Logger;
import com.zalremex.fangche.view.SloganTextView;

import org.json.JSONObject;

public class RegisterActivity extends BaseHttpActivity {

	@Bind(R.id.iv_btn_left)
	ImageView iv_btn_left;

	@Bind(R.id.tv_top_title)
	TextView tv_top_title;
	@Bind(R.id.tv_top_title_center)
	TextView tv_top_title_center;
	@Bind(R.id.et_register_phone)
	EditText et_register_phone;
	@Bind(R.id.et_register_code)
	EditText et_register_code;
	@Bind(R.id.tv_btn_send_sms)
	SloganTextView tv_btn_send_sms;
	@Bind(R.id.et_register_pwd)
	EditText et_register_pwd;
	@Bind(R.id.btn_register_submit)
	SloganTextView btn_register_submit;
	/**
	 * Created only when the handler gets message 0, so it stays null until an SMS request
	 * succeeds; the handler's failure case and onDestroy both check for null before cancelling it.
	 */
	CountDownTimer countDownTimer;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}

	@Override
	protected void initViews() {

		// The left header icon closes the screen, and the centered title takes the place of the
		// normal one.
		iv_btn_left.setVisibility(View.VISIBLE);
		iv_btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_top_title.setVisibility(View.GONE);
		tv_top_title_center.setVisibility(View.VISIBLE);
		tv_top_title_center.setText(R.string.tv_label_register_title);
		et_register_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// All three watchers re-read every field, so editing any one of them updates the
				// button. The rule is: phone passes isPhoneNumber, the trimmed code is not empty,
				// and the trimmed password has at least 6 characters.
				String phone = et_register_phone.getText().toString().trim();
				String code = et_register_code.getText().toString().trim();
				String pwd = et_register_pwd.getText().toString().trim();
				if (LoadingDialogUtil.isPhoneNumber(phone)
						&& !TextUtils.isEmpty(code) && pwd.length() >= 6) {
					// Selected state plus white text marks the button as ready; the dimmer color
					// marks it as not ready. Tapping it still runs onRegisterClick in both states.
					btn_register_submit.setTextColor(getResources().getColor(
							R.color.color_white));
					btn_register_submit.setSelected(true);
				} else {
					btn_register_submit.setTextColor(getResources().getColor(
							R.color.color_c4f0ca));
					btn_register_submit.setSelected(false);
				}
			}
		});
		et_register_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String phone = et_register_phone.getText().toString().trim();
				String code = et_register_code.getText().toString().trim();
				String pwd = et_register_pwd.getText().toString().trim();
				if (LoadingDialogUtil.isPhoneNumber(phone)
						&& !TextUtils.isEmpty(code) && pwd.length() >= 6) {
					btn_register_submit.setTextColor(getResources().getColor(
							R.color.color_white));
					btn_register_submit.setSelected(true);
				} else {
					btn_register_submit.setTextColor(getResources().getColor(
							R.color.color_c4f0ca));
					btn_register_submit.setSelected(false);
				}
			}
		});
		et_register_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String phone = et_register_phone.getText().toString().trim();
				String code = et_register_code.getText().toString().trim();
				String pwd = et_register_pwd.getText().toString().trim();
				if (LoadingDialogUtil.isPhoneNumber(phone)
						&& !TextUtils.isEmpty(code) && pwd.length() >= 6) {
					btn_register_submit.setTextColor(getResources().getColor(
							R.color.color_white));
					btn_register_submit.setSelected(true);
				} else {
					btn_register_submit.setTextColor(getResources().getColor(
							R.color.color_c4f0ca));
					btn_register_submit.setSelected(false);
				}
			}
		});
	}

	/**
	 * Receives the outcome of an SMS request as message 0 (sent) or 1 (refused) and updates the
	 * views. It overrides dispatchMessage, so no separate handleMessage is involved. The null
	 * checks on the views keep a message that comes after unbinding from failing.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Logger.log("RegisterActivity", "服务器请求成功，等待运营商短信...");
				Toast.makeText(RegisterActivity.this,
						R.string.register_sms_loading_ok, Toast.LENGTH_SHORT)
						.show();
				// Once a code has been sent, the phone field no longer accepts typing, so the
				// number cannot change between the SMS request and the submit.
				if (et_register_phone != null) {
					et_register_phone.setInputType(EditorInfo.TYPE_NULL);
					et_register_phone.setKeyListener(null);
				}
				// Counts down 30 s in 1 s steps. The label shows whole seconds from
				// millisUntilFinished / 1000, so 29400 ms left shows 29. Each tick disables the
				// send button again, and onFinish restores its label and enables it.
				countDownTimer = new CountDownTimer(30000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						if (tv_btn_send_sms != null) {
							tv_btn_send_sms.setClickable(false);
							tv_btn_send_sms.setEnabled(false);
							tv_btn_send_sms.setText(getString(
									R.string.tv_btn_send_sms_waiting,
									millisUntilFinished / 1000));
						}
					}

					@Override
					public void onFinish() {
						if (tv_btn_send_sms != null) {
							tv_btn_send_sms.setClickable(true);
							tv_btn_send_sms.setEnabled(true);
							tv_btn_send_sms
									.setText(R.string.tv_btn_send_sms);
						}
					}
				};
				countDownTimer.start();
				break;
			case 1:
				// A refusal stops any countdown from an earlier send and puts the button back
				// right away, so the user can ask again.
				if (countDownTimer != null)
					countDownTimer.cancel();
				Toast.makeText(RegisterActivity.this,
						R.string.register_sms_loading_server_error,
						Toast.LENGTH_SHORT).show();
				if (tv_btn_send_sms != null) {
					tv_btn_send_sms.setText(R.string.tv_btn_send_sms);
					tv_btn_send_sms.setClickable(true);
					tv_btn_send_sms.setEnabled(true);
				}
				break;

			default:

				break;
			}

		};
	};

	// 请求验证码
	private void requestSmsCode(String phone) {

		LoadingDialogUtil.show(RegisterActivity.this,
				getString(R.string.register_sms_loading));
		// 1000 is the request code that the callbacks match to tell this reply apart from the
		// submit reply, which uses 2000.
		PanoramaApi.getInstance().verifyRegister(phone, 1000, this);
	}

	@OnClick(R.id.tv_btn_send_sms)
	public void onSendSmsBtnClick() {
		String phoneNumber = et_register_phone.getText().toString().trim();
		// A number that fails the phone check never reaches the server; only a toast is shown.
		if (LoadingDialogUtil.isPhoneNumber(phoneNumber)) {
			requestSmsCode(phoneNumber);
		} else {
			Toast.makeText(getApplicationContext(), R.string.register_tel_wrong,
					Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.btn_register_submit)
	public void onRegisterClick() {
		// Checks run in this order: phone, then password, then code. The first one that fails
		// shows its toast and returns, so a single tap shows at most one message.
		String email = et_register_phone.getText().toString().trim();
		// password
		String password = et_register_pwd.getText().toString().trim();
		// phone
		String phoneNumber = et_register_phone.getText().toString().trim();
		// sms code
		String smsCode = et_register_code.getText().toString().trim();

		/**
		 * 验证手机号
		 */
		if (!LoadingDialogUtil.isPhoneNumber(phoneNumber)) {
			Toast.makeText(getApplicationContext(), R.string.register_tel_wrong,
					Toast.LENGTH_SHORT).show();
			return;
		}

		/**
		 * 验证密码
		 */
		if (TextUtils.isEmpty(password) || password.length() < 6) {
			// Length is measured after trimming, so "  12345 " becomes "12345", has 5 characters,
			// and is rejected.
			Toast.makeText(getApplicationContext(), R.string.register_pwd_wrong,
					Toast.LENGTH_SHORT).show();
			return;
		}

		/**
		 * 验证验证码
		 */
		if (TextUtils.isEmpty(smsCode)) {
			Toast.makeText(getApplicationContext(), R.string.register_code_wrong,
					Toast.LENGTH_SHORT).show();
			return;
		}

		submitRegister(email, password, phoneNumber, smsCode);
	}

	// 向服务器提交注册
	private void submitRegister(String email, String password,
			String phoneNumber, String smsCode) {
		LoadingDialogUtil.show(RegisterActivity.this,
				getString(R.string.register_data_submit_loading));
		// The loading dialog is shown before the request goes out; 2000 is the code that routes
		// the reply to the registration branches below.
		PanoramaApi.getInstance().submitRegister(phoneNumber, email, password,
				smsCode, 2000, this);
	}

	@OnClick(R.id.tv_register_login)
	public void backToLogin() {
		finish();
	}

	/**
	 * Handles replies parsed as ApiResponse. super runs first, then the request code picks the
	 * branch. For an SMS request, a transport-level success still needs the server's own result
	 * code before the countdown starts.
	 */
	@Override
	public void onSuccess(ApiResponse response, int requestCode) {
		super.onSuccess(response, requestCode);
		switch (requestCode) {
		case 1000:
			if (response.isSuccess()) {
				JSONObject json = response.getJson();
				JSONObject resp = json.optJSONObject("resp");
				// Only a "resp" object whose respCode equals "000000" counts as sent. A missing
				// "resp" or any other code sends message 1, which resets the send button.
				if (resp != null && "000000".equals(resp.optString("respCode"))) {
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			} else {
				// The countdown has not started at this point, so the send button stays usable and
				// only the server's message is shown.
				String msg = response.getMessage();
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case 2000:
			if (response.isSuccess()) {
				Toast.makeText(getApplicationContext(),
						R.string.register_success, Toast.LENGTH_SHORT).show();
				// The screen closes only after the server confirms the registration; on any
				// failure the entered data stays in place for another try.
				finish();
			} else {
				String msg = response.getMessage();
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * super is called first, then a failure toast chosen by request code. Codes other than 1000
	 * and 2000 get no toast from this class.
	 */
	@Override
	public void onError(Throwable ex, boolean isOnCallback, int requestCode) {
		super.onError(ex, isOnCallback, requestCode);
		if (requestCode == 1000) {
			Toast.makeText(getApplicationContext(),
					R.string.register_sms_loading_wrong, Toast.LENGTH_SHORT)
					.show();
		}
		if (requestCode == 2000) {
			Toast.makeText(getApplicationContext(),
					R.string.register_data_submit_wrong, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Handles replies delivered as a plain JSONObject. Here the boolean "success" decides both
	 * steps. A missing key reads as false, so an SMS reply without it resets the send button.
	 */
	@Override
	public void onSuccess(JSONObject response, int requestCode) {
		super.onSuccess(response, requestCode);
		switch (requestCode) {
		case 1000:

			if (response.optBoolean("success")) {
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(1);
			}
			break;
		case 2000:
			if (response.optBoolean("success")) {
				Toast.makeText(getApplicationContext(),
						R.string.register_success, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				String msg = response.optString("msg");
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stops a running resend countdown, so it no longer holds the closed screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countDownTimer != null)
			countDownTimer.cancel();
	}
}
