/*
 * Animates the blur of one city's weather background. A single linear value rising from 0 to 10,
 * running from time 2.0 to 6.0, is written into the background's sampleDist on every update.
 * setStartValues resets alphas and crops the background texture, and setEndValues sets the target
 * background offsetY. When the animate ends, the scene's animation manager is notified through
 * notifyAnimationEnded.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;

public class AnimationBlurBackGround extends AnimationWeather {

    protected Animate mAnimateBlur;

    /**
     * The blur starts after kBlurDelay and lasts kBlurDuration, so it runs from 2.0 to 6.0 on the
     * animate's timeline.
     */
    final static float kBlurDelay = 2.0F;
    final static float kBlurDuration = 4.0F;

    public AnimationBlurBackGround( WeatherRenderer weather ) {

        super(weather);

        // blur sample distance
        mAnimateBlur = new Animate(0.0F, 10.0F,
                kBlurDelay, kBlurDelay + kBlurDuration, Animate.InterpolationType.ELinear);

        // Registering this object as listener routes each frame to AnimationUpdated and the finish
        // to AnimationEnded; without it sampleDist never changes.
        mAnimateBlur.addAnimateListener(this);
    }


    @Override
    public Animate setupAnimations() {
        final AnimateSet animations = new AnimateSet();
        final Animate[] animateGroup = new Animate[] {
            mAnimateBlur
        };

        animations.playTogether(animateGroup);

        return animations;
    }


    @Override
    public void AnimationUpdated(Animate aAnimate) {

        // Only the blur animate is handled here; any other animate reaching this listener is
        // ignored.
        if( aAnimate == mAnimateBlur ) {

            mCityWeather.getDisplayInfos().getBackgroundInfo().sampleDist = aAnimate.getCurrentValue();

        }


    }

    @Override
    public void AnimationEnded(Animate aAnimate) {
        super.AnimationEnded(aAnimate);

        // Each link from renderer to scene manager to animation manager is null-checked, so a
        // missing link skips the notification; super.AnimationEnded has already run either way.
        if(mWeatherRenderer != null){
            if(mWeatherRenderer.getScenManager() != null){
                if(mWeatherRenderer.getScenManager().getAnimationManager() != null){
                    mWeatherRenderer.getScenManager().getAnimationManager().notifyAnimationEnded(128);
                }
            }
        }
    }

    @Override
    protected void setStartValues(){

        super.setStartValues();

        mCityWeather.resetAlphas();
        // An offset of 0.05 with a scale of 0.9 on each axis leaves the same 0.05 margin on both
        // sides (0.05 + 0.9 = 0.95), and 0.5 × 0.1 gives that same margin for X.
        mCityWeather.getDisplayInfos().getBackgroundInfo().texOffsetX = 0.5F * 0.1F;
        mCityWeather.getDisplayInfos().getBackgroundInfo().texOffsetY = 0.05F;
        mCityWeather.getDisplayInfos().getBackgroundInfo().texScaleX = 1.0F - 0.1F;
        mCityWeather.getDisplayInfos().getBackgroundInfo().texScaleY = 1.0F - 0.1F;

    }


    @Override
    protected void setEndValues(){

        super.setEndValues();

        // Only the background's end offsetY is overridden, to 0.35, on top of whatever
        // super.setEndValues set.
        mEndDisplayInfos.getBackgroundInfo().offsetY = 0.35F;

    }

    @Override
    public void AnimationStop(){

        super.AnimationStop();
    }

}
