/*
 * Contract for an object that records, and later reports, whether an activity is visible.
 */
package com.sec.android.widgetapp.ap.hero.kweather.model;

public interface IActivityVisibleState {

    public boolean isActivityVisible();
    public void setActivityVisibleState(boolean isVisible);
}
