/*
 * Robolectric tests for the easy-mode home-screen widget WeatherClock. Each test first stores a
 * current-location city through TestApp.daemonSync, then places the widget with place() and reads
 * its views through the shadow app-widget manager. The fields widgets and id are set only by
 * place(), so view() works only after it. The tests check what the widget shows and which activity
 * a background tap starts. They also check how the refresh button reacts to a new location fix or
 * to a missing network or location provider, and whether the screen-on broadcast fetches,
 * depending on the stored next refresh time.
 */
package com.sec.android.widgetapp.ap.hero.kweather.easy.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.TestApp;
import com.sec.android.widgetapp.ap.hero.kweather.common.AccountingDialogActivity;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;

import java.lang.reflect.Proxy;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The easy home-screen widget, placed through the app-widget manager, with a current-location city. */
@RunWith(RobolectricTestRunner.class)
public class WeatherClockTest {
    /**
     * The shared application; every database helper, system service and broadcast in these tests
     * goes through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager widgets;
    private int id;

    /** The current-location city as the daemon app brings it, with the current location switched on. */
    private Intent currentCity() throws Exception {
        // Switches the current-location flag on before the sync runs; the returned intent carries
        // the server response that the first test parses for the temperature.
        DBHelper.updateCheckCurrentCityLocation(app, 1);
        return TestApp.daemonSync("37.5665", "126.978");
    }

    /** Places the widget as the home screen does: a new id with the provider info, then APPWIDGET_UPDATE for it. */
    private void place() {
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Registers a WeatherClock widget with the easy layout and returns its id, which every
        // later view lookup uses.
        id = widgets.createWidget(WeatherClock.class, R.layout.easy_mode_widget_main);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, WeatherClock.class);
        info.initialLayout = R.layout.easy_mode_widget_main;
        // Provider info for this id lets code that asks the manager about the widget find the
        // WeatherClock provider and its initial layout.
        widgets.putWidgetInfo(id, info);
        // The update broadcast names only this id, the way a newly placed widget is asked to draw.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        // Runs the queued receiver work on the main looper so the widget's views are filled before
        // the test reads them.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Finds a child in the widget's current view; valid only after place() has set widgets and id.
     */
    private View view(int viewId) {
        return widgets.getViewFor(id).findViewById(viewId);
    }

