/*
 * Plays a cloud entrance on up to four effect objects at once: they fade in, slide down by one
 * unit of offsetY, and shrink back from 0.3 larger. setStartValues records each object's current
 * display info as the end state, builds a shifted start state from it, and moves the objects to
 * the start offset. AnimationUpdated then blends offset and scale between the two snapshots as
 * each animation advances. The end of the move, the latest to finish at 5.8 seconds, runs the base
 * end handling and may notify the manager with 8.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

public class AnimationSunnyCloudySOff extends AnimationEffectObject
{
	final float kDelay = 1.5f;
    final float kDuration = 3.5f;  
    /**
     * The move starts 0.3 seconds after the fade and scale and lasts 4 seconds, so it ends at 5.8
     * rather than 5.0.
     */
    final float kMoveDelay = 1.8f;
    final float kMoveDuration = 4.0f;
    
    protected Animate mAnimateMoveDown = new Animate( 0.0f, 1.0f, kMoveDelay, kMoveDelay + kMoveDuration, 
    												Animate.InterpolationType.EDeccelerate);
    
    protected Animate mAnimateScaleDown = new Animate( 0.0f, 1.0f, kDelay, kDelay + kDuration, 
    												Animate.InterpolationType.EDeccelerate);
    
    protected Animate mAnimateCloudyFadeIn = new Animate( 0.0f, 1.0f, kDelay, kDelay + kDuration, 
            		                     Animate.InterpolationType.ELinear);
    
    protected Animate mAnimateNoAnim1 = new Animate( 0.0f, 1.0f, kDelay, kDelay + kDuration, 
            										Animate.InterpolationType.ELinear);
    protected Animate mAnimateNoAnim2 = new Animate( 0.0f, 1.0f, kDelay, kDelay + kDuration, 
			 										Animate.InterpolationType.ELinear);
    protected Animate mAnimateNoAnim3 = new Animate( 0.0f, 1.0f, kDelay, kDelay + kDuration, 
			 										Animate.InterpolationType.ELinear);
    protected Animate mAnimateNoAnim4 = new Animate( 0.0f, 1.0f, kDelay, kDelay + kDuration, 
			 										Animate.InterpolationType.ELinear);
    
    private EffectObject[] mEffectObjects = new EffectObject[4];
    /**
     * These arrays hide the inherited mEndDisplayInfos of the same name, so code in this class
     * reads these per-object snapshots while base-class code keeps its own field. They are indexed
     * in step with mEffectObjects.
     */
    EffectObject.DisplayInfoGroup[] mStartDisplayInfos = new EffectObject.DisplayInfoGroup[6];
    EffectObject.DisplayInfoGroup[] mEndDisplayInfos = new EffectObject.DisplayInfoGroup[6];

    public AnimationSunnyCloudySOff( WeatherRenderer weatherRenderer ) {
        super(weatherRenderer);
        
        mAnimateCloudyFadeIn.addAnimateListener( this );
        mAnimateMoveDown.addAnimateListener( this );
        mAnimateScaleDown.addAnimateListener( this );
        mAnimateNoAnim1.addAnimateListener( this );
        mAnimateNoAnim2.addAnimateListener( this );
        mAnimateNoAnim3.addAnimateListener( this );
        mAnimateNoAnim4.addAnimateListener( this );
        
        // 주의, 데이터 복사로 사용하기 위해 6개를 만듬
        for( int i = 0; i < mStartDisplayInfos.length; i++ ) {
        	mStartDisplayInfos[i] = new EffectObject.DisplayInfoGroup();
        	mEndDisplayInfos[i] = new EffectObject.DisplayInfoGroup();
        }
        
    }
    
    public void setOtherEffectObjects(EffectObject effectObjectCL, EffectObject effectObjectEL, EffectObject effectObjectELC){
    	mEffectObjects[0] = mEffectObject;
    	mEffectObjects[1] = effectObjectCL;
    	mEffectObjects[2] = effectObjectEL;
    	mEffectObjects[3] = effectObjectELC;
    }

    @Override
    public Animate setupAnimations()
    {
        final AnimateSet animSet = new AnimateSet();

        final Animate[] animations =
		    {
        		mAnimateNoAnim1,
    			mAnimateCloudyFadeIn,
    			mAnimateNoAnim2,
    			mAnimateMoveDown,
    			mAnimateNoAnim3,
    			mAnimateScaleDown,
    			mAnimateNoAnim4
		    };
        animSet.playTogether(animations);
        return animSet;
    }
    
    @Override
    public void AnimationUpdated( Animate aAnimate )
    {
		if( aAnimate == mAnimateCloudyFadeIn )
		{
			// This loop starts at 0, so the primary object in slot 0 is written a second time with
			// the same value.
			mEffectObject.getDisplayInfos().getBackgroundInfo().alpha = aAnimate.getCurrentValue();
			
			// cloudy 애니메이션이 clear의 일부분을 가려야 할 때
			for(int i = 0; i < mEffectObjects.length; i++){
				if( mEffectObjects[i] != null) 
					mEffectObjects[i].getDisplayInfos().getBackgroundInfo().alpha = aAnimate.getCurrentValue();
			}
		}
		else if( aAnimate == mAnimateMoveDown ) {
			// Progress runs from 0 to 1. With an original offsetY of 0.0, calcValue receives a
			// start of 1.0 and an end of 0.0 on every frame.
			for(int j = 0; j < mEffectObjects.length; j++){
				if( mEffectObjects[j] != null) {
					final EffectObject.DisplayInfoGroup startValues = mStartDisplayInfos[j];
					final EffectObject.DisplayInfoGroup endValues = mEndDisplayInfos[j];
					final EffectObject.DisplayInfoGroup displayInfos = mEffectObjects[j].getDisplayInfos();
					
					displayInfos.getBackgroundInfo().offsetY = calcValue( startValues.getBackgroundInfo().offsetY,
							endValues.getBackgroundInfo().offsetY,
							aAnimate.getCurrentValue());
				}
			}
		}
		else if( aAnimate == mAnimateScaleDown ){
			// Scale X and Y share the same progress; an original scale of 1.0 gives a start of 1.3
			// and an end of 1.0.
			for(int j = 0; j < mEffectObjects.length; j++){
				if( mEffectObjects[j] != null) {
					final EffectObject.DisplayInfoGroup startValues = mStartDisplayInfos[j];
					final EffectObject.DisplayInfoGroup endValues = mEndDisplayInfos[j];
					final EffectObject.DisplayInfoGroup displayInfos = mEffectObjects[j].getDisplayInfos();

					displayInfos.getBackgroundInfo().scaleX = calcValue( startValues.getBackgroundInfo().scaleX,
							endValues.getBackgroundInfo().scaleX,
							aAnimate.getCurrentValue());
					displayInfos.getBackgroundInfo().scaleY = calcValue( startValues.getBackgroundInfo().scaleY,
							endValues.getBackgroundInfo().scaleY,
							aAnimate.getCurrentValue());
				}
			}
		}
    }

    @Override
    public void AnimationEnded( Animate aAnimate )
    {
    	if(aAnimate == mAnimateCloudyFadeIn){
    		SLog.d( "", "AnimateCloudyFadeIn AnimationEnded ###");
    	}else if(aAnimate == mAnimateMoveDown){
    		SLog.d( "", "AnimateMoveDown AnimationEnded ###");
    		// Base end handling runs only here, after the move has finished; the ends of the fade
    		// and the scale are just logged.
    		super.AnimationEnded( aAnimate );
    		
    		// Notification needs a renderer, a scene manager and an animation manager, and the
    		// effect-sensor setting must read 0.
    		if(mWeatherRenderer != null && mWeatherRenderer.getScenManager() != null
    				&& mWeatherRenderer.getScenManager().getAnimationManager() != null && 
    				mWeatherRenderer.getScenManager().getSetting().getmEffectSensor() == 0 )
    			mWeatherRenderer.getScenManager().getAnimationManager().notifyAnimationEnded(8);
    	}else if(aAnimate == mAnimateScaleDown){
    		SLog.d( "", "AnimateScaleDown AnimationEnded ###");
    	
    	}
    }
    
    @Override
	protected void setStartValues() {
    	super.setStartValues();
    	
    	mEffectObject.getDisplayInfos().getBackgroundInfo().alpha = 0.0f;
    	
    	// cloudy 애니메이션이 clear의 일부분을 가려야 할 때
		for(int i = 0; i < mEffectObjects.length; i++){
			if( mEffectObjects[i] != null) {
				// The end snapshot must be taken before the start snapshot is shifted and before
				// the object's offset moves. Otherwise the end would hold the shifted values and
				// the slide would have no distance to cover.
				mEndDisplayInfos[i].copy(mEffectObjects[i].getDisplayInfos());						 // 시작 값 반대로 복사
				
				mStartDisplayInfos[i].copy(mEffectObjects[i].getDisplayInfos());
				// Example: offsetY 0.0 and scale 1.0 give a start snapshot of offsetY 1.0 and
				// scale 1.3.
				mStartDisplayInfos[i].getBackgroundInfo().offsetY = mStartDisplayInfos[i].getBackgroundInfo().offsetY + 1.0f; // 중간 부터 시작
				mStartDisplayInfos[i].getBackgroundInfo().scaleY = mStartDisplayInfos[i].getBackgroundInfo().scaleY + 0.3f; // 중간 부터 시작
				mStartDisplayInfos[i].getBackgroundInfo().scaleX = mStartDisplayInfos[i].getBackgroundInfo().scaleX + 0.3f; // 중간 부터 시작
				
				// Only offsetY is moved to its start value now; scale takes its start value on the
				// first scale update. Alpha 0 keeps the object hidden until the fade begins at 1.5
				// seconds.
				mEffectObjects[i].getDisplayInfos().getBackgroundInfo().offsetY = mStartDisplayInfos[i].getBackgroundInfo().offsetY; // 중간 부터 시작
				mEffectObjects[i].getDisplayInfos().getBackgroundInfo().alpha = 0.0f;

			}
		}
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
