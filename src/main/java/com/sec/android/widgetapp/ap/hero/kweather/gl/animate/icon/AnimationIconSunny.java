/*
 * Fades in the parts of an icon one after another. setEffectArrayObjects stores the parts, arms
 * isPlay and builds nine linear 0-to-1 animations that report to this object, and setupAnimations
 * plays them as one set. AnimationUpdated sets only the alpha of the part whose index matches the
 * sending animation. AnimationEnded notifies the scene's animation manager when the ninth,
 * last-ending animation finishes, and AnimationStop disarms updates and resets the count and
 * toggle fields.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.animate.icon;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect.AnimationEffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.EffectObject;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.util.LinkedList;

public class AnimationIconSunny extends AnimationEffectObject {

    /**
     * Fade length for parts 1 to 8.
     */
    public static final float kAlphaDuration = 0.3f;
    /**
     * Stagger between the fade starts of consecutive parts.
     */
    public static final float kAlphaGap = 0.1f;

    protected Animate[] mAnimate = null;
    private boolean isPlay = false;


    protected LinkedList<EffectObject> mIcon = null;
    int count = 0;
    boolean toggle = true;


    public AnimationIconSunny(WeatherRenderer weatherRenderer) {
        super(weatherRenderer);
    }

    public void setEffectArrayObjects(LinkedList<EffectObject> iconSunnyDay) {
        mIcon = iconSunnyDay;

        isPlay = true;
        // Because delay also grows after index 0, part 1 starts at 1.15 rather than 1.05: it runs
        // 1.15 to 1.45, and part 8 runs 1.85 to 2.15.
        float delay = 1.05f;

        mAnimate = new Animate[9];
        Animate animate;
        for (int i = 0; i < mAnimate.length; i++) {
            if (i == 0) {
                // Part 0 fades over 0.55 to 1.55, a longer span than the 0.3 used by the other
                // parts.
                mAnimate[0] = new Animate(0, 1, 0.55f, 1.55f, Animate.InterpolationType.ELinear);
                mAnimate[0].addAnimateListener(this);
            } else {
                animate = new Animate(0, 1, delay, delay + AnimationIconSunny.kAlphaDuration, Animate.InterpolationType.ELinear);
                animate.addAnimateListener(this);
                mAnimate[i] = animate;
            }
            delay = delay + AnimationIconSunny.kAlphaGap;
        }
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
                // Each part index pairs with the animation at the same index. With more than nine
                // parts, the lookup indexes past mAnimate, and the resulting
                // ArrayIndexOutOfBoundsException is caught by the IndexOutOfBoundsException
                // handler below.
                for (int i = 0; i < mIcon.size(); i++) {
                    if (i == 0) {
                        if (aAnimate == mAnimate[0]) {
                            mIcon.get(0).getDisplayInfos().getBackgroundInfo().alpha = aAnimate.getCurrentValue();
                        }
                    } else {
                        if (aAnimate == mAnimate[i]) {
                            mIcon.get(i).getDisplayInfos().getBackgroundInfo().alpha = aAnimate.getCurrentValue();
                        }
                    }
                }
            }
        }catch (IndexOutOfBoundsException e){
            // Logged and swallowed, so the rest of that tick's loop is skipped.
            SLog.e("", "AnimationIconSunny : IndexOutOfBoundsException");
            e.printStackTrace();
        }catch (NullPointerException e){
            SLog.e("", "AnimationIconSunny : NullPointerException");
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
        // Part 8 ends at 2.15, the latest of all, so the end is reported once and only then.
        if (aAnimate == mAnimate[8]) {
            super.AnimationEnded(aAnimate);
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
        // Cleared before the base stop so that late ticks leave every alpha as it was.
        isPlay = false;
        toggle = true;
        count = 0;
        super.AnimationStop();
    }
}
