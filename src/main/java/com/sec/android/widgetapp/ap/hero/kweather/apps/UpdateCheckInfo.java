package com.sec.android.widgetapp.ap.hero.kweather.apps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sec.android.widgetapp.ap.hero.kweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.kweather.common.DialogInteraction;

/**
 * The update check of the list and detail screens: it records the time of the check under
 * config/"Apps_Date" and asks whether to look for a new version in the Samsung Apps store, which
 * is opened on the positive button.
 */
public class UpdateCheckInfo {

	private static final String SAMSUNG_APPS = "com.sec.android.app.samsungapps";

	private Activity mActivity;

	public UpdateCheckInfo(Activity activity) {
		mActivity = activity;
	}

	public void responseUpdateCheckVersion() {
		SharedPreferences.Editor ed = mActivity.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
		// Stored as a decimal string of epoch milliseconds, so readers must parse it as a long.
		ed.putString("Apps_Date", String.valueOf(System.currentTimeMillis()));
		// commit writes synchronously, before the dialog is shown.
		ed.commit();

		CommonDialog.showDialog(mActivity, CommonDialog.CONFIRM_GOTO_SAMSUNGAPPS, new DialogInteraction() {
			@Override
			public void click(int type) {
				if (type == CommonDialog.BUTTON_POSITIVE) {
					// Null when the store package is missing or has no launch activity; the
					// positive button then does nothing.
					Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(SAMSUNG_APPS);
					if (intent != null) {
						mActivity.startActivity(intent);
					}
				}
			}
		});
	}
}
