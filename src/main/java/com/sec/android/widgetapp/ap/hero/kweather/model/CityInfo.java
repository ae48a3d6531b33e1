/*
 * Describes one city for the weather widget: display and English names, state, city code,
 * coordinates, time zone, provider, zoom level, theme code and a few extra strings. Each
 * constructor fills a different subset and leaves the rest null or zero, so check which
 * constructor built an object before trusting a getter. writeToParcel and the Parcel constructor
 * pass twelve fields in one shared order. mState, mStateEng and mHomeUrl are not among them and
 * come back null after a round trip.
 */
package com.sec.android.widgetapp.ap.hero.kweather.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CityInfo implements Parcelable {

	String mCity;
	String mTimezone;
	String mState;
	/**
	 * City code; it is read and written through getLocation and setLocation.
	 */
	String mCitycode;
	/**
	 * Latitude and longitude are kept as strings, so no numeric check or range limit applies here.
	 */
	String mLatitude;
	String mLongitude;
	/**
	 * Provider and zoom level stay 0 under any constructor that does not take them.
	 */
	int mProvider;
	int mZoomlevel;
	String mSummerTime;
	String mRealLocation;
	String mCityEng;
	String mStateEng;
	String mThemeCode;
	String mLocale;
	String mHomeUrl;
	
	/**
	 * Leaves mZoomlevel at 0; the next constructor is the same but also takes the zoom level.
	 */
	public CityInfo(String city, String timezone, String state, String city_code, String latitude, String longitude, String city_eng, String state_eng, int provider){
		this.mCity = city;
		this.mTimezone = timezone;
		this.mState = state;
		this.mCitycode = city_code;
		this.mLatitude = latitude;
		this.mLongitude = longitude;
		this.mProvider = provider;
		this.mCityEng = city_eng;
		this.mStateEng = state_eng;
	}
	
	public CityInfo(String city, String timezone, String state, String city_code, String latitude, String longitude, String city_eng, String state_eng, int provider, int zoomlevel){
		this.mCity = city;
		this.mTimezone = timezone;
		this.mState = state;
		this.mCitycode = city_code;
		this.mLatitude = latitude;
		this.mLongitude = longitude;
		this.mCityEng = city_eng;
		this.mStateEng = state_eng;
		this.mProvider = provider;
		this.mZoomlevel = zoomlevel;
	}
	
	public CityInfo(String city, String city_code, String city_eng, int provider, int zoomlevel){
		this.mCity = city;
		this.mCitycode = city_code;
		this.mCityEng = city_eng;
		this.mProvider = provider;
		this.mZoomlevel = zoomlevel;
	}
	
	public CityInfo(String city, String city_code, String city_eng, int provider, int zoomlevel, String themecode){
		this.mCity = city;
		this.mCitycode = city_code;
		this.mCityEng = city_eng;
		this.mProvider = provider;
		this.mZoomlevel = zoomlevel;
		this.mThemeCode = themecode;
	}
	
	/**
	 * The only constructor that sets mSummerTime; latitude and longitude stay null.
	 */
	public CityInfo(String city, String timezone, String state, String city_code, String city_eng, String state_eng, int provider, String sumtime){
		this.mCity = city;
		this.mTimezone = timezone;
		this.mState = state;
		this.mCitycode = city_code;
		this.mProvider = provider;
		this.mCityEng = city_eng;
		this.mStateEng = state_eng;
		this.mSummerTime = sumtime;
	}
	
	public CityInfo(String city, String state, String city_code,  String city_eng, String state_eng, int provider){
		this.mCity = city;
		this.mState = state;
		this.mCitycode = city_code;
		this.mProvider = provider;
		this.mCityEng = city_eng;
		this.mStateEng = state_eng;
	}
	
	public CityInfo(String city, String city_eng, int provider){
		this.mCity = city;
		this.mProvider = provider;
		this.mCityEng = city_eng;
	}
	
	/**
	 * The fourth argument is stored in mState, so getState() returns it; latitude, longitude,
	 * provider and zoom level stay unset.
	 */
	public CityInfo(String city, String city_code, String themecode, String widename){
		this.mCity = city;
		this.mCitycode = city_code;
		this.mState = widename;
		this.mThemeCode = themecode;
	}
	
	public String getThemeCode() {
		return mThemeCode;
	}

	public void setThemeCode(String mThemecode) {
		this.mThemeCode = mThemecode;
	}

	public String getCityEng(){
		return mCityEng;
	}
	
	public void setCityEng(String cityEng){
		this.mCityEng = cityEng;
	}
	
	public String getStateEng(){
		return mStateEng;
	}
	
	public void setStateEng(String StateEng){
		this.mStateEng = StateEng;
	}
	
	public String getState() {
		return mState;
	}

	public void setState(String mState) {
		this.mState = mState;
	}
	
	public int getZoomlevel() {
		return mZoomlevel;
	}

	public void setZoomlevel(int mZoomlevel) {
		this.mZoomlevel = mZoomlevel;
	}

	/**
	 * Every field starts null or 0 until a setter fills it.
	 */
	public CityInfo(){
		
	}
	public int getProvider() {
		return mProvider;
	}

	public void setProvider(int mProvider) {
		this.mProvider = mProvider;
	}

	public String getCity() {
		return mCity;
	}
	public String getTimezone() {
		return mTimezone;
	}
	public String getLocation() {
		return mCitycode;
	}
	public String getSummerTime() {
		return mSummerTime;
	}
	public String getLatitude() {
		return mLatitude;
	}
	public String getLongitude() {
		return mLongitude;
	}
	public void setCity(String mCity) {
		this.mCity = mCity;
	}
	public void setTimezone(String mTimezone) {
		this.mTimezone = mTimezone;
	}
	public void setLocation(String mCity_code) {
		this.mCitycode = mCity_code;
	}
	public void setSummerTime(String mSummerTime) {
		this.mSummerTime = mSummerTime;
	}
	public void setLatitude(String mLatitude) {
		this.mLatitude = mLatitude;
	}
	public void setLongitude(String mLongitude) {
		this.mLongitude = mLongitude;
	}

	public String getRealLocation() {
		return mRealLocation;
	}

	public void setRealLocation(String realLocation) {
		this.mRealLocation = realLocation;
	}	
		
	public String getHomeUrl() {
		return mHomeUrl;
	}

	public void setHomeUrl(String mHomeUrl) {
		this.mHomeUrl = mHomeUrl;
	}
	
	public String getLocale() {
		return mLocale;
	}

	public void setLocale(String mLocale) {
		this.mLocale = mLocale;
	}

	/**
	 * Returns zero; the contents hold no file descriptors.
	 */
	public int describeContents(){
		return 0;
	}
	
	/**
	 * Writes twelve values; the Parcel constructor must read the same types in the same order, and
	 * swapping the two writeInt calls would load the zoom level into mProvider.
	 */
	public void writeToParcel(Parcel out, int flags){
		out.writeString(mCity);
		out.writeString(mCityEng);
		out.writeString(mTimezone);
		out.writeString(mCitycode);
		out.writeString(mLatitude);
		out.writeString(mLongitude);
		out.writeInt(mProvider);
		out.writeInt(mZoomlevel);
		out.writeString(mRealLocation);
		out.writeString(mSummerTime);
		out.writeString(mLocale);
		out.writeString(mThemeCode);
		
	}
	
	/**
	 * Mirrors writeToParcel field for field; a field added to one must go at the same position in
	 * the other, or every later read shifts.
	 */
	public CityInfo(Parcel source) {
		mCity = source.readString();
		mCityEng = source.readString();
		mTimezone = source.readString();
		mCitycode = source.readString();
		mLatitude = source.readString();
		mLongitude = source.readString();
		mProvider = source.readInt();
		mZoomlevel = source.readInt();
		mRealLocation = source.readString();
		mSummerTime = source.readString();
		mLocale = source.readString();
		mThemeCode = source.readString();
	}
	
	public static final Parcelable.Creator<CityInfo> CREATOR = new Creator<CityInfo>() {
		public CityInfo[] newArray(int size) {
			return new CityInfo[size];
		}

		public CityInfo createFromParcel(Parcel in) {
			return new CityInfo(in);
		}
	};
	
	/**
	 * Prints only the provider, zoom level and real location, each on its own line after a header.
	 */
	public String toString() {
		String className = "CityInfo >> \n";
		String Provider = "cityInfo.getProvider() = " + mProvider + "\n";
		String Zoomlevel = "cityInfo.getZoomlevel() = " + mZoomlevel + "\n";
		String RealLocation = "cityInfo.getRealLocation() =" + mRealLocation + "\n";
		return className +  Provider + Zoomlevel + RealLocation;
	}
	

}
