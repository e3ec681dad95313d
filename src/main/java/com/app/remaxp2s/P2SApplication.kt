package com.app.remaxp2s

import android.support.multidex.MultiDexApplication

import com.google.firebase.analytics.FirebaseAnalytics

class P2SApplication: MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        // Runs before any activity, so collection is on before the first event is logged.
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true)
    }
}
