package com.sec.android.widgetapp.ap.hero.kweather;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.kweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;
import com.sec.android.widgetapp.motion.MotionManager;
import java.util.ArrayList;

/**
 * Detail screen for a theme city; finishes at once when no theme city is stored, otherwise builds
 * a custom action bar and starts in the "now" view.
 */
public class WeatherClockThemeDetailGL extends Activity 
implements IActivityVisibleState{
	public Activity detailContext = null;	

	boolean NETWORK_TRY = false;

	private ActionBar actionbar;
	private RelativeLayout actionbarLayout;
	private TextView actionbarTitle;
	private RelativeLayout actionbarBack;
	
	private AdvancedHttpClient httpClient;
	private KWeatherResponseParser parser;
	private KWeatherUrlManager urlManager;
	
	private String selLocation = null;
	private String themeCode = null;
	private int px;

    private boolean mMotionShakeEnable = false;
	private AudioManager audio = null;		
	
	
	@Override
	public void onCreate(Bundle bundel) {
		super.onCreate(bundel);
		
		
    	if(Util.checkPackege(this))
        {
    		SLog.d("", "mse : inc pk hh");
    		mMotionShakeEnable = true;
        }else
        {
        	mMotionShakeEnable = false;
        }	
    	
    	ArrayList<CityListItem> cityList = DBHelper.getAllThemeCityList(WeatherClockThemeDetailGL.this);
    	// With no theme cities there is nothing to show, so a HOME_RESUME broadcast goes out and
    	// the activity finishes without setting a layout or any of the fields below.
    	if (cityList.size() <= 0){
    		sendBroadcast(new Intent("sec.android.intent.action.HOME_RESUME"));
    		finish();
    	}else{
	    	// The list only served the emptiness check; it is cleared before the layout work.
	    	cityList.clear();
	    	// Window features must be requested before setContentView, or the call throws.
	    	getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
	        setContentView(R.layout.weatherclockdetailgl);    	        
	
	        // getActionBar() can return null, so every custom action bar step sits inside the null
	        // check.
	        if(actionbar == null){
				//set ActionBar
				actionbar = getActionBar();
		        if (actionbar != null) {			
					actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.tw_ab_transparent_holo_light));
							
					actionbarLayout = (RelativeLayout) View.inflate(this,R.layout.actionbar_back_title, null);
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
	        SLog.setContext(this);					
			SLog.i("","onCreate");						
			setActivityVisibleState(true);
														
			audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			urlManager = new KWeatherUrlManager(this);
			parser = new KWeatherResponseParser();					
			httpClient = new AdvancedHttpClient(this);			
			
			// Both extras are optional; when the intent has no extras, selLocation and themeCode
			// stay null.
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();				
			if(extras != null){
				selLocation = extras.getString("searchlocation");	
				themeCode = extras.getString("searchthemecode");
				SLog.d("", "TC : " + themeCode);
			}																						
			initWeatherClockView();														
			
			setEventListener();
			setWebLink();								
			setVisibleNext(0, false);
			setVisibleNow(0, true);			
			final float scale = getResources().getDisplayMetrics().density;
			// Converts 29 dp to pixels with rounding; at density 2.0 this gives (int)(58 + 0.5) =
			// 58.
			px =  (int) (29 * scale + 0.5f);
    	}
	}
	
	/**
	 * Shake handler: when the shake stops, the retry flag is reset both in the "config"
	 * preferences and in the field, and then the data is refreshed.
	 */
	private MotionManager.MotionListener mMotionListener = new MotionManager.MotionListener() {
		@Override
		public void shakeStop() {
			SLog.i("", "shakeStop()");				
		
			SharedPreferences pref = getSharedPreferences("config", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();
			edit.putBoolean("NETWORK_TRY", false);
			// commit() writes synchronously, so the cleared flag is stored before dataUpdate()
			// runs.
			edit.commit();			
			NETWORK_TRY = false;
			
			dataUpdate();			
		}
		
		@Override
		public void shakeStart() {
			SLog.i("", "shakeStart()");		
			
		}

	};
	
	
}
