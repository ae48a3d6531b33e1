package com.sec.android.widgetapp.ap.hero.kweather.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.SystemClock;

import com.samsung.surfacewidget.gl.GLUtil;
import com.samsung.surfacewidget.gl.Matrix4x4;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.CityWeather;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.DisplayInfo;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.ParticleObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Loads textures and draws the scene ScenManager prepares. World units are surface pixels: the
 * camera (const 0 times the width) sees the surface at z 0, so a DisplayInfo's offsets and scales
 * are fractions of half its width and height, applied to the -1..1 quad.
 */
public class TextureManager {
    private ScenManager mScenManager;
    private WeatherRenderer mRenderer;
    private float[] mGLConstants = null;

    private Matrix4x4 mProjectionMatrix = new Matrix4x4();
    private Matrix4x4 mViewMatrix = new Matrix4x4();
    private Matrix4x4 mViewRotateMatrix = new Matrix4x4();

    private ProgramDisplayImage mBasicProgram = new ProgramDisplayImage();
    private ProgramDisplayImage mBGProgram = new ProgramDisplayImage();
    private ProgramDisplayImage mWaterWaveProgram = new ProgramDisplayImage();

    private boolean mPaused = false;
    private long mLastDrawTime = 0L;
    private float mWaveTime = 0f;

    /** -1 while no snow runs; otherwise the uptime at which the current snow fall started. */
    private long mSnowStartTime = -1L;

    /** sm is passed because this runs inside the ScenManager constructor. */
    public TextureManager(ScenManager sm, Context ctx, WeatherRenderer renderer) {
        mScenManager = sm;
        mRenderer = renderer;
    }

    public static Bitmap loadBitmap(Context context, int resId) {
        return GLUtil.loadBitmap(context, resId);
    }

    public static int loadTexture(Bitmap bitmap, boolean flag) {
        return GLUtil.loadTexture(bitmap, flag);
    }

    /** Uploads into reuseId, or into a new texture when reuseId is -1; returns the id used. */
    public static int loadTexture(Bitmap bitmap, boolean flag, int reuseId) {
        // -1 means no texture yet: a new one is created with flag.
        if (reuseId == -1) {
            return GLUtil.loadTexture(bitmap, flag);
        }
        // Replaces the image of the existing texture; flag is not applied on this path.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, reuseId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return reuseId;
    }

    public void setGLConstants(float[] glConstants) {
        mGLConstants = glConstants;
    }

    public Matrix4x4 getProjectionMatrix() {
        return mProjectionMatrix;
    }

    public Matrix4x4 getViewMatrix() {
        return mViewMatrix;
    }

    public Matrix4x4 getViewRotateMatrix() {
        return mViewRotateMatrix;
    }

    /** The BG and water-wave programs use the two-sampler names (texture1, texture2, sampleDist). */
    public void initShader() {
        mBasicProgram.init(Shader.mVertexBasicShader, Shader.mFragmentBasicShader, false);
        mBGProgram.init(Shader.mVertexBGShader, Shader.mFragmentBGShader, true);
        mWaterWaveProgram.init(Shader.mVertexWaterWaveShader, Shader.mFragmentWaterWaveShader, true);
    }

    public void setPaused(boolean paused) {
        mPaused = paused;
    }

    public void initSnowDuration() {
        mSnowStartTime = SystemClock.uptimeMillis();
        // Every particle is reactivated, including those retired by the last fall.
        for (ParticleObject p : mScenManager.getParticle()) {
            p.active = true;
        }
    }

    /** True while the snow fall started by initSnowDuration has not finished. */
    public boolean isSnows() {
        return mSnowStartTime != -1L
                && SystemClock.uptimeMillis() - mSnowStartTime < glConstants.SNOW_DURATION_FINISH_TIME;
    }

