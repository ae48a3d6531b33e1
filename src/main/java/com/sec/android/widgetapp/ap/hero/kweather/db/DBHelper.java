/*
 * Wraps the app's reads and writes to KWeatherContentProvider: a settings table read as one row, a
 * weather table keyed by LOCATION, an hourly table, theme-city and theme-hour tables keyed by
 * THEME_CODE, a broadcast table and a theme-version table. Most public methods take a Context, get
 * its ContentResolver, issue provider calls and turn the answer into a model object or a status
 * code, usually 1 for success, -1 for no row changed and 0 for a missing context or resolver. The
 * row whose LOCATION is "cityId:current" stands for the device position, and list readers move it
 * to the front. Private builders turn DetailWeatherInfo into ContentValues so insert and update
 * paths share column sets.
 */
package com.sec.android.widgetapp.ap.hero.kweather.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.format.DateFormat;

import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.model.BroadCastInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.HourWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.MyCityData;
import com.sec.android.widgetapp.ap.hero.kweather.model.SettingsInfoForMain;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherContentProvider;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Has only static members, so it is used without an instance and keeps no state between calls.
 * Methods close the Cursors they open before returning normally, so every call reflects what the
 * provider holds at that moment and nothing is cached here.
 */
public class DBHelper {

    /**
     * Cap on hour slots for any locale other than "korea": the hour writer stores at most 48
     * entries as DATE_1 to DATE_48, and the world-view readers scan exactly those 48 slots.
     * Changing it means the column lists in the hour readers must change with it.
     */
    private static final int WORLD_HOUR_COUNT = 48;

    /**
     * Cap on hour slots for the "korea" locale: at most 15 hour entries are written, and the korea
     * readers project and scan slots 1 to 15 only, so entries past 15 are never stored or read
     * back.
     */
    private static final int KOREA_HOUR_COUNT = 15;

