/*
 * Holds the current conditions for a searched location and can be passed between components as a
 * Parcel. The values are current, high and low temperatures, weather text, icon number,
 * temperature scale, time zone, update date, timestamp, URL, locale, humidity, an mForecastPopam
 * string, and wind direction and speed. An instance can be built empty and filled by setters,
 * built from ten core values, or copied from a TodayWeatherInfo. writeToParcel and the Parcel
 * constructor must keep the same fifteen-value order, and CREATOR rebuilds instances from that
 * stream.
 */
package com.sec.android.widgetapp.ap.hero.kweather.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchWeatherInfo implements Parcelable{
    float mCurrentTemp;
    String mTimeZone = null;
    String mUpdateDate = null;
    String mWeatherText = null;
    String mUrl = null;
    String mTimestamp = null;
    String mLocale = null;
    int mTempScale = 0;
    int mIconNum;
    float mHighTemp;
    float mLowTemp;
    /**
     * Defaults to an empty string rather than null, unlike the other strings, so getHum returns
     * empty text on an instance built in code until a value is set.
     */
    String mHum = "";
    String mForecastPopam = null;

    int mWindDirection;
    int mWindSpeed = 0;

    /**
     * Leaves every value at its field default: zero for the numbers, null for most strings, and
     * empty for mHum.
     */
    public SearchWeatherInfo() {

    }

    /**
     * Fills the ten core values; locale, humidity, mForecastPopam and the wind values keep their
     * defaults.
     */
    public SearchWeatherInfo(float currentTemp, String timeZone, String updateDate, String weatherText, String url, String timestamp, int tempScale, int iconNum, float highTemp, float lowTemp) {
        mCurrentTemp = currentTemp;
        mTimeZone = timeZone;
        mUpdateDate = updateDate;
        mWeatherText = weatherText;
        mUrl = url;
        mTimestamp = timestamp;
        mTempScale = tempScale;
        mIconNum = iconNum;
        mHighTemp = highTemp;
        mLowTemp = lowTemp;
    }

    /**
     * Reads fifteen values by position in the order writeToParcel writes them. The locale sits
     * between the URL and the timestamp, so inserting a value on only one side misaligns every
     * later read.
     */
    public SearchWeatherInfo(Parcel source) {
        mCurrentTemp = source.readFloat();
        mTimeZone = source.readString();
        mUpdateDate = source.readString();
        mWeatherText = source.readString();
        mUrl = source.readString();
        mLocale = source.readString();
        mTimestamp = source.readString();
        mTempScale = source.readInt();
        mIconNum = source.readInt();
        mHighTemp = source.readFloat();
        mLowTemp = source.readFloat();
        mForecastPopam = source.readString();
        mHum = source.readString();
        mWindDirection = source.readInt();
        mWindSpeed = source.readInt();
    }

    /**
     * Copies ten values straight from the other object's fields rather than through getters.
     * Locale, humidity, mForecastPopam and the wind values keep their defaults.
     */
    public SearchWeatherInfo(TodayWeatherInfo todayInfo) {
        mCurrentTemp = todayInfo.mCurrentTemp;
        mTimeZone =  todayInfo.mTimestamp;
        mUpdateDate = todayInfo.mUpdateDate;
        mWeatherText = todayInfo.mWeatherText;
        mUrl = todayInfo.mUrl;
        mTimestamp = todayInfo.mTimestamp;
        mTempScale = todayInfo.mTempScale;
        mIconNum = todayInfo.mIconNum;
        mHighTemp = todayInfo.mHighTemp;
        mLowTemp = todayInfo.mLowTemp;
    }

    /**
     * Returns 0, as no special objects such as file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all fifteen values, including mLocale and mHum. A null string is written as null, and
     * readString returns null for it, so null strings survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(mCurrentTemp);
        dest.writeString(mTimeZone);
        dest.writeString(mUpdateDate);
        dest.writeString(mWeatherText);
        dest.writeString(mUrl);
        dest.writeString(mLocale);
        dest.writeString(mTimestamp);
        dest.writeInt(mTempScale);
        dest.writeInt(mIconNum);
        dest.writeFloat(mHighTemp);
        dest.writeFloat(mLowTemp);
        dest.writeString(mForecastPopam);
        dest.writeString(mHum);
        dest.writeInt(mWindDirection);
        dest.writeInt(mWindSpeed);
    }

    /**
     * Android finds this static field by name to recreate instances, and it delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<SearchWeatherInfo> CREATOR = new Parcelable.Creator<SearchWeatherInfo>() {
        @Override
        public SearchWeatherInfo createFromParcel(Parcel source) {
            return new SearchWeatherInfo(source);
        }

        @Override
        public SearchWeatherInfo[] newArray(int size) {
            return new SearchWeatherInfo[size];
        }
    };

    public int getWindDirection() {
        return mWindDirection;
    }

    public void setWindDirection(int windDirection) {
        mWindDirection = windDirection;
    }

    public int getWindSpeed() {
        return mWindSpeed;
    }

    public void setWindSpeed(int windSpeed) {
        mWindSpeed = windSpeed;
    }

    public String getHum() {
        return mHum;
    }

    public void setHum(String hum) {
        mHum = hum;
    }

    public String getForecastPopam() {
        return mForecastPopam;
    }

    public void setForecastPopam(String foreast) {
        mForecastPopam = foreast;
    }

    public float getCurrentTemp() {
        return mCurrentTemp;
    }

    public String getTimeZone() {
        return mTimeZone;
    }

    public String getUpdateDate() {
        return mUpdateDate;
    }

    public String getWeatherText() {
        return mWeatherText;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * The date accessors read and write mTimestamp and there is no separate date field, so getDate
     * returns whatever timestamp the constructors or setDate stored.
     */
    public String getDate() {
        return mTimestamp;
    }

    public String getLocale() {
        return mLocale;
    }

    public int getTempScale() {
        return mTempScale;
    }

    public int getIconNum() {
        return mIconNum;
    }

    public float getHighTemp() {
        return mHighTemp;
    }

    public float getLowTemp() { return mLowTemp; }

    public void setCurrentTemp(float currentTemp) {
        mCurrentTemp = currentTemp;
    }

    public void setTimeZone(String timeZone) {
        mTimeZone = timeZone;
    }

    public void setUpdateDate(String updateDate) {
        mUpdateDate = updateDate;
    }

    public void setWeatherText(String weatherText) {
        mWeatherText = weatherText;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setLocale(String locale) {
        mLocale = locale;
    }

    public void setDate(String date) {
        mTimestamp = date;
    }

    public void setTempScale(int tempscale) {
        mTempScale = tempscale;
    }

    public void setIconNum(int iconnum) {
        mIconNum = iconnum;
    }

    public void setHighTemp(float highTemp) {
        mHighTemp = highTemp;
    }

    public void setLowTemp(float lowTemp) {
        mLowTemp = lowTemp;
    }


}
