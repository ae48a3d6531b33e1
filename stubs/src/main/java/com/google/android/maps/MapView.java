// Stand-in for the Google Maps add-on's MapView (com.google.android.maps), which no registry serves.
// The real view renders tiles from a map server; this one is not a map renderer. It keeps the
// center, zoom level, satellite flag and overlays, fills itself with one plain colour (blue for the
// map, green for satellite), draws the overlays with a linear projection (256 * 2^zoom pixels span
// 360 degrees on both axes, the center in the middle of the view) and hands a tap to them. Its zoom
// buttons sit in the view itself, at the bottom centre, not in a window of their own.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ZoomButtonsController;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    public enum ReticleDrawMode {
        DRAW_RETICLE_NEVER
    }

    private static final int MIN_ZOOM = 1;
    private static final int MAX_ZOOM = 21;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private ZoomButtons zoomButtons;
    private boolean builtInZoomControls;
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoomLevel = MIN_ZOOM;
    private boolean satellite;
    private float downX, downY;
    private boolean tapping;

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** The API key is not used. */
    public MapView(Context context, String apiKey) {
        this(context, null, 0);
    }

    public MapController getController() {
        return controller;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public boolean isSatellite() {
        return satellite;
    }

    public void setSatellite(boolean on) {
        satellite = on;
        invalidate();
    }

    /** There is no reticle to draw. */
    public void setReticleDrawMode(ReticleDrawMode mode) {
    }

    /** With built-in zoom controls, a touch on the map shows the zoom buttons. */
    public void setBuiltInZoomControls(boolean on) {
        builtInZoomControls = on;
    }

    /**
     * takeFocus is ignored here; in the Maps add-on it asks whether the zoom controls take focus.
     */
    public void displayZoomControls(boolean takeFocus) {
        getZoomButtonsController().setVisible(true);
    }

    public ZoomButtonsController getZoomButtonsController() {
        if (zoomButtons == null) {
            zoomButtons = new ZoomButtons();
        }
        return zoomButtons;
    }

    /** Zoom buttons that step the zoom level and hide 3 s after they were last shown. */
    private class ZoomButtons extends ZoomButtonsController {
        final ZoomControls controls = new ZoomControls(getContext());
        final Runnable hide = new Runnable() {
            @Override
            public void run() {
                controls.setVisibility(GONE);
            }
        };

        ZoomButtons() {
            super(MapView.this);
            controls.setVisibility(GONE);
            controls.setOnZoomInClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    zoomTo(zoomLevel + 1);
                }
            });
            controls.setOnZoomOutClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    zoomTo(zoomLevel - 1);
                }
            });
            addView(controls);
        }

        @Override
        public View getZoomControls() {
            return controls;
        }

        @Override
        public void setZoomOutEnabled(boolean enabled) {
            controls.setIsZoomOutEnabled(enabled);
        }

        @Override
        public void setVisible(boolean visible) {
            removeCallbacks(hide);
            controls.setVisibility(visible ? VISIBLE : GONE);
            if (visible) {
                postDelayed(hide, 3000);
            }
        }
    }

    void moveTo(GeoPoint point) {
        center = point;
        invalidate();
    }

    int zoomTo(int level) {
        zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
        invalidate();
        return zoomLevel;
    }

    private double scale() {
        // Linear on both axes, unlike the add-on's Mercator projection. At zoom 1, 1 degree (1e6)
        // spans 512 / 360, about 1.42 px.
        return 256.0 * (1 << zoomLevel) / 360e6;
    }

    float toPixelX(GeoPoint p) {
        return (float) (getWidth() / 2.0 + (p.getLongitudeE6() - center.getLongitudeE6()) * scale());
    }

    float toPixelY(GeoPoint p) {
        return (float) (getHeight() / 2.0 - (p.getLatitudeE6() - center.getLatitudeE6()) * scale());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    /** The only child is the zoom buttons, at the bottom centre. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            int left = (r - l - c.getMeasuredWidth()) / 2;
            c.layout(left, b - t - c.getMeasuredHeight(), left + c.getMeasuredWidth(), b - t);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(satellite ? Color.rgb(46, 94, 46) : Color.rgb(170, 200, 230));
        long when = getDrawingTime();
        boolean again = false;
        for (Overlay o : new ArrayList<Overlay>(overlays)) {
            again |= o.draw(canvas, this, true, when);
        }
        for (Overlay o : new ArrayList<Overlay>(overlays)) {
            again |= o.draw(canvas, this, false, when);
        }
        if (again) {
            invalidate();
        }
    }

    /** A touch that ends within the touch slop of where it began is a tap, offered top overlay first. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            tapping = true;
            if (builtInZoomControls) {
                getZoomButtonsController().setVisible(true);
            }
            break;
        // A drag only cancels the tap; unlike the add-on's MapView, it does not pan the map.
        case MotionEvent.ACTION_MOVE:
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(ev.getX() - downX) > slop || Math.abs(ev.getY() - downY) > slop) {
                tapping = false;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (tapping) {
                List<Overlay> list = new ArrayList<Overlay>(overlays);
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).onTap(ev.getX(), ev.getY(), this)) {
                        break;
                    }
                }
            }
            tapping = false;
            break;
        case MotionEvent.ACTION_CANCEL:
            tapping = false;
            break;
        }
        return true;
    }
}
