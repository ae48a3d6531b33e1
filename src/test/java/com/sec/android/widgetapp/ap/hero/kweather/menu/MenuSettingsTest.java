/*
 * Drives MenuSettings the way a user reaches it: from the city list's Settings menu item, with one
 * city (Seoul) in the list. The helpers press, pick and answer each tap a row, list entry or
 * dialog button, then idle the main looper so the app's handlers run before the next step. The
 * tests cover these behaviours. Switching to Fahrenheit converts the list's temperatures. A
 * refresh interval is kept or dropped depending on the data-charge answer. The information row
 * opens MenuInformation. The daily rain/snow notification depends on a current-location city, a
 * chosen time, a registered alarm and a network connection.
 */
package com.sec.android.widgetapp.ap.hero.kweather.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.TestApp;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockCityList;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockDetailGL;
import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.model.HourWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.service.NotiReceiver;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/** Settings and the daily rain/snow notification: MenuSettings from the city list's menu, with one city added through MenuAdd. */
@RunWith(RobolectricTestRunner.class)

public class MenuSettingsTest {
    /**
     * One hour in milliseconds, for comparing refresh times.
     */
    private static final long HOUR = 3600 * 1000;
    private ActivityController<WeatherClockCityList> list;
    private MenuSettings settings;

