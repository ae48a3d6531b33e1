package com.sec.android.widgetapp.ap.hero.kweather;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sec.android.widgetapp.ap.hero.kweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.kweather.common.DialogInteraction;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.ThemeMapDBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.kweather.http.HttpResponseHandler;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuSettings;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.HourWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.kweather.model.MapCityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.message.HeaderGroup;
import org.xml.sax.InputSource;

public class WeatherClockThemeDetailGL extends Activity implements IActivityVisibleState
{
    
    private KWeatherUrlManager urlManager;
    
    private KWeatherResponseParser parser;
    
    private AdvancedHttpClient httpClient;
    
    private Dialog mRefreshDialog = null;
    
    private Dialog mNetworkErrorDialog = null;
    
    private Dialog mPopupDialog = null;
    
    private ArrayList<HourWeatherInfo> hourInfo = null;
    
    private DetailWeatherInfo hourdetail = null;
    
    private String updateDate;
    
    public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();
    
    private volatile boolean mRequestCanceled = false;
    
    private ArrayList<CityListItem> mCityList = null;
    
    private String selLocation = null;
    
    private String themeCode = null;
    
    private ThemeMapDBHelper themedb;
    
    private ArrayList<CityInfo> cities;
    
    private ArrayList<MapCityInfo> mapweather;
    
    private TextView detailmapbtn;
    
    private MapCityInfo mapitem;
    
    private String mapLocation;
    
    long syncstamp;
    
