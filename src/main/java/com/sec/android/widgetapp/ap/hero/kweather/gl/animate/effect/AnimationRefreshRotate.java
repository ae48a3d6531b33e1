/*
 * Spins the refresh indicator by writing an animated angle from 0 to -360 into mRotateZ of
 * mCityWeather's refresh info. A new Animate is built and registered on each setupAnimations call.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

public class AnimationRefreshRotate extends AnimationWeather {

	protected Animate mAnimate = null;

	public AnimationRefreshRotate(WeatherRenderer weather) {
		super(weather);
	}

	@Override
	public Animate setupAnimations() {
		// The value goes from 0 to -360 over the time range 0 to 30 with cosine easing.
		mAnimate = new Animate(0.0f, -360.0f, 0.0f, 30.0f,
				Animate.InterpolationType.ECosine, true, 180.0f, false);

		mAnimate.addAnimateListener(this);

		AnimateSet animateSet = new AnimateSet();
		animateSet.playTogether(mAnimate);
		return animateSet;
	}

	@Override
	public void AnimationUpdated(Animate aAnimate) {
		if (aAnimate == mAnimate) {

			final float value = aAnimate.getCurrentValue();
			mCityWeather.getDisplayInfos().getRefreshInfo().mRotateZ = value;
		}
	}

	@Override
	public void AnimationEnded(Animate aAnimate) {
		SLog.d("", "AnimationRefreshRotate Ended ###");
		super.AnimationEnded(aAnimate);

	}

	/**
	 * pre-set the start values
	 */
	@Override
	protected void setStartValues() {
		super.setStartValues();

		// startAnimations calls setStartValues and then setEndValues, so mRotateZ is -360 when the
		// set starts and stays so until the first update writes it.
		mCityWeather.getDisplayInfos().getRefreshInfo().mRotateZ = 0.0f;
	}

	/**
	 * pre-set the end values
	 */
	@Override
	protected void setEndValues() {
		super.setEndValues();
		mCityWeather.getDisplayInfos().getRefreshInfo().mRotateZ = -360.0f;
	}

	@Override
	public void AnimationStop() {
		super.AnimationStop();
	}
}
