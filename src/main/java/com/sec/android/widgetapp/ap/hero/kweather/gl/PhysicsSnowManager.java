package com.sec.android.widgetapp.ap.hero.kweather.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;

import com.sec.android.physicsmsc.BodyInfo;
import com.sec.android.physicsmsc.PhysicsWorldManager;
import com.sec.android.widgetapp.ap.hero.kweather.R;

import java.util.ArrayList;

/**
 * The snow a shake stirs up on a snow city: up to MAX_SNOW_OBJECT flakes in the physics world
 * (PhysicsWorldManager), boxed in by the widget's edges, each drawn with PhysicsSnowShader. The
 * world spans +-SNOW_PHYSICS_VER_VALUE vertically and the surface's aspect ratio horizontally;
 * a flake's half-size is SNOW_PHYSICS_SNOW_SCALE and a shake throws flakes at up to
 * SNOW_PHYSICS_VELOCITY, which is also the gravity they settle under.
 */
public class PhysicsSnowManager {
    /**
     * Wall thickness in world units; the walls sit just outside the visible area of ±v by
     * ±v·aspect.
     */
    private static final float WALL = 0.1f;
    /**
     * Longest step in seconds: after a long frame gap, as after a pause, the world still advances
     * only 0.07 s.
     */
    private static final float MAX_STEP = 0.07f;

    private float[] mGLConstants = null;
    private PhysicsWorldManager mWorld = null;
    private PhysicsSnowShader mShader = null;
    private int mTexId = -1;
    private float mAspect = 1f;
    private float[] mProjection = new float[16];

    private boolean mShaking = false;
    private boolean mPendingBodies = false;
    /** -1 while no shaken snow is shown; otherwise the uptime of the last shakeStop. */
    private long mStopTime = -1L;
    private long mLastStepTime = 0L;

    public PhysicsSnowManager() {
    }

    public void setGLConstants(float[] glConstants) {
        mGLConstants = glConstants;
    }

    /** Runs on the GL thread at every scene init: (re)loads the flake texture and shader. */
    public void init(Context context, int width, int height) {
        // Deletes the texture and program of an earlier init, so a re-init does not keep them
        // alive.
        releaseGL();
        onResize(width, height);
        mTexId = TextureManager.loadTexture(TextureManager.loadBitmap(context, R.drawable.snow_particle_1), true);
        // setGLConstants must have run before init; the shader takes the texture loaded just
        // above.
        mShader = new PhysicsSnowShader(mTexId, true, mGLConstants[glConstants.SNOW_PHYSICS_SNOW_SCALE]);
    }

    /** The walls follow the surface, so flakes of the old size are dropped. */
    public void onResize(int width, int height) {
        // A zero height keeps aspect 1 instead of dividing by zero; 800 by 400 gives 2.
        mAspect = height > 0 ? width / (float) height : 1f;
        if (mGLConstants != null) {
            float v = mGLConstants[glConstants.SNOW_PHYSICS_VER_VALUE];
            // With v 1 and aspect 2 this maps x -2..2 and y -1..1, so body positions feed
            // translateM directly.
            Matrix.orthoM(mProjection, 0, -v * mAspect, v * mAspect, -v, v, -1f, 1f);
        }
        destroyAllSnows();
    }

    public void shakeStart() {
        mShaking = true;
        mStopTime = -1L;
        if (mWorld == null) {
            mWorld = PhysicsWorldManager.getInstance();
        }
        mWorld.setGravity(0f, -mGLConstants[glConstants.SNOW_PHYSICS_VELOCITY]);
        // Starts the physics thread, or empties the running world.
        mWorld.preparePhysicsWorld(glConstants.MAX_SNOW_OBJECT + 4, null);
        // The bodies are only queued here; drawSnows adds them on the first frame whose step is
        // accepted.
        mPendingBodies = true;
    }

    public void shakeStop() {
        // Only the first stop after a start sets the time, so repeated stops do not restart the
        // fade.
        if (mShaking) {
            mShaking = false;
            mStopTime = SystemClock.uptimeMillis();
        }
    }

    /**
     * 1 while shaking and for SNOW_DURATION_DISAPPEAR_TIME after the shake stops, then fading
     * to 0 at SNOW_DURATION_FINISH_TIME.
     */
    public float getSnowAlpha() {
        if (mShaking) {
            return 1f;
        }
        if (mStopTime == -1L) {
            return 0f;
        }
        long e = SystemClock.uptimeMillis() - mStopTime;
        if (e < glConstants.SNOW_DURATION_DISAPPEAR_TIME) {
            return 1f;
        }
        if (e >= glConstants.SNOW_DURATION_FINISH_TIME) {
            return 0f;
        }
        // Linear fade: with the finish 1000 ms after the disappear time, 250 ms into that window
        // gives 0.75.
        return 1f - (e - glConstants.SNOW_DURATION_DISAPPEAR_TIME)
                / (float) (glConstants.SNOW_DURATION_FINISH_TIME - glConstants.SNOW_DURATION_DISAPPEAR_TIME);
    }

