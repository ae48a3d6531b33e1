/*
 * Builds and drives the scene of an OpenGL weather widget. For each city in the weather data it
 * creates a CityWeather panel with cached background textures, and it draws an Android view layout
 * into bitmaps to make the text textures for the conditions and the clock. It also fills the
 * effect, icon and particle lists that the renderer, TextureManager and AnimationManager read.
 * Setup runs in order: setWidgetSizeInfo loads the size-specific constant array and resource
 * arrays, init builds the matrices, shaders and texture caches, and then preparePanels,
 * updatePanels or updatePanelsToResize rebuild every city panel and start the animations for the
 * selected city. Sensor events then tilt clouds, move sun flares or detect shakes for snow,
 * depending on mEffectAinmType, and onStop releases textures, typed arrays and managers through
 * allCityClear.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.hardware.SensorEvent;
import android.opengl.GLES20;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.surfacewidget.gl.GLUtil;
import com.samsung.surfacewidget.gl.Vector3;
import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockData;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.CityWeather;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.DisplayInfo;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.ParticleObject;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.SettingsInfoForMain;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ScenManager {
    private Context mContext = null;
    private WeatherRenderer mRenderer = null;
    private WeatherClockData mWeatherClockData = null;
    /**
     * City data from WeatherClockData.updateCityList, index-aligned with mCityWeathers once a
     * rebuild has finished; the per-city update methods check that both lists have the same size
     * before pairing entries by index.
     */
    private ArrayList<DetailWeatherInfo> mCityList;
    private boolean mStartActivity = false;
    private CityWeather mInnerLine = null;
    private CityWeather mShadowLine = null;
    /**
     * Index of the selected city into both mCityWeathers and mCityList; the rebuild methods and
     * updateCurrentCityTime clamp it to the last panel when the list shrinks.
     */
    private int mCityIndex = 0;
    /**
     * Previously selected index, set to -1 by every rebuild so that setLastSelectCityIndex sees a
     * change and writes the selection to the database.
     */
    private int mCityPreIndex = -1;
    /**
     * Effect type of the selected city, set only through prepareAinmationPanels or cleared to 0
     * when there is no city; 1, 2, 4, 8, 16 and 32 pick the rain, snow, sunny, cloudy, thunder and
     * sunny-cloudy panels, and 0 means no effect.
     */
    private int mEffectAinmType = 0;
    private LinkedList<CityWeather> mCityWeathers = new LinkedList<CityWeather>();
    private LinkedList<EffectObject> mEffects = new LinkedList<EffectObject>();
    private List<ParticleObject> mParticle = new ArrayList<ParticleObject>();
    private LinkedList<EffectObject> mIcon = new LinkedList<EffectObject>();
    /**
     * Texture ids for the current effect; 18 slots because the thunder effect loads 18 images, and
     * init resets every slot to -1.
     */
    private int[] mTexId_Effect = new int[18];
    /**
     * Texture ids for the pieces of the animated weather icon; the largest piece set built here
     * has nine images, within these ten slots.
     */
    private int[] mTexId_Icon = new int[10];
    /**
     * Set by setNeedUpdatePanel or onResume and cleared at the end of updatePanels and
     * updatePanelsToResize; onSensorChanged ignores events while it is true, so effects are not
     * moved during a rebuild.
     */
    private boolean NeedUpdatePanel = false;
    private float mSensorDirection = 0.f;
    /**
     * City index saved by setNeedUpdatePanel for the next updatePanels; -1 makes updatePanels read
     * the last selection from the database instead, and onPause resets it to -1 when an activity
     * was started.
     */
    private int mLastSelectLocation = -1;

    /**
     * String resource id of the message shown in place of the conditions, or -1 for none;
     * updateCityConditionsView shows it for whatever city is rebuilt while it is set.
     */
    private int mMsgRes = -1;
    /**
     * City index that was selected when showMsg ran; hideMsg clears the message only while that
     * city is still selected.
     */
    private int mShowMsgIndex = 0;

    boolean mIsClearingSnow = false;

    boolean mIsAnimating = false;
    boolean mIsRefreshAnimating = false;
    private int mRefreshTextureId = -1;
    private int mProgressTextureId = -1;
    private int mRefreshWidth = 0;
    private int mRefreshHeight = 0;
    private int mConditionLayerWidth = 0;
    private int mConditionLayerHeight = 0;

    /**
     * Four texture caches keyed by the weather index from getWeatherIdxByAniType (0 to 11); a
     * value of -1 means not loaded yet. Cities with the same weather index share one texture, so
     * the first city that loads an entry decides the image for all of them.
     */
    private HashMap<Integer, Integer> mNormalBGTexIDMap = null;
    private HashMap<Integer, Integer> mNormalBG2TexIDMap = null;
    private HashMap<Integer, Integer> mBlurBGTexIDMap = null;
    private HashMap<Integer, Integer> mNightEffectTexIDMap = null;
    /**
     * Day (true) or night (false) per city location as last computed; updateCityAniInfo compares
     * against it to spot a change, and the cloudy effect builders read it to pick day or night
     * cloud images.
     */
    private HashMap<String, Boolean> mCityDayOrNight = new HashMap<String, Boolean>();

    /**
     * Scratch results of buildTimeMap, overwritten on every call and read by makeTimeAndDate right
     * after; they hold the last city that was processed, not the selected one.
     */
    private String mTimeText = null;
    private String mDateText = null;
    private String mAmPmText = null;

    /**
     * Number of acceleration magnitudes kept for shake detection in mArrayMagnitude.
     */
    private static final int NUMSAMPLE = 10;
    private static final float STANDARD_GRAVITY = 9.8f;
    /**
     * Readings between MIN_MAGNITUDE and MAX_MAGNITUDE (in the m/s² units of Android accelerometer
     * values) count as a device at rest; a reading outside this window counts toward a shake.
     */
    private static final float MIN_MAGNITUDE = 6.8f;
    private static final float MAX_MAGNITUDE = 12.8f;
    private static final float ACCELERATION_TOLERANCE = 3.0f;

    /**
     * True between shakeStart and shakeStop, so each start and stop fires once per shake.
     */
    private boolean mIsshake = false;
    private int mShakeCnt = 0;
    private Typeface mtfTimeAMPMFont = null;
    /**
     * Read from a boolean resource; when true, onSensorChanged runs sensorDirty to notice a device
     * that has been still for a while.
     */
    private boolean mSensorDdirty = false;

    /**
     * Float constants parsed by initGLConstants and indexed by glConstants fields; the same array
     * reference is handed to the renderer and the managers in getRes.
     */
    private float[] mGLConstants = null;
    private LayoutInflater mInflater;
    /**
     * Shared layout that every city's conditions and time textures are drawn from;
     * setConditionLayout replaces it with a fresh inflation.
     */
    private ViewGroup mCityConditionsLayout;
    /**
     * Set by updateCityAniInfo when the selected city crosses day or night, consumed and cleared
     * by animateAfterUpdateAniInfo.
     */
    private boolean mDayOrNightChanged = false;

    /**
     * Layout size class from setWidgetSizeInfo; getRes uses it to choose between the two constant
     * and background resource sets.
     */
    private int mWidgetSizeType = 0;
    private SettingsInfoForMain mSetting;
    private AnimationManager mAnimationManager;
    private TextureManager mTextureManager;
    private PhysicsSnowManager mPhysicsSnowManager;

    /**
     * Array containing acceleration magnitude
     */
    private float[] mArrayMagnitude;

    /**
     * Comparator use for sorting the particle by Z value
     */
    static final Comparator<ParticleObject> mComparator = new Comparator<ParticleObject>() {
        @Override
        public int compare(ParticleObject o1, ParticleObject o2) {
            // Sorts particles by ascending z; equal values, and any comparison with NaN, give 0.
            final float z1 = o1.z;
            final float z2 = o2.z;
            return (z1 < z2) ? -1 : (z1 > z2) ? 1 : 0;
        }
    };
    
    /**
     * Resource arrays loaded by getRes for the current size class and recycled in allCityClear;
     * effect builders read images from them by index.
     */
    TypedArray imgs_normal_BG = null;
    TypedArray imgs_blur_BG = null;
    TypedArray imgs_effect_Sunny = null;
    TypedArray imgs_effect_Rain = null;
    TypedArray imgs_effect_Cloudy = null;
    TypedArray imgs_effect_Cloudy_night = null;
    TypedArray imgs_effect_Sunny_Cloudy = null;
    TypedArray imgs_effect_Sunny_Cloudy_night = null;
    TypedArray imgs_effect_Snow = null;
    TypedArray imgs_effect_Thunder = null;

    /**
     * Plain flag for callers; nothing in this class reads it besides its getter.
     */
    private boolean redrawPanel = false;
    /**
     * True means the weather icon is drawn as animated GL pieces, so updateCityConditionsView
     * hides the static icon in the layout; false draws the static icon instead and skips
     * prepareIconPanels.
     */
    private boolean isShowIconAni = true;

    /**
     * Full-size scale of a sun flare, set in makeEffectPanels_Sunny from the flare image size;
     * setLeftFlare and setRightFlare clamp to it and measure progress against it.
     */
    private float mSunFlareScaleX = 0.0f;
    private float mSunFlareScaleY = 0.0f;
    /**
     * Number of sensor steps a flare needs to go from hidden to full size, also set in
     * makeEffectPanels_Sunny.
     */
    private float mSensorScaleLevel = 0.0f;

    /**
     * Configuration locale captured at construction; createCityWeather uses its language to choose
     * the English or local city name.
     */
    private Locale locale;

    /**
     * Reads the settings from the database, inflates the shared conditions layout and creates the
     * three managers; GL constants and sizes are not loaded yet, so setWidgetSizeInfo and init
     * must run before any panel is built.
     */
    public ScenManager(Context c, WeatherRenderer renderer, WeatherClockData WeatherClockData) {
        mContext = c;
        mRenderer = renderer;
        mWeatherClockData = WeatherClockData;
        mSetting = DBHelper.getSettingsForMain(mContext);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                
        SLog.d("", "ScenManager orientation : " + mContext.getResources().getConfiguration().orientation);
        mCityConditionsLayout = (ViewGroup) mInflater.inflate(R.layout.city_conditions, null);
        mAnimationManager = new AnimationManager(this, mContext, mRenderer);
        mTextureManager = new TextureManager(this, mContext, mRenderer);
        mPhysicsSnowManager = new PhysicsSnowManager();
        // Font for the AM/PM label, loaded from the app's assets.
        mtfTimeAMPMFont = Typeface.createFromAsset(c.getAssets(), "fonts/HELVNL.TTF");
        mSensorDdirty = mContext.getResources().getBoolean(R.bool.widget_sensor_dirty_mode);
        mArrayMagnitude = new float[NUMSAMPLE];
        locale = mContext.getResources().getConfiguration().locale;
    }

    public int getConditionLayerWidth() {
        return mConditionLayerWidth;
    }
    
    public int getConditionLayerHeight() {
        return mConditionLayerHeight;
    }
    
    public void setIsAnimating(boolean mIsAni) {
        this.mIsAnimating = mIsAni;
    }
    
    public void setIsRefreshAnimating(boolean mIsAni) {
        this.mIsRefreshAnimating = mIsAni;
    }
    
    public boolean getIsRefreshAnimating() {
        return mIsRefreshAnimating;
    }

    /**
     * Loads a font from another installed package's assets through a package context created with
     * CONTEXT_IGNORE_SECURITY.
     */
    @SuppressWarnings("unused")
    private Typeface loadSystemTypeFaces(String pakName, String path) {
        Context otherContext = null;
        try {
            otherContext = mContext.createPackageContext(pakName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception e) {
        }
        AssetManager am = otherContext.getAssets();
        return Typeface.createFromAsset(am, path);
    }

    /**
     * Parses each string into mGLConstants. The array is allocated only on the first call, at that
     * call's length; later calls overwrite it in place, so they must pass at least as many
     * entries, and extra entries are ignored.
     */
    public void initGLConstants(String[] stringarray) {
        SLog.d("", "init GLConstants!!! ");
        if (mGLConstants == null) {
            mGLConstants = new float[stringarray.length];
        }
        for (int i = 0; i < mGLConstants.length; i++) {
            mGLConstants[i] = Float.parseFloat(stringarray[i]);
        }
    }

    public float[] getGLConstants() {
        return mGLConstants;
    }

    /** @return the panel for Inner Line */
    public CityWeather getInnerLine() {
        return mInnerLine;
    }

    public CityWeather getShadowLine() {
        return mShadowLine;
    }

    /** create the InnerLine and the shadow line if they do not exist */
    public void createInnerLine() {
        // Rebuilds both panels when either is missing or its texture was cleared to -1, so a
        // partly cleared pair is never left half built.
        if (mInnerLine == null || mInnerLine.getBackgroundTexture() == -1 
                || mShadowLine == null || mShadowLine.getBackgroundTexture() == -1) {
            
            //[ ConditionLayout for measure Bitmap
            int w = mConditionLayerWidth;
            int h = mConditionLayerHeight;

            Bitmap bitmap; 
            int texID; 
            
            SLog.d("", "createInnerLine orientation : " + mContext.getResources().getConfiguration().orientation);
            
            // Inflated fresh each time into a local that hides the shared layout field, so drawing
            // the inner line does not disturb the conditions layout.
            ViewGroup mCityConditionsLayout = (ViewGroup) mInflater.inflate(R.layout.city_conditions_inner_line, null);
            LinearLayout layout = (LinearLayout) mCityConditionsLayout.findViewById(R.id.innerlineLayout);
            ImageView shadow = (ImageView) mCityConditionsLayout.findViewById(R.id.shadowline);

            // First pass: only the inner line is visible, sized to the condition layer.
            shadow.setVisibility(View.GONE);
            LinearLayout.LayoutParams pa = (LinearLayout.LayoutParams) layout.getLayoutParams();
            pa.width = w;
            pa.height = h;
            layout.setLayoutParams(pa);
            
            // A view inflated without a parent has no size until measure and layout run, and draw
            // needs that size.
            mCityConditionsLayout.measure(w, h);
            mCityConditionsLayout.layout(0, 0, w, h);

            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Clears the new bitmap to fully transparent so only the line's own pixels reach the
            // texture.
            canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

            // Draw the view into the bitmap
            mCityConditionsLayout.draw(canvas);
            texID = TextureManager.loadTexture(bitmap, true);

            mInnerLine = new CityWeather("Inner Line");
            mInnerLine.resetBackgroundDisplayInfo();
            mInnerLine.resetAlphas();
            mInnerLine.setBackgroundTexture(texID);
            mInnerLine.getDisplayInfos().getBackgroundInfo().setWidth(mRenderer.getSurfaceWidth());
            mInnerLine.getDisplayInfos().getBackgroundInfo().setHeight(mRenderer.getSurfaceHeight());
            mInnerLine.getDisplayInfos().getBackgroundInfo().alpha = 1.0f;
            
            // Placement comes from the constants rather than the bitmap size, so the inner line
            // keeps the same screen size in either widget size class.
            mInnerLine.getDisplayInfos().getBackgroundInfo().scaleX = mGLConstants[glConstants.INNERLINE_SCALE_X];
            mInnerLine.getDisplayInfos().getBackgroundInfo().scaleY = mGLConstants[glConstants.INNERLINE_SCALE_Y];
            
            mInnerLine.getDisplayInfos().getBackgroundInfo().offsetY = mGLConstants[glConstants.INNERLINE_OFFSET_Y];

            mInnerLine.getDisplayInfos().setZ(mGLConstants[glConstants.INNERLINE_Z]);
            //]

            //[ Shadow
            int bh;
            float mScaleY;
            // Second pass reuses the same layout: the line is hidden and the shadow shown, sized
            // to the shadow drawable's height read from its bitmap options.
            layout.setVisibility(View.GONE);
            shadow.setVisibility(View.VISIBLE);
            pa = (LinearLayout.LayoutParams) shadow.getLayoutParams();
            
            BitmapFactory.Options option = Util.getBitmapOptions(mContext,
                    R.drawable.widget_shadow);
            bh = option.outHeight;
            
            pa.width = w;
            pa.height = bh;
            shadow.setLayoutParams(pa);
            mCityConditionsLayout.measure(w, bh);
            mCityConditionsLayout.layout(0, 0, w, bh);

            bitmap = Bitmap.createBitmap(w, bh, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(bitmap);
            canvas2.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
            // Draw the view into the bitmap
            mCityConditionsLayout.draw(canvas2);
            texID = TextureManager.loadTexture(bitmap, true);
            
            // Vertical scale is the shadow's pixel height over the surface height; for example, a
            // 24 px shadow on a 480 px surface gives 0.05.
            mScaleY = bh / (float) mRenderer.getSurfaceHeight();
            mShadowLine = new CityWeather("shadow ");
            mShadowLine.resetBackgroundDisplayInfo();
            mShadowLine.resetAlphas();
            mShadowLine.setBackgroundTexture(texID);
            mShadowLine.getDisplayInfos().getBackgroundInfo().setWidth(mRenderer.getSurfaceWidth());
            mShadowLine.getDisplayInfos().getBackgroundInfo().setHeight(mRenderer.getSurfaceHeight());
            // The shadow is drawn at 0.6 alpha over the same Z as the inner line.
            mShadowLine.getDisplayInfos().getBackgroundInfo().alpha = 0.6f;
            mShadowLine.getDisplayInfos().getBackgroundInfo().scaleX = mGLConstants[glConstants.INNERLINE_SCALE_X];
            mShadowLine.getDisplayInfos().getBackgroundInfo().scaleY = mScaleY;
            mShadowLine.getDisplayInfos().getBackgroundInfo().offsetY = mGLConstants[glConstants.SHADOW_OFFSET_Y];

            mShadowLine.getDisplayInfos().setZ(mGLConstants[glConstants.INNERLINE_Z]);
            //]
        }
    }

    /** delete InnerLine */
    private void clearInnerLine() {
        // Deletes each GL texture before dropping the reference, so createInnerLine finds both
        // panels null and rebuilds them on the next call.
        int texturesID[] = null;
        if (mInnerLine != null) {
            if (mInnerLine.getBackgroundTexture() != -1) {
                texturesID = new int[] { mInnerLine.getBackgroundTexture() };
                GLES20.glDeleteTextures(1, texturesID, 0);
                mInnerLine.setBackgroundTexture(-1);
            }
            mInnerLine = null;
        }
        if (mShadowLine != null) {
            if (mShadowLine.getBackgroundTexture() != -1) {
                texturesID = new int[] { mShadowLine.getBackgroundTexture() };
                GLES20.glDeleteTextures(1, texturesID, 0);
                mShadowLine.setBackgroundTexture(-1);
            }
            mShadowLine = null;
        }

    }

    public int getWidgetSizeType() {
        return mWidgetSizeType;
    }

    public void setWidgetSizeInfo(int width, int height, int spanX, int spanY) {
        // Maps the grid span to a size class: 4x2 gives 0, 4x3 gives 1, 5x2 gives 3, 5x3 gives 4
        // and 6x3 gives 5; any other span keeps the previous class.
        if (spanX == 4 && spanY == 2) {
            mWidgetSizeType = 0;
        } else if (spanX == 4 && spanY == 3) {
            mWidgetSizeType = 1;
        } else if (spanX == 5 && spanY == 2) {
            mWidgetSizeType = 3;
        } else if (spanX == 5 && spanY == 3) {
            mWidgetSizeType = 4;
        } else if (spanX == 6 && spanY == 3) {
            mWidgetSizeType = 5;
        }
        // getRes must come first because it loads the constants used by later panel code; the
        // condition layer size is then read from dimension resources.
        getRes(mWidgetSizeType);
        setConditionLayout();
        mConditionLayerWidth = (int) mContext.getResources().getDimension(R.dimen.width_80);
        mConditionLayerHeight = (int) mContext.getResources().getDimension(R.dimen.height_80);
        SLog.d("", ", ConditionLayerWidth = " + mConditionLayerWidth + ", ConditionLayerHeight = " + mConditionLayerHeight);
    }

    /**
     * Size classes 0, 3 and 5 use the "_ls" constants and backgrounds and classes 1 and 4 use the
     * "_ms" ones; the effect arrays are the same for both. Any other class loads nothing but still
     * pushes the current mGLConstants to the renderer and managers.
     */
    public void getRes(int sizeType) {
        SLog.d("", "Resource clear and load!!");
        switch (sizeType) {
            case 0:
            case 3:
            case 5:
                initGLConstants(mContext.getResources().getStringArray(R.array.gl_constants_ls));
                imgs_normal_BG = mContext.getResources()
                        .obtainTypedArray(R.array.drawble_normal_bg_ls);
                imgs_blur_BG = mContext.getResources()
                        .obtainTypedArray(R.array.drawble_blur_bg_ls);
                imgs_effect_Sunny = mContext.getResources()
                        .obtainTypedArray(R.array.drawble_effect_sunny);
                imgs_effect_Rain = mContext.getResources()
                        .obtainTypedArray(R.array.drawble_effect_rain);
                imgs_effect_Cloudy = mContext.getResources()
                        .obtainTypedArray(R.array.drawble_effect_cloudy);
                imgs_effect_Cloudy_night = mContext.getResources()
                        .obtainTypedArray(R.array.drawble_effect_cloudy_night);
                imgs_effect_Sunny_Cloudy = mContext.getResources()
                        .obtainTypedArray(R.array.drawble_effect_sunnycloudy);
                imgs_effect_Sunny_Cloudy_night = mContext.getResources()
                        .obtainTypedArray(R.array.drawble_effect_sunnycloudy_night);
                imgs_effect_Snow = mContext.getResources()
                        .obtainTypedArray(R.array.drawble_effect_snow);
                imgs_effect_Thunder = mContext.getResources()
                        .obtainTypedArray(R.array.drawble_effect_thunder);
                break;
            case 1:
            case 4:
                initGLConstants(mContext.getResources().getStringArray(R.array.gl_constants_ms));
                imgs_normal_BG = mContext.getResources()
                        .obtainTypedArray(R.array.drawble_normal_bg_ms);
                imgs_blur_BG = mContext.getResources()
                        .obtainTypedArray(R.array.drawble_blur_bg_ms);
                imgs_effect_Sunny = mContext.getResources()
                        .obtainTypedArray(R.array.drawble_effect_sunny);
                imgs_effect_Rain = mContext.getResources()
                        .obtainTypedArray(R.array.drawble_effect_rain);
                imgs_effect_Cloudy = mContext.getResources()
                        .obtainTypedArray(R.array.drawble_effect_cloudy);
                imgs_effect_Cloudy_night = mContext.getResources()
                        .obtainTypedArray(R.array.drawble_effect_cloudy_night);
                imgs_effect_Sunny_Cloudy = mContext.getResources()
                        .obtainTypedArray(R.array.drawble_effect_sunnycloudy);
                imgs_effect_Sunny_Cloudy_night = mContext.getResources()
                        .obtainTypedArray(R.array.drawble_effect_sunnycloudy_night);
                imgs_effect_Snow = mContext.getResources()
                        .obtainTypedArray(R.array.drawble_effect_snow);
                imgs_effect_Thunder = mContext.getResources()
                        .obtainTypedArray(R.array.drawble_effect_thunder);
                break;
        }
        SLog.d("", "getRes orientation : " + mContext.getResources().getConfiguration().orientation);
        // Passes the same array reference to every consumer, so they all see the constants parsed
        // here.
        mRenderer.setGLConstants(mGLConstants);
        mAnimationManager.setGLConstants(mGLConstants);
        mPhysicsSnowManager.setGLConstants(mGLConstants);
        mTextureManager.setGLConstants(mGLConstants);
    }

    public void setConditionLayout() {
        // Replaces the shared conditions layout with a fresh inflation.
        int id = R.layout.city_conditions;
        mCityConditionsLayout = (ViewGroup) mInflater.inflate(id, null);
    }

    /**
     * Init Scene
     */
    public void init(int width, int height, int spanX, int spanY, Vector3 cameraPos, boolean isOnSizeChanged) {
        SLog.d("", "init : width = " + width + ", height = " + height + ", spanX = " + spanX + ", spanY = " + spanY + ", oSC" + isOnSizeChanged);
        
        // Snow physics gets the surface size first, before any snow effect can be built.
        mPhysicsSnowManager.init(mContext, width, height);
        // Perspective with a 45 degree field of view and clip planes scaled by width; for example,
        // 720x360 gives aspect 2.0, near 432 and far 10800.
        mTextureManager.getProjectionMatrix().mData = GLUtil.calcPerspectiveMatrix(45.f,
                width / (float) height, 0.6f * width,
                15.0f * width);
        
        // The view and rotate matrices start equal; the rotate one is handed to
        // AnimationManager.init below.
        mTextureManager.getViewMatrix().mData = GLUtil.calcCameraMatrix(cameraPos.x, cameraPos.y, cameraPos.z);
        mTextureManager.getViewRotateMatrix().mData = GLUtil.calcCameraMatrix(cameraPos.x, cameraPos.y,
                cameraPos.z);

        long t1 = System.currentTimeMillis();

        // init Icon
        mIconOffsetX = 0;
        mIconOffsetY = 0;
        mIconScaleX = 0;
        mIconScaleY = 0;
        {

            mTextureManager.initShader();
        }

        long t2 = System.currentTimeMillis();
        SLog.d("", "init shaders: " + (t2 - t1));
        t1 = t2;

        mAnimationManager.init(mTextureManager.getViewRotateMatrix());

        // A size change keeps the selected city; a fresh init goes back to the first city.
        if (!isOnSizeChanged) {
            mCityIndex = 0;
            mCityPreIndex = -1;
        }

        // All effect and icon slots go back to -1 before new textures are loaded into them.
        for (int i = 0; i < mTexId_Effect.length; i++)
            mTexId_Effect[i] = -1;
        for (int i = 0; i < mTexId_Icon.length; i++)
            mTexId_Icon[i] = -1;

        // Rebuilds the four caches with a -1 entry for every glConstants.WEATHER_IDX key.
        // makeBGTexture compares get() results with -1, which unboxes them, so every weather index
        // it can produce must be one of these keys.
        clearTextureMap();
        mNormalBGTexIDMap = new HashMap<Integer, Integer>();
        mNormalBG2TexIDMap = new HashMap<Integer, Integer>();
        mBlurBGTexIDMap = new HashMap<Integer, Integer>();
        mNightEffectTexIDMap = new HashMap<Integer, Integer>();
        for (int i = 0; i < glConstants.WEATHER_IDX.length; i++) {
            mNormalBGTexIDMap.put(glConstants.WEATHER_IDX[i], -1);
            mNormalBG2TexIDMap.put(glConstants.WEATHER_IDX[i], -1);
            mBlurBGTexIDMap.put(glConstants.WEATHER_IDX[i], -1);
            mNightEffectTexIDMap.put(glConstants.WEATHER_IDX[i], -1);
        }
        SLog.d("", "load data: " + (System.currentTimeMillis() - t1));
    }

    public ArrayList<DetailWeatherInfo> getCityList() {
        return mCityList;
    }

    public int getCityIndex() {
        return mCityIndex;
    }

    public void setCityIndex(int mCityIndex) {
        this.mCityIndex = mCityIndex;
    }

    public int getCityPreIndex() {
        return mCityPreIndex;
    }

    public void setCityPreIndex(int mCityPreIndex) {
        this.mCityPreIndex = mCityPreIndex;
    }

    public int getEffectAinmType() {
        return mEffectAinmType;
    }

    public void setEffectAinmType(int type) {
        mEffectAinmType = type;
    }

    public LinkedList<CityWeather> getCityWeathers() {
        return mCityWeathers;
    }

    public void setCityWeathers(LinkedList<CityWeather> mCityWeathers) {
        this.mCityWeathers = mCityWeathers;
    }

    public LinkedList<EffectObject> getEffects() {
        return mEffects;
    }

    public LinkedList<EffectObject> getEffects_Icon() {
        return mIcon;
    }

    public int[] getTexId_Effect() {
        return mTexId_Effect;
    }

    public int[] getTexId_Icon() {
        return mTexId_Icon;
    }

    public void setTexId_Effect(int[] mTexId_Effect) {
        this.mTexId_Effect = mTexId_Effect;
    }

    public boolean isNeedUpdatePanel() {
        return NeedUpdatePanel;
    }

    public void setNeedUpdatePanel(boolean isNeedUpdatePanel) {
        mLastSelectLocation = mCityIndex;
        NeedUpdatePanel = isNeedUpdatePanel;
    }
    
    public boolean isRedrawPanel() {
        return redrawPanel;
    }

    public void setRedrawPanel(boolean bRedraw) {
        redrawPanel = bRedraw;
    }
    
    public boolean isStartActivity() {
        return mStartActivity;
    }

    public void setStartActivity(boolean mStartActivity) {
        this.mStartActivity = mStartActivity;
    }

    public List<ParticleObject> getParticle() {
        return mParticle;
    }

    public void setParticle(List<ParticleObject> mParticle) {
        this.mParticle = mParticle;
    }

    public AnimationManager getAnimationManager() {
        return mAnimationManager;
    }

    public TextureManager getTextureManager() {
        return mTextureManager;
    }
    
    public PhysicsSnowManager getPhysicsSnowManager() {
        return mPhysicsSnowManager;
    }
    
    public WeatherClockData getWeatherClockData() {
        return mWeatherClockData;
    }

    public float getSensorDirection() {
        return mSensorDirection;
    }

    public SettingsInfoForMain getSetting() {
        return mSetting;
    }

    public boolean isClearingSnow() {
        return mIsClearingSnow;
    }

    public void setClearingSnow(boolean mIsClearingSnow) {
        this.mIsClearingSnow = mIsClearingSnow;
    }

    public boolean isValidTexure(int id) {
        return GLES20.glIsTexture(id);
    }

    /**
     * Create the City Weather only one when City is empty 
     */
    private CityWeather createCityWeather() {
        // Builds the single placeholder panel used when there are no cities; the name "empty city"
        // is the marker that makeTimeAndDate and updateCityConditionsView test for.
        CityWeather cw = new CityWeather("empty city");
        TimeZone tz = TimeZone.getDefault();

        // This text is shown by the empty-city branch of updateCityConditionsView.
        cw.getConditions().setErrorMsg(mContext.getResources().getString(R.string.add_city_message));
        
        {
            cw.getConditions().setTimeZone(tz.getID());
            // Summer time 0 keeps both daylight-saving icons hidden.
            cw.getConditions().setSummertime(0);
            makeTimeAndDate(cw);

            cw.getConditions().setTemperature("");
            cw.getConditions().setHiLowTemperature("");
            cw.getConditions().setTempScale(0);
        }

        // Background for icon number -1 by day; only the first entry of the result is used here.
        int[] imageID = Util.getBackgrondImage(-1, true, imgs_normal_BG);
        
        Bitmap bitmap = TextureManager.loadBitmap(mContext, imageID[0]);
        int texId = TextureManager.loadTexture(bitmap, true);
        cw.setBackgroundTexture(texId);
        bitmap.recycle();
        //default set sunny background
        mNormalBGTexIDMap.put(2, texId);

        cw.resetBackgroundDisplayInfo();
        // Same Z, scale and texture window as a real city panel; resetCurrentBGDisplayInfo later
        // sets the window to scale 1 and offset 0.
        cw.getDisplayInfos().setZ(mGLConstants[glConstants.GL_BG_Z]);

        cw.getDisplayInfos().getBackgroundInfo().scaleX = mGLConstants[glConstants.GL_BGSCALE_X];
        cw.getDisplayInfos().getBackgroundInfo().scaleY = mGLConstants[glConstants.GL_BGSCALE_Y];

        cw.getDisplayInfos().getBackgroundInfo().texOffsetX = 0.05f;
        cw.getDisplayInfos().getBackgroundInfo().texOffsetY = 0.05f;

        cw.getDisplayInfos().getBackgroundInfo().texScaleX = 0.9f;
        cw.getDisplayInfos().getBackgroundInfo().texScaleY = 0.9f;

        cw.getDisplayInfos().getBackgroundInfo().setWidth(mRenderer.getSurfaceWidth());
        cw.getDisplayInfos().getBackgroundInfo().setHeight(mRenderer.getSurfaceHeight());

        // Builds the text textures right away, because the rebuild methods do not do it for this
        // panel.
        updateConditionsTextTexture(cw);

        return cw;
    }
    
    public boolean getIsShowIconAni() {
        return isShowIconAni;
    }
    
    /**
     * create the Weather Panel for a city
     * 
     * @param cityInfo
     * @return the created CityWeather
     */
    private CityWeather createCityWeather(DetailWeatherInfo cityInfo) {
        Bitmap bitmap = null;
        CityWeather cw;
        
        // Uses the English city name when the locale captured at construction is English, and the
        // local name otherwise.
        if(locale.getLanguage().equals(java.util.Locale.ENGLISH.getLanguage())) {
            cw = new CityWeather(cityInfo.getCityNameEng());
        } else {
            cw = new CityWeather(cityInfo.getCityName());
        }

        // Check Day or Night
        String locale = DBHelper.getLocale(mContext, cityInfo.getLocation());
        TodayWeatherInfo today = cityInfo.getTodayWeatherInfo();
        boolean isDay = Util.checkDayOrNight(today.getTimeZone(), locale);
        int iconNum = cityInfo.getTodayWeatherInfo().getIconNum();
        
        if(cityInfo.getLocation().equals("cityId:current")){//check Current city iconNum
            SLog.d("", "createCityWeather : current L = "+cityInfo.getRealLocation()+", iconNum = "+iconNum+", isDay = "+isDay);
        } else {
            SLog.d("", "createCityWeather : L = "+cityInfo.getLocation()+", iconNum = "+iconNum+", isDay = "+isDay);
        }
        
        int[] imageID = Util.getBackgrondImage(iconNum, isDay, imgs_normal_BG);
        cw.setResId(imageID[0]);
        // The effect type follows the user's effect settings, while makeBGTexture picks the
        // background with the settings ignored, so a city keeps its weather background even with
        // its effect switched off.
        cw.setAnimationType(checkAnimationType(iconNum, isDay, false));
        cw.setLocation(cityInfo.getLocation());
        
        // Records the starting day/night state that updateCityAniInfo compares against later.
        mCityDayOrNight.put(cityInfo.getLocation(), isDay);

        cw.getConditions().setTimeZone(cityInfo.getTodayWeatherInfo().getTimeZone());
        makeTimeAndDate(cw);
        cw.getConditions().setSummertime(Integer.valueOf(cityInfo.getTodayWeatherInfo().getSummerTime()));
        cw.getConditions().setIconId(Util.setTodayWeatherIcon(iconNum, 0, mContext, isDay));

        cw.getConditions().setLocale(locale);
        cw.getConditions().setIconNum(iconNum);
        // Converts the city's current temperature from its own scale to the scale chosen in
        // settings.
        int currentTemp = Util.convertTemp(cityInfo.getTodayWeatherInfo().getTempScale(),
                 mSetting.getTempScaleSetting(), 
                 cityInfo.getTodayWeatherInfo().getCurrentTemp());
        cw.getConditions().setTemperature(String.valueOf(currentTemp));
        cw.getConditions().setTempScale(mSetting.getTempScaleSetting());
        cw.getConditions().setUpdateDate(cityInfo.getTodayWeatherInfo().getUpdateDate());

        cw.resetBackgroundDisplayInfo();
        cw.getDisplayInfos().getBackgroundInfo().setWidth(mRenderer.getSurfaceWidth());
        cw.getDisplayInfos().getBackgroundInfo().setHeight(mRenderer.getSurfaceHeight());

        // The null bitmap argument is only a holder; makeBGTexture assigns it locally when it
        // loads an image.
        makeBGTexture(cw, bitmap, iconNum, imageID, isDay);

        cw.getDisplayInfos().setZ(mGLConstants[glConstants.GL_BG_Z]);

        cw.getDisplayInfos().getBackgroundInfo().scaleX = mGLConstants[glConstants.GL_BGSCALE_X];
        cw.getDisplayInfos().getBackgroundInfo().scaleY = mGLConstants[glConstants.GL_BGSCALE_Y];

        cw.getDisplayInfos().getBackgroundInfo().texOffsetX = 0.05f;
        cw.getDisplayInfos().getBackgroundInfo().texOffsetY = 0.05f;

        cw.getDisplayInfos().getBackgroundInfo().texScaleX = 0.9f;
        cw.getDisplayInfos().getBackgroundInfo().texScaleY = 0.9f;

        cw.getConditions().setCondition(Util.getWeatherText(mContext, iconNum, true));

        return cw;
    }

    /**
     * when Current City's condition is changed update the CityWeather's status.
     */
    private void updateCurrentCityCondition(DetailWeatherInfo cityInfo, CityWeather cw) {
        // Refreshes time, icon, temperature and condition text for an existing panel and rebuilds
        // its text textures; background textures are left as they are.
        String locale = DBHelper.getLocale(mContext, cityInfo.getLocation());
        TodayWeatherInfo today = cityInfo.getTodayWeatherInfo();
        boolean isDay = Util.checkDayOrNight(today.getTimeZone(), locale);
        int iconNum = cityInfo.getTodayWeatherInfo().getIconNum();

        cw.setAnimationType(checkAnimationType(iconNum, isDay, false));
        cw.getConditions().setTimeZone(cityInfo.getTodayWeatherInfo().getTimeZone());
        makeTimeAndDate(cw);

        cw.getConditions().setIconId(Util.setTodayWeatherIcon(iconNum, 0, mContext, isDay));

        int currentTemp = Util.convertTemp(cityInfo.getTodayWeatherInfo().getTempScale(),
                mSetting.getTempScaleSetting(), cityInfo.getTodayWeatherInfo().getCurrentTemp());
        
        cw.getConditions().setTemperature(String.valueOf(currentTemp));
        cw.getConditions().setTempScale(mSetting.getTempScaleSetting());
        cw.getConditions().setUpdateDate(cityInfo.getTodayWeatherInfo().getUpdateDate());

        cw.getDisplayInfos().getBackgroundInfo().setWidth(mRenderer.getSurfaceWidth());
        cw.getDisplayInfos().getBackgroundInfo().setHeight(mRenderer.getSurfaceHeight());

        cw.getConditions().setCondition(Util.getWeatherText(mContext, iconNum, true));

        updateConditionsTextTexture(cw);

    }
    
    /**
     * when Day or Night is changed update the CityWeather's animation panel
     */
    private void updateCityAniInfo(DetailWeatherInfo cityInfo, CityWeather cw, int cityIdx) {
        Bitmap bitmap = null;

        String locale = DBHelper.getLocale(mContext, cityInfo.getLocation());
        TodayWeatherInfo today = cityInfo.getTodayWeatherInfo();
        boolean isDay = Util.checkDayOrNight(today.getTimeZone(), locale);
       

        // Unboxes the recorded state for this location, so createCityWeather must have added an
        // entry for it; otherwise a NullPointerException is thrown.
        if(mCityDayOrNight.get(cityInfo.getLocation()).booleanValue() != isDay){
            //if Day or Night is changed..
            SLog.d("", "updateCityAniInfo : ["+cityInfo.getLocation()+"]"+mCityDayOrNight.get(cityInfo.getLocation())+"/"+isDay);

            int iconNum = cityInfo.getTodayWeatherInfo().getIconNum();
            
            cw.setAnimationType(checkAnimationType(iconNum, isDay, false));
            
            int[] imageID = Util.getBackgrondImage(iconNum, isDay, imgs_normal_BG);
            // The background image, effect type, icon and recorded state are all updated together,
            // so the next check compares against the new state.
            cw.setResId(imageID[0]);
            
            mCityDayOrNight.put(cityInfo.getLocation(), isDay);

            makeBGTexture(cw, bitmap, iconNum, imageID, isDay);
            
            cw.getConditions().setIconId(Util.setTodayWeatherIcon(iconNum, 0, mContext, isDay));
            
            // Only a change on the selected city asks animateAfterUpdateAniInfo to rebuild the
            // running effect.
            if(cityIdx == mCityIndex){
                mDayOrNightChanged = true;
            }
            
        }
        
        // The time zone is copied on every call, whether or not day/night changed.
        cw.getConditions().setTimeZone(cityInfo.getTodayWeatherInfo().getTimeZone());
        
    }
    
    /**
     * update the Background and TexId
     */
    private void makeBGTexture(CityWeather cw, Bitmap bitmap, int iconNum, int[] imageID, boolean isDay) {
        // The cache key comes from checkAnimationType with includeIconEffect set, so it does not
        // depend on the effect settings. For example, icon 39 at night gives type 16 and then
        // weather index 10.
        int texID;
        int weatherIdx = getWeatherIdxByAniType(checkAnimationType(iconNum, true, true), isDay);
        // Loads and caches the main background only on the first use of this weather index.
        if (mNormalBGTexIDMap.get(weatherIdx) == -1) {
            bitmap = TextureManager.loadBitmap(mContext, imageID[0]);
            texID = TextureManager.loadTexture(bitmap, true);
            bitmap.recycle();
            mNormalBGTexIDMap.put(weatherIdx, texID);
        }
        // Weather indices 0 and 6 also get a second background, the day or night rain image, which
        // makeEffectPanels_Rain draws as its "Rain" layer.
        if (weatherIdx == 0 || weatherIdx == 6) {
            if (mNormalBG2TexIDMap.get(weatherIdx) == -1) {
                
                int res = R.drawable.rain_bg;
                if (weatherIdx == 6) {
                    res = R.drawable.rain_bg_night;
                }
                
                bitmap = TextureManager.loadBitmap(mContext, res);
                texID = TextureManager.loadTexture(bitmap, true);
                bitmap.recycle();
                mNormalBG2TexIDMap.put(weatherIdx, texID);
            }
            cw.setBackgroundTexture2(mNormalBG2TexIDMap.get(weatherIdx));
        }
        cw.setBackgroundTexture(mNormalBGTexIDMap.get(weatherIdx));
        // isNeedBlurring returns false for every type, so this branch does not load blur textures.
        if (isNeedBlurring(cw.getAnimationType())) {
            if (mBlurBGTexIDMap.get(weatherIdx) == -1) {
                bitmap = TextureManager.loadBitmap(mContext, imageID[1]);
                texID = TextureManager.loadTexture(bitmap, true);
                bitmap.recycle();
                mBlurBGTexIDMap.put(weatherIdx, texID);
            }
            cw.setBackgroundBlurTexture(mBlurBGTexIDMap.get(weatherIdx));
        }
        // Night overlays exist only for weather indices 10, 9 and 7; other indices keep the -1
        // from init.
        if (!isDay) {
            if (weatherIdx == 10) {
                if (mNightEffectTexIDMap.get(weatherIdx) == -1) {
                    bitmap = TextureManager.loadBitmap(mContext, R.drawable.night_effect_lighting);
                    texID = TextureManager.loadTexture(bitmap, true);
                    bitmap.recycle();
                    mNightEffectTexIDMap.put(weatherIdx, texID);
                }
            } else if (weatherIdx == 9) {
                if (mNightEffectTexIDMap.get(weatherIdx) == -1) {
                    bitmap = TextureManager.loadBitmap(mContext, R.drawable.night_effect_cloudy);
                    texID = TextureManager.loadTexture(bitmap, true);
                    bitmap.recycle();
                    mNightEffectTexIDMap.put(weatherIdx, texID);
                }
            } else if (weatherIdx == 7) {
                if (mNightEffectTexIDMap.get(weatherIdx) == -1) {
                    bitmap = TextureManager.loadBitmap(mContext, R.drawable.night_effect_snow);
                    texID = TextureManager.loadTexture(bitmap, true);
                    bitmap.recycle();
                    mNightEffectTexIDMap.put(weatherIdx, texID);
                }
            }
        }
        // Always sets the night overlay, so a city with no overlay gets -1 and a city that turned
        // to day keeps whatever its index cached.
        cw.setBackgroundNightEffectTexture(mNightEffectTexIDMap.get(weatherIdx));
        
    }
    
    
    
    /**
     * get WeatherIdx by AnimationType
     */
    private int getWeatherIdxByAniType(int animationType, boolean isDay) {
        // Day types 1, 2, 4, 8, 16 and 32 give 0 to 5, and at night the same types give 6 to 11;
        // any other type, including 0, gives 2 by day or night.
        int result = 0;
        switch (animationType) {
            case 1: {
                if (isDay) {
                    result = 0;
                } else {
                    result = 6;
                }
            }
                break;
            case 2: {
                if (isDay) {
                    result = 1;
                } else {
                    result = 7;
                }
            }
                break;
            case 4: {
                if (isDay) {
                    result = 2;
                } else {
                    result = 8;
                }
            }
                break;
            case 8: {
                if (isDay) {
                    result = 3;
                } else {
                    result = 9;
                }
            }
                break;
            case 16: {
                if (isDay) {
                    result = 4;
                } else {
                    result = 10;
                }
            }
                break;
            case 32: {
                if (isDay) {
                    result = 5;
                } else {
                    result = 11;
                }
            }
                break;
            default: {
                result = 2;
            }
                break;
        }
        return result;
    }

    /**
     * Create the refresh icon panel for Loading
     * 
     */
    public int[] createRefreshTexture(int refreshTexId, int progressTexId) {
        // Clear Refresh Texture
        int texturesID[] = null;
        // Deletes the previous pair before loading a new one; passing -1 for either skips its
        // deletion.
        if (refreshTexId != -1) {
            texturesID = new int[] { refreshTexId };
            GLES20.glDeleteTextures(1, texturesID, 0);
        }
        if (progressTexId != -1) {
            texturesID = new int[] { progressTexId };
            GLES20.glDeleteTextures(1, texturesID, 0);
        }

        int[] texID = new int[2];
        Bitmap bitmap = TextureManager.loadBitmap(mContext, R.drawable.weather_update_front);
        // The refresh image size is kept for calcRefreshScaleAndOffset, so this must run before
        // that method, as the rebuild methods do.
        mRefreshWidth = bitmap.getWidth();
        mRefreshHeight = bitmap.getHeight();
        int newTexID = TextureManager.loadTexture(bitmap, true);
        bitmap.recycle();
        texID[0] = newTexID;

        bitmap = TextureManager.loadBitmap(mContext, R.drawable.tw_widget_progressbar_holo_light);
        newTexID = TextureManager.loadTexture(bitmap, true);
        bitmap.recycle();
        texID[1] = newTexID;
        return texID;
    }
    
    /**
     * update the Current City's time, and the widget size info when the surface ratio changed
     */
    public void updateCurrentCityTime() {
        // Called to refresh the clock; it also detects a surface whose shape no longer matches the
        // condition layer and asks the renderer to reload for the new widget size.
        SLog.d("", "updateCurrentCityTime : [" + mRenderer.getInstance() + "]" + mCityIndex + "/"
                + mCityWeathers.size());

        if (mCityWeathers.size() == 0) {
            return;
        }

        // Clamps a stale index after the list shrank, so the get below stays in range.
        if (mCityWeathers.size() - 1 < mCityIndex) {
            mCityIndex = mCityWeathers.size() - 1;
        }
        try {
            // Math.round reduces each ratio to a whole number before comparing; for example, an
            // 800x400 surface gives 2 while a 400x300 layer gives 1, so they differ and the size
            // info is reloaded.
            float surfaceSizeRatio = Math.round(mRenderer.getWidth() / (float) mRenderer.getHeight());
            float conditionLayerRatio = Math.round(mConditionLayerWidth / (float) mConditionLayerHeight);
            if (surfaceSizeRatio != conditionLayerRatio) {
                setWidgetSizeInfo(mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(), mRenderer.getSpanX(), mRenderer.getSpanY());
                mRenderer.setWidgetMode(mContext.getResources().getConfiguration().orientation);
                mRenderer.setIsLoadingResizeWidgetData(true);
            }
            SLog.d("", "updateCurrentCityTime , ConditionLayerWidth = " + mConditionLayerWidth + ", mConditionLayerHeight = " + mConditionLayerHeight);
        } catch (ArithmeticException e) {
            SLog.e("", "updateCurrentCityTime : devide by zero");
            e.printStackTrace();
        }
        CityWeather cw = mCityWeathers.get(mCityIndex);

        // Redraws only the time texture, and only when the time text changed.
        updateCurConditionsTextTexture(cw);

    }
    
    /**
     * update the Current City's Condition
     * 
     */
    public void updateCurrentCityCondition() {
        // The placeholder object is replaced by the list entry; mCityIndex must be within
        // mCityList, and the panel is paired only when both lists have the same size.
        DetailWeatherInfo dwi = new DetailWeatherInfo();

        if (mCityList == null || mCityList.size() <= 0) {
            return;
        }
        SLog.d(true, "", "updateCurrentCityCondition : mCityList.size():" + mCityList.size());
        dwi = mCityList.get(mCityIndex);
        
        if(mCityList.size() ==  mCityWeathers.size()){
            if ( mCityWeathers.get(mCityIndex) != null ) {
                updateCurrentCityCondition(dwi, mCityWeathers.get(mCityIndex));
            }
        }
    }

    /**
     * update all City's Weather Condition
     * 
     */
    public void updateCityAniInfo() {
        // Runs the day/night check for every city, pairing by index only while both lists have the
        // same size; an index error is logged and the remaining cities are skipped.
        DetailWeatherInfo dwi = new DetailWeatherInfo();

        if (mCityList == null || mCityList.size() <= 0) {
            return;
        }
        SLog.d(true, "", "updateCityAniType : mCityList.size():" + mCityList.size() + " mCityIndex : " + mCityIndex);
        try{
            for (int i = 0; i < mCityList.size(); i++) {
                dwi = mCityList.get(i);
                
                if(mCityList.size() ==  mCityWeathers.size()){
                    if ( mCityWeathers.get(i) != null ) {
                        updateCityAniInfo(dwi, mCityWeathers.get(i), i);
                    }
                }
            }
        }catch(IndexOutOfBoundsException e){
            SLog.e("", "updateCityAniInfo : IndexOutOfBoundsException ");
            e.printStackTrace();
        }
    }
    
    /**
     * Meant to follow updateCityAniInfo: when the selected city crossed day or night it stops the
     * animations, resets the background and rebuilds and restarts the effect panels. The flag is
     * cleared whenever the guard passes, changed or not.
     */
    public void animateAfterUpdateAniInfo(){
        if (mAnimationManager != null && mCityWeathers.size() > 0 && mCityWeathers.size() > mCityIndex) {
            if(mDayOrNightChanged){
                mAnimationManager.allAnimationStop();
                resetCurrentBGDisplayInfo();
                prepareAinmationPanels(mCityWeathers.get(mCityIndex).getAnimationType());

                if(mEffectAinmType>0){
                    mAnimationManager.startWeatherEffectAnimation();
                }
                if (getIsShowIconAni()) {
                    mAnimationManager.startWeatherIconAnimation();
                }
                mAnimationManager.startBGEffectAnimation();
            }
            mDayOrNightChanged=false;
        }
        
    }

    /**
     * show the Error Message
     */
    public void showMsg(int res) {
        // Remembers the message and the city it belongs to, then rebuilds that city's text
        // textures so the message replaces the conditions.
        mMsgRes = res;
        mShowMsgIndex = mCityIndex;

        CityWeather cw = mCityWeathers.get(mCityIndex);

        updateConditionsTextTexture(cw);
    }

    /**
     * get the Error Message
     * 
     */
    public int getMsgRes() {
        return mMsgRes;
    }

    /**
     * check the Error Message is Exist or not
     * 
     */
    public boolean isShowMsg() {
        return (mMsgRes != -1);
    }

    /**
     * hiding the Error Message
     */
    public void hideMsg() {
        SLog.d("", "mCityIndex = " + mCityIndex + ", mShowErrorIndex = " + mShowMsgIndex);

        // Does nothing if the user has moved to another city, so a message is cleared only by the
        // city that showed it or by hideMsgAll.
        if (mCityIndex == mShowMsgIndex) {
            mMsgRes = -1;

            CityWeather cw = mCityWeathers.get(mCityIndex);

            updateConditionsTextTexture(cw);
        }
    }
    
    /**
     * hiding the Error Message for all
     */
    public void hideMsgAll() {
        SLog.d("", "hideMsgAll()");
        // Clears the message and rebuilds every city's text textures, because any city rebuilt
        // while the message was set shows it.
        mMsgRes = -1;

        for(int i=0; i<mCityWeathers.size();i++){
            CityWeather cw = mCityWeathers.get(i);
            updateConditionsTextTexture(cw);
        }
    }
    
    /**
     * set Animation type
     * 
     */
    public int checkAnimationType(int iconIndex, boolean isDay, boolean includeIconEffect) {
        // Maps an icon number to an effect type. With includeIconEffect false the user's effect
        // settings decide, and disabled effects give 0; with it true the settings are ignored. For
        // example, icon 3 with cloudy effects off gives 0, or 8 when includeIconEffect is set.
        int animationType;
        SLog.d("", "checkAnimationType : icon : " + iconIndex + ", isDay : " + isDay);
        switch (iconIndex) {
            case 1:
            case 2:
            case 5:
            case 6:
                // Icons 1, 2, 5 and 6 get the sunny effect only by day when it is enabled, but
                // always when includeIconEffect is set.
                if ((mSetting.getmEffectSunny() == 1 && isDay)||includeIconEffect) {
                    animationType = 4;
                } else {
                    animationType = 0;
                }
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:

                if (mSetting.getmEffectRain() == 1 || includeIconEffect) {
                    animationType = 1;
                } else{
                    animationType = 0;
                }
                
                break;
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
                if (mSetting.getmEffectSnow() == 1 || includeIconEffect) {
                    animationType = 2;
                } else {
                    animationType = 0;
                }
                break;
            case 39:
                if (mSetting.getmEffectThunder() == 1 || includeIconEffect) {
                    animationType = 16;
                } else {
                    animationType = 0;
                }
                break;
            case 3:
            case 4:
            case 40:
                if (mSetting.getmEffectCloudy() == 1 || includeIconEffect) {
                    animationType = 8;
                } else {
                    animationType = 0;
                }
                break;
            // Icon numbers not listed, such as 0 or 41, get the sunny type only when
            // includeIconEffect is set.
            default:
                if (includeIconEffect) {
                    animationType = 4;
                } else {
                    animationType = 0;
                }
                break;
        }
        SLog.d("", "animationType : " + animationType);
        return animationType;
    }

    /**
     * create the Icon Panel
     * 
     */
    public void prepareIconPanels() {
        //[ Set Icon
        if (mIconOffsetX == 0 || mIconOffsetY == 0 || mIconScaleX == 0 || mIconScaleY == 0 ) {
            // Icon scale and offset are computed once from the sunny centre image and reused by
            // all builders until init zeroes them.
            float[] result = calcIconScaleAndOffset(R.drawable.icon_piece_sunny_center, 0f);
            mIconScaleX = result[0];
            mIconScaleY = result[1];
            mIconOffsetX = result[2];
            mIconOffsetY = result[3];
        }

        // Dispatches on the icon drawable id stored in the selected city's conditions; ids without
        // a multi-piece builder, and unknown ids, become one static piece through
        // makeIconPanels_Etc.
        int iconId = getCityWeathers().get(getCityIndex()).getConditions().getIconId();
        SLog.d("", "prepareIconPanels : [" + getCityIndex() + "] = " + iconId);
        switch (iconId) {

            case R.drawable.weather_icon_front_01:
                makeIconPanels_Sunny();
                break;
            case R.drawable.weather_icon_front_02:
                makeIconPanels_Etc(iconId);
                break;
            case R.drawable.weather_icon_front_03:
                makeIconPanels_Etc(iconId);
                break;
            case R.drawable.weather_icon_front_04:
                makeIconPanels_Rain();
                break;
            case R.drawable.weather_icon_front_05:
                makeIconPanels_Etc(iconId);
                break;
            case R.drawable.weather_icon_front_06:
                makeIconPanels_Shower();
                break;
            case R.drawable.weather_icon_front_07:
                makeIconPanels_PartSunWithShower();
                break;
            case R.drawable.weather_icon_front_08:
                makeIconPanels_ThunderShower();
                break;
            case R.drawable.weather_icon_front_09:
                makeIconPanels_PartSunWithThunderShower();
                break;
            case R.drawable.weather_icon_front_10:
                makeIconPanels_Flurries();
                break;
            case R.drawable.weather_icon_front_11:
                makeIconPanels_PartSunWithFlurri();
                break;
            case R.drawable.weather_icon_front_12:
                makeIconPanels_Snow();
                break;
            case R.drawable.weather_icon_front_13:
                makeIconPanels_SnowMix();
                break;
            case R.drawable.weather_icon_front_14:
                makeIconPanels_Etc(iconId);
                break;
            case R.drawable.weather_icon_front_15:
                makeIconPanels_Etc(iconId);
                break;
            case R.drawable.weather_icon_front_16:
                makeIconPanels_Etc(iconId);
                break;
            case R.drawable.weather_icon_front_17:
                makeIconPanels_Etc(iconId);
                break;
            case R.drawable.weather_icon_front_18:
                makeIconPanels_Clear();
                break;
            case R.drawable.weather_icon_front_19:
                makeIconPanels_Etc(iconId);
                break;
            case R.drawable.weather_icon_front_20:
                makeIconPanels_Etc(iconId);
                break;
            default:
                makeIconPanels_Etc(iconId);
                break;
        }
        //]
    }

    /**
     * create the Animation Panel
     * 
     */
    public void prepareAinmationPanels(int aniType) {
        SLog.d("", "aniType : " + aniType);
        // Order matters: the sensor is set up, all previous effect, icon and particle objects are
        // cleared, and then icons and effects are rebuilt for this type.
        mEffectAinmType = aniType;
        mRenderer.setSensor();
        clearAllEffectObj();
        
        if(isShowIconAni){
            prepareIconPanels();
        }
        switch (mEffectAinmType) {
            case 4:
                makeEffectPanels_Sunny();
                // Each effect type sets the renderer's update interval from its own settings
                // field; types without panels use the general one.
                mRenderer.setUpdateTime(mSetting.getmEffectFPS_Sunny());
                break;
            case 1:
                makeEffectPanels_Rain();
                mRenderer.setUpdateTime(mSetting.getmEffectFPS_Rain());
                break;
            case 2:
                makeEffectPanels_snow();
                mRenderer.setUpdateTime(mSetting.getmEffectFPS_Snow());
                break;
            case 32:
                makeEffectPanels_SunnyCloudy();
                mRenderer.setUpdateTime(mSetting.getmEffectFPS_Cloudy());
                break;
            case 8:
                makeEffectPanels_cloudy();
                mRenderer.setUpdateTime(mSetting.getmEffectFPS_Cloudy());
                break;
            case 16:
                makeEffectPanels_thunder();
                mRenderer.setUpdateTime(mSetting.getmEffectFPS_Thunder());
                break;
            default:
                mRenderer.setUpdateTime(mSetting.getmEffectFPS());
                break;
        }
    }

    /**
     * return Blurring is used or Not
     * 
     */
    public boolean isNeedBlurring(int aniType) {
        // Returns false for every animation type.
        return false;
    }
    
    public float calcRefreshOffsetY() {
        return calcRefreshScaleAndOffset()[3];
    }

    private float[] calcRefreshScaleAndOffset() {
        // Scale is image size over surface size divided by a constant, and the offset comes
        // straight from the constants; for example, a 48 px wide image on a 480 px surface with
        // GL_REFRESH_SCALE 2 gives 0.05.
        float scaleX = (float) mRefreshWidth / mRenderer.getSurfaceWidth() / mGLConstants[glConstants.GL_REFRESH_SCALE];
        float scaleY = (float) mRefreshHeight / mRenderer.getSurfaceHeight() / mGLConstants[glConstants.GL_REFRESH_SCALE];
        float offsetX = mGLConstants[glConstants.GL_REFRESH_POS_X];
        float offsetY = mGLConstants[glConstants.GL_REFRESH_POS_Y];
        SLog.d(true, "", "calcRefreshSAO : [" + scaleX + ", " + scaleY + ", " + offsetX + ", " + offsetY + "]");
        float[] sao = { scaleX, scaleY, offsetX, offsetY };
        return sao;
    }

    /**
     * rebuild the CityWeather list from the city list.
     */
    public void preparePanels() {
        // Update The List of City
        if (mWeatherClockData != null) {
            // Rebuilds everything from scratch and always selects the first city, unlike
            // updatePanels, which restores the last selection.
            mCityList = mWeatherClockData.updateCityList(mContext);
        }
        mCityWeathers.clear();
        mCityDayOrNight.clear();
        mCityIndex = 0;
              
        // The inner line is created before the city panels and also exists when there is no city.
        createInnerLine();
        if (mCityList != null && mCityList.size() > 0) {
            SLog.d(true, "", "preparePanels : mCityList.size() = " + mCityList.size() + ",  mCityIndex = " + mCityIndex);
            // One refresh texture pair is created and shared by every city panel.
            int[] texIDs = createRefreshTexture(mRefreshTextureId, mProgressTextureId);
            mRefreshTextureId = texIDs[0];
            mProgressTextureId = texIDs[1];

            float[] sao = calcRefreshScaleAndOffset();
            
            // Deletes the cached background textures so the new panels load images for the new
            // city list.
            clearAllBGObj();
            
            try{
                for (int i = 0; i < mCityList.size(); i++) {
                    DetailWeatherInfo dwi = mCityList.get(i);
    
                    CityWeather cw = createCityWeather(dwi);
    
                    DisplayInfo di = cw.getDisplayInfos().getRefreshInfo();
                    cw.setRefreshTexture(mRefreshTextureId);
                    cw.setProgressTexture(mProgressTextureId);
    
                    // The refresh panel's size and placement are the same for every city.
                    di.init();
                    di.setWidth(mRenderer.getSurfaceWidth());
                    di.setHeight(mRenderer.getSurfaceHeight());
                    // Scale
                    di.scaleX = sao[0];
                    di.scaleY = sao[1];
                    // Offset
                    di.mRotateOffsetX = sao[2];
                    di.mRotateOffsetY = sao[3];
    
                    mCityWeathers.add(cw);
                }
            }catch(IndexOutOfBoundsException e){
                SLog.e("", "preparePanels : IndexOutOfBoundsException ");
                e.printStackTrace();
                // On an index error the list is left partly filled and no effect or animation is
                // started.
                return;
            }
            
            
            // Effect panels and text textures are built only for the selected city; other cities
            // get theirs when selected.
            int aniType = mCityWeathers.get(mCityIndex).getAnimationType();

            prepareAinmationPanels(aniType);
            
            updateConditionsTextTexture(mCityWeathers.get(mCityIndex));
            
            // The effect animation starts only when there is an effect, while the background
            // animation always starts.
            if(mEffectAinmType>0){
                mAnimationManager.startWeatherEffectAnimation();
            }
            if(getIsShowIconAni()){
                mAnimationManager.startWeatherIconAnimation();
            }
            mAnimationManager.startBGEffectAnimation();

        } else {
            SLog.d(true, "", "preparePanels : create empty cw ");

            // With no cities a single placeholder panel is added and no animation is started.
            CityWeather cw = createCityWeather();

            mCityWeathers.add(cw);
        }
    }
    
    // Index of the last selected location; the list size when it is not found.
    private int getLastSelectCityIndex() {
        // A null saved location gives 0; a null city list gives -1; otherwise the loop stops at
        // the matching index or runs to the list size.
        String lastLocation = mSetting.getLastSelectLocation();
        int cityIndex = 0;
        if (lastLocation == null) {
            cityIndex = 0;
        } else {
            cityIndex = -1;
            if (mCityList != null) {
                for (cityIndex = 0; cityIndex < mCityList.size(); cityIndex++) {
                    if (lastLocation.equals(mCityList.get(cityIndex).getLocation())) {
                        break;
                    }
                }
            }
        }
        return cityIndex;
    }

    /**
     * if last location update.
     * 
     */
    public void setLastSelectCityIndex() {
        // Writes to the database only when the selection changed since mCityPreIndex was set;
        // mCityList must be non-null and hold mCityIndex.
        if (mCityPreIndex != mCityIndex) {
            DBHelper.updateLastSelectedLocation(mContext, mCityList.get(mCityIndex).getLocation());
        }
    }

    /**
     * Rebuilds all panels from a fresh city list while keeping the user's selection, taken from
     * mLastSelectLocation or, when that is -1, from the database.
     */
    public void updatePanels() {
        // Update The List of City
        if (mWeatherClockData != null) {
            mCityList = mWeatherClockData.updateCityList(mContext);
        }

        mCityPreIndex = -1;
        // Old condition and background textures go first so the rebuilt panels do not reuse stale
        // ids.
        clearAllConditionObj();
        clearAllBGObj();

        mCityWeathers.clear();
        mCityDayOrNight.clear();

        if (mLastSelectLocation == -1) {
            mCityIndex = getLastSelectCityIndex();
        } else {
            mCityIndex = mLastSelectLocation;
        }
        
        DetailWeatherInfo dwi = new DetailWeatherInfo();

        createInnerLine();
        
        if (mCityList != null && mCityList.size() > 0) {
            SLog.d(true, "", "updatePanels : mCityList.size():" + mCityList.size());
            int[] texIDs = createRefreshTexture(mRefreshTextureId, mProgressTextureId);
            mRefreshTextureId = texIDs[0];
            mProgressTextureId = texIDs[1];

            float[] sao = calcRefreshScaleAndOffset();

            try{
                for (int i = 0; i < mCityList.size(); i++) {
                    dwi = mCityList.get(i);
    
                    CityWeather cw = createCityWeather(dwi);
    
                    DisplayInfo di = cw.getDisplayInfos().getRefreshInfo();
                    cw.setRefreshTexture(mRefreshTextureId);
                    cw.setProgressTexture(mProgressTextureId);
    
                    di.init();
                    di.setWidth(mRenderer.getSurfaceWidth());
                    di.setHeight(mRenderer.getSurfaceHeight());
                    // Scale
                    di.scaleX = sao[0];
                    di.scaleY = sao[1];
                    // Offset
                    di.mRotateOffsetX = sao[2];
                    di.mRotateOffsetY = sao[3];
    
                    mCityWeathers.add(cw);
                }
            }catch(IndexOutOfBoundsException e){
                SLog.e("", "updatePanels : IndexOutOfBoundsException ");
                e.printStackTrace();
                return;
            }
            
            SLog.d(true, "", "updatePanels : mCityWeathers.size():" + mCityWeathers.size()+", index = "+mCityIndex);

            // Clamps an index that is past the rebuilt list; for example, with three cities and a
            // saved location that is not found, getLastSelectCityIndex returns 3 and this sets 2.
            if (mCityWeathers.size() - 1 < mCityIndex) {
                mCityIndex = mCityWeathers.size() - 1;
            }
            // Animation Panels
            int aniType = mCityWeathers.get(mCityIndex).getAnimationType();

            prepareAinmationPanels(aniType);
            
            updateConditionsTextTexture(mCityWeathers.get(mCityIndex));
            
            if(mEffectAinmType>0){
                mAnimationManager.startWeatherEffectAnimation();
            }
            if(getIsShowIconAni()){
                mAnimationManager.startWeatherIconAnimation();
            }
            mAnimationManager.startBGEffectAnimation();
        } else {
            SLog.d("", "updatePanels : don't have city");
            // The placeholder panel becomes the only entry, so the index is pulled back to 0 and
            // all effects are cleared.
            if (mCityIndex > 0) {
                mCityIndex = 0;
            }

            mEffectAinmType = 0;            
            clearAllEffectObj();
            clearAllBGObj();
            
            CityWeather cw = createCityWeather();
            mCityWeathers.add(cw);
        }
        // Marks the requested rebuild as done, which lets onSensorChanged handle events again.
        NeedUpdatePanel = false;
    }
    
    /**
     * Used after a widget resize: every animation, effect, background, condition, refresh and
     * inner-line texture was sized for the old surface, so all are released before the panels are
     * rebuilt for the new one. The selected index is kept and clamped.
     */
    public void updatePanelsToResize() {
        // Update The List of City
        if (mWeatherClockData != null) {
            mCityList = mWeatherClockData.updateCityList(mContext);
        }
        
        mAnimationManager.allAnimationStop();
        clearAllEffectObj();
        clearAllBGObj();
        clearAllConditionObj();
        clearRefreshTexture();
        clearInnerLine();
        mtfTimeAMPMFont = null; 
        
        if(mCityWeathers != null) mCityWeathers.clear();
        if(mIcon != null) mIcon.clear();
        // Forces setLastSelectCityIndex to write the selection after the rebuild.
        mCityPreIndex = -1;
        
        createInnerLine();
        
        if (mCityList != null && mCityList.size() > 0) {
            DetailWeatherInfo dwi = new DetailWeatherInfo();

            SLog.d(true, "", "updatePanelsToResize : mCityList.size() = " + mCityList.size());
            int[] texIDs = createRefreshTexture(mRefreshTextureId, mProgressTextureId);
            mRefreshTextureId = texIDs[0];
            mProgressTextureId = texIDs[1];

            float[] sao = calcRefreshScaleAndOffset();
            
            try{
                for (int i = 0; i < mCityList.size(); i++) {
                    dwi = mCityList.get(i);
    
                    CityWeather cw = createCityWeather(dwi);
    
                    DisplayInfo di = cw.getDisplayInfos().getRefreshInfo();
                    cw.setRefreshTexture(mRefreshTextureId);
                    cw.setProgressTexture(mProgressTextureId);
    
                    di.init();
                    di.setWidth(mRenderer.getSurfaceWidth());
                    di.setHeight(mRenderer.getSurfaceHeight());
                    // Scale
                    di.scaleX = sao[0];
                    di.scaleY = sao[1];
                    // Offset
                    di.mRotateOffsetX = sao[2];
                    di.mRotateOffsetY = sao[3];
    
                    mCityWeathers.add(cw);
                }
            }catch(IndexOutOfBoundsException e){
                SLog.e("", "updatePanelsToResize : IndexOutOfBoundsException ");
                e.printStackTrace();
                return;
            }

            SLog.d(true, "", "updatePanelsToResize : mCityWeathers.size():" + mCityWeathers.size()+", index = "+mCityIndex);

            if (mCityWeathers.size() - 1 < mCityIndex) {
                mCityIndex = mCityWeathers.size() - 1;
            }
            // Animation Panels
            int aniType = mCityWeathers.get(mCityIndex).getAnimationType();

            prepareAinmationPanels(aniType);
            
            updateConditionsTextTexture(mCityWeathers.get(mCityIndex));
            
            if(mEffectAinmType>0){
                mAnimationManager.startWeatherEffectAnimation();
            }
            if(getIsShowIconAni()){
                mAnimationManager.startWeatherIconAnimation();
            }
            mAnimationManager.startBGEffectAnimation();
        } else {
            SLog.d("", "updatePanels : don't have city");
            if (mCityIndex > 0) {
                mCityIndex = 0;
            }

            mEffectAinmType = 0;            
            clearAllEffectObj();
            clearAllBGObj();
            
            CityWeather cw = createCityWeather();
            mCityWeathers.add(cw);
        }
        NeedUpdatePanel = false;
        
    }


    /**
     * True when the texts differ ignoring case, or when only the new one is non-null; two nulls or
     * a null new text give false.
     */
    private boolean isRecreateTime(String oldStr, String newStr) {
        boolean result = false;

        if (oldStr != null && newStr != null) {
            if (!oldStr.equalsIgnoreCase(newStr)) {
                result = true;
            }
        } else if (newStr != null) {
            result = true;
        }
        return result;

    }

    /**
     * Builds a date string from the system date format setting and fixed word orders, with the
     * weekday upper-cased and the medium month name.
     */
    public String makeTodayDate(Calendar cal) {
        String originalFormat = Settings.System.getString(mContext.getContentResolver(),
                Settings.System.DATE_FORMAT);

        String sFormat = null;
        // With no system setting the default "mm-dd-yyyy" still matches the "MM-dd-yyyy" case
        // below, because the comparisons ignore case.
        if (originalFormat == null || originalFormat.length() == 0) {
            sFormat = "mm-dd-yyyy";
        } else {
            sFormat = originalFormat;
        }

        String month = DateUtils.getMonthString(cal.get(Calendar.MONTH), DateUtils.LENGTH_MEDIUM);
        String week = DateUtils.getDayOfWeekString(cal.get(Calendar.DAY_OF_WEEK),
                DateUtils.LENGTH_MEDIUM);
        String dayText = mContext.getResources().getString(R.string.date_text);
        String yearText = mContext.getResources().getString(R.string.year_text);
        
        String dateStr = null;

        String language = mContext.getResources().getConfiguration().locale.getLanguage();
        if (null != language) {
            // Languages other than Japanese and Korean put the weekday first for day-first and
            // month-first formats, and last for year-first; for example, "MM-dd-yyyy" gives the
            // weekday, then the month name, then the day number followed by the date_text string.
            if (!language.toLowerCase().startsWith("ja") && !language.toLowerCase().startsWith("ko")) {
                if (sFormat.equalsIgnoreCase("dd-MM-yyyy")) {
                    // dd-MM-yyyy
                    dateStr = String.format("%s %te%s %s", week.toUpperCase(), cal, dayText, month);
                } else if (sFormat.equalsIgnoreCase("MM-dd-yyyy")) {
                    // MM-dd-yyyy
                    dateStr = String.format("%s %s %te%s", week.toUpperCase(), month, cal, dayText);
                } else if (sFormat.equalsIgnoreCase("yyyy-MM-dd")){
                    // yyyy-MM-dd
                    dateStr = String.format("%s %te%s %s", month, cal, dayText, week.toUpperCase());
                } else {
                    // Any other format also shows the year, followed by the year_text string.
                    dateStr = String.format("%s %tY%s %s %te%s", week.toUpperCase(), cal, yearText, month, cal, dayText);
                }
            } else {
                // Japanese and Korean put the weekday last in parentheses; the year-first and
                // unknown formats use the same order as month-first.
                if (sFormat.equalsIgnoreCase("dd-MM-yyyy")) {
                    // dd-MM-yyyy
                    dateStr = String.format("%te%s %s %s%s%s", cal, dayText, month, "(",
                            week.toUpperCase(), ")");
                } else if (sFormat.equalsIgnoreCase("MM-dd-yyyy")) {
                    // MM-dd-yyyy
                    dateStr = String.format("%s %te%s %s%s%s", month, cal, dayText, "(",
                            week.toUpperCase(), ")");
                } else {
                    // yyyy-MM-dd
                    dateStr = String.format("%s %te%s %s%s%s", month, cal, dayText, "(",
                            week.toUpperCase(), ")");
                }
            }
        }

        return dateStr;
    }

    /**
     * Only Chinese languages use makeTodayDate; all others use Util.dateFormat.
     */
    private String setDateString(Calendar cal_b) {
        String dateText = null;
        
        String language = mContext.getResources().getConfiguration().locale.getLanguage();
        if (null != language) {
            if (language.toLowerCase().startsWith("zh")) {
                dateText = makeTodayDate(cal_b);
            } else {
                dateText = Util.dateFormat(mContext, cal_b, true);
            }
        } else {
            dateText = Util.dateFormat(mContext, cal_b, true);
        }
        
        return dateText;
    }
    
    public String showAmPm(Calendar cal) {
        String ampm = "";

        // Returns an empty string on a 24-hour clock or without a context, so the label is blank.
        if (mContext != null && !DateFormat.is24HourFormat(mContext)) {
            if (cal.get(Calendar.AM_PM) == Calendar.AM) {
                ampm = mContext.getString(R.string.am_text);
            } else {
                ampm = mContext.getString(R.string.pm_text);
            }
        }
        return ampm;
    }

    /**
     * Pattern "hh:mm" on a 12-hour clock and "kk:mm" otherwise; the calendar passed in already
     * carries the time zone.
     */
    private String makeTimeText(TimeZone mTz, Calendar cal) {
        String mTimeText = null;
        StringBuffer format = new StringBuffer();
        
        if (mContext != null) {

            if (!DateFormat.is24HourFormat(mContext)) {
                format.append('h');
                format.append('h');
            } else {
                format.append('k');
                format.append('k');
            }

            format.append(":");
            format.append('m');
            format.append('m');

            mTimeText = DateFormat.format(format.toString(), cal).toString();

        } else {
            format.append('k');
            format.append('k');

            format.append(":");
            format.append('m');
            format.append('m');

            mTimeText = DateFormat.format(format.toString(), cal).toString();

        }

        return mTimeText;

    }

    /**
     * Writes the time, AM/PM and date for the given zone into the shared fields; makeTimeAndDate
     * reads them right after, so the two calls must stay together.
     */
    public void buildTimeMap(TimeZone mTz) {
        String pref = null;
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(mTz);
        cal.setTimeInMillis(System.currentTimeMillis());
        mTimeText = makeTimeText(mTz, cal);

        if (mContext != null) {
            if (!DateFormat.is24HourFormat(mContext)) {
                pref = mTimeText;

                // On a 12-hour clock a leading zero is dropped, for example "09:05" becomes
                // "9:05", which buildTimeTextImage handles as a four-character time.
                int i = Integer.parseInt(String.valueOf(pref.charAt(0)));
                if (i == 0) {
                    mTimeText = mTimeText.substring(1);
                }
            }

            SLog.d("", "drw 1nd Tm dt = " + mDateText);
            mAmPmText = showAmPm(cal);
            mDateText = setDateString(cal);
        }

        return;
    }

    /**
     * Recomputes date, time and AM/PM for the panel's time zone and stores them only when they
     * differ from the stored ones; the return value tells the callers whether the time texture
     * needs redrawing.
     */
    private boolean makeTimeAndDate(CityWeather cw) {
        boolean isRecreate = false;
        StringBuffer oTime = new StringBuffer();
        oTime.append(cw.getConditions().getDate() + " ");
        oTime.append(cw.getConditions().getTime() + " ");
        oTime.append(cw.getConditions().getAmpm());

        // The appended spaces make the length at least 2, so this block runs on every call.
        if (oTime.length() > 0) {
            
            // The placeholder panel follows the device's current default time zone each time.
            if(cw.getCity().equals("empty city")){
                TimeZone tz = TimeZone.getDefault();
                cw.getConditions().setTimeZone(tz.getID());
            }
            
            buildTimeMap(TimeZone.getTimeZone(cw.getConditions().getTimeZone()));

            StringBuffer nTime = new StringBuffer();
            nTime.append(mDateText + " ");
            nTime.append(mTimeText + " ");
            nTime.append(mAmPmText);

            isRecreate = isRecreateTime(oTime.toString(), nTime.toString());

            if (isRecreate) {

                cw.getConditions().setDate(mDateText);
                cw.getConditions().setTime(mTimeText);
                cw.getConditions().setAmpm(mAmPmText);

                SLog.d("",
                        "makeTimeText[" + mRenderer.getInstance() + "] " + "time :" + oTime.toString() + ", new :"
                                + nTime.toString());
            }
        }
        return isRecreate;
    }

    /**
     * update the Conditions Text Texture.
     */
    public void updateConditionsTextTexture(CityWeather cw) {
        // Deletes both text textures and marks them -1, so updateCityConditionsView creates new
        // ones instead of reusing ids.
        int texturesID[] = null;
        if (cw.getConditionsTextTexture() != -1) {
            
            texturesID = new int[] { cw.getConditionsTextTexture() };
            GLES20.glDeleteTextures(1, texturesID, 0);
            cw.setConditionsTextTexture(-1);
        }
        
        if (cw.getTimeTextTexture() != -1) {
            
            texturesID = new int[] { cw.getTimeTextTexture() };
            GLES20.glDeleteTextures(1, texturesID, 0);
            cw.setTimeTextTexture(-1);
        }
        
        // Time and date are refreshed first so the redraw shows current values.
        makeTimeAndDate(cw);
        updateCityConditionsView(mInflater, mCityConditionsLayout, cw, false);

        int w = mConditionLayerWidth;
        int h = mConditionLayerHeight;
        // Text panels are scaled by the layer's share of the surface; for example, a 400x200 layer
        // on an 800x400 surface gives 0.5 by 0.5, times the condition scale constants.
        float mScaleX = w / (float) mRenderer.getSurfaceWidth();
        float mScaleY = h / (float) mRenderer.getSurfaceHeight();

        cw.getDisplayInfos().getConditionsTextInfo().setWidth(mRenderer.getSurfaceWidth());
        cw.getDisplayInfos().getConditionsTextInfo().setHeight(mRenderer.getSurfaceHeight());
        cw.getDisplayInfos().getConditionsTextInfo().scaleX = mGLConstants[glConstants.GL_CONDITION_SCALE_X] * mScaleX;
        cw.getDisplayInfos().getConditionsTextInfo().scaleY = mGLConstants[glConstants.GL_CONDITION_SCALE_Y] * mScaleY;
        cw.getDisplayInfos().getConditionsTextInfo().offsetY = mGLConstants[glConstants.GL_CONDITION_OFFSET_Y];
        cw.getDisplayInfos().getTimeTextInfo().setWidth(mRenderer.getSurfaceWidth());
        cw.getDisplayInfos().getTimeTextInfo().setHeight(mRenderer.getSurfaceHeight());
        cw.getDisplayInfos().getTimeTextInfo().scaleX = mGLConstants[glConstants.GL_CONDITION_SCALE_X] * mScaleX;
        cw.getDisplayInfos().getTimeTextInfo().scaleY = mGLConstants[glConstants.GL_CONDITION_SCALE_Y] * mScaleY;
        cw.getDisplayInfos().getTimeTextInfo().offsetY = mGLConstants[glConstants.GL_CONDITION_OFFSET_Y];
    }
    
    /**
     * update the Current City Conditions Text Texture.
     * only the time part is redrawn, and only when the time text changed.
     * 
     */
    private void updateCurConditionsTextTexture(CityWeather cw) {    
        
        // Skips the view work when the minute has not changed, keeping the time texture as it is.
        if(makeTimeAndDate(cw)){
            updateCityConditionsView(mInflater, mCityConditionsLayout, cw, true);
        }

    }
    
    /**
     * Digit images indexed by the digit value, 0 to 9.
     */
    int[] mTimeImages = {
            R.drawable.weather_front_time_00, R.drawable.weather_front_time_01, R.drawable.weather_front_time_02,
            R.drawable.weather_front_time_03, R.drawable.weather_front_time_04, R.drawable.weather_front_time_05,
            R.drawable.weather_front_time_06, R.drawable.weather_front_time_07, R.drawable.weather_front_time_08,
            R.drawable.weather_front_time_09
    };

    /**
     * Shows a time string as digit images. "12:30" (length 5) uses characters 0, 1, 3 and 4;
     * "9:05" (length 4) hides the first hour slot and uses characters 0, 2 and 3. A leading digit
     * 1 uses its own image.
     */
    private void buildTimeTextImage(RelativeLayout timeLayout, String oTime) {
        ImageView first_hour = (ImageView)timeLayout.findViewById(R.id.time_hour1);
        ImageView second_hour = (ImageView)timeLayout.findViewById(R.id.time_hour2);
        ImageView first_minute = (ImageView)timeLayout.findViewById(R.id.time_min1);
        ImageView second_minute = (ImageView)timeLayout.findViewById(R.id.time_min2);
        if (oTime.length() == 5) {
            first_hour.setVisibility(View.VISIBLE);
            int position = Integer.parseInt(String.valueOf(oTime.charAt(0)));
            if (position == 1) {
                first_hour.setImageResource(R.drawable.weather_front_time_01_1);
            } else {
                first_hour.setImageResource(mTimeImages[Integer.parseInt(String.valueOf(oTime
                        .charAt(0)))]);
            }
            second_hour.setImageResource(mTimeImages[Integer.parseInt(String
                    .valueOf(oTime.charAt(1)))]);
            first_minute.setImageResource(mTimeImages[Integer.parseInt(String
                    .valueOf(oTime.charAt(3)))]);
            second_minute.setImageResource(mTimeImages[Integer.parseInt(String
                    .valueOf(oTime.charAt(4)))]);
        } else {
            first_hour.setVisibility(View.GONE);
            int position = Integer.parseInt(String.valueOf(oTime.charAt(0)));
            if (position == 1) {
                second_hour.setImageResource(R.drawable.weather_front_time_01_1);
            } else {
                second_hour.setImageResource(mTimeImages[Integer.parseInt(String
                        .valueOf(oTime.charAt(0)))]);
            }
            first_minute.setImageResource(mTimeImages[Integer.parseInt(String
                    .valueOf(oTime.charAt(2)))]);
            second_minute.setImageResource(mTimeImages[Integer.parseInt(String
                    .valueOf(oTime.charAt(3)))]);
        }
    }

    /**
     * this is actually Update the Conditions View.
     * 
     * @param inflater : Layout Inflater
     * @param layout : City Condition Layout
     * @param cw : CityWeather
     * @param onlyTime : redraw only the time part
     */
    private void updateCityConditionsView(LayoutInflater inflater, ViewGroup layout,
            CityWeather cw, boolean onlyTime) {
        // Draws the shared layout twice: once with the date/time group hidden and the other info
        // shown, into the conditions texture, and once with only the date/time shown, into the
        // time texture. With onlyTime set only the second pass runs.
        SLog.d("", "uCCV : msg = "+mMsgRes+", oT = "+onlyTime);
        //[ Views for Time
        RelativeLayout time1 = (RelativeLayout) layout.findViewById(R.id.time_text1);
        TextView ampm = (TextView) layout.findViewById(R.id.time_ampm);
        TextView ampm_kor = (TextView) layout.findViewById(R.id.time_ampm_kor);
        TextView date = (TextView) layout.findViewById(R.id.date_text);
        //]

        //[ Location , Temp, ect.
        TextView error = (TextView) layout.findViewById(R.id.error_text);
        LinearLayout temperatureLayout = (LinearLayout) layout.findViewById(R.id.temperature_layout);
        RelativeLayout timeLayout = (RelativeLayout) layout.findViewById(R.id.time_layout);
        RelativeLayout datetimeGroup = (RelativeLayout) layout.findViewById(R.id.datetime_group);
        RelativeLayout atherInfoGroup = (RelativeLayout) layout.findViewById(R.id.atherinfo_group);
        
        Locale locale = mContext.getResources().getConfiguration().locale;
        
        TextView city = (TextView) layout.findViewById(R.id.city_text);
        
        ImageView cityIcon = (ImageView) layout.findViewById(R.id.city_icon);
        ImageView weatherIcon = (ImageView) layout.findViewById(R.id.city_weatehr_icon);
        ImageView dstIcon = (ImageView) layout.findViewById(R.id.dst_icon);
        ImageView dstIcon_Kor = (ImageView) layout.findViewById(R.id.dst_icon_kor);
        TextView ConditioinText = (TextView) layout.findViewById(R.id.condition_text);
        TextView updatedate = (TextView) layout.findViewById(R.id.updatedate_text);

        // The layout is measured at 70% of the layer size, while getLayoutBitmapTextureId draws it
        // into a full-size bitmap.
        int textWidth = (int)(mConditionLayerWidth*0.7f);
        int textHeight =  (int)(mConditionLayerHeight*0.7f);

        if (!onlyTime) {
            // A pending message takes priority over any city content.
            if(mMsgRes>-1){
                error.setVisibility(View.VISIBLE);
                error.setText(mMsgRes);

                temperatureLayout.setVisibility(View.GONE);
                cityIcon.setVisibility(View.GONE);
                weatherIcon.setVisibility(View.GONE);
                updatedate.setVisibility(View.GONE);
                city.setVisibility(View.GONE);
                ConditioinText.setVisibility(View.GONE);
                
            }else if (cw.getCity().compareTo("empty city") == 0) {
                SLog.d("", " empty city !!!!!");
                
                dstIcon.setVisibility(View.GONE);
                dstIcon_Kor.setVisibility(View.GONE);
                
                error.setVisibility(View.VISIBLE);
                error.setText(cw.getConditions().getErrorMsg());

                temperatureLayout.setVisibility(View.GONE);
                cityIcon.setVisibility(View.GONE);
                weatherIcon.setVisibility(View.GONE);
                updatedate.setVisibility(View.GONE);
                city.setVisibility(View.GONE);
                ConditioinText.setVisibility(View.GONE);
            }
              else if (cw.getCity().compareTo("") != 0) {

                // A city with a name shows its name, condition text, update time and temperature;
                // its weather icon is hidden when the animated icon is drawn by GL.
                city.setVisibility(View.VISIBLE);
                city.setText(cw.getCity());   
                
                ConditioinText.setVisibility(View.VISIBLE);
                ConditioinText.setText(Util.getWeatherText(mContext, cw
                        .getConditions().getIconNum(),
                        Util.checkDayOrNight(cw.getConditions().getTimeZone(), cw.getConditions().getLocale())));
                String dateText = Util.getDateTimeStringForWidget(mContext, cw.getConditions().getUpdateDate());
                SLog.d("", "lastUpdateString = "+dateText);
                updatedate.setVisibility(View.VISIBLE);
                updatedate.setText(dateText);        
                
                error.setVisibility(View.GONE);
                
                if (isShowIconAni) {
                    weatherIcon.setVisibility(View.INVISIBLE);
                } else {
                    weatherIcon.setImageResource(cw.getConditions().getIconId());
                    weatherIcon.setVisibility(View.VISIBLE);
                }
                
                temperatureLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);
                ConditioinText.setVisibility(View.VISIBLE);

                TextView temperature = (TextView) layout.findViewById(R.id.temperature_text);
                temperature.setText(cw.getConditions().getTemperature());
                
                // Only the panel for the device's current location shows the location icon.
                if (cw.getLocation().equals("cityId:current")) {
                    cityIcon.setVisibility(View.VISIBLE);
                } else {
                    cityIcon.setVisibility(View.GONE);
                }

                SLog.d("", " custom getSummertime : " + cw.getConditions().getSummertime());
                // A non-zero summer time shows the daylight-saving icon, with a separate image for
                // Korean.
                if(cw.getConditions().getSummertime() != 0){
                    if (!locale.getLanguage().equals(java.util.Locale.KOREAN.getLanguage())) {
                        dstIcon_Kor.setVisibility(View.GONE);
                        dstIcon.setVisibility(View.VISIBLE);
                    } else {
                        dstIcon.setVisibility(View.GONE);
                        dstIcon_Kor.setVisibility(View.VISIBLE);
                    }
                } else {
                    dstIcon.setVisibility(View.GONE);
                    dstIcon_Kor.setVisibility(View.GONE);
                }
                
                ImageView temperatureIcon = (ImageView) layout
                        .findViewById(R.id.temperature_icon);
                // Temperature scale 1 selects the Celsius image; any other value selects
                // Fahrenheit.
                temperatureIcon
                        .setImageResource(cw.getConditions().getTempScale() == 1 ? R.drawable.weather_time_c : R.drawable.weather_time_f);
                
            }else{
                // A panel with a blank name shows only its error text and hides the date and time
                // too.
                error.setVisibility(View.VISIBLE);
                error.setGravity(Gravity.CENTER_HORIZONTAL);
                error.setText(cw.getConditions().getErrorMsg());

                updatedate.setVisibility(View.GONE);
                city.setVisibility(View.GONE);
                ConditioinText.setVisibility(View.GONE);

                date.setVisibility(View.GONE);

                temperatureLayout.setVisibility(View.GONE);
                cityIcon.setVisibility(View.GONE);
                weatherIcon.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
                ConditioinText.setVisibility(View.GONE);
            }

            // Measure and layout must run again after the visibility changes above, or draw uses
            // the old arrangement.
            layout.measure(textWidth, textHeight);
            layout.layout(0, 0, textWidth, textHeight);

            datetimeGroup.setVisibility(View.INVISIBLE);
            atherInfoGroup.setVisibility(View.VISIBLE);
            // Reuses the panel's current texture id when loading, so an existing texture is
            // refilled instead of a new id being taken.
            int texID = getLayoutBitmapTextureId(cw.getConditionsTextTexture());
            cw.setConditionsTextTexture(texID);       
        }
        //]

        datetimeGroup.setVisibility(View.VISIBLE);
        // Second pass: only the date and time group is drawn into the time texture.
        date.setVisibility(View.VISIBLE);
        atherInfoGroup.setVisibility(View.INVISIBLE);

        //[ prepare for only Time. 
        date.setText(cw.getConditions().getDate());      
        // A blank city name hides the time; otherwise the digits and the language-specific AM/PM
        // label are set.
        if (cw.getCity().compareTo("") != 0) {

            buildTimeTextImage(time1, cw.getConditions().getTime());
 
            if (!locale.getLanguage().equals(java.util.Locale.KOREAN.getLanguage())) {
                ampm_kor.setVisibility(View.GONE);
                ampm.setVisibility(View.VISIBLE);
                ampm.setTypeface(mtfTimeAMPMFont, Typeface.NORMAL);
                ampm.setText(cw.getConditions().getAmpm());
            } else {
                ampm.setVisibility(View.GONE);
                ampm_kor.setVisibility(View.VISIBLE);
                ampm_kor.setTypeface(mtfTimeAMPMFont, Typeface.NORMAL);
                ampm_kor.setText(cw.getConditions().getAmpm());
            }

        } else {
            timeLayout.setVisibility(View.GONE);
        }

        layout.measure(textWidth, textHeight);
        layout.layout(0, 0, textWidth, textHeight);

        int timeid = getLayoutBitmapTextureId(cw.getTimeTextTexture());
        cw.setTimeTextTexture(timeid);     

        //]
    }
    
    /**
     * Create Bitmap and Texture id for the condition layout
     * 
     * @param id : texture id to reuse
     * @return created Texture id
     */
    private int getLayoutBitmapTextureId(int id) {
        // Draws the shared conditions layout into a transparent bitmap the size of the condition
        // layer, loads it under the given texture id (or a new one for -1) and recycles the
        // bitmap.
        int w = mConditionLayerWidth;
        int h = mConditionLayerHeight;

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

        // Draw the view into the bitmap
        mCityConditionsLayout.draw(canvas);
        int texID = TextureManager.loadTexture(bitmap, true, id);
        bitmap.recycle();
        return texID;
    }

    /**
     * calculate the scale and offset of an icon
     * 
     * @return { scaleX, scaleY, offsetX, offsetY }
     */
    private float[] calcIconScaleAndOffset(int resetId, float offsetY) {
        // Scale is the icon's pixel size over the surface size times GL_ICON_SCALE, and the offset
        // is the icon position minus that scale. For example, a 120 px icon on a 600x400 surface
        // with scale 1 gives 0.2 and 0.3; with position (0.5, 0.4) and offsetY 0.1 the offsets are
        // 0.3 and 0.2.
        BitmapFactory.Options option = Util.getBitmapOptions(mContext, resetId);
        
        float iconWidth = option.outWidth;
        float iconHeight = option.outHeight;

        float mIconScaleX = iconWidth / (float) mRenderer.getSurfaceWidth() * mGLConstants[glConstants.GL_ICON_SCALE];
        float mIconScaleY = iconHeight / (float) mRenderer.getSurfaceHeight() * mGLConstants[glConstants.GL_ICON_SCALE];

        float mIconOffsetX = mGLConstants[glConstants.GL_ICON_POS_X] - mIconScaleX;
        float mIconOffsetY = mGLConstants[glConstants.GL_ICON_POS_Y] + offsetY - mIconScaleY;

        float[] result = {
                mIconScaleX, mIconScaleY, mIconOffsetX, mIconOffsetY
        };
        return result;
    }

    /**
     * Creates an effect panel with the given texture, size, scale, Z and alpha and no offset.
     */
    private EffectObject makeEffectObject(String name, int textureID, int textureWidth,
            int textureHeight, float texScaleX, float texScaleY, float z, float alpha) {
        EffectObject eo = new EffectObject(name);
        eo.setBackgroundTexture(textureID);
        eo.resetBackgroundDisplayInfo();
        eo.getDisplayInfos().getBackgroundInfo().setWidth(textureWidth);
        eo.getDisplayInfos().getBackgroundInfo().setHeight(textureHeight);
        eo.getDisplayInfos().getBackgroundInfo().scaleX = texScaleX;
        eo.getDisplayInfos().getBackgroundInfo().scaleY = texScaleY;
        eo.getDisplayInfos().setZ(z);
        eo.getDisplayInfos().getBackgroundInfo().alpha = alpha;
        
        return eo;
    }

    /**
     * Same as the shorter overload, then sets the panel offset.
     */
    private EffectObject makeEffectObject(String name, int textureID, int textureWidth,
            int textureHeight, float texScaleX, float texScaleY, float offsetX, float offsetY,
            float z, float alpha) {
        EffectObject eo = makeEffectObject(name, textureID, textureWidth, textureHeight, texScaleX, texScaleY, z, alpha);
        eo.getDisplayInfos().getBackgroundInfo().offsetX = offsetX;
        eo.getDisplayInfos().getBackgroundInfo().offsetY = offsetY;
        return eo;
    }

    /**
     * Shared icon scale and offset, zeroed by init and filled lazily by prepareIconPanels.
     */
    private float mIconScaleX = 0;
    private float mIconScaleY = 0;
    private float mIconOffsetX = 0;
    private float mIconOffsetY = 0;

    /**
     * Builds the nine sunny pieces, all placed with the shared icon scale and offset and starting
     * invisible at alpha 0.
     */
    private void makeIconPanels_Sunny() {
        int[] resIds = {
                R.drawable.icon_piece_sunny_center, R.drawable.sun1, R.drawable.sun2, R.drawable.sun3, R.drawable.sun4,
                R.drawable.sun5, R.drawable.sun6, R.drawable.sun7, R.drawable.sun8
        };

        for (int loop = 0; loop < resIds.length; loop++) {
            EffectObject eo = new EffectObject("Icon Sunny  " + loop);
            mIcon.add(eo);
            Bitmap bitmap = TextureManager.loadBitmap(mContext, resIds[loop]);
            // Based on Icon
            mTexId_Icon[loop] = TextureManager.loadTexture(bitmap, true, mTexId_Icon[loop]);

            eo.setBackgroundTexture(mTexId_Icon[loop]);
            eo.resetBackgroundDisplayInfo();

            eo.getDisplayInfos().getBackgroundInfo().setWidth(mRenderer.getSurfaceWidth());
            eo.getDisplayInfos().getBackgroundInfo().setHeight(mRenderer.getSurfaceHeight());
            eo.getDisplayInfos().getBackgroundInfo().scaleX = mIconScaleX;
            eo.getDisplayInfos().getBackgroundInfo().scaleY = mIconScaleY;

            eo.getDisplayInfos().getBackgroundInfo().alpha = 0.f;
            eo.getDisplayInfos().getBackgroundInfo().mRotateOffsetX = mIconOffsetX;
            eo.getDisplayInfos().getBackgroundInfo().mRotateOffsetY = mIconOffsetY;

        }
    }

    private void makeIconPanels_Clear() {
        int[] resIds = {
                R.drawable.icon_piece_clear_moon, R.drawable.icon_piece_clear_under1, R.drawable.icon_piece_clear_under2,
                R.drawable.icon_piece_clear_under3
        };

        // The moon piece keeps texture offset 0, while the three under pieces alternate: piece 1
        // gets 1, piece 2 gets -1 and piece 3 gets 1.
        float startvalue = -1.f;
        for (int loop = 0; loop < resIds.length; loop++) {
            EffectObject eo = new EffectObject("Icon Clear Moon " + loop);
            mIcon.add(eo);
            Bitmap bitmap = TextureManager.loadBitmap(mContext, resIds[loop]);
            // Based on Icon
            mTexId_Icon[loop] = TextureManager.loadTexture(bitmap, true, mTexId_Icon[loop]);

            eo.setBackgroundTexture(mTexId_Icon[loop]);
            eo.resetBackgroundDisplayInfo();

            eo.getDisplayInfos().getBackgroundInfo().setWidth(mRenderer.getSurfaceWidth());
            eo.getDisplayInfos().getBackgroundInfo().setHeight(mRenderer.getSurfaceHeight());
            eo.getDisplayInfos().getBackgroundInfo().scaleX = mIconScaleX;
            eo.getDisplayInfos().getBackgroundInfo().scaleY = mIconScaleY;

            eo.getDisplayInfos().getBackgroundInfo().alpha = 0.f;
            if (loop > 0) {
                startvalue = startvalue * -1.f;
                eo.getDisplayInfos().getBackgroundInfo().texOffsetX = startvalue;
            }

            eo.getDisplayInfos().getBackgroundInfo().mRotateOffsetX = mIconOffsetX;
            eo.getDisplayInfos().getBackgroundInfo().mRotateOffsetY = mIconOffsetY;
        }

    }

    private void makeIconPanels_Rain() {
        int[] resIds = {
                R.drawable.icon_piece_cloud, R.drawable.icon_piece_rain_drop3, R.drawable.icon_piece_rain_drop2,
                R.drawable.icon_piece_rain_drop1
        };

        // Rain drops are placed with GL_ICON_DROP_POS_OFFSET_Y; the partly sunny sets use
        // GL_ICON_DROP_POS_OFFSET_Y2.
        makeIconObject_Drop("Rain ", resIds, mGLConstants[glConstants.GL_ICON_DROP_POS_OFFSET_Y], false);

    }

    private void makeIconPanels_Snow() {
        int[] resIds = {
                R.drawable.icon_piece_cloud, R.drawable.icon_piece_snow_drop5, R.drawable.icon_piece_snow_drop_s2,
                R.drawable.icon_piece_snow_drop_s1, R.drawable.icon_piece_snow_drop4, R.drawable.icon_piece_snow_drop1,
                R.drawable.icon_piece_snow_drop2, R.drawable.icon_piece_snow_drop3
        };
        makeIconObject_Drop("Snow ", resIds, mGLConstants[glConstants.GL_ICON_DROP_POS_OFFSET_Y], false);
    }

    private void makeIconPanels_Shower() {
        int[] resIds = {
                R.drawable.icon_piece_cloud, R.drawable.icon_piece_shower_drop2, R.drawable.icon_piece_shower_drop1,
                R.drawable.icon_piece_shower_drop5, R.drawable.icon_piece_shower_drop3,
                R.drawable.icon_piece_shower_drop4
        };

        makeIconObject_Drop("Shower ", resIds, mGLConstants[glConstants.GL_ICON_DROP_POS_OFFSET_Y], false);
    }

    private void makeIconPanels_PartSunWithFlurri() {
        int[] resIds = {
                R.drawable.icon_piece_sun_cloud, R.drawable.icon_piece_p_flurries1, R.drawable.icon_piece_p_flurries2,
                R.drawable.icon_piece_p_flurries3, R.drawable.icon_piece_p_flurries4, R.drawable.icon_piece_p_flurries5,
                R.drawable.icon_piece_p_flurries6, R.drawable.icon_piece_p_flurries7
        };

        makeIconObject_Drop("partly sun With Flurri ", resIds, mGLConstants[glConstants.GL_ICON_DROP_POS_OFFSET_Y2], false);
    }

    private void makeIconPanels_PartSunWithShower() {
        int[] resIds = {
                R.drawable.icon_piece_sun_cloud, R.drawable.icon_piece_p_shower1, R.drawable.icon_piece_p_shower2,
                R.drawable.icon_piece_p_shower3, R.drawable.icon_piece_p_shower4, R.drawable.icon_piece_p_shower5
        };

        makeIconObject_Drop("partly sun With Shower ", resIds, mGLConstants[glConstants.GL_ICON_DROP_POS_OFFSET_Y2], false);
    }

    private void makeIconPanels_PartSunWithThunderShower() {
        int[] resIds = {
                R.drawable.icon_piece_sun_cloud, R.drawable.icon_piece_p_th_shower1, R.drawable.icon_piece_p_th_shower2,
                R.drawable.icon_piece_p_th_shower3, R.drawable.icon_piece_p_th_shower4, R.drawable.icon_piece_p_thunder
        };

        makeIconObject_Drop("PartSunWithThunderShower ", resIds, mGLConstants[glConstants.GL_ICON_DROP_POS_OFFSET_Y2], true);
    }

    private void makeIconPanels_ThunderShower() {
        int[] resIds = {
                R.drawable.icon_piece_cloud, R.drawable.icon_piece_p_ts_shower2, R.drawable.icon_piece_p_ts_shower1,
                R.drawable.icon_piece_p_ts_shower4, R.drawable.icon_piece_p_ts_shower3, R.drawable.icon_piece_p_ts_thunder
        };

        makeIconObject_Drop("ThunderShower ", resIds, mGLConstants[glConstants.GL_ICON_DROP_POS_OFFSET_Y], true);

    }

    private void makeIconPanels_SnowMix() {
        int[] resIds = {
                R.drawable.icon_piece_cloud, R.drawable.icon_piece_snow_m_snow5, R.drawable.icon_piece_snow_m_rain4,
                R.drawable.icon_piece_snow_m_snow_f1, R.drawable.icon_piece_snow_m_snow4,
                R.drawable.icon_piece_snow_m_snow1, R.drawable.icon_piece_snow_m_snow2
        };

        makeIconObject_Drop("Snow Rain Mix ", resIds, mGLConstants[glConstants.GL_ICON_DROP_POS_OFFSET_Y], false);
    }

    private void makeIconPanels_Flurries() {
        int[] resIds = {
                R.drawable.icon_piece_cloud, R.drawable.icon_piece_snow_flurries7, R.drawable.icon_piece_snow_flurries6,
                R.drawable.icon_piece_snow_flurries5, R.drawable.icon_piece_snow_flurries4,
                R.drawable.icon_piece_snow_flurries1, R.drawable.icon_piece_snow_flurries2,
                R.drawable.icon_piece_snow_flurries3,
        };

        makeIconObject_Drop("Flurries ", resIds, mGLConstants[glConstants.GL_ICON_DROP_POS_OFFSET_Y], false);
    }

    private void makeIconObject_Drop(String title, int[] resIds, float offset, boolean hasThunder) {
        // Every piece after the first uses the scale and offset of the last image in the list, so
        // all drops share one placement; the first piece, the cloud, uses the shared icon
        // placement.
        float[] scaleNoffset = calcIconScaleAndOffset(resIds[resIds.length - 1], offset);

        for (int loop = 0; loop < resIds.length; loop++) {
            EffectObject eo = new EffectObject(title + loop);
            mIcon.add(eo);
            Bitmap bitmap = TextureManager.loadBitmap(mContext, resIds[loop]);
            // Each piece reuses its slot in mTexId_Icon, so the list may hold at most ten images.
            mTexId_Icon[loop] = TextureManager.loadTexture(bitmap, true, mTexId_Icon[loop]);

            eo.setBackgroundTexture(mTexId_Icon[loop]);
            eo.resetBackgroundDisplayInfo();

            eo.getDisplayInfos().getBackgroundInfo().setWidth(mRenderer.getSurfaceWidth());
            eo.getDisplayInfos().getBackgroundInfo().setHeight(mRenderer.getSurfaceHeight());
            eo.getDisplayInfos().getBackgroundInfo().alpha = 0.f;

            if (loop > 0) {
                eo.getDisplayInfos().getBackgroundInfo().scaleX = scaleNoffset[0];
                eo.getDisplayInfos().getBackgroundInfo().scaleY = scaleNoffset[1];

                eo.getDisplayInfos().getBackgroundInfo().mRotateOffsetX = scaleNoffset[2];
                eo.getDisplayInfos().getBackgroundInfo().mRotateOffsetY = scaleNoffset[3];

                // Drop pieces get texture offset Y 1.0. With thunder, the last piece (the bolt)
                // keeps 0; for example, the six-piece thunder shower set sets it on pieces 1 to 4
                // only.
                if (hasThunder) {
                    if (loop < (resIds.length - 1)) {
                        eo.getDisplayInfos().getBackgroundInfo().texOffsetY = 1.0f;
                    }
                } else {
                    eo.getDisplayInfos().getBackgroundInfo().texOffsetY = 1.0f;
                }

            } else {
                eo.getDisplayInfos().getBackgroundInfo().scaleX = mIconScaleX;
                eo.getDisplayInfos().getBackgroundInfo().scaleY = mIconScaleY;
                eo.getDisplayInfos().getBackgroundInfo().mRotateOffsetX = mIconOffsetX;
                eo.getDisplayInfos().getBackgroundInfo().mRotateOffsetY = mIconOffsetY;
            }
        }

    }

    /**
     * One static piece showing the whole icon drawable, in icon slot 0.
     */
    private void makeIconPanels_Etc(int resId) {
        EffectObject eo = new EffectObject("Icon Etc ");
        mIcon.add(eo);
        Bitmap bitmap = TextureManager.loadBitmap(mContext, resId);
        mTexId_Icon[0] = TextureManager.loadTexture(bitmap, true, mTexId_Icon[0]);

        eo.setBackgroundTexture(mTexId_Icon[0]);
        eo.resetBackgroundDisplayInfo();

        eo.getDisplayInfos().getBackgroundInfo().setWidth(mRenderer.getSurfaceWidth());
        eo.getDisplayInfos().getBackgroundInfo().setHeight(mRenderer.getSurfaceHeight());
        eo.getDisplayInfos().getBackgroundInfo().alpha = 0.f;
        eo.getDisplayInfos().getBackgroundInfo().scaleX = mIconScaleX;
        eo.getDisplayInfos().getBackgroundInfo().scaleY = mIconScaleY;
        eo.getDisplayInfos().getBackgroundInfo().mRotateOffsetX = mIconOffsetX;
        eo.getDisplayInfos().getBackgroundInfo().mRotateOffsetY = mIconOffsetY;

    }

    private void makeEffectPanels_Rain() {
        mEffects.clear();
        
        // One drop image drawn three times at staggered offsets and depths 0.3, 0.2 and 0.1 in
        // front of RAIN_EFFECT_Z, all starting at alpha 0.
        Bitmap bitmap = TextureManager.loadBitmap(mContext, imgs_effect_Rain.getResourceId(0, -1));
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float texScaleX = w / (float) mRenderer.getSurfaceWidth() * mGLConstants[glConstants.WATER_DROP_SCALE_X];
        float texScaleY = h / (float) mRenderer.getSurfaceHeight() * mGLConstants[glConstants.WATER_DROP_SCALE_Y];
        mTexId_Effect[0] = TextureManager.loadTexture(bitmap, true, mTexId_Effect[0]);
        EffectObject eo = makeEffectObject("Water Drop1", mTexId_Effect[0],
                mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(),
                texScaleX, texScaleY,
                mGLConstants[glConstants.RAIN_EF1_OFFSET_X], mGLConstants[glConstants.RAIN_EF1_OFFSET_Y],
                (mGLConstants[glConstants.RAIN_EFFECT_Z] - 0.3f), 0.0f);
        mEffects.add(eo);
        
        eo = makeEffectObject("Water Drop2", mTexId_Effect[0],
                mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(),
                texScaleX, texScaleY,
                mGLConstants[glConstants.RAIN_EF2_OFFSET_X], mGLConstants[glConstants.RAIN_EF2_OFFSET_Y],
                (mGLConstants[glConstants.RAIN_EFFECT_Z] - 0.2f), 0.0f);
        mEffects.add(eo);
        
        eo = makeEffectObject("Water Drop3", mTexId_Effect[0],
                mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(),
                texScaleX, texScaleY,
                mGLConstants[glConstants.RAIN_EF3_OFFSET_X], mGLConstants[glConstants.RAIN_EF3_OFFSET_Y],
                (mGLConstants[glConstants.RAIN_EFFECT_Z] - 0.1f), 0.0f);
        mEffects.add(eo);
        
        // The rain layer uses the selected city's second background, which makeBGTexture sets only
        // for weather indices 0 and 6.
        eo = makeEffectObject("Rain",
                mCityWeathers.get(mCityIndex).getBackgroundTexture2(),
                mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(),
                mGLConstants[glConstants.RAIN_WINDOW_SCALE_X], mGLConstants[glConstants.RAIN_WINDOW_SCALE_Y],
                mGLConstants[glConstants.RAIN_EFFECT_Z], 0.0f);
        mEffects.add(eo);
    }

    private void makeEffectPanels_Sunny() {
        mEffects.clear();
        
        // Flare size comes from image 6 of the sunny array, scaled by
        // SUNNY_LIGHT_FLARE_SCALE_RATE.
        BitmapFactory.Options option = Util.getBitmapOptions(mContext, imgs_effect_Sunny.getResourceId(6, -1));
        mSunFlareScaleX = option.outWidth / (float) mRenderer.getSurfaceWidth() * mGLConstants[glConstants.SUNNY_LIGHT_FLARE_SCALE_RATE];
        mSunFlareScaleY = option.outHeight / (float) mRenderer.getSurfaceHeight() * mGLConstants[glConstants.SUNNY_LIGHT_FLARE_SCALE_RATE];

        // Steps for a flare to travel from start to end offset; for example, start 0.6, end -0.4
        // and level 0.1 give 10 steps.
        mSensorScaleLevel = (mGLConstants[glConstants.SUNNY_FLARE_START_OFFSET_Y] - mGLConstants[glConstants.SUNNY_FLARE_END_OFFSET_Y]) / mGLConstants[glConstants.SENSOR_FLARE_OFFSET_Y_LEVEL];

        // The list must hold 16 particles before addLensFlareParticle, which fills indices 0 to
        // 15.
        mParticle.clear();
        for (int i = 0; i < 16; i++) {
            ParticleObject pe = new ParticleObject();
            mParticle.add(pe);
        }
        addLensFlareParticle();
        
        // Loads sunny images 0 to 7 into the matching effect slots.
        for (int loop = 0; loop < 8; loop++) {
            Bitmap bitmap = TextureManager.loadBitmap(mContext, imgs_effect_Sunny.getResourceId(loop, -1));
            mTexId_Effect[loop] = TextureManager.loadTexture(bitmap, true, mTexId_Effect[loop]);
        }
        {
            // The effect list ends up with exactly four objects in this order: light, sun, left
            // flare, right flare. isUseSensor checks the count of four, and onSensorChanged reads
            // the flares at indices 2 and 3.
            EffectObject eo = new EffectObject("SunLight");
            eo.setEffectTexture(mTexId_Effect);
            eo.resetBackgroundDisplayInfo();
            eo.getDisplayInfos().getBackgroundInfo().setWidth(mRenderer.getSurfaceWidth());
            eo.getDisplayInfos().getBackgroundInfo().setHeight(mRenderer.getSurfaceHeight());
            mEffects.add(eo);
            
            eo = makeEffectObject("Sun", mTexId_Effect[5],
                    mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(),
                    mGLConstants[glConstants.SUN_SCALE_X], mGLConstants[glConstants.SUN_SCALE_Y],
                    mGLConstants[glConstants.SUN_OFFSET_X], mGLConstants[glConstants.SUN_OFFSET_Y],
                    0.f, 1.f);
            
            mEffects.add(eo);

            // Both flares start at scale 0 and alpha 0 at the start offset; sensor input grows
            // them.
            eo = makeEffectObject("left F", mTexId_Effect[6],
                    mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(),
                    0.0f, 0.0f,
                    mGLConstants[glConstants.SUNNY_FLARE_START_OFFSET_X], mGLConstants[glConstants.SUNNY_FLARE_START_OFFSET_Y],
                    mGLConstants[glConstants.SUNNY_LIGHT_FLARE_EF_Z], 0.f);
            mEffects.add(eo);

            eo = makeEffectObject("right F", mTexId_Effect[7],
                    mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(),
                    0.0f, 0.0f,
                    mGLConstants[glConstants.SUNNY_FLARE_START_OFFSET_X], mGLConstants[glConstants.SUNNY_FLARE_START_OFFSET_Y],
                    mGLConstants[glConstants.SUNNY_LIGHT_FLARE_EF_Z], 0.f);

            mEffects.add(eo);

        }
        
    }


    private void makeEffectPanels_thunder() {
        mEffects.clear();
        
        // Scale comes from the size of the first thunder image.
        BitmapFactory.Options option = Util.getBitmapOptions(mContext, imgs_effect_Thunder.getResourceId(0, -1));
        int w = option.outWidth;
        int h = option.outHeight;

        float texScaleX = w / (float) mRenderer.getSurfaceWidth() * mGLConstants[glConstants.THUNDER_TEX_SCALE_X];
        float texScaleY = h / (float) mRenderer.getSurfaceHeight() * mGLConstants[glConstants.THUNDER_TEX_SCALE_Y];
        // Loads all 18 thunder images; only slots 0 and 6 are placed as panels here.
        for (int loop = 0; loop < 18; loop++) {
            mTexId_Effect[loop] = GLUtil.loadTexture(
                    GLUtil.loadBitmap(mContext, imgs_effect_Thunder.getResourceId(loop, -1)), true);
        }
        
        EffectObject eo = makeEffectObject("Thunder_center", mTexId_Effect[0],
                mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(),
                texScaleX, texScaleY,
                mGLConstants[glConstants.THUNDER_EF1_OFFSET_X], mGLConstants[glConstants.THUNDER_EF1_OFFSET_Y],
                mGLConstants[glConstants.THUNDER_EF_Z], 0.f);

        mEffects.add(eo);

        eo = makeEffectObject("Thunder_left", mTexId_Effect[6],
                mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(),
                texScaleX, texScaleY,
                mGLConstants[glConstants.THUNDER_EF2_OFFSET_X], mGLConstants[glConstants.THUNDER_EF2_OFFSET_Y],
                mGLConstants[glConstants.THUNDER_EF_Z], 0.f);
        
        mEffects.add(eo);
    }

    private void makeEffectPanels_cloudy() {
        mEffects.clear();
        CityWeather cw = mCityWeathers.get(mCityIndex);

        // Day or night comes from the state recorded for the selected city, which must have an
        // entry.
        boolean isDay = mCityDayOrNight.get(cw.getLocation()).booleanValue();
        if (isDay) { // Day
            for (int i = 0; i < 4; i++) {
                mTexId_Effect[i] = GLUtil.loadTexture(
                        GLUtil.loadBitmap(mContext, imgs_effect_Cloudy.getResourceId(i, -1)), true);
            }
        } else { // Night
            for (int i = 0; i < 4; i++) {
                mTexId_Effect[i] = GLUtil.loadTexture(
                        GLUtil.loadBitmap(mContext, imgs_effect_Cloudy_night.getResourceId(i, -1)), true);
            }

        }

        // Size is read from the day image even at night, so night images are assumed to match it.
        BitmapFactory.Options option = Util.getBitmapOptions(mContext, imgs_effect_Cloudy.getResourceId(0, -1));
        int w = option.outWidth;
        int h = option.outHeight;
        float texScaleX = w / (float) mRenderer.getSurfaceWidth() * (mGLConstants[glConstants.CLOUDY_SCALE_RATE] + mGLConstants[glConstants.CLOUDY_EF1_SCALE_X]);
        float texScaleY = h / (float) mRenderer.getSurfaceHeight() * (mGLConstants[glConstants.CLOUDY_SCALE_RATE] + mGLConstants[glConstants.CLOUDY_EF1_SCALE_Y]);
        // Four objects, two shadows then two clouds; setCloudyOffset moves the first two one way
        // and the last two the other, so this order must stay.
        EffectObject eo = makeEffectObject("cloudy_01_shadow", mTexId_Effect[0],
                mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(),
                texScaleX, texScaleY,
                mGLConstants[glConstants.CLOUDY_EF1_OFFSET_X], (mGLConstants[glConstants.CLOUDY_EF1_OFFSET_Y] - mGLConstants[glConstants.CLOUDY_EF_MARGIN_Y]),
                mGLConstants[glConstants.CLOUDY_SHADOW_EF_Z] - 0.12f, 0.f);
        mEffects.add(eo);

        texScaleX = w / (float) mRenderer.getSurfaceWidth() * (mGLConstants[glConstants.CLOUDY_SCALE_RATE] + mGLConstants[glConstants.CLOUDY_EF2_SCALE_X]);
        texScaleY = h / (float) mRenderer.getSurfaceHeight() * (mGLConstants[glConstants.CLOUDY_SCALE_RATE] + mGLConstants[glConstants.CLOUDY_EF2_SCALE_Y]);
        eo = makeEffectObject("cloudy_02_shadow", mTexId_Effect[1],
                mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(),
                texScaleX, texScaleY,
                mGLConstants[glConstants.CLOUDY_EF2_OFFSET_X], (mGLConstants[glConstants.CLOUDY_EF2_OFFSET_Y] - mGLConstants[glConstants.CLOUDY_EF_MARGIN_Y]),
                mGLConstants[glConstants.CLOUDY_SHADOW_EF_Z] - 0.1f, 0.f);
        mEffects.add(eo);

        texScaleX = w / (float) mRenderer.getSurfaceWidth() * (mGLConstants[glConstants.CLOUDY_SCALE_RATE] + mGLConstants[glConstants.CLOUDY_EF1_SCALE_X]);
        texScaleY = h / (float) mRenderer.getSurfaceHeight() * (mGLConstants[glConstants.CLOUDY_SCALE_RATE] + mGLConstants[glConstants.CLOUDY_EF1_SCALE_Y]);
        eo = makeEffectObject("cloudy_01", mTexId_Effect[2],
                mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(),
                texScaleX, texScaleY,
                mGLConstants[glConstants.CLOUDY_EF1_OFFSET_X], (mGLConstants[glConstants.CLOUDY_EF1_OFFSET_Y] - mGLConstants[glConstants.CLOUDY_EF_MARGIN_Y]),
                mGLConstants[glConstants.CLOUDY_SHADOW_EF_Z] - 0.05f, 0.f);
        mEffects.add(eo);

        texScaleX = w / (float) mRenderer.getSurfaceWidth() * (mGLConstants[glConstants.CLOUDY_SCALE_RATE] + mGLConstants[glConstants.CLOUDY_EF2_SCALE_X]);
        texScaleY = h / (float) mRenderer.getSurfaceHeight() * (mGLConstants[glConstants.CLOUDY_SCALE_RATE] + mGLConstants[glConstants.CLOUDY_EF2_SCALE_Y]);
        eo = makeEffectObject("cloudy_02", mTexId_Effect[3],
                mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(),
                texScaleX, texScaleY,
                mGLConstants[glConstants.CLOUDY_EF2_OFFSET_X], mGLConstants[glConstants.CLOUDY_EF2_OFFSET_Y],
                mGLConstants[glConstants.CLOUDY_SHADOW_EF_Z] - 0.04f, 0.f);
        mEffects.add(eo);

    }

    private void makeEffectPanels_SunnyCloudy() {
        mEffects.clear();
        CityWeather cw = mCityWeathers.get(mCityIndex);

        boolean isDay = mCityDayOrNight.get(cw.getLocation()).booleanValue();
        if (isDay) { // Day
            for (int i = 0; i < 4; i++) {
                mTexId_Effect[i] = GLUtil.loadTexture(
                        GLUtil.loadBitmap(mContext, imgs_effect_Sunny_Cloudy.getResourceId(i, -1)), true);
            }
        } else { // Night
            for (int i = 0; i < 4; i++) {
                mTexId_Effect[i] = GLUtil.loadTexture(
                        GLUtil.loadBitmap(mContext, imgs_effect_Sunny_Cloudy_night.getResourceId(i, -1)), true);
            }

        }

        BitmapFactory.Options option = Util.getBitmapOptions(mContext, imgs_effect_Sunny_Cloudy.getResourceId(0, -1));
        int w = option.outWidth;
        int h = option.outHeight;
        // Same layout as the cloudy builder, using the sunny-cloudy constants and images.
        float texScaleX = w / (float) mRenderer.getSurfaceWidth() * (mGLConstants[glConstants.SUNNY_CLOUDY_SCALE_RATE] + mGLConstants[glConstants.SUNNY_CLOUDY_EF1_SCALE_X]);
        float texScaleY = h / (float) mRenderer.getSurfaceHeight() * (mGLConstants[glConstants.SUNNY_CLOUDY_SCALE_RATE] + mGLConstants[glConstants.SUNNY_CLOUDY_EF1_SCALE_Y]);
        EffectObject eo = makeEffectObject("cloudy_01_shadow", mTexId_Effect[0],
                mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(),
                texScaleX, texScaleY,
                mGLConstants[glConstants.SUNNY_CLOUDY_EF1_OFFSET_X], (mGLConstants[glConstants.SUNNY_CLOUDY_EF1_OFFSET_Y] - mGLConstants[glConstants.SUNNY_CLOUDY_EF_MARGIN_Y]),
                mGLConstants[glConstants.CLOUDY_SHADOW_EF_Z] - 0.06f, 0.f);
        mEffects.add(eo);

        texScaleX = w / (float) mRenderer.getSurfaceWidth() * (mGLConstants[glConstants.SUNNY_CLOUDY_SCALE_RATE] + mGLConstants[glConstants.SUNNY_CLOUDY_EF2_SCALE_X]);
        texScaleY = h / (float) mRenderer.getSurfaceHeight() * (mGLConstants[glConstants.SUNNY_CLOUDY_SCALE_RATE] + mGLConstants[glConstants.SUNNY_CLOUDY_EF2_SCALE_Y]);
        eo = makeEffectObject("cloudy_02_shadow", mTexId_Effect[1],
                mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(),
                texScaleX, texScaleY,
                mGLConstants[glConstants.SUNNY_CLOUDY_EF2_OFFSET_X], (mGLConstants[glConstants.SUNNY_CLOUDY_EF2_OFFSET_Y] - mGLConstants[glConstants.SUNNY_CLOUDY_EF_MARGIN_Y]),
                mGLConstants[glConstants.CLOUDY_SHADOW_EF_Z] - 0.05f, 0.f);
        mEffects.add(eo);

        texScaleX = w / (float) mRenderer.getSurfaceWidth() * (mGLConstants[glConstants.SUNNY_CLOUDY_SCALE_RATE] + mGLConstants[glConstants.SUNNY_CLOUDY_EF1_SCALE_X]);
        texScaleY = h / (float) mRenderer.getSurfaceHeight() * (mGLConstants[glConstants.SUNNY_CLOUDY_SCALE_RATE] + mGLConstants[glConstants.SUNNY_CLOUDY_EF1_SCALE_Y]);
        eo = makeEffectObject("cloudy_01", mTexId_Effect[2],
                mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(),
                texScaleX, texScaleY,
                mGLConstants[glConstants.SUNNY_CLOUDY_EF1_OFFSET_X], mGLConstants[glConstants.SUNNY_CLOUDY_EF1_OFFSET_Y],
                mGLConstants[glConstants.CLOUDY_SHADOW_EF_Z] - 0.03f, 0.f);
        mEffects.add(eo);

        texScaleX = w / (float) mRenderer.getSurfaceWidth() * (mGLConstants[glConstants.SUNNY_CLOUDY_SCALE_RATE] + mGLConstants[glConstants.SUNNY_CLOUDY_EF2_SCALE_X]);
        texScaleY = h / (float) mRenderer.getSurfaceHeight() * (mGLConstants[glConstants.SUNNY_CLOUDY_SCALE_RATE] + mGLConstants[glConstants.SUNNY_CLOUDY_EF2_SCALE_Y]);
        eo = makeEffectObject("cloudy_02", mTexId_Effect[3],
                mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(),
                texScaleX, texScaleY,
                mGLConstants[glConstants.SUNNY_CLOUDY_EF2_OFFSET_X], mGLConstants[glConstants.SUNNY_CLOUDY_EF2_OFFSET_Y],
                mGLConstants[glConstants.CLOUDY_SHADOW_EF_Z] - 0.02f, 0.f);

        mEffects.add(eo);
    }


    private void makeEffectPanels_snow() {
        mEffects.clear();
        // Clears any simulated snow from a previous snow effect before building a new one.
        mPhysicsSnowManager.destroyAllSnows();
        
        // Loads snow images 0 to 4 into slots 0 to 4.
        for (int i = 0; i < 5; i++) {
            mTexId_Effect[i] = GLUtil.loadTexture(
                    GLUtil.loadBitmap(mContext, imgs_effect_Snow.getResourceId(i, -1)), true);
        }

        EffectObject eo = new EffectObject("Snow Fall");
        mEffects.add(eo);

        eo.setEffectTexture(mTexId_Effect);
        eo.resetBackgroundDisplayInfo();
        eo.getDisplayInfos().getBackgroundInfo().setWidth(mRenderer.getSurfaceWidth());
        eo.getDisplayInfos().getBackgroundInfo().setHeight(mRenderer.getSurfaceHeight());

        // The list must hold 60 particles before addSnowParticle, which fills indices 0 to 59.
        mParticle.clear();
        for (int i = 0; i < 60; i++) {
            ParticleObject pe = new ParticleObject();
            mParticle.add(pe);
        }
        addSnowParticle();

        // Snow Under
        for (int i = 0; i < 3; i++) {
            // Three ground-snow panels share one placement at the background depth.
            eo = makeEffectObject("Snow Under " + i, mTexId_Effect[5],
                    mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(),
                    mGLConstants[glConstants.SNOW_UNDER_SCALE_X], mGLConstants[glConstants.SNOW_UNDER_SCALE_Y],
                    0.0f, -0.22f, mGLConstants[glConstants.GL_BG_Z], 0.f);

            eo.setEffectTexture(mTexId_Effect);
            mEffects.add(eo);
        }
    }


    /**
     * Places each flake at random: x in [-1, 1), y in [-0.75, 6.25), z in (-1000, -1].
     * Math.random() is below 1, so "% 100" leaves it unchanged and fade falls in [0, 0.001).
     */
    public void addSnowParticle() {
        for (int loop = 0; loop < 60; loop++) {
            ParticleObject pObject = mParticle.get(loop);
            pObject.active = true;
            pObject.life = 1.f;
            pObject.fade = (float) (Math.random() % 100) / 1000.f;
            pObject.x = (float) (Math.random() * 2) - 1.f;
            pObject.y = (float) (Math.random() * 7) - 0.75f;
            pObject.z = (float) (Math.random() * 999 + 1) * (-1.f);

            pObject.xi = (float) (Math.random() * 0.8) - 0.4f;
            pObject.yi = (float) (Math.random() * 0.6);
            pObject.zi = (float) (Math.random() * 0.6);
            pObject.xg = pObject.xi * 0.05f;
            pObject.yg = -0.08f;
            pObject.zg = 0.f;
            pObject.rotate = (int) (Math.random() * 10.0);

            // Particles 49 to 59, eleven of the 60, use texture 1; the rest use texture 0.
            pObject.texture = loop > 48 ? 1 : 0;
            pObject.alpha = 0.0f;
        }
    }
    
   /**
    * Places the 16 flare particles on one line from the sun centre, each spreading by its index;
    * starts at alpha per index, with special sizes and textures for some.
    */
   public void addLensFlareParticle() {
        for (int loop = 0; loop < 16; loop++) {
            ParticleObject pObject = mParticle.get(loop);
            pObject.active = true;
            pObject.life = 1.f;
            pObject.fade = 1.f;
            pObject.x = mGLConstants[glConstants.SUNNY_PARTICLE_CENTER_X];
            pObject.y = mGLConstants[glConstants.SUNNY_PARTICLE_CENTER_Y];
            // Earlier particles sit further back; for example, particle 0 is between -641 and -651
            // and particle 15 between -41 and -51.
            pObject.z = (float) (-1.f + ((16 - loop) * -40.f + Math.random() * -10.f));
            // Step and gravity grow with the index from particle 1, which stays put; particle 0
            // moves the opposite way.
            pObject.xi = -0.5f * (loop - 1);
            pObject.yi = -0.9f * (loop - 1);
            pObject.zi = 0.f;
            pObject.xg = -0.03f * (loop - 1);
            pObject.yg = -0.06f * (loop - 1);
            pObject.zg = 0.f;
            pObject.texture = loop % 3 == 0 ? 1 : 0;
            // Alpha drops with the index, for example particle 11 gets 0.7 - 11/22 = 0.2.
            pObject.alpha = 0.7f - (float) loop / 22.f;
            pObject.size = (float) (Math.random() * 0.16f + 0.08f + 0.008f * (16 - loop));

            // Particle 0 is the full-alpha centre that isLensFlare watches; particle 1 has size 0,
            // and particles 6 and 14 are larger, rotated and dimmer.
            if (loop == 0) {
                pObject.size = 0.5f;
                pObject.texture = 4;
                pObject.alpha = 1.f;
            } else if (loop == 1) {
                pObject.size = 0.f;
            } else if (loop == 5) {
                pObject.texture = 2;
            } else if (loop == 6) {
                pObject.size = 0.6f;
                pObject.texture = 3;
                pObject.zr = 0.4f;
                pObject.alpha = pObject.alpha / 4.f;
            } else if (loop == 13) {
                pObject.texture = 2;
            } else if (loop == 14) {
                pObject.size = 0.5f;
                pObject.texture = 3;
                pObject.zr = 0.4f;
                pObject.alpha = pObject.alpha / 3.f;
            }
        }
    }

    /**
     * remove all the Effect GLObject.
     */
    public void clearAllEffectObj() {
        // Empties the effect, icon and particle lists and lets TextureManager release effect
        // textures, before new panels are built.
        SLog.d("", "clearAllEffectObj");

        if (mEffects != null) {
            mEffects.clear();
        }
        if (mIcon != null) {
            mIcon.clear();
        }
        if (mParticle != null) {
            mParticle.clear();
        }
        mTextureManager.clearAllEffectTexture();        
    }

    /**
     * remove all the Background GLObject.
     */
    public void clearAllBGObj() {
        // Releases background textures in TextureManager and then the four caches, which resets
        // them to -1 so makeBGTexture reloads.
        mTextureManager.clearAllBGTexture();
        clearBGTextureMap();
        
    }
    
    public void clearBGTextureMap() {
        try {
            int[] texturesID = new int[1];
            for (int i = 0; i < glConstants.WEATHER_IDX.length; i++) {
                if (mNormalBGTexIDMap != null) {
                    texturesID[0] = mNormalBGTexIDMap.get(glConstants.WEATHER_IDX[i]).intValue();
                    if (texturesID[0] != -1) {
                        // Deletes only ids that are still textures in the current GL context, and
                        // resets each entry to -1 either way.
                        if (GLES20.glIsTexture(texturesID[0])) {
                            GLES20.glDeleteTextures(1, texturesID, 0);
                        }
                        mNormalBGTexIDMap.put(glConstants.WEATHER_IDX[i], -1);
                    }
                }
                if (mNormalBG2TexIDMap != null) {
                    texturesID[0] = mNormalBG2TexIDMap.get(glConstants.WEATHER_IDX[i]).intValue();
                    if (texturesID[0] != -1) {
                        if (GLES20.glIsTexture(texturesID[0])) {
                            GLES20.glDeleteTextures(1, texturesID, 0);
                        }
                        mNormalBG2TexIDMap.put(glConstants.WEATHER_IDX[i], -1);
                    }
                }
                if (mBlurBGTexIDMap != null) {
                    texturesID[0] = mBlurBGTexIDMap.get(glConstants.WEATHER_IDX[i]).intValue();
                    if (texturesID[0] != -1) {
                        if (GLES20.glIsTexture(texturesID[0])) {
                            GLES20.glDeleteTextures(1, texturesID, 0);
                        }
                        mBlurBGTexIDMap.put(glConstants.WEATHER_IDX[i], -1);
                    }
                }
                if (mNightEffectTexIDMap != null) {
                    texturesID[0] = mNightEffectTexIDMap.get(glConstants.WEATHER_IDX[i]).intValue();
                    if (texturesID[0] != -1) {
                        if (GLES20.glIsTexture(texturesID[0])) {
                            GLES20.glDeleteTextures(1, texturesID, 0);
                        }
                        mNightEffectTexIDMap.put(glConstants.WEATHER_IDX[i], -1);
                    }
                }
            }
        } catch (Exception e) {
            SLog.d("", "clearBGTextureMap failed");
            e.printStackTrace();
        }
    }
    

    /**
     * remove all the GLObjects for Updating the Condition Layout.
     */
    public void clearAllConditionObj() {
        mTextureManager.clearAllConditionTexture();
    }

    /**
     * Deletes the shared refresh pair and resets both ids to -1.
     */
    private void clearRefreshTexture() {
        int texturesID[] = null;
        if (mRefreshTextureId != -1) {
            texturesID = new int[] { mRefreshTextureId };
            GLES20.glDeleteTextures(1, texturesID, 0);
            mRefreshTextureId = -1;
        }
        if (mProgressTextureId != -1) {
            texturesID = new int[] { mProgressTextureId };
            GLES20.glDeleteTextures(1, texturesID, 0);
            mProgressTextureId = -1;
        }
    }
    
    /**
     * Empties and drops the four caches; makeBGTexture cannot run until init rebuilds them.
     */
    private void clearTextureMap() {
        if (mNormalBGTexIDMap != null) {           
            mNormalBGTexIDMap.clear();
            mNormalBGTexIDMap = null;
        }
        if (mNormalBG2TexIDMap != null) {
            mNormalBG2TexIDMap.clear();
            mNormalBG2TexIDMap = null;
        }
        if (mBlurBGTexIDMap != null) {
            mBlurBGTexIDMap.clear();
            mBlurBGTexIDMap = null;
        }
        if (mNightEffectTexIDMap != null) {
            mNightEffectTexIDMap.clear();
            mNightEffectTexIDMap = null;
        }
    }

    /**
     * Full teardown used by onStop: stops animations, releases every texture and shader, recycles
     * the resource arrays and drops the managers and constants. mTextureManager and
     * mAnimationManager become null, so methods that use them must not be called afterwards.
     */
    public void allCityClear() {
        SLog.d("", "allCityClear");
        mAnimationManager.allAnimationStop();
        clearAllEffectObj();
        clearAllBGObj();
        clearAllConditionObj();
        clearRefreshTexture();
        mTextureManager.clearAllShader();
        mtfTimeAMPMFont = null;

        if(mCityWeathers != null) mCityWeathers.clear();
        if(mIcon != null) mIcon.clear();
        mCityPreIndex = -1;
        
        // The managers release their reference to the constants before they are dropped.
        mTextureManager.setGLConstants(null);
        mAnimationManager.setGLConstants(null);
        mTextureManager = null;
        mAnimationManager = null;
        
        clearTextureMap();
        mGLConstants = null;
        if (imgs_normal_BG != null) {
            imgs_normal_BG.recycle();
            imgs_normal_BG = null;
        }
        if (imgs_blur_BG != null) {
            imgs_blur_BG.recycle();
            imgs_blur_BG = null;
        }
        if (imgs_effect_Sunny != null) {
            imgs_effect_Sunny.recycle();
            imgs_effect_Sunny = null;
        }
        if (imgs_effect_Rain != null) {
            imgs_effect_Rain.recycle();
            imgs_effect_Rain = null;
        }
        if (imgs_effect_Cloudy != null) {
            imgs_effect_Cloudy.recycle();
            imgs_effect_Cloudy = null;
        }
        if (imgs_effect_Sunny_Cloudy != null) {
            imgs_effect_Sunny_Cloudy.recycle();
            imgs_effect_Sunny_Cloudy = null;
        }
        if (imgs_effect_Sunny_Cloudy_night != null) {
            imgs_effect_Sunny_Cloudy_night.recycle();
            imgs_effect_Sunny_Cloudy_night = null;
        }
        if (imgs_effect_Snow != null) {
            imgs_effect_Snow.recycle();
            imgs_effect_Snow = null;
        }
        if (imgs_effect_Thunder != null) {
            imgs_effect_Thunder.recycle();
            imgs_effect_Thunder = null;
        }
       
        clearInnerLine();
    }

    /**
     * Restores the selected panel's background scale and resets its texture window to scale 1 and
     * offset 0; does nothing without a valid index or without constants.
     */
    public void resetCurrentBGDisplayInfo() {
        if (mCityWeathers == null || mCityWeathers.size() <= mCityIndex || mGLConstants == null) {
            return;
        }
        mCityWeathers.get(mCityIndex).getDisplayInfos().getBackgroundInfo().scaleX = mGLConstants[glConstants.GL_BGSCALE_X];
        mCityWeathers.get(mCityIndex).getDisplayInfos().getBackgroundInfo().scaleY = mGLConstants[glConstants.GL_BGSCALE_Y];
        mCityWeathers.get(mCityIndex).getDisplayInfos().getBackgroundInfo().sampleDist = 0.f;
        mCityWeathers.get(mCityIndex).getDisplayInfos().getBackgroundInfo().texScaleX = 1.f;
        mCityWeathers.get(mCityIndex).getDisplayInfos().getBackgroundInfo().texScaleY = 1.f;
        mCityWeathers.get(mCityIndex).getDisplayInfos().getBackgroundInfo().texOffsetX = 0.f;
        mCityWeathers.get(mCityIndex).getDisplayInfos().getBackgroundInfo().texOffsetY = 0.f;
    }
    
    /**
     * Stops all animations and restores the selected background; does nothing when there is no
     * city panel or no manager.
     */
    public void resetAnimation() {
        if(mRenderer == null || mAnimationManager == null || mCityWeathers.size() == 0){ 
            return;
        }

        mAnimationManager.allAnimationStop();
        
        resetCurrentBGDisplayInfo();
    }
    
    /**
     * Restarts the animations for the existing panels; the sunny type refills the lens flare
     * particles first, because their state changed while running.
     */
    public void restartAnimation() {
        if(mRenderer == null || mAnimationManager == null || mCityWeathers.size() == 0){ 
            return;
        }
        if(mEffectAinmType>0){
            if(mEffectAinmType == 4){
                addLensFlareParticle();
            }
            mAnimationManager.startWeatherEffectAnimation();
        }
        if(getIsShowIconAni()){
            mAnimationManager.startWeatherIconAnimation();
        }
        mAnimationManager.startBGEffectAnimation();
    }

    /**
     * Pauses textures and resets the animations only when an activity was started from the widget;
     * the sun direction is always reset.
     */
    public void onPause() {
        if (mStartActivity) {
            mTextureManager.setPaused(true);
            mLastSelectLocation = -1;
            resetAnimation();
        }
        mSensorDirection = 0.f;
    }
    
    /**
     * Reloads settings on every resume. After an activity started from the widget, either a full
     * panel rebuild is requested or only the time is updated, depending on the mode flag.
     */
    public void onResume(boolean isChangeModeAfterLauncherResume) {
        mTextureManager.setPaused(false);
        mSetting = DBHelper.getSettingsForMain(mContext);

        if (mStartActivity) {
            if(!isChangeModeAfterLauncherResume) {
                NeedUpdatePanel = true;
            } else {
                mRenderer.updateTime();
            }
        }
        
        mStartActivity = false;
        if(mWeatherClockData != null) mWeatherClockData.setIsAnimCityChange(false);

        SLog.d("", "onR : isAni = "+mIsAnimating);
    }

    /**
     * Clears the animation flags and then releases everything through allCityClear before stopping
     * the snow physics.
     */
    public void onStop() {
        mIsAnimating = false;
        mIsRefreshAnimating = false;    
        if(mWeatherClockData != null) mWeatherClockData.setIsAnimCityChange(false);
        allCityClear();
        mPhysicsSnowManager.onStop();
    }

    public void setSetting() {
        mSetting = DBHelper.getSettingsForMain(mContext);
    }
    
    /**
     * Returns 1 when sensor input drives the current effect: always for snow, for cloudy types
     * when their four panels exist, and for sunny when its four panels exist and the lens flare is
     * not showing. Returns 0 without a sensor or with the sensor setting off.
     */
    public int isUseSensor() {
        if (mRenderer.getSensorManager() == null
                || mRenderer.getSensor() == null
                || mSetting.getmEffectSensor() == 0) {
            return 0;
        }
        switch(mEffectAinmType){
            case 2:
                return 1;
            case 4:
                if (mEffects != null && mEffects.size() == 4 && !isLensFlare()) {
                    return 1;
                }
                break;
            case 8:
            case 32:
                if (mEffects != null && mEffects.size() == 4) {
                    return 1;
                }
                break;
        }
        return 0;

    }
    
    public boolean isSensorDirty() {
        return bSensorDirty; 
    }

    /**
     * State for sensorDirty: last event time, time spent without a large move, last saved offset,
     * event counter and the current spread.
     */
    private long mPreviousTime = 0L;
    private long tSensorDuration=0L;
    private float mPreOffsetX = 0.0f;
    private int mSensorEvtCnt = 0;
    private float mMaxOffsetX = 0.0f;
    private float mMinOffsetX = 0.0f;
    private boolean bSensorDirty = false;

    public void setSensorDuration(long tSensorDuration) {
        this.tSensorDuration = tSensorDuration;
    }

    /**
     * Tracks how long the sensor has moved less than SENSOR_SLEEP_EVENT_RANGE; past 3000 ms it
     * reports true. Snow returns true straight away without updating any state.
     */
    public boolean sensorDirty(float offsetX) throws NullPointerException {
        long currentTime = System.currentTimeMillis();
        // mPreviousTime starts at 0, so the first call adds the whole epoch time to the duration.
        // That duration is reset to 0 only when the offset jumps past mGLConstants[glConstants.SENSOR_SLEEP_EVENT_RANGE].
        long dt = currentTime - mPreviousTime;
        if(mEffectAinmType == 2){
            return true;
        }
        
        tSensorDuration += dt;

        // Spread between the saved offset and this one; for example, with range 0.5, a saved 0.1
        // and a new 0.8 give 0.7, which resets the duration.
        mMaxOffsetX = Math.max(mPreOffsetX, offsetX);
        mMinOffsetX = Math.min(mPreOffsetX, offsetX);

        if ((mMaxOffsetX - mMinOffsetX) > mGLConstants[glConstants.SENSOR_SLEEP_EVENT_RANGE] || (mMinOffsetX - mMaxOffsetX) < -mGLConstants[glConstants.SENSOR_SLEEP_EVENT_RANGE]) {
            tSensorDuration = 0L;
        }
        mPreviousTime = currentTime;

        // The saved offset is updated on every third call (counter values 0, 3, 6 and so on), and
        // the counter restarts after passing 1000.
        if (mSensorEvtCnt++%3 == 0) {
            mPreOffsetX = offsetX;
            if (mSensorEvtCnt > 1000) mSensorEvtCnt = 0;
        }
             
        if(tSensorDuration > 3000) bSensorDirty = true;
        else bSensorDirty = false;

        return bSensorDirty;
    }

    private int logCnt = 0;

    /**
     * Applies one sensor event to the current effect: cloud offsets, sun flare size, or shake
     * detection for snow. Null and index errors from missing panels are caught and printed.
     */
    public void onSensorChanged(SensorEvent sensorEvent) {
        try {
            if (!(isUseSensor() != 0)) {
                SLog.d("", "No use sensor!!");
                return;
            }

            // Events are ignored while a panel rebuild is pending, since the effect lists are
            // about to change.
            if(NeedUpdatePanel) return;

            // The first two sensor axes are scaled by the effect constants; landscape mode swaps
            // the axes below.
            float cloudy_offsetX = sensorEvent.values[0] * mGLConstants[glConstants.SENSOR_CLOUDY_CONSTANT_X];
            float cloudy_offsetY = sensorEvent.values[1] * mGLConstants[glConstants.SENSOR_CLOUDY_CONSTANT_Y];
            float sunny_offsetX = sensorEvent.values[0] * mGLConstants[glConstants.SENSOR_SUNLIGHT_CONSTANT_X];

            if (mRenderer.getWidgetMode() == Configuration.ORIENTATION_LANDSCAPE) {
                cloudy_offsetX = sensorEvent.values[1] * mGLConstants[glConstants.SENSOR_CLOUDY_CONSTANT_X];
                cloudy_offsetY = sensorEvent.values[0] * mGLConstants[glConstants.SENSOR_CLOUDY_CONSTANT_Y];
            
                sunny_offsetX  = sensorEvent.values[1] * mGLConstants[glConstants.SENSOR_SUNLIGHT_CONSTANT_X];
            }

            // check if my sensor is sensitive.
            if (mSensorDdirty) {
                // While the device keeps moving, a draw is requested; once it is still, the
                // animating flag is cleared, but only when no animation is running and no snow is
                // visible.
                if (!sensorDirty(sensorEvent.values[0])) {
                    mRenderer.requestDraw();
                } else {
                    if ((!mAnimationManager.isAnimating() || mAnimationManager.isEnded())
                            && (!mTextureManager.isSnows() || !(mPhysicsSnowManager.getSnowAlpha() > 0f))) {
                        setIsAnimating(false);
                    }
                }
            }

            // Logs once every 100 events; the counter restarts after passing 1000.
            if ((logCnt % 100) == 0) {
                SLog.d(true, "", "onSensorChanged offsetX = " + cloudy_offsetX + ", offsetY = " + cloudy_offsetY);
                if (logCnt > 1000) logCnt = 0;

            }
            logCnt++;

            if (mEffectAinmType == 8) {
                // Base offsets for the two cloud pairs of the cloudy effect.
                float[] offsetX = new float[2];
                float[] offsetY = new float[2];

                offsetX[0] = mGLConstants[glConstants.CLOUDY_EF1_OFFSET_X];
                offsetX[1] = mGLConstants[glConstants.CLOUDY_EF2_OFFSET_X];

                offsetY[0] = mGLConstants[glConstants.CLOUDY_EF1_OFFSET_Y];
                offsetY[1] = mGLConstants[glConstants.CLOUDY_EF2_OFFSET_Y];
                setCloudyOffset(cloudy_offsetX, cloudy_offsetY, 4, offsetX, offsetY, mGLConstants[glConstants.CLOUDY_EF_MARGIN_Y]);
            } else if (mEffectAinmType == 32) {

                float[] offsetX = new float[2];
                float[] offsetY = new float[2];
                offsetX[0] = mGLConstants[glConstants.SUNNY_CLOUDY_EF1_OFFSET_X];
                offsetX[1] = mGLConstants[glConstants.SUNNY_CLOUDY_EF2_OFFSET_X];

                offsetY[0] = mGLConstants[glConstants.SUNNY_CLOUDY_EF1_OFFSET_Y];
                offsetY[1] = mGLConstants[glConstants.SUNNY_CLOUDY_EF2_OFFSET_Y];

                setCloudyOffset(cloudy_offsetX, cloudy_offsetY, 4, offsetX, offsetY, mGLConstants[glConstants.SUNNY_CLOUDY_EF_MARGIN_Y]);
            } else if (mEffectAinmType == 4) {
                // The sun direction is the negated tilt, kept only within SENSOR_RAIN_MAX_RANGE.
                EffectObject rightFlare = null;
                EffectObject leftFlare = null;
                if (mEffects != null && mEffects.size() == 4) {

                    // Tilt readings outside ±mGLConstants[glConstants.SENSOR_RAIN_MAX_RANGE] leave the last direction unchanged.
                    if (sunny_offsetX >= -mGLConstants[glConstants.SENSOR_RAIN_MAX_RANGE] && sunny_offsetX <= mGLConstants[glConstants.SENSOR_RAIN_MAX_RANGE])
                        mSensorDirection = -sunny_offsetX;
                    // The flares sit at indices 2 and 3, as built by makeEffectPanels_Sunny.
                    if (mEffects.get(0) != null) {
                        leftFlare = mEffects.get(2);
                        rightFlare = mEffects.get(3);
                    }
                    if (logCnt % 100 == 0) {
                        SLog.d("", "==== SUNNY mSensorDirection = " + mSensorDirection);
                    }

                    // Tilting one way first shrinks the opposite flare if it is visible, then
                    // grows the other; near level (within ±0.02) whichever flare is visible
                    // shrinks, the right one first.
                    if (mSensorDirection > 0.02f) {
                        if (rightFlare.getDisplayInfos().getBackgroundInfo().alpha > 0.f)
                            setRightFlare(rightFlare, true);
                        else setLeftFlare(leftFlare, false);
                    } else if (mSensorDirection < -0.02f) {
                        if (leftFlare.getDisplayInfos().getBackgroundInfo().alpha > 0.f)
                            setLeftFlare(leftFlare, true);
                        else setRightFlare(rightFlare, false);
                    } else {
                        if (rightFlare.getDisplayInfos().getBackgroundInfo().alpha > 0.f)
                            setRightFlare(rightFlare, true);
                        else if (leftFlare.getDisplayInfos().getBackgroundInfo().alpha > 0.f)
                            setLeftFlare(leftFlare, true);
                    }
                }
            } else if (mEffectAinmType == 2) {

                // Magnitude of the acceleration vector; for example, a device at rest reads about
                // 9.8, inside the 6.8 to 12.8 window, so it does not count.
                float x = sensorEvent.values[0];
                float y = sensorEvent.values[1];
                float z = sensorEvent.values[2];
                float magnitude = FloatMath.sqrt(x * x + y * y + z * z);
                // Ring buffer: the sample goes into slot mShakeCnt modulo 10.
                mArrayMagnitude[mShakeCnt++ % NUMSAMPLE] = magnitude;

                int cnt_shake = 0;
                for (int i = 0; i < NUMSAMPLE; i++) {
                    if (mArrayMagnitude[i] < MIN_MAGNITUDE || mArrayMagnitude[i] > MAX_MAGNITUDE) {
                        cnt_shake += 1;
                    }
                }

                // A shake starts only when all ten samples are outside the window and stops only
                // when all ten are inside; any mix keeps the current state.
                if (cnt_shake >= NUMSAMPLE && !mIsshake) {
                    shakeStart();
                    mIsshake = true;
                } else if (cnt_shake == 0 && mIsshake) {
                    mIsshake = false;
                    shakeStop();
                }
            }

        } catch (NullPointerException e) {
            // Missing panels or particles during a rebuild end up here and the event is dropped.
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves the first half of the effect panels by the tilt and the second half against it, on top
     * of their base offsets, and shifts the selected background along with the tilt.
     */
    public void setCloudyOffset(float pretmp_offsetX, float pretmp_offsetY, int objCnt,
            float[] offsetX, float[] offsetY, float offsetYCont) throws NullPointerException {
        float tmp_offsetX = pretmp_offsetX;
        float tmp_offsetY = pretmp_offsetY;
        
        // Offsets outside [mGLConstants[glConstants.SENSOR_MIN_RANGE], mGLConstants[glConstants.SENSOR_MAX_RANGE]] are dropped instead of clamped, and
        // the clouds keep their last position.
        if(tmp_offsetX < mGLConstants[glConstants.SENSOR_MIN_RANGE] || tmp_offsetX > mGLConstants[glConstants.SENSOR_MAX_RANGE] 
                || tmp_offsetY < mGLConstants[glConstants.SENSOR_MIN_RANGE] ||  tmp_offsetY > mGLConstants[glConstants.SENSOR_MAX_RANGE]) return; 
        
        try {
            // Works only when the effect list has exactly objCnt panels, which keeps the two-half
            // split in step with the builders.
            if(mEffects == null || mEffects.size() != objCnt) {
                return; 
            }
            
            // With four panels, indices 0 and 1 subtract offsetYCont and follow the tilt, while 2
            // and 3 move opposite; both halves use base offsets [0] and [1].
            int maxLoop_1 = objCnt / 2;
            int maxLoop_2 = objCnt / 2;

            for (int i = 0; i < maxLoop_1; i++) {
                if (mEffects.get(i) != null) {
                    EffectObject eo = mEffects.get(i);
                    eo.getDisplayInfos().getBackgroundInfo().offsetX = offsetX[i] + tmp_offsetX;
                    eo.getDisplayInfos().getBackgroundInfo().offsetY = offsetY[i] - offsetYCont
                            + tmp_offsetY;
                }
            }
            for (int i = 0; i < maxLoop_2; i++) {
                if (mEffects.get(i + objCnt / 2) != null) {
                    EffectObject eo = mEffects.get(i + objCnt / 2);
                    eo.getDisplayInfos().getBackgroundInfo().offsetX = -tmp_offsetX + offsetX[i];
                    eo.getDisplayInfos().getBackgroundInfo().offsetY = -tmp_offsetY + offsetY[i];
                }
            }
            // The background moves with the tilt in X only.
            if(mCityWeathers.get(mCityIndex)!= null){
                mCityWeathers.get(mCityIndex).getDisplayInfos().getBackgroundInfo().offsetX = tmp_offsetX;
            }
        } catch (IndexOutOfBoundsException e) {
            SLog.e("", "setCloudyOffset : IndexOutOfBoundsException : " );
            e.printStackTrace();
        }
    }
   

    /**
     * Linear interpolation; for example, start 0.2, end 0.6 and value 0.5 give 0.4.
     */
    public float calcValue(float start, float end, float value) {
        float result = (end - start) * value + start;
        return result;
    }

    public void setLeftFlare(EffectObject leftFlare, boolean isIn)
            throws NullPointerException {
        // One step is the full flare scale divided by the step count; for example, full scale 0.4
        // with 10 steps gives 0.04.
        float scaleX = mSunFlareScaleX * (1.f / mSensorScaleLevel);
        float scaleY = mSunFlareScaleY * (1.f / mSensorScaleLevel);

        // isIn shrinks the flare and lowers its alpha by one step; otherwise it grows and
        // brightens. Scale is then clamped to [0, full] and alpha to [0, SUNNY_LIGHT_FLARE_ALPHA].
        if (isIn) {
            leftFlare.getDisplayInfos().getBackgroundInfo().scaleX -= scaleX;
            leftFlare.getDisplayInfos().getBackgroundInfo().scaleY -= scaleY;
            leftFlare.getDisplayInfos().getBackgroundInfo().alpha -= mGLConstants[glConstants.SENSOR_FLARE_ALPHA_LEVEL];
        } else {
            leftFlare.getDisplayInfos().getBackgroundInfo().scaleX += scaleX;
            leftFlare.getDisplayInfos().getBackgroundInfo().scaleY += scaleY;
            leftFlare.getDisplayInfos().getBackgroundInfo().alpha += mGLConstants[glConstants.SENSOR_FLARE_ALPHA_LEVEL];
        }

        if (leftFlare.getDisplayInfos().getBackgroundInfo().scaleX > mSunFlareScaleX) {
            leftFlare.getDisplayInfos().getBackgroundInfo().scaleX = mSunFlareScaleX;
        } else if (leftFlare.getDisplayInfos().getBackgroundInfo().scaleX < 0.f) {
            leftFlare.getDisplayInfos().getBackgroundInfo().scaleX = 0.f;
        }

        if (leftFlare.getDisplayInfos().getBackgroundInfo().scaleY > mSunFlareScaleY) {
            leftFlare.getDisplayInfos().getBackgroundInfo().scaleY = mSunFlareScaleY;
        } else if (leftFlare.getDisplayInfos().getBackgroundInfo().scaleY < 0.f) {
            leftFlare.getDisplayInfos().getBackgroundInfo().scaleY = 0.f;
        }

        // The flare's share of full size places it between the start and end offsets; for example,
        // after one growth step from 0 the share is 0.1.
        float valueX = (leftFlare.getDisplayInfos().getBackgroundInfo().scaleX / mSunFlareScaleX);
        float valueY = (leftFlare.getDisplayInfos().getBackgroundInfo().scaleY / mSunFlareScaleY);

        leftFlare.getDisplayInfos().getBackgroundInfo().offsetX = calcValue(mGLConstants[glConstants.SUNNY_FLARE_START_OFFSET_X],
                mGLConstants[glConstants.SUNNY_FLARE_END_OFFSET_X], valueX);
        leftFlare.getDisplayInfos().getBackgroundInfo().offsetY = calcValue(mGLConstants[glConstants.SUNNY_FLARE_START_OFFSET_Y],
                mGLConstants[glConstants.SUNNY_FLARE_END_OFFSET_Y], valueY);

        if (leftFlare.getDisplayInfos().getBackgroundInfo().alpha > mGLConstants[glConstants.SUNNY_LIGHT_FLARE_ALPHA]) {
            leftFlare.getDisplayInfos().getBackgroundInfo().alpha = mGLConstants[glConstants.SUNNY_LIGHT_FLARE_ALPHA];
        } else if (leftFlare.getDisplayInfos().getBackgroundInfo().alpha < 0.f) {
            leftFlare.getDisplayInfos().getBackgroundInfo().alpha = 0.f;
        }
    }
    
    /**
     * Same step, clamping and placement as setLeftFlare, applied to the right flare.
     */
    public void setRightFlare(EffectObject rightFlare, boolean isIn)
            throws NullPointerException {
        float scaleX = mSunFlareScaleX * (1.f / mSensorScaleLevel);
        float scaleY = mSunFlareScaleY * (1.f / mSensorScaleLevel);

        if (isIn) {
            rightFlare.getDisplayInfos().getBackgroundInfo().scaleX -= scaleX;
            rightFlare.getDisplayInfos().getBackgroundInfo().scaleY -= scaleY;
            rightFlare.getDisplayInfos().getBackgroundInfo().alpha -= mGLConstants[glConstants.SENSOR_FLARE_ALPHA_LEVEL];
        } else {
            rightFlare.getDisplayInfos().getBackgroundInfo().scaleX += scaleX;
            rightFlare.getDisplayInfos().getBackgroundInfo().scaleY += scaleY;
            rightFlare.getDisplayInfos().getBackgroundInfo().alpha += mGLConstants[glConstants.SENSOR_FLARE_ALPHA_LEVEL];
        }

        if (rightFlare.getDisplayInfos().getBackgroundInfo().scaleX > mSunFlareScaleX) {
            rightFlare.getDisplayInfos().getBackgroundInfo().scaleX = mSunFlareScaleX;
        } else if (rightFlare.getDisplayInfos().getBackgroundInfo().scaleX < 0.f) {
            rightFlare.getDisplayInfos().getBackgroundInfo().scaleX = 0.f;
        }

        if (rightFlare.getDisplayInfos().getBackgroundInfo().scaleY > mSunFlareScaleY) {
            rightFlare.getDisplayInfos().getBackgroundInfo().scaleY = mSunFlareScaleY;
        } else if (rightFlare.getDisplayInfos().getBackgroundInfo().scaleY < 0.f) {
            rightFlare.getDisplayInfos().getBackgroundInfo().scaleY = 0.f;
        }

        float valueX = (rightFlare.getDisplayInfos().getBackgroundInfo().scaleX / mSunFlareScaleX);
        float valueY = (rightFlare.getDisplayInfos().getBackgroundInfo().scaleY / mSunFlareScaleY);

        rightFlare.getDisplayInfos().getBackgroundInfo().offsetX = calcValue(mGLConstants[glConstants.SUNNY_FLARE_START_OFFSET_X],
                mGLConstants[glConstants.SUNNY_FLARE_END_OFFSET_X], valueX);
        rightFlare.getDisplayInfos().getBackgroundInfo().offsetY = calcValue(mGLConstants[glConstants.SUNNY_FLARE_START_OFFSET_Y],
                mGLConstants[glConstants.SUNNY_FLARE_END_OFFSET_Y], valueY);

        if (rightFlare.getDisplayInfos().getBackgroundInfo().alpha > mGLConstants[glConstants.SUNNY_LIGHT_FLARE_ALPHA]) {
            rightFlare.getDisplayInfos().getBackgroundInfo().alpha = mGLConstants[glConstants.SUNNY_LIGHT_FLARE_ALPHA];
        } else if (rightFlare.getDisplayInfos().getBackgroundInfo().alpha < 0.f) {
            rightFlare.getDisplayInfos().getBackgroundInfo().alpha = 0.f;
        }
    }

    //Snow
    public void stopSnowFallAnimation() {
        // Deactivates the 60 snow particles; only for the snow type, whose particle list has that
        // many.
        if(mEffectAinmType != 2) return;
        for (int loop = 0; loop < 60; loop++) {
            mParticle.get(loop).active = false;
        }
    }

    /**
     * For snow, starts clearing: the snow duration is reset, drawing is marked active, a frame is
     * requested and the physics shake begins.
     */
    public void shakeStart() throws NullPointerException {
        SLog.d("", "shakeStart() : " + mEffectAinmType);
        if (mEffectAinmType == 2) {
            mTextureManager.initSnowDuration();
            setIsAnimating(true);
            mIsClearingSnow = true;
            mRenderer.requestDraw();
            mPhysicsSnowManager.shakeStart();
        }
    }

    /**
     * For snow, ends the physics shake and keeps drawing active so the snow can settle.
     */
    public void shakeStop() throws NullPointerException {
        SLog.d("", "shakeStop() : " + mEffectAinmType);
        if (mEffectAinmType == 2) {
            mPhysicsSnowManager.shakeStop();
            mIsAnimating = true;
        }
    }

    /**
     * True while the sunny effect shows its flare, measured by the centre particle's alpha; the
     * list must hold more than 14 particles.
     */
    public boolean isLensFlare() {
        if (mEffectAinmType == 4 && mParticle.size() > 14
                && mParticle.get(0).alpha > 0) {
            return true;
        }
        return false;
    }

    /**
     * Drawing is needed while any animation, the refresh animation or the lens flare is running.
     */
    public boolean isAnimating() {
        return mIsAnimating || mIsRefreshAnimating || isLensFlare();
    }
}
