/*
 * Shows one city's weather on a detail screen: a summary block with description, wind, humidity
 * and precipitation above a list of hourly rows, first filled from the launching Intent. When the
 * city's main record is newer than its stored hourly detail, three HTTP requests run in a chain
 * (weekly forecast, hourly data, today's detail), and each one starts only from the previous one's
 * success callback. The last response goes to httpHandler, which merges everything and saves it
 * through DBHelper on mSaveHandler, can return it to the caller, and redraws. The volatile
 * mRequestCanceled flag is shared by every callback. It is cleared when a refresh starts and set
 * on the first failure, cancel, dialog dismissal or destroy, after which late responses are
 * ignored.
 */
package com.sec.android.widgetapp.ap.hero.kweather;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.kweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.common.DialogInteraction;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.kweather.http.HttpResponseHandler;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.HourWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.kweather.model.MapCityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.SearchWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherUiUtil;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpStatus;
import org.apache.http.message.HeaderGroup;
import org.xml.sax.InputSource;

/**
 * Implements IActivityVisibleState so callbacks can check mIsVisible before they touch dialogs or
 * show toasts. The flag is set in onCreate and onResume and cleared in onPause and onDestroy.
 */
public class WeatherClockInfoDetail extends ListActivity implements IActivityVisibleState {
    /**
     * Read from the "addFlag" extra. Only when it is true does a completed refresh write the
     * detail and hourly rows to the database.
     */
    private boolean addFlag = false;
    /**
     * Highest list position tracked by mHourDayinfo, which holds WORLD_HOUR_COUNT + 1 = 49 slots
     * for positions 0 to 48.
     */
    static final private int WORLD_HOUR_COUNT = 48;
    /**
     * Values of currentdateFormat(hourDate) + 1 that setDayInfo labels as today and tomorrow. Any
     * other value gets a formatted date.
     */
    private static final int TODAY = 1;
    private static final int TOMORROW = 2;
    private Dialog mRefreshDialog = null;
    private Dialog mNetworkErrorDialog = null;
    private Dialog mPopupDialog = null;
    /**
     * Request threads returned by httpClient.get. Each request gets its index in this list as its
     * position, and deleteMe removes it when the callback ends. stopHttpThread sets the list to
     * null, so each request method recreates it before use.
     */
    public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();
    /**
     * Starts true, so httpHandler ignores messages until getDataRefresh clears it. Failure paths
     * test the flag before setting it, so only the first failure in a refresh hides the dialog and
     * shows a toast.
     */
    private volatile boolean mRequestCanceled = true;
    boolean mIsVisible = false;

    /**
     * Created on the thread that builds the activity, so the save Runnable posted by
     * parseResponseAndSave2DB runs there. cleanResource removes any pending posts.
     */
    private Handler mSaveHandler = new Handler();
    private KWeatherUiUtil mUiUtil = new KWeatherUiUtil();
    private String selLocation = null;

    CityInfo cityInfo = null;
    /**
     * Summary passed in by the caller. onCreate copies it into tempToday, and the adapter reads
     * its time zone for every row.
     */
    private SearchWeatherInfo todayInfo = null;
    /**
     * Summary currently shown. parseResponseAndSave2DB replaces it after a refresh, and
     * setUiWithDatabaseData reads it.
     */
    private TodayWeatherInfo tempToday = null;
    private DetailWeatherInfo info = null;
    /**
     * Parsed hourly response, kept so the hour list returned to a search caller can be built from
     * it.
     */
    private DetailWeatherInfo hourdetail = null;
    /**
     * Weekly forecast entries from the first request, merged into info when the refresh completes.
     */
    private ArrayList<GeneralWeatherInfo> generalInfo = null;
    /**
     * Hourly entries shown by the list. They come from the "hourList" extra at launch and are
     * replaced by the hourly request; setUiWithDatabaseData copies them into hourList.
     */
    private ArrayList<HourWeatherInfo> hourInfo = null;

    private HourInfoAdapter hourListAdapter = null;
    /**
     * Backing list owned by hourListAdapter. It is cleared and refilled from hourInfo rather than
     * replaced, so the adapter keeps working on the same list.
     */
    private ArrayList<HourWeatherInfo> hourList = null;
    private int flag = 0;

    private RelativeLayout actionbarLayout = null;
    private TextView actionbarTitle = null;
    private ActionBar actionbar;

    ScrollView detailInfoScrollView;
    View detailInfoCenterLine;

    private TextView detailText;
    private TextView forecast_popam;
    private TextView forecast_title;
    private TextView humidity;
    private TextView updateText;
    private TextView wind_direction;
    private TextView wind_speed;

    ArrayList<MapCityInfo> mapweather;

    private KWeatherUrlManager urlManager;
    private KWeatherResponseParser parser;
    private AdvancedHttpClient httpClient;

    /**
     * Timestamp taken when a refresh starts and passed to all three parsers, so every part parsed
     * in one refresh carries the same stamp.
     */
    private String updateDate;
    /**
     * Locale tag of today's summary, passed to isDayOrNight for every hourly icon.
     */
    private String localearea;

    /**
     * Per-position record of which day value setDayInfo labelled at that row. -365 marks a slot
     * with no label yet, and initWeatherClockView resets every slot to it.
     */
    public int[] mHourDayinfo = new int[WORLD_HOUR_COUNT + 1];
    ArrayList<CityInfo> cities;

    Locale locale;

