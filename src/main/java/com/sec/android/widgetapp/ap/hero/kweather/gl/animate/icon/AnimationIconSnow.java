/*
 * Drives the staged entrance of an eight-part icon. setEffectArrayObjects stores the parts list,
 * arms isPlay and builds eight linear 0-to-1 animations with this object as their listener.
 * setupAnimations wraps them in one AnimateSet, so it has to run after setEffectArrayObjects. Each
 * tick reaches AnimationUpdated, which finds the sending animation by reference and writes either
 * alpha for every part or the vertical texture offset of one part. AnimationEnded reports to the
 * scene's animation manager once the last-ending animation is done, and AnimationStop disarms
 * further updates.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.animate.icon;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect.AnimationEffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.util.LinkedList;

public class AnimationIconSnow extends AnimationEffectObject {

    /**
     * Length of each part's slide; it is added to the slide's start time to give its end time.
     */
    public static final float kMoveDuration = 0.5f;
    public static final float kAlphaDuration = 0.1f;
    /**
     * Stagger between the starts of successive slides.
     */
    public static final float kAlphaGap = 0.1f;

    protected Animate[] mAnimate = null;
    /**
     * Gates AnimationUpdated: setEffectArrayObjects sets it and AnimationStop clears it, so ticks
     * that arrive after a stop leave the parts untouched.
     */
    private boolean isPlay = false;


    /**
     * Parts are held by reference. Index 0 has no slide of its own, and indices 1 to 7 each pair
     * with the animation of the same index, so the list needs at least eight entries.
     */
    protected LinkedList<EffectObject> mIcon = null;

    public AnimationIconSnow(WeatherRenderer weatherRenderer) {
        super(weatherRenderer);
    }

    public void setEffectArrayObjects(LinkedList<EffectObject> iconSunnyDay) {
        mIcon = iconSunnyDay;
        isPlay = true;

        // Start of the first slide. It grows by kAlphaGap before each slide, so slide 1 runs 0.65
        // to 1.15 and slide 7 runs 1.25 to 1.75.
        float delay = 0.55f;
        mAnimate = new Animate[8];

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
        mAnimate[6] = new Animate(0, 1, delay, delay + kMoveDuration, Animate.InterpolationType.ELinear);
        mAnimate[6].addAnimateListener(this);
        delay = delay + kAlphaGap;
        // The last slide ends near 1.75, after the fade that ends at 1.55, which is why
        // AnimationEnded waits for this one.
        mAnimate[7] = new Animate(0, 1, delay, delay + kMoveDuration, Animate.InterpolationType.ELinear);
        mAnimate[7].addAnimateListener(this);
    }

    @Override
    public Animate setupAnimations() {
        AnimateSet animateSet = new AnimateSet();

        // The staggering comes from each animation's own start and end times, not from its
        // position in the set.
        animateSet.playTogether(mAnimate);

        return animateSet;
    }

    @Override
    public void AnimationUpdated(Animate aAnimate) {
        try {
            if (isPlay == true) {

                // Derived for every sender through the inherited calcValue with bounds 1 and 0,
                // but only the slide branches use it; the fade branch writes the raw current value
                // as alpha.
                float value = calcValue(1, 0, aAnimate.getCurrentValue());


                // Senders are matched by reference, so only animations built by
                // setEffectArrayObjects change anything.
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
                    // The fade sets the alpha of every part in the list, however many there are,
                    // including the parts that also slide.
                    for (int i = 0; i < mIcon.size(); i++) {
                        mIcon.get(i).getDisplayInfos().getBackgroundInfo().alpha = aAnimate.getCurrentValue();
                    }
                }

            }
        }catch (IndexOutOfBoundsException e){
            // A parts list shorter than eight entries, or a tick before setEffectArrayObjects,
            // ends here: the error is logged and that tick's writes are dropped instead of
            // propagating.
            SLog.e("", "AnimationIconSnow : IndexOutOfBoundsException");
            e.printStackTrace();
        }catch (NullPointerException e){
            SLog.e("", "AnimationIconSnow : NullPointerException");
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
        // Only the final slide's end is reported. mAnimate is indexed without a null check, so
        // this must not be reached before setEffectArrayObjects.
        if (aAnimate == mAnimate[7]) {
            super.AnimationEnded(aAnimate);
            // Each link of the renderer chain is checked for null before the end is reported.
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
        // Cleared before the base stop so that no later tick writes into the shared parts.
        isPlay = false;
        super.AnimationStop();
    }
}
