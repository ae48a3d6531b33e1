/*
 * Pushes the widget's stored city, temperature scale, refresh interval and weather data to a
 * separate daemon app as broadcasts, and reads the daemon's state back from system settings. The
 * two check methods confirm the daemon package is installed and read the daemon's city id from
 * Settings.System. They then find the matching widget city and hand it to setDaemonUpdateDate or
 * setDaemonUpdateSetting, which load values through DBHelper and call sendSetting and then
 * sendDate. A city stored under the "cityId:current" marker is matched and sent by its real
 * location id. The remaining methods store scale and refresh settings and report whether the
 * daemon's next refresh falls within two minutes of now.
 */
package com.sec.android.widgetapp.ap.hero.kweather.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.util.ArrayList;
import java.util.Calendar;

public class DaemonInterface {

	/**
	 * 메시지 작성 메소드.setting
	 * @param ctx - Context.
	 */
	public static void sendSetting(Context ctx, CityListItem cityListItem, int tempScale, int autoRefresh) {
		SLog.d("", "sndSetDm !!!!");
		Bundle b = new Bundle();	
		
		// Status is 0 when the daemon has never written the setting.
		b.putInt("SERVICE_STATUS", getDaemonStatus(ctx));
		
		String locationId = "";
		
		// A current-location entry is stored under the marker, so the daemon is given the resolved
		// city id instead.
		if(cityListItem.getLocation().equals("cityId:current")) {
			locationId = cityListItem.getRealLocation();
		} else {
			locationId = cityListItem.getLocation();
		}
		b.putString("CITY_ID", locationId);
		b.putString("CITY", cityListItem.getCityName());
		b.putString("CITY_ENG", cityListItem.getCityNameEng());
		b.putString("STATE", cityListItem.getState());

		b.putInt("TEMPSCALE", tempScale);
		b.putInt("AUTOREFRESH", autoRefresh);

		// 데몬에게 Intent 던지기
		Intent i = new Intent(Constants.ACTION_SYNC_SETTING_WITH_WIDGET);
		// Limiting the broadcast to the daemon package keeps other apps from receiving the setting
		// extras.
		i.setPackage("com.sec.android.daemonapp");
		i.putExtras(b);
		ctx.sendBroadcast(i); 
	}
	
	/**
	 * 메시지 작성 메소드.data
	 * @param ctx - Context.
	 */
	public static void sendDate(Context ctx, int tempScale, DetailWeatherInfo detail, String xmlinfo) {
		SLog.d("", "sndDateDm !!!!");
		// Without today's values there is nothing to send, so no broadcast goes out at all.
		TodayWeatherInfo todayInfo =  detail.getTodayWeatherInfo();
		if(todayInfo == null)
			return;
		
		Bundle b = new Bundle();	
		
		//현재 온도, 최고온도, 최저온도, 아이콘, 업데이트 시간
		b.putFloat("KEY_CURRENT_TEMP", Util.convertTemp(todayInfo.getTempScale(), tempScale, todayInfo.getCurrentTemp()));
		// Each temperature is converted from the scale it was stored in to the requested scale
		// before sending.
		b.putFloat("KEY_HIGH_TEMP", Util.convertTemp(todayInfo.getTempScale(), tempScale, todayInfo.getHighTemp()));
		b.putFloat("KEY_LOW_TEMP", Util.convertTemp(todayInfo.getTempScale(), tempScale, todayInfo.getLowTemp()));
		b.putInt("KEY_ICON_NUM",todayInfo.getIconNum());
		// The update date is kept as a string and parsed to milliseconds here.
		b.putLong("KEY_UPDATE_TIME",Long.valueOf(todayInfo.getUpdateDate()));
		// The weekly XML is optional; the key is simply absent when none is given.
		if(xmlinfo != null){
			SLog.d("", "sendDate.xmlinfo !!!!");
			b.putString("KEY_WEEKLY_INFO",xmlinfo);
		}

		// 데몬에게 Intent 던지기
		Intent i = new Intent(Constants.ACTION_SYNC_DATA_WITH_WIDGET);
		i.setPackage("com.sec.android.daemonapp");
		i.putExtras(b);
		ctx.sendBroadcast(i); 
	}
	
	
	
	/**데이터 업데이트
	 * 
	 * @param city 업데이트 할 도시
	 */
	public static void setDaemonUpdateDate(Context ctx, DBHelper db, CityListItem city, String xmlstring) {
		SLog.i("", "setDmUdD !!!!");
		int tempScale = DBHelper.getTempScaleSetting(ctx);
		int refresTime = DBHelper.getAutoRefreshTime(ctx);
		// Data is looked up by the stored location key, so a current-location entry is read under
		// its marker while the setting carries the real id.
		DetailWeatherInfo today = DBHelper.getDetailWeatherInfo(ctx, city.getLocation());

		// Settings go first so the daemon already has the city and scale when the data broadcast
		// arrives, and a city with no stored data still gets its settings.
		sendSetting(ctx, city, tempScale, refresTime);
		if(today != null)
			sendDate(ctx, tempScale, today, xmlstring);
	}
	
