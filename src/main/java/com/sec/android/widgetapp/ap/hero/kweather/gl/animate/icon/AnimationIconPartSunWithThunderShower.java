/*
 * Animates an icon built from a list of effect objects. One animator fades all objects in, four
 * staggered animators slide the texture offsets of objects 1 to 4, and a longer sixth animator
 * makes object 5 blink by setting its alpha to 0 or 1. setEffectArrayObjects must be called first
 * to store the list, build the animators and set isPlay; setupAnimations then plays them together.
 * AnimationUpdated dispatches on which animator fired, AnimationEnded notifies the scene's
 * animation manager when the blinking animator ends, and AnimationStop clears isPlay.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.animate.icon;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect.AnimationEffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.util.LinkedList;

public class AnimationIconPartSunWithThunderShower extends AnimationEffectObject {

	/**
	 * The list needs at least six entries: index 5 blinks, indexes 1 to 4 move, and every entry
	 * fades.
	 */
	protected LinkedList<EffectObject> mIcon = null;
	protected Animate[] mAnimate = null;
	
	public static final float kAlphaGap = 0.1f;
	public static final float kAlphaDuration = 0.1f;
	public static final float kMoveDuration = 0.5f;
	
	private boolean isPlay = false;
	
	
	public AnimationIconPartSunWithThunderShower(WeatherRenderer aWeatherRenderer) {
		super(aWeatherRenderer);
	}
	
	/**
	 * Slot 0 gets 0.55/1.55, and slots 1 to 4 get 0.65/1.15, 0.75/1.25, 0.85/1.35 and 0.95/1.45.
	 * Slot 5 starts at 1.05 but spans 1.5 instead of kMoveDuration, so it ends at 2.55, after
	 * every other slot.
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
		
		// runs 0..5 so that value ranges switch the lightning on and off
		delay += kAlphaGap;
		// The value climbs 5 units over a 1.5 span, so each unit of value covers 0.3 of that
		// window.
		mAnimate[5] = new Animate(0.0f, 5.0f, delay, 1.5f + delay, Animate.InterpolationType.ELinear);
		mAnimate[5].addAnimateListener(this);
	}
	@Override
	public Animate setupAnimations() {
		// setEffectArrayObjects must run first; otherwise a null array is handed to the set.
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
				// These offsets are computed on every update, but only slots 1 to 4 use them.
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
					// Each range is open below and closed above. A value in (0,2] hides object 5,
					// (2,3] shows it and (3,4] hides it; anything else, such as exactly 0 or a
					// value above 4 up to 5, shows it. For example, 2.5 gives alpha 1 and 3.7
					// gives alpha 0.
					if(aAnimate.getCurrentValue() > 0 && aAnimate.getCurrentValue() <= 2){
						mIcon.get(5).getDisplayInfos().getBackgroundInfo().alpha = 0.0f;
					}else if(aAnimate.getCurrentValue() > 2 && aAnimate.getCurrentValue() <= 3){
						mIcon.get(5).getDisplayInfos().getBackgroundInfo().alpha = 1.0f;
					}else if(aAnimate.getCurrentValue() > 3 && aAnimate.getCurrentValue() <= 4){
						mIcon.get(5).getDisplayInfos().getBackgroundInfo().alpha = 0.0f;
					}else{
						mIcon.get(5).getDisplayInfos().getBackgroundInfo().alpha = 1.0f;
					}
				} else if (aAnimate == mAnimate[0]) {
					// The fade loop writes alpha to every entry, index 5 included.
					for(int i=0; i<mIcon.size(); i++){
						mIcon.get(i).getDisplayInfos().getBackgroundInfo().alpha = aAnimate.getCurrentValue();
					}
				}
			}
		} catch (IndexOutOfBoundsException e) {
			// A short or null list, or a null display info, lands here; that update is dropped and
			// only logged.
			SLog.e("", "AnimationIconPartSunWithThunderShower : IndexOutOfBoundsException");
			e.printStackTrace();
		} catch (NullPointerException e){
			SLog.e("", "AnimationIconPartSunWithThunderShower : NullPointerException");
			e.printStackTrace();
		}
	}
	@Override
	public void AnimationEnded(Animate aAnimate) {
		// Slot 5, which finishes last, is the only slot that passes the end on to the superclass.
		// It then notifies with code 516, checking each link for null first.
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
		// Cleared before the superclass stops, so a late update writes nothing.
		isPlay = false;
		super.AnimationStop();
	}
}
