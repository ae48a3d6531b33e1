/*
 * Robolectric tests of the city list screen, built from an intent after two cities are saved,
 * Seoul first and Busan second. Each test sets up packages, preferences, system settings or the
 * motion service first. Only then does it call setup on the shared controller and idle the main
 * looper so posted work runs. Results are read from the list rows, the latest dialog or toast, and
 * the update date DBHelper keeps for each city. The refresh tests compare that date with a time
 * taken just before the trigger.
 */
package com.sec.android.widgetapp.ap.hero.kweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static com.sec.android.widgetapp.ap.hero.kweather.TestApp.shown;
import static com.sec.android.widgetapp.ap.hero.kweather.TestApp.waitFor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.hardware.motion.MotionRecognitionManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.ListView;

import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** My cities and refresh by hand: the city list as the tab screen opens it, with two cities added through MenuAdd. */
@RunWith(RobolectricTestRunner.class)
public class WeatherClockCityListTest {
    /**
     * The location keys the two cities are saved under, used to look up each city's stored weather
     * in DBHelper.
     */
    private static final String SEOUL = "cityId:229001", BUSAN = "cityId:229002";
    /**
     * One context for DBHelper, shared preferences, system settings and the package manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<WeatherClockCityList> list;

    @Before
    public void addTwoCities() {
        TestApp.addCity("Seoul", "Seoul");
        // Seoul is added first and Busan second, and the rows are expected in that order; the
        // intent built from the second add is the one the activity receives.
        list = Robolectric.buildActivity(WeatherClockCityList.class, TestApp.cityList(TestApp.addCity("Busan", "Busan")));
    }

    private void install(String pkg, int version) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = version;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * The update date is stored as epoch milliseconds in a string; a non-numeric value makes
     * parseLong throw NumberFormatException.
     */
    private long updated(String id) {
        return Long.parseLong(DBHelper.getDetailWeatherInfo(app, id).getTodayWeatherInfo().getUpdateDate());
    }

    @Test
    public void eachSavedCityHasARowWithItsTemperature() {
        // Taken before the screen opens, so the assertSame below proves setup showed no new
        // dialog.
        Dialog last = ShadowDialog.getLatestDialog();
        ListView rows = list.setup().get().getListView();
        // Lets the work posted during setup fill the rows before they are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(2, rows.getCount());
        String[] ids = {SEOUL, BUSAN}, names = {"Seoul", "Busan"};
        for (int i = 0; i < 2; i++) {
            assertEquals(names[i], shown(rows, i, R.id.mycitydataname));
            float temp = DBHelper.getDetailWeatherInfo(app, ids[i]).getTodayWeatherInfo().getCurrentTemp();
            // The row shows the temperature rounded to a whole number: 7.6 shows as "8", and -0.5
            // as "0" because Math.round rounds half up.
            assertEquals(String.valueOf(Math.round(temp)), shown(rows, i, R.id.mycitydatacurrenttemp));
        }
        // without the store app there is no update reminder: no dialog since MenuAdd's
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void storeAppAndALastCheckOver42DaysAgoBringTheUpdateReminder() {
        install("com.sec.android.app.samsungapps", 1);
        app.getSharedPreferences("config", 0).edit()
                .putString("Apps_Date", String.valueOf(System.currentTimeMillis() - 43L * 24 * 3600 * 1000)).commit();
        list.setup();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.goto_apps_update_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void refreshButtonFetchesEveryCityAgain() {
        WeatherClockCityList shown = list.setup().get();
        // Read before the click, so each city's update date must reach at least this value, which
        // means both cities were fetched again after the click.
        long before = System.currentTimeMillis();
        shown.findViewById(R.id.detailupdatebtn).performClick();
        waitFor(() -> updated(SEOUL) >= before && updated(BUSAN) >= before);
    }

    @Test
    public void shakeRefreshesToo() {
        // Shake on and the shake guide not shown again, so the screen opens without the guide
        // dialog.
        MotionRecognitionManager motion = motion(1, 0);
        list.setup();
        shakeRefreshes(motion);
    }

    /** The user turns shake on from the shake guide, the screen goes off and on: a shake still refreshes. */
    @Test
    public void shakeRefreshesAfterTheGuideAndAPauseAndResume() {
        // Shake off and the guide flag set, so opening the screen brings up the shake guide dialog
        // checked below.
        MotionRecognitionManager motion = motion(0, 1);
        list.setup();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.dialog_title_shake_guide),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Pausing and then resuming before the shake means the refresh has to work with the state
        // the screen has after resume.
        list.pause().resume();
        shakeRefreshes(motion);
    }

    /** The device's motion service, with shake on or off and its guide to show or not. */
    private MotionRecognitionManager motion(int shake, int guide) {
        install("com.samsung.helphub", 1);
        // The same value goes to the master motion switch and the shake switch, so both are on or
        // both are off.
        Settings.System.putInt(app.getContentResolver(), "master_motion", shake);
        Settings.System.putInt(app.getContentResolver(), "motion_shake", shake);
        Settings.System.putInt(app.getContentResolver(), "motion_shake_refresh_guide_show_again", guide);
        MotionRecognitionManager motion = new MotionRecognitionManager();
        ((ShadowContextImpl) Shadow.extract(list.get().getBaseContext())).setSystemService("motion_recognition", motion);
        return motion;
    }

    /** A shake, started and stopped, refreshes both cities. */
    private void shakeRefreshes(MotionRecognitionManager motion) {
        long before = System.currentTimeMillis();
        motion.reportMotion(1, 35);
        motion.reportMotion(1, 36);
        waitFor(() -> updated(SEOUL) >= before && updated(BUSAN) >= before);
    }

    @Test
    public void refreshWithoutNetworkSaysSo() {
        WeatherClockCityList shown = list.setup().get();
        // Cleared after setup, so only the click sees the missing network; the toast is checked
        // without idling the looper.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shown.findViewById(R.id.detailupdatebtn).performClick();
        assertEquals(app.getString(R.string.message_network_unavailable), ShadowToast.getTextOfLatestToast());
    }
}
