/*
 * Sets up process-wide state when the app starts. It turns on Firebase Analytics collection and,
 * on Android 8 and later, registers the default notification channel under the app name.
 */
package com.app.remaxp2s

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.support.multidex.MultiDexApplication
import com.app.remaxp2s.utils.NotificationUtils

import com.google.firebase.analytics.FirebaseAnalytics

class P2SApplication: MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        // Runs in Application.onCreate, before any activity can log events.
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true)
        // NotificationUtils builds on this channel, which must exist on Android 8 and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            getSystemService(NotificationManager::class.java).createNotificationChannel(NotificationChannel(NotificationUtils.DEFAULT_CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
    }
}
