/*
 * Builds request URLs and header sets for a weather data server and its image and video hosts.
 * Each makeUrlFor method fills one fixed path template, usually with URI-encoded arguments, and
 * joins it to a host and port whose defaults JVM system properties can override. Every builder
 * catches MalformedURLException, prints it and returns null, so callers must check for null.
 * makeLangId appends a numeric language id from the lang table, and the makeHeader overloads build
 * the HTTP headers to send with a request.
 */
package com.sec.android.widgetapp.ap.hero.kweather.provider.kweather;

import android.content.Context;
import android.net.Uri;

import com.sec.android.widgetapp.ap.hero.kweather.common.Util;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.message.BasicHeader;
import org.apache.http.message.HeaderGroup;

public class KWeatherUrlManager {
    static final String PROTOCOL_SSL = "https";
    static final String PROTOCOL = "http";
    /**
     * Integer.getInteger reads the named system property and falls back to 443 or 80 when it is
     * absent or not a number.
     */
    static final int PORT_SSL = Integer.getInteger("kweather.port.ssl", 443);
    static final int PORT = Integer.getInteger("kweather.port", 80);

    static final String garbage = "&";
    /**
     * Host for every data endpoint. Only makeUrlForLocGetData pairs it with https and PORT_SSL;
     * the rest use http and PORT.
     */
    static final String PROVIDER_HOME_URL = System.getProperty("kweather.host", "was.forecast.example");
    static final String new_BASE_URL = "was.forecast.example";

    static final String new_FILE_GET_DATA_SINGLE = "/getXML_today.php?region=%s";
    static final String new_FILE_GET_DATA_SINGLE_MULTI = "/getXML_week.php?region=%s";
    /**
     * Two placeholders, filled in order: cnt takes an int and region takes a string.
     */
    static final String new_FILE_GET_DATA_MULTI = "/getXML_brief_today.php?cnt=%d&region=%s";
    static final String new_FILE_GET_DATA_THEME = "/getXML_tmlist.php";
    static final String new_FILE_GET_VERSION_THEME = "/getXML_theme_version.php";
    static final String new_FILE_GET_DATA_THEME_MULTI1 = "/getXML_brief_today.php?cnt=%d";
    static final String new_FILE_GET_DATA_THEME_MULTI2 = "&region=";
    static final String new_FILE_GET_DATA_HOUR = "/getXML_hour.php?region=%s";
    /**
     * Longitude comes first in this template, so String.format must be given lon before lat.
     */
    static final String new_FILE_GET_DATA_LOCATION = "/getXML_lonlat.php?lon=%s&lat=%s";

    static final String new_FILE_GET_CITY_LIST = "/getXML_string.php?str=%s";
    static final String new_FILE_GET_MAP_SEARCH = "/getXML_brief_today_fixed.php";

    static final String new_IMG_URL = System.getProperty("kweather.host", "img.forecast.example");
    static final String new_MOV_URL = System.getProperty("kweather.host", "mov.forecast.example");

    static final String new_FILE_GET_LIFESTYLE = "/MOBILE_IMG/mobilekweatherList.php?type=lifestyle";
    static final String new_FILE_GET_LIFESTYLE_VOD = "/MOBILE_MOV/mobilekweatherList.php?type=lifestyle";
    static final String new_FILE_GET_LIFEINFO = "/MOBILE_IMG/mobilekweatherList.php?type=lifeinfo";
    static final String new_FILE_GET_LIFEINFO_VOD = "/MOBILE_MOV/mobilekweatherList.php?type=lifeinfo";
    static final String new_FILE_GET_FOOD = "/MOBILE_IMG/mobilekweatherList.php?type=food";
    static final String new_FILE_GET_FOOD_VOD = "/MOBILE_MOV/mobilekweatherList.php?type=food";
    static final String new_FILE_GET_THUMBNAIL = "/MOBILE_IMG/src/main_m.lifestyle.20120824.06.gif";

    // index in this array is the langid sent to the server
    String[] lang = {
     "",          "en",     "es",    "fr",    "da",   "pt",
     "nl",        "no",     "it",    "de",    "sv",   "fi",
     "HKUTF",     "SIMUTF", "TAIUTF","es-ar", "LATIN SPANISH", // 12, 13, 14
     "sk",        "ro",     "cs",    "hu",    "pl",   "ca",
     "pt-br",     "hi",     "ru",    "ar",    "el",   "en-gb",
     "ja",        "ko",     "tr",    "fr-ca", "he",
    };


/**
 * Context
 * **/
    private Context context;

    public KWeatherUrlManager(Context ctx) {
        context = ctx;
    }


