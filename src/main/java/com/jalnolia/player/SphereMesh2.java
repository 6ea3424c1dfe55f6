/*
 * Builds a unit sphere as a flat list of triangles for GL_TRIANGLES drawing, with longitude mapped
 * to s and latitude to a flipped t. buildSphere walks latitude bands and longitude stops angleStep
 * degrees apart. It fills the vertices and textureCoords arrays as scratch rows and puts each row
 * into direct native-order float buffers, which the renderer binds as attribute arrays. The angle
 * fields are per-step state for the loop body, and the returned count is the vertex count the
 * renderer passes to glDrawArrays.
 */
package com.jalnolia.player;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class SphereMesh2 {
	static int coordsPerVertex = 3;			//定点坐标数量
	static int texCoordsPerVertex = 2;		//纹理定点数量
	public FloatBuffer vertexBuffer;	//定点坐标
	public FloatBuffer textureBuffer;	//纹理定点
	private float latCos;
	private float latCosNext;
	private float latSin;
	private float latSinNext;
	private float lonCos;
	private float lonSin;
	private float lon;
	private float lat;
	/**
	 * Only 36 bands × 432 = 15552 of the 144000 rows are written at the 5-degree step.
	 */
	float[][] vertices = new float[144000][3];
	float[][] textureCoords = new float[144000][2];
	/**
	 * 12 and 8 bytes, the same strides the renderer passes to glVertexAttribPointer for positions
	 * and texture coordinates.
	 */
	private int vertexStride = coordsPerVertex * 4;
	private int texCoordStride = texCoordsPerVertex * 4;
	/**
	 * Must be a whole number of degrees dividing 360 and 180: lon is compared with 0 and 360
	 * exactly, and the segment counts use (int) casts. At 5 it gives 36 bands with 73 longitude
	 * stops each.
	 */
	private float angleStep = 5;
	

	
    /**
     * Direct so GL can read the float views in place: 144000 × 3 × 4 = 1728000 bytes.
     */
    ByteBuffer vertexBytes = ByteBuffer.allocateDirect(vertices.length *
            vertices[0].length * 4);
    ByteBuffer textureBytes = ByteBuffer.allocateDirect(textureCoords.length *
            textureCoords[0].length * 4);

	// Fills the vertex and texture buffers with the sphere's triangles and returns the vertex count.
	public final int buildSphere() {
    	// Set before asFloatBuffer, because the float views take the byte order the byte buffers
    	// have at that moment.
    	vertexBytes.order(ByteOrder.nativeOrder());
    	textureBytes.order(ByteOrder.nativeOrder());
        
		int index;
		int nextIndex;
		// Fresh views start at position 0, so a second call writes from the start again; the puts
		// leave the positions at the end, which is why the renderer rewinds them before drawing.
		vertexBuffer = vertexBytes.asFloatBuffer();
		textureBuffer = textureBytes.asFloatBuffer();
		index = 0;
		for (lat = -90.0F; lat < 90.0F; lat += angleStep) {

			// Integer division: 360 / 5 = 72 columns and 180 / 5 = 36 rows, the divisors for s and
			// t.
			float lonSegments = 360 / (int) angleStep;
			float latSegments = 180 / (int) angleStep;
			latCos = (float) Math.cos(Math.PI * lat / 180.0);
			latCosNext = (float) (Math.cos(Math.PI * (lat + angleStep) / 180.0));
			latSin = (float) (Math.sin(Math.PI * lat / 180.0));
			latSinNext = (float) (Math.sin(Math.PI * (lat + angleStep) / 180.0));
			// Band index 0 at lat = -90 up to 35 at lat = 85; for lat = -90 the upper ring gets t
			// = 1 - 1/36 ≈ 0.972 and the lower ring t = 1.
			float latRow = ((float) (90.0 + lat)) / angleStep;

			// The inclusive bound gives 73 stops, so lon 360 repeats the lon 0 positions with s =
			// 72/72 = 1 instead of 0.
			for (lon = 0.0F; lon <= 360; lon += angleStep) {

				// The first stop only opens the strip with a top and a bottom vertex, which the
				// next stop's first vertex completes as the triangle (T0, B0, T1).
				if (lon == 0.0F) {
					lonCos = (float) Math.cos(Math.PI * lon / 180.0);
					// Negated so z = -cos(lat)·sin(lon); with x = cos(lat)·cos(lon) and y =
					// sin(lat) each vertex lies on the unit sphere.
					lonSin = -((float) (Math.sin(Math.PI * lon / 180.0)));

					float lonColumn = (int) lon / (int) angleStep;
                                        
					vertices[index][0] = latCosNext * lonCos;
					vertices[index][1] = latSinNext;
					vertices[index][2] = latCosNext * lonSin;

					textureCoords[index][0] = lonColumn / lonSegments;
					textureCoords[index][1] = 1.0F - (1.0F + latRow) / latSegments;

					vertices[(index + 1)][0] = latCos * lonCos;
					vertices[(index + 1)][1] = latSin;
					vertices[(index + 1)][2] = latCos * lonSin;

					textureCoords[(index + 1)][0] = lonColumn / lonSegments;
					textureCoords[(index + 1)][1] = 1.0F - latRow / latSegments;
					vertexBuffer.put(vertices[index]);
					vertexBuffer.put(vertices[index + 1]);
					textureBuffer.put(textureCoords[index]);
					textureBuffer.put(textureCoords[index + 1]);
					index += 2;
				}else if (lon != 0.0F && lon != 360.0F) {
					lonCos = (float) Math.cos(Math.PI * lon / 180.0);
					lonSin = -((float) (Math.sin(Math.PI * lon / 180.0)));

					float lonColumn = (int) lon / (int) angleStep;
                                                                                
					vertices[index][0] = latCosNext * lonCos;
					vertices[index][1] = latSinNext;
					vertices[index][2] = latCosNext * lonSin;
	
					textureCoords[index][0] = lonColumn / lonSegments;
					textureCoords[index][1] = 1.0F - (1.0F + latRow) / latSegments;
	
					vertexBuffer.put(vertices[index]);
					textureBuffer.put(textureCoords[index]);
					vertices[(index + 1)][0] = vertices[index][0];
					vertices[(index + 1)][1] = vertices[index][1];
					vertices[(index + 1)][2] = vertices[index][2];
	
					textureCoords[(index + 1)][0] = textureCoords[index][0];
					textureCoords[(index + 1)][1] = textureCoords[index][1];
					vertexBuffer.put(vertices[index + 1]);
					textureBuffer.put(textureCoords[index + 1]);
					index += 2;
	
					// index - 3 is the bottom vertex of the previous stop's trailing pair; the two
					// top copies just written sit at index - 2 and index - 1.
					vertices[index][0] = vertices[index - 3][0];
					vertices[index][1] = vertices[index - 3][1];
					vertices[index][2] = vertices[index - 3][2];
	
					textureCoords[index][0] = textureCoords[index - 3][0];
					textureCoords[index][1] = textureCoords[index - 3][1];
					vertices[(index + 1)][0] = latCos * lonCos;
					vertices[(index + 1)][1] = latSin;
					vertices[(index + 1)][2] = latCos * lonSin;
	
					textureCoords[(index + 1)][0] = lonColumn / lonSegments;
					textureCoords[(index + 1)][1] = 1.0F - latRow / latSegments;
	
					vertexBuffer.put(vertices[index]);
					vertexBuffer.put(vertices[index + 1]);
					textureBuffer.put(textureCoords[index]);
					textureBuffer.put(textureCoords[index + 1]);
	
					index += 2;
					nextIndex = index;
					vertices[index][0] = latCosNext * lonCos;
					vertices[index][1] = latSinNext;
					vertices[index][2] = latCosNext * lonSin;
	
					textureCoords[index][0] = lonColumn / lonSegments;
					textureCoords[index][1] = 1.0F - (1.0F + latRow) / latSegments;
						
					vertices[(nextIndex + 1)][0] = latCos * lonCos;
					vertices[(nextIndex + 1)][1] = latSin;
					vertices[(nextIndex + 1)][2] = latCos * lonSin;
	
					textureCoords[(nextIndex + 1)][0] = lonColumn / lonSegments;
					textureCoords[(nextIndex + 1)][1] = 1.0F - latRow / latSegments;
	
					vertexBuffer.put(vertices[nextIndex]);
					vertexBuffer.put(vertices[nextIndex + 1]);
					textureBuffer.put(textureCoords[nextIndex]);
					textureBuffer.put(textureCoords[nextIndex + 1]);
					index +=2;}
				else if (lon == 360.0F) { 
					lonCos = (float) Math.cos(Math.PI * lon / 180.0);
					lonSin = -((float) (Math.sin(Math.PI * lon / 180.0)));

					float lonColumn = (int) lon / (int) angleStep;
                                        
					vertices[index][0] = latCosNext * lonCos;
					vertices[index][1] = latSinNext;
					vertices[index][2] = latCosNext * lonSin;
					//翻转T坐标
					textureCoords[index][0] = lonColumn / lonSegments;
					textureCoords[index][1] = 1.0F - (1.0F + latRow) / latSegments;
					
					vertexBuffer.put(vertices[index]);
					textureBuffer.put(textureCoords[index]);
					vertices[(index + 1)][0] = vertices[index][0];
					vertices[(index + 1)][1] = vertices[index][1];
					vertices[(index + 1)][2] = vertices[index][2];
	
					textureCoords[(index + 1)][0] = textureCoords[index][0];
					textureCoords[(index + 1)][1] = textureCoords[index][1];
					
					vertexBuffer.put(vertices[index + 1]);
					textureBuffer.put(textureCoords[index + 1]);
					index += 2;

					vertices[index][0] = vertices[index - 3][0];
					vertices[index][1] = vertices[index - 3][1];
					vertices[index][2] = vertices[index - 3][2];
					
	
					textureCoords[index][0] = textureCoords[index - 3][0];
					textureCoords[index][1] = textureCoords[index - 3][1];
					
					vertices[(index + 1)][0] = latCos * lonCos;
					
					vertices[(index + 1)][1] = latSin;
					vertices[(index + 1)][2] = latCos * lonSin;
					
					//翻转T坐标
					textureCoords[(index + 1)][0] = lonColumn / lonSegments;
					textureCoords[(index + 1)][1] = 1.0F - latRow / latSegments;
					
					vertexBuffer.put(vertices[index]);
					vertexBuffer.put(vertices[index + 1]);
					textureBuffer.put(textureCoords[index]);
					textureBuffer.put(textureCoords[index + 1]);
					index += 2;
				}
			}
		}
		// Vertices put into each buffer: 15552, or 5184 triangles, at the 5-degree step.
		return index;
	}
}
