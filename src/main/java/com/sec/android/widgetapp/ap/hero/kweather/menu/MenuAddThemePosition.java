/*
 * Lets the user pick one theme location and save it together with its weather. Cities come from
 * the local theme database, either by the state and position passed in the intent or by a typed
 * name prefix. The map button fetches weather for region cities in one request and opens a map
 * screen, whose reply joins the same save path. Saving runs three HTTP requests in a fixed order
 * (weekly, then hourly, then detail), because the detail step merges what the first two stored in
 * generalInfo and hourdetail before writing database rows and finishing. Running requests live in
 * mHttpThreads, and the mRequestCanceled and performMapCancled flags make late replies be ignored
 * once the loading dialog is dismissed.
 */
package com.sec.android.widgetapp.ap.hero.kweather.menu;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.ThemeMapsActivity;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockApplication;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockThemeList;
import com.sec.android.widgetapp.ap.hero.kweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.db.ThemeDBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.db.ThemeMapDBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.kweather.http.HttpResponseHandler;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;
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

import org.apache.http.message.HeaderGroup;
import org.xml.sax.InputSource;

/**
 * Visibility for IActivityVisibleState is kept in mIsVisible. It is set true in onCreate and
 * onResume and false in onPause and onDestroy, and request callbacks check it before showing
 * toasts or starting screens.
 */
