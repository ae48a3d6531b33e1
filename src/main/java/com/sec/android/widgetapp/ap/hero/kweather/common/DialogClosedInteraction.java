/*
 * Callback with one method for reacting when a dialog closes.
 */
package com.sec.android.widgetapp.ap.hero.kweather.common;

public interface DialogClosedInteraction {
	public void dialogClosed();
}
