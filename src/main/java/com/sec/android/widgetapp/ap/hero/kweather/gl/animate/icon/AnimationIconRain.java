/*
 * Animates an icon built from a list of effect objects. One animator fades every object in, and
 * three staggered animators slide objects 1 to 3 along the vertical texture offset only.
 * setEffectArrayObjects stores the list, builds the four animators and sets isPlay, and it must
 * run before setupAnimations, which plays them together. AnimationUpdated writes values for
 * whichever animator fired, AnimationEnded notifies the animation manager when the last move
 * animator ends, and AnimationStop clears isPlay.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.animate.icon;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect.AnimationEffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.util.LinkedList;

public class AnimationIconRain extends AnimationEffectObject {

	/**
	 * The list needs at least four entries; index 0 only fades.
	 */
	protected LinkedList<EffectObject> mIcon = null;
	protected Animate[] mAnimate = null;
	
	public static final float kAlphaGap = 0.12f;
	public static final float kAlphaDuration = 0.1f;
	public static final float kMoveDuration = 0.5f;
	
	private boolean isPlay = false;

	public AnimationIconRain(WeatherRenderer aWeatherRenderer) {
		super(aWeatherRenderer);
	}
	
	/**
	 * kAlphaGap is 0.12 here, so the move slots get 0.67/1.17, 0.79/1.29 and 0.91/1.41, while the
	 * fade slot keeps 0.55/1.55. Slot 3's pair therefore ends before slot 0's does.
	 */
	public void setEffectArrayObjects(LinkedList<EffectObject> aEffectivArrayObject){
		mIcon = aEffectivArrayObject;
		isPlay = true;
		float startTime = 0.55f;
		mAnimate = new Animate[4];
		
		//alpha
		mAnimate[0] = new Animate(0.0f, 1.0f, 0.55f, 1.55f, Animate.InterpolationType.ELinear);
		mAnimate[0].addAnimateListener(this);
		
		float delay = startTime + kAlphaGap;
		mAnimate[1] = new Animate(0.0f, 1.0f, delay, delay + kMoveDuration, Animate.InterpolationType.ELinear);
		mAnimate[1].addAnimateListener(this);

		delay += kAlphaGap;
		mAnimate[2] = new Animate(0.0f, 1.0f, delay, delay + kMoveDuration, Animate.InterpolationType.ELinear);
		mAnimate[2].addAnimateListener(this);
		
		delay += kAlphaGap;
		mAnimate[3] = new Animate(0.0f, 1.0f, delay, delay + kMoveDuration, Animate.InterpolationType.ELinear);
		mAnimate[3].addAnimateListener(this);
	}
	
	@Override
	public Animate setupAnimations() {
		AnimateSet animateSet = new AnimateSet();
		animateSet.playTogether(mAnimate);
		return animateSet;
	}

	@Override
	protected void setStartValues() {
	}

	@Override
	protected void setEndValues() {
	}

	@Override
	public void AnimationUpdated(Animate aAnimate) {
		try {
			if(isPlay){
				// Only the vertical offset moves in this icon; calcValue receives the pair (1.0,
				// 0.0) and the current value.
				float moveY = calcValue ( 1.0f , 0.0f , aAnimate.getCurrentValue());
				if(aAnimate == mAnimate[1]){
					mIcon.get(1).getDisplayInfos().getBackgroundInfo().texOffsetY = moveY;
				}else if(aAnimate == mAnimate[2]){
					mIcon.get(2).getDisplayInfos().getBackgroundInfo().texOffsetY = moveY;
				}else if(aAnimate == mAnimate[3]){
					mIcon.get(3).getDisplayInfos().getBackgroundInfo().texOffsetY = moveY;
				}else if(aAnimate == mAnimate[0]){
					// Each entry is faded with the animator's raw current value.
					for(int i=0; i<mIcon.size(); i++){
						mIcon.get(i).getDisplayInfos().getBackgroundInfo().alpha = aAnimate.getCurrentValue();
					}
				}
				
			}
		} catch (IndexOutOfBoundsException e) {
			// A list shorter than four entries, a null list or a null display info ends here; that
			// update is skipped.
			SLog.e("", "AnimationIconRain : IndexOutOfBoundsException");
			e.printStackTrace();
		} catch (NullPointerException e) {
			SLog.e("", "AnimationIconRain : NullPointerException");
			e.printStackTrace();
		}
	}
	
	@Override
	public void AnimationEnded(Animate aAnimate) {
		// The end is triggered by slot 3, the last move animator, not by the fade slot. The notify
		// with code 516 runs only when the renderer, scene manager and animation manager are all
		// non-null.
		if(aAnimate ==  mAnimate[3]) {
			super.AnimationEnded(aAnimate);
			if(mWeatherRenderer != null) {
				if(mWeatherRenderer.getScenManager() != null) {
					if(mWeatherRenderer.getScenManager().getAnimationManager() != null) {
						mWeatherRenderer.getScenManager().getAnimationManager().notifyAnimationEnded(516);
					}
				}
			}
		}
	}
	@Override
	public void AnimationStop() {
		// Cleared first so that later updates stop writing to the objects.
		isPlay = false;
		super.AnimationStop();
	}
}
