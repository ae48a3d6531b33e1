/*
 * Fades a cloud layer in over a sunny scene with a linear animation from 0 to 1, running between
 * 1.5 and 5.0 seconds. Each update copies the value into the alpha of the primary object and of
 * any extra objects passed to setOtherEffectObjects. setStartValues zeroes those alphas first, so
 * everything starts hidden. When the fade ends, the base end handling runs; the animation manager
 * is notified with 8 only if the effect-sensor setting reads 0.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

public class AnimationSunnyCloudy extends AnimationEffectObject
{
    static final float kDelay = 1.5f;
    static final float kFadeInDuration = 3.5f;
    
    protected Animate mAnimateCloudyFadeIn = new Animate( 0.0f, 1.0f, kDelay, kDelay + kFadeInDuration, 
            		                     Animate.InterpolationType.ELinear);
    
    private EffectObject[] mEffectObjects = new EffectObject[4];

    public AnimationSunnyCloudy( WeatherRenderer weatherRenderer ) {
        super(weatherRenderer);
        
        mAnimateCloudyFadeIn.addAnimateListener( this );
    }
    
    /**
     * Slot 0 holds mEffectObject as of this call. Slots 1 to 3 may be null, and the update and
     * start loops skip them then.
     */
    public void setOtherEffectObjects(EffectObject effectObjectC, EffectObject effectObjectCL, EffectObject effectObjectEL){
    	mEffectObjects[0] = mEffectObject;
    	mEffectObjects[1] = effectObjectC;
    	mEffectObjects[2] = effectObjectCL;
    	mEffectObjects[3] = effectObjectEL;
    }

    @Override
    public Animate setupAnimations()
    {
        final AnimateSet animSet = new AnimateSet();

        final Animate[] animations =
		    {
    			mAnimateCloudyFadeIn
		    };
        animSet.playTogether(animations);
        return animSet;
    }
    
    @Override
    public void AnimationUpdated( Animate aAnimate )
    {
		if( aAnimate == mAnimateCloudyFadeIn )
		{
			// The loop starts at index 1 because slot 0 is the primary object, which has just been
			// set.
			mEffectObject.getDisplayInfos().getBackgroundInfo().alpha = aAnimate.getCurrentValue();
			
			// cloudy 애니메이션이 clear의 일부분을 가려야 할 때
			for(int i = 1; i < mEffectObjects.length; i++){
				if( mEffectObjects[i] != null) 
					mEffectObjects[i].getDisplayInfos().getBackgroundInfo().alpha = aAnimate.getCurrentValue();
			}
		}
    }

    @Override
    public void AnimationEnded( Animate aAnimate )
    {
    	SLog.d( "", "Wait AnimationEnded ###");
    	// Ended events from any other animation are only logged.
    	if(aAnimate == mAnimateCloudyFadeIn){
    		super.AnimationEnded( aAnimate );
    		
    		// Notification needs a renderer, a scene manager and an animation manager, and the
    		// effect-sensor setting must read 0.
    		if(mWeatherRenderer != null && mWeatherRenderer.getScenManager() != null
    				&& mWeatherRenderer.getScenManager().getAnimationManager() != null && 
    				mWeatherRenderer.getScenManager().getSetting().getmEffectSensor() == 0 )
    			mWeatherRenderer.getScenManager().getAnimationManager().notifyAnimationEnded(8);
    	}
    }
    
    @Override
	protected void setStartValues() {
    	super.setStartValues();
    	
    	mEffectObject.getDisplayInfos().getBackgroundInfo().alpha = 0.0f;
    	
    	// cloudy 애니메이션이 clear의 일부분을 가려야 할 때
		for(int i = 1; i < mEffectObjects.length; i++){
			if( mEffectObjects[i] != null)
				mEffectObjects[i].getDisplayInfos().getBackgroundInfo().alpha = 0.0f;
		}
	}
    
    @Override
    protected void setEndValues() {
    	super.setEndValues();
    	
    	// Only the inherited end snapshot changes here; the start snapshot and the objects'
    	// current offsets are left alone.
    	mEndDisplayInfos.getBackgroundInfo().offsetY = 0.2f;
	}
    
    @Override
    public void AnimationStop()
    {
    	super.AnimationStop();
    }

}
