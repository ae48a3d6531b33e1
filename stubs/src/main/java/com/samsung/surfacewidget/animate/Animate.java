// Stand-in for the device maker's surface-widget library (com.samsung.surfacewidget), which no registry
// serves: one tween of its animation engine. start() registers it with AnimateManager and resets its
// clock; each AnimateManager.update(dt) advances it. Start and end times are absolute seconds from
// start(). From the start time on each update interpolates the value and calls AnimationUpdated
// (AnimationStarted once before the first); at the end time the last update is exactly the end value,
// then AnimationEnded is called once and it stops. stopAnimation() stops it silently.
package com.samsung.surfacewidget.animate;

import java.util.concurrent.CopyOnWriteArrayList;

public class Animate {
    public enum InterpolationType {
        ELinear, EAccelerate, EDeccelerate, ECosine
    }

    private final float mStartValue;
    private final float mEndValue;
    private final float mStartTime;
    private final float mEndTime;
    private final InterpolationType mType;
    private final CopyOnWriteArrayList<AnimateListener> mListeners = new CopyOnWriteArrayList<AnimateListener>();
    private volatile boolean mRunning;
    private boolean mStartedCalled;
    private float mElapsed;
    private float mCurrentValue;
    private long mStartPass;

    public Animate(float startValue, float endValue, float startTime, float endTime, InterpolationType type) {
        mStartValue = startValue;
        mEndValue = endValue;
        mStartTime = startTime;
        mEndTime = endTime;
        mType = type;
        mCurrentValue = startValue;
    }

    /** The three extra arguments' meaning is not known here; this form runs as the five-argument one. */
    public Animate(float startValue, float endValue, float startTime, float endTime, InterpolationType type,
            boolean unknown1, float unknown2, boolean unknown3) {
        this(startValue, endValue, startTime, endTime, type);
    }

    public void addAnimateListener(AnimateListener listener) {
        mListeners.add(listener);
    }

    public float getCurrentValue() {
        return mCurrentValue;
    }

    public void start() {
        AnimateManager manager = AnimateManager.getInstance();
        synchronized (this) {
            mElapsed = 0f;
            mStartedCalled = false;
            mCurrentValue = mStartValue;
            mStartPass = manager.currentPass();
            mRunning = true;
        }
        manager.add(this);
    }

    /** True from start() until the end time, the delay before the start time included. */
    public boolean isAnimationRunning() {
        return mRunning;
    }

    public void stopAnimation() {
        mRunning = false;
        AnimateManager.getInstance().remove(this);
    }

    /** Stops without unregistering (the manager is clearing its list). */
    void halt() {
        mRunning = false;
    }

    /** One manager update; an Animate (re)started during this same update waits for the next one. */
    void advance(float dt, long pass) {
        boolean started;
        boolean ended;
        synchronized (this) {
            if (!mRunning || mStartPass == pass) {
                return;
            }
            mElapsed += dt;
            if (mElapsed < mStartTime) {
                return;
            }
            started = !mStartedCalled;
            mStartedCalled = true;
            ended = mElapsed >= mEndTime;
            mCurrentValue = ended ? mEndValue
                    : mStartValue + (mEndValue - mStartValue)
                            * interpolate((mElapsed - mStartTime) / (mEndTime - mStartTime));
        }
        if (started) {
            for (AnimateListener l : mListeners) {
                l.AnimationStarted(this);
            }
        }
        for (AnimateListener l : mListeners) {
            l.AnimationUpdated(this);
        }
        if (ended && mRunning) {
            stopAnimation();
            for (AnimateListener l : mListeners) {
                l.AnimationEnded(this);
            }
        }
    }

    private float interpolate(float p) {
        switch (mType) {
            case EAccelerate:
                return p * p;
            case EDeccelerate:
                return 1f - (1f - p) * (1f - p);
            case ECosine:
                return (float) (1.0 - Math.cos(Math.PI * p)) / 2f;
            default:
                return p;
        }
    }
}
