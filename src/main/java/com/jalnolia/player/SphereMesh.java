/*
 * Builds a unit sphere as a plain triangle list with texture coordinates for an equirectangular
 * image, plus the shader program that draws it. init must run once on the GL thread with a current
 * context: it compiles and links the shaders, makes the program current, fills two direct float
 * buffers band by band from latitude -90 to 90 in 5-degree steps, points the vertex attributes at
 * those buffers and returns the vertex count. draw then only uploads the MVP matrix and issues the
 * draw call, relying on the program and attribute pointers left in place by init.
 */
package com.jalnolia.player;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

final class SphereMesh {
	/**
	 * Each vertex position is multiplied by uMVPMatrix; its texture coordinate passes through
	 * unchanged.
	 */
	private final String vertexShaderSource = "uniform mat4 uMVPMatrix;"
			+ "attribute vec4 vPosition;" + "attribute vec2 vTexcoord;"
			+ "varying vec2 v_Texcoord;" + "void main() {"
			+ "  gl_Position = uMVPMatrix*vPosition;"
			+ "  v_Texcoord = vTexcoord;" + "}";
	/**
	 * The sampled texel is multiplied by vColor, which init sets to white, so the image colours
	 * come through unchanged.
	 */
	private final String fragmentShaderSource = "precision lowp float;"
			+ "varying vec2 v_Texcoord;"
			+ "uniform sampler2D u_samplerTexture;" + "uniform vec4 vColor;"
			+ "void main(){"
			+ "gl_FragColor=texture2D(u_samplerTexture,v_Texcoord)*vColor;"
			+ "}";
	private int positionHandle; // 表示顶点坐标的句柄
	private int texCoordHandle; // 表示纹理坐标的句柄
	private int colorHandle; // 表示着色器中使用的颜色对象的句柄
	private int samplerHandle; // 表示纹理单元的句柄
	/**
	 * Location of uMVPMatrix, updated by every draw call.
	 */
	private int mvpHandle;
	// 这里定义了顶点的纬度、经度，以及与之对应的正余弦数值
	private float latitude, longitude, cosLat, cosLatNext, sinLat, sinLatNext,cosLon, sinLon;
	// 保存球体各个顶点的坐标
	float [][] vertices = new float[144000][3];

	// 保存球体纹理坐标上的映射位置
	float [][] texCoords = new float[144000][2];

	static int COORDS_PER_VERTEX = 3;
	static int TEXCOORDS_PER_VERTEX = 2;
	// 每个顶点坐标所占的字节数
	private int positionStride = COORDS_PER_VERTEX * 4;
	/**
	 * Floats are 4 bytes, so strides are 12 bytes per position and 8 per texture coordinate:
	 * tightly packed data.
	 */
	private int texCoordStride = TEXCOORDS_PER_VERTEX * 4; // 每个纹理坐标所占的字节数
	// 定义划分的角度，数值越小，绘制的球体就越光滑
	private float angleStep = 5;
	// 保存球体坐标的缓冲
	ByteBuffer vertexBytes = ByteBuffer.allocateDirect(vertices.length
			* vertices[0].length * 4);
	// 保存球体纹理坐标的缓冲
	ByteBuffer texCoordBytes = ByteBuffer.allocateDirect(texCoords.length
			* texCoords[0].length * 4);
	// 设置球体本身的颜色值
	float color[] = { 1.0f, 1.0f, 1.0f, 1.0f };

	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;
	private int program;

