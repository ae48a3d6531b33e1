/*
 * Robolectric tests of the theme spot list. Each test adds spots with TestApp.addTheme, then
 * drives the screen by item click, long press, the delete menu or the reorder menu. Screens
 * started from the list are built from its next started intent. The list is paused before they
 * open and resumed afterwards, so it shows the saved result. The checks read DBHelper's theme list
 * and the laid-out rows.
 */
package com.sec.android.widgetapp.ap.hero.kweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.sec.android.widgetapp.ap.hero.kweather.TestApp.addTheme;
import static com.sec.android.widgetapp.ap.hero.kweather.TestApp.themeList;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuThemeChangeOrders;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuThemeDelete;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The theme tab's list: a spot's detail, deleting and reordering spots. */
@RunWith(RobolectricTestRunner.class)
public class WeatherClockThemeListTest {

    /**
     * Rows exist as child views only after measure and layout; a 480 x 800 layout makes room for
     * every row the tests use, and getChildAt would otherwise return null.
     */
    private static ListView laidOut(ListView lv) {
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 800);
        return lv;
    }

    private static String name(ListView lv, int row) {
        // Lays the list out again first, so rows changed by a delete or reorder are read in their
        // current state.
        return ((TextView) laidOut(lv).getChildAt(row).findViewById(R.id.mycitydataname)).getText().toString();
    }

    @Test
    public void tapOnSpotOpensItsDetail() throws Exception {
        ActivityController<WeatherClockThemeList> list = themeList();
        addTheme(list, "설악");
        ListView lv = laidOut(list.get().getListView());
        // The tap on the first row starts the detail screen, which is then built from that started
        // intent.
        lv.performItemClick(lv.getChildAt(0), 0, 0);

        WeatherClockThemeDetailGL detail = Robolectric.buildActivity(WeatherClockThemeDetailGL.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        assertEquals("설악산", ((TextView) detail.findViewById(R.id.weather_city)).getText().toString());
        // The shown high must match, rounded, the max_temp the test server answers for that
        // region's today request.
        float high = Float.parseFloat(TestApp.answer("/getXML_today.php?region=cityId%3A229101", "max_temp"));
        assertEquals(String.valueOf(Math.round(high)), ((TextView) detail.findViewById(R.id.detailnowhightemp)).getText().toString());
    }

    @Test
    public void tickedSpotIsDeletedFromMenu() {
        ActivityController<WeatherClockThemeList> list = themeList();
        addTheme(list, "설악");
        addTheme(list, "남이");
        // The list is paused next, as it is when the delete screen covers it, and resumed at the
        // end so it reloads.
        shadowOf(list.get()).clickMenuItem(R.id.menu_Delete);
        list.pause();
        MenuThemeDelete delete = Robolectric.buildActivity(MenuThemeDelete.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        ListView rows = laidOut(delete.getListView());
        // Item 1 of the options menu carries the Done control as its action view; its topLayout is
        // enabled only while a row is ticked.
        View done = shadowOf(delete).getOptionsMenu().getItem(1).getActionView();
        assertFalse(done.findViewById(R.id.topLayout).isEnabled()); // nothing ticked yet
        // Ticks the row at position 1; with the two spots added above, the one left afterwards is
        // 남이섬.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertTrue(done.findViewById(R.id.topLayout).isEnabled());
        done.performClick();
        ShadowLooper.idleMainLooper();
        // Done asks for confirmation first; the positive button performs the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Resuming the list makes it show the deletion checked below.
        list.resume();

        assertEquals(1, DBHelper.getAllThemeCityList(delete).size());
        assertEquals(1, list.get().getListView().getCount());
        assertEquals("남이섬", name(list.get().getListView(), 0));
    }

    @Test
    public void longPressDeletesTheSpot() {
        ActivityController<WeatherClockThemeList> list = themeList();
        addTheme(list, "설악");
        addTheme(list, "남이");
        ListView lv = laidOut(list.get().getListView());
        lv.getChildAt(0).performLongClick();
        ShadowLooper.idleMainLooper();
        // The first item of the long-press dialog's list deletes the pressed spot, here the first
        // row; the view argument is null because only the position is used.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();

        assertEquals(1, DBHelper.getAllThemeCityList(list.get()).size());
        // The same ListView instance now has one row, so the adapter was updated in place.
        assertEquals(1, lv.getCount());
        assertEquals("남이섬", name(lv, 0));
    }

    private static void touch(View v, int action, View at) {
        // The touch point is the handle's centre in list coordinates: the row's top in the list
        // plus the handle's top in the row plus half its height; x takes the handle's left as if
        // the row starts at 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                at.getLeft() + at.getWidth() / 2f, ((View) at.getParent()).getTop() + at.getTop() + at.getHeight() / 2f, 0));
    }

    /** The user drags a spot to a new place and presses Done: the new order is saved and every spot keeps its English name. */
    @Test
    public void spotDraggedByItsHandleKeepsTheNewOrder() {
        ActivityController<WeatherClockThemeList> list = themeList();
        addTheme(list, "설악");
        addTheme(list, "남이");
        addTheme(list, "불국");
        Map<String, String> eng = new HashMap<String, String>();
        // English names recorded before the reorder, keyed by spot name, to check afterwards that
        // reordering keeps each spot's English name.
        for (CityListItem spot : DBHelper.getAllThemeCityList(list.get())) eng.put(spot.getCityName(), spot.getCityNameEng());
        shadowOf(list.get()).clickMenuItem(R.id.menu_ChangeOrders);
        list.pause();
        MenuThemeChangeOrders orders = Robolectric.buildActivity(MenuThemeChangeOrders.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ListView lv = (ListView) orders.findViewById(R.id.settings_list);
        touch(lv, MotionEvent.ACTION_DOWN, lv.getChildAt(0).findViewById(R.id.reorder));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the long press on the handle starts the drag
        // Moving onto the third row's handle drops the first spot in last place.
        touch(lv, MotionEvent.ACTION_MOVE, lv.getChildAt(2).findViewById(R.id.reorder));
        touch(lv, MotionEvent.ACTION_UP, lv.getChildAt(2).findViewById(R.id.reorder));
        // Item 1's action view is Done, which saves the new order.
        shadowOf(orders).getOptionsMenu().getItem(1).getActionView().performClick();
        list.resume();

        List<String> saved = new ArrayList<String>();
        for (CityListItem spot : DBHelper.getAllThemeCityList(orders)) {
            saved.add(spot.getCityName());
            // The spot's name is the failure message, so a missing English name points to its
            // spot.
            assertNotNull(spot.getCityName(), spot.getCityNameEng());
            assertEquals(eng.get(spot.getCityName()), spot.getCityNameEng());
        }
        // 설악산 was first and is now last; the other two each moved up one place.
        assertEquals(Arrays.asList("남이섬", "불국사", "설악산"), saved);
        assertEquals("남이섬", name(list.get().getListView(), 0));
    }
}
