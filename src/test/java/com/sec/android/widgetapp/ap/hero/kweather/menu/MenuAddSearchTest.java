/*
 * Tests of searching for a city by name in MenuAdd as openAdd() opens it, with one weather server
 * started for the whole class. The success test picks Seosan from the results and waits for the
 * activity to finish. It then compares each saved value with the number TestApp.numbers reads from
 * the same server request, and checks that the city screen opens next. Two more tests cover a
 * blank query and a name with no match.
 */
package com.sec.android.widgetapp.ap.hero.kweather.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.sec.android.widgetapp.ap.hero.kweather.TestApp.numbers;
import static com.sec.android.widgetapp.ap.hero.kweather.TestApp.openAdd;
import static com.sec.android.widgetapp.ap.hero.kweather.TestApp.search;
import static com.sec.android.widgetapp.ap.hero.kweather.TestApp.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.TestApp;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Adding a city by searching its name, from MenuAdd as the launcher starts it, against the weather stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MenuAddSearchTest {
    private static weatherstub.WeatherServer server;

    @BeforeClass
    public static void startServer() {
        server = TestApp.server();
    }

    @Test
    public void searchedCityIsSavedWithTheServersWeather() throws Exception {
        MenuAdd add = openAdd();
        search(add, "Seo");
        ListView list = add.getListView();
        // More than one result is awaited for the partial query Seo, so the loop can find Seosan
        // among them.
        waitFor(() -> list.getAdapter().getCount() > 1);
        int pick = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The last row whose English name is Seosan wins; pick stays -1 if there is none,
            // which the assertion below catches.
            if ("Seosan".equals(((CityInfo) list.getAdapter().getItem(i)).getCityEng())) pick = i;
        }
        assertTrue(pick >= 0);
        list.performItemClick(null, pick, pick);
        waitFor(add::isFinishing);

        // region is the id URL-encoded as a query, the colon becoming %3A, to match the request
        // paths numbers() reads.
        String id = "cityId:224032", region = "?region=cityId%3A224032";
        assertEquals(id, DBHelper.getAllCityList(add).get(0).getLocation());
        DetailWeatherInfo saved = DBHelper.getDetailWeatherInfo(add, id);
        TodayWeatherInfo today = saved.getTodayWeatherInfo();
        // Today's high and low must equal the server values exactly, with a delta of 0.
        assertEquals(numbers("/getXML_today.php" + region, "max_temp").get(0), today.getHighTemp(), 0);
        assertEquals(numbers("/getXML_today.php" + region, "min_temp").get(0), today.getLowTemp(), 0);
        // the current temperature moves with the clock: at most a few tenths between the two requests
        assertEquals(numbers("/getXML_today.php" + region, "temp").get(0), today.getCurrentTemp(), 0.3);
        List<Float> highs = numbers("/getXML_week.php" + region, "max_temp");
        List<Float> lows = numbers("/getXML_week.php" + region, "min_temp");
        // The week response's first entry is skipped: forecast slot day-1 holds server day `day`,
        // for days 1 through 6.
        for (int day = 1; day <= 6; day++) {
            assertEquals(highs.get(day), saved.getForecastInfo(day - 1).getHighTemp(), 0);
            assertEquals(lows.get(day), saved.getForecastInfo(day - 1).getLowTemp(), 0);
        }
        // Only the count of hourly entries is compared, not their values.
        assertEquals(numbers("/getXML_hour.php" + region, "hour").size(),
                DBHelper.getDetailWeatherHourInfo(add, id).getHourSize());

        // After saving, MenuAdd opens the tab screen for the new city's id.
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals("com.samsung.sec.android.widgetapp.intent.action.MENU_TWTABS", next.getAction());
        assertEquals(id, next.getStringExtra("searchlocation"));
    }

    @Test
    public void emptyFieldAsksForAWord() throws Exception {
        MenuAdd add = openAdd();
        // A single space counts as empty, so a toast asks for input.
        search(add, " ");
        assertEquals(add.getString(R.string.error_text_input_filled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameWithoutMatchShowsNoResult() throws Exception {
        MenuAdd add = openAdd();
        search(add, "Atlantis");
        TextView none = (TextView) add.findViewById(R.id.nosearch);
        // The no-result text appears after the search finishes, so waitFor polls its visibility;
        // the adapter must then be empty.
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(add.getString(R.string.message_no_search_result), none.getText().toString());
        assertEquals(0, add.getListView().getAdapter().getCount());
    }
}
