/*
 * Drives a home-screen weather widget drawn with OpenGL ES 2.0, handing scene setup, panel
 * content, animation and drawing to a ScenManager while it keeps the timing, touch and sensor
 * logic itself. Callers mostly set flags (size change, panel update, message, time or condition
 * update) and queue flick requests; onPredraw reads these flags in a fixed priority order,
 * advances the shared AnimateManager and acts on the head flick request, then onGLDraw clears and
 * draws the panels once setup is complete. A release inside the refresh area posts message 517 to
 * the UI handler; any other release becomes a flick or a tap, and a tap posts 518. The lifecycle
 * callbacks post messages 512, 513, 515 and 516 with the instance number and turn the
 * accelerometer listener on or off through setSensor. After onStop the ScenManager and the
 * constants array are null, and most later calls become no-ops behind null checks.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.samsung.surfacewidget.SurfaceWidgetGLRenderer;
import com.samsung.surfacewidget.animate.AnimateManager;
import com.samsung.surfacewidget.gl.Vector3;
import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockData;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.CityWeather;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.util.LinkedList;
import java.util.List;

public class WeatherRenderer extends SurfaceWidgetGLRenderer implements SensorEventListener {
    // /////////////////////////////////////////////////////////////////////////
    // //////////////////////////// Touch Event ///////////////////////////////

    public static class FlickRequest {
        /**
         * 0 means no vertical flick, and onPredraw treats such a request as a tap; 1 and 2 are the
         * two flick directions.
         */
        int mflickDir = 0;
        float x, y;

        /**
         * pp is the touch-down Y and rp the release Y. For example, pp=100 and rp=80 give 20 > 15,
         * so the direction is 1; rp=110 gives -10, which is inside the gap, so the direction stays
         * 0 (a tap). x and y keep the raw screen position of the release.
         */
        FlickRequest(float pp, float rp, float _x, float _y) {
            x = _x;
            y = _y;
            if (pp - rp > TOUCH_GAP) {
                mflickDir = 1;
            } else if (pp - rp < -TOUCH_GAP) {
                mflickDir = 2;
            }
        }

        /**
         * Any value that is not above 0 makes onPredraw take the tap branch rather than start a
         * city change.
         */
        public FlickRequest(int flickDirection) {
            mflickDir = flickDirection;
        }

    }

    /**
     * Used twice: as the vertical distance a release must exceed to count as a flick, and as the
     * vertical tolerance for a tap on the refresh area.
     */
    static final float TOUCH_GAP = 15.0f;
    /**
     * Recorded on ACTION_DOWN. Only the Y value is compared on release.
     */
    float mTouchDownX, mTouchDownY;

    // /////////////////////////////////////////////////////////////////////////

    private ScenManager mScenManager = null;
    private Context mCtx;
    /**
     * Set by onSizeChanged and by onGLDraw when it finds an aspect mismatch. It is consumed by
     * onPredraw, and while it is set after the first resize, onGLDraw draws nothing.
     */
    private boolean mIsLoadingResizeWidgetData = false;
    /**
     * Passed to ScenManager.onResume and reset to false on every pause.
     */
    private boolean mIsChangeModeAfterLauncherResume = false;
    private SensorManager sensorManager = null;
    private Sensor sensor = null;

    /**
     * Reused for every setup. Its z is the camera-position constant times the surface width.
     */
    private Vector3 mCameraPosition = new Vector3();

    private AudioManager audio = null;
    private WeatherClockData mWeatherClockData = null;

    /**
     * The first resize performs the initial setup through prepareScens; every later resize goes
     * through onResizeWidget.
     */
    private boolean mbFirstResizeEvt = true;
    /**
     * The first onPredraw call only requests a draw and skips the rest of the frame logic.
     */
    private boolean mbFirstDraw = true;
    /**
     * Keeps onGLDraw from drawing until prepareScens or onResizeWidget has built the panels.
     */
    private boolean mIsNotCompletedSetupPanel = true;
    /**
     * These two limit the animation log: it is printed once when animating starts and again
     * whenever the effect type changes.
     */
    private boolean mIsPrintLog = true;
    private int mCurrentAniType = -2;
    /**
     * Frame counter for the background-texture log, which prints every 25th draw. It wraps past
     * 500 and resets on pause.
     */
    private int mGLDrawLogCnt = 0;
    /**
     * Indexed with glConstants keys for camera and refresh-area values. It is nulled in onStop.
     */
    private float[] mGLConstants = null;

    /**
     * Time of the last onPredraw that advanced animations. The difference, in seconds, drives
     * AnimateManager.
     */
    long mPreviousTime = System.currentTimeMillis();
    boolean mIsSurfaceWidgetUnbind = false;
    boolean mIsRemoveRendererFromIdle = false;

    /**
     * Set by updateTime and updateCurrentCityCondition. onPredraw applies the update and then
     * clears the flag in its second branch chain, but only on a frame with no queued flick.
     */
    boolean requestUpdateTime = false;
    boolean requestUpdateCurrentCondition = false;

    long mPreTime = System.currentTimeMillis();

    // /////////////////////////////////////////////////////////////////////////
    // //////////////////////////// Touch Event ///////////////////////////////
    boolean mIgnoreTouchMoveOrUp = false;

    /**
     * onPredraw takes only the head request and then clears the list, so at most one flick or tap
     * is acted on per frame and the rest are dropped.
     */
    List<FlickRequest> mFlickRequests = new LinkedList<FlickRequest>();
    private boolean mRequestShowMsg = false;

    /**
     * -1 means hide every message instead of showing one.
     */
    private int mMsgRes = -1;
    /**
     * Holds a Configuration orientation value read when the size changes.
     */
    private int mWidgetMode = Configuration.ORIENTATION_PORTRAIT;
    private int mPreWidgetMode = Configuration.ORIENTATION_PORTRAIT;
    private int mSpanX;
    private int mSpanY;

    // /////////////////////////////////////////////////////////////////////////

    public WeatherRenderer(Context contect, Resources resource, int instance, Handler aHandler,
            WeatherClockData aWeatherClockData) {

        super(contect, resource, instance, aHandler);
        // Whether the base renderer redraws only when dirty comes from a boolean resource.
        super.setRedrawOnlyWhenDirty((contect.getResources().getBoolean(
                R.bool.widget_render_mode_is_dirty)));
        mCtx = contect;
        // The scene manager receives this renderer; its GL constants are copied right after.
        mScenManager = new ScenManager(contect, this, aWeatherClockData);
        sensorManager = (SensorManager) mCtx.getSystemService(Context.SENSOR_SERVICE);
        audio = (AudioManager) contect.getSystemService(Context.AUDIO_SERVICE);
        mWeatherClockData = aWeatherClockData;
        mGLConstants = mScenManager.getGLConstants();
    }

    public boolean isLoadingResizeWidgetData() {
        return mIsLoadingResizeWidgetData;
    }

    public void setIsLoadingResizeWidgetData(boolean isLoadingResizeWidgetData) {
        this.mIsLoadingResizeWidgetData = isLoadingResizeWidgetData;
    }

    public void setChangeModeAfterLauncherResume(boolean isChangeMode) {
        mIsChangeModeAfterLauncherResume = isChangeMode;
    }

    public void setGLConstants(float[] aGLConstants) {
        mGLConstants = aGLConstants;
    }

    /**
     * Looks the default accelerometer up lazily and keeps it in the field. On a device without
     * one, nothing is registered. Events arrive at the SENSOR_DELAY_GAME rate.
     */
    private void registerSensor() {
        if (sensorManager != null) {
            if (sensor == null) {
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            if (sensor != null) {
                SLog.d("", "registerSensor!!");
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    @Override
    protected void setUpdateTime(int updateTime) {
        super.setUpdateTime(updateTime);
    }

    /**
     * Does nothing if no sensor was ever obtained or onStop has already cleared it.
     */
    private void unRegisterSensor() {
        if (sensorManager != null && sensor != null) {
            SLog.d("", "unRegisterSensor!!");
            sensorManager.unregisterListener(this, sensor);
        }
    }

    public Sensor getSensor() {
        return sensor;
    }

    public int getSurfaceWidth() {
        return mSurfaceWidth;
    }

    public int getSurfaceHeight() {
        return mSurfaceHeight;
    }

    public boolean getRedrawNeeded() {
        return mRedrawNeeded;
    }

    public ScenManager getScenManager() {
        return mScenManager;
    }

    public SensorManager getSensorManager() {
        return sensorManager;
    }

    public boolean isbFirstDraw() {
        return mbFirstDraw;
    }

    public boolean isNotCompletedSetupPanel() {
        return mIsNotCompletedSetupPanel;
    }

    // //////////////////////////// GL ///////////////////////////////
    public void switchBlendFunction(int blendIndex) {
        switch (blendIndex) {
            case 1:
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                break;
            case 2:
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_SRC_COLOR);
                break;
            case 3:
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
                break;
            default:
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                break;
        }
    }

    @Override
    protected void initGL() {
        super.initGL();
        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        GLES20.glDepthMask(true);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Taken only to log how long the setup took.
        long t = System.currentTimeMillis();

        setSensor();

        requestDraw();

        SLog.d("", "load layouts: " + (System.currentTimeMillis() - t));
    }

    @Override
    protected boolean redrawNeeded() {
        // Keeps frames coming while any scene animation runs, even in dirty-only render mode.
        return super.redrawNeeded() || mScenManager.getAnimationManager().isAnimating();
    }

    protected void prepareScens() {
        // Performs the first full scene build. With a camera constant of 2 and a width of 480, the
        // camera z is 960. The last init argument is false here and true in onResizeWidget.
        SLog.d("", "prepareScens!!! :  orientation : "
                + mCtx.getResources().getConfiguration().orientation);

        mCameraPosition
                .set(0f, 0f, mGLConstants[glConstants.GL_CAMERAPOS] * mSurfaceWidth);

        mScenManager.init(mSurfaceWidth, mSurfaceHeight, mSpanX, mSpanY, mCameraPosition, false);
        mScenManager.preparePanels();
    }

    protected void onPredraw() {
        // Runs once before each frame. The first branch chain below handles at most one pending
        // state change per frame, in order: resize, panel update, message, condition update, time
        // update, redraw.
        long t = System.currentTimeMillis();
        long dt = t - mPreviousTime;
        CityWeather lCityWeather = null;

        // On this first call mPreviousTime is not updated, so the next call's dt spans everything
        // since construction.
        if (mbFirstDraw) {
            requestDraw();
            mbFirstDraw = false;
        } else {

            if (mIsLoadingResizeWidgetData) {
                mIsLoadingResizeWidgetData = false;

                SLog.d("", "onPredraw Resize Widget!!! : " + mInstance + ", bFREvt = "
                        + mbFirstResizeEvt
                        + ", orientation : "
                        + mCtx.getResources().getConfiguration().orientation);

                // A later resize reuses the scene; the first one builds it only if setup has not
                // already been completed.
                if (!mbFirstResizeEvt) {
                    onResizeWidget();
                    mScenManager.setRedrawPanel(true);
                    requestDraw();
                } else {
                    mbFirstResizeEvt = false;
                    if (mIsNotCompletedSetupPanel) {
                        requestDraw();
                        prepareScens();
                        mIsNotCompletedSetupPanel = false;
                    }
                }
            } else if (mScenManager.isNeedUpdatePanel()) {
                SLog.d("", "onPredraw Update Panel!!! : " + mInstance);
                // Animations are stopped before the panels are rebuilt, and setSensor then runs so
                // sensor registration follows the rebuilt panels' effect type.
                mScenManager.getAnimationManager().allAnimationStop();
                mScenManager.updatePanels();
                setSensor();
                requestDraw();
            } else if (mRequestShowMsg) {
                SLog.d("", "onPredraw : msg = " + mMsgRes);
                if (mMsgRes != -1)
                    mScenManager.showMsg(mMsgRes);
                else
                    mScenManager.hideMsgAll();
                mRequestShowMsg = false;
                requestDraw();
            } else if (requestUpdateCurrentCondition) {

                // While paused the update is skipped. The flag is still cleared further down when
                // no flick is queued.
                if (!mbPaused) {
                    mScenManager.updateCurrentCityCondition();
                    mScenManager.updateCityAniInfo();
                    requestDraw();
                }
            } else if (requestUpdateTime) {
                if (!mbPaused) {
                    mScenManager.updateCurrentCityTime();
                    mScenManager.updateCityAniInfo();
                    requestDraw();
                }
            } else if (mScenManager.isRedrawPanel()) {
                if (!mbPaused) {
                    requestDraw();
                    mScenManager.setRedrawPanel(false);
                }
            }

            // Converts milliseconds to seconds: a 16 ms gap advances animations by 0.016.
            AnimateManager.getInstance().update(dt / 1000.0f);
            mPreviousTime = t;

            if (mFlickRequests.size() > 0) {
                FlickRequest fr = mFlickRequests.remove(0);
                if (fr.mflickDir > 0) {
                    SLog.d("", "flick : " + fr.mflickDir + ", mInstance = " + mInstance);
                    if (mScenManager.isShowMsg()) {
                        mScenManager.hideMsg();
                    }

                    // A city change needs more than one city and no running refresh animation;
                    // otherwise the flick is simply discarded at the clear below.
                    if (mScenManager.getCityList() != null
                            && mScenManager.getCityList().size() > 1
                            && !mScenManager.getIsRefreshAnimating()) {

                        mScenManager.getAnimationManager().allAnimationStop();

                        if (mScenManager.getCityList() != null
                                && mScenManager.getCityList().size() > 1) {
                            mScenManager.getAnimationManager().startChangeCityAnimation(fr);
                        }

                        // Only effect types above 0 re-check the accelerometer after the city
                        // change starts.
                        if (mScenManager.getEffectAinmType() > 0) {
                            setSensor();
                        }

                        requestDraw();
                        mScenManager.getPhysicsSnowManager().destroyAllSnows();

                    }
                } else {
                    // Direction 0 is a tap: it plays the click sound and asks the UI handler, at
                    // the front of its queue, to open the current city's detail with the instance
                    // and city index. Nothing is sent while an earlier 518 is still pending.
                    if (audio != null) {
                        audio.playSoundEffect(AudioManager.FX_KEY_CLICK);
                    }
                    int curIdx = mScenManager.getCityIndex();
                    lCityWeather = (CityWeather) mScenManager.getCityWeathers().get(curIdx);
                    int resID = lCityWeather.getResId();
                    Message msg;

                    SLog.d("", "onPredraw : Enter 2nd depth : c = " + curIdx + ", r = " + resID);

                    if (mUIHandler != null) {
                        if (!mUIHandler.hasMessages(518)) {
                            mFlickRequests.clear();
                            msg = new Message();
                            msg.what = 518;
                            msg.arg1 = mInstance;
                            msg.arg2 = curIdx;
                            mUIHandler.sendMessageAtFrontOfQueue(msg);
                        }
                    } else
                        SLog.e("", "UIH is N");
                }

                mFlickRequests.clear();
            } else if (requestUpdateCurrentCondition) {
                requestUpdateCurrentCondition = false;

                mScenManager.animateAfterUpdateAniInfo();
            } else if (requestUpdateTime) {
                requestUpdateTime = false;

                mScenManager.animateAfterUpdateAniInfo();
            }

            // While animating or waiting for a panel update, a new frame is requested every time.
            if (!mScenManager.isAnimating() && !mScenManager.isNeedUpdatePanel()) {
                mIsPrintLog = true;
            } else {

                if (mIsPrintLog || mCurrentAniType != mScenManager.getEffectAinmType()) {
                    SLog.d("", "onPredraw mIsAnimating = " + mScenManager.isAnimating()
                            + ", isNeedUpdatePanel = " + mScenManager.isNeedUpdatePanel());
                    mIsPrintLog = false;
                    mCurrentAniType = mScenManager.getEffectAinmType();
                }

                requestDraw();
            }
        }

    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        SLog.d("", "releaseResources ");
    }

    @Override
    protected void restoreResources() {
        super.restoreResources();
        SLog.d("", "restoreResources");
    }

    /**
     * After this, setSensor leaves the sensor registration unchanged because the scene reports an
     * activity start.
     */
    public void startOtherActivity() {
        SLog.d("", "startOtherActivity : " + mInstance);
        if (mScenManager != null) {
            mScenManager.getAnimationManager().allAnimationStop();
            mScenManager.setStartActivity(true);
        }
    }

    public void setSurfaceWidgetUnbind(boolean aIsSurfaceWidgetUnbind) {
        mIsSurfaceWidgetUnbind = aIsSurfaceWidgetUnbind;
    }

    public void setRemoveRendererFromIdle(boolean aIsRemoveRendererFromIdle) {
        mIsRemoveRendererFromIdle = aIsRemoveRendererFromIdle;
    }

    @Override
    public void requestDraw() {
        super.requestDraw();
    }

    /**
     * Only sets a flag; the next onPredraw performs the update.
     */
    public void updateCurrentCityCondition() {
        SLog.d("", "=============== updateAllCondition = " + mInstance);
        requestUpdateCurrentCondition = true;
    }

    public void updateTime() {
        SLog.d("", "=============== updateTime = " + mInstance);
        requestUpdateTime = true;
    }

    @Override
    protected void onStart() {
        SLog.d("", "onStart : " + mInstance);
        SLog.setContext(mCtx);

        super.onStart();

        if (mUIHandler != null) {
            Message startMsg = new Message();
            startMsg.what = 512;
            startMsg.arg1 = mInstance;
            mUIHandler.sendMessage(startMsg);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SLog.d("", "onPause : " + mInstance);

        mGLDrawLogCnt = 0;
        mIsChangeModeAfterLauncherResume = false;
        if (mFlickRequests != null)
            mFlickRequests.clear();

        unRegisterSensor();
        if (mScenManager != null) {
            mScenManager.onPause();
        }
        if (mUIHandler != null) {
            Message pauseMsg = new Message();
            pauseMsg.what = 515;
            pauseMsg.arg1 = mInstance;
            mUIHandler.sendMessage(pauseMsg);
        }

    }

    @Override
    protected void onResume() {
        SLog.d("", "onResume : " + mInstance + ", widgetMode : " + mWidgetMode
                + ", orientation : " + mCtx.getResources().getConfiguration().orientation);
        SLog.setContext(mCtx);
        super.onResume();
        try {
            if (mScenManager != null) {
                mScenManager.onResume(mIsChangeModeAfterLauncherResume);

                if (mScenManager.getSetting() == null) {
                    mScenManager.setSetting();
                }

                if (mScenManager.getSetting() != null
                        && mScenManager.getSetting().getmEffectSensor() == 1) {
                    setSensor();
                } else {
                    unRegisterSensor();
                }
            }

            if (mUIHandler != null) {
                Message resumeMsg = new Message();
                resumeMsg.what = 516;
                resumeMsg.arg1 = mInstance;
                mUIHandler.sendMessage(resumeMsg);
            }
        } catch (NullPointerException e) {
            SLog.e("", "onResume : occur exception");
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        SLog.d("", "onStop : " + mInstance);
        unRegisterSensor();
        sensor = null;
        if (mScenManager != null) {
            mScenManager.onStop();
            mRedrawNeeded = false;
            mScenManager = null;
        }

        if (mUIHandler != null) {
            Message finishMsg = new Message();
            finishMsg.what = 513;
            finishMsg.arg1 = mInstance;
            mUIHandler.sendMessage(finishMsg);
        }

        mGLConstants = null;

        super.onStop();
    }

    /**
     * A sensor setting other than 1 always unregisters. Otherwise, while paused or after
     * startOtherActivity, the current registration is left as it is.
     */
    public void setSensor() {
        if (mScenManager != null) {
            SLog.d("", "setSensor : " + mScenManager.getSetting().getmEffectSensor() + ", type = "
                    + mScenManager.getEffectAinmType() + ", isStartActivity() = "
                    + mScenManager.isStartActivity() + ", mbPaused = "
                    + mbPaused);

            if (mScenManager.getSetting().getmEffectSensor() != 1) {
                unRegisterSensor();
            } else if (!mbPaused && !mScenManager.isStartActivity()) {
                // The sensor duration is reset to 0 before the effect type decides whether to
                // listen.
                mScenManager.setSensorDuration(0L);
                // only these effect animation types react to the accelerometer
                switch (mScenManager.getEffectAinmType()) {
                    case 2:
                    case 4:
                    case 8:
                    case 32:
                        registerSensor();
                        break;
                    default:
                        unRegisterSensor();
                        break;
                }
            }
        }
    }

    /**
     * Nothing is drawn after unbinding, while a non-first resize is pending, or before the panels
     * are set up.
     */
    protected void onGLDraw() {

        int cityIdx;

        if (mIsSurfaceWidgetUnbind) {
            SLog.d("", "onGLDraw R iSWU : " + mIsSurfaceWidgetUnbind);
        } else if (!mbFirstResizeEvt && mIsLoadingResizeWidgetData) {
            SLog.d("", "onGLDraw R bFREvt : " + mbFirstResizeEvt + ", iLRW : "
                    + mIsLoadingResizeWidgetData);
        } else if (mIsNotCompletedSetupPanel) {
            SLog.d("", "onGLDraw R iNCSP : " + mIsNotCompletedSetupPanel);
        } else {
            float surfaceSizeRatio;
            float conditionLayerRatio;

            if (mScenManager != null) {
                // Compares rounded aspect ratios. A 720x360 surface gives 2 and a 360x360 layer
                // gives 1, so the resize path is triggered; 1000x700 (1.43) against a square layer
                // gives 1 for both, so it is not. Because setup is complete at this point, the
                // first resize has already happened, and onPredraw will call onResizeWidget.
                surfaceSizeRatio = Math.round((float) mSurfaceWidth / (float) mSurfaceHeight);
                conditionLayerRatio = Math.round((float) mScenManager.getConditionLayerWidth() /
                        (float) mScenManager.getConditionLayerHeight());

                if (surfaceSizeRatio != conditionLayerRatio) {
                    SLog.d("", "onGLDraw different ratio ");
                    mIsLoadingResizeWidgetData = true;
                    if (mScenManager != null) {
                        mScenManager.setWidgetSizeInfo(mSurfaceWidth, mSurfaceHeight, mSpanX, mSpanY);
                    }
                    mWidgetMode = mCtx.getResources().getConfiguration().orientation;
                    return;
                }
            }
            try {
                // Logs the current background texture every 25th frame. Exceptions from this
                // logging are caught so the frame is still drawn.
                if (mGLDrawLogCnt++ % 25 == 0) {

                    cityIdx = mScenManager.getCityIndex();
                    SLog.d(
                            "",
                            "onGLDraw : BG texture = "
                                    + ((CityWeather) mScenManager.getCityWeathers().get(cityIdx))
                                            .getBackgroundTexture());
                    if (mGLDrawLogCnt > 500) {
                        mGLDrawLogCnt = 0;
                    }
                }
            } catch (NullPointerException eNPE) {
                eNPE.printStackTrace();
            } catch (IndexOutOfBoundsException eIOOBE) {
                eIOOBE.printStackTrace();
            }

            // Colour and depth are cleared every frame before the panels are drawn.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            checkGlError();

            mScenManager.getTextureManager().drawPanels();
        }
    }

    protected void onTouchEvent(MotionEvent event) {

        if (mSurfaceHeight == 0 && mSurfaceWidth == 0) {
            SLog.e("", "onTouchEvent : " + mInstance + " : wrong widget size");
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchDownX = event.getX();
            mTouchDownY = event.getY();
            mIgnoreTouchMoveOrUp = false;

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float left, right, top, bottom;

            float x = event.getX();
            float y = event.getY();

            Message msg;

            try {
                // The outWidth and outHeight of the refresh-button drawable give the size of the
                // hit box.
                BitmapFactory.Options bmopt = Util.getBitmapOptions(mContext, R.drawable.weather_update_front);
                float wW = bmopt.outWidth;
                float wH = bmopt.outHeight;

                // touch area of the refresh button
                right = mSurfaceWidth * mGLConstants[glConstants.REFRESH_TOUCH_AREA_WIDTH];
                bottom = mSurfaceHeight * mGLConstants[glConstants.REFRESH_TOUCH_AREA_HEIGHT];

                // The box starts at base = posX*r + r and posY gives the top the same way. It
                // extends by the shift only to the left and top. For example, with width 400, a
                // width fraction of 0.5, posX 0.1, a shift of 10 and a bitmap 60 wide, left is 210
                // and right is 280.
                left = mGLConstants[glConstants.GL_REFRESH_POS_X] * right + right - mGLConstants[glConstants.REFRESH_TOUCH_AREA_SHIFT];
                right = left + wW + mGLConstants[glConstants.REFRESH_TOUCH_AREA_SHIFT];
                top = bottom - mGLConstants[glConstants.GL_REFRESH_POS_Y] * bottom - mGLConstants[glConstants.REFRESH_TOUCH_AREA_SHIFT];
                bottom = top + wH + mGLConstants[glConstants.REFRESH_TOUCH_AREA_SHIFT];

                float yOffset = y - mTouchDownY;

                SLog.d(true, "", "mSurfaceWidth = " + mSurfaceWidth + ", mSurfaceHeight = "
                        + mSurfaceHeight);

                // Horizontal movement is not checked here; only the vertical distance from the
                // touch-down must stay under TOUCH_GAP.
                if (Math.abs(yOffset) < TOUCH_GAP && x >= left && x <= right && y >= top
                        && y <= bottom) {

                    SLog.d("", "refresh count : " + mWeatherClockData.getRefreshCount());
                    if (audio != null) {
                        audio.playSoundEffect(AudioManager.FX_KEY_CLICK);
                    }

                    if (mUIHandler != null) {
                        // A refresh starts only when no 517 message is pending and the refresh
                        // count is at most 0. Queued flicks are dropped so the refresh is not
                        // followed by a city change.
                        if (!mUIHandler.hasMessages(517)
                                && mWeatherClockData.getRefreshCount() <= 0) {
                            SLog.d("", "start refreshing ");
                            mFlickRequests.clear();
                            msg = new Message();
                            msg.what = 517;
                            msg.arg1 = mInstance;
                            mUIHandler.sendMessageAtFrontOfQueue(msg);
                        }
                    } else
                        SLog.e("", "UIH is N");

                } else if (mScenManager != null
                        && mScenManager.getAnimationManager() != null
                        && mScenManager.getAnimationManager().getmChangeCityAnimation() != null
                        && mScenManager.getAnimationManager().getmChangeCityAnimation().isEnded()
                        && !mScenManager.isNeedUpdatePanel()) {

                    addFlickRequest(new FlickRequest(mTouchDownY,
                            event.getY(), event.getRawX(),
                            event.getRawY()));
                }

            } catch (NullPointerException e) {
                SLog.e("", "onTouchEvent : NullPointerException occur");
                e.printStackTrace();
            }
        }
    }

    /**
     * Only marks the refresh animation as running; drawing picks this up later.
     */
    public void startRefreshAnimation() {
        if (mScenManager != null) {
            mScenManager.setIsRefreshAnimating(true);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Synchronised on the renderer. Only accelerometer events are forwarded to the scene.
        synchronized (this) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                if (mScenManager != null) {
                    mScenManager.onSensorChanged(event);
                }
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    void addFlickRequest(FlickRequest fr) {
        mFlickRequests.add(fr);
    }

    /*
     * direction : 1 -> up, 2 -> down
     */
    public void addFlickRequest(int flickDirection) {
        if (mFlickRequests != null) {
            mFlickRequests.add(new FlickRequest(flickDirection));
        }
    }

    /**
     * Records the message for onPredraw to show and marks the refresh animation as finished.
     */
    public void showMsg(int res) {
        try {

            SLog.d("", "showMsg : " + res);
            mMsgRes = res;
            mRequestShowMsg = true;
            if (mScenManager != null)
                mScenManager.setIsRefreshAnimating(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    public void hideMsg() {
        try {

            if (mScenManager != null) {

                SLog.d("", "hideMsg : " + mMsgRes + ", isShow = " + mScenManager.isShowMsg());

                // A hide is queued only when a message is actually on screen.
                if (mScenManager.isShowMsg()) {
                    mMsgRes = -1;
                    mRequestShowMsg = true;
                }

                if (mWeatherClockData != null) {
                    SLog.d("", "hideMsg : " + mWeatherClockData.getRefreshCount());
                    // The refresh animation is stopped only once no refreshes remain counted.
                    if (mWeatherClockData.getRefreshCount() <= 0
                            && mScenManager.getIsRefreshAnimating()) {
                        stopRefresh();
                    }
                } else
                    SLog.e("", "hideMsg :  mWCD is null");

            } else
                SLog.e("", "hideMsg :  mSM is null");

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    public int getSpanY() {
        return mSpanY;
    }

    public int getSpanX() {
        return mSpanX;
    }

    @Override
    protected void setSurface(android.view.Surface s, int width, int height, int spanX, int spanY) {
        if (mScenManager != null) {
            mScenManager.setWidgetSizeInfo(mSurfaceWidth, mSurfaceHeight, spanX, spanY);
        }

        SLog.d("", "setSurface width : " + width + ", height : " + height + ", X : " + spanX
                + ", Y : " + spanY);

        super.setSurface(s, width, height, spanX, spanY);
    }

    public int getPreWidgetMode() {
        return mPreWidgetMode;
    }

    public void setPreWidgetMode(int aPreWidgetMode) {
        mPreWidgetMode = aPreWidgetMode;
    }

    public int getWidgetMode() {
        return mWidgetMode;
    }

    public void setWidgetMode(int aWidgetMode) {
        mWidgetMode = aWidgetMode;
    }

    @Override
    protected void onSizeChanged(int w, int h, int spanX, int spanY) {
        mSpanX = spanX;
        mSpanY = spanY;

        mIsLoadingResizeWidgetData = true;
        mWidgetMode = mCtx.getResources().getConfiguration().orientation;

        SLog.d("", "onSizeChanged mWidgetMode = " + mWidgetMode + ", width : " + w
                + ", height : " + h + ", X : " + spanX
                + ", Y : " + spanY);
        super.onSizeChanged(w, h, spanX, spanY);
    }

    /**
     * Only flags the scene; onPredraw stops animations and rebuilds the panels on the next frame.
     */
    public void updatePanels() {
        SLog.d("", "uPanels : " + mInstance);

        if (mScenManager != null) {
            mScenManager.setNeedUpdatePanel(true);
            mScenManager.setIsRefreshAnimating(false);
        }
    }

    /**
     * Both methods set the refresh-animation state and force one redraw through the redraw-panel
     * flag.
     */
    public void startRefresh() {
        SLog.d("", "startRefresh : " + mInstance);

        if (mScenManager != null) {
            mScenManager.setRedrawPanel(true);
            mScenManager.setIsRefreshAnimating(true);
        }
    }

    public void stopRefresh() {
        SLog.d("", "stopRefresh : " + mInstance);

        if (mScenManager != null) {
            mScenManager.setRedrawPanel(true);
            mScenManager.setIsRefreshAnimating(false);
        }
    }

    private void onResizeWidget() {
        // Resets the viewport and camera for the new surface size, rebuilds the scene in resize
        // mode, resizes the snow physics, re-syncs the sensor and marks setup complete so onGLDraw
        // draws again.
        SLog.d("", "onResizeWidget : " + mInstance);

        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);

        mCameraPosition
                .set(0f, 0f, mGLConstants[glConstants.GL_CAMERAPOS] * mSurfaceWidth);
        if (mScenManager != null) {
            mScenManager.init(mSurfaceWidth, mSurfaceHeight, mSpanX, mSpanY, mCameraPosition, true);
            mScenManager.updatePanelsToResize();
            mScenManager.getPhysicsSnowManager().onResize(mSurfaceWidth, mSurfaceHeight);
        }

        setSensor();

        mIsNotCompletedSetupPanel = false;

    }

    public int getInstance() {
        return mInstance;
    }
}
