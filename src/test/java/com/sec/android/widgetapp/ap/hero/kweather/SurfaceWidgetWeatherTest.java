/*
 * Robolectric tests that drive the GL weather widget from saved cities to what its scene shows.
 * Each test saves cities through TestApp.addCity, then start binds the widget service, adds an
 * instance and settles its renderer before assertions read the ScenManager's city panels. Touches,
 * refresh taps, pause and resume, sensor events and broadcasts reach the widget through
 * WidgetStart and the application context, and the test steps or settles the renderer afterwards
 * so the scene reflects them. Refresh tests first write -30 as every stored current temperature,
 * so a refresh shows as that value leaving the panels. The @After hook unbinds the service
 * whenever start ran.
 */
package com.sec.android.widgetapp.ap.hero.kweather;

import static com.sec.android.widgetapp.ap.hero.kweather.WidgetStart.FLICK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;

import com.sec.android.physicsmsc.BodyInfo;
import com.sec.android.physicsmsc.PhysicsWorldManager;
import com.sec.android.widgetapp.ap.hero.kweather.common.AccountingDialogActivity;
import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.gl.PhysicsSnowManager;
import com.sec.android.widgetapp.ap.hero.kweather.gl.ScenManager;
import com.sec.android.widgetapp.ap.hero.kweather.gl.WeatherRenderer;
import com.sec.android.widgetapp.ap.hero.kweather.gl.glConstants;
import com.sec.android.widgetapp.ap.hero.kweather.gl.objects.CityWeather;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherContentProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** The GL widget on the start's stand-in launcher (WidgetStart), with cities added through the app's add path. */
@RunWith(RobolectricTestRunner.class)
public class SurfaceWidgetWeatherTest {
    /**
     * The one context used for DBHelper queries, settings writes, broadcasts and the shadow that
     * records started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by start; it stays null when a test fails before start, which unbind checks for.
     */
    private SurfaceWidgetWeather service;
    private WeatherRenderer widget;

    /** Adds the cities as a user does, then the launcher binds the widget, adds the instance and draws until it settles. */
    private void start(String... cities) {
        // Cities are saved before the bind, so the widget finds them on its first load; with no
        // arguments the widget sees only what the test saved itself.
        for (String city : cities)
            TestApp.addCity(city, city);
        service = WidgetStart.bind();
        widget = WidgetStart.add(service);
        WidgetStart.settle(widget);
    }

    /**
     * The null check covers tests that never reached start, so there is nothing to unbind.
     */
    @After
    public void unbind() {
        if (service != null)
            WidgetStart.unbind(service);
    }

    private ScenManager scene() {
        return widget.getScenManager();
    }

    private List<CityWeather> panels() {
        return scene().getCityWeathers();
    }

    /**
     * Reads the saved list on each call, so index 0 is the first saved city, or the
     * current-location entry when that is on; tests compare it with intent extras and update
     * timestamps.
     */
    private String location(int index) {
        return DBHelper.getAllCityList(app).get(index).getLocation();
    }

    private void tapPanel() {
        // Touches the widget's centre with no vertical travel and renders one frame so the touch
        // is handled.
        WidgetStart.touch(service, widget.getWidth() / 2f, widget.getHeight() / 2f, 0);
        WidgetStart.step(widget);
    }

    /**
     * The sign of dy picks the direction: negative goes to the previous city, positive to the
     * next, as the flick test shows.
     */
    private void flick(float dy) {
        WidgetStart.touch(service, widget.getWidth() / 2f, widget.getHeight() / 2f, dy);
        WidgetStart.step(widget);
    }

    /** Stores a stale current temperature for every city and lets the widget read it, as the easy widget does (DRAW_WIDGET_BY_EASY). */
    private void storeStaleWeather() {
        // The update has no selection or arguments, so it is not narrowed to one city; the
        // broadcast then makes the widget read the table again, and the assertion checks that the
        // first panel shows -30 before any refresh.
        ContentValues stale = new ContentValues();
        stale.put("TODAY_TEMP", -30);
        app.getContentResolver().update(KWeatherContentProvider.K_WEATHERINFO_URI, stale, null, null);
        app.sendBroadcast(new Intent("com.sec.android.widgetapp.ap.hero.kweather.action.DRAW_WIDGET_BY_EASY"));
        WidgetStart.settle(widget);
        assertEquals("-30", panels().get(0).getConditions().getTemperature());
    }

