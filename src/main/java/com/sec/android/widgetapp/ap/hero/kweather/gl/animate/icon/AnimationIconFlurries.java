/*
 * Fades in a list of icon layers and drops layers 1 to 7 into place one after another by animating
 * their texture Y offset. setEffectArrayObjects builds a fixed array of eight Animates and must be
 * called before startAnimations, which plays them together through setupAnimations. Each update
 * writes into the matching layer's background display info. The end of the eighth Animate marks
 * the effect ended and reports completion to the scene's animation manager. AnimationStop clears
 * the play flag so further updates are ignored.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.animate.icon;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect.AnimationEffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.util.LinkedList;

public class AnimationIconFlurries extends AnimationEffectObject {
	public static final float kMoveDuration = 0.5f;
	public static final float kAlphaDuration = 0.1f;
	public static final float kAlphaGap = 0.1f;

	protected Animate mAnimate[] = null;
	private boolean isPlay = false;

    protected LinkedList<EffectObject> mIcon = null;

	public AnimationIconFlurries(WeatherRenderer weather) {
		super(weather);
	}
	
	public void setEffectArrayObjects(LinkedList<EffectObject> rain_day) {
		mIcon = rain_day;
		float delay ;
		isPlay = true;
		// Fixed at eight whatever the list size; every slide needs a layer at its index, so the
		// list needs at least eight entries.
		mAnimate = new Animate[8];
		delay = 0.55f;
		// Slot 0 is the fade, from 0.55 to 1.55.
		mAnimate[0] = new Animate(0.0f, 1.0f, delay, delay + 1, Animate.InterpolationType.ELinear);
		mAnimate[0].addAnimateListener(this);

		// Each slide starts 0.1 after the previous and lasts 0.5: animate 1 runs 0.65 to 1.15, and
		// animate 7 runs 1.25 to 1.75.
		delay += kAlphaDuration;
		mAnimate[1] = new Animate(0.0f, 1.0f, delay, delay + kMoveDuration, Animate.InterpolationType.ELinear);
		mAnimate[1].addAnimateListener(this);

		delay += kAlphaDuration;
		mAnimate[2] = new Animate(0.0f, 1.0f, delay, delay + kMoveDuration, Animate.InterpolationType.ELinear);
		mAnimate[2].addAnimateListener(this);

		delay += kAlphaDuration;
		mAnimate[3] = new Animate(0.0f, 1.0f, delay, delay + kMoveDuration, Animate.InterpolationType.ELinear);
		mAnimate[3].addAnimateListener(this);

		delay += kAlphaDuration;
		mAnimate[4] = new Animate(0.0f, 1.0f, delay, delay + kMoveDuration, Animate.InterpolationType.ELinear);
		mAnimate[4].addAnimateListener(this);
		
		delay += kAlphaDuration;
		mAnimate[5] = new Animate(0.0f, 1.0f, delay, delay + kMoveDuration, Animate.InterpolationType.ELinear);
		mAnimate[5].addAnimateListener(this);
		
		delay += kAlphaDuration;
		mAnimate[6] = new Animate(0.0f, 1.0f, delay, delay + kMoveDuration, Animate.InterpolationType.ELinear);
		mAnimate[6].addAnimateListener(this);
		
		delay += kAlphaDuration;
		mAnimate[7] = new Animate(0.0f, 1.0f, delay, delay + kMoveDuration, Animate.InterpolationType.ELinear);
		mAnimate[7].addAnimateListener(this);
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
		float value;
		if (isPlay) {
			// Inverts progress so offsets fall from 1 to 0; a current value of 0.25 gives 0.75.
			value = calcValue(1.0f, 0.0f, aAnimate.getCurrentValue());
	
			// Animate k moves layer k; a missing layer throws IndexOutOfBoundsException, which the
			// handler below logs.
			if (aAnimate == mAnimate[1]) {
				mIcon.get(1).getDisplayInfos().getBackgroundInfo().texOffsetY = value;
			} else if (aAnimate == mAnimate[2]) {
				mIcon.get(2).getDisplayInfos().getBackgroundInfo().texOffsetY = value;
			} else if (aAnimate == mAnimate[3]) {
				mIcon.get(3).getDisplayInfos().getBackgroundInfo().texOffsetY = value;
			} else if (aAnimate == mAnimate[4]) {
				mIcon.get(4).getDisplayInfos().getBackgroundInfo().texOffsetY = value;
			} else if (aAnimate == mAnimate[5]) {
				mIcon.get(5).getDisplayInfos().getBackgroundInfo().texOffsetY = value;
			} else if (aAnimate == mAnimate[6]) {
				mIcon.get(6).getDisplayInfos().getBackgroundInfo().texOffsetY = value;
			} else if (aAnimate == mAnimate[7]) {
				mIcon.get(7).getDisplayInfos().getBackgroundInfo().texOffsetY = value;
			} else if (aAnimate == mAnimate[0]) {
				for (int index = 0; index < mIcon.size(); index++) {
					mIcon.get(index).getDisplayInfos().getBackgroundInfo().alpha = aAnimate.getCurrentValue();
				}
			}
	
		}
	} catch (IndexOutOfBoundsException e) {
		SLog.e("","AnimationIconFlurries : IndexOutOfBoundsException");
		e.printStackTrace();
	} catch (NullPointerException e) {
		SLog.e("","AnimationIconFlurries : NullPointerException");
		e.printStackTrace();
	}
	}

	@Override
	public void AnimationEnded(Animate aAnimate) {
		// Animate 7 finishes last, at 1.75, after the fade has ended at 1.55.
		if (aAnimate == mAnimate[7]) {
			super.AnimationEnded(aAnimate);
			if (mWeatherRenderer != null && mWeatherRenderer.getScenManager() != null && mWeatherRenderer.getScenManager().getAnimationManager() != null) {
				mWeatherRenderer.getScenManager().getAnimationManager().notifyAnimationEnded(516);
			}
		}
	}
	
	/**
	 * Empty so the base class does not read mCityWeather.
	 */
	@Override
	protected void setStartValues() {}

	@Override
	protected void setEndValues() {}

	@Override
	public void AnimationStop() {
		// Only setEffectArrayObjects sets isPlay again, so a restart without it produces no
		// updates.
		isPlay = false;
		super.AnimationStop();
	}
}