    /**
     * Receives the third response as a Message, so parsing and saving run on the thread that
     * created the activity rather than inside the HTTP callback.
     */
    Handler httpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dropped when the refresh has been cancelled or has already failed.
            if (mRequestCanceled) return;
            Bundle bundle = msg.getData();
            String cityName = bundle.getString("CITY_NAME");
            String location = bundle.getString("CITY_CODE");
            String responseBody = bundle.getString("RESPONSE_BODY");
            if (bundle.getInt("RESPONSE_CODE") == HttpStatus.SC_OK) {
                if (cityInfo != null) {
                    // Current Location일 경우만 사용됨
                    if (cityInfo.getLocation().equals("cityId:current")) {
                        location = "cityId:current";
                    }
                }
                // parseResponseAndSave2DB returns false when the detail cannot be parsed or no
                // hourly entries exist. A true result means the outcome is handled inside it.
                boolean parseResult = parseResponseAndSave2DB(cityName, location, responseBody);
                if (!parseResult && !mRequestCanceled) {
                    mRequestCanceled = true;
                    if (isActivityVisible()) {
                        hideRefreshDialog();
                        Util.toast(WeatherClockInfoDetail.this, R.string.message_network_connnection_failed);
                    }
                }
            } else {
                if (!mRequestCanceled) {
                    mRequestCanceled = true;
                    if (isActivityVisible()) {
                        hideRefreshDialog();
                        Util.toast(WeatherClockInfoDetail.this, R.string.message_network_connnection_failed);
                    }
                }
            }
        }
    };
    /**
     * Set to true whenever the refresh dialog is clicked or dismissed.
     */
    public boolean performMapCancled = false;

    /******************* Activity Life cycle **************** ***********/
    @Override
    public void onCreate(Bundle bundel) {
        super.onCreate(bundel);

        // SLog를 사용하기 위해 context를 셋팅한다.
        SLog.setContext(WeatherClockInfoDetail.this);
        // -999 marks a launch without "flags". Only ACTIVITY_FLAG_SEARCH_TO_DETAIL changes
        // behaviour: the refreshed data is handed back to the caller as the result.
        flag = getIntent().getIntExtra("flags", -999);
        // The language of this locale decides whether getDataUsingFlipper shows the English city
        // name.
        locale = getBaseContext().getResources().getConfiguration().locale;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Marked visible before initWeatherClockView can start any request.
        setActivityVisibleState(true);

        urlManager = new KWeatherUrlManager(WeatherClockInfoDetail.this);
        parser = new KWeatherResponseParser();

        // HTTP Client 설정
        httpClient = new AdvancedHttpClient(WeatherClockInfoDetail.this);

        // Reads the city, summary and hour list from the extras; the name and state extras
        // overwrite those in the parceled cityInfo. A missing cityInfo raises
        // NullPointerException, which is caught and logged here.
        try {
            Intent intent = getIntent();
            if (intent.getExtras() != null) {
                cityInfo = intent.getParcelableExtra("cityInfo");
                todayInfo = intent.getParcelableExtra("todayInfo");
                hourInfo = intent.getParcelableArrayListExtra("hourList");
                // selLocation is compared with this same cityInfo location in setFlipperIndex, so
                // the initial load runs for this city.
                selLocation = cityInfo.getLocation().toString();
                cityInfo.setState(intent.getStringExtra("state"));
                cityInfo.setStateEng(intent.getStringExtra("state_eng"));
                cityInfo.setCity(intent.getStringExtra("cityname"));
                cityInfo.setCityEng(intent.getStringExtra("cityname_eng"));

                addFlag = intent.getBooleanExtra("addFlag", false);
            }
        } catch (NullPointerException es) {
            SLog.e("", "NullPointerException : " + es);
        }

        // Builds the detail model from a field-by-field copy of the passed summary, because the
        // passed object is a SearchWeatherInfo and the model holds a TodayWeatherInfo.
        info = new DetailWeatherInfo();
        tempToday = new TodayWeatherInfo();

        tempToday.setCurrentTemp(todayInfo.getCurrentTemp());
        tempToday.setDate(todayInfo.getDate());
        tempToday.setHighTemp(todayInfo.getHighTemp());
        tempToday.setIconNum(todayInfo.getIconNum());
        tempToday.setLowTemp(todayInfo.getLowTemp());
        tempToday.setTempScale(todayInfo.getTempScale());
        tempToday.setTimeZone(todayInfo.getTimeZone());
        tempToday.setUpdateDate(todayInfo.getUpdateDate());
        tempToday.setForecastPopam(todayInfo.getForecastPopam());
        tempToday.setHum(todayInfo.getHum());
        tempToday.setWindDirection(todayInfo.getWindDirection());
        tempToday.setWindSpeed(todayInfo.getWindSpeed());
        tempToday.setWeatherText(todayInfo.getWeatherText());
        tempToday.setLocale(todayInfo.getLocale());

        info.setTodayWeatherInfo(tempToday);

        // info receives the hours in the order they arrived. The sort below reorders only
        // hourInfo, which feeds the list.
        for (HourWeatherInfo h : hourInfo) {
            info.addHourInfo(h);
        }

        // For the "world" locale, orders hourInfo by hourDate and then by hour, using pairwise
        // swaps. Example: (date 5, hour 2) and (date 4, hour 23) are swapped because 5 > 4; (date
        // 4, hour 9) and (date 4, hour 3) are swapped on the hour.
        if (info.getTodayWeatherInfo().getLocale().equals("world")) {
            int i, j;
            for (i = 0; i < hourInfo.size() - 1; i++) {
                for (j = i + 1; j < hourInfo.size(); j++) {
                    // 날짜, 시간 순으로 정렬
                    if (hourInfo.get(i).getHourDate() > hourInfo.get(j).getHourDate()) {
                        HourWeatherInfo temp = hourInfo.get(j);
                        hourInfo.set(j, hourInfo.get(i));
                        hourInfo.set(i, temp);
                    } else if (hourInfo.get(i).getHourDate() == hourInfo.get(j).getHourDate()) {
                        if (hourInfo.get(i).getHour() > hourInfo.get(j).getHour()) {
                            HourWeatherInfo temp = hourInfo.get(j);
                            hourInfo.set(j, hourInfo.get(i));
                            hourInfo.set(i, temp);
                        }
                    }
                }
            }
        }

        // Android requires window features to be requested before setContentView. The overlay lets
        // the layout sit under the transparent action bar.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.weatherclockinfodetail);

        //액션바 세팅..
        if (actionbar == null) {
            // Replaces the default title with a custom layout that shows a fixed title string.
            actionbar = getActionBar();
            if (actionbar != null) {
                actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.tw_ab_transparent_holo_light));
                actionbarLayout = (RelativeLayout) View.inflate(this, R.layout.actionbar_logo_title_logo, null);
                actionbar.setCustomView(actionbarLayout);
                actionbarTitle = (TextView) actionbarLayout.findViewById(R.id.actionbarTitleText);
                actionbar.setDisplayShowHomeEnabled(false);
                actionbar.setDisplayShowTitleEnabled(false);
                actionbar.setDisplayShowCustomEnabled(true);
                actionbarTitle.setText(R.string.action_bar_title);
            }
        }
        // The adapter and its list must exist before initWeatherClockView, which fills the list,
        // attaches the adapter and may start a refresh.
        hourList = new ArrayList<HourWeatherInfo>();
        hourListAdapter = new HourInfoAdapter(WeatherClockInfoDetail.this, R.layout.weatherclockinfodetailrow, hourList);

        initWeatherClockView();
        // Set after initWeatherClockView. The adapter reads it only when rows are bound.
        localearea = info.getTodayWeatherInfo().getLocale();
    }

    /**
     * Looks up the views, refills the list from hourInfo and loads data for selLocation.
     * onConfigurationChanged calls it again after re-inflating, so the lookups must follow
     * setContentView, and each call may start another refresh.
     */
    public void initWeatherClockView() {
        detailText = (TextView) findViewById(R.id.detailweathertext);
        detailInfoScrollView = (ScrollView) findViewById(R.id.scrollView);
        detailInfoCenterLine = findViewById(R.id.detail_info_center_line);
        wind_direction = (TextView) findViewById(R.id.wind_direction);
        wind_speed = (TextView) findViewById(R.id.wind_speed);
        humidity = (TextView) findViewById(R.id.humidity);
        forecast_popam = (TextView) findViewById(R.id.forecast_popam);
        forecast_title = (TextView) findViewById(R.id.forecast_title);
        updateText = (TextView) findViewById(R.id.detailupdatetext);

        hourList.clear();
        hourList.addAll(hourInfo);

        setListAdapter(hourListAdapter);

        setFlipper(selLocation);
        setEventListener();

        // Resets every day-label slot so labels are worked out afresh for the new views.
        for (int i = 0; i <= WORLD_HOUR_COUNT; i++) {
            mHourDayinfo[i] = -365;
        }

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
    public void onConfigurationChanged(Configuration newConfig) {
        // Detaches the adapter from the old ListView before the layout is re-inflated;
        // initWeatherClockView attaches it to the new one.
        super.onConfigurationChanged(newConfig);
        ListView listview = getListView();
        if (listview != null) {
            listview.setAdapter(null);
        }
        clearListener();
        setContentView(R.layout.weatherclockinfodetail);
        setActivityVisibleState(true);

        initWeatherClockView();

        // A refresh that is still running keeps its dialog; only the animation hook is called
        // again.
        if (mRefreshDialog != null && mRefreshDialog.isShowing()) {
            startUpdateAnimation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        setActivityVisibleState(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setActivityVisibleState(true);
        // SLog를 사용하기 위해 context를 셋팅한다.
        SLog.setContext(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setActivityVisibleState(false);
        // Cancels before stopping threads, so any callback that still runs returns at its
        // mRequestCanceled check.
        mRequestCanceled = true;
        hideAllDialog();
        stopHttpThread();
        // Resets the "NETWORK_TRY" entry in the "config" preferences. commit writes it
        // synchronously.
        SharedPreferences pref = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("NETWORK_TRY", false);
        edit.commit();
        // Runs last, after dialogs and threads are stopped, because it nulls fields those steps
        // use.
        cleanResource();
    }

    /**
     * Drops references held by this screen. Clearing the adapter also empties hourList, the list
     * it was built on, and removing mSaveHandler's posts keeps a queued save from running after
     * destroy.
     */
    public void cleanResource() {
        if (hourListAdapter != null) {
            hourListAdapter.clear();
            hourListAdapter = null;
        }
        if (generalInfo != null) {
            generalInfo.clear();
            generalInfo = null;
        }
        if (mapweather != null) {
            mapweather.clear();
            mapweather = null;
        }
        if (cities != null) {
            cities.clear();
            cities = null;
        }
        updateText = null;
        detailText = null;
        detailInfoScrollView = null;
        detailInfoCenterLine = null;
        forecast_title = null;
        urlManager = null;
        parser = null;
        mRefreshDialog = null;
        mNetworkErrorDialog = null;
        mPopupDialog = null;
        httpClient = null;
        mSaveHandler.removeCallbacksAndMessages(null);
        mSaveHandler = null;
        mUiUtil = null;
    }

    /**
     * 뷰 플리퍼의 인덱스를 설정하는 함수
     *
     * @param selLocation 뷰 플리퍼 인덱스를 설정하기 위해 선택한 도시
     */
    private void setFlipper(String selLocation) {
        // Does nothing without a cityInfo. A null selLocation, as passed from onActivityResult,
        // falls back to the last selected location stored by DBHelper; if none is stored, nothing
        // loads.
        if (cityInfo != null) {
            // 위치 정보로 넘어오는 경우
            if (selLocation == null) {
                // 마지막으로 선택된 지역 정보를 가지고 온다.
                String lastSelectedLocation = DBHelper.getLastSelectedLocation(WeatherClockInfoDetail.this);
                if (lastSelectedLocation != null) {
                    setFlipperIndex(lastSelectedLocation);
                }
            } else {
                setFlipperIndex(selLocation);
            }

        }
    }

    /**
     * 뷰 플리퍼의 인덱스를 설정하는 함수
     *
     * @param selLocation 뷰 플리퍼의 인덱스를 설정하기 위해 선택한 도시
     */
    private boolean setFlipperIndex(String selLocation) {
        // Loads data only when selLocation equals this screen's city location, and returns whether
        // it did. Any other location leaves the view unchanged.
        boolean res = false;
        if (cityInfo != null) {
            if (selLocation.equals(cityInfo.getLocation())) {
                getDataUsingFlipper();
                res = true;
            }
        }
        return res;

    }

    private void setEventListener() {
    }

    private void clearListener() {
    }

    Uri setViewUri(Context Ctx, String postion, int index) {
        return null;
    }

    /**
     * 선택된 도시의 데이터를 화면에 표시하는 함수
     */
    private void getDataUsingFlipper() {
        if (cityInfo != null) {
            String city;
            // An English locale shows the English city name; every other language shows the local
            // name.
            if(locale.getLanguage().equals(Locale.ENGLISH.getLanguage())){
                city = cityInfo.getCityEng().toString();
            } else {
                city = cityInfo.getCity().toString();
            }
            String location = cityInfo.getLocation();
            // 항시 마지막 선택된 지역에 대한 업데이트가 수행되도록 한다.
            DBHelper.updateLastSelectedLocation(WeatherClockInfoDetail.this, location);
            // Both timestamps come from DBHelper for this location. Example: main 200 and detail
            // 150 gives 200 > 150, so cached data is shown and a refresh starts. Equal values or a
            // newer detail show cached data only.
            Long mainUpdateTimestamp = Long.valueOf(DBHelper.getMainUpdateTimestamp(WeatherClockInfoDetail.this, location));
            Long detailUpdateTimestamp = Long.valueOf(DBHelper.getDetailHourUpdateTimestamp(WeatherClockInfoDetail.this, location));
            // 상세 정보가 메인 정보보다 오래되었으면 새로 요청
            if (mainUpdateTimestamp > detailUpdateTimestamp) {
                setUiWithDatabaseData(location);
                getDataRefresh(city, location);
            } else {
                setUiWithDatabaseData(location);
            }
        }
    }

    private void startUpdateAnimation() {
    }

    private void stopRefreshAnimation() {
    }

    /**
     * K-Weather Server 로 부터 받아온 데이터를 UI에 반영하는 함수
     */
    public void setUiWithDatabaseData(String location) {
        // UI 에 최신 업데이트된 정보 반영
        try {
            // Fills the summary from tempToday and the list from hourInfo, which hold the latest
            // parsed or passed data. Any exception is logged and leaves the remaining views
            // unchanged.
            DBHelper.updateLastSelectedLocation(WeatherClockInfoDetail.this, location);
            String lastUpdateString = Util.getDateTimeString(WeatherClockInfoDetail.this, tempToday.getUpdateDate());
            updateText.setText(lastUpdateString);
            // A weather text of "--" or "NA" hides the detail area. INVISIBLE keeps the text's
            // space in the layout, while GONE removes the other two views.
            if ("--".equals(tempToday.getWeatherText()) || "NA".equals(tempToday.getWeatherText())) {
                detailInfoScrollView.setVisibility(View.GONE);
                detailInfoCenterLine.setVisibility(View.GONE);
                detailText.setVisibility(View.INVISIBLE);
            } else {
                detailText.setVisibility(View.VISIBLE);
                detailText.setText(tempToday.getWeatherText());
            }
            // The icon number decides whether the precipitation title reads snowfall or rainfall.
            if (mUiUtil.getSnowWeather(tempToday.getIconNum())) {
                forecast_title.setText(getResources().getString(R.string.snowfall));
            } else {
                forecast_title.setText(getResources().getString(R.string.rainfall));
            }
            setWindDirection(wind_direction, tempToday.getWindDirection());
            // Wind speed is formatted by Util.getWinSpeed and shown with an m/s suffix; humidity
            // is shown with a percent sign.
            wind_speed.setText(Util.getWinSpeed(tempToday.getWindSpeed()) + "m/s");
            humidity.setText(tempToday.getHum() + "%");
            // An "NA" amount hides both the precipitation title and its value.
            if (tempToday.getForecastPopam().equals("NA")) {
                forecast_title.setVisibility(View.GONE);
                forecast_popam.setVisibility(View.GONE);

            } else {
                forecast_popam.setText(tempToday.getForecastPopam() + "mm");
            }

            // Refills the adapter's own list so notifyDataSetChanged redraws the rows with the
            // current hourInfo.
            hourList.clear();
            hourList.addAll(hourInfo);

            hourListAdapter.notifyDataSetChanged();

        } catch (Exception ex) {
            SLog.e("", "Exception : " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * 일정 기간이상 업데이트 못한 정보들을 업데이트 받아오는 함수
     */
    public void getDataRefresh(String cityName, String location) {
        // Clearing the flag enables the request callbacks and httpHandler; the first request then
        // starts the chain.
        mRequestCanceled = false;
        performGetWeeklyData(cityName, location);
    }

    private void performGetWeeklyData(final String cityName, final String location) {

        // Shared by all three parse calls of this refresh.
        updateDate = String.valueOf(Util.getTimestamp());
        HeaderGroup headerGroup = urlManager.makeHeader();
        if (httpClient == null)
            httpClient = new AdvancedHttpClient(WeatherClockInfoDetail.this);
        URL urlweekly;
        // The current-location entry is keyed "cityId:current" locally, so the server request uses
        // cityInfo's real location instead.
        if (location.equals("cityId:current")) {
            urlweekly = urlManager.makeUrlForGetDetailWeeklyData(cityInfo.getRealLocation(), 1);
        } else {
            urlweekly = urlManager.makeUrlForGetDetailWeeklyData(location, 1);
        }

        if (urlweekly != null) {
            if (mHttpThreads == null) mHttpThreads = new ArrayList<Thread>();
            // The list's current size is passed as this request's position, so deleteMe can remove
            // the thread by index when the callback ends.
            Thread t = httpClient.get(mHttpThreads.size(), WeatherClockInfoDetail.this, urlweekly, headerGroup, new HttpResponseHandler() {
                @Override
                public void onReceive(int position, int responseCode, String responseStatus, String responseBody) {
                    super.onReceive(position, responseCode, responseStatus, responseBody);
                    if (mRequestCanceled) return;
                    if (responseCode == HttpStatus.SC_OK) {
                        if (parser == null) parser = new KWeatherResponseParser();
                        DetailWeatherInfo detailInfo = parser.parseDetailWeatherWeekly(1, new InputSource(new StringReader(responseBody)), updateDate);
                        // Needs at least one forecast entry. Each entry is stored with temperature
                        // scale 1, the same scale parseResponseAndSave2DB sets on the summary.
                        if (detailInfo != null && detailInfo.getForcastSize() > 0) {
                            generalInfo = new ArrayList<GeneralWeatherInfo>();
                            for (int j = 0; j < detailInfo.getForcastSize(); j++) {
                                generalInfo.add(detailInfo.getForecastInfo(j));
                                generalInfo.get(j).setTempScale(1);
                            }
                            // Only a successful weekly parse starts the hourly request.
                            performGetHourData(cityName, location);
                        } else if (!mRequestCanceled) {
                            // An empty or unparsable weekly reply ends the refresh the same way an
                            // HTTP error does.
                            mRequestCanceled = true;
                            if (isActivityVisible()) {
                                hideRefreshDialog();
                                Util.toast(WeatherClockInfoDetail.this, R.string.message_network_connnection_failed);
                            }
                        }
                    } else if (!mRequestCanceled) {
                        mRequestCanceled = true;
                        if (isActivityVisible()) {
                            hideRefreshDialog();
                            Util.toast(WeatherClockInfoDetail.this, R.string.message_network_connnection_failed);
                        }
                    }
                    deleteMe(position);
                }
            });
            mHttpThreads.add(t);
        }

    }

    private void performGetHourData(final String cityName, final String location) {
        HeaderGroup headerGroup = urlManager.makeHeader();
        URL urlweekly;
        if (location.equals("cityId:current")) {
            urlweekly = urlManager.makeUrlForGetDetailHourData(cityInfo.getRealLocation(), 1);
        } else {
            urlweekly = urlManager.makeUrlForGetDetailHourData(location, 1);
        }
        if (urlweekly != null) {
            if (mHttpThreads == null) mHttpThreads = new ArrayList<Thread>();
            Thread t = httpClient.get(mHttpThreads.size(), WeatherClockInfoDetail.this, urlweekly, headerGroup, new HttpResponseHandler() {
                @Override
                public void onReceive(int position, int responseCode, String responseStatus, String responseBody) {
                    super.onReceive(position, responseCode, responseStatus, responseBody);
                    if (mRequestCanceled) return;
                    if (responseCode == HttpStatus.SC_OK) {
                        // hourdetail is kept for the search result. Any non-null parse moves on,
                        // even with zero hours; an empty hourInfo then makes
                        // parseResponseAndSave2DB return false.
                        hourdetail = parser.parseDetailWeatherHour(1, new InputSource(new StringReader(responseBody)), updateDate);
                        if (hourdetail != null) {
                            hourInfo = new ArrayList<HourWeatherInfo>();
                            for (int j = 0; j < hourdetail.getHourSize(); j++) {
                                hourInfo.add(hourdetail.getHourInfo(j));
                            }
                            // Third request, and the only one that opens the refresh dialog.
                            performNetworkAccess(cityName, location);
                        } else if (!mRequestCanceled) {
                            mRequestCanceled = true;
                            if (isActivityVisible()) {
                                hideRefreshDialog();
                                Util.toast(WeatherClockInfoDetail.this, R.string.message_network_connnection_failed);
                            }
                        }
                    } else if (!mRequestCanceled) {
                        mRequestCanceled = true;
                        if (isActivityVisible()) {
                            hideRefreshDialog();
                            Util.toast(WeatherClockInfoDetail.this, R.string.message_network_connnection_failed);
                        }
                    }
                    deleteMe(position);
                }
            });
            mHttpThreads.add(t);
        }
    }

    private void performNetworkAccess(final String cityName, final String location) {
        HeaderGroup headerGroup = urlManager.makeHeader();
        URL url;
        // Branches on cityInfo's own location rather than on the location argument.
        if (cityInfo.getLocation().equals("cityId:current")) {
            url = urlManager.makeUrlForGetDetailData(cityInfo.getRealLocation(), 1);
        } else {
            url = urlManager.makeUrlForGetDetailData(cityInfo.getLocation(), 1);
        }

        if (url != null) {
            // Shown only for the last request, so the first two run without a dialog. Cancelling
            // it stops all request threads.
            showRefreshDialog();
            if (mHttpThreads == null) mHttpThreads = new ArrayList<Thread>();
            Thread t = httpClient.get(mHttpThreads.size(), WeatherClockInfoDetail.this, url, headerGroup, new HttpResponseHandler() {
                @Override
                public void onReceive(int position, int responseCode, String responseStatus, String responseBody) {
                    super.onReceive(position, responseCode, responseStatus, responseBody);
                    if (mRequestCanceled) return;
                    // Copies the result into a Message; httpHandler re-checks the flag and the
                    // response code before parsing.
                    Message msg = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putInt("RESPONSE_CODE", responseCode);
                    bundle.putString("CITY_NAME", cityName);
                    bundle.putString("CITY_CODE", location);
                    bundle.putString("RESPONSE_BODY", responseBody);
                    msg.setData(bundle);
                    httpHandler.sendMessage(msg);
                    deleteMe(position);
                }
            });
            mHttpThreads.add(t);
        }
    }

    /**
     * Removes the finished request's thread by the index it was given at start. A position past
     * the end of the list is ignored.
     */
    public void deleteMe(int position) {
        if (mHttpThreads.size() > position) {
            mHttpThreads.remove(position);
        }
    }

    /**
     * Interrupts every tracked request thread and drops the list. The request methods create a
     * fresh list if another refresh starts.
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
     * Dismisses all three dialogs and logs any exception thrown by dismiss.
     */
    private void hideAllDialog() {
        hideRefreshDialog();
        if (mNetworkErrorDialog != null) {
            try {
                mNetworkErrorDialog.dismiss();
            } catch (Exception ex) {
                SLog.e("", "Exception = " + ex);
            }
        }
        if (mPopupDialog != null) {
            try {
                mPopupDialog.dismiss();
            } catch (Exception ex) {
                SLog.e("", "Exception = " + ex);
            }
        }
    }

    private void showRefreshDialog() {
        // Keeps the screen on while the dialog is up; both close paths below clear the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Only one refresh dialog exists at a time. A call while it is set only re-adds the
        // keep-screen-on flag.
        if (mRefreshDialog == null) {
            mRefreshDialog = CommonDialog.showDialog(this, CommonDialog.LOADING_MESSAGE, new DialogInteraction() {
                // A button click runs the same teardown as dismissal: stop threads, forget the
                // dialog, cancel the refresh and restore the screen timeout.
                @Override
                public void click(int buttonType) {
                    stopHttpThread();
                    if (mRefreshDialog != null) {
                        mRefreshDialog = null;
                    }

                    mRequestCanceled = true;

                    performMapCancled = true;

                    stopRefreshAnimation();

                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
            // Touching outside dismisses the dialog, and through the listener below that also
            // cancels the refresh.
            mRefreshDialog.setCanceledOnTouchOutside(true);
            mRefreshDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                // Also runs when hideRefreshDialog closes the dialog after a successful save or a
                // failure, so every close leaves mRequestCanceled true.
                @Override
                public void onDismiss(DialogInterface dialog) {
                    stopHttpThread();
                    if (mRefreshDialog != null) {
                        mRefreshDialog = null;
                    }

                    mRequestCanceled = true;

                    performMapCancled = true;

                    stopRefreshAnimation();

                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });

            startUpdateAnimation();
            mRefreshDialog.show();
        }
    }

    /**
     * Closes the dialog if one exists; the dismiss listener then runs the cancel teardown.
     */
    private void hideRefreshDialog() {
        if (mRefreshDialog != null) {
            try {
                mRefreshDialog.dismiss();
            } catch (Exception ex) {
                SLog.e("", "Exception = " + ex);
            }
        }
    }

    /**
     * Maps the server's wind direction code to a string resource. Only the listed codes have their
     * own string; any other code keeps the default WindDirection text.
     */
    private void setWindDirection(TextView directionView, int windDirection) {
        String direction = null;
        direction = getResources().getString(R.string.WindDirection);

        switch (windDirection) {
            case 0:
                direction = getResources().getString(R.string.WindDirection);
                break;
            case 2:
                direction = getResources().getString(R.string.WindDirection1);
                break;
            case 5:
                direction = getResources().getString(R.string.WindDirection2);
                break;
            case 7:
                direction = getResources().getString(R.string.WindDirection3);
                break;
            case 9:
                direction = getResources().getString(R.string.WindDirection4);
                break;
            case 11:
                direction = getResources().getString(R.string.WindDirection5);
                break;
            case 14:
                direction = getResources().getString(R.string.WindDirection6);
                break;
            case 16:
                direction = getResources().getString(R.string.WindDirection7);
                break;
            case 18:
                direction = getResources().getString(R.string.WindDirection8);
                break;
            case 20:
                direction = getResources().getString(R.string.WindDirection9);
                break;
            case 23:
                direction = getResources().getString(R.string.WindDirection10);
                break;
            case 25:
                direction = getResources().getString(R.string.WindDirection11);
                break;
            case 27:
                direction = getResources().getString(R.string.WindDirection12);
                break;
            case 29:
                direction = getResources().getString(R.string.WindDirection13);
                break;
            case 32:
                direction = getResources().getString(R.string.WindDirection14);
                break;
            case 34:
                direction = getResources().getString(R.string.WindDirection15);
                break;
            case 36:
                direction = getResources().getString(R.string.WindDirection16);
                break;

        }
        directionView.setText(direction);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SLog.i("", "onNewIntent 2");
    }

    /**
     * Writes info to the city's detail row through DBHelper. It is called only after both detail
     * writes succeed.
     */
    private void updateMainWeatherInfoTable(DetailWeatherInfo info, String location) {
        DBHelper.updateDetailInfo(WeatherClockInfoDetail.this, location, info);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only for the home item, which closes the screen; other items are reported
        // as not handled.
        super.onOptionsItemSelected(item);
        boolean res = true;

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

            default:
                res = false;
                break;
        }
        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A not-enough-space result from any child screen is passed on to this screen's caller
        // before anything else is checked.
        if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
            setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
            finish();
        } else if (requestCode == Constants.ACTIVITY_FLAG_DETAIL_TO_LIST) {
            // Back from the city list: with no cities left the screen ends with RESULT_OK.
            // Otherwise it reloads if the last selected location is still this city.
            if (DBHelper.getRegisteredCityCount(WeatherClockInfoDetail.this) == 0) {
                setResult(RESULT_OK, null);
                finish();
            } else {
                setFlipper(null);
            }
        } else if (requestCode == Constants.ACTIVITY_FLAG_DETAIL_TO_SETTINGS) {
            setFlipper(null);
        } else if (requestCode == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_ADD) {
            // After a direct add, reloads only on RESULT_OK, using the location DBHelper last
            // stored as selected.
            if (resultCode == RESULT_OK) {
                String location = DBHelper.getLastSelectedLocation(WeatherClockInfoDetail.this);
                setFlipper(location);
            }
        } else if (requestCode == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_DELETE) {
            // After a direct delete, a null or empty city list closes the screen.
            ArrayList<CityListItem> cityList = DBHelper.getAllCityList(WeatherClockInfoDetail.this);
            if (cityList == null || cityList.size() < 1) {
                finish();
            } else {
                setFlipper(null);
            }
        }
    }

    /**
     * Parses today's detail and merges it with the forecast and hour lists from the earlier
     * requests. Returns false when the detail fails to parse or hourInfo is null or empty.
     * Otherwise it returns true and either queues the save on mSaveHandler or, when generalInfo is
     * missing, reports the failure itself.
     */
    private boolean parseResponseAndSave2DB(final String cityName, final String location, final String responseBody) {
        boolean z = false;
        final DetailWeatherInfo detailInfo = parser.parseDetailWeather(1, new InputSource(new StringReader(responseBody)), updateDate);
        if (detailInfo != null && hourInfo != null && hourInfo.size() > 0) {
            tempToday = null;
            tempToday = new TodayWeatherInfo();
            // The new summary takes its fields from the parsed detail, except the scale, which is
            // fixed at 1, and the update time, which comes from the first hourly entry.
            tempToday.setCurrentTemp(detailInfo.getTodayWeatherInfo().getCurrentTemp());
            tempToday.setDate(detailInfo.getTodayWeatherInfo().getDate());
            tempToday.setHighTemp(detailInfo.getTodayWeatherInfo().getHighTemp());
            tempToday.setIconNum(detailInfo.getTodayWeatherInfo().getIconNum());
            tempToday.setLowTemp(detailInfo.getTodayWeatherInfo().getLowTemp());
            tempToday.setTempScale(1);
            tempToday.setTimeZone(detailInfo.getTodayWeatherInfo().getTimeZone());
            tempToday.setUpdateDate(hourInfo.get(0).getUpdateDate());
            tempToday.setWeatherText(detailInfo.getTodayWeatherInfo().getWeatherText());
            tempToday.setForecastPopam(detailInfo.getTodayWeatherInfo().getForecastPopam());
            tempToday.setHum(detailInfo.getTodayWeatherInfo().getHum());
            tempToday.setWindDirection(detailInfo.getTodayWeatherInfo().getWindDirection());
            tempToday.setWindSpeed(detailInfo.getTodayWeatherInfo().getWindSpeed());
            tempToday.setLocale(detailInfo.getTodayWeatherInfo().getLocale());

            info = null;
            info = new DetailWeatherInfo();
            info.setTodayWeatherInfo(tempToday);
            if (generalInfo != null) {
                for (int i = 0; i < generalInfo.size(); i++) {
                    info.addForecastInfo(generalInfo.get(i));
                }

                for (int i = 0; i < hourInfo.size(); i++) {
                    info.addHourInfo(hourInfo.get(i));
                }

                // Posted so the database work and UI update run on the handler's thread after this
                // method returns. The Runnable re-checks the flag in case the refresh was
                // cancelled in the meantime.
                mSaveHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mRequestCanceled) return;
                        // Upserts each table: a row is updated when the location is already
                        // registered and inserted otherwise.
                        if (addFlag) {
                            int resultdetail;
                            if (DBHelper.isRegisteredToDetailInfo(WeatherClockInfoDetail.this, location)) {
                                resultdetail = DBHelper.updateDetailInfo(WeatherClockInfoDetail.this, location, info);
                            } else {
                                resultdetail = DBHelper.insertDetailInfo(WeatherClockInfoDetail.this, location, info);
                            }

                            int resulthour;
                            if (DBHelper.isRegisteredToDetailHourInfo(WeatherClockInfoDetail.this, location)) {
                                resulthour = DBHelper.updateDetailHourInfo(WeatherClockInfoDetail.this, location, info);
                            } else {
                                resulthour = DBHelper.insertDetailHourInfo(WeatherClockInfoDetail.this, location, info);
                            }

                            // A write result of -1 ends the screen with result
                            // NOT_ENOUGHT_SPACE_ERR. The main table is updated only after both
                            // writes succeed.
                            if (-1 == resultdetail) {
                                setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
                                finish();
                                return;
                            }

                            if (-1 == resulthour) {
                                setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
                                finish();
                                return;
                            }
                            updateMainWeatherInfoTable(info, location);
                        }
                        // For launch flag ACTIVITY_FLAG_SEARCH_TO_DETAIL, the refreshed summary,
                        // city, forecast list and hour list are set as the activity result, with
                        // the same extra keys this screen reads in onCreate. The zoom level is set
                        // to 5.
                        if (flag == Constants.ACTIVITY_FLAG_SEARCH_TO_DETAIL) {
                            Intent data = new Intent();
                            TodayWeatherInfo twi = detailInfo.getTodayWeatherInfo();
                            SearchWeatherInfo sinfo = new SearchWeatherInfo();
                            sinfo.setCurrentTemp(twi.getCurrentTemp());
                            sinfo.setDate(twi.getDate());
                            sinfo.setHighTemp(twi.getHighTemp());
                            sinfo.setIconNum(twi.getIconNum());
                            sinfo.setLowTemp(twi.getLowTemp());
                            sinfo.setTempScale(twi.getTempScale());
                            sinfo.setTimeZone(twi.getTimeZone());
                            sinfo.setUpdateDate(twi.getUpdateDate());
                            sinfo.setForecastPopam(twi.getForecastPopam());
                            sinfo.setHum(twi.getHum());
                            sinfo.setWindDirection(twi.getWindDirection());
                            sinfo.setWindSpeed(twi.getWindSpeed());
                            sinfo.setWeatherText(twi.getWeatherText());
                            sinfo.setLocale(twi.getLocale());
                            cityInfo.setZoomlevel(5);
                            cityInfo.setLocale(twi.getLocale());

                            data.putExtra("todayInfo", sinfo);
                            data.putExtra("cityInfo", cityInfo);
                            data.putExtra("state", cityInfo.getState());
                            data.putExtra("state_eng", cityInfo.getStateEng());
                            data.putExtra("cityname", cityInfo.getCity());
                            data.putExtra("cityname_eng", cityInfo.getCityEng());
                            ArrayList<GeneralWeatherInfo> forcastList = new ArrayList<GeneralWeatherInfo>();

                            for (int i = 0; i < generalInfo.size(); i++) {
                                forcastList.add(generalInfo.get(i));
                            }
                            ArrayList<HourWeatherInfo> hourList = new ArrayList<HourWeatherInfo>();
                            for (int i = 0; i < hourdetail.getHourSize(); i++) {
                                hourList.add(hourdetail.getHourInfo(i));
                            }
                            data.putParcelableArrayListExtra("forcastList", forcastList);
                            data.putParcelableArrayListExtra("hourList", hourList);

                            data.putExtra("flags", Constants.ACTIVITY_FLAG_SEARCH_TO_DETAIL);
                            setResult(RESULT_OK, data);
                        }
                        // Always redraws and closes the dialog at the end; closing it fires the
                        // dismiss listener, which marks the request finished.
                        setUiWithDatabaseData(location);
                        hideRefreshDialog();
                    }
                });

            } else {
                // With no forecast list from the weekly request, the refresh is reported as failed
                // here, and the caller receives true so it does not show a second toast.
                hideRefreshDialog();
                Util.toast(this, R.string.message_network_connnection_failed);
            }
            z = true;
        }
        return z;
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Returns hourDate minus today's value, parsed as an int from
     * Util.getCurrentDateStringSimpleDateFormat, so an hourDate equal to it gives 0.
     * Integer.parseInt throws NumberFormatException if that string is not a plain integer.
     */
    public int currentdateFormat(int hourDate) {
        String rawDateValue = Util.getCurrentDateStringSimpleDateFormat();
        int changeFormat = -1;
        changeFormat = Integer.parseInt(rawDateValue);

        int formattedDateValue = hourDate - changeFormat;

        return formattedDateValue;
    }

    /**
     * Shows a day label only on the first row of each day and an empty-day string on the rest.
     * Example with results 1,1,2,2 at positions 0 to 3: position 0 records 1 and shows today;
     * position 1 finds 1 in slot 0 with its own slot unset, so it is blank; position 2 records 2
     * and shows tomorrow; position 3 is blank.
     */
    public void setDayInfo(int position, int hourDate, TextView dayinfo) {
        int result;
        String rawDateValue = null;
        boolean mIsVisibleDayText = false;

        // Adding 1 maps an hourDate equal to the current value to TODAY, and the next value to
        // TOMORROW.
        result = currentdateFormat(hourDate) + 1;

        // Scans only slots 0 through position, so a row rebound later still finds a day recorded
        // at or before it.
        for (int i = 0; i <= position; i++) {
            if (mHourDayinfo[i] == result) {
                mIsVisibleDayText = true;
                break;
            }
        }

        if (!mIsVisibleDayText) {
            mHourDayinfo[position] = result;

            if (result == TODAY) {
                dayinfo.setText(getResources().getString(R.string.today));
            } else if (result == TOMORROW) {
                dayinfo.setText(getResources().getString(R.string.tomorrow));
            } else {
                rawDateValue = Util.dateFormat(WeatherClockInfoDetail.this, hourDate);
                dayinfo.setText(rawDateValue);
            }
        } else {
            // A row redrawn at the position that first recorded this day keeps its label.
            if (mHourDayinfo[position] == result) {
                if (result == TODAY) {
                    dayinfo.setText(getResources().getString(R.string.today));
                } else if (result == TOMORROW) {
                    dayinfo.setText(getResources().getString(R.string.tomorrow));
                } else {
                    rawDateValue = Util.dateFormat(WeatherClockInfoDetail.this, hourDate);
                    dayinfo.setText(rawDateValue);
                }
            } else {
                dayinfo.setText(getResources().getString(R.string.emptyday));
            }
        }

    }

    /**
     * Adapter over hourList. items is the same list passed to the base class, so clearing and
     * refilling it changes what the list shows.
     */
    private class HourInfoAdapter extends ArrayAdapter<HourWeatherInfo> {
        private ArrayList<HourWeatherInfo> items;
        private Context context;

        public HourInfoAdapter(Context context, int textViewResourceId, ArrayList<HourWeatherInfo> items) {
            super(context, textViewResourceId, items);

            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Reuses recycled rows. New rows get no click, long-click or touch handlers and no
            // click sound.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.weatherclockinfodetailrow, null);
                v.setOnClickListener(null);
                v.setOnLongClickListener(null);
                v.setOnTouchListener(null);
                v.setSoundEffectsEnabled(false);
            }
            HourWeatherInfo p = items.get(position);
            if (p != null) {
                // Calendar in the passed summary's time zone, used to pick day or night icons for
                // each hour.
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(todayInfo.getTimeZone()));
                TextView text = (TextView) v.findViewById(R.id.dayinfo);
                ImageView hourImage = (ImageView) v.findViewById(R.id.hourImage);
                TextView hourTime = (TextView) v.findViewById(R.id.hourTime);
                TextView hourCurrentTemp = (TextView) v.findViewById(R.id.hourCurrenttemp);
                TextView windSpeed = (TextView) v.findViewById(R.id.windSpeed);
                TextView forecastPopam = (TextView) v.findViewById(R.id.forecastPopam);

                // The day label depends on position, so it is set on every bind, recycled or not.
                setDayInfo(position, p.getHourDate(), text);

                if (hourTime != null) {
                    // Pads single-digit hours: 7 gives "07:00" and 13 gives "13:00".
                    if (p.getHour() < 10) {
                        hourTime.setText("0" + p.getHour() + ":00");
                    } else {
                        hourTime.setText(items.get(position).getHour() + ":00");
                    }
                }

                if (hourImage != null) {
                    boolean isDay = mUiUtil.isDayOrNight(cal, p.getHour(), localearea);
                    hourImage.setImageResource(Util.setTodayWeatherIcon(p.getIconNum(), 2, context, isDay));
                }
                if (hourCurrentTemp != null) {
                    // The temperature setting is read from DBHelper on each bind and passed to
                    // Util.convertTemp along with scale 1.
                    int tempScaleSetting = DBHelper.getTempScaleSetting(WeatherClockInfoDetail.this);
                    hourCurrentTemp.setText(Util.convertTemp(1, tempScaleSetting, p.getCurrentTemp(), false));
                }

                if (windSpeed != null) {
                    windSpeed.setText(Util.getWinSpeed(p.getWindSpeed()) + "m/s");
                }

                if (forecastPopam != null) {
                    // Shows the hour's rain forecast with a percent sign.
                    forecastPopam.setText(p.getRainForecast() + "%");
                }

            }
            return v;
        }

    }

}