    /**
     * Draws the current city back to front: background (with blur and night effect), effects,
     * particles, shaken snow, icon pieces, condition and time texts, refresh icon, shadow and
     * inner line. During a city change the city being left is drawn with it. Order decides what
     * covers what, so depth testing is off while drawing. With WATER_WAVE_FLAG set, the rain
     * sheet (the city's second background) ripples through the water-wave program.
     */
    public void drawPanels() {
        LinkedList<CityWeather> cities = mScenManager.getCityWeathers();
        int idx = mScenManager.getCityIndex();
        // Nothing is drawn before setGLConstants or while the city index is outside the list, as
        // with an empty list.
        if (mGLConstants == null || idx < 0 || idx >= cities.size()) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // dt is 0 on the first frame and while paused, so nothing moves; a 16 ms frame gives
        // 0.016.
        float dt = (mLastDrawTime == 0L || mPaused) ? 0f : (now - mLastDrawTime) / 1000f;
        mLastDrawTime = now;

        CityWeather cw = cities.get(idx);
        int preIdx = mScenManager.getCityPreIndex();
        // The city being left is drawn only when its index is valid and differs from the current
        // one.
        CityWeather preCw = (preIdx >= 0 && preIdx < cities.size() && preIdx != idx) ? cities.get(preIdx) : null;

        // Depth testing stays off until the end of this method, so draw order alone decides
        // coverage; the early return comes before it is touched.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        if (preCw != null) {
            drawBackground(preCw);
        }
        drawBackground(cw);

        int aniType = mScenManager.getEffectAinmType();
        LinkedList<EffectObject> effects = mScenManager.getEffects();
        if (aniType == glConstants.EF_TYPE_SNOW) {
            // Runs before the effects are drawn, so they use this frame's pile alphas.
            updateSnow(effects, dt);
        }
        for (EffectObject eo : effects) {
            DisplayInfo di = eo.getDisplayInfos().getBackgroundInfo();
            float z = eo.getDisplayInfos().getZ();
            if (aniType == glConstants.EF_TYPE_RAIN && mGLConstants[glConstants.WATER_WAVE_FLAG] > 0f
                    && eo.getBackgroundTexture() == cw.getBackgroundTexture2()) {
                // Advances by a fixed WATER_WAVE_TIMEDELTA per frame, not by dt, and stands still
                // while paused.
                mWaveTime += mPaused ? 0f : mGLConstants[glConstants.WATER_WAVE_TIMEDELTA];
                // The rain sheet is bound as both samplers.
                drawInfo(mWaterWaveProgram, di, z, eo.getBackgroundTexture(), eo.getBackgroundTexture(), 0f);
            } else {
                drawInfo(mBasicProgram, di, z, eo.getBackgroundTexture(), -1, 0f);
            }
        }
        drawParticles(aniType, effects, dt);
        // Shaken snow is neither stepped nor drawn while paused, and lies over the particles.
        if (aniType == glConstants.EF_TYPE_SNOW && !mPaused) {
            mScenManager.getPhysicsSnowManager().drawSnows();
        }

        for (EffectObject eo : mScenManager.getEffects_Icon()) {
            drawInfo(mBasicProgram, eo.getDisplayInfos().getBackgroundInfo(), eo.getDisplayInfos().getZ(),
                    eo.getBackgroundTexture(), -1, 0f);
        }

        boolean refreshing = mScenManager.getIsRefreshAnimating();
        AnimationManager am = mScenManager.getAnimationManager();
        // Starts or stops the refresh animation only when it disagrees with the refresh flag.
        if (refreshing != am.getRefreshAnimation().isRunning()) {
            if (refreshing) {
                am.animateRefresh();
            } else {
                am.getRefreshAnimation().AnimationStop();
            }
        }
        if (preCw != null) {
            drawTexts(preCw, false);
        }
        drawTexts(cw, refreshing);

        drawLine(mScenManager.getShadowLine());
        drawLine(mScenManager.getInnerLine());
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    private void drawBackground(CityWeather cw) {
        DisplayInfo di = cw.getDisplayInfos().getBackgroundInfo();
        float z = cw.getDisplayInfos().getZ();
        int blur = cw.getBackgroundBlurTexture();
        // Without a blur texture the background itself fills the second sampler.
        drawInfo(mBGProgram, di, z, cw.getBackgroundTexture(), blur != -1 ? blur : cw.getBackgroundTexture(), 0f);
        drawInfo(mBasicProgram, di, z, cw.getBackgroundNightEffectTexture(), -1, 0f);
    }

