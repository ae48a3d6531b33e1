/*
 * Builds a three-tab screen whose tabs each run an activity from an intent. onCreate sets the
 * layout, then calls addTab once per tab, which inflates a custom icon-and-title indicator and
 * registers it on the TabActivity's TabHost. Only the first tab's intent carries this activity's
 * extras; the other two start with none.
 */
package com.sec.android.widgetapp.ap.hero.kweather.menu;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockBroadcastList;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockCityList;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockThemeList;

/**
 * The tabbed menu opened by the MENU_TWTABS action: weather forecast (the city list), theme
 * weather and weather broadcast. The extras it was started with (flags, searchlocation,
 * widget_mode, where_from_to_details) go on to the city list.
 */
public class MenuTwTabs extends TabActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tw_tab_content2);

		Intent cityIntent = new Intent(this, WeatherClockCityList.class);
		// Copies every extra of the starting intent onto the city list's intent; without it the
		// city list would start with no extras at all.
		cityIntent.putExtras(getIntent());
		addTab("weather", R.drawable.widget_hero_tab_weather, R.string.tw_title_weather_forecast, cityIntent);
		addTab("theme", R.drawable.widget_hero_tab_theme, R.string.tw_title_theme_weather,
				new Intent(this, WeatherClockThemeList.class));
		addTab("broadcast", R.drawable.widget_hero_tab_broadcast, R.string.tw_title_weather_broadcast,
				new Intent(this, WeatherClockBroadcastList.class));
	}

	/**
	 * The tag must be unique within the host, and the tests look the first tab up by the tag
	 * "weather", so renaming it breaks them.
	 */
	private void addTab(String tag, int icon, int title, Intent content) {
		TabHost tabHost = getTabHost();
		// Inflated against the tab widget for its layout params but not attached (false); the tab
		// host attaches the indicator when the spec is added.
		View indicator = getLayoutInflater().inflate(R.layout.tw_tab_indicator, getTabWidget(), false);
		((ImageView) indicator.findViewById(R.id.tw_icon)).setImageResource(icon);
		((TextView) indicator.findViewById(R.id.tw_title)).setText(title);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(content));
	}
}
