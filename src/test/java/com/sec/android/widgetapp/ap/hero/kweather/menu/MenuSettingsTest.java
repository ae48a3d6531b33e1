package com.sec.android.widgetapp.ap.hero.kweather.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.TestApp;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockCityList;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Settings: MenuSettings from the city list's menu, with one city added through MenuAdd. */
@RunWith(RobolectricTestRunner.class)
public class MenuSettingsTest {
    private static final long HOUR = 3600 * 1000;
    private ActivityController<WeatherClockCityList> list;
    private MenuSettings settings;

    @Before
    public void openFromTheList() {
        list = Robolectric.buildActivity(WeatherClockCityList.class, TestApp.cityList(TestApp.addCity("Seoul", "Seoul"))).setup();
        shadowOf(list.get()).clickMenuItem(R.id.menu_Settings);
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        settings = Robolectric.buildActivity(MenuSettings.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the preference's row in the settings list. */
    private void press(String key) {
        Preference preference = settings.findPreference(key);
        ListView rows = settings.getListView();
        ListAdapter adapter = rows.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                rows.performItemClick(null, i, adapter.getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail(key);
    }

    /** Picks an entry of the list dialog that a list preference opened. */
    private static void pick(int entry) {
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
        float celsius = DBHelper.getDetailWeatherInfo(settings, "cityId:229001").getTodayWeatherInfo().getCurrentTemp();
        press("unit");
        pick(1);
        list.pause().resume();
        assertEquals(String.valueOf(Math.round((float) (celsius * 1.8 + 32.0f))),
                TestApp.shown(list.get().getListView(), 0, R.id.mycitydatacurrenttemp));
    }

    @Test
    public void threeHourIntervalSetsTheNextRefreshTime() {
        long before = System.currentTimeMillis();
        press("autorefresh");
        pick(2);
        answer(AlertDialog.BUTTON_POSITIVE);
        long next = DBHelper.getNextRefreshTime(settings);
        // the app counts from the start of the current minute
        assertTrue(next > before - 60000 + 3 * HOUR && next <= System.currentTimeMillis() + 3 * HOUR);
        assertEquals(2, DBHelper.getAutoRefreshTime(settings));
    }

    @Test
    public void cancellingTheDataChargeQuestionKeepsTheInterval() {
        int interval = DBHelper.getAutoRefreshTime(settings);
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

    @Test
    public void withoutTheCurrentLocationTheNotificationSwitchesAreOff() {
        assertFalse(settings.findPreference("setnotifications").isEnabled());
        assertFalse(settings.findPreference("setnotificationtime").isEnabled());
    }
}
