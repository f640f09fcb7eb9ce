// Stand-in for Crashlytics (not served by the registries here; it reports to Google's servers):
// the exception is written to the log instead.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logged exception", throwable);
    }
}
