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
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.HourWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.kweather.model.SearchWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;
import java.util.ArrayList;

/**
 * Detail screen for the theme weather widget that shows the selected city's current and six-day
 * forecast. A horizontal swipe switches to the previous or next city by animating the current
 * views out and the "nextcity_" views in. It implements IActivityVisibleState.
 */
public class WeatherClockThemeDetailGL extends Activity implements IActivityVisibleState{
	
	
	public RelativeLayout mWeather_state_anim;
	public RelativeLayout nextcity_mWeather_state_anim;
	
	public LinearLayout mWeatherBox;
	
	private LinearLayout nextcity_mWeatherBox;
	
    public RelativeLayout mLineGrapBoxLayout;
    
    private RelativeLayout nextcity_mLineGrapBox;
    
    public LinearLayout RightText1;
    public LinearLayout RightText2;
	
    public LinearLayout nextcity_RightText1;
    public LinearLayout nextcity_RightText2;
    
    public RelativeLayout today_weather_ani;
    public RelativeLayout nextcity_today_weather_ani;
    
    public LinearLayout mLefttempInfo;		// 좌측, 온도/맑음 정보 레이아웃
    public LinearLayout nextcity_mLefttempInfo;		// 좌측, 온도/맑음 정보 레이아웃
    
	public RelativeLayout mRightCityInfo;	// 우측, 지역명 정보 레이아웃
	public RelativeLayout nextcity_mRightCityInfo;	// 우측, 지역명 정보 레이아웃
	
	public LinearLayout sixdaydate;
	
	public LinearLayout nextcity_fivedayhightemptext_l;
	public LinearLayout nextcity_fivedaylowtemptext_l;
	public LinearLayout nextcity_fivedayweatherimg_1;
	
	public LinearLayout nextcity_fourdayhightemptext_l;
	public LinearLayout nextcity_fourdaylowtemptext_l;
	public LinearLayout nextcity_fourdayweatherimg_1;
	
	public LinearLayout nextcity_threedayhightemptext_l;
	public LinearLayout nextcity_threedaylowtemptext_l;
	public LinearLayout nextcity_threedayweatherimg_1;

	public LinearLayout nextcity_twodayhightemptext_l;
	public LinearLayout nextcity_twodaylowtemptext_l;
	public LinearLayout nextcity_twodayweatherimg_1;
	
	public LinearLayout nextcity_onedayhightemptext_l;
	public LinearLayout nextcity_onedaylowtemptext_l;
	public LinearLayout nextcity_onedayweatherimg_1;
	
	public LinearLayout nextcity_sixdayhightemptext_l;
	public LinearLayout nextcity_sixdaylowtemptext_l;
	public LinearLayout nextcity_sixdayweatherimg_1;
	
	
	private RelativeLayout mWeatherBackRightBtn;
	private RelativeLayout mWeatherBackLeftBtn;
	
	private ImageView mUpdateBtn;
	private TextView detailmorebtn;
    
    private ArrayList<CityListItem> mCityList = null;
    
    
    private String selLocation = null;
    
    private String themeCode = null;

  boolean NETWORK_TRY = false;

    float mDownPositionX = 0.0F;
	
	private RelativeLayout mainLayout = null;
	private RelativeLayout todayImg = null;
	private AudioManager audio = null;    
    
  private RelativeLayout nextcity_dayImg = null;
    
    private int todayImgId = 0;
    
    private Animation mTranslateAniNow = null;
    private Animation mTranslateAniNext = null;
    
    private Animation mForecastAniNext = null;
    private Animation mForecastAniNow = null;    
    
