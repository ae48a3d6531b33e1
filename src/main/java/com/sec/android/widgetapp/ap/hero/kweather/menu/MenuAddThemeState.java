/*
 * Shows the theme areas whose type2 value starts with the state passed in the launching intent,
 * and lets the user pick one, search area names in the local theme database, or open a weather map
 * of theme cities. A pick or a non-empty search opens MenuAddThemePosition, and an OK result from
 * it is passed back to this activity's caller. The map button fetches weather for the cities
 * stored for region 0 in one HTTP request and, once every city has answered, starts
 * ThemeMapsActivity. A city returned from the map goes through three chained HTTP requests
 * (weekly, hourly, detail), and their merged result is written to the theme tables through
 * DBHelper. The shared loading dialog, the mHttpThreads list and the flags mRequestCanceled and
 * performMapCancled tie these steps together: dismissing the dialog marks pending work canceled
 * and interrupts its threads, and the response callbacks check the flags before touching state.
 */
package com.sec.android.widgetapp.ap.hero.kweather.menu;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.ThemeMapsActivity;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockApplication;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockThemeList;
import com.sec.android.widgetapp.ap.hero.kweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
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
 * The activity is its own IActivityVisibleState. mIsVisible is set true in onCreate and onResume
 * and false in onPause and onDestroy, and many of the response callbacks below check it before
 * showing toasts or starting activities, so nothing pops up over another screen once this one is
 * paused.
 */
public class MenuAddThemeState extends ListActivity implements IActivityVisibleState {
    private static final int DIALOG_TEXT = 999;
    private ActionBar actionbar;
    private RelativeLayout actionbarLayout;
    private TextView actionbarTitle;
    private RelativeLayout actionbarBack;

    ArrayList<CityInfo> cities;
    CityInfo cityInfo;
    ArrayList<String> citynames;
    Locale locale;
    private Context ctx;
    private AdvancedHttpClient httpClient;
    /**
     * Forecast entries parsed from the weekly response. performGetData appends them to the detail
     * record, so the weekly request must finish before the detail one is handled.
     */
    ArrayList<GeneralWeatherInfo> generalInfo = null;
    DetailWeatherInfo detailInfo;
    String location;
    private ThemeDBHelper themedb;
    private ArrayList<CityInfo> map_cities;
    /**
     * Written by the loading dialog's dismiss listener and by the error paths, and read inside the
     * HTTP response callbacks of the weekly, hourly and detail chain. It is volatile so a cancel
     * made on one thread is seen by a callback running on another.
     */
    private volatile boolean mRequestCanceled;
    private InputMethodManager inputManager;
    private AutoCompleteTextView searchEditText;
    /**
     * Backing list of themeListAdapter. getThemeStateData refills this same list in place and then
     * notifies the adapter, so it must never be replaced by a new list object or the adapter would
     * keep showing the old one.
     */
    private ArrayList<String> themeType2List;
    /**
     * Besides showing the no-result message, its visibility is read by onResume: while the message
     * is visible the state list is not reloaded, so a failed search stays on screen after
     * returning from another activity.
     */
    private TextView mNoSearchText;

    private ThemeMapDBHelper thememapdb;
    /**
     * Location code whose map item becomes mapitem, the item the map screen is centred on and
     * zoomed closer for. It is set just before performMapCities runs.
     */
    private String mapLocation;

    private Intent intent;
    private RelativeLayout searchbtn;
    /**
     * Adapter over themeType2List; it is also set as the list adapter again by searchHandler and
     * getThemeStateData.
     */
    private MenuAddAdapter themeListAdapter;
    private RelativeLayout map_btn;
    /**
     * Hint toast shown on a long click of the search or map button; kept so onPause and
     * onConfigurationChanged can cancel it.
     */
    private Toast toastHint;
    /**
     * Threads of the pending HTTP requests. Each request gets the list size at the moment it
     * starts as its position, and deleteMe removes that index when the response arrives.
     * stopHttpThread sets the list to null, and every request starter recreates it when null, so
     * positions start again from 0.
     */
    public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();
    /**
     * One dialog slot shared by showLoadingDialog and showLocatingDialog, so at most one of the
     * two exists at a time. A null value means no dialog is showing.
     */
    public Dialog mLoadingDialog = null;
    public Dialog mNetworkErrorDialog = null;
    public Dialog mPopupDialog = null;

    private KWeatherUrlManager urlManager;
    private KWeatherResponseParser parser;
    /**
     * City results of searchHandler; cleared and refilled on each successful response.
     */
    private ArrayList<CityInfo> lstCity;    
    /**
     * Passed as the time-stamp argument to the weekly, hourly and detail URL builders and parsers,
     * and as the temperature scale set on every parsed forecast entry.
     */
    private static final int TIME_STAMP_WEEK = 1;

    /**
     * The map item whose location equals mapLocation; its city name, code and coordinates go into
     * the intent for ThemeMapsActivity.
     */
    private MapCityInfo mapitem;

    /**
     * Taken once in performGetWeeklyData and passed to all three parsers of the chain, so the
     * weekly, hourly and detail records carry the same update time.
     */
    private String updateDate;
    ArrayList<MapCityInfo> mapweather;
    /**
     * Hourly data parsed by performGetHourData and merged into detailInfo by performGetData.
     */
    private DetailWeatherInfo hourdetail = null;

    int[] point;
    /**
     * Stamp of the most recent map request. The map response callback ignores any response whose
     * stamp differs, so replies to an earlier tap cannot mix into the current result list.
     */
    long syncstamp;
    int tempScaleSetting;

    /**
     * Set by a long click on the search or map button. The click that Android still delivers after
     * a long click returning false sees this flag, clears it and does nothing, so showing the hint
     * does not also start a search or map load.
     */
    private boolean refresh_toast_display = false;
    /**
     * Value from Util.getOrientation, refreshed in onConfigurationChanged; the text watcher sizes
     * the suggestion drop-down differently when it is 0.
     */
    private int RUNTIME_ORIENTATION = 0;

    /**
     * Backing field of isActivityVisible and setActivityVisibleState.
     */
    boolean mIsVisible = false;
    public int textcount = 0;

    int region = 7;
    public String SearchState = null;

    /**
     * REGION_NAMES and REGION_POINTS are parallel arrays of eleven entries each: index i of one
     * belongs with index i of the other, index 0 is empty in both, and indexes 7 and 9 hold the
     * same name and the same pair of numbers.
     */
    String[] REGION_NAMES = new String[] { "", "Asia", "Middle East", "Oceania", "North America", "Central America", "South America", "Europe", "Africa", "Europe",
            "Seoul" };
    int[][] REGION_POINTS = new int[][] { {}, {21310015, 119353772}, {28064550, 50768881}, {-23087476, 159665444}, {45392537, -108313118}, {5782524, -84912273},
            {-21800137, -59152084}, {53224921, 10849393}, {-14115268, 30547839}, {53224921, 10849393}, {37517760, 127016600} };

    /**
     * Read again from the LAUNCH_MODE extra on every onResume. When true, picking a list row or a
     * map city returns a result to the caller and finishes instead of adding a theme city.
     */
    private boolean COLLAB_MODE = false;

    /**
     * Non-null only while the overflow popup is showing, because its dismiss listener clears it;
     * onConfigurationChanged uses that to reopen the popup.
     */
    private PopupMenu optionMenuPopup = null;
    private View optionMenuPopupView = null;
    /**
     * Kept from onCreateOptionsMenu so onConfigurationChanged can anchor the reopened popup to the
     * current overflow action view.
     */
    private Menu menu;

