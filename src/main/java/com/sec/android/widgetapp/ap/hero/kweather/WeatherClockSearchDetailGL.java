/*
 * Shows a searched city's weather: current conditions, a six-day forecast panel, and a line graph
 * of the week's highs and lows that swaps with the forecast panel on a button tap or a horizontal
 * fling. The launching intent supplies the first data. A refresh runs weekly, hourly and detail
 * requests in a chain, merges them into the shared DetailWeatherInfo `info` and SearchWeatherInfo
 * `todayInfo`, and setUiWithDatabaseData then redraws the views from those two objects.
 * mShowGraphView records which panel is current, and mCheckForecastView blocks a new swap until
 * the running animation ends. The add action stores the city and its hour data through DBHelper,
 * then opens WeatherClockDetailGL and finishes.
 */
package com.sec.android.widgetapp.ap.hero.kweather;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.widgetapp.ap.hero.kweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.common.DaemonInterface;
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
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;
import com.sec.android.widgetapp.ap.hero.kweather.view.LineGraphView;

import java.io.StringReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.message.HeaderGroup;
import org.xml.sax.InputSource;

/**
 * Implements IActivityVisibleState so that request callbacks can ask isActivityVisible before
 * toasting. mIsVisible is set true in onCreate, onResume and onConfigurationChanged, and false in
 * onPause and onDestroy.
 */
public class WeatherClockSearchDetailGL extends Activity implements IActivityVisibleState {
    public static final float TOUCH_GAP = 10.0f;

    private ActionBar actionbar;
    private RelativeLayout actionbarLayout, actionbarBack;
    private TextView actionbarTitle;
    private ImageView single_temp_c;
    private TextView current_temp;
    private TextView date;
    private TextView lowTemp;
    private TextView highTemp;
    private TextView weather_state;
    private TextView weather_city;
    private TextView detailstatetext;
    private TextView detailsunrisesunset;
    private TextView detailsensibletemp;
    private ImageView todayWeatherImg;
    private ImageView oneDayWeatherImg;
    private ImageView twoDayWeatherImg;
    private ImageView threeDayWeatherImg;
    private ImageView fourDayWeatherImg;
    private ImageView fiveDayWeatherImg;
    private ImageView sixDayWeatherImg;
    private TextView oneDayDateText;
    private TextView twoDayDateText;
    private TextView threeDayDateText;
    private TextView fourDayDateText;
    private TextView fiveDayDateText;
    private TextView sixDayDateText;
    private TextView oneDayLowTempText;
    private TextView oneDayHighTempText;
    private TextView twoDayLowTempText;
    private TextView twoDayHighTempText;
    private TextView threeDayLowTempText;
    private TextView threeDayHighTempText;
    private TextView fourDayLowTempText;
    private TextView fourDayHighTempText;
    private TextView fiveDayLowTempText;
    private TextView fiveDayHighTempText;
    private TextView sixDayLowTempText;
    private TextView sixDayHighTempText;
    private TextView updateText;
    private TextView oneDayText;
    private TextView twoDayText;
    private TextView threeDayText;
    private TextView fourDayText;
    private TextView fiveDayText;
    private TextView sixDayText;
    /**
     * Containers around each forecast day's icon, with matching containers for the high and low
     * temperatures below. setVisibleNow(1, ...) and setVisibleSixDaysNow show and animate these 18
     * containers rather than the inner views, so one call moves a whole day column.
     */
    public LinearLayout onedayweatherimg_1, twodayweatherimg_1, threedayweatherimg_1, fourdayweatherimg_1, fivedayweatherimg_1,
            sixdayweatherimg_1;
    public LinearLayout onedayhightemptext_l, twodayhightemptext_l, threedayhightemptext_l, fourdayhightemptext_l, fivedayhightemptext_l,
            sixdayhightemptext_l;
    public LinearLayout onedaylowtemptext_l, twodaylowtemptext_l, threedaylowtemptext_l, fourdaylowtemptext_l, fivedaylowtemptext_l,
            sixdaylowtemptext_l;
    /**
     * setVisibleSixDaysNow reloads these on every call. The forecast pair below holds the two
     * halves of a panel swap: Next is the outgoing panel's animation and Now is the incoming one,
     * each wired to the listener with the same suffix.
     */
    private Animation mTranslateAniNow;
    private Animation mTranslateAniNext;

    private Animation mForecastAniNext;
    private Animation mForecastAniNow;

    private AdvancedHttpClient httpClient;
    private TextView detailmorebtn, detailmapbtn;
    private ImageView mUpdateBtn;
    private ProgressBar mUpdateFlipper;
    private Dialog mRefreshDialog = null;
    private Dialog mNetworkErrorDialog = null;
    private Dialog mPopupDialog = null;
    /**
     * Request threads still in flight. Each request passes the list size at creation as its
     * position, and deleteMe later removes by that index. stopHttpThread interrupts them and sets
     * the list to null, and each perform method recreates it when it finds null.
     */
    public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();
    /**
     * Starts true, so httpHandler and the response callbacks ignore everything until
     * getDataRefresh clears it. Cancelling or dismissing the refresh dialog sets it back to true.
     * It is volatile, so a write on the UI thread is visible to any thread that reads it.
     */
    private volatile boolean mRequestCanceled = true;
    boolean mIsVisible = false;
    private Handler mSaveHandler = new Handler();
    /**
     * Mirrors the "NETWORK_TRY" boolean in the "config" preferences. onResume loads it,
     * httpHandler sets it true with its first failure toast, and the update button and onDestroy
     * clear it. While it is true, httpHandler shows no failure toast.
     */
    boolean NETWORK_TRY = false;
    /**
     * Static, so every instance of this activity shares it. This class only ever sets it to true,
     * in httpHandler's failure branch. After that, the failure toast in httpHandler stays
     * suppressed while the class stays loaded.
     */
    static boolean POPUP_IS_ON = false;

    private String updateDate;
    private KWeatherUrlManager urlManager;
    private KWeatherResponseParser parser;

    private String selLocation = null;
    /**
     * Read from the "cityInfo" extra. Its location becomes selLocation, and the refresh, map, more
     * and add actions all read their city from it.
     */
    CityInfo cityInfo = null;
    /**
     * The record setUiWithDatabaseData draws. When it is null, that method only logs.
     * parseResponseAndSave2DB creates it if needed and overwrites its fields after a refresh.
     */
    private SearchWeatherInfo todayInfo = null;
    private ArrayList<GeneralWeatherInfo> forcastList = null;
    /**
     * A TodayWeatherInfo copy of todayInfo's fields. onCreate and parseResponseAndSave2DB place it
     * into info as the today record, and the weather text line reads its time zone and locale.
     */
    private TodayWeatherInfo tempToday = null;

    /**
     * Aggregate of today, forecast and hour data. onCreate fills it from the intent extras, and
     * parseResponseAndSave2DB replaces it with the parsed detail response plus generalInfo and
     * hourInfo. The graph, the more button and the DB insert all read from it.
     */
    DetailWeatherInfo info = null;
    boolean mRefreshCompleted = true;
    float mDownPositionY = 0;

    private boolean isResultByGPS = false;
    private Context SearchDetailCtx;
    private RelativeLayout todayImg = null;
    private ImageView todayBackImg = null;

    private View addBtnView = null;
    private TextView addBtnText = null;
    private boolean refresh_toast_display = false;
    private Menu menu;

    private Toast toastHint;
    /**
     * mShowGraphView is flipped at the start of a swap, before its animation runs, so it names the
     * panel being moved to. mCheckForecastView is true from the start of a swap until
     * mForecastListenerNow's onAnimationEnd clears it.
     */
    private boolean mShowGraphView = false;
    private boolean mCheckForecastView = false;

    public LinearLayout mWeatherBox;
    public LinearLayout mLineGrapBox;
    private RelativeLayout mWeatherBackRightBtn;
    private RelativeLayout mWeatherBackLeftBtn;
    private LineGraphView mLineGraphView;
    private LinearLayout nextcity_mWeatherBox;
    private RelativeLayout nextcity_mLineGrapBox;
    public RelativeLayout mLineGrapBoxLayout;
    /**
     * generalInfo holds the weekly response's forecasts, each with its temp scale set to 1.
     * hourInfo starts from the intent's "hourList" and is replaced by the hourly response.
     * parseResponseAndSave2DB fails unless both are non-null.
     */
    private ArrayList<GeneralWeatherInfo> generalInfo = null;
    private ArrayList<HourWeatherInfo> hourInfo = null;
    private DetailWeatherInfo hourdetail = null;

    /**
     * Attached to the incoming panel's animation in every swap. On start toward the graph, it
     * fades the right button out and the left one in. On start back to the forecast, it makes the
     * right button visible at alpha 0 so that it appears only when the animation ends.
     */
    private Animation.AnimationListener mForecastListenerNow = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {            
            if (WeatherClockSearchDetailGL.this.mShowGraphView) {
                WeatherClockSearchDetailGL.this.mWeatherBackRightBtn.startAnimation(AnimationUtils
                        .loadAnimation(WeatherClockSearchDetailGL.this.getBaseContext(), R.anim.fade_out_alpha_forecast));
                WeatherClockSearchDetailGL.this.mWeatherBackLeftBtn.startAnimation(AnimationUtils
                        .loadAnimation(WeatherClockSearchDetailGL.this.getBaseContext(), R.anim.fade_in_alpha_forecast));
            }
            else {
            	WeatherClockSearchDetailGL.this.mWeatherBackRightBtn.setVisibility(View.VISIBLE);
            	WeatherClockSearchDetailGL.this.mWeatherBackRightBtn.setAlpha(0);
            }
        }

        public void onAnimationRepeat(Animation animation) {
        }

