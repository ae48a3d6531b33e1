/*
 * Shows stored weather for one saved city and lets the user swipe between cities, switch between a
 * six-day forecast box and a high/low graph, refresh, or open the map, settings and a fuller
 * detail screen. Views are always filled from DBHelper tables keyed by selLocation. A refresh
 * chains weekly, hourly and detail HTTP requests. The first two stage their results in generalInfo
 * and hourInfo, and the last is saved through httpHandler and mSaveHandler before updateUI
 * redraws. The "cityId:current" entry may instead be located again through MyCurrentLocation,
 * which replies to getLocDataHandler. A swipe fills the duplicate "nextcity" views with the new
 * city and animates them in, then mHandler redraws the main set.
 */
package com.sec.android.widgetapp.ap.hero.kweather;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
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
import com.sec.android.widgetapp.ap.hero.kweather.apps.UpdateCheckInfo;
import com.sec.android.widgetapp.ap.hero.kweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.common.DaemonInterface;
import com.sec.android.widgetapp.ap.hero.kweather.common.DialogInteraction;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.CityDBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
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
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import org.apache.http.message.HeaderGroup;
import org.xml.sax.InputSource;

/*
 * Detail screen showing the current weather, the forecast and the hourly
 * graph of the selected city, with the animations used to switch between them.
 */
/**
 * Detail screen for one saved location: today's weather, a six-day forecast and a high/low line
 * graph, all read from the local database.
 *
 * Activity for the detailed weather view. It holds two parallel sets of views: the current city
 * and a "nextcity" copy. Every view added to one set needs a matching field and lookup in the
 * other.
 *
 * Detail screen for a city's weather, with a second "nextcity" set of views beside the current
 * one. Everything it holds is released in cleanResource() once onDestroy() runs, so no field may
 * be used after that.
 */
public class WeatherClockDetailGL extends Activity implements IActivityVisibleState {
	static final int FLICK_DOWN = 0;
	static final int FLICK_UP = 1;
	static final public float TOUCH_GAP = 10;
	
	/**
	 * Static, so every instance shares it. While it is true, httpHandler skips its one-time
	 * network-failure toast.
	 */
	static boolean POPUP_IS_ON = false;
	
	/**
	 * performMapCities compares the region city count against the literal 158, the same value as
	 * this constant, to choose between one and two map requests.
	 */
	private static final int SEARCH_MAP_COUNT = 158;
    private static final int SEARCH_MAP_COUNT_1 = 1;
    private static final int SEARCH_MAP_COUNT_2 = 2;
	
	/**
	 * Left temperature block of the current view set. It slides out during a city swipe while
	 * nextcity_mLefttempInfo slides in.
	 */
	public LinearLayout mLefttempInfo;
	/**
	 * Forecast box of the current set. It is shown in box mode and removed from layout in graph
	 * mode, and flings on it toggle the two modes.
	 */
	public LinearLayout mWeatherBox;
	public RelativeLayout mRightCityInfo;
	
	/**
	 * Counterparts in the next set, used only while a swipe animation shows the city being moved
	 * to.
	 */
	public LinearLayout nextcity_mLefttempInfo;
	private LinearLayout nextcity_mWeatherBox;
	public RelativeLayout nextcity_mRightCityInfo;
	
	/**
	 * Refresh button. startUpdateAnimation hides and disables it while mUpdateFlipper spins, and
	 * stopRefreshAnimation restores it. It is looked up again if clearView has already nulled it.
	 */
	private ImageView mUpdateBtn;
	private ProgressBar mUpdateFlipper;
	/**
	 * Action bar and its custom back-and-title view, built once in onCreate when actionbar is
	 * still null.
	 */
	private ActionBar actionbar;
	private RelativeLayout actionbarLayout;
	private TextView actionbarTitle;
	private RelativeLayout actionbarBack;
	
	/**
	 * Toggle buttons between forecast box and graph. The right one is visible in box mode and the
	 * left one in graph mode, and both run the same toggle when clicked.
	 */
	private RelativeLayout mWeatherBackLeftBtn;
	private RelativeLayout mWeatherBackRightBtn;
	
    /**
     * Marker shown beside the city name only when selLocation is "cityId:current".
     */
    private ImageView tv_current;
	private TextView weather_city;
	private TextView weather_state;
	private TextView updateText;
	private ImageView todayWeatherImg;
	private ImageView todayBackImg;
	private TextView current_temp;
	private ImageView single_temp_c;
	private TextView highTemp;
	private TextView detailmapbtn;
	private TextView detailstatetext;
	private TextView detailsensibletemp;
	private TextView date;
	private TextView lowTemp;
	private TextView oneDayText;
	private ImageView oneDayWeatherImg;
	private TextView oneDayHighTempText;
	private TextView oneDayDateText;
	private TextView oneDayLowTempText;
	private TextView twoDayText;
	private ImageView twoDayWeatherImg;
	private TextView twoDayHighTempText;
	private TextView twoDayDateText;
	private TextView twoDayLowTempText;
	private TextView threeDayText;
	private ImageView threeDayWeatherImg;
	private TextView threeDayHighTempText;
	private TextView threeDayDateText;
	private TextView threeDayLowTempText;
	private TextView fourDayText;
	private ImageView fourDayWeatherImg;
	private TextView fourDayHighTempText;
	private TextView fourDayDateText;
	private TextView fourDayLowTempText;
	private TextView fiveDayText;
	private ImageView fiveDayWeatherImg;
	private TextView fiveDayHighTempText;
	private TextView fiveDayDateText;
	private TextView fiveDayLowTempText;
	private TextView sixDayText;
	private ImageView sixDayWeatherImg;
	private TextView sixDayHighTempText;
	private TextView sixDayDateText;
	private TextView sixDayLowTempText;
	private TextView detailsunrisesunset;
	/**
	 * Timestamp taken when a refresh starts. It is passed to all three response parsers, so the
	 * weekly, hourly and detail records of one refresh carry the same update time.
	 */
	private String updateDate;
	private TextView detailmorebtn;
	private TextView detailmorebtn2;
	
	/**
	 * Refers to the same view as mainLayout. setUiWithDatabaseData puts the spoken weather summary
	 * on it as its content description.
	 */
	public RelativeLayout todaySelect;
	public RelativeLayout today_weather_ani;
	/**
	 * Extra right-hand text blocks. They animate during a swipe only when Util.getOrientation
	 * returns 1.
	 */
	public LinearLayout RightText1;
	public LinearLayout RightText2;
	/**
	 * Wrappers around each forecast column's image, high and low text. The fade animations and
	 * setVisibleNow(1, ...) act on these wrappers, not on the inner views.
	 */
	public LinearLayout onedayhightemptext_l;
	public LinearLayout onedaylowtemptext_l;
	public LinearLayout onedayweatherimg_1;
	public LinearLayout twodayhightemptext_l;
	public LinearLayout twodaylowtemptext_l;
	public LinearLayout twodayweatherimg_1;
	public LinearLayout threedayhightemptext_l;
	public LinearLayout threedaylowtemptext_l;
	public LinearLayout threedayweatherimg_1;
	public LinearLayout fourdayhightemptext_l;
	public LinearLayout fourdaylowtemptext_l;
	public LinearLayout fourdayweatherimg_1;
	public LinearLayout fivedayhightemptext_l;
	public LinearLayout fivedaylowtemptext_l;
	public LinearLayout fivedayweatherimg_1;
	public LinearLayout sixdayhightemptext_l;
	public LinearLayout sixdaylowtemptext_l;
	public LinearLayout sixdayweatherimg_1;
	/**
	 * Six-day block of the current set. It fades out during a swipe, and the next set's fade-in
	 * listener hides it as soon as that fade-in starts.
	 */
	public LinearLayout sixdaydate;
	
	/**
	 * Main layout of the next set. setViewFocusState toggles its focusability together with the
	 * current set's.
	 */
	public RelativeLayout nextcity_todaySelect;
	public RelativeLayout nextcity_today_weather_ani;
	public LinearLayout nextcity_RightText1;
	public LinearLayout nextcity_RightText2;
	public LinearLayout nextcity_onedayhightemptext_l;
	public LinearLayout nextcity_onedaylowtemptext_l;
	public LinearLayout nextcity_onedayweatherimg_1;
	public LinearLayout nextcity_twodayhightemptext_l;
	public LinearLayout nextcity_twodaylowtemptext_l;
	public LinearLayout nextcity_twodayweatherimg_1;
	public LinearLayout nextcity_threedayhightemptext_l;
	public LinearLayout nextcity_threedaylowtemptext_l;
	public LinearLayout nextcity_threedayweatherimg_1;
	public LinearLayout nextcity_fourdayhightemptext_l;
	public LinearLayout nextcity_fourdaylowtemptext_l;
	public LinearLayout nextcity_fourdayweatherimg_1;
	public LinearLayout nextcity_fivedayhightemptext_l;
	public LinearLayout nextcity_fivedaylowtemptext_l;
	public LinearLayout nextcity_fivedayweatherimg_1;
	public LinearLayout nextcity_sixdayhightemptext_l;
	public LinearLayout nextcity_sixdaylowtemptext_l;
	public LinearLayout nextcity_sixdayweatherimg_1;
	public LinearLayout nextcity_sixdaydate;
	
	/**
	 * Next-set copies of the today views, filled by setNextCityUiWithDatabaseData for the city a
	 * swipe moves to.
	 */
	private ImageView nextcity_tv_current;
	private TextView nextcity_weather_city;
	private TextView nextcity_weather_state;
	private ImageView nextcity_todayWeatherImg;
	private ImageView nextcity_BackImg;
	private TextView nextcity_current_temp;
	private ImageView nextcity_single_temp_c;
	private TextView nextcity_highTemp;
	private TextView nextcity_lowTemp;
	private TextView nextcity_detailstatetext;
	private TextView nextcity_detailsensibletemp;
	private TextView nextcity_date;
	private TextView nextcity_oneDayText;
	private ImageView nextcity_oneDayWeatherImg;
	private TextView nextcity_oneDayHighTempText;
	private TextView nextcity_oneDayDateText;
	private TextView nextcity_oneDayLowTempText;
	private TextView nextcity_twoDayText;
	private ImageView nextcity_twoDayWeatherImg;
	private TextView nextcity_twoDayHighTempText;
	private TextView nextcity_twoDayDateText;
	private TextView nextcity_twoDayLowTempText;
	private TextView nextcity_threeDayText;
	private ImageView nextcity_threeDayWeatherImg;
	private TextView nextcity_threeDayHighTempText;
	private TextView nextcity_threeDayDateText;
	private TextView nextcity_threeDayLowTempText;
	private TextView nextcity_fourDayText;
	private ImageView nextcity_fourDayWeatherImg;
	private TextView nextcity_fourDayHighTempText;
	private TextView nextcity_fourDayDateText;
	private TextView nextcity_fourDayLowTempText;
	private TextView nextcity_fiveDayText;
	private ImageView nextcity_fiveDayWeatherImg;
	private TextView nextcity_fiveDayHighTempText;
	private TextView nextcity_fiveDayDateText;
	private TextView nextcity_fiveDayLowTempText;
	private TextView nextcity_sixDayText;
	private ImageView nextcity_sixDayWeatherImg;
	private TextView nextcity_sixDayHighTempText;
	private TextView nextcity_sixDayDateText;
	private TextView nextcity_sixDayLowTempText;
    private ImageView nextcity_mDetail_today_sensibletemp_img;
    private ImageView nextcity_mDetail_today_temp_divider_img;
    private ImageView nextcity_mDetail_today_hightemp_img;
    private ImageView nextcity_mDetail_today_lowtemp_img;
    private TextView nextcity_detailsunrisesunset;

	/**
	 * Client kept for performNetworkAccess. The weekly and hourly requests create a new
	 * AdvancedHttpClient for each call.
	 */
	private AdvancedHttpClient httpClient;
	private ImageView mDetail_today_sensibletemp_img;
	private ImageView mDetail_today_temp_divider_img;
	private ImageView mDetail_today_hightemp_img;
	private ImageView mDetail_today_lowtemp_img;

	/**
	 * Non-null only while the loading dialog exists. Its dismiss listener nulls it and cancels the
	 * refresh, and onConfigurationChanged restarts the spinner when it is set.
	 */
	private Dialog mRefreshDialog = null;
	private Dialog mNetworkErrorDialog = null;
	/**
	 * Location notice dialog shown by dataUpdate. Its button callbacks dismiss it through this
	 * field.
	 */
	private Dialog mPopupDialog = null;

	/**
	 * Set to this activity in onCreate and used as context by handlers, dialogs and DB calls.
	 */
	public Activity detailContext = null;
	/**
	 * Request threads still running. Each request receives the list size at creation as its
	 * position, and its callback returns that position to deleteMe. stopHttpThread sets the list
	 * to null, so the request methods recreate it, and allThreadDeleted treats null as nothing
	 * pending.
	 */
	public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();
	/**
	 * Volatile because HTTP callbacks read it. It is set by the dialog's cancel and dismiss and by
	 * any failed step, and it is cleared only in getDataRefresh, so once set the remaining
	 * callbacks of a chain return early.
	 */
	private volatile boolean mRequestCanceled = false;
	/**
	 * Set true in onCreate, onResume and onConfigurationChanged, and false only in onDestroy. The
	 * handlers check it so that late messages do not touch released views.
	 */
	boolean mIsVisible = false;
	/**
	 * Created together with the activity, so the runnables that parseResponseAndSave2DB posts run
	 * on the main thread. The database writes and the redraw after a refresh happen there.
	 */
	private Handler mSaveHandler = new Handler();
	/**
	 * Becomes true once a network-failure toast has been shown, and is mirrored in the "config"
	 * preferences so further failure toasts are suppressed. The update button, a shake and
	 * onDestroy reset it, and onResume reloads it from the preference.
	 */
	boolean NETWORK_TRY = false;

	/**
	 * Stamp of the latest batch of map requests. performMapCities drops any response whose stamp
	 * differs from it.
	 */
	long syncstamp;
	private Calendar cal_b;
	/**
	 * Saved cities in database order. Swipes wrap around this list. It is reloaded in onNewIntent,
	 * after a location lookup and after several child activity results.
	 */
	private ArrayList<CityListItem> mCityList = null;
	
	/**
	 * Holds "cityId:current" for the current-location entry, and every database lookup for display
	 * uses this value.
	 */
	private String selLocation = null; // location of the selected city
	boolean mRefreshCompleted = true;

	/**
	 * X position of the last ACTION_DOWN on the main area, compared with the ACTION_UP position to
	 * detect a swipe.
	 */
	float mDownPositionX = 0.0f;
    
    /**
     * Non-null while the option popup is open. onConfigurationChanged checks it to reopen the
     * popup against the new layout, and the popup's dismiss listener clears it.
     */
    private PopupMenu optionMenuPopup = null;
    private View optionMenuPopupView = null;
    
    /**
     * Created on the first map request and used to read the region city list.
     */
    private CityDBHelper citydb;
    /**
     * Recreated in each onResume when shaking is enabled. The end of a shake triggers the same
     * refresh as the update button.
     */
    private MotionManager mMotionManager = null;
    private boolean mMotionShakeEnable = false;

    private RelativeLayout mainLayout = null;
	/**
	 * Background container of the current set. It slides out together with mainLayout during a
	 * swipe.
	 */
	private RelativeLayout todayImg = null;
	private AudioManager audio = null;
	/**
	 * Background container of the next set. It is shown and slid in during a swipe and hidden
	 * again by setVisibleNext(0, false).
	 */
	private RelativeLayout nextcity_dayImg = null;
	
    /**
     * Location id sent with the map request. For the current-location entry it is replaced by the
     * stored real location when that is non-empty.
     */
    private String mapLocation;
    private String mapLocationName;
    /**
     * Region cities from CityDBHelper, plus the map location if it is missing. The map callback
     * copies zoom levels from it, and TIME_EXCEEDED compares its size with the number of results
     * received.
     */
    private ArrayList<CityInfo> cities;
    /**
     * Holds the LineGraphView built by updateDrawGraphView. Its children are replaced on every
     * rebuild.
     */
    public LinearLayout mLineGrapBox;
    public RelativeLayout mLineGrapBoxLayout;
	/**
	 * Graph placeholder that slides in during a toggle. mForecastListenerNow hides it once the
	 * real graph layout takes over.
	 */
	private RelativeLayout nextcity_mLineGrapBox;
    public RelativeLayout mWeather_state_anim;
	public RelativeLayout nextcity_mWeather_state_anim;
    /**
     * Current graph view. clearDrawGraphView calls onClear and drops it, and each rebuild creates
     * a new view instead of reusing this one.
     */
    private LineGraphView mLineGraphView;
    
