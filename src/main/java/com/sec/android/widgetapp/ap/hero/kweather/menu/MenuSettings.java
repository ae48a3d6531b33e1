/*
 * Runs the weather widget's settings screen as a PreferenceActivity that reads stored settings
 * through DBHelper and writes each user change back. init runs setView, setEntries and setValues
 * in that order: it finds the preferences present in the loaded layout, builds their localized
 * list labels, then fills check marks, summaries and selected indexes from the database; it reruns
 * after many changes so the screen mirrors stored state. onPreferenceChange routes each key to its
 * database write, often behind a confirm dialog, and usually returns false after setting the
 * widget state itself. Turning on the current-city option starts a location request through
 * MyCurrentLocation whose replies arrive at getLocDataHandler, which stores the city under a fixed
 * key and sets the current-city flag. A write result of -1 closes the screen with -1 as its
 * result.
 */
package com.sec.android.widgetapp.ap.hero.kweather.menu;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.widgetapp.ap.hero.kweather.MyCurrentLocation;
import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockApplication;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockDetailGL;
import com.sec.android.widgetapp.ap.hero.kweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.common.DaemonInterface;
import com.sec.android.widgetapp.ap.hero.kweather.common.DialogInteraction;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.kweather.model.SettingsInfoForMain;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Acts as change and click listener for its own preferences, and reports visibility through
 * IActivityVisibleState so the location handler can skip toasts and dialogs while the screen is
 * not shown.
 */
