package com.sec.android.widgetapp.ap.hero.kweather;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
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
import com.sec.android.widgetapp.ap.hero.kweather.common.DaemonInterface;
import com.sec.android.widgetapp.ap.hero.kweather.db.CityDBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.HourWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.kweather.model.MapCityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;
import com.sec.android.widgetapp.ap.hero.kweather.view.LineGraphView;
import com.sec.android.widgetapp.motion.MotionManager;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/*
 * Detail screen showing the current weather, the forecast and the hourly
 * graph of the selected city, with the animations used to switch between them.
 */
public class WeatherClockDetailGL extends Activity implements IActivityVisibleState {
	static final int FLICK_DOWN = 0;
	static final int FLICK_UP = 1;
	static final public float TOUCH_GAP = 10;
	
	static boolean POPUP_IS_ON = false;
	
	private static final int SEARCH_MAP_COUNT = 158;
    private static final int SEARCH_MAP_COUNT_1 = 1;
    private static final int SEARCH_MAP_COUNT_2 = 2;
	
	public LinearLayout mLefttempInfo;
	public LinearLayout mWeatherBox;
	public RelativeLayout mRightCityInfo;
	
	public LinearLayout nextcity_mLefttempInfo;
	private LinearLayout nextcity_mWeatherBox;
	public RelativeLayout nextcity_mRightCityInfo;
	
	private ImageView mUpdateBtn;
	private ProgressBar mUpdateFlipper;
	private ActionBar actionbar;
	private RelativeLayout actionbarLayout;
	private TextView actionbarTitle;
	private RelativeLayout actionbarBack;
	
	private RelativeLayout mWeatherBackLeftBtn;
	private RelativeLayout mWeatherBackRightBtn;
	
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
	private String updateDate;
	private TextView detailmorebtn;
	private TextView detailmorebtn2;
	
	public RelativeLayout todaySelect;
	public RelativeLayout today_weather_ani;
	public LinearLayout RightText1;
	public LinearLayout RightText2;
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
	public LinearLayout sixdaydate;
	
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

	private AdvancedHttpClient httpClient;
	private ImageView mDetail_today_sensibletemp_img;
	private ImageView mDetail_today_temp_divider_img;
	private ImageView mDetail_today_hightemp_img;
	private ImageView mDetail_today_lowtemp_img;

	private Dialog mRefreshDialog = null;
	private Dialog mNetworkErrorDialog = null;
	private Dialog mPopupDialog = null;

	public Activity detailContext = null;
	public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();
	private volatile boolean mRequestCanceled = false;
	boolean mIsVisible = false;
	private Handler mSaveHandler = new Handler();
	boolean NETWORK_TRY = false;

	long syncstamp;
	private Calendar cal_b;
	private ArrayList<CityListItem> mCityList = null;
	
	private String selLocation = null;
	boolean mRefreshCompleted = true;

	float mDownPositionX = 0;
    
    private PopupMenu optionMenuPopup = null;
    private View optionMenuPopupView = null;
    
    private CityDBHelper citydb;
    private MotionManager mMotionManager = null;
    private boolean mMotionShakeEnable = false;

    private RelativeLayout mainLayout = null;
	private RelativeLayout todayImg = null;
	private AudioManager audio = null;
	private RelativeLayout nextcity_dayImg = null;
	
    private String mapLocation;
    private String mapLocationName;
    private ArrayList<CityInfo> cities;
    public LinearLayout mLineGrapBox;
    public RelativeLayout mLineGrapBoxLayout;
	private RelativeLayout nextcity_mLineGrapBox;
    public RelativeLayout mWeather_state_anim;
	public RelativeLayout nextcity_mWeather_state_anim;
    private LineGraphView mLineGraphView;
    
    private int todayImgId = 0;
    private Animation mTranslateAniNow = null;
    private Animation mTranslateAniNext = null;
    private Animation mForecastAniNext = null;
    private Animation mForecastAniNow = null;
    
    private MyCurrentLocation mcl = null;
	private boolean mUseCurrentLocation = false;
	
	private int tempscale;
	private int px;
	