    /**
     * Steps the world by the frame time and draws every flake; the flakes are added on the first
     * frame at which the physics thread takes requests.
     */
    void drawSnows() {
        float alpha = getSnowAlpha();
        if (alpha <= 0f) {
            // Only a finished fade removes the bodies; destroyAllSnows sets mStopTime to -1, so
            // this runs once.
            if (mStopTime != -1L) {
                destroyAllSnows();
            }
            return;
        }
        long now = SystemClock.uptimeMillis();
        // The first frame after a reset has no previous time and takes MAX_STEP.
        float step = mLastStepTime == 0L ? MAX_STEP : Math.min(MAX_STEP, (now - mLastStepTime) / 1000f);
        mLastStepTime = now;
        if (mWorld == null || mShader == null || !mWorld.requestPhysicsWorldStep(step)) {
            return;
        }
        if (mPendingBodies) {
            mPendingBodies = false;
            mWorld.requestAddBody(makeBodies());
        }
        BodyInfo[] bodies = mWorld.getBodies();
        if (bodies == null) {
            return;
        }
        float v = mGLConstants[glConstants.SNOW_PHYSICS_VER_VALUE];
        float[] mvp = new float[16];
        int count = Math.min(mWorld.getlastBodiesCnt(), bodies.length);
        for (int i = 0; i < count; i++) {
            BodyInfo b = bodies[i];
            // Static bodies are the walls and are not drawn.
            if (b != null && !b.isStatic()) {
                Matrix.translateM(mvp, 0, mProjection, 0, b.getX(), b.getY(), 0f);
                mShader.draw(mvp, alpha, b.getY() / v);
            }
        }
    }

    /** Four static walls on the widget's edges and MAX_SNOW_OBJECT flakes thrown up from the bottom. */
    private ArrayList<BodyInfo> makeBodies() {
        float v = mGLConstants[glConstants.SNOW_PHYSICS_VER_VALUE];
        float h = v * mAspect;
        float size = mGLConstants[glConstants.SNOW_PHYSICS_SNOW_SCALE] * 2f;
        float vel = mGLConstants[glConstants.SNOW_PHYSICS_VELOCITY];
        ArrayList<BodyInfo> list = new ArrayList<BodyInfo>();
        // Floor and ceiling are 2h + 2·WALL wide to close the corners: v 1 and aspect 2 give a 4.2
        // wide floor centred at y -1.05.
        list.add(body(0f, -v - WALL / 2, 2 * h + 2 * WALL, WALL, true, 0f, 0f));
        list.add(body(0f, v + WALL / 2, 2 * h + 2 * WALL, WALL, true, 0f, 0f));
        list.add(body(-h - WALL / 2, 0f, WALL, 2 * v, true, 0f, 0f));
        list.add(body(h + WALL / 2, 0f, WALL, 2 * v, true, 0f, 0f));
        for (int i = 0; i < glConstants.MAX_SNOW_OBJECT; i++) {
            // Keeps each flake's centre at least one flake size inside the side walls.
            float x = (float) (Math.random() * 2 - 1) * (h - size);
            // Starts in the lower 40% of the height, one flake size above the floor.
            float y = -v + size + (float) Math.random() * v * 0.4f;
            // Thrown sideways at up to ±vel and upward at 0 to vel.
            list.add(body(x, y, size, size, false, (float) (Math.random() * 2 - 1) * vel,
                    (float) Math.random() * vel));
        }
        return list;
    }

    private static BodyInfo body(float x, float y, float w, float h, boolean isStatic, float vx, float vy) {
        BodyInfo b = new BodyInfo();
        b.setX(x);
        b.setY(y);
        b.setWidth(w);
        b.setHeight(h);
        b.setStatic(isStatic);
        b.setDensity(1f);
        b.setRestitution(0.3f);
        b.setFriction(0.2f);
        b.setLinearVelocity(vx, vy);
        return b;
    }

    public void destroyAllSnows() {
        mShaking = false;
        mPendingBodies = false;
        mStopTime = -1L;
        mLastStepTime = 0L;
        if (mWorld != null) {
            mWorld.requestDestroyAllBodies(0);
        }
    }

    public void onStop() {
        destroyAllSnows();
        if (mWorld != null) {
            // Cleared so the next shakeStart fetches the instance again.
            mWorld.destroyPhysicsWorld();
            mWorld = null;
        }
        releaseGL();
    }

    private void releaseGL() {
        if (mTexId != -1) {
            GLES20.glDeleteTextures(1, new int[] { mTexId }, 0);
            mTexId = -1;
        }
        if (mShader != null) {
            GLES20.glDeleteProgram(mShader.getProgramObject());
            mShader = null;
        }
    }
}