    private boolean mShowGraphView = false;
    private boolean mCheckForecastView = false;
    
    
	private View.OnTouchListener contentGestureListener = new View.OnTouchListener() {
		float x;
		float y;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return contentGestureDetector.onTouchEvent(event);
		}
	};
	
    private View.OnClickListener mLineGrapBoxClickListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
        
    };
    
    /**
     * Wires all touch and click handlers. Every view field used here must already be bound before
     * this is called, or the first line that touches it throws.
     */
    private void setEventListener() {

    	// 좌우로 밀면 이전/다음 도시로 전환
    	mainLayout.setOnTouchListener(new View.OnTouchListener() {
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			
    			int mAction=event.getAction();
    			
    			
    			// With no city list, or only one city, there is nowhere to switch to. Returning
    			// false on ACTION_DOWN means this listener does not take the gesture, so it gets
    			// no ACTION_UP for that gesture either.
    			if( mCityList == null || mCityList.size() <=1 ) {
    				return false;
    			}
    			
    			if(mAction==MotionEvent.ACTION_DOWN)
    			{
    				
    				SLog.i("", "mGlSurfaceView.setOnTouchListener:ACTION_DOWN");
    				
    				// The down X position is kept in a field and compared with the up X position
    				// to pick the swipe direction.
    				mDownPositionX=event.getX();

    				return true;
    			}	
    			else if(mAction==MotionEvent.ACTION_UP){
    				
    				SLog.i("", "mGlSurfaceView.setOnTouchListener:ACTION_UP");
    				
    				if(mCityList!=null && mCityList.size()>=1) {
						
    					// A swipe must move more than 10 pixels. For example, down at 200 and up
    					// at 185 gives 15, which is more than 10, so it is a leftward swipe and
    					// calls UpdateLocation(1). A move of 10 pixels or less either way falls
    					// through and is still consumed, but no city switch happens.
    					if(mDownPositionX-event.getX()>10 ){// 왼쪽
    						
							// UpdateLocation runs before setNextCityUiWithDatabaseData further
							// down in this same branch. Keep that order if the steps are
							// rearranged.
							UpdateLocation(1);
							
							if(audio != null){
								audio.playSoundEffect(AudioManager.FX_KEY_CLICK);
								}
							
							// The same Animation instance is started on both todayImg and
							// mainLayout. Only this first instance gets mAnimationListenerNow. The
							// later instances stored in mTranslateAniNow have no listener.
							mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_right_to_left);
		                    mTranslateAniNow.setAnimationListener(mAnimationListenerNow);
		                    todayImg.startAnimation(mTranslateAniNow);
		                    mainLayout.startAnimation(mTranslateAniNow);
		                    
		                    // The sixdaydate fade-out happens only in the leftward branch. The
		                    // rightward branch does not animate sixdaydate.
		                    mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_alpha_sixday);
		                    sixdaydate.startAnimation(mTranslateAniNow);

		                    mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_right_to_left_alpha);
		                    today_weather_ani.startAnimation(mTranslateAniNow);
		                    
		                    // RightText1 and RightText2 are animated only when Util.getOrientation
		                    // returns 1. In the other case only mRightCityInfo is animated.
		                    if(Util.getOrientation(WeatherClockThemeDetailGL.this) == 1)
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
		                    setNextCityUiWithDatabaseData();
		                    
		                    // The next-city views are made visible before their fade-in animations
		                    // start below, so the animations run on shown views.
		                    setVisibleNext(View.VISIBLE, true);
		                    
		                    
		                    // The current city's forecast box is hidden once the next-city set has
		                    // taken its place.
		                    mWeatherBox.setVisibility(View.GONE);
		                    
		                    // While the graph view is showing, the next city's weather box stays
		                    // hidden too, so the graph remains the visible panel.
		                    if(mShowGraphView)
		                    {
		                    	nextcity_mWeatherBox.setVisibility(View.GONE);
		                    }
		                    
		                    
		                    // 넥스트 animation
		                    mTranslateAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_down_to_up);
		                    // One Animation instance drives all six day icons, so they move in
		                    // step. The high and low temperature rows below follow the same
		                    // pattern.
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
		                    
		                    if(Util.getOrientation(WeatherClockThemeDetailGL.this) == 1)
		        			{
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
		                    // Only this last incoming animation carries mAnimationListenerNext.
		                    // Anything that must happen after the swipe finishes hangs off this
		                    // one.
		                    mTranslateAniNext.setAnimationListener(mAnimationListenerNext);
		                    nextcity_mWeather_state_anim.startAnimation(mTranslateAniNext);
		                    
		                    return true;

    						
    					}else if(mDownPositionX-event.getX()<-10 ){//오른쪽
    						
    						// This branch mirrors the leftward one with left-to-right animations
    						// and UpdateLocation(2).
    						UpdateLocation(2);
    						
    						if(audio != null){
    							audio.playSoundEffect(AudioManager.FX_KEY_CLICK);
    							}
    						
                    		mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_left_to_right);
		                    mTranslateAniNow.setAnimationListener(mAnimationListenerNow);
		                    todayImg.startAnimation(mTranslateAniNow);
		                    mainLayout.startAnimation(mTranslateAniNow);
		                    
		                    mTranslateAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_left_to_right_alpha);
		                    today_weather_ani.startAnimation(mTranslateAniNow);
		                    
		                    if(Util.getOrientation(WeatherClockThemeDetailGL.this) == 1)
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
		                    
		                    setVisibleNext(View.VISIBLE, true);
		                    
		                    
		                    mWeatherBox.setVisibility(View.GONE);
		                    
		                    if(mShowGraphView)
		                    {
		                    	nextcity_mWeatherBox.setVisibility(View.GONE);
		                    }
		                    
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
		                    
		                    if(Util.getOrientation(WeatherClockThemeDetailGL.this) == 1)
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
		                    
		                    return true;

    					}
    				}
    				
    				// ACTION_UP is consumed even when the move stayed within 10 pixels.
    				return true;
    			}
    			
    			// Every other action, such as ACTION_MOVE, returns false and is not consumed here.
    			return false;
    		}
    		
    	});
        
        // The click listener does nothing. Setting it makes the box clickable, so touches reach
        // contentGestureListener, which hands them to contentGestureDetector. Sound effects are
        // turned off so these taps make no click sound.
        mWeatherBox.setOnClickListener(mLineGrapBoxClickListner);
        mWeatherBox.setOnTouchListener(contentGestureListener);
        mWeatherBox.setSoundEffectsEnabled(false);        
        
        mLineGrapBoxLayout.setOnClickListener(mLineGrapBoxClickListner);
        mLineGrapBoxLayout.setOnTouchListener(contentGestureListener);
        mLineGrapBoxLayout.setSoundEffectsEnabled(false);         
        

        
        mWeatherBackRightBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                
                // mCheckForecastView is set after any toggle and blocks further toggles. This
                // handler never clears it, so the flag has to be reset elsewhere before the button
                // works again.
                if(!mCheckForecastView)
                {
                    // The button toggles between the forecast box and the line graph. It goes to
                    // the graph only when the forecast box is visible and the graph is not already
                    // shown. Every other state returns to the forecast box.
                    if(mWeatherBox.getVisibility() == View.VISIBLE && !mShowGraphView)
                    {
                        mShowGraphView = true;
                        
                        mForecastAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_right_to_left_forecast);
                        mForecastAniNext.setAnimationListener(mForecastListenerNext);
                        mWeatherBox.startAnimation(mForecastAniNext);

                        // nextcity_mLineGrapBox is made visible before its fade-in animation
                        // starts, so the incoming graph can be seen while it animates.
                        if(nextcity_mLineGrapBox.getVisibility() != View.VISIBLE)
                        {
                            nextcity_mLineGrapBox.setVisibility(View.VISIBLE);
                        }
                        mForecastAniNow = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in_right_to_left_forecast);
                        mForecastAniNow.setAnimationListener(mForecastListenerNow);
                        nextcity_mLineGrapBox.startAnimation(mForecastAniNow);
                        
                        // updateUI(true) is called only when switching to the graph.
                        updateUI(true);
                    }
                    else
                    {
                        mShowGraphView = false;
                        
                        mForecastAniNext = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_left_to_right_forecast);
                        mForecastAniNext.setAnimationListener(mForecastListenerNext);
                        mLineGrapBoxLayout.startAnimation(mForecastAniNext);

                        // The forecast box is made visible again before its fade-in animation
                        // starts, because the swipe handler may have set it to GONE.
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
        
        // The left button behaves the same as the right button. Both use the same pair of
        // animations for each direction.
        mWeatherBackLeftBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                
                if(!mCheckForecastView)
                {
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
                
                // The stored NETWORK_TRY flag in the "config" preferences and the in-memory field
                // are both reset to false before a manual refresh. commit writes synchronously.
                SharedPreferences pref = getSharedPreferences("config", 0);
                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean("NETWORK_TRY", false);
                edit.commit();
                NETWORK_TRY = false;
                
                // todayImgId is cleared to 0 before dataUpdate runs.
                todayImgId = 0;
            
                dataUpdate();
            }
        });
        
        
		detailmorebtn.setOnClickListener (new View.OnClickListener(){

			public void onClick(View v) {

       // searchCity stays null if no list entry matches selLocation, and then nothing is launched.
       CityListItem searchCity=null; 

        if(mCityList!=null){
        for(int i =0; i < mCityList.size();i++){
            // The match is on location equality. An entry whose getLocation returns null throws
            // here.
            if(mCityList.get(i).getLocation().equals(selLocation))
            {                
            	searchCity=mCityList.get(i);                
            	break;
            }
        }
        

        if(searchCity != null)
        {
            
            // Both records are read by themeCode, not by the matched city. Only the time zone,
            // locale and name fields come from searchCity.
            DetailWeatherInfo detailWeatherInfo=DBHelper.getDetailThemeWeatherInfo(WeatherClockThemeDetailGL.this,themeCode);
            DetailWeatherInfo hourDetailWeatherInfo=DBHelper.getDetailThemeWeatherHourInfo(WeatherClockThemeDetailGL.this,themeCode);
            
            // If either database record is missing, the tap does nothing and gives no feedback.
            if(detailWeatherInfo==null 
              ||hourDetailWeatherInfo==null)
              return;
            
            TodayWeatherInfo todayInfo=detailWeatherInfo.getTodayWeatherInfo();
            
            SearchWeatherInfo sinfo = new SearchWeatherInfo();
            CityInfo cityInfo = new CityInfo();
            

            
            // The current-day fields are copied from the stored today record into the parcelable
            // passed to the detail screen.
            sinfo.setCurrentTemp(todayInfo.getCurrentTemp());
            sinfo.setDate(todayInfo.getDate());
            sinfo.setHighTemp(todayInfo.getHighTemp());
            sinfo.setIconNum(todayInfo.getIconNum());
            sinfo.setLowTemp(todayInfo.getLowTemp());
            sinfo.setTempScale(todayInfo.getTempScale());
            sinfo.setTimeZone(searchCity.getTimeZone());
            sinfo.setUpdateDate(todayInfo.getUpdateDate());
            sinfo.setForecastPopam(todayInfo.getForecastPopam());
            sinfo.setHum(todayInfo.getHum());
            sinfo.setWindDirection(todayInfo.getWindDirection());
            sinfo.setWindSpeed(todayInfo.getWindSpeed());
            sinfo.setWeatherText(todayInfo.getWeatherText());
            sinfo.setLocale(searchCity.getLocale());

                cityInfo.setCity(searchCity.getCityName());
                cityInfo.setCityEng(searchCity.getCityNameEng());
                cityInfo.setLocation(searchCity.getLocation());
                cityInfo.setState(searchCity.getState());
                cityInfo.setStateEng(searchCity.getStateEng());
                // The zoom level is fixed at 5 for the detail screen.
                cityInfo.setZoomlevel(5);
                cityInfo.setLocale(searchCity.getLocale());
                // The real location is copied only for the "cityId:current" entry. Other entries
                // are sent without it.
                if(searchCity.getLocation().equals("cityId:current"))
                    cityInfo.setRealLocation(searchCity.getRealLocation());
              
            Intent intent = new Intent();
            intent.setClass(WeatherClockThemeDetailGL.this, WeatherClockInfoDetail.class);


                intent.putExtra("todayInfo", sinfo);
                intent.putExtra("cityInfo", cityInfo);
                intent.putExtra("state", cityInfo.getState());
                intent.putExtra("state_eng", cityInfo.getStateEng());
                intent.putExtra("cityname", cityInfo.getCity());
                intent.putExtra("cityname_eng", cityInfo.getCityEng());
                intent.putExtra("addFlag", true);
                
            // Every forecast and hourly entry is copied, in index order, into lists that can
            // travel as parcelable extras.
            ArrayList<GeneralWeatherInfo> forcastList = new ArrayList<GeneralWeatherInfo>();
            for(int j=0;j<detailWeatherInfo.getForcastSize();j++)
            {
                forcastList.add(detailWeatherInfo.getForecastInfo(j));
            }
            
            ArrayList<HourWeatherInfo> hourList = new ArrayList<HourWeatherInfo>();
            for(int j=0;j<hourDetailWeatherInfo.getHourSize();j++)
            {
            	hourList.add(hourDetailWeatherInfo.getHourInfo(j));
            }        
            
            intent.putParcelableArrayListExtra("hourList", hourList);
            intent.putParcelableArrayListExtra("forcastList", forcastList);
            
            // 상세 화면에 표시할 항목 플래그 조합
            intent.putExtra("flags", 61999);
        
              // FLAG_ACTIVITY_CLEAR_TOP reuses an existing WeatherClockInfoDetail in the task and
              // clears the activities above it.
              intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              
              startActivity(intent);
            
            
        }
        }
    

		
		}
        });
        
    }

}
