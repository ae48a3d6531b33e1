/*
 * Plays a sunny pulse with one decelerating animation whose value runs from 0.7 to 1.7 over five
 * seconds, with no delay. setOtherEffectObjects fills a shared array. setStartValues hides the
 * primary object and primes slot 1. AnimationUpdated turns the value into a slot-1 alpha that
 * climbs and then falls back. When the animation ends, the base end handling runs and the scene's
 * animation manager is notified with 4.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.EffectObject;

public class AnimationSunny extends AnimationEffectObject
{
    static final float kAlphaDelay = 0.0f;
    static final float kAlphaDuration = 5.0f;
    
    /**
     * The start value 0.7 matches the alpha that setStartValues gives slot 1, so the first frame
     * does not jump.
     */
    protected Animate mAnimateSun = new Animate( 0.7f, 1.7f, kAlphaDelay, kAlphaDelay + kAlphaDuration, 
            		                     Animate.InterpolationType.EDeccelerate);
    
    private EffectObject[] mEffectObjects = new EffectObject[4];
    
    public AnimationSunny( WeatherRenderer weatherRenderer ) {
        super(weatherRenderer);
        
        mAnimateSun.addAnimateListener( this );
    }
    
    /**
     * Slot 0 takes mEffectObject as it is at call time. One of these overloads must run before
     * setStartValues or any update, because slot 1 is dereferenced without a null check.
     */
    public void setOtherEffectObjects(EffectObject effectObject){
    	mEffectObjects[0] = mEffectObject;
    	mEffectObjects[1] = effectObject;
    }
    
    public void setOtherEffectObjects(EffectObject effectObjectC, EffectObject effectObjectCL){
    	mEffectObjects[0] = mEffectObject;
    	mEffectObjects[1] = effectObjectC;
    	mEffectObjects[2] = effectObjectCL;
    }
    
    public void setOtherEffectObjects(EffectObject effectObjectC, EffectObject effectObjectCT, EffectObject effectObjectCTB){
    	mEffectObjects[0] = mEffectObject;
    	mEffectObjects[1] = effectObjectC;
    	mEffectObjects[2] = effectObjectCT;
    	mEffectObjects[3] = effectObjectCTB;
    }

    @Override
    public Animate setupAnimations()
    {
        final AnimateSet animSet = new AnimateSet();

        final Animate[] animations =
		    {
    			mAnimateSun
		    };
        animSet.playTogether(animations);
        return animSet;
    }
    
    @Override
    public void AnimationUpdated( Animate aAnimate )
    {
		if( aAnimate == mAnimateSun )
		{
			// Values up to 1.35 are used as the alpha directly; above that the alpha mirrors back
			// as 1 + (1.7 - v). For example, v 1.5 gives 1.2 and v 1.7 gives 1.0, so the alpha
			// rises from 0.7 to 1.35 and settles at 1.0.
			if( aAnimate.getCurrentValue() <= 1.35f )
				mEffectObjects[1].getDisplayInfos().getBackgroundInfo().alpha = aAnimate.getCurrentValue();
			else if( aAnimate.getCurrentValue() > 1.35f )
				mEffectObjects[1].getDisplayInfos().getBackgroundInfo().alpha = 1.0f + (1.7f - aAnimate.getCurrentValue());
		}
    }

    @Override
    public void AnimationEnded( Animate aAnimate )
    {
        super.AnimationEnded( aAnimate );
        
        // Notification is skipped when the renderer, scene manager or animation manager is
        // missing.
        if(mWeatherRenderer != null && mWeatherRenderer.getScenManager() != null
        		&& mWeatherRenderer.getScenManager().getAnimationManager() != null )
        	mWeatherRenderer.getScenManager().getAnimationManager().notifyAnimationEnded(4);			
    }
    
    @Override
	protected void setStartValues() {
    	super.setStartValues();
    	
    	// The primary object stays hidden for the whole run; only slot 1 is animated.
    	mEffectObject.resetAlphas();
    	mEffectObject.getDisplayInfos().getBackgroundInfo().alpha = 0.0f;	
    	
    	mEffectObjects[1].resetAlphas();
    	mEffectObjects[1].getDisplayInfos().getBackgroundInfo().alpha = 0.7f;
    	
	}
    
    @Override
    protected void setEndValues() {
    	super.setEndValues();
	}
    
    @Override
    public void AnimationStop()
    {
    	super.AnimationStop();
    }

}
