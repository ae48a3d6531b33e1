package com.sec.android.widgetapp.ap.hero.kweather;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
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
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.ThemeMapDBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.HourWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.kweather.model.MapCityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.kweather.view.LineGraphView;
import com.sec.android.widgetapp.motion.MotionManager;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

// Weather detail screen of the clock theme: views, state, handlers and listeners.
public class WeatherClockThemeDetailGL extends Activity implements IActivityVisibleState {
    static final int FLICK_DOWN = 0;
    static final int FLICK_UP = 1;
    public static final float TOUCH_GAP = 10;
    /**
     * Shared by every instance of this screen because it is static. While it is true, the
     * network-failure toast in httpHandler is not shown.
     */
    static boolean POPUP_IS_ON = false;

    public LinearLayout RightText1;
    public LinearLayout RightText2;
    private ActionBar actionbar;
    private RelativeLayout actionbarBack;
    private RelativeLayout actionbarLayout;
    private TextView actionbarTitle;
    private Calendar cal_b;
    private ArrayList<CityInfo> cities;
    private TextView current_temp;
    private TextView date;
    private TextView detailmapbtn;
    private TextView detailmorebtn;
    private TextView detailsensibletemp;
    private TextView detailstatetext;
    private TextView detailsunrisesunset;
    private TextView fiveDayDateText;
    private TextView fiveDayHighTempText;
    private TextView fiveDayLowTempText;
    private TextView fiveDayText;
    private ImageView fiveDayWeatherImg;
    public LinearLayout fivedayhightemptext_l;
    public LinearLayout fivedaylowtemptext_l;
    public LinearLayout fivedayweatherimg_1;
    private TextView fourDayDateText;
    private TextView fourDayHighTempText;
    private TextView fourDayLowTempText;
    private TextView fourDayText;
    private ImageView fourDayWeatherImg;
    public LinearLayout fourdayhightemptext_l;
    public LinearLayout fourdaylowtemptext_l;
    public LinearLayout fourdayweatherimg_1;
    private TextView highTemp;
    private AdvancedHttpClient httpClient;
    Locale locale;
    private TextView lowTemp;
    private ImageView mDetail_today_hightemp_img;
    private ImageView mDetail_today_lowtemp_img;
    private ImageView mDetail_today_sensibletemp_img;
    private ImageView mDetail_today_temp_divider_img;
    public LinearLayout mLefttempInfo;
    public LinearLayout mLineGrapBox;
    public RelativeLayout mLineGrapBoxLayout;
    private LineGraphView mLineGraphView;
    public RelativeLayout mRightCityInfo;
    private ImageView mUpdateBtn;
    private ProgressBar mUpdateFlipper;
    private RelativeLayout mWeatherBackLeftBtn;
    private RelativeLayout mWeatherBackRightBtn;
    public LinearLayout mWeatherBox;
    public RelativeLayout mWeather_state_anim;
    private String mapLocation;
    private MapCityInfo mapitem;
    private ArrayList<MapCityInfo> mapweather;
    private Menu menu;
    private ImageView nextcity_BackImg;
    public LinearLayout nextcity_RightText1;
    public LinearLayout nextcity_RightText2;
    private TextView nextcity_current_temp;
    private TextView nextcity_date;
    private TextView nextcity_detailsensibletemp;
    private TextView nextcity_detailstatetext;
    private TextView nextcity_detailsunrisesunset;
    private TextView nextcity_fiveDayDateText;
    private TextView nextcity_fiveDayHighTempText;
    private TextView nextcity_fiveDayLowTempText;
    private TextView nextcity_fiveDayText;
    private ImageView nextcity_fiveDayWeatherImg;
    public LinearLayout nextcity_fivedayhightemptext_l;
    public LinearLayout nextcity_fivedaylowtemptext_l;
    public LinearLayout nextcity_fivedayweatherimg_1;
    private TextView nextcity_fourDayDateText;
    private TextView nextcity_fourDayHighTempText;
    private TextView nextcity_fourDayLowTempText;
    private TextView nextcity_fourDayText;
    private ImageView nextcity_fourDayWeatherImg;
    public LinearLayout nextcity_fourdayhightemptext_l;
    public LinearLayout nextcity_fourdaylowtemptext_l;
    public LinearLayout nextcity_fourdayweatherimg_1;
    private TextView nextcity_highTemp;
    private TextView nextcity_lowTemp;
    private ImageView nextcity_mDetail_today_hightemp_img;
    private ImageView nextcity_mDetail_today_lowtemp_img;
    private ImageView nextcity_mDetail_today_sensibletemp_img;
    private ImageView nextcity_mDetail_today_temp_divider_img;
    public LinearLayout nextcity_mLefttempInfo;
    private RelativeLayout nextcity_mLineGrapBox;
    public RelativeLayout nextcity_mRightCityInfo;
    private LinearLayout nextcity_mWeatherBox;
    public RelativeLayout nextcity_mWeather_state_anim;
    private TextView nextcity_oneDayDateText;
    private TextView nextcity_oneDayHighTempText;
    private TextView nextcity_oneDayLowTempText;
    private TextView nextcity_oneDayText;
    private ImageView nextcity_oneDayWeatherImg;
    public LinearLayout nextcity_onedayhightemptext_l;
    public LinearLayout nextcity_onedaylowtemptext_l;
    public LinearLayout nextcity_onedayweatherimg_1;
    private ImageView nextcity_single_temp_c;
    private TextView nextcity_sixDayDateText;
    private TextView nextcity_sixDayHighTempText;
    private TextView nextcity_sixDayLowTempText;
    private TextView nextcity_sixDayText;
    private ImageView nextcity_sixDayWeatherImg;
    public LinearLayout nextcity_sixdaydate;
    public LinearLayout nextcity_sixdayhightemptext_l;
    public LinearLayout nextcity_sixdaylowtemptext_l;
    public LinearLayout nextcity_sixdayweatherimg_1;
    private TextView nextcity_threeDayDateText;
    private TextView nextcity_threeDayHighTempText;
    private TextView nextcity_threeDayLowTempText;
    private TextView nextcity_threeDayText;
    private ImageView nextcity_threeDayWeatherImg;
    public LinearLayout nextcity_threedayhightemptext_l;
    public LinearLayout nextcity_threedaylowtemptext_l;
    public LinearLayout nextcity_threedayweatherimg_1;
    public RelativeLayout nextcity_todaySelect;
    private ImageView nextcity_todayWeatherImg;
    public RelativeLayout nextcity_today_weather_ani;
    private ImageView nextcity_tv_current;
    private TextView nextcity_twoDayDateText;
    private TextView nextcity_twoDayHighTempText;
    private TextView nextcity_twoDayLowTempText;
    private TextView nextcity_twoDayText;
    private ImageView nextcity_twoDayWeatherImg;
    public LinearLayout nextcity_twodayhightemptext_l;
    public LinearLayout nextcity_twodaylowtemptext_l;
    public LinearLayout nextcity_twodayweatherimg_1;
    private TextView nextcity_weather_city;
    private TextView nextcity_weather_state;
    private TextView oneDayDateText;
    private TextView oneDayHighTempText;
    private TextView oneDayLowTempText;
    private TextView oneDayText;
    private ImageView oneDayWeatherImg;
    public LinearLayout onedayhightemptext_l;
    public LinearLayout onedaylowtemptext_l;
    public LinearLayout onedayweatherimg_1;
    private KWeatherResponseParser parser;
    private int px;
    private ImageView single_temp_c;
    private TextView sixDayDateText;
    private TextView sixDayHighTempText;
    private TextView sixDayLowTempText;
    private TextView sixDayText;
    private ImageView sixDayWeatherImg;
    public LinearLayout sixdaydate;
    public LinearLayout sixdayhightemptext_l;
    public LinearLayout sixdaylowtemptext_l;
    public LinearLayout sixdayweatherimg_1;
    long syncstamp;
    private int tempscale;
    private ThemeMapDBHelper themedb;
    private TextView threeDayDateText;
    private TextView threeDayHighTempText;
    private TextView threeDayLowTempText;
    private TextView threeDayText;
    private ImageView threeDayWeatherImg;
    public LinearLayout threedayhightemptext_l;
    public LinearLayout threedaylowtemptext_l;
    public LinearLayout threedayweatherimg_1;
    private Toast toastHint;
    private ImageView todayBackImg;
    private ImageView todayWeatherImg;
    public RelativeLayout today_weather_ani;
    private ImageView tv_current;
    private TextView twoDayDateText;
    private TextView twoDayHighTempText;
    private TextView twoDayLowTempText;
    private TextView twoDayText;
    private ImageView twoDayWeatherImg;
    public LinearLayout twodayhightemptext_l;
    public LinearLayout twodaylowtemptext_l;
    public LinearLayout twodayweatherimg_1;
    private String updateDate;
    private TextView updateText;
    private KWeatherUrlManager urlManager;
    private TextView weather_city;
    private TextView weather_state;

