// Stand-in for the Google Maps add-on's MapController (com.google.android.maps), which no registry
// serves: sets and animates the center and zoom level of its MapView.
package com.google.android.maps;

import android.animation.ValueAnimator;

public class MapController {
    private final MapView map;
    private ValueAnimator animator;

    MapController(MapView map) {
        this.map = map;
    }

    /** Moves the center to the point over 300 ms, in a straight line. */
    public void animateTo(GeoPoint point) {
        stopAnimation();
        final GeoPoint from = map.getMapCenter();
        final int dLat = point.getLatitudeE6() - from.getLatitudeE6();
        final int dLon = point.getLongitudeE6() - from.getLongitudeE6();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                double f = animation.getAnimatedFraction();
                map.moveTo(new GeoPoint(from.getLatitudeE6() + (int) Math.round(dLat * f),
                        from.getLongitudeE6() + (int) Math.round(dLon * f)));
            }
        });
        animator.start();
    }

    public void setCenter(GeoPoint point) {
        stopAnimation();
        map.moveTo(point);
    }

    /** Returns the new zoom level, kept within 1..21. */
    public int setZoom(int zoomLevel) {
        return map.zoomTo(zoomLevel);
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
