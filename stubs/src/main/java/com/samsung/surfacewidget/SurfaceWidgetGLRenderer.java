// Stand-in for the device maker's surface-widget library (com.samsung.surfacewidget), which no registry
// serves: the GL renderer base. There is no EGL here (no GPU; GLES20 calls are no-ops under Robolectric),
// so onStart counts as the moment the GL context is ready and calls initGL() once. The frame loop runs on
// the main looper: every setUpdateTime interval (ms) it draws a frame (onPredraw, then onGLDraw) while the
// renderer is started and not paused; in redraw-only-when-dirty mode only while redrawNeeded(), and
// requestDraw() wakes it. drawFrame() draws one frame at once, for stepping frames deterministically.
package com.samsung.surfacewidget;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class SurfaceWidgetGLRenderer extends SurfaceWidgetRenderer {
    private static final String TAG = "SurfaceWidgetGLRenderer";

    protected boolean mRedrawNeeded;
    private boolean mRedrawOnlyWhenDirty;
    private int mUpdateTime = 16;
    private boolean mGLReady;
    private boolean mStarted;
    private final Handler mFrameHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (isLooping() && (!mRedrawOnlyWhenDirty || redrawNeeded())) {
                drawFrame();
                scheduleFrame();
            }
        }
    };

    public SurfaceWidgetGLRenderer(Context context, Resources resources, int instance, Handler uiHandler) {
        super(context, resources, instance, uiHandler);
    }

    protected void setRedrawOnlyWhenDirty(boolean dirtyOnly) {
        mRedrawOnlyWhenDirty = dirtyOnly;
    }

    /** The frame interval in milliseconds. */
    protected void setUpdateTime(int updateTime) {
        mUpdateTime = updateTime;
    }

    /** Called once, when the GL context is ready. */
    protected void initGL() {
    }

    protected void onPredraw() {
    }

    protected void onGLDraw() {
    }

    protected boolean redrawNeeded() {
        return mRedrawNeeded;
    }

    public void requestDraw() {
        mRedrawNeeded = true;
        scheduleFrame();
    }

    /** GL context lost / restored hooks; no context is ever lost here. */
    protected void releaseResources() {
    }

    protected void restoreResources() {
    }

    protected void checkGlError() {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, "glError " + error);
        }
    }

    /** Draws one frame now: clears the dirty flag, then onPredraw and onGLDraw. */
    public void drawFrame() {
        mRedrawNeeded = false;
        onPredraw();
        onGLDraw();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStarted = true;
        if (!mGLReady) {
            mGLReady = true;
            initGL();
        }
        scheduleFrame();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFrameHandler.removeCallbacks(mFrame);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scheduleFrame();
    }

    @Override
    protected void onStop() {
        mStarted = false;
        mFrameHandler.removeCallbacks(mFrame);
        super.onStop();
    }

    private boolean isLooping() {
        return mStarted && !mbPaused;
    }

    private synchronized void scheduleFrame() {
        if (isLooping() && !mFrameHandler.hasCallbacks(mFrame)) {
            mFrameHandler.postDelayed(mFrame, mUpdateTime);
        }
    }
}
