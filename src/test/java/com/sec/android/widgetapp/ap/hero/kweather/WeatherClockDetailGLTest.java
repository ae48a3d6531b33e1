/*
 * Robolectric test of the city detail screen opened on two saved cities. It compares each shown
 * temperature, rounded, with the weather DBHelper holds for the first city. It then sends a
 * leftward swipe and checks that the screen moves to the second city.
 */
package com.sec.android.widgetapp.ap.hero.kweather;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The detail screen of a saved city, opened by a tap on its row in the city list. */
@RunWith(RobolectricTestRunner.class)
public class WeatherClockDetailGLTest {

    private static String text(WeatherClockDetailGL detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * Same rounding as the screen: 12.5f gives "13", 12.4f gives "12".
     */
    private static String round(float temp) {
        return String.valueOf(Math.round(temp));
    }

    @Test
    public void rowShowsTodayAndSixDaysAndSwipeShowsNextCity() {
        WeatherClockDetailGL detail = TestApp.openDetail("Seoul", "Busan");
        // Index 0 is the first saved city; its location key is what DBHelper's weather lookup
        // needs.
        String seoul = DBHelper.getAllCityList(detail).get(0).getLocation();
        DetailWeatherInfo saved = DBHelper.getDetailWeatherInfo(detail, seoul);
        TodayWeatherInfo today = saved.getTodayWeatherInfo();
        assertEquals("Seoul", text(detail, R.id.weather_city));
        assertEquals(round(today.getCurrentTemp()), text(detail, R.id.current_temper));
        assertEquals(round(today.getHighTemp()), text(detail, R.id.detailnowhightemp));
        assertEquals(round(today.getLowTemp()), text(detail, R.id.detatilnowlowtemp));
        int[] highs = { R.id.onedayhightemptext, R.id.twodayhightemptext, R.id.threedayhightemptext,
                R.id.fourdayhightemptext, R.id.fivedayhightemptext, R.id.sixdayhightemptext };
        int[] lows = { R.id.onedaylowtemptext, R.id.twodaylowtemptext, R.id.threedaylowtemptext,
                R.id.fourdaylowtemptext, R.id.fivedaylowtemptext, R.id.sixdaylowtemptext };
        // Forecast days 0 to 5 map in order to the one-day to six-day text views.
        for (int day = 0; day < 6; day++) {
            GeneralWeatherInfo forecast = saved.getForecastInfo(day);
            assertEquals(round(forecast.getHighTemp()), text(detail, highs[day]));
            assertEquals(round(forecast.getLowTemp()), text(detail, lows[day]));
        }

        // a swipe from right to left across the screen
        View screen = detail.findViewById(R.id.mainLayout);
        long now = SystemClock.uptimeMillis();
        // Down at x 400 and up at x 100 on the same row, 100 ms apart: a 300-pixel move to the
        // left.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 300, 0));
        // Checked before the looper runs, so the next-city label must already be set by the
        // gesture itself.
        assertEquals("Busan", text(detail, R.id.nextcity_weather_city));
        // Five seconds of main-looper time let the switch to the next city finish before the main
        // label is read.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("Busan", text(detail, R.id.weather_city));
        // Index 1 is Busan, the second saved city, so the high shown must now be Busan's.
        assertEquals(round(DBHelper.getDetailWeatherInfo(detail, DBHelper.getAllCityList(detail).get(1).getLocation())
                .getTodayWeatherInfo().getHighTemp()), text(detail, R.id.detailnowhightemp));
    }
}
