/*
 * Shows a map of city weather markers from the intent's "mapweather" list and lets the user pick a
 * city. A draw-time overlay watches the zoom and, through the debounced zoomHandler, rebuilds the
 * MyItems overlay from the cities allowed at that zoom. The search box filters that list locally
 * or asks the server through performSearch, loadingHandler, perform_Acity and dataHandler. The
 * location button runs performLocation with a 30 s timeout in locHandler, and tapping an
 * unregistered marker can start a weekly, hourly and detail fetch chain ending in detailHandler.
 * Request threads live in mHttpThreads, and onPause interrupts them and drops pending handler
 * messages.
 */
package com.sec.android.widgetapp.ap.hero.kweather;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.sec.android.widgetapp.ap.hero.kweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.common.DialogInteraction;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.kweather.http.HttpResponseHandler;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuAdd;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuSearch;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.HourWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.MapCityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.SearchWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;
import com.sec.android.widgetapp.ap.hero.kweather.view.MyMapView;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.HeaderGroup;
import org.xml.sax.InputSource;

/**
 * A MapActivity from the Maps add-on library, so it must implement isRouteDisplayed and host the
 * MyMapView from the weathermap layout. The Handler fields below are created during construction,
 * so their messages are handled on the activity's main thread, the same thread as the view
 * callbacks that share these fields.
 */
public class MapsActivity extends MapActivity {
    private MyMapView mapView = null;
    private Toast toastHint;
    private LocationManager myLocationManager;
    private LocationListener myLocationListener;
    private MapController myMapController;
    /**
     * Latest location fix, in microdegrees. It stays null until MyLocationListener receives a fix,
     * and the location timeout acts only while it is null. It is not cleared between location
     * requests, so a later request centers on the old fix at once.
     */
    GeoPoint initGeoPoint;
    /**
     * Marker overlay currently added to mapView. Every rebuild removes it from the overlays,
     * recycles its bitmaps through clearItems and replaces it with a new instance.
     */
    MyItems myitems;
    KWeatherUrlManager urlManager;
    private AdvancedHttpClient httpClient;
    KWeatherResponseParser parser;
    private RelativeLayout map_btn, gps_btn;
    private AutoCompleteTextView menu_add_search_edittext;
    private InputMethodManager inputManager;
    private TextView UpdateText;
    private Display display;
    private int width, height;
    /**
     * list is the full city set from the intent and is only read, not filtered. zoomlist is the
     * list the current overlay was built from, and MyItems holds this same object, so tap
     * positions index into it. clonelist is a copy taken after each zoom rebuild and is otherwise
     * only cleared.
     */
    ArrayList<MapCityInfo> list = null, zoomlist = null, clonelist = null;
    private ImageView mClearTextBtn = null;
    public int textcount = 0;
    Locale locale;
    /**
     * Index chosen in whichever single-choice city dialog is open. showCities and showResult both
     * reset it to 0, matching the item that the list preselects.
     */
    int dialog_selected = 0;
    /**
     * City whose detail is being fetched. makeDetail and makeDetailAdd set it, and detailHandler,
     * detailAddHandler and onActivityResult read it after the reply or the detail screen returns.
     */
    private MapCityInfo detailitem;
    /**
     * Threads of the requests in flight. Each request gets the list size at its start as its id,
     * and deleteMe removes by that position. stopHttpThread sets the list to null, so every
     * request method recreates it before adding a thread.
     */
    public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();
    Dialog dialog;
    /**
     * Map center from the intent, passed to GeoPoint as microdegrees without conversion. When both
     * are 0, onResume centers on pre_lat and pre_lon instead; those are degrees and go through
     * getPoint.
     */
    int latitude, longitude;
    /**
     * Zoom level the overlay was last built for. It is -1 until the first build, which sets 5, and
     * zoomHandler skips a rebuild while the map is still at this level.
     */
    private int zoomlevel = -1;
    double pre_lat, pre_lon;
    /**
     * Whether a location timeout may offer the retry dialog. The retry button clears it, so the
     * next timeout stops updates with a toast and sets it back to true. Cancelling the server city
     * picker also clears it.
     */
    private boolean retry = true;
    /**
     * Temperature unit from the intent. A value of 1 selects the centigrade marker image and any
     * other value the fahrenheit one. MyItems.init replaces values other than 0 and 1 with the
     * stored DBHelper setting.
     */
    int tempscale;
    int tempimg;

    private LinearLayout mSearchLayout;
    private TextView mSearchText;

    private Dialog mLoadingDialog;
    
    /**
     * Which screen opened the map. The map button uses it to pick MenuAdd or MenuSearch, and
     * detailHandler passes it on to the detail screen.
     */
    int launcher;
    /**
     * Location id of the city whose marker MyItems draws above the others.
     */
    String pre_loc;
    /**
     * Timestamp string shared by the weekly, hourly and detail parsers of one tap chain.
     * performGetWeeklyData sets it at the start of the chain.
     */
    private String updateDate;
    /**
     * Results of the weekly and hourly steps of the tap chain. detailHandler opens the detail
     * screen only when both are non-null.
     */
    ArrayList<GeneralWeatherInfo> generalInfo = null;
    private DetailWeatherInfo hourdetail = null;
    
    /**
     * Last zoom seen by the zoom-watching overlay. onPause resets it to 0, so the first draw after
     * resuming counts as a change and schedules a rebuild.
     */
    protected int mPreviousZoomLevel = 0;
    /**
     * Location ids paired by index with kolocation. onCreate fills koids from kocities so that
     * indexOf can find them. While the map zoom is 9 or lower, a city with one of these ids is
     * placed at the matching kolocation point instead of its own latitude and longitude.
     */
    ArrayList<String> koids = new ArrayList<String>();
    String kocities[] = {
            "cityId:224032","cityId:223347","cityId:223682","cityId:223656","cityId:223146"};
    GeoPoint kolocation[] = {
            new GeoPoint(36953370, 126457000),new GeoPoint(35864570, 128919600),
            new GeoPoint(36035760, 129675700),new GeoPoint(37285590, 127945200),
            new GeoPoint(37276200, 126151800)};
    /**
     * Set by a long press on the map or location button once its hint toast appears. The click or
     * touch-up that follows only clears the flag instead of acting, and focus changes also clear
     * it.
     */
    private boolean refresh_toast_display = false;

