// Stand-in for the device maker's surface-widget library (com.samsung.surfacewidget), which no registry
// serves: the base of a widget instance's renderer. It keeps the instance id, the UI handler and the
// surface size the launcher hands it, tracks pause, and receives the launcher's lifecycle calls and
// touches through SurfaceWidgetClient.
package com.samsung.surfacewidget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.Surface;

public abstract class SurfaceWidgetRenderer {
    protected Context mContext;
    protected int mInstance;
    protected Handler mUIHandler;
    protected int mSurfaceWidth;
    protected int mSurfaceHeight;
    protected boolean mbPaused;

    public SurfaceWidgetRenderer(Context context, Resources resources, int instance, Handler uiHandler) {
        mContext = context;
        mInstance = instance;
        mUIHandler = uiHandler;
    }

    public int getWidth() {
        return mSurfaceWidth;
    }

    public int getHeight() {
        return mSurfaceHeight;
    }

    /** Applies the new surface size, then reports it through onSizeChanged. */
    protected void setSurface(Surface s, int width, int height, int spanX, int spanY) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        onSizeChanged(width, height, spanX, spanY);
    }

    protected void onSizeChanged(int w, int h, int spanX, int spanY) {
    }

    protected void onStart() {
    }

    protected void onPause() {
        mbPaused = true;
    }

    protected void onResume() {
        mbPaused = false;
    }

    protected void onStop() {
    }

    /** A touch in surface pixel coordinates. */
    protected void onTouchEvent(MotionEvent event) {
    }
}
