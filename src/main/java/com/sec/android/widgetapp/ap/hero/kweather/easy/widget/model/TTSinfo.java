package com.sec.android.widgetapp.ap.hero.kweather.easy.widget.model;

import android.content.Context;
import android.text.format.DateFormat;

import com.sec.android.widgetapp.ap.hero.kweather.R;

import java.util.Calendar;

/**
 * TTSinfo is possible to make spoken sentence what we want using only TTSinfo class
 *
 */
public class TTSinfo {

    private String mTTScityname = null;
    private String mTTStemp = null;
    private String mTTSweatherText = null;
    /**
     * Defaults to 1 until setmTTStoScaleSetting is called; this class never reads the value
     * itself.
     */
    private int mTTStoScaleSetting = 1;
    
/**
 * getmTTSweatherText is used to get Text for Text To Speech (TTS).
 * @return returns mTTSweatherText*/
    public String getmTTSweatherText() {
        return mTTSweatherText;
    }
   /**
    * setmTTSweatherText is used to set Text for Text To Speech (TTS).
    * @param mWeatherText to set mTTSweatherText*/
    public void setmTTSweatherText(String mWeatherText) {
        this.mTTSweatherText = mWeatherText;
    }
/**
 * getmTTStemp is used to get Temperature for Text To Speech (TTS).
 * @return returns mTTStemp*/
    public String getmTTStemp() {
        return mTTStemp;
    }
    /**
     * setmTTStemp is used to set Temperature for Text To Speech (TTS).
     * @param mTemp to set mTTStemp*/
    public void setmTTStemp(String mTemp) {
        this.mTTStemp = mTemp;
    }
/**
 * getmTTScityname is used to get City Name for Text To Speech (TTS).
 * @return returns mTTScityname*/
    public String getmTTScityname() {
        return mTTScityname;
    }
    /**
     * setmTTScityname is used to set City Name for Text To Speech (TTS).
     * @param cityname to set mTTScityname*/
    public void setmTTScityname(String cityname) {
        this.mTTScityname = cityname;
    }
/**
 * getmTTStoScaleSetting is used to get Temperature unit for Text To Speech (TTS).
 * @return returns mTTStoScaleSetting*/
    public int getmTTStoScaleSetting() {
        return mTTStoScaleSetting;
    }
    /**
     * setmTTStoScaleSetting is used to set Temperature unit for Text To Speech (TTS).
     * @param mToScaleSetting to set mTTStoScaleSetting*/
    public void setmTTStoScaleSetting(int mToScaleSetting) {
        this.mTTStoScaleSetting = mToScaleSetting;
    }
/**
 *  makeTTSTimeText makes a spoken sentence of the time (current time if no calendar is given)
 *  in 12 or 24 hour form, followed by the date text.
 * @param cal_b to make Text Spoken Time sentence
 * @param mCtx to make Text Spoken Time sentence
 * @param DateString to make Text Spoken Time sentence
 * @return final spoken Time sentence*/
    public String makeTTSTimeText(Calendar cal_b, Context mCtx, String DateString) {
        // StringBuffer is synchronized, although the buffer here is local to a single call.
        StringBuffer sb = new StringBuffer();
        if (cal_b == null) {
            // A null calendar falls back to the current moment.
            cal_b = Calendar.getInstance();
        }
        // The device's 12 or 24 hour setting decides the form; in 12 hour form the AM or PM word
        // is appended directly after the digits.
        if (!DateFormat.is24HourFormat(mCtx)) {
            if (cal_b.get(Calendar.AM_PM) == Calendar.AM) {
                // With hh, 00:30 reads as 12:30 followed by the AM string.
                sb.append(DateFormat.format("hh:mm", cal_b).toString()
                        + mCtx.getResources().getString(R.string.time_am) + ", ");
            } else {
                sb.append(DateFormat.format("hh:mm", cal_b).toString()
                        + mCtx.getResources().getString(R.string.time_pm) + ", ");
            }
        } else {
            // With kk the hours run from 1 to 24, so midnight reads as 24:00 rather than 00:00.
            sb.append(DateFormat.format("kk:mm", cal_b).toString() + ", ");
        }
        // The text always ends with ", " after the date; a null DateString is written as the text
        // null.
        sb.append(DateString + ", ");

        return sb.toString();
    }
}
