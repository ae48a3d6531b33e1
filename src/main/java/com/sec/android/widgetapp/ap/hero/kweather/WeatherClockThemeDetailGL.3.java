package com.sec.android.widgetapp.ap.hero.kweather;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sec.android.widgetapp.ap.hero.kweather.model.IActivityVisibleState;

/**
 * Weather Clock detail view activity.
 */
public class WeatherClockThemeDetailGL extends Activity implements IActivityVisibleState {
	// Left current weather img and text
	private ImageView nextcity_BackImg;

	// weather image
	private ImageView fourDayWeatherImg, fiveDayWeatherImg;

	// top of surface view info and date current temp
	private TextView date, current_temp, highTemp, lowTemp;

	private ImageView mDetail_today_hightemp_img, mDetail_today_temp_divider_img, mDetail_today_lowtemp_img, mDetail_today_sensibletemp_img;

	// detail info
	private TextView detailstatetext, detailmorebtn, detailmapbtn, detailsensibletemp;

	private TextView detailsunrisesunset;

	// update at
	private ImageView mUpdateBtn;
	private ProgressBar mUpdateFlipper;

	/**
	 * These day labels sit above the line chart. The twin set with the nextcity_ prefix serves the
	 * second panel.
	 */
	private TextView fourDayText, fiveDayText, oneDayText; // linechart
															// text

	private TextView fourDayDateText, fiveDayDateText;

	private TextView fourDayLowTempText, fiveDayLowTempText;

	private TextView fourDayHighTempText, fiveDayHighTempText;

	/**
	 * Public so other classes driving the text and panel animations can reach these containers
	 * directly.
	 */
	public RelativeLayout mRightCityInfo;
	public RelativeLayout mWeather_state_anim;

	// back buttons
	private RelativeLayout mWeatherBackRightBtn;
	private RelativeLayout mWeatherBackLeftBtn;

	// Text animation
	public LinearLayout mLefttempInfo;
	/**
	 * Right-side text groups that are animated as units. The nextcity_ pair below does the same
	 * for the second panel.
	 */
	public LinearLayout RightText1, RightText2;

	// line graph
	public RelativeLayout mLineGrapBoxLayout;
	public LinearLayout mLineGrapBox;
	public LinearLayout mWeatherBox;

	// Text animation
	public LinearLayout fourdaylowtemptext_l, fivedaylowtemptext_l;
	public LinearLayout fourdayhightemptext_l, fivedayhightemptext_l;
	public LinearLayout fourdayweatherimg_1, fivedayweatherimg_1;

	/**
	 * Next-city counterpart of the degree symbol image of the current panel.
	 */
	private ImageView nextcity_single_temp_c;
	private TextView nextcity_threeDayText, nextcity_fourDayText, nextcity_fiveDayText, nextcity_sixDayText, nextcity_oneDayText;
	private ImageView nextcity_mDetail_today_hightemp_img, nextcity_mDetail_today_temp_divider_img, nextcity_mDetail_today_lowtemp_img,
			nextcity_mDetail_today_sensibletemp_img;

	private TextView nextcity_date, nextcity_current_temp, nextcity_highTemp, nextcity_lowTemp, nextcity_detailstatetext, nextcity_detailsensibletemp;
	private TextView nextcity_detailsunrisesunset;

	private ImageView nextcity_oneDayWeatherImg, nextcity_threeDayWeatherImg, nextcity_fourDayWeatherImg, nextcity_fiveDayWeatherImg,
			nextcity_sixDayWeatherImg;
	private TextView nextcity_oneDayDateText, nextcity_threeDayDateText, nextcity_fourDayDateText, nextcity_fiveDayDateText, nextcity_sixDayDateText,
			nextcity_oneDayLowTempText, nextcity_threeDayLowTempText, nextcity_fourDayLowTempText, nextcity_fiveDayLowTempText,
			nextcity_sixDayLowTempText, nextcity_oneDayHighTempText, nextcity_threeDayHighTempText, nextcity_fourDayHighTempText,
			nextcity_fiveDayHighTempText, nextcity_sixDayHighTempText;
	private LinearLayout nextcity_mWeatherBox;
	private RelativeLayout nextcity_mLineGrapBox;

	public LinearLayout nextcity_RightText1, nextcity_RightText2;
	public LinearLayout nextcity_onedaylowtemptext_l, nextcity_fourdaylowtemptext_l, nextcity_fivedaylowtemptext_l, nextcity_sixdaylowtemptext_l;
	public LinearLayout nextcity_onedayhightemptext_l, nextcity_fourdayhightemptext_l, nextcity_fivedayhightemptext_l, nextcity_sixdayhightemptext_l;
	public LinearLayout nextcity_onedayweatherimg_1, nextcity_fourdayweatherimg_1, nextcity_fivedayweatherimg_1, nextcity_sixdayweatherimg_1;
	/**
	 * Container for the sixth day's date in the next-city panel, matching the sixdaydate container
	 * of the current panel.
	 */
	public LinearLayout nextcity_sixdaydate;

	public RelativeLayout nextcity_mRightCityInfo;
	public RelativeLayout nextcity_mWeather_state_anim;
	public LinearLayout nextcity_mLefttempInfo;

	/**
	 * Returns only the flag last passed to setActivityVisibleState. Nothing here ties it to the
	 * activity lifecycle, so callers see whatever state was last reported.
	 */
	@Override
	public boolean isActivityVisible() {
		return mIsVisible;
	}