	public static void setDaemonUpdateSetting(Context ctx, DBHelper db, CityListItem city) {
		SLog.d("", "setDmUdSet !!!!");
		int Tempe = DBHelper.getTempScaleSetting(ctx);
		int refresTime = DBHelper.getAutoRefreshTime(ctx);

		sendSetting(ctx, city, Tempe, refresTime);
	}
	
	/**도시와 데이터 체크
	 */
	public static void checkSameDaemonCityIdAtDate(Context ctx, DBHelper db, String xmlstring) {
		Boolean cityexcist = false;
		if(checkDaemonServerApp(ctx)){
			String DaemonCityId = getSettingDaemonCityId(ctx);

			ArrayList<CityListItem> citylist;
			// In launcher mode only the current-location city is considered; otherwise every saved
			// city is.
			if(Util.checkLanucherMode(ctx)){
				citylist = DBHelper
						.getCurrentCity(ctx);
			}else{
				citylist = DBHelper
						.getAllCityList(ctx);
			}
				
			// A null id also takes this branch; it matches no entry and ends in the first-entry
			// fallback below.
			if(!"".equals(DaemonCityId) ) {
				SLog.d("", "ChkDmCt = "+DaemonCityId);
				for(CityListItem city : citylist) {
					SLog.d("", "=== Widget CURRENT_LOCATION= " + city.getLocation().equals("cityId:current"));
					
					if(city.getLocation().equals("cityId:current")) {
						if(city.getRealLocation().equals(DaemonCityId)) {
							setDaemonUpdateDate(ctx, db, city, xmlstring);
							cityexcist = true;
						}
					} else if(city.getLocation().equals(DaemonCityId)) {
						setDaemonUpdateDate(ctx, db, city, xmlstring);
						cityexcist = true;
					}
					// Only the first match is sent.
					if(cityexcist)
						break;
				}
				// With no match, the first city decides: a current-location entry is pushed as is,
				// any other city makes the widget ask the daemon to fetch current-location
				// weather.
				if(!cityexcist&&citylist.size() != 0) {
					CityListItem city = citylist.get(0);
					SLog.d("", "=== widget CURRENT_LOCATION= " + city.getLocation().equals("cityId:current"));			
					if(city.getLocation().equals("cityId:current")) {
						setDaemonUpdateDate(ctx, db, city, xmlstring);
					} else {
						Bundle b = new Bundle();
						b.putString("KEY_UPDATE_DAEMON_FROM_WIDGET", "widget");
						// This request is not limited to the daemon package and names the widget
						// package in the PACKAGE extra.
						Intent kweatherdaemonEngIntent = new Intent("com.sec.android.widgetapp.ap.kweatherdaemon.action.CURRENT_LOCATION_WEATHER_DATA");
						kweatherdaemonEngIntent.putExtra("PACKAGE", "com.sec.android.widgetapp.ap.hero.kweather");
						kweatherdaemonEngIntent.putExtras(b);
						ctx.sendBroadcast(kweatherdaemonEngIntent);
					}
				}
			} else {
				// The daemon has no city yet, so the same first-entry fallback applies.
				SLog.d("", "D`t Ct Dm!!!!!!!!!!!");
				if(citylist.size() != 0) {
					CityListItem city = citylist.get(0);
					SLog.d("", "=== widget CURRENT_LOCATION= " + city.getLocation().equals("cityId:current"));			
					if(city.getLocation().equals("cityId:current")) {
						setDaemonUpdateDate(ctx, db, city, xmlstring);
					} else {
						Bundle b = new Bundle();
						b.putString("KEY_UPDATE_DAEMON_FROM_WIDGET", "widget");
						Intent kweatherdaemonEngIntent = new Intent("com.sec.android.widgetapp.ap.kweatherdaemon.action.CURRENT_LOCATION_WEATHER_DATA");
						kweatherdaemonEngIntent.putExtra("PACKAGE", "com.sec.android.widgetapp.ap.hero.kweather");
						kweatherdaemonEngIntent.putExtras(b);
						ctx.sendBroadcast(kweatherdaemonEngIntent);
					}
				}
			}
		}
	}
	
