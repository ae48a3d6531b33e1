/*
 * Shows four broadcast clips, two lifestyle, one life-info and one food, each as a title, a
 * thumbnail and a category label, read from the local broadcast table through DBHelper. The table
 * is refreshed by a chain of HTTP steps: lifestyle list, lifestyle clip addresses, lifestyle
 * thumbnails, then the same list, address and thumbnail steps for life-info and for food. Each
 * step starts the next from its response callback. A refresh starts when the table is empty, when
 * the stored update time is over a day old, from the update button, or from a shake. The loading
 * dialog spans the whole chain. Hiding it is how the chain ends: its dismiss listener sets
 * mRequestCanceled, interrupts the tracked threads and redraws from the database. Tapping a tile
 * can ask for confirmation and then opens WeatherClockBroadcastView with that clip's address.
 */
package com.sec.android.widgetapp.ap.hero.kweather;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.widgetapp.ap.hero.kweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.common.DialogInteraction;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.kweather.http.HttpResponseHandler;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuSettings;
import com.sec.android.widgetapp.ap.hero.kweather.model.BroadCastInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;
import com.sec.android.widgetapp.motion.MotionManager;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.message.HeaderGroup;
import org.xml.sax.InputSource;

public class WeatherClockBroadcastList extends Activity implements IActivityVisibleState {

	private Context mCtx = null;

	/**
	 * Preference file and key holding the time of the last completed download, in epoch
	 * milliseconds; written by setBCUpdateTimeToPref and read by getBCUpdateTimeFromPref and
	 * isUpdateTime.
	 */
	private static final String PREF_NAME = "mycitylist";
	private static final String PREF_UPDATE_TIME = "bc_updatetime";

	private KWeatherResponseParser parser;

	private TextView updateText = null;

	private ProgressBar mUpdateFlipper = null;

	private ImageView mUpdateBtn = null;

	private Dialog mRefreshDialog = null;
	private Toast toastHint;

	private KWeatherUrlManager urlManager = null;

	/**
	 * Eleven clients are created in onCreate and released in cleanResource; each request method
	 * below builds its own AdvancedHttpClient instead.
	 */
	private AdvancedHttpClient[] httpClient = new AdvancedHttpClient[11];

	/**
	 * Timestamp string that the parser gets with every response; it is taken again at the start of
	 * each request step.
	 */
	private String updateDate;

	/**
	 * Request threads in flight. A request's position is the list size when it started, and
	 * deleteWeeklyHour removes by that index. stopHttpThread sets this to null, and each request
	 * method recreates it when it is null.
	 */
	public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();
	/**
	 * Slots are only interrupted and cleared by stopHttpThread and cleanResource; no request
	 * method here stores into them.
	 */
	public Thread[] mHttpInfoThreads = new Thread[11];

	/**
	 * Set when the chain ends, by success, failure or dismissal of the loading dialog, so that
	 * late callbacks do nothing. It is reset to false only when showLoadingDialog creates a new
	 * dialog. It is volatile so a write from one thread is seen by the others.
	 */
	private volatile boolean mRequestCanceled = false;

	/**
	 * Backs isActivityVisible. It also guards tile taps: a tap clears it and it is restored when
	 * no clip opens or the confirm dialog closes. Failure callbacks hide the loading dialog only
	 * while it is set.
	 */
	private boolean mIsVisible = false;

	/**
	 * Number of lifestyle thumbnail requests still pending. Each started request adds one and each
	 * image callback takes one away; reaching zero triggers the database save.
	 */
	private int mhttpClientcnt = 0;

	private String selLocation = null;
	private Menu menu;
	private PopupMenu optionMenuPopup = null;
	private View optionMenuPopupView = null;

	/**
	 * Set once in onCreate from Util.checkPackege; when false no MotionManager is created and
	 * shakes do nothing.
	 */
	private boolean mMotionShakeEnable = false;
	boolean isPressMotionDialogBackKey = false;
	private MotionManager mMotionManager = null;

	/**
	 * Views in tile order: lifestyle 1, lifestyle 2, life-info, food. refreshUI2 pairs the entry
	 * at index i of broadCastList with the view at index i.
	 */
	private ArrayList<TextView> tv_broadcast_title = new ArrayList<TextView>();
	private ArrayList<ImageView> iv_broadCast_thumbImage = new ArrayList<ImageView>();
	/**
	 * Only three labels, for lifestyle, life-info and food; refreshUI2 fills label i from the
	 * category of entry i + 1.
	 */
	private ArrayList<TextView> tv_broadcast_category = new ArrayList<TextView>();

	/**
	 * Non-null while a refresh is running; showLoadingDialog and the shake handler use it to avoid
	 * starting a second chain.
	 */
	public Dialog mLoadingDialog = null;

	/**
	 * Replaced from the database on every refreshUI2. The image callbacks append fetched entries,
	 * and the tap handlers compare its size with the tile index.
	 */
	private ArrayList<BroadCastInfo> broadCastList = new ArrayList<BroadCastInfo>();

	private RelativeLayout lifestyle_link1 = null;
	private RelativeLayout lifestyle_link2 = null;
	private RelativeLayout lifeinfo_link = null;
	private RelativeLayout food_link = null;

	/**
	 * Last clip confirmation dialog; its dismiss listener reads the "don't show" checkbox from it.
	 */
	public Dialog mPopupDialog = null;

	Locale locale;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		// Views must be bound before getBroadCastList, because a refresh it starts calls
		// startUpdateAnimation on mUpdateBtn and mUpdateFlipper.
		super.onCreate(savedInstanceState);
		SLog.d("", "onCreate");
		mCtx = this;

		setContentView(R.layout.weatherclockbroadcastlist);

		setActivityVisibleState(true);

		urlManager = new KWeatherUrlManager(this);
		// Fills every slot of the client array; none of these clients is used by the request
		// methods.
		for (int i = 0; i < httpClient.length; i++) {
			httpClient[i] = new AdvancedHttpClient(this);
		}
		parser = new KWeatherResponseParser();

		updateText = (TextView) findViewById(R.id.detailupdatetext);
		mUpdateBtn = (ImageView) findViewById(R.id.detailupdatebtn);
		mUpdateFlipper = (ProgressBar) findViewById(R.id.detailupdateflipper);

		tv_broadcast_category.add((TextView) findViewById(R.id.lifestyletext));
		tv_broadcast_category.add((TextView) findViewById(R.id.lifeinfotext));
		tv_broadcast_category.add((TextView) findViewById(R.id.foodtext));

		tv_broadcast_title
				.add((TextView) findViewById(R.id.lifestyletitle1));
		tv_broadcast_title
				.add((TextView) findViewById(R.id.lifestyletitle2));
		tv_broadcast_title.add((TextView) findViewById(R.id.lifeinfotitle));
		tv_broadcast_title.add((TextView) findViewById(R.id.foodtitle));

		iv_broadCast_thumbImage.add((ImageView) findViewById(R.id.lifestyleimage1));
		iv_broadCast_thumbImage.add((ImageView) findViewById(R.id.lifestyleimage2));
		iv_broadCast_thumbImage.add((ImageView) findViewById(R.id.lifeinfoimage));
		iv_broadCast_thumbImage.add((ImageView) findViewById(R.id.foodimage));

