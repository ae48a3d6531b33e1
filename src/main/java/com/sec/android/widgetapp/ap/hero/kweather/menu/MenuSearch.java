/*
 * Lets the user find a city and open its weather, in four ways: typed suggestions from the local
 * city database, a remote city-name search, the current location, and a map of a region's cities.
 * Each network request runs on a thread from AdvancedHttpClient and is tracked in mHttpThreads.
 * Results come back through handlers or runOnUiThread. The shared loading dialog is also the
 * cancel switch: dismissing it sets the cancel flags, interrupts the threads and stops location
 * lookup. Tapping an unregistered result chains three requests (weekly, hourly, current) before
 * opening the search detail screen, while a registered city opens the detail screen directly.
 */
package com.sec.android.widgetapp.ap.hero.kweather.menu;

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
import android.text.InputType;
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
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockDetailGL;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockSearchDetailGL;
import com.sec.android.widgetapp.ap.hero.kweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.common.DialogInteraction;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.CityDBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.kweather.http.HttpResponseHandler;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.HourWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.kweather.model.MapCityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.SearchWeatherInfo;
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

/**
 * Implements IActivityVisibleState so handlers and HTTP callbacks can check mIsVisible before they
 * touch dialogs, toasts or start activities. The flag is true from onCreate or onResume until
 * onPause or onDestroy.
 */
public class MenuSearch extends ListActivity implements IActivityVisibleState {

	/**
	 * Row adapter for the result list. items is the same list passed to the ArrayAdapter
	 * superclass, so clearing lstCity elsewhere empties the adapter too.
	 */
	private static class MenuAddAdapter extends ArrayAdapter<CityInfo> {

		private Context context;

		private ArrayList<CityInfo> items;

		public MenuAddAdapter(Context context, int textViewResourceId, ArrayList<CityInfo> items) {
			super(context, textViewResourceId, items);
			this.context = context;
			this.items = items;
		}

		/**
		 * Picks English or local names for each row. With an empty query the device language
		 * decides. With a typed query, an ASCII-only query picks English. Example: "Paris" shows
		 * getCityEng, while a Korean query shows getCity. Rows whose provider is 1 always follow
		 * the device language.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated without a parent, so the row layout's own layout params are not applied
				// against the list.
				v = vi.inflate(R.layout.weatherclockmenusearchrow, null);
			}
			CityInfo p = items.get(position);
			if (p != null) {
				TextView addRowCity = (TextView)v.findViewById(R.id.searchrowcity);
				TextView addRowState = (TextView)v.findViewById(R.id.searchrowstate);

				boolean isEnglish = false;
				Locale locale = context.getResources().getConfiguration().locale;
				// Precondition: the adapter must be built with a MenuSearch as its context,
				// because this cast reaches the search field directly. Any other context throws
				// ClassCastException.
				AutoCompleteTextView searchEditText = ((MenuSearch) context).searchEditText;

				if (searchEditText.getText() == null || searchEditText.getText().length() < 1) {
					isEnglish = locale.getLanguage().equals(Locale.ENGLISH.getLanguage());
				} else {
					// Letters, digits, dot, space, apostrophe and hyphen only. For example,
					// "Saint-Denis" or "St. John's" select English names, while any non-ASCII
					// character keeps isEnglish false.
					if(searchEditText.getText().toString().matches("^[a-zA-Z0-9. '-]+$")) {
						isEnglish = true;
					}
				}

				// Provider 1 overrides the query-based choice, so such a row is named in the
				// device language whatever was typed.
				if (p.getProvider() == 1) {
					isEnglish = locale.getLanguage().equals(Locale.ENGLISH.getLanguage());
				}

				if (addRowCity != null) {
					if (isEnglish) {
						addRowCity.setText(p.getCityEng());
					} else {
						addRowCity.setText(p.getCity());
					}

				}
				if (addRowState != null) {
					// A provider 1 row shows the GPS info title instead of a state. performGetData
					// compares the state view's text with this title to decide resultbygps.
					if (p.getProvider() == 1) {
						addRowState.setText(R.string.dialog_title_gps_info);
					} else {
						if (isEnglish) {
							addRowState.setText(p.getStateEng());
						} else {
							addRowState.setText(p.getState());
						}
					}
				}
			}
			return v;
		}
	}

	private ImageView mClearTextBtn = null;
	/**
	 * Each request gets the current list size as its position, and its callback passes that
	 * position to deleteMe. stopHttpThread sets this to null, so every request method recreates
	 * the list before adding a thread.
	 */
	public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();
	public Dialog mLoadingDialog = null;
	public Dialog mNetworkErrorDialog = null;
	public Dialog mPopupDialog = null;
	private RelativeLayout gps_btn, map_btn;

	/**
	 * Set by a long press on the GPS or map button. Because onLongClick returns false, the click
	 * that follows still arrives, and this flag makes that click only clear the flag instead of
	 * acting.
	 */
	private boolean refresh_toast_display = false;
	private AutoCompleteTextView searchEditText;
	private LinearLayout mSearchLayout;
	private TextView mSearchText;
	private TextView mNoSearchText;
	private ArrayList<CityInfo> lstCity;
	/**
	 * Both adapters wrap the same lstCity. The list view uses the second one after a GPS result,
	 * and onListItemClick reads through the first, so positions still match.
	 */
	private MenuAddAdapter cityListAdapter;
	private MenuAddAdapter cityListAdapter2;

	ArrayList<GeneralWeatherInfo> generalInfo = null;
	private DetailWeatherInfo hourdetail = null;
	/**
	 * Refreshed on create and on configuration change. afterTextChanged uses it to size the
	 * suggestion drop-down.
	 */
	private int RUNTIME_ORIENTATION = 0;
	boolean mIsVisible = false;
	private InputMethodManager inputManager;
	public int textcount = 0;
	private Context ctx;
	/**
	 * Index into REGION_POINTS and the region passed to getRegionCities. It starts at 10, and the
	 * map button sets it to 7 when a network MCC is found.
	 */
	int region = 10;
	public ArrayList<CityInfo> citylist;
	private CityDBHelper citydb;
	ArrayList<String> citynames;
	ArrayList<CityInfo> cities;
	ArrayList<MapCityInfo> mapweather;
	int[] point;
	/**
	 * Stamp of the latest map request. Map responses that carry a different stamp are ignored, so
	 * late replies from an earlier request cannot mix into mapweather.
	 */
	long syncstamp;
	Locale locale;
	private Intent intent;
	/**
	 * Volatile because the UI thread sets it in the dialog dismiss listeners, while HTTP callback
	 * threads read it to drop responses after a cancel.
	 */
	private volatile boolean mRequestCanceled;
	private KWeatherUrlManager urlManager;
	private KWeatherResponseParser parser;
	private AdvancedHttpClient httpClient;
	private String updateDate;
	private MyCurrentLocation mcl;
	private Toast toastHint;

	private static final int GET_CURRENT_LOCATION_CANCELED = 1011;

	private static final String CITYNAME_ENG = "CITYNAME_ENG";
	private static final String CITYNAME = "CITYNAME";


	private static final int REQ_CITY = Constants.ACTIVITY_FLAG_SEARCH_TO_DETAIL; // Requested to the search detail view.

	private static final int REQ_MAP = Constants.SEARCH_TO_MAP; // Requested to MapView.

	/**
	 * Indexed by the same region numbers as REGION_POINTS.
	 */
	String[] REGION_NAMES = { "", "Asia", "Middle East", "Oceania",
			"North America", "Central America", "South America", "Europe",
			"Africa", "Europe", "Seoul" };

	/**
	 * Each row is a pair sent to MapsActivity as the "latitude" and "longitude" extras. Row 0 is
	 * empty, so region 0 has no point to read.
	 */
	int REGION_POINTS[][] = { {}, { 21310015, 119353772 },
			{ 28064550, 50768881 }, { -23087476, 159665444 },
			{ 45392537, -108313118 }, { 5782524, -84912273 },
			{ -21800137, -59152084 }, { 53224921, 10849393 },
			{ -14115268, 30547839 }, { 53224921, 10849393 },
			{ 37517760, 127016600 } };

