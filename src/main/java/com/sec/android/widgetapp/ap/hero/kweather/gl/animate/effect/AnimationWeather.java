/*
 * Base class for weather animations that listen to their own Animate timelines. startAnimations
 * does nothing while a timeline runs; otherwise it takes a fresh timeline from the subclass's
 * setupAnimations, clears the ended flag, copies the city weather's display infos into the start
 * and end groups, and starts it. AnimationEnded later sets the flag again. The default start and
 * end hooks read mCityWeather, so setCityWeather must come first unless a subclass overrides both.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateListener;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.CityWeather;

public abstract class AnimationWeather implements AnimateListener {
	protected Animate mMainSet;
	protected WeatherRenderer mWeatherRenderer;
	protected CityWeather mCityWeather;
	/**
	 * True before the first start, so an animation that never ran reports itself as ended.
	 */
	protected boolean isEnded = true;

	protected CityWeather.DisplayInfoGroup mStartDisplayInfos = new CityWeather.DisplayInfoGroup();
	protected CityWeather.DisplayInfoGroup mEndDisplayInfos = new CityWeather.DisplayInfoGroup();

	public AnimationWeather(WeatherRenderer weather) {
		super();
		mWeatherRenderer = weather;
	}

	public void setCityWeather(CityWeather cw) {
		mCityWeather = cw;
	}

	public void startAnimations() {
		if (!isRunning()) {
			mMainSet = setupAnimations();
			isEnded = false;
			setStartValues();
			setEndValues();
			mMainSet.start();
		}
	}

	protected void setStartValues() {
		mStartDisplayInfos.copy(mCityWeather.getDisplayInfos());
	}
	protected void setEndValues() {
		mEndDisplayInfos.copy(mCityWeather.getDisplayInfos());
	}
	
	public abstract Animate setupAnimations();

	public boolean isRunning() {
		return mMainSet != null && mMainSet.isAnimationRunning();
	}

	@Override
	public void AnimationUpdated(Animate aAnimate) {
	}

	@Override
	public void AnimationEnded(Animate aAnimate) {
		isEnded = true;
	}

	@Override
	public void AnimationStarted(Animate aAnimate) {
	}

	@Override
	public void AnimationPaused(Animate aAnimate) {
	}

	@Override
	public void AnimationUnPaused(Animate aAnimate) {
	}

	/**
	 * Linear interpolation: start 1, end 0 and value 0.25 give 1 + (0 - 1) * 0.25 = 0.75.
	 */
	public static float calcValue(float start, float end, float value) {
		return start + (end - start) * value;
	}

	/**
	 * Only a running timeline is stopped and dropped; a finished one stays referenced.
	 */
	public void AnimationStop() {
		if (mMainSet != null && mMainSet.isAnimationRunning()) {
			mMainSet.stopAnimation();
			mMainSet = null;
		}
	}

	public boolean isEnded() {
		return isEnded;
	}

}
