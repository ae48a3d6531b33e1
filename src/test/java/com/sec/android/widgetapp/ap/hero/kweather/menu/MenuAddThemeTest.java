package com.sec.android.widgetapp.ap.hero.kweather.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.sec.android.widgetapp.ap.hero.kweather.TestApp.addTheme;
import static com.sec.android.widgetapp.ap.hero.kweather.TestApp.themeList;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.TestApp;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockThemeList;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Adding theme spots from the theme tab's list (WeatherClockThemeList) against the weather stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MenuAddThemeTest {

    /** The text of one view of the list's row. */
    private static String row(WeatherClockThemeList list, int row, int id) {
        ListView lv = list.getListView();
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 800);
        return ((TextView) lv.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static MenuAddTheme openAdd(ActivityController<WeatherClockThemeList> list) {
        list.get().findViewById(R.id.themeaddLayout).performClick();
        return Robolectric.buildActivity(MenuAddTheme.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
    }

    private static void search(MenuAddTheme add, String text) {
        TextView field = (TextView) add.findViewById(R.id.menu_add_search_edittext);
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void spotFoundByNameIsSavedAndListed() throws Exception {
        ActivityController<WeatherClockThemeList> list = themeList();
        addTheme(list, "설악");

        assertEquals("cityId:229101", DBHelper.getAllThemeCityList(list.get()).get(0).getLocation());
        assertEquals("설악산", row(list.get(), 0, R.id.mycitydataname));
        float high = Float.parseFloat(TestApp.answer("/getXML_today.php?region=cityId%3A229101", "max_temp"));
        assertEquals(String.valueOf(Math.round(high)), row(list.get(), 0, R.id.mycitydatatodaytempHigh));
    }

    /** Taps the list's row that shows the text (the adapter's items are the texts). */
    private static void tap(ListView lv, String text) {
        int header = lv.getHeaderViewsCount();
        for (int i = header; i < lv.getCount(); i++)
            if (text.equals(lv.getItemAtPosition(i))) lv.performItemClick(null, i, i);
    }

    @Test
    public void spotPickedByCategoryAndProvinceIsSaved() throws Exception {
        ActivityController<WeatherClockThemeList> list = themeList();
        MenuAddTheme add = openAdd(list);
        tap(add.getListView(), "해수욕장");
        MenuAddThemeState state = Robolectric.buildActivity(MenuAddThemeState.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        tap(state.getListView(), "부산광역시");
        MenuAddThemePosition position = TestApp.saveTheme(shadowOf(state).getNextStartedActivity());
        TestApp.waitFor(position::isFinishing);
        list.resume();

        assertEquals("cityId:229105", DBHelper.getAllThemeCityList(list.get()).get(0).getLocation());
        assertEquals("해운대해수욕장", row(list.get(), 0, R.id.mycitydataname));
    }

    @Test
    public void emptyOrUnknownNameFindsNothing() {
        MenuAddTheme add = openAdd(themeList());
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
        MenuAddThemePosition position = TestApp.saveTheme(shadowOf(add).getNextStartedActivity());
        assertEquals(add.getString(R.string.already_registered_message), ShadowToast.getTextOfLatestToast());
        assertFalse(position.isFinishing());
        assertEquals(1, DBHelper.getAllThemeCityList(add).size());
    }

    @Test
    public void mapWithoutNetworkSaysSo() {
        MenuAddTheme add = openAdd(themeList());
        shadowOf((ConnectivityManager) add.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        add.findViewById(R.id.map_btn).performClick();
        assertEquals(add.getString(R.string.message_network_unavailable), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivity());
    }
}
