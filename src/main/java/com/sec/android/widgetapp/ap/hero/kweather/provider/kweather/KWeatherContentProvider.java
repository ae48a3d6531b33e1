/*
 * Exposes seven SQLite tables of the weather app through Android's ContentProvider interface:
 * settings, current and hourly weather, themed current and hourly weather, broadcast entries, and
 * a theme list version. Each request URI is matched by sUriMatcher to an integer code, and each
 * method uses a switch on that code to pick a table name. Queries also pick a projection map that
 * limits which columns can be returned. All data access goes through mOpenHelper, which onCreate
 * builds, so every other method depends on onCreate having run first. Each operation measures its
 * own wall-clock duration and writes it to SLog along with the row count or resulting URI.
 */
package com.sec.android.widgetapp.ap.hero.kweather.provider.kweather;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.db.OpenHelper;
import com.sec.android.widgetapp.ap.hero.kweather.easy.widget.WeatherClock;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.util.HashMap;

/**
 * Custom ContentProvider
 */
public class KWeatherContentProvider extends ContentProvider {
    /**
     * Authority shared by every URI constant below and by each addURI call in the static block. If
     * one of them changes without the other, the URIs that callers use no longer match, and every
     * method throws IllegalArgumentException for them.
     */
    public static final String PROVIDER_NAME = "com.sec.android.widgetapp.ap.hero.kweather";
    /**
     * Settings URI, accepted by insert, query and update. delete has no settings case, so a delete
     * through this URI reaches its default branch and throws. bulkInsert also sends it to its
     * default branch, which returns -1.
     */
    public static final Uri K_SETTING_URI = Uri.parse("content://" + PROVIDER_NAME + "/settings");
    /**
     * Current-weather URI. It is accepted by all four single-row methods. It is also one of only
     * two URIs for which bulkInsert replaces the whole table in one transaction.
     */
    public static final Uri K_WEATHERINFO_URI = Uri.parse("content://" + PROVIDER_NAME + "/weatherinfo");
    /**
     * Hourly-weather URI, accepted by insert, query, update and delete. bulkInsert has no case for
     * it and returns -1.
     */
    public static final Uri K_WEATHERINFO_HOUR_URI = Uri.parse("content://" + PROVIDER_NAME + "/weatherinfo_hour");
    /**
     * Themed current-weather URI, the second URI that bulkInsert handles. A bulk insert through it
     * clears MY_WEATHER_THEME_INFO before writing the new rows.
     */
    public static final Uri K_WEATHERTHEMEINFO_URI = Uri.parse("content://" + PROVIDER_NAME + "/weatherthemeinfo");
    public static final Uri K_WEATHERTHEMEINFO_HOUR_URI = Uri.parse("content://" + PROVIDER_NAME + "/weatherthemeinfo_hour");
    /**
     * Broadcast-entry URI, backed by MY_WEATHER_BROADCAST_INFO in every method that accepts it.
     * Its query projection allows the seven BROADCAST_ columns.
     */
    public static final Uri K_WEATHERBROADCAST_URI = Uri.parse("content://" + PROVIDER_NAME + "/weatherbroadcast");
    /**
     * Theme-version URI, backed by MY_THEME_VER. A query through it can return only the single
     * THEME_LIST_VERSION column.
     */
    public static final Uri K_THEMEVERSION_URI = Uri.parse("content://" + PROVIDER_NAME + "/themeversion");

    /**
     * Codes that sUriMatcher returns for the seven paths. They only need to be distinct from each
     * other and from UriMatcher.NO_MATCH, which sends a request to each switch's default branch.
     */
    private static final int SETTINGS = 1;
    private static final int WEATHERINFO = 2;
    private static final int WEATHERINFO_HOUR = 3;
    private static final int WEATHERTHEMEINFO = 4;
    private static final int WEATHERTHEMEINFO_HOUR = 5;
    private static final int WEATHERBROADCAST = 6;
    private static final int THEME_VER = 7;

    public static final boolean RECREATE_DB = false;
    /**
     * Database version number. It flows through DB_VERSION into the OpenHelper constructor in
     * onCreate, so changing it here changes the version the helper is created with.
     */
    public static final int FINAL_DEV_DB_VERSION = 36;
    private static final int DB_VERSION = FINAL_DEV_DB_VERSION;

    /**
     * Built once in the static initializer and only read afterward. Every method calls match on it
     * to turn a URI into one of the codes above.
     */
    private static final UriMatcher sUriMatcher;

    /**
     * Assigned only in onCreate. delete, insert, bulkInsert, query and update all dereference it
     * without a null check, so they rely on the framework calling onCreate before any of them.
     */
    private OpenHelper mOpenHelper;
    /**
     * Settings projection map. As with the other maps below, each key maps to itself, so
     * SQLiteQueryBuilder uses it as an allow-list rather than a rename. Requesting a column that
     * is not a key makes the query throw IllegalArgumentException. A null projection selects every
     * mapped column.
     */
    private static HashMap<String, String> sKSettingsProjection;

    private static HashMap<String, String> sKWeatherInfoProjection;
    private static HashMap<String, String> sKWeatherInfoHourProjection;
    private static HashMap<String, String> sKWeatherThemeInfoProjection;
    private static HashMap<String, String> sKWeatherThemeInfoHourProjection;
    /**
     * Broadcast and theme-version maps, filled at the end of the static block. Like the others,
     * they are shared by all provider instances and are not changed after class initialization.
     */
    private static HashMap<String, String> sKWeatherBroadcastProjections;
    private static HashMap<String, String> sKThemeVersionProjections;

