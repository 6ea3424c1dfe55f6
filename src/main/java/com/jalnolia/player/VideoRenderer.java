/*
 * Draws the current video frame, held in an external OES texture, onto the sphere mesh on the
 * GLSurfaceView's GL thread. onSurfaceCreated builds the shader program, looks up attributes and
 * uniforms, creates the texture with a SurfaceTexture and Surface, and gives the Surface to the
 * player. Each new frame is signalled through onFrameAvailable, and onDrawFrame latches it under
 * the object's lock. It then rebuilds projection and view from zoom, rotates by pitch and yaw, and
 * draws every sphere vertex. VideoPanoView's handlers write the volatile yaw, pitch and zoom while
 * the GL thread reads them.
 */
package com.jalnolia.player;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import io.vov.vitamio.MediaPlayer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// Renders the video frames of a SurfaceTexture tied to the media player
// onto the inside of a sphere and applies the camera rotation and zoom.
final class VideoRenderer implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {
	private static String TAG = "VideoRender";
	private static int EXTERNAL_TEXTURE_TARGET = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;

	// Vertex shader code.
	private final String vertexShaderSource =
			"uniform mat4 uMVPMatrix;\n"+
					"uniform mat4 uSTMatrix;\n"+
					"attribute vec4 aPosition;\n" +
					"attribute vec4 aTextureCoord;\n" +
					"varying vec2 vTextureCoord;\n" +
					"void main() {\n" +
					"  gl_Position = uMVPMatrix * aPosition;\n" +
					"  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
					"}\n";

	// Fragment shader code that samples the external video texture.
	private final String fragmentShaderSource =
			"#extension GL_OES_EGL_image_external : require\n" +
					"precision mediump float;\n" +
					"varying vec2 vTextureCoord;\n" +
					"uniform samplerExternalOES sTexture;\n" +
					"void main() {\n" +
					"  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
					"}\n";

	private int programHandle;
	private int positionHandle;
	private int textureCoordHandle;
	private int mvpHandle;
	private int stMatrixHandle;

	// rotation
	public volatile float yaw = -90.0f; // degrees
	public volatile float pitch = 0.0f; // degrees
	private float[] mvpMatrix = new float[16];
	private float[] modelMatrix = new float[16];
	private float[] viewMatrix = new float[16];
	private float[] projectionMatrix = new float[16];
	private float[] stMatrix = new float[16];
	private float aspect;
	private SurfaceTexture surfaceTexture = null;
	private boolean frameAvailable = false;
	private Surface surface = null;
	private MediaPlayer player; 

	/**
	 * The sphere is built when the renderer is constructed, so vertexCount is 15552 before the GL
	 * thread starts.
	 */
	private SphereMesh2 sphere = new SphereMesh2();
	private int vertexCount= sphere.buildSphere() ;
	private int textureId;
	/**
	 * Replaced by the constructor's argument; fov = 45 + 15 × zoom, so 0 gives 45 degrees and 1
	 * gives 60.
	 */
	public volatile float zoom = 0.015f;
	int frameCounter = 0;
	private float fov = 0.0f;

	public VideoRenderer(MediaPlayer player, float zoom) {
		this.player = player;
		this.zoom = zoom;
		Matrix.setIdentityM(stMatrix, 0);
	}


	@Override public final void onDrawFrame(GL10 gl) {
		// updateTexImage needs the GL context, so the flag set by onFrameAvailable is read and
		// cleared here under the same lock, and the transform is refreshed for the frame just
		// latched.
		synchronized (this) {
			if (frameAvailable) {
				surfaceTexture.updateTexImage();
				surfaceTexture.getTransformMatrix(stMatrix);
				frameAvailable = false;
			}
		}

		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		// With the default counter-clockwise front face, only triangles that appear clockwise on
		// screen are drawn.
		GLES20.glCullFace(GLES20.GL_FRONT);

		// Prepare the rendering program.
		GLES20.glUseProgram(programHandle);
		checkGlError("glUseProgram");
		// Link the texture.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(EXTERNAL_TEXTURE_TARGET, textureId);
		// Link geometry.
		sphere.vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(positionHandle, 3,
				GLES20.GL_FLOAT, false, 12, sphere.vertexBuffer);
		checkGlError("glVertexAttribPointer maPosition");
		GLES20.glEnableVertexAttribArray(positionHandle);
		checkGlError("glEnableVertexAttribArray maPositionHandle");
		sphere.textureBuffer.position(0);
		GLES20.glVertexAttribPointer(textureCoordHandle, 2,
				GLES20.GL_FLOAT, false, 8, sphere.textureBuffer);
		checkGlError("glVertexAttribPointer maTextureHandle");
		GLES20.glEnableVertexAttribArray(textureCoordHandle);
		checkGlError("glEnableVertexAttribArray maTextureHandle");

		Matrix.setIdentityM(modelMatrix, 0);
		// zoom 1 gives fov 60, used as is with the eye at z = 0.015 / 10 = 0.0015; zoom 3 gives
		// fov 90, capped to 80 for the projection, with the extra 10 degrees moving the eye back
		// to z = 1.0.
		fov = 45.0f + 15.0f * zoom;
		Matrix.perspectiveM(projectionMatrix, 0, (float)(Math.min(80.0,fov)), aspect, 0.001f, 1000f);
		Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, (float) Math.max(0.015, fov - 80.0) / 10.0f,
		                  0.f, 0.f, 0.0f, 0.0f, -1.0f, 0.0f);


