/*
 * Collects the shared action names, extra and key strings, and integer codes that the widget, its
 * activities and the daemon exchange through intents and bundles. Three fields are computed once
 * at class initialization: CONNECTION_CHANGED and the two Build.BRAND checks. The rest are
 * constant variables that javac copies into each caller, so a changed value reaches only classes
 * recompiled against it. Integer codes repeat across groups, so a code is meaningful only within
 * its own group.
 */
package com.sec.android.widgetapp.ap.hero.kweather.common;

import android.os.Build;

public class Constants {
    public static final String JB_OS_VER = "4.1";
    /**
     * This field is typed Object rather than String, so unlike its neighbours it is not a
     * compile-time constant. It is loaded from ConnectivityManager.CONNECTIVITY_ACTION at class
     * initialization, and callers must compare it with equals.
     */
    public static final Object CONNECTION_CHANGED = android.net.ConnectivityManager.CONNECTIVITY_ACTION;
    /**
     * Both flags are compile-time boolean constants, so an if on them is resolved when the caller
     * is compiled. Flipping one therefore needs every user to be rebuilt.
     */
    public static final boolean DEB_PRINT = true;
    public static final boolean ENG_PRINT = false;
    public static final String DEB_TAG = "WeatherClock";
    public static final String NEW_LOCATION = "WEATHER_CLOCK_NEW_LOCATION";
    public static final String NEED_LOCATE_ONBOOT = "NEED_LOCATE_ONBOOT";
    public static final String COLLAB_MODE = "COLLAB_MODE";    
    public static final String PHONE_TYPE = "vnd.sec.contact.phone";
    public static final String MY_PROFILE_TYPE = "vnd.sec.contact.my_profile";
    public static final String GOOGLE_TYPE = "com.google";    
    public static final String CITYID_CURRENT_LOCATION = "cityId:current";
    public static final String MAIN_PACKAGE_NAME = "com.sec.android.widgetapp.ap.hero.kweather";
    public static final long MSG_SHOWING_TIME = 3000;
    // CAL
    public static final int NEWYEAR = 0;
    public static final int ANNIVERSARY = 1;
    public static final int FRIEND = 2;
    public static final int BIRTHDAY = 3;
    //WIDGET ACTIONS 
    public static final String ACTION_DRAW_WIDGET_BY_EASY = "com.sec.android.widgetapp.ap.hero.kweather.action.DRAW_WIDGET_BY_EASY";
    /**
     * AccountingDialogActivity sends this for an easy-widget touch, with the extras cls, flags set
     * to ACTIVITY_FLAG_MAIN_TO_DETAIL, and searchlocation holding the easy selection string.
     */
    public static final String ACTION_WIDGET_START_ACTIVITY = "com.sec.android.widgetapp.ap.hero.kweather.action.ACTIVITY";
    public static final String ACTION_STOP_THREAD = "com.sec.android.widgetapp.ap.hero.kweather.action.ACTION_STOP_THREAD";
    public static final String ACTION_WIDGET_CITY_CNT_ZERO = "com.sec.android.widgetapp.ap.hero.kweather.action.CITY_CNT_ZERO";
    public static final String ACTION_LOCATION_SETTING_FAIL = "com.sec.android.widgetapp.ap.hero.kweather.action.GET_LOCATION_SETTING_FAIL";
    public static final String ACTION_LOCATION_SETTING_OK = "com.sec.android.widgetapp.ap.hero.kweather.action.GET_LOCATION_SETTING_OK";
    public static final String ACTION_GET_DATA_NETWORK_ERROR = "com.sec.android.widgetapp.ap.hero.kweather.action.GET_DATA_NETWORK_ERROR";
    public static final String ACTION_NOT_ENOUGHT_SPACE_ERR = "com.sec.android.widgetapp.ap.hero.kweather.action.NOT_ENOUGHT_SPACE_ERR";
    public static final String ACTION_STOP_ERROR_MSG = "com.sec.android.widgetapp.ap.hero.kweather.easy.widget.action.ACTION_STOP_ERROR_MSG";
    public static final String ACTION_GET_CURRENT_LOCATION_ERROR = "com.sec.android.widgetapp.ap.hero.kweather.action.GET_CURRENT_LOCATION_ERROR";
    public static final String ACTION_GET_CURRENT_LOCATION_EXCEPTION = "com.sec.android.widgetapp.ap.hero.kweather.action.GET_CURRENT_LOCATION_EXCEPTION";
    public static final String ACTION_GET_CURRENT_LOCATION_PROVIDER_ERR= "com.sec.android.widgetapp.ap.hero.kweather.action.GET_CURRENT_LOCATION_PROVIDER_ERR";
    public static final String ACTION_GET_CURRENT_LOCATION_PROVIDER_DISABLE = "com.sec.android.widgetapp.ap.hero.kweather.action.GET_CURRENT_LOCATION_PROVIDER_DISABLE";
    public static final String ACTION_GET_CURRENT_LOCATION_NETWORK_FAILED = "com.sec.android.widgetapp.ap.hero.kweather.action.GET_CURRENT_LOCATION_NETWORK_FAILED";
    public static final String ACTION_GET_CURRENT_LOCATION_OK = "com.sec.android.widgetapp.ap.hero.kweather.action.GET_CURRENT_LOCATION_OK";
    public static final String ACTION_GET_CURRENT_LOCATION_START = "com.sec.android.widgetapp.ap.hero.kweather.action.GET_CURRENT_LOCATION_START";
    public static final String ACTION_WEATHER_SCREEN_OFF = "com.sec.android.widgetapp.ap.hero.kweather.easy.widget.action.WEATHER_SCREEN_OFF";
    public static final String ACTION_WEATHER_SCREEN_ON = "com.sec.android.widgetapp.ap.hero.kweather.easy.widget.action.WEATHER_SCREEN_ON";
    public static final String ACTION_SEC_SERVICE_SCREEN_ON = "com.sec.android.widgetapp.ap.hero.kweather.action.SERVICE_SCREEN_ON";
    public static final String ACTION_SEC_TIME_CHANGED = "com.sec.android.widgetapp.ap.hero.kweather.easy.widget.action.TIME_CHANGED";
    public static final String ACTION_SEC_TIMEZONE_CHANGED = "com.sec.android.widgetapp.ap.hero.kweather.easy.widget.action.TIMEZONE_CHANGED";
    public static final String ACTION_SEC_DATE_CHANGED = "com.sec.android.widgetapp.ap.hero.kweather.easy.widget.action.DATE_CHANGED";
    public static final String ACTION_SEC_WEATHER_UPDATE = "com.sec.android.widgetapp.ap.hero.kweather.easy.widget.action.APPWIDGET_UPDATE";
    /**
     * These three are outside this package. The first is the platform's phone-state action, and
     * the other two are matched only by the text as written.
     */
    public static final String ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE";
    public static final String ACTION_HOME_PAUSE = "sec.android.intent.action.HOME_PAUSE";
    public static final String ACTION_HOME_RESUME = "sec.android.intent.action.HOME_RESUME";
    public static final String ACTION_SEC_MANUAL_REFRESH = "com.sec.android.widgetapp.ap.hero.kweather.easy.widget.action.MANUAL_REFRESH";    
    public static final String ACTION_SEC_CHANGE_SETTING = "com.sec.android.widgetapp.ap.hero.kweather.action.CHANGE_SETTING";
    /**
     * These two use the kweatherdaemon prefix without .hero., while the two below include it. Each
     * must equal the text the other side registers, so neither form can be normalized.
     */
    public static final String ACTION_SYNC_DATA_WITH_WIDGET = "com.sec.android.widgetapp.ap.kweatherdaemon.action.SYNC_DATA_WITH_WIDGET";
    public static final String ACTION_SYNC_SETTING_WITH_WIDGET = "com.sec.android.widgetapp.ap.kweatherdaemon.action.SYNC_SETTING_WITH_WIDGET";
    public static final String ACTION_SEC_SYNC_DATA_WITH_DAEMON = "com.sec.android.widgetapp.ap.hero.kweatherdaemon.action.SYNC_DATA_WITH_DAEMON";
    public static final String ACTION_GET_CURRENT_LOCATION_FROM_DAEMON = "com.sec.android.widgetapp.ap.hero.kweatherdaemon.action.SYNC_CURRENT_LOCATION_WEATHER_DATA";
    public static final String ACTION_EASY_MODE_CHANGE = "com.android.launcher.action.EASY_MODE_CHANGE";
    public static final String ACTION_GET_LOCATION_INFO = "com.sec.android.widgetapp.ap.hero.kweather.action.GET_LOCATION_INFO";
    public static final String ACTION_PERFORM_NETWORK_ACCESS = "com.sec.android.widgetapp.ap.hero.kweather.action.PERFORM_NETWORK_ACCESS";
    public static final String ACTION_PERFORM_NETWORK_ACCESS_RESPONCE = "com.sec.android.widgetapp.ap.hero.kweather.action.ACTION_PERFORM_NETWORK_ACCESS_RESPONCE";
    public static final String ACTION_DISABLE_LOCATION_SERVICES = "com.sec.android.widgetapp.ap.hero.kweather.action.DISABLE_LOCATION_SERVICES";    
    /**
     * AccountingDialogActivity broadcasts this with no extras when its dialog closes after a
     * refresh request.
     */
    public static final String ACTION_REFRESH_FROM_ACCOUNTING_DIALOG = "com.sec.android.widgetapp.ap.hero.kweather.action.REFRESH_FROM_ACCOUNTING_DIALOG";
    /**
     * AccountingDialogActivity broadcasts this for a widget touch, putting the selected index
     * under ACCOUNT_DIALOG_SELECTED_INDEX as an int.
     */
    public static final String ACTION_START_ACTIVITY_FROM_ACCOUNTING_DIALOG = "com.sec.android.widgetapp.ap.hero.kweather.action.START_ACTIVITY_FROM_ACCOUNTING_DIALOG";
    public static final String ACTION_START_DETAILS = "com.sec.android.widgetapp.ap.hero.kweather.action.START_DETAILS";
    /** Signature permission that the app's own broadcasts to the surface widget come with. */
    public static final String PERMISSION_OWN_BROADCAST = "com.sec.android.widgetapp.ap.hero.kweather.permission.OWN_BROADCAST";
    /**
     * Unlike the actions above, these carry no package prefix. Only the
     * HYBRID_WEATHER_MANUALREFRESH_ stem sets them apart.
     */
    public static final String ACTION_MANUALREFRESH_DB_FULL = "HYBRID_WEATHER_MANUALREFRESH_DB_FULL";
    public static final String ACTION_MANUALREFRESH_NETWORK_ERROR = "HYBRID_WEATHER_MANUALREFRESH_NETWORK_ERROR";
    public static final String ACTION_MANUALREFRESH_SETUI = "HYBRID_WEATHER_MANUALREFRESH_SETUI";
    public static final String ACTION_MANUALREFRESH_STOP = "HYBRID_WEATHER_MANUALREFRESH_STOP";
    public static final String ACTION_MANUALREFRESH_START = "HYBRID_WEATHER_MANUALREFRESH_START";
    public static final String ACTION_MANUALREFRESH_SERVICE_NOT_AVAILABLE = "HYBRID_WEATHER_MANUALREFRESH_SERVICE_NOT_AVAILABLE";
    public static final String ACTION_MYCURRENTLOCATION = "com.sec.android.widgetapp.ap.hero.kweather.action.MYCURRENTLOCATION";
    //WIDGET EXTRAS
    public static final String WIDGET_IDS_EXTRA = "WIDGET_IDS_EXTRA";
    public static final String DAEMON_EXTRA_PACKAGE = "PACKAGE";

