/*
 * Lets the user choose a city to add to the weather list, by four routes. Typing shows suggestions
 * from the local city DB, and Enter or a suggestion runs a server city search that fills the list.
 * The GPS button resolves the current location through MyCurrentLocation. The map button fetches a
 * region's cities and opens MapsActivity. Picking a city, from the list or from the map result,
 * starts a chain of three HTTP requests (weekly, hourly, then detail), each callback starting the
 * next, and the last one merges them and writes the city through DBHelper. Background callbacks
 * reach the UI through Handlers and runOnUiThread, and dismissing the loading dialog sets the
 * cancel flags and interrupts every thread in mHttpThreads.
 */
package com.sec.android.widgetapp.ap.hero.kweather.menu;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.widgetapp.ap.hero.kweather.MapsActivity;
import com.sec.android.widgetapp.ap.hero.kweather.MyCurrentLocation;
import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockCityList;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockDetailGL;
import com.sec.android.widgetapp.ap.hero.kweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.common.DaemonInterface;
import com.sec.android.widgetapp.ap.hero.kweather.common.DialogInteraction;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.CityDBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.kweather.http.HttpResponseHandler;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.kweather.model.MapCityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.HeaderGroup;
import org.xml.sax.InputSource;

public class MenuAdd extends ListActivity implements IActivityVisibleState
{
	
	/**
	 * Region cities loaded from citydb for the map. They supply each map result's zoom level and
	 * are the count the map timeout compares arrived results against.
	 */
	ArrayList<CityInfo> cities;
	CityInfo cityInfo;
	ArrayList<String> citynames;
	DetailWeatherInfo detailInfo;
	/**
	 * Map results gathered from the map response and handed to MapsActivity. The map button clears
	 * it before each new request.
	 */
	ArrayList<MapCityInfo> mapweather;
	String location;

	/**
	 * Threads of pending requests. Each request receives the list size at start time as its
	 * position, and deleteMe removes by that index. stopHttpThread sets the list to null, and
	 * every request starter recreates it when null.
	 */
	public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();
	
	private KWeatherUrlManager urlManager;
	private KWeatherResponseParser parser;
	private AdvancedHttpClient httpClient;
	private CityDBHelper citydb;

	/**
	 * Backing list for the city rows. In onCreate both adapters wrap this same list, so clearing
	 * and refilling it in place changes what either adapter shows.
	 */
	private ArrayList<CityInfo> lstCity;
	private MenuAddAdapter cityListAdapter;
	private MenuAddAdapter cityListAdapter2;


	private Intent intent;

	private Context ctx;

	public Dialog mLoadingDialog = null;
	public Dialog mNetworkErrorDialog = null;
	public Dialog mPopupDialog = null;

	private MyCurrentLocation mcl;
	private InputMethodManager inputManager;

	private AutoCompleteTextView searchEditText;
	private LinearLayout mSearchLayout;
	private TextView mSearchText;
	private TextView mNoSearchText;
	/**
	 * Hint toast shown on a long press of the GPS or map button. It is cancelled when either
	 * button's focus changes and in onPause.
	 */
	private Toast toastHint = null;
	private RelativeLayout gps_btn = null;
	private RelativeLayout map_btn = null;
	private String updateDate;
	Locale locale;
	ArrayList<GeneralWeatherInfo> generalInfo = null;
	long syncstamp;

	private DetailWeatherInfo hourdetail = null;
	
	/**
	 * Set by a long press on the GPS or map button. The release or click that follows only clears
	 * it instead of acting, so a long press shows the hint without also running the button's
	 * action.
	 */
	private boolean refresh_toast_display = false;
	private int RUNTIME_ORIENTATION = 0;
	int tempScaleSetting;
	boolean mIsVisible = false;
	public int textcount = 0;
	/**
	 * Index into REGION_NAMES and REGION_POINTS, also passed to citydb.getRegionCities. The map
	 * button resets it to 7 when an MCC is available.
	 */
	int region = 7;
	String[] REGION_NAMES = {"", "Asia", "Middle East", "Oceania",
			"North America", "Central America", "South America",
			"Europe", "Africa", "Europe", "Seoul"};
	/**
	 * One coordinate pair per region index, with index 0 empty. The chosen pair is sent to
	 * MapsActivity as its latitude and longitude extras.
	 */
	int[][] REGION_POINTS = {new int[]{},
			new int[]{21310015,  119353772},
			new int[]{28064550,  50768881},
			new int[]{-23087476, 159665444},
			new int[]{45392537,  -108313118},
			new int[]{5782524,   -84912273},
			new int[]{-21800137, -59152084},
			new int[]{53224921,  10849393},
			new int[]{-14115268, 30547839},
			new int[]{53224921,  10849393},
			new int[]{37517760, 127016600}};
	/**
	 * Pair chosen from REGION_POINTS by the map button and read when MapsActivity is launched.
	 */
	int[] point;
	private ImageView mClearTextBtn = null;
	/**
	 * Timer for delayed keyboard showing. Each schedule creates a new Timer and replaces this
	 * reference, and onDestroy cancels only the latest one.
	 */
	private Timer mTimer;
	
	private int tempscale = 0;
	
	/**
	 * Reset in every onResume from the LAUNCH_MODE extra. When true, a chosen city is returned
	 * through setResult instead of being saved, and the map button is hidden.
	 */
	private boolean COLLAB_MODE = false;
	
