package com.sec.android.widgetapp.ap.hero.kweather;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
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
import com.sec.android.widgetapp.ap.hero.kweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.kweather.model.MapCityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;
import com.sec.android.widgetapp.ap.hero.kweather.view.LineGraphView;
import com.sec.android.widgetapp.motion.MotionManager;
import java.util.ArrayList;

/**
 * Detail screen for one selected city. It shows current conditions, a multi-day forecast and an
 * optional line graph, and it can also show a second "nextcity" layout. It reports its visibility
 * through IActivityVisibleState so other code can tell whether it is on screen.
 */
public class WeatherClockThemeDetailGL extends Activity implements IActivityVisibleState {
    private TextView date;

    private TextView current_temp;
    private TextView highTemp;
    private TextView lowTemp;

    private TextView detailsensibletemp;
    private TextView detailstatetext;
    private TextView detailsunrisesunset;

    private TextView fourDayLowTempText;
    private TextView fourDayHighTempText;
    private TextView fiveDayLowTempText;
    private TextView fiveDayHighTempText;

    private TextView detailmorebtn;
    private TextView detailmapbtn;

    private TextView fourDayDateText;
    private TextView fiveDayDateText;

    private TextView fourDayText;
    private TextView fiveDayText;

    private ImageView mUpdateBtn;
    private ImageView fourDayWeatherImg;
    private ImageView fiveDayWeatherImg;

    private ProgressBar mUpdateFlipper;

    private Dialog mRefreshDialog = null;
    private Dialog mNetworkErrorDialog = null;
    private Dialog mPopupDialog = null;

    private Handler mSaveHandler = new Handler();

    boolean NETWORK_TRY = false;

    private ArrayList<CityListItem> mCityList = null;

    private MapCityInfo mapitem;
    private ArrayList<MapCityInfo> mapweather;
    private ArrayList<CityInfo> cities;

    private Menu menu;
    private PopupMenu optionMenuPopup = null;
    private View optionMenuPopupView = null;
    // MotionManager
    private MotionManager mMotionManager = null;
    private boolean mMotionShakeEnable = false;

    private AudioManager audio = null;

    private ActionBar actionbar;
    private TextView actionbarTitle;

    private RelativeLayout actionbarBack;
    private RelativeLayout actionbarLayout;

    private RelativeLayout mWeatherBackRightBtn;
    private RelativeLayout mWeatherBackLeftBtn;
    public RelativeLayout mRightCityInfo;
    public LinearLayout mLefttempInfo;
    public RelativeLayout mWeather_state_anim;

    public RelativeLayout mLineGrapBoxLayout;
    public LinearLayout mLineGrapBox;
    public LinearLayout mWeatherBox;

    private int todayImgId = 0;

    public LinearLayout RightText1;
    public LinearLayout RightText2;

    private ImageView mDetail_today_hightemp_img;
    private ImageView mDetail_today_temp_divider_img;
    private ImageView mDetail_today_lowtemp_img;
    private ImageView mDetail_today_sensibletemp_img;

    private boolean mShowGraphView = false;

    private LineGraphView mLineGraphView;

    private ImageView nextcity_BackImg;

    public LinearLayout fourdayhightemptext_l;
    public LinearLayout fivedayhightemptext_l;

    public LinearLayout fourdaylowtemptext_l;
    public LinearLayout fivedaylowtemptext_l;

    public LinearLayout fourdayweatherimg_1;
    public LinearLayout fivedayweatherimg_1;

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

    private AdvancedHttpClient httpClient;
    private KWeatherResponseParser parser;
    private ThemeMapDBHelper themedb;
    private KWeatherUrlManager urlManager;
    private Toast toastHint;

    SharedPreferences prefs = null;

