/*
 * Runs HTTP GET and POST requests on a new worker thread per call, hands the network exchange to
 * HttpClientThread, and turns the HttpResponse into a status code, a status line and either a text
 * body or a decoded Bitmap for an HttpResponseHandler. Each request method stores the response on
 * the handler, wraps the handler in a Message, and passes it to processResult or
 * processResultImage, which read it back. Results are delivered on the worker thread or, when the
 * context is an Activity, through runOnUiThread. Two static helpers report network connectivity.
 */
package com.sec.android.widgetapp.ap.hero.kweather.http;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.os.Message;

import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.message.HeaderGroup;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * An instance keeps the latest call's results in instance fields, so every request made through
 * one instance writes to the same fields.
 */
public class AdvancedHttpClient {

    private Context context;
    /**
     * When true, callbacks run on the worker thread that made the request; when false they are
     * posted to the UI thread of the Activity context.
     */
    private boolean responseOnThread = false;
    /**
     * Passed back through the five-argument callbacks; -1 selects the four-argument forms instead.
     */
    private long stamp;

    /**
     * Written by processResult and processResultImage on the worker thread and read by the
     * callbacks; error branches pass -1 directly rather than storing it here.
     */
    int statusCode = 0;
    String strStatus = null;
    String strResult = null;
    /**
     * Holds the body stream of the latest image response, gunzipped or raw; only
     * processResultImage sets it.
     */
    InputStream inStreamResult = null;
    /**
     * Left unchanged unless the 200, non-gzip branch of processResultImage decodes the body, so it
     * can keep a value from an earlier call.
     */
    Bitmap bitmap = null;

    public AdvancedHttpClient(Context context) {
        this.context = context;
        // With stamp -1, every callback from this instance uses the four-argument form, and
        // results go to the UI thread because responseOnThread stays false.
        this.stamp = -1L;
    }

    /**
     * bThread chooses worker-thread delivery; a stamp other than -1 is echoed back in the
     * five-argument callbacks.
     */
    public AdvancedHttpClient(Context context, boolean bThread, long stamp) {
        this.context = context;
        this.responseOnThread = bThread;
        this.stamp = stamp;
    }

