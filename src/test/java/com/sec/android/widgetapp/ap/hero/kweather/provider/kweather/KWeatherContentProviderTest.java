/*
 * Uses the app's content provider through a ContentResolver, as another app would. The first test
 * reads one city's weather row and the settings row, flips TEMP_SCALE with update, and checks that
 * DBHelper sees the new value. The second test checks that an unknown path or column is rejected
 * with IllegalArgumentException.
 */
package com.sec.android.widgetapp.ap.hero.kweather.provider.kweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.sec.android.widgetapp.ap.hero.kweather.TestApp;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app's ContentResolver on the app's weather data and settings. */
@RunWith(RobolectricTestRunner.class)
public class KWeatherContentProviderTest {
    private final ContentResolver caller = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void callerReadsWeatherAndSettingsAndChangesASetting() {
        TestApp.addCity("Seosan", null);

        // Only the named columns are requested, so the provider must map each one to its stored
        // value.
        try (Cursor city = caller.query(KWeatherContentProvider.K_WEATHERINFO_URI,
                new String[] {"LOCATION", "NAME_ENG", "TODAY_HIGH_TEMP"}, null, null, null)) {
            assertTrue(city.moveToFirst());
            assertEquals("cityId:224032", city.getString(0));
            assertEquals("Seosan", city.getString(1));
            // A delta of 0 makes this an exact match with the high temperature DBHelper stores for
            // the same city.
            assertEquals(DBHelper.getDetailWeatherInfo(RuntimeEnvironment.getApplication(), "cityId:224032")
                    .getTodayWeatherInfo().getHighTemp(), city.getFloat(2), 0);
        }
        Uri settings = KWeatherContentProvider.K_SETTING_URI;
        int scale;
        try (Cursor c = caller.query(settings, new String[] {"TEMP_SCALE"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            scale = c.getInt(0);
        }
        ContentValues other = new ContentValues();
        // Writing 1 minus the current scale always flips between 0 and 1, whatever the starting
        // value.
        other.put("TEMP_SCALE", 1 - scale);
        // update returns the number of rows changed, and the settings table is expected to change
        // exactly one row.
        assertEquals(1, caller.update(settings, other, null, null));
        assertEquals(1 - scale, DBHelper.getSettingsForMain(RuntimeEnvironment.getApplication()).getTempScaleSetting());
    }

    @Test
    public void unknownPathOrColumnIsRefused() {
        // Appending "1" to the settings URI gives a path the provider does not accept.
        assertThrows(IllegalArgumentException.class, () -> caller.query(
                Uri.withAppendedPath(KWeatherContentProvider.K_SETTING_URI, "1"), null, null, null, null));
        // "_id" is not among the columns the settings URI offers, so asking for it is rejected
        // too.
        assertThrows(IllegalArgumentException.class, () -> caller.query(
                KWeatherContentProvider.K_SETTING_URI, new String[] {"_id"}, null, null, null));
    }
}