	/**
	 * Records whether the activity counts as visible, for readers of isActivityVisible. The value
	 * is stored as given, with no check against the lifecycle.
	 */
	@Override
	public void setActivityVisibleState(boolean onoff) {
		mIsVisible = onoff;
	}

	/**
	 * Binds every view field to its widget in the current content view, for both the current city
	 * and the next city. Call it only after setContentView has installed the layout holding these
	 * ids. Before that, findViewById returns null, and the date.setVisibility and
	 * detailmorebtn.setText calls below would throw NullPointerException. Each cast must match the
	 * widget type declared in the layout, or it throws ClassCastException at this point.
	 */
	public void initWeatherClockView() {

		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		todayImg = (RelativeLayout) findViewById(R.id.todayImg);
		todayBackImg = (ImageView) findViewById(R.id.todayBackImg);
		nextcity_BackImg = (ImageView) findViewById(R.id.nextcity_Back_dayImg);
		tv_current = (ImageView) findViewById(R.id.currentlocationicon);

		date = (TextView) findViewById(R.id.date);
		// The date line is hidden as soon as it is bound, so it takes no space in the header.
		// Anything that needs it shown must set it visible again after this method runs.
		date.setVisibility(View.GONE);
		current_temp = (TextView) findViewById(R.id.current_temper);
		highTemp = (TextView) findViewById(R.id.detailnowhightemp);
		// The id is spelled detatil, as it is in the layout. Correcting only this side would break
		// the lookup.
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
		detailmapbtn = (TextView) findViewById(R.id.detailmapbt);

		// The button labels come from string resources each time the view is bound, so they follow
		// the current locale rather than the text in the layout.
		detailmorebtn.setText(R.string.more);
		detailmapbtn.setText(R.string.weather_map);

		// The left and right back areas are bound as RelativeLayouts because they act as touch
		// targets that hold their own child views.
		mWeatherBackRightBtn = (RelativeLayout) findViewById(R.id.weather_back_right);
		mWeatherBackLeftBtn = (RelativeLayout) findViewById(R.id.weather_back_left);

		// line graph
		mLineGrapBoxLayout = (RelativeLayout) findViewById(R.id.linegraph_box_layout);
		mLineGrapBox = (LinearLayout) findViewById(R.id.linegraph_box);
		mWeatherBox = (LinearLayout) findViewById(R.id.weather_box_layout);

		// --------------------------- Next City ---------------------------------------------------------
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

		nextcity_todaySelect = (RelativeLayout) findViewById(R.id.nextcity_mainLayout);

		nextcity_mWeatherBox = (LinearLayout) findViewById(R.id.nextcity_weather_box_layout);
		// Unlike the current-city fields, the next-city graph box is bound as a RelativeLayout to
		// the linegraph_box_layout container. Its cast and id match mLineGrapBoxLayout, not
		// mLineGrapBox.
		nextcity_mLineGrapBox = (RelativeLayout) findViewById(R.id.nextcity_linegraph_box_layout);

		// layouts wrapping the daily weather images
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

		// The field name uses "date" while the resource id uses "data". Keep both spellings as
		// they are, or the lookup will not find the view.
		sixdaydate = (LinearLayout) findViewById(R.id.sixdaydata);
		nextcity_sixdaydate = (LinearLayout) findViewById(R.id.nextcity_sixdaydata);

		today_weather_ani = (RelativeLayout) findViewById(R.id.today_weather_ani);

		nextcity_today_weather_ani = (RelativeLayout) findViewById(R.id.nextcity_today_weather_ani);

		mRightCityInfo = (RelativeLayout) findViewById(R.id.rightCity_info);
		mLefttempInfo = (LinearLayout) findViewById(R.id.lefttemp_info);
		mWeather_state_anim = (RelativeLayout) findViewById(R.id.weather_state_anim);
		mDetail_today_hightemp_img = (ImageView) findViewById(R.id.detail_today_hightemp_img);
		mDetail_today_temp_divider_img = (ImageView) findViewById(R.id.detail_today_temp_divider_img);
		mDetail_today_lowtemp_img = (ImageView) findViewById(R.id.detail_today_lowtemp_img);
		// The id is spelled sensibletmp while the field says sensibletemp. The id must match the
		// layout exactly.
		mDetail_today_sensibletemp_img = (ImageView) findViewById(R.id.detail_today_sensibletmp_img);

		nextcity_mDetail_today_hightemp_img = (ImageView) findViewById(R.id.nextcity_detail_today_hightemp_img);
		nextcity_mDetail_today_temp_divider_img = (ImageView) findViewById(R.id.nextcity_detail_today_temp_divider_img);
		nextcity_mDetail_today_lowtemp_img = (ImageView) findViewById(R.id.nextcity_detail_today_lowtemp_img);
		nextcity_mDetail_today_sensibletemp_img = (ImageView) findViewById(R.id.nextcity_detail_today_sensibletmp_img);
		// Next-city copies of the info, left temperature and weather-state containers, used for
		// the same animations as the current panel.
		nextcity_mRightCityInfo = (RelativeLayout) findViewById(R.id.nextcity_rightCity_info);
		nextcity_mLefttempInfo = (LinearLayout) findViewById(R.id.nextcity_lefttemp_info);
		nextcity_mWeather_state_anim = (RelativeLayout) findViewById(R.id.nextcity_weather_state_anim);

		// nextcity_detail_sunrise_sunset
		nextcity_detailsunrisesunset = (TextView) findViewById(R.id.nextcity_detail_sunrise_sunset);
		nextcity_detailsensibletemp = (TextView) findViewById(R.id.nextcity_detailsensibletemp);

	}

}
