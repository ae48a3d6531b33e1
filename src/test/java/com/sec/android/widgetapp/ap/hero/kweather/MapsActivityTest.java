package com.sec.android.widgetapp.ap.hero.kweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.db.CityDBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuAdd;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuSearch;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.MapCityInfo;

import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The weather map (MapsActivity) as the app's screens open it, against the weather stand-in and the Maps stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    /** Draws the map and waits out the 200 ms before the app posts its markers. */
    private static MapsActivity.MyItems markers(MapsActivity map) {
        MapView view = (MapView) map.findViewById(R.id.mapView);
        // measure(0, 0) passes UNSPECIFIED specs; the explicit layout that follows fixes the
        // 480x800 size that tap's pixel arithmetic depends on.
        view.measure(0, 0);
        view.layout(0, 0, 480, 800);
        view.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        // Idling the main looper for one second moves its clock well past the 200 ms delay, so the
        // posted overlay is in place before the loop below.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Returns the first MyItems overlay; any other overlay on the map is skipped.
        for (Overlay o : view.getOverlays())
            if (o instanceof MapsActivity.MyItems) return (MapsActivity.MyItems) o;
        throw new AssertionError("no markers");
    }

    /** The cities of the map's markers. */
    private static TreeSet<String> cities(MapsActivity.MyItems items) {
        // A sorted set makes the comparison with firstLevel independent of marker order and of
        // duplicate locations.
        TreeSet<String> cities = new TreeSet<String>();
        for (MapCityInfo c : items.getInfoList()) cities.add(c.getLocation());
        return cities;
    }

    /** The cities the map shows at its first zoom level (5): the stand-in's map set at that level. */
    private static TreeSet<String> firstLevel(android.content.Context context) {
        TreeSet<String> cities = new TreeSet<String>();
        // Keeps only the rows of getRegionCities(0) whose zoom level is 5, the level the map opens
        // at.
        for (CityInfo c : new CityDBHelper(context).getRegionCities(0))
            if (c.getZoomlevel() == 5) cities.add(c.getLocation());
        return cities;
    }

    /** A tap just above the point of the city's marker (markers stand on their point). */
    private static void tap(MapView view, MapCityInfo city) {
        // Pixels per microdegree at the map's zoom: the world is 256 * 2^zoom pixels wide for
        // 360e6 microdegrees. At zoom 5 that is 8192 / 360e6, about 2.28e-5, so a city one degree
        // (1e6) east of the centre lands about 22.8 px right of the middle.
        double scale = 256.0 * (1 << view.getZoomLevel()) / 360e6;
        float x = (float) (view.getWidth() / 2.0 + (Double.parseDouble(city.getLongitude()) * 1e6
                - view.getMapCenter().getLongitudeE6()) * scale);
        // Latitude is subtracted because screen y grows downward while latitude grows northward;
        // the final -5 px lifts the tap onto the marker body above its point.
        float y = (float) (view.getHeight() / 2.0 - (Double.parseDouble(city.getLatitude()) * 1e6
                - view.getMapCenter().getLatitudeE6()) * scale) - 5;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, so the map sees a short tap rather than
        // a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static MapCityInfo city(MapsActivity.MyItems items, String location) {
        for (MapCityInfo c : items.getInfoList())
            if (c.getLocation().equals(location)) return c;
        // Failing here names the missing city code, which the failure of a later tap would not.
        throw new AssertionError(location + " has no marker");
    }

    /**
     * The next screen of the class that the app starts (the detail screen starts the map once per map reply that
     * arrives before it is shown, as a single-top activity takes them).
     */
    private static Intent next(android.app.Activity from, Class<?> screen) {
        // A one-element array, because the lambda can only capture effectively final locals.
        Intent[] found = new Intent[1];
        TestApp.waitFor(() -> {
            // Drains the started intents and drops those for other classes, so repeated starts of
            // the map are skipped; it stops at the first match, and waitFor idles the looper
            // between polls for up to 10 s.
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** The detail screen's map button, and the map that it opens. */
    private static Intent mapFromDetail(WeatherClockDetailGL detail) {
        detail.findViewById(R.id.detailmapbt).performClick();
        return next(detail, MapsActivity.class);
    }

    @Test
    public void aroundACityShowsTheMapSetAndATapOnASavedCityOpensItsDetail() {
        // openDetail saves Seoul through the add screen, so Seoul is the only saved city when the
        // map opens.
        WeatherClockDetailGL detail = TestApp.openDetail("Seoul");
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, mapFromDetail(detail)).setup().get();
        MapsActivity.MyItems items = markers(map);
        assertEquals(firstLevel(detail), cities(items));

        // Tapping this marker must start the detail screen, finish the map and record the code as
        // the last selected location.
        tap((MapView) map.findViewById(R.id.mapView), city(items, "cityId:229001"));
        next(map, WeatherClockDetailGL.class);
        assertTrue(map.isFinishing());
        assertEquals("cityId:229001", DBHelper.getLastSelectedLocation(map));
    }

    @Test
    public void mapButtonSearchesAndPreviewsACityThatAddToListSaves() {
        WeatherClockDetailGL detail = TestApp.openDetail("Seoul");
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, mapFromDetail(detail)).setup().get();
        // The map's own search button opens MenuSearch; next picks that intent out of whatever the
        // map started.
        map.findViewById(R.id.map_btn).performClick();
        MenuSearch search = Robolectric.buildActivity(MenuSearch.class, next(map, MenuSearch.class)).setup().get();
        TextView field = (TextView) search.findViewById(R.id.search_menu_add_search_edittext);
        field.setText("Busan");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView results = search.getListView();
        TestApp.waitFor(() -> results.getAdapter().getCount() > 0);
        results.performItemClick(null, 0, 0);
        WeatherClockSearchDetailGL preview = Robolectric.buildActivity(WeatherClockSearchDetailGL.class,
                next(search, WeatherClockSearchDetailGL.class)).setup().get();
        assertEquals("Busan", ((TextView) preview.findViewById(R.id.weather_city)).getText().toString());
        // Records the six daily highs that the preview shows before saving, so they can be
        // compared with what is stored.
        String[] shown = new String[6];
        int[] highs = { R.id.onedayhightemptext, R.id.twodayhightemptext, R.id.threedayhightemptext,
                R.id.fourdayhightemptext, R.id.fivedayhightemptext, R.id.sixdayhightemptext };
        for (int day = 0; day < 6; day++)
            shown[day] = ((TextView) preview.findViewById(highs[day])).getText().toString();
        // Only Seoul is saved before "Add to list" is pressed.
        assertEquals(1, DBHelper.getAllCityList(preview).size());

        // the action bar's "Add to list" button: the action view around its label
        ((android.view.View) preview.getWindow().getDecorView().findViewById(R.id.addBtnText).getParent()).performClick();
        assertEquals(2, DBHelper.getAllCityList(preview).size());
        // After the save, the previewed city is read back under the code cityId:229002.
        DetailWeatherInfo saved = DBHelper.getDetailWeatherInfo(preview, "cityId:229002");
        for (int day = 0; day < 6; day++)
            assertEquals(String.valueOf(Math.round(saved.getForecastInfo(day).getHighTemp())), shown[day]);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void addScreensMapShowsTheMapSetAndATapAddsAnUnsavedCityOrSaysSaved() {
        // addCity picks the result whose English name is "Jeju", so Jeju is already saved when the
        // map opens.
        TestApp.addCity("Jeju", "Jeju");
        // Opened with ACTIVITY_FLAG_ADD_LIST, not the ACTIVITY_FLAG_ADD_TO_CTYLIST that
        // TestApp.openAdd uses.
        MenuAdd add = Robolectric.buildActivity(MenuAdd.class, new Intent().putExtra("flags", Constants.ACTIVITY_FLAG_ADD_LIST)).setup().get();
        add.findViewById(R.id.map_btn).performClick();
        Intent open = next(add, MapsActivity.class);
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, open).setup().get();
        MapsActivity.MyItems items = markers(map);
        assertEquals(firstLevel(add), cities(items));

        // Jeju's marker is drawn last, on top; Daejeon's point lies under no later marker
        MapView view = (MapView) map.findViewById(R.id.mapView);
        // A tap on the saved city's marker leaves the map open and only toasts that the city is
        // already registered.
        tap(view, city(items, "cityId:229032"));
        assertEquals(map.getString(R.string.already_registered_message), ShadowToast.getTextOfLatestToast());
        // A tap on an unsaved city finishes the map with a result for the add screen.
        tap(view, city(items, "cityId:229004"));
        assertTrue(map.isFinishing());
        // Robolectric does not deliver the map's result to MenuAdd on its own, so it is handed
        // over here with the map's result code and intent.
        shadowOf(add).receiveResult(open, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The add screen saves the city asynchronously, so the test polls until it is registered.
        TestApp.waitFor(() -> DBHelper.isRegisteredToCityList(add, "cityId:229004"));
    }

    /** Searching "서" on the add screen's map and cancelling the picker of its 3 cities, a tap on Daejeon adds Daejeon. */
    @Test
    public void afterACancelledSearchPickerATapAddsTheTappedMarkersCity() {
        TestApp.server();
        MenuAdd add = Robolectric.buildActivity(MenuAdd.class, new Intent().putExtra("flags", Constants.ACTIVITY_FLAG_ADD_LIST)).setup().get();
        add.findViewById(R.id.map_btn).performClick();
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, next(add, MapsActivity.class)).setup().get();
        // The marker is looked up before the search, while the first-level marker set is still
        // shown.
        MapCityInfo daejeon = city(markers(map), "cityId:229004");

        TextView field = (TextView) map.findViewById(R.id.menu_add_search_edittext);
        field.setText("서");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The search that matches several cities answers with a list dialog rather than moving the
        // map.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, picker.getListView().getCount());
        picker.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Lets the dialog's dismissal run before the tap, so the tap reaches the map and not the
        // dialog.
        ShadowLooper.idleMainLooper();

        tap((MapView) map.findViewById(R.id.mapView), daejeon);
        assertTrue(map.isFinishing());
        // The result carries the tapped city as a MapCityInfo under the key "cityinfo"; a
        // different key would return null here.
        MapCityInfo added = shadowOf(map).getResultIntent().getParcelableExtra("cityinfo");
        assertEquals("cityId:229004", added.getLocation());
    }

    /** A click that must only toast that the network is unavailable. */
    private static void unavailable(android.app.Activity screen, int button) {
        // Counting the toasts first proves that the click adds exactly one toast.
        int shown = ShadowToast.shownToastCount();
        screen.findViewById(button).performClick();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(screen.getString(R.string.message_network_unavailable), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity consumes the next started intent, so null means the click started
        // nothing.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void mapButtonsAndSearchWithoutNetworkSayItIsUnavailable() {
        // The detail screen is opened while the network is still up, because opening it adds and
        // loads a city.
        WeatherClockDetailGL detail = TestApp.openDetail("Seoul");
        MenuAdd add = Robolectric.buildActivity(MenuAdd.class, new Intent().putExtra("flags", Constants.ACTIVITY_FLAG_ADD_LIST)).setup().get();
        MenuSearch search = Robolectric.buildActivity(MenuSearch.class, new Intent()).setup().get();
        TextView field = (TextView) search.findViewById(R.id.search_menu_add_search_edittext);
        // With the network up and the field empty, Enter only toasts the empty-input message.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(search.getString(R.string.error_text_input_filled), ShadowToast.getTextOfLatestToast());

        // The three screens read the same connectivity state, so clearing the active network here
        // makes all three report that no network is available.
        shadowOf(detail.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        unavailable(detail, R.id.detailmapbt);
        unavailable(add, R.id.map_btn);
        unavailable(search, R.id.search_map_btn);
        field.setText("Busan");
        // A real search term without a network gets the unavailable toast instead of a search.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(search.getString(R.string.message_network_unavailable), ShadowToast.getTextOfLatestToast());
    }
}
