// Stand-in for the device maker's surface-widget library (com.samsung.surfacewidget), which no registry
// serves: a group of tweens played together. start() starts every child at once (each on its own start
// and end times, in playTogether order); it runs while any child runs; stopAnimation() stops them all.
package com.samsung.surfacewidget.animate;

public class AnimateSet extends Animate {
    private Animate[] mChildren = new Animate[0];

    public AnimateSet() {
        super(0f, 0f, 0f, 0f, InterpolationType.ELinear);
    }

    public void playTogether(Animate... animates) {
        mChildren = animates;
    }

    @Override
    public void start() {
        for (Animate a : mChildren) {
            a.start();
        }
    }

    @Override
    public boolean isAnimationRunning() {
        for (Animate a : mChildren) {
            if (a.isAnimationRunning()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void stopAnimation() {
        for (Animate a : mChildren) {
            a.stopAnimation();
        }
    }
}
