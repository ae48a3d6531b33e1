// Stand-in for the Google Maps add-on's OverlayItem (com.google.android.maps), which no registry
// serves: a point on the map with the marker that ItemizedOverlay draws there.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
    final GeoPoint point;
    Drawable marker;

    /** The title and snippet are not shown by the stand-in. */
    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }
}
