/*
 * Keeps the weather clock widget's city list and refreshes it, either over HTTP or by locating the
 * device, then tells the UI through a DrawListener and broadcasts. A refresh starts in getAllData
 * or AutorefreshHandler and goes to performGetWeeklyData. For each city a weekly request leads to
 * an hour request, then a detail request, whose merged result reaches httpHandler as GET_DATA_OK
 * and is written to the DB. The "cityId:current" row is refreshed through performLocate,
 * MyCurrentLocation and LocDataHandler instead. mRefreshCnt counts outstanding work, and redraws,
 * timers and auto-scroll act only once it is zero or below. mRequestCanceled makes callbacks that
 * arrive after a redraw do nothing.
 */
package com.sec.android.widgetapp.ap.hero.kweather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.format.DateUtils;

import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.common.DaemonInterface;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.kweather.http.HttpResponseHandler;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.HourWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.SettingsInfoForMain;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.io.StringReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.TimeZone;

import org.apache.http.message.HeaderGroup;
import org.xml.sax.InputSource;

public class WeatherClockData {


    public static final float TOUCH_GAP = 10;
    /**
     * Milliseconds per second, used to turn the auto-scroll interval into a Handler delay: an
     * interval of 5 gives 5 * 1000 = 5000 ms.
     */
    private static final long SEC = 1000L;

    /**
     * Starts true, so httpResponse only redraws until a refresh entry point sets it false. It is
     * only ever assigned false in this class.
     */
    private boolean mRefreshCanceled = true;
    /**
     * Exposed through a getter and setter for callers; onPause sets it back to true.
     */
    boolean mRefreshCompleted = true;

    boolean mIsPlayAnim = false;

    int mflick = 0;
    public static final int FLICK_UP = 1;
    public static final int FLICK_DOWN = 2;
    private Context mCtx;
    private SettingsInfoForMain mSetting = null;
    private boolean mFromActivityResult = false;
    /**
     * Static, so every instance shares it. It mirrors Util.getFirstLaunch and is cleared once the
     * first locate has been started.
     */
    private static boolean firstUpdate = true;
    /**
     * Read from a boolean resource in the constructor, and changeable later through
     * setmIsShownDst.
     */
    private boolean mIsShownDst = true;

    /**
     * Counts httpResponse calls since the last batch reset. When it equals the city count, every
     * city has answered and the daemon may be updated.
     */
    private int mResponseCnt = 0;


    /**
     * Values for httpResponse's errorMsgVisible. VISIBLE_ERROR_MSG shows the network message on
     * failure; any other value only stops the refresh animation once mRefreshCnt reaches zero.
     */
    public static final int INVISIBLE_ERROR_MSG = 1;
    public static final int VISIBLE_ERROR_MSG = 0;

    /**
     * Set by performLocate when a first-update locate starts. LocDataHandler uses it once, on the
     * first GET_CURRENT_LOCATION_OK, to switch the current-location setting on.
     */
    private boolean isFirstCurrentLocation = false;

    /**
     * Receives the runnables posted by startAutoRefreshAndAutoScroll and by httpHandler.
     * cancleAutoRefreshHandler removes all of its callbacks, so any cancel also drops those
     * pending posts.
     */
    private Handler handler = new Handler();
    /**
     * Made again by each checkAutoRefresh and dropped by cancleAutoRefreshHandler, so at most one
     * tick chain is live through this field.
     */
    private AutorefreshHandler refreshhandler;
    private Handler mHandler = new Handler();

    float mDownPositionY = 0;

    boolean createComposui = false;

    private ArrayList<DetailWeatherInfo> mCityList = null;
    private String mSelectedLocation = null;

    /**
     * Written by the HTTP callbacks and read by httpHandler; volatile makes a write visible to
     * other threads at once. redraw, redrawByEasy and parse failures set it true, and a new batch
     * sets it false.
     */
    private volatile boolean mRequestCanceled = false;

    /**
     * Static list that stopThreads interrupts and empties at the start of each batch.
     */
    private static ArrayList<Thread> httpThreads = new ArrayList<Thread>();
    /**
     * Set true by checkAutoRefresh when a refresh is due while Wi-Fi is still connecting, instead
     * of scheduling a timer.
     */
    private static boolean CHECK_AFTER_CONNECTED = false;

    /**
     * Holds the weekly and hour request threads. Each thread is given the list size at creation as
     * its position, and deleteMe removes by that index.
     */
    public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();

    private KWeatherUrlManager urlManager;
    private KWeatherResponseParser parser;
    private AdvancedHttpClient httpClient;
    private ArrayList<GeneralWeatherInfo> generalInfo = null;
    private ArrayList<HourWeatherInfo> hourInfo = null;
    private String updateDate;
    private DetailWeatherInfo hourdetail = null;
    /**
     * Index of the next free slot in mHttpInfoThreads. performGetWeeklyData resets it, so each
     * batch fills from slot 0.
     */
    private int mhttpClientcnt = 0;
    private int mhttpRespcnt = 0;
    /**
     * Eleven slots for the detail-request threads of one batch, filled in order through
     * mhttpClientcnt.
     */
    public Thread[] mHttpInfoThreads = new Thread[11];

    /**
     * Set when startActivity opens another screen. While it is true, onResume reloads mCityList
     * from the DB.
     */
    private boolean mIsStartActivity = false;

    private boolean mIsSetGoogleSeachBar = false;

    /**
     * The locator made by the latest getLocation call. LocDataHandler removes its passive listener
     * on GET_CURRENT_LOCATION_ERROR.
     */
    private MyCurrentLocation mMcl = null;

    private AutoScrollHandler autoScrollerHandler;

    /**
     * While true, AutoScrollHandler skips onAutoScroll on each tick but keeps rescheduling itself.
     */
    private boolean isAnimChangeCity = false;

    private LocDataHandler getLocDataHandler;

    private boolean mIsVisible;

    /**
     * Used only to format the times that AutorefreshHandler writes to the log.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm:ss");

    /**
     * Seconds between auto-scroll ticks, chosen by startAutoScroll from mAutoScrollTime.
     */
    private int interval;
    /**
     * The auto-scroll setting code. Zero or less turns scrolling off, 1 gives 5 s, 2 gives 10 s,
     * and 3 or any other positive value gives 30 s.
     */
    private int mAutoScrollTime = 0;

    /**
     * Count of outstanding refresh work. It goes up once for each weekly request or locate, and
     * down for each LocDataHandler or httpHandler message and each httpResponse. redraw,
     * stopRefresh, redrawByEasy, startAutoRefreshAndAutoScroll and auto-scroll act only at zero or
     * below.
     */
    private int mRefreshCnt = 0;


    private static final int AUTO_SCROLL_TIME_5_SECOND = 5;
    private static final int AUTO_SCROLL_TIME_10_SECOND = 10;
    private static final int AUTO_SCROLL_TIME_30_SECOND = 30;
    private DrawListener mDrawListener = null;

    public void setIsStartActivity(boolean b) {
        mIsStartActivity = b;
    }

    public ArrayList<DetailWeatherInfo> getCityList() {
        return mCityList;
    }

    public SettingsInfoForMain getSettings() {
        return mSetting;
    }

    public boolean isSetGoogleSeachBar() {
        return mIsSetGoogleSeachBar;
    }

    public void setIsSetGoogleSeachBar(boolean google) {
        mIsSetGoogleSeachBar = google;
    }

    public void setIsAnimCityChange(boolean isAnim) {
        isAnimChangeCity = isAnim;
    }

    /**
     * Reads every city fresh from the DB on each call and returns that list, leaving mCityList
     * alone.
     */
    public ArrayList<DetailWeatherInfo> updateCityList(Context context) {
        SLog.d("", "updateCityList");
        return DBHelper.getAllDetailWeatherInfo(context);
    }

    /**
     * clear() empties the old list object itself, so a caller still holding the list returned by
     * getCityList sees it empty before the new one is assigned.
     */
    public void updateCityList() {
        if (mCityList != null && mCityList.size() > 0) {
            mCityList.clear();
        }
        mCityList = updateCityList(mCtx);
    }

    /**
     * Out-of-range indexes fall back to the first city: with 3 cities, index 5 opens city 0. With
     * no cities, the add-city screen opens instead of the detail screen.
     */
    public void startActivity(int index) {
        Intent i;
        if (mDrawListener != null) {
            SLog.d("", "startActivity mDrawListener isn't null !!");
            mDrawListener.onStartOtherActivity();
        }

        if (mCityList != null && mCityList.size() > 0) {
            if (index >= mCityList.size()) {
                mSelectedLocation = mCityList.get(0).getLocation();
            } else {
                mSelectedLocation = mCityList.get(index).getLocation();
            }
            i = new Intent("com.samsung.sec.android.widgetapp.intent.action.MENU_TWTABS");
            i.putExtra("flags", Constants.ACTIVITY_FLAG_MAIN_TO_DETAIL);
            i.putExtra("widget_mode", Constants.WIDGET_MODE_SERFACE);
            i.putExtra("searchlocation", mSelectedLocation);
            i.putExtra(Constants.DETAILS_WHERE_FROM, Constants.DETAILS_FROM_WIDGET);
        } else {
            i = new Intent("com.samsung.sec.android.widgetapp.intent.action.MENU_ADD");
            i.putExtra("flags", Constants.ACTIVITY_FLAG_MAIN_DIRECT_ADD);
        }
        mIsStartActivity = true;
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context that is not an Activity;
        // CLEAR_TASK clears the task's old activities before the new one starts.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mCtx.startActivity(i);
    }