    /**
     * While refreshing, the progress texture turns in place of the refresh icon, driven by the
     * refresh animation that drawPanels starts and stops with the refresh.
     */
    private void drawTexts(CityWeather cw, boolean refreshing) {
        CityWeather.DisplayInfoGroup g = cw.getDisplayInfos();
        drawInfo(mBasicProgram, g.getConditionsTextInfo(), g.getZ(), cw.getConditionsTextTexture(), -1, 0f);
        drawInfo(mBasicProgram, g.getTimeTextInfo(), g.getZ(), cw.getTimeTextTexture(), -1, 0f);
        if (refreshing) {
            drawInfo(mBasicProgram, g.getRefreshInfo(), g.getZ(), cw.getProgressTexture(), -1,
                    g.getRefreshInfo().mRotateZ);
        } else {
            drawInfo(mBasicProgram, g.getRefreshInfo(), g.getZ(), cw.getRefreshTexture(), -1, 0f);
        }
    }

    private void drawLine(CityWeather line) {
        if (line != null) {
            drawInfo(mBasicProgram, line.getDisplayInfos().getBackgroundInfo(), line.getDisplayInfos().getZ(),
                    line.getBackgroundTexture(), -1, 0f);
        }
    }

    /**
     * Snow falls from initSnowDuration on: flakes that sink below SNOW_DISAPEAR_LEVEL fade out and
     * come back at the top until SNOW_DURATION_DISAPPEAR_TIME, then no longer; at
     * SNOW_DURATION_FINISH_TIME the fall ends. The snow-under piles grow over the fall; a shake
     * (isClearingSnow) clears them.
     */
    private void updateSnow(LinkedList<EffectObject> effects, float dt) {
        if (mSnowStartTime == -1L) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - mSnowStartTime;
        if (mScenManager.isClearingSnow()) {
            // Starts at 1: effect 0 holds the particle textures, and its alpha drives the
            // particles.
            for (int i = 1; i < effects.size(); i++) {
                effects.get(i).getDisplayInfos().getBackgroundInfo().alpha = 0f;
            }
            mScenManager.setClearingSnow(false);
        } else if (!mPaused) {
            for (int i = 1; i < effects.size(); i++) {
                // Piles grow one after another: pile i ramps from 0 to 1 over the i-th third of
                // SNOW_DURATION_FINISH_TIME, so at one third pile 1 is full and pile 2 starts.
                float a = elapsed * 3f / glConstants.SNOW_DURATION_FINISH_TIME - (i - 1);
                effects.get(i).getDisplayInfos().getBackgroundInfo().alpha = Math.max(0f, Math.min(1f, a));
            }
        }
        // At the finish the fall is ended and reported; mSnowStartTime -1 keeps this from running
        // again.
        if (elapsed >= glConstants.SNOW_DURATION_FINISH_TIME) {
            mSnowStartTime = -1L;
            mScenManager.stopSnowFallAnimation();
            mScenManager.getAnimationManager().notifyAnimationEnded(glConstants.EF_TYPE_SNOW);
            return;
        }
        float slow = mGLConstants[glConstants.SLOWDOWN];
        float top = mGLConstants[glConstants.SNOW_DISAPEAR_LEVEL];
        float bottom = mGLConstants[glConstants.SNOW_UNDER_DISAPPEAR_LEVEL];
        for (ParticleObject p : mScenManager.getParticle()) {
            if (!p.active) {
                continue;
            }
            // Falls by SLOWDOWN plus the particle's own yi per second and drifts sideways by xg.
            p.y -= (slow + p.yi) * dt;
            p.x += p.xg * dt;
            // Fully opaque above top, fading linearly to 0 at bottom: top 0, bottom -1 and y -0.25
            // give 0.75.
            p.alpha = p.y > top ? 1f : Math.max(0f, (p.y - bottom) / (top - bottom));
            if (p.y <= bottom) {
                if (elapsed < glConstants.SNOW_DURATION_DISAPPEAR_TIME) {
                    // Reappears 1.2 to 2.2 half-heights up, above the top edge, at a random x
                    // across the width.
                    p.y = 1.2f + (float) Math.random();
                    p.x = (float) (Math.random() * 2) - 1f;
                } else {
                    // After SNOW_DURATION_DISAPPEAR_TIME a particle that sinks out stays inactive
                    // until initSnowDuration.
                    p.active = false;
                }
            }
        }
    }

