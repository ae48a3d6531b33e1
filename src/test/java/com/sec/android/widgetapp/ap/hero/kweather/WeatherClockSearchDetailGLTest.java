package com.sec.android.widgetapp.ap.hero.kweather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuSearch;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The preview of a searched city (WeatherClockSearchDetailGL) and its update button. */
@RunWith(RobolectricTestRunner.class)
public class WeatherClockSearchDetailGLTest {

    /** The preview's intent with a city code that the server has no weather for. */
    public static Intent unknownToTheServer(Intent preview) {
        CityInfo city = preview.getParcelableExtra("cityInfo");
        city.setLocation("cityId:0");
        return preview.putExtra("cityInfo", city);
    }

    /** Presses update: the refresh fails, and its dialog, spinner and keep-screen-on end with it. */
    public static void refreshFailsAndEnds(Activity preview) {
        preview.findViewById(R.id.detailupdatebtn).performClick();
        Dialog refreshing = ShadowDialog.getLatestDialog();
        TestApp.waitFor(() -> !refreshing.isShowing());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.detailupdatebtn).getVisibility());
        assertEquals(0, preview.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Searches the name on the search screen and picks the first result: the preview's intent. */
    public static Intent previewOf(String name) {
        TestApp.server();
        MenuSearch search = Robolectric.buildActivity(MenuSearch.class, new Intent()).setup().get();
        TextView field = (TextView) search.findViewById(R.id.search_menu_add_search_edittext);
        field.setText(name);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView results = search.getListView();
        TestApp.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        results.performItemClick(null, 0, 0);
        TestApp.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void refreshTheServerCannotAnswerEnds() {
        refreshFailsAndEnds(Robolectric.buildActivity(WeatherClockSearchDetailGL.class,
                unknownToTheServer(previewOf("Busan"))).setup().get());
    }
}
