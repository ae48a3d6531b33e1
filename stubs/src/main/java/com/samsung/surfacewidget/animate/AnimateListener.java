// Stand-in for the device maker's surface-widget library (com.samsung.surfacewidget), which no registry
// serves: the callbacks of its tween engine. Animate calls them with itself as the argument.
package com.samsung.surfacewidget.animate;

public interface AnimateListener {
    void AnimationUpdated(Animate a);

    void AnimationEnded(Animate a);

    void AnimationStarted(Animate a);

    void AnimationPaused(Animate a);

    void AnimationUnPaused(Animate a);
}
