/*
 * Holds one hour of forecast data as a mutable bean that can be passed between components as a
 * Parcel. The data is temperature, hour, date, rain forecast, wind speed, icon number, update
 * date, and optional rain and snow amounts. Callers either pass values to a constructor or fill
 * fields one by one through setters; the two argument constructors differ only in whether rain and
 * snow amounts are supplied. writeToParcel and the Parcel constructor are a pair that must handle
 * the same values in the same order, and CREATOR is the hook Android uses to rebuild instances
 * from that stream.
 */
package com.sec.android.widgetapp.ap.hero.kweather.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HourWeatherInfo extends GeneralWeatherInfo implements Parcelable {
    /**
     * Fields are package-private, so other classes in this package can read and write them without
     * going through the accessors.
     */
    float mCurrentTemp = 0;
    int mHour;
    int mRainForecast = 0;
    int mWindSpeed = 0;
    int mIconNum;
    String mUpdateDate = null;
    int mDate;
    /**
     * Rain and snow amounts are kept as strings and stay null unless the longer constructor or
     * their setters supply them.
     */
    String mSnowAmount = null;
    String mRainAmount = null;

    /**
     * Leaves every numeric field at zero and every string null.
     */
    public HourWeatherInfo() {
        super();
    }

    /**
     * Leaves mRainAmount and mSnowAmount null; use the longer constructor or the setters when
     * those amounts are known.
     */
    public HourWeatherInfo(int tempScale, float currentTemp, int hour, int RainForecast, int windSpeed, int iconNum, String updateDate, int date) {
        mCurrentTemp = currentTemp;
        mHour = hour;
        mRainForecast = RainForecast;
        mWindSpeed = windSpeed;
        mUpdateDate = updateDate;
        mIconNum = iconNum;
        mDate = date;
    }

    public HourWeatherInfo(int tempScale, float currentTemp, int hour, int RainForecast, String RainAmount, String SnowAmount, int windSpeed, int iconNum, String updateDate, int date) {
        mCurrentTemp = currentTemp;
        mHour = hour;
        mRainForecast = RainForecast;
        mRainAmount = RainAmount;
        mSnowAmount = SnowAmount;
        mWindSpeed = windSpeed;
        mUpdateDate = updateDate;
        mIconNum = iconNum;
        mDate = date;
    }
    /**
     * Returns the int date kept alongside the hour, which is separate from the update date string.
     */
    public int getHourDate() {
        return mDate;
    }

    public void setHourDate(int date) {
        mDate = date;
    }

    /**
     * Overrides the inherited accessor so the icon number comes from this class's own mIconNum
     * field.
     */
    @Override
    public int getIconNum() {
        return mIconNum;
    }

    @Override
    public void setIconNum(int iconNum) {
        mIconNum = iconNum;
    }

    public float getCurrentTemp() {
        return mCurrentTemp;
    }

    public void setCurrentTemp(float currentTemp) {
        mCurrentTemp = currentTemp;
    }

    public String getUpdateDate() {
        return mUpdateDate;
    }

    public void setUpdateDate(String update) {
        mUpdateDate = update;
    }

    public int getHour() {
        return mHour;
    }

    public void setHour(int hour) {
        mHour = hour;
    }

    public int getRainForecast() {
        return mRainForecast;
    }

    public void setRainForecast(int rainforecast) {
        mRainForecast = rainforecast;
    }

    public String getRainAmount() {
        return mRainAmount;
    }

    public void setRainAmount(String mRainAmount) {
        this.mRainAmount = mRainAmount;
    }

    public String getSnowAmount() {
        return mSnowAmount;
    }

    public void setSnowAmount(String mSnowAmount) {
        this.mSnowAmount = mSnowAmount;
    }

    /**
     * Overrides the inherited accessor so the wind speed comes from this class's own mWindSpeed
     * field.
     */
    @Override
    public int getWindSpeed() {
        return mWindSpeed;
    }

    @Override
    public void setWindSpeed(int windSpeed) {
        mWindSpeed = windSpeed;
    }

    /**
     * Returns no content flags, since the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seven values in a fixed order: temperature, date, hour, rain forecast, wind speed,
     * icon number, then update date. The Parcel constructor reads them back in exactly this order,
     * so reordering one side alone shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(mCurrentTemp);
        dest.writeInt(mDate);
        dest.writeInt(mHour);
        dest.writeInt(mRainForecast);
        dest.writeInt(mWindSpeed);
        dest.writeInt(mIconNum);
        dest.writeString(mUpdateDate);
    }

    /**
     * Android finds this static field by name to recreate instances from a Parcel, and it
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<HourWeatherInfo> CREATOR = new Parcelable.Creator<HourWeatherInfo>() {
        @Override
        public HourWeatherInfo createFromParcel(Parcel source) {
            return new HourWeatherInfo(source);
        }

        @Override
        public HourWeatherInfo[] newArray(int size) {
            return new HourWeatherInfo[size];
        }
    };

    /**
     * Expects a Parcel positioned at data written by writeToParcel, because the values are read
     * back by position with no tags.
     */
    public HourWeatherInfo(Parcel source) {
        mCurrentTemp = source.readFloat();
        mDate = source.readInt();
        mHour = source.readInt();
        mRainForecast = source.readInt();
        mWindSpeed = source.readInt();
        mIconNum = source.readInt();
        mUpdateDate = source.readString();
    }
}
