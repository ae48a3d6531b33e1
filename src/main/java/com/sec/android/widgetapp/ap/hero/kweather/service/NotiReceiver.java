/*
 * Reschedules a daily weather notification and, when the stored time matches the current hour and
 * minute, fetches weather for the current location and posts a rain or snow summary. onReceive
 * either handles the easy-mode toggle, unregistering or re-registering the alarm through Util, or
 * compares the stored time with the clock and calls setNotiTime. On an exact minute match it
 * starts MyCurrentLocation with getLocDataHandler as the callback. On success the handler
 * assembles a DetailWeatherInfo, saves it with saveData, then calls displayNotification, which
 * builds a date line, a daytime line, a nighttime line and an icon through getNotiMessageAndIcon.
 * mCtx is set by onReceive and read by every later step, so onReceive has to run first.
 */
package com.sec.android.widgetapp.ap.hero.kweather.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.sec.android.widgetapp.ap.hero.kweather.MyCurrentLocation;
import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.WeatherClockDetailGL;
import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.HourWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class NotiReceiver extends BroadcastReceiver{
	/**
	 * Set at the top of onReceive; the handler callback, displayNotification,
	 * getNotiMessageAndIcon and saveData all read it later.
	 */
	private Context mCtx = null;
	/**
	 * Created only on the exact-minute path in onReceive, just before getCurrentLocation, which
	 * dereferences it through getLocationInfo.
	 */
	private MyCurrentLocation mcl;
	/**
	 * Filled by displayNotification before it calls getNotiMessageAndIcon; that method calls
	 * equals on it, so it must be non-null by then.
	 */
	private String mCurLocation = null;
	
	/**
	 * Built when the receiver is constructed, so posted runnables run on that thread's looper;
	 * saveData uses it only to log the out-of-space case.
	 */
	private Handler getDataHandler = new Handler();

	@Override
	public void onReceive(Context context, Intent intent) {
        mCtx = context;
		String action = intent.getAction();
	    // A null action falls through to the else branch, just as any action other than the
	    // easy-mode change does.
	    if (action != null && intent.getAction().equals(Constants.ACTION_EASY_MODE_CHANGE)) {
	    	// The extra is cast to Boolean and then unboxed, so the broadcast must carry it.
	    	boolean easyMode = (Boolean) intent.getExtra("easymode");
	    	// Both branches act only when the stored notification setting equals 1.
	    	if (DBHelper.getNotificationSettings(context) == 1) {
	    		if (easyMode == true) {
	    			// Turning easy mode on cancels the scheduled notification without touching the
	    			// stored time.
	    			Util.unregisterNotiTime(context);
	    		} else {
	    			long setTime = DBHelper.getNotificationTimeSettings(context);
	    			// A stored time of 0 is treated as "never set", so nothing is registered.
	    			if (setTime == 0L)
	    				return;
	    			long now_time = System.currentTimeMillis();

					Calendar db_Cal = Calendar.getInstance();
					db_Cal.setTimeInMillis(setTime);
					int dbHour = db_Cal.getTime().getHours();
					int dbMinute = db_Cal.getTime().getMinutes();

					// Passes true when the stored instant has already passed and false otherwise;
					// setNotiTime uses the same flag to move the date to tomorrow.
					if (db_Cal.getTimeInMillis() < now_time) {
						Util.registerNotiTime(context, dbHour, dbMinute, true);
					} else {
						Util.registerNotiTime(context, dbHour, dbMinute, false);
					}
	    		}
	    	}
	    } else {
	    	if (DBHelper.getNotificationSettings(context) == 1) {
	    		SLog.e("", " Noti se");
				long setTime = DBHelper.getNotificationTimeSettings(context);
				long now_time = System.currentTimeMillis();

				Calendar db_Cal = Calendar.getInstance();
				db_Cal.setTimeInMillis(setTime);
				int dbHour = db_Cal.getTime().getHours();
				int dbMinute = db_Cal.getTime().getMinutes();
			
				Calendar now_Cal = Calendar.getInstance();
				db_Cal.setTimeInMillis(now_time);
				int nowHour = now_Cal.getTime().getHours();
				int nowMinute = now_Cal.getTime().getMinutes();

				// Only the hour and minute of the stored time are compared with the clock, never
				// its date. Stored 07:30 at 09:10 gives 7 < 9, so the next alarm is tomorrow at
				// 07:30. Stored 21:00 at 09:10 schedules today.
				if (dbHour < nowHour) {
					SLog.e("", " Nt hd");
					setNotiTime(context, dbHour, dbMinute, true);
				} else if (dbHour > nowHour) {
					SLog.e("", " Nt hu");
					setNotiTime(context, dbHour, dbMinute, false);
				} else if (dbHour == nowHour && dbMinute < nowMinute) {
					SLog.e("", " Nt md");
					setNotiTime(context, dbHour, dbMinute, true);
				} else if (dbHour == nowHour && dbMinute > nowMinute) {
					SLog.e("", " Nt mu");
					setNotiTime(context, dbHour, dbMinute, false);
				} else { // hour == nowhour && minute == nowminute
					SLog.e("", " Nt sm");
					setNotiTime(context, dbHour, dbMinute, true);
					
					// mcl must exist before getCurrentLocation, because getLocationInfo calls it
					// directly.
					mcl = new MyCurrentLocation(mCtx);
					getCurrentLocation(context);
				}
	    	}
	    }
	}
	
	/**
	 * Builds a Calendar for today, or for tomorrow when value is true, at hour:min. It stores that
	 * instant in the database and registers the alarm again; the easy-mode branch later reads this
	 * stored instant back.
	 */
	public void setNotiTime(Context context, int hour, int min, Boolean value) {
        GregorianCalendar today = new GregorianCalendar();
        int year = today.get(Calendar.YEAR);
        // The +1 here and the month-1 below cancel out, so the Calendar gets its own zero-based
        // month.
        int month = today.get(Calendar.MONTH) + 1;
        int day = today.get(Calendar.DATE);

        // set(year, month, day, hour, min) leaves seconds and milliseconds at the current
        // instant's values, so the stored millis are not on a whole minute.
        Calendar today_cal = Calendar.getInstance();
        if (value == true) {
        	// The day may pass the month's length. Calendar is lenient by default, so day 32 of a
        	// 31-day month rolls over to day 1 of the next month.
        	day += 1;
            today_cal.set(year, month-1, day, hour, min);
        } else {
            today_cal.set(year, month-1, day, hour, min);
        }
        Util.unregisterNotiTime(context);
        DBHelper.updateNotificationTimeSettings(context, today_cal.getTimeInMillis());
        Util.registerNotiTime(context, hour, min, value);
	}
	
	/**
	 * When getNotiMessageAndIcon returns null, because no period had a positive rain probability,
	 * nothing is posted and only a log line is written.
	 */
	public void displayNotification(DetailWeatherInfo detailInfo) {
		SLog.d("", "=========== Noti");
		mCurLocation = DBHelper.getLocation(mCtx);
		NotiData getNotiData = getNotiMessageAndIcon(detailInfo);

		if (getNotiData != null) {
			NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(mCtx);
			NotificationManager notiManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
			final NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
	        // The small icon comes from the icon number stored under the type that
	        // getNotiMessageAndIcon chose last.
	        notiBuilder.setSmallIcon(Util.setTodayWeatherIcon(getNotiData.getIconNum(getNotiData.getIconType()), 1, mCtx, true));
            notiBuilder.setContentTitle(mCtx.getResources().getString(R.string.action_bar_title));
            // The collapsed view shows only the date line; the expanded inbox view lists every
            // line.
            notiBuilder.setContentText(getNotiData.getNotiMessage()[0]);
	        
	    	inboxStyle.setBigContentTitle(mCtx.getResources().getString(R.string.action_bar_title));
	    	// Walks all three slots, date, day and night; any slot whose hour list was empty was
	    	// never set and holds null.
	    	for (int i = 0; i < getNotiData.getNotiMessage().length; i++) {
	    		inboxStyle.addLine(getNotiData.getNotiMessage()[i]);
	    	}
	    	notiBuilder.setStyle(inboxStyle);
	        Intent notificationIntent = new Intent(mCtx, WeatherClockDetailGL.class);
	        SLog.d("", "=========== Noti");
	        notificationIntent.putExtra("searchlocation", mCurLocation);
	        // DETAILS_FROM_NOTIFICATION tells the detail screen the launch came from this notification.
	        notificationIntent.putExtra(Constants.DETAILS_WHERE_FROM, Constants.DETAILS_FROM_NOTIFICATION);
	        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
	        // extras, so tapping always opens the latest location.
	        PendingIntent pendingIntent = PendingIntent.getActivity(mCtx, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        notiBuilder.setContentIntent(pendingIntent);
	        Notification noti = notiBuilder.build();
	        // The notification is dismissed when tapped and plays the default sound.
	        noti.flags |= Notification.FLAG_AUTO_CANCEL;
	        noti.defaults |= Notification.DEFAULT_SOUND;
	        // A fixed id of 1 means each run replaces the previous weather notification, so at
	        // most one is shown.
	        notiManager.cancel(1);
	        notiManager.notify(1, noti);
	                
	        // The broadcast tells other components that current-location data was refreshed, with
	        // AUTO_REFRESH_FROM_NOTIFICATION as the source code.
	        Intent intent2 = new Intent(Constants.ACTION_GET_CURRENT_LOCATION_OK);
	        intent2.putExtra(Constants.AUTO_REFRESH_WHERE_FROM, Constants.AUTO_REFRESH_FROM_NOTIFICATION);
			mCtx.sendBroadcast(intent2);
		} else {
			SLog.e("", "noti d is n");
		}
	}
	
	/**
	 * Result holder for getNotiMessageAndIcon. Message lines are indexed by GetLineNum ordinal and
	 * icon numbers by GetIconType ordinal; mIconType records which icon slot displayNotification
	 * should use.
	 */
	static class NotiData {
		public enum GetLineNum { 
			LINE_DATE,
			LINE_DAY,
			LINE_NIGHT
		}
		
		public enum GetIconType {
			RAIN,
			SNOW,
		}
		
		/**
		 * Sized as the last ordinal plus one, giving 2 slots, one for RAIN and one for SNOW.
		 */
		private int[] mIconNum = new int[GetIconType.SNOW.ordinal() + 1];
		/**
		 * Sized as the last ordinal plus one, giving 3 slots for the date, day and night lines.
		 */
		private String[] mNotiMessage = new String[GetLineNum.LINE_NIGHT.ordinal() + 1];
		private GetIconType mIconType;
		
		public NotiData() {
		}

		/**
		 * Returns the internal array itself, not a copy.
		 */
		public String[] getNotiMessage() {
	          return mNotiMessage;
	    }
		
		public void setNotiMessage(GetLineNum line, String msg) {
			mNotiMessage[line.ordinal()] = msg;
		}

		public int getIconNum(GetIconType type) {
			return mIconNum[type.ordinal()];
	    }

		public void setIconNum(GetIconType type, int iconNum) {
			mIconNum[type.ordinal()] = iconNum;
	    }
		
		public GetIconType getIconType() {
			return mIconType;
	    }
		
		public void setIconType(GetIconType iconType) {
			mIconType = iconType;
	    }
	}
	
	/**
	 * Builds the notification text and icon from hourly forecasts. It picks a base date in GMT+8
	 * and splits its hours into daytime (6–18) and nighttime (19 and later, plus hours up to 6 on
	 * the next date). It keeps the highest rain probability and amounts for each period and
	 * formats one line per period. It returns null unless some period had a probability above
	 * zero.
	 */
	public NotiData getNotiMessageAndIcon(DetailWeatherInfo detailInfo) {
		NotiData notiData = new NotiData();
		
		int RainForecast = 0;
		String mAmount_snow = "0";
		String mAmount_rain = "0";
		// [0] probability, [1] rain, [2] snow
		int[] icon = new int[3];
		boolean isNeedNotification = false;
		String mLocation = mCurLocation;
		if (mLocation.equals("cityId:current")) {
			mLocation = DBHelper.getRealLocation(mCtx);
		}
		
		StringBuilder strBuilder = new StringBuilder();
		ArrayList<HourWeatherInfo> hourInfoArray = null;
		// The date labels and date keys come from GMT+8 wall-clock time, independent of the
		// device's zone.
		Calendar chinaCal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		chinaCal.setTimeInMillis(System.currentTimeMillis());
		long notiTime = DBHelper.getNotificationTimeSettings(mCtx);
		Calendar notiTimeCal = Calendar.getInstance();
		notiTimeCal.setTimeInMillis(notiTime);
		// Defaults to the hour of the stored notification time, but the first hourly forecast
		// entry's hour overrides it whenever the list is non-empty.
		int notiHour = notiTimeCal.get(Calendar.HOUR_OF_DAY);
		if (detailInfo.getHourInfo().size() > 0) {
			notiHour = detailInfo.getHourInfo().get(0).getHour();
		}
		boolean isBefore19Hour = false;
		// From hour 19 onward the report covers the next day, so the base date moves forward by
		// one.
		if (notiHour < 19) {
			isBefore19Hour = true;
		}
		if (isBefore19Hour == false) {
			chinaCal.add(Calendar.DATE, 1);
		}
		
		int baseYear = chinaCal.get(Calendar.YEAR);
		int baseMonth = chinaCal.get(Calendar.MONTH) + 1;
		int baseDay = chinaCal.get(Calendar.DAY_OF_MONTH);
		String baseYearStr = String.valueOf(baseYear);
		String baseMonthStr = String.valueOf(baseMonth);
		String baseDayStr = String.valueOf(baseDay);
		if (baseMonthStr.length() < 2) {
			baseMonthStr = "0" + baseMonthStr;
		}
		if (baseDayStr.length() < 2) {
			baseDayStr = "0" + baseDayStr;
		}
		// Zero-pads month and day to form an eight-digit yyyymmdd number compared with
		// getHourDate(); month 3 and day 5 become "03" and "05", so the number ends in 0305.
		int yearMonthBaseDay = Integer.parseInt(baseYearStr + baseMonthStr + baseDayStr);
		// Moves one more day ahead for the following date, whose early hours count as night.
		// Calendar carries over month and year ends.
		chinaCal.add(Calendar.DATE, 1);
		int nextYear = chinaCal.get(Calendar.YEAR);
		int nextMonth = chinaCal.get(Calendar.MONTH) + 1;
		int nextDay = chinaCal.get(Calendar.DAY_OF_MONTH);
		String nextYearStr = String.valueOf(nextYear);
		String nextMonthStr = String.valueOf(nextMonth);
		String nextDayStr = String.valueOf(nextDay);
		if (nextMonthStr.length() < 2) {
			nextMonthStr = "0" + nextMonthStr;
		}
		if (nextDayStr.length() < 2) {
			nextDayStr = "0" + nextDayStr;
		}
		int yearMonthNextDayNext = Integer.parseInt(nextYearStr + nextMonthStr + nextDayStr);
		// The visible label uses unpadded month and day, such as ".3.5", unlike the padded keys
		// above.
		strBuilder.append(baseYear);
		strBuilder.append(".");
		strBuilder.append(baseMonth);
		strBuilder.append(".");
		strBuilder.append(baseDay);
		strBuilder.append(" (");
		if (isBefore19Hour) {
			strBuilder.append(mCtx.getResources().getString(R.string.today));
		} else {
			strBuilder.append(mCtx.getResources().getString(R.string.tomorrow));
		}
		strBuilder.append(")");
		notiData.setNotiMessage(NotiData.GetLineNum.LINE_DATE, strBuilder.toString());
		// The builder is emptied and reused for each line, so it must be cleared before the next
		// line starts.
		strBuilder.delete(0, strBuilder.length());
		if (detailInfo != null) {
			hourInfoArray = detailInfo.getHourInfo();
			ArrayList<HourWeatherInfo> hourInfoArrayDayTime = new ArrayList<HourWeatherInfo>();
			ArrayList<HourWeatherInfo> hourInfoArrayNightTime = new ArrayList<HourWeatherInfo>();
			if (hourInfoArray != null) {
				for (HourWeatherInfo hourInfo : hourInfoArray) {
		   			// Hour 18 on the base date goes to daytime because that test comes first.
		   			// Hours 0–5 on the base date match neither branch and are dropped.
		   			if (yearMonthBaseDay == hourInfo.getHourDate()) {
		        		int hour = hourInfo.getHour();
		        			if (hour >= 6 && hour <= 18)
		        				hourInfoArrayDayTime.add(hourInfo);
		        			else if (hour >= 18)
		        				hourInfoArrayNightTime.add(hourInfo);
		        	} else  if (yearMonthNextDayNext == hourInfo.getHourDate()) {
		        		int hour = hourInfo.getHour();
		        		if (hour <= 6)
		        			hourInfoArrayNightTime.add(hourInfo);
		        	}
		        }
				
				// day: [0] probability, [1] rain, [2] snow
				int[] highestValues_day = new int[3];
				// night: [0] probability, [1] rain, [2] snow
				int[] highestValues_night = new int[3];

				SLog.d("", "hourInfoArrayDayTime size : " + hourInfoArrayDayTime.size());
				SLog.d("", "hourInfoArrayNightTime size : " + hourInfoArrayNightTime.size());
				
				// day
				if (hourInfoArrayDayTime.size() != 0) {
					for (HourWeatherInfo hourInfo : hourInfoArrayDayTime) {
		        		mAmount_rain = hourInfo.getRainAmount();
		        		mAmount_snow = hourInfo.getSnowAmount();
		        		RainForecast = hourInfo.getRainForecast();
					        			    	
		        		// A range such as "1~4" keeps its upper bound "4". Text with nothing after
		        		// the tilde, such as "3~", splits into one piece and becomes "0". The
		        		// result must be integer text for the parseInt calls below.
		        		if (mAmount_rain.contains("~")) {
		        			String[] mAmount_rain_divide = mAmount_rain.toString().split("~");
		        			if (mAmount_rain_divide.length > 1 && mAmount_rain_divide[1] != null && mAmount_rain_divide[1] != "") {
		        				mAmount_rain = mAmount_rain_divide[1];
		        			} else {
		        				mAmount_rain = "0";
		        			}
		        		}
		
		        		if (mAmount_snow.contains("~")) {
		        			String[] mAmount_snow_divide = mAmount_snow.toString().split("~");
		        			if (mAmount_snow_divide.length > 1 && mAmount_snow_divide[1] != null && mAmount_snow_divide[1] != "") {
		        				mAmount_snow = mAmount_snow_divide[1];
		        			} else {
		        				mAmount_snow = "0";
		        			}
		        		}
		
		        		// Only hours with a nonzero probability count. Because of >=, a later hour
		        		// that ties the maximum replaces the icon. Amounts are updated only on
		        		// hours that raise or match the running probability.
		        		if (RainForecast != 0 && RainForecast >= highestValues_day[0]) {
		        			highestValues_day[0] = RainForecast;
		        			icon[0] = hourInfo.getIconNum();
		        			// Rain is checked first; a snow amount is recorded only when the rain
		        			// amount is "0".
		        			if (mAmount_rain.equals("0") != true) {
		        				if (Integer.parseInt(mAmount_rain) >= highestValues_day[1]) {
		        					highestValues_day[1] = Integer.parseInt(mAmount_rain);
		        					icon[1] = hourInfo.getIconNum();
		        				}
		        			} else if (mAmount_snow.equals("0") != true) {
		        				if (Integer.parseInt(mAmount_snow) >= highestValues_day[2]) {
		        					highestValues_day[2] = Integer.parseInt(mAmount_snow);
		        					icon[2] = hourInfo.getIconNum();
		        				}
		        			} else {
		        				// Both amounts are "0" here, and 0 >= 0 holds, so this hour's icon
		        				// still fills the rain slot and the zero-rain line has an icon.
		        				if (Integer.parseInt(mAmount_rain) >= highestValues_day[1]) {
		        					highestValues_day[1] = Integer.parseInt(mAmount_rain);
		        					icon[1] = hourInfo.getIconNum();
		        				}
		        			}
		        		}
					}
					// Example: hour A has probability 30 and rain "2"; hour B has probability 60
					// and rain "0~5". B raises the maxima to 60 and 5, so the line shows
					// probability 60 with amount 5cm and B's rain icon.
					if (highestValues_day[0] > 0) {
						isNeedNotification = true;
						if (highestValues_day[1] > 0) {
							strBuilder.append(mCtx.getResources().getString(R.string.notification_daytime));
							strBuilder.append(" : ");
							strBuilder.append(String.format(mCtx.getResources().getString(R.string.notimsg_Rain_Probability),
																	highestValues_day[0]));
							strBuilder.append(" (").append(mCtx.getResources().getString(R.string.notimsg_amount));
							strBuilder.append(" ").append(highestValues_day[1]).append("cm)");
							notiData.setIconNum(NotiData.GetIconType.RAIN, icon[1]);
							notiData.setIconType(NotiData.GetIconType.RAIN);
						} else if (highestValues_day[2] > 0){
							strBuilder.append(mCtx.getResources().getString(R.string.notification_daytime));
							strBuilder.append(" : ");
							strBuilder.append(String.format(mCtx.getResources().getString(R.string.notimsg_Rain_Probability),
																highestValues_day[0]));
							strBuilder.append(" (").append(mCtx.getResources().getString(R.string.notimsg_amount));
							strBuilder.append(" ").append(highestValues_day[2]).append("cm)");
							notiData.setIconNum(NotiData.GetIconType.SNOW, icon[2]);
							notiData.setIconType(NotiData.GetIconType.SNOW);
						} else {
							strBuilder.append(mCtx.getResources().getString(R.string.notification_daytime));
							strBuilder.append(" : ");
							strBuilder.append(String.format(mCtx.getResources().getString(R.string.notimsg_Rain_Probability),
																highestValues_day[0]));
							strBuilder.append(" (").append(mCtx.getResources().getString(R.string.notimsg_amount));
							strBuilder.append(" ").append(highestValues_day[1]).append("cm)");
							notiData.setIconNum(NotiData.GetIconType.RAIN, icon[1]);
							notiData.setIconType(NotiData.GetIconType.RAIN);
						}
					} else {
						// With zero probability the line is still built from zeros, but
						// isNeedNotification stays false for this period.
						strBuilder.append(mCtx.getResources().getString(R.string.notification_daytime));
						strBuilder.append(" : ");
						strBuilder.append(String.format(mCtx.getResources().getString(R.string.notimsg_Rain_Probability),
															highestValues_day[0]));
						strBuilder.append(" (").append(mCtx.getResources().getString(R.string.notimsg_amount));
						strBuilder.append(" ").append(highestValues_day[1]).append("cm)");
						notiData.setIconNum(NotiData.GetIconType.RAIN, icon[1]);
						notiData.setIconType(NotiData.GetIconType.RAIN);
					}
					notiData.setNotiMessage(NotiData.GetLineNum.LINE_DAY, strBuilder.toString());
				} else {
					SLog.e("", "getNMAI dt hIADT is n");
				}
				strBuilder.delete(0, strBuilder.length());
				
				// night
				mAmount_rain = "0";
				mAmount_snow = "0";
				if (hourInfoArrayNightTime.size() != 0) {
					for (HourWeatherInfo hourInfo : hourInfoArrayNightTime) {
		        		mAmount_rain = hourInfo.getRainAmount();
		        		mAmount_snow = hourInfo.getSnowAmount();
		        		RainForecast = hourInfo.getRainForecast();
		        		
		        		if (mAmount_rain.contains("~")) {
		        			String[] mAmount_rain_divide = mAmount_rain.toString().split("~");
		        			if (mAmount_rain_divide.length > 1 && mAmount_rain_divide[1] != null && mAmount_rain_divide[1] != "") {
		        				mAmount_rain = mAmount_rain_divide[1];
		        			} else {
		        				mAmount_rain = "0";
		        			}
		        		}
		
		        		if (mAmount_snow.contains("~")) {
		        			String[] mAmount_snow_divide = mAmount_snow.toString().split("~");
		        			if (mAmount_snow_divide.length > 1 && mAmount_snow_divide[1] != null && mAmount_snow_divide[1] != "") {
		        				mAmount_snow = mAmount_snow_divide[1];
		        			} else {
		        				mAmount_snow = "0";
		        			}
		        		}
		
		        		if (RainForecast != 0 && RainForecast >= highestValues_night[0]) {
		        			highestValues_night[0] = RainForecast;
		        			icon[0] = hourInfo.getIconNum();
		        			if (mAmount_rain.equals("0") != true) {
		        				if (Integer.parseInt(mAmount_rain) >= highestValues_night[1]) {
		        					highestValues_night[1] = Integer.parseInt(mAmount_rain);
		        					// Compares against the day's maximum, so with rain in both
		        					// periods the icon reflects the heavier period.
		        					if (highestValues_night[1] > highestValues_day[1])
		        						icon[1] = hourInfo.getIconNum();
		        				}
		        			} else if (mAmount_snow.equals("0") != true) {
		        				if (Integer.parseInt(mAmount_snow) >= highestValues_night[2]) {
		        					highestValues_night[2] = Integer.parseInt(mAmount_snow);
		        					if (highestValues_night[2] > highestValues_day[2])
		        						icon[2] = hourInfo.getIconNum();
		        				}
		        			} else {
		        				if (Integer.parseInt(mAmount_rain) >= highestValues_night[1]) {
		        					highestValues_night[1] = Integer.parseInt(mAmount_rain);
									if (highestValues_night[1] > highestValues_day[1])
		        						icon[1] = hourInfo.getIconNum();
		        				}
		        			}
		        		}
					}
					// This block runs after the daytime block, so whenever nighttime entries
					// exist, its setIconType decides the final icon type.
					if (highestValues_night[0] > 0) {
						isNeedNotification = true;
						if (highestValues_night[1] > 0) {
							strBuilder.append(mCtx.getResources().getString(R.string.notification_nighttime));
							strBuilder.append(" : ");
							strBuilder.append(String.format(mCtx.getResources().getString(R.string.notimsg_Rain_Probability),
																	highestValues_night[0]));
							strBuilder.append(" (").append(mCtx.getResources().getString(R.string.notimsg_amount));
							strBuilder.append(" ").append(highestValues_night[1]).append("cm)");
							notiData.setIconNum(NotiData.GetIconType.RAIN, icon[1]);
							notiData.setIconType(NotiData.GetIconType.RAIN);
						} else if (highestValues_night[2] > 0){
							strBuilder.append(mCtx.getResources().getString(R.string.notification_nighttime));
							strBuilder.append(" : ");
							strBuilder.append(String.format(mCtx.getResources().getString(R.string.notimsg_Rain_Probability),
																	highestValues_night[0]));
							strBuilder.append(" (").append(mCtx.getResources().getString(R.string.notimsg_amount));
							strBuilder.append(" ").append(highestValues_night[2]).append("cm)");
							notiData.setIconNum(NotiData.GetIconType.SNOW, icon[2]);
							notiData.setIconType(NotiData.GetIconType.SNOW);
						} else {
							strBuilder.append(mCtx.getResources().getString(R.string.notification_nighttime));
							strBuilder.append(" : ");
							strBuilder.append(String.format(mCtx.getResources().getString(R.string.notimsg_Rain_Probability),
																	highestValues_night[0]));
							strBuilder.append(" (").append(mCtx.getResources().getString(R.string.notimsg_amount));
							strBuilder.append(" ").append(highestValues_night[1]).append("cm)");
							notiData.setIconNum(NotiData.GetIconType.RAIN, icon[1]);
							notiData.setIconType(NotiData.GetIconType.RAIN);
						}
					} else {
						strBuilder.append(mCtx.getResources().getString(R.string.notification_nighttime));
						strBuilder.append(" : ");
						strBuilder.append(String.format(mCtx.getResources().getString(R.string.notimsg_Rain_Probability),
															highestValues_night[0]));
						strBuilder.append(" (").append(mCtx.getResources().getString(R.string.notimsg_amount));
						strBuilder.append(" ").append(highestValues_night[1]).append("cm)");
						notiData.setIconNum(NotiData.GetIconType.RAIN, icon[1]);
						notiData.setIconType(NotiData.GetIconType.RAIN);
					}
					notiData.setNotiMessage(NotiData.GetLineNum.LINE_NIGHT, strBuilder.toString());
				} else {
					SLog.e("", "getNMAI nt hIADT is n");
				}
			} else {
				SLog.e("", "getNMAI hIA is n");
			}
			if (hourInfoArrayDayTime != null) {
				hourInfoArrayDayTime.clear();
			}
			if (hourInfoArrayNightTime != null) {
				hourInfoArrayNightTime.clear();
			}
		} else {
			SLog.e("", "getNMAI hI is n");
		}
		
		// Clears the caller's own hourly list inside detailInfo, which is why the handler saves
		// the data before displaying it.
		if (hourInfoArray != null) {
			hourInfoArray.clear();
		}
		// No period with a probability above zero means no notification; displayNotification
		// checks for this null.
		if (isNeedNotification == false) {
			SLog.d("", "getNMAI no needs to noti.");
			notiData = null;
		}
		return notiData;
	}

	/**
	 * Without a network connection nothing is requested, so no notification appears for that run.
	 */
	private void getCurrentLocation(Context context) {
		if (Util.checkNetworkConnected(context) == true) {
			getLocationInfo();
		}
	}

	private void getLocationInfo() {
		// Results come back asynchronously as messages to getLocDataHandler.
		mcl.performGetCurrentLocation(getLocDataHandler, 0, true, false);
	}
	
	/**
	 * Created at field initialisation, so messages are handled on the looper of the thread that
	 * constructs the receiver.
	 */
	Handler getLocDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// GET_DATA_NETWORK_ERROR is the network error, GET_CURRENT_LOCATION_OK success and
			// GET_CURRENT_LOCATION_PROVIDER_ERR a location-provider failure.
			if(msg.what == Constants.GET_DATA_NETWORK_ERROR) {
				SLog.d( "", "NotiReceiver GET_DATA_NETWORK_ERROR");
				// On the error paths the check result is read and discarded; nothing is saved or
				// shown.
				DBHelper.getCheckCurrentCityLocation(mCtx);
			} else if(msg.what == Constants.GET_CURRENT_LOCATION_OK) {
				SLog.d( "", "NotiReceiver GET_CURRENT_LOCATION_OK");
           		int check = DBHelper.getCheckCurrentCityLocation(mCtx);
           		// Data is saved and shown only when the current-city check returns nonzero.
           		if (0 != check) {
    		   		CityInfo info =  msg.getData().getParcelable("cityinfo");
    	   			DetailWeatherInfo dinfo = msg.getData().getParcelable("today");
    	   			TodayWeatherInfo tinfo = dinfo.getTodayWeatherInfo();

    				// Daily forecasts arrive under the keys "0" to "6"; any missing key is
    				// skipped.
    				for( int i=0; i <7; i++ ) {
    					if(msg.getData().getParcelable(String.valueOf(i)) != null) {
    						GeneralWeatherInfo dafinfo = msg.getData().getParcelable(String.valueOf(i));
    		      			dinfo.addForecastInfo(dafinfo);
    		      		}
    		    	}

    				info.setLocale(tinfo.getLocale());
    				
    	   			// Saving must come before displayNotification, which clears dinfo's hourly
    	   			// list while building the message.
    	   			saveData(info, dinfo);
    	   			displayNotification(dinfo);
           		}
    		} else if (msg.what == Constants.GET_CURRENT_LOCATION_PROVIDER_ERR) {
    			SLog.d( "", "NotiReceiver GET_CURRENT_LOCATION_PROVIDER_ERR");
    			DBHelper.getCheckCurrentCityLocation(mCtx);
    		}
		}
	};
	
	/**
	 * Stores the fetched city under the fixed id "cityId:current", keeping the real location name
	 * separately. It updates or inserts the city row, then the hourly info, and records the real
	 * location as the last selected one.
	 */
	private void saveData(final CityInfo cityInfo, final DetailWeatherInfo detailInfo){
		if(cityInfo != null && detailInfo != null) {
			String cid = null;
			if(DBHelper.getMainDefaultLocation(mCtx) == null) 
			{
				// Both branches yield the same id, so the current-location row is always keyed by
				// "cityId:current".
				cid = "cityId:current";
			} else {
				cid = "cityId:current";
			}
			
			String curLocation = cid;
			String realLocation = cityInfo.getLocation();
			cityInfo.setLocation(cid);
			cityInfo.setRealLocation(realLocation);
			
			int result;
			// Updates an existing row or inserts a new one, so there is at most one row for the
			// current-location id.
			if(DBHelper.isRegisteredToCityList(mCtx, curLocation)) { 
				result = DBHelper.updateCity(mCtx, curLocation, cityInfo, detailInfo);
			}
			else {
				result = DBHelper.insertCity(mCtx, cityInfo, detailInfo);
			}
			int resultCode = checkResultCode(result);
	        
	        // NOT_ENOUGHT_SPACE_ERR marks a failed city insert or update; then hourly info and the
	        // last selected location are left unchanged.
	        if(Constants.NOT_ENOUGHT_SPACE_ERR != resultCode) {
	        	if(DBHelper.isRegisteredToDetailHourInfo(mCtx, curLocation)) {
	        		DBHelper.updateDetailHourInfo(mCtx, curLocation, detailInfo);
	        	} else {
	        		DBHelper.insertDetailHourInfo(mCtx, curLocation, detailInfo);
	        	}
	        	
	        	SLog.d( "", "LC : " + realLocation + " -> ");
	        	
	        	DBHelper.updateLastSelectedLocation(mCtx, realLocation);
			} else {
				// In the out-of-space case the hourly info and last selected location are left as
				// they were; only a log line is posted on the receiver's handler.
				getDataHandler.post(new Runnable() {
					 public void run() {
						 SLog.e("", "sd nt_e_s_e");
					 }
				});
			}
		}
	}

	/**
	 * Maps -1 and 0 from the city insert or update to NOT_ENOUGHT_SPACE_ERR; any other value
	 * gives 0.
	 */
	private int checkResultCode(int resultCode) {
		int result = 0;
		if (-1 == resultCode) {
			result = Constants.NOT_ENOUGHT_SPACE_ERR;
		} else if (0 == resultCode) {
			result = Constants.NOT_ENOUGHT_SPACE_ERR;
		}
		return result;
	}
}
