/*
 * Reorders two cities in MenuChangeOrders. The @Before method stores Seoul then Busan, opens the
 * city list on Busan, clicks its change-orders menu item and starts the activity from the intent
 * that click sends. drag() simulates a long press and a move with raw touch events, and done()
 * returns the Done menu item's view. The tests check that a drag started on row 1's reorder
 * handle, then Done, saves Busan before Seoul, while a drag that starts elsewhere leaves Done
 * disabled and the stored order unchanged.
 */
package com.sec.android.widgetapp.ap.hero.kweather.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.TestApp;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockCityList;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityListItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Reordering cities: MenuChangeOrders from the city list's menu, a drag by a row's handle, then Done. */
@RunWith(RobolectricTestRunner.class)
public class MenuChangeOrdersTest {
    private MenuChangeOrders orders;
    private ListView rows;

    @Before
    public void openWithTwoCities() {
        TestApp.addCity("Seoul", "Seoul");
        WeatherClockCityList list = Robolectric.buildActivity(WeatherClockCityList.class,
                TestApp.cityList(TestApp.addCity("Busan", "Busan"))).setup().get();
        shadowOf(list).clickMenuItem(R.id.menu_ChangeOrders);
        Intent intent = shadowOf(list).getNextStartedActivity();
        orders = Robolectric.buildActivity(MenuChangeOrders.class, intent).setup().get();
        rows = (ListView) orders.findViewById(R.id.settings_list);
        // Makes sure row 0 is shown so getChildAt returns row views for the drag helpers.
        TestApp.shown(rows, 0, R.id.TextView_Main_Row);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Presses a row at x, holds it past the long-press time, moves to the middle of row `to` and lets go. */
    private void drag(int row, float x, int to) {
        View from = rows.getChildAt(row), target = rows.getChildAt(to);
        // Presses at the vertical middle of the source row: a row at top 100 with height 80 is
        // pressed at y 140.
        touch(MotionEvent.ACTION_DOWN, x, from.getTop() + from.getHeight() / 2);
        // Advancing the main looper by one second passes the long-press wait before the move is
        // sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(MotionEvent.ACTION_MOVE, x, target.getTop() + target.getHeight() / 2);
        touch(MotionEvent.ACTION_UP, x, target.getTop() + target.getHeight() / 2);
    }

    private View done() {
        // Done is the second options-menu item (index 1), and its action view is the clickable
        // control.
        return shadowOf(orders).getOptionsMenu().getItem(1).getActionView();
    }

    private List<String> saved() {
        List<String> names = new ArrayList<String>();
        for (CityListItem city : DBHelper.getAllCityList(orders)) names.add(city.getCityNameEng());
        return names;
    }

    @Test
    public void dragByTheHandleThenDoneSavesTheOrder() {
        View handle = rows.getChildAt(1).findViewById(R.id.reorder);
        // Uses the x of the handle's centre, so the press lands on the handle of row 1 (Busan).
        drag(1, handle.getLeft() + handle.getWidth() / 2, 0);
        done().performClick();
        ShadowLooper.idleMainLooper();
        // Dragging Busan onto row 0 and pressing Done stores the new order and shows the change
        // toast.
        assertEquals(List.of("Busan", "Seoul"), saved());
        assertEquals(orders.getString(R.string.change_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dragOutsideTheHandleMovesNothing() {
        // Done starts disabled and stays disabled after a drag at x 10, outside the handle, and
        // the stored order is unchanged.
        assertFalse(done().isEnabled());
        drag(1, 10, 0);
        assertFalse(done().isEnabled());
        assertEquals(List.of("Seoul", "Busan"), saved());
    }
}
