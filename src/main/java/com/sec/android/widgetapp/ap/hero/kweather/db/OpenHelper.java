/*
 * Builds and resets the app's local SQLite weather database. The class names every table and
 * column as string constants, keeps the CREATE TABLE text for seven tables, and exposes two
 * projection arrays whose positions become cursor column indexes for readers elsewhere.
 * SQLiteOpenHelper calls onCreate when the database file is new: it creates the tables inside one
 * transaction, then inserts a default settings row, optional seed city rows and a theme version
 * row. onUpgrade drops and recreates everything when the stored version is below 36. The Context
 * kept by the constructor supplies the resource flags and arrays that pick the defaults.
 */
package com.sec.android.widgetapp.ap.hero.kweather.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemProperties;
import android.text.format.Time;

import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

/**
 * SQLiteOpenHelper compares the version given to the constructor with the one stored in the file
 * on the first getReadableDatabase or getWritableDatabase call. That comparison decides whether
 * onCreate, onUpgrade or neither runs.
 */
public class OpenHelper extends SQLiteOpenHelper {

	/**
	 * File name passed to SQLiteOpenHelper; the database lives under the app's database directory
	 * with this name. Changing the string makes the app open a new, empty file and run onCreate
	 * there instead of upgrading the old one.
	 */
	private static final String DB_NAME = "KWeatherClock";

	/**
	 * City forecast table, one row per LOCATION (declared UNIQUE). It holds current conditions,
	 * today's high and low, six following days of high, low, icon and detail link, the update
	 * stamp and today's precipitation figures. sWeatherInfoProjection lists its columns in the
	 * same order as the CREATE statement.
	 */
	public static final String WEATHER_INFO_TABLE = "MY_WEATHER_INFO";
    /**
     * Hourly table keyed by a UNIQUE LOCATION. Besides LOCATION, TEMP_SCALE and UPDATE_DATE it has
     * 48 slots of six columns each, 291 columns in all. A plain insert of a second row for a
     * location that already has one fails unless the statement uses a conflict clause.
     */
    public static final String WEATHER_INFO_TABLE_HOUR = "MY_WEATHER_INFO_HOUR";
	/**
	 * Per-theme copy of the city forecast columns. LOCATION is not unique here but THEME_CODE is,
	 * so several themes may share a location while a theme code appears once. It lacks the
	 * precipitation columns that WEATHER_INFO_TABLE has, and sWeatherThemeInfoProjection reads it
	 * in an order different from its CREATE statement.
	 */
	public static final String WEATHER_THEME_INFO_TABLE = "MY_WEATHER_THEME_INFO";
    /**
     * Hourly counterpart of the theme table, with the same 48 six-column slots as
     * WEATHER_INFO_TABLE_HOUR. Here THEME_CODE is the UNIQUE column, placed after slot 48 and
     * before UPDATE_DATE, and LOCATION has no constraint.
     */
    public static final String WEATHER_THEME_INFO_TABLE_HOUR = "MY_WEATHER_THEME_INFO_HOUR";
	/**
	 * Settings table holding the single row written by onCreate. That insert lists no columns, so
	 * its value order is bound to the column order of CREATE_SETTING_INFO_TABLE and the two must
	 * change together.
	 */
	public static final String WEATHER_SETTING_INFO_TABLE = "MY_WEATHER_SETTING_INFO";
	/**
	 * Broadcast list table with seven columns and no UNIQUE or key constraint, so duplicate rows
	 * are accepted. Its thumbnail column is a BLOB while the rest are text-typed.
	 */
	public static final String WEATHER_BROADCAST_INFO_TABLE = "MY_WEATHER_BROADCAST_INFO";
	/**
	 * One-column table that onCreate fills with a single version string. It has no key, so any
	 * further insert adds another row rather than replacing the first.
	 */
	public static final String THEME_VERSION_TABLE = "MY_THEME_VER";

	// DATABASE COLUMNS
	public static final String COL_NAME = "NAME";
	/**
	 * Like LOCALE, TODAY_HUM and TODAY_FORECAST_POPAM, the English name and state columns are not
	 * among the seed columns. Rows seeded by onCreate hold NULL in them until a later write fills
	 * them.
	 */
	public static final String COL_NAME_ENG = "NAME_ENG";
	public static final String COL_STATE = "STATE";
	public static final String COL_STATE_ENG = "STATE_ENG";
	/**
	 * Key for a city in WEATHER_INFO_TABLE and WEATHER_INFO_TABLE_HOUR, both of which declare it
	 * UNIQUE. The seed rows store it as cityId: followed by an id. The first seed row uses
	 * cityId:current for LOCATION while its REAL_LOCATION carries a numeric id, so the two columns
	 * may differ.
	 */
	public static final String COL_LOCATION = "LOCATION";
	/**
	 * Coordinates are declared varchar, which gives them TEXT affinity in SQLite, and the seed
	 * rows insert them as quoted strings. Readers get text back and must parse it before any
	 * arithmetic, and comparing or sorting them in SQL compares strings, not numbers.
	 */
	public static final String COL_LATITUDE = "LATITUDE";
	public static final String COL_LONGITUDE = "LONGITUDE";
	/**
	 * TIMEZONE holds an offset string such as GMT+9 in the seed rows, and SUMMER_TIME holds a text
	 * flag, 0 or 1. The two seed rows at GMT+13 pair it with 1, while the other four use 0.
	 */
	public static final String COL_TIMEZONE = "TIMEZONE";
	public static final String COL_SUMMER_TIME = "SUMMER_TIME";
	public static final String COL_REAL_LOCATION = "REAL_LOCATION";
	public static final String COL_LOCALE = "LOCALE";
	/**
	 * Temperature scale code stored in the settings row and again in each info and hour table row.
	 * onCreate derives the settings value from the sales code and resources, but every seed row
	 * stores 1 regardless, so a row's own scale can differ from the setting.
	 */
	public static final String COL_TEMP_SCALE = "TEMP_SCALE";
    /**
     * Declared varchar(20). The seed rows put a quoted digit string here and in UPDATE_DATE, so
     * the value comes back as text and any date arithmetic needs parsing first.
     */
    public static final String COL_TODAY_DATE = "TODAY_DATE";
	/**
	 * Current, high and low temperatures use the double type, which gets REAL affinity. The seeds
	 * insert whole numbers such as -1 or 19, and SQLite stores them converted to floating-point
	 * values.
	 */
	public static final String COL_TODAY_TEMP = "TODAY_TEMP";
	public static final String COL_TODAY_HIGH_TEMP = "TODAY_HIGH_TEMP";
	public static final String COL_TODAY_LOW_TEMP = "TODAY_LOW_TEMP";
	/**
	 * Icon number, wind direction and wind speed are integer columns. Each of the six seed rows
	 * puts 0 in both wind columns.
	 */
	public static final String COL_TODAY_ICON_NUM = "TODAY_ICON_NUM";
	public static final String COL_TODAY_WIND_DIRECTION = "TODAY_WIND_DIRECTION";
	public static final String COL_TODAY_WIND_SPEED = "TODAY_WIND_SPEED";
	public static final String COL_TODAY_HUM = "TODAY_HUM";
	/**
	 * Free-text column with no seed value. It is declared varchar(128), but SQLite does not
	 * enforce the length in a varchar declaration, so longer strings are stored whole.
	 */
	public static final String COL_TODAY_FORECAST_POPAM = "TODAY_FORECAST_POPAM";
	public static final String COL_TODAY_WEATHER_TEXT = "TODAY_WEATHER_TEXT";
	/**
	 * Link columns pair with the high, low and icon columns of the same day, forming groups of
	 * four. onCreate seeds each group in the order high, low, icon, link, for ONEDAY through
	 * SIXDAY.
	 */
	public static final String COL_TODAY_WEATHER_URL = "TODAY_WEATHER_URL";
	/**
	 * ONEDAY through SIXDAY are the six days after today. In sWeatherInfoProjection their
	 * four-column groups start at 23, 27, 31, 35, 39 and 43, so day n (1 to 6) starts at 19 + 4n.
	 * In sWeatherThemeInfoProjection the groups have three columns (no link) and start at 10 + 3n,
	 * for example 13 for day one and 28 for day six.
	 */
	public static final String COL_ONEDAY_HIGH_TEMP = "ONEDAY_HIGH_TEMP";
	public static final String COL_ONEDAY_LOW_TEMP = "ONEDAY_LOW_TEMP";
	public static final String COL_ONEDAY_ICON_NUM = "ONEDAY_ICON_NUM";
	public static final String COL_ONEDAY_URL = "ONEDAY_URL";
	public static final String COL_TWODAY_HIGH_TEMP = "TWODAY_HIGH_TEMP";
	public static final String COL_TWODAY_LOW_TEMP = "TWODAY_LOW_TEMP";
	public static final String COL_TWODAY_ICON_NUM = "TWODAY_ICON_NUM";
	public static final String COL_TWODAY_URL = "TWODAY_URL";
	public static final String COL_THREEDAY_HIGH_TEMP = "THREEDAY_HIGH_TEMP";
	public static final String COL_THREEDAY_LOW_TEMP = "THREEDAY_LOW_TEMP";
	public static final String COL_THREEDAY_ICON_NUM = "THREEDAY_ICON_NUM";
	public static final String COL_THREEDAY_URL = "THREEDAY_URL";
	public static final String COL_FOURDAY_HIGH_TEMP = "FOURDAY_HIGH_TEMP";
	public static final String COL_FOURDAY_LOW_TEMP = "FOURDAY_LOW_TEMP";
	public static final String COL_FOURDAY_ICON_NUM = "FOURDAY_ICON_NUM";
	public static final String COL_FOURDAY_URL = "FOURDAY_URL";
	public static final String COL_FIVEDAY_HIGH_TEMP = "FIVEDAY_HIGH_TEMP";
	public static final String COL_FIVEDAY_LOW_TEMP = "FIVEDAY_LOW_TEMP";
	public static final String COL_FIVEDAY_ICON_NUM = "FIVEDAY_ICON_NUM";
	public static final String COL_FIVEDAY_URL = "FIVEDAY_URL";
	public static final String COL_SIXDAY_HIGH_TEMP = "SIXDAY_HIGH_TEMP";
	public static final String COL_SIXDAY_LOW_TEMP = "SIXDAY_LOW_TEMP";
	public static final String COL_SIXDAY_ICON_NUM = "SIXDAY_ICON_NUM";
	public static final String COL_SIXDAY_URL = "SIXDAY_URL";

	/**
	 * The eight precipitation columns follow UPDATE_DATE in both the CREATE statement and
	 * sWeatherInfoProjection, taking indexes 48 to 55 in the order listed here. Probabilities are
	 * integer. Rain and snow amounts are varchar while ice and precipitation amounts are double,
	 * so the seeds' 0.0 is stored as text in the first two and as a real in the last two.
	 */
	public static final String COL_TODAY_RAIN_PROBABILITY = "TODAY_RAIN_PROBABILITY";
	public static final String COL_TODAY_SNOW_PROBABILITY = "TODAY_SNOW_PROBABILITY";
	public static final String COL_TODAY_ICE_PROBABILITY = "TODAY_ICE_PROBABILITY";
	public static final String COL_TODAY_PRECIPITATION_PROBABILITY = "TODAY_PRECIPITATION_PROBABILITY";
	public static final String COL_TODAY_RAIN_AMOUNT = "TODAY_RAIN_AMOUNT";
	public static final String COL_TODAY_SNOW_AMOUNT = "TODAY_SNOW_AMOUNT";
	public static final String COL_TODAY_ICE_AMOUNT = "TODAY_ICE_AMOUNT";
	public static final String COL_TODAY_PRECIPITATION_AMOUNT = "TODAY_PRECIPITATION_AMOUNT";
	
	/**
	 * Theme key, declared UNIQUE in both theme tables. It is index 31 of
	 * sWeatherThemeInfoProjection, just before UPDATE_DATE at 32.
	 */
	public static final String COL_THEME_CODE= "THEME_CODE";

    /**
     * Last-update stamp shared by the info, theme and hour tables, declared varchar(30). It is
     * index 47 of sWeatherInfoProjection and the last column of both hour tables.
     */
    public static final String COL_UPDATE_DATE = "UPDATE_DATE";

    /**
     * Hourly slots 1 to 48 each use six columns in this order: date, hour, temperature, icon, rain
     * forecast, wind speed. In both hour tables slot n occupies table positions 6n - 4 to 6n + 1,
     * counting LOCATION as 0 and TEMP_SCALE as 1. For example, slot 1 is positions 2 to 7.
     */
    public static final String COL_DATE_1 = "DATE_1";
    public static final String COL_HOUR_1 = "HOUR_1";
    /**
     * Only a slot's temperature is double (REAL affinity); its date, hour, icon, rain forecast and
     * wind speed are integer columns.
     */
    public static final String COL_TEMP_1 = "TEMP_1";
    public static final String COL_ICON_NUM_1 = "ICON_NUM_1";
    public static final String COL_RAIN_FORECAST_1 = "RAIN_FORECAST_1";
    public static final String COL_WIND_SPEED_1 = "WIND_SPEED_1";

    public static final String COL_DATE_2 = "DATE_2";
    public static final String COL_HOUR_2 = "HOUR_2";
    public static final String COL_TEMP_2 = "TEMP_2";
    public static final String COL_ICON_NUM_2 = "ICON_NUM_2";
    public static final String COL_RAIN_FORECAST_2 = "RAIN_FORECAST_2";
    public static final String COL_WIND_SPEED_2 = "WIND_SPEED_2";

    public static final String COL_DATE_3 = "DATE_3";
    public static final String COL_HOUR_3 = "HOUR_3";
    public static final String COL_TEMP_3 = "TEMP_3";
    public static final String COL_ICON_NUM_3 = "ICON_NUM_3";
    public static final String COL_RAIN_FORECAST_3 = "RAIN_FORECAST_3";
    public static final String COL_WIND_SPEED_3 = "WIND_SPEED_3";

    public static final String COL_DATE_4 = "DATE_4";
    public static final String COL_HOUR_4 = "HOUR_4";
    public static final String COL_TEMP_4 = "TEMP_4";
    public static final String COL_ICON_NUM_4 = "ICON_NUM_4";
    public static final String COL_RAIN_FORECAST_4 = "RAIN_FORECAST_4";
    public static final String COL_WIND_SPEED_4 = "WIND_SPEED_4";

