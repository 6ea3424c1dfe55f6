/*
 * Plays one live stream in a full-screen panoramic player and shows viewer comments over it as
 * scrolling bullet text. onCreate binds the controls, sets up the bullet view and then the player,
 * and that order matters because the player setup reads buttons and the Handler created by the
 * first two. Each server call passes a numeric request id, and onSuccess, onBadReply and onError
 * branch on that id to update the screen. Once playback is prepared, comment pages are fetched in
 * a self-rescheduling loop that keeps its place in commentOffset. Likes, the like count and three
 * reward types go through the same callbacks.
 */
package com.jalnolia.player;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalremex.fangche.R;
import com.zalremex.fangche.anim.CmExplosionField;
import com.zalremex.fangche.bean.LiveBean2;
import com.zalremex.fangche.http.ApiResponse;
import com.zalremex.fangche.http.LiveActivity;
import com.zalremex.fangche.http.LiveApi;
import com.zalremex.fangche.util.EmojiDetector;
import com.zalremex.fangche.util.Logger;
import com.zalremex.fangche.view.CircleImageView;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.util.IOUtils;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request ids used here: 1000 fetches a comment page, 2000 sends a comment, 3000 sends a like,
 * 4000 loads the like count, and 5000, 6000 and 7000 send the three rewards. A new call needs a
 * fresh id and a matching case in the callbacks, or its reply is silently dropped.
 */
public class CmLiveActivity  extends LiveActivity {

	private static final String TAG = CmLiveActivity.class.getSimpleName();

	private RelativeLayout rotationView;
	LinearLayout playerContainer;
	RelativeLayout loadingContainer;
	ImageView loadingTopImage1;
	ImageView loadingTopImage2;
	TextView loadingText;
	ImageView jqrImage;
	LinearLayout userListContainer;
	ImageView closeButton;
	ImageView playControlButton;
	private ImageView gyroButton;
	private ImageView rotationButton;
	private LinearLayout likeLayout;
	private TextView likeCountText;
	private CircleImageView likeButton;
	private CircleImageView presentButton;
	private LinearLayout presentContainer;
	private CircleImageView rewardFdButton;
	private CircleImageView rewardFjButton;
	private CircleImageView rewardHjButton;
	private ImageView rewardFdAnim;
	private ImageView rewardFjAnim;
	private ImageView rewardHjAnim;
	private CircleImageView sendDanmuButton;
	private CircleImageView danmuSwitchButton;
	private LinearLayout commentContainer;
	private EditText commentInput;
	private ImageView sendCommentButton;

	private VideoPanoView playerView;
	private DanmakuView danmakuView;
	private DanmakuContext danmakuContext;
	private BaseDanmakuParser danmakuParser;
	private MediaPlayer mediaPlayer = null;
	private String videoPath;
	/**
	 * Read only once, when VideoPanoView is constructed in initPlayer, so changing the field later
	 * has no effect on a running player.
	 */
	private float zoom = 2.5f;
	/**
	 * Counts buffering callbacks. The loading cover is lifted on the callback that arrives after
	 * the first ten.
	 */
	private int bufferingCount = 0;
	/** Set when onPause paused the playing stream, so that onResume starts it again. */
	private boolean pausedPlayer = false;

	private LiveBean2 liveInfo;
	String liveId;
	String userId;
	private Handler handler;
	CmExplosionField explosionField;

