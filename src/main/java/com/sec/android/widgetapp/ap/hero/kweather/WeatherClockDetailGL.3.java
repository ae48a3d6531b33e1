package com.sec.android.widgetapp.ap.hero.kweather;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.model.IActivityVisibleState;

/**
 * Activity for the detailed weather view. It holds two parallel sets of views: the current city
 * and a "nextcity" copy. Every view added to one set needs a matching field and lookup in the
 * other.
 */
public class WeatherClockDetailGL extends Activity implements IActivityVisibleState {

	private TextView date, current_temp, highTemp, lowTemp, detailmorebtn,
			detailmorebtn2, detailmapbtn, detailsensibletemp,
			detailsunrisesunset, detailstatetext;
	private TextView fourDayText, fiveDayText;

	private TextView fourDayDateText, fiveDayDateText;

	private TextView fourDayLowTempText, fourDayHighTempText,
			fiveDayLowTempText, fiveDayHighTempText;

	private ImageView fourDayWeatherImg, fiveDayWeatherImg;

	private RelativeLayout mWeatherBackRightBtn, mWeatherBackLeftBtn;

	public RelativeLayout mLineGrapBoxLayout;

	public LinearLayout mWeatherBox, mLineGrapBox;

	// nextCity
	private RelativeLayout nextcity_mLineGrapBox;
	private LinearLayout nextcity_mWeatherBox;

	private TextView nextcity_current_temp, nextcity_highTemp, nextcity_lowTemp,
			nextcity_date;

	private TextView nextcity_detailstatetext;

	private ImageView nextcity_tv_current, nextcity_single_temp_c,
			nextcity_BackImg;

	private ImageView nextcity_oneDayWeatherImg, nextcity_fourDayWeatherImg,
			nextcity_fiveDayWeatherImg, nextcity_sixDayWeatherImg;
	private TextView nextcity_oneDayText, nextcity_threeDayText,
			nextcity_fourDayText, nextcity_fiveDayText, nextcity_sixDayText;

	private TextView nextcity_oneDayDateText, nextcity_threeDayDateText,
			nextcity_fourDayDateText, nextcity_fiveDayDateText,
			nextcity_sixDayDateText;

	private TextView nextcity_oneDayLowTempText, nextcity_oneDayHighTempText,
			nextcity_threeDayLowTempText, nextcity_threeDayHighTempText,
			nextcity_fourDayLowTempText, nextcity_fourDayHighTempText,
			nextcity_fiveDayLowTempText,
			nextcity_fiveDayHighTempText, nextcity_sixDayLowTempText,
			nextcity_sixDayHighTempText;
	
	
	public RelativeLayout mRightCityInfo;
	public LinearLayout mLefttempInfo;
	public RelativeLayout mWeather_state_anim;
	public LinearLayout fourdayhightemptext_l;
	public LinearLayout fourdaylowtemptext_l;
	public LinearLayout fivedayhightemptext_l;
	public LinearLayout fivedaylowtemptext_l;
	public LinearLayout nextcity_fourdayhightemptext_l;
	public LinearLayout nextcity_fourdaylowtemptext_l;
	public LinearLayout nextcity_onedayhightemptext_l;
	public LinearLayout nextcity_onedaylowtemptext_l;
	public LinearLayout nextcity_sixdayhightemptext_l;
	public LinearLayout nextcity_sixdaylowtemptext_l;
	public LinearLayout nextcity_fivedayhightemptext_l;
	public LinearLayout nextcity_fivedaylowtemptext_l;
	public RelativeLayout nextcity_mRightCityInfo;
	public LinearLayout nextcity_mLefttempInfo;
	public RelativeLayout nextcity_mWeather_state_anim;
	public LinearLayout RightText1;
	public LinearLayout RightText2;
	public LinearLayout nextcity_RightText1;
	public LinearLayout nextcity_RightText2;
	private ImageView mDetail_today_hightemp_img;
	private ImageView mDetail_today_temp_divider_img;
	private ImageView mDetail_today_lowtemp_img;
	private ImageView mDetail_today_sensibletemp_img;
	private ImageView nextcity_mDetail_today_hightemp_img;
	private ImageView nextcity_mDetail_today_temp_divider_img;
	private ImageView nextcity_mDetail_today_lowtemp_img;
	private ImageView nextcity_mDetail_today_sensibletemp_img;
	private TextView nextcity_detailsunrisesunset;
	private TextView nextcity_detailsensibletemp;
	public LinearLayout fourdayweatherimg_1;
	public LinearLayout fivedayweatherimg_1;
	public LinearLayout nextcity_onedayweatherimg_1;
	public LinearLayout nextcity_fourdayweatherimg_1;
	public LinearLayout nextcity_fivedayweatherimg_1;
	public LinearLayout nextcity_sixdayweatherimg_1;
	public LinearLayout nextcity_sixdaydate;
	private ProgressBar mUpdateFlipper;
	private ImageView mUpdateBtn;