		lifestyle_link1 = (RelativeLayout) findViewById(R.id.lifestyle1);
		lifestyle_link2 = (RelativeLayout) findViewById(R.id.lifestyle2);
		lifeinfo_link = (RelativeLayout) findViewById(R.id.lifeinfo);
		food_link = (RelativeLayout) findViewById(R.id.food);

		// Draws cached data and, when needed, starts the download chain before listeners are
		// attached.
		getBroadCastList();

		// Shake refresh is enabled only when Util.checkPackege returns true; onResume then creates
		// a MotionManager.
		if (Util.checkPackege(WeatherClockBroadcastList.this)) {
			SLog.d("", "mse : inc pk hh");
			mMotionShakeEnable = true;
		} else {
			mMotionShakeEnable = false;
		}

		// Attaches the update-button and tile listeners to the views bound above.
		setEventListener();
	}

	private void getBroadCastList() {
		// Loaded here only to check its size; refreshUI2 below loads it again.
		broadCastList = DBHelper.getAllBroadCastList(mCtx);

		// Starts a download when nothing is stored or the last one is over 24 hours old, for
		// example a stored time of 0 for a fresh install.
		if (broadCastList.size() == 0 || isUpdateTime()) {
			performGetLifeStyleData();
		}

		// Draws what is stored now. Data from a download shows later, when the loading dialog's
		// dismiss listener calls refreshUI2 again.
		refreshUI2();
	}

	private void refreshUI2() {

		if (broadCastList != null)
			broadCastList.clear();
		broadCastList = DBHelper.getAllBroadCastList(mCtx);
		Bitmap bitmap = null;

		if (broadCastList != null) {

			SLog.d("", "BCList size : " + broadCastList.size());
			for (int i = 0; i < broadCastList.size(); i++) {
				// Thumbnails are stored as encoded image bytes; each is decoded into a Bitmap and
				// kept on its entry for display.
				byte[] Contentent = broadCastList.get(i).getImgbyte();

				if (Contentent != null) {
					bitmap = BitmapFactory.decodeByteArray(Contentent, 0,
							Contentent.length);
				}
				// An entry with null bytes gets whatever bitmap the previous loop pass decoded, or
				// null for the first entry.
				broadCastList.get(i).setBitmap(bitmap);
			}

			// Expects at most four entries, one per title and thumbnail view.
			for (int i = 0; i < broadCastList.size(); i++) {
				tv_broadcast_title.get(i).setText(
						broadCastList.get(i).getTitle());
				iv_broadCast_thumbImage.get(i).setImageBitmap(
						broadCastList.get(i).getBitmap());

				// Label i takes the category of entry i + 1. With four entries, labels 0, 1 and 2
				// get the categories of entries 1, 2 and 3: lifestyle 2, life-info and food. The
				// last entry fills no label.
				if (i < broadCastList.size() - 1) {
					tv_broadcast_category.get(i).setText(
							broadCastList.get(i + 1).getCategory());
				}

			}

			// The update button is made visible only when entries exist and no refresh is running,
			// since startUpdateAnimation hides it during a download.
			if (broadCastList.size() != 0) {
				if (mLoadingDialog == null) {
					mUpdateBtn.setVisibility(View.VISIBLE);
				}
			}

			long lastUpdateTime = getBCUpdateTimeFromPref();
			String lastUpdateString = String.valueOf(lastUpdateTime);

			// A time of 0 is the default when no download has been recorded, so no "last update"
			// text is shown.
			if (lastUpdateTime == 0) {
				updateText.setVisibility(View.GONE);
				return;
			}

			updateText.setVisibility(View.VISIBLE);
			updateText
					.setText(getString(R.string.last_update_text)
							+ " "
							+ Util.getDateTimeString(this, lastUpdateString));
			// The raw millisecond string is used as the content description, while the visible
			// text is formatted by Util.getDateTimeString.
			updateText.setContentDescription(lastUpdateString);

		} else {
			SLog.d("", "BCList is null");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SLog.d("", "onResume");

		if (mMotionShakeEnable) {
			// A new MotionManager is made on every resume; onPause only detaches its listener.
			mMotionManager = new MotionManager(this);
			mMotionManager.setMotionListener(mMotionListener);
		}

		setActivityVisibleState(true);

		// Redraws from the database in case another screen changed it while this one was hidden.
		refreshUI2();

		invalidateOptionsMenu();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SLog.d("", "onPause");
		// The hint toast is cancelled so it does not stay on screen after the activity leaves.
		if (toastHint != null)
			toastHint.cancel();

		if (mMotionShakeEnable) {
			// Detaches shake handling while paused, so a shake cannot start a refresh in the
			// background.
			mMotionManager.setMotionListener(null);
		}
		// Together the checks dismiss the confirm popup only when it exists and is not showing; a
		// popup that is showing stays open. Errors from dismiss are ignored.
		if ((mPopupDialog != null && !mPopupDialog.isShowing())
				|| mPopupDialog == null) {
			if (mPopupDialog != null) {
				try {
					mPopupDialog.dismiss();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SLog.d("", "onDestroy");
		// The visible flag is cleared first, so any failure callback still arriving skips its
		// dialog handling.
		setActivityVisibleState(false);

		hideRefreshDialog();
		// Interrupts in-flight requests before cleanResource drops the thread lists and the views.
		stopHttpThread();

		if (mMotionShakeEnable && mMotionManager != null) {
			mMotionManager.setMotionListener(null);
		}

		// Must come last, because the calls above still use the thread arrays it sets to null.
		cleanResource();
	}

	private void cleanResource() {

		if (httpClient != null) {
			for (int i = 0; i < httpClient.length; i++) {
				httpClient[i] = null;
			}
			httpClient = null;
		}

		if (mHttpThreads != null) {
			mHttpThreads.clear();
			mHttpThreads = null;
		}
		if (mHttpInfoThreads != null) {
			for (int i = 0; i < mHttpInfoThreads.length; i++) {
				mHttpInfoThreads[i] = null;
			}
			mHttpInfoThreads = null;
		}

		if (tv_broadcast_title != null) {
			tv_broadcast_title.clear();
			tv_broadcast_title = null;
		}

		if (iv_broadCast_thumbImage != null) {
			iv_broadCast_thumbImage.clear();
			iv_broadCast_thumbImage = null;
		}

		if (broadCastList != null) {
			broadCastList.clear();
			broadCastList = null;
		}
		mLoadingDialog = null;
		mPopupDialog = null;

		menu = null;
		locale = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The activity handles its own configuration changes. It reinflates the layout, rebinds
		// every view, restores the refresh animation and listeners, then redraws.
		super.onConfigurationChanged(newConfig);

		// Reinflating replaces every view, so every reference below must be found again; stale
		// ones would point at detached views.
		setContentView(R.layout.weatherclockbroadcastlist);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
				|| newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Any orientation change cancels and drops the hint toast.
			if (toastHint != null) {
				toastHint.cancel();
				toastHint = null;
			}
		}

		if (optionMenuPopup != null) {
			optionMenuPopup.dismiss();
			// Reopens an open overflow popup, anchored to the new action view. This assumes the
			// menu was created.
			optionMenuPopupView = menu.getItem(0).getActionView();
			displayOptionMenu(optionMenuPopupView);
		}

		updateText = (TextView) findViewById(R.id.detailupdatetext);
		// Hidden until refreshUI2, called below, decides whether to show it.
		updateText.setVisibility(View.INVISIBLE);
		mUpdateBtn = (ImageView) findViewById(R.id.detailupdatebtn);
		mUpdateFlipper = (ProgressBar) findViewById(R.id.detailupdateflipper);

		// Each list is cleared before refilling so its indices still match broadCastList after a
		// rotation.
		tv_broadcast_category.clear();
		tv_broadcast_category.add((TextView) findViewById(R.id.lifestyletext));
		tv_broadcast_category.add((TextView) findViewById(R.id.lifeinfotext));
		tv_broadcast_category.add((TextView) findViewById(R.id.foodtext));

		tv_broadcast_title.clear();
		tv_broadcast_title
				.add((TextView) findViewById(R.id.lifestyletitle1));
		tv_broadcast_title
				.add((TextView) findViewById(R.id.lifestyletitle2));
		tv_broadcast_title.add((TextView) findViewById(R.id.lifeinfotitle));
		tv_broadcast_title.add((TextView) findViewById(R.id.foodtitle));

		iv_broadCast_thumbImage.clear();
		iv_broadCast_thumbImage
				.add((ImageView) findViewById(R.id.lifestyleimage1));
		iv_broadCast_thumbImage
				.add((ImageView) findViewById(R.id.lifestyleimage2));
		iv_broadCast_thumbImage
				.add((ImageView) findViewById(R.id.lifeinfoimage));
		iv_broadCast_thumbImage.add((ImageView) findViewById(R.id.foodimage));

		lifestyle_link1 = (RelativeLayout) findViewById(R.id.lifestyle1);
		lifestyle_link2 = (RelativeLayout) findViewById(R.id.lifestyle2);
		lifeinfo_link = (RelativeLayout) findViewById(R.id.lifeinfo);
		food_link = (RelativeLayout) findViewById(R.id.food);

		// A running refresh keeps its dialog, so the new layout's button and spinner are switched
		// back to the loading state.
		if (mLoadingDialog != null) {
			startUpdateAnimation();
		}
		setEventListener();

		refreshUI2();

		invalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menus) {
		// Returns true and records the inflated menu when given one; returns false when menus is
		// null.
		super.onCreateOptionsMenu(menu);

		if (menus != null) {
			// Clearing first keeps repeated calls after invalidateOptionsMenu from adding the
			// items twice.
			if (menus.size() != 0)
				menus.clear();

			menu = menus;

			MenuInflater inflater = getMenuInflater();
			// WeatherClockApplication.HARDKEY_USE selects the menu resource. Without a hard key,
			// item 0 is an overflow action view whose click opens the popup built by
			// displayOptionMenu.
			if (WeatherClockApplication.HARDKEY_USE) {
				inflater.inflate(R.menu.weatherclockdetailmenu_actionbar_hardkey,
						menus);
			} else {
				inflater.inflate(R.menu.weatherclockdetailmenu_actionbar,
						menus);
			}

			if (!WeatherClockApplication.HARDKEY_USE) {
				View overflowView = (View) menus.getItem(0).getActionView();
				// Enable option menu using overflow

				overflowView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.setSoundEffectsEnabled(true);
						displayOptionMenu(v);
					}
				});
			}

			menu = menus;

			return true;
		}

		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Util.menuItemGray adjusts the items before each display; no location is passed here.
		Util.menuItemGray(this, menu, null);

		return super.onPrepareOptionsMenu(menu);
	}

	private void runSettings() {
		// Opens the settings screen with the detail-to-settings request code. It also clears
		// isPressMotionDialogBackKey, which is not read in this class.
		Intent settingsIntent = new Intent(WeatherClockBroadcastList.this,
				MenuSettings.class);
		isPressMotionDialogBackKey = false;
		startActivityForResult(settingsIntent, Constants.ACTIVITY_FLAG_DETAIL_TO_SETTINGS);
	}

	private void runVod(int index) {

		Intent intentAdd = new Intent(WeatherClockBroadcastList.this,
				WeatherClockBroadcastView.class);

		// The same value ACTIVITY_FLAG_ADD_LIST is used as the "flags" extra and as the request
		// code.
		intentAdd.putExtra("flags", Constants.ACTIVITY_FLAG_ADD_LIST);

		if (!AdvancedHttpClient.isNetWorkConnected(mCtx)) {
			Util.toast(mCtx, R.string.message_network_unavailable);
		} else {
			if (broadCastList != null) {
				// An index past the end only logs. The screen is still started, but with no "url"
				// extra.
				if (index >= broadCastList.size()) {
					SLog.d("", "something wrong!!");
				} else {
					// The playable address is the clip's base address joined with its file name,
					// as filled in by the clip-address steps.
					intentAdd.putExtra("url", broadCastList.get(index)
							.getVodUrl()
							+ broadCastList.get(index).getVod());
				}
			}
			startActivityForResult(intentAdd, Constants.ACTIVITY_FLAG_ADD_LIST);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the settings item is handled; any other item returns false.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {

		case R.id.menu_Settings:
			runSettings();
			return true;

		}
		return false;
	}

	public void setBCUpdateTimeToPref() {
		// Stamps the current time; refreshUI2 shows it and isUpdateTime compares against it.
		// commit writes synchronously before returning.
		SharedPreferences prefs = getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong(PREF_UPDATE_TIME, System.currentTimeMillis());

		SLog.d("", "set UT pref:" + String.valueOf(System.currentTimeMillis()));
		edit.commit();
	}

	public long getBCUpdateTimeFromPref() {
		// Returns 0 when no download has been recorded.
		SharedPreferences prefs = getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);

		SLog.d("", "get UT pref:" + prefs.getLong(PREF_UPDATE_TIME, 0l));

		return prefs.getLong(PREF_UPDATE_TIME, 0l);
	}

	public boolean isUpdateTime() {

		SharedPreferences prefs = getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);

		long updatetime = prefs.getLong(PREF_UPDATE_TIME, 0);

		SLog.d("", "R Time : " + (System.currentTimeMillis() - updatetime));

		if (System.currentTimeMillis() - updatetime > 1000 * 60 * 60 * 24)
			return true;
		else
			return false;
	}

	@Override
	public void setActivityVisibleState(boolean onoff) {
		mIsVisible = onoff;
	}

	@Override
	public boolean isActivityVisible() {
		return mIsVisible;
	}

	private void startUpdateAnimation() {

		mUpdateBtn.setEnabled(false);
		mUpdateBtn.setVisibility(View.INVISIBLE);

		mUpdateFlipper.setVisibility(View.VISIBLE);
	}

	private void stopRefreshAnimation() {

		if (mUpdateFlipper == null || mUpdateBtn == null) {
			// The pre-decrement makes the lookup run at most four times, with temp_seq going 4, 3,
			// 2 and 1.
			int temp_seq = 5;
			while ((mUpdateFlipper == null || mUpdateBtn == null)
					&& --temp_seq > 0) {
				mUpdateFlipper = (ProgressBar) findViewById(R.id.detailupdateflipper);
				mUpdateBtn = (ImageView) findViewById(R.id.detailupdatebtn);
			}
		}

		if (mUpdateFlipper != null && mUpdateBtn != null) {
			mUpdateBtn.setEnabled(true);
			mUpdateBtn.setVisibility(View.VISIBLE);
			mUpdateFlipper.setVisibility(View.GONE);

		}

	}

	private void hideRefreshDialog() {
		// Dismiss errors are ignored so teardown continues; the reference is cleared either way.
		if (mRefreshDialog != null) {
			SLog.d("", " RD hide! ");
			try {

				mRefreshDialog.dismiss();

			} catch (Exception e) {
			}
			mRefreshDialog = null;
		}
	}

	private void stopHttpThread() {

		if (mHttpInfoThreads != null) {
			if (mHttpInfoThreads.length > 0) {
				for (int i = 0; i < mHttpInfoThreads.length; i++) {
					if (mHttpInfoThreads[i] != null) {
						if (mHttpInfoThreads[i].isAlive()) {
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
		if (mHttpThreads != null) {
			if (mHttpThreads.size() > 0) {
				// Only interrupts. Whether a request stops depends on AdvancedHttpClient reacting
				// to the interrupt; mRequestCanceled makes late callbacks return early.
				for (Thread t : mHttpThreads) {
					t.interrupt();
				}
			}
			mHttpThreads = null;
		}
	}

	private void performGetLifeStyleData() {

		this.updateDate = String.valueOf(Util.getTimestamp());
		HeaderGroup headerGroup = this.urlManager.makeHeader();

		mhttpClientcnt = 0;

		if (!AdvancedHttpClient.isNetWorkConnected(mCtx)) {
			Util.toast(mCtx, R.string.message_network_unavailable);
		} else {

			URL urllife = this.urlManager.makeUrlForGetLifeStyle();

			if (urllife != null) {

				if (mHttpThreads == null)
					mHttpThreads = new ArrayList<Thread>();
				final Message msg = Message.obtain();
				msg.what = Constants.TIME_EXCEEDED;
				final Bundle data = new Bundle();
				msg.setData(data);

				// The dialog and spinner are started only when no loading dialog is showing. This
				// keeps a button press during a refresh from stacking dialogs, and it leaves
				// mRequestCanceled as it is.
				if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
					startUpdateAnimation();
					showLoadingDialog();
				}

				AdvancedHttpClient httpClient = new AdvancedHttpClient(mCtx);

				// The position given is the current thread count; the callback passes it back to
				// deleteWeeklyHour to remove this thread from the list.
				Thread t = httpClient.get(mHttpThreads.size(),
						WeatherClockBroadcastList.this, urllife, headerGroup,
						new HttpResponseHandler() {
							@Override
							public void onReceive(int position,
									int responseCode, String responseStatus,
									String responseBody) {
								super.onReceive(position, responseCode,
										responseStatus, responseBody);

								// A callback that arrives after the chain ended does nothing, not
								// even remove its thread entry.
								if (!mRequestCanceled) {

									if (responseCode == 200) {

										ArrayList<BroadCastInfo> broadCastInfo = parser
												.parseLifeStyleData(
														new InputSource(
																(new StringReader(
																		responseBody))),
														updateDate);

										performGetVodUrlLifeStyle(broadCastInfo);

										SLog.d("", "LS Data sucess : ");
									} else {
										// Failure hides the loading dialog only while the activity
										// counts as visible. Its dismiss listener then stops the
										// threads and redraws from the database.
										if (isActivityVisible()
												&& !mRequestCanceled) {

											mRequestCanceled = true;
											hideLoadingDialog();

											SLog.d(
													"",
													"LS Data fail : "
															+ responseCode
															+ ", "
															+ responseStatus);
										}
									}
									deleteWeeklyHour(position);
								}
							}
						});
				mHttpThreads.add(t);
			}
		}
	}

	private void performGetImageDataLifeStyle(
			final ArrayList<BroadCastInfo> broadcastinfo) {

		mhttpClientcnt = 0;

		this.updateDate = String.valueOf(Util.getTimestamp());
		HeaderGroup headerGroup = this.urlManager.makeHeader();
		mhttpClientcnt = 0;

		for (int i = 0; i < broadcastinfo.size(); i++) {

			// Each thumbnail address is the entry's base address followed by its image name,
			// passed through the URL manager.
			URL url = this.urlManager.makeUrlForGetThumbnail(broadcastinfo
					.get(i).getUrl()
					+ broadcastinfo.get(i).getImage());

			SLog.d("", "BI.size() : " + broadcastinfo.size());

			if (url != null) {

				if (mHttpThreads == null)
					mHttpThreads = new ArrayList<Thread>();

				AdvancedHttpClient httpClient = new AdvancedHttpClient(mCtx);

				// getImage is answered through onReceiveImage with a decoded Bitmap; onReceive
				// below is the text path of the same request.
				Thread t = httpClient.getImage(mHttpThreads.size(),
						WeatherClockBroadcastList.this, url, headerGroup,
						new HttpResponseHandler() {

							@Override
							public void onReceive(int position,
									int responseCode, String responseStatus,
									String responseBody) {
								super.onReceive(position, responseCode,
										responseStatus, responseBody);
								// Either status here sets mRequestCanceled and hides the loading
								// dialog. A text response on an image request therefore ends the
								// whole chain.
								if (responseCode == 200) {
									mRequestCanceled = true;
									hideLoadingDialog();
								}

								if (responseCode != 200) {
									mRequestCanceled = true;

									SLog.d("", "LS fail onR : "
											+ responseCode + ", "
											+ responseStatus);

									hideLoadingDialog();

								}

								deleteWeeklyHour(position);
							}

							@Override
							public void onReceiveImage(int position,
									int responseCode, String responseStatus,
									Bitmap bitmap) {
								super.onReceiveImage(position, responseCode,
										responseStatus, bitmap);
								if (!mRequestCanceled) {

									// The pending count drops on every response, failed or not,
									// while the chain is active.
									mhttpClientcnt--;

									if (responseCode == 200) {

										SLog.d("", "PS : " + position);
										// A response whose position is 1 fills entry 0; any other
										// position fills entry 1. Both are tagged with the group
										// "lifestyle" and appended to broadCastList.
										if (position == 1) {
											broadcastinfo.get(0).setGroup("lifestyle");
											broadcastinfo.get(0)
													.setBitmap(bitmap);

											if (broadCastList != null) {
												broadCastList
														.add(broadcastinfo
																.get(0));
											}
										} else {
											broadcastinfo.get(1).setGroup("lifestyle");
											broadcastinfo.get(1)
													.setBitmap(bitmap);

											if (broadCastList != null) {
												broadCastList
														.add(broadcastinfo
																.get(1));
											}
										}
										// Runs once the count is back to zero. With two requests
										// started the count goes 2, then 1, then 0, and only the
										// last image triggers the save.
										if (mhttpClientcnt == 0) {

											// Neither entry stored: update both when the table
											// holds two lifestyle rows, insert both when it holds
											// none; with one row nothing is written.
											if (!DBHelper
													.isRegisteredToBroadCastInfo(
															WeatherClockBroadcastList.this,
															broadcastinfo
																	.get(0))
													&& !DBHelper
															.isRegisteredToBroadCastInfo(
																	WeatherClockBroadcastList.this,
																	broadcastinfo
																			.get(1))) {
												if (DBHelper
														.getRegisteredBroadCastCount(
																WeatherClockBroadcastList.this,
																"lifestyle") == 2) {
													DBHelper.updateBroadCastInfo(
															WeatherClockBroadcastList.this,
															broadcastinfo
																	.get(0));
													DBHelper.updateBroadCastInfo(
															WeatherClockBroadcastList.this,
															broadcastinfo
																	.get(1));
												} else if (DBHelper
														.getRegisteredBroadCastCount(
																WeatherClockBroadcastList.this,
																"lifestyle") == 0) {
													DBHelper.insertBroadCastInfo(
															WeatherClockBroadcastList.this,
															broadcastinfo
																	.get(0));
													DBHelper.insertBroadCastInfo(
															WeatherClockBroadcastList.this,
															broadcastinfo
																	.get(1));
												}
											} else {
												// Exactly one entry already stored: both are updated
												// when two lifestyle rows exist. When both are
												// already stored nothing is written.
												if (!(DBHelper
														.isRegisteredToBroadCastInfo(
																WeatherClockBroadcastList.this,
																broadcastinfo
																		.get(0)) && DBHelper
														.isRegisteredToBroadCastInfo(
																WeatherClockBroadcastList.this,
																broadcastinfo
																		.get(1)))) {
													if (DBHelper
															.getRegisteredBroadCastCount(
																	WeatherClockBroadcastList.this,
																	"lifestyle") == 2) {
														DBHelper.updateBroadCastInfo(
																WeatherClockBroadcastList.this,
																broadcastinfo
																		.get(0));
														DBHelper.updateBroadCastInfo(
																WeatherClockBroadcastList.this,
																broadcastinfo
																		.get(1));
													}
												}
											}
											SLog.d("", "Image LS sucess : ");

											// The time is stamped even when no row changed. The
											// life-info chain then starts, the loading dialog
											// staying up.
											setBCUpdateTimeToPref();
											performGetLifeInfoData();
										}

									}
									// A failed thumbnail ends the whole chain through the dialog's
									// dismiss listener.
									if (responseCode != 200) {

										mRequestCanceled = true;

										SLog.d("", "Image LS fail onR : "
												+ responseCode + ", "
												+ responseStatus);
										hideLoadingDialog();

									}

									deleteWeeklyHour(position);
								}
							}
						});
				mHttpThreads.add(t);

				// Counted after the request is started, so the count equals the number of
				// thumbnail requests made in this loop.
				mhttpClientcnt++;
			}
		}

	}

	private void performGetVodUrlLifeStyle(
			final ArrayList<BroadCastInfo> broadcastinfo) {
		mhttpClientcnt = 0;

		this.updateDate = String.valueOf(Util.getTimestamp());
		HeaderGroup headerGroup = this.urlManager.makeHeader();

		URL url = this.urlManager.makeUrlForGetLifeStyleVod();

		if (url != null) {

			if (mHttpThreads == null)
				mHttpThreads = new ArrayList<Thread>();

			AdvancedHttpClient httpClient = new AdvancedHttpClient(mCtx);

			Thread t = httpClient.get(mHttpThreads.size(),
					WeatherClockBroadcastList.this, url, headerGroup,
					new HttpResponseHandler() {
						@Override
						public void onReceive(int position, int responseCode,
								String responseStatus, String responseBody) {
							super.onReceive(position, responseCode,
									responseStatus, responseBody);

							if (responseCode == 200) {
								ArrayList<BroadCastInfo> broadCastInfoTemp = parser
										.parseLifeStyleVodData(
												new InputSource(
														(new StringReader(
																responseBody))),
												updateDate);

								// Both lists must have the same length, because entry i of the
								// address list is matched to entry i of the parsed list; any other
								// length ends the chain.
								if (broadcastinfo.size() == broadCastInfoTemp
										.size()) {
									for (int i = 0; i < broadcastinfo.size(); i++) {
										broadcastinfo.get(i).setVodUrl(
												broadCastInfoTemp.get(i)
														.getVodUrl());
										broadcastinfo.get(i).setVod(
												broadCastInfoTemp.get(i)
														.getVod());
									}
									SLog.d("", "Vod LS sucess : ");

									// The same entry objects go on to the thumbnail step, which
									// reads their base address and image name.
									performGetImageDataLifeStyle(broadcastinfo);
								} else {
									SLog.d("", "not matched!! ");
									mRequestCanceled = true;
									hideLoadingDialog();

								}
							}
							if (responseCode != 200) {
								mRequestCanceled = true;
								SLog.d("", "Vod LS : " + responseCode + ", "
										+ responseStatus);
								// This path hides the loading dialog, which ends the chain.
								hideLoadingDialog();
							}

							deleteWeeklyHour(position);
						}
					});
			mHttpThreads.add(t);
		}

	}

	private void performGetVodUrlLifeInfoData(
			final ArrayList<BroadCastInfo> broadcastinfo) {
		this.updateDate = String.valueOf(Util.getTimestamp());
		HeaderGroup headerGroup = this.urlManager.makeHeader();

		mhttpClientcnt = 0;

		URL urlinfo = this.urlManager.makeUrlForGetLifeInfoVod();

		if (urlinfo != null) {

			if (mHttpThreads == null)
				mHttpThreads = new ArrayList<Thread>();
			final Message msg = Message.obtain();
			msg.what = Constants.TIME_EXCEEDED;
			final Bundle data = new Bundle();
			msg.setData(data);

			AdvancedHttpClient httpClient = new AdvancedHttpClient(mCtx);

			Thread t = httpClient.get(mHttpThreads.size(),
					WeatherClockBroadcastList.this, urlinfo, headerGroup,
					new HttpResponseHandler() {
						@Override
						public void onReceive(int position, int responseCode,
								String responseStatus, String responseBody) {
							super.onReceive(position, responseCode,
									responseStatus, responseBody);

							// The same early-out after cancellation as in the other steps, so a
							// late response cannot restart the chain.
							if (!mRequestCanceled) {
								if (responseCode == 200) {
									ArrayList<BroadCastInfo> broadCastInfoTemp = parser
											.parseLifeInfoVodData(
													new InputSource(
															(new StringReader(
																	responseBody))),
													updateDate);
									broadcastinfo.get(0).setVodUrl(
											broadCastInfoTemp.get(0).getVodUrl());
									broadcastinfo.get(0).setVod(
											broadCastInfoTemp.get(0).getVod());

									// performGetImageData tells this entry from a food entry by
									// whether its image name contains "lifeinfo".
									performGetImageData(broadcastinfo);

									SLog.d("", "Vod U LI sucess : ");
								} else {
									if (isActivityVisible()
											&& !mRequestCanceled) {
										mRequestCanceled = true;
										hideLoadingDialog();
									}
									SLog.d("",
											"Vod U LI Fail : " + responseCode
													+ ", " + responseStatus);
								}
								deleteWeeklyHour(position);
							}
						}
					});
			mHttpThreads.add(t);
		}
	}

	private void performGetVodUrlFoodData(
			final ArrayList<BroadCastInfo> broadcastinfo) {
		this.updateDate = String.valueOf(Util.getTimestamp());
		HeaderGroup headerGroup = this.urlManager.makeHeader();

		mhttpClientcnt = 0;

		URL urlfood = this.urlManager.makeUrlForGetFoodVod();

		if (urlfood != null) {

			if (mHttpThreads == null)
				mHttpThreads = new ArrayList<Thread>();
			final Message msg = Message.obtain();
			msg.what = Constants.TIME_EXCEEDED;
			final Bundle data = new Bundle();
			msg.setData(data);

			AdvancedHttpClient httpClient = new AdvancedHttpClient(mCtx);

			Thread t = httpClient.get(mHttpThreads.size(),
					WeatherClockBroadcastList.this, urlfood, headerGroup,
					new HttpResponseHandler() {
						@Override
						public void onReceive(int position, int responseCode,
								String responseStatus, String responseBody) {
							super.onReceive(position, responseCode,
									responseStatus, responseBody);

							if (!mRequestCanceled) {
								if (responseCode == 200) {
									ArrayList<BroadCastInfo> broadCastInfoTemp = parser
											.parseFoodVodData(
													new InputSource(
															(new StringReader(
																	responseBody))),
													updateDate);
									broadcastinfo.get(0).setVodUrl(
											broadCastInfoTemp.get(0).getVodUrl());
									broadcastinfo.get(0).setVod(
											broadCastInfoTemp.get(0).getVod());

									// The thumbnail step again; this entry's image name is
									// expected not to contain "lifeinfo", so it is handled as
									// food.
									performGetImageData(broadcastinfo);

								} else {
									if (isActivityVisible()
											&& !mRequestCanceled) {
										mRequestCanceled = true;
										hideLoadingDialog();
									}
								}

								deleteWeeklyHour(position);
							}
						}
					});
			mHttpThreads.add(t);
		}
	}

	private void performGetImageData(final ArrayList<BroadCastInfo> broadcastinfo) {
		// Last step for life-info and for food: fetches entry 0's thumbnail, saves the entry and
		// either starts the food chain or ends the refresh.
		mhttpClientcnt = 0;
		this.updateDate = String.valueOf(Util.getTimestamp());
		HeaderGroup headerGroup = this.urlManager.makeHeader();

		// Only entry 0 is used; further entries in the list are ignored.
		URL url = this.urlManager.makeUrlForGetThumbnail(broadcastinfo.get(0).getUrl()
				+ broadcastinfo.get(0).getImage());

		if (url != null) {

			if (mHttpThreads == null)
				mHttpThreads = new ArrayList<Thread>();

			AdvancedHttpClient httpClient = new AdvancedHttpClient(mCtx);

			Thread t = httpClient.getImage(mHttpThreads.size(),
					WeatherClockBroadcastList.this, url, headerGroup,
					new HttpResponseHandler() {

						@Override
						public void onReceive(int position, int responseCode,
								String responseStatus, String responseBody) {
							super.onReceive(position, responseCode,
									responseStatus, responseBody);
							// Both statuses set mRequestCanceled and hide the dialog, so a text
							// response on this image request ends the chain.
							if (responseCode == 200) {
								mRequestCanceled = true;
								hideLoadingDialog();
							}

							if (responseCode != 200) {
								mRequestCanceled = true;
								hideLoadingDialog();

								SLog.d("", "Image D Fail OnR : "
										+ responseCode + ", " + responseStatus);
							}
							deleteWeeklyHour(position);
						}

						@Override
						public void onReceiveImage(int position, int responseCode,
								String responseStatus, Bitmap bitmap) {
							super.onReceiveImage(position, responseCode,
									responseStatus, bitmap);
							if (!mRequestCanceled) {

								if (responseCode == 200) {

									// The image name decides the group: names containing
									// "lifeinfo" are saved as life-info and lead to the food
									// chain; all others are saved as food, which ends the refresh.
									if (broadcastinfo.get(0).getImage()
											.contains("lifeinfo")) {
										broadcastinfo.get(0).setBitmap(bitmap);
										broadcastinfo.get(0).setGroup("lifeinfo");

										if (broadCastList != null)
											broadCastList.add(broadcastinfo.get(0));

										// An entry not yet stored replaces the one existing row of
										// its group when there is exactly one; otherwise it is
										// inserted.
										if (!DBHelper.isRegisteredToBroadCastInfo(
												WeatherClockBroadcastList.this,
												broadcastinfo.get(0))) {

											if (DBHelper
													.getRegisteredBroadCastCount(
															WeatherClockBroadcastList.this,
															"lifeinfo") == 1) {
												DBHelper.updateBroadCastInfo(
														WeatherClockBroadcastList.this,
														broadcastinfo.get(0));
											} else {
												DBHelper.insertBroadCastInfo(
														WeatherClockBroadcastList.this,
														broadcastinfo.get(0));
											}
										}

										// The time is stamped and the food list request starts
										// while the loading dialog stays up.
										setBCUpdateTimeToPref();
										performGetFoodData();
										SLog.d("", "Image LI Data : ");

									} else {
										broadcastinfo.get(0).setBitmap(bitmap);
										broadcastinfo.get(0).setGroup("food");
										if (broadCastList != null)
											broadCastList.add(broadcastinfo.get(0));

										if (!DBHelper.isRegisteredToBroadCastInfo(
												WeatherClockBroadcastList.this,
												broadcastinfo.get(0))) {

											if (DBHelper
													.getRegisteredBroadCastCount(
															WeatherClockBroadcastList.this,
															"food") == 1) {
												DBHelper.updateBroadCastInfo(
														WeatherClockBroadcastList.this,
														broadcastinfo.get(0));
											} else {
												DBHelper.insertBroadCastInfo(
														WeatherClockBroadcastList.this,
														broadcastinfo.get(0));
											}
										}

										// Food is the last step. Stamping the time and hiding the
										// dialog end the chain, and the dismiss listener redraws
										// everything from the database.
										setBCUpdateTimeToPref();
										mRequestCanceled = true;
										hideLoadingDialog();

										SLog.d("", "Image F Data : ");
									}

								}
								if (responseCode != 200) {
									mRequestCanceled = true;
									hideLoadingDialog();

									SLog.d("", "Image D Fail : "
											+ responseCode + ", "
											+ responseStatus);
								}
								deleteWeeklyHour(position);
							}
						}
					});
			mHttpThreads.add(t);
		}
	}

	private void performGetLifeInfoData() {

		this.updateDate = String.valueOf(Util.getTimestamp());
		HeaderGroup headerGroup = this.urlManager.makeHeader();

		mhttpClientcnt = 0;

		URL urlinfo = this.urlManager.makeUrlForGetLifeInfo();

		if (urlinfo != null) {

			if (mHttpThreads == null)
				mHttpThreads = new ArrayList<Thread>();
			final Message msg = Message.obtain();
			msg.what = Constants.TIME_EXCEEDED;
			final Bundle data = new Bundle();
			msg.setData(data);

			AdvancedHttpClient httpClient = new AdvancedHttpClient(mCtx);

			Thread t = httpClient.get(mHttpThreads.size(),
					WeatherClockBroadcastList.this, urlinfo, headerGroup,
					new HttpResponseHandler() {
						@Override
						public void onReceive(int position, int responseCode,
								String responseStatus, String responseBody) {
							super.onReceive(position, responseCode,
									responseStatus, responseBody);

							if (!mRequestCanceled) {
								if (responseCode == 200) {
									ArrayList<BroadCastInfo> broadCastInfo = parser
											.parseLifeInfoData(
													new InputSource(
															(new StringReader(
																	responseBody))),
													updateDate);
									performGetVodUrlLifeInfoData(broadCastInfo);

									SLog.d("", "LI data sucess : ");
								} else {
									if (isActivityVisible()
											&& !mRequestCanceled) {
										mRequestCanceled = true;
										hideLoadingDialog();
									}
									SLog.d("",
											"LI data fail : " + responseCode
													+ ", " + responseStatus);
								}

								deleteWeeklyHour(position);
							}
						}
					});
			mHttpThreads.add(t);
		}
	}

	private void performGetFoodData() {

		this.updateDate = String.valueOf(Util.getTimestamp());
		HeaderGroup headerGroup = this.urlManager.makeHeader();

		mhttpClientcnt = 0;

		URL urlfood = this.urlManager.makeUrlForGetFood();

		if (urlfood != null) {

			if (mHttpThreads == null)
				mHttpThreads = new ArrayList<Thread>();
			final Message msg = Message.obtain();
			msg.what = Constants.TIME_EXCEEDED;
			final Bundle data = new Bundle();
			msg.setData(data);

			AdvancedHttpClient httpClient = new AdvancedHttpClient(mCtx);

			Thread t = httpClient.get(mHttpThreads.size(),
					WeatherClockBroadcastList.this, urlfood, headerGroup,
					new HttpResponseHandler() {
						@Override
						public void onReceive(int position, int responseCode,
								String responseStatus, String responseBody) {
							super.onReceive(position, responseCode,
									responseStatus, responseBody);

							if (!mRequestCanceled) {
								if (responseCode == 200) {
									ArrayList<BroadCastInfo> broadCastInfo = parser
											.parseFoodData(
													new InputSource(
															(new StringReader(
																	responseBody))),
													updateDate);
									performGetVodUrlFoodData(broadCastInfo);

									SLog.d("", "F Data sucess : ");
								} else {
									if (isActivityVisible()
											&& !mRequestCanceled) {
										mRequestCanceled = true;
										hideLoadingDialog();
									}
									SLog.d("", "F Data Fail : "
											+ responseCode + ", "
											+ responseStatus);
								}

								deleteWeeklyHour(position);
							}
						}
					});
			mHttpThreads.add(t);
		}
	}

	public void deleteWeeklyHour(int position) {
		// Removes the thread at index position from mHttpThreads. An index out of range, or a null
		// list after stopHttpThread, is ignored.
		if (mHttpThreads != null) {
			if (mHttpThreads.size() > position) {
				mHttpThreads.remove(position);
			}
		}
	}

	/**
	 * Shake handler set on the MotionManager in onResume. Only the end of a shake triggers a
	 * refresh.
	 */
	private final MotionManager.MotionListener mMotionListener = new MotionManager.MotionListener() {
		// 흔들림 stop 감지
		@Override
		public void shakeStop() {
			// The refresh starts only when no loading dialog exists, so shaking during a download
			// does not start a second chain.
			if (mLoadingDialog == null) {
				SLog.i("", "shakeStop()");
				startUpdateAnimation();
				performGetLifeStyleData();
				// The dialog is still null when the request never started, for example with no
				// network or no address. The spinner started above is then undone.
				if (mLoadingDialog == null) {
					stopRefreshAnimation();
				}
			}

		}

		// 흔들림 start
		@Override
		public void shakeStart() {
			SLog.i("", "shakeStart()");
		}
	};

	private void setEventListener() {
		// The update button starts a refresh whenever tapped; performGetLifeStyleData itself keeps
		// a second dialog from appearing.
		mUpdateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performGetLifeStyleData();

			}
		});

		lifestyle_link1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The visible flag locks the tile so a second tap cannot open a second dialog or
				// clip. Every branch below restores it, directly or through the popup's buttons
				// and dismiss listener.
				if (isActivityVisible()) {
					setActivityVisibleState(false);

					// Tile 0 needs at least one entry. With a null list this check is skipped and
					// the network check runs.
					if (broadCastList != null && broadCastList.size() < 1) {
						setActivityVisibleState(true);
					} else if (!AdvancedHttpClient.isNetWorkConnected(mCtx)) {
						Util.toast(mCtx, R.string.message_network_unavailable);
						setActivityVisibleState(true);
					} else {
						final SharedPreferences prefs = getSharedPreferences(
								"config",
								Context.MODE_PRIVATE);

						// The confirmation is shown while the "config" preference CONFIRM_VOD is
						// true, which is the default, and Util.simEnabled returns true; otherwise
						// the clip opens right away.
						boolean chk = prefs.getBoolean("CONFIRM_VOD", true);

						if (chk && Util.simEnabled(mCtx)) {

							mPopupDialog = CommonDialog.showDialog(mCtx,
									CommonDialog.CONFIRM_VOD_MESSAGE,
									new DialogInteraction() {

										@Override
										public void click(int buttonType) {

											// BUTTON_POSITIVE confirms and opens the clip. Any
											// other button only restores the tap guard.
											if (buttonType == CommonDialog.BUTTON_POSITIVE) {
												runVod(0);
											} else {
												setActivityVisibleState(true);
											}
										}
									});

							// When the dialog closes, a ticked "don't show" box writes CONFIRM_VOD
							// as false, so later taps skip the confirmation. The tap lock is
							// released either way.
							if (mPopupDialog != null) {
								mPopupDialog
										.setOnDismissListener(new DialogInterface.OnDismissListener() {
											@Override
											public void onDismiss(
													DialogInterface dialog) {

												// The checkbox is read from the dialog's own
												// layout. This assumes dialog CONFIRM_VOD_MESSAGE
												// contains R.id.dontshow.
												if (((TwCheckBox) mPopupDialog
														.findViewById(R.id.dontshow))
														.isChecked()) {
													SLog.i("",
															"on dismiss");
													SharedPreferences.Editor editor = getSharedPreferences(
															"config",
															Context.MODE_PRIVATE)
															.edit();
													editor.putBoolean(
															"CONFIRM_VOD",
															false);
													editor.commit();
												}
												setActivityVisibleState(true);
											}
										});
							}
						} else {
							runVod(0);
						}
					}
				}

			}
		});

		// Same flow as the first tile, for entry 1; it needs at least two entries.
		lifestyle_link2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (isActivityVisible()) {
					setActivityVisibleState(false);

					if (broadCastList != null && broadCastList.size() < 2) {
						setActivityVisibleState(true);
					} else if (!AdvancedHttpClient.isNetWorkConnected(mCtx)) {
						Util.toast(mCtx, R.string.message_network_unavailable);
						setActivityVisibleState(true);
					} else {
						final SharedPreferences prefs = getSharedPreferences(
								"config",
								Context.MODE_PRIVATE);

						boolean chk = prefs.getBoolean("CONFIRM_VOD", true);

						if (chk && Util.simEnabled(mCtx)) {

							mPopupDialog = CommonDialog.showDialog(mCtx,
									CommonDialog.CONFIRM_VOD_MESSAGE,
									new DialogInteraction() {

										@Override
										public void click(int buttonType) {

											if (buttonType == CommonDialog.BUTTON_POSITIVE) {
												runVod(1);
											} else {
												setActivityVisibleState(true);
											}
										}
									});

							if (mPopupDialog != null) {
								mPopupDialog
										.setOnDismissListener(new DialogInterface.OnDismissListener() {
											@Override
											public void onDismiss(
													DialogInterface dialog) {

												if (((TwCheckBox) mPopupDialog
														.findViewById(R.id.dontshow))
														.isChecked()) {
													SLog.i("",
															"on dismiss");
													SharedPreferences.Editor editor = getSharedPreferences(
															"config",
															Context.MODE_PRIVATE)
															.edit();
													editor.putBoolean(
															"CONFIRM_VOD",
															false);
													editor.commit();
												}
												setActivityVisibleState(true);
											}
										});
							}
						} else {
							runVod(1);
						}
					}
				}

			}
		});

		// Same flow for entry 2, the life-info clip; it needs at least three entries.
		lifeinfo_link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (isActivityVisible()) {
					setActivityVisibleState(false);

					if (broadCastList != null && broadCastList.size() < 3) {
						setActivityVisibleState(true);
					} else if (!AdvancedHttpClient.isNetWorkConnected(mCtx)) {
						Util.toast(mCtx, R.string.message_network_unavailable);
						setActivityVisibleState(true);
					} else {
						final SharedPreferences prefs = getSharedPreferences(
								"config",
								Context.MODE_PRIVATE);

						boolean chk = prefs.getBoolean("CONFIRM_VOD", true);

						if (chk && Util.simEnabled(mCtx)) {

							mPopupDialog = CommonDialog.showDialog(mCtx,
									CommonDialog.CONFIRM_VOD_MESSAGE,
									new DialogInteraction() {

										@Override
										public void click(int buttonType) {

											if (buttonType == CommonDialog.BUTTON_POSITIVE) {
												runVod(2);
											} else {
												setActivityVisibleState(true);
											}
										}
									});

							if (mPopupDialog != null) {
								mPopupDialog
										.setOnDismissListener(new DialogInterface.OnDismissListener() {
											@Override
											public void onDismiss(
													DialogInterface dialog) {

												if (((TwCheckBox) mPopupDialog
														.findViewById(R.id.dontshow))
														.isChecked()) {
													SLog.i("",
															"on dismiss");
													SharedPreferences.Editor editor = getSharedPreferences(
															"config",
															Context.MODE_PRIVATE)
															.edit();
													editor.putBoolean(
															"CONFIRM_VOD",
															false);
													editor.commit();
												}
												setActivityVisibleState(true);
											}
										});
							}
						} else {
							runVod(2);
						}
					}
				}

			}
		});

		// Same flow for entry 3, the food clip; it needs all four entries.
		food_link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (isActivityVisible()) {
					setActivityVisibleState(false);

					if (broadCastList != null && broadCastList.size() < 4) {
						setActivityVisibleState(true);
					} else if (!AdvancedHttpClient.isNetWorkConnected(mCtx)) {
						Util.toast(mCtx, R.string.message_network_unavailable);
						setActivityVisibleState(true);
					} else {
						final SharedPreferences prefs = getSharedPreferences(
								"config",
								Context.MODE_PRIVATE);

						boolean chk = prefs.getBoolean("CONFIRM_VOD", true);

						if (chk && Util.simEnabled(mCtx)) {

							mPopupDialog = CommonDialog.showDialog(mCtx,
									CommonDialog.CONFIRM_VOD_MESSAGE,
									new DialogInteraction() {

										@Override
										public void click(int buttonType) {

											if (buttonType == CommonDialog.BUTTON_POSITIVE) {
												runVod(3);
											} else {
												setActivityVisibleState(true);
											}
										}
									});

							if (mPopupDialog != null) {
								mPopupDialog
										.setOnDismissListener(new DialogInterface.OnDismissListener() {
											@Override
											public void onDismiss(
													DialogInterface dialog) {

												if (((TwCheckBox) mPopupDialog
														.findViewById(R.id.dontshow))
														.isChecked()) {
													SLog.i("",
															"on dismiss");
													SharedPreferences.Editor editor = getSharedPreferences(
															"config",
															Context.MODE_PRIVATE)
															.edit();
													editor.putBoolean(
															"CONFIRM_VOD",
															false);
													editor.commit();
												}
												setActivityVisibleState(true);
											}
										});
							}
						} else {
							runVod(3);
						}
					}
				}

			}
		});
	}

	private void displayOptionMenu(View view) {
		// Builds the overflow popup anchored to the given view; its only handled item opens
		// settings.
		PopupMenu menuPopup = new PopupMenu(this, view);

		menuPopup.getMenuInflater().inflate(
				R.menu.weatherclockdetailmenu_actionbar_option,
				menuPopup.getMenu());

		Menu menus = menuPopup.getMenu();
		// The items are adjusted through Util.menuItemGray with selLocation, which this class
		// never assigns.
		Util.menuItemGray(this, menus, selLocation);

		menuPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {

				switch (item.getItemId()) {

				case R.id.menu_Settings:
					runSettings();
					return true;

				}
				return false;
			}

		});
		// Kept so onConfigurationChanged can close and reopen an open popup on the new anchor; the
		// dismiss listener below clears it.
		optionMenuPopup = menuPopup;

		optionMenuPopup.setOnDismissListener(new PopupMenu.OnDismissListener() {
			@Override
			public void onDismiss(PopupMenu menu) {
				optionMenuPopup = null;
			}
		});

		menuPopup.show();

	}

	private void showLoadingDialog() {
		// Keeps the screen on while the download runs; the dismiss listener clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Only a new dialog resets mRequestCanceled and gets the listener. Calling again while one
		// exists just shows it again.
		if (mLoadingDialog == null) {
			mRequestCanceled = false;
			mLoadingDialog = CommonDialog.showDialog(mCtx,
					CommonDialog.LOADING_MESSAGE);

			// Dismissal, whether from hideLoadingDialog or by the user, is the single exit of the
			// chain. It marks the request cancelled, interrupts the threads, restores the button
			// and redraws from the database.
			mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mLoadingDialog = null;
					mRequestCanceled = true;
					stopHttpThread();

					stopRefreshAnimation();
					refreshUI2();

					getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			});
		}
		// Touches outside do not dismiss it, so a stray tap cannot end a download.
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.show();
	}

	/**
	 * hide loading dialog
	 */
	private void hideLoadingDialog() {
		// Dismissing a showing dialog runs the listener from showLoadingDialog, so each call ends
		// the current refresh. Errors are only logged, and the reference is cleared anyway.
		if (mLoadingDialog != null) {
			try {
				mLoadingDialog.dismiss();
			} catch (Exception ex) {
				Util.debug("MenuAdd.hideLoadingDialog() "
						+ ex.getLocalizedMessage());
			}
			mLoadingDialog = null;
		}
	}
}
