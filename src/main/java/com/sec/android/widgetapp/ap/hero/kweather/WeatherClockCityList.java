/*
 * Shows the stored cities as a list, one row each with time, date, weather and temperatures, and
 * refreshes their weather from the network when the user taps the update button or shakes the
 * device; the screen can also refresh by itself on entry. A refresh runs in three stages per city:
 * a weekly request, then an hourly request, then a detail request. Each stage's reply starts the
 * next, and the last stage merges all three results and hands them to httpHandler, which saves
 * them to the database. mHttpThreads, the mHttpInfoThreads slots, the counters and
 * mPerformCurrentLocation track the work still out, and the refresh dialog closes once
 * allThreadDeleted reports none. The volatile mRequestCanceled flag stops every pending stage once
 * the dialog goes away.
 */
package com.sec.android.widgetapp.ap.hero.kweather;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.sec.android.touchwiz.widget.TwCheckedTextView;
import com.sec.android.widgetapp.ap.hero.kweather.apps.UpdateCheckInfo;
import com.sec.android.widgetapp.ap.hero.kweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.common.DaemonInterface;
import com.sec.android.widgetapp.ap.hero.kweather.common.DialogInteraction;
import com.sec.android.widgetapp.ap.hero.kweather.common.MyRelativeLayout;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.kweather.http.HttpResponseHandler;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuAdd;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuChangeOrders;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuDelete;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuSettings;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.kweather.model.MyCityData;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;
import com.sec.android.widgetapp.motion.MotionManager;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.HttpStatus;
import org.apache.http.message.HeaderGroup;
import org.xml.sax.InputSource;

/**
 * Activity behind the city list. Its visibility flag, set through IActivityVisibleState, gates UI
 * refreshes, dialogs and handling of late network replies.
 */