    private Dialog mRefreshDialog = null;
    private Dialog mNetworkErrorDialog = null;
    private Dialog mPopupDialog = null;
    public Activity detailContext = null;
    private ArrayList<GeneralWeatherInfo> generalInfo = null;
    private ArrayList<HourWeatherInfo> hourInfo = null;
    private DetailWeatherInfo hourdetail = null;
    /**
     * Request threads started for this screen. The refresh dialog in httpHandler is hidden only
     * once allThreadDeleted() reports they are all gone.
     */
    public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();

    // Whether the pending request is canceled.
    private volatile boolean mRequestCanceled = false;

    boolean mIsVisible = false;

    private Handler mSaveHandler = new Handler();

    /**
     * Once true, later failed responses show no failure toast. httpHandler also stores it as
     * "NETWORK_TRY" in the "config" preferences, so the warning appears at most once per stored
     * flag.
     */
    boolean NETWORK_TRY = false;
    private ArrayList<CityListItem> mCityList = null;

    private String selLocation = null;
    private String themeCode = null;

    boolean mRefreshCompleted = true;

    float mDownPositionX = 0;

    private PopupMenu optionMenuPopup = null;
    private View optionMenuPopupView = null;
    private MotionManager mMotionManager = null;
    private boolean mMotionShakeEnable = false;
    private RelativeLayout mainLayout = null;
    private RelativeLayout todayImg = null;
    private AudioManager audio = null;
    private RelativeLayout nextcity_dayImg = null;

