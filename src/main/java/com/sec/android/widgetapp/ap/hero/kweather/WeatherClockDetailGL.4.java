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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.sec.android.widgetapp.ap.hero.kweather.db.CityDBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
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
 * Detail screen for a city's weather, with a second "nextcity" set of views beside the current
 * one. Everything it holds is released in cleanResource() once onDestroy() runs, so no field may
 * be used after that.
 */
public class WeatherClockDetailGL extends Activity implements IActivityVisibleState {

    public LinearLayout RightText1;
    public LinearLayout RightText2;
    private ArrayList<CityInfo> cities;
    private TextView current_temp;
    private TextView date;
    private TextView detailmapbtn;
    private TextView detailmorebtn;
    private TextView detailmorebtn2;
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
    private TextView oneDayDateText;

    private CityDBHelper citydb;
    private KWeatherUrlManager urlManager;
    private KWeatherResponseParser parser;
    private Dialog mRefreshDialog = null;
    private Dialog mNetworkErrorDialog = null;
    private Dialog mPopupDialog = null;
    boolean mIsVisible = false;
    private AdvancedHttpClient httpClient;
    private Handler mSaveHandler = new Handler();
    boolean NETWORK_TRY = false;
    private ArrayList<CityListItem> mCityList = null;
    private String selLocation = null;
    private Toast toastHint;
    private MapCityInfo mapitem;
    private ArrayList<MapCityInfo> mapweather;
    private String mapLocationName;
    private PopupMenu optionMenuPopup = null;
    private View optionMenuPopupView = null;
    private MotionManager mMotionManager = null;
    private boolean mMotionShakeEnable = false;
    private AudioManager audio = null;

    private int todayImgId = 0;
    private MyCurrentLocation mcl = null;

    private ActionBar actionbar;
    private RelativeLayout actionbarLayout;
    private RelativeLayout actionbarBack;
    private TextView actionbarTitle;
    private Menu menu;

    private boolean mShowGraphView = false;

    private boolean mCheckForecastView = false;

