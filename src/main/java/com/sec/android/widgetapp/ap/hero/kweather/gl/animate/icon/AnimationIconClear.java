/*
 * Fades in a list of icon layers and slides every layer after the first into place along its
 * texture X offset, one after another. setEffectArrayObjects builds one Animate per layer and must
 * be called before startAnimations, which plays them all together through setupAnimations. Update
 * callbacks write into each layer's background display info, and the end of the last Animate
 * reports completion to the scene's animation manager.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.animate.icon;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect.AnimationEffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.util.LinkedList;

public class AnimationIconClear extends AnimationEffectObject {
	public static final float kMoveDuration = 0.7f;
	public static final float kAlphaDuration = 0.1f;
	public static final float kAlphaGap = 0.2f;

	/**
	 * Slot 0 drives alpha for every layer; slots 1 and up drive the horizontal slides.
	 */
	protected Animate mAnimate[] = null;
	private boolean isPlay = false;

    protected LinkedList<EffectObject> mIcon = null;

	public AnimationIconClear(WeatherRenderer weather) {
		super(weather);
	}
	
	public void setEffectArrayObjects(LinkedList<EffectObject> clear_day) {
		mIcon = clear_day;
    	float delay ;
    	float startvalue;
    	isPlay = true;
		// An empty list gives a zero-length array, so the store into mAnimate[0] throws.
		mAnimate = new Animate[mIcon.size()];
		delay = 0.55f;
		// The fade runs from 0.55 to 1.55.
		mAnimate[0] = new Animate(0.0f, 1.0f, delay, delay + 1, Animate.InterpolationType.ELinear);
		mAnimate[0].addAnimateListener(this);
		startvalue = -1.0f;
		for (int index = 1; index < mIcon.size(); index++) {
			delay += kAlphaGap;
			// The sign flips before each use, so slides start alternately from +1 and -1; with the
			// 0.2 gap the first runs 0.75 to 1.45 and the second 0.95 to 1.65.
			startvalue *= -1.0f;
			mAnimate[index] = new Animate(startvalue, 0.0f, delay, delay + kMoveDuration, Animate.InterpolationType.ELinear);
			mAnimate[index].addAnimateListener(this);
		}
	}

	@Override
	public Animate setupAnimations() {
		AnimateSet set = new AnimateSet();
		set.playTogether(mAnimate);
		return set;
	}

	@Override
	public void AnimationUpdated(Animate aAnimate) {
	try{
    	int index;
		if (isPlay) {
			for (int i = 1; i < mAnimate.length; i++) {
				if (aAnimate == mAnimate[i]) {
					// Animate i drives layer i % (size - 1) + 1; with four layers, animates 1, 2
					// and 3 move layers 2, 3 and 1.
					index = i % (mIcon.size() - 1) + 1;
					mIcon.get(index).getDisplayInfos().getBackgroundInfo().texOffsetX = aAnimate.getCurrentValue();
				}
			}

			if (aAnimate == mAnimate[0]) {
				for (index = 0; index < mIcon.size(); index++) {
					mIcon.get(index).getDisplayInfos().getBackgroundInfo().alpha = aAnimate.getCurrentValue();
				}
			}
		}
	} catch (IndexOutOfBoundsException e) {
		SLog.e("","AnimationIconClear : IndexOutOfBoundsException");
		e.printStackTrace();
	}  catch (NullPointerException e) {
		SLog.e("","AnimationIconClear : NullPointerException");
		e.printStackTrace();
	}  catch (ArithmeticException e) {
		SLog.e("","AnimationIconClear : ArithmeticException");
		e.printStackTrace();
	}
	}

	@Override
	public void AnimationEnded(Animate aAnimate) {
		// Only the last Animate ends the effect; with a single layer that is the fade itself.
		if (aAnimate == mAnimate[mAnimate.length - 1]) {
			super.AnimationEnded(aAnimate);
			if (mWeatherRenderer != null && mWeatherRenderer.getScenManager() != null && mWeatherRenderer.getScenManager().getAnimationManager() != null) {
				mWeatherRenderer.getScenManager().getAnimationManager().notifyAnimationEnded(516);
			}
		}
	}

	/**
	 * Left empty so the base snapshot of mCityWeather is skipped.
	 */
	@Override
	protected void setStartValues() {
	}

	@Override
	protected void setEndValues() {}

	@Override
	public void AnimationStop() {
		// Cleared first so later update callbacks stop writing; only setEffectArrayObjects sets it
		// again.
		isPlay = false;
		super.AnimationStop();
	}
}
