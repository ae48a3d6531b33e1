/*
 * Shows a map of weather markers for the cities passed in the launching intent, lets the user
 * search them by name, and fetches weather data over HTTP to open a detail screen or save a city.
 * onCreate reads the intent extras and wires the map and search field; onResume centers the map,
 * adds the zoom-watch overlay if none is present, and registers the button and editor listeners.
 * When the zoom-watch overlay sees a new zoom level it posts to zoomHandler, which rebuilds
 * zoomlist and replaces the MyItems marker overlay; a tap on MyItems indexes zoomlist by position.
 * Requests run on threads returned by AdvancedHttpClient and tracked in mHttpThreads, and each
 * response is forwarded as a Message bundle to a Handler on the main thread. A search first looks
 * for an exact name match in the in-memory list, then queries the theme database, then fetches the
 * chosen city from the server.
 */
package com.sec.android.widgetapp.ap.hero.kweather;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MapView.ReticleDrawMode;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.db.ThemeDBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.kweather.http.HttpResponseHandler;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuAddTheme;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.HourWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.MapCityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.SearchWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherUiUtil;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;
import com.sec.android.widgetapp.ap.hero.kweather.view.MyMapView;

import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Key;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.message.HeaderGroup;
import org.xml.sax.InputSource;

/**
 * Extends the Maps library MapActivity, which is why isRouteDisplayed is overridden near the end.
 * Most state lives in package-private fields shared by the handlers, the listeners and the inner
 * MyItems overlay, so any change to one of them affects all three.
 */
public class ThemeMapsActivity extends MapActivity {
	/**
	 * Read from the "launcher" extra, with MAP_LAUNCHER_SEARCH as the default. The map button
	 * chooses its target intent from it, and it is passed on to the search detail screen.
	 */
	int launcher;
	Locale locale;
	/**
	 * The one marker overlay attached to mapView. Every rebuild removes it from the overlays,
	 * calls clearItems to recycle its bitmaps, and only then adds a new one.
	 */
	MyItems myitems;
	private LinearLayout mSearchLayout;
	private AdvancedHttpClient httpClient;
	KWeatherUiUtil mUiUtil;
	KWeatherUrlManager urlManager;
	KWeatherResponseParser parser;

	/** map */
	private MyMapView mapView = null;
	private MapController myMapController;

	/** search */
	private AutoCompleteTextView menu_add_search_edittext;
	private ImageView mClearTextBtn = null;
	private int width;
	private int height;
	/** text view */
	private TextView mSearchText;

	/** map button */
	private RelativeLayout map_btn;
	/** gps button */
	private RelativeLayout gps_btn;
	/**
	 * The full city list from the "mapweather" extra. It is never filtered in place; zoom rebuilds
	 * and searches copy from it.
	 */
	ArrayList<MapCityInfo> list = null;
	/**
	 * The cities currently drawn. MyItems.onTap reads it by marker position. MyItems removes
	 * invalid entries from the very list it is given, and every rebuild passes zoomlist (or the
	 * list then assigned to it), so positions and markers stay aligned.
	 */
	ArrayList<MapCityInfo> zoomlist = null;
	/**
	 * A copy of zoomlist taken after each zoom-level rebuild; apart from that it is only cleared
	 * and released, here and in onDestroy.
	 */
	ArrayList<MapCityInfo> clonelist = null;
	private TextView UpdateText;

	private LocationManager myLocationManager;
	private LocationListener myLocationListener;
	/**
	 * Set by MyLocationListener from the first usable fix. locHandler's timeout checks it for null
	 * to decide whether a fix ever arrived.
	 */
	GeoPoint initGeoPoint;

	/**
	 * pre_lat and pre_lon are in degrees and go through getPoint. latitude and longitude are
	 * already in microdegrees and go straight into GeoPoint; onResume falls back to pre_lat and
	 * pre_lon when both are 0.
	 */
	double pre_lat;
	double pre_lon;
	/**
	 * Temperature scale from the "tempscale" extra. A value of 1 selects the centigrade drawable;
	 * any other value selects fahrenheit.
	 */
	int tempscale;
	public int textcount = 0;
	/**
	 * Location string whose marker MyItems draws on top of the others.
	 */
	String pre_loc;
	int latitude;
	int longitude;

	Dialog dialog;
	private Dialog mLoadingDialog;

	/**
	 * Index chosen in the single-choice dialogs. It is reset to 0 before each dialog opens because
	 * item 0 is preselected, so pressing Select without touching the list still gives a valid
	 * index.
	 */
	int dialog_selected = 0;
	/**
	 * Copied into koids in onCreate. Entry n of koids is paired with entry n of kolocation, so the
	 * two arrays must keep the same order and length.
	 */
	String[] kocities = { "cityId:224032","cityId:223347", "cityId:223682","cityId:223656", "cityId:223146" };

	/**
	 * Request threads in start order. Each request passes the current list size as its position,
	 * and deleteMe removes that index when the response arrives. stopHttpThread interrupts all of
	 * them and sets the list to null, which is why every request method recreates it first.
	 */
	public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();
	/**
	 * -1 until zoomHandler first runs. After that it holds the zoom level zoomlist was built for.
	 * A single search match forces it to 8, and it is stored with the city handed to the detail
	 * screens.
	 */
	private int zoomlevel = -1;
	private ThemeDBHelper themedb = null;

	private ImageView mDivider = null;
	/**
	 * Chooses what a location timeout does: while true, the retry dialog is offered; the retry
	 * button sets it to false, so the next timeout removes updates and shows an error toast
	 * instead.
	 */
	private boolean retry = true;
	private Display display;
	/**
	 * Filled by the weekly response; hourdetail is filled by the hour response. detailHandler only
	 * opens the detail screen when both are non-null.
	 */
	ArrayList<GeneralWeatherInfo> generalInfo = null;
	private DetailWeatherInfo hourdetail = null;
	private InputMethodManager inputManager;

	/**
	 * Last zoom level the zoom-watch overlay saw. onPause resets it to 0, so the first draw after
	 * resuming always posts a rebuild.
	 */
	protected int mPreviousZoomLevel = 0;

	/**
	 * Drawable for the temperature unit symbol. MyItems.init overwrites it from the stored scale
	 * setting each time markers are built.
	 */
	int tempimg;

	ArrayList<String> koids = new ArrayList<String>();

	/**
	 * GeoPoint takes integer microdegrees, that is, degrees times 1E6.
	 */
	GeoPoint[] kolocation= {new GeoPoint(36953370,126457000),new GeoPoint(35864570,128919600),
			new GeoPoint(36035760,129675700),new GeoPoint(37285590,127945200),new GeoPoint(37276200,126151800)};

	private Toast toastHint;
	/**
	 * Set by a long press on map_btn or gps_btn. A long press returns false, so a click can still
	 * follow; while this flag is set the click only clears it instead of acting. A touch released
	 * outside the button and any focus change also clear it.
	 */
	private boolean refresh_toast_display = false;

	/**
	 * City of the detail request in flight. detailHandler and detailAddHandler read it to build
	 * the CityInfo they pass on or store.
	 */
	private MapCityInfo detailitem;
	/**
	 * Timestamp string set when the weekly fetch starts and reused when the hour and detail
	 * responses are parsed, so all three results carry the same update time.
	 */
	private String updateDate;
	public Key mDecryptKey = null;

	// Rebuilds the marker overlay for the cities visible at the current zoom level
	Handler zoomHandler = new Handler() {
		// Set while a rebuild runs. A message that arrives while it is set is re-posted 400 ms
		// later, after dropping any other pending message 0, instead of running a second rebuild.
		boolean running = false;

		@Override
		public void handleMessage(Message msg) {
			if (running)
			{
				removeMessages(0);
				sendEmptyMessageDelayed(0, 400);
				mapView.invalidate();
			}
			else if(mapView != null && list != null){
				running = true;
				// On the first run the list is seeded before any zoom level is read. With the
				// ACTIVITY_FLAG_PREDETAIL_TO_MAP flag every city is shown; otherwise only cities
				// tagged for zoom level 8 are shown.
				if (zoomlist == null){
					zoomlist = new ArrayList<MapCityInfo>();
					zoomlevel = getDefaultZommLevel();

					if (getIntent().getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_PREDETAIL_TO_MAP) {
						for(MapCityInfo item : list)
						{
							zoomlist.add(item);
						}
					} else {
						for(MapCityInfo item : list)
						{
							if(item.getZoomlevel()==8){
								zoomlist.add(item);
							}
						}
					}

				} else {
					// A zoomlist of exactly one entry comes from a search pick, so zoom changes
					// leave it alone. Otherwise a rebuild happens only when the zoom level differs
					// from the one the list was built for. For example, at zoom 10 every city
					// whose zoom tag is 10 or less is shown, such as tags 8 and 10 but not 11.
					if (zoomlist.size() != 1) {
						if (zoomlevel != mapView.getZoomLevel() ) {
							zoomlist.clear();
							zoomlevel = mapView.getZoomLevel();

							for(MapCityInfo item : list){
								if(item.getZoomlevel()<=zoomlevel){
									zoomlist.add(item);
								}
							}
							if(clonelist != null){
								clonelist.clear();
								clonelist = null;
							}

							clonelist = (ArrayList<MapCityInfo>) zoomlist.clone();

						} else {
							// Same zoom level as last time: nothing to rebuild, so the overlay is
							// kept and the flag is released.
							running = false;
							return;
						}
					}
				}

				// The old overlay is removed before clearItems recycles its bitmaps, so the map
				// never draws markers whose bitmaps were recycled.
				mapView.getOverlays().remove(myitems);
				if (myitems != null) {
					myitems.clearItems();
					myitems = null;
				}
				myitems = new MyItems(zoomlist, tempscale);

				mapView.getOverlays().add(myitems);
				// With the predetail flag the map is re-centered on the caller's point after each
				// rebuild, because the marker set has just been replaced.
				if (getIntent().getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_PREDETAIL_TO_MAP) {
					mapView.getController().setCenter(getPoint(pre_lat, pre_lon));
				}
				running = false;
			}
		}
	};

