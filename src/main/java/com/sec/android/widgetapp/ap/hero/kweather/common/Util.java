/*
 * Static helpers shared across the weather app: formatting times and dates, converting
 * temperatures between scale 0 and scale 1, choosing icon, text and background resources from a
 * weather icon number (1 to 40), and building spoken TTS strings. Several methods read system
 * state such as network, location providers, telephony and settings, and return boolean flags or
 * Constants codes for callers to branch on. Simple flags live in the private "config"
 * SharedPreferences file, and a daily repeating alarm aimed at NotiReceiver can be set and
 * cancelled. Mutable static state is shared by every caller: one reused Toast, broadcastImage, the
 * isOnTap flag and sdf.
 */
package com.sec.android.widgetapp.ap.hero.kweather.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.FileUtils;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockApplication;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuAddTheme;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuAddThemePosition;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuAddThemeState;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.MyCityData;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.service.NotiReceiver;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Util {
    /**
     * Reassigned on each getNextTime call; shared static state, so concurrent callers would
     * replace each other's instance.
     */
    static SimpleDateFormat sdf;

    /**
     * One minute in milliseconds (60,000); hour below is 3,600,000, and getInterval and
     * checkRefreshCondition build on these.
     */
    public static final long min = (1000 * 60) * 1;
    public static final long hour = min * 60;
    /**
     * Single Toast reused by every toast() overload and by cancelToast. It is built with the first
     * caller's context and afterwards only has its text replaced.
     */
    private static Toast toast;
    public static final int LOCATION_SETTING_REQUEST_CODE = 1203;
    public static final String KOREALOCALE = "korea";
    public static final String WORLDLOCALE = "world";
    /**
     * Icon number stored by setBroadcastTodayImgDetailBG and returned unchanged by
     * getBroadcastTodayImgDetailBG; starts at 0.
     */
    static int broadcastImage = 0;
    /**
     * Process-wide flag written by setEnterOnTap and read by getEnterOnTap; nothing else in this
     * class touches it.
     */
    private static boolean isOnTap = false;

    // SharedPreference "SHOW_CHARGER_POPUP" key value
    private static final String SHARED_PREF_SHOW_CHARGER_POPUP = "SHOW_CHARGER_POPUP";

    // Returns the display's pixel count for known resolutions, or -1 otherwise.
    public static int getSystemResolution(Context ctx){
        // Stays -1 when the display is null, the pixel count is not in the table, or any exception
        // is thrown.
        int rtn = -1;
        try {
            Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            if (display != null) {
                // Width times height is compared, so portrait and landscape give the same product;
                // 800x480 and 480x800 both match 384000.
                if(display.getHeight()*display.getWidth() == 480*800) {
                    rtn = 384000;
                } else if (display.getHeight()*display.getWidth() == 480*320) {
                    rtn = 153600;
                } else if (display.getHeight()*display.getWidth() == 1280*800) {
                    rtn = 1024000;
                } else if (display.getHeight()*display.getWidth() == 320*240) {
                    rtn = 76800;
                } else if (display.getHeight()*display.getWidth() == 1280*720) {
                    rtn = 921600;
                } else if (display.getHeight()*display.getWidth() == 861120) {
                    rtn = 861120;
                } else if (display.getHeight()*display.getWidth() == 1152*740) {
                    rtn = 852480;
                } else if (display.getHeight()*display.getWidth() == 1920*1080) {
                    rtn = 2073600;
                } else if (display.getHeight()*display.getWidth() == 1440*360) {
                    rtn = 518400;
                } else if (display.getHeight()*display.getWidth() == 518940) {
                    rtn = 518400;
                }
            }
        } catch (Exception e) {

        }
        return rtn;
    }

    public static boolean isHardkeyboard(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // True only when a hardware keyboard is attached and exposed; a hidden or absent keyboard
        // gives false.
        boolean keyboard = ((config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO));
        return keyboard;
    }
    public static boolean simEnabled(Context context) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any SIM state other than READY, including absent, locked or unknown, gives false.
        return (TelephonyManager.SIM_STATE_READY == tm.getSimState());

    }

    public static boolean isShowChargerPopup(Context ctx) {
        boolean ret = true;

        // Same "config" preferences file that the first-launch, widget-mode and GPS-only flags
        // below use.
        SharedPreferences pref = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Defaults to true, so the popup is shown until setShowChargerPopup(ctx, false) has been
        // committed.
        ret = pref.getBoolean(SHARED_PREF_SHOW_CHARGER_POPUP, true);

        return ret;
    }

    public static void setShowChargerPopup(Context ctx, boolean isShow) {
        SharedPreferences pref = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(SHARED_PREF_SHOW_CHARGER_POPUP, isShow);
        // commit() writes synchronously, so a read straight after this sees the new value.
        editor.commit();
    }

    /**
     * Maps the stored refresh setting to a period in milliseconds: 1 gives 1 hour, 2 gives 3, 3
     * gives 6, 4 gives 12, 5 gives 24. Setting 2 yields 3 × 3,600,000 = 10,800,000 ms; any other
     * value gives -1.
     */
    public static long getInterval(int refreshsetting) {
        long interval = 0;
        switch (refreshsetting) {
            case 1 :
                interval = 1 * hour;
                break;
            case 2 :
                interval = 3 * hour;
                break;
            case 3 :
                interval = 6 * hour;
                break;
            case 4 :
                interval = 12 * hour;
                break;
            case 5 :
                interval = 24 * hour;
                break;
            default :
                interval = -1;
                break;
        }
        return interval;
    }

    public static long getNextTime(Context ctx, boolean forceSet, boolean isAutoSync) {
        // An auto-refresh setting of 0 means no scheduled refresh, and 0 is returned so the caller
        // sets no alarm.
        int interval = DBHelper.getAutoRefreshTime(ctx);
        if (interval == 0) {
            return 0;
        }
        long nextTime = 0;
        sdf = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
        long lasttime = DBHelper.getNextRefreshTime(ctx);
        long now = System.currentTimeMillis();
        // Three modes: forceSet counts one period from the current minute with seconds cleared;
        // isAutoSync counts one period from the exact current time; otherwise the stored time is
        // moved forward by whole periods.
        if (forceSet) {
            Time tmp = new Time();
            tmp.set(now);
            tmp.second = 0;
            // normalize(true) recomputes the millisecond value after second is set to 0, so
            // 14:32:47 becomes 14:32:00 before the period is added.
            now = tmp.normalize(true);
            nextTime = now;
            nextTime += getInterval(interval);
        } else if (isAutoSync) {
            nextTime = now + getInterval(interval);
        } else {
            // Keeps the alarm on its original grid. With a stored time of 09:00, a 3-hour period
            // and now at 14:30, the loop gives 12:00, then 15:00, and returns 15:00.
            nextTime = lasttime;
            while (nextTime <= now) {
                nextTime += getInterval(interval);
            }
        }
        if (forceSet) {
            SLog.d("@@@", "config " + nextTime);
        } else {
            SLog.d("@@@", "widget " + nextTime);
        }
        return nextTime;
    }

    /**
     * Milliseconds since the epoch as a decimal string, the same form that getTimeString and
     * getDateTimeString parse back.
     */
    public static String getTimestamp() {
        long timeValue = System.currentTimeMillis();
        String timeStamp = String.valueOf(timeValue);
        return timeStamp;
    }

    public static String getTimeString(Context ctx, String timestring) {
        String timestr = "";
        try {
            // A non-numeric or null string throws here; the catch below leaves the result as "".
            long millis = Long.valueOf(timestring);
            DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(ctx);
            // Uses the device's 12/24-hour time format from the user settings.
            timestr = timeFormat.format(new Date(millis));
        } catch (Exception e) {

        }
        return timestr;
    }

    public static String getDateTimeString(Context ctx, String timestring) {
        String datetimestr = "";
        try {
            long millis = Long.valueOf(timestring);
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(ctx);
            DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(ctx);

            Date date = new Date(millis);
            // Device date format and time format joined by a single space.
            datetimestr = dateFormat.format(date) + " " + timeFormat.format(date);
        } catch (Exception e) {

        }
        return datetimestr;
    }

    public static String getDateTimeStringForWidget(Context ctx, String timestring) {
        String datetimestr = "";
        try {
            long millis = Long.valueOf(timestring);
            SimpleDateFormat dateFormat = null;
            // getDateFormatOrder returns the order of day, month and year in the user's date
            // format, for example "dMy" or "Mdy".
            String displayFormat = String.copyValueOf(android.text.format.DateFormat.getDateFormatOrder(ctx));
            if (displayFormat == null || displayFormat.length() == 0) {
                displayFormat = "dMy";
            }

            // Only a day-first order gives "dd/MM"; "Mdy", year-first and every other order fall
            // back to "MM/dd". The year is always left out in this widget form.
            if (displayFormat.equalsIgnoreCase("dMy")) {
                dateFormat = new SimpleDateFormat("dd/MM");
            } else if (displayFormat.equalsIgnoreCase("Mdy")) {
                dateFormat = new SimpleDateFormat("MM/dd");
            } else {
                dateFormat = new SimpleDateFormat("MM/dd");
            }

            DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(ctx);

            Date date = new Date(millis);
            datetimestr = dateFormat.format(date) + " " + timeFormat.format(date);
        } catch (Exception e) {

        }
        return datetimestr;
    }

    /**
     * Scale 1 is reached by (t − 32) / 1.8 and scale 0 by t × 1.8 + 32, so 77 from scale 0 to
     * scale 1 gives "25". When the scales differ but toScale is neither 0 nor 1, temp stays 0 and
     * "0" is returned. ignoreDecimalFormat does not affect the result.
     */
    public static String convertTemp(int fromScale, int toScale, float temperature, boolean ignoreDecimalFormat) {
        float temp = 0.0f;

        if (fromScale == toScale) {
            temp = temperature;
        } else if (toScale == 1) {
            temp = (float) ((temperature - 32.0f) / 1.8);
        } else if (toScale == 0) {
            temp = (float) (temperature * 1.8 + 32.0f);
        }

        // Math.round on a float rounds halves upward, so 24.5 gives 25 and -0.5 gives 0.
        return String.valueOf(Math.round(temp));
    }

    /**
     * Same conversion as the String overload, returning the rounded int directly; 25 from scale 1
     * to scale 0 gives 77.
     */
    public static int convertTemp(int fromScale, int toScale, float temperature) {
        float temp = 0.0f;

        if (fromScale == toScale) {
            temp = temperature;
        } else if (toScale == 1) {
            temp = (float) ((temperature - 32.0f) / 1.8);
        } else if (toScale == 0) {
            temp = (float) (temperature * 1.8 + 32.0f);
        }

        return Math.round(temp);
    }

    public static void debug(String msg) {
        Log.d("WeatherClock", msg);
    }

    /**
     * Reduces a LocationManager provider name to one letter: network gives "N", GPS gives "G", and
     * any other name, such as passive, gives "P". A null provider throws NullPointerException.
     */
    public static String convertProvider(String provider) {
        String code = "";
        if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
            code = "N";
        } else if (provider.equals(LocationManager.GPS_PROVIDER)) {
            code = "G";
        } else {
            code = "P";
        }
        return code;
    }


    public static void toast(Context ctx, int msg) {
        // The Toast is created once; later calls only replace its text, so a new message replaces
        // the one on screen instead of queueing behind it.
        if (toast == null) {
            toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }

    public static void toast(Context ctx, String msg) {
        if (toast == null) {
            toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }

    /**
     * After showing the text, posts an empty message with what = 0 to the handler 2000 ms later,
     * letting the caller act once a short toast has about run its course.
     */
    public static void toast(Context ctx, int msg, Handler handler) {
        if (toast == null) {
            toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    public static void toast(Context ctx, String msg, Handler handler) {
        if (toast == null) {
            toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    /**
     * Hides the shared toast if it has ever been created; nothing happens before the first toast()
     * call.
     */
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public static boolean checkNetworkConnected(Context ctx) {
        ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // False when there is no active network or the active one is still connecting.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * With isUseOnlyNetwork only the network provider counts; otherwise either the network or the
     * GPS provider is enough.
     */
    public static boolean isLocationAvailable(Context context, boolean isUseOnlyNetwork) {
        if (isUseOnlyNetwork) {
            if (Settings.Secure.isLocationProviderEnabled(context.getContentResolver(), LocationManager.NETWORK_PROVIDER)) {
                return true;
            }
        } else {
            if (Settings.Secure.isLocationProviderEnabled(context.getContentResolver(), LocationManager.NETWORK_PROVIDER) ||
                    Settings.Secure.isLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER)) {
                return true;
            }
        }
        // Reached only on the false path; logs the requested mode and both provider states for
        // diagnosis.
        SLog.d("", "iLA : N only = " + isUseOnlyNetwork + ", N = " + Settings.Secure.isLocationProviderEnabled(context.getContentResolver(), LocationManager.NETWORK_PROVIDER) + ", G = " + Settings.Secure.isLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER));
        return false;
    }

    /**
     * Despite the name, true covers Wi-Fi that is idle, scanning or connecting; a Wi-Fi state of
     * UNKNOWN, a missing Wi-Fi NetworkInfo or any exception gives false.
     */
    public static boolean isWifiConnecting(Context context) {
        boolean isWifiConnected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.
                        getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (info != null) {
                    NetworkInfo.DetailedState detailedState = info.getDetailedState();
                    NetworkInfo.State state = info.getState();
                    // An UNKNOWN state rules Wi-Fi out before the detailed state is checked.
                    if (state != NetworkInfo.State.UNKNOWN) {
                        if (detailedState == NetworkInfo.DetailedState.IDLE
                                || detailedState == NetworkInfo.DetailedState.SCANNING
                                || state == NetworkInfo.State.CONNECTING) {
                            isWifiConnected = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            SLog.e("", "Util.isWifiConnecting() " + e.getMessage());
        }
        return isWifiConnected;
    }

    public static Display getWindowDisplay(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display;
    }

    /**
     * Maps an icon number from 1 to 40 to a localized description string. Only icons 1 and 6
     * depend on isDay, and only when the language starts with "en"; other languages get the day
     * string. Any number outside 1 to 40 is logged and falls back to weather_text_01.
     */
    public static String getWeatherText(Context ctx, int weatherIcon, boolean isDay) {
        String weatherText = "";
        String locale = ctx.getResources().getConfiguration().locale.getLanguage();
        switch (weatherIcon) {
            case 1:
                if (locale != null && locale.toLowerCase().startsWith("en")) {
                    if (isDay) {
                        weatherText = ctx.getString(R.string.weather_text_01);
                    } else {
                        weatherText = ctx.getString(R.string.weather_text_01_night);
                    }
                } else {
                    weatherText = ctx.getString(R.string.weather_text_01);
                }
                break;
            case 2:
                weatherText = ctx.getString(R.string.weather_text_02);
                break;
            case 3:
                weatherText = ctx.getString(R.string.weather_text_03);
                break;
            case 4:
                weatherText = ctx.getString(R.string.weather_text_04);
                break;
            case 5:
                weatherText = ctx.getString(R.string.weather_text_05);
                break;
            case 6:
                if (locale != null && locale.toLowerCase().startsWith("en")) {
                    if (isDay) {
                        weatherText = ctx.getString(R.string.weather_text_06);
                    } else {
                        weatherText = ctx.getString(R.string.weather_text_06_night);
                    }
                } else {
                    weatherText = ctx.getString(R.string.weather_text_06);
                }
                break;
            case 7:
                weatherText = ctx.getString(R.string.weather_text_07);
                break;
            case 8:
                weatherText = ctx.getString(R.string.weather_text_08);
                break;
            case 9:
                weatherText = ctx.getString(R.string.weather_text_09);
                break;
            case 10:
                weatherText = ctx.getString(R.string.weather_text_10);
                break;
            case 11:
                weatherText = ctx.getString(R.string.weather_text_11);
                break;
            case 12:
                weatherText = ctx.getString(R.string.weather_text_12);
                break;
            case 13:
                weatherText = ctx.getString(R.string.weather_text_13);
                break;
            case 14:
                weatherText = ctx.getString(R.string.weather_text_14);
                break;
            case 15:
                weatherText = ctx.getString(R.string.weather_text_15);
                break;
            case 16:
                weatherText = ctx.getString(R.string.weather_text_16);
                break;
            case 17:
                weatherText = ctx.getString(R.string.weather_text_17);
                break;
            case 18:
                weatherText = ctx.getString(R.string.weather_text_18);
                break;
            case 19:
                weatherText = ctx.getString(R.string.weather_text_19);
                break;
            case 20:
                weatherText = ctx.getString(R.string.weather_text_20);
                break;
            case 21:
                weatherText = ctx.getString(R.string.weather_text_21);
                break;
            case 22:
                weatherText = ctx.getString(R.string.weather_text_22);
                break;
            case 23:
                weatherText = ctx.getString(R.string.weather_text_23);
                break;
            case 24:
                weatherText = ctx.getString(R.string.weather_text_24);
                break;
            case 25:
                weatherText = ctx.getString(R.string.weather_text_25);
                break;
            case 26:
                weatherText = ctx.getString(R.string.weather_text_26);
                break;
            case 27:
                weatherText = ctx.getString(R.string.weather_text_27);
                break;
            case 28:
                weatherText = ctx.getString(R.string.weather_text_28);
                break;
            case 29:
                weatherText = ctx.getString(R.string.weather_text_29);
                break;
            case 30:
                weatherText = ctx.getString(R.string.weather_text_30);
                break;
            case 31:
                weatherText = ctx.getString(R.string.weather_text_31);
                break;
            case 32:
                weatherText = ctx.getString(R.string.weather_text_32);
                break;
            case 33:
                weatherText = ctx.getString(R.string.weather_text_33);
                break;
            case 34:
                weatherText = ctx.getString(R.string.weather_text_34);
                break;
            case 35:
                weatherText = ctx.getString(R.string.weather_text_35);
                break;
            case 36:
                weatherText = ctx.getString(R.string.weather_text_36);
                break;
            case 37:
                weatherText = ctx.getString(R.string.weather_text_37);
                break;
            case 38:
                weatherText = ctx.getString(R.string.weather_text_38);
                break;
            case 39:
                weatherText = ctx.getString(R.string.weather_text_39);
                break;
            case 40:
                weatherText = ctx.getString(R.string.weather_text_40);
                break;
            default:
                SLog.e("", "gWT is E");
                weatherText = ctx.getString(R.string.weather_text_01);
                break;
        }

        return weatherText;
    }

    public static void setEnterOnTap(boolean bool) {
        isOnTap = bool;
    }

    public static boolean getEnterOnTap() {
        return isOnTap;
    }

    /**
     * Turns the user's date order into a pattern with "-" between fields: order "dMy" gives
     * "dd-MM-yyyy" and "yMd" gives "yyyy-MM-dd". dateFormat and makeTodayDate compare against
     * these exact strings.
     */
    public static String getCurrent_DATE_FORMAT(Context ctx) {
        StringBuilder result = new StringBuilder();
        String year = "yyyy";
        String month = "MM";
        String day = "dd";
        String divider = "-";

        char[] format = android.text.format.DateFormat.getDateFormatOrder(ctx);
        for (int i = 0; i < format.length; i++) {
            if (format[i] == 'y') {
                result.append(year);
            }
            if (format[i] == 'M') {
                result.append(month);
            }
            if (format[i] == 'd') {
                result.append(day);
            }
            // A divider follows every position except the last, even when the character there is
            // not y, M or d.
            if (i != format.length - 1) {
                result.append(divider);
            }
        }
        return result.toString();
    }

    // Uses the system patterns full_wday_month_day_no_year,
    // abbrev_wday_abbrev_month_day_no_year and abbrev_wday_day_abbrev_month_no_year
    public static String dateFormat(Context ctx, Calendar cal , boolean isFull) {
        // Picks a weekday–month–day pattern without a year and formats cal with it. Korean always
        // takes the full-weekday pattern; "yyyy-MM-dd" and "MM-dd-yyyy" orders take the
        // month-before-day pattern; "dd-MM-yyyy" takes the day-before-month pattern.
        String data = "";
        String value = getCurrent_DATE_FORMAT(ctx);
        int resID = 0;
        // Resources.getSystem() reads framework strings, and getIdentifier returns 0 when the
        // named pattern is not present.
        Resources apiResources = Resources.getSystem();
        String locale = ctx.getResources().getConfiguration().locale.getLanguage();
        if (locale != null && locale.toLowerCase().startsWith("ko")) { // KOREA
            resID = apiResources.getIdentifier("full_wday_month_day_no_year", "string", "android");
        } else if ("yyyy-MM-dd".equals(value) || "MM-dd-yyyy".equals(value)) {
            resID = apiResources.getIdentifier("abbrev_wday_abbrev_month_day_no_year", "string", "android");
        } else if ("dd-MM-yyyy".equals(value)) {
            resID = apiResources.getIdentifier("abbrev_wday_day_abbrev_month_no_year", "string", "android");
        }
        // Platforms from Android 6 on no longer carry these patterns: ask ICU for the same fields.
        data = resID != 0 ? ctx.getString(resID) : android.text.format.DateFormat.getBestDateTimePattern(
                ctx.getResources().getConfiguration().locale, "EEEMMMd");
        // isFull widens the abbreviated month field, so "MMM" in the pattern becomes "MMMM" and a
        // short month name becomes the full name.
        if (isFull) {
            data = data.replace("MMM", "MMMM");
        }
        data = String.valueOf(android.text.format.DateFormat.format(data, cal));
        return data;
    }

    /**
     * dateLength goes straight to DateUtils; callers in this class pass 10
     * (DateUtils.LENGTH_LONG), giving full month and weekday names.
     */
    public static String makeTodayDate(Context ctx, Calendar cal, int dateLength) {

        // Reads the system date-format setting; when it is unset the lower-case default still
        // matches "MM-dd-yyyy", because the comparisons below ignore case.
        String format = Settings.System.getString(ctx.getContentResolver(), Settings.System.DATE_FORMAT);
        if (format == null || format.length() == 0) {
            format = "mm-dd-yyyy";
        }
        String todayDate;

        // Calendar.MONTH is 0-based and DAY_OF_WEEK is 1-based, which are the forms the DateUtils
        // calls expect.
        String Month = DateUtils.getMonthString(cal.get(Calendar.MONTH), dateLength);
        String wday = DateUtils.getDayOfWeekString(cal.get(Calendar.DAY_OF_WEEK), dateLength);
        String date_text = ctx.getResources().getString(R.string.date_text);
        String year_text = ctx.getResources().getString(R.string.year_text);

        String locale = ctx.getResources().getConfiguration().locale.getLanguage();
        if (locale != null) {
            // Japanese and Korean put the day number with date_text next to the month name and the
            // upper-cased weekday in parentheses; only the day-first format changes the order.
            if (locale.toLowerCase().startsWith("ja") || locale.toLowerCase().startsWith("ko")) {
                if (format.equalsIgnoreCase("dd-MM-yyyy")) {
                    // %te prints the day of the month from cal without a leading zero, so the 5th
                    // prints as "5" followed by date_text.
                    todayDate = String.format("%te%s %s %s%s%s", cal, date_text, Month, "(", wday.toUpperCase(), ")");
                } else if (format.equalsIgnoreCase("MM-dd-yyyy")) {
                    todayDate = String.format("%s %te%s %s%s%s", Month, cal, date_text, "(", wday.toUpperCase(), ")");
                } else {
                    todayDate = String.format("%s %te%s %s%s%s", Month, cal, date_text, "(", wday.toUpperCase(), ")");
                }
            } else if (locale.toLowerCase().startsWith("zh")) { //china
                if (format.equalsIgnoreCase("dd-MM-yyyy")) {
                    todayDate = String.format("%s %te%s %s", wday.toUpperCase(), cal, date_text, Month);
                } else if (format.equalsIgnoreCase("MM-dd-yyyy")) {
                    todayDate = String.format("%s %s %te%s", wday.toUpperCase(), Month, cal, date_text);
                } else if (format.equalsIgnoreCase("yyyy-MM-dd")) {
                    todayDate = String.format("%s %te%s %s", Month, cal, date_text, wday.toUpperCase());
                } else {
                    // Unrecognized formats add the year as %tY plus year_text before the month and
                    // day.
                    todayDate = String.format("%s %tY%s %s %te%s", wday.toUpperCase(), cal, year_text, Month, cal, date_text);
                }
            } else {
                if (format.equalsIgnoreCase("dd-MM-yyyy")) {
                    todayDate = String.format("%s %te%s %s", wday.toUpperCase(), cal, date_text, Month);
                } else if (format.equalsIgnoreCase("MM-dd-yyyy")) {
                    todayDate = String.format("%s %s %te%s", wday.toUpperCase(), Month, cal, date_text);
                } else if (format.equalsIgnoreCase("yyyy-MM-dd")) {
                    todayDate = String.format("%s %s %te%s", wday.toUpperCase(), Month, cal, date_text);
                } else {
                    todayDate = String.format("%s %tY%s %s %te%s", wday.toUpperCase(), cal, year_text, Month, cal, date_text);
                }
            }
        } else {
            // getLanguage() on a present locale returns a string, so this branch is reached only
            // if the language comes back null; callers would then get null.
            todayDate = null;
        }
        return todayDate;
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first, so byte -1 gives "ff" and
     * 10 gives "0a"; an empty array gives "" and null gives null.
     */
    public static String toHexString(byte b[]) {
        if (b != null) {
            StringBuffer sb = new StringBuffer();
            for (byte value : b) {
                // Masking with 0xf0 before the shift keeps the sign bit of a negative byte out of
                // the high digit.
                sb.append(Integer.toString((value & 0xf0) >> 4, 16));
                sb.append(Integer.toString(value & 0x0f, 16));
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    // Returns 0 for landscape, 1 otherwise.
    public static int getOrientation(Context context) {
        // Reads the system resources' configuration, not ctx's, so the context argument does not
        // affect the result.
        Resources r = Resources.getSystem();
        Configuration config = null;
        if (r != null) {
            config = r.getConfiguration();
        }
        if (config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 0;
        }
        return 1;
    }

    public static BitmapFactory.Options getBitmapOptions(Context ctx, int resID) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeResource fill only outWidth, outHeight and outMimeType
        // without allocating a bitmap, so callers get image size cheaply.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(ctx.getResources(), resID, option);
        return option;
    }

    /**
     * Chooses the detail-screen background drawable from an icon number, in day or night form.
     * Icons 1 to 40 fall into groups that share one image; any other number gets the day sunny
     * image whatever isDay is.
     */
    public static int setTodayImgDetailBG(boolean isDay, int regionIcon) {
        int resID;
        SLog.d("setTodayImgDetailBG", "setTodayImgDetailBG :: icon = " + regionIcon + ", isDay = " + isDay);

        switch (regionIcon) {
            case 1:
                if (isDay) {
                    resID = R.drawable.day_sunny_2nd_01;
                } else {
                    resID = R.drawable.night_sunny_2nd_01;
                }
                break;
            case 2:
                if (isDay) {
                    resID = R.drawable.day_sunny_cloudy_2nd_01;
                } else {
                    resID = R.drawable.night_sunny_cloudy_2nd_01;
                }
                break;
            case 3:
                if (isDay) {
                    resID = R.drawable.day_cloudy_2nd_01;
                } else {
                    resID = R.drawable.night_cloudy_2nd_01;
                }
                break;
            case 4:
                if (isDay) {
                    resID = R.drawable.day_cloudy_2nd_01;
                } else {
                    resID = R.drawable.night_cloudy_2nd_01;
                }
                break;
            case 5:
                if (isDay) {
                    resID = R.drawable.day_sunny_cloudy_2nd_01;
                } else {
                    resID = R.drawable.night_sunny_cloudy_2nd_01;
                }
                break;
            case 6:
                if (isDay) {
                    resID = R.drawable.day_sunny_cloudy_2nd_01;
                } else {
                    resID = R.drawable.night_sunny_cloudy_2nd_01;
                }
                break;
            case 7:
                if (isDay) {
                    resID = R.drawable.day_rain_2nd_01;
                } else {
                    resID = R.drawable.night_rain_2nd_01;
                }
                break;
            case 8:
                if (isDay) {
                    resID = R.drawable.day_rain_2nd_01;
                } else {
                    resID = R.drawable.night_rain_2nd_01;
                }
                break;
            case 9:
                if (isDay) {
                    resID = R.drawable.day_rain_2nd_01;
                } else {
                    resID = R.drawable.night_rain_2nd_01;
                }
                break;
            case 10:
                if (isDay) {
                    resID = R.drawable.day_rain_2nd_01;
                } else {
                    resID = R.drawable.night_rain_2nd_01;
                }
                break;
            case 11:
                if (isDay) {
                    resID = R.drawable.day_rain_2nd_01;
                } else {
                    resID = R.drawable.night_rain_2nd_01;
                }
                break;
            case 12:
                if (isDay) {
                    resID = R.drawable.day_rain_2nd_01;
                } else {
                    resID = R.drawable.night_rain_2nd_01;
                }
                break;
            case 13:
                if (isDay) {
                    resID = R.drawable.day_rain_2nd_01;
                } else {
                    resID = R.drawable.night_rain_2nd_01;
                }
                break;
            case 14:
                if (isDay) {
                    resID = R.drawable.day_rain_2nd_01;
                } else {
                    resID = R.drawable.night_rain_2nd_01;
                }
                break;
            case 15:
                if (isDay) {
                    resID = R.drawable.day_rain_2nd_01;
                } else {
                    resID = R.drawable.night_rain_2nd_01;
                }
                break;
            case 16:
                if (isDay) {
                    resID = R.drawable.day_rain_2nd_01;
                } else {
                    resID = R.drawable.night_rain_2nd_01;
                }
                break;
            case 17:
                if (isDay) {
                    resID = R.drawable.day_rain_2nd_01;
                } else {
                    resID = R.drawable.night_rain_2nd_01;
                }
                break;
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
                if (isDay) {
                    resID = R.drawable.day_snow_2nd_01;
                } else {
                    resID = R.drawable.night_snow_2nd_01;
                }
                break;

            case 39:
                if (isDay) {
                    resID = R.drawable.day_lighting_2nd_01;
                } else {
                    resID = R.drawable.night_lighting_2nd_01;
                }
                break;
            case 40:
                if (isDay) {
                    resID = R.drawable.day_cloudy_2nd_01;
                } else {
                    resID = R.drawable.night_cloudy_2nd_01;
                }
                break;
            default:
                resID = R.drawable.day_sunny_2nd_01;
                break;
        }
        return resID;
    }


    /**
     * Two-step lookup: param picks one of seven icon tables (0 widget, 1 details, 2 small, 3 list,
     * 4 landscape list, 5 map, 6 easy-mode widget; other values use details), then regionIcon
     * picks an index. Icons 1, 2, 5 and 6 use index 18 or 19 at night; the rest ignore isDay.
     * Example: regionIcon 5 at night with param 2 returns weatherIconSmall[19].
     */
    public static int setTodayWeatherIcon(int regionIcon, int param, Context ctx, boolean isDay) {
        int weatherIcon = -1;

        int[] weatherIconList;
        ctx.getResources().getConfiguration().locale.getLanguage();

        switch (param) {
            case 0: {
                weatherIconList = weatherIconForWidget;
            }
            break;
            case 1: {
                weatherIconList = weatherIconForDetails;
            }
            break;
            case 2: {
                weatherIconList = weatherIconSmall;
            }
            break;
            case 3: {
                weatherIconList = weatherIconForList;
            }
            break;
            case 4: {
                weatherIconList = weatherIconForListLandscape;
            }
            break;
            case 5: {
                weatherIconList = weatherMapIcon;
            }
            break;
            case 6: {
                weatherIconList = weatherEasyModeWidget;
            }
            break;
            default: {
                weatherIconList = weatherIconForDetails;
            }
            break;
        }

        // Only indices 1 to 8, 10 to 13, 18 and 19 are read here; every table has at least 20
        // slots, so index 19 is always in range.
        switch (regionIcon) {

            case 1:
                if (isDay) {
                    weatherIcon = weatherIconList[1];
                } else {
                    weatherIcon = weatherIconList[18];
                }
                break;
            case 2:
                if (isDay) {
                    weatherIcon = weatherIconList[2];
                } else {
                    weatherIcon = weatherIconList[19];
                }
                break;
            case 3:
                weatherIcon = weatherIconList[3];
                break;
            case 4:
                weatherIcon = weatherIconList[3];
                break;
            case 5:
                if (isDay) {
                    weatherIcon = weatherIconList[2];
                } else {
                    weatherIcon = weatherIconList[19];
                }
                break;
            case 6:
                if (isDay) {
                    weatherIcon = weatherIconList[2];
                } else {
                    weatherIcon = weatherIconList[19];
                }
                break;
            case 7:
                weatherIcon = weatherIconList[6];
                break;
            case 8:
                weatherIcon = weatherIconList[6];
                break;
            case 9:
                weatherIcon = weatherIconList[6];
                break;
            case 10:
                weatherIcon = weatherIconList[4];
                break;
            case 11:
                weatherIcon = weatherIconList[4];
                break;
            case 12:
                weatherIcon = weatherIconList[4];
                break;
            case 13:
                weatherIcon = weatherIconList[4];
                break;
            case 14:
                weatherIcon = weatherIconList[4];
                break;
            case 15:
                weatherIcon = weatherIconList[7];
                break;
            case 16:
                weatherIcon = weatherIconList[7];
                break;
            case 17:
                weatherIcon = weatherIconList[7];
                break;
            case 18:
                weatherIcon = weatherIconList[12];
                break;
            case 19:
                weatherIcon = weatherIconList[12];
                break;
            case 20:
                weatherIcon = weatherIconList[12];
                break;
            case 21:
                weatherIcon = weatherIconList[12];
                break;
            case 22:
                weatherIcon = weatherIconList[12];
                break;
            case 23:
                weatherIcon = weatherIconList[10];
                break;
            case 24:
                weatherIcon = weatherIconList[11];
                break;
            case 25:
                weatherIcon = weatherIconList[11];
                break;
            case 26:
                weatherIcon = weatherIconList[13];
                break;
            case 27:
                weatherIcon = weatherIconList[13];
                break;
            case 28:
                weatherIcon = weatherIconList[13];
                break;
            case 29:
                weatherIcon = weatherIconList[13];
                break;
            case 30:
                weatherIcon = weatherIconList[13];
                break;
            case 31:
                weatherIcon = weatherIconList[13];
                break;
            case 32:
                weatherIcon = weatherIconList[13];
                break;
            case 33:
                weatherIcon = weatherIconList[13];
                break;
            case 34:
                weatherIcon = weatherIconList[13];
                break;
            case 35:
                weatherIcon = weatherIconList[13];
                break;
            case 36:
                weatherIcon = weatherIconList[13];
                break;
            case 37:
                weatherIcon = weatherIconList[13];
                break;
            case 38:
                weatherIcon = weatherIconList[13];
                break;
            case 39:
                weatherIcon = weatherIconList[8];
                break;

            case 40:
                weatherIcon = weatherIconList[5];
                break;
            // Unknown icon numbers fall back to the index 1 day image in the chosen table.
            default:
                weatherIcon = weatherIconList[1];
                break;
        }
        return weatherIcon;
    }

    public static void setBroadcastTodayImgDetailBG(int regionIcon) {
        broadcastImage = regionIcon;

    }

    public static int getBroadcastTodayImgDetailBG() {
        return broadcastImage;
    }

    /**
     * Icon tables are indexed as setTodayWeatherIcon expects; slot 0 holds 0 and is never read by
     * it. This widget table has one extra slot, 20.
     */
    private static final int[] weatherIconForWidget;

    static {
        weatherIconForWidget = new int[21];
        weatherIconForWidget[0] = 0;
        weatherIconForWidget[1] = R.drawable.weather_icon_front_01;
        weatherIconForWidget[2] = R.drawable.weather_icon_front_02;
        weatherIconForWidget[3] = R.drawable.weather_icon_front_03;
        weatherIconForWidget[4] = R.drawable.weather_icon_front_04;
        weatherIconForWidget[5] = R.drawable.weather_icon_front_05;
        weatherIconForWidget[6] = R.drawable.weather_icon_front_06;
        weatherIconForWidget[7] = R.drawable.weather_icon_front_07;
        weatherIconForWidget[8] = R.drawable.weather_icon_front_08;
        weatherIconForWidget[9] = R.drawable.weather_icon_front_09;
        weatherIconForWidget[10] = R.drawable.weather_icon_front_10;
        weatherIconForWidget[11] = R.drawable.weather_icon_front_11;
        weatherIconForWidget[12] = R.drawable.weather_icon_front_12;
        weatherIconForWidget[13] = R.drawable.weather_icon_front_13;
        weatherIconForWidget[14] = R.drawable.weather_icon_front_14;
        weatherIconForWidget[15] = R.drawable.weather_icon_front_15;
        weatherIconForWidget[16] = R.drawable.weather_icon_front_16;
        weatherIconForWidget[17] = R.drawable.weather_icon_front_17;
        weatherIconForWidget[18] = R.drawable.weather_icon_front_18;
        weatherIconForWidget[19] = R.drawable.weather_icon_front_19;
        weatherIconForWidget[20] = R.drawable.weather_icon_front_20;


    }

    private static final int[] weatherIconForDetails;

    static {
        weatherIconForDetails = new int[20];
        weatherIconForDetails[0] = 0;
        weatherIconForDetails[1] = R.drawable.weather_icon_b_01;
        weatherIconForDetails[2] = R.drawable.weather_icon_b_02;
        weatherIconForDetails[3] = R.drawable.weather_icon_b_03;
        weatherIconForDetails[4] = R.drawable.weather_icon_b_04;
        weatherIconForDetails[5] = R.drawable.weather_icon_b_05;
        weatherIconForDetails[6] = R.drawable.weather_icon_b_06;
        weatherIconForDetails[7] = R.drawable.weather_icon_b_07;
        weatherIconForDetails[8] = R.drawable.weather_icon_b_08;
        weatherIconForDetails[9] = R.drawable.weather_icon_b_09;
        weatherIconForDetails[10] = R.drawable.weather_icon_b_10;
        weatherIconForDetails[11] = R.drawable.weather_icon_b_11;
        weatherIconForDetails[12] = R.drawable.weather_icon_b_12;
        weatherIconForDetails[13] = R.drawable.weather_icon_b_13;
        weatherIconForDetails[14] = R.drawable.weather_icon_b_14;
        weatherIconForDetails[15] = R.drawable.weather_icon_b_15;
        weatherIconForDetails[16] = R.drawable.weather_icon_b_16;
        weatherIconForDetails[17] = R.drawable.weather_icon_b_17;
        weatherIconForDetails[18] = R.drawable.weather_icon_b_18;
        weatherIconForDetails[19] = R.drawable.weather_icon_b_19;

    }

    private static final int[] weatherIconSmall;

    static {
        weatherIconSmall = new int[20];
        weatherIconSmall[0] = 0;
        weatherIconSmall[1] = R.drawable.weather_icon_s_01;
        weatherIconSmall[2] = R.drawable.weather_icon_s_02;
        weatherIconSmall[3] = R.drawable.weather_icon_s_03;
        weatherIconSmall[4] = R.drawable.weather_icon_s_04;
        weatherIconSmall[5] = R.drawable.weather_icon_s_05;
        weatherIconSmall[6] = R.drawable.weather_icon_s_06;
        weatherIconSmall[7] = R.drawable.weather_icon_s_07;
        weatherIconSmall[8] = R.drawable.weather_icon_s_08;
        weatherIconSmall[9] = R.drawable.weather_icon_s_09;
        weatherIconSmall[10] = R.drawable.weather_icon_s_10;
        weatherIconSmall[11] = R.drawable.weather_icon_s_11;
        weatherIconSmall[12] = R.drawable.weather_icon_s_12;
        weatherIconSmall[13] = R.drawable.weather_icon_s_13;
        weatherIconSmall[14] = R.drawable.weather_icon_s_14;
        weatherIconSmall[15] = R.drawable.weather_icon_s_15;
        weatherIconSmall[16] = R.drawable.weather_icon_s_16;
        weatherIconSmall[17] = R.drawable.weather_icon_s_17;
        weatherIconSmall[18] = R.drawable.weather_icon_s_18;
        weatherIconSmall[19] = R.drawable.weather_icon_s_19;

    }

    private static final int[] weatherIconForList;

    static {
        weatherIconForList = new int[20];
        weatherIconForList[0] = 0;
        weatherIconForList[1] = R.drawable.weather_icon_list_01;
        weatherIconForList[2] = R.drawable.weather_icon_list_02;
        weatherIconForList[3] = R.drawable.weather_icon_list_03;
        weatherIconForList[4] = R.drawable.weather_icon_list_04;
        weatherIconForList[5] = R.drawable.weather_icon_list_05;
        weatherIconForList[6] = R.drawable.weather_icon_list_06;
        weatherIconForList[7] = R.drawable.weather_icon_list_07;
        weatherIconForList[8] = R.drawable.weather_icon_list_08;
        weatherIconForList[9] = R.drawable.weather_icon_list_09;
        weatherIconForList[10] = R.drawable.weather_icon_list_10;
        weatherIconForList[11] = R.drawable.weather_icon_list_11;
        weatherIconForList[12] = R.drawable.weather_icon_list_12;
        weatherIconForList[13] = R.drawable.weather_icon_list_13;
        weatherIconForList[14] = R.drawable.weather_icon_list_14;
        weatherIconForList[15] = R.drawable.weather_icon_list_15;
        weatherIconForList[16] = R.drawable.weather_icon_list_16;
        weatherIconForList[17] = R.drawable.weather_icon_list_17;
        weatherIconForList[18] = R.drawable.weather_icon_list_18;
        weatherIconForList[19] = R.drawable.weather_icon_list_19;

    }

    private static final int[] weatherIconForListLandscape;

    static {
        weatherIconForListLandscape = new int[20];
        weatherIconForListLandscape[0] = 0;
        weatherIconForListLandscape[1] = R.drawable.l_weather_icon_list_01;
        weatherIconForListLandscape[2] = R.drawable.l_weather_icon_list_02;
        weatherIconForListLandscape[3] = R.drawable.l_weather_icon_list_03;
        weatherIconForListLandscape[4] = R.drawable.l_weather_icon_list_04;
        weatherIconForListLandscape[5] = R.drawable.l_weather_icon_list_05;
        weatherIconForListLandscape[6] = R.drawable.l_weather_icon_list_06;
        weatherIconForListLandscape[7] = R.drawable.l_weather_icon_list_07;
        weatherIconForListLandscape[8] = R.drawable.l_weather_icon_list_08;
        weatherIconForListLandscape[9] = R.drawable.l_weather_icon_list_09;
        weatherIconForListLandscape[10] = R.drawable.l_weather_icon_list_10;
        weatherIconForListLandscape[11] = R.drawable.l_weather_icon_list_11;
        weatherIconForListLandscape[12] = R.drawable.l_weather_icon_list_12;
        weatherIconForListLandscape[13] = R.drawable.l_weather_icon_list_13;
        weatherIconForListLandscape[14] = R.drawable.l_weather_icon_list_14;
        weatherIconForListLandscape[15] = R.drawable.l_weather_icon_list_15;
        weatherIconForListLandscape[16] = R.drawable.l_weather_icon_list_16;
        weatherIconForListLandscape[17] = R.drawable.l_weather_icon_list_17;
        weatherIconForListLandscape[18] = R.drawable.l_weather_icon_list_18;
        weatherIconForListLandscape[19] = R.drawable.l_weather_icon_list_19;

    }

    private static final int[] weatherMapIcon;

    static {
        weatherMapIcon = new int[20];
        weatherMapIcon[0] = 0;
        weatherMapIcon[1] = R.drawable.weather_icon_map_01;
        weatherMapIcon[2] = R.drawable.weather_icon_map_02;
        weatherMapIcon[3] = R.drawable.weather_icon_map_03;
        weatherMapIcon[4] = R.drawable.weather_icon_map_04;
        weatherMapIcon[5] = R.drawable.weather_icon_map_05;
        weatherMapIcon[6] = R.drawable.weather_icon_map_06;
        weatherMapIcon[7] = R.drawable.weather_icon_map_07;
        weatherMapIcon[8] = R.drawable.weather_icon_map_08;
        weatherMapIcon[9] = R.drawable.weather_icon_map_09;
        weatherMapIcon[10] = R.drawable.weather_icon_map_10;
        weatherMapIcon[11] = R.drawable.weather_icon_map_11;
        weatherMapIcon[12] = R.drawable.weather_icon_map_12;
        weatherMapIcon[13] = R.drawable.weather_icon_map_13;
        weatherMapIcon[14] = R.drawable.weather_icon_map_14;
        weatherMapIcon[15] = R.drawable.weather_icon_map_15;
        weatherMapIcon[16] = R.drawable.weather_icon_map_16;
        weatherMapIcon[17] = R.drawable.weather_icon_map_17;
        weatherMapIcon[18] = R.drawable.weather_icon_map_18;
        weatherMapIcon[19] = R.drawable.weather_icon_map_19;

    }

    private static final int[] weatherEasyModeWidget;

    static {
        weatherEasyModeWidget = new int[20];
        weatherEasyModeWidget[0] = 0;
        weatherEasyModeWidget[1] = R.drawable.easy_main_weather_ic_01;
        weatherEasyModeWidget[2] = R.drawable.easy_main_weather_ic_02;
        weatherEasyModeWidget[3] = R.drawable.easy_main_weather_ic_03;
        weatherEasyModeWidget[4] = R.drawable.easy_main_weather_ic_04;
        weatherEasyModeWidget[5] = R.drawable.easy_main_weather_ic_05;
        weatherEasyModeWidget[6] = R.drawable.easy_main_weather_ic_06;
        weatherEasyModeWidget[7] = R.drawable.easy_main_weather_ic_07;
        weatherEasyModeWidget[8] = R.drawable.easy_main_weather_ic_08;
        weatherEasyModeWidget[9] = R.drawable.easy_main_weather_ic_09;
        weatherEasyModeWidget[10] = R.drawable.easy_main_weather_ic_10;
        weatherEasyModeWidget[11] = R.drawable.easy_main_weather_ic_11;
        weatherEasyModeWidget[12] = R.drawable.easy_main_weather_ic_12;
        weatherEasyModeWidget[13] = R.drawable.easy_main_weather_ic_13;
        weatherEasyModeWidget[14] = R.drawable.easy_main_weather_ic_14;
        weatherEasyModeWidget[15] = R.drawable.easy_main_weather_ic_15;
        weatherEasyModeWidget[16] = R.drawable.easy_main_weather_ic_16;
        weatherEasyModeWidget[17] = R.drawable.easy_main_weather_ic_17;
        weatherEasyModeWidget[18] = R.drawable.easy_main_weather_ic_18;
        weatherEasyModeWidget[19] = R.drawable.easy_main_weather_ic_19;

    }

    // Entries are "<locale>#<language code>"; empty entries are skipped.
    private static String[] localeArray = {
            "en#en-US",
            "en_US#en-us",
            "en_GB#en-gb",
            "es#es",
            "fr#fr",
            "da#da",
            "pt#pt",
            "nl#nl",
            "nb#no",
            "it#it",
            "de#de",
            "sv#sv",
            "fi#fi",
            "zh#zh-cn",
            "zh_CN#zh-cn",
            "zh_TW#zh-tw",
            "",
            "",
            "sk#sk",
            "ro#ro",
            "cs#cs",
            "hu#hu",
            "pl#pl",
            "",
            "pt_BR#pt-br",
            "hi#in",
            "ru#ru",
            "ar#ar",
            "el#el",
            "ja#ja",
            "ko#ko",
            "tr#tr",
            "fr_CA#fr-ca",
            "iw#he"
    };

    /**
     * Tries the full locale string first, then its first two characters, then "en-us". Example:
     * "en_GB" matches "en-gb" directly; "de_AT" misses and then matches "de" through "de".
     */
    public static String getLanguageString(Context ctx) {
        String localeInfo = ctx.getResources().getConfiguration().locale.toString();
        String lang = findLangString(ctx, localeInfo);
        if (lang == null) {
            // substring(0, 2) throws if the locale string is shorter than two characters.
            lang = findLangString(ctx, localeInfo.substring(0, 2));
            if (lang == null) {
                lang = "en-us";
            }
        }
        return lang;
    }

    /**
     * Compares loc with each entry's locale part ignoring case, so "EN_gb" still finds "en-gb".
     * Empty entries split into a single part and are skipped by the length check.
     */
    private static String findLangString(Context ctx, String loc) {
        for (int i = 0; i < localeArray.length; i++) {
            String[] vals = localeArray[i].split("#");
            if (vals.length != 2) {
                continue;
            }
            if (loc.equalsIgnoreCase(vals[0])) {
                return vals[1];
            }
        }
        return null;
    }

    /**
     * Builds one spoken line from parts each ending in ", ": optional city and district, the long
     * date, the current temperature (only for TodayWeatherInfo), high and low, the day weather
     * text, sunsetSunrise, then sensibleTemp. sensibleTemp is spoken as given, without scale
     * conversion.
     */
    public static String getWeatherMainInfoTTS(Context ctx, Calendar cal, int from_scale, int to_Scale, String city,
                                               String district, String sunsetSunrise, String sensibleTemp,
                                               GeneralWeatherInfo specificDay) {
        StringBuilder sb = new StringBuilder();
        if (city != null) {
            sb.append(city + ", ");
        }
        if (district != null) {
            sb.append(district + ", ");
        }
        sb.append(Util.makeTodayDate(ctx, cal, 10) + ", ");
        // High and low are converted from from_scale to to_Scale and rounded before they are
        // spoken.
        String highTemp = Util.convertTemp(from_scale, to_Scale, specificDay.getHighTemp(), false);
        String lowTemp = Util.convertTemp(from_scale, to_Scale, specificDay.getLowTemp(), false);
        if (specificDay instanceof TodayWeatherInfo) {
            String currentTemp = Util.convertTemp(from_scale, to_Scale, ((TodayWeatherInfo) specificDay).getCurrentTemp(), false);
            sb.append(getCurrentTempTTS(ctx, to_Scale, currentTemp));
        }
        sb.append(getHighLowTempTTS(ctx, to_Scale, highTemp, lowTemp));
        sb.append(", " + Util.getWeatherText(ctx, specificDay.getIconNum(), true) + ", ");
        sb.append(sunsetSunrise + ", ");
        sb.append(getCurrentTempTTS(ctx, to_Scale, sensibleTemp));
        return sb.toString();
    }

    /**
     * Weather text followed by the high and low in to_Scale; the day wording is always requested
     * (isDay true).
     */
    public static String getWeatherInfoTTS(Context ctx, int from_scale, int to_Scale, GeneralWeatherInfo specificDay) {
        String weather = Util.getWeatherText(ctx, specificDay.getIconNum(), true) + ", ";
        String highTemp = Util.convertTemp(from_scale, to_Scale, specificDay.getHighTemp(), false);
        String lowTemp = Util.convertTemp(from_scale, to_Scale, specificDay.getLowTemp(), false);
        return weather + getHighLowTempTTS(ctx, to_Scale, highTemp, lowTemp);
    }

    public static String getDayofWeekTTS(Context ctx, Calendar cal) {
        return Util.makeTodayDate(ctx, cal, 10) + ", ";
    }

    /**
     * The tick-state word is added only for the default list, where it reads ticked or tick box
     * depending on isChecked.
     */
    public static String getMyCityListRowTTS(Context ctx, String city, String district, boolean isDefaultList, boolean isChecked) {
        StringBuilder sb = new StringBuilder();
        sb.append(city + ", ");
        sb.append(district);
        if (isDefaultList) {
            if (isChecked) {
                sb.append(", " + ctx.getResources().getString(R.string.ticked_tts));
            } else {
                sb.append(", " + ctx.getResources().getString(R.string.tick_box_tts));
            }
        }
        return sb.toString();
    }

    public static String getDeleteRowTTS(Context ctx, String city, String district, boolean isChecked) {
        StringBuilder sb = new StringBuilder();
        sb.append(city + ", ");
        sb.append(district + ", ");
        sb.append(ctx.getResources().getString(R.string.tick_box_tts) + ", ");
        if (isChecked) {
            sb.append(ctx.getResources().getString(R.string.ticked_tts));
        } else {
            sb.append(ctx.getResources().getString(R.string.unticked_tts));
        }
        return sb.toString();
    }

    public static String getChangeOrderRowTTS(Context ctx, String city, String district) {
        StringBuilder sb = new StringBuilder();
        sb.append(city + ", ");
        sb.append(district + ", ");
        sb.append(ctx.getResources().getString(R.string.menu_change_orders_tts));
        return sb.toString();
    }

    /**
     * Speaks the minus sign as a word: "-3" with scale 1 gives "<minus word>3, <celsius word>, ".
     * Scales other than 0 and 1 return "".
     */
    public static String getCurrentTempTTS(Context ctx, int scale, String currentTemp) {
        StringBuilder sb = new StringBuilder();
        if (scale == 1) {
            sb.append(currentTemp.replace("-", ctx.getResources().getString(R.string.minus_tts)) + ", ");
            sb.append(ctx.getResources().getString(R.string.celsius_tts) + ", ");
        } else if (scale == 0) {
            sb.append(currentTemp.replace("-", ctx.getResources().getString(R.string.minus_tts)) + ", ");
            sb.append(ctx.getResources().getString(R.string.fahrenheit_tts) + ", ");
        }
        return sb.toString();
    }

    /**
     * Same minus and unit wording as getCurrentTempTTS for both values; the low ends without a
     * trailing comma, and scales other than 0 and 1 give "".
     */
    public static String getHighLowTempTTS(Context ctx, int scale, String highTemp, String lowTemp) {
        StringBuilder sb = new StringBuilder();
        if (scale == 1) {
            sb.append(highTemp.replace("-", ctx.getResources().getString(R.string.minus_tts)) + ", ");
            sb.append(ctx.getResources().getString(R.string.celsius_tts) + ", ");
            sb.append(lowTemp.replace("-", ctx.getResources().getString(R.string.minus_tts)) + ", ");
            sb.append(ctx.getResources().getString(R.string.celsius_tts));
        } else if (scale == 0) {
            sb.append(highTemp.replace("-", ctx.getResources().getString(R.string.minus_tts)) + ", ");
            sb.append(ctx.getResources().getString(R.string.fahrenheit_tts) + ", ");
            sb.append(lowTemp.replace("-", ctx.getResources().getString(R.string.minus_tts)) + ", ");
            sb.append(ctx.getResources().getString(R.string.fahrenheit_tts));
        }
        return sb.toString();
    }

    /**
     * The spoken order follows getOrientation: portrait (1) reads time, date, current temperature,
     * high/low, then weather; landscape reads date, time, weather, current, then high/low.
     */
    public static String getCityListTTS(Context ctx, int scale, String city, String time, String date, String weatherText, String currentTemp, String highTemp, String lowTemp) {
        StringBuilder sb = new StringBuilder();
        sb.append(city + ", ");
        if (getOrientation(ctx) == 1) {
            sb.append(", " + time + ", ");
            sb.append(", " + date + ", ");
            sb.append(", " + getCurrentTempTTS(ctx, scale, currentTemp));
            sb.append(", " + getHighLowTempTTS(ctx, scale, highTemp, lowTemp));
            sb.append(", " + weatherText);
        } else {
            sb.append(", " + date + ", ");
            sb.append(", " + time + ", ");
            sb.append(", " + weatherText + ", ");
            sb.append(", " + getCurrentTempTTS(ctx, scale, currentTemp));
            sb.append(", " + getHighLowTempTTS(ctx, scale, highTemp, lowTemp));
        }
        return sb.toString();
    }

    /**
     * Shows a short toast next to view v and returns it. When the view's vertical middle lies
     * within the visible frame height, the toast is anchored top-right with an x offset measured
     * from the right screen edge; otherwise it sits bottom-centre, one view height up.
     */
    public static Toast toastHint(final Context mCtx, final View v, final String stringResource) {
        final int[] screenPos = new int[2]; // origin is device display
        final Rect displayFrame = new Rect();
        v.getLocationOnScreen(screenPos);
        v.getWindowVisibleDisplayFrame(displayFrame);
        final Context context = mCtx;
        final int width = v.getWidth();
        final int height = v.getHeight();
        // getLocationOnScreen gives the view's top; adding half the height gives the middle point
        // that is compared with the frame.
        final int midy = screenPos[1] + height / 2; // referring to middle height
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        final Toast cheatSheet = Toast.makeText(context, stringResource, Toast.LENGTH_SHORT);
        if (midy < displayFrame.height()) {
            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

            // On 240x320 screens, in either orientation, the offset ignores the view's width and
            // the action bar.
            if ((screenWidth == 240 && screenHeight == 320) || (screenWidth == 320 && screenHeight == 240)) {
                cheatSheet.setGravity(Gravity.TOP | Gravity.RIGHT, screenWidth - screenPos[0], height);
            } else {
                String clsName = mCtx.getClass().getName();
                int actionBarHeightForExceptionCase = 0;
                // For the three theme menu screens the action bar height is added to y; this cast
                // needs mCtx to be that Activity, which the class-name check ensures.
                if (clsName.equals(MenuAddTheme.class.getName()) ||
                        clsName.equals(MenuAddThemeState.class.getName()) ||
                        clsName.equals(MenuAddThemePosition.class.getName())) {
                    actionBarHeightForExceptionCase = ((Activity) context).getActionBar().getHeight();
                }

                cheatSheet.setGravity(Gravity.TOP | Gravity.RIGHT, screenWidth - screenPos[0] - (width / 2), height + actionBarHeightForExceptionCase);
            }
        } else {
            cheatSheet.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
        }
        cheatSheet.show();
        return cheatSheet;
    }

    /**
     * True between sunrise (inclusive) and sunset (exclusive) at the current time in timezone.
     * Example with sunrise "5:40" and sunset "19:10": 19:09 is day and 19:10 is night. An unknown
     * zone ID gives GMT from TimeZone.getTimeZone; a null one uses the device zone.
     */
    public static boolean checkDayOrNight(String timezone, String sunrise, String sunset) {
        boolean isDay = false;
        Calendar cal;
        if (timezone != null) {
            cal = Calendar.getInstance(TimeZone.getTimeZone(timezone));
        } else {
            cal = Calendar.getInstance();
        }
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        int[] dayTimeArr = null;
        int[] nightTimeArr = null;

        if (sunrise == null) {
            SLog.d("", "cDayONight() ::: sunrise is null ");
            // A missing sunrise defaults to 06:00, and a missing sunset below to 18:00.
            dayTimeArr = new int[]{6, 0};
        } else {
            dayTimeArr = getHourAndMin(sunrise);
        }

        if (sunset == null) {
            SLog.d("", "cDayONight() ::: sunset is null ");
            nightTimeArr = new int[]{18, 0};
        } else {
            nightTimeArr = getHourAndMin(sunset);
        }

        // Reached when a given string cannot be parsed by getHourAndMin; the fixed window
        // 06:00–17:59 is used instead.
        if (dayTimeArr == null || nightTimeArr == null) {
            if (hour >= 6 && hour < 18) {
                isDay = true;
            }
        } else {
            // Compares hour first, then minute on equal hours, so no conversion to minutes of the
            // day is needed.
            if ((hour > dayTimeArr[0] || (hour == dayTimeArr[0] && min >= dayTimeArr[1])) &&
                    (hour <= nightTimeArr[0] && (hour != nightTimeArr[0] || min < nightTimeArr[1]))) {
                isDay = true;
            }
        }
        return isDay;
    }

    public static void startLocationSettingActivity(Activity context) {
        Intent locationConsetIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        // Below API level 14 the network provider is also turned on directly before the settings
        // screen opens.
        if (android.os.Build.VERSION.SDK_INT < 14) {
            Settings.Secure.setLocationProviderEnabled(context.getContentResolver(), LocationManager.NETWORK_PROVIDER, true);
        }

        // The result comes back to the activity's onActivityResult with
        // LOCATION_SETTING_REQUEST_CODE (1203).
        context.startActivityForResult(locationConsetIntent, LOCATION_SETTING_REQUEST_CODE);
    }

    /**
     * Shows or hides the first menu item whose title equals the given string resource.
     */
    public static void menuItemGrayByTitle(Context context, Menu menus, int visibleMenuTextIndex, boolean visible) {
        if (menus != null) {
            int size = menus.size();
            for (int i = 0; i < size; i++) {
                MenuItem item = menus.getItem(i);

                CharSequence ch = item.getTitle();
                // The title is compared with the resource string in the current locale, so a menu
                // item whose title was changed at runtime will not be found.
                if (ch != null && ch.toString().equals(context.getString(visibleMenuTextIndex))) {
                    item.setVisible(visible);
                    return;
                }
            }
        }
    }

    /**
     * Sets menu visibility from the stored city list: Search always shown, Add hidden once
     * DBHelper reports the maximum reached; Change order and Delete depend on the count.
     * selLocation does not affect the result.
     */
    public static void menuItemGray(Context context, Menu menus, String selLocation) {

        int cityListSize = DBHelper.getAllCityListForDelete(context).size();
        boolean isMaxCitysAdded = DBHelper.isMaxCityListAdded(context);

        //enable or disable the menu item
        menuItemGrayByTitle(context, menus, R.string.menu_search_title, true);

        if (isMaxCitysAdded) {
            menuItemGrayByTitle(context, menus, R.string.menu_add_title, false);
        } else {
            menuItemGrayByTitle(context, menus, R.string.menu_add_title, true);
        }

        // "Change order" is hidden when there are less than two cities.
        if (cityListSize < 2) {
            menuItemGrayByTitle(context, menus, R.string.menu_change_orders, false);
        } else {
            menuItemGrayByTitle(context, menus, R.string.menu_change_orders, true);
        }

        // "Delete" is hidden when no city has been added.
        if (cityListSize == 0) {
            menuItemGrayByTitle(context, menus, R.string.menu_delete_title, false);
        } else {
            menuItemGrayByTitle(context, menus, R.string.menu_delete_title, true);
        }
    }

    /**
     * Returns NETWORK_UNAVAILABLE with no network. On the carrier flagged by isVerizon it returns
     * DISABLE_LOCATION_SERVICES unless both providers are on. Elsewhere it returns
     * LOCATION_SERVICE_GPS_ONLY for GPS only, DISABLE_LOCATION_SERVICES for neither, and
     * LOCATION_READY otherwise.
     */
    public static int getLocationCheck(Context context) {
        // The network check comes first, so with no connection the providers are never looked at.
        int rtn = Constants.LOCATION_READY;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!AdvancedHttpClient.isNetWorkConnected(context)) {
            rtn = Constants.NETWORK_UNAVAILABLE;
        } else if (WeatherClockApplication.isVerizon == true) {
            // Under the isVerizon flag, missing either provider is enough to return
            // DISABLE_LOCATION_SERVICES.
            if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                rtn = Constants.DISABLE_LOCATION_SERVICES;
            }
        } else if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            rtn = Constants.LOCATION_SERVICE_GPS_ONLY;
        } else if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            rtn = Constants.DISABLE_LOCATION_SERVICES;
        }
        return rtn;
    }

    /**
     * Starts as true. When the subscriber ID is not the fixed value compared here, the text of the
     * factory-mode file (read up to 32 characters) decides: the result stays true only if that
     * text contains "OFF". A read failure leaves the preset "OFF".
     */
    public static boolean isFactoryMode(Context context) {
        boolean isFactoryMode = true;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId();
        if (imsi == null || !imsi.equals("999999999999999")) {
            String factoryMode = "OFF";
            try {
                factoryMode = FileUtils.readTextFile(new File("/efs/FactoryApp/factorymode"), 32, null);
            } catch (IOException e) {
            }
            if (factoryMode == null || !factoryMode.contains("OFF")) {
                isFactoryMode = false;
            }
        }
        return isFactoryMode;
    }

    /**
     * Returns NETWORK_UNAVAILABLE with no network, and ENABLE_FACTORY_MODE in factory mode on a
     * first update. Otherwise it returns LOCATION_READY when a usable provider is on and
     * DISABLE_LOCATION_SERVICES when none is.
     */
    public static int getLocationCheck(Context context, boolean isFirstUpdate, boolean isUseOnlyNetwork) {
        int rtn = Constants.DISABLE_LOCATION_SERVICES;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!AdvancedHttpClient.isNetWorkConnected(context)) {
            rtn = Constants.NETWORK_UNAVAILABLE;
        } else {
            // Factory mode short-circuits only on a first update; later updates fall through to
            // the provider checks below.
            if (isFactoryMode(context)) {
                SLog.d("", "[UTIL] gLCheck : factory mode on");
                if (isFirstUpdate) {
                    rtn = Constants.ENABLE_FACTORY_MODE;
                    return rtn;
                }
            }

            // With isUseOnlyNetwork set, only the network provider counts; GPS alone still leaves
            // DISABLE_LOCATION_SERVICES.
            if ((isUseOnlyNetwork || locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                    || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Without isUseOnlyNetwork either provider makes it ready; with it only the
                // network provider does.
                if (!isUseOnlyNetwork) {
                    rtn = Constants.LOCATION_READY;
                } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    rtn = Constants.LOCATION_READY;
                }
            }
        }
        return rtn;
    }

    /**
     * On the carrier flagged by isVerizon both providers must be on for ENABLE_LOCATION_SERVICES.
     * Elsewhere either provider is enough; otherwise the result is DISABLE_LOCATION_SERVICES.
     */
    public static int getLocationservice(Context context) {
        int rtn = Constants.DISABLE_LOCATION_SERVICES;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Under the isVerizon flag both providers must be on; elsewhere either one is enough.
        if (WeatherClockApplication.isVerizon == true) {
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                rtn = Constants.ENABLE_LOCATION_SERVICES;
            } else {
                rtn = Constants.DISABLE_LOCATION_SERVICES;
            }
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            rtn = Constants.ENABLE_LOCATION_SERVICES;
        }
        return rtn;
    }

    // True when every character is an upper- or lower-case letter.
    public static boolean isSymbol(String ch) {
        // An empty string returns true; digits, spaces and punctuation give false, so "Seoul" is
        // true and "New York" is false.
        for (int i = 0; i < ch.length(); i++) {
            if (Character.getType(ch.charAt(i)) != Character.LOWERCASE_LETTER &&
                    Character.getType(ch.charAt(i)) != Character.UPPERCASE_LETTER) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same day/night rule as checkDayOrNight(String, String, String), taking a TimeZone object
     * instead of a zone ID; null uses the device zone.
     */
    public static boolean isDay(TimeZone timeZone, String sunrise, String sunset) {
        boolean isDay = false;
        Calendar cal;
        if (timeZone != null) {
            cal = Calendar.getInstance(timeZone);
        } else {
            cal = Calendar.getInstance();
        }
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        int[] dayTimeArr = null;
        int[] nightTimeArr = null;

        if (sunrise == null) {
            SLog.d("", "isDay() ::: sunrise is null ");
            dayTimeArr = new int[]{6, 0};
        } else {
            dayTimeArr = getHourAndMin(sunrise);
        }

        if (sunset == null) {
            SLog.d("", "isDay() ::: sunset is null ");
            nightTimeArr = new int[]{18, 0};
        } else {
            nightTimeArr = getHourAndMin(sunset);
        }

        if (dayTimeArr == null || nightTimeArr == null) {
            if (hour >= 6 && hour < 18) {
                isDay = true;
            }
        } else {
            if ((hour > dayTimeArr[0] || (hour == dayTimeArr[0] && min >= dayTimeArr[1])) &&
                    (hour <= nightTimeArr[0] && (hour != nightTimeArr[0] || min < nightTimeArr[1]))) {
                isDay = true;
            }
        }
        return isDay;
    }

    /**
     * Upper-cases the model name and then removes the fixed upper-case prefix; null stays null.
     */
    public static String replaceModelName(String src) {
        String des = null;
        if (src != null) {
            des = src.toUpperCase().replace("SAMSUNG-", "");
        }
        return des;
    }

    /**
     * Without a location the URI opens the provider home page with only the language; with one,
     * location is percent-encoded by Uri.encode before it goes into the quick-look query.
     */
    public static Uri makeQuickViewUri(String lang, String location) {
        String PROVIDER_HOME_URL = "http://www.accuweather.com";
        Uri uri;
        if (location == null) {
            uri = Uri.parse(PROVIDER_HOME_URL + String.format("/?p=samand&lang=%s", lang));
        } else {
            String encodedLocation = Uri.encode(location);
            uri = Uri.parse(PROVIDER_HOME_URL + String.format("/m/Quick-Look.aspx?p=samand&lang=%s&loc=%s", lang, encodedLocation));
        }
        return uri;
    }

    /**
     * True once the stored next-refresh time is at or before now, including exactly now.
     */
    public static boolean isNeedAutoRefresh(Context context) {
        long now = System.currentTimeMillis();
        long lasttime = DBHelper.getNextRefreshTime(context);
        return lasttime <= now;
    }

    /**
     * Today's date in the device zone as eight digits in year, month, day order, the form that
     * dateFormat(Context, int) parses.
     */
    public static String getCurrentDateStringSimpleDateFormat() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date());
    }

    // Formats a yyyyMMdd date as day/month or month/day.
    public static String dateFormat(Context ctx, int date) {
        // Takes a yyyyMMdd int: characters 4–5 are the month and 6–7 the day, both kept as two
        // digits. Day-first user order gives "dd/MM"; every other order gives "MM/dd". The
        // Japanese/Korean branch currently gives the same result. An int with fewer than eight
        // digits throws on substring.
        StringBuilder dateFormat = new StringBuilder();
        
        String format = String.copyValueOf(android.text.format.DateFormat.getDateFormatOrder(ctx));
        String locale = ctx.getResources().getConfiguration().locale.getLanguage();
        
        StringBuilder month = new StringBuilder();
        StringBuilder day = new StringBuilder();
        String infodate = String.valueOf(date);
        
        month.append(infodate.substring(4, 6));
        day.append(infodate.substring(6, 8));
        
        if (format == null || format.length() == 0) {
            format = "dMy";
        }
        
        if (locale != null && (locale.toLowerCase().startsWith("ja") || locale.toLowerCase().startsWith("ko"))) {
        	if (format.equalsIgnoreCase("dMy")) {
        		dateFormat.append(day);
        		dateFormat.append("/");
        		dateFormat.append(month);
        	} else if (format.equalsIgnoreCase("Mdy")) {
        		dateFormat.append(month);
        		dateFormat.append("/");
        		dateFormat.append(day);
        	} else {
        		dateFormat.append(month);
        		dateFormat.append("/");
        		dateFormat.append(day);
        	}
        } else {
            if (format.equalsIgnoreCase("dMy")) {
        		dateFormat.append(day);
        		dateFormat.append("/");
        		dateFormat.append(month);
        	} else {
        		dateFormat.append(month);
        		dateFormat.append("/");
        		dateFormat.append(day);
            }
        }
        
        return dateFormat.toString();
    }

    public static void menuItemGrayForTheme(Context context, Menu menus) {
        // Same Change order and Delete rules as menuItemGray, counting the theme city list
        // instead; Search and Add are not touched.
        int cityListSize = DBHelper.getAllThemeCityListForDelete(context).size();

        // "Change order" is hidden when there are less than two cities.
        if (cityListSize < 2) {
            menuItemGrayByTitle(context, menus, R.string.menu_change_orders, false);
        } else {
            menuItemGrayByTitle(context, menus, R.string.menu_change_orders, true);
        }

        // "Delete" is hidden when no city has been added.
        if (cityListSize == 0) {
            menuItemGrayByTitle(context, menus, R.string.menu_delete_title, false);
        } else {
            menuItemGrayByTitle(context, menus, R.string.menu_delete_title, true);
        }
    }
    
    /**
     * True as soon as any city's stored update time is more than 5 minutes (300,000 ms) old; an
     * empty list gives false. Each city reads its detail record from DBHelper, and a missing
     * record or non-numeric update date throws.
     */
    public static boolean checkRefreshCondition(Context context, ArrayList<MyCityData> info) {
    	long currenttime = System.currentTimeMillis();
    	long updatetime = 0;
        boolean rtn = false;
    	
        SLog.d("", " cT = "+currenttime);
        for (int i=0; i<info.size(); i++) {
        	updatetime = Long.valueOf(DBHelper.getDetailWeatherInfo(context, info.get(i).getLocation()).getTodayWeatherInfo().getUpdateDate());
        	SLog.d("", "["+i+"] uT = "+updatetime);
        	// Strictly older: updated at T with now at T + 300,000 is not due, while T + 300,001
        	// is.
        	if (5*Util.min+updatetime < currenttime) {
        		rtn = true;
        		break;
        	}
        }
        return rtn;
    }
    
    /**
     * Same 5-minute rule for one millisecond string; a non-numeric time throws
     * NumberFormatException.
     */
    public static boolean checkRefreshCondition(String time) {
    	long currenttime = System.currentTimeMillis();
    	long updatetime = Long.parseLong(time);
    	
    	if (5*Util.min+updatetime < currenttime) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public static void registerNotiTime(Context context, int hours, int minute, Boolean value) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NotiReceiver.class);
        // Request code 1 and a plain intent to NotiReceiver must match the ones unregisterNotiTime
        // builds, or cancel would not find this alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, 1, intent, 0);

        GregorianCalendar today = new GregorianCalendar();

        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH) + 1;
        int date = today.get(Calendar.DATE);

        Calendar calendar = Calendar.getInstance();

        // value true moves the first trigger to tomorrow; Calendar is lenient by default, so a day
        // past the month's end rolls into the next month.
        if (value) {
            date++;
            calendar.set(year, month - 1, date, hours, minute, 0);
        } else {
            calendar.set(year, month - 1, date, hours, minute, 0);
        }

        // RTC_WAKEUP fires at wall-clock time even while the device sleeps, then repeats every
        // 86,400,000 ms (24 hours). A first time already past is set as given.
        manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 24 * 3600 * 1000, sender);
    }

    public static void unregisterNotiTime(Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NotiReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 1, intent, 0);

        manager.cancel(sender);
    }

    /**
     * Preference key for the first-launch flag; getFirstLaunch reads it with a default of true.
     */
    private static String SHARED_PREF_FIRST = "first_update";

    public static boolean getFirstLaunch(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        return prefs.getBoolean(SHARED_PREF_FIRST, true);
    }

    public static boolean getPreferenceGPSOnlyDoNotShow(Context ctx) {
		/*
			option for "Do not show this message" at gps only warn popup
			default : false
		 */
        SharedPreferences prefs = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        return prefs.getBoolean("CHECK_GPS_ONLY_DONOT_SHOW", false);
    }

    public static boolean setFirstLaunch(Context ctx, boolean isFirst) {
        SharedPreferences prefs = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Returns commit()'s success flag, so false means the value was not written.
        return prefs.edit().putBoolean(SHARED_PREF_FIRST, isFirst).commit();
    }

    public static boolean setWidgetMode(Context ctx, int mode) {
        SharedPreferences prefs = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        return prefs.edit().putInt("widget_mode", mode).commit();
    }

    public static int getWIdgetMode(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Defaults to 0 when no mode has been saved with setWidgetMode.
        return prefs.getInt("widget_mode", 0);
    }

    public static boolean checkLanucherMode(Context ctx) {
        // True only when the system setting is explicitly 0; a missing setting defaults to 1 and
        // gives false.
        int easyModeSwitchState = Settings.System.getInt(ctx.getContentResolver(), "easy_mode_switch", 1);
        return easyModeSwitchState == 0;
    }
    
    /**
     * Parses an "h:mm" or "h:mm am/pm" string through getHourAndMin and re-formats today's date at
     * that hour and minute in the user's 12- or 24-hour style; an unparseable string gives null.
     */
    public static String getConvertTime(Context mCtx, String param) {
    	String rtnStr = null;
    	int[] rtnint = getHourAndMin(param);
    	if (rtnint != null) {
	    	Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, rtnint[0]);
			cal.set(Calendar.MINUTE, rtnint[1]);
			StringBuffer format = new StringBuffer();

			if (!android.text.format.DateFormat.is24HourFormat(mCtx)) {				
				format.append('h');
				format.append('h');
				format.append(":");
				format.append('m');
				format.append('m');
				format.append(" ");
				format.append('A');
			} else {
				format.append('k');
				format.append('k');
				format.append(":");
				format.append('m');
				format.append('m');
			}
			
			rtnStr = android.text.format.DateFormat.format(format.toString(), cal).toString();
    	}  
		return rtnStr;
    }

    /**
     * Codes checkLanguage accepts; index 0 is the empty default entry.
     */
    static String[] lang = {
        "", //Default
        "en", //English
        "es", //Spanish
        "fr", //French
        "da", //Danish
        "pt", //Portuguese
        "nl", //Dutch
        "no", //Norwegian
        "it", //Italian
        "de", //German
        "sv", //Swedish
        "fi", //Finnish
        "HKUTF", //Hong-Kong (Complex)
        "SIMUTF", //Simplified Chinese - SIMUTF-8
        "TAIUTF", //Traditional Chinese (Taiwan)
        "es-ar", //Spanish - Castilian-Argentina
        "LATIN SPANISH", //Latin Spanish
        "sk", //Slovak
        "ro", //Romanian
        "cs", //Czech
        "hu", //Hungarian
        "pl", //Polish
        "ca", // Catalan
        "pt-br", // Brazil
        "hi", // Hindi
        "ru", // Russian
        "ar", // Arabic
        "el", // Greek
        "en-gb", // UK
        "ja", // JP
        "ko", // KR
        "tr", // Turkish
        "fr-ca", // Canada
        "he" // Hebrew
    };
    
    /**
     * Returns the current language if it is in the supported list,
     * otherwise a blank string.
     */
    public static String checkLanguage(Context ctx){
        // Every entry is checked without breaking, so the last match wins; an unsupported language
        // leaves "".
        String isLang = "";
        String langID = ctx.getResources().getConfiguration().locale.getLanguage();
        for(int i=0; i < lang.length; i++){
            // Only the device language is lower-cased and trimmed, so entries are matched exactly
            // as written.
            if(lang[i].equals(langID.toLowerCase().trim())){
                isLang = lang[i];
            }
        }
        return isLang;
    }	
    
    /**
     * Checks the installed helphub app: returns true only when its
     * version code is 1, false otherwise or when it is not installed.
     */
    public static Boolean checkPackege(Context ctx) {
	    Boolean result = false;

	    try {
	        // Looks up the helper package named here; a missing package throws
	        // NameNotFoundException and the result stays false.
	        PackageInfo info = ctx.getPackageManager().getPackageInfo("com.samsung.helphub", 0);

	        // Version code 1 gives true; 2 and every other version give false.
	        if(info.versionCode == 1) {
				result=true;
			} else if(info.versionCode == 2) {
	        	result=false;
			}

	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    
	    return result;

	}

    /**
     * Starts from 0 and keeps the largest value seen; an empty array returns 0.
     */
    public static int getMaxTemp( int[] values ) {
    	int temp =0;
    	for( int i = 0; i < values.length; i++ ) { 
    		if( temp <  values[i]) {
    			temp = values[i];
    		}
      	}
    	return temp;
    }
    
    /**
     * Starts from 99 and keeps the smallest value seen; an empty array, or one whose values are
     * all 99 or more, returns 99.
     */
    public static int getMinTemp( int[] values ) {
    	int temp =99;
    	for( int i = 0; i < values.length; i++ ) { 
    		if( temp >  values[i]) {
    			temp = values[i];
    		}
      	}
    	return temp;
    }
    
    /**
     * Splits at the first ":" and, if a space follows it, ends the minutes there. "6:45 PM" gives
     * {18, 45} and "07:05" gives {7, 5}. A null string or one without ":" gives null, and a
     * non-numeric part logs the error and gives null.
     */
    public static int[] getHourAndMin(String timeStamp) {
		int[] rtnint = null;
        if (timeStamp != null) {
            int h = 0;
            int min = 0;
            int separatorIndex = timeStamp.indexOf(":");
            int separatorIndex2 = timeStamp.indexOf(" ");
            if (separatorIndex > -1) {
				try {
                h = Integer.valueOf(timeStamp.substring(0, separatorIndex));
					// Any "pm" or "PM" anywhere in the string adds 12 to the parsed hour.
					if (timeStamp.contains("pm") || timeStamp.contains("PM")) {
						h += 12;
					}
                if(separatorIndex2>separatorIndex) {
                	min = Integer.valueOf(timeStamp.substring(separatorIndex+1, separatorIndex2));
                } else {
					min = Integer.valueOf(timeStamp.substring(separatorIndex + 1));
                }
				} catch (NumberFormatException e) {
					e.printStackTrace();
					return rtnint;
				}
                rtnint = new int[] { h, min };
            }
        }
		return rtnint;
    }

	
	/**
	 * Fills ary[i] with each forecast day's high, converted from tempScale to scale 0 and rounded.
	 * ary must have at least getForcastSize() slots, or the store throws; null data gives false
	 * and leaves ary untouched.
	 */
	public static Boolean getWeekHighTemp(int[] ary, int tempScale, DetailWeatherInfo data){
		if(data != null){
			for (int i = 0; i < data.getForcastSize(); i++) {
				GeneralWeatherInfo todayfoForecastInfo = data.getForecastInfo(i);
				int todayFHigh = 0;

				String highTemp = Util.convertTemp(tempScale, 0, todayfoForecastInfo.getHighTemp(), false);
				todayFHigh = Integer.valueOf(highTemp);
				ary[i] = todayFHigh;
			}
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Low-temperature counterpart of getWeekHighTemp, with the same scale-0 conversion, array-size
	 * rule and null handling.
	 */
	public static Boolean getWeekLowTemp(int[] ary, int tempScale, DetailWeatherInfo data){
		if(data != null){
			for (int i = 0; i < data.getForcastSize(); i++) {
				GeneralWeatherInfo todayfoForecastInfo = data.getForecastInfo(i);
				int todayFLow = 0;

				String lowTemp = Util.convertTemp(tempScale, 0, todayfoForecastInfo.getLowTemp(), false);
				todayFLow = Integer.valueOf(lowTemp);
				ary[i] = todayFLow;
			}
			return true;
		}else{
			return false;
		}
	}

    /**
     * Returns {normal, blur} resource IDs from two parallel TypedArrays. Day images sit at indices
     * 0–4 and night images at 6–10, night being day plus 6; icon groups match those of
     * setTodayImgDetailBG. A missing entry gives -1, and unknown icons use day index 2 whatever
     * isDay is.
     */
    public static int[] getBackgrondImage(int icon, boolean isDay, TypedArray bgimg_normal, TypedArray bgimg_blur) {
        int[] resID = new int[]{-1, -1};
        SLog.d("", "icon = " + icon + ", isDay = " + isDay);
        switch (icon) {
            case 1:
            case 2:
            case 5:
            case 6:
                if(isDay) {
                    resID[0] =  bgimg_normal.getResourceId(2, -1); 
                    resID[1] =  bgimg_blur.getResourceId(2, -1);  
                } else {
                    resID[0] =  bgimg_normal.getResourceId(8, -1); 
                    resID[1] =  bgimg_blur.getResourceId(8, -1);  
                }
                break;
            case 3:
            case 4:
            case 40:
                if(isDay) {
                    resID[0] =  bgimg_normal.getResourceId(3, -1); 
                    resID[1] =  bgimg_blur.getResourceId(3, -1);                  
                } else {
                    resID[0] =  bgimg_normal.getResourceId(9, -1); 
                    resID[1] =  bgimg_blur.getResourceId(9, -1);                  
                }                
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                if(isDay) {
                    resID[0] =  bgimg_normal.getResourceId(0, -1); 
                    resID[1] =  bgimg_blur.getResourceId(0, -1);                       
                } else {
                    resID[0] =  bgimg_normal.getResourceId(6, -1); 
                    resID[1] =  bgimg_blur.getResourceId(6, -1);                       
                }
                break;
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
                if(isDay) {
                    resID[0] =  bgimg_normal.getResourceId(1, -1);
                    resID[1] =  bgimg_blur.getResourceId(1, -1);                      
                } else {
                    resID[0] =  bgimg_normal.getResourceId(7, -1);
                    resID[1] =  bgimg_blur.getResourceId(7, -1);                      
                }

                break;
            case 39:
                if(isDay) {
                    resID[0] =  bgimg_normal.getResourceId(4, -1);
                    resID[1] =  bgimg_blur.getResourceId(4, -1);                    
                } else {
                    resID[0] =  bgimg_normal.getResourceId(10, -1);
                    resID[1] =  bgimg_blur.getResourceId(10, -1);                   
                }

                break;
            default:
                resID[0] =  bgimg_normal.getResourceId(2, -1); 
                resID[1] =  bgimg_blur.getResourceId(2, -1);                  
                break;		
        }
        SLog.d("", "resID = " + resID[0] + "/" + resID[1]);
        return resID;
    }
    
	/**
	 * Single-array form with the same index layout; only slot 0 is filled and slot 1 stays -1.
	 */
	public static int[] getBackgrondImage(int icon, boolean isDay, TypedArray bgimg_normal) {
		int[] resID = new int[]{-1,-1};
		SLog.d("", "icon = "+icon+", isDay = "+isDay);
		switch (icon) {
	        case 1:
	        case 2:
           case 5:
           case 6:
               if(isDay) {
                   resID[0] = bgimg_normal.getResourceId(2, -1);				
               } else {
                   resID[0] =  bgimg_normal.getResourceId(8, -1);				
               }
               break;
           case 3:
           case 4:
           case 40:
               if(isDay) {
                   resID[0] = bgimg_normal.getResourceId(3, -1);				
               } else {
                   resID[0] =  bgimg_normal.getResourceId(9, -1);				
               }

               break;
               
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
               if(isDay) {
                   resID[0] =  bgimg_normal.getResourceId(0, -1);			
               } else {
                   resID[0] = bgimg_normal.getResourceId(6, -1);			
               }
               break;
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
               if(isDay) {
                   resID[0] = bgimg_normal.getResourceId(1, -1);			
               } else {
                   resID[0] = bgimg_normal.getResourceId(7, -1);			
               }

               break;
        case 39: 
               if(isDay) {
                   resID[0] =  bgimg_normal.getResourceId(4, -1);			
               } else {
                   resID[0] =  bgimg_normal.getResourceId(10, -1);			
               }
               break;
           default:
               resID[0] = bgimg_normal.getResourceId(2, -1);			
               break;		
		}
		SLog.d("", "resID = "+resID[0]+"/"+resID[1]);
		return resID;
	}
	
	/**
	 * Fixed-hour day test in the given zone, ignoring sunrise data. KOREALOCALE uses 06:00–18:59
	 * from March to September and 07:00–17:59 otherwise; any other or null country uses
	 * 06:00–17:59. A null zone ID returns true. Example: KOREALOCALE in November at 06:30 is
	 * night.
	 */
	public static boolean checkDayOrNight(String timeZoneId, String countryName) {

		boolean isDay = true;

		if (timeZoneId != null) {

			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));

			// Calendar.MONTH is 0-based, so 1 is added to compare with calendar month numbers 3
			// and 10.
			int month = cal.get(Calendar.MONTH) + 1;
			int hour = cal.get(Calendar.HOUR_OF_DAY);

			if (countryName != null) {
				if (countryName.equals(KOREALOCALE)) {

					if (month >= 3 && month < 10) {
						if (hour < 6 || hour >= 19) {
							isDay = false;
						} else {
							isDay = true;
						}

					} else {
						if (hour < 7 || hour >= 18) {
							isDay = false;
						} else {
							isDay = true;
						}

					}

				} else {
					if (hour < 6 || hour >= 18) {
						isDay = false;
					} else {
						isDay = true;
					}

				}

			} else {
				if (hour < 6 || hour >= 18) {
					isDay = false;
				} else {
					isDay = true;
				}

			}

		}
		return isDay;

	}
    
	public static String getMapLocale(Context ctx, String country) {
		// Matches "Korea" anywhere in the country name, case-sensitively; a null country throws
		// NullPointerException.
		if (country.contains("Korea")) {
			return KOREALOCALE;
		}
		return WORLDLOCALE;
	}

    public static String getWinSpeed(int winSpeed){
    	// The sentinel value is shown as "--"; every other speed is printed as a plain integer.
    	if(winSpeed == -99999999)
    		return "--";
    	else 
    		return Integer.toString(winSpeed);
    }

    public static boolean isWifiOnly(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Type 0 is ConnectivityManager.TYPE_MOBILE, so true means the device has no mobile data
        // support.
        return !cm.isNetworkSupported(0);
    }

    /**
     * Builds a label from "Auto " or "Manual ", the text after the last dot of the package name,
     * and the cleaned model name. needRefresh true gives "Auto kweather, " followed by the
     * upper-cased model without its prefix.
     */
    public static String getPackagename(boolean needRefresh) {
        String mPackagename = "com.sec.android.widgetapp.ap.hero.kweather";
        int end = mPackagename.lastIndexOf(".");
        // A null Build.MODEL gives null from replaceModelName, which string concatenation turns
        // into "null".
        String deviceId = replaceModelName(Build.MODEL);
        if (needRefresh) {
            mPackagename = "Auto " + mPackagename.substring(end + 1) + ", " + deviceId;
        } else {
            mPackagename = "Manual " + mPackagename.substring(end + 1) + ", " + deviceId;
        }
        return mPackagename;
    }
}