	public final int init() {

		// 在此使用本地的字节顺序
		vertexBytes.order(ByteOrder.nativeOrder());
		// GL reads these bytes directly, so they must be in the device's native byte order.
		texCoordBytes.order(ByteOrder.nativeOrder());

		vertexBuffer = vertexBytes.asFloatBuffer();
		// The float views write into the direct byte buffers; each put advances their position.
		texCoordBuffer = texCoordBytes.asFloatBuffer();

		// 根据vertexShaderSource资源生成顶点着色器
		final int vertexShader = PanoRenderer.compileShader(
				GLES20.GL_VERTEX_SHADER, vertexShaderSource);
		// 根据fragmentShaderSource资源生成片段着色器
		final int fragmentShader = PanoRenderer.compileShader(
				GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);

		// 创建新的OpenGL ES程序
		program = GLES20.glCreateProgram();
		// 增加顶点着色器到程序对象中
		GLES20.glAttachShader(program, vertexShader);
		// 增加片段着色器到程序对象中
		GLES20.glAttachShader(program, fragmentShader);
		// 根据两个着色器的资源链接程序对象
		GLES20.glLinkProgram(program);
		// 用给定的程序对象替换当前状态的渲染程序
		GLES20.glUseProgram(program);

		// 获得着色器中各个对象的句柄
		positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
		texCoordHandle = GLES20.glGetAttribLocation(program, "vTexcoord");
		colorHandle = GLES20.glGetUniformLocation(program, "vColor");
		mvpHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
		samplerHandle = GLES20.glGetUniformLocation(program, "u_samplerTexture");

		// 启用位置句柄
		GLES20.glEnableVertexAttribArray(positionHandle);
		// 启用纹理坐标句柄
		GLES20.glEnableVertexAttribArray(texCoordHandle);

		// Colour and sampler are set once here; the MVP starts as all zeros until the first draw
		// replaces it.
		GLES20.glUniform4fv(colorHandle, 1, color, 0);
		GLES20.glUniformMatrix4fv(mvpHandle, 1, false, new float[16], 0);
		// Sampler 0 reads texture unit 0, the unit PanoRenderer activates before binding its
		// texture.
		GLES20.glUniform1i(samplerHandle, 0);

		// --------------下面开始依次计算出球面上的顶点值-------------

		// 1. 初始化角度为-90度
		latitude = -90.0f;
		// Counts vertices written so far and becomes the return value.
		int vertexIndex = 0; // 记录所处的顶点索引
		// 当纬度没有超过+90度时，可以继续计算
		while (latitude < 90.0f) {
			// 经度方向的分段数
			int lonSegments = (int) (360 / angleStep);
			// 纬度方向的分段数
			int latSegments = (int) (180 / angleStep);
			// 计算纬度latitude所对应的余弦
			cosLat = (float) Math.cos(latitude * Math.PI / 180);
			// 计算纬度(latitude+angleStep)所对应的余弦
			cosLatNext = (float) Math
					.cos((latitude + angleStep) * Math.PI / 180);
			sinLat = (float) Math.sin(latitude * Math.PI / 180);
			// Each band spans latitude to latitude + 5; the next latitude gives the band's top
			// edge, the current one its bottom edge.
			sinLatNext = (float) Math.sin((latitude + angleStep) * Math.PI
					/ 180);
			// 2. 纬度递增索引
			int latRow = (int) (((90 + latitude) / angleStep));
			// latRow above numbers bands from the south pole: latitude -90 gives 0 and latitude 85
			// gives 35.
			longitude = 0.0f; // 初始化经度为0度
			// 当经度循环没有超过360度时，继续计算
			while (longitude <= 360f) {
				// At longitude 0 only the top and bottom vertices are written; they form the first
				// two corners of the triangle that the next longitude completes.
				if (longitude == 0f) {
					// 3. 计算上下顶点坐标
					cosLon = (float) Math.cos(longitude * Math.PI / 180);
					// With the sine negated, longitude 90 lands at z = -1; y is up and every
					// vertex lies on the unit sphere.
					sinLon = (float) -Math.sin(longitude * Math.PI / 180);

					// ---------------上方顶点坐标和纹理坐标的计算
					// 将计算得的纬度和经度作为三维坐标，赋给各个顶点
					vertices[vertexIndex][0] = cosLatNext * cosLon;
					vertices[vertexIndex][1] = sinLatNext;
					vertices[vertexIndex][2] = cosLatNext * sinLon;
					// ---------------下方顶点坐标和纹理坐标的计算
					vertices[vertexIndex + 1][0] = cosLat * cosLon;
					vertices[vertexIndex + 1][1] = sinLat;
					vertices[vertexIndex + 1][2] = cosLat * sinLon;
					float lonColumn = (int) longitude / (int) angleStep;
					// u runs from 1 at longitude 0 to 0 at 360; e.g. longitude 90 gives column 18
					// and u = 1 - 18/72 = 0.75.
					float fu = 1.0f - lonColumn / lonSegments;
					// v of the bottom edge: at latRow 0 it is 1, and it falls by 1/36 per band to
					// 0 at the north pole.
					float fv = 1.0f - (float) latRow / (float) latSegments;
					// 分别计算出纹理对应的u,v平面坐标
					texCoords[vertexIndex][0] = fu;
					// The top edge is one row higher, so at latRow 0 its v is 1 - 1/36 = 35/36.
					texCoords[vertexIndex][1] = 1 - (1 + latRow)/(float) latSegments;
					texCoords[vertexIndex + 1][0] = fu;
					texCoords[vertexIndex + 1][1] = fv;

					// Both vertices are written to the buffers right after, so buffer order
					// matches vertex order.
					vertexIndex += 2;

					// 5. 定位缓冲中对应的位置，然后放入顶点对应的数据
					vertexBuffer.put(vertices[vertexIndex - 2]);
					vertexBuffer.put(vertices[vertexIndex - 1]);
					texCoordBuffer.put(texCoords[vertexIndex - 2]);
					texCoordBuffer.put(texCoords[vertexIndex - 1]);
				} else if (longitude != 0f && longitude != 360f) {
					// 3. 计算上下顶点坐标
					float lonCos = (float) Math.cos(longitude * Math.PI / 180);
					// Each interior longitude writes six vertices: its top vertex completes the
					// triangle started by the previous column's top and bottom, then a copy of
					// that top, the previous bottom and this bottom form a second triangle, and a
					// final top and bottom pair starts the next column.
					float lonSin = (float) -Math.sin(longitude * Math.PI / 180);

					// ---------------上方顶点坐标和纹理坐标的计算
					// 将计算得的纬度和经度作为三维坐标，赋给各个顶点
					vertices[vertexIndex][0] = cosLatNext * lonCos;
					vertices[vertexIndex][1] = sinLatNext;
					vertices[vertexIndex][2] = cosLatNext * lonSin;
					float lonColumn = (int) longitude / (int) angleStep;
					float fu = 1.0f - lonColumn / lonSegments;
					float fv = 1.0f - (float) latRow / (float) latSegments;
					// 分别计算出纹理对应的u,v平面坐标
					texCoords[vertexIndex][0] = fu;
					texCoords[vertexIndex][1] = 1.0f - (1 + latRow)
							/ (float) latSegments;
					// 5. 定位缓冲中对应的位置，然后放入顶点对应的数据
					vertexBuffer.put(vertices[vertexIndex]);
					texCoordBuffer.put(texCoords[vertexIndex]);
					vertexIndex += 1;

					// Copy of the new top vertex: first corner of the second triangle.
					vertices[vertexIndex][0] = vertices[vertexIndex - 1][0];
					vertices[vertexIndex][1] = vertices[vertexIndex - 1][1];
					vertices[vertexIndex][2] = vertices[vertexIndex - 1][2];

					texCoords[vertexIndex][0] = texCoords[vertexIndex - 1][0];
					texCoords[vertexIndex][1] = texCoords[vertexIndex - 1][1];

					vertexBuffer.put(vertices[vertexIndex]);
					texCoordBuffer.put(texCoords[vertexIndex]);
					vertexIndex += 1;

					// Three back is the previous column's bottom vertex; at longitude 5, index 4
					// copies index 1.
					vertices[vertexIndex][0] = vertices[vertexIndex - 3][0];
					vertices[vertexIndex][1] = vertices[vertexIndex - 3][1];
					vertices[vertexIndex][2] = vertices[vertexIndex - 3][2];

					texCoords[vertexIndex][0] = texCoords[vertexIndex - 3][0];
					texCoords[vertexIndex][1] = texCoords[vertexIndex - 3][1];

					// ---------------下方顶点坐标和纹理坐标的计算
					vertices[vertexIndex + 1][0] = cosLat * lonCos;
					vertices[vertexIndex + 1][1] = sinLat;
					vertices[vertexIndex + 1][2] = cosLat * lonSin;
					texCoords[vertexIndex + 1][0] = fu;
					texCoords[vertexIndex + 1][1] = fv;

					vertexBuffer.put(vertices[vertexIndex]);
					vertexBuffer.put(vertices[vertexIndex + 1]);
					texCoordBuffer.put(texCoords[vertexIndex]);
					texCoordBuffer.put(texCoords[vertexIndex + 1]);

					vertexIndex += 2;

					// ---------------上方顶点坐标和纹理坐标的计算
					// 将计算得的纬度和经度作为三维坐标，赋给各个顶点
					vertices[vertexIndex][0] = cosLatNext * lonCos;
					// This trailing top and bottom pair is the start of the triangle completed at
					// the next longitude.
					vertices[vertexIndex][1] = sinLatNext;
					vertices[vertexIndex][2] = cosLatNext * lonSin;
					// ---------------下方顶点坐标和纹理坐标的计算
					vertices[vertexIndex + 1][0] = cosLat * lonCos;
					vertices[vertexIndex + 1][1] = sinLat;
					vertices[vertexIndex + 1][2] = cosLat * lonSin;

					texCoords[vertexIndex][0] = fu;
					texCoords[vertexIndex][1] = 1.0f - (1 + latRow)
							/ (float) latSegments;

					texCoords[vertexIndex + 1][0] = fu;
					texCoords[vertexIndex + 1][1] = fv;
					vertexBuffer.put(vertices[vertexIndex]);
					vertexBuffer.put(vertices[vertexIndex + 1]);
					texCoordBuffer.put(texCoords[vertexIndex]);
					texCoordBuffer.put(texCoords[vertexIndex + 1]);

					vertexIndex += 2;

				} else if (longitude == 360f) {
					// 3. 计算上下顶点坐标

					cosLon = (float) Math.cos(longitude * Math.PI / 180);
					// Last longitude of the band writes four vertices, the same as an interior one
					// without the trailing pair, so the band ends on whole triangles: 2 + 71 * 6 +
					// 4 = 432 vertices, 144 triangles.
					sinLon  = (float) -Math.sin(longitude * Math.PI / 180);

					// ---------------上方顶点坐标和纹理坐标的计算
					// 将计算得的纬度和经度作为三维坐标，赋给各个顶点
					vertices[vertexIndex][0]=cosLatNext * cosLon;
					vertices[vertexIndex][1]=sinLatNext;
					vertices[vertexIndex][2]=cosLatNext * sinLon;
					float lonColumn = (int) longitude / (int) angleStep;
					float fu = 1.0f - lonColumn / lonSegments;
					float fv = 1.0f - (float) latRow / (float) latSegments;
					// 分別计算出纹理对应的u,v平面座标
					texCoords[vertexIndex][0] = fu;
					texCoords[vertexIndex][1] = 1.0f - (1 + latRow)
							/ (float) latSegments;

					vertexBuffer.put(vertices[vertexIndex]);
					texCoordBuffer.put(texCoords[vertexIndex]);
					vertexIndex += 1;

					vertices[vertexIndex][0] = vertices[vertexIndex - 1][0];
					vertices[vertexIndex][1] = vertices[vertexIndex - 1][1];
					vertices[vertexIndex][2] = vertices[vertexIndex - 1][2];

					texCoords[vertexIndex][0] = texCoords[vertexIndex - 1][0];
					texCoords[vertexIndex][1] = texCoords[vertexIndex - 1][1];

					vertexBuffer.put(vertices[vertexIndex]);
					texCoordBuffer.put(texCoords[vertexIndex]);
					vertexIndex += 1;

					vertices[vertexIndex][0] = vertices[vertexIndex - 3][0];
					vertices[vertexIndex][1] = vertices[vertexIndex - 3][1];
					vertices[vertexIndex][2] = vertices[vertexIndex - 3][2];

					texCoords[vertexIndex][0] = texCoords[vertexIndex - 3][0];
					texCoords[vertexIndex][1] = texCoords[vertexIndex - 3][1];

					// ---------------下方顶点坐标和纹理坐标的计算
					vertices[vertexIndex + 1][0] = cosLat * cosLon;
					vertices[vertexIndex + 1][1] = sinLat;
					vertices[vertexIndex + 1][2] = cosLat * sinLon;
					texCoords[vertexIndex + 1][0] = fu;
					texCoords[vertexIndex + 1][1] = fv;

					vertexBuffer.put(vertices[vertexIndex]);
					vertexBuffer.put(vertices[vertexIndex + 1]);
					texCoordBuffer.put(texCoords[vertexIndex]);
					texCoordBuffer.put(texCoords[vertexIndex + 1]);

					vertexIndex += 2;

				}

				// 5 is exact in float, so longitude reaches 360 exactly and takes 73 values per
				// band.
				longitude += angleStep; // 经度每次增加angleStep度

			}

			// Latitude stops at 85 plus one step, giving 36 bands and 36 * 432 = 15552 vertices,
			// well within the 144000-entry arrays.
			latitude += angleStep; // 纬度每次增加angleStep度

		}
		// 将缓冲位置重置到开头
		vertexBuffer.position(0);
		// The position must be back at 0 because the puts left it at the end and GL reads from the
		// buffer's current position; the buffers stay referenced by fields, which keeps the client
		// memory GL points at alive.
		GLES20.glVertexAttribPointer(positionHandle, COORDS_PER_VERTEX,
				GLES20.GL_FLOAT, false, positionStride, vertexBuffer);
		// 将缓冲位置重置到开头
		texCoordBuffer.position(0);
		GLES20.glVertexAttribPointer(texCoordHandle, TEXCOORDS_PER_VERTEX,
				GLES20.GL_FLOAT, false, texCoordStride, texCoordBuffer);

		// PanoRenderer keeps this count in vertexCount.
		return vertexIndex;
	}

	public final void draw(int vertexCount, float[] mvpMatrix) {
		// Uploads this frame's matrix and draws vertexCount vertices as separate triangles, every
		// three in a row forming one.
		GLES20.glUniformMatrix4fv(mvpHandle, 1, false, mvpMatrix, 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
	}
}
