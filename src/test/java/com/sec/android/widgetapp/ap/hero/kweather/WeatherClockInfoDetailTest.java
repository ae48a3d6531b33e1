/*
 * Robolectric tests that press the detail screen's "More" button, take the intent it recorded and
 * build the hourly activity from it, since Robolectric records started activities without
 * launching them. One test checks each laid-out row against the hours DBHelper has saved for the
 * city. The other destroys the hourly screen after its first network thread ends but before the
 * main looper delivers that thread's reply.
 */
package com.sec.android.widgetapp.ap.hero.kweather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The hourly forecast, opened by the detail screen's "More". */
@RunWith(RobolectricTestRunner.class)
public class WeatherClockInfoDetailTest {

    @Test
    public void moreShowsTheSavedHours() {
        WeatherClockDetailGL detail = TestApp.openDetail("Seoul");
        detail.findViewById(R.id.detailmorebt).performClick();
        Intent more = shadowOf(detail).getNextStartedActivity();
        // setup() runs create, start, postCreate and resume and makes the window visible, so the
        // list is filled before it is read.
        WeatherClockInfoDetail hourly = Robolectric.buildActivity(WeatherClockInfoDetail.class, more).setup().get();

        DetailWeatherInfo saved = DBHelper.getDetailWeatherHourInfo(detail, "cityId:229001");
        ListView rows = hourly.getListView();
        assertEquals(saved.getHourSize(), rows.getAdapter().getCount());
        // Without a measure and layout the ListView creates no child rows, so the loop would check
        // nothing; only rows that fit in 4000 pixels are created, and child i is taken to be hour
        // i.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            HourWeatherInfo hour = saved.getHourInfo(i);
            assertEquals(String.format("%02d:00", hour.getHour()), text(row, R.id.hourTime));
            // Math.round of the float temperature gives an int, so 12.5 must show as "13" and -0.5
            // as "0".
            assertEquals(String.valueOf(Math.round(hour.getCurrentTemp())), text(row, R.id.hourCurrenttemp));
            assertEquals(hour.getRainForecast() + "%", text(row, R.id.forecastPopam));
            // a day's label on its first hour only
            boolean first = i == 0 || hour.getHourDate() != saved.getHourInfo(i - 1).getHourDate();
            // The day label must be non-empty exactly on rows that start a new date and empty on
            // the rest.
            assertEquals(first, !text(row, R.id.dayinfo).isEmpty());
        }
    }

    /** The user leaves the hours while their refresh's first reply is on its way: the late reply must not crash. */
    @Test
    public void leavingTheHoursBeforeTheirRefreshIsAnsweredDropsTheReply() throws Exception {
        // Busan searched, its preview refreshed, then added: its weather is saved newer than its hours
        WeatherClockSearchDetailGL preview = Robolectric.buildActivity(WeatherClockSearchDetailGL.class,
                TestApp.previewOf("Busan")).setup().get();
        preview.findViewById(R.id.detailupdatebtn).performClick();
        // The update click shows a progress dialog; waiting until it is dismissed marks the
        // preview's refresh as done before Busan is added.
        Dialog refreshing = ShadowDialog.getLatestDialog();
        TestApp.waitFor(() -> !refreshing.isShowing());
        ((View) preview.getWindow().getDecorView().findViewById(R.id.addBtnText).getParent()).performClick();

        WeatherClockDetailGL detail = TestApp.openDetail("Seoul"); // the list's first city: Busan
        detail.findViewById(R.id.detailmorebt).performClick();
        // Built without setup(), so the activity is resumed but never made visible.
        ActivityController<WeatherClockInfoDetail> hourly = Robolectric.buildActivity(WeatherClockInfoDetail.class,
                shadowOf(detail).getNextStartedActivity()).create().start().resume();
        hourly.get().mHttpThreads.get(0).join(10000); // the weekly reply now waits on the main looper
        // The activity is torn down while the reply is still queued on the main looper.
        hourly.pause().stop().destroy();
        // Running the queued reply now reaches a destroyed activity; the test passes as long as
        // nothing throws.
        ShadowLooper.idleMainLooper();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