    public boolean ismRefreshCompleted() {
        return mRefreshCompleted;
    }

    public void setmRefreshCompleted(boolean refreshState) {
        mRefreshCompleted = refreshState;
    }

    public boolean ismIsShownDst() {
        return mIsShownDst;
    }

    public void setmIsShownDst(boolean isShownDst) {
        mIsShownDst = isShownDst;
    }

    public int getmflick() {
        return mflick;
    }

    public void setmflick(int flick) {
        mflick = flick;
    }

    public boolean ismIsPlayAnim() {
        return mIsPlayAnim;
    }

    public void setmIsPlayAnim(boolean isPlayAnim) {
        mIsPlayAnim = isPlayAnim;
    }

    public int getRefreshCount() {
        return mRefreshCnt;
    }

    /**
     * Receives locate results from MyCurrentLocation.performGetCurrentLocation. Each message first
     * lowers mRefreshCnt, which balances the count taken when the locate began. It returns early
     * once cleanResource has nulled mCtx.
     */
    class LocDataHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            mRefreshCnt--;
            if (mCtx == null) {
                return;
            }
            SLog.d("", " [LocHd] >>> " + msg.what);
            // Network error stops the animation and broadcasts the location error. Unlike the
            // other error branches, it does not restart the timers.
            if (msg.what == Constants.GET_DATA_NETWORK_ERROR) {
                stopRefresh();
                Intent intent = new Intent(Constants.ACTION_GET_CURRENT_LOCATION_ERROR);
                intent.putExtra(Constants.AUTO_REFRESH_WHERE_FROM, Constants.AUTO_REFRESH_FROM_WIDGET);
                mCtx.sendBroadcast(intent);
            } else if (msg.what == Constants.GET_CURRENT_LOCATION_ERROR) {
                // Location error restarts the timers at once and drops the passive location
                // listener before the broadcast.
                stopRefresh();
                startAutoRefreshAndAutoScroll(0);
                Intent intent = new Intent(Constants.ACTION_GET_CURRENT_LOCATION_ERROR);
                intent.putExtra(Constants.AUTO_REFRESH_WHERE_FROM, Constants.AUTO_REFRESH_FROM_WIDGET);
                if (mMcl != null) {
                    mMcl.removePassiveLocationListener();
                }
                mCtx.sendBroadcast(intent);
            } else if (msg.what == Constants.GET_CURRENT_LOCATION_OK) {
                // The GET_CURRENT_LOCATION_OK result carries the city, its raw XML, today's info
                // and up to seven forecast entries stored under the keys "0" to "6".
                CityInfo cityInfo = msg.getData().getParcelable("cityinfo");
                String xmlinfo = msg.getData().getString("cityxmlinfo");
                DetailWeatherInfo dinfo = msg.getData().getParcelable("today");
                TodayWeatherInfo todayInfo = dinfo.getTodayWeatherInfo();
                for (int j = 0; j < 7; j++) {
                    if (msg.getData().getParcelable(String.valueOf(j)) != null) {
                        dinfo.addForecastInfo((GeneralWeatherInfo) msg.getData().getParcelable(String.valueOf(j)));
                    }
                }
                // cityInfo is checked only after dinfo and the forecasts have been read; a null
                // city ends the refresh and writes nothing.
                if (cityInfo == null) {
                    SLog.i("", "cityInfo == null");
                    stopRefresh();
                    return;
                }
                // The row is stored under the fixed key "cityId:current", and the real city id is
                // kept in realLocation. The URL builders and performGetWeeklyData recognise the
                // row by that key.
                cityInfo.setRealLocation(cityInfo.getLocation());
                cityInfo.setLocation("cityId:current");
                cityInfo.setLocale(todayInfo.getLocale());

                // On the first located result only, the current-location DB flag goes from 0 to 1.
                // If mSetting was null, it is loaded after the update, so it already holds the new
                // value.
                if (isFirstCurrentLocation) {
                    if (DBHelper.getCheckCurrentCityLocation(mCtx) == 0) {
                        DBHelper.updateCheckCurrentCityLocation(mCtx, 1);
                        if (mSetting != null) {
                            mSetting.setCurrentLoccation(1);
                        } else {
                            mSetting = DBHelper.getSettingsForMain(mCtx);
                        }
                    }
                    isFirstCurrentLocation = false;
                }

                int result;
                try {
                    // An update if the current row exists, otherwise an insert; the hour info
                    // follows the same check.
                    if (DBHelper.isRegisteredToCityList(mCtx, cityInfo.getLocation())) {
                        result = DBHelper.updateCity(mCtx, cityInfo.getLocation(), cityInfo, dinfo);
                        SLog.d("", "CurLocSet Update : " + result);
                    } else {
                        result = DBHelper.insertCity(mCtx, cityInfo, dinfo);
                        SLog.d("", "CurLocSet Insert : " + result);
                    }

                    if (DBHelper.isRegisteredToDetailHourInfo(mCtx, cityInfo.getLocation())) {
                        DBHelper.updateDetailHourInfo(mCtx, cityInfo.getLocation(), dinfo);
                    } else {
                        DBHelper.insertDetailHourInfo(mCtx, cityInfo.getLocation(), dinfo);
                    }
                } catch (Exception e) {
                    // On any DB failure the error is broadcast and the current-location row is
                    // deleted. The code below still reloads the list and redraws.
                    e.printStackTrace();
                    Intent intent = new Intent(Constants.ACTION_GET_CURRENT_LOCATION_ERROR);
                    intent.putExtra(Constants.AUTO_REFRESH_WHERE_FROM, Constants.AUTO_REFRESH_FROM_WIDGET);
                    mCtx.sendBroadcast(intent);
                    ArrayList<String> deleteLocs = new ArrayList<String>();
                    deleteLocs.add(cityInfo.getLocation());
                    DBHelper.deleteCitys(mCtx, deleteLocs);
                    SLog.d("", "CurLocSet Delete City ");
                }
                // An arg1 of GET_CURRENT_LOCATION_FROM_DAEMON skips the daemon update.
                if (msg.arg1 != Constants.GET_CURRENT_LOCATION_FROM_DAEMON) {
                    SLog.d("", "LocHd >>> request to update daemon");
                    DaemonInterface.checkSameDaemonCityIdAtDate(mCtx,
                            null, xmlinfo);
                }
                // Reloads the list so the new current row shows. redraw acts only if no other
                // request is outstanding.
                if (mCityList != null && mCityList.size() > 0) {
                    mCityList.clear();
                }
                mCityList = updateCityList(mCtx);
                redraw();
                redrawByEasy();
                startAutoRefreshAndAutoScroll(0);
                Intent intent = new Intent(Constants.ACTION_GET_CURRENT_LOCATION_OK);
                intent.putExtra(Constants.AUTO_REFRESH_WHERE_FROM, Constants.AUTO_REFRESH_FROM_WIDGET);
                mCtx.sendBroadcast(intent);
            } else if (msg.what == Constants.GET_CURRENT_LOCATION_PROVIDER_ERR) {
                stopRefresh();
                startAutoRefreshAndAutoScroll(0);
                Intent intent = new Intent(Constants.ACTION_GET_CURRENT_LOCATION_PROVIDER_ERR);
                intent.putExtra(Constants.AUTO_REFRESH_WHERE_FROM, Constants.AUTO_REFRESH_FROM_WIDGET);
                mCtx.sendBroadcast(intent);
            } else if (msg.what == Constants.NOT_ENOUGHT_SPACE_ERR) {
                stopRefresh();
                Intent intent = new Intent(Constants.ACTION_GET_CURRENT_LOCATION_OK);
                intent.putExtra(Constants.AUTO_REFRESH_WHERE_FROM, Constants.AUTO_REFRESH_FROM_WIDGET);
                mCtx.sendBroadcast(intent);
            }
        }

    }

    ;

    /**
     * Runs on the main thread. It merges results coming in from the HTTP worker callbacks, and
     * once mRequestCanceled is set does nothing but show a parse error.
     */
    Handler httpHandler = new Handler() {
        // The list loaded on the last GET_DATA_OK. It is the same object as mCityList after
        // assignment, so a later clear() of mCityList empties it too.
        ArrayList<DetailWeatherInfo> cityList = null;
        public void handleMessage(Message msg) {

            // Each message lowers the outstanding count, including messages that are later ignored
            // because the batch was canceled.
            mRefreshCnt--;
            if (mCtx == null) {
                return;
            }
            SLog.d("", "handleMessage isActivityVisible(): " + isActivityVisible());
            SLog.d("", "handleMessage mRequestCanceled: " + mRequestCanceled);
            // A parse error is sent after its sender set mRequestCanceled, and is still shown.
            if (!mRequestCanceled || msg.what == Constants.GET_DATA_PARSE_ERROR) {
                // Unpacks the Bundle keys written by performNetworkAccess.
                if (msg.what == Constants.GET_DATA_OK) {
                    String location = msg.getData().getString("LOCATION");
                    int responseCode = msg.getData().getInt("RESPONSE_CODE");
                    int position = msg.getData().getInt("POSITION");
                    String weeklyInfo = msg.getData().getString("weekly");
                    DetailWeatherInfo dinfo = msg.getData().getParcelable("today");
                    deleteMe(position);
                    SLog.d("", "responseCode: " + responseCode);
                    SLog.d("", "location: " + location);
                    if (responseCode == 200) {
                        if(dinfo != null){
                            TodayWeatherInfo todayInfo = dinfo.getTodayWeatherInfo();
                            SLog.d("", "getUpdateDate: " + todayInfo.getUpdateDate());
                        }
                        boolean parseResult = ResponseAndSave2DB(location, dinfo, weeklyInfo);
                        SLog.d("", "ResponseAndSave2DB parseResult: " + parseResult);
                        // ResponseAndSave2DB returns false only for a null dinfo. Forcing -1 sends
                        // this case into the failure branch below.
                        if (!parseResult) {
                            responseCode = -1;
                        }
                        cityList = DBHelper.getAllDetailWeatherInfo(mCtx);
                        mCityList = cityList;
                        if (handler != null) {
                            // Posted rather than run inline, so the auto-refresh, scroll and
                            // redraw run after this message finishes. The null check covers the
                            // case after cleanResource.
                            handler.post(new Runnable() {

                                public void run() {
                                    checkAutoRefresh(false);
                                    startAutoScroll();
                                    redraw();
                                }

                            });
                        }
                        SLog.d("", "httpHandler mRefreshCnt : " + mRefreshCnt);
                    }

                    // Reached for any non-200 code and for a 200 whose dinfo was null.
                    if (responseCode != 200) {
                        redraw();
                        if (mDrawListener != null) {
                            mDrawListener.showMsg(R.string.message_network_connnection_failed, true);
                        }
                    }
                }else if(msg.what == Constants.GET_DATA_NETWORK_ERROR || msg.what == Constants.GET_DATA_PARSE_ERROR){
                    redraw();
                    if (mDrawListener != null) {
                        mDrawListener.showMsg(R.string.message_network_connnection_failed, true);
                    }
                }
            }

        }
    };

    /**
     * Handles messages 0 and 1 in the same way. It compares the stored next-refresh time with now,
     * queues its own next tick for the time Util.getNextTime returns, and starts a full refresh
     * when the stored time has passed. Example: stored 10:00, now 10:05, so check is true and the
     * refresh runs.
     */
    private class AutorefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            long now = System.currentTimeMillis();
            long lasttime = DBHelper.getNextRefreshTime(mCtx);
            boolean check = lasttime <= now;
            long nexttime = Util.getNextTime(mCtx, false, check);
            // Length of the log pattern, used to cut the formatted times in the log line below.
            int len = "yy/MM/dd HH:mm:ss".length();
            SLog.d("", "nt=" + nexttime);
            SLog.d("", "[ARH] now = ["
                    + now + "] lt = [" + lasttime + "] need RF = [" + check + "]");
            // Removing both codes before queuing keeps a single pending tick.
            removeMessages(0);
            removeMessages(1);
            sendEmptyMessageDelayed(0, nexttime - now);
            SLog.d("", "nt - now =" + (nexttime - now));

            SLog.d(null, " now : " + sdf.format(now).subSequence(0, len) + " lt : " + sdf.format(lasttime).subSequence(0, len));
            if (check) {
                SLog.d("", "need RF = " + check);
                if (mCityList == null) {
                    mCityList = DBHelper.getAllDetailWeatherInfo(mCtx);
                }

                if (mCityList != null && mCityList.size() > 0) {
                    stopThreads();
                    cancleAutoScrollHandler();
                    // This cancel removes the tick queued above and drops this handler. After the
                    // batch, the next tick comes from checkAutoRefresh, which httpHandler posts
                    // once a response arrives.
                    cancleAutoRefreshHandler();
                    mResponseCnt = 0;
                    mRefreshCnt = 0;
                    // Clears the cancel flag so the callbacks of the new batch are processed.
                    mRequestCanceled = false;
                    SLog.d("", "[gAD] : size= " + mCityList.size());

                    if (urlManager == null) {
                        urlManager = new KWeatherUrlManager(mCtx);
                    }
                    if (parser == null) {
                        parser = new KWeatherResponseParser();
                    }
                    if (httpClient == null) {
                        httpClient = new AdvancedHttpClient(mCtx);
                    }
                    if (mDrawListener != null) {
                        mDrawListener.onRefreshAnimation();
                    }
                    // true makes each city's request push the next refresh time forward in the DB.
                    performGetWeeklyData(mCityList, true);
                }
            }
        }
    }

    ;

    /**
     * Reads the DST-icon and search-bar flags from resources, then loads settings and cities from
     * the DB. No refresh or timer starts here.
     */
    public WeatherClockData(Context context) {
        mCtx = context;
        mIsShownDst = context.getResources().getBoolean(R.bool.dst_icon_shown);
        mIsSetGoogleSeachBar = context.getResources().getBoolean(R.bool.widget_is_set_google);
        init();

        mSetting = DBHelper.getSettingsForMain(mCtx);
        if (!createComposui) {
            createComposui = true;
        }

        if (mCityList != null && mCityList.size() > 0) {
            mCityList.clear();
        }
        mCityList = updateCityList(mCtx);
    }

    /**
     * Handles one detail response delivered from outside this class. It parses only when
     * mRefreshCanceled is false, the code is 200 and the body is not null, then saves, reloads,
     * reschedules and redraws. Example: with 3 cities and isThreadsEmpty true, the third call
     * makes mResponseCnt 3, equal to the list size, so the daemon is updated.
     */
    public void httpResponse(int position, int responseCode, String location, int scaleSetting, boolean isThreadsEmpty, int errorMsgVisible, boolean checkRefreshTime, String response) {
        DetailWeatherInfo detailInfos = null;
        mResponseCnt++;
        mRefreshCnt--;
        SLog.d("", "[pNA!!!!!!!!] RC= " + mRefreshCanceled + ", sC = " + responseCode + " mRef : " + mRefreshCnt);
        if (response == null) {
            SLog.d("", "responseBody is null !!");
        }
        if (!mRefreshCanceled) {
            if (responseCode == 200 && response != null) {
                // A local parser made for this call; it hides the field of the same name.
                KWeatherResponseParser parser = new KWeatherResponseParser();
                String updateDate = Util.getTimestamp();
                detailInfos = parser.parseDetailWeather(scaleSetting, new InputSource(new StringReader(response)), updateDate);
            }

            if (detailInfos != null) {
                //save Data
                DetailWeatherInfo info = detailInfos;
                DBHelper.updateDetailInfo(mCtx, location, info);

                SLog.e("", "mRC " + mResponseCnt);
                if(mCityList != null && mCityList.size() > 0){
                    mCityList.clear();
                }
                mCityList = updateCityList(mCtx);

                if (isThreadsEmpty && mCityList !=null && mCityList.size() == mResponseCnt) {
                    DaemonInterface.checkSameDaemonCityIdAtDate(mCtx, null, response.toString());
                }

                // When asked, the next refresh time is recomputed with the refresh flag set, from
                // whether the stored time has passed.
                if (checkRefreshTime) {
                    long now = System.currentTimeMillis();
                    long lasttime = DBHelper.getNextRefreshTime(mCtx);
                    boolean check = lasttime <= now;
                    long nexttime = Util.getNextTime(mCtx, true, check);
                    DBHelper.updateNextTime(mCtx, nexttime);
                }
                startAutoRefreshAndAutoScroll(0);
                redraw();
                redrawByEasy();
            } else {
                // On failure, VISIBLE_ERROR_MSG shows the message. Otherwise the animation stops
                // only when no other request is outstanding.
                if (errorMsgVisible == VISIBLE_ERROR_MSG) {
                    if (mDrawListener != null) {
                        mDrawListener.showMsg(R.string.message_network_connnection_failed, true);
                    }
                } else {
                    if (mRefreshCnt == 0) {
                        if (mDrawListener != null) {
                            mDrawListener.onStopRefresh();
                        }
                    }
                }
            }
        } else {
            // With the refresh canceled, nothing is parsed, but the views are still redrawn.
            redraw();
            redrawByEasy();
        }
    }

    /**
     * Does nothing while requests are outstanding. Otherwise it posts the auto-refresh check and
     * auto-scroll start after delayMillis. A later cancleAutoRefreshHandler removes such a post
     * before it runs.
     */
    protected void startAutoRefreshAndAutoScroll(long delayMillis) {
        if (mRefreshCnt <= 0) {
            if (handler != null) {
                handler.postDelayed(new Runnable() {

                    public void run() {
                        checkAutoRefresh(false);
                        startAutoScroll();
                    }

                }, delayMillis);
            }
        }
    }

    /**
     * Only writes a log line.
     */
    public void init() {
        SLog.d("", " V init ");
    }

    public boolean isActivityVisible() {
        return mIsVisible;
    }

    public void setActivityVisibleState(boolean activityVisibleState) {
        mIsVisible = activityVisibleState;
    }

    /**
     * Acts only when the resource flag for default cities is false. On a first launch with
     * settings loaded and no cities, it locates as a first update and stores the first-launch flag
     * as false, so this runs once. Returns true only when a locate was started.
     */
    public boolean onFirstUpdate(int cityCount) {
        boolean isUpdated = false;

        if (!mCtx.getResources().getBoolean(R.bool.widget_add_defaut_cities)) {
            firstUpdate = Util.getFirstLaunch(mCtx);
            SLog.d("", " onFirstUpdate :: fU = " + firstUpdate);
            if (firstUpdate && mSetting != null && cityCount == 0) {
                mRefreshCanceled = false;
                cancleAutoScrollHandler();
                cancleAutoRefreshHandler();
                performLocate(true, false, false);
                firstUpdate = false;
                Util.setFirstLaunch(mCtx, firstUpdate);
                isUpdated = true;
            }
        }
        return isUpdated;
    }

    /**
     * Same as onFirstUpdate(int), but the caller decides whether this counts as the first launch.
     * On a first launch with no network (NETWORK_UNAVAILABLE) or location off
     * (DISABLE_LOCATION_SERVICES), the easy widget is asked to update and no locate is attempted.
     */
    public boolean onFirstUpdate(int cityCount, boolean firstUpdateArg) {
        boolean isUpdated = false;
        if (!mCtx.getResources().getBoolean(R.bool.widget_add_defaut_cities)) {
            SLog.d("", " onFirstUpdate :: mFU = " + firstUpdateArg);
            if (mSetting != null && cityCount == 0) {
                mRefreshCanceled = false;
                cancleAutoScrollHandler();
                cancleAutoRefreshHandler();
                // The first-launch flag is cleared before the location check, so a first launch
                // that fails here is not treated as first again.
                if (firstUpdateArg) {
                    firstUpdate = false;
                    Util.setFirstLaunch(mCtx, firstUpdate);
                }
                // The check is always made as a first update without network-only, whatever
                // firstUpdateArg is.
                int r = Util.getLocationCheck(mCtx, true, false);
                if (firstUpdateArg && (r == Constants.NETWORK_UNAVAILABLE || r == Constants.DISABLE_LOCATION_SERVICES)) {
                    SLog.d("", "ey Fst NOTNET");
                    mCtx.sendBroadcast(new Intent(Constants.ACTION_SEC_WEATHER_UPDATE));
                } else {
                    // This locate is made as a first update even when firstUpdateArg is false, so
                    // its errors show no message.
                    performLocate(true, false, false);
                    isUpdated = true;
                }
            }
        }
        return isUpdated;
    }

    /**
     * Locates as a non-first update, so errors show messages. Returns true whenever the
     * default-cities resource flag is false.
     */
    public boolean onRefreshForWidget(int cityCount) {
        boolean isUpdated = false;
        if (!mCtx.getResources().getBoolean(R.bool.widget_add_defaut_cities)) {
            mRefreshCanceled = false;
            cancleAutoScrollHandler();
            cancleAutoRefreshHandler();
            performLocate(false, false, false);
            firstUpdate = false;
            isUpdated = true;
        }
        return isUpdated;
    }

    public void onResume() {

        boolean isUpdated = false;
        int cityCount = 0;
        // Settings and cities are read again on every resume, so changes made in other screens
        // apply here.
        ArrayList<DetailWeatherInfo> list = DBHelper.getAllDetailWeatherInfo(mCtx);
        mSetting = DBHelper.getSettingsForMain(mCtx);

        if (list != null) {
            cityCount = list.size();
        }

        if (onFirstUpdate(cityCount)) {
            isUpdated = true;
        } else {
            if (mDrawListener != null) {
                mDrawListener.hideMsgAll();
            }
        }

        SLog.d("", " onResume : fU = " + isUpdated + ", cnt =" + cityCount);

        // If a first locate started, or there are no cities, only the scroll time is read and no
        // timers start. Otherwise checkAutoRefresh(true) sends message 1, which refreshes only if
        // the stored time has passed.
        if (isUpdated || cityCount <= 0) {
            setAutoScrollTime();
        } else {
            checkAutoRefresh(true);
            startAutoScroll();
        }

        SLog.d("", " onResume :: mFAR = " + mFromActivityResult + ", cC = " + createComposui + ", isa = " + mIsStartActivity);
        if (!mFromActivityResult && !createComposui) {
            createComposui = true;
        }



        // After another screen was opened, the list is reloaded, since that screen may have
        // changed the cities.
        if (mIsStartActivity) {
            if (mCityList != null && mCityList.size() > 0) {
                mCityList.clear();
            }
            mCityList = updateCityList(mCtx);
        }
        setActivityVisibleState(true);
    }

    /**
     * Stops both timers so no refresh or scroll runs while hidden. With visibility false, weekly
     * and hour parse errors are no longer sent to httpHandler.
     */
    public void onPause() {
        mFromActivityResult = false;
        createComposui = false;
        cancleAutoScrollHandler();
        cancleAutoRefreshHandler();
        mRefreshCompleted = true;
        setActivityVisibleState(false);

        SLog.d("", " onPause ");
    }

    /**
     * The inner try keeps a failure in cleanResource from escaping, and the outer one covers the
     * cancels; both only log.
     */
    public void onDestroy() {
        SLog.d("", " onDestroy ");
        try {
            cancleAutoScrollHandler();
            cancleAutoRefreshHandler();
            try {
                cleanResource();
            } catch (Exception ex) {
                SLog.e("", ex.getLocalizedMessage());
            }
        } catch (Exception ex) {
            SLog.e("", ex.getLocalizedMessage());
        }
    }

    /**
     * Empties and drops every Handler before mCtx is set to null. Handler code that still runs
     * then returns early on the null mCtx.
     */
    public void cleanResource() {
        if (refreshhandler != null) {
            refreshhandler.removeCallbacksAndMessages(null); //remove all messages & callbacks
            refreshhandler = null;
        }
        if (autoScrollerHandler != null) {
            autoScrollerHandler.removeCallbacksAndMessages(null); //remove all messages & callbacks
            autoScrollerHandler = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null); //remove all messages & callbacks
            mHandler = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null); //remove all messages & callbacks
            handler = null;
        }

        // Drops the references to the detail-request threads.
        if (mHttpInfoThreads != null) {
            for (int i = 0; i < mHttpInfoThreads.length; i++) {
                mHttpInfoThreads[i] = null;
            }
            mHttpInfoThreads = null;
        }

        if (getLocDataHandler != null) {
            getLocDataHandler.removeCallbacksAndMessages(null); //remove all messages & callbacks
            getLocDataHandler = null;
        }
        clearView();
        if (mCityList != null) {
            mCityList.clear();
            mCityList = null;
        }
        mSelectedLocation = null;
        mSetting = null;
        mCtx = null;
    }


    public void clearView() { }

    public void fireOnPause() {
        SLog.d("", " fireOP");
    }

    public void fireOnResume() {
        SLog.d("", " fireOR");
    }

    /**
     * Languages starting with "zh" use makeTodayDate; all others, and a null language, use
     * Util.dateFormat.
     */
    public String setDateString(Calendar cal_b) {
        String strDate = null;
        String lang = mCtx.getResources().getConfiguration().locale.getLanguage();
        if (lang != null) {
            if (lang.toLowerCase().startsWith("zh")) {
                strDate = makeTodayDate(cal_b);
            } else {
                strDate = Util.dateFormat(mCtx, cal_b, true);
            }
        } else {
            strDate = Util.dateFormat(mCtx, cal_b, true);
        }
        return strDate;
    }


    /**
     * Chooses the format by language in the same way as the one-argument version.
     */
    public String setDateString(Calendar cal_b, boolean isTts) {
        String strDate = null;
        String lang = mCtx.getResources().getConfiguration().locale.getLanguage();
        if (lang != null) {
            if (lang.toLowerCase().startsWith("zh")) {
                strDate = makeTodayDate(cal_b);
            } else {
                strDate = Util.dateFormat(mCtx, cal_b, true);
            }
        } else {
            strDate = Util.dateFormat(mCtx, cal_b, true);
        }
        return strDate;
    }


    /**
     * Builds a date string from the system date-format setting, with month and weekday names from
     * DateUtils in medium length and the weekday upper-cased. The comparisons ignore case, so the
     * "mm-dd-yyyy" fallback for an empty setting takes the "MM-dd-yyyy" branch. A null language
     * returns null.
     */
    public String makeTodayDate(Calendar cal) {
        String dateFormat = Settings.System.getString(mCtx.getContentResolver(), Settings.System.DATE_FORMAT);
        if (dateFormat == null || dateFormat.length() == 0) {
            dateFormat = "mm-dd-yyyy";
        }

        String month = DateUtils.getMonthString(cal.get(Calendar.MONTH), DateUtils.LENGTH_MEDIUM);
        String week = DateUtils.getDayOfWeekString(cal.get(Calendar.DAY_OF_WEEK), DateUtils.LENGTH_MEDIUM);

        String day = mCtx.getResources().getString(R.string.date_text);
        String year = mCtx.getResources().getString(R.string.year_text);
        String lang;
        String strDate = null;
        lang = mCtx.getResources().getConfiguration().locale.getLanguage();
        if (lang != null) {
            if (lang.toLowerCase().startsWith("ja") || lang.toLowerCase().startsWith("ko")) {
                if (dateFormat.equalsIgnoreCase("dd-MM-yyyy")) {

                    // %te prints the day of month without a leading zero. Example: the 5th of
                    // March on a Tuesday gives "5" + date_text + " " + month + " (" + "TUE" + ")".
                    strDate = String.format("%te%s %s %s%s%s", cal, day, month, "(", week.toUpperCase(), ")");
                }
                else if (dateFormat.equalsIgnoreCase("MM-dd-yyyy")) {

                    strDate = String.format("%s %te%s %s%s%s", month, cal, day, "(", week.toUpperCase(), ")");
                }
                else {
                    strDate = String.format("%s %te%s %s%s%s", month, cal, day, "(", week.toUpperCase(), ")");
                }

            } else {
                if (dateFormat.equalsIgnoreCase("dd-MM-yyyy")) {
                    strDate = String.format("%s %te%s %s", week.toUpperCase(), cal, day, month);
                }
                else if (dateFormat.equalsIgnoreCase("MM-dd-yyyy")) {
                    strDate = String.format("%s %s %te%s", week.toUpperCase(), month, cal, day);
                }
                else if (dateFormat.equalsIgnoreCase("yyyy-MM-dd")) {
                    strDate = String.format("%s %te%s %s", month, cal, day, week.toUpperCase());
                }
                else {
                    // Any other format adds the year with %tY followed by year_text, between the
                    // weekday and the month.
                    strDate = String.format("%s %tY%s %s %te%s", week.toUpperCase(), cal, year, month, cal, day);
                }
            }
        }
        return strDate;
    }

    /**
     * Returns 14 when the display is more than 450 pixels high, otherwise 8.
     */
    public int getImageWidth() {
        if (isBig()) {
            return 14;
        } else {
            return 8;
        }
    }

    private boolean isBig() {
        return (mCtx.getResources().getDisplayMetrics().heightPixels > 450);
    }

    /**
     * Manual refresh. It works like the due branch of AutorefreshHandler but passes false, so the
     * next refresh time in the DB is not moved. With no cities, it only ends the refresh
     * animation.
     */
    public void getAllData() {
        if (mCityList == null) {
            mCityList = DBHelper.getAllDetailWeatherInfo(mCtx);
        }
        if (mCityList != null && mCityList.size() > 0) {
            stopThreads();
            cancleAutoScrollHandler();
            cancleAutoRefreshHandler();
            mResponseCnt = 0;
            mRefreshCnt = 0;

            mRequestCanceled = false;
            SLog.d("", "[gAD] : size= " + mCityList.size());

            if (urlManager == null) {
                urlManager = new KWeatherUrlManager(mCtx);
            }
            if (parser == null) {
                parser = new KWeatherResponseParser();
            }
            if (httpClient == null) {
                httpClient = new AdvancedHttpClient(mCtx);
            }
            performGetWeeklyData(mCityList, false);
        } else {
            SLog.d("", "[gAD] : mCl is null");
            stopRefresh();
        }
    }

    /**
     * LOCATION_READY means locating can go ahead. DISABLE_LOCATION_SERVICES is location services
     * off, NETWORK_UNAVAILABLE is network unavailable, and ENABLE_FACTORY_MODE is reported as
     * success without locating. Each error ends the count taken for this locate and retries the
     * timers after 3 seconds.
     */
    private void performLocate(boolean isFirstUpdate, boolean networkOnly, boolean checkRefreshTime) {
        // The next refresh time is pushed forward before locating, whatever the locate result
        // turns out to be.
        if (checkRefreshTime) {
            long nexttime = Util.getNextTime(mCtx, true, false);
            DBHelper.updateNextTime(mCtx, nexttime);
        }

        int r = Util.getLocationCheck(mCtx, isFirstUpdate, networkOnly);
        SLog.e("", "[pL] fU = " + isFirstUpdate + ", nO = " + networkOnly + ", nR = " + checkRefreshTime + ", r = " + r);
        if (r == Constants.LOCATION_READY) {
            // Remembered so that LocDataHandler can turn the current-location setting on after the
            // first located result.
            isFirstCurrentLocation = isFirstUpdate;
            if (isFirstUpdate) {
                mCtx.sendBroadcast(new Intent(Constants.ACTION_GET_CURRENT_LOCATION_START));
            }
            getLocation(mCtx, checkRefreshTime);
            if (mDrawListener != null) {
                if (isFirstUpdate) {
                    mDrawListener.showMsg(R.string.dialog_gps_progressing, false);
                }
            }
        } else if (r == Constants.DISABLE_LOCATION_SERVICES) {
            isFirstCurrentLocation = false;
            if (mDrawListener != null) {
                if (!isFirstUpdate) {
                    mDrawListener.showMsg(R.string.error_gps_off_message, true);
                }
            }
            startAutoRefreshAndAutoScroll(3000);
            Intent intent = new Intent(Constants.ACTION_DISABLE_LOCATION_SERVICES);
            mCtx.sendBroadcast(intent);
            // Balances the increment that performGetWeeklyData makes right after calling
            // performLocate. Example: the count is 0, this makes it -1, and the caller's ++ brings
            // it back to 0. At -1 the startAutoRefreshAndAutoScroll(3000) above already posted its
            // runnable.
            mRefreshCnt--;
        } else if (r == Constants.NETWORK_UNAVAILABLE) {
            isFirstCurrentLocation = false;
            if (mDrawListener != null) {
                if (!isFirstUpdate) {
                    mDrawListener.showMsg(R.string.message_network_unavailable, true);
                }
            }
            startAutoRefreshAndAutoScroll(3000);
            Intent intent = new Intent(Constants.ACTION_GET_DATA_NETWORK_ERROR);
            mCtx.sendBroadcast(intent);
            mRefreshCnt--;
        } else if (r == Constants.ENABLE_FACTORY_MODE) {
            startAutoRefreshAndAutoScroll(3000);
            Intent intent = new Intent(Constants.ACTION_GET_CURRENT_LOCATION_OK);
            mCtx.sendBroadcast(intent);
            // The decrement is skipped when the locate is a first update.
            if (!isFirstUpdate) {
                mRefreshCnt--;
            }
        }
    }

    /**
     * A new locator and a new LocDataHandler are made on each call, after the queued results of
     * the previous handler are removed.
     */
    private void getLocation(Context context, boolean needRefreshTime) {
        mMcl = new MyCurrentLocation(context);
        if (getLocDataHandler != null) {
            getLocDataHandler.removeMessages(Constants.GET_DATA_NETWORK_ERROR);
            getLocDataHandler.removeMessages(1011);
            getLocDataHandler.removeMessages(Constants.GET_DATA_NETWORK_ERROR);
            getLocDataHandler.removeMessages(Constants.GET_CURRENT_LOCATION_ERROR);
            getLocDataHandler.removeMessages(Constants.GET_CURRENT_LOCATION_OK);
            getLocDataHandler.removeMessages(Constants.GET_CURRENT_LOCATION_PROVIDER_ERR);
            getLocDataHandler.removeMessages(Constants.NOT_ENOUGHT_SPACE_ERR);
            getLocDataHandler = null;
        }
        getLocDataHandler = new LocDataHandler();

        mMcl.performGetCurrentLocation(getLocDataHandler, 0, true, needRefreshTime);
    }


    /**
     * Acts only when no request is outstanding and a listener is set. It then marks the batch
     * canceled, so callbacks that arrive late are ignored.
     */
    private void redraw() {
        SLog.d("", "redraw : mRcnt : " + mRefreshCnt);

        if (mRefreshCnt <= 0) {
            if (mDrawListener != null) {
                mDrawListener.onRedraw();
                mRefreshCnt = 0;
                mRequestCanceled = true;
            }
        }
    }

    /**
     * Broadcasts the easy-widget redraw only when nothing is outstanding, but marks the batch
     * canceled in every case.
     */
    private void redrawByEasy() {
        SLog.d("", "redrawByEasy : mRcnt : " + mRefreshCnt);
        if (mRefreshCnt <= 0) {
            Intent intent = new Intent(Constants.ACTION_DRAW_WIDGET_BY_EASY);
            intent.putExtra(Constants.AUTO_REFRESH_WHERE_FROM, Constants.AUTO_REFRESH_FROM_WIDGET);
            mCtx.sendBroadcast(intent);
            mRefreshCnt = 0;
        }
        mRequestCanceled = true;
    }

    /**
     * Ends the refresh animation only when nothing is outstanding and a listener is set.
     */
    private void stopRefresh() {
        SLog.d("", "stopRefresh : mRcnt : " + mRefreshCnt);
        if (mRefreshCnt <= 0) {
            if (mDrawListener != null) {
                mDrawListener.onStopRefresh();
                mRefreshCnt = 0;
            }
        }
    }

    ;

    public void setRefreshCount(int cnt) {
        mRefreshCnt = cnt;
    }

    /**
     * Interrupts only the threads that are still alive; an interrupt only asks a thread to stop.
     * The list is emptied in every case.
     */
    private static void stopThreads() {
        if (httpThreads != null) {
            for (Thread t : httpThreads) {
                if (t != null && t.isAlive()) {
                    t.interrupt();
                }
            }
            httpThreads.clear();
        }
    }

    /**
     * Refreshes one city through the same weekly, hour and detail chain as performGetWeeklyData,
     * taking one count for it. The header group passed in is replaced by a new one from
     * urlManager. updateDate is a field, so a later batch changes the timestamp that pending
     * callbacks parse with.
     */
    public void performRefresh(URL urlWeekly, int scaleSettings, final String location, final boolean isThreadsEmpty, final boolean checkRefreshTime, final int showErrorMsg, boolean isCurrent, HeaderGroup headerGroup) {
        mRefreshCanceled = false;

        if (urlManager == null) {
            urlManager = new KWeatherUrlManager(mCtx);
        }
        updateDate = String.valueOf(Util.getTimestamp());
        headerGroup = urlManager.makeHeader();
        final DetailWeatherInfo cityDataTemp = new DetailWeatherInfo();
        cityDataTemp.setLocation(location);

        mRefreshCnt++;
        URL url_kweather = urlManager.makeUrlForGetDetailWeeklyData(cityDataTemp.getLocation(), 1);

        if (checkRefreshTime) {
            long nexttime = Util.getNextTime(mCtx, true, false);
            DBHelper.updateNextTime(mCtx, nexttime);
        }

        SLog.d("", "performGetWeeklyData : " + cityDataTemp.getLocation());
        if (url_kweather != null) {
            if (mHttpThreads == null) {
                mHttpThreads = new ArrayList<Thread>();
            }
            AdvancedHttpClient httpClient = new AdvancedHttpClient(mCtx);
            // The thread's position is the list size at creation, which deleteMe later uses as the
            // index to remove.
            Thread t = httpClient.get(mHttpThreads.size(), mCtx, url_kweather, headerGroup, new HttpResponseHandler() {
                @Override
                public void onReceive(int position, int responseCode,
                                      String responseStatus,
                                      String responseBody) {
                    super.onReceive(position, responseCode, responseStatus, responseBody);
                    if (!mRequestCanceled) {
                        DetailWeatherInfo detailweeklyinfo = null;
                        SLog.d("", "performGetWeeklyData responseCode: " + responseCode);
                        if (responseCode == 200) {
                            KWeatherResponseParser parser = new KWeatherResponseParser();
                            detailweeklyinfo = parser.parseDetailWeatherWeekly(1,
                                    new InputSource(new StringReader(responseBody)), updateDate);
                            if (detailweeklyinfo != null) {
                                performGetHourData(cityDataTemp, detailweeklyinfo, responseBody);
                            } else {
                                // The first parse failure cancels the whole batch. The error
                                // message is sent only while the activity is visible.
                                if (!mRequestCanceled) {
                                    mRequestCanceled = true;
                                    if (isActivityVisible()) {
                                        SLog.d("", "detailweeklyinfo is null!");
                                        httpHandler.sendEmptyMessage(Constants.GET_DATA_PARSE_ERROR);
                                    }
                                }
                            }
                        }
                        // A non-200 code is reported to httpHandler whether or not the activity is
                        // visible.
                        if (responseCode != 200) {
                            httpHandler.sendEmptyMessage(Constants.GET_DATA_NETWORK_ERROR);
                        }
                        deleteMe(position);
                    }
                }
            });
            mHttpThreads.add(t);
        } 
    }

    /**
     * An auto-refresh time of 0 means off, and no timer is made. When the Wi-Fi check resource is
     * on, Wi-Fi is connecting and a refresh is due, it only sets the wait flag. Otherwise it
     * builds a new AutorefreshHandler and sends 1 on resume or 0 otherwise, and both run the same
     * due-time check.
     */
    private void checkAutoRefresh(boolean bResume) {
        if (mSetting == null) {
            mSetting = DBHelper.getSettingsForMain(mCtx);
        }
        int autoRefreshTime = 0;
        if (mSetting != null) {
            autoRefreshTime = mSetting.getAutoRefreshTime();
        }

        SLog.d(null, "AR_S_T : " + autoRefreshTime);
            if (autoRefreshTime != 0) {
                if (mCtx.getResources().getBoolean(R.bool.cts_check_wifi_state) && Util.isWifiConnecting(mCtx)
                        && Util.isNeedAutoRefresh(mCtx)) {
                    CHECK_AFTER_CONNECTED = true;
                    SLog.d(null, "Waiting ... " + CHECK_AFTER_CONNECTED);
                } else {
                    cancleAutoRefreshHandler();
                    refreshhandler = new AutorefreshHandler();
                    if (bResume) {
                        refreshhandler.sendEmptyMessage(1);
                    } else {
                        refreshhandler.sendEmptyMessage(0);
                    }
                }
            }
        }


    /**
     * Also clears every runnable posted on handler, including pending auto-refresh, scroll and
     * redraw posts.
     */
    private void cancleAutoRefreshHandler() {
        SLog.d("", "cARH()");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (refreshhandler != null) {

            refreshhandler.removeMessages(1);
            refreshhandler.removeMessages(0);
            refreshhandler = null;
        }
    }

    /**
     * Reads the scroll setting only when settings are loaded; otherwise the previous value stays.
     */
    public void setAutoScrollTime(){
        if (mSetting != null) {
            mAutoScrollTime = mSetting.getAutoScroll();
        }
    }
    /**
     * Reads the setting, makes the scroll handler if needed, and queues the first tick. Example:
     * setting 2 gives an interval of 10, so the delay is 10 * 1000 = 10000 ms. removeMessages
     * keeps a single pending tick.
     */
    public void startAutoScroll() {
        SLog.d("", "sAS");
        setAutoScrollTime();

        if (autoScrollerHandler == null) {
            autoScrollerHandler = new AutoScrollHandler();
        }

        if (mCityList != null && mCityList.size() > 0) {
            SLog.d("", "sAS : scroll = " + mAutoScrollTime + ", size = " + mCityList.size());
            if (mAutoScrollTime <= 0) {
                return;
            }

            switch (mAutoScrollTime) {
                case 1:
                    interval = AUTO_SCROLL_TIME_5_SECOND;
                    break;
                case 2:
                    interval = AUTO_SCROLL_TIME_10_SECOND;
                    break;
                case 3:
                    interval = AUTO_SCROLL_TIME_30_SECOND;
                    break;
                default:
                    interval = AUTO_SCROLL_TIME_30_SECOND;
                    break;
            }
            if (autoScrollerHandler != null) {
                autoScrollerHandler.removeMessages(1);
                autoScrollerHandler.sendEmptyMessageDelayed(1, interval * SEC);
            }
        }
    }

    /**
     * The handler is dropped, so the next startAutoScroll makes a new one.
     */
    private void cancleAutoScrollHandler() {
        if (autoScrollerHandler != null) {
            autoScrollerHandler.removeMessages(1);
            autoScrollerHandler = null;
        }
    }

    /**
     * Each tick queues the next one, so scrolling runs until canceled. The chain stops on its own
     * only when the setting is 0 and there is at most one city. Otherwise a busy, hidden or
     * animating state skips onAutoScroll for this tick only.
     */
    private class AutoScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                SLog.d("", "aSHandler");
                if (mCtx == null) {
                    return;
                }
                if (mSetting != null && mSetting.getAutoScroll() == 0 && (mCityList == null || mCityList.size() <= 1)) {
                    SLog.d("", "don't scroll : setting = " + mSetting.getAutoScroll());
                    if (autoScrollerHandler != null) {
                        autoScrollerHandler.removeMessages(1);
                    }
                    return;
                }

                if (!isAnimChangeCity && mIsVisible && mRefreshCnt <= 0) {
                    SLog.d("", "draw auto scroll");
                    if (mDrawListener != null) {
                        mDrawListener.onAutoScroll();
                    }
                    if (autoScrollerHandler != null) {
                        autoScrollerHandler.sendEmptyMessageDelayed(1, interval * SEC);
                    }
                } else {
                    SLog.d("", "don't scroll : mIsVisible = " + mIsVisible + ", mRefreshCnt = " + mRefreshCnt + ", isAnimChangeCity = " + isAnimChangeCity);
                    if (autoScrollerHandler != null) {
                        autoScrollerHandler.sendEmptyMessageDelayed(1, interval * SEC);
                    }
                }

            }
        }
    }

    /**
     * Returns a new two-element array whose entries are both null.
     */
    public String[] getDayAndNightTime(String location) {
        String[] dayAndNightTime = {null, null};
        if (location != null) {
            if (mCityList != null && mCityList.size() > 0) {
                Iterator<DetailWeatherInfo> it = mCityList.iterator();
                 while (it.hasNext()) {
                     DetailWeatherInfo temp = it.next();
                     temp.getLocation().equals(location);
                 }
            }
            DetailWeatherInfo rsinfo = DBHelper.getDetailWeatherInfo(mCtx, location);
            if (rsinfo != null) {
                rsinfo.getTodayWeatherInfo();
            }
        }
        return dayAndNightTime;
    }

    /**
     * Returns the zone of the first city whose location matches and whose zone id is not null,
     * otherwise the default zone. TimeZone.getTimeZone gives GMT for an id it does not know.
     */
    public TimeZone getTimeZone(String location) {
        TimeZone tz = TimeZone.getDefault();
        if (location != null) {
            if (mCityList != null && mCityList.size() > 0) {
                Iterator<DetailWeatherInfo> it = mCityList.iterator();
                while (it.hasNext()) {
                    DetailWeatherInfo temp = it.next();
                    if (temp.getLocation().equals(location)) {
                        if (temp.getTodayWeatherInfo().getTimeZone() != null) {
                            tz = TimeZone.getTimeZone(temp.getTodayWeatherInfo().getTimeZone());
                            break;
                        }
                    }
                }
            } else {
                tz = TimeZone.getDefault();
            }
        }
        return tz;
    }

    /**
     * Finds the real city id of the "cityId:current" row and removes the plain row with that id
     * from the in-memory list only; the DB is untouched. At most one row is removed per call:
     * after remove, the for-each iterator either ends or throws ConcurrentModificationException,
     * which is caught and logged.
     */
    public void removeSameNameWithCurrentCity() {
        String realCityId = null;
        if (mCityList != null) {
            for (DetailWeatherInfo temp : mCityList) {
                if (temp.getLocation().equals("cityId:current")) {
                    realCityId = temp.getRealLocation();
                    break;
                }
            }
            if (realCityId != null) {
                try {
                    for (DetailWeatherInfo temp : mCityList) {
                        if (realCityId.equals(temp.getLocation())) {
                            mCityList.remove(temp);
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                    SLog.e("", "mCityList concurrentModificationException");
                }
            }
        }
    }

    /**
     * UI callbacks. showMsg takes a string resource id and whether the message hides itself.
     */
    public interface DrawListener {
        public void onRedraw();

        public void onStartOtherActivity();

        void onAutoScroll();

        void showMsg(int id, boolean autoHide);

        void onRefreshAnimation();

        void onStopRefresh();

        void hideMsgAll();


    }



    /**
     * Every UI call in this class is skipped while the listener is null.
     */
    public void setOnDrawListener(DrawListener dl) {
        mDrawListener = dl;
    }

    /**
     * Starts one weekly request for each city, and each success goes on to the hour and detail
     * requests. The "cityId:current" entry is refreshed by locating again rather than over HTTP.
     * When a daemon is due to refresh on an auto-refresh, the loop skips that entry and goes on
     * to the cities after it in the list.
     */
    private void performGetWeeklyData(ArrayList<DetailWeatherInfo> citylist, boolean autoRfTimeSet) {

        // Resetting the detail counter makes this batch's detail threads fill mHttpInfoThreads
        // from slot 0.
        mhttpClientcnt = 0;
        mhttpRespcnt = 0;
        // One timestamp for the whole batch, used by every parse in its callbacks.
        updateDate = String.valueOf(Util.getTimestamp());
        for (Iterator<DetailWeatherInfo> itForCList = citylist.iterator(); itForCList.hasNext(); ) {
            final DetailWeatherInfo cityDataTemp = itForCList.next();
            if(cityDataTemp.getLocation().equals("cityId:current")){
                if(autoRfTimeSet && DaemonInterface.checkDaemonServerApp(mCtx) && DaemonInterface.getDaemonStatus(mCtx) != 0 && DaemonInterface.isWaitingDaemonRefreshTime(mCtx)){
                    SLog.d("", "Do not Send Currnet location update");
                    // When the current row is the only city, no request will move the refresh
                    // time, so it is moved here.
                    if(mCityList.size() == 1){
                        SLog.e("","update autorefresh time!! finsh autorefresh!!");
                        long now = System.currentTimeMillis();
                        long lasttime = DBHelper.getNextRefreshTime(mCtx);
                        boolean check = lasttime <= now;
                        long nexttime = Util.getNextTime(mCtx, true, check);
                        DBHelper.updateNextTime(mCtx, nexttime);
                    }

                    continue;
                }else{
                    // The current row is located again only when the current-location setting is
                    // 1; otherwise it is left as it is for this batch.
                    if(mSetting.getCurrentLoccation() == 1){
                        SLog.d("", "request new current location");
                        cancleAutoScrollHandler();
                        cancleAutoRefreshHandler();
                        performLocate(false, false, autoRfTimeSet);
                        // One count for the locate, taken after performLocate, whose error
                        // branches lower it first.
                        mRefreshCnt++;
                    }
                    continue;
                }
            }
            HeaderGroup headerGroup = urlManager.makeHeader();
            // One count for each HTTP city, lowered by the httpHandler message that ends its
            // chain.
            mRefreshCnt++;
            URL urlWeekly;
            if (cityDataTemp.getLocation().equals("cityId:current")) {
                urlWeekly = urlManager.makeUrlForGetDetailWeeklyData(cityDataTemp.getRealLocation(), 1);
            } else {
                urlWeekly = urlManager.makeUrlForGetDetailWeeklyData(cityDataTemp.getLocation(), 1);
            }

            // Each city request moves the next refresh time forward in the DB again.
            if(autoRfTimeSet){
                long nexttime = Util.getNextTime(mCtx, true, false);
                DBHelper.updateNextTime(mCtx, nexttime);
            }

            SLog.d("", "performGetWeeklyData : " + cityDataTemp.getLocation());
            if (urlWeekly != null) {
                if (mHttpThreads == null) {
                    mHttpThreads = new ArrayList<Thread>();
                }
                AdvancedHttpClient httpClient = new AdvancedHttpClient(mCtx);
                Thread t = httpClient.get(mHttpThreads.size(), mCtx, urlWeekly, headerGroup, new HttpResponseHandler() {
                    @Override
                    public void onReceive(int position, int responseCode,
                                          String responseStatus,
                                          String responseBody) {
                        super.onReceive(position, responseCode, responseStatus, responseBody);
                        if (!mRequestCanceled) {
                            DetailWeatherInfo detailweeklyinfo = null;
                            SLog.d("", "performGetWeeklyData responseCode: " + responseCode);
                            if (responseCode == 200) {
                                KWeatherResponseParser parser = new KWeatherResponseParser();
                                detailweeklyinfo = parser.parseDetailWeatherWeekly(1,
                                        new InputSource(new StringReader(responseBody)), updateDate);

                                if (detailweeklyinfo != null) {
                                    performGetHourData(cityDataTemp, detailweeklyinfo, responseBody);
                                } else {
                                    if (!mRequestCanceled) {
                                        mRequestCanceled = true;
                                        if (isActivityVisible()) {
                                            SLog.d("", "detailweeklyinfo is null!");
                                            httpHandler.sendEmptyMessage(Constants.GET_DATA_PARSE_ERROR);
                                        }
                                    }
                                }
                            }
                            if (responseCode != 200) {
                                httpHandler.sendEmptyMessage(Constants.GET_DATA_NETWORK_ERROR);
                            }
                            deleteMe(position);
                        }
                    }
                });
                mHttpThreads.add(t);
            }
        }
    }

    /**
     * The second step of the chain for one city. It requests the hour data, using the real city id
     * for the current row, and passes the weekly result on to performNetworkAccess only if the
     * hour parse succeeds.
     */
    private void performGetHourData(final DetailWeatherInfo cityDataTemp, final DetailWeatherInfo detailweeklyinfo, final String weeklyInfo) {
        HeaderGroup headerGroup = urlManager.makeHeader();
        URL urlhour;
        if (cityDataTemp.getLocation().equals("cityId:current")) {
            urlhour = urlManager.makeUrlForGetDetailHourData(cityDataTemp.getRealLocation(), 1);
        } else {
            urlhour = urlManager.makeUrlForGetDetailHourData(cityDataTemp.getLocation(), 1);
        }

        SLog.d("", "performGetHourData : " + cityDataTemp.getLocation() );
        if (urlhour != null) {
            if (mHttpThreads == null) {
                mHttpThreads = new ArrayList<Thread>();
            }
            AdvancedHttpClient httpClient = new AdvancedHttpClient(mCtx);
            Thread t1 = httpClient.get(mHttpThreads.size(), mCtx, urlhour, headerGroup,
                    new HttpResponseHandler() {
                        public void onReceive(int position, int responseCode, String responseStatus, String responseBody) {
                            super.onReceive(position, responseCode, responseStatus, responseBody);
                            if (!mRequestCanceled) {
                                DetailWeatherInfo hourdetail = null;
                                SLog.d("", "performGetHourData responseCode: " + responseCode);
                                if (responseCode == 200) {
                                    KWeatherResponseParser parser = new KWeatherResponseParser();
                                    hourdetail = parser.parseDetailWeatherHour(1,
                                            new InputSource(new StringReader(responseBody)), updateDate);
                                    if (hourdetail != null) {
                                        performNetworkAccess(cityDataTemp, detailweeklyinfo, hourdetail, weeklyInfo);
                                    } else {
                                        // A hour parse failure cancels the rest of the batch in
                                        // the same way as a weekly failure.
                                        if (!mRequestCanceled) {
                                            mRequestCanceled = true;
                                            if (isActivityVisible()) {
                                                SLog.d("", "hourdetail is null!");
                                                httpHandler.sendEmptyMessage(Constants.GET_DATA_PARSE_ERROR);
                                            }
                                        }
                                    }
                                }
                                if (responseCode != 200) {
                                    httpHandler.sendEmptyMessage(Constants.GET_DATA_NETWORK_ERROR);
                                }
                                deleteMe(position);
                            }
                        }
                    }
            );
            mHttpThreads.add(t1);
        } 
    }

    /**
     * The final step. It fetches the detail data, merges today, forecast and hour info into one
     * DetailWeatherInfo, and posts a GET_DATA_OK message to httpHandler on the main thread.
     */
    private void performNetworkAccess(final DetailWeatherInfo cityDataTemp, final DetailWeatherInfo detailweeklyinfo, final DetailWeatherInfo hourdetail, final String weeklyInfo) {
        HeaderGroup headerGroup = urlManager.makeHeader();
        URL urlWeather;
        SLog.d("", "performNetworkAccess : " + cityDataTemp.getLocation());
        if (cityDataTemp.getLocation().equals("cityId:current")) {
            urlWeather = urlManager.makeUrlForGetDetailData(cityDataTemp.getRealLocation(), 1);
        } else {
            urlWeather = urlManager.makeUrlForGetDetailData(cityDataTemp.getLocation(), 1);
        }
        if (urlWeather != null) {
            // Makes the eleven slots again after cleanResource has dropped them.
            if (mHttpInfoThreads == null) {
                mHttpInfoThreads = new Thread[11];
            }
            AdvancedHttpClient httpClient = new AdvancedHttpClient(mCtx);
            // The position handed to this request is its slot index, which comes back in the
            // POSITION key.
            Thread t = httpClient.get(mhttpClientcnt, mCtx, urlWeather, headerGroup,
                    new HttpResponseHandler() {
                        public void onReceive(final int position, int responseCode, String responseStatus, String responseBody) {
                            super.onReceive(position, responseCode, responseStatus, responseBody);
                            if (!mRequestCanceled) {
                                DetailWeatherInfo detailinfo = null;
                                SLog.d("", "performNetworkAccess responseCode: " + responseCode);
                                if (responseCode == 200) {
                                    KWeatherResponseParser parser = new KWeatherResponseParser();

                                    detailinfo = parser.parseDetailWeather(1,
                                            new InputSource(new StringReader(responseBody)), updateDate);
                                    if (detailinfo != null) {
                                        // Builds a new object with today's data from the detail
                                        // response, the forecasts from the weekly result and the
                                        // hours from the hour result.
                                        DetailWeatherInfo dinfo = new DetailWeatherInfo();
                                        dinfo.setTodayWeatherInfo(detailinfo.getTodayWeatherInfo());
                                        int j;
                                        for (j = 0; j < detailweeklyinfo.getForcastSize(); j++) {
                                            dinfo.addForecastInfo(detailweeklyinfo.getForecastInfo(j));
                                        }
                                        for (j = 0; j < hourdetail.getHourSize(); j++) {
                                            dinfo.addHourInfo(hourdetail.getHourInfo(j));
                                        }
                                        Message msg = Message.obtain();
                                        Bundle data = new Bundle();
                                        // The real city id is sent for the current row, so the DB
                                        // writes in httpHandler use that id.
                                        if (cityDataTemp.getLocation().equals("cityId:current")) {
                                            data.putString("LOCATION", cityDataTemp.getRealLocation());
                                        } else {
                                            data.putString("LOCATION", cityDataTemp.getLocation());
                                        }
                                        data.putInt("POSITION", position);
                                        data.putParcelable("today", dinfo);
                                        data.putString("RESPONSE_BODY", responseBody);
                                        data.putInt("RESPONSE_CODE", responseCode);
                                        data.putString("weekly", weeklyInfo);
                                        msg.setData(data);
                                        msg.what = Constants.GET_DATA_OK;
                                        SLog.d("", "httpHandler position: " + position);
                                        httpHandler.sendMessage(msg);
                                    } else {
                                        // Unlike the earlier steps, a detail parse failure does
                                        // not set mRequestCanceled. httpHandler shows it either
                                        // way.
                                        SLog.d("", "detailinfo is null!");
                                        httpHandler.sendEmptyMessage(Constants.GET_DATA_PARSE_ERROR);
                                    }
                                }
                                if (responseCode != 200) {
                                    httpHandler.sendEmptyMessage(Constants.GET_DATA_NETWORK_ERROR);
                                }
                            }
                        }
                    }
            );
            mHttpInfoThreads[mhttpClientcnt] = t;
            mhttpClientcnt++;
        }
    }

    /**
     * Writes the response to the DB at once, so that the redraw posted for an earlier response
     * cannot cancel it; false only when parseResult is null. mRequestCanceled skips the write.
     */
    private boolean ResponseAndSave2DB(final String location, final DetailWeatherInfo parseResult, final String weeklyInfo) {
        boolean ret;
        if (parseResult != null) {
            // run() is called directly, so the writes happen at once on the calling thread and no
            // new thread is made.
            new Runnable() {
                public void run() {
                    SLog.d("", "mRequestCanceled : " + mRequestCanceled);
                    if (!mRequestCanceled) {
                        int TotalResult = 0;
                            // An update if a row for this location exists, otherwise an insert. A
                            // result of -1 means the write failed, and the hour write is then
                            // skipped.
                            if (DBHelper.isRegisteredToDetailInfo(mCtx, location)) {
                                TotalResult = DBHelper.updateDetailInfo(mCtx, location, parseResult);
                            } else {
                                TotalResult = DBHelper.insertDetailInfo(mCtx, location, parseResult);
                            }

                            if (-1 != TotalResult) {

                                SLog.d("", "DB result : " + TotalResult);
                                if (DBHelper.isRegisteredToDetailHourInfo(mCtx, location)) {
                                    TotalResult = DBHelper.updateDetailHourInfo(mCtx, location, parseResult);
                                } else {
                                    TotalResult = DBHelper.insertDetailHourInfo(mCtx, location, parseResult);
                                }

                                if (-1 == TotalResult) {
                                    SLog.d("", "DB_FULL_EXCEPTION_ERR2: " + TotalResult);
                                } else {
                                    // && binds tighter than ||, so the daemon is updated when the
                                    // location equals the daemon's city id, or when the location
                                    // is "cityId:current".
                                    if (DaemonInterface.getSettingDaemonCityId(mCtx) != null
                                            && DaemonInterface.getSettingDaemonCityId(mCtx).equals(location)
                                            || location.equals("cityId:current")) {
                                        // Update Daemon operation command
                                        DaemonInterface.checkSameDaemonCityIdAtDate(mCtx, null, weeklyInfo);
                                    }
                                }
                            }

                    }
                }
            }.run();

            // true means only that parseResult was not null; it is returned even when the write
            // was skipped or failed.
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Removes the thread at index i when the index is in range and ignores it otherwise. The later
     * entries each shift down by one.
     */
    public void deleteMe(int i) {
        if (mHttpThreads != null) {
            if (mHttpThreads.size() > i) {
                mHttpThreads.remove(i);
            }
        }
    }


}
