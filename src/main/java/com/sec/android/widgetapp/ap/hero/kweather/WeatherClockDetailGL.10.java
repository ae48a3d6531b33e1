package com.sec.android.widgetapp.ap.hero.kweather;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sec.android.widgetapp.ap.hero.kweather.common.DaemonInterface;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.HourWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import org.xml.sax.InputSource;

public class WeatherClockDetailGL extends Activity implements IActivityVisibleState {
	private Calendar cal_b;
	private TextView date;
	private TextView updateText;
	private Menu menu;
	private PopupMenu optionMenuPopup = null;
	public Activity detailContext = null;
	private String selLocation = null; // search location

	private Animation mForecastAniNext = null;
	private Animation mForecastAniNow = null;
	private boolean mShowGraphView = false;
	private boolean mCheckForecastView = false;
	private RelativeLayout nextcity_mLineGrapBox;
	public LinearLayout mWeatherBox;
	public RelativeLayout mLineGrapBoxLayout;

	private ArrayList<CityListItem> mCityList = null;

	private ArrayList<GeneralWeatherInfo> generalInfo = null;
	private ArrayList<HourWeatherInfo> hourInfo = null;
	private String updateDate;
	private Handler mSaveHandler = new Handler();

	private volatile boolean mRequestCanceled = false;


	/******************** get data from KWeather provider ********************/

	private boolean parseResponseAndSave2DB(final String location, String responseBody) {
		boolean returnValue = true;

			final DetailWeatherInfo detailInfo = (new KWeatherResponseParser()).parseDetailWeather(1, new InputSource(new StringReader(responseBody)), updateDate);

			if (detailInfo != null) {
				// Returns false only when parsing gives nothing or there is no hour data. True
				// means the save was queued, not that it succeeded.
				if (hourInfo != null && hourInfo.size() > 0) {
					int i = 0;
					if (generalInfo != null) {
						for (i = 0; i < generalInfo.size(); i++) {
							detailInfo.addForecastInfo(generalInfo.get(i));
						}
						for (i = 0; i < hourInfo.size(); i++) {
							detailInfo.addHourInfo(hourInfo.get(i));
						}
						// Today's temperature scale is taken from the first forecast entry, so
						// generalInfo must hold at least one entry here.
						detailInfo.getTodayWeatherInfo().setTempScale(generalInfo.get(0).getTempScale());
						if (mSaveHandler != null) {
					        // The database writes and UI refresh run on the handler's thread, not
					        // the caller's. The cancel flag is read when the runnable runs, so a
					        // cancel arriving after parsing still skips the save, but the refresh
					        // dialog is hidden either way.
					        mSaveHandler.post(new Runnable() {
					            @Override
					            public void run() {
					            	hideRefreshDialog();
					            	if (!mRequestCanceled) {	
										int ret = 0;
										if(DBHelper.isRegisteredToDetailInfo(WeatherClockDetailGL.this, location)) {
											ret = DBHelper.updateDetailInfo(WeatherClockDetailGL.this, location, detailInfo);
										} else {
											ret = DBHelper.insertDetailInfo(WeatherClockDetailGL.this, location, detailInfo);
										}		
										// A -1 from the detail write ends the activity with result
										// 999. Hour info is written only after the detail write
										// succeeded.
										if (-1 == ret) {
											setResult(999, null);
											finish();
										} else {
											if(DBHelper.isRegisteredToDetailHourInfo(WeatherClockDetailGL.this, location)) {
												ret = DBHelper.updateDetailHourInfo(WeatherClockDetailGL.this, location, detailInfo);
											} else {
												ret = DBHelper.insertDetailHourInfo(WeatherClockDetailGL.this, location, detailInfo);
											}	
									        if (-1 == ret) {
									        	setResult(999, null);
												finish();
									        } else {  
									        	updateMainWeatherInfoTable(detailInfo, location);
									            updateUI(true);

									            // The daemon date check runs only for the daemon's
									            // own city or the "cityId:current" location.
									            if ((DaemonInterface.getSettingDaemonCityId(detailContext) != null) && DaemonInterface.getSettingDaemonCityId(detailContext).equals(location) ||  (location.equals("cityId:current"))) {
									    			DaemonInterface.checkSameDaemonCityIdAtDate(detailContext, null, null); 
									    		}
									        }
										}
					            	}	            	
					            }
					        });
						}
					}
				} else {
					returnValue = false;
				}
			} else {
				returnValue = false;
			}
		return returnValue;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SLog.d("", "new int " + intent);
		
		Bundle bundle = intent.getExtras();
		mCityList = DBHelper.getAllCityList(this); // load list of cities
		if (bundle != null ) {
			if(bundle.getString("searchlocation") != null) {
				selLocation = bundle.getString("searchlocation");
	            // Action 3 takes the default branch. It keeps the matching city, or the last city
	            // if none matches, and writes it back into the intent extra.
	            UpdateLocation(3);
	            if (selLocation != null) {
	        		DBHelper.updateLastSelectedLocation(getApplicationContext(), selLocation);    			
	        	}
			} 
		} else {
			SLog.i("", "Here is no");
		}
		// Whatever the intent carried, selLocation ends up as the last selected location stored in
		// the database.
		selLocation = DBHelper.getLastSelectedLocation(this);
		setIntent(intent);
	}

