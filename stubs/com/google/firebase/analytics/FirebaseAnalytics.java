// Stand-in for Firebase Analytics' FirebaseAnalytics: nothing is sent anywhere; the app keeps its
// own analytics records in the database.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
    }
}
