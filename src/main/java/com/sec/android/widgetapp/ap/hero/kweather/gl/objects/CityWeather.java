/*
 * Keeps what the renderer needs for one city: the weather readings in Conditions, the on-screen
 * state of four elements (background, conditions text, time text, refresh) in a DisplayInfoGroup,
 * and integer texture handles. The show, hide and reset methods only write alpha, offset and
 * texture-window values into the current group, so callers holding a DisplayInfo taken from
 * getDisplayInfos see those changes directly. setDisplayInfos swaps the whole group, and all those
 * helpers then act on the new one. Forecasts is a separate per-day list, and CityWeather has no
 * field of that type.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.objects;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class CityWeather {
    String Location;
    int mResId = -1;
    /**
     * Created eagerly so getConditions returns a usable object before any data arrives.
     */
    Conditions mConditions = new Conditions();
    int mAnimationType;
    /**
     * Created eagerly because the constructor's resetAlphas call and every show, hide and offset
     * helper dereference it; after setDisplayInfos(null) those calls throw NullPointerException.
     */
    DisplayInfoGroup mDisplayInfos = new DisplayInfoGroup();
    String mCity;
    String mForecast;

    /**
     * Texture handles start at -1 and change only through their setters; this class never creates,
     * binds or frees them.
     */
    int mBackgroundTexture = -1;
    int mBackgroundTexture2 = -1;
    int mBackgroundBlurTexture = -1;
    int mBackgroundNightEffectTexture = -1;
    int mConditionsTextTexture = -1;
    int mTimeTextTexture = -1;
    int mRefreshTexture = -1;
    int mProgressTexture = -1;
    
    public int getRefreshTexture() {
    	return mRefreshTexture;
    }
    
    public void setRefreshTexture(int n) {
    	mRefreshTexture = n;
    }
    
    public int getProgressTexture() {
    	return mProgressTexture;
    }
    
    public void setProgressTexture(int n) {
    	mProgressTexture = n;
    }
    
    public void setLocation(String n) {
    	Location = n;
    }
    
    public String getLocation() {
    	return Location;
    }

	/**
	 * Field initialisers run before this body, so the display group already exists when
	 * resetAlphas runs; mForecast starts as an empty string rather than null.
	 */
	public CityWeather(String city) {
        mCity = city;
        mForecast = "";
        resetAlphas();
    }

    public void setAnimationType(int n) {
        mAnimationType = n;
    }

    public int getAnimationType() {
        return mAnimationType;
    }

    public void setResId(int n) {
        mResId = n;
    }

    public int getResId() {
        return mResId;
    }

    public void setForecastString(String forecast) {
        mForecast = forecast;
    }

    public Conditions getConditions() {
        return mConditions;
    }

    /**
     * Stores the given object by reference; a null argument is kept as is and getConditions then
     * returns null.
     */
    public void setConditions(Conditions conditions) {
        mConditions = conditions;
    }

    public DisplayInfoGroup getDisplayInfos() {
        return mDisplayInfos;
    }

    public void setDisplayInfos(DisplayInfoGroup displayInfos) {
        mDisplayInfos = displayInfos;
    }

    public int getBackgroundTexture() {
        return mBackgroundTexture;
    }

    public void setBackgroundTexture(int mBackgroundTexture) {
        this.mBackgroundTexture = mBackgroundTexture;
    }

    public int getBackgroundTexture2() {
        return mBackgroundTexture2;
    }

    public void setBackgroundTexture2(int mBackgroundTexture2) {
        this.mBackgroundTexture2 = mBackgroundTexture2;
    }

    public int getBackgroundBlurTexture() {
        return mBackgroundBlurTexture;
    }

    public void setBackgroundBlurTexture(int mBackgroundBlurTexture) {
        this.mBackgroundBlurTexture = mBackgroundBlurTexture;
    }
    
    public int getBackgroundNightEffectTexture() {
        return mBackgroundNightEffectTexture;
    }

    public void setBackgroundNightEffectTexture(int n) {
        this.mBackgroundNightEffectTexture = n;
    }

    public int getConditionsTextTexture() {
        return mConditionsTextTexture;
    }

    public void setConditionsTextTexture(int mConditionsTextTexture) {
        this.mConditionsTextTexture = mConditionsTextTexture;
    }

    public int getTimeTextTexture() {
        return mTimeTextTexture;
    }

    public void setTimeTextTexture(int mTimeTextTexture) {
        this.mTimeTextTexture = mTimeTextTexture;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String mCity) {
        this.mCity = mCity;
    }
    
    /**
     * Restores background offsets, scale, texture window and sampleDist to identity but leaves
     * alpha, size and rotation untouched; together with resetAlphas, every background field except
     * width, height and the rotation fields is back at its default.
     */
    public void resetBackgroundDisplayInfo() {
        mDisplayInfos.mBackgroundInfo.offsetX=0;
        mDisplayInfos.mBackgroundInfo.offsetY=0;  
        mDisplayInfos.mBackgroundInfo.scaleX=1;
        mDisplayInfos.mBackgroundInfo.scaleY=1;
        mDisplayInfos.mBackgroundInfo.texOffsetX=0;
        mDisplayInfos.mBackgroundInfo.texOffsetY=0; 
        mDisplayInfos.mBackgroundInfo.texScaleX=1;
        mDisplayInfos.mBackgroundInfo.texScaleY=1;
        mDisplayInfos.mBackgroundInfo.sampleDist=0;
    }
    
    /**
     * Moves only the background; the text and refresh elements have their own offset setters
     * below.
     */
    public void setOffsetY(float dist) {
    	mDisplayInfos.mBackgroundInfo.offsetY = dist;
    }
    
    /**
     * Both text elements get the same value so they stay vertically aligned; the refresh element
     * is not moved.
     */
    public void setTextOffsetY(float dist) {
    	mDisplayInfos.mConditionsTextInfo.offsetY = dist;
        mDisplayInfos.mTimeTextInfo.offsetY = dist;
    }
    
    /**
     * Writes the refresh element's rotation offset, a separate field from the offsetY that
     * setRefreshOffsetY writes.
     */
    public void setRefreshPanelOffsetY(float dist) {
    	mDisplayInfos.mRefreshInfo.mRotateOffsetY = dist;
    }
    
    public float getRefreshPanelOffsetY() {
    	return mDisplayInfos.mRefreshInfo.mRotateOffsetY;
    }
    
    public void setRefreshOffsetY(float dist) {
    	mDisplayInfos.mRefreshInfo.offsetY = dist;
    }
    
    public void setSampleDist(float dist) {
    	mDisplayInfos.mBackgroundInfo.sampleDist = dist;
    }
    
    /**
     * Makes the three overlay elements fully opaque; background alpha is not touched, so after
     * hideAll the background stays at 0 until resetAlphas runs.
     */
    public void showConditionTexts() {
        mDisplayInfos.mConditionsTextInfo.alpha = 1f;
        mDisplayInfos.mTimeTextInfo.alpha = 1f;
        mDisplayInfos.mRefreshInfo.alpha = 1f;
    }
    
    public void hideConditionTexts() {
        mDisplayInfos.mConditionsTextInfo.alpha = 0f;
        mDisplayInfos.mTimeTextInfo.alpha = 0f;
        mDisplayInfos.mRefreshInfo.alpha = 0f;
    }
    
    /**
     * Same body as showBackInfoTexts: hides the two text elements but leaves the refresh element's
     * alpha unchanged, unlike hideConditionTexts.
     */
    public void showForecastsTexts() {
    	mDisplayInfos.mConditionsTextInfo.alpha = 0f;
        mDisplayInfos.mTimeTextInfo.alpha = 0f;
    }
    
    public void showBackInfoTexts() {
    	mDisplayInfos.mConditionsTextInfo.alpha = 0f;
        mDisplayInfos.mTimeTextInfo.alpha = 0f;
    }
    
    /**
     * Sets all four alphas to 0; resetAlphas is the only method here that brings the background
     * back to 1.
     */
    public void hideAll() {
        mDisplayInfos.mBackgroundInfo.alpha = 0f;
        mDisplayInfos.mConditionsTextInfo.alpha = 0f;
        mDisplayInfos.mTimeTextInfo.alpha = 0f;
        mDisplayInfos.mRefreshInfo.alpha = 0f;
    }

    /**
     * Only the background is touched: alpha goes to 1 and its texture window and sampleDist to
     * identity, while its offsets, its scale and the three overlay alphas keep their values.
     */
    public void resetAlphas() {
        mDisplayInfos.mBackgroundInfo.alpha = 1f;
        mDisplayInfos.mBackgroundInfo.texOffsetX = 0f;
        mDisplayInfos.mBackgroundInfo.texOffsetY = 0f;
        mDisplayInfos.mBackgroundInfo.texScaleX = 1f;
        mDisplayInfos.mBackgroundInfo.texScaleY = 1f;
        mDisplayInfos.mBackgroundInfo.sampleDist = 0f;
    }
    
    /**
     * Per-element display state for one city plus a depth value z; the four DisplayInfo objects
     * are created together with the group.
     */
    public static class DisplayInfoGroup {
        public DisplayInfoGroup () {}

        /**
         * The field initialisers have already built fresh DisplayInfo objects, so copy fills them
         * and the new group shares no DisplayInfo with the source.
         */
        public DisplayInfoGroup (DisplayInfoGroup group) {
            this.copy(group);
        }
        
        /**
         * Copies values into the existing DisplayInfo objects instead of replacing them, so
         * references taken earlier through the getters stay valid and see the new values.
         */
        public void copy (DisplayInfoGroup group) {
            mBackgroundInfo.copy(group.mBackgroundInfo);
            mConditionsTextInfo.copy(group.mConditionsTextInfo);
            mTimeTextInfo.copy(group.mTimeTextInfo);
            mRefreshInfo.copy(group.mRefreshInfo);
            z = group.z;
        }

        public DisplayInfo getBackgroundInfo() {
            return mBackgroundInfo;
        }

        /**
         * Stores the given object itself, so the caller and this group share it; a later copy into
         * this group writes through to that object.
         */
        public void setBackgroundInfo(DisplayInfo backgroundInfo) {
            mBackgroundInfo = backgroundInfo;
        }

        public DisplayInfo getConditionsTextInfo() {
            return mConditionsTextInfo;
        }

        public void setConditionsTextInfo(DisplayInfo conditionsTextInfo) {
            mConditionsTextInfo = conditionsTextInfo;
        }

        public DisplayInfo getRefreshInfo() {
            return mRefreshInfo;
        }

        public void setRefreshInfo(DisplayInfo refreshInfo) {
            mRefreshInfo = refreshInfo;
        }

        public DisplayInfo getTimeTextInfo() {
            return mTimeTextInfo;
        }

        public void setTimeTextInfo(DisplayInfo timeTextInfo) {
            mTimeTextInfo = timeTextInfo;
        }

        public float getZ() {
            return z;
        }

        public void setZ(float z) {
            this.z = z;
        }

        DisplayInfo mBackgroundInfo = new DisplayInfo();
        DisplayInfo mConditionsTextInfo = new DisplayInfo();
        DisplayInfo mTimeTextInfo = new DisplayInfo();
        DisplayInfo mRefreshInfo = new DisplayInfo();
        
        float z = 0.0f;
    }

    /**
     * Plain data holder; every string is null and every int is 0 until its setter is called.
     */
    public static class Conditions {
        /**
         * Separate from mIconID, which has its own accessors; setting one does not change the
         * other.
         */
        int mIconNum;
        public int getIconNum() {
			return mIconNum;
		}

		public void setIconNum(int mIconNum) {
			this.mIconNum = mIconNum;
		}

		String mTemperature;
        String mHighLowTemperature;
        int mTempScale;
        String mCondition;
        String mDate;
        String mTime;
        int mIconID;
        String mErrorMsg;
        String mAmpm;

        String mTimeZone;
        String mUpdatedate;
        String mLocale;
        int mSummertime;
        
        public String getAmpm() {
            return mAmpm;
        }

        public void setAmpm(String ampm) {
            mAmpm = ampm;
        }
        
        
        public int getSummertime() {
            return mSummertime;
        }

        public void setSummertime(int n) {
            mSummertime = n;
        }

        public String getTimeZone() {
            return mTimeZone;
        }

        public void setTimeZone(String timezone) {
            mTimeZone = timezone;
        }

        public int getIconId() {
            return mIconID;
        }

        public void setIconId(int iconID) {
            mIconID = iconID;
        }

        public String getCondition() {
            return mCondition;
        }

        public void setCondition(String condition) {
            mCondition = condition;
        }

        public String getTime() {
            return mTime;
        }

        public void setTime(String time) {
            mTime = time;
        }

        public String getDate() {
            return mDate;
        }

        public void setDate(String data) {
            mDate = data;
        }

        public String getErrorMsg() {
            return mErrorMsg;
        }

        public void setErrorMsg(String msg) {
            mErrorMsg = msg;
        }
        
        public String getTemperature() {
            return mTemperature;
        }
        
        public void setTemperature(String temperature) {
            mTemperature = temperature;
        }
        
        public int getTempScale() {
            return mTempScale;
        }

        public void setTempScale(int scale) {
            mTempScale = scale;
        }
        
        public String getHiLowTemperature() {
            return mHighLowTemperature;
        }
        
        public void setHiLowTemperature(String hilowTemperature) {
            mHighLowTemperature = hilowTemperature;
        }

        public String getUpdateDate() {
            return mUpdatedate;
        }
        
        public void setUpdateDate(String update) {
        	mUpdatedate = update;
        }

        public String getLocale() {
            return mLocale;
        }
        
        public void setLocale(String locale) {
        	mLocale = locale;
        }

    }
    
    /**
     * Days keep the order in which they were added; getDay(i) needs 0 <= i < dayCount(), otherwise
     * ArrayList throws IndexOutOfBoundsException.
     */
    public static class Forecasts {
        public static class Day {
            public String dayName;
            public String condition;
            public Bitmap conditionBitmap;
        }

        public void add(Day d) {
            days.add(d);
        }

        public int dayCount() {
            return days.size();
        }

        public Day getDay(int i) {
            return days.get(i);
        }

        /**
         * 5 is only the starting capacity; the list grows past it as more days are added.
         */
        ArrayList<Day> days = new ArrayList<Day>(5);
    }
}
