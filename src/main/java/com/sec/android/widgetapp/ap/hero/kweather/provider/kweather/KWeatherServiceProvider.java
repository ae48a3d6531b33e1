/*
 * Runs a bound service that keeps a list of client Messengers and one integer value, and relays
 * that value to every registered client. Clients bind through onBind, which hands out the binder
 * of a Messenger whose handler processes register, unregister and set-value messages. While the
 * service exists it shows a status notification, posted in onCreate and cancelled in onDestroy
 * under the same id.
 */
package com.sec.android.widgetapp.ap.hero.kweather.provider.kweather;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.util.ArrayList;

public class KWeatherServiceProvider extends Service {
    /**
     * Obtained in onCreate; onDestroy and showNotification both use it, so they rely on onCreate
     * having run first.
     */
    NotificationManager mNM;

    @Override
    public void onCreate() {
        mNM = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        showNotification();
    }

    @Override
    public void onDestroy() {
        // Cancels by the same string resource id that showNotification posted under; a different
        // id would leave the notification on screen.
        mNM.cancel(R.string.enable_current_location_message);
        Toast.makeText(this, R.string.message_donot_show, Toast.LENGTH_SHORT).show();
    }

    /**
     * Touched only from IncomingHandler. ArrayList allows duplicates, so a client registered twice
     * gets each update twice, and one unregister removes just one of its entries.
     */
    ArrayList<Messenger> mClients = new ArrayList<Messenger>();
    int mValue = 0;

    static final int MSG_REGISTER_CLIENT = 1;
    static final int MSG_UNREGISTER_CLIENT = 2;
    static final int MSG_SET_VALUE = 3;

    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REGISTER_CLIENT:
                    mClients.add(msg.replyTo);
                    break;
                case MSG_UNREGISTER_CLIENT:
                    mClients.remove(msg.replyTo);
                    break;
                case MSG_SET_VALUE:
                    // Stores arg1, then sends it to every registered client as arg1 of a new
                    // MSG_SET_VALUE message built per client with Message.obtain; for example,
                    // arg1 = 5 reaches each client as arg1 = 5.
                    mValue = msg.arg1;
                    for (int i=mClients.size()-1; i>=0; i--) {
                        try {
                            mClients.get(i).send(Message.obtain(null, MSG_SET_VALUE, mValue, 0));
                        } catch (RemoteException e) {
                            // The client is dead.  Remove it from the list;
                            // we are going through the list from back to front
                            // so this is safe to do inside the loop.
                            mClients.remove(i);
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Target we publish for clients to send messages to IncomingHandler.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    /**
     * When binding to the service, we return an interface to our messenger
     * for sending messages to the service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        SLog.i("","on bine on bind on bind on bind");
        // Every bind returns the binder of the same Messenger, so all clients share one handler,
        // one client list and one value.
        return mMessenger.getBinder();
    }

    private void showNotification() {
        CharSequence text = getText(R.string.enable_current_location_message);

        // Ticker, title and body all show the same message text, and the timestamp is the moment
        // the notification is built in onCreate.
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.accuweather_logo)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(text)
                .setContentText(text);
        Notification notification = builder.getNotification();

        mNM.notify(R.string.enable_current_location_message, notification);
    }
}
