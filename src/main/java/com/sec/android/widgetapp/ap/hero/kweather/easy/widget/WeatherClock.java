/*
 * Home-screen app widget provider that redraws every placed instance of this widget from the city
 * list and today's weather stored through DBHelper, and drives automatic and manual weather
 * refreshes. onReceive dispatches on the intent action: time, resume and update actions go to
 * checkAutoRefresh, which replaces the static AutorefreshHandler; that handler works out the next
 * refresh time and, when a refresh is due, calls performNetworkAccess for each city through a
 * WeatherClockData. Location and network result broadcasts lower the shared mRefreshCnt counter,
 * stop the spinner and show errors that are cleared three seconds later by a posted
 * ACTION_STOP_ERROR_MSG. Static fields keep the city list, selection, loading flag, counter and
 * handler across provider instances, while mCtx and mSetting belong to each instance, so every
 * entry point assigns mCtx before any helper runs.
 */
package com.sec.android.widgetapp.ap.hero.kweather.easy.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockApplication;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockData;
import com.sec.android.widgetapp.ap.hero.kweather.common.AccountingDialogActivity;
import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.common.DaemonInterface;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.easy.widget.common.WeatherViewId;
import com.sec.android.widgetapp.ap.hero.kweather.easy.widget.model.TTSinfo;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.kweather.model.SettingsInfoForMain;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherUrlManager;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class WeatherClock extends AppWidgetProvider {

	/**
	 * Package used for the RemoteViews built in the location, error and loading paths; the other
	 * paths use context.getPackageName(), so both must name the package that owns the widget
	 * layout.
	 */
	private static final String sPackageName = "com.sec.android.widgetapp.ap.hero.kweather";
	/**
	 * Main-screen settings, loaded lazily from DBHelper.getSettingsForMain on first use; being per
	 * instance, a new provider instance loads them again, and clearResource drops them.
	 */
	private SettingsInfoForMain mSetting = null;
	boolean mBound = false;
	/**
	 * Action matched in onReceive together with the system time, date and time-zone actions; all
	 * of them reschedule auto refresh.
	 */
	final static String DATE_FORMAT_CHANGED = "clock.date_format_changed";
	/**
	 * City list last used to draw the widget; composeNotEmptyCityUI compares a fresh database list
	 * against it to decide whether the selected city must be chosen again, and composeEmptyCityUI
	 * and clearResource set it to null.
	 */
	private static ArrayList<CityListItem> mCityList;

	/**
	 * Location id of the city whose weather is drawn; it is also sent as the "searchlocation"
	 * extra when the widget background is tapped.
	 */
	private static String mSelectedLocation = null;
	/**
	 * Loaded from a resource flag in onEnabled and onUpdate.
	 */
	private static boolean mUseCurrentLocation = false;

	/**
	 * True while the refresh flipper replaces the refresh button; set by showLoading, cleared by
	 * stopLoading and at the end of the error branches in onReceive.
	 */
	private static boolean isShowLoading = false;
	/**
	 * Count of outstanding current-location requests: performNetworkAccess adds one per request, a
	 * location start sets it to 1, and each OK, error or failure broadcast subtracts one. The
	 * spinner is stopped only once it is at or below zero, for example 1 request, then 1 error
	 * broadcast, gives 0 and stopLoading runs.
	 */
	private static int mRefreshCnt = 0;
	private boolean mRefreshCanceled = true;
	/**
	 * False while a refresh or location search is running; composeUi then hides the add-city
	 * prompt on an empty list, and hideError sets it back to true.
	 */
	private boolean mRefreshCompleted = true;

	/**
	 * Reset to zero before each batch of refresh requests.
	 */
	private int mResponseCnt = 0;

	/**
	 * Set when the auto-refresh handler finds a refresh due.
	 */
	private static boolean FLAG_FOR_AUTOREFRESHING = false;
	private static boolean AUTOREFRESH_AFTER_CONNECTED = false;
	/**
	 * Set instead of scheduling when auto refresh is deferred because Wi-Fi is still connecting.
	 */
	private static boolean CHECK_AFTER_CONNECTED = false;

	/**
	 * Context from the latest framework callback; every helper reads it, so it must be assigned
	 * before they run.
	 */
	private Context mCtx;

	/**
	 * Holds the parts of the accessibility text (city name, weather text, converted temperature
	 * and scale); SetUIWeatherData fills it and setTTSInfo reads it, so an empty-city layout can
	 * reuse values from an earlier draw.
	 */
	private static TTSinfo mTTSinfo = null;
	/**
	 * Cleared when the screen-off action arrives.
	 */
	private static boolean mIsScreenOn = true;

	// Network Connection Success Flag
	private static final int HANDLER_MESSAGE_NETWORK_CONNECTED = 256;

	private static SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
	/**
	 * Next-refresh time read by the most recent AutorefreshHandler message.
	 */
	private static long sLasttime = 0;

	/**
	 * Handler bound to the thread that creates the provider; showError posts its delayed error
	 * clear here. clearHandler sets it to null, after which showError stops scheduling that clear.
	 */
	private Handler mResponseHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
		}
	};

	/**
	 * Acts only while at least one instance of this widget is placed; with none it cancels auto
	 * refresh and returns without calling super.onReceive. Several branches call onReceive again
	 * directly with a new intent, so that nested call runs to completion, including its own super
	 * call, before the outer one finishes.
	 */
	@Override
	public void onReceive(final Context context, Intent intent) {
		String action;

		if (intent == null) {
			SLog.i("", "action : intent = null");
		} else {
			action = intent.getAction();

			// Read for every action but used only when the easy-mode change action starts the
			// service.
			boolean LanucherMode = intent.getBooleanExtra("easymode", false);
			SLog.d("", "action : " + action);

			// Must come before any helper call, since they all use mCtx.
			mCtx = context;

			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(mCtx);
			int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(
					context.getPackageName(), WeatherClock.class.getName()));

			// An empty id array means no widget is placed, so any pending auto refresh is stopped.
			if (ids.length <= 0) {
				clearAutoRefreshHandler();
				SLog.d("", "The widget does not exist in idle!!");
			} else {

				// Only logs; processing continues in any launcher mode.
				if (!Util.checkLanucherMode(context)) {
					SLog.d("", "Lanucher is not easy!!");
				}

				if (action
						.equals(Constants.ACTION_SEC_TIMEZONE_CHANGED)
						|| action
								.equals(Constants.ACTION_SEC_TIME_CHANGED)
						|| action
								.equals(Constants.ACTION_SEC_DATE_CHANGED)
						|| action.equals(DATE_FORMAT_CHANGED)) {

					// Passing true sends message 1, so the handler runs at once and works out
					// whether a refresh is already due.
					checkAutoRefresh(true);

				} else if (action
						.equals(Constants.ACTION_SEC_WEATHER_UPDATE)
						|| action
								.equals(Constants.ACTION_EASY_MODE_CHANGE)) {
					if (action
							.equals(Constants.ACTION_EASY_MODE_CHANGE)) {
						// The service is started only when the change switches into easy mode.
						if (LanucherMode) {
							Intent service = new Intent(context,
									WeatherClockService.class);
							context.startService(service);
						}
					}

					ArrayList<CityListItem> cityList = DBHelper
							.getCurrentCity(mCtx);

					// The first city's real location becomes the selection and auto refresh is
					// rescheduled only when at least one city exists.
					if (cityList.size() > 0) {
						mSelectedLocation = cityList.get(0).getRealLocation();
						checkAutoRefresh(true);
					}

					for (int i = 0; i < ids.length; i++) {
						RemoteViews view = new RemoteViews(
								context.getPackageName(),
								WeatherViewId.getWidget_layout());
						composeUi(ids[i], cityList, view);
						appWidgetManager.updateAppWidget(ids[i], view);
					}
					// Assigned after the loop so each composeUi call above compares the new list
					// with the one drawn before.
					mCityList = cityList;
				} else if (action
						.equals(Constants.ACTION_SEC_CHANGE_SETTING)) {

					for (int i = 0; i < ids.length; i++) {
						RemoteViews view = new RemoteViews(
								context.getPackageName(),
								WeatherViewId.getWidget_layout());
						composeUi(ids[i], DBHelper.getCurrentCity(mCtx), view);
						// A full update replaces the whole view, so a running spinner is redrawn
						// here or it would disappear mid-refresh.
						if (isShowLoading) {
							view.setViewVisibility(
									WeatherViewId.getRefreshId(), View.GONE);
							view.setViewVisibility(
									WeatherViewId.getRefreshflipperId(),
									View.VISIBLE);
						}
						appWidgetManager.updateAppWidget(ids[i], view);
					}

				} else if (action
						.equals(Constants.ACTION_SEC_MANUAL_REFRESH)) {

					// With no cities a weather-update broadcast redraws the empty layout;
					// otherwise every city is refreshed.
					if (DBHelper.getCurrentCity(mCtx).size() == 0) {

						Intent appwidgetupdate = new Intent(
								Constants.ACTION_SEC_WEATHER_UPDATE);
						mCtx.sendBroadcast(appwidgetupdate);
					} else {

						getAllData();
					}

				} else if (action.equals(Constants.ACTION_HOME_PAUSE)
						|| action
								.equals(Constants.ACTION_WEATHER_SCREEN_OFF)) {

					// Both actions stop auto refresh; only screen-off clears mIsScreenOn.
					if (action
							.equals(Constants.ACTION_WEATHER_SCREEN_OFF)) {
						mIsScreenOn = false;
					}

					clearAutoRefreshHandler();

				} else if (action.equals(Constants.ACTION_HOME_RESUME)
						|| action
								.equals(Constants.ACTION_WEATHER_SCREEN_ON)) {

					checkAutoRefresh(true);

				} else if (action
						.equals(Constants.ACTION_GET_CURRENT_LOCATION_START)) {

					// The counter is set to 1 rather than incremented, so an earlier count is
					// discarded when a new location search starts.
					mRefreshCnt = 1;
					
					for (int i = 0; i < ids.length; i++) {
						RemoteViews view = new RemoteViews(sPackageName,
								WeatherViewId.getWidget_layout());
						// showLocating also pushes the spinner to every instance through
						// showLoading, before this full update goes out.
						showLocating(view);
						appWidgetManager.updateAppWidget(ids[i], view);
					}
				} else if (action
						.equals(Constants.ACTION_GET_CURRENT_LOCATION_OK)) {

					ArrayList<CityListItem> cityList = DBHelper
							.getCurrentCity(mCtx);

					// On success the spinner stops whenever it is shown, without checking the
					// counter.
					mRefreshCnt--;
					
					if (isShowLoading)
						stopLoading();

					for (int i = 0; i < ids.length; i++) {
						RemoteViews view = new RemoteViews(sPackageName,
								WeatherViewId.getWidget_layout());
						composeUi(ids[i], cityList, view);
						appWidgetManager.updateAppWidget(ids[i], view);
					}

				} else if (action
						.equals(Constants.ACTION_GET_CURRENT_LOCATION_EXCEPTION)
						|| action
								.equals(Constants.ACTION_GET_CURRENT_LOCATION_ERROR)
						|| action
								.equals(Constants.ACTION_GET_CURRENT_LOCATION_PROVIDER_ERR)) {

					mRefreshCnt--;
					
					for (int i = 0; i < ids.length; i++) {
						RemoteViews view = new RemoteViews(sPackageName,
								WeatherViewId.getWidget_layout());
						// The first instance to reach this stops the spinner and clears
						// isShowLoading, so later instances skip it; the flag is also cleared
						// after the loop even if other requests are still counted.
						if (isShowLoading && mRefreshCnt <= 0)
							stopLoading();
						showError(view, R.string.message_service_not_available, false);
						appWidgetManager.updateAppWidget(ids[i], view);
					}
					
					isShowLoading = false;
				} else if (action
						.equals(Constants.ACTION_DISABLE_LOCATION_SERVICES)) {

					mRefreshCnt--;
					
					for (int i = 0; i < ids.length; i++) {
						RemoteViews view = new RemoteViews(sPackageName,
								WeatherViewId.getWidget_layout());
						if (isShowLoading && mRefreshCnt <= 0)
							stopLoading();
						// Passing true routes the text into the GPS-off message view instead of
						// the general error view.
						showError(view, R.string.error_gps_off_message, true);
						appWidgetManager.updateAppWidget(ids[i], view);
					}
					
					isShowLoading = false;
				} else if (action
						.equals(Constants.ACTION_GET_CURRENT_LOCATION_NETWORK_FAILED)) {

					mRefreshCnt--;

					for (int i = 0; i < ids.length; i++) {
						RemoteViews view = new RemoteViews(sPackageName,
								WeatherViewId.getWidget_layout());
						if (isShowLoading && mRefreshCnt <= 0)
							stopLoading(view, ids[i]);
						// Stays false until the delayed ACTION_STOP_ERROR_MSG runs hideError.
						mRefreshCompleted = false;
						showError(view, R.string.message_network_connnection_failed, false);
						appWidgetManager.updateAppWidget(ids[i], view);
					}

					isShowLoading = false;
				} else if (action
						.equals(Constants.ACTION_STOP_ERROR_MSG)) {

					ArrayList<CityListItem> cityList = DBHelper
							.getCurrentCity(mCtx);

					for (int i = 0; i < ids.length; i++) {
						RemoteViews view = new RemoteViews(context
								.getPackageName(), WeatherViewId
								.getWidget_layout());
						// Reached from the delayed post in showError; hides the error container,
						// then redraws from the database.
						hideError(view);
						composeUi(ids[i], cityList, view);
						appWidgetManager.updateAppWidget(ids[i], view);
					}

				} else if (action
						.equals(Constants.ACTION_GET_DATA_NETWORK_ERROR)) {

					mRefreshCnt--;

					// messageHandler sends type 1 when its message arg1 equals
					// HANDLER_MESSAGE_NETWORK_CONNECTED and 2 otherwise; 2 and the default 0 both
					// show the network-unavailable text.
					int type = intent.getIntExtra("type", 0);
					SLog.d("", "type : " + type);

					for (int i = 0; i < ids.length; i++) {
						RemoteViews view = new RemoteViews(sPackageName,
								WeatherViewId.getWidget_layout());

						if (isShowLoading && mRefreshCnt <= 0){
							stopLoading(view, ids[i]);
						}
						if(type == 1){
						showError(view, R.string.message_network_connnection_failed, false);
						} else {
							showError(view, R.string.message_network_unavailable, false);
						}
						
						appWidgetManager.updateAppWidget(ids[i], view);
					}

				} else if (action
						.equals(Constants.ACTION_SEC_SYNC_DATA_WITH_DAEMON)) {
					int menunum = intent.getIntExtra("MENUNUM", 0);

					// MENUNUM 2 carries the auto-refresh setting and 1 the temperature unit
					// (default 1); other values change nothing before the redraw below.
					if (menunum == 2) {
						int DaemonRefresh = intent
								.getIntExtra("AUTOREFRESH", 0);
						DaemonInterface.setDaemonAccuRefresh(context,
								DaemonRefresh);
					} else if (menunum == 1) {
						int DaemonTemp = intent.getIntExtra("TEMP", 1);
						DaemonInterface.setDaemonTemp(context, DaemonTemp);
					}
					// Re-enters onReceive synchronously so the new setting is drawn and auto
					// refresh rescheduled.
					onReceive(
							mCtx,
							new Intent(
									Constants.ACTION_SEC_WEATHER_UPDATE));

				} else if (action
						.equals(Constants.ACTION_WIDGET_START_ACTIVITY)) {

					// get App Data and send Intent
					if (DBHelper.getCurrentCity(mCtx).size() == 0) {

						// No cities yet, so a redraw is broadcast instead of opening the app.
						Intent appwidgetupdate = new Intent(
								Constants.ACTION_SEC_WEATHER_UPDATE);
						mCtx.sendBroadcast(appwidgetupdate);
					} else {
						int result = 0;
						boolean isShowCharger = true;

						if (mSetting == null) {
							mSetting = DBHelper.getSettingsForMain(mCtx);
						}

						if (mSetting != null) {
							result = mSetting.getAutoRefreshTime();
						}

						isShowCharger = Util.isShowChargerPopup(context);

						SLog.d("", "result:" + result + " isShowCharger:"
								+ isShowCharger);

						// The accounting dialog replaces the detail screen only when auto refresh
						// is on, the resource flag allows it, the charger popup flag is set, the
						// device is not Wi-Fi only and the application's carrier flag is false.
						if (result != 0
								&& !context.getResources().getBoolean(R.bool.cts_except_accounting_dialog)
								&& isShowCharger && !Util.isWifiOnly(mCtx)
								&& !WeatherClockApplication.isVerizon
						) {
							// ACCOUNTING_DIALOG
							String searchlocation = intent.getExtras()
									.getString("searchlocation");
							Bundle bundle = new Bundle();
							bundle.putString("ACCOUNTING_DIALOG_FROM",
									"FROM_TOUCH_WIDGET_EASY");
							bundle.putInt("AUTOREFRESH_SETTING", result);
							bundle.putString("SELECTED_INDEX_EASY",
									searchlocation);

							Intent sintent = new Intent(Intent.ACTION_MAIN);
							sintent.putExtras(bundle);
							sintent.setClass(context,
									AccountingDialogActivity.class);
							sintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							context.startActivity(sintent);
						} else {
							// With auto refresh off the popup flag is turned off, so later taps
							// skip this check.
							if (result == 0 && isShowCharger) {
								SLog.d("", "GL_TOUCH_WIDGET : r = " + result
										+ ", isShow = " + isShowCharger);
								Util.setShowChargerPopup(context, false);
							}

							String cls = intent.getExtras().getString("cls");
							String flags = intent.getExtras()
									.getString("flags");
							String searchlocation = intent.getExtras().getString(
									"searchlocation");

							// The cls extra is used as the intent action; the flags start the
							// screen in a fresh task, clearing any existing one.
							Intent start_activity = new Intent(cls);
							start_activity.putExtra("flags", flags);
							start_activity.putExtra("widget_mode", Constants.WIDGET_MODE_REMOTE);
							start_activity.putExtra("searchlocation",
									searchlocation);
							start_activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);

							context.startActivity(start_activity);
						}
					}

				} else if (action
						.equals(Constants.ACTION_WIDGET_CITY_CNT_ZERO)) {

					if (DBHelper.getCurrentCity(mCtx).size() == 0) {
						// Tap on the empty layout runs the first update with false, while
						// onUpdate's first launch passes true.
						WeatherClockData mWeatherClockData = new WeatherClockData(
								mCtx);
						mWeatherClockData.onFirstUpdate(0, false);
					}

				} else if (action
						.equals(Constants.ACTION_GET_CURRENT_LOCATION_FROM_DAEMON)) {
										
					// A location from the daemon is drawn by re-entering onReceive with a weather
					// update.
					onReceive(
							mCtx,
							new Intent(
									Constants.ACTION_SEC_WEATHER_UPDATE));
				}

				// Lets the base class turn standard widget actions into onUpdate, onDeleted,
				// onEnabled and onDisabled calls.
				super.onReceive(context, intent);
			}

		}
	}

	/**
	 * Builds only the view; the caller must push it. Weather parts are hidden and the text goes
	 * into one of two message views chosen by isGPSerror. Every call posts its own clear after
	 * 3000 ms, so a loop over three instances queues three ACTION_STOP_ERROR_MSG redraws.
	 */
	private void showError(RemoteViews view, int resid, boolean isGPSerror) {
		view.setViewVisibility(WeatherViewId.temper_zoneId, View.GONE);
		view.setViewVisibility(WeatherViewId.notempty_cityId, View.GONE);
		view.setViewVisibility(WeatherViewId.taptoaddcityId, View.GONE);
		view.setViewVisibility(WeatherViewId.weathertitleId, View.GONE);
		view.setViewVisibility(WeatherViewId.weather_cityId, View.VISIBLE);
		view.setViewVisibility(WeatherViewId.emptyselectId, View.GONE);
		view.setViewVisibility(WeatherViewId.taptoaddcitySubId, View.GONE);
		view.setViewVisibility(WeatherViewId.logo_zoneId, View.GONE);
		view.setViewVisibility(WeatherViewId.weather_iconId, View.GONE);
		view.setViewVisibility(WeatherViewId.refreshId, View.GONE);
		view.setViewVisibility(WeatherViewId.errorId, View.VISIBLE);
		if (isGPSerror) {
			view.setViewVisibility(WeatherViewId.error_message_gps_offId,
					View.VISIBLE);
			view.setViewVisibility(WeatherViewId.error_messageId, View.GONE);
			view.setTextViewText(WeatherViewId.error_message_gps_offId,
					mCtx.getText(resid));
		} else {
			view.setViewVisibility(WeatherViewId.error_messageId, View.VISIBLE);
			view.setViewVisibility(WeatherViewId.error_message_gps_offId,
					View.GONE);
			view.setTextViewText(WeatherViewId.error_messageId,
					mCtx.getText(resid));
		}
		
		if (mResponseHandler != null) {
			mResponseHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onReceive(
							mCtx,
							new Intent(
									Constants.ACTION_STOP_ERROR_MSG));
				}
			}, 3000);
		}
	}

	/**
	 * Restores the city container after an error and marks the refresh complete; onReceive redraws
	 * the weather right after.
	 */
	private void hideError(RemoteViews view) {
		if (!mRefreshCompleted) {
			mRefreshCompleted = true;
		}
		view.setViewVisibility(WeatherViewId.errorId, View.GONE);
		view.setViewVisibility(WeatherViewId.notempty_cityId, View.VISIBLE);
	}

	/**
	 * Shows the locating message, pushes the spinner to every instance at once and marks the
	 * refresh incomplete so an empty-list redraw hides the add-city prompt.
	 */
	private void showLocating(RemoteViews view) {
		view.setViewVisibility(WeatherViewId.temper_zoneId, View.GONE);
		view.setViewVisibility(WeatherViewId.notempty_cityId, View.GONE);
		view.setViewVisibility(WeatherViewId.empty_cityId, View.VISIBLE);
		view.setViewVisibility(WeatherViewId.taptoaddcityId, View.GONE);
		view.setViewVisibility(WeatherViewId.weathertitleId, View.GONE);
		view.setViewVisibility(WeatherViewId.weather_cityId, View.VISIBLE);
		view.setViewVisibility(WeatherViewId.emptyselectId, View.VISIBLE);
		view.setViewVisibility(WeatherViewId.taptoaddcitySubId, View.GONE);
		view.setViewVisibility(WeatherViewId.logo_zoneId, View.GONE);

		showLoading();

		view.setTextViewText(WeatherViewId.emptyselectId,
				mCtx.getText(R.string.dialog_gps_progressing));
		mRefreshCompleted = false;
	}

	/**
	 * An auto-refresh time of 0 means off: nothing is scheduled and an existing handler is left as
	 * it is. Otherwise the handler is replaced and sent message 1 on resume or 0, unless the Wi-Fi
	 * wait condition holds.
	 */
	private void checkAutoRefresh(boolean bResume) {
		if (!Util.checkLanucherMode(mCtx)) {
			SLog.d("", "Lanucher is not easy!!");
		}

		if (mSetting == null) {
			mSetting = DBHelper.getSettingsForMain(mCtx);
		}

		int result = 0;
		if (mSetting != null) {
			result = mSetting.getAutoRefreshTime();
		}

		SLog.d(null, "AR_S_T : " + result);

		if (result != 0) {
			// Wi-Fi still connecting: defer the auto refresh
			if (mCtx.getResources().getBoolean(R.bool.cts_check_wifi_state)
					&& Util.isWifiConnecting(mCtx)
					&& Util.isNeedAutoRefresh(mCtx)) {
				CHECK_AFTER_CONNECTED = true;
				SLog.d(null, "Waiting ... " + CHECK_AFTER_CONNECTED);
			} else {
				clearAutoRefreshHandler();
				// The old handler's messages are removed before it is replaced, so only one chain
				// of delayed messages exists.
				refreshhandler = new AutorefreshHandler();
				if (bResume) {
					refreshhandler.sendEmptyMessage(1);
				} else {
					refreshhandler.sendEmptyMessage(0);
				}
			}
		}
	}

	/**
	 * Each message reads the stored next-refresh time; a refresh is due when it is not after now,
	 * for example stored 999,000 with now 1,000,000. The next message is queued after nexttime
	 * minus now. When due, a stop-thread broadcast goes out, counters reset and every stored city
	 * is requested. If refreshhandler refers to this handler, the clearAutoRefreshHandler call
	 * also removes the message just queued and drops the static reference.
	 */
	private class AutorefreshHandler extends Handler {
		public void handleMessage(Message msg) {
			long now = System.currentTimeMillis();
			long lasttime = DBHelper.getNextRefreshTime(mCtx);
			sLasttime = lasttime;
			boolean need_refresh = lasttime <= now;

			long nexttime = Util.getNextTime(mCtx, false, need_refresh);

			"yy/MM/dd HH:mm:ss".length();
			SLog.d("","nt="+nexttime);

			SLog.d("", "[ARH] now = [" + now + "] lt = [" + lasttime
					+ "] need RF = [" + need_refresh + "]");

			// Both message kinds are removed first so exactly one pending message remains.
			removeMessages(0);
			removeMessages(1);
			sendEmptyMessageDelayed(0, nexttime - now);

			SLog.d("", "nt - now =" + (nexttime - now));

			if (need_refresh) {

				SLog.d("", "need RF = " + need_refresh);

				FLAG_FOR_AUTOREFRESHING = true;

				ArrayList<CityListItem> cityList = DBHelper
						.getAllCityList(mCtx);

				Intent intent = new Intent(
						Constants.ACTION_STOP_THREAD);
				// Sent before new requests so earlier running work can stop first.
				mCtx.sendBroadcast(intent);

				clearAutoRefreshHandler();

				mResponseCnt = 0;
				mRefreshCnt = 0;
				WeatherClockData mWeatherClockData = new WeatherClockData(mCtx);
				// Tells WeatherClockData how many cities are being refreshed in this batch.
				mWeatherClockData.setRefreshCount(cityList.size());

				if (cityList != null) {
					for (int i = 0; i < cityList.size(); i++) {
						performNetworkAccess(mWeatherClockData,
								cityList.get(i), i, true, need_refresh, msg.what);
					}
				}
			}
		}
	}

	/**
	 * Shared by all provider instances; null when no auto refresh is scheduled.
	 */
	private static AutorefreshHandler refreshhandler;

	/**
	 * Requests data for one city. The current-location entry either asks for a new location
	 * through onRefreshForWidget(0), raising mRefreshCnt and showing the spinner, or is left to
	 * the daemon; any other city gets a detail URL in the settings' temperature scale passed to
	 * performRefresh. Nothing is requested when the current city list is empty. A manual refresh
	 * passes needRefresh false, so the first condition always requests a new location.
	 */
	private void performNetworkAccess(WeatherClockData weatherClockData,
			CityListItem item, int CityListIndex, boolean bool,
			boolean needRefresh, int msgWhat) {
		URL url = null;

		SLog.d("", " [pNA] : bool = " + bool + ", nR = "	+ needRefresh);

		mRefreshCanceled = false;
		mRefreshCompleted = false;

		if (mCityList == null)
			mCityList = DBHelper.getCurrentCity(mCtx);

		if (mCityList != null && mCityList.size() != 0) {
			SLog.d("", "[pNA] : size= " + mCityList.size());
			if (item.getLocation().equals("cityId:current")
					) {
				SLog.d("", "DSC:"
						+ DaemonInterface.checkDaemonServerApp(mCtx)
						+ " DSS:"
						+ DaemonInterface.getDaemonStatus(mCtx)
						+ " ARW:"
						+ DaemonInterface
								.isWaitingDaemonRefreshTime(mCtx));
				if (!needRefresh
						|| !DaemonInterface.checkDaemonServerApp(mCtx)
						|| DaemonInterface.getDaemonStatus(mCtx) == 0
						|| !DaemonInterface
								.isWaitingDaemonRefreshTime(mCtx)) {
					SLog.d("", "request new current location");

					// Only an auto refresh stores its next refresh time here.
					if (needRefresh) {
						long nexttime = Util.getNextTime(mCtx, true, false);
						DBHelper.updateNextTime(mCtx, nexttime);
					}

					if (!isShowLoading) {
						showLoading();
					}

					weatherClockData.onRefreshForWidget(0);
					mRefreshCnt++;
				} else {
					SLog.d("", "Do not Send Currnet location update");

					// When the current location is the only city and no request is made, the next
					// refresh time is still advanced here.
					if (mCityList.size() == 1) {
						SLog.e("",
								"update autorefresh time!! finsh autorefresh!!");

						long now = System.currentTimeMillis();
						long lasttime = DBHelper.getNextRefreshTime(mCtx);
						boolean need_refresh = lasttime <= now;
						long nexttime = Util.getNextTime(mCtx, true,
								need_refresh);

						DBHelper.updateNextTime(mCtx, nexttime);
					}
				}
			} else {
				if (mSetting == null) {
					mSetting = DBHelper.getSettingsForMain(mCtx);
				}

				// The stored temperature scale chooses the units in the requested URL.
				int tempScale = mSetting.getTempScaleSetting();

				SLog.d("", "request refresh others");

				String id = item.getLocation();
				KWeatherUrlManager mKWeatherUrlManager = new KWeatherUrlManager(
						mCtx);
				url = mKWeatherUrlManager.makeUrlForGetDetailData(id,
						tempScale);

				// A null URL is only logged and is still passed to performRefresh.
				if (null == url) {
					SLog.d("", "[pNA] : Don`t get Base url");
				}

				weatherClockData.performRefresh(url,
						tempScale, id, bool, needRefresh,
						1, false, mKWeatherUrlManager
								.makeHeader());
			}
		}
	}

	/**
	 * Runs when the first instance is placed; starts the background service.
	 */
	@Override
	public void onEnabled(Context context) {
		SLog.d("", "onEnabled()");
		mCtx = context;

		mUseCurrentLocation = context.getResources().getBoolean(R.bool.cts_search_new_location_while_refreshing);

		Intent service = new Intent(context, WeatherClockService.class);
		context.startService(service);
		super.onEnabled(context);
	}

	/**
	 * Reloads the city list and draws each given id. A missing widget info returns at once,
	 * skipping the remaining ids and super.onUpdate. On first launch with no cities the non-tap
	 * empty layout is shown, auto refresh is stopped and the first update is started.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		SLog.d("", "onUpdate()");

		mCtx = context;

		mUseCurrentLocation = context.getResources().getBoolean(R.bool.cts_search_new_location_while_refreshing);

		Intent service = new Intent(context, WeatherClockService.class);
		context.startService(service);

		if (appWidgetManager != null && appWidgetIds != null) {

			mCityList = DBHelper.getCurrentCity(mCtx);
			if (mCityList != null && mCityList.size() > 0)
				mSelectedLocation = mCityList.get(0).getRealLocation();

			int N = appWidgetIds.length;

			SLog.d("", "onUpdate()" + N);

			for (int i = 0; i < N; i++) {
				int id = appWidgetIds[i];
				SLog.d("", "onUpdate() id : " + id);

				AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(id);
				if (info == null) {
					return;
				}

				RemoteViews views = new RemoteViews(context.getPackageName(),
						WeatherViewId.getWidget_layout());

				if (mCityList != null && mCityList.size() == 0
						&& Util.getFirstLaunch(mCtx)) {
					mRefreshCanceled = false;
					composeEmptyCityUI(id, false, views);
					clearAutoRefreshHandler();

					WeatherClockData mWeatherClockData = new WeatherClockData(mCtx);
					mWeatherClockData.onFirstUpdate(0, true);

				} else {
					composeUi(id, mCityList, views);
				}
				appWidgetManager.updateAppWidget(id, views);
			}
		}

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		SLog.d("", "onEdleted()");
		super.onDeleted(context, appWidgetIds);
	}

	/**
	 * Runs when the last instance is removed; stops the service and releases shared state and
	 * handlers.
	 */
	@Override
	public void onDisabled(Context context) {
		SLog.d("", "onDisabled()");

		super.onDisabled(context);

		Intent service = new Intent(context, WeatherClockService.class);
		context.stopService(service);

		clearResource();
	}

	/**
	 * The shared list is emptied in place before being dropped, so any other holder of the same
	 * list object sees it empty.
	 */
	private void clearResource() {
		if (mCityList != null) {
			mCityList.clear();
			mCityList = null;
		}

		if (mSetting != null) {
			mSetting = null;
		}

		if (mSelectedLocation != null) {
			mSelectedLocation = null;
		}

		clearHandler();
	}

	/**
	 * After this, mResponseHandler and messageHandler are null for this instance, and the static
	 * auto-refresh handler is gone.
	 */
	private void clearHandler() {
		clearAutoRefreshHandler();
		if (mResponseHandler != null) {
			mResponseHandler.removeCallbacksAndMessages(null);
			mResponseHandler = null;
		}
		
		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
			messageHandler = null;
		}
		
		if (refreshhandler != null) {
			refreshhandler.removeCallbacksAndMessages(null);
			refreshhandler = null;
		}
	}

	/**
	 * Removes both message kinds and drops the reference; only checkAutoRefresh starts auto
	 * refresh again.
	 */
	private void clearAutoRefreshHandler() {
		if (refreshhandler != null) {
			refreshhandler.removeMessages(1);
			refreshhandler.removeMessages(0);
			refreshhandler = null;
		}
	}

	/**
	 * A null or empty list draws the tap-to-add layout, then hides its prompts while a refresh is
	 * still incomplete; a non-empty list goes to composeNotEmptyCityUI with no requested id.
	 */
	private void composeUi(int id, ArrayList<CityListItem> cityList,
			RemoteViews view) {

		int cnt = 0;
		if (cityList != null)
			cnt = cityList.size();

		SLog.d("", " cUI : cnt = " + cnt);

		if (cnt == 0) {
			composeEmptyCityUI(id, true, view);

			// Refresh still running: hide the add-city prompt
			if (!mRefreshCompleted) {
				view.setViewVisibility(WeatherViewId.getTemper_zoneId(), View.GONE);
				view.setViewVisibility(WeatherViewId.getTaptoaddcityId(), View.GONE);
				view.setViewVisibility(WeatherViewId.getWeathertitleId(), View.GONE);
				view.setViewVisibility(WeatherViewId.getWeather_cityId(), View.VISIBLE);
				view.setViewVisibility(WeatherViewId.getEmptyselectId(), View.GONE);
				view.setViewVisibility(WeatherViewId.getTaptoaddcitySubId(), View.GONE);
				view.setViewVisibility(WeatherViewId.getLogo_zoneId(), View.GONE);
			}
		} else if (cnt > 0) {
			composeNotEmptyCityUI(id, null, cityList, view);
		}
	}

	/**
	 * Resets the cached list and selection so the next non-empty draw chooses again. The tap
	 * variant binds the background to ACTION_WIDGET_CITY_CNT_ZERO with request code 0, so all
	 * instances share one PendingIntent; the other variant, used on first launch, shows only the
	 * city line.
	 */
	private void composeEmptyCityUI(int id, boolean IsTabToAddCity,
			RemoteViews view) {

		SLog.d("", " composeEmptyCityUI : " + IsTabToAddCity);

		mCityList = null;
		mSelectedLocation = null;
		view.setViewVisibility(WeatherViewId.getRefreshId(), View.INVISIBLE);
		view.setViewVisibility(WeatherViewId.getTemper_zoneId(), View.INVISIBLE);

		if (IsTabToAddCity) {
			view.setViewVisibility(WeatherViewId.getTaptoaddcityId(), View.VISIBLE);
			view.setViewVisibility(WeatherViewId.getWeathertitleId(), View.VISIBLE);
			view.setViewVisibility(WeatherViewId.getWeather_cityId(), View.GONE);
			view.setViewVisibility(WeatherViewId.getEmptyselectId(), View.GONE);
			view.setViewVisibility(WeatherViewId.getTaptoaddcitySubId(), View.VISIBLE);
			view.setViewVisibility(WeatherViewId.getLogo_zoneId(), View.GONE);

			mRefreshCanceled = false;

			// Replaces the subscribe text when the application flag and the English language check
			// both hold.
			if (WeatherClockApplication.isVerizon()
					&& Util.checkLanguage(mCtx) == "en") {
				view.setTextViewText(
						WeatherViewId.getTaptoaddcitySubId(),
								mCtx.getText(R.string.easymode_subscribe_vzw));
			}
			Intent appwidgetupdate = new Intent(
					Constants.ACTION_WIDGET_CITY_CNT_ZERO);

			PendingIntent appUpdate = PendingIntent.getBroadcast(mCtx, 0,
					appwidgetupdate, 0);

			view.setOnClickPendingIntent(WeatherViewId.getBackgroundId(), appUpdate);

		} else {
			view.setViewVisibility(WeatherViewId.getTaptoaddcityId(), View.INVISIBLE);
			view.setViewVisibility(WeatherViewId.getWeathertitleId(), View.INVISIBLE);
			view.setViewVisibility(WeatherViewId.getWeather_cityId(), View.VISIBLE);
			view.setViewVisibility(WeatherViewId.getEmptyselectId(), View.GONE);
			view.setViewVisibility(WeatherViewId.getTaptoaddcitySubId(), View.INVISIBLE);
			view.setViewVisibility(WeatherViewId.getLogo_zoneId(), View.GONE);
		}
		view.setViewVisibility(WeatherViewId.getWeather_iconId(), View.INVISIBLE);

		setTTSInfo(view);
	}

	/**
	 * Decides whether the selected city must be chosen again: lists of equal size are compared in
	 * order by location, and current-location entries also by real location. Example: old [A,
	 * current at X], new [A, current at Y] needs a new choice. The choice is requestedId, else the
	 * settings' last selection if still listed, else the first city.
	 */
	private void composeNotEmptyCityUI(int id, String requestedId,
			ArrayList<CityListItem> cityList, RemoteViews view) {

		SLog.d("", " cUI : cnt = not empty");
		String lastSelectedLocation = null;
		boolean needRefresh = false;

		// Without settings the first city's real location is used and lastSelectedLocation stays
		// null.
		if (mSetting != null)
			lastSelectedLocation = mSetting.getLastSelectLocation();
		else
			mSelectedLocation = cityList.get(0).getRealLocation();

		SLog.d("", " cUI : cnt = not empty" + lastSelectedLocation);
		view.setViewVisibility(WeatherViewId.getNotempty_cityId(), View.VISIBLE);
		view.setViewVisibility(WeatherViewId.getWeather_iconId(), View.VISIBLE);

		if (mCityList != null
				&& cityList != null
				&& mCityList.size() == cityList.size()
				&& (mSelectedLocation == null || mSelectedLocation.equals(lastSelectedLocation))) {
			for (int i = 0; i < cityList.size(); i++) {
				if (!cityList.get(i).getLocation()
						.equals(mCityList.get(i).getLocation())) {
					needRefresh = true;
					break;
				} else if (cityList.get(i).getLocation()
						.equals("cityId:current")
						&& mCityList.get(i).getLocation()
								.equals("cityId:current")
						&& !cityList.get(i).getRealLocation()
								.equals(mCityList.get(i).getRealLocation())) {
					needRefresh = true;
					break;
				}
			}
		} else {
			needRefresh = true;
		}

		SLog.d("", " cUI : cnt = not empty nr :" + needRefresh);

		// A missing selection forces a new choice even when the lists match.
		if (!needRefresh && mSelectedLocation == null)
			needRefresh = true;

		if (needRefresh) {
			mCityList = cityList;

			if (requestedId == null) {
				mSelectedLocation = lastSelectedLocation;
				// Example: a last selection "X" that is not in the list falls back to the first
				// city's location.
				if (mSelectedLocation != null && mSelectedLocation.length() > 0) {
					if (mCityList != null && mCityList.size() > 0) {
						int count = 0;
						for (int i = 0; i < mCityList.size(); i++) {
							if (mCityList.get(i).getLocation()
									.equals(mSelectedLocation))
								count++;
						}
						if (count == 0 && mCityList.size() > 0)
							mSelectedLocation = mCityList.get(0).getLocation();
					}
				} else {
					if (mCityList != null && mCityList.size() > 0)
						mSelectedLocation = mCityList.get(0).getLocation();
					else
						mSelectedLocation = "cityId:current";
				}
			} else {
				mSelectedLocation = requestedId;
			}
		}

		SLog.d("", " mSelectedLocation :" + mSelectedLocation);

		setUiWithDatabaseData(id, view);

		String realCityId = mSelectedLocation;

		if (realCityId != null && realCityId.equals("cityId:current")) {

			if (mCityList != null && mCityList.size() > 0) {

				for (CityListItem temp : mCityList) {
					if (temp.getLocation().equals("cityId:current")) {
						realCityId = temp.getRealLocation();
						break;
					}
				}
			}
		}
	}

	/**
	 * Hides any error and then draws either the add-city prompt, when no list is cached, or the
	 * weather parts filled from the database's current-location today record.
	 */
	public void setUiWithDatabaseData(int id, RemoteViews view) {

		SLog.d("", " cUI : cnt = setui");

		view.setViewVisibility(WeatherViewId.getErrorId(), View.GONE);
		view.setViewVisibility(WeatherViewId.getError_messageId(), View.GONE);

		if (mCityList == null) {
			view.setViewVisibility(WeatherViewId.getTemper_zoneId(), View.GONE);
			view.setViewVisibility(WeatherViewId.getTaptoaddcityId(), View.VISIBLE);
			view.setViewVisibility(WeatherViewId.getWeathertitleId(), View.VISIBLE);
			view.setViewVisibility(WeatherViewId.getWeather_cityId(), View.GONE);
			view.setViewVisibility(WeatherViewId.getEmptyselectId(), View.GONE);
			view.setViewVisibility(WeatherViewId.getTaptoaddcitySubId(), View.VISIBLE);
			view.setViewVisibility(WeatherViewId.getLogo_zoneId(), View.GONE);

			if (WeatherClockApplication.isVerizon()
					&& Util.checkLanguage(mCtx) == "en") {
				view.setTextViewText(
						WeatherViewId.getTaptoaddcitySubId(),
								mCtx.getText(R.string.easymode_subscribe_vzw));
			}
		} else {

			// mCityList is non-null in this branch, so only an empty list reaches the add-city
			// prompt below.
			if (mCityList != null && mCityList.size() != 0) {
				view.setViewVisibility(WeatherViewId.getTemper_zoneId(), View.VISIBLE);
				view.setViewVisibility(WeatherViewId.getWeather_iconId(), View.VISIBLE);
			} else {
				view.setViewVisibility(WeatherViewId.getTemper_zoneId(), View.GONE);
			}

			if (mCityList != null && mCityList.size() >= 1) {
				view.setViewVisibility(WeatherViewId.getTaptoaddcityId(), View.GONE);
				view.setViewVisibility(WeatherViewId.getWeathertitleId(), View.GONE);
				view.setViewVisibility(WeatherViewId.getWeather_cityId(), View.VISIBLE);
				view.setViewVisibility(WeatherViewId.getEmptyselectId(), View.GONE);
				view.setViewVisibility(WeatherViewId.getTaptoaddcitySubId(), View.GONE);
				view.setViewVisibility(WeatherViewId.getLogo_zoneId(), View.GONE);
			} else {
				view.setViewVisibility(WeatherViewId.getTaptoaddcityId(), View.VISIBLE);
				view.setViewVisibility(WeatherViewId.getWeathertitleId(), View.VISIBLE);
				view.setViewVisibility(WeatherViewId.getWeather_cityId(), View.GONE);
				view.setViewVisibility(WeatherViewId.getEmptyselectId(), View.GONE);
				view.setViewVisibility(WeatherViewId.getTaptoaddcitySubId(), View.VISIBLE);
				view.setViewVisibility(WeatherViewId.getLogo_zoneId(), View.GONE);
				
				if (WeatherClockApplication.isVerizon() && Util.checkLanguage(mCtx) == "en")
					view.setTextViewText(
							WeatherViewId.getTaptoaddcitySubId(),
							mCtx.getText(R.string.easymode_subscribe_vzw));
			}
		
			SLog.d("","setUiWithDatabaseData(): mSelectedL = "+mSelectedLocation);
			TodayWeatherInfo today = DBHelper
					.getCurrentLocationTodayInfo(mCtx);

			SetUIWeatherData(id, view, today);
		}
	}

	/**
	 * A null record only logs, leaving the view as earlier steps set it with no tap or refresh
	 * intents bound. Otherwise the temperature is converted from the record's scale to the setting
	 * (1 shows the Celsius icon, else Fahrenheit), the city name comes from the entry matching
	 * mSelectedLocation, English name on an English device, and the accessibility text is rebuilt.
	 */
	private void SetUIWeatherData(int id, RemoteViews view,
			TodayWeatherInfo today) {

		SLog.d("", " cUI : cnt = not handler");

		if (today != null) {

			boolean is_day = false;
			Locale locale = mCtx.getResources().getConfiguration().locale;

			is_day = Util.checkDayOrNight(today.getTimeZone(),
					today.getLocale());

			int toScaleSetting = DBHelper.getTempScaleSetting(mCtx);

			view.setTextViewText(WeatherViewId.getCurrent_tempId(),
					String.valueOf(Util.convertTemp(today.getTempScale(),
							toScaleSetting, today.getCurrentTemp())));

			if (toScaleSetting == 1) {// Celsius
				view.setImageViewResource(WeatherViewId.getSingle_temp_unitId(), R.drawable.easy_main_ic_tem_c);
			} else {
				view.setImageViewResource(WeatherViewId.getSingle_temp_unitId(), R.drawable.easy_main_ic_tem_f);
			}

			view.setViewVisibility(WeatherViewId.getSingle_temp_unitId(), View.VISIBLE);

			if (mTTSinfo == null) {
				mTTSinfo = new TTSinfo();
			}
			mTTSinfo.setmTTStoScaleSetting(toScaleSetting);
			mTTSinfo.setmTTStemp(String.valueOf(Util.convertTemp(
					today.getTempScale(), toScaleSetting,
					today.getCurrentTemp())));

			mTTSinfo.setmTTSweatherText(Util.getWeatherText(
					mCtx,
					today.getIconNum(),
					Util.checkDayOrNight(today.getTimeZone(),
							today.getLocale())));

			if (mCityList != null) {
				for (int i = 0; i < mCityList.size(); i++) {
					if (mCityList.get(i).getLocation()
							.equals(mSelectedLocation)) {
						CityListItem item = mCityList.get(i);

						if (locale.getLanguage().equals(
								Locale.ENGLISH.getLanguage())) {
							view.setTextViewText(
									WeatherViewId.getWeather_cityId(),
									item.getCityNameEng());
						} else {
							view.setTextViewText(
									WeatherViewId.getWeather_cityId(),
									item.getCityName());
						}

						// Writes the record's temperature, time zone and scale into the cached
						// list entry.
						item.setTemperature(String.valueOf(today
								.getCurrentTemp()));

						item.setTimeZone(today.getTimeZone());
						item.setTempScale(today.getTempScale());

						mTTSinfo.setmTTScityname(item.getCityName());
						if (item.getLocation().equals("cityId:current")) {
							SLog.d("", "mSUDH(): current loc id = "
									+ item.getRealLocation() + ", tZ="
									+ item.getTimeZone());

						} else {
							SLog.d("",
									"mSUDH(): id = " + item.getLocation() + ", tZ="
											+ item.getTimeZone());
						}
						break;
					}
				}
			}

			view.setImageViewResource(WeatherViewId.getWeather_iconId(), Util.setTodayWeatherIcon(
					today.getIconNum(), 6, mCtx, is_day));

			
			Intent appTouch = new Intent(
					Constants.ACTION_WIDGET_START_ACTIVITY);

			appTouch.putExtra("cls",
					"com.samsung.sec.android.widgetapp.intent.action.MENU_DETAIL_GL");
			appTouch.putExtra("flags", Constants.ACTIVITY_FLAG_MAIN_TO_DETAIL);
			appTouch.putExtra("searchlocation", mSelectedLocation);

			// Request codes derived from the widget id keep each instance's PendingIntent
			// separate, so FLAG_UPDATE_CURRENT replaces only its own extras; id 7 gives 70 here
			// and 700 for refresh.
			PendingIntent actPending = PendingIntent.getBroadcast(mCtx, id * 10,
					appTouch, PendingIntent.FLAG_UPDATE_CURRENT);
			view.setOnClickPendingIntent(WeatherViewId.getBackgroundId(), actPending);

			Intent appManualRefresh = new Intent(
					Constants.ACTION_SEC_MANUAL_REFRESH);

			appManualRefresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);

			PendingIntent actManualRefresh = PendingIntent.getBroadcast(mCtx,
					id * 100, appManualRefresh,
					PendingIntent.FLAG_UPDATE_CURRENT);
			view.setOnClickPendingIntent(WeatherViewId.getRefreshId(),
					actManualRefresh);

			view.setViewVisibility(WeatherViewId.getRefreshId(), View.VISIBLE);
			
			setTTSInfo(view);
		} else {
			SLog.e("", "setUiWithDatabaseData(): today is null");
		}
	}

	/**
	 * what 1 stops the spinner once no location request is counted; 2 does the same and then
	 * re-enters onReceive with a network-error intent whose type comes from arg1; 3 stops the
	 * spinner and broadcasts a redraw only when the counter is at or below zero.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1: {
				if (mRefreshCnt <= 0)
					stopLoading();
				break;
			}
			case 2: {
				
				if(mRefreshCnt <= 0)
					stopLoading();
				
				Intent errorupdate = new Intent(
						Constants.ACTION_GET_DATA_NETWORK_ERROR);
				
				if (msg.arg1 == HANDLER_MESSAGE_NETWORK_CONNECTED) {
					errorupdate.putExtra("type", 1);
				} else {
					errorupdate.putExtra("type", 2);
				}
				
				onReceive(mCtx, errorupdate);
				break;
			}
			
			case 3: {
				if(mRefreshCnt <= 0) {
					stopLoading();
					Intent appwidgetupdate = new Intent(
								Constants.ACTION_SEC_WEATHER_UPDATE);
					mCtx.sendBroadcast(appwidgetupdate);
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Partial updates change only the refresh button and flipper, leaving the rest of each widget
	 * as drawn.
	 */
	private void showLoading() {
		isShowLoading = true;
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mCtx);
		int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(mCtx,
				WeatherClock.class));
		for (int i = 0; i < ids.length; i++) {
			RemoteViews view = new RemoteViews(sPackageName,
					WeatherViewId.getWidget_layout());
			view.setViewVisibility(WeatherViewId.getRefreshId(), View.GONE);
			view.setViewVisibility(WeatherViewId.getRefreshflipperId(), View.VISIBLE);
			appWidgetManager.partiallyUpdateAppWidget(ids[i], view);
		}
	}

	/**
	 * After hiding the spinner the refresh button is shown only when the database holds at least
	 * one current city.
	 */
	private void stopLoading() {
		isShowLoading = false;
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mCtx);
		int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(mCtx,
				WeatherClock.class));

		int mWeatherCount = 0;

		ArrayList<CityListItem> cityList = null;

		cityList = DBHelper.getCurrentCity(mCtx);

		mWeatherCount = cityList.size();

		for (int i = 0; i < ids.length; i++) {
			RemoteViews view = new RemoteViews(sPackageName,
					WeatherViewId.getWidget_layout());
			view.setViewVisibility(WeatherViewId.getRefreshflipperId(), View.GONE);
			view.setViewVisibility(WeatherViewId.emptyselectId, View.GONE);

			if (mWeatherCount > 0) {
				view.setViewVisibility(WeatherViewId.getRefreshId(), View.VISIBLE);
			} else {
				view.setViewVisibility(WeatherViewId.getRefreshId(), View.GONE);
			}

			appWidgetManager.partiallyUpdateAppWidget(ids[i], view);
		}
	}

	/**
	 * Edits only the given view; the caller must push it.
	 */
	private void stopLoading(RemoteViews view, int mWeatherCount) {
		view.setViewVisibility(WeatherViewId.getRefreshflipperId(), View.GONE);
		view.setViewVisibility(WeatherViewId.emptyselectId, View.GONE);

		if (mWeatherCount > 0) {
			view.setViewVisibility(WeatherViewId.getRefreshId(), View.VISIBLE);
		} else {
			view.setViewVisibility(WeatherViewId.getRefreshId(), View.GONE);
		}
	}

	/**
	 * Chinese languages use makeTodayDate; any other or missing language uses Util.dateFormat.
	 */
	public String setDateString(Calendar cal_b) {
		String strDate = "";
		String strLang = mCtx.getResources().getConfiguration().locale
				.getLanguage();

		if (strLang != null) {
			if (strLang.toLowerCase().startsWith("zh")) {
				strDate = makeTodayDate(cal_b);
			} else {
				strDate = Util.dateFormat(mCtx, cal_b, true);
			}
		} else {
			strDate = Util.dateFormat(mCtx, cal_b, true);
		}

		return strDate;
	}

	/**
	 * Builds the date from the system date format, medium month and weekday names and the date and
	 * year resource strings; %te prints the day of month without a leading zero. A missing format
	 * becomes "mm-dd-yyyy", which matches the MM-dd-yyyy branch because the comparison ignores
	 * case. A null language returns null.
	 */
	public String makeTodayDate(Calendar cal) {
		String strDate = null;
		String date_format = "";

		date_format = Settings.System.getString(mCtx.getContentResolver(), Settings.System.DATE_FORMAT);

		if(date_format == null || date_format.length() == 0)
			date_format = "mm-dd-yyyy";
			
		String month_string = DateUtils.getMonthString(cal.get(Calendar.MONTH),
				DateUtils.LENGTH_MEDIUM);

		String day_of_week_string = DateUtils.getDayOfWeekString(
				cal.get(Calendar.DAY_OF_WEEK), DateUtils.LENGTH_MEDIUM);

		String  date_text = mCtx.getResources().getString(R.string.date_text);
		String  year_text = mCtx.getResources().getString(R.string.year_text);

		String strLang = mCtx.getResources().getConfiguration().locale
				.getLanguage();

		if (strLang != null) {
			if (strLang.toLowerCase().startsWith("ja")
					|| strLang.toLowerCase().startsWith("ko")) {

				if (date_format.equalsIgnoreCase("dd-MM-yyyy")) {
					// Japanese and Korean put the uppercased weekday in parentheses at the end,
					// with day or month first by format.
					strDate = String.format("%te%s %s %s%s%s", cal, date_text,
							month_string, "(",
							day_of_week_string.toUpperCase(), ")");

				} else if (date_format.equalsIgnoreCase("MM-dd-yyyy")) {

					strDate = String.format("%s %te%s %s%s%s",
							month_string, cal, date_text, "(",
							day_of_week_string.toUpperCase(), ")");

				} else {

					strDate = String.format("%s %te%s %s%s%s",
							month_string, cal, date_text, "(",
							day_of_week_string.toUpperCase(), ")");
				}

			} else {

				if (date_format.equalsIgnoreCase("dd-MM-yyyy")) {

					// Example: format dd-MM-yyyy, a Tuesday the 5th, gives the uppercased weekday,
					// then 5 with the date text, then the month name.
					strDate = String.format("%s %te%s %s",
							day_of_week_string.toUpperCase(), cal, date_text,
							month_string);

				} else if (date_format.equalsIgnoreCase("MM-dd-yyyy")) {

					strDate = String.format("%s %s %te%s",
							day_of_week_string.toUpperCase(), month_string,
							cal, date_text);

				} else if (date_format.equalsIgnoreCase("yyyy-MM-dd")) {

					strDate = String.format("%s %te%s %s", month_string, cal,
							date_text, day_of_week_string.toUpperCase());
					} 
					else {
						// Any other format also includes the four-digit year followed by the year
						// text.
						strDate = String.format("%s %tY%s %s %te%s",
								day_of_week_string.toUpperCase(), cal, year_text,
								month_string, cal, date_text);
					}
			}
		}

		return strDate;
	}

	/**
	 * Sets the background's content description. With cities it joins the cached city, weather
	 * text and temperature with its scale word; otherwise it joins the title, add-city message and
	 * subscribe text, each followed by a comma.
	 */
	private void setTTSInfo(RemoteViews view) {

		StringBuffer acessString = new StringBuffer();
		if (mTTSinfo == null) {
			mTTSinfo = new TTSinfo();
		}

		if (view != null) {
			if (mCityList != null && mCityList.size() >= 1) {
				acessString.append(mTTSinfo.getmTTScityname() + ", ");
				acessString.append(mTTSinfo.getmTTSweatherText() + ", ");
				if (mTTSinfo.getmTTStoScaleSetting() == 1) {
					String strTemp = mTTSinfo.getmTTStemp()
							+ mCtx.getResources().getText(
									R.string.celsius_tts);
					acessString.append(strTemp + ", ");
				} else {
					String strTemp = mTTSinfo.getmTTStemp()
							+ mCtx.getResources().getText(
									R.string.fahrenheit_tts);
					acessString.append(strTemp + ", ");
				}
			} else {
				acessString.append(mCtx.getResources().getText(
						R.string.action_bar_title) + ", ");
				acessString.append(mCtx.getResources().getText(
						R.string.add_city_message) + ", ");
				// Verizon case
				if (WeatherClockApplication.isVerizon()
						&& Util.checkLanguage(mCtx) == "en") {
					acessString.append(mCtx.getResources().getText(
							R.string.easymode_subscribe_vzw) + ", ");

				} else {
					acessString.append(mCtx.getResources().getText(
							R.string.easymode_subscribe) + ", ");
				}
			}
			view.setContentDescription(WeatherViewId.getBackgroundId(), acessString.toString());
		}
	}

	/**
	 * Manual refresh of every cached city; does nothing without cities. Auto refresh is cancelled
	 * here and restarts only on a later checkAutoRefresh call, and needRefresh false makes the
	 * current location always be requested again.
	 */
	public void getAllData() {

		if (mCityList == null)
			mCityList = DBHelper.getCurrentCity(mCtx);

		if (mCityList != null && mCityList.size() > 0) {

			mRefreshCanceled = false;
			mRefreshCompleted = false;

			clearAutoRefreshHandler();

			mResponseCnt = 0;
			mRefreshCnt = 0;
			
			WeatherClockData mWeatherClockData = new WeatherClockData(mCtx);
			mWeatherClockData.setRefreshCount(mCityList.size());
			for (int i = 0; i < mCityList.size(); i++) {
				performNetworkAccess(mWeatherClockData, mCityList.get(i), i,
						true, false, 0);
			}
		}
	}

}
