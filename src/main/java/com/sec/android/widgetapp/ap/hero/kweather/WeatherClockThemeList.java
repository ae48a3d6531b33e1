/*
 * Shows the user's saved theme cities as a list of current-weather rows and refreshes their
 * forecasts from the weather service. Rows come from DBHelper: getCityDataList turns each stored
 * city and its saved detail record into a MyCityData, and MyCityListAdapter draws it. A refresh
 * can start from the update button or a shake, and it chains three requests per city: weekly, then
 * hourly, then detail. The merged result is posted to httpHandler, saved through mSaveHandler, and
 * counted until every city has answered. The mIsVisible flag, the mRequestCanceled flag and the
 * two thread collections are shared by the lifecycle methods, the refresh dialog and every
 * response callback, so together they decide when late results are dropped.
 */
package com.sec.android.widgetapp.ap.hero.kweather;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.widgetapp.ap.hero.kweather.common.CommonDialog;
import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.common.DialogInteraction;
import com.sec.android.widgetapp.ap.hero.kweather.common.MyRelativeLayout;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.db.DBHelper;
import com.sec.android.widgetapp.ap.hero.kweather.http.AdvancedHttpClient;
import com.sec.android.widgetapp.ap.hero.kweather.http.HttpResponseHandler;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuAddTheme;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuSettings;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuThemeChangeOrders;
import com.sec.android.widgetapp.ap.hero.kweather.menu.MenuThemeDelete;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityListItem;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.IActivityVisibleState;
import com.sec.android.widgetapp.ap.hero.kweather.model.MyCityData;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherResponseParser;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherUiUtil;
import com.sec.android.widgetapp.ap.hero.kweather.provider.kweather.KWeatherUrlManager;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;
import com.sec.android.widgetapp.motion.MotionManager;

import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.message.HeaderGroup;
import org.xml.sax.InputSource;

public class WeatherClockThemeList extends ListActivity implements IActivityVisibleState {
    /**
     * Preferences file and key that hold the last refresh time, which setUpdateTimeToPref stores
     * as epoch milliseconds in string form.
     */
    private static final String PREF_NAME = "mycitylist";
    private static final String PREF_UPDATE_TIME = "updatetime";

    private Context mCtx = null;

    private MyCityListAdapter cityListAdapter = null;

    private ArrayList<MyCityData> cityDataList = new ArrayList<MyCityData>();

    private TextView updateText = null;

    private ProgressBar mUpdateFlipper = null;

    private ImageView mUpdateBtn = null;

    private Dialog mRefreshDialog = null;

    private RelativeLayout mThemeaddLayout = null;

    private ImageView mThemeweatheraddbutton = null;

    private boolean mMotionShakeEnable = false;

    RelativeLayout emptythemeLayout = null;

    RelativeLayout mainLayout = null;

    MyRelativeLayout topLayout;

    TextView tv_name;

    TextView tv_weatherDesc;

    TextView tv_currentTemp;

    TextView tv_TempLow;

    TextView tv_TempHigh;

    ImageView tv_weathericon;

    ImageView tv_centorfahren;

    Locale locale;

    int tempScale;

    private KWeatherUrlManager urlManager = null;

    /**
     * Eleven clients are created in onCreate and cleared in cleanResource; each request method
     * builds its own local AdvancedHttpClient.
     */
    private AdvancedHttpClient[] httpClient = new AdvancedHttpClient[11];

    /**
     * Threads for the weekly, hourly and theme-version requests. Each request's position is the
     * list size when it starts, and deleteWeeklyHour removes entries by that position.
     * stopHttpThread sets the list to null, and the request methods recreate it on demand.
     */
    public ArrayList<Thread> mHttpThreads = new ArrayList<Thread>();

    /**
     * Threads for the final detail request of each city, stored at index mhttpClientcnt; deleteMe
     * clears a slot once its result is handled. stopHttpThread sets it to null, and
     * performNetworkAccess recreates it with eleven slots.
     */
    public Thread[] mHttpInfoThreads = new Thread[11];

    /**
     * Set true when the refresh dialog is cancelled or dismissed, and when a weekly or hourly
     * reply cannot be parsed. Every response callback and every queued save checks it and drops
     * its work once it is set. getDataRefresh resets it to false at the start of each round. It is
     * volatile so that a write is seen by whichever thread runs a response callback.
     */
    private volatile boolean mRequestCanceled = false;

    /**
     * Backs IActivityVisibleState. It is true from onCreate and onResume, and false while the
     * add-theme screen is being launched and after onDestroy. refreshUI, showRefreshDialog and
     * httpHandler do nothing while it is false.
     */
    private boolean mIsVisible = false;

    /**
     * Created on the activity's thread, so the database saves queued by ResponseAndSave2DB run
     * there one at a time, after the message that queued them.
     */
    private Handler mSaveHandler = new Handler();

    private KWeatherUiUtil mUiUtil = new KWeatherUiUtil();

    /**
     * Next free slot in mHttpInfoThreads and the position given to each detail request; it is
     * reset to 0 when a refresh round starts.
     */
    private int mhttpClientcnt = 0;

    /**
     * Number of completed or failed messages that httpHandler accepted in this round. When it
     * equals the number of listed cities, the refresh dialog is closed. Example: with three
     * cities, the third accepted message makes it 3 and hides the dialog.
     */
    private int mhttpRespcnt = 0;

    /**
     * Timestamp string taken once per refresh round (and once per theme-version check) and passed
     * to every parser, so all parts of one round carry the same value.
     */
    private String updateDate;

    /**
     * Set only when the server reports a theme-list version different from the one DBHelper
     * stores. It is passed to the add-theme screen as "themever" and is still null there if no
     * different version was seen.
     */
    private String themeList_Version = null;

    /**
     * Read from the "searchlocation" intent extra in onCreate.
     */
    private String selLocation = null;

    private Toast toastHint;

    /**
     * Popup opened from the overflow action view. It is kept so onConfigurationChanged can reopen
     * it against the new layout, and its dismiss listener resets it to null.
     */
    private PopupMenu optionMenuPopup = null;

    private View optionMenuPopupView = null;

    private ImageView todayImg = null;

    /**
     * Options menu from the last onCreateOptionsMenu call; onConfigurationChanged reads item 1's
     * action view from it to anchor the reopened popup.
     */
    private Menu menu;

    private MotionManager mMotionManager = null;

    /**
     * Registered in onResume when shake motion is enabled. A finished shake refreshes the current
     * list only if no refresh dialog is showing, so shaking during a refresh does not start a
     * second round.
     */
    private MotionManager.MotionListener mMotionListener = new MotionManager.MotionListener() {
        @Override
        public void shakeStop() {
            SLog.i("", "shakeStop()");
            if (mRefreshDialog == null) {
                getDataRefresh(cityDataList);
            }
        }

        @Override
        public void shakeStart() {
            SLog.i("", "shakeStart()");
        }

    };

    private boolean mPerformCurrentLocation = false;

    /**
     * Row index of the last long press; the context menu reads it to pick its title and the theme
     * code it deletes.
     */
    private int mPosition = 0;

