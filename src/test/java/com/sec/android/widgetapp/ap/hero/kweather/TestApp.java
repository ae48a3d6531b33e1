package com.sec.android.widgetapp.ap.hero.kweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuAdd;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuAddTheme;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuAddThemePosition;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuSearch;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuTwTabs;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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
        return Robolectric.buildActivity(MenuAdd.class, new Intent().putExtra("flags", Constants.ACTIVITY_FLAG_ADD_TO_CTYLIST)).setup().get();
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

    /** The theme tab's list (WeatherClockThemeList) as the tab screen opens it. */
    public static ActivityController<WeatherClockThemeList> themeList() {
        server();
        return Robolectric.buildActivity(WeatherClockThemeList.class).setup();
    }

    /**
     * Adds a theme spot as a user does: the theme list's add row, MenuAddTheme, the name typed and searched, then
     * the first spot ticked and Done in MenuAddThemePosition; the list resumes once the spot is saved.
     */
    public static void addTheme(ActivityController<WeatherClockThemeList> list, String name) {
        list.get().findViewById(R.id.themeaddLayout).performClick();
        list.pause();
        MenuAddTheme add = Robolectric.buildActivity(MenuAddTheme.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        TextView field = (TextView) add.findViewById(R.id.menu_add_search_edittext);
        field.setText(name);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        MenuAddThemePosition position = saveTheme(shadowOf(add).getNextStartedActivity());
        waitFor(position::isFinishing);
        list.resume();
    }

    /** MenuAddThemePosition from the intent that opened it: its first spot ticked and Done pressed. */
    public static MenuAddThemePosition saveTheme(Intent toPosition) {
        MenuAddThemePosition position = Robolectric.buildActivity(MenuAddThemePosition.class, toPosition).setup().get();
        position.getListView().performItemClick(null, 1, 1);
        shadowOf(position).getOptionsMenu().getItem(1).getActionView().performClick();
        return position;
    }

    /** The first value of an element in the stand-in's own answer to the path. */
    public static String answer(String path, String element) throws Exception {
        Matcher m = Pattern.compile("<" + element + ">([^<]*)<").matcher(get(path));
        return m.find() ? m.group(1) : null;
    }

    /** The intent with which the tab screen, opened with MenuAdd's intent, starts its first tab: the city list. */
    public static Intent cityList(Intent tabs) {
        MenuTwTabs host = Robolectric.buildActivity(MenuTwTabs.class, tabs).setup().get();
        return shadowOf(shadowOf(host.getTabHost()).getSpecByTag("weather")).getContentAsIntent();
    }

    /** The text a list row shows in the view with this id, after a layout of the list on a phone-sized screen. */
    public static String shown(ListView list, int row, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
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

    /** Adds the cities by name, then taps the first one's row in the city list that the tab screen shows. */
    public static WeatherClockDetailGL openDetail(String... cities) {
        Intent tabs = null;
        for (String city : cities)
            tabs = addCity(city, city);
        WeatherClockCityList list = Robolectric.buildActivity(WeatherClockCityList.class,
                new Intent().putExtras(tabs)).setup().get();
        ShadowLooper.idleMainLooper();
        ListView rows = list.getListView();
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(WeatherClockDetailGL.class.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(WeatherClockDetailGL.class, detail).setup().get();
    }

    /** The numbers of one element in the weather stand-in's own answer to the path. */
    public static List<Float> numbers(String path, String element) throws Exception {
        Matcher m = Pattern.compile("<" + element + ">([^<]*)<").matcher(get(path));
        List<Float> values = new ArrayList<Float>();
        while (m.find()) values.add(Float.parseFloat(m.group(1)));
        return values;
    }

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
        waitFor(() -> !refreshing.isShowing());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.detailupdatebtn).getVisibility());
        assertEquals(0, preview.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Searches the name on the search screen and picks the first result: the preview's intent. */
    public static Intent previewOf(String name) {
        server();
        MenuSearch search = Robolectric.buildActivity(MenuSearch.class, new Intent()).setup().get();
        TextView field = (TextView) search.findViewById(R.id.search_menu_add_search_edittext);
        field.setText(name);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView results = search.getListView();
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        results.performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        return shadowOf(search).getNextStartedActivity();
    }
}