	private boolean refresh_toast_display = false;
	private boolean mShowGraphView = false;
	private boolean mCheckForecastView = false;
	private ArrayList<GeneralWeatherInfo> generalInfo = null;
	private ArrayList<HourWeatherInfo> hourInfo = null;
	private DetailWeatherInfo hourdetail = null;
	
    private KWeatherUrlManager urlManager;
    private KWeatherResponseParser parser;
    private MapCityInfo mapitem;
    private ArrayList<MapCityInfo> mapweather;
    Locale locale;
    private Toast toastHint;
    private Menu menu;
    
	Handler getLocDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SLog.d("", "LDH rc "+msg.what+", receive :"+System.currentTimeMillis());
			// Only a message whose what is 200 carries city data; any other code skips straight to
			// the thread check at the end, so the refresh dialog can still close after a failed
			// lookup.
			if(msg.what == 200) {
				CityInfo cityInfo = msg.getData().getParcelable("cityinfo");
				String xmlinfo = msg.getData().getString("cityxmlinfo");
				new DetailWeatherInfo();
				// The "today" parcelable is dereferenced without a null check, so the sender must
				// always include it whenever what is 200.
				DetailWeatherInfo test = msg.getData().getParcelable("today");
				TodayWeatherInfo generalInfo = test.getTodayWeatherInfo();
				// Forecast entries are looked up under the keys "0" through "6"; missing keys are
				// skipped, so fewer than seven days is accepted and the order of addition follows
				// the key order.
				for (int i = 0; i < 7; i++) {
					if (msg.getData().getParcelable(String.valueOf(i)) != null) {
						GeneralWeatherInfo addeditem = msg.getData()
								.getParcelable(String.valueOf(i));
						test.addForecastInfo(addeditem);
					}
				}
				// This check runs after the forecast has been merged into the detail object, so
				// that work is discarded when the city is missing, and the early return also skips
				// hiding the refresh dialog.
				if(cityInfo == null) {
					SLog.d("", "LDH : cityInfo == null");
					return;
				}
				
				// set city as : (curLocation)
				cityInfo.setRealLocation(cityInfo.getLocation());
				// From here on the current-location entry is always stored under the fixed key
				// "cityId:current", so repeated lookups update one row instead of adding a new
				// city each time.
				cityInfo.setLocation("cityId:current");

				// get Locale from detailed info
				cityInfo.setLocale(generalInfo.getLocale());

				// The city row and the hourly detail row are each inserted the first time and
				// updated afterwards, so calling this handler again for the same key does not
				// create duplicates.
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
					// On any failure the city is removed by its "cityId:current" key, which also
					// drops a row that existed before this update, not only the one just written.
					e.printStackTrace();
					// rollback. delete city information in library.
					ArrayList<String> list = new ArrayList<String>();
	            	list.add(cityInfo.getLocation());
	            	DBHelper.deleteCitys(detailContext, list);
				}
				// This runs even after the rollback above, so the main weather table is updated
				// whether or not the database writes succeeded.
				updateMainWeatherInfoTable(test, cityInfo.getLocation());

	            // The list is reloaded after the writes so that the following UI update sees the
	            // inserted or updated current-location entry.
	            mCityList = DBHelper.getAllCityList(WeatherClockDetailGL.this);
				
