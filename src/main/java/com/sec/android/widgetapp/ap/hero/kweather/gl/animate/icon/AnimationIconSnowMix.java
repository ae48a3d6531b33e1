/*
 * Runs the staged entrance of a seven-part icon. setEffectArrayObjects keeps the parts list, arms
 * isPlay and builds seven linear 0-to-1 animations that report to this object. setupAnimations
 * then plays them as one AnimateSet, so it depends on the array already existing. In
 * AnimationUpdated the sender is identified by reference: the first animation fades every part,
 * and each other animation slides its matching part vertically through its texture offset. The end
 * is reported to the scene's animation manager when the animation that finishes last ends, and
 * AnimationStop prevents later writes.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.animate.icon;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect.AnimationEffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.util.LinkedList;

public class AnimationIconSnowMix extends AnimationEffectObject {

    /**
     * Slide length, added to each slide's start time.
     */
    public static final float kMoveDuration = 0.5f;
    public static final float kAlphaDuration = 0.1f;
    /**
     * Gap between consecutive slide starts.
     */
    public static final float kAlphaGap = 0.1f;

    protected Animate[] mAnimate = null;
    /**
     * Set when the parts are supplied and cleared on stop; AnimationUpdated ignores ticks while it
     * is false.
     */
    private boolean isPlay = false;


    /**
     * Shared with the caller by reference. Indices 1 to 6 pair with the slides of the same index,
     * so at least seven entries are expected.
     */
    protected LinkedList<EffectObject> mIcon = null;

    public AnimationIconSnowMix(WeatherRenderer weatherRenderer) {
        super(weatherRenderer);
    }

    public void setEffectArrayObjects(LinkedList<EffectObject> iconSunnyDay) {
        mIcon = iconSunnyDay;
        isPlay = true;
        // Bumped by kAlphaGap before every slide: slide 1 spans 0.65 to 1.15 and slide 6 spans
        // 1.15 to 1.65.
        float delay = 0.55f;
        mAnimate = new Animate[7];

        // Fade-in of all icon parts
        mAnimate[0] = new Animate(0, 1, 0.55f, 1.55f, Animate.InterpolationType.ELinear);
        mAnimate[0].addAnimateListener(this);
        delay = delay + kAlphaGap;
        mAnimate[1] = new Animate(0, 1, delay, delay + kMoveDuration, Animate.InterpolationType.ELinear);
        mAnimate[1].addAnimateListener(this);
        delay = delay + kAlphaGap;
        mAnimate[2] = new Animate(0, 1, delay, delay + kMoveDuration, Animate.InterpolationType.ELinear);
        mAnimate[2].addAnimateListener(this);
        delay = delay + kAlphaGap;
        mAnimate[3] = new Animate(0, 1, delay, delay + kMoveDuration, Animate.InterpolationType.ELinear);
        mAnimate[3].addAnimateListener(this);
        delay = delay + kAlphaGap;
        mAnimate[4] = new Animate(0, 1, delay, delay + kMoveDuration, Animate.InterpolationType.ELinear);
        mAnimate[4].addAnimateListener(this);
        delay = delay + kAlphaGap;
        mAnimate[5] = new Animate(0, 1, delay, delay + kMoveDuration, Animate.InterpolationType.ELinear);
        mAnimate[5].addAnimateListener(this);
        delay = delay + kAlphaGap;
        // Ending near 1.65, this slide outlasts the fade ending at 1.55, so AnimationEnded keys on
        // it.
        mAnimate[6] = new Animate(0, 1, delay, delay + kMoveDuration, Animate.InterpolationType.ELinear);
        mAnimate[6].addAnimateListener(this);
    }

    @Override
    public Animate setupAnimations() {
        AnimateSet animateSet = new AnimateSet();

        // Timing offsets live in each animation, so playing the set together still yields the
        // stagger.
        animateSet.playTogether(mAnimate);

        return animateSet;
    }

    @Override
    public void AnimationUpdated(Animate aAnimate) {
        try {
            if (isPlay == true) {
                // Inherited calcValue with bounds 1 and 0; this result feeds only the slide
                // branches, while the fade uses the raw current value.
                float value = calcValue(1, 0, aAnimate.getCurrentValue());

                // Identity comparison against the array picks the one part this tick belongs to.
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
                } else if (aAnimate == mAnimate[0]) {
                    // Alpha follows the fade for every listed part, the sliding ones included.
                    for (int i = 0; i < mIcon.size(); i++) {
                        mIcon.get(i).getDisplayInfos().getBackgroundInfo().alpha = aAnimate.getCurrentValue();
                    }
                }

            }
        }catch (IndexOutOfBoundsException e){
            // A list with fewer than seven parts, or a tick before setup, is logged here and the
            // rest of that tick is skipped.
            SLog.e("", "AnimationIconSnowMix : IndexOutOfBoundsException");
            e.printStackTrace();
        }catch (NullPointerException e){
            SLog.e("", "AnimationIconSnowMix : NullPointerException");
            e.printStackTrace();
        }

    }

    @Override
    protected void setStartValues() {

    }

    @Override
    protected void setEndValues() {

    }

    @Override
    public void AnimationEnded(Animate aAnimate) {
        // Only the sixth slide's end triggers the report; there is no null check on mAnimate, so
        // setup must come first.
        if (aAnimate == mAnimate[6]) {
            super.AnimationEnded(aAnimate);
            // Every link from renderer to animation manager is null-checked before notifying.
            if (mWeatherRenderer != null) {
                if (mWeatherRenderer.getScenManager() != null) {
                    if (mWeatherRenderer.getScenManager().getAnimationManager() != null) {
                        mWeatherRenderer.getScenManager().getAnimationManager().notifyAnimationEnded(516);
                    }
                }
            }
        }
    }

    @Override
    public void AnimationStop() {
        // Disarmed before the base stop so pending ticks cannot touch the parts.
        isPlay = false;
        super.AnimationStop();
    }
}