        // Finishes a swap. Toward the graph, the real graph layout takes over from
        // nextcity_mLineGrapBox, the right button is disabled, focus moves to the left button and
        // a new graph is built. Back to the forecast, the day columns reappear with their slide-in
        // animation and the right button is re-enabled and focused.
        public void onAnimationEnd(Animation animation) {        	
            if (WeatherClockSearchDetailGL.this.mShowGraphView) {
                WeatherClockSearchDetailGL.this.nextcity_mLineGrapBox.setVisibility(View.GONE);
                WeatherClockSearchDetailGL.this.mLineGrapBoxLayout.setVisibility(View.VISIBLE);
                WeatherClockSearchDetailGL.this.mWeatherBackRightBtn.setAlpha(0);
                WeatherClockSearchDetailGL.this.mWeatherBackRightBtn.setVisibility(View.INVISIBLE);
                WeatherClockSearchDetailGL.this.mWeatherBackRightBtn.setEnabled(false);
                WeatherClockSearchDetailGL.this.mWeatherBackLeftBtn.setVisibility(View.VISIBLE);
                WeatherClockSearchDetailGL.this.setViewFocusState(0, true);
                WeatherClockSearchDetailGL.this.mWeatherBackLeftBtn.requestFocus();
                // Clearing first runs the old LineGraphView's onClear before updateDrawGraphView
                // builds and adds a new one.
                WeatherClockSearchDetailGL.this.clearDrawGraphView();
                WeatherClockSearchDetailGL.this.updateDrawGraphView();
            } else {
                WeatherClockSearchDetailGL.this.nextcity_mLineGrapBox.setVisibility(View.GONE);
                WeatherClockSearchDetailGL.this.setVisibleNow(1, true);
                WeatherClockSearchDetailGL.this.mWeatherBox.setVisibility(View.VISIBLE);
                WeatherClockSearchDetailGL.this.setVisibleSixDaysNow(true);
                WeatherClockSearchDetailGL.this.mWeatherBackRightBtn.setAlpha(1);
                // An AlphaAnimation from 1 to 1 over 300 ms, so the right button stays fully
                // opaque while it runs.
                AnimationSet as = new AnimationSet(true);
                Animation alphaAni = new AlphaAnimation(1.f, 1.f);
                alphaAni.setDuration(300);
                as.addAnimation(alphaAni);
                WeatherClockSearchDetailGL.this.mWeatherBackRightBtn.startAnimation(as);                
           		WeatherClockSearchDetailGL.this.mWeatherBackRightBtn.setVisibility(View.VISIBLE);
           		WeatherClockSearchDetailGL.this.mWeatherBackRightBtn.setEnabled(true);
                WeatherClockSearchDetailGL.this.mWeatherBackLeftBtn.setVisibility(View.GONE);
                WeatherClockSearchDetailGL.this.setViewFocusState(0, true);
                WeatherClockSearchDetailGL.this.mWeatherBackRightBtn.requestFocus();
                WeatherClockSearchDetailGL.this.clearDrawGraphView();
            }
            // Clearing the lock here, at the very end, lets the buttons and fling start the next
            // swap.
            WeatherClockSearchDetailGL.this.mCheckForecastView = false;
        }
    };
    /**
     * Attached to the outgoing panel's animation. On start it hides nextcity_mWeatherBox. When
     * returning to the forecast, it also hides the graph layout and the day columns, which
     * mForecastListenerNow later animates back in. On end it removes the outgoing panel from view.
     */
    private Animation.AnimationListener mForecastListenerNext = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
            if (WeatherClockSearchDetailGL.this.nextcity_mWeatherBox.getVisibility() != View.GONE) {
                WeatherClockSearchDetailGL.this.nextcity_mWeatherBox.setVisibility(View.GONE);
            }
            
            if (!WeatherClockSearchDetailGL.this.mShowGraphView && WeatherClockSearchDetailGL.this.mLineGrapBoxLayout.getVisibility() != View.GONE) {
                WeatherClockSearchDetailGL.this.setVisibleNow(1, false);
                WeatherClockSearchDetailGL.this.mLineGrapBoxLayout.setVisibility(View.GONE);
            }
            
            if (WeatherClockSearchDetailGL.this.mShowGraphView) {
                WeatherClockSearchDetailGL.this.mWeatherBackRightBtn.setVisibility(View.INVISIBLE);
                // Focus is turned off on the screen's controls for the length of the swap.
                // mForecastListenerNow's onAnimationEnd turns it back on.
                WeatherClockSearchDetailGL.this.setViewFocusState(0, false);
            } else {
                WeatherClockSearchDetailGL.this.mWeatherBackLeftBtn.startAnimation(AnimationUtils
                        .loadAnimation(WeatherClockSearchDetailGL.this.getBaseContext(), R.anim.fade_out_alpha_forecast));
                WeatherClockSearchDetailGL.this.setViewFocusState(0, false);
            }
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {      	
            if (WeatherClockSearchDetailGL.this.mShowGraphView) {
                WeatherClockSearchDetailGL.this.mWeatherBox.setVisibility(View.GONE);
            } else {
                WeatherClockSearchDetailGL.this.mLineGrapBoxLayout.setVisibility(View.GONE);
                WeatherClockSearchDetailGL.this.nextcity_mLineGrapBox.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Receives only the final detail response, which performNetworkAccess posts as a Bundle. A
     * Handler built without a Looper uses the looper of the thread that constructs the activity,
     * so handleMessage and the view updates it causes run there.
     */
    Handler httpHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Drops any response that arrives after the dialog was cancelled or dismissed,
            // including the dismiss that a successful parse causes.
            if (mRequestCanceled) {
                return;
            }

            int responseCode;
            String cityName;
            String location;
            String responseBody;
            String weeklyInfo;
            Bundle bundle;

            bundle = msg.getData();
            cityName = bundle.getString("CITY_NAME");
            location = bundle.getString("LOCATION");
            responseBody = bundle.getString("RESPONSE_BODY");
            responseCode = bundle.getInt("RESPONSE_CODE");
            weeklyInfo = bundle.getString("WEEKLY_INFO");

            // A parse failure is turned into code -1, so the failure branch below also handles bad
            // data on a 200 response.
            if (responseCode == 200 && responseBody != null) {
                boolean parseResult = parseResponseAndSave2DB(cityName, location, responseBody);
                if (!parseResult) {
                    responseCode = -1;
                }
                // && binds tighter than ||. The daemon check runs when the stored daemon city id
                // is non-null and equals location, or when location is "cityId:current". It
                // receives the weekly response body that was carried through the chain.
                if (DaemonInterface.getSettingDaemonCityId(SearchDetailCtx) != null
                        && DaemonInterface.getSettingDaemonCityId(SearchDetailCtx).equals(location) || location.equals("cityId:current")) {
                    DaemonInterface.checkSameDaemonCityIdAtDate(SearchDetailCtx, null, weeklyInfo);
                }
            }

            // Failure path. The dialog is closed in every case, but the toast appears only when
            // the screen is visible, POPUP_IS_ON is false and NETWORK_TRY is false. Persisting
            // NETWORK_TRY as true keeps repeated failures quiet until the update button clears it.
            if (responseCode != 200) {
                hideRefreshDialog();
                if (isActivityVisible() && !POPUP_IS_ON) {
                    if (!NETWORK_TRY) {
                        POPUP_IS_ON = true;
                        SharedPreferences pref = getSharedPreferences("config", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putBoolean("NETWORK_TRY", true);
                        edit.commit();
                        NETWORK_TRY = true;
                        Util.toast(WeatherClockSearchDetailGL.this, R.string.message_network_connnection_failed);
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle bundel) {
        super.onCreate(bundel);
    	// requestFeature must run before setContentView, or Android throws. The overlay lets the
    	// layout draw under the transparent action bar set below.
    	getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.weatherclocksearchdetailgl);

        // Replaces the standard action bar with the actionbar_back_title layout: a title and a
        // back area that finishes the activity. Home, logo and the default title are turned off so
        // only the custom view shows.
        if (actionbar == null) {
        	actionbar = getActionBar();
        	if (actionbar != null) {
        		actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.tw_ab_transparent_holo_light));
        		actionbarLayout = (RelativeLayout) View.inflate(WeatherClockSearchDetailGL.this, R.layout.actionbar_back_title, null);
        		actionbar.setCustomView(actionbarLayout);
        		actionbarTitle = (TextView) actionbarLayout.findViewById(R.id.actionbarTitleText);
        		actionbarBack = (RelativeLayout) actionbarLayout.findViewById(R.id.actionbarBack);
        		actionbar.setDisplayShowHomeEnabled(false);
        		actionbar.setDisplayUseLogoEnabled(false);
        		actionbar.setDisplayShowTitleEnabled(false);
        		actionbar.setDisplayShowCustomEnabled(true);
        		actionbarTitle.setText(R.string.action_bar_title);
        		actionbarBack.setOnClickListener(new OnClickListener() {
        			public void onClick(View v) {
        				finish();
        			}
        		});
        	}
        }
        
        SLog.setContext(this);
        SearchDetailCtx = this;
        // Captured once here. setUiWithDatabaseData compares its language with English to choose
        // between the English and local city and state names, and onConfigurationChanged does not
        // refresh it.
        mLocale = getBaseContext().getResources().getConfiguration().locale;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        setActivityVisibleState(true);
        urlManager = new KWeatherUrlManager(this);
        parser = new KWeatherResponseParser();
        httpClient = new AdvancedHttpClient(this);
        
        // When the "cityInfo" extra is missing, cityInfo.setState throws a NullPointerException
        // that is caught here. hourInfo and selLocation then stay null, while todayInfo and
        // forcastList keep whatever was read before the throw.
        try {
            Intent intent = getIntent();
            if (null != intent.getExtras()) {
                cityInfo = intent.getParcelableExtra("cityInfo");
                todayInfo = intent.getParcelableExtra("todayInfo");
                forcastList = intent.getParcelableArrayListExtra("forcastList");
                cityInfo.setState(intent.getStringExtra("state"));
                cityInfo.setStateEng(intent.getStringExtra("state_eng"));
                cityInfo.setCity(intent.getStringExtra("cityname"));
                cityInfo.setCityEng(intent.getStringExtra("cityname_eng"));
                hourInfo = intent.getParcelableArrayListExtra("hourList");
                selLocation = cityInfo.getLocation().toString();
            }
        } catch (NullPointerException e) {
        }
        
        // Builds info from the extras. tempToday copies todayInfo field by field, and forecasts
        // and hours are appended in intent order, so forecast index 0 is the first list entry.
        info = new DetailWeatherInfo();
        tempToday = new TodayWeatherInfo();
        if (todayInfo != null) {
            tempToday.setCurrentTemp(todayInfo.getCurrentTemp());
            tempToday.setDate(todayInfo.getDate());
            tempToday.setHighTemp(todayInfo.getHighTemp());
            tempToday.setIconNum(todayInfo.getIconNum());
            tempToday.setLowTemp(todayInfo.getLowTemp());
            tempToday.setTempScale(todayInfo.getTempScale());
            tempToday.setTimeZone(todayInfo.getTimeZone());
            tempToday.setUpdateDate(todayInfo.getUpdateDate());
            tempToday.setUrl(todayInfo.getUrl());
            tempToday.setWeatherText(todayInfo.getWeatherText());
            tempToday.setForecastPopam(todayInfo.getForecastPopam());
            tempToday.setHum(todayInfo.getHum());
            tempToday.setWindDirection(todayInfo.getWindDirection());
            tempToday.setWindSpeed(todayInfo.getWindSpeed());
            tempToday.setLocale(todayInfo.getLocale());
        }
        info.setTodayWeatherInfo(tempToday);

        if (forcastList != null) {
            for (GeneralWeatherInfo g : forcastList) {
                info.addForecastInfo(g);
            }
        }
        if (hourInfo != null) {
            for (HourWeatherInfo h : hourInfo) {
                info.addHourInfo(h);
            }
        }
        // "resultbygps" decides whether the add action stores this city under the fixed
        // "cityId:current" location.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (null != extras) {
            isResultByGPS = extras.getBoolean("resultbygps", false);
        }

        // initWeatherClockView already draws the data through setFlipper. These two calls then
        // hide nextcity_mWeatherBox (GONE) and show the forecast box as the starting panel.
        initWeatherClockView();

        setVisibleNext(0, false); 
        setVisibleNow(0, true);
    }

    /**
     * Looks up every view in the current layout, then draws through setFlipper and attaches the
     * listeners. onConfigurationChanged calls it again after setContentView, so each field must be
     * re-read here or it would keep pointing at the discarded layout.
     */
    public void initWeatherClockView() {
        todayImg = (RelativeLayout) findViewById(R.id.todayImg);
        todayBackImg = (ImageView) findViewById(R.id.todayBackImg);
        date = (TextView) findViewById(R.id.date);
        current_temp = (TextView) findViewById(R.id.current_temper);

        highTemp = (TextView) findViewById(R.id.detailnowhightemp);
        lowTemp = (TextView) findViewById(R.id.detatilnowlowtemp);

        single_temp_c = (ImageView) findViewById(R.id.temper_c);
        weather_city = (TextView) findViewById(R.id.weather_city);
        detailstatetext = (TextView) findViewById(R.id.detailstatetext);
        weather_state = (TextView) findViewById(R.id.weather_state);
        todayWeatherImg = (ImageView) findViewById(R.id.today_weather);
        detailsunrisesunset = (TextView) findViewById(R.id.detail_sunrise_sunset);
        detailsensibletemp = (TextView) findViewById(R.id.detailsensibletemp);
        oneDayWeatherImg = (ImageView) findViewById(R.id.onedayweatherimg);
        twoDayWeatherImg = (ImageView) findViewById(R.id.twodayweatherimg);
        threeDayWeatherImg = (ImageView) findViewById(R.id.threedayweatherimg);
        fourDayWeatherImg = (ImageView) findViewById(R.id.fourdayweatherimg);
        fiveDayWeatherImg = (ImageView) findViewById(R.id.fivedayweatherimg);
        sixDayWeatherImg = (ImageView) findViewById(R.id.sixdayweatherimg);
        oneDayDateText = (TextView) findViewById(R.id.onedaydatetext);
        twoDayDateText = (TextView) findViewById(R.id.twodaydatetext);
        threeDayDateText = (TextView) findViewById(R.id.threedaydatetext);
        fourDayDateText = (TextView) findViewById(R.id.fourdaydatetext);
        fiveDayDateText = (TextView) findViewById(R.id.fivedaydatetext);
        sixDayDateText = (TextView) findViewById(R.id.sixdaydatetext);
        oneDayLowTempText = (TextView) findViewById(R.id.onedaylowtemptext);
        oneDayHighTempText = (TextView) findViewById(R.id.onedayhightemptext);
        twoDayLowTempText = (TextView) findViewById(R.id.twodaylowtemptext);
        twoDayHighTempText = (TextView) findViewById(R.id.twodayhightemptext);
        threeDayLowTempText = (TextView) findViewById(R.id.threedaylowtemptext);
        threeDayHighTempText = (TextView) findViewById(R.id.threedayhightemptext);
        fourDayLowTempText = (TextView) findViewById(R.id.fourdaylowtemptext);
        fourDayHighTempText = (TextView) findViewById(R.id.fourdayhightemptext);
        fiveDayLowTempText = (TextView) findViewById(R.id.fivedaylowtemptext);
        fiveDayHighTempText = (TextView) findViewById(R.id.fivedayhightemptext);
        sixDayLowTempText = (TextView) findViewById(R.id.sixdaylowtemptext);
        sixDayHighTempText = (TextView) findViewById(R.id.sixdayhightemptext);
        oneDayText = (TextView) findViewById(R.id.onedaytext);
        twoDayText = (TextView) findViewById(R.id.twodaytext);
        threeDayText = (TextView) findViewById(R.id.threedaytext);
        fourDayText = (TextView) findViewById(R.id.fourdaytext);
        fiveDayText = (TextView) findViewById(R.id.fivedaytext);
        sixDayText = (TextView) findViewById(R.id.sixdaytext);
        onedayweatherimg_1 = (LinearLayout) findViewById(R.id.onedayweatherimg_l);
        twodayweatherimg_1 = (LinearLayout) findViewById(R.id.twodayweatherimg_l);
        threedayweatherimg_1 = (LinearLayout) findViewById(R.id.threedayweatherimg_l);
        fourdayweatherimg_1 = (LinearLayout) findViewById(R.id.fourdayweatherimg_l);
        fivedayweatherimg_1 = (LinearLayout) findViewById(R.id.fivedayweatherimg_l);
        sixdayweatherimg_1 = (LinearLayout) findViewById(R.id.sixdayweatherimg_l);

        onedayhightemptext_l = (LinearLayout) findViewById(R.id.onedayhightemptext_l);
        twodayhightemptext_l = (LinearLayout) findViewById(R.id.twodayhightemptext_l);
        threedayhightemptext_l = (LinearLayout) findViewById(R.id.threedayhightemptext_l);
        fourdayhightemptext_l = (LinearLayout) findViewById(R.id.fourdayhightemptext_l);
        fivedayhightemptext_l = (LinearLayout) findViewById(R.id.fivedayhightemptext_l);
        sixdayhightemptext_l = (LinearLayout) findViewById(R.id.sixdayhightemptext_l);

        onedaylowtemptext_l = (LinearLayout) findViewById(R.id.onedaylowtemptext_l);
        twodaylowtemptext_l = (LinearLayout) findViewById(R.id.twodaylowtemptext_l);
        threedaylowtemptext_l = (LinearLayout) findViewById(R.id.threedaylowtemptext_l);
        fourdaylowtemptext_l = (LinearLayout) findViewById(R.id.fourdaylowtemptext_l);
        fivedaylowtemptext_l = (LinearLayout) findViewById(R.id.fivedaylowtemptext_l);
        sixdaylowtemptext_l = (LinearLayout) findViewById(R.id.sixdaylowtemptext_l);

        detailmorebtn = (TextView) findViewById(R.id.detailmorebt);
        detailmapbtn = (TextView) findViewById(R.id.detailmapbt);
        nextcity_mWeatherBox = (LinearLayout) findViewById(R.id.nextcity_weather_box_layout);
        nextcity_mLineGrapBox = (RelativeLayout) findViewById(R.id.nextcity_linegraph_box_layout);
        mUpdateBtn = (ImageView) findViewById(R.id.detailupdatebtn);
        updateText = (TextView) findViewById(R.id.detailupdatetext);
        mUpdateFlipper = (ProgressBar) findViewById(R.id.detailupdateflipper);
        mWeatherBackRightBtn = (RelativeLayout) findViewById(R.id.weather_back_right);
        mWeatherBackLeftBtn = (RelativeLayout) findViewById(R.id.weather_back_left);

        mLineGrapBoxLayout = (RelativeLayout) findViewById(R.id.linegraph_box_layout);
        mLineGrapBox = (LinearLayout) findViewById(R.id.linegraph_box);

        mWeatherBox = (LinearLayout) findViewById(R.id.weather_box_layout);

        // With a null selLocation, setFlipper falls back to the last selected location stored in
        // DBHelper. In either case it draws only when that location equals cityInfo's.
        setFlipper(selLocation);
        setEventListener();
        setWebLink();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menus) {
        super.onCreateOptionsMenu(menu);
        if (menus == null)
            return false;
        if (menus.size() != 0) {
            menus.clear();
        }
        menu = menus;
        getMenuInflater().inflate(R.menu.weatherclocksearchdetail_menu, menus);
        // Assumes the first item in weatherclocksearchdetail_menu has an action view containing
        // addBtnText.
        addBtnView = menus.getItem(0).getActionView();
        addBtnText = (TextView) (addBtnView.findViewById(R.id.addBtnText));

        int screenMode = getResources().getConfiguration().orientation;
        if (screenMode == Configuration.ORIENTATION_LANDSCAPE) {
            addBtnText.setVisibility(View.VISIBLE);
        } else if (screenMode == Configuration.ORIENTATION_PORTRAIT) {
            addBtnText.setVisibility(View.GONE);
        }

        // A long press sets refresh_toast_display. The click that follows the long press then only
        // resets the flag, so releasing after seeing the hint does not add the city.
        addBtnView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.setSoundEffectsEnabled(true);
                if (!refresh_toast_display) {
                    runAdd();
                } else {
                    refresh_toast_display = false;
                }
            }
        });

        // Returning false leaves the long press unconsumed, and Android then still delivers a
        // click on release. That click is why the flag is needed. The hint toast and haptic
        // feedback happen only in portrait.
        addBtnView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (Util.getOrientation(SearchDetailCtx) == Configuration.ORIENTATION_PORTRAIT) {
                    v.setSoundEffectsEnabled(false);
                    toastHint = Util.toastHint(WeatherClockSearchDetailGL.this, v, getResources().getString(R.string.add_to_list));
                    addBtnView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    refresh_toast_display = true;
                }
                return false;
            }
        });

        // When the finger lifts after a long press but is no longer over the button (not pressed),
        // no click follows. The flag is cleared here instead, and the up event is consumed.
        addBtnView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && refresh_toast_display) {
                    if (!v.isPressed()) {
                        refresh_toast_display = false;
                        return true;
                    }
                }
                return false;
            }
        });

        return true;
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
     * Command 0 switches the whole forecast box between VISIBLE and INVISIBLE. Command 1 switches
     * all 18 day containers. Any other command does nothing. INVISIBLE keeps each view's space, so
     * the layout does not reflow while columns are hidden.
     */
    private void setVisibleNow(int command, boolean visible) {

        switch (command) {
        case 0:
            if (visible == true) {
                mWeatherBox.setVisibility(View.VISIBLE);
            }
            else {
            	mWeatherBox.setVisibility(View.INVISIBLE);
            }
            break;
        case 1:
            if (visible == true) {
                onedayweatherimg_1.setVisibility(View.VISIBLE);
                onedayhightemptext_l.setVisibility(View.VISIBLE);
                onedaylowtemptext_l.setVisibility(View.VISIBLE);

                twodayweatherimg_1.setVisibility(View.VISIBLE);
                twodayhightemptext_l.setVisibility(View.VISIBLE);
                twodaylowtemptext_l.setVisibility(View.VISIBLE);

                threedayweatherimg_1.setVisibility(View.VISIBLE);
                threedayhightemptext_l.setVisibility(View.VISIBLE);
                threedaylowtemptext_l.setVisibility(View.VISIBLE);

                fourdayweatherimg_1.setVisibility(View.VISIBLE);
                fourdayhightemptext_l.setVisibility(View.VISIBLE);
                fourdaylowtemptext_l.setVisibility(View.VISIBLE);

                fivedayweatherimg_1.setVisibility(View.VISIBLE);
                fivedayhightemptext_l.setVisibility(View.VISIBLE);
                fivedaylowtemptext_l.setVisibility(View.VISIBLE);

                sixdayweatherimg_1.setVisibility(View.VISIBLE);
                sixdayhightemptext_l.setVisibility(View.VISIBLE);
                sixdaylowtemptext_l.setVisibility(View.VISIBLE);
            }
            else {
            	onedayweatherimg_1.setVisibility(View.INVISIBLE);
                onedayhightemptext_l.setVisibility(View.INVISIBLE);
                onedaylowtemptext_l.setVisibility(View.INVISIBLE);

                twodayweatherimg_1.setVisibility(View.INVISIBLE);
                twodayhightemptext_l.setVisibility(View.INVISIBLE);
                twodaylowtemptext_l.setVisibility(View.INVISIBLE);

                threedayweatherimg_1.setVisibility(View.INVISIBLE);
                threedayhightemptext_l.setVisibility(View.INVISIBLE);
                threedaylowtemptext_l.setVisibility(View.INVISIBLE);

                fourdayweatherimg_1.setVisibility(View.INVISIBLE);
                fourdayhightemptext_l.setVisibility(View.INVISIBLE);
                fourdaylowtemptext_l.setVisibility(View.INVISIBLE);

                fivedayweatherimg_1.setVisibility(View.INVISIBLE);
                fivedayhightemptext_l.setVisibility(View.INVISIBLE);
                fivedaylowtemptext_l.setVisibility(View.INVISIBLE);

                sixdayweatherimg_1.setVisibility(View.INVISIBLE);
                sixdayhightemptext_l.setVisibility(View.INVISIBLE);
                sixdaylowtemptext_l.setVisibility(View.INVISIBLE);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Command 0 turns focusability on or off for seven controls: the add button (only once the
     * menu has created it), today's icon, the more and map buttons, the action bar back area, and
     * the update button and text. Any other command does nothing.
     */
    private void setViewFocusState(int command, boolean focusable) {
        switch (command) {
        case 0: {
            if (focusable == true) {
                if (addBtnView != null) {
                    addBtnView.setFocusable(true);
                }
                todayWeatherImg.setFocusable(true);
                detailmorebtn.setFocusable(true);
                actionbarBack.setFocusable(true);
                detailmapbtn.setFocusable(true);
                mUpdateBtn.setFocusable(true);
                updateText.setFocusable(true);
            } else {
                if (addBtnView != null) {
                    addBtnView.setFocusable(false);
                }
                todayWeatherImg.setFocusable(false);
                detailmorebtn.setFocusable(false);
                actionbarBack.setFocusable(false);
                detailmapbtn.setFocusable(false);
                mUpdateBtn.setFocusable(false);
                updateText.setFocusable(false);
            }
        }
            break;
        default:
            break;
        }
    }

    /**
     * Only command 0 is handled. It uses GONE rather than INVISIBLE, so the hidden next-city box
     * takes no layout space.
     */
    private void setVisibleNext(int command, boolean visible) {
        switch (command) {
        case 0:
            if (visible == true) {
                nextcity_mWeatherBox.setVisibility(View.VISIBLE);
            }
            else {
            	nextcity_mWeatherBox.setVisibility(View.GONE);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) || (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            if (toastHint != null) {
                toastHint.cancel();
                toastHint = null;
            }
        }
        if (addBtnView != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                addBtnText.setVisibility(View.VISIBLE);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                addBtnText.setVisibility(View.GONE);
            }
        }
        setActivityVisibleState(true);
        setContentView(R.layout.weatherclocksearchdetailgl);
        initWeatherClockView();
        setEventListener();
        setWebLink();

        setVisibleNext(0, false);
        setVisibleNow(0, true);
        if (mShowGraphView) {
            mWeatherBox.setVisibility(View.GONE);
            mLineGrapBoxLayout.setVisibility(View.VISIBLE);
            mWeatherBackRightBtn.setVisibility(View.INVISIBLE);
            mWeatherBackLeftBtn.setVisibility(View.VISIBLE);
            clearDrawGraphView();
            updateDrawGraphView();
        } else {
            mWeatherBox.setVisibility(View.VISIBLE);
            mLineGrapBoxLayout.setVisibility(View.GONE);
            mWeatherBackRightBtn.setVisibility(View.VISIBLE);
            mWeatherBackLeftBtn.setVisibility(View.GONE);
            clearDrawGraphView();
        }

        // The new layout starts with the update button showing. While a refresh is still running,
        // the spinner state is put back.
        if (mRefreshDialog != null && mRefreshDialog.isShowing()) {
            startUpdateAnimation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearDrawGraphView();
        setActivityVisibleState(false);
        if (toastHint != null) {
            toastHint.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences pref = getSharedPreferences("config", Activity.MODE_PRIVATE);
        NETWORK_TRY = pref.getBoolean("NETWORK_TRY", false);

        setActivityVisibleState(true);
        SLog.setContext(this);

        if (mShowGraphView) {
            mWeatherBox.setVisibility(View.GONE);
            mLineGrapBoxLayout.setVisibility(View.VISIBLE);
            mWeatherBackRightBtn.setVisibility(View.INVISIBLE);
            mWeatherBackLeftBtn.setVisibility(View.VISIBLE);
        } else {
            mWeatherBox.setVisibility(View.VISIBLE);
            mLineGrapBoxLayout.setVisibility(View.GONE);
            mWeatherBackRightBtn.setVisibility(View.VISIBLE);
            mWeatherBackLeftBtn.setVisibility(View.GONE);
        }
        setUiWithDatabaseData(selLocation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setActivityVisibleState(false);
        hideAllDialog();
        stopHttpThread();
        SharedPreferences pref = getSharedPreferences("config", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("NETWORK_TRY", false);
        edit.commit();
        cleanResource();
    }

    /**
     * removeCallbacksAndMessages(null) drops any queued response message before the handlers are
     * set to null, so nothing queued reaches handleMessage after destroy. clearListener runs
     * before clearView because it still needs the view references.
     */
    public void cleanResource() {
        clearListener();
        clearView();
        clearDrawGraphView();
        if (mSaveHandler != null) {
            mSaveHandler.removeCallbacksAndMessages(null);
            mSaveHandler = null;
        }
        if (httpHandler != null) {
            httpHandler.removeCallbacksAndMessages(null);
            httpHandler = null;
        }
        if (contentGestureDetector != null) {
            contentGestureDetector = null;
        }
        if (contentGestureListener != null) {
            contentGestureListener = null;
        }
        if (mLineGrapBoxClickListner != null) {
            mLineGrapBoxClickListner = null;
        }
        SearchDetailCtx = null;

        urlManager = null;
        parser = null;
        mRefreshDialog = null;
        mNetworkErrorDialog = null;
        mPopupDialog = null;

        httpClient = null;

        if (generalInfo != null) {
            generalInfo.clear();
            generalInfo = null;
        }
        
        actionbar = null;
     	actionbarLayout = null;
     	actionbarBack = null;
     	actionbarTitle = null;
        mCheckForecastView = false;
    }

    /**
     * mUpdateBtn and addBtnView are used without a null check, so this relies on
     * initWeatherClockView and onCreateOptionsMenu having set them.
     */
    public void clearListener() {
        mUpdateBtn.setOnClickListener(null);
        if (mLineGrapBoxLayout != null) {
            mLineGrapBoxLayout.setOnClickListener(null);
            mLineGrapBoxLayout.setOnTouchListener(null);
        }
        if (mWeatherBox != null) {
            mWeatherBox.setOnClickListener(null);
            mWeatherBox.setOnTouchListener(null);
        }
        addBtnView.setOnClickListener(null);
    }

    /**
     * Only drops references. It must run after clearListener, which reads several of these views.
     */
    public void clearView() {
        mUpdateFlipper = null;
        mUpdateBtn = null;
        detailmorebtn = null;
        detailmapbtn = null;
        todayWeatherImg = null;
        oneDayWeatherImg = null;
        twoDayWeatherImg = null;
        threeDayWeatherImg = null;
        fourDayWeatherImg = null;
        fiveDayWeatherImg = null;
        sixDayWeatherImg = null;
        oneDayLowTempText = null;
        oneDayHighTempText = null;
        twoDayLowTempText = null;
        twoDayHighTempText = null;
        threeDayLowTempText = null;
        threeDayHighTempText = null;
        fourDayLowTempText = null;
        fourDayHighTempText = null;
        fiveDayLowTempText = null;
        fiveDayHighTempText = null;
        sixDayLowTempText = null;
        sixDayHighTempText = null;
        updateText = null;
        oneDayDateText = null;
        twoDayDateText = null;
        threeDayDateText = null;
        fourDayDateText = null;
        fiveDayDateText = null;
        sixDayDateText = null;
        oneDayText = null;
        twoDayText = null;
        threeDayText = null;
        fourDayText = null;
        fiveDayText = null;
        sixDayText = null;
        onedayweatherimg_1 = null;
        twodayweatherimg_1 = null;
        threedayweatherimg_1 = null;
        fourdayweatherimg_1 = null;
        fivedayweatherimg_1 = null;
        sixdayweatherimg_1 = null;
        onedayhightemptext_l = null;
        twodayhightemptext_l = null;
        threedayhightemptext_l = null;
        fourdayhightemptext_l = null;
        fivedayhightemptext_l = null;
        sixdayhightemptext_l = null;
        onedaylowtemptext_l = null;
        twodaylowtemptext_l = null;
        threedaylowtemptext_l = null;
        fourdaylowtemptext_l = null;
        fivedaylowtemptext_l = null;
        sixdaylowtemptext_l = null;
        single_temp_c = null;
        date = null;
        current_temp = null;
        weather_state = null;
        weather_city = null;
        detailstatetext = null;
        highTemp = null;
        lowTemp = null;
        detailsunrisesunset = null;
        detailsensibletemp = null;
        actionbar = null;
        todayImg = null;
        todayBackImg = null;
        addBtnView = null;
        mWeatherBackRightBtn = null;
        mWeatherBackLeftBtn = null;
        mLineGrapBoxLayout = null;
        mLineGrapBox = null;
        mWeatherBox = null;
        nextcity_mWeatherBox = null;
        nextcity_mLineGrapBox = null;
    }

    /**
     * With no connection, it only shows a toast and sends no request. Otherwise it refreshes using
     * cityInfo's city name and location.
     */
    private void dataUpdate() {
        if (!AdvancedHttpClient.isNetWorkConnected(this)) {
            Util.toast(this, R.string.message_network_unavailable);
        } else {
            String city, location;
            city = cityInfo.getCity();
            location = cityInfo.getLocation();
            getDataRefresh(city, location);
        }
    }

    /**
     * Does nothing when cityInfo is null. With a null selLocation it uses the DB's last selected
     * location and draws only if that equals cityInfo's location. If it differs, nothing is drawn
     * here, and onResume still draws later.
     */
    private void setFlipper(String selLocation) {
        if (cityInfo != null) {
            if (selLocation == null) {
                String lastSelectedLocation = DBHelper.getLastSelectedLocation(this);
                if (lastSelectedLocation != null) {
                    if (setFlipperIndex(lastSelectedLocation)) {
                        return;
                    }
                }
            } else {
                setFlipperIndex(selLocation);
            }
        }
    }

    /**
     * Requires a non-null selLocation. On a match, getDataUsingFlipper records the location and
     * draws, and the method returns true.
     */
    private boolean setFlipperIndex(String selLocation) {
        String location = cityInfo.getLocation();
        if (selLocation.equals(location)) {
            getDataUsingFlipper();
            return true;
        }
        return false;
    }

    // Animates the six forecast day columns in (true) or fades them out (false)
    private void setVisibleSixDaysNow(boolean visible) {
        if (visible) {
            // One Animation instance is started on all six icon containers, then another on the
            // highs and another on the lows, so each row moves in step. The fade-out branch shares
            // a single instance across all 18 containers.
            mTranslateAniNext = AnimationUtils.loadAnimation(this.getBaseContext(), R.anim.fade_in_down_to_up);
            onedayweatherimg_1.startAnimation(mTranslateAniNext);
            twodayweatherimg_1.startAnimation(mTranslateAniNext);
            threedayweatherimg_1.startAnimation(mTranslateAniNext);
            fourdayweatherimg_1.startAnimation(mTranslateAniNext);
            fivedayweatherimg_1.startAnimation(mTranslateAniNext);
            sixdayweatherimg_1.startAnimation(mTranslateAniNext);

            
            mTranslateAniNext = AnimationUtils.loadAnimation(this.getBaseContext(), R.anim.fade_in_down_to_up_high);
            onedayhightemptext_l.startAnimation(mTranslateAniNext);
            twodayhightemptext_l.startAnimation(mTranslateAniNext);
            threedayhightemptext_l.startAnimation(mTranslateAniNext);
            fourdayhightemptext_l.startAnimation(mTranslateAniNext);
            fivedayhightemptext_l.startAnimation(mTranslateAniNext);
            sixdayhightemptext_l.startAnimation(mTranslateAniNext);
            
            
            mTranslateAniNext = AnimationUtils.loadAnimation(this.getBaseContext(), R.anim.fade_in_down_to_up_low);
            onedaylowtemptext_l.startAnimation(mTranslateAniNext);
            twodaylowtemptext_l.startAnimation(mTranslateAniNext);
            threedaylowtemptext_l.startAnimation(mTranslateAniNext);
            fourdaylowtemptext_l.startAnimation(mTranslateAniNext);
            fivedaylowtemptext_l.startAnimation(mTranslateAniNext);
            sixdaylowtemptext_l.startAnimation(mTranslateAniNext);
        } else {
            mTranslateAniNow = AnimationUtils.loadAnimation(this.getBaseContext(), R.anim.fade_out_alpha);
            onedayweatherimg_1.startAnimation(mTranslateAniNow);
            onedayhightemptext_l.startAnimation(mTranslateAniNow);
            onedaylowtemptext_l.startAnimation(mTranslateAniNow);

            twodayweatherimg_1.startAnimation(mTranslateAniNow);
            twodayhightemptext_l.startAnimation(mTranslateAniNow);
            twodaylowtemptext_l.startAnimation(mTranslateAniNow);

            threedayweatherimg_1.startAnimation(mTranslateAniNow);
            threedayhightemptext_l.startAnimation(mTranslateAniNow);
            threedaylowtemptext_l.startAnimation(mTranslateAniNow);

            fourdayweatherimg_1.startAnimation(mTranslateAniNow);
            fourdayhightemptext_l.startAnimation(mTranslateAniNow);
            fourdaylowtemptext_l.startAnimation(mTranslateAniNow);

            fivedayweatherimg_1.startAnimation(mTranslateAniNow);
            fivedayhightemptext_l.startAnimation(mTranslateAniNow);
            fivedaylowtemptext_l.startAnimation(mTranslateAniNow);

            sixdayweatherimg_1.startAnimation(mTranslateAniNow);
            sixdayhightemptext_l.startAnimation(mTranslateAniNow);
            sixdaylowtemptext_l.startAnimation(mTranslateAniNow);
        }
    }

    private void setEventListener() {
        // Clears NETWORK_TRY in both preferences and the field, so a failure after an explicit tap
        // toasts again, then starts dataUpdate.
        mUpdateBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SharedPreferences pref = getSharedPreferences("config", Activity.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean("NETWORK_TRY", false);
                edit.commit();
                NETWORK_TRY = false;
                dataUpdate();
            }
        });

        // Setting a click listener makes each panel clickable. A clickable view consumes
        // ACTION_DOWN in onTouchEvent even when the gesture detector returns false, so the
        // following move and up events keep arriving and the fling can be detected. Sound is
        // turned off because the click itself does nothing.
        mWeatherBox.setOnClickListener(mLineGrapBoxClickListner);
        mWeatherBox.setOnTouchListener(contentGestureListener);
        mWeatherBox.setSoundEffectsEnabled(false);
        mLineGrapBoxLayout.setOnClickListener(mLineGrapBoxClickListner);
        mLineGrapBoxLayout.setOnTouchListener(contentGestureListener);
        mLineGrapBoxLayout.setSoundEffectsEnabled(false);
        // Ignored while a swap is running. When the forecast box is visible and the graph is not
        // current, the forecast slides out right to left while nextcity_mLineGrapBox slides in,
        // and the texts are redrawn. Otherwise the graph layout slides out left to right and the
        // forecast box slides back. The lock is set in both branches.
        mWeatherBackRightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCheckForecastView) {
                    return;
                }
                if (mWeatherBox.getVisibility() == View.VISIBLE && mShowGraphView == false) {
                    // fade out/in by scroll left from mWeatherBox to
                    // next_mLineGrapBox
                    mShowGraphView = true;
                    mForecastAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_right_to_left_forecast);
                    mForecastAniNext.setAnimationListener(mForecastListenerNext);
                    mWeatherBox.startAnimation(mForecastAniNext);

                    if (nextcity_mLineGrapBox.getVisibility() != View.VISIBLE) {
                        nextcity_mLineGrapBox.setVisibility(View.VISIBLE);
                    }
                    mForecastAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_right_to_left_forecast);
                    mForecastAniNow.setAnimationListener(mForecastListenerNow);
                    nextcity_mLineGrapBox.startAnimation(mForecastAniNow);
                    setUiWithDatabaseData(selLocation);

                }
                else {
                	mShowGraphView = false;
                	mForecastAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_left_to_right_forecast);
                    mForecastAniNext.setAnimationListener(mForecastListenerNext);
                    mLineGrapBoxLayout.startAnimation(mForecastAniNext);

                    if (mWeatherBox.getVisibility() != View.VISIBLE) {
                    	mWeatherBox.setVisibility(View.VISIBLE);
                    }
                    mForecastAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_left_to_right_forecast);
                    mForecastAniNow.setAnimationListener(mForecastListenerNow);
                    mWeatherBox.startAnimation(mForecastAniNow);
                }
                mCheckForecastView = true;
            }
        });
        // Same body as the right button. The direction comes from mWeatherBox's visibility and
        // mShowGraphView, not from which button was tapped.
        mWeatherBackLeftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCheckForecastView) {
                    return;
                }
                if (mWeatherBox.getVisibility() == View.VISIBLE && mShowGraphView == false) {
                    // fade out/in by scroll left from mWeatherBox to
                    // next_mLineGrapBox
                    mShowGraphView = true;
                    mForecastAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_right_to_left_forecast);
                    mForecastAniNext.setAnimationListener(mForecastListenerNext);
                    mWeatherBox.startAnimation(mForecastAniNext);

                    if (nextcity_mLineGrapBox.getVisibility() != View.VISIBLE) {
                        nextcity_mLineGrapBox.setVisibility(View.VISIBLE);
                    }
                    mForecastAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_right_to_left_forecast);
                    mForecastAniNow.setAnimationListener(mForecastListenerNow);
                    nextcity_mLineGrapBox.startAnimation(mForecastAniNow);
                    setUiWithDatabaseData(selLocation);
                }
                else {
                	mShowGraphView = false;
                	mForecastAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_left_to_right_forecast);
                    mForecastAniNext.setAnimationListener(mForecastListenerNext);
                    mLineGrapBoxLayout.startAnimation(mForecastAniNext);

                    if (mWeatherBox.getVisibility() != View.VISIBLE) {
                    	mWeatherBox.setVisibility(View.VISIBLE);
                    }
                    mForecastAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_left_to_right_forecast);
                    mForecastAniNow.setAnimationListener(mForecastListenerNow);
                    mWeatherBox.startAnimation(mForecastAniNow);
                }
                mCheckForecastView = true;
            }
        });
    }

    /**
     * Does nothing when clicked. setEventListener attaches it so that both panels become
     * clickable.
     */
    private View.OnClickListener mLineGrapBoxClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    /**
     * Every touch on the two panels goes to this detector through contentGestureListener. Only
     * onFling is overridden, so the detector reports nothing else.
     */
    GestureDetector contentGestureDetector = new GestureDetector(new ContentGestureListener());
    private View.OnTouchListener contentGestureListener = new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
            return contentGestureDetector.onTouchEvent(event);
        }
    };

    class ContentGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A vertical drift over 250 px rejects the gesture. A swap then needs more than 120 px
            // of horizontal travel and a horizontal speed over 200 px/s. Example: x from 400 to
            // 250 at velocityX -800 gives a leftward travel of 150, so a visible forecast panel
            // swaps to the graph.
            if (Math.abs(e1.getY() - e2.getY()) > 250) {
                return false;
            }
            if (mCheckForecastView)
                return false;
            if ((e2.getX() - e1.getX() > 120) && (Math.abs(velocityX) > 200)) {
                // A rightward fling returns to the forecast only when the graph is current.
                // Otherwise the fling is consumed without locking, so no animation is left waiting
                // to unlock it.
                if (mWeatherBox.getVisibility() != View.VISIBLE && mShowGraphView == true) {
                    // fade out/in by scroll left from mWeatherBox to
                    // next_mLineGrapBox
                    mShowGraphView = false;
                    mForecastAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_left_to_right_forecast);
                    mForecastAniNext.setAnimationListener(mForecastListenerNext);
                    mLineGrapBoxLayout.startAnimation(mForecastAniNext);

                    if (mWeatherBox.getVisibility() != View.VISIBLE) {
                    	mWeatherBox.setVisibility(View.VISIBLE);
                    }
                    mForecastAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_left_to_right_forecast);
                    mForecastAniNow.setAnimationListener(mForecastListenerNow);
                    mWeatherBox.startAnimation(mForecastAniNow);
                    // Drops the old graph right away. If the graph is the target,
                    // mForecastListenerNow's onAnimationEnd builds a new one.
                    clearDrawGraphView();
                } else {
                    return true;
                }
            } else if ((e1.getX() - e2.getX() > 120) && (Math.abs(velocityX) > 200)) {
                if (mWeatherBox.getVisibility() == View.VISIBLE && mShowGraphView == false) {
                    mShowGraphView = true;
                    // fade out/in by scroll right from mWeatherBox to
                    // next_mLineGrapBox
                    mForecastAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_right_to_left_forecast);
                    mForecastAniNext.setAnimationListener(mForecastListenerNext);
                    mWeatherBox.startAnimation(mForecastAniNext);

                    if (nextcity_mLineGrapBox.getVisibility() != View.VISIBLE) {
                        nextcity_mLineGrapBox.setVisibility(View.VISIBLE);
                    }
                    mForecastAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_right_to_left_forecast);
                    mForecastAniNow.setAnimationListener(mForecastListenerNow);
                    nextcity_mLineGrapBox.startAnimation(mForecastAniNow);
                    clearDrawGraphView();
                } else {
                    return true;
                }
            } else {
                return true;
            }
            // Reached only when one of the two swaps started, so the lock is never left set
            // without an animation to clear it.
            mCheckForecastView = true;
            return true;
        }
    }

    /**
     * Stores cityInfo's location as the last selected one, then redraws.
     */
    private void getDataUsingFlipper() {
        String location = cityInfo.getLocation();
        DBHelper.updateLastSelectedLocation(getApplicationContext(), location);
        setUiWithDatabaseData(location);
    }

    /**
     * Replaces the update button with the progress bar and gives the bar focus. Disabling the
     * button stops a second refresh from being started while the bar shows.
     */
    private void startUpdateAnimation() {
        mUpdateBtn.setEnabled(false);
        mUpdateBtn.setVisibility(View.INVISIBLE);

        mUpdateFlipper.setVisibility(View.VISIBLE);
        mUpdateFlipper.setFocusable(true);
        mUpdateFlipper.requestFocus();
    }

    private void stopRefreshAnimation() {
        // After clearView, or before the views exist, the references may be null. Starting at 5,
        // --temp_seq > 0 allows at most 4 lookups (4, 3, 2, 1), after which the restore below is
        // skipped if they are still missing.
        if (mUpdateFlipper == null || mUpdateBtn == null) {
            int temp_seq = 5;
            while ((mUpdateFlipper == null || mUpdateBtn == null) && --temp_seq > 0) {
                mUpdateFlipper = (ProgressBar) findViewById(R.id.detailupdateflipper);
                mUpdateBtn = (ImageView) findViewById(R.id.detailupdatebtn);

            }
        }
        if (mUpdateFlipper != null && mUpdateBtn != null) {
            mUpdateBtn.setEnabled(true);
            mUpdateBtn.setVisibility(View.VISIBLE);
            mUpdateFlipper.setVisibility(View.GONE);

            mUpdateBtn.setFocusable(true);
            mUpdateBtn.requestFocus();

        }
    }

    /**
     * Interrupts each request thread and discards the list. The next perform method creates a
     * fresh list.
     */
    private void stopHttpThread() {
        if (mHttpThreads == null) {
            return;
        }
        if (mHttpThreads.size() > 0) {
            for (Thread t : mHttpThreads) {
                t.interrupt();
            }
        }

        mHttpThreads = null;
    }

    /**
     * Draws from todayInfo and info held in memory. DBHelper is used only to read the temperature
     * scale setting and to record the location as last selected. Each temperature is converted
     * from todayInfo's scale to the setting.
     */
    public void setUiWithDatabaseData(String location) {
        int toScaleSetting = DBHelper.getTempScaleSetting(this);
        DBHelper.updateLastSelectedLocation(getApplicationContext(), location);
        if (todayInfo != null) {
            current_temp.setText(String.valueOf(Util.convertTemp(todayInfo.getTempScale(), toScaleSetting, todayInfo.getCurrentTemp())));
            highTemp.setText(String.valueOf(Util.convertTemp(todayInfo.getTempScale(), toScaleSetting, todayInfo.getHighTemp())));
            lowTemp.setText(String.valueOf(Util.convertTemp(todayInfo.getTempScale(), toScaleSetting, todayInfo.getLowTemp())));
            single_temp_c.setVisibility(View.VISIBLE);

            DBHelper.getLocale(this, selLocation);
            boolean isDay = Util.checkDayOrNight(todayInfo.getTimeZone(), todayInfo.getLocale());
            todayBackImg.setImageResource(Util.setTodayImgDetailBG(isDay, todayInfo.getIconNum()));
            // A scale setting of 1 selects the Celsius unit image, and any other value selects
            // Fahrenheit. An orientation value of 0 picks the "_l" variant.
            if (toScaleSetting == 1) {
                if (Util.getOrientation(this) == 0)
                    single_temp_c.setImageResource(R.drawable.weather_2nd_depth_celsius_l);
                else
                    single_temp_c.setImageResource(R.drawable.weather_2nd_depth_celsius);
            } else {
                if (Util.getOrientation(this) == 0)
                    single_temp_c.setImageResource(R.drawable.weather_2nd_depth_fahrenheit_l);
                else
                    single_temp_c.setImageResource(R.drawable.weather_2nd_depth_fahrenheit);
            }
            if (mLocale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                weather_city.setText(cityInfo.getCityEng());
                detailstatetext.setText(cityInfo.getStateEng());
            } else {
                weather_city.setText(cityInfo.getCity());
                detailstatetext.setText(cityInfo.getState());
            }
            weather_state.setText(Util.getWeatherText(this, todayInfo.getIconNum(), Util.checkDayOrNight(tempToday.getTimeZone(),
                    tempToday.getLocale())));

            // todayInfo's date must be a decimal millisecond string for Long.valueOf. The Calendar
            // uses the city's time zone ID, and TimeZone.getTimeZone returns GMT for an ID it does
            // not know.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(todayInfo.getTimeZone().toString()));
            cal.setTimeZone(TimeZone.getTimeZone(todayInfo.getTimeZone().toString()));
            cal.setTimeInMillis(Long.valueOf(todayInfo.getDate()));
            date.setText(Util.dateFormat(getApplicationContext(), cal, false));

            todayWeatherImg.setBackgroundResource(Util.setTodayWeatherIcon(todayInfo.getIconNum(), 1, SearchDetailCtx, isDay));

            // setCalendar makes the formatter render in the city's time zone, so the dd/MM or
            // MM/dd text matches the day name computed from the same Calendar.
            SimpleDateFormat sdf = makeFormatDate();
            sdf.setCalendar(cal);

            // A fresh copy of todayInfo's core fields only. Update date, humidity, wind and
            // weather text are not copied, and the copy is not put back into info here.
            tempToday = new TodayWeatherInfo();
            tempToday.setCurrentTemp(todayInfo.getCurrentTemp());
            tempToday.setDate(todayInfo.getDate());
            tempToday.setHighTemp(todayInfo.getHighTemp());
            tempToday.setIconNum(todayInfo.getIconNum());
            tempToday.setLowTemp(todayInfo.getLowTemp());
            tempToday.setTempScale(todayInfo.getTempScale());
            tempToday.setTimeZone(todayInfo.getTimeZone());
            tempToday.setLocale(todayInfo.getLocale());

            // Forecast entries 1 to 6 fill the six columns, and entry 0 is not shown here. Each
            // cal.add moves one calendar day in the city's zone, so a month rolls over correctly,
            // for example Jan 31 becomes Feb 1.
            GeneralWeatherInfo oneday = info.getForecastInfo(1);
            cal.add(Calendar.DATE, 1);
            oneDayText.setText(getDayOfWeek(oneDayText, cal.get(Calendar.DAY_OF_WEEK), DateUtils.LENGTH_MEDIUM));
            oneDayDateText.setText(sdf.format(cal.getTime()));

            oneDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(oneday.getIconNum(), 2, SearchDetailCtx, isDay));
            oneDayHighTempText.setText(Util.convertTemp(todayInfo.getTempScale(), toScaleSetting, oneday.getHighTemp(), false));
            oneDayLowTempText.setText(Util.convertTemp(todayInfo.getTempScale(), toScaleSetting, oneday.getLowTemp(), false));

            GeneralWeatherInfo twoday = info.getForecastInfo(2);
            cal.add(Calendar.DATE, 1);
            twoDayText.setText(getDayOfWeek(twoDayText, cal.get(Calendar.DAY_OF_WEEK), DateUtils.LENGTH_MEDIUM));
            twoDayDateText.setText(sdf.format(cal.getTime()));

            twoDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(twoday.getIconNum(), 2, SearchDetailCtx, isDay));
            twoDayHighTempText.setText(Util.convertTemp(todayInfo.getTempScale(), toScaleSetting, twoday.getHighTemp(), false));
            twoDayLowTempText.setText(Util.convertTemp(todayInfo.getTempScale(), toScaleSetting, twoday.getLowTemp(), false));

            GeneralWeatherInfo threeday = info.getForecastInfo(3);
            cal.add(Calendar.DATE, 1);
            threeDayText.setText(getDayOfWeek(threeDayText, cal.get(Calendar.DAY_OF_WEEK), DateUtils.LENGTH_MEDIUM));
            threeDayDateText.setText(sdf.format(cal.getTime()));

            threeDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(threeday.getIconNum(), 2, SearchDetailCtx, isDay));
            threeDayHighTempText.setText(Util.convertTemp(todayInfo.getTempScale(), toScaleSetting, threeday.getHighTemp(), false));
            threeDayLowTempText.setText(Util.convertTemp(todayInfo.getTempScale(), toScaleSetting, threeday.getLowTemp(), false));

            GeneralWeatherInfo fourday = info.getForecastInfo(4);
            cal.add(Calendar.DATE, 1);
            fourDayText.setText(getDayOfWeek(fourDayText, cal.get(Calendar.DAY_OF_WEEK), DateUtils.LENGTH_MEDIUM));
            fourDayDateText.setText(sdf.format(cal.getTime()));

            fourDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(fourday.getIconNum(), 2, SearchDetailCtx, isDay));
            fourDayHighTempText.setText(Util.convertTemp(todayInfo.getTempScale(), toScaleSetting, fourday.getHighTemp(), false));
            fourDayLowTempText.setText(Util.convertTemp(todayInfo.getTempScale(), toScaleSetting, fourday.getLowTemp(), false));

            GeneralWeatherInfo fiveday = info.getForecastInfo(5);
            cal.add(Calendar.DATE, 1);
            fiveDayText.setText(getDayOfWeek(fiveDayText, cal.get(Calendar.DAY_OF_WEEK), DateUtils.LENGTH_MEDIUM));
            fiveDayDateText.setText(sdf.format(cal.getTime()));

            fiveDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(fiveday.getIconNum(), 2, SearchDetailCtx, isDay));
            fiveDayHighTempText.setText(Util.convertTemp(todayInfo.getTempScale(), toScaleSetting, fiveday.getHighTemp(), false));
            fiveDayLowTempText.setText(Util.convertTemp(todayInfo.getTempScale(), toScaleSetting, fiveday.getLowTemp(), false));

            GeneralWeatherInfo sixday = info.getForecastInfo(6);
            cal.add(Calendar.DATE, 1);
            sixDayText.setText(getDayOfWeek(sixDayText, cal.get(Calendar.DAY_OF_WEEK), DateUtils.LENGTH_MEDIUM));
            sixDayDateText.setText(sdf.format(cal.getTime()));

            sixDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(sixday.getIconNum(), 2, SearchDetailCtx, isDay));
            sixDayHighTempText.setText(Util.convertTemp(todayInfo.getTempScale(), toScaleSetting, sixday.getHighTemp(), false));
            sixDayLowTempText.setText(Util.convertTemp(todayInfo.getTempScale(), toScaleSetting, sixday.getLowTemp(), false));

            // For the two listed resolution values in portrait, only the time string is shown. In
            // every other case the last_update_text prefix comes before it. The content
            // description is the bare time string in both cases.
            String lastUpdateString = Util.getDateTimeString(this, todayInfo.getUpdateDate());
            if ((Util.getSystemResolution(SearchDetailCtx) == 76800 || Util.getSystemResolution(SearchDetailCtx) == 153600)
                    && Util.getOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
                updateText.setText(lastUpdateString);
            } else {
                updateText.setText(getString(R.string.last_update_text) + " " + lastUpdateString);
            }
            updateText.setContentDescription(lastUpdateString);
        } else {
            SLog.e("", "TDIF is N");
        }
    }

    Locale mLocale;

    /**
     * Returns early while info or todayInfo is null. Both arrays are sized to the forecast count
     * and filled by Util in todayInfo's scale. Any existing child of mLineGrapBox is replaced by
     * the new graph.
     */
    public void updateDrawGraphView() {
        int tempscale = DBHelper.getTempScaleSetting(this);
        if (info == null || todayInfo == null) {
            return;
        } else {
            int[] high_values = new int[info.getForcastSize()];
            int[] low_values = new int[info.getForcastSize()];

            Util.getWeekHighTemp(high_values, todayInfo.getTempScale(), info);
            Util.getWeekLowTemp(low_values, todayInfo.getTempScale(), info);

            // With more than 6 entries, only entries 1 to 6 are kept. With 6 or fewer, the arrays
            // are used as they are, entry 0 included.
            if (high_values.length > 6) {
                int[] tempHigh_values = new int[6];
                int[] tempLow_values = new int[6];
                for (int i = 0; i < 6; i++) { // keep entries 1..6, skipping the first
                    tempHigh_values[i] = high_values[i + 1];
                    tempLow_values[i] = low_values[i + 1];
                }
                high_values = tempHigh_values;
                low_values = tempLow_values;
            }
            // The range argument is twice the spread between the highest high and the lowest low.
            // Example: a highest high of 30 and a lowest low of 18 give |30 - 18| × 2 = 24. The
            // scale passed is the user's setting.
            mLineGraphView = new LineGraphView(this, high_values, low_values, high_values.length, Math.abs(Util.getMaxTemp(high_values)
                    - Util.getMinTemp(low_values)) * 2, tempscale);

            if (mLineGrapBox != null) {
                mLineGrapBox.removeAllViews();
                mLineGrapBox.addView(mLineGraphView);
            }
        }
    }

    /**
     * Calls onClear on the current graph and drops it, so a second call does nothing.
     */
    public void clearDrawGraphView() {
        if (mLineGraphView != null) {
            mLineGraphView.onClear();
            mLineGraphView = null;
        }
    }

    SimpleDateFormat makeFormatDate() {
        SimpleDateFormat sdf;
        // A null or empty system format falls back to "mm-dd-yyyy", which takes the MM/dd branch.
        // Only a format equal to "dd-MM-yyyy", ignoring case, gives day first. Example:
        // "yyyy-MM-dd" also yields "MM/dd".
        String format = Settings.System.getString(getContentResolver(), Settings.System.DATE_FORMAT);

        if (format == null || format.length() == 0) {
            format = "mm-dd-yyyy";
        }
        if (format.equalsIgnoreCase("dd-MM-yyyy")) {
            sdf = new SimpleDateFormat("dd/MM");
        } else {
            sdf = new SimpleDateFormat("MM/dd");
        }
        return sdf;
    }

    /**
     * Builds the medium month name, a space, the day of month without padding (%te), then the
     * date_text suffix. Example: March 5 gives "Mar 5" followed by that suffix.
     */
    String makeForecastDate(Calendar cal) {
        String str = "";
        String month = DateUtils.getMonthString(cal.get(Calendar.MONTH), DateUtils.LENGTH_MEDIUM);
        String day = getResources().getString(R.string.date_text);
        str = month + ' ' + String.format("%te%s", cal, day);
        return str;
    }

    /**
     * The order matters: clearing the cancel flag first lets the callbacks accept responses, and
     * the dialog and spinner are up before the first request starts.
     */
    public void getDataRefresh(String cityName, String location) {
        mRequestCanceled = false;
        showRefreshDialog();
        performGetWeeklyData(cityName, location);
    }

    private void performGetWeeklyData(final String cityName, final String location) {
        HeaderGroup headerGroup;
        URL urlweekly;
        final Thread t;

        headerGroup = urlManager.makeHeader();
        // One timestamp for the whole refresh. The hourly parse reuses it, so the weekly and
        // hourly data carry the same update date.
        updateDate = String.valueOf(Util.getTimestamp());
        SLog.d("", "custom location : " + location);
        urlweekly = urlManager.makeUrlForGetDetailWeeklyData(location, 1);
        if (urlweekly == null) {
            return;
        }

        if (mHttpThreads == null) {
            mHttpThreads = new ArrayList<Thread>();
        }

        // First of three chained requests: weekly, then hourly (started from this callback), then
        // detail. Each later request is started only when the earlier one returned 200 and parsed,
        // so a failure at any step ends the chain: the refresh dialog closes with a toast.
        t = new AdvancedHttpClient(this).get(mHttpThreads.size(), this, urlweekly, headerGroup, new HttpResponseHandler() {
            @Override
            public void onReceive(final int position, int responseCode, String responseStatus, final String responseBody) {
                super.onReceive(position, responseCode, responseStatus, responseBody);

                DetailWeatherInfo detailInfo;
                if (mRequestCanceled)
                    return;

                if (responseCode == 200) {
                    // Forecasts are copied out one by one and each is set to scale 1.
                    // parseResponseAndSave2DB also sets the today record to scale 1, so every
                    // value that reaches setUiWithDatabaseData names the same source scale.
                    detailInfo = parser.parseDetailWeatherWeekly(1, new InputSource(new StringReader(responseBody)), updateDate);
                    if (detailInfo != null) {
                        generalInfo = new ArrayList<GeneralWeatherInfo>();
                        for (int j = 0; j < detailInfo.getForcastSize(); j++) {
                            generalInfo.add(detailInfo.getForecastInfo(j));
                            generalInfo.get(j).setTempScale(1);
                        }

                        // The raw weekly body travels on as weeklyInfo until httpHandler hands it
                        // to DaemonInterface.
                        performGetHourData(cityName, location, responseBody);
                    } else {
                        responseCode = -1;
                    }
                }
                if (responseCode != 200) {
                    hideRefreshDialog();
                    if (isActivityVisible()) {
                        Util.toast(WeatherClockSearchDetailGL.this, R.string.message_network_connnection_failed);
                    }
                }
                deleteMe(position);
            }
        });
        mHttpThreads.add(t);
    }

    private void performGetHourData(final String cityName, final String location, final String weeklyInfo) {
        HeaderGroup headerGroup;
        URL urlhour;
        final Thread t;

        headerGroup = urlManager.makeHeader();
        urlhour = urlManager.makeUrlForGetDetailHourData(location, 1);
        if (urlhour == null) {
            return;
        }

        if (mHttpThreads == null) {
            mHttpThreads = new ArrayList<Thread>();
        }

        t = new AdvancedHttpClient(this).get(mHttpThreads.size(), this, urlhour, headerGroup, new HttpResponseHandler() {

            @Override
            public void onReceive(final int position, int responseCode, String responseStatus, final String responseBody) {
                super.onReceive(position, responseCode, responseStatus, responseBody);
                if (mRequestCanceled)
                    return;

                if (responseCode == 200) {
                    // hourInfo is replaced as a whole, so hours from the intent are dropped once a
                    // refresh reaches this step.
                    hourdetail = parser.parseDetailWeatherHour(1, new InputSource(new StringReader(responseBody)), updateDate);
                    if (hourdetail != null) {
                        hourInfo = new ArrayList<HourWeatherInfo>();
                        for (int i = 0; i < hourdetail.getHourSize(); i++) {
                            hourInfo.add(hourdetail.getHourInfo(i));
                        }
                        // Only the detail request posts to httpHandler; the weekly and hourly
                        // steps close the refresh dialog and toast on failure themselves.
                        performNetworkAccess(cityName, location, weeklyInfo);

                    } else {
                        responseCode = -1;
                    }
                }
                if (responseCode != 200) {
                    hideRefreshDialog();
                    if (isActivityVisible()) {
                        Util.toast(WeatherClockSearchDetailGL.this, R.string.message_network_connnection_failed);
                    }
                }
                deleteMe(position);
            }
        });
        mHttpThreads.add(t);
    }

    private void performNetworkAccess(final String cityName, final String location, final String weeklyInfo) {
        HeaderGroup headerGroup;
        URL url;
        final Thread t;

        headerGroup = urlManager.makeHeader();
        // Uses the long-lived httpClient from onCreate. The URL is built from cityInfo's location,
        // while the location parameter only goes into the message.
        url = urlManager.makeUrlForGetDetailData(cityInfo.getLocation(), 1);
        if (url == null) {
            return;
        }

        if (mHttpThreads == null) {
            mHttpThreads = new ArrayList<Thread>();
        }

        t = httpClient.get(mHttpThreads.size(), this, url, headerGroup, new HttpResponseHandler() {

            @Override
            public void onReceive(final int position, int responseCode, String responseStatus, final String responseBody) {
                super.onReceive(position, responseCode, responseStatus, responseBody);

                if (mRequestCanceled) {
                    return;
                }

                // Every value goes into a Bundle under the exact keys that httpHandler reads.
                // Changing a key here without changing it there would silently yield null or 0.
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", responseCode);
                bundle.putString("CITY_NAME", cityName);
                bundle.putString("LOCATION", location);
                bundle.putString("RESPONSE_BODY", responseBody);
                bundle.putString("WEEKLY_INFO", weeklyInfo);
                msg.setData(bundle);
                // hide() only takes the dialog off screen. mRefreshDialog stays set and its
                // dismiss listener does not run until hideRefreshDialog dismisses it.
                if (mRefreshDialog != null) {
                    mRefreshDialog.hide();
                }
                httpHandler.sendMessage(msg);
                deleteMe(position);
            }
        });
        mHttpThreads.add(t);
    }

    /**
     * Removes only when the index is in range. Example: with one thread left, position 0 removes
     * it, and position 1 is ignored.
     */
    public void deleteMe(int position) {
        if (mHttpThreads.size() > position) {
            mHttpThreads.remove(position);
        }
    }

    /**
     * Exceptions from dismiss are ignored, so teardown goes on even if a dialog's window is
     * already gone.
     */
    private void hideAllDialog() {
        hideRefreshDialog();

        if (mNetworkErrorDialog != null) {
            try {
                mNetworkErrorDialog.dismiss();
            } catch (Exception ignore) {
            }
        }

        if (mPopupDialog != null) {
            try {
                mPopupDialog.dismiss();
            } catch (Exception ignore) {
            }
        }
    }

    private void showRefreshDialog() {

        // Keeps the screen on for the length of the refresh. The dismiss listener clears the flag.
        // The flag is added even when a dialog already exists and the method returns early.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (mRefreshDialog != null) {
            return;
        }

        // The dialog's button stops the threads and marks the refresh as cancelled.
        mRefreshDialog = CommonDialog.showDialog(this, CommonDialog.LOADING_MESSAGE, new DialogInteraction() {
            @Override
            public void click(int buttonType) {
                stopHttpThread();
                mRequestCanceled = true;
            }
        });

        // Every dismiss, whether from success, failure or the user, ends the refresh here: threads
        // stop, the field is cleared so the next refresh builds a new dialog, late responses are
        // ignored, and the update button returns.
        mRefreshDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                stopHttpThread();
                mRefreshDialog = null;
                mRequestCanceled = true;
                stopRefreshAnimation();

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });

        startUpdateAnimation();
        // Touches outside the dialog do not cancel it, so a refresh can end only through its
        // button or a dismiss.
        mRefreshDialog.setCanceledOnTouchOutside(false);
        mRefreshDialog.show();
    }

    /**
     * Dismissing fires the listener set in showRefreshDialog. Even after a successful parse, this
     * sets mRequestCanceled and stops the threads.
     */
    private void hideRefreshDialog() {
        if (mRefreshDialog != null) {
            try {
                mRefreshDialog.dismiss();
            } catch (Exception ignore) {
            }
        }
    }

    private void setWebLink() {
        // Builds a SearchWeatherInfo from info's today record and opens WeatherClockInfoDetail.
        // The extra keys are the same ones onCreate here reads.
        detailmorebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TodayWeatherInfo todayInfo = info.getTodayWeatherInfo();
                SearchWeatherInfo sinfo = new SearchWeatherInfo();
                sinfo.setCurrentTemp(todayInfo.getCurrentTemp());
                sinfo.setDate(todayInfo.getDate());
                sinfo.setHighTemp(todayInfo.getHighTemp());
                sinfo.setIconNum(todayInfo.getIconNum());
                sinfo.setLowTemp(todayInfo.getLowTemp());
                sinfo.setTempScale(todayInfo.getTempScale());
                sinfo.setTimeZone(todayInfo.getTimeZone());
                sinfo.setUpdateDate(todayInfo.getUpdateDate());
                SLog.d("", "getUpdateDate() : " + todayInfo.getUpdateDate());
                sinfo.setForecastPopam(todayInfo.getForecastPopam());
                sinfo.setHum(todayInfo.getHum());
                sinfo.setWindDirection(todayInfo.getWindDirection());
                sinfo.setWindSpeed(todayInfo.getWindSpeed());
                sinfo.setWeatherText(todayInfo.getWeatherText());
                sinfo.setLocale(todayInfo.getLocale());
                SLog.d("", "detailmorebtn : " + todayInfo.getLocale());
                Intent detailIntent = new Intent(WeatherClockSearchDetailGL.this, WeatherClockInfoDetail.class);
                detailIntent.putExtra("todayInfo", sinfo);
                detailIntent.putExtra("cityInfo", cityInfo);
                detailIntent.putExtra("state", cityInfo.getState());
                detailIntent.putExtra("state_eng", cityInfo.getStateEng());
                detailIntent.putExtra("cityname", cityInfo.getCity());
                detailIntent.putExtra("cityname_eng", cityInfo.getCityEng());
                detailIntent.putExtra("addFlag", false);

                // Every forecast and hour entry in info is copied, in order, into a new list for
                // the extras.
                ArrayList<GeneralWeatherInfo> forcastList = new ArrayList<GeneralWeatherInfo>();
                for (int i = 0; i < info.getForcastSize(); i++) {
                    forcastList.add(info.getForecastInfo(i));
                }
                ArrayList<HourWeatherInfo> hourList = new ArrayList<HourWeatherInfo>();
                for (int i = 0; i < info.getHourSize(); i++) {
                    hourList.add(info.getHourInfo(i));
                }
                detailIntent.putParcelableArrayListExtra("hourList", hourList);
                detailIntent.putParcelableArrayListExtra("forcastList", forcastList);
                // ACTIVITY_FLAG_SEARCH_TO_DETAIL is both the request code and a "flags" extra
                // for the child screen; onActivityResult has no branch for it, so only a
                // NOT_ENOUGHT_SPACE_ERR result from that screen matters here.
                detailIntent.putExtra("flags", Constants.ACTIVITY_FLAG_SEARCH_TO_DETAIL);

                startActivityForResult(detailIntent, Constants.ACTIVITY_FLAG_SEARCH_TO_DETAIL);

            }
        });

        // Uses the "mapinfo" list from the launching intent when present. Otherwise it builds a
        // one-city list with the current icon, the temperature converted to the user's scale, and
        // zoom level 5.
        detailmapbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int tempScaleSetting = DBHelper.getTempScaleSetting(WeatherClockSearchDetailGL.this);
                Intent intent = new Intent(WeatherClockSearchDetailGL.this, MapsActivity.class);
                ArrayList<MapCityInfo> list = getIntent().getParcelableArrayListExtra("mapinfo");
                if (list == null) {
                    list = new ArrayList<MapCityInfo>();
                    MapCityInfo mapInfo = new MapCityInfo();
                    mapInfo.setCity(cityInfo.getCity());
                    mapInfo.setCityEng(cityInfo.getCityEng());
                    mapInfo.setIcon(String.valueOf(todayInfo.getIconNum()));
                    mapInfo.setLatitude(cityInfo.getLatitude());
                    mapInfo.setLocation(cityInfo.getLocation());
                    mapInfo.setLongitude(cityInfo.getLongitude());
                    mapInfo.setProvider(cityInfo.getProvider());
                    mapInfo.setState(cityInfo.getState());
                    mapInfo.setStateEng(cityInfo.getStateEng());
                    mapInfo.setTimeZone(cityInfo.getTimezone());
                    mapInfo.setTemp(Util.convertTemp(todayInfo.getTempScale(), tempScaleSetting, todayInfo.getCurrentTemp(), false));
                    mapInfo.setZoomlevel(5);
                    list.add(mapInfo);
                }

                intent.putParcelableArrayListExtra("mapweather", list);
                // The launching intent's integer latitude and longitude are passed through,
                // defaulting to 0. pre_lat and pre_lon use Double.parseDouble, so cityInfo's
                // coordinates must be numeric strings or a NumberFormatException is thrown.
                intent.putExtra("latitude", getIntent().getIntExtra("latitude", 0));
                intent.putExtra("longitude", getIntent().getIntExtra("longitude", 0));
                intent.putExtra("pre_lat", Double.parseDouble(cityInfo.getLatitude()));
                intent.putExtra("pre_lon", Double.parseDouble(cityInfo.getLongitude()));
                intent.putExtra("tempscale", todayInfo.getTempScale());
                intent.putExtra("launcher", getIntent().getIntExtra("launcher", 0));
                // ACTIVITY_FLAG_PREDETAIL_TO_MAP is passed as a marker to MapsActivity; its
                // meaning is defined there.
                intent.putExtra("flags", Constants.ACTIVITY_FLAG_PREDETAIL_TO_MAP);

                startActivity(intent);
            }
        });
    }

    /**
     * Adds the shown city to the stored list, or for a GPS result updates the "cityId:current"
     * entry, writes its hour data, and opens the main detail screen on it. Any DB failure ends
     * this activity with result NOT_ENOUGHT_SPACE_ERR, which callers treat as fatal.
     */
    private void insertSearchCityToDB() {
        // When the city list is already full, the add only shows max_item_saved_message formatted
        // with 10.
        if (DBHelper.isMaxCityListAdded(this) == false) {
            String location;
            String message = null;
            int result;
            if (DBHelper.getMainDefaultLocation(this) == null) {
			}

            // For a GPS result, the real location is saved with setRealLocation before cityInfo's
            // location becomes "cityId:current". If getCheckCurrentCityLocation returns 0, it is
            // updated to 1.
            if (isResultByGPS) {
                location = "cityId:current";
                cityInfo.setRealLocation(cityInfo.getLocation());
                cityInfo.setLocation(location);
                int whichOne = DBHelper.getCheckCurrentCityLocation(this);
                if (whichOne == 0) {
                    DBHelper.updateCheckCurrentCityLocation(this, 1);
                }
            } else {
                location = cityInfo.getLocation();
            }

            // The check uses cityInfo's location, which for a GPS result is now "cityId:current".
            // A new city is inserted, and the message depends on whether the list became full. A
            // registered GPS entry is updated. A registered non-GPS city writes nothing here, and
            // message stays null.
            if (DBHelper.isRegisteredToCityList(SearchDetailCtx, cityInfo.getLocation()) == false) {
                result = DBHelper.insertCity(SearchDetailCtx, cityInfo, info);
                int resultCode = checkResultCode(result);
                if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
                    setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
                    finish();
                    return;
                } else {
                    if (DBHelper.isMaxCityListAdded(this)) {
                        message = String.format(getResources().getString(R.string.max_item_saved_message), Integer.valueOf(10));
                    } else {
                        message = getResources().getString(R.string.message_added_to_my_city);
                    }
                }
            } else if (isResultByGPS) {
                result = DBHelper.updateCity(SearchDetailCtx, cityInfo.getLocation(), cityInfo, info);
                int resultCode = checkResultCode(result);
                if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
                    setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
                    finish();
                    return;
                } else {
                    message = getResources().getString(R.string.message_added_to_my_city);
                }
            }
            // Hour data is updated or inserted under the same location key chosen above, with the
            // same abort on a failing result.
            if (DBHelper.isRegisteredToDetailHourInfo(this, location)) {
                result = DBHelper.updateDetailHourInfo(this, location, info);
                int resultCode = checkResultCode(result);
                if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
                    setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
                    finish();
                    return;
                }
            } else {
                result = DBHelper.insertDetailHourInfo(this, location, info);
                int resultCode = checkResultCode(result);
                if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
                    setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
                    finish();
                    return;
                }
            }

            // Same condition as in httpHandler, with && binding before ||. Here no weekly body is
            // passed.
            if (DaemonInterface.getSettingDaemonCityId(SearchDetailCtx) != null
                    && DaemonInterface.getSettingDaemonCityId(SearchDetailCtx).equals(location) || location.equals("cityId:current")) {
                DaemonInterface.checkSameDaemonCityIdAtDate(SearchDetailCtx, null, null);
            }

            if (message != null) {
                Util.toast(WeatherClockSearchDetailGL.this, message);
            } else {
                SLog.d("", "M is NULL");
            }

            // Sets RESULT_OK with the launching intent and records the location as last selected.
            // It then opens WeatherClockDetailGL with CLEAR_TOP and SINGLE_TOP, using this
            // location as "searchlocation", and finishes this screen.
            setResult(RESULT_OK, getIntent());

            Intent depth2 = new Intent(this, WeatherClockDetailGL.class);
            depth2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            DBHelper.updateLastSelectedLocation(this, location);
            depth2.putExtra("flags", Constants.ACTIVITY_FLAG_PREDETAIL_ADD_DETAIL);
            depth2.putExtra("searchlocation", location);
            startActivityForResult(depth2, Constants.ACTIVITY_FLAG_PREDETAIL_ADD_DETAIL);
            finish();
        } else {
            Util.toast(this, String.format(getResources().getString(R.string.max_item_saved_message), Integer.valueOf(10)));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SLog.i("", "onNewIntent 2");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menus) {
        return super.onPrepareOptionsMenu(menu);
    }

    private void runAdd() {
        insertSearchCityToDB();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        return false;
    }

    /**
     * A NOT_ENOUGHT_SPACE_ERR result from any child is passed on up and closes this screen as
     * well. The other request codes re-select the stored city, or close when no city remains.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The space error is checked before the request code, so it closes this screen whichever
        // child returned it.
        if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
            setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
            finish();
        } else if (requestCode == Constants.ACTIVITY_FLAG_DETAIL_TO_LIST) {
            // ACTIVITY_FLAG_DETAIL_TO_LIST and ACTIVITY_FLAG_DETAIL_DIRECT_DELETE both close this
            // screen once the city list is empty, because there is nothing left to show.
            if (DBHelper.getRegisteredCityCount(this) == 0) {
                setResult(RESULT_OK, null);
                finish();
            } else {
                setFlipper(null);
                return;
            }
        } else if (requestCode == Constants.ACTIVITY_FLAG_DETAIL_TO_SETTINGS) {
            // After settings, the screen is redrawn through setFlipper with the stored last
            // selected location.
            setFlipper(null);
            return;
        } else if (requestCode == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_ADD) {
            // Only a RESULT_OK from the add screen redraws, using the location that screen left as
            // last selected. Any other result does nothing.
            if (resultCode == RESULT_OK) {
                String location = DBHelper.getLastSelectedLocation(this);
                setFlipper(location);
                return;
            }
        } else if (requestCode == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_DELETE) {
            ArrayList<CityListItem> cityList = DBHelper.getAllCityList(this);
            // A null or empty list finishes without setting a result, unlike the DETAIL_TO_LIST
            // branch, which sets RESULT_OK first.
            if (cityList == null || cityList.size() < 1) {
                finish();
            } else {
                setFlipper(null);
                return;
            }
        }
    }

    private boolean parseResponseAndSave2DB(String cityName, String location, String responseBody) {
        try {
            DetailWeatherInfo detailInfo;
            // This local timestamp shadows the updateDate field that the weekly and hourly parses
            // used.
            String updateDate = Util.getTimestamp();

            int tempScaleSetting = DBHelper.getTempScaleSetting(this);
            detailInfo = parser.parseDetailWeather(tempScaleSetting, new InputSource(new StringReader(responseBody)), updateDate);

            // Fails unless the detail parse succeeded and both earlier chain steps left their
            // lists set. httpHandler then treats the false as a -1 failure.
            if (detailInfo == null || generalInfo == null || hourInfo == null) {
                return false;
            }
            info = detailInfo;
            tempToday = null;
            tempToday = new TodayWeatherInfo();
            tempToday.setCurrentTemp(detailInfo.getTodayWeatherInfo().getCurrentTemp());
            tempToday.setDate(detailInfo.getTodayWeatherInfo().getDate());
            tempToday.setHighTemp(detailInfo.getTodayWeatherInfo().getHighTemp());
            tempToday.setIconNum(detailInfo.getTodayWeatherInfo().getIconNum());
            tempToday.setLowTemp(detailInfo.getTodayWeatherInfo().getLowTemp());
            // The scale is set to 1 no matter which scale setting was passed to the parser,
            // matching the scale given to the weekly forecasts.
            tempToday.setTempScale(1);
            tempToday.setTimeZone(detailInfo.getTodayWeatherInfo().getTimeZone());
            tempToday.setUpdateDate(detailInfo.getTodayWeatherInfo().getUpdateDate());
            tempToday.setForecastPopam(detailInfo.getTodayWeatherInfo().getForecastPopam());
            tempToday.setHum(detailInfo.getTodayWeatherInfo().getHum());
            tempToday.setWindDirection(detailInfo.getTodayWeatherInfo().getWindDirection());
            tempToday.setWindSpeed(detailInfo.getTodayWeatherInfo().getWindSpeed());
            tempToday.setWeatherText(detailInfo.getTodayWeatherInfo().getWeatherText());
            tempToday.setLocale(detailInfo.getTodayWeatherInfo().getLocale());
            info.setTodayWeatherInfo(tempToday);

            // todayInfo is created when missing, so a screen opened without it can still draw
            // after a refresh.
            if (todayInfo == null) {
                todayInfo = new SearchWeatherInfo();
            }
            todayInfo.setCurrentTemp(tempToday.getCurrentTemp());
            todayInfo.setDate(tempToday.getDate());
            todayInfo.setHighTemp(tempToday.getHighTemp());
            todayInfo.setIconNum(tempToday.getIconNum());
            todayInfo.setLowTemp(tempToday.getLowTemp());
            todayInfo.setTempScale(tempToday.getTempScale());
            todayInfo.setTimeZone(tempToday.getTimeZone());
            todayInfo.setUpdateDate(tempToday.getUpdateDate());
            todayInfo.setForecastPopam(tempToday.getForecastPopam());
            todayInfo.setHum(tempToday.getHum());
            todayInfo.setWindDirection(tempToday.getWindDirection());
            todayInfo.setWindSpeed(tempToday.getWindSpeed());
            todayInfo.setUrl(tempToday.getUrl());
            todayInfo.setWeatherText(tempToday.getWeatherText());
            todayInfo.setLocale(tempToday.getLocale());

            // The weekly forecasts and hours are appended after any the detail parse put into
            // info. The forecast indexes that setUiWithDatabaseData and the graph read count from
            // the start of this combined list.
            for (int i = 0; i < generalInfo.size(); i++) {
                info.addForecastInfo(generalInfo.get(i));
            }
            for (int i = 0; i < hourInfo.size(); i++) {
                info.addHourInfo(hourInfo.get(i));
            }

            // Dismissing first ends the request session through the dismiss listener, then the
            // views are redrawn from the merged data.
            hideRefreshDialog();
            // Any exception in the steps above, including a failing redraw, is caught and reported
            // as false.
            setUiWithDatabaseData(location);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private String getDayOfWeek(TextView daytext, int iDayOfWeek, int iLength) throws NullPointerException {
        // Every day label is reset to the default grey first, and Sunday alone gets a second
        // colour. Views are reused across redraws, so a label that was Sunday would otherwise keep
        // that colour. Example: Calendar.SUNDAY with LENGTH_MEDIUM gives "SUN" in English after
        // toUpperCase.
        String sDayOfWeek = DateUtils.getDayOfWeekString(iDayOfWeek, iLength);
        daytext.setTextColor(Color.rgb(88, 95, 100));

        switch (iDayOfWeek) {
            case Calendar.SUNDAY:
                daytext.setTextColor(Color.rgb(234, 116, 69));
                break;
            default:
                break;
        }

        return sDayOfWeek.toUpperCase();
    }

    /**
     * Maps a DBHelper result onto the NOT_ENOUGHT_SPACE_ERR "abort" code: -1 and 0 both mean
     * failure, and any other value passes as 0.
     */
    private int checkResultCode(int resultCode) {
        // Callers compare the result only with NOT_ENOUGHT_SPACE_ERR. Example: insertCity
        // returning 3 maps to 0, so the add goes on, while returning 0 or -1 ends the activity.
        int result = 0;
        if (-1 == resultCode) {
            result = Constants.NOT_ENOUGHT_SPACE_ERR;
        } else if (resultCode == 0) {
            result = Constants.NOT_ENOUGHT_SPACE_ERR;
        }
        return result;
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }

}