    @Test
    public void widgetShowsTheCurrentLocationWeather() throws Exception {
        Intent sync = currentCity();
        place();

        assertEquals("Seoul", ((TextView) view(R.id.weather_city)).getText().toString());
        // The expected temperature comes from the <temp> element of the sync's second response
        // body rather than a fixed value, so the check follows whatever the server returned.
        Matcher temp = Pattern.compile("<temp>([^<]*)<").matcher(sync.getStringExtra("RESPONSE_BODY2"));
        assertTrue(temp.find());
        // The widget shows the temperature rounded to a whole number: a <temp> of 23.6 must read
        // 24, and 23.4 must read 23.
        assertEquals(String.valueOf(Math.round(Float.parseFloat(temp.group(1)))), ((TextView) view(R.id.current_temper)).getText().toString());
        TodayWeatherInfo today = DBHelper.getCurrentLocationTodayInfo(app);
        // The expected icon resource is worked out from the stored today info's icon number and a
        // day-or-night check on its time zone, then compared with the resource the ImageView's
        // drawable was created from.
        int icon = Util.setTodayWeatherIcon(today.getIconNum(), 6, app, Util.checkDayOrNight(today.getTimeZone(), null));
        assertEquals(icon, shadowOf(((ImageView) view(R.id.weathericon)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, view(R.id.refresh).getVisibility());

        // Tapping the background opens the detail screen for the current-location entry, named by
        // cityId:current rather than the real city id.
        view(R.id.background).performClick();
        ShadowLooper.idleMainLooper();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("com.samsung.sec.android.widgetapp.intent.action.MENU_DETAIL_GL", detail.getAction());
        assertEquals("cityId:current", detail.getStringExtra("searchlocation"));
    }

    @Test
    public void withAutoRefreshOnAPhoneWithMobileDataTheTapAsksAboutCharges() throws Exception {
        // Auto refresh set to 1 is one condition for the charge dialog; the other is the
        // mobile-network report set up below.
        DBHelper.updateAutoRefreshTime(app, 1);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        Object service = ReflectionHelpers.getField(cm, "mService");
        Class<?> type = Class.forName("android.net.IConnectivityManager");
        // Swaps the connectivity manager's service for a dynamic proxy. isNetworkSupported answers
        // true only for TYPE_MOBILE, so the device looks like a phone with mobile data, and every
        // other call is forwarded to the saved original service.
        ReflectionHelpers.setField(cm, "mService", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> method.getName().equals("isNetworkSupported") ? args[0].equals(ConnectivityManager.TYPE_MOBILE)
                        : method.invoke(service, args)));
        currentCity();
        place();

        view(R.id.background).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Instead of the detail screen, the tap opens AccountingDialogActivity, told it came from
        // the easy widget and carrying the current-location id.
        assertEquals(AccountingDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FROM_TOUCH_WIDGET_EASY", next.getStringExtra("ACCOUNTING_DIALOG_FROM"));
        assertEquals("cityId:current", next.getStringExtra("SELECTED_INDEX_EASY"));
    }

    @Test
    public void manualRefreshLocatesTheCityAgain() throws Exception {
        currentCity();
        place();
        // The refresh tap starts a new location lookup; the fix is simulated only after the click,
        // so a listener registered by the refresh can receive it.
        view(R.id.refresh).performClick();
        ShadowLooper.idleMainLooper();
        Location seosan = new Location(LocationManager.GPS_PROVIDER);
        seosan.setLatitude(36.7848);
        seosan.setLongitude(126.4503);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(seosan);
        // The city lookup after the fix finishes asynchronously, so waitFor polls until the
        // current-location entry points at Seosan's id.
        TestApp.waitFor(() -> "cityId:224032".equals(DBHelper.getCurrentCity(app).get(0).getRealLocation()));
        // Idles the looper once more so that any redraw queued after the database update runs
        // before the city name is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Seosan", ((TextView) view(R.id.weather_city)).getText().toString());
    }

    @Test
    public void manualRefreshWithoutNetworkOrLocationSaysWhy() throws Exception {
        currentCity();
        place();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Keeps the active network so it can be restored for the second half of the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the refresh shows the network message in the widget's error text
        // view.
        shadowOf(cm).setActiveNetworkInfo(null);
        view(R.id.refresh).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.message_network_unavailable), ((TextView) view(R.id.error_message)).getText().toString());

        shadowOf(cm).setActiveNetworkInfo(network);
        LocationManager location = app.getSystemService(LocationManager.class);
        // The network is back but both providers are off, so the missing location source is
        // reported instead, in a separate gps-off view.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        view(R.id.refresh).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, view(R.id.error_message_gps_off).getVisibility());
        assertEquals(app.getString(R.string.error_gps_off_message), ((TextView) view(R.id.error_message_gps_off)).getText().toString());
    }

    /**
     * Auto refresh every hour, as MenuSettings stores it, with the next refresh time given; then the screen comes on
     * (WeatherClockService passes it on to the widget, which starts its timer). Returns Seosan's update time before.
     */
    private long autoRefresh(long next) throws Exception {
        // Seosan is added as an ordinary city so there is a stored update time to compare; its id
        // cityId:224032 is read right after placing.
        TestApp.addCity("Seosan", null);
        DBHelper.updateAutoRefreshTime(app, 1);
        DBHelper.updateNextTime(app, next);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        currentCity();
        place();
        // The update timestamp is stored as a decimal string; it is read after placing, so a later
        // fetch shows up as a larger value.
        long added = Long.parseLong(DBHelper.getUpdateTimestamp(app, "cityId:224032"));
        app.sendBroadcast(new Intent("com.sec.android.widgetapp.ap.hero.kweather.easy.widget.action.WEATHER_SCREEN_ON"));
        ShadowLooper.idleMainLooper();
        return added;
    }

    @Test
    public void dueAutoRefreshFetchesTheCitiesAndMovesTheNextTimeOn() throws Exception {
        long now = System.currentTimeMillis();
        // A next time one minute in the past (now - 60000 ms) is already due, so the screen-on
        // check fetches; waitFor then polls until Seosan's timestamp grows.
        long added = autoRefresh(now - 60000);
        TestApp.waitFor(() -> Long.parseLong(DBHelper.getUpdateTimestamp(app, "cityId:224032")) > added);
        // After the fetch, the stored next refresh time has moved past the test's start time.
        assertTrue(DBHelper.getNextRefreshTime(app) > now);
    }

    @Test
    public void autoRefreshNotYetDueFetchesNothing() throws Exception {
        // 3600000 ms puts the next refresh an hour ahead, so nothing is due; both the timestamp
        // and the stored next time must stay exactly as set.
        long next = System.currentTimeMillis() + 3600000;
        long added = autoRefresh(next);
        assertEquals(added, Long.parseLong(DBHelper.getUpdateTimestamp(app, "cityId:224032")));
        assertEquals(next, DBHelper.getNextRefreshTime(app));
    }
}
