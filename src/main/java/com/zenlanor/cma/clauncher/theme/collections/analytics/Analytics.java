package com.zenlanor.cma.clauncher.theme.collections.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Process-wide event log. The analytics service itself is not part of this app: each event is
 * written to the log under the tag "Analytics".
 */
public class Analytics {

    private static final String TAG = "Analytics";

    private static final Analytics instance = new Analytics();

    private Analytics() {
    }

    public static Analytics getInstance() {
        return instance;
    }

    public void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public void logEvent(String event) {
        Log.i(TAG, event);
    }
}
