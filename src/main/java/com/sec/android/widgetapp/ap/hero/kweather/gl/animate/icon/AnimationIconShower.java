/*
 * Animates an icon built from a list of effect objects. A fade animator sets alpha on every
 * object, and five staggered move animators shift the texture offsets of objects 1 to 5 on both
 * axes. setEffectArrayObjects must run before setupAnimations: it stores the list, creates the six
 * animators, registers this object as their listener and sets isPlay. Updates are then routed by
 * animator identity in AnimationUpdated, the last move animator's end is reported to the scene's
 * animation manager, and AnimationStop blocks further writes.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.animate.icon;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect.AnimationEffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.util.LinkedList;

public class AnimationIconShower extends AnimationEffectObject {

	/**
	 * Every entry fades, and entries 1 to 5 also move, so fewer than six entries make the move
	 * branches fail.
	 */
	protected LinkedList<EffectObject> mIcon = null;
	/**
	 * The array is null until setEffectArrayObjects fills all six slots; slot 0 fades and slots 1
	 * to 5 move.
	 */
	protected Animate[] mAnimate = null;
	
	public static final float kAlphaGap = 0.1f;
	public static final float kAlphaDuration = 0.1f;
	public static final float kMoveDuration = 0.5f;
	
	private boolean isPlay = false;

	public AnimationIconShower(WeatherRenderer aWeatherRenderer) {
		super(aWeatherRenderer);
	}
	
	/**
	 * Slot 0 gets 0.55/1.55. The move slots start at 0.65 and step by kAlphaGap, each spanning
	 * kMoveDuration: 0.65/1.15 up to 1.05/1.55, so the last move slot ends together with the fade.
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
		// Depends on the array from setEffectArrayObjects; it is null if that method has not been
		// called.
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
	public void AnimationUpdated(Animate animate) {
		try {
			if(isPlay){
				// Computed for each animator, including slot 0, from calcValue with the pairs
				// (1.0, 0.0) and (-0.5, 0.0); only the move branches read them.
				float moveY = calcValue ( 1.0f , 0.0f , animate.getCurrentValue());
				float moveX = calcValue ( -0.5f , 0.0f , animate.getCurrentValue());
				if (animate == mAnimate[1]) {
					mIcon.get(1).getDisplayInfos().getBackgroundInfo().texOffsetY = moveY;
					mIcon.get(1).getDisplayInfos().getBackgroundInfo().texOffsetX = moveX;
				} else if (animate == mAnimate[2]) {
					mIcon.get(2).getDisplayInfos().getBackgroundInfo().texOffsetY = moveY;
					mIcon.get(2).getDisplayInfos().getBackgroundInfo().texOffsetX = moveX;
				} else if (animate == mAnimate[3]) {
					mIcon.get(3).getDisplayInfos().getBackgroundInfo().texOffsetY = moveY;
					mIcon.get(3).getDisplayInfos().getBackgroundInfo().texOffsetX = moveX;
				} else if (animate == mAnimate[4]) {
					mIcon.get(4).getDisplayInfos().getBackgroundInfo().texOffsetY = moveY;
					mIcon.get(4).getDisplayInfos().getBackgroundInfo().texOffsetX = moveX;
				} else if (animate == mAnimate[5]) {
					mIcon.get(5).getDisplayInfos().getBackgroundInfo().texOffsetY = moveY;
					mIcon.get(5).getDisplayInfos().getBackgroundInfo().texOffsetX = moveX;
				} else if (animate == mAnimate[0]) {
					// Applies the fade value to all entries, index 0 included.
					for(int i=0; i<mIcon.size(); i++){
						mIcon.get(i).getDisplayInfos().getBackgroundInfo().alpha = animate.getCurrentValue();
					}
				}
			}
		} catch (IndexOutOfBoundsException e) {
			// A null or short list, or a null display info, is caught here; the write for that
			// update is lost and logged.
			SLog.e("", "AnimationIconShower : IndexOutOfBoundsException");
			e.printStackTrace();
		} catch (NullPointerException e) {
			SLog.e("", "AnimationIconShower : NullPointerException");
			e.printStackTrace();
		}
	}
	
	@Override
	public void AnimationEnded(Animate animate) {
		// Only slot 5 finishes the icon. The superclass is told first, and then the animation
		// manager gets code 516 if every link in the chain is non-null.
		if(animate ==  mAnimate[5]) {
			super.AnimationEnded(animate);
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
		// Cleared before stopping the superclass, so updates arriving afterwards are ignored.
		isPlay = false;
		super.AnimationStop();
	}
}