    private void performGetHourData(final String location, final String themeCode)
    {
        HeaderGroup headerGroup = urlManager.makeHeader();
        
        // hourly weather request; on success the detail request follows
        URL urlhour = urlManager.makeUrlForGetDetailHourData(location, 1);
        
        if(urlhour != null)
        {
            if(mHttpThreads == null)
            {
                mHttpThreads = new ArrayList<Thread>();
            }
            // This request uses a new client instance rather than the shared httpClient field; its
            // position is the thread list size when it is issued.
            Thread t = new AdvancedHttpClient(this).get(mHttpThreads.size(), this, urlhour, headerGroup,
                    new HttpResponseHandler() {
                        @Override
                        public void onReceive(int position, int responseCode, String responseStatus, String responseBody)
                        {
                            super.onReceive(position, responseCode, responseStatus, responseBody);
                            // A response that arrives after cancel is ignored entirely, and
                            // deleteMe is then not called for its position.
                            if(!mRequestCanceled)
                            {
                                if(responseCode == 200)
                                {
                                    // The hourly list is rebuilt only on a successful parse; the
                                    // detail request is chained from here, so a failure ends the
                                    // sequence without issuing it.
                                    hourdetail = parser.parseDetailWeatherHour(1,
                                            new InputSource(new StringReader(responseBody)), updateDate);
                                    
                                    if(hourdetail != null)
                                    {
                                        hourInfo = new ArrayList<HourWeatherInfo>();
                                        
                                        for(int i = 0; i < hourdetail.getHourSize(); i++)
                                        {
                                            hourInfo.add(hourdetail.getHourInfo(i));
                                        }
                                        performNetworkAccess(location, themeCode);
                                    }
                                    else
                                    {
                                        if(!mRequestCanceled)
                                        {
                                            // The cancel flag is set before the toast so a later
                                            // response in the same sequence cannot hide the dialog
                                            // or toast again.
                                            mRequestCanceled = true;
                                            if(isActivityVisible())
                                            {
                                                hideRefreshDialog();
                                                Util.toast(WeatherClockThemeDetailGL.this,
                                                        R.string.message_service_not_available);
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    if(!mRequestCanceled)
                                    {
                                        mRequestCanceled = true;
                                        if(isActivityVisible())
                                        {
                                            hideRefreshDialog();
                                            Util.toast(WeatherClockThemeDetailGL.this,
                                                    R.string.message_network_connnection_failed);
                                        }
                                    }
                                }
                                deleteMe(position);
                            }
                        }
                    });
            mHttpThreads.add(t);
        }
    }
    
    private void performNetworkAccess(final String location, final String themecode)
    {
        HeaderGroup headerGroup = urlManager.makeHeader();
        
        // detail weather request; the response is handed to httpHandler
        URL url = urlManager.makeUrlForGetDetailData(location, 1);
        
        if(null != url)
        {
            if(mHttpThreads == null)
            {
                mHttpThreads = new ArrayList<Thread>();
            }
            
            Thread t = httpClient.get(mHttpThreads.size(), this, url, headerGroup, new HttpResponseHandler() {
                
                @Override
                public void onReceive(int position, int responseCode, String responseStatus, String responseBody)
                {
                    super.onReceive(position, responseCode, responseStatus, responseBody);
                    if(!mRequestCanceled)
                    {
                        // The result is passed to httpHandler as a message so that handling can
                        // happen off this callback thread; the bundle keys are what the handler
                        // reads.
                        Message msg = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putInt("RESPONSE_CODE", responseCode);
                        bundle.putString("CITY_CODE", location);
                        bundle.putString("RESPONSE_BODY", responseBody);
                        // This puts the outer themeCode field, not the themecode parameter, so the
                        // value is whatever the field holds when the response arrives.
                        bundle.putString("THEME_CODE", themeCode);
                        msg.setData(bundle);
                        httpHandler.sendMessage(msg);
                        deleteMe(position);
                    }
                }
            });
            mHttpThreads.add(t);
        }
    }
    
    public void deleteMe(int position)
    {
        if(mHttpThreads != null)
        {
            // Positions are the list size at the time of the request, so once an earlier entry is
            // removed the later positions no longer match their threads; the size check only keeps
            // remove(position) from throwing on an index past the end.
            if(mHttpThreads.size() > position)
            {
                mHttpThreads.remove(position);
            }
        }
    }
    
    private void hideAllDialog()
    {
        hideRefreshDialog();
        
        if(mNetworkErrorDialog != null)
        {
            try
            {
                mNetworkErrorDialog.dismiss();
            }
            catch(Exception e)
            {
                
            }
        }
        
        if(mPopupDialog != null)
        {
            try
            {
                mPopupDialog.dismiss();
            }
            catch(Exception e)
            {
                
            }
        }
        
    }
    
    private void showRefreshDialog()
    {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(isActivityVisible())
        {
            SLog.i("", " RefreshDialog Show! ");
            if(mRefreshDialog == null)
            {
                // The dialog is created only once; while one is already showing, a second call
                // only adds the keep-screen-on flag again.
                mRefreshDialog = CommonDialog.showDialog(this, 1007,
                        new DialogInteraction() {
                            
                            @Override
                            public void click(int buttonType)
                            {
                                // network 연결 취소.
                                stopHttpThread();
                                mRequestCanceled = true;
                            }
                        });
                // Dismissing the dialog by any path, including hideRefreshDialog, stops the
                // requests, marks both the detail and map flows cancelled, drops the pending
                // timeout message and lets the screen turn off again.
                mRefreshDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        stopHttpThread();
                        mRefreshDialog = null;
                        mRequestCanceled = true;
                        // Because dismissal sets this flag, callers that start a map request must
                        // clear it after showing the dialog, as setWebLink does.
                        performMapCancled = true;
                        if(mapHandler != null)
                            mapHandler.removeMessages(-82100);
                        stopRefreshAnimation();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                });
                mRefreshDialog.setCanceledOnTouchOutside(false);
                mRefreshDialog.show();
            }
        }
    }
    
    public boolean performMapCancled = false;
    
    private void hideRefreshDialog()
    {
        if(mRefreshDialog != null)
        {
            try
            {
                mRefreshDialog.dismiss();
            }
            catch(Exception e)
            {
            }
            // Nulled here as well as in the dismiss listener so a dismiss that throws still leaves
            // no stale reference for showRefreshDialog to skip on.
            mRefreshDialog = null;
        }
    }
    
    private void performMapCities()
    {
        if(mapHandler != null)
            mapHandler.sendEmptyMessage(-81200);
        syncstamp = System.currentTimeMillis();
        
        // The client is built with this call's syncstamp so its response can be matched against
        // the latest request in onReceive.
        AdvancedHttpClient advHttpClient = new AdvancedHttpClient(this, true, syncstamp);
        
        HeaderGroup headerGroup = urlManager.makeHeader();
        String tmpLocation = null;
        int citycount = cities.size();
        // locations joined by an encoded '|'
        for(int i = 0; i < citycount; i++)
        {
            if(tmpLocation == null)
            {
                tmpLocation = cities.get(i).getLocation();
                continue;
            }
            tmpLocation += "%7c" + cities.get(i).getLocation();
        }
        
        URL url = null;
        
        url = urlManager.makeUrlForGetThemeMultiData(citycount, tmpLocation);
        
        if(null != url)
        {
            if(mHttpThreads == null)
            {
                mHttpThreads = new ArrayList<Thread>();
            }
            
            Thread t = advHttpClient.get(mHttpThreads.size(), this, url, headerGroup, new HttpResponseHandler() {
                
                @Override
                public void onReceive(int position, int responseCode, String responseStatus, String responseBody,
                        long stamp)
                {
                    super.onReceive(position, responseCode, responseStatus, responseBody);
                    SLog.d("", "onreceive " + stamp);
                    // ignore canceled or outdated responses
                    if(performMapCancled || syncstamp != stamp)
                        return;
                    
                    if(responseCode == 200)
                    {
                        
                        try
                        {
                            KWeatherResponseParser parser = new KWeatherResponseParser();
                            
                            ArrayList<MapCityInfo> temp = parser.parseDetailWeather_LocCities(
                                    1, String.valueOf(System.currentTimeMillis()),
                                    new InputSource(new StringReader(responseBody)));
                            
                            // The parsed cities are appended under the activity's lock because
                            // responses arrive on worker threads; the size comparison below reads
                            // mapweather outside that lock.
                            synchronized(WeatherClockThemeDetailGL.this)
                            {
                                if(temp != null)
                                {
                                    for(MapCityInfo i : temp)
                                    {
                                        mapweather.add(i);
                                    }
                                }
                            }
                            
                            SLog.d("", "size : " + mapweather.size() + ", " + cities.size());
                            // The map is opened only once every requested city has a result; if
                            // the server returns fewer items than cities the dialog stays up and
                            // nothing is launched, until the dialog is dismissed.
                            if(mapweather.size() == cities.size())
                            {
                                for(int i = 0; i < mapweather.size(); i++)
                                {
                                    MapCityInfo item = mapweather.get(i);
                                    // Every item starts at zoom 5, then takes the zoom, names and
                                    // theme code of the matching stored city; an item with no
                                    // match keeps zoom 5 and no city names.
                                    item.setZoomlevel(5);
                                    String temploc = item.getLocation();
                                    
                                    for(CityInfo c : cities)
                                    {
                                        if(c.getLocation().equals(temploc))
                                        {
                                            item.setZoomlevel(c.getZoomlevel());
                                            item.setCity(c.getCity());
                                            item.setCityEng(c.getCityEng());
                                            item.setThemeCode(c.getThemeCode());
                                            mapweather.set(i, item);
                                            break;
                                        }
                                    }
                                    // The selected location is always forced to zoom 8 after the
                                    // copy above, overriding whatever zoom the stored city had,
                                    // and becomes mapitem for the launch extras.
                                    if(temploc.equals(mapLocation))
                                    {
                                        mapitem = item;
                                        item.setZoomlevel(8);
                                    }
                                }
                                
                                SLog.d("", "size : " + mapweather.size() + " item : " + mapitem);
                                mapHandler.removeMessages(-82100);
                                runOnUiThread(new Runnable() {
                                    
                                    @Override
                                    public void run()
                                    {
                                        // mapitem is null if no returned item matched mapLocation,
                                        // and parseDouble throws on a missing or malformed
                                        // latitude or longitude; either failure lands in the catch
                                        // and shows the network toast unless the user already
                                        // cancelled.
                                        try
                                        {
                                            Intent intent = new Intent(WeatherClockThemeDetailGL.this,
                                                    ThemeMapsActivity.class);
                                            intent.putParcelableArrayListExtra("mapweather",
                                                    mapweather);
                                            intent.putExtra("cityname", mapitem.getCity());
                                            intent.putExtra("cityname_eng", mapitem.getCityEng());
                                            intent.putExtra("cityCode", mapitem.getLocation());
                                            intent.putExtra("pre_lat",
                                                    Double.parseDouble(mapitem.getLatitude()));
                                            intent.putExtra("pre_lon",
                                                    Double.parseDouble(mapitem.getLongitude()));
                                            intent.putExtra("map_item_Location", mapitem.getLocation());
                                            intent.putExtra("pre_loc",
                                                    mapitem.getLocation());
                                            intent.putExtra("tempscale", 1);
                                            intent.putExtra("launcher",
                                                    -83300);
                                            intent.putExtra("flags", -52100);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            // The result is still delivered while the activity is
                                            // hidden, but the map is started only when visible;
                                            // the refresh dialog is dismissed either way.
                                            if(isActivityVisible())
                                            {
                                                startActivityForResult(intent, -52100);
                                            }
                                            hideRefreshDialog();
                                        }
                                        catch(Exception e)
                                        {
                                            if(!performMapCancled)
                                            {
                                                hideRefreshDialog();
                                                mapHandler.removeMessages(-82100);
                                                Util.toast(WeatherClockThemeDetailGL.this,
                                                        R.string.message_network_connnection_failed);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                
                                @Override
                                public void run()
                                {
                                    if(!performMapCancled)
                                    {
                                        hideRefreshDialog();
                                        mapHandler.removeMessages(-82100);
                                        Util.toast(WeatherClockThemeDetailGL.this,
                                                R.string.message_network_connnection_failed);
                                    }
                                }
                            });
                        }
                    }
                    else
                    {
                        
                        runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run()
                            {
                                if(!performMapCancled)
                                {
                                    // Setting the cancel flag before the toast makes any later
                                    // response for this request return early instead of toasting a
                                    // second time.
                                    performMapCancled = true;
                                    hideRefreshDialog();
                                    Util.toast(WeatherClockThemeDetailGL.this,
                                            R.string.message_network_connnection_failed);
                                }
                            }
                        });
                    }
                    deleteMe(position);
                }
            });
            
            mHttpThreads.add(t);
        }
    }
    
    private void setWebLink()
    {
        
        detailmapbtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                if(AdvancedHttpClient.isNetWorkConnected(WeatherClockThemeDetailGL.this))
                {
                    // An empty or null selected location falls back to the first city in
                    // mCityList, which must then be non-empty.
                    if(selLocation != null && !selLocation.equals(""))
                    {
                        mapLocation = selLocation;
                    }
                    else
                    {
                        mapLocation = mCityList.get(0).getLocation();
                    }
                    if(themeCode == null && themeCode != null && themeCode.equals("") && mCityList != null)
                    {
                        themeCode = mCityList.get(0).getThemeCode();
                    }
                    // Earlier requests are stopped and the dialog shown before the cancel flag is
                    // cleared, since showing can lead to a dismiss that sets it again.
                    stopHttpThread();
                    showRefreshDialog();
                    performMapCancled = false;
                    if(themedb == null)
                        themedb = new ThemeMapDBHelper(WeatherClockThemeDetailGL.this);
                    if(cities != null)
                        cities.clear();
                    if(mapweather != null)
                        mapweather.clear();
                    else
                        mapweather = new ArrayList<MapCityInfo>();
                    cities = themedb.getRegionCities(0);
                    if(cities != null)
                        SLog.d("", "cities size : " + cities.size());
                    else
                        SLog.d("", "cities  is null! ");
                    if(cities != null)
                    {
                        // Removing while counting up skips the element that slides into index i,
                        // so two adjacent entries equal to mapLocation leave the second one in
                        // place.
                        for(int i = 0; i < cities.size(); i++)
                        {
                            if(cities.get(i).getLocation().equals(mapLocation))
                            {
                                cities.remove(i);
                            }
                        }
                    }
                    // The selected location is re-added at the end as a single entry at zoom 8,
                    // named after the first mCityList entry whose theme code equals themeCode.
                    CityInfo mapinfo = new CityInfo();
                    int index = 0;
                    // If no entry matches, index ends at mCityList.size() and the get calls below
                    // throw; themeCode must also be non-null for the equals call.
                    for(; index < mCityList.size(); index++)
                    {
                        if(themeCode.equals(mCityList.get(index).getThemeCode()))
                            break;
                    }
                    mapinfo.setCity(mCityList.get(index).getCityName());
                    mapinfo.setCityEng(mCityList.get(index).getCityNameEng());
                    mapinfo.setThemeCode(mCityList.get(index).getThemeCode());
                    SLog.d("", "get TCode : " + mCityList.get(index).getThemeCode());
                    mapinfo.setLocation(mapLocation);
                    mapinfo.setRealLocation(mapLocation);
                    mapinfo.setZoomlevel(8);
                    // When the database returns null, cities stays null and performMapCities fails
                    // on cities.size().
                    if(cities != null)
                        cities.add(mapinfo);
                    performMapCities();
                }
                else
                {
                    Util.toast(WeatherClockThemeDetailGL.this, R.string.message_network_unavailable);
                }
            }
        });
    }
    
