// Stand-in for the device maker's surface-widget library (com.samsung.surfacewidget), which no registry
// serves: the unit quad shared by the image shaders, two triangles from -1 to 1 (xyz), with texture
// coordinates (uv) whose v = 0 is the bitmap's top row.
package com.samsung.surfacewidget.gl;

public class ShaderUtil {
    public static float[] mQuadVertices = {
            -1f, 1f, 0f, -1f, -1f, 0f, 1f, -1f, 0f,
            -1f, 1f, 0f, 1f, -1f, 0f, 1f, 1f, 0f
    };

    public static float[] mQuadTextureCoordinates = {
            0f, 0f, 0f, 1f, 1f, 1f,
            0f, 0f, 1f, 1f, 1f, 0f
    };
}
