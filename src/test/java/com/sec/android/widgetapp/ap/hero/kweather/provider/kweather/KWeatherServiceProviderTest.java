/*
 * Acts as a client of KWeatherServiceProvider's Messenger interface. The setup creates the service
 * and wraps its onBind binder in a Messenger. Each send carries the test's own Messenger as
 * replyTo and then idles the main looper. The client handler records the arg1 of every
 * MSG_SET_VALUE it receives. One test expects a registered client to get the value back; the other
 * expects nothing once the client has unregistered.
 */
package com.sec.android.widgetapp.ap.hero.kweather.provider.kweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The messenger service as a client binds it: register, set a value, unregister. */
@RunWith(RobolectricTestRunner.class)
public class KWeatherServiceProviderTest {
    private Messenger service;
    private final List<Integer> received = new ArrayList<Integer>();
    /**
     * The handler runs on the main looper, so replies are delivered only when the looper is idled,
     * which send does.
     */
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == KWeatherServiceProvider.MSG_SET_VALUE) received.add(msg.arg1);
        }
    });

    @Before
    public void bind() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KWeatherServiceProvider.class);
        // onBind is called directly on a created service instead of going through bindService, and
        // its binder is wrapped for sending.
        service = new Messenger(Robolectric.buildService(KWeatherServiceProvider.class, intent).create().get().onBind(intent));
    }

    private void send(int what, int value) throws Exception {
        // The value travels in arg1, and arg2 is unused and set to 0.
        Message msg = Message.obtain(null, what, value, 0);
        // replyTo identifies the client, so registering and unregistering are matched by this
        // Messenger.
        msg.replyTo = client;
        service.send(msg);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void registeredClientGetsTheValueSet() throws Exception {
        send(KWeatherServiceProvider.MSG_REGISTER_CLIENT, 0);
        send(KWeatherServiceProvider.MSG_SET_VALUE, 42);
        // Exactly one reply is expected, echoing 42.
        assertEquals(List.of(42), received);
    }

    @Test
    public void unregisteredClientGetsNothing() throws Exception {
        send(KWeatherServiceProvider.MSG_REGISTER_CLIENT, 0);
        send(KWeatherServiceProvider.MSG_UNREGISTER_CLIENT, 0);
        send(KWeatherServiceProvider.MSG_SET_VALUE, 42);
        // After unregistering, setting a value must reach no client.
        assertTrue(received.isEmpty());
    }
}