    /**
     * Both overloads send the same four headers and differ only in where X-Client-Info comes from:
     * this one asks Util.getPackagename(false), and the other takes the caller's string.
     */
    public HeaderGroup makeHeader() {
        HeaderGroup hg = new HeaderGroup();
        hg.addHeader(new BasicHeader("User-Agent", "EXAMPLEVENDOR-Android"));
        hg.addHeader(new BasicHeader("Accept", "*,*/*"));
        hg.addHeader(new BasicHeader("Content-Type", "text/xml"));
        hg.addHeader(new BasicHeader("X-Client-Info", Util.getPackagename(false)));
        return hg;
    }

    public HeaderGroup makeHeader(String mPackagename) {
        HeaderGroup hg = new HeaderGroup();
        hg.addHeader(new BasicHeader("User-Agent", "EXAMPLEVENDOR-Android"));
        hg.addHeader(new BasicHeader("Accept", "*,*/*"));
        hg.addHeader(new BasicHeader("Content-Type", "text/xml"));
        hg.addHeader(new BasicHeader("X-Client-Info", mPackagename));
        return hg;
    }

    public String makeLangId(String pre) {
        String post = pre;
        // For example, a German locale gives de, which is index 9, turning "x" into "x&langid=9".
        // A language not in the table leaves pre unchanged.
        String lang  = context.getResources().getConfiguration().locale.getLanguage();
        int code = -1;
        if (lang != null) {
            if (!lang.equals("")) {
                code = getLangCode(lang);
                if (code != -1) {
                    post = new StringBuffer().append(pre + "&langid=" + code).toString();
                }
            }
        }
        return post;
    }

