/*
 * Handles broadcast intents and reacts only to a connectivity change whose networkInfo extra
 * describes a Wi-Fi network in the CONNECTED state. In that case it calls onWifiConnected on the
 * listener given to setNwChangeListener. Any other action, network type or state, a missing extra,
 * or no listener set leaves nothing done.
 */
package com.sec.android.widgetapp.ap.hero.kweather.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			// "networkInfo" is the key that ConnectivityManager.EXTRA_NETWORK_INFO names, so a
			// null result here ends the handling.
			NetworkInfo net = intent.getParcelableExtra("networkInfo");
			NetworkInfo.State st = null;
			if (net != null) {
				st = net.getState();
			}
			if (net != null) {
				if (net.getType() == ConnectivityManager.TYPE_WIFI) {
					if ((st != null) && st.equals(NetworkInfo.State.CONNECTED)) {
						if (nwChangeListener != null)
							nwChangeListener.onWifiConnected();
					}
				}
			}
		}
	}

	public void setNwChangeListener(INetworkChangeLinster nwChangeListener) {
		this.nwChangeListener = nwChangeListener;
	}

	private INetworkChangeLinster nwChangeListener;

	public interface INetworkChangeLinster {
		public void onWifiConnected();
	}

}
