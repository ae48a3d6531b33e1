/*
 * Lets the user add a city to the theme weather list. The list shows category names from the local
 * theme database, and a search box offers autocomplete from the same database. The map button
 * fetches weather for a set of region cities in one request and opens a map screen. A city picked
 * on the map triggers three chained HTTP requests (weekly, then hourly, then detail weather) whose
 * results are saved to the database before the screen closes with a result. All requests share the
 * mHttpThreads list and the mRequestCanceled and performMapCancled flags, and dismissing the
 * loading dialog cancels them. At launch, a newer themever extra can also trigger a full theme
 * list download.
 */
package com.sec.android.widgetapp.ap.hero.kweather.menu;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.ThemeMapsActivity;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockApplication;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockThemeList;
import com.sec.android.widgetapp.ap.hero.kweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.common.DialogInteraction;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.db.ThemeDBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.db.ThemeMapDBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.kweather.http.HttpResponseHandler;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.kweather.model.MapCityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.ThemeListInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.message.HeaderGroup;
import org.xml.sax.InputSource;

/**
 * Implements IActivityVisibleState through mIsVisible: onCreate and onResume set it, and onPause
 * and onDestroy clear it. Response callbacks, dialog clicks and the text watcher test
 * isActivityVisible before touching the UI or starting another screen.
 */
public class MenuAddTheme extends ListActivity implements IActivityVisibleState {

    private static final int DIALOG_TEXT = 999;
    private ActionBar actionbar;
    private RelativeLayout actionbarLayout;
    private TextView actionbarTitle;
    private RelativeLayout actionbarBack;

    private Context ctx;
    ArrayList<CityInfo> cities;
    CityInfo cityInfo;
    ArrayList<String> citynames;
    ArrayList<GeneralWeatherInfo> generalInfo = null;
    DetailWeatherInfo detailInfo;
    /**
     * Hourly forecast parsed by performGetHourData. performGetData copies its hour entries into
     * detailInfo.
     */
    private DetailWeatherInfo hourdetail = null;

    private KWeatherResponseParser parser;
    private KWeatherUrlManager urlManager;
    private AdvancedHttpClient httpClient;
    String location;

    /**
     * Timestamp of the latest map request. It is handed to the AdvancedHttpClient and compared
     * with the stamp given back in onReceive, so a response from an earlier map tap, whose stamp
     * differs, is ignored.
     */
    long syncstamp;

    private Intent intent;
    private RelativeLayout searchbtn;
    private TextView mNoSearchText;
    private RelativeLayout map_btn;

    private ThemeDBHelper themedb;
    private ThemeMapDBHelper thememapdb;
    private AutoCompleteTextView searchEditText;
    private InputMethodManager inputManager;
    Locale locale;
    private ArrayList<CityInfo> lstCity;
    private ArrayList<String> themeType2List;

    private MenuAddAdapter themeListAdapter;
    private Toast toastHint;

    /**
     * Fixed five-slot array that deleteMe2 clears by index. For example, index 4 is nulled and
     * index 5 is ignored.
     */
    public Thread[] mHttpInfoThreads = new Thread[5];
    int count = 0;

    /**
     * Set by a long press on the search or map button once its hint toast is shown. The next
     * click, or a touch-up outside the button, sees it, clears it and does nothing else, so the
     * long press does not also start a search or map request.
     */
    private boolean refresh_toast_display = false;

    /**
     * Refreshed from Util.getOrientation in onCreate and onConfigurationChanged. afterTextChanged
     * picks the candidate drop-down height from it.
     */
    private int RUNTIME_ORIENTATION = Configuration.ORIENTATION_UNDEFINED;

    // Logic for supporting AcitivityLifeCycle.
    boolean mIsVisible = false;

    public int textcount = 0;

    int[] point;
    int region = 7;

    String[] REGION_NAMES = { "", "Asia", "Middle East", "Oceania", "North America",
            "Central America",
            "South America", "Europe", "Africa", "Europe", "Seoul" };

    int[][] REGION_POINTS = { new int[] {}, { 21310015, 119353772 },
            { 28064550, 50768881 }, { -23087476, 159665444 },
            { 45392537, -108313118 }, { 5782524, -84912273 },
            { -21800137, -59152084 }, { 53224921, 10849393 },
            { -14115268, 30547839 }, { 53224921, 10849393 },
            { 37517760, 127016600 } };

    // Indicates the activity is only used for collab mode.
    private boolean COLLAB_MODE = false;

    // Threads for http sending.
    public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();

    // Dialogs for this activity.
    public Dialog mLoadingDialog = null;
    public Dialog mNetworkErrorDialog = null;
    public Dialog mPopupDialog = null;
    public Dialog mConfirmDialog = null;

    /**
     * Cancellation flag shared between the UI thread and HTTP response callbacks. Any
     * loading-dialog dismissal sets it true, and so does a finished or failed request. Each
     * onReceive tests it first, so once it is true, later responses in the weekly, hour and detail
     * chain are dropped.
     */
    private volatile boolean mRequestCanceled;
    private String updateDate;

    /**
     * Zero until performGetData sets it to 1. performGetThemeData passes whatever value it holds
     * at that moment to parseThemeData.
     */
    int tempScaleSetting;
    String themeVersion = null;

    private PopupMenu optionMenuPopup = null;
    private View optionMenuPopupView = null;

    private Menu menu;

    private String mapLocation;
    /**
     * Map entry whose location equals mapLocation. Its city names, code and coordinates fill the
     * map screen's extras.
     */
    private MapCityInfo mapitem;
    /**
     * Weather for the region cities gathered from map responses. It is appended under a lock on
     * ctx, and the map screen opens once its size equals map_cities.size().
     */
    ArrayList<MapCityInfo> mapweather;
    private ArrayList<CityInfo> map_cities;

