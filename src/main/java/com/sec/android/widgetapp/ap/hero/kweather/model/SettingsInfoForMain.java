/*
 * Carries the main screen's settings as one value object: a temperature scale, refresh and scroll
 * options, notification state, the last chosen location, and a set of weather-effect switches and
 * frame values. The long constructor fills every field except mTempScale, and it passes the six
 * FPS arguments through converterFPSTime. Plain getters and setters then read and replace single
 * fields. Parceling sends only mTempScale, mAutoRefreshTime and mCurrentLoccation, in that order,
 * so an instance rebuilt from a Parcel has every other field at its default of 0 or null.
 */
package com.sec.android.widgetapp.ap.hero.kweather.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SettingsInfoForMain implements Parcelable {
	/**
	 * Set only through setTempScale or the Parcel constructor; the long constructor leaves it
	 * null.
	 */
	String mTempScale;
	int mTempScaleSetting;
	int mAutoRefreshTime;
	int mCurrentLoccation;
	int mAutoScroll;
	int mRefreshEntering;
	int mNotification;
    long mNotificationSetTime;
    long mNextTime;
    String mLastSelectLocation;
    
    int mEffectSunny   ;
    int mEffectCloudy  ;
    int mEffectSnow    ;
    int mEffectRain    ;
    int mEffectThunder ;
    int mEffectBlur    ;
    int mEffectScaleDown;
    int mEffectSensor   ;
    int mEffectCityChange;
    
    /**
     * When filled by the long constructor, the six FPS fields hold the result of converterFPSTime,
     * not the raw selection index.
     */
    int mEffectFPS		;
    int mEffectFPS_Cloudy;
    int mEffectFPS_Sunny ;
    int mEffectFPS_Rain ;
    int mEffectFPS_Snow ;
    int mEffectFPS_Thunder;
    

    /**
     * Leaves every field at its default: numbers 0, strings null.
     */
    public SettingsInfoForMain() {
    	super();
    }
    /**
     * Arguments are positional and many share a type, so order matters. The FPS group arrives as
     * overall, Rain, Snow, Sunny, Thunder, Cloudy, which differs from the field declaration order,
     * and swapping two ints still compiles.
     */
    public SettingsInfoForMain(int TempScaleSetting, int AutoRefreshTime, long mNextTime, int AutoScroll, 
    		int RefreshEntering , int CurrentLoccation, int Notification, long NotificationSetTime,
    		String LastSelectLocation, 
    		int mEffectSunny  ,
    		int mEffectCloudy ,
    		int mEffectSnow   ,
    		int mEffectRain   ,
    		int mEffectThunder,
    		int mEffectBlur   ,
    		int mEffectScaleDown,
    		int mEffectSensor   ,
    		int mEffectCityChange,
    		int mEffectFPS		,
    		int mEffectFPS_Rain,
    		int mEffectFPS_Snow,
    		int mEffectFPS_Sunny,
    		int mEffectFPS_Thunder,
    		int mEffectFPS_Cloudy
    		) {
    	super();
        mTempScaleSetting = TempScaleSetting;
        this.mAutoRefreshTime = AutoRefreshTime;
        this.mAutoScroll = AutoScroll;
        this.mRefreshEntering = RefreshEntering;
        // The parameter has the same name as the field, so this. is what makes the value reach the
        // field rather than reassign the parameter.
        this.mNextTime = mNextTime;
        mCurrentLoccation = CurrentLoccation;
        this.mNotification = Notification;
        this.mNotificationSetTime = NotificationSetTime;
        this.mLastSelectLocation = LastSelectLocation;
        
        // The effect switches are copied unchanged; only the FPS values below go through
        // converterFPSTime.
        this.mEffectRain      = mEffectRain;
        this.mEffectSnow      = mEffectSnow;
        this.mEffectSunny     = mEffectSunny;
        this.mEffectThunder   = mEffectThunder;
        this.mEffectBlur      = mEffectBlur;
        this.mEffectScaleDown = mEffectScaleDown;
        this.mEffectSensor    = mEffectSensor;
        this.mEffectCityChange= mEffectCityChange;
        this.mEffectCloudy = mEffectCloudy;
        // Each FPS argument is an index: for example 3 becomes 33, and an out-of-range 12 becomes
        // the default 40.
        this.mEffectFPS = converterFPSTime(mEffectFPS);
        this.mEffectFPS_Rain = converterFPSTime(mEffectFPS_Rain);
        this.mEffectFPS_Snow = converterFPSTime(mEffectFPS_Snow);
        this.mEffectFPS_Sunny = converterFPSTime(mEffectFPS_Sunny);
        this.mEffectFPS_Thunder = converterFPSTime(mEffectFPS_Thunder);
        this.mEffectFPS_Cloudy = converterFPSTime(mEffectFPS_Cloudy);
    }
    /**
     * Maps a selection index to a fixed value by table, from 66 at index 0 falling step by step to
     * 16 at index 9. Any other input, including negatives and 10 or above, yields 40, the same as
     * index 2. After conversion, a bad index therefore cannot be told apart from a real 2.
     */
    public static int converterFPSTime(int mEffectFPSTime){
    	int mEffectFPSTimeResult = 0;
    	switch (mEffectFPSTime) {
		case 0:
			mEffectFPSTimeResult = 66;
			break;
		case 1:
			mEffectFPSTimeResult = 50;
			break;
		case 2:
			mEffectFPSTimeResult = 40;
			break;
		case 3:
			mEffectFPSTimeResult = 33;
			break;
		case 4:
			mEffectFPSTimeResult = 28;
			break;
		case 5:
			mEffectFPSTimeResult = 25;
			break;
		case 6:
			mEffectFPSTimeResult = 22;
			break;
		case 7:
			mEffectFPSTimeResult = 20;
			break;
		case 8:
			mEffectFPSTimeResult = 18;
			break;
		case 9:
			mEffectFPSTimeResult = 16;
			break;

		default:
			mEffectFPSTimeResult = 40;
			break;
		}
    	return mEffectFPSTimeResult;
    }
    
    public int getmEffectFPS() {
		return mEffectFPS;
	}

	/**
	 * Stores the value as given, with no converterFPSTime step, unlike the long constructor; the
	 * same holds for the five weather-specific FPS setters below.
	 */
	public void setmEffectFPS(int mEffectFPS) {
		this.mEffectFPS = mEffectFPS;
	}
    public int getmEffectFPS_Cloudy() {
		return mEffectFPS_Cloudy;
	}
	public void setmEffectFPS_Cloudy(int mEffectFPS_Cloudy) {
		this.mEffectFPS_Cloudy = mEffectFPS_Cloudy;
	}
    public int getmEffectFPS_Sunny() {
		return mEffectFPS_Sunny;
	}
	public void setmEffectFPS_Sunny(int mEffectFPS_Sunny) {
		this.mEffectFPS_Sunny = mEffectFPS_Sunny;
	}
    public int getmEffectFPS_Rain() {
		return mEffectFPS_Rain;
	}
	public void setmEffectFPS_Rain(int mEffectFPS_Rain) {
		this.mEffectFPS_Rain = mEffectFPS_Rain;
	}
    public int getmEffectFPS_Snow() {
		return mEffectFPS_Snow;
	}
	public void setmEffectFPS_Snow(int mEffectFPS_Snow) {
		this.mEffectFPS_Snow = mEffectFPS_Snow;
	}
    public int getmEffectFPS_Thunder() {
		return mEffectFPS_Thunder;
	}
	public void setmEffectFPS_Thunder(int mEffectFPS_Thunder) {
		this.mEffectFPS_Thunder = mEffectFPS_Thunder;
	}
	public int getCurrentLoccation() {
        return mCurrentLoccation;
    }
    
    public void setCurrentLoccation(int currentLoccation) {
        mCurrentLoccation = currentLoccation;
    }
    
    public String getLastSelectLocation(){
    	return mLastSelectLocation;
    }
    public void setLastSelectLocation(String lastSelectedLocationId){
    	mLastSelectLocation = lastSelectedLocationId;
    }
    
    public int getTempScaleSetting(){
    	return mTempScaleSetting;
    }
    
    public void setTempScaleSetting(int TempScaleSetting){
    	mTempScaleSetting = TempScaleSetting;
    }
    
    public String getTempScale() {
        return mTempScale;
    }
    
    public void setTempScale(String tempScale) {
        mTempScale = tempScale;
    }
    
    /**
     * Reads the same field as getAutoUpdateTime, so the two getters and their two setters are
     * interchangeable.
     */
    public int getAutoRefreshTime(){
    		return mAutoRefreshTime; 
    	 }
    
    public void setNextTime(long mNextTime){
    	this.mNextTime = mNextTime;
    }
    
    public long getNextTime(){
    	return this.mNextTime;
    	
    }
    public void setAutoRefreshTime(int autoRefreshTime){
    	
        mAutoRefreshTime = autoRefreshTime;
    }
    public int getAutoScroll(){
    		return mAutoScroll; 
    	 }
    
    public void setAutoScroll(int autoScroll){
    	
        mAutoScroll = autoScroll;
    }
    
   public int getAutoUpdateTime(){
	   return mAutoRefreshTime;
   }
   
   /**
    * Writes mAutoRefreshTime, the same field setAutoRefreshTime writes.
    */
   public void setAutoUpdateTIme(int time){
	   mAutoRefreshTime = time;
   }
   
   public void setNotification(int Notifiaction){
	   this.mNotification = Notifiaction;
   }
   
   public int getNotification()
   {
	   return mNotification;
   }

    
    public void setNotificatioSetTime(long time){
    	this.mNotificationSetTime = time;
    }
    
    
    public long getNotificatioSetTime()
    {
 	   return mNotificationSetTime;
    }
    
    
    public int getRefreshEntering() {
        return mRefreshEntering;
   }
   
    public void setRefreshEntering(int refreshEntering) {
       this.mRefreshEntering = refreshEntering;
   }

	/**
	 * Returns 0 because no file descriptors are written into the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	public int getmEffectRain() {
		return mEffectRain;
	}
	public void setmEffectRain(int mEffectRain) {
		this.mEffectRain = mEffectRain;
	}
	public int getmEffectSnow() {
		return mEffectSnow;
	}
	public void setmEffectSnow(int mEffectSnow) {
		this.mEffectSnow = mEffectSnow;
	}
	public int getmEffectSunny() {
		return mEffectSunny;
	}
	public void setmEffectSunny(int mEffectSunny) {
		this.mEffectSunny = mEffectSunny;
	}
	public int getmEffectThunder() {
		return mEffectThunder;
	}
	public int getmEffectCloudy() {
		return mEffectCloudy;
	}
	public void setmEffectThunder(int mEffectThunder) {
		this.mEffectThunder = mEffectThunder;
	}
	public int getmEffectScaleDown() {
		return mEffectScaleDown;
	}
	public void setmEffectScaleDown(int mEffectScaleDown) {
		this.mEffectScaleDown = mEffectScaleDown;
	}
	public int getmEffectBlur() {
		return mEffectBlur;
	}
	public void setmEffectBlur(int mEffectBlur) {
		this.mEffectBlur = mEffectBlur;
	}
	public int getmEffectSensor() {
		return mEffectSensor;
	}
	public void setmEffectSensor(int mEffectSensor) {
		this.mEffectSensor = mEffectSensor;
	}
	public int getmEffectCityChange() {
		return mEffectCityChange;
	}
	public void setmEffectCityChange(int mEffectCityChange) {
		this.mEffectCityChange = mEffectCityChange;
	}
	
	

	/**
	 * Writes three fields in a fixed order that the Parcel constructor reads back in the same
	 * order, because a Parcel holds values by position only. A new field must be added at the same
	 * spot in both places.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mTempScale);
		dest.writeInt(mAutoRefreshTime);
		dest.writeInt(mCurrentLoccation);
	}
	
	/**
	 * Rebuilds only the three parceled fields and leaves the rest at 0 or null. The FPS fields
	 * therefore come back as 0 rather than a converted value, and mLastSelectLocation comes back
	 * null.
	 */
	public SettingsInfoForMain(Parcel source) {
		this.mTempScale = source.readString();
		this.mAutoRefreshTime = source.readInt();
		this.mCurrentLoccation = source.readInt();
	}
	
	/**
	 * Nested creator class, exposed to the framework through the static CREATOR field.
	 */
	public static final Parcelable.Creator<SettingsInfoForMain> CREATOR = new MyCreator();

	public static class MyCreator implements Parcelable.Creator<SettingsInfoForMain> {
		@Override
		public SettingsInfoForMain createFromParcel(Parcel source) {
			// Delegates to the Parcel constructor, which reads the values in writeToParcel's
			// order.
			return new SettingsInfoForMain(source);
		}

		@Override
		public SettingsInfoForMain[] newArray(int size) {
			// Returns an array of nulls of the given size, as Parcelable.Creator requires for
			// arrays.
			return new SettingsInfoForMain[size];
		}
	}
	

}
