package com.sec.android.widgetapp.ap.hero.kweather;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.provider.Settings;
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
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.message.HeaderGroup;
import org.xml.sax.InputSource;

public class WeatherClockDetailGL extends Activity implements
IActivityVisibleState {
	private ImageView nextcity_single_temp_c;
	private ImageView nextcity_tv_current;
	private TextView nextcity_weather_city;
	private TextView nextcity_weather_state;
	private TextView nextcity_current_temp;
	private TextView nextcity_highTemp;
	private TextView nextcity_lowTemp;

	private ImageView nextcity_todayWeatherImg;
	private ImageView nextcity_oneDayWeatherImg;
	private ImageView nextcity_twoDayWeatherImg;
	private ImageView nextcity_threeDayWeatherImg;
	private ImageView nextcity_fourDayWeatherImg;
	private ImageView nextcity_fiveDayWeatherImg;
	private ImageView nextcity_sixDayWeatherImg;

	private TextView nextcity_date;
	private TextView nextcity_detailstatetext;
	private ImageView nextcity_BackImg;

	private TextView nextcity_oneDayText;
	private TextView nextcity_twoDayText;
	private TextView nextcity_threeDayText;
	private TextView nextcity_fourDayText;
	private TextView nextcity_fiveDayText;
	private TextView nextcity_sixDayText;

	private TextView nextcity_oneDayDateText;
	private TextView nextcity_twoDayDateText;
	private TextView nextcity_threeDayDateText;
	private TextView nextcity_fourDayDateText;
	private TextView nextcity_fiveDayDateText;
	private TextView nextcity_sixDayDateText;

	private TextView nextcity_oneDayHighTempText;
	private TextView nextcity_twoDayHighTempText;
	private TextView nextcity_threeDayHighTempText;
	private TextView nextcity_fourDayHighTempText;
	private TextView nextcity_fiveDayHighTempText;
	private TextView nextcity_sixDayHighTempText;

	private TextView nextcity_oneDayLowTempText;
	private TextView nextcity_twoDayLowTempText;
	private TextView nextcity_threeDayLowTempText;
	private TextView nextcity_fourDayLowTempText;
	private TextView nextcity_fiveDayLowTempText;
	private TextView nextcity_sixDayLowTempText;

	private TextView updateText;

	private KWeatherUrlManager urlManager;
	private KWeatherResponseParser parser;

	public Activity detailContext = null;

	public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();
	private volatile boolean mRequestCanceled = false;

	Locale locale;

	private int px;

	private ArrayList<CityListItem> mCityList = null;

	private String updateDate;
	private String selLocation = null;
	private int todayImgId = 0;

	private int tempscale;

	public void setNextCityUiWithDatabaseData() {
		SLog.d("", "mSelLoc = " + selLocation);
		if (mCityList != null && mCityList.size() > 0) {
			String locale = getBaseContext().getResources().getConfiguration().locale.getLanguage();
			for (int i = 0; i < mCityList.size(); i++) {
				if (mCityList.get(i).getLocation().equals(selLocation)) {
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

				todayImgId = Util.setTodayImgDetailBG(isDay,today.getIconNum());

				nextcity_BackImg.setImageResource(todayImgId);

				{
					GeneralWeatherInfo oneday = info.getForecastInfo(0);

					cal.add(Calendar.DAY_OF_MONTH, 1);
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


	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat makeFormatDate() {
		String fmt = android.provider.Settings.System.getString(getContentResolver(), Settings.System.DATE_FORMAT);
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
			if (language.toLowerCase().startsWith("ja") || language.toLowerCase().startsWith("ko")) {
				if (fmt.equalsIgnoreCase("dd-MM-yyyy")) {
					todayDate = String.format("%te%s %s %s%s%s", cal, 	strDate,monthString,"(",weekString.toUpperCase(),")");
				} else if (fmt.equalsIgnoreCase("MM-dd-yyyy")) {
					todayDate = String.format("%s %te%s %s%s%s",monthString,  cal,strDate, "(", weekString.toUpperCase(),")");
				} else {
					todayDate = String.format("%s %te%s %s%s%s", monthString, cal, strDate, "(", weekString.toUpperCase(),")");
				}
			} else if (language.toLowerCase().startsWith("zh")) {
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


	String makeForecastDate(Calendar cal) {

		String monthString = DateUtils.getMonthString(cal.get(Calendar.MONTH), DateUtils.LENGTH_MEDIUM);
		String strDate = getResources().getString(R.string.date_text);
		return new StringBuilder(monthString).append(" ").append(String.format("%te%s", cal, strDate)).toString();
	}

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

	public void getDataRefresh(String location) {
		mRequestCanceled = false;
		performGetWeeklyData(location);
	}

	private ArrayList<GeneralWeatherInfo> generalInfo = null;
	private void performGetWeeklyData(final String location) {

		updateDate = String.valueOf(Util.getTimestamp());

		HeaderGroup headerGroup = urlManager.makeHeader();
		URL urlweekly = urlManager.makeUrlForGetDetailWeeklyData(location, 1);

		if (urlweekly != null) {
			startUpdateAnimation();
			showRefreshDialog();
			if (mHttpThreads == null) {
				mHttpThreads = new ArrayList<Thread>();
			}

			Thread t = null;
			t = new AdvancedHttpClient(this).get(mHttpThreads.size(), this, urlweekly, headerGroup, new HttpResponseHandler() {
				@Override
				public void onReceive(int statusCode, int responseCode, String reasonPhrase, String responseBody) {
					super.onReceive(statusCode, responseCode, reasonPhrase, responseBody);
					if (!mRequestCanceled) {
						if (responseCode == 200) {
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
						deleteMe(statusCode);
					}
				}
			});

			mHttpThreads.add(t);
		}
	}

}
