/*
 * Holds one row of a city list: local and English names, state, city code, coordinates, time zone,
 * locale and theme code. Temperature and sunrise and sunset times are filled in later through
 * setters. Parceling keeps names, location, coordinates, summer time, provider, real location and
 * locale, plus a one-element boolean array. Temperature, scale, time zone, theme code and sun
 * times are not written, so a copy read from a Parcel has them null or 0.
 */
package com.sec.android.widgetapp.ap.hero.kweather.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CityListItem implements Parcelable {
	// data
	private String mCityName;
	private String mState; 
	private String mLocation; 
	private String mLatitude;
	private String mLongitude;
	private String mLocale;
	private String mTemperature = null;
	private String mTimeZone;
	private String mThemeCode;
	/**
	 * Set to 1 only by the seven-argument constructor; the other two constructors and the Parcel
	 * constructor leave it 0.
	 */
	private int mTempScale; 
	/**
	 * This initializer fixes the length at one and runs before the Parcel constructor body.
	 * readBooleanArray fills an existing array and throws unless its length matches the written
	 * one.
	 */
	boolean[] mMainDefault = new boolean[1];

	private String mCityNameEng; 
	private String mStateEng; 
	String mSummerTime;
	/**
	 * No setter or constructor argument sets this; it gets a value only when read from a Parcel,
	 * and otherwise stays 0.
	 */
	int provider;
	private String mSunRiseTime = null;
	private String mSunSetTime = null;
	String mRealLocation ;

	/**
	 * Sets the temperature scale to 1 and leaves the English names, locale and theme code null.
	 */
	public CityListItem(String city, String state, String city_code, String summertime, String latitude, String longitude,
							String RealLocation) {
		this.mCityName = city;
		this.mState = state;
		this.mLocation = city_code;
		this.mLatitude = latitude;
		this.mLongitude = longitude;
		this.mSummerTime = summertime;
		this.mRealLocation = RealLocation;
		this.mTemperature = null;
		this.mTimeZone = null;
		this.mTempScale = 1;
	}

	public CityListItem(String city, String city_eng, String state, String state_eng, String city_code, String summertime, String latitude, String longitude,
						String timezone, String RealLocation, String Locale) {
		this.mCityName = city;
		this.mState = state;
		this.mLocation = city_code;
		this.mLatitude = latitude;
		this.mLongitude = longitude;
		this.mSummerTime = summertime;
		this.mTimeZone = timezone;
		this.mCityNameEng = city_eng;
		this.mStateEng = state_eng; 
		this.mRealLocation = RealLocation;
		this.mLocale = Locale;
	}
	
	/**
	 * Same as the eleven-argument constructor plus the theme code, which comes just before the
	 * locale in the arguments.
	 */
	public CityListItem(String city, String city_eng, String state, String state_eng, String city_code, String summertime, String latitude, String longitude,
			String timezone, String RealLocation, String Themecode, String Locale) {
			this.mCityName = city;
			this.mState = state;
			this.mLocation = city_code;
			this.mLatitude = latitude;
			this.mLongitude = longitude;
			this.mSummerTime = summertime;
			this.mTimeZone = timezone;
			this.mCityNameEng = city_eng;
			this.mStateEng = state_eng; 
			this.mRealLocation = RealLocation;
			this.mThemeCode = Themecode;
			this.mLocale = Locale;
		}
	
	public String getSunRiseTime() {
		return mSunRiseTime;

	}

	public void setSunRiseTime(String time) {
		this.mSunRiseTime = time;
	}

	public String getSunSetTime() {
		return mSunSetTime;

	}

	public void setSunSetTime(String time) {
		this.mSunSetTime = time;
	}


	public String getRealLocation() {
		return mRealLocation;
	}

	public void setRealLocation(String mRealLocation) {
		this.mRealLocation = mRealLocation;
	}
	public String getLatitude() {
		return mLatitude;

	}

	public String getLongitude() {
		return mLongitude;

	}

	public String getCityName() {
		return mCityName;
	}

	public String getState() {
		return mState;
	}

	public String getLocation() {
		return mLocation;
	}
	
	public void setSummerTime(String mSummerTime) {
		this.mSummerTime = mSummerTime;
	}

	public String getSummerTime() {
		return mSummerTime;
	}

	public void setTemperature(String temp) {
		this.mTemperature = temp;
	}

	public String getTemperature() {
		return mTemperature;
	}

	public void setTempScale(int scale) {
		this.mTempScale = scale;
	}

	public int getTempScale() {
		return mTempScale;
	}

	public void setTimeZone(String timeZone) {
		this.mTimeZone = timeZone;
	}

	public String getTimeZone() {
		return mTimeZone;
	}

	public String getThemeCode() {
		return mThemeCode;
	}

	public void setThemeCode(String themecode) {
		this.mThemeCode = themecode;
	}
	
	public String getCityNameEng(){
		return mCityNameEng;
	}
	
	public void setCityNameEng(String cityEng) {
		this.mCityNameEng = cityEng;
	}
	
	public String getStateEng() {
		return mStateEng;
	}
	
	public void setStateEng(String StateEng){
		this.mStateEng = StateEng;
	}
	
	public String getLocale(){
		return mLocale;
	}
	
	public void setLocale(String Locale) {
		this.mLocale = Locale;
	}
	
	
	/**
	 * Returns zero; no special objects such as file descriptors are parceled.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes twelve values in a fixed order that the Parcel constructor reads back one for one;
	 * the boolean array sits between the longitude and the summer time.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mCityName);
		out.writeString(mState);
		out.writeString(mLocation);
		out.writeString(mLatitude);
		out.writeString(mLongitude);
		out.writeBooleanArray(mMainDefault);
		out.writeString(mSummerTime);
		out.writeInt(provider);
		out.writeString(mCityNameEng);
		out.writeString(mStateEng);
		out.writeString(mRealLocation);
		out.writeString(mLocale);
	}

	/**
	 * Nested creator class, exposed to the framework through the static CREATOR field.
	 */
	public static final Creator<CityListItem> CREATOR = new MyCreator();

	public static class MyCreator implements Creator<CityListItem> {
		public CityListItem createFromParcel(Parcel source) {
			return new CityListItem(source);
		}

		public CityListItem[] newArray(int size) {
			return new CityListItem[size];
		}
	}

	/**
	 * Reads in the order writeToParcel wrote; readBooleanArray fills the existing mMainDefault in
	 * place.
	 */
	public CityListItem(Parcel source) {
		mCityName = source.readString();
		mState = source.readString();
		mLocation = source.readString();
		mLatitude = source.readString();
		mLongitude = source.readString();
		source.readBooleanArray(mMainDefault);
		mSummerTime = source.readString();
		provider = source.readInt();
		mCityNameEng = source.readString();
		mStateEng = source.readString();
		mRealLocation = source.readString();
		mLocale = source.readString();
	}

	/**
	 * Lists city, code, coordinates, provider, state and real location, one per line after a
	 * header; the English names and locale are left out.
	 */
	public String toString() {
		String className = "CityListItem >> \n";

		String city = "CityListItem.getCity() = " + mCityName + "\n";

		String location = "CityListItem.getLocation() = " + mLocation + "\n";

		String latitude = "CityListItem.getLatitude() = " + mLatitude + "\n";

		String longitude = "CityListItem.getLongitude() = " + mLongitude + "\n";
		
		String provider = "CityListItem.getProvider() = " + this.provider + "\n";
		
		String state = "CityListItem.getState() = " + mState + "\n";
		
		String RealLocation = "CityListItem.getRealLocation() =" + mRealLocation + "\n";

		return className + city + location + latitude + longitude + provider + state + RealLocation;

	}
}
