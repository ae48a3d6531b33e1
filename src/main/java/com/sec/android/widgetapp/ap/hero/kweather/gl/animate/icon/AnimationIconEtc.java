/*
 * Fades a list of icon layers in together with one linear Animate and moves nothing.
 * setEffectArrayObjects stores the layers and builds that Animate, so it must run before
 * startAnimations plays it through setupAnimations. Each update writes the current value into the
 * alpha of every layer's background info, and the end of the fade marks the effect ended and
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

public class AnimationIconEtc extends AnimationEffectObject {
	public static final float kMoveDuration = 0.7f;
	public static final float kAlphaDuration = 0.1f;
	public static final float kAlphaGap = 0.2f;

	protected Animate mAnimate[] = null;
	private boolean isPlay = false;

    protected LinkedList<EffectObject> mIcon = null;

	public AnimationIconEtc(WeatherRenderer weather) {
		super(weather);
	}
	
	public void setEffectArrayObjects(LinkedList<EffectObject> others_day) {
		mIcon = others_day;
    	float delay ;
		isPlay = true;
		// The array is sized to the layer count, but only slot 0 receives an Animate.
		mAnimate = new Animate[mIcon.size()];
		delay = 0.55f;
		// Ramps alpha from 0 to 1 between 0.55 and 2.05.
		mAnimate[0] = new Animate(0.0f, 1.0f, delay, delay + 1.5f, Animate.InterpolationType.ELinear);
		mAnimate[0].addAnimateListener(this);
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
		// Updates are ignored once AnimationStop has cleared isPlay.
		if (isPlay && aAnimate == mAnimate[0]) {
			for (int index = 0; index < mIcon.size(); index++) {
				mIcon.get(index).getDisplayInfos().getBackgroundInfo().alpha = aAnimate.getCurrentValue();
			}
		}
	}  catch (IndexOutOfBoundsException e) {
		SLog.e("","AnimationIconEtc : IndexOutOfBoundsException");
		e.printStackTrace();
	} catch (NullPointerException e) {
		SLog.e("","AnimationIconEtc : NullPointerException");
		e.printStackTrace();
	}
	}

	@Override
	public void AnimationEnded(Animate aAnimate) {
		// Completion is tied to the single fade.
		if (aAnimate == mAnimate[0]) {
			super.AnimationEnded(aAnimate);
			if (mWeatherRenderer != null && mWeatherRenderer.getScenManager() != null && mWeatherRenderer.getScenManager().getAnimationManager() != null) {
				mWeatherRenderer.getScenManager().getAnimationManager().notifyAnimationEnded(516);
			}
		}
	}

	/**
	 * Empty so neither hook reads mCityWeather.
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