public class MenuSettings extends PreferenceActivity implements IActivityVisibleState, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Keys of the effect-tuning preferences that only the developer layout contains; they are
     * looked up only when devSetting is true, and onPreferenceChange maps each to an EFFECT_
     * settings column.
     */
    private static final String KEY_FPS = "fps";
    private static final String KEY_FPS_SNOW = "fps_snow";
    private static final String KEY_FPS_RAIN = "fps_rain";
    private static final String KEY_FPS_SUNNY = "fps_sunny";
    private static final String KEY_FPS_CLOUDY = "fps_cloudy";
    private static final String KEY_FPS_THUNDER = "fps_thunder";

    private static final String KEY_RAIN = "rain";
    private static final String KEY_SNOW = "snow";
    private static final String KEY_SUNNY = "sunny";
    private static final String KEY_CLOUDY = "cloudy";
    private static final String KEY_THUNDER = "thunder";
    private static final String KEY_BLUR = "blur";
    private static final String KEY_SCALE_DOWN = "scaledown";
    private static final String KEY_SENSOR = "sensor";
    private static final String KEY_CHANGE_CITY = "changecity";

    /**
     * Keys shared with the preference layouts; findPreference returns null for a key that the
     * loaded layout lacks, which is why every lookup result is null-checked.
     */
    private static final String KEY_UNIT = "unit";
    private static final String KEY_REFRESH_ENTERING = "refreshentering";
    private static final String KEY_AUTOSCROLL = "autoscroll";
    private static final String KEY_AUTOREFRESH = "autorefresh";
    private static final String KEY_ANIMATION_EFFECT = "animationeffect";
    private static final String KEY_SET_CURRENT_CITY = "setcurrentcity";
    private static final String KEY_SET_NOTIFICATIONS = "setnotifications";
    private static final String KEY_SET_NOTIFICATIONS_TIME = "setnotificationtime";
    private static final String KEY_INFORMATION = "information";

    private ListPreference autoscroll_preferences;
    private ListPreference autorefresh_preferences;
    private CheckBoxPreference refreshentering_preferences;
    private ListPreference unit_preferences;

    private CheckBoxPreference animationeffect_preferences;
    private CheckBoxPreference set_current_city_preferences;
    private CheckBoxPreference set_notifications_preferences;
    private Preference set_notificationsettime_preferences;
    private Preference information_preferences;

    /**
     * Stay null unless devSetting is true, since only the developer layout contains them.
     */
    private ListPreference ef_fps_preferences;
    private ListPreference ef_fps_snow_preferences;
    private ListPreference ef_fps_cloudy_preferences;
    private ListPreference ef_fps_thunder_preferences;
    private ListPreference ef_fps_sunny_preferences;
    private ListPreference ef_fps_rain_preferences;

    private CheckBoxPreference ef_rain_preferences;
    private CheckBoxPreference ef_snow_preferences;
    private CheckBoxPreference ef_sunny_preferences;
    private CheckBoxPreference ef_cloudy_preferences;
    private CheckBoxPreference ef_thunder_preferences;
    private CheckBoxPreference ef_blur_preferences;
    private CheckBoxPreference ef_scaledown_preferences;
    private CheckBoxPreference ef_sensor_preferences;
    private CheckBoxPreference ef_changecity_preferences;

    /**
     * Three parallel arrays for auto refresh: the stored setting is the index,
     * refreshItemsValue[i] is that index as a string, and refreshTimes[i] is the hour count shown.
     * Index 3, for example, is stored as 3 and shown as 6 hours. refreshItems is filled in
     * setEntries.
     */
    private String[] refreshItems = new String[6];
    private String[] refreshItemsValue = new String[] { "0", "1", "2", "3", "4", "5" };
    private int[] refreshTimes = new int[] { 0, 1, 3, 6, 12, 24 };
    /**
     * Same scheme for auto scroll: index 2 is stored as 2 and labelled with scrollTimes[2], 10
     * seconds; index 0 gets the "none" label.
     */
    private String[] scrollItems = new String[4];
    private String[] scrollItemsValue = new String[] { "0", "1", "2", "3" };
    private int[] scrollTimes = new int[] { 0, 5, 10, 30 };
    /**
     * Entry i reads FPS 15 + 5 * i, matching the index that convertFPS returns and the number
     * convertFPSText returns for the same stored value.
     */
    private String[] fpsItems = new String[] { "FPS 15", "FPS 20", "FPS 25", "FPS 30", "FPS 35", "FPS 40", "FPS 45", "FPS 50", "FPS 55", "FPS 60" };
    private String[] fpsItemsValue = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };

    /**
     * Context used for DBHelper calls; set to this activity in onCreate before init runs.
     */
    private Context mCtx;

    /**
     * Location helper whose results are sent to getLocDataHandler; its pending request is
     * cancelled in cleanResource and when the loading dialog is dismissed.
     */
    private MyCurrentLocation mcl;

    static int notiRequest = 1;

    /**
     * Current-location flag as last read in setValues (1 means on); onPause compares it with
     * ch_location.
     */
    int location;

    /**
     * 99 means no changed location flag has been recorded, so onPause sets no result.
     */
    int ch_location = 99;
    private RelativeLayout actionbarBack;
    private TextView actionbarTitle = null;

    /**
     * Last button pressed in the auto-refresh confirm dialog, read back by that dialog's dismiss
     * listener.
     */
    private int CheckType = 0;
    public Dialog mLoadingDialog = null;
    public Dialog mPopupDialog = null;
    public Dialog mNetworkErrorDialog = null;
    /**
     * Threads interrupted by stopHttpThread; once stopped the field is null.
     */
    public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();
    /**
     * Used by saveData to post the out-of-space close so it runs after the current message is
     * handled; emptied and nulled in cleanResource.
     */
    private Handler getDataHandler = new Handler();
    /**
     * True between onCreate or onResume and onPause.
     */
    boolean mIsVisible;
    /**
     * Set at the end of onCreate so the first onResume skips a second init; reset by that
     * onResume.
     */
    boolean creating = false;
    /**
     * True only when the marker file opened in onCreate; picks the developer layout and enables
     * every dev-only branch.
     */
    boolean devSetting = false;

    private ActionBar actionbar;
    private RelativeLayout actionbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mcl and mCtx must be set before init, which uses both indirectly through setValues and
        // the listeners.
        mCtx = this;
        mcl = new MyCurrentLocation(this);
        // Opening the file only tests that it exists and can be read; any exception, including a
        // missing file, leaves devSetting false.
        try {
            FileInputStream fis = new FileInputStream("/mnt/sdcard/widget_effect.txt");
            SLog.d("", "success!!!");
            devSetting = true;
            fis.close();
        } catch (Exception e) {
            SLog.e("", "Exception : " + e);
            devSetting = false;
        }

        // Three layouts. The developer layout is used when the marker file on external storage can
        // be opened. Widget mode WIDGET_MODE_REMOTE gets a reduced layout. setView, setEntries and
        // setValues skip the preferences that mode lacks.
        if (devSetting)
            addPreferencesFromResource(R.layout.menusettings_actionbar_dev);
        else if (Util.getWIdgetMode(this) == Constants.WIDGET_MODE_REMOTE)
            addPreferencesFromResource(R.layout.menusettings_actionbar_remote);
        else
            addPreferencesFromResource(R.layout.menusettings_actionbar);

        // Replaces the standard action bar content with a custom layout whose back area finishes
        // the activity.
        if (actionbar == null) {
            actionbar = getActionBar();
            if (actionbar != null) {

                actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.tw_ab_transparent_holo_light));
                actionbarLayout = (RelativeLayout) View.inflate(MenuSettings.this, R.layout.actionbar_back_title, null);
                actionbar.setCustomView(actionbarLayout);

                actionbarTitle = (TextView) actionbarLayout.findViewById(R.id.actionbarTitleText);
                actionbarBack = (RelativeLayout) actionbarLayout.findViewById(R.id.actionbarBack);

                // Hides home, logo and title so only the custom view shows.
                actionbar.setDisplayShowHomeEnabled(false);
                actionbar.setDisplayUseLogoEnabled(false);
                actionbar.setDisplayShowTitleEnabled(false);
                actionbar.setDisplayShowCustomEnabled(true);
                actionbarTitle.setText(R.string.menu_settings_title);
                actionbarBack.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
        // Marked visible before init so any dialog or handler work started by init sees the screen
        // as visible.
        setActivityVisibleState(true);
        init();
        creating = true;
    }

    @Override
    protected void
        onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy to drop pending location work, queued messages and held
        // references.
        cleanResource();
    }

    @Override
    protected void
        onResume() {
        super.onResume();
        // Skips init on the first resume after onCreate, which already ran it; later resumes
        // reload values changed elsewhere.
        if (!creating)
            init();
        creating = false;
        setActivityVisibleState(true);
        SLog.setContext(this);
    }

    public void cleanResource() {

        // Cancels any location request so no further reply reaches getLocDataHandler.
        if (mcl != null) {
            mcl.cancelGetLastLocation(0);
        }
        stopHttpThread();

        // Both handlers lose their queued callbacks and messages, then are nulled, so no reply
        // runs against a destroyed screen.
        if (getDataHandler != null) {
            getDataHandler.removeCallbacksAndMessages(null);
            getDataHandler = null;
        }

        if (getLocDataHandler != null) {
            getLocDataHandler.removeCallbacksAndMessages(null);
            getLocDataHandler = null;
        }

        mLoadingDialog = null;
        mPopupDialog = null;
        mNetworkErrorDialog = null;

        unit_preferences = null;
        autoscroll_preferences = null;
        autorefresh_preferences = null;
        refreshentering_preferences = null;

        animationeffect_preferences = null;
        set_notifications_preferences = null;
        set_notificationsettime_preferences = null;

        information_preferences = null;

        // After this setEntries and setValues find these arrays null; both check for that before
        // using them.
        scrollItems = null;
        scrollItemsValue = null;
        scrollTimes = null;
        refreshItems = null;
        refreshItemsValue = null;
        refreshTimes = null;

        actionbar = null;
        actionbarLayout = null;
        actionbarBack = null;
        actionbarTitle = null;
    }

    @Override
    public boolean
        onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled; it closes the screen and returns true, everything else
        // returns false.
        super.onOptionsItemSelected(item);
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Called only when the activity handles the configuration change itself; init reloads
        // labels and summaries, which may depend on locale.
        init();
    }

    @Override
    public boolean isActivityVisible() {
        return mIsVisible;
    }

    @Override
    public void setActivityVisibleState(boolean onoff) {
        mIsVisible = onoff;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A result is set only when a changed flag was recorded and it differs from the flag last
        // loaded in setValues.
        if (ch_location != 99) {
            if (location != ch_location) {
                SLog.i("", "location setting changed in menusettings");
                Intent intent = new Intent();
                intent.putExtra("flags", ch_location);
                // The caller gets the new current-location flag through extra "flags" with result
                // CURRENT_LOCATION_SETTING_CHANGED.
                setResult(Constants.CURRENT_LOCATION_SETTING_CHANGED, intent);
            }
        }
        setActivityVisibleState(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns RESULT_OK closes this screen too and passes RESULT_OK on;
        // the checks below still run afterwards.
        if (resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
        }
        // Request code 0 reloads the screen after that child returns, whatever its result.
        if (requestCode == 0) {
            init();
        }
        // LOCATION_SETTING_REQUEST_CODE follows a return from location settings. If location is no longer in state
        // DISABLE_LOCATION_SERVICES and no current city exists yet, the fix is started now.
        if (Util.LOCATION_SETTING_REQUEST_CODE == requestCode) {
            if (Constants.DISABLE_LOCATION_SERVICES != Util.getLocationCheck(this)) {
                if (0 == DBHelper.getCheckCurrentCityLocation(this)) {
                    getCurrentLocation();
                }
            }
        }
    }

    private void init() {
        setView();
        setEntries();
        setValues();
    }

    /**
     * Looks up the preferences of the loaded layout and registers this activity as their listener.
     * Repeated calls replace the fields with the same objects and register again, which is
     * harmless because each preference holds a single listener.
     */
    private void setView() {

        try {
            unit_preferences = (ListPreference) findPreference(KEY_UNIT);
            autorefresh_preferences = (ListPreference) findPreference(KEY_AUTOREFRESH);

            refreshentering_preferences = (CheckBoxPreference) findPreference(KEY_REFRESH_ENTERING);

            if (unit_preferences != null)
                unit_preferences.setOnPreferenceChangeListener(this);
            if (autorefresh_preferences != null)
                autorefresh_preferences.setOnPreferenceChangeListener(this);
            if (refreshentering_preferences != null)
                refreshentering_preferences.setOnPreferenceChangeListener(this);

            // Widget mode WIDGET_MODE_REMOTE uses the remote layout, so these lookups are skipped
            // there and the fields keep any earlier value.
            if (Util.getWIdgetMode(this) != Constants.WIDGET_MODE_REMOTE) {
                autoscroll_preferences = (ListPreference) findPreference(KEY_AUTOSCROLL);

                if (autoscroll_preferences != null)
                    autoscroll_preferences.setOnPreferenceChangeListener(this);

                animationeffect_preferences = (CheckBoxPreference) findPreference(KEY_ANIMATION_EFFECT);
                information_preferences = (Preference) findPreference(KEY_INFORMATION);

                set_current_city_preferences = (CheckBoxPreference) findPreference(KEY_SET_CURRENT_CITY);
                set_notifications_preferences = (CheckBoxPreference) findPreference(KEY_SET_NOTIFICATIONS);
                if (set_notifications_preferences != null)
                    set_notifications_preferences.setOnPreferenceChangeListener(this);

                set_notificationsettime_preferences = (Preference) findPreference(KEY_SET_NOTIFICATIONS_TIME);
                if (set_notificationsettime_preferences != null)
                    set_notificationsettime_preferences.setOnPreferenceClickListener(this);

                if (animationeffect_preferences != null)
                    animationeffect_preferences.setOnPreferenceChangeListener(this);
                if (set_current_city_preferences != null)
                    set_current_city_preferences.setOnPreferenceChangeListener(this);
                if (information_preferences != null)
                    information_preferences.setOnPreferenceClickListener(this);
            }
            // The dev-only lookups happen only with devSetting, since only the developer layout
            // has these keys.
            if (devSetting) {
                ef_fps_preferences = (ListPreference) findPreference(KEY_FPS);
                ef_fps_snow_preferences = (ListPreference) findPreference(KEY_FPS_SNOW);
                ef_fps_cloudy_preferences = (ListPreference) findPreference(KEY_FPS_CLOUDY);
                ef_fps_thunder_preferences = (ListPreference) findPreference(KEY_FPS_THUNDER);
                ef_fps_sunny_preferences = (ListPreference) findPreference(KEY_FPS_SUNNY);
                ef_fps_rain_preferences = (ListPreference) findPreference(KEY_FPS_RAIN);

                ef_rain_preferences = (CheckBoxPreference) findPreference(KEY_RAIN);
                ef_snow_preferences = (CheckBoxPreference) findPreference(KEY_SNOW);
                ef_sunny_preferences = (CheckBoxPreference) findPreference(KEY_SUNNY);
                ef_cloudy_preferences = (CheckBoxPreference) findPreference(KEY_CLOUDY);
                ef_thunder_preferences = (CheckBoxPreference) findPreference(KEY_THUNDER);
                ef_blur_preferences = (CheckBoxPreference) findPreference(KEY_BLUR);
                ef_scaledown_preferences = (CheckBoxPreference) findPreference(KEY_SCALE_DOWN);
                ef_sensor_preferences = (CheckBoxPreference) findPreference(KEY_SENSOR);
                ef_changecity_preferences = (CheckBoxPreference) findPreference(KEY_CHANGE_CITY);

                if (ef_fps_preferences != null)
                    ef_fps_preferences.setOnPreferenceChangeListener(this);
                if (ef_fps_cloudy_preferences != null)
                    ef_fps_cloudy_preferences.setOnPreferenceChangeListener(this);
                if (ef_fps_rain_preferences != null)
                    ef_fps_rain_preferences.setOnPreferenceChangeListener(this);
                if (ef_fps_snow_preferences != null)
                    ef_fps_snow_preferences.setOnPreferenceChangeListener(this);
                if (ef_fps_sunny_preferences != null)
                    ef_fps_sunny_preferences.setOnPreferenceChangeListener(this);
                if (ef_fps_thunder_preferences != null)
                    ef_fps_thunder_preferences.setOnPreferenceChangeListener(this);
                if (ef_rain_preferences != null)
                    ef_rain_preferences.setOnPreferenceChangeListener(this);
                if (ef_snow_preferences != null)
                    ef_snow_preferences.setOnPreferenceChangeListener(this);
                if (ef_sunny_preferences != null)
                    ef_sunny_preferences.setOnPreferenceChangeListener(this);
                if (ef_cloudy_preferences != null)
                    ef_cloudy_preferences.setOnPreferenceChangeListener(this);
                if (ef_thunder_preferences != null)
                    ef_thunder_preferences.setOnPreferenceChangeListener(this);
                if (ef_blur_preferences != null)
                    ef_blur_preferences.setOnPreferenceChangeListener(this);
                if (ef_scaledown_preferences != null)
                    ef_scaledown_preferences.setOnPreferenceChangeListener(this);
                if (ef_sensor_preferences != null)
                    ef_sensor_preferences.setOnPreferenceChangeListener(this);
                if (ef_changecity_preferences != null)
                    ef_changecity_preferences.setOnPreferenceChangeListener(this);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            SLog.e("", "setView : preference is null");
        }
    }

    private void setEntries() {
        SLog.i("", "setEntries");
        // Builds labels from refreshTimes: index 0 gets the "none" text, index 1 the one-hour
        // text, and every other index formats its hour count into refresh_time_3h, so index 4
        // gives a label for 12 hours.
        if (refreshTimes != null) {
            for (int i = 0; i < refreshTimes.length; i++) {
                if (i == 0)
                    refreshItems[i] = getString(R.string.refresh_time_none);
                else if (i == 1)
                    refreshItems[i] = getString(R.string.refresh_time_1h);
                else
                    refreshItems[i] = String.format(getString(R.string.refresh_time_3h), refreshTimes[i]);
            }
        }
        if (autorefresh_preferences != null) {
            autorefresh_preferences.setEntries(refreshItems);
            autorefresh_preferences.setEntryValues(refreshItemsValue);
        }

        // Index 0 gets the "none" text; index 3, for example, formats 30 into the seconds string.
        if (scrollTimes != null) {
            for (int i = 0; i < scrollTimes.length; i++) {
                if (i == 0)
                    scrollItems[i] = getString(R.string.refresh_time_none);
                else
                    scrollItems[i] = String.format(getString(R.string.seconds), scrollTimes[i]);
            }
        }

        // Entry 0 is Celsius and entry 1 Fahrenheit; these list indexes are the reverse of the
        // stored unit value, as setValues and onPreferenceChange show.
        String[] scale = new String[2];
        String[] scaleValue = new String[2];
        scale[0] = getString(R.string.centigrade);
        scale[1] = getString(R.string.farenheit);
        scaleValue[0] = "0";
        scaleValue[1] = "1";
        if (unit_preferences != null) {
            unit_preferences.setEntries(scale);
            unit_preferences.setEntryValues(scaleValue);
        }

        // Auto scroll exists only outside WIDGET_MODE_REMOTE.
        if (Util.getWIdgetMode(this) != Constants.WIDGET_MODE_REMOTE) {
            if (autoscroll_preferences != null) {
                autoscroll_preferences.setEntries(scrollItems);
                autoscroll_preferences.setEntryValues(scrollItemsValue);
            }
        }

        // Every FPS list shares the same ten labels and the index values "0" to "9".
        if (devSetting) {
            if (ef_fps_preferences != null) {
                ef_fps_preferences.setEntries(fpsItems);
                ef_fps_preferences.setEntryValues(fpsItemsValue);
            }
            if (ef_fps_sunny_preferences != null) {
                ef_fps_sunny_preferences.setEntries(fpsItems);
                ef_fps_sunny_preferences.setEntryValues(fpsItemsValue);
            }
            if (ef_fps_snow_preferences != null) {
                ef_fps_snow_preferences.setEntries(fpsItems);
                ef_fps_snow_preferences.setEntryValues(fpsItemsValue);
            }
            if (ef_fps_cloudy_preferences != null) {
                ef_fps_cloudy_preferences.setEntries(fpsItems);
                ef_fps_cloudy_preferences.setEntryValues(fpsItemsValue);
            }
            if (ef_fps_thunder_preferences != null) {
                ef_fps_thunder_preferences.setEntries(fpsItems);
                ef_fps_thunder_preferences.setEntryValues(fpsItemsValue);
            }
            if (ef_fps_rain_preferences != null) {
                ef_fps_rain_preferences.setEntries(fpsItems);
                ef_fps_rain_preferences.setEntryValues(fpsItemsValue);
            }
        }
    }

    private void setValues() {
        SLog.i("", "setValues");
        // If no settings row is returned, nothing on the screen is updated and only an error is
        // logged.
        SettingsInfoForMain settings = DBHelper.getSettingsForMain(mCtx);

        if (settings == null)
            SLog.e("", "sV N");
        else {
            int unit = settings.getTempScaleSetting();
            // Kept in the field so onPause can compare it against ch_location.
            location = settings.getCurrentLoccation();

            int autoscroll = settings.getAutoScroll();
            int autorefresh = settings.getAutoRefreshTime();
            String autorefresh_time = null;

            if (unit_preferences != null) {
                // Stored unit 1 is shown as Celsius at list index 0; any other value is shown as
                // Fahrenheit at index 1.
                unit_preferences.setSummary(unit == 1 ? getString(R.string.centigrade) : getString(R.string.farenheit));
                unit_preferences.setValueIndex(unit == 1 ? 0 : 1);
            }
            // The stored value is an index into refreshTimes: 0 gives "none", 1 the one-hour text,
            // and 2 reads refreshTimes[2] = 3 for the formatted label.
            if (autorefresh == 0)
                autorefresh_time = getString(R.string.refresh_time_none);
            else if (autorefresh == 1)
                autorefresh_time = getString(R.string.refresh_time_1h);
            else if(refreshTimes !=null) 
                autorefresh_time = getString(R.string.refresh_time_3h, refreshTimes[autorefresh]);
            else{
                SLog.e("", "RT NULL err af = "+autorefresh+" !!!!!!");
                autorefresh_time = getString(R.string.refresh_time_none);
            }

            if (autorefresh_preferences != null) {
                autorefresh_preferences.setSummary(autorefresh_time);
                // The stored index must lie between 0 and 5, the size of refreshTimes and the
                // entry arrays.
                autorefresh_preferences.setValueIndex(autorefresh);
            }
            if (refreshentering_preferences != null) {
                refreshentering_preferences.setChecked(settings.getRefreshEntering() == 1);
                refreshentering_preferences.setSummary(R.string.inform_refresh_when_entering);
            }
            if (Util.getWIdgetMode(this) != Constants.WIDGET_MODE_REMOTE) {
                if (autoscroll_preferences != null && scrollTimes != null) {
                    // The stored auto-scroll value is likewise an index, from 0 to 3, into
                    // scrollTimes and the entries; 0 shows "none".
                    autoscroll_preferences.setSummary(autoscroll == 0 ? getString(R.string.refresh_time_none) : getString(R.string.seconds,
                        scrollTimes[autoscroll]));
                    autoscroll_preferences.setValueIndex(autoscroll);
                }

                if (animationeffect_preferences != null) {
                    // The animation effect check box mirrors the sensor effect setting, the same
                    // value as the developer sensor box.
                    animationeffect_preferences.setChecked(settings.getmEffectSensor() == 1);
                    animationeffect_preferences.setSummary(R.string.dialog_check_animation_effect_contents);
                }

                String curCity = null;

                // English locales read the English city name, every other language the default
                // one, for the current-city summary.
                Locale locale = getBaseContext().getResources().getConfiguration().locale;
                if (!locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                    curCity = DBHelper.getCurrentCityinfo(this);
                } else {
                    curCity = DBHelper.getCurrentCityinfoEng(this);
                }

                if (set_current_city_preferences != null) {
                    // The summary shows the city name only when the flag is 1; otherwise the off
                    // text is shown.
                    set_current_city_preferences.setChecked(settings.getCurrentLoccation() == 1);

                    if (settings.getCurrentLoccation() == 1)
                        set_current_city_preferences.setSummary(curCity);
                    else
                        set_current_city_preferences.setSummary(R.string.current_location_off_title);
                }

                if (set_notifications_preferences != null)
                    set_notifications_preferences.setChecked(settings.getNotification() == 1);

                // A stored time of 0 means no notification time has been chosen yet.
                long setTime = DBHelper.getNotificationTimeSettings(this);

                if (set_notificationsettime_preferences != null) {
                    if (setTime == 0L) {
                        set_notificationsettime_preferences.setSummary(R.string.notification_no_set_time_msg);
                    } else {
                        set_notificationsettime_preferences.setSummary(checkDateFormat(setTime));
                    }
                }

                // With no current city stored, both notification preferences are disabled. With
                // one, the switch is enabled and the time entry is enabled only while
                // notifications are on (setting 1).
                if (DBHelper.getCheckCurrentCityLocation(this) == 0) {
                    if (set_notifications_preferences != null) {
                        set_notifications_preferences.setSummary(getString(R.string.menu_settings_notification_message));
                        set_notifications_preferences.setEnabled(false);
                    }

                    if (set_notificationsettime_preferences != null)
                        set_notificationsettime_preferences.setEnabled(false);
                } else {
                    if (set_notifications_preferences != null) {
                        set_notifications_preferences.setEnabled(true);
                        set_notifications_preferences.setSummary(getString(R.string.menu_settings_notification_message));
                    }

                    if (set_notificationsettime_preferences != null) {
                        if (DBHelper.getNotificationSettings(this) == 1)
                            set_notificationsettime_preferences.setEnabled(true);
                        else
                            set_notificationsettime_preferences.setEnabled(false);
                    }
                }
            }
            if (devSetting) {
                // Each summary is built from convertFPSText: a stored 40 becomes "25 FPS" and
                // selects index 2; an unlisted value becomes "30 FPS" at index 3.
                String fpsVal = new String(convertFPSText(settings.getmEffectFPS()) + " FPS");
                if (ef_fps_preferences != null) {
                    ef_fps_preferences.setSummary(fpsVal);
                    ef_fps_preferences.setValueIndex(convertFPS(settings.getmEffectFPS()));
                }

                fpsVal = new String(convertFPSText(settings.getmEffectFPS_Cloudy()) + " FPS");
                if (ef_fps_cloudy_preferences != null) {
                    ef_fps_cloudy_preferences.setSummary(fpsVal);
                    ef_fps_cloudy_preferences.setValueIndex(convertFPS(settings.getmEffectFPS_Cloudy()));
                }
                fpsVal = new String(convertFPSText(settings.getmEffectFPS_Rain()) + " FPS");
                if (ef_fps_rain_preferences != null) {
                    ef_fps_rain_preferences.setSummary(fpsVal);
                    ef_fps_rain_preferences.setValueIndex(convertFPS(settings.getmEffectFPS_Rain()));
                }
                fpsVal = new String(convertFPSText(settings.getmEffectFPS_Snow()) + " FPS");
                if (ef_fps_snow_preferences != null) {
                    ef_fps_snow_preferences.setSummary(fpsVal);
                    ef_fps_snow_preferences.setValueIndex(convertFPS(settings.getmEffectFPS_Snow()));
                }
                fpsVal = new String(convertFPSText(settings.getmEffectFPS_Sunny()) + " FPS");
                if (ef_fps_sunny_preferences != null) {
                    ef_fps_sunny_preferences.setSummary(fpsVal);
                    ef_fps_sunny_preferences.setValueIndex(convertFPS(settings.getmEffectFPS_Sunny()));
                }
                fpsVal = new String(convertFPSText(settings.getmEffectFPS_Thunder()) + " FPS");
                if (ef_fps_thunder_preferences != null) {
                    ef_fps_thunder_preferences.setSummary(fpsVal);
                    ef_fps_thunder_preferences.setValueIndex(convertFPS(settings.getmEffectFPS_Thunder()));
                }

                if (ef_rain_preferences != null)
                    ef_rain_preferences.setChecked(settings.getmEffectRain() == 1);
                if (ef_snow_preferences != null)
                    ef_snow_preferences.setChecked(settings.getmEffectSnow() == 1);
                if (ef_sunny_preferences != null)
                    ef_sunny_preferences.setChecked(settings.getmEffectSunny() == 1);
                if (ef_cloudy_preferences != null)
                    ef_cloudy_preferences.setChecked(settings.getmEffectCloudy() == 1);
                if (ef_thunder_preferences != null)
                    ef_thunder_preferences.setChecked(settings.getmEffectThunder() == 1);
                if (ef_blur_preferences != null)
                    ef_blur_preferences.setChecked(settings.getmEffectBlur() == 1);
                if (ef_scaledown_preferences != null)
                    ef_scaledown_preferences.setChecked(settings.getmEffectScaleDown() == 1);
                if (ef_sensor_preferences != null)
                    ef_sensor_preferences.setChecked(settings.getmEffectSensor() == 1);
                if (ef_changecity_preferences != null)
                    ef_changecity_preferences.setChecked(settings.getmEffectCityChange() == 1);
            }
        }
    }

    /**
     * Maps a stored effect value to its list index: 66 gives 0, 33 gives 3, 16 gives 9. Any other
     * value keeps the default 3.
     */
    private int convertFPS(int v) {
        int i = 3; // 30 fps

        switch (v) {
            case 66:
                i = 0;
                break;
            case 50:
                i = 1;
                break;
            case 40:
                i = 2;
                break;
            case 33:
                i = 3;
                break;
            case 28:
                i = 4;
                break;
            case 25:
                i = 5;
                break;
            case 22:
                i = 6;
                break;
            case 20:
                i = 7;
                break;
            case 18:
                i = 8;
                break;
            case 16:
                i = 9;
                break;
            default:
                break;
        }
        SLog.e("", "----------- v : "+v+" i :"+i);
        return i;
    }

    /**
     * Same cases as convertFPS, but returns the number shown on screen: 66 gives 15, 25 gives 40,
     * and an unlisted value gives 30, which is also what index 3 is labelled.
     */
    private int convertFPSText(int v) {
        int i = 30;

        switch (v) {
            case 66:
                i = 15;
                break;
            case 50:
                i = 20;
                break;
            case 40:
                i = 25;
                break;
            case 33:
                i = 30;
                break;
            case 28:
                i = 35;
                break;
            case 25:
                i = 40;
                break;
            case 22:
                i = 45;
                break;
            case 20:
                i = 50;
                break;
            case 18:
                i = 55;
                break;
            case 16:
                i = 60;
                break;
            default:
                break;
        }
        return i;
    }

    private void getCurrentLocation() {
        // Without a network connection only a toast is shown and no location request starts.
        if (!Util.checkNetworkConnected(this)) {
            Util.toast(this, R.string.message_network_unavailable);
            return;
        }
        getLocationInfo();
    }

    private void getLocationInfo() {
        // Earlier dialogs are closed first so only the locating dialog stays on screen.
        hideAllDialog();

        // The progress dialog appears only if GPS or network location is enabled, but the request
        // is made in both cases; MyCurrentLocation reports the outcome to getLocDataHandler.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            showLocatingDialog();

        mcl.performGetCurrentLocation(getLocDataHandler, 0, true, false);
    }

    public void showLocatingDialog() {

        // Keeps the screen on while locating; the dismiss listener clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A dialog already present is shown again rather than created twice, so only one dismiss
        // listener exists.
        if (mLoadingDialog == null) {
            mLoadingDialog = ProgressDialog.show(this, null, getString(R.string.dialog_gps_progressing), true, true);
            // Dismissing, including by the back key since the dialog is cancelable, cancels the
            // location request and interrupts the HTTP threads, so dismissing acts as cancelling
            // the lookup.
            mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    mLoadingDialog = null;
                    if (mcl != null)
                        mcl.cancelGetLastLocation(0);

                    stopHttpThread();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
        }
        // Touches outside do not cancel it; only back or code can.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    private void hideLoadingDialog() {
        // Dismissing also runs the dismiss listener from showLocatingDialog, which cancels the
        // location request; any exception from dismiss is logged and the field is still cleared.
        if (mLoadingDialog != null) {
            try {
                mLoadingDialog.dismiss();
            } catch (Exception ex) {
                Util.debug("MenuAdd.hideLoadingDialog() " + ex.getLocalizedMessage());
            }
            mLoadingDialog = null;
        }
    }

    private void hideAllDialog() {
        // Closes the loading, network-error and popup dialogs, ignoring exceptions from dismiss;
        // the network-error and popup fields keep their references.
        hideLoadingDialog();
        if (mNetworkErrorDialog != null) {
            try {
                mNetworkErrorDialog.dismiss();
            } catch (Exception ex2) {
            }
        }

        if (mPopupDialog != null) {
            try {
                mPopupDialog.dismiss();
            } catch (Exception ex3) {
            }
        }
    }

    /**
     * Handles replies from MyCurrentLocation. GET_DATA_NETWORK_ERROR is a loading error,
     * GET_CURRENT_LOCATION_PROVIDER_ERR means no provider, GET_CURRENT_LOCATION_ERROR is a location
     * error with a retry dialog, GET_CURRENT_LOCATION_OK is success, 1011 opens the detail screen,
     * and NOT_ENOUGHT_SPACE_ERR closes with result NOT_ENOUGHT_SPACE_ERR. Every message ends with
     * init() to refresh the screen.
     */
    Handler getLocDataHandler = new Handler() {
        @Override
        public void
            handleMessage(Message msg) {
            // Only acts while visible, so a reply arriving after onPause leaves the loading dialog
            // in place.
            if (msg.what == Constants.GET_DATA_NETWORK_ERROR)// loading exception
            {
                if (MenuSettings.this.isActivityVisible()) {
                    hideAllDialog();
                    Util.toast(MenuSettings.this, R.string.message_network_connnection_failed);
                }
            } else if (msg.what == Constants.GET_CURRENT_LOCATION_PROVIDER_ERR) {
                SLog.d("", "noti GET_CURRENT_LOCATION_PROVIDER_ERR");
                // The dialogs are hidden even when the screen is not visible; only the toast
                // depends on visibility.
                hideAllDialog();
                if (MenuSettings.this.isActivityVisible()) {
                    if (WeatherClockApplication.isVerizon)
                        Util.toast(MenuSettings.this, R.string.notice_gps_trun_off_message_verizon);
                    else
                        Util.toast(MenuSettings.this, R.string.notice_gps_turn_off_message);

                }
            } else if (msg.what == Constants.GET_CURRENT_LOCATION_ERROR) {
                SLog.d("", "noti GET_CURRENT_LOCATION_ERROR");
                // Only the loading dialog is closed here because the retry popup replaces it; a
                // positive answer calls getLocationInfo again.
                hideLoadingDialog();

                if (MenuSettings.this.isActivityVisible()) {
                    mPopupDialog = CommonDialog.showDialog(MenuSettings.this, CommonDialog.ERROR_LOCATION_MESSAGE, new DialogInteraction() {

                        @Override
                        public void click(final int buttonType) {
                            if (buttonType == CommonDialog.BUTTON_POSITIVE)
                                getLocationInfo();
                            else if (buttonType == CommonDialog.BUTTON_NEGATIVE)
                                hideAllDialog();
                        }
                    });
                }
            } else if (msg.what == Constants.GET_CURRENT_LOCATION_OK) {
                SLog.d("", "noti GET_CURRENT_LOCATION_OK");

                // The reply carries the city under "cityinfo", the detail weather under "today"
                // and the weekly data as a string under "weeklyinfo".
                CityInfo cityinfo = msg.getData().getParcelable("cityinfo");
                DetailWeatherInfo detailinfo = msg.getData().getParcelable("today");
                String weeklyinfo = msg.getData().getString("weeklyinfo");

                // saveData must run before the current-city flag is set to 1, so the flag is only
                // set after the city rows were written or attempted.
                saveData(cityinfo, detailinfo);
                DaemonInterface.checkSameDaemonCityIdAtDate(MenuSettings.this, null, weeklyinfo);// wigetid null
                hideAllDialog();
                DBHelper.updateCheckCurrentCityLocation(MenuSettings.this, 1);

                // With notifications already on, re-registers the notification alarm now that a
                // current city exists, and checks the switch.
                if (DBHelper.getNotificationSettings(MenuSettings.this) == 1)
                    saveSwitchState(MenuSettings.this, set_notifications_preferences, true);

            } else if (msg.what == 1011) {
                // Opens the detail screen and closes settings.
                Intent intent = new Intent(MenuSettings.this, WeatherClockDetailGL.class);
                intent.putExtra("flags", Constants.ACTIVITY_FLAG_MAIN_TO_DETAIL);
                hideLoadingDialog();
                MenuSettings.this.startActivity(intent);
                MenuSettings.this.finish();
            } else if (msg.what == Constants.NOT_ENOUGHT_SPACE_ERR) {
                hideAllDialog();
                MenuSettings.this.setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
                MenuSettings.this.finish();
            }
            // Runs after every message, including those that finished the activity, so the
            // current-city box and notification rows show the stored state.
            init();
        }
    };

    /**
     * Does nothing unless both the city and its weather details are present.
     */
    private void saveData(CityInfo cityInfo, DetailWeatherInfo detailWeatherInfo) {
        if (cityInfo != null && detailWeatherInfo != null) {
            TodayWeatherInfo todayInfo = (TodayWeatherInfo) detailWeatherInfo.getTodayWeatherInfo();
            // The current city is always stored under this fixed id; the looked-up location is
            // kept as the real location and later saved as the last selected one.
            String curLocation = "cityId:current";
            String loc = cityInfo.getLocation();
            cityInfo.setLocation(curLocation);
            cityInfo.setRealLocation(loc);
            // Summer time, time zone and locale come from today's weather info, which must be
            // present because it is not null-checked.
            cityInfo.setSummerTime(todayInfo.getSummerTime());
            cityInfo.setTimezone(todayInfo.getTimeZone());
            cityInfo.setLocale(todayInfo.getLocale());

            int cityInfoUpdateRuslt;

            // Updates the current-city row when it already exists, otherwise inserts it.
            if (DBHelper.isRegisteredToCityList(this, curLocation)) {
                cityInfoUpdateRuslt = DBHelper.updateCity(this, curLocation, cityInfo, detailWeatherInfo);
            } else {
                cityInfoUpdateRuslt = DBHelper.insertCity(this, cityInfo, detailWeatherInfo);
            }
            // A failed city write does not stop the method, because its mapped result is not
            // checked. Only a failed detail write posts the close with result NOT_ENOUGHT_SPACE_ERR.
            checkResultCode(cityInfoUpdateRuslt);

            int detailInfoUpdateResult;
            // Same update-or-insert choice for the hourly detail rows; either path maps its result
            // through checkResultCode.
            if (DBHelper.isRegisteredToDetailHourInfo(this, curLocation)) {
                detailInfoUpdateResult = DBHelper.updateDetailHourInfo(this, curLocation, detailWeatherInfo);
                detailInfoUpdateResult = checkResultCode(detailInfoUpdateResult);
                if (Constants.NOT_ENOUGHT_SPACE_ERR == detailInfoUpdateResult) {
                    // Posting defers setResult and finish until the handler message now being
                    // processed has returned.
                    getDataHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
                            finish();
                        }
                    });
                    return;
                }
            } else {
                detailInfoUpdateResult = DBHelper.insertDetailHourInfo(this, curLocation, detailWeatherInfo);
                detailInfoUpdateResult = checkResultCode(detailInfoUpdateResult);
                if (Constants.NOT_ENOUGHT_SPACE_ERR == detailInfoUpdateResult) {
                    getDataHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
                            finish();
                        }
                    });
                    return;
                }
            }
            SLog.d("","LC : "+loc + " -> ");
            // Saves the real location, not the fixed id, and only after both writes went through
            // without the out-of-space result.
            DBHelper.updateLastSelectedLocation(getApplicationContext(), loc);
        }
    }

    /**
     * Maps a database result to a status. Both -1 and 0 count as failure and give
     * NOT_ENOUGHT_SPACE_ERR; any other value, a row id or a count, gives 0.
     */
    private int checkResultCode(int result) {
        if (-1 == result)
            result = Constants.NOT_ENOUGHT_SPACE_ERR;
        else if (0 == result)
            result = Constants.NOT_ENOUGHT_SPACE_ERR;
        else
            result = 0;

        return result;
    }

    private void stopHttpThread() {

        // Interrupts each tracked thread, then drops the list, so a second call finds null and
        // does nothing.
        if (mHttpThreads != null) {
            if (mHttpThreads.size() > 0) {
                for (Thread t : mHttpThreads) {
                    t.interrupt();
                }
            }
            mHttpThreads = null;
        }
    }

    private boolean getPreferenceDoNotShow() {
        // True once the user chose "don't show" in the animation effect dialog; the default is
        // false.
        SharedPreferences settings = getSharedPreferences("config", 0);
        boolean doNotShow = settings.getBoolean("CHECK_SENSOR_SETTING", false);
        return doNotShow;
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, Object newValue) {
        SLog.i("", "onPreferenceChange");
        // unit
        if (preference.getKey().equals(KEY_UNIT)) {
            if (preference instanceof ListPreference) {
                SLog.d("", "unit setting = " + ((ListPreference) preference).getValue() + " -> " + newValue.toString());
                // Choosing the value already selected changes nothing and returns false.
                if (((ListPreference) preference).getValue().equals(newValue.toString())) {
                    return false;
                }
                
                // List index 0 (Celsius) is stored as 1 and index 1 (Fahrenheit) as 0, matching
                // the reverse mapping in setValues.
                final int result = DBHelper.updateTempScale(mCtx, Integer.parseInt(newValue.toString()) == 0 ? 1
                            : 0);
                    SLog.d("", "onPrefChange= " + result);
                    // A write result of -1 closes the screen with -1; otherwise the new index is
                    // set by hand, the summary reloaded and ACTION_SEC_CHANGE_SETTING broadcast.
                    if (result == -1) {
                        setResult(result);
                        finish();
                    } else {
                        ((ListPreference) preference).setValueIndex(Integer.parseInt(newValue.toString()));
                        SLog.d("", "onPC= " + Integer.parseInt(newValue.toString()));
                        DaemonInterface.checkSameDaemonCityIdAtStting(MenuSettings.this, null);// wigetid null
                        setValues();
                        sendBroadcast(new Intent(Constants.ACTION_SEC_CHANGE_SETTING));
                }
            }
        }

        else if (preference.getKey().equals(KEY_AUTOSCROLL)) {
            if (preference instanceof ListPreference) {
                // Unlike the unit branch, an unchanged value returns true here.
                if (((ListPreference) preference).getValue().equals(newValue.toString())) {
                    return true;
                }

                // The chosen index is stored as is; init reruns before the value index is set and
                // setValues reloads the summary afterwards.
                int result = DBHelper.updateAutoScrollSettings(mCtx, Integer.parseInt(newValue.toString()));
                if (result == -1) {
                    setResult(result);
                    finish();
                } else {
                    init();
                    ((ListPreference) preference).setValueIndex(Integer.parseInt(newValue.toString()));
                    setValues();
                    sendBroadcast(new Intent(Constants.ACTION_SEC_CHANGE_SETTING));
                }
            }
        }

        else if (preference.getKey().equals(KEY_AUTOREFRESH)) {
            if (preference instanceof ListPreference) {
                int result;

                if (((ListPreference) preference).getValue().equals(newValue.toString())) {
                    return true;
                }
                // The confirm dialog is shown only when the resource flag
                // cts_except_accounting_dialog is false, a SIM is enabled, the new value is not 0
                // (none), and CONFIRM_AUTOREFRESH in the "config" preferences is still true (its
                // default).
                if (!getResources().getBoolean(R.bool.cts_except_accounting_dialog) && Util.simEnabled(this) && Integer.parseInt(newValue.toString()) != 0
                    && getSharedPreferences("config", 0).getBoolean("CONFIRM_AUTOREFRESH", true)) {
                    final Dialog confirm = CommonDialog.showDialog(this, CommonDialog.CONFIRM_AUTO_REFRESH, new DialogInteraction() {

                        @Override
                        public void click(final int buttonType) {
                            SLog.d("", "bTy" + buttonType);
                            // Records the button so the dismiss listener can tell a confirmed
                            // dialog from a cancelled one.
                            setButtenTypeCheck(buttonType);

                            if (buttonType == CommonDialog.BUTTON_POSITIVE) {
                                // Only the positive button writes the interval; other buttons
                                // leave the setting and list selection unchanged.
                                final int result = DBHelper.updateAutoRefreshTime(mCtx, Integer.parseInt(newValue.toString()));
                                if (result == -1) {
                                    setResult(result);
                                    finish();
                                } else {
                                    // After each successful interval write the next refresh time
                                    // is recomputed and stored, so the new interval takes effect.
                                    long nextTime = Util.getNextTime(MenuSettings.this.getApplicationContext(), true, false);
                                    DBHelper.updateNextTime(mCtx, nextTime);
                                    init();
                                    ((ListPreference) preference).setValueIndex(Integer.parseInt(newValue.toString()));
                                    DaemonInterface.checkSameDaemonCityIdAtStting(MenuSettings.this, null);// wigetid null
                                    setValues();
                                }
                            }
                        }
                    });
                    // When "don't show" is checked and the last button was positive,
                    // CONFIRM_AUTOREFRESH is set to false and later changes skip this dialog.
                    confirm.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            if (((TwCheckBox) confirm.findViewById(R.id.dontshow)).isChecked() && getButtenTypeCheck() == CommonDialog.BUTTON_POSITIVE) {
                                SLog.i("", "on dismiss");
                                SharedPreferences settings = getSharedPreferences("config", 0);
                                SharedPreferences.Editor prefEdit = settings.edit();
                                prefEdit.putBoolean("CONFIRM_AUTOREFRESH", false);
                                prefEdit.commit();
                            }
                        }
                    });

                    // false keeps the framework from storing the value; the positive button sets
                    // it later.
                    return false;
                }
                else if (Integer.parseInt(newValue.toString()) == 0) {
                    result = DBHelper.updateAutoRefreshTime(mCtx, Integer.parseInt(newValue.toString()));
                    if (result == -1) {
                        setResult(result);
                        finish();
                    } else {
                        long nextTime = Util.getNextTime(MenuSettings.this.getApplicationContext(), true, false);
                        DBHelper.updateNextTime(mCtx, nextTime);
                        init();
                        ((ListPreference) preference).setValueIndex(Integer.parseInt(newValue.toString()));
                        DaemonInterface.checkSameDaemonCityIdAtStting(MenuSettings.this, null);// wigetid null
                        setValues();
                    }
                } else {
                    // Reached for a non-zero interval when the dialog is not required; it writes
                    // the same way as the confirmed path.
                    result = DBHelper.updateAutoRefreshTime(mCtx, Integer.parseInt(newValue.toString()));
                    if (result == -1) {
                        setResult(result);
                        finish();
                    } else {
                        long nextTime = Util.getNextTime(MenuSettings.this.getApplicationContext(), true, false);

                        DBHelper.updateNextTime(mCtx, nextTime);
                        init();
                        ((ListPreference) preference).setValueIndex(Integer.parseInt(newValue.toString()));
                        DaemonInterface.checkSameDaemonCityIdAtStting(MenuSettings.this, null);// wigetid null
                        setValues();
                    }
                }
            }
        }

        // refresh entering
        else if (preference.getKey().equals(KEY_REFRESH_ENTERING)) {
            if (preference instanceof CheckBoxPreference) {
                // The listener runs before the box toggles, so isChecked() is the old state and
                // value is the new one: a checked box gives 0 (off), an unchecked box gives 1.
                int value = ((CheckBoxPreference) preference).isChecked() ? 0 : 1;

                int result = DBHelper.updateRefreshEnteringSettings(mCtx, value);
                if (result == -1) {
                    setResult(result);
                    finish();
                } else {
                    if (value == 1)
                        ((CheckBoxPreference) preference).setChecked(true);
                    else
                        ((CheckBoxPreference) preference).setChecked(false);
                }
            }
        }

        else if (preference.getKey().equals(KEY_ANIMATION_EFFECT)) {
            if (preference instanceof CheckBoxPreference) {
                // Checked means the user is turning the effect off, which is written at once
                // without a dialog.
                if (((CheckBoxPreference) preference).isChecked()) {
                    updateCheckboxPreference(preference, "EFFECT_SEMSOR");
                } else {

                    // The confirm dialog for turning the animation effect on is skipped once the
                    // user has chosen "don't show" (BUTTON_CHECK). Until then, false is returned and
                    // only BUTTON_POSITIVE writes the change.
                    if (getPreferenceDoNotShow() == true) {
                        updateCheckboxPreference(preference, "EFFECT_SEMSOR");
                    } else {
                        CommonDialog.showDialog(this, CommonDialog.CONFIRM_SENSOR_SETTING, new DialogInteraction() {

                            @Override
                            public void click(int buttonType) {
                                if (buttonType == CommonDialog.BUTTON_POSITIVE) {
                                    updateCheckboxPreference(preference, "EFFECT_SEMSOR");
                                } else if (buttonType == CommonDialog.BUTTON_CHECK) {
                                    SharedPreferences settings = getSharedPreferences("config", 0);
                                    SharedPreferences.Editor prefEdit = settings.edit();
                                    prefEdit.putBoolean("CHECK_SENSOR_SETTING", true);
                                    prefEdit.commit();
                                }
                            }
                        });
                        return false;
                    }
                }
            }
        }

        else if (preference.getKey().equals(KEY_SET_CURRENT_CITY)) {
            if (preference instanceof CheckBoxPreference) {

                // As in the other check boxes, value is the new state; 1 means the user is turning
                // current location on.
                int value = ((CheckBoxPreference) preference).isChecked() ? 0 : 1;

                if (value == 1) {

                    // The location-check result decides the flow. With DISABLE_CURRENT_LOCATION a
                    // dialog comes first and its confirm checks again for
                    // DISABLE_LOCATION_SERVICES. DISABLE_LOCATION_SERVICES leads to the location
                    // settings screen. LOCATION_SERVICE_GPS_ONLY shows a dialog unless "don't show"
                    // was set. Otherwise a fix is started only when no current city is stored yet.
                    if (Constants.DISABLE_CURRENT_LOCATION == Util.getLocationCheck(this)) {
                        mPopupDialog = CommonDialog.showDialog(this, CommonDialog.CONFIRM_GPS_LOCATING, new DialogInteraction() {

                            @Override
                            public void click(int buttonType) {

                                if (buttonType == CommonDialog.BUTTON_POSITIVE) {
                                    if (Constants.DISABLE_LOCATION_SERVICES == Util.getLocationCheck(MenuSettings.this)) {
                                        mPopupDialog = CommonDialog.showDialog(MenuSettings.this, CommonDialog.NOTICE_GPS_TURNED_OFF, new DialogInteraction() {

                                            @Override
                                            public void click(int buttonType) {
                                                if (buttonType == CommonDialog.BUTTON_POSITIVE) {
                                                    Util.startLocationSettingActivity(MenuSettings.this);
                                                } else if (buttonType == CommonDialog.BUTTON_NEGATIVE) {
                                                    hideAllDialog();
                                                    init();
                                                }
                                            }
                                        });
                                    } else if (0 == DBHelper.getCheckCurrentCityLocation(MenuSettings.this)) {
                                            getCurrentLocation();
                                        }
                                } else if (buttonType == CommonDialog.BUTTON_NEGATIVE) {
                                    hideAllDialog();
                                    init();
                                }
                            }
                        });

                    } else if (Constants.DISABLE_LOCATION_SERVICES == Util.getLocationCheck(MenuSettings.this)) {
                        mPopupDialog = CommonDialog.showDialog(this, CommonDialog.NOTICE_GPS_TURNED_OFF, new DialogInteraction() {

                            @Override
                            public void click(int buttonType) {
                                if (buttonType == CommonDialog.BUTTON_POSITIVE) {
                                    Util.startLocationSettingActivity(MenuSettings.this);
                                } else if (buttonType == CommonDialog.BUTTON_NEGATIVE) {
                                    hideAllDialog();
                                    init();
                                }
                            }
                        });

                        mPopupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                init();
                            }

                        });
                    } else if ((Constants.LOCATION_SERVICE_GPS_ONLY == Util.getLocationCheck(this)) && !Util.getPreferenceGPSOnlyDoNotShow(this)) {
                        mPopupDialog = CommonDialog.showDialog(this, CommonDialog.NOTICE_GPS_ONLY, new DialogInteraction() {

                            @Override
                            public void click(int buttonType) {
                                if (buttonType == CommonDialog.BUTTON_CHECK) {
                                    SharedPreferences settings = getSharedPreferences("config", 0);
                                    SharedPreferences.Editor prefEdit = settings.edit();
                                    prefEdit.putBoolean("CHECK_GPS_ONLY_DONOT_SHOW", true);
                                    prefEdit.commit();
                                } else if (buttonType == CommonDialog.BUTTON_NEGATIVE) {
                                    mPopupDialog.dismiss();
                                    Util.startLocationSettingActivity(MenuSettings.this);
                                } else if (buttonType == CommonDialog.BUTTON_POSITIVE) {
                                    getLocationInfo();
                                }
                            }
                        });
                        mPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                init();
                            }
                        });

                    } else if ((Constants.LOCATION_SERVICE_GPS_ONLY == Util.getLocationCheck(this)) && Util.getPreferenceGPSOnlyDoNotShow(this)) {
                        getLocationInfo();
                    }

                    else if (0 == DBHelper.getCheckCurrentCityLocation(this)) {

                        getCurrentLocation();
                    }
                    // Puts the check box back to the stored state; the real switch-on happens
                    // later in getLocDataHandler when a location result (GET_CURRENT_LOCATION_OK) arrives.
                    init(); // current location switch preference change addition

                } else {

                    // Turning off deletes the row with the fixed id "cityId:current".
                    int cityListCnt = DBHelper.getRegisteredCityCount(this);
                    final ArrayList<String> location = new ArrayList<String>();
                    location.add("cityId:current");

                    // When the current city is the only registered city, a confirm dialog comes
                    // first; the delete happens only on its positive button.
                    if (cityListCnt == 1 && DBHelper.getCheckCurrentCityLocation(this) == 1) {
                        mPopupDialog = CommonDialog.showDialog(this, CommonDialog.CURRENT_LOCATION_EMPTY, new DialogInteraction() {

                            @Override
                            public void click(int buttonType) {
                                if (buttonType == CommonDialog.BUTTON_POSITIVE) {
                                    // Only a delete count of exactly 1 clears the flag, unchecks
                                    // the box and removes the notification alarm when
                                    // notifications are on.
                                    if (DBHelper.deleteCitys(MenuSettings.this, location) == 1) {

                                        DBHelper.updateCheckCurrentCityLocation(MenuSettings.this, 0);

                                        ((CheckBoxPreference) preference).setChecked(false);

                                        if (DBHelper.getNotificationSettings(MenuSettings.this) == 1)
                                            Util.unregisterNotiTime(MenuSettings.this);

                                        init();
                                    }
                                } else if (buttonType == CommonDialog.BUTTON_NEGATIVE) {
                                    hideAllDialog();
                                    init();
                                }
                            }
                        });

                    } else if (DBHelper.deleteCitys(this, location) == 1) {

                        DBHelper.updateCheckCurrentCityLocation(this, 0);

                        ((CheckBoxPreference) preference).setChecked(false);

                        if (DBHelper.getNotificationSettings(MenuSettings.this) == 1)
                            Util.unregisterNotiTime(MenuSettings.this);

                        init();
                    }
                }

            }
        }

        else if (preference.getKey().equals(KEY_SET_NOTIFICATIONS)) {
            if (preference instanceof CheckBoxPreference) {

                int result;
                // value is the new state; saveSwitchState writes it again and registers or removes
                // the notification alarm.
                int value = ((CheckBoxPreference) preference).isChecked() ? 0 : 1;
                result = DBHelper.updateNotificationSettings(mCtx, value);
                if (result == -1) {
                    setResult(result);
                    finish();
                } else {
                    if (value == 1) {

                        ((CheckBoxPreference) preference).setChecked(true);
                        saveSwitchState(this, set_notifications_preferences, true);
                    } else {
                        ((CheckBoxPreference) preference).setChecked(false);
                        Util.unregisterNotiTime(MenuSettings.this);
                        saveSwitchState(this, set_notifications_preferences, false);
                    }
                }
                // init runs whatever the write result, so the time entry is enabled or disabled to
                // match.
                init();

            }
        } else if (preference.getKey().equals(KEY_RAIN)) {
            // The developer check boxes each write their own column through
            // updateCheckboxPreference.
            updateCheckboxPreference(preference, "EFFECT_RAIN");
        } else if (preference.getKey().equals(KEY_SNOW)) {
            updateCheckboxPreference(preference, "EFFECT_SNOW");
        } else if (preference.getKey().equals(KEY_SUNNY)) {
            updateCheckboxPreference(preference, "EFFECT_SUNNY");
        } else if (preference.getKey().equals(KEY_CLOUDY)) {
            updateCheckboxPreference(preference, "EFFECT_CLOUDY");
        } else if (preference.getKey().equals(KEY_THUNDER)) {
            updateCheckboxPreference(preference, "EFFECT_THUNDER");
        } else if (preference.getKey().equals(KEY_BLUR)) {
            updateCheckboxPreference(preference, "EFFECT_BLUR");
        } else if (preference.getKey().equals(KEY_SCALE_DOWN)) {
            updateCheckboxPreference(preference, "EFFECT_SCALE_DOWN");
        } else if (preference.getKey().equals(KEY_SENSOR)) {
            updateCheckboxPreference(preference, "EFFECT_SEMSOR");
        } else if (preference.getKey().equals(KEY_CHANGE_CITY)) {
            updateCheckboxPreference(preference, "EFFECT_ANIM_CITY_CHANGE");
        } else if (preference.getKey().equals(KEY_FPS)) {
            // updateListPreference returns true only when the value is unchanged; after a write it
            // returns false and the method falls through to return false.
            if (updateListPreference(preference, "EFFECT_FPS", newValue))
                return true;
        } else if (preference.getKey().equals(KEY_FPS_CLOUDY)) {
            if (updateListPreference(preference, "EFFECT_FPS_CLOUDY", newValue))
                return true;
        } else if (preference.getKey().equals(KEY_FPS_RAIN)) {
            if (updateListPreference(preference, "EFFECT_FPS_RAIN", newValue))
                return true;
        } else if (preference.getKey().equals(KEY_FPS_SNOW)) {
            if (updateListPreference(preference, "EFFECT_FPS_SNOW", newValue))
                return true;
        } else if (preference.getKey().equals(KEY_FPS_SUNNY)) {
            if (updateListPreference(preference, "EFFECT_FPS_SUNNY", newValue))
                return true;
        } else if (preference.getKey().equals(KEY_FPS_THUNDER)) {
            if (updateListPreference(preference, "EFFECT_FPS_THUNDER", newValue))
                return true;
        }
        // Most branches update their preference themselves, so false stops the framework from
        // storing the value again.
        return false;
    }

    /**
     * value is the box's new state (the opposite of isChecked()), written as 1 or 0 to the given
     * column; -1 closes the screen with -1.
     */
    private void updateCheckboxPreference(Preference preference, String column) {
        if (preference instanceof CheckBoxPreference) {
            int value = ((CheckBoxPreference) preference).isChecked() ? 0 : 1;
            final int result = DBHelper.updateSettings(mCtx, column, value);
            if (result == -1) {
                setResult(result);
                finish();
            } else {
                if (value == 1)
                    ((CheckBoxPreference) preference).setChecked(true);
                else
                    ((CheckBoxPreference) preference).setChecked(false);
            }
        }
    }

    /**
     * Writes the chosen index, parsed from newValue, to the given column. Returns true for an
     * unchanged value and false otherwise, including after a successful write.
     */
    private boolean updateListPreference(Preference preference, String column, Object newValue) {

        if (preference instanceof ListPreference) {

            if (((ListPreference) preference).getValue().equals(newValue.toString())) {
                return true;
            }
            final int result = DBHelper.updateSettings(mCtx, column, Integer.parseInt(newValue.toString()));
            if (result == -1) {
                setResult(result);
                finish();
            } else {
                init();
                ((ListPreference) preference).setValueIndex(Integer.parseInt(newValue.toString()));
                setValues();
                sendBroadcast(new Intent(Constants.ACTION_SEC_CHANGE_SETTING));
            }
        }
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Opens the information screen; the click is still reported as unhandled by returning
        // false.
        if (preference.getKey().equals(KEY_INFORMATION)) {
            Intent intent = new Intent(this, MenuInformation.class);
            startActivity(intent);
        }

        else if (preference.getKey().equals(KEY_SET_NOTIFICATIONS_TIME)) {
            // The picker starts at the stored notification time, or at the current time when none
            // is stored (0).
            Calendar c = Calendar.getInstance();
            Long time = DBHelper.getNotificationTimeSettings(this);
            if (time == 0L) {
                c.setTimeInMillis(System.currentTimeMillis());
            } else {
                c.setTimeInMillis(time);
            }
            // Uses 24-hour mode when the system time format is 24-hour; a new dialog is created on
            // every click.
            timePickerDialog = new TimePickerDialog(this, timeListener, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), DateFormat.is24HourFormat(this));
            if (!timePickerDialog.isShowing()) {
                timePickerDialog.show();
            }
        }

        return false;
    }

    /**
     * Hour and minute last chosen in the time picker.
     */
    int mHour;
    int mMinute = 0;

    TimePickerDialog timePickerDialog;
    /**
     * Stores the picked time as a timestamp for today and registers the daily notification, then
     * reloads the screen.
     */
    private TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            mHour = hourOfDay;
            mMinute = minute;
            long nowTime = System.currentTimeMillis();

            GregorianCalendar today = new GregorianCalendar();
            int year = today.get(Calendar.YEAR);
            int month = today.get(Calendar.MONTH) + 1;
            int day = today.get(Calendar.DAY_OF_MONTH);

            // Only date, hour and minute are set; seconds and milliseconds keep the values from
            // when cal was created.
            Calendar cal = Calendar.getInstance();
            cal.set(year, month - 1, day, mHour, mMinute);

            Long setTime = cal.getTimeInMillis();

            sdf = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
            len = sdf.toPattern().length();

            DBHelper.updateNotificationTimeSettings(MenuSettings.this, setTime);
            // Picking a time earlier than now passes true: at 14:30, picking 09:00 passes true and
            // picking 16:00 passes false.
            if (setTime < nowTime || setTime == nowTime) {
                Util.registerNotiTime(MenuSettings.this, mHour, mMinute, true);
            } else {
                Util.registerNotiTime(MenuSettings.this, mHour, mMinute, false);
            }
            init();
        }
    };

    private static SimpleDateFormat sdf;
    private static int len;

    /**
     * Static so that the location handler and the check box can share it. It writes the 0/1
     * setting, then registers the daily alarm (once a time is stored) or removes it. notiPre may
     * be null.
     */
    public static void saveSwitchState(Context mContext, final CheckBoxPreference notiPre, boolean switched) {

        // Writes 1 or 0 first, so the setting is stored even when no time has been chosen yet.
        int value = switched ? 1 : 0;
        DBHelper.updateNotificationSettings(mContext, value);

        if (value == 1) {
            if (notiPre != null)
                notiPre.setChecked(true);
            long setTime = DBHelper.getNotificationTimeSettings(mContext);
            // With no stored time (0) the box is checked but no alarm is registered.
            if (setTime == 0L)
                return;
            long now_time = System.currentTimeMillis();
            Calendar db_Cal = Calendar.getInstance();
            db_Cal.setTimeInMillis(setTime);

            // Hour and minute of the stored timestamp in the default time zone, compared with
            // those of now.
            int db_mHour = db_Cal.getTime().getHours();
            int db_mMinute = db_Cal.getTime().getMinutes();

            Calendar now_Cal = Calendar.getInstance();
            now_Cal.setTimeInMillis(now_time);

            int now_mHour = now_Cal.getTime().getHours();
            int now_mMinute = now_Cal.getTime().getMinutes();

            String dateString = null;
            dateString = "yy/MM/dd HH:mm:ss";

            sdf = new SimpleDateFormat(dateString);
            len = sdf.toPattern().length();
            
            // Passes false only when the stored instant is not in the past and its hour or minute
            // differs from now. Stored today at 21:00 with now 18:00 passes false; stored
            // yesterday at 21:00, or any time falling in the current minute, passes true.
            if (db_Cal.getTimeInMillis() >= now_time && (db_mHour != now_mHour || db_mMinute != now_mMinute)) {
                    Util.registerNotiTime(mContext, db_mHour, db_mMinute, false);
                } else {
                    Util.registerNotiTime(mContext, db_mHour, db_mMinute, true);
                }
        } else {
            // Turning off removes the alarm before unchecking the box.
            Util.unregisterNotiTime(mContext);
            if (notiPre != null)
                notiPre.setChecked(false);
        }
    }

    public void setButtenTypeCheck(int Check) {
        CheckType = Check;
    }

    public int getButtenTypeCheck() {
        return CheckType;
    }

    /**
     * Formats with the system's time format, so only the time of day is shown, in 12- or 24-hour
     * style as the user has chosen.
     */
    public String checkDateFormat(long setTime) {
        java.text.DateFormat timeformat = DateFormat.getTimeFormat(this);
        Date date = new Date(setTime);
        return timeformat.format(date);

    }

}
