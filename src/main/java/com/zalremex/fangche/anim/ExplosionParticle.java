/*
 * Animates one expanding, fading stroked ring over 1024 ms and draws it onto the host view's
 * canvas when asked. The host calls draw from its onDraw. While the animator is started, each draw
 * invalidates the host, which keeps frames coming until the animation ends.
 */
package com.zalremex.fangche.anim;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class ExplosionParticle extends ValueAnimator {

	private float centerX;
	private float centerY;

	private int alpha;
	private int color;
	private Paint paint = new Paint();

	private View view;
	private float radius;
	private float maxRadius;

	public ExplosionParticle(View view, int color, float maxRadius) {
		this.color = color;
		this.view = view;
		this.centerX = this.view.getWidth() / 2f;
		this.centerY = this.view.getHeight() / 2f;
		this.maxRadius = maxRadius;

		setFloatValues(0f, 1f);
		setDuration(1024);
	}

	protected void applyFraction(float fraction) {
		this.radius = maxRadius * fraction;
		// At fraction 0.75 the radius is three quarters of maxRadius and alpha is 64.
		this.alpha = (int) (256.0 - fraction * 256.0);
	}

	public void draw(Canvas canvas) {
		if (!isStarted()) {
			return;
		}
		float fraction = (Float) getAnimatedValue();
		// The ring appears only in the last 40% of the run, where alpha is at most 102.
		if (fraction > 0.6) {
			drawFrame(canvas, paint, fraction);
		}
		view.invalidate();
	}

	protected void drawParticle(Canvas c, Paint p) {
		p.setColor(color);
		p.setAlpha(alpha);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(4f);
		c.drawCircle(centerX, centerY, radius, p);
	}

	public void drawFrame(Canvas c, Paint p, float fraction) {
		applyFraction(fraction);
		drawParticle(c, p);
	}

	@Override
	public void start() {
		super.start();
		// Invalidating here triggers the first onDraw, which starts the draw loop.
		view.invalidate();
	}
}