	Handler mapHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// SET_TIMEOUT starts a 90-second watchdog. When TIME_EXCEEDED fires and fewer map results than
			// region cities have arrived, the loading dialog is closed and a network error is
			// shown.
			if (msg.what == Constants.SET_TIMEOUT) {
				if (mapHandler != null ) {
					// On success the loading dialog is dismissed, and its dismiss listener removes
					// the pending TIME_EXCEEDED, so this check only fires while the request is
					// still outstanding.
					mapHandler.sendEmptyMessageDelayed(Constants.TIME_EXCEEDED, 90 * 1000);
				}
			} else if (msg.what == Constants.TIME_EXCEEDED) {

				// For example, with 12 region cities and only 8 collected results, the error is
				// shown. Once results at least equal the city count, nothing happens here.
				if(mapweather == null || cities == null ||  mapweather.size() < cities.size()) {
					hideLoadingDialog();
					Util.toast(MenuAdd.this, R.string.error_network_access_check);
				}
			}
		}
	};
	
	/**
	 * Set when the loading dialog is dismissed and on map error paths. While true, the map
	 * callback ignores responses and the error Runnables show no second toast.
	 */
	public boolean performMapCancled = false;
	
	Handler getLocDataHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			SLog.d("", "LDH Gbtn " + System.currentTimeMillis());
			SLog.d("", "LDH rc " + message.what);
			// Result codes from MyCurrentLocation: 1011 opens the detail view,
			// GET_CURRENT_LOCATION_ERROR and GET_DATA_NETWORK_ERROR offer a retry,
			// GET_CURRENT_LOCATION_OK delivers the found city, GET_CURRENT_LOCATION_PROVIDER_ERR
			// asks for location settings, and NOT_ENOUGHT_SPACE_ERR finishes with result
			// NOT_ENOUGHT_SPACE_ERR.
			if (message.what == 1011) {
				Intent intent = new Intent(MenuAdd.this, WeatherClockDetailGL.class);
				intent.putExtra("flags", Constants.ACTIVITY_FLAG_MAIN_TO_DETAIL);
				hideLoadingDialog();
				startActivity(intent);
				finish();
			} else if (message.what == Constants.GET_CURRENT_LOCATION_ERROR ||
					message.what == Constants.GET_DATA_NETWORK_ERROR) {
				hideLoadingDialog();
				if (isActivityVisible()) {
					mPopupDialog = CommonDialog.showDialog(MenuAdd.this,
							CommonDialog.ERROR_LOCATION_MESSAGE, new DialogInteraction() {								
								@Override
								public void click(int code) {
									if (code == CommonDialog.BUTTON_POSITIVE) {
										getLocationInfo();
									} else if (code == CommonDialog.BUTTON_NEGATIVE) {
										hideAllDialog();
									}
								}
							});
				}
			} else if (message.what == Constants.GET_CURRENT_LOCATION_OK && isActivityVisible()) {
				SLog.i("", "GET_CURRENT_LOCATION_OK");
				// MyCurrentLocation delivers the resolved city as the "cityinfo" parcelable.
				CityInfo cinfo = message.getData().getParcelable("cityinfo");
				// Both branches replace the list content with the single found city and put a
				// fresh cityListAdapter2 over it. Only the non-collab branch also clears the
				// search text and hides the no-result message.
				if(COLLAB_MODE == true) {
					if (lstCity != null) {
						lstCity.clear();
					} else {
						lstCity = new ArrayList<CityInfo>();
					}
					lstCity.add(cinfo);
					
					if (lstCity.size() > 0) {
						cityListAdapter2 = new MenuAddAdapter(MenuAdd.this, R.layout.weatherclockmenuaddrow, lstCity);
						setKeyboardVisible(false);
						getListView().setAdapter(cityListAdapter2);
						getListView().setEnabled(true);
						getListView().setVisibility(View.VISIBLE);
						cityListAdapter2.notifyDataSetChanged();
					} else {
						mNoSearchText.setVisibility(View.VISIBLE);
						mNoSearchText.setText(getResources().getString(R.string.message_no_search_result));
						getListView().setVisibility(View.INVISIBLE);
						setKeyboardVisible(true);
					}
					hideAllDialog();
					
				}else {
					if (lstCity != null) {
						lstCity.clear();
					} else {
						lstCity = new ArrayList<CityInfo>();
					}
					
					lstCity.add(cinfo);
					if (mNoSearchText != null) {
						mNoSearchText.setVisibility(View.GONE);
					}
					if (searchEditText != null) {
						// Clearing the text triggers mTextWatcher, which hides the clear button
						// and shows the search hint layout again.
						searchEditText.setText(null);
					}
					cityListAdapter2 = new MenuAddAdapter(MenuAdd.this, R.layout.weatherclockmenuaddrow, lstCity);
					getListView().setAdapter(cityListAdapter2);
					getListView().setEnabled(true);
					getListView().setVisibility(View.VISIBLE);
					cityListAdapter2.notifyDataSetChanged();
					hideAllDialog();
	
				}

			} else if (message.what == Constants.GET_CURRENT_LOCATION_PROVIDER_ERR) {

				hideAllDialog();
				if (isActivityVisible()) {
					mPopupDialog = CommonDialog.showDialog(MenuAdd.this,
							CommonDialog.NOTICE_GPS_TURNED_OFF, new DialogInteraction() {								
								@Override
								public void click(int code) {
									if (code == CommonDialog.BUTTON_POSITIVE) {
										Util.startLocationSettingActivity(MenuAdd.this);
									}
								}
							});
				}
			} else if(message.what == Constants.NOT_ENOUGHT_SPACE_ERR) {
				hideAllDialog();
				setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
				finish();
				
			}

		}
	};
	
	/**
	 * Runs on the UI thread with RESPONSE_CODE and RESPONSE_BODY packed by performSearch's HTTP
	 * callback. It parses the city list and refills lstCity in place.
	 */
	Handler searchHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle extra = msg.getData(); 
			String responseBody = extra.getString("RESPONSE_BODY");
			int responseCode = extra.getInt("RESPONSE_CODE");

			if ((responseCode == 200) && (responseBody != null)) {
				ArrayList<CityInfo> lstResult = parser.parseCityList(responseBody);
				if (lstCity != null) {
					lstCity.clear();
				} else {
					lstCity = new ArrayList<CityInfo>();
				}
				
				if (lstResult == null || lstResult.isEmpty()) {
					mNoSearchText.setVisibility(View.VISIBLE);
					mNoSearchText.setText(getResources().getString(R.string.message_no_search_result));
					setKeyboardVisible(false);

				} else {
					mNoSearchText.setVisibility(View.GONE);
					setKeyboardVisible(false);
					lstCity.addAll(lstResult);
					// The field is made unfocusable while results show, so the keyboard stays
					// away. Touching or clicking the field makes it focusable again.
					disableEditField();
				}
				
				getListView().setEnabled(true);
				// Switches back to cityListAdapter, which wraps lstCity, even if a GPS result had
				// installed cityListAdapter2.
				setListAdapter(cityListAdapter);
				cityListAdapter.notifyDataSetChanged();
				getListView().setVisibility(View.VISIBLE);
				hideLoadingDialog();
			} else if (responseCode != 200 ) {
				hideLoadingDialog();
				if (isActivityVisible()) {
					Util.toast(MenuAdd.this, R.string.message_network_connnection_failed);
				}
			} else {
				SLog.e("", "searchHandler : fail : location or responseBody are null");
			}
		}
	};
	
	/**
	 * Plain Handler created on the UI thread. HTTP callbacks post Runnables to it for UI work. The
	 * TIME_EXCEEDED message queued on it is only ever removed, as it has no handleMessage of its
	 * own.
	 */
	private Handler getDataHandler = new Handler();

	
	/**
	 * COLLAB_MODE is still false here because onResume sets it after onCreate. So when no city is
	 * registered, the first-run GPS lookup below starts regardless of launch mode.
	 */
	@Override
	public void onCreate(Bundle bundel) {
		super.onCreate(bundel);
		setContentView(R.layout.weatherclockmenuadd);
		RUNTIME_ORIENTATION = Util.getOrientation(this);
		setActivityVisibleState(true);

		ctx = this;
		locale = getBaseContext().getResources().getConfiguration().locale;

		mcl = new MyCurrentLocation(this);
		urlManager = new KWeatherUrlManager(this);
		parser = new KWeatherResponseParser();
		httpClient = new AdvancedHttpClient(this);
		// Temperature scale setting passed to the map parser and to MapsActivity.
		tempscale = DBHelper.getTempScaleSetting(ctx);

		mNoSearchText = (TextView) findViewById(R.id.nosearch);

		// Both adapters start over the same lstCity instance, so results written to the list
		// appear through either adapter.
		lstCity = new ArrayList<CityInfo>();
		cityListAdapter = new MenuAddAdapter(MenuAdd.this, R.layout.weatherclockmenuaddrow, lstCity);
		cityListAdapter2 = new MenuAddAdapter(MenuAdd.this, R.layout.weatherclockmenuaddrow, lstCity);

		searchEditText  = (AutoCompleteTextView) findViewById(R.id.menu_add_search_edittext);
		mSearchLayout = (LinearLayout) findViewById(R.id.menu_add_search_layout);
		mSearchText = (TextView) findViewById(R.id.menu_add_search_text);
		gps_btn = (RelativeLayout) findViewById(R.id.gps_btn);
		map_btn = (RelativeLayout) findViewById(R.id.map_btn);
		mClearTextBtn = (ImageView) findViewById(R.id.menu_add_clear_text);
		searchEditText.setSingleLine();
		
		setListAdapter(cityListAdapter);
		// Installs the GPS button click listener, which runs performClickGpsBtn unless a long
		// press just showed the hint.
		setSeachBtnController();
		searchEditText.addTextChangedListener(mTextWatcher);
		
	
		// Returning false leaves the long press unconsumed, so a click can still follow on
		// release. refresh_toast_display lets that click be swallowed.
		gps_btn.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				v.setSoundEffectsEnabled(false);
				toastHint = Util.toastHint(MenuAdd.this, v, 
						MenuAdd.this.getResources().getString(R.string.find_current_location));
				
				gps_btn.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
				refresh_toast_display = true;
				return false;
			}
		});
		map_btn.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				v.setSoundEffectsEnabled(false);
				toastHint = Util.toastHint(MenuAdd.this, v,
						MenuAdd.this.getResources().getString(R.string.weather_map));
				
				map_btn.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
				refresh_toast_display = true;
				return false;
			}
		});

		
		// Consumes ACTION_UP after a long-press hint when the view is no longer pressed, and
		// clears the flag. If it is still pressed, the click listener clears the flag instead.
		gps_btn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
	    		if(event.getAction() == MotionEvent.ACTION_UP &&
	    				refresh_toast_display && !v.isPressed()) {
	    			refresh_toast_display = false;
	    			return true;
	    		}
				return false;
			}
		});
		
		map_btn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
	    		if(event.getAction() == MotionEvent.ACTION_UP &&
	    				refresh_toast_display && !v.isPressed()) {
	    			refresh_toast_display = false;
	    			return true;
	    		}
				return false;
			}
		});

		// Losing or gaining focus cancels any hint toast, restores click sounds and resets the
		// long-press flag.
		map_btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean arg1) {
				if(toastHint != null) {
					toastHint.cancel();
				}
				v.setSoundEffectsEnabled(true);
				refresh_toast_display = false;

			}
		});
		gps_btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean arg1) {
				if(toastHint != null) {
					toastHint.cancel();
				}
				v.setSoundEffectsEnabled(true);
				refresh_toast_display = false;
			}
		});		
		// Every visible row's city name is set to end-ellipsize, then the selected row switches to
		// an endless marquee (repeat limit -1), so only the selected name scrolls.
		getListView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	
			public void onItemSelected(AdapterView<?> parent, View v, int arg2,
					long arg3) {
				if(parent != null && v != null) {
					int count = parent.getChildCount();
					for (int i = 0; i < count; i++) {
						View view = parent.getChildAt(i);
						if (view != null) {
							TextView tv = (TextView) view.findViewById(R.id.addrowcity);
							if(tv != null) tv.setEllipsize(TextUtils.TruncateAt.END);
						}
					}
					TextView tv = (TextView) v.findViewById(R.id.addrowcity);
					if(tv != null) {
						tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						tv.setMarqueeRepeatLimit(-1);
					}
				}
			}
	
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		map_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
    			v.setSoundEffectsEnabled(true);
    			if (!refresh_toast_display) {
    				if (!AdvancedHttpClient.isNetWorkConnected(MenuAdd.this)) {
    					Util.toast(MenuAdd.this, R.string.message_network_unavailable);
    				} else {
    					if(mapweather != null) {
    					mapweather.clear();
    					}
    					// Any non-empty MCC other than "000" selects region 7's point. Otherwise
    					// the Seoul point at index 10 is used while region keeps its current
    					// value, initially 7.
    					String mcc = getMccCode();
    					if( mcc != null && !mcc.equals("") && !mcc.equals("000")) {
    						SLog.d("", "using " + mcc);
    						region = 7;
    						point = REGION_POINTS[region];
    					} else {
    						SLog.i("", "using Seoul");
    						point = REGION_POINTS[10];
    					}

    					// point is assigned from the table on both paths, so this passes whenever
    					// region is non-negative. It then loads that region's cities and starts
    					// the map request.
    					if(point != null && region >= 0) {
    	    				cities = citydb.getRegionCities(region);
    	    				performMapCancled = false;
    	    				performMapCities();
    					}
    				}
    			} else {
    				refresh_toast_display = false;
    			}
		 
			
			}
		});

		inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		// Resolution value from Util, compared against a fixed number only to pick the search
		// hint.
		int resolution = Util.getSystemResolution(this);
		
		if (getResources().getBoolean(R.bool.cts_enable_japan_protocol)) {
			mSearchText.setHint(R.string.hint_jpn_text); 
		} else {
			if (resolution == 1024000) {
				mSearchText.setHint(" ");
			}
			mSearchText.setHint(R.string.menu_search_title); 
		}

		searchEditText.setContentDescription ( getString(R.string.search_query_tts) );
		
		// Keyboard follows focus: shown on gain and hidden on loss, except with a hardware
		// keyboard, where setKeyboardVisible always hides it.
		searchEditText.setOnFocusChangeListener( new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				SLog.d("", "--->>333%setOnFocusChangeListener");
				setKeyboardVisible(hasFocus);
			}
		});
		
		// After a search the field is unfocusable. A click restores focusability before asking for
		// the keyboard.
		searchEditText.setOnClickListener ( new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(  v != null && v instanceof AutoCompleteTextView ) {
					AutoCompleteTextView searchEdit = (AutoCompleteTextView) v;
					if ( !searchEdit.isFocusable() ) {
						enableEditField();
					}
					
					setKeyboardVisible(true);	
					
				}

			}
		} );
		
		// Copies the suggestion's text into the field, runs the server search on it, then puts the
		// cursor at the end.
		searchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View child, int arg2, long arg3) {

				if ( child != null ) {
					TextView v = (TextView) child.findViewById( android.R.id.text1 );

					if ( v != null ) {
						searchEditText.setText( v.getText() );
						getSearchData();
						searchEditText.setSelection( searchEditText.getText().length() );
					}
				}
			}
		});

		searchEditText.setOnTouchListener(new View.OnTouchListener () {
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				if( v != null && v instanceof AutoCompleteTextView ) {					
					AutoCompleteTextView searchEdit = (AutoCompleteTextView) v;
					if ( !searchEdit.isFocusable() ) {					
						enableEditField();
					}				
				}
				return false;
			}
		});

		// Only key events with ENTER or DPAD_CENTER trigger a search. An IME action delivered with
		// a null event returns false and is left to default handling.
		searchEditText.setOnEditorActionListener ( new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if ( event != null ) {
					if ( event.getKeyCode() == KeyEvent.KEYCODE_ENTER 
							|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER ) {						
						getSearchData();
						return true;
					}					
				}
				return false;	
			}
			
		});

		// Hides the no-result message, empties the field, which also toggles the clear button
		// through the watcher, and reopens the keyboard.
		mClearTextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mNoSearchText.setVisibility(View.GONE);
				searchEditText.setText(null);
				searchEditText.requestFocus();
				setKeyboardVisible(true);
			}
		});
		
		if (DBHelper.getRegisteredCityCount(ctx) == 0 && COLLAB_MODE == false) {
			performClickGpsBtn(gps_btn);
		}
		// Delays the keyboard 600 ms unless a hardware keyboard is exposed.
		showSoftKeyboard(true);

		
		
	}
	
	/**
	 * Shows the sensor confirmation once, gated by the CHECK_SENSOR preference (default true).
	 * Dismissing it stores false and, with no registered city, starts the GPS lookup. Returns
	 * whether the dialog was shown.
	 */
	private boolean checkSensor() {
		final SharedPreferences prefs = getSharedPreferences("config", Activity.MODE_PRIVATE);
		boolean isChecked = prefs.getBoolean("CHECK_SENSOR", true);
		SLog.d("", "chkSensor Show first sensor popup checked = "+isChecked);

		if(isChecked) {
			Dialog dialog = CommonDialog.showDialog(this, CommonDialog.CONFIRM_SENSOR, new DialogInteraction(){			
				@Override
				public void click(int code) {
					if(code == CommonDialog.BUTTON_POSITIVE) {
						DBHelper.updateSettings(MenuAdd.this, "EFFECT_SEMSOR", 1);
					}
				}});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface arg0) {
					SharedPreferences.Editor edit = prefs.edit();
					edit.putBoolean("CHECK_SENSOR", false);
					edit.commit();
					
					if (DBHelper.getRegisteredCityCount(ctx) == 0 && COLLAB_MODE == false) {
						performClickGpsBtn(gps_btn);
					}
				}
				
			});
		}
		return isChecked;
	}

	/**
	 * The keyboard request runs on a Timer thread 600 ms later. A hardware keyboard or a false
	 * flag hides it immediately.
	 */
	private void showSoftKeyboard(boolean flag) {
		if (flag && !checkKeyboard()) {

			TimerTask myTask = new TimerTask() {
				@Override
				public void run() {
					setKeyboardVisible(true);
				}
			};
			mTimer = new Timer();
			mTimer.schedule(myTask, 600);
			
		} else {
			setKeyboardVisible(false);
		}	
	}
	
	
	/**
	 * Each branch either shows a dialog whose buttons lead to getLocationInfo or to settings, or
	 * calls getLocationInfo directly. The button passed in is re-enabled when a dialog is
	 * dismissed.
	 */
	private void performClickGpsBtn(final View v) {
		SLog.d("", "G Btn Clicked " + System.currentTimeMillis());
		int locationSetting = Util.getLocationCheck(ctx);
    	SLog.d("", "[pCGB] loSe = " + locationSetting);

		// Location-check codes: NETWORK_UNAVAILABLE has no network, DISABLE_CURRENT_LOCATION shows
		// dialog CONFIRM_GPS_LOCATING, LOCATION_SERVICE_GPS_ONLY is one provider only,
		// DISABLE_LOCATION_SERVICES is location off, and LOCATION_READY is ready. COLLAB_MODE
		// always goes straight to getLocationInfo.
		if (locationSetting == Constants.NETWORK_UNAVAILABLE &&
				COLLAB_MODE == false) {
			Util.toast(ctx, R.string.message_network_unavailable);
		}
		else if (locationSetting == Constants.DISABLE_CURRENT_LOCATION &&
				COLLAB_MODE == false) {
			// The positive button finishes with result 1 and then calls this method again. Any
			// other button, and dismissal too, reshows the keyboard after 300 ms and re-enables
			// the button.
			mPopupDialog = CommonDialog.showDialog(MenuAdd.this, CommonDialog.CONFIRM_GPS_LOCATING, 
					new DialogInteraction() {								
						@Override
						public void click(int code) {
							if (isActivityVisible()) {
								if ( code == CommonDialog.BUTTON_POSITIVE ) {
									SLog.i("", "set err!");
									setResult(1);
									finish();
									performClickGpsBtn(v);
								} else {
									TimerTask myTask = new TimerTask() {
										@Override
										public void run() {
											setKeyboardVisible(true);
										}
									};
									mTimer = new Timer();
									mTimer.schedule(myTask, 300);
									v.setEnabled(true);
								}
							}
						}
					});
			mPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					TimerTask myTask = new TimerTask() {
						@Override
						public void run() {
							setKeyboardVisible(true);
						}
					};
					mTimer = new Timer();
					mTimer.schedule(myTask, 300);
					v.setEnabled(true);
					
				}
			});

		}
		else if ( locationSetting == Constants.LOCATION_SERVICE_GPS_ONLY && !Util.getPreferenceGPSOnlyDoNotShow(this) &&
				COLLAB_MODE == false ) {
			// The check button stores CHECK_GPS_ONLY_DONOT_SHOW, so later clicks take the branch
			// below that calls getLocationInfo without the notice. The negative button opens
			// location settings.
			mPopupDialog = CommonDialog.showDialog(MenuAdd.this, CommonDialog.NOTICE_GPS_ONLY, new DialogInteraction() {
				
				@Override
				public void click(int code) {
					if(code == CommonDialog.BUTTON_CHECK) {
						SharedPreferences prefs = getSharedPreferences("config", Activity.MODE_PRIVATE);
						SharedPreferences.Editor edit = prefs.edit();
						edit.putBoolean("CHECK_GPS_ONLY_DONOT_SHOW", true);
						edit.commit();

					} else if ( code == CommonDialog.BUTTON_NEGATIVE ) {
						mPopupDialog.dismiss();
						Util.startLocationSettingActivity(MenuAdd.this);
					} else if ( code == CommonDialog.BUTTON_POSITIVE ) {
						getLocationInfo();
					} 									
				}
			});
			mPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					v.setEnabled(true);
				}
			});
		}
		else if ( locationSetting == Constants.LOCATION_SERVICE_GPS_ONLY &&  Util.getPreferenceGPSOnlyDoNotShow(this) &&
				COLLAB_MODE == false ) {
			getLocationInfo();
		}
		else if (locationSetting == Constants.DISABLE_LOCATION_SERVICES &&
				COLLAB_MODE == false ) {
			mPopupDialog = CommonDialog.showDialog(MenuAdd.this, CommonDialog.NOTICE_GPS_TURNED_OFF, new DialogInteraction() {								
				@Override
				public void click(int code) {

					if ( code == CommonDialog.BUTTON_POSITIVE ) {
						mPopupDialog.dismiss();
						Util.startLocationSettingActivity(MenuAdd.this);
					}
				}
			});
			mPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					v.setEnabled(true);
				}
			});
		}
		else if(locationSetting == Constants.LOCATION_READY || COLLAB_MODE == true) {
			getLocationInfo(); 
		}
	}
	/**
	 * Handles three returns: a map pick (city in the extra or not), and location settings, which
	 * retries the lookup once location services are enabled. Map picks follow the same save path
	 * as a list click.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		SLog.d("", "@@@@@@@@@@@ "+requestCode + " " + resultCode);
		if(requestCode == Constants.ACTIVITY_FLAG_ADD_TO_MAP && data != null) {
			MapCityInfo mcinfo = null;
			mcinfo = data.getParcelableExtra("cityinfo");
			if(mcinfo != null) {
				String location = mcinfo.getLocation();
				// The map city becomes a CityInfo with provider 0, so the adapter shows it as a
				// normal row. Its location string is used as both location and real location.
				CityInfo cityInfo = new CityInfo();
				cityInfo.setTimezone(mcinfo.getTimeZone());
				cityInfo.setCity(mcinfo.getCity());
				cityInfo.setCityEng(mcinfo.getCityEng());
				cityInfo.setLatitude(mcinfo.getLatitude());
				cityInfo.setLongitude(mcinfo.getLongitude());
				cityInfo.setProvider(0);
				cityInfo.setState(mcinfo.getState());
				cityInfo.setStateEng(mcinfo.getStateEng());
				cityInfo.setLocation(location);
				cityInfo.setRealLocation(location);
				
				if(COLLAB_MODE == true) {
								Intent result = new Intent();
								result.putExtra("CITY_NAME", cityInfo.getCity());
								result.putExtra("CITY_STATE", cityInfo.getState());
								result.putExtra("CITY_ID", cityInfo.getLocation());
								setResult(RESULT_OK, result);
								finish();
								return;

				} else {
					// Only ACTIVITY_RESULT_OK saves the pick, and an already registered location
					// only gets a toast. The list and both adapters are emptied before fetching.
					if(resultCode == Constants.ACTIVITY_RESULT_OK) {
						if(DBHelper.isRegisteredToCityList(ctx, location)) {
							Util.toast(this, R.string.already_registered_message);
						} else {
							intent = getIntent();
							if(lstCity != null) {
								lstCity.clear();
							}
							if(searchEditText != null) {
								searchEditText.setText("");
							}
							if(cityListAdapter != null) {
								cityListAdapter.clear();
								cityListAdapter.notifyDataSetChanged();
							}
							if(cityListAdapter2 != null) {
								cityListAdapter2.clear();
								cityListAdapter2.notifyDataSetChanged();
							}
							// ACTIVITY_FLAG_DETAIL_DIRECT_ADD is caught by the first test, so the
							// later ACTIVITY_FLAG_DETAIL_DIRECT_ADD branch never runs.
							if(intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_MAIN_DIRECT_ADD ||
									intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_ADD) {
								DBHelper.updateLastSelectedLocation(this, location);
								getData(cityInfo);

							} else if(intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_ADD_LIST) {
								getData(cityInfo);

							} else if(intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_ADD) {
								getData(cityInfo);
							}
							else if(intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_ADD_TO_CTYLIST) {
								getData(cityInfo);

							}					
						}
	
					} else {
						// A non-OK map result closes any loading dialog and clears the
						// request-cancel flag.
						hideLoadingDialog();
						mRequestCanceled = false;
					}
				}

			}
		} else if(requestCode == Constants.ACTIVITY_FLAG_ADD_TO_MAP && data == null){
			// MapsActivity returned no data. When the list is empty, the search field is made
			// focusable and the keyboard is offered again.
			if(cityListAdapter.getCount() == 0) {
				searchEditText.setFocusable(true);
				showSoftKeyboard(true);
			}
		} else if (Util.LOCATION_SETTING_REQUEST_CODE == requestCode) {
			if(Util.getLocationservice(ctx) == Constants.ENABLE_LOCATION_SERVICES)
			{
				SLog.d("", "[oAR] try to find CL");
				getLocationInfo();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);

	}
	
	
	/**
	 * Shows the loading dialog, arms the 90 s watchdog through SET_TIMEOUT, and stamps the request
	 * with syncstamp. The callback accepts a response only when its stamp equals the latest
	 * syncstamp and the map is not cancelled, so replies to older requests are dropped.
	 */
	private void performMapCities() {
		showLoadingDialog();
		if(mapweather == null) {
			mapweather = new ArrayList<MapCityInfo>();
		}
		
		if (mapHandler != null) {
			mapHandler.sendEmptyMessage(Constants.SET_TIMEOUT);
		}

		HeaderGroup headerGroup = urlManager.makeHeader();
		syncstamp = System.currentTimeMillis();
		// This client carries the stamp and calls the five-argument onReceive below with it.
		AdvancedHttpClient advHttpClient = new AdvancedHttpClient(this, true, syncstamp);
		
				if (!performMapCancled) {
					URL url = urlManager.makeUrlForSearchMap();
					if(url != null){
						if (mHttpThreads == null) {
							mHttpThreads = new ArrayList<Thread>();
						}
	
						Thread t = advHttpClient.get(mHttpThreads.size(), this, url, headerGroup, new HttpResponseHandler() {
	
							public void onReceive(int position, int responseCode, String responseStatus, String responseBody, final long stamp) {
								super.onReceive(position, responseCode, responseStatus, responseBody);
    								if(!performMapCancled && syncstamp == stamp) {
	
								if(responseCode == 200){
									try {
									if (cities != null) {
										SLog.d("", "a result arrived" + cities.size());
									}
									
									KWeatherResponseParser par = new KWeatherResponseParser();
									ArrayList<MapCityInfo> temp = par.parseDetailWeather_LocCities(tempscale, String.valueOf(System.currentTimeMillis()),
											new InputSource(new StringReader(responseBody)));
									
									// Rechecks the stamp under a class-wide lock before appending,
									// so a newer request started meanwhile does not receive stale
									// results.
									synchronized (MenuAdd.class) {
	    									if (syncstamp != stamp) return;
									if(temp != null) {
										for(MapCityInfo i : temp)
										{
											mapweather.add(i);
										}							
									}
									}

									SLog.d("", "msize() " + mapweather.size());
									if(cities != null) {
										SLog.d("", "csize()" + cities.size());
										// Every result first gets zoom level 5, then takes the
										// zoom of a region city with the same location. For
										// example, a result matching a city with zoom 8 ends at 8,
										// and an unmatched one stays 5.
										int size = mapweather.size();
										for(int i = 0; i < size; i++) {
											MapCityInfo item = mapweather.get(i);
											item.setZoomlevel(5);
											
											String str = item.getLocation();
											for(CityInfo c : cities) {
												if(c.getLocation().equals(str)) {
													item.setZoomlevel(c.getZoomlevel());
													mapweather.set(i, item);
												}
											}
										}
										SLog.d("", "size" + mapweather.size() + " cities");
											
											// The activity is started on the UI thread, and only
											// while this screen is visible, with the region point,
											// the temperature scale and the results. Its result
											// returns to onActivityResult under
											// ACTIVITY_FLAG_ADD_TO_MAP.
											runOnUiThread(new Runnable(){

												@Override
												public void run() {
											if(isActivityVisible()) {
												hideLoadingDialog();
												Intent in = new Intent(MenuAdd.this, MapsActivity.class);
												in.putParcelableArrayListExtra("mapweather", mapweather);
												in.putExtra("latitude", point[0]);
												in.putExtra("longitude", point[1]);
												in.putExtra("tempscale", tempscale);
												in.putExtra("launcher", Constants.MAP_LAUNCHER_ADD);
												in.putExtra("flags", Constants.ACTIVITY_FLAG_ADD_TO_MAP);
												in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
												startActivityForResult(in, Constants.ACTIVITY_FLAG_ADD_TO_MAP);
											}
												}
										});
									} else {
											performMapCancled = true;
										hideLoadingDialog();
										SLog.d("", "cities is NULL");
									}
									} catch(Exception e) {
										e.printStackTrace();
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if(!performMapCancled) {
											performMapCancled = true;
											hideLoadingDialog();
												Util.toast(MenuAdd.this, R.string.message_network_connnection_failed);
										}
												
											}
										});
									}
								} else {
									
									runOnUiThread(new Runnable(){

										@Override
										public void run() {
											
											if(!performMapCancled) {
										performMapCancled = true;
										hideLoadingDialog();
										
											Util.toast(MenuAdd.this, R.string.message_network_connnection_failed);
									}
										}
								});
									
								}
								
								// Removes this request's entry from mHttpThreads, and only for
								// accepted responses.
								deleteMe(position);
							}
							}
						});
						mHttpThreads.add(t);
					}
				
		}
	}

	
	
	/**
	 * Returns the first three characters of the network operator string, for example "12345" gives
	 * "123". Strings of three characters or fewer, including empty, are returned unchanged.
	 */
	private String getMccCode() {
		SLog.i("mcc", "@@@");

		TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		SLog.d("mcc", "code = " + manager.getNetworkOperator());
		
		String mcc = manager.getNetworkOperator();
		if(mcc != null && mcc.length() > 3) {
			mcc = mcc.substring(0, 3);
		}
				
		
		return mcc;
	}

	@Override
	public boolean isActivityVisible() {
		return mIsVisible;
	}

	@Override
	public void setActivityVisibleState(boolean isVisible) {
		mIsVisible = isVisible;
	}

	/**
	 * Stops all requests, drops queued messages on every handler and marks the screen invisible.
	 * Dialogs are dismissed unless a popup is showing, so a popup survives the pause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		stopHttpThread();
		getDataHandler.removeCallbacksAndMessages(null);
		getLocDataHandler.removeCallbacksAndMessages(null);
		mapHandler.removeCallbacksAndMessages(null);
		searchHandler.removeCallbacksAndMessages(null);

		setActivityVisibleState(false);
		// The search text is excluded from saved instance state from this point on.
		searchEditText.setSaveEnabled(false);
		
		if (toastHint != null) {
			toastHint.cancel();
		}
		if(mPopupDialog == null ||
				(mPopupDialog != null && !mPopupDialog.isShowing()) ){
			hideAllDialog();
		}

	}

	/**
	 * LAUNCH_MODE is re-read on every resume, so COLLAB_MODE follows the current intent. citydb is
	 * created here, so the text watcher and the map button only have it after the first onResume.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		String LAUNCH_MODE = getIntent().getStringExtra("LAUNCH_MODE");
		if(LAUNCH_MODE != null && LAUNCH_MODE.equals("COLLAB_MODE")) {
			COLLAB_MODE = true;
		} else {
			COLLAB_MODE = false;
		}
		
		if(COLLAB_MODE == true) {
			
			if(map_btn != null) {
				map_btn.setVisibility(View.GONE);
			}
		}
		
		citydb = new CityDBHelper(this);

		if(mapweather != null) {
			SLog.d("", "size = " + mapweather.size()); 
		}
		setActivityVisibleState(true);
		// Clear button visibility is resynced with the field text, since the watcher only toggles
		// it on changes.
		if (searchEditText.getText() != null
				&& searchEditText.getText().length() > 0) {
			mClearTextBtn.setVisibility(View.VISIBLE);
		} else {
			mClearTextBtn.setVisibility(View.GONE);
		}
		
		SLog.setContext(this);
	}

	/**
	 * Cancels the latest keyboard timer, then releases lists, adapters and references through
	 * cleanResource.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setActivityVisibleState(false);
		setKeyboardVisible(false);
		if (mTimer != null) {
			mTimer.cancel();
		}
		cleanResource();
	}

	/**
	 * Height chosen for the suggestion drop-down. It is set to 50 in orientation 0 or 110
	 * otherwise when the resolution is 76800, and WRAP_CONTENT in other cases.
	 */
	private int mDropBoxHeight = WindowManager.LayoutParams.WRAP_CONTENT;

	/**
	 * Updates the orientation, then reruns the watcher with null, so drop-down sizing is
	 * recomputed without the dismiss and show calls that require a non-null Editable.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		RUNTIME_ORIENTATION = Util.getOrientation(this);

		if (searchEditText != null) {

			if (RUNTIME_ORIENTATION == 0) {
				if (Util.getSystemResolution(this) == 76800 && mDropBoxHeight != WindowManager.LayoutParams.WRAP_CONTENT) {
					mDropBoxHeight = 50;
				}
			} else {
				if (Util.getSystemResolution(this) == 76800 && mDropBoxHeight != WindowManager.LayoutParams.WRAP_CONTENT) {
					mDropBoxHeight = 110;
				}
			}

			mTextWatcher.afterTextChanged(null);
		}
	}
	
    /**
     * Interrupts requests, empties and drops every list and adapter, and nulls helpers, dialogs
     * and views. After this, code that reads these fields sees null.
     */
    public void cleanResource() {
    	
    	SLog.i("", "===stopHttpThread===");
    	stopHttpThread();
		if (lstCity != null) {
			lstCity.clear();
			lstCity = null;
		}
		
		if (cityListAdapter != null) {
			cityListAdapter.clear();
			cityListAdapter = null;
		}
		
		if (cityListAdapter2 != null) {
			cityListAdapter2.clear();
			cityListAdapter2 = null;
		}
		
		if (cities != null) {
			cities.clear();
			cities = null;
		}
		
		if (citynames != null) {
			citynames.clear();
			citynames = null;
		}
		
		if (generalInfo != null) {
			generalInfo.clear();
			generalInfo = null;
		}
		
		if (mapweather != null) {
			mapweather.clear();
			mapweather = null;
		}
		
		httpClient = null;
		citydb = null;		
		intent = null;
		urlManager = null;
		parser = null;
		mLoadingDialog = null;
		mNetworkErrorDialog = null;
		mPopupDialog = null;
		gps_btn = null;
		map_btn = null;
		mTextWatcher = null;
		searchEditText = null;
		mSearchLayout = null;
		mSearchText = null;
		mNoSearchText = null;
		mcl = null;

    }
    
	/**
	 * mKeyboard is 1 only when a hardware keyboard is exposed, and 0 otherwise. So the method
	 * returns true exactly in the exposed case, and the 0x2 and 0x4 tests never match.
	 */
	private boolean checkKeyboard() {

		int mKeyboard = getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO ? 1 : 0;
		if((mKeyboard & 0x1) == 0x1 || (mKeyboard & 0x2) == 0x2 || (mKeyboard & 0x4) == 0x4)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * An exposed hardware keyboard forces the hide path. Showing also sets mDropBoxHeight from the
	 * resolution and the orientation.
	 */
	private void setKeyboardVisible(boolean visible) {

		if (checkKeyboard()) {
			visible = false;
		}
		
		if ( visible == true ) {			

			if ( Util.getSystemResolution(this) == 76800 ) {
				if (RUNTIME_ORIENTATION == 0) {
					mDropBoxHeight = 50;
				} else {
					mDropBoxHeight = 110;
				}
			} else {
				mDropBoxHeight = WindowManager.LayoutParams.WRAP_CONTENT;
			}

			inputManager.showSoftInput(searchEditText, 0);
		} else {
			
			mDropBoxHeight = WindowManager.LayoutParams.WRAP_CONTENT;
			inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		}
	}	
	
	/**
	 * The row is read from cityListAdapter by position, and both adapters share lstCity. A row is
	 * treated as a GPS result when the first addrowstate view found shows the GPS title, and such
	 * rows skip the already-registered check.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		CityInfo cityInfo = cityListAdapter.getItem(position);
		String location = cityInfo.getLocation();
		
		if(COLLAB_MODE == true) {
						Intent result = new Intent();
						result.putExtra("CITY_NAME", cityInfo.getCity());
						result.putExtra("CITY_STATE", cityInfo.getState());
						result.putExtra("CITY_ID", cityInfo.getLocation());
						setResult(RESULT_OK, result);
						finish();					
				
	} else {
			boolean isResultByGPS = false;
			TextView addRowState = (TextView) findViewById(R.id.addrowstate);
			if(addRowState != null && addRowState.getText().toString().equals(getResources().getString(R.string.dialog_title_gps_info))) {
				isResultByGPS = true;
			}
			
			if(DBHelper.isRegisteredToCityList(ctx, location ) && isResultByGPS == false) {
				Util.toast(this, R.string.already_registered_message);
			} else {
				intent = getIntent();
				// The launch flags choose the path. The direct-add flags also store the location
				// as last selected before fetching, and every listed flag runs getData.
				if(intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_MAIN_DIRECT_ADD ||
						intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_ADD) {
					DBHelper.updateLastSelectedLocation(this, location);
					getData(cityInfo);

				} else if(intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_ADD_LIST) {
					getData(cityInfo);

				} else if(intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_ADD) {
					getData(cityInfo);
				}
				else if(intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_ADD_TO_CTYLIST) {
					getData(cityInfo);

				}
			}

		}
	}

	private void setSeachBtnController() {
		
		gps_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
    			v.setSoundEffectsEnabled(true);
    			if (!refresh_toast_display) {
    				performClickGpsBtn(v);
    			} else {					
    				refresh_toast_display = false;
    			}
			}
		});
	}

	/**
	 * Dismiss errors, such as a window that is already gone, are swallowed so the remaining
	 * dialogs still close.
	 */
	private void hideAllDialog() {
		hideLoadingDialog();
		
		if (mNetworkErrorDialog != null) {
			try {
				mNetworkErrorDialog.dismiss();
			} catch (Exception e1) {
			}
		}
		
		if (mPopupDialog != null) {				
			try {
				mPopupDialog.dismiss();
			} catch(Exception e) {
			}
		}
	}

	/**
	 * Keeps the screen on and locks the search field. The dialog is built only once, and its
	 * dismiss listener is the single cancel point: it sets both cancel flags, drops the timeout,
	 * interrupts threads, cancels the location lookup and undoes the screen and field changes.
	 */
	private void showLoadingDialog() {
		MenuAdd.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		
		disableEditField();
		if (mLoadingDialog == null) {
			mRequestCanceled = false;
			mLoadingDialog = CommonDialog.showDialog(MenuAdd.this, CommonDialog.LOADING_MESSAGE);
			mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					mLoadingDialog = null;
					mRequestCanceled = true;
					performMapCancled = true;
					if (mapHandler != null) {
						mapHandler.removeMessages(Constants.TIME_EXCEEDED);
					}
					stopHttpThread();
					if (mcl != null ) {
						mcl.cancelGetLastLocation(0);
					}
					enableEditField();
					
					MenuAdd.this.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					if(gps_btn != null) {
						gps_btn.setEnabled(true);
					}
				}
			});
		} 
		mLoadingDialog.setCanceledOnTouchOutside(false);		
		mLoadingDialog.show();
	}
	/**
	 * Same pattern as showLoadingDialog, but with an indeterminate, cancelable progress dialog for
	 * location. Its dismiss listener leaves performMapCancled alone, and stopHttpThread still
	 * removes TIME_EXCEEDED.
	 */
	public void showLocatingDialog() {
			MenuAdd.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			disableEditField();
			if (mLoadingDialog == null) {
				mRequestCanceled = false;
				mLoadingDialog = ProgressDialog.show(MenuAdd.this, null, getString(R.string.dialog_gps_progressing), true, true);

				mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						mLoadingDialog = null;
						mRequestCanceled = true;
						if (mcl != null ) {
							mcl.cancelGetLastLocation(0);
						}
						stopHttpThread();
						enableEditField();
						
						MenuAdd.this.getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						if(gps_btn != null) {
							gps_btn.setEnabled(true);
						}
					}
				});
			} 
			mLoadingDialog.setCanceledOnTouchOutside(false);		
			mLoadingDialog.show();
	}
	
	/**
	 * Re-enables the field and nulls the reference. Dismissing also runs the listener set at
	 * creation, which marks requests cancelled.
	 */
	private void hideLoadingDialog() {
		enableEditField();
		
		if (mLoadingDialog != null) {					
			try {
				mLoadingDialog.dismiss();
			} catch (Exception ex) {
				Util.debug("MenuAdd.hideLoadingDialog() " + ex.getLocalizedMessage());
			}
			mLoadingDialog = null;
		}
	}

	
    /**
     * Interrupts every tracked thread and sets the list to null, so deleteMe calls from late
     * callbacks do nothing. The map timeout message is also removed.
     */
    private void stopHttpThread() {
    	if (mHttpThreads != null){		
			if (mHttpThreads.size() > 0) {
				for (Thread t : mHttpThreads) {
					t.interrupt();	
				}
			}
			mHttpThreads = null;
		}
    	
    	if(mapHandler != null) {
   		 mapHandler.removeMessages(Constants.TIME_EXCEEDED);
		}
    	
	}
    private void disableEditField() {
		if (searchEditText != null) {
			searchEditText.setFocusable(false);
			searchEditText.setFocusableInTouchMode(false);
		}
	}
    
    private void enableEditField() {
		if (searchEditText != null) {
			searchEditText.setFocusable(true);
			searchEditText.setFocusableInTouchMode(true);
		}
	}
	
	/**
	 * Needs a network. The locating dialog appears only when the GPS or network provider is
	 * enabled, but the lookup starts in every case and reports to getLocDataHandler.
	 */
	private void getLocationInfo() {
		if (!AdvancedHttpClient.isNetWorkConnected(this)) {
			Util.toast(this, R.string.message_network_unavailable);
		} else {
			hideAllDialog();
			LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
	        if( locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
	                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ) {
				showLocatingDialog();
			} 
			SLog.d("", "gLI Gbtn " + System.currentTimeMillis());

			mcl.performGetCurrentLocation(getLocDataHandler, 0, true, false);
		}
	}

	
	/**
	 * Blank text only shows a toast. Text made only of the pattern's letters and digits, or
	 * containing a space, apostrophe or hyphen, is searched. For example, "a.b" fails both tests
	 * and shows the no-result message, while "a.b c" is searched.
	 */
	private void getSearchData() {
		if (!AdvancedHttpClient.isNetWorkConnected(this)) {
			Util.toast(this, R.string.message_network_unavailable);
		} else {
			if(String.valueOf(searchEditText.getText()).trim().length() == 0) {
				Util.toast(this, R.string.error_text_input_filled);
			}
			else if(searchEditText.getText().toString().matches("^[가-힣a-zA-Z0-9]+$") ||
					searchEditText.getText().toString().contains(" ") ||
					searchEditText.getText().toString().contains("'") ||
					searchEditText.getText().toString().contains("-"))
			{
				performSearch();

			} else {
				mNoSearchText.setVisibility(View.VISIBLE);
				mNoSearchText.setText(getResources().getString(R.string.message_no_search_result));
				getListView().setVisibility(View.INVISIBLE);
				setKeyboardVisible(false);
				
			}
		}
	}

	/**
	 * Builds the search URL from the raw field text and runs it on httpClient. The callback runs
	 * on the HTTP thread, so it only packages the code and body into a Message for searchHandler
	 * before removing its thread entry.
	 */
	private void performSearch() {

		HeaderGroup headerGroup = urlManager.makeHeader();
		String parameter = searchEditText.getText().toString();
		URL url = urlManager.makeUrlForGetCityList(parameter);
		if(url != null){
			if (AdvancedHttpClient.isNetWorkConnected(this)) {
				showLoadingDialog();	
			}

			if (mHttpThreads == null) {
				mHttpThreads = new ArrayList<Thread>();
			}

			Thread t = httpClient.get(mHttpThreads.size(), this, url, headerGroup, new HttpResponseHandler() {

				@Override
				public void onReceive(int position, int responseCode, String responseStatus, String responseBody) {
					super.onReceive(position, responseCode, responseStatus, responseBody);

					Message msg = Message.obtain();
					Bundle body = new Bundle();
					body.putInt("RESPONSE_CODE", responseCode);
					body.putString("RESPONSE_BODY", responseBody);
					msg.setData(body);
					searchHandler.sendMessage(msg);	
					deleteMe(position);
				}
			});
			
			mHttpThreads.add(t);
		}

	}
	
	/**
	 * Clears the cancel flag before the three-step fetch, so a previously dismissed dialog does
	 * not suppress the new chain.
	 */
	private void getData(final CityInfo cityInfo) {
		if (!AdvancedHttpClient.isNetWorkConnected(this)) {
			Util.toast(this, R.string.message_network_unavailable);
		} else {
			mRequestCanceled = false;
			performGetWeeklyData(cityInfo);
		}
	}

	/**
	 * Written on the UI thread and read in HTTP callbacks, so it is volatile for cross-thread
	 * visibility.
	 */
	private volatile boolean mRequestCanceled;

	/**
	 * First step. updateDate is the timestamp shared by all three parses. A 30 s TIME_EXCEEDED is
	 * queued and the loading dialog shown if it is hidden. On 200 the weekly forecasts are parsed
	 * with scale 1 and each is forced to scale 1.
	 */
	private void performGetWeeklyData(final CityInfo cityInfo) {
		updateDate = String.valueOf(Util.getTimestamp());
		
		HeaderGroup headerGroup = urlManager.makeHeader();
		String location = cityInfo.getLocation();
		URL urlweekly = urlManager.makeUrlForGetDetailWeeklyData(location, 1);
		if(urlweekly != null){
			if (mHttpThreads == null) {
				mHttpThreads = new ArrayList<Thread>();
			}
	    		Message msg = Message.obtain();
	    		msg.what = Constants.TIME_EXCEEDED;
	    		Bundle b = new Bundle();
	    		msg.setData(b);
	    		if(getDataHandler != null) {
	    			getDataHandler.sendMessageDelayed(msg, (30*1000));
	    		}
			if(mLoadingDialog == null || !mLoadingDialog.isShowing()) {
				showLoadingDialog();
			}
			
			Thread t = new AdvancedHttpClient(this).get(mHttpThreads.size(), this, urlweekly, headerGroup,
					new HttpResponseHandler() {

				@Override
				public void onReceive(int position, int responseCode, String responseStatus, String responseBody) {						
					super.onReceive(position, responseCode, responseStatus, responseBody);
					if (!mRequestCanceled) {
						if(responseCode == 200){

							DetailWeatherInfo detailInfo = parser.parseDetailWeatherWeekly(1, new InputSource(new StringReader(responseBody)), updateDate);
							if (detailInfo != null) {
								generalInfo = new ArrayList<GeneralWeatherInfo>();

								for (int j=0; j<detailInfo.getForcastSize(); j++) {
									generalInfo.add(detailInfo.getForecastInfo(j));
									generalInfo.get(j).setTempScale(1);
								}
							} else {
								if (isActivityVisible() && !mRequestCanceled) {
									
									mRequestCanceled = true;
									getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
									hideLoadingDialog();
									Util.toast(MenuAdd.this, R.string.message_service_not_available);
								}
							}
							// The hour request starts even after a failed parse. In that case
							// mRequestCanceled is already true when visible, so the next callback
							// does nothing.
							performGetHourData(cityInfo, responseBody);
						} else {
							if ( isActivityVisible() && !mRequestCanceled ) {
								mRequestCanceled = true;
								getDataHandler.removeMessages(Constants.TIME_EXCEEDED);

								hideLoadingDialog();
								Util.toast(MenuAdd.this, R.string.message_network_connnection_failed);
							}
						}
						// A cancelled chain skips this removal, because the thread list was
						// already dropped by stopHttpThread.
						deleteMe(position);
					}
				}
			});
			
			mHttpThreads.add(t);
		}
	}

	/**
	 * Second step. The hourly result is kept in hourdetail, and a 200 response always moves on to
	 * the detail request with the weekly body passed through.
	 */
	private void performGetHourData(final CityInfo cityInfo, final String weeklyInfo) {
		HeaderGroup headerGroup = urlManager.makeHeader();
		String location = cityInfo.getLocation();
		URL urlweekly = urlManager.makeUrlForGetDetailHourData(location, 1);
		if(urlweekly != null){
			if (mHttpThreads == null) {
				mHttpThreads = new ArrayList<Thread>();
			}

			Thread t = new AdvancedHttpClient(this).get(mHttpThreads.size(), this, urlweekly, headerGroup,
					new HttpResponseHandler() {

				@Override
				public void onReceive(int position, int responseCode, String responseStatus, String responseBody) {						
					super.onReceive(position, responseCode, responseStatus, responseBody);
					if (!mRequestCanceled) {
						if(responseCode == 200){
							hourdetail = parser.parseDetailWeatherHour(1, new InputSource(new StringReader(responseBody)), updateDate);
							if (hourdetail != null) {
								SLog.i("tag", "Success");
							} else {
								if ( isActivityVisible() && !mRequestCanceled ) {
									mRequestCanceled = true;
									getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
									hideLoadingDialog();
									Util.toast(MenuAdd.this, R.string.message_service_not_available);
								}
							}
							performGetData(cityInfo, weeklyInfo);
						} else {
							if ( isActivityVisible() && !mRequestCanceled ) {
								mRequestCanceled = true;
								getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
								hideLoadingDialog();
								Util.toast(MenuAdd.this, R.string.message_network_connnection_failed);
							}
						}
						deleteMe(position);
					}
				}
			});

			mHttpThreads.add(t);
		}
	}
	
	/**
	 * Final step, with a fixed scale of 1. Saving happens only when the detail, weekly and hourly
	 * results are all present and non-empty. The forecasts and hours are appended to the detail
	 * before anything is written.
	 */
	private void performGetData(final CityInfo cityInfo, final String weeklyInfo) {
		HeaderGroup headerGroup = urlManager.makeHeader();

		tempScaleSetting = 1;
		final String location = cityInfo.getLocation();
		URL url = urlManager.makeUrlForGetDetailData(location, tempScaleSetting);

		if(url != null){
			if (mHttpThreads == null) {
				mHttpThreads = new ArrayList<Thread>();
			}

			Thread t =	httpClient.get(mHttpThreads.size(), this, url, headerGroup,
					new HttpResponseHandler() {

				@Override
				public void onReceive(int position, int responseCode, String responseStatus, String responseBody) {						
					super.onReceive(position, responseCode, responseStatus, responseBody);
					if(!mRequestCanceled) {
						if(responseCode == 200){
							detailInfo = parser.parseDetailWeather(tempScaleSetting, new InputSource(new StringReader(responseBody)), updateDate );
							SLog.d("", detailInfo == null ? "detailinfo null ": "detailInfo not null");
							if (detailInfo != null && getDataHandler != null) {
								SLog.d("", generalInfo == null ? "generalInfo null ": " " + String.valueOf(hourdetail) == null ? "hourdetail null " : " ");
								if (generalInfo != null && hourdetail != null) {
									if (generalInfo.size() > 0 && hourdetail.getHourSize() > 0) {
										for (int j = 0; j < generalInfo.size(); j++) {
											detailInfo.addForecastInfo(generalInfo.get(j));
										}
										
										for (int h = 0; h < hourdetail.getHourSize(); h++) {
											detailInfo.addHourInfo(hourdetail.getHourInfo(h));
										}
	
										TodayWeatherInfo todayInfo = detailInfo.getTodayWeatherInfo();
										todayInfo.setTempScale(tempScaleSetting);
										DBHelper.getMainDefaultLocation(ctx);
										// When the city list is already full, the screen just
										// finishes without saving.
										if ( DBHelper.isMaxCityListAdded( ctx ) ) {
											getDataHandler.post(new Runnable() {

												@Override
												public void run() {
													finish();
												}
											} );
											return;
										}
										// A GPS result is stored under "cityId:current", with its
										// own location kept as the real location, and the
										// current-city flag is set to 1 the first time.
										String tempLocation = location;
										boolean isResultByGPS = false;
										TextView addRowState = (TextView) findViewById(R.id.addrowstate);
										if(addRowState != null) {
											if(addRowState.getText().toString().equals(getResources().getString(R.string.dialog_title_gps_info))) {
												isResultByGPS = true;
											}
											if(isResultByGPS == true) {
												tempLocation = "cityId:current";
												cityInfo.setRealLocation(cityInfo.getLocation());
												cityInfo.setLocation(tempLocation);
												if (DBHelper.getCheckCurrentCityLocation(ctx) == 0) {
													DBHelper.updateCheckCurrentCityLocation(ctx, 1);
												}
											}
										}
										cityInfo.setSummerTime(todayInfo.getSummerTime());
										cityInfo.setTimezone(todayInfo.getTimeZone());
										cityInfo.setLocale(todayInfo.getLocale());
										int result = 0;
										int resultCode = 0;
										// A registered location is rewritten only for the GPS
										// entry, and an unregistered one is inserted. A database
										// result of -1 or 0 finishes with NOT_ENOUGHT_SPACE_ERR.
										if(DBHelper.isRegisteredToCityList(ctx, tempLocation)) {
											if(isResultByGPS == true) {
												result = DBHelper.updateCity(ctx, tempLocation, cityInfo, detailInfo);
												resultCode = checkResultCode(result);
												if(Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
													getDataHandler.post(new Runnable() {
														
														@Override
														public void run() {
															setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
															finish();
														}
													});
													return;
												}
											}
										} else {
											result = DBHelper.insertCity(ctx, cityInfo, detailInfo);
											resultCode = checkResultCode(result);
											if(Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
												getDataHandler.post(new Runnable() {
													
													@Override
													public void run() {
														setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
														finish();
													}
												});
												return;
											}
										}
										// The hourly detail is updated or inserted under the same
										// key as the city, with the same space check.
										if(DBHelper.isRegisteredToDetailHourInfo(MenuAdd.this, tempLocation)) {
											result = DBHelper.updateDetailHourInfo(MenuAdd.this, tempLocation, detailInfo);
											resultCode = checkResultCode(result);
											if(Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
												
												setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
												getDataHandler.post(new Runnable() {
													
													@Override
													public void run() {
														getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
														finish();
													}
												});
												return;
											}
										} else {
											result = DBHelper.insertDetailHourInfo(MenuAdd.this, tempLocation, detailInfo);
											resultCode = checkResultCode(result);
											if(Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
												setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
												getDataHandler.post(new Runnable() {
													
													@Override
													public void run() {
														getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
														finish();
													}
												});
												return;
											}										
										}
										
										SLog.d("", "LC : " + location + " -> " );
										DBHelper.updateLastSelectedLocation(getApplicationContext(), tempLocation);
										// UI part of the save. If the list became full, a toast
										// with the count 10 is shown and the screen finishes.
										// Otherwise the daemon data is refreshed when needed and
										// the launch flags decide where to go next.
										getDataHandler.post(new Runnable() {

											@Override
											public void run() {
												hideLoadingDialog();
												if ( DBHelper.isMaxCityListAdded( ctx ) ) {
													Util.toast(MenuAdd.this, String.format(getResources().getString(R.string.max_item_saved_message), Integer.valueOf(10)), new Handler() {
														@Override
														public void handleMessage(Message msg) {
															finish();
														}
													});

												} else {
													
													// && binds tighter than ||, so the check runs when
													// the daemon city id equals location, or when the
													// city was stored as the current-location entry.
													if (DaemonInterface.getSettingDaemonCityId(ctx) != null
															&& DaemonInterface.getSettingDaemonCityId(ctx).equals(location)
															||cityInfo.getLocation().equals("cityId:current")) {
														DaemonInterface.checkSameDaemonCityIdAtDate(ctx, null, weeklyInfo);
													}
													
													// Detail direct add: this screen finishes, and the
													// city list is started only while still visible.
													if(getIntent().getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_ADD) {
														Intent listIntent = new Intent(MenuAdd.this, WeatherClockCityList.class);
														listIntent.putExtra("flags", Constants.ACTIVITY_FLAG_ADD_TO_LIST);
														
														MenuAdd.this.finish();
														
														if ( isActivityVisible() ) {
															startActivityForResult(listIntent, Constants.ACTIVITY_FLAG_ADD_TO_LIST);
														}
													}else if (getIntent().getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_ADD_TO_CTYLIST){
														String searchLocation = null;
														ArrayList<CityListItem> lstCity = DBHelper.getAllCityList(MenuAdd.this);
														if(lstCity != null && lstCity.size() > 0) {
															searchLocation = lstCity.get(0).getLocation();
														}														
														
														Intent citylistintent = new Intent("com.samsung.sec.android.widgetapp.intent.action.MENU_TWTABS");
														intent.putExtra("flags", Constants.ACTIVITY_FLAG_MAIN_TO_DETAIL);

														citylistintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
														citylistintent.putExtra("searchlocation", searchLocation);
														MenuAdd.this.startActivity(citylistintent);
														
														MenuAdd.this.finish();						
													} else {

														finish();						
													}
												}
											}
										});	
									}
								}
							} else {
								if ( isActivityVisible() && !mRequestCanceled ) {
									getDataHandler.post(new Runnable() {
										@Override
										public void run() {
											hideLoadingDialog();
											if ( isActivityVisible() ) {
												Util.toast(MenuAdd.this, R.string.message_service_not_available);
											}
										}
									});
								}
							}
						} else {
							if ( isActivityVisible() && !mRequestCanceled ) {
								getDataHandler.post(new Runnable() {
									@Override
									public void run() {
										hideLoadingDialog();
										if ( isActivityVisible() ) {
											Util.toast(MenuAdd.this, R.string.message_network_connnection_failed);
										}
									}
								});
							}
						}
						deleteMe(position);
					}
				}
			});
			mHttpThreads.add(t);
		}
	}


	/**
	 * Removes only when the index is in range and the list still exists. A null list after
	 * stopHttpThread makes this a no-op.
	 */
	public void deleteMe(int position){
		if (mHttpThreads != null && mHttpThreads.size() > position) {
			mHttpThreads.remove(position);
		}
	}
	
	/**
	 * Database results of -1 or 0 both map to NOT_ENOUGHT_SPACE_ERR, which callers treat as
	 * failure: they set result NOT_ENOUGHT_SPACE_ERR and finish. Any other value maps to 0.
	 */
	private int checkResultCode(int resultCode) {
		int result = 0;
		
		if(-1 == resultCode) {
			result = Constants.NOT_ENOUGHT_SPACE_ERR;
		} else if(resultCode == 0) {
			result = Constants.NOT_ENOUGHT_SPACE_ERR;
		}
		return result;
	}
	
	/**
	 * Row adapter that shows either the English or the local name fields. It casts its context to
	 * MenuAdd to read the search text, so it must be built with a MenuAdd.
	 */
	private static class MenuAddAdapter extends ArrayAdapter<CityInfo>
	{
		private Context context;
		private ArrayList<CityInfo> items;

		public MenuAddAdapter(Context context, int textViewResourceId, ArrayList<CityInfo> items)
		{
			super(context, textViewResourceId, items);
			this.context = context;
			this.items = items;
		}
		
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Reuses convertView when given, otherwise inflates the row layout without a parent.
			View v = convertView;
			
			if (v == null)
			{
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.weatherclockmenuaddrow, null);
			}

			CityInfo p = items.get(position);
			
			if (p != null)
			{
				TextView addRowCity = (TextView)v.findViewById(R.id.addrowcity);
				TextView addRowState = (TextView)v.findViewById(R.id.addrowstate);
				boolean isEnglish = false;
				Locale locale = context.getResources().getConfiguration().locale;
				AutoCompleteTextView searchEditText = ((MenuAdd)context).searchEditText;
				// With empty search text, English names are used when the device language is
				// English. Otherwise they are used when the text has only ASCII letters, digits,
				// dot, space, apostrophe or hyphen. For example, searching "Paris" shows the
				// English city and state names.
				if (searchEditText.getText() == null || searchEditText.getText().length() < 1) {
					isEnglish = locale.getLanguage().equals(Locale.ENGLISH.getLanguage());
				} else { 
					if(searchEditText.getText().toString().matches("^[a-zA-Z0-9. '-]+$") == true) {
						isEnglish = true;
					}
				}
				// provider 1 marks the entry found by the current location
				if (p.getProvider() == 1 ) {
					isEnglish = locale.getLanguage().equals(Locale.ENGLISH.getLanguage());
				}

				if (addRowCity != null)
				{
					if (isEnglish) {
						addRowCity.setText(p.getCityEng());
					} else {
						addRowCity.setText(p.getCity());
					}
				}

				if (addRowState != null)
				{
					if ( p.getProvider() == 1 ) {
						addRowState.setText(R.string.dialog_title_gps_info);
					} else if (isEnglish) {
						addRowState.setText(p.getStateEng());
					} else {
						addRowState.setText(p.getState());
					}
				}
			}
			
			return v;
		}
	}
	
	/**
	 * Keeps the clear button and the hint layout in step with the text and drives the local
	 * suggestions. The German locale turns suggestions off, while the button and layout toggling
	 * still runs.
	 */
	private TextWatcher mTextWatcher = new TextWatcher () {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			
			boolean result;
			String language = getResources().getConfiguration().locale.getLanguage();
			
			if ( language != null && !language.equals("") && "de".equals ( language.toLowerCase().trim() ) ) {
				result = false;
			} else {
				result = true;
			}

			String strCityName = searchEditText.getText().toString();
			
			if (mClearTextBtn != null) {
				if(mClearTextBtn.getVisibility() == View.VISIBLE) {
					if(strCityName.length() <= 0) {
						mClearTextBtn.setVisibility(View.GONE);
					}
				} else{
					if(strCityName.length() > 0) {
						mClearTextBtn.setVisibility(View.VISIBLE);
					}
				}
			}
			
			if (mSearchLayout != null) {
				if (mSearchLayout.getVisibility() == View.VISIBLE) {
					if (strCityName.length() > 0) {
						mSearchLayout.setVisibility(View.GONE);
					}
				} else {
					if (strCityName.length() <= 0) {
						mSearchLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			
			// Suggestions need a visible screen, 1 to 31 characters, and only the pattern's
			// letters, digits, apostrophe, dot, comma, space or hyphen.
			if ( isActivityVisible() && result && strCityName.length() > 0 && strCityName.length() <= 31
				&& strCityName.matches("^[가-힣a-zA-Z0-9'., -]+$") == true) {

				if(s != null) searchEditText.dismissDropDown();
				
				// An empty adapter is installed first, so old suggestions vanish even when the
				// query finds nothing.
				searchEditText.setAdapter(new ArrayAdapter<String>( MenuAdd.this,
												android.R.layout.simple_list_item_1,
												android.R.id.text1,
												new ArrayList<String>() ) );
				// Search the local city DB for names starting with the input

				StringBuffer buf = new StringBuffer();
				ArrayList<String> cities;
				// ASCII-only input queries the English name column and anything else the local
				// name column, both as prefix matches. For example, "Par" builds CITYNAME_ENG LIKE
				// "Par%". The pattern checked above admits no double quote character.
				if (strCityName.matches("^[a-zA-Z0-9'., -]+$")) {

					buf.append("CITYNAME_ENG LIKE \"");

					buf.append(strCityName);

					buf.append("%\"");

					cities = citydb.searchCityNameEng(buf.toString());
				}

				else {

					buf.append("CITYNAME LIKE \"");

					buf.append(strCityName);

					buf.append("%\"");		

					cities = citydb.searchCityName(buf.toString());
				}

				if(cities != null && cities.size() != 0){
					searchEditText.setAdapter( new ArrayAdapter<String >( 
							MenuAdd.this, 
							android.R.layout.simple_list_item_1, 
							android.R.id.text1, 
							cities ) );					

					// Drop-down height depends on the current screen orientation.
					if ( RUNTIME_ORIENTATION == 0 ) {
						// In orientation 0, more than 3 suggestions get a fixed 250 height and
						// fewer wrap. Other orientations always wrap and shift the list down by a
						// twelfth of the field height.
						if(cities.size() > 3)
							searchEditText.setDropDownHeight( 250 );
						else
							searchEditText.setDropDownHeight( WindowManager.LayoutParams.WRAP_CONTENT );
					} else {
						searchEditText.setDropDownHeight( WindowManager.LayoutParams.WRAP_CONTENT );						
						searchEditText.setDropDownVerticalOffset( searchEditText.getHeight() / 12 );
					}
					
					// Only real edits open the drop-down. The configuration-change call passes
					// null and only resizes it.
					if(s != null) searchEditText.showDropDown();
				}
			}
		}
	};
	

}