    /**
     * The lens flares spread out from the sun (SUNNY_PARTICLE_CENTER) while their life runs out;
     * once the first one is gone the intro is over (ScenManager.isLensFlare).
     */
    private void updateLensFlare(float dt) {
        for (ParticleObject p : mScenManager.getParticle()) {
            if (!p.active) {
                continue;
            }
            // Life drops by fade·dt·SLOWDOWN per frame and is clamped at 0, where the flare is
            // retired.
            p.life -= p.fade * dt * mGLConstants[glConstants.SLOWDOWN];
            if (p.life <= 0f) {
                p.life = 0f;
                p.alpha = 0f;
                p.active = false;
            }
            // t grows as life runs out, so the flare moves out from the sun centre along (xg, yg);
            // a retired flare keeps its last position.
            float t = 1f - p.life;
            p.x = mGLConstants[glConstants.SUNNY_PARTICLE_CENTER_X] + p.xg * t;
            p.y = mGLConstants[glConstants.SUNNY_PARTICLE_CENTER_Y] + p.yg * t;
        }
    }

    /** Particles take their texture from the first effect's texture array, sorted far to near. */
    private void drawParticles(int aniType, LinkedList<EffectObject> effects, float dt) {
        List<ParticleObject> particles = mScenManager.getParticle();
        // Only snow and sunny scenes have particles; otherwise nothing is drawn and the blend is
        // left alone.
        if (effects.isEmpty() || particles.isEmpty()
                || (aniType != glConstants.EF_TYPE_SNOW && aniType != glConstants.EF_TYPE_SUNNY)) {
            return;
        }
        EffectObject holder = effects.get(0);
        float holderAlpha = 1f;
        float half = mGLConstants[glConstants.SNOW_PHYSICS_SNOW_SCALE];
        if (aniType == glConstants.EF_TYPE_SUNNY) {
            updateLensFlare(dt);
            // The flare blend is set here and always restored to BLEND_DEFAULT after the loop.
            mRenderer.switchBlendFunction(glConstants.BLEND_ONE_N_ONE);
        } else {
            holderAlpha = holder.getDisplayInfos().getBackgroundInfo().alpha;
        }
        // Sorts a copy so ScenManager's own list keeps its order.
        List<ParticleObject> sorted = new ArrayList<ParticleObject>(particles);
        Collections.sort(sorted, ScenManager.mComparator);
        float hw = mRenderer.getSurfaceWidth() / 2f;
        float hh = mRenderer.getSurfaceHeight() / 2f;
        // Program and matrices are set once; each drawQuad only changes per-quad values.
        begin(mBasicProgram, mViewMatrix.mData);
        mBasicProgram.predrawTextureOffset(0f, 0f);
        mBasicProgram.predrawTextureScale(1f, 1f);
        for (ParticleObject p : sorted) {
            float alpha = p.alpha * holderAlpha * (aniType == glConstants.EF_TYPE_SUNNY ? p.life : 1f);
            // Sizes are in half-heights: size 0.05 on a 400 pixel high surface gives a 10 pixel
            // half-size.
            float size = (aniType == glConstants.EF_TYPE_SUNNY ? p.size : half) * hh;
            int tex = holder.getEffectTexture(p.texture);
            if (p.active && alpha > 0f && size > 0f && tex != -1) {
                drawQuad(mBasicProgram, tex, -1, p.x * hw, p.y * hh, p.z, size, size, alpha);
            }
        }
        mRenderer.switchBlendFunction(glConstants.BLEND_DEFAULT);
    }

    private void begin(ProgramDisplayImage program, float[] view) {
        program.use();
        program.setProjectionMatrix(mProjectionMatrix.mData);
        program.setViewMatrix(view);
    }

