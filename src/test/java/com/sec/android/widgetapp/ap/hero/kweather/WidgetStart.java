package com.sec.android.widgetapp.ap.hero.kweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.view.MotionEvent;

import com.sec.android.widgetapp.ap.hero.kweather.gl.ScenManager;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.kweather.gl.glConstants;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.CityWeather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.TimeUnit;

/**
 * The GL widget's start: Robolectric stands in for the device, and this class for its home-screen
 * launcher. It adds the cities of -Dstart.cities (comma-separated) through the app's add path,
 * binds SurfaceWidgetWeather as a launcher does, adds one 4x2 widget instance with its surface,
 * resumes it and steps frames, printing what the widget holds after each step. The device has
 * mobile data, so the first tap on a panel shows the data-charge dialog. SurfaceWidgetWeatherTest
 * takes the same launcher steps. Not a test: the default test run leaves it out (README, "Start").
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetStart.MobileData.class)
public class WidgetStart {
    /**
     * The one instance id used for every call on the service.
     */
    static final int ID = 1;
    /** More than WeatherRenderer's 15 px between touch down and up makes a flick. */
    static final float FLICK = 40;

    @Test
    public void start() throws Exception {
        TestApp.server();
        // Names are trimmed, so "Seoul, Ulleung" works as well as "Seoul,Ulleung".
        for (String city : System.getProperty("start.city", "Seoul,Ulleung,Gwangju").split(","))
            TestApp.addCity(city.trim(), null);
        SurfaceWidgetWeather service = bind();
        WeatherRenderer widget = add(service);
        show("bound; one 4x2 instance added and resumed", widget);
        for (int i = 1; i <= 3; i++) {
            step(widget);
            show("frame " + i, widget);
        }
        float x = widget.getWidth() / 2f, y = widget.getHeight() / 2f;
        // A downward drag of FLICK pixels counts as a flick, not a tap.
        touch(service, x, y, FLICK);
        settle(widget);
        show("flick down: the next city, after the change-city animation", widget);
        tapRefresh(service);
        step(widget);
        show("tap on the refresh box", widget);
        TestApp.waitFor(() -> {
            step(widget);
            return !widget.getScenManager().getIsRefreshAnimating() && !widget.getScenManager().isNeedUpdatePanel();
        });
        show("refresh ended", widget);
        // dy 0 makes this a tap.
        touch(service, x, y, 0);
        step(widget);
        show("tap on the panel", widget);
        // getLatestDialog may return an earlier dialog or null, so only a dialog still showing is
        // answered.
        AlertDialog charge = (AlertDialog) ShadowDialog.getLatestDialog();
        if (charge != null && charge.isShowing()) {
            charge.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            show("data-charge dialog: OK", widget);
        }
        // A pause then a resume, as when the user leaves the home screen and comes back.
        service.pauseInstance(ID);
        service.resumeInstance(ID);
        settle(widget);
        show("back on the home screen", widget);
        unbind(service);
    }

    /** A device with mobile data: ConnectivityManager supports TYPE_MOBILE (Robolectric's answers false). */
    @Implements(ConnectivityManager.class)
    public static class MobileData extends ShadowConnectivityManager {
        @Implementation
        protected boolean isNetworkSupported(int networkType) {
            // Wi-Fi is also reported as supported.
            return networkType == ConnectivityManager.TYPE_MOBILE || networkType == ConnectivityManager.TYPE_WIFI;
        }
    }

    /** The launcher binds the widget's service, on a device with an accelerometer. */
    static SurfaceWidgetWeather bind() {
        SurfaceWidgetWeather service = Robolectric.buildService(SurfaceWidgetWeather.class).create().get();
        // The accelerometer is added before onBind and addInstance, so it exists when they run.
        shadowOf((SensorManager) service.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        service.onBind(new Intent(service, SurfaceWidgetWeather.class));
        return service;
    }

    /**
     * One 4x2 instance, resumed, on a surface of the widget's condition-layer size (R.dimen width_80 x
     * height_80: another rounded aspect ratio would rebuild the scene every frame).
     */
    static WeatherRenderer add(SurfaceWidgetWeather service) {
        Resources res = service.getResources();
        // The width and height give the scene's expected aspect ratio; the last two arguments are
        // the 4x2 cell size.
        return (WeatherRenderer) service.addInstance(ID, res.getDimensionPixelSize(R.dimen.width_80),
                res.getDimensionPixelSize(R.dimen.height_80), 4, 2);
    }

    /** The launcher removes the instance and unbinds; the system then destroys the service. */
    static void unbind(SurfaceWidgetWeather service) {
        service.removeInstance(ID, true);
        service.onUnbind(new Intent(service, SurfaceWidgetWeather.class));
        service.onDestroy();
    }

    /** One frame, then the main looper for a frame's time (40 ms): the messages the frame sent to the service. */
    static void step(WeatherRenderer widget) {
        widget.drawFrame();
        // Delivers what the frame posted to the service during the 40 ms.
        ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
    }

    /** Frames until the scene is built, no panel update is pending and the change-city animation has ended. */
    static void settle(WeatherRenderer widget) {
        TestApp.waitFor(() -> {
            step(widget);
            ScenManager scene = widget.getScenManager();
            return !widget.isNotCompletedSetupPanel() && !scene.isNeedUpdatePanel()
                    && scene.getAnimationManager().getmChangeCityAnimation().isEnded();
        });
    }

    /** A touch down at (x, y) and up dy pixels lower, in surface pixels. */
    static void touch(SurfaceWidgetWeather service, float x, float y, float dy) {
        // Both events carry time 0, so the gap between down and up is zero.
        service.touchInstance(ID, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        service.touchInstance(ID, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** A tap in the middle of the refresh box, where the widget draws its refresh button. */
    static void tapRefresh(SurfaceWidgetWeather service) {
        WeatherRenderer widget = (WeatherRenderer) service.getRenderer(ID);
        // A table of layout fractions indexed by glConstants.
        float[] c = widget.getScenManager().getGLConstants();
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reads only the button image's size; no bitmap is decoded.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(service.getResources(), R.drawable.weather_update_front, size);
        float right = widget.getWidth() * c[glConstants.REFRESH_TOUCH_AREA_WIDTH], bottom = widget.getHeight() * c[glConstants.REFRESH_TOUCH_AREA_HEIGHT];
        // The refresh box spans right x bottom pixels. For example, a 400 px width with a 0.2 area
        // fraction gives right = 80, and a 0.5 POS_X gives x = 40 + 80 + half the image width.
        touch(service, c[glConstants.GL_REFRESH_POS_X] * right + right + size.outWidth / 2f, bottom - c[glConstants.GL_REFRESH_POS_Y] * bottom + size.outHeight / 2f, 0);
    }

    /** What the widget holds: its city panels, the current city and its weather animation; then what the app started. */
    static void show(String step, WeatherRenderer widget) throws Exception {
        ScenManager scene = widget.getScenManager();
        StringBuilder out = new StringBuilder("== " + step + "\n");
        int i = 0;
        for (CityWeather panel : scene.getCityWeathers()) {
            CityWeather.Conditions c = panel.getConditions();
            // " > " marks the current city. A temperature scale of 1 is printed as C, anything
            // else as F.
            out.append(i++ == scene.getCityIndex() ? " > " : "   ").append(panel.getCity()).append(": ")
                    .append(c.getErrorMsg() != null ? c.getErrorMsg()
                            : c.getTemperature() + (c.getTempScale() == 1 ? " C, " : " F, ") + c.getCondition())
                    .append(", animation type ").append(panel.getAnimationType()).append('\n');
        }
        out.append("   current city ").append(scene.getCityIndex()).append(", weather animation type ")
                .append(scene.getEffectAinmType()).append(scene.getIsRefreshAnimating() ? ", refreshing" : "").append('\n');
        System.out.print(out);
        Application app = RuntimeEnvironment.getApplication();
        // Drains every activity the app started, opens each one, and reports any alert dialog it
        // left showing.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("   the app starts " + started + " " + started.getExtras());
            AppStart.open(started);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing())
                System.out.println("   dialog: " + shadowOf((AlertDialog) dialog).getTitle() + ": "
                        + shadowOf((AlertDialog) dialog).getMessage());
        }
    }
}
