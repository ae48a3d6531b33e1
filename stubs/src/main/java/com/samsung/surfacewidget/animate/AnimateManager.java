// Stand-in for the device maker's surface-widget library (com.samsung.surfacewidget), which no registry
// serves: the engine's shared clock. update(dt seconds) advances every running Animate, in the order
// they were started, over a snapshot (callbacks may start or stop animations); clearAllAnimates() stops
// and forgets them all and may come from another thread than update.
package com.samsung.surfacewidget.animate;

import java.util.ArrayList;

public class AnimateManager {
    private static final AnimateManager sInstance = new AnimateManager();

    private final ArrayList<Animate> mAnimates = new ArrayList<Animate>();
    private long mPass;

    public static AnimateManager getInstance() {
        return sInstance;
    }

    public void update(float dt) {
        Animate[] snapshot;
        long pass;
        synchronized (this) {
            pass = ++mPass;
            snapshot = mAnimates.toArray(new Animate[0]);
        }
        for (Animate a : snapshot) {
            a.advance(dt, pass);
        }
    }

    public void clearAllAnimates() {
        Animate[] snapshot;
        synchronized (this) {
            snapshot = mAnimates.toArray(new Animate[0]);
            mAnimates.clear();
        }
        for (Animate a : snapshot) {
            a.halt();
        }
    }

    synchronized long currentPass() {
        return mPass;
    }

    /** A restarted Animate moves to the end, behind the ones started before it. */
    synchronized void add(Animate a) {
        mAnimates.remove(a);
        mAnimates.add(a);
    }

    synchronized void remove(Animate a) {
        mAnimates.remove(a);
    }
}
