package com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateListener;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.EffectObject;

/**
 * Base class for one effect: it listens to its own Animate tracks and lerps display values between
 * start and end snapshots.
 */
public abstract class AnimationEffectObject implements AnimateListener {

	/**
	 * Effect object used for animating
	 */
	protected EffectObject mEffectObject = null;

	/**
	 * Parent Weather renderer instance
	 */
	protected WeatherRenderer mWeatherRenderer = null;

	/**
	 * Animation state
	 */
	protected boolean isEnded = true;

	/**
	 * Display values captured when the animation starts. <br>
	 * Set in setStartValues and setEndValues
	 */
	protected EffectObject.DisplayInfoGroup mStartDisplayInfos = new EffectObject.DisplayInfoGroup();
	protected EffectObject.DisplayInfoGroup mEndDisplayInfos = new EffectObject.DisplayInfoGroup();

	/**
	 * Animation instance
	 */
	protected Animate mMainSet = null;

	/**
	 * Animation Effect Object Constructor
	 * 
	 * @param weather
	 *            Parent Weather renderer instance
	 */
	public AnimationEffectObject(WeatherRenderer weather) {
		mWeatherRenderer = weather;
	}

	/**
	 * Sets the effect object to animate
	 * 
	 * @param eo
	 *            Effect Object for animation
	 */
	public void setEffectObject(EffectObject eo) {
		mEffectObject = eo;
	}

	/**
	 * setup animations for this effect
	 * 
	 * @return the animation set to play
	 */
	public abstract Animate setupAnimations();

	/**
	 * start all animations in this effect. Subclasses override setStartValues
	 * and setEndValues to pre-set the start and end values of the animations.
	 */
	public void startAnimations() {
		// A second call while the set is still running is ignored.
		if (!isRunning()) {
			mMainSet = setupAnimations();
			isEnded = false;
			// Start values run before end values, so subclasses can snapshot resting values in
			// setStartValues before overwriting them.
			setStartValues();
			setEndValues();
			mMainSet.start();
		}
	}

	/**
	 * pre-set the values
	 */
	protected void setStartValues() {
		mStartDisplayInfos.copy(mEffectObject.getDisplayInfos());
	}

	protected void setEndValues() {
		mEndDisplayInfos.copy(mEffectObject.getDisplayInfos());
	}

	/**
	 * @return the status of run animator
	 */
	public boolean isRunning() {
		return ((mMainSet != null) && (mMainSet.isAnimationRunning()));
	}

	@Override
	public void AnimationUpdated(Animate aAnimate) {
	}

	@Override
	public void AnimationEnded(Animate aAnimate) {
		// Subclasses call this only from the callback of their last track, so that isEnded is not
		// set early.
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

	public static float calcValue(float startValue, float endValue, float ratio) {

		// Unclamped, so ratios outside 0 to 1 extrapolate past the end points.
		return startValue + ((endValue - startValue) * ratio);
	}

	/**
	 * stop the play of the animator
	 */

	public void AnimationStop() {
		// mMainSet is cleared only when it was still running, so a finished set stays referenced.
		if ((mMainSet != null) && (mMainSet.isAnimationRunning())) {
			mMainSet.stopAnimation();
			mMainSet = null;
		}
	}

	/**
	 * @return whether this animation is ended
	 */
	public boolean isEnded() {
		return isEnded;
	}
}
