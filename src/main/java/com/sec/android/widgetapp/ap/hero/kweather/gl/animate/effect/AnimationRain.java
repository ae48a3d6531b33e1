/*
 * Drops three effect objects vertically, each on its own animate with a staggered delay and
 * easing. setStartValues captures each object's current offsets and hides all three. setEndValues
 * takes the target offsets from the scene's GL constant table. The first update makes all three
 * visible. Each animate then interpolates its object's offsetY from start to target. The end of
 * the second animate marks the effect ended and notifies the animation manager with code 1.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.kweather.gl.glConstants;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

public class AnimationRain extends AnimationEffectObject {

	/**
	 * The drops run from 5.0 to 9.5, 7.0 to 10.5 and 6.0 to 9.5, so the second animate ends last.
	 */
	static final float kMoveWater1DownDelay = 5.0f;
	static final float kMoveWater1DownDuration = 4.5f;
	static final float kMoveWater2DownDelay = 7.0f;
	static final float kMoveWater2DownDuration = 3.5f;
	static final float kMoveWater3DownDelay = 6.0f;
	static final float kMoveWater3DownDuration = 3.5f;

	protected Animate mAnimateMoveDown1 = new Animate(0.0f, 1.0f,
			kMoveWater1DownDelay, kMoveWater1DownDelay
					+ kMoveWater1DownDuration,
			Animate.InterpolationType.EDeccelerate);
	protected Animate mAnimateMoveDown2 = new Animate(0.0f, 1.0f,
			kMoveWater2DownDelay, kMoveWater2DownDelay
					+ kMoveWater2DownDuration,
			Animate.InterpolationType.EAccelerate);
	protected Animate mAnimateMoveDown3 = new Animate(0.0f, 1.0f,
			kMoveWater3DownDelay, kMoveWater3DownDelay
					+ kMoveWater3DownDuration,
			Animate.InterpolationType.EDeccelerate);

	/**
	 * Index i pairs with mStartDisplayInfos[i], mEndDisplayInfos[i] and animate
	 * mAnimateMoveDown(i+1).
	 */
	private EffectObject mEffectObjs[] = new EffectObject[3];
	EffectObject.DisplayInfoGroup[] mStartDisplayInfos = new EffectObject.DisplayInfoGroup[5];
	EffectObject.DisplayInfoGroup[] mEndDisplayInfos = new EffectObject.DisplayInfoGroup[5];

	/**
	 * Read once in the constructor. If the scene manager is null at that point, it stays null and
	 * setEndValues sets no targets.
	 */
	private float mGLConstants[] = null;

	public AnimationRain(WeatherRenderer weather) {
		super(weather);

		mAnimateMoveDown1.addAnimateListener(this);
		mAnimateMoveDown2.addAnimateListener(this);
		mAnimateMoveDown3.addAnimateListener(this);

		for (int i = 0; i < mStartDisplayInfos.length; i++) {
			mStartDisplayInfos[i] = new EffectObject.DisplayInfoGroup();
			mEndDisplayInfos[i] = new EffectObject.DisplayInfoGroup();
		}

		if(mWeatherRenderer.getScenManager() != null ){
			mGLConstants = mWeatherRenderer.getScenManager().getGLConstants();
			
		}else {
			SLog.d("", "scenmanager is null !!");
		}
	}

	public void setOtherEffectObjects(EffectObject obj1, EffectObject obj2) {
		mEffectObjs[0] = mEffectObject;
		mEffectObjs[1] = obj1;
		mEffectObjs[2] = obj2;
	}

	@Override
	public Animate setupAnimations() {
		AnimateSet animateSet = new AnimateSet();
		animateSet.playTogether(mAnimateMoveDown1, mAnimateMoveDown2,
				mAnimateMoveDown3);
		return animateSet;
	}

	@Override
	public void AnimationUpdated(Animate aAnimate) {
		final float value = aAnimate.getCurrentValue();
		EffectObject.DisplayInfoGroup startInfo = null;
		EffectObject.DisplayInfoGroup endInfo = null;

		EffectObject.DisplayInfoGroup displayInfo = null;
		// Every update from any animate sets all three alphas to 1, so the objects appear when the
		// first animate starts updating. This loop has no null check, so all three slots must be
		// filled.
		for (int i = 0; i < mEffectObjs.length; i++) {
			mEffectObjs[i].getDisplayInfos().getBackgroundInfo().alpha = 1.0f;
		}
		// For example, with a start offsetY of 0.0, an end of -1.0 and a value of 0.5, calcValue
		// gives -0.5.
		if (aAnimate == mAnimateMoveDown1) {
			startInfo = mStartDisplayInfos[0];
			endInfo = mEndDisplayInfos[0];
			displayInfo = mEffectObjs[0].getDisplayInfos();

			displayInfo.getBackgroundInfo().offsetY = calcValue(
					startInfo.getBackgroundInfo().offsetY,
					endInfo.getBackgroundInfo().offsetY, value);
		} else if (aAnimate == mAnimateMoveDown2) {
			startInfo = mStartDisplayInfos[1];
			endInfo = mEndDisplayInfos[1];
			displayInfo = mEffectObjs[1].getDisplayInfos();

			displayInfo.getBackgroundInfo().offsetY = calcValue(
					startInfo.getBackgroundInfo().offsetY,
					endInfo.getBackgroundInfo().offsetY, value);
		} else if (aAnimate == mAnimateMoveDown3) {
			startInfo = mStartDisplayInfos[2];
			endInfo = mEndDisplayInfos[2];
			displayInfo = mEffectObjs[2].getDisplayInfos();

			displayInfo.getBackgroundInfo().offsetY = calcValue(
					startInfo.getBackgroundInfo().offsetY,
					endInfo.getBackgroundInfo().offsetY, value);
		}
	}

	@Override
	public void AnimationEnded(Animate aAnimate) {
		// Only the second animate, which ends last, marks the effect ended and notifies the
		// manager.
		if (aAnimate == mAnimateMoveDown2) {
			super.AnimationEnded(aAnimate);
			if (mWeatherRenderer != null
					&& mWeatherRenderer.getScenManager() != null
					&& mWeatherRenderer.getScenManager()
							.getAnimationManager() != null) {
				SLog.d("", "AnimationEnded Rain animation Ended!!!!");
				mWeatherRenderer.getScenManager().getAnimationManager()
						.notifyAnimationEnded(1);
			}
		}
	}

	/**
	 * pre-set the start values
	 */
	@Override
	protected void setStartValues() {
		// No super call is made here. Each start group is a copy of its object's state at start
		// time, and these groups are the from values that calcValue uses.
		for(int i =0; i<mEffectObjs.length;i++){
			mStartDisplayInfos[i].copy(mEffectObjs[i].getDisplayInfos());
		}

		// The objects stay invisible until AnimationUpdated first sets their alpha to 1.
		mEffectObject.resetAlphas();
		for (int i = 0; i < mEffectObjs.length; i++)
			mEffectObjs[i].getDisplayInfos().getBackgroundInfo().alpha = 0.0f;
	}

	@Override
	protected void setEndValues() {
		// super copies into the base class's single end group, not into this class's array.
		super.setEndValues();

		EffectObject.DisplayInfoGroup endInfo = null;

		// Returning early leaves the end groups as they were.
		if (mGLConstants == null){
			SLog.d("", "mGLConstants is null !!");
			return;
		}
		
		// Only offsetY is set in each end group; AnimationUpdated reads no other field from them.
		endInfo = mEndDisplayInfos[0];
		endInfo.getBackgroundInfo().offsetY = mGLConstants[glConstants.RAIN_EF1_END_OFFSET_Y];

		endInfo = mEndDisplayInfos[1];
		endInfo.getBackgroundInfo().offsetY = mGLConstants[glConstants.RAIN_EF2_END_OFFSET_Y];

		endInfo = mEndDisplayInfos[2];
		endInfo.getBackgroundInfo().offsetY = mGLConstants[glConstants.RAIN_EF3_END_OFFSET_Y];
	}

	@Override
	public void AnimationStop() {
		super.AnimationStop();

	}
}