    public static final String COL_DATE_5 = "DATE_5";
    public static final String COL_HOUR_5 = "HOUR_5";
    public static final String COL_TEMP_5 = "TEMP_5";
    public static final String COL_ICON_NUM_5 = "ICON_NUM_5";
    public static final String COL_RAIN_FORECAST_5 = "RAIN_FORECAST_5";
    public static final String COL_WIND_SPEED_5 = "WIND_SPEED_5";

    public static final String COL_DATE_6 = "DATE_6";
    public static final String COL_HOUR_6 = "HOUR_6";
    public static final String COL_TEMP_6 = "TEMP_6";
    public static final String COL_ICON_NUM_6 = "ICON_NUM_6";
    public static final String COL_RAIN_FORECAST_6 = "RAIN_FORECAST_6";
    public static final String COL_WIND_SPEED_6 = "WIND_SPEED_6";

    public static final String COL_DATE_7 = "DATE_7";
    public static final String COL_HOUR_7 = "HOUR_7";
    public static final String COL_TEMP_7 = "TEMP_7";
    public static final String COL_ICON_NUM_7 = "ICON_NUM_7";
    public static final String COL_RAIN_FORECAST_7 = "RAIN_FORECAST_7";
    public static final String COL_WIND_SPEED_7 = "WIND_SPEED_7";

    public static final String COL_DATE_8 = "DATE_8";
    public static final String COL_HOUR_8 = "HOUR_8";
    public static final String COL_TEMP_8 = "TEMP_8";
    public static final String COL_ICON_NUM_8 = "ICON_NUM_8";
    public static final String COL_RAIN_FORECAST_8 = "RAIN_FORECAST_8";
    public static final String COL_WIND_SPEED_8 = "WIND_SPEED_8";

    public static final String COL_DATE_9 = "DATE_9";
    public static final String COL_HOUR_9 = "HOUR_9";
    public static final String COL_TEMP_9 = "TEMP_9";
    public static final String COL_ICON_NUM_9 = "ICON_NUM_9";
    public static final String COL_RAIN_FORECAST_9 = "RAIN_FORECAST_9";
    public static final String COL_WIND_SPEED_9 = "WIND_SPEED_9";

    public static final String COL_DATE_10 = "DATE_10";
    public static final String COL_HOUR_10 = "HOUR_10";
    public static final String COL_TEMP_10 = "TEMP_10";
    public static final String COL_ICON_NUM_10 = "ICON_NUM_10";
    public static final String COL_RAIN_FORECAST_10 = "RAIN_FORECAST_10";
    public static final String COL_WIND_SPEED_10 = "WIND_SPEED_10";

    public static final String COL_DATE_11 = "DATE_11";
    public static final String COL_HOUR_11 = "HOUR_11";
    public static final String COL_TEMP_11 = "TEMP_11";
    public static final String COL_ICON_NUM_11 = "ICON_NUM_11";
    public static final String COL_RAIN_FORECAST_11 = "RAIN_FORECAST_11";
    public static final String COL_WIND_SPEED_11 = "WIND_SPEED_11";

    /**
     * Slot 12 follows the same six-column pattern and sits at table positions 68 to 73, since 6 ×
     * 12 - 4 = 68.
     */
    public static final String COL_DATE_12 = "DATE_12";
    public static final String COL_HOUR_12 = "HOUR_12";
    public static final String COL_TEMP_12 = "TEMP_12";
    public static final String COL_ICON_NUM_12 = "ICON_NUM_12";
    public static final String COL_RAIN_FORECAST_12 = "RAIN_FORECAST_12";
    public static final String COL_WIND_SPEED_12 = "WIND_SPEED_12";

    public static final String COL_DATE_13 = "DATE_13";
    public static final String COL_HOUR_13 = "HOUR_13";
    public static final String COL_TEMP_13 = "TEMP_13";
    public static final String COL_ICON_NUM_13 = "ICON_NUM_13";
    public static final String COL_RAIN_FORECAST_13 = "RAIN_FORECAST_13";
    public static final String COL_WIND_SPEED_13 = "WIND_SPEED_13";

    public static final String COL_DATE_14 = "DATE_14";
    public static final String COL_HOUR_14 = "HOUR_14";
    public static final String COL_TEMP_14 = "TEMP_14";
    public static final String COL_ICON_NUM_14 = "ICON_NUM_14";
    public static final String COL_RAIN_FORECAST_14 = "RAIN_FORECAST_14";
    public static final String COL_WIND_SPEED_14 = "WIND_SPEED_14";

    public static final String COL_DATE_15 = "DATE_15";
    public static final String COL_HOUR_15 = "HOUR_15";
    public static final String COL_TEMP_15 = "TEMP_15";
    public static final String COL_ICON_NUM_15 = "ICON_NUM_15";
    public static final String COL_RAIN_FORECAST_15 = "RAIN_FORECAST_15";
    public static final String COL_WIND_SPEED_15 = "WIND_SPEED_15";

    public static final String COL_DATE_16 = "DATE_16";
    public static final String COL_HOUR_16 = "HOUR_16";
    public static final String COL_TEMP_16 = "TEMP_16";
    public static final String COL_ICON_NUM_16 = "ICON_NUM_16";
    public static final String COL_RAIN_FORECAST_16 = "RAIN_FORECAST_16";
    public static final String COL_WIND_SPEED_16 = "WIND_SPEED_16";

    public static final String COL_DATE_17 = "DATE_17";
    public static final String COL_HOUR_17 = "HOUR_17";
    public static final String COL_TEMP_17 = "TEMP_17";
    public static final String COL_ICON_NUM_17 = "ICON_NUM_17";
    public static final String COL_RAIN_FORECAST_17 = "RAIN_FORECAST_17";
    public static final String COL_WIND_SPEED_17 = "WIND_SPEED_17";

    public static final String COL_DATE_18 = "DATE_18";
    public static final String COL_HOUR_18 = "HOUR_18";
    public static final String COL_TEMP_18 = "TEMP_18";
    public static final String COL_ICON_NUM_18 = "ICON_NUM_18";
    public static final String COL_RAIN_FORECAST_18 = "RAIN_FORECAST_18";
    public static final String COL_WIND_SPEED_18 = "WIND_SPEED_18";

    public static final String COL_DATE_19 = "DATE_19";
    public static final String COL_HOUR_19 = "HOUR_19";
    public static final String COL_TEMP_19 = "TEMP_19";
    public static final String COL_ICON_NUM_19 = "ICON_NUM_19";
    public static final String COL_RAIN_FORECAST_19 = "RAIN_FORECAST_19";
    public static final String COL_WIND_SPEED_19 = "WIND_SPEED_19";

    public static final String COL_DATE_20 = "DATE_20";
    public static final String COL_HOUR_20 = "HOUR_20";
    public static final String COL_TEMP_20 = "TEMP_20";
    public static final String COL_ICON_NUM_20 = "ICON_NUM_20";
    public static final String COL_RAIN_FORECAST_20 = "RAIN_FORECAST_20";
    public static final String COL_WIND_SPEED_20 = "WIND_SPEED_20";

    public static final String COL_DATE_21 = "DATE_21";
    public static final String COL_HOUR_21 = "HOUR_21";
    public static final String COL_TEMP_21 = "TEMP_21";
    public static final String COL_ICON_NUM_21 = "ICON_NUM_21";
    public static final String COL_RAIN_FORECAST_21 = "RAIN_FORECAST_21";
    public static final String COL_WIND_SPEED_21 = "WIND_SPEED_21";

    public static final String COL_DATE_22 = "DATE_22";
    public static final String COL_HOUR_22 = "HOUR_22";
    public static final String COL_TEMP_22 = "TEMP_22";
    public static final String COL_ICON_NUM_22 = "ICON_NUM_22";
    public static final String COL_RAIN_FORECAST_22 = "RAIN_FORECAST_22";
    public static final String COL_WIND_SPEED_22 = "WIND_SPEED_22";

    public static final String COL_DATE_23 = "DATE_23";
    public static final String COL_HOUR_23 = "HOUR_23";
    public static final String COL_TEMP_23 = "TEMP_23";
    public static final String COL_ICON_NUM_23 = "ICON_NUM_23";
    public static final String COL_RAIN_FORECAST_23 = "RAIN_FORECAST_23";
    public static final String COL_WIND_SPEED_23 = "WIND_SPEED_23";

    public static final String COL_DATE_24 = "DATE_24";
    public static final String COL_HOUR_24 = "HOUR_24";
    public static final String COL_TEMP_24 = "TEMP_24";
    public static final String COL_ICON_NUM_24 = "ICON_NUM_24";
    public static final String COL_RAIN_FORECAST_24 = "RAIN_FORECAST_24";
    public static final String COL_WIND_SPEED_24 = "WIND_SPEED_24";

    public static final String COL_DATE_25 = "DATE_25";
    public static final String COL_HOUR_25 = "HOUR_25";
    public static final String COL_TEMP_25 = "TEMP_25";
    public static final String COL_ICON_NUM_25 = "ICON_NUM_25";
    public static final String COL_RAIN_FORECAST_25 = "RAIN_FORECAST_25";
    public static final String COL_WIND_SPEED_25 = "WIND_SPEED_25";

    public static final String COL_DATE_26 = "DATE_26";
    public static final String COL_HOUR_26 = "HOUR_26";
    public static final String COL_TEMP_26 = "TEMP_26";
    public static final String COL_ICON_NUM_26 = "ICON_NUM_26";
    public static final String COL_RAIN_FORECAST_26 = "RAIN_FORECAST_26";
    public static final String COL_WIND_SPEED_26 = "WIND_SPEED_26";

    public static final String COL_DATE_27 = "DATE_27";
    public static final String COL_HOUR_27 = "HOUR_27";
    public static final String COL_TEMP_27 = "TEMP_27";
    public static final String COL_ICON_NUM_27 = "ICON_NUM_27";
    public static final String COL_RAIN_FORECAST_27 = "RAIN_FORECAST_27";
    public static final String COL_WIND_SPEED_27 = "WIND_SPEED_27";

    public static final String COL_DATE_28 = "DATE_28";
    public static final String COL_HOUR_28 = "HOUR_28";
    public static final String COL_TEMP_28 = "TEMP_28";
    public static final String COL_ICON_NUM_28 = "ICON_NUM_28";
    public static final String COL_RAIN_FORECAST_28 = "RAIN_FORECAST_28";
    public static final String COL_WIND_SPEED_28 = "WIND_SPEED_28";

    public static final String COL_DATE_29 = "DATE_29";
    public static final String COL_HOUR_29 = "HOUR_29";
    public static final String COL_TEMP_29 = "TEMP_29";
    public static final String COL_ICON_NUM_29 = "ICON_NUM_29";
    public static final String COL_RAIN_FORECAST_29 = "RAIN_FORECAST_29";
    public static final String COL_WIND_SPEED_29 = "WIND_SPEED_29";

    public static final String COL_DATE_30 = "DATE_30";
    public static final String COL_HOUR_30 = "HOUR_30";
    public static final String COL_TEMP_30 = "TEMP_30";
    public static final String COL_ICON_NUM_30 = "ICON_NUM_30";
    public static final String COL_RAIN_FORECAST_30 = "RAIN_FORECAST_30";
    public static final String COL_WIND_SPEED_30 = "WIND_SPEED_30";

    public static final String COL_DATE_31 = "DATE_31";
    public static final String COL_HOUR_31 = "HOUR_31";
    public static final String COL_TEMP_31 = "TEMP_31";
    public static final String COL_ICON_NUM_31 = "ICON_NUM_31";
    public static final String COL_RAIN_FORECAST_31 = "RAIN_FORECAST_31";
    public static final String COL_WIND_SPEED_31 = "WIND_SPEED_31";

    public static final String COL_DATE_32 = "DATE_32";
    public static final String COL_HOUR_32 = "HOUR_32";
    public static final String COL_TEMP_32 = "TEMP_32";
    public static final String COL_ICON_NUM_32 = "ICON_NUM_32";
    public static final String COL_RAIN_FORECAST_32 = "RAIN_FORECAST_32";
    public static final String COL_WIND_SPEED_32 = "WIND_SPEED_32";

    public static final String COL_DATE_33 = "DATE_33";
    public static final String COL_HOUR_33 = "HOUR_33";
    public static final String COL_TEMP_33 = "TEMP_33";
    public static final String COL_ICON_NUM_33 = "ICON_NUM_33";
    public static final String COL_RAIN_FORECAST_33 = "RAIN_FORECAST_33";
    public static final String COL_WIND_SPEED_33 = "WIND_SPEED_33";

    public static final String COL_DATE_34 = "DATE_34";
    public static final String COL_HOUR_34 = "HOUR_34";
    public static final String COL_TEMP_34 = "TEMP_34";
    public static final String COL_ICON_NUM_34 = "ICON_NUM_34";
    public static final String COL_RAIN_FORECAST_34 = "RAIN_FORECAST_34";
    public static final String COL_WIND_SPEED_34 = "WIND_SPEED_34";

    public static final String COL_DATE_35 = "DATE_35";
    public static final String COL_HOUR_35 = "HOUR_35";
    public static final String COL_TEMP_35 = "TEMP_35";
    public static final String COL_ICON_NUM_35 = "ICON_NUM_35";
    public static final String COL_RAIN_FORECAST_35 = "RAIN_FORECAST_35";
    public static final String COL_WIND_SPEED_35 = "WIND_SPEED_35";

    public static final String COL_DATE_36 = "DATE_36";
    public static final String COL_HOUR_36 = "HOUR_36";
    public static final String COL_TEMP_36 = "TEMP_36";
    public static final String COL_ICON_NUM_36 = "ICON_NUM_36";
    public static final String COL_RAIN_FORECAST_36 = "RAIN_FORECAST_36";
    public static final String COL_WIND_SPEED_36 = "WIND_SPEED_36";

    public static final String COL_DATE_37 = "DATE_37";
    public static final String COL_HOUR_37 = "HOUR_37";
    public static final String COL_TEMP_37 = "TEMP_37";
    public static final String COL_ICON_NUM_37 = "ICON_NUM_37";
    public static final String COL_RAIN_FORECAST_37 = "RAIN_FORECAST_37";
    public static final String COL_WIND_SPEED_37 = "WIND_SPEED_37";

    public static final String COL_DATE_38 = "DATE_38";
    public static final String COL_HOUR_38 = "HOUR_38";
    public static final String COL_TEMP_38 = "TEMP_38";
    public static final String COL_ICON_NUM_38 = "ICON_NUM_38";
    public static final String COL_RAIN_FORECAST_38 = "RAIN_FORECAST_38";
    public static final String COL_WIND_SPEED_38 = "WIND_SPEED_38";

