// Stand-in for the Facebook SDK's app events logger: Facebook's servers can't be had, so each
// event becomes one logcat line (tag AppEventsLogger: name, value, parameters) that a run can read.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum) {
        logEvent(eventName, valueToSum, null);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        // Only writes to logcat; the SDK sends the event to Facebook.
        Log.i(TAG, eventName + " " + valueToSum + " " + parameters);
    }
}
