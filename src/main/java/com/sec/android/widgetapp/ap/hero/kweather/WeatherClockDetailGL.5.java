package com.sec.android.widgetapp.ap.hero.kweather;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sec.android.widgetapp.ap.hero.kweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.kweather.common.DialogInteraction;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.kweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

public class WeatherClockDetailGL extends Activity implements IActivityVisibleState{

	private Dialog mPopupDialog = null;

	public Activity detailContext = null;
	private String selLocation  = null;
	private TextView weather_city, detailstatetext, date, current_temp, updateText, highTemp, lowTemp,weather_state, nextcity_weather_city, nextcity_detailstatetext, nextcity_date, nextcity_current_temp, nextcity_highTemp, nextcity_lowTemp,nextcity_weather_state;
	private TextView detailsunrisesunset, detailsensibletemp, nextcity_detailsunrisesunset,nextcity_detailsensibletemp, detailmorebtn, detailmorebtn2, detailmapbtn;
	private ImageView todayWeatherImg, nextcity_todayWeatherImg, mUpdateBtn, mDetail_today_hightemp_img,mDetail_today_lowtemp_img,mDetail_today_sensibletemp_img;

	private ImageView mDetail_today_temp_divider_img,nextcity_mDetail_today_hightemp_img, nextcity_mDetail_today_temp_divider_img, nextcity_mDetail_today_lowtemp_img, nextcity_mDetail_today_sensibletemp_img, single_temp_c, nextcity_single_temp_c;
	
	public LinearLayout sixdaydate, nextcity_sixdaydate, mWeatherBox;
	private LinearLayout nextcity_mWeatherBox;

	public RelativeLayout todaySelect, nextcity_todaySelect;
	private RelativeLayout mainLayout = null, nextcity_dayImg = null;

	private Animation mTranslateAniNow = null, mTranslateAniNext = null;
	private MyCurrentLocation mcl = null;
	
	public LinearLayout onedayweatherimg_1, twodayweatherimg_1, threedayweatherimg_1 , fourdayweatherimg_1 , fivedayweatherimg_1, sixdayweatherimg_1,
	onedayhightemptext_l,onedaylowtemptext_l, twodayhightemptext_l,twodaylowtemptext_l, threedayhightemptext_l,threedaylowtemptext_l, fourdayhightemptext_l,fourdaylowtemptext_l,
	fivedayhightemptext_l, fivedaylowtemptext_l,sixdayhightemptext_l,sixdaylowtemptext_l,
	
	nextcity_onedayweatherimg_1,nextcity_twodayweatherimg_1,nextcity_threedayweatherimg_1,nextcity_fourdayweatherimg_1,nextcity_fivedayweatherimg_1,nextcity_sixdayweatherimg_1,
	nextcity_onedayhightemptext_l,nextcity_onedaylowtemptext_l,nextcity_twodayhightemptext_l,nextcity_twodaylowtemptext_l,nextcity_threedayhightemptext_l,nextcity_threedaylowtemptext_l,
	nextcity_fourdayhightemptext_l,nextcity_fourdaylowtemptext_l,nextcity_fivedayhightemptext_l,nextcity_fivedaylowtemptext_l,nextcity_sixdayhightemptext_l,nextcity_sixdaylowtemptext_l;
	
	private boolean mUseCurrentLocation = false;