    public static final String COL_DATE_39 = "DATE_39";
    public static final String COL_HOUR_39 = "HOUR_39";
    public static final String COL_TEMP_39 = "TEMP_39";
    public static final String COL_ICON_NUM_39 = "ICON_NUM_39";
    public static final String COL_RAIN_FORECAST_39 = "RAIN_FORECAST_39";
    public static final String COL_WIND_SPEED_39 = "WIND_SPEED_39";

    public static final String COL_DATE_40 = "DATE_40";
    public static final String COL_HOUR_40 = "HOUR_40";
    public static final String COL_TEMP_40 = "TEMP_40";
    public static final String COL_ICON_NUM_40 = "ICON_NUM_40";
    public static final String COL_RAIN_FORECAST_40 = "RAIN_FORECAST_40";
    public static final String COL_WIND_SPEED_40 = "WIND_SPEED_40";

    public static final String COL_DATE_41 = "DATE_41";
    public static final String COL_HOUR_41 = "HOUR_41";
    public static final String COL_TEMP_41 = "TEMP_41";
    public static final String COL_ICON_NUM_41 = "ICON_NUM_41";
    public static final String COL_RAIN_FORECAST_41 = "RAIN_FORECAST_41";
    public static final String COL_WIND_SPEED_41 = "WIND_SPEED_41";

    public static final String COL_DATE_42 = "DATE_42";
    public static final String COL_HOUR_42 = "HOUR_42";
    public static final String COL_TEMP_42 = "TEMP_42";
    public static final String COL_ICON_NUM_42 = "ICON_NUM_42";
    public static final String COL_RAIN_FORECAST_42 = "RAIN_FORECAST_42";
    public static final String COL_WIND_SPEED_42 = "WIND_SPEED_42";

    public static final String COL_DATE_43 = "DATE_43";
    public static final String COL_HOUR_43 = "HOUR_43";
    public static final String COL_TEMP_43 = "TEMP_43";
    public static final String COL_ICON_NUM_43 = "ICON_NUM_43";
    public static final String COL_RAIN_FORECAST_43 = "RAIN_FORECAST_43";
    public static final String COL_WIND_SPEED_43 = "WIND_SPEED_43";

    public static final String COL_DATE_44 = "DATE_44";
    public static final String COL_HOUR_44 = "HOUR_44";
    public static final String COL_TEMP_44 = "TEMP_44";
    public static final String COL_ICON_NUM_44 = "ICON_NUM_44";
    public static final String COL_RAIN_FORECAST_44 = "RAIN_FORECAST_44";
    public static final String COL_WIND_SPEED_44 = "WIND_SPEED_44";

    public static final String COL_DATE_45 = "DATE_45";
    public static final String COL_HOUR_45 = "HOUR_45";
    public static final String COL_TEMP_45 = "TEMP_45";
    public static final String COL_ICON_NUM_45 = "ICON_NUM_45";
    public static final String COL_RAIN_FORECAST_45 = "RAIN_FORECAST_45";
    public static final String COL_WIND_SPEED_45 = "WIND_SPEED_45";

    public static final String COL_DATE_46 = "DATE_46";
    public static final String COL_HOUR_46 = "HOUR_46";
    public static final String COL_TEMP_46 = "TEMP_46";
    public static final String COL_ICON_NUM_46 = "ICON_NUM_46";
    public static final String COL_RAIN_FORECAST_46 = "RAIN_FORECAST_46";
    public static final String COL_WIND_SPEED_46 = "WIND_SPEED_46";

    public static final String COL_DATE_47 = "DATE_47";
    public static final String COL_HOUR_47 = "HOUR_47";
    public static final String COL_TEMP_47 = "TEMP_47";
    public static final String COL_ICON_NUM_47 = "ICON_NUM_47";
    public static final String COL_RAIN_FORECAST_47 = "RAIN_FORECAST_47";
    public static final String COL_WIND_SPEED_47 = "WIND_SPEED_47";

    /**
     * Slot 48 is the last, at positions 284 to 289. After it WEATHER_INFO_TABLE_HOUR ends with
     * UPDATE_DATE at position 290, while WEATHER_THEME_INFO_TABLE_HOUR puts THEME_CODE at 290 and
     * UPDATE_DATE at 291.
     */
    public static final String COL_DATE_48 = "DATE_48";
    public static final String COL_HOUR_48 = "HOUR_48";
    public static final String COL_TEMP_48 = "TEMP_48";
    public static final String COL_ICON_NUM_48 = "ICON_NUM_48";
    public static final String COL_RAIN_FORECAST_48 = "RAIN_FORECAST_48";
    public static final String COL_WIND_SPEED_48 = "WIND_SPEED_48";

	/**
	 * Settings columns in the order of CREATE_SETTING_INFO_TABLE. onCreate's settings insert
	 * supplies 24 values by position, so adding, removing or reordering a column means editing
	 * both the CREATE text and that insert.
	 */
	public static final String COL_AUTO_REFRESH_TIME = "AUTO_REFRESH_TIME";
	/**
	 * Declared long, which SQLite gives NUMERIC affinity. onCreate writes either 0 or the result
	 * of Time.normalize plus Util.getInterval, which is stored as an integer.
	 */
	public static final String COL_AUTO_REF_NEXT_TIME = "AUTO_REF_NEXT_TIME";
	/**
	 * Auto scroll, refresh on entering, current-city check and notification start as 0, 1, 0 and 0
	 * in the settings row.
	 */
	public static final String COL_AUTO_SCROLL = "AUTO_SCROLL";
	public static final String COL_REFRESH_ENTERING = "REFRESH_ENTERING";
	public static final String COL_CHECK_CURRENT_CITY_LOCATION = "CHECK_CURRENT_CITY_LOCATION";
	public static final String COL_NOTIFICATION = "NOTIFICATION";
	/**
	 * Also declared long; the settings row starts it at 0.
	 */
	public static final String COL_NOTIFICATION_SET_TIME = "NOTIFICATION_SET_TIME";
	/**
	 * Seeded as SQL NULL: onCreate concatenates a null String into the insert, and Java renders
	 * that as the word null.
	 */
	public static final String COL_LAST_SEL_LOCATION = "LAST_SEL_LOCATION";

	/**
	 * Effect flags, one integer each. The settings row sets the seven from SUNNY through
	 * SCALE_DOWN to 1, SENSOR to 0 and ANIM_CITY_CHANGE to 1.
	 */
	public static final String COL_EFFECT_SUNNY = "EFFECT_SUNNY";
	public static final String COL_EFFECT_CLOUDY = "EFFECT_CLOUDY";
	public static final String COL_EFFECT_SNOW = "EFFECT_SNOW";
	public static final String COL_EFFECT_RAIN = "EFFECT_RAIN";
	public static final String COL_EFFECT_THUNDER = "EFFECT_THUNDER";
	public static final String COL_EFFECT_BLUR = "EFFECT_BLUR";
	public static final String COL_EFFECT_SCALE_DOWN = "EFFECT_SCALE_DOWN";
	/**
	 * The stored column name is the string value EFFECT_SEMSOR, not the constant's name. SQL that
	 * names this column must go through the constant or that exact string.
	 */
	public static final String COL_EFFECT_SENSOR = "EFFECT_SEMSOR";
	public static final String COL_EFFECT_ANIM_CITY_CHANGE = "EFFECT_ANIM_CITY_CHANGE";
	/**
	 * Frame-rate columns filled from the weather_effect_fps integer array. EFFECT_FPS takes
	 * element 6, and the rain, snow, sunny, cloudy and thunder columns take elements 0 to 4 in
	 * that order.
	 */
	public static final String COL_EFFECT_FPS = "EFFECT_FPS";
	public static final String COL_EFFECT_FPS_RAIN = "EFFECT_FPS_RAIN";
	public static final String COL_EFFECT_FPS_SNOW = "EFFECT_FPS_SNOW";
	public static final String COL_EFFECT_FPS_SUNNY = "EFFECT_FPS_SUNNY";
	public static final String COL_EFFECT_FPS_CLOUDY = "EFFECT_FPS_CLOUDY";
	public static final String COL_EFFECT_FPS_THUNDER = "EFFECT_FPS_THUNDER";

	public static final String COL_IS_FORECAST_CITY = "IS_FORECAST_CITY";

	/**
	 * Broadcast columns. Only BROADCAST_THUMBNAIL is a BLOB; the other six are varchar, including
	 * BROADCAST_ISNEW, so a flag stored there is read back as text.
	 */
	public static final String COL_BROAD_GROUP = "BROADCAST_GROUP";
	public static final String COL_BROAD_URL = "BROADCAST_URL";
	public static final String COL_BROAD_VOD = "BROADCAST_VOD";
	public static final String COL_BROAD_CONTENT = "BROADCAST_CONTENT";
	public static final String COL_BROAD_THUMBNAIL = "BROADCAST_THUMBNAIL";
	public static final String COL_BROAD_ISNEW = "BROADCAST_ISNEW";
	public static final String COL_BROAD_CATEGORY = "BROADCAST_CATEGORY";

	/**
	 * Column of MY_THEME_VER; its single seeded value is the text 1.1.0.
	 */
	public static final String COL_THEME_VERSION = "THEME_LIST_VERSION";

	/**
	 * Set once by the constructor. onCreate and getDefaultAutoRefreshIndex read resource booleans
	 * and an int array through it, so the defaults written to a new database depend on this
	 * Context's resources.
	 */
	private Context context;

	// CREATE TABLE
	public final String CREATE_SETTING_INFO_TABLE = "create table "
			+ WEATHER_SETTING_INFO_TABLE
			+ " (" 
			+ COL_TEMP_SCALE	+ " integer,"
			+ COL_AUTO_REFRESH_TIME + " integer,"
			+ COL_AUTO_REF_NEXT_TIME + " long,"
			+ COL_AUTO_SCROLL + " integer,"
			+ COL_REFRESH_ENTERING + " integer,"
			+ COL_CHECK_CURRENT_CITY_LOCATION + " integer,"
			+ COL_NOTIFICATION + " integer,"
			+ COL_NOTIFICATION_SET_TIME + " long,"
			+ COL_LAST_SEL_LOCATION + " varchar(128),"
			+ COL_EFFECT_SUNNY + " integer,"
			+ COL_EFFECT_CLOUDY + " integer,"
			+ COL_EFFECT_SNOW + " integer,"
			+ COL_EFFECT_RAIN + " integer,"
			+ COL_EFFECT_THUNDER + " integer,"
			+ COL_EFFECT_BLUR + " integer,"
			+ COL_EFFECT_SCALE_DOWN + " integer,"
			+ COL_EFFECT_SENSOR + " integer, "
			+ COL_EFFECT_ANIM_CITY_CHANGE + " integer, "
			+ COL_EFFECT_FPS + " integer, "
			+ COL_EFFECT_FPS_RAIN + " integer, "
			+ COL_EFFECT_FPS_SNOW + " integer, "
			+ COL_EFFECT_FPS_SUNNY + " integer, "
			+ COL_EFFECT_FPS_CLOUDY + " integer, "
			+ COL_EFFECT_FPS_THUNDER + " integer )";

	/* WEATHER INFO TABLE */
	public final String CREATE_WEATHER_INFO_TABLE = "create table "
			+ WEATHER_INFO_TABLE
			+ " (" 
			+ COL_NAME				+ " varchar(128)," 
			+ COL_NAME_ENG			+ " varchar(128), " 
			+ COL_STATE				+ " varchar(128)," 
			+ COL_STATE_ENG			+ " varchar(128), " 
			+ COL_LOCATION			+ " varchar(128) UNIQUE," 
			+ COL_TIMEZONE			+ " varchar(128)," 
			+ COL_SUMMER_TIME		+ " varchar(128), " 
			+ COL_LATITUDE			+ " varchar(128)," 
			+ COL_LONGITUDE			+ " varchar(128)," 
			+ COL_REAL_LOCATION		+ " varchar(128)," 
			+ COL_LOCALE			+ " varchar(128)," 
			+ COL_TEMP_SCALE		+ " integer,"
            + COL_TODAY_DATE        + " varchar(20),"
			+ COL_TODAY_TEMP		+ " double," 
			+ COL_TODAY_HIGH_TEMP	+ " double," 
			+ COL_TODAY_LOW_TEMP	+ " double," 
			+ COL_TODAY_ICON_NUM	+ " integer," 
			+ COL_TODAY_WIND_DIRECTION	+ " integer," 
			+ COL_TODAY_WIND_SPEED	+ " integer," 
			+ COL_TODAY_HUM			+ " varchar(20), " 
			+ COL_TODAY_FORECAST_POPAM   + " varchar(128), " 
			+ COL_TODAY_WEATHER_TEXT	   + " varchar(128)," 
			+ COL_TODAY_WEATHER_URL	   + " varchar(128)," 
			+ COL_ONEDAY_HIGH_TEMP	   + " double, " 
			+ COL_ONEDAY_LOW_TEMP	   + " double, " 
			+ COL_ONEDAY_ICON_NUM	   + " integer, " 
			+ COL_ONEDAY_URL			   + " varchar(128)," 
			+ COL_TWODAY_HIGH_TEMP	   + " double, " 
			+ COL_TWODAY_LOW_TEMP	   + " double, " 
			+ COL_TWODAY_ICON_NUM	   + " integer, " 
			+ COL_TWODAY_URL			   + " varchar(128)," 
			+ COL_THREEDAY_HIGH_TEMP	   + " double, " 
			+ COL_THREEDAY_LOW_TEMP	   + " double, " 
			+ COL_THREEDAY_ICON_NUM	   + " integer, " 
			+ COL_THREEDAY_URL			   + " varchar(128)," 
			+ COL_FOURDAY_HIGH_TEMP	   + " double, " 
			+ COL_FOURDAY_LOW_TEMP	   + " double, " 
			+ COL_FOURDAY_ICON_NUM	   + " integer, "
			+ COL_FOURDAY_URL			   + " varchar(128)," 
			+ COL_FIVEDAY_HIGH_TEMP	   + " double, " 
			+ COL_FIVEDAY_LOW_TEMP	   + " double, " 
			+ COL_FIVEDAY_ICON_NUM	   + " integer, " 
			+ COL_FIVEDAY_URL			   + " varchar(128)," 
			+ COL_SIXDAY_HIGH_TEMP	   + " double, "
			+ COL_SIXDAY_LOW_TEMP	   + " double, "
			+ COL_SIXDAY_ICON_NUM	   + " integer, "
			+ COL_SIXDAY_URL	   + " varchar(128)," 
			+ COL_UPDATE_DATE            + " varchar(30),"
			+ COL_TODAY_RAIN_PROBABILITY + " integer," 
			+ COL_TODAY_SNOW_PROBABILITY + " integer,"
			+ COL_TODAY_ICE_PROBABILITY + " integer,"
			+ COL_TODAY_PRECIPITATION_PROBABILITY + " integer," 
			+ COL_TODAY_RAIN_AMOUNT + " varchar(128)," 
			+ COL_TODAY_SNOW_AMOUNT + " varchar(128),"
			+ COL_TODAY_ICE_AMOUNT + " double,"
			+ COL_TODAY_PRECIPITATION_AMOUNT  + " double" + ");";


