/*
 * Callback with one method that receives an int which value on click.
 */
package com.sec.android.widgetapp.ap.hero.kweather.common;

public interface DialogInteraction {
	public void click(int which);
}