    /**
     * Draws one panel; texture -1 or alpha 0 draws nothing. rotateZ turns the quad about its
     * centre, through the view-rotate matrix.
     */
    private void drawInfo(ProgramDisplayImage program, DisplayInfo di, float z, int tex, int tex2, float rotateZ) {
        if (tex == -1 || di.alpha <= 0f) {
            return;
        }
        float hw = di.width / 2f;
        float hh = di.height / 2f;
        // Offsets are in half-sizes: width 400 and offsetX 0.5 put the centre at x 100.
        float x = (di.offsetX + di.mRotateOffsetX) * hw;
        float y = (di.offsetY + di.mRotateOffsetY) * hh;
        float[] view = mViewMatrix.mData;
        if (rotateZ != 0f) {
            // A fresh matrix leaves mViewMatrix unchanged; translating to the centre, rotating and
            // translating back turns the quad about its own centre.
            view = new float[16];
            Matrix.translateM(view, 0, mViewRotateMatrix.mData, 0, x, y, z);
            Matrix.rotateM(view, 0, rotateZ, 0f, 0f, 1f);
            Matrix.translateM(view, 0, -x, -y, -z);
        }
        begin(program, view);
        program.predrawTextureOffset(di.texOffsetX, di.texOffsetY);
        program.predrawTextureScale(di.texScaleX, di.texScaleY);
        program.predrawSampleDist(di.sampleDist);
        // Wave values are set only for the water-wave program.
        if (program == mWaterWaveProgram) {
            program.predrawTimedelta(mWaveTime);
            program.predrawXdelta(mGLConstants[glConstants.WATER_WAVE_XDELTA]);
        }
        drawQuad(program, tex, tex2, x, y, z, di.scaleX * hw, di.scaleY * hh, di.alpha);
    }

    private void drawQuad(ProgramDisplayImage program, int tex, int tex2, float x, float y, float z,
            float scaleX, float scaleY, float alpha) {
        if (tex2 == -1) {
            program.predrawTexture(tex);
        } else {
            program.predrawTexture(tex, tex2);
        }
        program.predrawPositionOffset(x, y, 0f);
        program.predrawPositionScale(scaleX, scaleY, 1f);
        program.predrawZ(z);
        program.predrawAlpha(alpha);
        program.draw();
    }

    private static void deleteTextures(HashSet<Integer> ids) {
        // -1 marks an empty slot and is not deleted; the set also deletes a texture shared by
        // several slots only once.
        ids.remove(-1);
        int[] arr = new int[ids.size()];
        int i = 0;
        for (Integer id : ids) {
            arr[i++] = id;
        }
        if (arr.length > 0) {
            GLES20.glDeleteTextures(arr.length, arr, 0);
        }
    }

    /** Deletes the effect and icon textures (ScenManager's slot arrays) and marks the slots -1. */
    public void clearAllEffectTexture() {
        HashSet<Integer> ids = new HashSet<Integer>();
        for (int[] slots : new int[][] { mScenManager.getTexId_Effect(), mScenManager.getTexId_Icon() }) {
            for (int i = 0; i < slots.length; i++) {
                ids.add(slots[i]);
                slots[i] = -1;
            }
        }
        deleteTextures(ids);
    }

    /** Deletes every city's background textures; ScenManager then resets its cache maps. */
    public void clearAllBGTexture() {
        HashSet<Integer> ids = new HashSet<Integer>();
        for (CityWeather cw : mScenManager.getCityWeathers()) {
            ids.add(cw.getBackgroundTexture());
            ids.add(cw.getBackgroundTexture2());
            ids.add(cw.getBackgroundBlurTexture());
            ids.add(cw.getBackgroundNightEffectTexture());
            cw.setBackgroundTexture(-1);
            cw.setBackgroundTexture2(-1);
            cw.setBackgroundBlurTexture(-1);
            cw.setBackgroundNightEffectTexture(-1);
        }
        deleteTextures(ids);
    }

    public void clearAllConditionTexture() {
        // -1 matches no index, so every city is cleared.
        clearConditionTexture(-1);
    }

    /**
     * Deletes the condition and time text textures of every city but keepIndex (the city being
     * left still shows its texts while they move out).
     */
    public void clearConditionTexture(int keepIndex) {
        HashSet<Integer> ids = new HashSet<Integer>();
        LinkedList<CityWeather> cities = mScenManager.getCityWeathers();
        for (int i = 0; i < cities.size(); i++) {
            if (i != keepIndex) {
                CityWeather cw = cities.get(i);
                ids.add(cw.getConditionsTextTexture());
                ids.add(cw.getTimeTextTexture());
                cw.setConditionsTextTexture(-1);
                cw.setTimeTextTexture(-1);
            }
        }
        deleteTextures(ids);
    }

    public void clearAllShader() {
        mBasicProgram.clear();
        mBGProgram.clear();
        mWaterWaveProgram.clear();
    }
}