    @Before
    public void openFromTheList() {
        // The list activity is built with the intent TestApp builds for the newly added city, so
        // the list shows Seoul in row 0.
        list = Robolectric.buildActivity(WeatherClockCityList.class, TestApp.cityList(TestApp.addCity("Seoul", "Seoul"))).setup();
        shadowOf(list.get()).clickMenuItem(R.id.menu_Settings);
        // The intent the menu item started is replayed into a new MenuSettings, so the settings
        // see the same extras the list passes.
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        settings = Robolectric.buildActivity(MenuSettings.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the preference's row in the settings list. */
    private void press(String key) {
        Preference preference = settings.findPreference(key);
        ListView rows = settings.getListView();
        ListAdapter adapter = rows.getAdapter();
        // The row is matched by preference identity, so the position does not have to be known in
        // advance.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                rows.performItemClick(null, i, adapter.getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // A key with no visible row fails the test, naming the key, rather than silently doing
        // nothing.
        fail(key);
    }

    /** Picks an entry of the list dialog that a list preference opened. */
    private static void pick(int entry) {
        // This acts on the most recent alert dialog, so it must follow the press that opened the
        // list dialog.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, entry, entry);
        ShadowLooper.idleMainLooper();
    }

    /** Presses a button of the dialog that the choice brought up (the data-charge question). */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void fahrenheitConvertsTheListsTemperatures() {
        // The temperature is read before the unit change, while the database still stores Celsius.
        float celsius = DBHelper.getDetailWeatherInfo(settings, "cityId:229001").getTodayWeatherInfo().getCurrentTemp();
        press("unit");
        pick(1);
        // Pausing and resuming the list makes it reload its rows with the new unit.
        list.pause().resume();
        // The expected text is Celsius times 1.8 plus 32, rounded; for example 21.5 gives 70.7,
        // which becomes "71".
        assertEquals(String.valueOf(Math.round((float) (celsius * 1.8 + 32.0f))),
                TestApp.shown(list.get().getListView(), 0, R.id.mycitydatacurrenttemp));
    }

    @Test
    public void threeHourIntervalSetsTheNextRefreshTime() {
        long before = System.currentTimeMillis();
        press("autorefresh");
        // Entry 2 is the three-hour interval, which is why the stored interval index checked below
        // is 2.
        pick(2);
        // Choosing an interval brings up the data-charge question, and only the positive answer
        // saves it.
        answer(AlertDialog.BUTTON_POSITIVE);
        long next = DBHelper.getNextRefreshTime(settings);
        // the app counts from the start of the current minute
        assertTrue(next > before - 60000 + 3 * HOUR && next <= System.currentTimeMillis() + 3 * HOUR);
        assertEquals(2, DBHelper.getAutoRefreshTime(settings));
    }

    @Test
    public void cancellingTheDataChargeQuestionKeepsTheInterval() {
        int interval = DBHelper.getAutoRefreshTime(settings);
        // Both the interval and the next refresh time are recorded, so the negative answer must
        // leave both unchanged.
        long next = DBHelper.getNextRefreshTime(settings);
        press("autorefresh");
        pick(2);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(interval, DBHelper.getAutoRefreshTime(settings));
        assertEquals(next, DBHelper.getNextRefreshTime(settings));
    }

    @Test
    public void informationOpensMenuInformation() {
        press("information");
        assertEquals(MenuInformation.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** Switches on the current location (a location fix at Busan) and the notification, set for this minute. */
    private void switchOnTheNotification() throws Exception {
        // Turning on the network provider lets "setcurrentcity" obtain the fix that locate()
        // simulates.
        shadowOf(settings.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        press("setcurrentcity");
        locate();
        // The current-location flag is saved asynchronously; the notification rows stay disabled
        // until it is set, as the last test shows.
        TestApp.waitFor(() -> DBHelper.getCheckCurrentCityLocation(settings) == 1);
        press("setnotifications");
        press("setnotificationtime");
        while (Calendar.getInstance().get(Calendar.SECOND) >= 55) Thread.sleep(100); // the alarm below fires in this minute
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is set to the current hour and minute, so the daily alarm is due within this
        // minute.
        picker.updateTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
    }

    private void locate() {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(35.18);
        fix.setLongitude(129.07);
        shadowOf(settings.getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    /** Fires the daily alarm that the app registered for NotiReceiver. */
    private void fireTheDailyAlarm() {
        ShadowAlarmManager alarms = shadowOf(settings.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Alarms are told apart by the component of the intent saved in their PendingIntent;
            // other alarms, such as refresh alarms, are skipped.
            if (NotiReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                alarms.fireAlarm(alarm);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // The test fails if no scheduled alarm targets NotiReceiver.
        fail("no daily alarm");
    }

    @Test
    public void dailyAlarmPostsTheRainChanceAndItsTapOpensTheDetail() throws Exception {
        switchOnTheNotification();
        fireTheDailyAlarm();
        // A second fix is simulated after the alarm fires, and the notification is then polled
        // for, because it is posted asynchronously.
        locate();
        ShadowNotificationManager notifications = shadowOf(settings.getSystemService(NotificationManager.class));
        TestApp.waitFor(() -> notifications.getNotification(1) != null);
        Notification posted = notifications.getNotification(1);
        // The notification's text lines are joined into one string so the formatted probability
        // can be searched for with contains.
        String lines = String.valueOf(Arrays.asList(posted.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
        boolean chance = false;
        // The check passes if any hour with a rain forecast above zero has its formatted
        // probability among the posted lines.
        for (HourWeatherInfo hour : DBHelper.getDetailWeatherHourInfo(settings, "cityId:current").getHourInfo())
            chance |= hour.getRainForecast() > 0 && lines.contains(String.format(settings.getString(R.string.notimsg_Rain_Probability), hour.getRainForecast()));
        assertTrue(lines, chance);

        // Sending the content intent records the started activity on the application's shadow, not
        // on the settings activity's.
        posted.contentIntent.send();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WeatherClockDetailGL.class.getName(), detail.getComponent().getClassName());
        // The default of 0 makes a missing where-from extra fail the check.
        assertEquals(Constants.DETAILS_FROM_NOTIFICATION, detail.getIntExtra(Constants.DETAILS_WHERE_FROM, 0));
    }

    @Test
    public void dailyAlarmWithoutNetworkPostsNothing() throws Exception {
        switchOnTheNotification();
        // A null active network makes the device look offline when the alarm fires.
        shadowOf(settings.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        fireTheDailyAlarm();
        assertEquals(0, shadowOf(settings.getSystemService(NotificationManager.class)).size());
    }

    /** The user switches the notification on before picking a time: it is on, and no daily alarm is registered. */
    @Test
    public void switchingOnWithoutATimeRegistersNoDailyAlarm() {
        shadowOf(settings.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        press("setcurrentcity");
        locate();
        TestApp.waitFor(() -> DBHelper.getCheckCurrentCityLocation(settings) == 1);
        press("setnotifications");
        assertEquals(1, DBHelper.getNotificationSettings(settings));
        // Any alarm aimed at NotiReceiver fails the test, and the failure message shows its
        // trigger time.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(settings.getSystemService(AlarmManager.class)).getScheduledAlarms())
            assertFalse("daily alarm at " + new Date(alarm.getTriggerAtMs()),
                    NotiReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()));
    }

    @Test
    public void withoutTheCurrentLocationTheNotificationSwitchesAreOff() {
        // Without setcurrentcity switched on, both the notification switch and the time row are
        // disabled.
        assertFalse(settings.findPreference("setnotifications").isEnabled());
        assertFalse(settings.findPreference("setnotificationtime").isEnabled());
    }
}