	/**
	 * Offset into the server's comment list. It grows by the number of items each page returns and
	 * goes back to 0 when a page comes back empty, so polling starts again from the beginning.
	 */
	int commentOffset = 0;
	int commentPageSize = 10;
	private boolean initialized = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cm_live);
		bindViews();
		initDanmaku();
		initPlayer();
	}

	private void bindViews() {
		rotationView = (RelativeLayout) findViewById(R.id.rl_rotation_view);

		playerContainer = (LinearLayout) findViewById(R.id.ll_live_container_720);
		loadingContainer = (RelativeLayout) findViewById(R.id.rl_live_loading_container);
		loadingTopImage1 = (ImageView) findViewById(R.id.iv_live_loading_top1);
		loadingTopImage2 = (ImageView) findViewById(R.id.iv_live_loading_top2);
		jqrImage = (ImageView) findViewById(R.id.iv_live_jqr);
		loadingText = (TextView) findViewById(R.id.tv_live_loading_txt);

		userListContainer = (LinearLayout) findViewById(R.id.ll_container_user_list);

		closeButton = (ImageView) findViewById(R.id.iv_btn_live_close);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitLive();
			}
		});

		gyroButton = (ImageView) findViewById(R.id.cm720_iv_gyro);
		gyroButton.setSelected(false);
		gyroButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected state is the single source of truth for the gyroscope. initPlayer
				// copies it into the new player view, and this handler keeps the two in step.
				gyroButton.setSelected(!gyroButton.isSelected());
				playerView.setSensorEnabled(gyroButton.isSelected());
			}
		});

		rotationButton = (ImageView) findViewById(R.id.cm720_iv_rotation);
		rotationButton.setSelected(false);
		rotationButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rotationButton.setSelected(!rotationButton.isSelected());
				// Both the bullet view and the overlay are turned by 180 degrees together with the
				// orientation request. This keeps the overlay and the text upright relative to
				// each other in either landscape direction.
				if (rotationButton.isSelected()) {
					danmakuView.setRotation(180);
					rotationView.setRotation(180);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				} else {
					danmakuView.setRotation(0);
					rotationView.setRotation(0);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		});

		playControlButton = (ImageView) findViewById(R.id.iv_btn_play_ui_controller);
		playControlButton.setSelected(false);
		playControlButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selected means the user list is hidden, and a second tap shows it again.
				if (playControlButton.isSelected()) {
					playControlButton.setSelected(false);
					setUserListVisibility(View.VISIBLE);
				} else {
					playControlButton.setSelected(true);
					setUserListVisibility(View.GONE);
				}
			}
		});

		likeLayout = (LinearLayout) findViewById(R.id.ll_live_like);
		likeCountText = (TextView) findViewById(R.id.tv_live_like);
		likeButton = (CircleImageView) findViewById(R.id.iv_live_like);
		likeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type 1 is a like, and its reply comes back under 3000, where the displayed count
				// is refreshed.
				sendAction(1, 3000);
				Animation scale = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_live_like);
				likeButton.startAnimation(scale);
			}
		});

		presentButton = (CircleImageView) findViewById(R.id.civ_present);
		presentButton.setSelected(false);
		presentContainer = (LinearLayout) findViewById(R.id.ll_present_container);
		presentButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (presentButton.isSelected()) {
					presentButton.setSelected(false);
					presentContainer.setVisibility(View.GONE);
				} else {
					presentButton.setSelected(true);
					presentContainer.setVisibility(View.VISIBLE);
				}
			}
		});
		rewardFdButton = (CircleImageView) findViewById(R.id.iv_reward_fd);
		rewardFdButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each reward button closes the gift panel and then sends its own type, 2, 3 or 4.
				// Each type has its own request id, so the reply knows which animation view to
				// explode and in which color.
				presentButton.setSelected(false);
				presentContainer.setVisibility(View.GONE);
				sendAction(2, 5000);
			}
		});
		rewardFjButton = (CircleImageView) findViewById(R.id.iv_reward_fj);
		rewardFjButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				presentButton.setSelected(false);
				presentContainer.setVisibility(View.GONE);
				sendAction(3, 6000);
			}
		});
		rewardHjButton = (CircleImageView) findViewById(R.id.iv_reward_hj);
		rewardHjButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				presentButton.setSelected(false);
				presentContainer.setVisibility(View.GONE);
				sendAction(4, 7000);
			}
		});

		rewardFdAnim = (ImageView) findViewById(R.id.iv_reward_fd_anim);
		rewardFjAnim = (ImageView) findViewById(R.id.iv_reward_fj_anim);
		rewardHjAnim = (ImageView) findViewById(R.id.iv_reward_hj_anim);

		commentContainer = (LinearLayout) findViewById(R.id.ll_container_send_comment);

		commentInput = (EditText) findViewById(R.id.et_live_player_comment);

		sendCommentButton = (ImageView) findViewById(R.id.iv_send_comment);
		sendCommentButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (commentInput == null) {
					Toast.makeText(getApplicationContext(), "et_live_player_comment == null", Toast.LENGTH_SHORT)
							.show();
				}
				String comment = commentInput.getText().toString().trim();
				// The 20-character limit is the same one addDanmaku uses to cut text, so accepted
				// comments are never shortened on screen.
				if (comment.length() > 20) {
					Toast.makeText(getApplicationContext(), "你输入的弹幕文字太多了", Toast.LENGTH_SHORT).show();
				} else {
					if (EmojiDetector.containsEmoji(comment)) {
						Toast.makeText(CmLiveActivity.this, "当前发送不支持emoji表情弹幕", Toast.LENGTH_SHORT).show();
					} else {
						// Blank input, and input that is only whitespace once trimmed, is ignored
						// without a message.
						if (!TextUtils.isEmpty(comment)) {
					        View view = getCurrentFocus();
					        if (view != null) {
					            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					        }
							// The bullet layer is switched on before sending because the sent
							// comment is not drawn locally. It appears only when a later poll
							// returns it, and that path adds text only while the switch is
							// selected.
							commentInput.setText("");
							commentContainer.setVisibility(View.GONE);
							danmuSwitchButton.setSelected(true);
							danmakuView.show();
							danmakuView.setVisibility(View.VISIBLE);
							sendComment(comment);
						}
					}
				}
			}
		});
	}

	private void sendAction(int type, int requestId) {
		// userId comes from the intent and is empty for guests. A guest may only like, and that
		// like is posted under the user id "-1". Any other action type gets a sign-in toast
		// instead.
		if (!TextUtils.isEmpty(userId)) {
			LiveApi.getLiveInstance().setVpLike(userId, String.valueOf(liveId), type, requestId, this);
		} else if (type == 1) {
			// guests may only send likes
			LiveApi.getLiveInstance().setVpLike("-1", String.valueOf(liveId), type, requestId, this);
		} else {
			Toast.makeText(getApplicationContext(), R.string.toast_not_sign_in, Toast.LENGTH_SHORT).show();
		}
	}

	private void setUserListVisibility(int visibility) {
		userListContainer.setVisibility(visibility);
	}

	/**
	 * The target view is hidden at once, and a fresh explosion field runs on it 800 ms later
	 * through the main-thread handler. That handler is created in initDanmaku, so this must not
	 * run before onCreate finishes.
	 */
	private void explodeView(final View view, final int color) {
		explosionField = new CmExplosionField(this);
		view.setVisibility(View.INVISIBLE);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				explosionField.explode(view, color);
			}
		}, 800);
	}

	private void sendComment(String content) {
		// Guests post under "-1". The reply under 2000 only shows a success or failure toast.
		if (!TextUtils.isEmpty(userId)) {
			LiveApi.getLiveInstance().setVpComment(userId, String.valueOf(liveId), content, 2000, this);
		} else {
			LiveApi.getLiveInstance().setVpComment("-1", String.valueOf(liveId), content, 2000, this);
		}
	}

	/**
	 * isLive is not read. The fields set below fully define each bullet.
	 */
	private void addDanmaku(boolean isLive, String content) {
		BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
		if (danmaku != null && danmakuView != null) {
			// Anything longer than 20 characters is cut to its first 20, whatever the source of
			// the text.
			danmaku.text = content.length()>20?content.substring(0, 20):content;
			danmaku.padding = 5;
			danmaku.priority = 0;
			danmaku.isLive = false;
			// The start time is spread over the next five seconds of the bullet timer so that a
			// whole page doesn't appear at once. For example, with the timer at 12000 and a random
			// value of 0.4, the bullet appears at 14000.
			danmaku.setTime(Math.round(5000 * Math.random()) + danmakuView.getCurrentTime());// 在5000ms内显示
			// The size scales with display density. A density of 3.0 gives 25 × 2.4 = 60, and 2.0
			// gives 35. A density of 0.6 or lower gives a size of zero or less.
			danmaku.textSize = 25 * (danmakuParser.getDisplayer().getDensity() - 0.6f);
			danmaku.textColor = Color.WHITE;
			danmaku.textShadowColor = Color.WHITE;
			danmaku.borderColor = 0;
			danmakuView.addDanmaku(danmaku);
		}
	}

	private void initDanmaku() {
		HashMap<Integer, Integer> maxLines = new HashMap<Integer, Integer>();
		// Scrolling bullets are limited to five lanes. Overlap is prevented for scrolling bullets
		// and allowed for top-fixed ones.
		maxLines.put(BaseDanmaku.TYPE_SCROLL_RL, 5);

		HashMap<Integer, Boolean> overlappingPrevented = new HashMap<Integer, Boolean>();
		overlappingPrevented.put(BaseDanmaku.TYPE_SCROLL_RL, true);
		overlappingPrevented.put(BaseDanmaku.TYPE_FIX_TOP, false);

		danmakuView = (DanmakuView) findViewById(R.id.sv_danmaku);
		danmakuContext = DanmakuContext.create();
		// Merging of duplicates is off, so identical comments each show. The scroll speed is
		// slowed to 0.8. The cache stuffer's proxy, imageCallback, is consulted before each bullet
		// is drawn.
		danmakuContext.setDanmakuStyle(0, new float[]{3.0f}).setDuplicateMergingEnabled(false).setScrollSpeedFactor(0.8f)
				.setScaleTextSize(1.0f).setCacheStuffer(new SpannedCacheStuffer(), imageCallback).setMaximumLines(maxLines)
				.preventOverlapping(overlappingPrevented);

		if (danmakuView != null) {
			// The parser supplies an empty list, so the view starts with no bullets and everything
			// shown comes later through addDanmaku.
			danmakuParser = new BaseDanmakuParser() {

				@Override
				protected Danmakus parse() {
					return new Danmakus();
				}
			};
			danmakuView.setCallback(new DrawHandler.Callback() {

				@Override
				public void drawingFinished() {
				}

				@Override
				public void danmakuShown(BaseDanmaku danmaku) {
				}

				@Override
				public void updateTimer(DanmakuTimer timer) {
				}

				@Override
				public void prepared() {
					// Drawing starts only once preparation has finished. Bullets added before that
					// point are handed to a view that is not yet running.
					danmakuView.start();
				}

			});
			danmakuView.prepare(danmakuParser, danmakuContext);
			danmakuView.showFPS(false);
			danmakuView.enableDanmakuDrawingCache(true);
		}

		sendDanmuButton = (CircleImageView) findViewById(R.id.iv_send_danmu);
		sendDanmuButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This only opens or closes the input row. Sending is handled by
				// sendCommentButton.
				if (commentContainer.getVisibility() == View.VISIBLE) {
					commentContainer.setVisibility(View.GONE);
				} else {
					commentContainer.setVisibility(View.VISIBLE);
				}
			}
		});

		danmuSwitchButton = (CircleImageView) findViewById(R.id.iv_danmu_switcher);
		danmuSwitchButton.setImageLevel(0);
		danmuSwitchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turning the layer off hides it and clears the selection, and comment replies
				// skip adding bullets while it is unselected. Turning it on only shows the view
				// again.
				if (!danmuSwitchButton.isSelected()) {
					danmuSwitchButton.setSelected(true);
					danmakuView.show();
					danmakuView.setVisibility(View.VISIBLE);
				} else {
					danmuSwitchButton.setSelected(false);
					danmakuView.show();
					danmakuView.setVisibility(View.GONE);
					hideDanmaku();
				}
			}
		});

		// The handler is bound to the main looper, so the delayed polls and explosions it runs can
		// touch views directly.
		handler = new Handler(getMainLooper());
	}

	private void initPlayer() {
		// The intent must carry a LiveBean2 under "data". Without it the next line fails.
		liveInfo = (LiveBean2) getIntent().getSerializableExtra("data");
		if (!TextUtils.isEmpty(liveInfo.getLiveUrl())) {
			videoPath = liveInfo.getLiveUrl();
		}
		Logger.log(TAG, "path == " + liveInfo.getLiveUrl());

		// When there is no stream address, a toast is shown and the screen closes after three
		// seconds. The early return means liveId, userId, the player and the like count are never
		// set up on this path.
		if (TextUtils.isEmpty(videoPath)) {
			Toast.makeText(getApplicationContext(), "当前直播已经关闭", Toast.LENGTH_LONG).show();
			getWindow().getDecorView().postDelayed(new Runnable() {

				@Override
				public void run() {
					exitLive();
				}
			}, 3000);
			return;
		}

		liveId = liveInfo.getLiveId();
		userId = getIntent().getStringExtra("userId");

		// Created only when absent. The second argument is passed to the library's constructor as
		// is.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer(this, true);
		}
		try {
			mediaPlayer.setDataSource(videoPath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Preparation is asynchronous. Playback and the switch to the player view happen in
		// onPrepared, and until then the loading cover stays up.
		mediaPlayer.prepareAsync();

		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer player) {
				Logger.log(TAG, "onPrepared");
				player.start();
				// Comment polling starts only here, one second after preparation, and only if the
				// bullet switch is not already on. Later polls are chained from the comment
				// callbacks.
				if (!danmuSwitchButton.isSelected()) {
					danmuSwitchButton.setSelected(true);
					danmakuView.show();
					danmakuView.setVisibility(View.VISIBLE);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							loadComments();
						}
					}, 1000);
				}

				// The loading cover can be lifted either here or by the buffering counter,
				// whichever happens first. Running showPlayer twice just repeats the same
				// visibility settings.
				showPlayer();
			}
		});

		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer player, int what, int extra) {
				Logger.log(TAG, "onError");
				return false;
			}
		});

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer player) {
				Logger.log(TAG, "onCompletion");
			}
		});

		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer player, int percent) {
				Logger.log(TAG, "onBufferingUpdate precent = " + percent);
				// For example, the first ten callbacks only raise the count to 10. From the
				// eleventh on, every callback calls showPlayer again.
				if (bufferingCount >= 10) {
					showPlayer();
				} else {
					bufferingCount++;
				}
			}
		});

		// The hardware volume keys control the media stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// The panoramic view wraps the player and takes zoom once. Its gyroscope state is copied
		// from the button, which starts unselected.
		playerView = new VideoPanoView(this, mediaPlayer, zoom);
		playerView.setSensorEnabled(gyroButton.isSelected());
		playerContainer.addView(playerView);

		// The screen stays on while the stream plays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The like count is fetched immediately with request id 4000. Then the loading cover is
		// shown until playback is ready.
		loadLikeCount();
		showLoading();
	}

	private void showPlayer() {
		jqrImage.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
		loadingTopImage1.setVisibility(View.GONE);
		loadingTopImage2.setVisibility(View.GONE);
		// A fully transparent background replaces the pale loading background, so the video
		// underneath shows through the container.
		loadingContainer.setBackgroundColor(Color.parseColor("#00000000"));

		playerContainer.setVisibility(View.VISIBLE);
		loadingTopImage1.clearAnimation();
		loadingTopImage2.clearAnimation();

		gyroButton.setVisibility(View.VISIBLE);
		rotationButton.setVisibility(View.GONE);

		likeLayout.setVisibility(View.VISIBLE);
		likeButton.setVisibility(View.VISIBLE);

		danmuSwitchButton.setVisibility(View.VISIBLE);
		sendDanmuButton.setVisibility(View.VISIBLE);
		presentButton.setVisibility(View.VISIBLE);
	}

	private void showLoading() {
		jqrImage.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.VISIBLE);
		loadingTopImage1.setVisibility(View.VISIBLE);
		loadingTopImage2.setVisibility(View.VISIBLE);
		// A mostly opaque white background covers the player while it prepares, and the two header
		// images animate until showPlayer clears them.
		loadingContainer.setBackgroundColor(Color.parseColor("#ccffffff"));

		playerContainer.setVisibility(View.GONE);
		Animation scale1 = AnimationUtils.loadAnimation(this, R.anim.anim_live_loading_top);
		Animation scale2 = AnimationUtils.loadAnimation(this, R.anim.anim_live_loading_top2);
		loadingTopImage1.startAnimation(scale1);
		loadingTopImage2.startAnimation(scale2);

		gyroButton.setVisibility(View.GONE);
		rotationButton.setVisibility(View.GONE);
		likeLayout.setVisibility(View.GONE);

		likeButton.setVisibility(View.GONE);
		danmuSwitchButton.setVisibility(View.GONE);
		sendDanmuButton.setVisibility(View.GONE);
		commentContainer.setVisibility(View.GONE);
	}

	private void exitLive() {
		if (danmakuView != null) {
			danmakuView.release();
			danmakuView = null;
		}
		finish();
		// The whole process is ended after finishing, not just this screen. onDestroy does the
		// same, and both release the bullet view and null it first so that a second release is
		// skipped.
		Process.killProcess(Process.myPid());
	}

	private void loadComments() {
		// The offset moves forward through the list as pages are consumed, and the page size stays
		// at 10. Replies arrive under 1000.
		LiveApi.getLiveInstance().getVpComment(String.valueOf(liveId), commentOffset, commentPageSize, 1000, this);
	}

	private void loadLikeCount() {
		// Uses request id 4000, whose reply formats large counts differently from the reply to a
		// like.
		LiveApi.getLiveInstance().getVpLike(String.valueOf(liveId), 0, 10, 4000, this);
	}

	private void hideDanmaku() {
		danmuSwitchButton.setSelected(false);
		danmakuView.hide();
		danmakuView.setVisibility(View.GONE);
	}

	@Override
	public void onBadReply(int errorKind, int requestId) {
		super.onBadReply(errorKind, requestId);
		switch (requestId) {
		case 1000: {
			// A comments reply that could not be used queues another fetch 2.5 s later.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					loadComments();
				}
			}, 2500);
		}
			break;
		}
	}

	@Override
	public void onSuccess(ApiResponse response, int requestId) {
		super.onSuccess(response, requestId);
		switch (requestId) {
		case 1000: {
			// When the reply is not successful, the offset stays where it is, but the next poll is
			// still scheduled below.
			if (response.isSuccess()) {
				JSONArray items = response.getArray();
				// Bullets are added only while the switch is on. The offset still moves forward
				// when it is off, so comments that arrive while hidden are skipped for good.
				if (items.length() > 0) {
					for (int i = 0; i < items.length(); i++) {
						JSONObject item = items.optJSONObject(i);
						String content = item.optString("comment");
						String commentUserId = String.valueOf(item.optLong("user_id"));
						if (danmuSwitchButton.isSelected()) {
							addDanmaku(commentUserId.equals(userId), content);
						}
					}
					// For example, starting at 0, a page of 10 moves the offset to 10, a page of 4
					// moves it to 14, and an empty page resets it to 0.
					commentOffset += items.length();
				} else {
					commentOffset = 0;
				}
			}

			// Each reply schedules the next poll three seconds later. Bad replies and errors retry
			// after 2.5 seconds, so polling continues until the process ends.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					loadComments();
				}
			}, 3000);
		}
			break;
		case 2000: {
			if (response.isSuccess()) {
				Toast.makeText(getApplicationContext(), "弹幕发送成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "弹幕发送失败", Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case 3000: {
			if (response.isSuccess()) {
				int count = response.getCount();
				if (count > 0) {
					// After a like, the raw count is shown as it is. Only the 4000 reply caps
					// large values.
					likeCountText.setVisibility(View.VISIBLE);
					likeCountText.setText(String.valueOf(count));
				} else {
					likeCountText.setVisibility(View.GONE);
				}
			} else {
				// A failed like triggers a fresh count request under 4000 right away, with no
				// delay.
				loadLikeCount();
			}
		}
			break;
		case 4000: {
			if (response.isSuccess()) {
				int count = response.getCount();
				if (count > 0) {
					likeCountText.setVisibility(View.VISIBLE);
					// Counts above 9999 are replaced with a fixed short label. For example, 12000
					// shows the label, and 9999 shows as "9999".
					if (count > 9999) {
						likeCountText.setText("1万+");
					} else {
						likeCountText.setText(String.valueOf(count));
					}
				} else {
					likeCountText.setVisibility(View.GONE);
				}
			}

		}
			break;
		case 5000: {
			if (response.isSuccess()) {
				explodeView(rewardFdAnim, getResources().getColor(R.color.color_fd));
			} else {
				// Only the server code 302 is reported to the user, with a not-enough-reward
				// toast. Other failures are silent.
				if (response.getCode() == 302) {
					Toast.makeText(getApplicationContext(), R.string.toast_no_enough_reward, Toast.LENGTH_SHORT).show();
				}
			}
		}
			break;
		case 6000: {
			if (response.isSuccess()) {
				explodeView(rewardFjAnim, getResources().getColor(R.color.color_fj));
			} else {
				if (response.getCode() == 302) {
					Toast.makeText(getApplicationContext(), R.string.toast_no_enough_reward, Toast.LENGTH_SHORT).show();
				}
			}
		}
			break;
		case 7000: {
			if (response.isSuccess()) {
				explodeView(rewardHjAnim, getResources().getColor(R.color.color_hj));
			} else {
				if (response.getCode() == 302) {
					Toast.makeText(getApplicationContext(), R.string.toast_no_enough_reward, Toast.LENGTH_SHORT).show();
				}
			}
		}
			break;
		}
	}

	@Override
	public void onError(Throwable error, boolean isOnCallback, int requestId) {
		super.onError(error, isOnCallback, requestId);
		switch (requestId) {
		case 1000: {
			// A failed comment fetch is retried after 2.5 seconds at the same offset.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					loadComments();
				}
			}, 2500);
		}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The back key first closes an open comment input row. Only a second press leaves the
		// stream.
		if (commentContainer.getVisibility() == View.VISIBLE) {
			commentContainer.setVisibility(View.GONE);
		} else {
			exitLive();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (danmakuView != null && danmakuView.isPrepared()) {
			danmakuView.pause();
		}
		// pausedPlayer is set only if the stream was actually playing, so onResume does not start
		// a stream the user never had running.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			pausedPlayer = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (danmakuView != null) {
			if (danmakuView.isPrepared() && danmakuView.isPaused()) {
				danmakuView.resume();
			}
		}
		// The flag is cleared before restarting so that each pause leads to at most one restart.
		if (pausedPlayer) {
			pausedPlayer = false;
			mediaPlayer.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null checks matter because exitLive may already have released the bullet view and
		// set it to null.
		if (danmakuView != null) {
			// dont forget release!
			danmakuView.release();
			danmakuView = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Ending the process here means any delayed polls still queued on the handler never run.
		Process.killProcess(Process.myPid());
	}

	private BaseCacheStuffer.Proxy imageCallback = new BaseCacheStuffer.Proxy() {
		private Drawable drawable;

		@Override
		public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
			// Only bullets whose text is already Spanned get this treatment. Bullets from
			// addDanmaku carry a plain String and are drawn unchanged.
			if (danmaku.text instanceof Spanned) {
				new Thread() {
					@Override
					public void run() {
						InputStream inputStream = null;
						// The first download is stored in the drawable field, and later bullets
						// reuse it. If two threads start before that, each one downloads on its
						// own.
						Drawable loaded = drawable;
						if (loaded == null) {
							try {
								inputStream = new URL("http://www.bilibili.com/favicon.ico").openConnection()
										.getInputStream();
								loaded = BitmapDrawable.createFromStream(inputStream, "bitmap");
								drawable = loaded;
							} catch (MalformedURLException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								IOUtils.closeQuietly(inputStream);
							}
						}
						if (loaded != null) {
							// The image is given fixed 100 × 100 bounds before it is put into a
							// span.
							loaded.setBounds(0, 0, 100, 100);
							// The bullet's text is replaced from this worker thread, and
							// invalidation asks the view to measure and draw it again with the new
							// text.
							danmaku.text = buildMixedText(loaded);
							if (danmakuView != null) {
								danmakuView.invalidateDanmaku(danmaku, false);
							}
						}
					}
				}.start();
			}
		}

		@Override
		public void releaseResource(BaseDanmaku danmaku) {
		}
	};

	private SpannableStringBuilder buildMixedText(Drawable drawable) {
		// 0 to 5 is "bitmap" so set image span at 0
		String txt = "bitmap";
		SpannableStringBuilder mixedTxt = new SpannableStringBuilder(txt);
		// The image span covers all six placeholder characters. The text appended after it stays
		// plain, and the background span then covers the whole string.
		mixedTxt.setSpan(new ImageSpan(drawable), 0, txt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mixedTxt.append("图文混排");
		// set background color
		mixedTxt.setSpan(new BackgroundColorSpan(Color.parseColor("#8A2233B1")), 0, mixedTxt.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return mixedTxt;
	}
}
