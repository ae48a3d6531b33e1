/*
 * Holds the display values for one city in a city list as a plain mutable bean with no parceling
 * and no logic beyond storing and returning values. The values are names, location keys, time and
 * date strings, a separate dateForTTS string, a weather description, current, low and high
 * temperatures as strings, a current-location flag, a weather icon number, an int mDst and a theme
 * code. The three constructors differ in which optional values they fill. The first sets the real
 * location, the second also adds a theme code, and the third takes an English name and a theme
 * code but no real location.
 */
package com.sec.android.widgetapp.ap.hero.kweather.model;

public class MyCityData {
    private String name;
    private String nameEng;

    private String location;
    private String realLocation;
    private String time;
    private String date;
    /**
     * No constructor sets this, so it is null until setDateForTTS is called.
     */
    private String dateForTTS;
    private String weatherDesc;
    private String tempCurrent;
    private String tempLow;
    private String tempHigh;
    private boolean isCurrentLocation;
    private int weatherIcon;
    /**
     * Uses an m prefix unlike the other fields, but it is read and written through getDst and
     * setDst like the rest.
     */
    private int mDst;
    private String themeCode;

    /**
     * Leaves nameEng, themeCode and dateForTTS null.
     */
    public MyCityData(String name, String location, String time, String date, String weatherDesc, String tempCurrent,
                      String tempLow, String tempHigh, boolean isCurrentLocation, int weatherIcon, int dst, String realLocation) {
        this.name = name;
        this.location = location;
        this.time = time;
        this.date = date;
        this.weatherDesc = weatherDesc;
        this.tempCurrent = tempCurrent;
        this.tempLow = tempLow;
        this.tempHigh = tempHigh;
        this.isCurrentLocation = isCurrentLocation;
        this.weatherIcon = weatherIcon;
        mDst = dst;
        this.realLocation = realLocation;
    }

    /**
     * Same as the previous constructor plus themeCode; nameEng and dateForTTS stay null.
     */
    public MyCityData(String name, String location, String time, String date, String weatherDesc, String tempCurrent,
                      String tempLow, String tempHigh, boolean isCurrentLocation, int weatherIcon, int dst, String realLocation, String themeCode) {
        this.name = name;
        this.location = location;
        this.time = time;
        this.date = date;
        this.weatherDesc = weatherDesc;
        this.tempCurrent = tempCurrent;
        this.tempLow = tempLow;
        this.tempHigh = tempHigh;
        this.isCurrentLocation = isCurrentLocation;
        this.weatherIcon = weatherIcon;
        mDst = dst;
        this.realLocation = realLocation;
        this.themeCode = themeCode;
    }

    /**
     * Takes the English name as the second argument and has no realLocation parameter, so
     * realLocation stays null. Callers must not assume argument positions match the other
     * constructors: here the location is the third argument, not the second.
     */
    public MyCityData(String name, String engName, String location, String time, String date, String weatherDesc, String tempCurrent,
                      String tempLow, String tempHigh, boolean isCurrentLocation, int weatherIcon, int dst, String themeCode) {
        this.name = name;
        this.nameEng = engName;
        this.location = location;
        this.time = time;
        this.date = date;
        this.weatherDesc = weatherDesc;
        this.tempCurrent = tempCurrent;
        this.tempLow = tempLow;
        this.tempHigh = tempHigh;
        this.isCurrentLocation = isCurrentLocation;
        this.weatherIcon = weatherIcon;
        mDst = dst;
        this.themeCode = themeCode;
    }

    public void setThemeCode(String themeCode) {
        this.themeCode = themeCode;
    }

    public String getThemeCode() {
        return themeCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEng() {
        return nameEng;
    }

    public void setNameEng(String nameEng) {
        this.nameEng = nameEng;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getRealLocation() {
        return realLocation;
    }

    public void setRealLocation(String realLocation) {
        this.realLocation = realLocation;
    }

    public void setDst(int dst) {
        mDst = dst;
    }

    public int getDst() {
        return mDst;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateForTTS() {
        return dateForTTS;
    }

    public void setDateForTTS(String mDateForTTS) {
        this.dateForTTS = mDateForTTS;
    }

    public String getWeatherDesc() {
        return weatherDesc;
    }

    public void setWeatherDesc(String weatherDesc) {
        this.weatherDesc = weatherDesc;
    }

    public String getTempCurrent() {
        return tempCurrent;
    }

    public void setTempCurrent(String tempCurrent) {
        this.tempCurrent = tempCurrent;
    }

    public String getTempLow() {
        return tempLow;
    }

    public void setTempLow(String tempLow) {
        this.tempLow = tempLow;
    }

    public String getTempHigh() {
        return tempHigh;
    }

    public void setTempHigh(String tempHigh) {
        this.tempHigh = tempHigh;
    }

    public boolean getIsCurrentLocation() {
        return isCurrentLocation;
    }

    public void setIsCurrentLocation(boolean isCurrentLocation) {
        this.isCurrentLocation = isCurrentLocation;
    }

    public int getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(int weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

}