    private int todayImgId = 0;

    private Animation mTranslateAniNow = null;
    private Animation mTranslateAniNext = null;
    private Animation mForecastAniNext = null;
    private Animation mForecastAniNow = null;
    private boolean mShowGraphView = false;
    private boolean mCheckForecastView = false;

    SharedPreferences prefs = null;

    /**
     * Hides the sixth-day date as soon as its animation starts, so it is not seen while the
     * forecast row moves.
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
     * Used on the outgoing "now" page. When its slide ends, the current-location icon and
     * visibility group 0 of that page are hidden.
     */
    private Animation.AnimationListener mAnimationListenerNow = new Animation.AnimationListener() {
        public void onAnimationStart(Animation arg0) {

        }

        public void onAnimationRepeat(Animation arg0) {

        }

        @Override
        public void onAnimationEnd(Animation arg0) {
                tv_current.setVisibility(View.INVISIBLE);
                // Group 0 is hidden only after the animation ends; hiding it earlier would cut the
                // slide short on screen.
                setVisibleNow(0, false);
        }
    };
    
    
    /**
     * Used on the incoming page. Any pending message 0 is removed before a new one is sent, so
     * several animation ends in a row lead to only one UI swap, 200 ms after the last one.
     */
    private Animation.AnimationListener mAnimationListenerNext = new Animation.AnimationListener() {
        public void onAnimationStart(Animation arg0) {

        }

        public void onAnimationRepeat(Animation arg0) {

        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 200L);
        }
    };

    /**
     * Runs after the page slide finishes. It does nothing once the activity is no longer visible,
     * because the views may already be torn down.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (!isActivityVisible()) {
                return;
            }

            // Fills the "now" page with the new city's data before swapping visibility, so the
            // page never shows the old city.
            updateUI(true);

            // The next-city page is hidden and the now page shown in the same message, so only one
            // page stays visible.
            setVisibleNext(0, false);
            setVisibleNow(0, true);
            // The old graph is always cleared. It is redrawn only in graph mode, where the
            // forecast box must stay gone.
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
     * Finishes the switch between the forecast list and the line graph, chosen by mShowGraphView,
     * which must already hold the target mode.
     */
    private Animation.AnimationListener mForecastListenerNow = new Animation.AnimationListener() {
        public void onAnimationStart(Animation arg0) {
            if (mShowGraphView) {
                mWeatherBackRightBtn.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_alpha_forecast));
                mWeatherBackLeftBtn.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_alpha_forecast));
            } else {
                // The button becomes visible but fully transparent, so it can take part in the
                // layout before being faded in at animation end.
                mWeatherBackRightBtn.setVisibility(View.VISIBLE);
                mWeatherBackRightBtn.setAlpha(0.0f);
               }
        }

        public void onAnimationRepeat(Animation arg0) {

        }

        public void onAnimationEnd(Animation arg0) {

            // In graph mode the right button is made transparent, hidden and disabled. The left
            // button becomes the only focus target.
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
                mWeatherBox.setVisibility(View.VISIBLE);
                setVisibleNow(1, true);
                setVisibleSixDaysNow(true);
                mWeatherBackRightBtn.setAlpha(1.0f);
                AnimationSet animSet = new AnimationSet(true);
                // Alpha from 1 to 1 over 300 ms keeps the button fully opaque. Starting it
                // replaces any fade animation still attached to the button.
                Animation alpha = new AlphaAnimation(1f, 1f);
                alpha.setDuration(300);            
                animSet.addAnimation(alpha);  
                mWeatherBackRightBtn.startAnimation(animSet);
                // The button is made visible and enabled again here because the graph branch
                // disabled it.
                mWeatherBackRightBtn.setVisibility(View.VISIBLE);
                mWeatherBackRightBtn.setEnabled(true);
                mWeatherBackLeftBtn.setVisibility(View.GONE);
                setViewFocusState(0, true);
                mWeatherBackRightBtn.requestFocus();
                clearDrawGraphView();
            }
            // Cleared in both branches so the next forecast/graph toggle can start.
            mCheckForecastView = false;
        }
    };

    /**
     * Runs on the view that is leaving during a forecast/graph toggle. At start it hides the
     * next-city box and clears focus; at end it hides whichever box is being replaced.
     */
    private Animation.AnimationListener mForecastListenerNext = new Animation.AnimationListener() {
        public void onAnimationStart(Animation arg0) {


             if (nextcity_mWeatherBox.getVisibility() != View.GONE) {
                 nextcity_mWeatherBox.setVisibility(View.GONE);
             }

             // In forecast mode the graph layout and now-group 1 are hidden before the animation,
             // so the two views never overlap.
             if (!mShowGraphView && mLineGrapBoxLayout.getVisibility() != View.GONE) {//forecast
                 setVisibleNow(1, false);
                 mLineGrapBoxLayout.setVisibility(View.GONE);
             }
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

        // The mode chosen here must match the one mForecastListenerNow expects, since both read
        // the same mShowGraphView.
        public void onAnimationEnd(Animation arg0) {
            if (mShowGraphView) {//Graph
                mWeatherBox.setVisibility(View.GONE);
            } else {//Forecast
                   mLineGrapBoxLayout.setVisibility(View.GONE);
                }
            }
    };

    /**
     * Receives one HTTP result per request. The Bundle carries "CITY_CODE", "RESPONSE_BODY",
     * "RESPONSE_CODE" and "THEME_CODE". Results are dropped when the screen is hidden or the
     * request was canceled.
     */
    Handler httpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
  
            final int NETWORK_ERROR = -1;

            // mRequestCanceled is volatile because it may be set from a thread other than the one
            // this handler runs on.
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
                // When the selected city is the current location, the data is saved under
                // "cityId:current" instead of the code returned in the bundle. This keeps the
                // stored row tied to the current-location entry.
                location = (selLocation != null && selLocation.equals("cityId:current"))? "cityId:current" : location;
                parseResult = parseResponseAndSave2DB(location, responseBody, themeCode);
                // A 200 response that fails to parse is treated like a network error, so the
                // failure path below runs too.
                if (!parseResult) {
                    responseCode = NETWORK_ERROR;
                }
                // With several requests in flight, the dialog stays up until every thread has
                // finished.
                if(allThreadDeleted() && mRefreshDialog != null)
                    mRefreshDialog.hide();
            }

            // Any code other than 200 counts as a failure, including the -1 set after a parse
            // failure.
            if (responseCode != 200) {
                hideRefreshDialog();

                if (POPUP_IS_ON == false && !NETWORK_TRY) {
                    SharedPreferences pref = getSharedPreferences("config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putBoolean("NETWORK_TRY", true);
                    // commit() writes synchronously, so the stored flag is in place before the
                    // toast is shown.
                    edit.commit();
                    NETWORK_TRY = true;
                    Util.toast(WeatherClockThemeDetailGL.this, R.string.message_network_connnection_failed);
                }
            }
        }
    };

    /**
     * Watches the map refresh. Message -81200 arms a timeout, and message -82100 checks whether
     * every city has reported.
     */
    Handler mapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
  
            // Created on first use so the size check below never reads a null list.
            if (mapweather == null) {
                mapweather = new ArrayList<MapCityInfo>();
            }

            if (msg.what == -81200) {
                if (mapHandler != null) {
                    // Schedules the timeout check 90000 ms (90 s) later.
                    sendEmptyMessageDelayed(-82100, 90000);
                }
                return;
            }

            if (msg.what == -82100) {
                // Not every city was updated in time.
                if (mapweather == null || mapweather.size() < cities.size()) {
                    hideRefreshDialog();
                    Util.toast(WeatherClockThemeDetailGL.this, R.string.message_network_connnection_failed);
                }
            }
        }
    };

    public boolean performMapCancled = false;

    GestureDetector contentGestureDetector = new GestureDetector(new ContentGestureListener());

    private View.OnTouchListener contentGestureListener = new View.OnTouchListener() {
        float x;
        float y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns the detector's result, so a touch counts as handled only when the gesture
            // detector used it.
            return contentGestureDetector.onTouchEvent(event);
        }
    };

    private View.OnClickListener mLineGrapBoxClickListner = new View.OnClickListener() {
        public void onClick(View v) {
        }
    };

}
