package com.sec.android.widgetapp.ap.hero.kweather;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

// Weather detail screen: handles activity results, intents, the option menu, date text and swipe gestures.
public class WeatherClockThemeDetailGL extends Activity implements IActivityVisibleState {
	public RelativeLayout mLineGrapBoxLayout;
	private RelativeLayout nextcity_mLineGrapBox;
	public LinearLayout mWeatherBox; 
	private ArrayList<GeneralWeatherInfo> generalInfo = null;
	private ArrayList<HourWeatherInfo> hourInfo = null;
	private volatile boolean mRequestCanceled = false;
	private Handler mSaveHandler = new Handler();
	private String updateDate;
	private Menu menu;
	private TextView updateText;
	private Calendar cal_b;
	private TextView date;
	private ArrayList<CityListItem> mCityList = null;
	private String selLocation = null;
	private String themeCode = null;
	
	private PopupMenu optionMenuPopup = null;
	
	private Animation mForecastAniNext = null;
	private Animation mForecastAniNow = null;
	
	// Whether the graph is shown instead of the weather box, and whether a swipe animation was started
	private boolean mShowGraphView = false;
	private boolean mCheckForecastView = false;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		SLog.d("", "reqcod " + requestCode + " " + resultCode);
		// A result code of 999 from any child screen takes priority over the request code: this
		// screen passes 999 on to its own caller and closes.
		if (999 == resultCode) {
			setResult(999, null);
			finish();
		} else if (requestCode == -52100 && resultCode == Activity.RESULT_OK) {
			SLog.i("", "ACTIVITY_FLAG_DETAIL_TO_MAP");

			String savedLocation = DBHelper.getLastSelectedLocation(WeatherClockThemeDetailGL.this);

			SLog.d("", savedLocation);

			mCityList = DBHelper.getAllThemeCityList(this);
		} else if (requestCode == 20999) {
			SLog.i("", "ACTIVITY_FLAG_DETAIL_TO_LIST");

			if (DBHelper.getRegisteredThemeCityCount(this) == 0) {
				setResult(Activity.RESULT_OK, null);
				finish();
			} else {
				mCityList = DBHelper.getAllThemeCityList(this);
			}
		} else if (requestCode == 21999) {
			SLog.i("", "ACTIVITY_FLAG_DETAIL_TO_SETTINGS");
			if(resultCode == 19200) {
				// On a location settings change, the position is carried in the returned intent's
				// flags, not in an extra.
				int pos = data.getFlags();
				SLog.d("","location setting changed "+pos);
			}
		} else if (requestCode == 22999) {
			SLog.i("", "ACTIVITY_FLAG_DETAIL_DIRECT_ADD");

			if (resultCode == Activity.RESULT_OK) {
				mCityList = DBHelper.getAllThemeCityList(this);
			}
		} else if (requestCode == 23999) {
			SLog.i("", "ACTIVITY_FLAG_DETAIL_DIRECT_DELETE");

			ArrayList<CityListItem> cityList = DBHelper.getAllThemeCityList(this);

			// If the last city was deleted, there is nothing left to show, so the screen closes
			// instead of keeping an empty list.
			if (cityList == null || cityList.size() < 1) {
				finish();
			} else {
				mCityList = cityList;
			}
		} else if (requestCode == 30999) {
			SLog.i("", "ACTIVITY_FLAG_LIST_TO_SEARCH");
			ArrayList<CityListItem> cityList = DBHelper.getAllThemeCityList(this);

			if (cityList == null || cityList.size() < 1) {
				finish();
			} else {
				mCityList = cityList;
			}

			// A successful search closes this screen even when the city list is not empty.
			if (resultCode == Activity.RESULT_OK) {
				finish();
			}
		}else if (requestCode == -66600) {
			SLog.i("", "ACTIVITY_FLAG_PREDETAIL_ADD_DETAIL");

			if (resultCode == Activity.RESULT_OK) {
				mCityList = DBHelper.getAllThemeCityList(this);
			}

		}
	}

	private boolean parseResponseAndSave2DB(final String location, String simpleResponse, final String themeCode) {

		KWeatherResponseParser parser = new KWeatherResponseParser();
		final DetailWeatherInfo detailInfo = parser.parseDetailWeather(
				1,
				new InputSource(new StringReader(simpleResponse)), updateDate);
		if (detailInfo != null) {
			// Detail data alone is not enough: without hour entries the parse counts as failed.
			// Without forecast entries it counts as success, but nothing is saved.
			if(hourInfo == null || hourInfo.size() < 1) {
				return false;
			}
			
			if (generalInfo == null) {
				return true;
			}

			for (int i = 0; i < generalInfo.size(); i++) {
				detailInfo.addForecastInfo(generalInfo.get(i));
			}
			
			for (int i = 0; i < hourInfo.size(); i++) {
				detailInfo.addHourInfo(hourInfo.get(i));
			}

			// The temperature scale of today's weather is taken from the first forecast entry.
			detailInfo.getTodayWeatherInfo().setTempScale(generalInfo.get(0).getTempScale());
			if(mSaveHandler != null) {
				// The database writes and the UI refresh run later on the handler's thread.
				// mRequestCanceled is checked when the task runs, so a cancel that arrives after
				// parsing still skips the save. The refresh dialog is hidden either way.
				mSaveHandler.post(new Runnable() {
	
					public void run() {
						int nResult; 
						hideRefreshDialog();
						if (!mRequestCanceled) {
							if (DBHelper.isRegisteredToThemeDetailInfo(WeatherClockThemeDetailGL.this, themeCode))
								nResult = DBHelper.updateThemeDetailInfo(WeatherClockThemeDetailGL.this, location, themeCode,
										detailInfo);
		
							else
								nResult = DBHelper.insertThemeDetailInfo(WeatherClockThemeDetailGL.this, location, themeCode,
										detailInfo);
							
							// A result of -1 means the write failed. The screen closes with 999,
							// and the hour table is not written.
							if (-1 == nResult) {
								setResult(999);
								finish();
							} else {
								if (DBHelper.isRegisteredToDetailThemeHourInfo(WeatherClockThemeDetailGL.this, themeCode))
									nResult = DBHelper.updateDetailThemeHourInfo(WeatherClockThemeDetailGL.this,
											location, themeCode, detailInfo);
		
								else
									nResult = DBHelper.insertDetailThemeHourInfo(WeatherClockThemeDetailGL.this, location,
											themeCode, detailInfo);
		
								// The main table and the UI are updated only after both the detail
								// write and the hour write succeed.
								if (-1 == nResult) {
									setResult(999);
									finish();
								} else {
									
									updateMainWeatherInfoTable(detailInfo, location);
									
									updateUI(true);
								}
							}
						}
					}
				});
			}
			return true;
		}
		return false;
	}
	
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SLog.d("", "new int "+intent);
        Bundle extras = intent.getExtras();
        // The list is reloaded first because UpdateLocation returns early on an empty list.
        mCityList = DBHelper.getAllThemeCityList(WeatherClockThemeDetailGL.this);
        if (extras != null) {
        	if(extras.getString("searchlocation") != null){
        		selLocation = extras.getString("searchlocation");
        		themeCode = extras.getString("searchthemecode");
                UpdateLocation(3);
        	}        	        	
        } else {
        	SLog.i("","Here is no");
        }
        setIntent(intent);
    }

	private void updateMainWeatherInfoTable(DetailWeatherInfo detailInfo,
			final String location) {
		
		long updateTime = DBHelper
				.getMainUpdateTimestampTheme(this, location);
		String lastupdate = Util.getDateTimeString(this, updateTime);
		
		if(updateText != null){
			// Low resolutions show only the time, without the label
			if (Util.getSystemResolution(this) == 76800 || Util.getSystemResolution(this) == 153600) {
				updateText.setText(lastupdate);
			} else {
					updateText
							.setText(getString(R.string.last_update_text) + " " + lastupdate);
			}
		}
	}

	private String getDayOfWeek(TextView daytext, int iDayOfWeek,int iLength) throws NullPointerException {
		String sDayOfWeek = DateUtils.getDayOfWeekString(iDayOfWeek, iLength); 
		
		// Days are grey by default, Sunday is orange, and the returned name is upper-cased.
		daytext.setTextColor(Color.rgb(88, 95, 100));
		
		switch (iDayOfWeek) { 	 
			case Calendar.SUNDAY: daytext.setTextColor(Color.rgb(234, 116, 69));
				break; 	 
		}
		return sDayOfWeek.toUpperCase(); 
	}
	
	@Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }
	
	@Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }
	
	  private void buildTimeMap() {

	        // The calendar is reused, but its time zone is reset on every call so that a change of
	        // the default zone is picked up.
	        if(cal_b == null) {
	            cal_b = Calendar.getInstance();
	        }
	        cal_b.setTimeZone(TimeZone.getDefault());
	        cal_b.setTimeInMillis(System.currentTimeMillis());
	        date.setText(setDateString(cal_b));
	    }

	 private void updateUI(boolean bUpdate) {
			SLog.d("", " ud UI = "+bUpdate);
			// mCityList must already be loaded here. An empty list shows only today's date.
			if(mCityList.size() > 0){
				setSurfaceTalkBack(false);
				setUiWithDatabaseData();
			} else {
				buildTimeMap();
			}
	        
	    }
	 
	 /**
	  * Picks the city to show and writes it back into the activity's intent under the same extra
	  * keys that onNewIntent reads. Action 1 moves to the next city and action 2 to the previous
	  * one, both wrapping around. Any other action reselects the current theme code.
	  */
	 private void UpdateLocation(int action_up) {
		 
		 if(mCityList == null || mCityList.size() < 1 ){
			 return; 
		 }
		
		 if(selLocation != null && themeCode != null){
			 int pos;
			 for(pos = 0; pos < mCityList.size(); pos++){
				 if(themeCode.equals(mCityList.get(pos).getThemeCode())){
					 break;
				 }
			 }
			 // An unknown theme code falls back to the last city in the list.
			 if(pos >= mCityList.size()) {
				 pos = mCityList.size()-1;
			 }
			 
			 Intent intent = getIntent();
			 switch(action_up){
				case 1:  // next city, wrapping around
				case 2:  // previous city, wrapping around
					if(action_up == 1){
						// Wrap forward: with 3 cities and pos 2, pos becomes -1, so index 0 is
						// chosen.
						if(pos == mCityList.size()-1) {
							pos = -1;
						}
						// With a single city, the selection stays unchanged.
						if(mCityList.size()>1) {
						selLocation = mCityList.get(pos+1).getLocation();
						themeCode = mCityList.get(pos+1).getThemeCode();
						}
					}else {
						// Wrap backward: with pos 0 and 3 cities, pos becomes 3, so index 2 is
						// chosen.
						if(pos == 0) {
							pos = mCityList.size();
						}
						
						if(mCityList.size()>1) {
						selLocation = mCityList.get(pos-1).getLocation();
						themeCode = mCityList.get(pos-1).getThemeCode();
						}
					}
					break;
				
				default:
					selLocation = mCityList.get(pos).getLocation();
					themeCode = mCityList.get(pos).getThemeCode();
					break;
			 }
		
			intent.putExtra("searchlocation", selLocation);
			intent.putExtra("searchthemecode", themeCode);			
		 }
		 
	 }

		
	 private void displayOptionMenu(View v) {
			PopupMenu menuPopup = new PopupMenu(this, v);
			
			menuPopup.getMenuInflater().inflate(R.menu.weatherclockdetailmenu_actionbar_option, menuPopup.getMenu());
			android.view.Menu menus = menuPopup.getMenu();
			
			Util.menuItemGray(this, menus, selLocation);

			menuPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch(item.getItemId()) {
							case R.id.menu_Settings: {
								runSettings(); 
							return true;
						}
						}
						return false;
					}
			});
			
			optionMenuPopup = menuPopup;
			optionMenuPopup.setOnDismissListener(new PopupMenu.OnDismissListener() {
	 			@Override
	 			public void onDismiss(PopupMenu menu) {
					// The reference is cleared on dismiss, so a non-null optionMenuPopup means the
					// popup is showing.
					optionMenuPopup = null;
	 			}
	 		});
			menuPopup.show();
		}
	 
	 public String setDateString(Calendar cal){
			final String language = (String) getBaseContext().getResources().getConfiguration().locale.getLanguage();
			String strDateString;
			if (language != null) {
				// Chinese locales use makeTodayDate. All others, including a null language, use
				// the shared formatter.
				if (language.toLowerCase().startsWith("zh")) {
					strDateString = makeTodayDate(cal);
				} else {
					strDateString = Util.dateFormat(getApplicationContext(), cal, false);
				}
			}else {
				strDateString = Util.dateFormat(getApplicationContext(), cal, false);
			}
			return strDateString;
		}

		 class ContentGestureListener extends GestureDetector.SimpleOnGestureListener {

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					// Ignore mostly vertical flings
					if (Math.abs(e1.getY() - e2.getY()) > 250)
						return false;
					// mCheckForecastView is set when a swipe animation starts. Further flings are
					// ignored while it stays true.
					if (mCheckForecastView) {
						return false;
					}
					// Left to right: back from the graph to the weather box
					if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
						// No graph apply
						if (mWeatherBox.getVisibility() != View.VISIBLE
								&& mShowGraphView) {
							// The outgoing and incoming views are animated together. The flag is
							// flipped before the animations start.
							mShowGraphView = false;
							mForecastAniNext = AnimationUtils
									.loadAnimation(
											WeatherClockThemeDetailGL.this.getBaseContext(),
											R.anim.fade_out_left_to_right_forecast);
							mForecastAniNext
									.setAnimationListener(mForecastListenerNext);
							mLineGrapBoxLayout.startAnimation(mForecastAniNext);
							if (mWeatherBox.getVisibility() != View.VISIBLE)
								mWeatherBox.setVisibility(View.VISIBLE);
							mForecastAniNow = AnimationUtils
									.loadAnimation(
											WeatherClockThemeDetailGL.this.getBaseContext(),
											R.anim.fade_in_left_to_right_forecast);
							mForecastAniNow
									.setAnimationListener(mForecastListenerNow);
							mWeatherBox.startAnimation(mForecastAniNow);
							clearDrawGraphView();
							mCheckForecastView = true;
						}
					} else if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
						// Apply graph
						if (mWeatherBox.getVisibility() == View.VISIBLE && !mShowGraphView) {
							mShowGraphView = true;
							mForecastAniNext = AnimationUtils
									.loadAnimation(
											WeatherClockThemeDetailGL.this.getBaseContext(),
											R.anim.fade_out_right_to_left_forecast);
							mForecastAniNext
									.setAnimationListener(mForecastListenerNext);
							mWeatherBox.startAnimation(mForecastAniNext);
							if (nextcity_mLineGrapBox.getVisibility() != View.VISIBLE)
								nextcity_mLineGrapBox.setVisibility(View.VISIBLE);
							mForecastAniNow = AnimationUtils
									.loadAnimation(
											WeatherClockThemeDetailGL.this.getBaseContext(),
											R.anim.fade_in_right_to_left_forecast);
							mForecastAniNow
									.setAnimationListener(mForecastListenerNow);
							nextcity_mLineGrapBox.startAnimation(mForecastAniNow);
							clearDrawGraphView();
							mCheckForecastView = true;
						}
					}
					// The fling is consumed even when no view was switched.
					return true;
				}
			}
}
