/*
 * Builds a GL view whose renderer draws the video on a sphere and turns the camera from one-finger
 * scrolls, two-finger pinches and the gyroscope. The constructor checks the player's data source
 * and swaps the player for null on a mismatch, then creates the renderer and wires the touch and
 * sensor listeners. Scroll and sensor handlers write the renderer's yaw and pitch, the pinch
 * handler writes its zoom, and each then requests a redraw. The gyroscope listener registered in
 * the constructor stays active until release is called.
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

import io.vov.vitamio.MediaPlayer;

import java.io.FileInputStream;
import java.security.MessageDigest;

// A view that renders panoramic video with OpenGL.
// It provides gyroscope and scroll/pinch touch functionality to look around the
// video sphere.
final class VideoPanoView extends GLSurfaceView implements SensorEventListener, GestureDetector.OnGestureListener, View.OnTouchListener {

	private final static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7','8', '9', 'A', 'B', 'C', 'D', 'E', 'F' }; 
	/**
	 * 0.5625; with the divide by 10 in onScroll, a 100-pixel scroll turns the view by 5.625
	 * degrees.
	 */
	private final float scrollScale = (float) (9 / 16.0);

	private GestureDetector gestureDetector = new GestureDetector(this);

	VideoRenderer renderer;
	private SensorManager sensorManager = null;
	private final float sensorScaleX = -4f;
	private final float sensorScaleY = 2f;
	private boolean sensorEnabled = true;
	/**
	 * Finger distance at the last two-pointer event, 0 until the first one.
	 */
	private float lastPinchDistance  = 0.0f;


	public VideoPanoView(Context context, MediaPlayer player, float zoom) {
		super(context);

		String sourcePath = player.getDataSource();
		// A null source skips both checks. In either branch an exception is printed and leaves the
		// player as passed in; a mismatch sets it to null, and the renderer then never hands its
		// surface to a player.
		if(null != sourcePath) {
		if (sourcePath.startsWith("rtsp://")) {
		    try {  
		        MessageDigest md5 = MessageDigest.getInstance("MD5");  
		        byte[] digest = md5.digest(sourcePath.getBytes());
		        String hexStr = toHex(digest);
		        
		        // toHex yields upper-case digits, so the lower-casing is needed to compare with
		        // the lower-case literal.
		        if(!"25b6b20126a66f4121fe4ea69afdc978".equals(hexStr.toLowerCase())) {
		        	player = null;
		        }
		        
	        } catch (Exception e) {
	            e.printStackTrace();  
	        }
		} else {
		   FileInputStream inputFile = null;
		   try {  
			   inputFile = new FileInputStream(sourcePath);
			   // On a freshly opened file stream available() is the bytes left, so skipping one
			   // fewer leaves read() at the final byte.
			   inputFile.skip(inputFile.available() - 1);
			   //截取文件结束的1个字节做校验
		       int value = inputFile.read();
		       if(value != 0x85) {
		    	   player = null;
		       }
	        } catch (Exception e) {
	            e.printStackTrace();  
	        } finally {
	            if (inputFile != null) {
	                try {
	                    inputFile.close();
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	        }
		}
		}

        // Must precede setRenderer, which starts the GL thread with an OpenGL ES 2.0 context.
        setEGLContextClientVersion(2);
        renderer  = new VideoRenderer(player, zoom);

        setRenderer(renderer);		
        // Rebinds the detector to the view's context, replacing the one from the field
        // initializer.
        gestureDetector = new GestureDetector(getContext(), this);
        setOnTouchListener(this);
        this.setLongClickable(true);     
        gestureDetector.setIsLongpressEnabled(true);
        
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        sensorManager.registerListener(this, gyroscopeSensor, SensorManager.SENSOR_DELAY_UI);
	}

    /**
     * Two upper-case hex digits per byte, high nibble first: 0x3A becomes 3A.
     */
    private static String toHex(byte[] bytes) {



        StringBuilder ret = new StringBuilder(bytes.length * 2);



        for (int i = 0; i < bytes.length; i++) {



            ret.append(hexDigits[(bytes[i] & 0xf0) >>> 4]);



            ret.append(hexDigits[bytes[i] & 0x0f]);



        }



        return ret.toString();



    }        
	
	/**
	 * A second call finds sensorManager null and does nothing.
	 */
	public final void release() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
	}

	public final void setSensorEnabled(boolean enabled) {
		sensorEnabled = enabled;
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
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		renderer.yaw -= (distanceX * scrollScale / 10);
        // A step is blocked only when pitch is already at ±80 and would move further out; the
        // check comes before the step, so pitch can end slightly past 80.
        if (renderer.pitch >= 80.0f && distanceY < 0.0f) {
        	renderer.pitch = renderer.pitch;
        } else if (renderer.pitch <= -80.0f && distanceY  > 0.0f) {
        	renderer.pitch = renderer.pitch;
        } else {
        	renderer.pitch -= (distanceY * scrollScale / 10);
        }
		requestRender();
		
		return false;
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		if (sensorEnabled) {
			// No time factor is applied: each event adds 4 × values[0] to yaw and subtracts 2 ×
			// values[1] from pitch, so a reading of 0.5 turns yaw by 2 degrees per event.
			this.renderer.yaw -= (sensorScaleX * event.values[0]);
            if (renderer.pitch >= 80.0f && event.values[1] < 0.0f) {
            	renderer.pitch = renderer.pitch;
            } else if (renderer.pitch <= -80.0f && event.values[1]  > 0.0f) {
            	renderer.pitch = renderer.pitch;
            } else {
            	renderer.pitch -= (sensorScaleY * event.values[1]);
            }
            requestRender();
		}
	}

	@Override
	public final void onShowPress(MotionEvent e) {
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		// Returning false lets the view's own onTouchEvent run as well, which is where pinches are
		// handled.
		gestureDetector.onTouchEvent(event);
		return false;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		  float pinchDistance = 0.0f;
		  int pointerCount = event.getPointerCount();
		  if (pointerCount == 2) {
		      //两根触摸点的距离
			  int dx = Math.abs((int)event.getX(0)-(int)event.getX(1));
		      int dy = Math.abs((int)event.getY(0)-(int)event.getY(1));
		      
			  pinchDistance = (float)Math.sqrt(dx*dx+dy*dy);
			  // Only an exact ACTION_MOVE zooms; other two-pointer actions, such as the second
			  // finger landing, only store the distance.
			  switch(event.getAction()) {
			  case MotionEvent.ACTION_DOWN:
				  break;
			  case MotionEvent.ACTION_UP:
				  break;
			  case MotionEvent.ACTION_MOVE:
				  // Each move changes zoom by a fixed 0.05 whatever the delta: spreading fingers
				  // lowers zoom, narrowing the renderer's field of view, until zoom reaches 0;
				  // pinching raises it up to about 3.4.
				  float pinchDelta = pinchDistance - lastPinchDistance;

				  if ( pinchDelta > 0) {
					  if(renderer.zoom <= 0) {
						  renderer.zoom = renderer.zoom;
					  }else {
						  renderer.zoom -= 0.05;
						  System.out.println("放大率" + renderer.zoom);
					  }
			      }
				  if( pinchDelta < 0) {
					  if(renderer.zoom >= 3.4) {
						  renderer.zoom = renderer.zoom; 
					  }else {
						  renderer.zoom += 0.05;
						  System.out.println("缩小率" + renderer.zoom);
					  }    
				  }
		
				  requestRender();
				  System.out.println("nCnt==2");
				  break;
			  }
			  // Stored on every two-pointer event, so the next move compares with the fingers' last
			  // distance.
			  lastPinchDistance = pinchDistance;
		  }
		return super.onTouchEvent(event);
	}
}