    /**
     * The gesture detector routes content touches to ContentGestureListener. The x and y fields of
     * the touch listener are never read.
     */
    GestureDetector contentGestureDetector = new GestureDetector(new ContentGestureListener());
    private View.OnTouchListener contentGestureListener = new View.OnTouchListener() {
        float x;
        float y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return WeatherClockThemeDetailGL.this.contentGestureDetector.onTouchEvent(event);
        }
    };
    private View.OnClickListener mLineGrapBoxClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };


    /**
     * A refresh is only requested when a network is connected. Otherwise the user gets a toast and
     * no request is made.
     */
    private void dataUpdate() {
        if (!AdvancedHttpClient.isNetWorkConnected(WeatherClockThemeDetailGL.this)) {
            Util.toast(this, R.string.message_network_unavailable);
        } else {
        	getDataRefresh(selLocation, themeCode); 
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The pending hint toast is cancelled only on a landscape or portrait change, and only if
        // one exists. The field is cleared so onPause will not cancel it again.
        if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) && toastHint != null) {
            toastHint.cancel();
            toastHint = null;
        }
        setActivityVisibleState(true);
        // The layout is inflated again here, so every cached view reference becomes stale. That is
        // why initWeatherClockView and setEventListener must run right after, before any view
        // field is touched.
        setContentView(R.layout.weatherclockdetailgl);
        // An open popup is dismissed and rebuilt against the new action view, so it stays anchored
        // after the layout is replaced.
        if (optionMenuPopup != null) {
            optionMenuPopup.dismiss();
            // This reads menu.getItem(0), so it assumes the options menu was created with at least
            // one item. Otherwise menu would be null or empty here.
            optionMenuPopupView = menu.getItem(0).getActionView();
            displayOptionMenu(optionMenuPopupView);
        }
        initWeatherClockView();
        setEventListener();
        setWebLink();
        setVisibleNext(0, false);
        setVisibleNow(0, true);
        // A non-null refresh dialog marks an update still in progress. The spinner is restarted so
        // the new layout shows it too.
        if (mRefreshDialog != null) {
            startUpdateAnimation();
        }
        updateUI(true);
        // The graph and the forecast box are mutually exclusive. The right button is INVISIBLE
        // rather than GONE so it keeps its place in the layout while the graph shows.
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

    @Override
    protected void onPause() {
        super.onPause();
        SLog.i("", "onPause");
        clearDrawGraphView();
        if (toastHint != null) {
            toastHint.cancel();
        }
        // The motion listener is detached while paused. onResume creates a new MotionManager each
        // time, so the listener is attached only while the activity is in the foreground.
        if (mMotionShakeEnable) {
            mMotionManager.setMotionListener(null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        SLog.i("", "onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMotionShakeEnable) {
            mMotionManager = new MotionManager(this);          
            mMotionManager.setMotionListener(mMotionListener);
            SLog.i("", "onResume()  setMotionListener ");
        }       
        // Preferences are loaded lazily on the first resume and then reused.
        if (prefs == null) {
            prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        // NETWORK_TRY is read from the "config" file on each resume. onDestroy writes it back to
        // false, so the flag does not outlive this activity.
        NETWORK_TRY = prefs.getBoolean("NETWORK_TRY", false);
        setActivityVisibleState(true);
        SLog.setContext(this);

        // The current intent is applied again on every resume, so the city list and selection are
        // reloaded before they are checked below.
        onNewIntent(getIntent());

        // With no cities there is nothing to show. finish() does not return early, so the code
        // below still runs on this pass.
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
        // Resetting todayImgId makes updateUI pick the today image again rather than reuse the
        // last one.
        todayImgId = 0;
        updateUI(true);    
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setActivityVisibleState(false);
        // Handler callbacks are removed before the dialogs are hidden and the HTTP thread is
        // stopped. This keeps queued messages from touching views that cleanResource is about to
        // null.
        httpHandler.removeCallbacksAndMessages(null);
        mapHandler.removeCallbacksAndMessages(null);
        hideAllDialog();
        stopHttpThread();
        
        SharedPreferences pref = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("NETWORK_TRY", false);
        // commit() writes the preference synchronously, so the false value is on disk before the
        // activity is gone.
        edit.commit();
 
        // Must run last, because the calls above still use httpHandler, mapHandler and the dialogs
        // that this method releases.
        cleanResource();
        
    }

    /**
     * Drops every handler, view, listener and helper reference so the destroyed activity and its
     * views can be collected. After this call the activity cannot redraw.
     */
    public void cleanResource() {
        if (mSaveHandler != null) {
            mSaveHandler.removeCallbacksAndMessages(null);
        }        
        if (mapHandler != null) {
            mapHandler.removeCallbacksAndMessages(null);  
            // mapHandler is nulled here. Any later use of it, for example a second onDestroy path,
            // has to check for null first.
            mapHandler = null;
        }        
        clearView();
        clearListener();
        clearDrawGraphView();
        // The graph view is told to release its own state before the reference is dropped.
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
     * Detaches click and touch listeners so the views no longer hold the activity through the
     * listener objects. mLineGrapBoxLayout and mWeatherBox are kept here and are nulled later by
     * clearView.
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

        // This only unhooks the listener when the shake feature is on, because mMotionManager is
        // created only in that case.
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
     * Nulls all cached view fields for both the current-city and "nextcity" layouts. The fields
     * are only re-bound by initWeatherClockView, so any view access after this needs a fresh
     * inflate.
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
     * Animates the six forecast columns. With true, they slide in and fade in, with separate
     * animations for the image row, the high-temp row and the low-temp row. With false, all
     * eighteen views share one fade-out.
     */
    private void setVisibleSixDaysNow(boolean state) {
        if (state) {
            // One Animation instance is shared by the six views in each row, so they start and run
            // in step. Loading it again for the next row replaces the field, and the views already
            // started keep their own reference.
            mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_down_to_up);
            // These views must be bound by initWeatherClockView first. After clearView they are
            // null and this call would throw.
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
}
