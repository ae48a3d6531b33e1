package com.sec.android.widgetapp.ap.hero.kweather;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.kweather.apps.UpdateCheckInfo;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.kweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.kweather.model.MapCityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;
import com.sec.android.widgetapp.motion.MotionManager;
import java.util.ArrayList;

public class WeatherClockDetailGL extends Activity implements IActivityVisibleState {
	
	static boolean POPUP_IS_ON = false;
	private Dialog mRefreshDialog = null;
	public LinearLayout mWeatherBox;
	private LinearLayout nextcity_mWeatherBox;
	public Activity detailContext = null;
	private volatile boolean mRequestCanceled = false;
	boolean NETWORK_TRY = false;
	private String selLocation = null;
	private boolean mMotionShakeEnable = false;

	private AudioManager audio = null;
	
	private MyCurrentLocation mcl = null;
	
	private boolean mUseCurrentLocation = false;
	private ActionBar actionbar;
	private RelativeLayout actionbarLayout;
	private TextView actionbarTitle;
	private RelativeLayout actionbarBack;
	
	
	@Override
	public void onCreate(Bundle bundel) {
		super.onCreate(bundel);
		mcl = new MyCurrentLocation(this);
		mUseCurrentLocation = getResources().getBoolean(R.bool.cts_search_new_location_while_refreshing);
		
		if (Util.checkPackege(this)) {
			SLog.d("", "mse : inc pk hh");
			mMotionShakeEnable = true;
		} else {
			mMotionShakeEnable = false;
		}
		
		ArrayList<CityListItem> cityList = DBHelper.getAllCityList(this);
		// With no saved cities there is nothing to show, so home is asked to resume and the
		// activity closes without setting up views.
		if (cityList.size() <= 0) {		
			Intent startHome = new Intent("sec.android.intent.action.HOME_RESUME");
			sendBroadcast(startHome);
			finish();
		} else {			
			cityList.clear();
			// Window features must be requested before setContentView, or the call throws.
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);		
			setContentView(R.layout.weatherclockdetailgl);
			
			// Action bar
			if (actionbar == null) {
				actionbar = getActionBar();
				if (actionbar != null) {
					actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.tw_ab_transparent_holo_light));
					actionbarLayout = (RelativeLayout) View.inflate(this, R.layout.actionbar_back_title, null);
					actionbar.setCustomView(actionbarLayout);
					actionbarTitle = (TextView)actionbarLayout.findViewById(R.id.actionbarTitleText);
					actionbarBack = (RelativeLayout)actionbarLayout.findViewById(R.id.actionbarBack);
					
					actionbar.setDisplayShowHomeEnabled(false);
					actionbar.setDisplayUseLogoEnabled(false);
					actionbar.setDisplayShowTitleEnabled(false);
					actionbar.setDisplayShowCustomEnabled(true);
					
					actionbarTitle.setText(R.string.action_bar_title);
					
					actionbarBack.setOnClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View v) {
							finish();					
						}
					});
				}
			}
			
			detailContext = this;
			setActivityVisibleState(true);
		
			audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			
			urlManager = new KWeatherUrlManager(this);
			parser = new KWeatherResponseParser();
			httpClient = new AdvancedHttpClient(this);
			
			Intent intent = getIntent();
			Bundle bun = intent.getExtras();
			if (bun != null) {
				DBHelper.updateLastSelectedLocation(getApplicationContext(), bun.getString("searchlocation"));		
				// getInt returns 0 when the key is absent, so a missing widget_mode leaves the
				// stored mode unchanged.
				if (bun.getInt("widget_mode") != 0) { 
					int wMode = bun.getInt("widget_mode");
					Util.setWidgetMode(this,wMode);
				}
				SLog.d("", "WMD:" + Util.getWIdgetMode(this));
				
			}	
		
			// 0x102 marks a launch from the clock widget, which is told that details have started.
			if (intent.getIntExtra("where_from_to_details", 0) == 0x102) {
				Intent backToClockWidget = new Intent("com.sec.android.widgetapp.ap.hero.kweather.action.START_DETAILS");
				this.sendBroadcast(backToClockWidget);
			}
			
			initWeatherClockView();
        	
			setEventListener();
			
			// The next-city page starts hidden and the current page shown.
			setVisibleNext(0, false);
			setVisibleNow(0, true);
			
			float densityMultiplier = getResources().getDisplayMetrics().density;        
			// 29dp in pixels, rounded to nearest; at density 2.0 that is (int)(58 + 0.5) = 58.
			px = (int) ((29*densityMultiplier) + 0.5f);
			
			// The update check runs only in widget mode 4001.
			if (Util.getWIdgetMode(this) == 4001) {
				checkNewVersion();	
			}			
		}		
	}	

	private ArrayList<CityInfo> cities;
	private int px;
		
	private KWeatherUrlManager urlManager;
	private KWeatherResponseParser parser;
	private AdvancedHttpClient httpClient;
	private ArrayList<MapCityInfo> mapweather;
	
	// Starts an update check through Samsung Apps when the last check is unknown or older than 42 days
	private boolean checkNewVersion() {
		
		long d2;		
		boolean mobileAppsInstalled = true;
		boolean update = false;
		UpdateCheckInfo updateInfo = null;
		 try {
			 getPackageManager().getApplicationInfo("com.sec.android.app.samsungapps", 0); 
		 } catch (PackageManager.NameNotFoundException e) {
			 mobileAppsInstalled = false; 
		 }
	
		if (mobileAppsInstalled) {
			SharedPreferences pref = getSharedPreferences("config",0);
			String bb = pref.getString("Apps_Date","0");
			int max_check_day = 42;
			// Throws NumberFormatException if "Apps_Date" holds a non-numeric string.
			long d1 =  Long.valueOf(bb);
			long cal = System.currentTimeMillis();
			d2 = cal - d1;		
				
			// A stored date of 0 (the default when no check was ever saved) forces a check;
			// otherwise the gap must exceed 42 days, i.e. 24*60*60*1000*42 = 3,628,800,000 ms. The
			// L suffix keeps the product in long arithmetic.
			if(d1 == 0 || d2 > (24*60*60*1000L*max_check_day)) {
				updateInfo = new UpdateCheckInfo(this);
				updateInfo.responseUpdateCheckVersion();
				update = true;
			} 
		} 		
		
		return update;
	}

	private Animation.AnimationListener mForecastListenerNext = new Animation.AnimationListener() {
    	   
        public void onAnimationStart(Animation anim) {
        	if (nextcity_mWeatherBox.getVisibility() != View.GONE) nextcity_mWeatherBox.setVisibility(View.GONE);
        	// In forecast mode the graph box is hidden as the slide starts, and the current page
        	// is marked not visible first.
        	if (!mShowGraphView) {
        		if (mLineGrapBoxLayout.getVisibility() != View.GONE) {
        			setVisibleNow(1, false);
        			mLineGrapBoxLayout.setVisibility(View.GONE);
        		}
        	}
        	if (mShowGraphView){
	        	mWeatherBackRightBtn.setVisibility(View.INVISIBLE);
	        	setViewFocusState(0, false);
        	}else{
        		mWeatherBackLeftBtn.startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out_alpha_forecast));
        		setViewFocusState(0, false);
        	}
        	
        }

        public void onAnimationRepeat(Animation anim) {
        }

        public void onAnimationEnd(Animation anim) {
        	// The panel that slid away is hidden only once the animation ends, so it stays on
        	// screen during the transition.
        	if (mShowGraphView) mWeatherBox.setVisibility(View.GONE);else{
        		mLineGrapBoxLayout.setVisibility(View.GONE); 
        		nextcity_mLineGrapBox.setVisibility(View.GONE); 
        	}
        	
        }
    };
    
    
	Handler httpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies arriving after the activity is hidden or after a cancel are dropped, so
			// nothing is written to the DB or shown.
			if (!isActivityVisible()) return;
			if(mRequestCanceled) return;
			int responseCode;
			String responseBody;
			Bundle data = msg.getData();
			String location = data.getString("LOCATION");
			responseBody = data.getString("RESPONSE_BODY");
			responseCode = data.getInt("RESPONSE_CODE");
			
			int index = data.getInt("POSITION");

			// The finished request is removed before allThreadDeleted() is checked, so the last
			// reply sees an empty set and hides the dialog.
			deleteMe(index);
			
			if (responseCode == 200 && responseBody != null) {
				// When the user chose the current location, the result is stored under
				// "cityId:current" rather than the location carried in the reply.
				if(selLocation != null) {
					if (selLocation.equals("cityId:current"))
						location = "cityId:current";
				}
				boolean isSaved = parseResponseAndSave2DB(location, responseBody);
				// A reply that fails to parse or save is treated like a network failure and
				// reaches the error branch below.
				if (!isSaved) responseCode = -1;
				
				if (allThreadDeleted()) {
					if(mRefreshDialog != null) mRefreshDialog.hide();
				}
			}

			if (responseCode != 200) {
				hideRefreshDialog();
				// The failure toast appears once; NETWORK_TRY stays set, in memory and in
				// preferences, until a shake clears it in shakeStop().
				if (!POPUP_IS_ON && !NETWORK_TRY) {
					SharedPreferences pref = getSharedPreferences("config",0);
					SharedPreferences.Editor editor = pref.edit();	
					editor.putBoolean( "NETWORK_TRY", true );
					editor.commit();
					
					NETWORK_TRY = true;
					Util.toast(WeatherClockDetailGL.this, R.string.message_network_connnection_failed);										
				}
			}
		}
	};
	
	// -81200 arms a 90 second timeout; -82100 reports a failure if not every city has arrived by then
	Handler mapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Created lazily so the size check below never sees null.
			if(mapweather == null) mapweather = new ArrayList<MapCityInfo>();
			
			if(msg.what == -81200) { 
				// Arms the -82100 check 90 seconds later; the message itself carries no data.
				if(mapHandler != null) mapHandler.sendEmptyMessageDelayed(-82100, 90000L);	
			} else if (msg.what == -82100){
				// Fails if fewer map results than cities have arrived by the deadline; cities must
				// be non-null by then or this throws.
				if(mapweather == null || mapweather.size() <  cities.size()) {
					hideRefreshDialog();
					Util.toast(WeatherClockDetailGL.this, R.string.message_network_connnection_failed);
				}
			}
		}
	};
	
	public boolean performMapCancled = false;

	GestureDetector contentGestureDetector = new GestureDetector(new ContentGestureListener());
	private View.OnTouchListener contentGestureListener = new View.OnTouchListener() {
       float y;
       float x;
       public boolean onTouch(View v, MotionEvent event) {
           return contentGestureDetector.onTouchEvent(event);
       }
   };
	
	public RelativeLayout mLineGrapBoxLayout;
	private RelativeLayout nextcity_mLineGrapBox;
	private boolean mShowGraphView = false;
	
	private RelativeLayout mWeatherBackLeftBtn;
	private RelativeLayout mWeatherBackRightBtn;
	
	private View.OnClickListener mLineGrapBoxClickListner = new View.OnClickListener() {
		public void onClick(View arg0){
		}
	};
	
	private MotionManager.MotionListener mMotionListener = new MotionManager.MotionListener(){
		
		@Override
		public void shakeStop() {
    		SLog.i("", "shakeStop()");
    		SharedPreferences pref = getSharedPreferences("config", 0);
			SharedPreferences.Editor editor = pref.edit();	
			// A shake clears the one-shot failure flag so the next failed refresh can warn again,
			// then reloads data.
			editor.putBoolean( "NETWORK_TRY", false );
			editor.commit();
					
			NETWORK_TRY = false;
			
			dataUpdate();
			
		}
		
		@Override
		public void shakeStart(){
    		SLog.i("", "shakeStart()");
		}
	};
	
}
