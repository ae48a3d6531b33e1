/*
 * Checks MenuAdd started in pick mode by another app. A search for Seosan runs against the weather
 * server and the first result is tapped. The city must come back in the result intent with
 * RESULT_OK, while the database stays empty.
 */
package com.sec.android.widgetapp.ap.hero.kweather.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.sec.android.widgetapp.ap.hero.kweather.TestApp.search;
import static com.sec.android.widgetapp.ap.hero.kweather.TestApp.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.sec.android.widgetapp.ap.hero.kweather.TestApp;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Another app picks a city through MenuAdd's pick mode (action MENU_ADD, LAUNCH_MODE COLLAB_MODE). */
@RunWith(RobolectricTestRunner.class)
public class MenuAddPickTest {
    @Test
    public void pickedCityIsReturnedNotSaved() {
        TestApp.server();
        Intent pick = new Intent("com.samsung.sec.android.widgetapp.intent.action.MENU_ADD").putExtra("LAUNCH_MODE", "COLLAB_MODE");
        MenuAdd add = Robolectric.buildActivity(MenuAdd.class, pick).setup().get();
        search(add, "Seosan");
        ListView list = add.getListView();
        // The adapter is set only once the search results arrive, so the wait checks for null
        // before counting.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Taps position 0 without a row view, since the list was never laid out.
        list.performItemClick(null, 0, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Intent result = shadowOf(add).getResultIntent();
        // Name and state come back in Korean, while CITY_ID is the same cityId:224032 used for
        // Seosan in the other tests.
        assertEquals("서산", result.getStringExtra("CITY_NAME"));
        assertEquals("대한민국, 충청남도", result.getStringExtra("CITY_STATE"));
        assertEquals("cityId:224032", result.getStringExtra("CITY_ID"));
        assertEquals(0, DBHelper.getRegisteredCityCount(add));
    }
}
