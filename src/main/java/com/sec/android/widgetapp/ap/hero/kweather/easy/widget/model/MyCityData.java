package com.sec.android.widgetapp.ap.hero.kweather.easy.widget.model;

/**
 * MyCityData holds the weather and time data of one city.
 *
 */
public class MyCityData {
    /**
     * Every field can be changed through a setter, so an instance can be reused for another city
     * after it is built.
     */
    private String name;
    private String location;
    private String time;
    private String date;
    /**
     * Not set by the constructor; it stays null until setDateForTTS is called.
     */
    private String dateForTTS;
    private String weatherDesc;
    /**
     * Temperatures are kept as strings, so any unit or formatting is already applied by whoever
     * supplies them.
     */
    private String tempCurrent;
    private String tempLow;
    private String tempHigh;
    private boolean isCurrentLocation;
    /**
     * The icon is an int number rather than a resource; how a number maps to an image is decided
     * outside this class.
     */
    private int weatherIcon;
    /**
     * Passed in as dst through the constructor and setDst, and stored under the field name mDst.
     */
    private int mDst;
    /**
     * Kept apart from location; both are set by the constructor and can be changed on their own.
     */
    private String realLocation;

    /**
     * Takes every field except dateForTTS, in declaration order with dst and realLocation last;
     * swapping same-typed string arguments would not be caught when compiling.
     */
    public MyCityData(String name, String location, String time, String date,
            String weatherDesc, String tempCurrent, String tempLow, String tempHigh,
            boolean isCurrentLocation, int weatherIcon, int dst, String realLocation) {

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
        this.mDst = dst;
        this.realLocation = realLocation;
    }

 /**
  * getName is used to get Weather City Name.
  * @return returns name*/
    public String getName() {
        return name;
    }
 /**
  * setName is used to set name.
  * @param name to set city name*/
    public void setName(String name) {
        this.name = name;
    }
 /**
  * getLocation is used to get String location.
  * @return returns location*/
    public String getLocation() {
        return location;
    }
 /**
  * setLocation is used to set location.
  * @param location to set location*/
    public void setLocation(String location) {
        this.location = location;
    }
 /**
  * getRealLocation is used to get String realLocation.
  * @return returns realLocation*/
    public String getRealLocation() {
        return realLocation;
    }
 /**
  * setRealLocation is used to set realLocation.
  * @param realLocation to set realLocation*/
    public void setRealLocation(String realLocation) {
        this.realLocation = realLocation;
    }
 /**
  * setDst is used to set dst.
  * @param dst to set dst */
    public void setDst(int dst) {
        this.mDst = dst;
    }
 /**
  * getDst is used to get dst.
  * @return returns dst*/
    public int getDst() {
        return mDst;
    }
 /**
  * getTime is used to get String time.
  * @return returns time*/
    public String getTime() {
        return time;
    }
 /**
  * setTime is used to set time.
  * @param time to set local time*/
    public void setTime(String time) {
        this.time = time;
    }
 /**
  * getDate is used to get String date.
  * @return returns date*/
    public String getDate() {
        return date;
    }
 /**
  * setDate is used to set date.
  * @param date to set local date*/
    public void setDate(String date) {
        this.date = date;
    }
 /**
  * getDateForTTS is used to get String Text for Text To Speech (TTS).
  * @return returns dateForTTS*/
    public String getDateForTTS() {
        return dateForTTS;
    }
 /**
  * setDateForTTS is used to set Text for Text To Speech (TTS).
  * @param DateForTTS date text to be spoken */
    public void setDateForTTS(String DateForTTS) {
        this.dateForTTS = DateForTTS;
    }
 /**
  * getWeatherDesc is used to get String weatherDesc.
  * @return returns weatherDesc*/
    public String getWeatherDesc() {
        return weatherDesc;
    }
 /**
  * setWeatherDesc is used to set currnet Weather Condition.
  * @param weatherDesc currnet Weather Condition */
    public void setWeatherDesc(String weatherDesc) {
        this.weatherDesc = weatherDesc;
    }
 /**
  * getTempCurrent is used to get String Temperature.
  * @return returns tempCurrent*/
    public String getTempCurrent() {
        return tempCurrent;
    }
 /**
  * setTempCurrent is used to set currnet Temperature.
  * @param tempCurrent currnet temperature */
    public void setTempCurrent(String tempCurrent) {
        this.tempCurrent = tempCurrent;
    }
 /**
  * getTempLow is used to get temperatureLow.
  * @return returns tempLow*/
    public String getTempLow() {
        return tempLow;
    }
 /**
  * setTempLow is used to set Temperature Low.
  * @param tempLow to set Low Temperature*/
    public void setTempLow(String tempLow) {
        this.tempLow = tempLow;
    }
 /**
  * getTempHigh is used to get Temperature High.
  * @return returns tempHigh*/
    public String getTempHigh() {
        return tempHigh;
    }
 /**
  * setTempHigh is used to set Temperature High.
  * @param tempHigh to set High Temperature*/
    public void setTempHigh(String tempHigh) {
        this.tempHigh = tempHigh;
    }
 /**
  * getIsCurrentLocation is boolean value of current in current location.
  * @return returns isCurrentLocation */
    public boolean getIsCurrentLocation() {
        return isCurrentLocation;
    }
 /**
  * setIsCurrentLocation is boolean value of current in current location.
  * @param isCurrentLocation to set isCurrentLocation */
    public void setIsCurrentLocation(boolean isCurrentLocation) {
        this.isCurrentLocation = isCurrentLocation;
    }
 /**
  * getWeatherIcon is used to get Weather Icon number.
  * @return returns weatherIcon*/
    public int getWeatherIcon() {
        return weatherIcon;
    }
 /**
  * setWeatherIcon is used to set Weather Icon number.
  * @param weatherIcon to set Icon number*/
    public void setWeatherIcon(int weatherIcon) {
        this.weatherIcon = weatherIcon;
    }
}