    /**
     * Static, unlike the instance-level CREATE strings above it, so it can be reached without a
     * helper instance. LOCATION comes first and is UNIQUE, TEMP_SCALE is second, then come the 48
     * slots, with UPDATE_DATE last.
     */
    public static final String CREATE_WEATHER_INFO_TABLE_HOUR = "create table "
            + WEATHER_INFO_TABLE_HOUR
            + "("
            + COL_LOCATION			+ " varchar(128) UNIQUE, "
            + COL_TEMP_SCALE		+ " integer, "

            + COL_DATE_1            + " integer, "
            + COL_HOUR_1			+ " integer, "
            + COL_TEMP_1			+ " double, "
            + COL_ICON_NUM_1	    + " integer, "
            + COL_RAIN_FORECAST_1   + " integer, "
            + COL_WIND_SPEED_1      + " integer, "

            + COL_DATE_2            + " integer, "
            + COL_HOUR_2			+ " integer, "
            + COL_TEMP_2			+ " double, "
            + COL_ICON_NUM_2	    + " integer, "
            + COL_RAIN_FORECAST_2   + " integer, "
            + COL_WIND_SPEED_2      + " integer, "

            + COL_DATE_3            + " integer, "
            + COL_HOUR_3			+ " integer, "
            + COL_TEMP_3			+ " double, "
            + COL_ICON_NUM_3	    + " integer, "
            + COL_RAIN_FORECAST_3   + " integer, "
            + COL_WIND_SPEED_3      + " integer, "

            + COL_DATE_4            + " integer, "
            + COL_HOUR_4			+ " integer, "
            + COL_TEMP_4			+ " double, "
            + COL_ICON_NUM_4	    + " integer, "
            + COL_RAIN_FORECAST_4   + " integer, "
            + COL_WIND_SPEED_4      + " integer, "

            + COL_DATE_5            + " integer, "
            + COL_HOUR_5			+ " integer, "
            + COL_TEMP_5			+ " double, "
            + COL_ICON_NUM_5	    + " integer, "
            + COL_RAIN_FORECAST_5   + " integer, "
            + COL_WIND_SPEED_5      + " integer, "

            + COL_DATE_6            + " integer, "
            + COL_HOUR_6			+ " integer, "
            + COL_TEMP_6			+ " double, "
            + COL_ICON_NUM_6	    + " integer, "
            + COL_RAIN_FORECAST_6   + " integer, "
            + COL_WIND_SPEED_6      + " integer, "

            + COL_DATE_7            + " integer, "
            + COL_HOUR_7			+ " integer, "
            + COL_TEMP_7			+ " double, "
            + COL_ICON_NUM_7	    + " integer, "
            + COL_RAIN_FORECAST_7   + " integer, "
            + COL_WIND_SPEED_7      + " integer, "

            + COL_DATE_8            + " integer, "
            + COL_HOUR_8			+ " integer, "
            + COL_TEMP_8			+ " double, "
            + COL_ICON_NUM_8	    + " integer, "
            + COL_RAIN_FORECAST_8   + " integer, "
            + COL_WIND_SPEED_8      + " integer, "

            + COL_DATE_9            + " integer, "
            + COL_HOUR_9			+ " integer, "
            + COL_TEMP_9			+ " double, "
            + COL_ICON_NUM_9	    + " integer, "
            + COL_RAIN_FORECAST_9   + " integer, "
            + COL_WIND_SPEED_9      + " integer, "

            + COL_DATE_10            + " integer, "
            + COL_HOUR_10			+ " integer, "
            + COL_TEMP_10			+ " double, "
            + COL_ICON_NUM_10	    + " integer, "
            + COL_RAIN_FORECAST_10   + " integer, "
            + COL_WIND_SPEED_10      + " integer, "

            + COL_DATE_11            + " integer, "
            + COL_HOUR_11			+ " integer, "
            + COL_TEMP_11			+ " double, "
            + COL_ICON_NUM_11	    + " integer, "
            + COL_RAIN_FORECAST_11   + " integer, "
            + COL_WIND_SPEED_11      + " integer, "

            + COL_DATE_12            + " integer, "
            + COL_HOUR_12			+ " integer, "
            + COL_TEMP_12			+ " double, "
            + COL_ICON_NUM_12	    + " integer, "
            + COL_RAIN_FORECAST_12   + " integer, "
            + COL_WIND_SPEED_12      + " integer, "

            + COL_DATE_13            + " integer, "
            + COL_HOUR_13			+ " integer, "
            + COL_TEMP_13			+ " double, "
            + COL_ICON_NUM_13	    + " integer, "
            + COL_RAIN_FORECAST_13   + " integer, "
            + COL_WIND_SPEED_13      + " integer, "

            + COL_DATE_14            + " integer, "
            + COL_HOUR_14			+ " integer, "
            + COL_TEMP_14			+ " double, "
            + COL_ICON_NUM_14	    + " integer, "
            + COL_RAIN_FORECAST_14   + " integer, "
            + COL_WIND_SPEED_14      + " integer, "

            + COL_DATE_15            + " integer, "
            + COL_HOUR_15			+ " integer, "
            + COL_TEMP_15			+ " double, "
            + COL_ICON_NUM_15	    + " integer, "
            + COL_RAIN_FORECAST_15   + " integer, "
            + COL_WIND_SPEED_15      + " integer, "

            + COL_DATE_16            + " integer, "
            + COL_HOUR_16			+ " integer, "
            + COL_TEMP_16			+ " double, "
            + COL_ICON_NUM_16	    + " integer, "
            + COL_RAIN_FORECAST_16   + " integer, "
            + COL_WIND_SPEED_16      + " integer, "

            + COL_DATE_17            + " integer, "
            + COL_HOUR_17			+ " integer, "
            + COL_TEMP_17			+ " double, "
            + COL_ICON_NUM_17	    + " integer, "
            + COL_RAIN_FORECAST_17   + " integer, "
            + COL_WIND_SPEED_17      + " integer, "

            + COL_DATE_18            + " integer, "
            + COL_HOUR_18			+ " integer, "
            + COL_TEMP_18			+ " double, "
            + COL_ICON_NUM_18	    + " integer, "
            + COL_RAIN_FORECAST_18   + " integer, "
            + COL_WIND_SPEED_18      + " integer, "

            + COL_DATE_19            + " integer, "
            + COL_HOUR_19			+ " integer, "
            + COL_TEMP_19			+ " double, "
            + COL_ICON_NUM_19	    + " integer, "
            + COL_RAIN_FORECAST_19   + " integer, "
            + COL_WIND_SPEED_19      + " integer, "

            + COL_DATE_20            + " integer, "
            + COL_HOUR_20			+ " integer, "
            + COL_TEMP_20			+ " double, "
            + COL_ICON_NUM_20	    + " integer, "
            + COL_RAIN_FORECAST_20   + " integer, "
            + COL_WIND_SPEED_20      + " integer, "

            + COL_DATE_21            + " integer, "
            + COL_HOUR_21			+ " integer, "
            + COL_TEMP_21			+ " double, "
            + COL_ICON_NUM_21	    + " integer, "
            + COL_RAIN_FORECAST_21   + " integer, "
            + COL_WIND_SPEED_21      + " integer, "

            + COL_DATE_22            + " integer, "
            + COL_HOUR_22			+ " integer, "
            + COL_TEMP_22			+ " double, "
            + COL_ICON_NUM_22	    + " integer, "
            + COL_RAIN_FORECAST_22   + " integer, "
            + COL_WIND_SPEED_22      + " integer, "

            + COL_DATE_23            + " integer, "
            + COL_HOUR_23			+ " integer, "
            + COL_TEMP_23			+ " double, "
            + COL_ICON_NUM_23	    + " integer, "
            + COL_RAIN_FORECAST_23   + " integer, "
            + COL_WIND_SPEED_23      + " integer, "

            + COL_DATE_24            + " integer, "
            + COL_HOUR_24			+ " integer, "
            + COL_TEMP_24			+ " double, "
            + COL_ICON_NUM_24	    + " integer, "
            + COL_RAIN_FORECAST_24   + " integer, "
            + COL_WIND_SPEED_24      + " integer, "

            + COL_DATE_25            + " integer, "
            + COL_HOUR_25			+ " integer, "
            + COL_TEMP_25			+ " double, "
            + COL_ICON_NUM_25	    + " integer, "
            + COL_RAIN_FORECAST_25   + " integer, "
            + COL_WIND_SPEED_25      + " integer, "

            + COL_DATE_26            + " integer, "
            + COL_HOUR_26			+ " integer, "
            + COL_TEMP_26			+ " double, "
            + COL_ICON_NUM_26	    + " integer, "
            + COL_RAIN_FORECAST_26   + " integer, "
            + COL_WIND_SPEED_26      + " integer, "

            + COL_DATE_27            + " integer, "
            + COL_HOUR_27			+ " integer, "
            + COL_TEMP_27			+ " double, "
            + COL_ICON_NUM_27	    + " integer, "
            + COL_RAIN_FORECAST_27   + " integer, "
            + COL_WIND_SPEED_27      + " integer, "

            + COL_DATE_28            + " integer, "
            + COL_HOUR_28			+ " integer, "
            + COL_TEMP_28			+ " double, "
            + COL_ICON_NUM_28	    + " integer, "
            + COL_RAIN_FORECAST_28   + " integer, "
            + COL_WIND_SPEED_28      + " integer, "

            + COL_DATE_29            + " integer, "
            + COL_HOUR_29			+ " integer, "
            + COL_TEMP_29			+ " double, "
            + COL_ICON_NUM_29	    + " integer, "
            + COL_RAIN_FORECAST_29   + " integer, "
            + COL_WIND_SPEED_29      + " integer, "

            + COL_DATE_30            + " integer, "
            + COL_HOUR_30			+ " integer, "
            + COL_TEMP_30			+ " double, "
            + COL_ICON_NUM_30	    + " integer, "
            + COL_RAIN_FORECAST_30   + " integer, "
            + COL_WIND_SPEED_30      + " integer, "

            + COL_DATE_31            + " integer, "
            + COL_HOUR_31			+ " integer, "
            + COL_TEMP_31			+ " double, "
            + COL_ICON_NUM_31	    + " integer, "
            + COL_RAIN_FORECAST_31   + " integer, "
            + COL_WIND_SPEED_31      + " integer, "

            + COL_DATE_32            + " integer, "
            + COL_HOUR_32			+ " integer, "
            + COL_TEMP_32			+ " double, "
            + COL_ICON_NUM_32	    + " integer, "
            + COL_RAIN_FORECAST_32   + " integer, "
            + COL_WIND_SPEED_32      + " integer, "

            + COL_DATE_33            + " integer, "
            + COL_HOUR_33			+ " integer, "
            + COL_TEMP_33			+ " double, "
            + COL_ICON_NUM_33	    + " integer, "
            + COL_RAIN_FORECAST_33   + " integer, "
            + COL_WIND_SPEED_33      + " integer, "

            + COL_DATE_34            + " integer, "
            + COL_HOUR_34			+ " integer, "
            + COL_TEMP_34			+ " double, "
            + COL_ICON_NUM_34	    + " integer, "
            + COL_RAIN_FORECAST_34   + " integer, "
            + COL_WIND_SPEED_34      + " integer, "

            + COL_DATE_35            + " integer, "
            + COL_HOUR_35			+ " integer, "
            + COL_TEMP_35			+ " double, "
            + COL_ICON_NUM_35	    + " integer, "
            + COL_RAIN_FORECAST_35   + " integer, "
            + COL_WIND_SPEED_35      + " integer, "

            + COL_DATE_36            + " integer, "
            + COL_HOUR_36			+ " integer, "
            + COL_TEMP_36			+ " double, "
            + COL_ICON_NUM_36	    + " integer, "
            + COL_RAIN_FORECAST_36   + " integer, "
            + COL_WIND_SPEED_36      + " integer, "

            + COL_DATE_37            + " integer, "
            + COL_HOUR_37			+ " integer, "
            + COL_TEMP_37			+ " double, "
            + COL_ICON_NUM_37	    + " integer, "
            + COL_RAIN_FORECAST_37   + " integer, "
            + COL_WIND_SPEED_37      + " integer, "

            + COL_DATE_38            + " integer, "
            + COL_HOUR_38			+ " integer, "
            + COL_TEMP_38			+ " double, "
            + COL_ICON_NUM_38	    + " integer, "
            + COL_RAIN_FORECAST_38   + " integer, "
            + COL_WIND_SPEED_38      + " integer, "

            + COL_DATE_39            + " integer, "
            + COL_HOUR_39			+ " integer, "
            + COL_TEMP_39			+ " double, "
            + COL_ICON_NUM_39	    + " integer, "
            + COL_RAIN_FORECAST_39   + " integer, "
            + COL_WIND_SPEED_39      + " integer, "

            + COL_DATE_40            + " integer, "
            + COL_HOUR_40			+ " integer, "
            + COL_TEMP_40			+ " double, "
            + COL_ICON_NUM_40	    + " integer, "
            + COL_RAIN_FORECAST_40   + " integer, "
            + COL_WIND_SPEED_40      + " integer, "

            + COL_DATE_41            + " integer, "
            + COL_HOUR_41			+ " integer, "
            + COL_TEMP_41			+ " double, "
            + COL_ICON_NUM_41	    + " integer, "
            + COL_RAIN_FORECAST_41   + " integer, "
            + COL_WIND_SPEED_41      + " integer, "

            + COL_DATE_42            + " integer, "
            + COL_HOUR_42			+ " integer, "
            + COL_TEMP_42			+ " double, "
            + COL_ICON_NUM_42	    + " integer, "
            + COL_RAIN_FORECAST_42   + " integer, "
            + COL_WIND_SPEED_42      + " integer, "

