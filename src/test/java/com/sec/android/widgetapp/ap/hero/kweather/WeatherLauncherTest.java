/*
 * Robolectric tests of the launcher's routing. With no saved city it starts the add-city screen
 * with the add flag. With one saved city it starts the tab screen, whose weather tab opens the
 * city list. In both cases the launcher finishes itself, and each started intent is then built
 * into its activity to check the next screen.
 */
package com.sec.android.widgetapp.ap.hero.kweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuAdd;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuTwTabs;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.HourWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WeatherLauncherTest {

    /**
     * The intent the home screen sends when the app's icon is tapped.
     */
    private static Intent launch() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void emptyInstallOpensAddCityScreen() {
        Activity launcher = Robolectric.buildActivity(WeatherLauncher.class, launch()).setup().get();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MenuAdd.class.getName(), next.getComponent().getClassName());
        // The flag is read as an int extra named "flags"; 0 is the default if it is missing, and
        // it must not equal the constant.
        assertEquals(Constants.ACTIVITY_FLAG_ADD_TO_CTYLIST, next.getIntExtra("flags", 0));
        assertTrue(launcher.isFinishing());

        Activity add = Robolectric.buildActivity(MenuAdd.class, next).setup().get();
        // The search box is present only if the add screen inflated its layout from the intent it
        // was started with.
        assertTrue(add.findViewById(R.id.menu_add_search_edittext) != null);
    }

    @Test
    public void savedCityOpensTabsAndCityList() {
        // A plain activity used only as a context for DBHelper before the launcher runs.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        DetailWeatherInfo detail = new DetailWeatherInfo();
        TodayWeatherInfo today = new TodayWeatherInfo(1, 3.0f, 12.0f, 1, 8.0f, "Asia/Seoul",
                "0", "Sunny", "40", "10", 1, 2, "", "ko_KR");
        // The update date is saved as epoch milliseconds in a string, the form
        // WeatherClockCityListTest parses back.
        today.setUpdateDate(String.valueOf(System.currentTimeMillis()));
        detail.setTodayWeatherInfo(today);
        detail.addHourInfo(new HourWeatherInfo(1, 8.0f, 12, 10, "NA", "NA", 2, 1, "", 20261213));
        // Seven identical forecast entries, so the detail's forecast info is filled.
        for (int i = 0; i < 7; i++)
            detail.addForecastInfo(new GeneralWeatherInfo(1, 3.0f, 12.0f, 1));
        CityInfo city = new CityInfo("서울", "Asia/Seoul", "서울특별시", "cityId:229001", "37.56",
                "126.97", "Seoul", "Seoul", 0);
        // 1 is what insertCity returns for this first saved city; the launcher then finds a saved
        // city.
        assertEquals(1, DBHelper.insertCity(context, city, detail));

        Activity launcher = Robolectric.buildActivity(WeatherLauncher.class, launch()).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Constants.ACTIVITY_FLAG_MAIN_TO_DETAIL, next.getIntExtra("flags", 0));
        // Resolved through the package manager instead of read from getComponent, so the check
        // holds whether the intent names MenuTwTabs directly or reaches it through a manifest
        // entry.
        assertEquals(MenuTwTabs.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertTrue(launcher.isFinishing());

        MenuTwTabs tabs = Robolectric.buildActivity(MenuTwTabs.class, next).setup().get();
        // The "weather" tab's content intent carries the same flag on to the city list.
        Intent first = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("weather")).getContentAsIntent();
        assertEquals(WeatherClockCityList.class.getName(), first.getComponent().getClassName());
        assertEquals(Constants.ACTIVITY_FLAG_MAIN_TO_DETAIL, first.getIntExtra("flags", 0));
        assertEquals(WeatherClockThemeList.class.getName(), shadowOf(shadowOf(tabs.getTabHost())
                .getSpecByTag("theme")).getContentAsIntent().getComponent().getClassName());
        assertEquals(WeatherClockBroadcastList.class.getName(), shadowOf(shadowOf(tabs.getTabHost())
                .getSpecByTag("broadcast")).getContentAsIntent().getComponent().getClassName());

        // Built from the tab's own intent, so the city list gets the flag just as it does inside
        // the tabs.
        WeatherClockCityList list = Robolectric.buildActivity(WeatherClockCityList.class, first).setup().get();
        ShadowLooper.idleMainLooper();
        ListView lv = list.getListView();
        // The rows exist only after measure and layout.
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 800);
        TextView name = (TextView) lv.getChildAt(0).findViewById(R.id.mycitydataname);
        TextView temp = (TextView) lv.getChildAt(0).findViewById(R.id.mycitydatacurrenttemp);
        assertEquals("Seoul", name.getText().toString());
        // "8" is the 8.0f saved with the city, shown as a whole number.
        assertEquals("8", temp.getText().toString());
    }
}
