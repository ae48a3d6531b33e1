package com.sec.android.widgetapp.ap.hero.kweather;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;
import com.sec.android.widgetapp.ap.hero.kweather.view.LineGraphView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class WeatherClockThemeDetailGL extends Activity implements IActivityVisibleState {

	private ImageView mUpdateBtn;
	private ProgressBar mUpdateFlipper;
	public Activity detailContext = null;
	private TextView current_temp;
	private TextView highTemp;



	public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();


	private TextView lowTemp;

	private TextView date;

	private ImageView todayWeatherImg;
	private ImageView todayBackImg;
	private ImageView single_temp_c;
	private ImageView tv_current;
	public LinearLayout mLineGrapBox;
	private ArrayList<CityListItem> mCityList = null;
	private String selLocation = null;
	private String themeCode = null;

	private int tempscale;

	private TextView weather_city;

	private TextView weather_state;

	private TextView detailstatetext;
	private TextView updateText;
	private LineGraphView mLineGraphView;
	private int todayImgId = 0;
	Locale locale;
	/**
	 * @brief Update Update animation start
	 * @details Process display update animation at the bottom
	 */
	private void startUpdateAnimation() {
		// The button is disabled as well as hidden so a second update cannot be started while one
		// is running.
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
			int temp_seq = 5;
			// Re-query the two views at most four times (temp_seq starts at 5 and is
			// pre-decremented), stopping early once both are found; if either is still null the
			// restore below is skipped.
			while((mUpdateFlipper == null || mUpdateBtn == null) && (--temp_seq > 0)) {
				mUpdateFlipper = (ProgressBar)findViewById(R.id.detailupdateflipper);
				mUpdateBtn = (ImageView)findViewById(R.id.detailupdatebtn);
			}
		}	
		/*End : Abnormal case process routine*/

		if(null != mUpdateFlipper && null != mUpdateBtn) {
			mUpdateBtn.setEnabled(true);	
			mUpdateBtn.setVisibility(View.VISIBLE);
			mUpdateFlipper.setVisibility(View.GONE);
			mUpdateBtn.setFocusable(true);
			mUpdateBtn.requestFocus();
		}
	}



	private void stopHttpThread() {
		if (mHttpThreads != null) {
			if (mHttpThreads.size() > 0) {
				for (Thread t : mHttpThreads)
					t.interrupt();
			}
			// Nulling the list after interrupting means any later add to mHttpThreads must check
			// for null first; interrupt only signals each thread and does not wait for it to end.
			mHttpThreads = null;
		}
	}

	private TextView fiveDayText, sixDayText, oneDayText, twoDayText, threeDayText, fourDayText;
	private TextView oneDayDateText, twoDayDateText, threeDayDateText, fourDayDateText, fiveDayDateText, sixDayDateText;
	private TextView oneDayHighTempText, twoDayHighTempText, threeDayHighTempText, fourDayHighTempText, fiveDayHighTempText, sixDayHighTempText;
	private TextView oneDayLowTempText, twoDayLowTempText, threeDayLowTempText, fourDayLowTempText, fiveDayLowTempText, sixDayLowTempText;
	private ImageView oneDayWeatherImg, twoDayWeatherImg, threeDayWeatherImg, fourDayWeatherImg, fiveDayWeatherImg, sixDayWeatherImg;

	private int px;

	/**
	 * Fills every view from the database for the current theme code; expects six forecast entries,
	 * since indexes 0 to 5 are read without a size check.
	 */
	public void setUiWithDatabaseData(){	    	
		SLog.d("", "mSelLoc = "+selLocation);
		locale = getBaseContext().getResources().getConfiguration().locale;
		if(mCityList != null){

			for (int i = 0; i < mCityList.size(); i++) {
				// The first city whose theme code matches supplies the name and state; the English
				// state name is used only when the UI language is English.
				if(mCityList.get(i).getThemeCode().equals(themeCode)){
					weather_city.setText(mCityList.get(i).getCityName());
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
				tempscale = DBHelper.getTempScaleSetting(WeatherClockThemeDetailGL.this);
				// A temp scale setting of 1 picks the Celsius unit image and anything else picks
				// Fahrenheit; orientation 0 selects the landscape variant.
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
				// The calendar is built in the location's own time zone so the date and weekday
				// shown match that city rather than the device.
				Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(today.getTimeZone().toString()));				
				current_temp.setText(String.valueOf(Util.convertTemp(today.getTempScale(), tempscale, today.getCurrentTemp())));
				highTemp.setText(String.valueOf(Util.convertTemp(today.getTempScale(), tempscale, today.getHighTemp())));
				lowTemp.setText(String.valueOf(Util.convertTemp(today.getTempScale(), tempscale, today.getLowTemp())));
				single_temp_c.setVisibility(View.VISIBLE);
				boolean isDay = Util.checkDayOrNight(today.getTimeZone(), today.getLocale());
				weather_state.setText(Util.getWeatherText(getApplicationContext(), today.getIconNum(), Util.checkDayOrNight(today.getTimeZone(), DBHelper.getLocaleTheme(WeatherClockThemeDetailGL.this, themeCode))));
				cal.setTimeZone(TimeZone.getTimeZone(today.getTimeZone().toString()));
				// getDate() is parsed as epoch milliseconds; a non-numeric value throws
				// NumberFormatException here.
				cal.setTimeInMillis(Long.valueOf(today.getDate()));
				date.setText(setDateString(cal));
				todayWeatherImg.setBackgroundResource(Util.setTodayWeatherIcon(today.getIconNum(), 1, detailContext, isDay));			

				SimpleDateFormat sdf = makeFormatDate();
				// Binding the formatter to cal makes the forecast dates use the location's time
				// zone, not the device default.
				sdf.setCalendar(cal);
				
				// The background image id is chosen only on the first call; later refreshes keep
				// it even if day/night or the icon changes.
				if (todayImgId == 0) {
					todayImgId = Util.setTodayImgDetailBG(isDay, today.getIconNum());
				}
				
				todayBackImg.setImageResource(todayImgId);
	
				// 1 day
				GeneralWeatherInfo oneday = info.getForecastInfo(0);
				// The same Calendar is advanced one day per forecast slot, so the six blocks below
				// must stay in order: slot 0 is tomorrow and slot 5 is six days ahead of the
				// stored date.
				cal.add(Calendar.DAY_OF_MONTH, 1);
				oneDayText.setText(getDayOfWeek(oneDayText, cal.get(Calendar.DAY_OF_WEEK), 20));
				oneDayDateText.setText(sdf.format(cal.getTime()));

				oneDayWeatherImg.setImageResource(Util.setTodayWeatherIcon(oneday.getIconNum(), 2, detailContext, isDay));			
				// All forecast temperatures are converted from today's stored scale, so the
				// forecast entries are taken to share that scale.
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

				// selLocation is dereferenced without a null check, so it must be set before this
				// method runs.
				if(selLocation.equals("cityId:current")){	
					if(tv_current != null) tv_current.setVisibility(View.VISIBLE);
					// In landscape (orientation 0) the city name is shifted by px to make room for
					// the current-location marker, and the shift is reset to zero for other
					// cities.
					if(Util.getOrientation(WeatherClockThemeDetailGL.this) == 0) weather_city.setPadding(px, 0, 0, 0);				
				}else{	
					if(tv_current != null) tv_current.setVisibility(View.INVISIBLE);
					if(Util.getOrientation(WeatherClockThemeDetailGL.this) == 0) weather_city.setPadding(0, 0, 0, 0);

				}
			}
		}		
	}

	/**
	 * Rebuilds the temperature graph from the database; does nothing when the detail or today data
	 * is missing.
	 */
	public void updateDrawGraphView(){
		tempscale = DBHelper.getTempScaleSetting(WeatherClockThemeDetailGL.this);

		DetailWeatherInfo info = DBHelper.getDetailThemeWeatherInfo(WeatherClockThemeDetailGL.this, themeCode);
		TodayWeatherInfo today = info != null ? info.getTodayWeatherInfo() : null;

		if(info != null && today != null){
			// Arrays are sized from the forecast count, so the graph draws however many days are
			// stored rather than a fixed six.
			int[] high_values = new int [info.getForcastSize()];
			int[] low_values = new int [info.getForcastSize()];
			Util.getWeekHighTemp(high_values, today.getTempScale(), info);
			Util.getWeekLowTemp(low_values, today.getTempScale(), info);

			// The range passed to the graph is twice the gap between the week's highest high and
			// lowest low; for example a max of 30 and min of 18 gives 24.
			mLineGraphView = new LineGraphView(WeatherClockThemeDetailGL.this, high_values, low_values, high_values.length, Math.abs(Util.getMaxTemp(high_values) - Util.getMinTemp(low_values)) * 2, tempscale);
			if (mLineGrapBox != null) {
				// Old graph views are removed first so repeated calls replace the graph instead of
				// stacking new ones.
				mLineGrapBox.removeAllViews();     		
				mLineGrapBox.addView(mLineGraphView);
			}
		}
	}

	/**
	 * Releases the graph and drops the reference so a later updateDrawGraphView call creates a
	 * fresh one.
	 */
	public void clearDrawGraphView(){
		if (mLineGraphView != null) {
			mLineGraphView.onClear();
			mLineGraphView = null;			
		}
	}
}