            + COL_DATE_43            + " integer, "
            + COL_HOUR_43			+ " integer, "
            + COL_TEMP_43			+ " double, "
            + COL_ICON_NUM_43	    + " integer, "
            + COL_RAIN_FORECAST_43   + " integer, "
            + COL_WIND_SPEED_43      + " integer, "

            + COL_DATE_44            + " integer, "
            + COL_HOUR_44			+ " integer, "
            + COL_TEMP_44			+ " double, "
            + COL_ICON_NUM_44	    + " integer, "
            + COL_RAIN_FORECAST_44   + " integer, "
            + COL_WIND_SPEED_44      + " integer, "

            + COL_DATE_45            + " integer, "
            + COL_HOUR_45			+ " integer, "
            + COL_TEMP_45			+ " double, "
            + COL_ICON_NUM_45	    + " integer, "
            + COL_RAIN_FORECAST_45   + " integer, "
            + COL_WIND_SPEED_45      + " integer, "

            + COL_DATE_46            + " integer, "
            + COL_HOUR_46			+ " integer, "
            + COL_TEMP_46			+ " double, "
            + COL_ICON_NUM_46	    + " integer, "
            + COL_RAIN_FORECAST_46   + " integer, "
            + COL_WIND_SPEED_46      + " integer, "

            + COL_DATE_47            + " integer, "
            + COL_HOUR_47			+ " integer, "
            + COL_TEMP_47			+ " double, "
            + COL_ICON_NUM_47	    + " integer, "
            + COL_RAIN_FORECAST_47   + " integer, "
            + COL_WIND_SPEED_47      + " integer, "

            + COL_DATE_48            + " integer, "
            + COL_HOUR_48			+ " integer, "
            + COL_TEMP_48			+ " double, "
            + COL_ICON_NUM_48	    + " integer, "
            + COL_RAIN_FORECAST_48   + " integer, "
            + COL_WIND_SPEED_48      + " integer, "

            + COL_UPDATE_DATE      + " varchar(30)" + ");";


    /**
     * Same slot layout as the hour table above, but LOCATION has no constraint. THEME_CODE,
     * declared UNIQUE, sits between slot 48 and UPDATE_DATE, so rows here are one per theme code.
     */
    public static final String CREATE_WEATHER_THEME_INFO_TABLE_HOUR = "create table "
            + WEATHER_THEME_INFO_TABLE_HOUR
            + "("
            + COL_LOCATION			+ " varchar(128), "
            + COL_TEMP_SCALE		+ " integer, "

            + COL_DATE_1            + " integer, "
            + COL_HOUR_1			+ " integer, "
            + COL_TEMP_1			+ " double, "
            + COL_ICON_NUM_1	    + " integer, "
            + COL_RAIN_FORECAST_1   + " integer, "
            + COL_WIND_SPEED_1      + " integer, "

            + COL_DATE_2            + " integer, "
            + COL_HOUR_2			+ " integer, "
            + COL_TEMP_2			+ " double, "
            + COL_ICON_NUM_2	    + " integer, "
            + COL_RAIN_FORECAST_2   + " integer, "
            + COL_WIND_SPEED_2      + " integer, "

            + COL_DATE_3            + " integer, "
            + COL_HOUR_3			+ " integer, "
            + COL_TEMP_3			+ " double, "
            + COL_ICON_NUM_3	    + " integer, "
            + COL_RAIN_FORECAST_3   + " integer, "
            + COL_WIND_SPEED_3      + " integer, "

            + COL_DATE_4            + " integer, "
            + COL_HOUR_4			+ " integer, "
            + COL_TEMP_4			+ " double, "
            + COL_ICON_NUM_4	    + " integer, "
            + COL_RAIN_FORECAST_4   + " integer, "
            + COL_WIND_SPEED_4      + " integer, "

            + COL_DATE_5            + " integer, "
            + COL_HOUR_5			+ " integer, "
            + COL_TEMP_5			+ " double, "
            + COL_ICON_NUM_5	    + " integer, "
            + COL_RAIN_FORECAST_5   + " integer, "
            + COL_WIND_SPEED_5      + " integer, "

            + COL_DATE_6            + " integer, "
            + COL_HOUR_6			+ " integer, "
            + COL_TEMP_6			+ " double, "
            + COL_ICON_NUM_6	    + " integer, "
            + COL_RAIN_FORECAST_6   + " integer, "
            + COL_WIND_SPEED_6      + " integer, "

            + COL_DATE_7            + " integer, "
            + COL_HOUR_7			+ " integer, "
            + COL_TEMP_7			+ " double, "
            + COL_ICON_NUM_7	    + " integer, "
            + COL_RAIN_FORECAST_7   + " integer, "
            + COL_WIND_SPEED_7      + " integer, "

            + COL_DATE_8            + " integer, "
            + COL_HOUR_8			+ " integer, "
            + COL_TEMP_8			+ " double, "
            + COL_ICON_NUM_8	    + " integer, "
            + COL_RAIN_FORECAST_8   + " integer, "
            + COL_WIND_SPEED_8      + " integer, "

            + COL_DATE_9            + " integer, "
            + COL_HOUR_9			+ " integer, "
            + COL_TEMP_9			+ " double, "
            + COL_ICON_NUM_9	    + " integer, "
            + COL_RAIN_FORECAST_9   + " integer, "
            + COL_WIND_SPEED_9      + " integer, "

            + COL_DATE_10            + " integer, "
            + COL_HOUR_10			+ " integer, "
            + COL_TEMP_10			+ " double, "
            + COL_ICON_NUM_10	    + " integer, "
            + COL_RAIN_FORECAST_10   + " integer, "
            + COL_WIND_SPEED_10      + " integer, "

            + COL_DATE_11            + " integer, "
            + COL_HOUR_11			+ " integer, "
            + COL_TEMP_11			+ " double, "
            + COL_ICON_NUM_11	    + " integer, "
            + COL_RAIN_FORECAST_11   + " integer, "
            + COL_WIND_SPEED_11      + " integer, "

            + COL_DATE_12            + " integer, "
            + COL_HOUR_12			+ " integer, "
            + COL_TEMP_12			+ " double, "
            + COL_ICON_NUM_12	    + " integer, "
            + COL_RAIN_FORECAST_12   + " integer, "
            + COL_WIND_SPEED_12      + " integer, "

            + COL_DATE_13            + " integer, "
            + COL_HOUR_13			+ " integer, "
            + COL_TEMP_13			+ " double, "
            + COL_ICON_NUM_13	    + " integer, "
            + COL_RAIN_FORECAST_13   + " integer, "
            + COL_WIND_SPEED_13      + " integer, "

            + COL_DATE_14            + " integer, "
            + COL_HOUR_14			+ " integer, "
            + COL_TEMP_14			+ " double, "
            + COL_ICON_NUM_14	    + " integer, "
            + COL_RAIN_FORECAST_14   + " integer, "
            + COL_WIND_SPEED_14      + " integer, "

            + COL_DATE_15            + " integer, "
            + COL_HOUR_15			+ " integer, "
            + COL_TEMP_15			+ " double, "
            + COL_ICON_NUM_15	    + " integer, "
            + COL_RAIN_FORECAST_15   + " integer, "
            + COL_WIND_SPEED_15      + " integer, "

            + COL_DATE_16            + " integer, "
            + COL_HOUR_16			+ " integer, "
            + COL_TEMP_16			+ " double, "
            + COL_ICON_NUM_16	    + " integer, "
            + COL_RAIN_FORECAST_16   + " integer, "
            + COL_WIND_SPEED_16      + " integer, "

            + COL_DATE_17            + " integer, "
            + COL_HOUR_17			+ " integer, "
            + COL_TEMP_17			+ " double, "
            + COL_ICON_NUM_17	    + " integer, "
            + COL_RAIN_FORECAST_17   + " integer, "
            + COL_WIND_SPEED_17      + " integer, "

            + COL_DATE_18            + " integer, "
            + COL_HOUR_18			+ " integer, "
            + COL_TEMP_18			+ " double, "
            + COL_ICON_NUM_18	    + " integer, "
            + COL_RAIN_FORECAST_18   + " integer, "
            + COL_WIND_SPEED_18      + " integer, "

            + COL_DATE_19            + " integer, "
            + COL_HOUR_19			+ " integer, "
            + COL_TEMP_19			+ " double, "
            + COL_ICON_NUM_19	    + " integer, "
            + COL_RAIN_FORECAST_19   + " integer, "
            + COL_WIND_SPEED_19      + " integer, "

            + COL_DATE_20            + " integer, "
            + COL_HOUR_20			+ " integer, "
            + COL_TEMP_20			+ " double, "
            + COL_ICON_NUM_20	    + " integer, "
            + COL_RAIN_FORECAST_20   + " integer, "
            + COL_WIND_SPEED_20      + " integer, "

            + COL_DATE_21            + " integer, "
            + COL_HOUR_21			+ " integer, "
            + COL_TEMP_21			+ " double, "
            + COL_ICON_NUM_21	    + " integer, "
            + COL_RAIN_FORECAST_21   + " integer, "
            + COL_WIND_SPEED_21      + " integer, "

            + COL_DATE_22            + " integer, "
            + COL_HOUR_22			+ " integer, "
            + COL_TEMP_22			+ " double, "
            + COL_ICON_NUM_22	    + " integer, "
            + COL_RAIN_FORECAST_22   + " integer, "
            + COL_WIND_SPEED_22      + " integer, "

            + COL_DATE_23            + " integer, "
            + COL_HOUR_23			+ " integer, "
            + COL_TEMP_23			+ " double, "
            + COL_ICON_NUM_23	    + " integer, "
            + COL_RAIN_FORECAST_23   + " integer, "
            + COL_WIND_SPEED_23      + " integer, "

            + COL_DATE_24            + " integer, "
            + COL_HOUR_24			+ " integer, "
            + COL_TEMP_24			+ " double, "
            + COL_ICON_NUM_24	    + " integer, "
            + COL_RAIN_FORECAST_24   + " integer, "
            + COL_WIND_SPEED_24      + " integer, "

            + COL_DATE_25            + " integer, "
            + COL_HOUR_25			+ " integer, "
            + COL_TEMP_25			+ " double, "
            + COL_ICON_NUM_25	    + " integer, "
            + COL_RAIN_FORECAST_25   + " integer, "
            + COL_WIND_SPEED_25      + " integer, "

            + COL_DATE_26            + " integer, "
            + COL_HOUR_26			+ " integer, "
            + COL_TEMP_26			+ " double, "
            + COL_ICON_NUM_26	    + " integer, "
            + COL_RAIN_FORECAST_26   + " integer, "
            + COL_WIND_SPEED_26      + " integer, "

            + COL_DATE_27            + " integer, "
            + COL_HOUR_27			+ " integer, "
            + COL_TEMP_27			+ " double, "
            + COL_ICON_NUM_27	    + " integer, "
            + COL_RAIN_FORECAST_27   + " integer, "
            + COL_WIND_SPEED_27      + " integer, "

            + COL_DATE_28            + " integer, "
            + COL_HOUR_28			+ " integer, "
            + COL_TEMP_28			+ " double, "
            + COL_ICON_NUM_28	    + " integer, "
            + COL_RAIN_FORECAST_28   + " integer, "
            + COL_WIND_SPEED_28      + " integer, "

            + COL_DATE_29            + " integer, "
            + COL_HOUR_29			+ " integer, "
            + COL_TEMP_29			+ " double, "
            + COL_ICON_NUM_29	    + " integer, "
            + COL_RAIN_FORECAST_29   + " integer, "
            + COL_WIND_SPEED_29      + " integer, "

            + COL_DATE_30            + " integer, "
            + COL_HOUR_30			+ " integer, "
            + COL_TEMP_30			+ " double, "
            + COL_ICON_NUM_30	    + " integer, "
            + COL_RAIN_FORECAST_30   + " integer, "
            + COL_WIND_SPEED_30      + " integer, "

            + COL_DATE_31            + " integer, "
            + COL_HOUR_31			+ " integer, "
            + COL_TEMP_31			+ " double, "
            + COL_ICON_NUM_31	    + " integer, "
            + COL_RAIN_FORECAST_31   + " integer, "
            + COL_WIND_SPEED_31      + " integer, "

            + COL_DATE_32            + " integer, "
            + COL_HOUR_32			+ " integer, "
            + COL_TEMP_32			+ " double, "
            + COL_ICON_NUM_32	    + " integer, "
            + COL_RAIN_FORECAST_32   + " integer, "
            + COL_WIND_SPEED_32      + " integer, "

            + COL_DATE_33            + " integer, "
            + COL_HOUR_33			+ " integer, "
            + COL_TEMP_33			+ " double, "
            + COL_ICON_NUM_33	    + " integer, "
            + COL_RAIN_FORECAST_33   + " integer, "
            + COL_WIND_SPEED_33      + " integer, "

            + COL_DATE_34            + " integer, "
            + COL_HOUR_34			+ " integer, "
            + COL_TEMP_34			+ " double, "
            + COL_ICON_NUM_34	    + " integer, "
            + COL_RAIN_FORECAST_34   + " integer, "
            + COL_WIND_SPEED_34      + " integer, "

            + COL_DATE_35            + " integer, "
            + COL_HOUR_35			+ " integer, "
            + COL_TEMP_35			+ " double, "
            + COL_ICON_NUM_35	    + " integer, "
            + COL_RAIN_FORECAST_35   + " integer, "
            + COL_WIND_SPEED_35      + " integer, "

            + COL_DATE_36            + " integer, "
            + COL_HOUR_36			+ " integer, "
            + COL_TEMP_36			+ " double, "
            + COL_ICON_NUM_36	    + " integer, "
            + COL_RAIN_FORECAST_36   + " integer, "
            + COL_WIND_SPEED_36      + " integer, "

            + COL_DATE_37            + " integer, "
            + COL_HOUR_37			+ " integer, "
            + COL_TEMP_37			+ " double, "
            + COL_ICON_NUM_37	    + " integer, "
            + COL_RAIN_FORECAST_37   + " integer, "
            + COL_WIND_SPEED_37      + " integer, "

            + COL_DATE_38            + " integer, "
            + COL_HOUR_38			+ " integer, "
            + COL_TEMP_38			+ " double, "
            + COL_ICON_NUM_38	    + " integer, "
            + COL_RAIN_FORECAST_38   + " integer, "
            + COL_WIND_SPEED_38      + " integer, "

