/*
 * Shows a preference with a Switch that turns notifications on or off. onBindView pushes the
 * stored checked state into the bound switch, keeps a reference to it and attaches the inner
 * Listener. When the user flips the switch, the Listener first consults the preference's change
 * listener, and a refusal flips the switch back. Otherwise it stores the new state and either
 * broadcasts the OK action or unregisters the notification time, stores 0 and broadcasts the FAIL
 * action. A flag set by the Listener makes the following bind send one click accessibility event.
 */
package com.sec.android.widgetapp.ap.hero.kweather.menu;

import android.content.Context;
import android.content.Intent;
import android.preference.TwoStatePreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;

public class NotiSwitchPreference extends TwoStatePreference {

	private Context mContext = null;
	static int notiRequest = 1;
	public Switch switchView = null;
	private final Listener mListener = new Listener();
	private boolean mSendClickAccessibilityEvent;

	public NotiSwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Of the three constructors, the three-argument one does not set this widget layout; the
		// one-argument one gets it through this(context, null).
		setWidgetLayoutResource(R.layout.preference_widget_switch);

		init();
	}

	public NotiSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public NotiSwitchPreference(Context context) {
		this(context, null);
		// The delegated constructor has already called init, so this call only assigns mContext
		// again.
		init();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		View checkableView = view.findViewById(R.id.switchWidget);
		if (checkableView != null && checkableView instanceof Checkable) {
			((Checkable) checkableView).setChecked(isChecked());

			// Sends a click event only when the last user toggle set the flag and accessibility is
			// enabled.
			sendAccessibilityEvent(checkableView);
			if (checkableView instanceof Switch) {
				final Switch switchView = (Switch) checkableView;
				setSwitch(switchView);
				switchView.setOnCheckedChangeListener(mListener);
			}
		}
	}

	public void setSwitch(Switch view) {
		switchView = view;
	}

	public Switch getSwitch() {
		return switchView;
	}

	private void init() {
		mContext = getContext();
	}

	void sendAccessibilityEvent(View view) {
		AccessibilityManager accessibilityManager = AccessibilityManager
				.getInstance(getContext());
		if (mSendClickAccessibilityEvent == true
				&& accessibilityManager.isEnabled()) {
			AccessibilityEvent event = AccessibilityEvent.obtain();
			event.setEventType(AccessibilityEvent.TYPE_VIEW_CLICKED);
			view.onInitializeAccessibilityEvent(event);
			view.dispatchPopulateAccessibilityEvent(event);
			accessibilityManager.sendAccessibilityEvent(event);
		}
		// The flag is reset either way, so each toggle produces at most one event.
		mSendClickAccessibilityEvent = false;
	}

	private class Listener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton switView, boolean isChecked) {
			mSendClickAccessibilityEvent = true;
			// callChangeListener returns false when the change listener refuses, and the switch is
			// then set back to its previous value.
			if (!callChangeListener(isChecked)) {
				switView.setChecked(!isChecked);
			} else {
				NotiSwitchPreference.this.setChecked(isChecked);
				if (isChecked) {
					mContext.sendBroadcast(new Intent(
							Constants.ACTION_LOCATION_SETTING_OK));
				} else {
					// Turning off unregisters the notification time, stores 0 as the notification
					// setting and then broadcasts the FAIL action.
					Util.unregisterNotiTime(mContext);
					DBHelper.updateNotificationSettings(mContext, 0);
					mContext.sendBroadcast(new Intent(
							Constants.ACTION_LOCATION_SETTING_FAIL));
				}
			}
		}
	}
}
