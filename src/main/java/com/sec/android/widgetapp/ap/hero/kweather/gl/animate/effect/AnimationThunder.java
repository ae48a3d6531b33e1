/*
 * Flashes lightning by stepping through texture frames. Three linear animations each run from 1 to
 * 5 over 0.6 seconds, starting at 3, 4 and 6 seconds. The first swaps frames on the center object,
 * the second on the left object, and the third drives both together. preLoadTexture must supply
 * the frames and reset the indices before a run. Only the end of the combined flash runs the base
 * end handling and notifies the manager with 16.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect;

import android.content.Context;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.EffectObject;

public class AnimationThunder extends AnimationEffectObject
{

    protected Context mContext;
    final float kTextureDelay_center = 3.0f;
    final float kTextureDuration = 0.6f;
    final float kTextureDelay_left = 4.0f;
    final float kTextureDelay_all = 6.0f;
    final float TO = 5.0f;
    
    /**
     * Each layer has six frames; every slot holds -1 until preLoadTexture fills it.
     */
    protected int[] mThunderTexures_center = new int[6];
    protected int[] mThunderTexures_left = new int[6];
    
    protected int idx_l = 0;
    protected int idx_r = 0;
    protected int idx_c = 0;
    protected int idx_a = 0;
    
    protected Animate mAnimateTexture_center = new Animate( 1.0f, TO, kTextureDelay_center, kTextureDelay_center+kTextureDuration, 
            		                     Animate.InterpolationType.ELinear);
    protected Animate mAnimateTexture_left = new Animate( 1.0f, TO, kTextureDelay_left, kTextureDelay_left+kTextureDuration, 
            													Animate.InterpolationType.ELinear);
    protected Animate mAnimateTexture_all = new Animate( 1.0f, TO, kTextureDelay_all, kTextureDelay_all+kTextureDuration, 
														Animate.InterpolationType.ELinear);
    
    private EffectObject[] mEffectObjects = new EffectObject[3];

    public AnimationThunder( WeatherRenderer weatherRenderer ) {
        super(weatherRenderer);
        
        mAnimateTexture_center.addAnimateListener( this );
        mAnimateTexture_left.addAnimateListener( this );
        mAnimateTexture_all.addAnimateListener( this );
        
        for (int i=0;i<mThunderTexures_center.length;i++){
        	mThunderTexures_center[i] = -1;
        }
        
        for (int i=0;i<mThunderTexures_left.length;i++){
        	mThunderTexures_left[i] = -1;
        }
    }
    
    /**
     * Slot 0 takes mEffectObject as of this call and slot 1 takes the second layer. Both slots are
     * dereferenced without checks, so this must run before any update.
     */
    public void setOtherEffectObjects(EffectObject effectObjectCT){
    	mEffectObjects[0] = mEffectObject;
    	mEffectObjects[1] = effectObjectCT;
    }
    
    /**
     * texID needs at least 12 entries: 0 to 5 become the center frames and 6 to 11 the left
     * frames.
     */
    public void preLoadTexture(Context context, int[] texID){
    	idx_l = idx_r = idx_c = idx_a = 0;
    	
    	mContext = context;
    	for (int i=0;i<mThunderTexures_center.length;i++){
        	mThunderTexures_center[i] = texID[i];
        }
    	
    	for (int i=0;i<mThunderTexures_left.length;i++){
        	mThunderTexures_left[i] = texID[i+6];
        }
    }
    
    @Override
    public Animate setupAnimations()
    {
        final AnimateSet animSet = new AnimateSet();

        final Animate[] animations =
		    {
        		mAnimateTexture_center,
        		mAnimateTexture_left,
    			mAnimateTexture_all
		    };
        animSet.playTogether(animations);
        return animSet;
    }

    
    @Override
    public void AnimationUpdated( Animate aAnimate )
    {
		if( aAnimate == mAnimateTexture_center )
		{
			mEffectObjects[0].getDisplayInfos().getBackgroundInfo().alpha = 1.0f;
	    	// At most one frame changes per update. For example, with idx_c at 1 and a value of
	    	// 2.3, frame 1 is shown and idx_c becomes 2. Because the value tops out at 5, a run
	    	// starting from 0 shows frames 0 to 4.
	    	if(idx_c < aAnimate.getCurrentValue()){
	        	// Keeps idx_c inside the six-frame array.
	        	if( idx_c > (mThunderTexures_center.length -1))
	        		idx_c = 0;
	        	
	        	mEffectObjects[0].setBackgroundTexture( mThunderTexures_center[idx_c]);
	        	idx_c++;
	    	}
	    	
	        // Hides the primary object only when the value lands exactly on 5.0, the end value TO.
	        if(aAnimate.getCurrentValue() == 5.0f)
	        	mEffectObject.getDisplayInfos().getBackgroundInfo().alpha = 0.f;
		}
		else if( aAnimate == mAnimateTexture_left )
		{
			mEffectObjects[1].getDisplayInfos().getBackgroundInfo().alpha = 1.0f;
	    	// Steps the left frames the same way as the center frames, using idx_l.
	    	if(idx_l < aAnimate.getCurrentValue()){
	        	if( idx_l > (mThunderTexures_left.length -1))
	        		idx_l = 0;
	        	
	        	mEffectObjects[1].setBackgroundTexture( mThunderTexures_left[idx_l]);
	        	idx_l++;
	    	}
	    	
	        if(aAnimate.getCurrentValue() == 5.0f)
	        	mEffectObjects[1].getDisplayInfos().getBackgroundInfo().alpha = 0.f;
		}
		else if( aAnimate == mAnimateTexture_all )
		{
			// center와 left를 동시에
			mEffectObjects[0].getDisplayInfos().getBackgroundInfo().alpha = 1.0f;
	    	// Both layers use the same index idx_a, each into its own frame array.
	    	if(idx_a < aAnimate.getCurrentValue()){
	        	mEffectObjects[0].setBackgroundTexture( mThunderTexures_center[idx_a]);
	    	}
	    	
	    	mEffectObjects[1].getDisplayInfos().getBackgroundInfo().alpha = 1.0f;
	    	if(idx_a < aAnimate.getCurrentValue()){
	        	mEffectObjects[1].setBackgroundTexture( mThunderTexures_left[idx_a]);
	    	}
		}
    }

    @Override
    public void AnimationEnded( Animate aAnimate )
    {
    	// Ends of the center and left flashes are ignored; the combined flash, last to finish at
    	// 6.6 seconds, closes the effect.
    	if( aAnimate == mAnimateTexture_all )
    	{
    		super.AnimationEnded( aAnimate );
    		
        	if(mWeatherRenderer != null && mWeatherRenderer.getScenManager() != null
            		&& mWeatherRenderer.getScenManager().getAnimationManager() != null )
        		mWeatherRenderer.getScenManager().getAnimationManager().notifyAnimationEnded(16);			
    	}
    }
    
    @Override
	protected void setStartValues() {
    	super.setStartValues();
    	
    	// The primary object starts hidden, and the center flash makes it visible at 3 seconds.
    	mEffectObject.resetAlphas();
    	mEffectObject.getDisplayInfos().getBackgroundInfo().alpha = 0.0f;	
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