            + COL_DATE_39            + " integer, "
            + COL_HOUR_39			+ " integer, "
            + COL_TEMP_39			+ " double, "
            + COL_ICON_NUM_39	    + " integer, "
            + COL_RAIN_FORECAST_39   + " integer, "
            + COL_WIND_SPEED_39      + " integer, "

            + COL_DATE_40            + " integer, "
            + COL_HOUR_40			+ " integer, "
            + COL_TEMP_40			+ " double, "
            + COL_ICON_NUM_40	    + " integer, "
            + COL_RAIN_FORECAST_40   + " integer, "
            + COL_WIND_SPEED_40      + " integer, "

            + COL_DATE_41            + " integer, "
            + COL_HOUR_41			+ " integer, "
            + COL_TEMP_41			+ " double, "
            + COL_ICON_NUM_41	    + " integer, "
            + COL_RAIN_FORECAST_41   + " integer, "
            + COL_WIND_SPEED_41      + " integer, "

            + COL_DATE_42            + " integer, "
            + COL_HOUR_42			+ " integer, "
            + COL_TEMP_42			+ " double, "
            + COL_ICON_NUM_42	    + " integer, "
            + COL_RAIN_FORECAST_42   + " integer, "
            + COL_WIND_SPEED_42      + " integer, "

            + COL_DATE_43            + " integer, "
            + COL_HOUR_43			+ " integer, "
            + COL_TEMP_43			+ " double, "
            + COL_ICON_NUM_43	    + " integer, "
            + COL_RAIN_FORECAST_43   + " integer, "
            + COL_WIND_SPEED_43      + " integer, "

            + COL_DATE_44            + " integer, "
            + COL_HOUR_44			+ " integer, "
            + COL_TEMP_44			+ " double, "
            + COL_ICON_NUM_44	    + " integer, "
            + COL_RAIN_FORECAST_44   + " integer, "
            + COL_WIND_SPEED_44      + " integer, "

            + COL_DATE_45            + " integer, "
            + COL_HOUR_45			+ " integer, "
            + COL_TEMP_45			+ " double, "
            + COL_ICON_NUM_45	    + " integer, "
            + COL_RAIN_FORECAST_45   + " integer, "
            + COL_WIND_SPEED_45      + " integer, "

            + COL_DATE_46            + " integer, "
            + COL_HOUR_46			+ " integer, "
            + COL_TEMP_46			+ " double, "
            + COL_ICON_NUM_46	    + " integer, "
            + COL_RAIN_FORECAST_46   + " integer, "
            + COL_WIND_SPEED_46      + " integer, "

            + COL_DATE_47            + " integer, "
            + COL_HOUR_47			+ " integer, "
            + COL_TEMP_47			+ " double, "
            + COL_ICON_NUM_47	    + " integer, "
            + COL_RAIN_FORECAST_47   + " integer, "
            + COL_WIND_SPEED_47      + " integer, "

            + COL_DATE_48            + " integer, "
            + COL_HOUR_48			+ " integer, "
            + COL_TEMP_48			+ " double, "
            + COL_ICON_NUM_48	    + " integer, "
            + COL_RAIN_FORECAST_48   + " integer, "
            + COL_WIND_SPEED_48      + " integer, "

            + COL_THEME_CODE            + " varchar(128) UNIQUE, "
            + COL_UPDATE_DATE      + " varchar(30)" + ");";


	/* THEME INFO TABLE */
	public final String CREATE_WEATHER_THEME_INFO_TABLE = "create table "
			+ WEATHER_THEME_INFO_TABLE
			+ " (" 
			+ COL_NAME				+ " varchar(128)," 
			+ COL_NAME_ENG			+ " varchar(128), " 
			+ COL_STATE				+ " varchar(128)," 
			+ COL_STATE_ENG			+ " varchar(128), " 
			+ COL_LOCATION			+ " varchar(128)," 
			+ COL_TIMEZONE			+ " varchar(128)," 
			+ COL_SUMMER_TIME		+ " varchar(128), " 
			+ COL_LATITUDE			+ " varchar(128)," 
			+ COL_LONGITUDE			+ " varchar(128)," 
			+ COL_REAL_LOCATION		+ " varchar(128)," 
			+ COL_THEME_CODE		+ " varchar(128) UNIQUE, " 			
			+ COL_LOCALE			+ " varchar(128)," 
			+ COL_TEMP_SCALE		+ " integer,"
			+ COL_TODAY_DATE        + " varchar(20),"
			+ COL_TODAY_TEMP		+ " double," 
			+ COL_TODAY_HIGH_TEMP	+ " double," 
			+ COL_TODAY_LOW_TEMP	+ " double," 
			+ COL_TODAY_ICON_NUM	+ " integer," 
			+ COL_TODAY_WIND_DIRECTION	+ " integer," 
			+ COL_TODAY_WIND_SPEED	+ " integer," 
			+ COL_TODAY_HUM			+ " varchar(20), " 
			+ COL_TODAY_FORECAST_POPAM   + " varchar(128), " 
			+ COL_TODAY_WEATHER_TEXT	   + " varchar(128)," 
			+ COL_TODAY_WEATHER_URL	   + " varchar(128)," 
			+ COL_ONEDAY_HIGH_TEMP	   + " double, " 
			+ COL_ONEDAY_LOW_TEMP	   + " double, " 
			+ COL_ONEDAY_ICON_NUM	   + " integer, " 
			+ COL_ONEDAY_URL			   + " varchar(128)," 
			+ COL_TWODAY_HIGH_TEMP	   + " double, " 
			+ COL_TWODAY_LOW_TEMP	   + " double, " 
			+ COL_TWODAY_ICON_NUM	   + " integer, " 
			+ COL_TWODAY_URL			   + " varchar(128)," 
			+ COL_THREEDAY_HIGH_TEMP	   + " double, " 
			+ COL_THREEDAY_LOW_TEMP	   + " double, " 
			+ COL_THREEDAY_ICON_NUM	   + " integer, " 
			+ COL_THREEDAY_URL			   + " varchar(128)," 
			+ COL_FOURDAY_HIGH_TEMP	   + " double, " 
			+ COL_FOURDAY_LOW_TEMP	   + " double, " 
			+ COL_FOURDAY_ICON_NUM	   + " integer, "
			+ COL_FOURDAY_URL			   + " varchar(128)," 
			+ COL_FIVEDAY_HIGH_TEMP	   + " double, " 
			+ COL_FIVEDAY_LOW_TEMP	   + " double, " 
			+ COL_FIVEDAY_ICON_NUM	   + " integer, " 
			+ COL_FIVEDAY_URL			   + " varchar(128)," 
			+ COL_SIXDAY_HIGH_TEMP	   + " double, "
			+ COL_SIXDAY_LOW_TEMP	   + " double, "
			+ COL_SIXDAY_ICON_NUM	   + " integer, "
			+ COL_SIXDAY_URL	   + " varchar(128)," 
			+ COL_UPDATE_DATE + " varchar(30)"
			+ ");";

	/* Broadcast info table */
	public static final String CREATE_WEATHER_BROADCAST_INFO_TABLE = "create table "
		+ WEATHER_BROADCAST_INFO_TABLE
		+ "(" 
		+ COL_BROAD_GROUP	+ " varchar(128), " 
		+ COL_BROAD_URL		+ " varchar(128), "
		+ COL_BROAD_VOD		+ " varchar(128), "
		+ COL_BROAD_CONTENT + " varchar(128), "
		+ COL_BROAD_THUMBNAIL + " BLOB, " 
		+ COL_BROAD_ISNEW + " varchar(128),"
		+ COL_BROAD_CATEGORY + " varchar(128)" 
		+ ");";

	/**
	 * Single-column table with no constraint. onCreate inserts one row into it after the seed
	 * cities.
	 */
	public static final String CREATE_THEME_VERSION_TABLE = "create table "
		+ THEME_VERSION_TABLE
		+ "(" 
		+ COL_THEME_VERSION	+ " varchar(128)"
		+ ");";
		
	/* MY_WEATHER_INFO table columns */
	public static String[] sWeatherInfoProjection = new String[] { 
		COL_NAME, // 0
		COL_NAME_ENG, // 1
		COL_STATE, // 2
		COL_STATE_ENG, // 3
		COL_LOCATION, // 4
		COL_TIMEZONE, // 5
		COL_SUMMER_TIME, // 6
		COL_LATITUDE, // 7
		COL_LONGITUDE, // 8
		COL_REAL_LOCATION, // 9
		COL_LOCALE, // 10
		COL_TEMP_SCALE, // 11
		COL_TODAY_DATE, // 12
		COL_TODAY_TEMP, // 13
		COL_TODAY_HIGH_TEMP, // 14
		COL_TODAY_LOW_TEMP, // 15
		COL_TODAY_ICON_NUM, // 16
		COL_TODAY_WIND_DIRECTION,//17
		COL_TODAY_WIND_SPEED, // 18
		COL_TODAY_HUM, // 19
		COL_TODAY_FORECAST_POPAM, // 20
		COL_TODAY_WEATHER_TEXT, // 21
		COL_TODAY_WEATHER_URL, // 22
		COL_ONEDAY_HIGH_TEMP, // 23
		COL_ONEDAY_LOW_TEMP, // 24
		COL_ONEDAY_ICON_NUM, // 25
		COL_ONEDAY_URL, // 26
		COL_TWODAY_HIGH_TEMP, // 27
		COL_TWODAY_LOW_TEMP, // 28
		COL_TWODAY_ICON_NUM, // 29
		COL_TWODAY_URL, // 30
		COL_THREEDAY_HIGH_TEMP, // 31
		COL_THREEDAY_LOW_TEMP, // 32
		COL_THREEDAY_ICON_NUM, // 33
		COL_THREEDAY_URL, // 34
		COL_FOURDAY_HIGH_TEMP, // 35
		COL_FOURDAY_LOW_TEMP, // 36
		COL_FOURDAY_ICON_NUM, // 37
		COL_FOURDAY_URL, // 38
		COL_FIVEDAY_HIGH_TEMP, // 39
		COL_FIVEDAY_LOW_TEMP, // 40
		COL_FIVEDAY_ICON_NUM, // 41
		COL_FIVEDAY_URL, // 42
		COL_SIXDAY_HIGH_TEMP, // 43
		COL_SIXDAY_LOW_TEMP, // 44
		COL_SIXDAY_ICON_NUM,  // 45
		COL_SIXDAY_URL, // 46
		COL_UPDATE_DATE, // 47
		
		COL_TODAY_RAIN_PROBABILITY,
		COL_TODAY_SNOW_PROBABILITY,
		COL_TODAY_ICE_PROBABILITY,
		COL_TODAY_PRECIPITATION_PROBABILITY,
		COL_TODAY_RAIN_AMOUNT, 
		COL_TODAY_SNOW_AMOUNT,
		COL_TODAY_ICE_AMOUNT, 
		COL_TODAY_PRECIPITATION_AMOUNT
	};

   /*MY_WEATHER_THEME_INFO table column*/
	public static String[] sWeatherThemeInfoProjection = new String[] { 
		COL_LOCATION,			
		COL_TEMP_SCALE,			
		COL_TODAY_DATE,			
		COL_TODAY_TEMP,			
		COL_TODAY_HIGH_TEMP,		
		COL_TODAY_LOW_TEMP,		
		COL_TODAY_ICON_NUM,	 	
		COL_TODAY_WEATHER_TEXT,	
		COL_TODAY_HUM,		
		COL_TODAY_FORECAST_POPAM,		
		COL_TODAY_WIND_DIRECTION,
		COL_TODAY_WIND_SPEED,
		COL_TIMEZONE,		
		COL_ONEDAY_HIGH_TEMP,		
		COL_ONEDAY_LOW_TEMP,		
		COL_ONEDAY_ICON_NUM,			
		COL_TWODAY_HIGH_TEMP,		
		COL_TWODAY_LOW_TEMP,		
		COL_TWODAY_ICON_NUM,	 	
		COL_THREEDAY_HIGH_TEMP,	
		COL_THREEDAY_LOW_TEMP,		
		COL_THREEDAY_ICON_NUM,	 	
		COL_FOURDAY_HIGH_TEMP,	
		COL_FOURDAY_LOW_TEMP,		
		COL_FOURDAY_ICON_NUM,	 	
		COL_FIVEDAY_HIGH_TEMP,	
		COL_FIVEDAY_LOW_TEMP,		
		COL_FIVEDAY_ICON_NUM, 	
		COL_SIXDAY_HIGH_TEMP,	
		COL_SIXDAY_LOW_TEMP,		
		COL_SIXDAY_ICON_NUM,	
		COL_THEME_CODE,	
		COL_UPDATE_DATE
	};

	/**
	 * Passes a null CursorFactory, so queries return the platform's default cursors.
	 * SQLiteOpenHelper rejects a version below 1. The database is not opened here: it opens, and
	 * onCreate or onUpgrade runs, on the first getReadableDatabase or getWritableDatabase call.
	 */
	public OpenHelper(Context context, int version) {
		super(context, DB_NAME, null, version);
		// Stored for onCreate, which may run long after construction, at the first database open.
		this.context = context;
	}

