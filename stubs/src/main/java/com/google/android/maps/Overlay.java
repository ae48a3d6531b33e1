// Stand-in for the Google Maps add-on's Overlay (com.google.android.maps), which no registry serves:
// something MapView draws above the map and hands taps to.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
    public Overlay() {
    }

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /** Returns true when the overlay wants to be drawn again (MapView then invalidates). */
    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
        draw(canvas, mapView, shadow);
        return false;
    }

    /** A tap at view pixel (x, y); true when this overlay handled it. */
    boolean onTap(float x, float y, MapView mapView) {
        // The add-on's public onTap takes a GeoPoint and a MapView, not view pixels.
        return false;
    }
}