    /**
     * Timeout handler for the map request. It is created during field initialisation, so it runs
     * on the thread that builds the activity, the main thread, and can touch views.
     */
    Handler mapHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Created here if missing so the size check below and the adds made by the map
            // callback always have a list to work on.
            if (mapweather == null) {
                mapweather = new ArrayList<MapCityInfo>();
            }

            if (msg.what == Constants.SET_TIMEOUT) {
                if (mapHandler != null) {
                    // Arms the map timeout 90000 ms, 90 seconds, ahead. The message is removed
                    // when all cities have answered, when a response fails, when the loading
                    // dialog is dismissed, and in onPause.
                    sendEmptyMessageDelayed(Constants.TIME_EXCEEDED, 90000);
                }

            } else if (msg.what == Constants.TIME_EXCEEDED) {

                // The timeout is reported unless enough results arrived. The condition holds
                // whenever mapweather or cities is null, or mapweather has fewer entries than
                // cities; for example, 4 results against 6 cities hide the dialog and show the
                // network error toast.
                if (mapweather == null || cities == null || mapweather.size() < cities.size()) {
                    hideLoadingDialog();
                    Util.toast(MenuAddThemeState.this, R.string.error_network_access_check);
                }

            }
        }

    };

    /**
     * Set true when the loading dialog is dismissed or a map response fails, and reset by the map
     * button just before a new request. Map callbacks and their UI runnables skip all work while
     * it is set.
     */
    public boolean performMapCancled = false;

    /**
     * Handles a city-search response delivered as a Bundle with RESPONSE_BODY and RESPONSE_CODE.
     * Only code 200 is parsed; any other code just hides the dialog and, if the activity is
     * visible, shows the connection error toast.
     */
    Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String responseBody = bundle.getString("RESPONSE_BODY");
            int responseCode = bundle.getInt("RESPONSE_CODE");
            if (responseCode == 200) {
                ArrayList<CityInfo> lstResult = parser.parseCityList(responseBody);
                // lstCity is reused when present and created when cleanResource has already set it
                // to null.
                if (lstCity != null) {
                    lstCity.clear();
                }else{
                    lstCity = new ArrayList<CityInfo>();
                }
                // A null or empty parse result shows the no-result message instead of a list, and
                // the keyboard is hidden in both branches so the result area is not covered.
                if (lstResult == null || lstResult.isEmpty()) {
                    mNoSearchText.setVisibility(View.VISIBLE);
                    mNoSearchText.setText(getResources().getString(R.string.message_no_search_result));
                    setKeyboardVisible(false);

                } else  {
                    mNoSearchText.setVisibility(View.GONE);
                    setKeyboardVisible(false);
                    lstCity.addAll(lstResult);
                    // Editing is switched off once results are shown; tapping the field calls
                    // enableEditField again.
                    disableEditField();
                }
                getListView().setEnabled(true);
                // The adapter is set again before notifying so the list shows this adapter even if
                // another one was attached in the meantime.
                setListAdapter(themeListAdapter);
                themeListAdapter.notifyDataSetChanged();
                getListView().setVisibility(View.VISIBLE);

                hideLoadingDialog();

            } else {
                hideLoadingDialog();
                if (isActivityVisible()) {
                    Util.toast(MenuAddThemeState.this, R.string.message_network_connnection_failed);
                }
            }
        }
    };

    /**
     * Fills the search field's suggestion drop-down with area names from the local theme database
     * that start with the typed text. onConfigurationChanged calls afterTextChanged with null to
     * rebuild the drop-down for the new orientation without dismissing or showing it.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String language = MenuAddThemeState.this.getResources().getConfiguration().locale.getLanguage();
            boolean result = true;

            // Suggestions are turned off entirely when the UI language is German: "de", or " DE "
            // after lower-casing and trimming, sets result to false and the rest of the method is
            // skipped.
            if (language != null && !language.equals("") && "de".equals(language.toLowerCase().trim())) {
                result = false;
            }
            if (isActivityVisible() && result) {

                String strCityName = MenuAddThemeState.this.searchEditText.getText().toString();
                // Only texts of 1 to 31 characters that match the allowed-character pattern are
                // looked up; an empty field or one with other characters leaves the current
                // drop-down as it is.
                if (strCityName.length() > 0 && strCityName.length() <= 31
                        && strCityName.matches("^[\ufffd\ufffd-\ufffdRa-zA-Z0-9'., -]+$") ) {

                    if (s != null) {
                        MenuAddThemeState.this.searchEditText.dismissDropDown();
                    }
                    // An empty adapter is set first, so old suggestions disappear when the query
                    // below finds nothing.
                    MenuAddThemeState.this.searchEditText.setAdapter(new ArrayAdapter<String>(MenuAddThemeState.this, android.R.layout.simple_list_item_1, android.R.id.text1,
                            new ArrayList<String>()));
                    StringBuffer buf = new StringBuffer();
                    // Builds a prefix match on areaname: typing Abc gives the condition areaname
                    // LIKE "Abc%".
                    buf.append("areaname LIKE \"").append(strCityName).append("%\"");
                    ArrayList<String> cities = MenuAddThemeState.this.themedb.searchCityName(buf.toString());


                    if (cities != null && cities.size() != 0) {
                        MenuAddThemeState.this.searchEditText.setAdapter(new ArrayAdapter<String>(MenuAddThemeState.this, android.R.layout.simple_list_item_1, android.R.id.text1, cities));

                        // The drop-down size depends on orientation and match count. With
                        // orientation 0, five matches get a fixed height of 250 px and two matches
                        // wrap their content; in any other orientation the list wraps and is
                        // shifted down by one twelfth of the field height, for example 10 px for a
                        // 120 px field.
                        if (RUNTIME_ORIENTATION == 0) {
                            if (cities.size() > 3) {
                                MenuAddThemeState.this.searchEditText.setDropDownHeight(250);
                            } else {
                                MenuAddThemeState.this.searchEditText.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                            }
                        } else {
                            MenuAddThemeState.this.searchEditText.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                            MenuAddThemeState.this.searchEditText.setDropDownVerticalOffset((MenuAddThemeState.this.searchEditText.getHeight()) / 12);
                        }

                        // With a null Editable, as passed from onConfigurationChanged, the
                        // drop-down is rebuilt but not shown.
                        if (s != null) {
                            MenuAddThemeState.this.searchEditText.showDropDown();
                        }
                    }
                }

            }
        }
    };
    /**
     * Created on the main thread, so runnables posted to it from the HTTP callbacks run on the UI
     * thread. It also carries the 30 second TIME_EXCEEDED message of the weekly, hourly and detail
     * chain, which the error and no-space paths remove.
     */
    private Handler getDataHandler = new Handler();

    /**
     * Builds the action bar, the list with its optional header, the search field and both buttons,
     * and wires all their listeners. Data is not loaded here; onResume creates themedb and fills
     * the list.
     */
    @Override
    public void onCreate(Bundle bundel) {
        super.onCreate(bundel);
        setContentView(R.layout.weatherclockthememenuadd);

        // The custom action bar layout is set up only when getActionBar returns one; its back area
        // closes the screen without a transition animation.
        if (actionbar == null) {
            actionbar = getActionBar();
            if (actionbar != null) {
                actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.tw_ab_transparent_holo_light));
                actionbarLayout = (RelativeLayout) View.inflate(this, R.layout.actionbar_back_title, null);
                actionbar.setCustomView(actionbarLayout);
                actionbarTitle = (TextView) actionbarLayout.findViewById(R.id.actionbarTitleText);
                actionbarBack = (RelativeLayout) actionbarLayout.findViewById(R.id.actionbarBack);

                actionbar.setDisplayShowHomeEnabled(false);
                actionbar.setDisplayUseLogoEnabled(false);
                actionbar.setDisplayShowTitleEnabled(false);
                actionbar.setDisplayShowCustomEnabled(true);

                actionbarTitle.setText(R.string.action_bar_title_theme_state);
                actionbarBack.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
            }
        }

        // Read once here so the text watcher has a value before the first configuration change.
        RUNTIME_ORIENTATION = Util.getOrientation(this);

        // Marked visible from creation so toasts from early callbacks are not suppressed.
        setActivityVisibleState(true);
        ctx = this;

        locale = getBaseContext().getResources().getConfiguration().locale;

        urlManager = new KWeatherUrlManager(this);
        parser = new KWeatherResponseParser();

        httpClient = new AdvancedHttpClient(this);

        searchbtn = (RelativeLayout) findViewById(R.id.menu_add_search_button);
        mNoSearchText = (TextView) findViewById(R.id.nosearch);
        lstCity = new ArrayList<CityInfo>();

        themeType2List = new ArrayList<String>();
        // The adapter wraps themeType2List directly; getThemeStateData fills that list later.
        themeListAdapter = new MenuAddAdapter(this, R.layout.weatherclockthememenuaddrow, themeType2List);
        searchEditText = (AutoCompleteTextView) findViewById(R.id.menu_add_search_edittext);
        searchEditText.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);  //no suggestions from the keyboard
        map_btn = (RelativeLayout) findViewById(R.id.map_btn);
        searchEditText.setSingleLine();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Without extras, SearchState stays null, no header is added and getThemeStateData later
        // searches for the text "null". With extras, the header title is the state name, a space
        // and the action bar title.
        if (extras != null) {
            SearchState = extras.getString("searchState");

            ListView lv = getListView();
            ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.theme_list_header, lv, false);
            TextView title = (TextView) header.findViewById(R.id.headerTitle);
            title.setText(SearchState + " " + getResources().getString(R.string.action_bar_title));
            // The header is not selectable, and it is added before setListAdapter below, which
            // older platform versions require. It shifts list positions by one, which
            // onListItemClick accounts for.
            lv.addHeaderView(header, null, false);

        }

        setListAdapter(themeListAdapter);

        setSeachBtnController();
        searchEditText.addTextChangedListener(mTextWatcher);

        // A long click shows the hint toast, vibrates and returns false. Returning false lets the
        // click still fire on release, which is why refresh_toast_display is set so that click is
        // ignored.
        searchbtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                v.setSoundEffectsEnabled(false);
                // toast
                toastHint = Util.toastHint(MenuAddThemeState.this, v, getResources().getString(R.string.menu_search_title));
                // 진동
                searchbtn.performHapticFeedback(0);
                refresh_toast_display = true;

                return false;
            }
        });

        map_btn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                v.setSoundEffectsEnabled(false);
                // 토스트 메세지를 쓰기 위해 생성시 현재 context와 감지된 view, 표시할 텍스트를 인자로 넘겨준다.
                toastHint = Util.toastHint(ctx, v, ctx.getResources().getString(R.string.weather_map));
                // 진동
                map_btn.performHapticFeedback(0);
                refresh_toast_display = true;

                return false;
            }
        });

        map_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // If the finger is lifted after sliding off the button, no click will come to
                // clear the flag, so it is cleared here and the event consumed. In every other
                // case the event is passed on and the click handler clears the flag.
                if ((event.getAction() == MotionEvent.ACTION_UP) && (refresh_toast_display == true)) {
                    if (!v.isPressed()) {
                        refresh_toast_display = false;
                        return true;
                    }
                }
                return false;
            }

        });

        searchbtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP) && (refresh_toast_display == true)) {
                    if (!v.isPressed()) {
                        refresh_toast_display = false;
                        return true;
                    }
                }
                return false;
            }

        });

        // When a row is selected by key or trackball, every visible row's city text is reset to
        // end ellipsis and only the selected row scrolls as a marquee; a repeat limit of -1 makes
        // the marquee repeat without end.
        getListView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int arg2, long arg3) {
                if (parent == null || v == null) {
                    return;
                }
                for (int i = 0, count = parent.getChildCount(); i < count; i++) {
                    View view = parent.getChildAt(i);

                    if (view == null) {
                        continue;
                    }

                    TextView tv = (TextView) view.findViewById(R.id.addrowcity);
                    if (tv == null) {
                        continue;
                    }
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                }

                TextView tv = (TextView) v.findViewById(R.id.addrowcity);
                if (tv == null) {
                    return;
                }

                tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                tv.setMarqueeRepeatLimit(-1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // applyJapanProtocol   
        if (getResources().getBoolean(R.bool.cts_enable_japan_protocol)) {
            searchEditText.setHint(R.string.hint_jpn_text);
            searchEditText.setTextSize(15);
        }else{
            searchEditText.setHint(R.string.hint_search_theme_cities);
        }

        // The keyboard follows focus: it is shown when the field gains focus and hidden when it
        // loses it.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                SLog.d("", "--->>333%setOnFocusChangeListener");
                setKeyboardVisible(hasFocus);
            }
        });

        // Starts the map flow unless the click only follows a long-click hint. It needs a network
        // connection, reloads map_cities for region 0, empties the previous map results and resets
        // performMapCancled, because a value left over from a dismissed dialog would make the new
        // responses be ignored.
        map_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 메뉴 클릭 음
                v.setSoundEffectsEnabled(true);
                if (refresh_toast_display == false) {
                    if (!AdvancedHttpClient.isNetWorkConnected(ctx)) {
                        Util.toast(ctx, R.string.message_network_unavailable);
                    } else {
                        mapLocation = "10140";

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

                        // The region cities are read from the theme map database created on first
                        // use; their count is what performMapCities later compares with the number
                        // of results.
                        map_cities = thememapdb.getRegionCities(0);
                        SLog.d("", "map_cities size : "+map_cities.size());
                        performMapCancled = false;
                        performMapCities();

                    }

                } else {
                    refresh_toast_display = false;
                }
            }
        });

        // disableEditField leaves the field unfocusable after a search, so a tap makes it editable
        // again and shows the keyboard.
        searchEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == null || !(v instanceof AutoCompleteTextView)) {
                    return;
                }
                AutoCompleteTextView actv = (AutoCompleteTextView) v;

                enableEditField();
                setKeyboardVisible(true);
            }
        });

        // Picking a suggestion copies its text into the field, which reruns the text watcher, then
        // searches right away and moves the cursor to the end of the text.
        searchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
                TextView v = (TextView) view.findViewById(android.R.id.text1);

                if (v != null) {
                    searchEditText.setText(v.getText());

                    SearchThemeData();
                    searchEditText.setSelection(searchEditText.getText().length());
                }
            }
        });

        // Touching the field makes it editable before the platform handles the touch; returning
        // false lets normal touch handling go on.
        searchEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v == null || !(v instanceof AutoCompleteTextView)) {
                    return false;
                }

                AutoCompleteTextView actv = (AutoCompleteTextView) v;
                enableEditField();

                return false;
            }
        });

        // The keyboard's search action, or Enter or the D-pad centre key, starts the search and
        // consumes the event; any other action returns false and is handled by the platform.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                if((actionId == EditorInfo.IME_ACTION_SEARCH)||((event!=null)&&((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ||
                        (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)))) {
                    SearchThemeData();
                    handled = true;

                }

                return handled;
            }

        });

        SLog.d("", "mT State Created");


    }

    /**
     * Inflates one of two action bar menus depending on WeatherClockApplication.HARDKEY_USE,
     * clearing any earlier items first so a repeated call does not add duplicates. Without the
     * hard key, the first item's action view opens the overflow popup, so that menu resource is
     * expected to give item 0 an action view.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menus) {
        boolean result = super.onCreateOptionsMenu(menus);

        if (menus != null) {
            if (menus.size() != 0)
                menus.clear();

            MenuInflater inflater = getMenuInflater();
            if (WeatherClockApplication.HARDKEY_USE) {
                inflater.inflate(R.menu.weatherclockdetailmenu_actionbar_hardkey, menus);
            } else {
                inflater.inflate(R.menu.weatherclockdetailmenu_actionbar, menus);
            }

            if (!WeatherClockApplication.HARDKEY_USE) {
                View overflowView = menus.getItem(0).getActionView();
                overflowView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        displayOptionMenu(v);
                    }
                });
            }

            this.menu = menus;
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    private void runSettings() {
        Intent settingsIntent = new Intent(this, MenuSettings.class);
        startActivityForResult(settingsIntent, Constants.ACTIVITY_FLAG_DETAIL_TO_SETTINGS);
    }

    /**
     * The superclass is called first, but its return value is ignored. Settings opens
     * MenuSettings, the home item finishes the screen, and any other item returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
        case R.id.menu_Settings:
            runSettings();
            result = true;
            break;
        case android.R.id.home:
            finish();
            break;
        default:
            result = false;
            break;
        }

        return result;
    }

    /**
     * Shows the overflow popup anchored at the given view; only the Settings item is handled. The
     * popup is kept in optionMenuPopup until dismissed, so a configuration change can reopen it.
     */
    private void displayOptionMenu(View v) {
        PopupMenu menuPopup = new PopupMenu(this, v);
        MenuInflater menuInflater = menuPopup.getMenuInflater();
        menuInflater.inflate(R.menu.weatherclockdetailmenu_actionbar_option, menuPopup.getMenu());

        menuPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                boolean result = false;
                switch (item.getItemId()) {
                case R.id.menu_Settings:
                    runSettings();
                    result = true;
                    break;
                default:
                    break;
                }
                return result;
            }
        });

        optionMenuPopup = menuPopup;
        menuPopup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                optionMenuPopup = null;
            }
        });

        menuPopup.show();
    }

    /**
     * Handles three results: a city chosen on the map, a return from location settings, and an OK
     * from MenuAddThemePosition. The superclass is called last in every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SLog.d("", "State @@@@@@@@@@@ " + requestCode + " " + resultCode);

        // 지도에서 조회 클릭 list
        if (requestCode == Constants.ACTIVITY_FLAG_ADD_TO_MAP && data != null) {
            // The map's MapCityInfo is copied field by field into a CityInfo with provider 0, and
            // its location code is used both as location and real location.
            MapCityInfo info = data.getParcelableExtra("cityinfo");

            if (info != null) {

                String location = info.getLocation();
                CityInfo cityInfo = new CityInfo();

                cityInfo.setTimezone(info.getTimeZone());
                cityInfo.setCity(info.getCity());
                cityInfo.setCityEng(info.getCityEng());
                cityInfo.setLatitude(info.getLatitude());
                cityInfo.setLongitude(info.getLongitude());
                cityInfo.setProvider(0);
                cityInfo.setState(info.getState());
                cityInfo.setStateEng(info.getStateEng());
                cityInfo.setLocation(location);
                cityInfo.setRealLocation(location);
                cityInfo.setThemeCode(info.getThemeCode());

                // In collaboration mode the caller receives the city name, state and code, and
                // nothing is stored.
                if(COLLAB_MODE){
                    Intent result = new Intent();
                    result.putExtra("CITY_NAME", cityInfo.getCity());
                    result.putExtra("CITY_STATE", cityInfo.getState());
                    result.putExtra("CITY_ID", cityInfo.getLocation());
                    setResult(RESULT_OK, result);
                    finish();
                    return;
                }               

                // On an OK result, an already registered location only shows a toast. Otherwise
                // the search field, lstCity and the list are cleared and the weather chain starts
                // through getData when the launching flags are one of the direct-add or add-list
                // constants; a missing flags extra reads as -999 and starts nothing.
                if (resultCode == Constants.ACTIVITY_RESULT_OK) {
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

                        if ((intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_MAIN_DIRECT_ADD)
                                || (intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_ADD)) {
                            getData(cityInfo);
                        } else if (intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_ADD_LIST) {
                            getData(cityInfo);
                        } else if (intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_ADD) {
                            getData(cityInfo);
                        }
                    }
                } else {
                    // Any other map result closes the dialog and resets the cancel flag so the
                    // next request is not ignored.
                    hideLoadingDialog();
                    mRequestCanceled = false;
                }
            }
        } else if (Util.LOCATION_SETTING_REQUEST_CODE == requestCode) { //setting gps
            if (Util.getLocationservice(ctx) == Constants.ENABLE_LOCATION_SERVICES) {
                getLocationInfo();
            }
        } else if (requestCode == Constants.ACTIVITY_FLAG_ADD_LIST && resultCode == RESULT_OK) {
            setResult(RESULT_OK, getIntent() );
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isActivityVisible() {
        return mIsVisible;
    }

    @Override
    public void setActivityVisibleState(boolean onoff) {
        mIsVisible = onoff;
    }

    /**
     * Stops the pending HTTP threads and removes every queued message and runnable from the three
     * handlers, so no timeout or posted UI work runs after the screen leaves the foreground. It
     * then marks the screen invisible, which the callbacks check before showing anything.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopHttpThread();

        getDataHandler.removeCallbacksAndMessages(null);
        mapHandler.removeCallbacksAndMessages(null);
        searchHandler.removeCallbacksAndMessages(null);
        
        setActivityVisibleState(false);

        searchEditText.setSaveEnabled(false);

        if (toastHint != null) {
            toastHint.cancel();
        }

        // Dialogs are hidden unless the popup dialog exists and is showing: with no popup, or a
        // popup that is not showing, hideAllDialog runs; with a showing popup, every dialog stays
        // open.
        if (((mPopupDialog != null) && (mPopupDialog.isShowing() == false)) || (mPopupDialog == null)) {
            hideAllDialog();
        }

    }

    /**
     * Reads the launch mode again, creates a new ThemeDBHelper and reloads the state list unless
     * the no-result message is visible. The search field is made not focusable in touch mode, so
     * the keyboard does not open until the user taps the field.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        String LAUNCH_MODE = getIntent().getStringExtra("LAUNCH_MODE");
        if(LAUNCH_MODE != null && LAUNCH_MODE.equals("COLLAB_MODE")){
            COLLAB_MODE = true;
        }else{
            COLLAB_MODE = false;
        }
    
        themedb = new ThemeDBHelper(this);
        if (mNoSearchText.getVisibility() != View.VISIBLE) {
            getThemeStateData();
        }
    
        if (mapweather != null) {
            SLog.d("", "size = " + mapweather.size());
        }

        if (searchEditText != null) {
            searchEditText.setFocusableInTouchMode(false);
        }

        getListView().setEnabled(true);
        getListView().setFocusable(true);
        setActivityVisibleState(true);
        SLog.setContext(this);
    }
    /**
     * The keyboard is hidden before cleanResource, since setKeyboardVisible returns early once
     * searchEditText has been set to null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        setActivityVisibleState(false);
        setKeyboardVisible(false);
        cleanResource();
    }

    /**
     * Recomputes the orientation and reruns the text watcher with null so the drop-down is resized
     * for the new screen. A hint toast is cancelled, and an open overflow popup is closed and
     * reopened on the current overflow action view, which needs menu to have been set by
     * onCreateOptionsMenu.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RUNTIME_ORIENTATION = Util.getOrientation(this);
        if (searchEditText != null) {
            mTextWatcher.afterTextChanged(null);
        }

        if (((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) || (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)) && (toastHint != null)) {
            toastHint.cancel();
            toastHint = null;
        }

        if( optionMenuPopup != null ){
            optionMenuPopup.dismiss();
            optionMenuPopupView = menu.getItem(0).getActionView();
            displayOptionMenu(optionMenuPopupView);
        }
    }

    /**
     * Stops the HTTP threads, empties the lists and sets most references to null. It is the last
     * step of onDestroy; methods that use these fields afterwards would meet null values.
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
        searchbtn = null;
        mTextWatcher = null;

        searchEditText = null;
        mNoSearchText = null;
        actionbar = null;
        actionbarLayout = null;
        actionbarBack = null;
        optionMenuPopup = null;
        optionMenuPopupView = null;
    }

    /**
     * Gets the input method service on first use. When the service is unavailable only a log line
     * is written, and when searchEditText is already null the method does nothing.
     */
    private void setKeyboardVisible(boolean visible) {
        if (inputManager == null) {
            inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        if (inputManager == null) {
            SLog.d("", "setKeyboardVisible, INPUT_METHOD_SERVICE died");
        } else {
            if (searchEditText == null)
                return;

            if (visible) {
                inputManager.showSoftInput(searchEditText, 0);
            } else {
                inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
        }
    }

    /**
     * In collaboration mode an empty OK result is returned and the screen closes. Otherwise, if
     * not already registered, MenuAddThemePosition opens with the add-list flag, the state and the
     * tapped area name; its OK result is passed on by onActivityResult.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        super.onListItemClick(l, v, position, id);
        // the list has a header row, so shift the position by one
        String stateInfo = themeListAdapter.getItem(position - 1);


        if(COLLAB_MODE){
            Intent result = new Intent();        
            setResult(RESULT_OK, result);
            finish();
        }else{
        
        if (DBHelper.isRegisteredToThemeCityList(ctx, location)) {
            Util.toast(this, R.string.already_registered_message);
        } else {
            SLog.d("", "SInfo :" + stateInfo);
            SLog.d("", "SState :" + SearchState);

            Intent intentAdd = new Intent(this, MenuAddThemePosition.class);
            intentAdd.putExtra("flags", Constants.ACTIVITY_FLAG_ADD_LIST);
            intentAdd.putExtra("searchState", SearchState);
            intentAdd.putExtra("searchPosition", stateInfo);
            startActivityForResult(intentAdd, Constants.ACTIVITY_FLAG_ADD_LIST);

            overridePendingTransition(0, 0);
        }
    }
    }

    /**
     * The search button searches on click, unless the click only follows a long-click hint, in
     * which case it clears the flag and does nothing.
     */
    private void setSeachBtnController() {
        // OnClickSearchBtn.
        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 메뉴 클릭 음
                v.setSoundEffectsEnabled(true);
                if (refresh_toast_display == false) {
                    SearchThemeData();
                } else {
                    refresh_toast_display = false;
                }
            }
        });
    }

    /**
     * Each dismiss is wrapped separately and its exception ignored, so a failure on one dialog
     * does not stop the others from closing.
     */
    private void hideAllDialog() {
        hideLoadingDialog();
        if (mNetworkErrorDialog != null) {
            try {
                mNetworkErrorDialog.dismiss();
            } catch (Exception ex) {
            }
        }
        if (mPopupDialog != null) {
            try {
                mPopupDialog.dismiss();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Keeps the screen on and disables the search field while loading. A new dialog is made only
     * when none exists, and creating it resets mRequestCanceled; an existing dialog is just shown
     * again.
     */
    private void showLoadingDialog() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        disableEditField();

        if (mLoadingDialog == null) {
            mRequestCanceled = false;
            mLoadingDialog = CommonDialog.showDialog(this, CommonDialog.LOADING_MESSAGE);
            // Every dismissal, by the user or through hideLoadingDialog, runs this listener, so
            // closing the dialog always marks both flows canceled, drops the map timeout,
            // interrupts the HTTP threads and undoes the keep-screen-on and field lock.
            mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mLoadingDialog = null;
                    mRequestCanceled = true;
                    performMapCancled = true;
                    if (mapHandler != null) {
                        mapHandler.removeMessages(Constants.TIME_EXCEEDED);
                    }

                    stopHttpThread();
                    enableEditField();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
        }
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    /**
     * Works like showLoadingDialog but shows an indeterminate, cancelable progress dialog with the
     * locating text. Its dismiss listener does not set performMapCancled or remove the map
     * timeout.
     */
    public void showLocatingDialog() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        disableEditField();
        if (mLoadingDialog == null) {
            mRequestCanceled = false;
            
            mLoadingDialog = ProgressDialog.show(this, null, getString(R.string.dialog_gps_progressing), true,true);
            mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mLoadingDialog = null;
                    mRequestCanceled = true;
                    stopHttpThread();
                    enableEditField();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
        }

        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    /**
     * Re-enables the search field even when no dialog exists. The reference is cleared here as
     * well as in the dismiss listener, so a following show call creates a new dialog.
     */
    private void hideLoadingDialog() {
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
     * Interrupts every pending thread and then drops the list; the request starters create a new
     * empty list when they find null.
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
     * Used while loading and after showing results so the keyboard cannot come back;
     * enableEditField undoes it.
     */
    private void disableEditField() {
        if (searchEditText != null) {
            searchEditText.setFocusable(false);
            searchEditText.setFocusableInTouchMode(false);
        }
    }

    private void enableEditField() {
        if (searchEditText != null) {
            searchEditText.setFocusable(true);
            searchEditText.setFocusableInTouchMode(true);
        }
    }

    /**
     * Needs a network connection. It closes any open dialogs and shows the locating dialog when
     * the GPS or network location provider is enabled; no location request is made within this
     * method.
     */
    private void getLocationInfo() {
        // 네트워크 접속이 불가능하면, toast를 띄우고 함수를 빠져나감
        if (!AdvancedHttpClient.isNetWorkConnected(this)) {
            Util.toast(this, R.string.message_network_unavailable);
            return;
        }

        hideAllDialog();

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            showLocatingDialog();
        }

        SLog.d("", "gLI Gbtn " + System.currentTimeMillis());
    }

    // 지역 데이터
    private void getThemeStateData() {
        StringBuffer buf = new StringBuffer();
        // double quotes are escaped so the state name cannot end the quoted pattern
        buf.append("type2 LIKE \"").append(String.valueOf(SearchState).replace("\"", "\"\"")).append("%\"");

        // For example, SearchState A"B becomes type2 LIKE "A""B%", so the doubled quote stays
        // inside the pattern.
        ArrayList<String> Statelist = themedb.getStateThemeList(buf.toString());

        getListView().setAdapter(themeListAdapter);
        getListView().setEnabled(true);
        getListView().setVisibility(View.VISIBLE);

        // The adapter's own list is refilled in place and the adapter notified, so the list view
        // shows the new rows.
        themeType2List.clear();
        themeType2List.addAll(Statelist);
        themeListAdapter.notifyDataSetChanged();
    }

    /**
     * Shows each area name in the addname text of the row layout, reusing a recycled row view when
     * the list passes one in.
     */
    private class MenuAddAdapter extends ArrayAdapter<String> {
        private Context context;
        private ArrayList<String> items;

        public MenuAddAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
            super(context, textViewResourceId, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.weatherclockthememenuaddrow, null);
            }
            String p = items.get(position);
            if (p != null) {
                TextView addName = (TextView) v.findViewById(R.id.addname);

                // Each row refreshes the activity's locale field from the current configuration;
                // the row text itself does not depend on it.
                locale = getBaseContext().getResources().getConfiguration().locale;

                addName.setText(p.toString());
            }
            return v;
        }

    }

    /**
     * Searches theme cities whose areaname starts with the field text. A blank or whitespace-only
     * field shows a toast; no match clears the list and shows the no-result message; any match
     * opens MenuAddThemePosition with the result list.
     */
    private void SearchThemeData() {

        String parameter = searchEditText.getText().toString();

        SLog.d("", " PA :" + parameter);

        StringBuffer buf = new StringBuffer();
        ArrayList<CityInfo> info;
        info = null;

        if (String.valueOf(searchEditText.getText()).trim().length() == 0) {
            Util.toast(MenuAddThemeState.this, R.string.error_text_input_filled);
        } else {
            // double quotes are escaped so the input cannot end the quoted pattern
            buf.append("areaname LIKE \"").append(searchEditText.getText().toString().replace("\"", "\"\"")).append("%\"");
            info = themedb.getRegionCities(buf.toString());
            // True when info is null or empty; a list of one or more cities goes to the else
            // branch.
            if (info != null && info.size() == 0 || info == null) {
                // ArrayAdapter.clear empties the list it wraps, here themeType2List, so the state
                // rows are gone until the next reload.
                themeListAdapter.clear();

                mNoSearchText.setVisibility(View.VISIBLE);
                mNoSearchText.setText(getResources().getString(R.string.message_no_search_result));

                setKeyboardVisible(false);

                return;
            } else {
                mNoSearchText.setVisibility(View.GONE);

                Intent intentAdd = new Intent(this, MenuAddThemePosition.class);
                intentAdd.putExtra("flags", Constants.ACTIVITY_FLAG_ADD_LIST);
                // The result list is added through the Serializable overload of putExtra, so its
                // elements must be serializable when the intent is sent.
                intentAdd.putExtra("searchlist", info);
                intentAdd.putExtra("isSearchList", true);
                // The isSearchList flag and the theme title tell the position screen that it is
                // showing search results rather than one state's areas.
                intentAdd.putExtra("searchState", getResources().getString(R.string.tw_title_theme_weather));
                startActivityForResult(intentAdd, Constants.ACTIVITY_FLAG_ADD_LIST);

                overridePendingTransition(0, 0);
                return;
            }
        }
    }



    /**
     * Removes the thread stored at the given index, if the list still exists and is long enough;
     * the index is the list size at the time the request started.
     */
    public void deleteMe(int position) {
        if (mHttpThreads != null && mHttpThreads.size() > position)
            mHttpThreads.remove(position);
    }

    /**
     * Maps a DBHelper result to the no-space error for -1 and for 0, and to 0 for any other value;
     * for example 5 gives 0 and 0 gives NOT_ENOUGHT_SPACE_ERR.
     */
    private int checkResultCode(int resultCode) {
        int result = 0;
        if (-1 == resultCode) {
            result = Constants.NOT_ENOUGHT_SPACE_ERR;
        } else if (resultCode == 0) {
            result = Constants.NOT_ENOUGHT_SPACE_ERR;
        }
        return result;
    }


    /**
     * Requests weather for all of map_cities in one call and, when the results for every city are
     * in, starts ThemeMapsActivity. The 90 second timeout is armed first and a fresh stamp is
     * taken, so only the response to this request is used.
     */
    private void performMapCities() {

        if (mapHandler != null) {
            mapHandler.sendEmptyMessage(Constants.SET_TIMEOUT);
        }


        syncstamp = System.currentTimeMillis();

        AdvancedHttpClient advHttpClient = new AdvancedHttpClient(this, true, syncstamp);
        HeaderGroup headerGroup = urlManager.makeHeader();

        // The location codes are joined with %7c, the URL encoding of the vertical bar: codes A, B
        // and C give A%7cB%7cC, and the count is passed alongside.
        int count = map_cities.size();
        String URL = null;

        for (int i = 0; i < count; i++) {
            if (URL == null) {
                URL = map_cities.get(i).getLocation();
            } else {
                URL = URL + "%7c" + map_cities.get(i).getLocation();
            }

        }

        URL url = urlManager.makeUrlForGetThemeMultiData(count, URL);
        // When no URL can be built, no request starts and the timeout sent above remains queued.
        if (url != null) {
            if (mHttpThreads == null) {
                mHttpThreads = new ArrayList<Thread>();
            }

            // The dialog is shown before the thread starts, so a quick dismissal already cancels
            // this request.
            showLoadingDialog();

            // PERFORM QUERY
            Thread t = advHttpClient.get(mHttpThreads.size(), ctx, url, headerGroup, new HttpResponseHandler() {
                @Override
                public void onReceive(final int position, int responseCode, String responseStatus, String responseBody, long stamp) {
                    super.onReceive(position, responseCode, responseStatus, responseBody);
                    SLog.d("", "onreceive "+stamp);
                    // Responses are dropped when the flow was canceled or when their stamp is not
                    // that of the latest request.
                    if (!performMapCancled && (syncstamp == stamp)) {

                        if (responseCode == 200) {
                            try {
                                // A separate parser is created for this response instead of using
                                // the shared parser field.
                                KWeatherResponseParser mParser =new KWeatherResponseParser();
                                // parsing data
                                ArrayList<MapCityInfo> temp = mParser.parseDetailWeather_LocCities(1,String.valueOf(System.currentTimeMillis()), new InputSource(new StringReader(responseBody)));

                                // The adds to the shared mapweather list are made while holding
                                // the activity's monitor.
                                synchronized(ctx){
                                    if(temp != null){
                                        for(MapCityInfo i : temp){
                                            mapweather.add(i);
                                        }
                                    }
                                }
                                SLog.d("", "size : "+mapweather.size()+", "+map_cities.size());

                                // Results are only used once their count equals the city count,
                                // for example 6 results for 6 cities. Each item starts at zoom
                                // level 5, then takes zoom, names and theme code from the city
                                // with the same location; the item matching mapLocation becomes
                                // mapitem at zoom level 8.
                                if(mapweather.size() == map_cities.size()) {
                                    for( int i = 0 ; i <mapweather.size() ; i++){
                                        MapCityInfo item = mapweather.get(i);
                                        item.setZoomlevel(5);
                                        String str = item.getLocation();

                                        for (CityInfo c : map_cities) {
                                            if (!c.getLocation().equals(str)) { continue; }
                                            item.setZoomlevel(c.getZoomlevel());
                                            item.setCity(c.getCity());
                                            item.setCityEng(c.getCityEng());
                                            item.setThemeCode(c.getThemeCode());

                                            mapweather.set(i, item);
                                            break;
                                        }

                                        if (str.equals(mapLocation)) {
                                            mapitem = item;
                                            item.setZoomlevel(8);
                                        }

                                    }

                                    SLog.d("", "size : " + mapweather.size()+" item : "+String.valueOf(mapitem));

                                    // All cities have answered, so the 90 second timeout is
                                    // removed before the map screen opens.
                                    mapHandler.removeMessages(Constants.TIME_EXCEEDED);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // The intent is built on the UI thread. Coordinates
                                                // that do not parse as numbers, or a null mapitem,
                                                // throw here, and the catch below shows the
                                                // connection error unless the flow was canceled.
                                                Intent intent = new Intent(ctx, ThemeMapsActivity.class);
                                                intent.putParcelableArrayListExtra("mapweather", mapweather);
                                                intent.putExtra("cityname", mapitem.getCity());
                                                intent.putExtra("cityname_eng", mapitem.getCityEng());
                                                intent.putExtra("cityCode", mapitem.getLocation());
                                                intent.putExtra("pre_lat", Double.parseDouble(mapitem.getLatitude()));
                                                intent.putExtra("pre_lon", Double.parseDouble(mapitem.getLongitude()));
                                                intent.putExtra("map_item_Location", mapitem.getLocation());
                                                intent.putExtra("pre_loc", mapitem.getLocation());
                                                intent.putExtra("tempscale", 1);
                                                intent.putExtra("launcher", Constants.MAP_LAUNCHER_ADD);
                                                intent.putExtra("flags", Constants.ACTIVITY_FLAG_ADD_TO_MAP);

                                                // CLEAR_TOP with SINGLE_TOP reuses an existing map
                                                // screen in the task instead of stacking another
                                                // one.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                // The map screen starts only while this screen is
                                                // visible; the dialog is hidden either way, and its
                                                // dismiss listener then marks the map flow finished.
                                                if (isActivityVisible()) {
                                                    startActivityForResult(intent, Constants.ACTIVITY_FLAG_ADD_TO_MAP);
                                                }
                                                hideLoadingDialog();
                                            } catch (Exception e) {
                                                if (!performMapCancled) {
                                                    hideLoadingDialog();
                                                    mapHandler.removeMessages(Constants.TIME_EXCEEDED);
                                                    Util.toast(ctx, R.string.message_network_connnection_failed);
                                                }
                                            }

                                        }
                                    });

                                }
                            } catch (Exception e) {
                                // A parse failure is reported on the UI thread unless the flow was
                                // already canceled.
                                e.printStackTrace();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!performMapCancled) {
                                            hideLoadingDialog();
                                            mapHandler.removeMessages(Constants.TIME_EXCEEDED);
                                            Util.toast(ctx, R.string.message_network_connnection_failed);
                                        }
                                    }
                                });
                            }
                        } else {

                            // A non-200 response sets performMapCancled so any later response of
                            // the same batch is ignored, then hides the dialog and shows the error
                            // once.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!performMapCancled) {
                                        performMapCancled = true;
                                        hideLoadingDialog();
                                        Util.toast(ctx, R.string.message_network_connnection_failed);
                                    }
                                }
                            });
                        }
                        // The thread entry is removed only for responses that passed the stamp and
                        // cancel check above.
                        deleteMe(position);
                    }


                }
            });
            mHttpThreads.add(t);


        }

    }

    /**
     * Checks the network, clears the cancel flag and starts the weekly, hourly and detail chain
     * for the chosen city.
     */
    private void getData(CityInfo cityInfo) {
        // 네트워크 접속이 불가능하면, toast를 띄우고 함수를 빠져나감
        if (!AdvancedHttpClient.isNetWorkConnected(this)) {
            Util.toast(this, R.string.message_network_unavailable);
            return;
        }
        mRequestCanceled = false;
        performGetWeeklyData(cityInfo);
    }

    /**
     * First step of the chain. It takes the shared update time, arms a 30000 ms, 30 second
     * TIME_EXCEEDED message on getDataHandler, shows the loading dialog if none is showing, and
     * requests the weekly forecast; on success it starts the hourly request.
     */
    private void performGetWeeklyData(final CityInfo cityInfo) {

        updateDate = String.valueOf(Util.getTimestamp());
        HeaderGroup headerGroup = urlManager.makeHeader();
        String location = cityInfo.getLocation();
        URL urlweekly = urlManager.makeUrlForGetDetailWeeklyData(location, TIME_STAMP_WEEK);
        if (urlweekly != null) {
            if (mHttpThreads == null) {
                mHttpThreads = new ArrayList<Thread>();
            }

            Message msg = Message.obtain();
            msg.what = Constants.TIME_EXCEEDED;
            Bundle data = new Bundle();
            msg.setData(data);
            if (getDataHandler != null) {
                getDataHandler.sendMessageDelayed(msg, 30000);
            }
            if (mLoadingDialog == null || !mLoadingDialog.isShowing())
                showLoadingDialog();

            // PERFORM QUERY
            Thread t = new AdvancedHttpClient(this).get(mHttpThreads.size(), this, urlweekly, headerGroup, new HttpResponseHandler() {

                @Override
                public void onReceive(final int position, int responseCode, String responseStatus, String responseBody) {
                    super.onReceive(position, responseCode, responseStatus, responseBody);
                    if (!mRequestCanceled) {
                        if (responseCode == 200) {

                            // parsing data
                            DetailWeatherInfo detailInfo = parser.parseDetailWeatherWeekly(TIME_STAMP_WEEK, new InputSource(new StringReader(responseBody)), updateDate);
                            if (detailInfo != null) {
                                // A new list is built for each response, and every forecast entry
                                // gets TIME_STAMP_WEEK as its temperature scale; a forecast of 7
                                // entries gives a list of 7.
                                generalInfo = new ArrayList<GeneralWeatherInfo>();

                                for (int j = 0; j < detailInfo.getForcastSize(); j++) {
                                    generalInfo.add(detailInfo.getForecastInfo(j));
                                    generalInfo.get(j).setTempScale(TIME_STAMP_WEEK);
                                }

                            } else {
                                // A parse failure cancels the chain, drops the timeout, hides the
                                // dialog and shows the service toast, but only while the screen is
                                // visible.
                                if (isActivityVisible() && !mRequestCanceled) {
                                    mRequestCanceled = true;
                                    getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
                                    hideLoadingDialog();
                                    Util.toast(ctx, R.string.message_service_not_available);
                                }
                            }
                            // The hourly request starts even after a parse failure; when the flag
                            // was set above, its callback ignores the response.
                            performGetHourData(cityInfo);
                        } else {
                            if (isActivityVisible() && !mRequestCanceled) {
                                mRequestCanceled = true;
                                getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
                                hideLoadingDialog();
                                Util.toast(ctx, R.string.message_network_connnection_failed);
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
     * Second step of the chain: requests hourly data for the same city, stores the parsed result
     * in hourdetail and then starts the detail request.
     */
    private void performGetHourData(final CityInfo cityInfo) {

        HeaderGroup headerGroup = urlManager.makeHeader();
        String location = cityInfo.getLocation();
        URL urlweekly = urlManager.makeUrlForGetDetailHourData(location, TIME_STAMP_WEEK);
        if (urlweekly != null) {
            if (mHttpThreads == null) {
                mHttpThreads = new ArrayList<Thread>();
            }

            // PERFORM QUERY
            Thread t = new AdvancedHttpClient(this).get(mHttpThreads.size(), this, urlweekly, headerGroup, new HttpResponseHandler() {

                @Override
                public void onReceive(int position, int responseCode, String responseStatus, String responseBody) {
                    super.onReceive(position, responseCode, responseStatus, responseBody);
                    if (!mRequestCanceled) {
                        if (responseCode == 200) {
                            // parsing data
                            hourdetail = parser.parseDetailWeatherHour(TIME_STAMP_WEEK, new InputSource(new StringReader(responseBody)), updateDate);

                            if (hourdetail != null) {
                                SLog.i("tag", "Success");

                            } else {
                                // A null parse result cancels the chain while the screen is
                                // visible, so the detail callback started next ignores its
                                // response.
                                if (isActivityVisible() && !mRequestCanceled) {
                                    mRequestCanceled = true;
                                    getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
                                    hideLoadingDialog();
                                    Util.toast(ctx, R.string.message_service_not_available);
                                }
                            }

                            performGetData(cityInfo);
                        } else {
                            if (isActivityVisible() && !mRequestCanceled) {
                                mRequestCanceled = true;
                                getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
                                hideLoadingDialog();
                                Util.toast(ctx, R.string.message_network_connnection_failed);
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
     * Last step of the chain. It parses the detail data, merges in the weekly and hourly data, and
     * stores the city, detail and hourly records by theme code; the final UI steps are posted to
     * getDataHandler.
     */
    private void performGetData(final CityInfo cityInfo) {
        HeaderGroup headerGroup = urlManager.makeHeader();

        tempScaleSetting = TIME_STAMP_WEEK;
        final String location = cityInfo.getLocation();
        URL url = urlManager.makeUrlForGetDetailData(location, tempScaleSetting);

        if (url != null) {
            if (mHttpThreads == null) {
                mHttpThreads = new ArrayList<Thread>();
            }
            // PERFORM QUERY
            Thread t = httpClient.get(mHttpThreads.size(), this, url, headerGroup, new HttpResponseHandler() {
                @Override
                public void onReceive(int position, int responseCode, String responseStatus, String responseBody) {
                    super.onReceive(position, responseCode, responseStatus, responseBody);

                    if (!mRequestCanceled) {
                        if (responseCode == 200) {
                            detailInfo = parser.parseThemeDetailWeather(tempScaleSetting, new InputSource(new StringReader(responseBody)), updateDate);

                            SLog.d("", detailInfo == null ? "detailinfo null " : "detailInfo not null");
                            if (detailInfo != null && getDataHandler!= null) {

                                SLog.d("", generalInfo == null ? "generalInfo null " : " " + String.valueOf(hourdetail) == null ? "hourdetail null " : " ");
                                // Merging only happens when both the weekly list and the hourly
                                // data are present and non-empty; otherwise this callback stores
                                // nothing and leaves the dialog open.
                                if (generalInfo != null && hourdetail != null && generalInfo.size() > 0 && hourdetail.getHourSize() > 0) {

                                    for (int i = 0; i < generalInfo.size(); i++) {
                                        detailInfo.addForecastInfo(generalInfo.get(i));
                                    }
                                    for (int i = 0; i < hourdetail.getHourSize(); i++) {
                                        detailInfo.addHourInfo(hourdetail.getHourInfo(i));
                                    }

                                    TodayWeatherInfo todayInfo = detailInfo.getTodayWeatherInfo();
                                    todayInfo.setTempScale(tempScaleSetting);

                                    // The new city becomes the main default when no main default
                                    // theme location exists yet.
                                    boolean isMainDefault = false;
                                    String mainDefaultLocation = DBHelper.getMainDefaultThemeLocation(ctx);

                                    if (mainDefaultLocation == null)
                                        isMainDefault = true;

                                    // If the theme city list is already full, a toast with the
                                    // limit 10 is shown, and the handler passed with it returns OK
                                    // and finishes the screen; nothing is stored.
                                    if (DBHelper.isMaxThemeCityListAdded(ctx)) {
                                        Util.toast(
                                                ctx,
                                                String.format(getResources().getString(R.string.search_max_item_saved_message), 10), new Handler() {
                                                    @Override
                                                    public void handleMessage(Message msg) {
                                                        setResult(RESULT_OK, getIntent());
                                                        getIntent().putExtra("flags", Constants.ACTIVITY_FLAG_ADD_TO_LIST);
                                                        finish();
                                                    }
                                                });
                                        return;
                                    }
                                    String tempLocation = location;
                                    // Summer time, time zone, locale and the Korean and English
                                    // state come from the parsed today record, and the English
                                    // city name is set to the city name.
                                    cityInfo.setSummerTime(todayInfo.getSummerTime());
                                    cityInfo.setTimezone(todayInfo.getTimeZone());

                                    cityInfo.setLocale(todayInfo.getLocale());
                                    cityInfo.setState(todayInfo.getStateKo());
                                    cityInfo.setStateEng(todayInfo.getStateEn());
                                    cityInfo.setCityEng(cityInfo.getCity());

                                    String themeCode = cityInfo.getThemeCode();

                                    int result;

                                    // INSERT CITY INITIAL INFO
                                    if (!DBHelper.isRegisteredToThemeCityList(ctx, themeCode)) {
                                        result = DBHelper.insertThemeCity(ctx, cityInfo, isMainDefault);

                                        int resultCode = checkResultCode(result);

                                        if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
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

                                    // UPDATE CITY DETAIL INFO
                                    if (DBHelper.isRegisteredToThemeDetailInfo(ctx, themeCode)) {
                                        result = DBHelper.updateThemeDetailInfo(ctx, tempLocation, themeCode, detailInfo);

                                        int resultCode = checkResultCode(result);

                                        if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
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
                                        result = DBHelper.insertThemeDetailInfo(ctx, tempLocation, themeCode, detailInfo);

                                        int resultCode = checkResultCode(result);

                                        if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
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

                                    // Hourly info follows the same update-or-insert rule. On a
                                    // no-space result the error is set right away and the posted
                                    // runnable also removes the 30 second timeout before
                                    // finishing.
                                    if(DBHelper.isRegisteredToDetailThemeHourInfo(ctx, themeCode)){
                                        result  = DBHelper.updateDetailThemeHourInfo(ctx, tempLocation, themeCode, detailInfo);

                                        int resultCode = checkResultCode(result);

                                        if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
                                            setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
                                            getDataHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
                                                    finish();
                                                }
                                            });
                                            return;
                                        }
                                    } else {
                                        result = DBHelper.insertDetailThemeHourInfo(ctx, tempLocation, themeCode, detailInfo);

                                        int resultCode = checkResultCode(result);

                                        if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
                                            setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
                                            getDataHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
                                                    finish();
                                                }
                                            });
                                            return;
                                        }
                                    }

                                    SLog.d("", "LC : " + location + " -> ");
                                    // Success is finished on the UI thread: the dialog is hidden,
                                    // and if the list is now full a toast is shown before
                                    // returning OK. When launched with the detail direct-add flag,
                                    // the screen finishes and the theme list opens if still
                                    // visible; in every other case OK is returned with the
                                    // launching intent.
                                    getDataHandler.post(new Runnable() {

                                        @Override
                                        public void run() {

                                            hideLoadingDialog();

                                            if (DBHelper.isMaxThemeCityListAdded(ctx)) {
                                                Util.toast(ctx, String.format(getResources().getString(R.string.max_item_saved_message_theme),
                                                        10),new Handler()
                                                {
                                                    @Override
                                                    public void handleMessage(Message msg)
                                                    {
                                                        setResult(RESULT_OK, getIntent());
                                                        getIntent().putExtra("flags", Constants.ACTIVITY_FLAG_ADD_TO_LIST);
                                                        finish();
                                                    }
                                                });

                                            } else if (getIntent().getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_ADD) {
                                                Intent listIntent = new Intent(ctx, WeatherClockThemeList.class);
                                                listIntent.putExtra("flags", Constants.ACTIVITY_FLAG_ADD_TO_LIST);
                                                finish();

                                                if (isActivityVisible()) {
                                                    startActivityForResult(listIntent, Constants.ACTIVITY_FLAG_ADD_TO_LIST);
                                                }
                                            } else {
                                                setResult(RESULT_OK,getIntent());

                                                getIntent().putExtra("flags", Constants.ACTIVITY_FLAG_ADD_TO_LIST);
                                                finish();
                                            }

                                        }
                                    });

                                }

                            } else {
                                // A null parse result hides the dialog and, if the screen is still
                                // visible when the runnable runs, shows the service toast.
                                if (isActivityVisible() && !mRequestCanceled) {

                                    getDataHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoadingDialog();
                                            if (isActivityVisible()) {
                                                Util.toast(ctx, R.string.message_service_not_available);
                                            }
                                        }
                                    });
                                }
                            }

                        } else {

                            // A non-200 response hides the dialog and shows the network error
                            // toast, again only while the screen is visible.
                            if (isActivityVisible() && !mRequestCanceled) {

                                getDataHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoadingDialog();
                                        if (isActivityVisible()) {
                                            Util.toast(ctx, R.string.message_network_connnection_failed);
                                        }
                                    }
                                });
                            }
                        }
                        // Removes this request's thread entry once its response has been handled.
                        deleteMe(position);
                    }
                }
            });
            // The thread is added after get returns, at the index its callback received as
            // position.
            mHttpThreads.add(t);
        }
    }

}
