package com.sec.android.widgetapp.ap.hero.kweather;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuAdd;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the tests and the start share: the weather stand-in, the looper wait and the app's own add-a-city path. */
public final class TestApp {
    private TestApp() {
    }

    /** The weather stand-in, started once, with the app's URLs pointed at it. */
    public static weatherstub.WeatherServer server() {
        try {
            return weatherstub.WeatherServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (the app's network callbacks come through it) until done, 10 s at most. */
    public static void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** MenuAdd as the launcher opens it on an empty install. */
    public static MenuAdd openAdd() {
        return Robolectric.buildActivity(MenuAdd.class, new Intent().putExtra("flags", 26999)).setup().get();
    }

    /** Types the text and presses Enter, which the field's editor action listener takes as search. */
    public static void search(MenuAdd add, String text) {
        TextView field = (TextView) add.findViewById(R.id.menu_add_search_edittext);
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Adds a city as a user does: MenuAdd, search, a tap on the result whose English name is cityEng (the first
     * result when null), and the wait until the city is saved. Returns the tab screen's intent that MenuAdd started.
     */
    public static Intent addCity(String text, String cityEng) {
        server();
        MenuAdd add = openAdd();
        search(add, text);
        ListView list = add.getListView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ListAdapter results = list.getAdapter();
        int pick = 0;
        for (int i = 0; cityEng != null && i < results.getCount(); i++)
            if (cityEng.equals(((CityInfo) results.getItem(i)).getCityEng()))
                pick = i;
        list.performItemClick(null, pick, pick);
        waitFor(add::isFinishing);
        return shadowOf(add).getNextStartedActivity();
    }

    /**
     * The daemon app's SYNC_CURRENT_LOCATION_WEATHER_DATA for a position: the location, today, week and hour answers
     * it fetched from the weather stand-in (RESPONSE_BODY1-4). Sent and delivered; returns the intent.
     */
    public static Intent daemonSync(String lat, String lon) throws Exception {
        String city = get("/getXML_lonlat.php?lon=" + lon + "&lat=" + lat);
        Matcher id = Pattern.compile("<region_id>([^<]*)<").matcher(city);
        assertTrue(id.find());
        String region = "?region=" + URLEncoder.encode(id.group(1), StandardCharsets.UTF_8);
        Intent sync = new Intent("com.sec.android.widgetapp.ap.hero.kweatherdaemon.action.SYNC_CURRENT_LOCATION_WEATHER_DATA")
                .putExtra("RESPONSE_BODY1", city).putExtra("RESPONSE_BODY2", get("/getXML_today.php" + region))
                .putExtra("RESPONSE_BODY3", get("/getXML_week.php" + region)).putExtra("RESPONSE_BODY4", get("/getXML_hour.php" + region))
                .putExtra("LATITUDE", lat).putExtra("LONGITUDE", lon);
        RuntimeEnvironment.getApplication().sendBroadcast(sync);
        ShadowLooper.idleMainLooper();
        return sync;
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL("http://localhost:" + server().port + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
