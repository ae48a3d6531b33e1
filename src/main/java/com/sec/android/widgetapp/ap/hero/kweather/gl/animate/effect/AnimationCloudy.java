/*
 * Fades in a cloudy effect with one linear 0-to-1 alpha animate running from time 1.5 to 5.0. Its
 * value goes to the background alpha of the main effect object and of up to three extra layers
 * given to setOtherEffectObjects. setStartValues zeroes those alphas first, and setEndValues sets
 * the target background offsetY. When the fade ends, the scene's animation manager is notified
 * only if the effect-sensor setting is 0.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

public class AnimationCloudy extends AnimationEffectObject {

    protected Animate mAnimateCloudyFadeIn;

    /**
     * The fade starts after kDelay and lasts kFadeInDuration, so it runs from 1.5 to 5.0.
     */
    final static float kFadeInDuration = 3.5f;
    final static float kMoveDuration = 1.0f;
    final static float kDelay = 1.5f;

    /**
     * Slot 0 holds mEffectObject and slots 1 to 3 hold the extra layers; null entries among 1 to 3
     * are skipped.
     */
    private EffectObject[] mEffectObjects = new EffectObject[4];

    public AnimationCloudy( WeatherRenderer weather ) {

        super(weather);

        // alpha
        mAnimateCloudyFadeIn = new Animate(0.0F, 1.0F,
                kDelay, kDelay + kFadeInDuration, Animate.InterpolationType.ELinear);

        mAnimateCloudyFadeIn.addAnimateListener(this);
    }

    public void setOtherEffectObjects(EffectObject cloudyBack, EffectObject cloudyMid, EffectObject cloudyFore) {
        // mEffectObject is captured at call time, but the update and start paths write
        // mEffectObject directly and loop over the array only from index 1.
        mEffectObjects[0] = mEffectObject;
        mEffectObjects[1] = cloudyBack;
        mEffectObjects[2] = cloudyMid;
        mEffectObjects[3] = cloudyFore;
    }

    @Override
    public Animate setupAnimations() {
        final AnimateSet animations = new AnimateSet();
        final Animate[] animateGroup = new Animate[] {
                mAnimateCloudyFadeIn
        };

        animations.playTogether(animateGroup);

        return animations;
    }


    @Override
    public void AnimationUpdated(Animate aAnimate) {

        if( aAnimate == mAnimateCloudyFadeIn ) {
            mEffectObject.getDisplayInfos().getBackgroundInfo().alpha = aAnimate.getCurrentValue();

            // Starts at 1 because slot 0's object was already written just above.
            for(int i = 1; i < mEffectObjects.length; i++) {
                if(mEffectObjects[i] !=null) {
                    mEffectObjects[i].getDisplayInfos().getBackgroundInfo().alpha = aAnimate.getCurrentValue();
                }
            }
        }
    }

    @Override
    public void AnimationEnded(Animate aAnimate) {

        // Logged for every end event, before the identity check.
        SLog.d("", "Wait AnimationEnded ###");

        if( aAnimate == mAnimateCloudyFadeIn ) {

            super.AnimationEnded(aAnimate);

            if(mWeatherRenderer != null){
                if(mWeatherRenderer.getScenManager() != null){
                    if(mWeatherRenderer.getScenManager().getAnimationManager() != null){
                        // The notification with 8 is sent only when getmEffectSensor() returns 0;
                        // for any other value the fade ends without notifying.
                        if(mWeatherRenderer.getScenManager().getSetting().getmEffectSensor() == 0){
                            mWeatherRenderer.getScenManager().getAnimationManager().notifyAnimationEnded(8);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void setStartValues(){

        super.setStartValues();

        // Zeroing every layer keeps them invisible until the fade begins at 1.5, matching the
        // animate's starting value of 0.
        mEffectObject.getDisplayInfos().getBackgroundInfo().alpha = 0.0F;

        for(int i = 1; i < mEffectObjects.length; i++) {
            if(mEffectObjects[i] !=null) {
                mEffectObjects[i].getDisplayInfos().getBackgroundInfo().alpha = 0.0F;
            }
        }
    }


    @Override
    protected void setEndValues(){

        super.setEndValues();

        // Only the background's end offsetY is overridden, to 0.2, after super.setEndValues.
        mEndDisplayInfos.getBackgroundInfo().offsetY = 0.2F;
    }

    @Override
    public void AnimationStop(){
        super.AnimationStop();
    }
}
