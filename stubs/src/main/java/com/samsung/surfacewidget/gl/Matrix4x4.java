// Stand-in for the device maker's surface-widget library (com.samsung.surfacewidget), which no registry
// serves: a 4x4 matrix held column-major in mData, as GLES20.glUniformMatrix4fv takes it.
package com.samsung.surfacewidget.gl;

import android.opengl.Matrix;

public class Matrix4x4 {
    public float[] mData = new float[16];

    public Matrix4x4() {
        Matrix.setIdentityM(mData, 0);
    }
}
