/*
 * Writes an exception's stack trace to the Android error log under the SDK log tag, only while the
 * SDK settings have logging enabled.
 */
package com.ixdenor.analytics.mobile.one;

import android.util.Log;

class ExceptionLogger extends Exception {
    static void logException(final Exception ex) {
        if (SdkSettings.getInstance().isLoggingEnabled()) {
            Log.e(SdkSettings.LOG_TAG, Log.getStackTraceString(ex));
        }
    }
}