    private Menu menu;
    
    @Override
    public boolean onCreateOptionsMenu(Menu menus)
    {
        boolean created = false;
        super.onCreateOptionsMenu(menus);
        if(menus != null)
        {
            // The menu is cleared first so that a repeat call does not inflate the items a second
            // time.
            if(menus.size() != 0)
            {
                menus.clear();
            }
            MenuInflater inflater = getMenuInflater();
            if(WeatherClockApplication.HARDKEY_USE)
            {
                inflater.inflate(R.menu.weatherclockdetailmenu_actionbar_hardkey, menus);
            }
            else
            {
                inflater.inflate(R.menu.weatherclockdetailmenu_actionbar, menus);
            }
            if(!WeatherClockApplication.HARDKEY_USE)
            {
                // Only the action bar layout is used here; its first item must carry an action
                // view, which opens the option menu on click.
                View overflowView = menus.getItem(0).getActionView();
                overflowView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v)
                    {
                        v.setSoundEffectsEnabled(true);
                        displayOptionMenu(v);
                    }
                });
            }
            menu = menus;
            created = true;
        }
        return created;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }
    
    private void runSettings()
    {
        Intent settingsIntent = new Intent(this, MenuSettings.class);
        // The request code lets the settings result be told apart from the map activity's result.
        startActivityForResult(settingsIntent, 21999);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;
        // The superclass result is ignored; the return value is true only for home and settings.
        super.onOptionsItemSelected(item);
        switch(item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_Settings:
                runSettings();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }
    
}