    /**
     * Cached background image id. setUiWithDatabaseData computes it only when it is 0. onResume
     * and the update button reset it, and setNextCityUiWithDatabaseData overwrites it with the new
     * city's image, which the redraw after a swipe then reuses.
     */
    private int todayImgId = 0;
    /**
     * Scratch fields holding the last animation loaded. Each is reassigned many times within one
     * swipe or toggle.
     */
    private Animation mTranslateAniNow = null;
    private Animation mTranslateAniNext = null;
    private Animation mForecastAniNext = null;
    private Animation mForecastAniNow = null;
    
    /**
     * Current-location helper created in onCreate. Its lookup reports to getLocDataHandler and is
     * cancelled on dialog dismiss and in cleanResource.
     */
    private MyCurrentLocation mcl = null;
	/**
	 * Read from a resource flag. When true, a refresh of "cityId:current" locates the device again
	 * instead of refreshing the stored real location.
	 */
	private boolean mUseCurrentLocation = false;
	
	/**
	 * User's unit setting from DBHelper.getTempScaleSetting, read again on each redraw. A value of
	 * 1 selects the Celsius unit image and any other value the Fahrenheit one, and it is the
	 * target scale for Util.convertTemp.
	 */
	private int tempscale;
	/**
	 * Left padding in pixels for the city name beside the location marker, computed in onCreate.
	 */
	private int px;
	
	private boolean refresh_toast_display = false;
	/**
	 * True while the graph replaces the forecast box. It is set at the start of a toggle, before
	 * the animations finish, and resume and configuration change use it to restore the same mode.
	 */
	private boolean mShowGraphView = false;
	/**
	 * True while a box/graph toggle animation runs. The buttons and the fling listener ignore
	 * input until the end of mForecastListenerNow clears it.
	 */
	private boolean mCheckForecastView = false;
	/**
	 * Forecast parsed from the weekly response, with each entry forced to scale 1. It waits here
	 * until parseResponseAndSave2DB merges it into the detail record.
	 */
	private ArrayList<GeneralWeatherInfo> generalInfo = null;
	/**
	 * Hourly entries parsed from the second response, waiting for the same merge. An empty or null
	 * list makes the save report failure.
	 */
	private ArrayList<HourWeatherInfo> hourInfo = null;
	private DetailWeatherInfo hourdetail = null;
	
    private KWeatherUrlManager urlManager;
    private KWeatherResponseParser parser;
    /**
     * Result entry whose location equals mapLocation. Its names and coordinates become the map
     * screen's starting point.
     */
    private MapCityInfo mapitem;
    /**
     * Map weather results from all map responses, merged under the activity lock and cleared
     * before each new map request.
     */
    private ArrayList<MapCityInfo> mapweather;
    Locale locale;
    private Toast toastHint;
    /**
     * Options menu captured in onCreateOptionsMenu. The action view of its item 0 anchors the
     * option popup.
     */
    private Menu menu;
    
	/**
	 * Receives the MyCurrentLocation result on the main thread, stores it as the current-location
	 * city and then redraws.
	 */
	Handler getLocDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SLog.d("", "LDH rc "+msg.what+", receive :"+System.currentTimeMillis());
			// Only a message whose what is GET_CURRENT_LOCATION_OK carries city data; any other
			// code skips straight to the thread check at the end, so the refresh dialog can still
			// close after a failed lookup.
			if(msg.what == Constants.GET_CURRENT_LOCATION_OK) {
				// The city, its raw XML and today's detail arrive in the bundle. The forecast days
				// come under the keys "0" to "6".
				CityInfo cityInfo = msg.getData().getParcelable("cityinfo");
				String xmlinfo = msg.getData().getString("cityxmlinfo");
				// The "today" parcelable is dereferenced without a null check, so the sender must
				// always include it whenever what is GET_CURRENT_LOCATION_OK.
				DetailWeatherInfo test = msg.getData().getParcelable("today");
				TodayWeatherInfo generalInfo = test.getTodayWeatherInfo();
				// Up to seven forecast entries are appended to the detail object. A missing key is
				// skipped, and the keys after it are still read.
				for (int i = 0; i < 7; i++) {
					if (msg.getData().getParcelable(String.valueOf(i)) != null) {
						GeneralWeatherInfo addeditem = msg.getData()
								.getParcelable(String.valueOf(i));
						test.addForecastInfo(addeditem);
					}
				}
				// Returns before the thread check at the end, so this path leaves the refresh
				// dialog as it is.
				if(cityInfo == null) {
					SLog.d("", "LDH : cityInfo == null");
					return;
				}
				
				// set city as : (curLocation)
				cityInfo.setRealLocation(cityInfo.getLocation());
				// The fetched location id is kept as the real location, while the row key becomes
				// the fixed current-location id. Repeated lookups therefore update one row instead
				// of adding new ones.
				cityInfo.setLocation("cityId:current");

				// get Locale from detailed info
				cityInfo.setLocale(generalInfo.getLocale());

				// The city list and hour tables are each updated when a row exists under the key,
				// and inserted otherwise. Any exception deletes the city row again, so no
				// half-written entry stays in the list.
				try {
					// check if it is registered in database
					if(DBHelper.isRegisteredToCityList(detailContext, cityInfo.getLocation())) {
						// CityList Table
						DBHelper.updateCity(detailContext, cityInfo.getLocation(), cityInfo, test);
					} else {
						// CityList Table
						DBHelper.insertCity(detailContext, cityInfo, test);
					}
					// DetailHourInfo Table
					if(DBHelper.isRegisteredToDetailHourInfo(detailContext, cityInfo.getLocation())) {
						DBHelper.updateDetailHourInfo(detailContext, cityInfo.getLocation(), test);
					} else {
						DBHelper.insertDetailHourInfo(detailContext, cityInfo.getLocation(), test);
					}
				} catch(Exception e) {
					e.printStackTrace();
					// rollback. delete city information in library.
					ArrayList<String> list = new ArrayList<String>();
	            	list.add(cityInfo.getLocation());
	            	DBHelper.deleteCitys(detailContext, list);
				}
				// Rewrites the last-update text from the stored timestamp. This also runs after
				// the rollback above.
				updateMainWeatherInfoTable(test, cityInfo.getLocation());

	            // The list is reloaded so that swipes and name lookups see the new or updated
	            // entry.
	            mCityList = DBHelper.getAllCityList(WeatherClockDetailGL.this);
				
				if (isActivityVisible()) {
					updateUI(true); // update screen
				}
				// Broadcasts that a current-location result was stored, then hands the raw XML to
				// the daemon check.
				detailContext.sendBroadcast(new Intent(Constants.ACTION_GET_CURRENT_LOCATION_OK));
				DaemonInterface.checkSameDaemonCityIdAtDate(detailContext, null, xmlinfo);
			}
			