public class WeatherClockCityList extends ListActivity implements IActivityVisibleState
 {   
	/**
	 * Id passed to showDialog and matched in onCreateDialog for the shake guide.
	 */
	private static final int DIALOG_USE_SHAKE_MOTION  = 1000;

	private Context mCtx = null;	
	/**
	 * Backed by the same cityDataList reference, so refilling that list in place and calling
	 * notifyDataSetChanged is all a redraw needs.
	 */
	private MyCityListAdapter cityListAdapter = null;
	/**
	 * Rows in display order, refilled in place by getCityDataList; the current-location city, if
	 * any, sits at index 0.
	 */
	private ArrayList<MyCityData> cityDataList = new ArrayList<MyCityData>();
	
	private TextView updateText = null;
	private ProgressBar mUpdateFlipper = null;
	private ImageView mUpdateBtn = null;
	
	private Dialog mRefreshDialog = null;
	
	private KWeatherUrlManager urlManager = null;
	private KWeatherResponseParser parser = null;

	/**
	 * Filled with clients in onCreate, but the request methods build a fresh AdvancedHttpClient
	 * per request rather than drawing from this array.
	 */
	private AdvancedHttpClient[] httpClient = new AdvancedHttpClient[11];
	/**
	 * Threads of the weekly and hourly requests. Each request's position is the list size when it
	 * was started, and deleteMe removes by that index. stopHttpThread sets the list to null, and
	 * the request methods create it again when they need it.
	 */
	public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();

	private static boolean fromWidget = true;

	/**
	 * One slot per detail request, indexed by mhttpClientcnt. A non-null slot means that city's
	 * detail reply has not been handled yet, which is what allThreadDeleted scans for.
	 */
	public Thread[] mHttpInfoThreads = new Thread[11];
	/**
	 * Written by the dialog handlers and getDataRefresh, and read inside every HTTP callback and
	 * the posted database save; volatile so each reader sees the latest write.
	 */
	private volatile boolean mRequestCanceled = false;
	/**
	 * Timestamp string taken once at the start of a refresh round and passed to every parser call
	 * of that round, so all three stages of all cities share one update time.
	 */
	private String updateDate;	
	
	/**
	 * False hides the screen from refreshUI, showRefreshDialog and httpHandler; set true in
	 * onCreate and onResume, and false in onDestroy and while the add screen is being launched.
	 */
	private boolean mIsVisible = false;
	private ListView mListView; 
	
	/**
	 * Created during activity construction on the main thread, so the database writes posted by
	 * ResponseAndSave2DB run there, one after another.
	 */
	private Handler mSaveHandler = new Handler();
	
	/**
	 * Location from the launching intent's "searchlocation" extra, used only to decide which popup
	 * menu items are grayed.
	 */
	private String selLocation = null;
	
	/**
	 * Non-null only while the overflow popup is open; onConfigurationChanged uses it to reopen the
	 * popup on the new layout.
	 */
	private PopupMenu optionMenuPopup = null;
	private View optionMenuPopupView = null;
	/**
	 * Becomes true once the shake guide dialog has been answered, which stops onResume from
	 * building a new MotionManager and showing the guide again. Starting any other screen sets it
	 * back to false, so returning from that screen runs the guide check again.
	 */
	boolean isPressMotionDialogBackKey = false;
	private RelativeLayout actionbarLayout;
	private TextView actionbarTitle;
	private RelativeLayout actionbarBack;
	private ActionBar actionbar;
	private Menu menu;
	private TwCheckedTextView checkedTextView;
	private MotionManager mMotionManager = null;
	/**
	 * Set in onCreate from Util.checkPackege; when false, no shake listener is ever attached.
	 */
	private boolean mMotionShakeEnable = false;
	private View addBtnView = null;
	private TextView addBtnText = null;
	private Toast toastHint;
	private MyCurrentLocation mcl = null;
    /**
     * Resource flag; only when it is true does a refresh look at the current-location row and
     * possibly start a location lookup.
     */
    private boolean mUseCurrentLocation = false;
    /**
     * True from getLocationInfo until getLocDataHandler handles a message; while true, httpHandler
     * will not close the refresh dialog.
     */
    private boolean mPerformCurrentLocation = false;
    /**
     * Resource default for the DST icon, forced off when WeatherClockApplication.isVerizon is set.
     */
    private boolean mIsShownDst = true;
	/**
	 * Set when a long press on the add button shows its hint. A long press that returns false is
	 * still followed by a click, so the next click or a release outside the button clears this
	 * flag instead of opening the add screen.
	 */
	private boolean refresh_toast_display = false;
	private RelativeLayout mAddLayout = null;
	private ImageView mWeatheraddbutton = null;
	/**
	 * Row index of the last long press, read by the context menu title and by the delete that
	 * follows.
	 */
	private int mPosition = 0;
	public Dialog mDeletedialog = null;
	private Dialog mPopupDialog = null;
	private Intent mListIntent = null;
	/**
	 * Next free slot in mHttpInfoThreads; reset to 0 at the start of each round and incremented
	 * for each detail request.
	 */
	private int mhttpClientcnt = 0;
	/**
	 * Count of httpHandler messages handled in this round, whether success or network error;
	 * compared with mhttpCitycnt in allThreadDeleted.
	 */
	private int mhttpRespcnt = 0;
	/**
	 * Count of weekly requests started in this round. With cities A and B, it reaches 2, and
	 * allThreadDeleted stays false until mhttpRespcnt is also at least 2.
	 */
	private int mhttpCitycnt = 0;
	SharedPreferences prefs = null;

	// GET_DATA_OK: detail data of a city arrived, GET_DATA_NETWORK_ERROR: network error
	Handler httpHandler = new Handler() {
		// Messages arriving after the screen is hidden or the round is canceled are dropped
		// without being counted in mhttpRespcnt.
		@Override
		public void handleMessage(Message msg) {
			if (isActivityVisible() && !mRequestCanceled) {
				mhttpRespcnt++;
				if (msg.what == Constants.GET_DATA_OK) {
					Bundle bundle = msg.getData();
					String location = bundle.getString("LOCATION");
					int position = bundle.getInt("POSITION");
					String weeklyInfo = bundle.getString("weekly");
					// Clears this city's detail slot before the save and the allThreadDeleted
					// check below, so a finished city no longer counts as pending. It also removes
					// the mHttpThreads entry at the same index when the list is that long.
					deleteMe(position);
					// The parcel may be null; ResponseAndSave2DB handles that case.
					DetailWeatherInfo dinfo = msg.getData().getParcelable("today");
					// Returns false only for a null parcel; true means the save has been queued on
					// mSaveHandler, not that it has already been written.
					boolean parseResult = ResponseAndSave2DB(location, dinfo, weeklyInfo);
					if (!parseResult) {
						hideRefreshDialog();
						Util.toast(WeatherClockCityList.this, R.string.message_network_connnection_failed);
					} else if (allThreadDeleted() && !mPerformCurrentLocation) {
						hideRefreshDialog();
					}
				} else if (msg.what == Constants.GET_DATA_NETWORK_ERROR) {
					hideRefreshDialog();
					Util.toast(WeatherClockCityList.this, R.string.message_network_connnection_failed);
				}
			}
		}
	};

   
	/**
	 * Order matters here. Views are looked up before setEventListener attaches to them, the list
	 * is loaded before the adapter wraps it, and the adapter exists before an entering refresh can
	 * redraw rows.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCtx = this;
		mcl = new MyCurrentLocation(this);
        // When this resource is false, the current-location row is refreshed like the others and
        // never starts a location lookup.
        mUseCurrentLocation = getResources().getBoolean(R.bool.cts_search_new_location_while_refreshing);
		// Shake support depends on Util.checkPackege; the result fixes mMotionShakeEnable for the
		// life of this activity.
		if( Util.checkPackege( this ) ) {
			SLog.d( "", "mse : inc pk hh" );
			mMotionShakeEnable = true;
		} else {
			mMotionShakeEnable = false;
		}
		mIsShownDst = getResources().getBoolean(R.bool.dst_icon_shown);
		// The isVerizon flag overrides the resource, so the DST icon never shows under it.
		if(WeatherClockApplication.isVerizon){
			mIsShownDst = false;
		}
		SLog.d( "","[b] cuf : " + ( getResources().getBoolean(R.bool.cts_use_fahrenheit)?1:0 ) );
		SLog.d( "","[b] camd : " + ( getResources().getBoolean(R.bool.cts_americas_motion_dialog)?1:0 ) );
		SLog.d( "", "[b] camd2 : " + ( getResources().getBoolean(R.bool.cts_americas_motion_dialog_2)?1:0 ) );
		SLog.d( "","[b] vzw : " + ( getResources().getBoolean(R.bool.verizon)?1:0 ) );
		SLog.d( "","[b] csnlwr : " + ( mUseCurrentLocation?1:0 ) );		 
		SLog.d( "","[b] msp : " + ( mMotionShakeEnable?1:0 ) );
		SLog.d( "","[b] dis : " + ( mIsShownDst?1:0 ) );
		setContentView(R.layout.weatherclockcitylist);
		mListIntent = getIntent();
		setActivityVisibleState(true);
		urlManager = new KWeatherUrlManager(this);
		parser = new KWeatherResponseParser();

		// Each of the 11 entries gets its own client bound to this activity.
		for(int i=0;i<httpClient.length;i++) {
			httpClient[i] = new AdvancedHttpClient(this);
		}

		updateText = (TextView) findViewById(R.id.detailupdatetext);

		// The update text is kept hidden; the button and spinner show the refresh state instead.
		updateText.setVisibility(View.INVISIBLE);
		mUpdateBtn = (ImageView) findViewById(R.id.detailupdatebtn);
		mUpdateFlipper = (ProgressBar) findViewById(R.id.detailupdateflipper);
		mAddLayout = (RelativeLayout) findViewById(R.id.addLayout);
		mWeatheraddbutton = (ImageView) findViewById(R.id.weatheraddbutton);

		// Must follow the findViewById calls above, because setEventListener dereferences
		// mUpdateBtn and mAddLayout.
		setEventListener();
		// Fills cityDataList from the database before the adapter is built on it.
		getCityDataList();

		cityListAdapter = new MyCityListAdapter(this,R.layout.weatherclockcitylistrow, cityDataList);
		mListView = getListView();
		mListView.setAdapter(cityListAdapter);
		mListView.setOnItemLongClickListener(mItemLongClickListener);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Without extras, selLocation stays null, which is the same value onPrepareOptionsMenu
		// uses.
		if(extras != null) {
			selLocation = extras.getString("searchlocation");
		}

        // When default cities are added for the widget, no refresh starts on entry here;
        // checkSensor's dismiss path uses the same test before calling refreshWhenEntering.
        if( getResources().getBoolean(R.bool.widget_add_defaut_cities) == false) {
			refreshWhenEntering();
        }

		// The boolean result is not used here; the call only matters for the update check it may
		// start.
		checkNewVersion();

	}
	
	/**
	 * Returns true when an update check was started. That happens only when a particular package
	 * is installed and the "Apps_Date" preference, read as milliseconds, is 0 or more than
	 * 604800000 × 6 ms (42 days) in the past. For example, a stored value 50 days old passes the
	 * second test and starts the check.
	 */
	private boolean checkNewVersion(){
		boolean isSamsungApps = true;
		boolean isChecked = false;
		
        try {
            getPackageManager().getApplicationInfo("com.sec.android.app.samsungapps", 0);
        } catch (PackageManager.NameNotFoundException e) {
        	isSamsungApps = false;
        }    
        
        if(isSamsungApps){
        	long LongCompareDate = Long.valueOf(getSharedPreferences("config", MODE_PRIVATE).getString("Apps_Date", "0"));
            long lastDate = System.currentTimeMillis();
            long betweenDate = lastDate - LongCompareDate;
            
            if (LongCompareDate == 0 || betweenDate > 604800000L*6) {
    			UpdateCheckInfo updateCheckInfo = new UpdateCheckInfo( this );
    			updateCheckInfo.responseUpdateCheckVersion();
    			isChecked = true;
            }
        }
		
		return isChecked;
	}
	
	/**
	 * Shows the sensor confirmation once. A positive answer stores EFFECT_SEMSOR as 1, and any
	 * dismissal sets CHECK_SENSOR to false so it never appears again. Returns whether the dialog
	 * was shown.
	 */
	private boolean checkSensor() {
		if( prefs == null ) {
			prefs = getSharedPreferences("config", MODE_PRIVATE);
		}
		boolean flag = prefs.getBoolean( "CHECK_SENSOR", true );

		SLog.d( "", "chkSensor Show first sensor popup checked = " + flag );

		if( flag ) {
			Dialog b = CommonDialog.showDialog(this, CommonDialog.CONFIRM_SENSOR, new DialogInteraction() {
				@Override
				public void click(int type) {
					if (type == CommonDialog.BUTTON_POSITIVE) {
						DBHelper.updateSettings(WeatherClockCityList.this, "EFFECT_SEMSOR", 1);
					}
				}
			});

			b.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Runs on every way the dialog closes, including a negative answer, so the
					// entering refresh is only deferred, never skipped.
					SharedPreferences.Editor ed = prefs.edit();
					ed.putBoolean( "CHECK_SENSOR", false );
			        ed.commit();
			        if( getResources().getBoolean(R.bool.widget_add_defaut_cities) == false ) {
						refreshWhenEntering();
			        }
				}
			});
		}

		return flag;
	}

	/**
	 * Refreshes only when the refresh-on-entering setting is 1 and Util.checkRefreshCondition
	 * accepts the current list. Passing true as isEnteringRefresh lets getDataRefresh start a
	 * location lookup without first showing any location notice.
	 */
	private void refreshWhenEntering() {
		if ((DBHelper.getRefreshEnteringSettings(this) == 1) && (Util.checkRefreshCondition(mCtx, cityDataList))) {
			getDataRefresh(cityDataList, true);
		}
	}

	/**
	 * Chooses one of three shake set-ups. Before the guide is answered, a new MotionManager either
	 * shows the guide (when it should show again and motion is supported) or attaches the
	 * listener. After it is answered, the listener is attached again only while engine and shake
	 * are both on. It then closes the screen if no city is stored, or else redraws the rows.
	 */
	@Override
	protected void onResume(){
		super.onResume();

		if( prefs == null ) {
			prefs = getSharedPreferences("config", MODE_PRIVATE);
		}

		if( mMotionShakeEnable == true
				&& isPressMotionDialogBackKey == false) {
			// Rebuilt on each resume until the guide is answered, so the show-again setting is
			// read fresh every time.
			mMotionManager = new MotionManager( this );
			if(mMotionManager != null ){
				if(mMotionManager.isMotionShakeRefreshGuideShowAgain() == 1) {
					if(WeatherClockApplication.isNotSupportedMotion == false) {
						showDialog( DIALOG_USE_SHAKE_MOTION );
					}
					SLog.i( "", "onResume()  showDialog(DIALOG_USE_SHAKE_MOTION); ");
				} else {
					mMotionManager.setMotionListener(mMotionListener);
					SLog.i( "", "onResume()  setMotionListener ");
				}
			}
		} else if( mMotionShakeEnable == true && mMotionManager != null
				&& mMotionManager.isMotionEngine() == 1 && mMotionManager.isMotionShake() == 1 ) {
			mMotionManager.setMotionListener(mMotionListener);
		}
		
	    // The city list may have been emptied elsewhere, for example by the delete screen, and an
	    // empty list has nothing to show.
	    int cityListSize = DBHelper.getAllCityListCount(mCtx);
	    if(cityListSize == 0){
	        finish();
	    } else {
		    // Read before refreshUI because getView chooses the Celsius or Fahrenheit icon from
		    // tempScale.
		    tempScale = DBHelper.getTempScaleSetting(mCtx);
		    setActivityVisibleState(true);
			refreshUI();
			invalidateOptionsMenu();
			// At the city limit, the add row is disabled and its icon hidden; the same test is
			// repeated after a configuration change.
			boolean isMaxCityAdded = DBHelper.isMaxCityListAdded(mCtx);
			if(isMaxCityAdded)
			{
				mAddLayout.setEnabled(false);
				mWeatheraddbutton.setVisibility(View.INVISIBLE);
			}
			else
			{
				mAddLayout.setEnabled(true);
				mWeatheraddbutton.setVisibility(View.VISIBLE);
			}
	    }
	}

	/**
	 * Detaches the shake listener so a shake while the screen is paused does not start a refresh;
	 * onResume attaches it again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		SLog.i( "", "onPause");
		
		if(toastHint != null)
			toastHint.cancel();
		
		if( mMotionShakeEnable == true ) {
			mMotionManager.setMotionListener( null );
		}
		// An exception from dismissing the delete dialog is ignored, so pausing still completes.
		if(mDeletedialog != null){
			try{
				mDeletedialog.dismiss();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Visibility is cleared first, so the dismiss listener reached through hideRefreshDialog finds
	 * the screen invisible and its refreshUI does nothing. httpHandler also drops its pending
	 * messages before the threads are interrupted.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		setActivityVisibleState(false);
		httpHandler.removeCallbacksAndMessages(null);
		hideRefreshDialog();
		stopHttpThread();
		if(mMotionShakeEnable == true && mMotionManager != null ) {
			mMotionManager.setMotionListener(null);
		}
		cleanResource();
	}
	
	/**
	 * Drops the client array, both thread containers and the location handler, and asks the
	 * location helper to stop its pending lookup. deleteMe, allThreadDeleted and stopHttpThread
	 * all accept the null containers left behind.
	 */
	private void cleanResource() {
		mAddLayout = null;
		mWeatheraddbutton = null;
		int i = 0;
		if(httpClient != null){
			for(i=0;i<httpClient.length;i++)
			{
				httpClient[i] = null;
			}
			httpClient = null;
		}
		if(mHttpThreads != null){
			mHttpThreads.clear();
			mHttpThreads = null;
		}
		if(mHttpInfoThreads != null){
			for(i =0;i < mHttpInfoThreads.length;i++)
			{
				mHttpInfoThreads[i] = null;
			}
			mHttpInfoThreads = null;
		}
		
	    if (getLocDataHandler != null) {
			getLocDataHandler.removeCallbacksAndMessages(null);
			getLocDataHandler.removeMessages(-1);
			getLocDataHandler = null;
		}

		if(mcl != null) {
			mcl.cancelGetLastLocation( 0 );
		}
		mDeletedialog = null;
		actionbar = null;
		actionbarLayout = null;
		actionbarTitle = null;
		menu = null;
	}

	/**
	 * Opens the detail screen for the first stored city, with a null location when there is none,
	 * then finishes this screen.
	 */
	private void cityListBackPressed() {
		ArrayList<CityListItem> cityList = DBHelper.getAllCityList(mCtx);
		String location = null;
		if(cityList != null && cityList.size() > 0) {
			location = cityList.get(0).getLocation();
		}

		Intent intent = new Intent(mCtx, WeatherClockDetailGL.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("searchlocation", location);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Flag ACTIVITY_FLAG_ADD_TO_CTYLIST sends back to the detail screen of the first city, and
		// the detail activity is reused through CLEAR_TOP and SINGLE_TOP.
		if (mListIntent.getIntExtra("flags", -999) == Constants.ACTIVITY_FLAG_ADD_TO_CTYLIST) {
			cityListBackPressed();
		}

		// Runs in both cases, so with the add flag both cityListBackPressed and the default back
		// handling happen.
		super.onBackPressed();
	}

	
	/**
	 * Builds the shake guide body. The message text depends on whether another named package is
	 * installed, and the "motion disabled" notice shows unless engine and shake are both 1.
	 * Tapping the whole row toggles the checkbox that the dialog buttons read. It needs
	 * mMotionManager to be set.
	 */
	private View setShakeMotionView( Context context ) {
		ScrollView view = (ScrollView)((LayoutInflater)
    			context.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.shake_dialog, null);
		TextView message =  (TextView)view.findViewById(R.id.do_not_ask_again_message);
		ViewFlipper image_message = (ViewFlipper)view.findViewById(R.id.motion_image);
		boolean isKiesAir = false;
		
        try {
            getPackageManager().getApplicationInfo("com.samsung.swift.app.kiesair", 0);
            isKiesAir = true;
        } catch (PackageManager.NameNotFoundException e) {
        	isKiesAir = false;
        }	
        
        if(!isKiesAir){
        	message.setText( getResources().getString(R.string.message_shake_guide_exceptkies ) );
        } else {
        	message.setText( getResources().getString(R.string.message_shake_guide ) );
        }

		image_message.startFlipping();
		message.setSingleLine(false);
		TextView motiondisabled = (TextView)view.findViewById(R.id.motion_disabled);
		if(mMotionManager.isMotionEngine() == 1 && mMotionManager.isMotionShake() == 1)
			motiondisabled.setVisibility(View.GONE);
		else
			motiondisabled.setVisibility(View.VISIBLE);
		checkedTextView = (TwCheckedTextView) view.findViewById(R.id.message_donot_show);
		LinearLayout checkedTextViewArea = (LinearLayout) view.findViewById(R.id.do_not_ask_again_area);
		checkedTextViewArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkedTextView.toggle();
			}
		});
		return view;
	}
	
	/**
	 * Builds the shake guide in one of two forms. When engine and shake are already on, it has
	 * only a Done button that attaches the listener. Otherwise "use motion" turns both on and
	 * attaches the listener, while Skip or Cancel detaches it. Every button stores show-again as
	 * the opposite of the checkbox and marks the guide as answered.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) { 
			case DIALOG_USE_SHAKE_MOTION:
				if( mMotionShakeEnable == true ) {
					AlertDialog.Builder aBuilder = null;
					if( mMotionManager != null ) {
						
						aBuilder = new AlertDialog.Builder( this );
						aBuilder.setTitle(R.string.dialog_title_shake_guide);					
						aBuilder.setView(setShakeMotionView(this));
						if(mMotionManager.isMotionEngine() == 1 && mMotionManager.isMotionShake() == 1) {
							aBuilder.setNegativeButton(R.string.done_button,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									mMotionManager.setMotionShakeRefreshGuideShowAgain(!(checkedTextView.isChecked()));
									isPressMotionDialogBackKey = true;
									// removeDialog discards the cached dialog, so a later
									// showDialog rebuilds it with the current motion state.
									removeDialog(DIALOG_USE_SHAKE_MOTION);
									mMotionManager.setMotionListener(mMotionListener);								
								}
							});
							aBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface arg0,
										int keyCode, KeyEvent event) {
									// Back is handled here because the dialog is not cancelable.
									// It attaches the listener and marks the guide answered, but
									// leaves the show-again setting unchanged.
									if (android.view.KeyEvent.KEYCODE_BACK == keyCode) {
										isPressMotionDialogBackKey = true;
										mMotionManager.setMotionListener(mMotionListener);
										removeDialog(DIALOG_USE_SHAKE_MOTION);	
									}
									return false;
								}
							});
						} else {
							aBuilder.setPositiveButton(R.string.dialog_usemotion_button, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									mMotionManager.setMotionShakeRefreshGuideShowAgain(!(checkedTextView.isChecked()));
									mMotionManager.setMotionEngine(true);
									mMotionManager.setMotionShake(true);
									mMotionManager.setMotionListener( mMotionListener );
									isPressMotionDialogBackKey = true;
									removeDialog( DIALOG_USE_SHAKE_MOTION );
								}
							});		
							// Either of the two resource flags switches the negative label from
							// Skip to Cancel.
							int buttonTextId = R.string.dialog_skip_button;
							if( getResources().getBoolean(R.bool.cts_americas_motion_dialog)
									|| getResources().getBoolean(R.bool.cts_americas_motion_dialog_2) ) {
								buttonTextId = R.string.dialog_cancel_button;
							}							
							aBuilder.setNegativeButton(buttonTextId, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									mMotionManager.setMotionShakeRefreshGuideShowAgain(!(checkedTextView.isChecked()));
									isPressMotionDialogBackKey = true;
									removeDialog( DIALOG_USE_SHAKE_MOTION );		
									mMotionManager.setMotionListener( null );									
								}								
							});
							aBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface arg0,
										int keyCode, KeyEvent event) {
									// In this form, back behaves like the negative button except
									// that show-again is not stored.
									if (android.view.KeyEvent.KEYCODE_BACK == keyCode) {
										isPressMotionDialogBackKey = true;
										mMotionManager.setMotionListener(null);
										removeDialog(DIALOG_USE_SHAKE_MOTION);	
									}
									return false;
								}								
							});														
						}
					}
					// With no MotionManager, no builder exists and a null dialog is returned.
					if (aBuilder != null) {
						aBuilder.setCancelable(false);
						dialog = aBuilder.create();
					}
				}
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
			}
		return dialog;
	}
	
	/* setting current locale */
	Locale locale;
	
    /* text */
	MyRelativeLayout topLayout;
    /**
     * The row view fields below are shared by all rows and overwritten on each getView call, so
     * they describe only the row drawn most recently.
     */
    TextView tv_name;
    TextView tv_time;
    TextView tv_time_ampm;
    TextView tv_date;
    TextView tv_currentTemp;
    TextView tv_weatherDesc;
    TextView tv_TempHigh;
    TextView tv_TempLow;
   
    /* bitmap */
    ImageView tv_weathericon;
    ImageView tv_centorfahren;
    ImageView tv_current;
    ImageView tv_dst;
    

	/**
	 * Temperature scale from the database; 1 selects the Celsius icon in rows, and any other value
	 * selects Fahrenheit.
	 */
	int tempScale;

	
	/**
	 * The layout is inflated again, so every view field is looked up again and its listeners
	 * attached again. The existing adapter is reused, so the rows keep their data, and an open
	 * popup or refresh spinner is restored on the new views.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		setContentView(R.layout.weatherclockcitylist);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ||
				newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// A hint toast anchored to the old layout is cancelled and dropped on either
			// orientation.
			if (toastHint != null) {
				toastHint.cancel();
				toastHint = null;
			}
		}

		if (addBtnView != null) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
				addBtnText.setVisibility(View.VISIBLE);
			else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
				addBtnText.setVisibility(View.GONE);
		}

		// Reopens the overflow popup anchored to item 1's new action view; optionMenuPopup is
		// replaced by displayOptionMenu.
		if (optionMenuPopup != null) {
			optionMenuPopup.dismiss();
			optionMenuPopupView = menu.getItem(1).getActionView();

			displayOptionMenu(optionMenuPopupView);
		}

        /* layout */
        
    	mAddLayout = (RelativeLayout) findViewById(R.id.addLayout);
    	mWeatheraddbutton = (ImageView) findViewById(R.id.weatheraddbutton);
    	updateText = (TextView) findViewById(R.id.detailupdatetext);
    	updateText.setVisibility(View.INVISIBLE);
    	mUpdateBtn = (ImageView) findViewById(R.id.detailupdatebtn);    
    	mUpdateFlipper = (ProgressBar) findViewById(R.id.detailupdateflipper);	
		// While a refresh dialog is still open, the new views are switched back to the spinner
		// state.
		if ( mRefreshDialog !=null ) {
	    	startUpdateAnimation();
		} 
		setEventListener();
		refreshUI();
		mListView = getListView();
		mListView.setAdapter(cityListAdapter);
		mListView.setOnItemLongClickListener(mItemLongClickListener);
		boolean isMaxCityAdded = DBHelper.isMaxCityListAdded(mCtx);
		if(isMaxCityAdded)
		{
			mAddLayout.setEnabled(false);
			mWeatheraddbutton.setVisibility(View.INVISIBLE);
		}
		else
		{
			mAddLayout.setEnabled(true);
			mWeatheraddbutton.setVisibility(View.VISIBLE);
		}
	}
	
	// Actionbar *************************************************************
	@Override
	public boolean onCreateOptionsMenu(Menu menus) {
		// Clears and inflates the action bar menu again. Item 0 is the add button with its label,
		// and item 1 is the overflow button, which exists only without a hardware menu key.
		// Returns true only for a non-null menu.
		boolean ret = false;

		super.onCreateOptionsMenu(menu);

		if (menus != null) {
			if (menus.size() != 0)
				menus.clear();
			menu = menus;
			MenuInflater inflater = getMenuInflater();

			if(WeatherClockApplication.HARDKEY_USE){
				inflater.inflate(R.menu.weatherclockcitylistmenu_actionbar_hardkey, menus);
			} else {
				inflater.inflate(R.menu.weatherclockcitylistmenu_actionbar, menus);
			}

			// The add action uses a custom action view, so clicks, long presses and touches are
			// handled on it directly rather than through onOptionsItemSelected.
			addBtnView = menus.getItem(0).getActionView();
			addBtnText = (TextView) addBtnView.findViewById(R.id.addBtnText);

			// The add label shows only in landscape; portrait relies on the long-press hint
			// instead.
			int screenMode = getResources().getConfiguration().orientation;
			if (screenMode == Configuration.ORIENTATION_LANDSCAPE)
				addBtnText.setVisibility(View.VISIBLE);
			else if (screenMode == Configuration.ORIENTATION_PORTRAIT)
				addBtnText.setVisibility(View.GONE);
			addBtnView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					v.setSoundEffectsEnabled(true);
					// A click right after the long-press hint only clears the flag, so the hint
					// does not also open the add screen.
					if (refresh_toast_display == true) {
						refresh_toast_display = false;
					} else {
						runAdd();
					}
				}
			});
			addBtnView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// The hint shows only in portrait, where the label is hidden. The method
					// returns false, so a click still follows, and refresh_toast_display swallows
					// it.
					if (Util.getOrientation(mCtx) == Configuration.ORIENTATION_PORTRAIT) {
						v.setSoundEffectsEnabled(false);
						toastHint = Util.toastHint(WeatherClockCityList.this, v, getResources().getString(R.string.menu_add_title));
						addBtnView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
						refresh_toast_display = true;
					}
					return false;
				}
			});
			addBtnView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event){
					// On release, if the hint was shown and the finger moved off the button, the
					// flag is cleared and the event is consumed.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (refresh_toast_display == true) {
							if (!v.isPressed()) {
								refresh_toast_display = false;
								return true;
							}
						}
					}

					return false;
				}
			});

			// Item 1 is read only in this branch, because only the on-screen menu has the overflow
			// action.
			if(!WeatherClockApplication.HARDKEY_USE){
				final View overflowView = menus.getItem(1).getActionView();
				overflowView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						v.setSoundEffectsEnabled(true);
						displayOptionMenu(v);
					}
				});
				overflowView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						v.setSoundEffectsEnabled(false);
						toastHint = Util.toastHint(WeatherClockCityList.this, v, getResources().getString(R.string.more));

						overflowView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
						return false;
					}
				});
			}

			menu = menus;

			ret = true;
		}
		return ret;
	}

	/**
	 * Grays menu items with a null location, unlike the popup, which passes selLocation.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Util.menuItemGray(this, menu, null);

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Each launcher below resets isPressMotionDialogBackKey, so the shake guide check runs again
	 * when onResume follows the return.
	 */
	private void runSettings() {
		Intent settingsIntent = new Intent(this, MenuSettings.class);
		isPressMotionDialogBackKey = false;
		startActivityForResult(settingsIntent,
				Constants.ACTIVITY_FLAG_DETAIL_TO_SETTINGS);
	}

	private void runChangeOrders() {

		Intent intentChangeOrders = new Intent(
			this, MenuChangeOrders.class);
		isPressMotionDialogBackKey = false;
		startActivityForResult(intentChangeOrders, Constants.ACTIVITY_FLAG_CHANGE_ORDERS);

	}

	/**
	 * The add flag is sent both as the "flags" extra and as the request code.
	 */
	private void runAdd() {
		Intent intentAdd = new Intent( this, MenuAdd.class);
		intentAdd.putExtra("flags", Constants.ACTIVITY_FLAG_ADD_LIST);
		isPressMotionDialogBackKey = false;
		startActivityForResult(intentAdd, Constants.ACTIVITY_FLAG_ADD_LIST);
	}

	private void runDelete() {
		Intent intentDelete = new Intent(
				this, MenuDelete.class);
		intentDelete.putExtra("flags", Constants.ACTIVITY_FLAG_DELETE_LIST);
		isPressMotionDialogBackKey = false;
		startActivityForResult(intentDelete, Constants.ACTIVITY_FLAG_DELETE_LIST);
	}

	/**
	 * Unknown item ids return false, so other handlers may still process them.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {

		case R.id.menu_Add:
			runAdd();
			break;

		case R.id.menu_Delete:
			runDelete();
			break;

		case R.id.menu_ChangeOrders:
			runChangeOrders();
			break;

		case R.id.menu_Settings:
			runSettings();
			break;

		default:
			ret = false;
			break;
		}

		return ret;
	}
	
	/**
	 * The current-location row cannot be deleted, so a toast shows instead. For any other row, the
	 * list is registered for a context menu only for this opening; onContextMenuClosed unregisters
	 * it again. Returning true stops the long press from going on to a click.
	 */
	private AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {
	
		@Override
		public boolean onItemLongClick(AdapterView<?> Parent, View view,
				int position, long id) {
			mPosition = position;
			if(cityListAdapter != null)
			{
				if(cityListAdapter.getItem(position).getLocation().equals("cityId:current") == false)
				{
					registerForContextMenu(mListView);
					openContextMenu(mListView);
				}
				else
					Util.toast(WeatherClockCityList.this, R.string.message_delete_current_city);
			}
			return true;
		}
	};
	
	/**
	 * The header names the row stored in mPosition by the long-press listener.
	 */
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	
    	if(cityListAdapter != null)
    	{    		
	    	MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.context_menu, menu);
	        menu.setHeaderTitle(cityListAdapter.getItem(mPosition).getName());
    	}

    }
    @Override
    public void onContextMenuClosed(Menu menu) {
    	unregisterForContextMenu(mListView);
    	super.onContextMenuClosed(menu);
    }
	
    /**
     * Any context item deletes the long-pressed city. If it is the last city in the database, a
     * confirmation comes first, and confirming deletes it and closes the screen. Otherwise the
     * city is deleted at once and the list and menu are redrawn.
     */
    @Override
    public boolean onContextItemSelected(MenuItem aItem) {
		final ArrayList<String> deleteCheckArrays = new ArrayList<String>();
		deleteCheckArrays.add(cityListAdapter.getItem(mPosition).getLocation());
		if ( deleteCheckArrays.size() > 0 ) {
			if ( DBHelper.getAllCityList(mCtx).size() == 1 ) {
				mDeletedialog = CommonDialog.showDialog(this, CommonDialog.CONFIRM_ALL_DELETE,
						new DialogInteraction() {
					@Override
					public void click(int type) {
						if (type == CommonDialog.BUTTON_POSITIVE) {
							DBHelper.deleteCitys(WeatherClockCityList.this, deleteCheckArrays);
							finish();
						} else if (type == CommonDialog.BUTTON_NEGATIVE) {
							if(mDeletedialog != null){
								try{
									mDeletedialog.dismiss();
								} catch (Exception e) {
								}
							}
						}
					}
				});
			} else {
				DBHelper.deleteCitys(this, deleteCheckArrays);
				refreshUI();
				invalidateOptionsMenu();
			}
		}
		return super.onContextItemSelected(aItem);
    }
    
	/**
	 * Opens the detail screen for the tapped row's location, with request code
	 * ACTIVITY_FLAG_MAIN_TO_DETAIL.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		String location = cityListAdapter.getItem(position).getLocation();
		Intent intent = new Intent(this, WeatherClockDetailGL.class);
		isPressMotionDialogBackKey = false;
		intent.putExtra("flags", Constants.ACTIVITY_FLAG_MAIN_TO_DETAIL);
		intent.putExtra("searchlocation", location);
		
		startActivityForResult(intent, Constants.ACTIVITY_FLAG_MAIN_TO_DETAIL);
	}
	
	/**
	 * Does nothing while the screen is marked invisible. Otherwise it reloads cityDataList from
	 * the database, updates locale and redraws through the adapter. The first city's detail info
	 * is fetched only to log when its today info is missing.
	 */
	public void refreshUI() {		
	    if(isActivityVisible()) {
	    	getCityDataList();
			locale = getBaseContext().getResources()
					.getConfiguration().locale;

			cityListAdapter.notifyDataSetChanged();
			if(cityDataList != null && (cityDataList == null || cityDataList.size() != 0)) {
				MyCityData mMyCityData = cityDataList.get(0);
				DetailWeatherInfo info = DBHelper.getDetailWeatherInfo(mCtx, mMyCityData.getLocation());
				TodayWeatherInfo t = info.getTodayWeatherInfo();
				if (t == null) {
					SLog.i("", "CL RF : t is null");
				}
			} 
			
		
	    } 
		
	}
	
	/**
	 * Rebuilds the shared list in place from the database, using one Calendar and the stored
	 * temperature scale. Other cities keep database order and the current-location entry is moved
	 * to the front. For database order A, current, B, the list becomes current, A, B. If several
	 * entries are marked current, the last one wins.
	 */
	private void getCityDataList() {
		MyCityData myCityDataTempCurrent = null;
		Calendar cal = Calendar.getInstance();
		
		cityDataList.clear();
		int dbTempScaleSetting = DBHelper.getTempScaleSetting(mCtx);		

		int i = 0;
		
		ArrayList<MyCityData> cityListItem = DBHelper.getAllCityList2(mCtx, cal, dbTempScaleSetting);
		int cityListItemSize = cityListItem.size();

		if (cityListItem != null) {
			if(cityListItemSize != 0) {
		
				for(i = 0; i < cityListItemSize; i++) {
					
					MyCityData myCityDataTemp = cityListItem.get(i);
					String location = myCityDataTemp.getLocation();
					String realLocation = myCityDataTemp.getRealLocation();
					if(location.equals("cityId:current") )
						SLog.d("", "realLo : " + realLocation );
					else 
						SLog.d("", "lo: " + location );
						
					int orient = Util.getOrientation( mCtx );
					if(orient == Configuration.ORIENTATION_PORTRAIT) {
						 
					}
	
					// Sets the date text that getView passes to Util.getCityListTTS for the row's
					// spoken description.
					myCityDataTemp.setDateForTTS(Util.makeTodayDate(this, cal, 10));
					if(myCityDataTemp.getIsCurrentLocation() == false ) {
						cityDataList.add(myCityDataTemp);
					} else {
						myCityDataTemp.setRealLocation(realLocation);
						myCityDataTempCurrent = myCityDataTemp;
					}	
				}
				// the current location city is always shown first
				if(myCityDataTempCurrent != null) cityDataList.add(0, myCityDataTempCurrent );
			}
		}

	}

	
	@Override
	public void setActivityVisibleState(boolean onoff) {
		mIsVisible = onoff;
	}
	
	@Override
	public boolean isActivityVisible() {
		return mIsVisible;
	}
	
	/**
	 * Disabling the button keeps it from starting a second refresh while one is running;
	 * stopRefreshAnimation enables it again.
	 */
	private void startUpdateAnimation() {
		mUpdateBtn.setEnabled(false);
		mUpdateBtn.setVisibility(View.INVISIBLE);
		mUpdateFlipper.setVisibility(View.VISIBLE);
		mUpdateFlipper.setFocusable(true);
		mUpdateFlipper.requestFocus();
	}
	
	/**
	 * Swaps the spinner back for the button. When either view field is null, up to four lookups
	 * are tried, since temp_seq starts at 5 and is decremented before each test. Nothing changes
	 * if a view is still missing.
	 */
	private void stopRefreshAnimation() {
		int temp_seq = 5;
		if ( mUpdateFlipper == null || mUpdateBtn == null ) {
			while ( ( mUpdateFlipper == null || mUpdateBtn == null ) && (--temp_seq)>0 ) {
				mUpdateFlipper = (ProgressBar) findViewById(R.id.detailupdateflipper);
				mUpdateBtn = (ImageView) findViewById(R.id.detailupdatebtn);
			}
		}

		if ( mUpdateFlipper != null && mUpdateBtn != null ) {		
			mUpdateBtn.setEnabled(true);
			mUpdateBtn.setVisibility(View.VISIBLE);
			mUpdateFlipper.setVisibility(View.GONE);
			mUpdateBtn.setFocusable(true);
			mUpdateBtn.requestFocus();
		}
	}
	
	/**
	 * Only one dialog exists at a time, so the per-city calls in performGetWeeklyData all reuse
	 * the first one. Its dismiss listener does the full teardown and runs however the dialog
	 * closes, including through hideRefreshDialog. It stops threads, cancels the round and the
	 * location lookup, restores the button, clears keep-screen-on and reloads the list.
	 */
	private void showRefreshDialog() {
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(isActivityVisible()) {
			SLog.i( "", " RefreshDialog Show! " );
			if (mRefreshDialog == null) {
				mRefreshDialog = CommonDialog.showDialog(this, CommonDialog.LOADING_MESSAGE, new DialogInteraction() {
					@Override
					public void click(int type) {
						// A button press only stops and cancels; the dismiss listener below does
						// the rest.
						stopHttpThread();
						mRequestCanceled = true;
					}
				});

				mRefreshDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface Dialog) {
						stopHttpThread();
						
						mRefreshDialog = null;
						mRequestCanceled = true;
						if(mcl != null)
						mcl.cancelGetLastLocation( 0 );
						stopRefreshAnimation();
		                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						refreshUI();
					}
				});

				mRefreshDialog.setCanceledOnTouchOutside(false);
				mRefreshDialog.show();
			}
		}
	}

	/**
	 * Any exception from dismiss is ignored; the field is cleared either way.
	 */
	private void hideRefreshDialog() {
		if (mRefreshDialog != null) {
			
			try{
				mRefreshDialog.dismiss();
			} catch (Exception e) {
			}

			mRefreshDialog = null;
		}
	}

	/**
	 * Interrupts every live thread without waiting for it, then sets both containers to null. New
	 * requests create them again: performNetworkAccess builds fresh 11-slot arrays, and the other
	 * stages build a new list.
	 */
	private void stopHttpThread() {
		if(mHttpInfoThreads != null) {
			if(mHttpInfoThreads.length> 0) {
				for(int i=0;  i<mHttpInfoThreads.length; i++) {
		 			if(mHttpInfoThreads[i] != null){
		 				if(mHttpInfoThreads[i].isAlive()){
		 					mHttpInfoThreads[i].interrupt();
		 					mHttpInfoThreads[i] = null;
		 				} else {
		 					mHttpInfoThreads[i] = null;
		 				}
		 			}
				}
			}
			mHttpInfoThreads = null;
		}
		if(mHttpThreads != null) {
			if(mHttpThreads.size() > 0)
			{
				for(Thread t : mHttpThreads)
				{
					t.interrupt();
				}
			}
			mHttpThreads = null;
		}			
	}
	
	/**
	 * Returns true as soon as detailInfo is non-null; the writes run later on mSaveHandler and
	 * check mRequestCanceled again before starting. A -1 result from the detail or hourly save
	 * ends the screen. Otherwise the daemon data is checked when the location is the daemon's city
	 * or the current-location marker.
	 */
	private boolean ResponseAndSave2DB(final String location, final DetailWeatherInfo detailInfo, final String weeklyInfo) {
		boolean ret = false;
		
		if(detailInfo != null) {
			ret = true;
			mSaveHandler.post(new Runnable() {
				@Override
				public void run() {
					if(!mRequestCanceled) {
						int updateResult;
						// The double negation means a registered location is updated and an
						// unregistered one is inserted.
						if (!(!DBHelper.isRegisteredToDetailInfo(WeatherClockCityList.this.mCtx, location))) {
							updateResult = DBHelper.updateDetailInfo(WeatherClockCityList.this.mCtx, location, detailInfo);
						} else {
							updateResult = DBHelper.insertDetailInfo(WeatherClockCityList.this.mCtx, location, detailInfo);
						}

						if (-1 == updateResult) {
							// A failed detail save ends the list with result code
							// NOT_ENOUGHT_SPACE_ERR instead of leaving half-written data on screen.
							WeatherClockCityList.this.setResult( Constants.NOT_ENOUGHT_SPACE_ERR, null );
							WeatherClockCityList.this.finish();
						} else {
							int saveStatus;
							// Hourly data is updated when it is already registered and inserted
							// otherwise; a -1 from either ends the screen the same way as a failed
							// detail save.
							if (-1 == ((DBHelper.isRegisteredToDetailHourInfo(WeatherClockCityList.this.mCtx, location)) 
									?(saveStatus = DBHelper.updateDetailHourInfo(WeatherClockCityList.this.mCtx, location, detailInfo))
									:(saveStatus = DBHelper.insertDetailHourInfo(WeatherClockCityList.this.mCtx, location, detailInfo)))) {
								WeatherClockCityList.this.setResult( Constants.NOT_ENOUGHT_SPACE_ERR, null );
								WeatherClockCityList.this.finish();
								
							} else {
								// A null daemon city id skips the first test, so only the
								// current-location marker can match then.
								if(DaemonInterface.getSettingDaemonCityId(WeatherClockCityList.this.mCtx) != null
										&& DaemonInterface.getSettingDaemonCityId(WeatherClockCityList.this.mCtx).equals(location)
										|| location.equals("cityId:current")) {
									DaemonInterface.checkSameDaemonCityIdAtDate(WeatherClockCityList.this.mCtx, null, weeklyInfo);
								}
							}
						}
					}
				}
			});
		}
		return ret;
	}
	
	/**
	 * Ignores a null list, and shows a toast instead of refreshing when there is no network. When
	 * the current-location row takes part, location is available, this is an entering refresh and
	 * isVerizon is off, only the location lookup starts and the stored cities are not requested in
	 * that branch. Otherwise the cases below either show a notice or go on to the per-city
	 * requests.
	 */
	public void getDataRefresh(final ArrayList<MyCityData> cityDataList, final boolean isEnteringRefresh) {

		SLog.d( "", "CL DRf Start" );
		if(cityDataList != null) {
			// Cleared before any request starts, so a round cancelled earlier does not block this
			// one.
			mRequestCanceled = false;
			if(AdvancedHttpClient.isNetWorkConnected(this)) {
				boolean gpsView = false;
				// Only the current-location row matters here, and only when mUseCurrentLocation is
				// set.
				for(MyCityData cityDataTemp : cityDataList) {
					if(mUseCurrentLocation && cityDataTemp.getLocation().equals("cityId:current")) {
						gpsView = true;
						break;
					}
				}
				if(gpsView) {

					if(Util.isLocationAvailable(mCtx, false) && isEnteringRefresh && !WeatherClockApplication.isVerizon) {
						getLocationInfo();
					} else {
						// The dialog is shown for location check result LOCATION_SERVICE_GPS_ONLY
						// unless the user chose not to see it again. Its BUTTON_POSITIVE continues
						// with the cities already stored.
						if((Util.getLocationCheck(mCtx) == Constants.LOCATION_SERVICE_GPS_ONLY 
								&& !Util.getPreferenceGPSOnlyDoNotShow(WeatherClockCityList.this)) && !WeatherClockApplication.isVerizon  && !isEnteringRefresh) {
							mPopupDialog = CommonDialog.showDialog(mCtx, CommonDialog.NOTICE_GPS_ONLY,
									new DialogInteraction() {
								@Override
								public void click(int type) {
									// The checkbox only stores the do-not-show choice; the dialog
									// stays open for one of the other buttons.
									if (type == CommonDialog.BUTTON_CHECK) {
										SharedPreferences prefs = 
												WeatherClockCityList.this.getSharedPreferences("config", MODE_PRIVATE);
										SharedPreferences.Editor ed = prefs.edit();
										ed.putBoolean("CHECK_GPS_ONLY_DONOT_SHOW", true);
										ed.commit();
									} else if (type == CommonDialog.BUTTON_NEGATIVE) {
										mPopupDialog.dismiss();
										Util.startLocationSettingActivity(WeatherClockCityList.this);
									} else if (type == CommonDialog.BUTTON_POSITIVE) {
										mPopupDialog.dismiss();
										performGetWeeklyData(cityDataList);
									}
								}
							});
						} else if(Util.getLocationCheck(mCtx) == Constants.DISABLE_LOCATION_SERVICES && WeatherClockApplication.isVerizon) {
							mPopupDialog = CommonDialog.showDialog(mCtx, CommonDialog.NOTICE_GPS_TURNED_OFF, new DialogInteraction() {
								@Override
								public void click(int type) {
									if (type == CommonDialog.BUTTON_POSITIVE) {
										mPopupDialog.dismiss();
										Util.startLocationSettingActivity(WeatherClockCityList.this);
									}
								}
							});
						} else if (!Util.isLocationAvailable(mCtx, false)) {
							mPopupDialog = CommonDialog.showDialog(mCtx, CommonDialog.NOTICE_GPS_TURNED_OFF, new DialogInteraction() {
								@Override
								public void click(int type) {
									if (type == CommonDialog.BUTTON_POSITIVE) {
										mPopupDialog.dismiss();
										Util.startLocationSettingActivity(WeatherClockCityList.this);
									}
								}
							});
						} else {
							performGetWeeklyData(cityDataList);
						}
					}					
				} else {
					performGetWeeklyData(cityDataList);					
				}
			} else {
				Util.toast(this, R.string.message_network_unavailable);
			}
		}
	}

	/**
	 * Resets the round's counters and timestamp, then starts the weekly request for each stored
	 * city. The current-location row starts a location lookup instead, when location is available.
	 * The spinner and dialog appear only once a URL is built. Each callback parses the weekly
	 * reply and goes on to the hourly stage. A failed parse cancels the whole round, and a non-200
	 * status reports a network error. Either way the callback then removes its own entry.
	 */
	private void performGetWeeklyData(final ArrayList<MyCityData> cityDataList) {
		mhttpClientcnt = 0;
		mhttpRespcnt = 0;
		mhttpCitycnt = 0;
		updateDate = String.valueOf(Util.getTimestamp());
		for(MyCityData cityDataTemp : cityDataList) {
			if(cityDataTemp.getLocation().equals("cityId:current") ) {
				if(Util.isLocationAvailable(mCtx, false) )
				getLocationInfo();
			} else {
				HeaderGroup headerGroup = urlManager.makeHeader();
				URL url;
				if(cityDataTemp.getLocation().equals("cityId:current"))
					url = urlManager.makeUrlForGetDetailWeeklyData(cityDataTemp.getRealLocation(), 1);
				else 
					url = urlManager.makeUrlForGetDetailWeeklyData(cityDataTemp.getLocation(), 1);
				if(url != null) {
					startUpdateAnimation();
					showRefreshDialog();
					if(mHttpThreads == null)
						mHttpThreads = new ArrayList<Thread>();
					AdvancedHttpClient httpClient = new AdvancedHttpClient(mCtx);
					// The position handed over is the list size before the add, which is the index
					// the new thread gets and the one deleteMe receives back.
					Thread t = httpClient.get(mHttpThreads.size(), this, url, headerGroup, new HttpResponseHandler() {
						@Override
						public void onReceive(
								int position,
								int statusCode, 
								String statusLine, 
								String entity) {
							super.onReceive(position, statusCode, statusLine, entity);
							if(!mRequestCanceled) {
								if (statusCode == HttpStatus.SC_OK) {
									KWeatherResponseParser parser = new KWeatherResponseParser();
									DetailWeatherInfo detailweeklyinfo = parser.parseDetailWeatherWeekly(1,new InputSource(new StringReader(entity)), updateDate);
									if(detailweeklyinfo != null) {
										// The raw weekly XML is kept and carried through as
										// weeklyInfo for the daemon check after the save.
										performGetHourData(cityDataTemp, detailweeklyinfo, entity);
									} else {
										if (!mRequestCanceled) {
											// Set before hiding the dialog, so the dismiss
											// listener and the other callbacks all see the round
											// as cancelled.
											mRequestCanceled = true;
											if(isActivityVisible()){
												hideRefreshDialog();
												Util.toast(WeatherClockCityList.this, R.string.message_service_not_available);
											}
										}
									}
								}
								// Every non-200 reply sends GET_DATA_NETWORK_ERROR, which closes
								// the dialog and shows the network failure toast.
								if(statusCode != HttpStatus.SC_OK) {
									httpHandler.sendEmptyMessage(Constants.GET_DATA_NETWORK_ERROR);
								}
								deleteMe(position);
							}
						}
					});
					mHttpThreads.add(t);
					// Counted only when a request actually started, so a city with a null URL
					// never holds the dialog open.
					mhttpCitycnt++;
				}
			}

		}
	}

	/**
	 * Second stage for one city: same pattern as the weekly stage, with the hourly URL. Its
	 * success hands the weekly and hourly results to performNetworkAccess. A failed parse cancels
	 * the round, and a non-200 status reports a network error.
	 */
	private void performGetHourData(final MyCityData cityDataTemp, final DetailWeatherInfo detailweeklyinfo, final String weeklyInfo) {
		HeaderGroup headerGroup = urlManager.makeHeader();
		URL urlhour;
		if(cityDataTemp.getLocation().equals("cityId:current"))
			urlhour = urlManager.makeUrlForGetDetailHourData(cityDataTemp.getRealLocation(), 1);
		else 
			urlhour = urlManager.makeUrlForGetDetailHourData(cityDataTemp.getLocation(), 1);
		if(urlhour != null) {
			if(mHttpThreads == null)
				mHttpThreads = new ArrayList<Thread>();
			AdvancedHttpClient httpClient = new AdvancedHttpClient(mCtx);
			Thread t = httpClient.get(mHttpThreads.size(), this, urlhour, headerGroup, new HttpResponseHandler() {
				@Override
				public void onReceive(
						int position,
						int statusCode, 
						String statusLine, 
						String entity) {
					super.onReceive(position, statusCode, statusLine, entity);
					if(!mRequestCanceled) {
						if (statusCode == HttpStatus.SC_OK) {
							KWeatherResponseParser parser = new KWeatherResponseParser();
							DetailWeatherInfo hourdetail = parser.parseDetailWeatherHour(1,new InputSource(new StringReader(entity)), updateDate);
							if(hourdetail != null) {
								performNetworkAccess(cityDataTemp, detailweeklyinfo, hourdetail, weeklyInfo);
							} else {
								if (!mRequestCanceled) {
									mRequestCanceled = true;
									if(isActivityVisible()){
										hideRefreshDialog();
										Util.toast(WeatherClockCityList.this, R.string.message_service_not_available);
									}
								}
							}
						}
						if(statusCode != HttpStatus.SC_OK) {
							httpHandler.sendEmptyMessage(Constants.GET_DATA_NETWORK_ERROR);
						}
						deleteMe(position);
					}
				}
			});
			mHttpThreads.add(t);
		}
	}
	
	/**
	 * Third stage for one city. It takes detail slot mhttpClientcnt, and on a parsed reply builds
	 * a fresh DetailWeatherInfo from today's info of this reply, every weekly forecast and every
	 * hourly item. The result goes to httpHandler as GET_DATA_OK, and the handler then clears the
	 * slot. A reply that fails to parse sends no message.
	 */
	private void performNetworkAccess(final MyCityData cityDataTemp, final DetailWeatherInfo detailweeklyinfo, final DetailWeatherInfo hourdetail, final String weeklyInfo) {
		HeaderGroup headerGroup = urlManager.makeHeader();
		URL url;
		if(cityDataTemp.getLocation().equals("cityId:current"))
			url = urlManager.makeUrlForGetDetailData(cityDataTemp.getRealLocation(), 1);
		else 
			url = urlManager.makeUrlForGetDetailData(cityDataTemp.getLocation(), 1);
		if(url != null) {
			if(mHttpInfoThreads == null)
				mHttpInfoThreads = new Thread[11];
			AdvancedHttpClient httpClient = new AdvancedHttpClient(mCtx);
			// The position handed to the client is the slot in mHttpInfoThreads, and it comes back
			// in the GET_DATA_OK message for deleteMe(). At most 11 detail requests fit, one per slot.
			Thread t = httpClient.get(mhttpClientcnt, this, url, headerGroup, new HttpResponseHandler() {
				@Override
				public void onReceive(
						int position,
						int statusCode, 
						String statusLine, 
						String entity) {
					super.onReceive(position, statusCode, statusLine, entity);
					if(!mRequestCanceled) {
						if (statusCode == HttpStatus.SC_OK) {
							KWeatherResponseParser parser = new KWeatherResponseParser();
							DetailWeatherInfo detailinfo = parser.parseDetailWeather(1,new InputSource(new StringReader(entity)), updateDate);
							if(detailinfo != null) {
								DetailWeatherInfo dinfo = new DetailWeatherInfo();
								dinfo.setTodayWeatherInfo(detailinfo.getTodayWeatherInfo());
								for(int i=0;i<detailweeklyinfo.getForcastSize();i++) {
									dinfo.addForecastInfo(detailweeklyinfo.getForecastInfo(i));
								}
								for(int j=0;j<hourdetail.getHourSize();j++) {
									dinfo.addHourInfo(hourdetail.getHourInfo(j));
								}
								Message msg = Message.obtain();
								Bundle bundle = new Bundle();
								// The current-location row is saved under its real location, so
								// the database keys use the resolved city rather than the marker.
								if(cityDataTemp.getLocation().equals("cityId:current"))
									bundle.putString("LOCATION", cityDataTemp.getRealLocation());
								else 
									bundle.putString("LOCATION", cityDataTemp.getLocation());
								bundle.putInt("POSITION", position);
								bundle.putParcelable("today", dinfo);
								bundle.putString("weekly", weeklyInfo);
								msg.setData(bundle);
								msg.what = Constants.GET_DATA_OK;
								httpHandler.sendMessage(msg);
							}
						}
						if(statusCode != HttpStatus.SC_OK) {
							httpHandler.sendEmptyMessage(Constants.GET_DATA_NETWORK_ERROR);
						}
					}
				}
			});
			// Stored only after the request is started; the slot stays set until httpHandler's
			// deleteMe clears it.
			mHttpInfoThreads[mhttpClientcnt] = t;
			mhttpClientcnt ++;
		}
	}

	/**
	 * Shows the spinner and dialog, then starts the lookup with getLocDataHandler as its reply
	 * target. mPerformCurrentLocation keeps the dialog open until that handler runs.
	 */
	private void getLocationInfo() {
		startUpdateAnimation();
		showRefreshDialog();
		SLog.d( "", "gLI : start :" + System.currentTimeMillis() );
		mcl.performGetCurrentLocation(getLocDataHandler, 0,
				true, false);
		mPerformCurrentLocation = true;
	}
	
	/**
	 * On GET_CURRENT_LOCATION_OK it rebuilds the weather from the message: today's parcel plus
	 * forecast parcels stored under the keys "0" to "6", skipping missing ones. The city is stored
	 * under the current-location marker with its resolved location kept as the real location, and
	 * the daemon data is then checked with the city XML.
	 */
	Handler getLocDataHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {

			SLog.d( "", "LDH rc " + message.what + ", receive :" 
					+ System.currentTimeMillis() ); 
			if (message.what == Constants.GET_CURRENT_LOCATION_OK) {
		        CityInfo ci = message.getData().getParcelable("cityinfo");
		        String xmlinfo = message.getData().getString("cityxmlinfo");
		        
				DetailWeatherInfo dinfo = message.getData().getParcelable("today");
				TodayWeatherInfo t = dinfo.getTodayWeatherInfo();
				for(int i=0;i<7;i++) {
					if(message.getData().getParcelable(String.valueOf(i)) != null)
						dinfo.addForecastInfo((GeneralWeatherInfo)message.getData().getParcelable(String.valueOf(i)));
				}
				if(ci == null) {
					SLog.d( "", "LDH : cityInfo == null" );
					return;
				}
					
				// The order matters: the resolved id is copied into the real location before the
				// location is replaced by the marker.
				ci.setRealLocation(ci.getLocation());
				ci.setLocation("cityId:current");
				// The city takes its locale from today's weather info in the same message.
				ci.setLocale(t.getLocale());
				
				try {
					// The city row and its hourly data are each inserted when missing and updated
					// when present, keyed by the marker.
					if (DBHelper.isRegisteredToCityList(mCtx, ci.getLocation()) == false) {
						DBHelper.insertCity(mCtx, ci, dinfo);
					} else{
						DBHelper.updateCity(mCtx, ci.getLocation(), ci, dinfo);
					}									
					if (DBHelper.isRegisteredToDetailHourInfo(mCtx, ci.getLocation())) {
						DBHelper.updateDetailHourInfo(mCtx, ci.getLocation(), dinfo);
					} else {								
						DBHelper.insertDetailHourInfo(mCtx, ci.getLocation(), dinfo);
					}							
				} catch (Exception e) {
					e.printStackTrace();
					// remove the partly saved current location again
					ArrayList<String> delLoc = new ArrayList<String>();
					delLoc.add(ci.getLocation());					
					DBHelper.deleteCitys(mCtx, delLoc);
				}
				
				DaemonInterface.checkSameDaemonCityIdAtDate(mCtx, null, xmlinfo);
			} 
			// The flag is cleared for any message code, not only GET_CURRENT_LOCATION_OK, so a
			// failed lookup also ends the wait.
			mPerformCurrentLocation = false;
			if(allThreadDeleted() && !mPerformCurrentLocation) {
				hideRefreshDialog();
			}
		}		
	};
	/**
	 * Clears detail slot wCnt and removes the mHttpThreads entry at index wCnt, each only when the
	 * container exists and the index is in range.
	 */
	public void deleteMe(int wCnt) {
		if(mHttpInfoThreads != null && wCnt < mHttpInfoThreads.length)
		mHttpInfoThreads[wCnt]= null;
		if(mHttpThreads != null && mHttpThreads.size() > wCnt )
		mHttpThreads.remove(wCnt);
	}
	
	/**
	 * Returns true only when responses have caught up with started cities and every detail slot is
	 * empty. A null or empty slot array also counts as done. For two cities that both reached
	 * GET_DATA_OK, mhttpRespcnt is 2 and slots 0 and 1 are cleared, so the result is true.
	 */
	public boolean allThreadDeleted() {
		// a city whose weekly or hourly reply is still out has no detail request yet
		if(mhttpRespcnt < mhttpCitycnt)
			return false;
		if(mHttpInfoThreads != null){
			if(mHttpInfoThreads.length  > 0)
			{
				for(int i =0; i < mHttpInfoThreads.length; i++) {
					if(mHttpInfoThreads[i] != null)
						return false;
				}
				return true;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}
	
	/**
	 * Holds the activity's cityDataList, so changes from getCityDataList show up after
	 * notifyDataSetChanged.
	 */
	private class MyCityListAdapter extends ArrayAdapter<MyCityData> {

		private ArrayList<MyCityData> mMyCityList;

		public MyCityListAdapter(Context ctx, int textViewResourceId,
				ArrayList<MyCityData> cityList) {
			super(ctx, textViewResourceId, cityList);
			mMyCityList = cityList;
		}

		/**
		 * Reuses convertView when given and looks up the row's child views into the shared
		 * activity fields on every call. It fills name, time, AM/PM, date, weather, temperatures,
		 * icons and the spoken description from the row's data.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.weatherclockcitylistrow, null);

			}
			MyCityData mMyCityData = mMyCityList.get(position);
			
			if (mMyCityData != null) {
				
				/* setting current locale */
				locale = getBaseContext().getResources()
						.getConfiguration().locale;
				
				
			    /* layout */
				topLayout = (MyRelativeLayout)v.findViewById(R.id.topLayout);		       
			    tv_name = (TextView)v.findViewById(R.id.mycitydataname);
		        tv_time = (TextView)v.findViewById(R.id.mycitydatatime);
		        tv_time_ampm = (TextView)v.findViewById(R.id.mycitydatatimeampm);
		        tv_date = (TextView)v.findViewById(R.id.mycitydatadate);
		        tv_weatherDesc = (TextView)v.findViewById(R.id.mycitydataweather);
		        tv_currentTemp = (TextView)v.findViewById(R.id.mycitydatacurrenttemp);
		        tv_TempLow = (TextView)v.findViewById(R.id.mycitydatatodaytempLow);
		        tv_TempHigh = (TextView)v.findViewById(R.id.mycitydatatodaytempHigh);
		        tv_weathericon = (ImageView)v.findViewById(R.id.mycitydataweathericon);
		        tv_centorfahren = (ImageView)v.findViewById(R.id.mycitycurrentcentigrade);
		        tv_current = (ImageView)v.findViewById(R.id.currentlocationicon);

		        
		        tv_dst = (ImageView)v.findViewById(R.id.dst_icon);

		        tv_time.setText(mMyCityData.getTime().replace("AM", "").replace("PM", ""));
		        
		        // Outside English, the name comes from getName, tv_time holds the AM/PM label and
		        // tv_time_ampm the time digits. In English, the name comes from getNameEng and the
		        // two views swap roles. For "10:30PM" in English, tv_time shows "10:30" and
		        // tv_time_ampm the PM text.
		        if(!locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            		tv_name.setText(mMyCityData.getName());
					if(mMyCityData.getTime().contains("AM"))
            			tv_time.setText(getResources().getString(R.string.am_text));
	            	else if(mMyCityData.getTime().contains("PM"))
	            		tv_time.setText(getResources().getString(R.string.pm_text));
	            	else
	            		tv_time.setText(null);
		        
	            	tv_time_ampm.setText(mMyCityData.getTime().replace("AM", "").replace("PM", ""));
	            }
	            else {
	            	tv_name.setText(mMyCityData.getNameEng());
	            	tv_time.setText(mMyCityData.getTime().replace("AM", "").replace("PM", ""));
	            	
	            	if(mMyCityData.getTime().contains("AM"))
					    tv_time_ampm.setText(getResources().getString(R.string.am_text));
	            	else if(mMyCityData.getTime().contains("PM"))
	            		tv_time_ampm.setText(getResources().getString(R.string.pm_text));
	            	else
	            		tv_time_ampm.setText(null);
	            }
		        
		        tv_date.setText(mMyCityData.getDate());
		        tv_weatherDesc.setText(mMyCityData.getWeatherDesc());
		        
		        tv_currentTemp.setText(mMyCityData.getTempCurrent());
		        tv_TempLow.setText(mMyCityData.getTempLow());
		        tv_TempHigh.setText(mMyCityData.getTempHigh());
		        tv_weathericon.setImageResource(mMyCityData.getWeatherIcon());
		        
		        // The icon follows tempScale as read in onResume, not the scale used to load the
		        // row values.
		        if(tempScale == 1) {
		        	tv_centorfahren.setImageResource(R.drawable.widget_hero_icon_celsius);
				} else {
					tv_centorfahren.setImageResource(R.drawable.widget_hero_icon_fahrenheit);
				}
		        
		        // When mIsShownDst is false, the icon's visibility is not set here. Otherwise
		        // getDst is parsed as an integer, and any non-zero value shows the icon.
		        if(mIsShownDst) {
			       	if(Integer.valueOf(mMyCityData.getDst()) != 0) {
			       		tv_dst.setVisibility(View.VISIBLE);
		        	} else {
			       		tv_dst.setVisibility(View.GONE);
		        	}	
		        }
		        
        	    if(mMyCityData.getIsCurrentLocation())
        	    	tv_current.setVisibility(View.VISIBLE);
        	    else
        	    	tv_current.setVisibility(View.GONE);
        	    
        	    // The row's spoken description is the TTS text from Util.getCityListTTS. The
        	    // current-location row also gets ", " and the GPS info title appended.
        	    topLayout.setContentDescription(Util.getCityListTTS( mCtx, tempScale, mMyCityData.getName(),
        	    				mMyCityData.getTime(), mMyCityData.getDateForTTS(), mMyCityData.getWeatherDesc(), 
        	    				mMyCityData.getTempCurrent(), mMyCityData.getTempHigh(),
        	    				mMyCityData.getTempLow()) + (mMyCityData.getIsCurrentLocation()?( ", " +
        				   				 mCtx.getResources().getString(R.string.dialog_title_gps_info)):"" ) );
			}
			return v;
		}
	}
	
	/**
	 * The update button starts a manual refresh, so location notices may show. The add row marks
	 * the screen invisible before launching, which ignores further taps, refreshes and network
	 * messages until onResume marks it visible again.
	 */
	private void setEventListener() {
		mUpdateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDataRefresh(cityDataList, false);
			}
		});
		
		mAddLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isActivityVisible()){
			    	setActivityVisibleState(false);
			    	runAdd();
				}
		    }
		});
	}
	
	/**
	 * Builds the overflow popup anchored at the given view, grays items using selLocation, and
	 * maps the same four ids as onOptionsItemSelected. optionMenuPopup points to it until it is
	 * dismissed, so onConfigurationChanged can reopen it.
	 */
	private void displayOptionMenu(View v) {
		final PopupMenu menuPopup = new PopupMenu(this, v);
		menuPopup.getMenuInflater().inflate(R.menu.weatherclockcitylistmenu_actionbar_option, menuPopup.getMenu());

		Menu menus = menuPopup.getMenu();
		Util.menuItemGray(this, menus, selLocation);

		menuPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				boolean ret = true;

				switch (item.getItemId()) {
					case R.id.menu_Add:
						runAdd();
						break;

					case R.id.menu_Delete:
						runDelete();
						break;

					case R.id.menu_ChangeOrders:
						runChangeOrders();
						break;

					case R.id.menu_Settings:
						runSettings();
						break;

					default:
						ret = false;
						break;
				}

				return ret;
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
	 * A finished shake triggers the same manual refresh as the update button. The start of a shake
	 * only logs.
	 */
	private  MotionManager.MotionListener 	mMotionListener = new MotionManager.MotionListener() {
				
		@Override
		public void shakeStop() {
			SLog.i( "", "shakeStop()" );
			getDataRefresh(cityDataList, false);
		}
		@Override
		public void shakeStart() {
			SLog.i( "", "shakeStart()" );


		}               
	};
	
}
