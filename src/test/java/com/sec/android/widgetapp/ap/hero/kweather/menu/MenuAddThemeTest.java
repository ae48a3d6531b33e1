/*
 * Robolectric tests for adding theme spots: each opens MenuAddTheme from the theme list's add
 * button and reaches a spot by name search, by category and province lists or by a tap on the map,
 * then reads the theme cities back from DBHelper and the list's rows. Started activities are only
 * recorded, so helpers pop each intent and build the next activity from it by hand. Other tests
 * cover empty and unknown names, a spot saved twice, a missing network, a refresh the server
 * cannot answer and the theme-list version update.
 */
package com.sec.android.widgetapp.ap.hero.kweather.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.sec.android.widgetapp.ap.hero.kweather.TestApp.addTheme;
import static com.sec.android.widgetapp.ap.hero.kweather.TestApp.themeList;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.TestApp;
import com.sec.android.widgetapp.ap.hero.kweather.ThemeMapsActivity;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockThemeList;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockThemeSearchDetailGL;
import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.db.ThemeDBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.model.ThemeListInfo;
import com.sec.android.widgetapp.ap.hero.kweather.view.MyMapView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Adding theme spots from the theme tab's list (WeatherClockThemeList) against the weather stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MenuAddThemeTest {

    /** The text of one view of the list's row. */
    private static String row(WeatherClockThemeList list, int row, int id) {
        // The list must be measured and laid out before getChildAt returns rows; only rows that
        // fit in 800 pixels exist, and the row index counts laid-out children from the top.
        ListView lv = list.getListView();
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 800);
        return ((TextView) lv.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static MenuAddTheme openAdd(ActivityController<WeatherClockThemeList> list) {
        list.get().findViewById(R.id.themeaddLayout).performClick();
        // getNextStartedActivity removes the recorded intent, so each call consumes the add
        // button's latest launch.
        return Robolectric.buildActivity(MenuAddTheme.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
    }

    private static void search(MenuAddTheme add, String text) {
        TextView field = (TextView) add.findViewById(R.id.menu_add_search_edittext);
        field.setText(text);
        // Only the key-down is sent, so these tests rely on the search running on Enter's down
        // event.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void spotFoundByNameIsSavedAndListed() throws Exception {
        ActivityController<WeatherClockThemeList> list = themeList();
        addTheme(list, "설악");

        // With one spot saved, index 0 of the database list and row 0 of the screen are the same
        // spot.
        assertEquals("cityId:229101", DBHelper.getAllThemeCityList(list.get()).get(0).getLocation());
        assertEquals("설악산", row(list.get(), 0, R.id.mycitydataname));
        // TestApp.answer reads the max_temp field the server returns for that region query, where
        // ":" is URL-encoded as %3A; a high of 21.6 must show as "22".
        float high = Float.parseFloat(TestApp.answer("/getXML_today.php?region=cityId%3A229101", "max_temp"));
        assertEquals(String.valueOf(Math.round(high)), row(list.get(), 0, R.id.mycitydatatodaytempHigh));
    }

    /** Taps the list's row that shows the text (the adapter's items are the texts). */
    private static void tap(ListView lv, String text) {
        // Starting at the header count skips header views; every row whose item equals the text is
        // clicked, and no match clicks nothing.
        int header = lv.getHeaderViewsCount();
        for (int i = header; i < lv.getCount(); i++)
            if (text.equals(lv.getItemAtPosition(i))) lv.performItemClick(null, i, i);
    }

    @Test
    public void spotPickedByCategoryAndProvinceIsSaved() throws Exception {
        ActivityController<WeatherClockThemeList> list = themeList();
        MenuAddTheme add = openAdd(list);
        tap(add.getListView(), "해수욕장");
        // The category tap starts the province screen, which is built from the popped intent.
        MenuAddThemeState state = Robolectric.buildActivity(MenuAddThemeState.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        tap(state.getListView(), "부산광역시");
        // TestApp.saveTheme takes the province tap's intent and returns the position screen;
        // waiting until it finishes marks the save as done.
        MenuAddThemePosition position = TestApp.saveTheme(shadowOf(state).getNextStartedActivity());
        TestApp.waitFor(position::isFinishing);
        // The list is resumed again before its rows are read, after the save.
        list.resume();

        assertEquals("cityId:229105", DBHelper.getAllThemeCityList(list.get()).get(0).getLocation());
        assertEquals("해운대해수욕장", row(list.get(), 0, R.id.mycitydataname));
    }

    /** The theme list is replaced while the province screen is away: back, a key pressed before the redraw is taken and the new list's provinces are listed. */
    @Test
    public void provincesFollowAThemeListReplacedWhileAway() {
        MenuAddTheme add = openAdd(themeList());
        tap(add.getListView(), "해수욕장");
        ActivityController<MenuAddThemeState> state = Robolectric.buildActivity(MenuAddThemeState.class,
                shadowOf(add).getNextStartedActivity()).setup();
        // Pausing first means the theme list is replaced while the province screen is in the
        // background, and its resume must pick up the new data.
        state.pause();
        ThemeDBHelper themes = new ThemeDBHelper(add);
        themes.deleteThemeListAll();
        themes.insertThemeList(new ArrayList<ThemeListInfo>(List.of(
                new ThemeListInfo("05", "바다", "해수욕장", "해운대해수욕장", "부산광역시", "cityId:229105"))));
        state.resume();
        ListView provinces = state.get().getListView();
        // The key-down is sent before the looper is idled, so it reaches the list before any
        // posted redraw runs.
        provinces.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        ShadowLooper.idleMainLooper();
        assertEquals(provinces.getHeaderViewsCount() + 1, provinces.getCount());
        assertEquals("부산광역시", provinces.getItemAtPosition(provinces.getHeaderViewsCount()));
    }

    @Test
    public void emptyOrUnknownNameFindsNothing() {
        MenuAddTheme add = openAdd(themeList());
        // A name of one space is refused with the fill-in toast.
        search(add, " ");
        assertEquals(add.getString(R.string.error_text_input_filled), ShadowToast.getTextOfLatestToast());
        search(add, "Atlantis");
        TextView none = (TextView) add.findViewById(R.id.nosearch);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(add.getString(R.string.message_no_search_result), none.getText().toString());
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void savedSpotIsNotAddedAgain() {
        ActivityController<WeatherClockThemeList> list = themeList();
        addTheme(list, "설악");
        MenuAddTheme add = openAdd(list);
        search(add, "설악");
        // Saving the already stored spot again must be refused with a toast, keep the position
        // screen open and leave one row in the database.
        MenuAddThemePosition position = TestApp.saveTheme(shadowOf(add).getNextStartedActivity());
        assertEquals(add.getString(R.string.already_registered_message), ShadowToast.getTextOfLatestToast());
        assertFalse(position.isFinishing());
        assertEquals(1, DBHelper.getAllThemeCityList(add).size());
    }

    @Test
    public void mapWithoutNetworkSaysSo() {
        MenuAddTheme add = openAdd(themeList());
        // Clearing the active network info makes the app see no connection, so the map must not be
        // opened.
        shadowOf((ConnectivityManager) add.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        add.findViewById(R.id.map_btn).performClick();
        assertEquals(add.getString(R.string.message_network_unavailable), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    /** Draws the map, lets the app post its markers (200 ms after a draw) and taps the map's centre. */
    private static void tapCentre(ThemeMapsActivity map) {
        MyMapView view = (MyMapView) map.findViewById(R.id.mapView);
        // A bitmap of the view's current size is drawn into; createBitmap throws on a zero width
        // or height, so the map must already be laid out.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        // Idling one second runs the markers posted 200 ms after the draw.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The tap lands two pixels above the centre: on a 480 by 800 view, at (240, 398).
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void spotTappedOnTheMapIsSaved() {
        ActivityController<WeatherClockThemeList> list = themeList();
        MenuAddTheme add = openAdd(list);
        add.findViewById(R.id.map_btn).performClick();
        // The map is not launched at once after the click, so the test waits until an intent is
        // recorded.
        TestApp.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent toMap = shadowOf(add).getNextStartedActivity();
        ThemeMapsActivity map = Robolectric.buildActivity(ThemeMapsActivity.class, toMap).setup().get();
        tapCentre(map);
        // The map's result code and intent are handed back to the add screen by hand, as its
        // onActivityResult would receive them.
        shadowOf(add).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        TestApp.waitFor(add::isFinishing);
        list.resume();
        // The map spot is stored under "10140" and listed under the cityname extra of the map
        // intent.
        assertEquals("10140", DBHelper.getAllThemeCityList(add).get(0).getLocation());
        assertEquals(toMap.getStringExtra("cityname"), row(list.get(), 0, R.id.mycitydataname));

        // the map opened again: the saved spot is already in the list
        ThemeMapsActivity again = Robolectric.buildActivity(ThemeMapsActivity.class, toMap).setup().get();
        tapCentre(again);
        assertEquals(add.getString(R.string.already_registered_message), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void previewedSpotsRefreshTheServerCannotAnswerEnds() {
        MenuAddTheme add = openAdd(themeList());
        add.findViewById(R.id.map_btn).performClick();
        TestApp.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        // With the SEARCH_TO_MAP flag the tap starts another activity, which is built as the
        // preview from an intent marked unknown to the server.
        Intent toMap = shadowOf(add).getNextStartedActivity().putExtra("flags", Constants.SEARCH_TO_MAP);
        ThemeMapsActivity map = Robolectric.buildActivity(ThemeMapsActivity.class, toMap).setup().get();
        tapCentre(map);
        TestApp.waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
        TestApp.refreshFailsAndEnds(Robolectric.buildActivity(WeatherClockThemeSearchDetailGL.class,
                TestApp.unknownToTheServer(shadowOf(map).getNextStartedActivity())).setup().get());
    }

    private static void press(int button) {
        // Idling before the click lets the dialog appear; idling after runs the work the button
        // posted.
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newerThemeListIsDownloadedWhenTheUserAgrees() throws Exception {
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        ActivityController<WeatherClockThemeList> list = themeList();
        SharedPreferences config = list.get().getSharedPreferences("config", Context.MODE_PRIVATE);
        TestApp.waitFor(() -> config.getBoolean("CONFIRM_UPDATE", false)); // the tab has asked for the version
        // The seeded version is read only after the flag is set.
        String seeded = DBHelper.getThemeListVersion(list.get());

        MenuAddTheme add = openAdd(list);
        press(AlertDialog.BUTTON_NEGATIVE); // not now
        // Declining keeps the stored version unchanged.
        assertEquals(seeded, DBHelper.getThemeListVersion(add));
        list.resume();

        add = openAdd(list);
        press(AlertDialog.BUTTON_POSITIVE); // the update
        press(AlertDialog.BUTTON_POSITIVE); // its data charge
        // The download runs in the background, so the test waits until the stored version changes,
        // then checks it equals the version the server returns.
        TestApp.waitFor(() -> !seeded.equals(DBHelper.getThemeListVersion(list.get())));
        assertEquals(TestApp.answer("/getXML_theme_version.php", "version"), DBHelper.getThemeListVersion(add));
    }
}