    static {
        // NO_MATCH is the code for the root node, so any URI that doesn't match one of the
        // registered paths comes back as UriMatcher.NO_MATCH.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(PROVIDER_NAME, "settings", SETTINGS);
        sUriMatcher.addURI(PROVIDER_NAME, "weatherinfo", WEATHERINFO);
        sUriMatcher.addURI(PROVIDER_NAME, "weatherinfo_hour", WEATHERINFO_HOUR);
        sUriMatcher.addURI(PROVIDER_NAME, "weatherthemeinfo", WEATHERTHEMEINFO);
        sUriMatcher.addURI(PROVIDER_NAME, "weatherthemeinfo_hour", WEATHERTHEMEINFO_HOUR);
        sUriMatcher.addURI(PROVIDER_NAME, "weatherbroadcast", WEATHERBROADCAST);
        sUriMatcher.addURI(PROVIDER_NAME, "themeversion", THEME_VER);

        // Settings columns: 24 entries, covering the temperature scale, refresh and notification
        // options, the last selected location, and a set of EFFECT_ and EFFECT_FPS_ values. Only
        // these column names can be read back through the settings URI.
        sKSettingsProjection = new HashMap<String, String>();
        sKSettingsProjection.put("TEMP_SCALE", "TEMP_SCALE");
        sKSettingsProjection.put("AUTO_REFRESH_TIME", "AUTO_REFRESH_TIME");
        sKSettingsProjection.put("AUTO_REF_NEXT_TIME", "AUTO_REF_NEXT_TIME");
        sKSettingsProjection.put("AUTO_SCROLL", "AUTO_SCROLL");
        sKSettingsProjection.put("REFRESH_ENTERING", "REFRESH_ENTERING");
        sKSettingsProjection.put("CHECK_CURRENT_CITY_LOCATION", "CHECK_CURRENT_CITY_LOCATION");
        sKSettingsProjection.put("NOTIFICATION", "NOTIFICATION");
        sKSettingsProjection.put("NOTIFICATION_SET_TIME", "NOTIFICATION_SET_TIME");
        sKSettingsProjection.put("LAST_SEL_LOCATION", "LAST_SEL_LOCATION");
        sKSettingsProjection.put("EFFECT_SUNNY", "EFFECT_SUNNY");
        sKSettingsProjection.put("EFFECT_CLOUDY", "EFFECT_CLOUDY");
        sKSettingsProjection.put("EFFECT_SNOW", "EFFECT_SNOW");
        sKSettingsProjection.put("EFFECT_RAIN", "EFFECT_RAIN");
        sKSettingsProjection.put("EFFECT_THUNDER", "EFFECT_THUNDER");
        sKSettingsProjection.put("EFFECT_BLUR", "EFFECT_BLUR");
        sKSettingsProjection.put("EFFECT_SCALE_DOWN", "EFFECT_SCALE_DOWN");
        sKSettingsProjection.put("EFFECT_SEMSOR", "EFFECT_SEMSOR");
        sKSettingsProjection.put("EFFECT_ANIM_CITY_CHANGE", "EFFECT_ANIM_CITY_CHANGE");
        sKSettingsProjection.put("EFFECT_FPS", "EFFECT_FPS");
        sKSettingsProjection.put("EFFECT_FPS_RAIN", "EFFECT_FPS_RAIN");
        sKSettingsProjection.put("EFFECT_FPS_SNOW", "EFFECT_FPS_SNOW");
        sKSettingsProjection.put("EFFECT_FPS_SUNNY", "EFFECT_FPS_SUNNY");
        sKSettingsProjection.put("EFFECT_FPS_THUNDER", "EFFECT_FPS_THUNDER");
        sKSettingsProjection.put("EFFECT_FPS_CLOUDY", "EFFECT_FPS_CLOUDY");

        // Current-weather columns. The puts below leave 56 distinct keys: the location fields,
        // today's readings, the ONEDAY through SIXDAY forecast groups, UPDATE_DATE, and the
        // probability and amount columns.
        sKWeatherInfoProjection = new HashMap<String, String>();
        sKWeatherInfoProjection.put("NAME", "NAME");
        sKWeatherInfoProjection.put("NAME_ENG", "NAME_ENG");
        sKWeatherInfoProjection.put("STATE", "STATE");
        sKWeatherInfoProjection.put("STATE_ENG", "STATE_ENG");
        sKWeatherInfoProjection.put("LOCATION", "LOCATION");
        sKWeatherInfoProjection.put("TIMEZONE", "TIMEZONE");
        sKWeatherInfoProjection.put("SUMMER_TIME", "SUMMER_TIME");
        sKWeatherInfoProjection.put("LATITUDE", "LATITUDE");
        sKWeatherInfoProjection.put("LONGITUDE", "LONGITUDE");
        sKWeatherInfoProjection.put("REAL_LOCATION", "REAL_LOCATION");
        sKWeatherInfoProjection.put("LOCALE", "LOCALE");
        sKWeatherInfoProjection.put("TEMP_SCALE", "TEMP_SCALE");
        sKWeatherInfoProjection.put("TODAY_DATE", "TODAY_DATE");
        sKWeatherInfoProjection.put("TODAY_TEMP", "TODAY_TEMP");
        sKWeatherInfoProjection.put("TODAY_HIGH_TEMP", "TODAY_HIGH_TEMP");
        sKWeatherInfoProjection.put("TODAY_LOW_TEMP", "TODAY_LOW_TEMP");
        sKWeatherInfoProjection.put("TODAY_ICON_NUM", "TODAY_ICON_NUM");
        sKWeatherInfoProjection.put("TODAY_WIND_DIRECTION", "TODAY_WIND_DIRECTION");
        sKWeatherInfoProjection.put("TODAY_WIND_SPEED", "TODAY_WIND_SPEED");
        sKWeatherInfoProjection.put("TODAY_HUM", "TODAY_HUM");
        sKWeatherInfoProjection.put("TODAY_FORECAST_POPAM", "TODAY_FORECAST_POPAM");
        sKWeatherInfoProjection.put("TODAY_WEATHER_TEXT", "TODAY_WEATHER_TEXT");
        sKWeatherInfoProjection.put("TODAY_WEATHER_URL", "TODAY_WEATHER_URL");
        sKWeatherInfoProjection.put("ONEDAY_HIGH_TEMP", "ONEDAY_HIGH_TEMP");
        sKWeatherInfoProjection.put("ONEDAY_LOW_TEMP", "ONEDAY_LOW_TEMP");
        sKWeatherInfoProjection.put("ONEDAY_ICON_NUM", "ONEDAY_ICON_NUM");
        sKWeatherInfoProjection.put("ONEDAY_URL", "ONEDAY_URL");
        sKWeatherInfoProjection.put("TWODAY_HIGH_TEMP", "TWODAY_HIGH_TEMP");
        sKWeatherInfoProjection.put("TWODAY_LOW_TEMP", "TWODAY_LOW_TEMP");
        sKWeatherInfoProjection.put("TWODAY_ICON_NUM", "TWODAY_ICON_NUM");
        sKWeatherInfoProjection.put("TWODAY_URL", "TWODAY_URL");
        sKWeatherInfoProjection.put("THREEDAY_HIGH_TEMP", "THREEDAY_HIGH_TEMP");
        sKWeatherInfoProjection.put("THREEDAY_LOW_TEMP", "THREEDAY_LOW_TEMP");
        sKWeatherInfoProjection.put("THREEDAY_ICON_NUM", "THREEDAY_ICON_NUM");
        sKWeatherInfoProjection.put("THREEDAY_URL", "THREEDAY_URL");
        sKWeatherInfoProjection.put("FOURDAY_HIGH_TEMP", "FOURDAY_HIGH_TEMP");
        sKWeatherInfoProjection.put("FOURDAY_LOW_TEMP", "FOURDAY_LOW_TEMP");
        sKWeatherInfoProjection.put("FOURDAY_ICON_NUM", "FOURDAY_ICON_NUM");
        sKWeatherInfoProjection.put("FOURDAY_URL", "FOURDAY_URL");
        sKWeatherInfoProjection.put("FIVEDAY_HIGH_TEMP", "FIVEDAY_HIGH_TEMP");
        sKWeatherInfoProjection.put("FIVEDAY_LOW_TEMP", "FIVEDAY_LOW_TEMP");
        sKWeatherInfoProjection.put("FIVEDAY_ICON_NUM", "FIVEDAY_ICON_NUM");
        sKWeatherInfoProjection.put("FIVEDAY_URL", "FIVEDAY_URL");
        sKWeatherInfoProjection.put("SIXDAY_HIGH_TEMP", "SIXDAY_HIGH_TEMP");
        sKWeatherInfoProjection.put("SIXDAY_LOW_TEMP", "SIXDAY_LOW_TEMP");
        sKWeatherInfoProjection.put("SIXDAY_ICON_NUM", "SIXDAY_ICON_NUM");
        sKWeatherInfoProjection.put("SIXDAY_URL", "SIXDAY_URL");
        sKWeatherInfoProjection.put("UPDATE_DATE", "UPDATE_DATE");
        // Same key and value as an earlier entry. HashMap.put replaces that entry, so the map
        // still holds one TODAY_WIND_DIRECTION and the key count doesn't grow.
        sKWeatherInfoProjection.put("TODAY_WIND_DIRECTION", "TODAY_WIND_DIRECTION");

        // The probability and amount columns exist only in this map, not in the themed
        // current-weather map. So a themed query that names TODAY_RAIN_PROBABILITY throws, while
        // the same projection on the plain weather URI does not.
        sKWeatherInfoProjection.put("TODAY_RAIN_PROBABILITY", "TODAY_RAIN_PROBABILITY");
        sKWeatherInfoProjection.put("TODAY_SNOW_PROBABILITY", "TODAY_SNOW_PROBABILITY");
        sKWeatherInfoProjection.put("TODAY_ICE_PROBABILITY", "TODAY_ICE_PROBABILITY");
        sKWeatherInfoProjection.put("TODAY_PRECIPITATION_PROBABILITY", "TODAY_PRECIPITATION_PROBABILITY");

        sKWeatherInfoProjection.put("TODAY_RAIN_AMOUNT", "TODAY_RAIN_AMOUNT");
        sKWeatherInfoProjection.put("TODAY_SNOW_AMOUNT", "TODAY_SNOW_AMOUNT");
        sKWeatherInfoProjection.put("TODAY_ICE_AMOUNT", "TODAY_ICE_AMOUNT");
        sKWeatherInfoProjection.put("TODAY_PRECIPITATION_AMOUNT", "TODAY_PRECIPITATION_AMOUNT");

        // Hourly columns come in 48 numbered slots, each with DATE, HOUR, TEMP, ICON_NUM,
        // RAIN_FORECAST and WIND_SPEED. That gives 48 × 6 = 288 keys, and the three unnumbered
        // columns at the end bring the total to 291. A slot number above 48, such as TEMP_49, is
        // not in the map and would make the query throw.
        sKWeatherInfoHourProjection = new HashMap<String, String>();
        sKWeatherInfoHourProjection.put("DATE_1", "DATE_1");
        sKWeatherInfoHourProjection.put("HOUR_1", "HOUR_1");
        sKWeatherInfoHourProjection.put("TEMP_1", "TEMP_1");
        sKWeatherInfoHourProjection.put("ICON_NUM_1", "ICON_NUM_1");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_1", "RAIN_FORECAST_1");
        sKWeatherInfoHourProjection.put("WIND_SPEED_1", "WIND_SPEED_1");
        sKWeatherInfoHourProjection.put("DATE_2", "DATE_2");
        sKWeatherInfoHourProjection.put("HOUR_2", "HOUR_2");
        sKWeatherInfoHourProjection.put("TEMP_2", "TEMP_2");
        sKWeatherInfoHourProjection.put("ICON_NUM_2", "ICON_NUM_2");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_2", "RAIN_FORECAST_2");
        sKWeatherInfoHourProjection.put("WIND_SPEED_2", "WIND_SPEED_2");
        sKWeatherInfoHourProjection.put("DATE_3", "DATE_3");
        sKWeatherInfoHourProjection.put("HOUR_3", "HOUR_3");
        sKWeatherInfoHourProjection.put("TEMP_3", "TEMP_3");
        sKWeatherInfoHourProjection.put("ICON_NUM_3", "ICON_NUM_3");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_3", "RAIN_FORECAST_3");
        sKWeatherInfoHourProjection.put("WIND_SPEED_3", "WIND_SPEED_3");
        sKWeatherInfoHourProjection.put("DATE_4", "DATE_4");
        sKWeatherInfoHourProjection.put("HOUR_4", "HOUR_4");
        sKWeatherInfoHourProjection.put("TEMP_4", "TEMP_4");
        sKWeatherInfoHourProjection.put("ICON_NUM_4", "ICON_NUM_4");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_4", "RAIN_FORECAST_4");
        sKWeatherInfoHourProjection.put("WIND_SPEED_4", "WIND_SPEED_4");
        sKWeatherInfoHourProjection.put("DATE_5", "DATE_5");
        sKWeatherInfoHourProjection.put("HOUR_5", "HOUR_5");
        sKWeatherInfoHourProjection.put("TEMP_5", "TEMP_5");
        sKWeatherInfoHourProjection.put("ICON_NUM_5", "ICON_NUM_5");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_5", "RAIN_FORECAST_5");
        sKWeatherInfoHourProjection.put("WIND_SPEED_5", "WIND_SPEED_5");
        sKWeatherInfoHourProjection.put("DATE_6", "DATE_6");
        sKWeatherInfoHourProjection.put("HOUR_6", "HOUR_6");
        sKWeatherInfoHourProjection.put("TEMP_6", "TEMP_6");
        sKWeatherInfoHourProjection.put("ICON_NUM_6", "ICON_NUM_6");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_6", "RAIN_FORECAST_6");
        sKWeatherInfoHourProjection.put("WIND_SPEED_6", "WIND_SPEED_6");
        sKWeatherInfoHourProjection.put("DATE_7", "DATE_7");
        sKWeatherInfoHourProjection.put("HOUR_7", "HOUR_7");
        sKWeatherInfoHourProjection.put("TEMP_7", "TEMP_7");
        sKWeatherInfoHourProjection.put("ICON_NUM_7", "ICON_NUM_7");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_7", "RAIN_FORECAST_7");
        sKWeatherInfoHourProjection.put("WIND_SPEED_7", "WIND_SPEED_7");
        sKWeatherInfoHourProjection.put("DATE_8", "DATE_8");
        sKWeatherInfoHourProjection.put("HOUR_8", "HOUR_8");
        sKWeatherInfoHourProjection.put("TEMP_8", "TEMP_8");
        sKWeatherInfoHourProjection.put("ICON_NUM_8", "ICON_NUM_8");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_8", "RAIN_FORECAST_8");
        sKWeatherInfoHourProjection.put("WIND_SPEED_8", "WIND_SPEED_8");
        sKWeatherInfoHourProjection.put("DATE_9", "DATE_9");
        sKWeatherInfoHourProjection.put("HOUR_9", "HOUR_9");
        sKWeatherInfoHourProjection.put("TEMP_9", "TEMP_9");
        sKWeatherInfoHourProjection.put("ICON_NUM_9", "ICON_NUM_9");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_9", "RAIN_FORECAST_9");
        sKWeatherInfoHourProjection.put("WIND_SPEED_9", "WIND_SPEED_9");
        sKWeatherInfoHourProjection.put("DATE_10", "DATE_10");
        sKWeatherInfoHourProjection.put("HOUR_10", "HOUR_10");
        sKWeatherInfoHourProjection.put("TEMP_10", "TEMP_10");
        sKWeatherInfoHourProjection.put("ICON_NUM_10", "ICON_NUM_10");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_10", "RAIN_FORECAST_10");
        sKWeatherInfoHourProjection.put("WIND_SPEED_10", "WIND_SPEED_10");
        sKWeatherInfoHourProjection.put("DATE_11", "DATE_11");
        sKWeatherInfoHourProjection.put("HOUR_11", "HOUR_11");
        sKWeatherInfoHourProjection.put("TEMP_11", "TEMP_11");
        sKWeatherInfoHourProjection.put("ICON_NUM_11", "ICON_NUM_11");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_11", "RAIN_FORECAST_11");
        sKWeatherInfoHourProjection.put("WIND_SPEED_11", "WIND_SPEED_11");
        sKWeatherInfoHourProjection.put("DATE_12", "DATE_12");
        sKWeatherInfoHourProjection.put("HOUR_12", "HOUR_12");
        sKWeatherInfoHourProjection.put("TEMP_12", "TEMP_12");
        sKWeatherInfoHourProjection.put("ICON_NUM_12", "ICON_NUM_12");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_12", "RAIN_FORECAST_12");
        sKWeatherInfoHourProjection.put("WIND_SPEED_12", "WIND_SPEED_12");
        sKWeatherInfoHourProjection.put("DATE_13", "DATE_13");
        sKWeatherInfoHourProjection.put("HOUR_13", "HOUR_13");
        sKWeatherInfoHourProjection.put("TEMP_13", "TEMP_13");
        sKWeatherInfoHourProjection.put("ICON_NUM_13", "ICON_NUM_13");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_13", "RAIN_FORECAST_13");
        sKWeatherInfoHourProjection.put("WIND_SPEED_13", "WIND_SPEED_13");
        sKWeatherInfoHourProjection.put("DATE_14", "DATE_14");
        sKWeatherInfoHourProjection.put("HOUR_14", "HOUR_14");
        sKWeatherInfoHourProjection.put("TEMP_14", "TEMP_14");
        sKWeatherInfoHourProjection.put("ICON_NUM_14", "ICON_NUM_14");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_14", "RAIN_FORECAST_14");
        sKWeatherInfoHourProjection.put("WIND_SPEED_14", "WIND_SPEED_14");
        sKWeatherInfoHourProjection.put("DATE_15", "DATE_15");
        sKWeatherInfoHourProjection.put("HOUR_15", "HOUR_15");
        sKWeatherInfoHourProjection.put("TEMP_15", "TEMP_15");
        sKWeatherInfoHourProjection.put("ICON_NUM_15", "ICON_NUM_15");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_15", "RAIN_FORECAST_15");
        sKWeatherInfoHourProjection.put("WIND_SPEED_15", "WIND_SPEED_15");
        sKWeatherInfoHourProjection.put("DATE_16", "DATE_16");
        sKWeatherInfoHourProjection.put("HOUR_16", "HOUR_16");
        sKWeatherInfoHourProjection.put("TEMP_16", "TEMP_16");
        sKWeatherInfoHourProjection.put("ICON_NUM_16", "ICON_NUM_16");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_16", "RAIN_FORECAST_16");
        sKWeatherInfoHourProjection.put("WIND_SPEED_16", "WIND_SPEED_16");
        sKWeatherInfoHourProjection.put("DATE_17", "DATE_17");
        sKWeatherInfoHourProjection.put("HOUR_17", "HOUR_17");
        sKWeatherInfoHourProjection.put("TEMP_17", "TEMP_17");
        sKWeatherInfoHourProjection.put("ICON_NUM_17", "ICON_NUM_17");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_17", "RAIN_FORECAST_17");
        sKWeatherInfoHourProjection.put("WIND_SPEED_17", "WIND_SPEED_17");
        sKWeatherInfoHourProjection.put("DATE_18", "DATE_18");
        sKWeatherInfoHourProjection.put("HOUR_18", "HOUR_18");
        sKWeatherInfoHourProjection.put("TEMP_18", "TEMP_18");
        sKWeatherInfoHourProjection.put("ICON_NUM_18", "ICON_NUM_18");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_18", "RAIN_FORECAST_18");
        sKWeatherInfoHourProjection.put("WIND_SPEED_18", "WIND_SPEED_18");
        sKWeatherInfoHourProjection.put("DATE_19", "DATE_19");
        sKWeatherInfoHourProjection.put("HOUR_19", "HOUR_19");
        sKWeatherInfoHourProjection.put("TEMP_19", "TEMP_19");
        sKWeatherInfoHourProjection.put("ICON_NUM_19", "ICON_NUM_19");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_19", "RAIN_FORECAST_19");
        sKWeatherInfoHourProjection.put("WIND_SPEED_19", "WIND_SPEED_19");
        sKWeatherInfoHourProjection.put("DATE_20", "DATE_20");
        sKWeatherInfoHourProjection.put("HOUR_20", "HOUR_20");
        sKWeatherInfoHourProjection.put("TEMP_20", "TEMP_20");
        sKWeatherInfoHourProjection.put("ICON_NUM_20", "ICON_NUM_20");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_20", "RAIN_FORECAST_20");
        sKWeatherInfoHourProjection.put("WIND_SPEED_20", "WIND_SPEED_20");
        sKWeatherInfoHourProjection.put("DATE_21", "DATE_21");
        sKWeatherInfoHourProjection.put("HOUR_21", "HOUR_21");
        sKWeatherInfoHourProjection.put("TEMP_21", "TEMP_21");
        sKWeatherInfoHourProjection.put("ICON_NUM_21", "ICON_NUM_21");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_21", "RAIN_FORECAST_21");
        sKWeatherInfoHourProjection.put("WIND_SPEED_21", "WIND_SPEED_21");
        sKWeatherInfoHourProjection.put("DATE_22", "DATE_22");
        sKWeatherInfoHourProjection.put("HOUR_22", "HOUR_22");
        sKWeatherInfoHourProjection.put("TEMP_22", "TEMP_22");
        sKWeatherInfoHourProjection.put("ICON_NUM_22", "ICON_NUM_22");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_22", "RAIN_FORECAST_22");
        sKWeatherInfoHourProjection.put("WIND_SPEED_22", "WIND_SPEED_22");
        sKWeatherInfoHourProjection.put("DATE_23", "DATE_23");
        sKWeatherInfoHourProjection.put("HOUR_23", "HOUR_23");
        sKWeatherInfoHourProjection.put("TEMP_23", "TEMP_23");
        sKWeatherInfoHourProjection.put("ICON_NUM_23", "ICON_NUM_23");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_23", "RAIN_FORECAST_23");
        sKWeatherInfoHourProjection.put("WIND_SPEED_23", "WIND_SPEED_23");
        sKWeatherInfoHourProjection.put("DATE_24", "DATE_24");
        sKWeatherInfoHourProjection.put("HOUR_24", "HOUR_24");
        sKWeatherInfoHourProjection.put("TEMP_24", "TEMP_24");
        sKWeatherInfoHourProjection.put("ICON_NUM_24", "ICON_NUM_24");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_24", "RAIN_FORECAST_24");
        sKWeatherInfoHourProjection.put("WIND_SPEED_24", "WIND_SPEED_24");
        sKWeatherInfoHourProjection.put("DATE_25", "DATE_25");
        sKWeatherInfoHourProjection.put("HOUR_25", "HOUR_25");
        sKWeatherInfoHourProjection.put("TEMP_25", "TEMP_25");
        sKWeatherInfoHourProjection.put("ICON_NUM_25", "ICON_NUM_25");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_25", "RAIN_FORECAST_25");
        sKWeatherInfoHourProjection.put("WIND_SPEED_25", "WIND_SPEED_25");
        sKWeatherInfoHourProjection.put("DATE_26", "DATE_26");
        sKWeatherInfoHourProjection.put("HOUR_26", "HOUR_26");
        sKWeatherInfoHourProjection.put("TEMP_26", "TEMP_26");
        sKWeatherInfoHourProjection.put("ICON_NUM_26", "ICON_NUM_26");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_26", "RAIN_FORECAST_26");
        sKWeatherInfoHourProjection.put("WIND_SPEED_26", "WIND_SPEED_26");
        sKWeatherInfoHourProjection.put("DATE_27", "DATE_27");
        sKWeatherInfoHourProjection.put("HOUR_27", "HOUR_27");
        sKWeatherInfoHourProjection.put("TEMP_27", "TEMP_27");
        sKWeatherInfoHourProjection.put("ICON_NUM_27", "ICON_NUM_27");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_27", "RAIN_FORECAST_27");
        sKWeatherInfoHourProjection.put("WIND_SPEED_27", "WIND_SPEED_27");
        sKWeatherInfoHourProjection.put("DATE_28", "DATE_28");
        sKWeatherInfoHourProjection.put("HOUR_28", "HOUR_28");
        sKWeatherInfoHourProjection.put("TEMP_28", "TEMP_28");
        sKWeatherInfoHourProjection.put("ICON_NUM_28", "ICON_NUM_28");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_28", "RAIN_FORECAST_28");
        sKWeatherInfoHourProjection.put("WIND_SPEED_28", "WIND_SPEED_28");
        sKWeatherInfoHourProjection.put("DATE_29", "DATE_29");
        sKWeatherInfoHourProjection.put("HOUR_29", "HOUR_29");
        sKWeatherInfoHourProjection.put("TEMP_29", "TEMP_29");
        sKWeatherInfoHourProjection.put("ICON_NUM_29", "ICON_NUM_29");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_29", "RAIN_FORECAST_29");
        sKWeatherInfoHourProjection.put("WIND_SPEED_29", "WIND_SPEED_29");
        sKWeatherInfoHourProjection.put("DATE_30", "DATE_30");
        sKWeatherInfoHourProjection.put("HOUR_30", "HOUR_30");
        sKWeatherInfoHourProjection.put("TEMP_30", "TEMP_30");
        sKWeatherInfoHourProjection.put("ICON_NUM_30", "ICON_NUM_30");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_30", "RAIN_FORECAST_30");
        sKWeatherInfoHourProjection.put("WIND_SPEED_30", "WIND_SPEED_30");
        sKWeatherInfoHourProjection.put("DATE_31", "DATE_31");
        sKWeatherInfoHourProjection.put("HOUR_31", "HOUR_31");
        sKWeatherInfoHourProjection.put("TEMP_31", "TEMP_31");
        sKWeatherInfoHourProjection.put("ICON_NUM_31", "ICON_NUM_31");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_31", "RAIN_FORECAST_31");
        sKWeatherInfoHourProjection.put("WIND_SPEED_31", "WIND_SPEED_31");
        sKWeatherInfoHourProjection.put("DATE_32", "DATE_32");
        sKWeatherInfoHourProjection.put("HOUR_32", "HOUR_32");
        sKWeatherInfoHourProjection.put("TEMP_32", "TEMP_32");
        sKWeatherInfoHourProjection.put("ICON_NUM_32", "ICON_NUM_32");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_32", "RAIN_FORECAST_32");
        sKWeatherInfoHourProjection.put("WIND_SPEED_32", "WIND_SPEED_32");
        sKWeatherInfoHourProjection.put("DATE_33", "DATE_33");
        sKWeatherInfoHourProjection.put("HOUR_33", "HOUR_33");
        sKWeatherInfoHourProjection.put("TEMP_33", "TEMP_33");
        sKWeatherInfoHourProjection.put("ICON_NUM_33", "ICON_NUM_33");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_33", "RAIN_FORECAST_33");
        sKWeatherInfoHourProjection.put("WIND_SPEED_33", "WIND_SPEED_33");
        sKWeatherInfoHourProjection.put("DATE_34", "DATE_34");
        sKWeatherInfoHourProjection.put("HOUR_34", "HOUR_34");
        sKWeatherInfoHourProjection.put("TEMP_34", "TEMP_34");
        sKWeatherInfoHourProjection.put("ICON_NUM_34", "ICON_NUM_34");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_34", "RAIN_FORECAST_34");
        sKWeatherInfoHourProjection.put("WIND_SPEED_34", "WIND_SPEED_34");
        sKWeatherInfoHourProjection.put("DATE_35", "DATE_35");
        sKWeatherInfoHourProjection.put("HOUR_35", "HOUR_35");
        sKWeatherInfoHourProjection.put("TEMP_35", "TEMP_35");
        sKWeatherInfoHourProjection.put("ICON_NUM_35", "ICON_NUM_35");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_35", "RAIN_FORECAST_35");
        sKWeatherInfoHourProjection.put("WIND_SPEED_35", "WIND_SPEED_35");
        sKWeatherInfoHourProjection.put("DATE_36", "DATE_36");
        sKWeatherInfoHourProjection.put("HOUR_36", "HOUR_36");
        sKWeatherInfoHourProjection.put("TEMP_36", "TEMP_36");
        sKWeatherInfoHourProjection.put("ICON_NUM_36", "ICON_NUM_36");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_36", "RAIN_FORECAST_36");
        sKWeatherInfoHourProjection.put("WIND_SPEED_36", "WIND_SPEED_36");
        sKWeatherInfoHourProjection.put("DATE_37", "DATE_37");
        sKWeatherInfoHourProjection.put("HOUR_37", "HOUR_37");
        sKWeatherInfoHourProjection.put("TEMP_37", "TEMP_37");
        sKWeatherInfoHourProjection.put("ICON_NUM_37", "ICON_NUM_37");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_37", "RAIN_FORECAST_37");
        sKWeatherInfoHourProjection.put("WIND_SPEED_37", "WIND_SPEED_37");
        sKWeatherInfoHourProjection.put("DATE_38", "DATE_38");
        sKWeatherInfoHourProjection.put("HOUR_38", "HOUR_38");
        sKWeatherInfoHourProjection.put("TEMP_38", "TEMP_38");
        sKWeatherInfoHourProjection.put("ICON_NUM_38", "ICON_NUM_38");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_38", "RAIN_FORECAST_38");
        sKWeatherInfoHourProjection.put("WIND_SPEED_38", "WIND_SPEED_38");
        sKWeatherInfoHourProjection.put("DATE_39", "DATE_39");
        sKWeatherInfoHourProjection.put("HOUR_39", "HOUR_39");
        sKWeatherInfoHourProjection.put("TEMP_39", "TEMP_39");
        sKWeatherInfoHourProjection.put("ICON_NUM_39", "ICON_NUM_39");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_39", "RAIN_FORECAST_39");
        sKWeatherInfoHourProjection.put("WIND_SPEED_39", "WIND_SPEED_39");
        sKWeatherInfoHourProjection.put("DATE_40", "DATE_40");
        sKWeatherInfoHourProjection.put("HOUR_40", "HOUR_40");
        sKWeatherInfoHourProjection.put("TEMP_40", "TEMP_40");
        sKWeatherInfoHourProjection.put("ICON_NUM_40", "ICON_NUM_40");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_40", "RAIN_FORECAST_40");
        sKWeatherInfoHourProjection.put("WIND_SPEED_40", "WIND_SPEED_40");
        sKWeatherInfoHourProjection.put("DATE_41", "DATE_41");
        sKWeatherInfoHourProjection.put("HOUR_41", "HOUR_41");
        sKWeatherInfoHourProjection.put("TEMP_41", "TEMP_41");
        sKWeatherInfoHourProjection.put("ICON_NUM_41", "ICON_NUM_41");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_41", "RAIN_FORECAST_41");
        sKWeatherInfoHourProjection.put("WIND_SPEED_41", "WIND_SPEED_41");
        sKWeatherInfoHourProjection.put("DATE_42", "DATE_42");
        sKWeatherInfoHourProjection.put("HOUR_42", "HOUR_42");
        sKWeatherInfoHourProjection.put("TEMP_42", "TEMP_42");
        sKWeatherInfoHourProjection.put("ICON_NUM_42", "ICON_NUM_42");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_42", "RAIN_FORECAST_42");
        sKWeatherInfoHourProjection.put("WIND_SPEED_42", "WIND_SPEED_42");
        sKWeatherInfoHourProjection.put("DATE_43", "DATE_43");
        sKWeatherInfoHourProjection.put("HOUR_43", "HOUR_43");
        sKWeatherInfoHourProjection.put("TEMP_43", "TEMP_43");
        sKWeatherInfoHourProjection.put("ICON_NUM_43", "ICON_NUM_43");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_43", "RAIN_FORECAST_43");
        sKWeatherInfoHourProjection.put("WIND_SPEED_43", "WIND_SPEED_43");
        sKWeatherInfoHourProjection.put("DATE_44", "DATE_44");
        sKWeatherInfoHourProjection.put("HOUR_44", "HOUR_44");
        sKWeatherInfoHourProjection.put("TEMP_44", "TEMP_44");
        sKWeatherInfoHourProjection.put("ICON_NUM_44", "ICON_NUM_44");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_44", "RAIN_FORECAST_44");
        sKWeatherInfoHourProjection.put("WIND_SPEED_44", "WIND_SPEED_44");
        sKWeatherInfoHourProjection.put("DATE_45", "DATE_45");
        sKWeatherInfoHourProjection.put("HOUR_45", "HOUR_45");
        sKWeatherInfoHourProjection.put("TEMP_45", "TEMP_45");
        sKWeatherInfoHourProjection.put("ICON_NUM_45", "ICON_NUM_45");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_45", "RAIN_FORECAST_45");
        sKWeatherInfoHourProjection.put("WIND_SPEED_45", "WIND_SPEED_45");
        sKWeatherInfoHourProjection.put("DATE_46", "DATE_46");
        sKWeatherInfoHourProjection.put("HOUR_46", "HOUR_46");
        sKWeatherInfoHourProjection.put("TEMP_46", "TEMP_46");
        sKWeatherInfoHourProjection.put("ICON_NUM_46", "ICON_NUM_46");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_46", "RAIN_FORECAST_46");
        sKWeatherInfoHourProjection.put("WIND_SPEED_46", "WIND_SPEED_46");
        sKWeatherInfoHourProjection.put("DATE_47", "DATE_47");
        sKWeatherInfoHourProjection.put("HOUR_47", "HOUR_47");
        sKWeatherInfoHourProjection.put("TEMP_47", "TEMP_47");
        sKWeatherInfoHourProjection.put("ICON_NUM_47", "ICON_NUM_47");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_47", "RAIN_FORECAST_47");
        sKWeatherInfoHourProjection.put("WIND_SPEED_47", "WIND_SPEED_47");
        sKWeatherInfoHourProjection.put("DATE_48", "DATE_48");
        sKWeatherInfoHourProjection.put("HOUR_48", "HOUR_48");
        sKWeatherInfoHourProjection.put("TEMP_48", "TEMP_48");
        sKWeatherInfoHourProjection.put("ICON_NUM_48", "ICON_NUM_48");
        sKWeatherInfoHourProjection.put("RAIN_FORECAST_48", "RAIN_FORECAST_48");
        sKWeatherInfoHourProjection.put("WIND_SPEED_48", "WIND_SPEED_48");
        // Unnumbered columns shared by every hourly row. The map only controls which columns come
        // back; the selection string is passed to the builder as given, so a caller can filter on
        // LOCATION whether or not it asks to return it.
        sKWeatherInfoHourProjection.put("LOCATION", "LOCATION");
        sKWeatherInfoHourProjection.put("UPDATE_DATE", "UPDATE_DATE");
        sKWeatherInfoHourProjection.put("TEMP_SCALE", "TEMP_SCALE");

        // Themed current-weather columns: 49 distinct keys. This is the plain weather set minus
        // the probability and amount columns, plus THEME_CODE.
        sKWeatherThemeInfoProjection = new HashMap<String, String>();
        sKWeatherThemeInfoProjection.put("NAME", "NAME");
        sKWeatherThemeInfoProjection.put("NAME_ENG", "NAME_ENG");
        sKWeatherThemeInfoProjection.put("STATE", "STATE");
        sKWeatherThemeInfoProjection.put("STATE_ENG", "STATE_ENG");
        sKWeatherThemeInfoProjection.put("LOCATION", "LOCATION");
        sKWeatherThemeInfoProjection.put("TIMEZONE", "TIMEZONE");
        sKWeatherThemeInfoProjection.put("SUMMER_TIME", "SUMMER_TIME");
        sKWeatherThemeInfoProjection.put("LATITUDE", "LATITUDE");
        sKWeatherThemeInfoProjection.put("LONGITUDE", "LONGITUDE");
        sKWeatherThemeInfoProjection.put("REAL_LOCATION", "REAL_LOCATION");
        // THEME_CODE appears only in the two theme maps. Callers of the plain weather URIs can't
        // request it.
        sKWeatherThemeInfoProjection.put("THEME_CODE", "THEME_CODE");
        sKWeatherThemeInfoProjection.put("LOCALE", "LOCALE");
        sKWeatherThemeInfoProjection.put("TEMP_SCALE", "TEMP_SCALE");
        sKWeatherThemeInfoProjection.put("TODAY_DATE", "TODAY_DATE");
        sKWeatherThemeInfoProjection.put("TODAY_TEMP", "TODAY_TEMP");
        sKWeatherThemeInfoProjection.put("TODAY_HIGH_TEMP", "TODAY_HIGH_TEMP");
        sKWeatherThemeInfoProjection.put("TODAY_LOW_TEMP", "TODAY_LOW_TEMP");
        sKWeatherThemeInfoProjection.put("TODAY_ICON_NUM", "TODAY_ICON_NUM");
        sKWeatherThemeInfoProjection.put("TODAY_WIND_DIRECTION", "TODAY_WIND_DIRECTION");
        sKWeatherThemeInfoProjection.put("TODAY_WIND_SPEED", "TODAY_WIND_SPEED");
        sKWeatherThemeInfoProjection.put("TODAY_HUM", "TODAY_HUM");
        sKWeatherThemeInfoProjection.put("TODAY_FORECAST_POPAM", "TODAY_FORECAST_POPAM");
        sKWeatherThemeInfoProjection.put("TODAY_WEATHER_TEXT", "TODAY_WEATHER_TEXT");
        sKWeatherThemeInfoProjection.put("TODAY_WEATHER_URL", "TODAY_WEATHER_URL");
        sKWeatherThemeInfoProjection.put("ONEDAY_HIGH_TEMP", "ONEDAY_HIGH_TEMP");
        sKWeatherThemeInfoProjection.put("ONEDAY_LOW_TEMP", "ONEDAY_LOW_TEMP");
        sKWeatherThemeInfoProjection.put("ONEDAY_ICON_NUM", "ONEDAY_ICON_NUM");
        sKWeatherThemeInfoProjection.put("ONEDAY_URL", "ONEDAY_URL");
        sKWeatherThemeInfoProjection.put("TWODAY_HIGH_TEMP", "TWODAY_HIGH_TEMP");
        sKWeatherThemeInfoProjection.put("TWODAY_LOW_TEMP", "TWODAY_LOW_TEMP");
        sKWeatherThemeInfoProjection.put("TWODAY_ICON_NUM", "TWODAY_ICON_NUM");
        sKWeatherThemeInfoProjection.put("TWODAY_URL", "TWODAY_URL");
        sKWeatherThemeInfoProjection.put("THREEDAY_HIGH_TEMP", "THREEDAY_HIGH_TEMP");
        sKWeatherThemeInfoProjection.put("THREEDAY_LOW_TEMP", "THREEDAY_LOW_TEMP");
        sKWeatherThemeInfoProjection.put("THREEDAY_ICON_NUM", "THREEDAY_ICON_NUM");
        sKWeatherThemeInfoProjection.put("THREEDAY_URL", "THREEDAY_URL");
        sKWeatherThemeInfoProjection.put("FOURDAY_HIGH_TEMP", "FOURDAY_HIGH_TEMP");
        sKWeatherThemeInfoProjection.put("FOURDAY_LOW_TEMP", "FOURDAY_LOW_TEMP");
        sKWeatherThemeInfoProjection.put("FOURDAY_ICON_NUM", "FOURDAY_ICON_NUM");
        sKWeatherThemeInfoProjection.put("FOURDAY_URL", "FOURDAY_URL");
        sKWeatherThemeInfoProjection.put("FIVEDAY_HIGH_TEMP", "FIVEDAY_HIGH_TEMP");
        sKWeatherThemeInfoProjection.put("FIVEDAY_LOW_TEMP", "FIVEDAY_LOW_TEMP");
        sKWeatherThemeInfoProjection.put("FIVEDAY_ICON_NUM", "FIVEDAY_ICON_NUM");
        sKWeatherThemeInfoProjection.put("FIVEDAY_URL", "FIVEDAY_URL");
        sKWeatherThemeInfoProjection.put("SIXDAY_HIGH_TEMP", "SIXDAY_HIGH_TEMP");
        sKWeatherThemeInfoProjection.put("SIXDAY_LOW_TEMP", "SIXDAY_LOW_TEMP");
        sKWeatherThemeInfoProjection.put("SIXDAY_ICON_NUM", "SIXDAY_ICON_NUM");
        sKWeatherThemeInfoProjection.put("SIXDAY_URL", "SIXDAY_URL");
        sKWeatherThemeInfoProjection.put("UPDATE_DATE", "UPDATE_DATE");
        // Repeats an earlier key with the same value. The put overwrites that entry and leaves the
        // key count at 49.
        sKWeatherThemeInfoProjection.put("TODAY_WIND_DIRECTION", "TODAY_WIND_DIRECTION");

        // Themed hourly columns: the same 48 numbered slots of six columns each as the plain
        // hourly map. Together with the four unnumbered columns listed after the slots, the total
        // is 292 keys.
        sKWeatherThemeInfoHourProjection = new HashMap<String, String>();
        sKWeatherThemeInfoHourProjection.put("DATE_1", "DATE_1");
        sKWeatherThemeInfoHourProjection.put("HOUR_1", "HOUR_1");
        sKWeatherThemeInfoHourProjection.put("TEMP_1", "TEMP_1");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_1", "ICON_NUM_1");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_1", "RAIN_FORECAST_1");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_1", "WIND_SPEED_1");
        sKWeatherThemeInfoHourProjection.put("DATE_2", "DATE_2");
        sKWeatherThemeInfoHourProjection.put("HOUR_2", "HOUR_2");
        sKWeatherThemeInfoHourProjection.put("TEMP_2", "TEMP_2");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_2", "ICON_NUM_2");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_2", "RAIN_FORECAST_2");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_2", "WIND_SPEED_2");
        sKWeatherThemeInfoHourProjection.put("DATE_3", "DATE_3");
        sKWeatherThemeInfoHourProjection.put("HOUR_3", "HOUR_3");
        sKWeatherThemeInfoHourProjection.put("TEMP_3", "TEMP_3");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_3", "ICON_NUM_3");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_3", "RAIN_FORECAST_3");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_3", "WIND_SPEED_3");
        sKWeatherThemeInfoHourProjection.put("DATE_4", "DATE_4");
        sKWeatherThemeInfoHourProjection.put("HOUR_4", "HOUR_4");
        sKWeatherThemeInfoHourProjection.put("TEMP_4", "TEMP_4");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_4", "ICON_NUM_4");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_4", "RAIN_FORECAST_4");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_4", "WIND_SPEED_4");
        sKWeatherThemeInfoHourProjection.put("DATE_5", "DATE_5");
        sKWeatherThemeInfoHourProjection.put("HOUR_5", "HOUR_5");
        sKWeatherThemeInfoHourProjection.put("TEMP_5", "TEMP_5");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_5", "ICON_NUM_5");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_5", "RAIN_FORECAST_5");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_5", "WIND_SPEED_5");
        sKWeatherThemeInfoHourProjection.put("DATE_6", "DATE_6");
        sKWeatherThemeInfoHourProjection.put("HOUR_6", "HOUR_6");
        sKWeatherThemeInfoHourProjection.put("TEMP_6", "TEMP_6");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_6", "ICON_NUM_6");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_6", "RAIN_FORECAST_6");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_6", "WIND_SPEED_6");
        sKWeatherThemeInfoHourProjection.put("DATE_7", "DATE_7");
        sKWeatherThemeInfoHourProjection.put("HOUR_7", "HOUR_7");
        sKWeatherThemeInfoHourProjection.put("TEMP_7", "TEMP_7");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_7", "ICON_NUM_7");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_7", "RAIN_FORECAST_7");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_7", "WIND_SPEED_7");
        sKWeatherThemeInfoHourProjection.put("DATE_8", "DATE_8");
        sKWeatherThemeInfoHourProjection.put("HOUR_8", "HOUR_8");
        sKWeatherThemeInfoHourProjection.put("TEMP_8", "TEMP_8");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_8", "ICON_NUM_8");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_8", "RAIN_FORECAST_8");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_8", "WIND_SPEED_8");
        sKWeatherThemeInfoHourProjection.put("DATE_9", "DATE_9");
        sKWeatherThemeInfoHourProjection.put("HOUR_9", "HOUR_9");
        sKWeatherThemeInfoHourProjection.put("TEMP_9", "TEMP_9");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_9", "ICON_NUM_9");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_9", "RAIN_FORECAST_9");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_9", "WIND_SPEED_9");
        sKWeatherThemeInfoHourProjection.put("DATE_10", "DATE_10");
        sKWeatherThemeInfoHourProjection.put("HOUR_10", "HOUR_10");
        sKWeatherThemeInfoHourProjection.put("TEMP_10", "TEMP_10");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_10", "ICON_NUM_10");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_10", "RAIN_FORECAST_10");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_10", "WIND_SPEED_10");
        sKWeatherThemeInfoHourProjection.put("DATE_11", "DATE_11");
        sKWeatherThemeInfoHourProjection.put("HOUR_11", "HOUR_11");
        sKWeatherThemeInfoHourProjection.put("TEMP_11", "TEMP_11");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_11", "ICON_NUM_11");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_11", "RAIN_FORECAST_11");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_11", "WIND_SPEED_11");
        sKWeatherThemeInfoHourProjection.put("DATE_12", "DATE_12");
        sKWeatherThemeInfoHourProjection.put("HOUR_12", "HOUR_12");
        sKWeatherThemeInfoHourProjection.put("TEMP_12", "TEMP_12");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_12", "ICON_NUM_12");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_12", "RAIN_FORECAST_12");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_12", "WIND_SPEED_12");
        sKWeatherThemeInfoHourProjection.put("DATE_13", "DATE_13");
        sKWeatherThemeInfoHourProjection.put("HOUR_13", "HOUR_13");
        sKWeatherThemeInfoHourProjection.put("TEMP_13", "TEMP_13");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_13", "ICON_NUM_13");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_13", "RAIN_FORECAST_13");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_13", "WIND_SPEED_13");
        sKWeatherThemeInfoHourProjection.put("DATE_14", "DATE_14");
        sKWeatherThemeInfoHourProjection.put("HOUR_14", "HOUR_14");
        sKWeatherThemeInfoHourProjection.put("TEMP_14", "TEMP_14");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_14", "ICON_NUM_14");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_14", "RAIN_FORECAST_14");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_14", "WIND_SPEED_14");
        sKWeatherThemeInfoHourProjection.put("DATE_15", "DATE_15");
        sKWeatherThemeInfoHourProjection.put("HOUR_15", "HOUR_15");
        sKWeatherThemeInfoHourProjection.put("TEMP_15", "TEMP_15");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_15", "ICON_NUM_15");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_15", "RAIN_FORECAST_15");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_15", "WIND_SPEED_15");
        sKWeatherThemeInfoHourProjection.put("DATE_16", "DATE_16");
        sKWeatherThemeInfoHourProjection.put("HOUR_16", "HOUR_16");
        sKWeatherThemeInfoHourProjection.put("TEMP_16", "TEMP_16");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_16", "ICON_NUM_16");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_16", "RAIN_FORECAST_16");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_16", "WIND_SPEED_16");
        sKWeatherThemeInfoHourProjection.put("DATE_17", "DATE_17");
        sKWeatherThemeInfoHourProjection.put("HOUR_17", "HOUR_17");
        sKWeatherThemeInfoHourProjection.put("TEMP_17", "TEMP_17");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_17", "ICON_NUM_17");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_17", "RAIN_FORECAST_17");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_17", "WIND_SPEED_17");
        sKWeatherThemeInfoHourProjection.put("DATE_18", "DATE_18");
        sKWeatherThemeInfoHourProjection.put("HOUR_18", "HOUR_18");
        sKWeatherThemeInfoHourProjection.put("TEMP_18", "TEMP_18");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_18", "ICON_NUM_18");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_18", "RAIN_FORECAST_18");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_18", "WIND_SPEED_18");
        sKWeatherThemeInfoHourProjection.put("DATE_19", "DATE_19");
        sKWeatherThemeInfoHourProjection.put("HOUR_19", "HOUR_19");
        sKWeatherThemeInfoHourProjection.put("TEMP_19", "TEMP_19");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_19", "ICON_NUM_19");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_19", "RAIN_FORECAST_19");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_19", "WIND_SPEED_19");
        sKWeatherThemeInfoHourProjection.put("DATE_20", "DATE_20");
        sKWeatherThemeInfoHourProjection.put("HOUR_20", "HOUR_20");
        sKWeatherThemeInfoHourProjection.put("TEMP_20", "TEMP_20");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_20", "ICON_NUM_20");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_20", "RAIN_FORECAST_20");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_20", "WIND_SPEED_20");
        sKWeatherThemeInfoHourProjection.put("DATE_21", "DATE_21");
        sKWeatherThemeInfoHourProjection.put("HOUR_21", "HOUR_21");
        sKWeatherThemeInfoHourProjection.put("TEMP_21", "TEMP_21");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_21", "ICON_NUM_21");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_21", "RAIN_FORECAST_21");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_21", "WIND_SPEED_21");
        sKWeatherThemeInfoHourProjection.put("DATE_22", "DATE_22");
        sKWeatherThemeInfoHourProjection.put("HOUR_22", "HOUR_22");
        sKWeatherThemeInfoHourProjection.put("TEMP_22", "TEMP_22");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_22", "ICON_NUM_22");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_22", "RAIN_FORECAST_22");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_22", "WIND_SPEED_22");
        sKWeatherThemeInfoHourProjection.put("DATE_23", "DATE_23");
        sKWeatherThemeInfoHourProjection.put("HOUR_23", "HOUR_23");
        sKWeatherThemeInfoHourProjection.put("TEMP_23", "TEMP_23");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_23", "ICON_NUM_23");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_23", "RAIN_FORECAST_23");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_23", "WIND_SPEED_23");
        sKWeatherThemeInfoHourProjection.put("DATE_24", "DATE_24");
        sKWeatherThemeInfoHourProjection.put("HOUR_24", "HOUR_24");
        sKWeatherThemeInfoHourProjection.put("TEMP_24", "TEMP_24");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_24", "ICON_NUM_24");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_24", "RAIN_FORECAST_24");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_24", "WIND_SPEED_24");
        sKWeatherThemeInfoHourProjection.put("DATE_25", "DATE_25");
        sKWeatherThemeInfoHourProjection.put("HOUR_25", "HOUR_25");
        sKWeatherThemeInfoHourProjection.put("TEMP_25", "TEMP_25");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_25", "ICON_NUM_25");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_25", "RAIN_FORECAST_25");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_25", "WIND_SPEED_25");
        sKWeatherThemeInfoHourProjection.put("DATE_26", "DATE_26");
        sKWeatherThemeInfoHourProjection.put("HOUR_26", "HOUR_26");
        sKWeatherThemeInfoHourProjection.put("TEMP_26", "TEMP_26");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_26", "ICON_NUM_26");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_26", "RAIN_FORECAST_26");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_26", "WIND_SPEED_26");
        sKWeatherThemeInfoHourProjection.put("DATE_27", "DATE_27");
        sKWeatherThemeInfoHourProjection.put("HOUR_27", "HOUR_27");
        sKWeatherThemeInfoHourProjection.put("TEMP_27", "TEMP_27");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_27", "ICON_NUM_27");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_27", "RAIN_FORECAST_27");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_27", "WIND_SPEED_27");
        sKWeatherThemeInfoHourProjection.put("DATE_28", "DATE_28");
        sKWeatherThemeInfoHourProjection.put("HOUR_28", "HOUR_28");
        sKWeatherThemeInfoHourProjection.put("TEMP_28", "TEMP_28");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_28", "ICON_NUM_28");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_28", "RAIN_FORECAST_28");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_28", "WIND_SPEED_28");
        sKWeatherThemeInfoHourProjection.put("DATE_29", "DATE_29");
        sKWeatherThemeInfoHourProjection.put("HOUR_29", "HOUR_29");
        sKWeatherThemeInfoHourProjection.put("TEMP_29", "TEMP_29");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_29", "ICON_NUM_29");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_29", "RAIN_FORECAST_29");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_29", "WIND_SPEED_29");
        sKWeatherThemeInfoHourProjection.put("DATE_30", "DATE_30");
        sKWeatherThemeInfoHourProjection.put("HOUR_30", "HOUR_30");
        sKWeatherThemeInfoHourProjection.put("TEMP_30", "TEMP_30");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_30", "ICON_NUM_30");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_30", "RAIN_FORECAST_30");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_30", "WIND_SPEED_30");
        sKWeatherThemeInfoHourProjection.put("DATE_31", "DATE_31");
        sKWeatherThemeInfoHourProjection.put("HOUR_31", "HOUR_31");
        sKWeatherThemeInfoHourProjection.put("TEMP_31", "TEMP_31");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_31", "ICON_NUM_31");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_31", "RAIN_FORECAST_31");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_31", "WIND_SPEED_31");
        sKWeatherThemeInfoHourProjection.put("DATE_32", "DATE_32");
        sKWeatherThemeInfoHourProjection.put("HOUR_32", "HOUR_32");
        sKWeatherThemeInfoHourProjection.put("TEMP_32", "TEMP_32");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_32", "ICON_NUM_32");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_32", "RAIN_FORECAST_32");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_32", "WIND_SPEED_32");
        sKWeatherThemeInfoHourProjection.put("DATE_33", "DATE_33");
        sKWeatherThemeInfoHourProjection.put("HOUR_33", "HOUR_33");
        sKWeatherThemeInfoHourProjection.put("TEMP_33", "TEMP_33");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_33", "ICON_NUM_33");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_33", "RAIN_FORECAST_33");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_33", "WIND_SPEED_33");
        sKWeatherThemeInfoHourProjection.put("DATE_34", "DATE_34");
        sKWeatherThemeInfoHourProjection.put("HOUR_34", "HOUR_34");
        sKWeatherThemeInfoHourProjection.put("TEMP_34", "TEMP_34");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_34", "ICON_NUM_34");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_34", "RAIN_FORECAST_34");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_34", "WIND_SPEED_34");
        sKWeatherThemeInfoHourProjection.put("DATE_35", "DATE_35");
        sKWeatherThemeInfoHourProjection.put("HOUR_35", "HOUR_35");
        sKWeatherThemeInfoHourProjection.put("TEMP_35", "TEMP_35");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_35", "ICON_NUM_35");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_35", "RAIN_FORECAST_35");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_35", "WIND_SPEED_35");
        sKWeatherThemeInfoHourProjection.put("DATE_36", "DATE_36");
        sKWeatherThemeInfoHourProjection.put("HOUR_36", "HOUR_36");
        sKWeatherThemeInfoHourProjection.put("TEMP_36", "TEMP_36");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_36", "ICON_NUM_36");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_36", "RAIN_FORECAST_36");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_36", "WIND_SPEED_36");
        sKWeatherThemeInfoHourProjection.put("DATE_37", "DATE_37");
        sKWeatherThemeInfoHourProjection.put("HOUR_37", "HOUR_37");
        sKWeatherThemeInfoHourProjection.put("TEMP_37", "TEMP_37");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_37", "ICON_NUM_37");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_37", "RAIN_FORECAST_37");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_37", "WIND_SPEED_37");
        sKWeatherThemeInfoHourProjection.put("DATE_38", "DATE_38");
        sKWeatherThemeInfoHourProjection.put("HOUR_38", "HOUR_38");
        sKWeatherThemeInfoHourProjection.put("TEMP_38", "TEMP_38");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_38", "ICON_NUM_38");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_38", "RAIN_FORECAST_38");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_38", "WIND_SPEED_38");
        sKWeatherThemeInfoHourProjection.put("DATE_39", "DATE_39");
        sKWeatherThemeInfoHourProjection.put("HOUR_39", "HOUR_39");
        sKWeatherThemeInfoHourProjection.put("TEMP_39", "TEMP_39");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_39", "ICON_NUM_39");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_39", "RAIN_FORECAST_39");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_39", "WIND_SPEED_39");
        sKWeatherThemeInfoHourProjection.put("DATE_40", "DATE_40");
        sKWeatherThemeInfoHourProjection.put("HOUR_40", "HOUR_40");
        sKWeatherThemeInfoHourProjection.put("TEMP_40", "TEMP_40");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_40", "ICON_NUM_40");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_40", "RAIN_FORECAST_40");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_40", "WIND_SPEED_40");
        sKWeatherThemeInfoHourProjection.put("DATE_41", "DATE_41");
        sKWeatherThemeInfoHourProjection.put("HOUR_41", "HOUR_41");
        sKWeatherThemeInfoHourProjection.put("TEMP_41", "TEMP_41");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_41", "ICON_NUM_41");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_41", "RAIN_FORECAST_41");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_41", "WIND_SPEED_41");
        sKWeatherThemeInfoHourProjection.put("DATE_42", "DATE_42");
        sKWeatherThemeInfoHourProjection.put("HOUR_42", "HOUR_42");
        sKWeatherThemeInfoHourProjection.put("TEMP_42", "TEMP_42");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_42", "ICON_NUM_42");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_42", "RAIN_FORECAST_42");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_42", "WIND_SPEED_42");
        sKWeatherThemeInfoHourProjection.put("DATE_43", "DATE_43");
        sKWeatherThemeInfoHourProjection.put("HOUR_43", "HOUR_43");
        sKWeatherThemeInfoHourProjection.put("TEMP_43", "TEMP_43");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_43", "ICON_NUM_43");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_43", "RAIN_FORECAST_43");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_43", "WIND_SPEED_43");
        sKWeatherThemeInfoHourProjection.put("DATE_44", "DATE_44");
        sKWeatherThemeInfoHourProjection.put("HOUR_44", "HOUR_44");
        sKWeatherThemeInfoHourProjection.put("TEMP_44", "TEMP_44");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_44", "ICON_NUM_44");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_44", "RAIN_FORECAST_44");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_44", "WIND_SPEED_44");
        sKWeatherThemeInfoHourProjection.put("DATE_45", "DATE_45");
        sKWeatherThemeInfoHourProjection.put("HOUR_45", "HOUR_45");
        sKWeatherThemeInfoHourProjection.put("TEMP_45", "TEMP_45");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_45", "ICON_NUM_45");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_45", "RAIN_FORECAST_45");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_45", "WIND_SPEED_45");
        sKWeatherThemeInfoHourProjection.put("DATE_46", "DATE_46");
        sKWeatherThemeInfoHourProjection.put("HOUR_46", "HOUR_46");
        sKWeatherThemeInfoHourProjection.put("TEMP_46", "TEMP_46");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_46", "ICON_NUM_46");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_46", "RAIN_FORECAST_46");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_46", "WIND_SPEED_46");
        sKWeatherThemeInfoHourProjection.put("DATE_47", "DATE_47");
        sKWeatherThemeInfoHourProjection.put("HOUR_47", "HOUR_47");
        sKWeatherThemeInfoHourProjection.put("TEMP_47", "TEMP_47");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_47", "ICON_NUM_47");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_47", "RAIN_FORECAST_47");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_47", "WIND_SPEED_47");
        sKWeatherThemeInfoHourProjection.put("DATE_48", "DATE_48");
        sKWeatherThemeInfoHourProjection.put("HOUR_48", "HOUR_48");
        sKWeatherThemeInfoHourProjection.put("TEMP_48", "TEMP_48");
        sKWeatherThemeInfoHourProjection.put("ICON_NUM_48", "ICON_NUM_48");
        sKWeatherThemeInfoHourProjection.put("RAIN_FORECAST_48", "RAIN_FORECAST_48");
        sKWeatherThemeInfoHourProjection.put("WIND_SPEED_48", "WIND_SPEED_48");
        // THEME_CODE is the one column the themed hourly map has beyond the plain hourly map's
        // LOCATION, UPDATE_DATE and TEMP_SCALE.
        sKWeatherThemeInfoHourProjection.put("LOCATION", "LOCATION");
        sKWeatherThemeInfoHourProjection.put("THEME_CODE", "THEME_CODE");
        sKWeatherThemeInfoHourProjection.put("UPDATE_DATE", "UPDATE_DATE");
        sKWeatherThemeInfoHourProjection.put("TEMP_SCALE", "TEMP_SCALE");

        // Seven broadcast columns, all with the BROADCAST_ prefix. The broadcast URI can return
        // only these.
        sKWeatherBroadcastProjections = new HashMap<String, String>();
        sKWeatherBroadcastProjections.put("BROADCAST_GROUP", "BROADCAST_GROUP");
        sKWeatherBroadcastProjections.put("BROADCAST_URL", "BROADCAST_URL");
        sKWeatherBroadcastProjections.put("BROADCAST_VOD", "BROADCAST_VOD");
        sKWeatherBroadcastProjections.put("BROADCAST_CONTENT", "BROADCAST_CONTENT");
        sKWeatherBroadcastProjections.put("BROADCAST_THUMBNAIL", "BROADCAST_THUMBNAIL");
        sKWeatherBroadcastProjections.put("BROADCAST_ISNEW", "BROADCAST_ISNEW");
        sKWeatherBroadcastProjections.put("BROADCAST_CATEGORY", "BROADCAST_CATEGORY");

        // Single-entry map, so any query on the theme-version URI returns at most the
        // THEME_LIST_VERSION column.
        sKThemeVersionProjections = new HashMap<String, String>();
        sKThemeVersionProjections.put("THEME_LIST_VERSION", "THEME_LIST_VERSION");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Wall-clock start time, used only for the log line after the delete. Because it comes
        // from currentTimeMillis, a change to the system clock during the call can skew the logged
        // duration.
        long start_time = System.currentTimeMillis();
        // The writable database is opened before the URI is checked. So an unknown URI still opens
        // the database before the default branch throws.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        // Six of the seven codes are handled. Settings is not among them, so settings rows can't
        // be removed through this method.
        switch (sUriMatcher.match(uri)) {
            case WEATHERINFO:
                // Selection and its arguments go straight to SQLiteDatabase.delete. A null
                // selection removes every row in the table, and the returned count is then the
                // number of rows that were removed.
                count = db.delete("MY_WEATHER_INFO", selection, selectionArgs);
                break;
            case WEATHERINFO_HOUR:
                count = db.delete("MY_WEATHER_INFO_HOUR", selection, selectionArgs);
                break;
            case WEATHERTHEMEINFO:
                count = db.delete("MY_WEATHER_THEME_INFO", selection, selectionArgs);
                break;
            case WEATHERTHEMEINFO_HOUR:
                count = db.delete("MY_WEATHER_THEME_INFO_HOUR", selection, selectionArgs);
                break;
            case WEATHERBROADCAST:
                count = db.delete("MY_WEATHER_BROADCAST_INFO", selection, selectionArgs);
                break;
            case THEME_VER:
                count = db.delete("MY_THEME_VER", selection, selectionArgs);
                break;
            default:
                // A URI with a row ID appended, or the settings URI, arrives here. The exception
                // reaches the caller, and nothing is logged for the call.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Elapsed milliseconds since start_time. For example, a start at 5000 and a finish at 5012
        // logs a process time of 12.
        long process_time = System.currentTimeMillis() - start_time;
        SLog.d("", "cp del Count : " + count + ", process time : " + process_time);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI, matched or not. No MIME type is reported for any of the
        // seven tables.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        long start_time = System.currentTimeMillis();
        ContentValues values;
        Uri insertUri = null;
        long rowId = 0;
        // A copy of the caller's values is inserted, so the caller's ContentValues object is never
        // passed to the database itself.
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            // A null argument becomes an empty ContentValues. With nullColumnHack also null,
            // SQLite can't build an INSERT from no columns, so db.insert returns -1 and the method
            // ends in its failure branch.
            values = new ContentValues();
        }

        String table;
        // The table is chosen before the database is opened. An unmatched URI therefore throws
        // without touching the database.
        switch (sUriMatcher.match(uri)) {
            case SETTINGS:
                table = "MY_WEATHER_SETTING_INFO";
                break;
            case WEATHERINFO:
                table = "MY_WEATHER_INFO";
                break;
            case WEATHERINFO_HOUR:
                table = "MY_WEATHER_INFO_HOUR";
                break;
            case WEATHERTHEMEINFO:
                table = "MY_WEATHER_THEME_INFO";
                break;
            case WEATHERTHEMEINFO_HOUR:
                table = "MY_WEATHER_THEME_INFO_HOUR";
                break;
            case WEATHERBROADCAST:
                table = "MY_WEATHER_BROADCAST_INFO";
                break;
            case THEME_VER:
                table = "MY_THEME_VER";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        if (table != null && values != null) {
            // SQLiteDatabase.insert returns the new row ID, or -1 if the insert failed, for
            // example because of a constraint violation or an unknown column name.
            rowId = db.insert(table, null, values);
        }
        if (rowId > 0) {
            insertUri = ContentUris.withAppendedId(uri, rowId);
            long process_time = System.currentTimeMillis() - start_time;
            SLog.d("", "CP insert insertUri : " + insertUri + ", pt : " + process_time);
        } else {
            SLog.d("", "Failed to insert row into " + uri);
        }
        // The result is null when the insert failed. No exception reaches the caller in that case,
        // so callers must check for null to detect the failure.
        return insertUri;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Start time for the duration that is logged after the transaction ends.
        long start_time = System.currentTimeMillis();
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        // The counter starts at 0 and is only raised for rows that were inserted. The returned
        // value is therefore the number of new rows. For example, 3 rows inserted returns 3, a
        // single row returns 1, and -1 means the call ended in an exception.
        int count = 0;
        try {
            // Everything up to endTransaction runs in one transaction. Until it commits, the
            // delete below and all of the inserts either take effect together or not at all.
            db.beginTransaction();
            switch (sUriMatcher.match(uri)) {
                case WEATHERINFO:
                    // The whole table is cleared before the new rows go in, so after a successful
                    // call the table holds exactly the rows from this batch. An empty array
                    // therefore leaves the table empty and returns 0.
                    db.delete("MY_WEATHER_INFO", null, null);
                    for (int i = 0; i < values.length; i++) {
                        // A row that fails to insert returns -1 and is neither counted nor allowed
                        // to stop the loop. For example, with 4 values where the third is
                        // rejected, the method commits the other 3 rows and returns 3.
                        long cnt = db.insert("MY_WEATHER_INFO", null, values[i]);
                        if (cnt > 0) {
                            count++;
                        }
                    }
                    // Success is marked only after every insert has run. An exception thrown
                    // earlier, such as a NullPointerException when the values array is null, skips
                    // this line, so endTransaction rolls back. The rows removed by the delete then
                    // come back.
                    db.setTransactionSuccessful();
                    break;
                case WEATHERTHEMEINFO:
                    // This branch follows the same replace-all rule as WEATHERINFO, applied to the
                    // theme table. The count follows the same rule, so 5 inserted rows
                    // return 5.
                    db.delete("MY_WEATHER_THEME_INFO", null, null);
                    for (int i = 0; i < values.length; i++) {
                        long cnt = db.insert("MY_WEATHER_THEME_INFO", null, values[i]);
                        if (cnt > 0) {
                            count++;
                        }
                    }
                    // Same commit rule as the weather branch: the clear and all of the theme
                    // inserts are kept only if the loop finishes without an exception.
                    db.setTransactionSuccessful();
                    break;
                default:
                    // Every code other than the two weather tables ends up here, including
                    // settings, the hourly tables, broadcast and theme version, as well as
                    // unmatched URIs. Nothing has been written at this point, so marking success
                    // commits an empty transaction. The exception is then caught below, and the
                    // caller receives -1 instead of an exception.
                    db.setTransactionSuccessful();
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        } catch (Exception e) {
            // Any exception from the switch, the delete or an insert is logged and turned into a
            // count of -1. The caller sees -1 whether or not a partial count had been reached.
            SLog.e("", "Exception bulkInsert()-" + e.getMessage());
            count = -1;
        } finally {
            // Runs on every path. It commits if setTransactionSuccessful was reached and otherwise
            // rolls back all work done in this call.
            db.endTransaction();
        }

        long process_time = System.currentTimeMillis() - start_time;
        // The logged count uses the same value that is returned to the caller, so a log
        // line showing Count 0 means no row was written.
        SLog.d("", "Provider BulkInsert requested : " + uri + ", Count : " + count + ", process time : " + process_time);
        return count;
    }

    @Override
    public boolean onCreate() {
        // Called by the framework before any query or write reaches the provider. This is where
        // the helper that every other method depends on is created.
        SLog.i("", "Provider Created");
        Context context = getContext();
        // The helper is constructed with DB_VERSION (36). The database itself is obtained later,
        // through the helper's getReadableDatabase and getWritableDatabase calls in the other
        // methods.
        mOpenHelper = new OpenHelper(context, DB_VERSION);
        // Ask the easy widgets to refresh when any are placed
        AppWidgetManager widgetMgr = AppWidgetManager.getInstance(context);
        // Identifies the WeatherClock widget provider inside this app's own package, so only that
        // widget's instances are counted.
        ComponentName widgetComponent = new ComponentName(context.getPackageName(), WeatherClock.class.getName());
        int[] appWidgetIds = widgetMgr.getAppWidgetIds(widgetComponent);
        // The broadcast is sent only if at least one WeatherClock instance is placed. With none
        // placed, or a null array, creation is silent.
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            SLog.d("", "EW_UP");
            // An intent with only the update action and no extras or explicit target. Every
            // receiver registered for that action gets it.
            Intent intent = new Intent(Constants.ACTION_SEC_WEATHER_UPDATE);
            context.sendBroadcast(intent);
        }
        // Always reports success. A problem with the database shows up only later, when a method
        // first asks the helper for it.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        long start_time = System.currentTimeMillis();
        // A readable database is enough here. This is the only method that checks the result for
        // null; it returns null to the caller rather than throwing.
        SQLiteDatabase weatherdb = mOpenHelper.getReadableDatabase();
        if (weatherdb == null) {
            SLog.d("", "cp get db e");
            return null;
        }
        Cursor c;
        // A new builder is created on each call, so the table and projection map set below never
        // carry over from one query to the next.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (sUriMatcher.match(uri)) {
            case SETTINGS:
                qb.setTables("MY_WEATHER_SETTING_INFO");
                qb.setProjectionMap(sKSettingsProjection);
                break;
            case WEATHERINFO:
                qb.setTables("MY_WEATHER_INFO");
                qb.setProjectionMap(sKWeatherInfoProjection);
                break;
            case WEATHERINFO_HOUR:
                qb.setTables("MY_WEATHER_INFO_HOUR");
                qb.setProjectionMap(sKWeatherInfoHourProjection);
                break;
            case WEATHERTHEMEINFO:
                qb.setTables("MY_WEATHER_THEME_INFO");
                qb.setProjectionMap(sKWeatherThemeInfoProjection);
                break;
            case WEATHERTHEMEINFO_HOUR:
                qb.setTables("MY_WEATHER_THEME_INFO_HOUR");
                qb.setProjectionMap(sKWeatherThemeInfoHourProjection);
                break;
            case WEATHERBROADCAST:
                qb.setTables("MY_WEATHER_BROADCAST_INFO");
                qb.setProjectionMap(sKWeatherBroadcastProjections);
                break;
            case THEME_VER:
                qb.setTables("MY_THEME_VER");
                qb.setProjectionMap(sKThemeVersionProjections);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // groupBy and having are null. The projection is checked against the chosen map: a null
        // projection returns all mapped columns, and an unlisted column name throws
        // IllegalArgumentException.
        c = qb.query(weatherdb, projection, selection, selectionArgs, null, null, sortOrder);

        long process_time = System.currentTimeMillis() - start_time;
        // Logged at info level, while the write methods log at debug level. The time covers query
        // construction; it can exclude reading rows, since a cursor may fetch them only when the
        // caller moves through it.
        SLog.i("", "cp query  pt : " + process_time);

        if (c != null) {
            // Tell the cursor what uri to watch, so it knows when its source data changes
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        long start_time = System.currentTimeMillis();
        // A writable database is opened before the URI is matched, just as in delete.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        // All seven codes are handled, so unlike delete, settings rows can be changed here.
        switch (sUriMatcher.match(uri)) {
            case SETTINGS:
                // Values, selection and arguments go unchanged to SQLiteDatabase.update, which
                // returns the number of rows changed. A null selection updates every row in the
                // table, and a null or empty values set makes SQLiteDatabase.update throw
                // IllegalArgumentException.
                count = db.update("MY_WEATHER_SETTING_INFO", values, selection, selectionArgs);
                break;
            case WEATHERINFO:
                count = db.update("MY_WEATHER_INFO", values, selection, selectionArgs);
                break;
            case WEATHERINFO_HOUR:
                count = db.update("MY_WEATHER_INFO_HOUR", values, selection, selectionArgs);
                break;
            case WEATHERTHEMEINFO:
                count = db.update("MY_WEATHER_THEME_INFO", values, selection, selectionArgs);
                break;
            case WEATHERTHEMEINFO_HOUR:
                count = db.update("MY_WEATHER_THEME_INFO_HOUR", values, selection, selectionArgs);
                break;
            case WEATHERBROADCAST:
                count = db.update("MY_WEATHER_BROADCAST_INFO", values, selection, selectionArgs);
                break;
            case THEME_VER:
                count = db.update("MY_THEME_VER", values, selection, selectionArgs);
                break;
            default:
                // Reached by URIs with an appended row ID and by any other unregistered path. The
                // exception reaches the caller before any row is touched.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long process_time = System.currentTimeMillis() - start_time;
        // Logs the number of changed rows with the elapsed time. A count of 0 means the selection
        // matched no rows, not that the call failed.
        SLog.d("", "cp update : count : " + count + ", pt : " + process_time);
        return count;
    }
}