    /**
     * Watchdog for the map request. Message SET_TIMEOUT arms a 90-second timer, and message TIME_EXCEEDED is
     * that timer firing.
     */
    Handler mapHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Ensures the list exists before the size check below, for example before the first
            // map tap or after cleanResource.
            if (mapweather == null) {
                mapweather = new ArrayList<MapCityInfo>();
            }
            // performMapCities sends SET_TIMEOUT before its request. The delayed TIME_EXCEEDED is
            // withdrawn by a completed map result, by an error path, or by the loading dialog's
            // dismiss listener.
            if (msg.what == Constants.SET_TIMEOUT) {
                if (mapHandler != null) {
                    sendEmptyMessageDelayed(Constants.TIME_EXCEEDED, 90000L);
                }
            }
            else if (msg.what == Constants.TIME_EXCEEDED
                    && (mapweather == null || cities == null || mapweather
                            .size() < cities.size())) {
                // Reached only when the watchdog fires while fewer entries have been gathered than
                // the cities list holds, or while either list is null. For example, with 0
                // gathered against 12 cities it closes the loading dialog and shows the
                // network-check toast.
                hideLoadingDialog();
                Util.toast(MenuAddTheme.this,
                        R.string.error_network_access_check);
            }
        }

    };
    /**
     * Cancellation flag for the map request; the map callback acts only while it is false. The map
     * button clears it before each request, and the loading dialog's dismiss listener or a non-200
     * response sets it.
     */
    public boolean performMapCancled = false;

    /**
     * Handles a city search response passed as a Bundle with RESPONSE_CODE and RESPONSE_BODY. A
     * 200 replaces lstCity with the parsed cities, shows the no-result text when none come back,
     * and reloads the list. Any other code closes the loading dialog and, if the screen is
     * visible, shows a connection-failed toast.
     */
    Handler searchHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();
            String responseBody = bundle.getString("RESPONSE_BODY");

            if (bundle.getInt("RESPONSE_CODE") == 200) {
                // parseCityList may return null, which is handled below the same way as an empty
                // result.
                ArrayList<CityInfo> lstResult = parser.parseCityList(responseBody);

                // lstCity is emptied and reused in place, or recreated when cleanResource has
                // already nulled it.
                if (lstCity != null) {
                    lstCity.clear();
                } else {
                    lstCity = new ArrayList<CityInfo>();
                }

                if (lstResult == null || lstResult.isEmpty()) {
                    mNoSearchText.setVisibility(View.VISIBLE);
                    mNoSearchText.setText(getResources().getString(
                            R.string.message_no_search_result));
                    setKeyboardVisible(false);
                } else {
                    mNoSearchText.setVisibility(View.GONE);
                    setKeyboardVisible(false);
                    lstCity.addAll(lstResult);
                    disableEditField();
                }

                // The list is re-enabled, re-attached to themeListAdapter and made visible whether
                // or not cities were found.
                getListView().setEnabled(true);
                setListAdapter(themeListAdapter);
                themeListAdapter.notifyDataSetChanged();

                getListView().setVisibility(View.VISIBLE);

                hideLoadingDialog();

            } else {
                hideLoadingDialog();

                if (isActivityVisible()) {
                    Util.toast(MenuAddTheme.this,
                            R.string.message_network_connnection_failed);
                }
            }
        }
    };

    /**
     * Builds autocomplete candidates from the local theme database after each edit.
     * onConfigurationChanged also calls afterTextChanged with null to rebuild the list for the new
     * orientation without opening it.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        public void afterTextChanged(Editable s) {
            // Suggestions are turned off when the UI language is German. A null or empty language
            // keeps them on.
            String language = getResources().getConfiguration().locale.getLanguage();
            boolean result = true;

            if (language != null && !language.equals("") && "de".equals(language.toLowerCase().trim())) {
                result = false;
            }
            if (isActivityVisible() && result) {
                String strCityName = searchEditText.getText().toString();

                // Only input of 1 to 31 characters is looked up, and only if it is made of Hangul
                // syllables, ASCII letters, digits, apostrophe, period, comma, space or hyphen.
                // "Seoul" and "St. John's" pass. A 32-character name, or one with an accented
                // letter, is skipped and the previous candidates stay.
                if (strCityName.length() > 0
                        && strCityName.length() <= 31
                        &&
                strCityName.matches("^[\\uac00-\\ud7a3a-zA-Z0-9'., -]+$")) {
                    // A null s means the call came from onConfigurationChanged. The drop-down is
                    // then neither dismissed here nor shown below.
                    if (s != null) {
                        searchEditText.dismissDropDown();
                    }
                    // An empty adapter clears the old candidates first, so nothing stale remains
                    // if the lookup below finds none.
                    searchEditText
                            .setAdapter(new ArrayAdapter<String>(
                                    MenuAddTheme.this,
                                    android.R.layout.simple_list_item_1,
                                    android.R.id.text1,
                                    new ArrayList<String>()));

                    // The typed text goes between double quotes with a trailing percent sign,
                    // making a prefix match. Typing Se gives the clause areaname LIKE "Se%".
                    StringBuffer buf = new StringBuffer();
                    buf.append("areaname LIKE \"");
                    buf.append(strCityName);
                    buf.append("%\"");
                    ArrayList<String> cities = themedb.searchCityName(buf
                            .toString());
                    if (cities != null && cities.size() != 0) {
                        searchEditText
                                .setAdapter(new ArrayAdapter<String>(
                                        MenuAddTheme.this,
                                        android.R.layout.simple_list_item_1,
                                        android.R.id.text1,
                                        cities));
                        // When Util.getOrientation returned 0, more than three candidates get a
                        // fixed height of 250 pixels and three or fewer wrap their content. Any
                        // other orientation always wraps content and shifts the list down by one
                        // twelfth of the field's height; a 96-pixel field gives 96 / 12 = 8
                        // pixels.
                        if (RUNTIME_ORIENTATION == 0) {
                            if (cities.size() > 3) {
                                searchEditText
                                        .setDropDownHeight(250);
                            }
                            else {
                                searchEditText
                                .setDropDownHeight(ListView.LayoutParams.WRAP_CONTENT);
                            }
                        } else {
                            searchEditText
                            .setDropDownHeight(ListView.LayoutParams.WRAP_CONTENT);
                            int gap = searchEditText.getHeight() / 12;
                            // Leave a small gap between the edit text and the candidate window.
                            searchEditText.setDropDownVerticalOffset(gap);
                        }
                        // Shown only when a real edit triggered the call and at least one
                        // candidate was found.
                        if (s != null) {
                            searchEditText.showDropDown();
                        }
                    }

                }
            }
        }
    };

    /**
     * Sets up the custom action bar, views, adapter and listeners. It then offers the theme list
     * download if the launch extras carry a newer themever and the user has not opted out. ctx,
     * urlManager, parser, httpClient and themeListAdapter are created here and read later by
     * listeners and response callbacks, so they must be set before any of those can fire.
     */
    @Override
    public void onCreate(Bundle bundel) {

        super.onCreate(bundel);
        setContentView(R.layout.weatherclockthememenuadd);

        // The custom view replaces the standard title. Its back area finishes the activity, the
        // same as android.R.id.home does in onOptionsItemSelected.
        if (actionbar == null) {
            actionbar = getActionBar();
            if (actionbar != null) {

                actionbar.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.tw_ab_transparent_holo_light));
                actionbarLayout = (RelativeLayout) View.inflate(this,
                        R.layout.actionbar_back_title, null);
                actionbar.setCustomView(actionbarLayout);
                actionbarTitle = (TextView) actionbarLayout
                        .findViewById(R.id.actionbarTitleText);
                actionbarBack = (RelativeLayout) actionbarLayout
                        .findViewById(R.id.actionbarBack);

                // Hide icon

                actionbar.setDisplayShowHomeEnabled(false);

                actionbar.setDisplayUseLogoEnabled(false);

                actionbar.setDisplayShowTitleEnabled(false);

                actionbar.setDisplayShowCustomEnabled(true);
                actionbarTitle.setText(R.string.action_bar_title_theme);
                actionbarBack.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();

                    }
                });
            }
        }
        RUNTIME_ORIENTATION = Util.getOrientation(this);

        // Marked visible here as well as in onResume, so isActivityVisible is already true during
        // creation.
        setActivityVisibleState(true);

        ctx = this;
        locale = getBaseContext().getResources().getConfiguration().locale;
        urlManager = new KWeatherUrlManager(this);
        parser = new KWeatherResponseParser();
        httpClient = new AdvancedHttpClient(this);
        searchbtn = (RelativeLayout) findViewById(R.id.menu_add_search_button);
        mNoSearchText = (TextView) findViewById(R.id.nosearch);
        // themeType2List backs themeListAdapter. getType2Data refills this list in place, so the
        // adapter shows new categories without being replaced.
        lstCity = new ArrayList<CityInfo>();
        themeType2List = new ArrayList<String>();
        themeListAdapter = new MenuAddAdapter(this, R.layout.weatherclockthememenuaddrow, themeType2List);
        searchEditText = (AutoCompleteTextView) findViewById(R.id.menu_add_search_edittext);
        map_btn = (RelativeLayout) findViewById(R.id.map_btn);
        // Keyboard suggestions are off, and the field is single-line so Enter reaches the editor
        // action listener instead of adding a line.
        searchEditText.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        searchEditText.setSingleLine();

        setListAdapter(themeListAdapter);
        setSeachBtnController();
        searchEditText.addTextChangedListener(mTextWatcher);

        // Returning false lets the framework also treat the release as a click.
        // refresh_toast_display is set so that this one click skips the search.
        searchbtn
        .setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                v.setSoundEffectsEnabled(false);

                toastHint = Util
                        .toastHint(
                                MenuAddTheme.this,
                                v,
                                getResources().getString(
                                        R.string.menu_search_title));
                searchbtn
                .performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                refresh_toast_display = true;

                return false;
            }
        });

        map_btn .setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                v.setSoundEffectsEnabled(false);

                toastHint = Util
                        .toastHint(
                                ctx,
                                v,
                                ctx.getResources().getString(
                                        R.string.weather_map));
                map_btn
                .performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                refresh_toast_display = true;

                return false;
            }
        });

        // A touch-up after the hint toast, when the button is no longer pressed, is consumed and
        // clears the flag. Every other event passes through to normal click handling.
        map_btn .setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP)
                        && refresh_toast_display && !v.isPressed()) {
                    refresh_toast_display = false;

                    return true;
                }
                return false;
            }
        });

        searchbtn .setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP)
                        && refresh_toast_display && !v.isPressed()) {
                    refresh_toast_display = false;

                    return true;
                }

                return false;
            }
        });

        // For keyboard or trackball selection, every visible row's city text goes back to an end
        // ellipsis. Only the selected row then scrolls as a marquee that repeats without limit
        // (repeat limit -1).
        getListView().setOnItemSelectedListener(new OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View v,
                    int position, long id) {
                int count;
                View view;

                if (parent == null || v == null) {
                    return;
                }

                // Marquee only the selected row.
                count = parent.getChildCount();
                for (int i = 0; i < count; i++) {
                    view = parent.getChildAt(i);
                    if (view != null) {
                        TextView tv = (TextView) view
                                .findViewById(R.id.addrowcity);
                        if (tv != null) {
                            tv.setEllipsize(TextUtils.TruncateAt.END);
                        }
                    }
                }

                TextView tv = (TextView) v
                        .findViewById(R.id.addrowcity);
                if (tv != null) {
                    tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    tv.setMarqueeRepeatLimit(-1);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // When the Japan protocol resource flag is on, a different hint and a 15sp text size are
        // used.
        if (getResources().getBoolean(R.bool.cts_enable_japan_protocol)) {
            searchEditText.setHint(R.string.hint_jpn_text);
            searchEditText.setTextSize(15);
        } else {
            searchEditText.setHint(R.string.hint_search_theme_cities);
        }

        // Keyboard visibility follows the field's focus: gaining focus shows it and losing focus
        // hides it.
        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {
                SLog.d("", "--->>333%setOnFocusChangeListener");
                setKeyboardVisible(hasFocus);
            }
        });
        // Starts the map flow. With a network connection it loads the region-0 cities from the
        // theme map database, empties the previous map results and sends one combined request. The
        // first click after a long-press hint only clears refresh_toast_display.
        map_btn .setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                v.setSoundEffectsEnabled(true);

                if (!refresh_toast_display) {
                    if (!AdvancedHttpClient.isNetWorkConnected(ctx)) {
                        Util.toast(ctx, R.string.message_network_unavailable);
                    } else {
                        // mapLocation selects which returned city becomes mapitem and is given
                        // zoom level 8 in performMapCities.
                        mapLocation = "10140";
                        // The map database helper is created on the first map tap and reused
                        // afterwards.
                        if (thememapdb == null) {
                            thememapdb = new ThemeMapDBHelper(ctx);
                        }
                        if (map_cities != null) {
                            map_cities.clear();
                        }
                        if (mapweather != null) {
                            mapweather.clear();
                        } else {
                            mapweather = new ArrayList<MapCityInfo>();
                        }
                        map_cities = thememapdb
                                .getRegionCities(0);
                        SLog.d("", "map_cities size : " + map_cities.size());

                        // Cleared before the request so that its callback is allowed to act.
                        performMapCancled = false;
                        performMapCities();
                    }

                } else {
                    refresh_toast_display = false;
                }

            }
        });

        // Tapping the field makes it editable again after disableEditField and opens the keyboard.
        searchEditText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v != null) {
                    if (v instanceof AutoCompleteTextView) {
                        AutoCompleteTextView view = (AutoCompleteTextView) v;
                        enableEditField();
                        setKeyboardVisible(true);
                    }
                }

            }
        });
        // Picking a candidate copies its text into the field, runs the same search as the search
        // button, and moves the cursor to the end. setText also fires afterTextChanged, which
        // rebuilds the candidates for the full name.
        searchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View child, int position, long id) {
                TextView v = (TextView)child.findViewById(android.R.id.text1);
                if (v != null) {
                    searchEditText.setText(v.getText());
                    SearchThemeData();
                    searchEditText.setSelection(searchEditText.getText().length());

                }
            }
        });
        // Touches re-enable editing but return false, so the text view still handles the touch
        // itself.
        searchEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (v != null) {
                    if (v instanceof AutoCompleteTextView) {
                        AutoCompleteTextView view = (AutoCompleteTextView) v;
                        enableEditField();
                        return false;
                    }
                }
                return false;
            }
        });

        /**
         * Do the search when the typing is ended.
         */
        searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search action, or a hardware Enter or D-pad centre key, runs the search
                // and reports the event as handled. Other actions return false so default handling
                // applies.
                if (actionId ==  EditorInfo.IME_ACTION_SEARCH) {
                    SearchThemeData();
                } else if (event != null
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event
                                .getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    SearchThemeData();
                } else {
                    return false;
                }
                return true;
            }
        });

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            themeVersion = extras.getString("themever");
        }

        // Preferences file config holds the opt-out flags CONFIRM_THEMELIST_UPDATE and
        // CONFIRM_UPDATE, both true by default.
        SharedPreferences pref = getSharedPreferences(
                "config", 0);
        final boolean chkboxChecked = pref.getBoolean("CONFIRM_THEMELIST_UPDATE", true);

        // The offer appears only when CONFIRM_THEMELIST_UPDATE is still true, a themever extra
        // exists, and isThemeVerUpdate finds that version higher than the stored one.
        if (chkboxChecked && themeVersion != null && isThemeVerUpdate(themeVersion)) {
            mPopupDialog = CommonDialog.showDialog(MenuAddTheme.this,
                    CommonDialog.CONFIRM_VERSION_UPDATE, new DialogInteraction() {

                        @Override
                        public void click(int buttonType) {
                            // Clicks arriving after the screen was hidden are ignored. Without a
                            // network connection, the positive button only shows a toast.
                            if (isActivityVisible()) {
                                // BUTTON_POSITIVE accepts the download.
                                if (buttonType == CommonDialog.BUTTON_POSITIVE) {
                                    if (!AdvancedHttpClient.isNetWorkConnected(ctx)) {
                                        Util.toast(ctx, R.string.message_network_unavailable);
                                    } else {
                                        SharedPreferences pref = getSharedPreferences(
                                                "config", 0);
                                        boolean ischecked = pref.getBoolean("CONFIRM_UPDATE", true);

                                        // A second confirmation appears only while CONFIRM_UPDATE
                                        // is true and Util.simEnabled holds; otherwise the
                                        // download starts at once. With the second dialog,
                                        // getThemeData runs only on its positive button.
                                        if (ischecked && Util.simEnabled(ctx)) {
                                            mConfirmDialog = CommonDialog.showDialog(MenuAddTheme.this,
                                                    CommonDialog.CONFIRM_UPDATE,
                                                    new DialogInteraction() {

                                                        @Override
                                                        public void click(int buttonType) {
                                                            if (isActivityVisible()) {
                                                                if (buttonType == CommonDialog.BUTTON_POSITIVE) {
                                                                    getThemeData(themeVersion);
                                                                }
                                                            }
                                                        }
                                                    });
                                        } else {
                                            getThemeData(themeVersion);
                                        }
                                        // Checked after the branch above, so this listener is
                                        // attached only when a confirm dialog exists. Its
                                        // don't-show box turns off CONFIRM_UPDATE and records
                                        // themeVersion as THEMELIST_VER.
                                        if (mConfirmDialog != null) {
                                            mConfirmDialog.setOnDismissListener(new OnDismissListener() {

                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    TwCheckBox chkbox = (TwCheckBox) mConfirmDialog
                                                            .findViewById(R.id.dontshow);
                                                    if (chkbox.isChecked()) {
                                                        SLog.i("", "on dismiss");
                                                        SharedPreferences pref = getSharedPreferences(
                                                                "config", 0);
                                                        Editor editor = pref.edit();
                                                        editor.putBoolean("CONFIRM_UPDATE", false);
                                                        editor.putString("THEMELIST_VER", themeVersion);
                                                        editor.commit();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    });
            // Ticking the don't-show box on the version popup stores CONFIRM_THEMELIST_UPDATE as
            // false, so the check above fails on later launches.
            if (mPopupDialog != null) {
                mPopupDialog.setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        TwCheckBox chkbox = (TwCheckBox) mPopupDialog.findViewById(R.id.dontshow);
                        if (chkbox.isChecked()) {
                            SLog.i("", "on dismiss");
                            SharedPreferences pref = getSharedPreferences(
                                    "config", 0);
                            Editor editor = pref.edit();
                            editor.putBoolean("CONFIRM_THEMELIST_UPDATE", false);
                            editor.commit();
                        }
                    }
                });
            }
        }
        SLog.d("", "mAT Created");
    }

    /**
     * Clears and re-inflates the menu each time it is built. Without hardware keys, the first
     * item's action view opens displayOptionMenu as a popup. The menu is stored so that
     * onConfigurationChanged can find that action view again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menus) {
        super.onCreateOptionsMenu(menus);
        if (menus != null) {
            if (menus.size() != 0) {
                menus.clear();
            }

            MenuInflater inflater = getMenuInflater();
            

            if (WeatherClockApplication.HARDKEY_USE) {
                inflater.inflate(R.menu.weatherclockdetailmenu_actionbar_hardkey, menus);
            }
            else {
                inflater.inflate(R.menu.weatherclockdetailmenu_actionbar, menus);
            }
            if (!WeatherClockApplication.HARDKEY_USE) {
                final View overflowView = menus.getItem(0).getActionView();
                overflowView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        displayOptionMenu(v);
                    }
                });
            }

            menu = menus;
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    private void runSettings() {
        Intent settingsIntent = new Intent(this, MenuSettings.class);
        // Request code ACTIVITY_FLAG_DETAIL_TO_SETTINGS. onActivityResult has no branch for it.
        startActivityForResult(settingsIntent, Constants.ACTIVITY_FLAG_DETAIL_TO_SETTINGS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // The return value depends only on the switch below: true for home and settings, false for
        // any other id, whatever the superclass call returned.
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.menu_Settings:
                runSettings();
                break;

            default:
                result = false;
                break;
        }
        return result;

    }

    /**
     * optionMenuPopup stays non-null while this popup is open. onConfigurationChanged relies on
     * that to dismiss the popup and reopen it in the new layout.
     */
    private void displayOptionMenu(View v) {
        PopupMenu menuPopup = new PopupMenu(this, v);

        MenuInflater popupInf = menuPopup.getMenuInflater();
        popupInf.inflate(R.menu.weatherclockdetailmenu_actionbar_option, menuPopup.getMenu());
        menuPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                boolean result = true;

                switch (item.getItemId()) {
                    case R.id.menu_Settings:
                        runSettings();
                        break;
                    default:
                        result = false;
                        break;
                }
                return result;
            }
        });

        optionMenuPopup = menuPopup;
        menuPopup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            public void onDismiss(PopupMenu menu) {
                optionMenuPopup = null;
            }
        });
        menuPopup.show();
    }

    /**
     * ACTIVITY_FLAG_ADD_TO_MAP is the map screen result. LOCATION_SETTING_REQUEST_CODE is a return from location settings.
     * ACTIVITY_FLAG_ADD_LIST with RESULT_OK comes from the state or position screens and closes
     * this screen too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        SLog.d("", "@@@@@@@@@@@ " + requestCode + " " + resultCode);
        // Only a map result with data is handled in this branch. The chosen MapCityInfo arrives as
        // the cityinfo extra, and a missing extra does nothing.
        if ((requestCode == Constants.ACTIVITY_FLAG_ADD_TO_MAP)
                && (data != null)) {
            MapCityInfo info = (MapCityInfo) data
                    .getParcelableExtra("cityinfo");

            if (info != null) {
                String location = info.getLocation();

        CityInfo cityInfo = new CityInfo();
        cityInfo.setTimezone(info.getTimeZone());
        cityInfo.setCity(info.getCity());
        cityInfo.setCityEng(info.getCityEng());
        cityInfo.setLatitude(info.getLatitude());
        cityInfo.setLongitude(info.getLongitude());
        // Provider is fixed at 0. The map location serves as both the location and the real
        // location.
        cityInfo.setProvider(0);
        cityInfo.setState(info.getState());
        cityInfo.setStateEng(info.getStateEng());
        cityInfo.setLocation(location);
        cityInfo.setRealLocation(location);
        cityInfo.setThemeCode(info.getThemeCode());

                // In collab mode, the city name, state and id go back to the caller instead of
                // being saved, and the screen closes.
                if (COLLAB_MODE) {
                    Intent result = new Intent();
                    result.putExtra("CITY_NAME", cityInfo.getCity());
                    result.putExtra("CITY_STATE", cityInfo.getState());
                    result.putExtra("CITY_ID", cityInfo.getLocation());
                    setResult(Activity.RESULT_OK, result);
                    finish();
                    return;
                }

                if (resultCode == Constants.ACTIVITY_RESULT_OK) {
                    // A city whose location is already registered is refused with a toast.
                    // Otherwise the search field and list are reset, and getData starts the
                    // weekly, hour and detail chain for the picked city.
                    if (DBHelper.isRegisteredToThemeCityList(ctx, location)) {
                        Util.toast(this, R.string.already_registered_message);
                    } else {
                        intent = getIntent();
                        if (lstCity != null) {
                            lstCity.clear();
                        }
                        if (searchEditText != null) {
                            searchEditText.setText("");
                        }
                        if (themeListAdapter != null) {
                            themeListAdapter.clear();
                            themeListAdapter.notifyDataSetChanged();
                        }
                        // Flags ACTIVITY_FLAG_MAIN_DIRECT_ADD, ACTIVITY_FLAG_DETAIL_DIRECT_ADD and
                        // ACTIVITY_FLAG_ADD_LIST all fetch the same way. Any other flag value does
                        // nothing.
                        if ((intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_MAIN_DIRECT_ADD)
                                || intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_ADD) {
                            getData(cityInfo);
                        } else if (intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_ADD_LIST) {
                            getData(cityInfo);
                        } else if (intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_ADD) {
                            getData(cityInfo);
                        }
                    }
                } else {
                // A non-OK map result closes the loading dialog and clears mRequestCanceled, so a
                // later request is not dropped.
                hideLoadingDialog();
                    mRequestCanceled = false;

                }

            }

        }

        else if (Util.LOCATION_SETTING_REQUEST_CODE == requestCode) {
            // Continues only when Util.getLocationservice returns ENABLE_LOCATION_SERVICES.
            if (Constants.ENABLE_LOCATION_SERVICES == Util.getLocationservice(ctx)) {
                getLocationInfo();
            }
        }

        else if (requestCode == Constants.ACTIVITY_FLAG_ADD_LIST
                && resultCode == RESULT_OK) {
            // The state or position screen reported success, so this screen closes as well.
            finish();
        }

        // The superclass call runs after every branch except the collab return above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * return if activity is visible or not.
     * 
     */
    public boolean isActivityVisible() {
        return mIsVisible;
    }

    /**
     * set activity visible state on/off. manage visible state by onResume,
     * onPause.
     */
    public void setActivityVisibleState(boolean onoff) {
        mIsVisible = onoff;
    }

    /**
     * Interrupts all HTTP threads and removes pending messages from the three handlers, so no
     * timeout or queued UI work runs while the screen is hidden. Dialogs are closed unless the
     * version popup is showing, in which case it stays open.
     */
    @Override
    protected void onPause() {

        super.onPause();
        stopHttpThread();

        getDataHandler.removeCallbacksAndMessages(null);
        mapHandler.removeCallbacksAndMessages(null);
        searchHandler.removeCallbacksAndMessages(null);

        setActivityVisibleState(false);
        // The search field's state is not saved into the instance state, so a recreated activity
        // starts with an empty field.
        searchEditText.setSaveEnabled(false);

        if (toastHint != null) {
            toastHint.cancel();
        }
        if ((mPopupDialog != null && !mPopupDialog.isShowing()) || mPopupDialog == null) {
            hideAllDialog();
        }
    }

    /**
     * Rereads collab mode from the LAUNCH_MODE extra and opens a new ThemeDBHelper, which
     * getType2Data, the text watcher and SearchThemeData all use.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String LAUNCH_MODE = getIntent().getStringExtra("LAUNCH_MODE");
        if (LAUNCH_MODE != null && LAUNCH_MODE.equals("COLLAB_MODE")) {
            COLLAB_MODE = true;
        }

        else {
            COLLAB_MODE = false;
        }
        themedb = new ThemeDBHelper(this);

        // Categories are reloaded unless the no-result text is showing, so returning from a failed
        // search keeps its message.
        if (mNoSearchText != null && mNoSearchText.getVisibility() != View.VISIBLE) {

            getType2Data();
        }

        if (mapweather != null) {
            SLog.d("", "size = " + mapweather.size());
        }
        if (searchEditText != null) {
            // Touch focus stays off until the field is tapped, when its click or touch listener
            // re-enables it.
            searchEditText.setFocusableInTouchMode(false);
        }
        getListView().setEnabled(true);
        getListView().setFocusable(true);
        setActivityVisibleState(true);

        SLog.setContext(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setActivityVisibleState(false);
        setKeyboardVisible(false);
        // cleanResource nulls most fields, so no other method of this activity should run after
        // this point.
        cleanResource();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Refresh the drop-down list for the new orientation.
        RUNTIME_ORIENTATION = Util.getOrientation(this);
        if (searchEditText != null) {
            mTextWatcher.afterTextChanged(null);
        }

        // Dismiss the hint toast when the screen turns.
        if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
                && toastHint != null) {
            toastHint.cancel();
            toastHint = null;
        }

        // An open overflow popup is closed and reopened, anchored to the first menu item's action
        // view in the new layout.
        if (optionMenuPopup != null) {
            optionMenuPopup.dismiss();
            optionMenuPopupView = menu.getItem(0).getActionView();
            displayOptionMenu(optionMenuPopupView);
        }
    }

    /**
     * Release resources.
     */
    public void cleanResource() {
        SLog.i("", "===stopHttpThread===");

        stopHttpThread();

        if (lstCity != null) {
            lstCity.clear();
            lstCity = null;
        }

        if (themeListAdapter != null) {
            themeListAdapter.clear();
            themeListAdapter = null;
        }

        if (cities != null) {
            cities.clear();
            cities = null;
        }

        if (citynames != null) {
            citynames.clear();
            citynames = null;
        }
        if (generalInfo != null) {
            generalInfo.clear();
            generalInfo = null;
        }

        if (mapweather != null) {
            mapweather.clear();
            mapweather = null;
        }

        if (map_cities != null) {
            map_cities.clear();
            map_cities = null;
        }

        thememapdb = null;
        httpClient = null;
        themedb = null;
        intent = null;
        urlManager = null;
        parser = null;

        mLoadingDialog = null;
        mNetworkErrorDialog = null;
        mPopupDialog = null;
        mConfirmDialog = null;

        searchbtn = null;
        mTextWatcher = null;
        searchEditText = null;
        mNoSearchText = null;

        actionbar = null;
        actionbarLayout = null;
        actionbarBack = null;

        optionMenuPopup = null;
        optionMenuPopupView = null;

        themeVersion = null;

    }

    /**
     * Looks up the input method manager again if it is missing. Does nothing if the service is
     * unavailable or the search field is gone. Hiding uses the field's window token, so it works
     * even when another view has focus.
     */
    private void setKeyboardVisible(boolean visible) {

        if (inputManager == null) {
            inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager == null) {
                SLog.d("", "setKeyboardVisible, INPUT_METHOD_SERVICE died");
                return;
            }
        }

        if (searchEditText != null) {
            if (visible) {
                inputManager.showSoftInput(searchEditText, 0);
            } else {
                inputManager.hideSoftInputFromWindow(searchEditText
                        .getWindowToken(), 0);
            }
        }
    }

    /**
     * In collab mode it returns an empty OK result. Otherwise it opens the state screen for the
     * chosen category under request ACTIVITY_FLAG_ADD_LIST.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The adapter item is a type2 category name, passed on to the state screen as searchState.
        final String categoryInfo = themeListAdapter.getItem(position);
        if (COLLAB_MODE) {
            Intent result = new Intent();
            setResult(Activity.RESULT_OK, result);
            finish();
        }

        else {
            // The duplicate check uses the location field, not the selected category.
            if (DBHelper.isRegisteredToThemeCityList(ctx, location)) {
                Util.toast(this, R.string.already_registered_message);
            } else {
                SLog.d("", "cGory :" + categoryInfo);
                Intent intentAdd = new Intent(this, MenuAddThemeState.class);
                intentAdd.putExtra("flags", Constants.ACTIVITY_FLAG_ADD_LIST);
                intentAdd.putExtra("searchState", categoryInfo);
                startActivityForResult(intentAdd, Constants.ACTIVITY_FLAG_ADD_LIST);
                overridePendingTransition(0, 0);
            }

        }
    }

    /**
     * A click runs the local search, unless it follows the long-press hint; in that case it only
     * clears the flag.
     */
    private void setSeachBtnController() {
        searchbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.setSoundEffectsEnabled(true);

                if (!refresh_toast_display) {
                    SearchThemeData();
                } else {
                    refresh_toast_display = false;
                }

            }
        });
    }

    /** Hide all dialogs the activity have. */
    private void hideAllDialog() {
        // Each dismiss is guarded, so an exception from one dialog does not stop the others from
        // closing.
        hideLoadingDialog();
        if (mNetworkErrorDialog != null) {
            try {
                mNetworkErrorDialog.dismiss();
            } catch (Exception e) {
            }
        }
        if (mPopupDialog != null) {
            try {
                mPopupDialog.dismiss();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Show loading progress dialog. Make sure call it on UI thread
     */
    private void showLoadingDialog() {
        // Keeps the screen on and locks the search field while loading. The dialog and its
        // listener are built only when mLoadingDialog is null, and building it resets
        // mRequestCanceled. An existing dialog is simply shown again.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        disableEditField();
        if (mLoadingDialog == null) {
            mRequestCanceled = false;

            mLoadingDialog = CommonDialog.showDialog(this, CommonDialog.LOADING_MESSAGE);

            // Dismissal is the cancel path, whether the user closes the dialog or
            // hideLoadingDialog does. It marks both the data and map requests canceled, drops the
            // map timeout, interrupts all HTTP threads, unlocks the field and clears
            // keep-screen-on. A request still running when the dialog closes is therefore
            // abandoned.
            mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    mLoadingDialog = null;
                    mRequestCanceled = true;

                    // Cancel the pending map update as well.
                    performMapCancled = true;   
                    if (mapHandler != null) {
                        mapHandler.removeMessages(Constants.TIME_EXCEEDED);
                    }
                    stopHttpThread();
                    enableEditField();

                    getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                }
            });
        }
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    /**
     * Show progress dialog while locating now
     */
    public void showLocatingDialog() {
        // Same pattern as showLoadingDialog, but uses a cancelable, indeterminate progress dialog.
        // Its dismissal also reloads the category list and does not touch the map flags.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        disableEditField();
        if (mLoadingDialog == null) {
            mRequestCanceled = false;
            mLoadingDialog = ProgressDialog.show(this, null, getString(R.string.dialog_gps_progressing),
                    true, true);

            mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {

                    mLoadingDialog = null;

                    mRequestCanceled = true;
                    stopHttpThread();
                    getType2Data();
                    enableEditField();

                    getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
        }
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    /** Dissmiss loading progress dialog. Make sure call it on UI thread */
    private void hideLoadingDialog() {
        // Unlocks the field even when no dialog exists. The field is nulled right after dismissal,
        // so the next showLoadingDialog builds a new dialog.
        enableEditField();
        if (mLoadingDialog != null) {
            try {
                mLoadingDialog.dismiss();
            } catch (Exception ex) {
                Util.debug("MenuAdd.hideLoadingDialog() " + ex.getLocalizedMessage());
            }
            mLoadingDialog = null;
        }
    }

    /**
     * Interrupts each tracked thread and drops the list. Each perform method creates a new list
     * before adding its next thread, so positions restart at 0.
     */
    private void stopHttpThread() {
        if (mHttpThreads != null) {
            if (mHttpThreads.size() > 0) {
                for (Thread t : mHttpThreads) {
                    t.interrupt();
                }
            }
            mHttpThreads = null;
        }
    }

    /**
     * Make EditText not editable. Will be editable after getting response
     * data.
     */
    private void disableEditField() {
        if (searchEditText != null) {
            searchEditText.setFocusable(false);
            searchEditText.setFocusableInTouchMode(false);
        }
    }

    /**
     * Make EditText editable after getting response data.
     */
    private void enableEditField() {
        if (searchEditText != null) {
            searchEditText.setFocusable(true);
            searchEditText.setFocusableInTouchMode(true);
        }

    }

    /**
     * Shows the locating dialog when a location provider is enabled.
     */
    private void getLocationInfo() {

        // A network connection is required first. Any open dialogs are closed, and the locating
        // dialog appears only when the GPS or network location provider is enabled.
        if (!AdvancedHttpClient.isNetWorkConnected(this)) {
            Util.toast(this, R.string.message_network_unavailable);
        } else {

            hideAllDialog();

            LocationManager locationManager = (LocationManager) getSystemService(Service.LOCATION_SERVICE);

            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                showLocatingDialog();
            }

            SLog.d("", "gLI Gbtn " + System.currentTimeMillis());
        }

    }

    /**
     * Loads the type2 categories from themedb. If the result is empty, it calls forceCopyDatabase
     * and reads once more. The shared themeType2List is then refilled in place, which
     * themeListAdapter displays.
     */
    private void getType2Data() {
        StringBuffer buf = new StringBuffer();

        buf.append("type2 LIKE \"");
        buf.append("");
        buf.append("%\"");
        ArrayList<String> Type2list = themedb.getType2ThemeList("type2");
        SLog.d("", "T2L:" + Type2list.size());

        if (Type2list.size() == 0) {
            themedb.forceCopyDatabase();
            Type2list = themedb.getType2ThemeList("type2");
            SLog.d("", "T2L again:" + Type2list.size());

        }
        getListView().setAdapter(themeListAdapter);
        getListView().setEnabled(true);
        getListView().setVisibility(View.VISIBLE);
        themeListAdapter.notifyDataSetChanged();

        themeType2List.clear();
        themeType2List.addAll(Type2list);

    }

    /**
     * Runs the city search on the local database. A match opens the position screen with the
     * results under request ACTIVITY_FLAG_ADD_LIST.
     */
    private void SearchThemeData() {
        StringBuffer buf = new StringBuffer();
        // Input that is empty or only whitespace shows a toast and searches nothing.
        if ((String.valueOf(searchEditText.getText())).trim().length() == 0) {
            Util.toast(this, R.string.error_text_input_filled);
        } else {
            // Quotes are doubled: input Ha"n becomes areaname LIKE "Ha""n%".
            buf.append("areaname LIKE \"");
            // Double the quotes so the input stays inside the literal.
            buf.append(searchEditText.getText().toString().replace("\"", "\"\""));
            buf.append("%\"");
            ArrayList<CityInfo> info = themedb.getRegionCities(buf.toString());
            // No match empties the category list and shows the no-result text. onResume checks for
            // this state before reloading categories.
            if (info == null
                    || (info != null && info.size() == 0)) {
                themeListAdapter.clear();
                mNoSearchText.setVisibility(View.VISIBLE);
                mNoSearchText.setText(getResources().getString(
                        R.string.message_no_search_result));
                setKeyboardVisible(false);
            } else {
                mNoSearchText.setVisibility(View.GONE);
                // Matches are handed to the position screen as the searchlist extra. Its result
                // comes back under ACTIVITY_FLAG_ADD_LIST and closes this screen on RESULT_OK.
                Intent intentAdd = new Intent(this, MenuAddThemePosition.class);
                intentAdd.putExtra("flags", Constants.ACTIVITY_FLAG_ADD_LIST);
                intentAdd.putExtra("searchlist", info);
                intentAdd.putExtra("isSearchList", true);
                intentAdd.putExtra("searchState", getResources().getString(R.string.tw_title_theme_weather));

                startActivityForResult(intentAdd, Constants.ACTIVITY_FLAG_ADD_LIST);
                overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Requires a network connection. Creates themedb if needed and clears mRequestCanceled so that
     * the response is accepted.
     */
    private void getThemeData(String themeVersion) {

        if (!AdvancedHttpClient.isNetWorkConnected(this)) {
            Util.toast(this, R.string.message_network_unavailable);
        } else {
            if (themedb == null) {
                themedb = new ThemeDBHelper(this);
            }

            mRequestCanceled = false;
            performGetThemeData(themeVersion);
        }
    }

    Handler httpHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isActivityVisible() && !mRequestCanceled) {
                if (msg.what == 1011) {
                    msg.getData().getParcelableArrayList("themelist");
                } else {
                    int what = msg.what;
                }
            }
        }
    };

    /**
     * Created on the UI thread with no handleMessage of its own. Response callbacks post Runnables
     * to it to run UI work, and it also carries the delayed TIME_EXCEEDED message.
     */
    private Handler getDataHandler = new Handler();

    /**
     * Downloads the full theme list in one request. On HTTP 200 it parses the body, replaces every
     * theme list row, stores themeVersion as the current version and reloads the categories. Any
     * other code only closes the loading dialog. Nothing is sent when the URL manager returns no
     * URL.
     */
    private void performGetThemeData(final String themeVersion) {

        final HeaderGroup headerGroup;
        // Taken once before the request, so every parsed row carries the same update timestamp.
        updateDate = String.valueOf(Util.getTimestamp());
        headerGroup = urlManager.makeHeader();
        final URL urltheme;

        urltheme = urlManager.makeUrlForGetThemeData();

        if (urltheme != null) {
            if (mHttpThreads == null) {
                mHttpThreads = new ArrayList<Thread>();
            }
            // A 30-second TIME_EXCEEDED message is posted on getDataHandler. The error paths remove it,
            // and onPause clears it.
            Message msg = Message.obtain();
            msg.what = Constants.TIME_EXCEEDED;
            Bundle data = new Bundle();
            msg.setData(data);
            if (getDataHandler != null) {
                getDataHandler.sendMessageDelayed(msg, 30000L);
            }


            // A loading dialog that is already showing is reused rather than stacked.
            if (mLoadingDialog == null
                    || (mLoadingDialog != null && !mLoadingDialog.isShowing())) {
                showLoadingDialog();
            }

            AdvancedHttpClient httpClient = new AdvancedHttpClient(ctx);
            // The position passed is the list size at this moment. deleteMe(position) removes the
            // entry once the response has been handled.
            Thread t = httpClient.get(mHttpThreads.size(), this, urltheme, headerGroup, new HttpResponseHandler() {

                @Override
                public void onReceive(int position, int responseCode, String responseStatus, String responseBody) {
                    super.onReceive(position, responseCode, responseStatus, responseBody);

                    if (mRequestCanceled == false) {
                        if (responseCode != 200) {

                            if (isActivityVisible() && mRequestCanceled == false) {
                                mRequestCanceled = true;
                                getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
                                hideLoadingDialog();
                            }
                        } else {
                            ArrayList<ThemeListInfo> themeListInfo = parser.parseThemeData(tempScaleSetting,
                                    new InputSource(new StringReader(responseBody)), updateDate);

                            // The old theme list is deleted before the insert, so the table holds
                            // exactly the rows from this response.
                            themedb.deleteThemeListAll();
                            themedb.insertThemeList(themeListInfo);

                            // The version is stored only after a successful insert, so a failed
                            // download keeps the old version and the offer appears again on the
                            // next launch.
                            DBHelper.updateThemeListVersion(ctx, themeVersion);

                            SLog.d("", "p Get TD done ");

                            // Marked finished so that any later callback for this request is
                            // ignored.
                            mRequestCanceled = true;
                            hideLoadingDialog();
                            getType2Data();
                        }
                        deleteMe(position);
                    }
                }
            });

            mHttpThreads.add(t);
        }
    }

    /**
     * Removes the thread at position when the list is long enough. A null list or an out-of-range
     * position is ignored. Removal shifts every later thread down by one index.
     */
    public void deleteMe(int position) {

        if (mHttpThreads != null) {
            if (mHttpThreads.size() > position) {
                mHttpThreads.remove(position);
            }
        }
    }

    public void deleteMe2(int position) {

        // A null array, or an index at or past its length, is ignored.
        if (mHttpInfoThreads != null) {
            if (position < mHttpInfoThreads.length) {
                mHttpInfoThreads[position] = null;
            }
        }

    }

    /**
     * Both RESULT_OK (-1) and 0 map to NOT_ENOUGHT_SPACE_ERR. Callers take NOT_ENOUGHT_SPACE_ERR
     * as the cue to finish this screen with result NOT_ENOUGHT_SPACE_ERR. Any other value maps to
     * 0 and the flow continues.
     */
    private int checkResultCode(int resultCode) {
        int result = 0;
        if (Activity.RESULT_OK == resultCode) {
            result = Constants.NOT_ENOUGHT_SPACE_ERR;
        } else if (resultCode == 0) {
            result = Constants.NOT_ENOUGHT_SPACE_ERR;
        }

        return result;
    }

    /**
     * Arms the 90-second watchdog, then joins the location codes of every map city with %7c, the
     * URL encoding of a vertical bar, into one request. For codes A, B and C the argument is
     * A%7cB%7cC with count 3. An empty map_cities gives a null code string and count 0.
     */
    private void performMapCities() {
        if (mapHandler != null) {
            mapHandler.sendEmptyMessage(Constants.SET_TIMEOUT);
        }

        syncstamp = System.currentTimeMillis();
        final AdvancedHttpClient advHttpClient = new AdvancedHttpClient(this,
                true, syncstamp);

        final HeaderGroup headerGroup;

        headerGroup = urlManager.makeHeader();

        int count = map_cities.size();

        String URL = null;
        for (int i = 0; i < count; i++) {
            if (URL == null) {
                URL = map_cities.get(i).getLocation();
            } else {
                URL += "%7c" + map_cities.get(i).getLocation();
            }
        }

        final URL url;

        url = urlManager.makeUrlForGetThemeMultiData(count, URL);

        if (url != null) {
            if (mHttpThreads == null) {
                mHttpThreads = new ArrayList<Thread>();
            }

            // Shown unconditionally; showLoadingDialog reuses an existing dialog.
            showLoadingDialog();

            // The position is the current list size, and deleteMe(position) runs after the
            // response is handled.
            Thread t = advHttpClient.get(mHttpThreads.size(), ctx, url, headerGroup, new HttpResponseHandler() {

                @Override
                public void onReceive(int position, int responseCode,
                        String responseStatus, String responseBody, long stamp) {
                    super.onReceive(position, responseCode, responseStatus,
                            responseBody);
                    SLog.d("", "onreceive " + stamp);
                    // Only the newest request is handled, and only while the map flow has not been
                    // canceled.
                    if (!performMapCancled && syncstamp == stamp) {
                        if (responseCode == 200) {
                            try {
                                // Parsed with temperature scale 1 and the current time. Each batch
                                // is appended under a lock on ctx, because the watchdog and other
                                // callbacks also read the gathered list.
                                ArrayList<MapCityInfo> temp = new KWeatherResponseParser().parseDetailWeather_LocCities(
                                        1,
                                        String.valueOf(System.currentTimeMillis()), new InputSource(
                                                new StringReader(responseBody)));

                                synchronized (ctx) {
                                    if (temp != null) {

                                        for (MapCityInfo i : temp) {
                                            mapweather.add(i);
                                        }
                                    }
                                }

                                SLog.d(
                                        "",
                                        "size : " + mapweather.size() + ", "
                                                + map_cities.size());

                                // The map opens only when every requested city has come back. Each
                                // entry starts at zoom 5, then takes the zoom level, names and
                                // theme code from the map city with the same location. The entry
                                // matching mapLocation becomes mapitem with zoom 8, set after the
                                // copy so it takes precedence.
                                if (mapweather.size() == map_cities.size()) {
                                    for (int i = 0; i < mapweather.size(); i++) {
                                        MapCityInfo m = mapweather.get(i);
                                        m.setZoomlevel(5);
                                        String str = m.getLocation();
                                        for (CityInfo c : map_cities) {
                                            if (c.getLocation().equals(str)) {
                                                m.setZoomlevel(c.getZoomlevel());
                                                m.setCity(c.getCity());
                                                m.setCityEng(c.getCityEng());
                                                m.setThemeCode(c.getThemeCode());
                                                mapweather.set(i, m);
                                                break;
                                            }
                                        }
                                        if (str.equals(mapLocation)) {
                                            mapitem = m;
                                            m.setZoomlevel(8);
                                        }
                                    }

                                    SLog.d(
                                            "",
                                            "size : "
                                                    + mapweather.size()
                                                    + " item : "
                                                    + String.valueOf(mapitem));

                                    mapHandler
                                            .removeMessages(Constants.TIME_EXCEEDED);
                                    // The map screen starts on the UI thread, and only if this
                                    // screen is visible. Hiding the loading dialog afterwards also
                                    // sets performMapCancled through its dismiss listener, which
                                    // closes this request.
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {

                                            try {
                                                Intent intent = new Intent(
                                                        ctx,
                                                        ThemeMapsActivity.class);
                                                intent.putParcelableArrayListExtra(
                                                        "mapweather",
                                                        mapweather);
                                                intent.putExtra("cityname",
                                                        mapitem.getCity());
                                                intent.putExtra("cityname_eng",
                                                        mapitem.getCityEng());
                                                intent.putExtra("cityCode",
                                                        mapitem.getLocation());
                                                intent.putExtra(
                                                        "pre_lat",
                                                        Double.parseDouble(mapitem
                                                                .getLatitude()));
                                                intent.putExtra(
                                                        "pre_lon",
                                                        Double.parseDouble(mapitem
                                                                .getLongitude()));
                                                // Pass current Detail CityID
                                                intent.putExtra(
                                                        "map_item_Location",
                                                        mapitem.getLocation());
                                                intent.putExtra("pre_loc",
                                                        mapitem.getLocation());
                                                intent.putExtra("tempscale",
                                                        1);
                                                intent.putExtra("launcher",
                                                        Constants.MAP_LAUNCHER_ADD);
                                                intent.putExtra(
                                                        "flags",
                                                        Constants.ACTIVITY_FLAG_ADD_TO_MAP);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                if (isActivityVisible()) {
                                                    startActivityForResult(
                                                            intent,
                                                            Constants.ACTIVITY_FLAG_ADD_TO_MAP);
                                                }

                                                hideLoadingDialog();
                                            } catch (Exception e) {
                                                if (!performMapCancled) {
                                                    hideLoadingDialog();
                                                    mapHandler
                                                            .removeMessages(Constants.TIME_EXCEEDED);
                                                    Util.toast(
                                                            ctx,
                                                            R.string.message_network_connnection_failed);
                                                }
                                            }

                                        }
                                    });
                                }

                            } catch (Exception e) {
                                // Parse or merge failures are reported the same way, through the
                                // UI thread.
                                e.printStackTrace();

                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (!performMapCancled) {
                                            hideLoadingDialog();
                                            mapHandler
                                                    .removeMessages(Constants.TIME_EXCEEDED);
                                            Util.toast(
                                                    ctx,
                                                    R.string.message_network_connnection_failed);
                                        }
                                    }
                                });
                            }
                        } else {
                            // A non-200 response ends the map flow. It sets performMapCancled so
                            // later responses are ignored, then closes the dialog with a toast.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (!performMapCancled) {
                                        performMapCancled = true;
                                        hideLoadingDialog();
                                        Util.toast(
                                                ctx,
                                                R.string.message_network_connnection_failed);

                                    }
                                }
                            });

                        }
                        deleteMe(position);
                    }
                }
            });

            mHttpThreads.add(t);
        }
    }

    /**
     * Entry point of the add chain: weekly forecast, then hourly forecast, then detail weather.
     * Each request is started from the previous one's successful callback. Needs a network
     * connection, and clears mRequestCanceled so the chain's callbacks are accepted.
     */
    private void getData(final CityInfo cityInfo) {

        if (!AdvancedHttpClient.isNetWorkConnected(this)) {
            Util.toast(this, R.string.message_network_unavailable);
        } else {
            mRequestCanceled = false;
            performGetWeeklyData(cityInfo);
        }
    }

    /**
     * First link of the chain. It also arms the 30-second TIME_EXCEEDED message and shows the
     * loading dialog that the whole chain shares.
     */
    private void performGetWeeklyData(final CityInfo cityInfo) {
        final HeaderGroup headerGroup;
        // updateDate is taken here and reused by the hour and detail parses, so all three parts
        // carry the same timestamp.
        updateDate = String.valueOf(Util.getTimestamp());
        headerGroup = urlManager.makeHeader();
        final String location = cityInfo.getLocation();
        final URL urlweekly;

        urlweekly = urlManager.makeUrlForGetDetailWeeklyData(location, 1);

        if (urlweekly != null) {
            if (mHttpThreads == null) {
                mHttpThreads = new ArrayList<Thread>();
            }
            Message msg = Message.obtain();
            msg.what = Constants.TIME_EXCEEDED;
            Bundle data = new Bundle();
            msg.setData(data);
            if (getDataHandler != null) {
                getDataHandler.sendMessageDelayed(msg, 30000L);
            }
            if (mLoadingDialog == null
                    || (mLoadingDialog != null && !mLoadingDialog.isShowing())) {
                showLoadingDialog();
            }

            final AdvancedHttpClient httpClient = new AdvancedHttpClient(this);
            Thread t = httpClient.get(mHttpThreads.size(), this, urlweekly, headerGroup, new HttpResponseHandler() {

                @Override
                public void onReceive(int position, int responseCode, String responseStatus, String responseBody) {
                    super.onReceive(position, responseCode, responseStatus, responseBody);

                    if (mRequestCanceled == false) {
                        if (responseCode != 200) {
                            if (isActivityVisible() && mRequestCanceled == false) {
                                mRequestCanceled = true;
                                getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
                                hideLoadingDialog();
                                Util.toast(ctx, R.string.message_network_connnection_failed);
                            }
                        } else {
                            DetailWeatherInfo detailInfo = parser.parseDetailWeatherWeekly(1,
                                    new InputSource(new StringReader(responseBody)), updateDate);

                            if (detailInfo != null) {
                                // generalInfo is rebuilt from the forecast days, each forced to
                                // temperature scale 1.
                                generalInfo = new ArrayList<GeneralWeatherInfo>();

                                for (int j = 0; j < detailInfo.getForcastSize(); j++) {
                                    generalInfo.add(detailInfo.getForecastInfo(j));
                                    generalInfo.get(j).setTempScale(1);
                                }
                            } else if (isActivityVisible() && mRequestCanceled == false) {
                                mRequestCanceled = true;
                                getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
                                hideLoadingDialog();
                                Util.toast(ctx, R.string.message_service_not_available);
                            }

                            performGetHourData(cityInfo);
                        }
                        deleteMe(position);
                    }
                }
            });

            mHttpThreads.add(t);
        }
    }

    /**
     * Second link: requests hourly data for the same location, stores the parse in hourdetail and
     * then calls performGetData. A non-200 code or a failed parse stops the chain the same way as
     * the weekly step.
     */
    private void performGetHourData(final CityInfo cityInfo) {
        final HeaderGroup headerGroup;
        headerGroup = urlManager.makeHeader();
        final String location = cityInfo.getLocation();
        final URL urlweekly;

        urlweekly = urlManager.makeUrlForGetDetailHourData(location, 1);

        if (urlweekly != null) {
            if (mHttpThreads == null) {
                mHttpThreads = new ArrayList<Thread>();
            }

            final AdvancedHttpClient httpClient = new AdvancedHttpClient(this);
            Thread t = httpClient.get(mHttpThreads.size(), this, urlweekly, headerGroup, new HttpResponseHandler() {

                @Override
                public void onReceive(int position, int responseCode, String responseStatus, String responseBody) {
                    super.onReceive(position, responseCode, responseStatus, responseBody);

                    if (mRequestCanceled == false) {
                        if (responseCode != 200) {
                            if (isActivityVisible() && mRequestCanceled == false) {
                                mRequestCanceled = true;
                                getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
                                hideLoadingDialog();
                                Util.toast(ctx, R.string.message_network_connnection_failed);
                            }
                        } else {

                            hourdetail = parser.parseDetailWeatherHour(1,
                                    new InputSource(new StringReader(responseBody)), updateDate);

                            if (hourdetail != null) {
                                SLog.i("tag", "Success");
                            } else if (isActivityVisible() && mRequestCanceled == false) {
                                mRequestCanceled = true;
                                getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
                                hideLoadingDialog();
                                Util.toast(ctx, R.string.message_service_not_available);
                            }

                            performGetData(cityInfo);
                        }
                        deleteMe(position);
                    }
                }
            });

            mHttpThreads.add(t);
        }
    }

    /**
     * Last link, using the activity's shared httpClient rather than a new one. It sets
     * tempScaleSetting to 1, parses the detail weather, merges in the weekly and hourly data, then
     * saves the city, detail info and hour info and closes the screen with a result. UI work from
     * this callback is posted to getDataHandler.
     */
    private void performGetData(final CityInfo cityInfo) {

        final HeaderGroup headerGroup;
        headerGroup = urlManager.makeHeader();
        tempScaleSetting = 1;

        final String location = cityInfo.getLocation();
        final URL url;

        url = urlManager.makeUrlForGetDetailData(location, tempScaleSetting);

        if (url != null) {
            if (mHttpThreads == null) {
                mHttpThreads = new ArrayList<Thread>();
            }

            Thread t = httpClient.get(mHttpThreads.size(), this, url, headerGroup, new HttpResponseHandler() {

                @Override
                public void onReceive(int position, int responseCode, String responseStatus, String responseBody) {
                    super.onReceive(position, responseCode, responseStatus, responseBody);

                    if (mRequestCanceled == false) {

                        if (responseCode != 200) {
                            if (isActivityVisible() && mRequestCanceled == false) {
                                getDataHandler.post(new Runnable() {
                                    public void run() {
                                        hideLoadingDialog();
                                        if (isActivityVisible()) {
                                            Util.toast(ctx, R.string.message_network_connnection_failed);
                                        }
                                    }
                                });
                            }
                        } else {
                            detailInfo = parser.parseThemeDetailWeather(tempScaleSetting,
                                    new InputSource(new StringReader(responseBody)), updateDate);

                            SLog.d("", detailInfo == null ? "detailinfo null " : "detailInfo not null");

                            if (detailInfo != null && getDataHandler != null) {
                                SLog.d("", generalInfo == null ? "generalInfo null "
                                        : " " + String.valueOf(hourdetail) == null ? "hourdetail null "
                                                : " ");
                                // Nothing is merged or saved unless both the weekly list and the
                                // hourly data have at least one entry.
                                if (generalInfo == null || hourdetail == null
                                        || generalInfo.size() <= 0 || hourdetail.getHourSize() <= 0) {

                                } else {
                                    int i;
                                    for (i = 0; i < generalInfo.size(); i++) {
                                        detailInfo.addForecastInfo(generalInfo.get(i));
                                    }
                                    for (i = 0; i < hourdetail.getHourSize(); i++) {
                                        detailInfo.addHourInfo(hourdetail.getHourInfo(i));
                                    }

                                    TodayWeatherInfo todayInfo = detailInfo.getTodayWeatherInfo();
                                    todayInfo.setTempScale(tempScaleSetting);

                                    boolean isMainDefault = false;
                                    // The city becomes the main default when no main default theme
                                    // location is stored yet.
                                    if (DBHelper.getMainDefaultThemeLocation(ctx) == null) {
                                        isMainDefault = true;
                                    }

                                    // The list is already full, so the max-count message is shown
                                    // with 10. The screen then finishes with RESULT_OK and flag
                                    // ACTIVITY_FLAG_ADD_TO_LIST from the toast handler.
                                    if (DBHelper.isMaxThemeCityListAdded(ctx)) {
                                        Util.toast(
                                                ctx,
                                                String.format(
                                                        getResources()
                                                                .getString(
                                                                        R.string.search_max_item_saved_message),
                                                        10),

                                                new Handler() {
                                                    @Override
                                                    public void handleMessage(Message msg) {
                                                        setResult(Activity.RESULT_OK, getIntent());
                                                        getIntent().putExtra("flags", Constants.ACTIVITY_FLAG_ADD_TO_LIST);
                                                        finish();
                                                    }
                                                });
                                        return;
                                    }

                                    final String tempLocation = location;

                                    // Update CityInfo
                                    cityInfo.setSummerTime(todayInfo.getSummerTime());
                                    // The city record is filled from today's weather: summer time,
                                    // time zone, locale, and Korean and English state names. The
                                    // English city name is copied from the city name.
                                    cityInfo.setTimezone(todayInfo.getTimeZone());
                                    cityInfo.setLocale(todayInfo.getLocale());
                                    cityInfo.setState(todayInfo.getStateKo());
                                    cityInfo.setStateEng(todayInfo.getStateEn());
                                    cityInfo.setCityEng(cityInfo.getCity());
                                    // Registration is keyed by theme code. The detail and hour
                                    // rows are stored under both the location and the theme code.
                                    String themeCode = cityInfo.getThemeCode();

                                    // A city already registered is not inserted again, but its
                                    // detail and hour rows are still written below.
                                    if (!DBHelper.isRegisteredToThemeCityList(ctx, themeCode)) {
                                        int result = DBHelper.insertThemeCity(ctx, cityInfo, isMainDefault);
                                        int resultCode = checkResultCode(result);
                                        // A NOT_ENOUGHT_SPACE_ERR from checkResultCode ends the
                                        // screen with result NOT_ENOUGHT_SPACE_ERR and skips the
                                        // remaining writes.
                                        if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
                                            getDataHandler.post(new Runnable() {
                                                public void run() {
                                                    setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
                                                    finish();
                                                }
                                            });
                                            return;
                                        }
                                    }

                                    // The detail and hour saves each update an existing row for
                                    // the theme code or insert a new one. Every result passes
                                    // through checkResultCode, and a NOT_ENOUGHT_SPACE_ERR stops
                                    // the writes and closes the screen.
                                    if (DBHelper.isRegisteredToThemeDetailInfo(ctx, themeCode)) {
                                        int result = DBHelper.updateThemeDetailInfo(ctx, tempLocation, themeCode,
                                                detailInfo);
                                        int resultCode = checkResultCode(result);
                                        if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
                                            getDataHandler.post(new Runnable() {
                                                public void run() {
                                                    setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
                                                    finish();
                                                }
                                            });
                                            return;
                                        }
                                    } else {
                                        int result = DBHelper.insertThemeDetailInfo(ctx, tempLocation, themeCode,
                                                detailInfo);
                                        int resultCode = checkResultCode(result);
                                        if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
                                            getDataHandler.post(new Runnable() {
                                                public void run() {
                                                    setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
                                                    finish();
                                                }
                                            });
                                            return;
                                        }
                                    }
                                    if (DBHelper.isRegisteredToDetailThemeHourInfo(ctx, themeCode)) {
                                        int result = DBHelper.updateDetailThemeHourInfo(ctx, tempLocation, themeCode,
                                                detailInfo);
                                        int resultCode = checkResultCode(result);
                                        if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
                                            setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
                                            getDataHandler.post(new Runnable() {
                                                public void run() {
                                                    getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
                                                    finish();
                                                }
                                            });
                                            return;
                                        }

                                    } else {
                                        int result = DBHelper.insertDetailThemeHourInfo(ctx, tempLocation, themeCode,
                                                detailInfo);
                                        int resultCode = checkResultCode(result);
                                        if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
                                            setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
                                            getDataHandler.post(new Runnable() {
                                                public void run() {
                                                    getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
                                                    finish();
                                                }
                                            });
                                            return;
                                        }
                                    }

                                    SLog.d("", "LC : " + location + " -> ");
                                    // On the UI thread, hides the dialog and checks the list size
                                    // again, since the insert may have filled it, then closes the
                                    // screen.
                                    getDataHandler.post(new Runnable() {
                                        public void run() {
                                            hideLoadingDialog();

                                            if (DBHelper.isMaxThemeCityListAdded(ctx)) {
                                                Util.toast(
                                                        ctx,
                                                        String.format(
                                                                getResources().getString(
                                                                        R.string.max_item_saved_message_theme),
                                                                10),

                                                        new Handler() {
                                                            @Override
                                                            public void handleMessage(Message msg) {
                                                                setResult(Activity.RESULT_OK, getIntent());
                                                                getIntent().putExtra("flags",
                                                                        Constants.ACTIVITY_FLAG_ADD_TO_LIST);
                                                                finish();
                                                            }
                                                        });

                                            } else {

                                                // Flag ACTIVITY_FLAG_DETAIL_DIRECT_ADD opens the
                                                // theme list screen. Any other flag returns
                                                // RESULT_OK with flag ACTIVITY_FLAG_ADD_TO_LIST to
                                                // the caller.
                                                if (getIntent().getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_ADD) {
                                                    Intent listIntent = new Intent(ctx, WeatherClockThemeList.class);
                                                    listIntent.putExtra("flags", Constants.ACTIVITY_FLAG_ADD_TO_LIST);
                                                    finish();
                                                    if (isActivityVisible()) {
                                                        startActivityForResult(listIntent, Constants.ACTIVITY_FLAG_ADD_TO_LIST);
                                                    }
                                                } else {
                                                    setResult(Activity.RESULT_OK, getIntent());
                                                    getIntent().putExtra("flags", Constants.ACTIVITY_FLAG_ADD_TO_LIST);
                                                    finish();
                                                }
                                            }

                                        }
                                    });
                                }
                            } else if (isActivityVisible() && mRequestCanceled == false) {
                                // A failed detail parse closes the dialog and shows a
                                // service-unavailable toast if the screen is still visible.
                                getDataHandler.post(new Runnable() {
                                    public void run() {
                                        hideLoadingDialog();
                                        if (isActivityVisible()) {
                                            Util.toast(ctx, R.string.message_service_not_available);
                                        }
                                    }
                                });
                            }
                        }
                        deleteMe(position);
                    }
                }
            });

            mHttpThreads.add(t);
        }
    }

    /**
     * Compares versions by removing the dots and reading the digits as one integer. A new 2.1
     * becomes 21 against a stored 2.0 read as 20, so the result is true; equal versions give
     * false. A version with non-digit characters makes Integer.valueOf throw
     * NumberFormatException.
     */
    private boolean isThemeVerUpdate(String NewVer) {
        int newVersion = 0;

        newVersion = Integer.valueOf(NewVer.replace(".", ""));

        int currVersion = 0;
        String PreVer = DBHelper.getThemeListVersion(ctx);

        currVersion = Integer.valueOf(PreVer.replace(".", ""));

        SLog.d("", "pre : " + currVersion + ", next : " + newVersion);

        return (newVersion > currVersion);
    }

    /**
     * Shows each category name in the addname view of a weatherclockthememenuaddrow row, inflating
     * a row only when no convertView is given. items is the same list object as themeType2List, so
     * refills there appear after the next notifyDataSetChanged.
     */
    private class MenuAddAdapter extends ArrayAdapter<String> {

        private ArrayList<String> items;
        private Context context;

        public MenuAddAdapter(Context context, int textViewResourceId,
                ArrayList<String> items) {

            super(context, textViewResourceId, items);

            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater
                        .inflate(R.layout.weatherclockthememenuaddrow, null);
            }
            String p = items.get(position);

            if (p != null) {
                TextView addName = (TextView) v.findViewById(R.id.addname);

                // Refreshes the activity's locale field from the current configuration each time a
                // row is bound.
                locale = getBaseContext().getResources().getConfiguration().locale;

                if (addName != null) {
                        addName.setText(p.toString());
                }
            }
            return v;
        }
    }
}