	private void updateMainWeatherInfoTable(DetailWeatherInfo detailInfo, String cityId)
	{
		long updateTimestamp = DBHelper.getUpdateTimestamp(this, cityId);
		String lastUpdateString = Util.getDateTimeString(this, updateTimestamp);
        if (updateText != null) {
	        // The "last update" label is dropped on these two resolutions, leaving only the time
	        // string.
	        if (Util.getSystemResolution(this) != 76800 && Util.getSystemResolution(this) != 153600) {
	        	updateText.setText(getString(R.string.last_update_text) + " " + lastUpdateString);
	        } else {
	        	updateText.setText(lastUpdateString);
	        }        
        }
        
	}
	private String getDayOfWeek(TextView daytext, int dayOfWeekID, int type) throws NullPointerException {
		String dayOfWeekStr = DateUtils.getDayOfWeekString(dayOfWeekID, type);
		// Every day gets the grey colour first, and only Sunday overrides it.
		daytext.setTextColor(Color.rgb(88, 95, 100));

		switch (dayOfWeekID) {
		case Calendar.SUNDAY:
			daytext.setTextColor(Color.rgb(234, 116, 69));
			break;
		}

		return dayOfWeekStr.toUpperCase();
	}

	@Override
	public void startActivity(Intent intent){
		// Stores the current city before leaving, so it can be restored on return.
		DBHelper.updateLastSelectedLocation(this, selLocation);
		super.startActivity(intent);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode){
		// Same persistence as startActivity, for launches that expect a result.
		DBHelper.updateLastSelectedLocation(this, selLocation);
		super.startActivityForResult(intent, requestCode);
	}
	
	private void buildTimeMap() {
		if (cal_b == null) {
			this.cal_b = Calendar.getInstance();
		}
		// The default time zone is reapplied on each call, so a zone change since the last call is
		// picked up.
		cal_b.setTimeZone(TimeZone.getDefault());
		cal_b.setTimeInMillis(System.currentTimeMillis());
		date.setText(setDateString(cal_b));
	}

	private void updateUI(boolean bUpdate) {
		SLog.d("", " ud UI = " + bUpdate);
		// mCityList must already be loaded, as onNewIntent does. With no cities, only the date is
		// shown.
		if (mCityList.size() > 0) {	
			setUiWithDatabaseData();
		} else {	
			buildTimeMap();
		}
	}
	

	private void UpdateLocation(int action_up) {
		if (mCityList == null || mCityList.size() < 1 || selLocation == null) {
			return;
		}

		int i;
		// Linear search. i stops at the matching index, or at size() when no city matches.
		for (i = 0; i < mCityList.size()
				&& !selLocation.equals(mCityList.get(i).getLocation()); i++)
			;
		// An unknown location falls back to the last city in the list.
		if (i >= mCityList.size()) {
			i = mCityList.size() - 1;
		}

		Intent intent = getIntent();
		switch (action_up) {
		case 1: // move to the next city, wrapping around
			// Wrap example: with 3 cities and i = 2, i becomes -1, so index 0 is chosen.
			if (i == mCityList.size() - 1) {
				i = -1;
			}
			// With a single city, selLocation is left unchanged.
			if (mCityList.size() > 1) {
				selLocation = mCityList.get(i + 1).getLocation();
			}
			break;

		case 2: // move to the previous city, wrapping around
			// Wrap example: with 3 cities and i = 0, i becomes 3, so index 2 is chosen.
			if (i == 0) {
				i = mCityList.size();
			}
			if (mCityList.size() > 1) {
				selLocation = mCityList.get(i - 1).getLocation();
			}
			break;
		default:
			selLocation = mCityList.get(i).getLocation();
			break;
		}

		intent.putExtra("searchlocation", selLocation);
	}

