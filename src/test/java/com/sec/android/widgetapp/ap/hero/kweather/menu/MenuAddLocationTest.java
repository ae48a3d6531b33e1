/*
 * Robolectric tests of the location button in MenuAdd. locations() sets which providers
 * Robolectric's location manager reports as enabled, openAdd() opens the screen, and the button is
 * clicked before any fix is simulated. The first test feeds a network fix, waits for the single
 * list row, taps it and checks the city and forecast saved under the current-location id. The
 * second checks the messages shown when the providers or the network are missing.
 */
package com.sec.android.widgetapp.ap.hero.kweather.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.sec.android.widgetapp.ap.hero.kweather.TestApp.numbers;
import static com.sec.android.widgetapp.ap.hero.kweather.TestApp.openAdd;
import static com.sec.android.widgetapp.ap.hero.kweather.TestApp.waitFor;

import android.app.AlertDialog;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.TestApp;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Adding the current location with MenuAdd's location button, Robolectric's location manager giving the fix. */
@RunWith(RobolectricTestRunner.class)
public class MenuAddLocationTest {
    /**
     * Enables or disables the two providers on the shadow location manager and returns it, so a
     * test can later simulate a fix.
     */
    private static ShadowLocationManager locations(boolean gps, boolean network) {
        ShadowLocationManager shadow = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
        return shadow;
    }

    @Test
    public void locationButtonSavesTheNearestCityAsTheCurrentLocation() throws Exception {
        // Starts the weather server that answers the requests; the saved highs are later compared
        // with its week response.
        TestApp.server();
        // Only the network provider is on, matching the provider of the simulated fix below.
        ShadowLocationManager locations = locations(false, true);
        MenuAdd add = openAdd();
        add.findViewById(R.id.gps_btn).performClick();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(35.17);
        fix.setLongitude(129.07);
        fix.setTime(System.currentTimeMillis());
        locations.simulateLocation(fix);
        // the found city shows as the list's one row, marked as the current location; a tap adds it
        ListView list = add.getListView();
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Measuring and laying out the list at 480 by 800 creates its child rows, which
        // getChildAt(0) needs.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView state = (TextView) list.getChildAt(0).findViewById(R.id.addrowstate);
        assertEquals(add.getString(R.string.dialog_title_gps_info), state.getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The tap saves the city while the test keeps running, so waitFor polls isFinishing before
        // the database is read.
        waitFor(add::isFinishing);

        CityListItem current = DBHelper.getAllCityList(add).get(0);
        assertEquals("cityId:current", current.getLocation());
        // The entry is stored under the current-location id, with the real id of the city found
        // for 35.17, 129.07 kept beside it.
        assertEquals("cityId:229002", current.getRealLocation());
        DetailWeatherInfo saved = DBHelper.getDetailWeatherInfo(add, "cityId:current");
        List<Float> highs = numbers("/getXML_week.php?region=cityId%3A229002", "max_temp");
        // Day 0 of the week response is skipped: saved forecast slot day-1 must match server day
        // `day`, for days 1 to 6.
        for (int day = 1; day <= 6; day++)
            assertEquals(highs.get(day), saved.getForecastInfo(day - 1).getHighTemp(), 0);
    }

    @Test
    public void providersOffOrNoNetworkSayWhatIsMissing() {
        // With both providers off, the button shows a dialog and no city is registered.
        locations(false, false);
        MenuAdd add = openAdd();
        add.findViewById(R.id.gps_btn).performClick();
        AlertDialog off = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(add.getString(R.string.notice_gps_turn_off_message), shadowOf(off).getMessage().toString());
        assertEquals(0, DBHelper.getRegisteredCityCount(add));

        off.dismiss();
        // With the dialog dismissed and no active network, the same button reports the network
        // message as a toast instead.
        shadowOf(add.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        add.findViewById(R.id.gps_btn).performClick();
        assertEquals(add.getString(R.string.message_network_unavailable), ShadowToast.getTextOfLatestToast());
    }
}