				// The screen is redrawn only while visible; the broadcast and the daemon check
				// below run either way.
				if (isActivityVisible()) {
					updateUI(true); // update screen
				}
				detailContext.sendBroadcast(new Intent("com.sec.android.widgetapp.ap.hero.kweather.action.GET_CURRENT_LOCATION_OK"));
				DaemonInterface.checkSameDaemonCityIdAtDate(detailContext, null, xmlinfo);
			}
			
			// Reached for every message code, so the dialog closes once the last request thread
			// has finished, whether or not it succeeded.
			if(allThreadDeleted()) {
				hideRefreshDialog();
			}
		}
	};
	
	private Animation.AnimationListener mAnimationListenerSixday = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
			// The six-day date row is hidden as soon as the animation starts, so it does not show
			// while the forecast moves.
			sixdaydate.setVisibility(LinearLayout.INVISIBLE);
		}
 
		public void onAnimationRepeat(Animation animation) {

		}

		public void onAnimationEnd(Animation animation) {
			
		}
	};
	
	private Animation.AnimationListener mAnimationListenerNow = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {

		}
 
		public void onAnimationRepeat(Animation animation) {

		}

		public void onAnimationEnd(Animation animation) {
			// When the outgoing page finishes its animation, the current-city views are hidden so
			// only the incoming page stays on screen.
			tv_current.setVisibility(LinearLayout.INVISIBLE);
			setVisibleNow(0, false);
		}
	};
	
	private Animation.AnimationListener mAnimationListenerNext = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {

		}
 
		public void onAnimationRepeat(Animation animation) {

		}

		public void onAnimationEnd(Animation animation) {
			// Any pending swap is removed before a new one is posted, so repeated animation ends
			// cause only one UI refresh, run 50 ms after the last one.
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 50);
		}
	};
	
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The swap is skipped while the activity is not visible; nothing else reposts it, so
			// views are left as the animations ended them.
			if (isActivityVisible()) {
		        // The current-city views are refilled first and then shown again while the
		        // next-city copy is hidden, so the real page takes the place of the animated copy.
		        updateUI(true);
				setVisibleNext(0, false);
				setVisibleNow(0, true);
				if (mShowGraphView) {
					// In graph mode the forecast box is hidden and the graph is cleared before it
					// is redrawn; otherwise only the clear runs, leaving no stale graph behind the
					// forecast.
					mWeatherBox.setVisibility(View.GONE);
					clearDrawGraphView();
					updateDrawGraphView();
				} else {
					clearDrawGraphView();
				}
			}
		}
	};
	
	private Animation.AnimationListener mForecastListenerNow = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
			if (mShowGraphView) {
				// In graph mode the right button fades out while the left one fades in; in
				// forecast mode the right button is made visible at zero alpha so it can be
				// revealed when the animation ends.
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
			if (mShowGraphView) {
				// When the graph view finishes animating in, the next-city graph copy is swapped
				// out for the real graph layout.
				nextcity_mLineGrapBox.setVisibility(View.GONE);
				mLineGrapBoxLayout.setVisibility(View.VISIBLE);
				
				// The right button is made transparent, invisible and disabled all together, so it
				// cannot take focus or touches while the graph is shown.
				mWeatherBackRightBtn.setAlpha(0.0f);
				mWeatherBackRightBtn.setVisibility(View.INVISIBLE);
				mWeatherBackRightBtn.setEnabled(false);
				mWeatherBackLeftBtn.setVisibility(View.VISIBLE);
				setViewFocusState(0, true);
				// Focus is moved to the only visible navigation button so that key navigation
				// keeps working after the switch.
				mWeatherBackLeftBtn.requestFocus();
				
				clearDrawGraphView();
				updateDrawGraphView();
			} else {
				mWeatherBox.setVisibility(View.VISIBLE);
				setVisibleNow(1, true);
				setVisibleSixDaysNow(true);

				mWeatherBackRightBtn.setAlpha(1.0f);
				// An alpha animation from 1.0 to 1.0 over 300 ms leaves the button fully opaque;
				// it only replaces whatever fade animation was still running on it.
				AnimationSet animSet = new AnimationSet(true);
				Animation alpha = new AlphaAnimation(1.0f, 1.0f);
				alpha.setDuration(300);
				animSet.addAnimation(alpha);
				mWeatherBackRightBtn.startAnimation(animSet);
				
				mWeatherBackRightBtn.setVisibility(View.VISIBLE);
				mWeatherBackRightBtn.setEnabled(true);
				// The left button is removed from layout in forecast mode, and the right button
				// receives focus in its place.
				mWeatherBackLeftBtn.setVisibility(View.GONE);
				setViewFocusState(0, true);
				mWeatherBackRightBtn.requestFocus();

				clearDrawGraphView();
			}
			// Cleared in both branches once the transition ends, so another forecast or graph
			// switch can begin.
			mCheckForecastView = false;
		}
	};

}
