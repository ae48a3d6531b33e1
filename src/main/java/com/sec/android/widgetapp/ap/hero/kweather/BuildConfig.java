package com.sec.android.widgetapp.ap.hero.kweather;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
