// Stand-in for the device maker's surface-widget library (com.samsung.surfacewidget), which no registry
// serves: the Service a home-screen launcher binds to host GL widgets. It keeps renderId -> renderer,
// creating each through createRenderer when the launcher adds a widget instance, and routes every
// message on its UI handler (main looper) to customMessage. The public add/touch/pause/resume/remove
// methods are the launcher's side, one per step a launcher takes.
package com.samsung.surfacewidget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

public abstract class SurfaceWidgetClient extends Service {
    private final Map<Integer, SurfaceWidgetRenderer> mRenderers = new HashMap<Integer, SurfaceWidgetRenderer>();
    private final IBinder mBinder = new Binder();
    private final Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            customMessage(msg);
        }
    };

    public abstract SurfaceWidgetRenderer createRenderer(Context context, Resources resources, int renderId,
            Handler uiHandler);

    /** Null for an unknown id. */
    public SurfaceWidgetRenderer getRenderer(int renderId) {
        synchronized (mRenderers) {
            return mRenderers.get(renderId);
        }
    }

    /** A message posted to the UI handler; true when handled. */
    protected boolean customMessage(Message msg) {
        return false;
    }

    protected void onResume(int renderId) {
        SurfaceWidgetRenderer renderer = getRenderer(renderId);
        if (renderer != null) {
            renderer.onResume();
        }
    }

    protected void onPause(int renderId) {
        SurfaceWidgetRenderer renderer = getRenderer(renderId);
        if (renderer != null) {
            renderer.onPause();
        }
    }

    /** Stops the renderer and drops it. */
    protected void onDestroy(int renderId, boolean isRemovedFromIdle) {
        SurfaceWidgetRenderer renderer = getRenderer(renderId);
        if (renderer != null) {
            renderer.onStop();
            synchronized (mRenderers) {
                mRenderers.remove(renderId);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    // --- the launcher's side ---

    /**
     * The launcher places a widget instance with a surface of this size and span: the renderer is
     * created, given the surface, started (the GL renderer then runs initGL) and resumed.
     */
    public SurfaceWidgetRenderer addInstance(int renderId, int width, int height, int spanX, int spanY) {
        SurfaceWidgetRenderer renderer = createRenderer(this, getResources(), renderId, mUIHandler);
        synchronized (mRenderers) {
            mRenderers.put(renderId, renderer);
        }
        renderer.setSurface(null, width, height, spanX, spanY);
        renderer.onStart();
        onResume(renderId);
        return renderer;
    }

    /** A touch on the instance, in surface pixel coordinates. */
    public void touchInstance(int renderId, MotionEvent event) {
        SurfaceWidgetRenderer renderer = getRenderer(renderId);
        if (renderer != null) {
            renderer.onTouchEvent(event);
        }
    }

    public void pauseInstance(int renderId) {
        onPause(renderId);
    }

    public void resumeInstance(int renderId) {
        onResume(renderId);
    }

    public void removeInstance(int renderId, boolean isRemovedFromIdle) {
        onDestroy(renderId, isRemovedFromIdle);
    }
}
