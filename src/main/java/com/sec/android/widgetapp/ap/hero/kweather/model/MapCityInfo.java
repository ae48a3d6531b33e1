/*
 * Holds one city's map entry and can be passed between components as a Parcel. The entry has
 * localized and English city and state names, a location key, latitude and longitude as strings,
 * current, high and low temperature strings, an icon, provider and zoom level numbers, a time
 * zone, a theme code and an update date. The no-argument constructor clears the core fields. Of
 * the two argument constructors, one takes a zoom level and the other takes high and low
 * temperatures instead. Values a constructor does not set are filled through setters.
 * writeToParcel and the Parcel constructor must keep the same value order, and CREATOR rebuilds
 * instances from that stream.
 */
package com.sec.android.widgetapp.ap.hero.kweather.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MapCityInfo implements Parcelable {
    String mLocation;
    String mCity;
    String mState;
    String mCityEng;
    String mStateEng;
    int mProvider;
    /**
     * Coordinates are kept as strings, not numbers, so any parsing is left to callers.
     */
    String mLatitude;
    String mLongitude;
    int mZoomlevel;
    String mTemp;
    String mIcon;
    String mHightemp;
    String mLowtemp;
    String mTimeZone;
    /**
     * Set only by setThemeCode or the Parcel constructor; no other constructor touches it.
     */
    String mThemeCode;

    /**
     * Stays null until setUpdateDate is called or a parcel supplies it, because only the Parcel
     * constructor assigns it.
     */
    String mUpdateDate;

    /**
     * Nulls the strings and zeroes provider and zoom level. mHightemp, mLowtemp, mThemeCode and
     * mUpdateDate are not assigned, so they keep their null defaults.
     */
    public MapCityInfo() {
        mCity = null;
        mState = null;
        mCityEng = null;
        mStateEng = null;
        mLocation = null;
        mLatitude = null;
        mLongitude = null;
        mTemp = null;
        mIcon = null;
        mProvider = 0;
        mZoomlevel = 0;
        mTimeZone = null;
    }

    /**
     * Sets the zoom level but not the high and low temperatures, which stay null.
     */
    public MapCityInfo(String city, String state, String cityEng, String stateEng, String location, String latitude,
                       String longitude, String icon, String temp, int provider, int zommlevel, String timezone) {
        mCity = city;
        mState = state;
        mCityEng = cityEng;
        mStateEng = stateEng;
        mLocation = location;
        mLatitude = latitude;
        mLongitude = longitude;
        mTemp = temp;
        mIcon = icon;
        mProvider = provider;
        mZoomlevel = zommlevel;
        mTimeZone = timezone;
    }

    /**
     * Takes high and low temperatures in place of a zoom level, so mZoomlevel keeps its default of
     * zero.
     */
    public MapCityInfo(String city, String state, String cityEng, String stateEng, String location, String latitude,
                       String longitude, String icon, String temp, int provider, String hightemp, String lowtemp, String timezone) {
        mCity = city;
        mState = state;
        mCityEng = cityEng;
        mStateEng = stateEng;
        mLocation = location;
        mLatitude = latitude;
        mLongitude = longitude;
        mTemp = temp;
        mIcon = icon;
        mProvider = provider;
        mHightemp = hightemp;
        mLowtemp = lowtemp;
        mTimeZone = timezone;
    }

    public String getCityEng() {
        return mCityEng;
    }

    public void setCityEng(String cityEng) {
        mCityEng = cityEng;
    }

    public String getStateEng() {
        return mStateEng;
    }

    public void setStateEng(String stateEng) {
        mStateEng = stateEng;
    }

    public String getHightemp() {
        return mHightemp;
    }

    public void setHightemp(String hightemp) {
        mHightemp = hightemp;
    }

    public String getLowtemp() {
        return mLowtemp;
    }

    public String getTimeZone() {
        return mTimeZone;
    }

    public String getThemeCode() {
        return mThemeCode;
    }

    public void setThemeCode(String mThemeCode) {
        this.mThemeCode = mThemeCode;
    }

    public void setTimeZone(String timezone) {
        mTimeZone = timezone;
    }

    public void setLowtemp(String mLowtemp) {
        this.mLowtemp = mLowtemp;
    }

    public String getUpdateDate() {
        return mUpdateDate;
    }

    public void setUpdateDate(String update) {
        mUpdateDate = update;
    }

    public int getZoomlevel() {
        return mZoomlevel;
    }

    public void setZoomlevel(int zoomlevel) {
        mZoomlevel = zoomlevel;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        mState = state;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String longitude) {
        mLongitude = longitude;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public String getTemp() {
        return mTemp;
    }

    public void setTemp(String temp) {
        mTemp = temp;
    }

    public int getProvider() {
        return mProvider;
    }

    public void setProvider(int provider) {
        mProvider = provider;
    }

    /**
     * Returns 0, as this object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to recreate instances, and it delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<MapCityInfo> CREATOR = new Parcelable.Creator<MapCityInfo>() {
        @Override
        public MapCityInfo createFromParcel(Parcel source) {
            return new MapCityInfo(source);
        }

        @Override
        public MapCityInfo[] newArray(int size) {
            return new MapCityInfo[size];
        }
    };

    /**
     * Reads fourteen values by position: nine strings from city to icon, then the provider and
     * zoom level ints, then the update date, time zone and theme code strings. This order must
     * match writeToParcel exactly.
     */
    public MapCityInfo(Parcel source) {
        mCity = source.readString();
        mState = source.readString();
        mCityEng = source.readString();
        mStateEng = source.readString();
        mLocation = source.readString();
        mLatitude = source.readString();
        mLongitude = source.readString();
        mTemp = source.readString();
        mIcon = source.readString();
        mProvider = source.readInt();
        mZoomlevel = source.readInt();
        mUpdateDate = source.readString();
        mTimeZone = source.readString();
        mThemeCode = source.readString();
    }

    /**
     * Writes the same fourteen values in the order the Parcel constructor reads them. A value
     * added on only one side misaligns every value after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCity);
        dest.writeString(mState);
        dest.writeString(mCityEng);
        dest.writeString(mStateEng);
        dest.writeString(mLocation);
        dest.writeString(mLatitude);
        dest.writeString(mLongitude);
        dest.writeString(mTemp);
        dest.writeString(mIcon);
        dest.writeInt(mProvider);
        dest.writeInt(mZoomlevel);
        dest.writeString(mUpdateDate);
        dest.writeString(mTimeZone);
        dest.writeString(mThemeCode);
    }

}
