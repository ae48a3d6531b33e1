package com.sec.android.widgetapp.ap.hero.kweather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.HourWeatherInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hourly forecast, opened by the detail screen's "More". */
@RunWith(RobolectricTestRunner.class)
public class WeatherClockInfoDetailTest {

    @Test
    public void moreShowsTheSavedHours() {
        WeatherClockDetailGL detail = TestApp.openDetail("Seoul");
        detail.findViewById(R.id.detailmorebt).performClick();
        Intent more = shadowOf(detail).getNextStartedActivity();
        WeatherClockInfoDetail hourly = Robolectric.buildActivity(WeatherClockInfoDetail.class, more).setup().get();

        DetailWeatherInfo saved = DBHelper.getDetailWeatherHourInfo(detail, "cityId:229001");
        ListView rows = hourly.getListView();
        assertEquals(saved.getHourSize(), rows.getAdapter().getCount());
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            HourWeatherInfo hour = saved.getHourInfo(i);
            assertEquals(String.format("%02d:00", hour.getHour()), text(row, R.id.hourTime));
            assertEquals(String.valueOf(Math.round(hour.getCurrentTemp())), text(row, R.id.hourCurrenttemp));
            assertEquals(hour.getRainForecast() + "%", text(row, R.id.forecastPopam));
            // a day's label on its first hour only
            boolean first = i == 0 || hour.getHourDate() != saved.getHourInfo(i - 1).getHourDate();
            assertEquals(first, !text(row, R.id.dayinfo).isEmpty());
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
