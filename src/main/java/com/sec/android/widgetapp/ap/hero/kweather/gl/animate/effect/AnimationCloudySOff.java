/*
 * Plays a fade, drop and shrink on one main effect object plus up to three others, all driven by
 * the same shared animation values. setStartValues records each object's current display state as
 * its end state. It derives a start state from that: 1.0 higher in offsetY and 0.3 larger in each
 * scale. AnimationUpdated then interpolates every non-null object between the two states with
 * calcValue. When the move-down animate ends and the effect sensor setting is 0, the animation
 * manager is notified with code 8.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

public class AnimationCloudySOff extends AnimationEffectObject {

	/**
	 * Fade and scale run from 1.5 to 5.0 (kDelay to kDelay + kDuration), and the move runs from
	 * 1.8 to 5.8, so the move animate finishes last and its end is the one that signals
	 * completion.
	 */
	final float kDelay = 1.5f;
	final float kDuration = 3.5f;
	final float kMoveDelay = 1.8f;
	final float kMoveDuration = 4.0f;

	protected Animate mAnimateMoveDown = new Animate(0.0f, 1.0f, kMoveDelay,
			kMoveDelay + kMoveDuration,
			Animate.InterpolationType.EDeccelerate);
	protected Animate mAnimateScaleDown = new Animate(0.0f, 1.0f, kDelay,
			kDelay + kDuration, Animate.InterpolationType.EDeccelerate);
	protected Animate mAnimateCloudyFadeIn = new Animate(0.0f, 1.0f, kDelay,
			kDelay + kDuration, Animate.InterpolationType.ELinear);

	protected Animate mAnimateNoAnim1 = new Animate(0.0f, 1.0f, kDelay, kDelay
			+ kDuration, Animate.InterpolationType.ELinear);
	protected Animate mAnimateNoAnim2 = new Animate(0.0f, 1.0f, kDelay, kDelay
			+ kDuration, Animate.InterpolationType.ELinear);
	protected Animate mAnimateNoAnim3 = new Animate(0.0f, 1.0f, kDelay, kDelay
			+ kDuration, Animate.InterpolationType.ELinear);
	protected Animate mAnimateNoAnim4 = new Animate(0.0f, 1.0f, kDelay, kDelay
			+ kDuration, Animate.InterpolationType.ELinear);

	/**
	 * Slot 0 holds the main effect object and slots 1 to 3 hold the objects passed to
	 * setOtherEffectObjects; every loop in this class skips null slots.
	 */
	private EffectObject[] mEffectObjects = new EffectObject[4];

	/**
	 * One start group and one end group per slot of mEffectObjects. These arrays hide the base
	 * class's single-group fields of the same name, so the inherited setStartValues and
	 * setEndValues still write the base fields, not these.
	 */
	EffectObject.DisplayInfoGroup[] mStartDisplayInfos = new EffectObject.DisplayInfoGroup[4];
	EffectObject.DisplayInfoGroup[] mEndDisplayInfos = new EffectObject.DisplayInfoGroup[4];

	public AnimationCloudySOff(WeatherRenderer weather) {
		super(weather);

		mAnimateCloudyFadeIn.addAnimateListener(this);
		mAnimateMoveDown.addAnimateListener(this);
		mAnimateScaleDown.addAnimateListener(this);
		mAnimateNoAnim1.addAnimateListener(this);
		mAnimateNoAnim2.addAnimateListener(this);
		mAnimateNoAnim3.addAnimateListener(this);
		mAnimateNoAnim4.addAnimateListener(this);

		// The groups are created once here and reused; setStartValues refills them with copy on
		// every start.
		for (int i = 0; i < mStartDisplayInfos.length; i++) {
			mStartDisplayInfos[i] = new EffectObject.DisplayInfoGroup();
			mEndDisplayInfos[i] = new EffectObject.DisplayInfoGroup();
		}
	}

	/**
	 * Slot 0 takes mEffectObject as it is at call time, so setEffectObject must be called first or
	 * slot 0 stays null. Call this before startAnimations so setStartValues sees all objects.
	 */
	public void setOtherEffectObjects(EffectObject otherObject1,
			EffectObject otherObject2, EffectObject otherObject3) {
		mEffectObjects[0] = mEffectObject;
		mEffectObjects[1] = otherObject1;
		mEffectObjects[2] = otherObject2;
		mEffectObjects[3] = otherObject3;
	}

	@Override
	public Animate setupAnimations() {
		AnimateSet animateSet = new AnimateSet();
		animateSet.playTogether(mAnimateNoAnim1, mAnimateCloudyFadeIn,
				mAnimateNoAnim2, mAnimateMoveDown, mAnimateNoAnim3,
				mAnimateScaleDown, mAnimateNoAnim4);

		return animateSet;
	}

	@Override
	public void AnimationUpdated(Animate aAnimate) {
		// Alpha rises linearly from 0 to 1 and is written into the main object and every non-null
		// slot alike.
		if (aAnimate == mAnimateCloudyFadeIn) {
			mEffectObject.getDisplayInfos().getBackgroundInfo().alpha = aAnimate
					.getCurrentValue();
			for (int i = 0; i < mEffectObjects.length; i++) {
				if (mEffectObjects[i] != null) {
					mEffectObjects[i].getDisplayInfos().getBackgroundInfo().alpha = aAnimate
							.getCurrentValue();
				}
			}
		} else if (aAnimate == mAnimateMoveDown) {
			// The offset goes from start to end. For example, a rest offsetY of 0.2 gives a start
			// of 1.2; at ratio 0.5, calcValue returns 1.2 + (0.2 - 1.2) * 0.5 = 0.7.
			for (int i = 0; i < mEffectObjects.length; i++) {
				if (mEffectObjects[i] != null) {
					EffectObject.DisplayInfoGroup startInfo = mStartDisplayInfos[i];
					EffectObject.DisplayInfoGroup endInfo = mEndDisplayInfos[i];
					EffectObject.DisplayInfoGroup displayInfo = mEffectObjects[i]
							.getDisplayInfos();
					displayInfo.getBackgroundInfo().offsetY = calcValue(
							startInfo.getBackgroundInfo().offsetY,
							endInfo.getBackgroundInfo().offsetY,
							aAnimate.getCurrentValue());
				}
			}
		} else if (aAnimate == mAnimateScaleDown) {
			// Both scales shrink back to rest. For example, a rest scale of 1.0 starts at 1.3, and
			// at ratio 0.5 the scale is 1.15.
			for (int i = 0; i < mEffectObjects.length; i++) {
				if (mEffectObjects[i] != null) {
					EffectObject.DisplayInfoGroup startInfo = mStartDisplayInfos[i];
					EffectObject.DisplayInfoGroup endInfo = mEndDisplayInfos[i];
					EffectObject.DisplayInfoGroup displayInfo = mEffectObjects[i]
							.getDisplayInfos();

					displayInfo.getBackgroundInfo().scaleX = calcValue(
							startInfo.getBackgroundInfo().scaleX,
							endInfo.getBackgroundInfo().scaleX,
							aAnimate.getCurrentValue());
					displayInfo.getBackgroundInfo().scaleY = calcValue(
							startInfo.getBackgroundInfo().scaleY,
							endInfo.getBackgroundInfo().scaleY,
							aAnimate.getCurrentValue());
				}
			}

		}
	}

	@Override
	public void AnimationEnded(Animate aAnimate) {
		// Only the move-down end marks the effect ended through super; the fade and scale ends are
		// only logged.
		if (aAnimate == mAnimateCloudyFadeIn) {
			SLog.d("", "AnimateCloudyFadeIn AnimationEnded ###");
		} else if (aAnimate == mAnimateMoveDown) {
			SLog.d("", "AnimateMoveDown AnimationEnded ###");
			super.AnimationEnded(aAnimate);
			if (mWeatherRenderer != null
					&& mWeatherRenderer.getScenManager() != null
					&& mWeatherRenderer.getScenManager()
							.getAnimationManager() != null) {
				// Notification with code 8 is sent only when getmEffectSensor() returns 0;
				// otherwise the effect ends without notifying the manager.
				if(mWeatherRenderer.getScenManager().getSetting().getmEffectSensor()
						== 0)
						mWeatherRenderer
								.getScenManager()
								.getAnimationManager()
								.notifyAnimationEnded(8);
			}
		} else if (aAnimate == mAnimateScaleDown) {
			SLog.d("", "AnimateScaleDown AnimationEnded ###");
		}
	}

	/**
	 * pre-set the start values
	 */
	@Override
	protected void setStartValues() {
		super.setStartValues();

		mEffectObject.getDisplayInfos().getBackgroundInfo().alpha = 0.0f;

		// For each object, the end group is its current state and the start group is that state
		// shifted. The offset and the zero alpha are applied at once, but the scale is written
		// only when the scale animate updates.
		for (int i = 0; i < mEffectObjects.length; i++) {
			if (mEffectObjects[i] != null) {
				mEndDisplayInfos[i].copy(mEffectObjects[i].getDisplayInfos());
				mStartDisplayInfos[i].copy(mEffectObjects[i]
						.getDisplayInfos());

				mStartDisplayInfos[i].getBackgroundInfo().offsetY += 1.0f;
				mStartDisplayInfos[i].getBackgroundInfo().scaleY += 0.3f;
				mStartDisplayInfos[i].getBackgroundInfo().scaleX += 0.3f;

				mEffectObjects[i].getDisplayInfos().getBackgroundInfo().offsetY = mStartDisplayInfos[i]
						.getBackgroundInfo().offsetY;
				mEffectObjects[i].getDisplayInfos().getBackgroundInfo().alpha = 0.0f;
			}
		}
	}

	/**
	 * pre-set the end values
	 */
	@Override
	protected void setEndValues() {
		// The per-object end targets were already captured in setStartValues, so only the base
		// class's own end group is filled here.
		super.setEndValues();
	}

	@Override
	public void AnimationStop() {
		super.AnimationStop();
	}
}