    // Cities
    public static final String CITY_ID = "CITY_ID";
    public static final String CITY_NAME = "CITY_NAME";
    public static final String CITY_STATE = "CITY_STATE";
    public static final int MAX_CITIES = 10;
    /**
     * The aw_daemon_service_key_ names are shared keys, so each must match exactly on both the
     * writing and the reading side.
     */
    public static final String KEY_AUTOREFRESH_INTERVAL = "aw_daemon_service_key_autorefresh_interval";
    public static final String KEY_AUTOREFRESH_NEXT_TIME = "aw_daemon_service_key_autorefresh_next_time";
    public static final String KEY_SERVICE_STATUS = "aw_daemon_service_key_service_status";
    public static final String KEY_LOC_CODE = "aw_daemon_service_key_loc_code";
    public static final String KEY_TEMP_SCALE = "aw_daemon_service_key_temp_scale";
    public static final String SEND_DAEMON_SETTING_UPDATE_WIDGET = "SEND_DAEMON_SETTING_UPDATE_WIDGET";
    public static final boolean ENABLE_JAPAN_PROTOCOL = false;


    //Scale
    public static final int TEMP_SCALE_FAHRENHEIT = 0;
    public static final int TEMP_SCALE_CENTIGRADE = 1;
    //Activity return
    public static final int ACTIVITY_RESULT_OK = 300;
    public static final int ACTIVITY_RESULT_FAIL = 301;
    // DB Process Result
    public static final int DB_PROCESS_NONE = 0;
    public static final int DB_PROCESS_SUCCESS = 1;
    public static final int DB_FULL_EXCEPTION_ERR = -1;
    //DB Processing error
    public static final int NOT_ENOUGHT_SPACE_ERR = 999;
    //Location Setting Result
    public static final int LOCATION_SERVICE_GPS_ONLY = 3008;
    //Location Setting  result
    public static final int CURRENT_LOCATION_SETTING_CHANGED = 19200;
    //Msg box usecase
    public static final int SET_TIMEOUT = -81200;
    public static final int TIME_EXCEEDED = -82100;

