/*
 * Gives empty bodies for the HttpClient text and image receive callbacks, each with an overload
 * that also takes a millisecond value. It also holds one HttpResponse, stored by setResponse and
 * read by getResponse.
 */
package com.sec.android.widgetapp.ap.hero.kweather.http;

import android.graphics.Bitmap;

import org.apache.http.HttpResponse;

public class HttpResponseHandler implements HttpClient {
	@Override
	public void onReceive(int requestCode, int code, String contents, String etc) {

	}

	public void onReceive(int requestCode, int code, String contents, String etc, long current_milli) {

	}

	public void onReceiveImage(int requestCode, int code, String url, Bitmap bmp) {

	}

	public void onReceiveImage(int requestCode, int code, String url, Bitmap bmp, long current_milli) {

	}

	public HttpResponse getResponse() {
		return response;
	}

	public void setResponse(HttpResponse response) {
		this.response = response;
	}

	private HttpResponse response;
}
