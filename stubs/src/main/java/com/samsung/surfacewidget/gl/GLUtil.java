// Stand-in for the device maker's surface-widget library (com.samsung.surfacewidget), which no registry
// serves: GL helpers. Column-major perspective and camera matrices made with android.opengl.Matrix;
// loading a resource bitmap; uploading a bitmap into a new GL texture with GLUtils.
package com.samsung.surfacewidget.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

public class GLUtil {

    public static float[] calcPerspectiveMatrix(float fovyDegrees, float aspect, float near, float far) {
        float[] m = new float[16];
        Matrix.perspectiveM(m, 0, fovyDegrees, aspect, near, far);
        return m;
    }

    /** The camera at the eye position, looking at the origin with +Y up. */
    public static float[] calcCameraMatrix(float eyeX, float eyeY, float eyeZ) {
        float[] m = new float[16];
        Matrix.setLookAtM(m, 0, eyeX, eyeY, eyeZ, 0f, 0f, 0f, 0f, 1f, 0f);
        return m;
    }

    public static Bitmap loadBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Generates a texture, binds it and uploads the bitmap (linear filtering, clamped); returns its id.
     * The flag's meaning is not known here (every caller passes true); it is not used.
     */
    public static int loadTexture(Bitmap bitmap, boolean flag) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return ids[0];
    }
}
