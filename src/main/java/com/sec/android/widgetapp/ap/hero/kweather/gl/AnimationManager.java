/*
 * Owns every weather, background and icon animation of the GL weather widget, and starts them when
 * the user flicks to another city, asks for a refresh, or when the current city's weather changes.
 * The constructor stores the scene manager, context and renderer. `init` must then build all
 * animations before any start, query or notify method runs, because those methods use the fields
 * without null checks; `allAnimationStop` is the only exception. Start methods read shared state
 * from the scene manager: the city list with its current and previous index, the effect and icon
 * object lists, and the settings that turn effects on or off. Completion reports come back through
 * `notifyAnimationEnded`, which starts the follow-up animations after a city change and clears the
 * scene manager's animating flag once nothing is left running.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl;

import android.content.Context;

import com.samsung.surfacewidget.gl.Matrix4x4;
import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect.AnimationBlurBackGround;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect.AnimationChangeCity;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect.AnimationCloudy;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect.AnimationCloudySOff;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect.AnimationRain;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect.AnimationRefreshRotate;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect.AnimationScaleDownBackGround;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect.AnimationSunny;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect.AnimationSunnyCloudy;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect.AnimationSunnyCloudySOff;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect.AnimationThunder;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect.AnimationWait;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.icon.AnimationIconClear;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.icon.AnimationIconEtc;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.icon.AnimationIconFlurries;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.icon.AnimationIconPartSunWithFlurri;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.icon.AnimationIconPartSunWithShower;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.icon.AnimationIconPartSunWithThunderShower;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.icon.AnimationIconRain;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.icon.AnimationIconShower;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.icon.AnimationIconSnow;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.icon.AnimationIconSnowMix;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.icon.AnimationIconSunny;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.icon.AnimationIconThunderShower;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.CityWeather;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.util.LinkedList;

public class AnimationManager {

    /**
     * Renderer handed to each animation at construction and queried for its sensor in
     * `notifyAnimationEnded`.
     */
    WeatherRenderer mRenderer = null;

    private AnimationChangeCity mChangeCityAnimation = null;
    private AnimationRefreshRotate mRefreshAnimation = null;

    private AnimationRain mRainAnimation = null;
    private AnimationBlurBackGround mBlurAnimation = null;
    private AnimationScaleDownBackGround mScaleDownAnimation = null;

    /**
     * Both wait animations share one class and differ only in the two float arguments given in
     * `init`; snow drives effect 0 with one of them, rain drives effect 3 with the other.
     */
    private AnimationWait mSnowWaitAnimation = null;
    private AnimationWait mRainWaitAnimation = null;
    private AnimationCloudy mCloudyAnimation = null;
    private AnimationSunnyCloudy mSunnyCloudyAnimation = null;
    private AnimationCloudySOff mCloudyAnimationSOff = null;
    private AnimationSunnyCloudySOff mSunnyCloudyAnimationSOff = null;
    private AnimationSunny mSunnyAnimation = null;
    private AnimationThunder mThunderAnimation = null;

    // animation for weather icon
    private AnimationIconSunny mIconAnimationSunny = null;
    private AnimationIconRain mIconAnimationRain = null;
    private AnimationIconSnow mIconAnimationSnow = null;
    private AnimationIconFlurries mIconAnimationFlurries = null;
    private AnimationIconPartSunWithFlurri mIconAnimationPartSunWithFlurri = null;
    private AnimationIconPartSunWithShower mIconAnimationPartSunWithShower = null;
    private AnimationIconPartSunWithThunderShower mIconAnimationPartSunWithThunderShower = null;
    private AnimationIconThunderShower mIconAnimationThunderShower = null;
    private AnimationIconSnowMix mIconAnimationSnowMix = null;
    private AnimationIconShower mIconAnimationShower = null;
    private AnimationIconClear mIconAnimationClear = null;
    private AnimationIconEtc mIconAnimationEtc = null;

    /**
     * Source of all shared scene state: the city list and indices, the effect lists, the settings,
     * the texture manager, and the animating flag that this class sets and clears.
     */
    private ScenManager mScenManager = null;

    private Context mContext = null;

    /**
     * GL layout values indexed by `glConstants` keys, read in `animateChangeCity` to place the
     * incoming city.
     */
    private float[] mGLConstants = null;

    public AnimationManager(ScenManager scenManager, Context ctx, WeatherRenderer renderer) {
        mRenderer = renderer;
        mScenManager = scenManager;
        mContext = ctx;
        // The initial constants come from the scene manager; `setGLConstants` can replace them
        // later.
        mGLConstants = scenManager.getGLConstants();
    }

    /**
     * Replaces only the array reference, so the next city change uses the new values, while
     * animations already started keep the offsets they were given.
     */
    public void setGLConstants(float[] glconstants) {
        mGLConstants = glconstants;
    }

    /**
     * Each animation is created once here and reused for every later start; calling `init` again
     * replaces them all with fresh instances.
     */
    public void init(Matrix4x4 mViewMatrix) {
        // create change city animation
        mChangeCityAnimation = new AnimationChangeCity(mRenderer);

        // create refresh animation
        mRefreshAnimation = new AnimationRefreshRotate(mRenderer);

        // create rain animation
        mRainAnimation = new AnimationRain(mRenderer);

        // create blur animation
        mBlurAnimation = new AnimationBlurBackGround(mRenderer);

        // create scale down animation
        mScaleDownAnimation = new AnimationScaleDownBackGround(mRenderer);

        // create Clear animation
        mSunnyAnimation = new AnimationSunny(mRenderer);

        // create snow Wait animation
        mSnowWaitAnimation = new AnimationWait(mRenderer, 1.0f, 0.5f);

        // create rain Wait animation
        mRainWaitAnimation = new AnimationWait(mRenderer, 1.5f, 2.0f);

        // create thunder animation
        mThunderAnimation = new AnimationThunder(mRenderer);

        // create cloudy animation
        mCloudyAnimation = new AnimationCloudy(mRenderer);
        
        mCloudyAnimationSOff = new AnimationCloudySOff(mRenderer);

        // create sunny cloudy animation
        mSunnyCloudyAnimation = new AnimationSunnyCloudy(mRenderer);
        
        mSunnyCloudyAnimationSOff = new AnimationSunnyCloudySOff(mRenderer);

        // create icon animations
        mIconAnimationSunny = new AnimationIconSunny(mRenderer);
        mIconAnimationRain = new AnimationIconRain(mRenderer);
        mIconAnimationSnow = new AnimationIconSnow(mRenderer);
        mIconAnimationFlurries = new AnimationIconFlurries(mRenderer);
        mIconAnimationSnowMix = new AnimationIconSnowMix(mRenderer);

        mIconAnimationPartSunWithFlurri = new AnimationIconPartSunWithFlurri(mRenderer);
        mIconAnimationPartSunWithShower = new AnimationIconPartSunWithShower(mRenderer);
        mIconAnimationPartSunWithThunderShower = new AnimationIconPartSunWithThunderShower(mRenderer);
        mIconAnimationThunderShower = new AnimationIconThunderShower(mRenderer);

        mIconAnimationShower = new AnimationIconShower(mRenderer);
        mIconAnimationClear = new AnimationIconClear(mRenderer);
        mIconAnimationEtc = new AnimationIconEtc(mRenderer);
    }

    public AnimationChangeCity getmChangeCityAnimation() {
        return mChangeCityAnimation;
    }

    public AnimationRefreshRotate getRefreshAnimation() {
        return mRefreshAnimation;
    }

    public AnimationRain getRainAnimation() {
        return mRainAnimation;
    }

    public AnimationBlurBackGround getmBlurAnimation() {
        return mBlurAnimation;
    }

    public AnimationScaleDownBackGround getScaleDownAnimation() {
        return mScaleDownAnimation;
    }

    public AnimationWait getmSnowWaitAnimation() {
        return mSnowWaitAnimation;
    }

    public AnimationWait getmRainWaitAnimation() {
        return mRainWaitAnimation;
    }

    public AnimationCloudy getCloudyAnimation() {
        return mCloudyAnimation;
    }

    /**
     * Returns the sunny animation created in `init`.
     */
    public AnimationSunny getmRotateAnimation() {
        return mSunnyAnimation;
    }

    /**
     * True if at least one animation in the list is running; the snow and rain wait animations are
     * not part of this check. Throws NullPointerException if `init` has not run.
     */
    public boolean isAnimating() {

        boolean is_animating = false;

        if (mChangeCityAnimation.isRunning()
                || mRainAnimation.isRunning()
                || mBlurAnimation.isRunning()
                || mSunnyAnimation.isRunning()
                || mScaleDownAnimation.isRunning()
                || mThunderAnimation.isRunning()
                || mCloudyAnimation.isRunning() 
                || mCloudyAnimationSOff.isRunning()
                || mSunnyCloudyAnimation.isRunning()
                || mSunnyCloudyAnimationSOff.isRunning()
                || mRefreshAnimation.isRunning()
                || mIconAnimationSunny.isRunning()
                || mIconAnimationFlurries.isRunning()
                || mIconAnimationRain.isRunning()
                || mIconAnimationSnow.isRunning()
                || mIconAnimationClear.isRunning()
                || mIconAnimationEtc.isRunning()
                || mIconAnimationShower.isRunning()
                || mIconAnimationPartSunWithFlurri.isRunning()
                || mIconAnimationPartSunWithShower.isRunning()
                || mIconAnimationPartSunWithThunderShower.isRunning()
                || mIconAnimationThunderShower.isRunning()
                || mIconAnimationSnowMix.isRunning()) {
            is_animating = true;
        }
        return is_animating;
    }

    /**
     * True only when every listed animation reports ended. The refresh animation and both wait
     * animations are not consulted, so they have no effect on this result.
     */
    public boolean isEnded() {

        boolean is_ended = false;

        if (mChangeCityAnimation.isEnded()
                && mRainAnimation.isEnded()
                && mBlurAnimation.isEnded()
                && mSunnyAnimation.isEnded()
                && mScaleDownAnimation.isEnded()
                && mThunderAnimation.isEnded()
                && mCloudyAnimation.isEnded()
                && mCloudyAnimationSOff.isEnded()
                && mSunnyCloudyAnimation.isEnded()
                && mSunnyCloudyAnimationSOff.isEnded()
                && mIconAnimationSunny.isEnded()
                && mIconAnimationFlurries.isEnded()
                && mIconAnimationRain.isEnded()
                && mIconAnimationSnow.isEnded()
                && mIconAnimationClear.isEnded()
                && mIconAnimationEtc.isEnded()
                && mIconAnimationShower.isEnded()
                && mIconAnimationPartSunWithFlurri.isEnded()
                && mIconAnimationPartSunWithShower.isEnded()
                && mIconAnimationPartSunWithThunderShower.isEnded()
                && mIconAnimationThunderShower.isEnded()
                && mIconAnimationSnowMix.isEnded()) {
            is_ended = true;
        }
        return is_ended;
    }

    /**
     * Positions the outgoing and incoming city either for an animated slide or, when the
     * city-change effect is off, snaps them straight to their end state; the scale-down animation
     * is requested in both cases.
     */
    public void animateChangeCity(int flickDir) {
        int cityIdx = mScenManager.getCityIndex();
        int cityPreIdx = mScenManager.getCityPreIndex();

        SLog.d("", "animateChangeCity : cityIdx = " + cityIdx + ", cityPreIdx = " + cityPreIdx + ", size = "
                + mScenManager.getCityWeathers().size());

        // A previous index of -1, as set by `allAnimationStop`, means there is no city to move
        // away from, so nothing is positioned and scale-down is skipped too.
        if (cityPreIdx == -1) {
            return;
        }

        // Both indices come from the scene manager as set by `startChangeCityAnimation`; an index
        // outside the city list makes `get` throw IndexOutOfBoundsException.
        final CityWeather nextCity = mScenManager.getCityWeathers()
                .get(cityIdx);

        final CityWeather preCity = mScenManager.getCityWeathers().get(
                cityPreIdx);

        // Current refresh panel offset, used as the base for the incoming city's panel in both
        // directions.
        float offset = mScenManager.calcRefreshOffsetY();

        // With the effect enabled, the incoming city starts off screen. Example with
        // `GL_BGSCALE_Y` = 1.0 and flickDir 1: background offset -2.0, condition text 0.2 below
        // `GL_CONDITION_OFFSET_Y`, refresh panel at offset - 0.2; flickDir 2 mirrors this with
        // +2.0 and +0.2. Any other direction leaves the incoming offsets as they were.
        if (mScenManager.getSetting().getmEffectCityChange() == 1) {
            // The flag stays true until `notifyAnimationEnded` receives type 64 or
            // `allAnimationStop` clears it.
            mScenManager.getWeatherClockData().setIsAnimCityChange(true);
            mChangeCityAnimation.setFlickDir(flickDir);
            if (flickDir == 1) {
                nextCity.setOffsetY(mGLConstants[glConstants.GL_BGSCALE_Y] * -2.0f);
                nextCity.setTextOffsetY(-0.2f + mGLConstants[glConstants.GL_CONDITION_OFFSET_Y]);
                nextCity.setRefreshPanelOffsetY(offset - 0.2f);
            }
            else if (flickDir == 2) {
                nextCity.setOffsetY(mGLConstants[glConstants.GL_BGSCALE_Y] * 2.0f);
                nextCity.setTextOffsetY(mGLConstants[glConstants.GL_CONDITION_OFFSET_Y] + 0.2f);
                nextCity.setRefreshPanelOffsetY(offset + 0.2f);
            }

            nextCity.hideConditionTexts();

            mChangeCityAnimation.setCityWeather(nextCity);

            preCity.setOffsetY(0.0f);

            mChangeCityAnimation.setPreCityWeathers(preCity);

            mChangeCityAnimation.startAnimations();

            // Marks the scene as animating; `notifyAnimationEnded` clears the flag later, once
            // nothing is running.
            mScenManager.setIsAnimating(true);

        }
        else {
            // Without the effect, and regardless of flickDir, the outgoing city's background moves
            // to twice `GL_BGSCALE_Y`, its texts to offset 1.0, and its texts and refresh panel
            // fade to alpha 0. The incoming city is set at offset 0 and fully opaque.
            preCity.getDisplayInfos().getBackgroundInfo().offsetY = mGLConstants[glConstants.GL_BGSCALE_Y] * 2.0f;
            preCity.getDisplayInfos().getConditionsTextInfo().offsetY = 1.0f;
            preCity.getDisplayInfos().getConditionsTextInfo().alpha = 0.0f;
            preCity.getDisplayInfos().getTimeTextInfo().offsetY = 1.0f;
            preCity.getDisplayInfos().getTimeTextInfo().alpha = 0.0f;
            preCity.getDisplayInfos().getRefreshInfo().alpha = 0.0f;

            nextCity.getDisplayInfos().getBackgroundInfo().offsetY = 0.0f;
            nextCity.getDisplayInfos().getConditionsTextInfo().offsetY = 0.0f;
            nextCity.getDisplayInfos().getConditionsTextInfo().alpha = 1.0f;
            nextCity.getDisplayInfos().getTimeTextInfo().offsetY = 0.0f;
            nextCity.getDisplayInfos().getTimeTextInfo().alpha = 1.0f;
            nextCity.getDisplayInfos().getRefreshInfo().alpha = 1.0f;
        }
        // scale-down animation
        animateScaleDown();
    }

    /**
     * Restarts the refresh rotation on the current city. The refresh animation counts in
     * `isAnimating` but not in `isEnded`.
     */
    public void animateRefresh() {
        SLog.d("AnimationManager", "animateRefresh : start");
        int cityIdx = mScenManager.getCityIndex();

        CityWeather cityWeather = mScenManager.getCityWeathers().get(cityIdx);

        mRefreshAnimation.setCityWeather(cityWeather);

        mRefreshAnimation.startAnimations();
    }

    public void animateRain() {
        // An empty effect list means nothing starts. A non-empty list must hold at least four
        // entries here, or `LinkedList.get` throws IndexOutOfBoundsException.
        if (mScenManager.getEffects().size() != 0) {
            int cityIdx = mScenManager.getCityIndex();

            LinkedList<EffectObject> rainEffect = mScenManager.getEffects();

            // Effect 3 starts invisible; the rain wait animation started below drives it from
            // there.
            rainEffect.get(3).getDisplayInfos().getBackgroundInfo().alpha = 0.0f;

            // Zeroes the current city's sample distance before the effect runs; the cloudy
            // variants do the same.
            mScenManager.getCityWeathers().get(cityIdx).setSampleDist(0.0f);

            // Effect 0 is handed to the rain animation as its main object, and effects 1 and 2 are
            // passed alongside it.
            mRainAnimation.setEffectObject(rainEffect.get(0));
            mRainAnimation.setOtherEffectObjects(rainEffect.get(1),
                    rainEffect.get(2));
            mRainAnimation.startAnimations();

            mRainWaitAnimation.setEffectObject(rainEffect.get(3));
            mRainWaitAnimation.startAnimations();
        }
    }

    public void animateSunny() {
        // Needs at least two effect entries when the list is non-empty.
        if (mScenManager.getEffects().size() != 0) {
            LinkedList<EffectObject> sunnyEffect = mScenManager.getEffects();

            // for sunny background alpha 0.7f
            sunnyEffect.get(1).getDisplayInfos().getBackgroundInfo().alpha = 0.7f;

            mSunnyAnimation.setEffectObject(sunnyEffect.get(0));
            mSunnyAnimation.setOtherEffectObjects(sunnyEffect.get(1));
            mSunnyAnimation.startAnimations();
        }
    }

    public void animateSnow() {
        // Needs at least four effect entries when non-empty: effect 0 is reset and driven by the
        // snow wait animation, while effects 1 to 3 are hidden.
        if (mScenManager.getEffects().size() != 0) {
            mScenManager.getEffects().get(0).resetBackgroundDisplayInfo();

            // Resets the texture manager's snow duration on every snow start, before the wait
            // animation begins.
            mScenManager.getTextureManager().initSnowDuration();

            // for clear background alpha value
            mScenManager.getEffects().get(1).getDisplayInfos()
                    .getBackgroundInfo().alpha = 0.0f;
            mScenManager.getEffects().get(2).getDisplayInfos()
                    .getBackgroundInfo().alpha = 0.0f;
            mScenManager.getEffects().get(3).getDisplayInfos()
                    .getBackgroundInfo().alpha = 0.0f;

            mSnowWaitAnimation.setEffectObject(mScenManager.getEffects()
                    .get(0));
            mSnowWaitAnimation.startAnimations();
        }
    }

    public void animateThunder() {
        // Needs at least two effect entries: effect 0 is hidden, then driven by the thunder
        // animation, with effect 1 as its second object.
        if (mScenManager.getEffects().size() != 0) {
            mScenManager.getEffects().get(0).getDisplayInfos()
                    .getBackgroundInfo().alpha = 0.0f;

            // Loads the thunder texture for the scene's effect texture id before
            // `startAnimations`, using the stored context.
            mThunderAnimation.preLoadTexture(mContext,
                    mScenManager.getTexId_Effect());
            mThunderAnimation.setEffectObject(mScenManager.getEffects().get(0));
            mThunderAnimation.setOtherEffectObjects(mScenManager.getEffects()
                    .get(1));
            mThunderAnimation.startAnimations();
        }
    }

    public void animateCloudy() {
        // Cloudy variant chosen by `startWeatherEffectAnimation` when the sensor setting is 1. It
        // needs at least four effect entries: effect 0 as the main object and effects 1 to 3 as
        // the others.
        if (mScenManager.getEffects().size() != 0) {
            int cityIdx = mScenManager.getCityIndex();

            mScenManager.getCityWeathers().get(cityIdx).setSampleDist(0.0f);

            LinkedList<EffectObject> cloudyEffects = mScenManager.getEffects();

            mCloudyAnimation.setEffectObject(cloudyEffects.get(0));
            mCloudyAnimation.setOtherEffectObjects(cloudyEffects.get(1),
                    cloudyEffects.get(2), cloudyEffects.get(3));
            mCloudyAnimation.startAnimations();
        }
    }
    
    /**
     * Same wiring as `animateCloudy`, but with the variant used when the sensor setting is not 1
     * or the settings are null.
     */
    public void animateCloudy_SOff() {
        if (mScenManager.getEffects().size() != 0) {
            int cityIdx = mScenManager.getCityIndex();

            mScenManager.getCityWeathers().get(cityIdx).setSampleDist(0.0f);

            LinkedList<EffectObject> cloudyEffects = mScenManager.getEffects();

            mCloudyAnimationSOff.setEffectObject(cloudyEffects.get(0));
            mCloudyAnimationSOff.setOtherEffectObjects(cloudyEffects.get(1),
                    cloudyEffects.get(2), cloudyEffects.get(3));
            mCloudyAnimationSOff.startAnimations();
        }
    }

    /**
     * Sunny-cloudy counterpart of `animateCloudy`, with the same wiring of four effect entries;
     * chosen when the sensor setting is 1.
     */
    public void animateSunnyCloudy() {
        if (mScenManager.getEffects().size() != 0) {
            int cityIdx = mScenManager.getCityIndex();

            mScenManager.getCityWeathers().get(cityIdx).setSampleDist(0.0f);

            LinkedList<EffectObject> cloudyEffects = mScenManager.getEffects();

            mSunnyCloudyAnimation.setEffectObject(cloudyEffects.get(0));
            mSunnyCloudyAnimation.setOtherEffectObjects(cloudyEffects.get(1),
                    cloudyEffects.get(2), cloudyEffects.get(3));
            mSunnyCloudyAnimation.startAnimations();            
        }
    }
    
    /**
     * Variant of `animateSunnyCloudy` picked when the sensor setting is not 1 or the settings are
     * null.
     */
    public void animateSunnyCloudy_SOff() {
        if (mScenManager.getEffects().size() != 0) {
            int cityIdx = mScenManager.getCityIndex();

            mScenManager.getCityWeathers().get(cityIdx).setSampleDist(0.0f);

            LinkedList<EffectObject> cloudyEffects = mScenManager.getEffects();

            mSunnyCloudyAnimationSOff.setEffectObject(cloudyEffects.get(0));
            mSunnyCloudyAnimationSOff.setOtherEffectObjects(cloudyEffects.get(1),
                    cloudyEffects.get(2), cloudyEffects.get(3));
            mSunnyCloudyAnimationSOff.startAnimations();            
        }
    }

    /**
     * Runs only when the blur setting is non-zero and the current city's background resource is
     * not `day_sunny_01_n_4x2`; for that background no blur is started.
     */
    public void animateBlur() {
        if (mScenManager.getSetting().getmEffectBlur() != 0) {
            int cityIdx = mScenManager.getCityIndex();

            if (mScenManager.getCityWeathers().get(cityIdx).getResId() != R.drawable.day_sunny_01_n_4x2) {

                mBlurAnimation.setCityWeather(mScenManager.getCityWeathers()
                        .get(cityIdx));
                mBlurAnimation.startAnimations();
            }
        }
    }

    /**
     * Called from `animateChangeCity` and `startBGEffectAnimation`; a scale-down setting of 0
     * disables it in both places.
     */
    public void animateScaleDown() {
        if (mScenManager.getSetting().getmEffectScaleDown() != 0) {
            int cityIdx = mScenManager.getCityIndex();

            mScaleDownAnimation.setCityWeather(mScenManager.getCityWeathers().get(cityIdx));
            mScaleDownAnimation.startAnimations();
        }
    }

    /**
     * Each icon method below passes the scene's whole icon effect list to one icon animation and
     * starts it. `startWeatherIconAnimation` chooses which one runs.
     */
    public void animateIconSunny() {
        mIconAnimationSunny.setEffectArrayObjects(mScenManager
                .getEffects_Icon());

        mIconAnimationSunny.startAnimations();
    }

    public void animateIconRain() {
        mIconAnimationRain.setEffectArrayObjects(mScenManager.getEffects_Icon());

        mIconAnimationRain.startAnimations();
    }

    public void animateIconSnow() {
        mIconAnimationSnow.setEffectArrayObjects(mScenManager.getEffects_Icon());

        mIconAnimationSnow.startAnimations();
    }

    public void animateIconFlurries() {
        mIconAnimationFlurries.setEffectArrayObjects(mScenManager
                .getEffects_Icon());

        mIconAnimationFlurries.startAnimations();
    }

    public void animateIconSnowMix() {
        mIconAnimationSnowMix.setEffectArrayObjects(mScenManager
                .getEffects_Icon());

        mIconAnimationSnowMix.startAnimations();
    }

    public void animateIconPartSunWithFlurri() {
        mIconAnimationPartSunWithFlurri.setEffectArrayObjects(mScenManager
                .getEffects_Icon());

        mIconAnimationPartSunWithFlurri.startAnimations();
    }

    public void animateIconPartSunWithShower() {
        mIconAnimationPartSunWithShower.setEffectArrayObjects(mScenManager
                .getEffects_Icon());

        mIconAnimationPartSunWithShower.startAnimations();
    }

    public void animateIconPartSunWithThunderShower() {
        mIconAnimationPartSunWithThunderShower
                .setEffectArrayObjects(mScenManager.getEffects_Icon());

        mIconAnimationPartSunWithThunderShower.startAnimations();
    }

    public void animateIconThunderShower() {
        mIconAnimationThunderShower.setEffectArrayObjects(mScenManager
                .getEffects_Icon());

        mIconAnimationThunderShower.startAnimations();
    }

    public void animateIconShower() {
        mIconAnimationShower.setEffectArrayObjects(mScenManager
                .getEffects_Icon());
        mIconAnimationShower.startAnimations();
    }

    public void animateIconClear() {
        mIconAnimationClear.setEffectArrayObjects(mScenManager
                .getEffects_Icon());
        mIconAnimationClear.startAnimations();
    }

    public void animateIconEtc() {
        mIconAnimationEtc.setEffectArrayObjects(mScenManager
                .getEffects_Icon());
        mIconAnimationEtc.startAnimations();
    }

    // Animation Start methods

    public void startChangeCityAnimation(WeatherRenderer.FlickRequest fr) {
        // Moves the city index one step with wrap-around before animating. Example with three
        // cities: index 2 and flickDir 2 gives previous 2 and current 0; index 0 and flickDir 1
        // gives previous 0 and current 2. Any other direction leaves both indices unchanged, so
        // the stored previous index is reused.
        int flickDir = fr.mflickDir;

        int cityIdx = mScenManager.getCityIndex();

        // next
        if (flickDir == 2) {
            mScenManager.setCityPreIndex(cityIdx);

            if (cityIdx < mScenManager.getCityWeathers().size() - 1) {
                cityIdx++;
                mScenManager.setCityIndex(cityIdx);
            }
            else {
                cityIdx = 0;
                mScenManager.setCityIndex(cityIdx);
            }
            // Records the new selection in the scene manager after each move; the other direction
            // does the same.
            mScenManager.setLastSelectCityIndex();
        }
        else if (flickDir == 1) {
            mScenManager.setCityPreIndex(cityIdx);

            if (cityIdx > 0) {
                cityIdx--;
                mScenManager.setCityIndex(cityIdx);
            }
            else {
                cityIdx = mScenManager.getCityWeathers().size() - 1;
                mScenManager.setCityIndex(cityIdx);
            }
            mScenManager.setLastSelectCityIndex();
        }

        // swap the condition text texture to the new city
        mScenManager.getTextureManager().clearConditionTexture(
                mScenManager.getCityPreIndex());
        // The previous city's condition texture is cleared first, then the text texture for the
        // city now selected is built, before any positioning happens.
        mScenManager.updateConditionsTextTexture(mScenManager
                .getCityWeathers().get(cityIdx));
        int aniType = mScenManager.getCityWeathers().get(cityIdx)
                .getAnimationType();
        // Prepares the animation panels for the new city's animation type before
        // `animateChangeCity` positions the cities.
        mScenManager.prepareAinmationPanels(aniType);

        animateChangeCity(flickDir);

    }

    public void startWeatherIconAnimation() {
        // The flag is set up front and reset only in the default branch, for icon ids with no
        // animation of their own.
        mScenManager.setIsAnimating(true);

        int iconId = mScenManager.getCityWeathers()
                .get(mScenManager.getCityIndex()).getConditions().getIconId();

        // Icon ids map to animations: 01 sunny, 04 rain, 06 shower, 07 part sun with shower, 08
        // thunder shower, 09 part sun with thunder shower, 10 flurries, 11 part sun with flurri,
        // 12 snow, 13 snow mix, 18 clear. Ids 02, 03, 05, 14 to 17, 19 and 20 share the `Etc`
        // animation.
        switch (iconId) {
            case R.drawable.weather_icon_front_01:
                animateIconSunny();
                break;
            case R.drawable.weather_icon_front_02:
            case R.drawable.weather_icon_front_03:
            case R.drawable.weather_icon_front_05:
            case R.drawable.weather_icon_front_14:
            case R.drawable.weather_icon_front_15:
            case R.drawable.weather_icon_front_16:
            case R.drawable.weather_icon_front_17:
            case R.drawable.weather_icon_front_19:
            case R.drawable.weather_icon_front_20:
                animateIconEtc();
                break;
            case R.drawable.weather_icon_front_04:
                animateIconRain();
                break;
            case R.drawable.weather_icon_front_06:
                animateIconShower();
                break;
            case R.drawable.weather_icon_front_07:
                animateIconPartSunWithShower();
                break;
            case R.drawable.weather_icon_front_08:
                animateIconThunderShower();
                break;
            case R.drawable.weather_icon_front_09:
                animateIconPartSunWithThunderShower();
                break;
            case R.drawable.weather_icon_front_10:
                animateIconFlurries();
                break;
            case R.drawable.weather_icon_front_11:
                animateIconPartSunWithFlurri();
                break;
            case R.drawable.weather_icon_front_12:
                animateIconSnow();
                break;
            case R.drawable.weather_icon_front_13:
                animateIconSnowMix();
                break;
            case R.drawable.weather_icon_front_18:
                animateIconClear();
                break;

            default:
                mScenManager.setIsAnimating(false);
                break;
        }
    }

    public void startWeatherEffectAnimation() {

        // Effect types are single bits: 1 rain, 2 snow, 4 sunny, 8 cloudy, 16 thunder, 32
        // sunny-cloudy. Zero, or any value combining several bits, lands in default and clears the
        // animating flag.
        int aniType = mScenManager.getEffectAinmType();

        SLog.d("", "startEffectAnimation aniType = " + aniType);

        switch (aniType) {
            case 1:
                // rain animation
                animateRain();
                // The flag is set even when the effect list was empty and `animateRain` started
                // nothing; the same holds for every other effect case here.
                mScenManager.setIsAnimating(true);
                break;
            case 2:
                // snow animation
                animateSnow();
                mScenManager.setIsAnimating(true);
                break;
            case 4:
                // sunny animation
                animateSunny();
                mScenManager.setIsAnimating(true);
                break;
            case 8:
                // cloudy animation
                if (mScenManager.getSetting() != null && (mScenManager.getSetting().getmEffectSensor() == 1)) {
                    animateCloudy();
                } else {
                    animateCloudy_SOff();
                }
                mScenManager.setIsAnimating(true);
                break;
            case 16:
                // thunder animation
                animateThunder();
                mScenManager.setIsAnimating(true);
                break;
            case 32:
                // sunnycloud animation
                if (mScenManager.getSetting() != null && (mScenManager.getSetting().getmEffectSensor() == 1)) {
                    animateSunnyCloudy();
                } else {
                    animateSunnyCloudy_SOff();
                }
                mScenManager.setIsAnimating(true);
                break;
            default:
                mScenManager.setIsAnimating(false);
                break;
        }
    }

    /**
     * Scale-down is requested before blur, and each checks its own setting.
     */
    public void startBGEffectAnimation() {
        // start Scale animation
        animateScaleDown();
        // start blur animation
        animateBlur();
    }

    // handles the end of an animation
    public void notifyAnimationEnded(int aniType) {

        // The log message is built before the switch, so `isAnimating` and `isEnded` are evaluated
        // on every notification.
        SLog.d("", "notifyAnimationEnded aniType = " + aniType
                + ", current weather effect type"
                + mScenManager.getEffectAinmType() + ", isAnimating() = "
                + isAnimating()
                + ", isEnded() = " + isEnded());

        // Types 2 and 516 are ignored. Type 64 marks the end of a city change and starts the
        // follow-up animations. Every other type is checked against the current effect type before
        // the animating flag may be cleared.
        switch (aniType) {
            case 2:
            case 516:
                break;
            // from change city
            case 64:
                // start weather effect animation
                if (mScenManager.getEffectAinmType() > 0) {
                    // Routes through the scene manager's animation manager, and only when an
                    // effect type is set.
                    mScenManager.getAnimationManager()
                            .startWeatherEffectAnimation();
                }
                // start icon animation
                if (mScenManager.getIsShowIconAni()) {
                    startWeatherIconAnimation();
                }
                // Clears the city-change flag set in `animateChangeCity`, after the effect and
                // icon animations have been requested.
                mScenManager.getWeatherClockData().setIsAnimCityChange(false);
                // start blur animation
                mScenManager.getAnimationManager().animateBlur();

                break;
            default:
                // With snow as the current effect, this path always returns early, so it never
                // clears the animating flag. When the ending type is 256 and both a sensor manager
                // and a sensor exist, `setSensor` is called first.
                switch (mScenManager.getEffectAinmType()) {

                    case 2:
                        if (mRenderer.getSensorManager() != null
                                && mRenderer.getSensor() != null
                                && aniType == 256) {
                            mRenderer.setSensor();
                        }
                        return;
                    // For the sunny, cloudy and sunny-cloudy effects, type 256 with a sensor
                    // present and a clean sensor state calls `setSensor` and returns. In every
                    // other case, control falls through to the check below.
                    case 32:
                    case 8:
                    case 4:
                        if (mRenderer.getSensorManager() != null
                                && mRenderer.getSensor() != null
                                && aniType == 256
                                && !mScenManager.isSensorDirty()) {
                            mRenderer.setSensor();
                            return;
                        }
                        break;
                }

                // Either condition is enough to clear the flag. Example: the last running icon
                // animation reports its end, `isAnimating` turns false, and the scene stops
                // counting as animating.
                if (!isAnimating() || isEnded()) {
                    mScenManager.setIsAnimating(false);
                }

                break;
        }
    }

    /**
     * Every field is null-checked, so this method may be called before `init`.
     */
    public void allAnimationStop() {
        if (mChangeCityAnimation != null) {
            mChangeCityAnimation.AnimationStop();
        }
        if (mRefreshAnimation != null) {
            mRefreshAnimation.AnimationStop();
        }
        if (mRainAnimation != null) {
            mRainAnimation.AnimationStop();
        }
        if (mBlurAnimation != null) {
            mBlurAnimation.AnimationStop();
        }
        if (mScaleDownAnimation != null) {
            mScaleDownAnimation.AnimationStop();
        }
        if (mSunnyAnimation != null) {
            mSunnyAnimation.AnimationStop();
        }
        if (mSnowWaitAnimation != null) {
            mSnowWaitAnimation.AnimationStop();
        }
        if (mRainWaitAnimation != null) {
            mRainWaitAnimation.AnimationStop();
        }
        if (mThunderAnimation != null) {
            mThunderAnimation.AnimationStop();
        }
        if (mCloudyAnimation != null) {
            mCloudyAnimation.AnimationStop();
        }
        if (mSunnyCloudyAnimation != null) {
            mSunnyCloudyAnimation.AnimationStop();
        }
        if (mCloudyAnimationSOff != null) {
            mCloudyAnimationSOff.AnimationStop();
        }
        if (mSunnyCloudyAnimationSOff != null) {
            mSunnyCloudyAnimationSOff.AnimationStop();
        }
        if (mIconAnimationSunny != null) {
            mIconAnimationSunny.AnimationStop();
        }
        if (mIconAnimationPartSunWithFlurri != null) {
            mIconAnimationPartSunWithFlurri.AnimationStop();
        }
        if (mIconAnimationPartSunWithShower != null) {
            mIconAnimationPartSunWithShower.AnimationStop();
        }
        if (mIconAnimationPartSunWithThunderShower != null) {
            mIconAnimationPartSunWithThunderShower.AnimationStop();
        }
        if (mIconAnimationThunderShower != null) {
            mIconAnimationThunderShower.AnimationStop();
        }
        if (mIconAnimationRain != null) {
            mIconAnimationRain.AnimationStop();
        }
        if (mIconAnimationSnow != null) {
            mIconAnimationSnow.AnimationStop();
        }
        if (mIconAnimationFlurries != null) {
            mIconAnimationFlurries.AnimationStop();
        }
        if (mIconAnimationSnowMix != null) {
            mIconAnimationSnowMix.AnimationStop();
        }
        if (mIconAnimationShower != null) {
            mIconAnimationShower.AnimationStop();
        }
        if (mIconAnimationClear != null) {
            mIconAnimationClear.AnimationStop();
        }
        if (mIconAnimationEtc != null) {
            mIconAnimationEtc.AnimationStop();
        }
        if (mScenManager != null) {
            // Resetting the previous index to -1 makes `animateChangeCity` return early until
            // `startChangeCityAnimation` records a new previous index.
            mScenManager.setCityPreIndex(-1);
            if (mScenManager.getWeatherClockData() != null) {
                // Clears the city-change flag, since a change animation stopped here never reaches
                // `notifyAnimationEnded` with type 64.
                mScenManager.getWeatherClockData().setIsAnimCityChange(false);
            }
        }
    }
}
