/*
 * Shows a confirmation dialog from CommonDialog and, when it is dismissed, forwards the caller's
 * pending request as a broadcast, then finishes. Which broadcast is sent depends on the
 * ACCOUNTING_DIALOG_FROM extra. onCreate copies the extras into fields, and the dismiss listener
 * reads those fields. onPause resets the source to FROM_NO and dismisses the dialog, so leaving
 * the screen finishes the activity without forwarding anything.
 */
package com.sec.android.widgetapp.ap.hero.kweather.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

public class AccountingDialogActivity extends Activity {
	int mAutoRefreshSetting = Constants.TEMP_SCALE_FAHRENHEIT;
	String mDialogFrom = null;;
	int mSelectedIndex = -1;
	String mSelectedIndex_easy = null;
	
	
	Dialog mConfirm = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDialogFrom = Constants.ACCOUNT_DIALOG_FROM_NO;
		Intent intent = getIntent();
    	getWindow().setFlags(2, 2);
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				String from = extras.getString(Constants.ACCOUNT_DIALOG_FROM);
				if (from != null && !from.equals("")) {
					mDialogFrom  = from;
				}
				// Missing extras leave -1 and null. The auto refresh setting is read with no
				// default, so Bundle.getInt gives 0 when it is absent. That value is passed to
				// CommonDialog.showDialog as its last argument.
				this.mSelectedIndex = extras.getInt(Constants.ACCOUNT_DIALOG_SELECTED_INDEX, -1);
				this.mSelectedIndex_easy = extras.getString(Constants.ACCOUNT_DIALOG_SELECTED_INDEX_EASY, null);
				this.mAutoRefreshSetting = extras.getInt(Constants.ACCOUNT_DIALOG_AUTOREFRESH_SETTING);
			}
		}
		
		SLog.d("", "onCreate : from : " + mDialogFrom + ", idx = " + mSelectedIndex + ", idx_easy = " + mSelectedIndex_easy + ", setting = " + mAutoRefreshSetting);
		mConfirm = CommonDialog.showDialog(this, CommonDialog.CONFIRM_TOUCH_WIDGET, null, mAutoRefreshSetting);
		final Activity activity = this;
		mConfirm.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// This runs on every dismissal, including the one from onPause, before the source
				// is checked.
				Util.setShowChargerPopup(getApplicationContext(), false);

				if (mDialogFrom != null) {
					SLog.d("","onDismiss : " + mDialogFrom);
					if (mDialogFrom.equals(Constants.ACCOUNT_DIALOG_FROM_REFRESH)) {
						sendBroadcast(new Intent(Constants.ACTION_REFRESH_FROM_ACCOUNTING_DIALOG));
					}else if (mDialogFrom.equals(Constants.ACCOUNT_DIALOG_FROM_WIDGET)) {
						Intent intent = new Intent(Constants.ACTION_START_ACTIVITY_FROM_ACCOUNTING_DIALOG);
						intent.putExtra(Constants.ACCOUNT_DIALOG_SELECTED_INDEX, mSelectedIndex);
						sendBroadcast(intent);
					}else if (mDialogFrom.equals(Constants.ACCOUNT_DIALOG_FROM_WIDGET_EASY)) {
						Intent intent = new Intent(Constants.ACTION_WIDGET_START_ACTIVITY);
						intent.putExtra("cls", "com.samsung.sec.android.widgetapp.intent.action.MENU_DETAIL_GL");
						intent.putExtra("flags", Constants.ACTIVITY_FLAG_MAIN_TO_DETAIL);// Main to Detail
						intent.putExtra("searchlocation", mSelectedIndex_easy);

						sendBroadcast(intent);
					}
				}
				activity.finish();
			}
			
		});
		
    
	}
	@Override
    protected void onPause() {
        // The source is reset before dismiss so that the dismiss listener matches none of its
        // branches and only finishes the activity. mConfirm is nulled so that a second pause does
        // not dismiss again.
        mDialogFrom = Constants.ACCOUNT_DIALOG_FROM_NO;
        if (mConfirm != null){
            mConfirm.dismiss();
            mConfirm = null;
        }
    	super.onPause();
    }

}
