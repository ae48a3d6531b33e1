/*
 * Shows one theme city's weather from DBHelper: today's conditions, a six-day forecast, and a
 * high/low line graph that can replace the forecast box. A horizontal swipe moves through the city
 * list, fills the parallel "nextcity_" views, slides them in, and a delayed handler message then
 * redraws the current views. A refresh chains weekly, hourly and detail requests tracked in
 * mHttpThreads; httpHandler merges the results and saves them on the UI thread. The map button
 * requests all region cities at once, guarded by a 90-second timeout. The flags mRequestCanceled,
 * mShowGraphView and mCheckForecastView keep handlers, animations and callbacks in step.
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
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.sec.android.widgetapp.ap.hero.kweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.common.DialogInteraction;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.db.ThemeMapDBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.kweather.http.HttpResponseHandler;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuSettings;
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
import com.sec.android.widgetapp.motion.MotionManager;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import org.apache.http.message.HeaderGroup;
import org.xml.sax.InputSource;

// Weather detail screen of the clock theme: views, state, handlers and listeners.
// Weather detail screen: handles activity results, intents, the option menu, date text and swipe gestures.
/**
 * Weather Clock detail view activity.
 *
 * Detail screen for one selected city. It shows current conditions, a multi-day forecast and an
 * optional line graph, and it can also show a second "nextcity" layout. It reports its visibility
 * through IActivityVisibleState so other code can tell whether it is on screen.
 *
 * Detail screen for the theme weather widget that shows the selected city's current and six-day
 * forecast. A horizontal swipe switches to the previous or next city by animating the current
 * views out and the "nextcity_" views in. It implements IActivityVisibleState.
 *
 * Detail screen for a theme city; finishes at once when no theme city is stored, otherwise builds
 * a custom action bar and starts in the "now" view.
 */
public class WeatherClockThemeDetailGL extends Activity implements IActivityVisibleState {
    static final int FLICK_DOWN = 0;
    static final int FLICK_UP = 1;
    public static final float TOUCH_GAP = 10;
    /**
     * Static, so all instances of this screen share it. httpHandler shows its network-failure
     * toast only while this is false and NETWORK_TRY has not been set.
     */
    static boolean POPUP_IS_ON = false;

    public LinearLayout RightText1;
    public LinearLayout RightText2;
    private ActionBar actionbar;
    private RelativeLayout actionbarBack;
    private RelativeLayout actionbarLayout;
    private TextView actionbarTitle;
    private Calendar cal_b;
    /**
     * Region cities for the map request. The map button loads them from ThemeMapDBHelper and
     * appends the selected city last. performMapCities and mapHandler treat the map data as
     * complete when mapweather holds as many entries as this list.
     */
    private ArrayList<CityInfo> cities;
    private TextView current_temp = null;
    private TextView date = null;
    // detail info
    private TextView detailmapbtn = null ;
    private TextView detailmorebtn = null ;
    private TextView detailsensibletemp = null ;
    private TextView detailstatetext = null;
    private TextView detailsunrisesunset = null ;
    private TextView fiveDayDateText;
    private TextView fiveDayHighTempText;
    private TextView fiveDayLowTempText;
    private TextView fiveDayText;
    private ImageView fiveDayWeatherImg;
    public LinearLayout fivedayhightemptext_l = null ;
    public LinearLayout fivedaylowtemptext_l = null ;
    public LinearLayout fivedayweatherimg_1 = null ;
    private TextView fourDayDateText;
    private TextView fourDayHighTempText;
    private TextView fourDayLowTempText;
    private TextView fourDayText;
    private ImageView fourDayWeatherImg;
    public LinearLayout fourdayhightemptext_l = null ;
    public LinearLayout fourdaylowtemptext_l = null ;
    public LinearLayout fourdayweatherimg_1 = null ;
    private TextView highTemp = null;
    private AdvancedHttpClient httpClient;
    Locale locale;
    private TextView lowTemp = null;
    private ImageView mDetail_today_hightemp_img = null ;
    private ImageView mDetail_today_lowtemp_img = null ;
    private ImageView mDetail_today_sensibletemp_img = null ;
    private ImageView mDetail_today_temp_divider_img = null ;
    public LinearLayout mLefttempInfo;		// 좌측, 온도/맑음 정보 레이아웃
    // line graph
    public LinearLayout mLineGrapBox;
    public RelativeLayout mLineGrapBoxLayout;
    private LineGraphView mLineGraphView;
    public RelativeLayout mRightCityInfo;	// 우측, 지역명 정보 레이아웃
    // update at
    private ImageView mUpdateBtn = null ;
    private ProgressBar mUpdateFlipper;
    // back buttons
    private RelativeLayout mWeatherBackLeftBtn;
    private RelativeLayout mWeatherBackRightBtn;
    public LinearLayout mWeatherBox;
    public RelativeLayout mWeather_state_anim;
    /**
     * Location the map is centered on. It is the selected location, or the first theme city's
     * location when none is selected. The map result with this location becomes mapitem.
     */
    private String mapLocation;
    /**
     * Map result whose location equals mapLocation. Its names, codes and coordinates become the
     * extras that open the map screen, and its zoom level is raised to 8.
     */
    private MapCityInfo mapitem;
    /**
     * Results of the multi-city map request, appended while holding the activity's lock. The map
     * button clears it before each request, and its size is compared with cities to decide when
     * every city has answered.
     */
    private ArrayList<MapCityInfo> mapweather;
    /**
     * Menu kept from onCreateOptionsMenu so that onConfigurationChanged can anchor a fresh option
     * popup to item 0's action view.
     */
    private Menu menu;
    private ImageView nextcity_BackImg;
    public LinearLayout nextcity_RightText1;
    public LinearLayout nextcity_RightText2;
    private TextView nextcity_current_temp = null ;
    private TextView nextcity_date = null ;
    private TextView nextcity_detailsensibletemp = null ;
    private TextView nextcity_detailstatetext = null ;
    private TextView nextcity_detailsunrisesunset = null ;
    private TextView nextcity_fiveDayDateText;
    private TextView nextcity_fiveDayHighTempText;
    private TextView nextcity_fiveDayLowTempText;
    private TextView nextcity_fiveDayText;
    private ImageView nextcity_fiveDayWeatherImg;
    public LinearLayout nextcity_fivedayhightemptext_l = null ;
    public LinearLayout nextcity_fivedaylowtemptext_l = null ;
    public LinearLayout nextcity_fivedayweatherimg_1 = null ;
    private TextView nextcity_fourDayDateText;
    private TextView nextcity_fourDayHighTempText;
    private TextView nextcity_fourDayLowTempText;
    private TextView nextcity_fourDayText;
    private ImageView nextcity_fourDayWeatherImg;
    public LinearLayout nextcity_fourdayhightemptext_l = null ;
    public LinearLayout nextcity_fourdaylowtemptext_l = null ;
    public LinearLayout nextcity_fourdayweatherimg_1 = null ;
    private TextView nextcity_highTemp = null ;
    private TextView nextcity_lowTemp = null ;
    private ImageView nextcity_mDetail_today_hightemp_img = null ;
    private ImageView nextcity_mDetail_today_lowtemp_img = null ;
    private ImageView nextcity_mDetail_today_sensibletemp_img = null ;
    private ImageView nextcity_mDetail_today_temp_divider_img = null ;
    public LinearLayout nextcity_mLefttempInfo;		// 좌측, 온도/맑음 정보 레이아웃
    private RelativeLayout nextcity_mLineGrapBox;
    public RelativeLayout nextcity_mRightCityInfo;	// 우측, 지역명 정보 레이아웃
    private LinearLayout nextcity_mWeatherBox = null ;
    public RelativeLayout nextcity_mWeather_state_anim;
    private TextView nextcity_oneDayDateText;
    private TextView nextcity_oneDayHighTempText;
    private TextView nextcity_oneDayLowTempText;
    private TextView nextcity_oneDayText;
    private ImageView nextcity_oneDayWeatherImg;
    public LinearLayout nextcity_onedayhightemptext_l = null ;
    public LinearLayout nextcity_onedaylowtemptext_l = null ;
    public LinearLayout nextcity_onedayweatherimg_1 = null ;
    private ImageView nextcity_single_temp_c = null ;
    private TextView nextcity_sixDayDateText;
    private TextView nextcity_sixDayHighTempText;
    private TextView nextcity_sixDayLowTempText;
    private TextView nextcity_sixDayText;
    private ImageView nextcity_sixDayWeatherImg;
    public LinearLayout nextcity_sixdaydate = null ;
    public LinearLayout nextcity_sixdayhightemptext_l = null ;
    public LinearLayout nextcity_sixdaylowtemptext_l = null ;
    public LinearLayout nextcity_sixdayweatherimg_1 = null ;
    private TextView nextcity_threeDayDateText;
    private TextView nextcity_threeDayHighTempText;
    private TextView nextcity_threeDayLowTempText;
    private TextView nextcity_threeDayText;
    private ImageView nextcity_threeDayWeatherImg;
    public LinearLayout nextcity_threedayhightemptext_l = null ;
    public LinearLayout nextcity_threedaylowtemptext_l = null ;
    public LinearLayout nextcity_threedayweatherimg_1 = null ;
    public RelativeLayout nextcity_todaySelect = null ;
    private ImageView nextcity_todayWeatherImg = null ;
    public RelativeLayout nextcity_today_weather_ani;
    private ImageView nextcity_tv_current;
    private TextView nextcity_twoDayDateText;
    private TextView nextcity_twoDayHighTempText;
    private TextView nextcity_twoDayLowTempText;
    private TextView nextcity_twoDayText;
    private ImageView nextcity_twoDayWeatherImg;
    public LinearLayout nextcity_twodayhightemptext_l = null ;
    public LinearLayout nextcity_twodaylowtemptext_l = null ;
    public LinearLayout nextcity_twodayweatherimg_1 = null ;
    private TextView nextcity_weather_city = null ;
    private TextView nextcity_weather_state = null ;
    private TextView oneDayDateText;
    private TextView oneDayHighTempText;
    private TextView oneDayLowTempText;
    private TextView oneDayText;
    private ImageView oneDayWeatherImg;
    public LinearLayout onedayhightemptext_l = null ;
    public LinearLayout onedaylowtemptext_l = null ;
    public LinearLayout onedayweatherimg_1 = null ;
    private KWeatherResponseParser parser;
    /**
     * Left padding in pixels for the city name in landscape when the current-location icon shows.
     * It is 29 density-independent pixels, rounded: at density 2.0 that gives 29 * 2 + 0.5 = 58.5,
     * truncated to 58.
     */
    private int px;
    private ImageView single_temp_c = null;
    private TextView sixDayDateText;
    private TextView sixDayHighTempText;
    private TextView sixDayLowTempText;
    private TextView sixDayText;
    private ImageView sixDayWeatherImg;
    public LinearLayout sixdaydate = null ;
    public LinearLayout sixdayhightemptext_l = null ;
    public LinearLayout sixdaylowtemptext_l = null ;
    public LinearLayout sixdayweatherimg_1 = null ;
    /**
     * Time stamp of the latest map request. The client carries it and each response reports it
     * back, so a response from an earlier request no longer matches and is dropped.
     */
    long syncstamp;
    /**
     * Temperature unit setting from DBHelper. A value of 1 picks the Celsius images and any other
     * value the Fahrenheit ones. Each shown temperature is converted from its stored scale to this
     * one.
     */
    private int tempscale;
    private ThemeMapDBHelper themedb;
    private TextView threeDayDateText;
    private TextView threeDayHighTempText;
    private TextView threeDayLowTempText;
    private TextView threeDayText;
    private ImageView threeDayWeatherImg;
    public LinearLayout threedayhightemptext_l = null ;
    public LinearLayout threedaylowtemptext_l = null ;
    public LinearLayout threedayweatherimg_1 = null ;
    private Toast toastHint;
    private ImageView todayBackImg;
    private ImageView todayWeatherImg = null;
    public RelativeLayout today_weather_ani;
    private ImageView tv_current;
    private TextView twoDayDateText;
    private TextView twoDayHighTempText;
    private TextView twoDayLowTempText;
    private TextView twoDayText;
    private ImageView twoDayWeatherImg;
    public LinearLayout twodayhightemptext_l = null ;
    public LinearLayout twodaylowtemptext_l = null ;
    public LinearLayout twodayweatherimg_1 = null ;
    /**
     * Time stamp taken when a refresh starts. It is passed to all three parsers of that refresh,
     * so the weekly, hourly and detail data carry the same update time.
     */
    private String updateDate;
    private TextView updateText = null;
    private KWeatherUrlManager urlManager;
    private TextView weather_city = null;
    private TextView weather_state = null;

    private Dialog mRefreshDialog = null;
    private Dialog mNetworkErrorDialog = null;
    private Dialog mPopupDialog = null;
    public Activity detailContext = null;
    /**
     * Forecast days from the weekly response, each forced to scale 1. parseResponseAndSave2DB
     * appends them to the detail data before saving.
     */
    private ArrayList<GeneralWeatherInfo> generalInfo = null;
    /**
     * Hourly entries from the hourly response. parseResponseAndSave2DB refuses to save when this
     * list is null or empty.
     */
    private ArrayList<HourWeatherInfo> hourInfo = null;
    private DetailWeatherInfo hourdetail = null;
    /**
     * Request threads of the running refresh or map request. Each request's position is the list
     * size when it was created, and its callback removes that index through deleteMe.
     * stopHttpThread interrupts the threads and sets the list to null; the next request creates a
     * new list.
     */
    public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();

    // Whether the pending request is canceled.
    private volatile boolean mRequestCanceled = false;

    /**
     * The handlers and network callbacks drop their work while the screen is not marked visible.
     * onCreate, onResume and onConfigurationChanged set this to true, and onDestroy sets it to
     * false.
     */
    boolean mIsVisible = false;

    /**
     * Handler bound to the thread that creates the activity, which is the main thread. The
     * database writes and UI updates posted by parseResponseAndSave2DB therefore run there.
     */
    private Handler mSaveHandler = new Handler();

    /**
     * Set after the network-failure toast has been shown, so it is not shown again. It is mirrored
     * in the "config" preferences and read back in onResume. A shake and the refresh button reset
     * it to false, and onDestroy stores false.
     */
    boolean NETWORK_TRY = false;
    /**
     * Theme cities from DBHelper, reloaded by onNewIntent and by several activity results. Swiping
     * needs at least two entries, and onResume finishes the screen when the list is empty.
     */
    private ArrayList<CityListItem> mCityList = null;

    /**
     * Location of the shown city. The value "cityId:current" marks the current-location entry,
     * which shows an icon beside the city name and is used as the save key for the detail
     * response.
     */
    private String selLocation = null;
    /**
     * Theme code of the shown city. The database reads and writes for the shown city use this
     * code, and UpdateLocation finds the city in mCityList by it.
     */
    private String themeCode = null;

    boolean mRefreshCompleted = true;

    /**
     * X position of the last ACTION_DOWN on the main layout. It is compared with the ACTION_UP
     * position to tell a swipe from a tap.
     */
    float mDownPositionX = 0.0F;

    /**
     * Option popup while it is showing. Its dismiss listener clears this field, and
     * onConfigurationChanged re-shows the popup when the field is still set.
     */
    private PopupMenu optionMenuPopup = null;
    private View optionMenuPopupView = null;
    // MotionManager
    private MotionManager mMotionManager = null;
    /**
     * Set in onCreate from Util.checkPackege. When false, no MotionManager is created and shake
     * refresh is off.
     */
    private boolean mMotionShakeEnable = false;
    private RelativeLayout mainLayout = null;
    private RelativeLayout todayImg = null;
    private AudioManager audio = null;
    private RelativeLayout nextcity_dayImg = null;

    /**
     * Resource id of the background image. setUiWithDatabaseData computes it only while it is 0,
     * so a refresh keeps the current image. onResume and the refresh button reset it to 0.
     * setNextCityUiWithDatabaseData overwrites it with the incoming city's image, so the redraw
     * after a swipe reuses that image.
     */
    private int todayImgId = 0;

    /**
     * Animations most recently started on the current-city and next-city views during a swipe or a
     * day-row fade. Each field is reassigned many times while one transition is set up.
     */
    private Animation mTranslateAniNow = null;
    private Animation mTranslateAniNext = null;
    /**
     * Animations for the forecast/graph toggle. The outgoing box gets mForecastAniNext with
     * mForecastListenerNext, and the incoming box gets mForecastAniNow with mForecastListenerNow.
     */
    private Animation mForecastAniNext = null;
    private Animation mForecastAniNow = null;
    // Whether the graph is shown instead of the weather box, and whether a swipe animation was started
    private boolean mShowGraphView = false;
    private boolean mCheckForecastView = false;

    /**
     * The "config" preferences, fetched once in onResume and used to restore NETWORK_TRY.
     */
    SharedPreferences prefs = null;

    /**
     * Attached to the fade-in of the next city's date row. It hides the current date row as soon
     * as the fade-in starts, so both rows are not seen together.
     */
    private Animation.AnimationListener mAnimationListenerSixday = new Animation.AnimationListener() {
            public void onAnimationStart(Animation arg0) {
                sixdaydate.setVisibility(View.INVISIBLE);
            }
            public void onAnimationRepeat(Animation arg0) {

            }
            public void onAnimationEnd(Animation arg0) {

            }
        };

    /**
     * Attached to the outgoing slide of the current city. When it ends, the current-location icon
     * and today's views are hidden, so only the incoming next-city views remain.
     */
    private Animation.AnimationListener mAnimationListenerNow = new Animation.AnimationListener() {
        public void onAnimationStart(Animation arg0) {

        }

        public void onAnimationRepeat(Animation arg0) {

        }

        @Override
        public void onAnimationEnd(Animation arg0) {
                tv_current.setVisibility(View.INVISIBLE);
                setVisibleNow(0, false);
        }
    };
    
    
    /**
     * Attached to the last incoming animation of a swipe, the next city's weather-state block. Its
     * end triggers the redraw of the current views through mHandler.
     */
    private Animation.AnimationListener mAnimationListenerNext = new Animation.AnimationListener() {
        public void onAnimationStart(Animation arg0) {

        }

        public void onAnimationRepeat(Animation arg0) {

        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            // Pending messages are removed first, so quick repeated swipes lead to one redraw, 200
            // ms after the latest incoming animation ends.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 200L);
        }
    };

