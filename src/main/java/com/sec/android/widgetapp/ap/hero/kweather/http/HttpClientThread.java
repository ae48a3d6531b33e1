package com.sec.android.widgetapp.ap.hero.kweather.http;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicLineParser;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.message.HeaderGroup;
import org.apache.http.protocol.HTTP;

/**
 * The transport under AdvancedHttpClient. Each call sends one request on the calling thread and
 * returns the server's status line, headers and body as an HttpResponse, or null when no
 * connection could be made. The body is handed over as it arrives (a gzip body stays compressed).
 */
public class HttpClientThread {

    /**
     * GET passes a null body, so no output stream is opened and the request goes out without a
     * body.
     */
    public static HttpResponse get(Context context, URL url, HeaderGroup headergroup) {
        return execute(url, "GET", null, headergroup);
    }

    public static HttpResponse post(Context context, URL url, HeaderGroup headergroup) {
        // The empty body still opens the output stream, so this POST is sent with a zero-length
        // body.
        return execute(url, "POST", "", headergroup);
    }

    public static HttpResponse post(Context context, URL url, String body, HeaderGroup headergroup) {
        // A null body is sent as an empty one, the same as the POST without a body.
        return execute(url, "POST", body == null ? "" : body, headergroup);
    }

    private static HttpResponse execute(URL url, String method, String body, HeaderGroup headergroup) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(method);
            if (headergroup != null) {
                for (Header header : headergroup.getAllHeaders())
                    conn.addRequestProperty(header.getName(), header.getValue());
            }
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(HTTP.UTF_8));
                out.close();
            }

            int code = conn.getResponseCode();
            // Field 0 holds the raw status line. If it is missing or is not an HTTP/ line, a 1.1
            // status line is built from the code and message instead.
            String line = conn.getHeaderField(0);
            StatusLine statusLine = (line != null && line.startsWith("HTTP/"))
                    ? BasicLineParser.parseStatusLine(line, null)
                    : new BasicStatusLine(HttpVersion.HTTP_1_1, code, conn.getResponseMessage());
            BasicHttpResponse response = new BasicHttpResponse(statusLine);
            // Headers start at 1 because 0 is the status line. The loop ends at the first index
            // with no key.
            for (int i = 1; conn.getHeaderFieldKey(i) != null; i++)
                response.addHeader(conn.getHeaderFieldKey(i), conn.getHeaderField(i));

            // An error status has its body on the error stream, which is null when there is none.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            BasicHttpEntity entity = new BasicHttpEntity();
            // An empty stream stands in for a missing error body, so the entity's content is never
            // null.
            entity.setContent(in != null ? in : new ByteArrayInputStream(new byte[0]));
            // A length of -1 means the server gave none; the entity takes that as unknown.
            entity.setContentLength(conn.getContentLength());
            entity.setContentType(conn.getContentType());
            entity.setContentEncoding(conn.getContentEncoding());
            response.setEntity(entity);
            return response;
        } catch (IOException e) {
            // The connection is closed only on failure. On success it stays open, because the
            // caller still reads the body from it.
            if (conn != null)
                conn.disconnect();
            return null;
        }
    }
}
