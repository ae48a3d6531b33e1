/*
 * Gathers one city's detailed weather: a today record, a list of hourly records and a list of
 * forecast records, plus city names, location and temperature strings. Callers append hourly and
 * forecast entries one at a time and read them back by index, with the size getters as bounds.
 * Only the today record and the two lists go through a Parcel, in that order. The city names,
 * location, real location and temperature stay null in a copy read back.
 */
package com.sec.android.widgetapp.ap.hero.kweather.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DetailWeatherInfo implements Parcelable {

	String cityName;
	String cityNameEng;
	String Location;
	String mRealLocation;
	String mTemperature;
	TodayWeatherInfo todayInfo;
	ArrayList<HourWeatherInfo> hourInfo = new ArrayList<HourWeatherInfo>();
	ArrayList<GeneralWeatherInfo> forecasts = new ArrayList<GeneralWeatherInfo>();

	public DetailWeatherInfo() {
	}

	public int getForcastSize() {
		return forecasts.size();
	}

	public int getHourSize() {
		return hourInfo.size();
	}

	public TodayWeatherInfo getTodayWeatherInfo() {
		return todayInfo;
	}

	public void setTodayWeatherInfo(TodayWeatherInfo todayInfo) {
		this.todayInfo = todayInfo;
	}

	/**
	 * Throws IndexOutOfBoundsException for i outside 0 to getHourSize() minus one; getForecastInfo
	 * works the same way with getForcastSize().
	 */
	public HourWeatherInfo getHourInfo(int i){
		return hourInfo.get(i);
	}

	public void addHourInfo(HourWeatherInfo hourInfo) {
		this.hourInfo.add(hourInfo);
	}

	public GeneralWeatherInfo getForecastInfo(int j) {
		return forecasts.get(j);
	}

	public void addForecastInfo(GeneralWeatherInfo forecast) {
		forecasts.add(forecast);

	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		// Writes the today record with its class name so readParcelable can rebuild it; a null
		// record is written as null and read back as null.
		out.writeParcelable(this.todayInfo, 0);
		out.writeTypedList(hourInfo);
		out.writeTypedList(forecasts);
	}

	public static final Parcelable.Creator<DetailWeatherInfo> CREATOR = new Creator<DetailWeatherInfo>() {
		public DetailWeatherInfo[] newArray(int size) {
			return new DetailWeatherInfo[size];
		}

		public DetailWeatherInfo createFromParcel(Parcel in) {
			return new DetailWeatherInfo(in);
		}
	};

	public DetailWeatherInfo(Parcel source) {
		// The app class loader lets readParcelable resolve app classes.
		this.todayInfo = (TodayWeatherInfo) source.readParcelable(TodayWeatherInfo.class.getClassLoader());
		// readTypedList fills the lists already created by the field initializers.
		source.readTypedList(hourInfo, HourWeatherInfo.CREATOR);
		source.readTypedList(this.forecasts, GeneralWeatherInfo.CREATOR);
	}
	
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityName() {

		return cityName;
	}
	
	public void setCityNameEng(String cityNameEng) {
		this.cityNameEng = cityNameEng;
	}

	public String getCityNameEng() {

		return cityNameEng;
	}
	public void setLocation(String Location) {
		this.Location = Location;
	}

	public String getLocation() {
		return Location;
	}
	
	public String getRealLocation() {
		return mRealLocation;
	}

	public void setRealLocation(String realLocation) {
		this.mRealLocation = realLocation;
	}
	
	public void setTemperature(String temp) {
		this.mTemperature = temp;
	}

	public String getTemperature() {
		return mTemperature;
	}
	
	/**
	 * Replaces the list object itself, so later addHourInfo calls go into the caller's list;
	 * getHourInfo() likewise returns the live list.
	 */
	public void setHourInfo(ArrayList<HourWeatherInfo> hourInfo) {
		this.hourInfo = hourInfo;
	}
	
	public ArrayList<HourWeatherInfo> getHourInfo() {
		return hourInfo;
	}
	

}