	/**
	 * Watchdog for the map request: SET_TIMEOUT arms a 90 second timeout, and TIME_EXCEEDED fires when
	 * it expires. If fewer map results than region cities have arrived by then, the loading dialog
	 * is closed and a network error is shown.
	 */
	Handler mapHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// SET_TIMEOUT only arms the delayed TIME_EXCEEDED message. stopHttpThread and the
			// loading dialog's dismiss listener remove that message, which disarms the watchdog.
			if (msg.what == Constants.SET_TIMEOUT) {
				if (mapHandler != null) {
					sendEmptyMessageDelayed(Constants.TIME_EXCEEDED, 90000L);
				}
			} else if (msg.what == Constants.TIME_EXCEEDED) {
				// Completion is judged by count. Example: with 12 region cities and only 11 parsed
				// results after 90 seconds, the error path runs. With 12 results the map has
				// already opened, and nothing happens.
				if (mapweather == null || mapweather.size() < cities.size()) {
					hideLoadingDialog();
					Util.toast(MenuSearch.this, R.string.error_network_access_check);
				}
			}
		}
	};

	/**
	 * Delay before the keyboard reappears after the GPS confirm dialog is answered with a button
	 * other than positive.
	 */
	private static final long KEYBOARD_DELAY_TIME = 300L;
	/**
	 * Delay before the keyboard is first raised, so the window has time to take focus.
	 */
	private static final long AUTO_KEYBOARD_UP_TIME = 600L;
	private Timer mTimer;
	private static final String KEY_LAUNCH_MODE = "LAUNCH_MODE";
	/**
	 * Compared with the KEY_LAUNCH_MODE extra in onResume. A match turns on COLLAB_MODE, which
	 * hides the map button and silences most location prompts.
	 */
	private static final String LAUNCH_MODE = "COLLAB_MODE";
	private boolean COLLAB_MODE = false;

	/**
	 * Cancel flag for the map request, separate from mRequestCanceled. The map button clears it
	 * before each request, and the dismiss listener or the first failure sets it.
	 */
	public boolean performMapCancled = false;
	private int tempscale = 0;
	/**
	 * Receives the outcome of MyCurrentLocation.performGetCurrentLocation. The "what" codes are the
	 * Constants codes MyCurrentLocation sends, plus GET_CURRENT_LOCATION_CANCELED declared above.
	 */
	Handler getLocDataHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {

			// A canceled location lookup leaves this screen and opens the detail view with flags
			// ACTIVITY_FLAG_MAIN_TO_DETAIL.
			if (message.what == GET_CURRENT_LOCATION_CANCELED) {

				Intent intent = new Intent(MenuSearch.this, WeatherClockDetailGL.class);
				intent.putExtra("flags", Constants.ACTIVITY_FLAG_MAIN_TO_DETAIL);
				hideLoadingDialog();
				startActivity(intent);
				finish();

			} else if (message.what == Constants.GET_CURRENT_LOCATION_ERROR || message.what == Constants.GET_DATA_NETWORK_ERROR) {
				hideLoadingDialog();
				if (isActivityVisible()) {
					// Dialog ERROR_LOCATION_MESSAGE offers a retry: BUTTON_POSITIVE starts a new
					// location lookup and BUTTON_NEGATIVE closes every dialog.
					mPopupDialog = CommonDialog.showDialog(MenuSearch.this, CommonDialog.ERROR_LOCATION_MESSAGE,
							new DialogInteraction() {
								@Override
								public void click(int btn) {
									if (btn == CommonDialog.BUTTON_POSITIVE) {
										getLocationInfo();
									} else if (btn == CommonDialog.BUTTON_NEGATIVE) {
										hideAllDialog();
									}
								}
							});
				}

			} else if (message.what == Constants.GET_CURRENT_LOCATION_OK) {
				// A result is shown only while visible. The list is rebuilt with the single
				// located city, through cityListAdapter2 over the same lstCity.
				if (isActivityVisible()) {
					SLog.i("", "GET_CURRENT_LOCATION_OK");
					hideAllDialog();
					Bundle bundle = message.getData();
					CityInfo info = bundle.getParcelable("cityinfo");
					lstCity.clear();
					lstCity.add(info);
					SLog.d("", lstCity.size() + "");
					mNoSearchText.setVisibility(View.GONE);
					// Clearing the text also runs mTextWatcher, which hides the clear button and
					// shows the hint layout again.
					searchEditText.setText(null);
					cityListAdapter2 = new MenuAddAdapter(MenuSearch.this, R.layout.weatherclockmenusearchrow,
							lstCity);
					getListView().setAdapter(cityListAdapter2);
					getListView().setEnabled(true);
					getListView().setVisibility(View.VISIBLE);
					cityListAdapter2.notifyDataSetChanged();
				}

			} else if (message.what == Constants.GET_CURRENT_LOCATION_PROVIDER_ERR) {
				// Dialogs are closed even when the screen is not visible, but the settings prompt
				// is shown only while it is.
				hideAllDialog();
				if (isActivityVisible()) {
					mPopupDialog = CommonDialog.showDialog(MenuSearch.this, CommonDialog.NOTICE_GPS_TURNED_OFF,
							new DialogInteraction() {
								@Override
								public void click(int btn) {
									if (btn == CommonDialog.BUTTON_POSITIVE) {
										Util.startLocationSettingActivity(MenuSearch.this);
									}
								}
							});
				}
			} else if (message.what == Constants.NOT_ENOUGHT_SPACE_ERR) {
				hideAllDialog();
				// Passes the NOT_ENOUGHT_SPACE_ERR code back to the caller unchanged so it can tell this case
				// apart from a normal cancel.
				setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
				finish();
			}
		}
	};

	/**
	 * Order matters here. Views must be found before listeners are attached. citydb is created
	 * before the automatic GPS lookup, which runs when no city is registered yet, and the keyboard
	 * is requested last.
	 */
	@Override
	public void onCreate(Bundle bundel) {
		super.onCreate(bundel);

		setContentView(R.layout.weatherclockmenusearch);
		// Read once here and again in onConfigurationChanged. afterTextChanged depends on it.
		RUNTIME_ORIENTATION = Util.getOrientation(MenuSearch.this);
		setActivityVisibleState(true);

		SLog.setContext(this);
		ctx = this;
		locale = getBaseContext().getResources().getConfiguration().locale;
		mcl = new MyCurrentLocation(this);
		urlManager = new KWeatherUrlManager(this);
		parser = new KWeatherResponseParser();
		httpClient = new AdvancedHttpClient(this);
		tempscale = DBHelper.getTempScaleSetting(ctx);

		mNoSearchText = (TextView) findViewById(R.id.search_nosearch);
		lstCity = new ArrayList<CityInfo>();
		cityListAdapter = new MenuAddAdapter(this, R.layout.weatherclockmenusearchrow, lstCity);
		cityListAdapter2 = new MenuAddAdapter(this, R.layout.weatherclockmenusearchrow, lstCity);
		searchEditText = (AutoCompleteTextView) findViewById(R.id.search_menu_add_search_edittext);
		mSearchLayout = (LinearLayout) findViewById(R.id.menu_add_search_layout);
		mSearchText = (TextView) findViewById(R.id.menu_add_search_text);
		gps_btn = (RelativeLayout) findViewById(R.id.search_gps_btn);
		map_btn = (RelativeLayout) findViewById(R.id.search_map_btn);
		mClearTextBtn = (ImageView) findViewById(R.id.menu_search_clear_text);

		// Only the raw input type changes, so the field keeps its display settings but the
		// keyboard is asked not to offer suggestions.
		searchEditText.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		searchEditText.setSingleLine();
		searchEditText.addTextChangedListener(mTextWatcher);
		// cityListAdapter is the adapter that onListItemClick reads, and it shares lstCity with
		// cityListAdapter2.
		setListAdapter(cityListAdapter);
		setSeachBtnController();

		gps_btn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				v.setSoundEffectsEnabled(false);
				// Shows a hint toast and marks the long press. Returning false lets the following
				// click arrive, where refresh_toast_display turns it into a no-op.
				toastHint = Util.toastHint(MenuSearch.this, v, getResources().getString(R.string.find_current_location));
				gps_btn.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
				refresh_toast_display = true;
				return false;
			}
		});

		map_btn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				v.setSoundEffectsEnabled(false);
				toastHint = Util.toastHint(MenuSearch.this, v, getResources().getString(R.string.weather_map));
				map_btn.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
				refresh_toast_display = true;
				return false;
			}
		});

		gps_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// After a long press, an ACTION_UP that lands while the view is no longer pressed
				// is consumed and clears the flag. Every other event is passed on, so normal
				// clicks still work.
				if (event.getAction() == MotionEvent.ACTION_UP && refresh_toast_display && !v.isPressed()) {
					refresh_toast_display = false;
				} else {
					return false;
				}
				return true;
			}
		});

		map_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Same rule as the GPS button: an ACTION_UP is swallowed only when it ends a long
				// press outside the pressed state.
				if (event.getAction() == MotionEvent.ACTION_UP && refresh_toast_display && !v.isPressed()) {
					refresh_toast_display = false;
				} else {
					return false;
				}
				return true;
			}
		});

		// Only the selected row's city name scrolls as a marquee, without limit (-1). All other
		// visible rows are first reset to end ellipsis, so at most one marquee runs at a time.
		getListView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				if (parent == null || v == null)
					return;
				int count = parent.getChildCount();
				for (int i = 0; i < count; i++) {
					View view = parent.getChildAt(i);
					if (view == null)
						continue;
					TextView tv = (TextView) view.findViewById(R.id.searchrowcity);
					if (tv == null)
						continue;
					tv.setEllipsize(TextUtils.TruncateAt.END);
				}
				TextView tv = (TextView) v.findViewById(R.id.searchrowcity);
				if (tv != null) {
					tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					tv.setMarqueeRepeatLimit(-1);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		map_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				v.setSoundEffectsEnabled(true);

				// A click that follows a long press only clears the flag. Otherwise the network is
				// checked before the region is chosen.
				if (!refresh_toast_display) {
					if (!AdvancedHttpClient.isNetWorkConnected(MenuSearch.this)) {
						Util.toast(MenuSearch.this, R.string.message_network_unavailable);
					} else {
						if (mapweather != null)
							mapweather.clear();
						String mcc = getMccCode();
						// A null, empty or "000" MCC uses row 10 of REGION_POINTS. This branch
						// changes only point, so region keeps its current value, which is 10
						// unless an earlier click set 7.
						if (mcc == null || mcc.equals("") || mcc.equals("000")) {
							SLog.i("", "using Seoul");
							point = REGION_POINTS[10];
						} else {
							SLog.d("", "using " + mcc);
							region = 7;
							point = REGION_POINTS[region];
						}
						if (point != null && region >= 0) {
							// citydb is created at the end of onCreate and again in onResume, so
							// it exists by the time a click arrives. performMapCancled is cleared
							// before the request, because an earlier dismissal left it true.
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

		// Any focus change ends a pending hint: the toast is cancelled and the long-press flag is
		// cleared, so the next click acts normally.
		map_btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (toastHint != null) {
					toastHint.cancel();
				}
				v.setSoundEffectsEnabled(true);
				refresh_toast_display = false;
			}
		});

		gps_btn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (toastHint != null) {
					toastHint.cancel();
				}
				v.setSoundEffectsEnabled(true);
				refresh_toast_display = false;
			}
		});

		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		int resolution = Util.getSystemResolution(this);
		if (getResources().getBoolean(R.bool.cts_enable_japan_protocol)) {
			mSearchText.setHint(R.string.hint_jpn_text);
		} else {
			// The blank hint is set first and then replaced by the title hint, so that hint is the
			// one shown on this branch as well.
			if (resolution == 1024000) {
				mSearchText.setHint(" ");
			}
			mSearchText.setHint(R.string.menu_search_title);
		}
		searchEditText.setContentDescription(getString(R.string.search_query_tts));
		// Focus drives the soft keyboard. setKeyboardVisible still keeps it hidden while a
		// hardware keyboard is present.
		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				setKeyboardVisible(hasFocus);
			}
		});

		// After results arrive or a loading dialog opens, the field is made unfocusable. A click
		// or touch makes it editable again.
		searchEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (v != null) {
					if (v instanceof AutoCompleteTextView) {
						AutoCompleteTextView searchEdit = (AutoCompleteTextView) v;
						if (!searchEdit.isFocusable()) {
							enableEditField();
						}
					}
				}
			}
		});

		// Copies the chosen suggestion into the field and searches immediately. The caret is then
		// moved to the end of the new text.
		searchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View child, int position, long id) {
				TextView v = (TextView) child.findViewById(android.R.id.text1);
				if (v != null) {
					searchEditText.setText(v.getText());
					getSearchData();
					searchEditText.setSelection(searchEditText.getText().length());
				}
			}
		});

		searchEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (v != null) {
					if (v instanceof AutoCompleteTextView) {
						AutoCompleteTextView searchEdit = (AutoCompleteTextView) v;
						if (!searchEdit.isFocusable()) {
							enableEditField();
						}
					}
				}
				return false;
			}
		});

		// Only key events for Enter or D-pad center start a search. IME actions delivered with a
		// null event return false and are left to default handling.
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (event != null) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
							|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
						getSearchData();
						return true;
					}
				}
				return false;
			}
		});

		// Clears the query, hides any no-result message, and brings focus and the keyboard back.
		// The text watcher then hides this button.
		mClearTextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNoSearchText.setVisibility(View.GONE);
				searchEditText.setText(null);
				searchEditText.requestFocus();
				setKeyboardVisible(true);
			}
		});

		citydb = new CityDBHelper(this);
		// With no registered city the screen starts a location lookup immediately, through the
		// same checks as a tap on the GPS button.
		if (DBHelper.getRegisteredCityCount(this) == 0) {
			performClickGpsBtn(gps_btn);
		}
		showSoftKeyboard(true);
	}

	/**
	 * With no hardware keyboard, the keyboard is raised 600 ms later on a Timer thread. Otherwise
	 * it is hidden at once. Each call replaces mTimer, and onDestroy cancels only the latest one.
	 */
	private void showSoftKeyboard(boolean isShowing) {
		if (isShowing && !checkKeyboard()) {
			final TimerTask myTask = new TimerTask() {
				@Override
				public void run() {
					setKeyboardVisible(true);
				}
			};
			mTimer = new Timer();
			mTimer.schedule(myTask, AUTO_KEYBOARD_UP_TIME);
		} else {
			setKeyboardVisible(false);
		}
	}

	/**
	 * Branches on the location check code from Util.getLocationCheck: NETWORK_UNAVAILABLE shows a
	 * network toast, DISABLE_CURRENT_LOCATION, DISABLE_LOCATION_SERVICES and
	 * LOCATION_SERVICE_GPS_ONLY show dialogs, and LOCATION_READY locates immediately. In
	 * COLLAB_MODE only LOCATION_READY does anything.
	 */
	private void performClickGpsBtn(View v) {

		final View view = v;
		// The code returned here picks exactly one branch below. Only LOCATION_READY is acted on
		// in COLLAB_MODE, so there the other codes do nothing.
		int locationSetting = Util.getLocationCheck(ctx);
		if (locationSetting == Constants.NETWORK_UNAVAILABLE && !COLLAB_MODE) {
			Util.toast(ctx, R.string.message_network_unavailable);
		}
		else if (locationSetting == Constants.DISABLE_CURRENT_LOCATION && !COLLAB_MODE) {

			// Dialog CONFIRM_GPS_LOCATING: BUTTON_POSITIVE sets result 1 and finishes the screen,
			// then calls this method again. Any other button re-shows the keyboard after
			// KEYBOARD_DELAY_TIME.
			mPopupDialog = CommonDialog.showDialog(MenuSearch.this, CommonDialog.CONFIRM_GPS_LOCATING
			, new DialogInteraction() {
				@Override
				public void click(int buttonType) {
					if (isActivityVisible()) {
						if (buttonType == CommonDialog.BUTTON_POSITIVE) {
							SLog.i("", "set err!");
							MenuSearch.this.setResult(1);
							MenuSearch.this.finish();
							performClickGpsBtn(view);
						} else {
							// Any button other than positive brings the keyboard back after
							// KEYBOARD_DELAY_TIME and re-enables the button that was tapped.
							final TimerTask myTask = new TimerTask() {
								@Override
								public void run() {
									setKeyboardVisible(true);
								}
							};

							mTimer = new Timer();
							mTimer.schedule(myTask, KEYBOARD_DELAY_TIME);
							view.setEnabled(true);
						}
					}
				}
			});
			// However the dialog closes, the originating button is enabled again.
			mPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					view.setEnabled(true);
				}
			});
		}
		else if (locationSetting == Constants.LOCATION_SERVICE_GPS_ONLY
				&& !Util.getPreferenceGPSOnlyDoNotShow(this) && !COLLAB_MODE) {

			// Dialog NOTICE_GPS_ONLY: BUTTON_CHECK saves the "do not show again" choice under
			// CHECK_GPS_ONLY_DONOT_SHOW in the "config" preferences, BUTTON_NEGATIVE opens location
			// settings, and BUTTON_POSITIVE locates.
			mPopupDialog =
					CommonDialog.showDialog(MenuSearch.this,
							CommonDialog.NOTICE_GPS_ONLY,
							new DialogInteraction() {
								@Override
								public void click(int buttonType) {
									if (buttonType == CommonDialog.BUTTON_CHECK) {
										// Stored in the "config" preferences with commit, so the
										// choice is written before the next check reads it through
										// Util.getPreferenceGPSOnlyDoNotShow.
										SharedPreferences p =
												getSharedPreferences(
														"config",
														Context.MODE_PRIVATE);
										SharedPreferences.Editor edit = p.edit();
										edit.putBoolean(
												"CHECK_GPS_ONLY_DONOT_SHOW",
												true);
										edit.commit();
									} else if (buttonType == CommonDialog.BUTTON_NEGATIVE) {
										mPopupDialog.dismiss();
										Util.startLocationSettingActivity(MenuSearch.this);
									} else if (buttonType == CommonDialog.BUTTON_POSITIVE) {
										getLocationInfo();
									}

								}
							});
			mPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					view.setEnabled(true);
				}
			});
		}
		else if (locationSetting == Constants.LOCATION_SERVICE_GPS_ONLY
				&& Util.getPreferenceGPSOnlyDoNotShow(this) && !COLLAB_MODE) {
			// If they checked the gps only do not show again.
			getLocationInfo();
		}
		else if (locationSetting == Constants.DISABLE_LOCATION_SERVICES && !COLLAB_MODE) {
			mPopupDialog =
					CommonDialog.showDialog(MenuSearch.this,
							CommonDialog.NOTICE_GPS_TURNED_OFF,
							new DialogInteraction() {
								@Override
								public void click(int buttonType) {
									if (buttonType == CommonDialog.BUTTON_POSITIVE) {
										Util.startLocationSettingActivity(MenuSearch.this);
									}
								}
							});
			mPopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					view.setEnabled(true);
				}
			});
		}
		else if (locationSetting == Constants.LOCATION_READY) {
			getLocationInfo();
		}
	}

	/**
	 * Map flow. The loading dialog is shown, the 90 second watchdog is armed, and a new syncstamp
	 * is taken. One GET is then sent for all region cities. Parsed results accumulate in
	 * mapweather until the count matches cities, at which point zoom levels are copied over and
	 * MapsActivity opens for a result.
	 */
	private void performMapCities() {

		showLoadingDialog();
		if (mapweather == null) {
			mapweather = new ArrayList<MapCityInfo>();
		}
		if (mapHandler != null) {
			mapHandler.sendEmptyMessage(Constants.SET_TIMEOUT);
		}

		HeaderGroup headerGroup = urlManager.makeHeader();
		// The stamp goes both to this client and to the check in the callback. A newer call
		// replaces it, which makes replies to older calls be ignored.
		syncstamp = System.currentTimeMillis();
		AdvancedHttpClient advHttpClient = new AdvancedHttpClient(MenuSearch.this,
				true, syncstamp);

		// A dismissal between showing the dialog and this check stops the request from being sent.
		if (!performMapCancled) {
			URL url = urlManager.makeUrlForSearchMap();

			if (url != null) {
				if (mHttpThreads == null) {
					mHttpThreads = new ArrayList<Thread>();
				}

				// The position is the current list size, so deleteMe can remove this thread's
				// entry when its callback ends.
				Thread t = advHttpClient.get(mHttpThreads.size(), MenuSearch.this, url,
						headerGroup, new HttpResponseHandler() {
							@Override
							public void onReceive(final int position, int responseCode,
									String responseStatus, String responseBody,
									long mainSyncstamp) {
								super.onReceive(position, responseCode,
										responseStatus, responseBody);

								// Ignores a response when the map request was cancelled or when a
								// newer request has started.
								if (performMapCancled || syncstamp != mainSyncstamp) {
									return;
								}
								if (responseCode == 200) {
									try {
										if (cities != null) {
											SLog.d("", "a result arrived" + cities.size());
										}

										KWeatherResponseParser parser = new KWeatherResponseParser();
										ArrayList<MapCityInfo> temp = parser
												.parseDetailWeather_LocCities(tempscale,
														String.valueOf(System.currentTimeMillis()),
														new InputSource(
																new StringReader(responseBody)));

										// The stamp is checked again under the lock, so a newer
										// request cannot start between the check and the appends.
										synchronized (MenuAdd.class) {
											if (syncstamp != mainSyncstamp) {
												return;
											}
											if (temp != null) {
												for (MapCityInfo i : temp) {
													mapweather.add(i);
												}
											}
										}
										SLog.d("", "msize() " + mapweather.size());
										if (cities != null) {
											SLog.d("", "csize()" + cities.size());
											// The map opens only when the result count equals the
											// region city count exactly. A partial set waits for
											// the watchdog.
											if (mapweather.size() == cities.size()) {
												for (int i = 0; i < mapweather.size(); i++) {
													MapCityInfo item = mapweather.get(i);
													// Each result defaults to zoom level 5. It takes the
													// zoom level of the region city with the same
													// location when there is one.
													item.setZoomlevel(5);
													String str = item.getLocation();
													for (CityInfo c : cities) {
														if (c.getLocation().equals(str)) {
															item.setZoomlevel(c.getZoomlevel());
															mapweather.set(i, item);
														}
													}
												}

												SLog.d("", "size"
														+ mapweather.size() + " cities");

												// The dialog and the next activity must be handled
												// on the UI thread. The map is skipped if the screen
												// was left while parsing.
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														if (isActivityVisible()) {
															hideLoadingDialog();

															Intent intent = new Intent(
																	MenuSearch.this,
																	MapsActivity.class);

															intent.putParcelableArrayListExtra("mapweather",
																	mapweather);

															intent.putExtra("latitude", point[0]);
															intent.putExtra("longitude", point[1]);
															intent.putExtra("tempscale", tempscale);
															intent.putExtra("launcher",
																	Constants.MAP_LAUNCHER_SEARCH);
															intent.putExtra("flags",
																	REQ_MAP);
															// SINGLE_TOP with CLEAR_TOP reuses a MapsActivity
															// already at the top of the task instead of stacking
															// a new one.
															intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
																	| Intent.FLAG_ACTIVITY_CLEAR_TOP);
															startActivityForResult(intent,
																	REQ_MAP);
														}
													}
												});
											}
										}
									} catch (NullPointerException e) {

										// A NullPointerException anywhere in parsing or matching
										// is reported like a failed connection. Setting
										// performMapCancled first means only the first failure
										// shows a toast.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {

												if (!performMapCancled) {
													performMapCancled = true;

													hideLoadingDialog();
													Util.toast(MenuSearch.this,
															R.string.message_network_connnection_failed);
												}
											}
										});
									}

								} else {
									// Non-200 replies close the dialog once and show a
									// connection-failed toast. The flag keeps a second report from
									// appearing.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {

											if (!performMapCancled) {
												performMapCancled = true;

												hideLoadingDialog();
												Util.toast(MenuSearch.this,
														R.string.message_network_connnection_failed);
											}
										}
									});
								}

								// Runs for every reply, except ones dropped by the stamp check,
								// which return before reaching here.
								deleteMe(position);
							}
						});
				mHttpThreads.add(t);
			}
		}
	}

	/**
	 * Returns the first three characters of the network operator code, for example "12345" becomes
	 * "123". Shorter strings, including "", are returned unchanged, and so is a null result.
	 */
	private String getMccCode() {
		SLog.i("mcc", "@@@");

		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		SLog.d("mcc", "code = " + manager.getNetworkOperator());
		String mcc = manager.getNetworkOperator();

		if(mcc != null && mcc.length() > 3) {
			mcc =	mcc.substring(0, 3);
		}

		return mcc;
	}

	/**
	 * Checked before any dialog, toast or activity start that a callback might trigger after the
	 * screen has gone.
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
	 * Stops requests and clears every message queued on the four handlers, so no late result
	 * updates the UI after pause. Saving the query text into instance state is also turned off.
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
		searchEditText.setSaveEnabled(false);

		if (toastHint != null) {
			toastHint.cancel();
		}

		// A popup that is still showing is left open. Otherwise the loading and error dialogs are
		// dismissed.
		if(mPopupDialog == null || mPopupDialog != null && !mPopupDialog.isShowing()) {
			hideAllDialog();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// COLLAB_MODE is read from the launch intent on every resume, so it follows the intent and
		// not a value kept from before.
		String LAUNCH_MODE = getIntent().getStringExtra(KEY_LAUNCH_MODE);
		if(LAUNCH_MODE != null && LAUNCH_MODE.equals(MenuSearch.LAUNCH_MODE)) {
			COLLAB_MODE = true;
		}
		else {
			COLLAB_MODE = false;
		}

		if(COLLAB_MODE && map_btn != null) {
			map_btn.setVisibility(View.GONE);
		}
		// A new CityDBHelper is created on each resume, and the map button and text watcher use
		// it.
		citydb = new CityDBHelper(this);
		if (mapweather != null) {
			SLog.d("", "size = " + mapweather.size());
		}
		setActivityVisibleState(true);
		// The clear button follows the text that is in the field when the screen resumes.
		if (searchEditText.getText() != null && searchEditText.getText().length() > 0) {
			mClearTextBtn.setVisibility(View.VISIBLE);
		}
		else {
			mClearTextBtn.setVisibility(View.GONE);
		}
		SLog.setContext(this);
	}

	@Override
	protected void onDestroy() {
		// Visibility is cleared first so pending callbacks stop touching the UI. Then the keyboard
		// is hidden, the last keyboard timer is cancelled, and references are released.
		super.onDestroy();
		setActivityVisibleState(false);
		setKeyboardVisible(false);

		if (mTimer != null) {
			mTimer.cancel();
		}
		cleanResource();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Running the watcher with a null Editable rebuilds suggestions and drop-down size for the
		// new orientation. The null makes it skip both dismissDropDown and showDropDown.
		RUNTIME_ORIENTATION = Util.getOrientation(MenuSearch.this);

		if(searchEditText != null) {
			mTextWatcher.afterTextChanged(null);
		}
	}


	/**
	 * Interrupts threads first, then empties and drops lists, adapters, views and helpers. Any
	 * later use of these fields, mTextWatcher and searchEditText included, would find null.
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
	 * The keyboard state is 1 while a hardware keyboard is attached (Configuration.hardKeyboardHidden);
	 * any of bits 1, 2 and 4 counts as a hardware keyboard.
	 */
	private boolean checkKeyboard() {
		boolean isKeyboard = false;
		// mKeyboard is only ever 0 or 1, so only the first bit test can match. The result is true
		// exactly when a hardware keyboard is not hidden.
		int mKeyboard = getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO ? 1 : 0;
		// Accessory keyboard state flags
		if( (mKeyboard & 1) == 1
				||  (mKeyboard & 2) == 2
				||  (mKeyboard & 4) == 4){
			isKeyboard = true;
		} else {
			isKeyboard = false;
		}
		return isKeyboard;
	}
	private void setKeyboardVisible(boolean visible) {
		// A hardware keyboard always wins: the soft keyboard is hidden whatever visible asks for.
		boolean isKeyboard = checkKeyboard() ? false : visible;

		if (!isKeyboard) {
			inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		} else {
			inputManager.showSoftInput(searchEditText, 0);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Reads the row through cityListAdapter. This works after a GPS or map result too, because
		// every adapter here wraps lstCity.
		final CityInfo cityInfo = cityListAdapter.getItem(position);
		final String location = cityInfo.getLocation();
		// A registered city opens the normal detail screen, becomes the last selected location,
		// and returns -1 (RESULT_OK). An unregistered city starts the three-request fetch.
		if (DBHelper.isRegisteredToCityList(this, location)) {
			// Already registered, just go to detail view
			Intent detailIntent = new Intent(this, WeatherClockDetailGL.class);
			detailIntent.putExtra("searchlocation", location);
			DBHelper.updateLastSelectedLocation(getApplicationContext(), location);
			startActivity(detailIntent);
			setResult(-1);
			finish();
		} else {
			// Add New
			getData(cityInfo);
		}
	}

	private void setSeachBtnController() {
		// Taps are ignored while a long-press hint is pending. The flag is cleared instead, so the
		// next tap works.
		gps_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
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
	 * Dismiss errors are swallowed, for example when the window is already gone, so the remaining
	 * dialogs still get dismissed.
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

	private void showLoadingDialog() {
		// Keeps the screen on and locks the query field while a request runs. Both are undone in
		// the dismiss listener.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		disableEditField();

		// An existing dialog is reused, so repeated calls within one flow add no second dismiss
		// listener. A new dialog also clears mRequestCanceled.
		if (mLoadingDialog == null) {
			mRequestCanceled = false;
			mLoadingDialog = CommonDialog.showDialog(MenuSearch.this, CommonDialog.LOADING_MESSAGE);

			mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(final DialogInterface dialog) {

					// Every dismissal runs this, including hideLoadingDialog after a success. It
					// cancels both request flags, disarms the map watchdog, interrupts threads and
					// stops location lookup. Request methods must therefore clear the flags again
					// before their next start.
					mLoadingDialog = null;
					mRequestCanceled = true;
					performMapCancled = true;

					if (mapHandler != null) {
						mapHandler.removeMessages(Constants.TIME_EXCEEDED);
					}

					stopHttpThread();
					if (mcl != null) {
						mcl.cancelGetLastLocation(0);
					}
					enableEditField();
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					if (gps_btn != null) {
						gps_btn.setEnabled(true);
					}
				}
			});
		}

		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.show();
	}

	public void showLocatingDialog() {

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		disableEditField();

		if (mLoadingDialog == null) {
			mRequestCanceled = false;
			// The final true makes this progress dialog cancelable, so the back key also reaches
			// the dismiss listener. That listener cancels location and HTTP work but leaves the
			// map flag alone.
			mLoadingDialog = ProgressDialog.show(MenuSearch.this, null,
					getString(R.string.dialog_gps_progressing), true, true);

			mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(final DialogInterface dialog) {
					mLoadingDialog = null;
					mRequestCanceled = true;

					if (mcl != null) {
						mcl.cancelGetLastLocation(0);
					}
					stopHttpThread();
					enableEditField();
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					if (gps_btn != null) {
						gps_btn.setEnabled(true);
					}
				}
			});
		}

		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.show();

	}

	/**
	 * Re-enables the field even when no dialog exists. The dismiss call runs the listener above,
	 * which also sets the cancel flags.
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
	 * Interrupting is a request only, so a thread may still deliver a reply. The callbacks' cancel
	 * and stamp checks handle that. Setting the list to null leaves deleteMe with nothing to
	 * remove.
	 */
	private void stopHttpThread() {
		if (mHttpThreads != null) {
			if (mHttpThreads.size() > 0) {
				for (Thread t : mHttpThreads) {
					t.interrupt();
				}
			}
			mHttpThreads = null;
		}
		if (mapHandler != null) {
			mapHandler.removeMessages(Constants.TIME_EXCEEDED);
		}
	}

	private void disableEditField() {
		if (searchEditText != null) {
			// Unfocusable in both modes, so the field cannot take input while loading or after
			// results arrive. The field's click and touch listeners restore focusability.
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

	private void getLocationInfo() {
		if (!AdvancedHttpClient.isNetWorkConnected(MenuSearch.this)) {
			Util.toast(MenuSearch.this, R.string.message_network_unavailable);
		} else {
			hideAllDialog();
			LocationManager locationManager =
					(LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// The locating dialog is shown only when a GPS or network provider is enabled. The
			// lookup starts either way, and its outcome arrives at getLocDataHandler.
			if (locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)
					|| locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				showLocatingDialog();
			}
			mcl.performGetCurrentLocation(getLocDataHandler, 0, true, false);
		}
	}



	private void getSearchData() {

		if (!AdvancedHttpClient.isNetWorkConnected(MenuSearch.this)) {
			Util.toast(MenuSearch.this, R.string.message_network_unavailable);
		} else {
			// Checks run in order: blank input toasts, text that fails the Hangul-letter-digit
			// pattern without a space, apostrophe or hyphen shows "no result" locally, and
			// anything else is sent. Example: "New York" passes through its space, while "Paris!"
			// is rejected without a request.
			if (String.valueOf(searchEditText.getText()).trim().length() == 0) {
				Util.toast(MenuSearch.this, R.string.error_text_input_filled);
			} else if (!searchEditText.getText().toString().matches("^[가-힣a-zA-Z0-9]+$")
					&& !searchEditText.getText().toString().contains(" ")
					&& !searchEditText.getText().toString().contains("'")
					&& !searchEditText.getText().toString().contains("-")) {

				mNoSearchText.setVisibility(View.VISIBLE);
				mNoSearchText.setText(getResources()
						.getString(R.string.message_no_search_result));
				getListView().setVisibility(View.INVISIBLE);
				setKeyboardVisible(false);
			} else {
				performSearch();
			}
		}
	}

	private void performSearch() {

		HeaderGroup headerGroup = urlManager.makeHeader();
		String parameter = searchEditText.getText().toString();
		URL url = urlManager.makeUrlForGetCityList(parameter);
		if (url != null) {
			// The request goes out even if connectivity dropped since the check. The dialog is
			// shown only while connected.
			if (AdvancedHttpClient.isNetWorkConnected(MenuSearch.this)) {
				showLoadingDialog();
			}
			if (mHttpThreads == null) {
				mHttpThreads = new ArrayList<Thread>();
			}

			Thread t = httpClient.get(mHttpThreads.size(),
					MenuSearch.this, url, headerGroup, new HttpResponseHandler() {

						@Override
						public void onReceive(final int position, int responseCode,
								String responseStatus, String responseBody) {

							super.onReceive(position, responseCode,
									responseStatus, responseBody);
							// The reply arrives on an HTTP thread. It is handed to searchHandler
							// so parsing and list updates happen on the UI thread.
							Message msg = Message.obtain();
							Bundle bundle = new Bundle();
							bundle.putInt("RESPONSE_CODE", responseCode);
							bundle.putString("RESPONSE_BODY", responseBody);
							msg.setData(bundle);
							searchHandler.sendMessage(msg);

							deleteMe(position);
						}
					});
			mHttpThreads.add(t);
		}
	}

	/**
	 * Search data and did request getting detail information for a city via add menu.
	 * 
	 * @param cityInfo
	 *            CityInfo
	 */
	private void getData(CityInfo cityInfo) {
		if (!AdvancedHttpClient.isNetWorkConnected(MenuSearch.this)) {
			Util.toast(MenuSearch.this, R.string.message_network_unavailable);
		} else {
			// Cleared because the last loading dialog dismissal left it true. Without this, the
			// weekly reply would be dropped.
			mRequestCanceled = false;
			performGetWeeklyData(cityInfo);
		}

	}

	/**
	 * Carries only the delayed TIME_EXCEEDED message queued by performGetWeeklyData. The failure
	 * paths and onPause remove it.
	 */
	private Handler getDataHandler = new Handler();

	private void performGetWeeklyData(final CityInfo cityInfo) {

		// One stamp is shared by the weekly, hourly and current parses, so all three carry the
		// same update date.
		updateDate = String.valueOf(Util.getTimestamp());
		HeaderGroup headerGroup = urlManager.makeHeader();
		String location = cityInfo.getLocation();
		URL urlweekly = urlManager.makeUrlForGetDetailWeeklyData(location, 1);
		if (urlweekly != null) {

			if (mHttpThreads == null) {
				mHttpThreads = new ArrayList<Thread>();
			}

			Message msg = Message.obtain();
			msg.what = Constants.TIME_EXCEEDED;
			Bundle data = new Bundle();
			msg.setData(data);
			if (getDataHandler != null) {
				// Queued 30 seconds ahead. Failure paths remove it before closing the dialog.
				getDataHandler.sendMessageDelayed(msg, 30 * 1000);
			}

			if (AdvancedHttpClient.isNetWorkConnected(MenuSearch.this)) {
				showLoadingDialog();
			}

			AdvancedHttpClient httpClient = new AdvancedHttpClient(MenuSearch.this);
			Thread t = httpClient.get(mHttpThreads.size(), MenuSearch.this,
					urlweekly, headerGroup, new HttpResponseHandler() {
						@Override
						public void onReceive(final int position, int responseCode,
								String responseStatus, String responseBody) {
							super.onReceive(position, responseCode,
									responseStatus, responseBody);
							if (mRequestCanceled) {
								return;
							}

							if (responseCode == 200) {
								DetailWeatherInfo detailInfo = null;
								detailInfo = parser.parseDetailWeatherWeekly(1,
										new InputSource(new StringReader(responseBody)),
										updateDate);
								if (detailInfo != null) {

									// generalInfo is replaced on each weekly reply and read later
									// by performGetData. Each forecast is set to temperature scale
									// 1.
									generalInfo = new ArrayList<GeneralWeatherInfo>();
									for (int j = 0; j < detailInfo.getForcastSize(); j++) {
										generalInfo.add(detailInfo.getForecastInfo(j));
										generalInfo.get(j).setTempScale(1);
									}

									// The raw weekly body is passed on unchanged and later sent to
									// the detail screen as "weeklyinfo".
									performGetHourData(cityInfo, responseBody);
								} else {
									// The first failure sets mRequestCanceled, so the remaining
									// replies in the chain are dropped and only one toast appears.
									if (isActivityVisible() && !mRequestCanceled) {
										mRequestCanceled = true;
										getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
										hideLoadingDialog();
										Util.toast(MenuSearch.this,
												R.string.message_service_not_available);
									}
								}
							} else {
								if (isActivityVisible() && !mRequestCanceled) {
									mRequestCanceled = true;
									getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
									hideLoadingDialog();
									Util.toast(MenuSearch.this,
											R.string.message_network_connnection_failed);
								}

							}
							deleteMe(position);
						}
					});
			mHttpThreads.add(t);
		}

	}

	private void performGetHourData(final CityInfo cityInfo, final String weeklyInfo) {

		HeaderGroup headerGroup = urlManager.makeHeader();

		String location = cityInfo.getLocation();
		URL urlweekly = urlManager.makeUrlForGetDetailHourData(location, 1);

		if (urlweekly != null) {

			if (mHttpThreads == null) {
				mHttpThreads = new ArrayList<Thread>();
			}

			AdvancedHttpClient httpClient = new AdvancedHttpClient(MenuSearch.this);
			Thread t = httpClient.get(mHttpThreads.size(), MenuSearch.this,
					urlweekly, headerGroup, new HttpResponseHandler() {
						@Override
						public void onReceive(final int position, int responseCode,
								String responseStatus, String responseBody) {
							super.onReceive(position, responseCode,
									responseStatus, responseBody);
							if (mRequestCanceled) {
								return;
							}

							if (responseCode == 200) {
								// hourdetail is a field so performGetData can merge its hours.
								hourdetail = parser.parseDetailWeatherHour(1,
										new InputSource(new StringReader(responseBody)),
										updateDate);
								if (hourdetail != null) {
									SLog.i("tag", "Success");
								} else {
									if (isActivityVisible() && !mRequestCanceled) {
										mRequestCanceled = true;
										getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
										hideLoadingDialog();
										Util.toast(MenuSearch.this,
												R.string.message_service_not_available);
									}
								}
								// Called even when the hourly parse failed. That path has already
								// set mRequestCanceled, so the current-data reply is then ignored.
								performGetData(cityInfo, weeklyInfo);
							} else {
								if (isActivityVisible() && !mRequestCanceled) {
									mRequestCanceled = true;
									getDataHandler.removeMessages(Constants.TIME_EXCEEDED);
									hideLoadingDialog();
									Util.toast(MenuSearch.this,
											R.string.message_network_connnection_failed);
								}
							}
							deleteMe(position);
						}
					});
			mHttpThreads.add(t);
		}
	}

	/**
	 * Last step of the chain. It merges the weekly forecasts and hourly entries into the current
	 * reply, copies today's values into a SearchWeatherInfo, fills the city's time zone, locale
	 * and position, and opens the search detail screen for REQ_CITY.
	 */
	private void performGetData(final CityInfo cityInfo, final String weeklyInfo) {

		HeaderGroup headerGroup = urlManager.makeHeader();
		String location = cityInfo.getLocation();
		URL url = urlManager.makeUrlForGetDetailData(location, 1);
		if (url != null) {

			if (mHttpThreads == null) {
				mHttpThreads = new ArrayList<Thread>();
			}

			Thread t = httpClient.get(mHttpThreads.size(), MenuSearch.this,
					url, headerGroup, new HttpResponseHandler() {
						@Override
						public void onReceive(final int position, int responseCode,
								String responseStatus, String responseBody) {
							super.onReceive(position, responseCode,
									responseStatus, responseBody);
							if (mRequestCanceled) {
								return;
							}

							if (responseCode == 200) {
								DetailWeatherInfo detailInfo = null;
								detailInfo = parser.parseDetailWeather(1,
										new InputSource(new StringReader(responseBody)),
										updateDate);

								if (detailInfo != null) {
									// Depends on generalInfo and hourdetail from the two earlier
									// replies. This method is only reached after both exist.
									for (int j = 0; j < generalInfo.size(); j++) {
										detailInfo.addForecastInfo(generalInfo.get(j));
									}

									for (int j = 0; j < hourdetail.getHourSize(); j++) {
										detailInfo.addHourInfo(hourdetail.getHourInfo(j));
									}

									TodayWeatherInfo info = detailInfo.getTodayWeatherInfo();
									SearchWeatherInfo sinfo = new SearchWeatherInfo();
									sinfo.setCurrentTemp(info.getCurrentTemp());
									sinfo.setDate(info.getDate());
									sinfo.setHighTemp(info.getHighTemp());
									sinfo.setIconNum(info.getIconNum());
									sinfo.setLowTemp(info.getLowTemp());
									sinfo.setTempScale(info.getTempScale());
									sinfo.setTimeZone(info.getTimeZone());
									sinfo.setUpdateDate(info.getUpdateDate());
									sinfo.setUrl(info.getUrl());
									sinfo.setForecastPopam(info.getForecastPopam());
									sinfo.setHum(info.getHum());
									sinfo.setWindDirection(info.getWindDirection());
									sinfo.setWindSpeed(info.getWindSpeed());
									sinfo.setWeatherText(info.getWeatherText());
									sinfo.setLocale(info.getLocale());
									cityInfo.setSummerTime(info.getSummerTime());
									cityInfo.setTimezone(info.getTimeZone());
									cityInfo.setLocale(info.getLocale());
									cityInfo.setLongitude(info.getLongitude());
									cityInfo.setLatitude(info.getLatitude());
									// Fixed zoom level 5 for a city added from search, matching
									// the map flow's default.
									cityInfo.setZoomlevel(5);

									Intent detailIntent = new Intent(MenuSearch.this,
											WeatherClockSearchDetailGL.class);

									detailIntent.putExtra("todayInfo", sinfo);
									detailIntent.putExtra("cityInfo", cityInfo);
									detailIntent.putExtra("state", cityInfo.getState());
									detailIntent.putExtra("state_eng", cityInfo.getStateEng());
									detailIntent.putExtra("cityname", cityInfo.getCity());
									detailIntent.putExtra("cityname_eng", cityInfo.getCityEng());
									detailIntent.putExtra("weeklyinfo", weeklyInfo);

									boolean isResultByGPS = false;
									// findViewById returns the first searchrowstate view in the
									// hierarchy, so the GPS flag reflects the first list row. A
									// GPS result is the only row there.
									TextView addRowState = (TextView) findViewById(R.id.searchrowstate);
									if (addRowState.getText().toString()
											.equals(getResources().getString(R.string.dialog_title_gps_info))) {
										isResultByGPS = true;
									}
									if (isResultByGPS) {
										detailIntent.putExtra("resultbygps", true);
									}

									ArrayList<GeneralWeatherInfo> forcastList = new ArrayList<GeneralWeatherInfo>();
									for (int i = 0; i < detailInfo.getForcastSize(); i++) {
										forcastList.add(detailInfo.getForecastInfo(i));
									}
									ArrayList<HourWeatherInfo> hourList = new ArrayList<HourWeatherInfo>();
									for (int i = 0; i < hourdetail.getHourSize(); i++) {
										hourList.add(hourdetail.getHourInfo(i));
									}

									detailIntent.putParcelableArrayListExtra("hourList", hourList);
									detailIntent.putParcelableArrayListExtra("forcastList",
											forcastList);
									detailIntent.putExtra("flags", REQ_CITY);

									// The loading dialog is left up here. onPause dismisses it
									// when the detail screen covers this one.
									if (isActivityVisible()) {

										startActivityForResult(detailIntent, REQ_CITY);
									}
								} else {
									hideLoadingDialog();
									if (isActivityVisible()) {
										Util.toast(MenuSearch.this,
												R.string.message_service_not_available);
									}
								}
							}

							// A separate check, so a 200 reply that failed to parse does not also
							// get the connection toast.
							if (responseCode != 200) {
								hideLoadingDialog();
								if (isActivityVisible()) {
									Util.toast(MenuSearch.this,
											R.string.message_network_connnection_failed);
								}
							}
							deleteMe(position);
						}
					});
			mHttpThreads.add(t);
		}

	}

	Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the UI thread. Only a 200 reply with a body is parsed, and it replaces
			// lstCity in place, so both adapters see the new rows.
			Bundle bundle = msg.getData();
			String responseBody = bundle.getString("RESPONSE_BODY");
			int responseCode = bundle.getInt("RESPONSE_CODE");
			if (responseCode == 200 && responseBody != null) {
				ArrayList<CityInfo> lstResult = parser.parseCityList(responseBody);
				if (lstCity != null) {
					lstCity.clear();
				}
				else {
					lstCity = new ArrayList<CityInfo>();
				}

				if (lstResult != null && !lstResult.isEmpty()) {
					mNoSearchText.setVisibility(View.GONE);
					setKeyboardVisible(false);
					lstCity.addAll(lstResult);
					// With results shown, the field is made unfocusable. Tapping it makes it
					// editable again for a new query.
					disableEditField();
				} else {
					mNoSearchText.setVisibility(View.VISIBLE);
					mNoSearchText.setText(getResources().getString(R.string.message_no_search_result));
					setKeyboardVisible(false);
				}
				getListView().setEnabled(true);
				// Restores cityListAdapter as the list adapter, replacing cityListAdapter2 set by
				// a GPS result.
				setListAdapter(cityListAdapter);
				cityListAdapter.notifyDataSetChanged();
				getListView().setVisibility(View.VISIBLE);
				hideLoadingDialog();
			}
			else if (responseCode != 200) {
				hideLoadingDialog();
				if (isActivityVisible()) {
					Util.toast(MenuSearch.this, R.string.message_network_connnection_failed);
				}
			} else {
				SLog.e("", "searchHandler : fail : location or responseBody are null");
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A NOT_ENOUGHT_SPACE_ERR result from a child screen is passed up unchanged and closes this screen,
		// whatever the request code.
		if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) {
			setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
			finish();
		} else {
			// Returning from the search detail screen: with no registered city left it returns -1
			// and closes, a -1 result just closes, and anything else hides the keyboard.
			if (requestCode == REQ_CITY) {
				SLog.d("@@@", "reqcode =" + requestCode);
				if (DBHelper.getRegisteredCityCount(this) == 0) {
					setResult(-1, null);
					finish();
				} else if (resultCode == -1) {
					finish();
				} else {
					setKeyboardVisible(false);
				}
			} else if (requestCode == REQ_MAP) {
				SLog.i("", "come in ");
				if (resultCode == RESULT_OK) {
					MapCityInfo info = data.getParcelableExtra("cityinfo");
					if (info == null) {
						SLog.e("", "onActivityResult : info is null");
						return;
					}
					// Builds a CityInfo from the picked map city, using its location as both
					// location and real location, and shows it as the single list row.
					CityInfo pickedCity = new CityInfo();
					pickedCity.setTimezone(info.getTimeZone());
					pickedCity.setCity(info.getCity());
					pickedCity.setCityEng(info.getCityEng());
					pickedCity.setLatitude(info.getLatitude());
					pickedCity.setLocation(info.getLocation());
					pickedCity.setLongitude(info.getLongitude());
					pickedCity.setProvider(info.getProvider());
					pickedCity.setState(info.getState());
					pickedCity.setStateEng(info.getStateEng());
					pickedCity.setZoomlevel(info.getZoomlevel());
					pickedCity.setRealLocation(info.getLocation());

					if (lstCity != null) {
						lstCity.clear();
					}
					else {
						lstCity = new ArrayList<CityInfo>();
					}

					lstCity.add(pickedCity);
					setKeyboardVisible(false);
					cityListAdapter = new MenuAddAdapter(this, R.layout.weatherclockmenusearchrow, lstCity);
					getListView().setAdapter(cityListAdapter);
					getListView().setEnabled(true);
					getListView().setVisibility(View.VISIBLE);
					cityListAdapter.notifyDataSetChanged();
				} else {
					// The map was left without a pick. Both cancel flags are reset for the next
					// request. The keyboard returns only when no data came back and the list is
					// empty.
					hideLoadingDialog();
					performMapCancled = false;
					mRequestCanceled = false;
					if (data == null && cityListAdapter.getCount() == 0) {
						searchEditText.setFocusable(true);
						showSoftKeyboard(true);
					} else {
						setKeyboardVisible(false);
					}
				}
			} else if (Util.LOCATION_SETTING_REQUEST_CODE == requestCode) {
				// After the location settings screen, a lookup starts only if location services
				// are now enabled.
				if (Util.getLocationservice(ctx) == Constants.ENABLE_LOCATION_SERVICES) {
					getLocationInfo();
				}
			}
			// Result ACTIVITY_RESULT_OK is checked for every request code. It adds the returned map city unless
			// it is already registered, and only for launch flags ACTIVITY_FLAG_MAIN_DIRECT_ADD,
			// ACTIVITY_FLAG_ADD_LIST or ACTIVITY_FLAG_DETAIL_DIRECT_ADD.
			if (resultCode == Constants.ACTIVITY_RESULT_OK) {
				MapCityInfo info = null;

				if (data != null) {
					info = data.getParcelableExtra("cityinfo");
				}
				// The returned city is stored with provider 0, so its row follows the query
				// language rule instead of the GPS rule.
				CityInfo cityInfo = new CityInfo();
				if (info != null) {
					final String location = info.getLocation();
					cityInfo.setTimezone(info.getTimeZone());
					cityInfo.setCity(info.getCity());
					cityInfo.setCityEng(info.getCityEng());
					cityInfo.setLatitude(info.getLatitude());
					cityInfo.setLongitude(info.getLongitude());
					cityInfo.setState(info.getState());
					cityInfo.setStateEng(info.getStateEng());
					cityInfo.setProvider(0);
					cityInfo.setLocation(location);
					cityInfo.setRealLocation(location);
					if (DBHelper.isRegisteredToCityList(this, location)) {
						// Already registered, just show a message
						Util.toast(this, R.string.already_registered_message);
					} else {
						intent = getIntent();
						// Flags ACTIVITY_FLAG_MAIN_DIRECT_ADD and ACTIVITY_FLAG_DETAIL_DIRECT_ADD
						// also mark the city as last selected before fetching. The later
						// ACTIVITY_FLAG_DETAIL_DIRECT_ADD branch is never reached.
						if (intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_MAIN_DIRECT_ADD
							|| intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_ADD) {

							DBHelper.updateLastSelectedLocation(this, location);
							getData(cityInfo);
						} else if (intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_ADD_LIST) {
							getData(cityInfo);
						} else if (intent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_ADD) {
							getData(cityInfo);
						}
					}
				}
			}
		}
	}

	/**
	 * Search by keyboard.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// do nothing
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// do nothing
		}

		// Runs on each edit and from onConfigurationChanged with a null s. It syncs the clear
		// button and hint layout, then, while visible, looks up prefix matches in the local
		// database and shows them as drop-down suggestions. A German locale turns suggestions off.
		@Override
		public void afterTextChanged(Editable s) {
			String language = getResources().getConfiguration().locale.getLanguage();
			boolean diableAutoCompleteType = true;

			if (language != null && !language.equals("")
					&& "de".equals(language.toLowerCase().trim())) {
				diableAutoCompleteType = false;
			}

			// The text is read from the field, not from s, because s is null when called from
			// onConfigurationChanged.
			String strCityName = searchEditText.getText().toString();

			if(mClearTextBtn != null) {
				if (mClearTextBtn.getVisibility() == View.VISIBLE) {
					if (strCityName.length() <= 0) {
						mClearTextBtn.setVisibility(View.GONE);
					}
				}
				else {
					if (strCityName.length() > 0) {
						mClearTextBtn.setVisibility(View.VISIBLE);
					}
				}
			}
			if(mSearchLayout != null) {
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
			// The button and hint layout are updated even when hidden. Only the database lookup
			// waits for visibility.
			if (!isActivityVisible()) return;

			// Suggestions need 1 to 31 characters from the allowed set. Example: "Lon" qualifies,
			// while a 32-character string or one with "!" leaves the old suggestions in place.
			if (diableAutoCompleteType && strCityName.length() > 0 && strCityName.length() <= 31
					&& strCityName.matches("^[가-힣a-zA-Z0-9'., -]+$")) {
				if (s != null) {
					searchEditText.dismissDropDown();
				}
				// An empty adapter is set first, so a query with no matches leaves no stale
				// suggestions.
				searchEditText.setAdapter(new ArrayAdapter<String>(MenuSearch.this,
						android.R.layout.simple_list_item_1, android.R.id.text1, new ArrayList<String>()));

				StringBuffer buf = new StringBuffer();
				ArrayList<String> cities = null;

				// Text that is ASCII-only, or contains a space, apostrophe or hyphen, searches the
				// English name column. Example: "Lon" becomes the clause CITYNAME_ENG LIKE "Lon%".
				// Other text searches CITYNAME.
				if (strCityName.matches("^[a-zA-Z0-9'., -]+$") || strCityName.contains(" ")
						|| strCityName.contains("'") || strCityName.contains("-")) {
					buf.append(CITYNAME_ENG);
					buf.append(" LIKE \"");
					buf.append(strCityName);
					buf.append("%\"");
					cities = citydb.searchCityNameEng(buf.toString());
				} else {
					buf.append(CITYNAME);
					buf.append(" LIKE \"");
					buf.append(strCityName);
					buf.append("%\"");
					cities = citydb.searchCityName(buf.toString());
				}

				if (cities != null && cities.size() != 0) {
					searchEditText.setAdapter(new ArrayAdapter<String>(MenuSearch.this,
							android.R.layout.simple_list_item_1, android.R.id.text1, cities));
					// When RUNTIME_ORIENTATION is 0, more than three suggestions get a fixed 250
					// pixel drop-down, and fewer wrap their content.
					if (RUNTIME_ORIENTATION == 0) {
						if(cities.size() > 3) {
							searchEditText.setDropDownHeight(250);
						}
						else {
							searchEditText.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
						}
					}
					else {
						searchEditText.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
						// For any other orientation the list wraps its content and is offset by
						// one twelfth of the field's height.
						searchEditText.setDropDownVerticalOffset(searchEditText.getHeight() / 12);
					}
					// A null s, from a configuration change, refreshes the adapter without opening
					// the drop-down.
					if (s != null) {
						searchEditText.showDropDown();
					}
				}
			}
		}
	};


	/**
	 * Delete a threads of http client.
	 * 
	 * @param position
	 *            int
	 */
	public void deleteMe(int position) {
		// Removes by index. A position beyond the list, for example after stopHttpThread nulled
		// and a request rebuilt the list, is ignored.
		if (mHttpThreads != null && mHttpThreads.size() > position) {
			mHttpThreads.remove(position);
		}
	}
}
