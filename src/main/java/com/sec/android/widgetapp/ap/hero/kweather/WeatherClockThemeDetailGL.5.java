package com.sec.android.widgetapp.ap.hero.kweather;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sec.android.widgetapp.ap.hero.kweather.model.IActivityVisibleState;

public class WeatherClockThemeDetailGL extends Activity  implements IActivityVisibleState {

    /**
     * View references for the current city. They start as null and must be bound to views before
     * any of the visibility or focus helpers run.
     */
    private TextView weather_state = null;
    private TextView weather_city = null;
    private TextView current_temp = null;
    private TextView highTemp = null;
    private TextView lowTemp = null;
    private TextView detailstatetext = null;
    private TextView date = null;
    private TextView updateText = null;
    private ImageView todayWeatherImg = null;
    private ImageView single_temp_c = null;
    public LinearLayout mWeatherBox;

    /*********************************/
    /********** 더보기 화면 ***********/
    /*********************************/
    public LinearLayout onedayhightemptext_l = null ;
    public LinearLayout onedaylowtemptext_l = null ;
    public LinearLayout twodayhightemptext_l = null ;
    public LinearLayout twodaylowtemptext_l = null ;
    public LinearLayout threedayhightemptext_l = null ;
    public LinearLayout threedaylowtemptext_l = null ;
    public LinearLayout fourdayhightemptext_l = null ;
    public LinearLayout fourdaylowtemptext_l = null ;
    public LinearLayout fivedayhightemptext_l = null ;
    public LinearLayout fivedaylowtemptext_l = null ;
    public LinearLayout sixdayhightemptext_l = null ;
    public LinearLayout sixdaylowtemptext_l = null ;
    public LinearLayout sixdaydate = null ;
    /*********************************/

    /*********************************/
    /********** 하루날씨 화면 ***********/
    /*********************************/
    private TextView detailsunrisesunset = null ;
    private TextView detailsensibletemp = null ;

    private ImageView mDetail_today_hightemp_img = null ;
    private ImageView mDetail_today_temp_divider_img = null ;
    private ImageView mDetail_today_lowtemp_img = null ;
    private ImageView mDetail_today_sensibletemp_img = null ;
    /*********************************/

    /**********************************/
    /********** 5일날씨 화면 ************/
    /**********************************/
    public LinearLayout onedayweatherimg_1 = null ;
    public LinearLayout twodayweatherimg_1 = null ;
    public LinearLayout threedayweatherimg_1 = null ;
    public LinearLayout fourdayweatherimg_1 = null ;
    public LinearLayout fivedayweatherimg_1 = null ;
    public LinearLayout sixdayweatherimg_1 = null ;
    /*********************************/

    /*********** 다음도시 관련 ***********/
    private RelativeLayout nextcity_dayImg = null;
    private ImageView nextcity_todayWeatherImg = null ;
    private ImageView nextcity_single_temp_c = null ;

    private TextView nextcity_current_temp = null ;
    private TextView nextcity_highTemp = null ;
    private TextView nextcity_lowTemp = null ;
    private TextView nextcity_weather_state = null ;
    private TextView nextcity_weather_city = null ;
    private TextView nextcity_detailstatetext = null ;
    private TextView nextcity_date = null ;

    private LinearLayout nextcity_mWeatherBox = null ;

    /*********************************/
    /********** 더보기 화면 ***********/
    /*********************************/
    public LinearLayout nextcity_onedayhightemptext_l = null ;
    public LinearLayout nextcity_onedaylowtemptext_l = null ;
    public LinearLayout nextcity_twodayhightemptext_l = null ;
    public LinearLayout nextcity_twodaylowtemptext_l = null ;
    public LinearLayout nextcity_threedayhightemptext_l = null ;
    public LinearLayout nextcity_threedaylowtemptext_l = null ;
    public LinearLayout nextcity_fourdayhightemptext_l = null ;
    public LinearLayout nextcity_fourdaylowtemptext_l = null ;
    public LinearLayout nextcity_fivedayhightemptext_l = null ;
    public LinearLayout nextcity_fivedaylowtemptext_l = null ;
    public LinearLayout nextcity_sixdayhightemptext_l = null ;
    public LinearLayout nextcity_sixdaylowtemptext_l = null ;
    public LinearLayout nextcity_sixdaydate = null ;
    /*********************************/

    /*********************************/
    /********** 하루날씨 화면 ***********/
    /*********************************/
    private TextView nextcity_detailsunrisesunset = null ;
    private TextView nextcity_detailsensibletemp = null ;

    private ImageView nextcity_mDetail_today_hightemp_img = null ;
    private ImageView nextcity_mDetail_today_temp_divider_img = null ;
    private ImageView nextcity_mDetail_today_lowtemp_img = null ;
    private ImageView nextcity_mDetail_today_sensibletemp_img = null ;
    /*********************************/

    /**********************************/
    /********** 5일날씨 화면 ************/
    /**********************************/
    public LinearLayout nextcity_onedayweatherimg_1 = null ;
    public LinearLayout nextcity_twodayweatherimg_1 = null ;
    public LinearLayout nextcity_threedayweatherimg_1 = null ;
    public LinearLayout nextcity_fourdayweatherimg_1 = null ;
    public LinearLayout nextcity_fivedayweatherimg_1 = null ;
    public LinearLayout nextcity_sixdayweatherimg_1 = null ;
    /*********************************/

	private TextView detailmorebtn = null ;
	private TextView detailmapbtn = null ;
	private ImageView mUpdateBtn = null ;
	public RelativeLayout nextcity_todaySelect = null ;

	private RelativeLayout mainLayout = null ;


