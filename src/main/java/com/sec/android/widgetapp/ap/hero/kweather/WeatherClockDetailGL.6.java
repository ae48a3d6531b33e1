package com.sec.android.widgetapp.ap.hero.kweather;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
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
import com.sec.android.widgetapp.ap.hero.kweather.model.SearchWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;
import java.util.ArrayList;

public class WeatherClockDetailGL extends Activity implements IActivityVisibleState
{
	public    LinearLayout    mLefttempInfo;
	public    LinearLayout    nextcity_mLefttempInfo;

	public    LinearLayout    sixdaydate;
	public    RelativeLayout    today_weather_ani;
	public   RelativeLayout     nextcity_today_weather_ani;
	public    RelativeLayout     mWeather_state_anim;
	public    RelativeLayout     nextcity_mWeather_state_anim;
	public    RelativeLayout     mRightCityInfo;
	public    RelativeLayout     nextcity_mRightCityInfo;
	public    LinearLayout     RightText1;
	public    LinearLayout     RightText2;
	public    LinearLayout     nextcity_RightText1;
	public    LinearLayout     nextcity_RightText2;

	public RelativeLayout mLineGrapBoxLayout;
	private RelativeLayout nextcity_mLineGrapBox;
	public LinearLayout mWeatherBox;
	private LinearLayout nextcity_mWeatherBox;

	private RelativeLayout mWeatherBackLeftBtn;
	private RelativeLayout mWeatherBackRightBtn;

	private TextView detailmapbtn;
	private TextView detailmorebtn;
	private TextView detailmorebtn2;
	private TextView weather_city;

	public    LinearLayout    nextcity_onedayhightemptext_l;
	public    LinearLayout    nextcity_twodayhightemptext_l;
	public    LinearLayout	  nextcity_threedayhightemptext_l;
	public    LinearLayout 	  nextcity_fourdayhightemptext_l;
	public    LinearLayout 	  nextcity_fivedayhightemptext_l;
	public    LinearLayout 	  nextcity_sixdayhightemptext_l;
	public    LinearLayout 	  nextcity_onedaylowtemptext_l;
	public    LinearLayout 	  nextcity_twodaylowtemptext_l;
	public    LinearLayout 	  nextcity_threedaylowtemptext_l;
	public    LinearLayout 	  nextcity_fourdaylowtemptext_l;
	public    LinearLayout 	  nextcity_fivedaylowtemptext_l;
	public    LinearLayout 	  nextcity_sixdaylowtemptext_l;
	public    LinearLayout 	  nextcity_onedayweatherimg_1;
	public    LinearLayout 	  nextcity_twodayweatherimg_1;
	public    LinearLayout 	  nextcity_threedayweatherimg_1;
	public    LinearLayout 	  nextcity_fourdayweatherimg_1;
	public    LinearLayout 	  nextcity_fivedayweatherimg_1;
	public    LinearLayout 	  nextcity_sixdayweatherimg_1;

	private AudioManager audio = null;
	private RelativeLayout nextcity_dayImg = null;
	private String mapLocation;
	private CityDBHelper citydb;
	private ArrayList<CityInfo> cities;
	private ArrayList<MapCityInfo> mapweather;

	boolean NETWORK_TRY = false;

	private ArrayList<CityListItem> mCityList = null;

	private String selLocation = null; // location of the selected city

	private RelativeLayout mainLayout = null;
	private RelativeLayout todayImg = null;
	private int todayImgId = 0;
	float mDownPositionX = 0.0f;

	private ImageView mUpdateBtn;

	private Animation mTranslateAniNow = null;
	private Animation mTranslateAniNext = null;

	private Animation mForecastAniNext = null;
	private Animation mForecastAniNow = null;

	private boolean mShowGraphView = false;
	private boolean mCheckForecastView = false;
	public boolean performMapCancled = false;

	private View.OnClickListener mLineGrapBoxClickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

