/*
 * Draws one textured quad with its own GLSL program and fades the texture as the quad's y position
 * drops below a threshold. The constructor builds the quad's interleaved vertex buffer and its
 * index buffer, compiles and links the two shader strings, and caches the attribute and uniform
 * locations. draw then uses those locations with the stored texture and issues one indexed draw.
 * Every GLES20 call here, including those in the constructor, needs a current GL context on the
 * calling thread.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class PhysicsSnowShader {

    /**
     * The position is multiplied as a row vector on the left of the matrix; draw uploads the
     * transpose of the caller's matrix, so the net result is the usual matrix-times-position.
     */
    String vShaderStr =
      "attribute vec4 a_position;   \n"
    + "attribute vec2 a_texCoord;   \n"
    + "uniform mat4 uMVPMatrix;     \n"
    + "varying vec2 v_texCoord;     \n"
    + "void main()                  \n"
    + "{                            \n"
    + "   gl_Position = a_position * uMVPMatrix; \n"
    + "   v_texCoord = a_texCoord;  \n"
    + "}                            \n";

    /**
     * Below an obj_y of -0.75, alpha drops by 3.2 per unit of depth: with alpha 1.0 and obj_y
     * -0.9, alpha becomes 1.0 + (-0.15 * 3.2) = 0.52. The result scales all four color channels,
     * not only the alpha channel.
     */
    String fShaderStr =
            "precision mediump float;                            \n"
            + "varying vec2 v_texCoord;                            \n"
            + "uniform sampler2D s_texture;                        \n"
            + "uniform float alpha;                                \n"
            + "uniform float obj_y;                                \n"
            + "void main()                                         \n"
            + "{                                                   \n"
            + "  float loc_obj_y = obj_y;                            \n"
            + "  float loc_alpha = alpha;                             \n"
            + "   if(loc_obj_y < -0.75 && loc_alpha > 0.0)              \n"
            + "   {                                                    \n"
            + "      loc_alpha = loc_alpha + ((loc_obj_y+0.75)*3.2);       \n"
            + "   }                                                    \n"
            + "  gl_FragColor = loc_alpha * texture2D( s_texture, v_texCoord );\n"
            + "}";

    /**
     * Default quad, 3.4 wide by 2 tall at z -0.1; V is 0 on the top edge, so the texture's first
     * row lands at the top.
     */
    private final float[] mVerticesData2 = {
            // X, Y, Z, U, V
            -1.7f,  1.0f, -0.1f,  0.f, 0.f,
            -1.7f, -1.0f, -0.1f,  0.f, 1.f,
             1.7f, -1.0f, -0.1f,  1.f, 1.f,
             1.7f,  1.0f, -0.1f,  1.f, 0.f
    };

    /**
     * Two triangles, 0-1-2 and 0-2-3, cover the four corners of either quad.
     */
    private final short[] mIndicesData = {
        0, 1, 2, 0, 2, 3
    };

    /**
     * Scratch array for the time-layer quad; it is filled only when the constructor takes that
     * branch.
     */
    private float[] mVerticesData = new float[20];

    private FloatBuffer mVertices;
    private ShortBuffer mIndices;

    private int mProgramObject;
    private int mPositionLoc;
    private int mTexCoordLoc;
    private int mSamplerLoc;
    private int mAlpha;
    private int mObj_y;
    private int mTextureId;
	private int mMVPMatrixHandle;

	public int getProgramObject() {
		return mProgramObject;
	}

	public void setProgramObject(int ProgramObject) {
		this.mProgramObject = ProgramObject;
	}

	/**
	 * isTime_layer picks a square quad of half-size verticeValeu instead of the fixed rectangle.
	 * texID is only stored: this class binds that texture but neither creates nor deletes it.
	 */
	public PhysicsSnowShader(int texID, boolean isTime_layer, float verticeValeu) {

		if (isTime_layer == true)
        {
            // With verticeValeu 0.5, this spans -0.5 to 0.5 on both axes at z -0.001.
            float[] temp = {
                    // X, Y, Z, U, V
                    -verticeValeu, verticeValeu, -0.001f, 0.f, 0.f,
                    -verticeValeu, -verticeValeu, -0.001f, 0.f, 1.f,
                    verticeValeu, -verticeValeu, -0.001f, 1.f, 1.f,
                    verticeValeu, verticeValeu, -0.001f, 1.f, 0.f
            };
            System.arraycopy(temp, 0, mVerticesData, 0, temp.length);
			// GLES20 reads client-side arrays from direct buffers in native byte order. Twenty
			// floats take 80 bytes, and position(0) rewinds after put so that reads start at the
			// first vertex.
			mVertices = ByteBuffer.allocateDirect(mVerticesData.length * 4).order(
					ByteOrder.nativeOrder()).asFloatBuffer();
			mVertices.put(mVerticesData).position(0);

        }
		else
        {
			mVertices = ByteBuffer.allocateDirect(mVerticesData2.length * 4).order(
					ByteOrder.nativeOrder()).asFloatBuffer();
			mVertices.put(mVerticesData2).position(0);
        }

		// Two bytes per short: six indices take twelve bytes.
		mIndices = ByteBuffer.allocateDirect(mIndicesData.length * 2).order(
				ByteOrder.nativeOrder()).asShortBuffer();
		mIndices.put(mIndicesData).position(0);

		int vertexShader;
		int fragmentShader;

		// Load the shaders and get a linked program object
		vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vShaderStr);
		fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fShaderStr);

		// Create the program object
		mProgramObject = GLES20.glCreateProgram();

		GLES20.glAttachShader(mProgramObject, vertexShader);
		GLES20.glAttachShader(mProgramObject, fragmentShader);

		// Link the program
		GLES20.glLinkProgram(mProgramObject);

		// Get the vertex attribute locations
		mPositionLoc = GLES20.glGetAttribLocation(mProgramObject, "a_position");

		// Get the texture coordinate attribute location
		mTexCoordLoc = GLES20.glGetAttribLocation(mProgramObject, "a_texCoord");

		// Get the sampler location
		mSamplerLoc = GLES20.glGetUniformLocation(mProgramObject, "s_texture");

		// Get alpha location
		mAlpha = GLES20.glGetUniformLocation(mProgramObject, "alpha");

		// Get object y pos location
		mObj_y = GLES20.glGetUniformLocation(mProgramObject, "obj_y");

		// Get the matrix location
		mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgramObject, "uMVPMatrix");


		mTextureId = texID;

	}

	/**
	 * Sets the program, attribute pointers, texture and uniforms on every call instead of relying
	 * on state left by an earlier draw.
	 */
	public void draw(float[] mvpMatrix, float alpha, float obj_y){

		float [] invertMatrix = new float[16];
		// Transposed because the vertex shader multiplies the position by the matrix from the
		// right.
		Matrix.transposeM(invertMatrix, 0, mvpMatrix, 0);


        GLES20.glUseProgram(mProgramObject);

        // glVertexAttribPointer reads the buffer from its current position, so the position is
        // reset to 0 for XYZ and moved to 3 for UV. Both pointers use a stride of 5 floats, which
        // is 20 bytes.
        mVertices.position(0);
        GLES20.glVertexAttribPointer(mPositionLoc, 3, GLES20.GL_FLOAT, false, 5
					* 4, mVertices);

        mVertices.position(3);
        GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT, false, 5
						* 4, mVertices);

        GLES20.glEnableVertexAttribArray(mPositionLoc);
        GLES20.glEnableVertexAttribArray(mTexCoordLoc);

        // Bind the texture
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Bound to unit 0, which matches the sampler value set next.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);

        // Set the sampler texture unit to 0
        GLES20.glUniform1i(mSamplerLoc, 0);

        // Alpha value Material
        GLES20.glUniform1f(mAlpha, alpha);

        // Object y pos
        GLES20.glUniform1f(mObj_y, obj_y);

        // GLES 2.0 requires the transpose flag to be false, so the transposition is done on the
        // CPU above.
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, invertMatrix, 0);

        // Draw triangles
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, mIndices);

        GLES20.glDisableVertexAttribArray(mPositionLoc);
	}

	/**
	 * Creates, sources and compiles a shader of the given type and returns its id for attaching to
	 * a program.
	 */
	public static int loadShader(int shaderType, String source) {
		int shader = GLES20.glCreateShader(shaderType);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

    static FloatBuffer allocBufferForAttribute(float[] attribute) {
        FloatBuffer fb = ByteBuffer.allocateDirect(attribute.length * Float.SIZE/8).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(attribute).position(0);
        return fb;
    }

}
