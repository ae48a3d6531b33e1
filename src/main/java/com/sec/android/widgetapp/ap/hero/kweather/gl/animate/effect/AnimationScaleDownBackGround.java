/*
 * Animates the background texture over the time range 2.0 to 6.0. Texture scale grows linearly
 * from 0.9 to 1.0 on both axes, while texture offset falls from 0.05 to 0 on both axes. Each
 * animate writes its value straight into mCityWeather's background info. When the texture offset Y
 * animate ends, the effect is marked ended and the animation manager is notified with code 256.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;

public class AnimationScaleDownBackGround extends AnimationWeather {

	/**
	 * All four animates share this 2.0 delay and 4.0 duration, so they run in step and end
	 * together at 6.0.
	 */
	final static float kScaleDownDelay = 2.0f;
	final static float kScaleDownDuration = 4.0f;

	protected Animate mAnimateTexScaleUpX = new Animate(0.9f, 1.0f,
			kScaleDownDelay, kScaleDownDelay + kScaleDownDuration,
			Animate.InterpolationType.ELinear);
	protected Animate mAnimateTexScaleUpY = new Animate(0.9f, 1.0f,
			kScaleDownDelay, kScaleDownDelay + kScaleDownDuration,
			Animate.InterpolationType.ELinear);
	protected Animate mAnimateTexOffsetX = new Animate(0.05f, 0.0f,
			kScaleDownDelay, kScaleDownDelay + kScaleDownDuration,
			Animate.InterpolationType.ELinear);
	protected Animate mAnimateTexOffsetY = new Animate(0.05f, 0.0f,
			kScaleDownDelay, kScaleDownDelay + kScaleDownDuration,
			Animate.InterpolationType.ELinear);

	public AnimationScaleDownBackGround(WeatherRenderer weather) {
		super(weather);

		mAnimateTexScaleUpX.addAnimateListener(this);
		mAnimateTexScaleUpY.addAnimateListener(this);
		mAnimateTexOffsetX.addAnimateListener(this);
		mAnimateTexOffsetY.addAnimateListener(this);
	}

	@Override
	public Animate setupAnimations() {
		AnimateSet animateSet = new AnimateSet();
		animateSet.playTogether(mAnimateTexScaleUpX, mAnimateTexScaleUpY,
				mAnimateTexOffsetX, mAnimateTexOffsetY);

		return animateSet;
	}

	@Override
	public void AnimationUpdated(Animate aAnimate) {
		// Values are written directly without calcValue. For example, at the midpoint the texture
		// scale is 0.95 and the texture offset is 0.025.
		if (aAnimate == mAnimateTexScaleUpX) {
			mCityWeather.getDisplayInfos().getBackgroundInfo().texScaleX = aAnimate
					.getCurrentValue();
		} else if (aAnimate == mAnimateTexScaleUpY) {
			mCityWeather.getDisplayInfos().getBackgroundInfo().texScaleY = aAnimate
					.getCurrentValue();
		} else if (aAnimate == mAnimateTexOffsetX) {
			mCityWeather.getDisplayInfos().getBackgroundInfo().texOffsetX = aAnimate
					.getCurrentValue();
		} else if (aAnimate == mAnimateTexOffsetY) {
			mCityWeather.getDisplayInfos().getBackgroundInfo().texOffsetY = aAnimate
					.getCurrentValue();
		}
	}

	@Override
	public void AnimationEnded(Animate aAnimate) {
		// Only the texture offset Y animate triggers the ended state and the notification; the
		// other three end at the same time without any action.
		if (aAnimate == mAnimateTexOffsetY) {
			super.AnimationEnded(aAnimate);

			if (mWeatherRenderer != null
					&& mWeatherRenderer.getScenManager() != null
					&& mWeatherRenderer.getScenManager()
							.getAnimationManager() != null) {
				mWeatherRenderer
						.getScenManager()
						.getAnimationManager()
						.notifyAnimationEnded(256);
			}
		}

	}

	/**
	 * pre-set the start values
	 */
	@Override
	protected void setStartValues() {
		super.setStartValues();

		// The start values are preset to the animates' from values, so the texture stays still
		// during the 2.0 delay instead of showing stale values.
		mCityWeather.resetAlphas();
		mCityWeather.getDisplayInfos().getBackgroundInfo().texOffsetX = 0.05f;
		mCityWeather.getDisplayInfos().getBackgroundInfo().texOffsetY = 0.05f;
		mCityWeather.getDisplayInfos().getBackgroundInfo().texScaleX = 0.9f;
		mCityWeather.getDisplayInfos().getBackgroundInfo().texScaleY = 0.9f;
	}

	@Override
	protected void setEndValues() {
		super.setEndValues();

		// Written after the super call, so 0.35 overrides the vertical offset the superclass
		// stored in the inherited end group.
		this.mEndDisplayInfos.getBackgroundInfo().offsetY = 0.35f;
	}

	@Override
	public void AnimationStop() {
		super.AnimationStop();
	}
}
