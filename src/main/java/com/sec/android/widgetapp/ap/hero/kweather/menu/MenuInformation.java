/*
 * Shows the menusettings_information layout under a custom action bar. The bar's back area
 * finishes the activity, and so does the home menu item. mIsVisible tracks visibility: onCreate
 * and onResume set it true, onPause sets it false, and isActivityVisible reads it.
 * onConfigurationChanged only calls the superclass, and cleanResource, which onDestroy calls, has
 * an empty body.
 */
package com.sec.android.widgetapp.ap.hero.kweather.menu;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

public class MenuInformation extends Activity {
	private static final int DIALOG_TEXT = 999;
	int ch_location = 99;
	private ActionBar actionbar;
	private RelativeLayout actionbarLayout;
	private RelativeLayout actionbarBack;
	private TextView actionbarTitle = null;
	int location;
	boolean creating = false;
	boolean mIsVisible;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menusettings_information);

		// getActionBar returns null when the window has no action bar. The custom title and back
		// area are then skipped and the layout still shows.
		if (actionbar == null) {
			actionbar = getActionBar();

			if (actionbar != null) {

				actionbar.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.tw_ab_transparent_holo_light));

				actionbarLayout = (RelativeLayout) View.inflate(this,
						R.layout.actionbar_back_title, null);
				actionbar.setCustomView(actionbarLayout);

				actionbarTitle = (TextView) actionbarLayout
						.findViewById(R.id.actionbarTitleText);
				actionbarBack = (RelativeLayout) actionbarLayout
						.findViewById(R.id.actionbarBack);

				actionbar.setDisplayShowHomeEnabled(false);
				actionbar.setDisplayUseLogoEnabled(false);
				actionbar.setDisplayShowTitleEnabled(false);
				actionbar.setDisplayShowCustomEnabled(true);

				actionbarTitle.setText(getString(R.string.menu_settings_information));

				// Tapping the back area closes the screen the same way the home menu item does.
				actionbarBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		}

		setActivityVisibleState(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cleanResource();
	}

	@Override
	protected void onResume() {
		super.onResume();

		setActivityVisibleState(true);
		SLog.setContext(this);

	}

	public void cleanResource() {
	}

	/**
	 * Returns true only for the home item, which finishes the activity. Any other item gets false
	 * after the superclass has handled it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		boolean bResult = true;

		switch (item.getItemId()) {

		case android.R.id.home:

			finish();

			break;

		default:
			bResult = false;
			break;
		}
		return bResult;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Reports the flag that onCreate and onResume set and onPause clears.
	 */
	public boolean isActivityVisible() {
		return mIsVisible;
	}

	public void setActivityVisibleState(boolean onoff) {
		mIsVisible = onoff;
	}

	@Override
	protected void onPause() {
		super.onPause();
		setActivityVisibleState(false);
	}

}