    /**
     * Rebuilds the marker overlay when the zoom changes. The draw overlay sends message 0 200 ms
     * after the latest zoom change. While running is set, a message is pushed back 400 ms and the
     * map is redrawn instead.
     */
    Handler zoomHandler = new Handler() {
        boolean running = false;

        @Override
        public void handleMessage(Message msg) {
            if (running) {
                removeMessages(0);
                sendEmptyMessageDelayed(0, 400);
                mapView.invalidate();
            } else {
                // No rebuild happens before the city list exists or after onDestroy has cleared
                // mapView.
                if (mapView == null || list == null) {
                    return;
                }

                running = true;
                // The first build uses zoom level 5. With flag ACTIVITY_FLAG_PREDETAIL_TO_MAP it
                // shows every city; otherwise it shows only cities whose own zoom level is
                // exactly 5.
                if (zoomlist == null) {
                    zoomlist = new ArrayList<MapCityInfo>();
                    zoomlevel = 5;
                    if(getIntent().getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_PREDETAIL_TO_MAP){
                        for (MapCityInfo c : list) {
                            zoomlist.add(c);
                        }
                    }else{
                        for (MapCityInfo c : list) {
                            if (c.getZoomlevel() == 5)
                                zoomlist.add(c);
                        }
                    }
                } else if (zoomlist.size() == 1) {

                } else {
                    // Lists other than a single entry reach here. A single-entry zoomlist, as left
                    // by a search, takes the empty branch above and is rebuilt unchanged at any
                    // zoom, so the found city stays alone on the map.
                    if (zoomlevel == mapView.getZoomLevel()) {
                        running = false;
                        return;
                    }
                    zoomlist.clear();
                    zoomlevel = mapView.getZoomLevel();
                    for (MapCityInfo c : list) {
                        // A city appears once the map is zoomed in to its own level or beyond. For
                        // example, a city with level 7 is listed at zoom 7 and 8 but not at 6.
                        if (c.getZoomlevel() <= zoomlevel)
                            zoomlist.add(c);
                    }
                    if (clonelist != null) {
                        clonelist.clear();
                        clonelist = null;
                    }
                    clonelist = (ArrayList<MapCityInfo>) zoomlist.clone();
                }
                // The old overlay leaves the map before clearItems recycles its bitmaps, so the
                // map does not draw recycled markers.
                mapView.getOverlays().remove(myitems);
                if (myitems != null) {
                    myitems.clearItems();
                    myitems = null;
                }
                myitems = new MyItems(zoomlist, tempscale);
                mapView.getOverlays().add(myitems);
                running = false;
            }
        }
    };
    /**
     * Location timeout. SET_TIMEOUT arms a 30 s timer (TIME_EXCEEDED). When the timer fires with no fix yet,
     * the first time offers a retry dialog. After a retry it resets the flag, stops updates and
     * shows an error toast. Message 201 stops updates after the location source turns off.
     */
    Handler locHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constants.SET_TIMEOUT)
            {
                if (locHandler != null)
                {
                    locHandler.sendEmptyMessageDelayed(Constants.TIME_EXCEEDED, 30000);
                }
            }
            else if (msg.what == Constants.TIME_EXCEEDED)
            {
                // A fix that arrived in time leaves initGeoPoint set, and this message then does
                // nothing.
                if (locHandler != null && initGeoPoint == null)
                {

                    hideLoadingDialog();

                    // On the first timeout retry is true, so the confirm dialog offers a new
                    // attempt. Its retry button calls performLocation and then clears retry, so
                    // the timeout of that attempt ends in the else branch.
                    if (retry) {
                        showConfirmDialog();
                    } else {
                        retry = true;
                        myLocationManager.removeUpdates(myLocationListener);
                        Util.toast(MapsActivity.this, R.string.error_current_location);
                    }
                }
            }
            else if (msg.what == 201)
            {
                hideLoadingDialog();
                myLocationManager.removeUpdates(myLocationListener);

                Util.toast(MapsActivity.this, R.string.notice_gps_turn_off_message);
            }

        }
    };
    /**
     * City-search response handler. SET_TIMEOUT and TIME_EXCEEDED implement the same 30 s timeout; any other
     * message carries the HTTP code and body from performSearch.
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
                if (resultArrived == false) {
                    hideLoadingDialog();
                    Util.toast(MapsActivity.this, R.string.message_network_connnection_failed);
                }
            } else {
                resultArrived = true;
                // performSearch's response callback packs the code and body into the message.
                String body = msg.getData().getString("RESPONSE_BODY");
                if (msg.getData().getInt("RESPONSE_CODE") == 200)
                {
                    ArrayList<CityInfo> info = null;
                    info = parser.parseCityList(body);
                    if (info != null)
                    {
                        if (info.size() == 0)
                        {
                            hideLoadingDialog();
                            Util.toast(MapsActivity.this, R.string.message_no_search_result);
                        } else if (info.size() == 1) {
                            // A single match is fetched at once with perform_Acity, leaving the
                            // loading dialog open for dataHandler to close. Several matches go to
                            // the picker in showCities.
                            perform_Acity(info.get(0));
                        } else if (info.size() > 1) {
                            showCities(info);
                        }

                    }
                }
                else
                {
                    hideLoadingDialog();
                    Util.toast(MapsActivity.this, R.string.message_network_connnection_failed);
                }
            }
        }
    };

    /**
     * Closes the loading dialog and pans the map to the point. myMapController is null after
     * cleanResource, so a late fix does not touch the map.
     */
    private void CenterLocatio(GeoPoint centerGeoPoint) {

        hideLoadingDialog();

        if (myMapController != null) {
            myMapController.animateTo(centerGeoPoint);
        }
    }

    /**
     * Receives fixes from both the GPS and network providers that performLocation registers. A GPS
     * fix always replaces initGeoPoint, while a network fix is used only when no fix is stored.
     * The first fix handled then recenters the map and unregisters this listener from both
     * providers.
     */
    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {

            if (location.getProvider().equals("gps"))
            {
                // Degrees become microdegrees, so latitude 37.5 gives 37500000.
                initGeoPoint = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
            }
            else if (initGeoPoint == null)
            {
                initGeoPoint = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
            }

            if (initGeoPoint != null)
            {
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
     * Binds views, reads the map state from the intent extras, sets the first zoom and adds the
     * overlay that detects zoom changes. Button and editor listeners are registered later in
     * onResume through registerListener, after onResume has set the map center.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weathermap);
        locale = getBaseContext().getResources().getConfiguration().locale;

        // The display size read here chooses the marker bitmap size in MyItems.init.
        display = Util.getWindowDisplay(this);
        width = display.getWidth();
        height = display.getHeight();
        for (String s : kocities) {
            koids.add(s);
        }
        map_btn = (RelativeLayout) findViewById(R.id.map_btn);
        gps_btn = (RelativeLayout) findViewById(R.id.gps_btn);
        menu_add_search_edittext = (AutoCompleteTextView) findViewById(R.id.menu_add_search_edittext);
        menu_add_search_edittext.setSingleLine();
        menu_add_search_edittext.setCursorVisible(false);
        menu_add_search_edittext.setAccessibilityDelegate(searchEditTextAccessibilityDelegate);
        mSearchLayout = (LinearLayout) findViewById(R.id.menu_add_search_layout);
        mSearchText = (TextView) findViewById(R.id.menu_add_search_text);

        int resolution = Util.getSystemResolution(this);
        if(this.getResources().getBoolean(R.bool.cts_enable_japan_protocol))
        {
            mSearchText.setHint(R.string.hint_jpn_text);
        }
        else
        {
            if (resolution == 1024000)
            {
                mSearchText.setHint(" ");
            }
            mSearchText.setHint(R.string.menu_search_title);
        }

        menu_add_search_edittext.setContentDescription(getString(R.string.search_query_tts));
        mClearTextBtn = (ImageView) findViewById(R.id.map_search_clear_text);
        mapView = (MyMapView) findViewById(R.id.mapView);
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        UpdateText = (TextView) findViewById(R.id.mapupdatetext);

        urlManager = new KWeatherUrlManager(MapsActivity.this);
        httpClient = new AdvancedHttpClient(MapsActivity.this);
        parser = new KWeatherResponseParser();
        myMapController = mapView.getController();
        // "mapweather" may be absent. list is then null and zoomHandler builds nothing.
        list = getIntent().getParcelableArrayListExtra("mapweather");
        latitude = getIntent().getIntExtra("latitude", 0);
        longitude = getIntent().getIntExtra("longitude", 0);
        pre_lat = getIntent().getDoubleExtra("pre_lat", 0);
        pre_lon = getIntent().getDoubleExtra("pre_lon", 0);
        tempscale = getIntent().getIntExtra("tempscale", 0);
        // A missing "launcher" falls back to the search screen.
        launcher = getIntent().getIntExtra("launcher", Constants.MAP_LAUNCHER_SEARCH);
        pre_loc = getIntent().getStringExtra("pre_loc");
        tempimg = tempscale == 1 ? R.drawable.centigrade_city : R.drawable.fahrenheit_city;
        mapView.setReticleDrawMode(MapView.ReticleDrawMode.DRAW_RETICLE_NEVER);
        // The starting zoom of 5 matches the level that the first zoomHandler build uses.
        mapView.getController().setZoom(5);
        mapView.setBuiltInZoomControls(true);
        mapView.getZoomButtonsController().getZoomControls()
                .setPadding(0, 0, 0, 40);
        // Draw-time watcher. On each frame it holds the zoom at 3 or more, notices zoom changes
        // and disables the zoom-out button at the floor of 3. Both draw overloads run the same
        // checks, and a second pass at the same zoom sends nothing because mPreviousZoomLevel
        // already matches.
        mapView.getOverlays().add(new Overlay() {

            @Override
            public boolean draw(Canvas canvas, MapView map, boolean shadow,
                    long when) {
                GeoPoint gp = map.getMapCenter();
    			// Below 3 the zoom is put back to 3 around the same center, so zooming out to 2
    			// bounces back to 3.
    			if(map.getZoomLevel() < 3){
    				map.getController().setZoom(3);
    				map.getController().setCenter(gp);
    			}else{
                    if (mPreviousZoomLevel != map.getZoomLevel()) {
                        mPreviousZoomLevel = map.getZoomLevel();
                        // Removing the pending message first means a burst of zoom steps yields
                        // one rebuild, 200 ms after the last step.
                        zoomHandler.removeMessages(0);
                        zoomHandler.sendEmptyMessageDelayed(0, 200);
                    }
                    if(map.getZoomLevel() == 3){
                        mapView.getZoomButtonsController().setZoomOutEnabled(false);
                    }else{
                        mapView.getZoomButtonsController().setZoomOutEnabled(true);
                    }
    			}

                return super.draw(canvas, map, shadow, when);
            }

            @Override
            public void draw(Canvas canvas, MapView map, boolean shadow) {
             
                GeoPoint gp = map.getMapCenter();
    			if(map.getZoomLevel() < 3){
    				map.getController().setZoom(3);
    				map.getController().setCenter(gp);
    			}else{
                    if (mPreviousZoomLevel != map.getZoomLevel()) {
                        mPreviousZoomLevel = map.getZoomLevel();
                        zoomHandler.removeMessages(0);
                        zoomHandler.sendEmptyMessageDelayed(0, 200);
                    }
                    if(map.getZoomLevel() == 3){
                        mapView.getZoomButtonsController().setZoomOutEnabled(false);
                    }else{
                        mapView.getZoomButtonsController().setZoomOutEnabled(true);
                    }
    			}
                super.draw(canvas, map, shadow);
            }
        });

        // onResume makes the field non-focusable. A touch makes it focusable and shows the cursor,
        // and returning false lets the normal touch handling open the editor.
        menu_add_search_edittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                menu_add_search_edittext.setFocusableInTouchMode(true);
                menu_add_search_edittext.setCursorVisible(true);
                return false;
            }
        });
        // Escape, back, menu and volume keys leave the field as it is. Any other key makes the
        // field focusable so typing reaches it. Returning false leaves every key to normal
        // handling.
        menu_add_search_edittext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int code, KeyEvent event) {
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_ESCAPE
                        || keyCode == KeyEvent.KEYCODE_BACK
                        || keyCode == KeyEvent.KEYCODE_MENU
                        || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                        || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

                } else {
                    menu_add_search_edittext.setFocusableInTouchMode(true);
                    menu_add_search_edittext.setCursorVisible(true);
                    menu_add_search_edittext.setFocusable(true);
                }
                return false;
            }
        });
        menu_add_search_edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String strCityName = menu_add_search_edittext.getText().toString();

                // An empty field hides the clear button and shows the hint layout, and any text
                // does the opposite. Each view is changed only when its current visibility differs
                // from the wanted one.
                if (mClearTextBtn != null) {
                    if (mClearTextBtn.getVisibility() == View.VISIBLE) {
                        if (strCityName.length() <= 0)
                            mClearTextBtn.setVisibility(View.GONE);
                    } else {
                        if (strCityName.length() > 0) {
                            mClearTextBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }
                if (mSearchLayout != null) {
                    if (mSearchLayout.getVisibility() == View.VISIBLE) {
                        if (strCityName.length() > 0)
                            mSearchLayout.setVisibility(View.GONE);
                    } else {
                        if (strCityName.length() <= 0) {
                            mSearchLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // The location manager and listener are prepared here, but no updates are requested until
        // performLocation runs.
        myLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        myLocationListener = new MyLocationListener();
        super.onPause();
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Starts a location fix. It refuses with a toast when no provider is enabled or when neither
     * GPS nor network location is on. Otherwise it arms the 30 s timeout in locHandler, shows the
     * loading dialog and registers the same listener with both providers. MyLocationListener then
     * recenters the map and unregisters.
     */
    private void performLocation()
    {
        // getProviders(true) lists only enabled providers, and each one is logged.
        List<String> pv = myLocationManager.getProviders(true);

        if (pv != null)
        {
            for (String s : pv)
            {
                SLog.d("", "pv "+ s);
            }
        }

        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);

        // For example, GPS off with network location on passes this check, and the network fix
        // alone will center the map.
        if (pv == null || pv.size() == 0 || !(lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)))
        {
            Util.toast(MapsActivity.this, R.string.notice_gps_turn_off_message);
        }
        else
        {
            if (myLocationListener != null)
            {
                if (locHandler != null)
                {
                    locHandler.sendEmptyMessage(Constants.SET_TIMEOUT);
                }

                showLoadingDialog(getString(R.string.dialog_gps_progressing));

                // A minimum time and distance of zero ask for updates as soon as they are
                // available.
                myLocationManager.requestLocationUpdates("gps",
                        0L, 0, myLocationListener);

                myLocationManager.requestLocationUpdates("network",
                        0L, 0, myLocationListener);

                // A fix kept from an earlier request centers the map at once. CenterLocatio also
                // hides the loading dialog that was just shown.
                if (initGeoPoint != null)
                {
                    CenterLocatio(initGeoPoint);
                }
            }
        }
    }

    /**
     * Installs the editor, button, focus and clear-text listeners. onResume calls it on each
     * resume, replacing the previous listeners.
     */
    private void registerListener() {

        menu_add_search_edittext
                .setOnEditorActionListener(new OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event) {
                        // The search IME action, or any key-down event such as Enter, runs
                        // doSearch. Other IME actions without a key event are left unhandled.
                        boolean handled = true;
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            doSearch();
                        } else if (event != null
                                && event.getAction() == KeyEvent.ACTION_DOWN) {
                            doSearch();
                        } else {
                            handled = false;
                        }
                        return handled;
                    }
                });

        // Returns to the city list screen chosen by launcher and closes the map. CLEAR_TOP with
        // SINGLE_TOP brings an existing instance of that screen forward instead of stacking a new
        // one.
        map_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                v.setSoundEffectsEnabled(true);

                // A click right after a long press only clears the hint flag.
                if(refresh_toast_display == false){
                    Intent intent ;
                    // Every launcher value, including unknown ones, goes to MenuSearch except
                    // MAP_LAUNCHER_ADD, which goes to MenuAdd.
                    switch (launcher) {
                        case Constants.MAP_LAUNCHER_DETAIL:
                            SLog.e("", "launch to detail");
                            intent = new Intent(getApplicationContext(), MenuSearch.class);
                            break;
                            
                        case Constants.MAP_LAUNCHER_ADD:
                            SLog.e("", "launch to add");
                            intent = new Intent(getApplicationContext(), MenuAdd.class);
                            break;
                            
                        case Constants.MAP_LAUNCHER_SEARCH:
                            SLog.e("", "launch to search");
                            intent = new Intent(getApplicationContext(), MenuSearch.class);
                            break;
                        default:
                            SLog.e("", "launch to default");
                            intent = new Intent(getApplicationContext(), MenuSearch.class);
                            break;
                    }
                    if(intent!=null) {
                        SLog.e("", "intent not null");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        MapsActivity.this.startActivity(intent);
                    }
                    MapsActivity.this.finish();
                
				}else{
					refresh_toast_display = false;
				}
			
            }
        });
        // Shows a hint toast with haptic feedback and sets refresh_toast_display. Returning false
        // leaves the long press unconsumed, so a click can still follow; the flag check then
        // swallows that click.
        map_btn.setOnLongClickListener(new OnLongClickListener() {
			
            @Override
            public boolean onLongClick(View v) {
                v.setSoundEffectsEnabled(false);
                toastHint = Util.toastHint(MapsActivity.this, v, getResources().getString(R.string.hint_search_cities));

                map_btn.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                refresh_toast_display = true;
                return false;
            }
        });
		// A finger lifted after a long press while the button is no longer pressed is consumed
		// here. This clears the flag so that the next real click works.
		map_btn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if ((event.getAction() == MotionEvent.ACTION_UP) && (refresh_toast_display == true) && !v.isPressed()) {
					refresh_toast_display = false;
					return true;
				} else {
					return false;
				}
			}
		});
        // Gaining focus shows the soft keyboard and losing it hides the keyboard, subject to
        // setKeyboardVisible's hardware keyboard check.
        menu_add_search_edittext.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasfocus) {
                setKeyboardVisible(hasfocus);
            }
        });

        gps_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSoundEffectsEnabled(true);
                // Same long-press guard as on the map button.
                if(refresh_toast_display == false){
                    SLog.d("", "G Btn " + System.currentTimeMillis());
                    int locationSetting = Util.getLocationCheck(MapsActivity.this);
                    // Location check results: NETWORK_UNAVAILABLE network unavailable,
                    // DISABLE_CURRENT_LOCATION and DISABLE_LOCATION_SERVICES show dialogs,
                    // LOCATION_SERVICE_GPS_ONLY may show a GPS-only notice unless the user has
                    // turned it off, and LOCATION_READY locates at once.
                    if (locationSetting == Constants.NETWORK_UNAVAILABLE) {
                        Util.toast(MapsActivity.this,
                                R.string.message_network_unavailable);
                    } else if (locationSetting == Constants.DISABLE_CURRENT_LOCATION) {
                        dialog = CommonDialog.showDialog(MapsActivity.this,
                                CommonDialog.CONFIRM_GPS_LOCATING, new DialogInteraction() {
                                    @Override
                                    public void click(int button_type) {
                                        if (button_type == CommonDialog.BUTTON_POSITIVE) {
                                            SLog.i("", "set err!");
                                            MapsActivity.this.setResult(1);
                                            MapsActivity.this.finish();
                                            gps_btn.performClick();

                                        }
                                    }
                                });

                        dialog.setOnDismissListener(new OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });

                    } else if (locationSetting == Constants.LOCATION_SERVICE_GPS_ONLY && Util.getPreferenceGPSOnlyDoNotShow(MapsActivity.this) == false) {
                        dialog = CommonDialog.showDialog(MapsActivity.this,
                                CommonDialog.NOTICE_GPS_ONLY, new DialogInteraction() {
                                    @Override
                                    public void click(int button_type) {

                                        if (button_type == CommonDialog.BUTTON_CHECK) {
                                            // The don't-show checkbox is stored as
                                            // CHECK_GPS_ONLY_DONOT_SHOW in the private "config"
                                            // preferences.
                                            SharedPreferences prefs = getSharedPreferences("config", MODE_PRIVATE);
                                            SharedPreferences.Editor edit = prefs.edit();
                                            edit.putBoolean("CHECK_GPS_ONLY_DONOT_SHOW", true);
                                            edit.commit();
                                        } else if (button_type == CommonDialog.BUTTON_NEGATIVE) {
                                            // The notice is dismissed before the location settings
                                            // open.
                                            dialog.dismiss();
                                            Util.startLocationSettingActivity(MapsActivity.this);
                                        } else if (button_type == CommonDialog.BUTTON_POSITIVE) {
                                            performLocation();
                                        }

                                    }
                                });

                    } else if (locationSetting == Constants.LOCATION_SERVICE_GPS_ONLY && Util.getPreferenceGPSOnlyDoNotShow(MapsActivity.this) == true) {
                        performLocation();

                    } else if (locationSetting == Constants.DISABLE_LOCATION_SERVICES) {
                        dialog = CommonDialog.showDialog(MapsActivity.this, CommonDialog.NOTICE_GPS_TURNED_OFF, new DialogInteraction() {
                            @Override
                            public void click(int button_type) {
                                if (button_type == CommonDialog.BUTTON_POSITIVE) {
                                    Util.startLocationSettingActivity(MapsActivity.this);
                                }
                            }
                        });
                    } else if (locationSetting == Constants.LOCATION_READY) {
                        performLocation();
                    }
                }else{
                    refresh_toast_display = false;
                }
            }
        });

        gps_btn.setOnLongClickListener(new OnLongClickListener() {
			
            @Override
            public boolean onLongClick(View v) {
                v.setSoundEffectsEnabled(false);
                toastHint = Util.toastHint(MapsActivity.this, v, getResources().getString(R.string.find_current_location));
                
                gps_btn.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                refresh_toast_display = true;
                return false;
            }
        });
		// Any focus change cancels the hint toast and clears the long-press flag, so a stale flag
		// cannot swallow the next click.
		map_btn.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(toastHint != null){
					toastHint.cancel();
				}
				v.setSoundEffectsEnabled(true);
				refresh_toast_display = false;
			}
		});
		// Same reset for the location button.
		gps_btn.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(toastHint != null){
					toastHint.cancel();
				}
				v.setSoundEffectsEnabled(true);
				refresh_toast_display = false;
			}
		});
		
		gps_btn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if ((event.getAction() == MotionEvent.ACTION_UP) && (refresh_toast_display == true) && !v.isPressed()) {
					refresh_toast_display = false;
					return true;
				} else {
					return false;
				}
			}
		});
        // Setting null text empties the field, which makes the text watcher hide this button and
        // show the hint. Focus then returns to the field.
        mClearTextBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                menu_add_search_edittext.setText(null);
                menu_add_search_edittext.requestFocus();
            }
        });
    }

    /**
     * Runs a city search from the box, and empty input gets a toast. Input that passes the check
     * below is matched as a substring against the local list: one match shows that city alone,
     * several open showResult, and none falls through to the server search. Input that fails the
     * check does nothing.
     */
    private void doSearch() {
        String strCityName = menu_add_search_edittext.getText().toString().trim();
        if (strCityName == null || strCityName.length() <= 0) {
            Util.toast(MapsActivity.this, R.string.error_text_input_filled);
        } else {
            // Input is accepted when it matches the pattern in R.string.search_word, when
            // Util.isSymbol returns true, or when it contains an apostrophe, a hyphen or a space.
            if (strCityName.matches(getString(R.string.search_word))
                    || Util.isSymbol(strCityName)
                    || strCityName.contains("'")
                    || strCityName.contains("-")
                    || strCityName.contains(" ")) {
                setKeyboardVisible(false);
                ArrayList<MapCityInfo> templist = new ArrayList<MapCityInfo>();
                for (int i = 0; i < list.size(); i++) {
                    // Matching uses getCity on the full list and is case-sensitive, so "an"
                    // matches every city name containing "an".
                    if (list.get(i).getCity().contains(strCityName)) {
                        templist.add(list.get(i));
                    }
                }
                if (templist.size() == 1) {
                    // The single match becomes zoomlist. Because it has one entry, zoomHandler
                    // keeps only this city on the map at every later zoom until another search
                    // replaces it.
                    zoomlevel = 5;
                    setKeyboardVisible(false);
                    mapView.getOverlays().remove(myitems);
                    if (zoomlist != null) {
                        zoomlist.clear();
                    }
                    zoomlist = (ArrayList<MapCityInfo>) templist.clone();
                    if (myitems != null) {
                        myitems.clearItems();
                        myitems = null;
                    }
                    myitems = new MyItems(zoomlist, tempscale);
                    mapView.getOverlays().add(myitems);
                    MapCityInfo info = zoomlist.get(0);
                    // The fixed kolocation point is chosen from the zoom before setZoom(5) below.
                    // A map zoomed in beyond 9 therefore pans to the city's own coordinates.
                    if(koids.indexOf(info.getLocation()) == -1
                            || mapView.getZoomLevel() > 9){
                        mapView.getController().animateTo(
                                getPoint(Double.parseDouble(info.getLatitude()),
                                         Double.parseDouble(info.getLongitude())));

                    }else{
                        mapView.getController().animateTo(kolocation[koids.indexOf(info.getLocation())]);
                    }
                    mapView.getController().setZoom(5);

                } else if (templist.size() > 1) {
                    showResult(templist);
                } else if (templist.size() == 0) {
                    performSearch();
                }
                // Dropping focus here keeps the field from taking the keyboard. The touch and key
                // listeners make it focusable again.
                menu_add_search_edittext.setFocusable(false);
            }
        }
    }

    /**
     * Shown when a location attempt times out. Retry calls performLocation and then clears retry.
     * Cancel does nothing more, because the timeout has already closed the loading dialog.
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
     * Set only by the Select button of showCities and read in its dismiss listener. Any other way
     * of closing the dialog leaves it false.
     */
    boolean positive = false;

    /**
     * Picker for several server results, each listed as "City, State" in server order. The work
     * happens in the dismiss listener after the dialog closes: Select fetches the chosen city
     * through perform_Acity, and anything else cleans up.
     */
    private void showCities(final ArrayList<CityInfo> citylist) {

        hideLoadingDialog();

        positive = false;
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        String[] citynames = new String[citylist.size()];
        for (int i = 0; i < citylist.size(); i++) {
            citynames[i] = new StringBuilder(String.valueOf(citylist.get(i).getCity())).
                append(", ").append(citylist.get(i).getState()).toString();
        }
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(" " + getResources().getString(R.string.map_search_title));
        // The size 26 is in raw pixels, unscaled by screen density.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26);
        title.setTypeface(Typeface.SANS_SERIF);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.LEFT);
        TextView cityListSize = new TextView(this);
        cityListSize.setText(getString(R.string.map_search_message,
                citylist.size()));
        cityListSize.setGravity(Gravity.CENTER);
        cityListSize.setTypeface(Typeface.SANS_SERIF);
        cityListSize.setTextColor(Color.WHITE);

        ll.addView(title);
        ll.addView(cityListSize);
        b.setCustomTitle(ll);

        dialog_selected = 0;
        b.setSingleChoiceItems(citynames, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog_selected = which;
            }

        });
        b.setPositiveButton(R.string.select_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        positive = true;
                    }
                });
        b.setNegativeButton(R.string.dialog_cancel_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        b.create();
        dialog = b.show();
        // Acting on dismiss rather than in the button callback means the back key and the Cancel
        // button both take the else branch, with positive false.
        dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                if (positive) {
                    setKeyboardVisible(false);
                    CityInfo city = citylist.get(dialog_selected);
                    perform_Acity(city);

                } else {
                    // Clearing retry here also affects the location timeout. The next
                    // TIME_EXCEEDED then stops updates with a toast instead of offering a retry.
                    retry = false;
                    setKeyboardVisible(false);
                    hideLoadingDialog();
                }
            }
        });

    }

    /**
     * Fetches weather for one city found by the server. It builds the multi-data URL for the
     * city's location in tempscale, sends the GET with headers from urlManager and posts the
     * response code and body to dataHandler, which shows the city. A null URL starts nothing.
     */
    protected void perform_Acity(CityInfo i) {

        URL url = urlManager.makeUrlForGetMultiData(i.getLocation(), tempscale);
        if (url != null) {
            if (mHttpThreads == null)

            {
                mHttpThreads = new ArrayList<Thread>();
            }
            HeaderGroup headerGroup = urlManager.makeHeader();
            // The thread id is the list size before adding, so deleteMe(id) in the callback
            // removes this entry by its position.
            Thread t = httpClient.get(mHttpThreads.size(), this, url, headerGroup, new HttpResponseHandler() {
                @Override
                public void onReceive(int id, int code, String message, String body) {
                    super.onReceive(id, code, message, body);
                    // The reply travels as a Message so that dataHandler handles it on the thread
                    // that created the handler, not inside the HTTP callback.
                    Message msg = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putInt("RESPONSE_CODE", code);
                    bundle.putString("RESPONSE_BODY", body);
                    msg.setData(bundle);
                    dataHandler.sendMessage(msg);
                    deleteMe(id);
                }

            });
            mHttpThreads.add(t);
        }
    }

    /**
     * Picker for several local matches. Choosing one narrows the given list in place to that city
     * and makes it zoomlist; cancelling leaves zoomlist and the overlay as they were.
     */
    private void showResult(final ArrayList<MapCityInfo> citylist) {

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        String[] citynames = new String[citylist.size()];
        for (int i = 0; i < citylist.size(); i++) {
            StringBuffer sb = new StringBuffer();
            sb.append(citylist.get(i).getCity());
            sb.append(", ").append(citylist.get(i).getState());
            citynames[i] = sb.toString();
        }
        dialog_selected = 0;
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(" " + getResources().getString(R.string.map_search_title));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26);
        title.setTypeface(Typeface.SANS_SERIF);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.LEFT);
        TextView cityListSize = new TextView(this);
        cityListSize.setText(getString(R.string.map_search_message, citylist.size()));
        cityListSize.setGravity(Gravity.CENTER);
        cityListSize.setTypeface(Typeface.SANS_SERIF);
        cityListSize.setTextColor(Color.WHITE);

        ll.addView(title);
        ll.addView(cityListSize);
        b.setCustomTitle(ll);
        b.setSingleChoiceItems(citynames, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog_selected = which;
            }
        });
        b.setPositiveButton(R.string.select_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setKeyboardVisible(false);
                // The size check guards against an out-of-range dialog_selected. Choosing a city
                // replaces the list's contents in place with that one city.
                if (citylist != null && citylist.size() > dialog_selected) {
                    MapCityInfo i = citylist.get(dialog_selected);
                    citylist.clear();
                    citylist.add(i);
                    zoomlist = citylist;

                    mapView.getOverlays().remove(myitems);
                    if (myitems != null) {
                        // The existing overlay's unit is kept, so the rebuilt marker converts
                        // temperatures the same way.
                        int currentTempUnit = myitems.getCurrentUint();
                        myitems.clearItems();
                        myitems = null;
                        myitems = new MyItems(citylist, currentTempUnit);
                    } else {
                        myitems = new MyItems(citylist, tempscale);
                    }
                    mapView.getOverlays().add(myitems);
                    MapCityInfo info = citylist.get(0);
                    mapView.getController().animateTo(
                            getPoint(Double.parseDouble(info.getLatitude()),
                                    Double.parseDouble(info.getLongitude())));
                    mapView.getController().setZoom(5);
                }
            }
        });
        b.setNegativeButton(R.string.dialog_cancel_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        b.create();
        dialog = b.show();
    }

    /**
     * Shows the shared loading dialog with the default message and keeps the screen on while it
     * shows. An existing dialog is reused as it is, keeping its message and listeners. Cancelling
     * or dismissing it nulls the field and interrupts every HTTP thread, so hiding the dialog also
     * ends the requests it was waiting for.
     */
    public void showLoadingDialog() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mLoadingDialog == null) {
            // The arguments give no title, an indeterminate spinner, a cancelable dialog and the
            // cancel listener.
            mLoadingDialog = ProgressDialog.show(this, null,
                    getString(R.string.loading_message), true, true,
                    new OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mLoadingDialog = null;
                            SLog.i("", "===stopHttpThread===");
                            stopHttpThread();
                        }
                    });

            // Dialog.cancel also dismisses, so this listener runs after a cancel too.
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
     * Location variant of the loading dialog. Its listeners also drop the pending location timeout
     * and unregister the location listener, so closing the dialog ends the location request. If a
     * dialog already exists, its original message and listeners stay.
     */
    public void showLoadingDialog(String str) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mLoadingDialog == null) {
            mLoadingDialog = ProgressDialog.show(this, null, str, true, true, new OnCancelListener() {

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

    private void setKeyboardVisible(boolean show) {
        if (inputManager != null) {
            // hardKeyboardHidden equal to NO means a hardware keyboard is available, which gives
            // mKeyboard 1; otherwise it is 0.
            int mKeyboard = getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO ? 1 : 0;
            // an attached accessory keyboard suppresses the soft keyboard
            if ((mKeyboard & 1) == 1
                    || (mKeyboard & 2) == 2) {
                show = false;
            }
            if (show) {
                inputManager.showSoftInput(menu_add_search_edittext, 0);
            } else {
                // Hiding uses the search field's window token, so it works whichever view holds
                // focus.
                inputManager.hideSoftInputFromWindow(
                        menu_add_search_edittext.getWindowToken(), 0);
            }
        }
    }

    /**
     * Removes a finished request from mHttpThreads. The id is the list size when the request
     * started. The entry at that position is removed only while the list is longer than id, and
     * nothing happens once stopHttpThread has set the list to null.
     */
    public void deleteMe(int id) {
        if (mHttpThreads != null) {
            if (mHttpThreads.size() > id) {
                mHttpThreads.remove(id);
            }
        }
    }

    /**
     * dismiss runs the dialog's dismiss listener, which also stops the HTTP threads. Exceptions
     * from dismiss are caught and logged.
     */
    private void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            try {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            } catch (Exception ex) {
                Util.debug("MenuAdd.hideLoadingDialog() " + ex.getLocalizedMessage());
            }
        }
    }

    /**
     * Interrupts every tracked thread and sets the list to null. Each request method recreates the
     * list before adding a thread.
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

    /**
     * Restores the map view if needed and recenters it from the intent values on every resume. It
     * re-adds the zoom watcher when the map has no overlays and syncs the clear button to the
     * text. It then registers the listeners and leaves the search field non-focusable until it is
     * touched.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapView == null) {
            mapView = (MyMapView) findViewById(R.id.mapView);
            myMapController = mapView.getController();
            mapView.getController().setZoom(5);
            mapView.setBuiltInZoomControls(true);
            mapView.getZoomButtonsController().getZoomControls()
                    .setPadding(0, 0, 0, 40);
        }
        // For example, with latitude and longitude both 0 and pre_lat 37.5, pre_lon 127.0,
        // getPoint gives the center (37500000, 127000000).
        if (latitude == 0 && longitude == 0) {
            mapView.getController().setCenter(getPoint(pre_lat, pre_lon));
        } else {
            mapView.getController().setCenter(
                    new GeoPoint(latitude, longitude));
        }
        // MyMapView's run callback hides the keyboard, and up does nothing.
        mapView.setInterface(new MyMapView.Call() {
            @Override
            public void up(int count) {
            }

            @Override
            public void run() {
                setKeyboardVisible(false);
            }
        });
        // onCreate already added the watcher overlay, so this adds it only when the map's overlay
        // list is empty.
        if (mapView.getOverlays() == null || mapView.getOverlays().size() == 0)
        {
            mapView.getOverlays().add(new Overlay() {

                @Override
                public boolean draw(Canvas canvas, MapView map, boolean shadow,
                        long when) {
                    GeoPoint gp = map.getMapCenter();
        			if(map.getZoomLevel() < 3){
        				map.getController().setZoom(3);
        				map.getController().setCenter(gp);
        			}else{
                        if (mPreviousZoomLevel != map.getZoomLevel()) {
                            mPreviousZoomLevel = map.getZoomLevel();
                            zoomHandler.removeMessages(0);
                            zoomHandler.sendEmptyMessageDelayed(0, 200);
                        }
                        if(map.getZoomLevel() == 3){
                            mapView.getZoomButtonsController().setZoomOutEnabled(false);
                        }else{
                            mapView.getZoomButtonsController().setZoomOutEnabled(true);
                        }
        			}
                    return super.draw(canvas, map, shadow, when);
                }

                @Override
                public void draw(Canvas canvas, MapView map, boolean shadow) {
                   
                    GeoPoint gp = map.getMapCenter();
        			if(map.getZoomLevel() < 3){
        				map.getController().setZoom(3);
        				map.getController().setCenter(gp);
        			}else{
                        if (mPreviousZoomLevel != map.getZoomLevel()) {
                            mPreviousZoomLevel = map.getZoomLevel();
                            zoomHandler.removeMessages(0);
                            zoomHandler.sendEmptyMessageDelayed(0, 200);
                        }
                        if(map.getZoomLevel() == 3){
                            mapView.getZoomButtonsController().setZoomOutEnabled(false);
                        }else{
                            mapView.getZoomButtonsController().setZoomOutEnabled(true);
                        }
        			}
                    super.draw(canvas, map, shadow);
                }
            });
        }
        if (menu_add_search_edittext.getText() != null && menu_add_search_edittext.getText().length() > 0)
        {
            mClearTextBtn.setVisibility(View.VISIBLE);
        }
        else
        {
            mClearTextBtn.setVisibility(View.GONE);
        }
        registerListener();

        // The field is non-focusable on resume so it does not take focus and raise the keyboard. A
        // touch, typing or onKeyDown turns focus back on.
        if (menu_add_search_edittext != null)
        {
            menu_add_search_edittext.setFocusable(false);
            menu_add_search_edittext.setFocusableInTouchMode(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // MAP_TO_PREDETAIL is the detail screen started from detailHandler. OK records detailitem
        // as the last selection and closes this screen with RESULT_OK.
        if (requestCode == Constants.MAP_TO_PREDETAIL) {
            if (resultCode == Activity.RESULT_OK) {
                DBHelper.updateLastSelectedLocation(this, detailitem.getLocation());
                setResult(Activity.RESULT_OK, getIntent());
                finish();
            }else{
                hideLoadingDialog();
            }
        } else if (Util.LOCATION_SETTING_REQUEST_CODE == requestCode) {
            // On return from the location settings, the app locates again only if location
            // services are now enabled.
            int locationStatus = Util.getLocationservice(this);
            if (locationStatus == Constants.ENABLE_LOCATION_SERVICES) {
                performLocation();
            }
        } 
        super.onActivityResult(requestCode, resultCode, data);
    }

   
    /**
     * Overlay that turns each city into a marker whose image is a rendered map_item view with
     * weather icon, name, temperature and unit image. It owns those bitmaps, and clearItems
     * recycles them, so callers remove the overlay from the map first. After init filters mylist,
     * item positions match mylist positions.
     */
    class MyItems extends ItemizedOverlay<OverlayItem> {
        Resources resources;
        ArrayList<OverlayItem> items = null;
        ArrayList<MapCityInfo> mylist = null;
        ArrayList<Bitmap> bitmaplist = null;
        /**
         * -1 means no city matched pre_loc, so the base class decides the draw order.
         */
        private int top_item_index = -1;
        /**
         * Unit the temperatures are converted from; the target unit is the activity's tempscale.
         */
        int tempUint;

        public MyItems(ArrayList<MapCityInfo> info, int tempUint) {
            // No default marker is given, because init gives each item its own.
            super(null);
            mylist = info;
            this.tempUint = tempUint;
            // Building an overlay refreshes the last-update label to the current time.
            UpdateText.setText(getString(R.string.last_update_text) + " "
                    + Util.getDateTimeString(MapsActivity.this, Util.getTimestamp()));
            init();
        }

        /**
         * The map draws each overlay in a shadow pass and in a normal pass. Markers are drawn only
         * in the shadow pass, with shadow set to false, so each appears once per frame and without
         * a shadow.
         */
        public boolean draw(Canvas canvas, MapView map, boolean shadow, long when) {
            if (shadow) {
                return super.draw(canvas, map, false, when);
            }
            return false;
        }

        /**
         * Builds items and bitmaps from mylist and also updates the activity's tempscale and
         * tempimg. Invalid cities are removed from mylist itself. Every caller here passes
         * zoomlist, or a list it then makes zoomlist, so zoomlist positions stay equal to item
         * positions for onTap.
         */
        private void init() {
            resources = getResources();
            clearItems();
            items = new ArrayList<OverlayItem>();
            bitmaplist = new ArrayList<Bitmap>();
            int i = 0;
            if (tempscale != 0 && tempscale != 1) {
                tempscale = DBHelper.getTempScaleSetting(MapsActivity.this);
            }

            tempimg = (tempscale == 1 ? R.drawable.centigrade_city
                    : R.drawable.fahrenheit_city);

            // i advances only for kept entries, so after a removal the next city is read at the
            // same index.
            while (mylist.size() > i) {
                String maplocale;
                boolean is_day;
                MapCityInfo item = mylist.get(i);
                // A city needs a name and both coordinates. The second test also drops, with a log
                // line, cities that have no icon or temperature.
                if (item.getCity() == null || item.getCity().equals("")
                        || item.getLatitude() == null || item.getLatitude().equals("")
                        || item.getLongitude() == null || item.getLongitude().equals(""))  
                {
                    mylist.remove(i);
                    continue;
                } else if (item.getIcon() == null || item.getTemp() == null
                        || item.getIcon().equals("") || item.getTemp().equals("")) {
                    SLog.d("", "error item :" + item.getCity() +", "+ item.getLocation());
                    mylist.remove(i);
                    continue;
                }

                // The index is recorded after earlier removals, so it matches the item position
                // that getIndexToDraw uses.
                if (item.getLocation().equals(pre_loc)) {
                    top_item_index = i;
                }
                View v = View.inflate(MapsActivity.this, R.layout.map_item, null);
                ImageView weather = (ImageView) v.findViewById(R.id.weatherimg);
                TextView cityname = (TextView) v.findViewById(R.id.cityname);
                TextView tempview = (TextView) v.findViewById(R.id.currenttemp);
                ImageView tempscaleImage = (ImageView) v.findViewById(R.id.tempscale);
                maplocale = Util.getMapLocale(MapsActivity.this, item.getStateEng());
                // Whether it is day or night in the city's time zone picks the icon variant.
                is_day = Util.checkDayOrNight(item.getTimeZone(), maplocale);

                if (item.getIcon() != null && item.getIcon().length() > 0) {
                    weather.setImageResource(Util.setTodayWeatherIcon(
                                    Integer.parseInt(item.getIcon()), 5, 
                                    getApplicationContext(), is_day));
                } else {
                    weather.setImageResource(Util.setTodayWeatherIcon(
                            1, 5, getApplicationContext(), is_day));
                }
                // An English UI shows the English city name; every other language shows getCity.
                if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                    cityname.setText(item.getCityEng());
                } else {
                    cityname.setText(item.getCity());
                }
                String currentTemp = item.getTemp();
                // "--" marks a missing temperature and is shown as it is. Other values go through
                // Util.convertTemp from tempUint to tempscale.
                if (!currentTemp.equals("--")) {
                    currentTemp = Util.convertTemp(tempUint,
                            tempscale, Float.valueOf(currentTemp), false);
                }
                tempview.setText(currentTemp);
                tempscaleImage.setImageResource(tempimg);
                // Marker size comes from the first display-size rule that matches, in either
                // orientation. For example, 480x800 lands in the fourth rule at 152x90, and
                // 720x1280 in the 720x1280 rule at 238x134. A size matching none, such as
                // 1440x2560, falls back to 95x65.
                if ((width <= 240 && height <= 320) || (width <= 320 && height <= 240)) {
                    v.measure(MeasureSpec.makeMeasureSpec(95, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(65, MeasureSpec.EXACTLY));
                    v.layout(0, 0, 95, 65);
                } else if ((width <= 320 && height <= 480) || (width <= 480 && height <= 320)) {
                    v.measure(MeasureSpec.makeMeasureSpec(102, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(65, MeasureSpec.EXACTLY));
                    v.layout(0, 0, 102, 65);
                } else if ((width <= 360 && height <= 480) || (width <= 480 && height <= 360)) {
                    v.measure(MeasureSpec.makeMeasureSpec(102, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(65, MeasureSpec.EXACTLY));
                    v.layout(0, 0, 110, 65);
                } else if ((width <= 480 && height <= 800) || (width <= 800 && height <= 480)) {
                    v.measure(MeasureSpec.makeMeasureSpec(152, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(90, MeasureSpec.EXACTLY));
                    v.layout(0, 0, 152, 90);
                } else if ((width <= 540 && height <= 888) || (width <= 897 && height <= 540)) {
                    v.measure(MeasureSpec.makeMeasureSpec(152, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(90, MeasureSpec.EXACTLY));
                    v.layout(0, 0, 171, 100);
                } else if ((width <= 540 && height <= 960) || (width <= 960 && height <= 540)) {
                    v.measure(MeasureSpec.makeMeasureSpec(152, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(90, MeasureSpec.EXACTLY));
                    v.layout(0, 0, 171, 100);
                } else if ((width == 800 && height == 1280) || (width == 1280 && height == 800)) {
                    v.measure(MeasureSpec.makeMeasureSpec(238, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(134, MeasureSpec.EXACTLY));
                    v.layout(0, 0, 238, 134);
                } else if ((width == 720 && height == 1184) || (width == 1196 && height == 720)) {
                    v.measure(MeasureSpec.makeMeasureSpec(238, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(134, MeasureSpec.EXACTLY));
                    v.layout(0, 0, 238, 134);
                } else if ((width == 720 && height == 1280) || (width == 1280 && height == 720)) {
                    v.measure(MeasureSpec.makeMeasureSpec(238, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(134, MeasureSpec.EXACTLY));
                    v.layout(0, 0, 238, 134);
                } else if ((width == 1080 && height == 1920) || (width == 1920 && height == 1080)) {
                    v.measure(MeasureSpec.makeMeasureSpec(327, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(171, MeasureSpec.EXACTLY));
                    v.layout(0, 0, 327, 171);
                } else if (((width == 540) && (height == 960 || height == 961))
                        || (((width == 960) || (width == 961)) && (height == 540))) {
                    v.measure(MeasureSpec.makeMeasureSpec(160, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
                    v.layout(0, 0, 160, 100);
                } else {
                    SLog.d("", "No resolution");
                    v.measure(MeasureSpec.makeMeasureSpec(95, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(65, MeasureSpec.EXACTLY));
                    v.layout(0, 0, 95, 65);
                }
                // The view is measured and laid out but never attached to a window, so the drawing
                // cache is what turns it into a bitmap.
                v.setDrawingCacheEnabled(true);
                GeoPoint point;
                // The zoom at build time decides between the fixed kolocation point and the city's
                // own coordinates. zoomHandler rebuilds the overlay after zoom changes, so the
                // choice follows the zoom.
                if(koids.indexOf(item.getLocation()) == -1
                        || mapView.getZoomLevel() > 9){
                    point = getPoint(Double.parseDouble(item.getLatitude()), Double.parseDouble(item.getLongitude()));
                }else{
                    point = kolocation[koids.indexOf(item.getLocation())];
                }
                // The item title is its position, and it has no snippet.
                OverlayItem itm = new OverlayItem(point, String.valueOf(i), null);
                Bitmap bb = v.getDrawingCache();
                // boundCenterBottom puts the bottom center of the bitmap on the city's point.
                itm.setMarker(boundCenterBottom(new BitmapDrawable(resources, bb)));
				bitmaplist.add(bb);
                items.add(itm);
                i++;
            }
            System.gc();
            // populate must follow the filling of items, because it reads them through size and
            // createItem.
            this.populate();
            mapView.invalidate();
        }

        /**
         * getIndexToDraw This method is used to control the layer of items.
         * (used by ItemizedOverlay)
         */
        protected int getIndexToDraw(int pos)
        {
            int position = super.getIndexToDraw(pos);

            // Swaps the draw order so the pre_loc city is drawn last, on top. Take 4 items, top
            // index 1 and a base order of 2,1,0,3. Position 1 maps to 1, so it takes the base
            // class's last entry, 3, and position 3 returns 1. The order becomes 2,3,0,1.
            if (top_item_index > -1)
            {
                if (position == top_item_index)
                {
                    position = super.getIndexToDraw(items.size() - 1);
                }
                else if (pos == items.size() - 1)
                {
                    position = top_item_index;
                }
            }

            return position;
        }

        /**
         * True when the shown list has a different size from the full city list.
         */
        public boolean hasFilter() {
            return mylist.size() != list.size();
        }

        /**
         * Detaches each marker before recycling the bitmaps behind them. items and bitmaplist are
         * null afterwards, so a second call does nothing.
         */
        public void clearItems() {
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setMarker(null);
                }
                items.clear();
                items = null;
            }
            if (bitmaplist != null) {
				for( Bitmap bb : bitmaplist){
					if(bb != null){
						bb.recycle();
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

        /**
         * Handles a marker tap. While Util's enter-on-tap flag is set, taps are consumed with no
         * action. Otherwise the tapped city is the zoomlist entry at the same position, and the
         * intent's flags decide between opening the detail screen, starting the fetch chain and
         * returning the city to the caller.
         */
        protected boolean onTap(final int position) 
        {
            boolean handled;

            if (Util.getEnterOnTap())
            {
                handled = true;
            }
            else
            {
                SLog.d("", "TP:" + position);
                
                // The position indexes zoomlist directly, because init kept item positions aligned
                // with it.
                MapCityInfo info = zoomlist.get(position);
                if (info == null) {
                    zoomHandler.removeMessages(0);
                    zoomHandler.sendEmptyMessage(0);
                    info = zoomlist.get(position);
                    SLog.d("", "TapInfoCt:" + info.getCity());
                }

                // For ACTIVITY_FLAG_DETAIL_TO_MAP, a registered city opens the detail screen and
                // this activity finishes. An unregistered city starts the weekly, hourly and detail
                // fetch chain.
                if (getIntent().getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_DETAIL_TO_MAP)
                {
                    if (DBHelper.isRegisteredToCityList(MapsActivity.this, info.getLocation()))
                    {
                        mapView.playSoundEffect(SoundEffectConstants.CLICK);
                        DBHelper.updateLastSelectedLocation(getApplicationContext(), info.getLocation());

                        Intent intent = new Intent(MapsActivity.this, 
                                        WeatherClockDetailGL.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        MapsActivity.this.startActivity(intent);
                        MapsActivity.this.finish();
                    }
                    else
                    {
                        mapView.playSoundEffect(SoundEffectConstants.CLICK);
                        performGetWeeklyData(info);
                    }
                }
                else if (getIntent().getIntExtra("flags", -999) == Constants.SEARCH_TO_MAP)
                {
                    if (DBHelper.isRegisteredToCityList(MapsActivity.this, info.getLocation()))
                    {
                        DBHelper.updateLastSelectedLocation(getApplicationContext(), info.getLocation());

                        Intent intent = new Intent(MapsActivity.this, WeatherClockDetailGL.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        MapsActivity.this.startActivity(intent);
                    }
                    else
                    {
                        mapView.playSoundEffect(SoundEffectConstants.CLICK);
                        performGetWeeklyData(info);
                    }
                }
                else if (getIntent().getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_PREDETAIL_TO_MAP)
                {
                    if (DBHelper.isRegisteredToCityList(MapsActivity.this, info.getLocation())) 
                    {
                        DBHelper.updateLastSelectedLocation(getApplicationContext(), info.getLocation());

                        Intent intent = new Intent(MapsActivity.this, WeatherClockDetailGL.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        MapsActivity.this.startActivity(intent);
                    }
                    else
                    {
                        mapView.playSoundEffect(SoundEffectConstants.CLICK);
                        performGetWeeklyData(info);
                    }
                } 
                else
                {
                    mapView.playSoundEffect(SoundEffectConstants.CLICK);
                    // Without a recognised flag the tap returns the city. A registered city only
                    // gets a toast. An unregistered one is put, with the full list, into this
                    // activity's own intent and handed back with ACTIVITY_RESULT_OK.
                    if (DBHelper.isRegisteredToCityList(MapsActivity.this, info.getLocation()))
                    {
                        Util.toast(MapsActivity.this, R.string.already_registered_message);
                    } else {
                        getIntent().putExtra("cityinfo", info);
                        getIntent().putParcelableArrayListExtra("allcity", list);
                        setResult(Constants.ACTIVITY_RESULT_OK, getIntent());
                        finish();
                    }
                }

                // The base tap handling still runs after any finish or startActivity above.
                handled = super.onTap(position);
            }

            return handled;
        }

        /**
         * createItem and size serve populate from the items list.
         */
        protected OverlayItem createItem(int arg0) {
            return items.get(arg0);
        }

        public int size() {
            return items.size();
        }
    }

    /**
     * Stops background work when the screen is left. It interrupts the requests, drops every
     * pending message in all six handlers, including timeouts, and hides the loading dialog and
     * hint toast.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        // Reset so that the first draw after resuming counts as a zoom change and rebuilds the
        // overlay.
        mPreviousZoomLevel = 0;
        stopHttpThread();
        loadingHandler.removeCallbacksAndMessages(null);
        locHandler.removeCallbacksAndMessages(null);
        zoomHandler.removeCallbacksAndMessages(null);
        dataHandler.removeCallbacksAndMessages(null);
        detailHandler.removeCallbacksAndMessages(null);
        detailAddHandler.removeCallbacksAndMessages(null);
        hideLoadingDialog();
        if(toastHint != null){
            toastHint.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Drops pending messages, empties the map's overlays, recycles the marker bitmaps and clears
     * the lists. It also unregisters location updates and hides the keyboard before cleanResource
     * nulls the remaining references.
     */
    @Override
    protected void onDestroy() {

        SLog.d("", "onDestroy");
        loadingHandler.removeCallbacksAndMessages(null);
        locHandler.removeCallbacksAndMessages(null);
        zoomHandler.removeCallbacksAndMessages(null);
        dataHandler.removeCallbacksAndMessages(null);
        detailHandler.removeCallbacksAndMessages(null);
        detailAddHandler.removeCallbacksAndMessages(null);

        // Overlays are removed from the map before clearItems recycles the bitmaps they draw.
        if (mapView != null) {
            mapView.getOverlays().remove(myitems);
            mapView.getOverlays().clear();
        }
        mapView = null;

        if (myitems != null) {
            myitems.clearItems();
        }
        myitems = null;

        if (clonelist != null) {
            clonelist.clear();
        }
        clonelist = null;

        if (zoomlist != null) {
            zoomlist.clear();
        }
        zoomlist = null;

        // This must run before cleanResource, which nulls myLocationManager and
        // myLocationListener.
        myLocationManager.removeUpdates(myLocationListener);
        setKeyboardVisible(false);
        cleanResource();
        super.onDestroy();
    }

    /**
     * Interrupts the requests, dismisses open dialogs and nulls views and helpers. onDestroy
     * clears every handler queue before calling it.
     */
    private void cleanResource() {

        SLog.i("", "===stopHttpThread===");
        stopHttpThread();
        if (koids != null) {
            koids.clear();
            koids = null;
        }

        if (map_btn != null) {
            map_btn = null;
        }
        if (gps_btn != null) {
            gps_btn = null;
        }
        if (menu_add_search_edittext != null) {
            menu_add_search_edittext = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (myitems != null) {
            myitems = null;
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        myLocationManager = null;
        myLocationListener = null;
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

    }

    /**
     * Any key press first makes the search field focusable again. S toggles satellite view and Z
     * shows the zoom controls, and both keys are consumed. Back hides the keyboard and then goes
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean fallback = false;

        if (menu_add_search_edittext.isFocusable() == false) {
            menu_add_search_edittext.setFocusable(true);
            menu_add_search_edittext.setFocusableInTouchMode(true);
        }

        if (keyCode == KeyEvent.KEYCODE_S) {
            mapView.setSatellite(!mapView.isSatellite());
            fallback = true;
        } else if (keyCode == KeyEvent.KEYCODE_Z) {
            mapView.displayZoomControls(true);
            fallback = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            setKeyboardVisible(false);
            return super.onKeyDown(keyCode, event);
        }

        return fallback || super.onKeyDown(keyCode, event);
    }

    /**
     * Converts degrees to GeoPoint microdegrees, truncating toward zero. For example, (37.5,
     * -122.25) becomes (37500000, -122250000).
     */
    private GeoPoint getPoint(double lat, double lo) {
        return (new GeoPoint((int) (lat * 1000000.0), (int) ((lo * 1000000.0))));
    }

    /**
     * Required by MapActivity; this map shows no route.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * Accessibility events from the search field are populated only for focus, selection and
     * clicks. Every other event type returns false without being populated.
     */
    private View.AccessibilityDelegate searchEditTextAccessibilityDelegate = new View.AccessibilityDelegate() {
        @Override
        public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            int eventType = event.getEventType();
            switch (eventType)
            {
                case AccessibilityEvent.TYPE_VIEW_FOCUSED:
                case AccessibilityEvent.TYPE_VIEW_SELECTED:
                case AccessibilityEvent.TYPE_VIEW_CLICKED:
                    break;
                default:
                    return false;
            }

            return super.dispatchPopulateAccessibilityEvent(host, event);
        }
    };

    /**
     * Server search for the trimmed text. With no network it only shows a toast. Otherwise it
     * shows the loading dialog, arms the 30 s timeout in loadingHandler and posts the reply code
     * and body to loadingHandler. A null URL starts nothing.
     */
    private void performSearch()
    {
        if (AdvancedHttpClient.isNetWorkConnected(this) == false)
        {
            Util.toast(this, R.string.message_network_unavailable);
        }
        else
        {
            String strCityName = menu_add_search_edittext.getText().toString().trim();
            URL url = null;
            url = urlManager.makeUrlForGetCityList(strCityName);

            if (url != null)
            {
                showLoadingDialog();
                if (loadingHandler != null)
                {
                    loadingHandler.sendEmptyMessage(Constants.SET_TIMEOUT);
                }
                if (mHttpThreads == null)
                {
                    mHttpThreads = new ArrayList<Thread>();
                }

                HeaderGroup headerGroup = urlManager.makeHeader();

                Thread t = httpClient.get(mHttpThreads.size(), this, url, headerGroup, new HttpResponseHandler() {
                    @Override
                    public void onReceive(int id, int code, String message, String body)
                    {
                        super.onReceive(id, code, message, body);

                        Message msg = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putInt("RESPONSE_CODE", code);
                        bundle.putString("RESPONSE_BODY", body);
                        msg.setData(bundle);
                        loadingHandler.sendMessage(msg);
                        deleteMe(id);
                    }
                });

                mHttpThreads.add(t);
            }
        }
    }

    /**
     * Maps -1 and 0 from the insert or update to error code NOT_ENOUGHT_SPACE_ERR. Every other
     * value maps to 0.
     */
    private int checkResultCode(int resultOfOperation) {
        int resultOfAddingCity = 0;
        if (-1 == resultOfOperation) {
            resultOfAddingCity = Constants.NOT_ENOUGHT_SPACE_ERR;
        } else if (resultOfOperation == 0) {
            resultOfAddingCity = Constants.NOT_ENOUGHT_SPACE_ERR;
        }
        return resultOfAddingCity;
    }

    /**
     * First step of the tap chain for an unregistered city. It fetches weekly data and then calls
     * performGetHourData, which calls makeDetail, whose reply goes to detailHandler. The loading
     * dialog shown here stays open across all three steps. A non-200 reply in either of the first
     * two steps goes to dataHandler, which closes the dialog with a toast.
     */
    private void performGetWeeklyData(final MapCityInfo cityInfo)
    {
        // One timestamp serves the whole chain and is read by all three parsers.
        updateDate = String.valueOf(Util.getTimestamp());
        HeaderGroup headerGroup = urlManager.makeHeader();
        // The weekly request and its parse use the unit stored by DBHelper, not the activity's
        // tempscale.
        final int tempScaleSetting = 
            DBHelper.getTempScaleSetting(this);
        final String location = cityInfo.getLocation();
        final URL urlweekly = urlManager
            .makeUrlForGetDetailWeeklyData(location, tempScaleSetting);

        showLoadingDialog();

        if (urlweekly != null)
        {
            if (mHttpThreads == null) {
                mHttpThreads = new ArrayList<Thread>();
            }
            Thread t = new AdvancedHttpClient(this).get(mHttpThreads.size(), this, urlweekly, headerGroup, new HttpResponseHandler() {
                    @Override
                    public void onReceive(int id, int code, String message, String body)
                    {
                        super.onReceive(id, code, message, body);
                        if (code == 200)
                        {
                            DetailWeatherInfo detailInfo = parser.parseDetailWeatherWeekly(tempScaleSetting, 
                                    new InputSource(new StringReader(body)), updateDate);

                            if (detailInfo != null)
                            {
                                generalInfo = new ArrayList<GeneralWeatherInfo>();
                                
                                // Each forecast is copied into generalInfo and tagged with the
                                // unit it was fetched in.
                                for (int j = 0; j < detailInfo.getForcastSize(); j++)
                                {
                                    generalInfo.add(detailInfo.getForecastInfo(j));
                                    generalInfo.get(j).setTempScale(tempScaleSetting);
                                }
                            } else {
                                // A failed parse clears Util's enter-on-tap flag and marks the
                                // code -1. The chain still continues to the hourly step with the
                                // raw body.
                                Util.setEnterOnTap(false);
                                code = -1;
                            }
                            // The raw weekly XML travels along the chain and reaches the detail
                            // screen as the "weeklyinfo" extra.
                            performGetHourData(cityInfo, body);
                        }
                        else
                        {
                            // Only the code is sent. dataHandler's non-200 branch hides the
                            // loading dialog and shows a connection toast.
                            Message msg = Message.obtain();
                            Bundle bundle = new Bundle();
                            bundle.putInt("RESPONSE_CODE", code);
                            msg.setData(bundle);
                            dataHandler.sendMessage(msg);
                        }
                        if (code != 200)
                        {
                            Util.setEnterOnTap(false);
                        }
                        deleteMe(id);
                    }
                });
            mHttpThreads.add(t);
        }
    }

    /**
     * Second step of the chain. It fetches hourly data for the city into hourdetail, then hands on
     * to makeDetail with the weekly text. A non-200 reply goes to dataHandler, and with parser
     * null nothing further happens.
     */
    private void performGetHourData(final MapCityInfo cityInfo, final String weeklyInfo)
    {
        HeaderGroup headerGroup = urlManager.makeHeader();
        final String location = cityInfo.getLocation();
        final URL urlweekly = urlManager.makeUrlForGetDetailHourData(location, 1);

        if (urlweekly != null)
        {
            if (mHttpThreads == null) {
                mHttpThreads = new ArrayList<Thread>();
            }
            Thread t = new AdvancedHttpClient(this).get(mHttpThreads.size(), this, urlweekly, headerGroup, new HttpResponseHandler() {
                @Override
                public void onReceive(int id, int code, String message, String body)
                {
                    super.onReceive(id, code, message, body);
                    if (code == 200)
                    {
                        if (parser != null)
                        {
                            hourdetail = parser.parseDetailWeatherHour(1, 
                                    new InputSource(new StringReader(body)), updateDate);

                            if (hourdetail != null)
                            {
                                SLog.i("tag", "Success");
                            } else {
                                Util.setEnterOnTap(false);
                                code = -1;
                            }

                            // makeDetail runs even when the hourly parse failed. detailHandler
                            // then finds hourdetail null and does not open the detail screen.
                            makeDetail(cityInfo, weeklyInfo);

                        } else {
                            Util.setEnterOnTap(false);
                        }
                    }
                    else
                    {
                        Message msg = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putInt("RESPONSE_CODE", code);
                        msg.setData(bundle);
                        dataHandler.sendMessage(msg);
                    }

                    if (code != 200)
                    {
                        Util.setEnterOnTap(false);
                    }

                    deleteMe(id);
                }
            });
            mHttpThreads.add(t);
        }
    }

    /**
     * Results from perform_Acity. Exactly one parsed city replaces the overlay and zoomlist and
     * centers the map at zoom 5. Any other count leaves the loading dialog open.
     * A non-200 reply, here or from the tap chain's weekly and hourly steps, closes it with a toast.
     */
    Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String body = msg.getData().getString("RESPONSE_BODY");

            // Codes posted from the weekly and hourly steps carry no body and are never 200, so
            // they land in the else branch.
            if (msg.getData().getInt("RESPONSE_CODE") == 200) {
                if (parser != null) {

                    ArrayList<MapCityInfo> info = parser
                            .parseDetailWeather_LocCities(tempscale,
                                    String.valueOf(System.currentTimeMillis()),
                                    new InputSource(new StringReader(body)));
                    if (info != null && info.size() != 0 && info.size() == 1) {

                        hideLoadingDialog();
                        setKeyboardVisible(false);

                        mapView.getOverlays().remove(myitems);
                        if (myitems != null) {
                            myitems.clearItems();
                            myitems = null;
                        }
                        myitems = new MyItems(info, tempscale);
                        if(zoomlist != null){
                            zoomlist.clear();
                        }
                        // zoomlist becomes the list the overlay was built from, so tap positions
                        // match. With its one entry, it stays alone on the map at any zoom.
                        zoomlist = info;
                        mapView.getOverlays().add(myitems);
                        MapCityInfo city = info.get(0);

                        mapView.getController().animateTo(
                                getPoint(Double.parseDouble(city.getLatitude()),
                                        Double.parseDouble(city.getLongitude())));
                        mapView.getController().setZoom(5);
                    }
                }
            } else {
                hideLoadingDialog();

                Util.toast(MapsActivity.this, R.string.message_network_connnection_failed);
            }
        }
    };
    /**
     * Third step of the tap chain, with the same 30 s timeout that makeDetail arms. A 200 reply
     * whose detail parses opens WeatherClockSearchDetailGL for a result, but only when generalInfo
     * and hourdetail from the earlier steps are also present. A reply with no body closes the
     * loading dialog.
     */
    Handler detailHandler = new Handler() {
        boolean resultArrived = false;

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == Constants.SET_TIMEOUT)
            {
                if (detailHandler != null)
                {
                    detailHandler.sendEmptyMessageDelayed(Constants.TIME_EXCEEDED, 30000);
                }
            }
            else if (msg.what == Constants.TIME_EXCEEDED)
            {
                if (resultArrived == false)
                {
                    hideLoadingDialog();
                    Util.toast(MapsActivity.this, R.string.message_network_connnection_failed);
                }
            }
            else
            {
                resultArrived = true;
                String body = msg.getData().getString("RESPONSE_BODY");
                int result = msg.getData().getInt("RESPONSE_CODE");
                String weeklyinfo = msg.getData().getString("WEEKLY_INFO");
                if (body == null)
                {
                    hideLoadingDialog();
                }
                else if (result == 200)
                {
                    if (parser != null)
                    {
                        DetailWeatherInfo info = parser.parseDetailWeather(tempscale, 
                            new InputSource(new StringReader(body)), updateDate);

                        if (info != null && generalInfo != null && hourdetail != null)
                        {
                            Intent intent = new Intent(MapsActivity.this, WeatherClockSearchDetailGL.class);

                            TodayWeatherInfo twi = info.getTodayWeatherInfo();
                            // Today's values are copied field by field from the parsed
                            // TodayWeatherInfo into the SearchWeatherInfo extra.
                            SearchWeatherInfo sinfo = new SearchWeatherInfo();
                            sinfo.setCurrentTemp(twi.getCurrentTemp());
                            sinfo.setDate(twi.getDate());
                            sinfo.setHighTemp(twi.getHighTemp());
                            sinfo.setIconNum(twi.getIconNum());
                            sinfo.setLowTemp(twi.getLowTemp());
                            sinfo.setTempScale(twi.getTempScale());
                            sinfo.setTimeZone(twi.getTimeZone());
                            sinfo.setUpdateDate(twi.getUpdateDate());
                            sinfo.setForecastPopam(twi.getForecastPopam());
                            sinfo.setHum(twi.getHum());
                            sinfo.setWindDirection(twi.getWindDirection());
                            sinfo.setWindSpeed(twi.getWindSpeed());
                            sinfo.setUrl(twi.getUrl());
                            sinfo.setWeatherText(twi.getWeatherText());
                            sinfo.setLocale(twi.getLocale());
                            
                            intent.putExtra("todayInfo", sinfo);
                            // The city's identity comes from detailitem, while its summer time and
                            // locale come from the parsed detail.
                            CityInfo pickedCity = new CityInfo();
                            pickedCity.setCity(detailitem.getCity());
                            pickedCity.setCityEng(detailitem.getCityEng());
                            pickedCity.setLocation(detailitem.getLocation());
                            pickedCity.setLatitude(detailitem.getLatitude());
                            pickedCity.setLongitude(detailitem.getLongitude());
                            pickedCity.setProvider(detailitem.getProvider());
                            pickedCity.setState(detailitem.getState());
                            pickedCity.setTimezone(detailitem.getTimeZone());
                            pickedCity.setSummerTime(twi.getSummerTime());
                            pickedCity.setLocale(twi.getLocale());
                            pickedCity.setStateEng(detailitem.getStateEng());
                            // The zoom of the last overlay build travels with the city.
                            pickedCity.setZoomlevel(zoomlevel);
                    
                            intent.putExtra("cityInfo", pickedCity);

                            // The detail screen is told it was opened from the map, and its result
                            // returns to onActivityResult under MAP_TO_PREDETAIL.
                            intent.putExtra("flags", Constants.MAP_TO_PREDETAIL);
                            intent.putExtra("weeklyinfo", weeklyinfo);
                            
                            ArrayList<GeneralWeatherInfo> forcastList = new ArrayList<GeneralWeatherInfo>();
                            for (int i = 0; i < generalInfo.size(); i++)
                            {
                                forcastList.add(generalInfo.get(i));
                            }

                            ArrayList<HourWeatherInfo> hourList = new ArrayList<HourWeatherInfo>();
                            for (int j = 0; j < hourdetail.getHourSize(); j++)
                            {
                                hourList.add(hourdetail.getHourInfo(j));
                            }

                            intent.putParcelableArrayListExtra("forcastList", forcastList);
                            intent.putParcelableArrayListExtra("hourList", hourList);
                            intent.putExtra("state", detailitem.getState());
                            intent.putExtra("state_eng", detailitem.getStateEng());
                            intent.putExtra("cityname_eng", detailitem.getCityEng());
                            intent.putExtra("cityname", detailitem.getCity());
                            // This local list shadows the field. "mapinfo" holds only the tapped
                            // city, while "mapweather" passes the full list along with the same
                            // position, unit and launcher extras that onCreate reads.
                            ArrayList<MapCityInfo> list = new ArrayList<MapCityInfo>();
                            detailitem.setZoomlevel(zoomlevel);
                            list.add(detailitem);
                            intent.putParcelableArrayListExtra("mapinfo", list);
                            intent.putParcelableArrayListExtra("mapweather", MapsActivity.this.list);
                            intent.putExtra("latitude", latitude);
                            intent.putExtra("longitude", longitude);
                            intent.putExtra("pre_lat", pre_lat);
                            intent.putExtra("pre_lon", pre_lon);
                            intent.putExtra("tempscale", tempscale);
                            intent.putExtra("launcher", launcher);

                            // The loading dialog is not hidden here. onActivityResult hides it
                            // unless the result is OK, in which case this screen finishes.
                            startActivityForResult(intent, Constants.MAP_TO_PREDETAIL);
                        }
                    }
                    else 
                    {
                        SLog.d("", "parsr is Null.");
                    }
                } 
                else
                {
                    hideLoadingDialog();
                    
                    Util.toast(MapsActivity.this, R.string.message_network_connnection_failed);
                }
            }
        }
    };

    /**
     * Starts the detail request of the tap chain. It arms the 30 s timeout in detailHandler,
     * records the city in detailitem and posts the code, body and weekly text to detailHandler. It
     * shows no dialog of its own and relies on the one from performGetWeeklyData.
     */
    public void makeDetail(MapCityInfo info, String weeklyInfo) {
        
        if (detailHandler != null) {
            detailHandler.sendEmptyMessage(Constants.SET_TIMEOUT);
        }

        detailitem = info;
        URL url = urlManager.makeUrlForGetDetailData(info.getLocation(), tempscale);
        if (url != null) {
            if (mHttpThreads == null)

            {
                mHttpThreads = new ArrayList<Thread>();
            }
            HeaderGroup headerGroup = urlManager.makeHeader();
            // Copied into a final local so the anonymous callback can read it.
            final String finalWeekly = weeklyInfo;
            Thread t = httpClient.get(mHttpThreads.size(), this, url, headerGroup, new HttpResponseHandler() {
                @Override
                public void onReceive(int id, int code, String message, String body) {
                    super.onReceive(id, code, message, body);
                    Message msg = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putInt("RESPONSE_CODE", code);
                    bundle.putString("RESPONSE_BODY", body);
                    bundle.putString("WEEKLY_INFO", finalWeekly);
                    msg.setData(bundle);
                    detailHandler.sendMessage(msg);
                    deleteMe(id);
                }

            });
            mHttpThreads.add(t);
        }
    }

    /**
     * Detail request that saves the city instead of opening a screen. It shows the loading dialog,
     * arms the 30 s timeout in detailAddHandler and posts the reply code and body there.
     * detailitem records the city being added.
     */
    public void makeDetailAdd(MapCityInfo info) {
        showLoadingDialog();

        if (detailAddHandler != null) {
            detailAddHandler.sendEmptyMessage(Constants.SET_TIMEOUT);
        }

        detailitem = info;
        URL url = urlManager.makeUrlForGetDetailData(info.getLocation(), tempscale);
        if (url != null) {
            if (mHttpThreads == null)

            {
                mHttpThreads = new ArrayList<Thread>();
            }
            HeaderGroup headerGroup = urlManager.makeHeader();
            Thread t = httpClient.get(mHttpThreads.size(), this, url, headerGroup, new HttpResponseHandler() {
                @Override
                public void onReceive(int id, int code, String message, String body) {
                    super.onReceive(id, code, message, body);
                    Message msg = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putInt("RESPONSE_CODE", code);
                    bundle.putString("RESPONSE_BODY", body);
                    msg.setData(bundle);
                    detailAddHandler.sendMessage(msg);
                    deleteMe(id);
                }

            });
            mHttpThreads.add(t);
        }
    }

    /**
     * Saves the fetched city into the city list database, then closes the screen or stays open
     * depending on the list size and the intent flags. A non-200 reply closes the loading dialog
     * with a toast, and the timeout works as in the other handlers.
     */
    Handler detailAddHandler = new Handler() {
        boolean resultArrived = false;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constants.SET_TIMEOUT) {
                if (detailAddHandler != null) {
                    detailAddHandler.sendEmptyMessageDelayed(Constants.TIME_EXCEEDED, 30000);
                }
            } else if (msg.what == Constants.TIME_EXCEEDED) {
                if (resultArrived == false) {
                    hideLoadingDialog();
                    Util.toast(MapsActivity.this, R.string.message_network_connnection_failed);
                }
            } else {
                resultArrived = true;

                String body = msg.getData().getString("RESPONSE_BODY");
                if (msg.getData().getInt("RESPONSE_CODE") == 200) 
                {			
                    // The update-time string for this parse is the current time in milliseconds.
                    DetailWeatherInfo info = parser.parseDetailWeather(tempscale, 
                            new InputSource(new StringReader(body)), String.valueOf(System.currentTimeMillis()));
                    String location = detailitem.getLocation();
                    // The saved CityInfo takes its identity and coordinates from detailitem and
                    // its zoom from the last overlay build. Its real location equals its location.
                    CityInfo pickedCity = new CityInfo();
                    pickedCity.setCity(detailitem.getCity());
                    pickedCity.setLocation(detailitem.getLocation());
                    pickedCity.setLatitude(detailitem.getLatitude());
                    pickedCity.setLongitude(detailitem.getLongitude());
                    pickedCity.setProvider(detailitem.getProvider());
                    pickedCity.setState(detailitem.getState());		
                    pickedCity.setRealLocation(detailitem.getLocation());
                    pickedCity.setTimezone(detailitem.getTimeZone());
                    pickedCity.setZoomlevel(zoomlevel);

                    TodayWeatherInfo todayInfo = null;
                    if (info != null) 
                    {
                        pickedCity.setLocale(info.getTodayWeatherInfo().getLocale());
                        todayInfo = info.getTodayWeatherInfo();
                    }
                    
                    if (todayInfo != null) 
                    {
                        todayInfo.setTempScale(tempscale);
                    }

                    if (DBHelper.getMainDefaultLocation(MapsActivity.this) == null) 
                    {
                    }

                    // If the list is already at the maximum before saving, the screen closes with
                    // nothing written.
                    if (DBHelper.isMaxCityListAdded(MapsActivity.this)) {

                        finish();
                    } else {

                        // A failed parse skips the database write, yet the location is still
                        // marked as last selected below.
                        if(info != null){
                            int result;
                            if (!DBHelper.isRegisteredToCityList(MapsActivity.this, location)) 
                            {
                                // Not-yet-registered cities are inserted and registered ones are
                                // updated; either failure closes with result NOT_ENOUGHT_SPACE_ERR.
                                result = DBHelper.insertCity(MapsActivity.this, pickedCity, info);
                                // checkerrcode
                                int resultCode = checkResultCode(result);
                                if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode)
                                {
                                    MapsActivity.this.setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
                                    MapsActivity.this.finish();
                                    return;
                                }
                            }
                            else
                            {
                                result = DBHelper.updateCity(MapsActivity.this, location, pickedCity, info);
                                // checkerrcode
                                int resultCode = checkResultCode(result);
                                if (Constants.NOT_ENOUGHT_SPACE_ERR == resultCode) 
                                {
                                    MapsActivity.this.setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
                                    MapsActivity.this.finish();
                                    return;
                                }
                            }
                        }
                        
                        SLog.d("", "LC : " + location + " -> ");
                        // The city is recorded as the last selected location before the screen
                        // decides whether to close.
                        DBHelper.updateLastSelectedLocation(getApplicationContext(), location);

                        // The city list reached its maximum of 10 with this save, so a toast
                        // appears and the screen closes once the toast handler fires. With flag
                        // ACTIVITY_FLAG_DETAIL_DIRECT_ADD the screen stays open.
                        if (DBHelper.isMaxCityListAdded(MapsActivity.this)) {

                            Util.toast(MapsActivity.this, String.format(getResources().getString(R.string.max_item_saved_message), 10), new Handler() {

                                        @Override
                                        public void handleMessage(Message msg) {

                                            MapsActivity.this.finish();
                                        }
                                    });
                        } 
                        else if(getIntent().getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_DETAIL_DIRECT_ADD)
                        {
                            SLog.d("", "Do nothing");
                        }	
                        else
                        {
                            finish();
                        }
                    }
                } 
                else 
                {
                    hideLoadingDialog();
                    Util.toast(MapsActivity.this, R.string.message_network_connnection_failed);
                }
            }
        }
    };

}
