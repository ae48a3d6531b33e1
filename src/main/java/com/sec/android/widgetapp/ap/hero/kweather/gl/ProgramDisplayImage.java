/*
 * Wraps one GL program that draws a textured quad from given shader source and then takes per-draw
 * uniforms. init deletes any earlier program, links a new one and looks up each attribute and
 * uniform handle by name. The predraw and set methods write uniforms into the program currently in
 * use, so use must come before them. draw then sends the quad vertices and texture coordinates and
 * draws triangles. The stored program id is -1 whenever no program is held.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl;

import android.opengl.GLES20;

import com.samsung.surfacewidget.gl.Program;
import com.samsung.surfacewidget.gl.ShaderUtil;

import java.nio.FloatBuffer;

public class ProgramDisplayImage extends Program{

	/**
	 * softBlurring selects the sampler names: texture1 and texture2 for the two-texture fragment
	 * shaders, or texture for the single-texture one. A name the linked program lacks yields
	 * location -1, and GL ignores glUniform calls at -1, so the matching predraw method then does
	 * nothing.
	 */
	public void init(String vertexShader, String fragmentShader, boolean softBlurring){	
		// Deletes the program from an earlier init first, so calling init again replaces that
		// program instead of leaking it.
		clear();
		mImageProgramId = createProgram(vertexShader, fragmentShader);
		
		maPositionHandle = getAttributeLocation("aPosition");
		maTexCoordsHandle = getAttributeLocation("aTexCoords");
		muPosScaleHandle = getUniformLocation("posScale");
		muPosOffsetHandle = getUniformLocation("posOffset");
		muTexScaleHandle = getUniformLocation("texScale");
	    muTexOffsetHandle = getUniformLocation("texOffset");
		muAlphaHandle = getUniformLocation("alpha");
		if (softBlurring == true) {
	    // Looked up only in this branch; otherwise the handle keeps its current value.
	    muSampleDistHandle = getUniformLocation("sampleDist");	    
		msTextureHandle = getUniformLocation("texture1");
		msTexture2Handle = getUniformLocation("texture2");}
		else{
		msTextureHandle = getUniformLocation("texture");
		}
		muZHandle = getUniformLocation("z");		
        muProjectionMatrixHandle = getUniformLocation("proj_matrix");
        muViewMatrixHandle = getUniformLocation("view_matrix");
	    
	    muTimedeltaHandle = getUniformLocation("timedelta");
	    muXdeltaHandle = getUniformLocation("xdelta");
	}	
    
	/**
	 * Quad positions and texture coordinates sit in separate buffers; draw sends 3 floats per
	 * vertex from the first and 2 from the second.
	 */
	FloatBuffer mTriangleVertices = allocBufferForAttribute(ShaderUtil.mQuadVertices);
    FloatBuffer mTextureCoords = allocBufferForAttribute(ShaderUtil.mQuadTextureCoordinates);

    /**
     * These handles stay at -1 until init looks them up.
     */
    int maPositionHandle = -1; 
    int maTexCoordsHandle = -1;
    
    int muAlphaHandle = -1;
    int muSampleDistHandle = -1;
    int muPosScaleHandle = -1;
    int muPosOffsetHandle = -1;
    int muTexScaleHandle = -1;
    int muTexOffsetHandle = -1;
    int msTextureHandle = -1;
    int msTexture2Handle = -1;	
    int muZHandle = -1;
    
    int muTimedeltaHandle =  -1;
    int muXdeltaHandle = -1;
	
	int muProjectionMatrixHandle = -1;
	int muViewMatrixHandle = -1;
    
	public ProgramDisplayImage() {
		mImageProgramId = -1;
	}
	
	private int mImageProgramId = -1;
	
	/**
	 * Deletes only when a program id is held, then resets the id to -1 so that a second call does
	 * nothing.
	 */
	public void clear(){
		if(mImageProgramId > -1)
		{
			GLES20.glDeleteProgram(mImageProgramId);
			mImageProgramId = -1;
		}
	}
	
	public boolean isValidShader(){
		// The stored id names a program, so it is checked with glIsProgram.
		return  (mImageProgramId > -1) && GLES20.glIsProgram(mImageProgramId);
	}
	
	public void use(){
		GLES20.glUseProgram(mImageProgramId);
	}
	
	public int getAttributeLocation(String name){
		int loc = GLES20.glGetAttribLocation(mImageProgramId, name);
		checkGLError("glGetAttribLocation " + name);
		return loc;
	}

	public int getUniformLocation(String name){
        final int handle = GLES20.glGetUniformLocation(mImageProgramId, name);
		checkGLError("getUniformLocation " + name);
		return handle;
	}
    
	/**
	 * Binds the texture to unit 0 and points the single sampler at it; the program must be in use
	 * for the sampler value to reach it.
	 */
	public void predrawTexture(int texture){
	    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(msTextureHandle, 0);        
	}	
	
	/**
	 * Unit 0 carries the first texture and unit 1 the second; unit 1 is left active afterwards.
	 */
	public void predrawTexture(int normTex, int blurTex){
	    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, normTex);
        GLES20.glUniform1i(msTextureHandle, 0);        
	    
	    GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, blurTex);
        GLES20.glUniform1i(msTexture2Handle, 1);      	
	}
	
	
	public void predrawTimedelta(float delta){
        GLES20.glUniform1f(muTimedeltaHandle, delta);
	}	
	
	public void predrawXdelta(float delta){
        GLES20.glUniform1f(muXdeltaHandle, delta);
	}	
	
	public void predrawZ(float z){
        GLES20.glUniform1f(muZHandle, z);
	}	


	public void predrawAlpha(float alpha){
        GLES20.glUniform1f(muAlphaHandle, alpha);
	}
	
	public void predrawSampleDist(float dist){
        GLES20.glUniform1f(muSampleDistHandle, dist);
	}
		
	public void predrawPositionOffset(float x, float y, float z){
	    GLES20.glUniform3f(muPosOffsetHandle, x, y, z);
	}
	
	public void predrawPositionScale(float x, float y, float z){
	    GLES20.glUniform3f(muPosScaleHandle, x, y, z);
	}
	
	public void predrawTextureOffset(float x, float y){
	    GLES20.glUniform2f(muTexOffsetHandle, x, y);
	}
	
	public void predrawTextureScale(float x, float y){
	    GLES20.glUniform2f(muTexScaleHandle, x, y);
	}
        
    public void setProjectionMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(muProjectionMatrixHandle, 1, false, matrix, 0);
    }
        
    public void setViewMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(muViewMatrixHandle, 1, false, matrix, 0);
    }

	/**
	 * Draws nothing until init has set a program id. The vertex count is the number of position
	 * floats divided by 3: a buffer of 18 floats gives 6 vertices, or two triangles.
	 */
	public void draw(){
        if(mImageProgramId > -1)
        {
            // 3 floats per position, 2 per texture coordinate
            sendVertexAttribute(maPositionHandle, mTriangleVertices, 3);
            sendVertexAttribute(maTexCoordsHandle, mTextureCoords, 2);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mTriangleVertices.limit() / 3);
        }
	}
}