    //Network related
   
    public static final int NETWORK_AVAILABLE = 3004;

    public static final int CITY_PROVIDER_DEFAULT = 0;
    public static final int CITY_PROVIDER_GPS = 1;

    //Launch mode for create from Hero and Easy actiity
    public static final String LAUNCH_MODE = "LAUNCH_MODE";

    //Activity Launch Mode
    public static final String DETAILS_WHERE_FROM = "where_from_to_details";
    public static final int DETAILS_FROM_WIDGET = 257;
    public static final int DETAILS_FROM_NOTIFICATION = 258;
    public static final String AUTO_REFRESH_WHERE_FROM = "AUTO_REFRESH_WHERE_FROM";
    public static final int AUTO_REFRESH_FROM_WIDGET = 0;
    public static final int AUTO_REFRESH_FROM_DAEMON = 1;
    public static final int AUTO_REFRESH_FROM_NOTIFICATION = 2;

    //Activity Ids
    public static final int ACTIVITY_FLAG_MAIN_DIRECT_ADD = 1999;
    public static final int ACTIVITY_FLAG_MAIN_TO_LIST = 2999;
    public static final int ACTIVITY_FLAG_LIST_TO_SEARCH = 30999;
    public static final int ACTIVITY_FLAG_SEARCH_TO_LIST = 31999;
    public static final int ACTIVITY_FLAG_CHANGE_ORDERS = 13999;
    public static final int ACTIVITY_FLAG_DEFAULT_LOCATION = 14999;
    public static final int ACTIVITY_FLAG_SET_DST = 15999;
    public static final int ACTIVITY_FLAG_DELETE_LIST = 12999;
    public static final int ACTIVITY_FLAG_ADD_LIST = 11999;
    public static final int ACTIVITY_FLAG_ADD_TO_MAP = 24999;
    public static final int ACTIVITY_FLAG_ADD_TO_CTYLIST = 26999;
    public static final int ACTIVITY_FLAG_ADD_TO_LIST = 25999;
    public static final int ACTIVITY_FLAG_DETAIL_DIRECT_ADD = 22999;
    public static final int ACTIVITY_FLAG_DETAIL_DIRECT_DELETE = 23999;
    public static final int ACTIVITY_FLAG_DETAIL_TO_SEARCH = 32999;
    public static final int ACTIVITY_FLAG_DETAIL_TO_LIST = 20999;
    public static final int ACTIVITY_FLAG_DETAIL_TO_SETTINGS = 21999;
    public static final int ACTIVITY_FLAG_MAIN_TO_DETAIL = -30000;// Main to Detail
    public static final int ACTIVITY_FLAG_PREDETAIL_ADD_DETAIL = -66600;
    public static final int ACTIVITY_FLAG_PREDETAIL_TO_MAP = -53100;
    public static final int ACTIVITY_FLAG_DETAIL_TO_MAP = -52100;
    public static final int ACTIVITY_FLAG_SEARCH_TO_DETAIL = 61999;
    public static final int SEARCH_TO_MAP = 12400;
    public static final int MAP_LAUNCHER_ADD = -21000;
    public static final int MAP_LAUNCHER_SEARCH = -21100;
    public static final int MAP_LAUNCHER_DETAIL = -83300;
    public static final int MAP_TO_PREDETAIL = -39900;       //From MAP TO PREDETAILS
    public static final int LAUNCHER_MAP = -10000;
  
    
    //Message strings
    public static final int MCL_CITYNAME_NULL = 7000;
    
    
    //other things
    public static final int DAY_ICON = 0;
    public static final int CLOUD_ICON = 1;
    public static final int NIGHT_ICON = 2;
    //Widget mode IDs
    public static final int WIDGET_MODE_SERFACE = 4000; 
    public static final int WIDGET_MODE_REMOTE = 4001;
    //Get time string widget util 
    public static final int GET_TIME_STR = 1;
    public static final int GET_TIME_AMPM = 2;
    //Main Layout Id
    public static final int MAIN_LAYOUT_NONE = 0;
    public static final int MAIN_LAYOUT_2X1 = 1;
    public static final int MAIN_LAYOUT_2X2 = 2;
    public static final int MAIN_LAYOUT_4X1 = 3;
    public static final int MAIN_LAYOUT_4X2 = 4;
    public static final int MAIN_LAYOUT_5X1 = 5;
    public static final int MAIN_LAYOUT_5X2 = 6;
    public static final int MYPROFILE = 1;
    //Screen Sizes
    public static final int QVGA = 320 * 240;
    public static final int HVGA = 480 * 320;
    public static final int WVGA = 800 * 480;
    public static final int WXGA = 1280 * 800;
    public static final int HD = 1280 * 720;
    public static final int FULL_HD = 1920 * 1080;
    public static final int QHD = 960 * 540;
    public static final int QHD2 = 960 * 540 + 540;
    public static final int HD_CAMERA_VAR = 852480;
    public static final int HD_CAMERA_HOR = 861120;

