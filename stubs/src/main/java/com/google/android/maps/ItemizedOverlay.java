// Stand-in for the Google Maps add-on's ItemizedOverlay (com.google.android.maps), which no registry
// serves: an overlay of items, each drawn as its marker at its point; a tap on a marker becomes
// onTap(index).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** Reads size() and createItem(i) into the items that are drawn and tapped. */
    protected final void populate() {
        items.clear();
        int n = size();
        for (int i = 0; i < n; i++) {
            items.add(createItem(i));
        }
    }

    /** Bounds the marker so that the middle of its bottom edge sits on the item's point. */
    protected static Drawable boundCenterBottom(Drawable marker) {
        int w = marker.getIntrinsicWidth();
        int h = marker.getIntrinsicHeight();
        marker.setBounds(-w / 2, -h, w - w / 2, 0);
        return marker;
    }

    /** The item drawn in the given place of the drawing order (the last drawn is on top). */
    protected int getIndexToDraw(int drawingOrder) {
        return drawingOrder;
    }

    protected boolean onTap(int index) {
        return false;
    }

    private Drawable markerOf(Item item) {
        return item.marker != null ? item.marker : defaultMarker;
    }

    /** Draws no shadows. */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(getIndexToDraw(i));
            Drawable marker = markerOf(item);
            if (marker != null) {
                canvas.save();
                canvas.translate(mapView.toPixelX(item.point), mapView.toPixelY(item.point));
                marker.draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    boolean onTap(float x, float y, MapView mapView) {
        for (int i = items.size() - 1; i >= 0; i--) {
            int index = getIndexToDraw(i);
            Item item = items.get(index);
            Drawable marker = markerOf(item);
            if (marker != null && marker.getBounds().contains(
                    Math.round(x - mapView.toPixelX(item.point)), Math.round(y - mapView.toPixelY(item.point)))) {
                return onTap(index);
            }
        }
        return false;
    }
}