    /**
     * language code index, -1 if unknown
     * **/
    public int getLangCode(String code) {
        // The index into lang is the id itself, so entry order must not change. Input is
        // lowercased and trimmed before an exact match, so " KO " becomes ko and returns 30.
        for (int i = 0; i < this.lang.length; i++) {
            if (this.lang[i].equals(code.toLowerCase().trim())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * HomeURI
     * **/
    public Uri getHomeUri(String homeurl) {
        // Always prefixes plain http, whatever host string is passed.
        return Uri.parse(PROTOCOL + "://" + homeurl);
    }

    /**
     * data by geo location
     * **/
    public URL makeUrlForLocGetData(String lat , String lon){
        URL url = null;
        try {
            // Both coordinates are URI-encoded before formatting, so characters such as spaces or
            // commas reach the server escaped.
            lat = Uri.encode(lat);
            lon = Uri.encode(lon);
            url = new URL(PROTOCOL_SSL, PROVIDER_HOME_URL, PORT_SSL, String.format(this.new_FILE_GET_DATA_LOCATION, lon, lat), null);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * city list
     * **/
    public URL makeUrlForGetCityList(String Loc) {
        URL url = null;

        // Spaces are stripped, and apostrophes are stripped only when there are no spaces. So "New
        // York" becomes NewYork and "O'Neil" becomes ONeil, but "St John's" keeps its apostrophe.
        if(Loc.contains(" "))
            Loc = Loc.replace(" ", "");
        else if(Loc.contains("'"))
            Loc = Loc.replace("'", "");

        try {
            Loc = Uri.encode(Loc);
            url = new URL(PROTOCOL, PROVIDER_HOME_URL, PORT, String.format(this.new_FILE_GET_CITY_LIST, Loc), null);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * search Map
     * **/
    public URL makeUrlForSearchMap(){
        URL url = null;
        try{
            url = new URL(PROTOCOL, PROVIDER_HOME_URL, PORT, String.format(this.new_FILE_GET_MAP_SEARCH), null);
        }catch(MalformedURLException e){
            e.printStackTrace();
        }
        return url;
    }


    /**
     * brief data for several regions
     * **/
    public URL makeUrlForGetMultiData(String Location, int temptype) {
        URL url = null;
        try {
            Location = Uri.encode(Location);
            // The int argument fills cnt and the encoded location fills region, so ("Seoul", 3)
            // gives /getXML_brief_today.php?cnt=3&region=Seoul.
            url = new URL(PROTOCOL, PROVIDER_HOME_URL, PORT, String.format(this.new_FILE_GET_DATA_MULTI, temptype, Location), null);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * brief data for several regions, region list passed as is
     * **/
    public URL makeUrlForGetThemeMultiData(int tempType , String loc) {
        URL url = null;
        try {
            // Unlike makeUrlForGetMultiData, this appends loc without encoding, so the caller must
            // pass a region list that is already URL-safe.
            url = new URL(PROTOCOL, PROVIDER_HOME_URL + "", PORT, String.format(this.new_FILE_GET_DATA_THEME_MULTI1, tempType)+ this.new_FILE_GET_DATA_THEME_MULTI2 + loc, null);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * today data of one region
     * **/
    public URL makeUrlForGetDetailData(String Location, int tempType) {
        URL url = null;
        try {
            Location = Uri.encode(Location);
            // Only the encoded location enters the path, so a space in the name becomes %20.
            url = new URL(PROTOCOL, PROVIDER_HOME_URL, PORT, String.format(this.new_FILE_GET_DATA_SINGLE, Location), null);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * weekly data of one region
     * **/
    public URL makeUrlForGetDetailWeeklyData(String Location, int tempType) {
        URL url = null;
        try {
            Location = Uri.encode(Location);
            url = new URL(PROTOCOL, PROVIDER_HOME_URL, PORT, String.format(this.new_FILE_GET_DATA_SINGLE_MULTI, Location), null);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * theme list
     * **/
    public URL makeUrlForGetThemeData() {
        URL url = null;
        try {
            // String.format with no arguments returns the template unchanged, because the template
            // contains no specifiers.
            url = new URL(PROTOCOL, PROVIDER_HOME_URL, PORT, String.format(this.new_FILE_GET_DATA_THEME), null);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }
    /**
     * theme version
     * **/
    public URL makeUrlForGetThemeVersion() {
        URL url = null;
        try {
            // The path constant is used as is, with no formatting step.
            url = new URL(PROTOCOL, PROVIDER_HOME_URL, PORT, this.new_FILE_GET_VERSION_THEME, null);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * hourly data of one region
     * **/
    public URL makeUrlForGetDetailHourData(String Location, int tempType) {
        URL url = null;
        try {
            Location = Uri.encode(Location);
            url = new URL(PROTOCOL, PROVIDER_HOME_URL, PORT, String.format(this.new_FILE_GET_DATA_HOUR, Location), null);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * lifestyle
     * **/
    public URL makeUrlForGetLifeStyle(){
        URL url = null;
        try{
            // The lifestyle, lifeinfo and food lists come from the image host, and the matching
            // Vod builders fetch the same list types from the video host.
            url = new URL(PROTOCOL, this.new_IMG_URL, PORT, this.new_FILE_GET_LIFESTYLE, null);
        }catch(MalformedURLException e){
            e.printStackTrace();
        }
        return url;
    }
    /**
     * lifeinfo
     * **/
    public URL makeUrlForGetLifeInfo(){
        URL url = null;
        try{
            url = new URL(PROTOCOL, this.new_IMG_URL, PORT, this.new_FILE_GET_LIFEINFO, null);
        }catch(MalformedURLException e){
            e.printStackTrace();
        }
        return url;
    }
    /**
     * lifefood
     * **/
    public URL makeUrlForGetFood(){
        URL url = null;
        try{
            url = new URL(PROTOCOL, this.new_IMG_URL, PORT, this.new_FILE_GET_FOOD, null);
        }catch(MalformedURLException e){
            e.printStackTrace();
        }
        return url;
    }
    /**
     * lifestyle_vod
     * **/
    public URL makeUrlForGetLifeStyleVod(){
        URL url = null;
        try{
            url = new URL(PROTOCOL, this.new_MOV_URL, PORT, this.new_FILE_GET_LIFESTYLE_VOD, null);
        }catch(MalformedURLException e){
            e.printStackTrace();
        }
        return url;
    }
    /**
     * lifeinfo_vod
     * **/
    public URL makeUrlForGetLifeInfoVod(){
        URL url = null;
        try{
            url = new URL(PROTOCOL, this.new_MOV_URL, PORT, this.new_FILE_GET_LIFEINFO_VOD, null);
        }catch(MalformedURLException e){
            e.printStackTrace();
        }
        return url;
    }
    /**
     * lifefood_vod
     * **/
    public URL makeUrlForGetFoodVod(){
        URL url = null;
        try{
            url = new URL(PROTOCOL, this.new_MOV_URL, PORT, this.new_FILE_GET_FOOD_VOD, null);
        }catch(MalformedURLException e){
            e.printStackTrace();
        }
        return url;
    }
    /**
     * get thumbnail
     * **/
    public URL makeUrlForGetThumbnail(String ImgName) {
        URL url = null;
        try{
            // Unlike the other builders, this parses the whole argument as an absolute URL, so a
            // bare file name without a scheme fails and returns null.
            url = new URL(ImgName);
        }catch(MalformedURLException e){
            e.printStackTrace();
        }
        return url;
    }
}
