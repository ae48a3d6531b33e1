package com.sec.android.widgetapp.ap.hero.kweather;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.kweather.http.HttpResponseHandler;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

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

// This file is an excerpt of a larger class. It covers the code that fills the next-city
// weather detail screen, formats the dates shown there, and requests the weekly forecast.
// Members used below but declared in other parts of the class:
//   public boolean isActivityVisible()
//   private void startUpdateAnimation()
//   private void performGetHourData(String location, String themeCode)
//   public void deleteMe(int position)
//   private void showRefreshDialog()
//   private void hideRefreshDialog()
//   private String getDayOfWeek(TextView daytext, int iDayOfWeek, int iLength) throws NullPointerException
//   public String setDateString(Calendar calendar)
public class WeatherClockThemeDetailGL extends Activity implements IActivityVisibleState{
	
	public Activity detailContext = null;
	
	private KWeatherResponseParser parser;
	private KWeatherUrlManager urlManager;
	private ArrayList<GeneralWeatherInfo> generalInfo = null;
	
	public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();
	private volatile boolean mRequestCanceled = false;
	
	private ImageView nextcity_BackImg;
	private ImageView nextcity_todayWeatherImg;
	private TextView nextcity_weather_state;
	private TextView nextcity_weather_city;
	private TextView nextcity_detailstatetext;
	private ImageView nextcity_oneDayWeatherImg;
	private ImageView nextcity_twoDayWeatherImg;
	private ImageView nextcity_threeDayWeatherImg;
	private ImageView nextcity_fourDayWeatherImg;
	private ImageView nextcity_fiveDayWeatherImg;
	private ImageView nextcity_sixDayWeatherImg;
	private TextView nextcity_oneDayText;
	private TextView nextcity_fourDayText;
	private TextView nextcity_twoDayText;
	private TextView nextcity_fiveDayText;
	private TextView nextcity_threeDayText;
	private TextView nextcity_sixDayText;
	private TextView nextcity_oneDayDateText;
	private TextView nextcity_fourDayDateText;
	private TextView nextcity_twoDayDateText;
	private TextView nextcity_fiveDayDateText;
	private TextView nextcity_threeDayDateText;
	private TextView nextcity_sixDayDateText;
	private TextView nextcity_oneDayHighTempText;
	private TextView nextcity_fourDayHighTempText;
	private TextView nextcity_twoDayHighTempText;
	private TextView nextcity_fiveDayHighTempText;
	private TextView nextcity_threeDayHighTempText;
	private TextView nextcity_sixDayHighTempText;
	private TextView nextcity_oneDayLowTempText;
	private TextView nextcity_fourDayLowTempText;
	private TextView nextcity_twoDayLowTempText;
	private TextView nextcity_fiveDayLowTempText;
	private TextView nextcity_threeDayLowTempText;
	private TextView nextcity_sixDayLowTempText;
	private TextView updateText;
	private TextView nextcity_current_temp;
	private ImageView nextcity_tv_current;
	private ImageView nextcity_single_temp_c;
	private TextView nextcity_highTemp;
	private TextView nextcity_lowTemp;
	private TextView nextcity_date;

