// Stand-in for the device maker's surface-widget library (com.samsung.surfacewidget), which no registry
// serves: a 3-component vector (the camera position).
package com.samsung.surfacewidget.gl;

public class Vector3 {
    public float x;
    public float y;
    public float z;

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
