/*
 * Lets the user pick the daily time for weather notifications. onCreate reads the "ischecked"
 * extra and loads the preference screen. It then sets up a custom action bar whose back area
 * finishes the activity, and enables the time preference only when that extra was true. Clicking
 * the time preference opens a TimePickerDialog preset from the time stored through DBHelper. The
 * chosen hour and minute are placed on today's date, stored, and passed to Util.registerNotiTime
 * with a flag saying whether that moment has already passed today.
 */
package com.sec.android.widgetapp.ap.hero.kweather.menu;

import android.app.ActionBar;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.model.IActivityVisibleState;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MenuSettingNotification extends PreferenceActivity implements
		IActivityVisibleState, Preference.OnPreferenceClickListener {

	private Context mCtx;
	boolean mIsVisible;
	boolean checked;

	static int notiRequest = 1;

	private ActionBar actionbar;
	private RelativeLayout actionbarLayout;
	private RelativeLayout actionbarBack;
	private TextView actionbarTitle = null;

	private Preference set_notifications_time_preferences;

	private static final String KEY_SET_NOTIFICATIONS_TIME = "setnotificationtime";
	int mHour;
	int mMinute = 0;

	TimePickerDialog timePickerDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCtx = this;

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// Without extras, checked keeps its default false, so the time preference ends up
			// disabled further down.
			checked = extras.getBoolean("ischecked");
		}

		addPreferencesFromResource(R.layout.menusetting_notiactionbar);

		/** Set the Action Bar */
		if (actionbar == null) {
			// getActionBar returns null when the window has no action bar, and then the whole
			// custom setup below is skipped.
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

				// Hiding the home icon, logo and default title leaves only the inflated custom
				// view with its own title and back area.
				actionbar.setDisplayShowHomeEnabled(false);
				actionbar.setDisplayUseLogoEnabled(false);
				actionbar.setDisplayShowTitleEnabled(false);
				actionbar.setDisplayShowCustomEnabled(true);

				actionbarTitle.setText(R.string.menu_settings_notifications);

				actionbarBack.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
			}
		}

		// init must run before the enable/disable block because it looks up
		// set_notifications_time_preferences; if the key is absent from the resource the field
		// stays null and neither branch does anything.
		init();
		setActivityVisibleState(true);

		if (checked) {
			if (set_notifications_time_preferences != null) {
				set_notifications_time_preferences.setEnabled(true);
			}
		} else {
			if (set_notifications_time_preferences != null) {
				set_notifications_time_preferences.setEnabled(false);
			}
		}
	}

	private void init() {
		setView();
	}

	private void setView() {
		set_notifications_time_preferences = (Preference) findPreference(KEY_SET_NOTIFICATIONS_TIME);
		if (set_notifications_time_preferences != null) {
			set_notifications_time_preferences.setOnPreferenceClickListener(this);
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference.getKey().equals(KEY_SET_NOTIFICATIONS_TIME)) {

			// Only the hour and minute of the stored millisecond value seed the picker, so its
			// date part does not matter; a stored 07:30 on any day opens the picker at 7:30.
			Calendar calendar = java.util.Calendar.getInstance();
			Long notiTime = DBHelper.getNotificationTimeSettings(mCtx);
			calendar.setTimeInMillis(notiTime);

			timePickerDialog = new TimePickerDialog(mCtx, timeListener,
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE),
					DateFormat.is24HourFormat(this));

			timePickerDialog.setTitle(getString(R.string.menu_settings_notification_set_time));

			if (!timePickerDialog.isShowing()) {

				timePickerDialog.show();
			}
		}

		// Returning false leaves the click unconsumed for the preference framework.
		return false;
	}

	private TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			long nowTime = System.currentTimeMillis();

			GregorianCalendar today = new GregorianCalendar();
			int year = today.get(java.util.Calendar.YEAR);
			// The +1 here and the -1 in calendar.set cancel out, so set receives the zero-based
			// month Calendar expects; seconds and milliseconds keep the current values from
			// getInstance.
			int month = today.get(java.util.Calendar.MONTH) + 1;
			int day = today.get(java.util.Calendar.DAY_OF_MONTH);

			Calendar calendar = Calendar.getInstance();
			calendar.set(year, month - 1, day, mHour, mMinute);
			Long setTime = calendar.getTimeInMillis();
			// Saving before registering means the next click opens the picker at the new time.
			DBHelper.updateNotificationTimeSettings(MenuSettingNotification.this,
					setTime);

			// Example: at 14:00, picking 09:15 gives a time today that is already past, so the
			// flag is true; picking 18:00 gives false.
			if (setTime < nowTime) {
				Util.registerNotiTime(MenuSettingNotification.this, mHour,
						mMinute, true);
			} else {
				Util.registerNotiTime(MenuSettingNotification.this, mHour,
						mMinute, false);
			}
		}
	};

	@Override
	public boolean isActivityVisible() {
		// In this class only onCreate sets this flag, to true.
		return mIsVisible;
	}

	@Override
	public void setActivityVisibleState(boolean onoff) {
		mIsVisible = onoff;
	}

}
