/*
 * Animates an icon whose parts slide in diagonally while the whole icon fades in, followed by a
 * blinking part. setEffectArrayObjects stores the parts, arms isPlay and builds six linear
 * animations reporting to this object. setupAnimations plays them as one set. AnimationUpdated
 * matches the sender by reference: animation 0 fades every part, animations 1 to 4 slide parts 1
 * to 4 on both texture axes, and animation 5 switches part 5's alpha between 0 and 1. Completion
 * goes to the scene's animation manager when the blink ends, and AnimationStop disarms updates.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.animate.icon;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect.AnimationEffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.util.LinkedList;

public class AnimationIconThunderShower extends AnimationEffectObject {

    /**
     * Slide length for parts 1 to 4; the blink runs three times this.
     */
    public static final float kMoveDuration = 0.5f;
    public static final float kAlphaDuration = 0.1f;
    /**
     * Stagger added before each slide and before the blink.
     */
    public static final float kAlphaGap = 0.1f;

    protected Animate[] mAnimate = null;
    /**
     * Set with the parts and cleared on stop; while false, AnimationUpdated writes nothing.
     */
    private boolean isPlay = false;


    /**
     * Held by reference and expected to hold at least six parts, since indices 1 to 5 are
     * addressed directly.
     */
    protected LinkedList<EffectObject> mIcon = null;

    public AnimationIconThunderShower(WeatherRenderer weatherRenderer) {
        super(weatherRenderer);
    }

    public void setEffectArrayObjects(LinkedList<EffectObject> iconSunnyDay) {
        mIcon = iconSunnyDay;
        isPlay = true;

        // Grows by 0.1 before each step: slide 1 runs 0.65 to 1.15, slide 4 runs 0.95 to 1.45, and
        // the blink starts at 1.05.
        float delay = 0.55f;
        mAnimate = new Animate[6];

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
        // Lightning blink, value runs 0..5
        mAnimate[5] = new Animate(0, 5, delay, delay + kMoveDuration * 3, Animate.InterpolationType.ELinear);
        mAnimate[5].addAnimateListener(this);
    }

    @Override
    public Animate setupAnimations() {
        AnimateSet animateSet = new AnimateSet();

        animateSet.playTogether(mAnimate);

        return animateSet;
    }

    @Override
    public void AnimationUpdated(Animate aAnimate) {
        try {

            if (isPlay == true) {
                // Both offsets come from the inherited calcValue for every sender, but only the
                // slide branches use them.
                float valueY = calcValue(1, 0, aAnimate.getCurrentValue());
                // Horizontal bounds are -0.5 and 0, against 1 and 0 vertically, which gives a
                // diagonal path.
                float valueX = calcValue(-0.5f, 0, aAnimate.getCurrentValue());

                if (aAnimate == mAnimate[1]) {
                    mIcon.get(1).getDisplayInfos().getBackgroundInfo().texOffsetY = valueY;
                    mIcon.get(1).getDisplayInfos().getBackgroundInfo().texOffsetX = valueX;
                } else if (aAnimate == mAnimate[2]) {
                    mIcon.get(2).getDisplayInfos().getBackgroundInfo().texOffsetY = valueY;
                    mIcon.get(2).getDisplayInfos().getBackgroundInfo().texOffsetX = valueX;
                } else if (aAnimate == mAnimate[3]) {
                    mIcon.get(3).getDisplayInfos().getBackgroundInfo().texOffsetY = valueY;
                    mIcon.get(3).getDisplayInfos().getBackgroundInfo().texOffsetX = valueX;
                } else if (aAnimate == mAnimate[4]) {
                    mIcon.get(4).getDisplayInfos().getBackgroundInfo().texOffsetY = valueY;
                    mIcon.get(4).getDisplayInfos().getBackgroundInfo().texOffsetX = valueX;
                } else if (aAnimate == mAnimate[5]) {

                    // A value in (0,2] hides part 5, one in (2,3] shows it and one in (3,4] hides
                    // it again. Anything else, including the exact start value 0 and everything
                    // above 4, shows it. With the timings above, part 5 is hidden until 1.65,
                    // shown until 1.95, hidden until 2.25 and then stays shown.
                    if (aAnimate.getCurrentValue() > 0 && aAnimate.getCurrentValue() <= 2) {
                        mIcon.get(5).getDisplayInfos().getBackgroundInfo().alpha = 0;
                    } else if (aAnimate.getCurrentValue() > 2 && aAnimate.getCurrentValue() <= 3) {
                        mIcon.get(5).getDisplayInfos().getBackgroundInfo().alpha = 1;
                    } else if (aAnimate.getCurrentValue() > 3 && aAnimate.getCurrentValue() <= 4) {
                        mIcon.get(5).getDisplayInfos().getBackgroundInfo().alpha = 0;
                    } else {
                        mIcon.get(5).getDisplayInfos().getBackgroundInfo().alpha = 1;
                    }

                } else if (aAnimate == mAnimate[0]) {
                    // The fade also writes part 5's alpha until 1.55, so between 1.05 and 1.55
                    // part 5 receives alpha from both the fade and the blink.
                    for (int i = 0; i < mIcon.size(); i++) {
                        mIcon.get(i).getDisplayInfos().getBackgroundInfo().alpha = aAnimate.getCurrentValue();
                    }
                }

            }
        }catch (IndexOutOfBoundsException e){
            // Fewer than six parts, or a tick before setup, lands here; the tick is logged and
            // abandoned.
            SLog.e("", "AnimationIconThunderShower : IndexOutOfBoundsException");
            e.printStackTrace();
        }catch (NullPointerException e){
            SLog.e("", "AnimationIconThunderShower : NullPointerException");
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
        // The blink ends at 2.55, after every other animation, so its end alone is reported.
        // mAnimate must already exist.
        if (aAnimate == mAnimate[5]) {
            super.AnimationEnded(aAnimate);
            // Each step toward the animation manager is null-checked before notifying.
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
        // Disarmed first so the blink and the slides stop writing once stopped.
        isPlay = false;
        super.AnimationStop();
    }
}