    /**
     * The detector and touch listener are nulled in cleanResource(), so any view still holding
     * them must have its listener cleared first, which clearListener() does.
     */
    GestureDetector contentGestureDetector = new GestureDetector(new ContentGestureListener());
    private View.OnTouchListener contentGestureListener = new View.OnTouchListener() {
        // These coordinates are never read; every touch goes straight to the gesture detector.
        float x, y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return contentGestureDetector.onTouchEvent(event);
        }
    };

    /**
     * Click handler for the graph box; it does nothing on a click.
     */
    private View.OnClickListener mLineGrapBoxClickListner = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
    };

    @Override
    public boolean isActivityVisible() {
        return mIsVisible;
    }

    @Override
    public void setActivityVisibleState(boolean onoff) {
        mIsVisible = onoff;
    }

    /**
     * The activity handles configuration changes itself, so this rebuilds the whole layout. Every
     * view field is re-bound from the new content view, and the earlier state is restored from
     * fields that outlive the layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ||
            newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // A hint toast from the old orientation is cancelled and dropped so it does not stay
            // over the new layout.
            if (toastHint != null) {
                toastHint.cancel();
                toastHint = null;
            }
        }

        setActivityVisibleState(true);
        // From here on every view reference must be looked up again, because the old ones belong
        // to the discarded layout.
        setContentView(R.layout.weatherclockdetailgl);

        /**
         * If option menu popup is shown,
         * dismiss and show new option menu popup.
         */
        if (optionMenuPopup != null) {
            optionMenuPopup.dismiss();
            // Item 1 of the action bar menu is used as the anchor for the popup. This assumes the
            // menu has been created and has at least two items.
            optionMenuPopupView =  (View) menu.getItem(1).getActionView();
            displayOptionMenu(optionMenuPopupView);
        }

        // The views must be bound before the listeners are set and visibility is changed. The
        // current city is made visible and the next-city panel hidden, so the swipe state always
        // starts over.
        initWeatherClockView();
        setEventListener();
        setVisibleNext(0, false);
        setVisibleNow(0, true);

        // A refresh dialog that is still pending means an update was running when the layout
        // changed, so the progress animation is restarted on the new views.
        if (mRefreshDialog != null) {
            startUpdateAnimation();
        }

        updateUI(true);

        // mShowGraphView decides which of the two views is visible: the graph or the forecast box.
        // The graph is cleared before it is redrawn so old lines never stay on the screen. The
        // same block is repeated in onResume(), and the two copies must stay in step.
        if ( mShowGraphView ) {
            mWeatherBox.setVisibility(LinearLayout.GONE);
            mLineGrapBoxLayout.setVisibility(RelativeLayout.VISIBLE);
            // The right arrow is INVISIBLE rather than GONE so it keeps its place in the layout
            // while the graph is showing.
            mWeatherBackRightBtn.setVisibility(RelativeLayout.INVISIBLE);
            mWeatherBackLeftBtn.setVisibility(RelativeLayout.VISIBLE);
            clearDrawGraphView();
            updateDrawGraphView();
        } else {
            mWeatherBox.setVisibility(LinearLayout.VISIBLE);
            mLineGrapBoxLayout.setVisibility(RelativeLayout.GONE);
            mWeatherBackRightBtn.setVisibility(RelativeLayout.VISIBLE);
            mWeatherBackLeftBtn.setVisibility(RelativeLayout.GONE);
            clearDrawGraphView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SLog.i("", "onPause");
        clearDrawGraphView();

        // The last selected location is saved only when the activity is really finishing, not when
        // another screen merely covers it.
        if (isFinishing()) {
            DBHelper.updateLastSelectedLocation(this, selLocation);
        }

        if (this.toastHint != null) {
            this.toastHint.cancel();
        }

        // The shake listener is removed while the activity is paused. onResume() creates a new
        // MotionManager, so no listener stays active in the background.
        if (mMotionShakeEnable == true) {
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
        // This re-reads NETWORK_TRY, which onDestroy() resets to false, so the flag only lasts for
        // one instance of the activity.
        super.onResume();

        if (mMotionShakeEnable == true) {
            mMotionManager = new MotionManager(this);
            mMotionManager.setMotionListener(mMotionListener);
            SLog.i("", "onResume()  setMotionListener ");
        }

        SharedPreferences pref = getSharedPreferences("config", Context.MODE_PRIVATE);
        NETWORK_TRY = pref.getBoolean("NETWORK_TRY", false);

        setActivityVisibleState(true);
        SLog.setContext(this);
        // The current intent is processed again on each resume to rebuild mCityList. If the list
        // comes back null or empty there is nothing to show, and the activity finishes.
        onNewIntent(getIntent());
        if (mCityList==null || mCityList.size()<1) {
            this.finish();
        } else {
            if ( mShowGraphView ) {
                mWeatherBox.setVisibility(LinearLayout.GONE);
                mLineGrapBoxLayout.setVisibility(RelativeLayout.VISIBLE);
                mWeatherBackRightBtn.setVisibility(RelativeLayout.INVISIBLE);
                mWeatherBackLeftBtn.setVisibility(RelativeLayout.VISIBLE);
                clearDrawGraphView();
                updateDrawGraphView();
            } else {
                mWeatherBox.setVisibility(LinearLayout.VISIBLE);
                mLineGrapBoxLayout.setVisibility(RelativeLayout.GONE);
                mWeatherBackRightBtn.setVisibility(RelativeLayout.VISIBLE);
                mWeatherBackLeftBtn.setVisibility(RelativeLayout.GONE);
                clearDrawGraphView();
            }
            // Setting todayImgId back to 0 makes updateUI() choose the today image again instead
            // of keeping the one from before the pause.
            todayImgId = 0;
            updateUI(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        setActivityVisibleState(false);

        httpHandler.removeCallbacksAndMessages(null);
        mapHandler.removeCallbacksAndMessages(null);

        hideAllDialog();
        stopHttpThread();

        // NETWORK_TRY is written back as false with commit(), which writes synchronously, so the
        // next launch starts without a pending network try.
        SharedPreferences pref = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("NETWORK_TRY", false);
        edit.commit();

        // This must run last, because the steps above still use the handlers and dialogs that it
        // sets to null.
        cleanResource();
    }

    /**
     * Releases every handler, listener, view and data reference. The handlers are nulled here, so
     * any later code that posts to them must check for null first.
     */
    public void cleanResource() {
        if (mSaveHandler != null) {
            mSaveHandler.removeCallbacksAndMessages(null);
        }
        if (mapHandler != null) {
            mapHandler.removeCallbacksAndMessages(null);
            mapHandler = null;
        }
        if (getLocDataHandler != null) {
            getLocDataHandler.removeCallbacksAndMessages(null);
            getLocDataHandler = null;
        }
        if (mcl != null) {
            // Stops a location request that is still running so its result is not delivered to a
            // destroyed activity.
            mcl.cancelGetLastLocation(0);
        }
        // The views are released before the listeners are cleared, so clearListener() sees null
        // for mUpdateBtn, mWeatherBox and mLineGrapBoxLayout and skips them.
        clearView();
        clearListener();
        clearDrawGraphView();
        if (mLineGraphView != null) {
            mLineGraphView.onClear();
            mLineGraphView = null;
        }
        if (mUpdateFlipper != null) {
            mUpdateFlipper = null;
        }
        // The lists are cleared before they are set to null, so anything else that still holds the
        // same list also sees it empty.
        if (mapweather != null) {
            mapweather.clear();
            mapweather = null;
        }
        if (cities != null) {
            cities.clear();
            cities = null;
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
        citydb = null;
        urlManager = null;
        parser = null;
        mRefreshDialog = null;
        mNetworkErrorDialog = null;
        mPopupDialog = null;
        httpClient = null;
        mapitem = null;
        audio = null;
        actionbar = null;
        actionbarLayout = null;
        actionbarBack = null;
        optionMenuPopup = null;
        optionMenuPopupView = null;
        actionbarTitle = null;
        mapLocationName = null;
        mCheckForecastView = false;
    }

    /**
     * Detaches the click, touch and motion listeners that setEventListener() installed. Each one
     * is checked for null, so it is safe to call after clearView().
     */
    public void clearListener() {
        if (mUpdateBtn != null) {
            mUpdateBtn.setOnClickListener(null);
            mUpdateBtn = null;
        }
        if (mLineGrapBoxLayout != null) {
            mLineGrapBoxLayout.setOnClickListener(null);
            mLineGrapBoxLayout.setOnTouchListener(null);
        }
        // The MotionManager exists only when shake is enabled, so both conditions are checked.
        if (mMotionShakeEnable == true && mMotionManager != null ) {
            mMotionManager.setMotionListener(null);
        }
        if (mWeatherBox != null) {
            mWeatherBox.setOnClickListener(null);
            mWeatherBox.setOnTouchListener(null);
        }
    }

    /**
     * Sets every view reference to null for both the current-city and next-city panels. After this
     * only a new setContentView() followed by initWeatherClockView() makes the views usable again.
     */
    public void clearView() {
        mUpdateBtn = null;
        detailmorebtn = null;
        detailmorebtn2 = null;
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
        todaySelect = null;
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
        mLineGrapBoxLayout = null;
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

}