    public static final String DETAIL_MORE = "DETAIL_MORE";
    public static final String DETAIL_HOME = "DETAIL_HOME";
    public static final String DETAIL_DAY = "DETAIL_DAY";
    public static final String DATA_FORMAT_CHANG = "DATA_FORMAT_CHANG";
    //ID DRAW WIDGET
    public static final int ICON_TYPE_FOR_WIDGET = 0;
    public static final int ICON_TYPE_FOR_DETAILS = 1;
    public static final int ICON_TYPE_SMALL = 2;
    public static final int ICON_TYPE_FOR_LIST = 3;
    public static final int ICON_TYPE_FOR_LIST_LANDSCAPE = 4;
    public static final int ICON_TYPE_FOR_WATHERMAP = 5;
    public static final int ICON_TYPE_FOR_EASY_MODE_WIDGET = 6;

    //Use case Ids for alertdilog
    public static final int INSERT_CITY_RESULT = 9011;
    public static final int GOT_ADD_CONDITION = 9010;
    public static final int DISABLE_CURRENT_LOCATION = 3002;
    public static final int ENABLE_CURRENT_LOCATION = 3005;
    public static final int NETWORK_UNAVAILABLE = 3001;
    public static final int LOCATION_READY = 3000;
    public static final int DISABLE_LOCATION_SERVICES = 3003;
    public static final int ENABLE_LOCATION_SERVICES = 3006;
    public static final int GET_DATA_NETWORK_ERROR = 1010;
    public static final int GET_DATA_OK = 1011;
    public static final int GET_DATA_PARSE_ERROR = 1012;
    /**
     * Set as arg1 of a GET_CURRENT_LOCATION_OK message whose data came from the daemon, so the
     * receiver does not send that data back to the daemon.
     */
    public static final int GET_CURRENT_LOCATION_FROM_DAEMON = 1025;
    
