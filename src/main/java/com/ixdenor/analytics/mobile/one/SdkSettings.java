/*
 * One instance per process holds the latest RemoteConfig. fetch is synchronized and guarded by
 * fetchStarted, so only the first call starts a thread, and later calls return at once, even with
 * another context. The thread reads the URL from the manifest meta-data under SETTINGS_URL,
 * downloads the whole body and swaps in a new RemoteConfig in a single write.
 */
package com.ixdenor.analytics.mobile.one;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The package's settings. The remote settings are fetched once, off the main thread, from the URL
 * that the app's manifest names; until they arrive, or when the fetch fails, tracking is off.
 */
class SdkSettings {
    static final String LOG_TAG = "MoatException";
    private static final String SETTINGS_URL = "com.ixdenor.analytics.mobile.one.SETTINGS_URL";
    private static final SdkSettings INSTANCE = new SdkSettings();

    enum OptStatus { ON, OFF }

    /**
     * volatile, so tracking code on other threads sees the config written by the fetch thread;
     * this code only ever replaces it whole.
     */
    private volatile RemoteConfig remoteConfig = new RemoteConfig(null);
    private boolean fetchStarted;

    static SdkSettings getInstance() {
        return INSTANCE;
    }

    /** Android's own switch for the log tag. */
    boolean isLoggingEnabled() {
        return Log.isLoggable(LOG_TAG, Log.DEBUG);
    }

    RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    synchronized void fetch(final Context context) {
        if (fetchStarted) {
            return;
        }
        fetchStarted = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String url = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA).metaData.getString(SETTINGS_URL);
                    final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        final ByteArrayOutputStream body = new ByteArrayOutputStream();
                        final byte[] buffer = new byte[4096];
                        // read returns -1 at the end of the stream, which ends the loop; the body
                        // is copied in chunks of up to 4096 bytes.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            body.write(buffer, 0, n);
                        }
                        remoteConfig = new RemoteConfig(body.toString("UTF-8"));
                    }
                } catch (Exception ex) {
                    // Any failure, from missing meta-data to a network or decoding error, ends up
                    // here, and remoteConfig keeps its earlier value.
                    ExceptionLogger.logException(ex);
                }
            }
        }).start();
    }
}
