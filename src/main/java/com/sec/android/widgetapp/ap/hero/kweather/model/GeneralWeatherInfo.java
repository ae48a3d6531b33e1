/*
 * Holds one forecast entry: temperature scale, icon number, high and low temperatures, a timestamp
 * string, humidity, mForecastPopam, wind direction and speed, and a URL. Each constructor fills a
 * larger set of fields than the one before, and getDate and setDate read and write mTimestamp.
 * writeToParcel and the Parcel constructor move all ten fields in one shared order that differs
 * from the declaration order.
 */
package com.sec.android.widgetapp.ap.hero.kweather.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GeneralWeatherInfo implements Parcelable {
	int mTempScale;
	int mIconNum;
	float mHighTemp;
	float mLowTemp;
	String mTimestamp;
	/**
	 * The two longest constructors replace this initial value with their Humidity argument, null
	 * included.
	 */
	String mHum ="";
	String mForecastPopam;
	int mWindDirection;
	int mWindSpeed;
	String mUrl = null;

	public GeneralWeatherInfo() {

	}

	/**
	 * Low comes before high in the arguments, while writeToParcel writes high before low; the icon
	 * stays 0.
	 */
	public GeneralWeatherInfo(int scale, float low, float high) {
		this.mTempScale = scale;
		this.mLowTemp = low;
		this.mHighTemp = high;
	}

	public GeneralWeatherInfo(int scale, float low, float high, int icon) {
		this.mTempScale = scale;
		this.mLowTemp = low;
		this.mHighTemp = high;
		this.mIconNum = icon;
	}

	public GeneralWeatherInfo(int scale, float low, float high, int icon, String Humidity, String PopAm,
			int WindDirection, int WindSpeed, String url) {
		this.mTempScale = scale;
		this.mLowTemp = low;
		this.mHighTemp = high;
		this.mIconNum = icon;
		this.mHum = Humidity;
		this.mForecastPopam = PopAm;
		this.mWindDirection = WindDirection;
		this.mWindSpeed = WindSpeed;
		this.mUrl = url;
	}
	
	/**
	 * Leaves both temperatures at 0.0f, so the getters alone cannot tell an unset temperature from
	 * a real zero.
	 */
	public GeneralWeatherInfo(int scale, int icon, String Humidity, String PopAm, int WindDirection, int WindSpeed, String url){
		
		this.mTempScale = scale;
		this.mIconNum = icon;
		this.mHum = Humidity;
		this.mForecastPopam = PopAm;
		this.mWindDirection = WindDirection;
		this.mWindSpeed = WindSpeed;
		this.mUrl = url;

	}

	public int getWindDirection() {
		return mWindDirection;
	}

	public void setWindDirection(int mWindDirection) {
		this.mWindDirection = mWindDirection;
	}
	
	public int getWindSpeed() {
		return mWindSpeed;
	}

	public void setWindSpeed(int mWindSpeed) {
		this.mWindSpeed = mWindSpeed;
	}
	
	public String getHum() {
		return mHum;
	}

	public void setHum(String mHum) {
		this.mHum = mHum;
	}
	
	public String getForecastPopam() {
		return mForecastPopam;
	}

	public void setForecastPopam(String mForecastPopam) {
		this.mForecastPopam = mForecastPopam;
	}
	
	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}
	
	public float getLowTemp() {
		return mLowTemp;
	}

	public void setLowTemp(float lowTemp) {
		this.mLowTemp = lowTemp;
	}

	public float getHighTemp() {
		return mHighTemp;
	}

	public void setHighTemp(float highTemp) {
		this.mHighTemp = highTemp;
	}

	public int getIconNum() {
		return mIconNum;
	}

	public void setIconNum(int icon) {
		this.mIconNum = icon;
	}

	public String getDate() {
		return mTimestamp;
	}

	public void setDate(String date) {
		this.mTimestamp = date;
	}

	public int getTempScale() {
		return mTempScale;
	}

	public void setTempScale(int scale) {
		this.mTempScale = scale;
	}

	/**
	 * Returns zero; no file descriptors are parceled.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Ten values in this order: timestamp, scale, icon, high, low, URL, humidity, wind direction,
	 * wind speed, then mForecastPopam. The Parcel constructor must read the same types in the same
	 * order.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mTimestamp);
		out.writeInt(mTempScale);
		out.writeInt(mIconNum);
		out.writeFloat(mHighTemp);
		out.writeFloat(mLowTemp);
		out.writeString(mUrl);
		out.writeString(mHum);
		out.writeInt(mWindDirection);
		out.writeInt(mWindSpeed);
		out.writeString(mForecastPopam);
	}

	public static final Parcelable.Creator<GeneralWeatherInfo> CREATOR = new Creator<GeneralWeatherInfo>() {
		public GeneralWeatherInfo[] newArray(int size) {
			return new GeneralWeatherInfo[size];
		}

		public GeneralWeatherInfo createFromParcel(Parcel in) {
			return new GeneralWeatherInfo(in);
		}
	};

	/**
	 * Reads back exactly as written; swapping the two readFloat calls would turn a high of 25.0
	 * and a low of 18.0 into a high of 18.0 and a low of 25.0.
	 */
	public GeneralWeatherInfo(Parcel source) {
		mTimestamp = source.readString();
		mTempScale = source.readInt();
		mIconNum = source.readInt();
		mHighTemp = source.readFloat();
		mLowTemp = source.readFloat();
		mUrl = source.readString();
		mHum = source.readString();
		mWindDirection = source.readInt();
		mWindSpeed = source.readInt();
		mForecastPopam = source.readString();
	}

}