    /**
     * Reads the handler's response, extracts the status and body text, then calls onReceive with
     * msg.arg1 as the request position. The cases are a 200 gzip body, a plain 200 body, another
     * status, an exception, a missing entity and a missing response; the last three report status
     * -1. Example: a 404 with a text body still goes through normal delivery, with statusCode 404
     * and the body in strResult.
     */
    private void processResult(Message msg) {
        // msg.obj carries the handler set by Message.obtain in the request methods; the Message is
        // only a carrier and is never queued.
        final HttpResponseHandler httpResponseHandler = (HttpResponseHandler) msg.obj;
        HttpResponse httpResponse = httpResponseHandler.getResponse();
        HttpEntity responseResultEntity = null;
        if (httpResponse != null) {
            responseResultEntity = httpResponse.getEntity();
            if (responseResultEntity != null) {
                try {
                    statusCode = httpResponse.getStatusLine().getStatusCode();
                    strStatus = httpResponse.getStatusLine().toString();
                    // Only a 200 answer is checked for gzip; any other status is read as UTF-8
                    // text.
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        Header headerContent = httpResponse.getFirstHeader(HTTP.CONTENT_ENCODING);
                        if (headerContent != null && headerContent.getValue().equalsIgnoreCase("gzip")) {
                            SLog.d("check gzip", "is data Stream gzip used");
                            // The gzip body is inflated and copied one byte at a time into memory
                            // before being turned into text.
                            InputStream inStream = new GZIPInputStream(responseResultEntity.getContent());
                            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                            int i;
                            while ((i = inStream.read()) != -1)
                                outStream.write(i);
                            if (inStream != null)
                                inStream.close();
                            if (outStream != null) {
                                // ByteArrayOutputStream.toString() decodes with the platform
                                // default charset, while the other branches use UTF-8.
                                strResult = outStream.toString();
                                outStream.close();
                            }
                        } else {
                            SLog.d("check gzip", "is data Stream gzip Not used");
                            strResult = EntityUtils.toString(responseResultEntity, HTTP.UTF_8);
                        }
                    } else {
                        // Non-200 bodies are still read, so the caller receives the server's text
                        // along with the code.
                        SLog.d("", "hrescode:" + statusCode);
                        strResult = EntityUtils.toString(responseResultEntity, HTTP.UTF_8);
                    }


                    // Worker-thread delivery; stamp decides between the four- and five-argument
                    // callbacks.
                    if (responseOnThread) {
                        if (stamp == -1)
                            httpResponseHandler.onReceive(msg.arg1, statusCode, strStatus, strResult);
                        else
                            httpResponseHandler.onReceive(msg.arg1, statusCode, strStatus, strResult, stamp);
                    } else {
                        // UI delivery needs a context; when it is null, this path makes no
                        // callback.
                        if (context != null) {
                            try {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Runs later on the UI thread and reads the instance
                                        // fields at that point, not when it was posted; this
                                        // branch never passes stamp.
                                        httpResponseHandler.onReceive(msg.arg1, statusCode, strStatus, strResult);
                                    }
                                });
                            } catch (ClassCastException e) {
                                // A non-Activity context fails the cast, so the callback runs here
                                // on the worker thread instead.
                                httpResponseHandler.onReceive(msg.arg1, statusCode, strStatus, strResult);
                            }
                        }
                    }
                } catch (ParseException pe) {
                    // Parse failures report status -1 with a fixed text and an empty body, and use
                    // UI delivery regardless of responseOnThread.
                    Util.debug("ADVHTTP ParseException : " + pe);
                    if (context != null) {
                        try {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    if (stamp == -1)
                                        httpResponseHandler.onReceive(msg.arg1, -1,

                                                "HTTP parse error", "");
                                    else
                                        httpResponseHandler.onReceive(msg.arg1, -1,

                                                "HTTP parse error", "", stamp);
                                }
                            });
                        } catch (ClassCastException e) {
                            httpResponseHandler.onReceive(msg.arg1, -1,

                                    "HTTP parse error", "");
                        }
                    }
                } catch (Exception e) {
                    // Any other failure, such as an I/O error while reading or inflating the body,
                    // reports -1 with "HTTP undefined error".
                    Util.debug("ADVHTTP Exception : " + e);
                    if (context != null) {
                        try {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    if (stamp == -1)
                                        httpResponseHandler.onReceive(msg.arg1, -1,

                                                "HTTP undefined error", "");
                                    else
                                        httpResponseHandler.onReceive(msg.arg1, -1,

                                                "HTTP undefined error", "", stamp);
                                }
                            });
                        } catch (ClassCastException ce) {
                            httpResponseHandler.onReceive(msg.arg1, -1,

                                    "HTTP undefined error", "");
                        }
                    }
                } finally {
                    // Runs after every outcome so that the entity's remaining content is consumed
                    // and released; errors here are only printed.
                    if (responseResultEntity != null)
                        try {
                            responseResultEntity.consumeContent();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
            } else {
                // The response had no entity, so it reports -1 with "HTTP Error"; the non-Activity
                // fallback sends the "HTTP parse error" text instead.
                if (context != null) {
                    try {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                if (stamp == -1)
                                    httpResponseHandler.onReceive(msg.arg1, -1,

                                            "HTTP Error", "");
                                else
                                    httpResponseHandler.onReceive(msg.arg1, -1,

                                            "HTTP Error", "", stamp);
                            }
                        });
                    } catch (ClassCastException e) {
                        httpResponseHandler.onReceive(msg.arg1, -1,

                                "HTTP parse error", "");
                    }
                }
            }
        } else {
            // There is no response object at all; the report matches the missing-entity case.
            if (context != null) {
                try {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            if (stamp == -1)
                                httpResponseHandler.onReceive(msg.arg1, -1, "HTTP Error", "");
                            else
                                httpResponseHandler.onReceive(msg.arg1, -1, "HTTP Error", "", stamp);
                        }
                    });
                } catch (ClassCastException e) {
                    httpResponseHandler.onReceive(msg.arg1, -1,

                            "HTTP parse error", "");
                }
            }
        }
    }

    /**
     * Follows the same flow as processResult but targets images: on a plain 200 it decodes the
     * body into bitmap and calls onReceiveImage, while the error paths still use onReceive with
     * -1. With gzip, or with a status other than 200, only strResult is filled and bitmap keeps
     * its earlier value.
     */
    private void processResultImage(Message msg) {
        final HttpResponseHandler httpResponseHandler = (HttpResponseHandler) msg.obj;
        HttpResponse httpResponse = httpResponseHandler.getResponse();
        HttpEntity responseResultEntity = null;
        if (httpResponse != null) {
            responseResultEntity = httpResponse.getEntity();
            if (responseResultEntity != null) {
                try {
                    statusCode = httpResponse.getStatusLine().getStatusCode();
                    strStatus = httpResponse.getStatusLine().toString();
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        Header headerContent = httpResponse.getFirstHeader(HTTP.CONTENT_ENCODING);

                        if (headerContent != null && headerContent.getValue().equalsIgnoreCase("gzip")) {
                            InputStream inStream = new GZIPInputStream(responseResultEntity.getContent());
                            // inStreamResult refers to the gzip stream, which is closed once its
                            // bytes are copied into strResult.
                            inStreamResult = inStream;
                            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                            int i;
                            while ((i = inStream.read()) != -1)
                                outStream.write(i);
                            if (inStream != null)
                                inStream.close();
                            if (outStream != null) {
                                strResult = outStream.toString();
                                outStream.close();
                            }
                        } else {
                            inStreamResult = responseResultEntity.getContent();
                            try {
                                // FlushedInputStream makes skips during decoding advance fully.
                                // decodeStream returns null for data it cannot decode, and a
                                // thrown exception is logged and leaves bitmap as it was.
                                bitmap = BitmapFactory.decodeStream(new FlushedInputStream(inStreamResult));
                            } catch (Exception e) {
                                SLog.d("", "BC bm Exception : " + e);
                            }
                        }
                    } else {
                        // Error bodies are kept as text in strResult but are not passed to
                        // onReceiveImage.
                        strResult = EntityUtils.toString(responseResultEntity, HTTP.UTF_8);
                    }

                    // Delivery mirrors processResult but sends the bitmap field instead of text.
                    if (responseOnThread) {
                        if (stamp == -1)
                            httpResponseHandler.onReceiveImage(msg.arg1, statusCode, strStatus, bitmap);
                        else
                            httpResponseHandler.onReceiveImage(msg.arg1, statusCode, strStatus, bitmap, stamp);
                    } else {
                        if (context != null) {
                            try {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    public void run() {
                                        httpResponseHandler.onReceiveImage(msg.arg1, statusCode, strStatus, bitmap);
                                    }
                                });
                            } catch (ClassCastException e) {
                                httpResponseHandler.onReceiveImage(msg.arg1, statusCode, strStatus, bitmap);
                            }
                        }
                    }
                } catch (ParseException pe) {
                    // Error reporting matches processResult and goes through onReceive, not
                    // onReceiveImage.
                    Util.debug("ADVHTTP ParseException : " + pe);
                    if (context != null) {
                        try {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    if (stamp == -1)
                                        httpResponseHandler.onReceive(msg.arg1, -1, "HTTP parse error", "");
                                    else
                                        httpResponseHandler.onReceive(msg.arg1, -1, "HTTP parse error", "", stamp);
                                }
                            });
                        } catch (ClassCastException e) {
                            httpResponseHandler.onReceive(msg.arg1, -1,

                                    "HTTP parse error", "");
                        }
                    }
                } catch (Exception e) {
                    Util.debug("ADVHTTP Exception : " + e);
                    if (context != null) {
                        try {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    if (stamp == -1)
                                        httpResponseHandler.onReceive(msg.arg1, -1, "HTTP undefined error", "");
                                    else
                                        httpResponseHandler.onReceive(msg.arg1, -1, "HTTP undefined error", "", stamp);
                                }
                            });
                        } catch (ClassCastException ce) {
                            httpResponseHandler.onReceive(msg.arg1, -1,

                                    "HTTP undefined error", "");
                        }
                    }
                } finally {
                    // Runs on every path and consumes any content the decoder left unread.
                    if (responseResultEntity != null)
                        try {
                            responseResultEntity.consumeContent();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
            } else {
                if (context != null) {
                    try {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                if (stamp == -1)
                                    httpResponseHandler.onReceive(msg.arg1, -1, "HTTP Error", "");
                                else
                                    httpResponseHandler.onReceive(msg.arg1, -1, "HTTP Error", "", stamp);
                            }
                        });
                    } catch (ClassCastException e) {
                        httpResponseHandler.onReceive(msg.arg1, -1,

                                "HTTP parse error", "");
                    }
                }
            }
        } else {
            if (context != null) {
                try {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            if (stamp == -1)
                                httpResponseHandler.onReceive(msg.arg1, -1, "HTTP Error", "");
                            else
                                httpResponseHandler.onReceive(msg.arg1, -1, "HTTP Error", "", stamp);
                        }
                    });
                } catch (ClassCastException e) {
                    httpResponseHandler.onReceive(msg.arg1, -1,

                            "HTTP parse error", "");
                }
            }
        }
    }

    /**
     * A GET with no extra headers that returns the already started worker thread.
     */
    public Thread get(final int position, final Context context, final URL url, final HttpResponseHandler handler) {
        return get(position, context, url, null, handler);
    }

    /**
     * Starts a thread that runs a POST without a body string and then hands the response to
     * processResult on that same thread. The returned thread is already running, so callers can
     * interrupt or join it.
     */
    public Thread post(final int position, final Context context, final URL url, final HeaderGroup headergroup, final HttpResponseHandler handler) {
        Thread t = new Thread() {
        	HttpResponse response; 
            public void run() {
                response = HttpClientThread.post(context, url, headergroup);
                try {
                    // The one-millisecond pause also acts as a cancellation check: if the thread
                    // was interrupted, sleep throws and the response is dropped with no callback.
                    sleep(1);
                } catch (InterruptedException ie) {
                    return;
                }

                // The handler must hold the response before processResult runs, because
                // processResult reads it back through getResponse.
                handler.setResponse(response);
                // The Message gets what 0, arg1 set to the caller's position, arg2 0 and obj set
                // to the handler; processResult reports msg.arg1 back as the position.
                processResult(Message.obtain(null, 0, position, 0, handler));
            }
        };
        t.start();
        return t;
    }

    /**
     * A GET on a new thread with the same sequence as post: fetch, interrupt check, store the
     * response on the handler, then process and deliver text.
     */
    public Thread get(final int position, final Context context, final URL url, final HeaderGroup headergroup, final HttpResponseHandler handler) {
        Thread t = new Thread() {
        	HttpResponse response; 
            public void run() {
                response = HttpClientThread.get(context, url, headergroup);
                try {
                    sleep(1);
                } catch (InterruptedException ie) {
                    return;
                }

                handler.setResponse(response);
                processResult(Message.obtain(null, 0, position, 0, handler));
            }
        };
        t.start();

        return t;
    }

    /**
     * Works like get but routes the response through processResultImage to deliver a Bitmap.
     */
    public Thread getImage(final int position, final Context context, final URL url, final HeaderGroup headergroup, final HttpResponseHandler handler) {
        Thread t = new Thread() {
        	HttpResponse response; 
            public void run() {
                response = HttpClientThread.get(context, url, headergroup);
                try {
                    sleep(1);
                } catch (InterruptedException ie) {
                    return;
                }

                handler.setResponse(response);
                processResultImage(Message.obtain(null, 0, position, 0, handler));
            }
        };
        t.start();

        return t;
    }

    /**
     * A blocking GET on the caller's thread that returns the raw response without touching the
     * handler or the result fields.
     */
    public HttpResponse getSync(final Context context, final URL url, final HeaderGroup headergroup, final HttpResponseHandler handler) {
    	return HttpClientThread.get(context, url, headergroup);
    }
    
    /**
     * A POST with a body and no headers; this overload discards the thread, so the caller has no
     * handle to interrupt or join.
     */
    public void post(final int position, final Context context, final URL url, final String body, final HttpResponseHandler handler) {
        post(position, context, url, body, null, handler);
    }
    

    /**
     * A POST with a string body and optional headers that follows the same thread sequence as the
     * other request methods.
     */
    public Thread post(final int position, final Context context, final URL url, final String body, final HeaderGroup headergroup, final HttpResponseHandler handler) {
        Thread t = new Thread() {
        	HttpResponse response; 
            public void run() {
                response = HttpClientThread.post(context, url, body, headergroup);

                try {
                    sleep(1);
                } catch (InterruptedException ie) {
                    return;
                }

                handler.setResponse(response);
                processResult(Message.obtain(null, 0, position, 0, handler));
            }
        };
        t.start();

        return t;
    }

    /**
     * Checks only the Wi-Fi network: returns true when its state is known and it is idle, scanning
     * or connecting. Example: Wi-Fi in state CONNECTED with detailed state CONNECTED returns
     * false, and missing Wi-Fi info also returns false.
     */
    public static boolean isNetWorkConnectedStatus(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWIFI = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netWIFI != null) {
            NetworkInfo.DetailedState detailedState = netWIFI.getDetailedState();
            NetworkInfo.State state = netWIFI.getState();
            if (state != NetworkInfo.State.UNKNOWN && (detailedState == NetworkInfo.DetailedState.IDLE || detailedState == NetworkInfo.DetailedState.SCANNING || state == NetworkInfo.State.CONNECTING)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whichever network is active, of any type; a null result means there is no active
     * network and gives false.
     */
    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWIFI = connManager.getActiveNetworkInfo();
        if (netWIFI != null) {
            return netWIFI.isConnected();
        }
        return false;
    }

    /**
     * Wraps the input so that skip keeps going until n bytes are skipped or the stream ends; used
     * for bitmap decoding.
     */
    static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                // The underlying stream may skip fewer bytes than asked, so the loop retries with
                // the remainder.
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                // A zero skip does not prove end of stream, so reading one byte tells a stalled
                // skip apart from EOF. Example: n=10, skips return 4 and then 0, the read gets a
                // byte, the total becomes 5 and the loop continues for the other 5.
                if (bytesSkipped == 0L) {
                    int b = read();
                    if (b < 0) {
                        break;  // we reached EOF
                    } else {
                        bytesSkipped = 1; // we read one byte
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            // Less than n only when the stream ended first.
            return totalBytesSkipped;
        }
    }

}
