/*
 * Runs as a started Android service that turns system broadcasts into the widget's own actions, so
 * the widget can update without registering for those broadcasts itself. onCreate registers a
 * receiver for timezone, time, date, screen-on and screen-off, and content observers for the
 * system date format setting and for contacts. onDestroy unregisters them again. The receiver and
 * observers only rebroadcast: each incoming event becomes one new Intent carrying a
 * widget-specific action. The observers build their Handler when the service object is
 * constructed, so their callbacks run on that thread's looper.
 */
package com.sec.android.widgetapp.ap.hero.kweather.easy.widget;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;

import com.sec.android.widgetapp.ap.hero.kweather.common.Constants;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

/**
 * 
 * For receving broadcast Intent to update Weather Data.
 *
 */
public class WeatherClockService extends Service {
    private static final String TAG = "WeatherClockService";

    /**
     * Package-private action string that DateFormatObserver broadcasts; a receiver must filter on
     * this exact text to hear date format changes.
     */
    static final String DATE_FORMAT_CHANGED = "clock.date_format_changed";

    protected int what;

    protected String value = null;
    protected Intent mIntent = null;

    private DateFormatObserver mDateFormatObserver;

    private ContentObserver mContactObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            
        }
    };
    /**
     * When notified it rebroadcasts Constants.ACTION_SEC_CHANGE_SETTING and ignores selfChange.
     */
    private ContentObserver mSettingsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            sendBroadcast(new Intent(Constants.ACTION_SEC_CHANGE_SETTING));
        }
    };
/**
 * This BroadcastReceiver receives the timezone, time, date, screen on and screen off broadcasts
 * and forwards them as the widget's own actions.
 */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Returns before getAction so a null intent cannot reach the equals calls below.
            if (intent == null) {
                SLog.i(TAG, "action : intent = null");
                return;
            }

            // Only the five actions added to the filter in onCreate are delivered here, and each
            // maps to exactly one widget action; any other action falls through and nothing is
            // sent.
            final String action = intent.getAction();
            SLog.d("", "action : " + action);
            if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                context.sendBroadcast(new Intent(
                        Constants.ACTION_SEC_TIMEZONE_CHANGED));
            } else if (action.equals(Intent.ACTION_TIME_CHANGED)) {
                context.sendBroadcast(new Intent(
                        Constants.ACTION_SEC_TIME_CHANGED));
            } else if (action.equals(Intent.ACTION_DATE_CHANGED)) {
                context.sendBroadcast(new Intent(
                        Constants.ACTION_SEC_DATE_CHANGED));
            } else if(action.equals(Intent.ACTION_SCREEN_OFF)){
                context.sendBroadcast(new Intent(
                        Constants.ACTION_WEATHER_SCREEN_OFF));
            } else if(action.equals(Intent.ACTION_SCREEN_ON)){
                context.sendBroadcast(new Intent(
                        Constants.ACTION_WEATHER_SCREEN_ON));
            }
        }
    };
/**
 * Called by the system when the service is first created.
 * Registers for the timezone, time, date, screen on and screen off broadcasts
 * and for date format and contact changes.
 */
    public void onCreate() {
        SLog.i("", "onCreate()");

        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on and off broadcasts reach only receivers registered at runtime, so this
        // receiver works only while the service is alive.
        registerReceiver(mReceiver, filter);

        final IntentFilter cfilter = new IntentFilter();
        cfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        mDateFormatObserver = new DateFormatObserver();
        // notifyForDescendants is true, so changes to URIs under this settings path also trigger
        // DateFormatObserver.
        getContentResolver().registerContentObserver(
                Uri.parse("content://settings/system/date_format"), true,
                mDateFormatObserver);
        // notifyForDescendants is false here, so only notifications for the contacts URI itself
        // call mContactObserver.
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, false,mContactObserver);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, and the intent
        // may then be null; the intent is not read, so that case needs no handling.
        return START_STICKY;
    }
/**
 * Called when the service finishes, for example when stopSelf() is called.
 */
   @Override
    public void onDestroy() {

        // Undoes the registrations made in onCreate; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so this relies on
        // onCreate having run.
        if (null != mReceiver) {
            unregisterReceiver(mReceiver);
        }

        if (null != mDateFormatObserver) {
            getContentResolver().unregisterContentObserver(mDateFormatObserver);
        }

        if(null != mContactObserver){
            getContentResolver().unregisterContentObserver(mContactObserver);
        }
       
        if(null != mSettingsObserver){
            getContentResolver().unregisterContentObserver(mSettingsObserver);
        }

        // Drops the references held in these fields once the service ends.
        mIntent = null;
        value = null;

        SLog.d("", "onDestroy : End");
    }
/**
 * Return the communication channel to the service
 */
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start
        // requests.
        return null;
    }
/**
 * A ContentObserver is called back when data changes.
 * Here a change of the system date format is broadcast.
 */
    private class DateFormatObserver extends ContentObserver {

        /**
         * new Handler() binds to the looper of the thread that constructs the observer, which here
         * is the thread running onCreate.
         */
        public DateFormatObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            sendBroadcast(new Intent(DATE_FORMAT_CHANGED));
        }
    };

}