	/**
	 * Binds every field to its view in the current content view, so it must run after
	 * setContentView. findViewById only searches the view tree that is already inflated. If an id
	 * is missing from the layout, the field is null and any later call on it throws. Each cast
	 * must match the view's real type in the layout, or it throws ClassCastException.
	 */
	public void initWeatherClockView() {

		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		todayImg = (RelativeLayout) findViewById(R.id.todayImg);
		todayBackImg = (ImageView) findViewById(R.id.todayBackImg);

		// This is the background image for the "nextcity" set, looked up under its own id. It is
		// kept apart from the other nextcity lookups.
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
		// This group holds the update controls: the last-update text, the update button and its
		// progress indicator.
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

		// The layout has two "more" buttons. Which one is shown depends on the widget mode checked
		// below.
		detailmorebtn = (TextView) findViewById(R.id.detailmorebt);
		detailmorebtn2 = (TextView) findViewById(R.id.detailmorebt2);
		detailmapbtn = (TextView) findViewById(R.id.detailmapbt);

		// These calls run on the result of findViewById without a null check, so the layout must
		// contain detailmorebt and detailmapbt.
		detailmorebtn.setText(R.string.more);
		detailmapbtn.setText(R.string.weather_map);

		// widget mode 4001 shows only the second "more" button
		if (Util.getWIdgetMode(this) == 4001) {
			detailmorebtn2.setVisibility(View.VISIBLE);
			detailmorebtn.setVisibility(View.GONE);
			detailmapbtn.setVisibility(View.GONE);
		} else {
			detailmapbtn.setVisibility(View.VISIBLE);
			detailmorebtn.setVisibility(View.VISIBLE);
			detailmorebtn2.setVisibility(View.GONE);
		}

		// This is the same view as mainLayout above, because both are looked up from
		// R.id.mainLayout. Changes made through either field affect the same layout.
		this.todaySelect = (RelativeLayout) findViewById(R.id.mainLayout);

		mWeatherBackRightBtn = (RelativeLayout) findViewById(R.id.weather_back_right);
		mWeatherBackLeftBtn = (RelativeLayout) findViewById(R.id.weather_back_left);

		// The outer box is a RelativeLayout and the inner box is a LinearLayout. Keep these field
		// types in step with the layout file.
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

		// This is the nextcity counterpart of todaySelect, and it points at the nextcity root
		// layout.
		nextcity_todaySelect = (RelativeLayout) findViewById(R.id.nextcity_mainLayout);

		nextcity_mWeatherBox = (LinearLayout) findViewById(R.id.nextcity_weather_box_layout);
		// This field has the same type and layout role as mLineGrapBoxLayout (the outer
		// linegraph_box_layout), not as mLineGrapBox. Pair them that way when applying the same
		// change to both cities.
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
		
		// These are wrapper layouts around each forecast day's weather icon. Each id ends in the
		// letter l, while each field name ends in the digit 1.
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
		
		// These are wrapper layouts around each day's high and low temperature texts. One group
		// exists per day and per city set. The name suffixes match their ids.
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
		
		// The field names use "date" while the ids use "data". Lookups must use the id spelling.
		sixdaydate = (LinearLayout) findViewById(R.id.sixdaydata);
		nextcity_sixdaydate = (LinearLayout) findViewById(R.id.nextcity_sixdaydata);
		
		// These are containers for the animated current-weather state, one for each city set.
		today_weather_ani = (RelativeLayout) findViewById(R.id.today_weather_ani);
		nextcity_today_weather_ani= (RelativeLayout) findViewById(R.id.nextcity_today_weather_ani);
		
		// These are the city-info and temperature-info containers of the current city. Their
		// nextcity counterparts are bound further down.
		mRightCityInfo = (RelativeLayout) findViewById(R.id.rightCity_info);
		mLefttempInfo = (LinearLayout) findViewById(R.id.lefttemp_info);
		
		mWeather_state_anim = (RelativeLayout) findViewById(R.id.weather_state_anim);
		// The sensible-temperature icon id is spelled "sensibletmp", unlike the field name.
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
		// These are the nextcity counterparts of detailsunrisesunset and detailsensibletemp, which
		// are looked up earlier for the current city.
		nextcity_detailsunrisesunset = (TextView) findViewById(R.id.nextcity_detail_sunrise_sunset);
		nextcity_detailsensibletemp = (TextView)findViewById(R.id.nextcity_detailsensibletemp);
		
		
	}

}
