/*
 * Deletes cities through MenuDelete and through the city list's long-press menu. Every test starts
 * with Seoul and Busan stored and the city list open on Busan, held as a controller. openDelete()
 * clicks the list's Delete item, checks the delete-list flag and starts MenuDelete from the intent
 * that click sends. tick() selects a row, and save() presses Done and then the dialog's positive
 * button. saved() reads the stored English names back to show what was removed.
 */
package com.sec.android.widgetapp.ap.hero.kweather.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.TestApp;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockCityList;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherLauncher;
import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityListItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Deleting cities: MenuDelete from the city list's menu, and the list's long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuDeleteTest {
    /**
     * Kept as a controller rather than the activity so a test can drive pause and resume, making
     * the list reload.
     */
    private ActivityController<WeatherClockCityList> list;

    @Before
    public void addTwoCities() {
        TestApp.addCity("Seoul", "Seoul");
        list = Robolectric.buildActivity(WeatherClockCityList.class, TestApp.cityList(TestApp.addCity("Busan", "Busan"))).setup();
    }

    /** MenuDelete as the list's Delete item opens it, laid out, with its Cancel/Done menu. */
    private MenuDelete openDelete() {
        shadowOf(list.get()).clickMenuItem(R.id.menu_Delete);
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        // The intent must carry ACTIVITY_FLAG_DELETE_LIST in its flags extra; 0 is the default
        // when the extra is missing.
        assertEquals(Constants.ACTIVITY_FLAG_DELETE_LIST, intent.getIntExtra("flags", 0));
        MenuDelete delete = Robolectric.buildActivity(MenuDelete.class, intent).setup().get();
        // Waits for row 0 to be shown so rows can be ticked by index.
        TestApp.shown(delete.getListView(), 0, R.id.rowcitylistname);
        return delete;
    }

    private static void tick(ListView rows, int row) {
        // Passes the row's own view, with the row index as both position and id.
        rows.performItemClick(rows.getChildAt(row), row, row);
    }

    private static View done(MenuDelete delete) {
        return shadowOf(delete).getOptionsMenu().getItem(1).getActionView();
    }

    /** Presses Done, then the dialog's delete button. */
    private static void save(MenuDelete delete) {
        done(delete).performClick();
        ShadowLooper.idleMainLooper();
        // Deleting needs the confirm dialog; each idle lets the preceding click's work run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private List<String> saved() {
        List<String> names = new ArrayList<String>();
        for (CityListItem city : DBHelper.getAllCityList(list.get())) names.add(city.getCityNameEng());
        return names;
    }

    @Test
    public void tickedCityIsGoneFromTheDbAndTheList() {
        MenuDelete delete = openDelete();
        // Row 0 is the select-all row, as the select-all test ticks it, so Seoul is row 1 and
        // Busan is row 2.
        assertEquals("Busan", TestApp.shown(delete.getListView(), 2, R.id.rowcitylistname));
        tick(delete.getListView(), 2);
        save(delete);
        assertEquals(List.of("Seoul"), saved());
        // Pausing and resuming the list makes it reload from the database, which now holds one
        // row.
        list.pause().resume();
        assertEquals(1, list.get().getListView().getCount());
        assertEquals("Seoul", TestApp.shown(list.get().getListView(), 0, R.id.mycitydataname));
    }

    @Test
    public void longPressMenuDeletesThatCity() {
        ListView rows = list.get().getListView();
        TestApp.shown(rows, 0, R.id.mycitydataname);
        // Calls the long-press listener directly for row 0 (Seoul), then feeds the Delete item to
        // the activity as a RoboMenuItem.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        list.get().onContextItemSelected(new RoboMenuItem(R.id.menu_Delete));
        assertEquals(List.of("Busan"), saved());
        // Without any pause or resume, the same list now shows Busan in row 0.
        assertEquals("Busan", TestApp.shown(rows, 0, R.id.mycitydataname));
    }

    @Test
    public void selectAllEmptiesTheListAndTheLauncherThenOpensAdd() {
        MenuDelete delete = openDelete();
        tick(delete.getListView(), 0);
        save(delete);
        assertEquals(List.of(), saved());
        // With no cities left, a launcher start goes straight to MenuAdd.
        WeatherLauncher launcher = Robolectric.buildActivity(WeatherLauncher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertEquals(MenuAdd.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nothingTickedLeavesDoneDisabled() {
        MenuDelete delete = openDelete();
        assertFalse(done(delete).isEnabled());
        tick(delete.getListView(), 1);
        // Ticking Seoul a second time unticks it, so Done must be disabled again.
        tick(delete.getListView(), 1);
        assertFalse(done(delete).isEnabled());
    }
}
