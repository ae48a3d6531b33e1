/*
 * Animates the switch between two cities' weather scenes with nine decelerating 0-to-1 animates
 * played together. Together they drive the background offset of both scenes and the position and
 * alpha of the conditions, time and refresh elements of each. setStartValues snapshots both
 * scenes' display infos, and setEndValues fills targets chosen by the flick direction.
 * AnimationUpdated then writes calcValue of start, end and the animate's progress back into the
 * live scenes. Slot 1 (the scene passed to setPreCityWeathers) has its texts faded to alpha 0,
 * while slot 0 (the inherited mCityWeather) has them faded to 1. For this reason
 * setPreCityWeathers and setFlickDir must be called before the start and end values are taken.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.animate.effect;

import com.samsung.surfacewidget.animate.Animate;
import com.samsung.surfacewidget.animate.AnimateSet;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.kweather.gl.glConstants;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.CityWeather;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.CityWeather.DisplayInfoGroup;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

public class AnimationChangeCity extends AnimationWeather {

    /**
     * Moves both backgrounds from time 0 to 1.0.
     */
    protected Animate mBGAnimate;

    /**
     * Info text slides in over 1.0 to 1.5 and out over 0 to 0.5, so the outgoing text has finished
     * before the incoming text starts.
     */
    protected Animate mTextInAnimate;
    protected Animate mTextOutAnimate;

    protected Animate mTextFadeInAnimate;
    protected Animate mTextFadeOutAnimate;

    /**
     * Time text uses the same 0.5 duration but starts 0.2 after its info-text partner (in over 1.2
     * to 1.7, out over 0.2 to 0.7), staggering the two lines.
     */
    protected Animate mTimeTextInAnimate;
    protected Animate mTimeTextOutAnimate;

    protected Animate mTimeTextFadeInAnimate;
    protected Animate mTimeTextFadeOutAnimate;


    final static float kTextInDuration = 0.5f;
    final static float kTextOutDuration = 0.5f;

    final static float kTextFadeInDuration = 0.5f;
    final static float kTextFadeOutDuration = 0.5f;

    final static float kInfoTextInDelay = 1.0f;
    final static float kInfoTextOutDelay = 0.0f;
    final static float kInfoTextFadeInDelay = 1.0f;
    final static float kInfoTextFadeOutDelay = 0.0f;

    final static float kTimeTextInDelay = 1.2f;
    final static float kTimeTextOutDelay = 0.2f;
    final static float kTimeTextFadeInDelay = 1.2f;
    final static float kTimeTextFadeOutDelay = 0.2f;

    final static float kMoveBGDuration = 1.0f;
    final static float kMoveBGDelay = 0.0f;
    /**
     * Slot 0 and slot 1 scenes; setStartValues and AnimationUpdated dereference both without
     * checks, so both must be set first.
     */
    private CityWeather[] mCityWeathers = new CityWeather[2];
    DisplayInfoGroup[] mStartDisplayInfos = new DisplayInfoGroup[2] ;    // 로직상 [0] : preCitiworther, [1] : curCityWeather
    /**
     * Declaring an array here hides the single inherited mEndDisplayInfos group; the targets read
     * by AnimationUpdated come only from this array.
     */
    DisplayInfoGroup[] mEndDisplayInfos = new DisplayInfoGroup[2];
    /**
     * Stays null when the scene manager is missing at construction, and setEndValues then stops
     * without writing any target.
     */
    private float[] mGLConstants = null;

    /**
     * Only the values 1 and 2 produce end values in setEndValues; the default 0 or any other value
     * leaves the targets as they were.
     */
    private int mflickDir = 0;

    public AnimationChangeCity( WeatherRenderer weather ) {

        super(weather);


        // offset
        mBGAnimate = new Animate(0.0F, 1.0F,
                kMoveBGDelay, kMoveBGDelay + kMoveBGDuration, Animate.InterpolationType.EDeccelerate);

        // offset
        mTextInAnimate = new Animate(0.0F, 1.0F,
                kInfoTextInDelay, kInfoTextInDelay + kTextInDuration, Animate.InterpolationType.EDeccelerate);

        mTextOutAnimate = new Animate(0.0F, 1.0F,
                kInfoTextOutDelay, kInfoTextOutDelay + kTextOutDuration, Animate.InterpolationType.EDeccelerate);

        // alpha
        mTextFadeInAnimate = new Animate(0.0F, 1.0F,
                kInfoTextFadeInDelay, kInfoTextFadeInDelay + kTextFadeInDuration, Animate.InterpolationType.EDeccelerate);

        mTextFadeOutAnimate = new Animate(0.0F, 1.0F,
                kInfoTextFadeOutDelay, kInfoTextFadeOutDelay + kTextFadeOutDuration, Animate.InterpolationType.EDeccelerate);
//--------------------------------------------------
        // offset
        mTimeTextInAnimate = new Animate(0.0F, 1.0F,
                kTimeTextInDelay, kTimeTextInDelay + 0.5f, Animate.InterpolationType.EDeccelerate);

        mTimeTextOutAnimate = new Animate(0.0F, 1.0F,
                kTimeTextOutDelay, kTimeTextOutDelay + 0.5f, Animate.InterpolationType.EDeccelerate);

        // alpha
        mTimeTextFadeInAnimate = new Animate(0.0F, 1.0F,
                kTimeTextFadeInDelay, kTimeTextFadeInDelay + 0.5f, Animate.InterpolationType.EDeccelerate);

        mTimeTextFadeOutAnimate = new Animate(0.0F, 1.0F,
                kTimeTextFadeOutDelay, kTimeTextFadeOutDelay + 0.5f, Animate.InterpolationType.EDeccelerate);
//--------------------------------------------------

        mBGAnimate.addAnimateListener(this);
        // Every animate reports to this object, which tells them apart by identity in
        // AnimationUpdated and AnimationEnded.
        mTextInAnimate.addAnimateListener(this);
        mTextOutAnimate.addAnimateListener(this);

        mTextFadeInAnimate.addAnimateListener(this);
        mTextFadeOutAnimate.addAnimateListener(this);

        mTimeTextInAnimate.addAnimateListener(this);
        mTimeTextOutAnimate.addAnimateListener(this);

        mTimeTextFadeInAnimate.addAnimateListener(this);
        mTimeTextFadeOutAnimate.addAnimateListener(this);


        // Both arrays are indexed together by the start array's length, so they must stay the same
        // size, giving each slot its own start and end group.
        for(int i = 0; i < mStartDisplayInfos.length; i++) {
            mStartDisplayInfos[i] = new DisplayInfoGroup();
            mEndDisplayInfos[i] = new DisplayInfoGroup();
        }
        // The constant table is fetched once here, and later scene-manager changes are not seen.
        if(mWeatherRenderer.getScenManager() != null) {
            mGLConstants = mWeatherRenderer.getScenManager().getGLConstants();
        } else {
            SLog.d("","scenmanager is null !!");
        }
    }

    /**
     * Captures the inherited mCityWeather into slot 0 at call time and the given scene into slot
     * 1; a later change of mCityWeather does not reach slot 0.
     */
    public void setPreCityWeathers(CityWeather cityWeather) {
        mCityWeathers[0] = mCityWeather;
        mCityWeathers[1] = cityWeather;
    }

    /**
     * Read only by setEndValues, so it must be set before end values are computed.
     */
    public void setFlickDir(int flickDir) {
        mflickDir = flickDir;
    }


    @Override
    public Animate setupAnimations() {
        final AnimateSet animations = new AnimateSet();
        // All nine start together, and their own delays produce the sequence; the latest ones end
        // at 1.7.
        final Animate[] animateGroup = new Animate[] {
                mBGAnimate,
                mTextInAnimate,
                mTimeTextInAnimate,
                mTextOutAnimate,
                mTimeTextOutAnimate,
                mTextFadeInAnimate,
                mTimeTextFadeInAnimate,
                mTextFadeOutAnimate,
                mTimeTextFadeOutAnimate
        };

        animations.playTogether(animateGroup);

        return animations;
    }

    @Override
    public void AnimationUpdated(Animate aAnimate) {

        float curValue = aAnimate.getCurrentValue();

        /** 텍스트는 top에서 아래로 사라져.. 그럴라면 end 값도 녀석에 따라 달라야 해. */

        if(aAnimate == mBGAnimate) {

            // The background is the only property moved in both scenes, and both move by the same
            // progress value.
            for(int i = 0; i < mStartDisplayInfos.length; i++) {
                DisplayInfoGroup start = mStartDisplayInfos[i];
                DisplayInfoGroup end = mEndDisplayInfos[i];
                DisplayInfoGroup info = mCityWeathers[i].getDisplayInfos();

                info.getBackgroundInfo().offsetY = calcValue(start.getBackgroundInfo().offsetY , end.getBackgroundInfo().offsetY , curValue);
            }
        }
        else if( aAnimate == mTextOutAnimate ) {
            // Out animates write only slot 1 and in animates write only slot 0; since every
            // animate runs from 0 to 1, the visible direction comes solely from the start and end
            // values.
            DisplayInfoGroup start = mStartDisplayInfos[1];
            DisplayInfoGroup end = mEndDisplayInfos[1];
            DisplayInfoGroup info = mCityWeathers[1].getDisplayInfos();
            // The refresh element's rotate offset rides on the same animate as the conditions
            // text, so the two move in step.
            info.getConditionsTextInfo().offsetY = calcValue(start.getConditionsTextInfo().offsetY , end.getConditionsTextInfo().offsetY , curValue);
            info.getRefreshInfo().mRotateOffsetY = calcValue(start.getRefreshInfo().mRotateOffsetY , end.getRefreshInfo().mRotateOffsetY , curValue);
        }
        else if( aAnimate == mTextFadeOutAnimate ) {
            DisplayInfoGroup start = mStartDisplayInfos[1];
            DisplayInfoGroup end = mEndDisplayInfos[1];
            DisplayInfoGroup info = mCityWeathers[1].getDisplayInfos();
            info.getConditionsTextInfo().alpha = calcValue(start.getConditionsTextInfo().alpha , end.getConditionsTextInfo().alpha , curValue);
            info.getRefreshInfo().alpha = calcValue(start.getRefreshInfo().alpha , end.getRefreshInfo().alpha , curValue);
        }
        else if( aAnimate == mTextInAnimate ) {
            DisplayInfoGroup start = mStartDisplayInfos[0];
            DisplayInfoGroup end = mEndDisplayInfos[0];
            DisplayInfoGroup info = mCityWeathers[0].getDisplayInfos();
            info.getConditionsTextInfo().offsetY = calcValue(start.getConditionsTextInfo().offsetY , end.getConditionsTextInfo().offsetY , curValue);
            info.getRefreshInfo().mRotateOffsetY = calcValue(start.getRefreshInfo().mRotateOffsetY , end.getRefreshInfo().mRotateOffsetY , curValue);
        }
        else if( aAnimate == mTextFadeInAnimate ) {
            DisplayInfoGroup start = mStartDisplayInfos[0];
            DisplayInfoGroup end = mEndDisplayInfos[0];
            DisplayInfoGroup info = mCityWeathers[0].getDisplayInfos();
            info.getConditionsTextInfo().alpha = calcValue(start.getConditionsTextInfo().alpha , end.getConditionsTextInfo().alpha , curValue);
            info.getRefreshInfo().alpha = calcValue(start.getRefreshInfo().alpha , end.getRefreshInfo().alpha , curValue);
        }
        else if( aAnimate == mTimeTextOutAnimate ) {
            DisplayInfoGroup start = mStartDisplayInfos[1];
            DisplayInfoGroup end = mEndDisplayInfos[1];
            DisplayInfoGroup info = mCityWeathers[1].getDisplayInfos();
            info.getTimeTextInfo().offsetY = calcValue(start.getTimeTextInfo().offsetY , end.getTimeTextInfo().offsetY , curValue);
        }
        else if( aAnimate == mTimeTextFadeOutAnimate ) {
            DisplayInfoGroup start = mStartDisplayInfos[1];
            DisplayInfoGroup end = mEndDisplayInfos[1];
            DisplayInfoGroup info = mCityWeathers[1].getDisplayInfos();
            info.getTimeTextInfo().alpha = calcValue(start.getTimeTextInfo().alpha , end.getTimeTextInfo().alpha , curValue);
        }
        else if( aAnimate == mTimeTextInAnimate ) {
            DisplayInfoGroup start = mStartDisplayInfos[0];
            DisplayInfoGroup end = mEndDisplayInfos[0];
            DisplayInfoGroup info = mCityWeathers[0].getDisplayInfos();
            info.getTimeTextInfo().offsetY = calcValue(start.getTimeTextInfo().offsetY , end.getTimeTextInfo().offsetY , curValue);
        }
        else if( aAnimate == mTimeTextFadeInAnimate ) {
            DisplayInfoGroup start = mStartDisplayInfos[0];
            DisplayInfoGroup end = mEndDisplayInfos[0];
            DisplayInfoGroup info = mCityWeathers[0].getDisplayInfos();
            info.getTimeTextInfo().alpha = calcValue(start.getTimeTextInfo().alpha , end.getTimeTextInfo().alpha , curValue);
        }

    }

    @Override
    public void AnimationEnded(Animate aAnimate) {
        // Only the end of mTimeTextFadeInAnimate, one of the two animates finishing at 1.7, runs
        // super.AnimationEnded and the notification. The ends of the other eight are ignored, so
        // the transition is reported once.
        if(aAnimate == mTimeTextFadeInAnimate) {
            super.AnimationEnded(aAnimate);

            // Each link of the chain is null-checked before notifyAnimationEnded is called with
            // 64.
            if(mWeatherRenderer != null){
                if(mWeatherRenderer.getScenManager() != null){
                    if(mWeatherRenderer.getScenManager().getAnimationManager() != null){
                        mWeatherRenderer.getScenManager().getAnimationManager().notifyAnimationEnded(64);
                    }
                }
            }
        }
    }

    @Override
    protected void setStartValues(){
        // super.setStartValues is not called, so only the two per-scene snapshots are taken,
        // filled by copy from each scene's current infos.
        for(int i = 0; i < mStartDisplayInfos.length; i++) {
            mStartDisplayInfos[i].copy(mCityWeathers[i].getDisplayInfos());    // 로직상 [0] : preCitiworther, [1] : curCityWeather 이므로 각각을 처리해줄 변수에 집어넣는다.
        }
    }


    @Override
    protected void setEndValues(){
        float tempDeltaOffset = 0.0f;

        for(int i = 0; i < mStartDisplayInfos.length; i++) {

            // The refresh target is relative to its own starting rotate offset. With a start of
            // 0.3, flick 2 gives 0.1 for both slots, while flick 1 gives 1.3 for slot 1 and 0.5
            // for slot 0.
            tempDeltaOffset = mStartDisplayInfos[i].getRefreshInfo().mRotateOffsetY;

            // Checked inside the loop, so a null table breaks before slot 0 is filled and no
            // target is written for either slot.
            if(mGLConstants == null) {
                SLog.d("", "mGLConstants is null !!");
                break;
            }

            // Flick 2 sends slot 1's background to -2 × GL_BGSCALE_Y and its texts to 0.2 less
            // than the condition offset at alpha 0. Slot 0 settles at background offset 0 with its
            // texts at the condition offset and full alpha.
            if(mflickDir == 2){
                if( i == 1 ){     // CurCityWeather
                    mEndDisplayInfos[i].getBackgroundInfo().offsetY = mGLConstants[glConstants.GL_BGSCALE_Y] * -2.0f;
                    mEndDisplayInfos[i].getConditionsTextInfo().offsetY = -0.2F + mGLConstants[glConstants.GL_CONDITION_OFFSET_Y];
                    mEndDisplayInfos[i].getConditionsTextInfo().alpha = 0.0F;

                    mEndDisplayInfos[i].getTimeTextInfo().offsetY = -0.2F + mGLConstants[glConstants.GL_CONDITION_OFFSET_Y];
                    mEndDisplayInfos[i].getTimeTextInfo().alpha = 0.0F;

                    mEndDisplayInfos[i].getRefreshInfo().mRotateOffsetY = tempDeltaOffset - 0.2F;     // rotate offset이므로 변경된것과는 상관이 없다.
                    mEndDisplayInfos[i].getRefreshInfo().alpha = 0.0F;
                }
                else{   // PreCityWeather
                    mEndDisplayInfos[i].getBackgroundInfo().offsetY = 0.0F;     // scen이 이미 row0으로 가 있으므로... offset
                    mEndDisplayInfos[i].getConditionsTextInfo().offsetY = 0.0F + mGLConstants[glConstants.GL_CONDITION_OFFSET_Y];
                    mEndDisplayInfos[i].getConditionsTextInfo().alpha = 1.0F;

                    mEndDisplayInfos[i].getTimeTextInfo().offsetY = 0.0F + mGLConstants[glConstants.GL_CONDITION_OFFSET_Y];
                    mEndDisplayInfos[i].getTimeTextInfo().alpha = 1.0F;

                    mEndDisplayInfos[i].getRefreshInfo().mRotateOffsetY = tempDeltaOffset - 0.2F;     // rotate offset이므로 변경된것과는 상관이 없다.
                    mEndDisplayInfos[i].getRefreshInfo().alpha = 1.0F;
                }
            }

            else if(mflickDir == 1) {

                // Flick 1 uses positive offsets instead: slot 1's background goes to +2 ×
                // GL_BGSCALE_Y and its texts to 1.0 plus the condition offset.
                if( i == 1 ){     // CurCityWeather
                    mEndDisplayInfos[i].getBackgroundInfo().offsetY = mGLConstants[glConstants.GL_BGSCALE_Y] * 2.0f;
                    mEndDisplayInfos[i].getConditionsTextInfo().offsetY = 1.0F + mGLConstants[glConstants.GL_CONDITION_OFFSET_Y];
                    mEndDisplayInfos[i].getConditionsTextInfo().alpha = 0.0F;

                    mEndDisplayInfos[i].getTimeTextInfo().offsetY = 1.0F + mGLConstants[glConstants.GL_CONDITION_OFFSET_Y];
                    mEndDisplayInfos[i].getTimeTextInfo().alpha = 0.0F;

                    mEndDisplayInfos[i].getRefreshInfo().mRotateOffsetY = tempDeltaOffset + 1.0F;
                    mEndDisplayInfos[i].getRefreshInfo().alpha = 0.0F;
                }
                else{   // PreCityWeather
                    mEndDisplayInfos[i].getBackgroundInfo().offsetY = 0.0F;     // scen이 이미 row0으로 가 있으므로... offset
                    mEndDisplayInfos[i].getConditionsTextInfo().offsetY = 0.0F + mGLConstants[glConstants.GL_CONDITION_OFFSET_Y];
                    mEndDisplayInfos[i].getConditionsTextInfo().alpha = 1.0F;

                    mEndDisplayInfos[i].getTimeTextInfo().offsetY = 0.0F + mGLConstants[glConstants.GL_CONDITION_OFFSET_Y];
                    mEndDisplayInfos[i].getTimeTextInfo().alpha = 1.0F;


                    // Here slot 0's rotate offset rises by 0.2, not the 1.0 used for slot 1 in
                    // this direction.
                    mEndDisplayInfos[i].getRefreshInfo().mRotateOffsetY = tempDeltaOffset + 0.2F;
                    mEndDisplayInfos[i].getRefreshInfo().alpha = 1.0F;

                }

            }

        }
    }

    @Override
    public void AnimationStop(){
        super.AnimationStop();
    }
}