    /** Frames until the refresh has ended and every panel shows the stored (refreshed) weather. */
    private void assertRefreshed() {
        // Steps one frame per poll and stops only when the refresh animation has ended, no panel
        // update is pending and the last panel no longer shows -30.
        TestApp.waitFor(() -> {
            WidgetStart.step(widget);
            return !scene().getIsRefreshAnimating() && !scene().isNeedUpdatePanel()
                    && !"-30".equals(panels().get(panels().size() - 1).getConditions().getTemperature());
        });
        // Each stored current temperature must differ from -30 and appear on the panel of the same
        // index rounded to a whole number, for example 21.6 shown as "22".
        List<DetailWeatherInfo> stored = DBHelper.getAllDetailWeatherInfo(app);
        for (int i = 0; i < stored.size(); i++) {
            float temp = stored.get(i).getTodayWeatherInfo().getCurrentTemp();
            assertNotEquals(-30, temp, 0);
            assertEquals(String.valueOf(Math.round(temp)), panels().get(i).getConditions().getTemperature());
        }
    }

    /** Ten accelerometer readings of this magnitude: far from gravity a shake, near it a rest. */
    private void shake(float magnitude) {
        // Sends ten equal readings along z straight to the registered listeners; the tests use 9.8
        // for the rest case and 25 for a shake.
        SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (int i = 0; i < 10; i++)
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, magnitude }).build());
    }

    /** The heights of the flakes in the physics world (its dynamic bodies). */
    private static List<Float> flakes() {
        List<Float> heights = new ArrayList<Float>();
        BodyInfo[] bodies = PhysicsWorldManager.getInstance().getBodies();
        // Only the first getlastBodiesCnt entries are read and static bodies are skipped, so the
        // list holds each moving flake's height in array order; a null array gives an empty list.
        for (int i = 0; bodies != null && i < Math.min(bodies.length, PhysicsWorldManager.getInstance().getlastBodiesCnt()); i++)
            if (!bodies[i].isStatic())
                heights.add(bodies[i].getY());
        return heights;
    }

    /**
     * With Fahrenheit stored, each panel shows the stored Celsius value times 1.8 plus 32, rounded
     * (20.0 gives 68.0, shown as "68"); the scene opens on index 0 and its effect type equals the
     * first panel's, 16.
     */
    @Test
    public void panelPerSavedCityInTheUnitSetting() {
        TestApp.addCity("Gwangju", "Gwangju"); // thunderstorms today
        TestApp.addCity("Daegu", "Daegu"); // partly cloudy
        DBHelper.updateTempScale(app, 0); // Fahrenheit, as the settings screen stores it
        start();

        assertEquals(2, panels().size());
        List<DetailWeatherInfo> stored = DBHelper.getAllDetailWeatherInfo(app);
        String[] names = { "Gwangju", "Daegu" };
        // The animation types the test expects for the two cities, in saved order.
        int[] effects = { 16, 8 };
        for (int i = 0; i < 2; i++) {
            CityWeather panel = panels().get(i);
            assertEquals(names[i], panel.getCity());
            assertEquals(String.valueOf(Math.round(stored.get(i).getTodayWeatherInfo().getCurrentTemp() * 1.8f + 32)),
                    panel.getConditions().getTemperature());
            assertEquals(0, panel.getConditions().getTempScale());
            assertEquals(effects[i], panel.getAnimationType());
        }
        assertEquals(0, scene().getCityIndex());
        assertEquals(16, scene().getEffectAinmType());
    }

    /**
     * With no saved city the widget still shows one panel, carrying the add-city message, and a
     * tap on it starts the add screen with the direct-add flag.
     */
    @Test
    public void emptyPanelTapOpensAddScreen() {
        start();

        assertEquals(1, panels().size());
        assertEquals(app.getString(R.string.add_city_message), panels().get(0).getConditions().getErrorMsg());
        tapPanel();
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.sec.android.widgetapp.intent.action.MENU_ADD", add.getAction());
        assertEquals(Constants.ACTIVITY_FLAG_MAIN_DIRECT_ADD, add.getIntExtra("flags", 0));
    }

    /**
     * The am/pm text follows the 12/24 setting only after a time broadcast arrives: it is empty in
     * 24-hour mode and not empty in 12-hour mode.
     */
    @Test
    public void receiversBringTimeAndCitiesToThePanels() {
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        start("Seoul");
        assertEquals("", panels().get(0).getConditions().getAmpm());

        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        WidgetStart.settle(widget);
        assertNotEquals("", panels().get(0).getConditions().getAmpm());

        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        WidgetStart.settle(widget);
        assertEquals("", panels().get(0).getConditions().getAmpm());

        TestApp.addCity("Busan", "Busan");
        WidgetStart.settle(widget);
        // Saving Busan alone leaves one panel; it appears as the second panel only after
        // GET_CURRENT_LOCATION_OK from the daemon source.
        assertEquals(1, panels().size());
        app.sendBroadcast(new Intent("com.sec.android.widgetapp.ap.hero.kweather.action.GET_CURRENT_LOCATION_OK")
                .putExtra(Constants.AUTO_REFRESH_WHERE_FROM, Constants.AUTO_REFRESH_FROM_DAEMON));
        WidgetStart.settle(widget);
        assertEquals(2, panels().size());
        assertEquals("Busan", panels().get(1).getCity());
    }

    @Test
    public void flickChangesToPreviousOrNextCityWrapping() {
        // From index 0 the first flick up wraps to 2; the second one arrives while that animation
        // runs and is dropped, so the index ends at 2, not 1.
        start("Seoul", "Busan", "Daegu");

        flick(-FLICK); // up: the previous city, from the first to the last
        flick(-FLICK); // ignored: the change-city animation still runs
        WidgetStart.settle(widget);
        assertEquals(2, scene().getCityIndex());
        flick(FLICK); // down: the next city, from the last to the first
        WidgetStart.settle(widget);
        assertEquals(0, scene().getCityIndex());
        // Away from the ends a flick down just moves on, from 0 to 1.
        flick(FLICK);
        WidgetStart.settle(widget);
        assertEquals(1, scene().getCityIndex());
        flick(10); // under 15 px: a tap, no change
        WidgetStart.settle(widget);
        assertEquals(1, scene().getCityIndex());
    }

    @Test
    public void tapOpensAppAtThatCity() {
        // A flick down moves to index 1, so the tap's searchlocation must be the second saved
        // city's location, and the scene records that it started an activity.
        start("Seoul", "Busan");
        flick(FLICK);
        WidgetStart.settle(widget);

        tapPanel();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.sec.android.widgetapp.intent.action.MENU_TWTABS", open.getAction());
        assertEquals(location(1), open.getStringExtra("searchlocation"));
        assertEquals(Constants.ACTIVITY_FLAG_MAIN_TO_DETAIL, open.getIntExtra("flags", 0));
        assertTrue(scene().isStartActivity());
    }

    @Test
    public void refreshBoxRefreshesEveryCity() {
        start("Seoul", "Busan");
        storeStaleWeather();

        // The refresh animation is already on one frame after the tap; assertRefreshed then waits
        // for it to end with fresh values.
        WidgetStart.tapRefresh(service);
        WidgetStart.step(widget);
        assertTrue(scene().getIsRefreshAnimating());
        assertRefreshed();
    }

    @Test
    public void dueRefreshTimeRefreshesOnResume() {
        start("Seoul");
        storeStaleWeather();
        // A next-refresh time a minute in the past makes the resume refresh, after which a later
        // next time has been stored.
        DBHelper.updateNextTime(app, System.currentTimeMillis() - 60000);

        service.pauseInstance(WidgetStart.ID);
        service.resumeInstance(WidgetStart.ID);
        assertRefreshed();
        assertTrue(DBHelper.getNextRefreshTime(app) > System.currentTimeMillis());
    }

    @Test
    public void refreshTimerRefreshesWhenDue() {
        start("Seoul");
        storeStaleWeather();
        // Ten seconds ahead, so the resume only arms the timer and the panel keeps -30.
        DBHelper.updateNextTime(app, System.currentTimeMillis() + 10000);
        service.pauseInstance(WidgetStart.ID);
        service.resumeInstance(WidgetStart.ID); // not due: the timer is set for the stored time
        WidgetStart.step(widget);
        assertEquals("-30", panels().get(0).getConditions().getTemperature());

        // The timer compares the wall clock with the stored time: the stored time is made due, then the timer fires.
        DBHelper.updateNextTime(app, System.currentTimeMillis() - 1000);
        // Idling the main looper ten seconds runs the pending timer, which now finds the stored
        // time passed.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertRefreshed();
    }

    /** With the daemon app on and its own refresh due too, a due refresh on resume still refreshes the city after the current location. */
    @Test
    public void dueRefreshWithTheDaemonDueRefreshesTheCityAfterTheCurrentLocation() throws Exception {
        // With current-location checking on, the daemon sync saves the current location first, so
        // Busan sits at index 1; the installed daemon package, its status 1 and its due time are
        // the state under which the test expects Busan to refresh on resume.
        DBHelper.updateCheckCurrentCityLocation(app, 1);
        TestApp.daemonSync("37.5665", "126.978"); // the current location, first in the list
        start("Busan");
        assertEquals("cityId:current", location(0));
        PackageInfo daemon = new PackageInfo();
        daemon.packageName = "com.sec.android.daemonapp";
        daemon.applicationInfo = new ApplicationInfo();
        daemon.applicationInfo.packageName = daemon.packageName;
        shadowOf(app.getPackageManager()).installPackage(daemon);
        Settings.System.putInt(app.getContentResolver(), "aw_daemon_service_key_service_status", 1);
        Settings.System.putLong(app.getContentResolver(), "aw_daemon_service_key_autorefresh_next_time", System.currentTimeMillis());
        // The timestamp is stored as the text of a long, so it is parsed and the wait ends once it
        // grows past this value.
        long added = Long.parseLong(DBHelper.getUpdateTimestamp(app, location(1)));
        DBHelper.updateNextTime(app, System.currentTimeMillis() - 60000);

        service.pauseInstance(WidgetStart.ID);
        service.resumeInstance(WidgetStart.ID);
        TestApp.waitFor(() -> Long.parseLong(DBHelper.getUpdateTimestamp(app, location(1))) > added);
    }

    @Test
    @Config(shadows = WidgetStart.MobileData.class)
    public void dataChargeDialogOnFirstTapThenOpensAppAtThatCity() {
        // Under the MobileData shadow the first tap starts AccountingDialogActivity instead of the
        // tab screen, and nothing else starts until the positive button is pressed.
        start("Seoul", "Busan");
        flick(FLICK);
        WidgetStart.settle(widget);

        tapPanel();
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountingDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // The dialog activity is built from the captured intent and the looper is idled so its
        // AlertDialog is showing.
        Robolectric.buildActivity(AccountingDialogActivity.class, dialog).setup();
        ShadowLooper.idleMainLooper();
        AlertDialog charge = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(app).getNextStartedActivity());
        charge.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.sec.android.widgetapp.intent.action.MENU_TWTABS", open.getAction());
        assertEquals(location(1), open.getStringExtra("searchlocation"));

        // After pause and resume a second tap starts the tab screen directly.
        service.pauseInstance(WidgetStart.ID);
        service.resumeInstance(WidgetStart.ID);
        WidgetStart.settle(widget);
        tapPanel();
        assertEquals("com.samsung.sec.android.widgetapp.intent.action.MENU_TWTABS",
                shadowOf(app).getNextStartedActivity().getAction());
    }

    /** Another installed app sends the data-charge dialog's answers: the widget neither refreshes nor opens the app. */
    @Test
    public void anotherAppsChargeDialogAnswersAreIgnored() throws Exception {
        // The answers come from a context of another installed package; after the looper runs
        // there is no refresh animation and no started activity.
        start("Seoul");
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        Context sender = app.createPackageContext(other.packageName, 0);
        sender.sendBroadcast(new Intent(Constants.ACTION_REFRESH_FROM_ACCOUNTING_DIALOG));
        sender.sendBroadcast(new Intent(Constants.ACTION_START_ACTIVITY_FROM_ACCOUNTING_DIALOG));
        ShadowLooper.idleMainLooper();
        assertFalse(scene().getIsRefreshAnimating());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shakeStirsTheSnowWhichSettlesAndFades() {
        // With the sensor effect on, this city gives effect type 2, and the snow is invisible
        // (alpha 0) until a shake.
        TestApp.addCity("Ulleung", "Ulleung"); // snow today
        DBHelper.updateSettings(app, "EFFECT_SEMSOR", 1); // the settings screen's sensor effect
        start();
        assertEquals(2, scene().getEffectAinmType());
        PhysicsSnowManager snow = scene().getPhysicsSnowManager();
        assertEquals(0, snow.getSnowAlpha(), 0);

        shakeAndSeeTheSnowStirred();

        // A rest reading, then a clock just short of SNOW_DURATION_DISAPPEAR_TIME keeps alpha at
        // 1; 2 s more puts it strictly between 0 and 1, and SNOW_DURATION_FINISH_TIME more brings
        // it to 0.
        shake(9.8f);
        // The system clock is moved forward rather than waited on, so each step sees the new
        // elapsed time at once.
        ShadowSystemClock.advanceBy(Duration.ofMillis(glConstants.SNOW_DURATION_DISAPPEAR_TIME - 100));
        WidgetStart.step(widget);
        assertEquals(1, snow.getSnowAlpha(), 0);
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
        WidgetStart.step(widget);
        assertTrue(snow.getSnowAlpha() > 0 && snow.getSnowAlpha() < 1);
        ShadowSystemClock.advanceBy(Duration.ofMillis(glConstants.SNOW_DURATION_FINISH_TIME));
        WidgetStart.step(widget);
        assertEquals(0, snow.getSnowAlpha(), 0);

        // the next shake, on the physics thread that is still running, stirs the snow again
        shakeAndSeeTheSnowStirred();
    }

    /** A shake throws MAX_SNOW_OBJECT flakes, which then move. */
    private void shakeAndSeeTheSnowStirred() {
        // The first wait ends when exactly MAX_SNOW_OBJECT moving bodies exist, the second when
        // any height differs from that snapshot, which shows the flakes move.
        shake(25);
        TestApp.waitFor(() -> {
            WidgetStart.step(widget);
            return flakes().size() == glConstants.MAX_SNOW_OBJECT;
        });
        List<Float> thrown = flakes();
        TestApp.waitFor(() -> {
            WidgetStart.step(widget);
            return !flakes().equals(thrown);
        });
    }
}