	/**도시와 데이터 체크
	 */
	public static void checkSameDaemonCityIdAtStting(Context ctx, DBHelper db) {
		Boolean cityexcist = false;
		if(checkDaemonServerApp(ctx)){
			String DaemonCityId = getSettingDaemonCityId(ctx);

			ArrayList<CityListItem> citylist;
			if(Util.checkLanucherMode(ctx)){
				citylist = DBHelper
						.getCurrentCity(ctx);
			}else{
				citylist = DBHelper
						.getAllCityList(ctx);
			}
			
			// An empty daemon city id sends nothing here, unlike the data check.
			if(!"".equals(DaemonCityId) ){
				SLog.d("", "ChkDmCt = "+DaemonCityId);
				for(CityListItem city : citylist) {
					if(city.getLocation().equals("cityId:current")) {
						if(city.getRealLocation().equals(DaemonCityId)){
							setDaemonUpdateSetting(ctx, db, city);
							cityexcist = true;
						}
					} else if(city.getLocation().equals(DaemonCityId)){
						setDaemonUpdateSetting(ctx, db, city);
						cityexcist = true;
					}
					if(cityexcist)
						break;
				}
				// With no matching city only the scale and refresh interval go to the daemon,
				// without city fields or service status.
				if(!cityexcist) {
					int Tempe = DBHelper.getTempScaleSetting(ctx);
					int refresTime = DBHelper.getAutoRefreshTime(ctx);
					
					Bundle b = new Bundle();	
					b.putInt("TEMPSCALE", Tempe);
					b.putInt("AUTOREFRESH", refresTime);
	
					// 데몬에게 Intent 던지기
					Intent i = new Intent("com.sec.android.widgetapp.ap.kweatherdaemon.action.CHANGE_SETTING");
					i.setPackage("com.sec.android.daemonapp");
					i.putExtras(b);
					ctx.sendBroadcast(i); 
				}
			}
		}
	}
	
	/**데몬 체크
	 */
	public static Boolean checkDaemonServerApp(Context ctx){
		SLog.d("", "DmSvApp !!!!");
		PackageManager pm = ctx.getPackageManager();
		Boolean isInstalled = false;
		try{
			// Only the exception matters; a found package means the daemon is installed.
			pm.getApplicationInfo("com.sec.android.daemonapp", PackageManager.GET_META_DATA);
			isInstalled = true;
		}catch(PackageManager.NameNotFoundException e){
			SLog.e("", "Don`t have Daemon Server : Not Found!!!!");
			isInstalled = false;
		}
		return isInstalled;
	}
	
	/**데몬 상태 가져오기
	 */
	public static int getDaemonStatus(Context ctx){
		int Service_Status = 0;
		try {
			Service_Status = Settings.System.getInt(ctx.getContentResolver(), Constants.KEY_SERVICE_STATUS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return Service_Status;		
	}
	
	/**다음 자동 업데이트 시간이 현재 시간 기준 2분 이내이면 return true
	 */
	public static boolean isWaitingDaemonRefreshTime(Context ctx) {
		SLog.i("","iWDRT !!!!");
		long RefreshTime;
		long NowTime;
		long Before2MinutesTime;
		long After2MinutesTime;
		boolean isWaiting = false;
		// A null context, or a missing next-refresh setting, yields false.
		if(ctx != null) {
			try {
				RefreshTime = Settings.System.getLong(ctx.getContentResolver(), Constants.KEY_AUTOREFRESH_NEXT_TIME);
				NowTime = System.currentTimeMillis();
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(NowTime);
				cal.add(Calendar.MINUTE, +2);
				After2MinutesTime = cal.getTimeInMillis();
				cal = Calendar.getInstance();
				cal.setTimeInMillis(NowTime);
				cal.add(Calendar.MINUTE, -2);
				Before2MinutesTime = cal.getTimeInMillis();
				
				SLog.d("","iWDRT [r/n/a/b] = [" + RefreshTime + "/" + NowTime + "/" +After2MinutesTime+"/"+Before2MinutesTime+"]"); 
				// The window is inclusive on both sides: with now 1,000,000 ms the bounds are
				// 880,000 and 1,120,000, so a stored 1,050,000 or 900,000 counts as waiting.
				if(RefreshTime >= NowTime && RefreshTime <= After2MinutesTime){
					isWaiting = true;
				} else if (RefreshTime <= NowTime && RefreshTime >= Before2MinutesTime){
					isWaiting = true;
				}
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
		}
		return isWaiting;
	}
	
	/**현재 데몬에서 설정한 도시 반환
	 */
	public static String getSettingDaemonCityId(Context ctx) {
		String CityId;
		// Returns null both for a null context and when the daemon has not stored a city.
		if(ctx == null)
			CityId = null;
		else {
			CityId = Settings.System.getString(ctx.getContentResolver(), Constants.KEY_LOC_CODE);
			if(CityId == null)
				CityId = null;
		}
		return CityId;
	}
	
	public static void setDaemonAccuRefresh(Context ctx, int accuRefreshTime) {
		//자동 업데이트 시간을 반영하고 다음 업데이트 시간 계산 
		DBHelper.updateAutoRefreshTime(ctx, accuRefreshTime);
		// The interval is saved first, then the computed next time is stored.
		long nextTime = Util.getNextTime(ctx, true, false);
		DBHelper.updateNextTime(ctx, nextTime);
	}
	
	public static void setDaemonTemp(Context ctx, int scale) {
		// Any scale other than 1 is stored as 0, so 2 becomes 0.
		int dbTempScale = scale == 1 ? 1 : 0;
		DBHelper.updateTempScale(ctx, dbTempScale);
		
		Intent i = new Intent(Constants.ACTION_SEC_CHANGE_SETTING);
		// The extra asks listeners to redraw widgets with the new scale.
		i.putExtra("SEND_DAEMON_SETTING_UPDATE_WIDGET", 1); //위젯앱에 교체된 데이터를 다시 뿌리라는 데이터
		ctx.sendBroadcast(i);
	}
}
