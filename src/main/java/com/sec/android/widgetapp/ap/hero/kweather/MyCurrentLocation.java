/*
 * Finds the device's position and fetches the weather for it, posting the result to a caller's
 * Handler. performGetCurrentLocation calls getLastLocation, which picks the enabled providers in
 * getCurrentProvider, registers locationListener and starts a 30-second Timer fallback. A fix goes
 * to updateWithNewLocation, which stores the coordinates, tears down listeners and the timer, and
 * starts a chain of four HTTP steps: location lookup, current detail, weekly, then hourly. Each
 * step runs on a new daemon thread kept in th, and the HTTP thread it gets back is kept in
 * mHttpThread. The chain ends with GET_CURRENT_LOCATION_OK, or with an error code such as
 * GET_DATA_NETWORK_ERROR.
 */
package com.sec.android.widgetapp.ap.hero.kweather;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.kweather.http.HttpResponseHandler;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.io.StringReader;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpStatus;
import org.apache.http.message.HeaderGroup;
import org.xml.sax.InputSource;

public class MyCurrentLocation {

    /**
     * Both coordinates start at 0.0, so reading them before any fix yields the 0,0 pair that
     * addCityWeatherFromProvider rejects as "no fix".
     */
    private double latitude;
    private double longitude;
    private String mclsProvider;
    /**
     * These flags are written by getCurrentProvider and read by getCurrentLocation to decide which
     * providers get locationListener. The network-only branch sets just bNetworkProvider, so
     * bGPSProvider keeps whatever an earlier call left.
     */
    private boolean bGPSProvider = false;
    private boolean bNetworkProvider = false;
    private LocationManager networkLocationManager = null;
    private LocationManager gpsLocationManager = null;
    private LocationManager passiveLocationManager = null;
    /**
     * Set to true by updateWithNewLocation on a non-null fix and to false on a null one. The timer
     * task reads it to decide whether the stored-coordinate fallback is needed.
     */
    private boolean isLocation = false;
    /**
     * 0 means not cancelled. cancelGetLastLocation stores its type argument here. A nonzero value
     * lets performGetCurrentLocation restart even while th is alive, and a value of 1 makes the
     * timer task fall back to performCurrentLocation.
     */
    private int cancelFlag = 0;
    /**
     * Only stored and returned here through its getter and setter. Nothing else in this class
     * reads it.
     */
    private boolean isNewLocationApplied = true;
    private Context ctx;
    private KWeatherUrlManager urlManager;
    /**
     * Timestamp taken when the current-detail step starts. It is shared by the current, weekly and
     * hourly parse calls, so all three results carry the same update time.
     */
    private String updateDate;
    /**
     * One client is shared by every HTTP step. Each get call returns the Thread doing the request,
     * which is then kept in mHttpThread.
     */
    private AdvancedHttpClient httpClient;
    /**
     * Passed to Util.getPackagename when each request header is built. Only the four-argument
     * performGetCurrentLocation sets it, so the network-only overload reuses the last value.
     */
    private boolean mIsRefresh;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * this object. The timer task posts message 1000 here, so the passive-provider request is made
     * on that looper thread rather than on the Timer's own thread.
     */
    Handler timeoutHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            if (msg.what == 1000) {
                getPassiveLocation();
            }
            super.dispatchMessage(msg);
        }
    };
    /**
     * Holds the 30-second fallback task from getLastLocation. A new call cancels the old Timer
     * before scheduling again, so only one fallback is pending.
     */
    Timer timer;
    /**
     * Receives every result and error code. It is replaced on each perform or getLastLocation
     * call, so later callbacks report to the newest caller.
     */
    Handler currentLocationHandler;
    boolean networkOnly=false;
    /**
     * Holds the Thread returned by the most recent httpClient.get, so stopHttpThread can interrupt
     * an in-flight request.
     */
    private Thread mHttpThread = null;
    /**
     * All three manager fields come from the same LOCATION_SERVICE lookup. They are kept apart
     * only so that each provider path has its own reference.
     */
    public MyCurrentLocation(Context cur_ctx) {
        ctx = cur_ctx;
        networkLocationManager = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
        gpsLocationManager = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
        passiveLocationManager = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
        urlManager = new KWeatherUrlManager(ctx);
        httpClient = new AdvancedHttpClient(cur_ctx);
    }

    public void setCancelFlag(int cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    public int getCencelFlag() {
        return this.cancelFlag;
    }
    
    public void setIsNewLocationApplied(boolean flag){
        this.isNewLocationApplied = flag;
    }

    public boolean getIsNewLocationApplied(){
        return this.isNewLocationApplied;
    }

    public boolean isGetLocation() {
        return isLocation;
    }

    private void setIsLocation(boolean bl) {
        isLocation = bl;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double d) {
        this.latitude = d;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double d) {
        this.longitude = d;
    }

    public String getUseProvider() {
        return mclsProvider;
    }

    public void setUseProvider(String p) {
        this.mclsProvider = p;
    }

    /**
     * Returns 1 when a lookup can proceed and 0 when it cannot, and records the chosen provider in
     * mclsProvider. For example, with GPS enabled and network disabled on the normal path,
     * bGPSProvider becomes true, mclsProvider becomes GPS_PROVIDER, and the method returns 1.
     */
    private int getCurrentProvider(boolean isRefresh) {
        boolean bGPS, bNetwork;
		SLog.d("", "mcl getCP");
        // In network-only mode GPS is never checked. If the network provider is disabled, control
        // skips the else branch and reaches the final return 0.
        if (networkOnly) {
            bNetwork = networkLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if(bNetwork){
                bNetworkProvider = bNetwork;
                mclsProvider = LocationManager.NETWORK_PROVIDER;
                SLog.d("",String.format("-- MCL -- getCurrentProvider provider : %s",
                Util.convertProvider(mclsProvider)));
                return 1;
            }
        } else {
            bGPS = gpsLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            bNetwork = networkLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // In this branch, when the call is not a refresh, both GPS and network must be
            // enabled. In every other case one enabled provider is enough. Returning 0 makes
            // getLastLocation post GET_CURRENT_LOCATION_PROVIDER_ERR instead of starting a lookup.
            if (WeatherClockApplication.isVerizon && !isRefresh) { // for Verizon,
                SLog.d("", "mcl getCP FW : "+isRefresh);
                if(!bGPS || !bNetwork){
                    return 0;
                }
            }else {
            if(!bGPS&&!bNetwork)
                return 0;
            }
            // When both providers are enabled, both flags are set, so getCurrentLocation registers
            // with both. mclsProvider still records the network provider, which is taken in
            // preference to GPS.
            bGPSProvider = bGPS;
            bNetworkProvider = bNetwork;
            if(bNetworkProvider){
                mclsProvider = LocationManager.NETWORK_PROVIDER;
            }else {
                mclsProvider = LocationManager.GPS_PROVIDER;
            }
            SLog.d("",String.format("-- MCL -- p : %s",Util.convertProvider(mclsProvider)));
            return 1;
        }
        return 0;
    }

    /**
     * Registers locationListener with a minimum time of 0 and a minimum distance of 0, so every
     * update from each enabled provider reaches updateWithNewLocation. If neither flag is set,
     * nothing is registered.
     */
    public void getCurrentLocation() {
        SLog.d("","mcl getCL");
        if(bGPSProvider) {
            SLog.d("","-- MCL -- TryviaG");
            gpsLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        }
        if(bNetworkProvider) {
            SLog.d("","-- MCL -- TryviaN");
            networkLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        }
    }
    
    /**
     * Asks for passive fixes at most every 3000 ms and only after 70 m of movement, and sends them
     * to passiveLocationListener. If the passive provider is disabled, nothing is requested and
     * the scheduled GET_CURRENT_LOCATION_ERROR will fire.
     */
    public void getPassiveLocation(){
        SLog.d("","mcl getPL");
        if(passiveLocationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
            SLog.d("","-- MCL -- TryviaP");
            passiveLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 3000, 70, passiveLocationListener);
        }
    }

    /**
     * Starts a lookup only when no step thread is running or a cancel has been recorded. Otherwise
     * the call just swaps in the new handler and returns. Before starting it clears the cancel
     * flag, so the new run begins uncancelled.
     */
    public void performGetCurrentLocation(Handler handler, int getcurlocation, boolean bl,boolean isRefresh) {
        networkOnly = false;
		SLog.d("", "mcl pGCL ");
        currentLocationHandler = handler;
        if (th == null || !th.isAlive() || cancelFlag != 0) {
            handler.removeCallbacks(null);
            setCancelFlag(0);
            mIsRefresh = isRefresh;
            getLastLocation(handler, getcurlocation, bl,isRefresh);
        }
    }
    
    /**
     * Network-only variant. It also refuses a null handler, because getLastLocation posts results
     * to it.
     */
    public void performGetCurrentLocation(Handler handler, int getcurlocation, boolean bl, boolean networkOnly,boolean isRefresh) {
        this.networkOnly = networkOnly;
		SLog.d("", "mcl pGCL :"+networkOnly);
        currentLocationHandler = handler;
        if (((th == null || !th.isAlive()) || (cancelFlag != 0)) && handler != null) {
            handler.removeCallbacks(null);
            setCancelFlag(0);
            getLastLocation(handler, getcurlocation, bl,isRefresh);
        }
    }

    /**
     * Fetches weather for the coordinates already stored, without a new fix. It is used by the
     * timer fallback when no location arrived after a cancel of type 1.
     */
    public void performCurrentLocation(Handler handler) {
        SLog.d("", "mcl pCL");
        setCancelFlag(0);
        // This URL is built only to test that one can be made for these coordinates.
        // addCityWeatherFromProvider builds its own.
        URL url = urlManager.makeUrlForLocGetData(String.valueOf(latitude), String.valueOf(longitude));
        if (url != null) {
            addCityWeatherFromProvider(String.valueOf(latitude), String.valueOf(longitude), handler);
        }
    }
    
    /**
     * Interrupts the running request, if any, and clears the field so the next step starts from
     * null.
     */
    public void stopHttpThread() {
        SLog.d("", "mcl sHT");
        if (mHttpThread != null) {
            if (mHttpThread.isAlive()) {
                mHttpThread.interrupt();
            }
            mHttpThread = null;
        }
    }
    
    /**
     * First step of the chain: it asks the location service which place lies at these coordinates.
     * The strings are parsed with Double.valueOf, so a value that isn't a number throws
     * NumberFormatException before any request is made.
     */
    public void addCityWeatherFromProvider(final String latitude, final String longitude, final Handler handler) {
        SLog.d("", "MCL adCtWthrFrmPrvdr@");
        // A latitude and longitude of exactly 0,0 is taken as "no fix", and GET_DATA_NETWORK_ERROR
        // is posted without any network call. A coordinate on only one zero axis is still fetched.
        if( Double.valueOf(latitude) == 0 && Double.valueOf(longitude) == 0) {
            SLog.d("", "mcl adCtWthrFrmPrvdr@ : invalid la,lo");
            handler.sendEmptyMessage(Constants.GET_DATA_NETWORK_ERROR);
        } else {
            // The header and URL are built on the calling thread before the worker starts, so the
            // worker only issues the request.
            final HeaderGroup headerGroup = urlManager.makeHeader(Util.getPackagename(mIsRefresh));
            final URL url = urlManager.makeUrlForLocGetData(String.valueOf(latitude), String.valueOf(longitude));
            Thread t = new Thread() {
                @Override
                public void run() {
                    if (url != null) {
                        // mHttpThread is non-null while a request is being set up. It is replaced
                        // by the real request thread once get returns.
                        if (mHttpThread == null) {
                            mHttpThread = new Thread();
                        }
                        Thread t = httpClient.get(0, ctx,
                                url, headerGroup, new HttpResponseHandler() {
                                    @Override
                                    public void onReceive(int position, int r, String responseStatus, String responseBody) {
                                        super.onReceive(position, r, responseStatus, responseBody);
                                        // A 200 response whose body fails to parse is recast as -1.
                                        // That way it falls into the same GET_DATA_NETWORK_ERROR
                                        // failure path as a non-200 status.
                                        if (r == HttpStatus.SC_OK) {
                                            KWeatherResponseParser parser = new KWeatherResponseParser();
                                            CityInfo cityinfo = parser.parseDetailWeatherLocation(
                                                    new InputSource(new StringReader(responseBody)));
                                            if (cityinfo != null) {
                                                cityinfo.setLatitude(latitude);
                                                cityinfo.setLongitude(longitude);
                                                cityinfo.setProvider(1);
                                                cityinfo.setRealLocation(cityinfo.getLocation());
                                                // On success this chains to the next step, which is
                                                // the current detail request, and returns without
                                                // calling stopHttpThread. The chain continues with
                                                // weekly and then hourly data, and only the last
                                                // step posts GET_CURRENT_LOCATION_OK.
                                                addCityWeatherFromDetail(cityinfo, handler);
                                                return;
                                            } else {
                                                SLog.d("", "adCtWthrFrmPrvdr : fail to parse");
                                                r = -1;
                                            }
                                        }
                                        if (r != HttpStatus.SC_OK) {
                                            SLog.e("", "adCtWthrFrmPrvdr : r = " + r);
                                            handler.sendEmptyMessage(Constants.GET_DATA_NETWORK_ERROR);
                                        }
                                        stopHttpThread();
                                    }
                                });
                        // Stored after get returns, so a stopHttpThread that runs before this
                        // point finds the placeholder thread and not the request.
                        mHttpThread = t;
                    }
                }
            };
            // Only one step thread is kept. A still-running earlier step is interrupted before th
            // is replaced.
            if (th != null && th.isAlive()) {
                th.interrupt();
            }
            th = t;
            th.setDaemon(true);
            th.start();
        }
    }

    /**
     * Second step: it fetches current conditions for the place key in info, then hands them to the
     * weekly step. A parse failure or non-200 status ends the chain with GET_DATA_NETWORK_ERROR.
     */
    public void addCityWeatherFromDetail(final CityInfo info, final Handler handler) {
        SLog.d("", "MCL adCtWthrFrmDetail@");
        final HeaderGroup headerGroup = urlManager.makeHeader(Util.getPackagename(mIsRefresh));
        final URL url = urlManager.makeUrlForGetDetailData(info.getLocation(), 1);
        // Taken once here and reused by the weekly and hourly steps that follow.
        updateDate = String.valueOf(Util.getTimestamp());
        Thread t = new Thread() {
            @Override
            public void run() {
                if (url != null) {
                    if (mHttpThread == null) {
                        mHttpThread = new Thread();
                    }
                    Thread t = httpClient.get(0, ctx,
                            url, headerGroup, new HttpResponseHandler() {
                                @Override
                                public void onReceive(int position, int r, String responseStatus, String responseBody) {
                                    super.onReceive(position, r, responseStatus, responseBody);
                                    if (r == HttpStatus.SC_OK) {
                                        KWeatherResponseParser parser = new KWeatherResponseParser();
                                        DetailWeatherInfo detailinfo = parser.parseDetailWeather(1,
                                                new InputSource(new StringReader(responseBody)), updateDate);
                                        if (detailinfo != null) {
                                            addCityWeatherFromDetail(info, detailinfo, handler);
                                            return;
                                        } else {
                                            SLog.d("", "adCtWthrFrmDetail : fail to parse");
                                            r = -1;
                                        }                                           
                                    }
                                    if (r != HttpStatus.SC_OK) {
                                        SLog.e("", "adCtWthrFrmDetail : r = " + r);
                                        handler.sendEmptyMessage(Constants.GET_DATA_NETWORK_ERROR);
                                    }
                                    stopHttpThread();
                                }
                            });
                    mHttpThread = t;
                }
            }
        };

        if (th != null && th.isAlive()) {
            th.interrupt();
        }
        th = t;
        th.setDaemon(true);
        th.start();
    }

    /**
     * Third step: it fetches the weekly forecast for the same place and carries the current detail
     * forward unchanged.
     */
    public void addCityWeatherFromDetail(final CityInfo info,final  DetailWeatherInfo detailinfo, final Handler handler) {
        SLog.d("", "MCL adCtWthrFrmPrvdr@");
        final HeaderGroup headerGroup = urlManager.makeHeader(Util.getPackagename(mIsRefresh));
        final URL url = urlManager.makeUrlForGetDetailWeeklyData(info.getLocation(), 1);
        Thread t = new Thread() {
            @Override
            public void run() {
                if (url != null) {
                    if (mHttpThread == null) {
                        mHttpThread = new Thread();
                    }
                    Thread t = httpClient.get(0, ctx,
                            url, headerGroup, new HttpResponseHandler() {
                                @Override
                                public void onReceive(int position, int r, String responseStatus, String responseBody) {
                                    super.onReceive(position, r, responseStatus, responseBody);
                                    if (r == HttpStatus.SC_OK) {
                                        KWeatherResponseParser parser = new KWeatherResponseParser();
                                        DetailWeatherInfo detailweeklyinfo = parser.parseDetailWeatherWeekly(1,
                                                                        new InputSource(new StringReader(responseBody)), updateDate);                                    
                                        if (detailweeklyinfo != null) {
                                            // The raw weekly XML is passed on as well as the
                                            // parsed result, so the final message can carry it
                                            // under "weeklyinfo".
                                            addCityWeatherFromDetail(info, detailinfo, detailweeklyinfo, handler, responseBody);
                                            return;
                                        } else {
                                            r = -1;
                                        }                                           
                                    }
                                    if (r != HttpStatus.SC_OK) {
                                        handler.sendEmptyMessage(Constants.GET_DATA_NETWORK_ERROR);
                                    }
                                    stopHttpThread();
                                }
                            });
                    mHttpThread = t;
                }
            }
        };

        if (th != null && th.isAlive()) {
            th.interrupt();
        }
        th = t;
        th.setDaemon(true);
        th.start();
    }

    /**
     * Final step. It fetches hourly data and merges today, weekly and hourly information into one
     * DetailWeatherInfo, which is posted as message GET_CURRENT_LOCATION_OK.
     */
    public void addCityWeatherFromDetail(final CityInfo info, final DetailWeatherInfo detailinfo, final DetailWeatherInfo detailweeklyinfo, final Handler handler, final String weeklyInfo) {
        SLog.d("", "MCL adCtWthrFrmPrvdr@");
        final HeaderGroup headerGroup = urlManager.makeHeader(Util.getPackagename(mIsRefresh));
        final URL url = urlManager.makeUrlForGetDetailHourData(info.getLocation(), 1);
        Thread t = new Thread() {
            @Override
            public void run() {
                if (url != null) {
                    if (mHttpThread == null) {
                        mHttpThread = new Thread();
                    }
                    Thread t = httpClient.get(0, ctx,
                            url, headerGroup, new HttpResponseHandler() {
                                @Override
                                public void onReceive(int position, int r, String responseStatus, String responseBody) {
                                    super.onReceive(position, r, responseStatus, responseBody);
                                    if (r == HttpStatus.SC_OK) {
                                        KWeatherResponseParser parser = new KWeatherResponseParser();
                                        DetailWeatherInfo detailhour = parser.parseDetailWeatherHour(1,
                                                                    new InputSource(new StringReader(responseBody)), updateDate);                                    
                                        // The merged result takes today's weather from the current
                                        // step, the forecast entries from the weekly step and the
                                        // hour entries from this response, in that order.
                                        if (detailweeklyinfo != null && detailhour != null) {
                                            DetailWeatherInfo dinfo = new DetailWeatherInfo();
                                            dinfo.setTodayWeatherInfo(detailinfo.getTodayWeatherInfo());
                                            for(int i = 0 ; i < detailweeklyinfo.getForcastSize() ; i++){
                                                dinfo.addForecastInfo(detailweeklyinfo.getForecastInfo(i));
                                            }
                                            for(int i = 0 ; i < detailhour.getHourSize() ; i++){
                                                dinfo.addHourInfo(detailhour.getHourInfo(i));
                                            }
                                            // The bundle carries the city, the merged weather, the
                                            // raw weekly XML and the raw hourly XML under fixed
                                            // keys that the receiving handler must use.
                                            Message msg = Message.obtain();
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("cityinfo", info);
                                            bundle.putParcelable("today", dinfo);
                                            bundle.putString("weeklyinfo", weeklyInfo);
                                            bundle.putString("cityxmlinfo", responseBody.toString()); 
                                            msg.setData(bundle);
                                            msg.what = Constants.GET_CURRENT_LOCATION_OK;
                                            TodayWeatherInfo todayInfo = detailinfo.getTodayWeatherInfo();
                                            // Copies the summer-time value from today's weather
                                            // onto the city object before the message is sent.
                                            info.setSummerTime(todayInfo.getSummerTime());
                                            handler.sendMessage(msg);
                                            return;
                                        } else {
                                            r = -1;
                                        }                                           
                                    }
                                    if (r != HttpStatus.SC_OK) {
                                        handler.sendEmptyMessage(Constants.GET_DATA_NETWORK_ERROR);
                                    }
                                    stopHttpThread();
                                }
                            });
                    mHttpThread = t;
                }
            }
        };

        if (th != null && th.isAlive()) {
            th.interrupt();
        }
        th = t;
        th.setDaemon(true);
        th.start();
    }

    /**
     * Shared by the GPS and network registrations. Only onLocationChanged has an effect; the other
     * callbacks just log.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            SLog.d("", "-- MCL -- oLC");
            updateWithNewLocation(location);
        }
        
        @Override
        public void onProviderDisabled(String provider) {
            SLog.d("", String.format("-- MCL -- oPvD : %s", Util.convertProvider(provider)));
        }
        
        @Override
        public void onProviderEnabled(String provider) {
            SLog.d("", String.format("-- DEBUG GPS MCL -- oPvE : %s", Util.convertProvider(provider)));
        }
        
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            SLog.d("", String.format("-- MCL -- nSC : %s / %d / %s",
                    Util.convertProvider(provider), status, extras.toString()));
        }
        
    };
    
    /**
     * Kept apart from locationListener so the passive registration can be removed on its own.
     */
    private final LocationListener passiveLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
            SLog.d("", "-- MCL -- oLC ____Passive");
            updateWithNewLocation(location);
            // The first passive fix ends the passive phase. It cancels the pending
            // GET_CURRENT_LOCATION_ERROR and removes this listener, so only one fix is used.
            currentLocationHandler.removeMessages(Constants.GET_CURRENT_LOCATION_ERROR);
            if(passiveLocationManager != null) {
                SLog.d("","mcl rm___Passive ");
                passiveLocationManager.removeUpdates(passiveLocationListener);
            }
        }
        
        @Override
        public void onProviderDisabled(String provider) {
            SLog.d("", String.format("-- DEBUG GPS MCL -- oPvD : %s", Util.convertProvider(provider)));
        }
        
        @Override
        public void onProviderEnabled(String provider) {
            SLog.d("", String.format("-- DEBUG GPS MCL -- oPvE : %s", Util.convertProvider(provider)));
        }
        
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            SLog.d("", String.format("-- DEBUG GPS MCL -- oSC : %s / %d / %s",
                    Util.convertProvider(provider), status, extras.toString()));
        }
        
    };
    /**
     * The current step thread. Each chain step and cancelGetLastLocation interrupt it, and
     * performGetCurrentLocation checks it to avoid starting a second lookup.
     */
    Thread th;

    /**
     * Sets the handler, picks providers and, when one is usable, starts listening and arms the
     * 30-second timer. When none is usable, it reports the provider error straight away.
     */
    public void getLastLocation(Handler handler, final int getcurlocation, final boolean bl, final boolean isRefresh) {
        SLog.d("", "mcl gLL");
        currentLocationHandler = handler;
        int bvalue = getCurrentProvider(isRefresh);
        if(1 == bvalue){  
            // Only a getcurlocation of 0 registers the active listeners. Any other value arms just
            // the timer, so the timer path alone runs after 30 s.
            if(getcurlocation == 0 )
                getCurrentLocation();
            
            if(timer != null)
                timer.cancel();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The fallback runs only when no fix has arrived and a cancel of type 1 was
                    // recorded. A cancel of type 0, as set by updateWithNewLocation, never
                    // triggers it.
                    if(!isGetLocation() && 1 == getCencelFlag()) {
                        SLog.d("", "cancel flag 1");
                        performCurrentLocation(currentLocationHandler);
                    }
                    // When bl is true, a passive-provider request is started through
                    // timeoutHandler, and GET_CURRENT_LOCATION_ERROR is scheduled 10 s later. The
                    // passive listener removes that GET_CURRENT_LOCATION_ERROR if a fix arrives
                    // first.
                    if (bl) {
                        Message msg = timeoutHandler.obtainMessage(1000);
                        timeoutHandler.sendMessage(msg); 
                        SLog.d("","dtl");
                        currentLocationHandler.sendEmptyMessageDelayed(Constants.GET_CURRENT_LOCATION_ERROR, 10000);
                    }
                    // The active listeners are always dropped when the timer fires, whether or not
                    // a fix or fallback happened.
                    removeLocationListener();
                }
            }, 30000);
        }else {
            SLog.d("", "p err");
            // GET_CURRENT_LOCATION_PROVIDER_ERR is posted when getCurrentProvider finds no usable provider.
            currentLocationHandler.sendEmptyMessage(Constants.GET_CURRENT_LOCATION_PROVIDER_ERR);
        }
    }

    /**
     * Stops everything in progress: both kinds of listeners, the timer, the step thread and the
     * HTTP request. It records type in cancelFlag, which later decides whether the timer fallback
     * or a restart is allowed.
     */
    public void cancelGetLastLocation(int type) {
        SLog.d("", "mcl cGLL");
        removeLocationListener();
        removePassiveLocationListener();
        if(timer != null)
            timer.cancel();
        setCancelFlag(type);
        if (th != null) {
            th.interrupt();
            th = null;
        }
        stopHttpThread();
    }
    
    /**
     * A null location only clears isLocation and leaves any listeners and the timer running.
     */
    private void updateWithNewLocation(Location location) {
        SLog.d("", "mcl uWNL");
        if (location != null) {

            setLatitude(location.getLatitude());
            setLongitude(location.getLongitude());

            setIsLocation(true);
            // Clears listeners, timer and threads before the fetch starts, so that later fixes or
            // the timer cannot start a second chain. Type 0 keeps the timer fallback from firing.
            cancelGetLastLocation(0);
            addCityWeatherFromProvider(String.valueOf(latitude), String.valueOf(longitude), currentLocationHandler);
        } else {
            setIsLocation(false);
        }
    }
    
    /**
     * Both managers come from the same service, so each call removes locationListener from every
     * provider it was registered with.
     */
    public void removeLocationListener() {
        SLog.d("", "mcl rm LL");
        if(networkLocationManager != null) {
            networkLocationManager.removeUpdates(locationListener);
        }
        if(gpsLocationManager != null) {
            gpsLocationManager.removeUpdates(locationListener);
        }
    }
    
    /**
     * Called from cancelGetLastLocation. It is also done inside passiveLocationListener after its
     * first fix.
     */
    public void removePassiveLocationListener(){
        if(passiveLocationManager != null) {
            passiveLocationManager.removeUpdates(passiveLocationListener);
        }
    }

}