	private int tempscale;
	private ArrayList<CityListItem> mCityList = null;
	private String selLocation = null;
	private String themeCode = null;
	private String updateDate;
	private int todayImgId = 0;
	private int px;
	Locale locale;
	
	
	/**
	 * Fills the detail screen from stored data for themeCode. The activity finishes when no stored
	 * detail or today info exists.
	 */
	public void setNextCityUiWithDatabaseData() {
		
		SLog.d("", "mSelTCode = " + themeCode);
		
		if (mCityList != null && mCityList.size()>0) {
			Resources resources = getBaseContext().getResources();
			String language = resources.getConfiguration().locale.getLanguage();
			for (int i=0; i<mCityList.size(); i++) {
				// Cities are matched by theme code, and the first match wins. If none match, the
				// city name and state labels keep their previous text.
				if (mCityList.get(i).getThemeCode().equals(themeCode)) {
					
					nextcity_weather_city.setText(mCityList.get(i).getCityName());
					
					// Only English locales show the English state name. Every other language uses
					// the local state text.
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
			
			if (today_Url_Info == null) {
				SLog.e("", "setUiWithDatabaseData TodayWeatherInfo is null");
				
				// The activity finishes and returns here, because everything below dereferences
				// today's info.
				finish(); 
				
				return;
			}
			
			tempscale = DBHelper.getTempScaleSetting(this);

			// Scale 1 means Celsius. Orientation 0 picks the "_l" drawable set.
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
			// The calendar is built in the city's time zone so the weekday and date match the
			// city, not the device.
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
			// The day or night flag for the weather text comes from the theme's stored locale. The
			// icons use isDay, which comes from today's own locale.
			nextcity_weather_state.setText(Util
					.getWeatherText(getApplicationContext(), today
							.getIconNum(), Util.checkDayOrNight(today.getTimeZone(), DBHelper.getLocaleTheme(this,themeCode))));
			
			// This resets the calendar to today's timestamp in the city's time zone, which the
			// date string and the forecast day count below both start from.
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
			
			// The formatter now uses this calendar's time zone, so each forecast date shows the
			// city's local day rather than the device's.
			sdf.setCalendar(cal);
					
			todayImgId = Util.setTodayImgDetailBG(isDay, today.getIconNum());
			
			nextcity_BackImg.setImageResource(todayImgId);

			// GeneralWeatherInfo
			GeneralWeatherInfo oneday = info.getForecastInfo(0);
			// Forecast slot 0 is tomorrow, so the calendar is moved forward one day before each of
			// the six slots. These adds build on each other: moving, removing or reordering a slot
			// shifts every later date and weekday.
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
			
			// The content description holds only the time string, with no label, whatever the
			// visible text shows.
			updateText.setContentDescription(lastUpdateString);
			
			// "cityId:current" marks the current-location entry. Only that entry shows the current
			// marker and, when orientation is 0, indents the city name by px.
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
			SLog.e("", "setUiWithDatabaseData DetailWeatherInfo is null");
			
			finish(); // 데이터가 없는 위젯을 사용할때 종료 
		
			return;
		}
	}

	// Talk Back Support
		public void setSurfaceTalkBack(boolean isSupportTalk) {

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
				
					// This uses the device's default time zone and the current clock, not the
					// city's zone or the stored data time.
					Calendar cal = Calendar.getInstance(TimeZone.getDefault());
					cal.setTimeInMillis(System.currentTimeMillis());

					// time string
					String time = DateFormat.format("hh:mm", cal).toString();

					// Add time strings
					if (cal.get(Calendar.AM_PM) == 0) {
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
					
					if(mCityList != null)
					{
						for( int i = 0; i < mCityList.size(); i++)
						{
							// The city is matched here by location, not by theme code as on the
							// screen. The state is always the local-language one.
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
		 * Builds the short day and month pattern for the forecast rows from the system date
		 * format. The year is always dropped.
		 */
		SimpleDateFormat makeFormatDate() {
			
			//Date format 저장 
			String format = Settings.System.getString(getContentResolver(),Settings.System.DATE_FORMAT);
				
			//입력된 값이 없을 경우 기본값으로 한다 .
			if (format == null || format.length() == 0) {
				// This default only marks "not set". It never equals "dd-MM-yyyy", so an unset
				// setting gives month-first output.
				format = "mm-dd-yyyy";	
			} 
				
			// 입력된 format 만큼 형식을 갖춘다. 	
			SimpleDateFormat simpleDateFormat = null;
				
			// Only a day-first system setting gives "dd/MM" (Dec 25 becomes "25/12"). Every other
			// setting, including "yyyy-MM-dd", falls back to "MM/dd" ("12/25").
			if (format.equalsIgnoreCase("dd-MM-yyyy")) {
				simpleDateFormat = new SimpleDateFormat("dd/MM");	
			} else {
				simpleDateFormat = new SimpleDateFormat("MM/dd");	
							}
			
			return simpleDateFormat;
		}
		
		/**
		 * Builds a long date from the month name, day of month, date_text resource and weekday,
		 * ordered by language and system date format. A null language returns null.
		 */
		String makeTodayDate(Calendar cal) {
			//Date format 저장 
			String format = Settings.System.getString(getContentResolver(),Settings.System.DATE_FORMAT);
					
			//입력된 값이 없을 경우 기본값으로 한다 .
			if (format == null || format.length() == 0) {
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
			
			// Japanese and Korean put the month first, except for a day-first setting. The weekday
			// goes last in parentheses.
			if (language.toLowerCase().startsWith("ja") || language.toLowerCase().startsWith("ko")){
				if (format.equalsIgnoreCase("dd-MM-yyyy")) {				
					// %te is the day of month without a leading zero, so the 5th prints as "5".
					todayDate = String.format("%te%s %s %s%s%s", cal, DATE_FORMAT_STRING, month, "(",dayOfWeek.toUpperCase(), ")");
					
				} else if (format.equalsIgnoreCase("MM-dd-yyyy")) {
					todayDate = String.format("%s %te%s %s%s%s", month, cal, DATE_FORMAT_STRING, "(",dayOfWeek.toUpperCase(), ")");		
					
				} else if (format.equalsIgnoreCase("yyyy-MM-dd")) {
					todayDate = String.format("%s %te%s %s%s%s", month, cal, DATE_FORMAT_STRING, "(",dayOfWeek.toUpperCase(), ")");		
						
				} else {
					todayDate = String.format("%s %te%s %s%s%s", month,cal, DATE_FORMAT_STRING, "(",dayOfWeek.toUpperCase(), ")");			
					
				}
	    	} else {
	    		// Chinese with an unset or unrecognized format also shows the year, followed by
	    		// year_text.
	    		if (language.toLowerCase().startsWith("zh")) {
				 	
					if (format.equalsIgnoreCase("dd-MM-yyyy")) {
						todayDate = String.format("%s %te%s %s", dayOfWeek.toUpperCase(), cal, DATE_FORMAT_STRING, month);
						
					} else if (format.equalsIgnoreCase("MM-dd-yyyy")) {
						todayDate = String.format("%s %s %te%s", dayOfWeek.toUpperCase(), month, cal, DATE_FORMAT_STRING);		
						
					} else if (format.equalsIgnoreCase("yyyy-MM-dd")) {
						todayDate = String.format("%s %te%s %s", month, cal, DATE_FORMAT_STRING, dayOfWeek.toUpperCase());		
							
					} else {
						// The calendar is passed twice because %tY and %te each use up one
						// argument.
						todayDate = String.format("%s %tY%s %s %te%s", dayOfWeek.toUpperCase(), cal, DATE_FORMAT_YEAR, month, cal, DATE_FORMAT_STRING);
						
					}
				} else {
					if (format.equalsIgnoreCase("dd-MM-yyyy")) {
						todayDate = String.format("%s %te%s %s", dayOfWeek.toUpperCase(), cal, DATE_FORMAT_STRING, month);
					} else if (format.equalsIgnoreCase("MM-dd-yyyy")) {
						todayDate = String.format("%s %s %te%s", dayOfWeek.toUpperCase(), month, cal, DATE_FORMAT_STRING);		
					} else if (format.equalsIgnoreCase("yyyy-MM-dd")) {
						// Outside ja, ko and zh, "yyyy-MM-dd" gives the same order as a day-first
						// setting: weekday, day, month.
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
			String date = String.format(" %te%s", cal, DATE_FORMAT_STRING);
			String formatDate = month + date;
			
			return formatDate;
		}
	
		/*
		 * Returns true when no HTTP request thread is still registered.
		 */
		public boolean allThreadDeleted() {
			// A null or empty list counts as "all deleted". Null slots inside the list also count
			// as finished threads.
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
		
		public void getDataRefresh(String location, String themecode) {
			// Without a network connection, the user gets a toast and the cancel flag is left as
			// it was.
			if (!AdvancedHttpClient.isNetWorkConnected(this)) {
				Util.toast(this, R.string.message_network_unavailable);
			} else {
				mRequestCanceled = false;
				performGetWeeklyData(location, themeCode); 
			}
		}
		
		
		private void performGetWeeklyData(
				final String location, final String themeCode) {
			
			// The timestamp is taken before the request and passed to the parser, so the parsed
			// data carries the request time, not the parse time.
			updateDate = String.valueOf(Util.getTimestamp());
			
			HeaderGroup headerGroup = urlManager.makeHeader();
			URL urlweekly = urlManager.makeUrlForGetDetailWeeklyData(location, 1);

			// With no URL, nothing happens: no animation, no dialog and no thread.
			if (null != urlweekly) {
				
						startUpdateAnimation();
						showRefreshDialog();
				
				if (mHttpThreads == null) {
					mHttpThreads = new ArrayList<Thread>();
				} 
				
				// The position passed is the index this thread will take once it is added below,
				// and the handler hands it back to deleteMe. The add must stay right after get()
				// with no other insert in between.
				Thread t = new AdvancedHttpClient(WeatherClockThemeDetailGL.this).get(mHttpThreads.size(),
						WeatherClockThemeDetailGL.this, urlweekly, headerGroup,
						new HttpResponseHandler() {
							@Override
							public void onReceive(int position,
									int statusCode, String responseStatus,
									String response) {
								// The base handler runs first, even for responses that are then
								// dropped as canceled.
								super
										.onReceive(position, statusCode,
												responseStatus, response);
								
								// Once a failure has set the cancel flag, later responses from the
								// same refresh are ignored. getDataRefresh clears the flag before
								// each new request.
								if (mRequestCanceled) {
									return;
								}
								
								if (statusCode == HttpURLConnection.HTTP_OK) {
									DetailWeatherInfo weeklyInfo = parser
											.parseDetailWeatherWeekly(1,
													new InputSource(
															new StringReader(
																	response)),updateDate);
																	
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
									
										// The flag makes sure only the first failure hides the
										// dialog and shows a toast. The toast is skipped while the
										// activity is not visible.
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
								// This runs for success and both failure paths, but not for the
								// early canceled return above.
								deleteMe(position);
							}
						});
				mHttpThreads.add(t);
			}
		}
}
