/*
 * Offers small UI helpers: mapping the device locale to the language tag a weather server expects,
 * flagging snow icon codes, and deciding whether an hour counts as daytime. The only state is a
 * fixed locale table, so the helpers can be called in any order.
 */
package com.sec.android.widgetapp.ap.hero.kweather.provider.kweather;

import android.content.Context;

import java.util.Calendar;

public class KWeatherUiUtil {

    /**
     * Each entry has the form locale#tag. The empty entries split into a single piece and are
     * skipped by findLangString.
     */
    private String[] localeArray = new String[] {
    // languageid#url_language_string
    "en#en-US", "en_US#en-us", "en_GB#en-gb", "es#es", "fr#fr",
    "da#da", "pt#pt", "nl#nl", "nb#no", "it#it",
    "de#de", "sv#sv", "fi#fi", "zh#zh-cn", "zh_CN#zh-cn",
    "zh_TW#zh-tw", "", "", "sk#sk", "ro#ro",
    "cs#cs", "hu#hu", "pl#pl", "", "pt_BR#pt-br",
    "hi#in", "ru#ru", "ar#ar", "el#el", "ja#ja",
    "ko#ko", "tr#tr", "fr_CA#fr-ca", "iw#he"
    };

/**
 * get languageString for the current locale
 * **/
    public String getLanguageString(Context c) {
        String result = null;
        // Tries the full locale string first, then its first two characters, then falls back to
        // en-us. For example, en_US matches directly as en-us, while fr_BE misses and then matches
        // fr as fr.
        String language = c.getResources().getConfiguration().locale.toString();
        result = findLangString(c,language);
        if (result == null) {
            result = findLangString(c,language.substring(0, 2));
            if (result == null) {
                result = "en-us";
            }
        }
        return result;
    }

    private String findLangString(Context context, String loc) {
        String result = null;
        for (int i = 0; i < localeArray.length; i++) {
            String []vals = localeArray[i].split("#");
            if (vals.length != 2) continue;
            // Case is ignored and the first match in array order wins, so zh_CN and zh both yield
            // zh-cn.
            if (loc.equalsIgnoreCase(vals[0])) {
                return vals[1];
            }
        }
        return result;

    }


/**
 * check whether the weather icon number means snow
 * **/
    public boolean getSnowWeather(int weatherIconNum){
        boolean result = false;
        // Icon numbers 18 through 22 count as snow, and every other number returns false.
        switch(weatherIconNum){ //check isSnow
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
            result = true;
            break;
        }
        return result;
    }

/**
 * check whether the hour is day time
 * **/

    public boolean isDayOrNight(Calendar timezone ,  int hour, String country )
    {
        boolean isDay = true;

        if(timezone != null){
            // Calendar months are zero-based, so adding one gives March as 3 and October as 10.
            int month =  timezone.get(Calendar.MONTH)+ 1;
            if(country != null){
                if(country.equals("korea")){ //korea case
                    // For korea, March to September counts hours 6 to 18 as day and other months
                    // count 7 to 17. For example, hour 18 is day in July but night in November.
                    // Any other or null country uses 6 to 17, and a null calendar always counts as
                    // day.
                    if( month >= 3 && month < 10 ){ // summer time
                        if(hour >= 6 && hour < 19){
                            isDay = true;
                        }else
                            isDay = false;
                    }else{
                        if(hour >= 7 && hour < 18){
                            isDay = true;
                        }else
                            isDay = false;
                    }
                }else{  //no korea case
                    if(hour >= 6 && hour < 18){
                        isDay = true;
                    }else
                        isDay = false;
                }
            }else{
                if(hour >= 6 && hour < 18){
                    isDay = true;
                }else
                    isDay = false;
            }
        }else
            isDay = true;

        return isDay;
    }

}
