/*
 * Shows the current conditions and a six-day forecast for one city passed in through intent
 * extras. From there the user can refresh it, switch to a temperature line graph, open the
 * info-detail or map screens, or add the city to the saved theme list. onCreate copies the extras
 * into a DetailWeatherInfo (info) and a TodayWeatherInfo and binds the views; setFlipper then
 * paints everything through setUiWithDatabaseData, which reads the in-memory models and takes only
 * the temperature-scale setting from DBHelper. A refresh chains three HTTP requests (weekly, then
 * hourly, then current detail), each started from the previous success callback; the last response
 * goes through httpHandler into parseResponseAndSave2DB, which rebuilds info and todayInfo and
 * repaints. mRequestCanceled, the refresh dialog and mHttpThreads are shared by that chain, while
 * mShowGraphView and mCheckForecastView coordinate the animated switch between the forecast box
 * and the graph.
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
import java.security.Key;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.message.HeaderGroup;
import org.xml.sax.InputSource;

/**
 * Implements IActivityVisibleState through mIsVisible. onCreate, onResume and
 * onConfigurationChanged set it true, onPause and onDestroy set it false, and the HTTP callbacks
 * read it through isActivityVisible before showing a failure toast.
 */
public class WeatherClockThemeSearchDetailGL extends Activity implements
		IActivityVisibleState {

	public static final float TOUCH_GAP = 10;

	private ActionBar actionbar;

	private RelativeLayout actionbarLayout;

	private TextView actionbarTitle;

	private RelativeLayout actionbarBack;

	private TextView date;

	private TextView current_temp;

	private TextView highTemp;

	private TextView lowTemp;

	private ImageView single_temp_c;

	private TextView weather_city;

	private TextView weather_state;

	private ImageView todayWeatherImg;

	private ImageView oneDayWeatherImg;

	private ImageView twoDayWeatherImg;

	private ImageView threeDayWeatherImg;

	private ImageView fourDayWeatherImg;

	private ImageView fiveDayWeatherImg;

	private ImageView sixDayWeatherImg;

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

	private TextView detailstatetext;

	private ImageView todayBackImg;

	private TextView detailmorebtn;

	private TextView updateText;

	private TextView oneDayText;

	private TextView twoDayText;

	private TextView threeDayText;

	private TextView fourDayText;

	private TextView fiveDayText;

	private TextView sixDayText;

	private ProgressBar mUpdateFlipper;

	private ImageView mUpdateBtn;

	private TextView detailsunrisesunset;

	private TextView detailsensibletemp;

	private TextView detailmapbtn;

	private TextView oneDayDateText;

	private TextView twoDayDateText;

	private TextView threeDayDateText;

	private TextView fourDayDateText;

	private TextView fiveDayDateText;

	private TextView sixDayDateText;

	private View addBtnView;

	private TextView addBtnText;

	/**
	 * Set by a portrait long press on the add button, which shows a hint toast. Because
	 * onLongClick returns false, the framework still delivers a click when the finger lifts; this
	 * flag makes that one click skip runAdd and reset the flag instead.
	 */
	private boolean refresh_toast_display = false;

	private Animation mTranslateAniNow = null;

	private Animation mTranslateAniNext = null;

	private Animation mForecastAniNext = null;

	private Animation mForecastAniNow = null;

	private Dialog mRefreshDialog = null;

	private Dialog mNetworkErrorDialog = null;

	private Dialog mPopupDialog = null;

	/**
	 * Builds the request headers and the weekly, hourly and detail URLs for a location code;
	 * cleanResource drops the reference at teardown.
	 */
	private KWeatherUrlManager urlManager;

	/**
	 * Parses the weekly, hourly and detail XML bodies into DetailWeatherInfo objects, stamping
	 * each with the timestamp string it is given.
	 */
	private KWeatherResponseParser parser;

	/**
	 * Holds the in-flight request threads. Each request is created with the list size as its
	 * position and removes itself with deleteMe(position) when its callback finishes.
	 * stopHttpThread interrupts them all and sets the list to null, and the perform methods
	 * recreate it when they find null.
	 */
	public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();

	/**
	 * Volatile because the HTTP callbacks read it. It starts true, getDataRefresh sets it false,
	 * and the dialog's button and dismiss listener set it back to true, after which any late
	 * callback or queued handler message returns without touching the UI.
	 */
	private volatile boolean mRequestCanceled = true;

	/**
	 * Shared client used only for the final detail request; the weekly and hourly requests each
	 * create their own AdvancedHttpClient.
	 */
	private AdvancedHttpClient httpClient;

	/**
	 * Timestamp taken when a refresh starts and passed to both the weekly and hourly parsers, so
	 * both result sets carry the same update time; the detail parser takes a fresh timestamp of
	 * its own.
	 */
	private String updateDate;

	/**
	 * Captured once in onCreate and compared only by language code. Any English variant, such as
	 * en_US or en_GB, selects the English city and state names.
	 */
	Locale locale;

	public LinearLayout onedayweatherimg_1;

	public LinearLayout twodayweatherimg_1;

	public LinearLayout threedayweatherimg_1;

	public LinearLayout fourdayweatherimg_1;

	public LinearLayout fivedayweatherimg_1;

	public LinearLayout sixdayweatherimg_1;

	public LinearLayout onedayhightemptext_l;

	public LinearLayout twodayhightemptext_l;

	public LinearLayout threedayhightemptext_l;

	public LinearLayout fourdayhightemptext_l;

	public LinearLayout fivedayhightemptext_l;

	public LinearLayout sixdayhightemptext_l;

	public LinearLayout onedaylowtemptext_l;

	public LinearLayout twodaylowtemptext_l;

	public LinearLayout threedaylowtemptext_l;

	public LinearLayout fourdaylowtemptext_l;

	public LinearLayout fivedaylowtemptext_l;

	public LinearLayout sixdaylowtemptext_l;

	boolean mIsVisible = false;

	private Handler mSaveHandler = new Handler();
	/**
	 * Static, so every instance of this activity in the process shares it. Once the handler sets
	 * it on a detail failure, later failures in httpHandler show no toast.
	 */
	static boolean POPUP_IS_ON = false;
	/**
	 * In-memory copy of the "NETWORK_TRY" flag in the "config" preferences. onResume reloads it,
	 * the update button and onDestroy clear it, and httpHandler sets it when it shows the failure
	 * toast, so that toast appears once per run until the user refreshes again.
	 */
	boolean NETWORK_TRY = false;

	/**
	 * Location code of the city shown. It comes from cityInfo in onCreate and onActivityResult and
	 * is passed to setFlipper and setUiWithDatabaseData.
	 */
	private String selLocation = null;
	private Context SearchDetailCtx;

	/**
	 * City identity and names. The state and city name fields are overwritten from separate string
	 * extras after the parcelable is read, both in onCreate and on return from the info-detail
	 * screen.
	 */
	CityInfo cityInfo = null;
	/**
	 * Source of every value painted in the today section. It is read from the intent and refilled
	 * by parseResponseAndSave2DB after a refresh; setUiWithDatabaseData paints nothing while it is
	 * null.
	 */
	private SearchWeatherInfo todayInfo = null;
	/**
	 * Forecast list from the intent. It is only iterated into info and not read afterwards.
	 */
	private ArrayList<GeneralWeatherInfo> forcastList = null;
	/**
	 * Hourly entries. They come from the intent first, and after a refresh they are the list built
	 * by performGetHourData. parseResponseAndSave2DB needs the list to be non-null before it
	 * accepts a detail response.
	 */
	private ArrayList<HourWeatherInfo> hourInfo = null;
	/**
	 * Today values in TodayWeatherInfo form, attached to info. weather_state takes its icon and
	 * day/night from this object rather than from todayInfo.
	 */
	private TodayWeatherInfo tempToday = null;
	/**
	 * Aggregate model used for painting, the graph, the add-to-list database writes and the extras
	 * sent to the info-detail screen. Forecast entry i is drawn as the day i days after today's
	 * date.
	 */
	private DetailWeatherInfo info = null;
	/**
	 * Last parsed hourly response; its entries are copied into hourInfo.
	 */
	private DetailWeatherInfo hourdetail = null;
	/**
	 * Weekly forecast entries from the latest refresh, each forced to temperature scale 1.
	 * parseResponseAndSave2DB appends them to the new info.
	 */
	private ArrayList<GeneralWeatherInfo> generalInfo = null;

	public Key mDecryptKey = null;

	private Toast toastHint;

	private Menu menu;

	private RelativeLayout todayImg = null;

	public LinearLayout mWeatherBox;

	public LinearLayout mLineGrapBox;

	private RelativeLayout mWeatherBackRightBtn;

	private RelativeLayout mWeatherBackLeftBtn;

	public RelativeLayout mLineGrapBoxLayout;

	boolean mRefreshCompleted = true;

	float mDownPositionY = 0;

	private LineGraphView mLineGraphView;

	/**
	 * Forecast container that is hidden at start-up and again whenever a panel switch animation
	 * begins.
	 */
	private LinearLayout nextcity_mWeatherBox;

	private RelativeLayout nextcity_mLineGrapBox;

	GestureDetector contentGestureDetector = new GestureDetector(
			new ContentGestureListener());

	/**
	 * Turns horizontal flings on the forecast or graph panels into the same panel switch that the
	 * arrow buttons perform. It ignores flings while a switch is still animating.
	 */
	class ContentGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(final MotionEvent e1, final MotionEvent e2,
				float velocityX, final float velocityY) {

			// Vertical distance of the gesture. A fling that drifts more than 250 px vertically is
			// treated as a scroll, not a swipe.
			final float dy = Math.abs(e1.getY() - e2.getY());

			if (dy > 250) {
				return false;
			}
			
			// A switch is mid-animation; mForecastListenerNow clears this flag in onAnimationEnd,
			// and only then is another fling accepted.
			if (mCheckForecastView) {
				return false;
			}

			// A swipe needs more than 120 px of horizontal travel and more than 200 px/s of
			// horizontal speed. For example, e1.x = 100 and e2.x = 260 at 500 px/s is a
			// left-to-right swipe that brings the forecast back; e1.x = 300 and e2.x = 150 goes
			// the other way and shows the graph.
			if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
				// Acts only when the graph is the current panel; a left-to-right swipe on the
				// forecast panel changes nothing.
				if (mWeatherBox.getVisibility() != View.VISIBLE
						&& mShowGraphView) {
					mShowGraphView = false;
					mForecastAniNext = AnimationUtils.loadAnimation(
							getBaseContext(),
							R.anim.fade_out_left_to_right_forecast);
					mForecastAniNext.setAnimationListener(mForecastListenerNext);
					mLineGrapBoxLayout.startAnimation(mForecastAniNext);

					// The forecast box must be visible before its fade-in starts, or the incoming
					// animation would not be seen.
					if (mWeatherBox.getVisibility() != View.VISIBLE) {
						mWeatherBox.setVisibility(View.VISIBLE);
					}

					mForecastAniNow = AnimationUtils.loadAnimation(
							getBaseContext(),
							R.anim.fade_in_left_to_right_forecast);
					mForecastAniNow.setAnimationListener(mForecastListenerNow);
					mWeatherBox.startAnimation(mForecastAniNow);

					// Drops the old graph view now; mForecastListenerNow redraws it only when the
					// graph is the destination.
					clearDrawGraphView();
					mCheckForecastView=true;
				}

			} else if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
				// Mirror case: a right-to-left swipe acts only while the forecast box is showing
				// and the graph is not the target.
				if (mWeatherBox.getVisibility() == View.VISIBLE
						&& !mShowGraphView) {
					mShowGraphView = true;
					mForecastAniNext = AnimationUtils.loadAnimation(
							getBaseContext(),
							R.anim.fade_out_right_to_left_forecast);
					mForecastAniNext.setAnimationListener(mForecastListenerNext);
					mWeatherBox.startAnimation(mForecastAniNext);
					if (nextcity_mLineGrapBox.getVisibility() != View.VISIBLE) {
						nextcity_mLineGrapBox.setVisibility(View.VISIBLE);
					}

					mForecastAniNow = AnimationUtils.loadAnimation(
							getBaseContext(),
							R.anim.fade_in_right_to_left_forecast);
					mForecastAniNow.setAnimationListener(mForecastListenerNow);
					nextcity_mLineGrapBox.startAnimation(mForecastAniNow);

					clearDrawGraphView();
					mCheckForecastView=true;
				}
			} 
			// Returns true even when neither direction matched, so any fling that passes the first
			// two checks is consumed.
			return true;
		}
	}

	// forwards touches on the forecast boxes to the fling detector
	private View.OnTouchListener contentGestureListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Returns the detector's own result, so a touch is consumed only when the detector
			// reports it handled.
			return contentGestureDetector.onTouchEvent(event);
		}
	};

	/**
	 * Intentionally empty. Registering any click listener makes the panels clickable, so they keep
	 * receiving the move and up events that the fling detector needs; setEventListener also turns
	 * off their click sounds.
	 */
	private View.OnClickListener mLineGrapBoxClickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The overlay action-bar feature has to be requested before setContentView; requesting a
		// window feature after the content is set throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.weatherclocksearchdetailgl);

		// Replaces the standard action bar contents with a custom layout whose back area finishes
		// the activity.
		if (actionbar == null) {
			actionbar = getActionBar();

			if (actionbar != null) {
				actionbarLayout = (RelativeLayout) View.inflate(this,
						R.layout.actionbar_back_title, null);
				actionbar.setCustomView(actionbarLayout);

				actionbarTitle = (TextView) actionbarLayout
						.findViewById(R.id.actionbarTitleText);
				actionbarBack = (RelativeLayout) actionbarLayout
						.findViewById(R.id.actionbarBack);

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

		SLog.setContext(this);
		SearchDetailCtx = this;
		locale = getBaseContext().getResources().getConfiguration().locale;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Marks the activity visible before any request can start, so the callbacks'
		// isActivityVisible checks allow toasts.
		setActivityVisibleState(true);

		urlManager = new KWeatherUrlManager(this);
		parser = new KWeatherResponseParser();
		httpClient = new AdvancedHttpClient(this);

		// A missing cityInfo extra makes cityInfo.getLocation() throw. The catch swallows that
		// exception, so selLocation and the name fields stay unset.
		try {
			Intent intent = getIntent();
			if (intent != null) {
				cityInfo = intent.getParcelableExtra("cityInfo");
				
				todayInfo = intent.getParcelableExtra("todayInfo");
				forcastList = intent.getParcelableArrayListExtra("forcastList");
				hourInfo = intent.getParcelableArrayListExtra("hourList");

				selLocation = cityInfo.getLocation().toString(); 
				
				// The names come from separate string extras and replace whatever the cityInfo
				// parcel carried; the info-detail screen sends them the same way.
				cityInfo.setState(intent.getStringExtra("state")) ;
				cityInfo.setStateEng(intent.getStringExtra("state_eng")) ;
				cityInfo.setCity(intent.getStringExtra("cityname")) ;
				cityInfo.setCityEng(intent.getStringExtra("cityname_eng")) ;

				intent.getExtras();
			}

		} catch (NullPointerException e) {

		}

		// Builds a fresh info from the extras: today's values are copied field by field from the
		// SearchWeatherInfo into a TodayWeatherInfo, then the forecast and hourly lists are
		// appended.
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
		tempToday.setUrl(todayInfo.getUrl());
		tempToday.setLocale(todayInfo.getLocale());

		info.setTodayWeatherInfo(tempToday);

		// The forecast list keeps the order it arrived in. setUiWithDatabaseData reads entries 1
		// through 6, so the list needs at least seven entries or getForecastInfo is asked for an
		// index it does not hold.
		for (GeneralWeatherInfo g : forcastList) {
			info.addForecastInfo(g);
		}

		// Hourly data is optional here; without it, info simply has no hourly entries.
		if (hourInfo != null) {
			for (HourWeatherInfo h : hourInfo) {
				info.addHourInfo(h);
			}
		}

		// Binding the views also triggers the first paint, through setFlipper, getDataUsingFlipper
		// and setUiWithDatabaseData.
		initWeatherClockView();

		setVisibleNext(0, false);
		setVisibleNow(0, true);
	}

	/**
	 * Looks up every view of the current content view into the fields, then sets the city title
	 * and paints the data, wires the panel and update listeners, and wires the more and map
	 * buttons. It must run again after each setContentView, because the old references point at
	 * detached views.
	 */
	public void initWeatherClockView() {

		todayImg = (RelativeLayout) findViewById(R.id.todayImg);
		todayBackImg = (ImageView) findViewById(R.id.todayBackImg);
		date = (TextView) findViewById(R.id.date);
		// The date view is kept GONE, but setUiWithDatabaseData still writes the formatted date
		// into it.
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

		// setFlipper reads weather_city, so the views must be bound before it runs, and the
		// listeners are attached only once the views exist.
		setFlipper(selLocation);
		setEventListener();
		setWebLink();

	}

	/**
	 * Inflates the menu whose first item's action view is the add-to-list button, then attaches
	 * the click, long-press and touch handlers that cooperate through refresh_toast_display.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menus) {
		super.onCreateOptionsMenu(menu);
		if (menus != null) {
			// Clearing first keeps repeated calls from inflating a second copy of the menu items.
			if (menus.size() != 0)
				menus.clear();
			menu = menus;
        getMenuInflater().inflate(R.menu.weatherclocksearchdetail_menu, menus);

		// The add button is a custom action view rather than a plain menu item, so its clicks
		// arrive through these listeners and not through onOptionsItemSelected.
		addBtnView = (View) menus.getItem(0).getActionView();
		addBtnText = (TextView) addBtnView.findViewById(R.id.addBtnText);

		// The text label next to the add button shows only in landscape; onConfigurationChanged
		// applies the same rule when the device rotates.
		int screenMode = getResources().getConfiguration().orientation;
		if (screenMode == Configuration.ORIENTATION_LANDSCAPE) {
			addBtnText.setVisibility(View.VISIBLE);
		} else if (screenMode == Configuration.ORIENTATION_PORTRAIT) {
			addBtnText.setVisibility(View.GONE);
		}

		addBtnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				v.setSoundEffectsEnabled(true);
				// A normal tap adds the city. A tap that follows a long-press hint only clears the
				// flag.
				if (!refresh_toast_display) {
					runAdd();
				} else
					refresh_toast_display = false;

			}
		});

		addBtnView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				// Util.getOrientation returning 1 means portrait, the only case in which the text
				// label is hidden, so only then is the hint toast shown.
				if (Util.getOrientation(SearchDetailCtx) == 1) { // portrait
					v.setSoundEffectsEnabled(false);
					toastHint = Util.toastHint(
							WeatherClockThemeSearchDetailGL.this, v,
							getResources().getString(R.string.add_to_list));
					addBtnView
							.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
					refresh_toast_display = true;
				}
				// Returning false lets the framework still perform a click when the press ends;
				// the click listener then sees the flag and skips the add.
				return false;
			}
		});

		addBtnView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// When the finger lifts off the button after a long press, no click follows, so
				// the flag is reset here and the event consumed. Otherwise the next real tap would
				// be swallowed.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (refresh_toast_display) {
						if (!v.isPressed()) {
							refresh_toast_display = false;
							return true;
						}
					}
				}
				return false;
			}
		});

			menu = menus;
			return true;
		} else
			return false;
	}

	
	/**
	 * True from the start of a panel switch until mForecastListenerNow.onAnimationEnd. The arrow
	 * buttons and the fling handler both check it, so a second switch cannot begin mid-animation.
	 */
	private boolean mCheckForecastView = false;

	/**
	 * Listener on the incoming panel's animation. At the end it makes the destination panel final,
	 * moves focus to the arrow that leads back, and reopens switching.
	 */
	private Animation.AnimationListener mForecastListenerNow = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			// Heading to the graph: the right arrow fades out and the left arrow fades in as the
			// graph slides in. Heading back, the right arrow is made visible at alpha 0 and
			// restored to full alpha when the animation ends.
			if (mShowGraphView) {
				mWeatherBackRightBtn.startAnimation(AnimationUtils.loadAnimation(
						getBaseContext(), R.anim.fade_out_alpha_forecast));
				mWeatherBackLeftBtn.startAnimation(AnimationUtils.loadAnimation(
						getBaseContext(), R.anim.fade_in_alpha_forecast));
			} else {
				mWeatherBackRightBtn.setVisibility(View.VISIBLE);
				mWeatherBackRightBtn.setAlpha(0.0f);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (mShowGraphView) {
				nextcity_mLineGrapBox.setVisibility(View.GONE);
				mLineGrapBoxLayout.setVisibility(View.VISIBLE);
				mWeatherBackRightBtn.setAlpha(0.0f);
				mWeatherBackRightBtn.setVisibility(View.INVISIBLE);
				mWeatherBackRightBtn.setEnabled(false);
				mWeatherBackLeftBtn.setVisibility(View.VISIBLE);
				// Focus was switched off when the outgoing animation started; switching it back on
				// here makes the buttons reachable again.
				setViewFocusState(0, true);
				mWeatherBackLeftBtn.requestFocus();

				clearDrawGraphView();
				// The graph is rebuilt from info each time it is shown, so it reflects any refresh
				// done since.
				updateDrawGraphView();
			} else {
				nextcity_mLineGrapBox.setVisibility(View.GONE);
				// Restores the day cells that mForecastListenerNext hid, then runs their slide-up
				// animations.
				setVisibleNow(1, true);
				mWeatherBox.setVisibility(View.VISIBLE);
				setVisibleSixDaysNow(true);

				mWeatherBackRightBtn.setAlpha(1.0f);
				// A 1.0 to 1.0 alpha animation lasting 300 ms keeps the right arrow fully opaque
				// while it is shown again.
				AnimationSet animSet = new AnimationSet(true);
				Animation alpha = new AlphaAnimation(1.0f, 1.0f);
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
			// Reopens switching for both the arrow buttons and flings.
			mCheckForecastView = false;
		}
	};

	/**
	 * Listener on the outgoing panel's animation. It hides the leftovers of the other state when
	 * the animation starts and removes the outgoing panel when it ends.
	 */
	private Animation.AnimationListener mForecastListenerNext = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			if (nextcity_mWeatherBox.getVisibility() != View.GONE) {
				nextcity_mWeatherBox.setVisibility(View.GONE);
			}

			// When returning to the forecast, the day cells are hidden first so that
			// setVisibleSixDaysNow can animate them in, and the graph layout is removed.
			if (!mShowGraphView
					&& mLineGrapBoxLayout.getVisibility() != View.GONE) {
				setVisibleNow(1, false);
				mLineGrapBoxLayout.setVisibility(View.GONE);
			}

			// Focus is taken off the header and footer controls for the length of the transition
			// in both directions.
			if (mShowGraphView) {
				mWeatherBackRightBtn.setVisibility(View.INVISIBLE);
				setViewFocusState(0, false);
			} else {
				mWeatherBackLeftBtn.startAnimation(AnimationUtils.loadAnimation(
						getBaseContext(), R.anim.fade_out_alpha_forecast));
				setViewFocusState(0, false);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The outgoing panel goes GONE only after its animation, so its fade-out stays
			// visible.
			if (mShowGraphView) {
				mWeatherBox.setVisibility(View.GONE);
			} else {
				mLineGrapBoxLayout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Command 0 shows or hides the whole forecast box. Command 1 toggles the 18 per-day containers
	 * (icon, high, low for each of six days). Other command values do nothing.
	 */
	private void setVisibleNow(int command, boolean visible) {
		switch (command) {
		case 0:
			if (visible) {
				mWeatherBox.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the box's layout space, so the surrounding
				// views do not shift.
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
		default:
			break;

		}

	}

	/**
	 * Command 0 turns focusability on or off for the add button, today icon, more, back, map,
	 * update button and update text; other values do nothing. The add button is skipped while the
	 * options menu has not yet created it.
	 */
	private void setViewFocusState(int command, boolean view) {
		switch (command) {
		case 0:
			if (view) {
				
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

		default:

		}

	}

	private void setVisibleNext(int command, boolean visible) {
		switch (command) {
		case 0:
			if (visible) {
				nextcity_mWeatherBox.setVisibility(View.VISIBLE);
			} else {
				nextcity_mWeatherBox.setVisibility(View.GONE);
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Runs when the activity handles rotation itself. It reloads the layout for the new
	 * orientation, rebinds every view, and restores whichever panel mShowGraphView says is
	 * current, without an animation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// A hint toast positioned for the old orientation would be misplaced, so it is cancelled.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
				|| newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (toastHint != null) {
				toastHint.cancel();
				toastHint = null;
			}
		}

		// addBtnView is null until the options menu has been created; only then is there a label
		// to toggle.
		if(addBtnView != null){
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				addBtnText.setVisibility(View.VISIBLE);
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				addBtnText.setVisibility(View.GONE);
			}
		}

		setActivityVisibleState(true);
		// Replacing the content view detaches all bound views; initWeatherClockView must follow so
		// the fields point at the new ones.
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

		// A refresh still in progress keeps its dialog, but the new layout has a fresh update
		// button, so the spinner state is applied again.
		if (mRefreshDialog != null && mRefreshDialog.isShowing()) {
			startUpdateAnimation();
		}
	}

	/**
	 * Drops the graph view and marks the activity invisible, so callbacks that arrive while paused
	 * show no toast.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		clearDrawGraphView();
		setActivityVisibleState(false);
		if (toastHint != null) {
			toastHint.cancel();
		}
		

	}

	/**
	 * Reloads the once-per-run failure flag, restores the panel that mShowGraphView selects, and
	 * repaints from the in-memory models.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences pref = getSharedPreferences("config", MODE_PRIVATE);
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

		// Also records selLocation as the last selected location in DBHelper.
		setUiWithDatabaseData(selLocation);

	}

	/**
	 * Closes the dialogs and stops the request threads before the views are nulled, then clears
	 * the persisted failure flag so the next launch may show the failure toast again.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setActivityVisibleState(false);
		hideAllDialog();
		stopHttpThread();

		SharedPreferences pref = getSharedPreferences("config", MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("NETWORK_TRY", false);
		edit.commit();
		
		cleanResource();
	}

	/**
	 * Releases references in a fixed order: clearListener needs mUpdateBtn and addBtnView, so it
	 * must run before clearView nulls them. Pending handler messages are removed before the
	 * handlers are dropped.
	 */
	public void cleanResource() {
		clearListener();
		clearView();
		clearDrawGraphView();

		if (mSaveHandler != null) {
			// Removing all callbacks and messages means a detail response still queued on
			// httpHandler is never handled after destroy.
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
	 * Detaches the update, panel and add-button listeners. It dereferences mUpdateBtn and
	 * addBtnView without a check, so it has to run before clearView.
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
	 * Nulls every bound view field. Nothing that dereferences these fields may run after this,
	 * which is why cleanResource calls it last among the view steps.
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
	 * Starts a refresh only when AdvancedHttpClient reports a connection; otherwise a
	 * network-unavailable toast is shown and no dialog opens.
	 */
	private void dataUpdate() {
		
		if (!AdvancedHttpClient.isNetWorkConnected(this)) {
			Util.toast(this, R.string.message_network_unavailable);
		} else {

			// The city name and location code are taken from the title view's text and tag, which
			// setFlipper and setUiWithDatabaseData keep in step with cityInfo.
			String city = weather_city.getText().toString();
			String location = weather_city.getTag().toString();

			getDataRefresh(city, location);
		}
	}

	/**
	 * Writes the city title in the locale's language and tags the title view with the location
	 * code, then paints if the requested location matches. A null argument falls back to the last
	 * selected location stored by DBHelper; if that is null too, nothing is painted.
	 */
	private void setFlipper(String selLocation) {
		if (cityInfo != null) {
			// Comparison is by language code only, so "en" matches every English-speaking region.
			if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
				weather_city.setText(cityInfo.getCityEng(),
						TextView.BufferType.SPANNABLE);
			} else {
				weather_city.setText(cityInfo.getCity(),
						TextView.BufferType.SPANNABLE);
			}

			weather_city.setTag(cityInfo.getLocation());
			weather_city.setSelected(true);
			weather_city.setEnabled(true);

			if (selLocation == null) {
				String lastSelectedLocation = DBHelper
						.getLastSelectedLocation(this);
				if (lastSelectedLocation != null) {
					setFlipperIndex(lastSelectedLocation);
				}
			} else {
				setFlipperIndex(selLocation);
			}
		}

	}

	/**
	 * Paints only when the requested code equals the title's tag. For example, a tag "A" with a
	 * request "B" returns false and leaves the screen as it was.
	 */
	private boolean setFlipperIndex(String selLocation) {
		String location = weather_city.getTag().toString();
		if (selLocation.equals(location)) {
			getDataUsingFlipper();
			return true;
		} else
			return false;
	}

	/**
	 * When showing, each day row slides up with one of three shared Animation objects: one for the
	 * six icons, one for the six highs and one for the six lows. When hiding, one fade-out
	 * animation is shared by all 18 containers.
	 */
	private void setVisibleSixDaysNow(boolean visible) {
		if (visible) {
			mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(),
					R.anim.fade_in_down_to_up);

			onedayweatherimg_1.startAnimation(mTranslateAniNext);
			twodayweatherimg_1.startAnimation(mTranslateAniNext);
			threedayweatherimg_1.startAnimation(mTranslateAniNext);
			fourdayweatherimg_1.startAnimation(mTranslateAniNext);
			fivedayweatherimg_1.startAnimation(mTranslateAniNext);
			sixdayweatherimg_1.startAnimation(mTranslateAniNext);

			mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(),
					R.anim.fade_in_down_to_up_high);
			onedayhightemptext_l.startAnimation(mTranslateAniNext);
			twodayhightemptext_l.startAnimation(mTranslateAniNext);
			threedayhightemptext_l.startAnimation(mTranslateAniNext);
			fourdayhightemptext_l.startAnimation(mTranslateAniNext);
			fivedayhightemptext_l.startAnimation(mTranslateAniNext);
			sixdayhightemptext_l.startAnimation(mTranslateAniNext);

			mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(),
					R.anim.fade_in_down_to_up_low);
			onedaylowtemptext_l.startAnimation(mTranslateAniNext);
			twodaylowtemptext_l.startAnimation(mTranslateAniNext);
			threedaylowtemptext_l.startAnimation(mTranslateAniNext);
			fourdaylowtemptext_l.startAnimation(mTranslateAniNext);
			fivedaylowtemptext_l.startAnimation(mTranslateAniNext);
			sixdaylowtemptext_l.startAnimation(mTranslateAniNext);

		} else {

			mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(),
					R.anim.fade_out_alpha);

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

	/**
	 * Wires the update button, the fling handling on both panels, and the two arrow buttons, which
	 * switch panels in either direction.
	 */
	private void setEventListener() {
		mUpdateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A manual refresh clears the persisted and in-memory failure flags, so a failure
				// during this refresh can show its toast again.
				SharedPreferences pref = getSharedPreferences("config",
						MODE_PRIVATE);
				SharedPreferences.Editor edit = pref.edit();
				edit.putBoolean("NETWORK_TRY", false);
				edit.commit();
				NETWORK_TRY = false;
			
				dataUpdate();
			}
		});

		// The empty click listener keeps the panel clickable for the fling detector; disabling
		// sound effects keeps those taps silent.
		mWeatherBox.setOnClickListener(mLineGrapBoxClickListner);
		mWeatherBox.setOnTouchListener(contentGestureListener);
		mWeatherBox.setSoundEffectsEnabled(false);

		mLineGrapBoxLayout.setOnClickListener(mLineGrapBoxClickListner);
		mLineGrapBoxLayout.setOnTouchListener(contentGestureListener);
		mLineGrapBoxLayout.setSoundEffectsEnabled(false);

		// Switches to whichever panel is not showing. The forecast-to-graph direction also
		// repaints the forecast views first. It ignores taps while a switch is animating.
		mWeatherBackRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				if (!mCheckForecastView) {
					if (mWeatherBox.getVisibility() == View.VISIBLE
							&& !mShowGraphView) {
						mShowGraphView = true;
						mForecastAniNext = AnimationUtils.loadAnimation(
								getBaseContext(),
								R.anim.fade_out_right_to_left_forecast);
						mForecastAniNext
								.setAnimationListener(mForecastListenerNext);
						mWeatherBox.startAnimation(mForecastAniNext);
						if (nextcity_mLineGrapBox.getVisibility() != View.VISIBLE) {
							nextcity_mLineGrapBox.setVisibility(View.VISIBLE);
						}

						mForecastAniNow = AnimationUtils.loadAnimation(
								getBaseContext(),
								R.anim.fade_in_right_to_left_forecast);
						mForecastAniNow.setAnimationListener(mForecastListenerNow);
						nextcity_mLineGrapBox.startAnimation(mForecastAniNow);

						// Repaints the forecast views from the models before the graph appears;
						// the graph itself is drawn when the incoming animation ends.
						setUiWithDatabaseData(selLocation);
					 
					} else {
						mShowGraphView = false;
						mForecastAniNext = AnimationUtils.loadAnimation(
								getBaseContext(),
								R.anim.fade_out_left_to_right_forecast);
						mForecastAniNext
								.setAnimationListener(mForecastListenerNext);
						mLineGrapBoxLayout.startAnimation(mForecastAniNext);
						if (mWeatherBox.getVisibility() != View.VISIBLE) {
							mWeatherBox.setVisibility(View.VISIBLE);
						}

						mForecastAniNow = AnimationUtils.loadAnimation(
								getBaseContext(),
								R.anim.fade_in_left_to_right_forecast);
						mForecastAniNow.setAnimationListener(mForecastListenerNow);
						mWeatherBox.startAnimation(mForecastAniNow);
					}
					// Blocks further switches until mForecastListenerNow clears the flag.
					mCheckForecastView = true;
				}
			}
		});

		// Same decision as the right arrow: the current panel, not which arrow was tapped, picks
		// the direction.
		mWeatherBackLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (!mCheckForecastView) {
					if (mWeatherBox.getVisibility() == View.VISIBLE
							&& !mShowGraphView) {
						mShowGraphView = true;
						mForecastAniNext = AnimationUtils.loadAnimation(
								getBaseContext(),
								R.anim.fade_out_right_to_left_forecast);
						mForecastAniNext
								.setAnimationListener(mForecastListenerNext);
						mWeatherBox.startAnimation(mForecastAniNext);
						if (nextcity_mLineGrapBox.getVisibility() != View.VISIBLE) {
							nextcity_mLineGrapBox.setVisibility(View.VISIBLE);
						}

						mForecastAniNow = AnimationUtils.loadAnimation(
								getBaseContext(),
								R.anim.fade_in_right_to_left_forecast);
						mForecastAniNow.setAnimationListener(mForecastListenerNow);
						nextcity_mLineGrapBox.startAnimation(mForecastAniNow);

						setUiWithDatabaseData(selLocation);
					} else {
						mShowGraphView = false;
						mForecastAniNext = AnimationUtils.loadAnimation(
								getBaseContext(),
								R.anim.fade_out_left_to_right_forecast);
						mForecastAniNext
								.setAnimationListener(mForecastListenerNext);
						mLineGrapBoxLayout.startAnimation(mForecastAniNext);
						if (mWeatherBox.getVisibility() != View.VISIBLE) {
							mWeatherBox.setVisibility(View.VISIBLE);
						}

						mForecastAniNow = AnimationUtils.loadAnimation(
								getBaseContext(),
								R.anim.fade_in_left_to_right_forecast);
						mForecastAniNow.setAnimationListener(mForecastListenerNow);
						mWeatherBox.startAnimation(mForecastAniNow);
					}
					mCheckForecastView = true;
				}
			}
		});

	}

	/**
	 * Panel the UI shows or is switching to: true means the line graph, false the forecast.
	 * Rotation and onResume restore the panel from it.
	 */
	private boolean mShowGraphView = false;

	/**
	 * Records cityInfo's location as the last selected location, then paints;
	 * setUiWithDatabaseData records the same location again.
	 */
	private void getDataUsingFlipper() {
		String location = cityInfo.getLocation();
		DBHelper.updateLastSelectedLocation(getApplicationContext(), location);
		setUiWithDatabaseData(location);
	}

	/**
	 * Swaps the update button for the progress spinner and moves focus to the spinner;
	 * stopRefreshAnimation reverses this.
	 */
	private void startUpdateAnimation() {
		mUpdateBtn.setEnabled(false);
		mUpdateBtn.setVisibility(View.INVISIBLE);

		mUpdateFlipper.setVisibility(View.VISIBLE);
		mUpdateFlipper.setFocusable(true);
		mUpdateFlipper.requestFocus();
	}

	/**
	 * Restores the update button. If either view field was nulled, it looks them up again, trying
	 * at most four times (temp_seq counts 4, 3, 2, 1); when neither lookup succeeds it does
	 * nothing.
	 */
	private void stopRefreshAnimation() {
		int temp_seq = 5;
		if (mUpdateFlipper == null || mUpdateBtn == null) {

			while ((--temp_seq > 0) && (mUpdateFlipper == null || mUpdateBtn == null)) {
				mUpdateFlipper = (ProgressBar) findViewById(R.id.detailupdateflipper);
				mUpdateBtn = (ImageView) findViewById(R.id.detailupdatebtn);
			}
		}

		if ((mUpdateFlipper != null) && (mUpdateBtn != null)) {
			mUpdateBtn.setEnabled(true);
			mUpdateBtn.setVisibility(View.VISIBLE);
			mUpdateFlipper.setVisibility(View.GONE);

			mUpdateBtn.setFocusable(true);
			mUpdateBtn.requestFocus();
		}
	}

	/**
	 * Interrupts every request thread and drops the list, so the next request starts a new one.
	 * Interrupting does not stop a callback that is already running, which is why the callbacks
	 * also check mRequestCanceled.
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
	 * Paints the today section and the six forecast rows from todayInfo and info, converting every
	 * temperature from todayInfo's scale to the user's setting. The only database access is
	 * reading that setting and saving the location as the last selected one.
	 */
	public void setUiWithDatabaseData(String location) {
		// The user's display scale. A value of 1 selects the Celsius badge images below; any other
		// value selects the Fahrenheit ones.
		int toScaleSetting = DBHelper.getTempScaleSetting(this);

		DBHelper.updateLastSelectedLocation(getApplicationContext(), location);

		if (todayInfo != null) {
			current_temp.setText(String.valueOf(Util.convertTemp(
					todayInfo.getTempScale(), toScaleSetting,
					todayInfo.getCurrentTemp()))); // 현재 기온 setting

			// hightemp
			highTemp.setText(String.valueOf(Util.convertTemp(
					todayInfo.getTempScale(), toScaleSetting,
					todayInfo.getHighTemp())));
			// low temp
			lowTemp.setText(String.valueOf(Util.convertTemp(
					todayInfo.getTempScale(), toScaleSetting,
					todayInfo.getLowTemp()))); // 최저 기온
			// tempScale
			single_temp_c.setVisibility(View.VISIBLE);

			// Day or night is worked out from the city's own time zone, and the result picks both
			// the background image and every forecast icon variant.
			boolean isDay = Util.checkDayOrNight(todayInfo.getTimeZone(),
					todayInfo.getLocale());
			todayBackImg.setImageResource(Util.setTodayImgDetailBG(isDay,
					todayInfo.getIconNum()));

			// When Util.getOrientation returns 0, the drawables with the _l suffix are used.
			if (toScaleSetting == 1) {
				if (Util.getOrientation(this) == 0) {
					single_temp_c
							.setImageResource(R.drawable.weather_2nd_depth_celsius_l);
				} else {
					single_temp_c
							.setImageResource(R.drawable.weather_2nd_depth_celsius);
				}
			} else {
				if (Util.getOrientation(this) == 0) {
					single_temp_c
							.setImageResource(R.drawable.weather_2nd_depth_fahrenheit_l);
				} else {
					single_temp_c
							.setImageResource(R.drawable.weather_2nd_depth_fahrenheit);
				}
			}

			if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
				weather_city.setText(cityInfo.getCityEng());
				detailstatetext.setText(cityInfo.getStateEng());
			} else {
				weather_city.setText(cityInfo.getCity());
				detailstatetext.setText(cityInfo.getState());
			}
			weather_city.setTag(location);

			// Uses tempToday, not todayInfo. Both are refilled together by
			// parseResponseAndSave2DB, so after a refresh they agree.
			weather_state.setText(Util.getWeatherText(this,
					tempToday.getIconNum(), Util.checkDayOrNight(
							tempToday.getTimeZone(), tempToday.getLocale())));

			
			// date setting
			Calendar cal = Calendar.getInstance(TimeZone
					.getTimeZone(todayInfo.getTimeZone().toString()));
			cal.setTimeZone(TimeZone.getTimeZone(todayInfo.getTimeZone().toString()));
			// The stored date is a millisecond timestamp kept as a string; Long.valueOf throws
			// NumberFormatException if it is not numeric.
			cal.setTimeInMillis(Long.valueOf(todayInfo.getDate()));

			date.setText(Util.dateFormat(this.getApplicationContext(), cal, false)); 
			
			// today image setting
			todayWeatherImg.setBackgroundResource(Util.setTodayWeatherIcon(
					todayInfo.getIconNum(), 1,
					SearchDetailCtx, isDay));

			// Sharing cal makes the day-month labels use the city's time zone rather than the
			// device's.
			SimpleDateFormat sdf = makeFormatDate();
			sdf.setCalendar(cal);
			GeneralWeatherInfo tempInfo = new GeneralWeatherInfo();

			tempInfo.setIconNum(todayInfo.getIconNum());
			tempInfo.setHighTemp(todayInfo.getHighTemp());
			tempInfo.setLowTemp(todayInfo.getLowTemp());

			// one day text
			GeneralWeatherInfo oneday = info.getForecastInfo(1);

			// cal is advanced in place one day per row, so row n shows today plus n days. For
			// example, a Friday date gives the rows SAT through THU, and forecast entry n supplies
			// that row's icon and temperatures.
			cal.add(Calendar.DATE, 1);
			oneDayText
					.setText(getDayOfWeek(oneDayText, cal.get(Calendar.DAY_OF_WEEK), 20));
			oneDayDateText.setText(sdf.format(cal.getTime()));

			// The forecast rows pass 2 as the icon variant where the today image passes 1.
			oneDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(
					oneday.getIconNum(), 2,
					SearchDetailCtx, isDay));
			// This convertTemp overload with a trailing false is what setText receives for every
			// forecast high and low; the today temperatures use String.valueOf of the other
			// overload.
			oneDayHighTempText.setText(Util.convertTemp(
					todayInfo.getTempScale(), toScaleSetting,
					oneday.getHighTemp(), false));
			oneDayLowTempText.setText(Util.convertTemp(todayInfo.getTempScale(),
					toScaleSetting, oneday.getLowTemp(), false));

			// two day text
			GeneralWeatherInfo twoday = info.getForecastInfo(2);

			cal.add(Calendar.DATE, 1);
			twoDayText
					.setText(getDayOfWeek(twoDayText, cal.get(Calendar.DAY_OF_WEEK), 20));
			twoDayDateText.setText(sdf.format(cal.getTime()));

			twoDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(
					twoday.getIconNum(), 2,
					SearchDetailCtx, isDay));
			twoDayHighTempText.setText(Util.convertTemp(todayInfo.getTempScale(),
					toScaleSetting, twoday.getHighTemp(), false));

			twoDayLowTempText.setText(Util.convertTemp(todayInfo.getTempScale(),
					toScaleSetting, twoday.getLowTemp(), false));

			// three day text
			GeneralWeatherInfo threeday = info.getForecastInfo(3);
			cal.add(Calendar.DATE, 1);
			threeDayText
					.setText(getDayOfWeek(threeDayText,
							cal.get(Calendar.DAY_OF_WEEK), 20));
			threeDayDateText.setText(sdf.format(cal.getTime()));

			threeDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(
					threeday.getIconNum(), 2,
					SearchDetailCtx, isDay));
			threeDayHighTempText.setText(Util.convertTemp(todayInfo.getTempScale(),
					toScaleSetting, threeday.getHighTemp(), false));

			threeDayLowTempText.setText(Util.convertTemp(todayInfo.getTempScale(),
					toScaleSetting, threeday.getLowTemp(), false));

			// four day text
			GeneralWeatherInfo fourday = info.getForecastInfo(4);
			cal.add(Calendar.DATE, 1);
			fourDayText.setText(getDayOfWeek(fourDayText,
					cal.get(Calendar.DAY_OF_WEEK), 20));
			fourDayDateText.setText(sdf.format(cal.getTime()));

			fourDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(
					fourday.getIconNum(), 2,
					SearchDetailCtx, isDay));
			fourDayHighTempText.setText(Util.convertTemp(todayInfo.getTempScale(),
					toScaleSetting, fourday.getHighTemp(), false));

			fourDayLowTempText.setText(Util.convertTemp(todayInfo.getTempScale(),
					toScaleSetting, fourday.getLowTemp(), false));

			// five day text
			GeneralWeatherInfo fiveday = info.getForecastInfo(5);
			cal.add(Calendar.DATE, 1);
			fiveDayText.setText(getDayOfWeek(fiveDayText,
					cal.get(Calendar.DAY_OF_WEEK), 20));
			fiveDayDateText.setText(sdf.format(cal.getTime()));

			fiveDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(
					fiveday.getIconNum(), 2,
					SearchDetailCtx, isDay));
			fiveDayHighTempText.setText(Util.convertTemp(todayInfo.getTempScale(),
					toScaleSetting, fiveday.getHighTemp(), false));

			fiveDayLowTempText.setText(Util.convertTemp(todayInfo.getTempScale(),
					toScaleSetting, fiveday.getLowTemp(), false));

			// six day text
			GeneralWeatherInfo sixday = info.getForecastInfo(6);
			cal.add(Calendar.DATE, 1);
			sixDayText.setText(getDayOfWeek(sixDayText,
					cal.get(Calendar.DAY_OF_WEEK), 20));
			sixDayDateText.setText(sdf.format(cal.getTime()));

			sixDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(
					sixday.getIconNum(), 2,
					SearchDetailCtx, isDay));
			sixDayHighTempText.setText(Util.convertTemp(todayInfo.getTempScale(),
					toScaleSetting, sixday.getHighTemp(), false));

			sixDayLowTempText.setText(Util.convertTemp(todayInfo.getTempScale(),
					toScaleSetting, sixday.getLowTemp(), false));
			
			// update text
			String lastUpdateString = Util.getDateTimeString(this, todayInfo.getUpdateDate());
			
			// small screens in portrait show only the time, without the label
			if (Util.getSystemResolution(SearchDetailCtx) == 76800
					|| Util.getSystemResolution(SearchDetailCtx) == 153600) {
				if (Util.getOrientation(this) == 1) {
					updateText.setText(lastUpdateString); 
				} else {					
					updateText.setText(getString(R.string.last_update_text) + " " + lastUpdateString);						
				}
			} else {
				updateText.setText(getString(R.string.last_update_text) + " " + lastUpdateString);
			}
			
			// Screen readers are given only the time string, without the label.
			updateText.setContentDescription(lastUpdateString);
		} else {
			// Without todayInfo nothing is painted and the views keep their previous contents.
			SLog.e("", "TDIF is N");
		}

	}

	/**
	 * Builds a new LineGraphView from the forecast highs and lows and puts it in the graph box. It
	 * draws nothing when info or todayInfo is null.
	 */
	public void updateDrawGraphView() {
		int tempscale = DBHelper.getTempScaleSetting(this);
		int[] high_values = null;
		int[] low_values = null;

		if (info != null && todayInfo != null) {
			// Both arrays are sized to the forecast count and filled by Util.getWeekHighTemp and
			// getWeekLowTemp from info.
			high_values = new int[info.getForcastSize()];
			low_values = new int[info.getForcastSize()];

			Util.getWeekHighTemp(high_values, todayInfo.getTempScale(), info);
			Util.getWeekLowTemp(low_values, todayInfo.getTempScale(), info);

			// With more than six entries, entry 0 is dropped and entries 1 to 6 are kept, matching
			// the six rows of the forecast panel. For example, seven highs [20,22,25,24,21,19,18]
			// become [22,25,24,21,19,18]. With six or fewer entries, every entry is plotted,
			// including entry 0.
			if (high_values.length > 6) {
				int[] tempHigh_values = new int[6];
				int[] tempLow_values = new int[6];

				for (int i = 0; i < 6; i++) {
					tempHigh_values[i] = high_values[i + 1];
					tempLow_values[i] = low_values[i + 1];
				}
				high_values = tempHigh_values;
				low_values = tempLow_values;
			}
			// The graph receives twice the spread between the highest high and the lowest low. For
			// example, a maximum high of 30 and a minimum low of 18 pass |30 - 18| * 2 = 24.
			mLineGraphView = new LineGraphView(this, high_values, low_values, high_values.length, 
					(Math.abs(Util.getMaxTemp(high_values) - Util.getMinTemp(low_values)) * 2), tempscale);

			// Removing the old children first keeps one graph in the box even when this runs
			// several times.
			if (mLineGrapBox != null) {
				mLineGrapBox.removeAllViews();
				mLineGrapBox.addView(mLineGraphView);
			}
		}
	}

	/**
	 * Lets the current graph release what onClear releases and drops the reference; safe to call
	 * repeatedly, since a second call finds null.
	 */
	public void clearDrawGraphView() {

		if (mLineGraphView != null) {
			mLineGraphView.onClear();
			mLineGraphView = null;
		}
	}

	/**
	 * Picks a day-month pattern from the system date setting: only a setting equal to dd-MM-yyyy
	 * (ignoring case) gives "dd/MM", so 5 March shows 05/03. Every other setting, including the
	 * fallback used when the setting is empty, gives "MM/dd", which shows 03/05.
	 */
	SimpleDateFormat makeFormatDate() {
		SimpleDateFormat sdf;
		String format = Settings.System.getString(getContentResolver(),
				Settings.System.DATE_FORMAT);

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
	 * Formats a month name of DateUtils length 20 followed by the day of month without a leading
	 * zero (%te) and the date_text resource string, for example the month name, a space, then 5
	 * and that suffix.
	 */
	String makeForecastDate(Calendar cal) {
		String monthName = DateUtils.getMonthString(cal.get(Calendar.MONTH),
				20);
		String dayText = this.getResources().getString(R.string.date_text);
		return monthName + " "
				+ String.format("%te%s", cal, dayText);
	}

	/**
	 * Re-arms the response callbacks by clearing the cancel flag, opens the loading dialog, and
	 * starts the first of the three chained requests.
	 */
	public void getDataRefresh(String cityName, String location) {

		mRequestCanceled = false;

		showRefreshDialog();
		performGetWeeklyData(cityName, location);
	}

	// Detail Data Access

	private void performGetWeeklyData(final String cityName, final String location) {
		// Each request in the chain builds its own headers from the URL manager.
		HeaderGroup headerGroup = urlManager.makeHeader();
		// Taken before any request is sent, so weekly and hourly results are stamped with the
		// moment the refresh began.
		this.updateDate = String.valueOf(Util.getTimestamp());

		URL urlweekly = urlManager.makeUrlForGetDetailWeeklyData(location,
				1);

		// A null weekly URL starts no request and leaves the chain at this step.
		if (urlweekly != null) { 
			if (mHttpThreads == null) {
				mHttpThreads = new ArrayList<Thread>();
			}

			// The thread's position is the list size at creation; for example, with an empty list
			// it is 0, and deleteMe(0) removes it when its callback finishes.
			Thread t = new AdvancedHttpClient(this).get(mHttpThreads.size(),
					this, urlweekly, headerGroup, new HttpResponseHandler() {
						@Override
						public void onReceive(final int position,
								final int responseCode,
								final String responseStatus,
								final String responseBody) {
							super.onReceive(position, responseCode,
									responseStatus, responseBody);

							// Set once the dialog has been cancelled or dismissed; the response is
							// dropped without touching the UI.
							if (mRequestCanceled) { 
								return;
							}

							int tempResponseCode = responseCode;

							// Only 200 is parsed; any other code, or a body the parser rejects,
							// falls into the shared failure branch below.
							if (tempResponseCode == 200) { 

								DetailWeatherInfo detailInfo = parser.parseDetailWeatherWeekly(1, new InputSource(
										new StringReader(responseBody)), updateDate);
						
								if (detailInfo != null) {
									
									// A new list replaces the previous refresh's weekly data;
									// every entry is marked as scale 1, the scale the detail step
									// also assigns to today.
									generalInfo = new ArrayList<GeneralWeatherInfo>();

									
									for (int j = 0; j < detailInfo.getForcastSize(); j++) {
										generalInfo.add((GeneralWeatherInfo) detailInfo.getForecastInfo(j));

										generalInfo.get(j).setTempScale(1);
									}
									
									// Success starts the hourly request; the chain continues only
									// from this point.
									performGetHourData(cityName, location);
									
								} else {
									// parsing fail
									tempResponseCode = -1;
								}
							}
							// Failure closes the dialog, whose dismiss listener cancels the chain
							// and stops the threads. The toast is shown only while the activity is
							// visible.
							if (tempResponseCode != 200) {
								hideRefreshDialog();
								if (isActivityVisible()) {
									Util.toast(
											WeatherClockThemeSearchDetailGL.this,
											R.string.message_network_connnection_failed);
								}
							}

							// Runs on success and failure, but not when the request was cancelled,
							// because the early return skips it.
							deleteMe(position);
						}
					});

			mHttpThreads.add(t);// add thread

		}
	}

	/**
	 * Second step of the refresh: fetches hourly data for the same location and, on success,
	 * starts the detail request.
	 */
	private void performGetHourData(final String cityName, final String location) {

		HeaderGroup headerGroup = urlManager.makeHeader();
		URL urlhour = urlManager.makeUrlForGetDetailHourData(location,
				1); // HOUR API

		if (urlhour != null) { // HOUR API
			if (mHttpThreads == null) {
				mHttpThreads = new ArrayList<Thread>(); 
			}

			Thread t = new AdvancedHttpClient(this).get(mHttpThreads.size(),
					this, urlhour, headerGroup, new HttpResponseHandler() {
						@Override
						public void onReceive(final int position,
								final int responseCode,
								final String responseStatus,
								final String responseBody) {
							super.onReceive(position, responseCode,
									responseStatus, responseBody);

							if (mRequestCanceled) { 
								return;
							}

							int tempResponseCode = responseCode;

							if (tempResponseCode == 200) { 
								// The hourly parse uses the same updateDate as the weekly parse.
								hourdetail = parser.parseDetailWeatherHour(1, new InputSource(
										new StringReader(responseBody)), updateDate);
													
								if (hourdetail != null) { 

									// hourInfo is replaced wholesale; parseResponseAndSave2DB
									// later requires it to be non-null.
									hourInfo = new ArrayList<HourWeatherInfo>();
									for (int i = 0; i < hourdetail.getHourSize(); i++) {
										hourInfo.add(hourdetail.getHourInfo(i));
									}
									
									performNetworkAccess(cityName, location);

								} else {
									// parsing fail
									tempResponseCode = -1;
								}
							}
							if (tempResponseCode != 200) {
								hideRefreshDialog();
								if (isActivityVisible()) {
									Util.toast(
											WeatherClockThemeSearchDetailGL.this,
											R.string.message_network_connnection_failed);
								}
							}

							deleteMe(position);
						}
					});

			mHttpThreads.add(t);// add thread

		}
	}

	/**
	 * Last step of the refresh. It fetches the current detail for cityInfo's location, which may
	 * differ from the location argument (that argument is only forwarded in the message). The
	 * response is posted to httpHandler instead of being parsed here.
	 */
	private void performNetworkAccess(final String cityName,
			final String location) {

		HeaderGroup headerGroup = urlManager.makeHeader();

		URL url = urlManager.makeUrlForGetDetailData(cityInfo.getLocation(),
				1);

		if (url != null) {
			if (mHttpThreads == null) {
				mHttpThreads = new ArrayList<Thread>(); 
			}

			Thread t = httpClient.get(mHttpThreads.size(), this, url,
					headerGroup, new HttpResponseHandler() {
						@Override
						public void onReceive(final int position,
								final int responseCode,
								final String responseStatus,
								final String responseBody) {
							super.onReceive(position, responseCode,
									responseStatus, responseBody);

							if (mRequestCanceled) { 
								return;
							}

							// Response code, city name, location and body travel in a Bundle so
							// that httpHandler can parse and update views on the thread that owns
							// it.
							Message msg = Message.obtain();
							Bundle bundle = new Bundle();

							bundle.putInt("RESPONSE_CODE", responseCode);
							bundle.putString("CITY_NAME", cityName);
							bundle.putString("CITY_CODE", location);
							bundle.putString("RESPONSE_BODY", responseBody);
							msg.setData(bundle);

							// hide only hides the window and leaves the dialog alive; dismiss
							// would fire the dismiss listener, which sets mRequestCanceled and
							// would make httpHandler drop this very message.
							if (mRefreshDialog != null) {
								mRefreshDialog.hide();
							}
							httpHandler.sendMessage(msg);

							deleteMe(position);
						}
					});

			mHttpThreads.add(t);// add thread
		}
	}

	/**
	 * Created with the no-argument constructor during field initialisation, so it uses the looper
	 * of the thread that builds the activity and runs detail results there. Success repaints
	 * through parseResponseAndSave2DB; failure closes the dialog and may toast.
	 */
	Handler httpHandler = new Handler() { 
		@Override
		public void handleMessage(final Message msg) {

			// A dismissal processed before this message arrives cancels it.
			if (!mRequestCanceled) { 
				
				Bundle bundle = msg.getData();
				final String cityName = bundle.getString("CITY_NAME");
				final String location = bundle.getString("CITY_CODE");
				final String responseBody = bundle.getString("RESPONSE_BODY");
				int responseCode = bundle.getInt("RESPONSE_CODE");

				// A 200 whose body does not parse, or that arrives before the weekly and hourly
				// lists exist, is turned into -1 and treated as a failure.
				if (responseCode == 200) {
					boolean result = parseResponseAndSave2DB(cityName,
							location, responseBody);
					if (!result) {
						
						responseCode = -1;
					}
				}

				if (responseCode != 200) {
					// error
					hideRefreshDialog();

					// Shows the failure toast at most once: it requires the activity to be
					// visible, no popup already shown in this process, and no failure already
					// recorded since the last manual refresh. It then records both flags,
					// including the persisted one.
					if (isActivityVisible() && !POPUP_IS_ON && !NETWORK_TRY ) {
						POPUP_IS_ON = true;
						SharedPreferences pref = getSharedPreferences("config",MODE_PRIVATE);
						SharedPreferences.Editor edit = pref.edit();
						edit.putBoolean("NETWORK_TRY", true);
						edit.commit();
						NETWORK_TRY = true;
						
						Util.toast(WeatherClockThemeSearchDetailGL.this, R.string.message_network_connnection_failed);
					}
				}
			}
		}
	};

	/**
	 * Removes by index only when the list still has that many entries; a stale position beyond the
	 * end is ignored.
	 */
	public void deleteMe(int position) {
		if (mHttpThreads.size() > position) {
			mHttpThreads.remove(position);

		}
	}

	/**
	 * Closes the refresh, network-error and popup dialogs; exceptions from dismissing are
	 * swallowed so that onDestroy can continue its cleanup.
	 */
	private void hideAllDialog() {
		hideRefreshDialog();
		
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
	 * Keeps the screen on for the length of the refresh. A dialog that already exists is left as
	 * it is, so repeated refreshes never stack dialogs.
	 */
	private void showRefreshDialog() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (mRefreshDialog == null) {
			mRefreshDialog = CommonDialog.showDialog(this,
					CommonDialog.LOADING_MESSAGE, new DialogInteraction() {
						@Override
						public void click(final int buttonType) {
							// The dialog's button stops the threads and cancels the chain.
							stopHttpThread();

							mRequestCanceled = true;
						}
					});

			// Every way the dialog closes (button, back key, or hideRefreshDialog on success or
			// failure) ends up here and restores the idle state.
			mRefreshDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(final DialogInterface dialog) {
					stopHttpThread();
					// Nulling the field lets the next refresh create a new dialog.
					mRefreshDialog = null;
					mRequestCanceled = true;
					stopRefreshAnimation();
					getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			});

			// The spinner starts before the dialog shows; the dismiss listener restores the
			// button.
			startUpdateAnimation();
			// Taps outside the dialog do not close it; only the dialog's own controls or code can.
			mRefreshDialog.setCanceledOnTouchOutside(false);
			mRefreshDialog.show();
		}
	}

	/**
	 * Dismissing fires the dismiss listener, so this also cancels the chain and restores the
	 * update button.
	 */
	private void hideRefreshDialog() {
		
		if (mRefreshDialog != null) {
			
			try {
				mRefreshDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Wires the more button to the info-detail screen and the map button to the map screen,
	 * passing the current models as extras.
	 */
	private void setWebLink() {
		detailmorebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// This local todayInfo comes from info, not the todayInfo field, and is copied
				// into a SearchWeatherInfo, the type this activity itself reads from extras.
				// Unlike onCreate, the URL is not copied.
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
				sinfo.setForecastPopam(todayInfo.getForecastPopam());
				sinfo.setHum(todayInfo.getHum());
				sinfo.setWindDirection(todayInfo.getWindDirection());
				sinfo.setWindSpeed(todayInfo.getWindSpeed());
				sinfo.setWeatherText(todayInfo.getWeatherText());
				sinfo.setLocale(todayInfo.getLocale());

				Intent detailIntent = new Intent(WeatherClockThemeSearchDetailGL.this,
						WeatherClockInfoDetail.class);
				detailIntent.putExtra("todayInfo", sinfo);
				detailIntent.putExtra("cityInfo", cityInfo);
				detailIntent.putExtra("state", cityInfo.getState());
				detailIntent.putExtra("state_eng", cityInfo.getStateEng()) ;
				detailIntent.putExtra("cityname", cityInfo.getCity());
				detailIntent.putExtra("cityname_eng", cityInfo.getCityEng()) ;
				detailIntent.putExtra("addFlag", false);

				// The extras carry every forecast and hourly entry in info, the same keys onCreate
				// and onActivityResult read.
				ArrayList<GeneralWeatherInfo> forcastList = new ArrayList<GeneralWeatherInfo>();

				for (int i = 0; i < info.getForcastSize(); i++) {
					forcastList.add(info.getForecastInfo(i));
				}

				ArrayList<HourWeatherInfo> hourList = new ArrayList<HourWeatherInfo>();

				for (int i = 0; i < info.getHourSize(); i++) {
					hourList.add(info.getHourInfo(i));
				}

				detailIntent.putParcelableArrayListExtra("hourList", hourList);
				detailIntent.putParcelableArrayListExtra("forcastList",
						forcastList);

				// ACTIVITY_FLAG_SEARCH_TO_DETAIL matches the request code handled in
				// onActivityResult, where the returned data replaces this screen's data.
				detailIntent.putExtra("flags", Constants.ACTIVITY_FLAG_SEARCH_TO_DETAIL);
				
				startActivityForResult(detailIntent, Constants.ACTIVITY_FLAG_SEARCH_TO_DETAIL);

			}
		});

		detailmapbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The map screen always receives scale 1, and the map temperature is converted to
				// that scale regardless of the user's setting.
				int tempScaleSetting = 1;

				Intent intent = new Intent(WeatherClockThemeSearchDetailGL.this, ThemeMapsActivity.class);

				// A "mapinfo" list from the launching intent is passed on unchanged. Only when it
				// is absent is a one-city list built from cityInfo and todayInfo, with zoom level
				// 8.
				ArrayList<MapCityInfo> list = getIntent()
						.getParcelableArrayListExtra("mapinfo");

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
					mapInfo.setTemp(Util.convertTemp(
							todayInfo.getTempScale(), tempScaleSetting,
							todayInfo.getCurrentTemp(), false));
					mapInfo.setThemeCode(cityInfo.getThemeCode());
					mapInfo.setZoomlevel(8);
					list.add(mapInfo);
				}
				intent.putParcelableArrayListExtra("mapweather", list);

				// Latitude and longitude are forwarded from the launching intent as int extras
				// defaulting to 0, while pre_lat and pre_lon come from cityInfo's coordinate
				// strings.
				intent.putExtra("latitude", getIntent().getIntExtra("latitude", 0));
				intent.putExtra("longitude",
						getIntent().getIntExtra("longitude", 0));
				// Double.parseDouble throws if cityInfo holds a null or non-numeric coordinate
				// string.
				intent.putExtra("pre_lat", Double.parseDouble(cityInfo.getLatitude()));
				intent.putExtra("pre_lon", Double.parseDouble(cityInfo.getLongitude()));
				intent.putExtra("tempscale", tempScaleSetting);
				intent.putExtra("launcher", getIntent().getIntExtra("launcher", 0));
				intent.putExtra("cityCode", cityInfo.getLocation());
				intent.putExtra("flags", Constants.ACTIVITY_FLAG_PREDETAIL_TO_MAP);
				startActivity(intent);
			}
		});
	}

	/**
	 * Only logs. The new intent is not passed to setIntent, so getIntent keeps returning the one
	 * that started the activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SLog.i("", "onNewIntent 2");

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menus) {

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * The add action; runs only from the add button's click when no long-press hint is pending.
	 */
	private void runAdd() {
		insertSearchCityToDB();
	}

	/**
	 * Saves the city and its today, forecast and hourly data to the theme tables, then opens the
	 * theme detail screen on it. Any write whose result checkResultCode maps to
	 * NOT_ENOUGHT_SPACE_ERR stops the sequence, returns that code as the result and finishes.
	 */
	private void insertSearchCityToDB() {

		// When the theme list is already full nothing is written, and the toast reports the limit
		// of 10.
		if (!DBHelper.isMaxThemeCityListAdded(this)) {
			boolean isMainDefault = false;
			
			// The first city saved while no main default location exists becomes the main default.
			if (DBHelper.getMainDefaultLocation(this) == null) { 
				isMainDefault = true;
			}
			String result_msg;
			String location = cityInfo.getLocation();
			String themecode = cityInfo.getThemeCode();
			int result = 0;
			int resultCode = 0;

			SLog.d("", "SD Tcode : " + themecode);
			
			// The city row is inserted only once per theme code; an already registered city skips
			// straight to the detail data.
			if (!DBHelper.isRegisteredToThemeCityList(this, themecode)) {
				result = DBHelper.insertThemeCity(this, cityInfo, isMainDefault);

				resultCode = checkResultCode(result);

				if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
					setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
					finish();
					return;
				}
			}

			// Update or insert is chosen by whether detail info for this theme code already
			// exists, so adding the same city twice refreshes its data.
			if (DBHelper.isRegisteredToThemeDetailInfo(this, themecode)) {

				result = DBHelper.updateThemeDetailInfo(this, location, themecode, info);
				

				resultCode = checkResultCode(result);

				if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
					setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
					finish();
					return;
				}
				
				// Re-adding an existing city reports it as added.
				result_msg = getResources().getString(R.string.message_added_to_my_theme);
			} else {//insert
				
				result = DBHelper.insertThemeDetailInfo(SearchDetailCtx, location, themecode, info);

				resultCode = checkResultCode(result);

				if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
					setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
					finish();
					return;
				}

				// The limit wording is chosen by isMaxCityListAdded, checked after the insert, so
				// adding the city that fills the list shows the limit message instead of the plain
				// one.
				if (DBHelper.isMaxCityListAdded(this)) {
					result_msg = String.format(getResources().getString(
									R.string.max_item_saved_message_theme),
							Integer.valueOf(10));
				} else {
					result_msg = getResources().getString(
							R.string.message_added_to_my_theme);
				}
			}

			// Hourly data follows the same update-or-insert rule, keyed by theme code.
			if (DBHelper.isRegisteredToDetailThemeHourInfo(this, themecode)) {
				
				result = DBHelper.updateDetailThemeHourInfo(this, location, themecode, info);

				resultCode = checkResultCode(result);

				if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
					setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
					finish();
					return;
				}
				
			} 
			else {
				result = DBHelper.insertDetailThemeHourInfo(this, location,
						themecode, info);

				resultCode = checkResultCode(result);

				if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
					setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
					finish();
					return;
				}
			}
			
			if (result_msg != null) {
				Util.toast(this, result_msg);
			} else {
				SLog.d("", "T M is NULL");
			}
			
			// The calling screen receives RESULT_OK with this activity's launching intent.
			setResult(Activity.RESULT_OK, this.getIntent());
			
			// CLEAR_TOP with SINGLE_TOP brings an existing theme detail screen forward, delivering
			// the request in its onNewIntent rather than starting a second copy; the extras name
			// the city just saved.
			Intent depth2 = new Intent(this, WeatherClockThemeDetailGL.class);
			depth2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			depth2.putExtra("flags", Constants.ACTIVITY_FLAG_PREDETAIL_ADD_DETAIL);
			depth2.putExtra("searchlocation", location);
			depth2.putExtra("searchthemecode", themecode);
			startActivityForResult(depth2, Constants.ACTIVITY_FLAG_PREDETAIL_ADD_DETAIL);
			// This screen closes once the theme detail screen has been launched.
			finish();
		} else {
			Util.toast(
					this,
					String.format(
							getResources().getString(
									R.string.max_item_saved_message_theme),
							Integer.valueOf(10)));
		}
	}

	// MENU

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Always returns false; the add action is handled by the action view's own listeners.
		super.onOptionsItemSelected(item);

		return false;
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {

		super.overridePendingTransition(enterAnim, exitAnim);
	}

	/**
	 * Handles results from child screens. A space error is passed further up by finishing with the
	 * same code. Other request codes repaint the title and data through setFlipper, finish when no
	 * cities remain, or, on return from the info-detail screen, rebuild the models from the
	 * returned extras.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A NOT_ENOUGHT_SPACE_ERR result from a child is handed on with
		// setResult(NOT_ENOUGHT_SPACE_ERR) and finish, so the whole chain of screens closes
		// together.
		if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
			setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
			finish();
		} else if (requestCode == Constants.ACTIVITY_FLAG_DETAIL_TO_LIST) {

			// With no registered cities left there is nothing to show, so this screen closes with
			// RESULT_OK.
			if (DBHelper.getRegisteredCityCount(this) == 0) {
				setResult(Activity.RESULT_OK, null);
				finish();
			} else {
				setFlipper(null);
			}
		} else if (requestCode == Constants.ACTIVITY_FLAG_DETAIL_TO_SETTINGS) { 
			// null makes setFlipper fall back to the last selected location stored by DBHelper.
			setFlipper(null);
		} else if (requestCode == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_ADD) { 
			// After a direct add the last selected location is read back and passed in, so the
			// city is painted only if it equals cityInfo's location.
			if (resultCode == Activity.RESULT_OK) { 
				String location = DBHelper.getLastSelectedLocation(this);
				setFlipper(location);
			}
		} else if (requestCode == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_DELETE) {
			// Closes when the city list is empty or cannot be read, otherwise repaints.
			ArrayList<CityListItem> cityList = DBHelper
					.getAllCityList(this);
			if (cityList != null && cityList.size() >= 1) {
				setFlipper(null);
			} else {
				finish();
			}
		} else if (requestCode == Constants.ACTIVITY_FLAG_SEARCH_TO_DETAIL) {
			// Null data leaves the current models and views untouched.
			if (data != null){
				SLog.i("","data not null");				

				cityInfo = data.getParcelableExtra("cityInfo");
				
				
				todayInfo = data.getParcelableExtra("todayInfo");
				forcastList = data.getParcelableArrayListExtra("forcastList");
				hourInfo = data.getParcelableArrayListExtra("hourList");

				// The rebuild repeats onCreate's extraction: names from separate extras, today
				// copied field by field, then forecast and optional hourly lists appended.
				selLocation = cityInfo.getLocation().toString(); 
				
				cityInfo.setState(data.getStringExtra("state")) ;
				cityInfo.setStateEng(data.getStringExtra("state_eng")) ;
				cityInfo.setCity(data.getStringExtra("cityname")) ;
				cityInfo.setCityEng(data.getStringExtra("cityname_eng")) ;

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
				tempToday.setUrl(todayInfo.getUrl());
				tempToday.setWeatherText(todayInfo.getWeatherText());
				tempToday.setLocale(todayInfo.getLocale());

				info.setTodayWeatherInfo(tempToday);

				for (GeneralWeatherInfo g : forcastList) {
					info.addForecastInfo(g);
				}

				if (hourInfo != null) {
					for (HourWeatherInfo h : hourInfo) {
						info.addHourInfo(h);
					}
				}
				
				// Rebinding repaints through setFlipper; unlike onConfigurationChanged, the layout
				// is not reloaded.
				initWeatherClockView();
			} 
			else {
				SLog.i("","data null");
			}

		} 

	}

	/**
	 * Merges a detail response with the weekly and hourly lists from the earlier requests,
	 * repaints, and returns true. It returns false when the parse yields null, when either list is
	 * missing, or when any exception is thrown, and makes no DBHelper write itself despite its
	 * name.
	 */
	private boolean parseResponseAndSave2DB(String cityName, String location, String responseBody){
		String dbDate;

		try{
		// The detail data is stamped with a new timestamp, not the updateDate used by the weekly
		// and hourly parses.
		dbDate = Util.getTimestamp();
		
		DetailWeatherInfo detailInfo = parser.parseDetailWeather(1, new InputSource( 
				new StringReader(responseBody)), dbDate);								
		
		// All three parts must be present. A detail response that arrives without weekly or hourly
		// data counts as a failure, and httpHandler turns it into -1.
		if(detailInfo != null && generalInfo != null && hourInfo != null){

					// The parsed detail becomes the new info; its today part is replaced by a copy
					// with the scale forced to 1, the scale assigned to the weekly entries.
					info = detailInfo;
					tempToday = null;
					tempToday = new TodayWeatherInfo();

					tempToday.setCurrentTemp(detailInfo
							.getTodayWeatherInfo().getCurrentTemp());
					tempToday.setDate(detailInfo.getTodayWeatherInfo()
							.getDate());
					tempToday.setHighTemp(detailInfo
							.getTodayWeatherInfo().getHighTemp());
					tempToday.setIconNum(detailInfo
							.getTodayWeatherInfo().getIconNum());
					tempToday.setLowTemp(detailInfo
							.getTodayWeatherInfo().getLowTemp());
					tempToday
							.setTempScale(1);
					tempToday.setTimeZone(detailInfo
							.getTodayWeatherInfo().getTimeZone());
					tempToday.setUpdateDate(detailInfo
							.getTodayWeatherInfo().getUpdateDate());

					tempToday.setForecastPopam(detailInfo
							.getTodayWeatherInfo().getForecastPopam());
					tempToday.setHum(detailInfo.getTodayWeatherInfo()
							.getHum());
					tempToday.setWindDirection(detailInfo
							.getTodayWeatherInfo().getWindDirection());
					tempToday.setWindSpeed(detailInfo
							.getTodayWeatherInfo().getWindSpeed());
					tempToday.setWeatherText(detailInfo
							.getTodayWeatherInfo().getWeatherText());
					tempToday.setLocale(detailInfo.getTodayWeatherInfo().getLocale());

					info.setTodayWeatherInfo(tempToday);

					// todayInfo is created if absent and then mirrored field by field from
					// tempToday, so setUiWithDatabaseData and the other readers of todayInfo see
					// the refreshed values.
					if (todayInfo == null) {
						todayInfo = new SearchWeatherInfo();
					}

					todayInfo.setCurrentTemp(tempToday
							.getCurrentTemp());
					todayInfo.setDate(tempToday.getDate());
					todayInfo.setHighTemp(tempToday.getHighTemp());
					todayInfo.setIconNum(tempToday.getIconNum());
					todayInfo.setLowTemp(tempToday.getLowTemp());
					todayInfo.setTempScale(tempToday.getTempScale());
					todayInfo.setTimeZone(tempToday.getTimeZone());
					todayInfo.setUpdateDate(tempToday.getUpdateDate());

					todayInfo.setForecastPopam(tempToday
							.getForecastPopam());
					todayInfo.setHum(tempToday.getHum());
					todayInfo.setWindDirection(tempToday
							.getWindDirection());
					todayInfo.setWindSpeed(tempToday.getWindSpeed());
					todayInfo.setUrl(tempToday.getUrl());
					todayInfo.setWeatherText(tempToday
							.getWeatherText());
					todayInfo.setLocale(tempToday.getLocale());

					// Weekly and hourly entries are appended after whatever the detail parse put
					// into info.
					for (int i = 0; i < generalInfo.size(); i++) {
						info.addForecastInfo(generalInfo.get(i));
					}

					for (int i = 0; i < hourInfo.size(); i++) {
						info.addHourInfo(hourInfo.get(i));
					}

					// Closing the dialog also fires its dismiss listener, which cancels the chain
					// and stops any remaining threads now that the data has arrived.
					hideRefreshDialog();

					setUiWithDatabaseData(location);

					return true;
		}

		return false;

		} catch (Exception e) { 
			// Any exception in the parse or merge is printed and reported as false rather than
			// propagated to the handler.
			e.printStackTrace();
			return false;
		}
	}




	/**
	 * Returns the upper-cased day name at DateUtils length iLength and colours the row's label.
	 * The colour is reset to grey every time because the same TextView is reused on each repaint;
	 * Sunday alone gets the orange colour.
	 */
	private String getDayOfWeek(TextView daytext, int iDayOfWeek, int iLength) throws NullPointerException {
		String sDayOfWeek = null;
		// Callers pass 20, the DateUtils medium length, so the label is an abbreviated day name
		// before upper-casing.
		sDayOfWeek = DateUtils.getDayOfWeekString(iDayOfWeek, iLength);
		
		// color reset
		daytext.setTextColor(Color.rgb(88, 95, 100));
		
		// SU text color
		switch (iDayOfWeek) {
		case Calendar.SUNDAY:
			daytext.setTextColor(Color.rgb(234, 116, 69));
			break;
		}
		
		// Upper-casing uses the default locale.
		return sDayOfWeek.toUpperCase();
	}
	
	/**
	 * Maps a DB result of -1 or 0 to NOT_ENOUGHT_SPACE_ERR and anything else to 0. A
	 * NOT_ENOUGHT_SPACE_ERR makes the caller set result NOT_ENOUGHT_SPACE_ERR and finish, and
	 * onActivityResult passes a NOT_ENOUGHT_SPACE_ERR result further up the stack the same way.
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
	 * Reports the flag set through setActivityVisibleState; the refresh callbacks check it before
	 * toasting.
	 */
	@Override
	public boolean isActivityVisible() {
		return mIsVisible;
	}

	@Override
	public void setActivityVisibleState(boolean onoff) {
		mIsVisible = onoff;
	}
}
