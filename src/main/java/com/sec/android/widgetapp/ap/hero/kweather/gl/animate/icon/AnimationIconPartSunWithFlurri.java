/*
 * Fades in a list of icon layers while layers 1 to 7 slide into place in turn along their texture
 * Y offset. setEffectArrayObjects fills a fixed array of eight Animates and must run before
 * startAnimations, which plays them together through setupAnimations. Update callbacks find which
 * Animate fired and write into the matching layer's background display info. When the eighth
 * Animate ends, the effect is marked ended and the scene's animation manager is notified.
 * AnimationStop clears isPlay first so later updates are dropped.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.animate.icon;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect.AnimationEffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.util.LinkedList;

public class AnimationIconPartSunWithFlurri extends AnimationEffectObject {
	public static final float kMoveDuration = 0.5f;
	public static final float kAlphaDuration = 0.1f;
	public static final float kAlphaGap = 0.1f;

	protected Animate mAnimate[] = null;
	private boolean isPlay = false;

	protected LinkedList<EffectObject> mIcon = null;

	public AnimationIconPartSunWithFlurri(WeatherRenderer weather) {
		super(weather);
	}
	
	public void setEffectArrayObjects(LinkedList<EffectObject> rain_day) {
		float delay ;
		mIcon = rain_day;
		isPlay = true;
		// Always eight slots; layers 1 to 7 must exist in the list for every slide to land.
		mAnimate = new Animate[8];
		delay = 0.55f;
		// Fade Animate for all layers, from 0.55 to 1.55.
		mAnimate[0] = new Animate(0.0f, 1.0f, delay, delay + 1, Animate.InterpolationType.ELinear);
		mAnimate[0].addAnimateListener(this);

		// Slides are staggered by 0.1 and each lasts 0.5, so animate 1 spans 0.65 to 1.15 and
		// animate 7 spans 1.25 to 1.75.
		delay += kAlphaGap;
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
		
		delay += kAlphaGap;
		mAnimate[6] = new Animate(0.0f, 1.0f, delay, delay + kMoveDuration, Animate.InterpolationType.ELinear);
		mAnimate[6].addAnimateListener(this);
		
		delay += kAlphaGap;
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
			// Turns progress into a falling offset: progress 0 gives 1, progress 0.25 gives 0.75
			// and progress 1 gives 0.
			value = calcValue(1.0f, 0.0f, aAnimate.getCurrentValue());

			// Each slide moves the layer with its own index; a list shorter than eight throws
			// IndexOutOfBoundsException, which is caught and logged.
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
		SLog.e("","AnimationIconPartSunWithFlurri : IndexOutOfBoundsException");
		e.printStackTrace();
	} catch (NullPointerException e) {
		SLog.e("","AnimationIconPartSunWithFlurri : NullPointerException");
		e.printStackTrace();
	}
	}

	@Override
	public void AnimationEnded(Animate aAnimate) {
		// Animate 7 ends at 1.75, later than the fade at 1.55, so its end marks completion.
		if (aAnimate == mAnimate[7]) {
			super.AnimationEnded(aAnimate);
			if (mWeatherRenderer != null && mWeatherRenderer.getScenManager() != null && mWeatherRenderer.getScenManager().getAnimationManager() != null) {
				mWeatherRenderer.getScenManager().getAnimationManager().notifyAnimationEnded(516);
			}
		}
	}
	
	/**
	 * Overridden empty so mCityWeather need not be set.
	 */
	@Override
	protected void setStartValues() {}

	@Override
	protected void setEndValues() {}

	@Override
	public void AnimationStop() {
		// isPlay returns to true only through setEffectArrayObjects, so restarting without it
		// leaves the layers unchanged.
		isPlay = false;
		super.AnimationStop();
	}
}
