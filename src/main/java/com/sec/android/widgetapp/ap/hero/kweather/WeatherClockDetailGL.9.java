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
import com.sec.android.widgetapp.ap.hero.kweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.kweather.common.DialogInteraction;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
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

public class WeatherClockDetailGL extends Activity implements IActivityVisibleState {
    private KWeatherUrlManager urlManager;
    private AdvancedHttpClient httpClient;
    private KWeatherResponseParser parser;
    private Dialog mRefreshDialog = null;
    private Dialog mNetworkErrorDialog = null;
    private Dialog mPopupDialog = null;
    private ArrayList<CityInfo> cities;
    private MapCityInfo mapitem;
    public boolean performMapCancled = false;
    private String mapLocation;
    private String updateDate;
    long syncstamp;
    private ArrayList<MapCityInfo> mapweather;
    private int tempscale;
    private Menu menu;

    public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();
    private volatile boolean mRequestCanceled = false;
    private ArrayList<CityListItem> mCityList = null;
    private String selLocation = null;
    private MyCurrentLocation mcl = null;
    private ArrayList<HourWeatherInfo> hourInfo = null;
    private DetailWeatherInfo hourdetail = null;
    private void performGetHourData(final String location) {
        HeaderGroup httpHeader = urlManager.makeHeader(); // make header
        URL hoururl = urlManager.makeUrlForGetDetailHourData(location, 1);
        if (hoururl != null) {
            if (mHttpThreads == null) {
                mHttpThreads = new ArrayList<Thread>();
            }
            // The current list size is passed as the thread's position and later given back to
            // deleteMe. Once earlier threads have been removed, that index may no longer point at
            // the same entry.
            Thread thread = new AdvancedHttpClient(this).get(mHttpThreads.size(), this, hoururl, httpHeader,
                    new HttpResponseHandler() {
                        @Override
                        public void onReceive(int position, int responseCode, String responseStatus,
                                String responseBody) {
                            super.onReceive(position, responseCode, responseStatus, responseBody);
                            // A cancelled request ignores its reply, so no parsing, dialog change
                            // or toast happens after the user backs out.
                            if (mRequestCanceled) {
                                return;
                            }
                            if (responseCode == 200) {
                                hourdetail = parser.parseDetailWeatherHour(1,
                                        new InputSource(new StringReader(responseBody)), updateDate);
                                if (hourdetail != null) {
                                    hourInfo = new ArrayList<HourWeatherInfo>();
                                    for (int i = 0; i < hourdetail.getHourSize(); i++) {
                                        HourWeatherInfo wcinfo = hourdetail.getHourInfo(i);
                                        hourInfo.add(wcinfo);
                                    }
                                    // The detail request is only started after the hourly data has
                                    // parsed, so hourInfo is filled before the detail reply is
                                    // handled.
                                    performNetworkAccess(location);
                                    
                                } else {
                                    // Setting mRequestCanceled here makes any other reply still in
                                    // flight return at its first check, so only one error toast is
                                    // shown.
                                    if (!mRequestCanceled) {
                                        mRequestCanceled = true;
                                        if (isActivityVisible()) {
                                            hideRefreshDialog();
                                            Util.toast(WeatherClockDetailGL.this, R.string.message_service_not_available);
                                        }
                                    }
                                }
                            } else {
                                if (!mRequestCanceled) {
                                    mRequestCanceled = true;
                                    if (isActivityVisible()) {
                                        hideRefreshDialog();
                                        Util.toast(WeatherClockDetailGL.this, R.string.message_network_connnection_failed);
                                    }
                                }
                            }

                            // The thread removes its own entry from mHttpThreads by the index it
                            // was given when created.
                            deleteMe(position);
                        }
                    });
            mHttpThreads.add(thread);
        }

    }
    private void performNetworkAccess(final String location) {

        
        HeaderGroup httpHeader = urlManager.makeHeader(); // make header

        URL url = urlManager.makeUrlForGetDetailData(location, 1);

        if (url != null) {
            if (mHttpThreads == null) {
                mHttpThreads = new ArrayList<Thread>();
            }
            Thread thread = httpClient.get(mHttpThreads.size(), this, url, httpHeader, new HttpResponseHandler() {
                @Override
                public void onReceive(int position, int responseCode, String responseStatus, String responseBody) {
                    super.onReceive(position, responseCode, responseStatus, responseBody);
                    if (mRequestCanceled) {
                        return;
                    }
                    // The reply is handed to httpHandler as a Message so it can be handled there
                    // rather than in this callback.
                    Message message = Message.obtain();
                    Bundle b = new Bundle();
                    b.putInt("RESPONSE_CODE", responseCode);
                    b.putString("LOCATION", location);
                    b.putString("RESPONSE_BODY", responseBody);
                    message.setData(b);

                    httpHandler.sendMessage(message);
                    deleteMe(position);
                }
            });
            mHttpThreads.add(thread);
        }
    }
    /**
     * An index beyond the list end is ignored, so removing the same position twice does not throw.
     */
    public void deleteMe(int i) {
        if (mHttpThreads != null) {
            // The bounds check keeps a late or repeated callback from throwing
            // IndexOutOfBoundsException.
            if (mHttpThreads.size() > i) {
                mHttpThreads.remove(i);
            }
        }
    }
    private void hideAllDialog() {
        hideRefreshDialog();
        if (mNetworkErrorDialog != null) {
            // Exceptions from dismiss are swallowed, so hiding an already detached dialog never
            // stops the other dialogs from being dismissed.
            try {
                mNetworkErrorDialog.dismiss();
            } catch (Exception e) {
            }
        }
        if (mPopupDialog != null) {
            try {
                mPopupDialog.dismiss();
            } catch (Exception e) {
            }
        }

    }
    private void showRefreshDialog() {
        // The screen is kept on while a refresh runs; the flag is cleared only in the dialog's
        // dismiss listener.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (isActivityVisible()) {
            SLog.i("", " RefreshDialog Show! ");
            // Only one refresh dialog exists at a time; a second call while one is showing does
            // nothing beyond setting the screen flag.
            if (mRefreshDialog == null) {
                mRefreshDialog = CommonDialog.showDialog(WeatherClockDetailGL.this, 1007,
                        new DialogInteraction() {
                    @Override
                    public void click(int which) {
                        stopHttpThread();
                        mRequestCanceled = true;
                    }
                });
                // Every way the dialog closes comes through this listener, so it stops the HTTP
                // threads, sets both cancel flags, cancels the location lookup and the refresh
                // animation, and clears the screen-on flag.
                mRefreshDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        stopHttpThread();
                        mRefreshDialog = null;
                        mRequestCanceled = true; // cancel
                        performMapCancled = true;
                        if (mapHandler != null) {
                            mapHandler.removeMessages(-82100);
                        }
                        if (mcl != null) {
                            mcl.cancelGetLastLocation(0);
                        }
                        stopRefreshAnimation();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                });
                // Touching outside the dialog does not close it, so a refresh can only be
                // cancelled through the dialog itself.
                mRefreshDialog.setCanceledOnTouchOutside(false);
                mRefreshDialog.show();
            }
        }
    }
    private void hideRefreshDialog() {
        if (mRefreshDialog != null) {
            try {
                mRefreshDialog.dismiss();
            } catch (Exception e) {
            }
            // The field is cleared here as well as in the dismiss listener, so the next
            // showRefreshDialog call builds a new dialog.
            mRefreshDialog = null;
        }
    }
    private void performMapCities() {

        if (mapHandler != null) {
            mapHandler.sendEmptyMessage(-81200);
        }
        // responses carrying an older stamp are ignored
        syncstamp = System.currentTimeMillis();
        AdvancedHttpClient httpmap = new AdvancedHttpClient(this, true, syncstamp);

        HeaderGroup httpHeader = urlManager.makeHeader(); // make header
        int loopcount;
        // A city list of exactly 158 entries makes one request, to the map search URL; any other
        // size makes two, first the multi-city request for mapLocation and then the map search
        // request.
        if (cities.size() == 158) {
            loopcount = 1;
        }else {
            loopcount = 2;
        }
        while (loopcount > 0) {
            // The cancel flag is checked before each request, so dismissing the refresh dialog
            // between the two iterations stops the second request from being issued.
            boolean performnext = !performMapCancled ;
            URL url;
            if (performnext) {
                if (loopcount == 2) {
                    url = urlManager.makeUrlForGetMultiData(mapLocation, 1);
                }       
                else {
                    url = urlManager.makeUrlForSearchMap();
                }
                loopcount--;
            } else {
                break;
            }

            if (url != null) {
                if (mHttpThreads == null) {
                    mHttpThreads = new ArrayList<Thread>();
                }
                Thread thread = httpmap.get(mHttpThreads.size(), this, url, httpHeader, new HttpResponseHandler() {
                    @Override
                    public void onReceive(final int position, int responseCode, String responseStatus,
                            String responseBody,long stamp) {
                        super.onReceive(position, responseCode, responseStatus, responseBody);
                        SLog.d("","onreceive "+stamp);
                        // Responses are dropped once the map request is cancelled or when their
                        // stamp is not the one set by the latest performMapCities call, so a slow
                        // reply from an earlier round can never add cities to mapweather.
                        if (performMapCancled || syncstamp != stamp) {
                            return;
                        }
                        if (responseCode == 200) {
                            try {
                                KWeatherResponseParser kp = new KWeatherResponseParser();
                                ArrayList<MapCityInfo> temp = kp.parseDetailWeather_LocCities(tempscale,
                                        String.valueOf(System.currentTimeMillis()),
                                        new InputSource(new StringReader(responseBody)));
                                // Both map responses may arrive on different threads and append to
                                // the same mapweather list, so the append is done under the
                                // activity's lock.
                                synchronized (WeatherClockDetailGL.this) {
                                    if (temp != null) {
                                        for(MapCityInfo i : temp) {
                                            mapweather.add(i);
                                        }
                                    } 
                                }
                                SLog.d("","size "+ mapweather.size()+" "+cities.size());
                                // The map is only opened once more than one city has arrived; a
                                // single-entry result leaves the refresh dialog showing.
                                if(mapweather.size()>1) {
                                    for(int i =0;i<mapweather.size();i++) {
                                        MapCityInfo item = mapweather.get(i);
                                        // Every city starts at zoom level 5 and takes the zoom
                                        // level of the matching entry in cities when the location
                                        // codes are equal.
                                        item.setZoomlevel(5);
                                        String str=item.getLocation();
                                        for(CityInfo l: cities) {
                                            if(l.getLocation().equals(str)) {
                                                item.setZoomlevel(l.getZoomlevel());
                                                mapweather.set(i, item);
                                                break;
                                            }
                                        }
                                        // The city matching mapLocation becomes mapitem and is
                                        // forced back to zoom level 5, overriding any value copied
                                        // from cities.
                                        if(str.equals(mapLocation)) {
                                            mapitem = item;
                                            item.setZoomlevel(5);
                                        }
                                    }
                                    SLog.d("","size "+ mapweather.size()+" item "+String.valueOf(mapitem));
                                    // Removing the pending -82100 message before leaving for the
                                    // map keeps that handler message from firing after the result
                                    // has already been shown.
                                    mapHandler.removeMessages(-82100);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                            Intent intent = new Intent(WeatherClockDetailGL.this, MapsActivity.class);
                                            intent.putParcelableArrayListExtra("mapweather", mapweather);
                                            // If no city matched mapLocation, mapitem is null and
                                            // these calls throw; the catch below then shows the
                                            // connection-failed toast unless the request was
                                            // cancelled.
                                            intent.putExtra("cityname", mapitem.getCity());
                                            intent.putExtra("cityname_eng", mapitem.getCityEng());
                                            intent.putExtra("cityCode", mapitem.getLocation());
                                            // The coordinates are stored as strings; a value that
                                            // does not parse as a double also falls into the catch
                                            // below.
                                            intent.putExtra("pre_lat",Double.parseDouble(mapitem.getLatitude()));
                                            intent.putExtra("pre_lon",Double.parseDouble(mapitem.getLongitude()));
                                            intent.putExtra("map_item_Location", mapitem.getLocation());
                                            intent.putExtra("pre_loc",mapitem.getLocation());
                                            
                                            intent.putExtra("tempscale",1);
                                            intent.putExtra("launcher", -83300);
                                            intent.putExtra("flags", -52100);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            // The map activity is only started while this activity
                                            // is visible, but the refresh dialog is hidden either
                                            // way.
                                            if (isActivityVisible()) {
                                                startActivityForResult(intent, -52100);
                                            }
                                            hideRefreshDialog();
                                            }catch(Exception e) {
                                                    if (!performMapCancled) {
                                                        hideRefreshDialog();
                                                        mapHandler.removeMessages(-82100);
                                                        Util.toast(WeatherClockDetailGL.this, R.string.message_network_connnection_failed);
                                                }
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!performMapCancled) {
                                            hideRefreshDialog();
                                            mapHandler.removeMessages(-82100);
                                            Util.toast(WeatherClockDetailGL.this, R.string.message_network_connnection_failed);

                                        }
                                    }
                                });
                            }
                        } else {
                            // A failed map reply sets performMapCancled, so when two requests are
                            // in flight the second failure shows no further toast.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (!performMapCancled) {
                                        performMapCancled = true;
                                        hideRefreshDialog();
                                        Util.toast(WeatherClockDetailGL.this, R.string.message_network_connnection_failed);
                                    }
                                }
                            });
                        }
                        deleteMe(position);
                    }
                });
                mHttpThreads.add(thread);
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menus) {
        boolean result = false;
        super.onCreateOptionsMenu(menus);

        if (menus != null) {
            // The menu is cleared first so calling this again does not inflate the items twice.
            if (menus.size() != 0) {
                menus.clear();
            }

            MenuInflater mi = getMenuInflater();

            if (WeatherClockApplication.HARDKEY_USE) {
                mi.inflate(R.menu.weatherclockdetailmenu_actionbar_hardkey, menus);
            } else {
                mi.inflate(R.menu.weatherclockdetailmenu_actionbar, menus);
            }

            if (!WeatherClockApplication.HARDKEY_USE) {
                // Without hard keys, the first menu item's action view works as the overflow
                // button and opens the option menu itself.
                View overflowView = menus.getItem(0).getActionView();
                overflowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setSoundEffectsEnabled(true);
                        displayOptionMenu(v);
                    }
                });
            }

            menu = menus;

            result = true;
        }

        return result;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
    private void runSettings() {
        Intent settingIntent = new Intent(this, MenuSettings.class);
        // The selected location is saved before settings open so the settings screen can read it
        // from the database.
        DBHelper.updateLastSelectedLocation(getApplicationContext(), selLocation);
        startActivityForResult(settingIntent, 21999);
    }
    private void runList() {
        Intent listIntent = new Intent(this, WeatherClockCityList.class);
        listIntent.putExtra("flags", -30000);
        listIntent.putExtra("searchlocation", selLocation);
        startActivityForResult(listIntent, -30000);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        super.onOptionsItemSelected(item);

        int id = item.getItemId();

        switch (id) {
        case android.R.id.home:
            finish();
            break;
        case R.id.menu_Settings:
            runSettings();
            break;
        default:
            result = false;
        }

        return result;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SLog.d("", "" + "reqcod " + requestCode+" "+resultCode);
        // A result code of 999 from any child is passed on to this activity's caller and closes
        // this screen too, ahead of every request-code branch.
        if (999 == resultCode) {
            setResult(999,null);
            finish();
        }else if (requestCode == -52100 && resultCode == RESULT_OK) {
            SLog.i("", "" + "ACTIVITY_FLAG_DETAIL_TO_MAP");
            
            String location = DBHelper.getLastSelectedLocation(this);
            SLog.d("", location);
            mCityList = null;
            mCityList = DBHelper.getAllCityList(this);
        } else if (requestCode == 20999) {
            SLog.i("", "" + "ACTIVITY_FLAG_DETAIL_TO_LIST");
            int cnt = DBHelper.getRegisteredCityCount(this);

            // After the list screen, if no registered cities remain there is nothing to show, so
            // this screen closes with RESULT_OK.
            if (cnt == 0) { // when city delete all: back to main.
                setResult(RESULT_OK,null);
                finish();
            } else {
                mCityList = null;
                mCityList = DBHelper.getAllCityList(this);
            }
        } else if (requestCode == 21999) {
            SLog.i("", "" + "ACTIVITY_FLAG_DETAIL_TO_SETTINGS");
            if(resultCode == 19200) {
                // data.getFlags() is read without a null check on data; that intent is what this
                // branch relies on for result code 19200.
                SLog.d("","location setting changed "+data.getFlags());
            }
        } else if (requestCode == 22999) {
            SLog.i("", "" + "ACTIVITY_FLAG_DETAIL_DIRECT_ADD");
            if (resultCode == RESULT_OK) {
                mCityList = null;
                mCityList = DBHelper.getAllCityList(this);
            }
        } else if (requestCode == 23999) {
            SLog.i("", "" + "ACTIVITY_FLAG_DETAIL_DIRECT_DELETE");

            ArrayList<CityListItem> cityList = DBHelper.getAllCityList(this);
            // A null or empty city list after a delete closes this screen instead of keeping a
            // stale list.
            if (cityList == null || cityList.size() < 1) {
                finish();
            } else {
                mCityList = null;
                mCityList = cityList;
            }

        } else if (requestCode == 30999) {
            SLog.i("", "" + "ACTIVITY_FLAG_LIST_TO_SEARCH");

            ArrayList<CityListItem> cityList = DBHelper.getAllCityList(this);
            if (cityList == null || cityList.size() < 1) {
                finish();
            } else {
                mCityList = null;
                mCityList = cityList;
            }
            // After a search, RESULT_OK closes this screen even when cities remain.
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        } else if (requestCode == -66600) {
            SLog.i("", "" + "ACTIVITY_FLAG_PREDETAIL_ADD_DETAIL");

            if (resultCode == RESULT_OK) {
                mCityList = null;
                mCityList = DBHelper.getAllCityList(this);
            }
        } 
    }

}
