/*
 * Chooses the first screen to show. With no saved cities it opens the add-city screen; otherwise
 * it opens the tabbed main screen. It then finishes itself so it does not stay in the back stack.
 * The city list is read once in onCreate, and onResume uses only its size.
 */
package com.sec.android.widgetapp.ap.hero.kweather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuAdd;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityListItem;

import java.util.ArrayList;

public class WeatherLauncher extends Activity {

    private ArrayList<CityListItem> cityList = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        cityList = DBHelper.getAllCityList(this);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        int widgetState = 0;
        
        if (cityList != null)
            widgetState = cityList.size();

        // A null list from the database is treated the same as an empty one.
        if ( widgetState == 0)
        {
            Intent intent = new Intent(this, MenuAdd.class);
            // Brings an already running target to the front and clears activities above it,
            // instead of stacking a second copy.
            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
            // The receiving activities read the "flags" extra; the values
            // ACTIVITY_FLAG_ADD_TO_CTYLIST and ACTIVITY_FLAG_MAIN_TO_DETAIL are passed exactly as
            // they are.
            intent.putExtra("flags", Constants.ACTIVITY_FLAG_ADD_TO_CTYLIST);
            startActivity(intent);
        } 
        else
        {
            Intent intent;
            intent = new Intent("com.samsung.sec.android.widgetapp.intent.action.MENU_TWTABS");          
            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
            intent.putExtra("flags", Constants.ACTIVITY_FLAG_MAIN_TO_DETAIL);
            startActivity(intent);
        }
        
        // finish() runs before super.onResume(), so the launcher closes right after handing off.
        finish();
        super.onResume();
    }
}