			// The dialog closes only when no request thread remains, so an HTTP refresh running at
			// the same time keeps it open.
			if(allThreadDeleted()) {
				hideRefreshDialog();
			}
		}
	};
	
	/**
	 * Attached to the next set's six-day fade-in. It hides the current six-day block as soon as
	 * the fade-in starts, so the two blocks never show together.
	 */
	private Animation.AnimationListener mAnimationListenerSixday = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
			sixdaydate.setVisibility(LinearLayout.INVISIBLE);
		}
 
		public void onAnimationRepeat(Animation animation) {

		}

		public void onAnimationEnd(Animation animation) {
			
		}
	};
	
	/**
	 * Attached to the current set's slide-out. When the slide-out ends, the whole current set is
	 * made invisible until mHandler refills it.
	 */
	private Animation.AnimationListener mAnimationListenerNow = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {

		}
 
		public void onAnimationRepeat(Animation animation) {

		}

		public void onAnimationEnd(Animation animation) {
			tv_current.setVisibility(LinearLayout.INVISIBLE);
			setVisibleNow(0, false);
		}
	};
	
	/**
	 * Ends a swipe. After the next set's last slide-in finishes, message 0 goes to mHandler 50 ms
	 * later, and any earlier pending one is removed first, so rapid swipes cause one redraw.
	 */
	private Animation.AnimationListener mAnimationListenerNext = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {

		}
 
		public void onAnimationRepeat(Animation animation) {

		}

		public void onAnimationEnd(Animation animation) {
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 50);
		}
	};
	
	/**
	 * Completes a swipe. It redraws the current set from selLocation, which already names the new
	 * city, hides the next set and shows the current one, then restores graph or box mode.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Skipped after onDestroy, when the view fields are released.
			if (isActivityVisible()) {
		        updateUI(true);
				setVisibleNext(0, false);
				setVisibleNow(0, true);
				if (mShowGraphView) {
					mWeatherBox.setVisibility(View.GONE);
					clearDrawGraphView();
					updateDrawGraphView();
				} else {
					clearDrawGraphView();
				}
			}
		}
	};
	
	/**
	 * Drives the incoming view of a box/graph toggle. The toggle finishes at its end, which clears
	 * mCheckForecastView.
	 */
	private Animation.AnimationListener mForecastListenerNow = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
			// Entering graph mode fades the right button out and the left one in. Returning to the
			// box puts the right button in place at zero alpha so that it can appear at the end.
			if (mShowGraphView) {
				mWeatherBackRightBtn.startAnimation(AnimationUtils.loadAnimation(getBaseContext(),
						R.anim.fade_out_alpha_forecast));
				mWeatherBackLeftBtn.startAnimation(AnimationUtils.loadAnimation(getBaseContext(),
						R.anim.fade_in_alpha_forecast));
			} else {
				mWeatherBackRightBtn.setVisibility(View.VISIBLE);
				mWeatherBackRightBtn.setAlpha(0.0f);
			}
		}

		public void onAnimationRepeat(Animation animation) {

		}

		public void onAnimationEnd(Animation animation) {
			// In graph mode the placeholder used for the slide-in is hidden and the real graph
			// layout takes its place. The graph itself is built only now, after the slide-in.
			if (mShowGraphView) {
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
			} else {
				// Returning to the box shows the box and the forecast columns, replays their
				// rise-in animations and restores the right button with focus.
				mWeatherBox.setVisibility(View.VISIBLE);
				setVisibleNow(1, true);
				setVisibleSixDaysNow(true);

				mWeatherBackRightBtn.setAlpha(1.0f);
				// An alpha animation from 1 to 1 lasting 300 ms keeps the button fully opaque for
				// that time.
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
			mCheckForecastView = false;
		}
	};

	/**
	 * Drives the outgoing view of a toggle and hides the views of the mode being left.
	 */
	private Animation.AnimationListener mForecastListenerNext = new Animation.AnimationListener() {
    	   
        public void onAnimationStart(Animation anim) {
        	if (nextcity_mWeatherBox.getVisibility() != View.GONE) nextcity_mWeatherBox.setVisibility(View.GONE);
        	// Leaving graph mode hides the forecast columns and the graph layout while the graph
        	// layout is still showing.
        	if (!mShowGraphView) {
        		if (mLineGrapBoxLayout.getVisibility() != View.GONE) {
        			setVisibleNow(1, false);
        			mLineGrapBoxLayout.setVisibility(View.GONE);
        		}
        	}
        	// Focus is taken from the main area and the buttons while the toggle runs, and
        	// mForecastListenerNow gives it back at the end.
        	if (mShowGraphView){
	        	mWeatherBackRightBtn.setVisibility(View.INVISIBLE);
	        	setViewFocusState(0, false);
        	}else{
        		mWeatherBackLeftBtn.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_alpha_forecast));
        		setViewFocusState(0, false);
        	}
        	
        }

        public void onAnimationRepeat(Animation anim) {
        }

        public void onAnimationEnd(Animation anim) {
        	// At the end the outgoing view leaves the layout: the box when entering graph mode, or
        	// both graph containers when leaving it.
        	if (mShowGraphView) mWeatherBox.setVisibility(View.GONE);else{
        		mLineGrapBoxLayout.setVisibility(View.GONE); 
        		nextcity_mLineGrapBox.setVisibility(View.GONE); 
        	}
        	
        }
    };
    
    
	/**
	 * Receives the detail response that performNetworkAccess posts as the last step of a refresh,
	 * and saves it.
	 */
	Handler httpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dropped after onDestroy or after the refresh was cancelled.
			if (!isActivityVisible()) return;
			if(mRequestCanceled) return;
			int responseCode;
			String responseBody;
			Bundle data = msg.getData();
			String location = data.getString("LOCATION");
			responseBody = data.getString("RESPONSE_BODY");
			responseCode = data.getInt("RESPONSE_CODE");
			
			int index = data.getInt("POSITION");

			deleteMe(index);
			
			// The current-location entry's detail is saved under "cityId:current" even though the
			// request used its real location, so the row that is displayed is the one updated.
			if (responseCode == 200 && responseBody != null) {
				if(selLocation != null) {
					if (selLocation.equals("cityId:current"))
						location = "cityId:current";
				}
				// A parse or merge failure is turned into a failure code, so the toast branch
				// below runs.
				boolean isSaved = parseResponseAndSave2DB(location, responseBody);
				if (!isSaved) responseCode = -1;
				
				// hide() keeps the dialog object and does not fire its dismiss listener. The
				// refresh therefore stays uncancelled until the save runnable posted by
				// parseResponseAndSave2DB dismisses the dialog itself.
				if (allThreadDeleted()) {
					if(mRefreshDialog != null) mRefreshDialog.hide();
				}
			}

			// Any failure closes the dialog. The toast appears once, after which NETWORK_TRY, both
			// as a field and as a stored preference, suppresses it until a manual refresh or a
			// shake.
			if (responseCode != 200) {
				hideRefreshDialog();
				if (!POPUP_IS_ON && !NETWORK_TRY) {
					SharedPreferences pref = getSharedPreferences("config",0);
					SharedPreferences.Editor editor = pref.edit();	
					editor.putBoolean( "NETWORK_TRY", true );
					editor.commit();
					
					NETWORK_TRY = true;
					Util.toast(WeatherClockDetailGL.this, R.string.message_network_connnection_failed);										
				}
			}
		}
	};
	
	// SET_TIMEOUT arms a 90 second timeout; TIME_EXCEEDED reports a failure if not every city has arrived by then
	Handler mapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The result list is created on first use so that TIME_EXCEEDED can compare its size.
			if(mapweather == null) mapweather = new ArrayList<MapCityInfo>();
			
			if(msg.what == Constants.SET_TIMEOUT) { 
				// Arms the TIME_EXCEEDED check 90 seconds later; the message itself carries no data.
				if(mapHandler != null) mapHandler.sendEmptyMessageDelayed(Constants.TIME_EXCEEDED, 90000L);	
			} else if (msg.what == Constants.TIME_EXCEEDED){
				// Fewer results than requested cities after 90 seconds counts as a failure. For
				// example, 158 cities with 120 results received closes the dialog and shows the
				// failure toast.
				if(mapweather == null || mapweather.size() <  cities.size()) {
					hideRefreshDialog();
					Util.toast(WeatherClockDetailGL.this, R.string.message_network_connnection_failed);
				}
			}
		}
	};
	
	/**
	 * Set when the refresh dialog is dismissed or a map request fails. The request loop and the
	 * map callbacks stop or return while it is true.
	 */
	public boolean performMapCancled = false;

    /**
     * Recognises flings on the forecast box and graph, which toggle between the two, see
     * ContentGestureListener.
     */
    GestureDetector contentGestureDetector = new GestureDetector(new ContentGestureListener());
    private View.OnTouchListener contentGestureListener = new View.OnTouchListener() {
        float x, y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return contentGestureDetector.onTouchEvent(event);
        }
    };

    /**
     * Setting any click listener makes a view clickable. This one does nothing when clicked.
     */
    private View.OnClickListener mLineGrapBoxClickListner = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
    };
	
	/**
	 * When a shake ends, the failure toast is re-armed and a refresh starts, as with the update
	 * button, except that todayImgId is not reset.
	 */
	private MotionManager.MotionListener mMotionListener = new MotionManager.MotionListener(){
		
		@Override
		public void shakeStop() {
    		SLog.i("", "shakeStop()");
    		SharedPreferences pref = getSharedPreferences("config", 0);
			SharedPreferences.Editor editor = pref.edit();	
			editor.putBoolean( "NETWORK_TRY", false );
			editor.commit();
					
			NETWORK_TRY = false;
			
			dataUpdate();
			
		}
		
		@Override
		public void shakeStart(){
    		SLog.i("", "shakeStart()");
		}
	};
	
	
	/**
	 * Builds the screen, unless no city is saved, in which case it asks home to resume and closes
	 * at once.
	 */
	@Override
	public void onCreate(Bundle bundel) {
		super.onCreate(bundel);
		mcl = new MyCurrentLocation(this);
		mUseCurrentLocation = getResources().getBoolean(R.bool.cts_search_new_location_while_refreshing);
		
		// Shake-to-refresh is enabled only when Util.checkPackege reports true.
		if (Util.checkPackege(this)) {
			SLog.d("", "mse : inc pk hh");
			mMotionShakeEnable = true;
		} else {
			mMotionShakeEnable = false;
		}
		
		// Only the count matters here. The list is cleared, and mCityList is loaded later in
		// onResume through onNewIntent.
		ArrayList<CityListItem> cityList = DBHelper.getAllCityList(this);
		if (cityList.size() <= 0) {		
			Intent startHome = new Intent(Constants.ACTION_HOME_RESUME);
			sendBroadcast(startHome);
			finish();
		} else {			
			cityList.clear();
			// The overlay feature must be requested before setContentView.
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);		
			setContentView(R.layout.weatherclockdetailgl);
			
			// Action bar
			if (actionbar == null) {
				actionbar = getActionBar();
				if (actionbar != null) {
					actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.tw_ab_transparent_holo_light));
					actionbarLayout = (RelativeLayout) View.inflate(this, R.layout.actionbar_back_title, null);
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
			
			detailContext = this;
			// Marked visible before any handler can deliver, because the handlers drop their
			// messages while this flag is false.
			setActivityVisibleState(true);
		
			audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			
			urlManager = new KWeatherUrlManager(this);
			parser = new KWeatherResponseParser();
			httpClient = new AdvancedHttpClient(this);
			
			// An incoming "searchlocation" becomes the last selected location, which onNewIntent
			// reads back. A nonzero widget_mode is stored as the widget mode.
			Intent intent = getIntent();
			Bundle bun = intent.getExtras();
			if (bun != null) {
				DBHelper.updateLastSelectedLocation(getApplicationContext(), bun.getString("searchlocation"));		
				if (bun.getInt("widget_mode") != 0) { 
					int wMode = bun.getInt("widget_mode");
					Util.setWidgetMode(this,wMode);
				}
				SLog.d("", "WMD:" + Util.getWIdgetMode(this));
				
			}	
		
			// A launch whose where_from_to_details extra equals 0x102 broadcasts
			// ACTION_START_DETAILS.
			if (intent.getIntExtra("where_from_to_details", 0) == 0x102) {
				Intent backToClockWidget = new Intent(Constants.ACTION_START_DETAILS);
				this.sendBroadcast(backToClockWidget);
			}
			
			// Views are looked up, listeners attached, the next set hidden and the current set
			// shown. Data is drawn later, in onResume.
			initWeatherClockView();
        	
			setEventListener();
			
			setVisibleNext(0, false);
			setVisibleNow(0, true);
			
			// Converts 29 dp to pixels with rounding. At density 2.0 this gives 29 * 2.0 + 0.5 =
			// 58.5, truncated to 58.
			float densityMultiplier = getResources().getDisplayMetrics().density;        
			px = (int) ((29*densityMultiplier) + 0.5f);
			
			// The update check runs only in widget mode WIDGET_MODE_REMOTE.
			if (Util.getWIdgetMode(this) == Constants.WIDGET_MODE_REMOTE) {
				checkNewVersion();	
			}			
		}		
	}	
	
	// Starts an update check through Samsung Apps when the last check is unknown or older than 42 days
	private boolean checkNewVersion() {
		
		// Returns whether an update check was started, which happens only when the store package
		// is installed and the last check is unknown or more than 42 days old.
		long d2;		
		boolean mobileAppsInstalled = true;
		boolean update = false;
		UpdateCheckInfo updateInfo = null;
		 // A NameNotFoundException means the store package is absent, and then nothing else
		 // happens.
		 try {
			 getPackageManager().getApplicationInfo("com.sec.android.app.samsungapps", 0); 
		 } catch (PackageManager.NameNotFoundException e) {
			 mobileAppsInstalled = false; 
		 }
	
		if (mobileAppsInstalled) {
			SharedPreferences pref = getSharedPreferences("config",0);
			// Apps_Date holds the last check time in milliseconds, or "0" when absent. The limit
			// is 24 * 60 * 60 * 1000 * 42 = 3,628,800,000 ms, so a check 43 days ago starts a new
			// one and a check 41 days ago does not.
			String bb = pref.getString("Apps_Date","0");
			int max_check_day = 42;
			long d1 =  Long.valueOf(bb);
			long cal = System.currentTimeMillis();
			d2 = cal - d1;		
				
			if(d1 == 0 || d2 > (24*60*60*1000L*max_check_day)) {
				updateInfo = new UpdateCheckInfo(this);
				updateInfo.responseUpdateCheckVersion();
				update = true;
			} 
		} 		
		
		return update;
	}

	/**
	 * Looks up every view of both sets in the current layout. onCreate calls it, and
	 * onConfigurationChanged calls it again after re-inflating, so the fields never point at views
	 * of a replaced layout. A view added to one set needs its nextcity counterpart here, in
	 * clearView and in the visibility helpers.
	 */
	public void initWeatherClockView() {

		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		todayImg = (RelativeLayout) findViewById(R.id.todayImg);
		todayBackImg = (ImageView) findViewById(R.id.todayBackImg);

		nextcity_BackImg = (ImageView) findViewById(R.id.nextcity_Back_dayImg);

		tv_current = (ImageView) findViewById(R.id.currentlocationicon);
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
		detailmorebtn2 = (TextView) findViewById(R.id.detailmorebt2);
		detailmapbtn = (TextView) findViewById(R.id.detailmapbt);

		// The labels are set from resources each time the layout is built.
		detailmorebtn.setText(R.string.more);
		detailmapbtn.setText(R.string.weather_map);

		// widget mode WIDGET_MODE_REMOTE shows only the second "more" button
		if (Util.getWIdgetMode(this) == Constants.WIDGET_MODE_REMOTE) {
			detailmorebtn2.setVisibility(View.VISIBLE);
			detailmorebtn.setVisibility(View.GONE);
			detailmapbtn.setVisibility(View.GONE);
		} else {
			detailmapbtn.setVisibility(View.VISIBLE);
			detailmorebtn.setVisibility(View.VISIBLE);
			detailmorebtn2.setVisibility(View.GONE);
		}

		// todaySelect and mainLayout refer to the same view, so focus and content description
		// changes apply to both.
		this.todaySelect = (RelativeLayout) findViewById(R.id.mainLayout);

		mWeatherBackRightBtn = (RelativeLayout) findViewById(R.id.weather_back_right);
		mWeatherBackLeftBtn = (RelativeLayout) findViewById(R.id.weather_back_left);

		mLineGrapBoxLayout = (RelativeLayout) findViewById(R.id.linegraph_box_layout);
		mLineGrapBox = (LinearLayout) findViewById(R.id.linegraph_box);
		mWeatherBox = (LinearLayout) findViewById(R.id.weather_box_layout);

		// Activity nextcity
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

		nextcity_todaySelect = (RelativeLayout) findViewById(R.id.nextcity_mainLayout);

		nextcity_mWeatherBox = (LinearLayout) findViewById(R.id.nextcity_weather_box_layout);
		nextcity_mLineGrapBox = (RelativeLayout) findViewById(R.id.nextcity_linegraph_box_layout);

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
		nextcity_today_weather_ani= (RelativeLayout) findViewById(R.id.nextcity_today_weather_ani);
		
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
		nextcity_detailsunrisesunset = (TextView) findViewById(R.id.nextcity_detail_sunrise_sunset);
		nextcity_detailsensibletemp = (TextView)findViewById(R.id.nextcity_detailsensibletemp);
		
		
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
     * Handled in place. The layout is re-inflated and rebuilt from fields that survive, so
     * selLocation, mShowGraphView and the dialog state carry over.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A held hint toast is cancelled when the new orientation is landscape or portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ||
            newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (toastHint != null) {
                toastHint.cancel();
                toastHint = null;
            }
        }

        setActivityVisibleState(true);
        setContentView(R.layout.weatherclockdetailgl);

        /**
         * If option menu popup is shown,
         * dismiss and show new option menu popup.
         */
        if (optionMenuPopup != null) {
            optionMenuPopup.dismiss();
            // Item 0 of the action bar menu is used as the anchor for the popup. This assumes the
            // menu has been created.
            optionMenuPopupView =  (View) menu.getItem(0).getActionView();
            displayOptionMenu(optionMenuPopupView);
        }

        // Views must be looked up again before listeners are attached and state restored, because
        // the old references belong to the replaced layout.
        initWeatherClockView();
        setEventListener();
        setVisibleNext(0, false);
        setVisibleNow(0, true);

        // A refresh still running keeps its spinner in the new layout.
        if (mRefreshDialog != null) {
            startUpdateAnimation();
        }

        updateUI(true);

        // Restores the mode in use: the graph with the left button, or the box with the right one.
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
    }

    /**
     * Releases the graph. When the activity is finishing, it also stores the selected city so that
     * the next start returns to it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        SLog.i("", "onPause");
        clearDrawGraphView();

        if (isFinishing()) {
            DBHelper.updateLastSelectedLocation(this, selLocation);
        }

        if (this.toastHint != null) {
            this.toastHint.cancel();
        }

        // Shake events stop while paused, and onResume attaches a new MotionManager.
        if (mMotionShakeEnable == true) {
            mMotionManager.setMotionListener(null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        SLog.i("", "onStop");
    }

    /**
     * Reattaches shake detection, reloads NETWORK_TRY and reads the intent again to select a city
     * before redrawing. When no saved city is left, the screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mMotionShakeEnable == true) {
            mMotionManager = new MotionManager(this);
            mMotionManager.setMotionListener(mMotionListener);
            SLog.i("", "onResume()  setMotionListener ");
        }

        // NETWORK_TRY is reloaded from preferences, so a failure toast shown before leaving is not
        // repeated.
        SharedPreferences pref = getSharedPreferences("config", Context.MODE_PRIVATE);
        NETWORK_TRY = pref.getBoolean("NETWORK_TRY", false);

        setActivityVisibleState(true);
        SLog.setContext(this);
        // onNewIntent reloads mCityList and selLocation from the database, so changes made in
        // child screens show up here.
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
            // Resetting the cached background id makes setUiWithDatabaseData choose the image
            // again from the selected city's day or night and weather icon.
            todayImgId = 0;
            updateUI(true);
        }
    }

    /**
     * Marks the activity invisible first so that queued handler messages are ignored. It then
     * drops pending messages, closes dialogs, interrupts requests, resets the stored NETWORK_TRY
     * and releases references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        setActivityVisibleState(false);

        httpHandler.removeCallbacksAndMessages(null);
        mapHandler.removeCallbacksAndMessages(null);

        hideAllDialog();
        stopHttpThread();

        SharedPreferences pref = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("NETWORK_TRY", false);
        edit.commit();

        cleanResource();
    }

    /**
     * Removes pending messages, cancels the location lookup, and nulls views, listeners, helpers
     * and collections. Fields must not be used after this runs.
     */
    public void cleanResource() {
        if (mSaveHandler != null) {
            mSaveHandler.removeCallbacksAndMessages(null);
        }
        // mapHandler and getLocDataHandler become null after their messages are removed, which is
        // why the map code checks mapHandler before using it.
        if (mapHandler != null) {
            mapHandler.removeCallbacksAndMessages(null);
            mapHandler = null;
        }
        if (getLocDataHandler != null) {
            getLocDataHandler.removeCallbacksAndMessages(null);
            getLocDataHandler = null;
        }
        // Cancels any location lookup started by getLocationInfo.
        if (mcl != null) {
            mcl.cancelGetLastLocation(0);
        }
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
     * Removes listeners from the refresh button, graph layout, forecast box and shake manager.
     * Each step is skipped when its field is already null.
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
        if (mMotionShakeEnable == true && mMotionManager != null ) {
            mMotionManager.setMotionListener(null);
        }
        if (mWeatherBox != null) {
            mWeatherBox.setOnClickListener(null);
            mWeatherBox.setOnTouchListener(null);
        }
    }

    /**
     * Nulls every view field of both sets. stopRefreshAnimation looks its two views up again if it
     * runs afterwards.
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



	/**
	 * Starts a refresh of the selected city when a network is connected, and shows a toast
	 * otherwise.
	 */
	private void dataUpdate() {
		if (AdvancedHttpClient.isNetWorkConnected(this)) {
			// The current-location entry either locates the device again, subject to notices about
			// the location settings, or refreshes its stored real location.
			if(selLocation.equals("cityId:current")){
				if(mUseCurrentLocation == true){
					 // In GPS-only mode a notice comes first, unless the user chose not to see it
					 // again or the WeatherClockApplication flag tested here is set.
					 if(Util.getLocationCheck(this.detailContext)==Constants.LOCATION_SERVICE_GPS_ONLY && !WeatherClockApplication.isVerizon && Util.getPreferenceGPSOnlyDoNotShow(WeatherClockDetailGL.this) == false )
					{
						 mPopupDialog = CommonDialog.showDialog(detailContext, CommonDialog.NOTICE_GPS_ONLY, new DialogInteraction() {
							
							// BUTTON_CHECK: do not show again, BUTTON_NEGATIVE: open location settings,
							// BUTTON_POSITIVE: continue locating
							@Override
							public void click(int btnId) {
								// BUTTON_CHECK only stores the "do not show" flag and does not
								// dismiss the dialog here. The flag is what
								// getPreferenceGPSOnlyDoNotShow checks above, so later refreshes
								// skip this prompt.
								if(btnId == CommonDialog.BUTTON_CHECK)
								{
									SharedPreferences weatherclockPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = weatherclockPreferences.edit();
									editor.putBoolean("CHECK_GPS_ONLY_DONOT_SHOW", true);
									editor.commit();
								}
								else if(btnId == CommonDialog.BUTTON_NEGATIVE)
								{
									mPopupDialog.dismiss();
									Util.startLocationSettingActivity(detailContext);
								}
								else if(btnId == CommonDialog.BUTTON_POSITIVE)
								{
									// "Continue locating" runs the same lookup as a check result
									// of LOCATION_READY, so the user can go on without changing
									// settings.
									getLocationInfo();
								}
							}
						});
					}else if(Util.getLocationCheck(this.detailContext)==Constants.DISABLE_LOCATION_SERVICES){
						// In this dialog only BUTTON_POSITIVE does anything. It opens location settings,
						// and no location lookup is started from this path.
						mPopupDialog = CommonDialog.showDialog(detailContext, CommonDialog.NOTICE_GPS_TURNED_OFF, new DialogInteraction() {

							@Override
							public void click(int btnId) {
								if(btnId == CommonDialog.BUTTON_POSITIVE)
								{
									mPopupDialog.dismiss();
									Util.startLocationSettingActivity(detailContext);
								}
							}
						});
					} else if(Util.getLocationCheck(this.detailContext)==Constants.LOCATION_READY) {
						getLocationInfo();
					}  else
					{
						getLocationInfo();
					}
				} else {
					// Without relocation, the stored real location is refreshed. When none is
					// stored, the request uses the current-location key itself.
					String currentLocation = DBHelper.getRealLocation(this);
					if (currentLocation != null && currentLocation.length() > 0) {
						getDataRefresh(currentLocation);
					} else {
						getDataRefresh(selLocation);
					}
				}
			}else{
				// Any other city is refreshed by its own location id.
				getDataRefresh(selLocation);
			}
				
		} else {
			Util.toast(this, R.string.message_network_unavailable );
		}
	}

	/**
	 * Shows progress and asks MyCurrentLocation for a position. The reply arrives as a message to
	 * getLocDataHandler, which stores the city and may close the dialog.
	 */
	private void getLocationInfo()
	{
		startUpdateAnimation();
		showRefreshDialog();
		SLog.d("", "gLI : start :"+System.currentTimeMillis());
		mcl.performGetCurrentLocation(getLocDataHandler, 0, true, false);
	}
	
	/**
	 * With true, replays the rise-in animations on the six forecast columns, using separate
	 * animations for the image, high and low rows. With false, fades all of them out with one
	 * animation.
	 */
	private void setVisibleSixDaysNow(boolean isVisible){
		if(isVisible == true){
			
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
			
		}else{
			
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
	
	/**
	 * Index 0 covers the header and today views, and index 1 the forecast column wrappers. Other
	 * index values do nothing. The sensible temperature, its icon and sunrise/sunset stay GONE in
	 * both branches.
	 */
	private void setVisibleNow(int index,boolean type){
		
		switch(index){
		
		case 0:
			if(type){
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
			}else{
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
			if(type){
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
			}else{
	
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
		}

		
	}
	
	/**
	 * Handles only index 0. It turns focusability on or off for the main areas and the buttons of
	 * both sets during a toggle.
	 */
	private void setViewFocusState(int index, boolean type){
			
			
			switch(index){
			case 0:
				if(type){
					mainLayout.setFocusable(true);
					detailmorebtn.setFocusable(true);
					detailmorebtn2.setFocusable(true);
					detailmapbtn.setFocusable(true);
					mUpdateBtn.setFocusable(true);
					updateText.setFocusable(true);
					todaySelect.setFocusable(true);
					nextcity_todaySelect.setFocusable(true);
					
				
				}else{
					mainLayout.setFocusable(false);
					detailmorebtn.setFocusable(false);
					detailmorebtn2.setFocusable(false);
					detailmapbtn.setFocusable(false);
					mUpdateBtn.setFocusable(false);
					updateText.setFocusable(false);
					todaySelect.setFocusable(false);
					nextcity_todaySelect.setFocusable(false);
					
				}
				break;
			}
	}
	
	/**
	 * Counterpart of setVisibleNow for the nextcity set. Hiding index 0 removes the next forecast
	 * box from layout with GONE, whereas the current set's box only becomes INVISIBLE.
	 */
	private void setVisibleNext(int index,boolean type){
		
		switch(index){
		
		case 0:
			if(type){
				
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
				
			}else{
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
			if(type){
				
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
					
			}else{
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
		}
		
	}
	
	
	/**
	 * Cross-fades the six-day block. The current block fades out while the next one fades in, and
	 * the fade-in's listener hides the current block when the fade-in starts.
	 */
	public void sixdayWeatherData_animationset(){
		
		mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_alpha_sixday);
		sixdaydate.startAnimation(mTranslateAniNow);
		
		mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_alpha);
		mTranslateAniNext.setAnimationListener(mAnimationListenerSixday);
		nextcity_sixdaydate.startAnimation(mTranslateAniNext);
		
	}
	/**
	 * Attaches all input handlers to the views found by initWeatherClockView, so it must run after
	 * that method each time the layout is built.
	 */
	private void setEventListener() {

		// A horizontal swipe on the main area switches city.
		mainLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				boolean ret = false;
				int action = event.getAction();
				// Ignored while the next set's final swipe animation is attached, so a new swipe
				// cannot start before mHandler has redrawn.
				if (nextcity_mWeather_state_anim.getAnimation() == null)
				{if(mCityList!=null &&mCityList.size()>1)
				{	// WIDGET_MODE_REMOTE: widget mode with city switching and the map turned off
					if (Util.getWIdgetMode(WeatherClockDetailGL.this)!= Constants.WIDGET_MODE_REMOTE){
					if (action == MotionEvent.ACTION_DOWN) {
						SLog.i("", "mGlSurfaceView.setOnTouchListener:ACTION_DOWN");
						// DOWN is consumed so that the matching UP reaches this listener.
						mDownPositionX = event.getX();
							ret = true;
					} else if (action == MotionEvent.ACTION_UP) {
					SLog.i("", "mGlSurfaceView.setOnTouchListener:ACTION_UP");
					if (mCityList == null || mCityList.size() < 1)
							ret = true;
					else if ((mDownPositionX - event.getX()) > 10.0f) {

						// A left swipe of more than 10 px selects the next city, for example down
						// at 300 and up at 250 gives 50 > 10. UpdateLocation changes selLocation
						// before setNextCityUiWithDatabaseData reads it.
						UpdateLocation(1);

					    if (audio != null) {
                            audio.playSoundEffect(AudioManager.FX_KEY_CLICK);
                        }
						
						mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_right_to_left);
						// This listener finishes the outgoing current set. The same animation
						// object runs on todayImg and mainLayout.
						mTranslateAniNow.setAnimationListener(mAnimationListenerNow);
						todayImg.startAnimation(mTranslateAniNow);	
						mainLayout.startAnimation(mTranslateAniNow);

						mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_alpha_sixday);
						sixdaydate.startAnimation(mTranslateAniNow);	

						mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_right_to_left_alpha);
						today_weather_ani.startAnimation(mTranslateAniNow);	

						// The right text blocks animate only when Util.getOrientation returns 1.
						// Otherwise only the city info block moves.
						if(Util.getOrientation(WeatherClockDetailGL.this)==1)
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

						// Fills the next set with the newly selected city before it is shown and
						// slid in.
						setNextCityUiWithDatabaseData();				

						setVisibleNext(0, true);	

						// The current box leaves at once. setVisibleNext just showed the next box,
						// and in graph mode it is hidden again.
						mWeatherBox.setVisibility(View.GONE);
						if(mShowGraphView)
							nextcity_mWeatherBox.setVisibility(View.GONE);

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

						mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_right_to_left);
						nextcity_dayImg.startAnimation(mTranslateAniNext);

						mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_right_to_left_cityinfo);
						nextcity_today_weather_ani.startAnimation(mTranslateAniNext);	

						// right bottom info
						if(Util.getOrientation(WeatherClockDetailGL.this)==1){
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
						// Only this last slide-in carries the listener that ends the swipe through
						// mHandler.
						mTranslateAniNext.setAnimationListener(mAnimationListenerNext);
						nextcity_mWeather_state_anim.startAnimation(mTranslateAniNext);	
					
					} else if ((mDownPositionX - event.getX()) < -10.0f) {


						// A right swipe of more than 10 px selects the previous city. The steps
						// mirror the left swipe with the directions reversed.
						UpdateLocation(2);

					    if (audio != null) {
							audio.playSoundEffect(AudioManager.FX_KEY_CLICK);
						}
											
						mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_left_to_right);
						mTranslateAniNow.setAnimationListener(mAnimationListenerNow);
						todayImg.startAnimation(mTranslateAniNow);	
						mainLayout.startAnimation(mTranslateAniNow);

				
						mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_left_to_right_alpha);
						today_weather_ani.startAnimation(mTranslateAniNow);	

						if(Util.getOrientation(WeatherClockDetailGL.this)==1)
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
					
						setVisibleNext(0, true);	

						mWeatherBox.setVisibility(View.GONE);
						if(mShowGraphView)
							nextcity_mWeatherBox.setVisibility(View.GONE);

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

						if(Util.getOrientation(WeatherClockDetailGL.this)==1)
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
					}
					// Every UP is consumed, whatever the distance, including short taps.
					ret = true;
				}
			}
			}
			}  
				// The event is consumed only on DOWN or UP while multiple cities exist and mode
				// WIDGET_MODE_REMOTE is off. In every other case it passes to other handlers.
				return ret;
			}
		});

		// Taps on the box and graph do nothing. Touches go to the fling detector that toggles
		// between them, and click sounds are off.
		mWeatherBox.setOnClickListener(mLineGrapBoxClickListner);
		mWeatherBox.setOnTouchListener(contentGestureListener);
		mWeatherBox.setSoundEffectsEnabled(false);

		mLineGrapBoxLayout.setOnClickListener(mLineGrapBoxClickListner);
		mLineGrapBoxLayout.setOnTouchListener(contentGestureListener);
		mLineGrapBoxLayout.setSoundEffectsEnabled(false);
	
		// Toggles between box and graph, and is ignored while a toggle runs. Entering graph mode
		// slides the box out and the placeholder graph in.
		mWeatherBackRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {		
				if (!mCheckForecastView) {
					if(mWeatherBox.getVisibility() == View.VISIBLE && !mShowGraphView)
					{
						mShowGraphView = true;						
						mForecastAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_right_to_left_forecast);
						mForecastAniNext.setAnimationListener(mForecastListenerNext);
						mWeatherBox.startAnimation(mForecastAniNext);			

						// The placeholder graph container is the one that slides in.
						// mForecastListenerNow replaces it with the real graph layout at the end.
						if(nextcity_mLineGrapBox.getVisibility() != View.VISIBLE)
						{
							nextcity_mLineGrapBox.setVisibility(View.VISIBLE);
						}
						
						mForecastAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_right_to_left_forecast);
						mForecastAniNow.setAnimationListener(mForecastListenerNow);
						nextcity_mLineGrapBox.startAnimation(mForecastAniNow);
						
						// Redraws the current set from the database while the animations run.
						updateUI(true);
					}
					else
					{					
						// Leaving graph mode slides the graph out and the box in.
						mShowGraphView = false;
						mForecastAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_left_to_right_forecast);
						mForecastAniNext.setAnimationListener(mForecastListenerNext);
						mLineGrapBoxLayout.startAnimation(mForecastAniNext);			
				
						// Made visible before its slide-in so that the animation can be seen.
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

		// Same toggle as the right button. Whichever button is visible performs it.
		mWeatherBackLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!mCheckForecastView) {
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
		// Re-arms the failure toast, resets the cached background and starts a refresh.
		mUpdateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				SharedPreferences pref = getSharedPreferences("config", 0);
				SharedPreferences.Editor edit = pref.edit();
				edit.putBoolean("NETWORK_TRY", false);
				edit.commit();
				NETWORK_TRY = false;
					
				todayImgId = 0;
				dataUpdate();
			
			}
		});
		
		// Opens WeatherClockInfoDetail for the selected city, copying today's values and the
		// forecast and hourly lists from the database into extras. Nothing happens when the city
		// or its detail row is missing.
		detailmorebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				CityListItem item = null;
				if (mCityList != null) {
					for (int i = 0; i < mCityList.size(); i++) {
						if (mCityList.get(i).getLocation()
								.equals(selLocation)) {
							item = mCityList.get(i);
							break;
						}
					}
				}
				if (item != null) {

					DetailWeatherInfo info = DBHelper
							.getDetailWeatherInfo(
									WeatherClockDetailGL.this,
									selLocation);
					DetailWeatherInfo info_hour = DBHelper
							.getDetailWeatherHourInfo(
									WeatherClockDetailGL.this,
									selLocation);
					if (info != null) {
					
						TodayWeatherInfo today = info.getTodayWeatherInfo();
						SearchWeatherInfo sinfo = new SearchWeatherInfo();
						CityInfo cityInfo = new CityInfo();
						sinfo.setCurrentTemp(today.getCurrentTemp());
						sinfo.setDate(today.getDate());
						sinfo.setHighTemp(today.getHighTemp());
						sinfo.setIconNum(today.getIconNum());
						sinfo.setLowTemp(today.getLowTemp());
						sinfo.setTempScale(today.getTempScale());
						sinfo.setTimeZone(item.getTimeZone());
						sinfo.setUpdateDate(today.getUpdateDate());
						sinfo.setForecastPopam(today.getForecastPopam());
						sinfo.setHum(today.getHum());
						sinfo.setWindDirection(today.getWindDirection());
						sinfo.setWindSpeed(today.getWindSpeed());
						sinfo.setWeatherText(today.getWeatherText());
						sinfo.setLocale(item.getLocale());
						cityInfo.setCity(item.getCityName());
						cityInfo.setCityEng(item.getCityNameEng());
						cityInfo.setLocation(item.getLocation());
						cityInfo.setState(item.getState());
						cityInfo.setStateEng(item.getStateEng());
						// Every request from this screen sends zoom level 5.
						cityInfo.setZoomlevel(5);
						cityInfo.setLocale(item.getLocale());

						// Only the current-location entry carries a real location.
						if (item.getLocation().equals(
								"cityId:current"))
							cityInfo.setRealLocation(item
									.getRealLocation());
						final Intent detailIntent = new Intent(
								WeatherClockDetailGL.this,
								WeatherClockInfoDetail.class);
						detailIntent.putExtra("todayInfo", sinfo);
						detailIntent.putExtra("cityInfo", cityInfo);
						detailIntent.putExtra("state",
								cityInfo.getState());
						detailIntent.putExtra("state_eng",
								cityInfo.getStateEng());
						detailIntent.putExtra("cityname",
								cityInfo.getCity());
						detailIntent.putExtra("cityname_eng",
								cityInfo.getCityEng());
						detailIntent.putExtra("addFlag", true);
						ArrayList<GeneralWeatherInfo> forecastList = new ArrayList<GeneralWeatherInfo>();
						for (int i = 0; i < info.getForcastSize(); i++) {
							forecastList.add(info
									.getForecastInfo(i));
						}
						ArrayList<HourWeatherInfo> hourList = new ArrayList<HourWeatherInfo>();
						for (int i = 0; i < info_hour.getHourSize(); i++) {
							hourList.add(info_hour.getHourInfo(i));
						}
						detailIntent.putParcelableArrayListExtra(
								"hourList", hourList);
						detailIntent
								.putParcelableArrayListExtra(
										"forcastList", forecastList);

						// The flag ACTIVITY_FLAG_SEARCH_TO_DETAIL and FLAG_ACTIVITY_CLEAR_TOP are
						// the same in both detail buttons. Keep them in step if either one changes.
						detailIntent.putExtra("flags", Constants.ACTIVITY_FLAG_SEARCH_TO_DETAIL);
						detailIntent
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(detailIntent);
					}
				}
			}
		});

		// Same as detailmorebtn. This is the button shown in widget mode WIDGET_MODE_REMOTE.
		detailmorebtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				CityListItem item = null;
				if (mCityList != null) {
					for (int i = 0; i < mCityList.size(); i++) {
						if (mCityList.get(i).getLocation()
								.equals(selLocation)) {
							item = mCityList.get(i);
							break;
						}
					}
				}
				if (item != null) {

					DetailWeatherInfo info = DBHelper
							.getDetailWeatherInfo(
									WeatherClockDetailGL.this,
									selLocation);
					DetailWeatherInfo info_hour = DBHelper
							.getDetailWeatherHourInfo(
									WeatherClockDetailGL.this,
									selLocation);
					if (info != null) {
					
						TodayWeatherInfo today = info.getTodayWeatherInfo();
						SearchWeatherInfo sinfo = new SearchWeatherInfo();
						CityInfo cityInfo = new CityInfo();
						sinfo.setCurrentTemp(today.getCurrentTemp());
						sinfo.setDate(today.getDate());
						sinfo.setHighTemp(today.getHighTemp());
						sinfo.setIconNum(today.getIconNum());
						sinfo.setLowTemp(today.getLowTemp());
						sinfo.setTempScale(today.getTempScale());
						sinfo.setTimeZone(item.getTimeZone());
						sinfo.setUpdateDate(today.getUpdateDate());
						sinfo.setForecastPopam(today.getForecastPopam());
						sinfo.setHum(today.getHum());
						sinfo.setWindDirection(today.getWindDirection());
						sinfo.setWindSpeed(today.getWindSpeed());
						sinfo.setWeatherText(today.getWeatherText());
						sinfo.setLocale(item.getLocale());
						cityInfo.setCity(item.getCityName());
						cityInfo.setCityEng(item.getCityNameEng());
						cityInfo.setLocation(item.getLocation());
						cityInfo.setState(item.getState());
						cityInfo.setStateEng(item.getStateEng());
						cityInfo.setZoomlevel(5);
						cityInfo.setLocale(item.getLocale());

						if (item.getLocation().equals(
								"cityId:current"))
							cityInfo.setRealLocation(item
									.getRealLocation());
						final Intent detailIntent = new Intent(
								WeatherClockDetailGL.this,
								WeatherClockInfoDetail.class);
						detailIntent.putExtra("todayInfo", sinfo);
						detailIntent.putExtra("cityInfo", cityInfo);
						detailIntent.putExtra("state",
								cityInfo.getState());
						detailIntent.putExtra("state_eng",
								cityInfo.getStateEng());
						detailIntent.putExtra("cityname",
								cityInfo.getCity());
						detailIntent.putExtra("cityname_eng",
								cityInfo.getCityEng());
						detailIntent.putExtra("addFlag", true);
						ArrayList<GeneralWeatherInfo> forecastList = new ArrayList<GeneralWeatherInfo>();
						for (int i = 0; i < info.getForcastSize(); i++) {
							forecastList.add(info
									.getForecastInfo(i));
						}
						ArrayList<HourWeatherInfo> hourList = new ArrayList<HourWeatherInfo>();
						for (int i = 0; i < info_hour.getHourSize(); i++) {
							hourList.add(info_hour.getHourInfo(i));
						}
						detailIntent.putParcelableArrayListExtra(
								"hourList", hourList);
						detailIntent
								.putParcelableArrayListExtra(
										"forcastList", forecastList);

						detailIntent.putExtra("flags", Constants.ACTIVITY_FLAG_SEARCH_TO_DETAIL);
						detailIntent
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(detailIntent);
					}
				}
			}
		});
		// Collects the region cities, makes sure the shown city is among them, and requests
		// weather for all of them before opening the map.
		detailmapbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode WIDGET_MODE_REMOTE disables the map as well as city swiping.
				if (Util.getWIdgetMode(WeatherClockDetailGL.this) != Constants.WIDGET_MODE_REMOTE) 
				{
					if(!AdvancedHttpClient.isNetWorkConnected(WeatherClockDetailGL.this))
					{
						Util.toast(WeatherClockDetailGL.this,
								R.string.message_network_unavailable);
					}
					else 
					{
							// An empty or null selection falls back to the first saved city.
							if (selLocation != null)
							{
								if (selLocation.equals(""))
									mapLocation = mCityList.get(0)
									.getLocation();
								else
									mapLocation = selLocation;
							}
							else
							{
								mapLocation = mCityList.get(0)
								.getLocation();
							}

							// For the current-location entry the map request uses the stored real
							// location when it is non-empty.
							if (mapLocation.equals("cityId:current"))
							{
								String realLocation = DBHelper.getRealLocation(WeatherClockDetailGL.this);
								if (realLocation != null)
								{if (!realLocation.equals("")) 
									mapLocation = realLocation;
								}

							}
							if (weather_city.getText() != null)
							{
								setMapLocationName((String) weather_city.getText());
							}
															
							// Running requests are interrupted so that their threads are not mixed
							// with the map requests in mHttpThreads.
							stopHttpThread();
									
							showRefreshDialog();
							// Reset after the dialog is shown, because an earlier dismissal left
							// it true.
							performMapCancled = false;
								
							if (citydb == null)
								citydb = new CityDBHelper(WeatherClockDetailGL.this);
							if (cities != null)
								cities.clear();
							if(mapweather!=null)
								mapweather.clear();
							else
								mapweather = new ArrayList<MapCityInfo>();
							
							// City list of region 0. The loop checks whether mapLocation is
							// already in it.
							cities = citydb.getRegionCities(0);
							boolean isin = false;
							if (cities != null) 
							{
								for (int ii = 0; ii < cities.size(); ii++)
								{
									String location = cities.get(ii)
											.getLocation();									
									if (location.equals(mapLocation))
											isin=true;
				
								}
							}
							
							// When it is not, a minimal entry with zoom 5 is appended so that the
							// map request covers it.
							if (isin == false)
							{
								CityInfo mapinfo = new CityInfo();
								mapinfo.setLocation(mapLocation);
								mapinfo.setRealLocation(mapLocation);
								mapinfo.setZoomlevel(5);
								if (cities != null)
									cities.add(mapinfo);
							}							
														
							performMapCities();
						}

					}

			}
		});

	}

    /**
     * Name of the shown city, stored from the city label when the map is requested.
     */
    public String getMapLocationName() {
        return mapLocationName;
    }

    public void setMapLocationName(String mapLocationName) {
        this.mapLocationName = mapLocationName;
    }

    /**
     * Swaps the refresh button for the progress spinner and gives the spinner focus.
     * stopRefreshAnimation reverses this.
     */
    private void startUpdateAnimation() {
        mUpdateBtn.setEnabled(false);
        mUpdateBtn.setVisibility(ImageView.INVISIBLE);
        mUpdateFlipper.setVisibility(ProgressBar.VISIBLE);
        mUpdateFlipper.setFocusable(true);
        mUpdateFlipper.requestFocus();
    }

    /**
     * Runs from the refresh dialog's dismiss listener, which may fire after clearView has nulled
     * the fields.
     */
    private void stopRefreshAnimation() {
        if (mUpdateFlipper == null || mUpdateBtn == null) {
            // retry looking up the views a few times
            int temp_seq = 5;
            while (mUpdateFlipper == null || mUpdateBtn == null) {
                if (--temp_seq > 0) {
                    mUpdateFlipper = (ProgressBar) findViewById(R.id.detailupdateflipper);
                    mUpdateBtn = (ImageView) findViewById(R.id.detailupdatebtn);
                    continue;
                }
                break;
            }
        }
        if (mUpdateFlipper != null && mUpdateBtn != null) {
            mUpdateBtn.setEnabled(true);
            mUpdateBtn.setVisibility(ImageView.VISIBLE);
            mUpdateFlipper.setVisibility(ProgressBar.GONE);
            mUpdateBtn.setFocusable(true);
            mUpdateBtn.requestFocus();
        }
    }

    /**
     * Interrupts every tracked request thread, drops the list so later requests start a new one,
     * and removes the pending map timeout.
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
        if (mapHandler != null) {
            mapHandler.removeMessages(Constants.TIME_EXCEEDED);
        }
    }

    /**
     * Fills the current set for selLocation from the database: name, today's values, six forecast
     * days, update time and location marker. Without a detail row or a today entry the activity
     * finishes.
     */
    public void setUiWithDatabaseData() {
        SLog.d("", "mSelLoc = " + selLocation);

        int i = 0;
        locale = getBaseContext().getResources().getConfiguration().locale;

        if (mCityList != null && mCityList.size() > 0) {
            for (i = 0; i < mCityList.size(); i++) {
                if (mCityList.get(i).getLocation().equals(selLocation)) {
                    // An English UI shows the English city and state names, and any other language
                    // shows the local names.
                    if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                        weather_city.setText(mCityList.get(i).getCityNameEng());
                        detailstatetext.setText(mCityList.get(i).getStateEng());
                    } else {
                        weather_city.setText(mCityList.get(i).getCityName());
                        detailstatetext.setText(mCityList.get(i).getState());
                    }
                    break;
                }
            }
        }

        DetailWeatherInfo info = DBHelper.getDetailWeatherInfo(this, selLocation);

        if (info != null) {
            TodayWeatherInfo today_Url_Info = info.getTodayWeatherInfo();
            if(today_Url_Info == null){
                
                SLog.e("","setUiWithDatabaseData TodayWeatherInfo is null");
                finish();
                return;
                
            }
            // The unit image follows the setting. The _l images are used when Util.getOrientation
            // returns 0.
            tempscale = DBHelper.getTempScaleSetting(this);
            if (tempscale == 1) {
                if (Util.getOrientation(this) == 0) {
                    single_temp_c.setImageResource(R.drawable.weather_2nd_depth_celsius_l);
                } else {
                    single_temp_c.setImageResource(R.drawable.weather_2nd_depth_celsius);
                }
            } else {
                if (Util.getOrientation(this) == 0) {
                    single_temp_c.setImageResource(R.drawable.weather_2nd_depth_fahrenheit_l);
                } else {
                    single_temp_c.setImageResource(R.drawable.weather_2nd_depth_fahrenheit);
                }
            }

            TodayWeatherInfo today = info.getTodayWeatherInfo();
            // Day or night is judged for the city, which selects the day or night icon.
            boolean is_day = Util.checkDayOrNight(today.getTimeZone(), today.getLocale());

            // Calendar set to the stored date in the city's time zone. The forecast columns
            // advance it by one day each.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(today.getTimeZone()
                    .toString()));
            cal.setTimeInMillis(Long.valueOf(today.getDate()));

            // Stored temperatures are converted from the scale saved with the data to the user's
            // setting.
            current_temp.setText(String.valueOf(Util.convertTemp(today.getTempScale(), tempscale,
                    today.getCurrentTemp())));

            highTemp.setText(String.valueOf(Util.convertTemp(today.getTempScale(), tempscale,
                    today.getHighTemp())));
            lowTemp.setText(String.valueOf(Util.convertTemp(today.getTempScale(), tempscale,
                    today.getLowTemp())));

            single_temp_c.setVisibility(ImageView.VISIBLE);
            weather_state.setText(Util.getWeatherText(
                            getApplicationContext(), today.getIconNum(),
                          Util.checkDayOrNight(today.getTimeZone(),
                                    DBHelper.getLocale(this, selLocation))));

            cal.setTimeZone(TimeZone.getTimeZone(today.getTimeZone().toString()));
            cal.setTimeInMillis(Long.valueOf(today.getDate()));

            date.setText(setDateString(cal));
            todayWeatherImg.setBackgroundResource(Util.setTodayWeatherIcon(today.getIconNum(), 1, detailContext, is_day));

            SimpleDateFormat sdf = makeFormatDate();
            String locale = DBHelper.getLocale(this, selLocation);
            boolean isDay = Util.checkDayOrNight(today.getTimeZone(), locale);

            sdf.setCalendar(cal);

                // The background is computed only when the cache is 0, see todayImgId.
                if (todayImgId == 0) {
                    todayImgId = Util.setTodayImgDetailBG(isDay, today.getIconNum());
                }
                todayBackImg.setImageResource(todayImgId);

                // The main area's content description gets a spoken summary. The sunrise and
                // sensible-temperature texts are passed as they currently stand.
                todaySelect.setContentDescription(Util.getWeatherMainInfoTTS(this, cal, today.getTempScale(), tempscale, weather_city.getText().toString(),
                        detailstatetext.getText().toString(), detailsunrisesunset.getText().toString(), detailsensibletemp.getText().toString(), today));


            //
            // tomorrow
            //
            GeneralWeatherInfo oneday = info.getForecastInfo(0);
            // Forecast entries 0 to 5 fill the columns from tomorrow to six days ahead, so the
            // record needs at least six entries. If today is a Friday, column one shows Saturday
            // and column six Thursday.
            cal.add(Calendar.DATE, 1);

            oneDayText.setText(getDayOfWeek(oneDayText, cal.get(Calendar.DAY_OF_WEEK), 20));
            oneDayDateText.setText(sdf.format(cal.getTime()));

            oneDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(oneday.getIconNum(), 2, detailContext, is_day));
            // Forecast values are converted from today's stored scale, not from each forecast
            // entry's own scale.
            oneDayHighTempText.setText(Util.convertTemp(today.getTempScale(), tempscale,oneday.getHighTemp(), false));
            oneDayLowTempText.setText(Util.convertTemp(today.getTempScale(), tempscale,oneday.getLowTemp(),false));

            GeneralWeatherInfo twoday = info.getForecastInfo(1);
            cal.add(Calendar.DATE, 1);

            twoDayText.setText(getDayOfWeek(twoDayText, cal.get(Calendar.DAY_OF_WEEK), 20));
            twoDayDateText.setText(sdf.format(cal.getTime()));

            twoDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(twoday.getIconNum(), 2, detailContext, is_day));

            twoDayHighTempText.setText(Util.convertTemp(
                    today.getTempScale(), tempscale,
                    twoday.getHighTemp(), false));
            twoDayLowTempText.setText(Util.convertTemp(
                    today.getTempScale(), tempscale,
                    twoday.getLowTemp(), false));

            GeneralWeatherInfo threeday = info.getForecastInfo(2);
            cal.add(Calendar.DATE, 1);

            threeDayText.setText(getDayOfWeek(threeDayText, cal.get(Calendar.DAY_OF_WEEK), 20));
            threeDayDateText.setText(sdf.format(cal.getTime()));

            threeDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(threeday.getIconNum(), 2, detailContext, is_day));

            threeDayHighTempText.setText(Util.convertTemp(today.getTempScale(), tempscale,
                    threeday.getHighTemp(), false));
            threeDayLowTempText.setText(Util.convertTemp(today.getTempScale(), tempscale,
                    threeday.getLowTemp(), false));

            GeneralWeatherInfo fourday;
            fourday = info.getForecastInfo(3);
            cal.add(Calendar.DATE, 1);

            fourDayText.setText(getDayOfWeek(fourDayText, cal.get(Calendar.DAY_OF_WEEK), 20));
            fourDayDateText.setText(sdf.format(cal.getTime()));

            fourDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(fourday.getIconNum(), 2, detailContext, is_day));
            fourDayHighTempText.setText(Util.convertTemp(today.getTempScale(), tempscale,
                    fourday.getHighTemp(), false));
            fourDayLowTempText.setText(Util.convertTemp(today.getTempScale(), tempscale,
                    fourday.getLowTemp(), false));

            GeneralWeatherInfo fiveday = info.getForecastInfo(4);
            cal.add(Calendar.DATE, 1);

            fiveDayText.setText(getDayOfWeek(fiveDayText, cal.get(Calendar.DAY_OF_WEEK), 20));
            fiveDayDateText.setText(sdf.format(cal.getTime()));

            fiveDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(fiveday.getIconNum(), 2, detailContext, is_day));
            fiveDayHighTempText.setText(Util.convertTemp(today.getTempScale(), tempscale,
                    fiveday.getHighTemp(), false));
            fiveDayLowTempText.setText(Util.convertTemp(today.getTempScale(), tempscale,
                    fiveday.getLowTemp(), false));

            GeneralWeatherInfo sixday = info.getForecastInfo(5);
            cal.add(Calendar.DATE, 1);

            sixDayText.setText(getDayOfWeek(sixDayText, cal.get(Calendar.DAY_OF_WEEK), 20));
            sixDayDateText.setText(sdf.format(cal.getTime()));

            sixDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(sixday.getIconNum(), 2, detailContext, is_day));
            sixDayHighTempText.setText(Util.convertTemp(today.getTempScale(), tempscale,
                    sixday.getHighTemp(), false));
            sixDayLowTempText.setText(Util.convertTemp(today.getTempScale(), tempscale,
                    sixday.getLowTemp(), false));

            // The update time text is built from today's stored update date.
            String lastUpdateString = Util.getDateTimeString(this, today_Url_Info.getUpdateDate());
            
            // small screens in portrait show only the time, without the label
            if((Util.getSystemResolution(this) == 76800 || Util.getSystemResolution(this) == 153600) 
                    && Util.getOrientation(this) == 1) {
                updateText.setText(lastUpdateString);
            }else {
                updateText.setText(getString(R.string.last_update_text) + " " + lastUpdateString);
            }
            updateText.setContentDescription(lastUpdateString);
            // The location marker, and left padding of px when Util.getOrientation returns 0,
            // apply only to the current-location entry. Other cities get no marker and zero
            // padding.
            if(selLocation.equals("cityId:current")) {
                if(tv_current != null) {
                    tv_current.setVisibility(ImageView.VISIBLE);
                }
                if (Util.getOrientation(this) == 0) {
                    weather_city.setPadding(px, 0, 0, 0);
                }
            }else {
                if(tv_current != null) {
                    tv_current.setVisibility(ImageView.INVISIBLE);
                }
                if (Util.getOrientation(this) == 0) {
                    weather_city.setPadding(0, 0, 0, 0);
                }
            }
        }else {
            SLog.e("","setUiWithDatabaseData DetailWeatherInfo is null");
            finish();
        }
    }

    /**
     * Builds a new LineGraphView from the weekly highs and lows of selLocation and makes it the
     * only child of mLineGrapBox. Nothing is drawn without stored detail.
     */
    public void updateDrawGraphView() {

        tempscale = DBHelper.getTempScaleSetting(this);
        DetailWeatherInfo info = DBHelper.getDetailWeatherInfo(this, selLocation);
        TodayWeatherInfo today = info != null ? info.getTodayWeatherInfo() : null;

        if(info == null || today == null){
            return; 
        }
        // The arrays are sized to the stored forecast count and filled by Util in today's scale.
        int[] value1 = new int[info.getForcastSize()];
        int[] value2 = new int[info.getForcastSize()];
        Util.getWeekHighTemp(value1, today.getTempScale(), info);
        Util.getWeekLowTemp(value2, today.getTempScale(), info);

        // The range argument is twice the gap between the highest high and the lowest low. Highs
        // up to 30 and lows down to 18 give 2 * |30 - 18| = 24.
        mLineGraphView = new LineGraphView(this, value1, value2, value1.length,
                2 * Math.abs(Util.getMaxTemp(value1) - Util.getMinTemp(value2)), tempscale);
        if (mLineGrapBox != null) {
            mLineGrapBox.removeAllViews();
            mLineGrapBox.addView(mLineGraphView);
        }
    }

    public void clearDrawGraphView() {
        if (mLineGraphView != null) {
            mLineGraphView.onClear();
            mLineGraphView = null;
        }
    }

	/**
	 * Fills the nextcity set for selLocation with the same steps as setUiWithDatabaseData, for the
	 * city a swipe moves to. It also replaces todayImgId, which the redraw after the swipe reuses.
	 */
	public void setNextCityUiWithDatabaseData() {
		SLog.d("", "mSelLoc = " + selLocation);
		if (mCityList != null && mCityList.size() > 0) {
			String locale = getBaseContext().getResources().getConfiguration().locale.getLanguage();
			for (int i = 0; i < mCityList.size(); i++) {
				if (mCityList.get(i).getLocation().equals(selLocation)) {
					// Here any language whose code starts with "en" selects the English names.
					if (locale.toLowerCase().startsWith("en") ) {
						nextcity_weather_city.setText(mCityList.get(i).getCityNameEng());
						nextcity_detailstatetext.setText(mCityList.get(i).getStateEng());
					} else {
						nextcity_weather_city.setText(mCityList.get(i).getCityName());
						nextcity_detailstatetext.setText(mCityList.get(i).getState());
					}
					break;
				}
			}
		}

		DetailWeatherInfo info = DBHelper.getDetailWeatherInfo(this, selLocation);
		if (info != null) {
			TodayWeatherInfo today_Url_Info = info.getTodayWeatherInfo();
			if (today_Url_Info == null) {
				SLog.e("", "setUiWithDatabaseData " + "TodayWeatherInfo is null");
				finish();
			} else {
				tempscale = DBHelper.getTempScaleSetting(this);
				if (tempscale == 1) {
					if (Util.getOrientation(this) == 0) {
						nextcity_single_temp_c.setImageResource(R.drawable.weather_2nd_depth_celsius_l);
					} else {
						nextcity_single_temp_c.setImageResource(R.drawable.weather_2nd_depth_celsius);
					}
				} else {
					if (Util.getOrientation(this) == 0) {
						nextcity_single_temp_c.setImageResource(R.drawable.weather_2nd_depth_fahrenheit_l);
					} else {
						nextcity_single_temp_c.setImageResource(R.drawable.weather_2nd_depth_fahrenheit);
					}
				}
				TodayWeatherInfo today = info.getTodayWeatherInfo();
				boolean is_day = Util.checkDayOrNight(today.getTimeZone(), today.getLocale());
				Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(today.getTimeZone().toString()));
				cal.setTimeInMillis(Long.valueOf(today.getDate()));

				nextcity_current_temp.setText(String.valueOf(Util.convertTemp(today.getTempScale(), tempscale, today.getCurrentTemp())));
				nextcity_highTemp.setText(String.valueOf(Util.convertTemp(today.getTempScale(), tempscale, today.getHighTemp())));
				nextcity_lowTemp.setText(String.valueOf(Util.convertTemp(today.getTempScale(), tempscale, today.getLowTemp())));

				nextcity_single_temp_c.setVisibility(View.VISIBLE);
				nextcity_weather_state.setText(Util.getWeatherText(getApplicationContext(), today.getIconNum(), Util.checkDayOrNight(today.getTimeZone(), DBHelper.getLocale(this, selLocation))));

				cal.setTimeZone(TimeZone.getTimeZone(today.getTimeZone().toString()));

				cal.setTimeInMillis(Long.valueOf(today.getDate()));

				nextcity_date.setText(setDateString(cal));

				nextcity_todayWeatherImg.setBackgroundResource(Util.setTodayWeatherIcon(today.getIconNum(),1, detailContext, is_day));

				SimpleDateFormat sdf = makeFormatDate();


				String locale= DBHelper.getLocale(this, selLocation);
				boolean isDay = Util.checkDayOrNight(today.getTimeZone(), locale);
				sdf.setCalendar(cal);

				// Always recomputed here, unlike the cached path in setUiWithDatabaseData.
				todayImgId = Util.setTodayImgDetailBG(isDay,today.getIconNum());

				nextcity_BackImg.setImageResource(todayImgId);

				{
					GeneralWeatherInfo oneday = info.getForecastInfo(0);

					// DAY_OF_MONTH and DATE are the same Calendar field, so each step advances one
					// day, as in the current set.
					cal.add(Calendar.DAY_OF_MONTH, 1);
					// Day names here use DateUtils.LENGTH_MEDIUM.
					nextcity_oneDayText.setText(getDayOfWeek(nextcity_oneDayText, cal.get(Calendar.DAY_OF_WEEK) , DateUtils.LENGTH_MEDIUM));
					nextcity_oneDayDateText.setText(sdf.format(cal.getTime()));

					nextcity_oneDayWeatherImg .setImageResource(Util.setTodayWeatherIcon(oneday.getIconNum(), 2,  detailContext, is_day));
					nextcity_oneDayHighTempText.setText(Util.convertTemp(today.getTempScale(), tempscale, oneday.getHighTemp(), false));
					nextcity_oneDayLowTempText.setText(Util.convertTemp(today.getTempScale(), tempscale, oneday.getLowTemp(), false));
				}

				{
					GeneralWeatherInfo twoday = info.getForecastInfo(1);

					cal.add(Calendar.DAY_OF_MONTH, 1);
					nextcity_twoDayText.setText(getDayOfWeek(nextcity_twoDayText, cal.get(Calendar.DAY_OF_WEEK),  DateUtils.LENGTH_MEDIUM));
					nextcity_twoDayDateText.setText(sdf.format(cal.getTime()));

					nextcity_twoDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(twoday.getIconNum(), 2,  detailContext, is_day));
					nextcity_twoDayHighTempText.setText(Util.convertTemp(today.getTempScale(), tempscale, twoday.getHighTemp(), false));
					nextcity_twoDayLowTempText.setText(Util.convertTemp(today.getTempScale(), tempscale, twoday.getLowTemp(), false));
				}

				{
					GeneralWeatherInfo threeday = info.getForecastInfo(2);

					cal.add(Calendar.DAY_OF_MONTH, 1);
					nextcity_threeDayText.setText(getDayOfWeek(nextcity_threeDayText, cal.get(Calendar.DAY_OF_WEEK),  DateUtils.LENGTH_MEDIUM));
					nextcity_threeDayDateText.setText(sdf.format(cal.getTime()));

					nextcity_threeDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(threeday.getIconNum(), 2,  detailContext, is_day));
					nextcity_threeDayHighTempText.setText(Util.convertTemp(today.getTempScale(), tempscale, threeday.getHighTemp(), false));
					nextcity_threeDayLowTempText.setText(Util.convertTemp(today.getTempScale(), tempscale, threeday.getLowTemp(), false));
				}

				{
					GeneralWeatherInfo fourday = info.getForecastInfo(3);

					cal.add(Calendar.DAY_OF_MONTH, 1);
					nextcity_fourDayText.setText(getDayOfWeek(nextcity_fourDayText, cal.get(Calendar.DAY_OF_WEEK),  DateUtils.LENGTH_MEDIUM));
					nextcity_fourDayDateText.setText(sdf.format(cal.getTime()));

					nextcity_fourDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(fourday.getIconNum(), 2,  detailContext, is_day));
					nextcity_fourDayHighTempText.setText(Util.convertTemp(today.getTempScale(), tempscale, fourday.getHighTemp(), false));
					nextcity_fourDayLowTempText.setText(Util.convertTemp(today.getTempScale(), tempscale, fourday.getLowTemp(), false));
				}

				{
					GeneralWeatherInfo fiveday = info.getForecastInfo(4);

					cal.add(Calendar.DAY_OF_MONTH, 1);
					nextcity_fiveDayText.setText(getDayOfWeek(nextcity_fiveDayText, cal.get(Calendar.DAY_OF_WEEK),  DateUtils.LENGTH_MEDIUM));
					nextcity_fiveDayDateText.setText(sdf.format(cal.getTime()));

					nextcity_fiveDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(fiveday.getIconNum(), 2,  detailContext, is_day));
					nextcity_fiveDayHighTempText.setText(Util.convertTemp(today.getTempScale(), tempscale, fiveday.getHighTemp(), false));
					nextcity_fiveDayLowTempText.setText(Util.convertTemp(today.getTempScale(), tempscale, fiveday.getLowTemp(), false));
				}

				{
					GeneralWeatherInfo sixday = info.getForecastInfo(5);

					cal.add(Calendar.DAY_OF_MONTH, 1);
					nextcity_sixDayText.setText(getDayOfWeek(nextcity_sixDayText, cal.get(Calendar.DAY_OF_WEEK),  DateUtils.LENGTH_MEDIUM));
					nextcity_sixDayDateText.setText(sdf.format(cal.getTime()));

					nextcity_sixDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(sixday.getIconNum(), 2,  detailContext, is_day));
					nextcity_sixDayHighTempText.setText(Util.convertTemp(today.getTempScale(), tempscale, sixday.getHighTemp(), false));
					nextcity_sixDayLowTempText.setText(Util.convertTemp(today.getTempScale(), tempscale, sixday.getLowTemp(), false));
				}

				// The shared update text of the current set is rewritten for the new city.
				String lastUpdateString = Util.getDateTimeString(this, today_Url_Info.getUpdateDate());
				// Small screens in portrait show only the time, without the label
				if (((Util.getSystemResolution(this) == 76800)  || (Util.getSystemResolution(this) == 153600)) && (Util.getOrientation(this) == 1)) {
					updateText.setText(lastUpdateString);
				} else {
					updateText.setText(getString(R.string.last_update_text) + " " + lastUpdateString);
				}
				updateText.setContentDescription(lastUpdateString);

				if (selLocation.equals("cityId:current")) {
					if (nextcity_tv_current != null)
						nextcity_tv_current.setVisibility(View.VISIBLE);

					if(Util.getOrientation(this) == 0){
						nextcity_weather_city.setPadding(px,0,0,0);
					}
				} else {
					if (nextcity_tv_current != null)
						nextcity_tv_current.setVisibility(View.INVISIBLE);

					if(Util.getOrientation(this) == 0){
						nextcity_weather_city.setPadding(0,0,0,0);
					}
				}
			}
		} else {
			SLog.e("", "setUiWithDatabaseData " + "DetailWeatherInfo is null");
			finish();
		}
	}


	/**
	 * Returns a short day-month pattern for the forecast columns, based on the system date format.
	 * "dd-MM-yyyy", compared without regard to case, gives "dd/MM", and anything else, including
	 * an unset setting, gives "MM/dd".
	 */
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat makeFormatDate() {
		String fmt = android.provider.Settings.System.getString(getContentResolver(), Settings.System.DATE_FORMAT);
		// Fallback used when the setting is unset. It matches none of the patterns compared below.
		if (fmt == null || fmt.length() == 0) {
			fmt = "mm-dd-yyyy";
		}

		SimpleDateFormat sdf;
		if (fmt.equalsIgnoreCase("dd-MM-yyyy")) {
			sdf = new SimpleDateFormat("dd/MM");
		} else {
			sdf = new SimpleDateFormat("MM/dd");
		}

		return sdf;
	}

	/**
	 * Builds the header date for Chinese, Japanese and Korean by hand, from the month and weekday
	 * names and the date_text and year_text resources, ordered by the system date format.
	 */
	String makeTodayDate(Calendar cal) {
		String fmt = android.provider.Settings.System.getString(getContentResolver(), Settings.System.DATE_FORMAT);
		if (fmt == null || fmt.length() == 0) {
			fmt = "mm-dd-yyyy";
		}



		String monthString = DateUtils.getMonthString(cal.get(Calendar.MONTH), DateUtils.LENGTH_MEDIUM);
		String weekString = DateUtils.getDayOfWeekString(cal.get(Calendar.DAY_OF_WEEK), DateUtils.LENGTH_MEDIUM);

		String strDate = getResources().getString(R.string.date_text);
		String strYear = getResources().getString(R.string.year_text);



		String todayDate = null;
		String language = getBaseContext().getResources().getConfiguration().locale.getLanguage();

		if (language != null) {
			// ja and ko put the upper-case weekday in parentheses at the end. For "dd-MM-yyyy" the
			// day comes first, and otherwise the month does.
			if (language.toLowerCase().startsWith("ja") || language.toLowerCase().startsWith("ko")) {
				if (fmt.equalsIgnoreCase("dd-MM-yyyy")) {
					todayDate = String.format("%te%s %s %s%s%s", cal, 	strDate,monthString,"(",weekString.toUpperCase(),")");
				} else if (fmt.equalsIgnoreCase("MM-dd-yyyy")) {
					todayDate = String.format("%s %te%s %s%s%s",monthString,  cal,strDate, "(", weekString.toUpperCase(),")");
				} else {
					todayDate = String.format("%s %te%s %s%s%s", monthString, cal, strDate, "(", weekString.toUpperCase(),")");
				}
			} else if (language.toLowerCase().startsWith("zh")) {
				// zh puts the weekday first, except for "yyyy-MM-dd", where it comes last. Any
				// other format adds the year, giving weekday, year plus year_text, month, then day
				// plus date_text.
				if (fmt.equalsIgnoreCase("dd-MM-yyyy")) {
					todayDate = String.format("%s %te%s %s", weekString.toUpperCase(), cal, strDate, monthString);
				} else if (fmt.equalsIgnoreCase("MM-dd-yyyy")) {
					todayDate = String.format("%s %s %te%s", weekString.toUpperCase(), monthString, cal, strDate);
				} else if (fmt.equalsIgnoreCase("yyyy-MM-dd")) {
					todayDate = String.format("%s %te%s %s", monthString,cal, strDate,weekString.toUpperCase());
				} else {
					todayDate = String.format("%s %tY%s %s %te%s", weekString.toUpperCase(), cal, strYear, monthString, cal, strDate);
				}

			} else {
				// Other languages use the same orders as zh, except that "yyyy-MM-dd" keeps the
				// weekday first. %te prints the day of month without padding and %tY prints the
				// year.
				if (fmt.equalsIgnoreCase("dd-MM-yyyy")) {
					todayDate = String.format("%s %te%s %s", weekString.toUpperCase(), cal,strDate, monthString);
				} else if (fmt.equalsIgnoreCase("MM-dd-yyyy")) {
					todayDate = String.format("%s %s %te%s", weekString.toUpperCase(), monthString,cal, strDate);
				} else if (fmt.equalsIgnoreCase("yyyy-MM-dd")) {
					todayDate = String.format("%s %te%s %s", weekString.toUpperCase(),cal, strDate,monthString);
				} else {
					todayDate = String.format("%s %tY%s %s %te%s", weekString.toUpperCase(), cal, strYear, monthString, cal, strDate);

				}
			}
		}
		return todayDate;
	}


	/**
	 * Month name followed by the unpadded day and the date_text suffix.
	 */
	String makeForecastDate(Calendar cal) {

		String monthString = DateUtils.getMonthString(cal.get(Calendar.MONTH), DateUtils.LENGTH_MEDIUM);
		String strDate = getResources().getString(R.string.date_text);
		return new StringBuilder(monthString).append(" ").append(String.format("%te%s", cal, strDate)).toString();
	}

	/**
	 * Reports whether no request thread is tracked. It returns true for a null or empty list and
	 * false as soon as any non-null entry is found.
	 */
	public boolean allThreadDeleted() {
		boolean allChecked = true;
		if (mHttpThreads == null || mHttpThreads.size() <= 0) {
			allChecked = true;
		} else {
			for (int i = 0; i < mHttpThreads.size(); i++) {
				if (mHttpThreads.get(i) == null) {
					continue;
				}
				/* If one of threads is exists, let's wait */
				return (false);
			}
		}
		return (allChecked);
	}

	/**
	 * Clears any earlier cancel so that the new chain's callbacks run, then starts the weekly
	 * request.
	 */
	public void getDataRefresh(String location) {
		mRequestCanceled = false;
		performGetWeeklyData(location);
	}
	/**
	 * First step of the refresh chain, the weekly forecast.
	 */
	private void performGetWeeklyData(final String location) {

		// One timestamp serves the whole chain, see updateDate.
		updateDate = String.valueOf(Util.getTimestamp());

		HeaderGroup headerGroup = urlManager.makeHeader();
		URL urlweekly = urlManager.makeUrlForGetDetailWeeklyData(location, 1);

		// Without a URL there is no request, no dialog and no spinner.
		if (urlweekly != null) {
			startUpdateAnimation();
			showRefreshDialog();
			if (mHttpThreads == null) {
				mHttpThreads = new ArrayList<Thread>();
			}

			Thread t = null;
			// The position passed is the index this thread takes in mHttpThreads, and the callback
			// receives it back for deleteMe.
			t = new AdvancedHttpClient(this).get(mHttpThreads.size(), this, urlweekly, headerGroup, new HttpResponseHandler() {
				@Override
				public void onReceive(int statusCode, int responseCode, String reasonPhrase, String responseBody) {
					super.onReceive(statusCode, responseCode, reasonPhrase, responseBody);
					if (!mRequestCanceled) {
						if (responseCode == 200) {
							// On success the forecast is staged in generalInfo with scale 1 and
							// the hourly request starts. A failure sets the cancel flag once and
							// shows a toast if the activity is visible.
							DetailWeatherInfo detailInfo = parser.parseDetailWeatherWeekly(1,new InputSource(new StringReader(responseBody)), updateDate);

							if (detailInfo != null) {
								generalInfo = new ArrayList<GeneralWeatherInfo>();
								for (int i = 0; i < detailInfo.getForcastSize(); i++) {
									generalInfo.add(detailInfo.getForecastInfo(i));
									generalInfo.get(i).setTempScale(1);
								}
								performGetHourData(location);



							} else {
								if (!mRequestCanceled) {
									mRequestCanceled = true;
									if (isActivityVisible()) {
										hideRefreshDialog();
										Util.toast(WeatherClockDetailGL.this, R.string.message_service_not_available);
									}
								}
							}
						} else {
							if (!mRequestCanceled) {
								mRequestCanceled = true;
								if (isActivityVisible()) {
									hideRefreshDialog();
									Util.toast(WeatherClockDetailGL.this, R.string.message_network_connnection_failed);
								}
							}
						}
						// Removes the finished thread from tracking.
						deleteMe(statusCode);
					}
				}
			});

			mHttpThreads.add(t);
		}
	}
    /**
     * Second step: hourly data, staged in hourInfo. On success it starts the detail request.
     */
    private void performGetHourData(final String location) {
        HeaderGroup httpHeader = urlManager.makeHeader(); // make header
        URL hoururl = urlManager.makeUrlForGetDetailHourData(location, 1);
        if (hoururl != null) {
            if (mHttpThreads == null) {
                mHttpThreads = new ArrayList<Thread>();
            }
            Thread thread = new AdvancedHttpClient(this).get(mHttpThreads.size(), this, hoururl, httpHeader,
                    new HttpResponseHandler() {
                        @Override
                        public void onReceive(int position, int responseCode, String responseStatus,
                                String responseBody) {
                            super.onReceive(position, responseCode, responseStatus, responseBody);
                            if (mRequestCanceled) {
                                return;
                            }
                            if (responseCode == 200) {
                                hourdetail = parser.parseDetailWeatherHour(1,
                                        new InputSource(new StringReader(responseBody)), updateDate);
                                if (hourdetail != null) {
                                    hourInfo = new ArrayList<HourWeatherInfo>();
                                    for (int i = 0; i < hourdetail.getHourSize(); i++) {
                                        HourWeatherInfo wcinfo = hourdetail.getHourInfo(i);
                                        hourInfo.add(wcinfo);
                                    }
                                    performNetworkAccess(location);
                                    
                                } else {
                                    if (!mRequestCanceled) {
                                        mRequestCanceled = true;
                                        if (isActivityVisible()) {
                                            hideRefreshDialog();
                                            Util.toast(WeatherClockDetailGL.this, R.string.message_service_not_available);
                                        }
                                    }
                                }
                            } else {
                                if (!mRequestCanceled) {
                                    mRequestCanceled = true;
                                    if (isActivityVisible()) {
                                        hideRefreshDialog();
                                        Util.toast(WeatherClockDetailGL.this, R.string.message_network_connnection_failed);
                                    }
                                }
                            }

                            deleteMe(position);
                        }
                    });
            mHttpThreads.add(thread);
        }

    }
    /**
     * Third step: the detail request, whose response goes to httpHandler as a message.
     */
    private void performNetworkAccess(final String location) {

        
        HeaderGroup httpHeader = urlManager.makeHeader(); // make header

        URL url = urlManager.makeUrlForGetDetailData(location, 1);

        if (url != null) {
            if (mHttpThreads == null) {
                mHttpThreads = new ArrayList<Thread>();
            }
            Thread thread = httpClient.get(mHttpThreads.size(), this, url, httpHeader, new HttpResponseHandler() {
                @Override
                public void onReceive(int position, int responseCode, String responseStatus, String responseBody) {
                    super.onReceive(position, responseCode, responseStatus, responseBody);
                    if (mRequestCanceled) {
                        return;
                    }
                    Message message = Message.obtain();
                    Bundle b = new Bundle();
                    b.putInt("RESPONSE_CODE", responseCode);
                    b.putString("LOCATION", location);
                    b.putString("RESPONSE_BODY", responseBody);
                    message.setData(b);

                    httpHandler.sendMessage(message);
                    deleteMe(position);
                }
            });
            mHttpThreads.add(thread);
        }
    }
    /**
     * Removes the entry at index i. An index past the end of the list is ignored.
     */
    public void deleteMe(int i) {
        if (mHttpThreads != null) {
            if (mHttpThreads.size() > i) {
                mHttpThreads.remove(i);
            }
        }
    }
    /**
     * Dismisses all three dialogs, ignoring exceptions from dismiss.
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
     * Keeps the screen on and shows the loading dialog when the activity is visible and no dialog
     * is showing. The screen flag is added even when the activity is invisible, and the dismiss
     * listener clears it.
     */
    private void showRefreshDialog() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (isActivityVisible()) {
            SLog.i("", " RefreshDialog Show! ");
            if (mRefreshDialog == null) {
                mRefreshDialog = CommonDialog.showDialog(WeatherClockDetailGL.this, CommonDialog.LOADING_MESSAGE,
                        new DialogInteraction() {
                    // The dialog's button stops the requests and marks the refresh cancelled.
                    @Override
                    public void click(int which) {
                        stopHttpThread();
                        mRequestCanceled = true;
                    }
                });
                // Every dismissal, including the one in hideRefreshDialog, cancels the refresh and
                // the map run, stops the location lookup, restores the refresh button and clears
                // the screen-on flag.
                mRefreshDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        stopHttpThread();
                        mRefreshDialog = null;
                        mRequestCanceled = true; // cancel
                        performMapCancled = true;
                        if (mapHandler != null) {
                            mapHandler.removeMessages(Constants.TIME_EXCEEDED);
                        }
                        if (mcl != null) {
                            mcl.cancelGetLastLocation(0);
                        }
                        stopRefreshAnimation();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                });
                mRefreshDialog.setCanceledOnTouchOutside(false);
                mRefreshDialog.show();
            }
        }
    }
    /**
     * Dismisses the dialog and forgets it. Exceptions from dismiss are ignored.
     */
    private void hideRefreshDialog() {
        if (mRefreshDialog != null) {
            try {
                mRefreshDialog.dismiss();
            } catch (Exception e) {
            }
            mRefreshDialog = null;
        }
    }
    /**
     * Arms the 90-second timeout, then sends one or two map weather requests sharing a stamp. The
     * results are merged into mapweather and the map screen opens.
     */
    private void performMapCities() {

        if (mapHandler != null) {
            mapHandler.sendEmptyMessage(Constants.SET_TIMEOUT);
        }
        // responses carrying an older stamp are ignored
        syncstamp = System.currentTimeMillis();
        AdvancedHttpClient httpmap = new AdvancedHttpClient(this, true, syncstamp);

        HeaderGroup httpHeader = urlManager.makeHeader(); // make header
        int loopcount;
        // Exactly 158 cities means only the search-map URL is sent. Otherwise loopcount starts at
        // 2, so the first pass requests multi-city data for mapLocation and the second the
        // search-map URL.
        if (cities.size() == 158) {
            loopcount = 1;
        }else {
            loopcount = 2;
        }
        while (loopcount > 0) {
            // A dismissal between passes stops the loop.
            boolean performnext = !performMapCancled ;
            URL url;
            if (performnext) {
                if (loopcount == 2) {
                    url = urlManager.makeUrlForGetMultiData(mapLocation, 1);
                }       
                else {
                    url = urlManager.makeUrlForSearchMap();
                }
                loopcount--;
            } else {
                break;
            }

            if (url != null) {
                if (mHttpThreads == null) {
                    mHttpThreads = new ArrayList<Thread>();
                }
                Thread thread = httpmap.get(mHttpThreads.size(), this, url, httpHeader, new HttpResponseHandler() {
                    @Override
                    public void onReceive(final int position, int responseCode, String responseStatus,
                            String responseBody,long stamp) {
                        super.onReceive(position, responseCode, responseStatus, responseBody);
                        SLog.d("","onreceive "+stamp);
                        // Responses from an earlier batch, or arriving after cancellation, are
                        // ignored.
                        if (performMapCancled || syncstamp != stamp) {
                            return;
                        }
                        if (responseCode == 200) {
                            try {
                                KWeatherResponseParser kp = new KWeatherResponseParser();
                                ArrayList<MapCityInfo> temp = kp.parseDetailWeather_LocCities(tempscale,
                                        String.valueOf(System.currentTimeMillis()),
                                        new InputSource(new StringReader(responseBody)));
                                // The adds are synchronized on the activity because both responses
                                // may arrive at the same time.
                                synchronized (WeatherClockDetailGL.this) {
                                    if (temp != null) {
                                        for(MapCityInfo i : temp) {
                                            mapweather.add(i);
                                        }
                                    } 
                                }
                                SLog.d("","size "+ mapweather.size()+" "+cities.size());
                                // With more than one result, each item takes the zoom of the
                                // matching requested city, or 5. The item for mapLocation becomes
                                // mapitem with zoom 5.
                                if(mapweather.size()>1) {
                                    for(int i =0;i<mapweather.size();i++) {
                                        MapCityInfo item = mapweather.get(i);
                                        item.setZoomlevel(5);
                                        String str=item.getLocation();
                                        for(CityInfo l: cities) {
                                            if(l.getLocation().equals(str)) {
                                                item.setZoomlevel(l.getZoomlevel());
                                                mapweather.set(i, item);
                                                break;
                                            }
                                        }
                                        if(str.equals(mapLocation)) {
                                            mapitem = item;
                                            item.setZoomlevel(5);
                                        }
                                    }
                                    SLog.d("","size "+ mapweather.size()+" item "+String.valueOf(mapitem));
                                    // Removing the pending TIME_EXCEEDED message before leaving for the
                                    // map keeps that handler message from firing after the result
                                    // has already been shown.
                                    mapHandler.removeMessages(Constants.TIME_EXCEEDED);
                                    // Opens the map on the UI thread. A null mapitem, or
                                    // coordinates that Double.parseDouble cannot read, end in the
                                    // catch with a failure toast.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                            Intent intent = new Intent(WeatherClockDetailGL.this, MapsActivity.class);
                                            intent.putParcelableArrayListExtra("mapweather", mapweather);
                                            intent.putExtra("cityname", mapitem.getCity());
                                            intent.putExtra("cityname_eng", mapitem.getCityEng());
                                            intent.putExtra("cityCode", mapitem.getLocation());
                                            intent.putExtra("pre_lat",Double.parseDouble(mapitem.getLatitude()));
                                            intent.putExtra("pre_lon",Double.parseDouble(mapitem.getLongitude()));
                                            intent.putExtra("map_item_Location", mapitem.getLocation());
                                            intent.putExtra("pre_loc",mapitem.getLocation());
                                            
                                            intent.putExtra("tempscale",1);
                                            intent.putExtra("launcher", Constants.MAP_LAUNCHER_DETAIL);
                                            intent.putExtra("flags", Constants.ACTIVITY_FLAG_DETAIL_TO_MAP);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            // The map starts only while the activity is visible,
                                            // but the dialog is hidden either way.
                                            if (isActivityVisible()) {
                                                startActivityForResult(intent, Constants.ACTIVITY_FLAG_DETAIL_TO_MAP);
                                            }
                                            hideRefreshDialog();
                                            }catch(Exception e) {
                                                    if (!performMapCancled) {
                                                        hideRefreshDialog();
                                                        mapHandler.removeMessages(Constants.TIME_EXCEEDED);
                                                        Util.toast(WeatherClockDetailGL.this, R.string.message_network_connnection_failed);
                                                }
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Parse failures report a network failure on the UI thread unless
                                // the run was cancelled.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!performMapCancled) {
                                            hideRefreshDialog();
                                            mapHandler.removeMessages(Constants.TIME_EXCEEDED);
                                            Util.toast(WeatherClockDetailGL.this, R.string.message_network_connnection_failed);

                                        }
                                    }
                                });
                            }
                        } else {
                            // A non-200 reply cancels the run, so the other request's result is
                            // dropped too, and shows the failure toast once.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (!performMapCancled) {
                                        performMapCancled = true;
                                        hideRefreshDialog();
                                        Util.toast(WeatherClockDetailGL.this, R.string.message_network_connnection_failed);
                                    }
                                }
                            });
                        }
                        deleteMe(position);
                    }
                });
                mHttpThreads.add(thread);
            }
        }
    }
    /**
     * Inflates the hardware-key menu or the action-bar menu. Without hardware keys, the first
     * item's action view opens the option popup. The menu is kept for re-anchoring the popup.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menus) {
        boolean result = false;
        super.onCreateOptionsMenu(menus);

        if (menus != null) {
            if (menus.size() != 0) {
                menus.clear();
            }

            MenuInflater mi = getMenuInflater();

            if (WeatherClockApplication.HARDKEY_USE) {
                mi.inflate(R.menu.weatherclockdetailmenu_actionbar_hardkey, menus);
            } else {
                mi.inflate(R.menu.weatherclockdetailmenu_actionbar, menus);
            }

            if (!WeatherClockApplication.HARDKEY_USE) {
                View overflowView = menus.getItem(0).getActionView();
                overflowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setSoundEffectsEnabled(true);
                        displayOptionMenu(v);
                    }
                });
            }

            menu = menus;

            result = true;
        }

        return result;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Stores the selected city and opens settings with request ACTIVITY_FLAG_DETAIL_TO_SETTINGS.
     */
    private void runSettings() {
        Intent settingIntent = new Intent(this, MenuSettings.class);
        DBHelper.updateLastSelectedLocation(getApplicationContext(), selLocation);
        startActivityForResult(settingIntent, Constants.ACTIVITY_FLAG_DETAIL_TO_SETTINGS);
    }
    /**
     * Opens the city list, passing the selected city as searchlocation.
     */
    private void runList() {
        Intent listIntent = new Intent(this, WeatherClockCityList.class);
        listIntent.putExtra("flags", Constants.ACTIVITY_FLAG_MAIN_TO_DETAIL);
        listIntent.putExtra("searchlocation", selLocation);
        startActivityForResult(listIntent, Constants.ACTIVITY_FLAG_MAIN_TO_DETAIL);
    }
    /**
     * Home finishes and Settings opens settings. Other items return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        super.onOptionsItemSelected(item);

        int id = item.getItemId();

        switch (id) {
        case android.R.id.home:
            finish();
            break;
        case R.id.menu_Settings:
            runSettings();
            break;
        default:
            result = false;
        }

        return result;
    }
    /**
     * Reloads the city list after children that can change it. The redraw follows in onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SLog.d("", "" + "reqcod " + requestCode+" "+resultCode);
        // A result code of NOT_ENOUGHT_SPACE_ERR from any child is passed on to this activity's
        // caller and closes this screen too, ahead of every request-code branch.
        if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
            setResult(Constants.NOT_ENOUGHT_SPACE_ERR,null);
            finish();
        }else if (requestCode == Constants.ACTIVITY_FLAG_DETAIL_TO_MAP && resultCode == RESULT_OK) {
            SLog.i("", "" + "ACTIVITY_FLAG_DETAIL_TO_MAP");
            
            String location = DBHelper.getLastSelectedLocation(this);
            SLog.d("", location);
            mCityList = null;
            mCityList = DBHelper.getAllCityList(this);
        } else if (requestCode == Constants.ACTIVITY_FLAG_DETAIL_TO_LIST) {
            SLog.i("", "" + "ACTIVITY_FLAG_DETAIL_TO_LIST");
            // When no city is left, result OK is returned and this screen closes.
            int cnt = DBHelper.getRegisteredCityCount(this);

            if (cnt == 0) { // when city delete all: back to main.
                setResult(RESULT_OK,null);
                finish();
            } else {
                mCityList = null;
                mCityList = DBHelper.getAllCityList(this);
            }
        } else if (requestCode == Constants.ACTIVITY_FLAG_DETAIL_TO_SETTINGS) {
            SLog.i("", "" + "ACTIVITY_FLAG_DETAIL_TO_SETTINGS");
            if(resultCode == Constants.CURRENT_LOCATION_SETTING_CHANGED) {
                // data.getFlags() is read without a null check on data; that intent is what this
                // branch relies on for result code CURRENT_LOCATION_SETTING_CHANGED.
                SLog.d("","location setting changed "+data.getFlags());
            }
        } else if (requestCode == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_ADD) {
            SLog.i("", "" + "ACTIVITY_FLAG_DETAIL_DIRECT_ADD");
            if (resultCode == RESULT_OK) {
                mCityList = null;
                mCityList = DBHelper.getAllCityList(this);
            }
        } else if (requestCode == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_DELETE) {
            SLog.i("", "" + "ACTIVITY_FLAG_DETAIL_DIRECT_DELETE");

            // Closes the screen when a delete left no city.
            ArrayList<CityListItem> cityList = DBHelper.getAllCityList(this);
            if (cityList == null || cityList.size() < 1) {
                finish();
            } else {
                mCityList = null;
                mCityList = cityList;
            }

        } else if (requestCode == Constants.ACTIVITY_FLAG_LIST_TO_SEARCH) {
            SLog.i("", "" + "ACTIVITY_FLAG_LIST_TO_SEARCH");

            ArrayList<CityListItem> cityList = DBHelper.getAllCityList(this);
            if (cityList == null || cityList.size() < 1) {
                finish();
            } else {
                mCityList = null;
                mCityList = cityList;
            }
            // A successful search also closes this screen, after the list reload.
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        } else if (requestCode == Constants.ACTIVITY_FLAG_PREDETAIL_ADD_DETAIL) {
            SLog.i("", "" + "ACTIVITY_FLAG_PREDETAIL_ADD_DETAIL");

            if (resultCode == RESULT_OK) {
                mCityList = null;
                mCityList = DBHelper.getAllCityList(this);
            }
        } 
    }


	/******************** get data from KWeather provider ********************/

	private boolean parseResponseAndSave2DB(final String location, String responseBody) {
		// Parses the detail response, merges the staged forecast and hourly lists into it, and
		// posts the database writes to mSaveHandler. Returns false when parsing fails or no hourly
		// data is staged.
		boolean returnValue = true;

			final DetailWeatherInfo detailInfo = (new KWeatherResponseParser()).parseDetailWeather(1, new InputSource(new StringReader(responseBody)), updateDate);

			if (detailInfo != null) {
				// The forecast and hourly lists are appended in the order received. Today's scale
				// is taken from the first staged forecast entry, which was set to 1.
				if (hourInfo != null && hourInfo.size() > 0) {
					int i = 0;
					if (generalInfo != null) {
						for (i = 0; i < generalInfo.size(); i++) {
							detailInfo.addForecastInfo(generalInfo.get(i));
						}
						for (i = 0; i < hourInfo.size(); i++) {
							detailInfo.addHourInfo(hourInfo.get(i));
						}
						detailInfo.getTodayWeatherInfo().setTempScale(generalInfo.get(0).getTempScale());
						if (mSaveHandler != null) {
					        // The runnable checks the cancel flag again, because a cancel can
					        // happen between the post and the run.
					        mSaveHandler.post(new Runnable() {
					            @Override
					            public void run() {
					            	hideRefreshDialog();
					            	if (!mRequestCanceled) {	
										int ret = 0;
										if(DBHelper.isRegisteredToDetailInfo(WeatherClockDetailGL.this, location)) {
											ret = DBHelper.updateDetailInfo(WeatherClockDetailGL.this, location, detailInfo);
										} else {
											ret = DBHelper.insertDetailInfo(WeatherClockDetailGL.this, location, detailInfo);
										}		
										// A -1 from the detail write ends the activity with result
										// NOT_ENOUGHT_SPACE_ERR. Hour info is written only after the
										// detail write succeeded.
										if (-1 == ret) {
											setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
											finish();
										} else {
											if(DBHelper.isRegisteredToDetailHourInfo(WeatherClockDetailGL.this, location)) {
												ret = DBHelper.updateDetailHourInfo(WeatherClockDetailGL.this, location, detailInfo);
											} else {
												ret = DBHelper.insertDetailHourInfo(WeatherClockDetailGL.this, location, detailInfo);
											}	
									        if (-1 == ret) {
									        	setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
												finish();
									        } else {  
									        	updateMainWeatherInfoTable(detailInfo, location);
									            updateUI(true);

									            // The daemon check runs when this city is the
									            // daemon's configured city or the current-location
									            // entry.
									            if ((DaemonInterface.getSettingDaemonCityId(detailContext) != null) && DaemonInterface.getSettingDaemonCityId(detailContext).equals(location) ||  (location.equals("cityId:current"))) {
									    			DaemonInterface.checkSameDaemonCityIdAtDate(detailContext, null, null); 
									    		}
									        }
										}
					            	}	            	
					            }
					        });
						}
					}
				} else {
					returnValue = false;
				}
			} else {
				returnValue = false;
			}
		return returnValue;
	}

	/**
	 * Reloads the city list and resolves selLocation. A "searchlocation" extra is matched against
	 * the list and stored, and either way selLocation is then read back from the last selected
	 * location.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SLog.d("", "new int " + intent);
		
		Bundle bundle = intent.getExtras();
		mCityList = DBHelper.getAllCityList(this); // load list of cities
		if (bundle != null ) {
			if(bundle.getString("searchlocation") != null) {
				selLocation = bundle.getString("searchlocation");
	            // UpdateLocation(3) keeps the location when it is found, otherwise falls back to
	            // the last city, and writes the result into the intent extra.
	            UpdateLocation(3);
	            if (selLocation != null) {
	        		DBHelper.updateLastSelectedLocation(getApplicationContext(), selLocation);    			
	        	}
			} 
		} else {
			SLog.i("", "Here is no");
		}
		selLocation = DBHelper.getLastSelectedLocation(this);
		// Later getIntent() calls, including the one in onResume, see this intent.
		setIntent(intent);
	}

	/**
	 * Rewrites only the last-update text, from the city's stored timestamp, and does not read
	 * detailInfo. At the two listed resolutions it shows only the time, whatever the orientation.
	 */
	private void updateMainWeatherInfoTable(DetailWeatherInfo detailInfo, String cityId)
	{
		String updateTimestamp = DBHelper.getUpdateTimestamp(this, cityId);
		String lastUpdateString = Util.getDateTimeString(this, updateTimestamp);
        if (updateText != null) {
	        if (Util.getSystemResolution(this) != 76800 && Util.getSystemResolution(this) != 153600) {
	        	updateText.setText(getString(R.string.last_update_text) + " " + lastUpdateString);
	        } else {
	        	updateText.setText(lastUpdateString);
	        }        
        }
        
	}
	/**
	 * Returns the upper-case weekday name and colours the given text view as a side effect, using
	 * the default colour or the Sunday colour for Calendar.SUNDAY.
	 */
	private String getDayOfWeek(TextView daytext, int dayOfWeekID, int type) throws NullPointerException {
		String dayOfWeekStr = DateUtils.getDayOfWeekString(dayOfWeekID, type);
		daytext.setTextColor(Color.rgb(88, 95, 100));

		switch (dayOfWeekID) {
		case Calendar.SUNDAY:
			daytext.setTextColor(Color.rgb(234, 116, 69));
			break;
		}

		return dayOfWeekStr.toUpperCase();
	}

	/**
	 * Every launch stores the selected city first, so that returning screens and onNewIntent
	 * restore it.
	 */
	@Override
	public void startActivity(Intent intent){
		DBHelper.updateLastSelectedLocation(this, selLocation);
		super.startActivity(intent);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode){
		DBHelper.updateLastSelectedLocation(this, selLocation);
		super.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Shows today's date in the device time zone. updateUI uses it when no city is saved.
	 */
	private void buildTimeMap() {
		if (cal_b == null) {
			this.cal_b = Calendar.getInstance();
		}
		cal_b.setTimeZone(TimeZone.getDefault());
		cal_b.setTimeInMillis(System.currentTimeMillis());
		date.setText(setDateString(cal_b));
	}

	/**
	 * Redraws the current set from the database when cities exist, and otherwise only the date.
	 */
	private void updateUI(boolean bUpdate) {
		SLog.d("", " ud UI = " + bUpdate);
		if (mCityList.size() > 0) {	
			setUiWithDatabaseData();
		} else {	
			buildTimeMap();
		}
	}
	

	/**
	 * Moves selLocation within mCityList: 1 moves to the next city and 2 to the previous one, both
	 * wrapping around, and any other value selects the city found. An unknown selLocation counts
	 * as the last city. The result is written into the intent.
	 */
	private void UpdateLocation(int action_up) {
		if (mCityList == null || mCityList.size() < 1 || selLocation == null) {
			return;
		}

		int i;
		// Linear search. i ends at the index of selLocation, or at the list size when it is
		// absent.
		for (i = 0; i < mCityList.size()
				&& !selLocation.equals(mCityList.get(i).getLocation()); i++)
			;
		if (i >= mCityList.size()) {
			i = mCityList.size() - 1;
		}

		Intent intent = getIntent();
		switch (action_up) {
		case 1: // move to the next city, wrapping around
			// With three cities and i at 2, i becomes -1, so the next city is at index 0.
			if (i == mCityList.size() - 1) {
				i = -1;
			}
			// With a single city, selLocation stays unchanged.
			if (mCityList.size() > 1) {
				selLocation = mCityList.get(i + 1).getLocation();
			}
			break;

		case 2: // move to the previous city, wrapping around
			// With three cities and i at 0, i becomes 3, so the previous city is at index 2.
			if (i == 0) {
				i = mCityList.size();
			}
			if (mCityList.size() > 1) {
				selLocation = mCityList.get(i - 1).getLocation();
			}
			break;
		default:
			selLocation = mCityList.get(i).getLocation();
			break;
		}

		intent.putExtra("searchlocation", selLocation);
	}

	/******************** display option menu ********************/

	private void displayOptionMenu(View button) {
		// Shows the option popup anchored at button. Util.menuItemGray adjusts the items for
		// selLocation, only Settings is handled, and dismissing the popup clears optionMenuPopup.
		PopupMenu menuPopup = new PopupMenu(this, button);
        MenuInflater inflater = menuPopup.getMenuInflater();
        inflater.inflate(R.menu.weatherclockdetailmenu_actionbar_option, menuPopup.getMenu());
    
        Menu menus = menuPopup.getMenu();
		Util.menuItemGray(this, menus, selLocation);
        
        menuPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				boolean rc = false;
                switch (item.getItemId()) {
                case R.id.menu_Settings:
                	runSettings();
    		        rc = true;
                    break;
                }
                return rc;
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

	/******************** date string building ********************/

	public String setDateString(Calendar cal) {
			// Chinese uses makeTodayDate, and every other language uses Util.dateFormat.
			String loc = getBaseContext().getResources().getConfiguration().locale.getLanguage();
		 	String today = null;
		 	
			if (loc != null) {
				if (loc.toLowerCase().startsWith("zh")) {
					today = makeTodayDate(cal); 
				} else {
					today = Util.dateFormat(this.getApplicationContext(), cal, false);
				}
			} else {
				today = Util.dateFormat(this.getApplicationContext(), cal, false);
			}
		return today;
	}

	/************ swipe between weather box and graph view ************/
	class ContentGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Toggles between box and graph on a horizontal fling over either view, using the same
		 * animations as the buttons.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// A fling with more than 250 px of vertical travel is ignored, and so is any fling
			// while a toggle is running.
			if (Math.abs(e1.getY() - e2.getY()) > 250)
				return false;

			if (mCheckForecastView)
				return false;

			// A right fling of more than 120 px at more than 200 px/s shows the box again, for
			// example x from 100 to 260 at 500 px/s. It applies only in graph mode.
			if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) { // show weather box
				if (mWeatherBox.getVisibility() != View.VISIBLE
						&& mShowGraphView) {
					mShowGraphView = false;
					mForecastAniNext = AnimationUtils
							.loadAnimation(getBaseContext(),
									R.anim.fade_out_left_to_right_forecast);
					mForecastAniNext
							.setAnimationListener(mForecastListenerNext);
					mLineGrapBoxLayout.startAnimation(mForecastAniNext);

					if (mWeatherBox.getVisibility() != View.VISIBLE)
						mWeatherBox.setVisibility(View.VISIBLE);

					mForecastAniNow = AnimationUtils
							.loadAnimation(getBaseContext(),
									R.anim.fade_in_left_to_right_forecast);
					mForecastAniNow.setAnimationListener(mForecastListenerNow);
					mWeatherBox.startAnimation(mForecastAniNow);

					// The old graph is released now, and mForecastListenerNow builds a new one
					// when graph mode is entered.
					clearDrawGraphView();

					mCheckForecastView = true;
				}
			} else if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) { // show graph view
				// A left fling with the same thresholds shows the graph, but only from box mode.
				if (mWeatherBox.getVisibility() == View.VISIBLE
						&& !mShowGraphView) {
					mShowGraphView = true;

					mForecastAniNext = AnimationUtils
							.loadAnimation(getBaseContext(),
									R.anim.fade_out_right_to_left_forecast);
					mForecastAniNext
							.setAnimationListener(mForecastListenerNext);
					mWeatherBox.startAnimation(mForecastAniNext);

					if (nextcity_mLineGrapBox.getVisibility() != View.VISIBLE)
						nextcity_mLineGrapBox.setVisibility(View.VISIBLE);

					mForecastAniNow = AnimationUtils
							.loadAnimation(getBaseContext(),
									R.anim.fade_in_right_to_left_forecast);
					mForecastAniNow.setAnimationListener(mForecastListenerNow);
					nextcity_mLineGrapBox.startAnimation(mForecastAniNow);

					clearDrawGraphView();

					mCheckForecastView = true;

				}
			}

			// Returns true whenever the fling passed the checks above, even when no toggle
			// started.
			return true;
		}
	}

}
