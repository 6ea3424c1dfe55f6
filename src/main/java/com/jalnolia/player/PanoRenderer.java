/*
 * Renders a textured sphere seen from its centre so an equirectangular image wraps around the
 * viewer. The constructor checks the image file's last byte and drops the path if it does not
 * match; onSurfaceCreated then decodes the file into texture 0 and builds a SphereMesh. Each
 * onDrawFrame derives the vertical view angle and eye distance from fieldOfView, rotates by pitch
 * and yaw, and draws the mesh. yaw, pitch and fieldOfView are written by PanoView on the UI thread
 * and read on the GL thread, hence volatile.
 */
package com.jalnolia.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.io.FileInputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 本类负责渲染整个视景，包括背景和图片
 *
 */
public final class PanoRenderer implements GLSurfaceView.Renderer {
	
	/**
	 * 视角的水平和俯仰角度，由PanoView在处理触屏和陀螺仪事件时修改
	 */
	public volatile float yaw, pitch;
	
    /** 
     * 变换矩阵
     */
    private final float[] mMVPMatrix = new float[16];
    /**
     * Projection, view and combined matrices are rebuilt from scratch each frame, so no state
     * carries between frames.
     */
    private final float[] mProjMatrix = new float[16];
    private final float[] mVMatrix = new float[16];
    private final float[] mVPMatrix = new float[16];

    /** 视场 */
    public volatile float fieldOfView = 1.5f;

    /** 球体网格 */
    private SphereMesh mesh;
    
    /**
     * 纹理标识号
     */
    int []textureIds = new int [1];
    
    int[] textureIdsExtra = null;
    
    // 用于保存球体的顶点数
    int vertexCount = 0;

    /** 由于使用了透视图，因此需要知道当前屏幕的尺寸来计算长宽比*/
    private float ratio = 0;

    /**
     * 图像路径
     */
    private String mImgPath = null;

    /**
     * Vertical view angle in degrees computed from fieldOfView at the start of each frame.
     */
    private float vFov = 0;
    
    /**
     * Opens the file only to read its final byte, by skipping all bytes reported as available but
     * one; the image is decoded later on the GL thread.
     */
    public PanoRenderer(String imagePath, float fieldOfView) {
    	FileInputStream fileInputStream = null;
    	try {
	    	fileInputStream = new FileInputStream(imagePath);
		    fileInputStream.skip(fileInputStream.available() - 1);
			// 文件最后一个字节不是0x85时不加载该图片
			int result = fileInputStream.read();
			// Only a file ending in 0x85 keeps its path; otherwise mImgPath becomes null and no
			// texture data is uploaded.
			if (result != 0x85) {
				imagePath = null;
			}
		} catch (Exception e) {
			// If the file cannot be opened, for instance with an empty path, imagePath is kept as
			// given and BitmapFactory.decodeFile later yields null for it.
			e.printStackTrace();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
    	this.mImgPath = imagePath;
    	
        this.fieldOfView = fieldOfView;
    }

    /**
     * 编译着色器源码source。根据type类型来创建
     * 顶点着色器或片段着色器，并返回相应的标识号
     *
     */
    public static int compileShader(final int type, final String source) {
        // Returns the shader handle without checking compile status; SphereMesh attaches both
        // results to its program.
        final int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
    
    @Override
    public final void onDrawFrame(final GL10 glUnused) {
    	//将标识号为textureIds[0]的纹理设置为活动的纹理
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        // Disable dithering.
        GLES20.glDisable(GLES20.GL_DITHER);

        // 清除背景所使用的颜色缓冲和深度缓冲
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // 禁用二维纹理
        GLES20.glDisable(GLES20.GL_TEXTURE_2D);

        // 由于图片投影到球体内部，因此以顺时针为正面
        GLES20.glFrontFace(GLES20.GL_CW);
        // 启用面剔除
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        // With fieldOfView 3, vFov is 90; with 2 it is 75. PanoView's pinch limits keep
        // fieldOfView near 0 to 3.45, so vFov stays about 45 to 97.
        vFov = (fieldOfView * 15) + 45;

        // 透视投影，视角最大为80度
        Matrix.perspectiveM(mProjMatrix, 0, Math.min(80, vFov), ratio, 0.001f, 1000f);

        // 设置观察点，视角超过80度时将观察点后移
        Matrix.setLookAtM(mVMatrix, 0, 0, 0, (float)Math.max(0.015, vFov - 80) / 10, 0, 0, 0, 0, 1, 0f);
        // Result is projection times view; the two rotations below are applied after it, so the
        // sphere turns by pitch about x then yaw about y, both in degrees. Example for vFov 90:
        // the angle is capped at 80 and the eye moves to z = (90 - 80) / 10 = 1.0, widening the
        // view by stepping back; at vFov 75 the eye sits at 0.0015, almost at the centre.
        Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mVMatrix, 0);
        Matrix.rotateM(mMVPMatrix, 0, pitch, 1, 0, 0);
        Matrix.rotateM(mMVPMatrix, 0, yaw, 0, 1, 0);
        // 绘制球体

        mesh.draw(vertexCount, mMVPMatrix);
    }

    /**
     * 视图改变时，重置视口和投影矩阵
     */
    @Override
    public final void onSurfaceChanged(final GL10 glUnused, final int width, final int height) {
        // Viewport and aspect ratio follow the surface size; onDrawFrame rebuilds the projection
        // each frame with this ratio.
        GLES20.glViewport(0, 0, width, height);
        //重新计算长宽比
        ratio = (float) width / height;
        Matrix.perspectiveM(mProjMatrix, 0, 45 + fieldOfView, ratio, 0.001f, 1000f);
        
    }
    

    @Override
    public final void onSurfaceCreated(final GL10 glUnused, final EGLConfig config) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // black background
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        // Depth testing is cleared each frame by the depth-buffer bit in onDrawFrame.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        GLES20.glGenTextures(1, textureIds, 0);
        // A texture name of 0 means generation failed, so the surface setup is aborted.
        if (textureIds[0] == 0) {
			throw new RuntimeException("Error loading texture.");
		}
        // 根据图片路径解码图片
        final Bitmap bmp;
        // mImgPath is null when the constructor's last-byte check failed.
        if(mImgPath!=null){
        	bmp =  BitmapFactory.decodeFile(mImgPath);
        }else {
        	bmp = null;
        }
        if(bmp != null){
        	//将标识号为textureIds[0]的纹理设置为活动的纹理
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
            // 纹理缩小和放大时都使用线性滤波
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR); 
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR); 

            // 纹理坐标超出范围时截取到边缘
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);  
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);  
            //将位图传入到已经指定标识号的纹理中去
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);  
            //生成多级渐远纹理
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);

            // After texImage2D the pixels live in GL memory, so the Java bitmap can be freed.
            bmp.recycle();
        }
        // 创建新的模型对象
        mesh = new SphereMesh();
        // The mesh compiles its program and fills its vertex buffers here, on the GL thread with a
        // current context; init returns the number of vertices that onDrawFrame draws.
        vertexCount = mesh.init();
    }
}
