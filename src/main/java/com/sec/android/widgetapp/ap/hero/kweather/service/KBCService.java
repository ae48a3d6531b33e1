/*
 * Turns a location-and-weather result sent by a daemon into the stored "current city" entry.
 * onReceive acts only on the daemon's current-location action, and only when the database's
 * current-location flag is 1. changeCurrentLocation parses four XML bodies from the intent into a
 * CityInfo and one merged DetailWeatherInfo, then posts them to a LocDataHandler. The handler
 * inserts or updates the database rows under the fixed location id "cityId:current" and broadcasts
 * a completion intent. The handler reads the context through mCtx, which onReceive sets on each
 * broadcast.
 */
package com.sec.android.widgetapp.ap.hero.kweather.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.common.DaemonInterface;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.io.StringReader;
import java.util.ArrayList;

import org.xml.sax.InputSource;

public class KBCService extends BroadcastReceiver {
	/**
	 * Context of the latest broadcast; the handler reads it when messages arrive and does nothing
	 * while it is null.
	 */
	Context mCtx;
	private boolean firstUpdate = false;
	/**
	 * Recreated on every update, bound to the looper of the thread that runs onReceive.
	 */
	private LocDataHandler getLocDataHandler ;
	KWeatherUrlManager urlManager = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		mCtx = context;
		String action = intent.getAction();
		SLog.d("", "action:"+action);