    /**
     * Reads LAST_SEL_LOCATION from the first settings row. The result is the empty string when the
     * context, resolver or cursor is null or the table has no row; it can be null only when the
     * stored column itself is null, since cursor.getString passes a SQL NULL through.
     */
    public static String getLastSelectedLocation(Context context) {
        String lastLocation = "";
        if (context == null) {
            SLog.e("", "gLSL: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                Cursor cursor = cp.query(KWeatherContentProvider.K_SETTING_URI, new String[] {
                    "LAST_SEL_LOCATION"
                }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        lastLocation = cursor.getString(0);
                    }
                    cursor.close();
                }
            }
        }
        return lastLocation;
    }

    /**
     * Returns the AUTO_SCROLL value of the first settings row, falling back to 0 when the context,
     * resolver or cursor is null or no row exists, so callers cannot tell "off" from "unreadable".
     */
    public static int getAutoscrollSettings(Context context) {
        int isAutoScroll = 0;
        if (context == null) {
            SLog.e("", "gAS: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                Cursor cursor = cp.query(KWeatherContentProvider.K_SETTING_URI, new String[] {
                    "AUTO_SCROLL"
                }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        isAutoScroll = cursor.getInt(0);
                    }
                    cursor.close();
                }
            }
        }
        return isAutoScroll;
    }

    /**
     * Reads REFRESH_ENTERING as text and parses it. A null or non-numeric value makes parseInt
     * throw; the exception is caught and printed, and the method returns its default of 0 instead
     * of failing.
     */
    public static int getRefreshEnteringSettings(Context context) {
        int isRefreshEnter = 0;
        if (context == null) {
            SLog.e("", "gCBS: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                Cursor cursor = cp.query(KWeatherContentProvider.K_SETTING_URI, new String[] {
                    "REFRESH_ENTERING"
                }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        try {
                            // Integer.parseInt rejects null and text such as "1.0", so only a
                            // plain integer string changes the result.
                            isRefreshEnter = Integer.parseInt(cursor.getString(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                }
            }
        }
        return isRefreshEnter;
    }

    /**
     * Same pattern as getRefreshEnteringSettings for CHECK_CURRENT_CITY_LOCATION: the text is
     * parsed to an int, and a null, missing or unparseable value leaves the result at 0.
     */
    public static int getCheckCurrentCityLocation(Context context) {
        int isCurCityChecked = 0;
        if (context == null) {
            SLog.e("", "gCCCL: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                Cursor cursor = cp.query(KWeatherContentProvider.K_SETTING_URI, new String[] {
                    "CHECK_CURRENT_CITY_LOCATION"
                }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        try {
                            isCurCityChecked = Integer.parseInt(cursor.getString(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                }
            }
        }
        return isCurCityChecked;
    }

    /**
     * Shared writer for the settings table. It passes no selection, so the values go to every
     * settings row, which is the one-row table this class treats as the settings. Returns the
     * provider's count of changed rows, or 0 when the context or resolver is null.
     */
    private static int updateSettingTable(Context context, ContentValues values) {
        int result = 0;
        if (context == null) {
            SLog.e("", "uST: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                result = cp.update(KWeatherContentProvider.K_SETTING_URI, values, null, null);
            }
        }
        return result;
    }

    /**
     * Writes AUTO_SCROLL and folds the row count into 1 for any change and -1 otherwise. A null
     * context also ends as -1, because updateSettingTable returns 0 in that case. Example: a
     * one-row table reports 1 changed row, so this returns 1.
     */
    public static int updateAutoScrollSettings(Context context, int isEnable) {
        SLog.d("", "ud st " + isEnable);
        ContentValues values = new ContentValues();
        values.put("AUTO_SCROLL", isEnable);
        int result = -1;
        result = updateSettingTable(context, values);
        // Any positive count becomes 1, so a table holding several settings rows still reports
        // plain success.
        if (result > 0) {
            result = 1;
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Stores the location key that getLastSelectedLocation returns later; the result follows the
     * same 1 or -1 rule as the other settings writers, with a null context ending as -1.
     */
    public static int updateLastSelectedLocation(Context context, String location) {
        SLog.d("", "ud lsl " + location);
        ContentValues values = new ContentValues();
        values.put("LAST_SEL_LOCATION", location);
        int result = -1;
        result = updateSettingTable(context, values);

        if (result > 0) {
            result = 1;
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Stores REFRESH_ENTERING as an int; getRefreshEnteringSettings reads it back as text and
     * parses it, which gives the same number for any int written here.
     */
    public static int updateRefreshEnteringSettings(Context context, int isEnable) {
        SLog.d("", "ud CB " + isEnable);
        ContentValues values = new ContentValues();
        values.put("REFRESH_ENTERING", isEnable);
        int result = -1;
        result = updateSettingTable(context, values);

        if (result > 0) {
            result = 1;
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Generic settings writer: menuID is used as the column name, so it must match a column of the
     * settings table exactly. The value is an int, and the result follows the same 1 or -1 rule as
     * the named writers.
     */
    public static int updateSettings(Context context, String menuID, int isEnable) {
        SLog.d("", "ud CB " + isEnable);
        ContentValues values = new ContentValues();
        values.put(menuID, isEnable);
        int result = -1;
        result = updateSettingTable(context, values);

        if (result > 0) {
            result = 1;
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Writes the NOTIFICATION flag that getNotificationSettings and getSettingsForMain read back
     * with getInt.
     */
    public static int updateNotificationSettings(Context context, int isEnable) {
        SLog.d("", "ud UN " + isEnable);
        ContentValues values = new ContentValues();
        values.put("NOTIFICATION", isEnable);
        int result = -1;
        result = updateSettingTable(context, values);

        if (result > 0) {
            result = 1;
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Stores the notification time as a long, the type getNotificationTimeSettings and
     * getSettingsForMain read back with getLong, so no precision is lost between write and read.
     */
    public static int updateNotificationTimeSettings(Context context, long timeValue) {
        SLog.d("", "ud NTS " + timeValue);
        ContentValues values = new ContentValues();
        values.put("NOTIFICATION_SET_TIME", timeValue);
        int result = -1;
        result = updateSettingTable(context, values);

        if (result > 0) {
            result = 1;
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Returns NOTIFICATION from the first settings row, or 0 when the context, resolver or cursor
     * is null or there is no row.
     */
    public static int getNotificationSettings(Context context) {
        SLog.d("", "g N ");
        int result = 0;
        if (context == null) {
            SLog.e("", "gUT: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                Cursor cursor = cp.query(KWeatherContentProvider.K_SETTING_URI, new String[] {
                    "NOTIFICATION"
                }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        result = cursor.getInt(0);
                    }
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Returns a boxed Long that starts at 0L and is replaced by the autoboxed getLong value, so
     * the result is never null even when nothing could be read.
     */
    public static Long getNotificationTimeSettings(Context context) {
        SLog.d("", "g NT ");
        Long result = 0L;
        if (context == null) {
            SLog.e("", "gUT: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                Cursor cursor = cp.query(KWeatherContentProvider.K_SETTING_URI, new String[] {
                    "NOTIFICATION_SET_TIME"
                }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        result = cursor.getLong(0);
                    }
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Writes CHECK_CURRENT_CITY_LOCATION, which getCheckCurrentCityLocation later parses back from
     * text and getAllCityListWithoutSameCity callers can pass along as its flag.
     */
    public static int updateCheckCurrentCityLocation(Context context, int isEnable) {
        SLog.d("", "ud CCL" + isEnable);
        ContentValues values = new ContentValues();
        values.put("CHECK_CURRENT_CITY_LOCATION", isEnable);
        int result = -1;
        result = updateSettingTable(context, values);

        if (result > 0) {
            result = 1;
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Returns the UPDATE_DATE text of the weather row for location. When the context, resolver or
     * cursor is null or no row matches, the text "0" is returned, so the result is non-null unless
     * the stored column holds NULL.
     */
    public static String getUpdateTimestamp(Context context, String location) {
        String timestamp = "0";
        if (context == null) {
            SLog.e("", "gUT: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                // The selection binds location as an argument; String.valueOf turns a null
                // location into the text "null", which then simply matches no row instead of
                // failing.
                String qry = "Location=?";
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERINFO_URI, new String[] {
                    "UPDATE_DATE"
                }, qry, new String[] { String.valueOf(location) }, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        timestamp = cursor.getString(0);
                    }
                    cursor.close();
                }
            }
        }
        return timestamp;
    }

    /**
     * True when at least one weather row has this LOCATION; false for a null context, a null
     * resolver or cursor, or no match. Only NAME is projected because the row's presence is all
     * that is checked.
     */
    public static boolean isRegisteredToCityList(Context context, String location) {
        boolean result = false;
        if (context == null) {
            SLog.e("", "iRTCL: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                String qry = "Location=?";
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERINFO_URI, new String[] {
                    "NAME"
                }, qry, new String[] { String.valueOf(location) }, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        result = true;
                    }
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Counts weather rows. Returns -1 for a null context or resolver, 0 when the cursor is null or
     * the table is empty, else the row count. Example: three stored cities, including the
     * current-location row, give 3.
     */
    public static int getRegisteredCityCount(Context context) {
        int result = 0;
        if (context == null) {
            SLog.e("", "gRCC: context is null");
            result = -1;
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERINFO_URI, new String[] {
                    "LOCATION"
                }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        result = cursor.getCount();
                    }
                    cursor.close();
                }
            } else {
                result = -1;
            }
        }
        return result;
    }

    /**
     * Formats the present moment in timeZone as a short clock text. It moves the caller's calendar
     * to that zone and to the current time, and the calendar keeps both changes after return.
     * Example: 14:05 local time in the zone gives "2:05PM" in 12-hour mode and "14:05" in 24-hour
     * mode.
     */
    private static String getCurrentTime(Context context, Calendar calendar, String timeZone) {
        String strTime = "---";
        // TimeZone.getTimeZone falls back to GMT for an id it does not recognise, so a bad
        // TIMEZONE column yields GMT time rather than an error.
        calendar.setTimeZone(TimeZone.getTimeZone(timeZone));
        calendar.setTimeInMillis(System.currentTimeMillis());
        strTime = Util.getTimeString(context, String.valueOf(calendar.getTimeInMillis()));
        // The pattern is built one letter at a time: 'h' plus "mm" for 12-hour mode, "kk" plus
        // "mm" for 24-hour mode, chosen by the device's 24-hour setting.
        StringBuffer bf = new StringBuffer();
        if (!DateFormat.is24HourFormat(context)) {
            bf.append('h');
            bf.append(":");
            bf.append('m');
            bf.append('m');
        } else {
            bf.append('k');
            bf.append('k');
            bf.append(":");
            bf.append('m');
            bf.append('m');
        }
        // In 12-hour mode the AM or PM marker is appended directly after the formatted time with
        // no space; in 24-hour mode nothing is appended.
        if (!DateFormat.is24HourFormat(context)) {
            if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                strTime = DateFormat.format(bf.toString(), calendar).toString() + "AM";
            } else if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
                strTime = DateFormat.format(bf.toString(), calendar).toString() + "PM";
            }
        } else {
            strTime = DateFormat.format(bf.toString(), calendar).toString();
        }
        return strTime;
    }

    /**
     * Builds one MyCityData per weather row for display: local time and date in the row's zone,
     * weather text and icon chosen for day or night, and temperatures converted from the row's
     * TEMP_SCALE to dbScale. The shared calendar is reused for each row and ends set to the last
     * row's zone. An empty list, never null, is returned when nothing can be read.
     */
    static public ArrayList<MyCityData> getAllCityList2(Context context, Calendar calendar, int dbScale) {
        ArrayList<MyCityData> aryCity = new ArrayList<MyCityData>();
        if (context == null) {
            SLog.e("", "gACL: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            int iconType;
            // Portrait orientation passes one icon type to Util.setTodayWeatherIcon and any other
            // orientation passes the other, so the same icon number can map to different images
            // per layout.
            if (Util.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                iconType = 3;
            } else {
                iconType = 4;
            }
            if (cp != null) {
                Cursor c = cp.query(KWeatherContentProvider.K_WEATHERINFO_URI, new String[] {
                        "NAME", "NAME_ENG", "LOCATION", "TIMEZONE", "SUMMER_TIME", "REAL_LOCATION",
                        "TEMP_SCALE", "TODAY_TEMP", "TODAY_LOW_TEMP", "TODAY_HIGH_TEMP",
                        "TODAY_ICON_NUM", "LOCALE"
                }, null, null, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        do {
                            // Each row keeps its own TEMP_SCALE, which is the source scale for the
                            // three Util.convertTemp calls below; dbScale is the target scale
                            // shared by all rows.
                            int tempScale = c.getInt(c.getColumnIndex("TEMP_SCALE"));
                            String locale;
                            int dst = 0;
                            boolean isCurrentLocation = false;
                            String realLocation = c.getString(c.getColumnIndex("REAL_LOCATION"));
                            // A row counts as the current location only when its LOCATION is
                            // "cityId:current" and REAL_LOCATION is non-null and non-empty, so a
                            // current-location row that has not yet resolved a real city is shown
                            // as an ordinary entry.
                            if (realLocation != null && realLocation.length() > 0 && "cityId:current".equals(c.getString(c.getColumnIndex("LOCATION")))) {
                                isCurrentLocation = true;
                            }
                            // SUMMER_TIME is stored as text; a null or non-numeric value makes
                            // Integer.valueOf throw, which is printed and leaves dst at 0.
                            try {
                                dst = Integer.valueOf(c.getString(c.getColumnIndex("SUMMER_TIME")));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            locale = c.getString(c.getColumnIndex("LOCALE"));
                            // The day or night flag is computed once from the row's TIMEZONE and
                            // LOCALE and used for both the icon and the weather text, so the two
                            // always agree.
                            boolean isDay = Util.checkDayOrNight(c.getString(c.getColumnIndex("TIMEZONE")), locale);
                            int image_id = Util.setTodayWeatherIcon(c.getInt(c.getColumnIndex("TODAY_ICON_NUM")), iconType, context, isDay);
                            // Java evaluates arguments left to right, so getCurrentTime moves the
                            // calendar to this row's zone before Util.dateFormat reads it, and the
                            // date shown belongs to the same zone as the time.
                            aryCity.add(new MyCityData(c.getString(c.getColumnIndex("NAME")),
                                    c.getString(c.getColumnIndex("NAME_ENG")),
                                    c.getString(c.getColumnIndex("LOCATION")),
                                    getCurrentTime(context, calendar, c.getString(c.getColumnIndex("TIMEZONE"))),
                                    Util.dateFormat(context, calendar, false),
                                    Util.getWeatherText(context, c.getInt(c.getColumnIndex("TODAY_ICON_NUM")), isDay),
                                    Util.convertTemp(tempScale, dbScale, c.getFloat(c.getColumnIndex("TODAY_TEMP")), false),
                                    Util.convertTemp(tempScale, dbScale, c.getFloat(c.getColumnIndex("TODAY_LOW_TEMP")), false),
                                    Util.convertTemp(tempScale, dbScale, c.getFloat(c.getColumnIndex("TODAY_HIGH_TEMP")), false),
                                    isCurrentLocation,
                                    image_id, dst, realLocation));
                        } while (c.moveToNext());
                    }
                    c.close();
                }
            }
            // With more than one city, the "cityId:current" entry is moved to index 0. Example:
            // [A, current, B] removes index 1 to give [A, B], then inserts at 0 to give [current,
            // A, B].
            if (aryCity.size() > 1) {
                for (int i = 0; i < aryCity.size(); i++) {
                    if (aryCity.get(i).getLocation().equals("cityId:current")) {
                        MyCityData mCLItem = aryCity.get(i);
                        aryCity.remove(i);
                        aryCity.add(0, mCLItem);
                    }
                }
            }
        }
        return aryCity;
    }

    /**
     * Counts weather rows using getCount directly, so an empty table gives 0. Unlike
     * getRegisteredCityCount, a null context or resolver also gives 0 here, not -1.
     */
    public static int getAllCityListCount(Context context) {
        int count = 0;
        if (context == null) {
            SLog.e("", "gACL: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERINFO_URI, new String[] {
                        "NAME"
                }, null, null, null);
                if (cursor != null) {
                    count = cursor.getCount();
                    cursor.close();
                }
            }
        }
        return count;
    }

    /**
     * Reads the identity columns of every weather row into CityListItem objects, looking each
     * column up by name. Any exception during the query or the read is logged and the list
     * gathered so far is returned; the finally block closes the cursor on both paths.
     */
    public static ArrayList<CityListItem> getAllCityList(Context context) {
        ArrayList<CityListItem> aryCity = new ArrayList<CityListItem>();
        if (context == null) {
            SLog.e("", "gACL: context is null");
        } else {
            Cursor cursor = null;
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                try {
                    cursor = cp.query(KWeatherContentProvider.K_WEATHERINFO_URI, new String[] {
                            "NAME", "NAME_ENG", "STATE", "STATE_ENG", "LOCATION",
                            "SUMMER_TIME", "LATITUDE", "LONGITUDE", "TIMEZONE", "REAL_LOCATION", "LOCALE"
                    }, null, null, null);
                    // Checking for null and moveToFirst together means an empty table skips the
                    // do-while, whose body would otherwise read from a cursor with no current row.
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            aryCity.add(new CityListItem(
                                    cursor.getString(cursor.getColumnIndex("NAME")),
                                    cursor.getString(cursor.getColumnIndex("NAME_ENG")),
                                    cursor.getString(cursor.getColumnIndex("STATE")),
                                    cursor.getString(cursor.getColumnIndex("STATE_ENG")),
                                    cursor.getString(cursor.getColumnIndex("LOCATION")),
                                    cursor.getString(cursor.getColumnIndex("SUMMER_TIME")),
                                    cursor.getString(cursor.getColumnIndex("LATITUDE")),
                                    cursor.getString(cursor.getColumnIndex("LONGITUDE")),
                                    cursor.getString(cursor.getColumnIndex("TIMEZONE")),
                                    cursor.getString(cursor.getColumnIndex("REAL_LOCATION")),
                                    cursor.getString(cursor.getColumnIndex("LOCALE"))
                                    ));
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    SLog.d("", "getAllCityList failed :" + e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // Same reordering as getAllCityList2: the "cityId:current" item goes to index 0 when
            // the list holds more than one city, so screens built from this list show the current
            // location first.
            if (aryCity.size() > 1) {
                for (int i = 0; i < aryCity.size(); i++) {
                    if (aryCity.get(i).getLocation().equals("cityId:current")) {
                        CityListItem mCLItem = aryCity.get(i);
                        aryCity.remove(i);
                        aryCity.add(0, mCLItem);
                    }
                }
            }
        }
        return aryCity;
    }

    /**
     * Returns the stored city list without the "cityId:current" item, which is the list
     * isMaxCityListAdded counts. Example: [current, A, B] becomes [A, B]; a list with no current
     * item is returned unchanged.
     */
    public static ArrayList<CityListItem> getAllCityListForDelete(Context context) {
        ArrayList<CityListItem> aryCity = getAllCityList(context);
        for (int i = 0; i < aryCity.size(); i++) {
            if (aryCity.get(i).getLocation().equals("cityId:current")) {
                aryCity.remove(i);
            }
        }
        return aryCity;
    }

    /**
     * Returns the stored cities shaped by the current-city setting, or null when the context is
     * null. With the setting at 0 the current-location item is dropped; otherwise the current item
     * is kept and other items whose LOCATION equals its REAL_LOCATION are dropped as duplicates.
     */
    public static ArrayList<CityListItem> getAllCityListWithoutSameCity(Context context,
            int checkCurrentCitySetting) {
        ArrayList<CityListItem> citylist = null;
        if (context == null) {
            SLog.e("", "gACLWSC: context is null");
        } else {
            citylist = getAllCityList(context);
            String currentCityId = "";
            int mCityIDIndex = -1;
            if (citylist != null) {
                // A setting of 0 removes the "cityId:current" item. Example: [current, A, B]
                // becomes [A, B].
                if (checkCurrentCitySetting == 0) {
                    for (int i = 0; i < citylist.size(); i++) {
                        if (citylist.get(i).getLocation().equals("cityId:current")) {
                            citylist.remove(i);
                        }
                    }
                } else {
                    // Records the REAL_LOCATION and index of the current-location item; if there
                    // is none, currentCityId stays the empty string set above and mCityIDIndex
                    // stays -1.
                    for (int i = 0; i < citylist.size(); i++) {
                        if (citylist.get(i).getLocation().equals("cityId:current")) {
                            currentCityId = citylist.get(i).getRealLocation();
                            mCityIDIndex = i;
                        }
                    }
                    // Drops items whose LOCATION equals the current item's REAL_LOCATION while
                    // skipping the current item's own index. Example: [current(real X), X, Y]
                    // keeps current and Y and drops X.
                    for (int i = 0; i < citylist.size(); i++) {
                        if (i != mCityIDIndex && citylist.get(i).getLocation().equals(currentCityId)) {
                            citylist.remove(i);
                        }
                    }
                }
            }
        }
        return citylist;
    }

    /**
     * Deletes one weather row per location in checkedItem, then queries what remains. A null
     * cursor returns -1 at once; otherwise the method returns 1 after the follow-up steps. When no
     * rows remain the table is queried again and, if that query finds a first row, an update with
     * empty values is sent for it, or for the next row when the first is the current-location row.
     */
    public static int deleteCitys(Context context, ArrayList<String> checkedItem) {
        int result = 0;
        if (context == null) {
            SLog.e("", "dC: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                // Each location is deleted with its own provider call, so the deletes are not
                // grouped into one operation and earlier ones stay applied if a later one throws.
                for (int i = 0; i < checkedItem.size(); i++) {
                    String location = checkedItem.get(i);
                    String qry = "Location=?";
                    cp.delete(KWeatherContentProvider.K_WEATHERINFO_URI, qry, new String[] { String.valueOf(location) });
                }
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERINFO_URI, new String[] {
                    "LOCATION"
                }, null, null, null);
                if (cursor == null) {
                    return -1;
                } else if (cursor.getCount() == 0) {
                    cursor.close();
                    cursor = cp.query(KWeatherContentProvider.K_WEATHERINFO_URI, new String[] {
                        "LOCATION"
                    }, null, null, null);
                    if (cursor == null) {
                        return -1;
                    } else {
                        if (cursor.moveToFirst()) {
                            ContentValues args = new ContentValues();
                            if (cursor.getString(0).equals("cityId:current")) {
                                // Move next record
                                if (cursor.moveToNext()) {
                                    String qry = "Location=?";
                                    cp.update(KWeatherContentProvider.K_WEATHERINFO_URI, args, qry,
                                            new String[] { String.valueOf(cursor.getString(0)) });
                                }
                            } else {
                                String qry = "Location=?";
                                cp.update(KWeatherContentProvider.K_WEATHERINFO_URI, args, qry,
                                        new String[] { String.valueOf(cursor.getString(0)) });
                            }
                        }
                        cursor.close();
                        cursor = null;
                    }
                }
                // Closes the cursor left open on the path where rows remained; the empty-table
                // path has already closed its cursor and set it to null.
                if (cursor != null) {
                    cursor.close();
                }
                result = 1;
            }
        }
        return result;
    }

    /**
     * Loads one city's full weather row into a new DetailWeatherInfo: today's fields plus six
     * forecast entries added in order ONEDAY to SIXDAY, so forecast index 0 holds ONEDAY. With no
     * matching row, a null context or a null cursor, the empty object is returned, so the result
     * is never null. Hour data is not read here.
     */
    public static DetailWeatherInfo getDetailWeatherInfo(Context context, String location) {
        DetailWeatherInfo detailInfo = new DetailWeatherInfo();
        if (context == null) {
            SLog.e("", "gDWI: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                String qry = "Location=?";
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERINFO_URI, OpenHelper.sWeatherInfoProjection, qry,
                        new String[] { String.valueOf(location) }, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // TEMP_SCALE is read once and passed to today and to each forecast entry,
                        // so every temperature in the result carries the row's scale.
                        int tempScale = cursor.getInt(cursor.getColumnIndex("TEMP_SCALE"));
                        TodayWeatherInfo today = new TodayWeatherInfo();
                        today.setTempScale(tempScale);
                        today.setDate(cursor.getString(cursor.getColumnIndex("TODAY_DATE")));
                        today.setCurrentTemp(cursor.getFloat(cursor.getColumnIndex("TODAY_TEMP")));
                        today.setHighTemp(cursor.getFloat(cursor.getColumnIndex("TODAY_HIGH_TEMP")));
                        today.setLowTemp(cursor.getFloat(cursor.getColumnIndex("TODAY_LOW_TEMP")));
                        today.setIconNum(cursor.getInt(cursor.getColumnIndex("TODAY_ICON_NUM")));
                        today.setWeatherText(cursor.getString(cursor.getColumnIndex("TODAY_WEATHER_TEXT")));
                        today.setUrl(cursor.getString(cursor.getColumnIndex("TODAY_WEATHER_URL")));
                        today.setUpdateDate(cursor.getString(cursor.getColumnIndex("UPDATE_DATE")));
                        today.setTimeZone(cursor.getString(cursor.getColumnIndex("TIMEZONE")));
                        today.setLocale(cursor.getString(cursor.getColumnIndex("LOCALE")));
                        today.setRainProbability(cursor.getInt(cursor.getColumnIndex("TODAY_RAIN_PROBABILITY")));
                        today.setSnowProbability(cursor.getInt(cursor.getColumnIndex("TODAY_SNOW_PROBABILITY")));
                        today.setIceProbability(cursor.getInt(cursor.getColumnIndex("TODAY_ICE_PROBABILITY")));
                        today.setPrecipitationProbability(cursor.getInt(cursor
                                .getColumnIndex("TODAY_PRECIPITATION_PROBABILITY")));
                        today.setRainAmount(cursor.getString(cursor.getColumnIndex("TODAY_RAIN_AMOUNT")));
                        today.setSnowAmount(cursor.getString(cursor.getColumnIndex("TODAY_SNOW_AMOUNT")));
                        today.setIceAmount(cursor.getDouble(cursor.getColumnIndex("TODAY_ICE_AMOUNT")));
                        today.setPrecipitationAmount(cursor.getDouble(cursor
                                .getColumnIndex("TODAY_PRECIPITATION_AMOUNT")));
                        today.setHum(cursor.getString(cursor.getColumnIndex("TODAY_HUM")));
                        today.setWindDirection(cursor.getInt(cursor.getColumnIndex("TODAY_WIND_DIRECTION")));
                        today.setWindSpeed(cursor.getInt(cursor.getColumnIndex("TODAY_WIND_SPEED")));
                        today.setForecastPopam(cursor.getString(cursor.getColumnIndex("TODAY_FORECAST_POPAM")));
                        detailInfo.setTodayWeatherInfo(today);

                        // GeneralWeatherInfo here takes (scale, low, high, icon).
                        // getAllDetailWeatherInfo passes the columns in the same order.
                        detailInfo.addForecastInfo(new GeneralWeatherInfo(tempScale, cursor
                                .getFloat(cursor.getColumnIndex("ONEDAY_LOW_TEMP")), cursor
                                .getFloat(cursor.getColumnIndex("ONEDAY_HIGH_TEMP")), cursor
                                .getInt(cursor.getColumnIndex("ONEDAY_ICON_NUM"))));
                        detailInfo.addForecastInfo(new GeneralWeatherInfo(tempScale, cursor
                                .getFloat(cursor.getColumnIndex("TWODAY_LOW_TEMP")), cursor
                                .getFloat(cursor.getColumnIndex("TWODAY_HIGH_TEMP")), cursor
                                .getInt(cursor.getColumnIndex("TWODAY_ICON_NUM"))));
                        detailInfo.addForecastInfo(new GeneralWeatherInfo(tempScale, cursor
                                .getFloat(cursor.getColumnIndex("THREEDAY_LOW_TEMP")), cursor
                                .getFloat(cursor.getColumnIndex("THREEDAY_HIGH_TEMP")), cursor
                                .getInt(cursor.getColumnIndex("THREEDAY_ICON_NUM"))));
                        detailInfo.addForecastInfo(new GeneralWeatherInfo(tempScale, cursor
                                .getFloat(cursor.getColumnIndex("FOURDAY_LOW_TEMP")), cursor
                                .getFloat(cursor.getColumnIndex("FOURDAY_HIGH_TEMP")), cursor
                                .getInt(cursor.getColumnIndex("FOURDAY_ICON_NUM"))));
                        detailInfo.addForecastInfo(new GeneralWeatherInfo(tempScale, cursor
                                .getFloat(cursor.getColumnIndex("FIVEDAY_LOW_TEMP")), cursor
                                .getFloat(cursor.getColumnIndex("FIVEDAY_HIGH_TEMP")), cursor
                                .getInt(cursor.getColumnIndex("FIVEDAY_ICON_NUM"))));
                        detailInfo.addForecastInfo(new GeneralWeatherInfo(tempScale, cursor
                                .getFloat(cursor.getColumnIndex("SIXDAY_LOW_TEMP")), cursor
                                .getFloat(cursor.getColumnIndex("SIXDAY_HIGH_TEMP")), cursor
                                .getInt(cursor.getColumnIndex("SIXDAY_ICON_NUM"))));
                    }
                    cursor.close();
                }
            }
        }
        return detailInfo;
    }

    /**
     * Overwrites today and forecast columns of the row matching location with values built from
     * detailInfo; identity columns such as NAME and LOCATION are not in the values and keep their
     * stored text. Returns 1 when a row changed, -1 when none did, and 0 for a null context or
     * resolver.
     */
    public static int updateDetailInfo(Context context, String location, DetailWeatherInfo detailInfo) {
        int result = 0;
        if (context == null) {
            SLog.e("", "uDI: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                ContentValues values = buildDetailWeatherContentValues(context, detailInfo);
                String qry = "Location=?";

                int updateResult = cp.update(KWeatherContentProvider.K_WEATHERINFO_URI, values, qry,
                        new String[] { String.valueOf(location) });
                if (updateResult > 0) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * Inserts a new weather row holding only LOCATION plus the weather columns; identity columns
     * such as NAME are not set here. Returns 1 when the provider hands back a URI, -1 for a null
     * URI, 0 for a null context or resolver.
     */
    public static int insertDetailInfo(Context context, String cityID, DetailWeatherInfo detailInfo) {
        int result = 0;
        if (context == null) {
            SLog.e("", "iDI: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                ContentValues values = buildDetailWeatherContentValues(context, detailInfo);
                values.put("LOCATION", cityID);

                Uri uri = cp.insert(KWeatherContentProvider.K_WEATHERINFO_URI, values);
                if (uri != null) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * Builds a full weather row: city identity from cityInfo followed by today and forecast data
     * from detailInfo. Shared by insertCity and updateCity so both write the same column set. The
     * context argument is not read.
     */
    private static ContentValues buildWeatherContentValues(Context context, CityInfo cityInfo,
            DetailWeatherInfo detailInfo) {
        ContentValues values = new ContentValues();
        values.put("NAME", cityInfo.getCity());
        values.put("NAME_ENG", cityInfo.getCityEng());
        values.put("STATE", cityInfo.getState());
        values.put("STATE_ENG", cityInfo.getStateEng());
        values.put("LOCATION", cityInfo.getLocation());
        values.put("SUMMER_TIME", cityInfo.getSummerTime());
        values.put("LATITUDE", cityInfo.getLatitude());
        values.put("LONGITUDE", cityInfo.getLongitude());
        values.put("TIMEZONE", cityInfo.getTimezone());
        values.put("REAL_LOCATION", cityInfo.getRealLocation());
        values.put("LOCALE", cityInfo.getLocale());

        TodayWeatherInfo today = detailInfo.getTodayWeatherInfo();
        // TIMEZONE was already put from cityInfo; ContentValues keeps the last put for a key, so
        // the stored zone is the one from today's weather.
        values.put("TIMEZONE", today.getTimeZone());
        values.put("TEMP_SCALE", today.getTempScale());
        values.put("TODAY_DATE", today.getDate());
        values.put("TODAY_TEMP", today.getCurrentTemp());
        values.put("TODAY_HIGH_TEMP", today.getHighTemp());
        values.put("TODAY_LOW_TEMP", today.getLowTemp());
        values.put("TODAY_ICON_NUM", today.getIconNum());
        values.put("TODAY_HUM", today.getHum());
        values.put("TODAY_FORECAST_POPAM", today.getForecastPopam());
        values.put("TODAY_WIND_DIRECTION", today.getWindDirection());
        values.put("TODAY_WIND_SPEED", today.getWindSpeed());
        values.put("UPDATE_DATE", today.getUpdateDate());
        values.put("TODAY_WEATHER_TEXT", today.getWeatherText());
        values.put("TODAY_WEATHER_URL", today.getUrl());
        // Rain probability and the rain and snow amounts come from the first hour entry, while the
        // other TODAY columns come from today, so detailInfo needs at least one hour entry here.
        values.put("TODAY_RAIN_PROBABILITY", detailInfo.getHourInfo(0).getRainForecast());
        values.put("TODAY_SNOW_PROBABILITY", today.getSnowProbability());
        values.put("TODAY_ICE_PROBABILITY", today.getIceProbability());
        values.put("TODAY_PRECIPITATION_PROBABILITY", today.getPrecipitationProbability());
        values.put("TODAY_RAIN_AMOUNT", detailInfo.getHourInfo(0).getRainAmount());
        values.put("TODAY_SNOW_AMOUNT", detailInfo.getHourInfo(0).getSnowAmount());
        values.put("TODAY_ICE_AMOUNT", today.getIceAmount());
        values.put("TODAY_PRECIPITATION_AMOUNT", today.getPrecipitationAmount());

        // Forecast entries 1 to 6 fill the ONEDAY to SIXDAY columns, so detailInfo must hold
        // forecast entries up to index 6.
        GeneralWeatherInfo oneday = detailInfo.getForecastInfo(1);
        values.put("ONEDAY_HIGH_TEMP", oneday.getHighTemp());
        values.put("ONEDAY_LOW_TEMP", oneday.getLowTemp());
        values.put("ONEDAY_ICON_NUM", oneday.getIconNum());

        GeneralWeatherInfo twoday = detailInfo.getForecastInfo(2);
        values.put("TWODAY_HIGH_TEMP", twoday.getHighTemp());
        values.put("TWODAY_LOW_TEMP", twoday.getLowTemp());
        values.put("TWODAY_ICON_NUM", twoday.getIconNum());

        GeneralWeatherInfo threeday = detailInfo.getForecastInfo(3);
        values.put("THREEDAY_HIGH_TEMP", threeday.getHighTemp());
        values.put("THREEDAY_LOW_TEMP", threeday.getLowTemp());
        values.put("THREEDAY_ICON_NUM", threeday.getIconNum());

        GeneralWeatherInfo fourday = detailInfo.getForecastInfo(4);
        values.put("FOURDAY_HIGH_TEMP", fourday.getHighTemp());
        values.put("FOURDAY_LOW_TEMP", fourday.getLowTemp());
        values.put("FOURDAY_ICON_NUM", fourday.getIconNum());

        GeneralWeatherInfo fiveday = detailInfo.getForecastInfo(5);
        values.put("FIVEDAY_HIGH_TEMP", fiveday.getHighTemp());
        values.put("FIVEDAY_LOW_TEMP", fiveday.getLowTemp());
        values.put("FIVEDAY_ICON_NUM", fiveday.getIconNum());

        GeneralWeatherInfo sixday = detailInfo.getForecastInfo(6);
        values.put("SIXDAY_HIGH_TEMP", sixday.getHighTemp());
        values.put("SIXDAY_LOW_TEMP", sixday.getLowTemp());
        values.put("SIXDAY_ICON_NUM", sixday.getIconNum());

        return values;
    }

    /**
     * Inserts a full city row built by buildWeatherContentValues. A null cityInfo or resolver
     * leaves the result at 0; otherwise 1 means the provider returned a URI and -1 means it
     * returned null.
     */
    public static int insertCity(Context context, CityInfo cityInfo, DetailWeatherInfo detailInfo) {
        int result = 0;
        if (context == null) {
            SLog.e("", "iC: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cityInfo != null && cp != null) {
                ContentValues listValues = buildWeatherContentValues(context, cityInfo, detailInfo);

                Uri insertUri = cp.insert(KWeatherContentProvider.K_WEATHERINFO_URI, listValues);
                if (insertUri != null) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * Rewrites the full row matching location with cityInfo and detailInfo. LOCATION itself is
     * among the written columns, so when cityInfo's location differs from the location argument
     * the matched row is re-keyed to the new value.
     */
    public static int updateCity(Context context, String location, CityInfo cityInfo,
            DetailWeatherInfo detailInfo) {
        int result = 0;
        if (context == null) {
            SLog.e("", "iC: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cityInfo != null && cp != null) {
                String qry = "Location=?";
                ContentValues listValues = buildWeatherContentValues(context, cityInfo, detailInfo);

                int updateResult = cp.update(KWeatherContentProvider.K_WEATHERINFO_URI, listValues, qry,
                        new String[] { String.valueOf(location) });
                if (updateResult > 0) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * True when a weather row exists for location; it queries the same weather table as
     * isRegisteredToCityList and differs only in projecting LOCATION.
     */
    static public boolean isRegisteredToDetailInfo(Context context, String location) {
        boolean result = false;
        if (context == null) {
            SLog.e("", "iRTDI: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                String qry = "Location=?";
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERINFO_URI, new String[] {
                    "LOCATION"
                }, qry, new String[] { String.valueOf(location) }, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        result = true;
                    }
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * True only when the current-location row exists and its REAL_LOCATION equals cityID. Example:
     * with a current row whose REAL_LOCATION is X, cityID X gives true and any other id gives
     * false.
     */
    static public boolean isCurrentLocation(Context context, String cityID) {
        boolean isCurrentLoc = false;
        if (context == null) {
            SLog.e("", "iCL: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                String qry = "REAL_LOCATION=? AND LOCATION=?";
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERINFO_URI, new String[] {
                    "LOCATION"
                }, qry, new String[] { String.valueOf(cityID), "cityId:current" }, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        if (cursor.getCount() > 0) {
                            isCurrentLoc = true;
                        }
                    }
                    cursor.close();
                }
            }
        }
        return isCurrentLoc;
    }

    /**
     * Reads the whole first settings row into SettingsInfoForMain, passing columns to the
     * constructor in projection order. Returns null when the context, resolver or cursor is null
     * or the table has no row, so callers must handle a null result.
     */
    public static SettingsInfoForMain getSettingsForMain(Context context) {
        SettingsInfoForMain settingInfo = null;
        if (context == null) {
            SLog.e("", "gS: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                Cursor cursor = cp.query(KWeatherContentProvider.K_SETTING_URI, new String[] {
                        "TEMP_SCALE", "AUTO_REFRESH_TIME", "AUTO_REF_NEXT_TIME", "AUTO_SCROLL", "REFRESH_ENTERING",
                        "CHECK_CURRENT_CITY_LOCATION", "NOTIFICATION", "NOTIFICATION_SET_TIME",
                        "LAST_SEL_LOCATION", "EFFECT_SUNNY", "EFFECT_CLOUDY", "EFFECT_SNOW", "EFFECT_RAIN",
                        "EFFECT_THUNDER", "EFFECT_BLUR", "EFFECT_SCALE_DOWN", "EFFECT_SEMSOR",
                        "EFFECT_ANIM_CITY_CHANGE", "EFFECT_FPS", "EFFECT_FPS_RAIN", "EFFECT_FPS_SNOW",
                        "EFFECT_FPS_SUNNY", "EFFECT_FPS_THUNDER", "EFFECT_FPS_CLOUDY"
                }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        settingInfo = new SettingsInfoForMain(cursor.getInt(cursor
                                .getColumnIndex("TEMP_SCALE")), cursor.getInt(cursor
                                .getColumnIndex("AUTO_REFRESH_TIME")), cursor.getLong(cursor
                                .getColumnIndex("AUTO_REF_NEXT_TIME")), cursor.getInt(cursor
                                .getColumnIndex("AUTO_SCROLL")), cursor.getInt(cursor
                                .getColumnIndex("REFRESH_ENTERING")), cursor.getInt(cursor
                                .getColumnIndex("CHECK_CURRENT_CITY_LOCATION")), cursor.getInt(cursor
                                .getColumnIndex("NOTIFICATION")), cursor.getLong(cursor
                                .getColumnIndex("NOTIFICATION_SET_TIME")), cursor.getString(cursor
                                .getColumnIndex("LAST_SEL_LOCATION")), cursor.getInt(cursor
                                .getColumnIndex("EFFECT_SUNNY")), cursor.getInt(cursor
                                .getColumnIndex("EFFECT_CLOUDY")), cursor.getInt(cursor
                                .getColumnIndex("EFFECT_SNOW")), cursor.getInt(cursor
                                .getColumnIndex("EFFECT_RAIN")), cursor.getInt(cursor
                                .getColumnIndex("EFFECT_THUNDER")), cursor.getInt(cursor
                                .getColumnIndex("EFFECT_BLUR")), cursor.getInt(cursor
                                .getColumnIndex("EFFECT_SCALE_DOWN")), cursor.getInt(cursor
                                .getColumnIndex("EFFECT_SEMSOR")), cursor.getInt(cursor
                                .getColumnIndex("EFFECT_ANIM_CITY_CHANGE")), cursor.getInt(cursor
                                .getColumnIndex("EFFECT_FPS")), cursor.getInt(cursor
                                .getColumnIndex("EFFECT_FPS_RAIN")), cursor.getInt(cursor
                                .getColumnIndex("EFFECT_FPS_SNOW")), cursor.getInt(cursor
                                .getColumnIndex("EFFECT_FPS_SUNNY")), cursor.getInt(cursor
                                .getColumnIndex("EFFECT_FPS_THUNDER")), cursor.getInt(cursor
                                .getColumnIndex("EFFECT_FPS_CLOUDY")));
                    }
                    cursor.close();
                }
            }
        }
        return settingInfo;
    }

    /**
     * Returns AUTO_REFRESH_TIME from the first settings row, or 0 when it cannot be read.
     */
    public static int getAutoRefreshTime(Context context) {
        int time = 0;
        if (context == null) {
            SLog.e("", "gART: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                Cursor cursor = cp.query(KWeatherContentProvider.K_SETTING_URI, new String[] {
                    "AUTO_REFRESH_TIME"
                }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        time = cursor.getInt(0);
                    }
                    cursor.close();
                }
            }
        }
        return time;
    }

    /**
     * Returns AUTO_REF_NEXT_TIME as a long, or 0 when it cannot be read; updateNextTime writes the
     * same column.
     */
    public static long getNextRefreshTime(Context context) {
        long time = 0;
        if (context == null) {
            SLog.e("", "gNRT: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                Cursor cursor = cp.query(KWeatherContentProvider.K_SETTING_URI, new String[] {
                    "AUTO_REF_NEXT_TIME"
                }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        time = cursor.getLong(0);
                    }
                    cursor.close();
                }
            }
        }
        return time;
    }

    /**
     * Writes AUTO_REFRESH_TIME to the settings row directly rather than through
     * updateSettingTable, so a null context gives 0 here instead of -1; a missed update gives -1.
     */
    public static int updateAutoRefreshTime(Context context, int time) {
        SLog.d("", "ud AF " + time);
        int result = 0;
        if (context == null) {
            SLog.e("", "uART: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                ContentValues args = new ContentValues();
                args.put("AUTO_REFRESH_TIME", time);

                int updateResult = cp.update(KWeatherContentProvider.K_SETTING_URI, args, null, null);
                if (updateResult > 0) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * Writes AUTO_REF_NEXT_TIME as a long; same 1, -1 or 0 result as updateAutoRefreshTime.
     */
    public static int updateNextTime(Context context, long time) {
        SLog.d("", "ud NT" + time);
        int result = 0;
        if (context == null) {
            SLog.e("", "gNT: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                ContentValues args = new ContentValues();
                args.put("AUTO_REF_NEXT_TIME", time);

                int updateResult = cp.update(KWeatherContentProvider.K_SETTING_URI, args, null, null);
                if (updateResult > 0) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * Writes the TEMP_SCALE setting; the result is logged before return and follows the same 1, -1
     * or 0 rule as updateAutoRefreshTime.
     */
    public static int updateTempScale(Context context, int tempScale) {
        SLog.d("", "updateTS = " + tempScale);
        int result = 0;
        if (context == null) {
            SLog.e("", "uTS: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                ContentValues args = new ContentValues();
                args.put("TEMP_SCALE", tempScale);

                int updateResult = cp.update(KWeatherContentProvider.K_SETTING_URI, args, null, null);
                if (updateResult > 0) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
            SLog.d("", "result = " + result);
        }
        return result;
    }

    /**
     * Rebuilds a full weather row for each list item and passes the array to bulkInsert, so the
     * position in cityList becomes the position in the array. Identity columns come from the item
     * and weather columns from a getDetailWeatherInfo query per item, so N items cost N extra
     * queries. Returns 1 when bulkInsert reports rows, -1 otherwise, 0 for a null context or
     * resolver.
     */
    public static int updateChangeOrder(Context context, ArrayList<CityListItem> cityList) {
        int result = 0;
        if (context == null) {
            SLog.e("", "uCO: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {

                // One ContentValues per list item; an empty list yields an empty array, bulkInsert
                // is then given nothing, and the result is -1.
                ContentValues[] arrVal = new ContentValues[cityList.size()];
                for (int i = 0; i < cityList.size(); i++) {
                    arrVal[i] = new ContentValues();
                    CityListItem item = cityList.get(i);
                    DetailWeatherInfo detailInfo = getDetailWeatherInfo(context, item.getLocation());
                    arrVal[i].put("NAME", item.getCityName());
                    arrVal[i].put("NAME_ENG", item.getCityNameEng());
                    arrVal[i].put("STATE", item.getState());
                    arrVal[i].put("STATE_ENG", item.getStateEng());
                    arrVal[i].put("LOCATION", item.getLocation());
                    arrVal[i].put("TIMEZONE", item.getTimeZone());
                    arrVal[i].put("SUMMER_TIME", item.getSummerTime());
                    arrVal[i].put("LATITUDE", item.getLatitude());
                    arrVal[i].put("LONGITUDE", item.getLongitude());
                    arrVal[i].put("REAL_LOCATION", item.getRealLocation());
                    arrVal[i].put("LOCALE", item.getLocale());
                    TodayWeatherInfo today = detailInfo.getTodayWeatherInfo();
                    // TIMEZONE from today replaces the item's zone put a few lines above, since
                    // ContentValues keeps the last put for a key.
                    arrVal[i].put("TIMEZONE", today.getTimeZone());
                    arrVal[i].put("TEMP_SCALE", today.getTempScale());
                    arrVal[i].put("TODAY_DATE", today.getDate());
                    arrVal[i].put("TODAY_TEMP", today.getCurrentTemp());
                    arrVal[i].put("TODAY_HIGH_TEMP", today.getHighTemp());
                    arrVal[i].put("TODAY_LOW_TEMP", today.getLowTemp());
                    arrVal[i].put("TODAY_ICON_NUM", today.getIconNum());
                    arrVal[i].put("UPDATE_DATE", today.getUpdateDate());
                    arrVal[i].put("TODAY_WEATHER_TEXT", today.getWeatherText());
                    arrVal[i].put("TODAY_WEATHER_URL", today.getUrl());
                    arrVal[i].put("UPDATE_DATE", today.getUpdateDate());
                    arrVal[i].put("TODAY_RAIN_PROBABILITY", today.getRainProbability());
                    arrVal[i].put("TODAY_SNOW_PROBABILITY", today.getSnowProbability());
                    arrVal[i].put("TODAY_ICE_PROBABILITY", today.getIceProbability());
                    arrVal[i].put("TODAY_PRECIPITATION_PROBABILITY", today.getPrecipitationProbability());
                    arrVal[i].put("TODAY_RAIN_AMOUNT", today.getRainAmount());
                    arrVal[i].put("TODAY_SNOW_AMOUNT", today.getSnowAmount());
                    arrVal[i].put("TODAY_ICE_AMOUNT", today.getIceAmount());
                    arrVal[i].put("TODAY_PRECIPITATION_AMOUNT", today.getPrecipitationAmount());

                    // Forecast entries 0 to 5 fill ONEDAY to SIXDAY, matching the order in which
                    // getDetailWeatherInfo added them, and each day's URL is written as well.
                    GeneralWeatherInfo oneday = detailInfo.getForecastInfo(0);
                    arrVal[i].put("ONEDAY_HIGH_TEMP", oneday.getHighTemp());
                    arrVal[i].put("ONEDAY_LOW_TEMP", oneday.getLowTemp());
                    arrVal[i].put("ONEDAY_ICON_NUM", oneday.getIconNum());
                    arrVal[i].put("ONEDAY_URL", oneday.getUrl());

                    GeneralWeatherInfo twoday = detailInfo.getForecastInfo(1);
                    arrVal[i].put("TWODAY_HIGH_TEMP", twoday.getHighTemp());
                    arrVal[i].put("TWODAY_LOW_TEMP", twoday.getLowTemp());
                    arrVal[i].put("TWODAY_ICON_NUM", twoday.getIconNum());
                    arrVal[i].put("TWODAY_URL", twoday.getUrl());

                    GeneralWeatherInfo threeday = detailInfo.getForecastInfo(2);
                    arrVal[i].put("THREEDAY_HIGH_TEMP", threeday.getHighTemp());
                    arrVal[i].put("THREEDAY_LOW_TEMP", threeday.getLowTemp());
                    arrVal[i].put("THREEDAY_ICON_NUM", threeday.getIconNum());
                    arrVal[i].put("THREEDAY_URL", threeday.getUrl());

                    GeneralWeatherInfo fourday = detailInfo.getForecastInfo(3);
                    arrVal[i].put("FOURDAY_HIGH_TEMP", fourday.getHighTemp());
                    arrVal[i].put("FOURDAY_LOW_TEMP", fourday.getLowTemp());
                    arrVal[i].put("FOURDAY_ICON_NUM", fourday.getIconNum());
                    arrVal[i].put("FOURDAY_URL", fourday.getUrl());

                    GeneralWeatherInfo fiveday = detailInfo.getForecastInfo(4);
                    arrVal[i].put("FIVEDAY_HIGH_TEMP", fiveday.getHighTemp());
                    arrVal[i].put("FIVEDAY_LOW_TEMP", fiveday.getLowTemp());
                    arrVal[i].put("FIVEDAY_ICON_NUM", fiveday.getIconNum());
                    arrVal[i].put("FIVEDAY_URL", fiveday.getUrl());

                    GeneralWeatherInfo sixday = detailInfo.getForecastInfo(5);
                    arrVal[i].put("SIXDAY_HIGH_TEMP", sixday.getHighTemp());
                    arrVal[i].put("SIXDAY_LOW_TEMP", sixday.getLowTemp());
                    arrVal[i].put("SIXDAY_ICON_NUM", sixday.getIconNum());
                    arrVal[i].put("SIXDAY_URL", sixday.getUrl());
                }

                int numResult = 0;
                try {
                    // Any exception from bulkInsert is caught and logged; numResult then stays 0
                    // and the method reports -1.
                    numResult = cp.bulkInsert(KWeatherContentProvider.K_WEATHERINFO_URI, arrVal);
                } catch (Exception e) {
                    SLog.e("", "Can't updateChangeOrder " + numResult);
                }
                SLog.d("", "DBHELPER updateChangeOrder " + numResult);
                if (numResult > 0) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * Returns the LOCATION of the first weather row in the provider's default order, or null when
     * no row can be read.
     */
    public static String getMainDefaultLocation(Context context) {
        String defaultLocation = null;
        if (context == null) {
            SLog.e("", "uMDL: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERINFO_URI, new String[] {
                    "LOCATION"
                }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        defaultLocation = cursor.getString(0);
                    }
                    cursor.close();
                }
            }
        }
        return defaultLocation;
    }

    /**
     * Returns the TEMP_SCALE setting, or 0 when it cannot be read.
     */
    public static int getTempScaleSetting(Context context) {
        int tempScale = 0;
        if (context == null) {
            SLog.e("", "gTSS: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                Cursor cursor = cp.query(KWeatherContentProvider.K_SETTING_URI, new String[] {
                    "TEMP_SCALE"
                }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        tempScale = cursor.getInt(0);
                    }
                    cursor.close();
                }
            }
        }
        return tempScale;
    }

    /**
     * Builds only the weather columns, without identity columns, so updates through it leave NAME,
     * STATE and LOCATION as stored. Forecast entries 1 to 6 fill ONEDAY to SIXDAY, and the first
     * hour entry supplies rain probability and the rain and snow amounts, so detailInfo needs
     * forecast entries up to index 6 and at least one hour entry. The context argument is not
     * read.
     */
    private static ContentValues buildDetailWeatherContentValues(Context context, DetailWeatherInfo detailInfo) {
        ContentValues values = new ContentValues();
        TodayWeatherInfo today = detailInfo.getTodayWeatherInfo();
        values.put("TIMEZONE", today.getTimeZone());
        values.put("TEMP_SCALE", today.getTempScale());
        values.put("TODAY_DATE", today.getDate());
        values.put("TODAY_TEMP", today.getCurrentTemp());
        values.put("TODAY_HIGH_TEMP", today.getHighTemp());
        values.put("TODAY_LOW_TEMP", today.getLowTemp());
        values.put("TODAY_ICON_NUM", today.getIconNum());
        values.put("TODAY_HUM", today.getHum());
        values.put("TODAY_FORECAST_POPAM", today.getForecastPopam());
        values.put("TODAY_WIND_DIRECTION", today.getWindDirection());
        values.put("TODAY_WIND_SPEED", today.getWindSpeed());
        values.put("UPDATE_DATE", today.getUpdateDate());
        values.put("TODAY_WEATHER_TEXT", today.getWeatherText());
        values.put("TODAY_WEATHER_URL", today.getUrl());
        values.put("TODAY_RAIN_PROBABILITY", detailInfo.getHourInfo(0).getRainForecast());
        values.put("TODAY_SNOW_PROBABILITY", today.getSnowProbability());
        values.put("TODAY_ICE_PROBABILITY", today.getIceProbability());
        values.put("TODAY_PRECIPITATION_PROBABILITY", today.getPrecipitationProbability());
        values.put("TODAY_RAIN_AMOUNT", detailInfo.getHourInfo(0).getRainAmount());
        values.put("TODAY_SNOW_AMOUNT", detailInfo.getHourInfo(0).getSnowAmount());
        values.put("TODAY_ICE_AMOUNT", today.getIceAmount());
        values.put("TODAY_PRECIPITATION_AMOUNT", today.getPrecipitationAmount());

        GeneralWeatherInfo oneday = detailInfo.getForecastInfo(1);
        values.put("ONEDAY_HIGH_TEMP", oneday.getHighTemp());
        values.put("ONEDAY_LOW_TEMP", oneday.getLowTemp());
        values.put("ONEDAY_ICON_NUM", oneday.getIconNum());

        GeneralWeatherInfo twoday = detailInfo.getForecastInfo(2);
        values.put("TWODAY_HIGH_TEMP", twoday.getHighTemp());
        values.put("TWODAY_LOW_TEMP", twoday.getLowTemp());
        values.put("TWODAY_ICON_NUM", twoday.getIconNum());

        GeneralWeatherInfo threeday = detailInfo.getForecastInfo(3);
        values.put("THREEDAY_HIGH_TEMP", threeday.getHighTemp());
        values.put("THREEDAY_LOW_TEMP", threeday.getLowTemp());
        values.put("THREEDAY_ICON_NUM", threeday.getIconNum());

        GeneralWeatherInfo fourday = detailInfo.getForecastInfo(4);
        values.put("FOURDAY_HIGH_TEMP", fourday.getHighTemp());
        values.put("FOURDAY_LOW_TEMP", fourday.getLowTemp());
        values.put("FOURDAY_ICON_NUM", fourday.getIconNum());

        GeneralWeatherInfo fiveday = detailInfo.getForecastInfo(5);
        values.put("FIVEDAY_HIGH_TEMP", fiveday.getHighTemp());
        values.put("FIVEDAY_LOW_TEMP", fiveday.getLowTemp());
        values.put("FIVEDAY_ICON_NUM", fiveday.getIconNum());

        GeneralWeatherInfo sixday = detailInfo.getForecastInfo(6);
        values.put("SIXDAY_HIGH_TEMP", sixday.getHighTemp());
        values.put("SIXDAY_LOW_TEMP", sixday.getLowTemp());
        values.put("SIXDAY_ICON_NUM", sixday.getIconNum());

        return values;
    }

    /**
     * Theme variant of the weather builder: it writes today's core fields and six forecasts but
     * none of the rain, snow, ice or precipitation columns, and it never calls getHourInfo, so
     * detailInfo needs no hour entries. Forecast entries 1 to 6 fill ONEDAY to SIXDAY. The context
     * argument is not read.
     */
    private static ContentValues buildDetailWeatherThemeContentValues(Context context, DetailWeatherInfo detailInfo) {
        ContentValues values = new ContentValues();

        TodayWeatherInfo today = detailInfo.getTodayWeatherInfo();
        values.put("TIMEZONE", today.getTimeZone());
        values.put("TEMP_SCALE", today.getTempScale());
        values.put("TODAY_DATE", today.getDate());
        values.put("TODAY_TEMP", today.getCurrentTemp());
        values.put("TODAY_HIGH_TEMP", today.getHighTemp());
        values.put("TODAY_LOW_TEMP", today.getLowTemp());
        values.put("TODAY_ICON_NUM", today.getIconNum());
        values.put("TODAY_HUM", today.getHum());
        values.put("TODAY_FORECAST_POPAM", today.getForecastPopam());
        values.put("TODAY_WIND_DIRECTION", today.getWindDirection());
        values.put("TODAY_WIND_SPEED", today.getWindSpeed());
        values.put("UPDATE_DATE", today.getUpdateDate());
        values.put("TODAY_WEATHER_TEXT", today.getWeatherText());
        values.put("TODAY_WEATHER_URL", today.getUrl());

        GeneralWeatherInfo oneday = detailInfo.getForecastInfo(1);
        values.put("ONEDAY_HIGH_TEMP", oneday.getHighTemp());
        values.put("ONEDAY_LOW_TEMP", oneday.getLowTemp());
        values.put("ONEDAY_ICON_NUM", oneday.getIconNum());


        GeneralWeatherInfo twoday = detailInfo.getForecastInfo(2);
        values.put("TWODAY_HIGH_TEMP", twoday.getHighTemp());
        values.put("TWODAY_LOW_TEMP", twoday.getLowTemp());
        values.put("TWODAY_ICON_NUM", twoday.getIconNum());

        GeneralWeatherInfo threeday = detailInfo.getForecastInfo(3);
        values.put("THREEDAY_HIGH_TEMP", threeday.getHighTemp());
        values.put("THREEDAY_LOW_TEMP", threeday.getLowTemp());
        values.put("THREEDAY_ICON_NUM", threeday.getIconNum());


        GeneralWeatherInfo fourday = detailInfo.getForecastInfo(4);
        values.put("FOURDAY_HIGH_TEMP", fourday.getHighTemp());
        values.put("FOURDAY_LOW_TEMP", fourday.getLowTemp());
        values.put("FOURDAY_ICON_NUM", fourday.getIconNum());


        GeneralWeatherInfo fiveday = detailInfo.getForecastInfo(5);
        values.put("FIVEDAY_HIGH_TEMP", fiveday.getHighTemp());
        values.put("FIVEDAY_LOW_TEMP", fiveday.getLowTemp());
        values.put("FIVEDAY_ICON_NUM", fiveday.getIconNum());

        GeneralWeatherInfo sixday = detailInfo.getForecastInfo(6);
        values.put("SIXDAY_HIGH_TEMP", sixday.getHighTemp());
        values.put("SIXDAY_LOW_TEMP", sixday.getLowTemp());
        values.put("SIXDAY_ICON_NUM", sixday.getIconNum());

        return values;
    }

    /**
     * Shifts today's date one hour later in place when the weather row for cityID has SUMMER_TIME
     * equal to 1; callers run it before building values, so the shift is what gets stored.
     * TODAY_DATE must be epoch milliseconds as text, or Long.valueOf throws. Example: "1000000"
     * becomes "4600000".
     */
    private static void applySummerTime(Context context, String cityID, DetailWeatherInfo info) {
        boolean isSummerTime = isSummerTime(context, cityID);
        if (isSummerTime) {
            TodayWeatherInfo today = info.getTodayWeatherInfo();
            String timezone = today.getTimeZone();
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timezone));

            // The date is parsed from text each time, so a null or non-numeric date makes
            // Long.valueOf throw NumberFormatException out of this method.
            cal.setTimeInMillis(Long.valueOf(today.getDate()));
            // Adding one HOUR to a lenient Calendar moves the instant 3600000 ms later; the zone
            // set on the calendar does not change that amount.
            cal.add(Calendar.HOUR, 1);

            today.setDate(String.valueOf(cal.getTimeInMillis()));

            cal.setTimeInMillis(Long.valueOf(today.getDate()));
        }
    }

    /**
     * True only when the weather row for cityID has SUMMER_TIME reading as the integer 1; a
     * missing row, a null context or any other value gives false. It always reads the city weather
     * table, even for theme callers.
     */
    private static boolean isSummerTime(Context context, String cityID) {
        boolean result = false;
        if (context == null) {
            SLog.e("", "iST: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                String qry = "Location=?";
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERINFO_URI, new String[] {
                    "SUMMER_TIME"
                }, qry, new String[] { String.valueOf(cityID) }, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        if ((cursor.getInt(0) == 1)) {
                            result = true;
                        }
                    }
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Returns REAL_LOCATION of the "cityId:current" row, or null when that row is missing or
     * unreadable. The filter is a literal condition built with String.format, so no selection
     * arguments are passed.
     */
    public static String getRealLocation(Context context) {
        String realLoc = null;
        if (context == null) {
            SLog.e("", "gRL: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                String qry = String.format("LOCATION=\"%s\"", "cityId:current");
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERINFO_URI, new String[] {
                    "REAL_LOCATION"
                }, qry, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        realLoc = cursor.getString(0);
                    }
                    cursor.close();
                }
            }
        }
        return realLoc;
    }

    /**
     * Returns "cityId:current" when the current-location row exists and null otherwise, since the
     * filter fixes the only value LOCATION can take in a match; callers can use it as a presence
     * check.
     */
    public static String getLocation(Context context) {
        String curLoc = null;
        if (context == null) {
            SLog.e("", "gRL: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                String qry = String.format("LOCATION=\"%s\"", "cityId:current");
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERINFO_URI, new String[] {
                    "LOCATION"
                }, qry, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        curLoc = cursor.getString(0);
                    }
                    cursor.close();
                }
            }
        }
        return curLoc;
    }

    /**
     * Returns NAME and STATE of the current-location row joined by a newline. When the row is
     * missing, both parts stay null and StringBuffer.append writes each as the text "null"; only a
     * null context gives a null result.
     */
    public static String getCurrentCityinfo(Context context) {
        String curCity = null;
        if (context == null) {
            SLog.e("", "gRL: context is null");
        } else {
            String curName = null;
            String curState = null;
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                final String mQuery = "LOCATION=\"cityId:current\"";

                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERINFO_URI, new String[] {
                        "NAME", "STATE"
                }, mQuery, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        curName = cursor.getString(cursor.getColumnIndex("NAME"));
                        curState = cursor.getString(cursor.getColumnIndex("STATE"));
                    }
                    cursor.close();
                }
            }
            StringBuffer result = new StringBuffer();
            result.append(curName);
            result.append("\n");
            result.append(curState);
            curCity = result.toString();
        }
        return curCity;
    }

    /**
     * English-name variant of getCurrentCityinfo using NAME_ENG and STATE_ENG, with the same
     * newline join and the same "null" text for a missing row.
     */
    public static String getCurrentCityinfoEng(Context context) {
        String curCityEng = null;
        if (context == null) {
            SLog.e("", "gRL: context is null");
        } else {
            String curName = null;
            String curState = null;
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                final String mQuery = "LOCATION=\"cityId:current\"";
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERINFO_URI, new String[] {
                        "NAME_ENG", "STATE_ENG"
                }, mQuery, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        curName = cursor.getString(cursor.getColumnIndex("NAME_ENG"));
                        curState = cursor.getString(cursor.getColumnIndex("STATE_ENG"));
                    }
                    cursor.close();
                }
            }
            StringBuffer result = new StringBuffer();
            result.append(curName);
            result.append("\n");
            result.append(curState);
            curCityEng = result.toString();
        }
        return curCityEng;
    }

    /**
     * Loads every weather row into DetailWeatherInfo objects with today's data, six forecasts,
     * city names, LOCATION and REAL_LOCATION; unlike getDetailWeatherInfo it also sets SUMMER_TIME
     * but not LOCALE or the hum, wind and popam fields. Returns null for a null context, resolver
     * or cursor, and an empty list for an empty table.
     */
    public static ArrayList<DetailWeatherInfo> getAllDetailWeatherInfo(Context context) {
        ArrayList<DetailWeatherInfo> list = null;
        if (context == null) {
            SLog.e("", "gDWI: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERINFO_URI, OpenHelper.sWeatherInfoProjection, null,
                        null, null);
                if (cursor != null) {
                    // The list is created only after the cursor is known to be non-null, which is
                    // why a null cursor gives a null result while an empty table gives an empty
                    // list.
                    list = new ArrayList<DetailWeatherInfo>();
                    SLog.d("", "gADWI : count = " + cursor.getCount());
                    if (cursor.moveToFirst()) {
                        do {
                            DetailWeatherInfo detailInfo = new DetailWeatherInfo();
                            TodayWeatherInfo today = new TodayWeatherInfo();
                            int tempScale = cursor.getInt(cursor.getColumnIndex("TEMP_SCALE"));
                            today.setTempScale(tempScale);
                            today.setSummerTime(cursor.getString(cursor.getColumnIndex("SUMMER_TIME")));
                            today.setDate(cursor.getString(cursor.getColumnIndex("TODAY_DATE")));
                            today.setCurrentTemp(cursor.getFloat(cursor.getColumnIndex("TODAY_TEMP")));
                            today.setHighTemp(cursor.getFloat(cursor.getColumnIndex("TODAY_HIGH_TEMP")));
                            today.setLowTemp(cursor.getFloat(cursor.getColumnIndex("TODAY_LOW_TEMP")));
                            today.setIconNum(cursor.getInt(cursor.getColumnIndex("TODAY_ICON_NUM")));
                            today.setWeatherText(cursor.getString(cursor
                                    .getColumnIndex("TODAY_WEATHER_TEXT")));
                            today.setUrl(cursor.getString(cursor.getColumnIndex("TODAY_WEATHER_URL")));
                            today.setUpdateDate(cursor.getString(cursor.getColumnIndex("UPDATE_DATE")));
                            today.setTimeZone(cursor.getString(cursor.getColumnIndex("TIMEZONE")));
                            today.setRainProbability(cursor.getInt(cursor
                                    .getColumnIndex("TODAY_RAIN_PROBABILITY")));
                            today.setSnowProbability(cursor.getInt(cursor
                                    .getColumnIndex("TODAY_SNOW_PROBABILITY")));
                            today.setIceProbability(cursor.getInt(cursor
                                    .getColumnIndex("TODAY_ICE_PROBABILITY")));
                            today.setPrecipitationProbability(cursor.getInt(cursor
                                    .getColumnIndex("TODAY_PRECIPITATION_PROBABILITY")));
                            today.setRainAmount(cursor.getString(cursor
                                    .getColumnIndex("TODAY_RAIN_AMOUNT")));
                            today.setSnowAmount(cursor.getString(cursor
                                    .getColumnIndex("TODAY_SNOW_AMOUNT")));
                            today.setIceAmount(cursor.getDouble(cursor
                                    .getColumnIndex("TODAY_ICE_AMOUNT")));
                            today.setPrecipitationAmount(cursor.getDouble(cursor
                                    .getColumnIndex("TODAY_PRECIPITATION_AMOUNT")));
                            detailInfo.setTodayWeatherInfo(today);
                            // Passes LOW before HIGH into GeneralWeatherInfo, as
                            // getDetailWeatherInfo does.
                            detailInfo.addForecastInfo(new GeneralWeatherInfo(tempScale, cursor
                                    .getFloat(cursor.getColumnIndex("ONEDAY_LOW_TEMP")), cursor
                                    .getFloat(cursor.getColumnIndex("ONEDAY_HIGH_TEMP")), cursor
                                    .getInt(cursor.getColumnIndex("ONEDAY_ICON_NUM"))));
                            detailInfo.addForecastInfo(new GeneralWeatherInfo(tempScale, cursor
                                    .getFloat(cursor.getColumnIndex("TWODAY_LOW_TEMP")), cursor
                                    .getFloat(cursor.getColumnIndex("TWODAY_HIGH_TEMP")), cursor
                                    .getInt(cursor.getColumnIndex("TWODAY_ICON_NUM"))));
                            detailInfo.addForecastInfo(new GeneralWeatherInfo(tempScale, cursor
                                    .getFloat(cursor.getColumnIndex("THREEDAY_LOW_TEMP")), cursor
                                    .getFloat(cursor.getColumnIndex("THREEDAY_HIGH_TEMP")), cursor
                                    .getInt(cursor.getColumnIndex("THREEDAY_ICON_NUM"))));
                            detailInfo.addForecastInfo(new GeneralWeatherInfo(tempScale, cursor
                                    .getFloat(cursor.getColumnIndex("FOURDAY_LOW_TEMP")), cursor
                                    .getFloat(cursor.getColumnIndex("FOURDAY_HIGH_TEMP")), cursor
                                    .getInt(cursor.getColumnIndex("FOURDAY_ICON_NUM"))));
                            detailInfo.addForecastInfo(new GeneralWeatherInfo(tempScale, cursor
                                    .getFloat(cursor.getColumnIndex("FIVEDAY_LOW_TEMP")), cursor
                                    .getFloat(cursor.getColumnIndex("FIVEDAY_HIGH_TEMP")), cursor
                                    .getInt(cursor.getColumnIndex("FIVEDAY_ICON_NUM"))));
                            detailInfo.addForecastInfo(new GeneralWeatherInfo(tempScale, cursor
                                    .getFloat(cursor.getColumnIndex("SIXDAY_LOW_TEMP")), cursor
                                    .getFloat(cursor.getColumnIndex("SIXDAY_HIGH_TEMP")), cursor
                                    .getInt(cursor.getColumnIndex("SIXDAY_ICON_NUM"))));
                            detailInfo.setCityName(cursor.getString(cursor.getColumnIndex("NAME")));
                            detailInfo.setCityNameEng(cursor.getString(cursor.getColumnIndex("NAME_ENG")));
                            detailInfo.setLocation(cursor.getString(cursor.getColumnIndex("LOCATION")));
                            detailInfo.setRealLocation(cursor.getString(cursor
                                    .getColumnIndex("REAL_LOCATION")));
                            list.add(detailInfo);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
            // Moves the "cityId:current" entry to the front when there is more than one entry, as
            // the other list readers do; the null check covers the case where no cursor was
            // obtained.
            if ((list != null) && (list.size() > 1)) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getLocation().equals("cityId:current")) {
                        DetailWeatherInfo mCLItem = list.get(i);
                        list.remove(i);
                        list.add(0, mCLItem);
                    }
                }
            }
        }
        return list;
    }

    /**
     * True when the hourly table holds a row for location; callers can use it to choose between
     * updateDetailHourInfo and insertDetailHourInfo.
     */
    public static boolean isRegisteredToDetailHourInfo(Context context, String location) {
        boolean result = false;
        if (context == null) {
            SLog.e("", "iDHI: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                String qry = "LOCATION=?";
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERINFO_HOUR_URI, new String[] {
                    "LOCATION"
                }, qry, new String[] { String.valueOf(location) }, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        result = true;
                    }
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Writes hour slots for cityID over its existing hourly row. applySummerTime runs first and
     * changes info in place, so the caller's object keeps the shifted date even if the update then
     * fails. Slots above the written count are not in the values, so the update leaves those
     * columns as they were.
     */
    public static int updateDetailHourInfo(Context context, String cityID, DetailWeatherInfo info) {
        int result = 0;
        if (context == null) {
            SLog.e("", "uDHI: context is null");
        } else if (info == null) {
            SLog.e("", "uDHI: info is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            applySummerTime(context, cityID, info);
            if (cp != null) {
                ContentValues data = buildDetailWeatherHourContentValues(info);
                String qry = "LOCATION=?";

                int updateResult = cp.update(KWeatherContentProvider.K_WEATHERINFO_HOUR_URI, data, qry,
                        new String[] { String.valueOf(cityID) });
                if (updateResult > 0) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * Inserts a new hourly row for cityID with the slots built from info plus LOCATION. Returns 1
     * for a returned URI, -1 for null, 0 for a null context, a null info or a null resolver.
     */
    public static int insertDetailHourInfo(Context context, String cityID, DetailWeatherInfo info) {
        int result = 0;
        if (context == null) {
            SLog.e("", "iDHI: context is null");
        } else if (info == null) {
            SLog.e("", "iDHI: info is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                ContentValues data = buildDetailWeatherHourContentValues(info);
                data.put("LOCATION", cityID);

                Uri resultUri = cp.insert(KWeatherContentProvider.K_WEATHERINFO_HOUR_URI, data);
                if (resultUri != null) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * Turns the hour list into numbered slot columns. The slot count is the hour list size capped
     * at 15 for the "korea" locale and at 48 otherwise, and entry i-1 goes to slot i. Example: a
     * korea city with 20 hours writes DATE_1 to DATE_15; a world city with 30 hours writes DATE_1
     * to DATE_30.
     */
    private static ContentValues buildDetailWeatherHourContentValues(DetailWeatherInfo detailInfo) {
        ContentValues values = new ContentValues();
        int mHourCnt;
        if ((detailInfo.getTodayWeatherInfo().getLocale()).equals("korea")) {
            // korea hour data is 15 hours
            if (detailInfo.getHourSize() < KOREA_HOUR_COUNT)
                mHourCnt = detailInfo.getHourSize();
            else
                mHourCnt = KOREA_HOUR_COUNT;
        } else {
            // world hour data is 48 hours
            if (detailInfo.getHourSize() < WORLD_HOUR_COUNT)
                mHourCnt = detailInfo.getHourSize();
            else
                mHourCnt = WORLD_HOUR_COUNT;
        }
        // Adding 1 turns the count into an exclusive bound for a loop that starts at 1, so slots 1
        // through the count are written. Example: a count of 15 loops i = 1 to 15.
        mHourCnt = mHourCnt + 1;
        for (int i = 1; i < mHourCnt; i++) {
            HourWeatherInfo mHourInfo = detailInfo.getHourInfo(i - 1);
            values.put("DATE_" + i, mHourInfo.getHourDate());
            values.put("HOUR_" + i, mHourInfo.getHour());
            values.put("TEMP_" + i, mHourInfo.getCurrentTemp());
            values.put("ICON_NUM_" + i, mHourInfo.getIconNum());
            values.put("RAIN_FORECAST_" + i, mHourInfo.getRainForecast());
            values.put("WIND_SPEED_" + i, mHourInfo.getWindSpeed());
        }
        // TEMP_SCALE and UPDATE_DATE come from the first hour entry, so an hour list with no
        // entries cannot be written through this builder.
        values.put("TEMP_SCALE", detailInfo.getHourInfo(0).getTempScale());
        values.put("UPDATE_DATE", detailInfo.getHourInfo(0).getUpdateDate());
        return values;
    }

    /**
     * Returns LOCALE of the weather row for location, or null when there is no row; the hour
     * readers compare it against "korea" to choose 15 or 48 slots.
     */
    public static String getLocale(Context context, String location) {
        String locale = null;
        if (context == null) {
            SLog.e("", "gL: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                String qry = "LOCATION=?";
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERINFO_URI, new String[] {
                    "LOCALE"
                }, qry, new String[] { String.valueOf(location) }, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        locale = cursor.getString(0);
                    }
                    cursor.close();
                }
            }
        }
        return locale;
    }

    /**
     * True when a theme-info row exists for themecode.
     */
    public static boolean isRegisteredToThemeCityList(Context context, String themecode) {
        boolean result = false;
        if (context == null) {
            SLog.e("", "iRTCL: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                String qry = "THEME_CODE=?";
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERTHEMEINFO_URI, new String[] {
                    "THEME_CODE"
                }, qry, new String[] { String.valueOf(themecode) }, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        result = true;
                    }
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Counts theme-info rows: -1 for a null context or resolver, 0 for a null cursor or empty
     * table, otherwise the row count.
     */
    public static int getRegisteredThemeCityCount(Context context) {
        int result = 0;
        if (context == null) {
            SLog.e("", "gRCC: context is null");
            result = -1;
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERTHEMEINFO_URI, new String[] {
                    "LOCATION"
                }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        result = cursor.getCount();
                    }
                    cursor.close();
                }
            } else {
                result = -1;
            }
        }
        return result;
    }

    /**
     * Reads every theme-info row into CityListItem objects by column position, so indices 0 to 11
     * must stay in the same order as the projection; THEME_CODE at 10 and LOCALE at 11 feed the
     * twelve-argument constructor. Unlike the city list, no current-location reordering is done.
     */
    static public ArrayList<CityListItem> getAllThemeCityList(Context context) {
        ArrayList<CityListItem> aryCity = new ArrayList<CityListItem>();
        if (context == null) {
            SLog.e("", "gACL: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERTHEMEINFO_URI, new String[] {
                        "NAME", "NAME_ENG", "STATE", "STATE_ENG", "LOCATION",
                        "SUMMER_TIME", "LATITUDE", "LONGITUDE", "TIMEZONE", "REAL_LOCATION", "THEME_CODE", "LOCALE"
                }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            aryCity.add(new CityListItem(cursor.getString(0), cursor.getString(1),
                                    cursor.getString(2), cursor.getString(3), cursor.getString(4),
                                    cursor.getString(5), cursor.getString(6), cursor.getString(7),
                                    cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11)));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
        }
        return aryCity;
    }

    /**
     * Inserts a theme-city row with identity columns only; no weather columns are written here.
     * isMainThemeDefault is not read by this method.
     */
    public static int insertThemeCity(Context context, CityInfo cityInfo, boolean isMainThemeDefault) {
        int result = 0;
        if (context == null) {
            SLog.e("", "iC: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cityInfo != null && cp != null) {
                ContentValues listValues = new ContentValues();
                listValues.put("NAME", cityInfo.getCity());
                listValues.put("NAME_ENG", cityInfo.getCityEng());
                listValues.put("STATE", cityInfo.getState());
                listValues.put("STATE_ENG", cityInfo.getStateEng());
                listValues.put("LOCATION", cityInfo.getLocation());
                listValues.put("SUMMER_TIME", cityInfo.getSummerTime());
                listValues.put("LATITUDE", cityInfo.getLatitude());
                listValues.put("LONGITUDE", cityInfo.getLongitude());
                listValues.put("TIMEZONE", cityInfo.getTimezone());
                listValues.put("REAL_LOCATION", cityInfo.getRealLocation());
                listValues.put("THEME_CODE", cityInfo.getThemeCode());
                listValues.put("LOCALE", cityInfo.getLocale());

                Uri insertUri = cp.insert(KWeatherContentProvider.K_WEATHERTHEMEINFO_URI, listValues);
                if (insertUri != null) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * Deletes each listed theme code from both the theme-info and theme-hour tables, so a removed
     * theme leaves no hourly row behind. The rest follows the deleteCitys pattern: a null
     * follow-up cursor returns -1, otherwise the result is 1.
     */
    public static int deleteThemeCitys(Context context, ArrayList<String> checkedItem) {
        int result = 0;
        if (context == null) {
            SLog.e("", "dC: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                for (int i = 0; i < checkedItem.size(); i++) {
                    String themeCode = checkedItem.get(i);
                    String qry = "THEME_CODE=?";
                    String[] qryArgs = new String[] { String.valueOf(themeCode) };
                    cp.delete(KWeatherContentProvider.K_WEATHERTHEMEINFO_URI, qry, qryArgs);
                    cp.delete(KWeatherContentProvider.K_WEATHERTHEMEINFO_HOUR_URI, qry, qryArgs);
                }
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERTHEMEINFO_URI, new String[] {
                    "LOCATION"
                }, null, null, null);
                if (cursor == null) {
                    return -1;
                } else if (cursor.getCount() == 0) {
                    cursor.close();
                    cursor = cp.query(KWeatherContentProvider.K_WEATHERTHEMEINFO_URI, new String[] {
                        "LOCATION"
                    }, null, null, null);
                    if (cursor == null) {
                        return -1;
                    } else {
                        if (cursor.moveToFirst()) {
                            ContentValues args = new ContentValues();
                            if (cursor.getString(0).equals("cityId:current")) {
                                // Move next record
                                if (cursor.moveToNext()) {
                                    String qry = "Location=?";
                                    cp.update(KWeatherContentProvider.K_WEATHERTHEMEINFO_URI, args, qry,
                                            new String[] { String.valueOf(cursor.getString(0)) });
                                }
                            } else {
                                String qry = "Location=?";
                                cp.update(KWeatherContentProvider.K_WEATHERTHEMEINFO_URI, args, qry,
                                        new String[] { String.valueOf(cursor.getString(0)) });
                            }
                        }
                        cursor.close();
                        cursor = null;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                result = 1;
            }
        }
        return result;
    }

    /**
     * Sends an unfiltered update and then an update for location, both with empty values; the
     * result is 1 only when both report changed rows, else -1, and 0 for a null context.
     */
    public static int updateDefaultThemeLocation(Context context, String location) {
        int result = 0;
        if (context == null) {
            SLog.e("", "uDL: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            ContentValues args = new ContentValues();

            int updateResult = cp.update(KWeatherContentProvider.K_WEATHERTHEMEINFO_URI, args, null, null);
            if (updateResult > 0) {
                ContentValues argdb = new ContentValues();
                int sucess = cp.update(KWeatherContentProvider.K_WEATHERTHEMEINFO_URI, argdb, "LOCATION=?",
                        new String[] { String.valueOf(location) });
                if (sucess > 0) {
                    result = 1;
                } else {
                    result = -1;
                }
            } else {
                result = -1;
            }
        }
        return result;
    }

    /**
     * Theme version of updateChangeOrder: each item's theme row is rebuilt from the item and from
     * getDetailThemeWeatherInfo for its theme code, and the array goes to bulkInsert in list
     * order. There is no try block here, so an exception from bulkInsert propagates to the caller.
     */
    public static int updateThemeChangeOrder(Context context, ArrayList<CityListItem> cityList) {
        int result = 0;
        if (context == null) {
            SLog.e("", "uCO: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {

                ContentValues[] arrVal = new ContentValues[cityList.size()];
                for (int i = 0; i < cityList.size(); i++) {
                    arrVal[i] = new ContentValues();
                    CityListItem item = cityList.get(i);
                    DetailWeatherInfo detailInfo = getDetailThemeWeatherInfo(context, item.getThemeCode());
                    arrVal[i].put("NAME", item.getCityName());
                    arrVal[i].put("NAME_ENG", item.getCityNameEng());
                    arrVal[i].put("STATE", item.getState());
                    arrVal[i].put("STATE_ENG", item.getStateEng());
                    arrVal[i].put("LOCATION", item.getLocation());
                    arrVal[i].put("TIMEZONE", item.getTimeZone());
                    arrVal[i].put("SUMMER_TIME", item.getSummerTime());
                    arrVal[i].put("LATITUDE", item.getLatitude());
                    arrVal[i].put("LONGITUDE", item.getLongitude());
                    arrVal[i].put("REAL_LOCATION", item.getRealLocation());
                    arrVal[i].put("THEME_CODE", item.getThemeCode());
                    arrVal[i].put("LOCALE", item.getLocale());
                    // TIMEZONE from today replaces the item's zone put above, since the last put
                    // for a key wins.
                    TodayWeatherInfo today = detailInfo.getTodayWeatherInfo();
                    arrVal[i].put("TIMEZONE", today.getTimeZone());
                    arrVal[i].put("TEMP_SCALE", today.getTempScale());
                    arrVal[i].put("TODAY_DATE", today.getDate());
                    arrVal[i].put("TODAY_TEMP", today.getCurrentTemp());
                    arrVal[i].put("TODAY_HIGH_TEMP", today.getHighTemp());
                    arrVal[i].put("TODAY_LOW_TEMP", today.getLowTemp());
                    arrVal[i].put("TODAY_ICON_NUM", today.getIconNum());
                    arrVal[i].put("UPDATE_DATE", today.getUpdateDate());
                    arrVal[i].put("TODAY_WEATHER_TEXT", today.getWeatherText());
                    arrVal[i].put("TODAY_WEATHER_URL", today.getUrl());
                    arrVal[i].put("UPDATE_DATE", today.getUpdateDate());

                    // Forecast entries 0 to 5 fill ONEDAY to SIXDAY, the order
                    // getDetailThemeWeatherInfo added them.
                    GeneralWeatherInfo oneday = detailInfo.getForecastInfo(0);
                    arrVal[i].put("ONEDAY_HIGH_TEMP", oneday.getHighTemp());
                    arrVal[i].put("ONEDAY_LOW_TEMP", oneday.getLowTemp());
                    arrVal[i].put("ONEDAY_ICON_NUM", oneday.getIconNum());
                    arrVal[i].put("ONEDAY_URL", oneday.getUrl());

                    GeneralWeatherInfo twoday = detailInfo.getForecastInfo(1);
                    arrVal[i].put("TWODAY_HIGH_TEMP", twoday.getHighTemp());
                    arrVal[i].put("TWODAY_LOW_TEMP", twoday.getLowTemp());
                    arrVal[i].put("TWODAY_ICON_NUM", twoday.getIconNum());
                    arrVal[i].put("TWODAY_URL", twoday.getUrl());

                    GeneralWeatherInfo threeday = detailInfo.getForecastInfo(2);
                    arrVal[i].put("THREEDAY_HIGH_TEMP", threeday.getHighTemp());
                    arrVal[i].put("THREEDAY_LOW_TEMP", threeday.getLowTemp());
                    arrVal[i].put("THREEDAY_ICON_NUM", threeday.getIconNum());
                    arrVal[i].put("THREEDAY_URL", threeday.getUrl());

                    GeneralWeatherInfo fourday = detailInfo.getForecastInfo(3);
                    arrVal[i].put("FOURDAY_HIGH_TEMP", fourday.getHighTemp());
                    arrVal[i].put("FOURDAY_LOW_TEMP", fourday.getLowTemp());
                    arrVal[i].put("FOURDAY_ICON_NUM", fourday.getIconNum());
                    arrVal[i].put("FOURDAY_URL", fourday.getUrl());

                    GeneralWeatherInfo fiveday = detailInfo.getForecastInfo(4);
                    arrVal[i].put("FIVEDAY_HIGH_TEMP", fiveday.getHighTemp());
                    arrVal[i].put("FIVEDAY_LOW_TEMP", fiveday.getLowTemp());
                    arrVal[i].put("FIVEDAY_ICON_NUM", fiveday.getIconNum());
                    arrVal[i].put("FIVEDAY_URL", fiveday.getUrl());

                    GeneralWeatherInfo sixday = detailInfo.getForecastInfo(5);
                    arrVal[i].put("SIXDAY_HIGH_TEMP", sixday.getHighTemp());
                    arrVal[i].put("SIXDAY_LOW_TEMP", sixday.getLowTemp());
                    arrVal[i].put("SIXDAY_ICON_NUM", sixday.getIconNum());
                    arrVal[i].put("SIXDAY_URL", sixday.getUrl());
                }
                int updateResult = cp.bulkInsert(KWeatherContentProvider.K_WEATHERTHEMEINFO_URI, arrVal);

                SLog.e("", "DBHELPER updateThemeChangeOrder " + updateResult);
                if (updateResult > 0) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * Returns LOCATION of the first theme-info row, or null when none can be read.
     */
    public static String getMainDefaultThemeLocation(Context context) {
        String defaultLocation = null;
        if (context == null) {
            SLog.e("", "uMDL: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERTHEMEINFO_URI, new String[] {
                    "LOCATION"
                }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        defaultLocation = cursor.getString(0);
                    }
                    cursor.close();
                }
            }
        }
        return defaultLocation;
    }

    /**
     * Returns LOCALE for themecode, or null when there is no row; getDetailThemeWeatherHourInfo
     * uses it to choose 15 or 48 slots.
     */
    public static String getLocaleTheme(Context context, String themecode) {
        String locale = null;
        if (context == null) {
            SLog.e("", "gL: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                String qry = "THEME_CODE=?";
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERTHEMEINFO_URI, new String[] {
                    "LOCALE"
                }, qry, new String[] { String.valueOf(themecode) }, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        locale = cursor.getString(0);
                    }
                    cursor.close();
                }
            }
        }
        return locale;
    }

    /**
     * Returns TIMEZONE of the theme-info row whose LOCATION matches, or null. Theme rows are
     * looked up by LOCATION here, not by THEME_CODE.
     */
    public static String getTimeZoneTheme(Context context, String location) {
        String timeZone = null;
        if (context == null) {
            SLog.e("", "gTZ: context is null");
        } else {
            ContentResolver cr = context.getContentResolver();
            if (cr != null) {
                String qry = "LOCATION=?";
                Cursor cursor = cr.query(KWeatherContentProvider.K_WEATHERTHEMEINFO_URI, new String[] {
                    "TIMEZONE"
                }, qry, new String[] { String.valueOf(location) }, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        timeZone = cursor.getString(0);
                    }
                    cursor.close();
                }
            }
        }
        return timeZone;
    }

    /**
     * Returns UPDATE_DATE of the theme-info row with this LOCATION, or "0" when none is found.
     */
    public static String getMainUpdateTimestampTheme(Context context, String cityID) {
        String timestamp = "0";
        if (context == null) {
            SLog.e("", "gMUT: context is null");
        } else {
            ContentResolver cr = context.getContentResolver();
            if (cr != null) {
                String qry = "LOCATION=?";
                Cursor cursor = cr.query(KWeatherContentProvider.K_WEATHERTHEMEINFO_URI, new String[] {
                    "UPDATE_DATE"
                }, qry, new String[] { String.valueOf(cityID) }, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        timestamp = cursor.getString(0);
                    }
                    cursor.close();
                }
            }
        }
        return timestamp;
    }

    /**
     * Loads the theme-info row for themecode into a new DetailWeatherInfo with today's core fields
     * and six forecasts added ONEDAY first. With no row or no context the empty object is
     * returned, never null. It reads the theme projection from OpenHelper, which holds the columns
     * this method reads.
     */
    public static DetailWeatherInfo getDetailThemeWeatherInfo(Context context, String themecode) {
        DetailWeatherInfo detailInfo = new DetailWeatherInfo();
        if (context == null) {
            SLog.e("", "gDWI: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                String qry = "THEME_CODE=?";
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERTHEMEINFO_URI, OpenHelper.sWeatherThemeInfoProjection,
                        qry, new String[] { String.valueOf(themecode) }, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int tempScale = cursor.getInt(cursor.getColumnIndex("TEMP_SCALE"));
                        TodayWeatherInfo today = new TodayWeatherInfo();
                        today.setDate(cursor.getString(cursor.getColumnIndex("TODAY_DATE")));
                        today.setCurrentTemp(cursor.getFloat(cursor.getColumnIndex("TODAY_TEMP")));
                        today.setHighTemp(cursor.getFloat(cursor.getColumnIndex("TODAY_HIGH_TEMP")));
                        today.setLowTemp(cursor.getFloat(cursor.getColumnIndex("TODAY_LOW_TEMP")));
                        today.setIconNum(cursor.getInt(cursor.getColumnIndex("TODAY_ICON_NUM")));
                        today.setWeatherText(cursor.getString(cursor.getColumnIndex("TODAY_WEATHER_TEXT")));
                        today.setForecastPopam(cursor.getString(cursor
                                .getColumnIndex("TODAY_FORECAST_POPAM")));
                        today.setHum(cursor.getString(cursor.getColumnIndex("TODAY_HUM")));
                        today.setWindDirection(cursor.getInt(cursor
                                .getColumnIndex("TODAY_WIND_DIRECTION")));
                        today.setWindSpeed(cursor.getInt(cursor.getColumnIndex("TODAY_WIND_SPEED")));
                        today.setTimeZone(cursor.getString(cursor.getColumnIndex("TIMEZONE")));
                        today.setUpdateDate(cursor.getString(cursor.getColumnIndex("UPDATE_DATE")));
                        today.setTempScale(tempScale);
                        detailInfo.setTodayWeatherInfo(today);
                        detailInfo.addForecastInfo(new GeneralWeatherInfo(tempScale, cursor
                                .getFloat(cursor.getColumnIndex("ONEDAY_LOW_TEMP")), cursor
                                .getFloat(cursor.getColumnIndex("ONEDAY_HIGH_TEMP")), cursor
                                .getInt(cursor.getColumnIndex("ONEDAY_ICON_NUM"))));
                        detailInfo.addForecastInfo(new GeneralWeatherInfo(tempScale, cursor
                                .getFloat(cursor.getColumnIndex("TWODAY_LOW_TEMP")), cursor
                                .getFloat(cursor.getColumnIndex("TWODAY_HIGH_TEMP")), cursor
                                .getInt(cursor.getColumnIndex("TWODAY_ICON_NUM"))));
                        detailInfo.addForecastInfo(new GeneralWeatherInfo(tempScale, cursor
                                .getFloat(cursor.getColumnIndex("THREEDAY_LOW_TEMP")), cursor
                                .getFloat(cursor.getColumnIndex("THREEDAY_HIGH_TEMP")), cursor
                                .getInt(cursor.getColumnIndex("THREEDAY_ICON_NUM"))));
                        detailInfo.addForecastInfo(new GeneralWeatherInfo(tempScale, cursor
                                .getFloat(cursor.getColumnIndex("FOURDAY_LOW_TEMP")), cursor
                                .getFloat(cursor.getColumnIndex("FOURDAY_HIGH_TEMP")), cursor
                                .getInt(cursor.getColumnIndex("FOURDAY_ICON_NUM"))));
                        detailInfo.addForecastInfo(new GeneralWeatherInfo(tempScale, cursor
                                .getFloat(cursor.getColumnIndex("FIVEDAY_LOW_TEMP")), cursor
                                .getFloat(cursor.getColumnIndex("FIVEDAY_HIGH_TEMP")), cursor
                                .getInt(cursor.getColumnIndex("FIVEDAY_ICON_NUM"))));
                        detailInfo.addForecastInfo(new GeneralWeatherInfo(tempScale, cursor
                                .getFloat(cursor.getColumnIndex("SIXDAY_LOW_TEMP")), cursor
                                .getFloat(cursor.getColumnIndex("SIXDAY_HIGH_TEMP")), cursor
                                .getInt(cursor.getColumnIndex("SIXDAY_ICON_NUM"))));
                    }
                    cursor.close();
                }
            }
        }
        return detailInfo;
    }

    /**
     * Writes today and forecast columns for themeCode. applySummerTime looks SUMMER_TIME up in the
     * city weather table by cityID and shifts info in place before the values are built.
     * THEME_CODE is also written, with the same value the selection matches.
     */
    public static int updateThemeDetailInfo(Context context, String cityID, String themeCode, DetailWeatherInfo info) {
        int result = 0;
        if (context == null) {
            SLog.e("", "uDI: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            applySummerTime(context, cityID, info);
            if (cp != null) {
                ContentValues data = buildDetailWeatherThemeContentValues(context, info);
                data.put("THEME_CODE", themeCode);
                String qry = "THEME_CODE=?";

                int updateResult = cp.update(KWeatherContentProvider.K_WEATHERTHEMEINFO_URI, data, qry,
                        new String[] { String.valueOf(themeCode) });
                if (updateResult > 0) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * Inserts a theme-info row keyed by both LOCATION and THEME_CODE with weather columns only; no
     * name or state columns are written.
     */
    public static int insertThemeDetailInfo(Context context, String cityID, String themeCode, DetailWeatherInfo detailInfo) {
        int result = 0;
        if (context == null) {
            SLog.e("", "iDI: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                ContentValues values = buildDetailWeatherThemeContentValues(context, detailInfo);
                values.put("LOCATION", cityID);
                values.put("THEME_CODE", themeCode);
                Uri uri = cp.insert(KWeatherContentProvider.K_WEATHERTHEMEINFO_URI, values);
                if (uri != null) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * True when a theme-info row exists for themecode; same check as isRegisteredToThemeCityList.
     */
    static public boolean isRegisteredToThemeDetailInfo(Context context, String themecode) {
        boolean result = false;
        if (context == null) {
            SLog.e("", "iRTDI: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                String qry = "THEME_CODE=?";
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERTHEMEINFO_URI, new String[] {
                    "THEME_CODE"
                }, qry, new String[] { String.valueOf(themecode) }, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        result = true;
                    }
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Returns UPDATE_DATE of the theme-hour row whose LOCATION matches cityID, or "0" when none is
     * found.
     */
    public static String getThemeDetailHourUpdateTimestamp(Context context, String cityID) {
        String timestamp = "0";
        if (context == null) {
            SLog.e("", "gDHUT: context is null");
        } else {
            ContentResolver cr = context.getContentResolver();
            if (cr != null) {
                String qry = "LOCATION=?";
                Cursor cursor = cr.query(KWeatherContentProvider.K_WEATHERTHEMEINFO_HOUR_URI, new String[] {
                    "UPDATE_DATE"
                }, qry, new String[] { String.valueOf(cityID) }, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        timestamp = cursor.getString(0);
                    }
                    cursor.close();
                }
            }
        }
        return timestamp;
    }

    /**
     * Locale decides how many hour slots are read. A theme code with no row gives a null locale,
     * which is read as the world view.
     */
    public static DetailWeatherInfo getDetailThemeWeatherHourInfo(Context context, String themecode) {
        DetailWeatherInfo detailInfo = new DetailWeatherInfo();
        if (context == null) {
            SLog.e("", "gDWHI: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            // Only the exact locale "korea" takes the 15-slot branch; any other value, including
            // null for an unknown theme code, reads 48 slots.
            if ("korea".equals(getLocaleTheme(context, themecode))) {

                if (cp != null) {
                    String qry = "THEME_CODE=?";
                    Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERTHEMEINFO_HOUR_URI, new String[] {
                            "DATE_1", "HOUR_1", "TEMP_1", "ICON_NUM_1", "RAIN_FORECAST_1", "WIND_SPEED_1",
                            "DATE_2", "HOUR_2", "TEMP_2", "ICON_NUM_2", "RAIN_FORECAST_2", "WIND_SPEED_2",
                            "DATE_3", "HOUR_3", "TEMP_3", "ICON_NUM_3", "RAIN_FORECAST_3", "WIND_SPEED_3",
                            "DATE_4", "HOUR_4", "TEMP_4", "ICON_NUM_4", "RAIN_FORECAST_4", "WIND_SPEED_4",
                            "DATE_5", "HOUR_5", "TEMP_5", "ICON_NUM_5", "RAIN_FORECAST_5", "WIND_SPEED_5",
                            "DATE_6", "HOUR_6", "TEMP_6", "ICON_NUM_6", "RAIN_FORECAST_6", "WIND_SPEED_6",
                            "DATE_7", "HOUR_7", "TEMP_7", "ICON_NUM_7", "RAIN_FORECAST_7", "WIND_SPEED_7",

                            "DATE_8", "HOUR_8", "TEMP_8", "ICON_NUM_8", "RAIN_FORECAST_8", "WIND_SPEED_8",
                            "DATE_9", "HOUR_9", "TEMP_9", "ICON_NUM_9", "RAIN_FORECAST_9", "WIND_SPEED_9",
                            "DATE_10", "HOUR_10", "TEMP_10", "ICON_NUM_10", "RAIN_FORECAST_10", "WIND_SPEED_10",
                            "DATE_11", "HOUR_11", "TEMP_11", "ICON_NUM_11", "RAIN_FORECAST_11", "WIND_SPEED_11",
                            "DATE_12", "HOUR_12", "TEMP_12", "ICON_NUM_12", "RAIN_FORECAST_12", "WIND_SPEED_12",
                            "DATE_13", "HOUR_13", "TEMP_13", "ICON_NUM_13", "RAIN_FORECAST_13", "WIND_SPEED_13",
                            "DATE_14", "HOUR_14", "TEMP_14", "ICON_NUM_14", "RAIN_FORECAST_14", "WIND_SPEED_14",
                            "DATE_15", "HOUR_15", "TEMP_15", "ICON_NUM_15", "RAIN_FORECAST_15", "WIND_SPEED_15",
                            "UPDATE_DATE", "TEMP_SCALE"
                    }, qry, new String[] { String.valueOf(themecode) }, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int tempScale = cursor.getInt(cursor.getColumnIndex("TEMP_SCALE"));
                            for (int i = 1; i <= KOREA_HOUR_COUNT; i++) {
                                // A slot whose DATE is 0 is skipped, which also covers a NULL
                                // column since getInt reads it as 0. Example: slots 1 to 12 filled
                                // and 13 to 15 zero give 12 hour entries.
                                if (cursor.getInt(cursor.getColumnIndex("DATE_" + i)) != 0) {
                                    HourWeatherInfo mHourInfo = new HourWeatherInfo();
                                    mHourInfo.setHourDate(cursor.getInt(cursor.getColumnIndex("DATE_" + i)));
                                    mHourInfo.setHour(cursor.getInt(cursor.getColumnIndex("HOUR_" + i)));
                                    mHourInfo.setCurrentTemp(cursor.getFloat(cursor.getColumnIndex("TEMP_" + i)));
                                    mHourInfo.setIconNum(cursor.getInt(cursor.getColumnIndex("ICON_NUM_" + i)));
                                    mHourInfo.setRainForecast(cursor.getInt(cursor
                                            .getColumnIndex("RAIN_FORECAST_" + i)));
                                    mHourInfo.setWindSpeed(cursor.getInt(cursor
                                            .getColumnIndex("WIND_SPEED_" + i)));
                                    // UPDATE_DATE and TEMP_SCALE belong to the row, so every hour
                                    // entry from one row shares the same update time and scale.
                                    mHourInfo.setUpdateDate(cursor.getString(cursor
                                            .getColumnIndex("UPDATE_DATE")));
                                    mHourInfo.setTempScale(tempScale);
                                    detailInfo.addHourInfo(mHourInfo);
                                }
                            }
                        }
                        cursor.close();
                    }
                }
            } else {
                // world view
                if (cp != null) {
                    String qry = "THEME_CODE=?";
                    Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERTHEMEINFO_HOUR_URI, new String[] {
                            "DATE_1", "HOUR_1", "TEMP_1", "ICON_NUM_1", "RAIN_FORECAST_1", "WIND_SPEED_1",
                            "DATE_2", "HOUR_2", "TEMP_2", "ICON_NUM_2", "RAIN_FORECAST_2", "WIND_SPEED_2",
                            "DATE_3", "HOUR_3", "TEMP_3", "ICON_NUM_3", "RAIN_FORECAST_3", "WIND_SPEED_3",
                            "DATE_4", "HOUR_4", "TEMP_4", "ICON_NUM_4", "RAIN_FORECAST_4", "WIND_SPEED_4",
                            "DATE_5", "HOUR_5", "TEMP_5", "ICON_NUM_5", "RAIN_FORECAST_5", "WIND_SPEED_5",
                            "DATE_6", "HOUR_6", "TEMP_6", "ICON_NUM_6", "RAIN_FORECAST_6", "WIND_SPEED_6",
                            "DATE_7", "HOUR_7", "TEMP_7", "ICON_NUM_7", "RAIN_FORECAST_7", "WIND_SPEED_7",

                            "DATE_8", "HOUR_8", "TEMP_8", "ICON_NUM_8", "RAIN_FORECAST_8", "WIND_SPEED_8",
                            "DATE_9", "HOUR_9", "TEMP_9", "ICON_NUM_9", "RAIN_FORECAST_9", "WIND_SPEED_9",
                            "DATE_10", "HOUR_10", "TEMP_10", "ICON_NUM_10", "RAIN_FORECAST_10", "WIND_SPEED_10",
                            "DATE_11", "HOUR_11", "TEMP_11", "ICON_NUM_11", "RAIN_FORECAST_11", "WIND_SPEED_11",
                            "DATE_12", "HOUR_12", "TEMP_12", "ICON_NUM_12", "RAIN_FORECAST_12", "WIND_SPEED_12",
                            "DATE_13", "HOUR_13", "TEMP_13", "ICON_NUM_13", "RAIN_FORECAST_13", "WIND_SPEED_13",
                            "DATE_14", "HOUR_14", "TEMP_14", "ICON_NUM_14", "RAIN_FORECAST_14", "WIND_SPEED_14",
                            "DATE_15", "HOUR_15", "TEMP_15", "ICON_NUM_15", "RAIN_FORECAST_15", "WIND_SPEED_15",

                            "DATE_16", "HOUR_16", "TEMP_16", "ICON_NUM_16", "RAIN_FORECAST_16", "WIND_SPEED_16",
                            "DATE_17", "HOUR_17", "TEMP_17", "ICON_NUM_17", "RAIN_FORECAST_17", "WIND_SPEED_17",
                            "DATE_18", "HOUR_18", "TEMP_18", "ICON_NUM_18", "RAIN_FORECAST_18", "WIND_SPEED_18",
                            "DATE_19", "HOUR_19", "TEMP_19", "ICON_NUM_19", "RAIN_FORECAST_19", "WIND_SPEED_19",
                            "DATE_20", "HOUR_20", "TEMP_20", "ICON_NUM_20", "RAIN_FORECAST_20", "WIND_SPEED_20",
                            "DATE_21", "HOUR_21", "TEMP_21", "ICON_NUM_21", "RAIN_FORECAST_21", "WIND_SPEED_21",
                            "DATE_22", "HOUR_22", "TEMP_22", "ICON_NUM_22", "RAIN_FORECAST_22", "WIND_SPEED_22",
                            "DATE_23", "HOUR_23", "TEMP_23", "ICON_NUM_23", "RAIN_FORECAST_23", "WIND_SPEED_23",
                            "DATE_24", "HOUR_24", "TEMP_24", "ICON_NUM_24", "RAIN_FORECAST_24", "WIND_SPEED_24",

                            "DATE_25", "HOUR_25", "TEMP_25", "ICON_NUM_25", "RAIN_FORECAST_25", "WIND_SPEED_25",
                            "DATE_26", "HOUR_26", "TEMP_26", "ICON_NUM_26", "RAIN_FORECAST_26", "WIND_SPEED_26",
                            "DATE_27", "HOUR_27", "TEMP_27", "ICON_NUM_27", "RAIN_FORECAST_27", "WIND_SPEED_27",
                            "DATE_28", "HOUR_28", "TEMP_28", "ICON_NUM_28", "RAIN_FORECAST_28", "WIND_SPEED_28",
                            "DATE_29", "HOUR_29", "TEMP_29", "ICON_NUM_29", "RAIN_FORECAST_29", "WIND_SPEED_29",
                            "DATE_30", "HOUR_30", "TEMP_30", "ICON_NUM_30", "RAIN_FORECAST_30", "WIND_SPEED_30",
                            "DATE_31", "HOUR_31", "TEMP_31", "ICON_NUM_31", "RAIN_FORECAST_31", "WIND_SPEED_31",
                            "DATE_32", "HOUR_32", "TEMP_32", "ICON_NUM_32", "RAIN_FORECAST_32", "WIND_SPEED_32",

                            "DATE_33", "HOUR_33", "TEMP_33", "ICON_NUM_33", "RAIN_FORECAST_33", "WIND_SPEED_33",
                            "DATE_34", "HOUR_34", "TEMP_34", "ICON_NUM_34", "RAIN_FORECAST_34", "WIND_SPEED_34",
                            "DATE_35", "HOUR_35", "TEMP_35", "ICON_NUM_35", "RAIN_FORECAST_35", "WIND_SPEED_35",
                            "DATE_36", "HOUR_36", "TEMP_36", "ICON_NUM_36", "RAIN_FORECAST_36", "WIND_SPEED_36",
                            "DATE_37", "HOUR_37", "TEMP_37", "ICON_NUM_37", "RAIN_FORECAST_37", "WIND_SPEED_37",
                            "DATE_38", "HOUR_38", "TEMP_38", "ICON_NUM_38", "RAIN_FORECAST_38", "WIND_SPEED_38",
                            "DATE_39", "HOUR_39", "TEMP_39", "ICON_NUM_39", "RAIN_FORECAST_39", "WIND_SPEED_39",
                            "DATE_40", "HOUR_40", "TEMP_40", "ICON_NUM_40", "RAIN_FORECAST_40", "WIND_SPEED_40",

                            "DATE_41", "HOUR_41", "TEMP_41", "ICON_NUM_41", "RAIN_FORECAST_41", "WIND_SPEED_41",
                            "DATE_42", "HOUR_42", "TEMP_42", "ICON_NUM_42", "RAIN_FORECAST_42", "WIND_SPEED_42",
                            "DATE_43", "HOUR_43", "TEMP_43", "ICON_NUM_43", "RAIN_FORECAST_43", "WIND_SPEED_43",
                            "DATE_44", "HOUR_44", "TEMP_44", "ICON_NUM_44", "RAIN_FORECAST_44", "WIND_SPEED_44",
                            "DATE_45", "HOUR_45", "TEMP_45", "ICON_NUM_45", "RAIN_FORECAST_45", "WIND_SPEED_45",
                            "DATE_46", "HOUR_46", "TEMP_46", "ICON_NUM_46", "RAIN_FORECAST_46", "WIND_SPEED_46",
                            "DATE_47", "HOUR_47", "TEMP_47", "ICON_NUM_47", "RAIN_FORECAST_47", "WIND_SPEED_47",
                            "DATE_48", "HOUR_48", "TEMP_48", "ICON_NUM_48", "RAIN_FORECAST_48", "WIND_SPEED_48",

                            "UPDATE_DATE", "TEMP_SCALE"
                    }, qry, new String[] { String.valueOf(themecode) }, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int tempScale = cursor.getInt(cursor.getColumnIndex("TEMP_SCALE"));
                            for (int i = 1; i <= WORLD_HOUR_COUNT; i++) {
                                // Same zero-date skip as the korea branch, applied across 48
                                // slots, so the number of entries equals the number of slots with
                                // a non-zero date.
                                if (cursor.getInt(cursor.getColumnIndex("DATE_" + i)) != 0) {
                                    HourWeatherInfo mHourInfo = new HourWeatherInfo();
                                    mHourInfo.setHourDate(cursor.getInt(cursor.getColumnIndex("DATE_" + i)));
                                    mHourInfo.setHour(cursor.getInt(cursor.getColumnIndex("HOUR_" + i)));
                                    mHourInfo.setCurrentTemp(cursor.getFloat(cursor.getColumnIndex("TEMP_" + i)));
                                    mHourInfo.setIconNum(cursor.getInt(cursor.getColumnIndex("ICON_NUM_" + i)));
                                    mHourInfo.setRainForecast(cursor.getInt(cursor
                                            .getColumnIndex("RAIN_FORECAST_" + i)));
                                    mHourInfo.setWindSpeed(cursor.getInt(cursor
                                            .getColumnIndex("WIND_SPEED_" + i)));
                                    mHourInfo.setUpdateDate(cursor.getString(cursor
                                            .getColumnIndex("UPDATE_DATE")));
                                    mHourInfo.setTempScale(tempScale);
                                    detailInfo.addHourInfo(mHourInfo);
                                }
                            }
                        }
                        cursor.close();
                    }
                }
            }
        }
        return detailInfo;
    }

    /**
     * Writes hour slots for themeCode into the theme-hour table. applySummerTime runs first and
     * shifts info in place using the city weather row for cityID. THEME_CODE is written along with
     * the slots, and slots above the written count keep their stored values.
     */
    public static int updateDetailThemeHourInfo(Context context, String cityID, String themeCode,
                                                DetailWeatherInfo info) {
        int result = 0;
        if (context == null) {
            SLog.e("", "uDHI: context is null");
        } else if (info == null) {
            SLog.e("", "uDHI: info is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            applySummerTime(context, cityID, info);
            if (cp != null) {
                ContentValues data = buildDetailWeatherHourContentValues(info);
                data.put("THEME_CODE", themeCode);
                String qry = "THEME_CODE=?";

                int updateResult = cp.update(KWeatherContentProvider.K_WEATHERTHEMEINFO_HOUR_URI, data, qry,
                        new String[] { String.valueOf(themeCode) });
                if (updateResult > 0) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * Inserts a theme-hour row keyed by LOCATION and THEME_CODE with slots built by
     * buildDetailWeatherHourContentValues, so the same 15 or 48 cap applies as for city hours.
     */
    public static int insertDetailThemeHourInfo(Context context, String cityID, String themeCode,
                                                DetailWeatherInfo info) {
        int result = 0;
        if (context == null) {
            SLog.e("", "iDHI: context is null");
        } else if (info == null) {
            SLog.e("", "iDHI: info is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                ContentValues data = buildDetailWeatherHourContentValues(info);
                data.put("LOCATION", cityID);
                data.put("THEME_CODE", themeCode);

                Uri resultUri = cp.insert(KWeatherContentProvider.K_WEATHERTHEMEINFO_HOUR_URI, data);
                if (resultUri != null) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * True when a theme-hour row exists for themeCode; callers can use it to choose between the
     * hour update and insert.
     */
    static public boolean isRegisteredToDetailThemeHourInfo(Context context, String themeCode) {
        boolean result = false;
        if (context == null) {
            SLog.e("", "iDHI: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                String qry = "THEME_CODE=?";
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERTHEMEINFO_HOUR_URI, new String[] {
                    "THEME_CODE"
                }, qry, new String[] { String.valueOf(themeCode) }, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        result = true;
                    }
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Counts broadcast rows in one group: -1 for a null context or resolver, 0 for a null cursor
     * or no match, else the count.
     */
    public static int getRegisteredBroadCastCount(Context context, String group) {
        int result = 0;
        if (context == null) {
            SLog.e("", "gRCC: context is null");
            result = -1;
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                String qry = "BROADCAST_GROUP=?";
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERBROADCAST_URI, new String[] {
                    "BROADCAST_GROUP"
                }, qry, new String[] { String.valueOf(group) }, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        result = cursor.getCount();
                    }
                    cursor.close();
                }
            } else {
                result = -1;
            }
        }
        return result;
    }

    /**
     * Reads every broadcast row into BroadCastInfo by column position, with the thumbnail read as
     * a blob at index 4 and the other fields as text; the order must match the projection above.
     */
    public static ArrayList<BroadCastInfo> getAllBroadCastList(Context context) {
        ArrayList<BroadCastInfo> aryCity = new ArrayList<BroadCastInfo>();
        if (context == null) {
            SLog.e("", "gACL: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERBROADCAST_URI, new String[] {
                    "BROADCAST_GROUP", "BROADCAST_URL", "BROADCAST_VOD", "BROADCAST_CONTENT", "BROADCAST_THUMBNAIL", "BROADCAST_CATEGORY"
                }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            // 0=BroadcatsGroup, 1=BroadcatsUrl,
                            // 2=BroadcatsVOD,3=BroadcatsContent,4=BroadcatsThumbnail,5=Broadcats-Category
                            aryCity.add(new BroadCastInfo(cursor.getString(0), cursor.getString(1),
                                    cursor.getString(2), cursor.getString(3), cursor.getBlob(4), cursor.getString(5)));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
        }
        return aryCity;
    }

    /**
     * True when a broadcast row's BROADCAST_CONTENT equals inInfo's title, so the title acts as
     * the broadcast's identity key.
     */
    static public boolean isRegisteredToBroadCastInfo(Context context, BroadCastInfo inInfo) {
        boolean result = false;
        if (context == null) {
            SLog.e("", "iRTCL: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                String qry = "BROADCAST_CONTENT=?";
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERBROADCAST_URI, new String[] {
                    "BROADCAST_CONTENT"
                }, qry, new String[] { String.valueOf(inInfo.getTitle()) }, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        result = true;
                    }
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Inserts one broadcast row, storing the bitmap as JPEG bytes in BROADCAST_THUMBNAIL. If
     * compression throws, for example on a null bitmap, the exception is logged and the row is
     * inserted without a thumbnail.
     */
    public static int insertBroadCastInfo(Context context, BroadCastInfo inInfo) {
        int result = 0;
        if (context == null) {
            SLog.e("", "iC: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (inInfo != null && cp != null) {
                ContentValues listValues = new ContentValues();
                listValues.put("BROADCAST_GROUP", inInfo.getGroup());
                listValues.put("BROADCAST_URL", inInfo.getVodUrl());
                listValues.put("BROADCAST_VOD", inInfo.getVod());
                listValues.put("BROADCAST_ISNEW", inInfo.getIsNew());
                listValues.put("BROADCAST_CONTENT", inInfo.getTitle());
                listValues.put("BROADCAST_CATEGORY", inInfo.getCategory());
                Bitmap bitmap = inInfo.getBitmap();
                try {
                    ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
                    // Quality 100 is the highest JPEG quality the compress call accepts, trading
                    // larger blobs for no extra loss.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArray);
                    byte[] imgbytes = byteArray.toByteArray();
                    listValues.put("BROADCAST_THUMBNAIL", imgbytes);
                    SLog.d("", "img bite : " + imgbytes.length);
                    byteArray.flush();
                    byteArray.close();
                } catch (Exception e) {
                    SLog.d("", "Comp Exception : " + e);
                }
                Uri insertUri = cp.insert(KWeatherContentProvider.K_WEATHERBROADCAST_URI, listValues);
                if (insertUri != null) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * Rewrites the broadcast row matching inInfo's group and new flag. BROADCAST_ISNEW is part of
     * the selection but not of the written values, so the flag stays as stored. A failed
     * compression leaves the stored thumbnail unchanged because the column is then absent from the
     * values.
     */
    public static int updateBroadCastInfo(Context context, BroadCastInfo inInfo) {
        int result = 0;
        if (context == null) {
            SLog.e("", "iC: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (inInfo != null && cp != null) {
                ContentValues listValues = new ContentValues();
                listValues.put("BROADCAST_GROUP", inInfo.getGroup());
                listValues.put("BROADCAST_URL", inInfo.getVodUrl());
                listValues.put("BROADCAST_VOD", inInfo.getVod());
                listValues.put("BROADCAST_CONTENT", inInfo.getTitle());
                listValues.put("BROADCAST_CATEGORY", inInfo.getCategory());
                Bitmap bitmap = inInfo.getBitmap();
                try {
                    ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArray);
                    byte[] imgbytes = byteArray.toByteArray();
                    listValues.put("BROADCAST_THUMBNAIL", imgbytes);
                    SLog.d("", "img bite : " + imgbytes.length);
                    byteArray.flush();
                    byteArray.close();
                } catch (Exception e) {
                    SLog.d("", "Comp Exception : " + e);
                }
                // Rows are matched on group and new flag together, so one group can hold separate
                // rows for each flag value.
                String qry = "BROADCAST_GROUP=? AND BROADCAST_ISNEW=?";
                int updateResult = cp.update(KWeatherContentProvider.K_WEATHERBROADCAST_URI, listValues, qry, new String[] {
                        String.valueOf(inInfo.getGroup()), String.valueOf(inInfo.getIsNew())
                });
                if (updateResult > 0) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * Returns the BROADCAST_THUMBNAIL blob of the first row of the theme-version table, or null
     * when none can be read.
     */
    public static byte[] getBroadCastThumbnail(Context context) {
        byte[] Thumbnail = null;
        if (context == null) {
            SLog.e("", "gHU: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                Cursor cursor = cp.query(KWeatherContentProvider.K_THEMEVERSION_URI, new String[] {
                    "BROADCAST_THUMBNAIL"
                }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        Thumbnail = cursor.getBlob(0);
                    }
                    cursor.close();
                }
            }
        }
        return Thumbnail;
    }

    /**
     * Deletes rows of the theme-version table whose BROADCAST_THUMBNAIL equals the literal in qry,
     * then applies args to every remaining row with no selection. Returns 1 when the update
     * changed a row, -1 when not, 0 for a null context.
     */
    public static int updateBroadCastThumbnail(Context context, ContentValues args) {
        int result = 0;
        if (context == null) {
            SLog.e("", "uHU: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                String qry = String.format("BROADCAST_THUMBNAIL=\"%s\"", "");
                cp.delete(KWeatherContentProvider.K_THEMEVERSION_URI, qry, null);
                int updateResult = cp.update(KWeatherContentProvider.K_THEMEVERSION_URI, args, null, null);
                if (updateResult > 0) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
            SLog.d("", " RD res = " + result);
        }
        return result;
    }

    /**
     * Copies the whole stream into a byte array, one byte per read call through a
     * BufferedInputStream, until read returns -1. The stream is not closed here, so the caller
     * keeps ownership, and read errors propagate as IOException.
     */
    public static byte[] convertInputStreamToByteArray(InputStream inputStream)
            throws IOException {

        BufferedInputStream bis = new BufferedInputStream(inputStream);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        for (int result = bis.read(); result != -1; result = bis.read()) {
            // read returns an int from 0 to 255 or -1; the cast keeps the low eight bits, so the
            // bytes written equal the bytes read.
            byte b = (byte) result;
            buf.write(b);
        }
        return buf.toByteArray();
    }

    /**
     * Returns UPDATE_DATE of the weather row for cityID, or "0" when none is found; the same
     * lookup as getUpdateTimestamp.
     */
    public static String getMainUpdateTimestamp(Context context, String cityID) {
        String timestamp = "0";
        if (context == null) {
            SLog.e("", "gMUT: context is null");
        } else {
            ContentResolver cr = context.getContentResolver();
            if (cr != null) {
                String qry = "LOCATION=?";
                Cursor cursor = cr.query(KWeatherContentProvider.K_WEATHERINFO_URI, new String[] {
                    "UPDATE_DATE"
                }, qry, new String[] { String.valueOf(cityID) }, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        timestamp = cursor.getString(0);
                    }
                    cursor.close();
                }
            }
        }
        return timestamp;
    }

    /**
     * Returns UPDATE_DATE of the hourly row for cityID, or "0" when none is found; the hour writer
     * stores the first hour entry's update date there.
     */
    public static String getDetailHourUpdateTimestamp(Context context, String cityID) {
        String timestamp = "0";
        if (context == null) {
            SLog.e("", "gDHUT: context is null");
        } else {
            ContentResolver cr = context.getContentResolver();
            if (cr != null) {
                String qry = "LOCATION=?";
                Cursor cursor = cr.query(KWeatherContentProvider.K_WEATHERINFO_HOUR_URI, new String[] {
                    "UPDATE_DATE"
                }, qry, new String[] { String.valueOf(cityID) }, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        timestamp = cursor.getString(0);
                    }
                    cursor.close();
                }
            }
        }
        return timestamp;
    }

    public static DetailWeatherInfo getDetailWeatherHourInfo(Context context, String location) {
        DetailWeatherInfo detailInfo = new DetailWeatherInfo();
        if (context == null) {
            SLog.e("", "gDWHI: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            // A location with no row gives a null locale, which is read as the world view.
            if ("korea".equals(getLocale(context, location))) {

                if (cp != null) {
                    String qry = "LOCATION=?";
                    Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERINFO_HOUR_URI, new String[] {
                            "DATE_1", "HOUR_1", "TEMP_1", "ICON_NUM_1", "RAIN_FORECAST_1", "WIND_SPEED_1",
                            "DATE_2", "HOUR_2", "TEMP_2", "ICON_NUM_2", "RAIN_FORECAST_2", "WIND_SPEED_2",
                            "DATE_3", "HOUR_3", "TEMP_3", "ICON_NUM_3", "RAIN_FORECAST_3", "WIND_SPEED_3",
                            "DATE_4", "HOUR_4", "TEMP_4", "ICON_NUM_4", "RAIN_FORECAST_4", "WIND_SPEED_4",
                            "DATE_5", "HOUR_5", "TEMP_5", "ICON_NUM_5", "RAIN_FORECAST_5", "WIND_SPEED_5",
                            "DATE_6", "HOUR_6", "TEMP_6", "ICON_NUM_6", "RAIN_FORECAST_6", "WIND_SPEED_6",
                            "DATE_7", "HOUR_7", "TEMP_7", "ICON_NUM_7", "RAIN_FORECAST_7", "WIND_SPEED_7",

                            "DATE_8", "HOUR_8", "TEMP_8", "ICON_NUM_8", "RAIN_FORECAST_8", "WIND_SPEED_8",
                            "DATE_9", "HOUR_9", "TEMP_9", "ICON_NUM_9", "RAIN_FORECAST_9", "WIND_SPEED_9",
                            "DATE_10", "HOUR_10", "TEMP_10", "ICON_NUM_10", "RAIN_FORECAST_10", "WIND_SPEED_10",
                            "DATE_11", "HOUR_11", "TEMP_11", "ICON_NUM_11", "RAIN_FORECAST_11", "WIND_SPEED_11",
                            "DATE_12", "HOUR_12", "TEMP_12", "ICON_NUM_12", "RAIN_FORECAST_12", "WIND_SPEED_12",
                            "DATE_13", "HOUR_13", "TEMP_13", "ICON_NUM_13", "RAIN_FORECAST_13", "WIND_SPEED_13",
                            "DATE_14", "HOUR_14", "TEMP_14", "ICON_NUM_14", "RAIN_FORECAST_14", "WIND_SPEED_14",
                            "DATE_15", "HOUR_15", "TEMP_15", "ICON_NUM_15", "RAIN_FORECAST_15", "WIND_SPEED_15",
                            "UPDATE_DATE", "TEMP_SCALE"
                    }, qry, new String[] { String.valueOf(location) }, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int tempScale = cursor.getInt(cursor.getColumnIndex("TEMP_SCALE"));
                            for (int i = 1; i <= KOREA_HOUR_COUNT; i++) {
                                // Slots whose DATE reads 0 are skipped, so the result holds only
                                // filled slots, in slot order.
                                if (cursor.getInt(cursor.getColumnIndex("DATE_" + i)) != 0) {
                                    HourWeatherInfo mHourInfo = new HourWeatherInfo();
                                    mHourInfo.setHourDate(cursor.getInt(cursor.getColumnIndex("DATE_" + i)));
                                    mHourInfo.setHour(cursor.getInt(cursor.getColumnIndex("HOUR_" + i)));
                                    mHourInfo.setCurrentTemp(cursor.getFloat(cursor.getColumnIndex("TEMP_" + i)));
                                    mHourInfo.setIconNum(cursor.getInt(cursor.getColumnIndex("ICON_NUM_" + i)));
                                    mHourInfo.setRainForecast(cursor.getInt(cursor
                                            .getColumnIndex("RAIN_FORECAST_" + i)));
                                    mHourInfo.setWindSpeed(cursor.getInt(cursor
                                            .getColumnIndex("WIND_SPEED_" + i)));
                                    mHourInfo.setUpdateDate(cursor.getString(cursor
                                            .getColumnIndex("UPDATE_DATE")));
                                    mHourInfo.setTempScale(tempScale);
                                    detailInfo.addHourInfo(mHourInfo);
                                }
                            }
                        }
                        cursor.close();
                    }
                }
            } else {
                // world view
                if (cp != null) {
                    String qry = "LOCATION=?";
                    Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERINFO_HOUR_URI, new String[] {
                            "DATE_1", "HOUR_1", "TEMP_1", "ICON_NUM_1", "RAIN_FORECAST_1", "WIND_SPEED_1",
                            "DATE_2", "HOUR_2", "TEMP_2", "ICON_NUM_2", "RAIN_FORECAST_2", "WIND_SPEED_2",
                            "DATE_3", "HOUR_3", "TEMP_3", "ICON_NUM_3", "RAIN_FORECAST_3", "WIND_SPEED_3",
                            "DATE_4", "HOUR_4", "TEMP_4", "ICON_NUM_4", "RAIN_FORECAST_4", "WIND_SPEED_4",
                            "DATE_5", "HOUR_5", "TEMP_5", "ICON_NUM_5", "RAIN_FORECAST_5", "WIND_SPEED_5",
                            "DATE_6", "HOUR_6", "TEMP_6", "ICON_NUM_6", "RAIN_FORECAST_6", "WIND_SPEED_6",
                            "DATE_7", "HOUR_7", "TEMP_7", "ICON_NUM_7", "RAIN_FORECAST_7", "WIND_SPEED_7",

                            "DATE_8", "HOUR_8", "TEMP_8", "ICON_NUM_8", "RAIN_FORECAST_8", "WIND_SPEED_8",
                            "DATE_9", "HOUR_9", "TEMP_9", "ICON_NUM_9", "RAIN_FORECAST_9", "WIND_SPEED_9",
                            "DATE_10", "HOUR_10", "TEMP_10", "ICON_NUM_10", "RAIN_FORECAST_10", "WIND_SPEED_10",
                            "DATE_11", "HOUR_11", "TEMP_11", "ICON_NUM_11", "RAIN_FORECAST_11", "WIND_SPEED_11",
                            "DATE_12", "HOUR_12", "TEMP_12", "ICON_NUM_12", "RAIN_FORECAST_12", "WIND_SPEED_12",
                            "DATE_13", "HOUR_13", "TEMP_13", "ICON_NUM_13", "RAIN_FORECAST_13", "WIND_SPEED_13",
                            "DATE_14", "HOUR_14", "TEMP_14", "ICON_NUM_14", "RAIN_FORECAST_14", "WIND_SPEED_14",
                            "DATE_15", "HOUR_15", "TEMP_15", "ICON_NUM_15", "RAIN_FORECAST_15", "WIND_SPEED_15",

                            "DATE_16", "HOUR_16", "TEMP_16", "ICON_NUM_16", "RAIN_FORECAST_16", "WIND_SPEED_16",
                            "DATE_17", "HOUR_17", "TEMP_17", "ICON_NUM_17", "RAIN_FORECAST_17", "WIND_SPEED_17",
                            "DATE_18", "HOUR_18", "TEMP_18", "ICON_NUM_18", "RAIN_FORECAST_18", "WIND_SPEED_18",
                            "DATE_19", "HOUR_19", "TEMP_19", "ICON_NUM_19", "RAIN_FORECAST_19", "WIND_SPEED_19",
                            "DATE_20", "HOUR_20", "TEMP_20", "ICON_NUM_20", "RAIN_FORECAST_20", "WIND_SPEED_20",
                            "DATE_21", "HOUR_21", "TEMP_21", "ICON_NUM_21", "RAIN_FORECAST_21", "WIND_SPEED_21",
                            "DATE_22", "HOUR_22", "TEMP_22", "ICON_NUM_22", "RAIN_FORECAST_22", "WIND_SPEED_22",
                            "DATE_23", "HOUR_23", "TEMP_23", "ICON_NUM_23", "RAIN_FORECAST_23", "WIND_SPEED_23",
                            "DATE_24", "HOUR_24", "TEMP_24", "ICON_NUM_24", "RAIN_FORECAST_24", "WIND_SPEED_24",

                            "DATE_25", "HOUR_25", "TEMP_25", "ICON_NUM_25", "RAIN_FORECAST_25", "WIND_SPEED_25",
                            "DATE_26", "HOUR_26", "TEMP_26", "ICON_NUM_26", "RAIN_FORECAST_26", "WIND_SPEED_26",
                            "DATE_27", "HOUR_27", "TEMP_27", "ICON_NUM_27", "RAIN_FORECAST_27", "WIND_SPEED_27",
                            "DATE_28", "HOUR_28", "TEMP_28", "ICON_NUM_28", "RAIN_FORECAST_28", "WIND_SPEED_28",
                            "DATE_29", "HOUR_29", "TEMP_29", "ICON_NUM_29", "RAIN_FORECAST_29", "WIND_SPEED_29",
                            "DATE_30", "HOUR_30", "TEMP_30", "ICON_NUM_30", "RAIN_FORECAST_30", "WIND_SPEED_30",
                            "DATE_31", "HOUR_31", "TEMP_31", "ICON_NUM_31", "RAIN_FORECAST_31", "WIND_SPEED_31",
                            "DATE_32", "HOUR_32", "TEMP_32", "ICON_NUM_32", "RAIN_FORECAST_32", "WIND_SPEED_32",

                            "DATE_33", "HOUR_33", "TEMP_33", "ICON_NUM_33", "RAIN_FORECAST_33", "WIND_SPEED_33",
                            "DATE_34", "HOUR_34", "TEMP_34", "ICON_NUM_34", "RAIN_FORECAST_34", "WIND_SPEED_34",
                            "DATE_35", "HOUR_35", "TEMP_35", "ICON_NUM_35", "RAIN_FORECAST_35", "WIND_SPEED_35",
                            "DATE_36", "HOUR_36", "TEMP_36", "ICON_NUM_36", "RAIN_FORECAST_36", "WIND_SPEED_36",
                            "DATE_37", "HOUR_37", "TEMP_37", "ICON_NUM_37", "RAIN_FORECAST_37", "WIND_SPEED_37",
                            "DATE_38", "HOUR_38", "TEMP_38", "ICON_NUM_38", "RAIN_FORECAST_38", "WIND_SPEED_38",
                            "DATE_39", "HOUR_39", "TEMP_39", "ICON_NUM_39", "RAIN_FORECAST_39", "WIND_SPEED_39",
                            "DATE_40", "HOUR_40", "TEMP_40", "ICON_NUM_40", "RAIN_FORECAST_40", "WIND_SPEED_40",

                            "DATE_41", "HOUR_41", "TEMP_41", "ICON_NUM_41", "RAIN_FORECAST_41", "WIND_SPEED_41",
                            "DATE_42", "HOUR_42", "TEMP_42", "ICON_NUM_42", "RAIN_FORECAST_42", "WIND_SPEED_42",
                            "DATE_43", "HOUR_43", "TEMP_43", "ICON_NUM_43", "RAIN_FORECAST_43", "WIND_SPEED_43",
                            "DATE_44", "HOUR_44", "TEMP_44", "ICON_NUM_44", "RAIN_FORECAST_44", "WIND_SPEED_44",
                            "DATE_45", "HOUR_45", "TEMP_45", "ICON_NUM_45", "RAIN_FORECAST_45", "WIND_SPEED_45",
                            "DATE_46", "HOUR_46", "TEMP_46", "ICON_NUM_46", "RAIN_FORECAST_46", "WIND_SPEED_46",
                            "DATE_47", "HOUR_47", "TEMP_47", "ICON_NUM_47", "RAIN_FORECAST_47", "WIND_SPEED_47",
                            "DATE_48", "HOUR_48", "TEMP_48", "ICON_NUM_48", "RAIN_FORECAST_48", "WIND_SPEED_48",

                            "UPDATE_DATE", "TEMP_SCALE"
                    }, qry, new String[] { String.valueOf(location) }, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int tempScale = cursor.getInt(cursor.getColumnIndex("TEMP_SCALE"));
                            for (int i = 1; i <= WORLD_HOUR_COUNT; i++) {
                                // Same zero-date skip over 48 slots as in the korea branch.
                                if (cursor.getInt(cursor.getColumnIndex("DATE_" + i)) != 0) {
                                    HourWeatherInfo mHourInfo = new HourWeatherInfo();
                                    mHourInfo.setHourDate(cursor.getInt(cursor.getColumnIndex("DATE_" + i)));
                                    mHourInfo.setHour(cursor.getInt(cursor.getColumnIndex("HOUR_" + i)));
                                    mHourInfo.setCurrentTemp(cursor.getFloat(cursor.getColumnIndex("TEMP_" + i)));
                                    mHourInfo.setIconNum(cursor.getInt(cursor.getColumnIndex("ICON_NUM_" + i)));
                                    mHourInfo.setRainForecast(cursor.getInt(cursor
                                            .getColumnIndex("RAIN_FORECAST_" + i)));
                                    mHourInfo.setWindSpeed(cursor.getInt(cursor
                                            .getColumnIndex("WIND_SPEED_" + i)));
                                    mHourInfo.setUpdateDate(cursor.getString(cursor
                                            .getColumnIndex("UPDATE_DATE")));
                                    mHourInfo.setTempScale(tempScale);
                                    detailInfo.addHourInfo(mHourInfo);
                                }
                            }
                        }
                        cursor.close();
                    }
                }
            }
        }
        return detailInfo;
    }

    /**
     * True once ten or more cities besides the current-location row are stored, since the count
     * comes from getAllCityListForDelete.
     */
    public static boolean isMaxCityListAdded(Context context) {
        boolean result = false;
        ArrayList<CityListItem> cityList = DBHelper.getAllCityListForDelete(context);
        if (cityList.size() >= 10) {
            result = true;
        }
        return result;
    }

    /**
     * True once ten or more theme cities are stored; theme lists are not filtered for a
     * current-location row.
     */
    public static boolean isMaxThemeCityListAdded(Context context) {
        boolean result = false;
        ArrayList<CityListItem> cityList = DBHelper.getAllThemeCityListForDelete(context);
        if (cityList.size() >= 10) {
            result = true;
        }
        return result;
    }

    /**
     * Returns the full theme-city list unchanged; unlike the city version, no entry is removed.
     */
    public static ArrayList<CityListItem> getAllThemeCityListForDelete(Context context) {
        ArrayList<CityListItem> aryCity = getAllThemeCityList(context);
        return aryCity;
    }

    /**
     * Returns THEME_LIST_VERSION from the first row of the theme-version table, or null when none
     * can be read.
     */
    public static String getThemeListVersion(Context context) {
        String Version = null;
        if (context == null) {
            SLog.e("", "gHU: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                Cursor cursor = cp.query(KWeatherContentProvider.K_THEMEVERSION_URI, new String[] {
                    "THEME_LIST_VERSION"
                }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        Version = cursor.getString(0);
                    }
                    cursor.close();
                }
            }
        }
        return Version;
    }

    /**
     * Deletes rows whose THEME_LIST_VERSION equals the literal in qry, then writes version into
     * every remaining row. Returns 1 when the update changed a row, -1 when not, 0 for a null
     * context.
     */
    public static int updateThemeListVersion(Context context, String version) {
        int result = 0;
        if (context == null) {
            SLog.e("", "uHU: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                ContentValues args = new ContentValues();
                args.put("THEME_LIST_VERSION", version);
                String qry = String.format("THEME_LIST_VERSION=\"%s\"", "");
                cp.delete(KWeatherContentProvider.K_THEMEVERSION_URI, qry, null);
                int updateResult = cp.update(KWeatherContentProvider.K_THEMEVERSION_URI, args, null, null);
                if (updateResult > 0) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
            SLog.d("", " RD ver = " + version);
            SLog.d("", " RD res = " + result);
        }
        return result;
    }

    /**
     * Returns the current-location row as a list of at most the rows matching "cityId:current",
     * read by column position; an empty list means that row does not exist.
     */
    static public ArrayList<CityListItem> getCurrentCity(Context context) {
        ArrayList<CityListItem> aryCity = new ArrayList<CityListItem>();
        if (context == null) {
            SLog.e("", "gACL: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                final String mQuery = "Location=\"cityId:current\"";
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERINFO_URI, new String[] {
                        "NAME", "NAME_ENG", "STATE", "STATE_ENG", "LOCATION", "SUMMER_TIME", "LATITUDE",
                        "LONGITUDE", "TIMEZONE", "REAL_LOCATION", "LOCALE"
                }, mQuery, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            aryCity.add(new CityListItem(cursor.getString(0), cursor.getString(1),
                                    cursor.getString(2), cursor.getString(3), cursor.getString(4),
                                    cursor.getString(5), cursor.getString(6), cursor.getString(7),
                                    cursor.getString(8), cursor.getString(9), cursor.getString(10)));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
        }
        return aryCity;
    }

    /**
     * Returns today's summary for the current-location row, or null when the row is missing or the
     * context is null; only the eight projected fields are set.
     */
    public static TodayWeatherInfo getCurrentLocationTodayInfo(Context context) {
        TodayWeatherInfo todayInfo = null;
        if (context == null) {
            SLog.e("", "gDDFM: context is null");
        } else {
            ContentResolver cp = context.getContentResolver();
            if (cp != null) {
                String qry = String.format("Location=\"%s\"", "cityId:current");
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERINFO_URI, new String[] {
                        "TEMP_SCALE", "TODAY_TEMP", "TODAY_HIGH_TEMP", "TODAY_LOW_TEMP",
                        "TODAY_ICON_NUM", "TODAY_WEATHER_TEXT", "UPDATE_DATE", "TIMEZONE"
                }, qry, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        todayInfo = new TodayWeatherInfo();
                        todayInfo.setTempScale(cursor.getInt(cursor.getColumnIndex("TEMP_SCALE")));
                        todayInfo.setCurrentTemp(cursor.getFloat(cursor.getColumnIndex("TODAY_TEMP")));
                        todayInfo.setHighTemp(cursor.getFloat(cursor.getColumnIndex("TODAY_HIGH_TEMP")));
                        todayInfo.setLowTemp(cursor.getFloat(cursor.getColumnIndex("TODAY_LOW_TEMP")));
                        todayInfo.setIconNum(cursor.getInt(cursor.getColumnIndex("TODAY_ICON_NUM")));
                        todayInfo.setWeatherText(cursor.getString(cursor
                                .getColumnIndex("TODAY_WEATHER_TEXT")));
                        todayInfo.setUpdateDate(cursor.getString(cursor.getColumnIndex("UPDATE_DATE")));
                        todayInfo.setTimeZone(cursor.getString(cursor.getColumnIndex("TIMEZONE")));
                    }
                    cursor.close();
                }
            }
        }
        return todayInfo;
    }

    /**
     * Loads the current-location row into DetailWeatherInfo with today's core fields and six
     * forecasts. Returns null only for a null context; a missing row gives an empty object. Each
     * day's HIGH column is passed before its LOW column into GeneralWeatherInfo here.
     */
    public static DetailWeatherInfo getCurrentDetailWeatherInfo(Context context) {
        DetailWeatherInfo detailInfo = null;
        if (context == null) {
            SLog.e("", "gDWI: context is null");
        } else {
            detailInfo = new DetailWeatherInfo();
            ContentResolver cp = context.getContentResolver();

            if (cp != null) {
                String qry = String.format("Location=\"%s\"", "cityId:current");
                Cursor cursor = cp.query(KWeatherContentProvider.K_WEATHERINFO_URI, OpenHelper.sWeatherInfoProjection,
                        qry, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        detailInfo = new DetailWeatherInfo();
                        int tempScale = cursor.getInt(cursor.getColumnIndex("TEMP_SCALE"));
                        TodayWeatherInfo today = new TodayWeatherInfo();
                        today.setTempScale(tempScale);
                        today.setDate(cursor.getString(cursor.getColumnIndex("TODAY_DATE")));
                        today.setCurrentTemp(cursor.getFloat(cursor.getColumnIndex("TODAY_TEMP")));
                        today.setHighTemp(cursor.getFloat(cursor.getColumnIndex("TODAY_HIGH_TEMP")));
                        today.setLowTemp(cursor.getFloat(cursor.getColumnIndex("TODAY_LOW_TEMP")));
                        today.setIconNum(cursor.getInt(cursor.getColumnIndex("TODAY_ICON_NUM")));
                        today.setWeatherText(cursor.getString(cursor.getColumnIndex("TODAY_WEATHER_TEXT")));
                        today.setUrl(cursor.getString(cursor.getColumnIndex("TODAY_WEATHER_URL")));
                        today.setUpdateDate(cursor.getString(cursor.getColumnIndex("UPDATE_DATE")));
                        today.setTimeZone(cursor.getString(cursor.getColumnIndex("TIMEZONE")));

                        detailInfo.setTodayWeatherInfo(today);
                        detailInfo.addForecastInfo(new GeneralWeatherInfo(tempScale,
                                cursor.getFloat(cursor.getColumnIndex("ONEDAY_HIGH_TEMP")),
                                cursor.getFloat(cursor.getColumnIndex("ONEDAY_LOW_TEMP")),
                                cursor.getInt(cursor.getColumnIndex("ONEDAY_ICON_NUM"))));
                        detailInfo.addForecastInfo(new GeneralWeatherInfo(tempScale,
                                cursor.getFloat(cursor.getColumnIndex("TWODAY_HIGH_TEMP")),
                                cursor.getFloat(cursor.getColumnIndex("TWODAY_LOW_TEMP")),
                                cursor.getInt(cursor.getColumnIndex("TWODAY_ICON_NUM"))));
                        detailInfo.addForecastInfo(new GeneralWeatherInfo(tempScale,
                                cursor.getFloat(cursor.getColumnIndex("THREEDAY_HIGH_TEMP")),
                                cursor.getFloat(cursor.getColumnIndex("THREEDAY_LOW_TEMP")),
                                cursor.getInt(cursor.getColumnIndex("THREEDAY_ICON_NUM"))));
                        detailInfo.addForecastInfo(new GeneralWeatherInfo(tempScale,
                                cursor.getFloat(cursor.getColumnIndex("FOURDAY_HIGH_TEMP")),
                                cursor.getFloat(cursor.getColumnIndex("FOURDAY_LOW_TEMP")),
                                cursor.getInt(cursor.getColumnIndex("FOURDAY_ICON_NUM"))));
                        detailInfo.addForecastInfo(new GeneralWeatherInfo(tempScale,
                                cursor.getFloat(cursor.getColumnIndex("FIVEDAY_HIGH_TEMP")),
                                cursor.getFloat(cursor.getColumnIndex("FIVEDAY_LOW_TEMP")),
                                cursor.getInt(cursor.getColumnIndex("FIVEDAY_ICON_NUM"))));
                        detailInfo.addForecastInfo(new GeneralWeatherInfo(tempScale,
                                cursor.getFloat(cursor.getColumnIndex("SIXDAY_HIGH_TEMP")),
                                cursor.getFloat(cursor.getColumnIndex("SIXDAY_LOW_TEMP")),
                                cursor.getInt(cursor.getColumnIndex("SIXDAY_ICON_NUM"))));
                    }
                    cursor.close();
                }
            }
        }
        return detailInfo;
    }

}
