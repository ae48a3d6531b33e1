package com.sec.android.widgetapp.ap.hero.kweather;

import javax.net.ssl.SSLContext;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The test run's listener (surefire's configuration): builds the JDK's TLS engine, which the weather stand-in's HTTPS
 * server uses, before any Robolectric test has installed Conscrypt as the first security provider. The engine builds
 * its curve table once, from the providers of that moment, and under Conscrypt it fails every handshake.
 */
public class JdkTls extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        // Asks for SunJSSE by name, so the JDK engine is built even if another provider is first.
        // Creating an engine forces its one-time setup now.
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(null, null, null);
        tls.createSSLEngine();
    }
}