    /**
     * The idle types are numbered 1 to 5 with no zero, so an int field left at its default of 0
     * matches none of them.
     */
    public static final int IDLE_TYPE_A = 1;
    public static final int IDLE_TYPE_B = 2;
    public static final int IDLE_TYPE_C = 3;
    public static final int IDLE_TYPE_D = 4;
    public static final int IDLE_TYPE_E = 5;
    
    
    /**
     * These ints, 200 to 202, share names with the ACTION_GET_CURRENT_LOCATION_ strings but are
     * separate values, used as numbers rather than as intent actions.
     */
    public static final int GET_CURRENT_LOCATION_ERROR = 202;
    public static final int GET_CURRENT_LOCATION_PROVIDER_ERR = 201;
    public static final int GET_CURRENT_LOCATION_OK = 200;
    
    
    
    /**
     * SERVICE_ON/OFF and SET_ENABLE/DISABLE both use 1 and 0, so a value from one pair equals the
     * matching value of the other.
     */
    public static final int SERVICE_ON = 1;
    public static final int SERVICE_OFF = 0;
    public static final int SET_DISABLE = 0;
    public static final int SET_ENABLE = 1;
    //Dialog return
    public static final int ENABLE_FACTORY_MODE = 3009;


    /**
     * This flag is compile-time true. The two flags below are instead computed from Build.BRAND
     * once, when this class is first initialized, and are not inlined into callers.
     */
    public static final boolean ENABLE_PERIODIC_AUTO_REFRESH = true;
    /**
     * This is an exact, case-sensitive match on Build.BRAND. Putting the literal first means a
     * null brand yields false instead of throwing.
     */
    public static final boolean USE_THREE_HOURS_AUTO_REFRESH = "cs".equals(Build.BRAND) ? true : false;
    
