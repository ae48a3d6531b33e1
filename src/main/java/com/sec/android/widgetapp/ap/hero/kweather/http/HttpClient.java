/*
 * A callback that receives a request's position, status code, status text and body.
 */
package com.sec.android.widgetapp.ap.hero.kweather.http;

public interface HttpClient {
	public void onReceive(int position, int statusCode, String statusText,
			String resultText);
}