    /**
     * Handles message 0 from mAnimationListenerNext. It redraws the current views from the
     * database for the city UpdateLocation selected, hides the next-city views and shows the
     * current ones again, so the swipe ends with the real views in place.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A message left over after the screen lost visibility is dropped.
            if (!isActivityVisible()) {
                return;
            }

            updateUI(true);

            setVisibleNext(0, false);
            setVisibleNow(0, true);
            // setVisibleNow(0, true) made the forecast box visible again. In graph mode the box is
            // hidden and the graph is rebuilt with the new city's data; in forecast mode the graph
            // view is only released.
            if (mShowGraphView) {
                mWeatherBox.setVisibility(View.GONE);
                clearDrawGraphView();
                updateDrawGraphView();
            } else {
                clearDrawGraphView();
            }
        }
    };


    /**
     * Attached to the incoming animation of the forecast/graph toggle. It swaps the arrow buttons
     * and, at the end, settles which box is shown, draws the graph when needed, and clears
     * mCheckForecastView so the next toggle is accepted.
     */
    private Animation.AnimationListener mForecastListenerNow = new Animation.AnimationListener() {
        public void onAnimationStart(Animation arg0) {
            // When going to the graph, the right arrow fades out and the left arrow fades in
            // during the slide. When going to the forecast, the right arrow is made visible but
            // fully transparent, and it becomes opaque when the animation ends.
            if (mShowGraphView) {
                mWeatherBackRightBtn.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_alpha_forecast));
                mWeatherBackLeftBtn.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_alpha_forecast));
            } else {
                mWeatherBackRightBtn.setVisibility(View.VISIBLE);
                mWeatherBackRightBtn.setAlpha(0.0f);
               }
        }

        public void onAnimationRepeat(Animation arg0) {

        }

        public void onAnimationEnd(Animation arg0) {

            // The incoming graph frame was nextcity_mLineGrapBox, and the real graph layout
            // replaces it here. The right arrow is hidden and disabled, focus moves to the left
            // arrow, and the graph is rebuilt.
            if (mShowGraphView) {//Graph
                nextcity_mLineGrapBox.setVisibility(View.GONE);
                mLineGrapBoxLayout.setVisibility(View.VISIBLE);
                mWeatherBackRightBtn.setAlpha(0.0f);
                mWeatherBackRightBtn.setVisibility(View.INVISIBLE);
                mWeatherBackRightBtn.setEnabled(false);
                mWeatherBackLeftBtn.setVisibility(View.VISIBLE);
                setViewFocusState(0, true);
                mWeatherBackLeftBtn.requestFocus();
                clearDrawGraphView();
                updateDrawGraphView();
            } else {//Forecast
                // On the forecast side, the box and its day rows are shown and the rows slide up.
                // The right arrow becomes opaque, enabled and focused, and the left arrow is
                // removed.
                mWeatherBox.setVisibility(View.VISIBLE);
                setVisibleNow(1, true);
                setVisibleSixDaysNow(true);
                mWeatherBackRightBtn.setAlpha(1.0f);
                AnimationSet animSet = new AnimationSet(true);
                // An alpha animation from 1 to 1 holds the arrow fully opaque for 300 ms and
                // replaces any fade still attached to it.
                Animation alpha = new AlphaAnimation(1f, 1f);
                alpha.setDuration(300);            
                animSet.addAnimation(alpha);  
                mWeatherBackRightBtn.startAnimation(animSet);
                mWeatherBackRightBtn.setVisibility(View.VISIBLE);
                mWeatherBackRightBtn.setEnabled(true);
                mWeatherBackLeftBtn.setVisibility(View.GONE);
                setViewFocusState(0, true);
                mWeatherBackRightBtn.requestFocus();
                clearDrawGraphView();
            }
            // Cleared only here, at the end of the incoming animation. Button taps and flings are
            // therefore ignored from the start of a toggle until it finishes.
            mCheckForecastView = false;
        }
    };

    /**
     * Attached to the outgoing animation of the forecast/graph toggle. It hides whatever should
     * not remain under the incoming box and turns off focus on the main controls until
     * mForecastListenerNow restores it.
     */
    private Animation.AnimationListener mForecastListenerNext = new Animation.AnimationListener() {
        public void onAnimationStart(Animation arg0) {


             // The next-city forecast box takes no part in the toggle, so it is hidden before the
             // slide begins.
             if (nextcity_mWeatherBox.getVisibility() != View.GONE) {
                 nextcity_mWeatherBox.setVisibility(View.GONE);
             }

             // When returning to the forecast, the day rows are hidden so they can slide in once
             // the box is back, and the graph layout is removed.
             if (!mShowGraphView && mLineGrapBoxLayout.getVisibility() != View.GONE) {//forecast
                 setVisibleNow(1, false);
                 mLineGrapBoxLayout.setVisibility(View.GONE);
             }
             // When going to the graph, the right arrow is hidden at once. When returning, the
             // left arrow fades out.
             if (mShowGraphView) {
                 mWeatherBackRightBtn.setVisibility(View.INVISIBLE);
                 setViewFocusState(0, false);
             } else {
                 mWeatherBackLeftBtn.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_alpha_forecast));
                 setViewFocusState(0, false);
            }
        }

        public void onAnimationRepeat(Animation arg0) {

        }

        // Whichever box slid out is removed from the layout when its animation ends.
        public void onAnimationEnd(Animation arg0) {
            if (mShowGraphView) {//Graph
                mWeatherBox.setVisibility(View.GONE);
            } else {//Forecast
                   mLineGrapBoxLayout.setVisibility(View.GONE);
                }
            }
    };

    /**
     * Receives the detail response posted by performNetworkAccess. A 200 response is parsed
     * together with the stored weekly and hourly results and then saved. Any failure hides the
     * refresh dialog and may show the connection-failure toast, subject to NETWORK_TRY and
     * POPUP_IS_ON.
     */
    Handler httpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
  
            final int NETWORK_ERROR = -1;

            // Responses that arrive after the screen is hidden, or after the refresh was canceled,
            // are dropped without saving.
            if (!isActivityVisible() || mRequestCanceled) {
                return;
            }

            Bundle bundle = msg.getData();
            String location = bundle.getString("CITY_CODE");
            String responseBody = bundle.getString("RESPONSE_BODY");
            int responseCode = bundle.getInt("RESPONSE_CODE");
            String themeCode = bundle.getString("THEME_CODE");

            if (responseCode == 200) {
                boolean parseResult;
                // When the current-location entry is selected, the data is saved under the
                // "cityId:current" key instead of the location sent with the request.
                location = (selLocation != null && selLocation.equals("cityId:current"))? "cityId:current" : location;
                parseResult = parseResponseAndSave2DB(location, responseBody, themeCode);
                // A failed parse is handled like a network error: responseCode becomes -1, so the
                // error branch below runs.
                if (!parseResult) {
                    responseCode = NETWORK_ERROR;
                }
                // hide() leaves the dialog object in place and does not run its dismiss listener.
                // This call runs only when no request thread is registered any more.
                if(allThreadDeleted() && mRefreshDialog != null)
                    mRefreshDialog.hide();
            }

            if (responseCode != 200) {
                hideRefreshDialog();

                // Shows the failure toast once. The flag is written to the "config" preferences
                // and to the field before the toast. Later failures skip this block until a shake,
                // the refresh button or onDestroy resets the flag.
                if (POPUP_IS_ON == false && !NETWORK_TRY) {
                    SharedPreferences pref = getSharedPreferences("config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putBoolean("NETWORK_TRY", true);
                    edit.commit();
                    NETWORK_TRY = true;
                    Util.toast(WeatherClockThemeDetailGL.this, R.string.message_network_connnection_failed);
                }
            }
        }
    };

    /**
     * Watches the map refresh. Message SET_TIMEOUT arms a timeout, and message TIME_EXCEEDED checks whether
     * every city has reported.
     */
    Handler mapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
  
            if (mapweather == null) {
                mapweather = new ArrayList<MapCityInfo>();
            }

            // performMapCities sends SET_TIMEOUT when a map request starts. It schedules
            // TIME_EXCEEDED after 90000 ms, which is 90 seconds. The success path and the dialog's
            // dismiss listener remove that message.
            if (msg.what == Constants.SET_TIMEOUT) {
                if (mapHandler != null) {
                    sendEmptyMessageDelayed(Constants.TIME_EXCEEDED, 90000);
                }
                return;
            }

            if (msg.what == Constants.TIME_EXCEEDED) {
                // Not every city was updated in time.
                if (mapweather == null || mapweather.size() < cities.size()) {
                    hideRefreshDialog();
                    Util.toast(WeatherClockThemeDetailGL.this, R.string.message_network_connnection_failed);
                }
            }
        }
    };

    /**
     * Set when the refresh dialog is dismissed or a map response fails, and cleared when the map
     * button starts a request. Map callbacks stop while it is set, so a late response does not
     * open the map or show a toast.
     */
    public boolean performMapCancled = false;

    /**
     * Detects flings on the forecast box and the graph layout. ContentGestureListener then
     * switches between the forecast and the graph.
     */
    GestureDetector contentGestureDetector = new GestureDetector(new ContentGestureListener());

    /**
     * Set on the forecast box and the graph layout so that their touches reach the gesture
     * detector. The detector's result becomes the touch listener's result.
     */
    private View.OnTouchListener contentGestureListener = new View.OnTouchListener() {
        float x;
        float y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return contentGestureDetector.onTouchEvent(event);
        }
    };

    /**
     * Has an empty body. It is set on both boxes next to the touch listener; the fling handling
     * lives in ContentGestureListener.
     */
    private View.OnClickListener mLineGrapBoxClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
	
	/**
	 * Shake refresh. When a shake stops, the network-failure toast is re-armed by clearing
	 * NETWORK_TRY in memory and in the "config" preferences. A refresh then starts, as if the
	 * refresh button had been pressed.
	 */
	private MotionManager.MotionListener mMotionListener = new MotionManager.MotionListener() {
		@Override
		public void shakeStop() {
			SLog.i("", "shakeStop()");				
		
			SharedPreferences pref = getSharedPreferences("config", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();
			edit.putBoolean("NETWORK_TRY", false);
			edit.commit();			
			NETWORK_TRY = false;
			
			dataUpdate();			
		}
		
		@Override
		public void shakeStart() {
			SLog.i("", "shakeStart()");		
			
		}

	};
	
	
	/**
	 * Sets up the screen only when at least one theme city is stored. The city data is first drawn
	 * in onResume, which reloads the list and calls updateUI.
	 */
	@Override
	public void onCreate(Bundle bundel) {
		super.onCreate(bundel);
		
		
    	// Shake refresh is turned on only when Util.checkPackege reports true. onResume and
    	// onPause then register and remove the motion listener.
    	if(Util.checkPackege(this))
        {
    		SLog.d("", "mse : inc pk hh");
    		mMotionShakeEnable = true;
        }else
        {
        	mMotionShakeEnable = false;
        }	
    	
    	// With no theme city stored, the screen sends a broadcast asking the home screen to resume
    	// and then closes. None of the views below are created in that case.
    	ArrayList<CityListItem> cityList = DBHelper.getAllThemeCityList(WeatherClockThemeDetailGL.this);
    	if (cityList.size() <= 0){
    		sendBroadcast(new Intent(Constants.ACTION_HOME_RESUME));
    		finish();
    	}else{
	    	// The list is needed here only for the emptiness check. onNewIntent reloads mCityList
	    	// in onResume.
	    	cityList.clear();
	    	// Window features must be requested before setContentView. The overlay feature lets
	    	// the layout draw beneath the transparent action bar.
	    	getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
	        setContentView(R.layout.weatherclockdetailgl);    	        
	
	        // The action bar gets a transparent background and a custom view holding a title and a
	        // back area. Tapping the back area closes the screen.
	        if(actionbar == null){
				//set ActionBar
				actionbar = getActionBar();
		        if (actionbar != null) {			
					actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.tw_ab_transparent_holo_light));
							
					actionbarLayout = (RelativeLayout) View.inflate(this,R.layout.actionbar_back_title, null);
					actionbar.setCustomView(actionbarLayout);
					actionbarTitle = (TextView)actionbarLayout.findViewById(R.id.actionbarTitleText);
					actionbarBack = (RelativeLayout)actionbarLayout.findViewById(R.id.actionbarBack);
					actionbar.setDisplayShowHomeEnabled(false);
					actionbar.setDisplayUseLogoEnabled(false);
					actionbar.setDisplayShowTitleEnabled(false);
					actionbar.setDisplayShowCustomEnabled(true);
									
					actionbarTitle.setText(R.string.action_bar_title);	
					actionbarBack.setOnClickListener(new View.OnClickListener() {	
						@Override
						public void onClick(View v) {
							finish();
						}
					});
		        }
	        }
	        // detailContext is passed to Util.setTodayWeatherIcon when the weather icons are
	        // picked.
	        detailContext = this;
	        SLog.setContext(this);					
			SLog.i("","onCreate");						
			// The screen is marked visible before any handler or network callback can check the
			// flag.
			setActivityVisibleState(true);
														
			// Used to play the key-click sound on each city swipe.
			audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// URL builder, response parser and HTTP client for the refresh and map requests.
			// performNetworkAccess uses this httpClient, while the weekly and hourly links create
			// their own clients.
			urlManager = new KWeatherUrlManager(this);
			parser = new KWeatherResponseParser();					
			httpClient = new AdvancedHttpClient(this);			
			
			// The caller may pass the city to show as "searchlocation" and "searchthemecode".
			// Without them, both stay null until onNewIntent or the map button fills them.
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();				
			if(extras != null){
				selLocation = extras.getString("searchlocation");	
				themeCode = extras.getString("searchthemecode");
				SLog.d("", "TC : " + themeCode);
			}																						
			// View lookup must come after setContentView. The listener setup and the visibility
			// calls below use the looked-up views, so the order matters.
			initWeatherClockView();														
			
			setEventListener();
			setWebLink();								
			// The screen starts with only the current-city views shown; the next-city views appear
			// only during a swipe.
			setVisibleNext(0, false);
			setVisibleNow(0, true);			
			// Converts 29 dp to pixels with rounding. At density 1.5 this gives 29 * 1.5 + 0.5 =
			// 44.
			final float scale = getResources().getDisplayMetrics().density;
			px =  (int) (29 * scale + 0.5f);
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

	/**
	 * Looks up the views of the current-city and next-city layouts and stores them in fields. It
	 * runs again after onConfigurationChanged re-inflates the layout, because the old references
	 * point to views that are no longer shown.
	 */
	public void initWeatherClockView() {

		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		todayImg = (RelativeLayout) findViewById(R.id.todayImg);
		todayBackImg = (ImageView) findViewById(R.id.todayBackImg);
		nextcity_BackImg = (ImageView) findViewById(R.id.nextcity_Back_dayImg);
		tv_current = (ImageView) findViewById(R.id.currentlocationicon);

		date = (TextView) findViewById(R.id.date);
		// The date text starts hidden; setVisibleNow(0, true) shows it.
		date.setVisibility(View.GONE);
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

		updateText = (TextView) findViewById(R.id.detailupdatetext);
		mUpdateBtn = (ImageView) findViewById(R.id.detailupdatebtn);
		mUpdateFlipper = (ProgressBar) findViewById(R.id.detailupdateflipper);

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

		detailmorebtn = (TextView) findViewById(R.id.detailmorebt);
		detailmapbtn = (TextView) findViewById(R.id.detailmapbt);

		detailmorebtn.setText(R.string.more);
		detailmapbtn.setText(R.string.weather_map);

		// The two arrow areas toggle between the forecast box and the graph. At rest, the right
		// arrow shows with the forecast and the left arrow with the graph.
		mWeatherBackRightBtn = (RelativeLayout) findViewById(R.id.weather_back_right);
		mWeatherBackLeftBtn = (RelativeLayout) findViewById(R.id.weather_back_left);

		// line graph
		mLineGrapBoxLayout = (RelativeLayout) findViewById(R.id.linegraph_box_layout);
		mLineGrapBox = (LinearLayout) findViewById(R.id.linegraph_box);
		mWeatherBox = (LinearLayout) findViewById(R.id.weather_box_layout);

		// --------------------------- Next City ---------------------------------------------------------
		nextcity_dayImg = (RelativeLayout) findViewById(R.id.nextcity_dayImg);

		nextcity_tv_current = (ImageView) findViewById(R.id.nextcity_currentlocationicon);
		nextcity_date = (TextView) findViewById(R.id.nextcity_date);
		nextcity_current_temp = (TextView) findViewById(R.id.nextcity_current_temper);
		nextcity_highTemp = (TextView) findViewById(R.id.nextcity_detailnowhightemp);
		nextcity_lowTemp = (TextView) findViewById(R.id.nextcity_detatilnowlowtemp);
		nextcity_single_temp_c = (ImageView) findViewById(R.id.nextcity_temper_c);
		nextcity_weather_city = (TextView) findViewById(R.id.nextcity_weather_city);
		nextcity_detailstatetext = (TextView) findViewById(R.id.nextcity_detailstatetext);
		nextcity_weather_state = (TextView) findViewById(R.id.nextcity_weather_state);
		nextcity_todayWeatherImg = (ImageView) findViewById(R.id.nextcity_today_weather);
		nextcity_oneDayWeatherImg = (ImageView) findViewById(R.id.nextcity_onedayweatherimg);
		nextcity_twoDayWeatherImg = (ImageView) findViewById(R.id.nextcity_twodayweatherimg);
		nextcity_threeDayWeatherImg = (ImageView) findViewById(R.id.nextcity_threedayweatherimg);
		nextcity_fourDayWeatherImg = (ImageView) findViewById(R.id.nextcity_fourdayweatherimg);
		nextcity_fiveDayWeatherImg = (ImageView) findViewById(R.id.nextcity_fivedayweatherimg);
		nextcity_sixDayWeatherImg = (ImageView) findViewById(R.id.nextcity_sixdayweatherimg);

		nextcity_oneDayLowTempText = (TextView) findViewById(R.id.nextcity_onedaylowtemptext);
		nextcity_oneDayHighTempText = (TextView) findViewById(R.id.nextcity_onedayhightemptext);
		nextcity_twoDayLowTempText = (TextView) findViewById(R.id.nextcity_twodaylowtemptext);
		nextcity_twoDayHighTempText = (TextView) findViewById(R.id.nextcity_twodayhightemptext);
		nextcity_threeDayLowTempText = (TextView) findViewById(R.id.nextcity_threedaylowtemptext);
		nextcity_threeDayHighTempText = (TextView) findViewById(R.id.nextcity_threedayhightemptext);
		nextcity_fourDayLowTempText = (TextView) findViewById(R.id.nextcity_fourdaylowtemptext);
		nextcity_fourDayHighTempText = (TextView) findViewById(R.id.nextcity_fourdayhightemptext);
		nextcity_fiveDayLowTempText = (TextView) findViewById(R.id.nextcity_fivedaylowtemptext);
		nextcity_fiveDayHighTempText = (TextView) findViewById(R.id.nextcity_fivedayhightemptext);
		nextcity_sixDayLowTempText = (TextView) findViewById(R.id.nextcity_sixdaylowtemptext);
		nextcity_sixDayHighTempText = (TextView) findViewById(R.id.nextcity_sixdayhightemptext);

		nextcity_oneDayText = (TextView) findViewById(R.id.nextcity_onedaytext);
		nextcity_twoDayText = (TextView) findViewById(R.id.nextcity_twodaytext);
		nextcity_threeDayText = (TextView) findViewById(R.id.nextcity_threedaytext);
		nextcity_fourDayText = (TextView) findViewById(R.id.nextcity_fourdaytext);
		nextcity_fiveDayText = (TextView) findViewById(R.id.nextcity_fivedaytext);
		nextcity_sixDayText = (TextView) findViewById(R.id.nextcity_sixdaytext);

		nextcity_oneDayDateText = (TextView) findViewById(R.id.nextcity_onedaydatetext);
		nextcity_twoDayDateText = (TextView) findViewById(R.id.nextcity_twodaydatetext);
		nextcity_threeDayDateText = (TextView) findViewById(R.id.nextcity_threedaydatetext);
		nextcity_fourDayDateText = (TextView) findViewById(R.id.nextcity_fourdaydatetext);
		nextcity_fiveDayDateText = (TextView) findViewById(R.id.nextcity_fivedaydatetext);
		nextcity_sixDayDateText = (TextView) findViewById(R.id.nextcity_sixdaydatetext);

		// nextcity_todaySelect is the next-city main layout. setViewFocusState turns its
		// focusability on and off together with the other controls.
		nextcity_todaySelect = (RelativeLayout) findViewById(R.id.nextcity_mainLayout);

		// nextcity_mLineGrapBox serves as the incoming frame when switching to the graph.
		// mForecastListenerNow hides it and shows the real graph layout at the end.
		nextcity_mWeatherBox = (LinearLayout) findViewById(R.id.nextcity_weather_box_layout);
		nextcity_mLineGrapBox = (RelativeLayout) findViewById(R.id.nextcity_linegraph_box_layout);

		// layouts wrapping the daily weather images
		onedayweatherimg_1 = (LinearLayout) findViewById(R.id.onedayweatherimg_l);
		twodayweatherimg_1 = (LinearLayout) findViewById(R.id.twodayweatherimg_l);
		threedayweatherimg_1 = (LinearLayout) findViewById(R.id.threedayweatherimg_l);
		fourdayweatherimg_1 = (LinearLayout) findViewById(R.id.fourdayweatherimg_l);
		fivedayweatherimg_1 = (LinearLayout) findViewById(R.id.fivedayweatherimg_l);
		sixdayweatherimg_1 = (LinearLayout) findViewById(R.id.sixdayweatherimg_l);

		nextcity_onedayweatherimg_1 = (LinearLayout) findViewById(R.id.nextcity_onedayweatherimg_l);
		nextcity_twodayweatherimg_1 = (LinearLayout) findViewById(R.id.nextcity_twodayweatherimg_l);
		nextcity_threedayweatherimg_1 = (LinearLayout) findViewById(R.id.nextcity_threedayweatherimg_l);
		nextcity_fourdayweatherimg_1 = (LinearLayout) findViewById(R.id.nextcity_fourdayweatherimg_l);
		nextcity_fivedayweatherimg_1 = (LinearLayout) findViewById(R.id.nextcity_fivedayweatherimg_l);
		nextcity_sixdayweatherimg_1 = (LinearLayout) findViewById(R.id.nextcity_sixdayweatherimg_l);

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

		nextcity_onedayhightemptext_l = (LinearLayout) findViewById(R.id.nextcity_onedayhightemptext_l);
		nextcity_twodayhightemptext_l = (LinearLayout) findViewById(R.id.nextcity_twodayhightemptext_l);
		nextcity_threedayhightemptext_l = (LinearLayout) findViewById(R.id.nextcity_threedayhightemptext_l);
		nextcity_fourdayhightemptext_l = (LinearLayout) findViewById(R.id.nextcity_fourdayhightemptext_l);
		nextcity_fivedayhightemptext_l = (LinearLayout) findViewById(R.id.nextcity_fivedayhightemptext_l);
		nextcity_sixdayhightemptext_l = (LinearLayout) findViewById(R.id.nextcity_sixdayhightemptext_l);

		nextcity_onedaylowtemptext_l = (LinearLayout) findViewById(R.id.nextcity_onedaylowtemptext_l);
		nextcity_twodaylowtemptext_l = (LinearLayout) findViewById(R.id.nextcity_twodaylowtemptext_l);
		nextcity_threedaylowtemptext_l = (LinearLayout) findViewById(R.id.nextcity_threedaylowtemptext_l);
		nextcity_fourdaylowtemptext_l = (LinearLayout) findViewById(R.id.nextcity_fourdaylowtemptext_l);
		nextcity_fivedaylowtemptext_l = (LinearLayout) findViewById(R.id.nextcity_fivedaylowtemptext_l);
		nextcity_sixdaylowtemptext_l = (LinearLayout) findViewById(R.id.nextcity_sixdaylowtemptext_l);

		nextcity_RightText1 = (LinearLayout) findViewById(R.id.nextcity_RightText1);
		nextcity_RightText2 = (LinearLayout) findViewById(R.id.nextcity_RightText2);

		RightText1 = (LinearLayout) findViewById(R.id.RightText1);
		RightText2 = (LinearLayout) findViewById(R.id.RightText2);

		sixdaydate = (LinearLayout) findViewById(R.id.sixdaydata);
		nextcity_sixdaydate = (LinearLayout) findViewById(R.id.nextcity_sixdaydata);

		today_weather_ani = (RelativeLayout) findViewById(R.id.today_weather_ani);

		nextcity_today_weather_ani = (RelativeLayout) findViewById(R.id.nextcity_today_weather_ani);

		mRightCityInfo = (RelativeLayout) findViewById(R.id.rightCity_info);
		mLefttempInfo = (LinearLayout) findViewById(R.id.lefttemp_info);
		mWeather_state_anim = (RelativeLayout) findViewById(R.id.weather_state_anim);
		mDetail_today_hightemp_img = (ImageView) findViewById(R.id.detail_today_hightemp_img);
		mDetail_today_temp_divider_img = (ImageView) findViewById(R.id.detail_today_temp_divider_img);
		mDetail_today_lowtemp_img = (ImageView) findViewById(R.id.detail_today_lowtemp_img);
		mDetail_today_sensibletemp_img = (ImageView) findViewById(R.id.detail_today_sensibletmp_img);

		nextcity_mDetail_today_hightemp_img = (ImageView) findViewById(R.id.nextcity_detail_today_hightemp_img);
		nextcity_mDetail_today_temp_divider_img = (ImageView) findViewById(R.id.nextcity_detail_today_temp_divider_img);
		nextcity_mDetail_today_lowtemp_img = (ImageView) findViewById(R.id.nextcity_detail_today_lowtemp_img);
		nextcity_mDetail_today_sensibletemp_img = (ImageView) findViewById(R.id.nextcity_detail_today_sensibletmp_img);
		nextcity_mRightCityInfo = (RelativeLayout) findViewById(R.id.nextcity_rightCity_info);
		nextcity_mLefttempInfo = (LinearLayout) findViewById(R.id.nextcity_lefttemp_info);
		nextcity_mWeather_state_anim = (RelativeLayout) findViewById(R.id.nextcity_weather_state_anim);

		// nextcity_detail_sunrise_sunset
		nextcity_detailsunrisesunset = (TextView) findViewById(R.id.nextcity_detail_sunrise_sunset);
		nextcity_detailsensibletemp = (TextView) findViewById(R.id.nextcity_detailsensibletemp);

	}


    /**
     * Starts a refresh for the shown city only when a network is connected; otherwise a toast says
     * the network is unavailable. The refresh button and a shake call this.
     */
    private void dataUpdate() {
        if (!AdvancedHttpClient.isNetWorkConnected(WeatherClockThemeDetailGL.this)) {
            Util.toast(this, R.string.message_network_unavailable);
        } else {
        	getDataRefresh(selLocation, themeCode); 
        }
    }

    /**
     * Inflates the layout again for the new configuration. Every view is looked up again, its
     * listeners are reattached and its contents redrawn, and then the forecast or graph state is
     * restored from mShowGraphView.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) && toastHint != null) {
            toastHint.cancel();
            toastHint = null;
        }
        setActivityVisibleState(true);
        setContentView(R.layout.weatherclockdetailgl);
        // A visible option popup is rebuilt so it is anchored to the action view of the new menu
        // layout.
        if (optionMenuPopup != null) {
            optionMenuPopup.dismiss();
            optionMenuPopupView = menu.getItem(0).getActionView();
            displayOptionMenu(optionMenuPopupView);
        }
        initWeatherClockView();
        setEventListener();
        setWebLink();
        setVisibleNext(0, false);
        setVisibleNow(0, true);
        // The refresh dialog still exists while a refresh runs, so the new refresh button is
        // swapped for the progress bar again.
        if (mRefreshDialog != null) {
            startUpdateAnimation();
        }
        updateUI(true);
        // Restores the forecast/graph state without animation: the graph layout and left arrow in
        // graph mode, and the forecast box and right arrow otherwise.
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
    }

    /**
     * While the screen is paused, the graph view is released and shake listening stops. onResume
     * rebuilds both.
     */
    @Override
    protected void onPause() {
        super.onPause();
        SLog.i("", "onPause");
        clearDrawGraphView();
        if (toastHint != null) {
            toastHint.cancel();
        }
        if (mMotionShakeEnable) {
            mMotionManager.setMotionListener(null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        SLog.i("", "onStop");
    }

    /**
     * Restores shake listening, NETWORK_TRY and visibility. It then reloads the city list and the
     * selection through onNewIntent and redraws the forecast or graph state and today's data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mMotionShakeEnable) {
            // A new MotionManager is created on each resume; onPause only removes its listener.
            mMotionManager = new MotionManager(this);          
            mMotionManager.setMotionListener(mMotionListener);
            SLog.i("", "onResume()  setMotionListener ");
        }       
        if (prefs == null) {
            prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        // Restores whether the failure toast was already shown, so the toast is not repeated when
        // the screen comes back.
        NETWORK_TRY = prefs.getBoolean("NETWORK_TRY", false);
        setActivityVisibleState(true);
        SLog.setContext(this);

        // Passing the current intent through onNewIntent reloads mCityList and reselects the city
        // in the intent's extras. UpdateLocation writes the last swiped city into those extras, so
        // a resumed screen shows that city.
        onNewIntent(getIntent());

        // The screen closes when no theme city is left.
        if (mCityList == null || mCityList.size() < 1) {
            finish();
        }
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
        // Resetting to 0 makes setUiWithDatabaseData pick the background image again from today's
        // conditions.
        todayImgId = 0;
        updateUI(true);    
    }

    /**
     * Shuts down in this order: visibility is turned off, pending handler messages are removed,
     * dialogs are dismissed and request threads are interrupted. Only after that are the fields
     * cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        setActivityVisibleState(false);
        httpHandler.removeCallbacksAndMessages(null);
        mapHandler.removeCallbacksAndMessages(null);
        hideAllDialog();
        stopHttpThread();
        
        // NETWORK_TRY is stored as false, so the next screen shows the failure toast again on its
        // first failure.
        SharedPreferences pref = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("NETWORK_TRY", false);
        edit.commit();
 
        cleanResource();
        
    }

    /**
     * Drops handler callbacks, listeners, views, lists and helpers after onDestroy. mapHandler is
     * set to null; performMapCities and the dialog's dismiss listener check for null before using
     * it.
     */
    public void cleanResource() {
        if (mSaveHandler != null) {
            mSaveHandler.removeCallbacksAndMessages(null);
        }        
        if (mapHandler != null) {
            mapHandler.removeCallbacksAndMessages(null);  
            mapHandler = null;
        }        
        clearView();
        clearListener();
        clearDrawGraphView();
        if (mLineGraphView != null) {
            mLineGraphView.onClear();
            mLineGraphView  = null;
        }
        if (mUpdateFlipper != null) {
            mUpdateFlipper  = null;
        }
        if (mapweather != null) {
            mapweather.clear();
            mapweather  = null;
        }
        if (cities != null) {
            cities.clear();
            cities  = null;
        }
        if (contentGestureDetector != null) {
            contentGestureDetector  = null;
        }
        if (contentGestureListener != null) {
            contentGestureListener  = null;
        }
        if (mLineGrapBoxClickListner != null) {
            mLineGrapBoxClickListner  = null;
        }
                
        themedb  = null;
        urlManager  = null;
        parser  = null;
        mRefreshDialog  = null;
        mNetworkErrorDialog  = null;
        mPopupDialog  = null;
        httpClient  = null;
        mapitem  = null;
        audio   = null;
        actionbar   = null;
        actionbarLayout    = null;
        actionbarBack  = null;
        optionMenuPopup   = null;
        optionMenuPopupView = null;
        actionbarTitle  = null; 
    }

    /**
     * Removes the click and touch listeners this screen set on the refresh button and on both
     * boxes. It also removes the motion listener when shake refresh is on.
     */
    public void clearListener() {
        if (null != mUpdateBtn) {
            mUpdateBtn.setOnClickListener(null);
            mUpdateBtn = null;
        }

        if (null != mLineGrapBoxLayout) {
            mLineGrapBoxLayout.setOnClickListener(null);
            mLineGrapBoxLayout.setOnTouchListener(null);
        }

        if (mMotionShakeEnable) {
            if (mMotionManager != null) {
                mMotionManager.setMotionListener(null);    
            }         
        }

        if (mWeatherBox != null) {
            mWeatherBox.setOnClickListener(null);
            mWeatherBox.setOnTouchListener(null);
        }
    }

    /**
     * Sets the view fields to null, so the destroyed activity's views are no longer held by its
     * fields.
     */
    public void clearView() {
        mUpdateBtn = null;
        
        detailmorebtn  = null;
        detailmapbtn  = null;
        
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
        fiveDayText= null;
        sixDayText = null;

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
        mainLayout = null;
        todayImg = null;
        todayBackImg = null;
        nextcity_BackImg = null;

        mWeatherBackRightBtn = null;
        mWeatherBackLeftBtn = null;
        mLineGrapBoxLayout  = null;
        mLineGrapBox = null;
        mWeatherBox = null;

        nextcity_todayWeatherImg = null;
        nextcity_date = null;
        nextcity_current_temp = null;
        nextcity_highTemp = null;
        nextcity_lowTemp = null;
        nextcity_single_temp_c = null;
        nextcity_weather_city = null;
        nextcity_detailstatetext = null;
        nextcity_weather_state = null;
        nextcity_dayImg = null;
        nextcity_oneDayWeatherImg = null;
        nextcity_twoDayWeatherImg = null;
        nextcity_threeDayWeatherImg = null;
        nextcity_fourDayWeatherImg = null;
        nextcity_fiveDayWeatherImg = null;
        nextcity_sixDayWeatherImg = null;

        nextcity_oneDayLowTempText = null;
        nextcity_oneDayHighTempText = null;
        nextcity_twoDayLowTempText = null;
        nextcity_twoDayHighTempText = null;
        nextcity_threeDayLowTempText = null;
        nextcity_threeDayHighTempText = null;
        nextcity_fourDayLowTempText = null;
        nextcity_fourDayHighTempText = null;
        nextcity_fiveDayLowTempText = null;
        nextcity_fiveDayHighTempText = null;
        nextcity_sixDayLowTempText = null;
        nextcity_sixDayHighTempText = null;

        nextcity_todaySelect = null;

        nextcity_oneDayDateText = null;
        nextcity_twoDayDateText = null;
        nextcity_threeDayDateText = null;
        nextcity_fourDayDateText = null;
        nextcity_fiveDayDateText = null;
        nextcity_sixDayDateText = null;

        nextcity_oneDayText = null;
        nextcity_twoDayText = null;
        nextcity_threeDayText = null;
        nextcity_fourDayText = null;
        nextcity_fiveDayText = null;
        nextcity_sixDayText = null;
        sixdaydate = null;
        nextcity_sixdaydate = null;

        mRightCityInfo = null;
        mLefttempInfo = null;

        today_weather_ani = null;
        nextcity_today_weather_ani = null;
        mWeather_state_anim = null;

        nextcity_mWeatherBox = null;
        nextcity_mLineGrapBox = null;

        mDetail_today_hightemp_img = null;
        mDetail_today_temp_divider_img = null;
        mDetail_today_lowtemp_img = null;
        mDetail_today_sensibletemp_img = null;

        nextcity_mDetail_today_hightemp_img = null;
        nextcity_mDetail_today_temp_divider_img = null;
        nextcity_mDetail_today_lowtemp_img = null;
        nextcity_mDetail_today_sensibletemp_img = null;

        nextcity_mRightCityInfo = null;
        nextcity_mLefttempInfo = null;
        nextcity_mWeather_state_anim = null;

        nextcity_onedayweatherimg_1 = null;
        nextcity_twodayweatherimg_1 = null;
        nextcity_threedayweatherimg_1 = null;
        nextcity_fourdayweatherimg_1 = null;
        nextcity_fivedayweatherimg_1 = null;
        nextcity_sixdayweatherimg_1 = null;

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

        nextcity_onedayhightemptext_l = null;
        nextcity_twodayhightemptext_l = null;
        nextcity_threedayhightemptext_l = null;
        nextcity_fourdayhightemptext_l = null;
        nextcity_fivedayhightemptext_l = null;
        nextcity_sixdayhightemptext_l = null;

        nextcity_onedaylowtemptext_l = null;
        nextcity_twodaylowtemptext_l = null;
        nextcity_threedaylowtemptext_l = null;
        nextcity_fourdaylowtemptext_l = null;
        nextcity_fivedaylowtemptext_l = null;
        nextcity_sixdaylowtemptext_l = null;

        RightText1 = null;
        RightText2 = null;

        nextcity_RightText1 = null;
        nextcity_RightText2 = null;
        nextcity_detailsunrisesunset = null;
        nextcity_detailsensibletemp = null;

    }

    /**
     * Animates the forecast day rows. With true, the weather icons, high temperatures and low
     * temperatures slide up using three separate animations. With false, all of them fade out
     * using one shared animation.
     */
    private void setVisibleSixDaysNow(boolean state) {
        if (state) {
            mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_down_to_up);
            onedayweatherimg_1.startAnimation(mTranslateAniNext);
            twodayweatherimg_1.startAnimation(mTranslateAniNext);
            threedayweatherimg_1.startAnimation(mTranslateAniNext);
            fourdayweatherimg_1.startAnimation(mTranslateAniNext);
            fivedayweatherimg_1.startAnimation(mTranslateAniNext);
            sixdayweatherimg_1.startAnimation(mTranslateAniNext);

            mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_down_to_up_high);
            onedayhightemptext_l.startAnimation(mTranslateAniNext);
            twodayhightemptext_l.startAnimation(mTranslateAniNext);
            threedayhightemptext_l.startAnimation(mTranslateAniNext);
            fourdayhightemptext_l.startAnimation(mTranslateAniNext);
            fivedayhightemptext_l.startAnimation(mTranslateAniNext);
            sixdayhightemptext_l.startAnimation(mTranslateAniNext);

            mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_down_to_up_low);
            onedaylowtemptext_l.startAnimation(mTranslateAniNext);
            twodaylowtemptext_l.startAnimation(mTranslateAniNext);
            threedaylowtemptext_l.startAnimation(mTranslateAniNext);
            fourdaylowtemptext_l.startAnimation(mTranslateAniNext);
            fivedaylowtemptext_l.startAnimation(mTranslateAniNext);
            sixdaylowtemptext_l.startAnimation(mTranslateAniNext);
        } else {
            mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_alpha);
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


	// tab 0: today's weather views, tab 1: the daily forecast views
	private void setVisibleNow(int tab, boolean visible) {
	    // The sensible-temperature and sunrise/sunset views stay hidden in both directions. Tab 0
	    // also shows or hides the forecast box.
	    switch(tab) {
	    case 0:
	        if (visible) {
	            weather_city.setVisibility(View.VISIBLE);
	            detailstatetext.setVisibility(View.VISIBLE);
	            date.setVisibility(View.VISIBLE);
	            todayWeatherImg.setVisibility(View.VISIBLE);
	            current_temp.setVisibility(View.VISIBLE);
	            single_temp_c.setVisibility(View.VISIBLE);
	            highTemp.setVisibility(View.VISIBLE);
	            lowTemp.setVisibility(View.VISIBLE);
	            weather_state.setVisibility(View.VISIBLE);
	            sixdaydate.setVisibility(View.VISIBLE);

	            mDetail_today_hightemp_img.setVisibility(View.VISIBLE);
                mDetail_today_temp_divider_img.setVisibility(View.VISIBLE);
                mDetail_today_lowtemp_img.setVisibility(View.VISIBLE);
                mDetail_today_sensibletemp_img.setVisibility(View.GONE);
                detailsunrisesunset.setVisibility(View.GONE);
                detailsensibletemp.setVisibility(View.GONE);
                mWeatherBox.setVisibility(View.VISIBLE);
	        } else {
                // INVISIBLE keeps each view's space, so the layout does not shift while the views
                // are hidden.
                weather_city.setVisibility(View.INVISIBLE);
                detailstatetext.setVisibility(View.INVISIBLE);
                date.setVisibility(View.INVISIBLE);
                todayWeatherImg.setVisibility(View.INVISIBLE);
                current_temp.setVisibility(View.INVISIBLE);
                single_temp_c.setVisibility(View.INVISIBLE);
                highTemp.setVisibility(View.INVISIBLE);
                lowTemp.setVisibility(View.INVISIBLE);
                weather_state.setVisibility(View.INVISIBLE);
                sixdaydate.setVisibility(View.INVISIBLE);

                mDetail_today_hightemp_img.setVisibility(View.INVISIBLE);
                mDetail_today_temp_divider_img.setVisibility(View.INVISIBLE);
                mDetail_today_lowtemp_img.setVisibility(View.INVISIBLE);
                mDetail_today_sensibletemp_img.setVisibility(View.GONE);
                detailsunrisesunset.setVisibility(View.GONE);
                detailsensibletemp.setVisibility(View.GONE);
                mWeatherBox.setVisibility(View.INVISIBLE);
	        }
	        break;
        case 1:
            if (visible) {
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
            } else {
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
	 * Turns focus on or off for the main controls as a group. mForecastListenerNext turns it off
	 * when a toggle starts, and mForecastListenerNow turns it back on when the toggle ends. Only
	 * tab 0 has an effect.
	 */
	private void setViewFocusState(int tab, boolean enable) {
	    switch(tab) {
	    case 0:
	        if (enable) {
                mainLayout.setFocusable(true);
                detailmorebtn.setFocusable(true);
                detailmapbtn.setFocusable(true);
                mUpdateBtn.setFocusable(true);
                updateText.setFocusable(true);
                nextcity_todaySelect.setFocusable(true);
	        } else {
	            mainLayout.setFocusable(false);
	            detailmorebtn.setFocusable(false);
                detailmapbtn.setFocusable(false);
                mUpdateBtn.setFocusable(false);
                updateText.setFocusable(false);
                nextcity_todaySelect.setFocusable(false);
	        }
	        break;
	    default:
	        break;
	    }

	}

	/**
	 * Mirrors setVisibleNow for the next-city views. Hiding tab 0 removes the next-city forecast
	 * box with GONE, while the other views become INVISIBLE.
	 */
	private void setVisibleNext(int tab, boolean visible) {
        switch(tab) {
        case 0:
            if (visible) {
                nextcity_dayImg.setVisibility(View.VISIBLE);
                nextcity_weather_city.setVisibility(View.VISIBLE);
                nextcity_detailstatetext.setVisibility(View.VISIBLE);
                nextcity_date.setVisibility(View.VISIBLE);
                nextcity_todayWeatherImg.setVisibility(View.VISIBLE);
                nextcity_current_temp.setVisibility(View.VISIBLE);
                nextcity_single_temp_c.setVisibility(View.VISIBLE);
                nextcity_highTemp.setVisibility(View.VISIBLE);
                nextcity_lowTemp.setVisibility(View.VISIBLE);
                nextcity_weather_state.setVisibility(View.VISIBLE);
                nextcity_sixdaydate.setVisibility(View.VISIBLE);

                nextcity_mDetail_today_hightemp_img.setVisibility(View.VISIBLE);
                nextcity_mDetail_today_temp_divider_img.setVisibility(View.VISIBLE);
                nextcity_mDetail_today_lowtemp_img.setVisibility(View.VISIBLE);
                nextcity_mDetail_today_sensibletemp_img.setVisibility(View.GONE);
                nextcity_detailsunrisesunset.setVisibility(View.GONE);
                nextcity_detailsensibletemp.setVisibility(View.GONE);
                nextcity_mWeatherBox.setVisibility(View.VISIBLE);
            } else {
                nextcity_dayImg.setVisibility(View.INVISIBLE);
                nextcity_weather_city.setVisibility(View.INVISIBLE);
                nextcity_detailstatetext.setVisibility(View.INVISIBLE);
                nextcity_date.setVisibility(View.INVISIBLE);
                nextcity_todayWeatherImg.setVisibility(View.INVISIBLE);
                nextcity_current_temp.setVisibility(View.INVISIBLE);
                nextcity_single_temp_c.setVisibility(View.INVISIBLE);
                nextcity_highTemp.setVisibility(View.INVISIBLE);
                nextcity_lowTemp.setVisibility(View.INVISIBLE);
                nextcity_weather_state.setVisibility(View.INVISIBLE);
                nextcity_sixdaydate.setVisibility(View.INVISIBLE);

                nextcity_mDetail_today_hightemp_img.setVisibility(View.INVISIBLE);
                nextcity_mDetail_today_temp_divider_img.setVisibility(View.INVISIBLE);
                nextcity_mDetail_today_lowtemp_img.setVisibility(View.INVISIBLE);
                nextcity_mDetail_today_sensibletemp_img.setVisibility(View.GONE);
                nextcity_detailsunrisesunset.setVisibility(View.GONE);
                nextcity_detailsensibletemp.setVisibility(View.GONE);
                nextcity_mWeatherBox.setVisibility(View.GONE);
            }
            break;
        case 1:
            if (visible) {
                nextcity_onedayweatherimg_1.setVisibility(View.VISIBLE);
                nextcity_onedayhightemptext_l.setVisibility(View.VISIBLE);
                nextcity_onedaylowtemptext_l.setVisibility(View.VISIBLE);
                nextcity_twodayweatherimg_1.setVisibility(View.VISIBLE);
                nextcity_twodayhightemptext_l.setVisibility(View.VISIBLE);
                nextcity_twodaylowtemptext_l.setVisibility(View.VISIBLE);
                nextcity_threedayweatherimg_1.setVisibility(View.VISIBLE);
                nextcity_threedayhightemptext_l.setVisibility(View.VISIBLE);
                nextcity_threedaylowtemptext_l.setVisibility(View.VISIBLE);
                nextcity_fourdayweatherimg_1.setVisibility(View.VISIBLE);
                nextcity_fourdayhightemptext_l.setVisibility(View.VISIBLE);
                nextcity_fourdaylowtemptext_l.setVisibility(View.VISIBLE);
                nextcity_fivedayweatherimg_1.setVisibility(View.VISIBLE);
                nextcity_fivedayhightemptext_l.setVisibility(View.VISIBLE);
                nextcity_fivedaylowtemptext_l.setVisibility(View.VISIBLE);
                nextcity_sixdayweatherimg_1.setVisibility(View.VISIBLE);
                nextcity_sixdayhightemptext_l.setVisibility(View.VISIBLE);
                nextcity_sixdaylowtemptext_l.setVisibility(View.VISIBLE);
            } else {
                nextcity_onedayweatherimg_1.setVisibility(View.INVISIBLE);
                nextcity_onedayhightemptext_l.setVisibility(View.INVISIBLE);
                nextcity_onedaylowtemptext_l.setVisibility(View.INVISIBLE);
                nextcity_twodayweatherimg_1.setVisibility(View.INVISIBLE);
                nextcity_twodayhightemptext_l.setVisibility(View.INVISIBLE);
                nextcity_twodaylowtemptext_l.setVisibility(View.INVISIBLE);
                nextcity_threedayweatherimg_1.setVisibility(View.INVISIBLE);
                nextcity_threedayhightemptext_l.setVisibility(View.INVISIBLE);
                nextcity_threedaylowtemptext_l.setVisibility(View.INVISIBLE);
                nextcity_fourdayweatherimg_1.setVisibility(View.INVISIBLE);
                nextcity_fourdayhightemptext_l.setVisibility(View.INVISIBLE);
                nextcity_fourdaylowtemptext_l.setVisibility(View.INVISIBLE);
                nextcity_fivedayweatherimg_1.setVisibility(View.INVISIBLE);
                nextcity_fivedayhightemptext_l.setVisibility(View.INVISIBLE);
                nextcity_fivedaylowtemptext_l.setVisibility(View.INVISIBLE);
                nextcity_sixdayweatherimg_1.setVisibility(View.INVISIBLE);
                nextcity_sixdayhightemptext_l.setVisibility(View.INVISIBLE);
                nextcity_sixdaylowtemptext_l.setVisibility(View.INVISIBLE);
            }
            break;
        default:
            break;
        }
    }

	/**
	 * Crossfades the date row: the current row fades out while the next city's row fades in.
	 * mAnimationListenerSixday hides the current row as the fade-in starts.
	 */
	public void sixdayWeatherData_animationset(){
        mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_alpha_sixday);
        sixdaydate.startAnimation(mTranslateAniNow);

        mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_alpha);
        mTranslateAniNext.setAnimationListener(mAnimationListenerSixday);
        nextcity_sixdaydate.startAnimation(mTranslateAniNext);
    }
    
    /**
     * Wires the swipe handler on the main layout, the flings and arrows of the forecast/graph
     * toggle, the refresh button and the detail button.
     */
    private void setEventListener() {

    	// 좌우로 밀면 이전/다음 도시로 전환
    	mainLayout.setOnTouchListener(new View.OnTouchListener() {
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			
    			int mAction=event.getAction();
    			
    			
    			// Returning false lets the event go elsewhere. A swipe needs at least two cities
    			// to move between.
    			if( mCityList == null || mCityList.size() <=1 ) {
    				return false;
    			}
    			
    			// Returning true for ACTION_DOWN is what makes the layout receive the later
    			// ACTION_UP of the same gesture.
    			if(mAction==MotionEvent.ACTION_DOWN)
    			{
    				
    				SLog.i("", "mGlSurfaceView.setOnTouchListener:ACTION_DOWN");
    				
    				mDownPositionX=event.getX();

    				return true;
    			}	
    			else if(mAction==MotionEvent.ACTION_UP){
    				
    				SLog.i("", "mGlSurfaceView.setOnTouchListener:ACTION_UP");
    				
    				if(mCityList!=null && mCityList.size()>=1) {
						
    					// A finger moving left by more than 10 px selects the next city. For
    					// example, down at x = 300 and up at x = 250 gives 300 - 250 = 50 > 10.
    					// Movements of 10 px or less count as taps and change nothing.
    					if(mDownPositionX-event.getX()>10 ){// 왼쪽
    						
							// The selection changes before setNextCityUiWithDatabaseData runs, so
							// the incoming views are filled with the new city's data.
							UpdateLocation(1);
							
							if(audio != null){
								audio.playSoundEffect(AudioManager.FX_KEY_CLICK);
								}
							
							// One animation instance drives both the background and the main
							// layout. Its listener hides today's views when it ends.
							mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_right_to_left);
		                    mTranslateAniNow.setAnimationListener(mAnimationListenerNow);
		                    todayImg.startAnimation(mTranslateAniNow);
		                    mainLayout.startAnimation(mTranslateAniNow);
		                    
		                    mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_alpha_sixday);
		                    sixdaydate.startAnimation(mTranslateAniNow);

		                    mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_right_to_left_alpha);
		                    today_weather_ani.startAnimation(mTranslateAniNow);
		                    
		                    // Orientation 1, the value of Configuration.ORIENTATION_PORTRAIT, also
		                    // animates the two right-hand text blocks. Otherwise only the city
		                    // info moves.
		                    if(Util.getOrientation(WeatherClockThemeDetailGL.this) == 1)
		        			{
		                    	RightText1.startAnimation(mTranslateAniNow);
		                    	RightText2.startAnimation(mTranslateAniNow);
		        				
				                mRightCityInfo.startAnimation(mTranslateAniNow);
				                
		        			}
		        			else
		        			{
		        				mRightCityInfo.startAnimation(mTranslateAniNow);
		        			}
		                    
		                    mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_right_to_left_temp_text);
		                    mLefttempInfo.startAnimation(mTranslateAniNow);
		                    
		                    mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_right_to_left_sunrise_text);
		                    mWeather_state_anim.startAnimation(mTranslateAniNow);
		                    
		                    sixdayWeatherData_animationset();
		                    // Fills the next-city views from the database for the city just
		                    // selected, and stores that city's background image id in todayImgId.
		                    setNextCityUiWithDatabaseData();
		                    
		                    // View.VISIBLE equals 0, so this shows tab 0 of the next-city views:
		                    // today's block and its forecast box.
		                    setVisibleNext(View.VISIBLE, true);
		                    
		                    
		                    // The current forecast box is removed while the incoming box slides
		                    // in. mHandler shows it again after the swipe.
		                    mWeatherBox.setVisibility(View.GONE);
		                    
		                    // In graph mode the graph layout stays in place, and the incoming
		                    // forecast box is removed as well.
		                    if(mShowGraphView)
		                    {
		                    	nextcity_mWeatherBox.setVisibility(View.GONE);
		                    }
		                    
		                    
		                    // 넥스트 animation
		                    mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_down_to_up);
		                    // The forecast rows slide up using three animations: one for the
		                    // icons, one for the highs and one for the lows. Each group of six
		                    // views shares one animation instance.
		                    nextcity_onedayweatherimg_1.startAnimation(mTranslateAniNext);
		                    nextcity_twodayweatherimg_1.startAnimation(mTranslateAniNext);
		                    nextcity_threedayweatherimg_1.startAnimation(mTranslateAniNext);
		                    nextcity_fourdayweatherimg_1.startAnimation(mTranslateAniNext);
		                    nextcity_fivedayweatherimg_1.startAnimation(mTranslateAniNext);
		                    nextcity_sixdayweatherimg_1.startAnimation(mTranslateAniNext);
		                    
		                    mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_down_to_up_high);
		                    nextcity_onedayhightemptext_l.startAnimation(mTranslateAniNext);
		                    nextcity_twodayhightemptext_l.startAnimation(mTranslateAniNext);
		                    nextcity_threedayhightemptext_l.startAnimation(mTranslateAniNext);
		                    nextcity_fourdayhightemptext_l.startAnimation(mTranslateAniNext);
		                    nextcity_fivedayhightemptext_l.startAnimation(mTranslateAniNext);
		                    nextcity_sixdayhightemptext_l.startAnimation(mTranslateAniNext);

		                    mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_down_to_up_low);
		                    nextcity_onedaylowtemptext_l.startAnimation(mTranslateAniNext);
		                    nextcity_twodaylowtemptext_l.startAnimation(mTranslateAniNext);
		                    nextcity_threedaylowtemptext_l.startAnimation(mTranslateAniNext);
		                    nextcity_fourdaylowtemptext_l.startAnimation(mTranslateAniNext);
		                    nextcity_fivedaylowtemptext_l.startAnimation(mTranslateAniNext);
		                    nextcity_sixdaylowtemptext_l.startAnimation(mTranslateAniNext);						    

		                    mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_right_to_left);
		                    nextcity_dayImg.startAnimation(mTranslateAniNext);
		                    
		                    mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_right_to_left_cityinfo);
		                    nextcity_today_weather_ani.startAnimation(mTranslateAniNext);
		                    
		                    if(Util.getOrientation(WeatherClockThemeDetailGL.this) == 1)
		        			{
		                    	nextcity_RightText2.startAnimation(mTranslateAniNext);
		                    	nextcity_RightText1.startAnimation(mTranslateAniNext);
		        				
		                    	nextcity_mRightCityInfo.startAnimation(mTranslateAniNext);
				                
		        			}
		        			else
		        			{
		        				nextcity_mRightCityInfo.startAnimation(mTranslateAniNext);
		        			}
		                    
		                    mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_right_to_left_temp_text);
		                    nextcity_mLefttempInfo.startAnimation(mTranslateAniNext);
		                    
		                    mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_right_to_left_sunrise_text);
		                    // Only this last incoming animation carries a listener. Its end
		                    // triggers the redraw through mHandler.
		                    mTranslateAniNext.setAnimationListener(mAnimationListenerNext);
		                    nextcity_mWeather_state_anim.startAnimation(mTranslateAniNext);
		                    
		                    // The gesture is consumed, so no other handler acts on the same swipe.
		                    return true;

    						
    					}else if(mDownPositionX-event.getX()<-10 ){//오른쪽
    						
    						// A finger moving right by more than 10 px selects the previous city.
    						// For example, down at x = 200 and up at x = 260 gives 200 - 260 = -60
    						// < -10. The steps mirror the leftward swipe, using left-to-right
    						// animations.
    						UpdateLocation(2);
    						
    						if(audio != null){
    							audio.playSoundEffect(AudioManager.FX_KEY_CLICK);
    							}
    						
                    		mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_left_to_right);
		                    mTranslateAniNow.setAnimationListener(mAnimationListenerNow);
		                    todayImg.startAnimation(mTranslateAniNow);
		                    mainLayout.startAnimation(mTranslateAniNow);
		                    
		                    mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_left_to_right_alpha);
		                    today_weather_ani.startAnimation(mTranslateAniNow);
		                    
		                    if(Util.getOrientation(WeatherClockThemeDetailGL.this) == 1)
		        			{
		                    	RightText1.startAnimation(mTranslateAniNow);
		                    	RightText2.startAnimation(mTranslateAniNow);
		        				
		                    	mRightCityInfo.startAnimation(mTranslateAniNow);
				                
		        			}
		        			else
		        			{
		        				mRightCityInfo.startAnimation(mTranslateAniNow);
		        			}
		                    		                    
		                    mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_left_to_right_temp_text);
		                    mLefttempInfo.startAnimation(mTranslateAniNow);
		                    
		                    mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_left_to_right_sunrise_text);
		                    mWeather_state_anim.startAnimation(mTranslateAniNow);
		                    
		                    sixdayWeatherData_animationset();
		                    setNextCityUiWithDatabaseData();
		                    
		                    setVisibleNext(View.VISIBLE, true);
		                    
		                    
		                    mWeatherBox.setVisibility(View.GONE);
		                    
		                    if(mShowGraphView)
		                    {
		                    	nextcity_mWeatherBox.setVisibility(View.GONE);
		                    }
		                    
		                    mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_down_to_up);
		                    nextcity_onedayweatherimg_1.startAnimation(mTranslateAniNext);
		                    nextcity_twodayweatherimg_1.startAnimation(mTranslateAniNext);
		                    nextcity_threedayweatherimg_1.startAnimation(mTranslateAniNext);
		                    nextcity_fourdayweatherimg_1.startAnimation(mTranslateAniNext);
		                    nextcity_fivedayweatherimg_1.startAnimation(mTranslateAniNext);
		                    nextcity_sixdayweatherimg_1.startAnimation(mTranslateAniNext);
		                    
		                    mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_down_to_up_high);
		                    nextcity_onedayhightemptext_l.startAnimation(mTranslateAniNext);
		                    nextcity_twodayhightemptext_l.startAnimation(mTranslateAniNext);
		                    nextcity_threedayhightemptext_l.startAnimation(mTranslateAniNext);
		                    nextcity_fourdayhightemptext_l.startAnimation(mTranslateAniNext);
		                    nextcity_fivedayhightemptext_l.startAnimation(mTranslateAniNext);
		                    nextcity_sixdayhightemptext_l.startAnimation(mTranslateAniNext);

		                    mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_down_to_up_low);
		                    nextcity_onedaylowtemptext_l.startAnimation(mTranslateAniNext);
		                    nextcity_twodaylowtemptext_l.startAnimation(mTranslateAniNext);
		                    nextcity_threedaylowtemptext_l.startAnimation(mTranslateAniNext);
		                    nextcity_fourdaylowtemptext_l.startAnimation(mTranslateAniNext);
		                    nextcity_fivedaylowtemptext_l.startAnimation(mTranslateAniNext);
		                    nextcity_sixdaylowtemptext_l.startAnimation(mTranslateAniNext);
		                    
		                    mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_left_to_right);
		                    nextcity_dayImg.startAnimation(mTranslateAniNext);
		                    
		                    mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_left_to_right_cityinfo);
		                    nextcity_today_weather_ani.startAnimation(mTranslateAniNext);
		                    
		                    if(Util.getOrientation(WeatherClockThemeDetailGL.this) == 1)
		        			{
		                    	nextcity_RightText1.startAnimation(mTranslateAniNext);
		                    	nextcity_RightText2.startAnimation(mTranslateAniNext);
		        				
		                    	nextcity_mRightCityInfo.startAnimation(mTranslateAniNext);
				                
		        			}
		        			else
		        			{
		        				nextcity_mRightCityInfo.startAnimation(mTranslateAniNext);
		        			}
		                    
		                    mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_left_to_right_temp_text);
		                    nextcity_mLefttempInfo.startAnimation(mTranslateAniNext);
		                    
		                    mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_left_to_right_sunrise_text);
		                    mTranslateAniNext.setAnimationListener(mAnimationListenerNext);
		                    nextcity_mWeather_state_anim.startAnimation(mTranslateAniNext);
		                    
		                    return true;

    					}
    				}
    				
    				// An ACTION_UP with too short a movement is still consumed. Other actions,
    				// such as ACTION_MOVE, return false.
    				return true;
    			}
    			
    			return false;
    		}
    		
    	});
        
        // Both boxes pass their touches to the gesture detector, which handles the flings that
        // toggle between the forecast and the graph. The boxes' own click sounds are turned off.
        mWeatherBox.setOnClickListener(mLineGrapBoxClickListner);
        mWeatherBox.setOnTouchListener(contentGestureListener);
        mWeatherBox.setSoundEffectsEnabled(false);        
        
        mLineGrapBoxLayout.setOnClickListener(mLineGrapBoxClickListner);
        mLineGrapBoxLayout.setOnTouchListener(contentGestureListener);
        mLineGrapBoxLayout.setSoundEffectsEnabled(false);         
        

        
        // Toggles between the forecast box and the graph. The left arrow below runs the same
        // logic.
        mWeatherBackRightBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                
                // mCheckForecastView is true while a toggle animation runs, so a second tap during
                // it is ignored.
                if(!mCheckForecastView)
                {
                    // From the forecast to the graph: the forecast box slides out to the left and
                    // nextcity_mLineGrapBox slides in as the graph's frame. mForecastListenerNow
                    // later swaps in the real graph layout.
                    if(mWeatherBox.getVisibility() == View.VISIBLE && !mShowGraphView)
                    {
                        mShowGraphView = true;
                        
                        mForecastAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_right_to_left_forecast);
                        mForecastAniNext.setAnimationListener(mForecastListenerNext);
                        mWeatherBox.startAnimation(mForecastAniNext);

                        // The frame is made visible before its animation starts, because an
                        // animation on a hidden view is not drawn.
                        if(nextcity_mLineGrapBox.getVisibility() != View.VISIBLE)
                        {
                            nextcity_mLineGrapBox.setVisibility(View.VISIBLE);
                        }
                        mForecastAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_right_to_left_forecast);
                        mForecastAniNow.setAnimationListener(mForecastListenerNow);
                        nextcity_mLineGrapBox.startAnimation(mForecastAniNow);
                        
                        // Redraws today's data from the database while the toggle runs.
                        updateUI(true);
                    }
                    else
                    {
                        // From the graph back to the forecast: the graph layout slides out to the
                        // right and the forecast box slides in.
                        mShowGraphView = false;
                        
                        mForecastAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_left_to_right_forecast);
                        mForecastAniNext.setAnimationListener(mForecastListenerNext);
                        mLineGrapBoxLayout.startAnimation(mForecastAniNext);

                        if(mWeatherBox.getVisibility() != View.VISIBLE)
                        {
                            mWeatherBox.setVisibility(View.VISIBLE);
                        }
                        mForecastAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_left_to_right_forecast);
                        mForecastAniNow.setAnimationListener(mForecastListenerNow);
                        mWeatherBox.startAnimation(mForecastAniNow);
                    }
                    
                    // Set for both directions, and cleared by mForecastListenerNow when the
                    // incoming animation ends.
                    mCheckForecastView = true;
                }
                
            }
        });
        
        mWeatherBackLeftBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                
                if(!mCheckForecastView)
                {
                    if(mWeatherBox.getVisibility() == View.VISIBLE && !mShowGraphView)
                    {
                        mShowGraphView = true;
                        
                        mForecastAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_right_to_left_forecast);
                        mForecastAniNext.setAnimationListener(mForecastListenerNext);
                        mWeatherBox.startAnimation(mForecastAniNext);

                        if(nextcity_mLineGrapBox.getVisibility() != View.VISIBLE)
                        {
                            nextcity_mLineGrapBox.setVisibility(View.VISIBLE);
                        }
                        mForecastAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_right_to_left_forecast);
                        mForecastAniNow.setAnimationListener(mForecastListenerNow);
                        nextcity_mLineGrapBox.startAnimation(mForecastAniNow);
                        
                        updateUI(true);
                    }
                    else
                    {
                        mShowGraphView = false;
                        
                        mForecastAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_left_to_right_forecast);
                        mForecastAniNext.setAnimationListener(mForecastListenerNext);
                        mLineGrapBoxLayout.startAnimation(mForecastAniNext);

                        if(mWeatherBox.getVisibility() != View.VISIBLE)
                        {
                            mWeatherBox.setVisibility(View.VISIBLE);
                        }
                        mForecastAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_left_to_right_forecast);
                        mForecastAniNow.setAnimationListener(mForecastListenerNow);
                        mWeatherBox.startAnimation(mForecastAniNow);
                    }
                    
                    mCheckForecastView = true;
                }
            }
        });

        
        // A manual refresh re-arms the failure toast and resets todayImgId so the background is
        // picked again. It then starts the request chain.
        mUpdateBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // Mode 0 is Context.MODE_PRIVATE, so this opens the same "config" file the rest of
                // the screen uses.
                SharedPreferences pref = getSharedPreferences("config", 0);
                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean("NETWORK_TRY", false);
                edit.commit();
                NETWORK_TRY = false;
                
                todayImgId = 0;
            
                dataUpdate();
            }
        });
        
        
		// Opens the detail information screen for the shown city, built from the stored detail and
		// hourly data. Nothing happens when mCityList is null, when the selected location is not
		// in it, or when either stored record is missing.
		detailmorebtn.setOnClickListener (new View.OnClickListener(){

			public void onClick(View v) {

       CityListItem searchCity=null; 

        // Here the city is matched by location rather than by theme code, and the first match
        // wins.
        if(mCityList!=null){
        for(int i =0; i < mCityList.size();i++){
            if(mCityList.get(i).getLocation().equals(selLocation))
            {                
            	searchCity=mCityList.get(i);                
            	break;
            }
        }
        

        if(searchCity != null)
        {
            
            // Both records are read by theme code. If either one is missing, the tap does nothing.
            DetailWeatherInfo detailWeatherInfo=DBHelper.getDetailThemeWeatherInfo(WeatherClockThemeDetailGL.this,themeCode);
            DetailWeatherInfo hourDetailWeatherInfo=DBHelper.getDetailThemeWeatherHourInfo(WeatherClockThemeDetailGL.this,themeCode);
            
            if(detailWeatherInfo==null 
              ||hourDetailWeatherInfo==null)
              return;
            
            TodayWeatherInfo todayInfo=detailWeatherInfo.getTodayWeatherInfo();
            
            // Copies today's values from the stored detail into a SearchWeatherInfo, taking the
            // time zone and locale from the city-list entry.
            SearchWeatherInfo sinfo = new SearchWeatherInfo();
            CityInfo cityInfo = new CityInfo();
            

            
            sinfo.setCurrentTemp(todayInfo.getCurrentTemp());
            sinfo.setDate(todayInfo.getDate());
            sinfo.setHighTemp(todayInfo.getHighTemp());
            sinfo.setIconNum(todayInfo.getIconNum());
            sinfo.setLowTemp(todayInfo.getLowTemp());
            sinfo.setTempScale(todayInfo.getTempScale());
            sinfo.setTimeZone(searchCity.getTimeZone());
            sinfo.setUpdateDate(todayInfo.getUpdateDate());
            sinfo.setForecastPopam(todayInfo.getForecastPopam());
            sinfo.setHum(todayInfo.getHum());
            sinfo.setWindDirection(todayInfo.getWindDirection());
            sinfo.setWindSpeed(todayInfo.getWindSpeed());
            sinfo.setWeatherText(todayInfo.getWeatherText());
            sinfo.setLocale(searchCity.getLocale());

                cityInfo.setCity(searchCity.getCityName());
                cityInfo.setCityEng(searchCity.getCityNameEng());
                cityInfo.setLocation(searchCity.getLocation());
                cityInfo.setState(searchCity.getState());
                cityInfo.setStateEng(searchCity.getStateEng());
                // Zoom level 5 is passed with the city. Only the current-location entry also
                // carries a real location.
                cityInfo.setZoomlevel(5);
                cityInfo.setLocale(searchCity.getLocale());
                if(searchCity.getLocation().equals("cityId:current"))
                    cityInfo.setRealLocation(searchCity.getRealLocation());
              
            Intent intent = new Intent();
            intent.setClass(WeatherClockThemeDetailGL.this, WeatherClockInfoDetail.class);


                intent.putExtra("todayInfo", sinfo);
                intent.putExtra("cityInfo", cityInfo);
                intent.putExtra("state", cityInfo.getState());
                intent.putExtra("state_eng", cityInfo.getStateEng());
                intent.putExtra("cityname", cityInfo.getCity());
                intent.putExtra("cityname_eng", cityInfo.getCityEng());
                intent.putExtra("addFlag", true);
                
            // Copies each stored forecast day and each hour into lists that are passed as
            // parcelable extras.
            ArrayList<GeneralWeatherInfo> forcastList = new ArrayList<GeneralWeatherInfo>();
            for(int j=0;j<detailWeatherInfo.getForcastSize();j++)
            {
                forcastList.add(detailWeatherInfo.getForecastInfo(j));
            }
            
            ArrayList<HourWeatherInfo> hourList = new ArrayList<HourWeatherInfo>();
            for(int j=0;j<hourDetailWeatherInfo.getHourSize();j++)
            {
            	hourList.add(hourDetailWeatherInfo.getHourInfo(j));
            }        
            
            intent.putParcelableArrayListExtra("hourList", hourList);
            intent.putParcelableArrayListExtra("forcastList", forcastList);
            
            // 상세 화면에 표시할 항목 플래그 조합
            intent.putExtra("flags", Constants.ACTIVITY_FLAG_SEARCH_TO_DETAIL);
        
              // With FLAG_ACTIVITY_CLEAR_TOP, if the detail screen is already in the task, the
              // screens above it are closed.
              intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              
              startActivity(intent);
            
            
        }
        }
    

		
		}
        });
        
    }
	/**
	 * @brief Update Update animation start
	 * @details Process display update animation at the bottom
	 */
	private void startUpdateAnimation() {
		// Replaces the refresh button with the progress bar and moves focus to it.
		// stopRefreshAnimation reverses each step when the refresh dialog is dismissed.
		mUpdateBtn.setEnabled(false);	
		mUpdateBtn.setVisibility(View.INVISIBLE);
		mUpdateFlipper.setVisibility(View.VISIBLE);
		mUpdateFlipper.setFocusable(true);
		mUpdateFlipper.requestFocus();
	}

	/**
	 * @brief Update Animation stop 
	 * @details Process click release after update
	 */
	private void stopRefreshAnimation() { 
		/*Start : Abnormal case process routine.*/
		/*The forced refresh logic is needed when abnormality occurs*/
		if(mUpdateFlipper == null || mUpdateBtn == null) {
			// The loop looks the views up again at most four times. temp_seq starts at 5 and is
			// decremented before each test, so the test passes with 4, 3, 2 and 1.
			int temp_seq = 5;
			while((mUpdateFlipper == null || mUpdateBtn == null) && (--temp_seq > 0)) {
				mUpdateFlipper = (ProgressBar)findViewById(R.id.detailupdateflipper);
				mUpdateBtn = (ImageView)findViewById(R.id.detailupdatebtn);
			}
		}	
		/*End : Abnormal case process routine*/

		if(null != mUpdateFlipper && null != mUpdateBtn) {
			// The refresh button is restored, enabled and focused, and the progress bar removed,
			// only when both views exist.
			mUpdateBtn.setEnabled(true);	
			mUpdateBtn.setVisibility(View.VISIBLE);
			mUpdateFlipper.setVisibility(View.GONE);
			mUpdateBtn.setFocusable(true);
			mUpdateBtn.requestFocus();
		}
	}



	/**
	 * Interrupts each registered request thread and sets the list to null. deleteMe ignores a null
	 * list, and the next request creates a new one.
	 */
	private void stopHttpThread() {
		if (mHttpThreads != null) {
			if (mHttpThreads.size() > 0) {
				for (Thread t : mHttpThreads)
					t.interrupt();
			}
			mHttpThreads = null;
		}
	}

	/**
	 * Fills the current-city views from the database for themeCode: name and region, today's
	 * values, six forecast rows, the update time and the current-location icon. The screen closes
	 * when no detail record or no today record is stored.
	 */
	public void setUiWithDatabaseData(){	    	
		SLog.d("", "mSelLoc = "+selLocation);
		locale = getBaseContext().getResources().getConfiguration().locale;
		if(mCityList != null){

			// The city name is matched by theme code. With no match, the previous texts stay.
			for (int i = 0; i < mCityList.size(); i++) {
				if(mCityList.get(i).getThemeCode().equals(themeCode)){
					weather_city.setText(mCityList.get(i).getCityName());
					// Only an exact match with English's language code shows the English region
					// name. The next-city view instead accepts any language code starting with
					// "en".
					if(locale.getLanguage().equals(Locale.ENGLISH.getLanguage())){
						detailstatetext.setText(mCityList.get(i).getStateEng());

					}else{
						detailstatetext.setText(mCityList.get(i).getState());
					}
					break;
				}

			}
		}

		SLog.d("", "KKKK = "+selLocation);

		DetailWeatherInfo info = DBHelper.getDetailThemeWeatherInfo(WeatherClockThemeDetailGL.this, themeCode);		
		
		// Today Weather current temp, shape(partly cloudy and etc.), time

		
		 if ( info == null ) {
			SLog.e("", "setUiWithDatabaseData DetailWeatherInfo is null");
			finish();
		} else {
			TodayWeatherInfo today_Url_Info = info.getTodayWeatherInfo();
			if ( today_Url_Info == null ) {
				SLog.e("", "setUiWithDatabaseData TodayWeatherInfo is null");
				finish();
			}else{
				// The unit image depends on the unit setting and the orientation. Orientation
				// value 0 picks the landscape images.
				tempscale = DBHelper.getTempScaleSetting(WeatherClockThemeDetailGL.this);
				if(tempscale == 1){
					// orientation 0: landscape
					if(Util.getOrientation(WeatherClockThemeDetailGL.this) == 0){
						single_temp_c.setImageResource(R.drawable.weather_2nd_depth_celsius_l);

					}else{
						single_temp_c.setImageResource(R.drawable.weather_2nd_depth_celsius);
					}
				}else{
					if(Util.getOrientation(WeatherClockThemeDetailGL.this) == 0){				
						single_temp_c.setImageResource(R.drawable.weather_2nd_depth_fahrenheit_l);	
					}else{
						single_temp_c.setImageResource(R.drawable.weather_2nd_depth_fahrenheit);
					}
				}

				TodayWeatherInfo today = info.getTodayWeatherInfo();
				// The calendar uses the city's time zone, so the weekday names and dates of the
				// forecast rows follow that city's calendar.
				Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(today.getTimeZone().toString()));				
				// Temperatures are converted from the scale they were stored in to the unit
				// setting.
				current_temp.setText(String.valueOf(Util.convertTemp(today.getTempScale(), tempscale, today.getCurrentTemp())));
				highTemp.setText(String.valueOf(Util.convertTemp(today.getTempScale(), tempscale, today.getHighTemp())));
				lowTemp.setText(String.valueOf(Util.convertTemp(today.getTempScale(), tempscale, today.getLowTemp())));
				single_temp_c.setVisibility(View.VISIBLE);
				// isDay picks the day or night icons and background. The weather text uses the
				// same check, but with the locale stored for the theme code.
				boolean isDay = Util.checkDayOrNight(today.getTimeZone(), today.getLocale());
				weather_state.setText(Util.getWeatherText(getApplicationContext(), today.getIconNum(), Util.checkDayOrNight(today.getTimeZone(), DBHelper.getLocaleTheme(WeatherClockThemeDetailGL.this, themeCode))));
				cal.setTimeZone(TimeZone.getTimeZone(today.getTimeZone().toString()));
				// The stored date is a millisecond time stamp kept as a string. Each forecast row
				// below adds one day to it before reading the weekday and date.
				cal.setTimeInMillis(Long.valueOf(today.getDate()));
				date.setText(setDateString(cal));
				todayWeatherImg.setBackgroundResource(Util.setTodayWeatherIcon(today.getIconNum(), 1, detailContext, isDay));			

				// The date pattern is dd/MM or MM/dd, depending on the system date setting.
				// Because the formatter shares the calendar, the formatted dates follow the city's
				// time zone.
				SimpleDateFormat sdf = makeFormatDate();
				sdf.setCalendar(cal);
				
				if (todayImgId == 0) {
					todayImgId = Util.setTodayImgDetailBG(isDay, today.getIconNum());
				}
				
				todayBackImg.setImageResource(todayImgId);
	
				// 1 day
				GeneralWeatherInfo oneday = info.getForecastInfo(0);
				// Row 1 is tomorrow. If the stored date falls on a Friday, rows 1 to 6 show
				// Saturday through Thursday.
				cal.add(Calendar.DAY_OF_MONTH, 1);
				// Length 20 is the value of DateUtils.LENGTH_MEDIUM, the same length the next-city
				// rows use.
				oneDayText.setText(getDayOfWeek(oneDayText, cal.get(Calendar.DAY_OF_WEEK), 20));
				oneDayDateText.setText(sdf.format(cal.getTime()));

				oneDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(oneday.getIconNum(), 2, detailContext, isDay));			
				// Forecast highs and lows use the four-argument convertTemp with false as the last
				// argument, while today's values use the three-argument form.
				oneDayHighTempText.setText(Util.convertTemp(today.getTempScale(), tempscale, oneday.getHighTemp(), false));
				oneDayLowTempText.setText(Util.convertTemp(today.getTempScale(), tempscale, oneday.getLowTemp(), false));

				// 2 day
				GeneralWeatherInfo twoday = info.getForecastInfo(1);		
				cal.add(Calendar.DAY_OF_MONTH, 1);
				twoDayText.setText(getDayOfWeek(twoDayText, cal.get(Calendar.DAY_OF_WEEK), 20));
				twoDayDateText.setText(sdf.format(cal.getTime()));

				twoDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(twoday.getIconNum(), 2, detailContext, isDay));			
				twoDayHighTempText.setText(Util.convertTemp(today.getTempScale(), tempscale, twoday.getHighTemp(), false));
				twoDayLowTempText.setText(Util.convertTemp(today.getTempScale(), tempscale, twoday.getLowTemp(), false));

				// 3 day	
				GeneralWeatherInfo threeday = info.getForecastInfo(2);												
				cal.add(Calendar.DAY_OF_MONTH, 1);
				threeDayText.setText(getDayOfWeek(threeDayText, cal.get(Calendar.DAY_OF_WEEK), 20));
				threeDayDateText.setText(sdf.format(cal.getTime()));

				threeDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(threeday.getIconNum(), 2, detailContext, isDay));			
				threeDayHighTempText.setText(Util.convertTemp(today.getTempScale(), tempscale, threeday.getHighTemp(), false));
				threeDayLowTempText.setText(Util.convertTemp(today.getTempScale(), tempscale, threeday.getLowTemp(), false));

				// 4 day	
				GeneralWeatherInfo fourday = info.getForecastInfo(3);;												
				cal.add(Calendar.DAY_OF_MONTH, 1);
				fourDayText.setText(getDayOfWeek(fourDayText, cal.get(Calendar.DAY_OF_WEEK), 20));
				fourDayDateText.setText(sdf.format(cal.getTime()));

				fourDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(fourday.getIconNum(), 2, detailContext, isDay));			
				fourDayHighTempText.setText(Util.convertTemp(today.getTempScale(), tempscale, fourday.getHighTemp(), false));
				fourDayLowTempText.setText(Util.convertTemp(today.getTempScale(), tempscale, fourday.getLowTemp(), false));

				// 5 day
				GeneralWeatherInfo fiveday = info.getForecastInfo(4);												
				cal.add(Calendar.DAY_OF_MONTH, 1);
				fiveDayText.setText(getDayOfWeek(fiveDayText, cal.get(Calendar.DAY_OF_WEEK), 20));
				fiveDayDateText.setText(sdf.format(cal.getTime()));

				fiveDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(fiveday.getIconNum(), 2, detailContext, isDay));			
				fiveDayHighTempText.setText(Util.convertTemp(today.getTempScale(), tempscale, fiveday.getHighTemp(), false));
				fiveDayLowTempText.setText(Util.convertTemp(today.getTempScale(), tempscale, fiveday.getLowTemp(), false));

				// 6 day	
				GeneralWeatherInfo sixday = info.getForecastInfo(5);												
				cal.add(Calendar.DAY_OF_MONTH, 1);
				sixDayText.setText(getDayOfWeek(sixDayText, cal.get(Calendar.DAY_OF_WEEK), 20));
				sixDayDateText.setText(sdf.format(cal.getTime()));

				sixDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(sixday.getIconNum(), 2, detailContext, isDay));			

				sixDayHighTempText.setText(Util.convertTemp(today.getTempScale(), tempscale, sixday.getHighTemp(), false));
				sixDayLowTempText.setText(Util.convertTemp(today.getTempScale(), tempscale, sixday.getLowTemp(), false));

				// The update time comes from today's record in the stored detail.
				String lastUpdateString = Util.getDateTimeString(WeatherClockThemeDetailGL.this, today_Url_Info.getUpdateDate());

				// small screens (76800 / 153600 pixels) show only the time in portrait
				if(Util.getSystemResolution(WeatherClockThemeDetailGL.this) == 76800 || Util.getSystemResolution(WeatherClockThemeDetailGL.this) == 153600){
					if(Util.getOrientation(WeatherClockThemeDetailGL.this) == 1){
						updateText.setText(lastUpdateString);
					}else{			
						updateText.setText(getString(R.string.last_update_text)+" " +lastUpdateString);
					}
				}
				else{			
					updateText.setText(getString(R.string.last_update_text)+" " +lastUpdateString);
				}

				updateText.setContentDescription(lastUpdateString);
				updateText.setContentDescription(lastUpdateString);

				// The current-location entry shows its icon, and in landscape the city name is
				// shifted right by px. Other cities hide the icon and remove the padding.
				if(selLocation.equals("cityId:current")){	
					if(tv_current != null) tv_current.setVisibility(View.VISIBLE);
					if(Util.getOrientation(WeatherClockThemeDetailGL.this) == 0) weather_city.setPadding(px, 0, 0, 0);				
				}else{	
					if(tv_current != null) tv_current.setVisibility(View.INVISIBLE);
					if(Util.getOrientation(WeatherClockThemeDetailGL.this) == 0) weather_city.setPadding(0, 0, 0, 0);

				}
			}
		}		
	}

	/**
	 * Builds a new graph from the stored forecast. The high and low arrays get one value per
	 * forecast day, and the graph's range is twice the gap between the highest high and the lowest
	 * low. With highs peaking at 30 and lows down to 18, the range is |30 - 18| * 2 = 24.
	 */
	public void updateDrawGraphView(){
		tempscale = DBHelper.getTempScaleSetting(WeatherClockThemeDetailGL.this);

		DetailWeatherInfo info = DBHelper.getDetailThemeWeatherInfo(WeatherClockThemeDetailGL.this, themeCode);
		TodayWeatherInfo today = info != null ? info.getTodayWeatherInfo() : null;

		if(info != null && today != null){
			int[] high_values = new int [info.getForcastSize()];
			int[] low_values = new int [info.getForcastSize()];
			Util.getWeekHighTemp(high_values, today.getTempScale(), info);
			Util.getWeekLowTemp(low_values, today.getTempScale(), info);

			mLineGraphView = new LineGraphView(WeatherClockThemeDetailGL.this, high_values, low_values, high_values.length, Math.abs(Util.getMaxTemp(high_values) - Util.getMinTemp(low_values)) * 2, tempscale);
			// The new graph replaces any view already in the box. When the box is gone, the graph
			// is built but not shown.
			if (mLineGrapBox != null) {
				mLineGrapBox.removeAllViews();     		
				mLineGrapBox.addView(mLineGraphView);
			}
		}
	}

	/**
	 * Releases the graph view and drops the reference, so the next updateDrawGraphView builds a
	 * fresh one.
	 */
	public void clearDrawGraphView(){
		if (mLineGraphView != null) {
			mLineGraphView.onClear();
			mLineGraphView = null;			
		}
	}
	
	
	/**
	 * Fills the next-city views for themeCode, which the swipe handler has just changed through
	 * UpdateLocation, in the same way setUiWithDatabaseData fills the current views. It also
	 * stores the incoming city's background image id in todayImgId.
	 */
	public void setNextCityUiWithDatabaseData() {
		
		SLog.d("", "mSelTCode = " + themeCode);
		
		if (mCityList != null && mCityList.size()>0) {
			Resources resources = getBaseContext().getResources();
			String language = resources.getConfiguration().locale.getLanguage();
			for (int i=0; i<mCityList.size(); i++) {
				if (mCityList.get(i).getThemeCode().equals(themeCode)) {
					
					nextcity_weather_city.setText(mCityList.get(i).getCityName());
					
					// Language codes starting with "en" show the English region name; all others
					// show the local one.
					if (language.toLowerCase().startsWith("en")) { // stateEng 표시 
						nextcity_detailstatetext.setText(mCityList.get(i).getStateEng());
					} 
					else {// state 표시 - 한국어, 일본어, 중국어
						nextcity_detailstatetext.setText(mCityList.get(i).getState());
					}
					break;
				}
			} // for
		}
		

		DetailWeatherInfo info = null;
		TodayWeatherInfo today_Url_Info = null;

		info = DBHelper.getDetailThemeWeatherInfo(this, themeCode);

		if (null != info) {
			
			today_Url_Info = info.getTodayWeatherInfo();
			
			// With no today record the screen closes, as in setUiWithDatabaseData.
			if (today_Url_Info == null) {
				SLog.e("", "setUiWithDatabaseData TodayWeatherInfo is null");
				
				finish(); 
				
				return;
			}
			
			tempscale = DBHelper.getTempScaleSetting(this);

			if (tempscale == 1) { // Celsius	
				if (Util.getOrientation(this) == 0)
					nextcity_single_temp_c.setImageResource(R.drawable.weather_2nd_depth_celsius_l);
				else
					nextcity_single_temp_c.setImageResource(R.drawable.weather_2nd_depth_celsius);
			} else { // Fahrenheit
				if (Util.getOrientation(this) == 0)
					nextcity_single_temp_c.setImageResource(R.drawable.weather_2nd_depth_fahrenheit_l);
				else
					nextcity_single_temp_c.setImageResource(R.drawable.weather_2nd_depth_fahrenheit);
			}


			TodayWeatherInfo today = info.getTodayWeatherInfo();
			// As in the current view, the calendar uses the city's time zone and starts at the
			// stored date.
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(today.getTimeZone().toString()));
			cal.setTimeInMillis(Long.valueOf(today
					.getDate()));
			
			//Get Day or Night 
			
			boolean isDay = Util.checkDayOrNight(today.getTimeZone(), today.getLocale());
			nextcity_current_temp.setText(String.valueOf(Util.convertTemp(
					today.getTempScale(), tempscale,
					today.getCurrentTemp())));
			nextcity_highTemp.setText(String.valueOf(Util.convertTemp(today
					.getTempScale(), tempscale, today.getHighTemp())));
			nextcity_lowTemp.setText(String.valueOf(Util.convertTemp(today
					.getTempScale(), tempscale, today.getLowTemp())));

			nextcity_single_temp_c.setVisibility(View.VISIBLE);
			nextcity_weather_state.setText(Util
					.getWeatherText(getApplicationContext(), today
							.getIconNum(), Util.checkDayOrNight(today.getTimeZone(), DBHelper.getLocaleTheme(this,themeCode))));
			
			cal.setTimeZone(TimeZone.getTimeZone(today.getTimeZone().toString()));
			cal.setTimeInMillis(Long.valueOf(today
					.getDate()));
			
			String todatDate = setDateString(cal);
			nextcity_date.setText(todatDate);
		
			nextcity_todayWeatherImg
					.setBackgroundResource(Util.setTodayWeatherIcon(
							today.getIconNum(), 1, detailContext,isDay));
			
			// Get Settings Locale. (Date Format dd-mm-yyyy, mm-dd-yyyy, yyyy-mm-dd
			SimpleDateFormat sdf = makeFormatDate();
			
			sdf.setCalendar(cal);
					
			// Recomputed on every call, unlike in the current view, so the redraw after the swipe
			// shows this city's background.
			todayImgId = Util.setTodayImgDetailBG(isDay, today.getIconNum());
			
			nextcity_BackImg.setImageResource(todayImgId);

			// GeneralWeatherInfo
			GeneralWeatherInfo oneday = info.getForecastInfo(0);
			// Each row adds one day with Calendar.DATE, which for add is the same field as the
			// DAY_OF_MONTH used by the current view.
			cal.add(Calendar.DATE, 1);
			nextcity_oneDayText.setText(getDayOfWeek(nextcity_oneDayText,cal.get(Calendar.DAY_OF_WEEK),DateUtils.LENGTH_MEDIUM));
			nextcity_oneDayDateText.setText(sdf.format(cal.getTime()));			
			
			nextcity_oneDayWeatherImg.setImageResource(Util
					.setTodayWeatherIcon(oneday.getIconNum(), 2, detailContext,isDay));
			nextcity_oneDayHighTempText.setText(Util.convertTemp(today
					.getTempScale(), tempscale, oneday.getHighTemp(), false));
			nextcity_oneDayLowTempText.setText(Util.convertTemp(today
					.getTempScale(), tempscale, oneday.getLowTemp(), false));

			// GeneralWeatherInfo
			GeneralWeatherInfo twoday = info.getForecastInfo(1);
			cal.add(Calendar.DATE, 1);
			nextcity_twoDayText.setText(getDayOfWeek(nextcity_twoDayText, cal.get(Calendar.DAY_OF_WEEK), DateUtils.LENGTH_MEDIUM));
			nextcity_twoDayDateText.setText(sdf.format(cal.getTime()));

			
			nextcity_twoDayWeatherImg.setImageResource(Util
					.setTodayWeatherIcon(twoday.getIconNum(), 2, detailContext,isDay));
			nextcity_twoDayHighTempText.setText(Util.convertTemp(today
					.getTempScale(), tempscale, twoday.getHighTemp(), false));
			nextcity_twoDayLowTempText.setText(Util.convertTemp(today
					.getTempScale(), tempscale, twoday.getLowTemp(), false));

			// GeneralWeatherInfo
			GeneralWeatherInfo threeday = info.getForecastInfo(2);		
			cal.add(Calendar.DATE, 1);
			nextcity_threeDayText.setText(getDayOfWeek(nextcity_threeDayText, cal.get(Calendar.DAY_OF_WEEK), DateUtils.LENGTH_MEDIUM));
			nextcity_threeDayDateText.setText(sdf.format(cal.getTime()));
			
			nextcity_threeDayWeatherImg.setImageResource(Util
					.setTodayWeatherIcon(threeday.getIconNum(), 2, detailContext,isDay));
			nextcity_threeDayHighTempText.setText(Util.convertTemp(today
					.getTempScale(), tempscale, threeday.getHighTemp(), false));
			nextcity_threeDayLowTempText.setText(Util.convertTemp(today
					.getTempScale(), tempscale, threeday.getLowTemp(), false));

			// GeneralWeatherInfo
			GeneralWeatherInfo fourday = info.getForecastInfo(3);
			cal.add(Calendar.DATE, 1);
			nextcity_fourDayText.setText(getDayOfWeek(nextcity_fourDayText, cal.get(Calendar.DAY_OF_WEEK), DateUtils.LENGTH_MEDIUM));
			nextcity_fourDayDateText.setText(sdf.format(cal.getTime()));
			
			nextcity_fourDayWeatherImg.setImageResource(Util
					.setTodayWeatherIcon(fourday.getIconNum(), 2, detailContext,isDay));
			
			nextcity_fourDayHighTempText.setText(Util.convertTemp(today
					.getTempScale(), tempscale, fourday.getHighTemp(), false));
			nextcity_fourDayLowTempText.setText(Util.convertTemp(today
					.getTempScale(), tempscale, fourday.getLowTemp(), false));

			// GeneralWeatherInfo
			GeneralWeatherInfo fiveday = info.getForecastInfo(4);
			cal.add(Calendar.DATE, 1);
			nextcity_fiveDayText.setText(getDayOfWeek(nextcity_fiveDayText, cal.get(Calendar.DAY_OF_WEEK), DateUtils.LENGTH_MEDIUM));
			nextcity_fiveDayDateText.setText(sdf.format(cal.getTime()));
			
			nextcity_fiveDayWeatherImg.setImageResource(Util
					.setTodayWeatherIcon(fiveday.getIconNum(), 2, detailContext,isDay));
			nextcity_fiveDayHighTempText.setText(Util.convertTemp(today
					.getTempScale(), tempscale, fiveday.getHighTemp(), false));
			nextcity_fiveDayLowTempText.setText(Util.convertTemp(today
					.getTempScale(), tempscale, fiveday.getLowTemp(), false));

			// GeneralWeatherInfo
			GeneralWeatherInfo sixday = info.getForecastInfo(5);
			cal.add(Calendar.DATE, 1);
			nextcity_sixDayText.setText(getDayOfWeek(nextcity_sixDayText, cal.get(Calendar.DAY_OF_WEEK), DateUtils.LENGTH_MEDIUM));
			nextcity_sixDayDateText.setText(sdf.format(cal.getTime()));
					
			nextcity_sixDayWeatherImg.setImageResource(Util
					.setTodayWeatherIcon(sixday.getIconNum(), 2, detailContext,isDay));
			nextcity_sixDayHighTempText.setText(Util.convertTemp(today
					.getTempScale(), tempscale, sixday.getHighTemp(), false));
			nextcity_sixDayLowTempText.setText(Util.convertTemp(today
					.getTempScale(), tempscale, sixday.getLowTemp(), false));

			String lastUpdateString = Util.getDateTimeString(this, today_Url_Info.getUpdateDate());

			// Small resolutions in portrait show the update time without its label
			if(Util.getSystemResolution(this) == 76800 
					|| Util.getSystemResolution(this) == 153600)
			{
				if(Util.getOrientation(WeatherClockThemeDetailGL.this)==Configuration.ORIENTATION_PORTRAIT)
				{
					updateText.setText(lastUpdateString);
				}
				else
				{
					updateText.setText(getString(R.string.last_update_text)+" "+lastUpdateString);
				}
			}
			else
				updateText.setText(getString(R.string.last_update_text)+" "+lastUpdateString);
			
			updateText.setContentDescription(lastUpdateString);
			
			// Same current-location handling as in the current view, applied to the next-city icon
			// and city name.
			if (selLocation.equals("cityId:current")) {
				if(nextcity_tv_current != null) {
					nextcity_tv_current.setVisibility(View.VISIBLE);
				}
				if (Util.getOrientation(this) == 0){
					nextcity_weather_city.setPadding(px, 0, 0, 0);
				}
			}
			else {
				if(nextcity_tv_current != null) {
					nextcity_tv_current.setVisibility(View.INVISIBLE);
				}
				if (Util.getOrientation(this) == 0){
					nextcity_weather_city.setPadding(0, 0, 0, 0);
				}
			}
		
		} 
		else 
		{
			// No detail is stored for the theme code, so the screen closes.
			SLog.e("", "setUiWithDatabaseData DetailWeatherInfo is null");
			
			finish(); // 데이터가 없는 위젯을 사용할때 종료 
		
			return;
		}
	}

	// Talk Back Support
		public void setSurfaceTalkBack(boolean isSupportTalk) {

			// Builds a spoken summary from the stored data: time, date, temperatures, city and
			// weather text. Any exception is printed and ignored.
			try {
				DetailWeatherInfo detailInfo = null;
				TodayWeatherInfo today = null;

				StringBuffer strTalk = new StringBuffer();

				detailInfo = DBHelper.getDetailThemeWeatherInfo(
						this, themeCode);
				if (detailInfo != null)
					today = detailInfo.getTodayWeatherInfo();
				
				tempscale = DBHelper.getTempScaleSetting(this);

				if (today != null) {
				
					Calendar cal = Calendar.getInstance(TimeZone.getDefault());
					cal.setTimeInMillis(System.currentTimeMillis());

					// time string
					String time = DateFormat.format("hh:mm", cal).toString();

					// Add time strings
					if (cal.get(Calendar.AM_PM) == 0) {
						// Calendar.AM_PM is 0 for AM. At 14:05 the text becomes "02:05PM", because
						// "hh" gives the 12-hour hour.
						time += "AM";
					} else {
						time += "PM";
					}
					strTalk.append(time + ", ");
					
					// Add date strings
					strTalk.append(Util.dateFormat(getApplicationContext(), cal, false)+", ");
					strTalk.append(String.valueOf(Util.convertTemp(today.getTempScale(), tempscale, today.getCurrentTemp()))+", ");
					strTalk.append(String.valueOf(Util.convertTemp(today.getTempScale(), tempscale, today.getHighTemp()))+", ");
					strTalk.append(String.valueOf(Util.convertTemp(today.getTempScale(), tempscale, today.getLowTemp()))+", ");
					
					// The city is matched by location here. The first match adds its name and its
					// local region name.
					if(mCityList != null)
					{
						for( int i = 0; i < mCityList.size(); i++)
						{
							if (mCityList.get(i).getLocation().equals(selLocation)) {
								
								strTalk.append(mCityList.get(i).getCityName() + ", ");
								strTalk.append(mCityList.get(i).getState() + ", ");
								break;
							}
						}
					}
					strTalk.append(Util
							.getWeatherText(
									this,
									today.getIconNum(), Util.checkDayOrNight(today.getTimeZone(), DBHelper.getLocaleTheme(this,themeCode))));	
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Picks the short date pattern for the forecast rows from the system date setting.
		 * "dd-MM-yyyy" in any letter case gives "dd/MM"; anything else gives "MM/dd". For the 7th
		 * of March, that is "07/03" or "03/07".
		 */
		SimpleDateFormat makeFormatDate() {
			
			//Date format 저장 
			String format = Settings.System.getString(getContentResolver(),Settings.System.DATE_FORMAT);
				
			//입력된 값이 없을 경우 기본값으로 한다 .
			if (format == null || format.length() == 0) {
				// A missing or empty setting is treated as month first, which does not match the
				// day-first check below.
				format = "mm-dd-yyyy";	
			} 
				
			// 입력된 format 만큼 형식을 갖춘다. 	
			SimpleDateFormat simpleDateFormat = null;
				
			if (format.equalsIgnoreCase("dd-MM-yyyy")) {
				simpleDateFormat = new SimpleDateFormat("dd/MM");	
			} else {
				simpleDateFormat = new SimpleDateFormat("MM/dd");	
							}
			
			return simpleDateFormat;
		}
		
		/**
		 * Builds today's date text from the month name, the weekday name, the day of the month,
		 * and the date and year suffixes from resources, ordered by language and by the system
		 * date setting. In this class, setDateString calls it for Chinese only. It returns null
		 * when the language is null.
		 */
		String makeTodayDate(Calendar cal) {
			//Date format 저장 
			String format = Settings.System.getString(getContentResolver(),Settings.System.DATE_FORMAT);
					
			//입력된 값이 없을 경우 기본값으로 한다 .
			if (format == null || format.length() == 0) {
				// The fallback matches "MM-dd-yyyy" below, because equalsIgnoreCase ignores letter
				// case.
				format = "mm-dd-yyyy";	
			} 
			// month name 
			String month = DateUtils.getMonthString(cal.get(Calendar.MONTH), DateUtils.LENGTH_MEDIUM);
			String dayOfWeek = DateUtils.getDayOfWeekString(cal.get(Calendar.DAY_OF_WEEK), DateUtils.LENGTH_MEDIUM);
			String DATE_FORMAT_STRING = this.getResources().getString(R.string.date_text);
			String DATE_FORMAT_YEAR = this.getResources().getString(R.string.year_text);

			String todayDate = null;
			
			//Get System Resource locale 
			Resources resources = getBaseContext().getResources();
			String language = resources.getConfiguration().locale.getLanguage();
			
			if (language != null) {
			
			// Japanese and Korean put the weekday last, in parentheses. Only the day-first setting
			// starts with the day; every other setting starts with the month.
			if (language.toLowerCase().startsWith("ja") || language.toLowerCase().startsWith("ko")){
				if (format.equalsIgnoreCase("dd-MM-yyyy")) {				
					// %te is the day of the month without a leading zero. The 7th gives "7",
					// followed by the date suffix, the month name and the weekday in parentheses.
					todayDate = String.format("%te%s %s %s%s%s", cal, DATE_FORMAT_STRING, month, "(",dayOfWeek.toUpperCase(), ")");
					
				} else if (format.equalsIgnoreCase("MM-dd-yyyy")) {
					todayDate = String.format("%s %te%s %s%s%s", month, cal, DATE_FORMAT_STRING, "(",dayOfWeek.toUpperCase(), ")");		
					
				} else if (format.equalsIgnoreCase("yyyy-MM-dd")) {
					todayDate = String.format("%s %te%s %s%s%s", month, cal, DATE_FORMAT_STRING, "(",dayOfWeek.toUpperCase(), ")");		
						
				} else {
					todayDate = String.format("%s %te%s %s%s%s", month,cal, DATE_FORMAT_STRING, "(",dayOfWeek.toUpperCase(), ")");			
					
				}
	    	} else {
	    		// Chinese and all other languages start with the weekday. The exception is the
	    		// year-first setting in Chinese, which starts with the month and ends with the
	    		// weekday.
	    		if (language.toLowerCase().startsWith("zh")) {
				 	
					if (format.equalsIgnoreCase("dd-MM-yyyy")) {
						todayDate = String.format("%s %te%s %s", dayOfWeek.toUpperCase(), cal, DATE_FORMAT_STRING, month);
						
					} else if (format.equalsIgnoreCase("MM-dd-yyyy")) {
						todayDate = String.format("%s %s %te%s", dayOfWeek.toUpperCase(), month, cal, DATE_FORMAT_STRING);		
						
					} else if (format.equalsIgnoreCase("yyyy-MM-dd")) {
						todayDate = String.format("%s %te%s %s", month, cal, DATE_FORMAT_STRING, dayOfWeek.toUpperCase());		
							
					} else {
						// Any other setting adds the year, using %tY and the year suffix, before
						// the month and day.
						todayDate = String.format("%s %tY%s %s %te%s", dayOfWeek.toUpperCase(), cal, DATE_FORMAT_YEAR, month, cal, DATE_FORMAT_STRING);
						
					}
				} else {
					if (format.equalsIgnoreCase("dd-MM-yyyy")) {
						todayDate = String.format("%s %te%s %s", dayOfWeek.toUpperCase(), cal, DATE_FORMAT_STRING, month);
					} else if (format.equalsIgnoreCase("MM-dd-yyyy")) {
						todayDate = String.format("%s %s %te%s", dayOfWeek.toUpperCase(), month, cal, DATE_FORMAT_STRING);		
					} else if (format.equalsIgnoreCase("yyyy-MM-dd")) {
						todayDate = String.format("%s %te%s %s", dayOfWeek.toUpperCase(), cal, DATE_FORMAT_STRING, month);		
					} else {
						todayDate = String.format("%s %tY%s %s %te%s", dayOfWeek.toUpperCase(), cal, DATE_FORMAT_YEAR, month, cal, DATE_FORMAT_STRING);
					}
				}
			}
			}
			return todayDate;
		}
		
		/** forecast date format **/
		String makeForecastDate(Calendar cal) {
			// month name 
			String month = DateUtils.getMonthString(cal.get(Calendar.MONTH), DateUtils.LENGTH_MEDIUM);
			String DATE_FORMAT_STRING = this.getResources().getString(R.string.date_text);
			// The date part is a space, the day of the month without a leading zero and the date
			// suffix. It is appended directly to the medium month name.
			String date = String.format(" %te%s", cal, DATE_FORMAT_STRING);
			String formatDate = month + date;
			
			return formatDate;
		}
	
		/*
		 * Returns true when no HTTP request thread is still registered.
		 */
		public boolean allThreadDeleted() {
			// Returns true when the list is null, empty, or holds only null entries.
			if (mHttpThreads == null || mHttpThreads.size() <= 0) {
				return true;
			}
			for (int i = 0; i < mHttpThreads.size(); i++) {
				if (mHttpThreads.get(i) != null) {
					return false;
				}
			}
			return true;
		}
		
		/**
		 * Checks the network again, clears the cancel flag left by any earlier refresh and starts
		 * the weekly request. The request uses the themeCode field, which is also what dataUpdate
		 * passes as themecode.
		 */
		public void getDataRefresh(String location, String themecode) {
			if (!AdvancedHttpClient.isNetWorkConnected(this)) {
				Util.toast(this, R.string.message_network_unavailable);
			} else {
				mRequestCanceled = false;
				performGetWeeklyData(location, themeCode); 
			}
		}
		
		
		/**
		 * First link of the refresh chain: the weekly forecast, then the hourly data, then the
		 * detail data posted to httpHandler. If the weekly or hourly link fails, it stops the
		 * chain by setting mRequestCanceled, and it hides the dialog and shows a toast when the
		 * screen is visible.
		 */
		private void performGetWeeklyData(
				final String location, final String themeCode) {
			
			// One time stamp is shared by the three parses of this refresh.
			updateDate = String.valueOf(Util.getTimestamp());
			
			HeaderGroup headerGroup = urlManager.makeHeader();
			URL urlweekly = urlManager.makeUrlForGetDetailWeeklyData(location, 1);

			// When no URL can be built, nothing starts: no dialog, no animation and no request.
			if (null != urlweekly) {
				
						startUpdateAnimation();
						showRefreshDialog();
				
				if (mHttpThreads == null) {
					mHttpThreads = new ArrayList<Thread>();
				} 
				
				// The position given to the client is the current list size, which is the index
				// this thread takes when added below, provided no other thread is added first. The
				// callback passes the position back to deleteMe.
				Thread t = new AdvancedHttpClient(WeatherClockThemeDetailGL.this).get(mHttpThreads.size(),
						WeatherClockThemeDetailGL.this, urlweekly, headerGroup,
						new HttpResponseHandler() {
							@Override
							public void onReceive(int position,
									int statusCode, String responseStatus,
									String response) {
								super
										.onReceive(position, statusCode,
												responseStatus, response);
								
								// A canceled refresh ignores the response, and the thread's entry
								// is not removed in that case.
								if (mRequestCanceled) {
									return;
								}
								
								if (statusCode == HttpURLConnection.HTTP_OK) {
									DetailWeatherInfo weeklyInfo = parser
											.parseDetailWeatherWeekly(1,
													new InputSource(
															new StringReader(
																	response)),updateDate);
																	
									// The weekly data is kept as forecast entries with their scale
									// forced to 1 (Celsius), and the hourly request starts next.
									if (null != weeklyInfo) {
										generalInfo = new ArrayList<GeneralWeatherInfo>();
										
										for (int i = 0; i < weeklyInfo.getForcastSize(); i++) {
											generalInfo.add(weeklyInfo.getForecastInfo(i));
									
											// Temp Scale 0 : Fahrenheit  , 1 : Celsius
									
											generalInfo.get(i).setTempScale(1);
										}
										
										// 시간별 정보 Get 
										performGetHourData(location, themeCode);
									} 
									
									else {
									
										// A weekly response that parses to nothing ends the
										// refresh with the service-unavailable toast. A non-200
										// status ends it with the connection-failed toast.
										if (!mRequestCanceled) {
											mRequestCanceled = true;
											
											if (isActivityVisible()) {

												hideRefreshDialog();
												Util.toast(
														WeatherClockThemeDetailGL.this,
														R.string.message_service_not_available);
												
											}
											
										}
										
									}
								} else {
									
									if (!mRequestCanceled) {
										mRequestCanceled = true;

										if (isActivityVisible()) {
										
											hideRefreshDialog();
											Util.toast(
													WeatherClockThemeDetailGL.this,
													R.string.message_network_connnection_failed);
											
										}
									}
								}
								// Removes this request's entry by the position it was created
								// with.
								deleteMe(position);
							}
						});
				mHttpThreads.add(t);
			}
		}
    
    /**
     * Second link: fetches the hourly data and, when it parses, stores it in hourInfo and starts
     * the detail request. Failures end the chain in the same way as in the weekly link.
     */
    private void performGetHourData(final String location, final String themeCode)
    {
        HeaderGroup headerGroup = urlManager.makeHeader();
        
        // hourly weather request; on success the detail request follows
        URL urlhour = urlManager.makeUrlForGetDetailHourData(location, 1);
        
        if(urlhour != null)
        {
            if(mHttpThreads == null)
            {
                mHttpThreads = new ArrayList<Thread>();
            }
            Thread t = new AdvancedHttpClient(this).get(mHttpThreads.size(), this, urlhour, headerGroup,
                    new HttpResponseHandler() {
                        @Override
                        public void onReceive(int position, int responseCode, String responseStatus, String responseBody)
                        {
                            super.onReceive(position, responseCode, responseStatus, responseBody);
                            // A canceled refresh skips both the parsing and deleteMe.
                            if(!mRequestCanceled)
                            {
                                if(responseCode == 200)
                                {
                                    hourdetail = parser.parseDetailWeatherHour(1,
                                            new InputSource(new StringReader(responseBody)), updateDate);
                                    
                                    if(hourdetail != null)
                                    {
                                        hourInfo = new ArrayList<HourWeatherInfo>();
                                        
                                        for(int i = 0; i < hourdetail.getHourSize(); i++)
                                        {
                                            hourInfo.add(hourdetail.getHourInfo(i));
                                        }
                                        performNetworkAccess(location, themeCode);
                                    }
                                    else
                                    {
                                        if(!mRequestCanceled)
                                        {
                                            mRequestCanceled = true;
                                            if(isActivityVisible())
                                            {
                                                hideRefreshDialog();
                                                Util.toast(WeatherClockThemeDetailGL.this,
                                                        R.string.message_service_not_available);
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    if(!mRequestCanceled)
                                    {
                                        mRequestCanceled = true;
                                        if(isActivityVisible())
                                        {
                                            hideRefreshDialog();
                                            Util.toast(WeatherClockThemeDetailGL.this,
                                                    R.string.message_network_connnection_failed);
                                        }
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
     * Last link: fetches the detail data and passes the status, body, location and theme code to
     * httpHandler in a bundle. Parsing and saving happen in that handler.
     */
    private void performNetworkAccess(final String location, final String themecode)
    {
        HeaderGroup headerGroup = urlManager.makeHeader();
        
        // detail weather request; the response is handed to httpHandler
        URL url = urlManager.makeUrlForGetDetailData(location, 1);
        
        if(null != url)
        {
            if(mHttpThreads == null)
            {
                mHttpThreads = new ArrayList<Thread>();
            }
            
            Thread t = httpClient.get(mHttpThreads.size(), this, url, headerGroup, new HttpResponseHandler() {
                
                @Override
                public void onReceive(int position, int responseCode, String responseStatus, String responseBody)
                {
                    super.onReceive(position, responseCode, responseStatus, responseBody);
                    if(!mRequestCanceled)
                    {
                        // The bundle keys must match the ones httpHandler reads: RESPONSE_CODE,
                        // CITY_CODE, RESPONSE_BODY and THEME_CODE.
                        Message msg = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putInt("RESPONSE_CODE", responseCode);
                        bundle.putString("CITY_CODE", location);
                        bundle.putString("RESPONSE_BODY", responseBody);
                        bundle.putString("THEME_CODE", themeCode);
                        msg.setData(bundle);
                        httpHandler.sendMessage(msg);
                        // The entry is removed only when the response was passed on. A canceled
                        // refresh leaves it in place.
                        deleteMe(position);
                    }
                }
            });
            mHttpThreads.add(t);
        }
    }
    
    /**
     * Removes the entry at the given index when the list exists and is long enough; otherwise it
     * does nothing.
     */
    public void deleteMe(int position)
    {
        if(mHttpThreads != null)
        {
            if(mHttpThreads.size() > position)
            {
                mHttpThreads.remove(position);
            }
        }
    }
    
    /**
     * Dismisses the refresh, network-error and popup dialogs, ignoring exceptions from dismiss.
     */
    private void hideAllDialog()
    {
        hideRefreshDialog();
        
        if(mNetworkErrorDialog != null)
        {
            try
            {
                mNetworkErrorDialog.dismiss();
            }
            catch(Exception e)
            {
                
            }
        }
        
        if(mPopupDialog != null)
        {
            try
            {
                mPopupDialog.dismiss();
            }
            catch(Exception e)
            {
                
            }
        }
        
    }
    
    /**
     * Shows the loading dialog and keeps the screen on while it is up. Pressing the dialog's
     * button, or dismissing the dialog in any way, interrupts the request threads and marks the
     * refresh as canceled; dismissal also marks the map request as canceled.
     */
    private void showRefreshDialog()
    {
        // The keep-screen-on flag is added before the visibility check, and the dialog's dismiss
        // listener is what clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(isActivityVisible())
        {
            SLog.i("", " RefreshDialog Show! ");
            // When a dialog already exists nothing more is done, so a second refresh does not open
            // another one.
            if(mRefreshDialog == null)
            {
                mRefreshDialog = CommonDialog.showDialog(this, CommonDialog.LOADING_MESSAGE,
                        new DialogInteraction() {
                            
                            @Override
                            public void click(int buttonType)
                            {
                                // network 연결 취소.
                                stopHttpThread();
                                // The button stops the threads and sets mRequestCanceled, so
                                // callbacks already on their way drop their results.
                                mRequestCanceled = true;
                            }
                        });
                mRefreshDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        // Runs for every dismissal, including hideRefreshDialog. It interrupts the
                        // threads, marks both requests as canceled, removes the map timeout,
                        // brings back the refresh button and lets the screen turn off again.
                        stopHttpThread();
                        mRefreshDialog = null;
                        mRequestCanceled = true;
                        performMapCancled = true;
                        if(mapHandler != null)
                            mapHandler.removeMessages(Constants.TIME_EXCEEDED);
                        stopRefreshAnimation();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                });
                // Touches outside the dialog do not close it.
                mRefreshDialog.setCanceledOnTouchOutside(false);
                mRefreshDialog.show();
            }
        }
    }
    
    /**
     * Dismisses the dialog if it exists, swallowing any exception from dismiss, and then forgets
     * it. The dialog's dismiss listener handles the rest.
     */
    private void hideRefreshDialog()
    {
        if(mRefreshDialog != null)
        {
            try
            {
                mRefreshDialog.dismiss();
            }
            catch(Exception e)
            {
            }
            mRefreshDialog = null;
        }
    }
    
    /**
     * Requests weather for all region cities in one call and opens the map screen once the results
     * cover every city. mapHandler is armed with a 90-second timeout first. The results are
     * matched back to the city records to add names, theme codes and zoom levels.
     */
    private void performMapCities()
    {
        if(mapHandler != null)
            mapHandler.sendEmptyMessage(Constants.SET_TIMEOUT);
        // A new stamp is taken for each map request before the client is built with it.
        syncstamp = System.currentTimeMillis();
        
        AdvancedHttpClient advHttpClient = new AdvancedHttpClient(this, true, syncstamp);
        
        HeaderGroup headerGroup = urlManager.makeHeader();
        String tmpLocation = null;
        int citycount = cities.size();
        // locations joined by an encoded '|'
        for(int i = 0; i < citycount; i++)
        {
            // The first location starts the string and each later one is appended after "%7c". For
            // example, locations A, B and C become "A%7cB%7cC".
            if(tmpLocation == null)
            {
                tmpLocation = cities.get(i).getLocation();
                continue;
            }
            tmpLocation += "%7c" + cities.get(i).getLocation();
        }
        
        URL url = null;
        
        // The city count is sent along with the joined locations.
        url = urlManager.makeUrlForGetThemeMultiData(citycount, tmpLocation);
        
        if(null != url)
        {
            if(mHttpThreads == null)
            {
                mHttpThreads = new ArrayList<Thread>();
            }
            
            Thread t = advHttpClient.get(mHttpThreads.size(), this, url, headerGroup, new HttpResponseHandler() {
                
                @Override
                public void onReceive(int position, int responseCode, String responseStatus, String responseBody,
                        long stamp)
                {
                    super.onReceive(position, responseCode, responseStatus, responseBody);
                    SLog.d("", "onreceive " + stamp);
                    // ignore canceled or outdated responses
                    if(performMapCancled || syncstamp != stamp)
                        return;
                    
                    // A 200 response is parsed into map entries that are added to mapweather.
                    // Parse errors and other statuses end the map request with the
                    // connection-failed toast, unless the request was canceled.
                    if(responseCode == 200)
                    {
                        
                        try
                        {
                            KWeatherResponseParser parser = new KWeatherResponseParser();
                            
                            ArrayList<MapCityInfo> temp = parser.parseDetailWeather_LocCities(
                                    1, String.valueOf(System.currentTimeMillis()),
                                    new InputSource(new StringReader(responseBody)));
                            
                            // The entries are appended while holding the activity's lock.
                            synchronized(WeatherClockThemeDetailGL.this)
                            {
                                if(temp != null)
                                {
                                    for(MapCityInfo i : temp)
                                    {
                                        mapweather.add(i);
                                    }
                                }
                            }
                            
                            SLog.d("", "size : " + mapweather.size() + ", " + cities.size());
                            // Nothing more happens until the entries cover every city. With fewer
                            // entries, the TIME_EXCEEDED timeout later reports the failure.
                            if(mapweather.size() == cities.size())
                            {
                                for(int i = 0; i < mapweather.size(); i++)
                                {
                                    MapCityInfo item = mapweather.get(i);
                                    // Each entry starts at zoom 5 and takes its zoom, names and
                                    // theme code from the city with the same location. The entry
                                    // for mapLocation becomes mapitem, with zoom 8.
                                    item.setZoomlevel(5);
                                    String temploc = item.getLocation();
                                    
                                    for(CityInfo c : cities)
                                    {
                                        if(c.getLocation().equals(temploc))
                                        {
                                            item.setZoomlevel(c.getZoomlevel());
                                            item.setCity(c.getCity());
                                            item.setCityEng(c.getCityEng());
                                            item.setThemeCode(c.getThemeCode());
                                            mapweather.set(i, item);
                                            break;
                                        }
                                    }
                                    if(temploc.equals(mapLocation))
                                    {
                                        mapitem = item;
                                        item.setZoomlevel(8);
                                    }
                                }
                                
                                SLog.d("", "size : " + mapweather.size() + " item : " + mapitem);
                                // Every city has answered, so the timeout is removed before the
                                // map opens.
                                mapHandler.removeMessages(Constants.TIME_EXCEEDED);
                                runOnUiThread(new Runnable() {
                                    
                                    @Override
                                    public void run()
                                    {
                                        try
                                        {
                                            Intent intent = new Intent(WeatherClockThemeDetailGL.this,
                                                    ThemeMapsActivity.class);
                                            intent.putParcelableArrayListExtra("mapweather",
                                                    mapweather);
                                            intent.putExtra("cityname", mapitem.getCity());
                                            intent.putExtra("cityname_eng", mapitem.getCityEng());
                                            intent.putExtra("cityCode", mapitem.getLocation());
                                            // The coordinates are stored as strings. A value that
                                            // does not parse throws, and the catch below shows the
                                            // failure toast unless the map request was canceled.
                                            intent.putExtra("pre_lat",
                                                    Double.parseDouble(mapitem.getLatitude()));
                                            intent.putExtra("pre_lon",
                                                    Double.parseDouble(mapitem.getLongitude()));
                                            intent.putExtra("map_item_Location", mapitem.getLocation());
                                            intent.putExtra("pre_loc",
                                                    mapitem.getLocation());
                                            intent.putExtra("tempscale", 1);
                                            intent.putExtra("launcher",
                                                    Constants.MAP_LAUNCHER_DETAIL);
                                            intent.putExtra("flags", Constants.ACTIVITY_FLAG_DETAIL_TO_MAP);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            // The map screen opens only while this screen is
                                            // visible. The dialog is hidden either way.
                                            if(isActivityVisible())
                                            {
                                                startActivityForResult(intent, Constants.ACTIVITY_FLAG_DETAIL_TO_MAP);
                                            }
                                            hideRefreshDialog();
                                        }
                                        catch(Exception e)
                                        {
                                            if(!performMapCancled)
                                            {
                                                hideRefreshDialog();
                                                mapHandler.removeMessages(Constants.TIME_EXCEEDED);
                                                Util.toast(WeatherClockThemeDetailGL.this,
                                                        R.string.message_network_connnection_failed);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                            // Parse failures are reported back on the UI thread.
                            runOnUiThread(new Runnable() {
                                
                                @Override
                                public void run()
                                {
                                    if(!performMapCancled)
                                    {
                                        hideRefreshDialog();
                                        mapHandler.removeMessages(Constants.TIME_EXCEEDED);
                                        Util.toast(WeatherClockThemeDetailGL.this,
                                                R.string.message_network_connnection_failed);
                                    }
                                }
                            });
                        }
                    }
                    else
                    {
                        
                        // A non-200 status marks the map request as canceled, so later responses
                        // for it are ignored, and reports the failure once.
                        runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run()
                            {
                                if(!performMapCancled)
                                {
                                    performMapCancled = true;
                                    hideRefreshDialog();
                                    Util.toast(WeatherClockThemeDetailGL.this,
                                            R.string.message_network_connnection_failed);
                                }
                            }
                        });
                    }
                    // Runs for every response that passed the stamp check, whether it succeeded or
                    // not.
                    deleteMe(position);
                }
            });
            
            mHttpThreads.add(t);
        }
    }
    
    /**
     * The map button. It picks the location and theme code, stops any refresh, shows the loading
     * dialog and loads the region cities. It then replaces the selected city's entry with one
     * built from the theme city list and starts performMapCities. Without a network, it only shows
     * a toast.
     */
    private void setWebLink()
    {
        
        detailmapbtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                if(AdvancedHttpClient.isNetWorkConnected(WeatherClockThemeDetailGL.this))
                {
                    // A null or empty selection falls back to the first theme city's location.
                    if(selLocation != null && !selLocation.equals(""))
                    {
                        mapLocation = selLocation;
                    }
                    else
                    {
                        mapLocation = mCityList.get(0).getLocation();
                    }
                    if((themeCode == null || themeCode.equals("")) && mCityList != null)
                    {
                        themeCode = mCityList.get(0).getThemeCode();
                    }
                    // The threads of any running refresh are interrupted, and the list dropped,
                    // before the map request registers its own thread.
                    stopHttpThread();
                    showRefreshDialog();
                    // Cleared after showRefreshDialog, since dismissing an earlier dialog sets it.
                    // From here on, map responses are accepted.
                    performMapCancled = false;
                    if(themedb == null)
                        themedb = new ThemeMapDBHelper(WeatherClockThemeDetailGL.this);
                    if(cities != null)
                        cities.clear();
                    if(mapweather != null)
                        mapweather.clear();
                    else
                        mapweather = new ArrayList<MapCityInfo>();
                    // Region 0's cities are loaded fresh for each map request.
                    cities = themedb.getRegionCities(0);
                    if(cities != null)
                        SLog.d("", "cities size : " + cities.size());
                    else
                        SLog.d("", "cities  is null! ");
                    if(cities != null)
                    {
                        // Entries with the selected location are dropped, so the selected city
                        // appears once, as the record added below.
                        for(int i = 0; i < cities.size(); i++)
                        {
                            if(cities.get(i).getLocation().equals(mapLocation))
                            {
                                cities.remove(i);
                            }
                        }
                    }
                    CityInfo mapinfo = new CityInfo();
                    int index = 0;
                    // index stops at the first theme city whose code matches themeCode. That
                    // city's names and code fill the added record.
                    for(; index < mCityList.size(); index++)
                    {
                        if(themeCode.equals(mCityList.get(index).getThemeCode()))
                            break;
                    }
                    mapinfo.setCity(mCityList.get(index).getCityName());
                    mapinfo.setCityEng(mCityList.get(index).getCityNameEng());
                    mapinfo.setThemeCode(mCityList.get(index).getThemeCode());
                    SLog.d("", "get TCode : " + mCityList.get(index).getThemeCode());
                    mapinfo.setLocation(mapLocation);
                    mapinfo.setRealLocation(mapLocation);
                    // The selected city carries zoom level 8. The other cities get their own zoom
                    // when the results arrive.
                    mapinfo.setZoomlevel(8);
                    if(cities != null)
                        cities.add(mapinfo);
                    performMapCities();
                }
                else
                {
                    Util.toast(WeatherClockThemeDetailGL.this, R.string.message_network_unavailable);
                }
            }
        });
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menus)
    {
        // Clears and inflates the menu, choosing the hardware-key variant when
        // WeatherClockApplication.HARDKEY_USE is set. Returns false only when the menu is null.
        boolean created = false;
        super.onCreateOptionsMenu(menus);
        if(menus != null)
        {
            // The menu is cleared before inflating, so repeated calls do not add the items twice.
            if(menus.size() != 0)
            {
                menus.clear();
            }
            MenuInflater inflater = getMenuInflater();
            if(WeatherClockApplication.HARDKEY_USE)
            {
                inflater.inflate(R.menu.weatherclockdetailmenu_actionbar_hardkey, menus);
            }
            else
            {
                inflater.inflate(R.menu.weatherclockdetailmenu_actionbar, menus);
            }
            if(!WeatherClockApplication.HARDKEY_USE)
            {
                // Without hardware keys, item 0's action view opens the option popup, with its
                // click sound turned on.
                View overflowView = menus.getItem(0).getActionView();
                overflowView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v)
                    {
                        v.setSoundEffectsEnabled(true);
                        displayOptionMenu(v);
                    }
                });
            }
            // Stored for onConfigurationChanged.
            menu = menus;
            created = true;
        }
        return created;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }
    
    /**
     * Opens the settings screen. Its result comes back with ACTIVITY_FLAG_DETAIL_TO_SETTINGS.
     */
    private void runSettings()
    {
        Intent settingsIntent = new Intent(this, MenuSettings.class);
        startActivityForResult(settingsIntent, Constants.ACTIVITY_FLAG_DETAIL_TO_SETTINGS);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home item closes the screen and the settings item opens settings. Any other item is
        // reported as not handled.
        boolean handled = true;
        super.onOptionsItemSelected(item);
        switch(item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_Settings:
                runSettings();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		SLog.d("", "reqcod " + requestCode + " " + resultCode);
		// A result code of NOT_ENOUGHT_SPACE_ERR from any child screen takes priority over the
		// request code: this screen passes NOT_ENOUGHT_SPACE_ERR on to its own caller and closes.
		if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
			setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
			finish();
		} else if (requestCode == Constants.ACTIVITY_FLAG_DETAIL_TO_MAP && resultCode == Activity.RESULT_OK) {
			SLog.i("", "ACTIVITY_FLAG_DETAIL_TO_MAP");

			String savedLocation = DBHelper.getLastSelectedLocation(WeatherClockThemeDetailGL.this);

			SLog.d("", savedLocation);

			mCityList = DBHelper.getAllThemeCityList(this);
		} else if (requestCode == Constants.ACTIVITY_FLAG_DETAIL_TO_LIST) {
			SLog.i("", "ACTIVITY_FLAG_DETAIL_TO_LIST");

			// Returning from the city list with no theme city registered closes this screen with
			// RESULT_OK. Otherwise, the list is reloaded.
			if (DBHelper.getRegisteredThemeCityCount(this) == 0) {
				setResult(Activity.RESULT_OK, null);
				finish();
			} else {
				mCityList = DBHelper.getAllThemeCityList(this);
			}
		} else if (requestCode == Constants.ACTIVITY_FLAG_DETAIL_TO_SETTINGS) {
			SLog.i("", "ACTIVITY_FLAG_DETAIL_TO_SETTINGS");
			// A changed current-location setting carries a position in the result intent's flags,
			// which is only logged.
			if(resultCode == Constants.CURRENT_LOCATION_SETTING_CHANGED) {
				int pos = data.getFlags();
				SLog.d("","location setting changed "+pos);
			}
		} else if (requestCode == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_ADD) {
			SLog.i("", "ACTIVITY_FLAG_DETAIL_DIRECT_ADD");

			if (resultCode == Activity.RESULT_OK) {
				mCityList = DBHelper.getAllThemeCityList(this);
			}
		} else if (requestCode == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_DELETE) {
			SLog.i("", "ACTIVITY_FLAG_DETAIL_DIRECT_DELETE");

			ArrayList<CityListItem> cityList = DBHelper.getAllThemeCityList(this);

			// After a delete, the screen closes when no theme city is left.
			if (cityList == null || cityList.size() < 1) {
				finish();
			} else {
				mCityList = cityList;
			}
		} else if (requestCode == Constants.ACTIVITY_FLAG_LIST_TO_SEARCH) {
			SLog.i("", "ACTIVITY_FLAG_LIST_TO_SEARCH");
			ArrayList<CityListItem> cityList = DBHelper.getAllThemeCityList(this);

			if (cityList == null || cityList.size() < 1) {
				finish();
			} else {
				mCityList = cityList;
			}

			// After a search, the list is reloaded, or the screen closes when the list is empty. A
			// successful search also closes the screen.
			if (resultCode == Activity.RESULT_OK) {
				finish();
			}
		}else if (requestCode == Constants.ACTIVITY_FLAG_PREDETAIL_ADD_DETAIL) {
			SLog.i("", "ACTIVITY_FLAG_PREDETAIL_ADD_DETAIL");

			if (resultCode == Activity.RESULT_OK) {
				mCityList = DBHelper.getAllThemeCityList(this);
			}

		}
	}

	/**
	 * Parses the detail response and, when hourly data is present, merges the weekly forecast and
	 * the hourly entries into it before posting the save to mSaveHandler. Returns false when
	 * parsing fails or no hourly data exists, and true otherwise. A true result comes back before
	 * the save has run.
	 */
	private boolean parseResponseAndSave2DB(final String location, String simpleResponse, final String themeCode) {

		KWeatherResponseParser parser = new KWeatherResponseParser();
		final DetailWeatherInfo detailInfo = parser.parseDetailWeather(
				1,
				new InputSource(new StringReader(simpleResponse)), updateDate);
		if (detailInfo != null) {
			if(hourInfo == null || hourInfo.size() < 1) {
				return false;
			}
			
			// Without weekly data nothing is saved, yet true is returned, so httpHandler reports
			// no error.
			if (generalInfo == null) {
				return true;
			}

			for (int i = 0; i < generalInfo.size(); i++) {
				detailInfo.addForecastInfo(generalInfo.get(i));
			}
			
			for (int i = 0; i < hourInfo.size(); i++) {
				detailInfo.addHourInfo(hourInfo.get(i));
			}

			// Today's scale is taken from the first forecast entry, which the weekly step set to
			// 1, so the stored data is marked as Celsius.
			detailInfo.getTodayWeatherInfo().setTempScale(generalInfo.get(0).getTempScale());
			if(mSaveHandler != null) {
				mSaveHandler.post(new Runnable() {
	
					public void run() {
						int nResult; 
						hideRefreshDialog();
						// A refresh canceled before the save runs writes nothing.
						if (!mRequestCanceled) {
							// Updates the detail record when the theme code is already registered,
							// and inserts one otherwise. The hour record below follows the same
							// rule.
							if (DBHelper.isRegisteredToThemeDetailInfo(WeatherClockThemeDetailGL.this, themeCode))
								nResult = DBHelper.updateThemeDetailInfo(WeatherClockThemeDetailGL.this, location, themeCode,
										detailInfo);
		
							else
								nResult = DBHelper.insertThemeDetailInfo(WeatherClockThemeDetailGL.this, location, themeCode,
										detailInfo);
							
							// A result of -1 means the write failed. The screen closes with
							// NOT_ENOUGHT_SPACE_ERR, and the hour table is not written.
							if (-1 == nResult) {
								setResult(Constants.NOT_ENOUGHT_SPACE_ERR);
								finish();
							} else {
								if (DBHelper.isRegisteredToDetailThemeHourInfo(WeatherClockThemeDetailGL.this, themeCode))
									nResult = DBHelper.updateDetailThemeHourInfo(WeatherClockThemeDetailGL.this,
											location, themeCode, detailInfo);
		
								else
									nResult = DBHelper.insertDetailThemeHourInfo(WeatherClockThemeDetailGL.this, location,
											themeCode, detailInfo);
		
								if (-1 == nResult) {
									setResult(Constants.NOT_ENOUGHT_SPACE_ERR);
									finish();
								} else {
									
									// After both writes succeed, the update-time text is refreshed
									// and the views are redrawn from the new data.
									updateMainWeatherInfoTable(detailInfo, location);
									
									updateUI(true);
								}
							}
						}
					}
				});
			}
			return true;
		}
		return false;
	}
	
    /**
     * Reloads the theme city list. When the intent names a location, it takes that location and
     * theme code and lets UpdateLocation check them against the list. setIntent stores the intent,
     * so later getIntent calls, including onResume's, return it.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SLog.d("", "new int "+intent);
        Bundle extras = intent.getExtras();
        mCityList = DBHelper.getAllThemeCityList(WeatherClockThemeDetailGL.this);
        if (extras != null) {
        	if(extras.getString("searchlocation") != null){
        		selLocation = extras.getString("searchlocation");
        		themeCode = extras.getString("searchthemecode");
                // Action 3 selects the list entry that matches the theme code, or the last entry
                // when none matches, and writes it back into the intent extras.
                UpdateLocation(3);
        	}        	        	
        } else {
        	SLog.i("","Here is no");
        }
        setIntent(intent);
    }

	/**
	 * Reads the main table's update time stamp for the location and shows it in updateText, when
	 * that view still exists.
	 */
	private void updateMainWeatherInfoTable(DetailWeatherInfo detailInfo,
			final String location) {
		
		String updateTime = DBHelper
				.getMainUpdateTimestampTheme(this, location);
		String lastupdate = Util.getDateTimeString(this, updateTime);
		
		if(updateText != null){
			// Low resolutions show only the time, without the label
			if (Util.getSystemResolution(this) == 76800 || Util.getSystemResolution(this) == 153600) {
				updateText.setText(lastupdate);
			} else {
					updateText
							.setText(getString(R.string.last_update_text) + " " + lastupdate);
			}
		}
	}

	/**
	 * Returns the upper-case weekday name for a Calendar weekday value, and sets the row's text
	 * color: one color for Sunday and another for every other day.
	 */
	private String getDayOfWeek(TextView daytext, int iDayOfWeek,int iLength) throws NullPointerException {
		String sDayOfWeek = DateUtils.getDayOfWeekString(iDayOfWeek, iLength); 
		
		daytext.setTextColor(Color.rgb(88, 95, 100));
		
		switch (iDayOfWeek) { 	 
			case Calendar.SUNDAY: daytext.setTextColor(Color.rgb(234, 116, 69));
				break; 	 
		}
		return sDayOfWeek.toUpperCase(); 
	}
	
	@Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }
	
	@Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }
	
	  /**
	   * When there are no theme cities, updateUI shows only the device's local date, through this
	   * method.
	   */
	  private void buildTimeMap() {

	        if(cal_b == null) {
	            cal_b = Calendar.getInstance();
	        }
	        cal_b.setTimeZone(TimeZone.getDefault());
	        cal_b.setTimeInMillis(System.currentTimeMillis());
	        date.setText(setDateString(cal_b));
	    }

	 /**
	  * Redraws from the database when theme cities exist, and shows only the local date otherwise.
	  * mCityList must not be null here. The argument is only logged.
	  */
	 private void updateUI(boolean bUpdate) {
			SLog.d("", " ud UI = "+bUpdate);
			if(mCityList.size() > 0){
				setSurfaceTalkBack(false);
				setUiWithDatabaseData();
			} else {
				buildTimeMap();
			}
	        
	    }
	 
	 /**
	  * Moves the selection in mCityList: 1 means next and 2 means previous, both wrapping around,
	  * and any other value reselects the current entry. The new location and theme code are
	  * written into the activity intent's extras.
	  */
	 private void UpdateLocation(int action_up) {
		 
		 if(mCityList == null || mCityList.size() < 1 ){
			 return; 
		 }
		
		 // While either the location or the theme code is null, nothing is selected and nothing is
		 // written.
		 if(selLocation != null && themeCode != null){
			 int pos;
			 for(pos = 0; pos < mCityList.size(); pos++){
				 if(themeCode.equals(mCityList.get(pos).getThemeCode())){
					 break;
				 }
			 }
			 // When themeCode is not in the list the search ends at the list size, and pos is
			 // clamped to the last entry.
			 if(pos >= mCityList.size()) {
				 pos = mCityList.size()-1;
			 }
			 
			 Intent intent = getIntent();
			 switch(action_up){
				case 1:  // next city, wrapping around
				case 2:  // previous city, wrapping around
					if(action_up == 1){
						// With 3 cities at position 2, moving next sets pos to -1 and selects
						// index 0. At position 0, moving back sets pos to 3 and selects index 2.
						if(pos == mCityList.size()-1) {
							pos = -1;
						}
						if(mCityList.size()>1) {
						selLocation = mCityList.get(pos+1).getLocation();
						themeCode = mCityList.get(pos+1).getThemeCode();
						}
					}else {
						if(pos == 0) {
							pos = mCityList.size();
						}
						
						// With a single city, the selection stays unchanged.
						if(mCityList.size()>1) {
						selLocation = mCityList.get(pos-1).getLocation();
						themeCode = mCityList.get(pos-1).getThemeCode();
						}
					}
					break;
				
				default:
					selLocation = mCityList.get(pos).getLocation();
					themeCode = mCityList.get(pos).getThemeCode();
					break;
			 }
		
			// onResume passes this intent back through onNewIntent, so the shown city survives a
			// pause.
			intent.putExtra("searchlocation", selLocation);
			intent.putExtra("searchthemecode", themeCode);			
		 }
		 
	 }

		
	 /**
	  * Shows the option popup anchored to the given view, passes its items to Util.menuItemGray
	  * together with the selected location, and runs settings when that item is picked. The popup
	  * stays in optionMenuPopup until it is dismissed.
	  */
	 private void displayOptionMenu(View v) {
			PopupMenu menuPopup = new PopupMenu(this, v);
			
			menuPopup.getMenuInflater().inflate(R.menu.weatherclockdetailmenu_actionbar_option, menuPopup.getMenu());
			android.view.Menu menus = menuPopup.getMenu();
			
			Util.menuItemGray(this, menus, selLocation);

			menuPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch(item.getItemId()) {
							case R.id.menu_Settings: {
								runSettings(); 
							return true;
						}
						}
						return false;
					}
			});
			
			optionMenuPopup = menuPopup;
			optionMenuPopup.setOnDismissListener(new PopupMenu.OnDismissListener() {
	 			@Override
	 			public void onDismiss(PopupMenu menu) {
					optionMenuPopup = null;
	 			}
	 		});
			menuPopup.show();
		}
	 
	 /**
	  * Chinese uses makeTodayDate. Any other language, or a null language, uses Util.dateFormat
	  * with the application context.
	  */
	 public String setDateString(Calendar cal){
			final String language = (String) getBaseContext().getResources().getConfiguration().locale.getLanguage();
			String strDateString;
			if (language != null) {
				if (language.toLowerCase().startsWith("zh")) {
					strDateString = makeTodayDate(cal);
				} else {
					strDateString = Util.dateFormat(getApplicationContext(), cal, false);
				}
			}else {
				strDateString = Util.dateFormat(getApplicationContext(), cal, false);
			}
			return strDateString;
		}

		 /**
		  * Toggles between the forecast box and the graph on a horizontal fling. A fling counts
		  * when the vertical travel is at most 250 px, the horizontal travel is more than 120 px
		  * and the horizontal speed is more than 200 px per second. For example, a fling from x =
		  * 500 to x = 350 at speed -900 moves to the graph; the reverse direction moves back to
		  * the forecast.
		  */
		 class ContentGestureListener extends GestureDetector.SimpleOnGestureListener {

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					// Ignore mostly vertical flings
					if (Math.abs(e1.getY() - e2.getY()) > 250)
						return false;
					// Flings during a running toggle are ignored.
					if (mCheckForecastView) {
						return false;
					}
					// Left to right: back from the graph to the weather box
					if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
						// No graph apply
						if (mWeatherBox.getVisibility() != View.VISIBLE
								&& mShowGraphView) {
							mShowGraphView = false;
							mForecastAniNext = AnimationUtils
									.loadAnimation(
											WeatherClockThemeDetailGL.this.getBaseContext(),
											R.anim.fade_out_left_to_right_forecast);
							mForecastAniNext
									.setAnimationListener(mForecastListenerNext);
							mLineGrapBoxLayout.startAnimation(mForecastAniNext);
							if (mWeatherBox.getVisibility() != View.VISIBLE)
								mWeatherBox.setVisibility(View.VISIBLE);
							mForecastAniNow = AnimationUtils
									.loadAnimation(
											WeatherClockThemeDetailGL.this.getBaseContext(),
											R.anim.fade_in_left_to_right_forecast);
							mForecastAniNow
									.setAnimationListener(mForecastListenerNow);
							mWeatherBox.startAnimation(mForecastAniNow);
							// The graph view is released as soon as the forecast starts sliding
							// back in.
							clearDrawGraphView();
							mCheckForecastView = true;
						}
					} else if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
						// Apply graph
						if (mWeatherBox.getVisibility() == View.VISIBLE && !mShowGraphView) {
							// Goes to the graph with the same steps the arrow buttons use, and
							// also releases any old graph view right away.
							mShowGraphView = true;
							mForecastAniNext = AnimationUtils
									.loadAnimation(
											WeatherClockThemeDetailGL.this.getBaseContext(),
											R.anim.fade_out_right_to_left_forecast);
							mForecastAniNext
									.setAnimationListener(mForecastListenerNext);
							mWeatherBox.startAnimation(mForecastAniNext);
							if (nextcity_mLineGrapBox.getVisibility() != View.VISIBLE)
								nextcity_mLineGrapBox.setVisibility(View.VISIBLE);
							mForecastAniNow = AnimationUtils
									.loadAnimation(
											WeatherClockThemeDetailGL.this.getBaseContext(),
											R.anim.fade_in_right_to_left_forecast);
							mForecastAniNow
									.setAnimationListener(mForecastListenerNow);
							nextcity_mLineGrapBox.startAnimation(mForecastAniNow);
							clearDrawGraphView();
							mCheckForecastView = true;
						}
					}
					// Every fling that passes the first two checks is reported as handled, whether
					// or not it toggled anything.
					return true;
				}
			}

}
