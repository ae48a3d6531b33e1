/*
 * Fades one or two effect objects in with a single linear animation from 0 to 1, whose delay and
 * duration come from the constructor. setStartValues zeroes the alphas, and each update copies the
 * value into them. At the end, only the base handling runs, after logging, and the manager is not
 * notified.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

public class AnimationWait extends AnimationEffectObject
{
    
    protected Animate mAnimateWait;
    
    private EffectObject[] mEffectObjects = new EffectObject[2];

    /**
     * The animation runs from delay to delay + duration; for example, 1.0 and 2.0 fade in between
     * 1.0 and 3.0.
     */
    public AnimationWait( WeatherRenderer weatherRenderer, float delay, float duration ) {
        super(weatherRenderer);
        
        mAnimateWait = new Animate( 0.0f, 1.0f, delay, delay + duration, 
				 					Animate.InterpolationType.ELinear);
        mAnimateWait.addAnimateListener( this );
    }
    
    /**
     * Slot 0 takes mEffectObject as of this call. Slot 1 may be null, and both the update path and
     * the start path skip it then.
     */
    public void setOtherEffectObjects(EffectObject otherObject){
    	mEffectObjects[0] = mEffectObject;
    	mEffectObjects[1] = otherObject;
    }

    @Override
    public Animate setupAnimations()
    {
        final AnimateSet animSet = new AnimateSet();

        final Animate[] animations =
		    {
    			mAnimateWait
		    };
        animSet.playTogether(animations);
        return animSet;
    }
    
    @Override
    public void AnimationUpdated( Animate aAnimate )
    {
		if( aAnimate == mAnimateWait )
		{
			mEffectObject.getDisplayInfos().getBackgroundInfo().alpha = aAnimate.getCurrentValue();
			
			// 서브 한 개 만 있을 경우 -> 출력 순서 상 이 object가 서브로 추가
			// sub1에 추가
			if( mEffectObjects[1] != null) 
				mEffectObjects[1].getDisplayInfos().getBackgroundInfo().alpha = aAnimate.getCurrentValue();
		}
    }

    @Override
    public void AnimationEnded( Animate aAnimate )
    {
    	SLog.d( "", "Wait AnimationEnded ###");
        super.AnimationEnded( aAnimate );
    }
    
    @Override
	protected void setStartValues() {
    	super.setStartValues();
    	
    	// Alphas are reset before the primary object is hidden, so the zero set here is not
    	// overwritten.
    	mEffectObject.resetAlphas();
    	mEffectObject.getDisplayInfos().getBackgroundInfo().alpha = 0.0f;	
    	
    	if( mEffectObjects[1] != null)  
    		mEffectObjects[1].getDisplayInfos().getBackgroundInfo().alpha = 0.0f;
    	
	}
    
    @Override
    protected void setEndValues() {
    	super.setEndValues();
    	
    	// Only the offsetY of the inherited end snapshot is set; the object's current offset is
    	// left alone.
    	mEndDisplayInfos.getBackgroundInfo().offsetY = 0.2f;
	}
    
    @Override
    public void AnimationStop()
    {
    	super.AnimationStop();
    }

}
