// Stand-in for the device maker's surface-widget library (com.samsung.surfacewidget), which no registry
// serves: the base of a GL shader program. It compiles and links the two shader sources, logs GL
// errors, and feeds float buffers to vertex attributes.
package com.samsung.surfacewidget.gl;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Program {
    private static final String TAG = "Program";

    /** Compiles both shaders and links them; returns the program id, 0 when compiling or linking fails. */
    public int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        checkGLError("glAttachShader");
        GLES20.glAttachShader(program, fragmentShader);
        checkGLError("glAttachShader");
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public void checkGLError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
        }
    }

    public void sendVertexAttribute(int handle, FloatBuffer buffer, int componentsPerVertex) {
        buffer.position(0);
        GLES20.glVertexAttribPointer(handle, componentsPerVertex, GLES20.GL_FLOAT, false, 0, buffer);
        GLES20.glEnableVertexAttribArray(handle);
    }

    /** A direct, native-order buffer holding the values. */
    public static FloatBuffer allocBufferForAttribute(float[] attribute) {
        FloatBuffer fb = ByteBuffer.allocateDirect(attribute.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(attribute).position(0);
        return fb;
    }
}