	/******************** display option menu ********************/

	private void displayOptionMenu(View button) {
		PopupMenu menuPopup = new PopupMenu(this, button);
        MenuInflater inflater = menuPopup.getMenuInflater();
        inflater.inflate(R.menu.weatherclockdetailmenu_actionbar_option, menuPopup.getMenu());
    
        Menu menus = menuPopup.getMenu();
		Util.menuItemGray(this, menus, selLocation);
        
        menuPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				boolean rc = false;
                switch (item.getItemId()) {
                case R.id.menu_Settings:
                	runSettings();
    		        rc = true;
                    break;
                }
                return rc;
			}
        });
        
        // The popup is kept only while shown; dismissing it clears the reference.
        optionMenuPopup = menuPopup;
        optionMenuPopup.setOnDismissListener(new PopupMenu.OnDismissListener() {
			@Override
			public void onDismiss(PopupMenu menu) {
				optionMenuPopup = null;	
			}
		});
        menuPopup.show();
	}

	/******************** date string building ********************/

	public String setDateString(Calendar cal) {
			String loc = getBaseContext().getResources().getConfiguration().locale.getLanguage();
		 	String today = null;
		 	
			if (loc != null) {
				// Chinese-language locales use makeTodayDate; every other locale, including a null
				// language, uses Util.dateFormat.
				if (loc.toLowerCase().startsWith("zh")) {
					today = makeTodayDate(cal); 
				} else {
					today = Util.dateFormat(this.getApplicationContext(), cal, false);
				}
			} else {
				today = Util.dateFormat(this.getApplicationContext(), cal, false);
			}
		return today;
	}

	/************ swipe between weather box and graph view ************/
	class ContentGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// A fling drifting more than 250 pixels vertically is not treated as a horizontal
			// swipe.
			if (Math.abs(e1.getY() - e2.getY()) > 250)
				return false;

			// New swipes are ignored while a switch is in progress, from when the flag is set
			// below until it is cleared elsewhere.
			if (mCheckForecastView)
				return false;

			// A swipe needs at least 120 pixels of horizontal travel and a speed above 200.
			// Rightward travel brings back the weather box; leftward travel, in the next branch,
			// shows the graph.
			if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) { // show weather box
				// Acts only if the graph is currently shown, so repeated swipes do not restart the
				// animation.
				if (mWeatherBox.getVisibility() != View.VISIBLE
						&& mShowGraphView) {
					mShowGraphView = false;
					mForecastAniNext = AnimationUtils
							.loadAnimation(getBaseContext(),
									R.anim.fade_out_left_to_right_forecast);
					mForecastAniNext
							.setAnimationListener(mForecastListenerNext);
					mLineGrapBoxLayout.startAnimation(mForecastAniNext);

					if (mWeatherBox.getVisibility() != View.VISIBLE)
						mWeatherBox.setVisibility(View.VISIBLE);

					mForecastAniNow = AnimationUtils
							.loadAnimation(getBaseContext(),
									R.anim.fade_in_left_to_right_forecast);
					mForecastAniNow.setAnimationListener(mForecastListenerNow);
					mWeatherBox.startAnimation(mForecastAniNow);

					clearDrawGraphView();

					mCheckForecastView = true;
				}
			} else if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) { // show graph view
				// Acts only if the weather box is visible and the graph is not yet shown.
				if (mWeatherBox.getVisibility() == View.VISIBLE
						&& !mShowGraphView) {
					mShowGraphView = true;

					mForecastAniNext = AnimationUtils
							.loadAnimation(getBaseContext(),
									R.anim.fade_out_right_to_left_forecast);
					mForecastAniNext
							.setAnimationListener(mForecastListenerNext);
					mWeatherBox.startAnimation(mForecastAniNext);

					if (nextcity_mLineGrapBox.getVisibility() != View.VISIBLE)
						nextcity_mLineGrapBox.setVisibility(View.VISIBLE);

					mForecastAniNow = AnimationUtils
							.loadAnimation(getBaseContext(),
									R.anim.fade_in_right_to_left_forecast);
					mForecastAniNow.setAnimationListener(mForecastListenerNow);
					nextcity_mLineGrapBox.startAnimation(mForecastAniNow);

					clearDrawGraphView();

					mCheckForecastView = true;

				}
			}

			// Any fling that passes the vertical and busy checks is reported as consumed, even if
			// no view was switched.
			return true;
		}
	}
}