	/**
	 * Runs for a new database file inside the transaction SQLiteOpenHelper opens around it, and
	 * onUpgrade also calls it directly after its drops. It creates the seven tables, then writes
	 * the settings row, the seed cities when enabled and the theme version row. A failure at any
	 * step is logged and the work of this call is rolled back.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		SLog.i("", "db helper on create");
		// With a null database, the method returns at once; nothing is created and the caller sees
		// no error.
		if (db == null) {
			return ;
		}

		// Opens a transaction nested in SQLiteOpenHelper's own. On Android, a nested transaction
		// that ends without setTransactionSuccessful marks the enclosing one failed. A failure
		// here therefore also rolls back the version number the helper writes, and the next open
		// runs onCreate again.
		db.beginTransaction();

		// Everything up to setTransactionSuccessful sits in this try. Resource lookups and the fps
		// array access are covered by the same rollback as the SQL.
		try {
			// create table SQL query...
			SLog.i("SQL excuted...", "DB------>onCreate()");

			// Tables are created before any insert. The order among the CREATE statements
			// themselves does not matter, since none references another table.
			db.execSQL(CREATE_SETTING_INFO_TABLE);
			db.execSQL(CREATE_WEATHER_INFO_TABLE);
            db.execSQL(CREATE_WEATHER_INFO_TABLE_HOUR);
            db.execSQL(CREATE_WEATHER_THEME_INFO_TABLE);
            db.execSQL(CREATE_WEATHER_THEME_INFO_TABLE_HOUR);
			db.execSQL(CREATE_WEATHER_BROADCAST_INFO_TABLE);
			db.execSQL(CREATE_THEME_VERSION_TABLE);

			// Reads the device sales code from the ro.csc.sales_code system property.
			// SystemProperties.get returns an empty string when the property is unset, which
			// triggers the fallback below.
			String salesCode = SystemProperties.get("ro.csc.sales_code");
			// Falls back to ril.sales_code when the first property is null or empty. If both are
			// empty, the code matches none of the vendor codes below and the device counts as
			// non-US.
			if (salesCode == null || "".equals(salesCode)) {
				salesCode = SystemProperties.get("ril.sales_code");
			}

			boolean isUSVendor = false;
			// Ten sales codes mark a US vendor. equals is called on the literals, so a null
			// salesCode simply matches none of them.
			if ("ATT".equals(salesCode) || "VZW".equals(salesCode) || "SPR".equals(salesCode)
					|| "TMB".equals(salesCode) || "USC".equals(salesCode) || "XAS".equals(salesCode)
					|| "VMU".equals(salesCode) || "MTR".equals(salesCode) || "CRI".equals(salesCode)
					|| "BST".equals(salesCode)) {
				// Set only when one of the listed codes matched exactly; the comparison is
				// case-sensitive.
				isUSVendor = true;
			}

			// 0: Fahrenheit, 1: Celsius
			int tempratureScale;
			
			// A US sales code forces 0 even if the cts_use_fahrenheit resource is false. Otherwise
			// the resource picks 0 when true and 1 when false. For example, sales code VZW gives
			// 0, and an unlisted code with the resource false gives 1.
			if (isUSVendor) {
				tempratureScale = 0;
			} else if (context.getResources().getBoolean(
					R.bool.cts_use_fahrenheit)) {
				tempratureScale = 0;
			} else {
				tempratureScale = 1;
			}

			// Index passed to Util.getInterval and stored in AUTO_REFRESH_TIME;
			// getDefaultAutoRefreshIndex returns 2 or 3.
			int AUTO_REFRESH_IDX = getDefaultAutoRefreshIndex();
			long nextTime = 0;
			// Index 0 leaves nextTime at 0, and any other index schedules the first refresh one
			// interval from now. With getDefaultAutoRefreshIndex returning 2 or 3, this branch
			// runs.
			if (AUTO_REFRESH_IDX != 0) {
				// A new Time uses the device's default time zone; set fills its fields from the
				// current wall-clock milliseconds.
				final Time tmp = new Time();
				tmp.set(System.currentTimeMillis());
				// Zeroes the seconds so the next refresh time falls on a whole minute: a current
				// time of 10:15:42 becomes 10:15:00 before the interval is added.
				tmp.second = 0;
				// normalize(true) recomputes the fields, ignoring the daylight-saving flag, and
				// returns the time in milliseconds. The interval Util.getInterval gives for the
				// chosen index is added to that.
				nextTime = tmp.normalize(true) + Util.getInterval(AUTO_REFRESH_IDX);
			}

			// String concatenation in the insert below turns this null into the text null, which
			// SQLite parses as a NULL value for LAST_SEL_LOCATION.
			String lastSelWgt = null;

			// Settings row: scale, refresh index, next refresh time, auto scroll, refresh on entering,
			// current city check, notification, notification time, last location, effect flags, effect fps
			int[] weatherFps = context.getResources().getIntArray(R.array.weather_effect_fps);
			// Values map by position onto the 24 settings columns. In order they are: scale,
			// refresh index and next time; then 0, 1, 0, 0, 0 for auto scroll, refresh on
			// entering, current-city check, notification and notification time; NULL for the last
			// location; effect flags 1,1,1,1,1,1,1,0,1; then fps elements 6, 0, 1, 2, 3, 4. A fps
			// array shorter than seven elements throws ArrayIndexOutOfBoundsException, which the
			// catch logs while the transaction rolls back.
			db.execSQL("insert into " + WEATHER_SETTING_INFO_TABLE
					+ " values (" + tempratureScale + "," + AUTO_REFRESH_IDX
					+ "," + nextTime + ",0 ,1 ,0 ,0 ,0," + lastSelWgt + ","
					+ "1 ,1 ,1 ,1 ,1 ,1 ,1 ,0 ,1 ," + weatherFps[6] + " ," + weatherFps[0] + " ," + weatherFps[1] + " ,"
					+ weatherFps[2] + " ," + weatherFps[3] + " ," + weatherFps[4] + ");");

			// Seed cities are inserted only when the widget_add_defaut_cities resource is true;
			// otherwise WEATHER_INFO_TABLE starts empty. The hour and theme tables get no rows
			// either way.
			if (context.getResources().getBoolean(R.bool.widget_add_defaut_cities)) {

				// Columns filled by each seed row, in the order of its values.
				final String seedColumns = " (" + COL_NAME + "," + COL_STATE + "," + COL_LOCATION + ","
						+ COL_TIMEZONE + "," + COL_SUMMER_TIME + "," + COL_LATITUDE + "," + COL_LONGITUDE + ","
						+ COL_REAL_LOCATION + "," + COL_TEMP_SCALE + "," + COL_TODAY_DATE + "," + COL_TODAY_TEMP + ","
						+ COL_TODAY_HIGH_TEMP + "," + COL_TODAY_LOW_TEMP + "," + COL_TODAY_ICON_NUM + ","
						+ COL_TODAY_WIND_DIRECTION + "," + COL_TODAY_WIND_SPEED + "," + COL_TODAY_WEATHER_TEXT + ","
						+ COL_TODAY_WEATHER_URL + ","
						+ COL_ONEDAY_HIGH_TEMP + "," + COL_ONEDAY_LOW_TEMP + "," + COL_ONEDAY_ICON_NUM + "," + COL_ONEDAY_URL + ","
						+ COL_TWODAY_HIGH_TEMP + "," + COL_TWODAY_LOW_TEMP + "," + COL_TWODAY_ICON_NUM + "," + COL_TWODAY_URL + ","
						+ COL_THREEDAY_HIGH_TEMP + "," + COL_THREEDAY_LOW_TEMP + "," + COL_THREEDAY_ICON_NUM + "," + COL_THREEDAY_URL + ","
						+ COL_FOURDAY_HIGH_TEMP + "," + COL_FOURDAY_LOW_TEMP + "," + COL_FOURDAY_ICON_NUM + "," + COL_FOURDAY_URL + ","
						+ COL_FIVEDAY_HIGH_TEMP + "," + COL_FIVEDAY_LOW_TEMP + "," + COL_FIVEDAY_ICON_NUM + "," + COL_FIVEDAY_URL + ","
						+ COL_SIXDAY_HIGH_TEMP + "," + COL_SIXDAY_LOW_TEMP + "," + COL_SIXDAY_ICON_NUM + "," + COL_SIXDAY_URL + ","
						+ COL_UPDATE_DATE + ","
						+ COL_TODAY_RAIN_PROBABILITY + "," + COL_TODAY_SNOW_PROBABILITY + "," + COL_TODAY_ICE_PROBABILITY + ","
						+ COL_TODAY_PRECIPITATION_PROBABILITY + "," + COL_TODAY_RAIN_AMOUNT + "," + COL_TODAY_SNOW_AMOUNT + ","
						+ COL_TODAY_ICE_AMOUNT + "," + COL_TODAY_PRECIPITATION_AMOUNT + ")";

				// First seed row, held in noidaSqlValues, with 51 values for the 51 seed columns.
				// They are eight location strings, scale 1, today's date, today's temperature,
				// high and low (-1, 1 and -4 here), icon, wind direction and speed, weather text
				// and link. Six groups of high, low, icon and link follow, then the update stamp,
				// four 0 probabilities and four 0.0 amounts. SQLite reads the double-quoted texts
				// as string literals here.
				final String noidaSqlValues = 
					"\"Suwon\","
					+ "\"Suwon, South Korea\","
					+ "\"cityId:current\","
					+ "\"GMT+9\","
					+ "\"0\","
					+ "\"35.86457\","
					+ "\"128.6196\","
					+ "\"cityId:223347\","
					+ "1,"
					+ "\"1354770363639\","			
					+ "-1,"
					+ "1,"
					+ "-4,"
					+ "1,"				
					+ "0,0,"
					+ "\"Sunny\","
					+ "\"http://www.accuweather.com/m/en-us/KR/27/Daegu/current.aspx?p=PARTNER_ID&cityId=223347\","
					+ "3,"
					+ "-8,"
					+ "19,"
					+ "\"http://www.accuweather.com/m/en-us/KR/27/Daegu/details2.aspx?p=PARTNER_ID&cityId=223347\","
					+ "1,"
					+ "-10,"
					+ "3,"
					+ "\"http://www.accuweather.com/m/en-us/KR/27/Daegu/details3.aspx?p=PARTNER_ID&cityId=223347\","
					+ "0,"
					+ "-9,"
					+ "1,"
					+ "\"http://www.accuweather.com/m/en-us/KR/27/Daegu/details4.aspx?p=PARTNER_ID&cityId=223347\","
					+ "2,"
					+ "-9,"
					+ "1,"             
					+ "\"http://www.accuweather.com/m/en-us/KR/27/Daegu/details5.aspx?p=PARTNER_ID&cityId=223347\","
					+ "5,"
					+ "-8,"
					+ "1,"
					+ "\"http://www.accuweather.com/m/en-us/KR/27/Daegu/details6.aspx?p=PARTNER_ID&cityId=223347\","
					+ "6,"
					+ "-1,"
					+ "3,"
					+ "\"http://www.accuweather.com/m/en-us/KR/27/Daegu/details7.aspx?p=PARTNER_ID&cityId=223347\","				
					+ "\"1354770363553\","
					+ " 0,"
					+ " 0,"
					+ " 0,"
					+ " 0,"
					+ " 0.0,"
					+ " 0.0,"
					+ " 0.0,"
					+ " 0.0";

				// Each seed row is inserted into WEATHER_INFO_TABLE through seedColumns, so every value
				// string must list its values in the order of seedColumns. LOCATION is UNIQUE, so
				// two seed rows with the same location make this insert throw, and that rolls back
				// the whole onCreate.
				db.execSQL("insert into " + WEATHER_INFO_TABLE + seedColumns + " values (" + noidaSqlValues + ");");

				// Second seed row, in busanSqlValues0, with the same 51-value layout; today's
				// temperature is 18, high 20, low 13 and icon 18. The space before the first quote
				// and the one after the last 0.0 are plain SQL whitespace.
				final String busanSqlValues0 = 
					" \"Wellington\","
					+ "\"New Zealand Wellington\","
					+ "\"cityId:250938\","
					+ "\"GMT+13\","
					+ "\"1\","
					+ "\"-41.31337\","
					+ "\"174.7746\","
					+ "\"cityId:250938\","
					+ "1,"
					+ "\"1354774020982\","			
					+ "18,"
					+ "20,"
					+ "13,"
					+ "18,"
					+ "0,0,"
					+ "\"Rain\","
					+ "\"http://www.accuweather.com/m/en-us/NZ/WGN/Wellington/current.aspx?p=PARTNER_ID&cityId=250938\","
					+ "16,"
					+ "11,"
					+ "18,"
					+ "\"http://www.accuweather.com/m/en-us/NZ/WGN/Wellington/details2.aspx?p=PARTNER_ID&cityId=250938\","
					+ "17,"
					+ "11,"
					+ "3,"
					+ "\"http://www.accuweather.com/m/en-us/NZ/WGN/Wellington/details3.aspx?p=PARTNER_ID&cityId=250938\","
					+ "19,"
					+ "14,"
					+ "3,"
					+ "\"http://www.accuweather.com/m/en-us/NZ/WGN/Wellington/details4.aspx?p=PARTNER_ID&cityId=250938\","
					+ "20,"
					+ "13,"
					+ "2,"             
					+ "\"http://www.accuweather.com/m/en-us/NZ/WGN/Wellington/details5.aspx?p=PARTNER_ID&cityId=250938\","
					+ "16,"
					+ "12,"
					+ "18,"
					+ "\"http://www.accuweather.com/m/en-us/NZ/WGN/Wellington/details6.aspx?p=PARTNER_ID&cityId=250938\","
					+ "17,"
					+ "12,"
					+ "4,"
					+ "\"http://www.accuweather.com/m/en-us/NZ/WGN/Wellington/details7.aspx?p=PARTNER_ID&cityId=250938\","				
					+ "\"1354770420901\","
					+ " 0,"
					+ " 0,"
					+ " 0,"
					+ " 0,"
					+ " 0.0,"
					+ " 0.0,"
					+ " 0.0,"
					+ " 0.0 ";

				// Each seed insert is a separate statement. If a later one throws, the rows
				// already inserted are undone with the rest of the transaction.
				db.execSQL("insert into " + WEATHER_INFO_TABLE + seedColumns + " values (" + busanSqlValues0 + ");");

				// Third seed row, in nySqlValues0, for LOCATION cityId:314929. The six LOCATION
				// values across the seed rows are current, 250938, 314929, 235509, 252066 and
				// 347626, all different.
				final String nySqlValues0 = 
					"\"Stockholm\","
					+ "\"Sweden, Stockholm\","
					+ "\"cityId:314929\","
					+ "\"GMT+1\","
					+ "\"0\","
					+ "\"59.33233\","
					+ "\"18.06509\","
					+ "\"cityId:314929\","
					+ "1,"
					+ "\"1354770460080\","
					+ "-1,"
					+ "0,"
					+ "-5,"
					+ "7,"
					+ "0,0,"
					+ "\"Cloudy\","
					+ "\"http://www.accuweather.com/m/en-us/SE/AB/Stockholm/current.aspx?p=PARTNER_ID&cityId=314929\","
					+ "-4,"
					+ "-8,"
					+ "6,"
					+ "\"http://www.accuweather.com/m/en-us/SE/AB/Stockholm/details2.aspx?p=PARTNER_ID&cityId=314929\","
					+ "-3,"
					+ "-7,"
					+ "19,"
					+ "\"http://www.accuweather.com/m/en-us/SE/AB/Stockholm/details3.aspx?p=PARTNER_ID&cityId=314929\","
					+ "0,"
					+ "-2,"
					+ "8,"
					+ "\"http://www.accuweather.com/m/en-us/SE/AB/Stockholm/details4.aspx?p=PARTNER_ID&cityId=314929\","
					+ "1,"
					+ "-2,"
					+ "19,"
					+ "\"http://www.accuweather.com/m/en-us/SE/AB/Stockholm/details5.aspx?p=PARTNER_ID&cityId=314929\","
					+ "1,"
					+ "-3,"
					+ "22,"
					+ "\"http://www.accuweather.com/m/en-us/SE/AB/Stockholm/details6.aspx?p=PARTNER_ID&cityId=314929\","
					+ "0,"
					+ "-6,"
					+ "19,"
					+ "\"http://www.accuweather.com/m/en-us/SE/AB/Stockholm/details7.aspx?p=PARTNER_ID&cityId=314929\","
					+ "\"1354770460013\","
					+ " 0,"
					+ " 0,"
					+ " 0,"
					+ " 0,"
					+ " 0.0,"
					+ " 0.0,"
					+ " 0.0,"
					+ " 0.0";

				db.execSQL("insert into " + WEATHER_INFO_TABLE + seedColumns + " values (" + nySqlValues0 + ");");

				// Fourth seed row, in nySqlValues1. Here wind direction and wind speed are written
				// as two separate 0 pieces rather than one 0,0 piece, which yields the same two
				// values.
				final String nySqlValues1 = 
					"\"Mazatlan\","
					+ "\"Mexico, Sinaloa\","
					+ "\"cityId:235509\","
					+ "\"GMT-7\","
					+ "\"0\","
					+ "\"23.20383\","
					+ "\"-106.4161\","
					+ "\"cityId:235509\","
					+ "1,"
					+ "\"1354770529421\","
					+ "18,"
					+ "29,"
					+ "18,"
					+ "22,"
					+ "0,"
					+ "0,"
					+ "\"Snow\","
					+ "\"http://www.accuweather.com/m/en-us/MX/SIN/Mazatlan/current.aspx?p=PARTNER_ID&cityId=235509\","
					+ "29,"
					+ "18,"
					+ "2,"
					+ "\"http://www.accuweather.com/m/en-us/MX/SIN/Mazatlan/details2.aspx?p=PARTNER_ID&cityId=235509\","
					+ "28,"
					+ "19,"
					+ "4,"
					+ "\"http://www.accuweather.com/m/en-us/MX/SIN/Mazatlan/details3.aspx?p=PARTNER_ID&cityId=235509\","
					+ "28,"
					+ "18,"
					+ "2,"
					+ "\"http://www.accuweather.com/m/en-us/MX/SIN/Mazatlan/details4.aspx?p=PARTNER_ID&cityId=235509\","
					+ "29,"
					+ "19,"
					+ "1,"
					+ "\"http://www.accuweather.com/m/en-us/MX/SIN/Mazatlan/details5.aspx?p=PARTNER_ID&cityId=235509\","
					+ "27,"
					+ "19,"
					+ "3,"
					+ "\"http://www.accuweather.com/m/en-us/MX/SIN/Mazatlan/details6.aspx?p=PARTNER_ID&cityId=235509\","
					+ "26,"
					+ "11,"
					+ "3,"
					+ "\"http://www.accuweather.com/m/en-us/MX/SIN/Mazatlan/details7.aspx?p=PARTNER_ID&cityId=235509\","
					+ "\"1354770529346\","
					+ " 0,"
					+ " 0,"
					+ " 0,"
					+ " 0,"
					+ " 0.0,"
					+ " 0.0,"
					+ " 0.0,"
					+ " 0.0";

				db.execSQL("insert into " + WEATHER_INFO_TABLE + seedColumns + " values (" + nySqlValues1 + ");");

				// Fifth seed row, in nySqlValues2. Like the second row, it stores GMT+13 with a
				// summer-time flag of 1.
				final String nySqlValues2 = 
					"\"Auckland\","
					+ "\"New Zealand, Auckland\","
					+ "\"cityId:252066\","
					+ "\"GMT+13\","
					+ "\"1\","
					+ "\"-36.87202\","
					+ "\"174.7668\","
					+ "\"cityId:252066\","
					+ "1,"
					+ "\"1354774352601\","
					+ "19,"
					+ "22,"
					+ "14,"
					+ "15,"
					+ "0,"
					+ "0,"
					+ "\"Thrunder\","
					+ "\"http://www.accuweather.com/m/en-us/NZ/AUK/Auckland/current.aspx?p=PARTNER_ID&cityId=252066\","
					+ "18,"
					+ "14,"
					+ "14,"
					+ "\"http://www.accuweather.com/m/en-us/NZ/AUK/Auckland/details2.aspx?p=PARTNER_ID&cityId=252066\","
					+ "20,"
					+ "13,"
					+ "3,"
					+ "\"http://www.accuweather.com/m/en-us/NZ/AUK/Auckland/details3.aspx?p=PARTNER_ID&cityId=252066\","
					+ "21,"
					+ "13,"
					+ "12,"
					+ "\"http://www.accuweather.com/m/en-us/NZ/AUK/Auckland/details4.aspx?p=PARTNER_ID&cityId=252066\","
					+ "21,"
					+ "14,"
					+ "4,"
					+ "\"http://www.accuweather.com/m/en-us/NZ/AUK/Auckland/details5.aspx?p=PARTNER_ID&cityId=252066\","
					+ "21,"
					+ "12,"
					+ "4,"
					+ "\"http://www.accuweather.com/m/en-us/NZ/AUK/Auckland/details6.aspx?p=PARTNER_ID&cityId=252066\","
					+ "21,"
					+ "15,"
					+ "3,"
					+ "\"http://www.accuweather.com/m/en-us/NZ/AUK/Auckland/details7.aspx?p=PARTNER_ID&cityId=252066\","				
					+ "\"1354770752529\","
					+ " 0,"
					+ " 0,"
					+ " 0,"
					+ " 0,"
					+ " 0.0,"
					+ " 0.0,"
					+ " 0.0,"
					+ " 0.0";

				db.execSQL("insert into " + WEATHER_INFO_TABLE + seedColumns + " values (" + nySqlValues2 + ");");

					// Sixth and last seed row, in nySqlValues3, still inside the
					// widget_add_defaut_cities branch despite its deeper indentation. Today's
					// values are 12, high 13, low 2 and icon 38.
					final String nySqlValues3 = 
						"\"Oakland\","
						+ "\"California, USA\","
						+ "\"cityId:347626\","
						+ "\"GMT-8\","
						+ "\"0\","
						+ "\"37.80437\","
						+ "\"-122.2708\","
						+ "\"cityId:347626\","
						+ "1,"
						+ "\"1358296368685\","
						+ "12,"
						+ "13,"
						+ "2,"
						+ "38,"
						+ "0,"
						+ "0,"
						+ "\"Sunny cloudy\","
						+ "\"http://www.accuweather.com/m/en-us/US/CA/Oakland/current.aspx?p=PARTNER_ID&cityId=347626\","
						+ "15,"
						+ "3,"
						+ "1,"
						+ "\"http://www.accuweather.com/m/en-us/US/CA/Oakland/details2.aspx?p=PARTNER_ID&cityId=347626\","
						+ "16,"
						+ "4,"
						+ "2,"
						+ "\"http://www.accuweather.com/m/en-us/US/CA/Oakland/details3.aspx?p=PARTNER_ID&cityId=347626\","
						+ "15,"
						+ "4,"
						+ "2,"
						+ "\"http://www.accuweather.com/m/en-us/US/CA/Oakland/details4.aspx?p=PARTNER_ID&cityId=347626\","
						+ "15,"
						+ "5,"
						+ "2,"
						+ "\"http://www.accuweather.com/m/en-us/US/CA/Oakland/details5.aspx?p=PARTNER_ID&cityId=347626\","
						+ "15,"
						+ "4,"
						+ "2,"
						+ "\"http://www.accuweather.com/m/en-us/US/CA/Oakland/details6.aspx?p=PARTNER_ID&cityId=347626\","
						+ "16,"
						+ "3,"
						+ "2,"
						+ "\"http://www.accuweather.com/m/en-us/US/CA/Oakland/details7.aspx?p=PARTNER_ID&cityId=347626\","
						+ "\"1358296368675\","
						+ " 0,"
						+ " 0,"
						+ " 0,"
						+ " 0,"
						+ " 0.0,"
						+ " 0.0,"
						+ " 0.0,"
						+ " 0.0";

		       // After this insert, WEATHER_INFO_TABLE holds six city rows.
		       db.execSQL("insert into " + WEATHER_INFO_TABLE + seedColumns + " values (" + nySqlValues3 + ");");

			}

			// Version text written to MY_THEME_VER; it is inserted whether or not seed cities were
			// added.
			String Version = "1.1.0";
			// Uses single quotes, SQL's standard string literal, unlike the seed rows. Because the
			// value is concatenated into the SQL, a version containing a quote would need
			// escaping.
			db.execSQL("insert into " + THEME_VERSION_TABLE
					+ " values ('" + Version + "');");

			// Marks the nested transaction successful only after every CREATE and insert above has
			// returned. An exception before this line skips it, so endTransaction rolls everything
			// back.
			db.setTransactionSuccessful();

			// These debug lines print the full CREATE statements and are reached on the success
			// path alone.
			Util.debug("SQL excuted..." + CREATE_SETTING_INFO_TABLE);
			Util.debug("SQL excuted..." + CREATE_WEATHER_INFO_TABLE);
            Util.debug("SQL excuted..." + CREATE_WEATHER_INFO_TABLE_HOUR);
            Util.debug("SQL excuted..." + CREATE_WEATHER_THEME_INFO_TABLE);
            Util.debug("SQL excuted..." + CREATE_WEATHER_THEME_INFO_TABLE_HOUR);
			Util.debug("SQL excuted..." + CREATE_WEATHER_BROADCAST_INFO_TABLE);
			Util.debug("SQL excuted..." + CREATE_THEME_VERSION_TABLE);
			
		} catch (Exception ex) {
			// Logs the message without rethrowing, so onCreate returns normally to its caller even
			// after a rollback. Queries on the same open database then find the tables missing.
			Util.debug("DbHelper.onCreate()" + ex.getMessage() );
		} finally {
			// Commits when setTransactionSuccessful ran and rolls back otherwise. It sits in
			// finally so the transaction is closed on both paths.
			db.endTransaction();
		}
	}

	/**
	 * SQLiteOpenHelper calls this when the stored version is below the constructor's version.
	 * Upgrades from below 36 rebuild the whole database, discarding stored cities, hourly data,
	 * settings, themes and broadcasts. From 36 on nothing happens, so a schema change for a newer
	 * version needs its own branch here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// The log text includes a fixed false after rDB, then the two version numbers.
		Util.debug("DbHelper.onUpgrade() : rDB = " + false + ", old = " + oldVersion
				+ ", new = " + newVersion);
		// Example: old 35, new 40 runs the drops and onCreate; old 36, new 40 leaves all tables
		// and data untouched.
		if (oldVersion < 36) {
			// The drops run in their own transaction nested in the helper's. Either all seven
			// tables go or, on an exception, none do.
			db.beginTransaction();
            try {
                // IF EXISTS lets the drops succeed on databases whose older schema lacks some of
                // these tables. Their order does not matter because no table references another.
                db.execSQL("DROP TABLE IF EXISTS " + WEATHER_INFO_TABLE);
                db.execSQL("DROP TABLE IF EXISTS " + WEATHER_INFO_TABLE_HOUR);
                db.execSQL("DROP TABLE IF EXISTS " + WEATHER_SETTING_INFO_TABLE);
                db.execSQL("DROP TABLE IF EXISTS " + WEATHER_THEME_INFO_TABLE);
                db.execSQL("DROP TABLE IF EXISTS " + WEATHER_THEME_INFO_TABLE_HOUR);
                db.execSQL("DROP TABLE IF EXISTS " + WEATHER_BROADCAST_INFO_TABLE);
                db.execSQL("DROP TABLE IF EXISTS " + THEME_VERSION_TABLE);

                // Marked successful right after the last drop; the debug lines that follow cannot
                // undo that mark.
                db.setTransactionSuccessful();
                Util.debug("SQL excuted..." + "DROP TABLE IF EXISTS " + WEATHER_INFO_TABLE);
                Util.debug("SQL excuted..." + "DROP TABLE IF EXISTS " + WEATHER_INFO_TABLE_HOUR);
                Util.debug("SQL excuted..." + "DROP TABLE IF EXISTS " + WEATHER_SETTING_INFO_TABLE);
                Util.debug("SQL excuted..." + "DROP TABLE IF EXISTS " + WEATHER_THEME_INFO_TABLE);
                Util.debug("SQL excuted..." + "DROP TABLE IF EXISTS " + WEATHER_THEME_INFO_TABLE_HOUR);
                Util.debug("SQL excuted..." + "DROP TABLE IF EXISTS " + WEATHER_BROADCAST_INFO_TABLE);
                Util.debug("SQL excuted..." + "DROP TABLE IF EXISTS " + THEME_VERSION_TABLE);

            } catch (Exception ex) {
                // Logs and swallows the exception; the finally block still runs.
                Util.debug("DbHelper.onUpgrade()" + ex.getMessage() );
            } finally {
                // Commits the drops when they were marked successful and rolls them back
                // otherwise, before onCreate opens its own transaction.
                db.endTransaction();
                // onCreate runs whether the drops committed or rolled back. It writes the same
                // tables and defaults as a fresh install, so user data from the old version is not
                // carried over.
                onCreate(db);
            }
        }
	}

	/**
	 * Chooses the default auto-refresh index for the settings row: 3, or 2 when the three-hour
	 * option is on, with the six-hour resource, checked last, setting 3 again. Traces: neither
	 * flag gives 3, only three-hour gives 2, and both give 3. onCreate passes the result to
	 * Util.getInterval.
	 */
	private int getDefaultAutoRefreshIndex() {
		int defaultPos = 3;
		// The three-hour option is on when either the Constants flag or the
		// cts_use_three_hours_auto_refresh resource is true.
		if (Constants.USE_THREE_HOURS_AUTO_REFRESH
				|| context.getResources().getBoolean(R.bool.cts_use_three_hours_auto_refresh)) {
			defaultPos = 2;
		}

		// Checked after the three-hour test, so it wins when both are set; it reassigns 3, the
		// same value as the starting default.
		if (context.getResources().getBoolean(R.bool.cts_use_six_hours_auto_refresh)) {
			defaultPos = 3;
		}
		return defaultPos;
	}
}