	/**
	 * Location timeout. SET_TIMEOUT schedules TIME_EXCEEDED 30 seconds later. If initGeoPoint is
	 * still null by then, the loading dialog is hidden and either the retry dialog or an error
	 * toast follows. Message 201 stops location updates and shows the GPS-off notice.
	 */
	Handler locHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == Constants.SET_TIMEOUT) {
				if (locHandler != null) {
					locHandler.sendEmptyMessageDelayed(Constants.TIME_EXCEEDED, 30000);
				}
			} else if (msg.what == Constants.TIME_EXCEEDED) {
				if (locHandler != null && initGeoPoint == null) {
					hideLoadingDialog();
					if (retry)
						showConfirmDialog();
					else {
						retry = true;
						myLocationManager.removeUpdates(myLocationListener);
						Util.toast(ThemeMapsActivity.this, R.string.error_current_location);
					}
				}
			} else if (msg.what == 201) {
				hideLoadingDialog();
				myLocationManager.removeUpdates(myLocationListener);
				Util.toast(ThemeMapsActivity.this,
						R.string.notice_gps_turn_off_message);
			}

		}
	};

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weathermap);
		locale = getBaseContext().getResources().getConfiguration().locale;
		display = Util.getWindowDisplay(this);
		// width and height are read once here; MyItems uses them to choose the marker bitmap size.
		width = display.getWidth();
		height = display.getHeight();

		for(String s: kocities){
			koids.add(s);
		}

		map_btn = (RelativeLayout) findViewById(R.id.map_btn);
		gps_btn = (RelativeLayout) findViewById(R.id.gps_btn);
		mDivider = (ImageView) findViewById(R.id.divider);
		gps_btn.setVisibility(View.GONE);
		mDivider.setVisibility(View.GONE);

		menu_add_search_edittext = (AutoCompleteTextView) findViewById(R.id.menu_add_search_edittext);
		menu_add_search_edittext.setSingleLine();
		menu_add_search_edittext.setCursorVisible(false);
		menu_add_search_edittext.setAccessibilityDelegate(searchEditTextAccessibilityDelegate);

		mSearchLayout = (LinearLayout) findViewById(R.id.menu_add_search_layout);
		mSearchText = (TextView) findViewById(R.id.menu_add_search_text);

		int resolution = Util.getSystemResolution(this);
		// The Japan protocol setting selects the Japanese hint; otherwise the search title hint is
		// used.
		if(getResources().getBoolean(R.bool.cts_enable_japan_protocol)){
			mSearchText.setHint(R.string.hint_jpn_text);
		}else{
			if(resolution == 1024000){
				mSearchText.setHint(" ");
			}
			mSearchText.setHint(R.string.menu_search_title);
		}
		mClearTextBtn = (ImageView) findViewById(R.id.map_search_clear_text);

		mapView = (MyMapView) findViewById(R.id.mapView);
		inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		UpdateText = (TextView) findViewById(R.id.mapupdatetext);

		mUiUtil = new KWeatherUiUtil();

		urlManager = new KWeatherUrlManager(this);

		httpClient = new AdvancedHttpClient(this);
		parser = new KWeatherResponseParser();

		myMapController = mapView.getController();

		list = getIntent().getParcelableArrayListExtra("mapweather");
		latitude = getIntent().getIntExtra("latitude",0);
		longitude = getIntent().getIntExtra("longitude",0);
		pre_lat = getIntent().getDoubleExtra("pre_lat",0.0);
		pre_lon = getIntent().getDoubleExtra("pre_lon",0.0);
		tempscale = getIntent().getIntExtra("tempscale",0);
		launcher = getIntent().getIntExtra("launcher",Constants.MAP_LAUNCHER_SEARCH);
		pre_loc = getIntent().getStringExtra("pre_loc");
		tempimg = tempscale == 1 ? R.drawable.centigrade_city
			: R.drawable.fahrenheit_city;

		mapView.setReticleDrawMode(ReticleDrawMode.DRAW_RETICLE_NEVER);
		// Starts at the default zoom, 8 or 9 depending on the resolution check in
		// getDefaultZommLevel.
		mapView.getController().setZoom(getDefaultZommLevel());
		mapView.setBuiltInZoomControls(true);
		mapView.getZoomButtonsController().getZoomControls().setPadding(0, 0, 0, 40);
		// Zoom-watch overlay; both draw overloads do the same work. A level below 3 is raised to 3
		// and re-centered on the same point, so the clamp does not move the map; for example, zoom
		// 2 becomes 3. At exactly 3, zoom-out is disabled. On a level change, message 0 is posted
		// to zoomHandler 200 ms later and any earlier pending one is dropped, so a pinch through
		// several levels triggers one rebuild.
		mapView.getOverlays().add(new Overlay() {
			@Override
			public boolean draw(Canvas canvas, MapView map, boolean shadow, long when) {
				GeoPoint gp = map.getMapCenter();
				if (map.getZoomLevel() < 3) {
					map.getController().setZoom(3);
					map.getController().setCenter(gp);
				} else {

					if (mPreviousZoomLevel != map.getZoomLevel()) {
						mPreviousZoomLevel = map.getZoomLevel();
						zoomHandler.removeMessages(0);
						zoomHandler.sendEmptyMessageDelayed(0, 200);
					}
					if (map.getZoomLevel() == 3) {
						mapView.getZoomButtonsController()
								.setZoomOutEnabled(false);
					} else {
						mapView.getZoomButtonsController()
								.setZoomOutEnabled(true);
					}
				}
				return super.draw(canvas, map, shadow, when);
			}

			@Override
			public void draw(Canvas canvas, MapView map, boolean shadow) {
				GeoPoint gp = map.getMapCenter();
				if (map.getZoomLevel() < 3) {
					map.getController().setZoom(3);
					map.getController().setCenter(gp);

				} else {

					if (mPreviousZoomLevel != map.getZoomLevel()) {
						mPreviousZoomLevel = map.getZoomLevel();
						zoomHandler.removeMessages(0);
						zoomHandler.sendEmptyMessageDelayed(0, 200);
					}
					if (map.getZoomLevel() == 3) {
						mapView.getZoomButtonsController()
								.setZoomOutEnabled(false);
					} else {
						mapView.getZoomButtonsController()
								.setZoomOutEnabled(true);
					}
				}
				super.draw(canvas, map, shadow);
			}
		});


		// The field starts non-focusable with a hidden cursor; a touch enables both. Returning
		// false lets the normal touch handling place the cursor and open the keyboard.
		menu_add_search_edittext.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				menu_add_search_edittext.setFocusableInTouchMode(true);
				menu_add_search_edittext.setCursorVisible(true);

				return false;
			}
		});

		menu_add_search_edittext.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				int pressedKey = event.getKeyCode();
				// Any key other than escape, back, menu or volume makes the field focusable, so
				// typing on a hardware keyboard reaches it.
				if(pressedKey != KeyEvent.KEYCODE_ESCAPE && pressedKey != KeyEvent.KEYCODE_BACK && pressedKey != KeyEvent.KEYCODE_MENU && pressedKey != KeyEvent.KEYCODE_VOLUME_UP && pressedKey != KeyEvent.KEYCODE_VOLUME_DOWN){
					menu_add_search_edittext.setFocusableInTouchMode(true);
					menu_add_search_edittext.setCursorVisible(true);
					menu_add_search_edittext.setFocusable(true);
				}

				return false;
			}
		});

		menu_add_search_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is shown only while there is text, and the search hint layout
				// only while the field is empty. Typing the first character hides the hint layout
				// and shows the clear button; deleting the last character reverses both.
				String strCityName = menu_add_search_edittext.getText().toString();

				if(mClearTextBtn != null){
					if(mClearTextBtn.getVisibility() == View.VISIBLE){
						if(strCityName.length() <= 0){
							mClearTextBtn.setVisibility(View.GONE);
						}
					}else{
						if(strCityName.length() > 0){
							mClearTextBtn.setVisibility(View.VISIBLE);
						}
					}
				}
				if(mSearchLayout != null){
					if(mSearchLayout.getVisibility() == View.VISIBLE){
						if(strCityName.length() > 0){
							mSearchLayout.setVisibility(View.GONE);
						}
					}else{
						if(strCityName.length() <= 0){
							mSearchLayout.setVisibility(View.VISIBLE);
						}
					}
				}

			}
		});

		myLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		myLocationListener = new MyLocationListener();
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void performLocation() {
	}

	/**
	 * Called from every onResume. Each call replaces the previous listeners on the same views
	 * rather than adding more.
	 */
	private void registerListener() {
		menu_add_search_edittext.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Runs the search for the IME search action, or for any editor action that comes
				// with a key-down event, such as a hardware Enter.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doSearch();
					handled = true;
				} else if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
					doSearch();
					handled = true;
				}
				return handled;
			}
		});


		map_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSoundEffectsEnabled(true);
				if(!refresh_toast_display){
					Intent intent = null ;

					// Both branches open MenuAddTheme. The default branch also adds
					// ACTIVITY_FLAG_DETAIL_DIRECT_ADD. CLEAR_TOP with SINGLE_TOP brings back an
					// existing instance instead of stacking a new one, and this screen then
					// finishes.
					switch(launcher)
					{
						case Constants.MAP_LAUNCHER_ADD:
							SLog.e("","launch to add");
							intent = new Intent(getApplicationContext(), MenuAddTheme.class);
							break;

						default:
							SLog.e("","launch to default");
							intent = new Intent(getApplicationContext(), MenuAddTheme.class);
							intent.putExtra("flags", Constants.ACTIVITY_FLAG_DETAIL_DIRECT_ADD);
							break;
					}

					if(intent != null){
						SLog.e("","intent not null");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
					finish();
				}else{
					refresh_toast_display = false;
				}
			}
		});

		map_btn.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				v.setSoundEffectsEnabled(false);
				// The long press returns false, so a click can still fire afterwards;
				// refresh_toast_display makes that click do nothing but clear the flag.
				toastHint = Util.toastHint(ThemeMapsActivity.this, v, getResources().getString(R.string.hint_search_cities));
				map_btn.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
				refresh_toast_display = true;
				return false;
			}
		});

		map_btn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				int action = event.getAction();
				// A release outside the button while the hint flag is set is consumed and clears
				// the flag.
				if(action == MotionEvent.ACTION_UP && refresh_toast_display && !v.isPressed()){
					refresh_toast_display = false;
					handled = true;
				}
				return handled;
			}
		});

		menu_add_search_edittext.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				setKeyboardVisible(hasFocus);
			}
		});

		gps_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSoundEffectsEnabled(true);
				if(!refresh_toast_display){
					// The gps button is hidden in onCreate; when shown, its click runs the same
					// search as the editor action.
					doSearch();
				}else{
					refresh_toast_display = false;
				}
			}
		});

		gps_btn.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				v.setSoundEffectsEnabled(false);
				toastHint = Util.toastHint(ThemeMapsActivity.this, v, getResources().getString(R.string.menu_search_title));
				gps_btn.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
				refresh_toast_display = true;
				return false;
			}
		});


		map_btn.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(toastHint !=null){
					toastHint.cancel();
				}
				v.setSoundEffectsEnabled(true);
				refresh_toast_display = false;
			}
		});

		gps_btn.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(toastHint !=null){
					toastHint.cancel();
				}
				v.setSoundEffectsEnabled(true);
				refresh_toast_display = false;
			}
		});

		gps_btn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				int action = event.getAction();
				if(action == MotionEvent.ACTION_UP && refresh_toast_display && !v.isPressed()){
					refresh_toast_display = false;
					handled = true;
				}
				return handled;
			}
		});

		mClearTextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empties the field, which fires the TextWatcher that hides this button, then
				// refocuses so the keyboard can open.
				menu_add_search_edittext.setText(null);
				menu_add_search_edittext.requestFocus();
			}
		});

	}


	/**
	 * Looks up the trimmed query by exact, case-sensitive city name in list. One match shows only
	 * that marker at zoom 8, several matches open showResult, and none falls through to
	 * SearchThemeData, which queries the theme database. An empty query gets the fill-in toast,
	 * and nothing happens when list is null.
	 */
	private void doSearch() {
		String strCityName = menu_add_search_edittext.getText().toString().trim();
		if ((strCityName != null) && (strCityName.length() > 0)) {
			// The query goes ahead if it matches search_word or contains a symbol, an apostrophe,
			// a hyphen or a space. Only input that fails all five tests gets the no-result toast.
			if (!strCityName.matches(getString(R.string.search_word)) && !Util.isSymbol(strCityName) && !strCityName.contains("'") && !strCityName.contains("-") && !strCityName.contains(" ")) {
				setKeyboardVisible(false);
				menu_add_search_edittext.setFocusable(false);
				Util.toast(ThemeMapsActivity.this, R.string.message_no_search_result);
				return;
			} else {
				setKeyboardVisible(false);
				ArrayList<MapCityInfo> templist = new ArrayList<MapCityInfo>();
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getCity().equals(strCityName))
							templist.add(list.get(i));
					}

					if (templist.size() == 1) {
						// zoomlevel is set to 8 to match the setZoom(8) below, so the next zoom
						// rebuild sees no change and keeps this single marker.
						zoomlevel = 8;
						setKeyboardVisible(false);
						mapView.getOverlays().remove(myitems);
						if(zoomlist !=null){
							zoomlist.clear();
						}
						// A copy of templist becomes zoomlist, so the overlay and taps work on
						// this one-city list.
						zoomlist = (ArrayList<MapCityInfo>) templist.clone();
						if(myitems !=null){
							myitems.clearItems();
							myitems = null;
						}
						myitems = new MyItems(zoomlist, tempscale);
						mapView.getOverlays().add(myitems);
						MapCityInfo info = zoomlist.get(0);

						// Listed cities use fixed marker positions at low zoom levels
						if (koids.indexOf(info.getLocation()) != -1 && mapView.getZoomLevel()<=9) {
							mapView.getController().animateTo(kolocation[koids.indexOf(info.getLocation())]);
						} else
							mapView.getController().animateTo(getPoint(Double.parseDouble(info.getLatitude()), Double.parseDouble(info.getLongitude())));
						mapView.getController().setZoom(8);
					} else if (templist.size() > 1) {
						showResult(templist);
					} else if (templist.size() == 0) {
						SearchThemeData();
					}
					// The field becomes non-focusable again after any lookup, so a touch is needed
					// to type once more.
					menu_add_search_edittext.setFocusable(false);
					return;
				}
			}
		} else {
			Util.toast(ThemeMapsActivity.this, R.string.error_text_input_filled);
			return;
		}
	}

	/**
	 * Retry calls performLocation and sets retry to false, so the next timeout ends with a toast
	 * instead of this dialog. Cancel does nothing more.
	 */
	protected void showConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_title_gps_info);
		builder.setMessage(R.string.error_current_location);
		builder.setPositiveButton(R.string.dialog_retry_button,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						performLocation();
						retry = false;
					}
				});

		builder.setNegativeButton(R.string.dialog_cancel_button,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		if (loadingHandler != null) {
			dialog = builder.show();
		}
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
	}

	/**
	 * Lists "city, state" for each CityInfo and records the choice in dialog_selected and
	 * positive. The choice is acted on in the dismiss listener, after the dialog is gone: Select
	 * fetches that city through perform_Acity, and any other dismissal sets retry to false and
	 * hides the loading dialog.
	 */
	private void showCities(final ArrayList<CityInfo> citylist) {
		hideLoadingDialog();
		positive = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final String[] citynames = new String[citylist.size()];
		for (int i = 0; i < citylist.size(); i++) {
			StringBuffer sb = new StringBuffer();
			sb.append(citylist.get(i).getCity());
			sb.append(", ");
			sb.append(citylist.get(i).getState());
			citynames[i] = sb.toString();
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(this);

		title.setText(" "
				+ getResources().getString(R.string.map_search_title));

		// The title size is in raw pixels, so it does not scale with screen density.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26.0F);
		title.setTypeface(Typeface.SANS_SERIF);
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.LEFT);

		TextView cityListSize = new TextView(this);
		// The second title line shows the match count from the theme_map_search_message format,
		// for example 3 for three matches.
		cityListSize.setText(getString(R.string.theme_map_search_message,
				citylist.size()));
		cityListSize.setGravity(Gravity.CENTER);
		cityListSize.setTypeface(Typeface.SANS_SERIF);
		cityListSize.setTextColor(Color.WHITE);

		layout.addView(title);
		layout.addView(cityListSize);

		builder.setCustomTitle(layout);

		dialog_selected = 0;
		builder.setSingleChoiceItems(citynames, 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog_selected = which;
					}
				});

		builder.setPositiveButton(R.string.select_button,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						positive = true;
					}

				});

		builder.setNegativeButton(R.string.dialog_cancel_button,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		builder.create();
		dialog = builder.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if(positive)
				{
					setKeyboardVisible(false);
					CityInfo city = citylist.get(dialog_selected);
					SLog.d("","P A : " + city.getCity());
					perform_Acity(city);
				}else{
					retry = false;
					setKeyboardVisible(false);
					hideLoadingDialog();
				}

			}

		});
	}
	/**
	 * Set by the Select button of showCities and read by its dismiss listener. showCities resets
	 * it to false each time the dialog opens.
	 */
	boolean positive = false;
	/**
	 * Requests multi data for the city's location. The response thread posts the code, body, city
	 * name and theme code to dataHandler, which renames the single parsed marker after the theme.
	 * If the URL comes back null, no request is made.
	 */
	protected void perform_Acity(final CityInfo i) {

		URL url = urlManager.makeUrlForGetMultiData(i.getLocation(),
				tempscale);
		if (url != null) {
			if (mHttpThreads == null)
				mHttpThreads = new ArrayList<Thread>();

			HeaderGroup headerGroup = urlManager.makeHeader();
			// The position passed is the index this thread will take in mHttpThreads, so deleteMe
			// can remove it when the response arrives.
			Thread t = httpClient.get(mHttpThreads.size(), this, url,
					headerGroup, new HttpResponseHandler() {
						@Override
						public void onReceive(int position, int responseCode, String responseStatus, String responseBody) {
							super.onReceive(position, responseCode, responseStatus, responseBody);
							Message msg = Message.obtain();
							Bundle bundle = new Bundle();
							bundle.putInt("RESPONSE_CODE", responseCode);
							bundle.putString("RESPONSE_BODY", responseBody);
							bundle.putString("THEME_NAME", i.getCity());
							bundle.putString("THEME_CODE", i.getThemeCode());
							msg.setData(bundle);
							dataHandler.sendMessage(msg);
							deleteMe(position);
						}
					});
			mHttpThreads.add(t);

		}
	}

	/**
	 * Like showCities, but for MapCityInfo entries taken from list, and the choice is applied
	 * directly in the Select handler. Cancel leaves the map unchanged.
	 */
	private void showResult(final ArrayList<MapCityInfo> citylist) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final String[] citynames = new String[citylist.size()];
		for (int i = 0; i < citylist.size(); i++) {
			StringBuffer sb = new StringBuffer();
			sb.append(citylist.get(i).getCity());
			sb.append(", ");
			sb.append(citylist.get(i).getState());
			citynames[i] = sb.toString();
		}

		dialog_selected = 0;

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(this);

		title.setText(" "
				+ getResources().getString(R.string.map_search_title));

		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26.0F);
		title.setTypeface(Typeface.SANS_SERIF);
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.LEFT);

		TextView cityListSize = new TextView(this);
		cityListSize.setText(getString(R.string.theme_map_search_message,
				citylist.size()));
		cityListSize.setGravity(Gravity.CENTER);
		cityListSize.setTypeface(Typeface.SANS_SERIF);
		cityListSize.setTextColor(Color.WHITE);

		layout.addView(title);
		layout.addView(cityListSize);

		builder.setCustomTitle(layout);

		builder.setSingleChoiceItems(citynames, 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog_selected = which;
					}
				});
		builder.setPositiveButton(R.string.select_button,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setKeyboardVisible(false);
						// The chosen entry becomes the only item of citylist, which becomes
						// zoomlist. Markers and taps then refer to that one city.
						MapCityInfo i = citylist.get(dialog_selected);
						citylist.clear();
						citylist.add(i);
						zoomlist = citylist;
						mapView.getOverlays().remove(myitems);
						if (myitems != null) {
							// The new overlay keeps the unit of the overlay it replaces, so marker
							// temperatures are converted from the same source unit.
							int currentTempUnit = myitems.getCurrentUint();
							myitems.clearItems();
							myitems = null;
							myitems = new MyItems(citylist, currentTempUnit);
						} else{
							myitems = new MyItems(citylist, tempscale);
						}
						mapView.getOverlays().add(myitems);
						MapCityInfo info = citylist.get(0);
						mapView.getController().animateTo(
								getPoint(Double.parseDouble(info.getLatitude()),
										Double.parseDouble(info.getLongitude())));
						mapView.getController().setZoom(8);
					}
				});
		builder.setNegativeButton(R.string.dialog_cancel_button,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel leaves zoomlist and the overlay as they were.
					}
				});
		builder.create();
		dialog = builder.show();

	}

	/**
	 * Reuses one dialog while it exists. The screen is kept on while it shows. Cancelling or
	 * dismissing it interrupts every request thread, and dismissal also clears the keep-screen-on
	 * flag. Touches outside do not cancel it.
	 */
	public void showLoadingDialog() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (mLoadingDialog == null) {
			mLoadingDialog = ProgressDialog.show(this, null,
					getString(R.string.loading_message), true, true,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							mLoadingDialog = null;
							SLog.i("", "===stopHttpThread===");
							stopHttpThread();
						}
					});
			mLoadingDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mLoadingDialog = null;
					SLog.i("", "===stopHttpThread===");
					stopHttpThread();
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}

			});

		}
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.show();
	}

	/**
	 * Same as the other overload with a custom message. Cancel or dismiss also drops the pending
	 * location timeout and stops location updates.
	 */
	public void showLoadingDialog(String message) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (mLoadingDialog == null) {
			mLoadingDialog = ProgressDialog.show(this, null, message,
					true, true, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							mLoadingDialog = null;
							SLog.i("", "===stopHttpThread===");
							stopHttpThread();
							if (locHandler != null) {
								locHandler.removeMessages(Constants.TIME_EXCEEDED);
							}
							if (myLocationListener != null) {
								myLocationManager.removeUpdates(myLocationListener);
							}

						}
					});
			mLoadingDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mLoadingDialog = null;
					SLog.i("", "===stopHttpThread===");
					stopHttpThread();
					if (locHandler != null) {
						locHandler.removeMessages(Constants.TIME_EXCEEDED);
					}
					if (myLocationListener != null) {
						myLocationManager.removeUpdates(myLocationListener);
					}

				}

			});

		}
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.show();
	}

	private void setKeyboardVisible(boolean visible) {
		if (inputManager != null){
			// mKeyboard is 1 when a hardware keyboard is exposed (hardKeyboardHidden is NO) and 0
			// otherwise; with 1, the request is forced to hide the soft keyboard.
			int mKeyboard = getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO ? 1 : 0;
			// Keep the soft keyboard hidden while an accessory keyboard or mouse is attached
			if (((mKeyboard & 1) == 1) || ((mKeyboard & 2) == 2)) {
				visible = false;
			}

			if (visible) {
				inputManager.showSoftInput(menu_add_search_edittext, 0);
			} else {
				inputManager.hideSoftInputFromWindow(
						menu_add_search_edittext.getWindowToken(), 0);
			}
		}
	}

	/**
	 * A GPS fix always replaces initGeoPoint; a fix from another provider is used only when there
	 * is none yet. Any usable fix centers the map and stops updates. Degrees become microdegrees
	 * by multiplying by 1E6 and truncating, for example 1.5 becomes 1500000.
	 */
	private class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
				initGeoPoint = new GeoPoint((int) (location.getLatitude() * 1E6),
						(int) (location.getLongitude() * 1E6));
			} else {
				if (initGeoPoint == null) {
					initGeoPoint = new GeoPoint(
							(int) (location.getLatitude() * 1E6),
							(int) (location.getLongitude() * 1E6));
				}
			}
			if (initGeoPoint != null) {
				CenterLocatio(initGeoPoint);
				myLocationManager.removeUpdates(myLocationListener);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	/**
	 * Removes the thread at position if the index is in range. It does nothing after
	 * stopHttpThread has set the list to null, or for an index past the end.
	 */
	public void deleteMe(int position) {
		if (mHttpThreads != null) {
			if (mHttpThreads.size() > position) {
				mHttpThreads.remove(position);
			}
		}
	}

	/**
	 * dismiss also runs the dismiss listener from showLoadingDialog, which stops request threads.
	 * An exception from dismiss is logged and the field is then left as it was.
	 */
	private void hideLoadingDialog() {
		if (mLoadingDialog != null) {
			try {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			} catch (Exception ex) {
				Util.debug("MenuAdd.hideLoadingDialog() "
						+ ex.getLocalizedMessage());
			}
		}
	}

	/**
	 * Interrupts every tracked thread and drops the list. The request methods recreate it, so a
	 * new request after this starts again at position 0.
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
	}
	@Override
	public void onResume() {
		super.onResume();
		if(mapView==null){
			mapView = (MyMapView) findViewById(R.id.mapView);
			myMapController = mapView.getController();
			mapView.getController().setZoom(getDefaultZommLevel());
			mapView.setBuiltInZoomControls(true);
			mapView.getZoomButtonsController().getZoomControls().setPadding(0, 0, 0, 40);
		}
		if (latitude == 0 && longitude == 0)
			mapView.getController().setCenter(getPoint(pre_lat, pre_lon));
		else
			mapView.getController().setCenter(new GeoPoint(latitude, longitude));

		mapView.setInterface(new MyMapView.Call() {

			@Override
			public void up(int movecount) {

			}

			@Override
			public void run() {
				setKeyboardVisible(false);
			}
		});

		if (mapView.getOverlays() == null
				|| mapView.getOverlays().size() == 0) {
			mapView.getOverlays().add(new Overlay() {
				@Override
				public boolean draw(Canvas canvas, MapView map, boolean shadow,
						long when) {
					GeoPoint gp = map.getMapCenter();

					if (map.getZoomLevel() < 3) {
						map.getController().setZoom(3);
						map.getController().setCenter(gp);
					} else {
						if (mPreviousZoomLevel != map.getZoomLevel()) {
							mPreviousZoomLevel = map.getZoomLevel();
							zoomHandler.removeMessages(0);
							zoomHandler.sendEmptyMessageDelayed(0, 200);
						}

						if (map.getZoomLevel() == 3) {

							mapView.getZoomButtonsController()
									.setZoomOutEnabled(false);
						} else {
							mapView.getZoomButtonsController()
									.setZoomOutEnabled(true);
						}
					}
					return super.draw(canvas, map, shadow, when);
				}

				@Override
				public void draw(Canvas canvas, MapView map, boolean shadow) {
					GeoPoint gp = map.getMapCenter();
					if (map.getZoomLevel() < 3) {
						map.getController().setZoom(3);
						map.getController().setCenter(gp);

					} else {

						if (mPreviousZoomLevel != map.getZoomLevel()) {
							mPreviousZoomLevel = map.getZoomLevel();
							zoomHandler.removeMessages(0);
							zoomHandler.sendEmptyMessageDelayed(0, 200);
						}
						if (map.getZoomLevel() == 3) {
							mapView.getZoomButtonsController()
									.setZoomOutEnabled(false);
						} else {
							mapView.getZoomButtonsController()
									.setZoomOutEnabled(true);
						}
					}
					super.draw(canvas, map, shadow);
				}
			});
		}
		if(themedb ==null)
			themedb = new ThemeDBHelper(this);
		if(menu_add_search_edittext!=null){
			if(menu_add_search_edittext.getText().length() != 0){
				menu_add_search_edittext.setFocusableInTouchMode(true);
			}
		}
		registerListener();

		// The field is left non-focusable so the keyboard does not pop up on resume; the touch and
		// key listeners make it focusable again.
		if(menu_add_search_edittext != null){
			menu_add_search_edittext.setFocusable(false);
			menu_add_search_edittext.setFocusableInTouchMode(false);
		}

	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// MAP_TO_PREDETAIL matches the request code used for the detail screen. LOCATION_SETTING_REQUEST_CODE retries
		// location only when Util.getLocationservice returns ENABLE_LOCATION_SERVICES.
		if(arg0 == Constants.MAP_TO_PREDETAIL){
			if(arg1 == Activity.RESULT_OK){
				setResult(Activity.RESULT_OK, getIntent());
				finish();
			}else{
				hideLoadingDialog();
			}
		}else if(Util.LOCATION_SETTING_REQUEST_CODE == arg0 ){
			if(Util.getLocationservice(this)==Constants.ENABLE_LOCATION_SERVICES)
				performLocation();
		}
		// Any other request code is only passed to super.
		super.onActivityResult(arg0, arg1, arg2);
	}
	/**
	 * Returns NOT_ENOUGHT_SPACE_ERR for -1 (RESULT_OK) or 0, and 0 for any other value.
	 */
	private int checkResultCode(int resultCode) {
		int result = 0;
		if(Activity.RESULT_OK == resultCode ){
			result = Constants.NOT_ENOUGHT_SPACE_ERR;
		}else if(resultCode == 0){
			result = Constants.NOT_ENOUGHT_SPACE_ERR;
		}
		return result;
	}

	/**
	 * First of three requests for a theme city that is not yet registered: the weekly forecast,
	 * then on success performGetHourData, then makeDetail, whose response detailHandler turns into
	 * the search detail screen. The loading dialog shown here stays up until a handler hides it,
	 * onPause hides it, or a non-OK detail result returns.
	 */
	private void performGetWeeklyData(final MapCityInfo cityInfo) {
		updateDate = String.valueOf(Util.getTimestamp());
		HeaderGroup headerGroup = urlManager.makeHeader();

		final int tempScaleSetting = DBHelper
				.getTempScaleSetting(this);

		String location = cityInfo.getLocation();
		URL urlweekly = urlManager.makeUrlForGetDetailWeeklyData(location,
				tempScaleSetting);
		showLoadingDialog();
		if (urlweekly != null) {
			if (mHttpThreads == null)
				mHttpThreads = new ArrayList<Thread>();

			Thread t = new AdvancedHttpClient(this).get(
					mHttpThreads.size(), this, urlweekly, headerGroup,
					new HttpResponseHandler() {
						@Override
						public void onReceive(int position, int responseCode, String responseStatus, String responseBody) {
							super.onReceive(position, responseCode, responseStatus, responseBody);
							if (responseCode == 200) {
								DetailWeatherInfo detailInfo = parser
										.parseDetailWeatherWeekly(
												tempScaleSetting,
												new InputSource(new StringReader(
														responseBody)),
												updateDate);
								if (detailInfo != null) {
									// A new list is built on each successful parse, and each
									// forecast entry is given the stored temperature scale.
									generalInfo = new ArrayList<GeneralWeatherInfo>();
									for (int j = 0; j < detailInfo
											.getForcastSize(); j++) {
										generalInfo.add(detailInfo.getForecastInfo(j));
										generalInfo.get(j).setTempScale(
												tempScaleSetting);
									}
								} else {
									// Clears the flag that makes onTap ignore taps, so the user
									// can tap again after a failure. The chain still moves on to
									// the hour data.
									Util.setEnterOnTap(false);
									responseCode = -1;
								}
								performGetHourData(cityInfo);
							} else {
								// A non-200 response sends only the code to dataHandler, which
								// hides the loading dialog and shows the network error toast.
								Message msg = Message.obtain();
								Bundle bundle = new Bundle();
								bundle.putInt("RESPONSE_CODE", responseCode);
								msg.setData(bundle);
								dataHandler.sendMessage(msg);
							}
							if (responseCode != 200) {
								Util.setEnterOnTap(false);
							}

							deleteMe(position);
						}
					});
			mHttpThreads.add(t);

		}
	}

	/**
	 * Second step of the weekly chain. The hour data is requested with scale argument 1, and a 200
	 * response goes on to makeDetail even if parsing failed.
	 */
	private void performGetHourData(final MapCityInfo cityInfo) {
		HeaderGroup headerGroup = urlManager.makeHeader();
		String location = cityInfo.getLocation();
		URL urlweekly = urlManager.makeUrlForGetDetailHourData(location, 1);
		if (urlweekly != null) {
			if (mHttpThreads == null)
				mHttpThreads = new ArrayList<Thread>();
			Thread t = new AdvancedHttpClient(this).get(
					mHttpThreads.size(), this, urlweekly, headerGroup,
					new HttpResponseHandler() {
						@Override
						public void onReceive(int position, int responseCode, String responseStatus, String responseBody) {
							super.onReceive(position, responseCode, responseStatus, responseBody);

							if (responseCode == 200) {
								hourdetail = parser
										.parseDetailWeatherHour(1, new InputSource(
												new StringReader(responseBody)),
												updateDate);
								if (hourdetail != null) {
									SLog.i("tag", "Success");
								} else {
									Util.setEnterOnTap(false);
									responseCode = -1;
								}
								makeDetail(cityInfo);
							} else {
								Message msg = Message.obtain();
								Bundle bundle = new Bundle();
								bundle.putInt("RESPONSE_CODE", responseCode);
								msg.setData(bundle);
								dataHandler.sendMessage(msg);
							}
							if (responseCode != 200) {
								Util.setEnterOnTap(false);
							}

							deleteMe(position);
						}
					});
			mHttpThreads.add(t);

		}

	}
	/**
	 * Final step of the chain. SET_TIMEOUT arms the 30-second timeout in detailHandler before the
	 * request starts. The city is kept in detailitem so detailHandler can build the CityInfo from
	 * it.
	 */
	public void makeDetail(final MapCityInfo info) {
		if (detailHandler != null) {
			detailHandler.sendEmptyMessage(Constants.SET_TIMEOUT);
		}
		detailitem = info;
		URL url = urlManager.makeUrlForGetDetailData(info.getLocation(),
				tempscale);
		if (url != null) {
			if (mHttpThreads == null)
				mHttpThreads = new ArrayList<Thread>();

			HeaderGroup headerGroup = urlManager.makeHeader();
			Thread t = httpClient.get(mHttpThreads.size(), this, url,
					headerGroup, new HttpResponseHandler() {
						@Override
						public void onReceive(int position, int responseCode, String responseStatus, String responseBody) {
							super.onReceive(position, responseCode, responseStatus, responseBody);
							Message msg = Message.obtain();
							Bundle bundle = new Bundle();
							bundle.putInt("RESPONSE_CODE", responseCode);
							bundle.putString("RESPONSE_BODY", responseBody);
							SLog.d("","T CODE : "+info.getThemeCode());
							bundle.putString("THEME_CODE", info.getThemeCode());
							msg.setData(bundle);
							detailHandler.sendMessage(msg);
							deleteMe(position);
						}
					});
			mHttpThreads.add(t);

		}
	}
	/**
	 * Same request as makeDetail, but it shows the loading dialog and sends the response to
	 * detailAddHandler, which saves the city to the database.
	 */
	public void makeDetailAdd(final MapCityInfo info) {
		showLoadingDialog();
		if (detailAddHandler != null) {
			detailAddHandler.sendEmptyMessage(Constants.SET_TIMEOUT);
		}
		detailitem = info;

		URL url = urlManager.makeUrlForGetDetailData(info.getLocation(),
				tempscale);
		if (url != null) {
			if (mHttpThreads == null)
				mHttpThreads = new ArrayList<Thread>();

			HeaderGroup headerGroup = urlManager.makeHeader();
			Thread t = httpClient.get(mHttpThreads.size(), this, url, headerGroup, new HttpResponseHandler() {
						@Override
						public void onReceive(int position, int responseCode, String responseStatus, String responseBody) {
							super.onReceive(position, responseCode, responseStatus, responseBody);
							Message msg = Message.obtain();
							Bundle bundle = new Bundle();
							bundle.putInt("RESPONSE_CODE", responseCode);
							bundle.putString("RESPONSE_BODY", responseBody);

							msg.setData(bundle);
							detailAddHandler.sendMessage(msg);
							deleteMe(position);
						}
					});
			mHttpThreads.add(t);
		}
	}

	/**
	 * City-list search handler. SET_TIMEOUT schedules TIME_EXCEEDED 30 seconds later. Once any
	 * response has arrived, resultArrived stays true and later timeouts no longer hide the dialog.
	 * A parsed list of 0 entries gives a toast, 1 entry goes straight to perform_Acity, and more
	 * open showCities; a null parse does nothing.
	 */
	Handler loadingHandler = new Handler() {
		boolean resultArrived = false;

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.SET_TIMEOUT) {
				if (loadingHandler != null) {
					loadingHandler.sendEmptyMessageDelayed(Constants.TIME_EXCEEDED, 30000);
				}
			} else if (msg.what == Constants.TIME_EXCEEDED) {
				if (!resultArrived) {
					hideLoadingDialog();
					Util.toast(ThemeMapsActivity.this, R.string.message_network_connnection_failed);
				}
			} else {
				resultArrived = true;
				String body = msg.getData().getString("RESPONSE_BODY");
				int result = msg.getData().getInt("RESPONSE_CODE");

				if (result == HttpURLConnection.HTTP_OK) {
					ArrayList<CityInfo> info = parser.parseCityList(body);
					if (info != null) {
						if (info.size() == 0) {
							hideLoadingDialog();
							Util.toast(ThemeMapsActivity.this, R.string.message_no_search_result);
						} else if (info.size() == 1) {
							perform_Acity(info.get(0));
						} else if (info.size() > 1) {
							showCities(info);
						}
					}
				} else {
					hideLoadingDialog();
					Util.toast(ThemeMapsActivity.this, R.string.message_network_connnection_failed);
				}
			}
		}
	};

	/**
	 * Handles the multi-data response. Only a single parsed city is shown: it gets the theme name
	 * and code, replaces the overlay, becomes zoomlist so taps index it, and is centered at zoom
	 * 8. A non-200 code hides the loading dialog and shows the network error toast.
	 */
	Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String body = msg.getData().getString("RESPONSE_BODY");
			int result = msg.getData().getInt("RESPONSE_CODE");
			String themename  = msg.getData().getString("THEME_NAME");
			String themecode  = msg.getData().getString("THEME_CODE");

			if (result == HttpURLConnection.HTTP_OK) {
				if (parser != null) {
					ArrayList<MapCityInfo> info = parser
							.parseDetailWeather_LocCities(
									1,
									String.valueOf(System.currentTimeMillis()),
									new InputSource(new StringReader(body)));
					if (info != null) {
						if (info != null && info.size() != 0) {
							if (info.size() == 1) {
								hideLoadingDialog();
								setKeyboardVisible(false);
								mapView.getOverlays().remove(myitems);

								if (myitems != null) {
									myitems.clearItems();
									myitems = null;
								}
								info.get(0).setCity(themename);
								info.get(0).setCityEng(themename);
								info.get(0).setThemeCode(themecode);
								myitems = new MyItems(info, tempscale);
								if(zoomlist !=null){
									zoomlist.clear();
								}
								zoomlist= info;
								SLog.d("","mV items : "+myitems);
								mapView.getOverlays().add(myitems);
								MapCityInfo city = info.get(0);

								mapView.getController().animateTo(
										getPoint(Double.parseDouble(city.getLatitude()),
												Double.parseDouble(city.getLongitude())));
								mapView.getController().setZoom(8);
							}
						}
					}
				}
			} else {
				hideLoadingDialog();
				Util.toast(ThemeMapsActivity.this, R.string.message_network_connnection_failed);
			}
		}
	};

	/**
	 * Detail response handler with the same timeout scheme as loadingHandler. A null body only
	 * hides the loading dialog. A 200 response that parses, together with both earlier results,
	 * builds SearchWeatherInfo and CityInfo and starts the search detail screen for a result.
	 */
	Handler detailHandler = new Handler() {
		boolean resultArrived = false;
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.SET_TIMEOUT) {
				if (detailHandler != null) {
					detailHandler.sendEmptyMessageDelayed(Constants.TIME_EXCEEDED, 30000);
				}
			} else if (msg.what == Constants.TIME_EXCEEDED) {
				if (!resultArrived) {
					hideLoadingDialog();
					Util.toast(ThemeMapsActivity.this, R.string.message_network_connnection_failed);
				}
			} else {
				resultArrived = true;
				String body = msg.getData().getString("RESPONSE_BODY");
				int result = msg.getData().getInt("RESPONSE_CODE");
				String code = msg.getData().getString("THEME_CODE");

				if(body == null){
					hideLoadingDialog();
					return;
				}

				if (result == HttpURLConnection.HTTP_OK) {
					DetailWeatherInfo info = parser
							.parseDetailWeather(tempscale,
									new InputSource(new StringReader(body)),
									updateDate);
					if (info != null && generalInfo != null
							&& hourdetail != null) {

						Intent detailIntent = new Intent(ThemeMapsActivity.this, WeatherClockThemeSearchDetailGL.class);

						TodayWeatherInfo todayWeather = info
								.getTodayWeatherInfo();

						SearchWeatherInfo searchInfo = new SearchWeatherInfo();
						searchInfo.setCurrentTemp(todayWeather
								.getCurrentTemp());
						searchInfo.setDate(todayWeather.getDate());
						searchInfo.setHighTemp(todayWeather.getHighTemp());
						searchInfo.setIconNum(todayWeather.getIconNum());
						searchInfo.setLowTemp(todayWeather.getLowTemp());
						searchInfo.setTempScale(todayWeather.getTempScale());
						searchInfo.setTimeZone(todayWeather.getTimeZone());
						searchInfo.setUpdateDate(todayWeather.getUpdateDate());
						searchInfo.setForecastPopam(todayWeather
								.getForecastPopam());
						searchInfo.setHum(todayWeather.getHum());
						searchInfo.setWindDirection(todayWeather
								.getWindDirection());
						searchInfo.setWindSpeed(todayWeather.getWindSpeed());
						searchInfo.setUrl(todayWeather.getUrl());
						searchInfo.setWeatherText(todayWeather.getWeatherText());
						searchInfo.setLocale(todayWeather.getLocale());

						// Today's values are copied field by field into a SearchWeatherInfo so
						// they can travel as an intent extra.
						detailIntent.putExtra("todayInfo", searchInfo);

						CityInfo tempCity = new CityInfo();
						tempCity.setCity(detailitem.getCity());
						tempCity.setCityEng(detailitem.getCityEng());
						tempCity.setLocation(detailitem.getLocation());
						tempCity.setLatitude(detailitem.getLatitude());
						tempCity.setLongitude(detailitem.getLongitude());
						tempCity.setProvider(detailitem.getProvider());
						tempCity.setState(detailitem.getState());
						tempCity.setTimezone(detailitem.getTimeZone());
						tempCity.setSummerTime(todayWeather.getSummerTime());
						tempCity.setLocale(todayWeather.getLocale());
						tempCity.setStateEng(detailitem.getStateEng());
						tempCity.setZoomlevel(zoomlevel);
						SLog.d("","th code : "+code);
						tempCity.setThemeCode(code);

						detailIntent.putExtra("cityInfo", tempCity);
						detailIntent.putExtra("flags", Constants.MAP_TO_PREDETAIL);

						// The forecast and hour entries are copied into fresh lists for the
						// parcelable extras.
						ArrayList<GeneralWeatherInfo> forcastList = new ArrayList<GeneralWeatherInfo>();

						for (int i = 0; i < generalInfo.size(); i++) {
							forcastList.add(generalInfo.get(i));
						}

						ArrayList<HourWeatherInfo> hourList = new ArrayList<HourWeatherInfo>();
						for (int j = 0; j < hourdetail.getHourSize(); j++) {
							hourList.add(hourdetail.getHourInfo(j));
						}

						detailIntent.putParcelableArrayListExtra("forcastList",
								forcastList);
						detailIntent.putParcelableArrayListExtra("hourList",
								hourList);
						detailIntent.putExtra("state", detailitem.getState());
						detailIntent.putExtra("state_eng",
								detailitem.getStateEng());
						detailIntent.putExtra("cityname_eng",
								detailitem.getCityEng());
						detailIntent.putExtra("cityname",detailitem.getCity());

						ArrayList<MapCityInfo> mapInfoList = new ArrayList<MapCityInfo>();

						// detailitem carries the current zoomlevel as well, and it is sent in a
						// one-item "mapinfo" list.
						detailitem.setZoomlevel(zoomlevel);
						mapInfoList.add(detailitem);
						detailIntent.putParcelableArrayListExtra("mapinfo", mapInfoList);
						// The extras this screen read in onCreate are passed on unchanged,
						// together with the launcher value.
						detailIntent.putParcelableArrayListExtra("mapweather",
								list);
						detailIntent.putExtra("latitude", latitude);
						detailIntent.putExtra("longitude", longitude);
						detailIntent.putExtra("pre_lat", pre_lat);
						detailIntent.putExtra("pre_lon", pre_lon);
						detailIntent.putExtra("tempscale", tempscale);
						detailIntent.putExtra("launcher", launcher);

						// The request code MAP_TO_PREDETAIL is matched in onActivityResult. A
						// RESULT_OK reply finishes this screen with RESULT_OK.
						startActivityForResult(detailIntent, Constants.MAP_TO_PREDETAIL);
					}
				} else {
					hideLoadingDialog();

					Util.toast(ThemeMapsActivity.this, R.string.message_network_connnection_failed);
				}
			}
		}
	};

	/**
	 * Saves the detailed city. If the city list is already full, the screen just finishes.
	 * Otherwise the city is inserted when its location is not registered, or updated when it is,
	 * and either result is checked by checkResultCode. After saving, a full list gives a toast
	 * with the count 10 and finishes when the toast's handler fires; otherwise the screen finishes
	 * unless the direct-add flag is set.
	 */
	Handler detailAddHandler = new Handler() {
		boolean resultArrived = false;

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.SET_TIMEOUT) {
				if (detailAddHandler != null) {
					detailAddHandler.sendEmptyMessageDelayed(Constants.TIME_EXCEEDED,
							30000);
				}
			} else if (msg.what == Constants.TIME_EXCEEDED) {
				if (!resultArrived) {
					hideLoadingDialog();

					Util.toast(ThemeMapsActivity.this,
							R.string.message_network_connnection_failed);

				}
			} else {
				resultArrived = true;

				String body = msg.getData().getString("RESPONSE_BODY");

				if (msg.getData().getInt("RESPONSE_CODE") == HttpURLConnection.HTTP_OK) {
					DetailWeatherInfo info = parser
							.parseDetailWeather(tempscale,
									new InputSource(new StringReader(body)),
									String.valueOf(System.currentTimeMillis()));
					// The location is read once and used both as the registration key and as the
					// update key.
					String location = detailitem.getLocation();
					CityInfo tempCity = new CityInfo();
					tempCity.setCity(detailitem.getCity());
					tempCity.setLocation(detailitem.getLocation());
					tempCity.setLatitude(detailitem.getLatitude());
					tempCity.setLongitude(detailitem.getLongitude());
					tempCity.setProvider(detailitem.getProvider());
					tempCity.setState(detailitem.getState());
					tempCity.setRealLocation(detailitem.getLocation());
					tempCity.setTimezone(detailitem.getTimeZone());
					tempCity.setZoomlevel(zoomlevel);
					TodayWeatherInfo todayInfo = null;
					// The locale comes from today's weather when parsing succeeded; the stored
					// today info is also switched to this screen's scale.
					if (info != null) {
						tempCity.setLocale(info.getTodayWeatherInfo().getLocale());
						todayInfo = info.getTodayWeatherInfo();
					}
					if (todayInfo != null) {
						todayInfo.setTempScale(tempscale);
					}
					if (DBHelper.getMainDefaultLocation(ThemeMapsActivity.this) == null) {
					}

					if (DBHelper.isMaxCityListAdded(ThemeMapsActivity.this)) {
						finish();
					} else {
						if (info != null) {
							if (DBHelper.isRegisteredToCityList(ThemeMapsActivity.this,
									location) == false) {
								int result = DBHelper.insertCity(ThemeMapsActivity.this,
										tempCity, info);
								// checkResultCode maps both RESULT_OK (-1) and 0 to
								// NOT_ENOUGHT_SPACE_ERR. Any insert or update result that equals one
								// of these ends the screen with result NOT_ENOUGHT_SPACE_ERR.
								int resultCode = checkResultCode(result);
								if(Constants.NOT_ENOUGHT_SPACE_ERR == resultCode){
									setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
									finish();
									return;
								}
							} else {
								int result = DBHelper.updateCity(ThemeMapsActivity.this,
										location, tempCity, info);
								int resultCode = checkResultCode(result);
								if(Constants.NOT_ENOUGHT_SPACE_ERR == resultCode){
									setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
									finish();
									return;
								}
							}
						}
						SLog.d("","LC : " + location + " -> ");

						if (DBHelper.isMaxCityListAdded(ThemeMapsActivity.this)) {

							Util.toast(
									ThemeMapsActivity.this,
									String.format(
											getResources()
													.getString(
															R.string.max_item_saved_message),
											10),
									new Handler() {
										@Override
										public void handleMessage(Message msg) {
											finish();

										}
									});

						} else {
							// With the ACTIVITY_FLAG_DETAIL_DIRECT_ADD flag the screen stays open
							// after an add. Otherwise it closes.
							if(getIntent().getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_ADD){

								SLog.d("","Do nothing");
							}else{
								finish();
							}
						}
					}
				} else {
					hideLoadingDialog();
					Util.toast(ThemeMapsActivity.this,
							R.string.message_network_connnection_failed);

				}
			}
		}
	};

	/**
	 * Hides the loading dialog and animates to the fix. The controller is null after
	 * cleanResource, so late fixes do nothing then.
	 */
	private void CenterLocatio(GeoPoint location) {
		hideLoadingDialog();
		if (myMapController != null) {
			myMapController.animateTo(location);
		}
	}
	@Override
	public void onPause() {
		super.onPause();

		mPreviousZoomLevel = 0;
		stopHttpThread();
		hideLoadingDialog();

		if(toastHint !=null){
			toastHint.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_S:
			mapView.setSatellite(!mapView.isSatellite());
			return result;
		case KeyEvent.KEYCODE_Z:
			mapView.displayZoomControls(true);
			return result;
		case KeyEvent.KEYCODE_BACK:
			setKeyboardVisible(false);
			break;
		}
		result = super.onKeyDown(keyCode, event);

		return result;
	}

	@Override
	protected boolean
	isRouteDisplayed() {
		return false;
	}

	/**
	 * Converts degrees to microdegrees, truncating toward zero; for example 1.5 becomes 1500000
	 * and -0.25 becomes -250000.
	 */
	private GeoPoint getPoint(double lat, double lon) {
		return (new GeoPoint((int) (lat * 1000000.0), (int) (lon * 1000000.0)));
	}

	/**
	 * Marker overlay: one bitmap marker per valid city in mylist, with each marker's bitmap kept
	 * for recycling. Its positions match mylist after init has removed invalid entries from it.
	 */
	class MyItems extends ItemizedOverlay<OverlayItem> {
		Resources resources;
		ArrayList<OverlayItem> items = null;
		ArrayList<MapCityInfo> mylist = null;
		ArrayList<Bitmap> bitmaplist = null;

		private int top_item_index = -1;
		int tempUint;
		/**
		 * True when the shown list differs in size from the full list.
		 */
		public boolean hasFilter() {
			return mylist.size() != list.size();
		}

		/**
		 * Stamps the "last update" text with the current time, then builds the markers.
		 */
		public MyItems(ArrayList<MapCityInfo> info, int tempUint) {
			super(null);
			mylist = info;
			this.tempUint = tempUint;

			UpdateText.setText(getString(R.string.last_update_text)+ " "+Util.getDateTimeString(ThemeMapsActivity.this,Util.getTimestamp()));
			init();

		}

		@Override
		public boolean draw(Canvas arg0, MapView arg1, boolean arg2,
				long arg3) {
			// Markers are drawn only in the shadow pass, and then with shadow off, so each marker
			// is drawn once and without a shadow.
			if(arg2){
			return super.draw(arg0, arg1, false, arg3);
			}else return false;

		}

		private void init() {
			resources = getResources();
			clearItems();
			items = new ArrayList<OverlayItem>();
			bitmaplist = new ArrayList<Bitmap>();

			MapCityInfo item;
			int i = 0;
			int currentScale= DBHelper.getTempScaleSetting(ThemeMapsActivity.this);
			tempimg = currentScale == 1 ? R.drawable.centigrade_city
					: R.drawable.fahrenheit_city;

			// On removal the index is not advanced, because the next entry shifts into slot i. For
			// example, with [A, B without latitude, C], B is removed and C is checked at index 1,
			// giving markers titled "0" and "1".
			while (mylist.size() > i) {
				item = mylist.get(i);
				if (item.getCity() == null || item.getCity().equals("")
						|| item.getLatitude() == null
						|| item.getLatitude().equals("")
						|| item.getLongitude() == null
						|| item.getLongitude().equals("")) {
					mylist.remove(i);
					continue;
				} else if (item.getIcon() == null || item.getTemp() == null
						|| item.getIcon().equals("")
						|| item.getTemp().equals("")) {

					SLog.d("","error item :" + item.getCity() + ", "
							+ item.getLocation());
					mylist.remove(i);
					continue;
				} else {
					// Remembers the index, after filtering, of the caller's location so
					// getIndexToDraw can draw it on top.
					if (item.getLocation().equals(pre_loc))
						top_item_index = i;
				}

				View view = View.inflate(ThemeMapsActivity.this, R.layout.map_item, null);
				ImageView weather = (ImageView) view.findViewById(R.id.weatherimg);

				TextView cityname = (TextView) view.findViewById(R.id.cityname);
				TextView tempview = (TextView) view.findViewById(R.id.currenttemp);
				ImageView tempscaleImage = (ImageView) view
						.findViewById(R.id.tempscale);
				String mapLocale = Util.getMapLocale(ThemeMapsActivity.this,
						item.getStateEng());
				boolean isDay = Util.checkDayOrNight(item.getTimeZone(),
						mapLocale);
				if (item.getIcon() != null && item.getIcon().length() > 0) {
					// Icon style 5 is used for every marker; a missing icon would fall back to
					// icon 1.
					weather.setImageResource(Util.setTodayWeatherIcon(
							Integer.parseInt(item.getIcon()),
							5,
							getApplicationContext(), isDay));
				} else {
					weather.setImageResource(Util.setTodayWeatherIcon(
							1, 5,
							getApplicationContext(), isDay));

				}

				// English locales show the English city name; all others show the local name.
				if (locale.getLanguage().equals(
						Locale.ENGLISH.getLanguage())) { // english version
					cityname.setText(item.getCityEng());
				} else {
					cityname.setText(item.getCity());
				}
				String currentTemp = item.getTemp();
				// "--" is shown as is; any other value is converted from the overlay's unit to the
				// stored scale setting.
				if(!currentTemp.equals("--")){
					currentTemp = Util.convertTemp(
							tempUint, currentScale,
							Float.valueOf(currentTemp).floatValue(), false);
				}
				tempview.setText(currentTemp);
				tempscaleImage.setImageResource(tempimg);

				// The first matching screen bucket sets the marker size in pixels, and unknown
				// sizes get 95 by 65. For example, a 480 by 800 screen gets 152 by 90.
				if ((width <= 240 && height <= 320)
						|| (width <= 320 && height <= 240)) {
					view.measure(MeasureSpec.makeMeasureSpec(95,
							MeasureSpec.EXACTLY), MeasureSpec
							.makeMeasureSpec(65, MeasureSpec.EXACTLY));
					view.layout(0, 0, 95, 65);
				} else if ((width <= 320 && height <= 480)
						|| (width <= 480 && height <= 320)) {
					view.measure(MeasureSpec.makeMeasureSpec(102,
							MeasureSpec.EXACTLY), MeasureSpec
							.makeMeasureSpec(65, MeasureSpec.EXACTLY));
					view.layout(0, 0, 102, 65);
				} else if ((width <= 360 && height <= 480)
						|| (width <= 480 && height <= 360)) {
					view.measure(MeasureSpec.makeMeasureSpec(102,
							MeasureSpec.EXACTLY), MeasureSpec
							.makeMeasureSpec(65, MeasureSpec.EXACTLY));
					view.layout(0, 0, 110, 65);
				} else if ((width <= 480 && height <= 800)
						|| (width <= 800 && height <= 480)) {
					view.measure(MeasureSpec.makeMeasureSpec(152,
							MeasureSpec.EXACTLY), MeasureSpec
							.makeMeasureSpec(90, MeasureSpec.EXACTLY));
					view.layout(0, 0, 152, 90);
				} else if ((width <= 540 && height <= 888)
						|| (width <=897 && height <= 540)) {
					view.measure(MeasureSpec.makeMeasureSpec(152,
							MeasureSpec.EXACTLY), MeasureSpec
							.makeMeasureSpec(90, MeasureSpec.EXACTLY));
						view.layout(0, 0, 171,  100);
				} else if ((width <= 540 && height <= 960)
						|| (width <= 960 && height <= 540)) {
					view.measure(MeasureSpec.makeMeasureSpec(152,
							MeasureSpec.EXACTLY), MeasureSpec
							.makeMeasureSpec(90, MeasureSpec.EXACTLY));
						view.layout(0, 0,  171, 100);
				} else if ((width == 800 && height == 1280)
						|| (width == 1280 && height == 800)) {
					view.measure(MeasureSpec.makeMeasureSpec(238,
							MeasureSpec.EXACTLY), MeasureSpec
							.makeMeasureSpec(134, MeasureSpec.EXACTLY));
					view.layout(0, 0, 238, 134);
				}else if ((width == 720 && height == 1184)
						|| (width == 1196 && height == 720)) {
					view.measure(MeasureSpec.makeMeasureSpec(238,
							MeasureSpec.EXACTLY), MeasureSpec
							.makeMeasureSpec(134, MeasureSpec.EXACTLY));
					view.layout(0, 0, 238,  134);
				} else if ((width == 720 && height == 1280)
						|| (width == 1280 && height == 720)) {
					view.measure(MeasureSpec.makeMeasureSpec(238,
							MeasureSpec.EXACTLY), MeasureSpec
							.makeMeasureSpec(134, MeasureSpec.EXACTLY));
						view.layout(0, 0, 238,  134);
				}else if ((width ==1080 && height == 1920)
						|| (width == 1920 && height == 1080)) {
					view.measure(MeasureSpec.makeMeasureSpec(327,
							MeasureSpec.EXACTLY), MeasureSpec
							.makeMeasureSpec(171, MeasureSpec.EXACTLY));
					view.layout(0, 0, 327, 171);
				}else {
					SLog.d("","No resolution");
					view.measure(MeasureSpec.makeMeasureSpec(95,
							MeasureSpec.EXACTLY), MeasureSpec
							.makeMeasureSpec(65, MeasureSpec.EXACTLY));
					view.layout(0, 0, 95, 65);
				}
				// The drawing cache turns the laid-out view into the bitmap used as the marker.
				view.setDrawingCacheEnabled(true);
				Bitmap bitmap;

				GeoPoint point;
				// Listed cities use fixed marker positions at low zoom levels
				if (koids.indexOf(item.getLocation()) != -1 && mapView.getZoomLevel()<=9) {
					point = kolocation[koids.indexOf(item.getLocation())];

				} else
					point = getPoint(Double.parseDouble(item.getLatitude()),
							Double.parseDouble(item.getLongitude()));

				// The item title is its index as text.
				OverlayItem ol = new OverlayItem(point, String.valueOf(i), null);

				bitmap = view.getDrawingCache();
				ol.setMarker(boundCenterBottom(new BitmapDrawable(resources,
						bitmap)));

				bitmaplist.add(bitmap);
				items.add(ol);
				i++;
			}
			// populate must run after items is filled so ItemizedOverlay can query size and
			// createItem; invalidate redraws with the new markers.
			System.gc();
			populate();
			mapView.invalidate();

		}

		@Override
		protected int getIndexToDraw(int pos) {
			int position = super.getIndexToDraw(pos);

			if (top_item_index > -1) {
				if (position == top_item_index) // top
					position = super.getIndexToDraw(items.size() - 1);
				else if (pos == items.size() - 1) // last -> top
					position = top_item_index;
			}
			return position;
		}

		/**
		 * Drops each marker, recycles every bitmap and nulls both lists, so a second call does
		 * nothing.
		 */
		public void clearItems() {
			if(items !=null){
				for (int i = 0; i < items.size(); i++) {
					items.get(i).setMarker(null);
				}
				items.clear();
				items = null;
			}

			if(bitmaplist !=null){
				for (Bitmap bitmap : bitmaplist) {
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
				bitmaplist.clear();
				bitmaplist = null;
			}

		}

		public ArrayList<MapCityInfo> getInfoList() {
			return mylist;
		}

		public int getCurrentUint() {
			return tempUint;
		}

		@Override
		protected boolean onTap(int position) {
			// While the enter-on-tap flag is set, taps are consumed and ignored.
			if (Util.getEnterOnTap()) {
				return true;
			}
			SLog.d("","TP:"+position);
			// Marker position equals the zoomlist index because both come from the same filtered
			// list.
			MapCityInfo info = zoomlist.get(position);

			if (info == null) {
				zoomHandler.removeMessages(0);
				zoomHandler.sendEmptyMessage(0);
				info = zoomlist.get(position);
				SLog.d("","TapInfoCt:"+info.getCity());
			}
			// The intent flag selects what a tap does. Registered themes open the theme detail
			// screen (and ACTIVITY_FLAG_DETAIL_TO_MAP also closes this screen). Unregistered ones
			// start the weekly data fetch. With no known flag, the city is returned to the caller
			// with result ACTIVITY_RESULT_OK.
			if (getIntent().getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_DETAIL_TO_MAP) {
				if(DBHelper.isRegisteredToThemeCityList(ThemeMapsActivity.this,info.getThemeCode())){
					mapView.playSoundEffect(SoundEffectConstants.CLICK);
					Intent intent = new Intent(ThemeMapsActivity.this, WeatherClockThemeDetailGL.class);
					intent.putExtra("searchlocation",
							info.getLocation());
					intent.putExtra("searchthemecode",
							info.getThemeCode());

					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
				}else{
					mapView.playSoundEffect(SoundEffectConstants.CLICK);
					performGetWeeklyData(info);
				}
			} else if (getIntent().getIntExtra("flags", -999) == Constants.SEARCH_TO_MAP) {
				if(DBHelper.isRegisteredToThemeCityList(ThemeMapsActivity.this,info.getThemeCode())){
					Intent intent = new Intent(ThemeMapsActivity.this, WeatherClockThemeDetailGL.class);
					intent.putExtra("searchlocation",
							info.getLocation());
					intent.putExtra("searchthemecode",
							info.getThemeCode());

					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}else{
					mapView.playSoundEffect(SoundEffectConstants.CLICK);
					performGetWeeklyData(info);
				}

			}else if (getIntent().getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_PREDETAIL_TO_MAP) {
				if(DBHelper.isRegisteredToThemeCityList(ThemeMapsActivity.this,info.getThemeCode())){
					Intent intent = new Intent(ThemeMapsActivity.this, WeatherClockThemeDetailGL.class);
					intent.putExtra("searchlocation",
							info.getLocation());
					intent.putExtra("searchthemecode",
							info.getThemeCode());

					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}else{
					mapView.playSoundEffect(SoundEffectConstants.CLICK);
					performGetWeeklyData(info);
				}

			}else {
				mapView.playSoundEffect(SoundEffectConstants.CLICK);
				if(DBHelper.isRegisteredToThemeCityList(ThemeMapsActivity.this,info.getThemeCode()))
					Util.toast(ThemeMapsActivity.this, R.string.already_registered_message);
				else{
					// The result carries the tapped city and the full list in this activity's own
					// intent.
					getIntent().putExtra("cityinfo", info);
					getIntent().putParcelableArrayListExtra("allcity",list);
					setResult(Constants.ACTIVITY_RESULT_OK, getIntent());
					finish();
				}

			}

			return super.onTap(position);
		}

		@Override
		protected OverlayItem createItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public int size() {
			return items.size();
		}

	}

	@Override
	protected void onDestroy() {
		SLog.d("","onDestroy");
		loadingHandler.removeCallbacksAndMessages(null);
		locHandler.removeCallbacksAndMessages(null);
		zoomHandler.removeCallbacksAndMessages(null);
		dataHandler.removeCallbacksAndMessages(null);
		detailHandler.removeCallbacksAndMessages(null);
		detailAddHandler.removeCallbacksAndMessages(null);

		if (mapView != null) {
			mapView.getOverlays().remove(myitems);
			mapView.getOverlays().clear();
		}
		mapView = null;
		if (myitems != null)
			myitems.clearItems();
		myitems = null;
		if (clonelist != null)
			clonelist.clear();
		clonelist = null;
		if (zoomlist != null)
			zoomlist.clear();
		zoomlist = null;
		myLocationManager.removeUpdates(myLocationListener);
		setKeyboardVisible(false);
		cleanResource();
		super.onDestroy();
	}

	/**
	 * Default zoom is 8, raised to 9 for one specific resolution value.
	 */
	private int getDefaultZommLevel() {
		int zoomLevel = 8;
		if (Util.getSystemResolution(this) == 2073600)
			zoomLevel = 9;
		return zoomLevel;
	}

	/**
	 * Builds a prefix LIKE clause over areaname for the theme database; for example, input ab"c
	 * becomes areaname LIKE "ab""c%". No result gives a toast, one result goes to perform_Acity,
	 * and more open showCities.
	 */
	private void SearchThemeData() {
		StringBuffer buf = new StringBuffer();
		if (String.valueOf(menu_add_search_edittext.getText()).trim().length() == 0) {
			Util.toast(this, R.string.error_text_input_filled);

			return;
		} else {
			buf.append("areaname LIKE \"");
			// Double any quote so the input stays inside the quoted literal
			buf.append(menu_add_search_edittext.getText().toString().replace("\"", "\"\""));
			buf.append("%\"");
			ArrayList<CityInfo> info = themedb.getRegionCities(buf.toString());
			if (info != null && info.size() == 0 || info == null) {
				Util.toast(this, R.string.message_no_search_result);
				return;
			} else if (info.size() == 1) {
				perform_Acity(info.get(0));
			} else {
				showCities(info);
			}
		}

	}

	/**
	 * Stops requests, dismisses both dialogs and nulls view, helper and location references. It is
	 * called from onDestroy after location updates are removed.
	 */
	private void cleanResource() {
		SLog.i("", "===stopHttpThread===");
		stopHttpThread();
		if (koids != null) {
			koids.clear();
			koids = null;
		}
		if (map_btn != null)
			map_btn = null;
		if (gps_btn != null)
			gps_btn = null;
		if (menu_add_search_edittext != null) {
			menu_add_search_edittext = null;
		}

		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (myitems != null)
			myitems = null;

		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}

		myLocationManager = null;
		myLocationListener = null;
		mUiUtil = null;
		urlManager = null;
		inputManager = null;
		httpClient = null;
		parser = null;
		display = null;
		myMapController = null;

		initGeoPoint = null;
		UpdateText = null;
		mSearchLayout = null;
		mSearchText = null;
		themedb = null;

	}

	/**
	 * Only focused, selected and clicked events are populated for the search field; other event
	 * types are answered with false without adding text.
	 */
	private View.AccessibilityDelegate searchEditTextAccessibilityDelegate = new View.AccessibilityDelegate() {
		@Override
		public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
			int eventType = event.getEventType();
			if(eventType == AccessibilityEvent.TYPE_VIEW_FOCUSED || eventType == AccessibilityEvent.TYPE_VIEW_SELECTED
					|| eventType == AccessibilityEvent.TYPE_VIEW_CLICKED){
				return super.dispatchPopulateAccessibilityEvent(host, event);
			}
			return false;
		}
	};

}
