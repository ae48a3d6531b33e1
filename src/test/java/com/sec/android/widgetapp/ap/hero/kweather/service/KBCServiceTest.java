/*
 * Checks how KBCService handles the daemon app's current-location weather, which
 * TestApp.daemonSync delivers for a given latitude and longitude. When the current-location
 * setting is on, exactly one current city is saved with its location key and English name. Its
 * high temperature must equal the max_temp value in the RESPONSE_BODY2 extra of the intent that
 * was sent. When the setting is off, the database ends up with no cities.
 */
package com.sec.android.widgetapp.ap.hero.kweather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.sec.android.widgetapp.ap.hero.kweather.TestApp;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityListItem;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The daemon app's current-location weather, received by KBCService. */
@RunWith(RobolectricTestRunner.class)
public class KBCServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void daemonDataSavesTheCurrentLocationCity() throws Exception {
        // Turning the current-location flag on is the precondition for the service to save the
        // city.
        DBHelper.updateCheckCurrentCityLocation(app, 1);
        // The returned intent is kept so its response body can be compared with what was saved.
        Intent sync = TestApp.daemonSync("37.5665", "126.978");

        List<CityListItem> current = DBHelper.getCurrentCity(app);
        assertEquals(1, current.size());
        assertEquals("cityId:229001", current.get(0).getRealLocation());
        assertEquals("Seoul", current.get(0).getCityNameEng());
        // The regular expression captures the text of the first max_temp element in the response
        // body; that text is then parsed as a float.
        Matcher high = Pattern.compile("<max_temp>([^<]*)<").matcher(sync.getStringExtra("RESPONSE_BODY2"));
        assertTrue(high.find());
        // A delta of 0 requires the stored high temperature to equal the parsed value exactly.
        assertEquals(Float.parseFloat(high.group(1)), DBHelper.getCurrentLocationTodayInfo(app).getHighTemp(), 0);
    }

    @Test
    public void currentLocationOffSavesNothing() throws Exception {
        DBHelper.updateCheckCurrentCityLocation(app, 0);
        TestApp.daemonSync("37.5665", "126.978");
        // No city of any kind may be saved while the flag is 0.
        assertEquals(0, DBHelper.getAllCityListCount(app));
    }
}