    /**
     * Dismissed in onPause if set, and any exception from that dismissal is ignored.
     */
    public Dialog mDeletedialog = null;

    /**
     * The current-location row ("cityId:current") cannot be deleted: a long press on it shows a
     * toast instead. For any other row, the list is registered for a context menu only for this
     * press, and onContextMenuClosed unregisters it again. Returning true consumes the press in
     * both cases.
     */
    private AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> av, View view, int position, long id) {
            mPosition = position;

            if (cityListAdapter != null) {
                if (!cityListAdapter.getItem(position).getLocation()
                        .equals("cityId:current")) {
                    registerForContextMenu(mListView);
                    openContextMenu(mListView);

                } else {
                    Util.toast(WeatherClockThemeList.this, R.string.message_delete_current_city);
                }
            }
            return true;
        }

    };

    private ListView mListView;

    /**
     * Message codes that the response callbacks send to httpHandler.
     */
    private static final int MESSAGE_REFRESH_WEATHER_FAILED = 1010;

    private static final int MESSAGE_REFRESH_WEATHER_COMPLETED = 1011;

    /**
     * Handles results on the thread that created the activity. Messages are ignored once the
     * activity is hidden or the round is cancelled, and both message kinds count toward
     * mhttpRespcnt. A failure hides the dialog, and the dialog's dismiss listener then cancels the
     * round, so later replies of that round are dropped.
     */
    Handler httpHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String location;

            DetailWeatherInfo dinfo;
            if (isActivityVisible() && !mRequestCanceled) {
                mhttpRespcnt++;
                if (msg.what == MESSAGE_REFRESH_WEATHER_COMPLETED) {
                    boolean result;
                    Bundle b = msg.getData();
                    location = b.getString("LOCATION");
                    int position = b.getInt("POSITION");
                    String themecode = b.getString("THEME_CODE");

                    // Frees this city's detail-thread slot, using the position that
                    // performNetworkAccess wrote into the bundle.
                    deleteMe(position);
                    dinfo = msg.getData().getParcelable("today");

                    // This only schedules the save on mSaveHandler, so it returns true whenever
                    // dinfo is non-null. A later database failure shows up as the activity
                    // finishing with result NOT_ENOUGHT_SPACE_ERR, not as false here.
                    result = ResponseAndSave2DB(location, themecode, dinfo);
                    if (!result) {
                        hideRefreshDialog();
                        Util.toast(WeatherClockThemeList.this, R.string.message_network_connnection_failed);
                    } else {
                        SLog.d("",
                                " cityDL.s = " + cityDataList.size() + " mhttpRespcnt = " + mhttpRespcnt);
                        // The dialog closes only after a reply has arrived for every listed city.
                        // The last-update preference is written for every successful reply, not
                        // just the last one.
                        if (cityDataList.size() == mhttpRespcnt) {
                            hideRefreshDialog();
                        }
                        setUpdateTimeToPref();
                    }
                } else if (msg.what == MESSAGE_REFRESH_WEATHER_FAILED) {
                    hideRefreshDialog();
                    Util.toast(WeatherClockThemeList.this, R.string.message_network_connnection_failed);
                }
            }
        }

    };

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SLog.d("", "onCreate");
        mCtx = this;

        setContentView(R.layout.weatherclockthemelist);

        setActivityVisibleState(true);

        urlManager = new KWeatherUrlManager(this);
        for (int i = 0; i < httpClient.length; i++) {
            httpClient[i] = new AdvancedHttpClient(this);
        }

        updateText = (TextView) findViewById(R.id.detailupdatetext);
        updateText.setVisibility(View.INVISIBLE);
        mUpdateBtn = (ImageView) findViewById(R.id.detailupdatebtn);
        mUpdateFlipper = (ProgressBar) findViewById(R.id.detailupdateflipper);
        mThemeaddLayout = (RelativeLayout) findViewById(R.id.themeaddLayout);
        mThemeweatheraddbutton = (ImageView) findViewById(R.id.themeweatheraddbutton);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        emptythemeLayout = (RelativeLayout) findViewById(R.id.emptythemeLayout);

        // Shake-to-refresh is turned on only when Util.checkPackege passes. onResume, onPause and
        // onDestroy all check this flag before touching mMotionManager.
        if (Util.checkPackege(this)) {
            SLog.d("", "mse : inc pk hh");
            mMotionShakeEnable = true;
        } else {
            mMotionShakeEnable = false;
        }

        // setEventListener uses mThemeaddLayout and mUpdateBtn, so it must run after the
        // findViewById calls above.
        setEventListener();

        // The list is filled before the adapter is built, and the adapter keeps this same
        // cityDataList object. Later getCityDataList calls refill it in place, so
        // notifyDataSetChanged is all that is needed afterwards.
        getCityDataList();
        cityListAdapter = new MyCityListAdapter(this, R.layout.weatherclockthemelistrow, cityDataList);

        mListView = getListView();
        mListView.setAdapter(cityListAdapter);
        mListView.setOnItemLongClickListener(mItemLongClickListener);
        Intent i = getIntent();
        Bundle extras = i.getExtras();
        if (extras != null) {
            selLocation = extras.getString("searchlocation");
        }
        // On a fresh instance themeList_Version is still null, so the theme-version check runs
        // whenever a network is connected. Offline, no check is made and the field stays null.
        if (AdvancedHttpClient.isNetWorkConnected(this)) {
            if (themeList_Version == null) {
                performGetThemeVersion();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        SLog.d("", "onResume");

        // A new MotionManager is made on every resume; onPause only detaches its listener.
        if (mMotionShakeEnable) {
            mMotionManager = new MotionManager(this);
            mMotionManager.setMotionListener(mMotionListener);
        }

        // Chooses between the list and the empty-state layout based on the stored theme cities,
        // and hides the update button when there is nothing to refresh.
        if (DBHelper.getAllThemeCityList(mCtx).size() == 0) {
            if (mUpdateBtn != null) {
                mUpdateBtn.setVisibility(View.GONE);
            }
            mainLayout.setVisibility(View.GONE);
            emptythemeLayout.setVisibility(View.VISIBLE);
        } else {
            if (mUpdateBtn != null) {
                mUpdateBtn.setVisibility(View.VISIBLE);
            }
            mainLayout.setVisibility(View.VISIBLE);
            emptythemeLayout.setVisibility(View.GONE);
        }
        // Read before refreshUI so that rows drawn by the adapter show the matching unit icon.
        tempScale = DBHelper.getTempScaleSetting(mCtx);

        // Visibility is turned back on here because launching the add-theme screen turned it off,
        // and refreshUI depends on it.
        setActivityVisibleState(true);
        refreshUI();
        invalidateOptionsMenu();

        // At the limit, the add row is disabled and its button hidden; below the limit, both come
        // back.
        boolean isMaxThemeAdded = DBHelper.isMaxThemeCityListAdded(mCtx);
        if (isMaxThemeAdded) {
            mThemeaddLayout.setEnabled(false);
            mThemeweatheraddbutton.setVisibility(View.INVISIBLE);
        } else {
            mThemeaddLayout.setEnabled(true);
            mThemeweatheraddbutton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        SLog.d("", "onPause");

        if (toastHint != null) {
            toastHint.cancel();
        }

        if (mMotionShakeEnable) {
            // mMotionManager is non-null here whenever the flag is set, because onResume created
            // it before any pause.
            mMotionManager.setMotionListener(null);
        }

        if (mDeletedialog != null) {
            try {
                mDeletedialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        SLog.d("", "onDestroy");

        // Visibility goes false first, so any callback that still arrives is ignored, and the
        // dialog's dismiss listener skips refreshUI. Then pending handler messages are removed,
        // the dialog is closed and the request threads are interrupted, before the references are
        // cleared.
        setActivityVisibleState(false);

        httpHandler.removeCallbacksAndMessages(null);

        hideRefreshDialog();

        stopHttpThread();
        if (mMotionShakeEnable) {
            if (mMotionManager != null) {
                mMotionManager.setMotionListener(null);
            }
        }

        cleanResource();
    }

    /**
     * Drops view, client, thread and menu references after destruction; stopHttpThread has already
     * interrupted the threads by this point.
     */
    private void cleanResource() {
        mThemeaddLayout = null;
        mThemeweatheraddbutton = null;
        mainLayout = null;
        emptythemeLayout = null;

        if (httpClient != null) {
            for (int i = 0; i < httpClient.length; i++) {
                httpClient[i] = null;
            }
            httpClient = null;
        }

        if (mHttpThreads != null) {
            mHttpThreads.clear();
            mHttpThreads = null;
        }

        if (mHttpInfoThreads != null) {
            for (int i = 0; i < mHttpInfoThreads.length; i++) {
                mHttpInfoThreads[i] = null;
            }
            mHttpInfoThreads = null;
        }

        mDeletedialog = null;
        menu = null;
        locale = null;
        themeList_Version = null;
    }

    /**
     * The activity handles the rotation itself, so the layout is reinflated and every view
     * reference and listener is looked up again. Skipping any of these would leave a field
     * pointing at a view of the old layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.weatherclockthemelist);

        if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
                || (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            if (toastHint != null) {
                toastHint.cancel();
                toastHint = null;
            }
        }

        // An open overflow popup is closed and reopened against the new action view, so it follows
        // the new layout.
        if (optionMenuPopup != null) {
            optionMenuPopup.dismiss();
            optionMenuPopupView = menu.getItem(1).getActionView();
            displayOptionMenu(optionMenuPopupView);
        }

        mThemeaddLayout = (RelativeLayout) findViewById(R.id.themeaddLayout);
        mThemeweatheraddbutton = (ImageView) findViewById(R.id.themeweatheraddbutton);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        emptythemeLayout = (RelativeLayout) findViewById(R.id.emptythemeLayout);

        updateText = (TextView) findViewById(R.id.detailupdatetext);
        updateText.setVisibility(View.INVISIBLE);
        mUpdateBtn = (ImageView) findViewById(R.id.detailupdatebtn);
        mUpdateFlipper = (ProgressBar) findViewById(R.id.detailupdateflipper);

        // While a refresh is still running, the spinner stays shown and, further below, the update
        // button stays hidden.
        if (mRefreshDialog != null) {
            startUpdateAnimation();
        }

        setEventListener();

        refreshUI();

        mListView = getListView();
        // The same adapter and list are reattached to the new ListView, so no data is reloaded
        // beyond what refreshUI does.
        mListView.setAdapter(cityListAdapter);
        mListView.setOnItemLongClickListener(mItemLongClickListener);

        if (DBHelper.getAllThemeCityList(mCtx).size() == 0) {
            if (mUpdateBtn != null) {
                mUpdateBtn.setVisibility(View.GONE);
            }
            mainLayout.setVisibility(View.GONE);
            emptythemeLayout.setVisibility(View.VISIBLE);
        } else {
            if (mUpdateBtn != null) {
                if (mRefreshDialog == null) {
                    mUpdateBtn.setVisibility(View.VISIBLE);
                }
            }
            mainLayout.setVisibility(View.VISIBLE);
            emptythemeLayout.setVisibility(View.GONE);
        }

        boolean isMaxThemeAdded = DBHelper.isMaxThemeCityListAdded(mCtx);
        if (isMaxThemeAdded) {
            mThemeaddLayout.setEnabled(false);
            mThemeweatheraddbutton.setVisibility(View.INVISIBLE);
        } else {
            mThemeaddLayout.setEnabled(true);
            mThemeweatheraddbutton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menus) {
        super.onCreateOptionsMenu(menu);

        // Existing items are cleared before inflating, so calling this again does not duplicate
        // them. Only in the non-hardware-key layout is item 1's action view wired to open the
        // popup built by displayOptionMenu.
        if (null != menus) {
            if (0 != menus.size()) {
                menus.clear();
            }
            menu = menus;

            MenuInflater inflater = getMenuInflater();

            if (WeatherClockApplication.HARDKEY_USE) {
                inflater.inflate(R.menu.weatherclockthemelistmenu_actionbar_hardkey, menus);
            } else {
                inflater.inflate(R.menu.weatherclockcitylistmenu_actionbar, menus);
            }

            if (!WeatherClockApplication.HARDKEY_USE) {
                View overflowView = menus.getItem(1).getActionView();
                overflowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        displayOptionMenu(v);
                    }
                });
            }
            menu = menus;

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Util.menuItemGrayForTheme adjusts the items before the framework shows them;
        // displayOptionMenu makes the same call for the popup.
        Util.menuItemGrayForTheme(this, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The four launchers each start a screen for a result with its own request code from
     * Constants. runAddTheme also passes the server's theme-list version, and runAddTheme and
     * runDelete pass their request code as the "flags" extra.
     */
    private void runChangeOrders() {
        Intent intentChangeOrders = new Intent(WeatherClockThemeList.this,
                MenuThemeChangeOrders.class);
        startActivityForResult(intentChangeOrders, Constants.ACTIVITY_FLAG_CHANGE_ORDERS);
    }

    private void runSettings() {
        Intent settingsIntent = new Intent(WeatherClockThemeList.this, MenuSettings.class);
        startActivityForResult(settingsIntent, Constants.ACTIVITY_FLAG_DETAIL_TO_SETTINGS);
    }

    private void runAddTheme() {

        Intent intentAdd = new Intent(WeatherClockThemeList.this, MenuAddTheme.class);
        intentAdd.putExtra("themever", themeList_Version);
        intentAdd.putExtra("flags", Constants.ACTIVITY_FLAG_ADD_LIST);
        startActivityForResult(intentAdd, Constants.ACTIVITY_FLAG_ADD_LIST);
    }

    private void runDelete() {
        Intent intentDelete = new Intent(WeatherClockThemeList.this,
                MenuThemeDelete.class);
        intentDelete.putExtra("flags", Constants.ACTIVITY_FLAG_DELETE_LIST);
        startActivityForResult(intentDelete, Constants.ACTIVITY_FLAG_DELETE_LIST);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // Handles the same three actions as the overflow popup. Unknown ids return false so the
        // framework can keep looking.
        switch (item.getItemId()) {
            case R.id.menu_Delete:
                runDelete();
                break;
            case R.id.menu_ChangeOrders:
                runChangeOrders();
                break;
            case R.id.menu_Settings:
                runSettings();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu is built only while the adapter exists, and its header shows the name of the
        // row recorded by the long press.
        super.onCreateContextMenu(menu, v, menuInfo);

        if (cityListAdapter != null) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.context_menu, menu);

            menu.setHeaderTitle(cityListAdapter.getItem(mPosition).getName());
        }
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        // Undoing the long-press listener's registration means the list is registered only while a
        // menu it opened is showing.
        unregisterForContextMenu(mListView);
        super.onContextMenuClosed(menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Whichever context item is chosen, the long-pressed row's theme code is deleted. The list
        // always holds exactly one code, so the size check always passes. If the deletion empties
        // the table, the empty-state layout replaces the list.
        ArrayList<String> deleteCheckArrays = new ArrayList<String>();
        deleteCheckArrays.add(cityListAdapter.getItem(mPosition).getThemeCode());

        if (deleteCheckArrays.size() > 0) {
            DBHelper.deleteThemeCitys(this, deleteCheckArrays);

            if (DBHelper.getAllThemeCityList(mCtx).size() == 0) {
                mUpdateBtn.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                emptythemeLayout.setVisibility(View.VISIBLE);
            }
            refreshUI();
            invalidateOptionsMenu();
        }

        return super.onContextItemSelected(item);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The detail screen receives the row's stored location, which is "cityId:current" for the
        // current-location row, along with its theme code.
        String location = cityListAdapter.getItem(position).getLocation();
        String themeCode = cityListAdapter.getItem(position).getThemeCode();

        Intent intent = new Intent(this, WeatherClockThemeDetailGL.class);
        // The same value, ACTIVITY_FLAG_MAIN_TO_DETAIL, is used as both the "flags" extra and the
        // request code.
        intent.putExtra("flags", Constants.ACTIVITY_FLAG_MAIN_TO_DETAIL);
        intent.putExtra("searchlocation", location);
        SLog.d("", "ST code : " + themeCode);
        intent.putExtra("searchthemecode", themeCode);

        startActivityForResult(intent, Constants.ACTIVITY_FLAG_MAIN_TO_DETAIL);
    }

    /**
     * Does nothing while the activity is hidden; otherwise it reloads cityDataList from the
     * database and redraws the rows.
     */
    public void refreshUI() {
        if (isActivityVisible()) {
            getCityDataList();
            cityListAdapter.notifyDataSetChanged();

            if (cityDataList != null) {
                if (cityDataList.size() == 0) {
                }
            }
        }
    }

    /**
     * Stores the current time in milliseconds as a string; commit writes synchronously before
     * returning.
     */
    public void setUpdateTimeToPref() {
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(PREF_UPDATE_TIME, String.valueOf(System.currentTimeMillis()));
        SLog.d("", "set UT pref:" + String.valueOf(System.currentTimeMillis()));
        edit.commit();
    }

    /**
     * Returns "" when no refresh has ever saved a time.
     */
    public String getUpdateTimeFromPref() {
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SLog.d("", "get UT pref:" + prefs.getString(PREF_UPDATE_TIME, ""));
        return prefs.getString(PREF_UPDATE_TIME, "");
    }

    /**
     * Rebuilds cityDataList from the database on each call. Rows without saved today weather are
     * skipped, and the current-location row is pulled out and placed first. Example: stored order
     * A, current, B becomes current, A, B. If more than one row has that location, only the last
     * one is kept.
     */
    private void getCityDataList() {
        MyCityData myCityDataTemp;
        MyCityData myCityDataTempCurrent = null;
        String name, nameeng, location, realLocation, themeCode, locale;
        // One Calendar is shared by every row; getCurrentTime resets its time zone and time before
        // each use.
        Calendar cal = Calendar.getInstance();
        boolean isDay;
        DetailWeatherInfo detailWeatherInfo = null;

        // Cleared before reading, so an empty table leaves the list empty and returns before the
        // update label is touched.
        cityDataList.clear();

        ArrayList<CityListItem> cityListItem;
        cityListItem = DBHelper.getAllThemeCityList(mCtx);

        int cityListItemSize = cityListItem.size();
        int dbTempScaleSetting = DBHelper.getTempScaleSetting(mCtx);

        if (cityListItem == null || cityListItemSize == 0) {
            return;
        }

        CityListItem cityListItemTemp;

        for (int i = 0; i < cityListItemSize; i++) {
            cityListItemTemp = cityListItem.get(i);
            if (cityListItemTemp == null) {
                SLog.e("",
                        " cityListItemTemp is null!!!!! index : " + i + ", size : "
                                + cityListItemSize);
                continue;
            }
            name = cityListItemTemp.getCityName();
            nameeng = cityListItemTemp.getCityNameEng();
            location = cityListItemTemp.getLocation();
            realLocation = cityListItemTemp.getRealLocation();
            themeCode = cityListItemTemp.getThemeCode();
            SLog.d("", "loc : " + location + ", realLoc : " + realLocation);
            detailWeatherInfo = DBHelper.getDetailThemeWeatherInfo(mCtx, themeCode);
            // A city whose stored detail has no today weather is left out of the list.
            if (detailWeatherInfo.getTodayWeatherInfo() == null) {
                SLog.e("", "detailWeatherInfo is null!!!!! index : " + i);
                continue;
            }
            locale = DBHelper.getLocaleTheme(mCtx, themeCode);
            // isDay picks the day or night wording and icon for the city's own time zone and
            // stored locale.
            isDay = Util.checkDayOrNight(detailWeatherInfo.getTodayWeatherInfo().getTimeZone(),
                    locale);

            int iconType;
            // An orientation value of 1 selects icon type 3; any other value selects 4.
            if (Util.getOrientation(mCtx) == 1) {
                iconType = 3;
            } else {
                iconType = 4;
            }

            // Java evaluates arguments left to right, so getCurrentTime moves cal to now in the
            // city's zone before setDateString and makeTodayDate read it, and the date shown is
            // the city's local date. All three temperatures are converted from the stored scale to
            // the user's setting. A summer-time value of "NA" becomes 0, and any other value is
            // parsed as an integer, for example "1" gives 1.
            myCityDataTemp = new MyCityData(
                    name,
                    nameeng,
                    location,
                    getCurrentTime(cal, detailWeatherInfo.getTodayWeatherInfo().getTimeZone()),
                    setDateString(cal),
                    Util.getWeatherText(this, detailWeatherInfo.getTodayWeatherInfo().getIconNum(),
                            isDay),
                    Util.convertTemp(detailWeatherInfo.getTodayWeatherInfo().getTempScale(),
                            dbTempScaleSetting,
                            detailWeatherInfo.getTodayWeatherInfo().getCurrentTemp(), false),
                    Util.convertTemp(detailWeatherInfo.getTodayWeatherInfo().getTempScale(),
                            dbTempScaleSetting,
                            detailWeatherInfo.getTodayWeatherInfo().getLowTemp(), false),
                    Util.convertTemp(detailWeatherInfo.getTodayWeatherInfo().getTempScale(),
                            dbTempScaleSetting,
                            detailWeatherInfo.getTodayWeatherInfo().getHighTemp(), false),
                    isCurrentLocation(location),
                    Util.setTodayWeatherIcon(
                            detailWeatherInfo.getTodayWeatherInfo().getIconNum(),
                            iconType, mCtx, isDay),
                    cityListItemTemp.getSummerTime().equals("NA") ? 0 : Integer
                            .valueOf(cityListItemTemp.getSummerTime()).intValue(),
                    themeCode);
            myCityDataTemp.setDateForTTS(Util.makeTodayDate(this, cal, 10));

            if (myCityDataTemp.getIsCurrentLocation() == false) {
                cityDataList.add(myCityDataTemp);
            } else {
                myCityDataTemp.setRealLocation(realLocation);
                myCityDataTempCurrent = myCityDataTemp;
            }
        }

        if (myCityDataTempCurrent != null) {
            cityDataList.add(0, myCityDataTempCurrent);
        }

        // The label first falls back to the stored refresh milliseconds, or "0000" if none are
        // stored. It is replaced by the formatted update date of the last row read, if that row
        // has today weather. Because detailWeatherInfo still holds the last row's record, a
        // skipped last row leaves the fallback in place.
        String lastUpdateString = getUpdateTimeFromPref();
        if (lastUpdateString == null || lastUpdateString.equals("")) {
            lastUpdateString = "0000";
        }

        TodayWeatherInfo todayInfo = detailWeatherInfo.getTodayWeatherInfo();
        if (todayInfo != null) {
            lastUpdateString = getString(R.string.last_update_text) + " " +
                    Util.getDateTimeString(this, todayInfo.getUpdateDate());
        }
        updateText.setText(lastUpdateString);
        updateText.setContentDescription(lastUpdateString);
    }

    @Override
    public void setActivityVisibleState(boolean onoff) {
        mIsVisible = onoff;
    }

    @Override
    public boolean isActivityVisible() {
        return mIsVisible;
    }

    /**
     * Comparing from the literal means a null location yields false rather than an exception.
     */
    private boolean isCurrentLocation(String newLocation) {
        return "cityId:current".equals(newLocation);
    }

    /**
     * Sets cal to now in the given zone, which TimeZone treats as GMT if the id is unknown, and
     * formats hours and minutes. In 12-hour mode the pattern is "h:mm" with "AM" or "PM" appended;
     * in 24-hour mode it is "kk:mm". Example: 14:05 in the city's zone gives "2:05PM" or "14:05".
     */
    private String getCurrentTime(Calendar cal, String timeZoneString) {
        cal.setTimeZone(TimeZone.getTimeZone(timeZoneString));
        cal.setTimeInMillis(System.currentTimeMillis());
        String timeStr = Util.getTimeString(mCtx, String.valueOf(cal.getTimeInMillis()));

        StringBuffer format = new StringBuffer();
        if (!android.text.format.DateFormat.is24HourFormat(this)) {
            format.append('h');
            format.append(":");
            format.append('m');
            format.append('m');
        } else {
            format.append('k');
            format.append('k');
            format.append(":");
            format.append('m');
            format.append('m');
        }

        if (!android.text.format.DateFormat.is24HourFormat(this)) {
            if (cal.get(Calendar.AM_PM) == Calendar.AM) {
                timeStr = DateFormat.format(format.toString(), cal).toString() + "AM";
            } else if (cal.get(Calendar.AM_PM) == Calendar.PM) {
                timeStr = DateFormat.format(format.toString(), cal).toString() + "PM";
            }
        } else {
            timeStr = DateFormat.format(format.toString(), cal).toString();
        }

        return timeStr;
    }

    /**
     * Disables and hides the update button and shows the spinner; stopRefreshAnimation reverses
     * this.
     */
    private void startUpdateAnimation() {
        mUpdateBtn.setEnabled(false);
        mUpdateBtn.setVisibility(View.INVISIBLE);
        mUpdateFlipper.setVisibility(View.VISIBLE);
    }

    private void stopRefreshAnimation() {
        // If either view is missing, it retries findViewById up to four times: temp_seq counts 4,
        // 3, 2, 1, and the loop breaks when it reaches 0. The views are changed only if both were
        // found.
        if (mUpdateFlipper == null || mUpdateBtn == null) {
            int temp_seq = 5;
            while (mUpdateFlipper == null || mUpdateBtn == null) {

                if (--temp_seq > 0) {
                    mUpdateFlipper = (ProgressBar) findViewById(R.id.detailupdateflipper);
                    mUpdateBtn = (ImageView) findViewById(R.id.detailupdatebtn);
                } else
                    break;
            }
        }

        if (mUpdateFlipper != null && mUpdateBtn != null) {
            mUpdateBtn.setEnabled(true);
            mUpdateBtn.setVisibility(View.VISIBLE);
            mUpdateFlipper.setVisibility(View.GONE);
        }
    }

    private void showRefreshDialog() {
        // The keep-screen-on flag is added even when the activity is hidden, and only the dismiss
        // listener clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (isActivityVisible()) {
            SLog.d("", " RD Show! ");
            // The dialog is created once per round, and later cities in the same loop reuse it.
            // Both its button and its dismissal interrupt the request threads and set
            // mRequestCanceled, so any reply still in flight is dropped.
            if (mRefreshDialog == null) {
                mRefreshDialog = CommonDialog.showDialog(this, CommonDialog.LOADING_MESSAGE,
                        new DialogInteraction() {
                            @Override
                            public void click(int buttonType) {
                                SLog.d("", " RD click ");
                                stopHttpThread();
                                mRequestCanceled = true;
                            }
                        });
                // A dismissal from any path, including hideRefreshDialog, restores the update
                // button, clears the screen flag and reloads the list.
                mRefreshDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SLog.d("", " RD onDm ");
                        stopHttpThread();
                        mRefreshDialog = null;
                        mRequestCanceled = true;

                        stopRefreshAnimation();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        refreshUI();
                    }
                });
                mRefreshDialog.setCanceledOnTouchOutside(false);
                mRefreshDialog.show();
            }
        }
    }

    /**
     * Dismiss exceptions are swallowed, and the field is cleared here as well as in the dismiss
     * listener, so a second call does nothing.
     */
    private void hideRefreshDialog() {
        if (mRefreshDialog != null) {
            SLog.d("", " RD hide! ");
            try {
                mRefreshDialog.dismiss();
            } catch (Exception e) {

            }
            mRefreshDialog = null;
        }
    }

    /**
     * Interrupts live detail threads and all weekly, hourly and version threads, then drops both
     * collections; the next request recreates them. Interrupting only signals the threads and does
     * not wait for them to stop.
     */
    private void stopHttpThread() {
        if (mHttpInfoThreads != null) {
            if (mHttpInfoThreads.length > 0) {
                for (int i = 0; i < mHttpInfoThreads.length; i++) {
                    if (mHttpInfoThreads[i] != null) {
                        if (mHttpInfoThreads[i].isAlive()) {
                            mHttpInfoThreads[i].interrupt();
                            mHttpInfoThreads[i] = null;
                        } else {
                            mHttpInfoThreads[i] = null;
                        }
                    }
                }
            }
            mHttpInfoThreads = null;
        }

        if (mHttpThreads != null) {
            if (mHttpThreads.size() > 0) {
                for (Thread t : mHttpThreads) {
                    t.interrupt();
                }
            }
            mHttpThreads = null;
        }
    }

    /**
     * Queues the writes on mSaveHandler instead of doing them now. Each record is updated if one
     * is already registered for the theme code and inserted otherwise: the detail record first,
     * then the hour record.
     */
    private boolean ResponseAndSave2DB(final String location, final String themecode,
            final DetailWeatherInfo detailInfo) {

        boolean result = false;

        if (detailInfo != null) {
            mSaveHandler.post(new Runnable() {

                @Override
                public void run() {

                    // Checked again when the queued save runs, so a cancel that happens after the
                    // post skips both writes.
                    if (!mRequestCanceled) {
                        int saveResult = -1;

                        if (DBHelper.isRegisteredToThemeDetailInfo(mCtx, themecode)) {
                            saveResult = DBHelper.updateThemeDetailInfo(mCtx, location, themecode,
                                    detailInfo);
                        } else {
                            saveResult = DBHelper.insertThemeDetailInfo(mCtx, location, themecode,
                                    detailInfo);
                        }
                        // A failed write of either the detail or the hour data ends the activity
                        // with result code NOT_ENOUGHT_SPACE_ERR. The hour write is attempted only
                        // after the detail write succeeds.
                        if (-1 == saveResult) {
                            setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
                            finish();
                            return;
                        } else {

                            if (DBHelper.isRegisteredToDetailThemeHourInfo(mCtx, themecode)) {
                                saveResult = DBHelper.updateDetailThemeHourInfo(mCtx, location,
                                        themecode,
                                        detailInfo);
                            } else {
                                saveResult = DBHelper
                                        .insertDetailThemeHourInfo(mCtx, location, themecode,
                                                detailInfo);
                            }
                            if (-1 == saveResult) {
                                setResult(Constants.NOT_ENOUGHT_SPACE_ERR, null);
                                finish();
                                return;
                            }

                        }
                    }
                }
            });

            result = true;
        }

        return result;
    }

    /**
     * A null list does nothing, and an empty list starts no request and shows no dialog. Otherwise
     * the cancel flag is reset and, when online, one weekly request is started per city.
     */
    public void getDataRefresh(ArrayList<MyCityData> ary) {

        SLog.d("", "CL DRf Start");
        if (ary != null) {
            mRequestCanceled = false;

            if (!AdvancedHttpClient.isNetWorkConnected(this)) {
                Util.toast(this, R.string.message_network_unavailable);
            } else {
                performGetWeeklyData(ary);
            }
        }
    }

    // first request: weekly forecast, then hourly data, then the detail data
    private void performGetWeeklyData(final ArrayList<MyCityData> cityDataList) {
        // Both counters restart so that the dialog closes after this round's replies only.
        mhttpClientcnt = 0;
        mhttpRespcnt = 0;

        updateDate = String.valueOf(Util.getTimestamp());

        // The weekly request for the current location uses its real location, and so do the
        // hourly and detail requests later.
        for (final MyCityData cityDataTemp : cityDataList) {
            HeaderGroup headerGroup = urlManager.makeHeader();
            URL url;
            if (cityDataTemp.getLocation()
                    .equals("cityId:current")) {
                url = urlManager.makeUrlForGetDetailWeeklyData(cityDataTemp.getRealLocation(),
                        1);
            } else {
                url = urlManager.makeUrlForGetDetailWeeklyData(cityDataTemp.getLocation(),
                        1);
            }
            // Cities whose URL cannot be built are skipped; the spinner and dialog start with the
            // first city that has a URL.
            if (url != null) {
                startUpdateAnimation();
                showRefreshDialog();

                if (mHttpThreads == null) {
                    mHttpThreads = new ArrayList<Thread>();
                }
                AdvancedHttpClient httpClient = new AdvancedHttpClient(mCtx);

                // The position passed is the list size at start, so each thread's reply can remove
                // its own entry through deleteWeeklyHour.
                Thread t = httpClient.get(
                        mHttpThreads.size(),
                        this,
                        url,
                        headerGroup,
                        new HttpResponseHandler() {
                            @Override
                            public void onReceive(int position, int responseCode,
                                    String responseStatus, String responseBody) {
                                super.onReceive(position, responseCode, responseStatus,
                                        responseBody);
                                DetailWeatherInfo detailweeklyinfo;
                                if (!mRequestCanceled) {
                                    // A 200 reply that parses moves on to the hour request for the
                                    // same city, carrying the weekly result forward. A 200 reply
                                    // that does not parse cancels the whole round: the flag is set
                                    // and, if the activity is visible, the dialog closes and a
                                    // service error is shown. Any other status code is reported to
                                    // httpHandler as a failure.
                                    if (responseCode == HttpURLConnection.HTTP_OK) {
                                        KWeatherResponseParser parser = new KWeatherResponseParser();
                                        detailweeklyinfo = parser
                                                .parseDetailWeatherWeekly(
                                                        1,
                                                        new InputSource(new StringReader(
                                                                responseBody)),
                                                        updateDate);

                                        if (detailweeklyinfo != null) {
                                            performGetHourData(cityDataTemp,
                                                    detailweeklyinfo);
                                        } else {
                                            if (!mRequestCanceled) {
                                                mRequestCanceled = true;
                                                if (isActivityVisible()) {
                                                    hideRefreshDialog();
                                                    Util.toast(WeatherClockThemeList.this,
                                                            R.string.message_service_not_available);
                                                }
                                            }
                                        }
                                    }

                                    if (responseCode != HttpURLConnection.HTTP_OK) {
                                        httpHandler
                                                .sendEmptyMessage(MESSAGE_REFRESH_WEATHER_FAILED);
                                    }
                                    // Runs for every reply that arrives before cancellation,
                                    // whether it succeeded or not.
                                    deleteWeeklyHour(position);
                                }
                            }

                        });
                mHttpThreads.add(t);
            }
        }
    }

    /**
     * Second step for one city: it fetches the hourly data and, on success, passes both the weekly
     * and the hourly results to performNetworkAccess. Failure handling matches the weekly step.
     */
    private void performGetHourData(final MyCityData cityDataTemp,
            final DetailWeatherInfo detailweeklyinfo) {
        HeaderGroup headerGroup;
        URL urlhour;

        headerGroup = urlManager.makeHeader();
        urlhour = urlManager.makeUrlForGetDetailHourData(
                isCurrentLocation(cityDataTemp.getLocation()) ? cityDataTemp.getRealLocation()
                        : cityDataTemp.getLocation(), 1);
        if (urlhour != null) {
            if (mHttpThreads == null) {
                mHttpThreads = new ArrayList<Thread>();
            }
            AdvancedHttpClient httpClient = new AdvancedHttpClient(mCtx);

            Thread t2 = httpClient.get(
                    mHttpThreads.size(),
                    this,
                    urlhour,
                    headerGroup,
                    new HttpResponseHandler() {
                        @Override
                        public void onReceive(int position, int responseCode,
                                String responseStatus, String responseBody) {
                            super.onReceive(position, responseCode, responseStatus,
                                    responseBody);
                            DetailWeatherInfo hourdetail;
                            if (!mRequestCanceled) {
                                if (responseCode == HttpURLConnection.HTTP_OK) {
                                    KWeatherResponseParser parser = new KWeatherResponseParser();
                                    hourdetail = parser
                                            .parseDetailWeatherHour(
                                                    1,
                                                    new InputSource(new StringReader(
                                                            responseBody)),
                                                    updateDate);
                                    if (hourdetail != null) {
                                        performNetworkAccess(cityDataTemp,
                                                detailweeklyinfo,
                                                hourdetail);
                                    } else {
                                        if (!mRequestCanceled) {
                                            mRequestCanceled = true;
                                            if (isActivityVisible()) {
                                                hideRefreshDialog();
                                                Util.toast(
                                                        WeatherClockThemeList.this,
                                                        R.string.message_service_not_available);
                                            }
                                        }
                                    }
                                }

                                if (responseCode != HttpURLConnection.HTTP_OK) {
                                    httpHandler
                                            .sendEmptyMessage(MESSAGE_REFRESH_WEATHER_FAILED);
                                }
                                deleteWeeklyHour(position);
                            }
                        }

                    });
            mHttpThreads.add(t2);
        }
    }

    /**
     * Last step for one city. The thread is stored at index mhttpClientcnt, which is also the
     * position given to get, and the position the callback receives is sent to httpHandler as
     * POSITION for deleteMe. On a 200 reply, the parsed today weather is merged with the earlier
     * weekly forecasts and hourly data into one DetailWeatherInfo and posted as a completed
     * message. A reply that does not parse posts nothing. The bundle keys must match the ones
     * httpHandler reads.
     */
    private void performNetworkAccess(final MyCityData cityDataTemp,
            final DetailWeatherInfo detailweeklyinfo, final DetailWeatherInfo hourdetail) {
        HeaderGroup headerGroup;
        URL url;

        headerGroup = urlManager.makeHeader();
        url = urlManager.makeUrlForGetDetailData(
                isCurrentLocation(cityDataTemp.getLocation()) ? cityDataTemp.getRealLocation()
                        : cityDataTemp.getLocation(), 1);
        if (url != null) {
            if (mHttpInfoThreads == null) {
                mHttpInfoThreads = new Thread[11];
            }
            AdvancedHttpClient httpClient = new AdvancedHttpClient(mCtx);

            Thread t1 = httpClient.get(mhttpClientcnt, this, url, headerGroup,
                    new HttpResponseHandler() {
                        @Override
                        public void onReceive(int position, int responseCode, String responseStatus,
                                String responseBody) {
                            super.onReceive(position, responseCode, responseStatus, responseBody);
                            DetailWeatherInfo detailinfo;
                            DetailWeatherInfo dinfo;
                            if (!mRequestCanceled) {
                                if (responseCode == HttpURLConnection.HTTP_OK) {
                                    KWeatherResponseParser parser = new KWeatherResponseParser();

                                    detailinfo = parser.parseDetailWeather(
                                            1,
                                            new InputSource(new StringReader(responseBody)),
                                            updateDate);
                                    if (detailinfo != null) {
                                        // merge today info with the weekly and hourly results
                                        dinfo = new DetailWeatherInfo();
                                        dinfo.setTodayWeatherInfo(detailinfo.getTodayWeatherInfo());
                                        for (int i = 0; i < detailweeklyinfo.getForcastSize(); i++) {
                                            dinfo.addForecastInfo(detailweeklyinfo.getForecastInfo(
                                                    i));
                                        }
                                        for (int i = 0; i < hourdetail.getHourSize(); i++) {
                                            dinfo.addHourInfo(hourdetail.getHourInfo(i));
                                        }

                                        Message msg = Message.obtain();
                                        Bundle bundle = new Bundle();
                                        // The list's own location is saved, so the
                                        // current-location row is stored under "cityId:current"
                                        // even though its request used the real location.
                                        bundle.putString("LOCATION", cityDataTemp.getLocation());
                                        bundle.putInt("POSITION", position);
                                        bundle.putParcelable("today", dinfo);
                                        bundle.putString("THEME_CODE", cityDataTemp.getThemeCode());
                                        msg.setData(bundle);
                                        msg.what = MESSAGE_REFRESH_WEATHER_COMPLETED;
                                        httpHandler.sendMessage(msg);
                                    }
                                }
                                if (responseCode != HttpURLConnection.HTTP_OK) {
                                    httpHandler.sendEmptyMessage(MESSAGE_REFRESH_WEATHER_FAILED);
                                }
                            }
                        }
                    });
            mHttpInfoThreads[mhttpClientcnt] = t1;
            mhttpClientcnt++;
        }
    }

    /**
     * Clears one slot of mHttpInfoThreads; out-of-range positions and a null array are ignored.
     */
    public void deleteMe(int position) {
        if (mHttpInfoThreads != null) {
            if (position < mHttpInfoThreads.length) {
                mHttpInfoThreads[position] = null;
            }
        }
    }

    /**
     * Removes the list entry at the given index if it exists, without interrupting the thread.
     */
    public void deleteWeeklyHour(int position) {
        if (mHttpThreads != null) {
            if (mHttpThreads.size() > position) {
                mHttpThreads.remove(position);
            }
        }
    }

    /**
     * Returns true when mHttpInfoThreads is null, empty or holds only null slots.
     */
    public boolean allThreadDeleted() {
        boolean allDeleted = true;

        if (mHttpInfoThreads != null) {
            if (mHttpInfoThreads.length > 0) {
                for (int i = 0; i < mHttpInfoThreads.length; i++) {
                    if (mHttpInfoThreads[i] != null) {
                        allDeleted = false;
                        break;
                    }
                }
            }
        }

        return allDeleted;
    }

    /**
     * Fetches the server's theme-list version. If it equals the version in DBHelper, nothing
     * changes. Otherwise it is kept in themeList_Version and compared with THEMELIST_VER in the
     * "config" preferences (default "1.0.0"); if they differ, CONFIRM_UPDATE is set to true.
     * Example: database "1.0.0", server "1.1.0", preference absent: the default "1.0.0" differs
     * from "1.1.0", so the flag is set.
     */
    private void performGetThemeVersion() {
        updateDate = String.valueOf(Util.getTimestamp());

        HeaderGroup headerGroup = urlManager.makeHeader();
        URL urlthemeversion = urlManager.makeUrlForGetThemeVersion();

        if (urlthemeversion != null) {
            if (mHttpThreads == null) {
                mHttpThreads = new ArrayList<Thread>();
            }
            Message msg = Message.obtain();
            msg.what = Constants.TIME_EXCEEDED;
            Bundle data = new Bundle();
            msg.setData(data);
            AdvancedHttpClient httpClient = new AdvancedHttpClient(mCtx);
            Thread t = httpClient.get(
                    mHttpThreads.size(),
                    this,
                    urlthemeversion,
                    headerGroup,
                    new HttpResponseHandler() {
                        @Override
                        public void onReceive(int position, int responseCode,
                                String responseStatus, String responseBody) {
                            super.onReceive(position, responseCode, responseStatus,
                                    responseBody);

                            // Unlike the refresh callbacks, this one does not check
                            // mRequestCanceled, and a non-200 reply leaves every value unchanged.
                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                KWeatherResponseParser parser = new KWeatherResponseParser();
                                String themeListVersion = parser.parseThemeVersion(
                                        new InputSource(new StringReader(responseBody)), updateDate);

                                if (themeListVersion != null
                                        && themeListVersion.equals(DBHelper
                                                .getThemeListVersion(mCtx))) {
                                    // already have the latest ThemeList
                                    SLog.d("", "TL Lastest");
                                } else {
                                    if (themeListVersion != null) {
                                        themeList_Version = themeListVersion;
                                        SLog.d("", "TL ver" + themeList_Version);

                                        SharedPreferences pref = getSharedPreferences("config",
                                                Context.MODE_PRIVATE);
                                        String THEMELIST_VER = pref.getString("THEMELIST_VER",
                                                "1.0.0");
                                        if (!THEMELIST_VER.equals(themeList_Version)) {
                                            // flag that a newer theme list is available
                                            SharedPreferences.Editor editor = getSharedPreferences(
                                                    "config",
                                                    Context.MODE_PRIVATE).edit();
                                            editor.putBoolean("CONFIRM_UPDATE", true);
                                            editor.commit();
                                        }
                                    } else {
                                        SLog.d("", "TL ver is null!!");
                                    }
                                }
                            } else {
                                if (isActivityVisible()) {

                                }
                            }
                            deleteMe(position);
                        }
                    });
            mHttpThreads.add(t);
        }

    }

    /**
     * The add row turns visibility off before launching, so a second tap before onResume is
     * ignored. The update button refreshes every city currently listed.
     */
    private void setEventListener() {
        mThemeaddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActivityVisible()) {
                    setActivityVisibleState(false);
                    runAddTheme();
                }
            }
        });

        mUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataRefresh(cityDataList);
            }
        });
    }

    Uri setViewUri(Context Ctx, String postion, int index) {
        return null;
    }

    /**
     * Builds a fresh popup each time, with items adjusted by Util.menuItemGrayForTheme and the
     * same three actions as onOptionsItemSelected.
     */
    private void displayOptionMenu(View v) {
        PopupMenu menuPopup = new PopupMenu(this, v);
        menuPopup.getMenuInflater().inflate(R.menu.weatherclockthemelistmenu_actionbar_option,
                menuPopup.getMenu());

        Menu menus = menuPopup.getMenu();
        Util.menuItemGrayForTheme(this, menus);

        menuPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_Delete:
                        runDelete();
                        break;
                    case R.id.menu_ChangeOrders:
                        runChangeOrders();
                        break;
                    case R.id.menu_Settings:
                        runSettings();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        optionMenuPopup = menuPopup;

        optionMenuPopup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                optionMenuPopup = null;
            }
        });

        menuPopup.show();

    }

    /**
     * Languages whose code starts with "zh" use Util.makeTodayDate with argument 20; every other
     * language, or a null language, uses Util.dateFormat.
     */
    public String setDateString(Calendar calendar) {
        String tempDate;
        Configuration config = getBaseContext().getResources().getConfiguration();
        String lang = config.locale.getLanguage();
        if (lang != null) {
            if (lang.toLowerCase().startsWith("zh")) {
                tempDate = Util.makeTodayDate(this, calendar, 20);
            } else {
                tempDate = Util.dateFormat(getApplicationContext(), calendar, false);
            }
        } else {
            tempDate = Util.dateFormat(getApplicationContext(), calendar, false);
        }
        return tempDate;
    }

    /**
     * Draws each MyCityData row. It shares the activity's cityDataList, so changes made by
     * getCityDataList appear after notifyDataSetChanged.
     */
    private class MyCityListAdapter extends ArrayAdapter<MyCityData> {
        private ArrayList<MyCityData> mMyCityList;

        public MyCityListAdapter(Context ctx, int textViewResourceId, ArrayList<MyCityData> mMC) {
            super(ctx, textViewResourceId, mMC);
            mMyCityList = mMC;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // A recycled row view is reused, and a new one is inflated only when none is supplied.
            if (v == null) {
                final LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.weatherclockthemelistrow, null);
            }

            final MyCityData mMyCityData = mMyCityList.get(position);

            if (mMyCityData != null) {

                // The looked-up views are stored in activity fields that are overwritten for every
                // row drawn, so they always refer to the last row rendered.
                locale = getBaseContext().getResources().getConfiguration().locale;
                topLayout = (MyRelativeLayout) v.findViewById(R.id.topLayout);
                tv_name = (TextView) v.findViewById(R.id.mycitydataname);
                tv_weatherDesc = (TextView) v.findViewById(R.id.mycitydataweather);
                tv_currentTemp = (TextView) v.findViewById(R.id.mycitydatacurrenttemp);
                tv_TempLow = (TextView) v.findViewById(R.id.mycitydatatodaytempLow);
                tv_TempHigh = (TextView) v.findViewById(R.id.mycitydatatodaytempHigh);
                tv_weathericon = (ImageView) v.findViewById(R.id.mycitydataweathericon);
                tv_centorfahren = (ImageView) v.findViewById(R.id.mycitycurrentcentigrade);

                tv_name.setText(mMyCityData.getName());
                tv_weatherDesc.setText(mMyCityData.getWeatherDesc());
                tv_currentTemp.setText(mMyCityData.getTempCurrent());
                tv_TempLow.setText(mMyCityData.getTempLow());
                tv_TempHigh.setText(mMyCityData.getTempHigh());
                tv_weathericon.setImageResource(mMyCityData.getWeatherIcon());

                // A tempScale of 1 shows the Celsius icon; any other value shows the Fahrenheit
                // icon.
                if (tempScale == 1) {
                    tv_centorfahren.setImageResource(R.drawable.widget_hero_icon_celsius);
                } else {
                    tv_centorfahren.setImageResource(R.drawable.widget_hero_icon_fahrenheit);
                }
                // The spoken description joins the row's fields through Util.getCityListTTS and,
                // for the current-location row, appends ", " followed by the location-info title.
                topLayout.setContentDescription(
                        Util.getCityListTTS(
                                mCtx,
                                tempScale,
                                mMyCityData.getName(),
                                mMyCityData.getTime(),
                                mMyCityData.getDateForTTS(),
                                mMyCityData.getWeatherDesc(),
                                mMyCityData.getTempCurrent(),
                                mMyCityData.getTempHigh(),
                                mMyCityData.getTempLow())
                                + ((mMyCityData.getIsCurrentLocation()) ? ", " +
                                        mCtx.getResources().getString(
                                                R.string.dialog_title_gps_info) : ""));

            }

            return v;
        }
    }
}