	private View.OnTouchListener contentGestureListener = new View.OnTouchListener() {
		float x, y;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			return contentGestureDetector.onTouchEvent(event);
		}
	};
	private void setEventListener() {

		mainLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				boolean ret = false;
				int action = event.getAction();
				// Swipe input is ignored while the next-city panel is still animating; a second
				// swipe mid-transition would start a new transition over the running one.
				if (nextcity_mWeather_state_anim.getAnimation() == null)
				{if(mCityList!=null &&mCityList.size()>1)
				{	// 4001: widget mode in which city switching and the map are disabled
					if (Util.getWIdgetMode(WeatherClockDetailGL.this)!= 4001){
					if (action == MotionEvent.ACTION_DOWN) {
						SLog.i("", "mGlSurfaceView.setOnTouchListener:ACTION_DOWN");
						mDownPositionX = event.getX();
							ret = true;
					} else if (action == MotionEvent.ACTION_UP) {
					SLog.i("", "mGlSurfaceView.setOnTouchListener:ACTION_UP");
					// mCityList was already checked for more than one entry above, so this branch
					// cannot be reached from the shown path.
					if (mCityList == null || mCityList.size() < 1)
							ret = true;
					else if ((mDownPositionX - event.getX()) > 10.0f) {

						// The target location is updated before the next-city views are filled, so
						// setNextCityUiWithDatabaseData reads the new city.
						UpdateLocation(1);

					    if (audio != null) {
                            audio.playSoundEffect(AudioManager.FX_KEY_CLICK);
                        }
						
						// The same Animation instance is reused for todayImg and mainLayout, so
						// both share one timeline and one listener; mAnimationListenerNow is
						// attached only to this first fade-out.
						mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_right_to_left);
						mTranslateAniNow.setAnimationListener(mAnimationListenerNow);
						todayImg.startAnimation(mTranslateAniNow);	
						mainLayout.startAnimation(mTranslateAniNow);

						// Reassigning mTranslateAniNow only changes which object later views get;
						// views already started keep the animation they were given.
						mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_alpha_sixday);
						sixdaydate.startAnimation(mTranslateAniNow);	

						mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_right_to_left_alpha);
						today_weather_ani.startAnimation(mTranslateAniNow);	

						// Orientation value 1 has the extra right-hand text blocks, which animate
						// together with the city info. The other layout animates only the city
						// info.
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

						// The next-city views must hold the new data before they are made visible
						// and animated in. Otherwise the old content would flash during the
						// fade-in.
						setNextCityUiWithDatabaseData();				

						setVisibleNext(0, true);	

						// The forecast box is hidden for the transition. The graph-side box is
						// hidden only when the graph view is the one showing.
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
						// Only this last fade-in carries mAnimationListenerNext. Its
						// getAnimation() is what the swipe guard above checks, so it marks the end
						// of the transition.
						mTranslateAniNext.setAnimationListener(mAnimationListenerNext);
						nextcity_mWeather_state_anim.startAnimation(mTranslateAniNext);	
					
					} else if ((mDownPositionX - event.getX()) < -10.0f) {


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
					// Any ACTION_UP that reaches this point consumes the event, including a tap
					// under the 10 px threshold.
					ret = true;
				}
			}
			}
			}  
				// The event is consumed only on DOWN or UP while multiple cities exist and mode
				// 4001 is off. In every other case it passes to other handlers.
				return ret;
			}
		});

		mWeatherBox.setOnClickListener(mLineGrapBoxClickListner);
		// The empty click listener together with the gesture touch listener lets these boxes take
		// part in gesture detection. Sound is turned off so a tap plays no click.
		mWeatherBox.setOnTouchListener(contentGestureListener);
		mWeatherBox.setSoundEffectsEnabled(false);

		mLineGrapBoxLayout.setOnClickListener(mLineGrapBoxClickListner);
		mLineGrapBoxLayout.setOnTouchListener(contentGestureListener);
		mLineGrapBoxLayout.setSoundEffectsEnabled(false);
	
		mWeatherBackRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {		
				// mCheckForecastView blocks new toggles until it is cleared, so a second tap
				// during the forecast/graph transition is ignored. Nothing in this listener clears
				// it.
				if (!mCheckForecastView) {
					// The graph is shown only when the forecast box is visible and the graph is
					// not already showing. Every other state falls back to the forecast box.
					if(mWeatherBox.getVisibility() == View.VISIBLE && !mShowGraphView)
					{
						mShowGraphView = true;						
						mForecastAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_right_to_left_forecast);
						mForecastAniNext.setAnimationListener(mForecastListenerNext);
						mWeatherBox.startAnimation(mForecastAniNext);			

						// The incoming view must be visible before its animation starts, or the
						// fade-in would not be seen.
						if(nextcity_mLineGrapBox.getVisibility() != View.VISIBLE)
						{
							nextcity_mLineGrapBox.setVisibility(View.VISIBLE);
						}
						
						mForecastAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_right_to_left_forecast);
						mForecastAniNow.setAnimationListener(mForecastListenerNow);
						nextcity_mLineGrapBox.startAnimation(mForecastAniNow);
						
						// updateUI(true) runs only when switching to the graph. The switch back
						// relies on the data the forecast box already holds.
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

		// This handler does the same as the right button, so either arrow toggles the same
		// forecast/graph pair.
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
		mUpdateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The stored NETWORK_TRY flag and the field are both reset before a manual
				// refresh, so dataUpdate sees a fresh attempt.
				SharedPreferences pref = getSharedPreferences("config", 0);
				SharedPreferences.Editor edit = pref.edit();
				edit.putBoolean("NETWORK_TRY", false);
				edit.commit();
				NETWORK_TRY = false;
					
				// Setting todayImgId to 0 before the update makes the today image be chosen again
				// from the refreshed data.
				todayImgId = 0;
				dataUpdate();
			
			}
		});
		
		detailmorebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The button does nothing when selLocation matches no city in mCityList, or when
				// no detail data is stored for it.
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
					// info_hour is used without a null check while only info is checked. Both come
					// from the same location.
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
						// The detail screen is opened at zoom level 5, the same level used for the
						// map city below.
						cityInfo.setZoomlevel(5);
						cityInfo.setLocale(item.getLocale());

						// For the "cityId:current" pseudo-location, the detail screen also needs
						// the resolved real location.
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

						// The flag 61999 and FLAG_ACTIVITY_CLEAR_TOP are the same in both detail
						// buttons. Keep them in step if either one changes.
						detailIntent.putExtra("flags", 61999);
						detailIntent
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(detailIntent);
					}
				}
			}
		});

		// This is the same as detailmorebtn's handler. A change to one must be copied to the
		// other.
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

						detailIntent.putExtra("flags", 61999);
						detailIntent
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(detailIntent);
					}
				}
			}
		});
		detailmapbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode 4001 disables the map as well as city swiping.
				if (Util.getWIdgetMode(WeatherClockDetailGL.this) != 4001) 
				{
					if(!AdvancedHttpClient.isNetWorkConnected(WeatherClockDetailGL.this))
					{
						Util.toast(WeatherClockDetailGL.this,
								R.string.message_network_unavailable);
					}
					else 
					{
							// A null or empty selection falls back to the first city in mCityList.
							// This assumes the list is non-null and has at least one entry.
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

							// The current-location pseudo id is replaced by the stored real
							// location when one exists, so the map can match it against region
							// cities.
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
															
							// Running HTTP work is stopped before the map request begins, and
							// performMapCancled is reset so an earlier cancel does not carry over.
							stopHttpThread();
									
							showRefreshDialog();
							performMapCancled = false;
								
							if (citydb == null)
								citydb = new CityDBHelper(WeatherClockDetailGL.this);
							if (cities != null)
								cities.clear();
							if(mapweather!=null)
								mapweather.clear();
							else
								mapweather = new ArrayList<MapCityInfo>();
							
							// This replaces the list that was just cleared. Clearing it first only
							// empties the old object for any other holder of that reference.
							cities = citydb.getRegionCities(0);
							boolean isin = false;
							if (cities != null) 
							{
								for (int ii = 0; ii < cities.size(); ii++)
								{
									String location = cities.get(ii)
											.getLocation();									
									// The loop does not stop after a match. isin only tells
									// whether the selected location already appears among the
									// region cities.
									if (location.equals(mapLocation))
											isin=true;
				
								}
							}
							
							// A selected city outside region 0 is added as its own entry, so the
							// map still covers it.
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
}
