/*
 * Plays a two-stage effect on a target view: a fading ring drawn on a full-screen overlay, then
 * the target popping back and shaking. The overlay adds itself to the hosting activity's content
 * root when it is constructed, so its Context must be an Activity. Each explode call starts one
 * ExplosionParticle and keeps it in the particles list that onDraw paints. The particle's start
 * and end are hooked to the target view's own animations, and when it ends the particle leaves the
 * list and animateOut runs.
 */
package com.zalremex.fangche.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Random;

/**
 * 图片缩放
 */
public class CmExplosionField extends View {

	/**
	 * Particles currently running; onDraw paints each one, and explode's end listener removes it.
	 */
	private ArrayList<ExplosionParticle> particles;

	public CmExplosionField(Context context) {
		super(context);
		init();
	}

	public CmExplosionField(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		particles = new ArrayList<ExplosionParticle>();
		// Throws ClassCastException if the view was built from a non-Activity context.
		attachToActivity((Activity) getContext());
	}

	private void attachToActivity(Activity activity) {
		ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
		// Match-parent on the content root makes the overlay cover the whole content area, drawn
		// above views added earlier.
		rootView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Grows the view to twice its size at full opacity in 150 ms. For another 150 ms it then moves
	 * it each frame by a random offset of up to 2.5% of its size either way, e.g. ±5 px for a 200
	 * px wide view. It hides the view 2.5 s after the shake ends.
	 */
	private void animateOut(final View view) {
		view.animate().alpha(1f).scaleX(2f).scaleY(2f).setDuration(150)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						ValueAnimator va = ValueAnimator.ofFloat(0, 1).setDuration(150);
						va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							private Random random = new Random();

							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								view.setTranslationX((random.nextFloat() - 0.5f) * view.getWidth() * 0.05f);
								view.setTranslationY((random.nextFloat() - 0.5f) * view.getHeight() * 0.05f);
							}
						});
						va.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								view.postDelayed(new Runnable() {
									@Override
									public void run() {
										view.setVisibility(View.INVISIBLE);
									}
								}, 2500);
							}
						});
						va.start();
					}
				}).start();
	}

	public void explode(final View view, int color) {
		Rect rect = new Rect();
		view.getGlobalVisibleRect(rect);
		int parentTop = ((ViewGroup) this.getParent()).getTop();
		Rect statusBar = new Rect();
		((Activity) this.getContext()).getWindow().
				getDecorView().getWindowVisibleDisplayFrame(statusBar);
		// Screen-space bounds are shifted up by the parent's top and the status bar height, which
		// brings them into this overlay's coordinates.
		rect.offset(0, -parentTop - statusBar.top);
		// Returns without animating when the view has no visible area.
		if (rect.width() == 0 || rect.height() == 0) {
			return;
		}

		// The particle is given this overlay, so the ring is centred on the overlay's middle; its
		// final radius is the target's shorter side.
		float maxRadius = Math.min(view.getWidth(), view.getHeight());
		final ExplosionParticle particle = new ExplosionParticle(this, color, maxRadius);
		this.particles.add(particle);
		particle.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// The finished animator is the particle itself, so this removes it from the list.
				particles.remove(animation);
				view.setVisibility(View.VISIBLE);
				animateOut(view);
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// Clearing the listener is needed because view.animate() reuses one animator per
				// view; a listener left by an earlier animateOut would otherwise fire again when
				// this shrink ends.
				view.animate().setListener(null).setDuration(150).scaleX(0).scaleY(0).alpha(0).start();
			}
		});
		particle.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (ExplosionParticle particle : particles) {
			particle.draw(canvas);
		}
	}
}
