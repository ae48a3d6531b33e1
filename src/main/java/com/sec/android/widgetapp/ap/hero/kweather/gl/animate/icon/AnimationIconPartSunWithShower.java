/*
 * Animates an icon built from a list of effect objects. One animator fades every object in, and
 * five staggered animators each slide the texture offsets of one object, indexes 1 to 5, on both
 * axes. setEffectArrayObjects must run first: it stores the list, builds the six animators and
 * sets isPlay. setupAnimations then plays the animators together. Each animator reports back to
 * this object, so AnimationUpdated writes values for whichever one fired, AnimationEnded notifies
 * the scene's animation manager when the last one ends, and AnimationStop clears isPlay to block
 * later writes.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.animate.icon;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect.AnimationEffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.util.LinkedList;

public class AnimationIconPartSunWithShower extends AnimationEffectObject {

	/**
	 * Index 0 only gets alpha, and indexes 1 to 5 also get offsets, so the list needs at least six
	 * entries.
	 */
	protected LinkedList<EffectObject> mIcon = null;
	/**
	 * Slot 0 drives alpha, and slots 1 to 5 drive the offsets of the list entry with the same
	 * index; the array stays null until setEffectArrayObjects runs.
	 */
	protected Animate[] mAnimate = null;
	
	public static final float kAlphaGap = 0.1f;
	public static final float kAlphaDuration = 0.1f;
	public static final float kMoveDuration = 0.5f;
	
	// boolean for Animation Force stop 
	private boolean isPlay = false;
	
	
	public AnimationIconPartSunWithShower(WeatherRenderer aWeatherRenderer) {
		super(aWeatherRenderer);
	}
	
	/**
	 * Each call replaces the earlier animators, so calling it again resets the whole schedule.
	 * Slot 0 gets 0.55/1.55 as its third and fourth arguments. Each later slot starts kAlphaGap
	 * after the previous one and spans kMoveDuration: 0.65/1.15, 0.75/1.25, 0.85/1.35, 0.95/1.45
	 * and 1.05/1.55, so slot 5 closes together with slot 0.
	 */
	public void setEffectArrayObjects(LinkedList<EffectObject> aEffectivArrayObject){
		mIcon = aEffectivArrayObject;
		isPlay = true;
		float startTime = 0.55f;
		mAnimate = new Animate[6];
		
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

		delay += kAlphaGap;
		mAnimate[4] = new Animate(0.0f, 1.0f, delay, delay + kMoveDuration, Animate.InterpolationType.ELinear);
		mAnimate[4].addAnimateListener(this);
		
		delay += kAlphaGap;
		mAnimate[5] = new Animate(0.0f, 1.0f, delay, delay + kMoveDuration, Animate.InterpolationType.ELinear);
		mAnimate[5].addAnimateListener(this);
	}

	@Override
	public Animate setupAnimations() {
		// Uses the array built by setEffectArrayObjects; if that method was never called, the
		// array passed here is null.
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
				// Both offsets come from calcValue, using the pairs (1.0, 0.0) and (-0.5, 0.0)
				// with the animator's current value. They are computed on every update, slot 0
				// included, but only the move branches use them.
				float moveY = calcValue(1.0f, 0.0f, aAnimate.getCurrentValue());
				float moveX = calcValue(-0.5f, 0.0f, aAnimate.getCurrentValue());
				if (aAnimate == mAnimate[1]) {
					mIcon.get(1).getDisplayInfos().getBackgroundInfo().texOffsetY = moveY;
					mIcon.get(1).getDisplayInfos().getBackgroundInfo().texOffsetX = moveX;
				} else if (aAnimate == mAnimate[2]) {
					mIcon.get(2).getDisplayInfos().getBackgroundInfo().texOffsetY = moveY;
					mIcon.get(2).getDisplayInfos().getBackgroundInfo().texOffsetX = moveX;
				} else if (aAnimate == mAnimate[3]) {
					mIcon.get(3).getDisplayInfos().getBackgroundInfo().texOffsetY = moveY;
					mIcon.get(3).getDisplayInfos().getBackgroundInfo().texOffsetX = moveX;
				} else if (aAnimate == mAnimate[4]) {
					mIcon.get(4).getDisplayInfos().getBackgroundInfo().texOffsetY = moveY;
					mIcon.get(4).getDisplayInfos().getBackgroundInfo().texOffsetX = moveX;
				} else if (aAnimate == mAnimate[5]) {
					mIcon.get(5).getDisplayInfos().getBackgroundInfo().texOffsetY = moveY;
					mIcon.get(5).getDisplayInfos().getBackgroundInfo().texOffsetX = moveX;
				} else if (aAnimate == mAnimate[0]) {
					// Every entry, index 0 included, gets the same alpha, so this branch works for
					// a list of any length.
					for(int i=0; i<mIcon.size(); i++){
						mIcon.get(i).getDisplayInfos().getBackgroundInfo().alpha = aAnimate.getCurrentValue();
					}
				}
			}
		} catch (IndexOutOfBoundsException e) {
			// A list shorter than six entries, a null list or a null display info ends up here;
			// that update's write is skipped and only logged.
			SLog.e("", "AnimationIconPartSunWithShower : IndexOutOfBoundsException");
			e.printStackTrace();
		} catch (NullPointerException e) {
			SLog.e("", "AnimationIconPartSunWithShower : NullPointerException");
			e.printStackTrace();
		}
	}
	
	@Override
	public void AnimationEnded(Animate aAnimate) {
		// Only slot 5 ends the icon. Each link from the renderer down to the animation manager is
		// null-checked before notifying with code 516.
		if(aAnimate ==  mAnimate[5]) {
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
		// Cleared before the superclass stops, so any update that still arrives is ignored.
		isPlay = false;
		super.AnimationStop();
	}
}
