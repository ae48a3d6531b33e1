/*
 * Holds the current weather for one location, on top of the fields GeneralWeatherInfo carries:
 * current temperature, time zone, summer time, descriptive text, coordinates, locale, state names,
 * and rain, snow, ice and precipitation figures. The constructors form two layers. Field-by-field
 * ones hand the shared values to the GeneralWeatherInfo constructor and set the rest here, while
 * overloads taking a GeneralWeatherInfo copy its values through its getters and chain into them.
 * For Parcel transport, only this class's writeToParcel and Parcel constructor run, and of the
 * inherited state they carry just mHighTemp and mLowTemp.
 */
package com.sec.android.widgetapp.ap.hero.kweather.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TodayWeatherInfo extends GeneralWeatherInfo implements Parcelable {
	float mCurrentTemp;
	String mTimeZone;
	String mSummerTime;
	String mWeatherText;
	
	String mLongitude;
	String mLatitude;
	
	String mLocale;
	/**
	 * Filled only by the constructors that take Stateko and Stateen, or by the setters. They are
	 * not written to a Parcel, so they are null after a round trip.
	 */
	String mState_ko;
	String mState_en;
	String mUrl;
	String mUpdateDate;
	
    /**
     * The probabilities default to 0 and are stored as given, with no range check.
     */
    int mRainProbability;
    int mSnowProbability;
    int mIceProbability;
    int mPrecipitationProbability;
	
	/**
	 * Rain and snow amounts are kept as strings, unlike the ice and precipitation amounts below.
	 */
	String mRainAmount;
	String mSnowAmount;
	/**
	 * Boxed Double fields stay null until their setters run; writeToParcel writes 0 for
	 * either one that is unset.
	 */
	Double mIceAmount;
	Double mPrecipitationAmount;
	
    public TodayWeatherInfo() {
    	super();
    }
    
    /**
     * Leaves the state names, coordinates, update date and all precipitation fields unset.
     */
    public TodayWeatherInfo(int tempScale, float lowTemp, float highTemp, int iconNum, float currentTemp, String timeZone, String summerTime, String weatherText, String hum, String forecastPopam, int windDirection, int windSpeed, String url, String Locale) {
        super(tempScale, lowTemp, highTemp, iconNum, hum, forecastPopam, windDirection, windSpeed, url);
        mCurrentTemp = currentTemp;
        mTimeZone = timeZone;
        mSummerTime  = summerTime;
        mWeatherText = weatherText;
        // The url goes both to GeneralWeatherInfo and to mUrl. getUrl is overridden to return
        // mUrl, so this copy is the one callers see.
        mUrl         = url;
        mLocale		 = Locale;
    }
    
    public TodayWeatherInfo(int tempScale, float lowTemp, float highTemp, int iconNum, float currentTemp, String timeZone, String summerTime, String weatherText, String hum, String forecastPopam, int windDirection, int windSpeed, String url, String Locale, String Stateko, String Stateen) {
        super(tempScale, lowTemp, highTemp, iconNum, hum, forecastPopam, windDirection, windSpeed, url);
        mCurrentTemp = currentTemp;
        mTimeZone = timeZone;
        mSummerTime  = summerTime;
        mWeatherText = weatherText;
        mUrl         = url;
        mLocale		 = Locale;
        mState_ko	 = Stateko;
        mState_en	 = Stateen;
    }
    
    /**
     * Takes neither summer time nor locale, so mSummerTime and mLocale stay null.
     */
    public TodayWeatherInfo(int tempScale, float lowTemp, float highTemp, int iconNum, float currentTemp, String timeZone, String weatherText, String hum, String forecastPopam, int windDirection, int windSpeed, String url) {
        super(tempScale, lowTemp, highTemp, iconNum, hum, forecastPopam, windDirection, windSpeed, url);
        mCurrentTemp = currentTemp;
        mTimeZone = timeZone;
        mWeatherText = weatherText;
        mUrl         = url;
    }
    
    /**
     * Chains to the twelve-argument constructor with null weather text and null url. The
     * temperatures, icon, humidity and wind come from generalInfo's getters, so a null generalInfo
     * throws NullPointerException before anything is set.
     */
    public TodayWeatherInfo(int tempScale, GeneralWeatherInfo generalInfo, float currentTemp, String timeZone) {
    	this(tempScale, generalInfo.getLowTemp(), generalInfo.getHighTemp(), generalInfo.getIconNum(), currentTemp, timeZone, null, generalInfo.getHum(), generalInfo.getForecastPopam(), generalInfo.getWindDirection(), generalInfo.getWindSpeed(), null);
    }
    
    /**
     * Same copying as above, but it chains to the fourteen-argument constructor and so keeps
     * summer time, weather text, url and locale.
     */
    public TodayWeatherInfo(int tempScale, GeneralWeatherInfo generalInfo, float currentTemp, String timeZone, String summerTime, String weatherText,String url,String Locale) {
    	this(tempScale, generalInfo.getLowTemp(), generalInfo.getHighTemp(), generalInfo.getIconNum(), currentTemp, timeZone, summerTime, weatherText, generalInfo.getHum(), generalInfo.getForecastPopam(), generalInfo.getWindDirection(), generalInfo.getWindSpeed(), url, Locale);
    }
    
    /**
     * Chains to the sixteen-argument constructor so that the two state names are filled as well.
     */
    public TodayWeatherInfo(int tempScale, GeneralWeatherInfo generalInfo, float currentTemp, String timeZone, String summerTime, String weatherText,String url, String Locale, String Stateko, String Stateen) {
    	this(tempScale, generalInfo.getLowTemp(), generalInfo.getHighTemp(), generalInfo.getIconNum(), currentTemp, timeZone, summerTime, weatherText, generalInfo.getHum(), generalInfo.getForecastPopam(), generalInfo.getWindDirection(), generalInfo.getWindSpeed(), url, Locale, Stateko, Stateen);
    }
    
    public String getStateKo() {
        return mState_ko;
    }
    
    public void setStateKo(String Stateko) {
        mState_ko = Stateko;
    }
    
    public String getStateEn() {
        return mState_en;
    }
    
    public void setStateEn(String Stateen) {
        mState_en = Stateen;
    }
    
    public float getCurrentTemp() {
        return mCurrentTemp;
    }
    
    public void setCurrentTemp(float temperature) {
        mCurrentTemp = temperature;
    }
    
    /**
     * Returns the inherited mHighTemp field directly, which is also the value writeToParcel sends.
     */
    @Override
    public float getHighTemp() {
    	 return mHighTemp;
    	}
    
    @Override
    public void setLowTemp(float temperature) {
        mLowTemp = temperature;
    }

    public String getTimeZone(){
    	return mTimeZone;
    }
    
    public void setTimeZone(String timeZone){
    	mTimeZone = timeZone;
    }
    
    public String getUpdateDate(){
    	return mUpdateDate;
    }
    
    public void setUpdateDate(String UpdateDate){
    	mUpdateDate = UpdateDate;
    }
    
    public String getSummerTime(){
    	return mSummerTime;
    }
    
    public void setSummerTime(String SummerTime){
    	mSummerTime = SummerTime;
    }
    
    public String getWeatherText(){
    	return mWeatherText;
    }
    
    public void setWeatherText(String weatherText) {
        this.mWeatherText = weatherText;
    }
    
    /**
     * Reads this class's mUrl rather than whatever GeneralWeatherInfo stores; setUrl likewise
     * writes only mUrl.
     */
    @Override
    public String getUrl(){
    	return mUrl;
    }
    @Override
    public void setUrl(String url){
    	mUrl=url;
    }
    
    public String getLocale(){
    	return mLocale;
    }
    public void setLocale(String Loacle){
    	mLocale = Loacle;
    }
    
    public String getLongitude(){
    	return mLongitude;
    }
    public void setLongitude(String Longitude){
    	mLongitude = Longitude;
    }
    
    public String getLatitude(){
    	return mLatitude;
    }
    public void setLatitude(String Latitude){
    	mLatitude = Latitude;
    }
    
    public void setRainProbability(int rainProbability){
        mRainProbability = rainProbability;
    }
    
	public int getRainProbability(){
		return mRainProbability;
	}
	
    public void setSnowProbability(int snowProbability){
        mSnowProbability = snowProbability;
    }
    
	public int getSnowProbability(){
		return mSnowProbability;
	}
    public void setIceProbability(int iceProbability){
        mIceProbability = iceProbability;
    }
    
	public int getIceProbability(){
		return mIceProbability;
	}
	
    public void setPrecipitationProbability(int precipitationProbability){
        mPrecipitationProbability = precipitationProbability;
    }
    
	public int getPrecipitationProbability(){
		return mPrecipitationProbability;
	}
	public void setRainAmount(String rainAmount){
        mRainAmount = rainAmount;
    }
    
	public String getRainAmount(){
		return mRainAmount;
	}
	public void setSnowAmount(String snowAmount){
        mSnowAmount = snowAmount;
    }
    
	public String getSnowAmount(){
		return mSnowAmount;
	}
	
    /**
     * Autoboxes into the Double field; on an instance not built from a Parcel, getIceAmount
     * returns null until this runs.
     */
    public void setIceAmount(double iceAmount){
        mIceAmount = iceAmount;
    }
    
	public Double getIceAmount(){
		return mIceAmount;
	}
	public void setPrecipitationAmount(double precipitationAmount){
        mPrecipitationAmount = precipitationAmount;
    }
    
	/**
	 * Returns null if never set, except after a Parcel round trip. There, writeToParcel sends 0
	 * for null and the Parcel constructor boxes it back, so an unset value returns as 0.0, not
	 * null.
	 */
	public Double getPrecipitationAmount(){
		return mPrecipitationAmount;
	}
    @Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order and types must match the Parcel constructor exactly, since Parcel data carries
	 * no field names. The two doubles go last; an unset one is written as 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(mCurrentTemp);
		dest.writeFloat(mHighTemp);
		dest.writeFloat(mLowTemp);
		dest.writeString(mTimeZone);
		dest.writeString(mUpdateDate);
		dest.writeString(mSummerTime);
		dest.writeString(mWeatherText);
		dest.writeString(mUrl);
		dest.writeString(mLocale);
		dest.writeString(mLongitude);
		dest.writeString(mLatitude);
	    // The four ints go in the order rain, snow, ice, precipitation, and the reader must use
	    // the same order.
	    dest.writeInt(mRainProbability);
	    dest.writeInt(mSnowProbability);
	    dest.writeInt(mIceProbability);
	    dest.writeInt(mPrecipitationProbability);
		dest.writeString(mRainAmount);
		dest.writeString(mSnowAmount);
		dest.writeDouble(mIceAmount != null ? mIceAmount : 0);
		dest.writeDouble(mPrecipitationAmount != null ? mPrecipitationAmount : 0);
	}
	
	public static final Parcelable.Creator<TodayWeatherInfo> CREATOR = new Parcelable.Creator<TodayWeatherInfo>() {
		@Override
		public TodayWeatherInfo createFromParcel(Parcel in) {
			return new TodayWeatherInfo(in);
		}

		@Override
		public TodayWeatherInfo[] newArray(int size) {
			return new TodayWeatherInfo[size];
		}
	};
	
	/**
	 * Runs the implicit no-argument GeneralWeatherInfo constructor, then reads the values in
	 * writeToParcel's order. Anything not written, such as the state names or inherited data
	 * beyond the two temperatures, keeps its default.
	 */
	public TodayWeatherInfo(Parcel source) {
		this.mCurrentTemp = source.readFloat();
		this.mHighTemp = source.readFloat();
		this.mLowTemp = source.readFloat();
		this.mTimeZone = source.readString();
		this.mUpdateDate = source.readString();
		this.mSummerTime = source.readString();
		this.mWeatherText = source.readString();
		this.mUrl = source.readString();
		this.mLocale = source.readString();
		this.mLongitude = source.readString();	
		this.mLatitude = source.readString();
		this.mRainProbability = source.readInt();
		this.mSnowProbability = source.readInt();
		this.mIceProbability = source.readInt();
		this.mPrecipitationProbability = source.readInt();
		this.mRainAmount = source.readString();
		this.mSnowAmount = source.readString();
		// readDouble yields a primitive that is boxed here, so both Double fields are non-null
		// after this constructor.
		this.mIceAmount = source.readDouble();
		this.mPrecipitationAmount = source.readDouble();
	}

}