    /**
     * This is true when Build.BRAND equals one of six fixed strings. The match is case-sensitive
     * and the strings mix lower and upper case, so a brand that differs only in case gives false.
     */
    public static final boolean SHOW_DIALOG_DST = "sprint".equals(Build.BRAND) 
            || "verizon".equals(Build.BRAND) 
            || "uscc".equals(Build.BRAND) 
            || "cs".equals(Build.BRAND) 
            || "ATT".equals(Build.BRAND)
            || "MTR".equals(Build.BRAND) ? true : false;

    /**
     * FROM_NO is the source AccountingDialogActivity uses when the FROM extra is absent or empty,
     * and again after onPause. It matches none of the dismiss branches, so no broadcast follows.
     */
    public static final String ACCOUNT_DIALOG_FROM_NO= "FROM_NO";
    public static final String ACCOUNT_DIALOG_FROM= "ACCOUNTING_DIALOG_FROM";
    public static final String ACCOUNT_DIALOG_FROM_REFRESH= "FROM_REFRESH";
    public static final String ACCOUNT_DIALOG_FROM_WIDGET= "FROM_TOUCH_WIDGET";
    public static final String ACCOUNT_DIALOG_FROM_WIDGET_EASY= "FROM_TOUCH_WIDGET_EASY";
    
    /**
     * AccountingDialogActivity reads SELECTED_INDEX as an int defaulting to -1,
     * SELECTED_INDEX_EASY as a String defaulting to null, and AUTOREFRESH_SETTING as an int with
     * no explicit default.
     */
    public static final String ACCOUNT_DIALOG_SELECTED_INDEX= "SELECTED_INDEX";
    public static final String ACCOUNT_DIALOG_SELECTED_INDEX_EASY= "SELECTED_INDEX_EASY";
    public static final String ACCOUNT_DIALOG_AUTOREFRESH_SETTING = "AUTOREFRESH_SETTING";

 

	 
}