public class MenuAddThemePosition extends ListActivity implements IActivityVisibleState{
	private View doneView = null;
	private View cancelView = null;
	private ImageView cancelBtnImg = null;
	private ImageView doneBtnImg = null;
	private TextView doneBtnTxt = null;
    /**
     * Cities currently offered for selection. onCreate replaces it with the intent's "searchlist"
     * extra, which is null when that extra is absent. onResume reads that null to decide whether
     * to load cities by state and position from the database.
     */
    private ArrayList<CityInfo> lstCity;
    private RelativeLayout searchbtn;
    private RelativeLayout map_btn;
    private AutoCompleteTextView searchEditText;
    private TextView mNoSearchText;
    CityInfo cityInfo;
    private Intent intent;
    private ListView mListView;
    private ActionBar actionbar = null;
    private RelativeLayout actionbarLayout;
    private RelativeLayout actionbarBack;
    private TextView actionbarTitle;
    private ThemeDBHelper themedb;
	private ThemeMapDBHelper thememapdb;
    DetailWeatherInfo detailInfo;
    private KWeatherUrlManager urlManager;
    private KWeatherResponseParser parser;
    private AdvancedHttpClient httpClient;
    /**
     * Set when the loading dialog is dismissed or a request step fails, and cleared before a new
     * save starts. Being volatile, a write from one thread is visible to the others, so the
     * weekly, hourly and detail callbacks see it.
     */
    private volatile boolean mRequestCanceled;
    /**
     * Requests in flight. Each request receives the list size at start as its slot index, and
     * deleteMe removes by that index when the reply is handled. stopHttpThread sets the list to
     * null, so every request path recreates it before adding.
     */
    public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();
    public Dialog mLoadingDialog = null;
    public Dialog mNetworkErrorDialog = null;
    public Dialog mPopupDialog = null;
	private InputMethodManager inputManager;
	/**
	 * Returned by checkResultCode for a failed database write, and also passed to setResult as the
	 * result code when the screen closes after such a failure.
	 */
	private static final int DIALOG_TEXT = 999;
	private String updateDate;
	Locale locale;
	String location;
	ArrayList<GeneralWeatherInfo> generalInfo = null;
	private DetailWeatherInfo hourdetail = null;
	private boolean refresh_toast_display = false;
	private Toast toastHint;
	/**
	 * Cached from Util.getOrientation in onCreate and onConfigurationChanged. The suggestion
	 * drop-down in mTextWatcher uses a fixed height only when this is 0.
	 */
	private int RUNTIME_ORIENTATION = 0;
	boolean mIsVisible = false;
    public int textcount = 0;
    private String mapLocation;
    int region = 7;
    				public String SearchPosition = null;
					public String SearchState = null;
					String[] REGION_NAMES = { "", "Asia", "Middle East", "Oceania", "North America", "Central America",
							"South America", "Europe", "Africa", "Europe", "Seoul" };
					int[][] REGION_POINTS = { {},{21310015,119353772}, {28064550,50768881}, {-23087476,159665444}, {45392537,-108313118},
							{5782524,-84912273},{-21800137,-59152084},{53224921,10849393},{-14115268,30547839},
							{53224921,10849393},{37517760,127016600}};
    int[] point;
    /**
     * Read from the LAUNCH_MODE extra on every onResume. When set, a city picked on the map is
     * returned to the caller as CITY_NAME, CITY_STATE and CITY_ID instead of being saved.
     */
    private boolean COLLAB_MODE = false;
    /**
     * Stamp of the newest map request. Replies carrying any other stamp are dropped, so only the
     * latest request's data reaches the map screen.
     */
    long syncstamp;
    private PopupMenu optionMenuPopup = null;
    private View optionMenuPopupView = null;
    private Menu menu;
    private Context ctx;
    private View mListHeader = null;
    /**
     * Parsed map weather from the map request. It counts as complete once its size equals
     * map_cities, and the same list is then passed to the map screen.
     */
    ArrayList<MapCityInfo> mapweather;
	private MapCityInfo mapitem;
	private ArrayList<CityInfo> map_cities;
	int tempScaleSetting;
	ArrayList<CityInfo> cities;
	ArrayList<String> citynames;
	private MenuAddAdapter cityListAdapter;
	private MenuAddAdapter cityListAdapter2;
    /**
     * Created with the no-argument Handler constructor, so it runs on the thread that builds the
     * activity. It only manages the map request timeout.
     */
    Handler mapHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(mapweather == null) mapweather = new ArrayList<MapCityInfo>();
			// SET_TIMEOUT arms a 90 second timeout; TIME_EXCEEDED is that timeout firing. Removing TIME_EXCEEDED
			// elsewhere cancels it.
			if (msg.what == Constants.SET_TIMEOUT) {
				if(mapHandler != null){
					this.sendEmptyMessageDelayed(Constants.TIME_EXCEEDED, 90 * 1000);			
				}
			} else if (msg.what == Constants.TIME_EXCEEDED) {
				// An error is reported only while results are incomplete. For example, 5 cities
				// with 3 parsed hides the dialog and shows the toast. When cities is null the
				// condition also holds, so the toast is shown.
				if (mapweather == null || cities == null || mapweather.size() < cities.size()) {
					hideLoadingDialog();
					Util.toast(MenuAddThemePosition.this, R.string.error_network_access_check);
				}
			}
		}
	};
	public boolean performMapCancled = false;
    /**
     * Expects a Bundle holding RESPONSE_BODY and RESPONSE_CODE. A 200 reply is parsed into a city
     * list that replaces lstCity. Any other code hides the loading dialog and shows a toast only
     * while the screen is visible.
     */
    Handler searchHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			Bundle data = msg.getData();
			String responseBody = data.getString("RESPONSE_BODY");
			int responseCode = data.getInt("RESPONSE_CODE");
			if (responseCode == 200) {
				ArrayList<CityInfo> lstResult = parser.parseCityList(responseBody);
				if (lstCity != null) {
					lstCity.clear();
				} else {
					lstCity = new ArrayList<CityInfo>();
				}
				if (lstResult != null && !lstResult.isEmpty()) {
					// A non-empty result hides the no-result text and keeps the edit field
					// unfocusable, so the list takes the next touches.
					mNoSearchText.setVisibility(View.GONE);
	              	setKeyboardVisible(false);
					lstCity.addAll(lstResult);
                    disableEditField();
				} else {
					mNoSearchText.setVisibility(View.VISIBLE);
					mNoSearchText.setText(getResources().getString(R.string.message_no_search_result));
					setKeyboardVisible(false);
				}
				
                // The list is re-enabled and the adapter attached again in both the found and
                // empty cases, so the list always reflects lstCity after a reply.
                getListView().setEnabled(true);
				setListAdapter(cityListAdapter);
				cityListAdapter.notifyDataSetChanged();
				getListView().setVisibility(View.VISIBLE);
				hideLoadingDialog();
			} else {
				hideLoadingDialog();

				if (isActivityVisible()) {
					Util.toast(MenuAddThemePosition.this, R.string.message_network_connnection_failed);
				}

			}
		}
	};
	/**
	 * Main-thread handler that receives UI work posted from the save request callbacks. It also
	 * holds the delayed TIME_EXCEEDED marker, and onPause clears it.
	 */
	private Handler getDataHandler = new Handler();
	/**
	 * Builds the custom action bar, the network helpers and a single-choice list, then reads the
	 * state, position and previous list from the extras. It wires the search field, the search and
	 * map buttons, and the hint-toast handling for long presses.
	 */
	@Override
	public void onCreate(Bundle bundel) {
		super.onCreate(bundel);
		setContentView(R.layout.weatherclockthememenuadd);
		// actionbar is null on a fresh instance, so the custom view is set up once. The back area
		// finishes without a transition animation.
		if(actionbar == null){
			actionbar = getActionBar();
			if(actionbar != null){
				actionbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.tw_ab_transparent_holo_light));
				actionbarLayout = (RelativeLayout)View.inflate(MenuAddThemePosition.this, R.layout.actionbar_back_title, null);
				actionbar.setCustomView(actionbarLayout);
				actionbarTitle = (TextView)actionbarLayout.findViewById(R.id.actionbarTitleText);
				actionbarBack = (RelativeLayout)actionbarLayout.findViewById(R.id.actionbarBack);
				actionbar.setDisplayShowHomeEnabled(false);
				actionbar.setDisplayUseLogoEnabled(false);
				actionbar.setDisplayShowTitleEnabled(false);
				actionbar.setDisplayShowCustomEnabled(true);
				
				actionbarTitle.setText(R.string.action_bar_title_theme_position);
	
				actionbarBack.setOnClickListener(new View.OnClickListener(){
		
					@Override
					public void onClick(View arg0) {
						finish();
						overridePendingTransition(0,0);
						
					}                    	
		
				});
			}
		}
		this.RUNTIME_ORIENTATION = Util.getOrientation(this);
		setActivityVisibleState(true);
		ctx = this;
        locale = this.getBaseContext().getResources().getConfiguration().locale;
		
		urlManager = new KWeatherUrlManager(this);
		parser = new KWeatherResponseParser();
		httpClient = new AdvancedHttpClient(this);
		
		searchbtn = (RelativeLayout)findViewById(R.id.menu_add_search_button);
		mNoSearchText = (TextView)findViewById(R.id.nosearch);
        mListView = getListView();
        mListView.setItemsCanFocus(false);
        // Single-choice mode lets isItemChecked report the one picked row. runSave,
        // setDeleteButtonState and the adapter all read the choice this way.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lstCity = new ArrayList<CityInfo>();
		// Both adapters wrap the same list object at this point. The field itself is reassigned
		// from the intent a few lines below.
		cityListAdapter = new MenuAddAdapter(this, R.layout.weatherclockthememenuaddrow, lstCity);
        cityListAdapter2 = new MenuAddAdapter(this, R.layout.weatherclockthememenuaddrow, lstCity);
		
		searchEditText = (AutoCompleteTextView) findViewById(R.id.menu_add_search_edittext);
		map_btn = (RelativeLayout) findViewById(R.id.map_btn);
		searchEditText.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		searchEditText.setSingleLine();
		// This local intent hides the intent field of the same name.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if(extras != null) {
			SearchPosition = extras.getString("searchPosition");
			SearchState = extras.getString("searchState");
			// SearchThemeData stores its results under the same "searchlist" key, so this can be
			// the list of an earlier search.
			lstCity = intent.getParcelableArrayListExtra("searchlist");
			boolean isSearchList = extras.getBoolean("isSearchList",false);
			ListView lv = getListView();

			// The header is added as a non-selectable first row. City i therefore sits at list
			// position i+1, which is why runSave subtracts one and the adapter adds one.
			mListHeader = (ViewGroup)getLayoutInflater().inflate(R.layout.theme_list_header,lv, false);
			TextView title = ((TextView)mListHeader.findViewById(R.id.headerTitle));
			if(isSearchList){
				title.setText(getResources().getString(R.string.tw_title_theme_weather));
			}else{
				// Without a search list, the title is the state name followed by the action bar
				// title string.
				title.setText(SearchState + " " + getResources().getString(R.string.action_bar_title));
			}
			lv.addHeaderView(mListHeader, null, false);
			SLog.d("", "isSL : " + isSearchList);
		}
        setListAdapter(cityListAdapter);
        setSeachBtnController();
        
		searchEditText.addTextChangedListener(mTextWatcher);
		
		// A long press shows a hint toast and sets refresh_toast_display. The following click or
		// touch-up then only clears the flag, so one long press never also starts a search.
		// Returning false leaves the event to the default handling.
		searchbtn.setOnLongClickListener( new OnLongClickListener(){
			public boolean onLongClick(View v){
				v.setSoundEffectsEnabled(false);   				
    			toastHint = Util.toastHint(MenuAddThemePosition.this,
    					(View)v,
						getResources().getString(R.string.menu_search_title));
    			searchbtn.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    			refresh_toast_display = true;
				return false;
			}
		});
		map_btn.setOnLongClickListener( new OnLongClickListener(){
			public boolean onLongClick(View v){
				v.setSoundEffectsEnabled(false);
				toastHint = Util.toastHint(ctx,
						(View)v,
						ctx.getResources().getString(R.string.weather_map));
				map_btn.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
				refresh_toast_display = true;
				return false;
			}
		});
		map_btn.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event){
				// Action 1 is MotionEvent.ACTION_UP. A release after a hint, while the view is no
				// longer pressed, is consumed and the flag is cleared.
				if ( event.getAction()==1 && refresh_toast_display==true && v.isPressed()==false ){
					refresh_toast_display = false;
					return true;
				}
				return false;
			}
		});
		searchbtn.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event){				
				if ( event.getAction()==1 && refresh_toast_display==true && v.isPressed()==false ){
					refresh_toast_display = false;
					return true;
				}
				return false;
			}
		});
		
		// When a row gets keyboard or trackball selection, every visible row is ellipsized at the
		// end. The selected row scrolls as a marquee, and a repeat limit of -1 makes it repeat
		// without end.
		getListView().setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int arg2, long arg3) {
				if (parent == null || v == null) {
					return;
				}
				int count = parent.getChildCount();
				for (int i = 0; i < count; ++i) {
					View view = parent.getChildAt(i);
					if (view != null) {
						TextView tv = (TextView)view.findViewById(R.id.addrowcity);
						if (tv != null) {
							tv.setEllipsize(TruncateAt.END);
						}
					}
				}
				
				TextView tv = (TextView) v.findViewById(R.id.addrowcity);
				if (tv != null) {
					tv.setEllipsize(TruncateAt.MARQUEE);
					tv.setMarqueeRepeatLimit(-1);
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
        inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The Japan protocol resource switches to a different hint and a text size of 15, which
        // setTextSize(float) treats as scaled pixels.
        if(getResources().getBoolean(R.bool.cts_enable_japan_protocol) == true){
        	searchEditText.setHint(R.string.hint_jpn_text);
        	searchEditText.setTextSize(15);
        }else{
        	searchEditText.setHint(R.string.hint_search_theme_cities);
        }
        
        searchEditText.setOnFocusChangeListener( new OnFocusChangeListener(){
 
			public void onFocusChange(View v, boolean hasFocus) {
				SLog.d("","--->>333%setOnFocusChangeListener");
				setKeyboardVisible(hasFocus);
			}
     	});
        // Needs a connection. It loads the region 0 cities from the theme map database, empties
        // earlier results, clears the cancel flag and starts one combined request. The fixed
        // mapLocation code is later matched to pick the item the map opens on.
        map_btn.setOnClickListener(new OnClickListener(){
        	public void onClick(View v){
        		v.setSoundEffectsEnabled(true);
    			if(refresh_toast_display == false){
    				if(!AdvancedHttpClient.isNetWorkConnected(ctx)) {
    					Util.toast(ctx, R.string.message_network_unavailable);
    		        }else{
    		        	mapLocation = "10140";
    		        	if(thememapdb == null){
    		        		thememapdb = new ThemeMapDBHelper(ctx);
    		        	}
    		        	if(map_cities != null){
        					map_cities.clear();       					
    					}
    		        	if(mapweather != null){
        					mapweather.clear();       					
    					}else{
    						mapweather = new ArrayList<MapCityInfo>();
    					}
    		        	map_cities = thememapdb.getRegionCities(0);
    		        	
    		        	SLog.d("", "map_cities size : " + map_cities.size());
						performMapCancled = false;
						performMapCities();
    		        }
    			}else{
					refresh_toast_display = false;
				}
	        }   			
    	});
        // The field is made unfocusable after searches and while loading, so a tap makes it
        // focusable again before the keyboard is shown.
        searchEditText.setOnClickListener(new OnClickListener() {
     	   public void onClick(View v) {
     		   if(v != null && v instanceof AutoCompleteTextView) {
     			   AutoCompleteTextView autoComplete = (AutoCompleteTextView)v; 			   
     			   enableEditField();
     			   setKeyboardVisible(true);
     		   }
     	   }
        }); 
        // Picking a suggestion copies its text into the field, runs the search at once and places
        // the cursor at the end.
        searchEditText.setOnItemClickListener(new OnItemClickListener() {

        	@Override
        	public void onItemClick(AdapterView<?> parent, View child, int arg2, long arg3) {
        		TextView v = (TextView) child.findViewById(android.R.id.text1);
        		if (v != null) {
        			searchEditText.setText(v.getText());
        			SearchThemeData();
                    searchEditText.setSelection(searchEditText.getText().length());
        		}
        	}
        });

        searchEditText.setOnTouchListener(new OnTouchListener() {
     	   public boolean onTouch (View v, MotionEvent event) {
     		   if(v != null && v instanceof AutoCompleteTextView) {
     			   AutoCompleteTextView autoComplete = (AutoCompleteTextView)v;            	   
     			   enableEditField();     
     		   }
     		   return false;
     	   }
        });
        // The IME search action, Enter or D-pad center runs the search and is reported as
        // consumed. Other keys return false and keep their default behaviour.
        searchEditText.setOnEditorActionListener(new OnEditorActionListener() {

        	@Override
				public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
					boolean isConsumed = false;
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						SearchThemeData();
						isConsumed = true;
					} else if (event != null) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
							SearchThemeData();
							isConsumed = true;
						}
					}				
					return isConsumed;
				}
        });
        SLog.d("", "mT P Created");
	}
	/**
	 * With HARDKEY_USE, items 0 and 1 of the inflated menu must carry the cancel and done action
	 * views. Otherwise item 0 is an overflow view that opens the popup menu. Done starts dimmed
	 * and is enabled only if a row is already checked. The menu is kept for
	 * onConfigurationChanged.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menus) {
		super.onCreateOptionsMenu(menus);
		boolean returnValue = false;
		
		if (menus != null) {
			returnValue = true;
			
			// Existing items are cleared so that inflating again does not duplicate them.
			if (menus.size() != 0) {
				menus.clear();
			}
			
			MenuInflater inflater = getMenuInflater();
			if (WeatherClockApplication.HARDKEY_USE) {
				inflater.inflate(R.menu.weatherclockthememenu_actionbar_hardkey, menus);
				cancelView = menus.getItem(0).getActionView();
				doneView = menus.getItem(1).getActionView();
				
				cancelBtnImg = (ImageView) cancelView.findViewById(R.id.cancelBtnImg);
				doneBtnImg = (ImageView) doneView.findViewById(R.id.doneBtnImg);
				doneBtnTxt = (TextView) doneView.findViewById(R.id.doneBtnTxt);
				int screenMode = getResources().getConfiguration().orientation;
				// Button icons are shown only in landscape and hidden in portrait.
				if(screenMode == Configuration.ORIENTATION_LANDSCAPE) { 
		               cancelBtnImg.setVisibility(View.VISIBLE);
		               doneBtnImg.setVisibility(View.VISIBLE);
		         }
		         else if(screenMode == Configuration.ORIENTATION_PORTRAIT) { 
		               cancelBtnImg.setVisibility(View.GONE);
		               doneBtnImg.setVisibility(View.GONE);
		         }
				doneView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						runSave();
					}
				});
				cancelView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(0, 0);
					}
				});
			} else {
				inflater.inflate(R.menu.weatherclockdetailmenu_actionbar, menus);
			}
			if (!WeatherClockApplication.HARDKEY_USE) {
				View overflowView = menus.getItem(0).getActionView();
		
				overflowView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						displayOptionMenu(v);
					}
				});
			}
			
			if (WeatherClockApplication.HARDKEY_USE) {
				setButton();
				setDeleteButtonState();
			}
			menu = menus;
		}
		return returnValue;   
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	/**
	 * Finds the first checked position from 1 upward, skipping the header row. With no check the
	 * loop ends at getCount. For a header plus 3 cities, getCount is 4, pos ends at 4 and pos-1
	 * equals the adapter count 3, so nothing is saved. A check at position 2 selects adapter item
	 * 1.
	 */
	private void runSave() {
		int pos = 0;
		if(mListView != null){
			SLog.d("", "mV.getCount : " + mListView.getCount());
			for(pos = 1; pos < mListView.getCount(); pos++){
				boolean isCheck = mListView.isItemChecked(pos);
				if(isCheck){
					break;
				}
				
			}
		}
		SLog.d("", "pos : " + pos);
		if(cityListAdapter != null){
			
			if(pos == 0 || pos-1 == cityListAdapter.getCount()){
				SLog.d("", "CLA count : " + cityListAdapter.getCount());
			}else{
				CityInfo cityInfo = cityListAdapter.getItem(pos-1);
				location = cityInfo.getLocation();
				
                // Registration is checked by theme code. A city already in the theme list only
                // shows a toast.
                boolean isRegisted = DBHelper.isRegisteredToThemeCityList(ctx, cityInfo.getThemeCode());
                if (isRegisted) {
                    Util.toast(MenuAddThemePosition.this, R.string.already_registered_message);
                } else {
                	intent = getIntent();
    				// Flags ACTIVITY_FLAG_MAIN_DIRECT_ADD, ACTIVITY_FLAG_ADD_LIST and
    				// ACTIVITY_FLAG_DETAIL_DIRECT_ADD all lead to getData; any other flag value
    				// saves nothing.
    				if(intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_MAIN_DIRECT_ADD || intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_ADD){
    					getData(cityInfo);
    				}else if(intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_ADD_LIST){
    					getData(cityInfo);
    				}else if(intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_ADD){ 
    					getData(cityInfo);
    				}       
                }
			}
		}
	}
	/**
	 * Dims the done button to alpha 51 of 255, which is 20 percent, sets the save label and
	 * disables its topLayout so it ignores taps.
	 */
	private void setButton() {
		if(doneView != null && cancelView != null)
		{
			doneBtnImg.getDrawable().setAlpha(51);
			doneBtnTxt.setTextColor(Color.argb(51, 235, 235, 235));
			doneBtnTxt.setText(R.string.save_button);
			doneView.findViewById(R.id.topLayout).setEnabled(false);
			
		}
								
	}
	
	/**
	 * Scans every list position, header included. The first checked row enables done at full alpha
	 * 255, and with no checked row it returns to the dimmed 51 state.
	 */
	private void setDeleteButtonState() {
		if(doneView != null) 
		{
			for(int i = 0; i < mListView.getCount(); i++)
			{
				if(mListView.isItemChecked(i))
				{
					doneView.findViewById(R.id.topLayout).setEnabled(true);
					doneBtnImg.getDrawable().setAlpha(255);
					doneBtnTxt.setTextColor(Color.argb(255, 235, 235, 235));
					return;
				}
			}
			
			doneView.findViewById(R.id.topLayout).setEnabled(false);
			doneBtnImg.getDrawable().setAlpha(51);
			doneBtnTxt.setTextColor(Color.argb(51, 235, 235, 235));
			return;
		}
	}
	/**
	 * Opens the settings screen with ACTIVITY_FLAG_DETAIL_TO_SETTINGS as the request code.
	 */
	private void runSettings() {
		Intent settingsIntent = new Intent(this, MenuSettings.class);
		startActivityForResult(settingsIntent, Constants.ACTIVITY_FLAG_DETAIL_TO_SETTINGS);
	}
	/**
	 * Home finishes the screen and Settings opens the settings screen. Both report true, and any
	 * other item reports false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		boolean returnValue = false;

		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			returnValue = true;
			break;

		case R.id.menu_Settings:
			runSettings();
			returnValue = true;
			break;

		}

		return returnValue;
	}
	/**
	 * The popup is kept in optionMenuPopup until it is dismissed, so onConfigurationChanged can
	 * close it and show it again on the new anchor view.
	 */
	private void displayOptionMenu(View v) {
		PopupMenu menuPopup = new PopupMenu(this, v);

		MenuInflater inflater = menuPopup.getMenuInflater();
		inflater.inflate(R.menu.weatherclockdetailmenu_actionbar_option, menuPopup.getMenu());

		menuPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					public boolean onMenuItemClick(MenuItem item) {

						boolean returnValue = false;
						switch (item.getItemId()) {
						case R.id.menu_Settings:
							runSettings();
							returnValue = true;

							break;
						}

						return returnValue;
					}
				});

		optionMenuPopup = menuPopup;

		menuPopup.setOnDismissListener(new PopupMenu.OnDismissListener() {
					@Override
					public void onDismiss(PopupMenu menu) {
						optionMenuPopup = null;
					}
				});

		menuPopup.show();
	}
	
	/**
	 * Handles replies from the map screen and from the location settings screen. super is called
	 * last, after either branch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		SLog.d("", "@@@@@@@@@@@ " + requestCode + " " + resultCode);
		// ACTIVITY_FLAG_ADD_TO_MAP is the map screen's reply; the chosen MapCityInfo is converted
		// to a CityInfo with provider 0 and the location as both location and real location.
		if(requestCode == Constants.ACTIVITY_FLAG_ADD_TO_MAP && data != null){
			MapCityInfo info = data.getParcelableExtra("cityinfo");
			if(info != null){
				String location = info.getLocation();
				CityInfo cityInfo = new CityInfo();
				cityInfo.setTimezone(info.getTimeZone());
				cityInfo.setCity(info.getCity());
				cityInfo.setCityEng(info.getCityEng());
				cityInfo.setLatitude(info.getLatitude());
				cityInfo.setLongitude(info.getLongitude());
				cityInfo.setProvider(0);
				cityInfo.setState(info.getState());
				cityInfo.setStateEng(info.getStateEng());
				cityInfo.setLocation(location);
				cityInfo.setRealLocation(location);
				cityInfo.setThemeCode(info.getThemeCode());

				// In collaboration mode the pick is returned at once and the screen closes without
				// any database check.
				if(COLLAB_MODE){
					Intent result = new Intent();

					result.putExtra("CITY_NAME", cityInfo.getCity());
					result.putExtra("CITY_STATE", cityInfo.getState());
					result.putExtra("CITY_ID", cityInfo.getLocation());

					setResult(RESULT_OK, result);
					finish();
					return;
				}else  if(resultCode == Constants.ACTIVITY_RESULT_OK){					
                    // This path checks registration by location, while runSave checks by theme
                    // code.
                    boolean isRegisted = DBHelper.isRegisteredToThemeCityList(ctx, location);
                    if (isRegisted) {
                        Util.toast(MenuAddThemePosition.this, R.string.already_registered_message);
                    }else{
                        // The search text, lstCity and both adapters are emptied before the save
                        // starts, so stale rows cannot be picked while it runs.
                        intent = getIntent();
        				if(lstCity != null)
        				{
        					lstCity.clear();
        				}
        				if(searchEditText != null)
        				{
        					searchEditText.setText("");
        				}        				
        				if(cityListAdapter != null)
        				{
        					cityListAdapter.clear();
        					cityListAdapter.notifyDataSetChanged();
        				}
        				if(cityListAdapter2 != null)
        				{
        					cityListAdapter2.clear();
        					cityListAdapter2.notifyDataSetChanged();
        				}
        				// Checked case by case: MAIN_DIRECT_ADD and DETAIL_DIRECT_ADD take the
        				// else branch, and ADD_LIST meets the first inner test. All three call
        				// getData, while any other flag, including the default -999, calls
        				// nothing.
        				if(intent.getIntExtra("flags", -999) != Constants.ACTIVITY_FLAG_MAIN_DIRECT_ADD && intent.getIntExtra("flags", -999) != Constants.ACTIVITY_FLAG_DETAIL_DIRECT_ADD){
        					if(intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_ADD_LIST){
        						getData(cityInfo);
        					}else if(intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_ADD){
        						getData(cityInfo);
        					}
        				}else{
        					getData(cityInfo);
        				}
                    }
				}else{
					// A map reply other than ACTIVITY_RESULT_OK hides the loading dialog and
					// clears the cancel flag.
					hideLoadingDialog();
					mRequestCanceled = false;
				}
			}
		}else if (Util.LOCATION_SETTING_REQUEST_CODE == requestCode) {
			// After the location settings screen, the location is only requested when the service
			// reports ENABLE_LOCATION_SERVICES.
			if (Util.getLocationservice(ctx) == Constants.ENABLE_LOCATION_SERVICES) {
				getLocationInfo();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Read by the request callbacks before they show toasts or start activities.
	 */
	@Override
	public boolean isActivityVisible() {
		return mIsVisible;
	}
	@Override
	public void setActivityVisibleState(boolean onoff) {
		mIsVisible = onoff;
	}
	/**
	 * Interrupts the requests and drops pending handler messages, which cancels both timeouts.
	 * setSaveEnabled(false) keeps the field's text out of saved instance state. Dialogs are hidden
	 * unless a popup dialog is currently showing.
	 */
	@Override
	protected void onPause() {

		super.onPause();
		stopHttpThread();
        getDataHandler.removeCallbacksAndMessages(null);
        mapHandler.removeCallbacksAndMessages(null);
        searchHandler.removeCallbacksAndMessages(null);
		setActivityVisibleState(false);
        searchEditText.setSaveEnabled(false);
        if(toastHint != null){
			toastHint.cancel();
		}
		if(mPopupDialog == null || mPopupDialog.isShowing() == false){
			hideAllDialog();
		}
	}
	/**
	 * Rereads LAUNCH_MODE and opens a new ThemeDBHelper on each resume. With state and position
	 * given, no no-result text shown and lstCity null, it queries the database. Otherwise it
	 * refills the adapter from lstCity when the no-result text is hidden.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		String LAUNCH_MODE = getIntent().getStringExtra("LAUNCH_MODE");
		if(LAUNCH_MODE != null&& LAUNCH_MODE.equals("COLLAB_MODE")){
			COLLAB_MODE = true;
		}else{
			
			COLLAB_MODE = false;
		}
		
		themedb = new ThemeDBHelper(this);
		if(SearchState != null && SearchPosition != null && mNoSearchText.getVisibility() != View.VISIBLE && lstCity == null){
			getThemeStateData();
		}else{
				if(mNoSearchText.getVisibility() != View.VISIBLE && lstCity != null){
					cityListAdapter.clear();
					cityListAdapter.addAll(lstCity);
				}
		}
		SLog.d("", "onResume CL count = " + cityListAdapter.getCount());
		if(mapweather != null) SLog.d("", "size = " + mapweather.size());
		if(searchEditText != null){
			// The field stays unfocusable in touch mode until the touch listener enables it.
			searchEditText.setFocusableInTouchMode(false);
		}

		getListView().setEnabled(true);
		getListView().setFocusable(true);
		setActivityVisibleState(true);
		SLog.setContext(this);
	}
	/**
	 * Hides the keyboard before cleanResource sets searchEditText to null, since
	 * setKeyboardVisible needs the field.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setActivityVisibleState(false);
		setKeyboardVisible(false);
		cleanResource();
	}
	/**
	 * Passing null to afterTextChanged rebuilds the suggestions for the new orientation without
	 * dismissing or showing the drop-down, because both of those need a non-null argument. An open
	 * popup menu is closed and reopened on the current item 0 view, which requires menu from
	 * onCreateOptionsMenu.
	 */
	@Override
    public void onConfigurationChanged(Configuration cfg) {
		super.onConfigurationChanged(cfg);
		this.RUNTIME_ORIENTATION = Util.getOrientation(this);
        if (searchEditText != null) 
        {
        	mTextWatcher.afterTextChanged(null);
        }
        
        if((cfg.orientation == Configuration.ORIENTATION_LANDSCAPE || cfg.orientation == Configuration.ORIENTATION_PORTRAIT) && toastHint != null){
			toastHint.cancel();
			toastHint = null;
		}
        if (optionMenuPopup != null) {
			optionMenuPopup.dismiss();
			optionMenuPopupView = menu.getItem(0).getActionView();
			displayOptionMenu(optionMenuPopupView);
		}
        if(cancelBtnImg != null && doneBtnImg != null)
    	{
			if(cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) { 
				cancelBtnImg.setVisibility(View.VISIBLE);
				doneBtnImg.setVisibility(View.VISIBLE);
	        }
	        else if(cfg.orientation == Configuration.ORIENTATION_PORTRAIT) { 
	        	cancelBtnImg.setVisibility(View.GONE);
	        	doneBtnImg.setVisibility(View.GONE);
	        }
    	}
    }
	/**
	 * Stops requests, then empties and drops lists, helpers, dialogs and view references. lstCity
	 * is emptied only when the activity is finishing. Later calls that use the dropped references,
	 * such as the text watcher, would then see null.
	 */
	public void cleanResource(){
		SLog.i("", "===stopHttpThread===");
		stopHttpThread();
		if(doneView != null)
		{
			doneView = null;
		}
		if(cancelView != null)
		{
			cancelView = null;
		}
		if(isFinishing() && lstCity != null){
			lstCity.clear();
			lstCity = null;
		}
		if(cityListAdapter != null){
			cityListAdapter.clear();
			cityListAdapter = null;
		}
		if(cityListAdapter2 != null){
			cityListAdapter2.clear();
			cityListAdapter2 = null;
		}
		if(cities != null){
			cities.clear();
			cities = null;
		}
		if(citynames != null){
			citynames.clear();
			citynames = null;
		}
		if(generalInfo != null){
			generalInfo.clear();
			generalInfo = null;
		}
		if(mapweather != null){
			mapweather.clear();
			mapweather = null;
		}
		if(map_cities != null){
			map_cities.clear();
			map_cities = null;
		}
		
		thememapdb = null;
		httpClient = null;
		themedb = null;
		intent = null;
		urlManager = null;
		parser = null;
		
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
		mNetworkErrorDialog = null;
		mPopupDialog = null;

		searchbtn = null;
		mTextWatcher = null;
		searchEditText = null;
		mNoSearchText = null;
		actionbar = null;	
		actionbarLayout = null;	
		actionbarBack = null;	
		optionMenuPopup = null;
		optionMenuPopupView = null;
		mListView = null;
		cancelBtnImg = null;
		doneBtnImg = null;
		doneBtnTxt = null;
		
	}
	
	/**
	 * Gets the InputMethodManager lazily and returns quietly if it is unavailable. Showing targets
	 * searchEditText and hiding uses its window token, and both do nothing once the field is null.
	 */
	private void setKeyboardVisible(boolean visible) 
	{
		if (inputManager == null)
		{
			if ((inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)) == null) 
			{
				SLog.d("", "setKeyboardVisible, INPUT_METHOD_SERVICE died");
				return;
			}
		}
		if (searchEditText != null)
		{
			if (visible) 
			{
				inputManager.showSoftInput(searchEditText, 0);
			}
			else
			{
				inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
			}
		}
	}
	/**
	 * Redraws the rows so each radio button follows the new checked state, then updates the done
	 * button.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		cityListAdapter.notifyDataSetChanged();
		setDeleteButtonState();
	}
		
	/**
	 * A click right after a long-press hint only clears the hint flag. Any other click runs the
	 * search.
	 */
	private void setSeachBtnController() {
        searchbtn.setOnClickListener( new OnClickListener() {
            public void onClick(View v) {
                v.setSoundEffectsEnabled(true);
                if(refresh_toast_display == false){
                	SearchThemeData();
                }else{
    				refresh_toast_display = false;
    			}
            }
        });		
	}
	
	/**
	 * Supplies name suggestions from the theme database as the user types.
	 */
	private TextWatcher mTextWatcher = new TextWatcher(){ 
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {			
		} 
			
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {		
		} 
		// Suggestions are offered for every language except German, whose trimmed lowercase code
		// "de" clears the flag. Text of 1 to 31 characters matching the allowed pattern first gets
		// an empty adapter, then a prefix query. For example, "Seo" builds the filter areaname
		// LIKE "Seo%".
		@Override 
		public void afterTextChanged(Editable s) {		
			String language = MenuAddThemePosition.this.getResources().getConfiguration().locale.getLanguage();
            boolean isArabic = true;
            if (language != null && !"".equals(language)) {
                String lowerCaseLocale = language.toLowerCase().trim();
                if ("de".equals(lowerCaseLocale)) {
                    isArabic = false;
                }
            }
            if (isActivityVisible() && isArabic) {
	            String strCityName = MenuAddThemePosition.this.searchEditText.getText().toString();
	            if (strCityName.length() > 0 && strCityName.length() <= 31 && strCityName.matches("^[\ufffd\ufffd-\ufffdRa-zA-Z0-9'., -]+$")) {
	                if (s != null) {
	                	searchEditText.dismissDropDown();
	                }
	                MenuAddThemePosition.this.searchEditText.setAdapter(new ArrayAdapter(MenuAddThemePosition.this, 
	                		android.R.layout.simple_list_item_1, android.R.id.text1, new ArrayList()));
	                StringBuffer buf = new StringBuffer();
	            	buf.append("areaname LIKE \"");
	    			buf.append(strCityName);
	    			buf.append("%\"");
	            	ArrayList<String> cities = themedb.searchCityName(buf.toString());
	                // With no match the empty adapter set above stays in place, so earlier
	                // suggestions disappear.
	                if (cities == null || cities.size() == 0) {
	                    return;
	                } else {
    					MenuAddThemePosition.this.searchEditText.setAdapter(new ArrayAdapter(MenuAddThemePosition.this, 
    							android.R.layout.simple_list_item_1, android.R.id.text1, cities));
    					// In orientation 0, more than 3 suggestions get a fixed height of 250
    					// pixels and fewer wrap their content. Other orientations wrap and offset
    					// the list by one twelfth of the field height, so a 120 pixel field gives
    					// 10 pixels.
    					if(RUNTIME_ORIENTATION == 0){
    						if (cities.size() > 3) {
    							searchEditText.setDropDownHeight((int)(250));
    						} else {
    							searchEditText.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    						}
    					}else{
    						searchEditText.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    		                searchEditText.setDropDownVerticalOffset(searchEditText.getHeight()/12);
    					}
                        if (s != null) {
                        	searchEditText.showDropDown();
                        }
	                }
	           }
	       }			
		}					
	};
	/**
	 * Exceptions from dismissing the error or popup dialog are ignored, so closing one cannot stop
	 * the others from closing.
	 */
	private void hideAllDialog() {
		hideLoadingDialog();
		
		if (mNetworkErrorDialog != null) {
			try {
				mNetworkErrorDialog.dismiss();
			} catch (Exception e) {
			}
		}

		if (mPopupDialog != null) {
			try {
				mPopupDialog.dismiss();
			} catch (Exception e) {
			}
		}		
	}
	
	/**
	 * Keeps the screen on and locks the field while loading. The dialog is created only when none
	 * exists. Its dismiss listener runs for any dismissal, including hideLoadingDialog after
	 * success. It sets both cancel flags, removes the map timeout, stops all requests, unlocks the
	 * field and lets the screen turn off.
	 */
	private void showLoadingDialog() {
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		disableEditField();

		if (mLoadingDialog == null) {
			mRequestCanceled = false;
			
			mLoadingDialog = CommonDialog.showDialog(this, CommonDialog.LOADING_MESSAGE);

			mLoadingDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mLoadingDialog = null;
					mRequestCanceled = true;
					performMapCancled = true;
					if(mapHandler != null){
						mapHandler.removeMessages(Constants.TIME_EXCEEDED);
					}
					stopHttpThread();
					enableEditField();
					MenuAddThemePosition.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);					
				}
			});
		}

		mLoadingDialog.setCanceledOnTouchOutside(false);
		
		mLoadingDialog.show();
	}
	
	/**
	 * Same pattern as showLoadingDialog with an indeterminate, cancelable progress dialog. Its
	 * dismiss listener leaves performMapCancled and the map timeout unchanged.
	 */
	public void showLocatingDialog() {
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		disableEditField();
		
		if (mLoadingDialog == null) {
			mRequestCanceled = false;

			mLoadingDialog = ProgressDialog.show(this, null, getString(R.string.dialog_gps_progressing), true, true);

			mLoadingDialog.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							mLoadingDialog = null;
							mRequestCanceled = true;
							stopHttpThread();
							enableEditField();
							
							MenuAddThemePosition.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						}
					});
		}

		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.show();
	}
	
	/**
	 * The field is re-enabled even when no dialog exists. The reference is cleared after dismiss
	 * even if dismiss throws.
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
	 * Interrupting only signals each thread, and each thread's reaction is up to its own code. The
	 * list is then set to null, and every request path creates a new one.
	 */
	private void stopHttpThread() {
		if (mHttpThreads != null) {
			
			if(mHttpThreads.size() > 0) {
				for (Thread t : mHttpThreads)
				{
					t.interrupt();
				}
			}
			
			mHttpThreads = null;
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
	 * Without a connection only a toast is shown. Otherwise dialogs are closed, and the locating
	 * dialog appears only when the GPS or the network provider is enabled.
	 */
	private void getLocationInfo() {
		
		if(!AdvancedHttpClient.isNetWorkConnected(this)) {
			Util.toast(this, R.string.message_network_unavailable);
        }
		else{
			hideAllDialog();

			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true) {
			
				showLocatingDialog();
			}
			
			SLog.d("", "gLI Gbtn " + System.currentTimeMillis());
		}
		
	}
	/**
	 * Arms the 90 second timeout, stamps the request and joins every location code with "%7c", the
	 * percent-encoded '|'. For codes A, B and C this gives "A%7cB%7cC", and the count 3 goes into
	 * the URL. If no URL is built, no dialog or request starts, but the timeout stays armed.
	 */
	private void performMapCities(){
		if(mapHandler != null){
			mapHandler.sendEmptyMessage(Constants.SET_TIMEOUT);																														
        } 
        syncstamp = System.currentTimeMillis();
        AdvancedHttpClient advHttpClient = new AdvancedHttpClient(this,true,syncstamp);
        HeaderGroup headerGroup = urlManager.makeHeader();
        int count = map_cities.size();
        String URL = null;
        for(int i = 0; i < count; i++){
        	if(URL == null){
        		URL = map_cities.get(i).getLocation();
        	}else{
        		URL = URL+"%7c"+map_cities.get(i).getLocation();
        	}
        }
        URL url = urlManager.makeUrlForGetThemeMultiData(count, URL);
        if(url != null){
			if (mHttpThreads == null) {
				mHttpThreads = new ArrayList<Thread>();
			}
			showLoadingDialog();
			// The current list size becomes this request's slot, and deleteMe at the end of the
			// reply removes it. A stale or cancelled reply returns before deleteMe.
			Thread t = advHttpClient.get(mHttpThreads.size(), ctx, url, headerGroup, new HttpResponseHandler() {
				@Override
				public void onReceive(int responseCodeouter, int responseCode, String responseStatus, String responseBody,long stamp) {
					super.onReceive(responseCodeouter, responseCode, responseStatus,
							responseBody);
					SLog.d("", "onreceive " + stamp);
					// Stale or cancelled responses are ignored
					if(performMapCancled || syncstamp != stamp){
						return;
					}
					
					if (responseCode == 200) {
						try{
							ArrayList<MapCityInfo> temp = new KWeatherResponseParser().parseDetailWeather_LocCities(1, String.valueOf(System.currentTimeMillis()), new InputSource(new StringReader(responseBody)));
							// Parsed items are added while holding the lock on ctx.
							synchronized(ctx){
								if(temp != null){
									for(MapCityInfo i : temp){
										MenuAddThemePosition.this.mapweather.add(i);
									}
								}
							}
							SLog.d("", "size : " + mapweather.size() + ", " + map_cities.size());
							// Runs only once every requested city has arrived. Each item defaults
							// to zoom 5 and takes zoom, names and theme code from the matching
							// map_cities entry. The item whose code equals mapLocation becomes
							// mapitem with zoom 8.
							if(mapweather.size() == map_cities.size()){
								for(int i = 0 ; i < mapweather.size() ; i++){
									
									MapCityInfo item = mapweather.get(i);
									item.setZoomlevel(5);
									String str = item.getLocation();
									for(CityInfo c : map_cities){
										if (c.getLocation().equals(str)) {
											item.setZoomlevel(c.getZoomlevel());
											item.setCity(c.getCity());
											item.setCityEng(c.getCityEng());
											item.setThemeCode(c.getThemeCode());
											mapweather.set(i, item);
											break;
										}
									}
									if (str.equals(mapLocation)) {
										mapitem = item;
										item.setZoomlevel(8);
									}
									
								}
								SLog.d("", "size : " + mapweather.size()+ " item : " + String.valueOf(mapitem));
								// The timeout is removed before the map screen starts, so it
								// cannot report an error for a completed request.
								mapHandler.removeMessages(Constants.TIME_EXCEEDED);
								runOnUiThread(new Runnable(){
									
									@Override
									public void run() {
										try{
											Intent intent = new Intent(ctx, ThemeMapsActivity.class);
											intent.putParcelableArrayListExtra("mapweather", mapweather);
											intent.putExtra("cityname", mapitem.getCity());
											intent.putExtra("cityname_eng", mapitem.getCityEng());
											intent.putExtra("cityCode", mapitem.getLocation());
											// A null mapitem or an unparsable latitude or
											// longitude throws here. The catch below then shows a
											// network error unless the request was cancelled.
											intent.putExtra("pre_lat", Double.parseDouble(mapitem.getLatitude()));
											intent.putExtra("pre_lon", Double.parseDouble(mapitem.getLongitude()));
											intent.putExtra("map_item_Location", mapitem.getLocation());
											intent.putExtra("pre_loc", mapitem.getLocation());
											intent.putExtra("tempscale", 1);
											intent.putExtra("launcher", Constants.MAP_LAUNCHER_ADD);
											intent.putExtra("flags", Constants.ACTIVITY_FLAG_ADD_TO_MAP);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP 
													| Intent.FLAG_ACTIVITY_SINGLE_TOP);
											// The map screen starts only while this screen is
											// visible. The loading dialog is hidden in both cases.
											if(isActivityVisible()) {
												MenuAddThemePosition.this.startActivityForResult(intent, Constants.ACTIVITY_FLAG_ADD_TO_MAP);
											}
											hideLoadingDialog();
										}catch (Exception e){
											if(!performMapCancled){
												hideLoadingDialog();
												mapHandler.removeMessages(Constants.TIME_EXCEEDED);
												Util.toast(ctx, R.string.message_network_connnection_failed);
											}
										}
									}
									
								});
							}

						}catch(Exception e){
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									if(!performMapCancled){
										hideLoadingDialog();
										mapHandler.removeMessages(Constants.TIME_EXCEEDED);
										Util.toast(ctx, R.string.message_network_connnection_failed);
									}
								}
							});
							
						}
										
					}else{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								if(!performMapCancled){
									// A failed reply marks the map request cancelled, so later
									// replies with the same stamp are ignored.
									performMapCancled = true;
									hideLoadingDialog();
									Util.toast(ctx, R.string.message_network_connnection_failed);
								}
								
							}
						});
					}
					deleteMe(responseCodeouter);
				}
			});
			mHttpThreads.add(t);
        }
	}
		
	/**
	 * Clears the cancel flag before starting the weekly, hourly and detail chain. Without a
	 * connection it shows a toast and starts nothing.
	 */
	private void getData(CityInfo cityInfo) {
		
		if(!AdvancedHttpClient.isNetWorkConnected(this)) {
			Util.toast(this, R.string.message_network_unavailable);
        }else{
			mRequestCanceled = false;
					performGetWeeklyData(cityInfo);
		}
	}
	/**
	 * Builds the filter type2 LIKE "state%" and widename LIKE "position%", doubling any double
	 * quote, so a state A"B is written as A""B. The result replaces lstCity and refills the
	 * adapter.
	 */
	private void getThemeStateData(){
		StringBuffer buf = new StringBuffer();
		buf.append("type2 LIKE \"");
		buf.append(SearchState.replace("\"", "\"\""));
		buf.append("%\"");
		buf.append(" and ");
		buf.append("widename LIKE \"");
		
		buf.append(SearchPosition.replace("\"", "\"\""));
		buf.append("%\"");
		lstCity = themedb.getRegionCities(buf.toString());
		cityListAdapter.clear();
		cityListAdapter.addAll(lstCity);
	}
	/**
	 * Blank or whitespace-only input shows a toast. Otherwise the theme database is searched by
	 * name prefix, and a match replaces both lstCity and the adapter contents. The done button is
	 * dimmed in both outcomes.
	 */
	private void SearchThemeData(){

		final String parameter = this.searchEditText.getText().toString();
		SLog.d("", "PO PA" + parameter);
		if (String.valueOf(searchEditText.getText()).trim().length() == 0) {
			Util.toast(this, R.string.error_text_input_filled);
		}else{
			ArrayList<CityInfo> info = null;
			StringBuffer buf = new StringBuffer();
			buf.append("areaname LIKE \"");
			// Double quotes are doubled so the typed text stays inside the quoted pattern
			buf.append(searchEditText.getText().toString().replace("\"", "\"\""));
			buf.append("%\"");
			info = themedb.getRegionCities(buf.toString());
            // True when the query returns null or an empty list.
            if (info != null && info.size() == 0 || info == null) {
            	cityListAdapter.clear();
            	mNoSearchText.setVisibility(View.VISIBLE);
            	mNoSearchText.setText(getResources().getString(R.string.message_no_search_result));
            	setKeyboardVisible(false);
			}else{
				mNoSearchText.setVisibility(View.GONE);
			       if (lstCity != null) {
			           lstCity.clear();
			       } else {
			           lstCity = new ArrayList<CityInfo>();
			       }
			       // Choices are cleared so that an earlier check does not carry over to whichever
			       // city now sits at that position.
			       mListView.clearChoices();
			       lstCity.addAll(info);
			       cityListAdapter.clear();
			       cityListAdapter.addAll(info);
			       
					// Stored on the current intent so the list can be read back under
					// "searchlist".
					getIntent().putExtra("searchlist", lstCity);
					
					ListView lv = getListView();
					// The header is replaced with one that shows the search title, and it is again
					// added as non-selectable, which keeps the one-row offset.
					lv.removeHeaderView(mListHeader);
					mListHeader = (ViewGroup)getLayoutInflater().inflate(R.layout.theme_list_header,lv, false);

					TextView title = ((TextView)mListHeader.findViewById(R.id.headerTitle));
					title.setText(getResources().getString(R.string.tw_title_theme_weather));
					lv.addHeaderView(mListHeader, null, false);

					
					disableEditField();
			}
			setButton();
		}
	}
	/**
	 * updateDate is shared by the weekly, hourly and detail parsers. The loading dialog is shown
	 * only if it is not already up, for example after the map path. A successful reply fills
	 * generalInfo with temperature scale 1 and then starts the hourly request.
	 */
	private void performGetWeeklyData(CityInfo cityInfo) {
		this.updateDate = String.valueOf(Util.getTimestamp());

		HeaderGroup headerGroup = urlManager.makeHeader();
		final String location = cityInfo.getLocation();
		URL urlweekly = urlManager.makeUrlForGetDetailWeeklyData(location, 1);

		if (urlweekly != null) {
			if (mHttpThreads == null) {
				mHttpThreads = new ArrayList<Thread>();
			}
			if(getDataHandler != null){
	            Message msg = Message.obtain();
	            msg.what = Constants.TIME_EXCEEDED;
				Bundle data = new Bundle();  
				msg.setData(data);
				// This delayed TIME_EXCEEDED is only removed on failure; the handler defines no action
				// for it, so it has no visible effect.
				getDataHandler.sendMessageDelayed(msg, 30*1000);
			}
			if(mLoadingDialog == null || mLoadingDialog.isShowing() == false){
				showLoadingDialog();
			}
			Thread t = new AdvancedHttpClient(this).get(mHttpThreads.size(), this, urlweekly, headerGroup, new HttpResponseHandler() {
				@Override
				public void onReceive(int responseCodeouter, int responseCode,
						String responseStatus, String responseBody) {
					super.onReceive(responseCodeouter, responseCode, responseStatus, responseBody);
					// Replies that arrive after cancellation are skipped entirely, including
					// deleteMe.
					if(!mRequestCanceled){
						if (responseCode == 200) {
							int tempscale = 1;													
							DetailWeatherInfo detailInfo = parser.parseDetailWeatherWeekly(1, new InputSource(new StringReader(responseBody)), updateDate);
							if(detailInfo != null){
								MenuAddThemePosition.this.generalInfo = new ArrayList<GeneralWeatherInfo>();
								for(int j = 0 ; j < detailInfo.getForcastSize(); j++){
									MenuAddThemePosition.this.generalInfo.add(detailInfo.getForecastInfo(j));
									MenuAddThemePosition.this.generalInfo.get(j).setTempScale(tempscale);
								}
							}else if (isActivityVisible() && !mRequestCanceled) {
								mRequestCanceled = true;
								getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
								hideLoadingDialog();
								Util.toast(MenuAddThemePosition.this, R.string.message_service_not_available);
							}
							performGetHourData(cityInfo);
						}
						else if(isActivityVisible() && !mRequestCanceled){
							mRequestCanceled = true;
							getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
							hideLoadingDialog();
							Util.toast(MenuAddThemePosition.this, R.string.message_network_connnection_failed);
						}
						deleteMe(responseCodeouter);
					}
				}
			});
			
			mHttpThreads.add(t);
		}
	}
	
	/**
	 * Second step: stores the parsed hourly data in hourdetail and then starts the detail request.
	 * It handles failure and cancellation the same way as the weekly step.
	 */
	private void performGetHourData(CityInfo cityInfo) {
		HeaderGroup headerGroup = urlManager.makeHeader();
		final String location = cityInfo.getLocation();
		URL urlweekly = urlManager.makeUrlForGetDetailHourData(location, 1);

		if (urlweekly != null) {
			if (mHttpThreads == null) {
				mHttpThreads = new ArrayList<Thread>();
			}
			Thread t = new AdvancedHttpClient(this).get(mHttpThreads.size(), this, urlweekly, headerGroup, new HttpResponseHandler() {
				@Override
				public void onReceive(int responseCodeouter, int responseCode,
						String responseStatus, String responseBody) {
					super.onReceive(responseCodeouter, responseCode, responseStatus, responseBody);
					if(!mRequestCanceled){
						if (responseCode == 200) {
							hourdetail = parser.parseDetailWeatherHour(1, new InputSource(new StringReader(responseBody)), updateDate);
							if(hourdetail != null){
								SLog.i("tag", "Success");
							}else if (isActivityVisible() && !mRequestCanceled) {
								mRequestCanceled = true;
								getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
								hideLoadingDialog();
								Util.toast(MenuAddThemePosition.this, R.string.message_service_not_available);
							}
							performGetData(cityInfo);
						}
						else if(isActivityVisible() && !mRequestCanceled){
							mRequestCanceled = true;
							getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
							hideLoadingDialog();
							Util.toast(MenuAddThemePosition.this, R.string.message_network_connnection_failed);
						}
						deleteMe(responseCodeouter);
					}
				}
			});
			
			mHttpThreads.add(t);
		}
	}	
	
	/**
	 * Last step: parses today's detail with scale 1. Saving happens only when generalInfo and
	 * hourdetail are both present and non-empty, in which case their forecasts and hours are
	 * appended to detailInfo.
	 */
	private void performGetData(final CityInfo cityInfo) {
		HeaderGroup headerGroup = urlManager.makeHeader();
		tempScaleSetting = 1;
		final String realLocation = cityInfo.getLocation();
		final String location = realLocation;
		URL url = urlManager.makeUrlForGetDetailData(location, tempScaleSetting);

		if (url != null) {
			if (mHttpThreads == null) {
				mHttpThreads = new ArrayList<Thread>();
			}
			Thread t = httpClient.get(mHttpThreads.size(), this, url, headerGroup, new HttpResponseHandler() {
				@Override
				public void onReceive(int responseCodeouter, int responseCode, String responseStatus,
						String responseBody) {
					super.onReceive(responseCodeouter, responseCode, responseStatus, responseBody);
					if(!mRequestCanceled){
						if (responseCode == 200) {
								detailInfo = parser.parseThemeDetailWeather(tempScaleSetting, new InputSource(new StringReader(responseBody)), updateDate);
								SLog.d("", (detailInfo == null) ? "detailinfo null " : "detailInfo not null");
	                            if (detailInfo != null && getDataHandler != null) {
	                            	  SLog.d("", (generalInfo == null) ? "generalInfo null " : " " + String.valueOf(hourdetail) == null ? "hourdetail null " : " ");
									if(generalInfo != null && hourdetail != null && generalInfo.size() > 0 && hourdetail.getHourSize() > 0){
										for(int i = 0 ; i < generalInfo.size();i++) {
											
											detailInfo.addForecastInfo(generalInfo.get(i));
										}
										for(int i = 0 ; i < hourdetail.getHourSize(); i++) {
											detailInfo.addHourInfo(hourdetail.getHourInfo(i));
										}
										TodayWeatherInfo info = detailInfo.getTodayWeatherInfo();
										info.setTempScale(tempScaleSetting);
										

			                        
										boolean isMainDefault = false;
										// The saved city becomes the main default when no default
										// theme location exists yet.
										if(DBHelper.getMainDefaultThemeLocation(ctx) == null){
											isMainDefault = true;
										}
										String tempLocation = location;
										// When the theme city list is full, 10 is shown in the
										// message and the screen closes with flags
										// ACTIVITY_FLAG_ADD_TO_LIST without saving.
										if(DBHelper.isMaxThemeCityListAdded(ctx)){
											Util.toast(MenuAddThemePosition.this, String.format(getResources().getString(R.string.search_max_item_saved_message), 10), new Handler(){
												@Override
												public void handleMessage(Message msg) {
													setResult(RESULT_OK, getIntent());
													getIntent().putExtra("flags",Constants.ACTIVITY_FLAG_ADD_TO_LIST);
													finish();
												}
											});
											return;
										}else{
											// Timezone, summer time, locale and both state names
											// come from the parsed today info. The English city
											// name is set from the city name.
											cityInfo.setSummerTime(info.getSummerTime());
											cityInfo.setTimezone(info.getTimeZone());
											cityInfo.setLocale(info.getLocale());
											cityInfo.setState(info.getStateKo());
											cityInfo.setStateEng(info.getStateEn());
											cityInfo.setCityEng(cityInfo.getCity());
			
											int insertResultCode = 0;
											
											String themeCode = cityInfo.getThemeCode();
											// The city row is inserted only when its theme code is
											// new. Detail and hourly rows are updated if present
											// and inserted otherwise. Any write that
											// checkResultCode maps to DIALOG_TEXT closes the
											// screen with that result code.
											if(DBHelper.isRegisteredToThemeCityList(ctx, themeCode) == false){
												insertResultCode = DBHelper.insertThemeCity(ctx, cityInfo, isMainDefault);
												int result = checkResultCode(insertResultCode);
												
												if(DIALOG_TEXT == result){
													getDataHandler.post(new Runnable(){
														@Override
														public void run(){
															setResult(DIALOG_TEXT, null);
															finish();
														}
													});
													return;
												}
											}
											
											if (DBHelper.isRegisteredToThemeDetailInfo(ctx, themeCode)){
												insertResultCode = DBHelper.updateThemeDetailInfo(ctx, tempLocation, themeCode, detailInfo);
												int result = checkResultCode(insertResultCode);
												
												if (DIALOG_TEXT == result)
												{
													getDataHandler.post(new Runnable(){
														@Override
														public void run(){
															setResult(DIALOG_TEXT, null);
															finish();
														}
													});
													return;
												}
											} else {
												insertResultCode = DBHelper.insertThemeDetailInfo(MenuAddThemePosition.this,
														tempLocation, themeCode, detailInfo);

												int result = checkResultCode(insertResultCode);
												if (DIALOG_TEXT == result) {
													getDataHandler.post(new Runnable(){
														@Override
														public void run(){
															setResult(DIALOG_TEXT, null);
															finish();
														}
													});
													return;
												}
											} 
										
												if (DBHelper.isRegisteredToDetailThemeHourInfo(MenuAddThemePosition.this, themeCode)){
													insertResultCode = DBHelper.updateDetailThemeHourInfo(MenuAddThemePosition.this,
															tempLocation, themeCode, detailInfo);

													int result = checkResultCode(insertResultCode);
													if (DIALOG_TEXT == result){
														setResult(DIALOG_TEXT, null);
														getDataHandler.post(new Runnable(){
															@Override
															public void run(){
																getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
																finish();
															}
														});
														return;
													}
												} else {
													insertResultCode = DBHelper.insertDetailThemeHourInfo(MenuAddThemePosition.this,
															tempLocation, themeCode, detailInfo);
			
													int result = checkResultCode(insertResultCode);
													if (DIALOG_TEXT == result) {
														setResult(DIALOG_TEXT, null);
														getDataHandler.post(new Runnable(){
															@Override
															public void run(){
																getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
																finish();
															}
														});
														
														return;
													}
												} 
			
		
										SLog.d("", "LC : " + location + " -> " );
										// Final UI step. If the list is now full, a max message
										// naming 10 is shown and the screen closes with
										// ADD_TO_LIST. Otherwise DETAIL_DIRECT_ADD opens the theme
										// list, and every other flag returns RESULT_OK with
										// ADD_TO_LIST.
										getDataHandler.post(new Runnable(){
											@Override
											public void run(){
												hideLoadingDialog();
												if(DBHelper.isMaxThemeCityListAdded(ctx)){
													Util.toast(MenuAddThemePosition.this, String.format(getResources().getString(R.string.max_item_saved_message_theme), 10), new Handler(){
														@Override
														public void handleMessage(Message msg) {
															setResult(RESULT_OK, getIntent());
															getIntent().putExtra("flags",Constants.ACTIVITY_FLAG_ADD_TO_LIST);
															finish();
														}
													});
												}else{
													// With flags ACTIVITY_FLAG_DETAIL_DIRECT_ADD the
													// theme list is opened instead of returning a
													// result to the caller.
													if(getIntent().getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_ADD){
														Intent listIntent = new Intent((Context)MenuAddThemePosition.this, WeatherClockThemeList.class);
														listIntent.putExtra("flags", Constants.ACTIVITY_FLAG_ADD_TO_LIST);
														// finish runs before the theme list starts, and that
														// list starts only while this screen is still
														// visible.
														finish();
														if(isActivityVisible()){
															startActivityForResult(listIntent, Constants.ACTIVITY_FLAG_ADD_TO_LIST);
														}
													}else{
														setResult(RESULT_OK, getIntent());
														getIntent().putExtra("flags", Constants.ACTIVITY_FLAG_ADD_TO_LIST);
														finish();
													}
												}
											}
										});
										}
									}
								}else if(isActivityVisible() && !mRequestCanceled){
									// Parse failures and non-200 replies hide the loading dialog
									// on the main thread. The toast appears only if the screen is
									// still visible when the post runs.
									getDataHandler.post(new Runnable(){
										@Override
										public void run(){
											hideLoadingDialog();
											if(isActivityVisible()) {
											Util.toast(MenuAddThemePosition.this, R.string.message_service_not_available);
											}
										}
									});
								}
						}else if(isActivityVisible() && !mRequestCanceled){
							getDataHandler.post(new Runnable(){
								@Override
								public void run(){
									hideLoadingDialog();
									if(isActivityVisible()) {
									Util.toast(MenuAddThemePosition.this, R.string.message_network_connnection_failed);
									}
								}
							});
						}
					
					deleteMe(responseCodeouter);
					}
				}
			});
			
			mHttpThreads.add(t);
		}
	}
	/**
	 * Removes the entry at the slot index given to a request. A null list or an index at or past
	 * the end does nothing.
	 */
	public void deleteMe(int index) {
		if (mHttpThreads != null) {
			if (mHttpThreads.size() > index) {
				mHttpThreads.remove(index);
			}
		}
	}
        /**
         * A write result of -1 or 0 maps to DIALOG_TEXT (999), and any other value maps to 0. For
         * example, an insert returning 5 gives 0 and saving continues.
         */
        private int checkResultCode(int insertResultCode) {
    		int result = 0;
    		if (-1 == insertResultCode) {
    			result = DIALOG_TEXT;
    		} else if (insertResultCode == 0) {
    			result = DIALOG_TEXT;
    		}
    		return result;
    	}
	/**
	 * Rows use their own select layout instead of the resource passed to the constructor, and
	 * items is the list given at construction.
	 */
	private class MenuAddAdapter extends ArrayAdapter<CityInfo> {
		private Context context;
		private ArrayList<CityInfo> items;

		public MenuAddAdapter(Context context, int textViewResourceId, ArrayList<CityInfo> items) {
			super(context, textViewResourceId, items);
			this.context = context;
			this.items = items;
		}

		/**
		 * Reuses the recycled view or inflates a row, then shows the city name. The radio button
		 * mirrors the checked state of list position+1, accounting for the header. A checked row
		 * also enables the done button at full alpha. The radio button is touched only when the
		 * item is non-null.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			RadioButton rb = null; 
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.weatherclockthememenuaddrowselect, null);
			}
			CityInfo p = items.get(position);
			if (p != null) {
				TextView addRowCity = (TextView) v.findViewById(R.id.addname);
				rb = (RadioButton) v.findViewById(R.id.radiobutton);
				locale = MenuAddThemePosition.this.getBaseContext().getResources().getConfiguration().locale;
				if (addRowCity != null) {
					addRowCity.setText(p.getCity());
				}								
			}
			boolean isCheck = mListView.isItemChecked(position+1);
			
			if (rb != null) {
				if (isCheck) {
					rb.setChecked(true);
					if(doneView != null && doneBtnImg != null && doneBtnTxt != null)
					{
						doneView.findViewById(R.id.topLayout).setEnabled(true);
						doneBtnImg.getDrawable().setAlpha(255);
						doneBtnTxt.setTextColor(Color.argb(255, 235, 235, 235));
					}
				} else {
					rb.setChecked(false);
				}
			}
			return v;
		}
	}
	
}