		// Gives projection × view × model × Rx(pitch) × Ry(yaw), since rotateM multiplies on the
		// right, so yaw is applied to the vertices first.
		Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0);
		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix, 0);
		Matrix.rotateM(mvpMatrix, 0, pitch, 1.0f, 0.0f, 0.0f);
		Matrix.rotateM(mvpMatrix, 0, yaw, 0.0f, 1.0f, 0.0f);

		GLES20.glUniformMatrix4fv(mvpHandle, 1, false, mvpMatrix, 0);
		GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
		checkGlError("glDrawArrays");
		GLES20.glFinish();
	}

	/**
	 * Only records that a frame waits; the lock pairs this with the read in onDrawFrame.
	 */
	@Override public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
		synchronized (this) {
			frameAvailable = true;
		}
	}

	@Override public final void onSurfaceChanged(GL10 unused, int width, int height) {
		GLES20.glViewport(0, 0, width, height);	
		// onDrawFrame rebuilds projectionMatrix each frame from the aspect stored here, e.g. 1920
		// × 1080 gives 1.78.
		aspect = ((float)width)/((float)height);
		Matrix.perspectiveM(projectionMatrix, 0, 45.0f, aspect + zoom, 0.001f, 1000f);
	}

	@Override public final void onSurfaceCreated(GL10 unused, EGLConfig config) {
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		// Setup our scene camera at the origin, facing towards negative z.
		Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, -5.0f, 0.0f, -1.0f, 0.0f);

		int vertexShaderHandle = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
		int program;
		if (vertexShaderHandle == 0) {
			program = 0;
		} else {
			int fragmentShaderHandle = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
			if (fragmentShaderHandle == 0) {
				program = 0;
			} else {
				// Create a program object and store the handle to it.
				program = GLES20.glCreateProgram();
				if (program != 0) {
					// Attach the shaders and link.
					GLES20.glAttachShader(program, vertexShaderHandle);
					checkGlError("glAttachShader");
					GLES20.glAttachShader(program, fragmentShaderHandle);
					checkGlError("glAttachShader");
					GLES20.glLinkProgram(program);
					final int[] linkStatus = new int[1];
					GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
					if (linkStatus[0] != GLES20.GL_TRUE)  {
						Log.e(TAG, "Could not link program: ");
						Log.e(TAG, GLES20.glGetProgramInfoLog(program));
						GLES20.glDeleteProgram(program);
						program = 0;
					}
				}
			}
		}
		programHandle = program;
		// Any failing compile or link step leaves 0, so the method returns before any texture or
		// surface exists and the player gets none.
		if (programHandle == 0) {
			return;
		}

		positionHandle = GLES20.glGetAttribLocation(programHandle, "aPosition");
		checkGlError("glGetAttribLocation aPosition");
		// A -1 location means the linked program lacks that name; the throw ends onSurfaceCreated
		// on the GL thread.
		if (positionHandle == -1) {
			throw new RuntimeException("Could not get attrib location for aPosition");
		}
		textureCoordHandle = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");
		checkGlError("glGetAttribLocation aTextureCoord");
		if (textureCoordHandle == -1) {
			throw new RuntimeException("Could not get attrib location for aTextureCoord");
		}
		mvpHandle = GLES20.glGetUniformLocation(programHandle, "uMVPMatrix");
		checkGlError("glGetUniformLocation uMVPMatrix");

		if (mvpHandle == -1) {
			throw new RuntimeException("Could not get attrib location for uMVPMatrix");
		}

		stMatrixHandle = GLES20.glGetUniformLocation(programHandle, "uSTMatrix");
		checkGlError("glGetUniformLocation uSTMatrix");

		if (stMatrixHandle == -1) {
			throw new RuntimeException("Could not get attrib location for uSTMatrix");
		}

		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		textureId = textures[0];
		GLES20.glBindTexture(EXTERNAL_TEXTURE_TARGET, textureId);
		checkGlError("glBindTexture mTextureID");


		GLES20.glTexParameterf(EXTERNAL_TEXTURE_TARGET, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);
		GLES20.glTexParameterf(EXTERNAL_TEXTURE_TARGET, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);

		// A surface from an earlier GL context is let go once the player has the new one.
		SurfaceTexture oldSurfaceTexture = surfaceTexture;
		Surface oldSurface = surface;
		surfaceTexture = new SurfaceTexture(textureId);
		surfaceTexture.setOnFrameAvailableListener(this);
		surface = new Surface(surfaceTexture);
		// A null player, as VideoPanoView leaves after a failed source check, gets no surface.
		if (player != null) {
			player.setSurface(surface);
			player.setScreenOnWhilePlaying(true);
		}
		if (oldSurface != null) {
			oldSurface.release();
			oldSurfaceTexture.release();
		}
		synchronized (this) { frameAvailable = false; }
	}

	/**
	 * Returns the shader handle, or 0 if creation or compilation fails; a failed shader is logged
	 * and deleted first.
	 */
	private static int compileShader(int type, String source) {
		int shaderHandle = GLES20.glCreateShader(type);
		if (shaderHandle != 0) {
			GLES20.glShaderSource(shaderHandle, source);
			GLES20.glCompileShader(shaderHandle);
			final int[] compileStatus = new int[1];
			GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
			if (compileStatus[0] == 0) {
				Log.e(TAG, "Could not compile shader " + type + ":");
				Log.e(TAG, GLES20.glGetShaderInfoLog(shaderHandle));
				GLES20.glDeleteShader(shaderHandle);
				shaderHandle = 0;
			}
		}
		return shaderHandle;
	}

	// Checks if a GL error happened. Logs it and throws if so.
	private static void checkGlError(String op) {
		// glGetError returns one error flag per call; any value other than GL_NO_ERROR is logged
		// with op and then thrown.
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR) {
			Log.e(TAG, op + ": glError " + error);
			throw new RuntimeException(op + ": glError " + error);
		}
	}
}
