/*
 * GLSurfaceView that shows a PanoRenderer scene and turns touch and gyroscope input into viewing
 * angles. Drags go through the OnTouchListener to a GestureDetector whose onScroll adds to the
 * renderer's yaw and pitch; two-finger moves in onTouchEvent change the renderer's fieldOfView.
 * The gyroscope listener is registered in the constructor and stays registered until stopSensors;
 * gyroEnabled only decides whether readings are applied. Every change calls requestRender because
 * the view only draws on request.
 */
package com.jalnolia.player;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class PanoView extends GLSurfaceView implements SensorEventListener, GestureDetector.OnGestureListener, View.OnTouchListener {
	/**
	 * Set to null by stopSensors so that repeated calls do nothing.
	 */
	private SensorManager sensorManager = null; // 传感器管理器

	// 负责渲染视景的Renderer
	private final PanoRenderer renderer;

	// 观察视角调整比率
	private final float touchScale = 0.5625f;
	/**
	 * Gyroscope readings are multiplied by these: x-axis rate drives yaw with -4, y-axis rate
	 * drives pitch with 2.
	 */
	private final float gyroScaleX = -4.0f;
	private final float gyroScaleY = 2f;

	// 手势检测器
	private GestureDetector gestureDetector = new GestureDetector(this);

	// 用于保存是否启用陀螺仪的标志
	private boolean gyroEnabled = true; // 当手机使用陀螺仪来观察的时候为true

	// 上一次双指之间的距离
	private float lastPinchDistance = 0;

	public PanoView(final Context context, String imagePath, float fieldOfView) {
		super(context);
		// 指明将使用OpenGL 2.0 设备
		setEGLContextClientVersion(2);
		// 创建和注册PanoRenderer负责渲染视景
		renderer = new PanoRenderer(imagePath, fieldOfView);
		// setRenderer must come after setEGLContextClientVersion and before setRenderMode, or
		// GLSurfaceView throws.
		setRenderer(renderer);
		// 设置渲染模式为RENDERMODE_WHEN_DIRTY,表示当创建视景或调用
		// requestRender()函数时才进行渲染
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		// Replaces the detector made in the field initializer with one bound to this view's
		// context and listener.
		gestureDetector = new GestureDetector(this.getContext(), this);
		// Android calls this listener before onTouchEvent; it returns false so onTouchEvent still
		// handles the pinch.
		this.setOnTouchListener(this);
		setLongClickable(true);
		gestureDetector.setIsLongpressEnabled(true);

		// 获得传感器管理器的对象
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		// 获得陀螺仪对象
		final Sensor sensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		// 为陀螺仪注册监听器
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
	}

	// 停止并释放陀螺仪
	public final void stopSensors() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			// unregisterListener removes this listener from every sensor it was registered for.
			sensorManager = null;
		}
	}

	// 设置是否利用陀螺仪
	public final void setGyroEnabled(boolean enabled) {
		// Only read in onSensorChanged; the sensor keeps delivering events while this is false.
		gyroEnabled = enabled;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		// distanceX is the finger movement since the last scroll event in pixels; a 100-pixel drag
		// adds 0.5625 * 100 / 10 = 5.625 degrees of yaw.
		renderer.yaw += touchScale * distanceX / 10;
		// 俯仰角限制在-80度到80度之间
		if (renderer.pitch >= 80 && distanceY > 0) {
			// Pitch only stops growing once it has already reached 80 (or -80 below), so a single
			// step can carry it past the limit, e.g. 79 + 5.6 = 84.6.
			renderer.pitch = renderer.pitch;
		} else if (renderer.pitch <= -80 && distanceY < 0) {
			renderer.pitch = renderer.pitch;
		} else {
			renderer.pitch += touchScale * distanceY / 10;
		}
		requestRender();
		return false;
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		// 当陀螺仪数据发生变化时，根据陀螺仪的数据和启用使用标志进行视点调整
		if (gyroEnabled) {
			// Each event adds a fixed multiple of the reported rate, so the turn per second
			// depends on how often events arrive at SENSOR_DELAY_UI.
			renderer.yaw += gyroScaleX * event.values[0];
			// Same one-sided ±80 pitch limit as in onScroll, using the y-axis rate's sign.
			if (renderer.pitch >= 80 && event.values[1] > 0) {
				renderer.pitch = renderer.pitch;
			} else if (renderer.pitch <= -80 && event.values[1] < 0) {
				renderer.pitch = renderer.pitch;
			} else {
				renderer.pitch += gyroScaleY * event.values[1];
			}
			requestRender();
		}
	}

	@Override
	public final void onShowPress(MotionEvent e) {
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return false;
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		float distance = 0;
		int pointerCount = event.getPointerCount();
		// Only exactly two pointers count as a pinch; other counts leave lastPinchDistance
		// unchanged.
		if (pointerCount == 2) {
			int px = Math.abs((int) event.getX(0) - (int) event.getX(1));
			int py = Math.abs((int) event.getY(0) - (int) event.getY(1));

			// 双指之间的距离，变大时放大，变小时缩小
			distance = (float) Math.sqrt(px * px + py * py);
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Any growth in finger distance lowers fieldOfView by 0.05 per move event
				// regardless of how far the fingers moved; the step is skipped once fieldOfView is
				// at or below 0.
				if (distance - lastPinchDistance > 0) {
					if(renderer.fieldOfView <= 0.000000){
						renderer.fieldOfView = renderer.fieldOfView;
					}else{
					renderer.fieldOfView -= 0.05;
					System.out.println("放大率" + renderer.fieldOfView);
					}
				}
				if (distance - lastPinchDistance < 0) {
					// Shrinking distance raises fieldOfView by 0.05, skipped once it reaches 3.4,
					// so it can end at about 3.45.
					if(renderer.fieldOfView >= 3.4){
						renderer.fieldOfView = renderer.fieldOfView;
					}else{
					renderer.fieldOfView += 0.05;
					System.out.println("缩小率" + renderer.fieldOfView);
					}
				}

				requestRender();
				System.out.println("nCnt==2");
				break;
			default:
				break;
			}

			// Non-move two-finger events, such as the second finger landing, store the distance
			// too, so the next move compares with where the fingers are.
			lastPinchDistance = distance;
		}
		// Passing the event on keeps GLSurfaceView's default handling, including long-click
		// handling enabled in the constructor.
		return super.onTouchEvent(event);
	}
}