	private void dataUpdate() {
		if (AdvancedHttpClient.isNetWorkConnected(this)) {
			// selLocation must be non-null here, since equals is called on it. "cityId:current"
			// marks the entry that follows the device location rather than a fixed city.
			if(selLocation.equals("cityId:current")){
				if(mUseCurrentLocation == true){
					 // getLocationCheck is called again in each else-if, so the three comparisons
					 // can see different results if the state changes in between. This prompt is
					 // skipped when the GPS-only "do not show" preference is already set or
					 // isVerizon is true.
					 if(Util.getLocationCheck(this.detailContext)==3008 && !WeatherClockApplication.isVerizon && Util.getPreferenceGPSOnlyDoNotShow(WeatherClockDetailGL.this) == false )
					{
						 mPopupDialog = CommonDialog.showDialog(detailContext, 1024, new DialogInteraction() {
							
							// 12: do not show again, 11: open location settings, 10: continue locating
							@Override
							public void click(int btnId) {
								// Button 12 only stores the "do not show" flag and does not
								// dismiss the dialog here. The flag is what
								// getPreferenceGPSOnlyDoNotShow checks above, so later refreshes
								// skip this prompt.
								if(btnId == 12)
								{
									SharedPreferences weatherclockPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = weatherclockPreferences.edit();
									editor.putBoolean("CHECK_GPS_ONLY_DONOT_SHOW", true);
									editor.commit();
								}
								else if(btnId == 11)
								{
									// The dialog is dismissed before the settings activity is
									// started, so it does not stay over the screen when the user
									// returns.
									mPopupDialog.dismiss();
									Util.startLocationSettingActivity(detailContext);
								}
								else if(btnId == 10)
								{
									// "Continue locating" runs the same lookup as a check result
									// of 3000, so the user can go on without changing settings.
									getLocationInfo();
								}
							}
						});
					}else if(Util.getLocationCheck(this.detailContext)==3003){
						// In this dialog only button 10 does anything. It opens location settings,
						// and no location lookup is started from this path.
						mPopupDialog = CommonDialog.showDialog(detailContext, 1014, new DialogInteraction() {

							@Override
							public void click(int btnId) {
								if(btnId == 10)
								{
									mPopupDialog.dismiss();
									Util.startLocationSettingActivity(detailContext);
								}
							}
						});
					} else if(Util.getLocationCheck(this.detailContext)==3000) {
						getLocationInfo();
					}  else
					{
						getLocationInfo();
					}
				} else {
					// When the current-location entry is not in use, the last stored real location
					// is refreshed instead. A null or empty value falls back to the
					// "cityId:current" id itself.
					String currentLocation = DBHelper.getRealLocation(this);
					if (currentLocation != null && currentLocation.length() > 0) {
						getDataRefresh(currentLocation);
					} else {
						getDataRefresh(selLocation);
					}
				}
			}else{
				getDataRefresh(selLocation);
			}
				
		} else {
			// Without a network no request is made and nothing is refreshed. Only a toast is
			// shown.
			Util.toast(this, R.string.message_network_unavailable );
		}
	}

	/**
	 * Starts the refresh animation and progress dialog before requesting a fix. The result arrives
	 * later through getLocDataHandler, so any code that ends the animation or dialog must run from
	 * that handler.
	 */
	private void getLocationInfo()
	{
		startUpdateAnimation();
		showRefreshDialog();
		SLog.d("", "gLI : start :"+System.currentTimeMillis());
		mcl.performGetCurrentLocation(getLocDataHandler, 0, true, false);
	}
	
	/**
	 * true plays the staggered fade-in for all six forecast days. Icons, high temperatures and low
	 * temperatures each get their own animation resource. false fades out every day's icon and
	 * both temperatures with one shared animation.
	 */
	private void setVisibleSixDaysNow(boolean isVisible){
		if(isVisible == true){
			
			// One Animation instance is shared by the six views in each group so they move in
			// step. mTranslateAniNext is reassigned for the next group, which leaves the views
			// already started on the earlier instance.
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
			
			// All eighteen forecast views run on this single instance, so they fade out together.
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
	 * index 0 is the current-weather block of the shown city, and index 1 is its six-day forecast.
	 * Any other index does nothing. Hidden views use INVISIBLE so the layout keeps their space and
	 * nothing shifts when they reappear.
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
				// The sensible-temperature icon, sunrise/sunset text and sensible-temperature text
				// are always GONE, whether the block is shown or hidden.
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
	 * Only index 0 is handled. It turns keyboard/trackball focus on or off for the main layout,
	 * the buttons and both "today" selectors together. Any other index changes nothing.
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
	 * Mirrors setVisibleNow for the next-city views, with the same index meaning. Unknown indexes
	 * are ignored.
	 */
	private void setVisibleNext(int index,boolean type){
		
		switch(index){
		
		case 0:
			if(type){
				
				// nextcity_dayImg is toggled here, while setVisibleNow has no matching view for
				// the current city.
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
				// Unlike the other views in this branch, the next-city weather box is set GONE
				// rather than INVISIBLE. So hiding it frees its layout space, and showing it again
				// can shift the layout.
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
	 * Cross-fades the six-day date row: the current city's row fades out while the next city's row
	 * fades in. Both animations start in the same call, so the two overlap.
	 */
	public void sixdayWeatherData_animationset(){
		
		mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_alpha_sixday);
		sixdaydate.startAnimation(mTranslateAniNow);
		
		mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_alpha);
		// Only the fade-in carries the listener, so any follow-up work waits for the incoming row
		// and not for the outgoing one.
		mTranslateAniNext.setAnimationListener(mAnimationListenerSixday);
		nextcity_sixdaydate.startAnimation(mTranslateAniNext);
		
	}
	

}