	// tab 0: today's weather views, tab 1: the daily forecast views
	private void setVisibleNow(int tab, boolean visible) {
	    switch(tab) {
	    case 0:
	        if (visible) {
	            weather_city.setVisibility(View.VISIBLE);
	            detailstatetext.setVisibility(View.VISIBLE);
	            date.setVisibility(View.VISIBLE);
	            todayWeatherImg.setVisibility(View.VISIBLE);
	            current_temp.setVisibility(View.VISIBLE);
	            single_temp_c.setVisibility(View.VISIBLE);
	            highTemp.setVisibility(View.VISIBLE);
	            lowTemp.setVisibility(View.VISIBLE);
	            weather_state.setVisibility(View.VISIBLE);
	            // sixdaydate is part of tab 0's group, even though the six per-day columns belong
	            // to tab 1. Hiding tab 0 therefore hides the date row as well.
	            sixdaydate.setVisibility(View.VISIBLE);

	            mDetail_today_hightemp_img.setVisibility(View.VISIBLE);
                mDetail_today_temp_divider_img.setVisibility(View.VISIBLE);
                mDetail_today_lowtemp_img.setVisibility(View.VISIBLE);
                // The sensible-temperature image, sunrise/sunset text and sensible-temperature
                // text are set to GONE whether visible is true or false. This tab therefore never
                // shows them and they never take up space.
                mDetail_today_sensibletemp_img.setVisibility(View.GONE);
                detailsunrisesunset.setVisibility(View.GONE);
                detailsensibletemp.setVisibility(View.GONE);
                mWeatherBox.setVisibility(View.VISIBLE);
	        } else {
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
            if (visible) {
                // The six day columns are handled in a fixed order: image, then high, then low for
                // each day. Adding a day means adding all three views to both branches, or the
                // column shows only partly.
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
            break;
        default:
            break;
	    }
	}

	/**
	 * Only tab 0 has focusable controls. Every other tab value leaves focus unchanged. Turning
	 * focus off on these six views keeps key and D-pad navigation from landing on controls that
	 * are hidden or covered, for example during a city transition.
	 */
	private void setViewFocusState(int tab, boolean enable) {
	    switch(tab) {
	    case 0:
	        if (enable) {
                mainLayout.setFocusable(true);
                detailmorebtn.setFocusable(true);
                detailmapbtn.setFocusable(true);
                mUpdateBtn.setFocusable(true);
                updateText.setFocusable(true);
                // nextcity_todaySelect is switched together with the current city's buttons, so
                // both cities' tab-0 controls gain or lose focus as one group.
                nextcity_todaySelect.setFocusable(true);
	        } else {
	            mainLayout.setFocusable(false);
	            detailmorebtn.setFocusable(false);
                detailmapbtn.setFocusable(false);
                mUpdateBtn.setFocusable(false);
                updateText.setFocusable(false);
                nextcity_todaySelect.setFocusable(false);
	        }
	        break;
	    default:
	        break;
	    }

	}

	/**
	 * Mirrors setVisibleNow for the next-city views, with one difference. When hidden,
	 * nextcity_mWeatherBox is set to GONE rather than INVISIBLE, so it stops taking layout space
	 * and sibling views can shift. In setVisibleNow, mWeatherBox keeps its space when hidden.
	 */
	private void setVisibleNext(int tab, boolean visible) {
        switch(tab) {
        case 0:
            if (visible) {
                // nextcity_dayImg exists only for the next city. The current-city tab 0 group has
                // no matching view.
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
                // nextcity_sixdaydate follows the same grouping as sixdaydate and is toggled with
                // tab 0.
                nextcity_sixdaydate.setVisibility(View.VISIBLE);

                nextcity_mDetail_today_hightemp_img.setVisibility(View.VISIBLE);
                nextcity_mDetail_today_temp_divider_img.setVisibility(View.VISIBLE);
                nextcity_mDetail_today_lowtemp_img.setVisibility(View.VISIBLE);
                // As in setVisibleNow, these three next-city views stay GONE in both branches of
                // tab 0.
                nextcity_mDetail_today_sensibletemp_img.setVisibility(View.GONE);
                nextcity_detailsunrisesunset.setVisibility(View.GONE);
                nextcity_detailsensibletemp.setVisibility(View.GONE);
                nextcity_mWeatherBox.setVisibility(View.VISIBLE);
            } else {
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
                // GONE here, unlike the INVISIBLE used for mWeatherBox, removes the box from
                // layout. Showing it again with VISIBLE can trigger a relayout of its siblings.
                nextcity_mWeatherBox.setVisibility(View.GONE);
            }
            break;
        case 1:
            if (visible) {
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
            } else {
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
        default:
            break;
        }
    }

	/**
	 * Kept as fields so the latest pair of animations can still be reached after
	 * sixdayWeatherData_animationset returns.
	 */
	private Animation mTranslateAniNow = null;
    private Animation mTranslateAniNext = null;

	/**
	 * Starts two animations at once: a fade-out on the current city's day-date row and a fade-in
	 * on the next city's row. Only the fade-in gets a listener, so work that must wait until the
	 * transition finishes should hang off mAnimationListenerSixday. Each call reloads both
	 * animations and replaces the fields, so earlier Animation objects are no longer referenced
	 * from here.
	 */
	public void sixdayWeatherData_animationset(){
        // getBaseContext() is used to inflate the animation resources. Both animations are loaded
        // fresh on every call, so settings changed on a previous instance do not carry over.
        mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_alpha_sixday);
        sixdaydate.startAnimation(mTranslateAniNow);

        mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_alpha);
        // The listener is attached before startAnimation so that the start callback is not missed.
        mTranslateAniNext.setAnimationListener(mAnimationListenerSixday);
        nextcity_sixdaydate.startAnimation(mTranslateAniNext);
    }

}
