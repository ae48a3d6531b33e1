/*
 * Checks that MenuSettings tells the separate daemon app about a temperature unit change. Each
 * test opens the settings screen and picks the other entry of the "unit" list. It then collects
 * only the broadcasts whose action carries the daemon's action prefix. With the daemon package
 * installed, exactly one SYNC_SETTING intent must go out, carrying the city code the daemon
 * follows and the new scale. Without the daemon package, nothing goes out, but the scale still
 * flips in the database. The setup adds a city and writes that city's code into the system setting
 * the daemon reads.
 */
package com.sec.android.widgetapp.ap.hero.kweather.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.ListPreference;
import android.provider.Settings;
import android.widget.ListView;

import com.sec.android.widgetapp.ap.hero.kweather.TestApp;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** common/DaemonInterface: the daemon app hears of a unit change made in MenuSettings. */
@RunWith(RobolectricTestRunner.class)
public class MenuSettingsDaemonTest {
    private static final String SYNC_SETTING = "com.sec.android.widgetapp.ap.kweatherdaemon.action.SYNC_SETTING_WITH_WIDGET";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void addCityFollowedByTheDaemon() {
        TestApp.addCity("Seosan", null);
        // This is the location key the broadcast's CITY_ID extra is expected to echo; it matches
        // the city added on the line above.
        Settings.System.putString(app.getContentResolver(), "aw_daemon_service_key_loc_code", "cityId:224032");
    }

    /** Opens the settings as the list's menu does, picks the other unit in the unit list and returns the daemon's intents. */
    private List<Intent> changeUnit() {
        // The activity is built from a plain intent, not one started from the city list, so only
        // MenuSettings itself is under test.
        MenuSettings settings = Robolectric.buildActivity(MenuSettings.class, new Intent(app, MenuSettings.class)).setup().get();
        ListPreference unit = (ListPreference) settings.findPreference("unit");
        // The index is flipped between 0 and 1, so the current value and the other one are the
        // list's two entries: index 0 gives 1 and index 1 gives 0.
        int other = 1 - unit.findIndexOfValue(unit.getValue());
        ListView rows = settings.getListView();
        // The row is found by comparing each adapter item with the preference object itself, so
        // the position follows whatever order the preference screen has.
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if (rows.getAdapter().getItem(i) == unit) rows.performItemClick(null, i, i);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the dialog's window attaches on the next frame
        ListView choices = ((AlertDialog) unit.getDialog()).getListView();
        // The child view at the chosen position is passed in, and that child exists only once the
        // dialog's window has laid out its rows.
        choices.performItemClick(choices.getChildAt(other), other, other);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Matching on the action prefix keeps out the app's other broadcasts, so the tests count
        // only messages meant for the daemon.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> i.getAction().startsWith("com.sec.android.widgetapp.ap.kweatherdaemon"))
                .collect(Collectors.toList());
    }

    @Test
    public void unitChangeIsSentToTheDaemon() {
        // Installing a package under the daemon's name is what makes the settings code treat the
        // daemon as present.
        PackageInfo daemon = new PackageInfo();
        daemon.packageName = "com.sec.android.daemonapp";
        daemon.applicationInfo = new ApplicationInfo();
        daemon.applicationInfo.packageName = daemon.packageName;
        shadowOf(app.getPackageManager()).installPackage(daemon);

        List<Intent> sent = changeUnit();
        assertEquals(1, sent.size());
        assertEquals(SYNC_SETTING, sent.get(0).getAction());
        assertEquals("cityId:224032", sent.get(0).getStringExtra("CITY_ID"));
        // The scale is read back after the change, so the extra must carry the new value; the -1
        // default makes a missing extra fail.
        assertEquals(DBHelper.getTempScaleSetting(app), sent.get(0).getIntExtra("TEMPSCALE", -1));
    }

    @Test
    public void withoutTheDaemonAppNothingIsSent() {
        int scale = DBHelper.getTempScaleSetting(app);
        assertTrue(changeUnit().isEmpty());
        // The flip from 0 to 1 or from 1 to 0 shows the setting was saved even though no broadcast
        // was sent.
        assertEquals(1 - scale, DBHelper.getTempScaleSetting(app));
    }
}