		// Any other action is ignored.
		if(Constants.ACTION_GET_CURRENT_LOCATION_FROM_DAEMON.equals(action)){
			if(DBHelper.getCheckCurrentCityLocation(mCtx) == 1){
				changeCurrentLocation(mCtx, intent);
			}
		} 
	}

	private void changeCurrentLocation(Context context,Intent intent) {

		// Pending messages are removed before the old handler is dropped, so queued results from
		// an earlier update are not delivered after it is replaced.
		if (getLocDataHandler != null) {
			getLocDataHandler.removeMessages(Constants.GET_DATA_NETWORK_ERROR);
			getLocDataHandler.removeMessages(1011);
			getLocDataHandler.removeMessages(Constants.GET_DATA_NETWORK_ERROR);	
			getLocDataHandler.removeMessages(Constants.GET_CURRENT_LOCATION_ERROR);
			getLocDataHandler.removeMessages(Constants.GET_CURRENT_LOCATION_OK);
			getLocDataHandler.removeMessages(Constants.GET_CURRENT_LOCATION_PROVIDER_ERR);
			getLocDataHandler.removeMessages(Constants.NOT_ENOUGHT_SPACE_ERR);
			getLocDataHandler = null;
		}
		getLocDataHandler = new LocDataHandler();

		// The bodies hold, in order, the location, the detail (today) weather, the weekly forecast
		// and the hourly forecast.
		String responseInfo = intent.getStringExtra("RESPONSE_BODY1");
		String responsedetailBody = intent.getStringExtra("RESPONSE_BODY2");
		String responseweeklyBody = intent.getStringExtra("RESPONSE_BODY3");
		String responsehourBody = intent.getStringExtra("RESPONSE_BODY4");		
		// A single timestamp is passed to all three weather parses, so every part of the merged
		// record carries the same update time.
		String updateDate = Util.getTimestamp();
		KWeatherResponseParser parser = new KWeatherResponseParser();
		SLog.d("", "changeCL  tempSS = 1");
		CityInfo info = parser.parseDetailWeatherLocation(
				new InputSource(new StringReader(responseInfo)));

		// If the location does not parse, nothing is posted and no broadcast is sent.
		if (info != null) {
			SLog.d("", "MCL parsDetlWherLoc info OK");
			info.setLatitude(intent.getStringExtra("LATITUDE"));
			info.setLongitude(intent.getStringExtra("LONGITUDE"));
			info.setProvider(1);
			info.setRealLocation(info.getLocation());

			DetailWeatherInfo detailinfo = parser.parseDetailWeather(1, 
					new InputSource(new StringReader(responsedetailBody)), updateDate);

			DetailWeatherInfo detailweeklyinfo = parser.parseDetailWeatherWeekly(1, 
					new InputSource(new StringReader(responseweeklyBody)), updateDate);

			DetailWeatherInfo detailhour = parser.parseDetailWeatherHour(1, 
					new InputSource(new StringReader(responsehourBody)), updateDate);			

			// All three weather parts must parse; if any is null, the update is dropped without a
			// broadcast.
			if(detailinfo != null && detailweeklyinfo != null && detailhour != null){

				// The merged record takes the today part from the detail body, every forecast
				// entry from the weekly body and every hour entry from the hourly body.
				DetailWeatherInfo dinfo = new DetailWeatherInfo();
				dinfo.setTodayWeatherInfo(detailinfo.getTodayWeatherInfo());
								
				for(int i =0; i < detailweeklyinfo.getForcastSize(); i++)
				{
					dinfo.addForecastInfo(detailweeklyinfo.getForecastInfo(i));
				}				
				for(int i =0; i < detailhour.getHourSize(); i++)
				{
					dinfo.addHourInfo(detailhour.getHourInfo(i));
				}

				Message msg = Message.obtain();
				Bundle b = new Bundle();
				b.putParcelable("cityinfo", info);
				b.putParcelable("today", dinfo);
				msg.setData(b);
				msg.what = Constants.GET_CURRENT_LOCATION_OK;
				// arg1 marks the data as coming from the daemon, so the handler does not push it
				// back to the daemon.
				msg.arg1 = Constants.GET_CURRENT_LOCATION_FROM_DAEMON;

				info.setSummerTime(detailinfo.getTodayWeatherInfo().getSummerTime());
				getLocDataHandler.sendMessage(msg);
			}
		}
	}

	class LocDataHandler extends Handler {

		@Override
		public void handleMessage(Message message) {
			if (mCtx != null) {
				SLog.d("", " LocHd >>> " + message.what);
				// The error cases all broadcast the same OK action, tagged as a daemon refresh, so
				// listeners refresh either way.
				if (message.what == Constants.GET_DATA_NETWORK_ERROR) {
					SLog.d("", " LocDataHandler : GET_DATA_NETWORK_ERROR");
					Intent i = new Intent(Constants.ACTION_GET_CURRENT_LOCATION_OK);
					i.putExtra(Constants.AUTO_REFRESH_WHERE_FROM, Constants.AUTO_REFRESH_FROM_DAEMON);
					mCtx.sendBroadcast(i);

				}else if (message.what == Constants.GET_CURRENT_LOCATION_ERROR) {
					SLog.d("", " LocDataHandler : GET_CURRENT_LOCATION_ERROR");
					Intent i = new Intent(Constants.ACTION_GET_CURRENT_LOCATION_OK);
					i.putExtra(Constants.AUTO_REFRESH_WHERE_FROM, Constants.AUTO_REFRESH_FROM_DAEMON);
					mCtx.sendBroadcast(i);

				}else if (message.what == Constants.GET_CURRENT_LOCATION_OK) {
					SLog.d("", " LocDataHandler : GET_CURRENT_LOCATION_OK");

					// cityxmlinfo and weeklyinfo are read with getString, so they are null unless
					// the sender put them in the bundle.
					CityInfo cityInfo = message.getData().getParcelable("cityinfo"); 
					String xmlinfo = message.getData().getString("cityxmlinfo"); 


					DetailWeatherInfo dinfo = message.getData().getParcelable("today");
					TodayWeatherInfo todayInfo = dinfo.getTodayWeatherInfo();

					String weeklyInfo = message.getData().getString("weeklyinfo");


					if(cityInfo == null) {
						SLog.i("", "cityInfo == null");

					}else {
						// The parsed place name is kept in realLocation, and location becomes the
						// fixed id "cityId:current", so the current city always maps to one row
						// wherever the device is.
						cityInfo.setRealLocation(cityInfo.getLocation());
						cityInfo.setLocation("cityId:current");
						cityInfo.setLocale(todayInfo.getLocale());
						if(firstUpdate && DBHelper.getCheckCurrentCityLocation(mCtx) == 0){
							DBHelper.updateCheckCurrentCityLocation(mCtx,1);
						}

						try{

							// Each of the two tables uses the same upsert rule: update the row if
							// the id is registered, otherwise insert it.
							if(DBHelper.isRegisteredToCityList(mCtx, cityInfo.getLocation())){
								DBHelper.updateCity(mCtx, cityInfo.getLocation(), cityInfo,dinfo);
							}else {
								DBHelper.insertCity(mCtx, cityInfo,dinfo);
							}

							if(DBHelper.isRegisteredToDetailHourInfo(mCtx, cityInfo.getLocation())){
								DBHelper.updateDetailHourInfo(mCtx, cityInfo.getLocation(), dinfo);
							}else {
								DBHelper.insertDetailHourInfo(mCtx,cityInfo.getLocation(), dinfo);
							}

						}catch(Exception e){
							e.printStackTrace();

							// On failure, the current-city rows are deleted and an exception
							// broadcast goes out; execution then falls through to the OK broadcast
							// below as well.
							ArrayList<String> locs = new ArrayList<String>();
							locs.add(cityInfo.getLocation());

							DBHelper.deleteCitys(mCtx, locs);

							Intent i = new Intent(Constants.ACTION_GET_CURRENT_LOCATION_EXCEPTION);
							i.putExtra(Constants.AUTO_REFRESH_WHERE_FROM, Constants.AUTO_REFRESH_FROM_DAEMON);
							mCtx.sendBroadcast(i);
						}

						// Sent after both a successful store and a failed one.
						Intent i = new Intent(Constants.ACTION_GET_CURRENT_LOCATION_OK);
						i.putExtra(Constants.AUTO_REFRESH_WHERE_FROM, Constants.AUTO_REFRESH_FROM_DAEMON);
						mCtx.sendBroadcast(i);

						// Only data that did not come from the daemon is handed to
						// DaemonInterface, with the city XML from the message.
						if(message.arg1 != Constants.GET_CURRENT_LOCATION_FROM_DAEMON){
							//data for daemon
							SLog.d("", "LocHd >>> request updating daemon");
							DaemonInterface.checkSameDaemonCityIdAtDate(mCtx,null,xmlinfo);
						}
					}

				} else if (message.what == Constants.GET_CURRENT_LOCATION_PROVIDER_ERR) {
					SLog.d("", " LocDataHandler : GET_CURRENT_LOCATION_PROVIDER_ERR");
					Intent i = new Intent(Constants.ACTION_GET_CURRENT_LOCATION_OK);
					i.putExtra(Constants.AUTO_REFRESH_WHERE_FROM, Constants.AUTO_REFRESH_FROM_DAEMON);
					mCtx.sendBroadcast(i);

				} else if (message.what == Constants.NOT_ENOUGHT_SPACE_ERR) {
					SLog.d("", " LocDataHandler : NOT_ENOUGHT_SPACE_ERR");
					Intent i = new Intent(Constants.ACTION_GET_CURRENT_LOCATION_OK);
					i.putExtra(Constants.AUTO_REFRESH_WHERE_FROM, Constants.AUTO_REFRESH_FROM_DAEMON);
					mCtx.sendBroadcast(i);
				}
			}
		}
	}

}
